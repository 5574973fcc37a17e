/*
 * Builds a tree node for one ESX server whose panel lists that server's virtual machines. The
 * constructor keeps the server node, whose name titles the tab and whose index selects the rows.
 * getPanel creates a new tabbed panel with one tab around a table. The tab's refresh hook reloads
 * the table's rows from ServerAgentManager.
 */
package com.rallarel.client.serveragent.vmware;

import com.rallarel.api.objects.serveragent.SaVmWareVirtualMachine;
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

public class SaVmWareServerVirtualMachineNode extends CmlBasicApiUiObject implements SaBaseUi
{
	private final SaVmWareEsxServerUi server;
	
	public SaVmWareServerVirtualMachineNode(SaVmWareEsxServerUi serverUi)
	{
		super(ClientCatalog.getMessage("SA_VirtualMachines"), "sa_virtual_machines");
		// The object type is this class's simple name, and the instance id is the parent server's,
		// which ties the node to that server.
		getApiObject().setObjectType(SaVmWareServerVirtualMachineNode.class.getSimpleName());
		getApiObject().setInstanceId(serverUi.getApiObject().getInstanceId());
		this.server = serverUi;
	}
	
	@Override
	public CmlTabbedPanel getPanel()
	{
		CmlTabbedPanel panel = new CmlTabbedPanel();
		
		final CmlTablePanel<SaVmWareVirtualMachine, SaVmWareVirtualMachineUi> table = new CmlTablePanel<SaVmWareVirtualMachine, SaVmWareVirtualMachineUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 300), true, true, SaVmWareVirtualMachineUi.getColumns());
		// Double-clicking a virtual machine row is handed to the client's servers viewer.
		table.setDoubleClickListener(Client.getPanel().getServersViewer());
		
		CmlTab tab = new CmlTab(new BorderLayout(), server.getApiObject().getName() + " " + ClientCatalog.getMessage("SA_VirtualMachines"), ClientCatalog.getMessage("SA_VirtualMachines"), null, false, true, false, "Servers_VMware_Virtual_Machines_tab")
		{
			private static final long serialVersionUID = -7337148666999684797L;

			@Override
			protected void refreshUiData()
			{
				// The server index is read again on each refresh, so the rows are the virtual
				// machines ServerAgentManager holds for that server at that moment.
				table.updateTable(ServerAgentManager.get().getChildVmWareVirtualMachinesForServer(server.getApiObject().getIndex()));
			}
		};
		tab.add(table, BorderLayout.CENTER);
		
		// The tab is added and then selected, so it is the visible tab when the panel is shown.
		panel.addTab(tab);
		panel.setSelected(tab);
		
		return panel;
	}

	public int getTreeFolderWeight()
	{
		return 1;
	}
}
