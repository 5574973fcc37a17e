/*
 * Builds an introductory wizard page about controller port fault domains: a heading, explanatory
 * text, a help link and a topology picture with labelled callouts. setupUi clears and rebuilds the
 * page, and it walks the storage center's existing fault domains to pick one image key.
 * buildGraphic uses that key to choose the picture and the matching list of callout labels.
 * runApiMethod checks the controller ports for down, non-embedded, non-virtual ports that belong
 * to a fault domain, and it opens the down-ports dialog if it finds one. Both methods read the
 * storage center each time through the shared getScInterface, and the wizard callbacks only allow
 * back and forward movement.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.faultdomains;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.client.storagecenter.dialogs.port.ScControllerPortDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Locale;

import javax.swing.Box;

/**
 * This panel is used to presented an introduction to the process of creating
 * fault domains.
 * This panel has no actual necessary user input.
 */
public class FcSasIntroPanel extends CmlMethodDialogPanel implements CmlWizardListener {

    private static final long serialVersionUID = -7235734424567706577L;

    /**
     * Length argument passed with the explanation text to addMessageMultiLine.
     */
    private final static int MULTILINE_LENGTH = 500;

    /**
     * Supplies the storage center whose controllers, fault domains and ports are read in setupUi
     * and runApiMethod; it is queried on each call rather than cached, so each rebuild sees the
     * current wizard state.
     */
    private final GetSetScInterface getScInterface;

    private final boolean sasFe = false;

    /**
     * Passes the panel key "FcSasIntro" to the base class, keeps the interface, sets the inherited
     * alwaysChanged flag to true and registers the help topic for this page.
     */
    public FcSasIntroPanel(GetSetScInterface getScInterface) {
        super("FcSasIntro", null, false);
        this.getScInterface = getScInterface;
        this.alwaysChanged = true;
        setWebHelpLocation("FCSAS_Fault_Domains");
    }

    /**
     * Creates the help link first, then clears the panel and lays it out again, so the content
     * always matches the storage center as it is at the time of the call.
     */
    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

