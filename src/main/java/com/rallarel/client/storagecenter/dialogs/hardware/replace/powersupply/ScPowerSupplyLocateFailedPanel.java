/*
 * Shows the first step of the power supply replacement wizard, a read-only screen that tells the
 * user which power supply has failed and where it sits. setupUi places an inner attribute panel in
 * the center of this BorderLayout panel and asks it to refresh. The inner panel then rebuilds its
 * rows on the Swing event thread from the step numbers, the failed supply's status panel and, when
 * one exists for the enclosure model, a drawing of the enclosure. The wizard callbacks return okay
 * without doing any work, so none of them reports an error.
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
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.SwingUtilities;

public class ScPowerSupplyLocateFailedPanel extends CmlMethodDialogPanel implements CmlWizardListener {
    private static final long serialVersionUID = -3647392297635756674L;

    /**
     * Supplies both the status panel and the enclosure image shown in the inner panel, and is read
     * again each time that content is rebuilt.
     */
    private final ScEnclosurePowerSupplyUi failedPowerSupply;
    private final CmlApiAttributePanel dataPanel;
    /**
     * Wrap width passed to the multi-line information message; it is fixed at 500 in the
     * constructor.
     */
    private final int dataPanelTextWidth;
    private final int stepNumber;
    private final int totalSteps;

    /**
     * Construct the power supply locate failed screen.
     * 
     * @param failedPowerSupply
     *            failed powerSupply.
     * @param stepNumber
     *            step number this panel represents.
     * @param totalSteps
     *            total number of steps in this wizard.
     */
    public ScPowerSupplyLocateFailedPanel(ScEnclosurePowerSupplyUi failedPowerSupply, int stepNumber, int totalSteps) {
        // Delegates with a null storage center, and the wizard dialog builds this step through
        // this shorter form.
        this(failedPowerSupply, null, stepNumber, totalSteps);
    }

    /**
     * Construct the power supply locate failed screen.
     * 
     * @param failedPowerSupply
     *            failed powerSupply.
     * @param stepNumber
     *            step number this panel represents.
     * @param totalSteps
     *            total number of steps in this wizard.
     */
    public ScPowerSupplyLocateFailedPanel(ScEnclosurePowerSupplyUi failedPowerSupply, StorageCenter sc, int stepNumber,
            int totalSteps) {
        // No API method is given (null), so this panel runs nothing against the storage center;
        // the title uses the same catalog message as the inner headline, with the power supply
        // name substituted.
        super(new BorderLayout(10, 0), (RallarelEmApiMethod) null, ClientCatalog.getMessage("PAN_GeneralLocateFailed",
                ClientCatalog.getMessage("PAN_PowerSupply")), null, false);

        this.failedPowerSupply = failedPowerSupply;
        this.stepNumber = stepNumber;
        this.totalSteps = totalSteps;

        // Created once here and reused: later refreshes clear and refill this same instance
        // instead of replacing it.
        this.dataPanel = new PowerSupplyLocateFailedPanel();

        dataPanelTextWidth = 500;
    }

    @Override
    public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
        // The child swap is queued on the Swing event thread rather than done on the calling
        // thread; calling removeAll first means a repeated setup leaves one copy of the data
        // panel, not several.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                removeAll();

                add(dataPanel, BorderLayout.CENTER);
            }
        });

        // The refresh is requested on the calling thread while the swap above is still only
        // queued; setup itself reports okay unconditionally.
        dataPanel.refreshUi();

        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Inner content panel that holds no data of its own and reads the outer panel's fields each
     * time it rebuilds.
     */
    private class PowerSupplyLocateFailedPanel extends CmlApiAttributePanel {
        private static final long serialVersionUID = -6469310142061651787L;

        public PowerSupplyLocateFailedPanel() {
            super(null, 1, false);
        }

        @Override
        protected void refreshUiData() {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Everything is cleared and re-added on each refresh, so a refresh shows the
                    // supply's current status panel without duplicating rows.
                    PowerSupplyLocateFailedPanel.this.removeAll();

                    // Add in the headline stuff
                    PowerSupplyLocateFailedPanel.this.addComponent(1, CmlLabel.createHeadline(ClientCatalog.getMessage(
                            "PAN_GeneralLocateFailed", ClientCatalog.getMessage("PAN_PowerSupply"))));
                    // Builds the step counter from the wizard's numbers; for this step the dialog
                    // passes 1 and 4, so it reads as the first of four steps.
                    PowerSupplyLocateFailedPanel.this.addComponent(1,
                            CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf",
                                    Integer.toString(stepNumber), Integer.toString(totalSteps))));

                    // Two consecutive sections put a wider gap between the headlines and the
                    // information text.
                    PowerSupplyLocateFailedPanel.this.addSection(1);
                    PowerSupplyLocateFailedPanel.this.addSection(1);

                    // Add in the information
                    PowerSupplyLocateFailedPanel.this.addComponent(CmlLabel.createMultiLineMessage(ClientCatalog
                            .getMessage("PAN_GeneralLocateGraphInformationMessage",
                                    ClientCatalog.getMessage("PAN_PowerSupplyModule").toLowerCase(Locale.getDefault())),
                            dataPanelTextWidth));

                    PowerSupplyLocateFailedPanel.this.addSection(1);

                    PowerSupplyLocateFailedPanel.this.addComponent(CmlLabel.createSecondaryHeadline(ClientCatalog
                            .getMessage("PAN_GeneralInformation", ClientCatalog.getMessage("PAN_PowerSupplyModule"))));
                    PowerSupplyLocateFailedPanel.this.addSection(1);
                    PowerSupplyLocateFailedPanel.this.addComponent(failedPowerSupply.getStatusPanel());

                    PowerSupplyLocateFailedPanel.this.addSection(1);

                    // The enclosure image is added only when the device factory has an SVG drawing
                    // for this enclosure model; without one the screen ends after the status
                    // panel.
                    if (CmlDeviceDOMFactory.hasSVGDocument(failedPowerSupply.getEnclosure().getModel(),
                            CmlDeviceDOMFactory.DeviceDOMType.ENCLOSURE)) {
                        PowerSupplyLocateFailedPanel.this.addComponent(1, failedPowerSupply.getPowerSupplyViewImagePanel());
                    }
                }
            });
        }

        @Override
        protected void setupUiComponents() {
            // Initial component setup is just a full refresh, so the first build and every later
            // refresh follow the same path.
            refreshUi();
        }
    };

    /**
     * Supplies no label of its own (null) for the forward button.
     */
    public String getForwardButtonLabel() {
        return null;
    }

    /**
     * Back and forward are both offered and skip is not; the step callbacks below do no work and
     * return okay.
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
     * Returns okay without any call, which matches the null API method given to the base class.
     */
    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        return CmlDialog.CmlDialogAnswer.okay();
    }

}
