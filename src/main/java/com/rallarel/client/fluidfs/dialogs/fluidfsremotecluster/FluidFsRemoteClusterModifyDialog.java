/*
 * Lets the user review the local and remote client network and replication IP of an existing
 * remote cluster link, and on OK sends the chosen remote IP through the cluster's modify method as
 * an asynchronous task. During setupUi the panel looks up both clusters through FluidFsManager. It
 * then fetches their client network lists and the remote IP currently stored for the link, and
 * fills paired network and IP combo boxes. Changing either network box refills the IP boxes
 * through setupControls. Selecting a remote IP sets alwaysChanged by comparing it with the stored
 * IP. When the remote cluster cannot be found, only the local section is shown.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsremotecluster;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsClientNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsRemoteCluster;
import com.rallarel.api.objects.fluidfs.FluidFsRemoteClusterStatus;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsRemoteClusterStatusUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;

public class FluidFsRemoteClusterModifyDialog extends CmlDialog {
	private static final long serialVersionUID = -2091521354608509955L;
	FluidFsRemoteClusterStatusUi fieldFluidFsRemoteClusterUi;
	FluidFsRemoteCluster fieldFluidFsRemoteCluster;
	FluidFsRemoteCluster.FluidFsRemoteClusterModifyMethod method;

	/**
	 * Returns true only when the dialog closes with OKAY.
	 */
	public static boolean modifyFluidFsRemoteCluster(FluidFsRemoteClusterStatusUi statusUi) {
		final FluidFsRemoteClusterModifyDialog dialog = new FluidFsRemoteClusterModifyDialog(statusUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidFsRemoteClusterModifyDialog(FluidFsRemoteClusterStatusUi statusUi) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, 
				ClientCatalog.getMessage("NAS_EditRemoteNASClusterSettings"),
				CmlUiUtil.getDimension(620, 550),
				"Edit_Remote_Cluster_v3_dialog");
		fieldFluidFsRemoteClusterUi = statusUi;
		if (fieldFluidFsRemoteClusterUi != null) {
			fieldFluidFsRemoteCluster = fieldFluidFsRemoteClusterUi.getStatusObject();
		}
		else {
			fieldFluidFsRemoteCluster = null;
		}
		setDialogPanel(new FluidFsRemoteClusterModifyPanel());
	}

	protected class FluidFsRemoteClusterModifyPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 5424288832707278263L;
		private CmlComboBox remoteclientComboBox;
		private CmlComboBox remoteIPComboBox;
		private CmlComboBox localclientComboBox;
		private CmlComboBox localIPComboBox;
		private FluidFsClusterUi cluster;
		private FluidFsClusterUi remoteCluster;
		/**
		 * selectedItem holds the last remote IP picked. remoteClusterIpAddress holds the IP stored
		 * for the link, or stays null if no status was returned.
		 */
		private String selectedItem = null;
		private String remoteClusterIpAddress = null;

		private FluidFsRemoteClusterModifyPanel() {
			super("Modify", null);
			// Relies on the outer constructor having set fieldFluidFsRemoteCluster before it
			// creates this panel.
			method = fieldFluidFsRemoteCluster.getModifyMethod(ConnectionManager.getService());
			setMethod(method);
		}

		@SuppressWarnings("unchecked")
		private CmlDialogAnswer createControls() {
			cluster = FluidFsManager.get().getFluidFsCluster(fieldFluidFsRemoteCluster.getClusterId());
			remoteCluster = FluidFsManager.get().getFluidFsCluster(fieldFluidFsRemoteCluster.getRemoteClusterId());
			// A missing remote cluster only produces a message; setup goes on with the local
			// controls, and each later use of the remote boxes is guarded by remoteCluster !=
			// null.
			if (remoteCluster == null) {
				CmlUiUtil.showMessage(ClientCatalog.getMessage("NAS_CannotAccessRemoteCluster"));
			}
			try {
				// One listener is shared by both network boxes, so a change in either rebuilds
				// both IP lists through setupControls.
				ActionListener listener = new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						FluidFsRemoteClusterModifyPanel.this.setupControls();
					}
				};

				final FluidFsRemoteClusterStatus remClusterStatus = fieldFluidFsRemoteCluster.getRemoteClusterStatus(ConnectionManager.getService());

				if (remClusterStatus != null) {
					remoteClusterIpAddress = remClusterStatus.getRemoteClusterIpAddress();
				}
				FluidFsClientNetwork[] clientNetworks = cluster.getApiObject().getClientNetworkList(ConnectionManager.getService());
				// The first network is selected by default; an empty array gives a null selection,
				// which leads to an empty local IP list below.
				localclientComboBox = CmlComboBox.create(false, clientNetworks, clientNetworks.length > 0 ? clientNetworks[0] : null);

				FluidFsClientNetwork localSelectedNetwork = (FluidFsClientNetwork) localclientComboBox.getSelectedItem();

				String[] localIpStrings = localSelectedNetwork == null ? new String[0] : localSelectedNetwork.getVirtualIpAddresses();

				localIPComboBox = CmlComboBox.create(false, localIpStrings, localIpStrings.length > 0 ? localIpStrings[0] : null);
				addSection(ClientCatalog.getMessage("NAS_LocalReplicationInfo"));
				addComponentAsBound(ClientCatalog.getMessage("NAS_ClientNetwork"), localclientComboBox);
				addComponentAsBound(ClientCatalog.getMessage("NAS_ReplicationIp"), localIPComboBox);
				localclientComboBox.addActionListener(listener);

				if (remoteCluster != null) {
					FluidFsClientNetwork[] remoteClientNetworks = remoteCluster.getApiObject().getClientNetworkList(ConnectionManager.getService());
					remoteclientComboBox = CmlComboBox.create(false, remoteClientNetworks, remoteClientNetworks.length > 0 ? remoteClientNetworks[0] : null);
					FluidFsClientNetwork remoteSelectedNetwork = (FluidFsClientNetwork) remoteclientComboBox.getSelectedItem();
					String[] remoteIpStrings = remoteSelectedNetwork == null ? new String[0] : remoteSelectedNetwork.getVirtualIpAddresses();

					// When the list is not empty, the stored remote IP is preselected instead of
					// the first entry; for example, with addresses A and B and stored B, B starts
					// selected.
					remoteIPComboBox = CmlComboBox.create(false, remoteIpStrings, remoteIpStrings.length > 0 ? remoteClusterIpAddress : null);

					ItemListener itemListener = new ItemListener() {

						@Override
						public void itemStateChanged(ItemEvent itemEvent) {
							// Only SELECTED events are handled; deselection events are ignored.
							if (itemEvent.getStateChange() == ItemEvent.SELECTED) {

								ItemSelectable itemSelectable = itemEvent.getItemSelectable();
								Object[] selected = itemSelectable.getSelectedObjects();

								if (selected.length == 0) {
									return;
								}
								selectedItem = (String) selected[0];
								// Choosing the stored IP clears alwaysChanged and any other IP
								// sets it; for example, with B stored, picking A sets it to true
								// and picking B again sets it back to false.
								if(selectedItem.equals(remoteClusterIpAddress)){
									alwaysChanged = false;
								}
								else{
									alwaysChanged = true;
								}
							}
						}
					};
					remoteIPComboBox.addItemListener(itemListener);

					addSection(ClientCatalog.getMessage("NAS_RemoteReplicationInfo"));
					addComponentAsBound(ClientCatalog.getMessage("NAS_RemoteCluster"), CmlLabel.createLabel(remoteCluster.getApiObject().getName()));
					addComponentAsBound(ClientCatalog.getMessage("NAS_ClientNetwork"), remoteclientComboBox);
					addComponentAsBound(ClientCatalog.getMessage("NAS_ReplicationIp"), remoteIPComboBox);
					remoteclientComboBox.addActionListener(listener);
				}
				// Runs once so that both IP boxes match the initial network selections and the
				// remote box starts on the stored IP.
				setupControls();
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.errorId("NAS_CannotAccessRemoteCluster", ClientCatalog.getCatalog());
			}
			return CmlDialogAnswer.okay();
		}

		private void setupControls() {
			if (localclientComboBox.getSelectedItem() != null) {
				String[] localIpStrings = ((FluidFsClientNetwork) localclientComboBox.getSelectedItem()).getVirtualIpAddresses();
				// A new DefaultComboBoxModel built from a non-empty array selects its first
				// element, so a network change resets the local IP to that network's first
				// address.
				localIPComboBox.setModel(new DefaultComboBoxModel(localIpStrings));
			}

			if (remoteCluster != null && remoteclientComboBox.getSelectedItem() != null) {
				String[] remoteIpStrings = ((FluidFsClientNetwork) remoteclientComboBox.getSelectedItem()).getVirtualIpAddresses();
				remoteIPComboBox.setModel(new DefaultComboBoxModel(remoteIpStrings));
				// After refilling, the stored remote IP is selected again, so changing the remote
				// network returns the IP box to the stored value when that network lists it.
				remoteIPComboBox.setSelectedItem(remoteClusterIpAddress);
			}
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			return createControls();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Validate:
			validateControls();

			// Requires a local IP, and a remote IP whenever the remote cluster was found; if
			// either is missing, an error answer is returned and nothing is sent.
			if ((remoteCluster != null && remoteIPComboBox.getSelectedItem() == null) || localIPComboBox.getSelectedItem() == null) {
				return CmlDialogAnswer.errorId("NAS_MustSelectReplicationIp", ClientCatalog.getCatalog());
			}

			// Only the remote IP is sent, taken from the remote IP box's current selection.
			if (remoteCluster != null)
				method.setClusterIpAddress((String) remoteIPComboBox.getSelectedItem());

			// Starts the modify method asynchronously and hands the task and progress panel to
			// handleAsyncTask.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			
			return CmlDialogAnswer.okay();
		}

		private void validateControls() {

		}
	}
}
