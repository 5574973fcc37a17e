/*
 * Edits a storage center's storage settings: cache, compression, data progression, replay pausing,
 * RAID stripe widths, bandwidth control and the iSNS server address. refreshUiData fetches the
 * settings and configuration from the center's service, builds one modify method for each, and
 * lays out controls on the Swing event thread. Optional sections appear only when the service
 * reports the matching capability. On apply, runApiMethod submits both methods, reloads the
 * service's cached data, refreshes volumes when pause settings changed, and can copy the settings
 * to other storage centers.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.DataProgressionRunTimeEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.Raid5StripeWidthEnum;
import com.rallarel.api.enums.Raid6StripeWidthEnum;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.api.objects.storagecenter.ScConfiguration.ScConfigurationModifyMethod;
import com.rallarel.api.objects.storagecenter.ScStorageSettings;
import com.rallarel.api.objects.storagecenter.ScStorageSettings.ScStorageSettingsModifyMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.InheritSettingsUtil;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class StoragePanel extends CmlMethodDialogPanel implements
		CmlTabbedDialogPanelListener {

	private static final long serialVersionUID = -1775763411421172823L;
	private static String EDITCARD_Storage = ClientCatalog
			.getMessage("SC_Storage");
	private boolean beenSelected = false;
	private final StorageCenter sc;
	/**
	 * Supplies the other storage centers that settings are copied to when the apply-to-others box
	 * is ticked.
	 */
	private final ScConfigPanelListener scDialog;
	/**
	 * Set by refreshUiData. These stay null while no service or settings are available, and
	 * runApiMethod checks each before use.
	 */
	private StorageCenterService service;
	private ScConfiguration config;
	private ScStorageSettingsModifyMethod method;
	private ScConfigurationModifyMethod configMethod;
	/**
	 * Kept so it can be detached before the field text is reset; otherwise loading the stored
	 * address would fire setChanged and mark the panel as edited.
	 */
	private DocumentListener isnsListener;
	/**
	 * Not a bound control: its text is copied into configMethod by hand at apply time.
	 */
	private final CmlTextField isnsInput = CmlTextField.create("", 2, false);
	private final CmlCheckBox applyToSCsCheckBox = CmlCheckBox.create(
			ClientCatalog.getMessage("SC_ApplySettingsToOtherStorageCenters"),
			false);

	public StoragePanel(StorageCenter sc, ScConfigPanelListener scDialog) {
		super(EDITCARD_Storage, null, true);
		this.sc = sc;
		this.scDialog = scDialog;
		// The checkbox is not bound to any method attribute, so toggling it must mark the panel
		// changed explicitly.
		applyToSCsCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				setChanged();
			}
		});

	}

	public void setTabSelected() {
		if (!beenSelected) {
			beenSelected = true;
			refreshUi();
		}
	}

	public void refreshUiData() {
		service = StorageCentersManager.get().getScService(sc.getSerialNumber());
		if (service != null) {
			try {
				// If this throws, a stack trace is printed and config keeps its earlier value,
				// which is null on first load, so the iSNS section is omitted.
				config = service.getConfiguration();
			} catch (RallarelApiException e) {
				e.printStackTrace();
			}
		}
		if (service != null) {
			final ScStorageSettings settings = service.getScStorageSettings();
			if (settings != null) {
				method = settings
						.getModifyMethod(ConnectionManager.getService());
				// Registers the settings method with the panel, so the bound controls created
				// below feed it.
				setMethod(method);
				if (config != null) {
					configMethod = config
							.getModifyMethod(ConnectionManager.getService());
					// Detaches the listener before setText, so loading the stored value does not
					// count as a user edit.
					if (isnsListener != null) {
						isnsInput.getDocument().removeDocumentListener(isnsListener);
					}
					isnsInput.setText(config.getIsnsServerHostOrIpAddress());
				}

				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						removeAll();
						addSection(ClientCatalog.getMessage("SC_Cache"));
						addBoundWithoutLabel(CmlApiBoundControl
								.createBound(ScStorageSettingsModifyMethod.gReadCacheEnabled,
										true, settings.isReadCacheEnabled()));
						addBoundWithoutLabel(CmlApiBoundControl
								.createBound(ScStorageSettingsModifyMethod.gWriteCacheEnabled,
										true, settings.isWriteCacheEnabled()));
						String statusDesc = settings
								.getCacheStatusDescription();
						// Shown as an error label only when the description is non-null and
						// non-empty.
						if (statusDesc != null && statusDesc.length() > 0) {
							addComponent(CmlLabel
									.createErrorMessage(statusDesc));
						}
						
						if(service.supportsCompression()){
							addSection(ClientCatalog
									.getMessage("SC_Compression"));
							addBoundWithoutLabel(CmlApiBoundControl
									.createBound(ScStorageSettingsModifyMethod.gCompressionPaused,
											true, settings.isCompressionPaused()));
						}


						addSection(ClientCatalog.getMessage("SC_DataProgression"));
						addBound(
								ScStorageSettingsModifyMethod.gDataProgressionStartTime,
								settings.getDataProgressionStartTime());
						addBound(
								ScStorageSettingsModifyMethod.gDataProgressionMaxRunTime,
								DataProgressionRunTimeEnum.values(), settings
										.getDataProgressionMaxRunTime());

						addSection(ClientCatalog.getMessage("SC_Replay"));

						final CmlApiBooleanBoundControl replayCreationCheckBox = CmlApiBoundControl
								.createBound(
										ScStorageSettingsModifyMethod.gReplayCreationPaused,
										true,
										settings.isReplayCreationPaused());
						final CmlApiBooleanBoundControl replayExpirationCheckBox = CmlApiBoundControl
								.createBound(
										ScStorageSettingsModifyMethod.gReplayExpirationPaused,
										true,
										settings.isReplayExpirationPaused());
						// Pausing expiration forces creation to be paused and locks that box.
						// Ticking expiration ticks and disables creation; unticking re-enables
						// creation but leaves it ticked.
						replayExpirationCheckBox.getCheckBox().addActionListener(new ActionListener(){
							public void actionPerformed(final ActionEvent e) {
								replayCreationCheckBox.setEnabled(!replayExpirationCheckBox.getCheckBox().isSelected());
								if(replayExpirationCheckBox.getCheckBox().isSelected()){
									replayCreationCheckBox.setSelected(true);
								}

							}
						});
						// Applies the same lock to the initial state, before the user clicks
						// anything.
						replayCreationCheckBox.setEnabled(!replayExpirationCheckBox.getCheckBox().isSelected());


						addBoundWithoutLabel(replayCreationCheckBox);
						addBoundWithoutLabel(replayExpirationCheckBox);

						if(service.supportsStorageProfileManagement()){
							addSection(ClientCatalog
									.getMessage("SC_RaidStripeWidth"));
							addBound(ScStorageSettingsModifyMethod.gRaid5StripeWidth, Raid5StripeWidthEnum.values(), settings.getRaid5StripeWidth());
							addBound(ScStorageSettingsModifyMethod.gRaid6StripeWidth, Raid6StripeWidthEnum.values(), settings.getRaid6StripeWidth());
						}

						if(service.supportsServerLoadEqualizer()){
							addSection(ClientCatalog
									.getMessage("SC_BandwithControl"));
							addBoundWithoutLabel(CmlApiBoundControl
									.createBound(ScStorageSettingsModifyMethod.gServerLoadEqualizerEnabled,
											true, settings.isServerLoadEqualizerEnabled()));
						}

						if (config != null) {
							// Removes any earlier listener first, so repeated refreshes never
							// stack duplicate listeners on the same document.
							if (isnsListener != null) {
								isnsInput.getDocument().removeDocumentListener(isnsListener);
							}
							isnsListener = new DocumentListener() {
										public void removeUpdate(
												final DocumentEvent e) {
											setChanged();
										}
										public void insertUpdate(
												final DocumentEvent e) {
											setChanged();
										}

										public void changedUpdate(
												final DocumentEvent e) {
											setChanged();
										}

									};
							isnsInput.getDocument().addDocumentListener(isnsListener);
							addSection(ClientCatalog
									.getMessage("SC_iSNSSettings"));
							addComponent(CmlLabel.createLabel(ScConfiguration.gIsnsServerHostOrIpAddress.getUiString()), isnsInput,null,true);
						}

						// Copying to other centers is offered only when connected through the
						// Enterprise Manager provider.
						if(ConnectionManager.getProvider()==ProviderEnum.EnterpriseManager){

							addSecondary(applyToSCsCheckBox);
						}
					}

				});

			}
		}

	}

	/**
	 * Rebuilds the panel from the freshly reloaded service data after an apply.
	 */
	protected void afterApply() {
		refreshUi();
	}

	protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {

		boolean refreshVols = false;
		if (method != null) {
			// Read before submission. Any change to replay creation, replay expiration or
			// compression pausing triggers a volume refresh for this serial number below.
			refreshVols = method.isAttributeSet(ScStorageSettingsModifyMethod.gReplayCreationPaused) || method.isAttributeSet(ScStorageSettingsModifyMethod.gReplayExpirationPaused) || method.isAttributeSet(ScStorageSettingsModifyMethod.gCompressionPaused);
			handleAsyncTask(ConnectionManager.getService(), method
					.startMethodAsync(), refreshPanel);
		}
		if (configMethod != null && isnsInput != null) {
			// The field's current text is always written and submitted whenever configMethod
			// exists, whether or not it was edited.
			configMethod.setIsnsServerHostOrIpAddress(isnsInput.getText());
			handleAsyncTask(ConnectionManager.getService(), configMethod
					.startMethodAsync(), refreshPanel);
		}

		if (service != null) {
			// Flushes the cached settings before fetching them again and updating the
			// configuration, so the afterApply rebuild shows the submitted values.
			service.flushScStorageSettings();
			service.getScStorageSettings();
			service.updateConfiguration();
			if(refreshVols){
				StorageCenterUtil
				.refreshVolumes(service
						.getScSerialNumber());
			}
		
		}

		if(applyToSCsCheckBox.isSelected()){
			// Copies this center's storage settings to every other center the dialog returns,
			// using this panel and the progress panel for feedback.
			Collection<StorageCenter> otherStorageCenters = scDialog.getOtherStorageCenters(sc);
			InheritSettingsUtil.inheritStorageSettings(sc, otherStorageCenters, StoragePanel.this, refreshPanel, true, true, true, true, true);
			
		}
		
		return CmlDialogAnswer.okay();
	}

	
}
