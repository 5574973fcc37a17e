/*
 * Shows an OK/Cancel form for re-entering the connection details of an existing FluidFS cluster
 * and sends them as a reconnect request. The static entry point builds the dialog. Its constructor
 * caches the cluster API object and installs the inner panel, which prefills the host and user
 * name from that object. When OK runs, the panel checks the three fields, copies the password,
 * logs the attempt and starts the reconnect as an asynchronous task. The entry point returns true
 * only when the dialog closes with OKAY.
 */
package com.rallarel.client.fluidfs.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsReconnectDialog extends CmlDialog
{
	private static final long serialVersionUID = -1615878509773292835L;
	
	private final FluidFsClusterUi clusterUi;
	private final FluidFsCluster cluster;

	public static boolean reconnectFluidFsCluster(FluidFsClusterUi fluidFsClusterUi)
	{
		FluidFsReconnectDialog dialog = new FluidFsReconnectDialog(fluidFsClusterUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	private FluidFsReconnectDialog(FluidFsClusterUi fluidFsClusterUi)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_ReconnectFluidFsCluster"),
				CmlUiUtil.getDimension(725, 425), "Reconnect_to_FluidFS_Cluster_v3_dialog");		
		this.clusterUi = fluidFsClusterUi;
		// Taken before setDialogPanel because the panel constructor reads this object to prefill
		// the host and user fields.
		this.cluster = clusterUi.getApiObject();
		
		setDialogPanel(new RegisterNasPanel());
	}
	
	private class RegisterNasPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 4209474666110247947L;
		
		private final CmlTextField hostField;
		private final CmlTextField userField;
		private final CmlPasswordField passwordField;
		
		private RegisterNasPanel()
		{
			super("RegisterNas", null);
			
			hostField = CmlTextField.createFieldNoWhiteSpace("", 32);
			userField = CmlTextField.createFieldNoWhiteSpace("", 32);
			passwordField = CmlPasswordField.create("", 32);
			
			addSection(ClientCatalog.getMessage("NAS_RegisterFluidFsNas"));
			addComponentAsBound(FluidFsCluster.FluidFsClusterReconnectMethod.gHostOrIpAddress.getUiString(), hostField);
			addComponentAsBound(ClientCatalog.getMessage("DIA_UserName"), userField);
			addComponentAsBound(ClientCatalog.getMessage("DIA_Password"), passwordField);
	
			hostField.setText(cluster.getHostOrIpAddress());
			userField.setText(cluster.getUserName());
			
			// The host can be edited only when the cluster is failed; for a healthy cluster the
			// stored host stays fixed and only the credentials can change.
			if (!cluster.isFailed())
				hostField.setEditable(false);
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			// Each check returns an error answer before anything is sent; a host or user made only
			// of spaces trims to empty and is rejected like a blank field.
			String host = hostField.getText().trim();
			if (host == null || host.length() == 0)
				return CmlDialogAnswer.errorId("DIA_MustEnterHost", ClientCatalog.getCatalog());
			
			String user = userField.getText().trim();
			if (user == null || user.length() == 0)
				return CmlDialogAnswer.errorId("DIA_MustEnterUser", ClientCatalog.getCatalog());
			
			char[] passwordChars = passwordField.getPassword();
			if (passwordChars.length == 0)
				return CmlDialogAnswer.errorId("DIA_MustEnterScPassword", ClientCatalog.getCatalog());
			
			// Copy the password out and overwrite the field's character buffer
			StringBuilder password = new StringBuilder();
			for (int i = 0; i < passwordChars.length; i++)
			{
				password.append(passwordChars[i]);
				passwordChars[i] = '0';
			}

			try
			{
				refreshPanel.setMessage(ClientCatalog.getMessage("NAS_RegisteringFluidFsNas"));
				
				// The log entry holds the cluster id, name, new host and user, but not the
				// password.
				ClientLoggingUtil.logMessage(
						"Reconnect to FluidFS Cluster [ID: " + cluster.getClusterId() + "] " +
						"[Name: " + cluster.getName() + "] " +
						"[New IP: " + host + "] " +
						"[New User: " + user + "]", 20);
				
				// The password is passed as a String built from the copied characters;
				// startMethodAsync returns the task id that handleAsyncTask then follows on the
				// progress panel.
				String taskId = cluster.getReconnectMethod(ConnectionManager.getService(), host, user, password.toString())
					.startMethodAsync();
				
				handleAsyncTask(ConnectionManager.getService(), taskId, refreshPanel, 1000);
			}
			catch(Exception e)
			{
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			
			return CmlDialogAnswer.okay();
		}
	}
}
