/*
 * Runs one SNMP action: start or stop the agent, or start or stop the trap. Each public method
 * opens a dialog with no buttons, whose constructor calls fireOkaySelected and passes the
 * localized action title to StartStopPanel. runApiMethod first runs the settings modify method as
 * an async task. It then compares the stored title with the same catalog messages to choose which
 * method type to cast to and run. A false result shows the returned error string, and any
 * exception opens an exception dialog.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.objects.storagecenter.ScSnmpSettings;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class ScSnmpSettingsDialog extends CmlDialog {
	private static final long serialVersionUID = 3739144748571859030L;

	/**
	 * Starts the SNMP agent.
	 * 
	 * @return true if the dialog closed with OKAY.
	 */
	public static boolean startAgent(ScSnmpSettings.ScSnmpSettingsModifyMethod modifyMethod, RallarelEmApiMethod method) {
		// The SC_StartAgent title is what later makes runApiMethod cast method to the start-agent
		// type.
		ScSnmpSettingsDialog dialog = new ScSnmpSettingsDialog(modifyMethod, method, ClientCatalog.getMessage("SC_StartAgent"));
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Stops the SNMP agent.
	 * 
	 * @return true if the dialog closed with OKAY.
	 */
	public static boolean stopAgent(ScSnmpSettings.ScSnmpSettingsModifyMethod modifyMethod, RallarelEmApiMethod method) {
		ScSnmpSettingsDialog dialog = new ScSnmpSettingsDialog(modifyMethod, method, ClientCatalog.getMessage("SC_StopAgent"));
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Starts the SNMP trap.
	 * 
	 * @return true if the dialog closed with OKAY.
	 */
	public static boolean startTrap(ScSnmpSettings.ScSnmpSettingsModifyMethod modifyMethod, RallarelEmApiMethod method) {
		ScSnmpSettingsDialog dialog = new ScSnmpSettingsDialog(modifyMethod, method, ClientCatalog.getMessage("SC_StartTrap"));
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Stops the SNMP trap.
	 * 
	 * @return true if the dialog closed with OKAY.
	 */
	public static boolean stopTrap(ScSnmpSettings.ScSnmpSettingsModifyMethod modifyMethod, RallarelEmApiMethod method) {
		ScSnmpSettingsDialog dialog = new ScSnmpSettingsDialog(modifyMethod, method, ClientCatalog.getMessage("SC_StopTrap"));
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private ScSnmpSettingsDialog(ScSnmpSettings.ScSnmpSettingsModifyMethod modifyMethod, RallarelEmApiMethod method, String action) {
		// CmlDialogOption.NONE offers no buttons; the fireOkaySelected call below drives the
		// dialog instead.
		super(CmlDialogType.DIALOG, CmlDialogOption.NONE, action, CmlUiUtil.getDimension(600, 400), null);
		setDialogPanel(new StartStopPanel(modifyMethod, method, action));
		fireOkaySelected();
	}

	/**
	 * Start/Stop Panel.
	 */
	private class StartStopPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -6228802099502227311L;

		/**
		 * The localized title, compared against catalog messages in runApiMethod to pick the
		 * action.
		 */
		final String action;
		final RallarelEmApiMethod method;
		private final ScSnmpSettings.ScSnmpSettingsModifyMethod modifyMethod;

		private StartStopPanel(ScSnmpSettings.ScSnmpSettingsModifyMethod modifyMethod, RallarelEmApiMethod method, String action) {
			super(method, action, null);
			this.method = method;
			this.action = action;
			this.modifyMethod = modifyMethod;

			alwaysChanged = true;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			try {
				// The modify method runs before the action is chosen, so it also runs when the
				// title matches none of the four actions.
				handleAsyncTask(ConnectionManager.getService(), modifyMethod.startMethodAsync(), refreshPanel);
				RallarelApiMethodReturnObject retObj = null;
				// Check for the action.
				if (action.equals(ClientCatalog.getMessage("SC_StartAgent")))
					retObj = handleAsyncTask(ConnectionManager.getService(), ((ScSnmpSettings.ScSnmpSettingsStartAgentMethod)method).startMethodAsync(), refreshPanel);
				else if (action.equals(ClientCatalog.getMessage("SC_StopAgent")))
					retObj = handleAsyncTask(ConnectionManager.getService(), ((ScSnmpSettings.ScSnmpSettingsStopAgentMethod)method).startMethodAsync(), refreshPanel);
				else if (action.equals(ClientCatalog.getMessage("SC_StartTrap")))
					retObj = handleAsyncTask(ConnectionManager.getService(), ((ScSnmpSettings.ScSnmpSettingsStartTrapMethod)method).startMethodAsync(), refreshPanel);
				else if (action.equals(ClientCatalog.getMessage("SC_StopTrap")))
					retObj = handleAsyncTask(ConnectionManager.getService(), ((ScSnmpSettings.ScSnmpSettingsStopTrapMethod)method).startMethodAsync(), refreshPanel);
				else
					CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_UnrecognizedAction"));

				// Display the results of the action.
				if (retObj != null) {
					// A true result shows nothing; only a failure shows the returned error string.
					if (!retObj.getBoolReturnObj()) {
						CmlUiUtil.showMessage(retObj.getErrorString());
					}
				}
			} catch (Exception e) {
				// Unlike the SMTP test, exceptions go to an exception dialog, and okay is still
				// returned below.
				CmlUiUtil.showExceptionDialog(e);
			}
			// Okay is returned on every path, so failures reach the user only through the message
			// or exception dialog.
			return CmlDialogAnswer.okay();
		}
	}
}
