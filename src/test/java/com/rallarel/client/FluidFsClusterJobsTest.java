package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.enums.FilterTimeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.FluidFsReconnectDialog;
import com.rallarel.client.fluidfs.dialogs.FluidFsRegisterWizard;
import com.rallarel.client.fluidfs.dialogs.FluidFsSelectStorageTypeDialog;
import com.rallarel.api.objects.fluidfs.FluidFsSmbProtocol;
import com.rallarel.api.objects.fluidfs.FluidFsSupportSecureConsole;
import com.rallarel.client.fluidfs.dialogs.fluidfsappliance.FluidFsAddStorageCenterWizard;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsClusterDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsClusterDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsSupportUserPasswordModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsUpgradeSettingsDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsNasPoolUsageDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsiscsiportal.FluidFsAddIscsiPortalDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfslicense.FluidFsAcceptLicenseDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.FluidFsEventUi;
import com.rallarel.client.fluidfs.tabs.FluidFsChartingTab;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsIscsiPortalPanel;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsStatePanel;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsRealTimePerformanceManager;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.standin.datacollector.StandInDataCollector;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The FluidFS cluster jobs as a user runs them from the Storage view: a cluster added and set up through the deployment
 * wizard, an unfinished setup continued, a disconnected cluster reconnected and its licence agreement accepted, a
 * cluster removed, and FluidFS 1's settings edited on the tabs of its Edit Settings dialog and its upgrade settings.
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
		setUpStorage(wizard, 64705, "Join Active Dir Domain");
		enter(wizard, "Domain", "lab.example.com");
		enter(wizard, "Username", "joiner");
		enter(wizard, "Password", "Join-Pw-1");
		next(wizard, "Configure External User Db");
		next(wizard, "Change Password For Current User");
		administratorPassword(wizard);
		added.get(30, TimeUnit.SECONDS);

		FluidFsCluster lab = FluidFsCluster.get(ConnectionManager.getService(), "57400");
		assertEquals("FluidFSLab", lab.getName());
		assertEquals("1.0.0.0", lab.getVersion());
		assertTrue(lab.isEulaApproved());
		assertArrayEquals(new String[] { "10.34.0.2" }, lab.getDns(ConnectionManager.getService()).getDnsServersIpAddresses());
		assertSetUpOn(lab, 64705);
		// the Storage view's reload selects the new cluster: once it is listed there, the view is the user's again
		FluidFsVolumeServicesJobsTest.select("FluidFSLab");
		// set up, its NAS pool's alert threshold is set as a set-up cluster's is
		CompletableFuture<Boolean> set = ClientTestSupport.pick(FluidFsManager.get().getFluidFsService("57400").getFluidFs(), "Set Nas Pool Size");
		JDialog pool = ClientTestSupport.showing(com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsNasPoolModifyDialog.class);
		ClientTestSupport.waitFor("the used space threshold", () -> ClientTestSupport.first(pool, javax.swing.text.JTextComponent.class, f -> f.isEditable() && "80".equals(f.getText())) != null);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(pool, javax.swing.text.JTextComponent.class, f -> f.isEditable() && "80".equals(f.getText())).setText("85"));
		ClientTestSupport.press(pool, "OK");
		assertTrue(set.get(30, TimeUnit.SECONDS));
		assertEquals(85, lab.getNasPoolConfiguration(ConnectionManager.getService()).getUsedSpaceAlertThresholdPercentage());
	}

	@Test
	void clustersThatCannotBeAddedAreRefused() throws Exception {
		// no cluster answers at 10.39.0.10; FluidFS 1, which answers at 10.40.0.10, is registered already
		refused("10.39.0.10", "NAS_ConnectionError");
		refused("10.40.0.10", "NAS_ClusterAlreadyExists");
		for (FluidFsCluster cluster : FluidFsCluster.getList(ConnectionManager.getService(), null)) {
			assertFalse("10.39.0.10".equals(cluster.getHostOrIpAddress()));
		}
		assertEquals("FluidFS 1", cluster().getName());
	}

	@Test
	void unfinishedSetupContinued() throws Exception {
		select("57200");
		ClientTestSupport.pressOpening(ClientTestSupport.windowWithButton("Setup Fluid FS Nas"), "Setup Fluid FS Nas");
		JDialog wizard = ClientTestSupport.showing(FluidFsRegisterWizard.class);
		generalGatewayAndSupport(wizard, "FluidFS New", "10.33.0.1", "Select Storage Centers");
		// Storage Center 64703 has two storage types: the one offered first is kept
		setUpStorage(wizard, 64703, "Change Password For Current User");
		administratorPassword(wizard);

		FluidFsCluster continued = FluidFsCluster.get(ConnectionManager.getService(), "57200");
		assertEquals("10.33.0.1", defaultGateway(continued));
		assertSetUpOn(continued, 64703);
		// set up, its tool bar offers more than Delete: its volumes can be made
		select("57200");
		assertSame(Client.getFrame(), ClientTestSupport.windowWithButton("Create Nas Volume"));
		// and its settings are edited as a set-up cluster's are
		editSettings("57200", "Snmp Server", dialog -> ClientTestSupport.fill(dialog, "Read Only Community", "branch"));
		assertEquals("branch", continued.getSnmpConfiguration(ConnectionManager.getService()).getReadOnlyCommunity());
	}

	@Test
	void clusterViewedWithItsServersEventsAndTraffic() throws Exception {
		select("57100");
		FluidFsVolumeServicesJobsTest.selectTab("Summary");
		// the Summary lists its servers (on 64702, and on a Storage Center added since), the Events tab its events of the last week
		ClientTestSupport.waitFor("its servers", () -> shownRows(ScServerUi.class) >= 1);
		// and its Nas Pool Trends chart the pool's four capacity samples of the last month
		ClientTestSupport.waitFor("the pool's trend", () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(Client.getFrame(), ChartPanel.class,
				p -> p.isShowing() && p.getChart().getPlot() instanceof XYPlot && ((XYPlot) p.getChart().getPlot()).getDataset().getItemCount(0) == 4) != null));
		FluidFsVolumeServicesJobsTest.selectTab("Events");
		ClientTestSupport.waitFor("its events", () -> shownRows(FluidFsEventUi.class) == 3);
		// its Performance tab charts the traffic of the last week, its Charting tab the traffic now
		assertEquals(4, cluster().runGetHistoricalClusterTrafficStatisticsRateList(ConnectionManager.getService(),
				new HistoricalFilter(FilterTimeEnum.LastWeek)).length);
		assertEquals(150, new FluidFsRealTimePerformanceManager().getClusterTrafficStats(cluster(), null)[0].getTotalPrimaryThroughput());
		// each tab's charts as wide as the view, not as their row of series check boxes
		FluidFsVolumeServicesJobsTest.selectTab("Performance");
		ClientTestSupport.waitFor("the Performance charts as wide as the view", () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(Client.getFrame(),
				ChartPanel.class, p -> p.isShowing() && p.getWidth() > 0 && p.getVisibleRect().width == p.getWidth()) != null));
		// and its whole range row in view, up to Custom at its end
		ClientTestSupport.waitFor("Custom in view", () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(Client.getFrame(), AbstractButton.class,
				b -> b.isShowing() && ClientCatalog.getMessage("NAS_Custom").equals(b.getText()) && b.getWidth() > 0 && b.getVisibleRect().width == b.getWidth()) != null));
		// the Charting tab draws the samples of each poll one after another (its files of samples were all deleted)
		FluidFsVolumeServicesJobsTest.selectTab("Charting");
		FluidFsChartingTab charting = ClientTestSupport.onEdt(() -> ClientTestSupport.first(Client.getFrame(), FluidFsChartingTab.class, t -> t.isShowing()));
		charting.updateChart();
		ClientTestSupport.waitFor("two samples charted", () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(charting, ChartPanel.class,
				p -> p.isShowing() && p.getChart().getPlot() instanceof XYPlot && ((XYPlot) p.getChart().getPlot()).getDataset().getItemCount(0) >= 2
						&& p.getVisibleRect().width == p.getWidth()) != null));
		// FluidFS DR's Charting, opened after it, charts none (DR has no traffic); FluidFS 1's, shown again, its own next sample
		int samples = ClientTestSupport.onEdt(() -> samplesCharted(charting));
		select("57600");
		ClientTestSupport.waitFor("FluidFS 1's view left", () -> ClientTestSupport.onEdt(() -> !charting.isShowing()));
		FluidFsVolumeServicesJobsTest.selectTab("Charting");
		ClientTestSupport.waitFor("FluidFS DR's empty chart", () -> ClientTestSupport.onEdt(() -> samplesCharted(Client.getFrame())) == 0);
		select("57100");
		ClientTestSupport.waitFor("FluidFS 1's Charting", () -> ClientTestSupport.onEdt(() -> charting.isShowing()));
		charting.updateChart();
		ClientTestSupport.waitFor("FluidFS 1's next sample charted", () -> ClientTestSupport.onEdt(() -> samplesCharted(charting)) > samples);
	}

	/** The Summary's state names the file system beside the appliances, with its health. */
	@Test
	void summaryStateShowsTheFileSystem() throws Exception {
		select("57100");
		ClientTestSupport.waitFor("the file system's health", () -> ClientTestSupport.onEdt(() -> {
			JTabbedPane tabs = ClientTestSupport.first(Client.getFrame(), JTabbedPane.class, p -> p.isShowing() && p.indexOfTab("Summary") >= 0);
			if (tabs != null) {
				tabs.setSelectedIndex(tabs.indexOfTab("Summary"));
			}
			FluidFsStatePanel state = ClientTestSupport.first(Client.getFrame(), FluidFsStatePanel.class, p -> p.isShowing());
			return state != null && ClientTestSupport.first(state, JLabel.class, l -> ClientCatalog.getMessage("NAS_FileSystem").equals(l.getText())) != null;
		}));
	}

	/** A series hidden on the Charting tab redraws the chart from the samples kept, and records its sample no second time. */
	@Test
	void chartingSeriesHiddenWithoutRecordingItsSampleAgain() throws Exception {
		select("57100");
		// the Charting tab of the view showing, chosen again until FluidFS 1's view stands
		ClientTestSupport.waitFor("the Charting tab", () -> ClientTestSupport.onEdt(() -> {
			JTabbedPane tabs = ClientTestSupport.first(Client.getFrame(), JTabbedPane.class, p -> p.isShowing() && p.indexOfTab("Charting") >= 0);
			if (tabs != null) {
				tabs.setSelectedIndex(tabs.indexOfTab("Charting"));
			}
			return ClientTestSupport.first(Client.getFrame(), FluidFsChartingTab.class, t -> t.isShowing()) != null;
		}));
		FluidFsChartingTab charting = ClientTestSupport.onEdt(() -> ClientTestSupport.first(Client.getFrame(), FluidFsChartingTab.class, t -> t.isShowing()));
		ClientTestSupport.waitFor("a sample charted", () -> ClientTestSupport.onEdt(() -> samplesCharted(charting)) >= 1);
		java.util.List<String> kept = clusterSamples();
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(charting, JCheckBox.class, b -> !ClientCatalog.getMessage("IOUSAGE_CombineCharts").equals(b.getText())).doClick());
		// each poll's sample bears its own time: a line added that was there before is a sample recorded again
		java.util.List<String> added = clusterSamples();
		kept.forEach(added::remove);
		assertTrue(java.util.Collections.disjoint(added, kept), "no sample recorded again");
	}

	/** The lines of FluidFS 1's sample files of its cluster traffic, oldest first. */
	private static java.util.List<String> clusterSamples() throws Exception {
		java.util.List<String> lines = new ArrayList<String>();
		try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(java.nio.file.Paths.get(Client.USER_HOME_DIR, "chartcache"))) {
			for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.sorted()::iterator) {
				if (file.getFileName().toString().startsWith("FluidFsClusterTrafficStatisticsRate_57100_0_")) {
					lines.addAll(java.nio.file.Files.readAllLines(file));
				}
			}
		}
		return lines;
	}

	/** The samples the showing chart in the container draws; -1 while it shows none. */
	private static int samplesCharted(java.awt.Container container) {
		ChartPanel chart = ClientTestSupport.first(container, ChartPanel.class, p -> p.getChart().getPlot() instanceof XYPlot);
		return chart == null ? -1 : ((XYPlot) chart.getChart().getPlot()).getDataset().getItemCount(0);
	}

	/**
	 * FS-HW-1 then FS-CL-16: with an appliance added, Add Storage Center finds every controller's port on the Storage Center chosen.
	 * FS-CL-24: the Storage Center tab then shows the targets of each; FS-NET-10 on the one added, once a fabric lies in its iSCSI subnet.
	 */
	@Test
	void storageCenterAddedAfterAnAppliance() throws Exception {
		cluster().getAddAppliancesMethod(ConnectionManager.getService(), cluster().getNasApplianceDiscoveryList(ConnectionManager.getService())).runMethod();
		CompletableFuture<Boolean> added = ClientTestSupport.pick(FluidFsManager.get().getFluidFsService("57100").getFluidFs(), "Add Storage Center");
		JDialog wizard = ClientTestSupport.showing(FluidFsAddStorageCenterWizard.class);
		chooseStorageCenter(wizard, 64705);
		ClientTestSupport.waitFor("the four controllers' ports", () -> ClientTestSupport.first(wizard, JTable.class, t -> t.isShowing() && t.getRowCount() == 4) != null);
		ClientTestSupport.press(wizard, "Next >");
		assertTrue(added.get(30, TimeUnit.SECONDS));
		assertEquals(2, cluster().getAssignedStorageCenterList(ConnectionManager.getService()).length);
		// none of 64705's ports is a target yet: its panel lists the cluster's portals by address, as painted
		select("57100");
		assertEquals("10.20.1.10", shownTarget("Storage Center 64705", 0));
		assertEquals("iqn.2026-01.com.example:sc64702.p103", shownTarget("Storage Center 64702", 0));
		// with a fabric in 10.50.1.0/24 (as Add Iscsi Fabric, then its Edit Settings, leave one), Add Storage Center Targets on
		// 64705's panel offers its port 10.50.1.10 and adds it; after Refresh the panel lists it
		FluidFsCluster.FluidFsClusterCreateFabricIscsiMethod fabric = cluster().getCreateFabricIscsiMethod(ConnectionManager.getService(), "SANb");
		fabric.setNetmask("255.255.255.0");
		fabric.setControllerIpAddresses(new String[] { "10.50.1.61", "10.50.1.62" });
		fabric.setInterface("SANb");
		fabric.setVlanTag(5L);
		fabric.runMethod();
		ClientTestSupport.pressOpening(targetPanel("Storage Center 64705"), "Add Storage Center Targets");
		JDialog targets = ClientTestSupport.showing(FluidFsAddIscsiPortalDialog.class);
		ClientTestSupport.waitFor("the port offered", () -> ClientTestSupport.first(targets, JTable.class, t -> t.getRowCount() == 1) != null);
		JTable offered = ClientTestSupport.first(targets, JTable.class, t -> t.getRowCount() == 1);
		assertEquals("10.50.1.10", shown(offered, 0, 2));
		SwingUtilities.invokeAndWait(() -> offered.setValueAt(Boolean.TRUE, 0, 0));
		ClientTestSupport.press(targets, "OK");
		ClientTestSupport.waitFor("the target added", () -> !targets.isShowing());
		ClientTestSupport.press(Client.getFrame(), "Refresh");
		ClientTestSupport.waitFor("64705's port listed", () -> "iqn.2026-01.com.example:sc64705.p103".equals(shownTarget("Storage Center 64705", 0)));
		// each panel as high as it needs: the row is in view
		JTable listed = targetTable("Storage Center 64705");
		assertTrue(ClientTestSupport.onEdt(() -> listed.getParent().getHeight() >= listed.getRowHeight()), "64705's target in view");
	}

	/** FluidFS 1's Storage Center tab's target panel that follows the Storage Center's name, once its table lists a row. */
	private static java.awt.Container targetPanel(String storageCenter) throws InterruptedException {
		return (java.awt.Container) SwingUtilities.getAncestorOfClass(FluidFsIscsiPortalPanel.class, targetTable(storageCenter));
	}

	/** The table of the Storage Center's target panel, once it lists a row (the tab chosen again on a page reloaded). */
	private static JTable targetTable(String storageCenter) throws InterruptedException {
		JTable[] found = new JTable[1];
		ClientTestSupport.waitFor("the targets of " + storageCenter, () -> ClientTestSupport.onEdt(() -> {
			JTabbedPane tabs = ClientTestSupport.first(Client.getFrame(), JTabbedPane.class, t -> t.indexOfTab("Storage Center") >= 0);
			if (tabs != null) {
				tabs.setSelectedIndex(tabs.indexOfTab("Storage Center"));
			}
			String named = null;
			java.awt.Container panel = null;
			for (java.awt.Component c : ClientTestSupport.components(Client.getFrame(), new ArrayList<java.awt.Component>())) {
				named = c instanceof JLabel && c.isShowing() && String.valueOf(((JLabel) c).getText()).matches("Storage Center \\d+") ? ((JLabel) c).getText() : named;
				panel = c instanceof FluidFsIscsiPortalPanel && c.isShowing() && storageCenter.equals(named) ? (java.awt.Container) c : panel;
			}
			found[0] = panel == null ? null : ClientTestSupport.first(panel, JTable.class, t -> t.getRowCount() > 0);
			return found[0] != null;
		}));
		return found[0];
	}

	/** The first column of the row of the Storage Center's target table, as the table paints it (each of its columns painted). */
	private static String shownTarget(String storageCenter, int row) {
		JTable table;
		try {
			table = targetTable(storageCenter);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		for (int column = table.getColumnCount() - 1; column > 0; column--) {
			shown(table, row, column);
		}
		return shown(table, row, 0);
	}

	/** The text the table paints in the cell. */
	private static String shown(JTable table, int row, int column) {
		return ClientTestSupport.onEdt(() -> ((JLabel) table.prepareRenderer(table.getCellRenderer(row, column), row, column)).getText());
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

	@Test
	void fileSystemSettingsEdited() throws Exception {
		editSettings("File System", dialog -> ClientTestSupport.fill(dialog, "Duration Hours", "4"));
		assertEquals(4L, cluster().getDataReductionConfiguration(ConnectionManager.getService()).getDuration());
		assertEquals("4", shown("File System", "Duration Hours"));
	}

	@Test
	void networkSettingsEdited() throws Exception {
		editSettings("Network", dialog -> ClientTestSupport.fill(dialog, "Mtu", "9000"));
		assertEquals(9000L, cluster().getClientNetworkInterface(ConnectionManager.getService()).getMtu());
		assertEquals("9000", shown("Network", "Mtu"));
	}

	@Test
	void storageProfileSettingsEdited() throws Exception {
		editSettings("Sc Storage Profile", dialog -> tick(dialog, "Import To Lowest Tier"));
		assertTrue(cluster().getStorageCenterConfigurationList(ConnectionManager.getService())[0].isImportToLowestTier());
	}

	@Test
	void snmpSettingsEdited() throws Exception {
		editSettings("Snmp Server", dialog -> ClientTestSupport.fill(dialog, "Read Only Community", "private"));
		assertEquals("private", cluster().getSnmpConfiguration(ConnectionManager.getService()).getReadOnlyCommunity());
		assertEquals("private", shown("Snmp Server", "Read Only Community"));
	}

	@Test
	void partnerClusterSettingsEdited() throws Exception {
		// FluidFS DR keeps its settings as FluidFS 1 does: its Edit Settings opens on them
		editSettings("57600", "Snmp Server", dialog -> ClientTestSupport.fill(dialog, "Read Only Community", "dr"));
		assertEquals("dr", FluidFsCluster.get(ConnectionManager.getService(), "57600").getSnmpConfiguration(ConnectionManager.getService()).getReadOnlyCommunity());
	}

	@Test
	void timeZoneEdited() throws Exception {
		editSettings("Time", dialog -> {
			ClientTestSupport.waitFor("the time zones", () -> ClientTestSupport.first(dialog, JComboBox.class, c -> c.getItemCount() > 1) != null);
			JComboBox<?> zones = ClientTestSupport.first(dialog, JComboBox.class, c -> c.getItemCount() > 1);
			SwingUtilities.invokeAndWait(() -> zones.setSelectedItem("Europe/London"));
		});
		assertEquals("Europe/London", cluster().getTime(ConnectionManager.getService()).getTimeZone());
	}

	@Test
	void securityPreferencesEdited() throws Exception {
		editSettings("Section Security", dialog -> tick(dialog, "Ftp Enabled"));
		assertTrue(cluster().isFtpEnabled());
	}

	/** A stored password age that is not a whole number of days is kept when another SMB setting is saved. */
	@Test
	void passwordAgeKeptWhenAnotherSmbSettingSaved() throws Exception {
		FluidFsSmbProtocol.FluidFsSmbProtocolModifyMethod set = cluster().getSmbProtocol(ConnectionManager.getService()).getModifyMethod(ConnectionManager.getService());
		set.setCheckPasswordComplexity(false);
		set.setMaxPasswordAgeForLocalAccounts(90 * 86400 + 3600);
		set.runMethod();
		editSettings("Section Security", dialog -> tick(dialog, "Check Password Complexity"));
		FluidFsSmbProtocol smb = cluster().getSmbProtocol(ConnectionManager.getService());
		assertTrue(smb.isCheckPasswordComplexity());
		assertEquals(90 * 86400 + 3600, smb.getMaxPasswordAgeForLocalAccounts());
	}

	@Test
	void supportUserAccessAndPasswordChanged() throws Exception {
		editSettings("Support User", dialog -> {
			ClientTestSupport.pressOpening(dialog, "Change Support Password");
			JDialog password = ClientTestSupport.showing(FluidFsSupportUserPasswordModifyDialog.class);
			ClientTestSupport.fill(password, "Password", "Support-Pw-9");
			ClientTestSupport.fill(password, "Reenter Password", "Support-Pw-9");
			ClientTestSupport.press(password, "OK");
			ClientTestSupport.waitFor("the password changed", () -> !password.isShowing());
			tick(dialog, "Allow Remote Support");
		});
		assertTrue(cluster().getSupportAccess(ConnectionManager.getService()).isAllowRemoteSupport());
	}

	@Test
	void secureConsoleSettingsEdited() throws Exception {
		editSettings("Secure Console", dialog -> {
			tick(dialog, "Enabled");
			ClientTestSupport.fill(dialog, "Session Time To Live", "4");
		});
		FluidFsSupportSecureConsole console = cluster().getSupportSecureConsole(ConnectionManager.getService());
		assertTrue(console.isEnabled());
		assertEquals(Long.valueOf(4 * 3600), console.getAttributeValue(FluidFsSupportSecureConsole.gSessionTimeToLive));
	}

	/** The stored session time to live, here 3 hours, is kept when the console is turned off. */
	@Test
	void secureConsoleTimeToLiveKept() throws Exception {
		FluidFsSupportSecureConsole.FluidFsSupportSecureConsoleModifyMethod set = cluster().getSupportSecureConsole(ConnectionManager.getService()).getModifyMethod(ConnectionManager.getService());
		set.setEnabled(true);
		set.setSessionTimeToLive(3 * 3600);
		set.runMethod();
		editSettings("Secure Console", dialog -> {
			ClientTestSupport.waitFor("Enabled", () -> ClientTestSupport.first(dialog, JCheckBox.class, c -> "Enabled".equals(c.getText()) && c.isSelected()) != null);
			SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(dialog, JCheckBox.class, c -> "Enabled".equals(c.getText())).doClick());
		});
		FluidFsSupportSecureConsole console = cluster().getSupportSecureConsole(ConnectionManager.getService());
		assertFalse(console.isEnabled());
		assertEquals(Long.valueOf(3 * 3600), console.getAttributeValue(FluidFsSupportSecureConsole.gSessionTimeToLive));
	}

	@Test
	void bmcNetworkEdited() throws Exception {
		editSettings("Bmc Network", dialog -> ClientTestSupport.fill(dialog, "Netmask", "255.255.0.0"));
		assertEquals("255.255.0.0", cluster().getBmcNetworkConfiguration(ConnectionManager.getService()).getNetmask());
		assertEquals("255.255.0.0", shown("Bmc Network", "Netmask"));
	}

	@Test
	void automaticUpgradeChecksTurnedOn() throws Exception {
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> FluidFsUpgradeSettingsDialog.modifyUpgradeSettings(cluster()));
		JDialog dialog = ClientTestSupport.showing(FluidFsUpgradeSettingsDialog.class);
		tick(dialog, "Automatic Software Update Checks Enabled");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(30, TimeUnit.SECONDS));
		assertTrue(cluster().isAutomaticSoftwareUpdateChecksEnabled());
	}

	/** Add Fluid FS for the host: Next tells the message and keeps the wizard at its login, which is cancelled. */
	private static void refused(String host, String message) throws Exception {
		CompletableFuture<Boolean> added = addFluidFs(host);
		JDialog wizard = ClientTestSupport.showing(FluidFsRegisterWizard.class);
		ClientTestSupport.press(wizard, "Next >");
		ClientTestSupport.waitFor(message, () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage(message)));
		ClientTestSupport.press(ClientTestSupport.windowWithButton("OK"), "OK");
		ClientTestSupport.press(wizard, "Cancel");
		added.get(30, TimeUnit.SECONDS);
	}

	/** Selects the cluster in the Storage view's tree as a user does, once it lists it (a load of the tree selects again the node it had). */
	private static void select(String clusterId) throws Exception {
		FluidFsVolumeServicesJobsTest.select(FluidFsManager.get().getFluidFsService(clusterId).getFluidFs().toString());
	}

	/** The rows of the showing table of the main window that lists objects of the type. */
	private static int shownRows(Class<?> type) {
		return ClientTestSupport.onEdt(() -> {
			JTable table = ClientTestSupport.first(Client.getFrame(), JTable.class, t -> t.getRowCount() > 0 && type.isInstance(t.getValueAt(0, 0)));
			return table == null ? 0 : table.getRowCount();
		});
	}

	/** FluidFS 1 as the Data Collector has it now. */
	private static FluidFsCluster cluster() throws Exception {
		return FluidFsCluster.get(ConnectionManager.getService(), "57100");
	}

	/** Edit Settings from FluidFS 1's menu: the edit made on the tab with the title, then OK. */
	private static void editSettings(String tab, Edit edit) throws Exception {
		editSettings("57100", tab, edit);
	}

	/** Edit Settings from the cluster's menu: the edit made on the tab with the title, then OK. */
	private static void editSettings(String clusterId, String tab, Edit edit) throws Exception {
		CompletableFuture<Boolean> edited = openSettings(clusterId, tab);
		JDialog dialog = ClientTestSupport.showing(FluidFsClusterDialog.class);
		edit.on(dialog);
		ClientTestSupport.press(dialog, "OK");
		edited.get(30, TimeUnit.SECONDS);
		ClientTestSupport.waitFor("the settings dialog closed", () -> !dialog.isShowing());
	}

	/** What FluidFS 1's Edit Settings dialog, opened again, shows in the field after the label on the tab; then Cancel. */
	private static String shown(String tab, String label) throws Exception {
		CompletableFuture<Boolean> opened = openSettings("57100", tab);
		JDialog dialog = ClientTestSupport.showing(FluidFsClusterDialog.class);
		String text = field(dialog, label).getText();
		ClientTestSupport.press(dialog, "Cancel");
		opened.get(30, TimeUnit.SECONDS);
		return text;
	}

	private static CompletableFuture<Boolean> openSettings(String clusterId, String tab) throws Exception {
		CompletableFuture<Boolean> opened = ClientTestSupport.pick(FluidFsManager.get().getFluidFsService(clusterId).getFluidFs(), "Edit Settings");
		JDialog dialog = ClientTestSupport.showing(FluidFsClusterDialog.class);
		// the dialog's setup shows its first tab when it ends: the tab is chosen after it
		ClientTestSupport.loaded(dialog);
		ClientTestSupport.waitFor("the tab " + tab, () -> ClientTestSupport.first(dialog, JTabbedPane.class, t -> t.indexOfTab(tab) >= 0) != null);
		JTabbedPane tabs = ClientTestSupport.first(dialog, JTabbedPane.class, t -> t.indexOfTab(tab) >= 0);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(tab)));
		return opened;
	}

	private interface Edit {
		void on(JDialog dialog) throws Exception;
	}

	/** Ticks the check box with the text, once it shows. */
	private static void tick(JDialog dialog, String text) throws Exception {
		ClientTestSupport.waitFor(text, () -> ClientTestSupport.first(dialog, JCheckBox.class, c -> text.equals(c.getText())) != null);
		JCheckBox box = ClientTestSupport.first(dialog, JCheckBox.class, c -> text.equals(c.getText()));
		SwingUtilities.invokeAndWait(() -> box.doClick());
		assertTrue(box.isSelected());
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

	/** The Storage Center selected, its connectivity seen and a NAS pool of 2 TB made on it (of the storage type offered); then the card that follows. */
	private static void setUpStorage(JDialog wizard, long serial, String following) throws Exception {
		chooseStorageCenter(wizard, serial);
		next(wizard, "Configure Nas Pool");
		enter(wizard, "File System Size", "2");
		ClientTestSupport.press(wizard, "Next >");
		if (serial == 64703) {
			ClientTestSupport.press(ClientTestSupport.showing(FluidFsSelectStorageTypeDialog.class), "OK");
		}
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsNasPoolUsageDialog.class), "OK");
		ClientTestSupport.waitFor(following, () -> ClientTestSupport.first(wizard, JLabel.class,
				l -> l.getText() != null && l.getText().startsWith(following)) != null);
	}

	/** The Storage Center selected alone on the wizard's card that lists them; Next shows its Connectivity Report. */
	private static void chooseStorageCenter(JDialog wizard, long serial) throws Exception {
		ClientTestSupport.waitFor("the Storage Centers", () -> ClientTestSupport.first(wizard, JTable.class, t -> t.getRowCount() > 0) != null);
		JTable table = ClientTestSupport.first(wizard, JTable.class, t -> t.getRowCount() > 0);
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				table.setValueAt(Boolean.valueOf(String.valueOf(table.getValueAt(row, 1)).contains(String.valueOf(serial))), row, 0);
			}
		});
		next(wizard, "Connectivity Report");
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
		javax.swing.text.JTextComponent field = field(wizard, label);
		SwingUtilities.invokeAndWait(() -> field.setText(text));
	}

	/** The first enabled text field after the showing label with the text, once it shows. */
	private static javax.swing.text.JTextComponent field(JDialog dialog, String label) {
		javax.swing.text.JTextComponent[] found = new javax.swing.text.JTextComponent[1];
		try {
			ClientTestSupport.waitFor("a field after " + label, () -> {
				try {
					SwingUtilities.invokeAndWait(() -> {
						boolean after = false;
						for (java.awt.Component c : ClientTestSupport.components(dialog, new ArrayList<java.awt.Component>())) {
							if (c instanceof JLabel && label.equals(((JLabel) c).getText()) && c.isShowing()) {
								after = true;
							} else if (after && found[0] == null && c instanceof javax.swing.text.JTextComponent && c.isShowing() && c.isEnabled()) {
								found[0] = (javax.swing.text.JTextComponent) c;
							}
						}
					});
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				return found[0] != null;
			});
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		return found[0];
	}

	private static void assertSetUpOn(FluidFsCluster cluster, long serial) throws Exception {
		assertTrue(cluster.getClusterConfigurationState(ConnectionManager.getService()).isInstalled());
		StorageCenter[] assigned = cluster.getAssignedStorageCenterList(ConnectionManager.getService());
		assertEquals(1, assigned.length);
		assertEquals(serial, assigned[0].getScSerialNumber());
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
