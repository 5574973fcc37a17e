package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.FluidFsReconnectDialog;
import com.rallarel.client.fluidfs.dialogs.FluidFsRegisterWizard;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsClusterDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsNasPoolUsageDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfslicense.FluidFsAcceptLicenseDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.standin.datacollector.StandInDataCollector;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The FluidFS cluster jobs as a user runs them from the Storage view: a cluster added and set up through the deployment
 * wizard, an unfinished setup continued, a disconnected cluster reconnected and its licence agreement accepted, and a
 * cluster removed.
 */
class FluidFsClusterJobsTest {

	@BeforeAll
	static void start() throws Exception {
		StandInDataCollector dc = ClientTestSupport.startDataCollector();
		ClientTestSupport.startClient(dc.getPort(), "Admin", "Admin-StandIn-1");
		ClientTestSupport.waitFor("the FluidFS clusters", () -> Client.getPanel() != null && FluidFsManager.get() != null
				&& FluidFsManager.get().getFluidFsService("57100") != null);
	}

	@Test
	void clusterAddedAndSetUpThroughTheDeploymentWizard() throws Exception {
		CompletableFuture<Boolean> added = addFluidFs("10.34.0.10");
		JDialog wizard = ClientTestSupport.showing(FluidFsRegisterWizard.class);
		next(wizard, "Approver Name");
		enter(wizard, "Approver Name", "Pat Lee");
		enter(wizard, "Approver Title", "Storage Admin");
		next(wizard, "Configure General Settings");
		generalGatewayAndSupport(wizard, "FluidFSLab", "10.34.0.1", "Configure Dns");
		enter(wizard, "Dns Servers Ip Addresses", "10.34.0.2");
		ClientTestSupport.press(wizard, "Add");
		enter(wizard, "Suffixes", "lab.example.com");
		SwingUtilities.invokeAndWait(() -> {
			AbstractButton last = null;
			for (java.awt.Component c : ClientTestSupport.components(wizard, new ArrayList<java.awt.Component>())) {
				last = c instanceof AbstractButton && "Add".equals(((AbstractButton) c).getText()) && c.isShowing() ? (AbstractButton) c : last;
			}
			last.doClick();
		});
		next(wizard, "Configure Time Settings");
		next(wizard, "Select Storage Centers");
		setUpStorage(wizard, "Join Active Dir Domain");
		enter(wizard, "Domain", "lab.example.com");
		enter(wizard, "Username", "joiner");
		enter(wizard, "Password", "Join-Pw-1");
		next(wizard, "Configure External User Db");
		next(wizard, "Change Password For Current User");
		administratorPassword(wizard);
		added.get(30, TimeUnit.SECONDS);

		FluidFsCluster lab = FluidFsCluster.get(ConnectionManager.getService(), "57400");
		assertEquals("FluidFSLab", lab.getName());
		assertTrue(lab.isEulaApproved());
		assertArrayEquals(new String[] { "10.34.0.2" }, lab.getDns(ConnectionManager.getService()).getDnsServersIpAddresses());
		assertSetUpOn(lab);
		ClientTestSupport.waitFor("the new cluster in the Storage view", () -> FluidFsManager.get().getFluidFsService("57400") != null);
	}

	@Test
	void clusterNotAnsweringAtTheHostIsNotAdded() throws Exception {
		CompletableFuture<Boolean> added = addFluidFs("10.39.0.10");
		JDialog wizard = ClientTestSupport.showing(FluidFsRegisterWizard.class);
		ClientTestSupport.press(wizard, "Next >");
		ClientTestSupport.press(ClientTestSupport.windowWithButton("OK"), "OK");
		ClientTestSupport.press(wizard, "Cancel");
		added.get(30, TimeUnit.SECONDS);
		for (FluidFsCluster cluster : FluidFsCluster.getList(ConnectionManager.getService(), null)) {
			assertFalse("10.39.0.10".equals(cluster.getHostOrIpAddress()));
		}
	}

