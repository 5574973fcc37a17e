package com.rallarel.client.storagecenter.dialogs.portablevolume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScPortableVolume;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeDisk;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeNode;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.replication.dialogs.AbstractReplicationDialog;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScRemoteStorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Wizard panel that turns the destination choices into create methods for a portable volume node
 * and for each replicated volume.
 */
public class ReplicationBaselineWizard extends CmlWizardDialogPanel {

	// Enum for front end connectivity
	
	private enum FrontEndConnectivity {
		NONE,
		ISCSI_ONLY,
		FIBRECHANNEL_ONLY,
		BOTHISCSI_AND_FIBRECHANNEL
	}

	
	private StorageCenterService service; //Source Storage Center service
	protected StorageCenterUi sourceStorageCenter;
	private ScPortableVolumeNode portableVolumeNode;
	private StorageCenterUi destinationStorageCenter;
	private ScUserPreferences destinationUserPreferences;
	private ScStorageTypeUi destinationDefaultStorageType;
	private ScStorageProfile destinationDefaultStorageProfile;
	private final CmlCheckBox encryptDataChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_UseEncryption"), false);
	private final CmlTextField securityKeyField = CmlTextField.createFiltered("", 30, false, 128, new char[] {'<','>','/','\\','&'} );
	
	private Collection<ScPortableVolumeDiskUi> selectedPortableVolumeDisks;
	private final CmlCheckBox copyhistoryChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_CopyReplayHistory"), true);
	private CmlApiEnumBound<ReplicationTypeEnum> typeBound;
	private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
	private CmlCheckBox maintainActiveChBox;
	private CmlCheckBox deduplicationChBox;
	private CmlComboBox qosComboBox;
	private Collection<ScReplicationQosNodeUi> qosNodeList = null;
	private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeComboBox;
	private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox = null;
	private Collection<ScStorageTypeUi> destinationStorageTypeList = null;
	private Collection<ScStorageProfileUi> destinationStorageProfileList = null;
	private CmlTextField destVolTextField;
	private CmlCheckBox addSpaceBetweenDestVol;
	private CmlCheckBox volumeFolderPathChBox;
	private ScVolumeFolderUi volFolderToUse;
	
