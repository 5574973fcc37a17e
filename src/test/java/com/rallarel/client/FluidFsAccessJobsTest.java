package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.enums.FluidFsUserDatabaseEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsLocalGroup;
import com.rallarel.api.objects.fluidfs.FluidFsLocalUser;
import com.rallarel.api.objects.fluidfs.FluidFsUserAccountInfo;
import com.rallarel.api.objects.fluidfs.FluidFsUserDatabase;
import com.rallarel.api.objects.fluidfs.FluidFsUserDomain;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.fluidfs.dialogs.fluidfslocaluser.FluidFsLocalUserChangePasswordDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfslocaluser.FluidFsLocalUserCreateDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfslocaluser.FluidFsLocalUserDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfslocaluser.FluidFsLocalUserModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfslocalusergroup.FluidFsLocalGroupCreateDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfslocalusergroup.FluidFsLocalGroupDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfslocalusergroup.FluidFsLocalGroupModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsmappings.FluidFsMappingPolicyModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsuser.FluidFsSelectGroupDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsuser.FluidFsSelectUserDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsuserdatabase.FluidFsModifyLdapServerDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsuserdatabase.FluidFsModifyNisServerDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsuserdatabase.FluidFsRemoveLdapServerDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsuserdatabase.FluidFsRemoveNisServerDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsuserdatabase.FluidFsUserDatabaseModifyDialog;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsAccessControlNodeUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsLdapServerUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsLocalGroupUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsLocalUserUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsMappingPolicyUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsNisServerUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsUserDatabaseUi;
import com.rallarel.client.util.ConnectionManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The FluidFS access-control jobs run from the menus and dialogs a user opens against the stand-in: the external user
 * database (NIS or LDAP) and its server entries, local users and groups and their restore from a configuration backup, and
 * the user-mapping policy.
 */
class FluidFsAccessJobsTest {

	/**
	 * The API object for cluster 57100, kept for the whole class; its getters query the service on
	 * each call, so it does not go stale.
	 */
	private static FluidFsCluster cluster;
	/**
	 * The Access Control node whose menu offers the create, edit and restore actions; built once
	 * from the same cluster's UI object.
	 */
	private static FluidFsAccessControlNodeUi accessControl;

	/**
	 * Runs once for the class; the two fields below depend on FluidFsJobsTest.start() having left
	 * cluster 57100 listed in the FluidFsManager, otherwise getFluidFsService returns nothing
	 * usable and the next line fails.
	 */
	@BeforeAll
	static void start() throws Exception {
		FluidFsJobsTest.start();
		// getApiObject yields the plain cluster used by database(), user(), group() and the
		// mapping-policy test.
		cluster = FluidFsManager.get().getFluidFsService("57100").getFluidFs().getApiObject();
		accessControl = new FluidFsAccessControlNodeUi(FluidFsManager.get().getFluidFsService("57100").getFluidFs());
	}