	@Test
	void unfinishedSetupContinued() throws Exception {
		select("57200");
		ClientTestSupport.pressOpening(ClientTestSupport.windowWithButton("Setup Fluid FS Nas"), "Setup Fluid FS Nas");
		JDialog wizard = ClientTestSupport.showing(FluidFsRegisterWizard.class);
		generalGatewayAndSupport(wizard, "FluidFS New", "10.33.0.1", "Select Storage Centers");
		setUpStorage(wizard, "Change Password For Current User");
		administratorPassword(wizard);

		FluidFsCluster continued = FluidFsCluster.get(ConnectionManager.getService(), "57200");
		assertEquals("10.33.0.1", defaultGateway(continued));
		assertSetUpOn(continued);
	}

	@Test
	void disconnectedClusterReconnectedAndItsLicenceAgreementAccepted() throws Exception {
		select("57300");
		ClientTestSupport.pressOpening(ClientTestSupport.windowWithButton("Reconnect Fluid Fs Cluster"), "Reconnect Fluid Fs Cluster");
		JDialog reconnect = ClientTestSupport.showing(FluidFsReconnectDialog.class);
		ClientTestSupport.fill(reconnect, "Password", "Branch-Pw-1");
		ClientTestSupport.press(reconnect, "OK");
		ClientTestSupport.waitFor("the reconnect dialog closed", () -> !reconnect.isShowing());
		assertTrue(FluidFsCluster.get(ConnectionManager.getService(), "57300").isConnected());
		ClientTestSupport.waitFor("the cluster connected in the Storage view", () -> FluidFsManager.get().getFluidFsService("57300").getFluidFs().getApiObject().isConnected());
		ClientTestSupport.settle();
		select("57300");

		// the cluster's summary tells that its licence agreement is not approved; its link opens the agreement
		String notApproved = ClientCatalog.getMessage("NAS_EulaNotApproved");
		ClientTestSupport.pressOpening(ClientTestSupport.windowWithButton(notApproved), notApproved);
		JDialog accept = ClientTestSupport.showing(FluidFsAcceptLicenseDialog.class);
		ClientTestSupport.fill(accept, "Approver Name", "Pat Lee");
		ClientTestSupport.fill(accept, "Approver Title", "Storage Admin");
		ClientTestSupport.press(accept, "OK");
		ClientTestSupport.waitFor("the agreement accepted", () -> !accept.isShowing());
		assertTrue(FluidFsCluster.get(ConnectionManager.getService(), "57300").isEulaApproved());
	}

