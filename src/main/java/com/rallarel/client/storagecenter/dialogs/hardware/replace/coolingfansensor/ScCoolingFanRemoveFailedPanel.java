/*
 * Shows the remove step of a cooling fan sensor replacement wizard. A fixed picture sits on one
 * side, and beside it are a headline, a step counter, a warning and five numbered removal
 * instructions. The content depends only on the step numbers and catalog messages. setupUi
 * attaches the inner CoolingFanRemoveFailedPanel and refreshes it, and that panel rebuilds its
 * contents on the Swing event thread. Every wizard callback answers okay without further work, and
 * skip is turned off.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.coolingfansensor;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureCoolingFanSensorUi;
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

public class ScCoolingFanRemoveFailedPanel extends CmlMethodDialogPanel implements CmlWizardListener {

    private static final long serialVersionUID = -6212372250959812467L;

    /**
     * Wrap width shared by the warning and all five instruction labels.
     */
    private static final int dataPanelTextWidth = 280;

    /**
     * Created once and re-added on every refresh, so the same label instance goes back into the
     * cleared panel rather than being rebuilt.
     */
    private final CmlLabel image;

    private final int stepNumber;

    private final int totalSteps;
    
    private final CmlApiAttributePanel dataPanel;

    /**
     * Passes no sensor or storage center. The content never reads either, so this form shows the
     * same instructions as the larger constructor.
     */
    public ScCoolingFanRemoveFailedPanel(int stepNumber, int totalSteps) {
        this(null, null, stepNumber, totalSteps);
    }

    public ScCoolingFanRemoveFailedPanel(ScEnclosureCoolingFanSensorUi failedFan, StorageCenter sc, int stepNumber, int totalSteps) {
        super(new BorderLayout(10, 0), (RallarelEmApiMethod) null,
                ClientCatalog.getMessage("PAN_GeneralRemoveFailed", ClientCatalog.getMessage("PAN_CoolingFanSensor")), null, false);

        this.stepNumber = stepNumber;
        this.totalSteps = totalSteps;

        // Empty text with a catalog image, so the label shows only the picture.
        image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("Remove_Replace_Combined"));
        // Pins the picture to the top of the label when the label gets more height than the image
        // needs.
        image.setVerticalAlignment(SwingConstants.TOP);
        
        dataPanel = new CoolingFanRemoveFailedPanel();
    }
    
    @Override
    public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		// Queued so the children are swapped on the event thread. removeAll runs first, so
		// repeated setupUi calls leave one copy of dataPanel attached.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				removeAll();
				add(dataPanel, BorderLayout.CENTER);
			}
		});
	
		// This call runs on the calling thread, so component changes stay inside the invokeLater
		// task in refreshUiData.
		dataPanel.refreshUi();
		
		return CmlDialog.CmlDialogAnswer.okay();
	}

    /**
     * Puts the picture at index 1 and all text at index 2, which matches the 2 passed to the super
     * constructor.
     */
    private class CoolingFanRemoveFailedPanel extends CmlApiAttributePanel {

		private static final long serialVersionUID = -8457917597822777547L;

		public CoolingFanRemoveFailedPanel() {
            super(null, 2, false);
        }

        @Override
        protected void refreshUiData() {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Clearing first lets the reused image label and the fresh text labels be
                    // added again without duplicates.
                    removeAll();
                    addComponent(1, image);

                    addComponent(2,
                            CmlLabel.createHeadline(ClientCatalog.getMessage("PAN_GeneralRemoveFailed",
                                    ClientCatalog.getMessage("PAN_CoolingFanSensor"))));

                    addComponent(2,
                            CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(stepNumber),
                                    Integer.toString(totalSteps))));

                    addSection(2);

                    addComponent(2,
                            CmlLabel.createMultiLineWarningMessage(
                                    ClientCatalog.getMessage("PAN_ReplaceCoolingFanSensorRemovePanelWarningMessage"), dataPanelTextWidth));

                    addSection(2);

                    // Two section calls in a row set the warning apart from the instructions,
                    // which are separated from each other by one call each.
                    addSection(2);

                    // instruction 1
                    addComponent(2,
                            CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceCoolongFanSensorRemoveFan_Instruction1"),
                                    dataPanelTextWidth));

                    // section
                    addSection(2);

                    // instruction 2
                    addComponent(2,
                            CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceCoolongFanSensorRemoveFan_Instruction2"),
                                    dataPanelTextWidth));

                    // section
                    addSection(2);

                    // instruction 3
                    addComponent(2,
                            CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceCoolongFanSensorRemoveFan_Instruction3"),
                                    dataPanelTextWidth));

                    // section
                    addSection(2);

                    // instruction 4
                    addComponent(2,
                            CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceCoolongFanSensorRemoveFan_Instruction4"),
                                    dataPanelTextWidth));

                    // section
                    addSection(2);

                    // instruction 5
                    addComponent(2,
                            CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceCoolongFanSensorRemoveFan_Instruction5"),
                                    dataPanelTextWidth));
                }
            });
        }

        @Override
        protected void setupUiComponents() {
            refreshUi();
        }
    }

    public boolean supportBackButton() {
        return true;
    }

    public boolean supportForwardButton() {
        return true;
    }

    public boolean supportSkipButton() {
        // Skip is turned off for this step, while back and forward stay on.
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

    public String getForwardButtonLabel() {
        return null;
    }

    public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        // No API call is made for this step, and runApiMethod always answers okay.
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialog.CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }
}
