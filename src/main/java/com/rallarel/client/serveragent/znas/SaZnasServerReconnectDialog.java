package com.rallarel.client.serveragent.znas;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.serveragent.SaZnasServer;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class SaZnasServerReconnectDialog extends CmlDialog {
	private static final long serialVersionUID = -3982943960107532219L;

	// =========================================================
	// Static Methods
	// =========================================================
	public static boolean reconnect(SaZnasServer server) {
		// Cancel or any non-OKAY return yields false; callers may ignore the result.
		return new SaZnasServerReconnectDialog(server).showDialog() == CmlDialogReturn.OKAY;
	}

	// =========================================================
	// Instantiation
	// =========================================================
	private SaZnasServerReconnectDialog(SaZnasServer server) {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SA_ReconnectServerAgent"),
				CmlUiUtil.getDimension(700, 200), "Reconnect_to_Server_zNAS_dialog");
		
		// The empty and false values are only initial arguments; the bound controls added in the
		// panel overwrite them from the user's input before the method runs.
		setDialogPanel(new ReconectPanel(server, server.getReconnectMethod(ConnectionManager.getService(), "", false, "", "")));
	}

	// =========================================================
	// Inner Class: ReconectPanel
	// =========================================================
	private class ReconectPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 8554249023802988051L;
		/**
		 * The same instance the controls are bound to, so startMethodAsync sends the edited
		 * values.
		 */
		private final SaZnasServer.SaZnasServerReconnectMethod method;

		private ReconectPanel(SaZnasServer server, SaZnasServer.SaZnasServerReconnectMethod method) {
			super(method, "Reconnect", null);
			this.method = method;

			// Host, HTTPS flag and user name start from the server's stored values so the user
			// only changes what differs.
			addBound(CmlApiBoundControl.createBound(SaZnasServer.SaZnasServerReconnectMethod.gHostOrIpAddress, server.getHostOrIpAddress()));
			addBound(CmlApiBoundControl.createBound(SaZnasServer.SaZnasServerReconnectMethod.gUseHttps, server.isUseHttps()));
			addBound(CmlApiBoundControl.createBound(SaZnasServer.SaZnasServerReconnectMethod.gUserName, server.getUserName()));
			// The password field always starts empty; the stored password is not pre-filled.
			addBound(CmlApiBoundControl.createPasswordBound(SaZnasServer.SaZnasServerReconnectMethod.gUserPassword, ""));
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Errors from the started task surface as RallarelApiMethodException; okay is
			// returned only after handleAsyncTask returns.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			
			return CmlDialogAnswer.okay();
		}
	}
}
