/*
 * Builds the replication viewer: a side control panel with source and destination storage center
 * checkbox lists and action buttons, plus a tabbed main panel that is built once, on first
 * selection. The tabs call back into this viewer to fill shared cached lists of replications, live
 * volumes, QoS nodes and controller connectivity. Those lists are loaded across all storage center
 * services, with one thread per service for replications and live volumes, and are guarded by
 * locks and "updated" flags until flushCache or refresh clears them. Selection requests made
 * before setup are stored as flags that setup reads to pick its first tab; after setup they switch
 * tabs directly.
 */
package com.rallarel.client.replication;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.DataCollectorTypeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.disasterrecovery.DrScReplicationRestorePoint;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScRemoteControllerConnectivity;
import com.rallarel.api.objects.storagecenter.ScReplicationProgress;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNodeProgress;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.ClientTaskViewer;
import com.rallarel.client.replication.dialogs.DrDeleteTestActivationDialog;
import com.rallarel.client.replication.dialogs.SaveRestorePointDialog;
import com.rallarel.client.replication.objects.EmRemoteDataCollectorUi;
import com.rallarel.client.replication.tabs.LiveVolumeTab;
import com.rallarel.client.replication.tabs.QosNodeTab;
import com.rallarel.client.replication.tabs.RemoteDataCollectorTab;
import com.rallarel.client.replication.tabs.ReplicationTab;
import com.rallarel.client.replication.tabs.RestorePointTab;
import com.rallarel.client.replication.tabs.RestoreProgressTab;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.replication.ScLiveVolumeUi;
import com.rallarel.client.storagecenter.objects.replication.ScRemoteControllerConnectivityUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlRunTaskDialog;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenuItem;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Viewer whose control component holds the storage center selection lists and actions, and whose
 * main component is the tabbed panel created in setup.
 */
@SuppressWarnings("serial")
public class ReplicationViewer extends ClientTaskViewer {

	/**
	 * Tab targets for selectTab. Before the tabbed panel exists each value only sets a pending
	 * flag; after setup each value selects the matching tab at once.
	 */
	public enum ReplicationViewerEnum {
		REPLICATIONS,
		LIVE_VOLUMES,
		QOS_NODES,
		RESTORE_POINTS,
		RECOVERY_AND_DR,
		REMOTE_DC
	}
	