	/**
	 * Traces the NIS list: if it starts as nis1 and nis2, editing nis2 to nis3 leaves
	 * "nis1.example.com nis3.example.com", and deleting nis1 then leaves "nis3.example.com".
	 */
	@Test
	void nisServerEditedThenRemoved() throws Exception {
		// the External User Database panel shows each server with the state the cluster reports for it
		shownAvailable("nis2.example.com");
		// The row is built from the database as it is now, so the edit dialog starts from the
		// current server list.
		CompletableFuture<Boolean> edited = ClientTestSupport.pick(nisRow("nis2.example.com"), "Edit Settings");
		JDialog dialog = ClientTestSupport.showing(FluidFsModifyNisServerDialog.class);
		ClientTestSupport.fill(dialog, "Host", "nis3.example.com");
		ClientTestSupport.press(dialog, "OK");
		// The future yields true when the job finished; a false or a timeout fails the test.
		assertTrue(edited.get(30, TimeUnit.SECONDS));
		assertEquals("nis1.example.com nis3.example.com", String.join(" ", database().getNisServers()));
		// the host set is shown with the state the cluster finds it in
		shownAvailable("nis3.example.com");
		// the row menu is one for all rows: the second pick works on the database as it is now
		CompletableFuture<Boolean> removed = ClientTestSupport.pick(nisRow("nis1.example.com"), "Delete");
		// The delete dialog only confirms, so OK is pressed without filling anything.
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsRemoveNisServerDialog.class), "OK");
		assertTrue(removed.get(30, TimeUnit.SECONDS));
		assertEquals("nis3.example.com", String.join(" ", database().getNisServers()));
	}

	@Test
	void userDatabaseSwitchedToLdapWithFiltersAndCertificateThenItsServerEditedAndRemoved() throws Exception {
		// A throwaway PEM-shaped file for the file chooser to return; only its selection matters
		// here, not its content.
		File certificate = File.createTempFile("ldap", ".pem");
		Files.write(certificate.toPath(), "-----BEGIN CERTIFICATE-----\nMIIB\n-----END CERTIFICATE-----\n".getBytes());
		// Edit User Database is picked on the Access Control node, not on a server row, because it
		// replaces the whole database setting.
		CompletableFuture<Boolean> edited = ClientTestSupport.pick(accessControl, "Edit User Database");
		JDialog dialog = ClientTestSupport.showing(FluidFsUserDatabaseModifyDialog.class);
		ClientTestSupport.press(dialog, "LDAP");
		ClientTestSupport.fill(dialog, "Base Dn", "dc=example,dc=com");
		ClientTestSupport.fill(dialog, "Ldap Servers", "ldap1.example.com");
		// Index 0 is the servers' Add button; index 1 further down is the filters' Add, as both
		// share the text.
		pressNth(dialog, "Add", 0);
		ClientTestSupport.press(dialog, "Ldap Filters Enabled");
		// the filter's entry field has no label of its own: it is the third field, after the base DN's and the servers'
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.components(dialog, new java.util.ArrayList<java.awt.Component>()).stream()
				.filter(c -> c instanceof JTextComponent && ((JTextComponent) c).isEditable() && c.isShowing()).skip(2)
				.map(c -> (JTextComponent) c).findFirst().get().setText("(objectClass=posixAccount)"));
		// Adds the filter text just set in the third editable field.
		pressNth(dialog, "Add", 1);
		ClientTestSupport.press(dialog, "Use Ldap Over Tls");
		ClientTestSupport.press(dialog, "Install Ldap Certificate");
		// invokeLater, because the release handler opens a modal file chooser; invokeAndWait would
		// block here until that chooser closed.
		SwingUtilities.invokeLater(() -> {
			JLabel upload = ClientTestSupport.first(dialog, JLabel.class, l -> "Upload Certificate".equals(l.getText()));
			// A release of button 1 at (3,3) with one click is what the label reacts to; no press
			// event is sent first.
			upload.dispatchEvent(new MouseEvent(upload, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 3, 3, 1, false, MouseEvent.BUTTON1));
		});
		// The chooser is found inside the dialog titled Select Certificate File, which the release
		// above opened.
		JFileChooser chooser = ClientTestSupport.first(ClientTestSupport.dialogTitled("Select Certificate File"), JFileChooser.class, c -> true);
		// Selecting and approving on the event thread closes the chooser as a user's Open would.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(certificate);
			chooser.approveSelection();
		});
		// pressOpening is used because this OK opens the Question window pressed next.
		ClientTestSupport.pressOpening(dialog, "OK");
		// leaving NIS for LDAP is confirmed
		ClientTestSupport.press(ClientTestSupport.dialogTitled("Question"), "Yes");
		assertTrue(edited.get(30, TimeUnit.SECONDS));
		FluidFsUserDatabase ldap = database();
		assertEquals(FluidFsUserDatabaseEnum.Ldap, ldap.getUserDatabaseType());
		assertEquals("dc=example,dc=com", ldap.getBaseDn());
		assertEquals("(objectClass=posixAccount)", String.join(" ", ldap.getLdapFilters()));
		assertTrue(ldap.isUseLdapOverTls());
		// Read through the generic attribute getter, so the flag from the Install Ldap Certificate
		// box is checked directly.
		assertTrue(ldap.getAttributeValue(FluidFsUserDatabase.gInstallLdapCertificate));
		// A row is built by hand for ldap1; the null third argument is passed as the NIS row
		// helper does.
		FluidFsLdapServerUi row = new FluidFsLdapServerUi("ldap1.example.com", new FluidFsUserDatabaseUi(ldap), null);
		// Column 0 of an LDAP server row shows its host.
		assertEquals("ldap1.example.com", FluidFsLdapServerUi.getColumns().get(0).getStringValue(row));
		CompletableFuture<Boolean> renamed = ClientTestSupport.pick(row, "Edit Settings");
		// loaded waits until the dialog has filled its fields, so the host read below is not an
		// empty field before loading.
		JDialog edit = ClientTestSupport.loaded(ClientTestSupport.showing(FluidFsModifyLdapServerDialog.class));
		// the host field starts with the server's host: OK without an edit keeps it
		assertEquals("ldap1.example.com", ClientTestSupport.onEdt(() -> ClientTestSupport.first(edit, JTextComponent.class, JTextComponent::isEditable).getText()));
		ClientTestSupport.fill(edit, "Host", "ldap2.example.com");
		ClientTestSupport.press(edit, "OK");
		assertTrue(renamed.get(30, TimeUnit.SECONDS));
		assertEquals("ldap2.example.com", String.join(" ", database().getLdapServers()));
		// A fresh database() is needed here: the row must name ldap2, the host after the rename.
		CompletableFuture<Boolean> removed = ClientTestSupport.pick(new FluidFsLdapServerUi("ldap2.example.com", new FluidFsUserDatabaseUi(database()), null), "Delete");
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsRemoveLdapServerDialog.class), "OK");
		assertTrue(removed.get(30, TimeUnit.SECONDS));
		// With its only server removed, the LDAP server list is empty, not null.
		assertEquals(0, database().getLdapServers().length);
	}

	@Test
	void localGroupsAndUsersCreatedThroughTheirDialogs() throws Exception {
		// Groups first, so the user creation below can pick auditors and interns as primary
		// groups.
		groupCreated("auditors");
		groupCreated("interns");
		userCreated("dave", "auditors", "engineers");
		userCreated("ivan", "interns", null);
		// a second group or user is one more: the first stays
		assertNotNull(group("auditors"));
		FluidFsLocalUser dave = user("dave");
		// Column 2 of a local user row is its primary group name.
		assertEquals("auditors", FluidFsLocalUserUi.getColumns().get(2).getStringValue(new FluidFsLocalUserUi(dave)));
		// Additional groups are stored as group ids, so the expected value is engineers' id, not
		// its name.
		assertEquals(group("engineers").getGroup(ConnectionManager.getService()).getGroupId(), dave.getAdditionalGroups()[0]);
	}

	@Test
	void localUserWithPasswordsThatDifferIsNotCreated() throws Exception {
		// The future is not asserted true below: the job ends by Cancel, after the dialog refused
		// the mismatched passwords.
		CompletableFuture<Boolean> created = ClientTestSupport.pick(accessControl, "Create Local User");
		JDialog dialog = ClientTestSupport.showing(FluidFsLocalUserCreateDialog.class);
		ClientTestSupport.fill(dialog, "User Name", "hank");
		ClientTestSupport.fill(dialog, "Password", "Secret-Pass-1");
		ClientTestSupport.fill(dialog, "Reenter Password", "Secret-Pass-2");
		ClientTestSupport.press(dialog, "OK");
		// The dialog stays open and shows the catalogue message for passwords that do not match;
		// the wait is on that label.
		ClientTestSupport.waitFor("the passwords refused", () -> ClientTestSupport.showsLabel(ClientCatalog.getMessage("DIA_PasswordsNoMatch")));
		ClientTestSupport.press(dialog, "Cancel");
		created.get(30, TimeUnit.SECONDS);
		// No user named hank exists, so user() returns null.
		assertNull(user("hank"));
	}

	@Test
	void localUserEditedPasswordChangedAndDeleted() throws Exception {
		userCreated("erin", "engineers", null);
		// Edit Settings reads the user's groups from its account info: erin is disabled there
		CompletableFuture<Boolean> edited = ClientTestSupport.pick(new FluidFsLocalUserUi(user("erin")), "Edit Settings");
		JDialog dialog = ClientTestSupport.showing(FluidFsLocalUserModifyDialog.class);
		// Pressing the box flips the Enabled state of the newly created user, so the save below
		// stores it as disabled.
		ClientTestSupport.press(dialog, "Enabled");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(30, TimeUnit.SECONDS));
		// Column 1 of a local user row shows the enabled state as the text false.
		assertEquals("false", FluidFsLocalUserUi.getColumns().get(1).getStringValue(new FluidFsLocalUserUi(user("erin"))));
		// Account info is looked up by the cluster id, a dot and the user name; its primary group
		// must survive the edit.
		assertEquals("engineers", FluidFsUserAccountInfo.get(ConnectionManager.getService(), "57100.erin").getPrimaryGroup()[0].getGroupName());
		CompletableFuture<Boolean> changed = ClientTestSupport.pick(new FluidFsLocalUserUi(user("erin")), "Change Password");
		JDialog password = ClientTestSupport.showing(FluidFsLocalUserChangePasswordDialog.class);
		ClientTestSupport.fill(password, "Password", "Erin-Pass-2");
		ClientTestSupport.fill(password, "Reenter Password", "Erin-Pass-2");
		ClientTestSupport.press(password, "OK");
		assertTrue(changed.get(30, TimeUnit.SECONDS));
		CompletableFuture<Boolean> deleted = ClientTestSupport.pick(new FluidFsLocalUserUi(user("erin")), "Delete");
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsLocalUserDeleteDialog.class), "OK");
		// Only waited on, not asserted, before checking the user is gone.
		deleted.get(30, TimeUnit.SECONDS);
		assertNull(user("erin"));
		// its account goes with it: a search of the local domain finds it no more
		assertEquals(0, localDomain().getSearchUsersMethod(ConnectionManager.getService(), "erin").runMethod().length);
	}

	@Test
	void localGroupMemberRemovedThenGroupDeleted() throws Exception {
		groupCreated("reviewers");
		userCreated("frank", "engineers", "reviewers");
		// the group's Edit Settings lists frank as its member (its account info); removed there, frank leaves the group
		CompletableFuture<Boolean> edited = ClientTestSupport.pick(new FluidFsLocalGroupUi(group("reviewers")), "Edit Settings");
		JDialog dialog = ClientTestSupport.showing(FluidFsLocalGroupModifyDialog.class);
		// The members table is found by having exactly one row, which is frank, added by
		// userCreated above.
		ClientTestSupport.waitFor("frank listed", () -> ClientTestSupport.first(dialog, JTable.class, t -> t.getRowCount() == 1) != null);
		JTable members = ClientTestSupport.first(dialog, JTable.class, t -> t.getRowCount() == 1);
		// The row must be selected before Remove, which acts on the selection.
		SwingUtilities.invokeAndWait(() -> members.setRowSelectionInterval(0, 0));
		pressNth(dialog, "Remove", 0);
		// and the domain user bob joins it as an external user
		pressNth(dialog, "Add", 1);
		JDialog select = ClientTestSupport.showing(FluidFsSelectUserDialog.class);
		ClientTestSupport.loaded(select);
		JComboBox<?> domains = ClientTestSupport.first(select, JComboBox.class, c -> true);
		// Picks the first domain whose text contains CORP; getAsInt throws if no such domain is
		// offered.
		SwingUtilities.invokeAndWait(() -> domains.setSelectedIndex(IntStream.range(0, domains.getItemCount())
				.filter(i -> String.valueOf(domains.getItemAt(i)).contains("CORP")).findFirst().getAsInt()));
		ClientTestSupport.fill(select, "User", "bob");
		ClientTestSupport.press(select, "Search");
		ClientTestSupport.waitFor("bob found", () -> ClientTestSupport.first(select, JTable.class, t -> t.getRowCount() == 1) != null);
		SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(select, JTable.class, t -> t.getRowCount() == 1).setRowSelectionInterval(0, 0));
		ClientTestSupport.press(select, "OK");
		// Both conditions are needed: frank's table is now empty and a different table in the
		// dialog lists bob as its single row.
		ClientTestSupport.waitFor("bob listed, frank not", () -> members.getRowCount() == 0
				&& ClientTestSupport.first(dialog, JTable.class, t -> t.getRowCount() == 1) != null);
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(30, TimeUnit.SECONDS));
		// Removing frank from the group also clears it from his additional groups.
		assertEquals(0, user("frank").getAdditionalGroups().length);
		// bob is stored among the group's domain users, not its local members.
		assertEquals("bob", group("reviewers").getGroupAccountInfoList(ConnectionManager.getService())[0].getDomainUsers()[0].getMemberAccountName());
		CompletableFuture<Boolean> deleted = ClientTestSupport.pick(new FluidFsLocalGroupUi(group("reviewers")), "Delete");
		ClientTestSupport.press(ClientTestSupport.showing(FluidFsLocalGroupDeleteDialog.class), "OK");
		deleted.get(30, TimeUnit.SECONDS);
		assertNull(group("reviewers"));
		// its account goes with it: Select Group finds it no more
		assertEquals(0, localDomain().getSearchGroupsMethod(ConnectionManager.getService(), 10, "reviewers").runMethod().length);
	}

	@Test
	void localGroupsThenUsersRestoredFromTheConfigurationBackup() throws Exception {
		// contractors is absent before the restore, so the restore is what creates it.
		assertNull(group("contractors"));
		// ok waits on the restore job's future; no dialog is filled.
		ClientTestSupport.ok(ClientTestSupport.pick(accessControl, "Restore Local User Groups"));
		// The restored group keeps the group id it was saved with.
		assertEquals("S-1-5-21-57100-2050", group("contractors").getGroup(ConnectionManager.getService()).getGroupId());
		assertNull(user("gina"));
		ClientTestSupport.ok(ClientTestSupport.pick(accessControl, "Restore Local Users"));
		// Groups are restored first, so gina's primary group engineers exists when users are
		// restored.
		assertEquals("engineers", FluidFsLocalUserUi.getColumns().get(2).getStringValue(new FluidFsLocalUserUi(user("gina"))));
		// gina's primary group list is joined in order, giving "engineers contractors".
		assertEquals("engineers contractors", Arrays.stream(FluidFsUserAccountInfo.get(ConnectionManager.getService(), "57100.gina").getPrimaryGroup())
				.map(m -> m.getGroupName()).collect(java.util.stream.Collectors.joining(" ")));
	}

	@Test
	void userMappingPolicySetToRulesOnly() throws Exception {
		// The policy row is built from the cluster's current mapping policy.
		CompletableFuture<Boolean> edited = ClientTestSupport.pick(new FluidFsMappingPolicyUi(cluster.getMappingPolicy(ConnectionManager.getService())), "Edit User Mapping Policy");
		JDialog dialog = ClientTestSupport.showing(FluidFsMappingPolicyModifyDialog.class);
		// Choosing Rules Only Mapping is expected to turn automatic mapping off, as the assertion
		// below checks.
		ClientTestSupport.press(dialog, "Rules Only Mapping");
		ClientTestSupport.press(dialog, "OK");
		assertTrue(edited.get(30, TimeUnit.SECONDS));
		assertFalse(cluster.getMappingPolicy(ConnectionManager.getService()).isAutomaticMappingEnabled());
	}

	/** Create Local User Group from the Access Control menu, with the name. */
	private static void groupCreated(String name) throws Exception {
		CompletableFuture<Boolean> created = ClientTestSupport.pick(accessControl, "Create Local User Group");
		JDialog dialog = ClientTestSupport.showing(FluidFsLocalGroupCreateDialog.class);
		// Nothing else is filled, so only the name is set and the dialog defaults are kept.
		ClientTestSupport.fill(dialog, "Group Name", name);
		ClientTestSupport.press(dialog, "OK");
		assertTrue(created.get(30, TimeUnit.SECONDS));
	}

	/** Create Local User from the Access Control menu: the name, primary group, password, and an additional group picked in Select Group. */
	private static void userCreated(String name, String primary, String additional) throws Exception {
		CompletableFuture<Boolean> created = ClientTestSupport.pick(accessControl, "Create Local User");
		JDialog dialog = ClientTestSupport.showing(FluidFsLocalUserCreateDialog.class);
		ClientTestSupport.fill(dialog, "User Name", name);
		// The group combo fills after the dialog shows; it is looked up only once it has items, or
		// the loop below would find no match.
		ClientTestSupport.waitFor("the groups offered", () -> ClientTestSupport.first(dialog, JComboBox.class, c -> c.getItemCount() > 0) != null);
		JComboBox<?> groups = ClientTestSupport.first(dialog, JComboBox.class, c -> c.getItemCount() > 0);
		SwingUtilities.invokeAndWait(() -> {
			// Every item is compared, so if two match, the last one stays selected; if none
			// matches, the combo keeps its default.
			for (int i = 0; i < groups.getItemCount(); i++) {
				if (String.valueOf(groups.getItemAt(i)).equals(primary)) {
					groups.setSelectedIndex(i);
				}
			}
		});
		ClientTestSupport.fill(dialog, "Password", "Secret-Pass-1");
		ClientTestSupport.fill(dialog, "Reenter Password", "Secret-Pass-1");
		if (additional != null) {
			// pressOpening, as Add opens the modal Select Group dialog.
			ClientTestSupport.pressOpening(dialog, "Add");
			JDialog select = ClientTestSupport.showing(FluidFsSelectGroupDialog.class);
			ClientTestSupport.fill(select, "Group", additional);
			ClientTestSupport.press(select, "Search");
			// The search must narrow to exactly one row before it is selected.
			ClientTestSupport.waitFor("the group found", () -> ClientTestSupport.first(select, JTable.class, t -> t.getRowCount() == 1) != null);
			SwingUtilities.invokeAndWait(() -> ClientTestSupport.first(select, JTable.class, t -> t.getRowCount() == 1).setRowSelectionInterval(0, 0));
			ClientTestSupport.press(select, "OK");
			// The Select Group dialog must close before OK on the create dialog, or the additional
			// group may not yet be added.
			ClientTestSupport.waitFor("the group added", () -> !select.isShowing());
		}
		ClientTestSupport.press(dialog, "OK");
		assertTrue(created.get(30, TimeUnit.SECONDS));
	}

	/** Waits until the External User Database panel shows the NIS server with the state Available. */
	private static void shownAvailable(String host) throws Exception {
		// The panel is built on the event thread from the current database, then polled; it is not
		// the panel shown in the main window.
		com.rallarel.ui.panels.CmlPanel panel = ClientTestSupport.onEdt(() -> new FluidFsUserDatabaseUi(database()).getPanel());
		// Each table's last column is read as the row object, and column 1 of that row must read
		// Available for the given host.
		ClientTestSupport.waitFor(host + " shown Available", () -> ClientTestSupport.onEdt(() -> ClientTestSupport.components(panel, new java.util.ArrayList<java.awt.Component>()).stream()
				.filter(c -> c instanceof JTable).map(c -> (JTable) c).flatMap(t -> IntStream.range(0, t.getRowCount()).mapToObj(r -> (FluidFsNisServerUi) t.getValueAt(r, t.getColumnCount() - 1)))
				.anyMatch(row -> host.equals(row.getServer()) && "Available".equals(FluidFsNisServerUi.getColumns().get(1).getStringValue(row)))));
	}

	/** Clicks the n-th enabled button of the dialog with the text, without waiting for a window it opens. */
	private static void pressNth(JDialog dialog, String text, int n) throws Exception {
		// The filter keeps only showing, enabled buttons, so a hidden card's button with the same
		// text does not count toward n; findFirst().get() throws if fewer than n+1 match.
		SwingUtilities.invokeLater(() -> ClientTestSupport.components(dialog, new java.util.ArrayList<java.awt.Component>()).stream()
				.filter(c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isShowing() && c.isEnabled())
				.skip(n).map(c -> (AbstractButton) c).findFirst().get().doClick());
	}

	private static FluidFsUserDatabase database() throws Exception {
		// Fetched on each call, so callers see the database after a job, not a copy from an
		// earlier test.
		return cluster.getUserDatabase(ConnectionManager.getService());
	}

	/** The NIS server row of the External User Database panel, with the cluster's database as it is now. */
	private static FluidFsNisServerUi nisRow(String server) throws Exception {
		// The null third argument matches the LDAP rows built above.
		return new FluidFsNisServerUi(server, new FluidFsUserDatabaseUi(database()), null);
	}

	/** The cluster's domain of its local users and groups. */
	private static FluidFsUserDomain localDomain() throws Exception {
		// The local domain is the one named FLUIDFS1; get() throws if the cluster reports no such
		// domain.
		return Arrays.stream(cluster.getUserDomainList(ConnectionManager.getService())).filter(d -> "FLUIDFS1".equals(d.getDomain())).findFirst().get();
	}

	private static FluidFsLocalUser user(String name) throws Exception {
		// null when no local user has the name, which the assertNull checks rely on.
		return Arrays.stream(cluster.getLocalUserList(ConnectionManager.getService())).filter(u -> name.equals(u.getUserName())).findFirst().orElse(null);
	}

	private static FluidFsLocalGroup group(String name) throws Exception {
		// Like user(), null when no local group has the name.
		return Arrays.stream(cluster.getLocalGroupList(ConnectionManager.getService())).filter(g -> name.equals(g.getGroupName())).findFirst().orElse(null);
	}
}
