/*
 * Asks the user to confirm deletion of a FluidFS cluster server and then deletes it. deleteCluster
 * builds the dialog, whose DeleteClusterPanel lays out a question, warnings and a text field. When
 * the user confirms, runApiMethod checks that the typed text equals the cluster name before it
 * starts an asynchronous delete and refreshes the Storage Center's server list. The panel reads
 * the cluster taken from the wrapper in the constructor.
 */
package com.rallarel.client.storagecenter.dialogs.server;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class ScServerClusterLegacyFluidFsDeleteDialog extends CmlDialog
{
	private static final long			serialVersionUID	= -4604643471267873757L;

	private final ScServerUi			clusterUi;
	private final ScServer				cluster;

	/**
	 * Returns true only when the dialog closes with OKAY; cancelling returns false.
	 */
	public static boolean deleteCluster(ScServerUi clusterUi)
	{
		ScServerClusterLegacyFluidFsDeleteDialog dialog = new ScServerClusterLegacyFluidFsDeleteDialog(clusterUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * The cluster is read from the UI wrapper before the panel is built, because the panel's
	 * constructor reads the cluster name for its confirmation prompt.
	 */
	private ScServerClusterLegacyFluidFsDeleteDialog(ScServerUi clusterUi)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_DeleteFluidFSCluster"), CmlUiUtil.getDimension(500, 300), null);
		this.clusterUi = clusterUi;
		if (clusterUi != null)
		{
			this.cluster = this.clusterUi.getApiObject();
		}
		else
		{
			this.cluster = null;
		}
		setDialogPanel(new DeleteClusterPanel());
	}

	protected class DeleteClusterPanel extends CmlMethodDialogPanel implements ActionListener
	{
		private static final long	serialVersionUID	= 2368126672957950390L;
		private final CmlLabel		labelWarning1;
		private final CmlTextField	confirmationInput;
		private final CmlLabel		labelWarning2;

		private DeleteClusterPanel()
		{
			super("SetStorageInformation", null);
			// The first warning starts hidden and is shown by updateVisibility once setupUi has
			// added it to the panel.
			this.labelWarning1 = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_DeleteFluidFSCluster"));
			this.labelWarning1.setVisible(false);
			this.confirmationInput = CmlTextField.create("", 20, false);
			this.labelWarning2 = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_EnterClusterNameToConfirmDelete", cluster.getName()));
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// Components are added later on the Swing event thread, so this method returns OKAY
			// before the layout exists; removeAll first clears anything already on the panel.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					removeAll();

					addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_DeleteClusterQuestion", cluster.getName())));
					addSection();
					addComponent(labelWarning1);
					addSection();
					addComponent(labelWarning2);
					addComponent(confirmationInput);
					updateVisibility();
				}
			});

			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			try
			{
				// The user must type the cluster name to confirm the deletion
				if (!(confirmationInput.getText().equals(cluster.getName())))
				{
					// The check is exact and case-sensitive: typing "cluster1" for a cluster named
					// "Cluster1" fails, shows both names and returns an error without calling the
					// API.
					CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("NAS_DoesNotMatchClusterName", confirmationInput.getText(), cluster.getName()));
					return CmlDialogAnswer.error();
				}

				ClientLoggingUtil.logMessage("Deleting Cluster [Name: " + cluster.getName() + "]", 20);

				ScServer.ScServerDeleteMethod method = cluster.getDeleteMethod(ConnectionManager.getService());
				// Marks the delete as a FluidFS management operation rather than a plain server
				// delete.
				method.setManagementApplication("FLUIDFS");

				// The server list is refreshed only after handleAsyncTask returns for the delete
				// task; an exception from either call skips the refresh.
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				StorageCenterUtil.refreshServers(cluster.getScSerialNumber(), -1, true, true);
			}
			catch (final RallarelApiMethodException e)
			{
				// Any API failure is shown to the user and turned into an error answer instead of
				// being rethrown.
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}

			return CmlDialogAnswer.okay();
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			updateVisibility();
		}

		/**
		 * Shows all three controls whatever their current state; it does not hide anything.
		 */
		private void updateVisibility()
		{
			this.labelWarning1.setVisible(true);
			this.labelWarning2.setVisible(true);
			this.confirmationInput.setVisible(true);
		}
	}
}
