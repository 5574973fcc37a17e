/*
 * One dialog class serves two actions on a remote data collector, changing its address or
 * reconnecting it, chosen by the constructor flag. The flag picks the title, height, help id and
 * panel. Each panel takes an API method object created with 0L and empty strings and seeds its
 * form fields with the collector's current host and port; the reconnect panel also adds empty user
 * and password fields. On confirmation the panel starts the method asynchronously and hands the
 * task to handleAsyncTask. Both static entry points return true only when showDialog returns OKAY.
 */
package com.rallarel.client.replication.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.enterprisemanager.EmRemoteDataCollector;
import com.rallarel.client.replication.objects.EmRemoteDataCollectorUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

/**
 * Dialog for changing the IP Address of, or reconnecting, a Remote Data Collector
 */
public class RemoteDataCollectorDialog extends CmlDialog {
	private static final long serialVersionUID = 8591586637027384007L;
	
	public static boolean changeIpAddress(EmRemoteDataCollectorUi rdc) {
		// Passes true, so the address-change panel is used.
		return new RemoteDataCollectorDialog(rdc, true).showDialog() == CmlDialogReturn.OKAY;
	}
	
	public static boolean reconnect(EmRemoteDataCollectorUi rdc) {
		// Passes false, so the reconnect panel with credential fields is used.
		return new RemoteDataCollectorDialog(rdc, false).showDialog() == CmlDialogReturn.OKAY;
	}
	
	private final EmRemoteDataCollectorUi dc;
	
	private RemoteDataCollectorDialog(EmRemoteDataCollectorUi rdc, boolean changeIp) {
		// The reconnect form is 250 high rather than 200 to fit its extra section of user and
		// password fields.
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage(changeIp ? "RDC_ReconnectPrimaryDataCollector" : "RDC_ConnectNewPrimaryDataCollector"), CmlUiUtil.getDimension(700, changeIp ? 200 : 250), changeIp ? "Reconnect_to_Primary_DC_dialog" : "Connect_to_New_Primary_DC_dialog");
		// Must be assigned before setDialogPanel below, because both panel constructors read dc to
		// seed their fields.
		dc = rdc;
		
		if (changeIp) {
			setDialogPanel(new ChangeIpPanel(dc.getApiObject().getChangeIpAddressMethod(ConnectionManager.getService(), 0L, "")));
		} else {
			setDialogPanel(new ChangeDcPanel(dc.getApiObject().getReconnectMethod(ConnectionManager.getService(), 0L, "", "", "")));
		}
	}

	private class ChangeIpPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 7531438977075525680L;
		
		private final EmRemoteDataCollector.EmRemoteDataCollectorChangeIpAddressMethod method;
		
		public ChangeIpPanel(EmRemoteDataCollector.EmRemoteDataCollectorChangeIpAddressMethod changeMethod) {
			super(changeMethod, "ChangeIP", null);
			this.method = changeMethod;
			
			//Add all of the bound fields
			addBound(EmRemoteDataCollector.EmRemoteDataCollectorChangeIpAddressMethod.gIpAddressOrHostName, dc.getApiObject().getIpAddressOrHostName());
			addBound(EmRemoteDataCollector.EmRemoteDataCollectorChangeIpAddressMethod.gClientListenerPort, dc.getApiObject().getClientListenerPort());
		}
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Any failure to start the task propagates as RallarelApiMethodException instead of
			// answering okay.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}
	
	private class ChangeDcPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 7531438977075525680L;
		
		private final EmRemoteDataCollector.EmRemoteDataCollectorReconnectMethod method;
		
		public ChangeDcPanel(EmRemoteDataCollector.EmRemoteDataCollectorReconnectMethod changeMethod) {
			super(changeMethod, "ChangeDc", null);
			this.method = changeMethod;
			
			//Add all of the bound fields
			addBound(EmRemoteDataCollector.EmRemoteDataCollectorReconnectMethod.gIpAddressOrHostName, dc.getApiObject().getIpAddressOrHostName());
			addBound(EmRemoteDataCollector.EmRemoteDataCollectorReconnectMethod.gClientListenerPort, dc.getApiObject().getClientListenerPort());
			addSection();
			// Credentials start empty rather than coming from the collector, and the password goes
			// through addPasswordBound instead of addBound.
			addBound(EmRemoteDataCollector.EmRemoteDataCollectorReconnectMethod.gUser, "");
			addPasswordBound(EmRemoteDataCollector.EmRemoteDataCollectorReconnectMethod.gUserPassword, "");
		}
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Same flow as ChangeIpPanel: a failure to start the reconnect propagates as
			// RallarelApiMethodException rather than answering okay.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}
}
