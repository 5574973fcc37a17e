/*
 * Wraps a storage center server folder for the client UI, supplying its table columns, its tree
 * icon, its right-click menu and the panels shown for it in the storage and IO usage tabs. Column
 * lists are static and shared by every folder object: the usage list is built when the class
 * loads, and the basic and path lists are built on first request. Menu actions pass the first
 * selected folder, its storage center service and that center's API object to dialogs or wizards,
 * sometimes on a worker thread with the dialog then opened on the Swing event thread. The storage
 * panel reads the folder's children from the storage tab's server folder hash, and each of its
 * tabs rebuilds a list of the servers among them before redrawing. The IO panel draws charts from
 * the IO manager's folder statistics and a most-active table for this folder.
 */
package com.rallarel.client.storagecenter.objects.server;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.storagecenter.ScMappingProfile;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerFolder;
import com.rallarel.api.objects.storagecenter.ScServerFolderIoUsage;
import com.rallarel.api.objects.storagecenter.ScServerFolderStorageUsage;
import com.rallarel.api.objects.storagecenter.ScServerHbaIoUsage;
import com.rallarel.api.objects.storagecenter.ScServerOperatingSystem;
import com.rallarel.api.objects.storagecenter.ScServerStorageUsage;
import com.rallarel.api.objects.storagecenter.StorageCenterIoUsage;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.ScObjectTypeEnum;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.hostsetup.LocalhostSetupWizard;
import com.rallarel.client.storagecenter.dialogs.hostsetup.VmWareHostSetupWizard;
import com.rallarel.client.storagecenter.dialogs.server.ScPhysicalServerDialog;
import com.rallarel.client.storagecenter.dialogs.server.ScServerClusterDialog;
import com.rallarel.client.storagecenter.dialogs.server.ScServerFolderDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScFolderUiObject;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoDisplayFilter;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoObject;
import com.rallarel.client.storagecenter.tabs.io.ScMostActiveIoUsageUi;
import com.rallarel.client.storagecenter.tabs.storage.CmlApiScStoragePanel;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.chart.CmlObjectChartPanel;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * The two panel factories near the end of the class, getStoragePanel and getIoPanel, serve the
 * storage and IO usage tabs and build a new explorer panel on each call.
 */
public class ScServerFolderUi extends CmlApiScFolderUiObject<ScServerFolder> implements ScIoObject, ScStorageObject {

	/**
	 * Passing this context to getMenu(int, CmlPanel) yields null, so no menu is shown; any other
	 * context value yields the full menu.
	 */
	public static final int	MENU_CONTEXT_NO_MENU 			= 0;

	/**
	 * Holds the last non-null usage record given to setStorage; it stays null until then, because
	 * null arguments are ignored.
	 */
	private ScServerFolderStorageUsage storage;

	/**
	 * Null until getBasicScColumns is first called, then reused; the delete dialog in the menu
	 * uses this list for its rows.
	 */
	private static ArrayList<CmlApiUiColumn> basicScColumns;
	/**
	 * Null until getPathColumns is first called, then reused by every caller.
	 */
	private static ArrayList<CmlApiUiColumn> pathColumns;
	/**
	 * Built once in the static initializer below, so getStorageUsageColumns hands the same list
	 * instance to every caller.
	 */
	private static final ArrayList<CmlApiUiColumn> usageColumns;

	/**
	 * Field of the enclosing folder object, not of the IO panel, so the most-active table is
	 * created once per folder object and reused by every IO panel that getIoPanel builds for it.
	 */
	private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, ScMostActiveIoUsageUi> tablePanel;

