/*
 * Shows the B chain counterpart of the disconnect page. It has its own cabling image, a
 * blue-colour warning, and the B disconnect and two-enclosure connect instructions, all from the
 * message catalog. The constructor creates the data panel and image label once. setupUi empties
 * and repopulates the panel on each call and places it in the BorderLayout center. All wizard and
 * dialog callbacks return okay, so the page never holds the wizard back.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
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
    /**
     * Shown only in the step counter. For example, 3 and 5 become the strings "3" and "5" for the
     * PAN_StepOf message.
     */
    private final int currentStepNumber;
    private final int totalSteps;
    /**
     * A single wrap width of 300 shared by every multi-line instruction label on this page.
     */
    private final int dataPanelTextWidth;

    public ScEnclosureDisconnectBChainCablesPanel(int currentStepNumber, int totalSteps) {
        // Passes a null StorageCenter, giving the same page as the three-argument form.
        this(null, currentStepNumber, totalSteps);
    }

    public ScEnclosureDisconnectBChainCablesPanel(StorageCenter sc, int currentStepNumber, int totalSteps) {
        // The horizontal gap between regions is 10. The title uses the same catalog key as the
        // headline.
        super(new BorderLayout(10, 0), (RallarelEmApiMethod) null, ClientCatalog.getMessage("SC_EnclosureDisconnectBChainCables"), null, false);
        this.currentStepNumber = currentStepNumber;
        this.totalSteps = totalSteps;

        this.dataPanel = new CmlApiAttributePanel(null, 2, false);
        dataPanelTextWidth = 300;
        // The image is built only once and reused, so setupUi re-adds this same label after
        // clearing.
        this.image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("SC4020_Disconnect_B_2ExpEnc"));
        this.image.setVerticalAlignment(1);
    }

    @Override
    public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
        // Clearing this panel and the data panel before rebuilding keeps repeated setupUi calls
        // from stacking duplicate labels.
        this.removeAll();
        this.dataPanel.removeAll();
        // Slot number 1 takes only the image and slot number 2 takes all text, matching the 2
        // given to the data panel's constructor.
        this.dataPanel.addComponent(1, image);
        this.dataPanel.addComponent(2, CmlLabel.createHeadline(ClientCatalog.getMessage("SC_EnclosureDisconnectBChainCables")));
        this.dataPanel.addComponent(2, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(currentStepNumber),Integer.toString(totalSteps))));
        this.dataPanel.addSection(2);

        //Body of Panel Text
        this.dataPanel.addComponent(2, CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("PAN_EnclosureCablingConnections_Color_Blue_Message"), dataPanelTextWidth));
        // Two sections in a row follow the warning; the later groups are separated by a single
        // call.
        this.dataPanel.addSection(2);
        this.dataPanel.addSection(2);
        this.dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclAddDisconnectB_Instruction1"), dataPanelTextWidth));
        this.dataPanel.addSection(2);
        // Both sub-instructions follow instruction 1 with no section between them.
        this.dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclAddDisconnectB_Instruction1_SubInstr1"), dataPanelTextWidth));
        this.dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclAddDisconnectB_Instruction1_SubInstr2"), dataPanelTextWidth));
        this.dataPanel.addSection(2);
        this.dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclAddDisconnectB_Instruction2"), dataPanelTextWidth));
        this.dataPanel.addSection(2);
        // The closing two instructions connect the B chain for two enclosures, after the
        // disconnect steps above.
        this.dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclAddConnectBTwoEnclosure_Instruction1"), dataPanelTextWidth));
        this.dataPanel.addSection(2);
        this.dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclAddConnectBTwoEnclosure_Instruction2"), dataPanelTextWidth));
        // Adds the filled data panel to the BorderLayout center region.
        this.add("Center", dataPanel);
        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Back and forward are offered, skip is not, and each navigation callback below returns okay.
     */
    public boolean supportBackButton() {
        return true;
    }

    public boolean supportForwardButton() {
        return true;
    }

    public boolean supportSkipButton() {
        return false;
    }

    public String getForwardButtonLabel() {
        return null;
    }

    public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public CmlDialog.CmlDialogAnswer setSelected() {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialog.CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Succeeds at once with okay; the superclass was given no API method to run.
     */
    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        return CmlDialog.CmlDialogAnswer.okay();
    }
}
