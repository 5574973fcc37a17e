/*
 * Shows the second step of the power supply replacement wizard, with instructions for pulling the
 * failed unit out of the enclosure. It follows the same structure as the locate step: setupUi puts
 * an inner attribute panel in the center of this BorderLayout panel and refreshes it. The inner
 * panel then rebuilds on the Swing event thread a picture, a headline, a step counter, a warning
 * and five instruction messages. The screen is built from catalog text and one image, not from the
 * power supply's data, and the wizard callbacks all return okay without doing any work.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.powersupply;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosurePowerSupplyUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ScPowerSupplyRemoveFailedPanel extends CmlMethodDialogPanel implements CmlWizardListener {

    private static final long serialVersionUID = 64207131981445751L;

    /**
     * Wrap width shared by the warning and all five instruction messages; because it is static it
     * is the same for every instance, unlike the locate step's per-instance width of 500.
     */
    private static final int dataPanelTextWidth = 270;

    /**
     * Built once in the constructor and re-added on each rebuild, so the image lookup happens only
     * once per panel.
     */
    private final CmlLabel image;
    private final CmlApiAttributePanel dataPanel;

    private final int stepNumber;
    private final int totalSteps;

    public ScPowerSupplyRemoveFailedPanel(ScEnclosurePowerSupplyUi failedPowerSupply, StorageCenter sc, int stepNumber,
            int totalSteps) {
        // No API method is given (null), so this step runs nothing against the storage center.
        super(new BorderLayout(10, 0), (RallarelEmApiMethod) null, ClientCatalog.getMessage("PAN_GeneralRemoveFailed",
                ClientCatalog.getMessage("PAN_PowerSupply")), null, false);

        this.stepNumber = stepNumber;
        this.totalSteps = totalSteps;

        // The label has empty text and carries only the image; top vertical alignment keeps the
        // picture at the top of the label's area instead of centring it when the label is taller
        // than the image.
        this.image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("Remove_Replace_Combined"));
        this.image.setVerticalAlignment(SwingConstants.TOP);

        // Created once here and refilled on each refresh.
        this.dataPanel = new PowerSupplyRemoveFailedPanel();
    }

    @Override
    public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
        // The child swap is queued on the Swing event thread; calling removeAll first means a
        // repeated setup leaves a single data panel.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                removeAll();

                add(dataPanel, BorderLayout.CENTER);
            }
        });

        // The refresh is requested right away on the calling thread while the swap is still only
        // queued; setup reports okay unconditionally.
        dataPanel.refreshUi();

        return CmlDialog.CmlDialogAnswer.okay();
    }

    private class PowerSupplyRemoveFailedPanel extends CmlApiAttributePanel {

        private static final long serialVersionUID = 2271778173669591559L;

        public PowerSupplyRemoveFailedPanel() {
            // The 2 given here matches the index used for every text item below, while the image
            // alone is added with index 1.
            super(null, 2, false);
        }

        @Override
        protected void refreshUiData() {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Clearing first lets each refresh rebuild the full list without duplicates;
                    // the shared image label is re-added rather than recreated.
                    PowerSupplyRemoveFailedPanel.this.removeAll();

                    // Add in the image
                    PowerSupplyRemoveFailedPanel.this.addComponent(1, image);

                    // Add in the headline stuff
                    PowerSupplyRemoveFailedPanel.this.addComponent(2, CmlLabel.createHeadline(ClientCatalog.getMessage(
                            "PAN_GeneralRemoveFailed", ClientCatalog.getMessage("PAN_PowerSupply"))));
                    // For this step the wizard passes 2 and 4, so the counter reads as the second
                    // of four steps.
                    PowerSupplyRemoveFailedPanel.this.addComponent(2,
                            CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf",
                                    Integer.toString(stepNumber), Integer.toString(totalSteps))));

                    PowerSupplyRemoveFailedPanel.this.addSection(2);

                    // Warning Message
                    PowerSupplyRemoveFailedPanel.this.addComponent(
                            2,
                            CmlLabel.createMultiLineWarningMessage(
                                    ClientCatalog.getMessage("PAN_ReplaceCoolingFanSensorRemovePanelWarningMessage"),
                                    dataPanelTextWidth));

                    // The two sections here leave a wider gap between the warning and the first
                    // instruction than between later instructions, which get one section each.
                    PowerSupplyRemoveFailedPanel.this.addSection(2);

                    // Add in the information
                    PowerSupplyRemoveFailedPanel.this.addSection(2);

                    // The instructions are added in key order from Instruction1 to Instruction5,
                    // each after one section, so reordering these calls reorders the steps the
                    // user reads.
                    PowerSupplyRemoveFailedPanel.this.addComponent(
                            2,
                            CmlLabel.createMultiLineMessage(
                                    ClientCatalog.getMessage("PAN_ReplaceCoolongFanSensorRemoveFan_Instruction1"),
                                    dataPanelTextWidth));
                    PowerSupplyRemoveFailedPanel.this.addSection(2);
                    PowerSupplyRemoveFailedPanel.this.addComponent(
                            2,
                            CmlLabel.createMultiLineMessage(
                                    ClientCatalog.getMessage("PAN_ReplaceCoolongFanSensorRemoveFan_Instruction2"),
                                    dataPanelTextWidth));
                    PowerSupplyRemoveFailedPanel.this.addSection(2);
                    PowerSupplyRemoveFailedPanel.this.addComponent(
                            2,
                            CmlLabel.createMultiLineMessage(
                                    ClientCatalog.getMessage("PAN_ReplaceCoolongFanSensorRemoveFan_Instruction3"),
                                    dataPanelTextWidth));
                    PowerSupplyRemoveFailedPanel.this.addSection(2);
                    PowerSupplyRemoveFailedPanel.this.addComponent(
                            2,
                            CmlLabel.createMultiLineMessage(
                                    ClientCatalog.getMessage("PAN_ReplaceCoolongFanSensorRemoveFan_Instruction4"),
                                    dataPanelTextWidth));
                    PowerSupplyRemoveFailedPanel.this.addSection(2);
                    PowerSupplyRemoveFailedPanel.this.addComponent(
                            2,
                            CmlLabel.createMultiLineMessage(
                                    ClientCatalog.getMessage("PAN_ReplaceCoolongFanSensorRemoveFan_Instruction5"),
                                    dataPanelTextWidth));
                }
            });
        }

        @Override
        protected void setupUiComponents() {
            // Setup is a full refresh, so the first build and later refreshes run the same code.
            refreshUi();
        }
    }

    /**
     * Supplies no forward-button label of its own (null).
     */
    public String getForwardButtonLabel() {
        return null;
    }

    /**
     * Back and forward are offered and skip is not; the callbacks below return okay without doing
     * any work.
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

    public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public CmlDialog.CmlDialogAnswer setSelected() {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialog.CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * No API call is made; okay is returned directly.
     */
    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        return CmlDialog.CmlDialogAnswer.okay();
    }

}
