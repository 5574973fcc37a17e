/*
 * Builds the Servers task view: a tree of server-agent objects in the control panel, and the
 * selected object's tabbed panel in the main panel. A refresh sets the refreshing flag and a
 * pending selection key, then asks both panels to refresh. The task panel loads data from
 * ServerAgentManager, rebuilds the tree on the Swing event thread, restores or applies the
 * selection and clears the flag, while the main panel waits for that flag. A StorageCenterUi
 * passed to goToServersView is kept until the next rebuild, which then opens a volume or datastore
 * creation dialog for the selected server or cluster. The tree is created lazily on the first
 * successful load, so callers before that point go through the pending key instead of the tree.
 */
package com.rallarel.client.serveragent;

import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.serveragent.SaVmWareDatastore;
import com.rallarel.api.objects.serveragent.SaWindowsClusterVolume;
import com.rallarel.api.objects.serveragent.SaWindowsVolume;
import com.rallarel.client.Client;
import com.rallarel.client.ClientPanel;
import com.rallarel.client.ClientTaskViewer;
import com.rallarel.client.serveragent.folder.SaEditSettingsDialog;
import com.rallarel.client.serveragent.folder.SaFolderUi;
import com.rallarel.client.serveragent.vmware.SaVmWareClusterUi;
import com.rallarel.client.serveragent.vmware.SaVmWareDatastoreCreateDialog;
import com.rallarel.client.serveragent.vmware.SaVmWareDatastoreUi;
import com.rallarel.client.serveragent.vmware.SaVmWareEsxServerUi;
import com.rallarel.client.serveragent.vmware.SaVmWareServerDatastoresNode;
import com.rallarel.client.serveragent.vmware.SaVmWareServerVirtualMachineNode;
import com.rallarel.client.serveragent.vmware.SaVmWareVCenterServerUi;
import com.rallarel.client.serveragent.vmware.SaVmWareVirtualMachineUi;
import com.rallarel.client.serveragent.windows.SaWindowsClusterUi;
import com.rallarel.client.serveragent.windows.SaWindowsClusterVolumeUi;
import com.rallarel.client.serveragent.windows.SaWindowsClusterVolumesNode;
import com.rallarel.client.serveragent.windows.SaWindowsServerUi;
import com.rallarel.client.serveragent.windows.SaWindowsServerVirtualMachineNode;
import com.rallarel.client.serveragent.windows.SaWindowsServerVolumesNode;
import com.rallarel.client.serveragent.windows.SaWindowsVirtualMachineUi;
import com.rallarel.client.serveragent.windows.SaWindowsVolumeCreateDialog;
import com.rallarel.client.serveragent.windows.SaWindowsVolumeUi;
import com.rallarel.client.serveragent.znas.SaZnasServerUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.panels.CmlTreePanel.CmlPanelSelectInTree;
import com.rallarel.ui.panels.CmlTreePanel.CmlTreeNode;
import com.rallarel.ui.panels.CmlTreePanel.CmlTreeType;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Tree selection drives the main panel through selectionChanged, and the tree itself is rebuilt
 * from scratch on every refresh.
 */
public class ServersViewer extends ClientTaskViewer implements CmlPanelSelectInTree {
	
	private final ServersTaskPanel controlComponent = new ServersTaskPanel();
	private final ServersMainPanel mainComponent = new ServersMainPanel();
	private CmlTreePanel treePanel;
	private SaFolderUi rootFolder;
	/**
	 * Object whose view the main panel last showed; used to put the tree selection back when it
	 * becomes empty.
	 */
	private CmlApiUiObject<?> lastSelected;
	/**
	 * True from refresh(Long) until the task panel has rebuilt the tree and set the selection, or
	 * its load failed; the main panel polls it.
	 */
	private boolean refreshing = false;
	/**
	 * Key hash to select after the next rebuild, or -1 for none, in which case the previous
	 * selection is kept.
	 */
	private Long nextSelectionKey = -1l;
	private final CmlBasicMenu menu;
	/**
	 * Target for a create dialog after the next rebuild; it is only honoured when a pending key is
	 * also set, and is cleared after one use.
	 */
	private StorageCenterUi storageCenter = null;
	