	private ScPortableVolume.ScPortableVolumeCreateMethod populatePortableVolumeCreateMethod(ScVolume scVolume){
		// A QoS node must be selected before this is called, because its API object is passed
		// straight into the create method.
		ScReplicationQosNodeUi qosNodeUi = (ScReplicationQosNodeUi) qosComboBox.getSelectedItem();
		ScPortableVolume.ScPortableVolumeCreateMethod method = ScPortableVolume.getCreateMethod(ConnectionManager.getService(),(StorageCenter) destinationStorageCenter.getApiObject(), portableVolumeNode, qosNodeUi.getApiObject(), scVolume, (StorageCenter) sourceStorageCenter.getApiObject());
		// The chosen type and sync mode are used only when both bound selectors exist. Otherwise
		// the type is forced to Asynchronous and no sync mode is set.
		if (typeBound != null && syncModeBound != null) {
			method.setReplicationType((ReplicationTypeEnum) typeBound.getSelected());
			method.setSyncMode((SyncReplicationModeEnum) syncModeBound.getSelected());
		} else {
			method.setReplicationType(ReplicationTypeEnum.Asynchronous);
		}
		
		method.setReplicateActiveReplay(maintainActiveChBox.isSelected());
		method.setDeduplication(deduplicationChBox.isSelected());
		method.setCopyReplayHistory(copyhistoryChBox.isSelected());
		ScVolumeCreateAttributes destVolCreateAttrs = new ScVolumeCreateAttributes();
		destVolCreateAttrs.setStorageType(((ScStorageTypeUi)storageTypeComboBox.getSelectedItem()).getApiObject());
		destVolCreateAttrs.setStorageProfile(((ScStorageProfileUi)storageProfileComboBox.getSelectedItem()).getApiObject());
		destVolCreateAttrs.setCreateSourceVolumeFolderPath(volumeFolderPathChBox.isSelected());
		// The prefix is trimmed, then one space is added only when the checkbox is ticked. "DR"
		// with the box ticked and source "Vol1" gives "DR Vol1"; with it clear, "DRVol1".
		String prefix = destVolTextField.getText().trim() + (addSpaceBetweenDestVol.isSelected() ? " " : "");
		String destVolName = prefix + scVolume.getName();
		// The cut applies only when the API reports a positive maximum; zero or a negative maximum
		// means no limit, and the name is sent whole. The prefix is kept and the end of the source
		// name is dropped. With a maximum of 64, a prefix of "Repl " (5 chars) and a 62-char
		// source name make 67 chars, which are cut to the first 64.
		if (destVolName.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
			destVolName = destVolName.substring(0,(int) ScVolumeCreateAttributes.gName.getMax());
		}
		destVolCreateAttrs.setName(destVolName);
		// Ticking the source-path option reuses the source volume's own folder. Otherwise the
		// folder picked in the wizard is used, and with none picked no folder is set.
		if(volumeFolderPathChBox.isSelected()) destVolCreateAttrs.setVolumeFolder(scVolume.getVolumeFolder());
		else if (!volumeFolderPathChBox.isSelected() && volFolderToUse != null) destVolCreateAttrs.setVolumeFolder(volFolderToUse.getApiObject());
		ScUserPreferences prefs = destinationUserPreferences;
		// Without destination preferences, read and write cache both default to enabled.
		if (prefs != null) {
			destVolCreateAttrs.setReadCache(prefs.isReadCacheEnabled());
			destVolCreateAttrs.setWriteCache(prefs.isWriteCacheEnabled());
		} else {
			destVolCreateAttrs.setReadCache(true);
			destVolCreateAttrs.setWriteCache(true);
		}
		method.setDestinationVolumeAttributes(destVolCreateAttrs);
		
		
		return method;
	}
	
	/**
	 * The encryption checkbox and key field are read at call time, so this must run after the user
	 * has finished with them.
	 */
	private ScPortableVolumeNode.ScPortableVolumeNodeCreateMethod populatePortableVolumeNodeCreateMethod(ScPortableVolumeDisk[] selectedPortableVolumeDisks){
		
		ScPortableVolumeNode.ScPortableVolumeNodeCreateMethod method = ScPortableVolumeNode.getCreateMethod(ConnectionManager.getService(),(StorageCenter) destinationStorageCenter.getApiObject(), selectedPortableVolumeDisks, (StorageCenter) sourceStorageCenter.getApiObject());
		
		// The key is trimmed and sent only when encryption is ticked; with encryption off, no key
		// is set at all.
		if(encryptDataChBox.isSelected()){
			method.setEncryptionEnabled(true);
			method.setEncryptionSecurityKey(securityKeyField.getText().trim());
		}else{
			method.setEncryptionEnabled(false);
		}
		
		return method;
	}
	
	/**
	 * Checks both source and destination storage center remote servers for their Connectivity and Health Status. If either Health or Status
	 * is down we return the appropriate warning message.
	 * 
	 * @return message composed of all warnings to show, in English and in the local language.
	 */
	
