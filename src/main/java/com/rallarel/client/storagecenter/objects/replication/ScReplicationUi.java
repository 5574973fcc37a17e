/*
 * Adapts one storage-center replication object for the client UI, supplying the table column sets,
 * a shared right-click action menu and a tabbed detail panel. The menu is built once and shared by
 * every instance. Each menu action receives the selected rows, runs a dialog or starts
 * asynchronous API methods through ConnectionManager.getService(), and on success refreshes the
 * replication and storage viewers. Progress columns and the summary tab read the per-instance
 * replicationProgress, so setReplicationProgress must supply it before those views are drawn. The
 * nested panel builds each tab's content first and then swaps it into the tab with
 * SwingUtilities.invokeLater.
 */
package com.rallarel.client.storagecenter.objects.replication;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.DataCollectorTypeEnum;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.ReplicationStateEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SyncReplicationDataStatusEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.disasterrecovery.DrScReplicationRestorePoint;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScRemoteControllerConnectivity;
import com.rallarel.api.objects.storagecenter.ScReplay;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationProgress;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.client.Client;
import com.rallarel.client.replication.dialogs.ScLiveVolumeDialog;
import com.rallarel.client.replication.dialogs.ScReplicationDialog;
import com.rallarel.client.replication.objects.DrScReplicationRestorePointUi;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.volume.ScReplayUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdStorageCenterObjectSelectDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.chart.CmlIoChart;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlIntSameMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiEnumStatusColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ScReplicationUi extends CmlApiScUiObject<ScReplication> {
	/**
	 * Keys under which getSecondaryObjects registers the related volume UI objects; the
	 * live-volume conversion validator reads the source entry back with getSecondaryUiObject.
	 */
	public static String SECONDARY_UIOBJ_SOURCE_VOLUME = "SourceVolume";
	public static String SECONDARY_UIOBJ_DESTINATION_VOLUME = "DestinationVolume";
	
	/**
	 * Column lists are built lazily by their synchronized getters and then shared by every caller,
	 * so any change to a returned list affects every table that uses it.
	 */
	private static ArrayList<CmlApiUiColumn> editColumns;
	private static ArrayList<CmlApiUiColumn> basicColumns;
	/**
	 * Progress snapshot for this replication, set only through setReplicationProgress; the
	 * progress columns of getReplTabColumns and the summary tab's progress attributes read it
	 * directly.
	 */
	private ScReplicationProgress replicationProgress;
	/**
	 * Built once by getStaticMenu and shared by all instances; getMenu hides it entirely for
	 * remote data collectors.
	 */
	private static CmlMenu<ScReplication, ScReplicationUi> menu;

	public ScReplicationUi() {
		super();
	}

	public ScReplicationUi(ScReplication obj) {
		super(obj);
	}
	
	/**
	 * Looks up the destination volume on the destination storage center's service and the source
	 * volume on the source storage center's service, registering each one found under its
	 * secondary key. A missing manager, service or volume silently skips that entry, so later
	 * readers of the secondary objects must handle null.
	 */
	@Override
	public void getSecondaryObjects(){
		if(getApiObject() != null && StorageCentersManager.get() != null){
			StorageCenterService destService = StorageCentersManager.get().getScService(getApiObject().getDestinationScSerialNumber());
			if(destService != null){
				ScVolumeUi destVolume = destService.getScVolume(getApiObject().getDestVolumeIndex());
				if(destVolume != null){
					addSecondaryUiObject(SECONDARY_UIOBJ_DESTINATION_VOLUME, destVolume);
				}
			}
			StorageCenterService sourceService = StorageCentersManager.get().getScService(getApiObject().getScSerialNumber());
			if(sourceService != null){
				ScVolumeUi sourceVolume = sourceService.getScVolume(getApiObject().getSourceVolumeIndex());
				if(sourceVolume != null){
					addSecondaryUiObject(SECONDARY_UIOBJ_SOURCE_VOLUME, sourceVolume);
				}
			}
		}
	}

	/**
	 * Builds the four-column list used by the edit, pause, resume and delete dialogs: source
	 * storage center, source volume, destination storage center and destination volume. The
	 * synchronized check-then-create ensures concurrent first calls still share one list.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getEditColumns() {
		if (editColumns == null) {
			editColumns = new ArrayList<CmlApiUiColumn>();
			editColumns.add(new CmlApiUiColumn(ScReplication.gSourceStorageCenter, 140, CmlImageManager.getInstance().getSmallImage("storage_center")));
			editColumns.add(new CmlApiUiColumn(ScReplication.gSourceVolume, 150, true));
			// Destination columns override the icon and text because simulated replications may
			// have no real destination: simulations get no icon, and a missing destination shows
			// an empty string for a simulation but the catalog's Unknown text otherwise.
			editColumns.add(new CmlApiUiColumn(ScReplication.gDestinationStorageCenter, 140) {
							@Override
							protected ImageIcon getDisplayIcon(CmlApiUiObject<?> object) {
								return ((ScReplicationUi) object).getApiObject().isSimulation() ? null : CmlImageManager.getInstance().getSmallImage("storage_center");
							}

							@Override
							public String getStringValue(CmlApiObject<?> apiObj, boolean isCheckBox) {
								if (apiObj != null && apiObj instanceof ScReplicationUi
										&& ((ScReplicationUi) apiObj).getApiObject().getDestinationStorageCenter() != null) {
									String value = super.getStringValue(apiObj, isCheckBox);
									return value;
								}
								// Reached when the row has no destination storage center; for
								// example a simulated replication with a null destination renders
								// as an empty cell, while a real replication with a null
								// destination renders as Unknown.
								return (apiObj != null && ((ScReplicationUi) apiObj).getApiObject().isSimulation()) ? "" : ClientCatalog.getMessage("Unknown");
							}
			});
			editColumns.add(new CmlApiUiColumn(ScReplication.gDestinationVolume, 150) {
							@Override
							protected ImageIcon getDisplayIcon(CmlApiUiObject<?> object) {
								return ((ScReplicationUi) object).getApiObject().isSimulation() ? null : CmlImageManager.getInstance().getSmallImage("volume");
							}

							@Override
							public String getStringValue(CmlApiObject<?> apiObj, boolean isCheckBox) {
								if (apiObj != null && apiObj instanceof ScReplicationUi
										&& ((ScReplicationUi) apiObj).getApiObject().getDestinationVolume() != null) {
									String value = super.getStringValue(apiObj, isCheckBox);
									return value;
								}
								return (apiObj != null && ((ScReplicationUi) apiObj).getApiObject().isSimulation()) ? "" : ClientCatalog.getMessage("Unknown");
							}
			});
		}
		return editColumns;
	}
	

	/**
	 * Same as the edit columns minus the source storage center column, for views where the source
	 * storage center is already implied by the context.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicColumns() {
		if (basicColumns == null) {
			basicColumns = new ArrayList<CmlApiUiColumn>();
			basicColumns.add(new CmlApiUiColumn(ScReplication.gSourceVolume, 150, true));
			basicColumns.add(new CmlApiUiColumn(ScReplication.gDestinationStorageCenter, 140) {
				@Override
				protected ImageIcon getDisplayIcon(CmlApiUiObject<?> object) {
					return ((ScReplicationUi) object).getApiObject().isSimulation() ? null
							: CmlImageManager.getInstance().getSmallImage("storage_center");
				}

				@Override
				public String getStringValue(CmlApiObject<?> apiObj, boolean isCheckBox) {
					if (apiObj != null && apiObj instanceof ScReplicationUi
							&& ((ScReplicationUi) apiObj).getApiObject().getDestinationStorageCenter() != null) {
						String value = super.getStringValue(apiObj, isCheckBox);
						return value;
					}
					return (apiObj != null && ((ScReplicationUi) apiObj).getApiObject().isSimulation()) ? ""
							: ClientCatalog.getMessage("Unknown");
				}
			});
			basicColumns.add(new CmlApiUiColumn(ScReplication.gDestinationVolume, 150) {
				@Override
				protected ImageIcon getDisplayIcon(CmlApiUiObject<?> object) {
					return ((ScReplicationUi) object).getApiObject().isSimulation() ? null
							: CmlImageManager.getInstance().getSmallImage("volume");
				}

				@Override
				public String getStringValue(CmlApiObject<?> apiObj, boolean isCheckBox) {
					if (apiObj != null && apiObj instanceof ScReplicationUi
							&& ((ScReplicationUi) apiObj).getApiObject().getDestinationVolume() != null) {
						String value = super.getStringValue(apiObj, isCheckBox);
						return value;
					}
					return (apiObj != null && ((ScReplicationUi) apiObj).getApiObject().isSimulation()) ? ""
							: ClientCatalog.getMessage("Unknown");
				}
			});
		}
		return basicColumns;
	}

	/**
	 * Returns no menu at all when the data collector is remote, so no replication actions are
	 * offered there; otherwise returns the shared static menu.
	 */
	@Override
	public CmlMenu<ScReplication, ScReplicationUi> getMenu() {

		if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Remote)
			return null;
		return getStaticMenu();

	}

	/**
	 * Builds the whole replication context menu once. Validators are created up front and attached
	 * to items: each item is offered only when the volume-manager validator and its own state,
	 * type, simulation or live-volume checks accept the current selection.
	 */
	private static synchronized CmlMenu<ScReplication, ScReplicationUi> getStaticMenu() {
		if (menu == null) {
			menu = new CmlMenu<ScReplication, ScReplicationUi>(true);

			CmlEnumMenuValidator<ReplicationStateEnum, ScReplication, ScReplicationUi> downVal = new CmlEnumMenuValidator<ReplicationStateEnum, ScReplication, ScReplicationUi>(
					ScReplication.gState, false, ReplicationStateEnum.Down);
			CmlEnumMenuValidator<ReplicationStateEnum, ScReplication, ScReplicationUi> upVal = new CmlEnumMenuValidator<ReplicationStateEnum, ScReplication, ScReplicationUi>(
					ScReplication.gState, true, ReplicationStateEnum.Up, ReplicationStateEnum.Degraded);
			CmlBooleanMenuValidator<ScReplication, ScReplicationUi> pauseVal = new CmlBooleanMenuValidator<ScReplication, ScReplicationUi>(
					ScReplication.gPauseAllowed, true);
			CmlEnumMenuValidator<ReplicationStateEnum, ScReplication, ScReplicationUi> startVal = new CmlEnumMenuValidator<ReplicationStateEnum, ScReplication, ScReplicationUi>(
					ScReplication.gState, true, ReplicationStateEnum.Paused);
			
			CmlEnumMenuValidator<ReplicationTypeEnum, ScReplication, ScReplicationUi> notLegacySyncVal = new CmlEnumMenuValidator<ReplicationTypeEnum, ScReplication, ScReplicationUi>(
					ScReplication.gType, false, ReplicationTypeEnum.LegacySynchronous);
			CmlEnumMenuValidator<ReplicationTypeEnum, ScReplication, ScReplicationUi> notOneTimeVal = new CmlEnumMenuValidator<ReplicationTypeEnum, ScReplication, ScReplicationUi>(
					ScReplication.gType, false, ReplicationTypeEnum.OneTimeCopy);

			CmlBooleanMenuValidator<ScReplication, ScReplicationUi> managedByLV = new CmlBooleanMenuValidator<ScReplication, ScReplicationUi>(
					ScReplication.gManagedByLiveVolume, true);
			CmlBooleanMenuValidator<ScReplication, ScReplicationUi> notManagedByLV = new CmlBooleanMenuValidator<ScReplication, ScReplicationUi>(
					ScReplication.gManagedByLiveVolume, false);

			// sameSim gates Edit Settings and sameSource gates live-volume conversion; they are
			// built without an expected value, unlike notSimVal, which expects the simulation flag
			// to be false.
			CmlBooleanMenuValidator<ScReplication, ScReplicationUi> notSimVal = new CmlBooleanMenuValidator<ScReplication, ScReplicationUi>(
					ScReplication.gSimulation, false);
			CmlBooleanMenuValidator<ScReplication, ScReplicationUi> sameSim = new CmlBooleanMenuValidator<ScReplication, ScReplicationUi>(
					ScReplication.gSimulation);
			CmlIntSameMenuValidator<ScReplication, ScReplicationUi> sameSource = new CmlIntSameMenuValidator<ScReplication, ScReplicationUi>(
					RallarelEmApiBaseStorageCenterObject.gScSerialNumber);
			
			// Accepts the selection only if every replication is a simulation and, for synchronous
			// ones, the owning storage center's service reports sync replication support. Any real
			// replication in the selection disables conversion; an empty collection passes.
			CmlMenuValidator<ScReplication, ScReplicationUi> isSimConversionAllowed = new CmlMenuValidator<ScReplication, ScReplicationUi>() {

						@Override
						public boolean isValid(Collection<ScReplicationUi> replicationList) {
						    for(ScReplicationUi replication: replicationList) {
						        if(!replication.getApiObject().isSimulation()) {
						            return false;
						        }
						        //SC must support sync replication to convert sync simulations
						        if(replication.getApiObject().getType() == ReplicationTypeEnum.Synchronous && !replication.getScService().supportsSyncReplication()) {
						            return false;
						        }
						    }
						    return true;
						}
					};

			// Edit Settings opens the multi-object replication dialog; the viewers are refreshed
			// only when the dialog reports that changes were applied.
			menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("replication", "properties"), true,
					new CmlMenuItemListener<ScReplication, ScReplicationUi>() {
				@Override
				public void menuItemSelected(List<ScReplicationUi> objectList) {
					if (ScReplicationDialog.editReplication(objectList)) {
						Client.getPanel().getReplicationViewer().refresh(true);
						Client.getPanel().getStorageViewer().refreshLastSelected();
					}
				}
			}, Client.getIsVolumeManagerMenuValidator(), sameSim);
			
			// Converts simulated replications into real ones, passing the storage center of the
			// first selected row for the whole selection.
			menu.addMenuItem(ClientCatalog.getMessage("SC_ConvertReplication"), CmlImageManager.getInstance().getSmallImage("replication", "move"), true, new CmlMenuItemListener<ScReplication, ScReplicationUi>() {

				@Override
				public void menuItemSelected(List<ScReplicationUi> objectList) {
					if (ScReplicationDialog.convertSimReplications(objectList.get(0).getStorageCenter(), objectList)) {
						Client.getPanel().getReplicationViewer().refresh(true);
						Client.getPanel().getStorageViewer().refreshLastSelected();
					}
				}
			}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getReplicationMenuValidator()}, isSimConversionAllowed);

			menu.addMenuItem(ClientCatalog.getMessage("REP_Pause"), CmlImageManager.getInstance().getMiscImage("replay_pause"), true, new CmlMenuItemListener<ScReplication, ScReplicationUi>() {
				@Override
				public void menuItemSelected(List<ScReplicationUi> objectList) {
				    //warn about SyncReplicationDataStatusEnum change to Out of Date
				    for(ScReplicationUi ui: objectList) {
				        if(ui.getApiObject().getType() == ReplicationTypeEnum.Synchronous && ui.getApiObject().getSyncStatus() == SyncReplicationDataStatusEnum.Current) {
				            if(!CmlUiUtil.askQuestion(ClientCatalog.getMessage("REPL_PausingSyncStatusChangeQuery", SyncReplicationDataStatusEnum.OutOfDate.getUiString()))) {
				                return;
				            }
				            break;
				        }
				    }
				    
					// Shows the selected replications in a confirmation dialog using the edit
					// columns; runTask starts one asynchronous pause per replication and lets
					// handleAsyncTask report progress on the refresh panel.
					CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(800, 350), objectList, ClientCatalog.getMessage("DIA_PauseReplication"),
							ClientCatalog.getMessage("REPL_PauseReplicationsQuery"), WebHelpUtil.DIALOG_REPLICATION_PAUSEMULTIPLE, ScReplicationUi.getEditColumns(),
							new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
						@Override
						public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel)
								throws RallarelApiMethodException {
							for (ScReplicationUi ui : objectList) {
								CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
										ui.getApiObject().getPauseMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
							}
							return CmlDialog.CmlDialogAnswer.okay();
						}

						@Override
						public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
							// Viewers are refreshed only when the dialog ended with OKAY, so a
							// cancelled or failed run leaves the displayed state untouched.
							if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
								Client.getPanel().getReplicationViewer().refresh(true);
								Client.getPanel().getStorageViewer().refreshLastSelected();
							}
						}
					});
				}
			}, Client.getIsVolumeManagerMenuValidator(), pauseVal);

			// Resume mirrors Pause but starts each replication's resume method and carries no
			// confirmation about sync status; its validators test the replication state and
			// exclude legacy synchronous replications.
			menu.addMenuItem(ClientCatalog.getMessage("REP_Resume"), CmlImageManager.getInstance().getMiscImage("replay_resume"), true,
					new CmlMenuItemListener<ScReplication, ScReplicationUi>() {
						@Override
						public void menuItemSelected(List<ScReplicationUi> objectList) {
							CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(800, 350), objectList, ClientCatalog.getMessage("DIA_ResumeReplication"),
									ClientCatalog.getMessage("REPL_ResumeReplicationsQuery"), WebHelpUtil.DIALOG_REPLICATION_RESUMEMULTIPLE,
									ScReplicationUi.getEditColumns(), new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
										@Override
										public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel)
												throws RallarelApiMethodException {
											for (ScReplicationUi ui : objectList) {
												CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
														ui.getApiObject().getResumeMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
											}
											return CmlDialog.CmlDialogAnswer.okay();
										}

										@Override
										public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
											if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
												Client.getPanel().getReplicationViewer().refresh(true);
												Client.getPanel().getStorageViewer().refreshLastSelected();
											}
										}
									});
						}
					}, Client.getIsVolumeManagerMenuValidator(), startVal, downVal, notLegacySyncVal);

			// Converts replications into live volumes; the extra anonymous validator below
			// enforces host-cache, advanced-sync and single-destination rules before the item is
			// offered.
			menu.addMenuItem(ClientCatalog.getMessage("REPL_ConvertToHyperVolume"), CmlImageManager.getInstance().getSmallImage("replication", "live_volume"), true,
					new CmlMenuItemListener<ScReplication, ScReplicationUi>() {

						@Override
						public void menuItemSelected(List<ScReplicationUi> objectList) {
							if (ScLiveVolumeDialog.convertReplicationsToLiveVolumes(objectList)) {
								Client.getPanel().getReplicationViewer().refresh(true);
								Client.getPanel().getReplicationViewer().updateLiveVolumes();
								//select all lvs that have the same rep instance id
								String repInstanceId = objectList.get(0).getApiObject().getInstanceId();
								List<ScLiveVolumeUi> liveVolumeUiList = Client.getPanel().getReplicationViewer().getLiveVolumeList();
								for(final ScLiveVolumeUi liveVolumeUi: liveVolumeUiList){
									if(liveVolumeUi.getApiObject().getReplicationInstanceId().equals(repInstanceId)){
										final ScLiveVolumeUi finalliveVolumeUi = liveVolumeUi;
										
										// Selection is queued with invokeLater so it runs after
										// the viewer's refresh and live-volume update calls above
										// have returned.
										SwingUtilities.invokeLater(new Runnable(){

											@Override
											public void run() {
												Client.getPanel().getReplicationViewer().selectLiveVolume(finalliveVolumeUi);
												
											}});
									} 
								}
							}
						}
					}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getLiveVolumeMenuValidator(), new CmlBasicMenuValidator(){
						// Walks the selection and fails on the first rule broken; objects that are
						// not ScReplicationUi are ignored rather than rejected, and an empty
						// selection is valid.
						@Override
						public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {
							boolean isValid = true;
							// -1 marks that no destination has been seen yet; the first
							// replication sets it and every later one must match.
							long destSerialNUmber = -1;
							for(CmlApiUiObject<?> obj: apiObjList){
								if(!(obj instanceof ScReplicationUi)){
									continue;
								}
								ScReplicationUi replication = (ScReplicationUi)obj;
								
								//check source volume for host cache
								ScVolumeUi volume = (ScVolumeUi) replication.getSecondaryUiObject(ScReplicationUi.SECONDARY_UIOBJ_SOURCE_VOLUME);
								if(volume != null && volume.getApiObject().isHostCacheEnabled()){
									isValid = false;
									break;
								}
								
								//Requires advanced sync replication to be supported. If sync, and at least one of the SCs doesn't support it, this option is not available
								if(replication.getApiObject().getType() == ReplicationTypeEnum.Synchronous){
								    StorageCenterService srcService = StorageCentersManager.get().getScService(replication.getApiObject().getScSerialNumber());
								    StorageCenterService destService = StorageCentersManager.get().getScService(replication.getApiObject().getDestinationScSerialNumber());
								    // For synchronous replications both the source and destination
								    // services must exist and both must report advanced sync
								    // support for live volumes; a missing service on either side
								    // makes the selection invalid.
								    if(srcService == null || !srcService.getCapabilities().isLiveVolumeAdvancedSyncReplicationSupported() ||
								            destService == null || !destService.getCapabilities().isLiveVolumeAdvancedSyncReplicationSupported()){
								        isValid = false;
                                        break;
								    }
								}

								//verify all destination storage centers are the same
								long currentDestSerialNumber = replication.getApiObject().getDestinationScSerialNumber();
								if(destSerialNUmber == -1){
									destSerialNUmber = currentDestSerialNumber;
								} else if(currentDestSerialNumber != destSerialNUmber){
									isValid = false;
									break;
								}
								
							}
							return isValid;
						}
					}}, upVal, downVal, sameSource, notLegacySyncVal, notManagedByLV, notOneTimeVal);
			menu.addSeparator();
			
			
			// Submenu that jumps to the source volume in the storage viewer's Storage or IO usage
			// tab, always using the first selected row; the IO entry also needs the data collector
			// validator.
			CmlMenu<ScReplication, ScReplicationUi> sourceView = menu.addMenu(ClientCatalog.getMessage("REPL_SourceVolume"),
					CmlImageManager.getInstance().getSmallImage("volume"), false);
			sourceView.addMenuItem(ClientCatalog.getMessage("PAN_ShowInStorageUsageTab"), CmlImageManager.getInstance().getSmallImage("reporting"), false,
					new CmlMenuItemListener<ScReplication, ScReplicationUi>() {
						@Override
						public void menuItemSelected(List<ScReplicationUi> objectList) {
							ScReplicationUi selected = objectList.get(0);
							Client.getPanel().getStorageViewer().setSelectedStorageCenter(
									StorageCenterPanel.StorageCenterPanelTabEnum.Storage,
									selected.getApiObject().getScSerialNumber(),
									selected.getApiObject().getSourceVolume());
						}
					});
			sourceView.addMenuItem(ClientCatalog.getMessage("PAN_ShowInIOUsageTab"), CmlImageManager.getInstance().getSmallImage("io_usage"), false,
					new CmlMenuItemListener<ScReplication, ScReplicationUi>() {
						@Override
						public void menuItemSelected(List<ScReplicationUi> objectList) {
							ScReplicationUi selected = objectList.get(0);
							Client.getPanel().getStorageViewer().setSelectedStorageCenter(
									StorageCenterPanel.StorageCenterPanelTabEnum.IoUsage,
									selected.getApiObject().getScSerialNumber(),
									selected.getApiObject().getSourceVolume());
						}
					}, StorageCentersManager.get().getDataCollectorValidator());
			// Destination submenu and its items carry notSimVal because a simulated replication
			// has no real destination volume to show.
			CmlMenu<ScReplication, ScReplicationUi> destView = menu.addMenu(ClientCatalog.getMessage("REPL_DestinationVolume"),
					CmlImageManager.getInstance().getSmallImage("volume"), false, notSimVal);
			destView.addMenuItem(ClientCatalog.getMessage("PAN_ShowInStorageUsageTab"), CmlImageManager.getInstance().getSmallImage("reporting"), false,
					new CmlMenuItemListener<ScReplication, ScReplicationUi>() {
						@Override
						public void menuItemSelected(List<ScReplicationUi> objectList) {
							ScReplicationUi selected = objectList.get(0);
							Client.getPanel().getStorageViewer().setSelectedStorageCenter(
									StorageCenterPanel.StorageCenterPanelTabEnum.Storage,
									selected.getApiObject().getDestinationScSerialNumber(),
									selected.getApiObject().getDestinationVolume());
						}
					}, notSimVal);
			destView.addMenuItem(ClientCatalog.getMessage("PAN_ShowInIOUsageTab"), CmlImageManager.getInstance().getSmallImage("io_usage"), false,
					new CmlMenuItemListener<ScReplication, ScReplicationUi>() {
						@Override
						public void menuItemSelected(List<ScReplicationUi> objectList) {
							ScReplicationUi selected = objectList.get(0);
							Client.getPanel().getStorageViewer().setSelectedStorageCenter(
									StorageCenterPanel.StorageCenterPanelTabEnum.IoUsage,
									selected.getApiObject().getDestinationScSerialNumber(),
									selected.getApiObject().getDestinationVolume());
						}
					}, StorageCentersManager.get().getDataCollectorValidator(), notSimVal);

			// Jumps to the live volume that manages the first selected replication; the item is
			// offered only when it is managed by a live volume and the validator below can resolve
			// that live volume.
			menu.addMenuItem(ClientCatalog.getMessage("REPL_ManagingLiveVolume"), CmlImageManager.getInstance().getSmallImage("volume", "live_volume"), false,
					new CmlMenuItemListener<ScReplication, ScReplicationUi>() {
						@Override
						public void menuItemSelected(List<ScReplicationUi> objectList) {
							ScReplicationUi selected = objectList.get(0);
							RallarelApiObjectInstance<ScLiveVolume> managingLiveVolume = selected.getApiObject().getManagingLiveVolume();
							if(managingLiveVolume != null){
								// The instance id is split on dots and handled only when it has
								// exactly four parts; the first part is parsed as the storage
								// center serial number used to find the service that holds the
								// live volume.
								String[] parse = managingLiveVolume.getInstanceId().split("\\.");
								if(parse.length == 4){
									StorageCenterService sourceService = StorageCentersManager.get().getScService(Long.valueOf(parse[0]));
									ScLiveVolumeUi managingLiveVolumeUi = sourceService.getScLiveVolume(managingLiveVolume.getInstanceId());

									Client.getPanel().getReplicationViewer().selectLiveVolume(managingLiveVolumeUi);
								}
							}
						}
					}, managedByLV, new CmlMenuValidator<ScReplication, ScReplicationUi>() {
						// Applies the same parsing as the listener and rejects the selection when
						// the service or live volume cannot be resolved for any row; ids that are
						// null-managed or do not split into four parts do not make it fail.
						@Override
						public boolean isValid(Collection<ScReplicationUi> apiUiObjectList) {
							for (ScReplicationUi ui : apiUiObjectList) {
								RallarelApiObjectInstance<ScLiveVolume> managingLiveVolume = ui.getApiObject().getManagingLiveVolume();
								if(managingLiveVolume != null){
									String[] parse = managingLiveVolume.getInstanceId().split("\\.");
									if(parse.length == 4){
										StorageCenterService sourceService = StorageCentersManager.get().getScService(Long.valueOf(parse[0]));
										if (sourceService == null) {
											return false;
										}
										ScLiveVolumeUi managingLiveVolumeUi = sourceService.getScLiveVolume(managingLiveVolume.getInstanceId());
										if (managingLiveVolumeUi == null) {
											return false;
										}
									}
								}
							}
							return true;
						}
					});
			
			menu.addSeparator();

			// Opens the threshold-alert settings for the first selected replication only, keyed by
			// its source storage center serial, its index and its source volume's instance name.
			menu.addMenuItem(ClientCatalog.getMessage("TH_SetThresholdAlertDefinitions"),
					CmlImageManager.getInstance().getSmallImage("threshold_definition", "properties"), false,
					new CmlMenuItemListener<ScReplication, ScReplicationUi>() {
						public void menuItemSelected(java.util.List<ScReplicationUi> objectList) {
							if (ThresholdStorageCenterObjectSelectDialog.editObjectSettings(objectList.get(0).getApiObject().getScSerialNumber(),
									ThresholdAlertObjectTypeEnum.Replication, objectList.get(0).getApiObjectIndex(),
									objectList.get(0).getApiObject().getSourceVolume().getInstanceName())) {
								Client.getPanel().getStorageViewer().refreshLastSelected();
							}
						}						
					}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), Client.getIsEmLicenseReportingValidator()}, notSimVal);
			
			menu.addSeparator();

			// Delete uses a subclassed multi-object dialog so it can add checkboxes for the
			// destination volume and restore point, and order the deletions itself in getTask.
			menu.addMenuItem(ClientCatalog.getMessage("SC_Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true,
					new CmlMenuItemListener<ScReplication, ScReplicationUi>() {
						@Override
						public void menuItemSelected(final List<ScReplicationUi> objectList) {

							new CmlApiObjectRunMultipleDialog<ScReplication, ScReplicationUi>(CmlUiUtil.getDimension(800, 350), objectList,
									CmlUiMessageCatalog.getMessage("DeleteObjects"), CmlUiMessageCatalog.getMessage("DoYouWantToDeleteObjects"),
									"Delete_dialog_replication", ScReplicationUi.getEditColumns(), null) {

										private static final long serialVersionUID = 792079454146860807L;
										private CmlCheckBox recycleDestVol;
										private CmlCheckBox deleteDestVol;

										// Starts selected, so when the checkbox is never shown its
										// default still reaches every delete call.
										private CmlCheckBox deleteRestorePoint;

										@Override
										public CmlPanel getBottomPanel() {
											CmlApiAttributePanel panel = new CmlApiAttributePanel(objectList.get(0).getApiObject());
											recycleDestVol = CmlCheckBox.create(ScReplication.ScReplicationDeleteMethod.gRecycleDestinationVolume.getUiString(),
													false);
											deleteDestVol = CmlCheckBox.create(ScReplication.ScReplicationDeleteMethod.gDeleteDestinationVolume.getUiString(),
													false);
											deleteRestorePoint = CmlCheckBox.create(ScReplication.ScReplicationDeleteMethod.gDeleteRestorePoint.getUiString(),
													true);
											// Scans the selection once: anyNonSim tells whether
											// any checkbox makes sense, and anyAsync is set by any
											// replication that is not legacy synchronous.
											boolean anyNonSim = false;
											boolean anyAsync = false;
											for (ScReplicationUi repl : objectList) {
												if (!repl.getApiObject().isSimulation()) {
													anyNonSim = true;
												}
												if (repl.getApiObject().getType() != ReplicationTypeEnum.LegacySynchronous) {
													anyAsync = true;
												}
											}
											
											// An all-simulation selection gets no bottom panel;
											// the checkboxes still exist unselected-by-default and
											// are read later by runTask.
											if (!anyNonSim) {
												return null;
											}
											panel.addLabelComponentPair("", recycleDestVol);
											panel.addLabelComponentPair("", deleteDestVol);
											if (anyAsync) {
												panel.addLabelComponentPair("", deleteRestorePoint);
											}

											// Only the recycle checkbox has a listener, because it
											// is the one that controls whether the
											// delete-destination checkbox is usable.
											ActionListener listener = new ActionListener() {
												@Override
												public void actionPerformed(ActionEvent e) {
													setEnables();
												}
											};
											recycleDestVol.addActionListener(listener);

											setEnables();
											return panel;
										}
										// Keeps the rule that deleting the destination volume
										// requires recycling it: unchecking recycle also clears
										// and disables the delete option.
										private void setEnables() {
											if(!recycleDestVol.isSelected()) {
												deleteDestVol.setSelected(false);
												
											}
											deleteDestVol.setEnabled(recycleDestVol.isSelected());
										}
										@Override
										protected CmlRunMethodDialogTask getTask() {
											return new CmlRunMethodDialogTask() {

												@Override
												public CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel)
														throws RallarelApiMethodException {
													// Counts, by source volume instance name, how many
													// selected replications read from each volume; a
													// volume that still has a count above zero is a
													// source for a replication not yet deleted.
													Map<String, Integer> refCountMap = new HashMap<String, Integer>();
													for (ScReplicationUi ui : objectList) {
														String sourceVolume = ui.getApiObject().getSourceVolume().getInstanceName();
														Integer refCount = refCountMap.get(sourceVolume);
														if (refCount == null) {
															refCount = 0;
														}
														refCount++;
														refCountMap.put(sourceVolume, refCount);
													}

													List<ScReplicationUi> clonedList = new ArrayList<ScReplicationUi>(objectList);

													// Each pass deletes a replication whose destination
													// is null or is not the source of any remaining
													// selected replication, falling back to the first
													// row when none qualifies. Example: A to B and B to
													// C give counts A=1, B=1; the first pass skips A to
													// B (B=1) and deletes B to C, dropping B to 0; the
													// second pass then deletes A to B.
													while (clonedList.size() > 0) {
														ScReplicationUi toDelete = clonedList.get(0);
														for (ScReplicationUi ui : clonedList) {
															RallarelApiObjectInstance<ScVolume> destinationVolume = ui.getApiObject().getDestinationVolume();
															
															if(destinationVolume == null) {
																toDelete = ui;
																break;
															}
															
															String destVolume = destinationVolume.getInstanceName();
															Integer refCount = refCountMap.get(destVolume);
															if (refCount == null || refCount == 0) {
																toDelete = ui;
																break;
															}
														}
														// Every replication receives the same three checkbox
														// choices read at run time.
														ScReplication.ScReplicationDeleteMethod method = toDelete.getApiObject()
																.getDeleteMethod(ConnectionManager.getService());
														method.setDeleteDestinationVolume(deleteDestVol.isSelected());
														method.setRecycleDestinationVolume(recycleDestVol.isSelected());
														method.setDeleteRestorePoint(deleteRestorePoint.isSelected());

														CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(),
																refreshPanel);

														// Removing the processed row before decrementing
														// keeps the loop finite even when the fallback
														// picked the first row.
														clonedList.remove(toDelete);

														String sourceVolume = toDelete.getApiObject().getSourceVolume().getInstanceName();
														// Lowers the deleted replication's source count so
														// replications feeding that volume become eligible
														// on the next pass.
														refCountMap.put(sourceVolume, refCountMap.get(sourceVolume) - 1);
													}
													return CmlDialogAnswer.okay();
												}

												@Override
												public void onFinishCallback(CmlDialogReturn retVal) {
													// On success each deleted replication's source and
													// destination storage centers are refreshed, which
													// may refresh the same pair more than once.
													if (retVal == CmlDialogReturn.OKAY) {
														for (ScReplicationUi repl : objectList) {
															StorageCenterUtil.refreshReplicationObjects(repl.getApiObject().getScSerialNumber(),
																	repl.getApiObject().getDestinationScSerialNumber(), true);
														}
													}
												}

											};
										}
									};
						}
					}, Client.getIsVolumeManagerMenuValidator());

		}
		return menu;
	}

	private static ArrayList<CmlApiUiColumn> replTabColumns;
	
	/**
	 * Full column set for the replication tab: the four location columns, then type, state,
	 * progress columns and the live-volume and state-message columns.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getReplTabColumns(){
		if(replTabColumns == null){
			replTabColumns = new ArrayList<CmlApiUiColumn>();
			replTabColumns.add(new CmlApiUiColumn(ScReplication.gSourceStorageCenter, 140, CmlImageManager.getInstance().getSmallImage("storage_center")));
			replTabColumns.add(new CmlApiUiColumn(ScReplication.gSourceVolume, 150, true));
			replTabColumns.add(new CmlApiUiColumn(ScReplication.gDestinationStorageCenter, 140) {
				@Override
				protected ImageIcon getDisplayIcon(CmlApiUiObject<?> object) {
					return ((ScReplicationUi) object).getApiObject().isSimulation() ? null : CmlImageManager.getInstance().getSmallImage("storage_center");
				}

				@Override
				public String getStringValue(CmlApiObject<?> apiObj, boolean isCheckBox) {
					if (apiObj != null && apiObj instanceof ScReplicationUi
							&& ((ScReplicationUi) apiObj).getApiObject().getDestinationStorageCenter() != null) {
						String value = super.getStringValue(apiObj, isCheckBox);
						return value;
					}
					return (apiObj != null && ((ScReplicationUi) apiObj).getApiObject().isSimulation()) ? "" : ClientCatalog.getMessage("Unknown");
				}
			});
			replTabColumns.add(new CmlApiUiColumn(ScReplication.gDestinationVolume, 150) {
				@Override
				protected ImageIcon getDisplayIcon(CmlApiUiObject<?> object) {
					return ((ScReplicationUi) object).getApiObject().isSimulation() ? null : CmlImageManager.getInstance().getSmallImage("volume");
				}

				@Override
				public String getStringValue(CmlApiObject<?> apiObj, boolean isCheckBox) {
					if (apiObj != null && apiObj instanceof ScReplicationUi
							&& ((ScReplicationUi) apiObj).getApiObject().getDestinationVolume() != null) {
						String value = super.getStringValue(apiObj, isCheckBox);
						return value;
					}
					return (apiObj != null && ((ScReplicationUi) apiObj).getApiObject().isSimulation()) ? "" : ClientCatalog.getMessage("Unknown");
				}
			});
			replTabColumns.add(new CmlApiUiColumn(ScReplication.gType, 100));
			replTabColumns.add(new CmlApiUiReplicationStateColumn(ScReplication.gState, 70));
			// Progress columns redirect attribute lookup to the row's replicationProgress object
			// instead of the replication itself, so they depend on setReplicationProgress having
			// been called for every row.
			replTabColumns.add(new CmlApiUiColumn(ScReplicationProgress.gSynced, 60, false) {
				@Override
				protected RallarelEmApiObject getApiObject(CmlApiObject<?> object) {
					return ((ScReplicationUi) object).replicationProgress;
				}
			});
			replTabColumns.add(new CmlApiUiProgressColumn(ScReplicationProgress.gPercentComplete, 70, ClientCatalog.getMessage("REPL_PercentComplete"), CmlUiConstants.COLOR_UP){
				@Override
				protected RallarelEmApiObject getApiObject(CmlApiObject<?> object) {
					return ((ScReplicationUi) object).replicationProgress;
				}
				@Override
				public Color getForeground(CmlApiUiObject<?> object) {
					// Percent complete is drawn in the up colour only at exactly 100; any lower
					// value, such as 99, uses the warning colour.
					return ((ScReplicationUi) object).replicationProgress.getPercentComplete() == 100 ? CmlUiConstants.COLOR_UP : CmlUiConstants.COLOR_WARNING;
				}
				
			});
			replTabColumns.add(new CmlApiUiColumn(ScReplicationProgress.gAmountRemaining, 95) {
				@Override
				protected RallarelEmApiObject getApiObject(CmlApiObject<?> object) {
					return ((ScReplicationUi) object).replicationProgress;
				}
			});
			replTabColumns.add(new CmlApiUiColumn(ScReplicationProgress.gAsyncBehind, 85) {
				@Override
				protected RallarelEmApiObject getApiObject(CmlApiObject<?> object) {
					return ((ScReplicationUi) object).replicationProgress;
				}
			});
			replTabColumns.add(new CmlApiUiColumn(ScReplication.gManagedByLiveVolume, 150, false));
			replTabColumns.add(new CmlApiUiColumn(ScReplication.gStateMessage, 400, false));
		}
		return replTabColumns;
	}
	
	@Override
	public String getImageString() {
		// NotActive replications use the gray icon; every other state uses the normal replication
		// icon.
		return getApiObject().getState() == ReplicationStateEnum.NotActive ? "replication_gray" : "replication";
	}

	@Override
	public Collection<String> getImageOverlayStrings() {
		// Simulations replace the inherited overlays with a single simulation overlay.
		if (getApiObject().isSimulation()) {
			return createSingleOverlayString("replication_simulation");
		}
		return super.getImageOverlayStrings();
	}

	@Override
	public Long getApiObjectIndex() {
		return getApiObject().getIndex();
	}
	
	/**
	 * State column that shows Down as down and Degraded, NotActive, Paused and Pausing as
	 * degraded; other states are treated as good, and showGoodAsGreen is switched off for them.
	 */
	public static class CmlApiUiReplicationStateColumn extends CmlApiUiEnumStatusColumn<ReplicationStateEnum> {

		private final static ReplicationStateEnum[] downValues = {ReplicationStateEnum.Down};
		private final static ReplicationStateEnum[] degradedValues = {ReplicationStateEnum.Degraded,ReplicationStateEnum.NotActive,ReplicationStateEnum.Paused,ReplicationStateEnum.Pausing};
		public CmlApiUiReplicationStateColumn(EnumApiAttribute<ReplicationStateEnum> attr, int w) {
			super(attr, w, degradedValues, downValues);
			showGoodAsGreen = false;
		}
		
	}

	@Override
	public CmlPanel getPanel() {
		// Each call builds a new panel and fills it immediately with refreshUi.
		ScReplicationPanel panel = new ScReplicationPanel(this);
		panel.refreshUi();
		return panel;
	}

	/**
	 * Detail panel with summary, replay, progress and IO tabs; each tab rebuilds its content when
	 * its refreshUiData runs.
	 */
	private static class ScReplicationPanel extends CmlApiObjectPanel<ScReplication, ScReplicationUi> {
		private static final long serialVersionUID = -5983433662487376771L;
		private CmlTab summaryTab;
		private CmlTab progressTab;
		private CmlTab ioTab;
		private CmlTab replaysTab;

		private ScReplicationPanel(ScReplicationUi ui) {
			super(ui);
		}
		
		/**
		 * Both replay tables use the same replay columns; their selection listeners keep the two
		 * tables' selections paired through setReplaySelected.
		 */
		private final CmlTablePanel<ScReplay, ScReplayUi> sourceReplayTable = new CmlTablePanel<ScReplay, ScReplayUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, ScReplayUi.getReplColumns());
		private final CmlTablePanel<ScReplay, ScReplayUi> destReplayTable = new CmlTablePanel<ScReplay, ScReplayUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, ScReplayUi.getReplColumns());
		private final ListSelectionListener sourceListener = new ListSelectionListener() {				
			@Override
			public void valueChanged(ListSelectionEvent e) {
				setReplaySelected(true);
			}
		};
		private final ListSelectionListener destListener = new ListSelectionListener() {				
			@Override
			public void valueChanged(ListSelectionEvent e) {
				setReplaySelected(false);
			}
		};

		/**
		 * Summary is always present; the replay tab only for real, non-legacy-synchronous
		 * replications; the progress and IO tabs are created every time but added only when the
		 * data collector is Primary.
		 */
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList=new ArrayList<CmlTab>();
			 
			summaryTab=new CmlTab(
					new BorderLayout(),
					ClientCatalog.getMessage("STORE_Summary"),"",null,false,true,false,""){

				private static final long serialVersionUID = -1629783749876309283L;

				@Override
				protected void refreshUiData() {
					refreshSummaryTab();
				}};
			
			tabList.add(summaryTab);

			// Replays are sorted descending in both tables before the tab is first filled.
			if (!getApiObj().isSimulation() && getApiObj().getType() != ReplicationTypeEnum.LegacySynchronous) {
				sourceReplayTable.setSortAsc(false);
				destReplayTable.setSortAsc(false);
				replaysTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("REPL_Replays"), "", null, false, true, false, "") {

					private static final long serialVersionUID = -1629783749876309283L;

					@Override
					protected void refreshUiData() {
						
						refreshReplayTab();
					}
				};
				tabList.add(replaysTab);
			}

			progressTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("REPL_ProgressReports"), "", null, true, true, false,
					"") {

						private static final long serialVersionUID = -1629783749876309283L;

						@Override
						protected void refreshUiData() {
							refreshProgressTab();
						}
					};
					
			ioTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("REPL_IOReports"), "", null, true, true, false, "") {

						private static final long serialVersionUID = -1629783749876309283L;

						@Override
						protected void refreshUiData() {
							
							refreshIoTab();
						}
					};
			
			if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Primary) {
				tabList.add(progressTab);
				tabList.add(ioTab);
			}
			
			return tabList;
		}
		
		/**
		 * Builds a new attribute panel with two sections and swaps it into the summary tab at the
		 * end, so each refresh fully replaces the previous content.
		 */
		public void refreshSummaryTab() {
			CmlApiAttributePanel infoPanel=new CmlApiAttributePanel(getApiObj(),2,true);
			
			infoPanel.addSection(1,ClientCatalog.getMessage("ReplicationInfo"));
			
			infoPanel.addAttributes(1,ScReplication.gState);
			
			// The state message is shown only for Down or Degraded replications.
			if(getApiObj().getState()==ReplicationStateEnum.Down
					|| getApiObj().getState()==ReplicationStateEnum.Degraded) {
				infoPanel.addAttributes(1, ScReplication.gStateMessage);
			}
			
			infoPanel.addAttributes(1, ScReplication.gQosNode, ScReplication.gType);
			

			// Sync mode and sync status apply only to synchronous replications.
			if (getApiObj().getType() == ReplicationTypeEnum.Synchronous) {
			    infoPanel.addAttributes(1, ScReplication.gSyncMode);
			    infoPanel.addAttributes(1, ScReplication.gSyncStatus);
			  
			}
			
            // Transport types are skipped while waiting for a portable volume and for simulations.
            if(!getApiObj().getState().equals(ReplicationStateEnum.WaitingForPortableVolume)) {
    			boolean bothTransportTypes = containsBothFcAndIsciTransportTypes( getApiObj().getTransportTypes() );
    			
                if(!getApiObj().isSimulation()) {
                    // A null transport array counts as both types, so it yields the any-transports
                    // message; an array with both values yields the both message; anything else
                    // shows the raw attribute.
                    if(bothTransportTypes && getApiObj().getTransportTypes() == null) {
                        infoPanel.addLabelMessagePair(1, ScReplication.gTransportTypes.getUiString(), CmlUiMessageCatalog.getMessage("UseAnyTransports"));
                    } else if(bothTransportTypes) {
                        infoPanel.addLabelMessagePair(1, ScReplication.gTransportTypes.getUiString(), CmlUiMessageCatalog.getMessage("BothFcAndIscsi"));
                    } else {
                        infoPanel.addAttributes(1, ScReplication.gTransportTypes);
                    }
                } 
            }
			
			
			infoPanel.addAttributes(1, ScReplication.gManagedByLiveVolume);
			
			infoPanel.addAttributes(1, ScReplication.gSimulation, ScReplication.gDedup,ScReplication.gReplicateActiveReplay);
			if(!getApiObj().isSimulation()) {
                infoPanel.addAttributes(1, ScReplication.gReplicateStorageToLowestTier);
			}
			
			infoPanel.addSection();
			
			// Progress attributes come from replicationProgress rather than the replication.
			infoPanel.addAttributes(1,getApiUiObj().replicationProgress,
					ScReplicationProgress.gPercentComplete,
					ScReplicationProgress.gAmountRemaining,
					ScReplicationProgress.gAsyncBehind);

			
            if(!getApiObj().isSimulation()) {
                StorageCenterService sc=StorageCentersManager.get().getScService(getApiObj().getScSerialNumber());
                // Connection info is shown only when the source storage center's service exists
                // and its storage center is connected; the table shows controller status between
                // source and destination serial numbers.
                if(sc!=null&&sc.getSc().getApiObject().isConnected()){
                    infoPanel.addSection(2, ClientCatalog.getMessage("ConnectionInfo"));
                    
                    CmlTablePanel<ScRemoteControllerConnectivity, ScRemoteControllerConnectivityUi> connTable = null;
                    connTable = new CmlTablePanel<ScRemoteControllerConnectivity, ScRemoteControllerConnectivityUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(500,150), true, false, ScRemoteControllerConnectivityUi.getBasicScColumns());

                    connTable.updateTable( Client.getPanel().getReplicationViewer().getControllerStatus(getApiObj().getScSerialNumber(), getApiObj().getDestinationScSerialNumber()) );

                    infoPanel.addComponent(2, connTable);
                }
                
                //check for restore point status		
                if(sc!=null&&getApiObj().getType() != ReplicationTypeEnum.LegacySynchronous && getApiObj().getType() != ReplicationTypeEnum.OneTimeCopy ) {
                    infoPanel.addSection(2, ClientCatalog.getMessage("REPL_RestorePoint"));
                    
                    DrScReplicationRestorePointUi rsPoint = sc.getReplicationCache().getScReplicationByCmmObject(getApiObj().getIndex());
                    if(rsPoint == null) {
                        infoPanel.addComponent(2, CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_RestorePointNotFound")));
                    } else {
                        infoPanel.addAttributes(2, rsPoint.getApiObject(), DrScReplicationRestorePoint.gState, DrScReplicationRestorePoint.gLastValidateTime);
                    }
                    
                }
            }


			// The finished panel is swapped into the tab on the event dispatch thread, replacing
			// whatever the tab held before.
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					summaryTab.removeAll();
					summaryTab.add(infoPanel,BorderLayout.CENTER);
					summaryTab.revalidate();
					summaryTab.repaint();	
				}
			});
			
		}
		
		/**
		 * Returns true when the array contains both value 2 (which sets fcFound) and value 4
		 * (which sets iscsiFound), or when the array is null; other values are ignored, so an
		 * empty array returns false.
		 */
		private boolean containsBothFcAndIsciTransportTypes(FrontEndTransportTypeEnum[] transportTypes) {
		    boolean fcFound = false;
		    boolean iscsiFound = false;
		    if(transportTypes != null) {
		        for(FrontEndTransportTypeEnum transport: transportTypes) {
		            switch(transport.getValue()) {
		                case 2: {
		                    fcFound = true;
		                    break;
		                }
                        case 4: {
                            iscsiFound = true;
                            break;
                        }
		            }
		        }
		    } else {
		        //null array means any is allowed
		        fcFound = true;
		        iscsiFound = true;
		    }
		    
		    return fcFound && iscsiFound;
		}
		
		/**
		 * Routes a selection change to the shared helper, swapping the table and listener roles so
		 * the changed table drives the other one.
		 */
		private void setReplaySelected(boolean isFromSource) {
			if(isFromSource){
				setReplaySelected(sourceReplayTable, destReplayTable, sourceListener, destListener, isFromSource);
			} else {
				setReplaySelected(destReplayTable, sourceReplayTable, destListener, sourceListener, isFromSource);
			}
		}
		/**
		 * Parameters shadow the fields: sourceReplayTable here is whichever table changed,
		 * destReplayTable the one to update.
		 */
		private void setReplaySelected(CmlTablePanel<ScReplay, ScReplayUi> sourceReplayTable, CmlTablePanel<ScReplay, ScReplayUi> destReplayTable, 
				ListSelectionListener sourceListener, ListSelectionListener destListener, boolean isFromSource) {
			// Both listeners are detached while the other table's selection is changed, otherwise
			// that change would fire its listener and sync back into the table that started it.
			sourceReplayTable.removeListSelectionListener(sourceListener);
			destReplayTable.removeListSelectionListener(destListener);
			ScReplayUi selected = sourceReplayTable.getSelected();
			if (selected != null) {
				String id = selected.getApiObject().getGlobalIndex();
				Collection<ScReplayUi> replayList = destReplayTable.getObjectList();
				boolean found = false;
				boolean active = selected.getApiObject().isActive();
				boolean isReplicating = selected.isReplicating();
				// A replay matches by global index; in addition, when the source side changed, its
				// replicating replay pairs with the destination's active replay, and when the
				// destination side changed, its active replay pairs with the source's replicating
				// replay.
				for (ScReplayUi ui : replayList) {
					//match by global index, or pair the replicating source replay with the active destination replay
					if (id.equals(ui.getApiObject().getGlobalIndex()) 
							|| (isFromSource && isReplicating && ui.getApiObject().isActive()) 
							|| (!isFromSource && active && ui.isReplicating())) {
						destReplayTable.setSelected(ui);
						found = true;
						break;
					}
				}
				// No match, or no selection at all, clears the other table so no stale pairing
				// remains.
				if (!found) {
					destReplayTable.clearSelection();
				}

			} else {
				destReplayTable.clearSelection();
			}
			sourceReplayTable.addListSelectionListener(sourceListener);
			destReplayTable.addListSelectionListener(destListener);
		}
		
		
		/**
		 * Reloads both volumes' replay lists from the API with the listeners detached, then
		 * reattaches them and swaps a two-column panel into the replay tab.
		 */
		public synchronized void refreshReplayTab() {
			
			sourceReplayTable.removeListSelectionListener(sourceListener);
			destReplayTable.removeListSelectionListener(destListener);
			
			try {
				ScVolume sourceVol = getApiObj().getSourceVolume().getApiObject(ConnectionManager.getService());
				ScReplay[] sourceReplays = sourceVol.getReplayList(ConnectionManager.getService());
				ArrayList<ScReplayUi> sourceUi = new ArrayList<ScReplayUi>(sourceReplays.length);
				//create the ui objects
				for(ScReplay replay: sourceReplays) {
					sourceUi.add(new ScReplayUi(replay));
				}
				//set first replay replicating if applicable
				if(sourceUi.size() > 0) {
					// Only the first entry returned by getReplayList is marked replicating;
					// setReplaySelected relies on this flag to pair it with the destination's
					// active replay.
					sourceUi.get(0).setReplicating(true);
				}
				sourceReplayTable.updateTable(sourceUi);

				// With no destination volume the destination table keeps its previous contents.
				if(getApiObj().getDestinationVolume() != null) {
				    ScVolume destVol = getApiObj().getDestinationVolume().getApiObject(ConnectionManager.getService());
				    ScReplay[] destReplays = destVol.getReplayList(ConnectionManager.getService());
				    ArrayList<ScReplayUi> destUi = new ArrayList<ScReplayUi>(destReplays.length);
				    //create the ui objects
				    for(ScReplay replay: destReplays) {
				        destUi.add(new ScReplayUi(replay));
				    }
	
				    destReplayTable.updateTable(destUi);
				}
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
			
			// Listeners are reattached only after both tables are updated so filling them does not
			// trigger cross-selection.
			sourceReplayTable.addListSelectionListener(sourceListener);
			destReplayTable.addListSelectionListener(destListener);
			
			final CmlPanel panel = new CmlPanel(new GridLayout(1, 2), false, false, true);
			panel.add(new CmlHeaderPanel(sourceReplayTable, ClientCatalog.getMessage("REPL_SourceVolumeReplays")));
			panel.add(new CmlHeaderPanel(destReplayTable, ClientCatalog.getMessage("REPL_DestinationVolumeReplays")));
			
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					replaysTab.removeAll();
					replaysTab.add(panel,BorderLayout.CENTER);
					replaysTab.revalidate();
					replaysTab.repaint();	
				}
			});
		}		
		
		/**
		 * The filter panel's updateFilter fetches historical progress for the chosen filter and
		 * redraws the two charts into the shared panel; refreshUi is called after the swap is
		 * queued to run the first fetch.
		 */
		public synchronized void refreshProgressTab() {
			final CmlPanel panel = new CmlPanel(new GridLayout(1, 2), false, false, true);
			
			CmlHistoricalFilterPanel filterPanel=new CmlHistoricalFilterPanel(true, true, true, false,CmlHistoricalFilterPanel.FilterType.Day) {
	
				private static final long serialVersionUID = 6709872024854453739L;
	
				@Override
				protected void updateFilter(HistoricalFilter filter) {
					// On an API failure an error dialog is shown and the charts are generated from
					// a null array.
					ScReplicationProgress historicalProgress[] = null;
					try {
						historicalProgress = getApiObj().runGetHistoricalProgress(ConnectionManager.getService(), filter);
					} catch (RallarelApiException e) {
						CmlUiUtil.showExceptionDialog(e);
					} catch (RallarelApiMethodException e) {
						CmlUiUtil.showExceptionDialog(e);
					}
							
					CmlStorageChart<ScReplicationProgress> ioChart = new CmlStorageChart<ScReplicationProgress>(ClientCatalog.getMessage("REPL_Remaining"), ScReplicationProgress.gTime, ScReplicationProgress.gAmountRemaining, ScReplicationProgress.gAsyncBehind);
					// Threshold markers come from the alert manager for this replication's source
					// serial and index, one list for amount remaining and one for percent
					// complete.
					ioChart.setThresholdList(ThresholdAlertManager.get().getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.Replication, getApiObj().getScSerialNumber(), getApiObj().getIndex(), "", ThresholdAlertDefinitionTypeEnum.AmountRemaining));
					CmlIoChart<ScReplicationProgress> percentChart = new CmlIoChart<ScReplicationProgress>(ClientCatalog.getMessage("REPL_PercentComplete"), ScReplicationProgress.gTime, ScReplicationProgress.gPercentComplete);
					percentChart.setThresholdList(ThresholdAlertManager.get().getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.Replication, getApiObj().getScSerialNumber(), getApiObj().getIndex(), "", 
								ThresholdAlertDefinitionTypeEnum.PercentComplete));
	
					// The shared panel is cleared before adding the charts so repeated filter
					// changes replace rather than accumulate charts.
					panel.removeAll();
					panel.add(ioChart.generateChart(historicalProgress, ClientCatalog.getMessage("REPL_Remaining")));
					panel.add(percentChart.generateChart(historicalProgress, CmlIoChart.IoChartType.Percent, ScReplicationProgress.gPercentComplete.getUiString()));
				}
	
				@Override
				protected CmlPanel getPanel() {
					return panel;
				}
	
			};	
	
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					progressTab.removeAll();
					progressTab.add(filterPanel,BorderLayout.CENTER);
					progressTab.revalidate();
					progressTab.repaint();	
				}
			});
			filterPanel.refreshUi();
		}
		/**
		 * Same flow as the progress tab, charting IO per second and KB per second from the
		 * historical progress records.
		 */
		public synchronized void refreshIoTab() {
			final CmlPanel panel=new CmlPanel(new GridLayout(1, 2),false,false,true);
								
			CmlHistoricalFilterPanel filterPanel=new CmlHistoricalFilterPanel(true, true, true, false,CmlHistoricalFilterPanel.FilterType.Day) {

				private static final long serialVersionUID = 6709872024854453739L;

				@Override
				protected void updateFilter(HistoricalFilter filter) {
					ScReplicationProgress historicalProgress[] = null;
					try {
						historicalProgress = getApiObj().runGetHistoricalProgress(ConnectionManager.getService(), filter);
					} catch (RallarelApiException e) {
						CmlUiUtil.showExceptionDialog(e);
					} catch (RallarelApiMethodException e) {
						CmlUiUtil.showExceptionDialog(e);
					}
						
					CmlIoChart<ScReplicationProgress> ioChart=new CmlIoChart<ScReplicationProgress>(ClientCatalog.getMessage("REPL_ReplicationIOSec"), ScReplicationProgress.gTime, ScReplicationProgress.gIoSec);					
					// Despite its name this second chart shows the KB-per-second series, drawn
					// with the MB chart type.
					CmlIoChart<ScReplicationProgress> percentChart=new CmlIoChart<ScReplicationProgress>(ClientCatalog.getMessage("REPL_ReplicationKBSec"), ScReplicationProgress.gTime, ScReplicationProgress.gKbSec);
					
					panel.removeAll();
					panel.add(ioChart.generateChart(historicalProgress,CmlIoChart.IoChartType.IO, ClientCatalog.getMessage("REPL_ReplicationIOSec")));
					panel.add(percentChart.generateChart(historicalProgress,CmlIoChart.IoChartType.MB, ClientCatalog.getMessage("REPL_ReplicationKBSec")));
	
				}

				@Override
				protected CmlPanel getPanel() {
					return panel;
				}

			};	

			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					ioTab.removeAll();
					ioTab.add(filterPanel,BorderLayout.CENTER);
					ioTab.revalidate();
					ioTab.repaint();	
				}
			});
			filterPanel.refreshUi();
		}

		/**
		 * Header attributes: source storage center and volume in the first column, destination
		 * storage center and volume in the second.
		 */
		@Override
		protected CmlApiAttributePanel getAttributePanel() {
			CmlApiAttributePanel panel = new CmlApiAttributePanel(getApiObj(), 2);
			panel.addAttributes(1, ScReplication.gSourceStorageCenter, ScReplication.gSourceVolume);
			panel.addAttributes(2, ScReplication.gDestinationStorageCenter, ScReplication.gDestinationVolume);
			return panel;
		}

		@Override
		protected void refreshObjData() {

			// Down shows the state message as an error, Degraded as a warning, and every other
			// state clears the error message.
			if(getApiObj().getState()==ReplicationStateEnum.Down) {
				setErrorMessage(getApiObj().getStateMessage());
				
			}else if(getApiObj().getState()==ReplicationStateEnum.Degraded) {
				setWarningMessage(getApiObj().getStateMessage());
				
			}else {
				setErrorMessage(null);
			}


		}

	}

	/**
	 * Must be called before the replication tab columns or the summary tab render this row, since
	 * they read this object without a null check.
	 */
	public void setReplicationProgress(ScReplicationProgress replicationProgress) {
		this.replicationProgress = replicationProgress;
	}
}
