/*
 * Base for explorer-style cluster tabs that show a tree of API objects beside an explorer panel.
 * Subclasses load data in refreshObjData, rebuild nodes in setupTree, and must assign
 * explorerPanel before any refresh or selection, because every method here dereferences it.
 * refreshUiData loads data on the calling thread, then queues a tree rebuild on the Swing event
 * thread. The fields expandList, nextSelectionKey and updated carry state from the load step to
 * that queued rebuild.
 */
package com.rallarel.client.hostcache.fluidcache.tabs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheDeviceUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlExplorerPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public abstract class FluildCacheExplorerTab extends FluidCachePanelTab implements CmlTreePanel.CmlPanelSelectInTree {
	private static final long serialVersionUID = 168526726104579638L;

	protected final CmlTreePanel treePanel;
	protected CmlExplorerPanel explorerPanel;
	/**
	 * Starts empty but non-null. The first tree rebuild expands these nodes, selects the root and
	 * then sets the list to null, so only that first rebuild does this.
	 */
	protected ArrayList<CmlTreePanel.CmlTreeNode> expandList;
	/**
	 * -1 means no selection is pending. The queued rebuild applies any other non-null key and
	 * resets it to -1.
	 */
	protected Long nextSelectionKey = -1l;
	/**
	 * Set to false after a successful load. The queued task sets it to true and refreshes the
	 * explorer panel once. A skipped or failed load leaves it unchanged, so the explorer panel is
	 * not refreshed again.
	 */
	protected boolean updated = false;
	protected final FluidCacheClusterPanel.FluidCachePanelTabEnum panelTab;

	protected FluildCacheExplorerTab(FluidCacheClusterPanel.FluidCachePanelTabEnum tab, FluidCacheClusterPanel v, LayoutManager layout, String n, String d, ImageIcon icon, boolean showTaskMenu, String helpScreen) {
		super(v, layout, n, d, icon, showTaskMenu, helpScreen);
		// The tree is built from the inherited pool field, which is also passed to setupTree on
		// every rebuild.
		this.treePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.NORMAL, pool, true, new Dimension(180, 500));
		this.expandList = new ArrayList<>();
		this.panelTab = tab;
	}

	public CmlBasicMenu getTaskMenu() {
		CmlBasicMenu menu = new CmlBasicMenu();
		menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				refreshUi();
			}
		});
		return menu;
	}

	@Override
	public final void selectTab(Long selected) {
		// Checked before refreshing, because the refresh clears and rebuilds the tree.
		boolean inTree = treePanel.isObjectInTree(selected);
		ClientLoggingUtil.logMessage("Select object in FluidCache Tab [Name: " + panelTab + "] [FluidCache: " + pool.getApiObject().getName() + "] [HashKey: " + selected + "]");
		this.nextSelectionKey = selected;
		// Both branches refresh and store the key. A positive key not yet in the tree (for example
		// 42) is only recorded and gets selected by the queued rebuild. Otherwise the key is also
		// selected right away.
		if (selected != null && selected > 0 && !inTree) {
			refreshUi();
		}
		else {
			refreshUi();
			explorerPanel.selectObjectInTree(selected);
		}
	}

	public void selectObjectInTree(CmlApiUiObject<?> selected) {
		explorerPanel.selectObjectInTree(selected);
	}

	public void selectObjectInTree(Long selectedKey) {
		explorerPanel.selectObjectInTree(selectedKey);
	}

	@Override
	protected void refreshUiData() {
		// Re-entry guard: a refresh requested while one is pending is dropped. The flag is cleared
		// only inside the queued task.
		if (explorerPanel.isUpdating()) {
			return;
		}
		explorerPanel.setUpdating(true);
		try {
			// Without a cluster, API object or service, loading is skipped silently, but the tree
			// is still rebuilt.
			if (pool != null && pool.getApiObject() != null && service != null) {
				this.refreshObjData();
				updated = false;
			}
		}
		catch (RallarelApiException e) {
			// A load error is shown only for a valid cluster, and the tree rebuild below runs
			// either way.
			if (FluidCacheManager.get().isValidCluster(pool)) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}
		catch (RallarelApiMethodException e) {
			if (FluidCacheManager.get().isValidCluster(pool)) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}
		treePanel.setUpdating(true);
		// Tree changes run on the Swing event thread, after the load has finished on the current
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// The tree is rebuilt from scratch, so setupTree must add every node again
					// each time.
					treePanel.removeAllNodes();
					setupTree(pool, treePanel.getRootNode());
					treePanel.setUpdating(false);
					if (expandList != null) {
						for (CmlTreePanel.CmlTreeNode node : expandList) {
							treePanel.expandNode(node);
						}
						expandList = null;
						treePanel.selectRootNode();
					}
					if (nextSelectionKey != null && nextSelectionKey != -1) {
						explorerPanel.selectObjectInTree(nextSelectionKey);
						nextSelectionKey = -1l;
					}
				}
				catch (Exception e) {
					treePanel.setUpdating(false);
					CmlUiUtil.showExceptionDialog(e);
				}
				explorerPanel.setUpdating(false);
				if (!updated) {
					updated = true;
					explorerPanel.refreshUi();
				}
			}
		});

	}

	/**
	 * With no device list, servers are added flat. Otherwise each server node gets as children the
	 * devices whose server id matches, ignoring case: for server "S1", devices "s1" and "S2" yield
	 * only "s1". A device that matches no server is left out of the tree.
	 */
	protected void addServersAndDevicesToTree(Collection<FluidCacheServerUi> serverList, Collection<FluidCacheDeviceUi> deviceList, CmlTreePanel.CmlTreeNode node) {
		if (deviceList == null) {
			this.addChildrenToTree(serverList, node);
		}
		else {
			for (FluidCacheServerUi server : serverList) {
				CmlTreePanel.CmlTreeNode treeNode = treePanel.addObject(node, server);
				for (FluidCacheDeviceUi device : deviceList) {
					if (device.getApiObject().getServerId().equalsIgnoreCase(server.getApiObject().getServerId())) {
						treePanel.addObject(treeNode, device);
					}
				}
			}
		}
	}

	/**
	 * A null list adds nothing. Objects are added in the collection's iteration order.
	 */
	protected void addChildrenToTree(Collection<? extends CmlApiUiObject<? extends RallarelEmApiObject>> list, CmlTreePanel.CmlTreeNode node) {
		if (list == null) {
			return;
		}
		for (CmlApiUiObject<? extends RallarelEmApiObject> obj : list) {
			treePanel.addObject(node, obj);
		}
	}

	/**
	 * Called on the refreshing thread. Any API exception it throws is caught by refreshUiData.
	 */
	protected abstract void refreshObjData() throws RallarelApiMethodException, RallarelApiException;

	/**
	 * Called on the Swing event thread right after all nodes are removed, with the tree marked as
	 * updating.
	 */
	protected abstract void setupTree(FluidCacheClusterUi cluster, CmlTreePanel.CmlTreeNode rootNode);

	public Long getNextSelectionKey() {
		return nextSelectionKey;
	}

	public void setNextSelectionKey(Long nextSelectionKey) {
		this.nextSelectionKey = nextSelectionKey;
	}

	public boolean isUpdated() {
		return updated;
	}

}