	static {
		// List order is column order: name first, then server count, configured space, a progress
		// column, active, replay and actual space, and the folder path last.
		usageColumns = new ArrayList<CmlApiUiColumn>();
		usageColumns.add(new CmlApiUiColumn(ScServerFolder.gName, 250, true));
		usageColumns.add(new CmlApiUiColumn("Storage", ScServerFolderStorageUsage.gServerCount, 100));
		usageColumns.add(new CmlApiUiColumn("Storage", ScServerFolderStorageUsage.gConfiguredSpace, 100));
		// The progress column receives active space and configured space together, under the
		// SC_PercentFull label.
		usageColumns.add(new CmlApiUiProgressColumn("Storage", ScServerFolderStorageUsage.gActiveSpace, ScServerFolderStorageUsage.gConfiguredSpace, 100, ClientCatalog.getMessage("SC_PercentFull")));
		usageColumns.add(new CmlApiUiColumn("Storage", ScServerFolderStorageUsage.gActiveSpace, 100));
		usageColumns.add(new CmlApiUiColumn("Storage", ScServerFolderStorageUsage.gReplaySpace, 100));
		usageColumns.add(new CmlApiUiColumn("Storage", ScServerFolderStorageUsage.gActualSpace, 100));
		usageColumns.add(new CmlApiUiColumn(ScServerFolder.gFolderPath, 100));
	}

	public ScServerFolderUi() {
		super();
	}

	public ScServerFolderUi(ScServerFolder folder) {
		super(folder);
	}

