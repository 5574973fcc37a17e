/*
 * Shows an OK/Cancel dialog that collects the host, IPMI user and password, then runs the
 * configuration's reconnect method on the server. reconnect builds the dialog. Its constructor
 * gets the reconnect method object from the configuration and hands it to an inner panel. The
 * panel binds its three input fields to that method's attributes. On confirmation, runApiMethod
 * starts the method asynchronously and passes the started task to handleAsyncTask along with the
 * progress panel.
 */
package com.rallarel.client.serveragent.ipmi;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.serveragent.SaIpmiConfiguration;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class SaIpmiConfigurationReconnectDialog extends CmlDialog {
	
	private static final long serialVersionUID = -3982943960107532219L;

	/**
	 * Returns true only when the dialog closes with the OKAY result; cancelling or any other
	 * result gives false.
	 */
	public static boolean reconnect(SaIpmiConfiguration configuration) {
		return new SaIpmiConfigurationReconnectDialog(configuration).showDialog() == CmlDialogReturn.OKAY;
	}
	
	private SaIpmiConfigurationReconnectDialog(SaIpmiConfiguration configuration) {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SA_ReconnectServerAgent"), CmlUiUtil.getDimension(700, 200), "Reconnect_to_IPMI_dialog");
		// The method is created with three empty string arguments, and the panel then binds
		// controls to the method's host, user and password attributes.
		setDialogPanel(new ReconectPanel(configuration, configuration.getReconnectMethod(ConnectionManager.getService(), "", "", "")));
	}
	
	private class ReconectPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 8554249023802988051L;
		private final SaIpmiConfiguration.SaIpmiConfigurationReconnectMethod method;
		
		private ReconectPanel(SaIpmiConfiguration configuration, SaIpmiConfiguration.SaIpmiConfigurationReconnectMethod method) {
			super(method, "Reconnect", null);
			this.method = method;
			
			// Host and user are prefilled from the current configuration, while the password field
			// always starts empty, so the user must type it again.
			addBound(CmlApiBoundControl.createBound(SaIpmiConfiguration.SaIpmiConfigurationReconnectMethod.gIpAddressOrHostName, configuration.getIpAddressOrHostName()));
			addBound(CmlApiBoundControl.createBound(SaIpmiConfiguration.SaIpmiConfigurationReconnectMethod.gIpmiUser, configuration.getIpmiUser()));
			addBound(CmlApiBoundControl.createPasswordBound(SaIpmiConfiguration.SaIpmiConfigurationReconnectMethod.gIpmiUserPassword, ""));
		}
		
		/**
		 * Returns okay only after handleAsyncTask returns normally for the started task.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// A RallarelApiMethodException thrown while starting the task skips the okay answer
			// and propagates to the caller.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}
}
