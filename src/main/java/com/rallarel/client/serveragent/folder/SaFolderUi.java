/*
 * Presents a server-agent folder in the client: a shared column list, a context menu, and a tabbed
 * panel whose summary tab lists every server and volume found under the folder. Menu actions open
 * dialogs or start asynchronous API methods. On success they flush the ServerAgentManager cache
 * and then refresh the servers viewer, either in full or at the key hash of the created object or
 * the deleted folder's parent. The summary panel's refreshObjData walks the folder tree through
 * ServerAgentManager lookups by index. It collects servers in a list and volumes in a map keyed by
 * key hash, and it recurses into child folders after the folder's own items.
 */
package com.rallarel.client.serveragent.folder;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.serveragent.SaFolder;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaSettings;
import com.rallarel.api.objects.serveragent.SaVolume;
import com.rallarel.client.Client;
import com.rallarel.client.serveragent.SaBaseUi;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.vmware.SaVmWareClusterUi;
import com.rallarel.client.serveragent.vmware.SaVmWareDatastoreUi;
import com.rallarel.client.serveragent.vmware.SaVmWareEsxServerUi;
import com.rallarel.client.serveragent.vmware.SaVmWareVCenterServerUi;
import com.rallarel.client.serveragent.windows.SaWindowsClusterUi;
import com.rallarel.client.serveragent.windows.SaWindowsServerUi;
import com.rallarel.client.serveragent.windows.SaWindowsVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogReturn;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * UI wrapper around an SaFolder; the menu and panel it builds read the wrapped object through
 * getApiObject and the inherited selection handling.
 */
public class SaFolderUi extends CmlApiUiObject<SaFolder> implements SaBaseUi {
	/**
	 * Built lazily on first request and then shared by every instance; the delete dialog also uses
	 * it to show the selected folders.
	 */
	private static ArrayList<CmlApiUiColumn> columns;

	/**
	 * Synchronized so two threads making the first call cannot each build a list; every later call
	 * returns the same list instance.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(SaFolder.gName, 250, true));
		}

		return columns;
	}

	/**
	 * Builds a new menu on each call; the gRoot validators split the items so that edit and delete
	 * appear only for non-root folders, while update, rescan and space recovery history appear
	 * only for the root.
	 */
	public CmlMenu<SaFolder, SaFolderUi> getMenu() {
		CmlMenu<SaFolder, SaFolderUi> menu = new CmlMenu<SaFolder, SaFolderUi>(true);
		// rootVal passes when the folder's gRoot attribute is true, and notRootVal passes when it
		// is false.
		final CmlBooleanMenuValidator<SaFolder, SaFolderUi> rootVal = new CmlBooleanMenuValidator<SaFolder, SaFolderUi>(SaFolder.gRoot, true);
		final CmlBooleanMenuValidator<SaFolder, SaFolderUi> notRootVal = new CmlBooleanMenuValidator<SaFolder, SaFolderUi>(SaFolder.gRoot, false);

		menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("folder", "properties"), false, new CmlMenuItemListener<SaFolder, SaFolderUi>() {
			public void menuItemSelected(List<SaFolderUi> objectList) {
				// Acts on the first selected folder only, and refreshes the whole viewer only when
				// the edit dialog returns true.
				if (SaFolderDialog.editFolder(objectList.get(0)))
					Client.getPanel().getServersViewer().refresh();
			}
		}, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[] { notRootVal });

		menu.addSeparator();

		menu.addMenuItem(ClientCatalog.getMessage("SA_CreateFolder"), CmlImageManager.getInstance().getSmallImage("folder", "object_add"), false, new CmlMenuItemListener<SaFolder, SaFolderUi>() {
			public void menuItemSelected(List<SaFolderUi> objectList) {
				// A null result means nothing was created, so the cache is left alone; otherwise
				// the flush runs before the refresh so that the viewer reloads, then centres on
				// the new folder's key hash.
				SaFolder created = SaFolderDialog.createFolder(objectList.get(0));

				if (created != null) {
					// Refresh which will force it to get updates
					ServerAgentManager.get().flushCache();
					Client.getPanel().getServersViewer().refresh(CmlApiObject.getKeyHash(created));
				}
			}
		}, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[0]);

