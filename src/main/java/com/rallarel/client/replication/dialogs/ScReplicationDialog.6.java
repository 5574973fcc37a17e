package com.rallarel.client.replication.dialogs;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.enterprisemanager.EmReplicationSettings;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration;
import com.rallarel.client.enterprisemanager.EnterpriseManagerService;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlFrontEndTransportComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;

import javax.swing.SwingUtilities;

public class ScReplicationDialog extends AbstractReplicationDialog {
	protected ScReplication.ScReplicationCreateMethod createMethod;
	protected boolean createdMethod = false;
	/**
	 * Set in setupUi when the source volume is already the source of a synchronous replication.
	 */
	private boolean anyVolumesAsDestinationsOrSyncSource = false;
	private boolean syncSupported = false;


	/**
	 * Wizard page that builds the replication and destination volume attribute controls from the
	 * source volume, the destination Storage Center and any existing create method.
	 */
	protected class ReplicationAttributePanel extends
			CmlMethodDialogPanel implements CmlWizardListener {
		protected final ScReplication.ScReplicationCreateMethod method;
		private final boolean runMethod;
		private ScVolumeConfiguration config = null;
		private CmlApiBooleanBoundControl dedupeBound;
		private CmlApiBooleanBoundControl activeReplayBound;
		protected CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> qosBound;
		protected CmlApiEnumBound<ReplicationTypeEnum> typeBound;
		private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
		protected CmlFrontEndTransportComboBox transportComboBox;
		protected CmlApiBoundControl transportTypeBound;
		private CmlApiBooleanBoundControl replicateToLowestBound;
		private EmReplicationSettings replicationSettings;
		private CmlTextField destVolTextField;
		private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeComboBox;
		private boolean flashTypeSelected = false;
		private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox;
		private CmlCheckBox volumeFolderPathChBox;
		private CmlCheckBox useExistingVolumeChBox;
		private CmlLabel foldersChange;
		private final CmlLabel folderNameLabel = CmlLabel.createLabel("");
		private final CmlLabel folderLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gVolumeFolder.getUiString());
		private CmlTextField namePreFixLabel;
		private CmlCheckBox addSpaceChBox;
		private CmlCheckBox readCacheChBox;
		private CmlCheckBox writeCacheChBox;
		private CmlCheckBox compressionChBox;
		private ScVolumeFolderUi volFolderToUse;
		private ScVolumeUi existingDestinationVolume;
		private CmlLabel volumeChange;
		private final CmlLabel volumeNameLabel = CmlLabel.createLabel("");
		private final CmlLabel volumeLabel = CmlLabel.createLabel(ScReplication.ScReplicationCreateMethod.gDestinationVolume.getUiString());
		private final CmlLabel stLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gStorageType.getUiString());
		private final CmlLabel spLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gStorageProfile.getUiString());
		private final CmlLabel nameLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gName.getUiString());
		private final CmlLabel compressionWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_CompressionReplWarning"));
		private final CmlLabel secureDataReplWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_SecureDataReplWarning"));
		private final CmlLabel secureDataMRWarningLabel1 = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning1"));
		private final CmlLabel secureDataMRWarningLabel2 = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning2"));
		private final CmlCheckBox saveRestorePoints = CmlCheckBox.create(ClientCatalog.getMessage("REPL_SaveReplicationRestorePoints"), true);
		private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));

		private boolean initialized = false;

		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try{
				if(sourceVolume != null) {
					config = sourceVolume
							.getApiObject()
							.getVolumeConfiguration(ConnectionManager.getService());
				}

				// The panel is cleared and rebuilt only on the first call or when updateAttrs asks
				// for it. Otherwise the controls and the user's choices are kept as they are.
				if(!initialized || updateAttrs) {
					initControls();
					replicationSettings = EnterpriseManagerService.getInstance().getEmReplicationSettings();
					super.removeAll();

					// If this returns an error, the panel has already been emptied by removeAll
					// and is left without controls.
					CmlDialog.CmlDialogAnswer ret = ScReplicationDialog.this.setupSingleUi();
					if(ret.isHasError()){
						return ret;
					}

					populateSourceVolume();

					// Block sync replications if the source volume is already the source of a sync replication
					if(sourceVolume != null && sourceVolume.getApiObject().isReplicationSource()) {
                        // The source Storage Center is looked up by the volume's serial number
                        // when it has not been set yet.
                        if(sourceStorageCenter == null) {
                            sourceStorageCenter = StorageCentersManager.get().getScUi(sourceVolume.getApiObject().getScSerialNumber());
                        }
                        if (sourceStorageCenter != null && sourceStorageCenter.getService() != null) {
                            Collection<ScReplicationUi> replList = sourceStorageCenter.getService().getScReplicationList();
                            if (replList != null) {
                                for (ScReplicationUi repl : replList) {
                                    // Any replication of this volume that is synchronous or legacy
                                    // synchronous blocks new sync replications. The first match is
                                    // enough.
                                    if (repl.getApiObject().getSourceVolumeIndex() == sourceVolume.getApiObject().getIndex() &&
                                            (repl.getApiObject().getType() == ReplicationTypeEnum.Synchronous || repl.getApiObject().getType() == ReplicationTypeEnum.LegacySynchronous)) {
                                        ClientLoggingUtil.logMessage("No Sync Repl Allowed: Volume has a source replication that is [Volume: " + sourceVolume.getApiObject().getName() + "]");
                                        anyVolumesAsDestinationsOrSyncSource = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }

					FrontEndTransportTypeEnum[] allowedTransportTypes = getAllowedFrontEndTransportTypes();
					transportComboBox = CmlFrontEndTransportComboBox.create(allowedTransportTypes);
					// The combo box is created right away so it can be added to the layout below.
					// Its transport types, enabled state and size are queued to the event thread,
					// so they apply only after this method has returned. It is enabled only when
					// the allowed types include both FC and iSCSI.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							transportComboBox.setFrontEndTranportTypes(allowedTransportTypes);
							transportComboBox.setEnabled(containsBothFcAndIsciTransportTypes(allowedTransportTypes));
							transportComboBox.setPreferredSize(new Dimension(350, 20));
						}
					});

					if(sourceVolume != null){
						String name = ClientCatalog.getMessage("REPL_ReplOf", sourceVolume.getApiObject().getName());
						// The name is cut to the attribute maximum, and a maximum of zero or less
						// means no limit. For example, with a maximum of 64, a 70-character name
						// keeps its first 64 characters.
						if(name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0){
							name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
						}
						destVolTextField.setText(name);
					}else{
						// A non-blank name from an earlier create method is reused. Otherwise the
						// default "replication of" name is built from baseVolumeName.
						String name = (((createMethod != null) && (createMethod.getDestinationVolumeAttributes() != null) && (createMethod.getDestinationVolumeAttributes().getName() != null)) ? createMethod.getDestinationVolumeAttributes().getName().trim() : null);
						if(name == null || name.trim().length() == 0) {
							name = ClientCatalog.getMessage("REPL_ReplOf", baseVolumeName);
						}
						if(name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0){
							name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
						}
						destVolTextField.setText(name);
					}

					storageTypeComboBox.updateList(destinationStorageTypeList);
					storageTypeComboBox.addItemListener(new ItemListener() {
						@Override
						public void itemStateChanged(ItemEvent e) {
							// flashTypeSelected holds the flash state of the last selection. The
							// profile list is reloaded only when the selection moves between
							// flash-optimized and other types, and the matching default profile is
							// then chosen again.
							if(!flashTypeSelected && ((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized()){
								flashTypeSelected = true;
								if(storageProfileComboBox != null){
									storageProfileComboBox.removeAllItems();
									storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(destService, true, null));

									if(destinationFlashOptimizedStorageProfileUi != null){
										storageProfileComboBox.setSelectedItem(destinationFlashOptimizedStorageProfileUi);
									}
								}
								if(method != null && method.getDestinationVolumeAttributes() != null){
									method.getDestinationVolumeAttributes().setStorageProfile(destinationFlashOptimizedStorageProfileUi.getApiObject());
								}
							}else if (flashTypeSelected && !((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized()){
								flashTypeSelected = false;

								if(storageProfileComboBox != null){
									storageProfileComboBox.removeAllItems();
									storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(destService, false, null));
									if(destinationDefaultStorageProfileUi != null){
										storageProfileComboBox.setSelectedItem(destinationDefaultStorageProfileUi);
									}
								}

								if(method != null && method.getDestinationVolumeAttributes() != null){
									method.getDestinationVolumeAttributes().setStorageProfile(destinationDefaultStorageProfileUi.getApiObject());
								}
							}

							setupEnables();
						}
					});
					storageProfileComboBox.updateList(destinationStorageProfileList);

					if(destinationDefaultStorageProfile != null){
						storageProfileComboBox.setSelectedItem(destinationDefaultStorageProfile);
					}
					// flashTypeSelected is set explicitly after the selection, so it matches the
					// chosen type whether or not the listener reloaded the profiles.
					if(destinationDefaultStorageType != null){
						storageTypeComboBox.setSelectedItem(destinationDefaultStorageType);
						flashTypeSelected = destinationDefaultStorageType.getApiObject().isFlashOptimized();
					}else{
						flashTypeSelected = ((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized();
					}

					// Sync replication is offered only when both the source and destination
					// Storage Centers support it.
					syncSupported = (sourceStorageCenter.getService().supportsSyncReplication() && destStorageCenter.getService().supportsSyncReplication());
					addSection(ClientCatalog.getMessage("REPL_ReplicationAttributes"));
					// Components are laid out in the order they are added, so moving these calls
					// reorders the dialog.
					transportTypeBound = addComponentAsBound(ClientCatalog.getMessage("REPL_TransportType"), transportComboBox);
					addSecondaryTransportTypeCombo();
					addBound(typeBound);
					addBound(syncModeBound);
					addComponent(hcWarningLabel);
					addBound(dedupeBound);
					addComponent(CmlLabel.createSmallLabel(ClientCatalog.getMessage("REPL_DedupMessage")));
					addBound(activeReplayBound);
					addAdditionalReplicationAttributes();

					// The lowest-tier option appears only when the settings allow it and the
					// destination supports tiered storage. It defaults to true unless an existing
					// method not created here supplies its own value. When the option is not
					// shown, replicateToLowestBound stays unset.
					if(replicationSettings.isAllowSelectToLowestTierOnReplicationCreate() && destStorageCenter.getService().getCapabilities().isTieredStorageSupported()){
						replicateToLowestBound = new CmlApiBooleanBoundControl(ScReplication.ScReplicationCreateMethod.gReplicateStorageToLowestTier, createMethod != null && !createdMethod ? createMethod.isReplicateStorageToLowestTier() : true);
						replicateToLowestBound.getCheckBox().addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent evt) {
								setupEnables();
							}
						});
						addBound(replicateToLowestBound);
					}

					addSection(ClientCatalog.getMessage("REPL_DestinationVolumeAttributes"));

					// One named destination volume is edited here. Otherwise a name prefix and a
					// spacing option are shown instead of a full name.
					if(showDestinationVolumeAttributes()) {
						if(sourceVolume != null){
							addComponent(useExistingVolumeChBox);
							addComponent(volumeLabel, volumeNameLabel, volumeChange, true);
						}
						addBound(nameLabel, destVolTextField);
					} else {
						addBound(ClientCatalog.getMessage("REPL_DestinationVolumeNamePrefix"), namePreFixLabel);
						addBound("", addSpaceChBox);
					}
					addBound(stLabel, storageTypeComboBox);
					addBound(spLabel, storageProfileComboBox);

					addComponentAsBound("", volumeFolderPathChBox);
					addComponent(folderLabel, folderNameLabel, foldersChange, true);
					addBound("", readCacheChBox);
					addBound("", writeCacheChBox);

					// The compression box is laid out only for destinations that support
					// compression, but its selection is still restored from the method below.
					if(destService.supportsCompression()){
						addBound("", compressionChBox);
					}

					addComponentIndented(compressionWarningLabel);
					addComponentIndented(secureDataReplWarningLabel);
					addComponentIndented(secureDataMRWarningLabel1);
					addComponentIndented(secureDataMRWarningLabel2);

					// The restore-point option is shown only when the dialog runs the method
					// itself.
					if(runMethod){
						addSection();
						addComponent(saveRestorePoints);
					}

					// Values from an existing create method are applied after all the defaults
					// above, so they take precedence over them.
					if (createMethod != null) {
						if (createMethod.getType() != null) {
							typeBound.setSelectedItem(createMethod.getType());
						}
						if (createMethod.getDestinationVolume() != null) {
							existingDestinationVolume = destService.getScVolume(StorageCenterService.indexFromInstanceId(createMethod.getDestinationVolume().getInstanceId()));
						}
						dedupeBound.getCheckBox().setSelected(createMethod.isDedup());
						activeReplayBound.getCheckBox().setSelected(createMethod.isReplicateActiveReplay());
						qosBound.setSelected(createMethod.getQosNode());
						// A method's transport types are restored only when it was not created by
						// this dialog. Otherwise the allowed types set above are kept.
						if(!createdMethod){
							transportComboBox.setFrontEndTranportTypes(createMethod.getTransportTypes());
						}
						syncModeBound.setSelectedItem(createMethod.getSyncMode());

						ScVolumeCreateAttributes destAttr = createMethod.getDestinationVolumeAttributes();
						if(destAttr != null){
							if (destAttr.getStorageProfile() != null && destService != null) {
								storageProfileComboBox.setSelectedItem(destService.getScStorageProfile(destAttr.getStorageProfile().getInstanceId()));
							}

							if (destAttr.getStorageType() != null && destService != null) {
								// Selecting a type can fire the storage type listener, which may
								// reload the profile list chosen just above. flashTypeSelected is
								// then read again from whatever ends up selected.
								storageTypeComboBox.setSelectedItem(destService.getScStorageType(destAttr.getStorageType().getInstanceId(), true));
								if(storageTypeComboBox.getSelectedItem() != null){
									flashTypeSelected = ((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized();
								}
							}

							if (destAttr.getName() != null && destAttr.getName().trim().length() != 0) {
								destVolTextField.setText(destAttr.getName().trim());
							}

							if (destAttr.isCreateSourceVolumeFolderPath()) {
								volumeFolderPathChBox.setSelected(true);
							} else {
								volumeFolderPathChBox.setSelected(false);
								if (destAttr.getVolumeFolder() != null) {
									// Instance id has the form "<sc>.<folder index>"
									String[] split = destAttr.getVolumeFolder().getInstanceId().split("\\.");
									if (split.length >= 2){
										// The folder index is the second dot-separated part of the
										// instance id. An id with fewer parts leaves
										// volFolderToUse unchanged.
										volFolderToUse = destService.getScVolumeFolder(Long.parseLong(split[1]));
									}
								}
							}

							readCacheChBox.setSelected(destAttr.isReadCache());
							writeCacheChBox.setSelected(destAttr.isWriteCache());
							compressionChBox.setSelected(destAttr.isCompression());
						}
					}

					setupEnables();
					// Both flags are set only after a full rebuild. If an API exception is thrown,
					// initialized stays false, so the next call builds the panel again.
					initialized = true;
					updateAttrs = false;
				}
			}
			catch(RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialog.CmlDialogAnswer.error();
			}
			return CmlDialog.CmlDialogAnswer.okay();
		}			
	}
}