        // The link opens the advisor topic on fault domains and ports, not the page's own help
        // location.
        CmlButton faultDomainsButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_MoreInfoFaultDomains"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                WebHelpUtil.showAdvisor("About_Fault_Domains_Ports");
            }
        });

        // Removes the components from any earlier call, so that showing the page again rebuilds it
        // instead of adding a second copy of every section.
        removeAll();
        addSection(ClientCatalog.getMessage("SC_ControllerPortFaultDomains"));

        addMessageMultiLine(ClientCatalog.getMessage("SC_FcSasMirageFaultDomainExplanation"), MULTILINE_LENGTH);

        // Button for more info
        addComponent(faultDomainsButton);

        addSection();
        addSubSection(ClientCatalog.getMessage("SC_FaulDomainTopologyExample"));

        // The default key stays in place when there are no fault domains, when every domain is
        // embedded, or when two controllers only have domains with port counts other than 2 or 4.
        String hardwareStr = "fd_dual_2port";

        StorageCenterUi sc = getScInterface.getStorageCenter();
        // The controller count decides between the single and dual layouts; with any count other
        // than 1 or 2, only a SAS domain can change the key (to fd_sas_dual).
        long numControllers = sc.getService().getScControllerList().size();
        Collection<ScFaultDomainUi> fdList = sc.getService().getScFaultDomainList();
        if (fdList.size() > 0) {
            for (ScFaultDomainUi fdui : fdList) {
                ScFaultDomain fd = fdui.getApiObject();
                // The first SAS fault domain decides the key and ends the scan: one controller
                // gives fd_sas_single, and any other count gives fd_sas_dual, because that value
                // is assigned before the controller test.
                if (fd.getTransportType() == TransportTypeEnum.Sas) {
                    hardwareStr = "fd_sas_dual";
                    if (numControllers == 1) {
                        hardwareStr = "fd_sas_single";

                    } else if (numControllers == 2) {
                        hardwareStr = "fd_sas_dual";
                    }
                    break;
                }

                // Embedded domains are skipped; for the others, the physical port count is fetched
                // from the API. If the call fails, an error dialog is shown and numPorts stays 0,
                // so the domain matches no port count below.
                if (!fd.isEmbedded()) {
                    int numPorts = 0;
                    try {
                        numPorts = fd.getPhysicalPortList(ConnectionManager.getService()).length;
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e);
                    }

                    // With one controller, the key becomes fd_single_2port. A domain with 2 ports
                    // gives fd_single_4port and a domain with 1 port keeps fd_single_2port, and
                    // both stop the scan. Any other count (for example 0 after an API error) keeps
                    // fd_single_2port and goes on to the next domain, which can still change the
                    // key.
                    if (numControllers == 1) {
                        hardwareStr = "fd_single_2port";
                        if (numPorts == 1) {
                            hardwareStr = "fd_single_2port";
                            break;
                        }
                        else if (numPorts == 2) {
                            hardwareStr = "fd_single_4port";
                            break;
                        }
                    } else if (numControllers == 2) {
                        if (numPorts == 2) {
                            hardwareStr = "fd_dual_2port";
                            break;
                        } else if (numPorts == 4) {
                            hardwareStr = "fd_dual_4port";
                            break;
                        }
                    }
                }
            }
        }

        // The single key chooses both the picture and the set of callouts, so the two always
        // describe the same topology.
        Box box = buildGraphic(hardwareStr);

        addComponent(box);

        return CmlDialogAnswer.okay();
    }

    /**
     * Looks up the picture image by the key and builds a one-column callout panel. A key that none
     * of the branches match leaves that panel holding only the leading separator.
     */
    private Box buildGraphic(String hardwareStr) {

        CmlLabel replaceControllerImage = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage(hardwareStr));

        // Components used across multiple layouts
        CmlApiAttributePanel calloutPanel = new CmlApiAttributePanel(null, 1, false);

        calloutPanel.addComponent(1, CmlUiUtil.getExtraLargeSeparatorY());
        // Single-controller layout: one server, two switches and the top controller use callouts 1
        // to 4, followed by two fault domains.
        if (hardwareStr.equals("fd_single_2port") || hardwareStr.equals("fd_single_4port")) {
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_Server"), CmlImageManager.getInstance().getMiscImage("callout_1")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_SwitchNumber", "1"), CmlImageManager.getInstance().getMiscImage("callout_2")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_SwitchNumber", "2"), CmlImageManager.getInstance().getMiscImage("callout_3")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_TopController"), CmlImageManager.getInstance().getMiscImage("callout_4")));

            calloutPanel.addSection();
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_FaultDomainPlusIndex", "1"), CmlImageManager.getInstance().getMiscImage("fd_1")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_FaultDomainPlusIndex", "2"), CmlImageManager.getInstance().getMiscImage("fd_2")));

        } else if (hardwareStr.equals("fd_dual_2port") || hardwareStr.equals("fd_dual_4port")) {
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_Server"), CmlImageManager.getInstance().getMiscImage("callout_1")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_SwitchNumber", "1"), CmlImageManager.getInstance().getMiscImage("callout_2")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_SwitchNumber", "2"), CmlImageManager.getInstance().getMiscImage("callout_3")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_TopController"), CmlImageManager.getInstance().getMiscImage("callout_4")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_BottomController"), CmlImageManager.getInstance().getMiscImage("callout_5")));

            calloutPanel.addSection();
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_FaultDomainPlusIndex", "1"), CmlImageManager.getInstance().getMiscImage("fd_1")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_FaultDomainPlusIndex", "2"), CmlImageManager.getInstance().getMiscImage("fd_2")));
        } else if (hardwareStr.equals("fd_sas_single")) {
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_ServerNumber", "1"), CmlImageManager.getInstance().getMiscImage("callout_1")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_ServerNumber", "2"), CmlImageManager.getInstance().getMiscImage("callout_2")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_ServerNumber", "3"), CmlImageManager.getInstance().getMiscImage("callout_3")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_ServerNumber", "4"), CmlImageManager.getInstance().getMiscImage("callout_4")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_TopController"), CmlImageManager.getInstance().getMiscImage("callout_5")));

            calloutPanel.addSection();
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_FaultDomainPlusIndex", "1"), CmlImageManager.getInstance().getMiscImage("fd_1")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_FaultDomainPlusIndex", "2"), CmlImageManager.getInstance().getMiscImage("fd_2")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_FaultDomainPlusIndex", "3"), CmlImageManager.getInstance().getMiscImage("fd_3")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_FaultDomainPlusIndex", "4"), CmlImageManager.getInstance().getMiscImage("fd_4")));
        } else if (hardwareStr.equals("fd_sas_dual")) {
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_ServerNumber", "1"), CmlImageManager.getInstance().getMiscImage("callout_1")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_ServerNumber", "2"), CmlImageManager.getInstance().getMiscImage("callout_2")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_ServerNumber", "3"), CmlImageManager.getInstance().getMiscImage("callout_3")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_ServerNumber", "4"), CmlImageManager.getInstance().getMiscImage("callout_4")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_TopController"), CmlImageManager.getInstance().getMiscImage("callout_5")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_BottomController"), CmlImageManager.getInstance().getMiscImage("callout_6")));

            calloutPanel.addSection();
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_FaultDomainPlusIndex", "1"), CmlImageManager.getInstance().getMiscImage("fd_1")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_FaultDomainPlusIndex", "2"), CmlImageManager.getInstance().getMiscImage("fd_2")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_FaultDomainPlusIndex", "3"), CmlImageManager.getInstance().getMiscImage("fd_3")));
            calloutPanel.addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_FaultDomainPlusIndex", "4"), CmlImageManager.getInstance().getMiscImage("fd_4")));
        }

        // Places the picture on the left, then a wide spacer, then the callout column on the
        // right.
        Box box = Box.createHorizontalBox();
        box.add(replaceControllerImage);
        box.add(CmlUiUtil.getExtraLargeSpacerX());
        box.add(calloutPanel);
        return box;
    }

    /**
     * Looks for a down port that belongs to a fault domain. The result is okay whether or not such
     * a port is found, so this check never stops the wizard from moving on.
     */
    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

        //check if there are any down ports with fault domains
        Collection<ScControllerPortUi> allControllerPorts = getScInterface.getStorageCenter().getService().getScControllerPortList();
        for (ScControllerPortUi port : allControllerPorts) {
            // Each port's fault domain list is loaded before it is read below; this happens for
            // every port, before the status test.
            port.loadFaultDomainList(getScInterface.getStorageCenter().getService());
            // Only physical ports count: embedded and virtual ports are ignored even when they are
            // down.
            if (port.getApiObject().getStatus() == StatusEnum.Down && !port.getApiObject().isEmbedded() && !port.getApiObject().isVirtual()) {
                // A null or empty list means the down port belongs to no fault domain, so it does
                // not trigger the dialog.
                if (port.getFaultDomainList() != null && port.getFaultDomainList().size() > 0) {
                    // Opens the down-ports dialog for Fibre Channel; the break that follows makes
                    // sure it opens at most once, however many ports match.
                    ScControllerPortDialog.showDownPorts(getScInterface.getStorageCenter(), FrontEndTransportTypeEnum.FibreChannel);
                    break;
                }
            }
        }
        return CmlDialogAnswer.okay();
    }

    /**
     * The back button is enabled.
     */
    public boolean supportBackButton() {
        return true;
    }

    /**
     * The forward button is enabled.
     */
    public boolean supportForwardButton() {
        return true;
    }

    /**
     * Returns null instead of a custom label for the forward button.
     */
    public String getForwardButtonLabel() {
        return null;
    }

    /**
     * The skip button is disabled, so the skip callback has no effect on the flow.
     */
    public boolean supportSkipButton() {
        return false;
    }

    /**
     * Going back needs no cleanup, because the page keeps no user input.
     */
    public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }

    /**
     * Nothing happens when the page is selected; the content is built in setupUi instead.
     */
    public CmlDialogAnswer setSelected() {
        return CmlDialogAnswer.okay();
    }

    /**
     * Moving forward goes through the same onOkay path as confirming the dialog.
     */
    public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
        return onOkay(refreshPanel);
    }

}