		// Submenu holding the four registration items; each follows the same pattern of a dialog
		// on the first selected folder, then a cache flush and a refresh at the new server's key
		// hash.
		CmlMenu<SaFolder, SaFolderUi> regMenu = menu.addMenu(ClientCatalog.getMessage("SA_RegisterNewServerAgent"), CmlImageManager.getInstance().getSmallImage("sa_server", "object_add"), false, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[0]);

		regMenu.addMenuItem(ClientCatalog.getMessage("SA_RegisterWindows"), CmlImageManager.getInstance().getSmallImage("sa_windows_server", "object_add"), false, new CmlMenuItemListener<SaFolder, SaFolderUi>() {
			public void menuItemSelected(List<SaFolderUi> objectList) {
				// The new Windows server is registered into the first selected folder; a null
				// return skips the flush and refresh.
				SaServer created = SaRegisterServerDialog.registerWindowsServer(objectList.get(0));

				if (created != null) {
					// Refresh which will force it to get updates
					ServerAgentManager.get().flushCache();
					Client.getPanel().getServersViewer().refresh(CmlApiObject.getKeyHash(created));
				}
			}
		}, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[0]);

		regMenu.addMenuItem(ClientCatalog.getMessage("SA_RegisterVMware"), CmlImageManager.getInstance().getSmallImage("sa_vmware_managment", "object_add"), false, new CmlMenuItemListener<SaFolder, SaFolderUi>() {
			public void menuItemSelected(List<SaFolderUi> objectList) {
				// Same flow as the Windows item, using the VMware registration dialog.
				SaServer created = SaRegisterServerDialog.registerVmWareServer(objectList.get(0));

				if (created != null) {
					// Refresh which will force it to get updates
					ServerAgentManager.get().flushCache();
					Client.getPanel().getServersViewer().refresh(CmlApiObject.getKeyHash(created));
				}
			}
		}, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[0]);

		regMenu.addMenuItem(ClientCatalog.getMessage("SA_RegisterVMwareEsx"), CmlImageManager.getInstance().getSmallImage("sa_vmware_server", "object_add"), false, new CmlMenuItemListener<SaFolder, SaFolderUi>() {
			public void menuItemSelected(List<SaFolderUi> objectList) {
				// Same flow, using the ESX registration dialog.
				SaServer created = SaRegisterServerDialog.registerVmWareEsxServer(objectList.get(0));

				if (created != null) {
					// Refresh which will force it to get updates
					ServerAgentManager.get().flushCache();
					Client.getPanel().getServersViewer().refresh(CmlApiObject.getKeyHash(created));
				}
			}
		}, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[0]);

		regMenu.addMenuItem(ClientCatalog.getMessage("SA_RegisterZnas"), CmlImageManager.getInstance().getSmallImage("sa_znas", "object_add"), false, new CmlMenuItemListener<SaFolder, SaFolderUi>() {
			public void menuItemSelected(List<SaFolderUi> objectList) {
				// Same flow, using the Znas registration dialog.
				SaServer created = SaRegisterServerDialog.registerZnasServer(objectList.get(0));

				if (created != null) {
					// Refresh which will force it to get updates
					ServerAgentManager.get().flushCache();
					Client.getPanel().getServersViewer().refresh(CmlApiObject.getKeyHash(created));
				}
			}
		}, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[0]);

		menu.addSeparator();