	protected CmlMessage checkSourceAndDestinationRemoteStorageCenterAvailability() {
		// Both builders receive the same warnings in the same order, the local text in one and the
		// English text in the other. A blank line ("\r\n\r\n") goes before every warning except
		// the first.
		StringBuilder localRetVal = new StringBuilder();
		StringBuilder englishRetVal = new StringBuilder();
		
		// If either source or destination are null just return the empty messages
		
		if(sourceStorageCenter == null || destinationStorageCenter == null){
			// With either center unset, both texts are empty.
			return new CmlMessage(englishRetVal.toString(),localRetVal.toString());
		}else{
			ClientLoggingUtil.logMessage("Checking Source & Destination Availability for Replication/Live Volume [Source: " + sourceStorageCenter + "] [Dest: " + destinationStorageCenter + "]");
			// get the remote server objects from source and destination Storage Center
			// The destination remote storage center object gotten from the source storage center and vice versa
			StorageCenterService destService = StorageCentersManager.get().getScService(((StorageCenter) destinationStorageCenter.getApiObject()).getScSerialNumber());
			StorageCenterService service = StorageCentersManager.get().getScService(((StorageCenter) sourceStorageCenter.getApiObject()).getScSerialNumber());
			ScRemoteStorageCenterUi destRemoteStorageCenterServer = service.getScRemoteStorageCenter(((StorageCenter) destinationStorageCenter.getApiObject()).getSerialNumber());
			ScRemoteStorageCenterUi sourceOnRemoteStorageCenterServer = destService.getScRemoteStorageCenter(((StorageCenter) sourceStorageCenter.getApiObject()).getSerialNumber());
			ClientLoggingUtil.logMessage("\t\tGet Remote Storage Centers [SourceOnDest: " + sourceOnRemoteStorageCenterServer + "] [DestOnSource: " + destRemoteStorageCenterServer + "]");
			// We should always be able to get the Source Storage Center Info from the remote destination but just in case we do the following check
			if(sourceOnRemoteStorageCenterServer != null){
				ClientLoggingUtil.logMessage("\t\t\tCheck Statuses [SourceOnDest Status: " + sourceOnRemoteStorageCenterServer.getApiObject().getStatus() + "] [SourceOnDest Connectivity: " + sourceOnRemoteStorageCenterServer.getApiObject().getConnectivity() + "]");
				// Status Down takes precedence over connectivity Down, so each direction adds at
				// most one warning and the message holds two at most.
				if(sourceOnRemoteStorageCenterServer.getApiObject().getStatus() == StatusEnum.Down){
					localRetVal.append(((localRetVal.toString().length() > 0)?"\r\n\r\n":"") + ClientCatalog.getMessage("SC_RemoteStorageCenterDown", (Object)sourceStorageCenter, destinationStorageCenter));
					englishRetVal.append(((englishRetVal.toString().length() > 0)?"\r\n\r\n":"") + ClientCatalog.getMessage(Locale.ENGLISH, "SC_RemoteStorageCenterDown", (Object)sourceStorageCenter, destinationStorageCenter));
					
				}else if(sourceOnRemoteStorageCenterServer.getApiObject().getConnectivity() == ConnectivityEnum.Down){
					localRetVal.append(((localRetVal.toString().length() > 0)?"\r\n\r\n":"") + ClientCatalog.getMessage("SC_RemoteStorageCenterConnectivityDown", (Object)sourceStorageCenter, destinationStorageCenter));
					englishRetVal.append(((englishRetVal.toString().length() > 0)?"\r\n\r\n":"") + ClientCatalog.getMessage(Locale.ENGLISH, "SC_RemoteStorageCenterConnectivityDown", (Object)sourceStorageCenter, destinationStorageCenter));
				}
			}
			
			// We should always be able to get the Destination Storage Center Info from the remote source but just in case we do the following check
			if(destRemoteStorageCenterServer != null){
				ClientLoggingUtil.logMessage("\t\t\tCheck Statuses [DestOnSource Status: " + destRemoteStorageCenterServer.getApiObject().getStatus() + "] [DestOnSource Connectivity: " + destRemoteStorageCenterServer.getApiObject().getConnectivity() + "]");
				if(destRemoteStorageCenterServer.getApiObject().getStatus() == StatusEnum.Down){
					localRetVal.append(((localRetVal.toString().length() > 0)?"\r\n\r\n":"") + ClientCatalog.getMessage("SC_RemoteStorageCenterDown", (Object)destinationStorageCenter, sourceStorageCenter));
					englishRetVal.append(((englishRetVal.toString().length() > 0)?"\r\n\r\n":"") + ClientCatalog.getMessage(Locale.ENGLISH, "SC_RemoteStorageCenterDown", (Object)destinationStorageCenter, sourceStorageCenter));
				}else if(destRemoteStorageCenterServer.getApiObject().getConnectivity() == ConnectivityEnum.Down){
					localRetVal.append(((localRetVal.toString().length() > 0)?"\r\n\r\n":"") + ClientCatalog.getMessage("SC_RemoteStorageCenterConnectivityDown", (Object)destinationStorageCenter, sourceStorageCenter));
					englishRetVal.append(((englishRetVal.toString().length() > 0)?"\r\n\r\n":"") + ClientCatalog.getMessage(Locale.ENGLISH, "SC_RemoteStorageCenterConnectivityDown", (Object)destinationStorageCenter, sourceStorageCenter));
				}
			}
		}
		
		return new CmlMessage(englishRetVal.toString(), localRetVal.toString());
	}

	
	/**
	 * Returns NONE when either center is unset, either remote object is missing, either side is
	 * down, or no transport type is shared.
	 */
	private FrontEndConnectivity getSourceAndDestinationConnectivity() {
		FrontEndConnectivity retVal = FrontEndConnectivity.NONE;
		
		List<FrontEndTransportTypeEnum> transportTypes = new ArrayList<FrontEndTransportTypeEnum>();
		
		// If either source or destination are null no transport types are collected
		
		if(sourceStorageCenter != null && destinationStorageCenter != null){
			// get the remote server objects from source and destination Storage Center
			// The destination remote storage center object gotten from the source storage center and vice versa
			ScRemoteStorageCenterUi destRemoteStorageCenterServer = service.getScRemoteStorageCenter(((StorageCenter) destinationStorageCenter.getApiObject()).getSerialNumber());
			StorageCenterService destService = StorageCentersManager.get().getScService(((StorageCenter) destinationStorageCenter.getApiObject()).getSerialNumber());
			ScRemoteStorageCenterUi sourceOnRemoteStorageCenterServer = destService.getScRemoteStorageCenter(((StorageCenter) sourceStorageCenter.getApiObject()).getSerialNumber());
			
			
		
			if(destRemoteStorageCenterServer != null && sourceOnRemoteStorageCenterServer != null){
				
				// If there is no status and/or connectivity issues we will try to check the front end connectivity, if either fails we will abort...
				
				if(sourceOnRemoteStorageCenterServer.getApiObject().getStatus() == StatusEnum.Down || destRemoteStorageCenterServer.getApiObject().getStatus() == StatusEnum.Down || sourceOnRemoteStorageCenterServer.getApiObject().getConnectivity() == ConnectivityEnum.Down || destRemoteStorageCenterServer.getApiObject().getConnectivity() == ConnectivityEnum.Down){
					// Do not get the front end connectivity in this case, just return none
				}else{
					// We want to check if either one of the storage centers have either fibre, iSCSI or both marked against them for their current configuration
					// We have to grab the front end from the remote storage center from when the port is marked and check against its twin to make sure it is marked as well
					
					FrontEndTransportTypeEnum[] sourceToDestPorts = destRemoteStorageCenterServer.getApiObject().getPortType();
					FrontEndTransportTypeEnum[] destToSourcePorts = sourceOnRemoteStorageCenterServer.getApiObject().getPortType();
				
					// A transport type counts only when it appears in both directions' port lists.
					// The break stops at the first match, so repeats in the destination-to-source
					// list add it only once per source entry. Source [FC, iSCSI] against
					// destination [iSCSI] yields only the iSCSI entry, so the result is
					// ISCSI_ONLY.
					for(FrontEndTransportTypeEnum sourceToDestTransport : sourceToDestPorts){
						for(FrontEndTransportTypeEnum destToSourceTransport : destToSourcePorts){
							if(sourceToDestTransport.getValue() == destToSourceTransport.getValue()){
								//check second port to make sure it has the same transport type marked against it
								transportTypes.add(FrontEndTransportTypeEnum.getEnum(sourceToDestTransport.getValue()));
								break;
							}
						}
					}
				}
			}
		}
		
		
		boolean iScsiFound = false;
		boolean fcFound = false;
		
		for (FrontEndTransportTypeEnum frontEndTransportTypeEnum : transportTypes)
		{
			// Only values 2 and 4 set a flag; any other transport value is ignored and cannot
			// change the result.
			switch(frontEndTransportTypeEnum.getValue()){
			case 2 :
				fcFound = true;
				break;
			case 4 : 
				iScsiFound = true;
				break;
			}
		}
		
		if(iScsiFound == true && fcFound == true){
			retVal = FrontEndConnectivity.BOTHISCSI_AND_FIBRECHANNEL;
		}
		else if(iScsiFound){
			retVal = FrontEndConnectivity.ISCSI_ONLY;
		}
		else if(fcFound){
			retVal = FrontEndConnectivity.FIBRECHANNEL_ONLY;
		}
		
		return retVal;
	}
	
	
	/**
	 * The log line dereferences both centers and the volume list, so all three must be non-null.
	 */
	private boolean isAdvancedSyncAllowed(Collection<ScVolumeUi> volumeList) {
		boolean allowed = AbstractReplicationDialog.isAdvancedSyncAllowedStatic(sourceStorageCenter, destinationStorageCenter, volumeList);
		ClientLoggingUtil.logMessage("Is Advanced Sync Allowed [SourceSC: " + ((StorageCenter) sourceStorageCenter.getApiObject()).getName() + "(" + ((StorageCenter) sourceStorageCenter.getApiObject()).getVersion() + ")][DestSC: " + ((StorageCenter) destinationStorageCenter.getApiObject()).getName() + "(" + ((StorageCenter) destinationStorageCenter.getApiObject()).getVersion() + ")][VolumeList Size: " + volumeList.size() + "][Allowed: " + allowed + "]");
		return allowed;
	}
	
