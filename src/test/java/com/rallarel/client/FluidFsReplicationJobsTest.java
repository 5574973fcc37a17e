/*
 * Runs the FluidFS replication actions of the client from the menus a user opens, then checks the
 * result through the API and in the client's table text. Each action goes through
 * ClientTestSupport.pick on a UI row, which returns a future for the job. Dialogs are handled
 * through ClientTestSupport, createSchedule and tick. Afterwards replicationOf, schedule and
 * volumeStatus query the server again, so the asserts see the state after the job and not the
 * objects the menus ran on. All tests share one cluster's data, so the test that deletes volume
 * 1's replication is ordered to run last.
 */
package com.rallarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.enums.FluidFsReplicationStatusEnum;
import com.rallarel.api.enums.FluidFsTimerScheduleEnum;
import com.rallarel.api.enums.FluidFsVolumeReplicationStatusEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolumeStatus;
import com.rallarel.api.objects.fluidfs.FluidFsReplication;
import com.rallarel.api.objects.fluidfs.FluidFsReplicationSchedule;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeAttachReplicationDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsReplicationCreateReplicationScheduleDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsreplicationschedule.FluidFsReplicationScheduleModifyDialog;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsReplicationScheduleUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsReplicationUi;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlTimeLengthControl;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlUiUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The FluidFS replication tasks as a user runs them from a replication's menu on a NAS volume's Replication tab: start,
 * pause and resume a replication, promote and demote a destination, and its replication schedules.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FluidFsReplicationJobsTest {

	/**
	 * The client's service for the cluster, set once in start. The tests use it to get NAS volume
	 * UI objects.
	 */
	private static FluidFsService fs;
	/**
	 * API object of the same cluster, used by volumeStatus to read the NAS volume status list.
	 */
	private static FluidFsCluster cluster;

	@BeforeAll
	static void start() throws Exception {
		// the stand-in and the client logged in, once the FluidFS cluster is known
		FluidFsJobsTest.start();
		// Relies on FluidFsJobsTest.start having made the service for "57100" known to the
		// manager; the lookup does not wait for it.
		fs = FluidFsManager.get().getFluidFsService("57100");
		cluster = fs.getFluidFs().getApiObject();
	}

	@Test
	void manualReplicationStartedReachesTheVolumeAsItIsNow() throws Exception {
		// Only the year-month-day prefix is kept, because the check below compares the start of
		// the recovery point's displayed text.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The replication is read afresh so the menu acts on its current state; the assert needs
		// the job's result to be true.
		assertTrue(ClientTestSupport.ok(ClientTestSupport.pick(new FluidFsReplicationUi(replicationOf(1)), "Start Manual Replication")));
		// A new lookup after the job, since the UI object the menu ran on still holds the
		// replication as it was before the start.
		FluidFsReplicationUi started = new FluidFsReplicationUi(replicationOf(1));
		// Reads the achieved recovery point the way the table shows it; it must begin with today's
		// date for the start to have counted.
		assertTrue(shown(FluidFsReplicationUi.getColumns(), FluidFsReplication.gAchievedRecoveryPoint, started).startsWith(today));
	}

	@Test
	void replicationPausedThenResumed() throws Exception {
		// Pause and resume both run on replication 1, so the test ends with it Idle again and the
		// other tests on replication 1 find it running normally.
		assertTrue(ClientTestSupport.ok(ClientTestSupport.pick(new FluidFsReplicationUi(replicationOf(1)), "Pause Replication")));
		FluidFsReplicationUi paused = new FluidFsReplicationUi(replicationOf(1));
		assertEquals(FluidFsReplicationStatusEnum.Paused, paused.getApiObject().getStatus());
		// Checks the table text as well as the enum, so a wrong column mapping also fails.
		assertEquals("Paused", shown(FluidFsReplicationUi.getColumns(), FluidFsReplication.gStatus, paused));
		assertTrue(ClientTestSupport.ok(ClientTestSupport.pick(paused, "Resume Replication")));
		assertEquals(FluidFsReplicationStatusEnum.Idle, replicationOf(1).getStatus());
	}

	@Test
	void destinationPromotedThenDemoted() throws Exception {
		// One UI object of volume 3's replication is used for both the promote and the demote
		// menu.
		FluidFsReplicationUi archive = new FluidFsReplicationUi(replicationOf(3));
		assertTrue(ClientTestSupport.ok(ClientTestSupport.pick(archive, "Promote Destination")));
		assertEquals(FluidFsVolumeReplicationStatusEnum.Promoted, volumeStatus(3).getReplicationStatus());
		// Called before fs.getFluidFsNasVolume(3), so the volume's UI object used for the column
		// check is obtained after the promotion.
		fs.flushScVolumeHash();
		assertEquals("Promoted", shown(FluidFsNasVolumeUi.getColumns(), FluidFsNasVolumeStatus.gReplicationStatus, fs.getFluidFsNasVolume(3)));
		assertTrue(ClientTestSupport.ok(ClientTestSupport.pick(archive, "Demote Destination")));
		// Demoting returns volume 3 to Destination, which leaves the cluster as the other tests
		// expect it.
		assertEquals(FluidFsVolumeReplicationStatusEnum.Destination, volumeStatus(3).getReplicationStatus());
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void replicationAttachedAgainAfterDetachListsNoScheduleOfTheOld() throws Exception {
		// NAS Volume 1's replication to FluidFS DR deleted (detached), then Create Replication to FluidFS DR again
		assertTrue(ClientTestSupport.ok(ClientTestSupport.pick(new FluidFsReplicationUi(replicationOf(1)), "Delete")));
		// Called before the volume's UI object is fetched for its menu, after the replication was
		// deleted.
		fs.flushScVolumeHash();
		// pick returns as soon as the menu action has opened its dialog; the future completes only
		// when the job ends, after OK below.
		CompletableFuture<Boolean> replicated = ClientTestSupport.pick(fs.getFluidFsNasVolume(1), "Create Replication");
		JDialog create = ClientTestSupport.showing(FluidFsNasVolumeAttachReplicationDialog.class);
		// Next moves the wizard to the page that lists the destination volumes, where the row is
		// then chosen by its text.
		ClientTestSupport.press(create, "Next >");
		FluidFsJobsTest.selectRow(create, "NAS Volume 1 DR");
		ClientTestSupport.press(create, "OK");
		// get throws a TimeoutException if the job has not ended within 30 seconds.
		assertTrue(replicated.get(30, TimeUnit.SECONDS));
		// The new replication must list zero schedules: the schedules of the deleted replication
		// must not carry over.
		assertEquals(0, replicationOf(1).getReplicationScheduleList(ConnectionManager.getService()).length);
	}

	/** A volume replicated to two clusters: its Replication tab's panel names the cluster of the replication the tab shows. */
	@Test
	void replicationTabOfAVolumeWithTwoReplicationsShowsTheOneItChose() throws Exception {
		// Attaches volume 2 through the API to two remote clusters, in this order, so the volume
		// has more than one replication to choose from.
		for (String remoteCluster : new String[] { "57600", "57200" }) {
			FluidFsNasVolume.FluidFsNasVolumeAttachReplicationMethod attach = fs.getFluidFsNasVolume(2).getApiObject().getAttachReplicationMethod(ConnectionManager.getService());
			attach.setRemoteClusterId(remoteCluster);
			attach.setRemoteVolumeName("Home Directories Copy");
			attach.runMethod();
		}
		// Read after both attaches; the last element is the replication the tab is expected to
		// show.
		FluidFsReplication[] replications = fs.getFluidFsNasVolume(2).getApiObject().getReplicationList(ConnectionManager.getService());
		// the tab shows the last of the volume's replications
		String shown = replications[replications.length - 1].getAttributeValue(FluidFsReplication.gRemoteClusterName);
		// Refresh on the File System tab loads the replications attached above before the volume
		// and its Replication tab are opened.
		FluidFsVolumeServicesJobsTest.select("FluidFS 1");
		FluidFsVolumeServicesJobsTest.selectTab("File System");
		ClientTestSupport.press(CmlUiUtil.getFrame(), "Refresh");
		FluidFsVolumeServicesJobsTest.select("Nas Volumes", "Home Directories");
		FluidFsVolumeServicesJobsTest.selectTab("Replication");
		// The panel's label is the attribute's UI string followed by a colon; the value is found
		// next to it.
		String label = FluidFsReplication.gRemoteClusterName.getUiString() + ":";
		// Polls on the event thread until that label exists; settle then lets pending UI updates
		// finish before the value is read.
		ClientTestSupport.waitFor("the replication's panel", () -> ClientTestSupport.onEdt(() -> ClientTestSupport.first(CmlUiUtil.getFrame(), JLabel.class, l -> label.equals(l.getText())) != null));
		ClientTestSupport.settle();
		String remote = ClientTestSupport.onEdt(() -> {
			JLabel named = ClientTestSupport.first(CmlUiUtil.getFrame(), JLabel.class, l -> label.equals(l.getText()));
			// The value is the component right after the label in the same parent, because the
			// panel lays out each label and its value as siblings.
			return ((JLabel) named.getParent().getComponent(Arrays.asList(named.getParent().getComponents()).indexOf(named) + 1)).getText();
		});
		// Both replications are detached before the assert, so the volume is left without them
		// even when the comparison fails.
		for (FluidFsReplication replication : replications) {
			replication.getDetachMethod(ConnectionManager.getService()).runMethod();
		}
		assertEquals(shown, remote);
	}

	@Test
	void replicationScheduleCreatedEditedAndDeleted() throws Exception {
		FluidFsReplication replication = replicationOf(1);
		// Only the name is filled in, so the schedule gets the dialog's defaults: periodic with a
		// period of 60.
		CompletableFuture<Boolean> created = createSchedule(replication, "hourly");
		assertTrue(ClientTestSupport.ok(created));
		FluidFsReplicationSchedule hourly = schedule(replication, "hourly");
		assertEquals(FluidFsTimerScheduleEnum.Periodic, hourly.getScheduleType());
		assertEquals(60, hourly.getPeriod());
		// Edit Settings of the nightly schedule: it runs at 11 PM too
		FluidFsReplicationScheduleUi nightly = new FluidFsReplicationScheduleUi(schedule(replication, "Nightly replication"));
		CompletableFuture<Boolean> edited = ClientTestSupport.pick(nightly, "Edit Settings");
		JDialog dialog = ClientTestSupport.showing(FluidFsReplicationScheduleModifyDialog.class);
		// Ticking 11 PM adds an hour to the schedule. The result [22, 23] shows that the box adds
		// to the existing 10 PM and does not replace it.
		tick(dialog, "11 PM");
		assertTrue(ClientTestSupport.ok(edited));
		FluidFsReplicationScheduleUi changed = new FluidFsReplicationScheduleUi(schedule(replication, "Nightly replication"));
		assertEquals("[22, 23]", Arrays.toString(changed.getApiObject().getHours()));
		// The table shows each hour as HH:00, joined by a comma and a space.
		assertTrue(shown(FluidFsReplicationScheduleUi.getColumns(), FluidFsReplicationSchedule.gScheduleType, changed).contains("22:00, 23:00"));
		// Deletes through the UI object read after creation; afterwards the lookup by name returns
		// null.
		assertTrue(ClientTestSupport.ok(ClientTestSupport.pick(new FluidFsReplicationScheduleUi(hourly), "Delete")));
		assertNull(schedule(replication, "hourly"));
	}

	@Test
	void scheduleAtChosenDaysAndHoursIsSentAsChosen() throws Exception {
		FluidFsReplication replication = replicationOf(1);
		CompletableFuture<Boolean> created = createSchedule(replication, "sundays");
		JDialog dialog = ClientTestSupport.showing(FluidFsReplicationCreateReplicationScheduleDialog.class);
		// Switching to day and time scheduling makes the day and hour boxes appear; tick waits for
		// each of them.
		tick(dialog, "Based Day Time");
		tick(dialog, "Sunday");
		tick(dialog, "6 AM");
		// The minute offset is the number field that is not part of the period control. It is set
		// on the event thread, as Swing requires.
		CmlNumberField offset = ClientTestSupport.first(dialog, CmlNumberField.class, f -> !(f.getParent() instanceof CmlTimeLengthControl));
		SwingUtilities.invokeAndWait(() -> offset.setText("30"));
		assertTrue(ClientTestSupport.ok(created));
		FluidFsReplicationScheduleUi sundays = new FluidFsReplicationScheduleUi(schedule(replication, "sundays"));
		assertEquals(FluidFsTimerScheduleEnum.SpecificTime, sundays.getApiObject().getScheduleType());
		// Days, hours and minutes are compared as one string, so a failure shows all three;
		// expected is Sunday, hour 6, minute 30.
		assertEquals("[Sunday] [6] 30", Arrays.toString(sundays.getApiObject().getDays()) + " " + Arrays.toString(sundays.getApiObject().getHours())
				+ " " + sundays.getApiObject().getMinutes());
		// Hour 6 with offset 30 must display as 6:30.
		assertTrue(shown(FluidFsReplicationScheduleUi.getColumns(), FluidFsReplicationSchedule.gScheduleType, sundays).contains("6:30"));
	}

	@Test
	void scheduleOfNoNameOrNoPeriodIsRefusedBeforeItIsSent() throws Exception {
		FluidFsReplication replication = replicationOf(1);
		CompletableFuture<Boolean> created = createSchedule(replication, "never");
		JDialog dialog = ClientTestSupport.showing(FluidFsReplicationCreateReplicationScheduleDialog.class);
		// Waits until the dialog has loaded. The empty-name check runs first, and then the name
		// "never" is typed again.
		ClientTestSupport.loaded(dialog);
		ClientTestSupport.emptyNameRefused(dialog);
		ClientTestSupport.fill(dialog, "Name", "never");
		CmlTimeLengthControl period = ClientTestSupport.first(dialog, CmlTimeLengthControl.class, c -> true);
		// A period of 0 minutes must be refused by the dialog before anything is sent to the
		// server.
		SwingUtilities.invokeAndWait(() -> period.setTimeInMinutes(0));
		ClientTestSupport.press(dialog, "OK");
		// The dialog stays open and shows this message; Cancel then closes it.
		ClientTestSupport.waitFor("the period refused", () -> ClientTestSupport.showsLabel("Based Period Time: the value must be greater than 0"));
		ClientTestSupport.press(dialog, "Cancel");
		// After Cancel only the completion matters, so the result is not asserted.
		created.get(30, TimeUnit.SECONDS);
		// Neither the typed name nor an empty name may reach the server as a schedule.
		assertNull(schedule(replication, "never"));
		assertNull(schedule(replication, ""));
	}

	/** Opens Create Replication Schedule from the replication's menu and names the schedule; done when the dialog closes. */
	private static CompletableFuture<Boolean> createSchedule(FluidFsReplication replication, String name) throws Exception {
		// Returns the future while the dialog is still open; the caller completes the dialog and
		// waits on the future.
		CompletableFuture<Boolean> created = ClientTestSupport.pick(new FluidFsReplicationUi(replication), "Create Replication Schedule");
		ClientTestSupport.fill(ClientTestSupport.showing(FluidFsReplicationCreateReplicationScheduleDialog.class), "Name", name);
		return created;
	}

	/** Clicks the check box or radio button of the dialog with the text, once it shows. */
	private static void tick(JDialog dialog, String text) throws Exception {
		// Waits for the toggle because some boxes appear only after an earlier choice changes the
		// dialog. doClick flips the toggle, so a box that is already ticked becomes unticked.
		ClientTestSupport.waitFor(text, () -> ClientTestSupport.first(dialog, JToggleButton.class, b -> text.equals(b.getText())) != null);
		JToggleButton button = ClientTestSupport.first(dialog, JToggleButton.class, b -> text.equals(b.getText()));
		SwingUtilities.invokeAndWait(button::doClick);
	}

	/** The text the client's table shows in the column of the attribute for the row. */
	private static String shown(List<CmlApiUiColumn> columns, RallarelApiAttribute<?> attribute, CmlApiUiObject<?> row) {
		// Columns are matched by identity with the attribute constant, and the cell text comes
		// from the column's own formatting of the row.
		for (CmlApiUiColumn column : columns) {
			if (column.getAttribute() == attribute) {
				return column.getStringValue(row);
			}
		}
		// A missing column fails the test and names the attribute.
		throw new AssertionError("no column " + attribute.getName());
	}

	/** The replication of the NAS volume, read from the volume as its Replication tab does. */
	private static FluidFsReplication replicationOf(long nasVolumeId) throws Exception {
		// Takes element 0, the volume's first replication. A volume without replications throws an
		// index error.
		return fs.getFluidFsNasVolume(nasVolumeId).getApiObject().getReplicationList(ConnectionManager.getService())[0];
	}

	private static FluidFsReplicationSchedule schedule(FluidFsReplication replication, String name) throws Exception {
		// Returns the first schedule with the name, or null when the replication has none by that
		// name.
		return Arrays.stream(replication.getReplicationScheduleList(ConnectionManager.getService())).filter(s -> name.equals(s.getName())).findFirst().orElse(null);
	}

	private static FluidFsNasVolumeStatus volumeStatus(long nasVolumeId) throws Exception {
		// get throws NoSuchElementException when the cluster lists no status for the volume id.
		return Arrays.stream(cluster.getNasVolumeStatusList(ConnectionManager.getService())).filter(s -> s.getNasVolumeId() == nasVolumeId).findFirst().get();
	}
}