		// Enabled only when the folder is not the root and its gEmpty attribute is true, so only
		// empty non-root folders can be deleted.
		menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true, new CmlMenuItemListener<SaFolder, SaFolderUi>() {
			public void menuItemSelected(final List<SaFolderUi> objectList) {
				// deleteObjects shows the confirmation with the folder columns, then runs the
				// task, which passes each folder's delete method to handleAsyncTask with
				// refreshPanel for progress.
				CmlApiObjectRunMultipleDialog.deleteObjects(objectList, getColumns(), ClientCatalog.getMessage("DIA_DeleteFolders"), ClientCatalog.getMessage("SA_DeleteFoldersQuery"), WebHelpUtil.DIALOG_SERVERS_FOLDER_DELETE, new CmlRunMethodDialogTask() {
					public CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
						// Deletes start one after another; an exception from any of them leaves
						// runTask through its throws clause before the remaining folders are
						// reached.
						for (SaFolderUi ui : objectList)
							CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);

						return CmlDialogAnswer.okay();
					}

					@Override
					public void onFinishCallback(CmlDialogReturn retVal) {
						// Only an OKAY result refreshes, and the refresh targets the parent of the
						// first selected folder alone, even when several folders were deleted.
						if (retVal == CmlDialogReturn.OKAY) {
							ServerAgentManager.get().flushCache();
							Client.getPanel().getServersViewer().refresh(CmlApiObject.getKeyHash(objectList.get(0).getApiObject().getParent()));
						}
					}
				});
			}
		}, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[] { notRootVal, new CmlBooleanMenuValidator<SaFolder, SaFolderUi>(SaFolder.gEmpty, true) });

		// Created once per menu and shared by its menu item; it calls the settings-level method
		// that acts on all servers, so it ignores which folder is selected.
		final CmlRunMethodDialogTask updateTask = new CmlRunMethodDialogTask() {
			@Override
			public CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
				CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), SaSettings.getUpdateInformationOnAllServersMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
				return CmlDialogAnswer.okay();
			}

			@Override
			public void onFinishCallback(CmlDialogReturn retVal) {
				// A full refresh rather than a keyed one, because the update can touch every
				// server in the tree.
				if (retVal == CmlDialogReturn.OKAY) {
					ServerAgentManager.get().flushCache();
					Client.getPanel().getServersViewer().refresh();
				}
			}
		};

		// Mirrors updateTask, but starts the rescan-on-all-servers method instead.
		final CmlRunMethodDialogTask rescanTask = new CmlRunMethodDialogTask() {
			@Override
			public CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
				CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), SaSettings.getRescanOnAllServersMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);

				return CmlDialogAnswer.okay();
			}

			@Override
			public void onFinishCallback(CmlDialogReturn retVal) {
				// Full refresh for the same reason as the update task, since a rescan can change
				// volumes on any server.
				if (retVal == CmlDialogReturn.OKAY) {
					ServerAgentManager.get().flushCache();
					Client.getPanel().getServersViewer().refresh();
				}
			}
		};

		menu.addMenuItem(ClientCatalog.getMessage("SA_UpdateInformationOnServer"), CmlImageManager.getInstance().getMiscImage("refresh"), true, new CmlMenuItemListener<SaFolder, SaFolderUi>() {
			public void menuItemSelected(List<SaFolderUi> objectList) {
				// Passes a null object list because the task works on all servers, and sets an
				// explicit 700 by 300 dialog size through CmlUiUtil.getDimension.
				CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(700, 300), (List) null, ClientCatalog.getMessage("SA_UpdateInformationOnServer"), ClientCatalog.getMessage("SA_UpdateInformationOnAllServers"), null, null, updateTask);
			}
		}, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[] { rootVal });

		menu.addMenuItem(ClientCatalog.getMessage("SA_RescanForVolumesOnServers"), CmlImageManager.getInstance().getMiscImage("update"), true, new CmlMenuItemListener<SaFolder, SaFolderUi>() {
			public void menuItemSelected(List<SaFolderUi> objectList) {
				// Same call as the update item, but uses the overload without a size argument.
				CmlApiObjectRunMultipleDialog.runMethod((List) null, ClientCatalog.getMessage("SA_RescanForVolumesOnServers"), ClientCatalog.getMessage("SA_RescanForVolumesOnAllServers"), null, null, rescanTask);
			}
		}, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[] { rootVal });

		menu.addMenuItem(ClientCatalog.getMessage("SA_SpaceRecoveryHistory"), CmlImageManager.getInstance().getMiscImage("sa_space_recovery"), true, new CmlMenuItemListener<SaFolder, SaFolderUi>() {
			public void menuItemSelected(List<SaFolderUi> objectList) {
				// Unlike the other items, this one has no volume-manager validator; only rootVal
				// gates it.
				SaFolderDialog.showSpaceRecoveryHistory();
			}
		}, new CmlMenuValidator[] { rootVal });

		return menu;
	}

	/**
	 * Image key shared with the folder icons used in the menu above.
	 */
	public String getImageString() {
		return "folder";
	}

	/**
	 * Returns a new tabbed panel on each call, with one summary tab built around this folder and
	 * already selected.
	 */
	public CmlTabbedPanel getPanel() {
		CmlTabbedPanel panel = new CmlTabbedPanel();

		CmlTab tab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), ClientCatalog.getMessage("SummaryDesc"), null, false, false, "Servers_Folder_Summary_tab");
		tab.add(new SaFolderPanel(this));
		panel.addTab(tab);
		panel.setSelected(tab);

		return panel;
	}

	public int getTreeFolderWeight() {
		return 5;
	}

	// Inner Class for Panel
	private static class SaFolderPanel extends CmlApiObjectPanel<SaFolder, SaFolderUi> {
		private static final long serialVersionUID = 4608248834548962711L;

		/**
		 * Stacks the server and volume tables under their headers and serves as this panel's
		 * secondary panel.
		 */
		private final CmlStackedHeaderPanel secondaryPanel = new CmlStackedHeaderPanel(null);
		/**
		 * Both tables start at 300 by 300 and take their columns from the shared column lists of
		 * SaServerUi and SaVolumeUi.
		 */
		private final CmlTablePanel<SaServer, SaServerUi> serverTable = new CmlTablePanel<SaServer, SaServerUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 300), true, true, SaServerUi.getColumns());
		private final CmlTablePanel<SaVolume, SaVolumeUi> volumeTable = new CmlTablePanel<SaVolume, SaVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 300), true, true, SaVolumeUi.getColumns());

		/**
		 * setUiSelected runs right after super, before the tables are wrapped in header panels and
		 * handed to secondaryPanel.
		 */
		public SaFolderPanel(SaFolderUi f) {
			super(f);
			setUiSelected();

			ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();

			panelList.add(new CmlHeaderPanel(serverTable, ClientCatalog.getMessage("Servers"), CmlImageManager.getInstance().getSmallImage("sa_server"), true, false, null));
			panelList.add(new CmlHeaderPanel(volumeTable, ClientCatalog.getMessage("SA_Volumes"), CmlImageManager.getInstance().getSmallImage("sa_volume"), true, false, null));

			secondaryPanel.updateHeaderPanels(panelList);

			// Add the double click listeners
			serverTable.setDoubleClickListener(Client.getPanel().getServersViewer());
			// Double clicks on rows in either table go to the servers viewer, the same viewer that
			// the menu actions refresh.
			volumeTable.setDoubleClickListener(Client.getPanel().getServersViewer());
		}

		@Override
		protected CmlPanel getSecondaryPanel() {
			return secondaryPanel;
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			return super.getTabbedPanels();
		}

		/**
		 * Returns null, so this panel has no attribute panel.
		 */
		@Override
		protected CmlApiAttributePanel getAttributePanel() {
			return null;
		}

		@Override
		protected void refreshObjData() {
			// The LinkedHashMap keeps volumes in the order they were found and drops repeats by
			// key hash, so a datastore reached through several ESX hosts is listed once; servers
			// go into a plain list in the order they are reached.
			LinkedHashMap<Long, SaVolumeUi> volumeList = new LinkedHashMap<Long, SaVolumeUi>();
			ArrayList<SaServerUi> serverList = new ArrayList<SaServerUi>();

			addForFolder(getApiUiObj(), volumeList, serverList);

			// Both tables are filled only after the whole subtree has been walked, so each table
			// update happens once.
			serverTable.updateTable(serverList);
			volumeTable.updateTable(volumeList.values());
		}

		/**
		 * Visits, in order: the folder's standalone ESX servers, then ESX servers directly under
		 * each vCenter, then ESX servers under each vCenter cluster, then Windows servers, then
		 * Windows cluster members, then child folders depth-first. Example: folder A holds ESX
		 * host h1 with datastores d1 and d2, plus subfolder B with Windows server w1 and volume
		 * v1; the result is servers [h1, w1] and volumes [d1, d2, v1].
		 */
		private void addForFolder(SaFolderUi ui, LinkedHashMap<Long, SaVolumeUi> volumeList, ArrayList<SaServerUi> serverList) {
			// VMWARE
			Collection<SaVmWareEsxServerUi> esxList = ServerAgentManager.get().getChildVmWareExsServersForFolder(ui.getApiObject().getIndex());
			// Each ESX server is rewrapped as a generic SaServerUi so it fits the shared server
			// table.
			for (SaVmWareEsxServerUi server : esxList) {
				serverList.add(new SaServerUi(server.getApiObject()));
				Collection<SaVmWareDatastoreUi> volList = ServerAgentManager.get().getChildVmWareDatastoresForServer(server.getApiObject().getIndex());
				for (SaVmWareDatastoreUi vol : volList) {
					// Checking containsKey before put keeps the first wrapper and its insertion
					// position when the same datastore appears again.
					if (!volumeList.containsKey(vol.getKeyHash()))
						volumeList.put(vol.getKeyHash(), new SaVolumeUi(vol.getApiObject()));
				}
			}

			// This grabs vcenter backed esx servers too
			Collection<SaVmWareVCenterServerUi> vcList = ServerAgentManager.get().getChildVmWareVCentersForFolder(ui.getApiObject().getIndex());
			for (SaVmWareVCenterServerUi vc : vcList) {
				// Reuses esxList for the ESX servers attached directly to this vCenter, which are
				// looked up by the vCenter's index rather than the folder's.
				esxList = ServerAgentManager.get().getChildVmWareExsServersForVCenter(vc.getApiObject().getIndex());
				for (SaVmWareEsxServerUi server : esxList) {
					serverList.add(new SaServerUi(server.getApiObject()));
					Collection<SaVmWareDatastoreUi> volList = ServerAgentManager.get().getChildVmWareDatastoresForServer(server.getApiObject().getIndex());
					for (SaVmWareDatastoreUi vol : volList) {
						if (!volumeList.containsKey(vol.getKeyHash()))
							volumeList.put(vol.getKeyHash(), new SaVolumeUi(vol.getApiObject()));
					}
				}

				// ESX servers that belong to a cluster under the vCenter are reached through the
				// cluster index in a third nested pass.
				Collection<SaVmWareClusterUi> vclusList = ServerAgentManager.get().getChildVmWareClusterForVCenter(vc.getApiObject().getIndex());
				for (SaVmWareClusterUi clus : vclusList) {
					esxList = ServerAgentManager.get().getChildVmWareEsxServersForCluster(clus.getApiObject().getIndex());
					for (SaVmWareEsxServerUi server : esxList) {
						serverList.add(new SaServerUi(server.getApiObject()));
						Collection<SaVmWareDatastoreUi> volList = ServerAgentManager.get().getChildVmWareDatastoresForServer(server.getApiObject().getIndex());
						for (SaVmWareDatastoreUi vol : volList) {
							if (!volumeList.containsKey(vol.getKeyHash()))
								volumeList.put(vol.getKeyHash(), new SaVolumeUi(vol.getApiObject()));
						}
					}
				}
			}

			// WINDOWS
			Collection<SaWindowsServerUi> winList = ServerAgentManager.get().getChildWindowsServersForFolder(ui.getApiObject().getIndex());
			for (SaWindowsServerUi server : winList) {
				serverList.add(new SaServerUi(server.getApiObject()));
				// Iterates a new ArrayList built from the manager's collection, not the returned
				// collection itself.
				Collection<SaWindowsVolumeUi> volList = new ArrayList<SaWindowsVolumeUi>(ServerAgentManager.get().getChildWindowsVolumesForServer(server.getApiObject().getIndex()));
				for (SaWindowsVolumeUi vol : volList) {
					if (!volumeList.containsKey(vol.getKeyHash()))
						volumeList.put(vol.getKeyHash(), new SaVolumeUi(vol.getApiObject()));
				}
			}

			// Windows clusters are looked up by the folder index, and their member servers by each
			// cluster's index.
			Collection<SaWindowsClusterUi> wclusList = new ArrayList<SaWindowsClusterUi>(ServerAgentManager.get().getChildWindowsClustersForFolder(ui.getApiObject().getIndex()));
			for (SaWindowsClusterUi clus : wclusList) {
				winList = ServerAgentManager.get().getChildWindowsServersForCluster(clus.getApiObject().getIndex());
				for (SaWindowsServerUi server : winList) {
					serverList.add(new SaServerUi(server.getApiObject()));
					Collection<SaWindowsVolumeUi> volList = ServerAgentManager.get().getChildWindowsVolumesForServer(server.getApiObject().getIndex());
					for (SaWindowsVolumeUi vol : volList) {
						if (!volumeList.containsKey(vol.getKeyHash()))
							volumeList.put(vol.getKeyHash(), new SaVolumeUi(vol.getApiObject()));
					}
				}
			}

			// Recurse into subfolders last so this folder's items come first
			Collection<SaFolderUi> folderList = new ArrayList<SaFolderUi>(ServerAgentManager.get().getChildFolderList(ui.getApiObject().getIndex()));
			// Recursion goes as deep as the folder nesting, and every level adds to the same list
			// and map passed in from refreshObjData.
			for (SaFolderUi folder : folderList)
				addForFolder(folder, volumeList, serverList);
		}
	}
}
