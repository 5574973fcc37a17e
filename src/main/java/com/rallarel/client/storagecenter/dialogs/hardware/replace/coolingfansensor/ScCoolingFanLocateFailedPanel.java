/*
 * Shows the locate step of a cooling fan sensor replacement wizard. The step presents a headline,
 * a step counter, a warning, guidance on the locate graphic, the sensor's status panel and, when
 * one exists for the enclosure model, a picture of the sensor in its enclosure. setupUi attaches
 * the inner CoolingFanLocateFailedPanel and refreshes it, and that panel rebuilds its contents on
 * the Swing event thread from the outer sensor and step fields. Every wizard callback answers okay
 * without further work, and skip is turned off.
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
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.SwingUtilities;

public class ScCoolingFanLocateFailedPanel extends CmlMethodDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = 8844203556921716463L;

	private final CmlApiAttributePanel dataPanel;

	/**
	 * Must not be null, because refreshUiData reads its status panel, enclosure and image panel
	 * without a check.
	 */
	private final ScEnclosureCoolingFanSensorUi failedCoolingFanSensor;

	private final StorageCenter sc;

	/**
	 * Wrap width for the multi-line warning and guidance labels, 500 here.
	 */
	private final int dataPanelTextWidth;

	private final int stepNumber;

	private final int totalSteps;

	public ScCoolingFanLocateFailedPanel(ScEnclosureCoolingFanSensorUi failedCoolingFanSensor, StorageCenter sc, int stepNumber, int totalSteps) {
		
		// The dialog title lower-cases the sensor name for the default locale, while the headline
		// in refreshUiData uses the name as returned.
		super(new BorderLayout(10, 0), (RallarelEmApiMethod) null, ClientCatalog.getMessage("PAN_GeneralLocateFailed", ClientCatalog.getMessage("PAN_CoolingFanSensor").toLowerCase(Locale.getDefault())), null, false);
		
		this.failedCoolingFanSensor = failedCoolingFanSensor;
		this.sc = sc;
		this.stepNumber = stepNumber;
		this.totalSteps = totalSteps;
		
		// Built once, so setupUi and later refreshes repopulate this same instance.
		dataPanel = new CoolingFanLocateFailedPanel();
		
		dataPanelTextWidth = 500;
	}

	@Override
	public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		// Queued so the children are swapped on the event thread. removeAll runs first, so
		// repeated setupUi calls never add dataPanel twice.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				removeAll();
				add(dataPanel, BorderLayout.CENTER);
			}
		});
		dataPanel.refreshUi();

		return CmlDialog.CmlDialogAnswer.okay();
	}

	private class CoolingFanLocateFailedPanel extends CmlApiAttributePanel {

		private static final long serialVersionUID = 1007810373137601743L;

		public CoolingFanLocateFailedPanel() {
			super(null, 1, false);
		}

		@Override
		protected void refreshUiData() {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Clearing before adding keeps each refresh from appending a second copy of
					// every label.
					removeAll();

					addComponent(1, CmlLabel.createHeadline(ClientCatalog.getMessage("PAN_GeneralLocateFailed", ClientCatalog.getMessage("PAN_CoolingFanSensor"))));

					addComponent(1, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(stepNumber), Integer.toString(totalSteps))));

					addSection(1);

					addComponent(1, CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("PAN_MiragePowerSupplyCoolingFanSensorModuleMessage"), dataPanelTextWidth));

					addSection(1);

					addSection(1);

					// From here on, components are added with the overload that takes no index,
					// unlike the headlines and warning above, which pass 1.
					addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_GeneralLocateGraphInformationMessage", ClientCatalog.getMessage("PAN_PowerSupplyModule").toLowerCase(Locale.getDefault())), dataPanelTextWidth));
					
					addSection(1);
					
					addComponent(CmlLabel.createSecondaryHeadline((ClientCatalog.getMessage("PAN_GeneralInformation", ClientCatalog.getMessage("PAN_PowerSupplyModule")))));

					addSection(1);

					// The sensor supplies its own status panel, so the fields shown come from that
					// object.
					addComponent(failedCoolingFanSensor.getStatusPanel());

					addSection(1);
					
					// The enclosure image is added only when an SVG document exists for the
					// enclosure's model. Otherwise the content ends with the status panel and its
					// section break.
					if (CmlDeviceDOMFactory.hasSVGDocument(failedCoolingFanSensor.getEnclosure().getModel(), CmlDeviceDOMFactory.DeviceDOMType.ENCLOSURE)) {
						
						addComponent(1, failedCoolingFanSensor.getCoolingFanSensorViewImagePanel());
					}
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
		// No API call is made for this step, and it always answers okay.
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialog.CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
		return CmlDialog.CmlDialogAnswer.okay();
	}
}