	/**
	 * Builds the task menu once; the tree's back and forward buttons are appended to it later,
	 * after the first tree build.
	 */
	public ServersViewer(ClientPanel client) {
		super("Servers", "sa_server");
		this.clientPanel = client;
		menu = new CmlBasicMenu();
		// The global settings item is only offered to admin users, and a full refresh follows only
		// when the settings dialog returns true.
		if (Client.isUserAdmin())
			menu.addMenuItem(
					ClientCatalog.getMessage("SA_GlobalPropToolTip"),
					CmlImageManager.getInstance().getMiscImage("global_properties"),
					new ActionListener() { 

						@Override
						public void actionPerformed(ActionEvent e) {
							if (SaEditSettingsDialog.editStettings())
								refresh();
						}
					});
		menu.addMenuItem(
				ClientCatalog.getMessage("SA_Refresh"),
				CmlImageManager.getInstance().getMiscImage("refresh_white"),
				new ActionListener() { 

					@Override
					public void actionPerformed(ActionEvent e) {
						refresh();
					}
				});
		// Only resize events matter here: the main panel re-runs its refresh so the shown view is
		// laid out again.
		mainComponent.addComponentListener(new ComponentListener() {
			
			@Override
			public void componentShown(ComponentEvent e) {}
			
			@Override
			public void componentResized(ComponentEvent e) {
				mainComponent.refreshUi();
			}
			
			@Override
			public void componentMoved(ComponentEvent e) {}
			
			@Override
			public void componentHidden(ComponentEvent e) {}
		});

	}
	
	/**
	 * The first selection of this viewer performs the initial load, using any key queued earlier
	 * by goToServersView; later selections do not rebuild the tree.
	 */
	@Override
	public void setSelected() {
		if (!hasBeenSelected()) {
			refresh(nextSelectionKey);
			super.setSelected();
		}
	}
	
	public void selectObjectInTree(CmlApiUiObject<?> selected) {
		selectObjectInTree(selected.getKeyHash());
	}
	
	/**
	 * Before the first load there is no tree to search, so the key is queued and the viewer
	 * brought forward to load with it selected.
	 */
	public void selectObjectInTree(Long selectedKey) {
		if (treePanel == null)
			goToServersView(selectedKey, null);
		else
			treePanel.setSelected(selectedKey);
	}
	
	/**
	 * Flushes the manager cache so the rebuild reloads data, and passes -1 so the current tree
	 * selection survives and any queued storage center is dropped.
	 */
	@Override
	public void refresh() {
		ClientLoggingUtil.logMessage("Refresh Servers Viewer");
		ServerAgentManager.get().flushCache();
		refresh(-1l);
	}
	
	public void goToServersView(CmlApiUiObject<?> selected) {
		goToServersView(selected.getKeyHash(), null);
	}
	
	public void goToServersView(CmlApiUiObject<?> selected, StorageCenterUi sc) {
		goToServersView(selected.getKeyHash(), sc);
	}
	
	/**
	 * Queues the key and storage center; if the viewer has never been shown only the queue is kept
	 * for its first refresh, otherwise it is brought forward and refreshed at once with the key.
	 */
	public void goToServersView(Long selected, StorageCenterUi sc) {
		nextSelectionKey = selected;
		storageCenter = sc;
		if (!hasBeenSelected())
			Client.getPanel().setSelected(this);
		else {
			Client.getPanel().setSelected(this);
			refresh(selected);
		}
	}
	
	/**
	 * The flag is set before either panel refreshes so the main panel waits for the tree rebuild
	 * that clears it.
	 */
	public void refresh(Long selected) {
		nextSelectionKey = selected;
		refreshing = true;
		controlComponent.refreshUi();
		mainComponent.refreshUi();
	}

	public CmlPanel getControlComponent() {
		return controlComponent;
	}

	public CmlPanel getMainComponent() {
		return mainComponent;
	}

	@Override
	public boolean init() {
		return true;
	}

	@Override
	public CmlBasicMenu getTaskMenu() {
		return menu;
	}
	
	private void selectionChanged() {
		setSelected(treePanel.getSelected());
	}
	
