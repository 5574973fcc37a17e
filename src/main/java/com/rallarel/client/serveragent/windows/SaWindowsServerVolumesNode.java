/*
 * Acts as the tree node for a Windows server's volumes folder; it has no API object of its own.
 * The constructor labels it, tags its object type and copies the server's instance id. getPanel
 * builds a new tabbed panel with one tab holding a volume table. The tab refills that table on
 * each UI refresh with the server's child volumes from ServerAgentManager, looked up by server
 * index. The node also reports a fixed tree folder weight.
 */
package com.rallarel.client.serveragent.windows;

import com.rallarel.api.objects.serveragent.SaWindowsVolume;
import com.rallarel.client.Client;
import com.rallarel.client.serveragent.SaBaseUi;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class SaWindowsServerVolumesNode extends CmlBasicApiUiObject implements SaBaseUi {
	private final SaWindowsServerUi server;

	public SaWindowsServerVolumesNode(SaWindowsServerUi s) {
		super(ClientCatalog.getMessage("SA_Volumes"), "sa_volumes");
		// The fixed type string, together with the server's instance id, gives each server its own
		// volumes node.
		getApiObject().setObjectType("SaWindowsServerVolumesNode");
		getApiObject().setInstanceId(s.getApiObject().getInstanceId());
		this.server = s;
	}

	@Override
	public CmlTabbedPanel getPanel() {
		CmlTabbedPanel panel = new CmlTabbedPanel();
		// Final so that the anonymous tab's refresh can update it.
		final CmlTablePanel<SaWindowsVolume, SaWindowsVolumeUi> table = new CmlTablePanel<SaWindowsVolume, SaWindowsVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 300), true, true, SaWindowsVolumeUi.getColumns());
		table.setDoubleClickListener(Client.getPanel().getServersViewer());
		CmlTab tab = new CmlTab(new BorderLayout(), server.getApiObject().getName() + " " + ClientCatalog.getMessage("SA_Volumes"), ClientCatalog.getMessage("SA_Volumes"), null, false, true, false, "Servers_Windows_Volumes_tab") {
			private static final long serialVersionUID = -7337148666999684797L;

			@Override
			protected void refreshUiData() {
				// Fetched again on each refresh, keyed by the server's index.
				table.updateTable(ServerAgentManager.get().getChildWindowsVolumesForServer(server.getApiObject().getIndex()));
			}
		};
		tab.add(table, BorderLayout.CENTER);
		panel.addTab(tab);
		panel.setSelected(tab);
		return panel;
	}

	/**
	 * Returns a constant weight of 1 for this folder in the tree.
	 */
	public int getTreeFolderWeight() {
		return 1;
	}

}
