/*
 * Adapts a storage profile API object for the client UI: it supplies table columns, icon keys, an
 * ordering weight for tree folders, a context menu of profile actions, and two explorer panels.
 * Menu actions act on the first selected object, except delete, which passes the whole selection;
 * each action is enabled or hidden through validators tied to user role, licensing, data
 * collection and whether the profile is user-created. The I/O panel builds one chart tab whose
 * series read statistics from the shared I/O manager. The storage panel lists the volumes whose
 * configuration refers to this profile, building that list once and reusing it on later refreshes.
 */
package com.rallarel.client.storagecenter.objects.volume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageProfileIoUsage;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenterIoUsage;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScStorageProfileDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoDisplayFilter;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoObject;
import com.rallarel.client.storagecenter.tabs.storage.CmlApiScStoragePanel;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.storagecenter.util.ScThresholdAlertTab;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdStorageCenterObjectSelectDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ScStorageProfileUi extends CmlApiScUiObject<ScStorageProfile> implements ScIoObject, ScStorageObject {
	
	/**
	 * Shared by every instance and left null until the first getBasicScColumns call fills it.
	 */
	private static ArrayList<CmlApiUiColumn> basicScColumns = null; 
	
	/**
	 * Synchronized so that concurrent first calls build a single list; every caller then gets the
	 * same ArrayList instance, so a change made by one caller is seen by all later callers.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
		if (basicScColumns == null) {
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns.add(new CmlApiUiColumn(ScStorageProfile.gName, 150, true));
			basicScColumns.add(new CmlApiUiColumn(ScStorageProfile.gTiersUsedDescription, 150));
			basicScColumns.add(new CmlApiUiColumn(ScStorageProfile.gRaidTypeDescription, 250));
			basicScColumns.add(new CmlApiUiColumn(ScStorageProfile.gVolumeCount, 85));
			basicScColumns.add(new CmlApiUiColumn(ScStorageProfile.gUserCreated, 80));
		}
		
		return(basicScColumns);
	}
	
	@Override
	public String getImageString() {
		// With no API object there is no icon key; otherwise the key is the same for every
		// profile.
		if (getApiObject() == null) {
			return null;
		}
		
		return "storage_profile";
	}

	@Override
	public Collection<String> getImageOverlayStrings() {
		// Returns null rather than an empty list when no overlay applies, so callers must handle
		// null; a user-created profile gets the single "user" overlay.
		ArrayList<String> overlays = null;
		if (getApiObject() != null && getApiObject().isUserCreated()) {
			overlays = new ArrayList<String>(1);
			overlays.add("user");
		}
		
		return overlays;
	}
	
	@Override
	public Long getApiObjectIndex() {
		// Unlike the icon methods, this needs a non-null API object.
		return getApiObject().getIndex();
	}
	
	/**
	 * User-created profiles always get 0; the others are matched by name substring in the order
	 * shown, and the first match wins. For example, a name containing both "All Flash" and
	 * "Recommended" gets 5, and a name matching none of the phrases gets 1.
	 */
	public int getTreeFolderWeight() {
		if (getApiObject().isUserCreated()) {
			return 0;
		}
		else if (getApiObject().getName().contains("All Flash")) {
			return 5;
		}
		else if (getApiObject().getName().contains("Recommended")) {
			return 4;
		}
		else if (getApiObject().getName().contains("High Priority")) {
			return 3;
		}
		else if (getApiObject().getName().contains("Medium Priority")) {
			return 2;
		}
		
		return 1;
	}
	
	@Override
	public CmlMenu<ScStorageProfile, ScStorageProfileUi> getMenu() {
		// Only enabled for profiles that were created by a user
		CmlBooleanMenuValidator<ScStorageProfile, ScStorageProfileUi> systemValidator = new CmlBooleanMenuValidator<ScStorageProfile, ScStorageProfileUi>(
				ScStorageProfile.gUserCreated, true);
		
		CmlMenu<ScStorageProfile, ScStorageProfileUi> menu = new CmlMenu<ScStorageProfile, ScStorageProfileUi>(true);
		
		// Items in the "Show" submenu move the storage viewer to a tab and pass the first selected
		// profile to it.
		CmlMenu<ScStorageProfile, ScStorageProfileUi> view = menu.addMenu(ClientCatalog.getMessage("Show"), 
				CmlImageManager.getInstance().getSmallImage("view"), false);

		view.addMenuItem(ClientCatalog.getMessage("PAN_ShowInStorageUsageTab"), 
				CmlImageManager.getInstance().getSmallImage("reporting"), false,
				new CmlMenuItemListener<ScStorageProfile, ScStorageProfileUi>() {

			public void menuItemSelected(List<ScStorageProfileUi> objectList) {
				Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, objectList.get(0));
			}
		});

		// Unlike the storage usage item, this one also needs the data collector validator.
		view.addMenuItem(ClientCatalog.getMessage("PAN_ShowInIOUsageTab"), 
				CmlImageManager.getInstance().getSmallImage("io_usage"), false,
				new CmlMenuItemListener<ScStorageProfile, ScStorageProfileUi>() {

			public void menuItemSelected(List<ScStorageProfileUi> objectList) {
				Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.IoUsage, objectList.get(0));
			}
		}, StorageCentersManager.get().getDataCollectorValidator());

		menu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());
		
		// Needs the volume manager and user admin validators, and systemValidator limits it to
		// user-created profiles.
		menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), 
				CmlImageManager.getInstance().getSmallImage("storage_profile", "properties"), 
				false,
				new CmlMenuItemListener<ScStorageProfile, ScStorageProfileUi>() {
					public void menuItemSelected(List<ScStorageProfileUi> objectList) {
						// The Storage Center API object is reached through the profile's own
						// service, so the dialog acts on the Storage Center that owns this
						// profile.
						ScStorageProfileDialog.editStorageProfile(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());
					}
				}, 
				new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), 
				StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[]{systemValidator});
		
		// This separator has the same systemValidator condition as the edit item above it.
		menu.addSeparator(new CmlBasicMenuValidator[]{StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, new CmlMenuValidator[]{systemValidator});
		// Not limited by systemValidator, so a system profile can also be applied to volumes, and
		// the admin-or-volume-manager validator is used instead of the admin-only one.
		menu.addMenuItem(ClientCatalog.getMessage("SC_ApplyProfileToVolumes"), 
				CmlImageManager.getInstance().getSmallImage("server", "object_add"), 
				false,
				new CmlMenuItemListener<ScStorageProfile, ScStorageProfileUi>() {
					public void menuItemSelected(List<ScStorageProfileUi> objectList) {
						ScStorageProfileDialog.applyToVolumes(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());
					}
				},
				new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), 
				StorageCentersManager.get().getScUserAdminOrVmMenuValidator()});
		
		// Unlike applying to volumes, this item needs the admin-only validator.
		menu.addMenuItem(ClientCatalog.getMessage("SC_ApplyProfileToServer"), 
				CmlImageManager.getInstance().getSmallImage("volume", "object_add"), 
				false,
				new CmlMenuItemListener<ScStorageProfile, ScStorageProfileUi>() {
					public void menuItemSelected(List<ScStorageProfileUi> objectList) {
						ScStorageProfileDialog.applyToServer(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());
					}
				},
				new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), 
				StorageCentersManager.get().getScUserAdminMenuValidator()});

		menu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());
		menu.addMenuItem(ClientCatalog.getMessage("TH_SetThresholdAlertDefinitions"),
		                 CmlImageManager.getInstance().getSmallImage("threshold_definition", "properties"),
		                 false,
		                 new CmlMenuItemListener<ScStorageProfile, ScStorageProfileUi>() {
		                public void menuItemSelected(List<ScStorageProfileUi> objectList) {
		                        // The viewer refreshes its last selection only when the dialog
		                        // returns true; the dialog is keyed by serial number, object type,
		                        // index and name.
		                        if(ThresholdStorageCenterObjectSelectDialog.editObjectSettings(objectList.get(0).getApiObject().getScSerialNumber(), ThresholdAlertObjectTypeEnum.StorageProfile, objectList.get(0).getApiObjectIndex(), objectList.get(0).getApiObject().getName())) {
		                                Client.getPanel().getStorageViewer().refreshLastSelected();
		                        }       
		                }
		        }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), Client.getIsEmLicenseReportingValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()});
        
		menu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());
		
		// The listener passes the whole selection list, so one action can delete several profiles;
		// systemValidator keeps it to user-created ones.
		menu.addMenuItem(ClientCatalog.getMessage("SC_Delete"), 
				CmlImageManager.getInstance().getMiscImage("delete"), 
				true,
				new CmlMenuItemListener<ScStorageProfile, ScStorageProfileUi>() {
					public void menuItemSelected(List<ScStorageProfileUi> objectList) {
						ScStorageProfileDialog.deleteProfiles(objectList, objectList.get(0).getScService().getSc().getApiObject());
					}
				}, 
				new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), 
				StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[]{systemValidator});
		
		return menu;
	}
	
	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab) {
		// A new panel is built on each call, bound to the given storage tab.
		return new StorageProfileExplorerPanel(tab, this);
	}
	
	@Override
	public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel) {
		// A new panel is built on each call, and the manager and host panel are kept for the
		// chart's statistics queries.
		return new StorageProfileIoExplorerPanel(this, manager, panel);
	}
	
	/**
	 * Has no attribute panel and exactly one tab, a chart of this profile's I/O statistics.
	 */
	private static class StorageProfileIoExplorerPanel extends CmlApiObjectPanel<ScStorageProfile, ScStorageProfileUi> {

		private static final long serialVersionUID = 18030919352987313L;
		private final ScIoManager ioManager;
		private final ScAbstractIoPanel ioPanel;
		
		/**
		 * Replaced each time getTabbedPanels runs, so it always refers to the most recently built
		 * chart tab.
		 */
		private ScAbstractIoPanel.IoChartTabPanel<ScStorageProfileIoUsage> chartTab;
		
		public StorageProfileIoExplorerPanel(ScStorageProfileUi obj, ScIoManager manager, ScAbstractIoPanel panel) {
			super(obj);
			this.ioManager = manager;
			this.ioPanel = panel;
		}

		protected CmlApiAttributePanel getAttributePanel() {
			return(null);
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			
			chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScStorageProfileIoUsage>(ScIoDisplayFilter.getStorageProfilesDisplayFilter()) {
				private static final long serialVersionUID = -3842473296664654723L;
				
				@Override
				protected ScStorageProfileIoUsage[] getStats() {
					// Statistics come from the shared I/O manager for this profile in the context
					// of the host I/O panel.
					return(ioManager.getStorageProfileStats(getApiObj(), ioPanel));
				}

				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries() {					
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
					// Each of the first three entries takes its upper value from the display
					// filter only when that filter's matching auto flag is set; otherwise -1 is
					// passed.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), 
							(filter.isAutoKb() ? filter.getKbMax() : -1), 
							StorageCenterIoUsage.gTime, 
							ScStorageProfileIoUsage.gTotalKbPerSecond,
							ScStorageProfileIoUsage.gReadKbPerSecond,
							ScStorageProfileIoUsage.gWriteKbPerSecond));
					
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), 
							(filter.isAutoIo() ? filter.getIoMax() : -1), 
							StorageCenterIoUsage.gTime, 
							ScStorageProfileIoUsage.gTotalIops,
							ScStorageProfileIoUsage.gReadIops,
							ScStorageProfileIoUsage.gWriteIops));
					
					// The latency entry has an extra 1000 argument and plots only read and write
					// series, with no total.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), 
							(filter.isAutoLat() ? filter.getLatMax() : -1), 
							StorageCenterIoUsage.gTime, 1000,
							ScStorageProfileIoUsage.gReadLatency,
							ScStorageProfileIoUsage.gWriteLatency));
					
					// This entry and the next take no upper value argument and plot a single
					// series.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), 
							StorageCenterIoUsage.gTime, 
							ScStorageProfileIoUsage.gAverageKbPerIo));

					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOPending"), 
							StorageCenterIoUsage.gTime, 
							ScStorageProfileIoUsage.gIoPending));
					return(entries);
				}				
			};			
			
			tabList.add(chartTab);
			
			return(tabList);
		}

		/**
		 * Empty because the chart pulls its data through getStats.
		 */
		@Override
		protected void refreshObjData() {
		}
		
	}
	
	/**
	 * Shows the profile's attributes and a Volumes tab, plus a threshold alert tab when connected
	 * through Enterprise Manager.
	 */
	private static class StorageProfileExplorerPanel extends CmlApiScStoragePanel<ScStorageProfile, ScStorageProfileUi> {

		private static final long serialVersionUID = -3762861404056822744L;
		
		/**
		 * Taken from the storage tab at construction; its values are the candidates scanned when
		 * the volume list is built.
		 */
		private final Map<Long, ScVolumeUi> volumesHash;
		
		/**
		 * Stays null until refreshObjData finds the Storage Center service, then is fixed for the
		 * life of the panel.
		 */
		private List<ScVolumeUi> volumeStorageUsageList;
		
		public StorageProfileExplorerPanel(StorageCenterStorageTab tab, ScStorageProfileUi obj) {
			super(tab, obj);
			this.volumesHash = tab.getVolumesHash();
		}

		protected CmlApiAttributePanel getAttributePanel() {
			// Two-column layout: index, tiers and RAID description go in column 1, and
			// user-created flag and volume count in column 2.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 2);
			// Besides returning the panel, this also places it in the centre of this panel.
			add(attrPanel, BorderLayout.CENTER);
			
			attrPanel.addAttributes(1, 
					ScStorageProfile.gIndex,
					ScStorageProfile.gTiersUsedDescription, 
					ScStorageProfile.gRaidTypeDescription);
			
			attrPanel.addAttributes(2, 
					ScStorageProfile.gUserCreated,
					ScStorageProfile.gVolumeCount);			
			
			return(attrPanel);
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			
			CmlTab volumesTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_Volumes"), "", null, false, true, false, "") {
				private static final long serialVersionUID = -6252063067619389376L;
				
				private CmlTablePanel<ScVolume, ScVolumeUi> volumeTable;

				@Override
				protected void refreshUiData() {
					// Clearing first means the reused table is never added twice.
					removeAll();
					
					refreshObjData();
					
					// The table is created only once, then added again and reused with new rows on
					// later refreshes.
					if (volumeTable == null) {
						volumeTable  = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, ScVolumeUi.getStorageUsageColumns());
						volumeTable.setDoubleClickListener(tab);
					}
					add(volumeTable, BorderLayout.CENTER);
					
					volumeTable.updateTable(volumeStorageUsageList);
				}
				
			};
			
			tabList.add(volumesTab);
			
			// The threshold tab is only used when the provider is Enterprise Manager.
			if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
				// Keyed by the profile's serial number, type, index and name, the same values the
				// threshold menu item uses.
				tabList.add(new ScThresholdAlertTab(getApiObj(), ThresholdAlertObjectTypeEnum.StorageProfile, getApiObj().getIndex(), getApiObj().getName()));
			}
			
			return tabList;
		}
		
		@Override
		protected void refreshObjData() {
			// Runs on every refresh, even after the list exists; an API error is shown in a dialog
			// with the serial number and does not stop the steps below.
			try { tab.getManager().getVolumeStorageUsage(); }
			catch (RallarelApiException ce) { CmlUiUtil.showExceptionDialog(ce, getApiObj().getScSerialNumber()); }
			catch (RallarelApiMethodException ce) { CmlUiUtil.showExceptionDialog(ce, getApiObj().getScSerialNumber()); } 
			
			// The list of volumes using this profile is built only once
			if (volumeStorageUsageList == null) {
				// If no service is found, the list stays null and the next refresh tries again.
				StorageCenterService service = StorageCentersManager.get().getScService(getApiObj().getScSerialNumber());
				if (service != null) {
					Map<Long, ScVolumeConfigurationUi> configHash = service.getScVolumeConfigurationHash();
					
					volumeStorageUsageList = new ArrayList<ScVolumeUi>();
					
					String instanceId = getApiObj().getInstanceId();
					
					Collection<ScVolumeUi> volumeUis = volumesHash.values();
					
					for (ScVolumeUi volumeUi : volumeUis) {
						// The configuration is looked up by the volume's index; volumes without a
						// configuration or without a profile are logged and left out.
						ScVolumeConfigurationUi volumeConfigUi = configHash.get(volumeUi.getApiObject().getIndex());
						if (volumeConfigUi != null) {
							if (volumeConfigUi.getApiObject().getStorageProfile() != null) {
								// A volume belongs in the list when its configured profile has the
								// same instance id as this profile.
								if (instanceId.equals(volumeConfigUi.getApiObject().getStorageProfile().getInstanceId())) {
									volumeStorageUsageList.add(volumeUi);
								}
							}
							else {
								ClientLoggingUtil.logMessage("Storage Profile list is null for volume [Name: " + volumeUi.getApiObject().getName() + "]");
							}
						}
						else {
							ClientLoggingUtil.logMessage("Unable to find configuration object for volume [Index: " + volumeUi.getApiObject().getIndex() + "][Name: " + volumeUi.getApiObject().getName() + "]");
						}
					}
				}
			}
		}
	}
	
}