	/**
	 * Returns null when the center is null or the manager has no service for its serial number.
	 */
	private ScUserPreferences getScUserPreferences(StorageCenterUi storageCenter) {
		ScUserPreferences retVal = null;
		if (storageCenter != null) {
			StorageCenterService scService = StorageCentersManager.get().getScService(((StorageCenter)storageCenter.getApiObject()).getScSerialNumber());
			if (scService != null) {
				retVal = scService.getScUserPreferences(true);
			}
		}
		return retVal;
	}
	
	/**
	 * The parameter hides the field of the same name. The default type and profile are overwritten
	 * only when preferences were found, so values from an earlier destination remain otherwise.
	 */
	private void updateDestinationScUserPreferencesLocals(StorageCenterUi destinationStorageCenter) {
		if (destinationStorageCenter != null) {
			destinationUserPreferences = getScUserPreferences(destinationStorageCenter);
			if (destinationUserPreferences != null) {
				try {
					// The type is looked up again by index through the destination service, so the
					// default is the UI wrapper that the storage type list holds.
					if (destinationUserPreferences.getStorageType() != null) destinationDefaultStorageType = destinationStorageCenter.getService().getScStorageType(((ScStorageType)destinationUserPreferences.getStorageType().getApiObject(ConnectionManager.getService())).getIndex());
					if (destinationUserPreferences.getStorageProfile() != null) destinationDefaultStorageProfile = (ScStorageProfile) destinationUserPreferences.getStorageProfile().getApiObject(ConnectionManager.getService());
				} catch (RallarelApiMethodException e) {
					// An API failure here is shown to the user and not rethrown. If the profile
					// lookup fails, the storage type set just before it stays.
					CmlUiUtil.showExceptionDialog(e);
				}
			}
		}
	}
	
