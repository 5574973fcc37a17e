/*
 * Asks the user for connection details and reconnects either an ESX host or a vCenter server. Each
 * static reconnect call builds a dialog. Its private constructor gets the server's reconnect
 * method from the service and installs a matching panel, whose bound controls are prefilled from
 * the server except for the password. On confirm, runApiMethod starts that method asynchronously
 * and passes the task to handleAsyncTask with the progress panel. reconnect returns true only when
 * the dialog closes with OKAY.
 */
package com.rallarel.client.serveragent.vmware;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.serveragent.SaVmWareEsxServer;
import com.rallarel.api.objects.serveragent.SaVmWareVCenterServer;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class SaVmWareServerReconnectDialog extends CmlDialog
{
	private static final long serialVersionUID = 7880132758961076239L;
	
	/**
	 * The two overloads differ only in server type, which decides the private constructor and so
	 * the panel that is used.
	 */
	public static boolean reconnect(SaVmWareEsxServer server)
	{
		return new SaVmWareServerReconnectDialog(server).showDialog() == CmlDialogReturn.OKAY;
	}
	
	public static boolean reconnect(SaVmWareVCenterServer server)
	{
		return new SaVmWareServerReconnectDialog(server).showDialog() == CmlDialogReturn.OKAY;
	}

	private SaVmWareServerReconnectDialog(SaVmWareEsxServer server)
	{
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SA_ReconnectServerAgent"), CmlUiUtil.getDimension(700, 200), "Reconnect_to_Server_vmware_dialog");
		// The reconnect method is fetched first and handed to the panel, which passes it to
		// CmlMethodDialogPanel and keeps it for runApiMethod.
		setDialogPanel(new EsxPanel(server, server.getReconnectMethod(ConnectionManager.getService(), "", false, "", "")));
	}
	
	private SaVmWareServerReconnectDialog(SaVmWareVCenterServer server)
	{
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SA_ReconnectServerAgent"), CmlUiUtil.getDimension(700, 200), "Reconnect_to_Server_vmware_dialog");
		setDialogPanel(new VcenterPanel(server, server.getReconnectMethod(ConnectionManager.getService(), "", false, "", "")));
	}
	
	private class EsxPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 8554249023802988051L;

		/**
		 * Kept so that runApiMethod starts this same method object after the user has edited the
		 * bound values.
		 */
		private final SaVmWareEsxServer.SaVmWareEsxServerReconnectMethod method;

		private EsxPanel(SaVmWareEsxServer esx, SaVmWareEsxServer.SaVmWareEsxServerReconnectMethod method)
		{
			super(method, "Reconnect", null);
			this.method = method;
			
			// Host, HTTPS flag and user name start from the server's current values. The password
			// bound starts as an empty string, so no stored password is shown.
			addBound(CmlApiBoundControl.createBound(SaVmWareEsxServer.SaVmWareEsxServerReconnectMethod.gHostOrIpAddress, esx.getHostOrIpAddress()));
			addBound(CmlApiBoundControl.createBound(SaVmWareEsxServer.SaVmWareEsxServerReconnectMethod.gUseHttps, esx.isUseHttps()));
			
			addBound(CmlApiBoundControl.createBound(SaVmWareEsxServer.SaVmWareEsxServerReconnectMethod.gUserName, esx.getUserName()));
			addBound(CmlApiBoundControl.createPasswordBound(SaVmWareEsxServer.SaVmWareEsxServerReconnectMethod.gUserPassword, ""));
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			// Returns okay once handleAsyncTask returns. A failure in startMethodAsync propagates
			// as the declared RallarelApiMethodException and returns no answer.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}
	
	private class VcenterPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -7287205537805816576L;

		private final SaVmWareVCenterServer.SaVmWareVCenterServerReconnectMethod method;

		private VcenterPanel(SaVmWareVCenterServer vCenter, SaVmWareVCenterServer.SaVmWareVCenterServerReconnectMethod method)
		{
			super(method, "Reconnect", null);
			this.method = method;
			
			// Same four fields as the ESX panel, keyed by the vCenter reconnect method's constants
			// and prefilled from the vCenter server.
			addBound(CmlApiBoundControl.createBound(SaVmWareVCenterServer.SaVmWareVCenterServerReconnectMethod.gHostOrIpAddress, vCenter.getHostOrIpAddress()));
			addBound(CmlApiBoundControl.createBound(SaVmWareVCenterServer.SaVmWareVCenterServerReconnectMethod.gUseHttps, vCenter.isUseHttps()));
			
			addBound(CmlApiBoundControl.createBound(SaVmWareVCenterServer.SaVmWareVCenterServerReconnectMethod.gUserName, vCenter.getUserName()));
			addBound(CmlApiBoundControl.createPasswordBound(SaVmWareVCenterServer.SaVmWareVCenterServerReconnectMethod.gUserPassword, ""));
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}
}
