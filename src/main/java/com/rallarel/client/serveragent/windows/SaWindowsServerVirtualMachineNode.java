/*
 * Acts as the tree node for a Windows server's virtual machines folder; it has no API object of
 * its own. The constructor gives it a localized label and an icon key, tags its object type and
 * copies the server's instance id. getPanel builds a new tabbed panel with one tab holding a table
 * of virtual machines. The tab reloads that table on each UI refresh from ServerAgentManager,
 * keyed by the server's index, and double-clicking a row goes to the servers viewer.
 */
package com.rallarel.client.serveragent.windows;

import com.rallarel.api.objects.serveragent.SaWindowsVirtualMachine;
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

public class SaWindowsServerVirtualMachineNode extends CmlBasicApiUiObject implements SaBaseUi {
	private final SaWindowsServerUi server;

	public SaWindowsServerVirtualMachineNode(SaWindowsServerUi s) {
		super(ClientCatalog.getMessage("SA_VirtualMachines"), "sa_virtual_machines");
		// The fixed object type, together with the owning server's instance id, gives each server
		// its own virtual machines node.
		getApiObject().setObjectType("SaWindowsServerVirtualMachineNode");
		getApiObject().setInstanceId(s.getApiObject().getInstanceId());
		this.server = s;
	}

	@Override
	public CmlTabbedPanel getPanel() {
		CmlTabbedPanel panel = new CmlTabbedPanel();
		// Declared final so that the anonymous tab below can reload it.
		final CmlTablePanel<SaWindowsVirtualMachine, SaWindowsVirtualMachineUi> table = new CmlTablePanel<SaWindowsVirtualMachine, SaWindowsVirtualMachineUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 300), true, true, SaWindowsVirtualMachineUi.getColumns());
		table.setDoubleClickListener(Client.getPanel().getServersViewer());
		// The tab title is the server name followed by the localized label; the second label
		// string is passed separately.
		CmlTab tab = new CmlTab(new BorderLayout(), server.getApiObject().getName() + " " + ClientCatalog.getMessage("SA_VirtualMachines"), ClientCatalog.getMessage("SA_VirtualMachines"), null, false, true, false, "Servers_Windows_Virtual_Machines_tab") {
			private static final long serialVersionUID = -7337148666999684797L;

			@Override
			protected void refreshUiData() {
				// Re-queried on every refresh rather than cached, and looked up by the server's
				// index, not by the instance id copied above.
				table.updateTable(ServerAgentManager.get().getChildWindowsVirtualMachinesForServer(server.getApiObject().getIndex()));
			}
		};
		tab.add(table, BorderLayout.CENTER);
		panel.addTab(tab);
		panel.setSelected(tab);
		return panel;
	}

}
