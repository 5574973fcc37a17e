/*
 * Builds the introduction page of the initial-configuration wizard: a headline, prerequisites, and
 * bulleted lists of required and optional information. The layout is built once, guarded by
 * initialized. The page submits nothing, so runApiMethod, goBackward, skip and setSelected all
 * return okay. Back and forward are always available and skip never is. goForward simply runs the
 * base class OK handling.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.Box;

/**
 * Handles the first slide of the Initial Configuration Wizard
 */
public class IntroPanel extends CmlMethodDialogPanel implements CmlWizardListener {

    private static final long serialVersionUID = -7235734424567706577L;

    /**
     * Width passed to every addMessageMultiLine call so all paragraphs and bullets wrap the same
     * way.
     */
    private static final int MULTILINE_LENGTH = 500;

    /**
     * Chooses whether the prerequisite text names the Data Collector or the Storage Center.
     */
    private final boolean connectedToDc;

    /**
     * Prevents the components from being added a second time when the wizard returns to this page.
     */
    private boolean initialized = false;

    public IntroPanel(boolean connectedToDc) {
        super("Intro", null, false);
        this.connectedToDc = connectedToDc;
        setWebHelpLocation("Storage_Center_Initial_Configuration");
    }

    @Override
    public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
        if (!initialized) {

            CmlButton iscsiPortsHelp = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_MoreInfoOnIscsi"), new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    WebHelpUtil.showAdvisor("About_Fault_Domains_Ports");
                }
            });

            // The spacer indents the iSCSI help link to line up under the bullets, and the
            // trailing glue keeps it pinned left.
            Box box = Box.createHorizontalBox();
            box.add(CmlUiUtil.getExtraLargeSpacerX());
            box.add(iscsiPortsHelp);
            box.add(Box.createHorizontalGlue());

            // Both the company name in the headline and the headline image are looked up through
            // the OEM catalog rather than fixed here.
            CmlLabel label = CmlLabel.createHeadline(ClientCatalog.getMessage("SC_StorageCenteInitialConfiguration", CmlUiOemCatalog.getMessage("OEMCatalog.CompanyName")), CmlImageManager.getInstance()
                    .getMiscImage(CmlUiOemCatalog.getMessage("OEMCatalog.DiscoverSC2000HeadlineImage")), true);

            // Placed at explicit grid cells: the headline at column 0 spanning 6 columns, then a
            // separator at column 2. yVal is advanced after each placement so the later messages
            // start on the following rows.
            addComponent(label, 0, yVal++, 6, 1);
            addComponent(CmlUiUtil.getLargeSeparatorY(), 2, yVal++, 1, 1);

            // Add the intro message at the top
            addMessageMultiLine(ClientCatalog.getMessage("SC_WizardConfiguresSc2000s"), MULTILINE_LENGTH);

            // Prereq Actions
            addSection();
            addSubSection(ClientCatalog.getMessage("SC_PrerequisiteActions"));

            // The message takes two arguments, the OEM frame title and the Data Collector or
            // Storage Center wording picked by connectedToDc.
            addMessageMultiLine(ClientCatalog.getMessage("SC_BeforeConfiguring", CmlUiOemCatalog.getMessage("OEMCatalog.FrameTitle"), (connectedToDc ? ClientCatalog.getMessage(Locale.getDefault(), "GENERAL_DataCollector") : ClientCatalog.getMessage(Locale.getDefault(), "StorageCenter"))), MULTILINE_LENGTH);
            addSection();

            // Configuration Items
            addSubSection(ClientCatalog.getMessage("SC_RequiredInformation"));

            addMessageMultiLine(ClientCatalog.getMessage("SC_ServiceTagExplain"), MULTILINE_LENGTH, CmlImageManager.getInstance().getMiscImage("bullet"));
            addMessageMultiLine(ClientCatalog.getMessage("SC_MgmtIpExplain"), MULTILINE_LENGTH, CmlImageManager.getInstance().getMiscImage("bullet"));
            addMessageMultiLine(ClientCatalog.getMessage("SC_ControllerIpsExplain"), MULTILINE_LENGTH, CmlImageManager.getInstance().getMiscImage("bullet"));
            addMessageMultiLine(ClientCatalog.getMessage("SC_DomainExplain"), MULTILINE_LENGTH, CmlImageManager.getInstance().getMiscImage("bullet"));
            addMessageMultiLine(ClientCatalog.getMessage("SC_DnsExplaing"), MULTILINE_LENGTH, CmlImageManager.getInstance().getMiscImage("bullet"));
            addMessageMultiLine(ClientCatalog.getMessage("SC_NewPasswordExplain"), MULTILINE_LENGTH, CmlImageManager.getInstance().getMiscImage("bullet"));
            addMessageMultiLine(ClientCatalog.getMessage("SC_IscsiExplain"), MULTILINE_LENGTH, CmlImageManager.getInstance().getMiscImage("bullet"));

            // The link box is added between the iSCSI bullet and the contact-info bullet, so the
            // help link sits directly under the iSCSI explanation.
            addComponent(box);

            addMessageMultiLine(ClientCatalog.getMessage("SC_ContactInfoExplain"), MULTILINE_LENGTH, CmlImageManager.getInstance().getMiscImage("bullet"));
            addSection();

            // Optional Configuration Items
            addSubSection(ClientCatalog.getMessage("SC_OptionalInformation"));
            addMessageMultiLine(ClientCatalog.getMessage("SC_EmailExplain"), MULTILINE_LENGTH, CmlImageManager.getInstance().getMiscImage("bullet"));
            addMessageMultiLine(ClientCatalog.getMessage("SC_NtpExplain"), MULTILINE_LENGTH, CmlImageManager.getInstance().getMiscImage("bullet"));
            addMessageMultiLine(ClientCatalog.getMessage("SC_SmtpExplain"), MULTILINE_LENGTH, CmlImageManager.getInstance().getMiscImage("bullet"));
            // This message receives both the OEM catalog length value and the company name as
            // arguments.
            addMessageMultiLine(ClientCatalog.getMessage("SC_WebProxyExplain", CmlUiOemCatalog.getLength("OEMCatalog.CompanyName"), CmlUiOemCatalog.getMessage("OEMCatalog.CompanyName")), MULTILINE_LENGTH, CmlImageManager.getInstance().getMiscImage("bullet"));
            addMessageMultiLine(ClientCatalog.getMessage("SC_Ipv6Explain"), MULTILINE_LENGTH, CmlImageManager.getInstance().getMiscImage("bullet"));

            initialized = true;
        }

        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        // no info, so just return the okay
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public boolean supportBackButton() {
        return true;
    }

    @Override
    public boolean supportForwardButton() {
        return true;
    }

    @Override
    public boolean supportSkipButton() {
        return false;
    }

    @Override
    public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
        // Don't do anything because its the intro panel
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
        // Don't do anything because its the intro panel
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public String getForwardButtonLabel() {
        return null;
    }

    @Override
    public CmlDialog.CmlDialogAnswer setSelected() {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
        // Delegates to the base class onOkay; this page's runApiMethod has nothing to submit, so
        // moving forward proceeds unconditionally.
        return onOkay(refreshPanel);
    }

}
