/*
 * Builds the shared steps of wizard dialogs that set up replication, live volumes or one-time
 * copies from a source storage center to a destination storage center. SelectSourceScPanel stores
 * the chosen source and its service, and it clears destinationScList whenever the source changes.
 * SelectDestinationScPanel reloads that list through loadDestinationStorageCenters and
 * updateSourceInformation when it is null, filters it, and fills its table. On Forward it checks
 * storage types and front-end connectivity between the two centers, which may start iSCSI
 * configuration on a background thread that it polls. It then loads destination defaults through
 * updateDestinationInformation and calls the subclass's makeCreateMethods. The protected fields of
 * the outer dialog are the state that these panels and the subclasses share.
 */
package com.rallarel.client.replication.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.StorageCenterSeriesEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.server.ScServerDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.IscsiWizard;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScLiveVolumeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScRemoteStorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * Subclasses must implement makeCreateMethods. The inner panel classes read and write this
 * dialog's protected fields directly, so the order in which the wizard shows its cards decides
 * which of those fields are filled at any moment.
 */
public abstract class AbstractReplicationDialog extends CmlDialog {

    private static final long serialVersionUID = 8251565065905509009L;
    protected StorageCenterUi sourceStorageCenter;
    protected ScVolumeUi sourceVolume;
    protected ScStorageTypeUi sourceVolumeStorageType;
    /**
     * Starts as an empty list, never null. loadDestinationStorageCenters runs its all-volumes
     * check only when the list has entries. The destination panel calls makeCreateMethods only
     * when it is non-empty.
     */
    protected List<ScVolumeUi> sourceVolumeList = new ArrayList<ScVolumeUi>();;
    protected String baseVolumeName;
    /**
     * A null value means "not loaded". SelectDestinationScPanel.setSelected reloads the list only
     * when it finds null, and SelectSourceScPanel.goForward sets it back to null when a different
     * source is picked.
     */
    protected ArrayList<StorageCenter> destinationScList;
    /**
     * When non-null, a Synchronous entry in this list limits destinations to centers whose service
     * supports advanced sync. A center that holds one of these replications' source volumes, or
     * already receives a replication from one, is also excluded.
     */
    protected Collection<ScReplicationUi> simReplicationList;
    /**
     * Service of the source storage center. It is reassigned from sourceStorageCenter in
     * updateSourceInformation, in SelectDestinationScPanel.setSelected and in
     * SelectSourceScPanel.goForward.
     */
    protected StorageCenterService service;
    /**
     * Set by SelectDestinationScPanel.goForward for the selected table row.
     * updateDestinationInformation looks it up only when it is still null.
     */
    protected StorageCenterService destService;
    protected StorageCenterService liveVolumeDestService;
    protected StorageCenterUi destStorageCenter;
    /**
     * The destination* fields, rootFolder and folders are filled by updateDestinationInformation
     * after the destination center passes the connectivity checks.
     */
    protected ScUserPreferences destinationUserPreferences;
    protected ScStorageTypeUi destinationDefaultStorageType;
    protected ScStorageProfile destinationDefaultStorageProfile;
    protected ScStorageProfileUi destinationDefaultStorageProfileUi;
    protected ScStorageProfileUi destinationFlashOptimizedStorageProfileUi;
    protected Collection<ScStorageTypeUi> destinationStorageTypeList = null;
    protected Collection<ScStorageProfileUi> destinationStorageProfileList = null;
    protected ScVolumeFolderUi rootFolder;
    protected Collection<ScVolumeFolderUi> folders;
    protected List<String> volumesNotAvailableFromDestForUseExiting;
	protected ScLiveVolumeUi liveVolume;
	protected ScStorageTypeUi liveVolumeStorageType;
    /**
     * allowAdvancedSync and allowAdvancedSyncForLV are recomputed as a side effect each time
     * getSourceAndDestinationConnectivity runs with two non-null centers.
     */
    protected boolean allowAdvancedSync = false;
    protected boolean allowSync = true;
    protected boolean allowAdvancedSyncForLV = false;
    /**
     * Filled by updateSourceInformation. A null value there means the list could not be fetched
     * and the step fails.
     */
    protected Collection<ScReplicationQosNodeUi> qosNodeList = null;
    protected Collection<ScReplicationQosNodeUi> secondaryQosNodeList = null;
    protected boolean isOneTimeCopy = false;
    protected boolean isLiveVolume = false;
    /**
     * updateVolumes and updateAttrs are set to true by both goForward methods when the picked
     * center differs from the previous one or none was picked yet. This class never sets them back
     * to false.
     */
    protected boolean updateVolumes = false;
    protected boolean updateAttrs = false;
	/**
	 * configuringIscsi and iscsiConfigured are shared between the iSCSI configuration thread and
	 * the wizard code that polls them in checkStorageCenterConnectivity.
	 */
	private boolean configuringIscsi = false;
	private boolean iscsiConfigured = false;
       
    /**
     * Card names for the wizard. The destination panel registers under CARD_SelectDestinationSc
     * and also sets it as the next card when its connectivity check fails, so the wizard stays on
     * that step.
     */
    protected static final String CARD_SelectSourceSc = "SelectSourceSc";
    protected static final String CARD_SelectDestinationSc = "SelectDestinationSc";
    protected static final String CARD_SelectVolume = "SelectVolume";
    protected static final String CARD_CreateOptions = "CreateOptions";
    protected static final String CARD_ShowReplications = "ShowReplications";
	
	/**
	 * Result of getSourceAndDestinationConnectivity. NONE covers both "no transport type in
	 * common" and "a remote center record is missing or down".
	 */
	protected enum FrontEndConnectivity {NONE, ISCSI_ONLY, FIBRECHANNEL_ONLY, BOTHISCSI_AND_FIBRECHANNEL};
    
    /**
     * isLiveVolume decides whether candidate centers must support live volumes or replication, and
     * which "no storage centers" message id is returned when none qualify.
     */
    public AbstractReplicationDialog(boolean liveVolume, CmlDialogOption options, String title, CmlUiDimension size, String advisor) {
        super(options, title, size, advisor);
        this.isLiveVolume = liveVolume;
    }

    public AbstractReplicationDialog(boolean liveVolume, CmlDialogType type, CmlDialogOption options, String title, CmlUiDimension size, String advisor, CmlDialogPanel dialogPanel) {
        super(type, options, title, size, advisor, dialogPanel);
        this.isLiveVolume = liveVolume;
    }

    public AbstractReplicationDialog(boolean liveVolume, CmlDialogType type, CmlDialogOption options, String title, CmlUiDimension size, String advisor) {
        super(type, options, title, size, advisor);
        this.isLiveVolume = liveVolume;
    }

