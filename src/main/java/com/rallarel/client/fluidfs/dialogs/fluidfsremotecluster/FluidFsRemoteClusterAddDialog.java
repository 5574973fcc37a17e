/*
 * Runs a two-card wizard that pairs the local cluster with a remote cluster chosen by the user.
 * The first card lists the clusters known to `FluidFsManager`. It accepts a selection only if that
 * cluster is not failed, is managed and is connected, and stores it in the outer `remoteCluster`
 * field. The second card reads that field to build the local create-remote-cluster method and to
 * fill combo boxes with each side's client networks and their virtual IPs. On Forward it starts
 * two mirrored create calls, each carrying the other side's certificate and replication IP.
 * Because the cards share `remoteCluster` and `method`, the first card's `goForward` must succeed
 * before the second card's `setupUi` runs.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsremotecluster;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsClientNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class FluidFsRemoteClusterAddDialog extends CmlDialog {
	private static final long serialVersionUID = 1157019271726805308L;

	private final FluidFsClusterUi fieldFluidFsClusterUi;
	private FluidFsCluster fieldFluidFsCluster;

	/**
	 * Created in `RemoteClusterDataPanel.setupUi`, and recreated each time that card is set up, so
	 * it always targets the currently chosen remote cluster.
	 */
	private FluidFsCluster.FluidFsClusterCreateRemoteClusterMethod method;
	/**
	 * Assigned only by `SelectClusterPanel.goForward` when the selected cluster passes the
	 * availability check.
	 */
	private FluidFsCluster remoteCluster;

	/**
	 * Returns true only when the wizard closes with OKAY.
	 */
	public static boolean addFluidFsRemoteCluster(FluidFsClusterUi inputFluidFsClusterUi) {
		FluidFsRemoteClusterAddDialog dialog = new FluidFsRemoteClusterAddDialog(inputFluidFsClusterUi);
		return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY);
	}

	private FluidFsRemoteClusterAddDialog(FluidFsClusterUi inputFluidFsClusterUi) {
		super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_AddRemoteCluster"),
				CmlUiUtil.getDimension(620, 550), "Add_Remote_Cluster_Wizard_v3_dialog");

		fieldFluidFsClusterUi = inputFluidFsClusterUi;
		// The local cluster is the side that `method` is created on, and its certificate and ID go
		// to the mirrored call.
		if (fieldFluidFsClusterUi != null)
			fieldFluidFsCluster = fieldFluidFsClusterUi.getApiObject();
		else
			fieldFluidFsCluster = null;
		setDialogPanel(new FluidFsRemoteClusterCreatePanel());
	}

	protected class FluidFsRemoteClusterCreatePanel extends CmlWizardDialogPanel {
		private static final long serialVersionUID = 211070568389127807L;

		private FluidFsRemoteClusterCreatePanel() {
			// Card order matters: the selection card comes first because the data card reads
			// `remoteCluster` during setup.
			ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
			cards.add(new SelectClusterPanel());
			cards.add(new RemoteClusterDataPanel());
			setCards(cards);
		}

		/**
		 * No API call happens here. Both create calls are started by the data card's `goForward`.
		 */
		protected CmlDialog.CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			return super.setupUi(refreshPanel);
		}
	}

	private class SelectClusterPanel extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = 4209474666110247947L;
		private CmlTablePanel<FluidFsCluster, FluidFsClusterUi> clusterTable;

		private SelectClusterPanel() {
			super(new BorderLayout(), "SelectCluster", null);
		}

		public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			// `removeAll` drops any earlier table, so revisiting the card rebuilds it instead of
			// adding a second table.
			removeAll();
			clusterTable = new CmlTablePanel<FluidFsCluster, FluidFsClusterUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 200), true,
					false, FluidFsClusterUi.getColumns());
			clusterTable.updateTable(FluidFsManager.get().getFluidFsUiList());
			add(clusterTable, BorderLayout.CENTER);
			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * The first card offers neither Back nor Skip, so the wizard can only move forward from
		 * it.
		 */
		public boolean supportBackButton() {
			return false;
		}

		public boolean supportForwardButton() {
			return true;
		}

		public boolean supportSkipButton() {
			return false;
		}

		public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public CmlDialog.CmlDialogAnswer setSelected() {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			// With no row selected, the method returns an error answer and `remoteCluster` keeps
			// its previous value.
			if (clusterTable.getSelected() == null) {
				return CmlDialog.CmlDialogAnswer.errorId("NAS_MustSelectFluidFsCluster", ClientCatalog.getCatalog(), new Object[0]);
			}
			FluidFsCluster cluster = clusterTable.getSelected().getApiObject();

			// All three conditions must hold. For example, a managed, connected cluster that
			// reports failed is rejected with the availability error.
			if (!cluster.isFailed() && cluster.isManaged() && cluster.isConnected()) {
				remoteCluster = cluster;
				return CmlDialog.CmlDialogAnswer.okay();
			}
			return CmlDialog.CmlDialogAnswer.errorId("NAS_ClusterMustBeAvailable", ClientCatalog.getCatalog(), new Object[0]);
		}

		/**
		 * This card makes no API call of its own; its only job is the selection made in
		 * `goForward`.
		 */
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}
	}

	private class RemoteClusterDataPanel extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = 4209474666110247947L;
		private CmlComboBox remoteclientComboBox;
		private CmlComboBox remoteIPComboBox;
		private CmlComboBox localclientComboBox;
		private CmlComboBox localIPComboBox;

		private RemoteClusterDataPanel() {
			super("AddRemoteCluster", null);
		}

		public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			// Clearing first lets a Back-then-Forward visit rebuild the sections instead of
			// appending duplicates.
			removeAll();

			// The method runs on the local cluster and names the remote cluster by ID. It is
			// created here because `remoteCluster` is known only after the first card.
			method = fieldFluidFsCluster.getCreateRemoteClusterMethod(
					ConnectionManager.getService(), remoteCluster.getClusterId());
			try {
				FluidFsClientNetwork[] remoteClientNetworks = remoteCluster.getClientNetworkList(ConnectionManager.getService());
				// Each network combo preselects the first network, or nothing when the list is
				// empty. Each IP combo is seeded from the selected network's virtual IPs, or from
				// an empty array when no network is selected.
				remoteclientComboBox = CmlComboBox.create(false, remoteClientNetworks,
						(remoteClientNetworks.length > 0) ? remoteClientNetworks[0] : null);
				FluidFsClientNetwork remoteSelectedNetwork = (FluidFsClientNetwork) remoteclientComboBox.getSelectedItem();
				String[] remoteIpStrings = (remoteSelectedNetwork == null) ? new String[0] : remoteSelectedNetwork.getVirtualIpAddresses();
				remoteIPComboBox = CmlComboBox.create(false, remoteIpStrings, (remoteIpStrings.length > 0) ? remoteIpStrings[0] : null);

				FluidFsClientNetwork[] clientNetworks = fieldFluidFsCluster.getClientNetworkList(ConnectionManager.getService());
				localclientComboBox = CmlComboBox.create(false, clientNetworks, (clientNetworks.length > 0) ? clientNetworks[0] : null);
				FluidFsClientNetwork localSelectedNetwork = (FluidFsClientNetwork) localclientComboBox.getSelectedItem();
				String[] localIpStrings = (localSelectedNetwork == null) ? new String[0] : localSelectedNetwork.getVirtualIpAddresses();
				localIPComboBox = CmlComboBox.create(false, localIpStrings, (localIpStrings.length > 0) ? localIpStrings[0] : null);

				addSection(ClientCatalog.getMessage("NAS_LocalReplicationInfo"));
				addComponentAsBound(ClientCatalog.getMessage("NAS_ClientNetwork"), localclientComboBox);
				addComponentAsBound(ClientCatalog.getMessage("NAS_ReplicationIp"), localIPComboBox);

				addSection(ClientCatalog.getMessage("NAS_RemoteReplicationInfo"));
				addComponentAsBound(ClientCatalog.getMessage("NAS_RemoteCluster"),
						CmlLabel.createLabel(remoteCluster.getName()));
				addComponentAsBound(ClientCatalog.getMessage("NAS_ClientNetwork"), remoteclientComboBox);
				addComponentAsBound(ClientCatalog.getMessage("NAS_ReplicationIp"), remoteIPComboBox);

				// One listener serves both network combos, so changing either network refreshes
				// both IP lists.
				ActionListener listener = new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setupControls();
					}
				};

				remoteclientComboBox.addActionListener(listener);
				localclientComboBox.addActionListener(listener);
				setupControls();
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialog.CmlDialogAnswer.error();
			}
			return super.setupUi(refreshPanel);
		}

		private void setupControls() {
			// The IP list is replaced only when a network is selected; otherwise the IP combo
			// keeps its earlier contents.
			if (remoteclientComboBox.getSelectedItem() != null) {
				String[] remoteIpStrings = ((FluidFsClientNetwork) remoteclientComboBox.getSelectedItem()).getVirtualIpAddresses();
				remoteIPComboBox.updateList(remoteIpStrings);
			}
			if (localclientComboBox.getSelectedItem() != null) {
				String[] localIpStrings = ((FluidFsClientNetwork) localclientComboBox.getSelectedItem()).getVirtualIpAddresses();
				localIPComboBox.updateList(localIpStrings);
			}
		}

		/**
		 * Back is allowed here so the user can return and pick a different cluster.
		 */
		public boolean supportBackButton() {
			return true;
		}

		public boolean supportForwardButton() {
			return true;
		}

		public boolean supportSkipButton() {
			return false;
		}

		public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public CmlDialog.CmlDialogAnswer setSelected() {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * The answer defaults to error, so an exception from `runApiMethod` is shown and the card
		 * stays unfinished.
		 */
		public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			CmlDialog.CmlDialogAnswer answer = CmlDialog.CmlDialogAnswer.error();
			try {
				answer = runApiMethod(refreshPanel);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
			return answer;
		}

		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Make sure combo boxes have data
			if ((remoteIPComboBox.getSelectedItem() == null) || (localIPComboBox.getSelectedItem() == null)) {
				return CmlDialog.CmlDialogAnswer.errorId("NAS_MustSelectReplicationIp", ClientCatalog.getCatalog(), new Object[0]);
			}
			// The local call gets the remote cluster's certificate and remote IP, while the
			// mirrored call `m` gets the local certificate and local IP.
			method.setCertificate(remoteCluster.getCertificate());
			method.setClusterIpAddress((String) remoteIPComboBox.getSelectedItem());
			// create the same pair on the remote cluster
			FluidFsCluster.FluidFsClusterCreateRemoteClusterMethod m = remoteCluster.getCreateRemoteClusterMethod(ConnectionManager.getService(), fieldFluidFsCluster.getClusterId());
			m.setCertificate(fieldFluidFsCluster.getCertificate());
			m.setClusterIpAddress((String)localIPComboBox.getSelectedItem());
			// The local call is started before the remote one. If starting or tracking it throws,
			// the mirrored call is never started and `goForward` shows the exception.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			handleAsyncTask(ConnectionManager.getService(), m.startMethodAsync(), refreshPanel);
			return CmlDialog.CmlDialogAnswer.okay();
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}
	}
}
