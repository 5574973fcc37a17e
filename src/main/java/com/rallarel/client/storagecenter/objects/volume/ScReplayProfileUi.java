/*
 * Wraps a storage-center replay profile for the client UI, supplying its table columns, icon and
 * overlay names, tree ordering, a context menu and an explorer panel. Menu actions hand the
 * selected objects and the storage center's API object to ScReplayProfileDialog, and several items
 * are gated by a validator on the profile's user-created attribute. The explorer panel shows the
 * profile's attributes and a schedule-rules table, plus tabs for volumes, consistency groups and
 * remote expiration rules. The consistency-group tab is only added for Consistent profiles. Each
 * panel's refreshUiData first calls its refreshObjData to fetch or rebuild data, then pushes that
 * data into tables it creates on first use and reuses afterwards.
 */
package com.rallarel.client.storagecenter.objects.volume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.ReplayProfileTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScReplay;
import com.rallarel.api.objects.storagecenter.ScReplayConsistencyGroup;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScReplayProfileRemoteExpirationRule;
import com.rallarel.api.objects.storagecenter.ScReplayProfileRule;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScReplayProfileDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.storage.CmlApiScStoragePanel;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ScReplayProfileUi  extends CmlApiScUiObject<ScReplayProfile> implements ScStorageObject {

	public ScReplayProfileUi(ScReplayProfile apiObj) {
		super(apiObj);
	}
	
	public ScReplayProfileUi() {
		super();
	}

	/**
	 * Built on the first call to getBasicScColumns and cached for the process. The getter is
	 * synchronized so that two first calls cannot both build it. Every caller receives the same
	 * list instance, so a change made by one table's code is seen by all of them.
	 */
	private static ArrayList<CmlApiUiColumn> basicScColumns;
	
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
		if(basicScColumns == null) {
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns.add(new CmlApiUiColumn(ScReplayProfile.gName, 200, true));
			basicScColumns.add(new CmlApiUiColumn(ScReplayProfile.gType, 150));
			basicScColumns.add(new CmlApiUiColumn(ScReplayProfile.gRuleCount, 100));
			basicScColumns.add(new CmlApiUiColumn(ScReplayProfile.gVolumeCount, 100));
		}
		return basicScColumns;
	}
	
	@Override
	public String getImageString() {
		
		// Consistent profiles get the consistency-group icon, and every other profile type falls
		// through to the generic replay profile icon.
		if (this.getApiObject().getType().equals(ReplayProfileTypeEnum.Consistent)) {
			return "replay_profile_consistency_group";
		}
		
		return "replay_profile";
	}
	
	@Override
	public Collection<String> getImageOverlayStrings() {
		// Stays null rather than becoming an empty list when the profile is not user-created, so
		// callers must treat a null result as meaning no overlays.
		ArrayList<String> overlays = null;
		if(this.getApiObject().isUserCreated()) {
			overlays = new ArrayList<String>(1);
			overlays.add("user");
		}
		return overlays;
	}
	
	/**
	 * User-created profiles get weight 0 and system profiles get weight 1, which lets tree
	 * ordering keep the two groups apart.
	 */
	public int getTreeFolderWeight() {
		if(this.getApiObject().isUserCreated()) {
			return 0;
		}
		return 1;
	}
	
	@Override
	public CmlMenu<ScReplayProfile, ScReplayProfileUi> getMenu() {
		// Compares the gUserCreated attribute against true. It is passed to Edit Settings, Delete
		// and the separators around them, so those entries depend on the profile being
		// user-created, while Create Replay and the two Apply items do not.
		CmlBooleanMenuValidator<ScReplayProfile, ScReplayProfileUi> systemValidator = new CmlBooleanMenuValidator<ScReplayProfile, ScReplayProfileUi>(ScReplayProfile.gUserCreated, true);
		CmlMenu<ScReplayProfile, ScReplayProfileUi> menu = new CmlMenu<ScReplayProfile, ScReplayProfileUi>(true);
		
		menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("replay_profile", new String[] {"properties"}), false, new CmlMenuItemListener<ScReplayProfile, ScReplayProfileUi>() {
			public void menuItemSelected(List<ScReplayProfileUi> objectList) {
				// Edit Settings acts only on the first selected profile, and the storage center is
				// taken from that profile's service.
				ScReplayProfileDialog.editReplayProfile(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());
			}
		}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[] {systemValidator});
		menu.addSeparator(new CmlBasicMenuValidator[] {StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[] {systemValidator});
		
		menu.addMenuItem(ClientCatalog.getMessage("SC_CreateReplay"), CmlImageManager.getInstance().getSmallImage("replay"), false, new CmlMenuItemListener<ScReplayProfile, ScReplayProfileUi>() {
			public void menuItemSelected(List<ScReplayProfileUi> objectList) {
				// createReplay reports success as a boolean, and the storage viewer reloads its
				// last selection only when it returns true.
				if(ScReplayProfileDialog.createReplay(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject())) {
					Client.getPanel().getStorageViewer().refreshLastSelected();
				}
			}
		}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getReplayAllowedMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()});
		menu.addSeparator(new CmlBasicMenuValidator[] {StorageCentersManager.get().getScUserAdminOrVmMenuValidator()});
		
		menu.addMenuItem(ClientCatalog.getMessage("SC_ApplyProfileToVolumes"), CmlImageManager.getInstance().getSmallImage("volume", new String[] {"object_add"}), false, new CmlMenuItemListener<ScReplayProfile, ScReplayProfileUi>() {
			public void menuItemSelected(List<ScReplayProfileUi> objectList) {
				ScReplayProfileDialog.applyToVolumes(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());
			}
		}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()});
		menu.addMenuItem(ClientCatalog.getMessage("SC_ApplyProfileToServer"), CmlImageManager.getInstance().getSmallImage("server", new String[] {"object_add"}), false, new CmlMenuItemListener<ScReplayProfile, ScReplayProfileUi>() {
			public void menuItemSelected(List<ScReplayProfileUi> objectList) {
				ScReplayProfileDialog.applyToServer(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());
			}
		}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()});
		
		// Uses the same validators as the Delete item below, so this separator follows Delete's
		// gating.
		menu.addSeparator(new CmlBasicMenuValidator[] {StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[] {systemValidator});
				
		menu.addMenuItem(ClientCatalog.getMessage("SC_Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true, new CmlMenuItemListener<ScReplayProfile, ScReplayProfileUi>() {
			public void menuItemSelected(List<ScReplayProfileUi> objectList) {
				// Unlike the other actions, Delete passes the whole selection list to the dialog.
				// Only the storage center is taken from the first element, so every selected
				// profile is assumed to belong to that same storage center.
				ScReplayProfileDialog.deleteProfiles(objectList, objectList.get(0).getScService().getSc().getApiObject());
			}
		}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[] {systemValidator});
		
		return menu;
	}

	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab) {
		return new ReplayProfileExplorerPanel(tab, this);
	}
	
	/**
	 * Explorer view for a single profile: an attribute panel, a secondary panel holding the
	 * schedule-rules table, and tabs built by getTabbedPanels.
	 */
	private static class ReplayProfileExplorerPanel extends CmlApiScStoragePanel<ScReplayProfile, ScReplayProfileUi> {
		private static final long serialVersionUID = -7937910163802288526L;
		
		private final CmlPanel secondaryPanel;
		/**
		 * This is the tab's own map of volume wrappers keyed by Long, shared with the tab rather
		 * than copied. The volumes tab filters its values each time it refreshes.
		 */
		private final Map<Long, ScVolumeUi> volumesHash;
		private final CmlTablePanel<ScReplayProfileRule, ScReplayProfileRuleUi> rulesTable;

		private final CmlPanel refreshPanel;

		public ReplayProfileExplorerPanel(StorageCenterStorageTab tab, ScReplayProfileUi obj) {
			super(tab, obj);
			// Holds the stacked header panel that wraps the rules table. The same instance is
			// handed out by getSecondaryPanel on every call.
			secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);
			showSplitter = false;
			volumesHash = tab.getVolumesHash();
			rulesTable = new CmlTablePanel<ScReplayProfileRule, ScReplayProfileRuleUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(505, 105), true, false, ScReplayProfileRuleUi.getBasicScColumns());
			// The table is registered as the listener for its own column width changes.
			rulesTable.addColumnWidthChangeListener(rulesTable);
			
			// Overriding refreshUiData here is what makes refreshPanel.refreshUi() reload the
			// schedule rules through updateRulesTable.
			refreshPanel = new CmlPanel(new BorderLayout(), false, true, true) {
				private static final long serialVersionUID = -4030875805700188879L;

				protected void refreshUiData() {
					updateRulesTable();
				}
			};
			refreshPanel.add(rulesTable, BorderLayout.CENTER);
			refreshPanel.setBorder(null);
			refreshPanel.setSize(new Dimension(300, 100));
			rulesTable.setBorder(null);
			ArrayList<CmlHeaderPanel> cmlHeaderList = new ArrayList<CmlHeaderPanel>();
			cmlHeaderList.add(new CmlHeaderPanel(refreshPanel, ClientCatalog.getMessage("SC_ScheduleRules"), null, true, false, 150, null, false));
			secondaryPanel.add(new CmlStackedHeaderPanel(cmlHeaderList), BorderLayout.CENTER);
			
		}
		
	
		
		/**
		 * Asks the tab's manager to load volume storage usage. A failure is reported in a dialog
		 * and is not rethrown, so the rules panel below is refreshed in either case.
		 */
		protected void refreshObjData() {
			try {
				tab.getManager().getVolumeStorageUsage();
			} catch(RallarelApiException apiException) {
				CmlUiUtil.showExceptionDialog(apiException, getApiObj().getScSerialNumber());
			} catch (RallarelApiMethodException apiException) {
				CmlUiUtil.showExceptionDialog(apiException, getApiObj().getScSerialNumber());
			}
			refreshPanel.refreshUi();
		}

		/**
		 * Lays out two attribute columns: index and type in the first, user-created and volume
		 * count in the second.
		 */
		protected CmlApiAttributePanel getAttributePanel() {
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 2);
			attrPanel.addAttributes(1, new RallarelApiAttribute[] {ScReplayProfile.gIndex, ScReplayProfile.gType});
			attrPanel.addAttributes(2, new RallarelApiAttribute[] {ScReplayProfile.gUserCreated, ScReplayProfile.gVolumeCount});
			return attrPanel;
		}

		protected CmlPanel getSecondaryPanel() {
			return secondaryPanel;
		}
		
		/**
		 * Fetches the profile's rules over the current connection service, wraps each one in
		 * ScReplayProfileRuleUi, and replaces the table contents. If the fetch throws, the error
		 * is shown and the table keeps its previous rows.
		 */
		private void updateRulesTable() {
			try {
				ScReplayProfileRule[] rules = getApiObj().getRuleList(ConnectionManager.getService());
				rulesTable.updateTable(CmlApiObject.createList(ScReplayProfileRuleUi.class, rules));
			} catch (RallarelApiException apiException1) {
				CmlUiUtil.showExceptionDialog(apiException1, getApiObj().getScSerialNumber());
			} catch (RallarelApiMethodException apiException2) {
				CmlUiUtil.showExceptionDialog(apiException2, getApiObj().getScSerialNumber());
			}
		}

		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			
			CmlTab volumesTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_Volumes"), "", null, false, true, false, "") {
				private static final long serialVersionUID = -8841251498005578784L;
				
				private CmlTablePanel<ScVolume, ScVolumeUi> volumeTable;
				
				// Rebuilt in place by refreshObjData and passed to the volume table, so the table
				// and this tab share one list object.
				private final List<ScVolumeUi> volumeStorageUsageList = new ArrayList<ScVolumeUi>();
				
				// Data is gathered before the table exists. The table is created and added only on
				// the first refresh, and later refreshes just feed it the rebuilt list.
				protected void refreshUiData() {
					refreshObjData();
					if(volumeTable == null) {
						volumeTable = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, ScVolumeUi.getStorageUsageColumns());
						// Double-clicking a volume row is handled by the enclosing storage tab.
						volumeTable.setDoubleClickListener(ReplayProfileExplorerPanel.this.tab);
						add(volumeTable, BorderLayout.CENTER);
					}
					volumeTable.updateTable(volumeStorageUsageList);
				}
				
				protected void refreshObjData() {
					// Cleared first so repeated refreshes do not pile up rows. If the storage
					// center service cannot be found, the list stays empty and the table shows no
					// volumes.
					volumeStorageUsageList.clear();
					StorageCenterService service = StorageCentersManager.get().getScService(getApiObj().getScSerialNumber());
					if(service == null) {
						return;
					}
					final Map<Long, ScVolumeConfigurationUi> configHash = service.getScVolumeConfigurationHash();
					final String instanceId = getApiObj().getInstanceId();
					final Collection<ScVolumeUi> volumeUis = volumesHash.values();
					for(final ScVolumeUi volumeUi : volumeUis) {
						// Each volume's configuration is looked up by the volume's index. Example:
						// a volume with index 7 whose configuration lists profiles A and B is
						// added when this panel shows B, because B's instance id matches the
						// second entry. A volume is added once per matching entry, so a
						// configuration that named this profile twice would list that volume
						// twice.
						ScVolumeConfigurationUi volumeConfigUi = configHash.get(volumeUi.getApiObject().getIndex());
						if(volumeConfigUi != null) {
							if (volumeConfigUi.getApiObject().getReplayProfileList() != null) {
								RallarelApiObjectInstance<ScReplayProfile>[] volReplayList = volumeConfigUi.getApiObject().getReplayProfileList();
								for (RallarelApiObjectInstance<ScReplayProfile> replayProfile : volReplayList) {
									if (instanceId.equals(replayProfile.getInstanceId())) {
										volumeStorageUsageList.add(volumeUi);
									}
								}
							} else {
								// A volume whose configuration has no profile list is skipped. It
								// is reported both to standard output and to the client log.
								System.out.println("Replay Profile list is null for volume [Name: " + volumeUi.getApiObject().getName() + "]");
								ClientLoggingUtil.logMessage("Replay Profile list is null for volume [Name: " + volumeUi.getApiObject().getName() + "]");
							}
							
						} else {
							// A volume with no configuration entry is also skipped and logged, so
							// the tab can show fewer volumes than the shared map holds.
							ClientLoggingUtil.logMessage("Unable to find configuration object for volume [Index: "+ volumeUi.getApiObject().getIndex()+"][Name: "+volumeUi.getApiObject().getName()+"]");
						}
					}
				}
			};
			
			CmlTab consistencyGroupTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_ConsistencyGroups"), "", null, false, true, false, "") {
				
			
				private static final long serialVersionUID = 4163777370490812848L;
				
				private CmlTablePanel<ScReplayConsistencyGroup, ScReplayConsistencyGroupUi> consistencyGroupTable;
				private CmlPanel replayPanel;
				private CmlTablePanel<ScReplay, CmlApiScUiObject<ScReplay>> replayTable;
				private ArrayList<ScReplayConsistencyGroupUi> consistencyGroupList;
				private ArrayList<CmlApiScUiObject<ScReplay>> replayList;
				
				
				// Refresh order: fetch the groups, create the group table and its selection
				// listener once, then create the replay panel once, then fill the group table. The
				// replays are refreshed again only when at least one group exists.
				protected void refreshUiData() {
					refreshObjData();
					if(consistencyGroupTable == null) {	
						consistencyGroupTable = new CmlTablePanel<ScReplayConsistencyGroup, ScReplayConsistencyGroupUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(200,200), true, false, ScReplayConsistencyGroupUi.getBasicScColumns());
						consistencyGroupTable.setSortAsc(false);
						add(consistencyGroupTable, BorderLayout.NORTH);
						// Any selection change makes the replay panel refresh, and the panel then
						// re-reads whichever group is currently selected.
						consistencyGroupTable.addListSelectionListener(new ListSelectionListener() {

							public void valueChanged(ListSelectionEvent e) {
								if (replayPanel!= null) {
									replayPanel.refreshUi();
								}
							
							}
							
						});
					}
					if (replayPanel == null) {
						replayPanel = new CmlPanel(new BorderLayout()) {
							
							private static final long serialVersionUID = -6700776853398965030L;

							
							// Rebuilds the replay list from the selected group, adds the label and
							// the replay table on first use, and then replaces the table contents.
							protected void refreshUiData() {
								refreshObjData();
								if(replayTable == null) {		
									replayPanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("STORE_Replays")),BorderLayout.NORTH);
									replayTable = new CmlTablePanel<ScReplay, CmlApiScUiObject<ScReplay>>(CmlTablePanel.CmlTableType.NORMAL, true, false, ScReplayUi.getConsistencyColumns());
									replayTable.setSortAsc(false);
									replayPanel.add(replayTable, BorderLayout.CENTER);
								}
								
								replayTable.updateTable(replayList);
								
							}
							
							protected void refreshObjData() {
								try {
									replayList = new ArrayList<CmlApiScUiObject<ScReplay>>();
									// With no group table or no selected row, replayList is left
									// as a fresh empty list, so the replay table is cleared.
									if (consistencyGroupTable != null && consistencyGroupTable.getSelected() != null) {
										ScReplayConsistencyGroup consistencyGroup = consistencyGroupTable.getSelected().getApiObject();
										ScReplay[] replays = consistencyGroup.getReplayList(ConnectionManager.getService());
										for (ScReplay replay : replays) {
											// Each replay is wrapped in ScReplayUi, which the list
											// holds under its CmlApiScUiObject type.
											replayList.add(new ScReplayUi(replay));
										}
									}
								} catch (RallarelApiException apiException1) {
									CmlUiUtil.showExceptionDialog(apiException1, getApiObj().getScSerialNumber());
								} catch (RallarelApiMethodException apiException2) {
									CmlUiUtil.showExceptionDialog(apiException2, getApiObj().getScSerialNumber());
								}
								
							}
							
						};
						// The panel is refreshed before it is added to the tab, so its label and
						// table exist by the time it is shown.
						replayPanel.refreshUi();
						add(replayPanel, BorderLayout.CENTER);
					}
					// consistencyGroupList stays null until a fetch succeeds. If the first fetch
					// fails, the table is left empty and the replays are not refreshed.
					if(consistencyGroupList != null) {
						consistencyGroupTable.updateTable(consistencyGroupList, true);
						if (consistencyGroupList.size() > 0) {
							if (replayPanel!= null) {
								replayPanel.refreshUi();
							}
						}
						
					}
				}
				
				protected void refreshObjData() {
					try {
						ScReplayConsistencyGroup[] groups = getApiObj().getConsistencyGroupList(ConnectionManager.getService());
						HashMap<String, ScReplayConsistencyGroupUi> groupHash = new HashMap<String, ScReplayConsistencyGroupUi>();
						// Groups are keyed by their global index, so array entries that share a
						// global index collapse into one row. The list then follows HashMap
						// iteration order rather than the server's order.
						CmlApiObject.createAttributeHashmap(ScReplayConsistencyGroupUi.class, groupHash, groups, ScReplayConsistencyGroup.gGlobalIndex);
						consistencyGroupList = new ArrayList<ScReplayConsistencyGroupUi>(groupHash.values());
						
					} catch (RallarelApiException apiException1) {
						CmlUiUtil.showExceptionDialog(apiException1, getApiObj().getScSerialNumber());
					} catch (RallarelApiMethodException apiException2) {
						CmlUiUtil.showExceptionDialog(apiException2, getApiObj().getScSerialNumber());
					}
				}
			};
			
			CmlTab remoteRulesTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_RemoteExpirationRules"), "", null, false, true, false, "") {

				private static final long serialVersionUID = 7712274184158395545L;
				
				private CmlTablePanel<ScReplayProfileRemoteExpirationRule, ScReplayProfileRemoteExpirationRuleUi> remoteRulesTable;
				
				protected void refreshUiData() {
					// The table must exist before refreshObjData runs, because refreshObjData
					// writes straight into it. The ordering is the reverse of the other two tabs.
					if(remoteRulesTable == null) {
						remoteRulesTable = new CmlTablePanel<ScReplayProfileRemoteExpirationRule, ScReplayProfileRemoteExpirationRuleUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(505, 105), true, true, true, ScReplayProfileRemoteExpirationRuleUi.getBasicScColumns());
					}
					refreshObjData();
					// Called on every refresh with the same table component, which keeps it at the
					// center of this tab.
					add(remoteRulesTable, BorderLayout.CENTER);
				}
				
				protected void refreshObjData() {
					try {
						// Fetches the profile's remote expiration rules and replaces the table
						// rows with wrapped copies. On error a dialog is shown and the previous
						// rows stay in place.
						ScReplayProfileRemoteExpirationRule[] remoteRules = getApiObj().getRemoteExpirationRuleList(ConnectionManager.getService());
						remoteRulesTable.updateTable(CmlApiObject.createList(ScReplayProfileRemoteExpirationRuleUi.class, remoteRules));
					} catch (RallarelApiException apiException1) {
						CmlUiUtil.showExceptionDialog(apiException1, getApiObj().getScSerialNumber());
					} catch (RallarelApiMethodException apiException2) {
						CmlUiUtil.showExceptionDialog(apiException2, getApiObj().getScSerialNumber());
					}
				
				}
			};
			
			tabList.add(volumesTab);
			// Tabs are added in a fixed order: volumes first, then consistency groups for
			// Consistent profiles only, then remote expiration rules.
			if (getApiObj().getType().equals(ReplayProfileTypeEnum.Consistent)) {
				tabList.add(consistencyGroupTab);
			}
			tabList.add(remoteRulesTab);
			

			return tabList;
		}		
	}
}
