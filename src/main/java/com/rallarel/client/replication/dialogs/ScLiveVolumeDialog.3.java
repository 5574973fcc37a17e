package com.rallarel.client.replication.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.replication.ScLiveVolumeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds the panels for editing live volumes and for converting replications to live volumes. Each
 * panel works on the list held here and takes its starting values from the first entry.
 */
public class ScLiveVolumeDialog extends AbstractReplicationDialog {

	private List<ScLiveVolumeUi> liveVolumeList;

	private List<ScReplicationUi> replicationList;


	private class EditPanel extends CmlMethodDialogPanel {
		public EditPanel(ScLiveVolume.ScLiveVolumeModifyMethod method) {
			super(method, "Edit", null);
			this.method = method;

			// The list must not be empty, or get(0) throws. Every control is seeded from this
			// first live volume, even when several are selected.
			lv = liveVolumeList.get(0);
			allowAdvancedSyncForLV = isAdvancedSyncAllowedForLVList(liveVolumeList);

			// Both combos start with no items. setupUi fills them only when every selected volume
			// shares the same source or secondary Storage Center.
			qosBound = new CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi>(ScLiveVolume.ScLiveVolumeModifyMethod.gPrimaryQosNode, CmlApiObjectComboBox.createComboBox((ScReplicationQosNodeUi[]) null), null, true);
			destQosBound = new CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi>(ScLiveVolume.ScLiveVolumeModifyMethod.gSecondaryQosNode, CmlApiObjectComboBox.createComboBox((ScReplicationQosNodeUi[]) null), null, true);

			ArrayList<ReplicationTypeEnum> replicationCreateTypes = new ArrayList<ReplicationTypeEnum>(2);
			replicationCreateTypes.add(ReplicationTypeEnum.Asynchronous);
			replicationCreateTypes.add(ReplicationTypeEnum.Synchronous);
			// Only asynchronous and synchronous are offered. Asynchronous is just the starting
			// choice until setupUi selects the live volume's current type.
			typeBound = new CmlApiEnumBound<ReplicationTypeEnum>(ScReplication.ScReplicationCreateMethod.gType, replicationCreateTypes, ReplicationTypeEnum.Asynchronous, CmlApiEnumBound.ControlType.RADIO_BUTTONS);
			ArrayList<SyncReplicationModeEnum> syncModeCreateTypes = new ArrayList<SyncReplicationModeEnum>(2);
			syncModeCreateTypes.add(SyncReplicationModeEnum.HighAvailability);
			syncModeCreateTypes.add(SyncReplicationModeEnum.HighConsistency);
			syncModeBound = new CmlApiEnumBound<SyncReplicationModeEnum>(ScReplication.ScReplicationCreateMethod.gSyncMode, syncModeCreateTypes, SyncReplicationModeEnum.HighConsistency, CmlApiEnumBound.ControlType.RADIO_BUTTONS);

			// Changing the type or sync mode re-runs setupEnables so the mode radios, the warning
			// and the dependent checkboxes follow the choice.
			typeBound.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setupEnables();
				}
			});

			syncModeBound.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setupEnables();
				}
			});
		}

		private boolean allowSyncReplication(ScLiveVolumeUi repl) {
			// Allowed when advanced sync is permitted and the live volume is synchronous,
			// or asynchronous without a managed synchronous replication.
			ScReplicationUi managedReplUi = null;
			// A live volume that manages replications but whose first managed replication cannot
			// be resolved is never allowed sync.
			if (repl.getApiObject().isManagingReplications()) {
				RallarelApiObjectInstance<ScReplication>[] managedReplications = repl.getApiObject().getManagedReplications();
				if (managedReplications != null && managedReplications.length > 0) {
					// The instance id is read as "<scSerial>.<replicationId>", so "123.45" looks
					// up replication 45 on Storage Center 123. Any other number of parts leaves
					// managedReplUi null, and a non-numeric part makes Long.valueOf throw.
					String[] parse = managedReplications[0].getInstanceId().split("\\.");
					if (parse.length == 2) {
						StorageCenterService sourceService = StorageCentersManager.get().getScService(Long.valueOf(parse[0]));
						managedReplUi = sourceService.getScReplication(Long.valueOf(parse[1]));
					}
				}
				if (managedReplUi == null) {
					ClientLoggingUtil.logMessage("Unable to find managed replication for live volume [" + repl.getApiObject().getInstanceId() + "]");
					return false;
				}
			}
			// This is false when the live volume manages no replications.
			boolean hasSyncLXR = managedReplUi != null && managedReplUi.getApiObject().getType() == ReplicationTypeEnum.Synchronous;
			if (!allowAdvancedSyncForLV || !(repl.getApiObject().getType() == ReplicationTypeEnum.Synchronous || (repl.getApiObject().getType() == ReplicationTypeEnum.Asynchronous && !hasSyncLXR)))
				return false;
			return true;
		}

		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// The destination comes from the first live volume. If it is not loaded, the panel
			// returns an error before any control is added.
			destStorageCenter = StorageCentersManager.get().getScUi(lv.getApiObject().getSecondaryScSerialNumber());
			if (destStorageCenter == null)
				return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getMessage("REPL_ErrorDestSCNotFound", Long.toString(lv.getApiObject().getSecondaryScSerialNumber())), ClientCatalog.getCatalog());

			destService = StorageCentersManager.get().getScService(((StorageCenter) destStorageCenter.getApiObject()).getScSerialNumber());

			// Each flag starts true and is cleared by a single volume that differs. A type that is
			// neither synchronous nor asynchronous leaves all three type flags unchanged.
			boolean allSameSc = true, allSameSec = true, allAsynchronous = true, allAllowSync = true, allSyncHA = true, allSyncHC = true;
			long sn = lv.getApiObject().getScSerialNumber();
			long secsn = lv.getApiObject().getSecondaryScSerialNumber();
			for (ScLiveVolumeUi repl : liveVolumeList) {
				if (repl.getApiObject().getScSerialNumber() != sn)
					allSameSc = false;
				if (repl.getApiObject().getSecondaryScSerialNumber() != secsn)
					allSameSec = false;
				if (repl.getApiObject().getType() == ReplicationTypeEnum.Synchronous) {
					allAsynchronous = false;
					if (repl.getApiObject().getSyncMode() == SyncReplicationModeEnum.HighAvailability)
						allSyncHC = false;
					else if (repl.getApiObject().getSyncMode() == SyncReplicationModeEnum.HighConsistency)
						allSyncHA = false;
				} else if (repl.getApiObject().getType() == ReplicationTypeEnum.Asynchronous) {
					allSyncHA = false;
					allSyncHC = false;
				}
				if (!allowSyncReplication(repl))
					allAllowSync = false;
			}

			table.updateTable(liveVolumeList);
			addComponent(table);

			addSection(ClientCatalog.getMessage("REPL_ReplicationAttributes"));
			// Type and mode are editable together only when all volumes allow sync, share one
			// source, and currently have one type and mode. For example, one asynchronous volume
			// plus one synchronous high-availability volume clears both allAsynchronous and
			// allSyncHA, so the type controls stay hidden.
			showType = allAllowSync && allSameSc && (allAsynchronous || allSyncHA || allSyncHC);
			if (showType) {
				addBound(typeBound);
				typeBound.setSelectedItem(lv.getApiObject().getType());
				addBound(syncModeBound);
				syncModeBound.setSelectedItem(lv.getApiObject().getSyncMode());
				addComponent(hcWarningLabel);
			}
			// When this control is not added, replicateActiveReplayBound stays null, and
			// setupEnables checks for that.
			if (showType || allAsynchronous)
				replicateActiveReplayBound = addBound(ScLiveVolume.ScLiveVolumeModifyMethod.gReplicateActiveReplay, lv.getApiObject().isReplicateActiveReplay());
			addBound(ScLiveVolume.ScLiveVolumeModifyMethod.gDedup, lv.getApiObject().isDedup());
			addComponent(CmlLabel.createSmallLabel(ClientCatalog.getMessage("REPL_DedupMessage")));
			addSection();
			if (allSameSc)
				addBound((RallarelApiAttribute) ScLiveVolume.ScLiveVolumeModifyMethod.gPrimaryQosNode, qosBound);
			// This also requires the destination to support tiered storage. Otherwise
			// replicateLowestTierBound stays null.
			if ((showType || allAsynchronous) && destService.getCapabilities().isTieredStorageSupported()) {
				replicateLowestTierBound = addBound(ScLiveVolume.ScLiveVolumeModifyMethod.gReplicateStorageToLowestTier, lv.getApiObject().isReplicateStorageToLowestTier());
				replicateLowestTierBound.getCheckBox().addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						setupEnables();
					}
				});
			}

			addSection(ClientCatalog.getMessage("REPL_LiveVolumeAttributes"));
			// The secondary QoS node is offered only when there is a single secondary Storage
			// Center to list nodes from.
			if (allSameSec)
				addBound((RallarelApiAttribute) ScLiveVolume.ScLiveVolumeModifyMethod.gSecondaryQosNode, destQosBound);

			autoSwapBound = addBound(ScLiveVolume.ScLiveVolumeCreateMethod.gAutomaticallySwapRoles, lv.getApiObject().isAutomaticallySwapRoles());
			minAmountSwapBound = new CmlApiStorageSizeBound(ScLiveVolume.ScLiveVolumeCreateMethod.gMinAmountBeforeSwap, lv.getApiObject().getMinAmountBeforeSwap(), new StorageSize.SizeType[] { StorageSize.StorageSizeType.Blocks, StorageSize.StorageSizeType.Bytes, StorageSize.StorageSizeType.TB, StorageSize.StorageSizeType.PB });
			addBound(minAmountSwapBound);

			minSecondarySwapBound = addBound(ScLiveVolume.ScLiveVolumeCreateMethod.gMinSecondaryPercentBeforeSwap, lv.getApiObject().getMinSecondaryPercentBeforeSwap());
			minTimeSwapBound = addBound(ScLiveVolume.ScLiveVolumeCreateMethod.gMinTimeAsPrimaryBeforeSwap, lv.getApiObject().getMinTimeAsPrimaryBeforeSwap());
			// The swap thresholds apply only with automatic swap. The listener fires only on later
			// clicks, so the initial state is set just below.
			autoSwapBound.getCheckBox().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					minAmountSwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
					minSecondarySwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
					minTimeSwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
				}
			});
			minAmountSwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
			minSecondarySwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
			minTimeSwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());

			// Source details and the primary QoS list are loaded only when all volumes share one
			// source. An error here ends setup.
			if (allSameSc) {
				sourceStorageCenter = StorageCentersManager.get().getScUi(lv.getApiObject().getScSerialNumber());
				if (sourceStorageCenter == null) {
					return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorSourceSCNotFound", Long.toString(lv.getApiObject().getScSerialNumber())));
				}

				CmlDialog.CmlDialogAnswer answer = updateSourceInformation();
				if (answer.isHasError())
					return answer;
				qosBound.getCombo().updateList(qosNodeList);
				qosBound.getCombo().setSelectedItem(lv.getApiObject().getPrimaryQosNode());
			}
			if (allSameSec) {
				CmlDialog.CmlDialogAnswer answer = updateDestQosInformation();
				if (answer.isHasError())
					return answer;
				// destQosNodeList is read only after updateDestQosInformation returned without
				// error. A null list would throw on size().
				ClientLoggingUtil.logMessage("Setup UI of Edit of Repliation [LiveVolume: " + lv.getApiObject() + "] [DestSN: " + ((StorageCenter) destStorageCenter.getApiObject()).getName() + "] [QosNode count: " + destQosNodeList.size() + "]");
				destQosBound.getCombo().updateList(destQosNodeList);
				destQosBound.getCombo().setSelectedItem(lv.getApiObject().getSecondaryQosNode());
			}

			// This runs once after every control exists, so the initial enabled and visible states
			// match the loaded type.
			setupEnables();

			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * This does nothing unless the type controls are shown. Sync forces
		 * replicate-active-replay on and lowest-tier off and locks both. Async unlocks them but
		 * does not restore earlier values.
		 */
		private void setupEnables() {
			if (showType) {
				boolean isTypeBoundAsync = typeBound.getSelected() == ReplicationTypeEnum.Asynchronous;
				boolean isTypeBoundSync = typeBound.getSelected() == ReplicationTypeEnum.Synchronous;
				hcWarningLabel.setVisible(isTypeBoundSync && syncModeBound.getSelected() == SyncReplicationModeEnum.HighConsistency);
				syncModeBound.setVisible(isTypeBoundSync);
				syncModeBound.setEnabled(isTypeBoundSync);
				if (replicateActiveReplayBound != null) {
					replicateActiveReplayBound.setEnabled(isTypeBoundAsync);
					if (isTypeBoundSync)
						replicateActiveReplayBound.setSelected(true);
				}
				if (replicateLowestTierBound != null) {
					replicateLowestTierBound.setEnabled(isTypeBoundAsync);
					if (isTypeBoundSync)
						replicateLowestTierBound.setSelected(false);
				}
			}
		}

		/**
		 * The thresholds are checked only with automatic swap. Allowed values are at least 2048
		 * blocks and at most 100 GB for the amount, at least 51 for the secondary percent, and at
		 * least 15 for the time. The first failing check returns an error before any volume is
		 * modified. The amount and percent checks also write the limit into method first.
		 */
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Make sure these valid.
			if (autoSwapBound.getCheckBox().isSelected()) {
				if(minAmountSwapBound.getStorageSizeControl().getStorageSize().getBlockSize() < 2048L) {
					method.setMinAmountBeforeSwap(new StorageSize(2048L));
					return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinAmountBeforeSwapFloor", ScLiveVolume.ScLiveVolumeCreateMethod.gMinAmountBeforeSwap.getUiString()));
				}
				if(minAmountSwapBound.getStorageSizeControl().getStorageSize().getBlockSize() > new StorageSize(100.0, StorageSize.StorageSizeType.GB).getBlockSize()) {
					method.setMinAmountBeforeSwap(new StorageSize(100.0, StorageSize.StorageSizeType.GB));
					return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinAmountBeforeSwapCeiling", ScLiveVolume.ScLiveVolumeCreateMethod.gMinAmountBeforeSwap.getUiString()));
				}
				if(minSecondarySwapBound.getNumberField().getValue() < 51)
				{
					method.setMinSecondaryPercentBeforeSwap(51L);
					return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinSecondarySwapFloor", ScLiveVolume.ScLiveVolumeCreateMethod.gMinSecondaryPercentBeforeSwap.getUiString()));
				}
				if(minTimeSwapBound.getNumberField().getValue() < 15)
				{
					return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinTimeSwapFloor", ScLiveVolume.ScLiveVolumeCreateMethod.gMinTimeAsPrimaryBeforeSwap.getUiString()));
				}
	        }
			// Choosing asynchronous sends SyncReplicationModeEnum.None so a previous sync mode is
			// not kept.
			if (showType && allowAdvancedSyncForLV && typeBound.getSelected() == ReplicationTypeEnum.Asynchronous)
				method.setSyncMode(SyncReplicationModeEnum.None);
			// One method object is reused and only the instance id changes, so every selected
			// volume receives identical settings. Each call is started asynchronously and handed
			// to handleAsyncTask.
			for (ScLiveVolumeUi liveVolume : liveVolumeList) {
				method.setInstanceId(liveVolume.getApiObject().getInstanceId());
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			}
			return CmlDialog.CmlDialogAnswer.okay();
		}

		private final ScLiveVolume.ScLiveVolumeModifyMethod method;

		private final CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> qosBound;
		private final CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> destQosBound;

		private final ScLiveVolumeUi lv;

		private final CmlApiEnumBound<ReplicationTypeEnum> typeBound;
		private final CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
		private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));

		private CmlApiBooleanBoundControl replicateActiveReplayBound, replicateLowestTierBound, autoSwapBound;
		private CmlApiStorageSizeBound minAmountSwapBound;
		private CmlApiIntBoundControl minSecondarySwapBound, minTimeSwapBound;

		private final CmlTablePanel<ScLiveVolume, ScLiveVolumeUi> table = new CmlTablePanel<ScLiveVolume, ScLiveVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(650, 150), true, false, false, false, ScLiveVolumeUi.getEditColumns());

		private boolean showType = false;

		private static final long serialVersionUID = 1646417791118863853L;
	}

	private class ConvertReplicationPanel extends CmlMethodDialogPanel {
		public ConvertReplicationPanel(ScReplication.ScReplicationConvertToLiveVolumeMethod method) {
			super(method, "Edit", null);
			this.method = method;
			// The list must not be empty, or get(0) throws. The first replication supplies the
			// starting values.
			firstReplication = replicationList.get(0);

			initControls();
		}

		private void setupEnables() {
			// Advanced mapping is shown only after a server has been chosen.
			advancedMappingButton.setVisible(server != null);
		}

		private final ScReplication.ScReplicationConvertToLiveVolumeMethod method;

		private CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> destQosBound;

		private final ScReplicationUi firstReplication;

		private final CmlTablePanel<ScReplication, ScReplicationUi> table = new CmlTablePanel<ScReplication, ScReplicationUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(650, 200), true, false, false, false, ScReplicationUi.getEditColumns());

		private CmlApiBooleanBoundControl autoSwapBound;
		private CmlApiStorageSizeBound minAmountSwapBound;
		private CmlApiIntBoundControl minSecondarySwapBound, minTimeSwapBound;
		private final CmlCheckBox saveRestorePoints = CmlCheckBox.create(ClientCatalog.getMessage("REPL_SaveReplicationRestorePoints"), true);

		private CmlLabel advancedMappingButton;
		private final CmlLabel selectedServerLabel = CmlLabel.createMessage("");
		private CmlLabel serverButton;
		private ScServerUi server = null, lastServer = null;
		private ScAdvancedMapping advancedMapping = null;
		private ScReplication managedRepl = null;
		private boolean allSamePrimarySc = true, allSameSecondarySc = true;

		private static final long serialVersionUID = 1646417791118863853L;
	}

	/**
	 * This is shared with the edit panel and stays null until the destination QoS nodes are
	 * loaded.
	 */
	private Collection<ScReplicationQosNodeUi> destQosNodeList = null;
}