	/**
	 * Builds the list only on the first call; synchronized so that two threads calling at once
	 * cannot each create a list, and later calls return that same instance.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
		if(basicScColumns == null) {
			basicScColumns = new ArrayList<CmlApiUiColumn>();
        	basicScColumns.add(new CmlApiUiColumn(RallarelEmApiBaseStorageCenterObject.gScName, 350, CmlImageManager.getInstance().getSmallImage("storage_center")));
	    	basicScColumns.add(new CmlApiUiColumn(ScServerFolder.gName, 350, true));
		}
		return basicScColumns;
	}

	/**
	 * Same lazy pattern as getBasicScColumns: the first call builds the name and folder path
	 * columns, and every later call returns them.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getPathColumns() {
		if(pathColumns == null) {
			pathColumns = new ArrayList<CmlApiUiColumn>();
        	pathColumns.add(new CmlApiUiColumn(ScServerFolder.gName, 250, true));
        	pathColumns.add(new CmlApiUiColumn(ScServerFolder.gFolderPath, 350));
		}
		return pathColumns;
	}

	/**
	 * No lazy step is needed, since the list already exists from the static initializer.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getStorageUsageColumns() {
		return usageColumns;
	}

	@Override
	public String getImageString() {
		// Either condition picks the "servers" icon. A root folder with index 5 gets "servers", a
		// non-root folder with index 0 also gets "servers", and a non-root folder with index 7
		// gets "folder".
		if (this.getApiObject().isRoot() || this.getApiObject().getIndex() == 0) {
			return "servers";
		} else {
			return "folder";
		}
	}

	@Override
	public Long getApiObjectIndex() {
		return this.getApiObject().getIndex();
	}

	@Override
	public CmlMenu<ScServerFolder, ScServerFolderUi> getMenu(int context, CmlPanel source) {
		switch(context) {
			case MENU_CONTEXT_NO_MENU:
				return null;
			default :
				return getMenu();
		}
	}

	@Override
	public CmlMenu<ScServerFolder, ScServerFolderUi> getMenu() {
		CmlBooleanMenuValidator<ScServerFolder, ScServerFolderUi> rootValidator = new CmlBooleanMenuValidator<ScServerFolder, ScServerFolderUi>(ScServerFolder.gRoot, false);
		CmlBooleanMenuValidator<ScServerFolder, ScServerFolderUi> deleteValidator = new CmlBooleanMenuValidator<ScServerFolder, ScServerFolderUi>(ScServerFolder.gOkToDelete, true);

		CmlMenu<ScServerFolder, ScServerFolderUi> menu = new CmlMenu<ScServerFolder, ScServerFolderUi>(true);
		CmlMenu<ScServerFolder, ScServerFolderUi> view = menu.addMenu(ClientCatalog.getMessage("Show"), CmlImageManager.getInstance().getSmallImage("view"), false, new CmlMenuValidator[0]);
		view.addMenuItem(ClientCatalog.getMessage("PAN_ShowInStorageUsageTab"), CmlImageManager.getInstance().getSmallImage("reporting"), false, new CmlMenuItemListener<ScServerFolder, ScServerFolderUi>() {
    		@Override
    		public void menuItemSelected(List<ScServerFolderUi> objectList) {
    			// Only the first selected folder is shown, even when several are selected.
    			Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, objectList.get(0));
    		}
    	}, new CmlMenuValidator[] { rootValidator });
		view.addMenuItem(ClientCatalog.getMessage("PAN_ShowInIOUsageTab"), CmlImageManager.getInstance().getSmallImage("io_usage"), false, new CmlMenuItemListener<ScServerFolder, ScServerFolderUi>() {
    		@Override
    		public void menuItemSelected(List<ScServerFolderUi> objectList) {
    			// Unlike the storage item, this one also takes the data collector validator from
    			// the storage centers manager.
    			Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.IoUsage, objectList.get(0));
    		}
    	}, StorageCentersManager.get().getDataCollectorValidator(), new CmlMenuValidator[] { rootValidator });

    	menu.addSeparator(new CmlBasicMenuValidator[] { StorageCentersManager.get().getScUserAdminMenuValidator() }, new CmlMenuValidator[] { rootValidator });

    	menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("folder", "properties"), false, new CmlMenuItemListener<ScServerFolder, ScServerFolderUi>() {
    		@Override
    		public void menuItemSelected(List<ScServerFolderUi> objectList) {
    			// The dialog opens only when exactly one folder is selected; a multi-selection
    			// does nothing.
    			if (objectList.size() == 1) {
    				ScServerFolderDialog.editFolder(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());
    			}
    		}
    	}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() }, new CmlMenuValidator[] { rootValidator });

    	menu.addSeparator();

    	menu.addMenuItem(ClientCatalog.getMessage("DIA_CreateServer"), CmlImageManager.getInstance().getSmallImage("server", "object_add"), false, new CmlMenuItemListener<ScServerFolder, ScServerFolderUi>() {
    		@Override
    		public void menuItemSelected(List<ScServerFolderUi> objectList) {
    			// Runs directly in the listener, unlike the cluster item below, which loads data
    			// on a worker thread first.
    			ScPhysicalServerDialog.createServer(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());
    		}
    	}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() }, new CmlMenuValidator[0]);

    	menu.addMenuItem(ClientCatalog.getMessage("DIA_CreateServerCluster"), CmlImageManager.getInstance().getSmallImage("server_cluster", "object_add"), false, new CmlMenuItemListener<ScServerFolder, ScServerFolderUi>() {
    		@Override
    		public void menuItemSelected(List<ScServerFolderUi> objectList) {
    			final ScServerFolderUi serverFolder = objectList.get(0);
    			// The service lookup and the operating system fetch run on this separate thread,
    			// and the cluster dialog is then opened on the Swing event thread through
    			// invokeLater.
    			new Thread("CreateServerCluster") {
    				public void run() {
    					final StorageCenterService service = serverFolder.getScService();
        				// When the folder has no storage center service, no dialog opens.
        				if (service != null) {
        					// The operating system with index 1 is fetched and passed to the
        					// dialog as its default.
        					final ScServerOperatingSystem defaultOs = service.getScServerOperatingSystem(1L).getApiObject();
        					SwingUtilities.invokeLater(new Runnable() {
        						@Override
        						public void run() {
        							ScServerClusterDialog.createServerCluster(serverFolder, service.getSc().getApiObject(), defaultOs);
        						}
        					});
        				}
    				}
    			}.start();
    		}
    	}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() }, new CmlMenuValidator[0]);

    	menu.addSeparator();

    	menu.addMenuItem(ClientCatalog.getMessage("SC_CreateLocalhostOnSc"), CmlImageManager.getInstance().getSmallImage("server", "object_add"), false, new CmlMenuItemListener<ScServerFolder, ScServerFolderUi>() {
    		@Override
    		public void menuItemSelected(final List<ScServerFolderUi> objectList) {
     			// The wizard runs on its own thread. Only a non-null server result is wrapped in a
     			// new ScServerUi and selected in the Storage tab; a null result leaves the view as
     			// it was.
     			Thread t = new Thread("CreateLocalhostServer") {
					public void run() {
						ScServer retObj = LocalhostSetupWizard.setupLocalhost(objectList.get(0).getScService().getSc(), objectList.get(0).getApiObject());
				    	if (retObj != null) {
				    		Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, new ScServerUi(retObj));
				    	}
					}
				};
				t.start();
    		}
    	}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() }, new CmlMenuValidator[0]);
    	menu.addMenuItem(ClientCatalog.getMessage("SC_SetupVmWareHostOnSc"), CmlImageManager.getInstance().getSmallImage("server", "object_add"), false, new CmlMenuItemListener<ScServerFolder, ScServerFolderUi>() {
    		@Override
    		public void menuItemSelected(final List<ScServerFolderUi> objectList) {
    			// Same flow as the localhost item, using the VMware host wizard instead.
    			Thread t = new Thread("CreateVmWareServer") {
					public void run() {
						ScServer retObj = VmWareHostSetupWizard.setupVmwareHosts(objectList.get(0).getScService().getSc(), objectList.get(0).getApiObject());
				    	if (retObj != null) {
				    		Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, new ScServerUi(retObj));
				    	}
					}
				};
				t.start();
    		}
    	}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() }, new CmlMenuValidator[0]);

    	menu.addSeparator();

    	menu.addMenuItem(ClientCatalog.getMessage("SC_CreateServerFolder"), CmlImageManager.getInstance().getSmallImage("folder", "object_add"), false, new CmlMenuItemListener<ScServerFolder, ScServerFolderUi>() {
    		@Override
    		public void menuItemSelected(final List<ScServerFolderUi> objectList) {
    			// The create-folder dialog is deferred to the Swing event thread through
    			// invokeLater.
    			SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
			    		ScServerFolderDialog.createFolder(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());
					}
    			});
    		}
    	}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() }, new CmlMenuValidator[0]);

    	menu.addSeparator(new CmlBasicMenuValidator[] { StorageCentersManager.get().getScUserAdminMenuValidator() });

    	menu.addMenuItem(ClientCatalog.getMessage("SC_Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true, new CmlMenuItemListener<ScServerFolder, ScServerFolderUi>() {
    		@Override
    		public void menuItemSelected(final List<ScServerFolderUi> objectList) {
    			// An empty selection opens no delete dialog.
    			if (objectList.size() > 0) {
    				CmlApiObjectRunMultipleDialog.deleteObjects(CmlUiUtil.getDimension(700, 300), objectList, getBasicScColumns(),
    						ClientCatalog.getMessage("SC_Delete"), ClientCatalog.getMessage("SC_DeleteServerFoldersQuestion"), "Delete_Server_Folder_dialog",
    	    				new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
    							@Override
    							public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
    								// Each pass overwrites scIndex, so after the loop it holds the
    								// serial number of the last folder in the list. For a single
    								// folder on storage center 101, it is 101 when the refresh
    								// runs.
    								long scIndex = 0;
    								for (ScServerFolderUi os : objectList) {
    									scIndex = os.getApiObject().getScSerialNumber();
    									// Each folder's delete method is started asynchronously
    									// and handed to handleAsyncTask, one folder after another,
    									// with progress reported to refreshPanel.
    									CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
    											os.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
    								}
    								// The server folder refresh runs once, after every delete in
    								// the loop has been handed off.
    								StorageCenterUtil.refreshServerFolders(scIndex);
    								return CmlDialog.CmlDialogAnswer.okay();
    							}
    	    					@Override
    	    					public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
    	    						// The storage viewer reloads only when the dialog ends with
    	    						// OKAY; any other result leaves it as it was.
    	    						if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
    	    							Client.getPanel().getStorageViewer().reload();
    	    						}
    	    					}
    	    				});
    			}
    		}
    	}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() }, new CmlMenuValidator[] { deleteValidator, rootValidator });

		return menu;
	}

	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab) {
		return new ServerFolderExplorerPanel(tab, this);
	}

	@Override
	public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel) {
		return new ServerFolderIoExplorerPanel(this, manager, panel);
	}

	/**
	 * Non-static so that it can share the enclosing folder's tablePanel field across panel
	 * instances.
	 */
	private class ServerFolderIoExplorerPanel extends CmlApiObjectPanel<ScServerFolder, ScServerFolderUi> {
		private static final long serialVersionUID = 18030919352987313L;