	/**
	 * Shows the dialog used to edit specific volume replication baseline attributes
	 */
	
	private boolean editPortableVolumeReplicationBaselineAttrs(ScPortableVolume.ScPortableVolumeCreateMethod method, boolean editMultiple, Collection<ScVolumeUi> sourceVolList) {
		// True only when the user closes the dialog with OK; Cancel leaves the caller to discard
		// the edits.
		ScPortableVolumeCreateMethodDialog dialog = new ScPortableVolumeCreateMethodDialog(method, editMultiple, sourceVolList);
		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}
	
	
	/**
	 * Holds its own selectors and defaults, which hide the wizard fields of the same names; edits
	 * here do not touch the wizard's controls.
	 */
	private class ScPortableVolumeCreateMethodDialog extends CmlDialog {
		private static final long serialVersionUID = 3923479099099556556L;
		private ScPortableVolume.ScPortableVolumeCreateMethod method = null;
		private CmlApiEnumBound<ReplicationTypeEnum> typeBound;
		private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
		private CmlLabel maintainActiveLabel;
		private CmlCheckBox maintainActiveChBox;
		private CmlLabel deduplicationLabel;
		private CmlCheckBox deduplicationChBox;
		private CmlComboBox qosComboBox;

		// Collection of QOS objects for the QOS CmlComboBox
		private Collection<ScReplicationQosNodeUi> qosNodeList = null;
		private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> pagepoolComboBox;
		private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox;
		
