/*
 * Drives the client's FluidFS jobs end to end. A data collector and a logged-in client are started
 * once. Each test then either runs API method objects directly or opens a dialog, through an
 * object's menu or a static dialog method, and drives its controls with ClientTestSupport. It
 * waits on the future the dialog hands back, then reads the cluster again to check the result.
 * Every test shares the static service for cluster "57100" and its API object, so a change one
 * test leaves behind is seen by tests run after it; several tests undo their own changes at the
 * end. Swing components are touched inside invokeAndWait, invokeLater or ClientTestSupport.onEdt,
 * while waits and assertions run on the test thread.
 */
package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.enums.FluidFsActiveDirectoryStatusEnum;
import com.rallarel.api.enums.FluidFsAdminScopeLevelEnum;
import com.rallarel.api.enums.FluidFsControllerStateEnum;
import com.rallarel.api.enums.FluidFsSoftwareUpdateStatusEnum;
import com.rallarel.api.objects.fluidfs.FluidFsActiveDirectory;
import com.rallarel.api.objects.fluidfs.FluidFsAdministrator;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.api.objects.fluidfs.FluidFsFabricIscsiV4;
import com.rallarel.api.objects.fluidfs.FluidFsFolderBrowse;
import com.rallarel.api.objects.fluidfs.FluidFsGroup;
import com.rallarel.api.objects.fluidfs.FluidFsLocalGroup;
import com.rallarel.api.objects.fluidfs.FluidFsClientLoadBalancing;
import com.rallarel.api.objects.fluidfs.FluidFsClientNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsDiagnostic;
import com.rallarel.api.objects.fluidfs.FluidFsLocalUser;
import com.rallarel.api.objects.fluidfs.FluidFsManualMapping;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.objects.fluidfs.FluidFsRemoteCluster;
import com.rallarel.api.objects.fluidfs.FluidFsRemoteClusterStatus;
import com.rallarel.api.objects.fluidfs.FluidFsReplication;
import com.rallarel.api.objects.fluidfs.FluidFsRouteRule;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshot;
import com.rallarel.api.objects.fluidfs.FluidFsSoftwareUpdate;
import com.rallarel.api.objects.fluidfs.FluidFsUser;
import com.rallarel.api.objects.fluidfs.FluidFsUserAccountInfo;
import com.rallarel.api.objects.fluidfs.FluidFsUserDomain;
import com.rallarel.api.objects.fluidfs.FluidFsUserQuotaRule;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsUpgradeDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsValidateDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsadministrator.FluidFsAdministratorManageVolumes;
import com.rallarel.client.fluidfs.dialogs.fluidfsdirectoryservice.FluidFsDirectoryServiceJoinDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsdirectoryservice.FluidFsDirectoryServiceModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork.FluidFsClientNetworkCreateModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork.FluidFsDefaultGatewayModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork.FluidFsRouteRuleCreateDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork.FluidFsRouteRuleModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscontroller.FluidFsControllerBlinkDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscontroller.FluidFsControllerRebootDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsdiagnostic.FluidFsGeneralDiagnosticDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsiscsiportal.FluidFsAddIscsiPortalDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsloadbalancing.FluidFsClusterMoveClientDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsloadbalancing.FluidFsClusterPinClientDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsiscsiportal.FluidFsModifyIscsiFabricsDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsiscsiportal.FluidFsRemoveIscsiPortalDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsmappings.FluidFsManualMappingCreateDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsmappings.FluidFsManualMappingDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsmappings.FluidFsManualMappingModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsFolderBrowseDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeCreateSmbShareDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeCreateSnapshotDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfssnapshot.FluidFsSnapshotDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfssnapshot.FluidFsSnapshotModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsquotarule.FluidFsDirectoryQuotaRuleDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsquotarule.FluidFsDirectoryQuotaRuleModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsremotecluster.FluidFsRemoteClusterModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsuser.FluidFsSelectUserDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsreplication.FluidFsReplicationEditDialog;
import com.rallarel.client.fluidfs.objects.cluster.FluidFsSoftwareUpdateUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsManualMappingUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsAdministratorUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsClientLoadBalancingUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsControllerStatusUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsDiagnosticsUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsFabricIscsiV4Ui;
import com.rallarel.client.fluidfs.objects.network.FluidFsClientNetworkUi;
import com.rallarel.client.fluidfs.objects.network.FluidFsStaticRouteUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsDirectoryQuotaRuleUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsRemoteClusterStatusUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsReplicationUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsSnapshotUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.standin.datacollector.StandInDataCollector;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlNumberField;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The FluidFS jobs as the client's services and calls run them against the stand-in: the cluster's settings
 * and NAS pool sizes, its Storage Centers and upgrades, a NAS volume's edit dialog and quotas, local groups,
 * users and their quota rules, the Active Directory domain, and the client connection searches.
 */
class FluidFsJobsTest {

	/**
	 * The FluidFS service the client builds for cluster "57100", set once in start and read by
	 * every test and helper; its UI objects (cluster node, volumes, controllers, appliances) are
	 * what menus and dialogs are opened on.
	 */
	private static FluidFsService fs;
	/**
	 * The API object of the same cluster, used to run method objects and to read state back after
	 * a dialog closes; every read passes ConnectionManager.getService().
	 */
	private static FluidFsCluster cluster;

	@BeforeAll
	static void start() throws Exception {
		StandInDataCollector dc = ClientTestSupport.startDataCollector();
		ClientTestSupport.startClient(dc.getPort(), "Admin", "Admin-StandIn-1");
		// The three conditions share one && chain, so getFluidFsService is never called while
		// FluidFsManager.get() still returns null.
		ClientTestSupport.waitFor("the FluidFS cluster", () -> Client.getPanel() != null && FluidFsManager.get() != null
				&& FluidFsManager.get().getFluidFsService("57100") != null);
		fs = FluidFsManager.get().getFluidFsService("57100");
		cluster = fs.getFluidFs().getApiObject();
	}