		private final ScIoManager ioManager;
		private final ScAbstractIoPanel ioPanel;

		/**
		 * Both tab fields are assigned in getTabbedPanels; activeTab must be set there before
		 * updateMostActiveStats runs, since that method fills it.
		 */
		private ScAbstractIoPanel.IoChartTabPanel<ScServerFolderIoUsage> chartTab;
		private CmlTab activeTab;

		public ServerFolderIoExplorerPanel(ScServerFolderUi obj, ScIoManager manager, ScAbstractIoPanel panel) {
			super(obj);
			this.ioManager = manager;
			this.ioPanel = panel;
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

			// Uses the servers display filter, whose auto flags and maximums are read by
			// getEntries below.
			chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScServerFolderIoUsage>(ScIoDisplayFilter.getServersDisplayFilter()) {
				private static final long serialVersionUID = -3842473296664654723L;

				@Override
				protected ScServerFolderIoUsage[] getStats() {
					// Statistics come from the IO manager for this folder's API object, with the
					// owning IO panel passed along.
					return ioManager.getServerFolderStats(getApiObj(), ioPanel);
				}

				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries() {
					// Four charts are built: KB per second, IOs per second, latency and average IO
					// size. Each of the first three takes the filter's maximum when its auto flag
					// is set and -1 otherwise; for example, isAutoKb true with a KB maximum of 500
					// passes 500, and false passes -1.
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();

					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), (filter.isAutoKb() ? filter.getKbMax() : -1), StorageCenterIoUsage.gTime, new IntApiAttribute[] { ScServerFolderIoUsage.gTotalKbPerSecond, ScServerFolderIoUsage.gReadKbPerSecond, ScServerFolderIoUsage.gWriteKbPerSecond }));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), (filter.isAutoIo() ? filter.getIoMax() : -1), StorageCenterIoUsage.gTime, new IntApiAttribute[] { ScServerFolderIoUsage.gTotalIops, ScServerFolderIoUsage.gReadIops, ScServerFolderIoUsage.gWriteIops }));
					// The latency chart also plots the transfer latency attribute from the HBA
					// usage class, next to the folder's read and write latency.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), (filter.isAutoLat() ? filter.getLatMax() : -1), StorageCenterIoUsage.gTime, 1000, new IntApiAttribute[] { ScServerFolderIoUsage.gReadLatency, ScServerFolderIoUsage.gWriteLatency, ScServerHbaIoUsage.gXferLatency }));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), StorageCenterIoUsage.gTime, new IntApiAttribute[] { ScServerFolderIoUsage.gAverageKbPerIo }));

					return entries;
				}
			};

			tabList.add(chartTab);

			activeTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("REP_MostActiveReport"), "", null, false, true, false, "") {
				private static final long serialVersionUID = -3842473296664654723L;

				@Override
				protected void refreshUiData() {
					// Every UI refresh of this tab rebuilds the most-active table through
					// updateMostActiveStats.
					updateMostActiveStats();
				}
    		};

    		tabList.add(activeTab);

			return tabList;
		}

		/**
		 * The shared table is created only on its first use here; double-clicks are routed to the
		 * IO panel, which also supplies the rows.
		 */
		private void updateMostActiveStats() {
			if (tablePanel == null) {
				tablePanel = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, ScMostActiveIoUsageUi>(CmlTablePanel.CmlTableType.NORMAL, true, false,
						ScMostActiveIoUsageUi.getServerOrRemoteScColumnGroups(Locale.getDefault()), ScMostActiveIoUsageUi.getServerOrRemoteScColumns(Locale.getDefault()));
				tablePanel.setDoubleClickListener(ioPanel);
			}
			// Rows are the most-active entries of Server type for this folder's index; the table
			// is updated on the calling thread, before the Swing swap below.
			tablePanel.updateTable(ioPanel.getMostActiveType(ScObjectTypeEnum.Server, getApiObj().getIndex()));

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Clearing the tab before adding the table keeps repeated refreshes from
					// stacking copies of it.
					activeTab.removeAll();
					activeTab.add(tablePanel, BorderLayout.CENTER);
					activeTab.revalidate();
					activeTab.repaint();
				}
			});
		}

		@Override
		protected CmlApiAttributePanel getAttributePanel() {
			// Returning null gives this panel no attribute panel.
			return null;
		}

		@Override
		protected void refreshObjData() {
		}
	}

	/**
	 * serversList is read once, when the panel is built, from the tab's server folder hash keyed
	 * by this folder's index. If the folder has no entry it is null, and every loop below skips a
	 * null list.
	 */
	private static class ServerFolderExplorerPanel extends CmlApiScStoragePanel<ScServerFolder, ScServerFolderUi> {
		private static final long serialVersionUID = -5670623192552577478L;

		private final List<CmlApiScUiObject<? extends RallarelEmApiObject>> serversList;

		public ServerFolderExplorerPanel(StorageCenterStorageTab tab, ScServerFolderUi obj) {
			super(tab, obj);
			serversList = tab.getServerFoldersHash().get(obj.getApiObjectIndex());
		}

		@Override
		protected void refreshObjData() {
			try {
				tab.getManager().getServerStorageUsageHash();
			} catch(RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
			} catch(RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			// Builds three tabs, added at the end in this order: summary, storage chart and object
			// chart.
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

			// Summary tab
			CmlTab summaryTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), "", null, false, true, false, "") {
				private static final long serialVersionUID = 2984923511172067883L;

				// The table is created once and kept; serverUsageList is replaced on every
				// refresh.
				CmlTablePanel<ScServer, ScServerUi> tablePanel;
				private ArrayList<ScServerUi> serverUsageList;
				private CmlHistoricalFilterPanel filterPanel;

				@Override
				protected void refreshUiData() {
					refreshObjData();
					removeAll();
					if (tablePanel == null) {
						tablePanel = new CmlTablePanel<ScServer, ScServerUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(200, 325), true, true, ScServerUi.getStorageUsageColumns());
					}
					tablePanel.setDoubleClickListener(ServerFolderExplorerPanel.this.getTab());
					tablePanel.updateTable(serverUsageList);
					// Under the Enterprise Manager provider, the table goes to the north and a
					// historical chart with its filter fills the center; with any other provider,
					// the table alone fills the center.
					if(ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
						add(tablePanel, BorderLayout.NORTH);

						// A new chart panel, chart and filter panel are created on every refresh
						// of this tab.
						final CmlPanel chartPanel = new CmlPanel(new BorderLayout(), false, false, true);
						// The chart plots active, replay, actual and total disk space over time,
						// titled with the folder's name.
						final CmlStorageChart<ScServerFolderStorageUsage> chart = new CmlStorageChart<ScServerFolderStorageUsage>(getApiObj().getName(), ScServerFolderStorageUsage.gTime, new SizeApiAttribute[] { ScServerFolderStorageUsage.gActiveSpace, ScServerFolderStorageUsage.gReplaySpace, ScServerFolderStorageUsage.gActualSpace, ScServerFolderStorageUsage.gTotalDiskSpace });
						filterPanel = new CmlHistoricalFilterPanel(false, true, true, true, tab.getFilterType()) {
							private static final long serialVersionUID = 6709872024854453739L;

							@Override
							protected void updateFilter(HistoricalFilter filter) {
								try {
									tab.setFilterType(type);
									final ScServerFolderStorageUsage[] storageUsageArray = getApiObj().runGetHistoricalStorageUsage(ConnectionManager.getService(), filter);
									SwingUtilities.invokeLater(new Runnable() {
										@Override
										public void run() {
											chartPanel.removeAll();
											chartPanel.add(chart.generateChart(storageUsageArray, true), BorderLayout.CENTER);
											chartPanel.revalidate();
											chartPanel.repaint();
										}
									});
								} catch(RallarelApiMethodException e) {
									CmlUiUtil.showExceptionDialog(e);
								}
							}
							@Override
							protected CmlPanel getPanel() {
								return chartPanel;
							}
						};
						add(filterPanel, BorderLayout.CENTER);
						filterPanel.refreshUi();
					} else {
						add(tablePanel, BorderLayout.CENTER);
					}
				}

				// A new list is made before filling, so servers from an earlier refresh are
				// dropped.
				protected void refreshObjData() {
					serverUsageList = new ArrayList<ScServerUi>();
					fillList(serversList, 0L);
				}

				// Keeps only ScServerUi entries from the list, in list order; any other kind of
				// object is skipped.
				private void fillList(List<CmlApiScUiObject<? extends RallarelEmApiObject>> list, Long parent) {
					if (list != null) {
						for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : list) {
							if (obj instanceof ScServerUi) {
								 serverUsageList.add((ScServerUi) obj);
							}
						}
					}
				}
			};

			// Storage Chart Tab
			CmlTab storageChartTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_StorageChart"), "", null, true, true, false, "") {
				private static final long serialVersionUID = 431416114637977269L;

				CmlObjectChartPanel<ScServer, ScServerUi> chartPanel;
				private ArrayList<ScServerUi> chartPanelServerList;

				@Override
				protected void refreshUiData() {
					refreshObjData();
					if (chartPanel == null) {
						ArrayList<CmlObjectChartPanel.ObjectChartSeries> series = new ArrayList<CmlObjectChartPanel.ObjectChartSeries>();
						try {
							// actual is given active and replay, total is given active, replay and
							// actual, and configured is the only series built with false.
							CmlObjectChartPanel.ObjectChartSeries active = new CmlObjectChartPanel.ObjectChartSeries(ScServerStorageUsage.gActiveSpace, true);
							CmlObjectChartPanel.ObjectChartSeries replay = new CmlObjectChartPanel.ObjectChartSeries(ScServerStorageUsage.gReplaySpace, true);
							CmlObjectChartPanel.ObjectChartSeries actual = new CmlObjectChartPanel.ObjectChartSeries(ScServerStorageUsage.gActualSpace, true, active, replay);
							CmlObjectChartPanel.ObjectChartSeries total = new CmlObjectChartPanel.ObjectChartSeries(ScServerStorageUsage.gTotalDiskSpace, true, active, replay, actual);
							CmlObjectChartPanel.ObjectChartSeries configured = new CmlObjectChartPanel.ObjectChartSeries(ScServerStorageUsage.gConfiguredSpace, false);
							series.add(active);
							series.add(replay);
							series.add(actual);
							series.add(total);
							series.add(configured);
						} catch(CmlException e) {
							e.printStackTrace();
						}

						ArrayList<CmlApiUiColumn> filterColumns = new ArrayList<CmlApiUiColumn>();
				    	filterColumns.add(new CmlApiUiColumn(ScServer.gName, 200));
				    	filterColumns.add(new CmlApiUiColumn(ScServer.gServerFolderPath, 250));

						chartPanel = new CmlObjectChartPanel<ScServer, ScServerUi>(25, ClientCatalog.getMessage("SC_Servers"), ClientCatalog.getMessage("STORE_GB"), series, filterColumns, "Storage");
						add(chartPanel, BorderLayout.CENTER);
					}
					chartPanel.updatePanel(chartPanelServerList);
				}

				// Rebuilds the server list the same way as the summary tab, keeping only
				// ScServerUi children.
				protected void refreshObjData() {
					chartPanelServerList = new ArrayList<ScServerUi>();
					fillList(serversList, 0L);
				}

				private void fillList(List<CmlApiScUiObject<? extends RallarelEmApiObject>> list, Long parent) {
					if (list != null) {
						for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : list) {
							if (obj instanceof ScServerUi) {
								chartPanelServerList.add((ScServerUi) obj);
							}
						}
					}
				}
			};

			// Chart Custom Values
			CmlTab volumeChartTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("STORE_ObjectChart"), "", null, false, true, false, "") {
				private static final long serialVersionUID = 607068930805303144L;

				CmlObjectChartPanel<ScServer, ScServerUi> chartPanel;
				private ArrayList<ScServerUi> chartPanelServerList;
				private HashMap<String, List<CmlApiScUiObject<ScMappingProfile>>> mappingProfileHash;
				// An attribute built locally rather than from the API object, limited to 0 through
				// Integer.MAX_VALUE; getDataPoint below recognises it and supplies its values from
				// the mapping profiles.
				private final IntApiAttribute volumeCountAttr = new IntApiAttribute("NumberVolumes", 5, false, 0, Integer.MAX_VALUE, ClientCatalog.getMessage("SC_NumberOfVolumes"));

				@Override
				protected void refreshUiData() {
					refreshObjData();

					if (chartPanel == null) {
						ArrayList<CmlObjectChartPanel.ObjectChartSeries> series = new ArrayList<CmlObjectChartPanel.ObjectChartSeries>();
						try {
							series.add(new CmlObjectChartPanel.ObjectChartSeries(volumeCountAttr, true));
						} catch (CmlException e) {
							// We know this is Okay.
							e.printStackTrace();
						}

						ArrayList<CmlApiUiColumn> filterColumns = new ArrayList<CmlApiUiColumn>();
				    	filterColumns.add(new CmlApiUiColumn(ScServer.gName, 200));
				    	filterColumns.add(new CmlApiUiColumn(ScServer.gServerFolderPath, 250));

						chartPanel = new CmlObjectChartPanel<ScServer, ScServerUi>(25, ClientCatalog.getMessage("SC_Servers"), "", series, filterColumns, "", true) {
							private static final long serialVersionUID = -5665598784467466556L;

							@Override
							protected Number getDataPoint(ScServerUi object, RallarelApiAttribute<?> attr) {
								if (attr.equals(volumeCountAttr)) {
									long size = 0;
									if (mappingProfileHash != null) {
										List<CmlApiScUiObject<ScMappingProfile>> mappingList = mappingProfileHash.get(object.getApiObject().getInstanceId());
										if (mappingList != null) {
											size = mappingList.size();
										}
									}
									return size;
								} else {
									return super.getDataPoint(object, attr);
								}
							}
						};
						add(chartPanel, BorderLayout.CENTER);
					}

					chartPanel.updatePanel(chartPanelServerList);
				}

				protected void refreshObjData() {
					try {
						// Mapping profiles are loaded from the service for this folder's storage
						// center serial number. When there is no service, the map from the
						// previous refresh is kept.
						StorageCenterService service = StorageCentersManager.get().getScService(getApiObj().getScSerialNumber());
						if (service != null) {
							mappingProfileHash = service.loadServerMappingProfiles();
						}
						// A null map is replaced by an empty one, so a server with no profiles
						// charts as 0. If an exception occurs before any map is set, it stays
						// null, which getDataPoint also treats as 0.
						if (mappingProfileHash == null) {
							mappingProfileHash = new HashMap<String, List<CmlApiScUiObject<ScMappingProfile>>>();
						}
					} catch (RallarelApiException e) {
						// Should never happen
						e.printStackTrace();
					}

					// The server list is rebuilt from serversList on every refresh, keeping only
					// ScServerUi entries.
					chartPanelServerList = new ArrayList<ScServerUi>();
					if (serversList != null) {
						for (CmlApiScUiObject<? extends RallarelEmApiObject> server : serversList) {
							if (server instanceof ScServerUi) {
								chartPanelServerList.add((ScServerUi) server);
							}
						}
					}
				}
			};

			tabList.add(summaryTab);
			tabList.add(storageChartTab);
			tabList.add(volumeChartTab);

			return tabList;
		}
	}

	/**
	 * Returns null until setStorage has been given a non-null record.
	 */
	public ScServerFolderStorageUsage getStorage() {
		return storage;
	}

	/**
	 * A null argument is ignored and leaves the earlier record in place. A non-null record is
	 * stored and also registered as a secondary object under "Storage", the same string that the
	 * usage columns and the storage chart panel are given.
	 */
	public void setStorage(ScServerFolderStorageUsage storage) {
		if (storage != null) {
			this.storage = storage;
			addSecondaryObject("Storage", storage);
		}
	}
}
