/*
 * Shows a fixed wizard page with instructions for disconnecting the A chain cables. A cabling
 * image sits next to a headline, a step counter, a red-colour warning and the disconnect and
 * reconnect instructions, all taken from the message catalog. The constructor builds the image
 * label and the data panel once. setupUi clears and refills that panel on each call and puts it in
 * the center of the BorderLayout. Every wizard and dialog callback just returns an okay answer, so
 * the page accepts any navigation.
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

public class ScEnclosureDisconnectAChainCablesPanel extends CmlMethodDialogPanel implements CmlWizardListener {
    private static final long serialVersionUID = 7343634638332254312L;
    private final CmlApiAttributePanel dataPanel;
    private final CmlLabel image;
    /**
     * Used only for the step counter, together with totalSteps. For example, 2 and 4 reach the
     * PAN_StepOf message as the strings "2" and "4".
     */
    private final int currentStepNumber;
    private final int totalSteps;
    /**
     * The wrap width given to every multi-line label on the page, set to 300 in the constructor.
     */
    private final int dataPanelTextWidth;

    public ScEnclosureDisconnectAChainCablesPanel(int currentStepNumber, int totalSteps) {
        // Delegates with a null StorageCenter, so both constructors build the same page.
        this(null, currentStepNumber, totalSteps);
    }

    public ScEnclosureDisconnectAChainCablesPanel(StorageCenter sc, int currentStepNumber, int totalSteps) {
        // The layout leaves a horizontal gap of 10 between regions. The dialog title uses the same
        // catalog key as the headline built in setupUi.
        super(new BorderLayout(10, 0), (RallarelEmApiMethod) null, ClientCatalog.getMessage("SC_EnclosureDisconnectAChainCables"), null, false);
        this.currentStepNumber = currentStepNumber;
        this.totalSteps = totalSteps;

        // The image label is created only once here and is re-added to the cleared panel on every
        // setupUi call.
        this.dataPanel = new CmlApiAttributePanel(null, 2, false);
        this.image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("SC4020_Disconnect_A_2ExpEnc"));
        this.image.setVerticalAlignment(1);
        dataPanelTextWidth = 300;
    }

    @Override
    public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
        // Both this panel and the data panel are emptied first, so a second setupUi call rebuilds
        // the page instead of adding a duplicate set of components.
        this.removeAll();
        this.dataPanel.removeAll();
        // The image is added with slot number 1 and every text label with slot number 2, matching
        // the 2 passed when the data panel was built.
        this.dataPanel.addComponent(1, image);
        this.dataPanel.addComponent(2, CmlLabel.createHeadline(ClientCatalog.getMessage("SC_EnclosureDisconnectAChainCables")));
        this.dataPanel.addComponent(2, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(currentStepNumber),Integer.toString(totalSteps))));
        this.dataPanel.addSection(2);

        //Body of Panel Text
        this.dataPanel.addComponent(2, CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("PAN_EnclosureCablingConnections_Color_Red_Message"), dataPanelTextWidth));
        // addSection is called twice in a row here; elsewhere, single calls separate the
        // instruction groups.
        this.dataPanel.addSection(2);
        this.dataPanel.addSection(2);
        this.dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclAddDisconnectA_Instruction1"), dataPanelTextWidth));
        this.dataPanel.addSection(2);
        // The two sub-instructions follow instruction 1 with no section between them, so they stay
        // in one group.
        this.dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclAddDisconnectA_Instruction1_SubInstr1"), dataPanelTextWidth));
        this.dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclAddDisconnectA_Instruction1_SubInstr2"), dataPanelTextWidth));
        this.dataPanel.addSection(2);
        this.dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclAddDisconnectA_Instruction2"), dataPanelTextWidth));
        this.dataPanel.addSection(2);
        // After the disconnect steps, the page ends with the two-enclosure connect instructions
        // for the A chain.
        this.dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclAddConnectATwoEnclosure_Instruction1"), dataPanelTextWidth));
        this.dataPanel.addSection(2);
        this.dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclAddConnectATwoEnclosure_Instruction2"), dataPanelTextWidth));
        // "Center" is the BorderLayout region that takes all remaining space.
        this.add("Center", dataPanel);
        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Back and forward are enabled and skip is not. The navigation callbacks below accept every
     * move by returning okay.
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
     * Returns okay without calling anything, in line with the null API method given to the
     * superclass.
     */
    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        return CmlDialog.CmlDialogAnswer.okay();
    }
}