	/**
	 * Sets the NAS pool's used-space alert threshold from 80 to 85 through the Set Nas Pool Size
	 * dialog, then reads the pool configuration back.
	 */
	@Test
	void nasPoolAlertThresholdSetThroughItsDialog() throws Exception {
		CompletableFuture<Boolean> set = ClientTestSupport.pick(fs.getFluidFs(), "Set Nas Pool Size");
		JDialog dialog = ClientTestSupport.showing(com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsNasPoolModifyDialog.class);
		// The threshold field is recognised only by being editable and showing 80, so the pool
		// must start at 80; the wait lets the dialog fill its fields before the text is changed.
		ClientTestSupport.waitFor("the used space threshold", () -> ClientTestSupport.first(dialog, JTextComponent.class, f -> f.isEditable() && "80".equals(f.getText())) != null);
		// The field is looked up again inside invokeAndWait, so both the lookup and setText run on
		// the Swing event thread.
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(dialog, JTextComponent.class, f -> f.isEditable() && "80".equals(f.getText())).setText("85"));
		ClientTestSupport.press(dialog, "OK");
		// The future from pick is awaited for up to 30 seconds and must hold true.
		assertTrue(set.get(30, TimeUnit.SECONDS));
		assertEquals(85, cluster.getNasPoolConfiguration(ConnectionManager.getService()).getUsedSpaceAlertThresholdPercentage());
	}

	/**
	 * Enters 6 in the expand dialog's File System Size field and checks both the configured pool
	 * size and the pool's unused space.
	 */
	@Test
	void nasPoolExpandedThroughItsDialog() throws Exception {
		// Unused space is read before the expansion so the growth can be checked as a difference
		// rather than as a fixed total.
		long unused = cluster.getNasPoolStatus(ConnectionManager.getService()).getUnusedSpace().getBlockSize();
		CompletableFuture<Boolean> expanded = ClientTestSupport.pick(fs.getFluidFs(), "Expand Storage");
		JDialog dialog = ClientTestSupport.showing(com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsExpandStorageDialog.class);
		ClientTestSupport.fill(dialog, "File System Size", "6");
		ClientTestSupport.press(dialog, "OK");
		// the pool's new sizes are shown once it is formatted
		ClientTestSupport.press(ClientTestSupport.showing(com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsNasPoolUsageDialog.class), "OK");
		assertTrue(expanded.get(30, TimeUnit.SECONDS));
		// The 6 typed into the dialog must come back scaled by 1024*1024*1024*2, that is 6 *
		// 2,147,483,648 = 12,884,901,888.
		assertEquals(new StorageSize(6L * 1024 * 1024 * 1024 * 2), cluster.getGetConfiguredNasPoolSizeMethod(ConnectionManager.getService()).runMethod());
		// the terabyte added is unused space of the pool, as its Summary shows
		assertEquals(unused + 1024L * 1024 * 1024 * 2, cluster.getNasPoolStatus(ConnectionManager.getService()).getUnusedSpace().getBlockSize());
	}
	/**
	 * Adds Storage Center 64703 through the Add Storage Center wizard, then checks it moved from
	 * the available list to the assigned list and appears in the Summary tab.
	 */
	@Test
	void storageCenterAddedThroughTheWizard() throws Exception {
		CompletableFuture<Boolean> added = ClientTestSupport.pick(fs.getFluidFs(), "Add Storage Center");
		JDialog wizard = ClientTestSupport.showing(com.rallarel.client.fluidfs.dialogs.fluidfsappliance.FluidFsAddStorageCenterWizard.class);
		// The row showing 64703 is ticked and the wizard is advanced with Next > instead of OK.
		tickThenOk(wizard, "64703", "Next >");
		// the connectivity report lists its controllers' ports, which 64703 sees
		ClientTestSupport.waitFor("its controllers' ports", () -> ClientTestSupport.first(wizard, JTable.class, t -> t.isShowing() && t.getColumnCount() == 3 && t.getRowCount() == 2) != null);
		ClientTestSupport.press(wizard, "Next >");
		assertTrue(added.get(30, TimeUnit.SECONDS));
		// ids joins instance ids with single spaces in list order, so exactly 64702 then 64703
		// must be assigned, and 64705 must be the only Storage Center still available.
		assertEquals("64702 64703", ids(cluster.getAssignedStorageCenterList(ConnectionManager.getService())));
		assertEquals("64705", ids(cluster.getAvailableStorageCenterList(ConnectionManager.getService())));
		// the Summary's Storage Centers table lists the cluster's server on 64703 too
		showClusterTab("Summary");
		// The Summary tab's table is the one with two rows and a ScServerUi in its first cell; the
		// lookup runs on the event thread through onEdt and is repeated until it succeeds.
		ClientTestSupport.waitFor("its servers on 64702 and 64703", () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(Client.getFrame(), JTable.class,
				t -> t.getRowCount() == 2 && t.getValueAt(0, 0) instanceof com.rallarel.client.storagecenter.objects.server.ScServerUi) != null));
	}
	/**
	 * Runs Check For Upgrade from the cluster's menu to reach 1.1.0.0. It then validates and
	 * installs update package 57100.U3 through its own two dialogs and checks that the version
	 * reaches 1.2.0.0.
	 */
	@Test
	void upgradeCheckedDeliveredAndApplied() throws Exception {
		// FS-CL-19: Check For Upgrade's wizard delivers 1.1.0.0 and goes on to apply it, from where it does not go back to the delivery
		CompletableFuture<Boolean> upgraded = ClientTestSupport.pick(fs.getFluidFs(), ClientCatalog.getMessage("Upgrade_CheckForUpgrade"));
		// The wizard is found by its title, built from the catalog message with the cluster's
		// name, not by its class.
		JDialog wizard = ClientTestSupport.dialogTitled(ClientCatalog.getMessage("UpgradeFluidFsCluster", cluster.getName()));
		ClientTestSupport.press(wizard, "Next >");
		// The wait needs both the delivered-package label and an enabled Next > button before the
		// wizard is pressed on.
		ClientTestSupport.waitFor("the apply card", () -> ClientTestSupport.showsLabel("Package Has Been Devilered") && ClientTestSupport.onEdt(() -> ClientTestSupport.first(wizard, AbstractButton.class, b -> "Next >".equals(b.getText())).isEnabled()));
		// On the apply card Back must be disabled; the message names what it would lead back to.
		assertFalse(ClientTestSupport.onEdt(() -> ClientTestSupport.first(wizard, AbstractButton.class, b -> "< Back".equals(b.getText())).isEnabled()), "Back to the delivery");
		ClientTestSupport.press(wizard, "Next >");
		// This future's value is not asserted, and it gets a longer 60-second wait; the version
		// read next is what shows the upgrade was applied.
		upgraded.get(60, TimeUnit.SECONDS);
		assertEquals("1.1.0.0", FluidFsCluster.get(ConnectionManager.getService(), "57100").getVersion());
		// an update package listed under the Internal node is validated, then installed, through its menu's dialogs
		assertEquals("1.2.0.0", cluster.getCheckForUpgradeMethod(ConnectionManager.getService()).runMethod());
		// The UI wrapper is built from the update as the controllers' update lists give it, and
		// the same wrapper goes to both the validate dialog and the upgrade dialog.
		FluidFsSoftwareUpdateUi update = new FluidFsSoftwareUpdateUi(update("57100.U3"));
		CompletableFuture<Boolean> validated = ClientTestSupport.open(() -> FluidFsValidateDialog.validate(update));
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsValidateDialog.class), "OK");
		assertTrue(validated.get(30, TimeUnit.SECONDS));
		// The validation status is read from a fresh lookup of 57100.U3, not from the object
		// handed to the dialog.
		assertEquals("Valid", update("57100.U3").getAttributeValue(FluidFsSoftwareUpdate.gValidationStatus));
		CompletableFuture<Boolean> installed = ClientTestSupport.open(() -> FluidFsUpgradeDialog.upgrade(update));
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsUpgradeDialog.class), "OK");
		assertTrue(installed.get(30, TimeUnit.SECONDS));
		assertEquals("1.2.0.0", FluidFsCluster.get(ConnectionManager.getService(), "57100").getVersion());
		assertEquals(FluidFsSoftwareUpdateStatusEnum.Installed, update("57100.U3").getStatus());
		assertEquals("", cluster.getCheckForUpgradeMethod(ConnectionManager.getService()).runMethod());
	}

	/**
	 * Checks how NAS volume dialogs reach their context. The volume's secondary "Cluster" object
	 * must be the very cluster UI object, and capabilities looked up by the volume's instance id
	 * must carry the same instance id as the cluster's own capabilities.
	 */
	@Test
	void nasVolumeDialogsFindTheirClusterAndCapabilities() throws Exception {
		// Takes whichever volume the service lists first; several tests do the same and so work on
		// one shared volume.
		FluidFsNasVolumeUi volume = fs.getFluidFsNasVolumeList().iterator().next();
		// the edit-settings menu item hands the volume's secondary cluster to the dialog
		assertSame(fs.getFluidFs(), volume.getSecondaryUiObject("Cluster"));
		// the Quotas tab asks with the volume's instance id
		FluidFsCapabilities capabilities = FluidFsCapabilities.get(ConnectionManager.getService(), volume.getApiObject().getInstanceId());
		assertEquals(cluster.getCapabilities(ConnectionManager.getService()).getInstanceId(), capabilities.getInstanceId());
	}

	/**
	 * Creates local group "testers" and local user "tess" with that group as primary. It then
	 * finds the user through the first user domain's search and gives the user a quota rule on the
	 * first NAS volume.
	 */
	@Test
	void localGroupUserAndTheirQuotaRule() throws Exception {
		FluidFsCluster.FluidFsClusterCreateLocalGroupMethod groupMethod = cluster.getCreateLocalGroupMethod(ConnectionManager.getService(), "testers");
		groupMethod.runMethod();
		FluidFsLocalGroup group = find(cluster.getLocalGroupList(ConnectionManager.getService()), "testers");
		// A newly created local group is expected to have domain type value 0.
		assertEquals(0, group.getDomainType().getValue());
		FluidFsGroup account = group.getGroup(ConnectionManager.getService());
		assertNotNull(account.getGroupId());

		FluidFsCluster.FluidFsClusterCreateLocalUserMethod userMethod = cluster.getCreateLocalUserMethod(ConnectionManager.getService(), "tess");
		// The new group's id, read through its FluidFsGroup, links the user to the group, and the
		// user's primary group name must then read "testers".
		userMethod.setPrimaryGroup(account.getGroupId());
		userMethod.runMethod();
		FluidFsLocalUser user = null;
		// The loop keeps the last user named tess; if none matches, user stays null and the next
		// line ends the test with a NullPointerException.
		for (FluidFsLocalUser u : cluster.getLocalUserList(ConnectionManager.getService())) {
			user = "tess".equals(u.getUserName()) ? u : user;
		}
		assertEquals("testers", user.getPrimaryGroupName());

		FluidFsUserDomain domain = cluster.getUserDomainList(ConnectionManager.getService())[0];
		// The search for "tes" must return exactly one user, and that user's quota rule is created
		// next.
		FluidFsUser[] found = domain.getSearchUsersMethod(ConnectionManager.getService(), "tes").runMethod();
		assertEquals(1, found.length);
		FluidFsNasVolume volume = fs.getFluidFsNasVolumeList().iterator().next().getApiObject();
		FluidFsUser.FluidFsUserCreateUserQuotaRuleMethod rule = found[0].getCreateUserQuotaRuleMethod(ConnectionManager.getService(), volume);
		// Soft and hard limits are passed as raw StorageSize values, 2048 and 4096, and the hard
		// one must read back unchanged from the rule found by user name.
		rule.setSoftLimit(new StorageSize(2048));
		rule.setHardLimit(new StorageSize(4096));
		rule.runMethod();
		FluidFsUserQuotaRule made = null;
		for (FluidFsUserQuotaRule r : volume.getUserQuotaRuleList(ConnectionManager.getService())) {
			made = "tess".equals(r.getUserName()) ? r : made;
		}
		assertEquals(new StorageSize(4096), made.getHardQuota());
		// The rule's instance id must begin with the cluster id "57100" and a dot.
		assertTrue(made.getInstanceId().startsWith("57100."));
	}

	/**
	 * Joins Active Directory through the join dialog and sets a preferred domain controller
	 * through the modify dialog. It then leaves the domain by running the leave method directly.
	 */
	@Test
	void activeDirectoryJoinedAndLeft() throws Exception {
		// FS-AC-1: Join Domain asks for the password left empty, then joins with it
		CompletableFuture<Boolean> joined = ClientTestSupport.open(() -> FluidFsDirectoryServiceJoinDialog.joinFluidFsDirectoryService(cluster));
		JDialog join = ClientTestSupport.showing(FluidFsDirectoryServiceJoinDialog.class);
		ClientTestSupport.fill(join, "Domain", "corp.example.com");
		ClientTestSupport.fill(join, "Username", "joiner");
		// The first OK is pressed with no password, and the same dialog must then show the catalog
		// message that a Password must be provided.
		ClientTestSupport.press(join, "OK");
		ClientTestSupport.waitFor("the password asked for", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("NAS_MustBeProvided", "Password")));
		// The same dialog object is filled in and confirmed again, and the join future is awaited
		// only after this second OK.
		ClientTestSupport.fill(join, "Password", "JoinPass-1");
		ClientTestSupport.press(join, "OK");
		assertTrue(joined.get(30, TimeUnit.SECONDS));
		FluidFsActiveDirectory directory = cluster.getActiveDirectory(ConnectionManager.getService());
		assertEquals("corp.example.com", directory.getDomain());
		// After the join, the advanced status must read Optimal.
		assertEquals(FluidFsActiveDirectoryStatusEnum.Optimal, directory.getStatusAdvanced());
		// Modify Domain: the domain controllers to prefer
		CompletableFuture<Boolean> modified = ClientTestSupport.open(() -> FluidFsDirectoryServiceModifyDialog.modifyFluidFsDirectoryService(cluster));
		JDialog dialog = ClientTestSupport.showing(FluidFsDirectoryServiceModifyDialog.class);
		// The first editable text field is taken as the domain controller entry; the wait lets the
		// dialog build it before text is set.
		ClientTestSupport.waitFor("the domain controller field", () -> ClientTestSupport.first(dialog, JTextComponent.class, f -> f.isEditable()) != null);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(dialog, JTextComponent.class, f -> f.isEditable()).setText("dc1.corp.example.com"));
		// Add puts the typed name into the dialog before OK sends it, and the name must come back
		// as the first domain controller.
		ClientTestSupport.press(dialog, "Add");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(modified.get(30, TimeUnit.SECONDS));
		assertEquals("dc1.corp.example.com", cluster.getActiveDirectory(ConnectionManager.getService()).getDomainControllers()[0].getDomainController());
		// Leave runs on the directory object read before the modify, and a fresh read must then
		// report it as not configured.
		directory.getLeaveMethod(ConnectionManager.getService()).runMethod();
		assertFalse(cluster.getActiveDirectory(ConnectionManager.getService()).isConfigured());
	}

	/**
	 * Runs the client search and the open-file search with different filters, reusing each method
	 * object and changing only its filter before each run.
	 */
	@Test
	void clientConnectionSearches() throws Exception {
		FluidFsCluster.FluidFsClusterSearchClientLoadBalancingListMethod search = cluster.getSearchClientLoadBalancingListMethod(ConnectionManager.getService());
		search.setClientIpAddress("10.40.0.21");
		assertEquals(1, search.runMethod().length);
		search.setClientIpAddress("10.40.0.99");
		assertEquals(0, search.runMethod().length);
		FluidFsCluster.FluidFsClusterSearchOpenProtocolFileListMethod files = cluster.getSearchOpenProtocolFileListMethod(ConnectionManager.getService());
		files.setControllerId(2);
		// Controller 2 must have no open files and controller 1 exactly one.
		assertEquals(0, files.runMethod().length);
		files.setControllerId(1);
		assertEquals(1, files.runMethod().length);
	}

	/**
	 * Switches replication 57100.V1.R57600 to the Archive retention choice with 14 days through
	 * its edit dialog.
	 */
	@Test
	void replicationRetentionEditedToArchiveDays() throws Exception {
		FluidFsReplication replication = replication("57100.V1.R57600");
		java.util.concurrent.CompletableFuture<Boolean> done = ClientTestSupport.open(() -> FluidFsReplicationEditDialog.editFluidFsReplication(new FluidFsReplicationUi(replication)));
		JDialog dialog = ClientTestSupport.showing(FluidFsReplicationEditDialog.class);
		// The Archive radio button is matched by text containing "Archive", once the dialog has
		// built it.
		ClientTestSupport.waitFor("the Archive choice", () -> ClientTestSupport.first(dialog, JRadioButton.class, b -> b.getText().contains("Archive")) != null);
		JRadioButton archive = ClientTestSupport.first(dialog, JRadioButton.class, b -> b.getText().contains("Archive"));
		SwingUtilities.invokeAndWait(archive::doClick);
		// After Archive is clicked, the first editable CmlNumberField is taken as the days field.
		CmlNumberField days = ClientTestSupport.first(dialog, CmlNumberField.class, f -> f.isEditable());
		SwingUtilities.invokeAndWait(() -> days.setText("14"));
		ClientTestSupport.press(dialog, "OK");
		done.get(30, TimeUnit.SECONDS);
		// The replication is looked up again by id, so the 14 days come from a fresh read.
		assertEquals(14, replication("57100.V1.R57600").getSnapshotRetentionPeriodInDays());
	}

	@Test
	void iscsiFabricAddedFromTheStorageCenterTab() throws Exception {
		showClusterTab("Storage Center");
		// The fabric table is recognised by having exactly one row whose first cell reads "Fabric
		// 1".
		ClientTestSupport.waitFor("the fabrics", () -> ClientTestSupport.first(Client.getFrame(), JTable.class, t -> t.getRowCount() == 1 && "Fabric 1".equals(String.valueOf(t.getValueAt(0, 0)))) != null);
		// the fabrics table's menu, below its rows, adds a fabric on the SAN interface no fabric uses yet
		SwingUtilities.invokeAndWait(() -> {
			JTable fabrics = ClientTestSupport.first(Client.getFrame(), JTable.class, t -> t.getRowCount() == 1 && "Fabric 1".equals(String.valueOf(t.getValueAt(0, 0))));
			fabrics.clearSelection();
			// A right-button press with the popup-trigger flag set lands at x 5 and y one row
			// height plus 5, below the only row, and the selection is cleared first so no row is
			// the target.
			fabrics.dispatchEvent(new MouseEvent(fabrics, MouseEvent.MOUSE_PRESSED, 0, 0, 5, fabrics.getRowHeight() + 5, 1, true, MouseEvent.BUTTON3));
		});
		// Every showing window is searched for the "Add Iscsi Fabric" item, because the popup need
		// not sit in the main frame; the supplier returns null until the item appears.
		java.util.function.Supplier<javax.swing.JMenuItem> item = () -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				javax.swing.JMenuItem found = w.isShowing() ? ClientTestSupport.first(w, javax.swing.JMenuItem.class, m -> "Add Iscsi Fabric".equals(m.getText())) : null;
				if (found != null) {
					return found;
				}
			}
			return null;
		};
		ClientTestSupport.waitFor("the fabrics menu", () -> item.get() != null);
		// invokeLater rather than invokeAndWait, so the test thread is not held while the click is
		// handled and can go on to wait for the dialog.
		SwingUtilities.invokeLater(() -> item.get().doClick());
		JDialog dialog = ClientTestSupport.showing(com.rallarel.client.fluidfs.dialogs.fluidfsiscsiportal.FluidFsAddIscsiFabricsDialog.class);
		// The address table is the one with two rows, one per controller.
		ClientTestSupport.waitFor("the controllers", () -> ClientTestSupport.first(dialog, JTable.class, t -> t.getRowCount() == 2) != null);
		JTable addresses = ClientTestSupport.first(dialog, JTable.class, t -> t.getRowCount() == 2);
		for (int row = 0; row < 2; row++) {
			setControllerAddress(dialog, addresses, row, "10.20.1.5" + (row + 1));
		}
		ClientTestSupport.press(dialog, "OK");
		// The dialog closing is the only signal awaited here, because no future is kept for this
		// dialog.
		ClientTestSupport.waitFor("the fabric added", () -> !dialog.isShowing());
		FluidFsFabricIscsiV4 added = null;
		for (FluidFsFabricIscsiV4 fabric : cluster.getFabricIscsiV4List(ConnectionManager.getService())) {
			// The last fabric on interface SANb is kept, and its second controller address must be
			// 10.20.1.52.
			added = "SANb".equals(fabric.getInterface()) ? fabric : added;
		}
		assertEquals("10.20.1.52", added.getControllerIpAddresses()[1]);
	}

	/** Shows the cluster in the main window, at its tab of the title. */
	private static void showClusterTab(String title) throws Exception {
		// Selecting the cluster in the storage viewer builds its tabs; the wait that follows lets
		// the titled tab appear before it is selected.
		SwingUtilities.invokeAndWait(() -> Client.getPanel().getStorageViewer().setSelectedFluidFs(fs.getFluidFs()));
		ClientTestSupport.waitFor("the cluster's " + title + " tab", () -> ClientTestSupport.first(Client.getFrame(), javax.swing.JTabbedPane.class, t -> t.indexOfTab(title) >= 0) != null);
		SwingUtilities.invokeAndWait(() -> {
			// The tabbed pane is found again on the event thread: the first in the frame that has
			// a tab with this title.
			javax.swing.JTabbedPane tabs = ClientTestSupport.first(Client.getFrame(), javax.swing.JTabbedPane.class, t -> t.indexOfTab(title) >= 0);
			tabs.setSelectedIndex(tabs.indexOfTab(title));
		});
	}
	/**
	 * Reads local user alice's account, then creates, modifies and deletes an administrator named
	 * alice. It creates her again with Volume scope, gives her NAS Volume 1 through Manage NAS
	 * Volumes, and deletes her at the end.
	 */
	@Test
	void localUserAccountAndAdministratorCreatedEditedDeleted() throws Exception {
		// Edit Local User Settings reads the user's account by cluster and user name
		assertEquals("engineers", FluidFsUserAccountInfo.get(ConnectionManager.getService(), "57100.alice").getPrimaryGroup()[0].getGroupName());
		FluidFsCluster.FluidFsClusterCreateAdministratorMethod create = cluster.getCreateAdministratorMethod(ConnectionManager.getService(), "alice");
		create.runMethod();
		FluidFsAdministrator admin = administrator("alice");
		assertTrue(admin.getInstanceId().startsWith("57100."));
		FluidFsAdministrator.FluidFsAdministratorModifyMethod modify = admin.getModifyMethod(ConnectionManager.getService());
		// Only the email attribute is set on the modify method, through its attribute key.
		modify.setAttributeValue(FluidFsAdministrator.FluidFsAdministratorModifyMethod.gEmail, "alice@example.com");
		modify.runMethod();
		assertEquals("alice@example.com", administrator("alice").getEmail());
		admin.getDeleteMethod(ConnectionManager.getService()).runMethod();
		// administrator returns null once no administrator has that user name.
		assertEquals(null, administrator("alice"));
		// a volume administrator is given a NAS volume through Manage NAS Volumes
		create = cluster.getCreateAdministratorMethod(ConnectionManager.getService(), "alice");
		// The scope is set to Volume before the create runs.
		create.setAttributeValue(FluidFsAdministrator.gScope, FluidFsAdminScopeLevelEnum.Volume);
		create.runMethod();
		CompletableFuture<Boolean> managed = ClientTestSupport.open(() -> FluidFsAdministratorManageVolumes.manageVolumes(new FluidFsAdministratorUi(administrator("alice"))));
		JDialog dialog = ClientTestSupport.showing(FluidFsAdministratorManageVolumes.class);
		ClientTestSupport.waitFor("the volumes tree", () -> ClientTestSupport.first(dialog, JTable.class, t -> t.getRowCount() > 0) != null);
		JTable tree = ClientTestSupport.first(dialog, JTable.class, t -> t.getRowCount() > 0);
		SwingUtilities.invokeAndWait(() -> {
			java.awt.Rectangle cell = tree.getCellRect(0, 0, true);
			// A single click at 5,5 inside the first cell; the wait after it expects the tree
			// table to grow past one row.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
		});
		ClientTestSupport.waitFor("NAS Volume 1 in the tree", () -> tree.getRowCount() > 1);
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < tree.getRowCount(); row++) {
				// Every row whose text contains "NAS Volume 1" is selected in turn, so the last
				// such row stays selected.
				if (String.valueOf(tree.getValueAt(row, 0)).contains("NAS Volume 1")) {
					tree.setRowSelectionInterval(row, row);
				}
			}
		});
		ClientTestSupport.press(dialog, "Add Volumes");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(managed.get(30, TimeUnit.SECONDS));
		for (FluidFsNasVolume volume : cluster.getNasVolumeList(ConnectionManager.getService())) {
			// Alice must be a volume's administrator exactly when its id is 57100.V1; comparing
			// the two booleans fails both when another volume has her and when V1 does not.
			assertEquals("57100.V1".equals(volume.getInstanceId()), "alice".equals(volume.getAdministrator()));
		}
		// Alice is deleted so that no administrator of that name is left for tests that run later.
		administrator("alice").getDeleteMethod(ConnectionManager.getService()).runMethod();
	}

	/**
	 * Adds "FluidFS New" as a remote cluster and replicates Home Directories to a remote volume
	 * made inside the replication wizard. It then detaches the replication, edits the partner's
	 * address and deletes the partner.
	 */
	@Test
	void replicationToANewRemoteVolumeOfAPartnerAddedDetachedAndPartnerDeleted() throws Exception {
		// Add Remote Cluster: FluidFS New becomes the partner, at its client network's address
		CompletableFuture<Boolean> partnered = ClientTestSupport.pick(new com.rallarel.client.fluidfs.objects.storagenodes.FluidFsRemoteClustersNodeUi(fs.getFluidFs()), "Add Remote Cluster");
		JDialog add = ClientTestSupport.showing(com.rallarel.client.fluidfs.dialogs.fluidfsremotecluster.FluidFsRemoteClusterAddDialog.class);
		selectRow(add, "FluidFS New");
		ClientTestSupport.press(add, "Next >");
		ClientTestSupport.waitFor("the partner's address", () -> ClientTestSupport.first(add, javax.swing.JComboBox.class, c -> "10.43.0.10".equals(String.valueOf(c.getSelectedItem()))) != null);
		ClientTestSupport.press(add, "OK");
		assertTrue(partnered.get(30, TimeUnit.SECONDS));
		// Cluster 57200 is read once the partner has been added, and its NAS volume list is used
		// below.
		FluidFsCluster remote = FluidFsCluster.get(ConnectionManager.getService(), "57200");
		// Create Replication of Home Directories to a remote volume made there (Create Remote Volume)
		FluidFsNasVolumeUi homeUi = null;
		for (FluidFsNasVolumeUi v : fs.getFluidFsNasVolumeList()) {
			// The last volume named Home Directories is kept; homeUi stays null if there is none.
			homeUi = "Home Directories".equals(v.getApiObject().getName()) ? v : homeUi;
		}
		CompletableFuture<Boolean> replicated = ClientTestSupport.pick(homeUi, "Create Replication");
		JDialog create = ClientTestSupport.showing(com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeAttachReplicationDialog.class);
		// The partner combo is recognised once it has more than one item, and the item containing
		// "FluidFS New" is selected in it.
		ClientTestSupport.waitFor("the partner offered", () -> ClientTestSupport.first(create, javax.swing.JComboBox.class, c -> c.getItemCount() > 1) != null);
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.JComboBox<?> partners = ClientTestSupport.first(create, javax.swing.JComboBox.class, c -> c.getItemCount() > 1);
			for (int i = 0; i < partners.getItemCount(); i++) {
				if (String.valueOf(partners.getItemAt(i)).contains("FluidFS New")) {
					partners.setSelectedIndex(i);
				}
			}
		});
		ClientTestSupport.press(create, "Next >");
		// Create Remote Volume opens the volume dialog, which gets Size 1. After its OK, the new
		// volume is chosen by its name: partner name, underscore, volume name.
		ClientTestSupport.pressOpening(create, "Create Remote Volume");
		JDialog volume = ClientTestSupport.showing(com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsClusterCreateNasVolumeDialog.class);
		ClientTestSupport.fill(volume, "Size", "1");
		ClientTestSupport.press(volume, "OK");
		selectRow(create, "FluidFS New_Home Directories");
		ClientTestSupport.press(create, "OK");
		assertTrue(replicated.get(30, TimeUnit.SECONDS));
		FluidFsNasVolume target = null;
		for (FluidFsNasVolume v : remote.getNasVolumeList(ConnectionManager.getService())) {
			target = "FluidFS New_Home Directories".equals(v.getName()) ? v : target;
		}
		FluidFsNasVolume home = homeUi.getApiObject();
		FluidFsReplication[] replications = home.getReplicationList(ConnectionManager.getService());
		assertEquals(1, replications.length);
		// The replication's remote volume id must match the id of the volume created on 57200.
		assertEquals(target.getNasVolumeId(), replications[0].getRemoteVolumeId());
		// its panel tells its error (none), and the volume is a replication's source now (Create Replication refuses it)
		assertEquals(com.rallarel.api.enums.FluidFsReplicationErrorEnum.None, replications[0].getError());
		// replicationStatus reads the volume's entry in the cluster's status list: Source while
		// the replication exists, StandAlone after the detach with no replication left.
		assertEquals(com.rallarel.api.enums.FluidFsVolumeReplicationStatusEnum.Source, replicationStatus(home));
		replications[0].getDetachMethod(ConnectionManager.getService()).runMethod();
		assertEquals(0, home.getReplicationList(ConnectionManager.getService()).length);
		assertEquals(com.rallarel.api.enums.FluidFsVolumeReplicationStatusEnum.StandAlone, replicationStatus(home));
		// Edit Settings of the remote cluster: replication goes through another address of the partner's client network
		fs.flushRemoteClusterHash();
		FluidFsRemoteClusterStatusUi partnerUi = null;
		for (FluidFsRemoteClusterStatusUi listed : fs.getRemoteClusterList()) {
			// The last listed remote cluster with id 57200 is kept, and it is copied to a final
			// local for the lambda.
			partnerUi = "57200".equals(listed.getApiObject().getRemoteClusterId()) ? listed : partnerUi;
		}
		final FluidFsRemoteClusterStatusUi partnerNode = partnerUi;
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> FluidFsRemoteClusterModifyDialog.modifyFluidFsRemoteCluster(partnerNode));
		JDialog dialog = ClientTestSupport.showing(FluidFsRemoteClusterModifyDialog.class);
		// The last CmlComboBox in the dialog's component order is taken as the remote address
		// field; reduce keeps only the last element.
		CmlComboBox remoteIp = (CmlComboBox) ClientTestSupport.components(dialog, new java.util.ArrayList<java.awt.Component>()).stream()
				.filter(c -> c instanceof CmlComboBox).reduce((first, last) -> last).get();
		SwingUtilities.invokeAndWait(() -> remoteIp.setSelectedItem("10.43.0.20"));
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(30, TimeUnit.SECONDS));
		for (FluidFsRemoteClusterStatus listed : cluster.getRemoteClusterStatusList(ConnectionManager.getService())) {
			assertEquals("57200".equals(listed.getRemoteClusterId()), "10.43.0.20".equals(listed.getRemoteClusterIpAddress()));
		}
		for (FluidFsRemoteCluster partner : cluster.getRemoteClusterList(ConnectionManager.getService())) {
			if ("57200".equals(partner.getRemoteClusterId())) {
				// Deleting the partner must leave no status entry with id 57200, as the loop below
				// checks.
				partner.getDeleteMethod(ConnectionManager.getService()).runMethod();
			}
		}
		for (FluidFsRemoteClusterStatus listed : cluster.getRemoteClusterStatusList(ConnectionManager.getService())) {
			assertFalse("57200".equals(listed.getRemoteClusterId()));
		}
	}

	/** Edit Settings of a remote cluster offers the addresses of the client network chosen on its side and sends the one picked. */
	@Test
	void remoteClusterAddressPickedFromAnotherOfItsClientNetworks() throws Exception {
		FluidFsClientNetwork.FluidFsClientNetworkCreateMethod network = FluidFsClientNetwork.getCreateMethod(ConnectionManager.getService(), "57600", "Client Network 2");
		network.setNetworkId("10.35.0.0");
		network.setPrefix(24);
		network.setVirtualIpAddresses(new String[] { "10.35.0.10" });
		network.runMethod();
		fs.flushRemoteClusterHash();
		FluidFsRemoteClusterStatusUi drUi = null;
		for (FluidFsRemoteClusterStatusUi listed : fs.getRemoteClusterList()) {
			drUi = "57600".equals(listed.getApiObject().getRemoteClusterId()) ? listed : drUi;
		}
		final FluidFsRemoteClusterStatusUi dr = drUi;
		CompletableFuture<Boolean> edited = ClientTestSupport.open(() -> FluidFsRemoteClusterModifyDialog.modifyFluidFsRemoteCluster(dr));
		JDialog dialog = ClientTestSupport.loaded(ClientTestSupport.showing(FluidFsRemoteClusterModifyDialog.class));
		// local network, local address, remote network, remote address
		List<CmlComboBox> combos = ClientTestSupport.onEdt(() -> ClientTestSupport.components(dialog, new java.util.ArrayList<java.awt.Component>()).stream()
				.filter(c -> c instanceof CmlComboBox).map(c -> (CmlComboBox) c).collect(java.util.stream.Collectors.toList()));
		// Index 1 of the third combo is chosen; by the order in the comment above that is the
		// remote network, and the fourth combo must then select 10.35.0.10.
		SwingUtilities.invokeAndWait(() -> combos.get(2).setSelectedIndex(1));
		ClientTestSupport.waitFor("the network's address offered", () -> "10.35.0.10".equals(String.valueOf(combos.get(3).getSelectedItem())));
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(30, TimeUnit.SECONDS));
		for (FluidFsRemoteClusterStatus listed : cluster.getRemoteClusterStatusList(ConnectionManager.getService())) {
			assertEquals("57600".equals(listed.getRemoteClusterId()), "10.35.0.10".equals(listed.getRemoteClusterIpAddress()));
		}
		for (FluidFsRemoteCluster partner : cluster.getRemoteClusterList(ConnectionManager.getService())) {
			if ("57600".equals(partner.getRemoteClusterId())) {
				FluidFsRemoteCluster.FluidFsRemoteClusterModifyMethod back = partner.getModifyMethod(ConnectionManager.getService());
				back.setClusterIpAddress("10.31.0.10");
				back.runMethod();
			}
		}
		for (FluidFsClientNetwork added : FluidFsCluster.get(ConnectionManager.getService(), "57600").getClientNetworkList(ConnectionManager.getService())) {
			if ("Client Network 2".equals(added.getName())) {
				added.getDeleteMethod(ConnectionManager.getService()).runMethod();
			}
		}
	}

	/**
	 * Detaches controller 57100.C2 and attaches it again from its menu, checking its state after
	 * each step.
	 */
	@Test
	void controllerDetachedAndAttachedAgainThroughItsMenu() throws Exception {
		FluidFsControllerStatusUi controller = null;
		for (FluidFsControllerStatusUi c : fs.getFluidFsControllerList()) {
			controller = "57100.C2".equals(c.getApiObject().getInstanceId()) ? c : controller;
		}
		// The same steps run twice: the menu item name is built from the action, and the
		// FluidFsControllerAttachDialog class is confirmed both times.
		for (String action : new String[] { "Detach", "Attach" }) {
			CompletableFuture<Boolean> done = ClientTestSupport.pick(controller, "Fluid Fs Controller " + action);
			ClientTestSupport.press(ClientTestSupport.showing(com.rallarel.client.fluidfs.dialogs.fluidfscontroller.FluidFsControllerAttachDialog.class), "OK");
			assertTrue(done.get(30, TimeUnit.SECONDS));
			// The state is read at index 1 of the controller list, so C2 must be the second
			// controller listed: Detached after Detach, Up after Attach.
			assertEquals(action.equals("Detach") ? FluidFsControllerStateEnum.Detached : FluidFsControllerStateEnum.Up,
					cluster.getControllerList(ConnectionManager.getService())[1].getControllerStatus(ConnectionManager.getService()).getState());
		}
	}
	/**
	 * Creates /reports and then /reports/2026 in the first NAS volume and checks the browse lists.
	 * It then picks /reports/2026 through the folder browse dialog.
	 */
	@Test
	void folderCreatedInANasVolumeIsBrowsed() throws Exception {
		FluidFsNasVolume volume = fs.getFluidFsNasVolumeList().iterator().next().getApiObject();
		FluidFsNasVolume.FluidFsNasVolumeFolderCreateMethod create = volume.getFolderCreateMethod(ConnectionManager.getService());
		create.setAttributeValue(FluidFsNasVolume.FluidFsNasVolumeFolderCreateMethod.gParentFolder, "/");
		create.setAttributeValue(FluidFsNasVolume.FluidFsNasVolumeFolderCreateMethod.gFolderName, "reports");
		create.runMethod();
		// The volume's top-level browse list must hold exactly one entry, /reports.
		FluidFsFolderBrowse[] top = volume.getFolderBrowseList(ConnectionManager.getService());
		assertEquals(1, top.length);
		assertEquals("/reports", top[0].getPath());
		create = volume.getFolderCreateMethod(ConnectionManager.getService());
		create.setAttributeValue(FluidFsNasVolume.FluidFsNasVolumeFolderCreateMethod.gParentFolder, "/reports");
		create.setAttributeValue(FluidFsNasVolume.FluidFsNasVolumeFolderCreateMethod.gFolderName, "2026");
		create.runMethod();
		// The children are read from the top-level object fetched before 2026 was created, and the
		// top level must still hold one entry.
		assertEquals("/reports/2026", top[0].getChildFolderList(ConnectionManager.getService())[0].getPath());
		assertEquals(1, volume.getFolderBrowseList(ConnectionManager.getService()).length);
		// Select Folder: a double-click opens the folder (its name joins the header), the folder picked there is carried back
		CompletableFuture<String> picked = ClientTestSupport.open(() -> FluidFsFolderBrowseDialog.browseForFolder(fs.getFluidFsNasVolumeList().iterator().next(), "/", null));
		JDialog dialog = ClientTestSupport.showing(FluidFsFolderBrowseDialog.class);
		JTable table = ClientTestSupport.first(dialog, JTable.class, t -> t.isShowing());
		ClientTestSupport.waitFor("the folder reports", () -> table.getRowCount() == 1 && "reports".equals(String.valueOf(table.getValueAt(0, 0))));
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(0, 0);
			java.awt.Rectangle cell = table.getCellRect(0, 0, true);
			// A click event with click count 2 on the selected row opens the folder; the wait then
			// expects 2026 as its only row and a label showing "reports".
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1));
		});
		ClientTestSupport.waitFor("the folder 2026 under reports", () -> table.getRowCount() == 1 && "2026".equals(String.valueOf(table.getValueAt(0, 0)))
				&& ClientTestSupport.showsLabel("reports"));
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		ClientTestSupport.press(dialog, "OK");
		// The path returned must join the folder that was opened with the row picked inside it.
		assertEquals("/reports/2026", picked.get(30, TimeUnit.SECONDS));
	}

	/**
	 * Edits the soft quota of the first directory quota rule to 850 and then deletes the rule,
	 * both from its menu.
	 */
	@Test
	void directoryQuotaRuleEditedAndDeletedFromItsMenu() throws Exception {
		FluidFsNasVolume volume = fs.getFluidFsNasVolumeList().iterator().next().getApiObject();
		FluidFsDirectoryQuotaRuleUi rule = new FluidFsDirectoryQuotaRuleUi(volume.getDirectoryQuotaRuleList(ConnectionManager.getService())[0]);
		CompletableFuture<Boolean> edited = ClientTestSupport.pick(rule, "Edit Settings");
		JDialog dialog = ClientTestSupport.showing(FluidFsDirectoryQuotaRuleModifyDialog.class);
		// The soft quota field is taken as the first editable, showing text field in the dialog.
		JTextComponent soft = ClientTestSupport.first(dialog, JTextComponent.class, f -> f.isEditable() && f.isShowing());
		SwingUtilities.invokeAndWait(() -> soft.setText("850"));
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(30, TimeUnit.SECONDS));
		// The 850 entered must come back as 850 * 1024 * 1024 * 2 = 1,782,579,200.
		assertEquals(new StorageSize(850L * 1024 * 1024 * 2), volume.getDirectoryQuotaRuleList(ConnectionManager.getService())[0].getSoftQuota());
		// Delete is picked on the same UI wrapper, which holds the rule as it was first read.
		CompletableFuture<Boolean> deleted = ClientTestSupport.pick(rule, "Delete");
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsDirectoryQuotaRuleDeleteDialog.class), "OK");
		assertTrue(deleted.get(30, TimeUnit.SECONDS));
		for (com.rallarel.api.objects.fluidfs.FluidFsDirectoryQuotaRule left : volume.getDirectoryQuotaRuleList(ConnectionManager.getService())) {
			// None of the rules left may carry the deleted rule's instance id.
			assertFalse(left.getInstanceId().equals(rule.getApiObject().getInstanceId()));
		}
	}

	/**
	 * Creates a manual mapping from Windows user bob to Unix user alice in the Windows To Unix
	 * direction. It then makes the mapping bidirectional and deletes it.
	 */
	@Test
	void manualMappingRuleCreatedEditedAndDeleted() throws Exception {
		CompletableFuture<Boolean> created = ClientTestSupport.open(() -> FluidFsManualMappingCreateDialog.createFluidFsManualMapping("57100"));
		JDialog dialog = ClientTestSupport.showing(FluidFsManualMappingCreateDialog.class);
		// The first Select User link takes the first user found for "bo" and the second the first
		// user found for "al"; the checks below expect bob and alice.
		selectUser(dialog, 0, "bo");
		selectUser(dialog, 1, "al");
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(dialog, JRadioButton.class, b -> b.getText().contains("Windows To Unix")).doClick());
		ClientTestSupport.press(dialog, "OK");
		assertTrue(created.get(30, TimeUnit.SECONDS));
		FluidFsManualMapping made = mapping("bob");
		assertEquals("alice", made.getUnixUserName());
		// The mapping must carry CORP as its Windows domain.
		assertEquals("CORP", made.getAttributeValue(FluidFsManualMapping.gWindowsDomain));
		// With Windows To Unix chosen, the Unix to Windows direction must be off.
		assertFalse(made.isEnableUnixToWindowsMapping());
		CompletableFuture<Boolean> edited = ClientTestSupport.pick(new FluidFsManualMappingUi(made), "Edit Settings");
		JDialog edit = ClientTestSupport.showing(FluidFsManualMappingModifyDialog.class);
		ClientTestSupport.waitFor("the mapping choices", () -> ClientTestSupport.first(edit, JRadioButton.class, b -> b.getText().contains("Bidirectional")) != null);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(edit, JRadioButton.class, b -> b.getText().contains("Bidirectional")).doClick());
		ClientTestSupport.press(edit, "OK");
		assertTrue(edited.get(30, TimeUnit.SECONDS));
		// Each mapping("bob") call reads the cluster's mapping list afresh.
		assertTrue(mapping("bob").isEnableUnixToWindowsMapping() && mapping("bob").isEnableWindowsToUnixMapping());
		// Delete is picked on a wrapper of the mapping as it was created, before the edit.
		CompletableFuture<Boolean> deleted = ClientTestSupport.pick(new FluidFsManualMappingUi(made), "Delete");
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsManualMappingDeleteDialog.class), "OK");
		assertTrue(deleted.get(30, TimeUnit.SECONDS));
		assertEquals(null, mapping("bob"));
	}

	@Test
	void staticRoutesCreatedEditedDeletedAndDefaultGatewaySet() throws Exception {
		for (String subnet : new String[] { "10.50.0.0", "10.60.0.0" }) {
			CompletableFuture<Boolean> created = ClientTestSupport.open(() -> FluidFsRouteRuleCreateDialog.createFluidFsRouteRule(fs.getFluidFs()));
			JDialog dialog = ClientTestSupport.showing(FluidFsRouteRuleCreateDialog.class);
			ClientTestSupport.fill(dialog, "Destination", subnet);
			ClientTestSupport.fill(dialog, "Netmask", "255.255.0.0");
			ClientTestSupport.fill(dialog, "Gateway", "10.40.0.254");
			ClientTestSupport.press(dialog, "OK");
			assertTrue(created.get(30, TimeUnit.SECONDS));
		}
		// the second route is one more: the first stays
		assertNotNull(route("10.60.0.0"));
		FluidFsRouteRule route = route("10.50.0.0");
		assertEquals("255.255.0.0", route.getTargetSubnetIpNetmask());
		assertEquals(16, route.getTargetNetworkPrefix());
		editThroughMenu(new FluidFsStaticRouteUi(route), FluidFsRouteRuleModifyDialog.class, "Gateway", "10.40.0.253");
		assertEquals("10.40.0.253", route("10.50.0.0").getGatewayIpAddress());
		// Delete is picked on a wrapper of the route as first read; the edit before it changed
		// only the gateway.
		deleteThroughMenu(new FluidFsStaticRouteUi(route));
		assertEquals(null, route("10.50.0.0"));
		// Configure Default Gateway asks for the IPv4 gateway the client networks' addresses need, and makes the route Default
		FluidFsClientNetwork[] networks = cluster.getClientNetworkList(ConnectionManager.getService());
		CompletableFuture<Boolean> gateway = ClientTestSupport.open(() -> FluidFsDefaultGatewayModifyDialog.modifyDefaultGateways(fs.getFluidFs(), networks, new java.util.ArrayList<FluidFsRouteRule>()));
		JDialog gatewayDialog = ClientTestSupport.showing(FluidFsDefaultGatewayModifyDialog.class);
		ClientTestSupport.fill(gatewayDialog, "Default Gateway", "10.40.0.1");
		ClientTestSupport.press(gatewayDialog, "OK");
		assertTrue(gateway.get(30, TimeUnit.SECONDS));
		assertEquals("10.40.0.1", route("Default").getGatewayIpAddress());
	}

	@Test
	void clientNetworkCreatedEditedAndDeleted() throws Exception {
		CompletableFuture<Boolean> created = ClientTestSupport.open(() -> FluidFsClientNetworkCreateModifyDialog.createFluidFsClientNetwork(cluster, false));
		JDialog dialog = ClientTestSupport.showing(FluidFsClientNetworkCreateModifyDialog.class);
		for (String vip : new String[] { "10.41.0.10", "10.41.0.20" }) {
			// Each address opens an Add Client Ip dialog, and the wait for it to close comes
			// before the next Add is pressed.
			ClientTestSupport.pressOpening(dialog, "Add");
			JDialog add = ClientTestSupport.dialogTitled("Add Client Ip");
			ClientTestSupport.fill(add, "IpAddress", vip);
			ClientTestSupport.press(add, "OK");
			ClientTestSupport.waitFor("the address added", () -> !add.isShowing());
		}
		// The controller table is the one with two rows whose first cell text begins with
		// Controller.
		JTable controllers = ClientTestSupport.first(dialog, JTable.class, t -> t.getRowCount() == 2 && String.valueOf(t.getValueAt(0, 0)).startsWith("Controller"));
		for (int row = 0; row < 2; row++) {
			setControllerAddress(dialog, controllers, row, "10.41.0.1" + (row + 1));
		}
		ClientTestSupport.press(dialog, "OK");
		assertTrue(created.get(30, TimeUnit.SECONDS));
		FluidFsClientNetwork made = clientNetwork("10.41.0.10");
		assertEquals("10.41.0.12", made.getControllerIpAddresses()[1]);
		// its id is the network its addresses lie in
		assertEquals("10.41.0.0/24", FluidFsClientNetworkUi.getIpV6Columns(true).stream().filter(c -> c.getAttribute() == FluidFsClientNetwork.gNetworkId)
				.findFirst().get().getStringValue(new FluidFsClientNetworkUi(made)));
		editThroughMenu(new FluidFsClientNetworkUi(made), FluidFsClientNetworkCreateModifyDialog.class, "Comment", "Lab clients");
		assertEquals("Lab clients", clientNetwork("10.41.0.10").getComment());
		deleteThroughMenu(new FluidFsClientNetworkUi(made));
		// clientNetwork returns null once no network lists 10.41.0.10.
		assertEquals(null, clientNetwork("10.41.0.10"));
	}

	/**
	 * Adds port p107 of the first assigned Storage Center as an iSCSI target and removes it again.
	 * It then sets the first fabric's VLAN tag to 12.
	 */
	@Test
	void storageCenterTargetAddedAndRemovedAndFabricEdited() throws Exception {
		StorageCenter sc = cluster.getAssignedStorageCenterList(ConnectionManager.getService())[0];
		// targets(sc) is computed when the dialog opens, so the dialog gets the target ports as
		// they are at that moment.
		CompletableFuture<FluidFsNasVolumeUi> added = ClientTestSupport.open(() -> FluidFsAddIscsiPortalDialog.addIscsiPortal(fs.getFluidFs(), targets(sc), sc));
		tickThenOk(ClientTestSupport.showing(FluidFsAddIscsiPortalDialog.class), "p107");
		// The future's value is not used; the targets read afterwards show the change.
		added.get(30, TimeUnit.SECONDS);
		// Target ids are joined by spaces in port-list order: 64702.103 and 64702.107 after
		// adding, and 64702.103 alone after removing.
		assertEquals("64702.103 64702.107", targets(sc).stream().map(ScControllerPort::getInstanceId).collect(java.util.stream.Collectors.joining(" ")));
		CompletableFuture<FluidFsNasVolumeUi> removed = ClientTestSupport.open(() -> FluidFsRemoveIscsiPortalDialog.removeIscsiPortal(fs.getFluidFs(), targets(sc)));
		tickThenOk(ClientTestSupport.showing(FluidFsRemoveIscsiPortalDialog.class), "p107");
		removed.get(30, TimeUnit.SECONDS);
		assertEquals("64702.103", targets(sc).stream().map(ScControllerPort::getInstanceId).collect(java.util.stream.Collectors.joining(" ")));
		// Edit Settings of the fabric: its VLAN tag
		editThroughMenu(new FluidFsFabricIscsiV4Ui(cluster.getFabricIscsiV4List(ConnectionManager.getService())[0]), FluidFsModifyIscsiFabricsDialog.class, "Vlan Tag", "12");
		assertEquals(12, cluster.getFabricIscsiV4List(ConnectionManager.getService())[0].getVlanTag());
	}

	/** The Storage Center's ports that the cluster's iSCSI portals name (the targets the Storage Center tab lists). */
	private static List<ScControllerPort> targets(StorageCenter sc) throws Exception {
		List<ScControllerPort> targets = new java.util.ArrayList<ScControllerPort>();
		// Each port is checked against every portal description, so a port is added once per
		// portal that names it, in the Storage Center's port order.
		for (ScControllerPort port : sc.getControllerPortList(ConnectionManager.getService())) {
			for (com.rallarel.api.methodobjects.FluidFsIscsiPortals portal : cluster.getStorageIscsiPortal(ConnectionManager.getService()).getIscsiPortals()) {
				if (port.getInstanceId().equals(portal.getDescription())) {
					targets.add(port);
				}
			}
		}
		return targets;
	}

	/** Ticks the check box of the dialog's row that shows the text, then presses OK. */
	private static void tickThenOk(JDialog dialog, String text) throws Exception {
		// Delegates with OK as the button to press.
		tickThenOk(dialog, text, "OK");
	}

	/** Ticks the check box of the dialog's row that shows the text, then presses the button. */
	private static void tickThenOk(JDialog dialog, String text, String button) throws Exception {
		// Waits for any table with rows, then ticks every row whose column 1 text contains the
		// text by setting column 0 to TRUE, so more than one row can end up ticked.
		ClientTestSupport.waitFor("the row " + text, () -> ClientTestSupport.first(dialog, JTable.class, t -> t.getRowCount() > 0) != null);
		JTable table = ClientTestSupport.first(dialog, JTable.class, t -> t.getRowCount() > 0);
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				if (String.valueOf(table.getValueAt(row, 1)).contains(text)) {
					table.setValueAt(Boolean.TRUE, row, 0);
				}
			}
		});
		ClientTestSupport.press(dialog, button);
	}

	@Test
	void clientMovedAndPinnedControllerBlinkedAndRebootedDiagnosticRun() throws Exception {
		FluidFsCluster.FluidFsClusterSearchClientLoadBalancingListMethod search = cluster.getSearchClientLoadBalancingListMethod(ConnectionManager.getService());
		search.setClientIpAddress("10.40.0.21");
		FluidFsClientLoadBalancingUi client = new FluidFsClientLoadBalancingUi(search.runMethod()[0]);
		CompletableFuture<Boolean> moved = ClientTestSupport.open(() -> FluidFsClusterMoveClientDialog.moveClient(fs.getFluidFs(), client));
		JDialog move = ClientTestSupport.showing(FluidFsClusterMoveClientDialog.class);
		ClientTestSupport.waitFor("the controllers to move to", () -> ClientTestSupport.first(move, javax.swing.JComboBox.class, c -> c.getItemCount() > 1) != null);
		javax.swing.JComboBox<?> to = ClientTestSupport.first(move, javax.swing.JComboBox.class, c -> c.getItemCount() > 1);
		// Index 1 of the controller combo is chosen, and the client must then be on controller 2.
		SwingUtilities.invokeAndWait(() -> to.setSelectedIndex(1));
		ClientTestSupport.press(move, "OK");
		assertTrue(moved.get(30, TimeUnit.SECONDS));
		// The search method object is run again each time the client's current state is needed.
		assertEquals(2, search.runMethod()[0].getCurrentControllerId());
		CompletableFuture<Boolean> pinned = ClientTestSupport.open(() -> FluidFsClusterPinClientDialog.pinClient(fs.getFluidFs(), new FluidFsClientLoadBalancingUi(search.runMethod()[0])));
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsClusterPinClientDialog.class), "OK");
		assertTrue(pinned.get(30, TimeUnit.SECONDS));
		// The pinned controller id, read as a numeric attribute, must equal the current controller
		// id.
		assertEquals(search.runMethod()[0].getCurrentControllerId(), search.runMethod()[0].getAttributeValue(FluidFsClientLoadBalancing.gPinnedControllerId).longValue());
		FluidFsControllerStatusUi controller = fs.getFluidFsControllerList().iterator().next();
		CompletableFuture<Boolean> blinked = ClientTestSupport.open(() -> FluidFsControllerBlinkDialog.blinkFluidFsController(controller));
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsControllerBlinkDialog.class), "OK");
		assertTrue(blinked.get(30, TimeUnit.SECONDS));
		CompletableFuture<Boolean> rebooted = ClientTestSupport.open(() -> FluidFsControllerRebootDialog.rebootFluidFsController(controller));
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsControllerRebootDialog.class), "OK");
		assertTrue(rebooted.get(30, TimeUnit.SECONDS));
		// Run Diagnostic, kept on the controllers' local disk: the general system diagnostic shows its last run
		FluidFsDiagnostic general = null;
		for (FluidFsDiagnostic d : cluster.getDiagnosticList(ConnectionManager.getService())) {
			// The diagnostic whose name enum reads General is kept; if several match, the last one
			// wins.
			general = "General".equals(d.getDiagnosticName().name()) ? d : general;
		}
		FluidFsDiagnosticsUi diagnostic = new FluidFsDiagnosticsUi(general);
		CompletableFuture<Boolean> ran = ClientTestSupport.open(() -> FluidFsGeneralDiagnosticDialog.runGeneralDiagnostic(diagnostic));
		JDialog run = ClientTestSupport.showing(FluidFsGeneralDiagnosticDialog.class);
		ClientTestSupport.press(run, "Local Disk");
		ClientTestSupport.press(run, "OK");
		assertTrue(ran.get(30, TimeUnit.SECONDS));
		for (FluidFsDiagnostic d : cluster.getDiagnosticList(ConnectionManager.getService())) {
			// Only the General diagnostic may show Completed; every other diagnostic must not.
			assertEquals(d.getInstanceId().equals(general.getInstanceId()), "Completed".equals(d.getAttributeValue(FluidFsDiagnostic.gStatus)));
		}
	}

	/**
	 * Adds the discovered appliance T2U3V4W through the Add Appliances wizard and sets the new
	 * controllers' addresses on each network card. It later deletes the appliance from its menu.
	 */
	@Test
	void applianceFoundOnTheNetworkAddedThroughTheWizardThenRemoved() throws Exception {
		CompletableFuture<Boolean> added = ClientTestSupport.pick(new com.rallarel.client.fluidfs.objects.hardware.FluidFsAppliancesNodeUi(fs.getFluidFs()), "Add Appliances");
		JDialog wizard = ClientTestSupport.showing(com.rallarel.client.fluidfs.dialogs.fluidfsappliance.FluidFsAddApplianceDialog.class);
		selectRow(wizard, "Appliance T2U3V4W");
		ClientTestSupport.press(wizard, "Add Appliance");
		ClientTestSupport.pressOpening(wizard, "Next >");
		// each iSCSI fabric and client network gets a card: the new controllers' addresses are set in its subnet
		while (true) {
			ClientTestSupport.waitFor("the next card", () -> question() != null || ClientTestSupport.showsLabel("Connectivity Report") || unsetAddresses(wizard) != null);
			if (question() != null) {
				ClientTestSupport.press(question(), "Yes");
				continue;
			}
			JTable addresses = unsetAddresses(wizard);
			if (addresses == null) {
				break;
			}
			String subnet = ((com.rallarel.client.fluidfs.objects.network.FluidFsControllerIpUi) addresses.getValueAt(0, 0)).getObject().replaceAll("\\.\\d+$", ".");
			for (int row = 0; row < addresses.getRowCount(); row++) {
				// Only rows that are still unset are filled in; rows that already hold an address
				// keep it.
				if (unset(addresses.getValueAt(row, 0))) {
					setControllerAddress(wizard, addresses, row, subnet + (200 + row));
				}
			}
			ClientTestSupport.pressOpening(wizard, "Next >");
		}
		// the connectivity report lists the port of each controller, the two new ones' too
		ClientTestSupport.waitFor("the controllers' ports", () -> ClientTestSupport.first(wizard, JTable.class, t -> t.isShowing() && t.getRowCount() == 4) != null);
		ClientTestSupport.press(wizard, "Next >");
		// This wizard gets a longer 90-second wait than the other dialogs.
		assertTrue(added.get(90, TimeUnit.SECONDS));
		assertTrue(java.util.Arrays.stream(cluster.getApplianceList(ConnectionManager.getService())).filter(a -> "T2U3V4W".equals(a.getApplianceServiceTag())).findFirst().get().isFileSystemMember());
		// The discovery list must be empty once the appliance has joined.
		assertEquals(0, cluster.getNasApplianceDiscoveryList(ConnectionManager.getService()).length);
		// Delete from the new appliance's menu removes it from the cluster
		ClientTestSupport.waitFor("the appliance listed with its two controllers, their networks read", () -> fs.getApplianceList().stream()
				.anyMatch(a -> "57100.A2".equals(a.getApiObject().getInstanceId()) && a.getControllerList().size() == 2
						&& a.getControllerList().stream().allMatch(c -> c.getApiObject().getSanNetworkStatus() != null)));
		// Delete is picked only after appliance 57100.A2 lists two controllers, each with a SAN
		// network status, as the wait above requires.
		CompletableFuture<Boolean> removed = ClientTestSupport.pick(fs.getApplianceList().stream().filter(a -> "57100.A2".equals(a.getApiObject().getInstanceId())).findFirst().get(), "Delete");
		ClientTestSupport.press(ClientTestSupport.showing(com.rallarel.client.fluidfs.dialogs.fluidfsappliance.FluidFsApplianceDeleteDialog.class), "OK");
		assertTrue(removed.get(30, TimeUnit.SECONDS));
		// Exactly one appliance must remain.
		assertEquals(1, cluster.getApplianceList(ConnectionManager.getService()).length);
	}

	/** Selects the row of the dialog's showing table whose first cell shows the text, once it is listed. */
	static void selectRow(JDialog dialog, String text) throws Exception {
		// Waits for a table with an exact match in column 0, then on the event thread selects the
		// first such row in the first such table.
		ClientTestSupport.waitFor("the row " + text, () -> ClientTestSupport.first(dialog, JTable.class, t -> row(t, text) >= 0) != null);
		SwingUtilities.invokeAndWait(() -> {
			JTable table = ClientTestSupport.first(dialog, JTable.class, t -> row(t, text) >= 0);
			table.setRowSelectionInterval(row(table, text), row(table, text));
		});
	}

	/**
	 * Returns the first row whose column 0 string equals the text, or -1; the match is exact,
	 * unlike the contains match in tickThenOk.
	 */
	private static int row(JTable table, String text) {
		for (int r = 0; r < table.getRowCount(); r++) {
			if (text.equals(String.valueOf(table.getValueAt(r, 0)))) {
				return r;
			}
		}
		return -1;
	}

	/** Sets the address of the table's controller row through the dialog's Edit Settings; done when the table shows it. */
	private static void setControllerAddress(JDialog dialog, JTable table, int row, String ip) throws Exception {
		// Selects the row, opens the Edit Controller Ip Address dialog through Edit Settings,
		// fills in the address and presses OK.
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
		ClientTestSupport.pressOpening(dialog, "Edit Settings");
		JDialog edit = ClientTestSupport.dialogTitled("Edit Controller Ip Address");
		ClientTestSupport.fill(edit, "Ip Address", ip);
		ClientTestSupport.press(edit, "OK");
		// the table may sort the edited row to another place
		ClientTestSupport.waitFor("the address listed", () -> !edit.isShowing() && ClientTestSupport.onEdt(() -> java.util.stream.IntStream.range(0, table.getRowCount())
				.anyMatch(r -> ip.equals(((com.rallarel.client.fluidfs.objects.network.FluidFsControllerIpUi) table.getValueAt(r, 0)).getObject()))));
	}

	/** The wizard's showing table of controller addresses with one not set yet, or null. */
	private static JTable unsetAddresses(JDialog wizard) {
		// A table qualifies when its first cell holds a controller address object and its last
		// row's address is still unset.
		return ClientTestSupport.first(wizard, JTable.class, t -> t.getRowCount() > 0 && t.getValueAt(0, 0) instanceof com.rallarel.client.fluidfs.objects.network.FluidFsControllerIpUi
				&& unset(t.getValueAt(t.getRowCount() - 1, 0)));
	}

	/** Whether the controller's address in the row is not set (a client network's card shows 0.0.0.0). */
	private static boolean unset(Object row) {
		String ip = ((com.rallarel.client.fluidfs.objects.network.FluidFsControllerIpUi) row).getObject();
		// An empty address also counts as not set.
		return ip.isEmpty() || ip.equals("0.0.0.0");
	}

	/**
	 * Returns the first showing JDialog titled Question among all windows, or null when there is
	 * none.
	 */
	private static JDialog question() {
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && "Question".equals(((JDialog) w).getTitle())) {
				return (JDialog) w;
			}
		}
		return null;
	}

	@Test
	void sessionsOfAClientShownWhenTheirTabOpensFirst() throws Exception {
		showClusterTab("System");
		ClientTestSupport.waitFor("the Connections node", () -> ClientTestSupport.first(Client.getFrame(), javax.swing.JTree.class, t -> connections(t) >= 0) != null);
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.JTree tree = ClientTestSupport.first(Client.getFrame(), javax.swing.JTree.class, t -> connections(t) >= 0);
			tree.setSelectionRow(connections(tree));
		});
		// The Connections panel counts as shown once a tabbed pane with an "SMBNFS Sessions" tab
		// exists.
		ClientTestSupport.waitFor("the Connections panel", () -> ClientTestSupport.first(Client.getFrame(), javax.swing.JTabbedPane.class, t -> t.indexOfTab("SMBNFS Sessions") >= 0) != null);
		FluidFsCluster.FluidFsClusterSearchClientLoadBalancingListMethod search = cluster.getSearchClientLoadBalancingListMethod(ConnectionManager.getService());
		search.setClientIpAddress("10.40.0.21");
		// The future is awaited for up to 30 seconds but its value is not checked; the table below
		// is.
		ClientTestSupport.pick(new FluidFsClientLoadBalancingUi(search.runMethod()[0]), "Display Sessions").get(30, TimeUnit.SECONDS);
		ClientTestSupport.waitFor("the client's session listed", () -> ClientTestSupport.first(Client.getFrame(), JTable.class,
				t -> t.getRowCount() == 1 && t.getValueAt(0, 0).toString().contains("WS-ALICE")) != null);
	}

	/**
	 * Returns the first tree row whose last path component reads "Connections", or -1;
	 * JTree.getRowCount counts only rows that are visible.
	 */
	private static int connections(javax.swing.JTree tree) {
		for (int row = 0; row < tree.getRowCount(); row++) {
			if ("Connections".equals(String.valueOf(tree.getPathForRow(row).getLastPathComponent()))) {
				return row;
			}
		}
		return -1;
	}

	/**
	 * Creates snapshot snapA with expiration enabled on the first volume, checks its table columns
	 * and finds its row in the volume's Snapshots tab. It then renames it to snapB and deletes it,
	 * and finally creates SMB share teamshare.
	 */
	@Test
	void snapshotCreatedRenamedAndDeletedSmbShareCreated() throws Exception {
		FluidFsNasVolumeUi volume = fs.getFluidFsNasVolumeList().iterator().next();
		CompletableFuture<Boolean> created = ClientTestSupport.open(() -> FluidFsNasVolumeCreateSnapshotDialog.createSnapshot(volume));
		JDialog dialog = ClientTestSupport.showing(FluidFsNasVolumeCreateSnapshotDialog.class);
		ClientTestSupport.fill(dialog, "Snapshot Name", "snapA");
		ClientTestSupport.press(dialog, "Enable Expiration");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(created.get(30, TimeUnit.SECONDS));
		// the Snapshots table shows when it was taken, when it expires and what it has written
		FluidFsSnapshotUi made = new FluidFsSnapshotUi(snapshot(volume, "snapA"));
		// The status object is attached by matching snapshot id, so the status-based columns can
		// be read; it is null if no status matches.
		made.setStatusObject(java.util.Arrays.stream(volume.getApiObject().getSnapshotStatusList(ConnectionManager.getService()))
				.filter(st -> st.getSnapshotId() == made.getApiObject().getSnapshotId()).findFirst().orElse(null));
		// Today's date in the default locale's medium format: columns 1 and 2 must start with it,
		// and column 4 must read 0 Bytes.
		String today = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(new java.util.Date());
		List<com.rallarel.ui.object.CmlApiUiColumn> columns = FluidFsSnapshotUi.getColumns();
		assertTrue(columns.get(1).getStringValue(made).startsWith(today));
		assertTrue(columns.get(2).getStringValue(made).startsWith(today));
		assertEquals("0 Bytes", columns.get(4).getStringValue(made));
		// the volume's Snapshots tab, in the client's window at its starting size, shows the snapshot's row
		showClusterTab("File System");
		ClientTestSupport.waitFor("the volume in the cluster's tree", () -> ClientTestSupport.onEdt(() -> {
			javax.swing.JTree tree = ClientTestSupport.first(Client.getFrame(), javax.swing.JTree.class, t -> "FluidFS 1".equals(String.valueOf(t.getModel().getRoot())));
			// Expanding a row inside the loop adds its children to getRowCount, so the same pass
			// reaches them. The tree is the one whose root reads FluidFS 1, and the lambda returns
			// false so the wait retries while that tree is missing.
			for (int row = 0; tree != null && row < tree.getRowCount(); row++) {
				tree.expandRow(row);
				if (volume.toString().equals(String.valueOf(tree.getPathForRow(row).getLastPathComponent()))) {
					tree.setSelectionRow(row);
					return true;
				}
			}
			return false;
		}));
		ClientTestSupport.waitFor("the volume's Snapshots tab", () -> ClientTestSupport.first(Client.getFrame(), javax.swing.JTabbedPane.class, t -> t.indexOfTab("Snapshots") >= 0) != null);
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.JTabbedPane tabs = ClientTestSupport.first(Client.getFrame(), javax.swing.JTabbedPane.class, t -> t.indexOfTab("Snapshots") >= 0);
			tabs.setSelectedIndex(tabs.indexOfTab("Snapshots"));
		});
		ClientTestSupport.waitFor("the snapshot's row in sight", () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(Client.getFrame(), JTable.class,
				t -> java.util.stream.IntStream.range(0, t.getRowCount()).anyMatch(r -> "snapA".equals(String.valueOf(t.getValueAt(r, 0)))) && t.getVisibleRect().height >= t.getRowHeight()) != null));
		// The rename is done by setting the Name field in the snapshot's edit dialog.
		editThroughMenu(new FluidFsSnapshotUi(snapshot(volume, "snapA")), FluidFsSnapshotModifyDialog.class, "Name", "snapB");
		FluidFsSnapshot renamed = snapshot(volume, "snapB");
		assertNotNull(renamed);
		CompletableFuture<Boolean> deleted = ClientTestSupport.pick(new FluidFsSnapshotUi(renamed), "Delete");
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsSnapshotDeleteDialog.class), "OK");
		deleted.get(30, TimeUnit.SECONDS);
		assertEquals(null, snapshot(volume, "snapB"));
		// Create Smb Share on the volume: the share is listed on it
		CompletableFuture<Boolean> shared = ClientTestSupport.open(() -> FluidFsNasVolumeCreateSmbShareDialog.createCifsShare(volume));
		JDialog share = ClientTestSupport.showing(FluidFsNasVolumeCreateSmbShareDialog.class);
		ClientTestSupport.fill(share, "Share Name", "teamshare");
		ClientTestSupport.press(share, "OK");
		assertTrue(shared.get(30, TimeUnit.SECONDS));
		assertTrue(java.util.Arrays.stream(volume.getApiObject().getSmbShareList(ConnectionManager.getService())).anyMatch(x -> "teamshare".equals(x.getShareName())));
	}

	/**
	 * Finds the volume's entry in the cluster's status list by NAS volume id; get() throws
	 * NoSuchElementException if there is none.
	 */
	private static com.rallarel.api.enums.FluidFsVolumeReplicationStatusEnum replicationStatus(FluidFsNasVolume volume) throws Exception {
		return java.util.Arrays.stream(cluster.getNasVolumeStatusList(ConnectionManager.getService())).filter(st -> st.getNasVolumeId() == volume.getNasVolumeId())
				.findFirst().get().getReplicationStatus();
	}

	/**
	 * Returns the last snapshot with that name, or null.
	 */
	private static FluidFsSnapshot snapshot(FluidFsNasVolumeUi volume, String name) throws Exception {
		FluidFsSnapshot found = null;
		for (FluidFsSnapshot s : volume.getApiObject().getSnapshotList(ConnectionManager.getService())) {
			found = name.equals(s.getName()) ? s : found;
		}
		return found;
	}

	/** Edit Settings from the object's menu: the field after the label is set in the dialog and OK pressed. */
	static void editThroughMenu(com.rallarel.ui.object.CmlApiUiObject<?> object, Class<? extends JDialog> type, String label, String value) throws Exception {
		// The pick future must hold true within 30 seconds.
		CompletableFuture<Boolean> edited = ClientTestSupport.pick(object, "Edit Settings");
		JDialog edit = ClientTestSupport.showing(type);
		ClientTestSupport.fill(edit, label, value);
		ClientTestSupport.press(edit, "OK");
		assertTrue(edited.get(30, TimeUnit.SECONDS));
	}

	/** Delete from the object's menu, confirmed with OK. */
	private static void deleteThroughMenu(com.rallarel.ui.object.CmlApiUiObject<?> object) throws Exception {
		// The confirmation dialog is found by the title Delete, and the future is awaited but its
		// value is not asserted.
		CompletableFuture<Boolean> deleted = ClientTestSupport.pick(object, "Delete");
		ClientTestSupport.press(ClientTestSupport.dialogTitled("Delete"), "OK");
		deleted.get(30, TimeUnit.SECONDS);
	}

	/** The cluster's route to the subnet, or named (Default), or null. */
	private static FluidFsRouteRule route(String subnetOrName) throws Exception {
		// Each match replaces any earlier one, so when routes share a subnet or name the last one
		// wins.
		FluidFsRouteRule found = null;
		for (FluidFsRouteRule r : cluster.getRouteRuleList(ConnectionManager.getService())) {
			found = subnetOrName.equals(r.getTargetNetworkIpSubnet()) || subnetOrName.equals(r.getRouteName()) ? r : found;
		}
		return found;
	}

	/**
	 * Returns the last network whose virtual addresses include the one given, or null.
	 */
	private static FluidFsClientNetwork clientNetwork(String virtualIp) throws Exception {
		FluidFsClientNetwork found = null;
		for (FluidFsClientNetwork n : cluster.getClientNetworkList(ConnectionManager.getService())) {
			found = java.util.Arrays.asList(n.getVirtualIpAddresses()).contains(virtualIp) ? n : found;
		}
		return found;
	}

	/** Clicks the dialog's n-th Select User link and picks the first user the search for the name finds in the domain offered. */
	private static void selectUser(JDialog dialog, int link, String name) throws Exception {
		// Waits until there are more "Select User" labels than the link index, since link counts
		// from 0.
		ClientTestSupport.waitFor("the Select User links", () -> ClientTestSupport.components(dialog, new java.util.ArrayList<java.awt.Component>()).stream()
				.filter(c -> c instanceof JLabel && "Select User".equals(((JLabel) c).getText())).count() > link);
		// invokeLater so the test thread can go on to wait for the select dialog; the chosen label
		// gets a MOUSE_RELEASED at 3,3.
		SwingUtilities.invokeLater(() -> {
			JLabel label = (JLabel) ClientTestSupport.components(dialog, new java.util.ArrayList<java.awt.Component>()).stream()
					.filter(c -> c instanceof JLabel && "Select User".equals(((JLabel) c).getText())).skip(link).findFirst().get();
			label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 3, 3, 1, false, MouseEvent.BUTTON1));
		});
		JDialog select = ClientTestSupport.showing(FluidFsSelectUserDialog.class);
		ClientTestSupport.fill(select, "User", name);
		ClientTestSupport.press(select, "Search");
		ClientTestSupport.waitFor("a user found", () -> ClientTestSupport.first(select, JTable.class, t -> t.getRowCount() > 0) != null);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(select, JTable.class, t -> t.getRowCount() > 0).setRowSelectionInterval(0, 0));
		ClientTestSupport.press(select, "OK");
		// Waiting for the select dialog to close means a following call finds a new one.
		ClientTestSupport.waitFor("the Select User dialog closed", () -> !select.isShowing());
	}

	/**
	 * Returns the last mapping with that Windows user name, or null.
	 */
	private static FluidFsManualMapping mapping(String windowsUser) throws Exception {
		FluidFsManualMapping found = null;
		for (FluidFsManualMapping m : cluster.getManualMappingList(ConnectionManager.getService())) {
			found = windowsUser.equals(m.getWindowsUserName()) ? m : found;
		}
		return found;
	}

	/** The update as the Internal node's Upgrade History lists it (each controller's updates). */
	private static FluidFsSoftwareUpdate update(String id) throws Exception {
		FluidFsSoftwareUpdate found = null;
		// The update lists of all controllers are scanned, and the last match by instance id wins.
		for (FluidFsController controller : cluster.getControllerList(ConnectionManager.getService())) {
			for (FluidFsSoftwareUpdate u : controller.getSoftwareUpdateList(ConnectionManager.getService())) {
				found = id.equals(u.getInstanceId()) ? u : found;
			}
		}
		return found;
	}

	/**
	 * Returns the last administrator with that user name, or null.
	 */
	private static FluidFsAdministrator administrator(String user) throws Exception {
		FluidFsAdministrator found = null;
		for (FluidFsAdministrator a : cluster.getAdministratorList(ConnectionManager.getService())) {
			found = user.equals(a.getUserName()) ? a : found;
		}
		return found;
	}

	/**
	 * Returns the last replication with that instance id, or null.
	 */
	private static FluidFsReplication replication(String id) throws Exception {
		FluidFsReplication found = null;
		for (FluidFsReplication r : cluster.getReplicationList(ConnectionManager.getService())) {
			found = id.equals(r.getInstanceId()) ? r : found;
		}
		return found;
	}

	/**
	 * Joins instance ids with one space between them and none in front; an empty array gives "".
	 */
	private static String ids(StorageCenter[] scs) {
		StringBuilder sb = new StringBuilder();
		for (StorageCenter sc : scs) {
			sb.append(sb.length() > 0 ? " " : "").append(sc.getInstanceId());
		}
		return sb.toString();
	}

	/**
	 * Unlike the other lookups, this returns the first group with the name, or null.
	 */
	private static FluidFsLocalGroup find(FluidFsLocalGroup[] groups, String name) {
		for (FluidFsLocalGroup group : groups) {
			if (name.equals(group.getGroupName())) {
				return group;
			}
		}
		return null;
	}
}