	/**
	 * An empty selection after an object was shown puts the old object back in the tree instead of
	 * blanking the main panel, so the hint panel below appears only when nothing was ever shown.
	 */
	private void setSelected(final CmlApiUiObject<?> selected) {
		if (selected == null && lastSelected != null) {
			treePanel.setSelected(lastSelected);
			return;
		}
		// Content is swapped on the Swing event thread, since this can be reached from tree events
		// and from rebuilds.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				mainComponent.removeAll();
				if (selected == null){
					CmlPanel panel = new CmlPanel(null, false, false, true);
					panel.addComponentFill(
							CmlLabel.createLabel(ClientCatalog.getMessage("SA_AddServerToView")),
							0, 1, 1, 1);
					mainComponent.add(panel, BorderLayout.CENTER);
					lastSelected = null;
				} else {
					// Every object the tree can hold is cast to SaBaseUi; a null panel from it
					// gets the "view not yet added" placeholder.
					SaBaseUi baseUI = (SaBaseUi)selected;
					CmlTabbedPanel panel = baseUI.getPanel();
					if (panel != null) {
						mainComponent.add(panel, BorderLayout.CENTER);
					} else {
						
						CmlPanel panel2 = new CmlPanel(null, false, false, true);
						panel2.addComponentFill(
								CmlLabel.createLabel(ClientCatalog.getMessage("GENERAL_ViewNotYetAdded")),
								0, 1, 1, 1);
						mainComponent.add(panel2, BorderLayout.CENTER);
						lastSelected = null;
					}
					lastSelected = selected;
				}
				// Needed after removeAll and add so Swing lays out and paints the new child.
				mainComponent.revalidate();
				mainComponent.repaint();
			}
		});
	}
	
	/**
	 * Main area; its refresh does no loading of its own.
	 */
	private class ServersMainPanel extends CmlPanel{
		private static final long serialVersionUID = -4309634029365148036L;
		
		private ServersMainPanel() {
			super(new BorderLayout(), false, true, true);
		}
		
		@Override
		protected void refreshUiData() {
			// Polls every 5 ms until the task panel's rebuild or failed load clears the flag, so
			// the main panel's refresh does not finish before the tree exists.
			while(refreshing){
				Util.sleep(5l);
			}
		}
	}
	
	private class ServersTaskPanel extends CmlPanel{
		private static final long serialVersionUID = -3038621438800624861L;
		/**
		 * Nodes gathered during the first tree build only, so they can be expanded once; it is
		 * null for every later rebuild.
		 */
		private ArrayList<CmlTreeNode> expandList;
		
		ServersTaskPanel(){
			super(new BorderLayout(), false, true, true);
			if (refreshPanel != null)
				refreshPanel.setDoWordWrap(false);
		}
		
		@Override
		protected void refreshUiData() {
			// On a failed load the flag is cleared so the main panel stops waiting, and the
			// existing tree is left as it was.
			if (!ServerAgentManager.get().load()) {
				refreshing = false;
				return;
			}
			// Captured before the rebuild so the same object can be reselected when no pending key
			// applies.
			final CmlApiUiObject<?> selected = treePanel == null ? null : treePanel.getSelected();
			rootFolder = ServerAgentManager.get().getRootFolder();
			// Only the first successful load creates the tree and later adds its navigation
			// buttons.
			final boolean addBtns = treePanel == null;
			if (treePanel == null) {
				treePanel = new CmlTreePanel(CmlTreeType.NORMAL, rootFolder, true, null);
				add(treePanel, BorderLayout.CENTER);
				expandList = new ArrayList<CmlTreePanel.CmlTreeNode>();
				treePanel.addSelectionListener(new TreeSelectionListener() {
					
					@Override
					public void valueChanged(TreeSelectionEvent e) {
						selectionChanged();
					}
				});
			}
			// Tree nodes are replaced on the event thread; all selection and dialog handling below
			// runs after the rebuild.
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					treePanel.setUpdating(true);
					treePanel.removeAllNodes();
					addChildrenToTree(rootFolder, treePanel.getRootNode());
					treePanel.setUpdating(false);
					// Only folder nodes are collected, so the first build opens every folder and
					// nothing else.
					if (expandList != null) {
						for (CmlTreeNode node : expandList)
							treePanel.expandNode(node);
						expandList = null;
					}
					treePanel.revalidate();
					treePanel.repaint();
					// Example: goToServersView(k, sc) leads here with k pending; if k is in the
					// new tree it is selected and sc kept, if not the earlier selection is kept,
					// and k is reset either way. With no pending key, sc is dropped so no dialog
					// appears.
					CmlApiUiObject<?> selectedObj = selected;
					if (nextSelectionKey != -1l) {
						CmlApiUiObject<?> obj = treePanel.getObjectFromKey(nextSelectionKey);
						if (obj != null)
							selectedObj = obj;
						nextSelectionKey = -1l;
					} else
						storageCenter = null;
					// With nothing to select, the root is selected.
					if (selectedObj == null)
						treePanel.selectRootNode();
					else
						treePanel.setSelected(selectedObj);
					
					// Cleared before any dialog opens, so the main panel is not held while the
					// user works in it.
					refreshing = false;
					// The dialog type follows the selected object: Windows servers and clusters
					// get a volume dialog, ESX servers and VMware clusters a datastore dialog, and
					// any other type gets none.
					if (storageCenter != null) {
						CmlApiUiObject<?> uiObj = treePanel.getSelected();
						if (uiObj instanceof SaWindowsServerUi) {
							SaWindowsVolume created = SaWindowsVolumeCreateDialog.createVolume(
									(SaWindowsServerUi)uiObj,
									storageCenter);
							if (created != null) {
								// After a successful creation the cache is flushed and the viewer
								// refreshed with the new object's key, so the rebuilt tree selects
								// it.
								ServerAgentManager.get().flushCache();
								Client.getPanel().getServersViewer().refresh(
										CmlApiObject.getKeyHash(created));
							}
						} else if (uiObj instanceof SaWindowsClusterUi) {
							SaWindowsClusterVolume created = SaWindowsVolumeCreateDialog.createVolume(
									(SaWindowsClusterUi)uiObj,
									storageCenter);
							if (created != null) {
								ServerAgentManager.get().flushCache();
								Client.getPanel().getServersViewer().refresh(
										CmlApiObject.getKeyHash(created));
							}
						} else if (uiObj instanceof SaVmWareEsxServerUi) {
							SaVmWareDatastore created = SaVmWareDatastoreCreateDialog.createVolume(
									(SaVmWareEsxServerUi)uiObj,
									storageCenter);
							if (created != null) {
								ServerAgentManager.get().flushCache();
								Client.getPanel().getServersViewer().refresh(
										CmlApiObject.getKeyHash(created));
							}
						} else if (uiObj instanceof SaVmWareClusterUi) {
							SaVmWareDatastore created = SaVmWareDatastoreCreateDialog.createVolume(
									(SaVmWareClusterUi)uiObj,
									storageCenter);
							if (created != null) {
								ServerAgentManager.get().flushCache();
								Client.getPanel().getServersViewer().refresh(
										CmlApiObject.getKeyHash(created));
							}
						}
						// Cleared whether or not anything was created, so the object is offered
						// the dialog only once.
						storageCenter = null;
					}
					// A helper thread posts the button setup back to the event thread. The
					// navigation history is cleared after the buttons are added, so it starts
					// empty.
					if (addBtns)
						new Thread("AddTreePanelButtonsToServersView"){
							public void run() {
								SwingUtilities.invokeLater(new Runnable() {
									
									@Override
									public void run() {
										// short delay before adding the tree navigation buttons
										Util.sleep(50);
										menu.addButton(treePanel.getBackBtn());
										menu.addButton(treePanel.getForwardBtn());
										treePanel.clearNavigation();
									}
								});
							}
						}.start();
						
				}
			});
		}
		
		/**
		 * Adds a folder's children in a fixed order: subfolders, vCenters, ESX servers, zNAS
		 * servers (as leaves), Windows clusters, then Windows servers. Every branch except zNAS
		 * recurses.
		 */
		private void addChildrenToTree(SaFolderUi ui, CmlTreeNode node) {
			if (expandList != null)
				expandList.add(node);
			Collection<SaFolderUi> folderList = ServerAgentManager.get()
					.getChildFolderList(ui.getApiObject().getIndex());
			for (SaFolderUi folder : folderList) {
				CmlTreeNode treeNode = treePanel.addObject(node, folder);
				addChildrenToTree(folder, treeNode);
			}
			Collection<SaVmWareVCenterServerUi> vcList = ServerAgentManager.get()
					.getChildVmWareVCentersForFolder(ui.getApiObject().getIndex());
			for (SaVmWareVCenterServerUi server : vcList) {
				CmlTreeNode treeNode = treePanel.addObject(node, server);
				addChildrenToTree(server, treeNode);
			}
			Collection<SaVmWareEsxServerUi> esxList = ServerAgentManager.get()
					.getChildVmWareExsServersForFolder(ui.getApiObject().getIndex());
			for (SaVmWareEsxServerUi server : esxList) {
				CmlTreeNode treeNode = treePanel.addObject(node, server);
				addChildrenToTree(server, treeNode);
			}
			Collection<SaZnasServerUi> znasList = ServerAgentManager.get()
					.getChildZNasServersForFolder(ui.getApiObject().getIndex());
			for (SaZnasServerUi server : znasList) {
				treePanel.addObject(node, server);
			}
			Collection<SaWindowsClusterUi> clusterList = ServerAgentManager.get()
					.getChildWindowsClustersForFolder(ui.getApiObject().getIndex());
			for (SaWindowsClusterUi cluster : clusterList) {
				CmlTreeNode treeNode = treePanel.addObject(node, cluster);
				addChildrenToTree(cluster, treeNode);
			}
			Collection<SaWindowsServerUi> serverList = ServerAgentManager.get()
					.getChildWindowsServersForFolder(ui.getApiObject().getIndex());
			// Hyper-V hosts are added in a pass before plain servers. Building a host's VM nodes
			// sets virtualMachineIndex on its guest servers, which the next pass then skips
			// because they already appear under their VM.
			for (SaWindowsServerUi server : serverList) {
				if (server.getApiObject().isHyperV()) {
					CmlTreeNode treeNode = treePanel.addObject(node, server);
					addChildrenToTree(server, treeNode);
				}
			}
			for (SaWindowsServerUi server : serverList) {
				if (!server.getApiObject().isHyperV() && server.getApiObject().getVirtualMachineIndex() == 0) {
					CmlTreeNode treeNode = treePanel.addObject(node, server);
					addChildrenToTree(server, treeNode);
				}
			}
			// The folder is marked empty only when all six child lists are empty. These sizes are
			// taken before the Windows-server filter, so a folder whose only servers are guests is
			// not empty.
			ui.getApiObject().setEmpty(
					folderList.size() == 0 &&
					serverList.size() == 0 &&
					clusterList.size() == 0 &&
					vcList.size() == 0 &&
					znasList.size() == 0 &&
					esxList.size() == 0);
		}
		
		/**
		 * Clusters come before standalone ESX servers, and each recurses down to its datastores
		 * and VMs.
		 */
		private void addChildrenToTree(SaVmWareVCenterServerUi ui, CmlTreeNode node) {
			Collection<SaVmWareClusterUi> clusList = ServerAgentManager.get()
					.getChildVmWareClusterForVCenter(ui.getApiObject().getIndex());
			for (SaVmWareClusterUi cluster : clusList) {
				CmlTreeNode treeNode = treePanel.addObject(node, cluster);
				addChildrenToTree(cluster, treeNode);
			}
			Collection<SaVmWareEsxServerUi> esxList = ServerAgentManager.get()
					.getChildVmWareExsServersForVCenter(ui.getApiObject().getIndex());
			for (SaVmWareEsxServerUi server : esxList) {
				CmlTreeNode treeNode = treePanel.addObject(node, server);
				addChildrenToTree(server, treeNode);
			}
		}
		
		private void addChildrenToTree(SaVmWareClusterUi ui, CmlTreeNode node) {
			Collection<SaVmWareEsxServerUi> esxList = ServerAgentManager.get()
					.getChildVmWareEsxServersForCluster(ui.getApiObject().getIndex());
			for (SaVmWareEsxServerUi server : esxList) {
				CmlTreeNode treeNode = treePanel.addObject(node, server);
				addChildrenToTree(server, treeNode);
			}
		}
		
		/**
		 * An ESX server gets a datastores group node and a VM group node. A VM whose guest index
		 * points to a known Windows server is shown as that server, with its own volumes, instead
		 * of a bare VM node.
		 */
		private void addChildrenToTree(SaVmWareEsxServerUi ui, CmlTreeNode node) {
			SaVmWareServerDatastoresNode volUi = 
					new SaVmWareServerDatastoresNode(ui);
			CmlTreeNode volNode = treePanel.addObject(node, volUi);
			Collection<SaVmWareDatastoreUi> volumeList = ServerAgentManager.get()
					.getChildVmWareDatastoresForServer(ui.getApiObject().getIndex());
			for (SaVmWareDatastoreUi vol : volumeList)
				treePanel.addObject(volNode, vol);
			SaVmWareServerVirtualMachineNode vmUi = 
					new SaVmWareServerVirtualMachineNode(ui);
			CmlTreeNode vmNode = treePanel.addObject(node, vmUi);
			Collection<SaVmWareVirtualMachineUi> vmList = ServerAgentManager.get()
					.getChildVmWareVirtualMachinesForServer(ui.getApiObject().getIndex());
			for (SaVmWareVirtualMachineUi vm : vmList) {
				SaWindowsServerUi saServer = null;
				if (vm.getApiObject().getGuestServerIndex() > 0l)
					saServer = ServerAgentManager.get().getWindowsServer(
							vm.getApiObject().getGuestServerIndex());
				if (saServer != null) {
					// A server object already linked to another VMware VM gets a fresh UI wrapper
					// over the same API object, so each tree node keeps its own VM link.
					if (saServer.getVmVirtualMachine() != null)
						saServer = new SaWindowsServerUi(saServer.getApiObject());
					saServer.setVmVirtualMachine(vm);
					saServer.getApiObject().setVirtualMachineIndex(
							vm.getApiObject().getIndex());
					CmlTreeNode vmNodeNode = treePanel.addObject(vmNode, saServer);
					addChildrenToTree(saServer, vmNodeNode);
				} else {
					treePanel.addObject(vmNode, vm);
				}
			}
		}
		
		/**
		 * Every Windows server gets a volumes group node; only Hyper-V hosts also get a VM group
		 * node.
		 */
		private void addChildrenToTree(SaWindowsServerUi ui, CmlTreeNode node) {
			SaWindowsServerVolumesNode volUi = 
					new SaWindowsServerVolumesNode(ui);
			CmlTreeNode volNode = treePanel.addObject(node, volUi);
			Collection<SaWindowsVolumeUi> volumeList = ServerAgentManager.get()
					.getChildWindowsVolumesForServer(ui.getApiObject().getIndex());
			for (SaWindowsVolumeUi vol : volumeList)
				treePanel.addObject(volNode, vol);
			if (ui.getApiObject().isHyperV()) {
				SaWindowsServerVirtualMachineNode vmUi = 
						new SaWindowsServerVirtualMachineNode(ui);
				CmlTreeNode vmNode = treePanel.addObject(node, vmUi);
				Collection<SaWindowsVirtualMachineUi> vmList = ServerAgentManager.get()
						.getChildWindowsVirtualMachinesForServer(ui.getApiObject().getIndex());
				for (SaWindowsVirtualMachineUi vm : vmList) {
					SaWindowsServerUi saServer = null;
					// A guest index of 0 or less, or one with no matching server, leaves the VM
					// shown as a plain VM node.
					if (vm.getApiObject().getGuestServerIndex() > 0l)
						saServer = ServerAgentManager.get().getWindowsServer(
								vm.getApiObject().getGuestServerIndex());
					if (saServer != null) {
						saServer.setWinVirtualMachine(vm);
						saServer.getApiObject().setVirtualMachineIndex(
								vm.getApiObject().getIndex());
						CmlTreeNode vmNodeNode = treePanel.addObject(vmNode, saServer);
						addChildrenToTree(saServer, vmNodeNode);
					} else {
						treePanel.addObject(vmNode, vm);
					}
				}
			}
		}
		
		/**
		 * Member servers are listed first with their own subtrees, followed by one group node for
		 * the cluster's shared volumes.
		 */
		private void addChildrenToTree(SaWindowsClusterUi ui, CmlTreeNode node) {
			Collection<SaWindowsServerUi> serverList = ServerAgentManager.get()
					.getChildWindowsServersForCluster(ui.getApiObject().getIndex());
			for (SaWindowsServerUi server : serverList) {
				CmlTreeNode treeNode = treePanel.addObject(node, server);
				addChildrenToTree(server, treeNode);
			}
			SaWindowsClusterVolumesNode volUi = new SaWindowsClusterVolumesNode(ui);
			CmlTreeNode volNode = treePanel.addObject(node, volUi);
			Collection<SaWindowsClusterVolumeUi> volumeList = ServerAgentManager.get()
					.getChildWindowsVolumesForCluster(ui.getApiObject().getIndex());
			for (SaWindowsClusterVolumeUi vol : volumeList)
				treePanel.addObject(volNode, vol);
		}
	}
}