		// Destination defaults and the storage type and profile collections used for the combo boxes
		private ScStorageTypeUi destinationDefaultStorageType;
		private ScStorageProfile destinationDefaultStorageProfile;
		private ScStorageProfileUi destinationDefaultStorageProfileUi;
		private ScStorageProfileUi destinationFlashOptimizedStorageProfileUi;
		private Collection<ScStorageTypeUi> destinationStorageTypeList = null;
		private Collection<ScStorageProfileUi> destinationStorageProfileList = null;
		private boolean flashTypeSelected = false;
		private CmlTextField destVolTextField;
		private CmlCheckBox copyHistory;
		private CmlCheckBox volumeFolderPathChBox;
		private CmlLabel folderNameLabel;
		private CmlButton foldersChange;
		private CmlLabel folderLabel;
		private ScVolumeFolderUi volFolderToUse = null;
		
		private CmlCheckBox readCache;
		private CmlCheckBox writeCache;
		
		private boolean editMultiple = false;
		
		private final Collection<ScVolumeUi> sourceVolList;
		private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));
		
		private final CmlLabel secureDataWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_SecureDataReplWarning"));
		
		private ScPortableVolumeCreateMethodDialog(ScPortableVolume.ScPortableVolumeCreateMethod method, boolean editMultiple, Collection<ScVolumeUi> sourceVolList) throws RallarelApiException {
			super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("REPL_EditReplicationBaselineAttributes"), CmlUiUtil.getDimension(800, 450),"Edit_Volume_Replication_Baseline_Attributes_dialog");
			this.method = method;
			this.editMultiple = editMultiple;
			// The panel is built after the fields are assigned, so it can read the method, the
			// multi-edit flag and the source volumes.
			this.sourceVolList = sourceVolList;
			setDialogPanel(new EditPortableVolumeCreateMethodPanel(method));
		}
		
		private class EditPortableVolumeCreateMethodPanel extends CmlDialogPanel {
			private static final long serialVersionUID = -2048683642346196711L;
			private final boolean hideShadowVolCacheOptions = true;
			private boolean advancedSyncAllowed = false;
			
			private EditPortableVolumeCreateMethodPanel(ScPortableVolume.ScPortableVolumeCreateMethod method) {
				super(new BorderLayout(), "EditPortableVolumeMethod", null);
				setRefreshPanelType(CmlProgressPanel.CmlProgressPanelType.INDETERMINATE);
			}
			
			
		}
	}
	
}
