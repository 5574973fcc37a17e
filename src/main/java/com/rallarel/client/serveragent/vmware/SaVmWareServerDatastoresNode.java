/*
 * Builds a tree node for one ESX server whose panel lists that server's datastores. The
 * constructor stores the server node, which the panel later uses for the tab title and for the
 * index that selects which datastores to load. Each getPanel call builds a new tabbed panel
 * holding one tab that wraps a table. The tab's refresh hook reloads the table's rows from
 * ServerAgentManager.
 */
package com.rallarel.client.serveragent.vmware;

import com.rallarel.api.objects.serveragent.SaVmWareDatastore;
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

public class SaVmWareServerDatastoresNode extends CmlBasicApiUiObject implements SaBaseUi
{
	private final SaVmWareEsxServerUi server;
	
	public SaVmWareServerDatastoresNode(SaVmWareEsxServerUi serverUi)
	{
		super(ClientCatalog.getMessage("SA_DataStores"), "sa_volumes");
		// The instance id is the parent server's, so the node carries the id of the server it
		// belongs to.
		getApiObject().setObjectType("SaVmWareServerVolumesNode");
		getApiObject().setInstanceId(serverUi.getApiObject().getInstanceId());
		this.server = serverUi;
	}
	
	@Override
	public CmlTabbedPanel getPanel()
	{
		CmlTabbedPanel panel = new CmlTabbedPanel();
		
		final CmlTablePanel<SaVmWareDatastore, SaVmWareDatastoreUi> table = new CmlTablePanel<SaVmWareDatastore, SaVmWareDatastoreUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 300), true, true, SaVmWareDatastoreUi.getColumns());
		// Double-clicking a row is handed to the client's servers viewer.
		table.setDoubleClickListener(Client.getPanel().getServersViewer());
		
		CmlTab tab = new CmlTab(new BorderLayout(), server.getApiObject().getName() + " " + ClientCatalog.getMessage("SA_DataStores"), ClientCatalog.getMessage("SA_DataStores"), null, false, true, false, "Servers_VMware_Datastores_tab")
		{
			private static final long serialVersionUID = -7337148666999684797L;

			@Override
			protected void refreshUiData()
			{
				// The server index is read at every refresh, so each refresh pulls the current
				// datastore list for that server from ServerAgentManager.
				table.updateTable(ServerAgentManager.get().getChildVmWareDatastoresForServer(server.getApiObject().getIndex()));
			}
		};
		tab.add(table, BorderLayout.CENTER);
		
		panel.addTab(tab);
		panel.setSelected(tab);
		
		return panel;
	}

	public int getTreeFolderWeight()
	{
		return 1;
	}
}
