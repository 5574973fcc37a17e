/*
 * Provides the wizard step that collects a new volume's size and, for Enterprise Manager
 * connections only, lets the user choose threshold alert definitions. The constructor records the
 * Storage Center serial number and whether alerts are supported, then fills the alert label.
 * setupUi binds the create method and builds the controls once, on the event dispatch thread. The
 * wizard later reads getSelectedSize and getSelectedThresholdAlerts. Moving forward runs the same
 * path as OK.
 */
package com.rallarel.client.storagecenter.dialogs.volume.guided;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdStorageCenterObjectSelectDialog;
import com.rallarel.client.thresholdalerts.objects.TaDefinitionUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;

public class VolumeCapacityPanel extends CmlMethodDialogPanel implements CmlWizardListener {
	private static final long serialVersionUID = 784078358733636269L;
	
	private static final int MULTILINE_WIDTH = 470;
	private static final int PARTIAL_MULTILINE_WIDTH = 350;
		
	private final ScVolume.ScVolumeCreateMethod method;
	/**
	 * Shows the chosen definition names separated by commas, or the none-selected text.
	 */
	private final CmlLabel selectedThresholdAlert = CmlLabel.createMultiLineLabel(ClientCatalog.getMessage("SC_NoneSelected"), PARTIAL_MULTILINE_WIDTH);
	private final CmlButton selectThresholdAlertButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("TH_Select_Threshold_Definition"), new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// In multi-create mode an empty name is passed instead of the method's current name.
			// The dialog result replaces ta, and the label is then rebuilt from it.
			ta = ThresholdStorageCenterObjectSelectDialog.selectObjectSettings(scSerial, ThresholdAlertObjectTypeEnum.Volume, isMultiCreate ? "" : method.getName(), ta);
			getThresholdAlerts(ta);
		}
		
	});
	/**
	 * The constructor replaces this list with the caller's collection when alerts are supported.
	 * That collection may be null, so getSelectedThresholdAlerts can return null.
	 */
	private Collection<TaDefinitionUi> ta = new ArrayList<TaDefinitionUi>();
	private final long scSerial;
	/**
	 * Makes setupUi build the controls only once, even if the step is shown again.
	 */
	private boolean initialized = false;
	/**
	 * Null until the queued runnable in setupUi has run. getSelectedSize falls back to zero in
	 * that case.
	 */
	protected CmlApiStorageSizeBound sizeBound;
	
	/** If this is a provider that supports threshold alerts */
	private final boolean isThresholdSupported;
	private final boolean isMultiCreate;
	
	/**
	 * The constructor of the dialog panel
	 * @param createMethod The Volume Create Method that the values need to be set in
	 * @param selectedThresholdAlerts The initially selected threshold alert definitions
	 */
	public VolumeCapacityPanel(final ScVolume.ScVolumeCreateMethod createMethod, final Collection<TaDefinitionUi> selectedThresholdAlerts, final StorageCenterUi sc, final boolean multiCreate) {
		super("Volume Capacity", null, false);
		this.method = createMethod;
		scSerial = sc.getApiObject().getScSerialNumber();
		// Threshold alerts are supported only for the Enterprise Manager provider. For other
		// providers the label and button are never added.
		isThresholdSupported = ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager;
		isMultiCreate = multiCreate;
		if (isThresholdSupported) {
			ta = selectedThresholdAlerts;
			getThresholdAlerts(ta);
		}
	}
	
	/**
	 * This will set the label return object associated with a collection of threshold alert definition UI 
	 * @param alerts The collection of threshold alert definitions that we are going to apply to the volumes create method object
	 * @return The updated label
	 */
	public CmlLabel getThresholdAlerts(final Collection<TaDefinitionUi> alerts) {
		// Null entries and entries without an API object are skipped. For example, A, null, B
		// gives "A, B". If every entry is skipped, the text is empty but the icon is still set.
		final StringBuilder alertString = new StringBuilder();
		if (alerts == null || alerts.size() == 0) {
			selectedThresholdAlert.setText(ClientCatalog.getMessage("SC_NoneSelected"));
			selectedThresholdAlert.setIcon(null);
		}
		else {
			for (final TaDefinitionUi ta : alerts) {
				if (ta != null && ta.getApiObject() != null) {
					if (alertString.length() > 0) alertString.append(", ");
					alertString.append(ta.getApiObject().getName());
				}
			}
			
			selectedThresholdAlert.setIcon(CmlImageManager.getInstance().getSmallImage("threshold_definition"));
			selectedThresholdAlert.setText(alertString.toString());
		}
		
		return selectedThresholdAlert;
	}
	
	@Override
	public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
		ClientLoggingUtil.logMessage("Setting up UI for Capacity Panel");
		
		if (!initialized) {
			try {
				// If binding throws, the method returns an error and initialized stays false, so
				// the next call tries again.
				setMethod(method);
				
				/*NOTE: The components are added on the event dispatch thread, only once
				 * 		because of the initialized flag. */
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						ClientLoggingUtil.logMessage("Populating Capacity Panel");
						//Total size of the volume
						addSection(ClientCatalog.getMessage("SC_SpecifyCapacity"));
						addComponent(CmlLabel.createMultiLineLabel(ClientCatalog.getMessage("SC_VolumeCreateThinProvisionDescription"), MULTILINE_WIDTH));
						addSection();
						// The size control starts at the create method's current size.
						sizeBound = addBound(ScVolume.ScVolumeCreateMethod.gSize, method.getSize(), false);
						
						if (isThresholdSupported) {
							addComponentAsBound(ClientCatalog.getMessage("TH_SelectedThresholdDefinitions"), selectedThresholdAlert);	
							addComponentAsBound("", selectThresholdAlertButton);
						}
					}
				});	
			} catch (RallarelApiException e) { return CmlDialog.CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage()); }
			initialized = true;
		}
		
		return CmlDialog.CmlDialogAnswer.okay();
	}
	
	@Override
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {
		// Makes no API call and always reports success.
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public boolean supportBackButton() { return true; }

	@Override
	public boolean supportForwardButton() { return true; }

	@Override
	public boolean supportSkipButton() { return false; }

	@Override
	public CmlDialog.CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) { return CmlDialog.CmlDialogAnswer.okay(); }

	@Override
	public CmlDialog.CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) { return CmlDialog.CmlDialogAnswer.okay(); }

	@Override
	public CmlDialog.CmlDialogAnswer setSelected() { return CmlDialog.CmlDialogAnswer.okay(); }

	/**
	 * Moving forward runs the same validation and apply path as OK.
	 */
	@Override
	public CmlDialog.CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) { return onOkay(refreshPanel); }

	public Collection<TaDefinitionUi> getSelectedThresholdAlerts() { return ta; }
	
	/**
	 * Returns 0 KB when the size control has not been built yet.
	 */
	public StorageSize getSelectedSize() {
		if (sizeBound != null && sizeBound.getStorageSizeControl() != null ) return sizeBound.getStorageSizeControl().getStorageSize();
		else return StorageSize.parse("0 KB");
	}

	@Override
	public String getForwardButtonLabel() { return null; /*use default*/}
}
