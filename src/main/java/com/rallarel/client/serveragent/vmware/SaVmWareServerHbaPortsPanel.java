/*
 * Shows one stacked sub-panel for each host bus adapter of an ESX server, under a Connectivity
 * tab. On refresh it asks the service for the server's HBA list and wraps each HBA in
 * SaVmWareServerHbaUi to get its panel. It then replaces the contents of the single mainPanel with
 * a stacked panel of those panels.
 */
package com.rallarel.client.serveragent.vmware;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.serveragent.SaVmWareEsxServer;
import com.rallarel.api.objects.serveragent.SaVmWareServerHba;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

public class SaVmWareServerHbaPortsPanel extends CmlTab
{
	private static final long serialVersionUID = -8610341341947719329L;
	
	private final CmlPanel mainPanel = new CmlPanel(new BorderLayout());
	private final SaVmWareEsxServer server;

	public SaVmWareServerHbaPortsPanel(SaVmWareEsxServer server)
	{
		super(new BorderLayout(), ClientCatalog.getMessage("STORE_Connectivity"), ClientCatalog.getMessage("STORE_Connectivity"), null, false, true, false, "Servers_VMware_Connectivity_tab");
		this.server = server;
		super.add(mainPanel, BorderLayout.CENTER);
	}

	@Override
	protected void refreshUiData()
	{
		// Final so the Runnable below can read it. If getHbaList throws, the error dialog is shown
		// and the list stays empty, so the tab is cleared to an empty stack and the old panels are
		// not kept.
		final ArrayList<CmlPanel> list = new ArrayList<>();
		try
		{
			SaVmWareServerHba[] hbaList = server.getHbaList(ConnectionManager.getService());
			
			for (SaVmWareServerHba hba : hbaList)
			{
				list.add(new SaVmWareServerHbaUi(hba).getPanel());
			}
		}
		catch (RallarelApiException e)
		{
			CmlUiUtil.showExceptionDialog(e);
		}
		catch (RallarelApiMethodException e)
		{
			CmlUiUtil.showExceptionDialog(e);
		}
		
		// The service call runs on the calling thread, while the component swap is posted to the
		// Swing event thread. removeAll before add leaves one stacked panel, and revalidate plus
		// repaint lay it out and draw it.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				mainPanel.removeAll();
				mainPanel.add(new CmlStackedPanel(list));
				mainPanel.revalidate();
				mainPanel.repaint();
			}
		});
	}
}