	/**
	 * The main control panel
	 */
	private final ReplicationControlPanel controlComponent = new ReplicationControlPanel();
	/**
	 * The source storage center select list
	 */
	private final CmlTablePanel<StorageCenter, StorageCenterUi> sourceScList = new CmlTablePanel<StorageCenter, StorageCenterUi>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(100, 200), true, false, true, false, StorageCenterUi.getViewerColumns());
	/**
	 * The destination storage center select list
	 */
	private final CmlTablePanel<StorageCenter, StorageCenterUi> destScList = new CmlTablePanel<StorageCenter, StorageCenterUi>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(100, 200), true, false, true, false, StorageCenterUi.getViewerColumns());
	/**
	 * The task panel shown below the selection panel for the actions available
	 */
	private final CmlPanel taskPanel = new CmlPanel();
	
	/**
	 * The tabbed panel that contains all of the tabs for editing the different replication objects
	 */
	private CmlTabbedPanel tabbedComponent;
	/**
	 * The lock for updating the cached lists
	 */
	private final Object updateLock = new Object();
	/**
	 * Serializes updateQosNodes on its own lock, so a QoS load does not wait behind a replication
	 * or live volume load that holds updateLock.
	 */
	private final Object qosUpdateLock = new Object();
	/**
	 * The tabs
	 */
	private ReplicationTab replicationTab;
	/**
	 * All tabs stay null until setup runs from the first setSelected, so code that uses them must
	 * run after setup.
	 */
	private LiveVolumeTab lvTab;
	private QosNodeTab qosTab;
	private RestorePointTab restorePointTab;
	private RestoreProgressTab restoreProgressTab;
	private RemoteDataCollectorTab remoteDataCollectorTab;
	
	/**
	 * Pending selection state read by setup to choose the initial tab. The precedence there is
	 * live volume, then replication, restore points, progress, QoS and remote, falling back to the
	 * replication tab.
	 */
	private boolean selectReplication = false;
	private ScReplicationUi selectReplicationObj = null;
	
	private boolean selectLv = false;
	private ScLiveVolumeUi selectLvObj = null;
	
	private boolean selectQos = false;
	
	private boolean showRestorePoints = false;

	private boolean showProgress = false;
	
	/**
	 * Set by refreshRemoteDataCollector and by selectTab(REMOTE_DC); setup also selects the remote
	 * tab without it when the data collector type is Remote.
	 */
	private boolean showRemote = false;
	
	/**
	 * Held while hasBeenSelected is checked in refresh and setSelected, so the first-selection
	 * refresh and super.setSelected run together.
	 */
	private final Object selectionLock = new Object();
	
	/**
	 * The UI for the remote data collector
	 */
	private EmRemoteDataCollectorUi remoteDc;
	
	/**
	 * Starts true so checkChanged ignores list events until the first refreshUiData pass has
	 * repopulated both lists on the event thread and cleared it.
	 */
	private boolean updating = true;

	/**
	 * These flags mark each cache as loaded; the update methods return early while a flag is set,
	 * and flushCache clears them all.
	 */
	private boolean lvUpdated = false;

	private boolean replUpdated = false;
	
	private boolean qosUpdated = false;
	
	private boolean qosProgressUpdated = false;
	
	/**
	 * Getters return these lists themselves, and the update methods clear and refill them in
	 * place, so a caller holding the reference sees each new load.
	 */
	private final ArrayList<ScLiveVolumeUi> liveVolumeList = new ArrayList<ScLiveVolumeUi>();
	private final ArrayList<ScReplicationUi> replicationList = new ArrayList<ScReplicationUi>();
	private final ArrayList<ScReplicationQosNodeUi> qosNodeList = new ArrayList<ScReplicationQosNodeUi>();
	
	/**
	 * Keyed by "larger.smaller" storage center serial numbers, so a pair maps to one entry
	 * whichever side is the source.
	 */
	private final HashMap<String, Collection<ScRemoteControllerConnectivityUi>> controllerStatusHash = new HashMap<String, Collection<ScRemoteControllerConnectivityUi>>();
	/**
	 * One lock object per pair key. Fetches for different pairs run in parallel, while concurrent
	 * calls for the same pair wait and then reuse the first result.
	 */
	private final HashMap<String, Object> controllerStatusLockHash = new HashMap<String, Object>();
	
	/**
	 * Marks the tabs for refresh when the storage center selection changes
	 */
	private final ListSelectionListener listSelectionListener = new ListSelectionListener() {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Any check change in either list marks the five non-remote tabs to reload their
			// storage center data.
			checkChanged();
		}
	};

	private final CmlButton saveRpBtn;

	private final CmlButton valRpBtn;

	private final CmlButton delTestRpBtn;
	
	/**
	 * Create the Replication viewer
	 */
	public ReplicationViewer() {
		// Passes the viewer name and the icon name to the task viewer base.
		super("ReplicationViewer", "replication_gray");
		
		// Setup the selection panel
		CmlPanel scSelectPanel = new CmlPanel(new GridLayout(2, 1), false, false, true);
		// The two-row grid stacks the source list above the destination list at equal height.
		scSelectPanel.add(new CmlHeaderPanel(sourceScList, ClientCatalog.getMessage("REP_SourceStorageCenters")));
		scSelectPanel.add(new CmlHeaderPanel(destScList, ClientCatalog.getMessage("REP_DestinationStorageCenters")));
		// Add the selection panel to the main component
		controlComponent.add(scSelectPanel, BorderLayout.CENTER);
		
		// Add the buttons for the actions that can be taken on this panel
		saveRpBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("REPL_SaveReplicationRestorePoints"), CmlImageManager.getInstance().getSmallImage("replication", "lock_right"), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Saving runs entirely in the dialog's static helper; this viewer only supplies
				// the button.
				SaveRestorePointDialog.saveRestorePoints();
			}
		});
		
		valRpBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("REPL_ValidateRestorePoints"), CmlImageManager.getInstance().getSmallImage("replication", "recycled"), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// On a Remote data collector, validation is refused with a warning while the
				// remote collector UI reports its connection as Up. With no remote collector UI,
				// or another status, validation goes ahead.
				if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Remote) {
					// Reaches this viewer through the client panel rather than through the
					// enclosing instance.
					EmRemoteDataCollectorUi remoteDataCollectorUi = Client.getPanel().getReplicationViewer().getRemoteDataCollectorTab().getRemoteDataCollectorUi();
					if (remoteDataCollectorUi != null && remoteDataCollectorUi.getApiObject().getConnectionStatus() == StatusEnum.Up) {
						CmlUiUtil.showWarningMessage(ClientCatalog.getCmlMessage("REPL_ValidateRestorePointsRemoteWarning"));
						return;
					}
				}
				// Passing true makes validateRestorePoints switch to this viewer and run
				// validation through the restore point tab.
				validateRestorePoints(true);
			}
		});
		
		delTestRpBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("DeleteTestDR"), CmlImageManager.getInstance().getSmallImage("replication", "object_remove"), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Deleting test activations is left entirely to the dialog's static helper.
				DrDeleteTestActivationDialog.deleteTestActivations();
			}
		});
		
		// Add the buttons and a separator when the text is too wide
		int yVal = 0;
		// maxWidth ends as the widest button text shown. If it plus 60 exceeds the side panel
		// width, a separator is added below the buttons; for example, text 180 wide with a 220
		// limit gives 240 > 220, so the separator is added.
		int maxWidth = 0;
		// Reporter users and remote data collectors get only the validate button; all others get
		// save, validate and delete-test.
		if (Client.isUserReporter() || Client.getDataCollector().getType() == DataCollectorTypeEnum.Remote) {
			taskPanel.addComponent(valRpBtn, 0, yVal++, 1, 1);
			maxWidth = valRpBtn.getLengthOfText();
		} else {
			taskPanel.addComponent(saveRpBtn, 0, yVal++, 1, 1);
			taskPanel.addComponent(valRpBtn, 0, yVal++, 1, 1);
			taskPanel.addComponent(delTestRpBtn, 0, yVal++, 1, 1);
			
			maxWidth = saveRpBtn.getLengthOfText();
			maxWidth = valRpBtn.getLengthOfText() > maxWidth ? valRpBtn.getLengthOfText() : maxWidth;
			maxWidth = delTestRpBtn.getLengthOfText() > maxWidth ? delTestRpBtn.getLengthOfText() : maxWidth;
		}
		if (maxWidth + 60 > Client.get().getMaxSidePanelWidth()) {
			taskPanel.addComponent(CmlUiUtil.getExtraLargeSeparatorY(), 0, yVal++, 1, 1);
		}
		
		controlComponent.add(new CmlHeaderPanel(taskPanel, ClientCatalog.getMessage("Actions"), true, false), BorderLayout.SOUTH);
	}

	/**
	 * Toggles only the validate and save buttons; the delete-test button keeps its state.
	 * validateRestorePoints uses this to block repeated validation while one is being started.
	 */
	public void setActionButtonsEnabled(boolean enabled) {
		if (saveRpBtn != null) {
			valRpBtn.setEnabled(enabled);
			saveRpBtn.setEnabled(enabled);
		}
	}

	/**
	 * The main control panel
	 */
	private class ReplicationControlPanel extends CmlPanel {
		private static final long serialVersionUID = -3198720219623484478L;
		
		private ReplicationControlPanel() {
			// BorderLayout lets the selection lists take the center and the actions panel sit at
			// the bottom.
			super(new BorderLayout(), false, true, true);
			// refreshPanel is inherited and may be null, so word wrap is turned off only when it
			// exists.
			if (refreshPanel != null) {
				refreshPanel.setDoWordWrap(false);
			}
		}
		
		@Override
		protected void refreshUiData() {
			// Set before the deferred work is queued, so list events fired in the meantime are
			// ignored by checkChanged.
			updating = true;
			// Update the sc lists while the selection listeners are detached
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Listeners are detached while the tables are replaced, so repopulating does
					// not mark every tab for refresh; they are reattached before updating is
					// cleared.
					sourceScList.removeListSelectionListener(listSelectionListener);
					destScList.removeListSelectionListener(listSelectionListener);
					
					// The third argument is true only while a table is still empty, so later
					// updates pass false.
					sourceScList.updateTable(StorageCentersManager.get().getScUiList(), false, sourceScList.getObjectCount() == 0);
					destScList.updateTable(StorageCentersManager.get().getScUiList(), false, destScList.getObjectCount() == 0);
					
					sourceScList.addListSelectionListener(listSelectionListener);
					destScList.addListSelectionListener(listSelectionListener);
					updating = false;
				}
			});
		}
	}
	
	/**
	 * Builds the tabbed panel and its tabs once. The early return makes repeated setSelected calls
	 * harmless, and it also keeps the storage center change listener from being registered twice.
	 */
	private void setup() {
		if (tabbedComponent != null) {
			return; // Don't set this up multiple times
		}
		
		tabbedComponent = new CmlTabbedPanel();
		
		replicationTab = new ReplicationTab(this);
		lvTab = new LiveVolumeTab(this);
		qosTab = new QosNodeTab(this);
		restorePointTab = new RestorePointTab(this);
		restoreProgressTab = new RestoreProgressTab(this);
		remoteDataCollectorTab = new RemoteDataCollectorTab(this);
		
		// The remote data collector tab goes first for Remote collectors and last for Primary
		// ones; for other collector types it is created but never added.
		if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Remote) {
			tabbedComponent.addTab(remoteDataCollectorTab);
		}
		
		tabbedComponent.addTab(replicationTab);
		tabbedComponent.addTab(lvTab);
		tabbedComponent.addTab(qosTab);
		tabbedComponent.addTab(restorePointTab);
		tabbedComponent.addTab(restoreProgressTab);
		
		if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Primary) {
			tabbedComponent.addTab(remoteDataCollectorTab);
		}
		
		// Add a listener to the component resize
		tabbedComponent.addComponentListener(new ComponentListener() {
			@Override
			public void componentShown(ComponentEvent e) {}
			@Override
			public void componentResized(ComponentEvent e) {
				// Each resize makes the tabbed panel refresh its UI, so the tabs redraw for the
				// new size.
				tabbedComponent.refreshUi();
			}
			@Override
			public void componentMoved(ComponentEvent e) {}
			@Override
			public void componentHidden(ComponentEvent e) {}
		});
		
		// An object target outranks its plain flag. For example, a pending selectLvObj selects the
		// live volume tab and highlights that live volume, even if a replication target was also
		// set.
		if (selectLv || selectLvObj != null) {
			tabbedComponent.setSelected(lvTab);
			if (selectLvObj != null) {
				lvTab.selectLiveVolume(selectLvObj);
			}
		} else if (selectReplication || selectReplicationObj != null) {
			tabbedComponent.setSelected(replicationTab);
			if (selectReplicationObj != null) {
				replicationTab.selectReplication(selectReplicationObj);
			}
		} else if (showRestorePoints) {
			tabbedComponent.setSelected(restorePointTab);
		} else if (showProgress) {
			tabbedComponent.setSelected(restoreProgressTab);
		} else if (selectQos) {
			tabbedComponent.setSelected(qosTab);
		} else if (showRemote || Client.getDataCollector().getType() == DataCollectorTypeEnum.Remote) {
			tabbedComponent.setSelected(remoteDataCollectorTab);
		} else {
			tabbedComponent.setSelected(replicationTab);
		}
		
		// Here the third argument is always true, unlike refreshUiData, which passes true only for
		// an empty table.
		sourceScList.updateTable(StorageCentersManager.get().getScUiList(), false, true);
		destScList.updateTable(StorageCentersManager.get().getScUiList(), false, true);
		
		controlComponent.refreshUi();
		
		// Add a listener for changes
		StorageCentersManager.get().addChangeListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						controlComponent.refreshUi();
					}
				});
			}
		});
	}
	
	/**
	 * Called when something changes in the ui
	 */
	public void checkChanged() {
		// Returns while refreshUiData is still filling the tables, so only real user check changes
		// mark the tabs. The remote data collector tab is never marked.
		if (updating) {
			return; //We are populating the lists
		}
		
		replicationTab.setRefreshSc(true);
		lvTab.setRefreshSc(true);
		qosTab.setRefreshSc(true);
		restorePointTab.setRefreshSc(true);
		restoreProgressTab.setRefreshSc(true);
	}
	
	/**
	 * Returns true when sourceSn is checked in the source list and either destSn <= 0 or destSn is
	 * checked in the destination list. For example, with source 101 checked, destSn 0 gives true,
	 * while destSn 202 unchecked gives false.
	 */
	public boolean isScSelected(long sourceSn, long destSn) {
		boolean found = false;
		for (StorageCenterUi sc : sourceScList.getCheckedList()) {
			if (sc.getApiObject().getScSerialNumber() == sourceSn) {
				found = true;
				break;
			}
		}
		if (found) {
			if (destSn <= 0) {
				return true; // No destination
			}
			for (StorageCenterUi sc : destScList.getCheckedList()) {
				if (sc.getApiObject().getScSerialNumber() == destSn) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Assigned on each getTaskMenu call and null before the first one, which is why every use is
	 * null-checked.
	 */
	private CmlMenuItem<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> updateBtn;
	
	@Override
	public CmlBasicMenu getTaskMenu() {
		CmlBasicMenu menu = new CmlBasicMenu();
		updateBtn = menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh_white"), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
		return menu;
	}
	
	@Override
	public void refresh() {
		refresh(false);
	}

	/**
	 * Disables the refresh item for the duration. Without force it returns at once unless the
	 * viewer has been selected; otherwise it flushes each service's replication, live volume, QoS
	 * and restore point caches and then this viewer's caches.
	 */
	public void refresh(boolean force) {
		if (updateBtn != null) {
			updateBtn.setEnable(false);
		}
		if (!force) {
			synchronized (selectionLock) {
				if (hasBeenSelected()) {
					// Keep going
				} else {
					if (updateBtn != null) {
						updateBtn.setEnable(true);
					}
					return;
				}
			}
		}
		
		for (StorageCenterService scs : StorageCentersManager.get().getScServiceList()) {
			// Flush all of the cached items
			scs.flushScReplicationHash();
			scs.flushScLiveVolumeHash();
			scs.flushScReplicationQosNodeHash();
			scs.flushScReplicationRestorePointHash();
		}
		
		// Flush the cached items
		flushCache();
		
		// Even a forced call returns here if the viewer is not yet selected. The call from
		// setSelected therefore only flushes caches, and the tabs load on their own later.
		synchronized (selectionLock) {
			if (!hasBeenSelected()) {
				if (updateBtn != null) {
					updateBtn.setEnable(true);
				}
				return;
			}
		}
		
		controlComponent.refreshUi();
		
		// A full refresh supersedes any pending selection-change refresh, so those flags are
		// cleared on all five tabs before reloading.
		replicationTab.resetRefresh();
		lvTab.resetRefresh();
		qosTab.resetRefresh();
		replicationTab.setRefreshSc(false);
		lvTab.setRefreshSc(false);
		qosTab.setRefreshSc(false);
		restorePointTab.setRefreshSc(false);
		restoreProgressTab.setRefreshSc(false);
		
		// The replication tab is always refreshed, and so is whichever tab is showing; the two may
		// be the same tab.
		replicationTab.refreshUi();
		tabbedComponent.getSelected().refreshUi();
		
		if (updateBtn != null) {
			updateBtn.setEnable(true);
		}
	}
	
	@Override
	public void setSelected() {
		setup();
		synchronized (selectionLock) {
			if (!hasBeenSelected()) {
				refresh(true);
				super.setSelected();
			}
		}
	}
	
	public CmlPanel getControlComponent() {
		return controlComponent;
	}

	/**
	 * Null until setup has run.
	 */
	public CmlPanel getMainComponent() {
		return tabbedComponent;
	}

	@Override
	public boolean init() {
		return true;
	}

	public void updateQosNodes() {
		updateQosNodes(false);
	}
	
	/**
	 * Loads QoS nodes from every available service, at most once per flush. A progress request is
	 * satisfied only if both flags are set. For example, a plain call sets only qosUpdated, so a
	 * later call with qosProgress true reloads and attaches progress.
	 */
	public void updateQosNodes(boolean qosProgress) {
		synchronized (qosUpdateLock) { // Only update when there is one at a time
			if (qosProgress) {
				if (qosUpdated && qosProgressUpdated) {
					return;
				}
			} else {
				if (qosUpdated) {
					return;
				}
			}
			// Cleared under qosUpdateLock, so no reader of this viewer sees a half-built list from
			// two overlapping loads.
			qosNodeList.clear();
			
			ScReplicationQosNodeProgress[] progressList = null;
			// If fetching progress throws, the stack trace is printed and progressList stays null;
			// nodes are still listed, just without progress.
			if (qosProgress) {
				try {
					progressList = ScReplicationQosNodeProgress.getList(ConnectionManager.getService(), null);
				} catch (RallarelApiException e) {
					e.printStackTrace();
				} catch (RallarelApiMethodException e) {
					e.printStackTrace();
				}
			}
			
			for (StorageCenterService service : StorageCentersManager.get().getScServiceList()) {
				if (service.isScAvailable()) {
					Collection<ScReplicationQosNodeUi> qosList = service.getScReplicationQosNodeList();
					
					for (ScReplicationQosNodeUi qos : qosList) {
						if (progressList != null) {
							for (ScReplicationQosNodeProgress progress : progressList) {
								// Progress matches a node by storage center serial number and
								// index together; each node scans the whole progress array.
								if (qos.getApiObject().getScSerialNumber() == progress.getScSerialNumber() && qos.getApiObject().getIndex() == progress.getIndex()) {
									qos.setReplicationProgress(progress);
								}
							}
						}
						qosNodeList.add(qos);
					}
				}
			}
			
			if (qosProgress) {
				qosProgressUpdated = true;
			}
			qosUpdated = true;
		}
	}

	/**
	 * Loads live volumes from every available service in parallel, one thread per service, and
	 * waits for all of them before merging. It returns the shared list and reuses it until
	 * flushCache clears lvUpdated.
	 */
	public ArrayList<ScLiveVolumeUi> updateLiveVolumes() {
		if (updateBtn != null) {
			updateBtn.setEnable(false);
		}
		synchronized (updateLock) {
			ClientLoggingUtil.logMessage("Update Live Volume for all Storage Centers");
			if (!lvUpdated) {
				synchronized (liveVolumeList) {
					liveVolumeList.clear();
				}
				// Concurrent maps because the per-service threads write to them at the same time.
				// Both are keyed by live volume instance id.
				Map<String, ScLiveVolumeUi> liveVolumeMap = new ConcurrentHashMap<String, ScLiveVolumeUi>();
				Map<String, ScLiveVolumeUi> nonPreferedVolumeMap = new ConcurrentHashMap<String, ScLiveVolumeUi>();
				
				ArrayList<Thread> threadList = new ArrayList<Thread>();
				for (StorageCenterService scs : StorageCentersManager.get().getScServiceList()) {
					Thread thread = new Thread("LoadLiveVolumeProgress-" + scs.getSN()) {
						@Override
						public void run() {
							if (scs.isScAvailable()) {
								StringBuilder builder = new StringBuilder("Get Live Volumes for Storage Center [SN: " + scs.getSN() + "]\r\n");
								try {
									Collection<ScLiveVolumeUi> lvLis = scs.getScLiveVolumeList();
									ArrayList<ScLiveVolumeUi> sourceLvs = new ArrayList<ScLiveVolumeUi>();
									for (ScLiveVolumeUi ui : lvLis) {
										// Keeps only live volumes whose serial number equals this
										// service's, so each live volume is taken from its primary
										// storage center.
										if (ui.getApiObject().getScSerialNumber() == scs.getSN()) {
											sourceLvs.add(ui);
										} else {
											builder.append("\t\tDiscard Live Volume as SN is not the ScSerial Number [InstanceID: " + ui.getApiObject().getInstanceId() + "] [SC Serial Number: " + ui.getApiObject().getScSerialNumber() + "] [SecondaryScSerialNumber: " + ui.getApiObject().getSecondaryScSerialNumber() + "] [PrimaryVolumeIndex: " + ui.getApiObject().getPrimaryVolumeIndex() + "]\r\n");
										}
									}
									builder.append("\tGot Primary Live Volume for Storage Center  [SN: " + scs.getSN() + "] [Source Count: " + sourceLvs.size() + "] [Total Count: " + lvLis.size() + "]\r\n");
									ScReplicationProgress[] progressList = scs.getSc().getApiObject().getReplicationProgressList(ConnectionManager.getService());
									HashMap<String, ScReplicationProgress> progressHash = new HashMap<String, ScReplicationProgress>(progressList.length);
									for (ScReplicationProgress progress : progressList) {
										progressHash.put(progress.getInstanceId(), progress);
									}
									for (ScLiveVolumeUi ui : sourceLvs) {
										// Progress is looked up by the live volume's replication
										// instance id; a live volume without a match is still
										// kept, only logged differently.
										ScReplicationProgress progress = progressHash.get(ui.getApiObject().getReplicationInstanceId());
										if (progress != null) {
											ui.setReplicationProgress(progress);
											builder.append("\t\tAdd Live Volume to list [InstanceID: " + ui.getApiObject().getInstanceId() + "] [SC Serial Number: " + ui.getApiObject().getScSerialNumber() + "] [SecondaryScSerialNumber: " + ui.getApiObject().getSecondaryScSerialNumber() + "] [PrimaryVolumeIndex: " + ui.getApiObject().getPrimaryVolumeIndex() + "]\r\n");
										} else {
											builder.append("\t\t\t\tAdd Live Volume to list without a Replication Progress [InstanceID: " + ui.getApiObject().getInstanceId() + "] [SC Serial Number: " + ui.getApiObject().getScSerialNumber() + "] [SecondaryScSerialNumber: " + ui.getApiObject().getSecondaryScSerialNumber() + "] [PrimaryVolumeIndex: " + ui.getApiObject().getPrimaryVolumeIndex() + "]\r\n");
										}
										ScLiveVolume liveVolume = ui.getApiObject();
										// A live volume that is not activated and has a positive
										// CMM index counts as preferred; activated ones or those
										// with index <= 0 go to the non-preferred map for merging.
										if (!liveVolume.isActivated()) {
											if (liveVolume.getCmmIndex() > 0) {
												liveVolumeMap.put(liveVolume.getInstanceId(), ui);
											} else {
												nonPreferedVolumeMap.put(liveVolume.getInstanceId(), ui);
											}
										} else {
											nonPreferedVolumeMap.put(liveVolume.getInstanceId(), ui);
										}
									}
									builder.append("\tFinal UI List Size [Count: " + liveVolumeList.size() + "]\r\n");
								} catch (RallarelApiException e) {
									ClientLoggingUtil.logException(e, 19);
								} catch (RallarelApiMethodException e) {
									ClientLoggingUtil.logException(e, 19);
								}
								ClientLoggingUtil.logMessage(builder.toString());
							}
						}
					};
					threadList.add(thread);
					thread.start();
				}
				// Interrupted joins are ignored, so the merge may run before a thread finishes if
				// this thread is interrupted.
				for (Thread thread : threadList) {
					try {
						thread.join();
					} catch (InterruptedException e) {}
				}
				
				synchronized (liveVolumeList) {
					// Merges per instance id: a non-preferred entry with no preferred one is added
					// as is. Where both exist, the preferred entry is kept and copies activated,
					// repairable and the repairable message from an activated counterpart.
					for (ScLiveVolumeUi activatedLV : nonPreferedVolumeMap.values()) {
						ScLiveVolumeUi preferred = liveVolumeMap.get(activatedLV.getApiObject().getInstanceId());
						if (preferred == null) {
							liveVolumeMap.put(activatedLV.getApiObject().getInstanceId(), activatedLV);
						} else {
							ScLiveVolume nonPreferred = activatedLV.getApiObject();
							ScLiveVolume regular = preferred.getApiObject();
							if (nonPreferred.isActivated()) {
								regular.setActivated(true);
								regular.setRepairable(nonPreferred.isRepairable());
								regular.setRepairableMessage(nonPreferred.getRepairableMessage());
							}
						}
					}
					liveVolumeList.addAll(liveVolumeMap.values());
				}
				lvUpdated = true;
			}
		}
		if (updateBtn != null) {
			updateBtn.setEnable(true);
		}
		// Logged and returned after both locks are released, so the count reflects the list at
		// that moment.
		ClientLoggingUtil.logMessage("Got All Live Volume for all Storage Center [Count: " + liveVolumeList.size() + "]");
		return liveVolumeList;
	}
	
	/**
	 * Returns the connectivity between two storage centers, cached per unordered pair. For
	 * example, sourceSn 5 and destSn 9 both give the key "9.5".
	 */
	public Collection<ScRemoteControllerConnectivityUi> getControllerStatus(long sourceSn, long destSn) {
		String value = "";
		if (sourceSn > destSn) {
			value = sourceSn + "." + destSn;
		} else {
			value = destSn + "." + sourceSn;
		}
		Collection<ScRemoteControllerConnectivityUi> ret = null;
		Object lock = null;
		synchronized (controllerStatusLockHash) {
			lock = controllerStatusLockHash.get(value);
			if (lock == null) {
				lock = new Object();
				controllerStatusLockHash.put(value, lock);
			}
		}
		synchronized (lock) {
			synchronized (controllerStatusHash) {
				ret = controllerStatusHash.get(value);
			}
			if (ret == null) {
				try {
					// The pair is requested with the destination serial number first.
					ScRemoteControllerConnectivity[] connList = ScRemoteControllerConnectivity.runGetPair(ConnectionManager.getService(), destSn, sourceSn);
					Map<String, ScRemoteControllerConnectivityUi> connHash = CmlApiObject.createAttributeHashmap(ScRemoteControllerConnectivityUi.class, connList, RallarelApiObject.gInstanceId);
					ret = connHash.values();
				} catch (RallarelApiException e) {
					// On failure an error dialog is shown and an empty list is cached, so the pair
					// is not retried until flushCache clears the hash.
					CmlUiUtil.showExceptionDialog(e);
					ret = new ArrayList<ScRemoteControllerConnectivityUi>();
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
					ret = new ArrayList<ScRemoteControllerConnectivityUi>();
				}
				synchronized (controllerStatusHash) {
					controllerStatusHash.put(value, ret);
				}
			}
		}
		return ret;
	}

	/**
	 * Exposes the lock that guards the replication and live volume loads and flushCache, so the
	 * tabs can synchronize with them.
	 */
	public Object getUpdateLock() {
		return updateLock;
	}

	/**
	 * Loads replications from every connected storage center in parallel, one thread per service,
	 * at most once per flush. Only replications with a matching progress entry are listed.
	 */
	public void updateReplications() {
		if (updateBtn != null) {
			updateBtn.setEnable(false);
		}
		synchronized (updateLock) {
			if (!replUpdated) {
				synchronized (replicationList) {
					replicationList.clear();
				}
				ArrayList<Thread> threadList = new ArrayList<Thread>();
				for (StorageCenterService scs : StorageCentersManager.get().getScServiceList()) {
					Thread thread = new Thread("LoadReplicationProgress-" + scs.getSN()) {
						@Override
						public void run() {
							if (scs.getSc().getApiObject().isConnected()) {
								try {
									Collection<ScReplicationUi> replList = scs.getScReplicationList();
									ScReplicationProgress[] progressList = scs.getSc().getApiObject().getReplicationProgressList(ConnectionManager.getService());
									HashMap<String, ScReplicationProgress> progressHash = new HashMap<String, ScReplicationProgress>(progressList.length);
									for (ScReplicationProgress progress : progressList) {
										progressHash.put(progress.getInstanceId(), progress);
									}
									for (ScReplicationUi ui : replList) {
										ScReplicationProgress progress = progressHash.get(ui.getApiObject().getInstanceId());
										if (progress != null) {
											ui.setReplicationProgress(progress);
											// The per-service threads add concurrently, so each
											// add synchronizes on the shared list.
											synchronized (replicationList) {
												replicationList.add(ui);
											}
										} else {
											// A replication whose instance id has no progress
											// entry is logged and left out of the list.
											ClientLoggingUtil.logMessage("Replication didn't find its progress [SN: " + scs.getSN() + "] [Index: " + ui.getApiObject().getIndex() + "] [Volume: " + ui.getApiObject().getSourceVolume().getInstanceName() + "] [ProgressSize: " + progressHash.size() + "]");
										}
									}
								} catch (RallarelApiException e) {
									ClientLoggingUtil.logException(e, 19);
								} catch (RallarelApiMethodException e) {
									ClientLoggingUtil.logException(e, 19);
								}
							}
						}
					};
					threadList.add(thread);
					thread.start();
				}
				for (Thread thread : threadList) {
					try {
						thread.join();
					} catch (InterruptedException e) {}
				}
				
				replUpdated = true;
			}
		}
		if (updateBtn != null) {
			updateBtn.setEnable(true);
		}
	}

	public ArrayList<ScLiveVolumeUi> getLiveVolumeList() {
		return liveVolumeList;
	}

	public ArrayList<ScReplicationUi> getReplicationList() {
		return replicationList;
	}

	public ArrayList<ScReplicationQosNodeUi> getQosNodeList() {
		return qosNodeList;
	}

	/**
	 * Marks every cached list as stale and drops cached controller connectivity. The lists keep
	 * their contents until the next update clears them.
	 */
	public void flushCache() {
		synchronized (updateLock) {
			lvUpdated = false;
			replUpdated = false;
			qosUpdated = false;
			qosProgressUpdated = false;
			synchronized (controllerStatusHash) {
				controllerStatusHash.clear();
			}
		}
	}

	/**
	 * Records the replication as the pending target and clears the other pending targets, then
	 * asks the client panel to show this viewer. If the viewer has already been selected, it also
	 * selects the replication on its tab directly.
	 */
	public void selectReplication(ScReplicationUi repl) {
		this.selectReplicationObj = repl;
		this.selectLvObj = null;
		this.showRestorePoints = false;
		this.showProgress = false;
		this.showRemote = false;
		
		Client.getPanel().setSelected(this);
		if (hasBeenSelected()) {
			replicationTab.selectReplication(repl);
			tabbedComponent.setSelected(replicationTab);
			replicationTab.refreshUi();
		}
	}

	public void selectLiveVolume(ScLiveVolumeUi lv) {
		this.selectLvObj = lv;
		this.selectReplicationObj = null;
		this.showRestorePoints = false;
		this.showProgress = false;
		this.showRemote = false;
		
		Client.getPanel().setSelected(this);
		if (hasBeenSelected()) {
			lvTab.selectLiveVolume(lv);
			tabbedComponent.setSelected(lvTab);
			lvTab.refreshUi();
		}
	}

	/**
	 * Unlike the other show methods, this one does not ask the client panel to show this viewer;
	 * it only acts when the viewer has already been selected. It turns validation off on the
	 * restore point tab before refreshing.
	 */
	public void refreshRestorePoints() {
		this.selectReplicationObj = null;
		this.selectLvObj = null;
		this.showRestorePoints = true;
		this.showProgress = false;
		this.showRemote = false;
		
		if (hasBeenSelected()) {
			tabbedComponent.setSelected(restorePointTab);
			restorePointTab.setRunValidate(false);
			refresh();
		}
	}
	
	/**
	 * Also turns validation off on the restore point tab, so the refresh triggered here does not
	 * start one.
	 */
	public void refreshRemoteDataCollector() {
		this.selectReplicationObj = null;
		this.selectLvObj = null;
		this.showRestorePoints = false;
		this.showProgress = false;
		this.showRemote = true;
		
		Client.getPanel().setSelected(this);
		if (hasBeenSelected()) {
			tabbedComponent.setSelected(remoteDataCollectorTab);
			restorePointTab.setRunValidate(false);
			refresh();
		}
	}

	/**
	 * Disables the action buttons first. When selectViewer is true or this viewer is the current
	 * task, it shows the restore point tab with validation turned on and refreshes, and the
	 * buttons are not re-enabled in this method. Otherwise it runs the validate method in a task
	 * dialog.
	 */
	public void validateRestorePoints(boolean selectViewer) {
		setActionButtonsEnabled(false);
		this.selectReplicationObj = null;
		this.selectLvObj = null;
		this.showRestorePoints = true;
		this.showProgress = false;
		this.showRemote = false;
		
		if (selectViewer || this.equals(Client.getPanel().getSelectedTask())) {
			Client.getPanel().setSelected(this);
			if (hasBeenSelected()) {
				tabbedComponent.setSelected(restorePointTab);
				restorePointTab.setRunValidate(true);
				refresh();
			}
		} else {
			CmlRunTaskDialog.runTask(CmlUiUtil.getDimension(750, 350), "Validating Restore Points", new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
				@Override
				public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
					DrScReplicationRestorePoint.DrScReplicationRestorePointValidateMethod method = DrScReplicationRestorePoint.getValidateMethod(ConnectionManager.getService());
					// Runs the validate method asynchronously, with progress reported to the
					// dialog's refresh panel.
					CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
					return CmlDialog.CmlDialogAnswer.okay();
				}
				
				@Override
				public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
					// Only a successful dialog result refreshes the restore point tab, if the
					// viewer was selected, and then the whole client panel.
					if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
						if (hasBeenSelected()) {
							tabbedComponent.setSelected(restorePointTab);
							refresh();
						}
						Client.getPanel().refresh();
					}
				}
			});
			// Re-enabled right after the dialog task has been started, not when it finishes.
			setActionButtonsEnabled(true);
		}
	}

	/**
	 * Records the progress tab as the pending target and shows this viewer; showRemote is left
	 * unchanged here.
	 */
	public void showProgress() {
		this.selectReplicationObj = null;
		this.selectLvObj = null;
		this.showRestorePoints = false;
		this.showProgress = true;
		
		Client.getPanel().setSelected(this);
		if (hasBeenSelected()) {
			tabbedComponent.setSelected(restoreProgressTab);
			refresh();
		}
	}
	
	/**
	 * Before setup this only sets a pending flag that setup honors; after setup it selects the tab
	 * at once. In both cases it then asks the client panel to show this viewer.
	 */
	public void selectTab(ReplicationViewerEnum type) {
		if (tabbedComponent == null) {
			switch (type) {
				case REPLICATIONS: selectReplication = true;
					break;
				case LIVE_VOLUMES: selectLv = true;
					break;
				case QOS_NODES: selectQos = true;
					break;
				case RESTORE_POINTS: showRestorePoints = true;
					break;
				case RECOVERY_AND_DR: showProgress = true;
					break;
				case REMOTE_DC: showRemote = true;
					break;
			}
		} else {
			switch (type) {
				case REPLICATIONS: tabbedComponent.setSelected(replicationTab);
					break;
				case LIVE_VOLUMES: tabbedComponent.setSelected(lvTab);
					break;
				case QOS_NODES: tabbedComponent.setSelected(qosTab);
					break;
				case RESTORE_POINTS: tabbedComponent.setSelected(restorePointTab);
					break;
				case RECOVERY_AND_DR: tabbedComponent.setSelected(restoreProgressTab);
					break;
				case REMOTE_DC: tabbedComponent.setSelected(remoteDataCollectorTab);
					break;
			}
		}
		Client.getPanel().setSelected(this);
	}

	public RemoteDataCollectorTab getRemoteDataCollectorTab() {
		return remoteDataCollectorTab;
	}

	public void setRemoteDataCollectorTab(RemoteDataCollectorTab remoteDataCollectorTab) {
		this.remoteDataCollectorTab = remoteDataCollectorTab;
	}
	
	public EmRemoteDataCollectorUi getRemoteDataCollector() {
		return remoteDc;
	}

	public void setRemoteDataCollector(EmRemoteDataCollectorUi remoteDc) {
		this.remoteDc = remoteDc;
	}
	
	@Override
	public Dimension getMinimumSize() {
		// Fixes the minimum width at 210 and passes Integer.MIN_VALUE as the minimum height.
		return new Dimension(210, Integer.MIN_VALUE);
	}

    public RestorePointTab getRestorePointTab() {
        return restorePointTab;
    }
    
    /**
     * Reads the flag without taking updateLock.
     */
    public boolean isLvUpdated() {
        return lvUpdated;
    }
}
