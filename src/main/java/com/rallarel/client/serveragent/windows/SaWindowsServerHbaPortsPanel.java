/*
 * Shows a server agent's HBAs on a Connectivity tab, with one stacked panel per HBA built by
 * SaWindowsServerHbaUi. Each refresh fetches the list on the calling thread and then replaces the
 * tab's contents on the Swing event thread.
 */
package com.rallarel.client.serveragent.windows;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.serveragent.SaWindowsServer;
import com.rallarel.api.objects.serveragent.SaWindowsServerHba;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

public class SaWindowsServerHbaPortsPanel extends CmlTab {
	private static final long serialVersionUID = -8610341341947719329L;
	
	/**
	 * The only child of the tab; its contents are replaced on every refresh.
	 */
	private final CmlPanel mainPanel = new CmlPanel(new BorderLayout());
	private final SaWindowsServer server;

	public SaWindowsServerHbaPortsPanel(SaWindowsServer server) {
		super(new BorderLayout(), ClientCatalog.getMessage("STORE_Connectivity"), ClientCatalog.getMessage("STORE_Connectivity"), null, false, true , false, "Servers_Windows_Connectivity_tab");
		
		this.server = server;
		super.add(mainPanel, BorderLayout.CENTER);
	}

	@Override
	protected void refreshUiData() {
		final ArrayList<CmlPanel> list = new ArrayList<CmlPanel>();
		try {
			// If this fetch fails, the error is shown and an empty stack still replaces the old
			// contents.
			SaWindowsServerHba[] hbaList = server.getHbaList(ConnectionManager.getService());
			for (SaWindowsServerHba hba : hbaList) {
				list.add(new SaWindowsServerHbaUi(hba).getPanel());
			}
			
		} catch (RallarelApiException e) {
			CmlUiUtil.showExceptionDialog(e);
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
		}
		// Swing components must be changed on the event thread, so the swap is queued there after
		// the fetch.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				mainPanel.removeAll();
				mainPanel.add(new CmlStackedPanel(list));
				mainPanel.revalidate();
				mainPanel.repaint();
			}
		});
	}
}