    /**
     * Passes a null volume list, which skips the per-volume replication checks and tests only the
     * capabilities of the two centers.
     */
    public boolean isAdvancedSyncAllowed(StorageCenterUi sourceStorageCenter, StorageCenterUi destStorageCenter) {
    	  return isAdvancedSyncAllowed(sourceStorageCenter, destStorageCenter, null);
    }
	public boolean isAdvancedSyncAllowed(StorageCenterUi sourceStorageCenter, StorageCenterUi destStorageCenter, Collection<ScVolumeUi> sourceVolList) {
	  	return isAdvancedSyncAllowedStatic(sourceStorageCenter, destStorageCenter, sourceVolList);
    }
	/**
	 * Both centers must be non-null, and both services must report sync and advanced sync
	 * replication support; otherwise the result is false. Each listed volume that is a replication
	 * source or destination is then checked. If it is already a replication destination, the
	 * result is false. If it is the source of a Synchronous or LegacySynchronous replication, the
	 * result is also false. A volume that is only the source of other replication types leaves the
	 * result true. The scan stops at the first volume that fails.
	 */
	public static boolean isAdvancedSyncAllowedStatic(StorageCenterUi sourceStorageCenter, StorageCenterUi destStorageCenter, Collection<ScVolumeUi> sourceVolList) {
    	boolean allowed = true;

    	if  (sourceStorageCenter != null && destStorageCenter != null) {
    		allowed = sourceStorageCenter.getService().supportsSyncReplication() && sourceStorageCenter.getService().supportsAdvancedSyncReplication()
    				&&  destStorageCenter.getService().supportsSyncReplication() &&  destStorageCenter.getService().supportsAdvancedSyncReplication();
	    	}
    	else {
    		allowed = false;
    	}
    	
    	if (sourceVolList != null && allowed) {
	    	for (ScVolumeUi vol : sourceVolList) {
	        	if (vol.getApiObject().isReplicationSource() || vol.getApiObject().isReplicationDestination()) {
	        		ClientLoggingUtil.logMessage("PV Source Volume is already the source of a replication -- checking replication type [Volume: " + vol.getApiObject().getName() + "]");
	        		// A RallarelApiMethodException is printed and does not change allowed, so the
	        		// loop continues with the next volume as if this one passed.
	        		try {
						// A non-null result means this volume already receives a replication,
						// which rules out sync replication for it in the else branch below.
						ScReplication destRepl = vol.getApiObject().getReplicationDestination(ConnectionManager.getService());
		    			if (destRepl == null) {				// ** Not already the dest of a replication **
		    				ClientLoggingUtil.logMessage("PV Source Volume not the dest of a replication [Name: " + vol.getApiObject().getName() + "][Index: " + vol.getApiObjectIndex() + "]");
		    				ScReplication[] replList = vol.getApiObject().getReplicationSourceList(ConnectionManager.getService());
		    				// Checks every replication for which this volume is the source. One
		    				// synchronous entry is enough to set allowed to false and leave this
		    				// inner loop.
		    				for (ScReplication repl : replList) {
		    					ClientLoggingUtil.logMessage("[Replication Dest: " + repl.getDestinationVolume().getInstanceName() +  "][Replication Type: " + repl.getType().getDescription() + "]");		    					
		    					if (repl.getType().equals(ReplicationTypeEnum.Synchronous) || repl.getType().equals(ReplicationTypeEnum.LegacySynchronous) ) {
		    						ClientLoggingUtil.logMessage("PV Source Volume is already the source of a synchronous replication -- not allowing sync replication");
		    						allowed = false;
		    						break;
		    					}
		    				}
		    				if (allowed) {
		    					ClientLoggingUtil.logMessage("PV Source Volume not the dest of a replication or source of a sync replication - Sync Replication Allowed [Name: " + vol.getApiObject().getName() + "][Index: " + vol.getApiObjectIndex() + "]");
		    				}
		    			}
		    			else {					// Source Volume is already the destination of a replication -- not allowing Sync replication.
		    				ClientLoggingUtil.logMessage("PV Source Volume is already the dest of a replication -- not allowing sync replication");
		    				allowed = false;
		    				break;
		    			}
					} catch (RallarelApiMethodException e) {
						e.printStackTrace();
					}
	        	}
	        	// Leaves the outer loop as soon as one volume has been rejected, because allowed
	        	// can never become true again.
	        	if (allowed == false) {
	        		break; 
	        	}
	    	}
    	}

    	return allowed;
	}

	/**
	 * Looks up the primary and secondary centers of each live volume by serial number and tests
	 * them with isAdvancedSyncAllowedForLV. The first failure returns false. An empty collection
	 * returns true. A serial number with no matching center gives a null argument, which
	 * isAdvancedSyncAllowedForLV turns into false.
	 */
	public boolean isAdvancedSyncAllowedForLVList(Collection<ScLiveVolumeUi> liveVolumeList) {
    	boolean allowed;
    	for (ScLiveVolumeUi lv : liveVolumeList) {
    		allowed = isAdvancedSyncAllowedForLV(StorageCentersManager.get().getScUi(lv.getApiObject().getScSerialNumber()), StorageCentersManager.get().getScUi(lv.getApiObject().getSecondaryScSerialNumber()));
    		if (allowed == false) {
    			// This LV does not support AdvancedSync Replication - No point in checking others in list -- so return false
    			return false;
    		}
     	}
    	return true;
    }
    
    
	/**
	 * The check is asymmetric. The source must support live-volume advanced sync replication,
	 * while the destination must support changing the advanced sync mode. A null center, service
	 * or capabilities object on either side gives false.
	 */
	public boolean isLXRAllowed(StorageCenterUi lxrSrcStorageCenter, StorageCenterUi lxrDestStorageCenter) {	
    	boolean allowed = true;

    	if  (lxrSrcStorageCenter != null && lxrDestStorageCenter != null) {
			if (lxrSrcStorageCenter.getService() != null && lxrDestStorageCenter.getService() != null) {
				if (lxrSrcStorageCenter.getService().getCapabilities() != null && lxrDestStorageCenter.getService().getCapabilities() != null) {
					allowed = (lxrSrcStorageCenter.getService().getCapabilities().isLiveVolumeAdvancedSyncReplicationSupported()
							&& lxrDestStorageCenter.getService().getCapabilities().isAdvancedSyncReplicationSyncModeModifySupported());
				}
				else{
			    	allowed = false;
				}
			}
			else{
		    	allowed = false;
			}
    	}
    	else {
    		allowed = false;
    	}

    	return allowed;
    }
	
	/**
	 * The check is symmetric: both the primary and the secondary center must report live-volume
	 * advanced sync replication support. A null center, service or capabilities object on either
	 * side gives false.
	 */
	public boolean isAdvancedSyncAllowedForLV(StorageCenterUi primStorageCenter, StorageCenterUi secStorageCenter) {	
    	boolean allowed = true;

    	if  (primStorageCenter != null && secStorageCenter != null) {
			if (primStorageCenter.getService() != null && secStorageCenter.getService() != null) {
				if (primStorageCenter.getService().getCapabilities() != null && secStorageCenter.getService().getCapabilities() != null) {
					allowed = (primStorageCenter.getService().getCapabilities().isLiveVolumeAdvancedSyncReplicationSupported()
							&& secStorageCenter.getService().getCapabilities().isLiveVolumeAdvancedSyncReplicationSupported());
				}
				else{
			    	allowed = false;
				}
			}
			else{
		    	allowed = false;
			}
    	}
    	else {
    		allowed = false;
    	}

    	return allowed;
    }
	
