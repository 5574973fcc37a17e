/*
 * A wizard step that only displays instructions for disconnecting the B-chain cables, next to a
 * cabling image. The image label and the attribute panel are created once in the constructor, and
 * setupUi clears and refills them each time it is called. The enclosure and storage center passed
 * to the constructor are not stored. Every navigation and action method returns okay without
 * calling the API, so the step never blocks the wizard.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.remove.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;

public class ScEnclosureDisconnectBChainCablesPanel extends CmlMethodDialogPanel implements CmlWizardListener {

    private static final long serialVersionUID = -7597367125490660933L;
    private final CmlApiAttributePanel dataPanel;
    private final CmlLabel image;
    private final int currentStepNumber;
    private final int totalSteps;
    /**
     * Fixed at 300 in the constructor; used as the wrap width for every multi-line message on this
     * page.
     */
    private final int dataPanelTextWidth;

    public ScEnclosureDisconnectBChainCablesPanel(ScEnclosureUi enclosureToRemove, StorageCenter sc, int currentStepNumber, int totalSteps) {
        super(new BorderLayout(10, 0), (RallarelEmApiMethod) null, ClientCatalog.getMessage("SC_EnclosureDisconnectBChainCables"), null, false);
        this.currentStepNumber = currentStepNumber;
        this.totalSteps = totalSteps;
        this.dataPanel = new CmlApiAttributePanel(null, 2, false);
        this.dataPanelTextWidth = 300;
        // The image is loaded once and reused on each setupUi call.
        this.image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("SC4020_Enc_Remove_Reconnect_A"));
        // SwingConstants.TOP is 1, so the image sits at the top of its cell instead of being
        // centred vertically.
        this.image.setVerticalAlignment(1);
    }

    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
        // Both the page and the data panel are cleared first, so revisiting the step rebuilds the
        // layout instead of stacking a second copy.
        this.removeAll();
        this.dataPanel.removeAll();
        // The image goes in slot 1 and all text in slot 2 of the attribute panel.
        this.dataPanel.addComponent(1, this.image);
        this.dataPanel.addComponent(2, CmlLabel.createHeadline(ClientCatalog.getMessage("SC_EnclosureDisconnectBChainCables")));
        this.dataPanel.addComponent(2, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(this.currentStepNumber), Integer.toString(this.totalSteps))));
        this.dataPanel.addSection(2);
        // Shown as a warning message, unlike the plain instruction messages below it.
        this.dataPanel.addComponent(2, CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("PAN_EnclosureCablingConnections_Color_Blue_Message"), this.dataPanelTextWidth));
        this.dataPanel.addSection(2);
        this.dataPanel.addSection(2);
        this.dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclRemoveDisconnectB_Instruction1"), this.dataPanelTextWidth));
        this.dataPanel.addSection(2);
        this.dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclAddDisconnectB_Instruction2"), this.dataPanelTextWidth));
        this.dataPanel.addSection(2);
        this.dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclRemoveConnectB_Instruction1"), this.dataPanelTextWidth));
        this.dataPanel.addSection(2);
        this.dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclRemoveConnectB_Instruction2"), this.dataPanelTextWidth));
        // Attached in the BorderLayout centre; the panel is the only component added to the page.
        this.add("Center", this.dataPanel);
        return CmlDialogAnswer.okay();
    }

    public boolean supportBackButton() {
        return true;
    }

    public boolean supportForwardButton() {
        return true;
    }

    public boolean supportSkipButton() {
        return false;
    }

    public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer setSelected() {
        return CmlDialogAnswer.okay();
    }

    /**
     * Forward always succeeds, because this step checks nothing about the cabling.
     */
    public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }

    public String getForwardButtonLabel() {
        return null;
    }

    /**
     * No API work is tied to this step.
     */
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        return CmlDialogAnswer.okay();
    }
}