	@Test
	void clusterRemoved() throws Exception {
		FluidFsClusterUi retired = FluidFsManager.get().getFluidFsService("57500").getFluidFs();
		CompletableFuture<Boolean> removed = ClientTestSupport.pick(retired, "Delete");
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsClusterDeleteDialog.class), "OK");
		assertTrue(removed.get(30, TimeUnit.SECONDS));
		for (FluidFsCluster cluster : FluidFsCluster.getList(ConnectionManager.getService(), null)) {
			assertFalse("57500".equals(cluster.getClusterId()));
		}
		ClientTestSupport.waitFor("the cluster gone from the Storage view", () -> FluidFsManager.get().getFluidFsService("57500") == null);
	}

	/** Add Fluid FS from the menu of the Storage view's FluidFS node, with the login to the cluster at the host filled in. */
	private static CompletableFuture<Boolean> addFluidFs(String host) throws Exception {
		CompletableFuture<Boolean> added = ClientTestSupport.pick(Client.getPanel().getStorageViewer().getFluidFsNodeObject(), "Add Fluid FS");
		JDialog wizard = ClientTestSupport.showing(FluidFsRegisterWizard.class);
		enter(wizard, "Host Or Ip Address", host);
		enter(wizard, "User Name", "Administrator");
		enter(wizard, "Password", "Admin-Pw-1");
		return added;
	}

	/** Selects the cluster in the Storage view. */
	private static void select(String clusterId) throws Exception {
		FluidFsClusterUi ui = FluidFsManager.get().getFluidFsService(clusterId).getFluidFs();
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedFluidFs(ui));
	}

	/** Presses Next, and waits for the wizard's next card, whose headline (or a label) begins with the text. */
	private static void next(JDialog wizard, String headline) throws Exception {
		ClientTestSupport.press(wizard, "Next >");
		ClientTestSupport.waitFor(headline, () -> ClientTestSupport.first(wizard, JLabel.class,
				l -> l.getText() != null && l.getText().startsWith(headline)) != null);
	}

	/** The cluster's name, its default gateway and the support user's password, on the cards that ask for them; then the card that follows. */
	private static void generalGatewayAndSupport(JDialog wizard, String name, String gateway, String following) throws Exception {
		enter(wizard, "Name", name);
		next(wizard, "Configure Default Gateway");
		enter(wizard, "Default Gateway V 4", gateway);
		next(wizard, "Set Support User Password");
		enter(wizard, "Password", "Support-Pw-1");
		enter(wizard, "Reenter Password", "Support-Pw-1");
		next(wizard, following);
	}

	/** Storage Center 64705 selected, its connectivity seen and a NAS pool of 2 TB made on it; then the card that follows. */
	private static void setUpStorage(JDialog wizard, String following) throws Exception {
		ClientTestSupport.waitFor("the Storage Centers", () -> ClientTestSupport.first(wizard, JTable.class, t -> t.getRowCount() > 0) != null);
		JTable table = ClientTestSupport.first(wizard, JTable.class, t -> t.getRowCount() > 0);
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				table.setValueAt(Boolean.valueOf(String.valueOf(table.getValueAt(row, 1)).contains("64705")), row, 0);
			}
		});
		next(wizard, "Connectivity Report");
		next(wizard, "Configure Nas Pool");
		enter(wizard, "File System Size", "2");
		ClientTestSupport.press(wizard, "Next >");
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsNasPoolUsageDialog.class), "OK");
		ClientTestSupport.waitFor(following, () -> ClientTestSupport.first(wizard, JLabel.class,
				l -> l.getText() != null && l.getText().startsWith(following)) != null);
	}

	/** The new password of the administrator on the last card; Next finishes the wizard. */
	private static void administratorPassword(JDialog wizard) throws Exception {
		enter(wizard, "Password", "Admin-Pw-22");
		enter(wizard, "Reenter Password", "Admin-Pw-22");
		ClientTestSupport.press(wizard, "Next >");
		ClientTestSupport.waitFor("the wizard closed", () -> !wizard.isShowing());
	}

	/** Sets the first text field after the showing label with the text (the wizard's other cards hold fields of the same labels). */
	private static void enter(JDialog wizard, String label, String text) throws Exception {
		ClientTestSupport.waitFor("a field after " + label, () -> {
			boolean[] done = new boolean[1];
			try {
				SwingUtilities.invokeAndWait(() -> {
					boolean after = false;
					for (java.awt.Component c : ClientTestSupport.components(wizard, new ArrayList<java.awt.Component>())) {
						if (c instanceof JLabel && label.equals(((JLabel) c).getText()) && c.isShowing()) {
							after = true;
						} else if (after && !done[0] && c instanceof javax.swing.text.JTextComponent && c.isShowing() && c.isEnabled()) {
							((javax.swing.text.JTextComponent) c).setText(text);
							done[0] = true;
						}
					}
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return done[0];
		});
	}

	private static void assertSetUpOn(FluidFsCluster cluster) throws Exception {
		assertTrue(cluster.getClusterConfigurationState(ConnectionManager.getService()).isInstalled());
		StorageCenter[] assigned = cluster.getAssignedStorageCenterList(ConnectionManager.getService());
		assertEquals(1, assigned.length);
		assertEquals(64705L, assigned[0].getScSerialNumber());
		assertEquals(new StorageSize(2.0, StorageSize.StorageSizeType.TB), cluster.getNasPoolStatus(ConnectionManager.getService()).getNasPoolCapacity());
	}

	private static String defaultGateway(FluidFsCluster cluster) throws Exception {
		for (com.rallarel.api.objects.fluidfs.FluidFsRouteRule rule : cluster.getRouteRuleList(ConnectionManager.getService())) {
			if ("Default".equals(rule.getRouteName())) {
				return rule.getGatewayIpAddress();
			}
		}
		return null;
	}
}
