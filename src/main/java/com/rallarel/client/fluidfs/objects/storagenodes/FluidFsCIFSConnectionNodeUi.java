/*
 * Shows, as a tree node keyed to a cluster, every active protocol session across that cluster's
 * controllers in a single table. The node has an empty menu and hands the same kind of panel to
 * both the file system tab and the hardware tab. That panel holds one tab. On each refresh the tab
 * asks the cluster for its controllers, asks each controller for its sessions, wraps the results
 * as UI objects and pushes them into the table on the Swing event thread.
 */
package com.rallarel.client.fluidfs.objects.storagenodes;

import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsActiveProtocolSession;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsActiveProtocolSessionUi;
import com.rallarel.client.fluidfs.tabs.FluidFsFileSystemTab;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.FluidFsPanelExplorerTab;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemTabObject;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;

public class FluidFsCIFSConnectionNodeUi extends CmlBasicApiUiObject implements FluidFsFileSystemTabObject, FluidFsHardwareTabObject {
    private final FluidFsClusterUi clusterObject;
    public FluidFsCIFSConnectionNodeUi(FluidFsClusterUi cluster) {
	// The label text is resolved from the client catalog at construction time.
	super(ClientCatalog.getMessage("SMBConnections"), "fluidfs_connection");
	getApiObject().setObjectType("FluidFsCIFSConnectionsNode");
	// Copying the cluster's instance id ties this synthetic node's identity to its cluster, so one
	// node exists per cluster.
	getApiObject().setInstanceId(cluster.getApiObject().getInstanceId());
	this.clusterObject = cluster;
    }

    @Override
    public CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> getMenu() {
	// The menu is built with a true flag but receives no items.
	CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> menu = new CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject>(true);

	// No menu items.
	return menu;
    }

    @Override
    public CmlPanel getFileSystemPanel(FluidFsFileSystemTab panel) {
	// A new panel is built on every call, so nothing is cached between tab switches.
	return new FluidFsCIFSConnectionsPanel(this.clusterObject, this, panel);
    }

    @Override
    public CmlPanel getHardwarePanel(FluidFsHardwareTab panel) {
	return new FluidFsCIFSConnectionsPanel(this.clusterObject, this, panel);
    }

    private static class FluidFsCIFSConnectionsPanel extends CmlApiObjectPanel<CmlBasicApiObject, FluidFsCIFSConnectionNodeUi> {
	private static final long serialVersionUID = -1746731951904344217L;
	private final FluidFsClusterUi cluster;

	public FluidFsCIFSConnectionsPanel(FluidFsClusterUi obj, FluidFsCIFSConnectionNodeUi node, FluidFsPanelExplorerTab panel) {
	    super(node);

	    this.cluster = obj;
	}

	@Override
	protected ArrayList<CmlTab> getTabbedPanels() {
	    ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
	    // The tab keeps its own reference to the cluster so refreshes query it directly.
	    tabList.add(new CIFSConnectionsTab(this.cluster));

	    return tabList;
	}

	private class CIFSConnectionsTab extends CmlTab {
	    private static final long serialVersionUID = -8995915301681966629L;

	    private CmlTablePanel<FluidFsActiveProtocolSession, FluidFsActiveProtocolSessionUi> table;
	    private final FluidFsClusterUi cluster;

	    private CIFSConnectionsTab(FluidFsClusterUi cluster) {
		// Only the title comes from the catalog; the remaining constructor arguments are fixed
		// literals.
		super(new BorderLayout(), ClientCatalog.getMessage("NAS_Connections"), "", null, false, true, false, "");
		this.cluster = cluster;
	    }

	    @Override
	    protected void refreshUiData() {

		// The table is created and added only on the first refresh, so later refreshes reuse it
		// instead of stacking a new table into the layout each time.
		if (this.table == null) {
		    this.table = new CmlTablePanel<FluidFsActiveProtocolSession, FluidFsActiveProtocolSessionUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsActiveProtocolSessionUi.getColumns());
		    this.table.showMenu();
		    this.add(this.table);
		}

		FluidFsActiveProtocolSession[] objList = null;
		ArrayList<FluidFsActiveProtocolSession> sessionList = new ArrayList<FluidFsActiveProtocolSession>();

		// An exception from any controller or session call leaves both loops and shows a dialog.
		// Sessions gathered before the failure are still displayed, so a partial list is possible.
		try {
		    for (FluidFsController controller : cluster.getApiObject().getControllerList(ConnectionManager.getService())) {
			for (FluidFsActiveProtocolSession session : controller.getActiveProtocolSessionList(ConnectionManager.getService())) {
			    sessionList.add(session);
			}
		    }
		} catch (Exception e) {
		    CmlUiUtil.showExceptionDialog(e);
		}
		// The list is copied into an array of exactly its size, because createList takes an array
		// of API objects.
		objList = new FluidFsActiveProtocolSession[sessionList.size()];
		objList = sessionList.toArray(objList);
		final java.util.Collection<FluidFsActiveProtocolSessionUi> uiList = objList == null ? new ArrayList<FluidFsActiveProtocolSessionUi>() : CmlApiObject.createList(FluidFsActiveProtocolSessionUi.class, objList);

		// The table is updated on the Swing event thread, while the remote calls above ran on
		// whatever thread invoked refreshUiData; uiList is final so the Runnable can capture it.
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			table.updateTable(uiList);
		    }
		});
	    }

	}
    }
}