    /**
     * Rebuilds destinationScList from every storage center the user can see. A center is dropped
     * when it has no service, is Down, or is the source center itself. It is also dropped when it
     * already receives a replication from sourceVolume or from every volume in sourceVolumeList,
     * or when it conflicts with simReplicationList. Unless isOneTimeCopy is set, the center must
     * also support live volumes or replication and, where needed, share the source's model series.
     * An empty result returns a message id chosen by isLiveVolume. Any exception is shown in a
     * dialog and returns an error.
     */
    protected CmlDialogAnswer loadDestinationStorageCenters() {
        try {
            StorageCenter[] scList = Client.getEmUser().getStorageCenterList(ConnectionManager.getService());

            destinationScList = new ArrayList<StorageCenter>();

            ScReplication[] repls = null;
            
            // Computed once before the loop. One Synchronous entry in simReplicationList is enough
            // to require advanced sync support from every candidate center.
            boolean anySimAdvancedSync = false;
            if (simReplicationList != null) {
            	for (ScReplicationUi repl : simReplicationList ) {
            		if (repl.getApiObject().getType() == ReplicationTypeEnum.Synchronous) {
            			anySimAdvancedSync = true;
            			break;
            		}
            	}
            }
            
            for (StorageCenter storageCenter : scList) {
            	// This local variable hides the destService field, which the loop never changes.
            	StorageCenterService destService = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());

            	if (destService == null || (anySimAdvancedSync && !destService.supportsAdvancedSyncReplication())) { 
            		continue;		// ** SC has no Service, or does not support Advanced Sync while SimReplicationList contains at least 1 Advanced Sync Replication **
            	}
            	
                // Check if source volume is already the source of a replication.
                // If so, do not allow that storage center to be an option
                boolean isAlreadyDest = false;
                // Single-volume case: a center that already receives any replication from
                // sourceVolume is rejected outright.
                if (sourceVolume != null) {
                    repls = sourceVolume.getApiObject().getReplicationSourceList(ConnectionManager.getService());
                    if (repls != null) {
                        for (ScReplication repl : repls) {
                            if (repl != null && repl.getDestinationStorageCenter() != null) {
                                StorageCenter replStorageCenter = repl.getDestinationStorageCenter().getApiObject(ConnectionManager.getService());
                                if (replStorageCenter.getScSerialNumber() == storageCenter.getScSerialNumber()) {
                                    isAlreadyDest = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                // Check if source volumes are already the source of a replication to this storage center.
                boolean isInvalidSimDestSC = false;
                // A center is rejected when any simultaneous replication's source volume lives on
                // it, or when that volume already replicates to it. The first hit stops the scan.
                if (simReplicationList != null && simReplicationList.size() > 0) {
                	for (ScReplicationUi simRepl : simReplicationList) {
                		ScVolume sourceVol = simRepl.getApiObject().getSourceVolume().getApiObject(ConnectionManager.getService());

	                	if (sourceVol.getScSerialNumber() == storageCenter.getScSerialNumber()) {
                    		// Source volume is already on this storage center.
                    		isInvalidSimDestSC = true;
                    		break;
	                	}
	                    repls = sourceVol.getReplicationSourceList(ConnectionManager.getService());
	                    if (repls != null) {
	                        for (ScReplication repl : repls) {
	                            if (repl != null && repl.getDestinationStorageCenter() != null) {
	                                StorageCenter replStorageCenter = repl.getDestinationStorageCenter().getApiObject(ConnectionManager.getService());
	                                if (replStorageCenter.getScSerialNumber() == storageCenter.getScSerialNumber()) {
	                                    isInvalidSimDestSC = true;
	                                    break;
	                                }
	                            }
	                        }
	                    }
                	}
                }

                // Each volume counts at most once, because the inner loop breaks at its first
                // replication to this center. For example, with three volumes of which two already
                // replicate here, the count is 2, which is not 3, so the center stays selectable.
                // Only when all three replicate here is it hidden.
                boolean isAlreadyDestForAllVolumes = false;
                int alreadyDestCount = 0;
                if (sourceVolumeList.size() > 0) {
                	for (ScVolumeUi volume : sourceVolumeList) {
                        repls = volume.getApiObject().getReplicationSourceList(ConnectionManager.getService());
                        if (repls != null) {
                            for (ScReplication repl : repls) {
                                if (repl != null && repl.getDestinationStorageCenter() != null) {
                                    StorageCenter replStorageCenter = repl.getDestinationStorageCenter().getApiObject(ConnectionManager.getService());
                                    if (replStorageCenter.getScSerialNumber() == storageCenter.getScSerialNumber()) {
                                        alreadyDestCount++;
                                        break;
                                    }
                                }
                            }
                        }
                	}
                	if (alreadyDestCount == sourceVolumeList.size()) {
                		// Destination Storage Center is already Dest for All volumes in the VolumeList ** Do not display as an selectable SC **
                		isAlreadyDestForAllVolumes = true;
                	}
                }               	
                
                // Centers reported Down are never offered. One-time copies skip the live-volume,
                // replication and series checks below.
                if (storageCenter.getStatus() != StatusEnum.Down) {
                	if (!isAlreadyDest && !isAlreadyDestForAllVolumes && !isInvalidSimDestSC) {
                		if (storageCenter.getSerialNumber() != sourceStorageCenter.getApiObject().getScSerialNumber()) {
                			if (isOneTimeCopy) {
                                destinationScList.add(storageCenter);
                            } else if (isLiveVolume && destService.supportsLiveVolume() || !isLiveVolume && destService.supportsReplication()) {
                                
		                        // Check if Source for Replication or LiveVolume supports Replication/LiveVolumes to Heterogeneous Series
                                // If not, checking if Source SC Series and Destination SC Series are the same
		                        if(!service.supportsHeterogeneousReplication() || !destService.supportsHeterogeneousReplication()){
			                        // Reached when either the source or the destination service
			                        // lacks heterogeneous replication support. A candidate whose
			                        // model series differs from the source's is then skipped with
			                        // continue.
			                        StorageCenterSeriesEnum destModelSeries = storageCenter.getModelSeries();
			                        StorageCenterSeriesEnum srcModelSeries = sourceStorageCenter.getApiObject().getModelSeries();
			                        if(destModelSeries != srcModelSeries){
			                        	continue;		// Source and Destination are not the same series -- and service does not support replication/liveVolume across series
			                        }
		                        }
                                
	                        	// For a non-one-time copy this line is reached only when
	                        	// destService supports live volumes (in a live-volume dialog) or
	                        	// replication (otherwise). Because && binds tighter than ||, the
	                        	// condition above reads as those two alternatives.
	                        	destinationScList.add(storageCenter);
                            }
                    	}
                    }
                }
             }
            // An empty list is reported as an error instead of showing an empty table. The message
            // id depends on whether this is a live-volume dialog.
            if (destinationScList.size() == 0) {
                if (!isLiveVolume) {
                    return CmlDialogAnswer.errorId("SC_NoStorageCentersReplicationMessage", ClientCatalog.getCatalog());
                } else {
                    return CmlDialogAnswer.errorId("REPL_NoStorageCentersLiveVolumeMessage", ClientCatalog.getCatalog());
                }
            }
            
            ClientLoggingUtil.logMessage("\tReturning Destination Storage Center List [Size: " + destinationScList + "]");
            return CmlDialogAnswer.okay();
        } catch (Exception ex) {
            CmlUiUtil.showExceptionDialog(ex);
            return CmlDialogAnswer.error();
        }
    }
    
    /**
     * A null array counts as having both types, so the method returns true. Otherwise the value
     * matched by case 2 sets fcFound and the value matched by case 4 sets iscsiFound, and any
     * other value is ignored. The result is true only when both flags are set.
     */
    protected boolean containsBothFcAndIsciTransportTypes(FrontEndTransportTypeEnum[] transportTypes) {
        boolean fcFound = false;
        boolean iscsiFound = false;

        if (transportTypes != null) {
	        for (FrontEndTransportTypeEnum transport : transportTypes) {
	            switch (transport.getValue()) {
	                case 2:
	                    fcFound = true;
	                    break;
	                case 4:
	                    iscsiFound = true;
	                    break;
	            }
	        }
        } else {
        	// Assume there is both if not specified
        	fcFound = true;
        	iscsiFound = true;
        }
        return (fcFound && iscsiFound);
    }
    
    
    /**
     * Asks getSourceAndDestinationConnectivity for the common transports, which also refreshes the
     * allowAdvancedSync fields. Both NONE and BOTHISCSI_AND_FIBRECHANNEL produce an array with
     * FibreChannel and Iscsi; each single-transport result produces a one-element array.
     */
    protected FrontEndTransportTypeEnum[] getAllowedFrontEndTransportTypes() {
    	FrontEndConnectivity sourceAndDestConnectivity = getSourceAndDestinationConnectivity(sourceStorageCenter, destStorageCenter);
    	
    	List<FrontEndTransportTypeEnum> transportTypes = new ArrayList<FrontEndTransportTypeEnum>();
        if (sourceAndDestConnectivity == FrontEndConnectivity.BOTHISCSI_AND_FIBRECHANNEL || sourceAndDestConnectivity == FrontEndConnectivity.NONE) {
            // if both or none, both must be present -- just pass in both
            transportTypes.add(FrontEndTransportTypeEnum.FibreChannel);
            transportTypes.add(FrontEndTransportTypeEnum.Iscsi);
        } else	if (sourceAndDestConnectivity == FrontEndConnectivity.ISCSI_ONLY){
        	transportTypes.add(FrontEndTransportTypeEnum.Iscsi);
        } else if (sourceAndDestConnectivity == FrontEndConnectivity.FIBRECHANNEL_ONLY) {
        	transportTypes.add(FrontEndTransportTypeEnum.FibreChannel);
        }
    	
    	return transportTypes.toArray(new FrontEndTransportTypeEnum[transportTypes.size()]);
    }
    

    
    /**
     * Builds a localized message and an English message describing why the link between the two
     * centers is unusable. For each direction, a Down status is reported in preference to Down
     * connectivity, because of the else-if. Messages for the two directions are separated by a
     * blank line. With a null center, or when both directions are fine, both strings are empty,
     * and callers test for a non-empty message.
     */
    protected CmlMessage checkSourceAndDestinationRemoteStorageCenterAvailability(StorageCenterUi sourceStorageCenter, StorageCenterUi destStorageCenter) {
    	StringBuilder localRetVal = new StringBuilder();
    	StringBuilder englishRetVal = new StringBuilder();
    	
    	if (sourceStorageCenter != null && destStorageCenter != null) {
    		ClientLoggingUtil.logMessage("Checking Source & Destination Availability for Replication/Live Volume [Source: " + sourceStorageCenter + "] [Dest: " + destStorageCenter + "]");
        	StorageCenterService destService = StorageCentersManager.get().getScService(destStorageCenter.getApiObject().getScSerialNumber());
        	StorageCenterService service = StorageCentersManager.get().getScService(sourceStorageCenter.getApiObject().getScSerialNumber());
        	
        	// destRemoteStorageCenterServer is the destination as the source sees it;
        	// sourceOnRemoteStorageCenterServer is the source as the destination sees it. Either
        	// can be null, and a null record adds no message.
        	ScRemoteStorageCenterUi destRemoteStorageCenterServer = service.getScRemoteStorageCenter(destStorageCenter.getApiObject().getSerialNumber());
        	ScRemoteStorageCenterUi sourceOnRemoteStorageCenterServer = destService.getScRemoteStorageCenter(sourceStorageCenter.getApiObject().getSerialNumber());

        	ClientLoggingUtil.logMessage("\t\tGet Remote Storage Centers [SourceOnDest: " + sourceOnRemoteStorageCenterServer + "] [DestOnSource: " + destRemoteStorageCenterServer + "]");
        	if (sourceOnRemoteStorageCenterServer != null) {
        		ClientLoggingUtil.logMessage("\t\t\tCheck Statuses [SourceOnDest Status: " + sourceOnRemoteStorageCenterServer.getApiObject().getStatus() + "] [SourceOnDest Connectivity: " + sourceOnRemoteStorageCenterServer.getApiObject().getConnectivity() + "]");
        		if(sourceOnRemoteStorageCenterServer.getApiObject().getStatus().getValue() == StatusEnum.Down.getValue()){
            		//The local is down from remote.
            		localRetVal.append((localRetVal.toString().length() > 0? "\r\n\r\n" : "") + ClientCatalog.getMessage("SC_RemoteStorageCenterDown", sourceStorageCenter, destStorageCenter));
            		englishRetVal.append((englishRetVal.toString().length() > 0? "\r\n\r\n" : "") + ClientCatalog.getMessage(Locale.ENGLISH, "SC_RemoteStorageCenterDown", sourceStorageCenter, destStorageCenter));
            	}
            	else if(sourceOnRemoteStorageCenterServer.getApiObject().getConnectivity().getValue() == ConnectivityEnum.Down.getValue()){
            		localRetVal.append((localRetVal.toString().length() > 0? "\r\n\r\n" : "") + ClientCatalog.getMessage("SC_RemoteStorageCenterConnectivityDown", sourceStorageCenter, destStorageCenter));
            		englishRetVal.append((englishRetVal.toString().length() > 0? "\r\n\r\n" : "") + ClientCatalog.getMessage(Locale.ENGLISH, "SC_RemoteStorageCenterConnectivityDown", sourceStorageCenter, destStorageCenter));
            	}
        	}
        	if(destRemoteStorageCenterServer != null){
        		ClientLoggingUtil.logMessage("\t\t\tCheck Statuses [DestOnSource Status: " + destRemoteStorageCenterServer.getApiObject().getStatus() + "] [DestOnSource Connectivity: " + destRemoteStorageCenterServer.getApiObject().getConnectivity() + "]");
        		if(destRemoteStorageCenterServer.getApiObject().getStatus().equals(StatusEnum.Down)){
            		//The remote is down from local.
            		localRetVal.append((localRetVal.toString().length() > 0? "\r\n\r\n" : "") + ClientCatalog.getMessage("SC_RemoteStorageCenterDown", destStorageCenter, sourceStorageCenter));
            		englishRetVal.append((englishRetVal.toString().length() > 0? "\r\n\r\n" : "") + ClientCatalog.getMessage(Locale.ENGLISH, "SC_RemoteStorageCenterDown", destStorageCenter, sourceStorageCenter));
            	}
            	else if(destRemoteStorageCenterServer.getApiObject().getConnectivity().equals(ConnectivityEnum.Down)){
            		localRetVal.append((localRetVal.toString().length() > 0? "\r\n\r\n" : "") + ClientCatalog.getMessage("SC_RemoteStorageCenterConnectivityDown", destStorageCenter, sourceStorageCenter));
            		englishRetVal.append((englishRetVal.toString().length() > 0? "\r\n\r\n" : "") + ClientCatalog.getMessage(Locale.ENGLISH, "SC_RemoteStorageCenterConnectivityDown", destStorageCenter, sourceStorageCenter));
            	}
        	}
    	}

    	return new CmlMessage(englishRetVal.toString(), localRetVal.toString());
    }
    
    
    /**
     * With both centers non-null, this first recomputes allowAdvancedSync and
     * allowAdvancedSyncForLV. It then requires both remote-center records to exist with neither
     * status nor connectivity Down; otherwise the result is NONE. The port types the source sees
     * toward the destination are intersected with those the destination sees back. For example, if
     * the source side lists the values for case 2 and case 4 and the destination side lists only
     * the case 4 value, only iScsiFound is set and ISCSI_ONLY is returned.
     */
    protected FrontEndConnectivity getSourceAndDestinationConnectivity(StorageCenterUi sourceStorageCenter, StorageCenterUi destStorageCenter) {
    	FrontEndConnectivity retVal = FrontEndConnectivity.NONE;
    	
        List<FrontEndTransportTypeEnum> transportTypes = new ArrayList<FrontEndTransportTypeEnum>();
        boolean iScsiFound = false;
        boolean fcFound = false;
    	
    	if (sourceStorageCenter != null && destStorageCenter != null) {
    		ClientLoggingUtil.logMessage("Get Source & Destination Connectiviy for Replication/Live Volume [Source: " + sourceStorageCenter + "] [Dest: " + destStorageCenter + "]");
        	StorageCenterService destService = StorageCentersManager.get().getScService(destStorageCenter.getApiObject().getScSerialNumber());
        	StorageCenterService service = StorageCentersManager.get().getScService(sourceStorageCenter.getApiObject().getScSerialNumber());
    		// Side effect: the advanced sync flags follow whichever pair of centers was checked
    		// last, including pairs passed in by the destination panel's connectivity check.
    		allowAdvancedSync = isAdvancedSyncAllowed(sourceStorageCenter, destStorageCenter);
    		allowAdvancedSyncForLV = isAdvancedSyncAllowedForLV(sourceStorageCenter, destStorageCenter);

        	ScRemoteStorageCenterUi destRemoteStorageCenterServer = service.getScRemoteStorageCenter(destStorageCenter.getApiObject().getSerialNumber());
        	ScRemoteStorageCenterUi sourceOnRemoteStorageCenterServer = destService.getScRemoteStorageCenter(sourceStorageCenter.getApiObject().getSerialNumber());
        	
        	if (destRemoteStorageCenterServer != null && sourceOnRemoteStorageCenterServer != null 
        			 && sourceOnRemoteStorageCenterServer.getApiObject().getStatus() != StatusEnum.Down
	                 && destRemoteStorageCenterServer.getApiObject().getStatus() != StatusEnum.Down
	                 && sourceOnRemoteStorageCenterServer.getApiObject().getConnectivity() != ConnectivityEnum.Down
	                 && destRemoteStorageCenterServer.getApiObject().getConnectivity() != ConnectivityEnum.Down) {
      
	            FrontEndTransportTypeEnum[] sourceToDestPorts = destRemoteStorageCenterServer.getApiObject().getPortType();
	    		ClientLoggingUtil.logMessage("\t\t\tSource to Dest Ports  [Count: " + sourceToDestPorts.length + "] [" + Util.arrayToString(sourceToDestPorts, false, true) + "]");
	            
	            FrontEndTransportTypeEnum[] destToSourcePorts = sourceOnRemoteStorageCenterServer.getApiObject().getPortType();
	    		ClientLoggingUtil.logMessage("\t\t\tDest to Source Ports  [Count: " + destToSourcePorts.length + "] [" + Util.arrayToString(destToSourcePorts, false, true) + "]");
	            
	            for (FrontEndTransportTypeEnum sourceToDestTransport : sourceToDestPorts) {
	                 for (FrontEndTransportTypeEnum destToSourceTransport : destToSourcePorts) {
	                	 // A transport counts only when both directions report the same value. The
	                	 // inner break records each source-side type once, even if the destination
	                	 // side repeats it.
	                	 if (sourceToDestTransport.getValue() == destToSourceTransport.getValue()) {
	                		 switch (sourceToDestTransport.getValue()) {
		                		 case 2:
		                			 ClientLoggingUtil.logMessage("\t\t\t\tFound FC Connection");
		                			 fcFound = true;
		                			 break;
		                		 case 4:
		                			 ClientLoggingUtil.logMessage("\t\t\t\tFound iSCSI Connection");
		                			 iScsiFound = true;
		                			 break;
	                		 }
	                		 // transportTypes feeds only the log line at the end; the returned
	                		 // value depends only on the two flags.
	                		 transportTypes.add(FrontEndTransportTypeEnum.getEnum(sourceToDestTransport.getValue()));
	                		 break;
	                	 }
	                 }
	            }
	        }
    	}
    	
    	// Both flags give BOTHISCSI_AND_FIBRECHANNEL, one flag gives the matching single type, and
    	// no flag leaves the initial NONE.
    	if (iScsiFound && fcFound) {
    		retVal = FrontEndConnectivity.BOTHISCSI_AND_FIBRECHANNEL;
    	}
    	else if (iScsiFound) {
    		retVal = FrontEndConnectivity.ISCSI_ONLY;
    	}
    	else if (fcFound) {
    		retVal = FrontEndConnectivity.FIBRECHANNEL_ONLY;
    	}

    	ClientLoggingUtil.logMessage("\t\tList of common Transport Types Found [Source: " + sourceStorageCenter + "] [Dest: " + destStorageCenter + "] [RetVal: " + retVal + "]  [Count: " + transportTypes.size() + "] [" + Util.listToString(transportTypes, false, true) + "]");
    	return retVal;
    }

    /**
     * Searches the replication cache of every known service in turn and returns the first live
     * volume stored under instanceId, or null when no cache has it.
     */
    protected ScLiveVolumeUi findLiveVolume(String instanceId){
    	Collection<StorageCenterService> scServices = StorageCentersManager.get().getScServiceList();
    	for(StorageCenterService sc : scServices){
    		ScLiveVolumeUi liveVolume =  sc.getReplicationCache().getScLiveVolumeHash().get(instanceId);
    		if(liveVolume != null){
    			return liveVolume;
    		}
    	}
    	return null;
    }
    /**
     * Requires sourceStorageCenter to be set and reassigns service from it. A null QoS node list
     * fails the step. An empty list asks the user whether to create a node; declining or
     * cancelling the creation fails the step. A node limited by bandwidth opens its schedule
     * editor, and the list is then fetched again. Only a null refetch is rejected, so an empty
     * refetched list still returns okay.
     */
    protected CmlDialogAnswer updateSourceInformation() {
       service = StorageCentersManager.get().getScService(sourceStorageCenter.getApiObject().getScSerialNumber());
        qosNodeList = service.getScReplicationQosNodeList();
        if (qosNodeList == null) {
            return CmlDialogAnswer.error();
        } else {
            if (qosNodeList.size() == 0) {
                if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_NoQoSNodesQuestion", sourceStorageCenter.getApiObject().getName()))) {
                    return CmlDialogAnswer.error();
                }

                ScReplicationQosNode qos = ScReplicationQosDialog.createQosNode(sourceStorageCenter);
                if (qos == null) {
                    return CmlDialogAnswer.error();
                }

                if (qos.isBandwidthLimited()) {
                    ScReplicationQosDialog.editQosNodeSchedule(qos);
                }

                qosNodeList = service.getScReplicationQosNodeList();
                if (qosNodeList == null) {
                    return CmlDialogAnswer.errorId("SC_NoQoSNodesFound", ClientCatalog.getCatalog());
                }
            }
        }
        return CmlDialogAnswer.okay();
    }

    /**
     * Requires destStorageCenter to be set. It fills the destination's default storage type and
     * profile from its user preferences, loads the storage types, and fails when the list is null
     * or empty. It then picks a Flash Optimized profile and the allowed profiles, and loads the
     * root volume folder and folder list. An API exception while reading the preferences is shown
     * in a dialog and fails the step.
     */
    protected CmlDialogAnswer updateDestinationInformation() {
        if (destService == null) {
            destService = StorageCentersManager.get().getScService(destStorageCenter.getApiObject().getScSerialNumber());
        }

        destinationUserPreferences = getScUserPreferences(destStorageCenter);
        
        if (destinationUserPreferences != null) {
            try {
                // Without preferences, or without a storage type in them,
                // destinationDefaultStorageType keeps its previous value, which may be null.
                if (destinationUserPreferences.getStorageType() != null && destService != null) {
                    destinationDefaultStorageType = destService.getScStorageType(destinationUserPreferences.getStorageType().getInstanceId(), true);
                }
                
                if (destinationUserPreferences.getStorageProfile() != null) {
                    destinationDefaultStorageProfile = destinationUserPreferences.getStorageProfile().getApiObject(ConnectionManager.getService());
                    destinationDefaultStorageProfileUi = destService.getScStorageProfile(destinationDefaultStorageProfile.getIndex());
                }
            } catch (RallarelApiMethodException e) {
            	CmlUiUtil.showExceptionDialog(e);
                return CmlDialogAnswer.error();
            }
        }

        destinationStorageTypeList = destService.getScStorageTypeList(true);
        if (destinationStorageTypeList == null) {
            return CmlDialogAnswer.error();
        }

        if (destinationStorageTypeList.size() == 0) {
            return CmlDialogAnswer.errorId("SC_NoStorageTypesFoundForSC", ClientCatalog.getCatalog());
        }
        
        // destinationStorageProfileList
        boolean flashOptimized = false;
        // Without a default storage type, the flash-optimized flag comes from the first storage
        // type in the list. The size check above guarantees there is one.
        if(destinationDefaultStorageType != null) {
        	flashOptimized = destinationDefaultStorageType.getApiObject().isFlashOptimized();
        } else {
        	flashOptimized = destinationStorageTypeList.iterator().next().getApiObject().isFlashOptimized();
        }

        Collection<ScStorageProfileUi> allStorageProfiles = destService.getScStorageProfileList();
        
    	// Keeps the first profile that is not user-created and whose name contains "Flash
    	// Optimized". If none matches, the field keeps its earlier value.
    	for (com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi profile : allStorageProfiles) {
    	   if(profile.getApiObject().isUserCreated() == false && profile.getApiObject().getName().contains("Flash Optimized")) {
    		   destinationFlashOptimizedStorageProfileUi = profile;
    		   break;
    	   }
    	}
    	
       
        // The allowed profiles are filtered by the flash-optimized flag chosen above, so a
        // flash-optimized default type changes which profiles are offered.
        destinationStorageProfileList = StorageCenterUtil.getAllowedStorageProfiles(allStorageProfiles, flashOptimized, null);
        if (destinationStorageProfileList == null) {
            return CmlDialogAnswer.error();
        }
        
        // The folder looked up with id 0 becomes rootFolder; the full folder list is kept
        // alongside it.
        rootFolder = destService.getScVolumeFolder(0L);
        folders = destService.getScVolumeFolderList();

        return CmlDialogAnswer.okay();
    }

    /**
     * Returns null when no service is registered for the center's serial number.
     * updateDestinationInformation then skips the default type and profile.
     */
    protected ScUserPreferences getScUserPreferences(StorageCenterUi storageCenter) {
        ScUserPreferences retVal = null;

        StorageCenterService scService = StorageCentersManager.get().getScService(storageCenter.getApiObject().getScSerialNumber());
        if(scService != null) {
	        retVal = scService.getScUserPreferences(true);
        }
        return retVal;
    }

    /**
     * Called by SelectDestinationScPanel.goForward only after updateDestinationInformation
     * succeeds and sourceVolumeList has entries.
     */
    abstract protected void makeCreateMethods();
 
    /**
     * Opens the server picker with the current selection. The label shows the chosen server's
     * small image and name, or is cleared when the picker returns null, and that null is passed
     * back to the caller.
     */
    protected static ScServerUi selectServer(ScServerUi selectedServer, StorageCenter storageCenter, CmlLabel serverLabel) {
        ScServerUi server = ScServerDialog.selectServer(selectedServer, storageCenter, false);
        if (server == null) {
            serverLabel.setIcon(null);
            serverLabel.setText("");
        } else {
            serverLabel.setIcon(server.getSmallImage());
            serverLabel.setText(server.getApiObject().getName());
        }
        return server;
    }
    
    /**
     * Wizard card that lists candidate destination centers. Forward runs the storage-type and
     * connectivity checks, then loads destination details. The card reads and writes the outer
     * dialog's fields: service, destinationScList, destStorageCenter, destService and the update
     * flags.
     */
    protected class SelectDestinationScPanel extends CmlMethodDialogPanel implements CmlWizardListener {
        private static final long serialVersionUID = -8544732845296959740L;
        private boolean init = false;
        private final CmlWizardDialogPanel panel;
        /**
         * A minimum version of -1, which the shorter constructors pass, or any value of 0 or less,
         * turns the version filter off, because setSelected tests for values greater than 0.
         */
        private final int minMajorVersion;
        private final int minMinorVersion;
        /**
         * When non-null, includeScList restricts the table to its members and excludeScList
         * removes its members. Matching is by SC serial number.
         */
        protected List<StorageCenterUi> includeScList;
        protected List<StorageCenterUi> excludeScList;
        /**
         * Center to preselect once the table is first filled. The table-update Runnable clears it
         * after use.
         */
        private StorageCenterUi toSelect;
        protected final CmlTablePanel<StorageCenter, StorageCenterUi> scTable = new CmlTablePanel<StorageCenter, StorageCenterUi>(CmlTablePanel.CmlTableType.NORMAL,
                null, true, false, false, false, null, StorageCenterUi.getColumns());

        public SelectDestinationScPanel(CmlWizardDialogPanel wizardPanel , boolean repl) {
        	this(wizardPanel, repl, -1, -1);
        }
        public SelectDestinationScPanel(CmlWizardDialogPanel wizardPanel, boolean repl, int minMajorVersion, int minMinorVersion) {
        	this(wizardPanel, repl, minMajorVersion, minMinorVersion, null, null);
        }
        
        public SelectDestinationScPanel(CmlWizardDialogPanel wizardPanel, boolean isReplication, int minMajorVersion, int minMinorVersion, List<StorageCenterUi> includeScList, List<StorageCenterUi> excludeScList) {
            super(new BorderLayout(), CARD_SelectDestinationSc, null);
            this.panel = wizardPanel;
            this.minMajorVersion = minMajorVersion;
            this.minMinorVersion = minMinorVersion;
            this.includeScList = includeScList;
            this.excludeScList = excludeScList;
        }
		/**
		 * Uses the two-argument constructor, so the version filter and the include/exclude lists
		 * are off, and preselects the UI object whose SC serial number matches apiObject's serial
		 * number.
		 */
		public SelectDestinationScPanel(CmlWizardDialogPanel createMultiWizard,
				boolean isReplication, StorageCenter apiObject) {
			this(createMultiWizard, isReplication);
			this.toSelect = StorageCentersManager.get().getScUi(apiObject.getSerialNumber());
		}
        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            ClientLoggingUtil.logMessage("\tSetup UI of Select Storage Center Panel [Init: " + init + "]");
            // The headline and table are added only while init is false. init is set at the end of
            // the first setSelected.
            if (!init) {
                add(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_SelectStorageCenterReplicate")), BorderLayout.NORTH);
                add(scTable, BorderLayout.CENTER);
            }
            return CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialogAnswer setSelected() {
        	
        	// Reassigns service for the current source before any filtering. The loads below run
        	// only when destinationScList is null, which happens on the first visit or after the
        	// source changed.
        	service = StorageCentersManager.get().getScService(sourceStorageCenter.getApiObject().getScSerialNumber());
            ClientLoggingUtil.logMessage("Get Storage Centers for the destination of a replication [SourceSN: " + sourceStorageCenter.getApiObject().getName() + "]");
        	if(destinationScList == null){
        		// Destination list is not loaded yet (or was reset) -- load it before displaying
	            CmlDialogAnswer answer = AbstractReplicationDialog.this.loadDestinationStorageCenters();
	            if (answer.isHasError()) {
	            	
	                return answer;
	            }
	            answer =  AbstractReplicationDialog.this.updateSourceInformation();
	            if (answer.isHasError()) {
	            	
	                return answer;
	            }
        	}
	
	        if (destinationScList == null) {
	            destinationScList = new ArrayList<StorageCenter>(0);
	        }

            ClientLoggingUtil.logMessage("\tSet Selected of Select Storage Center Panel [Init: " + init + "]");
            
            final ArrayList<StorageCenterUi> uiList = new ArrayList<StorageCenterUi>(destinationScList.size());

            for (StorageCenter sc : destinationScList) {
                boolean allowDest = true;

                // Example with a minimum of 7.2: 6.x is rejected, 7.1 is rejected, and 7.2, 7.3
                // and 8.0 pass. The minor version is checked only when the major version equals
                // the minimum.
                if (minMajorVersion > 0) {
                    if (sc.getVersion().getMajor() < minMajorVersion){
                        allowDest = false;
                    } else if (minMajorVersion == sc.getVersion().getMajor() && minMinorVersion > 0) {
                        if (sc.getVersion().getMinor() < minMinorVersion) {
                            allowDest = false;
                        }
                    }
                        
                    if (!allowDest) {
                        // If SC does not meet minimim version requirements, then it can't be selected
                        continue;
                    }
                }
                
                // When sourceVolume already replicates somewhere, the source service's replication
                // list is scanned. A null list aborts the whole step with an error. An entry whose
                // destination serial number equals destStorageCenter's and whose source volume
                // index equals sourceVolume's clears allowDest.
                if (sourceVolume != null && sourceVolume.getApiObject().isReplicationSource()) {
                	/* Check destination is not already an destination for this volume */
                    if (sourceStorageCenter == null) {
                    	sourceStorageCenter = StorageCentersManager.get().getScUi(sourceVolume.getApiObject().getScSerialNumber());
                    }
                    if (sourceStorageCenter != null) {
                    	Collection<ScReplicationUi> replList = service.getScReplicationList();
                    	if (replList == null) {
                            return CmlDialogAnswer.error();
                        } else {
                        	for (ScReplicationUi repl : replList) {
    	                        if (repl != null && repl.getApiObject() != null && destStorageCenter != null && destStorageCenter.getApiObject() != null) {
    	                        	if (repl.getApiObject().getDestinationScSerialNumber() == destStorageCenter.getApiObject().getScSerialNumber()
    	                        			&& sourceVolume.getApiObject().getIndex() == repl.getApiObject().getSourceVolumeIndex()) {
    	                        		allowDest = false;
    		                        	break;
    	                        	}
    	                        }
                        	}
                        }
                    }	 
                }
                
                // With an include list, a center not on it is rejected. An exclude list is checked
                // afterwards, and a center on it is rejected even if it was included.
                if (includeScList != null) {
	                boolean found = false;
	                for (StorageCenterUi includeSc : includeScList) {
	                    if (includeSc.getApiObject().getScSerialNumber() == sc.getScSerialNumber()) {
	                        found = true;
	                        break;
	                    }
	                }
	                if (!found) {
	                	allowDest = false;
	                }
                }
                
                if (excludeScList != null) {
	                boolean found = false;
	                for (StorageCenterUi excludeSc : excludeScList) {
	                    if (excludeSc.getApiObject().getScSerialNumber() == sc.getScSerialNumber()) {
	                        found = true;
	                        break;
	                    }
	                }
	                if (found) {
	                	allowDest = false;
	                }
                }
                
                if (allowDest) {
		        	// Centers with no UI wrapper in the manager are left out silently, so the
		        	// table can hold fewer rows than destinationScList.
		        	StorageCenterUi scUi = StorageCentersManager.get().getScUi(sc.getScSerialNumber());
		        	if (scUi != null) {
		        		uiList.add(scUi);
		        	}
                }
            }

            // Posts the table refresh to the Swing event dispatch thread. uiList is final so the
            // Runnable can capture it. Clearing toSelect makes the preselection apply to the first
            // refresh only.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                	ClientLoggingUtil.logMessage("\tUpdate the Table of the Storage Center Panel [Size: " + destinationScList.size() + "]");

                	scTable.updateTable(uiList);

                    if(toSelect != null) {
						scTable.setSelected(toSelect);
						toSelect = null;
                    }
                }
            });

            // Only the first call registers the double-click listener. Later visits rebuild the
            // table but keep the one listener, which moves the wizard forward.
            if (init) {
                return CmlDialogAnswer.okay();
            }

            init = true;
            scTable.setDoubleClickListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    panel.fireGoForward();
                }
            });
            return CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

