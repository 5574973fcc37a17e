package com.rallarel.client.replication.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.objects.storagecenter.ScLiveVolume.ScLiveVolumeCreateMethod;
import com.rallarel.api.objects.storagecenter.ScLiveVolume.ScLiveVolumeModifyMethod;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplication.ScReplicationConvertToLiveVolumeMethod;
import com.rallarel.api.objects.storagecenter.ScReplication.ScReplicationCreateMethod;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.api.types.StorageSize.SizeType;
import com.rallarel.api.types.StorageSize.StorageSizeType;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.mapping.ScAdvancedMappingDialog;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlFrontEndTransportComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.util.CmlUiUtil;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;

public class ScLiveVolumeDialog extends AbstractReplicationDialog {

	// Input fields
	private List<ScReplicationUi> replicationList;
	/**
	 * Stays null until setupUi loads the destination QoS nodes. It is read right after
	 * updateDestQosInformation returns without error.
	 */
	private Collection<ScReplicationQosNodeUi> destQosNodeList = null;
	
	private class ConvertReplicationPanel	extends 
	CmlMethodDialogPanel
	{
		private final ScReplicationConvertToLiveVolumeMethod method;
		private CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> destQosBound;
		private final ScReplicationUi firstReplication;
		private final CmlTablePanel<ScReplication, ScReplicationUi> table = new CmlTablePanel<ScReplication, ScReplicationUi>(CmlTableType.NORMAL, new Dimension( 650, 200), true, false, false, false, ScReplicationUi.getEditColumns());
		private CmlApiBooleanBoundControl autoSwapBound;
		private CmlApiStorageSizeBound minAmountSwapBound;
		private CmlApiIntBoundControl minSecondarySwapBound;
		private CmlApiIntBoundControl minTimeSwapBound;
		private final CmlCheckBox saveRestorePoints = CmlCheckBox.create(ClientCatalog.getMessage("REPL_SaveReplicationRestorePoints"), true);
		private CmlLabel advancedMappingButton;
		private final CmlLabel selectedServerLabel = CmlLabel.createMessage( "");
		private CmlLabel serverButton;
		private ScServerUi server = null;
		private ScServerUi lastServer = null;
		private ScAdvancedMapping advancedMapping = null;
		private ScReplication managedRepl=null;
		private boolean allSamePrimarySc=true;
		private boolean allSameSecondarySc=true;
		
		
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			try
			{
				// The first replication sets the reference source and destination SCs, the
				// services and the base volume name that every other replication is compared
				// against.
				long destSn = this.firstReplication.getApiObject().getDestinationScSerialNumber();
				long srcSn = this.firstReplication.getApiObject().getScSerialNumber();
			
				ScLiveVolumeDialog.this.destService = StorageCentersManager.get().getScService(destSn);
				ScLiveVolumeDialog.this.service =StorageCentersManager.get().getScService(this.firstReplication.getApiObject().getScSerialNumber());
				ScLiveVolumeDialog.this.baseVolumeName = ((ScVolume) this.firstReplication.getApiObject().getSourceVolume().getApiObject(ConnectionManager.getService())).getName();
				// Advanced sync for live volumes depends on both the source and destination SC of
				// the first replication.
				ScLiveVolumeDialog.this.allowAdvancedSyncForLV=isAdvancedSyncAllowedForLV(StorageCentersManager.get().getScUi(this.firstReplication.getApiObject().getScSerialNumber()), StorageCentersManager.get().getScUi(this.firstReplication.getApiObject().getDestinationScSerialNumber()));
				
				
				// Every replication is checked against the first one's source and destination SC.
				// A mismatch stops the loop, and the error is reported after it. A destination
				// mismatch is seen first, so at most one of the two flags ends up false.
				for(ScReplicationUi repl : replicationList){
					if(repl.getApiObject().getDestinationScSerialNumber()!=destSn){
						this.allSameSecondarySc=false;
						break;
					}	
					if(repl.getApiObject().getScSerialNumber()!=srcSn){
						this.allSamePrimarySc=false;
						break;
					}	
					ScVolume sourceVol=(ScVolume) repl.getApiObject().getSourceVolume().getApiObject(ConnectionManager.getService());
					ScVolume destVol=(ScVolume) repl.getApiObject().getDestinationVolume().getApiObject(ConnectionManager.getService());
		
					if (sourceVol.isCmmDestination() || sourceVol.isCmmSource() || destVol.isCmmDestination() || destVol.isCmmSource()){
						return CmlDialogAnswer.errorId("REPL_ErrorReplConvertToLVSourceOrDestVolHasCMM", ClientCatalog.getCatalog());
					}
					// A source volume that is itself a replication destination cannot be
					// converted.
					if (sourceVol.isReplicationDestination()){
						return CmlDialogAnswer.errorId("REPL_ErrorReplConvertToLVVolHasAdditionalRepls", ClientCatalog.getCatalog());
					}
					ScReplication[] sourceVolRepls = sourceVol.getReplicationSourceList(ConnectionManager.getService());
					ScReplication[] destVolRepls = destVol.getReplicationSourceList(ConnectionManager.getService());
					// This counts replications in which either volume is the source. The lookup
					// below skips the entry with this replication's index, so the count includes
					// the one being converted. A value of 1 means it is the only one.
					int totalReplications=sourceVolRepls.length+destVolRepls.length;
					// Without advanced sync, the converted replication must be the only one on
					// either volume.
					if (!ScLiveVolumeDialog.this.allowAdvancedSyncForLV && (totalReplications > 1)){
						return CmlDialogAnswer.errorId("REPL_ErrorReplConvertToLVVolHasAdditionalRepls", ClientCatalog.getCatalog());
					}
					// The destination volume must not replicate on its own.
					if (destVolRepls.length >0){
						return CmlDialogAnswer.errorId("REPL_ErrorUnsupportedLVTopology", ClientCatalog.getCatalog());
					}
					// With advanced sync, at most one additional (managed) replication is allowed.
					if(ScLiveVolumeDialog.this.allowAdvancedSyncForLV){
						// With advanced sync, a total of 2 means exactly one other replication,
						// which becomes the managed replication. Anything above 2 is rejected.
						if (totalReplications > 2){
							return CmlDialogAnswer.errorId("REPL_ErrorReplConvertToLVVolHasAdditionalRepls", ClientCatalog.getCatalog());
						}
						if(totalReplications==2){
							ScReplication currentManagedReplication=null;
							boolean followPrimary=true;
							//Determine what the current managed replication is.
							if (destVolRepls.length <=0){
								// Takes the first source-volume replication whose index differs
								// from the one being converted.
								for (ScReplication sourceVolRepl: sourceVolRepls){
									if (sourceVolRepl.getIndex() != repl.getApiObject().getIndex()){
										currentManagedReplication=sourceVolRepl;
										break;
									}
								}
								followPrimary=true;
							}else{
								currentManagedReplication=destVolRepls[0];
								followPrimary=false;
							}
							// Null here means the total counted 2 but every source-volume entry
							// had this replication's index.
							if (currentManagedReplication == null){
								return CmlDialogAnswer.errorId("REPL_ErrorUnableToFindAdditionalRepl", ClientCatalog.getCatalog());
							}else {
								//if this replication is only being done to 1 live volume.
								if(ScLiveVolumeDialog.this.replicationList.size()==1){
									this.managedRepl=currentManagedReplication;
								}
								//lxr may not be allowed to this storagecenter.
								StorageCenterUi primSc = StorageCentersManager.get().getScUi(currentManagedReplication.getScSerialNumber());
								StorageCenterUi secSc = StorageCentersManager.get().getScUi(currentManagedReplication.getDestinationScSerialNumber());
								// The managed replication's destination SC must be known and
								// connected before isLXRAllowed can be asked about it.
								if (secSc==null || !((StorageCenter)secSc.getApiObject()).isConnected()){
									return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ManagedReplDestSCNotConnected", Long.toString(currentManagedReplication.getDestinationScSerialNumber())));
								}
								boolean allowAdvancedSyncForLVThirdNode=isLXRAllowed(primSc, secSc);
								if (!allowAdvancedSyncForLVThirdNode){
									return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ManagedReplDestSCMustBe65", Long.toString(currentManagedReplication.getDestinationScSerialNumber())));
								}
								ReplicationTypeEnum liveVolumeReplType=repl.getApiObject().getType();
								ReplicationTypeEnum managedReplicationReplType=currentManagedReplication.getType();
								//A SYNC managedRepl must follow the primary of the LiveVolume, and the liveVolumeRepl must then be ASYNC.
								if (managedReplicationReplType == ReplicationTypeEnum.Synchronous 
										&&(!followPrimary || liveVolumeReplType== ReplicationTypeEnum.Synchronous)){
									return CmlDialogAnswer.errorId("REPL_ErrorUnsupportedLVTopology", ClientCatalog.getCatalog());
								}
							}
						}
					}
				}
		
				// The primary SC check runs before the secondary SC check.
				if(!this.allSamePrimarySc){
					return CmlDialogAnswer.errorId("REPL_ErrorReplConvertToLVNotSameSourceSC", ClientCatalog.getCatalog());
				}
				if(!this.allSameSecondarySc){
					return CmlDialogAnswer.errorId("REPL_ErrorReplConvertToLVNotSameDestSC", ClientCatalog.getCatalog());
				}

			}
			catch (RallarelApiMethodException e)
			{
				// Any API failure during validation shows the exception and aborts setup with a
				// generic error.
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			// The table and the controls are only built once every replication has passed
			// validation.
			table.updateTable(replicationList);
			addComponent(table);
			
			
			// server
			this.serverButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter()
					{
						@Override
						public void mouseReleased(MouseEvent e)
						{
							// The previous server is kept so that an advanced mapping made for it
							// is dropped when the server changes or is cleared.
							ConvertReplicationPanel.this.lastServer = ConvertReplicationPanel.this.server;
							ConvertReplicationPanel.this.server = selectServer(ConvertReplicationPanel.this.server, (StorageCenter)ScLiveVolumeDialog.this.destStorageCenter.getApiObject(), ConvertReplicationPanel.this.selectedServerLabel);
							// Advanced mapping needs a server, so its button is only visible while
							// one is selected.
							ConvertReplicationPanel.this.advancedMappingButton.setVisible(ConvertReplicationPanel.this.server != null);
							if ((ConvertReplicationPanel.this.server == null) || (!ConvertReplicationPanel.this.server.equals(ConvertReplicationPanel.this.lastServer)))
							{
								ConvertReplicationPanel.this.advancedMapping = null;
							}
							setupEnables();
							
							
						}
					});
			addSection(ClientCatalog.getMessage("REPL_DestinationVolumeAttributes"));
			addComponentAsBound(ClientCatalog.getMessage("SC_Server"), this.selectedServerLabel, this.serverButton);

			// The advanced mapping row is only added when both the source and destination SC user
			// preferences allow it. advancedMappingButton comes from initControls, which must run
			// before setupUi.
			if ((ScLiveVolumeDialog.this.service.getScUserPreferences().isAllowAdvancedMapping()) && (ScLiveVolumeDialog.this.destService.getScUserPreferences().isAllowAdvancedMapping()))
			{
				addComponentAsBound("", CmlLabel.createMessage(""), this.advancedMappingButton);
			}
			
			
			addSection(ClientCatalog.getMessage("REPL_LiveVolumeAttributes"));
			if(this.allSameSecondarySc){
				this.addBound((RallarelApiAttribute) ScLiveVolumeModifyMethod.gSecondaryQosNode, destQosBound);
			}
			autoSwapBound=addBound(ScReplicationConvertToLiveVolumeMethod.gAutomaticallySwapRoles, false);
			// The default is 1024 KB. runApiMethod enforces a floor of 2048 blocks and a ceiling
			// of 100 GB, both compared in blocks.
			minAmountSwapBound = new CmlApiStorageSizeBound(ScReplicationConvertToLiveVolumeMethod.gMinAmountBeforeSwap,
					new StorageSize(1024.0, StorageSizeType.KB),
					new SizeType[]{StorageSizeType.Blocks,  StorageSizeType.Bytes, StorageSizeType.TB,StorageSizeType.PB});
			addBound(minAmountSwapBound);
			// The defaults are 60 percent and 30. runApiMethod rejects values below 51 and below
			// 15 respectively.
			minSecondarySwapBound=addBound(ScReplicationConvertToLiveVolumeMethod.gMinSecondaryPercentBeforeSwap, 60L);
			minTimeSwapBound=addBound(ScReplicationConvertToLiveVolumeMethod.gMinTimeAsPrimaryBeforeSwap, 30L);
			autoSwapBound.getCheckBox().addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					minAmountSwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
					minSecondarySwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
					minTimeSwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
				}
			});
			// The listener only reacts to later clicks, so the initial enabled state is set here
			// to match the checkbox.
			minAmountSwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
			minSecondarySwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
			minTimeSwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
			//If all replications share one destination SC, update the destination SC objects.
			if(this.allSameSecondarySc){
				// The destination SC is re-read, and destService is replaced with the service for
				// that SC. This overrides the value set at the start of setupUi.
				ScLiveVolumeDialog.this.destStorageCenter = StorageCentersManager.get().getScUi(this.firstReplication.getApiObject().getDestinationScSerialNumber());
				if (ScLiveVolumeDialog.this.destStorageCenter == null )
				{
					return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorDestSCNotFound", Long.toString(this.firstReplication.getApiObject().getDestinationScSerialNumber())));
				}
				ClientLoggingUtil.logMessage("Setup UI of Edit of Repliation [LiveVolume: "+this.firstReplication.getApiObject()+"] [DestSN: "+(((StorageCenter)ScLiveVolumeDialog.this.destStorageCenter.getApiObject()).getName())+"]");
				ScLiveVolumeDialog.this.destService = StorageCentersManager.get().getScService(((StorageCenter)ScLiveVolumeDialog.this.destStorageCenter.getApiObject()).getScSerialNumber());
				// A failed QoS lookup aborts setup before the QoS combo is filled from
				// destQosNodeList.
				CmlDialogAnswer answer=updateDestQosInformation();
				if(answer.isHasError()){
					return answer;
				}
				this.destQosBound.getCombo().updateList(destQosNodeList);
				ClientLoggingUtil.logMessage("Got QoS Nodes from Destination Storage Center [Count: "+destQosNodeList.size()+"]");
			}
			if (ScLiveVolumeDialog.this.allowAdvancedSyncForLV)
			{
				if ((ScLiveVolumeDialog.this.replicationList.size() == 1) && (this.managedRepl!=null)){
					addSection(ClientCatalog.getMessage("REPL_ManagedReplications"));
					StorageCenterUi soruceSc = StorageCentersManager.get().getScUi(managedRepl.getScSerialNumber());
					StorageCenterUi destSc = StorageCentersManager.get().getScUi(managedRepl.getDestinationScSerialNumber());
					addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_AdditionalReplFoundMessage", ((StorageCenter)soruceSc.getApiObject()).getName(), ((StorageCenter)destSc.getApiObject()).getName())));
					addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_AdditionalReplDeleteMessage")));
				}else if (ScLiveVolumeDialog.this.replicationList.size() >1){
					addSection(ClientCatalog.getMessage("REPL_ManagedReplications"));
					addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_AdditionalReplMaybeFoundMessage")));
				}
			}
			addSection();
			addComponent(this.saveRestorePoints);
			setupEnables();

			return CmlDialogAnswer.okay();
		}

		private void initControls() {
			// The QoS combo starts without entries and is filled in setupUi once the destination
			// QoS nodes are loaded.
			this.destQosBound=new CmlApiInstanceBoundControl(ScLiveVolumeModifyMethod.gSecondaryQosNode, CmlApiObjectComboBox.createComboBox(((ScReplicationQosNodeUi[]) null)), null, true);
			this.advancedMappingButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AdvancedMapping"), new MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent e)
				{
					// The previous server is passed along with the current one, together with any
					// mapping already made.
					ConvertReplicationPanel.this.advancedMapping = ScAdvancedMappingDialog.setAdvancedMapping(ConvertReplicationPanel.this.advancedMapping, null, ConvertReplicationPanel.this.server, ConvertReplicationPanel.this.lastServer, false, ScLiveVolumeDialog.this.destService, true, false);
				}
			});
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)	throws RallarelApiMethodException
		{
			if(autoSwapBound.getCheckBox().isSelected()){
				// These limits are only checked while automatic swap is selected. The checks run
				// in order and only the first failure is reported.
				if (this.minAmountSwapBound.getStorageSizeControl().getStorageSize().getBlockSize() < 2048L){
					return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinAmountBeforeSwapFloor", ScLiveVolumeCreateMethod.gMinAmountBeforeSwap.getUiString()));
				}else if (this.minAmountSwapBound.getStorageSizeControl().getStorageSize().getBlockSize() > (new StorageSize(100.0, StorageSizeType.GB)).getBlockSize()){
					return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinAmountBeforeSwapCeiling", ScLiveVolumeCreateMethod.gMinAmountBeforeSwap.getUiString()));
				}else if ((this.minSecondarySwapBound.getNumberField().getValue() < 51)){
					return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinSecondarySwapFloor", ScLiveVolumeCreateMethod.gMinSecondaryPercentBeforeSwap.getUiString()));
				}else if ((this.minTimeSwapBound.getNumberField().getValue() < 15 )){
					return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinTimeSwapFloor", ScLiveVolumeCreateMethod.gMinTimeAsPrimaryBeforeSwap.getUiString()) );
				}
			}
			
			// The server and advanced mapping are set once on the shared method object and apply
			// to every replication converted below.
			if (this.server != null)
			{
				this.method.setSecondaryServer(this.server.getApiObject());
				if (this.advancedMapping != null)
				{
					this.method.setSecondaryAdvancedMapping(this.advancedMapping);
				}
			}
			// The same method object is reused for each replication. Only the instance id and the
			// minimum time change per iteration, and each conversion is started as its own async
			// task in list order.
			for(ScReplicationUi repl : replicationList){
				method.setInstanceId(repl.getApiObject().getInstanceId());
				method.setMinTimeAsPrimaryBeforeSwap(this.minTimeSwapBound.getNumberField().getValue());
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			}
			// Restore points are saved only after every conversion has been started.
			if (this.saveRestorePoints.isSelected()){
				SaveRestorePointDialog.saveRestorePoints();
			}
			return CmlDialogAnswer.okay();
		}

	}
	
	
	
	private class LiveVolumeAttributePanel
	extends
	CmlMethodDialogPanel implements CmlWizardListener
	{
		private static final long serialVersionUID = 6861665345104635322L;
		
		private final ScLiveVolumeCreateMethod method;
		private ScReplicationCreateMethod replCreateMethod;
		private ScVolumeConfiguration config = null;
		private final boolean runMethod;
		private final boolean newCreate;

		private CmlApiBooleanBoundControl autoSwapBound;
		private CmlApiBooleanBoundControl dedupeBound;
		private CmlApiEnumBound<ReplicationTypeEnum> typeBound;
		private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
		private CmlCheckBox managedReplChBox;
		
		private CmlLabel destReplLabel;
		private CmlLabel destEditReplBtn;
		private CmlLabel destSetReplBtn;
		private CmlApiBooleanBoundControl activeReplayBound;
		private CmlApiStorageSizeBound minAmountSwapBound;
		private CmlApiIntBoundControl minSecondarySwapBound;
		private CmlApiIntBoundControl minTimeSwapBound;
		private CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> qosBound;
		private CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> destQosBound;
		private CmlFrontEndTransportComboBox transportComboBox;

		
	}

}
