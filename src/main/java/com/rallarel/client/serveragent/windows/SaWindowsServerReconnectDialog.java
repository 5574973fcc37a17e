/*
 * Shows an OK/Cancel dialog that reconnects to a Windows server agent. The static reconnect method
 * builds the dialog and returns true only when showDialog returns OKAY. The dialog's panel wraps a
 * reconnect method object taken from the current service and binds its host and port fields to
 * controls. When the user runs it, the method is started asynchronously and its task is tracked
 * through the progress panel.
 */
package com.rallarel.client.serveragent.windows;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.serveragent.SaWindowsServer;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class SaWindowsServerReconnectDialog extends CmlDialog {
	private static final long serialVersionUID = 742969685194557096L;

	public static boolean reconnect(SaWindowsServer server) {
		return new SaWindowsServerReconnectDialog(server).showDialog() == CmlDialogReturn.OKAY;
	}

	private SaWindowsServerReconnectDialog(SaWindowsServer server) {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SA_ReconnectServerAgent"), CmlUiUtil.getDimension(700, 150), "Reconnect_to_Server_windows_dialog");
		setDialogPanel(new ConnectPanel(server, server.getReconnectMethod(ConnectionManager.getService(), "", 0)));
	}

	private class ConnectPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 3946162464405715031L;
		private final SaWindowsServer.SaWindowsServerReconnectMethod method;

		private ConnectPanel(SaWindowsServer server, SaWindowsServer.SaWindowsServerReconnectMethod method) {
			super(method, "Reconnect", null);
			this.method = method;
			// The bound controls start with the server's current host or IP address and port, so
			// the user edits the existing values.
			addBound(CmlApiBoundControl.createBound(SaWindowsServer.SaWindowsServerReconnectMethod.gHostOrIpAddress, server.getHostOrIpAddress()));
			addBound(CmlApiBoundControl.createBound(SaWindowsServer.SaWindowsServerReconnectMethod.gPort, server.getPort()));
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Starts the reconnect as an async task and passes it to handleAsyncTask with the
			// progress panel, then reports okay. A RallarelApiMethodException thrown while
			// starting propagates to the caller.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}
}