		/**
		 * Fails with an error dialog when the center has no registered service, or when its
		 * storage type list is empty.
		 */
		protected CmlDialogAnswer checkStorageCenterStorageTypes(StorageCenterUi sc) {
			long destSn = sc.getApiObject().getSerialNumber();

			StorageCenterService scService = StorageCentersManager.get().getScService(sc.getApiObject().getScSerialNumber());
			
			if (scService == null) {
				CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_UnableToFindStorageCenter", Long.toString(destSn)));
				return CmlDialogAnswer.error();
			}

			if (scService.getScStorageTypeList(true).size() == 0) {
				CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("REPL_NoStorageTypeMessage"));
			    return CmlDialogAnswer.error();
			}
			
		    return CmlDialogAnswer.okay();
		}
		
		/**
		 * Order of checks: the destination's storage types first, then the connectivity between
		 * the two centers. Only a NONE result leads to the iSCSI port analysis; any other
		 * connectivity returns okay. The result can be okay, error, or exitWizard when iSCSI
		 * configuration was attempted and failed.
		 */
		protected CmlDialogAnswer checkStorageCenterConnectivity(StorageCenterUi sourceStorageCenterToCheck, StorageCenterUi destStorageCenterToCheck) {

			CmlDialogAnswer checkStorageTypesResult = checkStorageCenterStorageTypes(destStorageCenterToCheck);
			if (checkStorageTypesResult.isHasError()) {
				return checkStorageTypesResult;
			}

	    	FrontEndConnectivity connectivity =  AbstractReplicationDialog.this.getSourceAndDestinationConnectivity(sourceStorageCenterToCheck, destStorageCenterToCheck);
	
	    	if (connectivity == FrontEndConnectivity.NONE) {
	    		ClientLoggingUtil.logMessage("Connectivity is NONE, check for iSCSI [Source: " + sourceStorageCenterToCheck + "] [Dest: " + destStorageCenterToCheck + "] [RetVal: " + connectivity + "]");
	    		boolean sourceHasIscsi = false;
	    		boolean sourceHasIscsiUpPort = false;
	    		boolean destHasIscsi = false;
	    		boolean destHasIscsiUpPort = false;

	    		try {
		    		ScControllerPort[] sourcPortList = sourceStorageCenterToCheck.getApiObject().getControllerPortList(ConnectionManager.getService());
		    		ScControllerPort[] destPortList = destStorageCenterToCheck.getApiObject().getControllerPortList(ConnectionManager.getService());
		    		
		    		// A port counts as iSCSI front end when its transport is Iscsi and its purpose
		    		// is FrontEnd, FrontEndPrimary or FrontEndReserved. An Up status also marks an
		    		// up port. The scan stops once both flags are set.
		    		for (ScControllerPort port : sourcPortList) {
		    			if (port.getTransportType() == TransportTypeEnum.Iscsi) {
		    				if (port.getPurpose() == ControllerPortPurposeEnum.FrontEnd 
		    						|| port.getPurpose() == ControllerPortPurposeEnum.FrontEndPrimary
		    						|| port.getPurpose() == ControllerPortPurposeEnum.FrontEndReserved) {
		    					sourceHasIscsi = true;
		    					if (port.getStatus() == StatusEnum.Up) {
		    						sourceHasIscsiUpPort = true;
		    					}
		    				}
		    			}
		    			if (sourceHasIscsi && sourceHasIscsiUpPort) {
		    				break;
		    			}
		    		}
		    		for (ScControllerPort port : destPortList) {
		    			if (port.getTransportType() == TransportTypeEnum.Iscsi) {
		    				if (port.getPurpose() == ControllerPortPurposeEnum.FrontEnd
		    						|| port.getPurpose() == ControllerPortPurposeEnum.FrontEndPrimary
		    						|| port.getPurpose() == ControllerPortPurposeEnum.FrontEndReserved) {
		    					destHasIscsi = true;
		    					if (port.getStatus() == StatusEnum.Up) {
		    						destHasIscsiUpPort = true;
		    					}
		    				}
		    			}
		    			if (destHasIscsi && destHasIscsiUpPort) {
		    				break;
		    			}
		    		}
		
		    		ClientLoggingUtil.logMessage("\t\tSource Port List [Source: " + sourceStorageCenterToCheck + "] [Count: " + sourcPortList.length + "] [Has iSCSI: " + sourceHasIscsi + "]\r\n" + RallarelApiObject.toShowList(sourcPortList));
		    		ClientLoggingUtil.logMessage("\t\tDest Port List [Dest: " + destStorageCenter + "] [Count: " + destPortList.length + "] [Has iSCSI: " + destHasIscsi + "]\r\n" + RallarelApiObject.toShowList(destPortList));
	    		} catch (RallarelApiMethodException e) {
	    			CmlUiUtil.showExceptionDialog(e);
	    			return CmlDialogAnswer.error();
	    		}
	    		
	    		// Only when both centers have an up iSCSI front-end port is the user offered iSCSI
	    		// configuration. Declining returns an error, so the wizard stays on this card.
	    		if (sourceHasIscsi && sourceHasIscsiUpPort && destHasIscsi && destHasIscsiUpPort) {
	    			if (CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_StorageCenterIscsiConnectivityQuestion"))) {
	    				setConfiguringIscsi(true);
						setIscsiConfigured(false);
						
						final StorageCenterUi srcStorageCenter = sourceStorageCenterToCheck;
	    				final StorageCenterUi destStorageCenter = destStorageCenterToCheck;
						
	    				// Configuration runs on its own named thread while this call polls every
	    				// 100 ms until the thread clears configuringIscsi. The thread sets
	    				// iscsiConfigured before clearing configuringIscsi, so the poll sees the
	    				// outcome once it stops waiting.
	    				new Thread(getIscsiThreadName()) {
							@Override
							public void run() {
								if (IscsiWizard.configureIscsi(srcStorageCenter, destStorageCenter)) {
									setIscsiConfigured(true);
								}
			    				setConfiguringIscsi(false);
							}
	    					
	    				}.start();

	    				while (configuringIscsi()) {
	    					Util.sleep(100);
	    				}
					
	    				// A failed configuration returns exitWizard, and goForward passes it back
	    				// with this card set as the next card.
	    				if (!isIscsiConfigured()) {
		    				// iSCSI is not yet configured -- close wizard
		    				return CmlDialogAnswer.exitWizard();
		    			}
	    			} else {
	    				// User chose not to configure iSCSI
	    				return CmlDialogAnswer.error();
	    			}
	    		} else {
		    		// Reached when at least one of the four port flags is false. The checks run in
		    		// order: source without iSCSI, source without an up port, destination without
		    		// iSCSI, destination without an up port. For a missing iSCSI port, a non-empty
		    		// availability message is shown in place of the port message.
		    		CmlMessage remoteAvailability = checkSourceAndDestinationRemoteStorageCenterAvailability(sourceStorageCenterToCheck, destStorageCenterToCheck);

	    			if (!sourceHasIscsi) {
	    				if (remoteAvailability.getMessage().length() > 0) {
	    					CmlUiUtil.showErrorMessage(remoteAvailability);
	    				} else {
		    				CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_NoSouceStorageCenterIscsiConnectivity"));
	    				}
	        			return CmlDialogAnswer.error();
	    			} else if (!sourceHasIscsiUpPort) {
	    				CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_NoSouceStorageCenterUpIscsiPort"));
	        			return CmlDialogAnswer.error();
	    			} else if (!destHasIscsi) {
	    				if (remoteAvailability.getMessage().length() > 0) {
	    					CmlUiUtil.showErrorMessage(remoteAvailability);
	    				} else {
		    				CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_NoDestStorageCenterIscsiConnectivity"));
	    				}
	        			return CmlDialogAnswer.error();
	    			} else if (!destHasIscsiUpPort) {
	    				CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_NoDestStorageCenterUpIscsiPort"));
	        			return CmlDialogAnswer.error();
	    			} else if (remoteAvailability.getMessage().length() > 0) {
	    				CmlUiUtil.showErrorMessage(remoteAvailability);
	        			return CmlDialogAnswer.error();
	    			}
	    		}
	    	}
	    	
	    	return CmlDialogAnswer.okay();
		}
		
        /**
         * destStorageCenter and destService are replaced before the checks run, so they hold the
         * new choice even when a check fails. A different center, or the first choice, sets
         * updateVolumes and updateAttrs. On success this returns updateDestinationInformation's
         * answer; otherwise the connectivity answer is returned with this card as the next card.
         */
        @Override
        public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
            if (scTable.getSelected() != null) {
            	StorageCenterUi destStorageCenterToCheck = scTable.getSelected();
            	if (destStorageCenter == null || destStorageCenterToCheck.getApiObject().getSerialNumber() != destStorageCenter.getApiObject().getSerialNumber()) {
               		updateVolumes = true;
            		updateAttrs = true;
               	}
            	destStorageCenter = destStorageCenterToCheck;
            	destService = StorageCentersManager.get().getScService(destStorageCenter.getApiObject().getScSerialNumber());

            	StorageCenterUi sourceStorageCenterToCheck = sourceStorageCenter;
            	
            	CmlDialogAnswer connectivityAnswer = checkStorageCenterConnectivity(sourceStorageCenterToCheck, destStorageCenterToCheck);
            	
            	if (!connectivityAnswer.isHasError() && !connectivityAnswer.isExitWizard()) {
                	CmlDialogAnswer answer = AbstractReplicationDialog.this.updateDestinationInformation();
                    
                	if (!answer.isHasError() && sourceVolumeList.size() > 0) {
                    	// Only create methods once source volumes have been selected
                        makeCreateMethods();
                    }
                
	                return answer;
            	}
            	
            	connectivityAnswer.setNextCard(CARD_SelectDestinationSc);
            	
            	return connectivityAnswer;
            }
            // Pressing Forward with no row selected returns an error instead of moving on.
            return CmlDialogAnswer.errorId("REPL_MustSelectStorageCenter", ClientCatalog.getCatalog());
        }

		/**
		 * Names the thread after the two centers' serial numbers. If either center is null, the
		 * exception is printed and the plain base name is used.
		 */
		private String getIscsiThreadName() {
			String name = "ConfigureIscsi";
			
			try {
				name +=  "-" + sourceStorageCenter.getApiObject().getSerialNumber() + "->" + destStorageCenter.getApiObject().getSerialNumber();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return name;
		}

		/**
		 * These accessors write and read the outer dialog's flags, which are shared by the
		 * configuration thread and the polling loop.
		 */
		private void setConfiguringIscsi(boolean value) {
			configuringIscsi = value;
		}

		private boolean configuringIscsi() {
			return configuringIscsi;
		}

		private void setIscsiConfigured(boolean value) {
			iscsiConfigured = value;
		}

		private boolean isIscsiConfigured() {
			return iscsiConfigured;
		}

		@Override
        public boolean supportBackButton() {
            return true;
        }

        @Override
        public boolean supportForwardButton() {
            return true;
        }

        @Override
        public boolean supportSkipButton() {
            return false;
        }

        /**
         * Running the panel's API method does the same work as pressing Forward.
         */
        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            return goForward(refreshPanel);
        }

        @Override
        public String getForwardButtonLabel() {
            return null;
        }
    }

    /**
     * Wizard card that lists candidate source centers. Forward stores the chosen source and its
     * service in the outer dialog and clears destinationScList when the source changes, so the
     * destination card reloads.
     */
    protected class SelectSourceScPanel extends CmlMethodDialogPanel implements CmlWizardListener {
        private static final long serialVersionUID = -8544732845296959740L;
        private boolean init = false;
        private final CmlWizardDialogPanel panel;
        private final CmlTablePanel<StorageCenter, StorageCenterUi> scTable = new CmlTablePanel<StorageCenter, StorageCenterUi>(CmlTablePanel.CmlTableType.NORMAL,
                null, true, false, false, false, null, StorageCenterUi.getColumns());
        protected List<StorageCenterUi> includeScList;
        protected List<StorageCenterUi> excludeScList;

        public SelectSourceScPanel(CmlWizardDialogPanel wizardPanel) {
        	this(wizardPanel, null, null);
        }
        public SelectSourceScPanel(CmlWizardDialogPanel wizardPanel, List<StorageCenterUi> includeScList, List<StorageCenterUi> excludeScList) {
            super(new BorderLayout(), CARD_SelectSourceSc, null);
            this.panel = wizardPanel;
            this.includeScList = includeScList;
            this.excludeScList = excludeScList;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            ClientLoggingUtil.logMessage("\tSetup UI of Select Source Storage Center Panel [Init: " + init + "]");
            if (!init) {
                add(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_SelectSourceStorageCenter")), BorderLayout.NORTH);

                add(scTable, BorderLayout.CENTER);
            }
            
            return CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialogAnswer setSelected() {
            ClientLoggingUtil.logMessage("\tSet Selected of Select Storage Center Panel [Init: " + init + "]");
        	ArrayList<StorageCenter> sourceScList = new ArrayList<StorageCenter>();

            try {
                StorageCenter[] scList = Client.getEmUser().getStorageCenterList(ConnectionManager.getService());
                for (StorageCenter storageCenter : scList) {
                	StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());

                	if (service != null && storageCenter.getStatus() != StatusEnum.Down) {
                    	if ((isLiveVolume && service.supportsLiveVolume()) || (!isLiveVolume && service.supportsReplication())) {
                    		sourceScList.add(storageCenter);
                    	}
                	}
                }

                if (sourceScList.size() == 0) {
                    if (isLiveVolume) {
                        return CmlDialogAnswer.errorId("SC_NoStorageCentersLiveVolumeMessage", ClientCatalog.getCatalog());
                    } else {
                        return CmlDialogAnswer.errorId("SC_NoStorageCentersReplicationMessage", ClientCatalog.getCatalog());
                    }
                }
                
                ClientLoggingUtil.logMessage("\tReturning Source Storage Center List [Size: " + sourceScList.size() + "]");
            } catch (Exception ex) {
                CmlUiUtil.showExceptionDialog(ex);
                return CmlDialogAnswer.error();
            }


            if (init) {
                return CmlDialogAnswer.okay();
            }
            final ArrayList<StorageCenterUi> uiList = new ArrayList<StorageCenterUi>(sourceScList.size());
            for (StorageCenter sc : sourceScList) {
                
                // A center missing from a non-null include list, or present in a non-null exclude
                // list, is skipped with continue. Matching is by SC serial number.
                if (includeScList != null) {
	                boolean found = false;
	                for (StorageCenterUi includeSc : includeScList) {
	                    if (includeSc.getApiObject().getScSerialNumber() == sc.getScSerialNumber()) {
	                        found = true;
	                        break;
	                    }
	                }
	                if (!found) {
	                	continue;
	                }
                }
                
                if (excludeScList != null) {
	                boolean found = false;
	                for (StorageCenterUi excludeSc : excludeScList) {
	                    if (excludeSc.getApiObject().getScSerialNumber() == sc.getScSerialNumber()) {
	                        found = true;
	                        break;
	                    }
	                }
	                if (found) {
	                	continue;
	                }
                }
                
	        	StorageCenterUi scUi = StorageCentersManager.get().getScUi(sc.getScSerialNumber());
	        	if (scUi != null) {
	        		uiList.add(scUi);
	        	}
            }
        	ClientLoggingUtil.logMessage("\tUpdate the Table of the Storage Center Panel [Size: " + uiList.size() + "]");
            // Unlike the destination card, the table is updated directly on the calling thread.
            scTable.updateTable(uiList);

            init = true;
            
            // Registered only once, because init is already true on later calls, which return
            // before reaching this code.
            scTable.setDoubleClickListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    panel.fireGoForward();
                }
            });
            return CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

        /**
         * Compares serial numbers with the previous source. A change sets both update flags and,
         * when a destination list was already loaded, nulls it so
         * SelectDestinationScPanel.setSelected reloads it for the new source. service is then
         * reassigned to match.
         */
        @Override
        public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
            if (scTable.getSelected() != null) {
                final StorageCenterUi sc = scTable.getSelected();
                if (sourceStorageCenter == null || sc.getApiObject().getSerialNumber() != sourceStorageCenter.getApiObject().getSerialNumber()) {
               		updateVolumes = true;
            		updateAttrs = true;
               	}
                
               	if (destinationScList != null && sourceStorageCenter != null) {
               		if (sourceStorageCenter.getApiObject().getSerialNumber()  != sc.getApiObject().getSerialNumber()) {
               			// ** Source changed -- destination list must be reloaded **
                		destinationScList = null;
                	}
               	}

               	sourceStorageCenter = sc;

               	service = StorageCentersManager.get().getScService(sourceStorageCenter.getApiObject().getScSerialNumber());

                return CmlDialogAnswer.okay();
            }
            return CmlDialogAnswer.errorId("REPL_MustSelectStorageCenter", ClientCatalog.getCatalog());
        }

        @Override
        public boolean supportBackButton() {
            return true;
        }

        @Override
        public boolean supportForwardButton() {
            return true;
        }

        @Override
        public boolean supportSkipButton() {
            return false;
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            return goForward(refreshPanel);
        }

        @Override
        public String getForwardButtonLabel() {
            return null;
        }
    }

    /**
     * Read-only card that shows a headline message above a table of the volumes passed in. Its API
     * method does nothing and returns okay.
     */
    protected class UnusableVolumesPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 4433691552918435566L;
        private final ArrayList<ScVolumeUi> unusableList;
        private final String message;
        private final CmlTablePanel<ScVolume, ScVolumeUi> table;


        public UnusableVolumesPanel(ArrayList<ScVolumeUi> unusableList, String message) {
            // Every instance registers under the same fixed card name "title".
            super(new BorderLayout(), "title", null);
            this.unusableList = unusableList;
            this.message = message;
            this.table = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false,
                    ScVolumeUi.getBasicScColumns());
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            super.add(CmlLabel.createHeadline(message), BorderLayout.NORTH);

            // The table is filled from the list given to the constructor. Later changes to that
            // list are not shown until setupUi runs again.
            table.updateTable(unusableList);
            super.add(table, BorderLayout.CENTER);

            return CmlDialogAnswer.okay();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            return CmlDialogAnswer.okay();
        }

    }

}
