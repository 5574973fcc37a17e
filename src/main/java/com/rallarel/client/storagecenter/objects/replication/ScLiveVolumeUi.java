/*
 * Adapts one live volume API object to the client's tables, detail panel and context menu. Column
 * lists and the menu are static, built lazily on first request and shared by every instance. A
 * separate ScReplicationProgress object, supplied through setReplicationProgress, feeds the
 * progress columns and the summary tab. getPanel builds a fresh ScLiveVolumePanel, and each of its
 * tab refresh methods builds new components and then swaps them into the tab on the Swing event
 * thread. Each menu action checks the current selection with validators, starts server methods
 * asynchronously through a run-multiple dialog, and on an OKAY result flushes caches and refreshes
 * the replication and storage viewers.
 */
package com.rallarel.client.storagecenter.objects.replication;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.DataCollectorTypeEnum;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.LiveVolumePeerStateEnum;
import com.rallarel.api.enums.LiveVolumeSwapRoleStateEnum;
import com.rallarel.api.enums.ReplicationStateEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.SyncReplicationDataStatusEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.disasterrecovery.DrScReplicationRestorePoint;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScRemoteControllerConnectivity;
import com.rallarel.api.objects.storagecenter.ScReplay;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationProgress;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.client.Client;
import com.rallarel.client.replication.dialogs.ScLiveVolumeDialog;
import com.rallarel.client.replication.dialogs.ScManagedReplicationDialog;
import com.rallarel.client.replication.objects.DrScReplicationRestorePointUi;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.volume.ScReplayUi;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdStorageCenterObjectSelectDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.chart.CmlIoChart;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Each instance wraps exactly one ScLiveVolume. The progress data shown beside it lives in a
 * separate object, because those attributes belong to ScReplicationProgress and not to the live
 * volume itself.
 */
public class ScLiveVolumeUi extends CmlApiScUiObject<ScLiveVolume> {
    /**
     * Null until the first call to getLvTabColumns builds it. After that, the same list serves
     * every table that asks for it.
     */
    private static ArrayList<CmlApiUiColumn> lvTabColumns = null;
    /**
     * Built lazily by getEditColumns. It is the short identity column set that the menu dialogs
     * use to list the selected live volumes.
     */
    private static ArrayList<CmlApiUiColumn> editColumns = null;

    /**
     * Read at render time by the progress columns in getLvTabColumns and by the summary tab. It
     * stays null until setReplicationProgress is called.
     */
    private ScReplicationProgress replicationProgress;

    /**
     * Built once by getStaticMenu and shared by all instances. getMenu decides whether it is
     * handed out at all.
     */
    private static CmlMenu<ScLiveVolume, ScLiveVolumeUi> menu = null;

    public ScLiveVolumeUi() {
    }

    public ScLiveVolumeUi(ScLiveVolume obj) {
        super(obj);
    }

    /**
     * Synchronized, so two first calls on different threads cannot both build the list. Every call
     * returns the same static list object, so a caller that modifies it changes the columns for
     * every later caller.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getLvTabColumns() {
        if (lvTabColumns == null) {
            lvTabColumns = new ArrayList<CmlApiUiColumn>();
            // The first four columns identify the pair: primary Storage Center, primary volume,
            // secondary Storage Center and secondary volume. Both Storage Center columns use the
            // storage_center icon.
            lvTabColumns.add(new CmlApiUiColumn(ScLiveVolume.gPrimaryStorageCenter, 140, CmlImageManager.getInstance()
                    .getSmallImage("storage_center")));
            lvTabColumns.add(new CmlApiUiColumn(ScLiveVolume.gPrimaryVolume, 160, true));
            lvTabColumns.add(new CmlApiUiColumn(ScLiveVolume.gSecondaryStorageCenter, 140, CmlImageManager
                    .getInstance().getSmallImage("storage_center")));
            // The secondary volume column overrides getDisplayIcon to return the volume icon with
            // a live_volume overlay for every row, whatever that row's state.
            lvTabColumns.add(new CmlApiUiColumn(ScLiveVolume.gSecondaryVolume, 160) {
                @Override
                protected ImageIcon getDisplayIcon(CmlApiUiObject<?> object) {
                    return CmlImageManager.getInstance().getSmallImage("volume", "live_volume");
                }
            });
            // Replication state reuses the replication state column from ScReplicationUi, so live
            // volumes and plain replications render their state the same way.
            lvTabColumns.add(new ScReplicationUi.CmlApiUiReplicationStateColumn(ScLiveVolume.gReplicationState, 100));
            // Both peer-state columns use the nested column class below, which sets colour, icon
            // and bold weight from the peer state value.
            lvTabColumns
                    .add(new CmlApiUiLiveVolumePeerStateColumn(ScLiveVolume.gPrimaryPeerState, 100));
            lvTabColumns.add(new CmlApiUiLiveVolumePeerStateColumn(ScLiveVolume.gSecondaryPeerState, 100));
            lvTabColumns.add(new CmlApiUiColumn(ScLiveVolume.gSwappingRoles, 100));
            // From here to the async-behind column, the attributes belong to
            // ScReplicationProgress. Each column overrides getApiObject to return the row's
            // replicationProgress field instead of the wrapped live volume. The cast assumes every
            // row in the table is an ScLiveVolumeUi.
            lvTabColumns.add(new CmlApiUiColumn(ScReplicationProgress.gSynced, 70, false) {
                @Override
                protected RallarelEmApiObject getApiObject(CmlApiObject<?> object) {
                    return ((ScLiveVolumeUi) object).replicationProgress;
                }
            });
            // Uses the same redirect to replicationProgress as the surrounding columns, but is a
            // progress column with a localized header for percent complete.
            lvTabColumns
                    .add(new CmlApiUiProgressColumn(ScReplicationProgress.gPercentComplete, 70, ClientCatalog.getMessage("REPL_PercentComplete")) {
                        protected RallarelEmApiObject getApiObject(CmlApiObject<?> object) {
                            return ((ScLiveVolumeUi) object).replicationProgress;
                        }
                    });
            lvTabColumns.add(new CmlApiUiColumn(ScReplicationProgress.gAmountRemaining, 95) {
                @Override
                protected RallarelEmApiObject getApiObject(CmlApiObject<?> object) {
                    return ((ScLiveVolumeUi) object).replicationProgress;
                }
            });
            lvTabColumns.add(new CmlApiUiColumn(ScReplicationProgress.gAsyncBehind, 85) {
                @Override
                protected RallarelEmApiObject getApiObject(CmlApiObject<?> object) {
                    return ((ScLiveVolumeUi) object).replicationProgress;
                }
            });
            // The last three columns show the managed-replication flags and the state message. The
            // message column is the widest, at 400, to fit free text.
            lvTabColumns.add(new CmlApiUiColumn(ScLiveVolume.gManagedReplicationsAllowed, 175, false));
            lvTabColumns.add(new CmlApiUiColumn(ScLiveVolume.gManagingReplications, 125, false));
            lvTabColumns.add(new CmlApiUiColumn(ScLiveVolume.gReplicationStateMessage, 400, false));
        }
        return lvTabColumns;
    }

    /**
     * Synchronized lazy build like getLvTabColumns, returning the same shared list on every call.
     * Only the four identity columns are included, because the dialogs just need to show which
     * live volumes were selected.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getEditColumns() {
        if (editColumns == null) {
            editColumns = new ArrayList<CmlApiUiColumn>();
            editColumns.add(new CmlApiUiColumn(ScLiveVolume.gPrimaryStorageCenter, 140, true));
            editColumns.add(new CmlApiUiColumn(ScLiveVolume.gPrimaryVolume, 160, CmlImageManager.getInstance()
                    .getSmallImage("volume")));
            editColumns.add(new CmlApiUiColumn(ScLiveVolume.gSecondaryStorageCenter, 140, CmlImageManager.getInstance()
                    .getSmallImage("storage_center")));
            editColumns.add(new CmlApiUiColumn(ScLiveVolume.gSecondaryVolume, 160, CmlImageManager.getInstance()
                    .getSmallImage("volume")));
        }
        return editColumns;
    }

    @Override
    public Long getApiObjectIndex() {
        // Returns the CMM index of the wrapped object. The threshold-definition menu item passes
        // this value on as the object index.
        return getApiObject().getCmmIndex();
    }

    @Override
    public String getImageString() {
        // Only the NotActive state switches to the gray image. Down, Degraded and every other
        // state keep the normal image and rely on the overlays for status.
        if (getApiObject().getReplicationState() == ReplicationStateEnum.NotActive) {
            return "replication_gray";
        }
        return "replication";
    }

    @Override
    public Collection<String> getImageOverlayStrings() {
        // Overlays are collected in order: the live_volume marker first, then the status overlays
        // for the object's status, then the swap warning.
        ArrayList<String> overlays = new ArrayList<String>();
        overlays.add("live_volume");
        addStatusOverlays(getApiObject().getStatus(), null, overlays);
        // While roles are swapping, a child warning overlay is added on top of whatever status
        // overlay was already chosen.
        if (getApiObject().isSwappingRoles()) {
            overlays.add("child_status_warning");
        }
        return overlays;
    }

    /**
     * Keeps a typed reference to the peer-state attribute so its three overrides can read a
     * LiveVolumePeerStateEnum. All three use the same split into value 2, value 3 and everything
     * else.
     */
    public static class CmlApiUiLiveVolumePeerStateColumn extends CmlApiUiColumn {
        private final EnumApiAttribute<LiveVolumePeerStateEnum> statusApiAttribute;

        public CmlApiUiLiveVolumePeerStateColumn(EnumApiAttribute<LiveVolumePeerStateEnum> attr, int w) {
            super(attr, w);
            this.statusApiAttribute = attr;
        }

        // Peer state value 2 is shown as healthy, 3 as failed, anything else as a warning
        @Override
        public Color getForeColor(CmlApiUiObject<?> object) {
            // A null state falls back to the base class colour. An API exception while reading the
            // attribute is printed and also ends at the base colour.
            try {
                LiveVolumePeerStateEnum status = object.getApiObject().getAttributeObject(this.statusApiAttribute);
                if (status == null) {
                    return super.getForeColor(object);
                }
                switch (status.getValue()) {
                case 2:
                    return CmlUiConstants.COLOR_UP;
                case 3:
                    return CmlUiConstants.COLOR_ERROR;
                default:
                    return CmlUiConstants.COLOR_WARNING;
                }
            } catch (RallarelApiException e) {
                e.printStackTrace();
            }
            return super.getForeColor(object);
        }

        @Override
        public ImageIcon getIcon(CmlApiUiObject<?> object) {
            // Same three-way split as getForeColor, mapped to the green, red and yellow status
            // images. A null state or an exception returns the base icon.
            try {
                LiveVolumePeerStateEnum status = object.getApiObject().getAttributeObject(this.statusApiAttribute);
                if (status != null) {
                    switch (status.getValue()) {
                    case 2:
                        return CmlImageManager.getInstance().getMiscImage("status_green");
                    case 3:
                        return CmlImageManager.getInstance().getMiscImage("status_red");
                    default:
                        return CmlImageManager.getInstance().getMiscImage("status_yellow");
                    }
                }
            } catch (RallarelApiException e) {
                e.printStackTrace();
            }
            return super.getIcon(object);
        }

        @Override
        public boolean isBold(CmlApiUiObject<?> object) {
            // Bold is used for every non-null state except 2, so failed and warning rows stand
            // out. A null state or an exception gives plain text.
            try {
                LiveVolumePeerStateEnum status = object.getApiObject().getAttributeObject(this.statusApiAttribute);
                if (status == null) {
                    return false;
                }
                switch (status.getValue()) {
                case 2:
                    return false;
                default:
                    return true;
                }
            } catch (RallarelApiException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Only stores the reference. The columns and the summary tab read it when they render, so it
     * should be set before display for progress values to appear.
     */
    public void setReplicationProgress(ScReplicationProgress replicationProgress) {
        this.replicationProgress = replicationProgress;
    }

    @Override
    public CmlPanel getPanel() {
        ScLiveVolumePanel panel = new ScLiveVolumePanel(this);
        panel.refreshUi();
        return panel;
    }

    /**
     * Detail panel for one live volume. Each tab's refreshUiData delegates to one refresh method
     * here, and each of those methods replaces the tab's content in full.
     */
    private static class ScLiveVolumePanel extends CmlApiObjectPanel<ScLiveVolume, ScLiveVolumeUi> {
        private static final long serialVersionUID = 5137275119369908870L;

        private ScLiveVolumePanel(ScLiveVolumeUi ui) {
            super(ui);
        }

        /**
         * Assigned in getTabbedPanels and read by the refresh methods inside their invokeLater
         * blocks. getTabbedPanels must run before any refresh, or those blocks would find null.
         */
        private CmlTab summaryTab;
        private CmlTab progressTab;
        private CmlTab ioTab;
        private CmlTab replaysTab;

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

            summaryTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), "", null, false, true, false, "") {
                private static final long serialVersionUID = -1629783749876309283L;

                @Override
                protected void refreshUiData() {
                    refreshSummaryTab();
                }
            };
            tabList.add(summaryTab);

            replaysTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("REPL_Replays"), "", null, false, true, false, "") {
                private static final long serialVersionUID = -1629783749876309283L;

                @Override
                protected void refreshUiData() {
                    refreshReplayTab();
                }
            };
            tabList.add(replaysTab);

            progressTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("REPL_ProgressReports"), "", null, true, true, false, "") {
                private static final long serialVersionUID = -1629783749876309283L;

                @Override
                protected void refreshUiData() {
                    refreshProgressTab();
                }
            };

            ioTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("REPL_IOReports"), "", null, true, true, false, "") {
                private static final long serialVersionUID = -1629783749876309283L;

                @Override
                protected void refreshUiData() {
                    refreshIoTab();
                }
            };

            // On a Primary data collector, the historical progress and IO tabs are added. On any
            // other collector type they are created but never shown.
            if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Primary) {
                tabList.add(progressTab);
                tabList.add(ioTab);
            }

            return tabList;
        }

        /**
         * Builds a three-column attribute panel from the current object: column 1 holds
         * replication info, column 2 holds live volume info, and column 3 holds connection and
         * restore-point info. The panel is built on the calling thread, and only the swap into the
         * tab runs on the event thread.
         */
        public void refreshSummaryTab() {
            CmlApiAttributePanel panel = new CmlApiAttributePanel(getApiObj(), 3, true);
            panel.addSection(1, ClientCatalog.getMessage("ReplicationInfo"));

            panel.addAttributes(1, ScLiveVolume.gReplicationState);
            // The state message is added only when the replication is Down or Degraded. In the
            // other states it is left off the summary.
            if (getApiObj().getReplicationState() == ReplicationStateEnum.Down
                    || getApiObj().getReplicationState() == ReplicationStateEnum.Degraded) {
                panel.addAttributes(1, ScLiveVolume.gReplicationStateMessage);
            }

            panel.addAttributes(1, ScLiveVolume.gPrimaryQosNode, ScLiveVolume.gSecondaryQosNode,
                    ScLiveVolume.gType);
            // Sync mode and sync status apply only to Synchronous replication, so they are omitted
            // for every other type.
            if (getApiObj().getType() == ReplicationTypeEnum.Synchronous) {
                panel.addAttributes(1, ScLiveVolume.gSyncMode);
                panel.addAttributes(1, ScLiveVolume.gSyncStatus);
            }
            // When the helper reports both FC and iSCSI, a fixed message replaces the raw list.
            // Because of the helper's null rule, a missing list also shows that message.
            if (containsBothFcAndIsciTransportTypes(getApiObj().getTransportTypes())) {
                panel.addLabelMessagePair(1, ScReplication.gTransportTypes.getUiString(),
                        CmlUiMessageCatalog.getMessage("BothFcAndIscsi"));
            }
            else {
                panel.addAttributes(1, ScLiveVolume.gTransportTypes);
            }
            panel.addAttributes(1, ScLiveVolume.gDedup, ScLiveVolume.gReplicateActiveReplay,
                    ScLiveVolume.gReplicateStorageToLowestTier);

            // This unlabelled section reads its attributes from replicationProgress, not from the
            // live volume, passing that object explicitly to addAttributes.
            panel.addSection();
            panel.addAttributes(1, getApiUiObj().replicationProgress,
                    ScReplicationProgress.gPercentComplete, ScReplicationProgress.gAmountRemaining,
                    ScReplicationProgress.gAsyncBehind);

            panel.addSection(2, ClientCatalog.getMessage("LvInfo"));
            panel.addAttributes(2, ScLiveVolume.gPrimaryPeerState, ScLiveVolume.gSecondaryPeerState,
                    ScLiveVolume.gSwappingRoles);
            // The per-side swap role states are shown only while a swap is in progress.
            if (getApiObj().isSwappingRoles()) {
                panel.addAttributes(2, ScLiveVolume.gPrimarySwapRoleState);
                panel.addAttributes(2, ScLiveVolume.gSecondarySwapRoleState);
            }
            panel.addAttributes(2, ScLiveVolume.gManagedReplicationsAllowed);
            // The managing flag is shown only when managed replications are allowed at all.
            if (getApiObj().isManagedReplicationsAllowed()) {
                panel.addAttributes(2, ScLiveVolume.gManagingReplications);
            }

            panel.addSection(2);
            panel.addAttributes(2, ScLiveVolume.gAutomaticallySwapRoles);
            // The three swap thresholds (minimum amount, minimum secondary percent and minimum
            // time as primary) apply only when automatic swapping is on.
            if (getApiObj().isAutomaticallySwapRoles()) {
                panel.addAttributes(2, ScLiveVolume.gMinAmountBeforeSwap, ScLiveVolume.gMinSecondaryPercentBeforeSwap, ScLiveVolume.gMinTimeAsPrimaryBeforeSwap);
            }

            // The down-by-policy flag is listed only when the overall status is Down.
            if (getApiObj().getStatus() == StatusEnum.Down) {
                panel.addAttributes(2, ScLiveVolume.gDownByPolicy);
            }

            panel.addSection(3, ClientCatalog.getMessage("ConnectionInfo"));
            CmlTablePanel<ScRemoteControllerConnectivity, ScRemoteControllerConnectivityUi> connTable = null;
            // Fixed 500 by 150 table of controller connectivity. The replication viewer supplies
            // the rows for the primary and secondary serial number pair.
            connTable = new CmlTablePanel<ScRemoteControllerConnectivity, ScRemoteControllerConnectivityUi>(
                    CmlTablePanel.CmlTableType.NORMAL, new Dimension(500, 150), true, false,
                    ScRemoteControllerConnectivityUi.getBasicScColumns());
            connTable.updateTable(Client
                    .getPanel()
                    .getReplicationViewer()
                    .getControllerStatus(getApiObj().getScSerialNumber(),
                            getApiObj().getSecondaryScSerialNumber()));
            panel.addComponent(3, connTable);

            // The restore-point section appears only when a service exists for the primary Storage
            // Center. The restore point is then looked up in that service's replication cache by
            // this live volume's CMM index.
            StorageCenterService sc = StorageCentersManager.get().getScService(
                    getApiObj().getScSerialNumber());
            if (sc != null) {
                panel.addSection(3, ClientCatalog.getMessage("REPL_RestorePoint"));
                DrScReplicationRestorePointUi rsPoint = sc.getReplicationCache()
                        .getScReplicationByCmmObject(getApiObj().getCmmIndex());
                // A cache miss shows a warning label in place of the state and last-validate-time
                // attributes.
                if (rsPoint == null) {
                    panel.addComponent(
                            3,
                            CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_RestorePointNotFound")));
                }
                else {
                    panel.addAttributes(3, rsPoint.getApiObject(),
                            DrScReplicationRestorePoint.gState,
                            DrScReplicationRestorePoint.gLastValidateTime);
                }

            }
            // Posted to the Swing event thread. removeAll, add, revalidate and repaint run in that
            // order so the old content is dropped and the layout picks up the new panel.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    summaryTab.removeAll();
                    summaryTab.add(panel, BorderLayout.CENTER);
                    summaryTab.revalidate();
                    summaryTab.repaint();
                }
            });
        }

        // A missing transport list is treated as containing both FC (2) and iSCSI (4)
        private boolean containsBothFcAndIsciTransportTypes(
                FrontEndTransportTypeEnum[] transportTypes) {
            // Walks the array and sets a flag for each value of interest. For example, [2] returns
            // false, [2, 4] or [4, 2, 2] returns true, and an empty array returns false.
            boolean fcFound = false;
            boolean iscsiFound = false;

            if (transportTypes != null) {
                for (FrontEndTransportTypeEnum transport : transportTypes) {
                    // Values other than 2 and 4 match no case and are ignored. Duplicate values
                    // just set the same flag again.
                    switch (transport.getValue()) {
                    case 2:
                        fcFound = true;
                        break;
                    case 4:
                        iscsiFound = true;
                        break;
                    }
                }
            }
            else {
                fcFound = true;
                iscsiFound = true;
            }

            return fcFound && iscsiFound;
        }

        /**
         * Synchronized on this panel, like refreshProgressTab and refreshIoTab, so these three
         * refreshes never run at the same time for one panel. Replay lists come from the primary
         * and secondary volumes through ConnectionManager's service, and both tables sort in
         * descending order.
         */
        public synchronized void refreshReplayTab() {
            CmlTablePanel<ScReplay, ScReplayUi> sourceReplayTable = new CmlTablePanel<ScReplay, ScReplayUi>(
                    CmlTablePanel.CmlTableType.NORMAL, true, true, ScReplayUi.getReplColumns());
            sourceReplayTable.setSortAsc(false);
            CmlTablePanel<ScReplay, ScReplayUi> destReplayTable = new CmlTablePanel<ScReplay, ScReplayUi>(
                    CmlTablePanel.CmlTableType.NORMAL, true, true, ScReplayUi.getReplColumns());
            destReplayTable.setSortAsc(false);

            try {
                ScVolume sourceVol = getApiObj().getPrimaryVolume().getApiObject(
                        ConnectionManager.getService());
                ScReplay[] sourceReplays = sourceVol.getReplayList(ConnectionManager.getService());
                ArrayList<ScReplayUi> sourceUi = new ArrayList<ScReplayUi>(sourceReplays.length);
                for (ScReplay replay : sourceReplays) {
                    sourceUi.add(new ScReplayUi(replay));
                }
                // Only the first source replay, in the order getReplayList returned them, is
                // marked as replicating. Destination replays are never marked.
                if (!sourceUi.isEmpty()) {
                    sourceUi.get(0).setReplicating(true);
                }
                sourceReplayTable.updateTable(sourceUi);

                // With no secondary volume, the destination table is left empty and no second
                // replay query is made.
                if (getApiObj().getSecondaryVolume() != null) {
                    ScVolume destVol = getApiObj().getSecondaryVolume().getApiObject(
                            ConnectionManager.getService());
                    ScReplay[] destReplays = destVol.getReplayList(ConnectionManager.getService());
                    ArrayList<ScReplayUi> destUi = new ArrayList<ScReplayUi>(destReplays.length);
                    for (ScReplay replay : destReplays) {
                        destUi.add(new ScReplayUi(replay));
                    }
                    destReplayTable.updateTable(destUi);
                }
            } catch (RallarelApiException e) {
                CmlUiUtil.showExceptionDialog(e, getApiObj().getScSerialNumber());
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e, getApiObj().getScSerialNumber());
            }

            // A one-row, two-column grid: source replays on the left and destination replays on
            // the right.
            final CmlPanel panel = new CmlPanel(new GridLayout(1, 2), false, false, true);
            panel.add(new CmlHeaderPanel(sourceReplayTable, ClientCatalog.getMessage("REPL_SourceVolumeReplays")));
            panel.add(new CmlHeaderPanel(destReplayTable, ClientCatalog.getMessage("REPL_DestinationVolumeReplays")));
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    replaysTab.removeAll();
                    replaysTab.add(panel, BorderLayout.CENTER);
                    replaysTab.revalidate();
                    replaysTab.repaint();
                }
            });
        }

        public synchronized void refreshProgressTab() {
            // The chart container is final and shared. The filter panel's updateFilter refills it,
            // and getPanel hands it to the filter panel, so each filter change redraws inside the
            // same component.
            final CmlPanel panel = new CmlPanel(new GridLayout(1, 2), false, false, true);
            final CmlHistoricalFilterPanel filterPanel = new CmlHistoricalFilterPanel(true, true, true,
                    false, CmlHistoricalFilterPanel.FilterType.Day) {
                private static final long serialVersionUID = 6709872024854453739L;

                @Override
                protected void updateFilter(HistoricalFilter filter) {
                    // Runs the historical query for the filter the user chose. If the query fails,
                    // an error dialog is shown and the value stays null, and null is then what
                    // both charts receive.
                    ScReplicationProgress[] historicalProgress = null;
                    try {
                        historicalProgress = getApiObj().runGetHistoricalReplicationProgress(
                                ConnectionManager.getService(), filter);
                    } catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e, getApiObj().getScSerialNumber());
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e, getApiObj().getScSerialNumber());
                    }

                    // The storage chart plots amount remaining and async behind against time on
                    // one chart.
                    CmlStorageChart<ScReplicationProgress> ioChart = new CmlStorageChart<ScReplicationProgress>(
                            ClientCatalog.getMessage("REPL_Remaining"), ScReplicationProgress.gTime,
                            new SizeApiAttribute[] { ScReplicationProgress.gAmountRemaining,
                                    ScReplicationProgress.gAsyncBehind });
                    // Threshold markers are requested for Replication objects on this Storage
                    // Center at this CMM index, limited to PercentComplete definitions. The
                    // percent chart below makes the same query.
                    ioChart.setThresholdList(ThresholdAlertManager.get().getChartMarkersForScObject(
                            ThresholdAlertObjectTypeEnum.Replication, getApiObj().getScSerialNumber(),
                            getApiObj().getCmmIndex(), "",
                            new ThresholdAlertDefinitionTypeEnum[] { ThresholdAlertDefinitionTypeEnum.PercentComplete }));

                    CmlIoChart<ScReplicationProgress> percentChart = new CmlIoChart<ScReplicationProgress>(
                            ClientCatalog.getMessage("REPL_PercentComplete"),
                            ScReplicationProgress.gTime, new IntApiAttribute[] { ScReplicationProgress.gPercentComplete });
                    percentChart.setThresholdList(ThresholdAlertManager.get().getChartMarkersForScObject(
                            ThresholdAlertObjectTypeEnum.Replication, getApiObj().getScSerialNumber(),
                            getApiObj().getCmmIndex(), "",
                            new ThresholdAlertDefinitionTypeEnum[] { ThresholdAlertDefinitionTypeEnum.PercentComplete }));

                    // Clearing first makes a new filter replace the previous pair of charts
                    // instead of appending a second pair.
                    panel.removeAll();
                    panel.add(ioChart.generateChart(historicalProgress, ClientCatalog.getMessage("REPL_Remaining")));
                    panel.add(percentChart.generateChart(historicalProgress, CmlIoChart.IoChartType.Percent,
                            ScReplicationProgress.gPercentComplete.getUiString()));
                }

                @Override
                protected CmlPanel getPanel() {
                    return panel;
                }
            };
            // The tab swap is queued on the event thread, and filterPanel.refreshUi then runs on
            // the calling thread right after it is queued.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    progressTab.removeAll();
                    progressTab.add(filterPanel, BorderLayout.CENTER);
                    progressTab.revalidate();
                    progressTab.repaint();
                }
            });
            filterPanel.refreshUi();
        }

        /**
         * Same structure as refreshProgressTab: a shared chart container, a filter panel whose
         * updateFilter reruns the historical query, and a queued tab swap. Here it plots
         * replication IO per second and KB per second.
         */
        public synchronized void refreshIoTab() {
            final CmlPanel panel = new CmlPanel(new GridLayout(1, 2), false, false, true);
            final CmlHistoricalFilterPanel filterPanel = new CmlHistoricalFilterPanel(true, true, true,
                    false, CmlHistoricalFilterPanel.FilterType.Day) {
                private static final long serialVersionUID = 6709872024854453739L;

                @Override
                protected void updateFilter(HistoricalFilter filter) {
                    ScReplicationProgress[] historicalProgress = null;
                    try {
                        historicalProgress = getApiObj().runGetHistoricalReplicationProgress(
                                ConnectionManager.getService(), filter);
                    } catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e, getApiObj().getScSerialNumber());
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e, getApiObj().getScSerialNumber());
                    }

                    CmlIoChart<ScReplicationProgress> ioChart = new CmlIoChart<ScReplicationProgress>(
                            ClientCatalog.getMessage("REPL_ReplicationIOSec"),
                            ScReplicationProgress.gTime, new IntApiAttribute[] { ScReplicationProgress.gIoSec });
                    // Despite the name, this second chart plots gKbSec, and it is generated below
                    // with the MB chart type.
                    CmlIoChart<ScReplicationProgress> percentChart = new CmlIoChart<ScReplicationProgress>(
                            ClientCatalog.getMessage("REPL_ReplicationKBSec"),
                            ScReplicationProgress.gTime, new IntApiAttribute[] { ScReplicationProgress.gKbSec });

                    panel.removeAll();
                    panel.add(ioChart.generateChart(historicalProgress, CmlIoChart.IoChartType.IO, ClientCatalog.getMessage("REPL_ReplicationIOSec")));
                    panel.add(percentChart.generateChart(historicalProgress, CmlIoChart.IoChartType.MB,
                            ClientCatalog.getMessage("REPL_ReplicationKBSec")));
                }

                @Override
                protected CmlPanel getPanel() {
                    return panel;
                }
            };
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ioTab.removeAll();
                    ioTab.add(filterPanel, BorderLayout.CENTER);
                    ioTab.revalidate();
                    ioTab.repaint();
                }
            });
            filterPanel.refreshUi();
        }

        @Override
        protected CmlApiAttributePanel getAttributePanel() {
            CmlApiAttributePanel panel = new CmlApiAttributePanel(getApiObj(), 2);
            panel.addAttributes(1, ScLiveVolume.gPrimaryStorageCenter,
                    ScLiveVolume.gPrimaryVolume);
            panel.addAttributes(2, ScLiveVolume.gSecondaryStorageCenter,
                    ScLiveVolume.gSecondaryVolume);
            return panel;
        }

        @Override
        protected void refreshObjData() {
        }
    }

    @Override
    public CmlMenu<ScLiveVolume, ScLiveVolumeUi> getMenu() {
        if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Remote) {
            return null;
        }
        return getStaticMenu();
    }

    /**
     * Synchronized lazy build. The validators created here are shared across several items, and an
     * item is enabled only when all of its validators accept the current selection.
     */
    private static synchronized CmlMenu<ScLiveVolume, ScLiveVolumeUi> getStaticMenu() {
        if (menu == null) {
            menu = new CmlMenu<ScLiveVolume, ScLiveVolumeUi>(true);
            // Accepts a replication state of Up or Degraded. Revert, swap, cancel swap and
            // add-managed-replication all require it.
            CmlEnumMenuValidator<ReplicationStateEnum, ScLiveVolume, ScLiveVolumeUi> upVal = new CmlEnumMenuValidator<ReplicationStateEnum, ScLiveVolume, ScLiveVolumeUi>(
                    ScLiveVolume.gReplicationState, true, ReplicationStateEnum.Up,
                    ReplicationStateEnum.Degraded);
            CmlBooleanMenuValidator<ScLiveVolume, ScLiveVolumeUi> pauseVal = new CmlBooleanMenuValidator<ScLiveVolume, ScLiveVolumeUi>(
                    ScLiveVolume.gPauseAllowed, true);
            // Two validators on the same down-by-policy flag: one requires true (bring primary
            // online) and one requires false (delete).
            CmlBooleanMenuValidator<ScLiveVolume, ScLiveVolumeUi> downByPolicyVal = new CmlBooleanMenuValidator<ScLiveVolume, ScLiveVolumeUi>(
                    ScLiveVolume.gDownByPolicy, true);
            CmlBooleanMenuValidator<ScLiveVolume, ScLiveVolumeUi> notDownByPolicyVal = new CmlBooleanMenuValidator<ScLiveVolume, ScLiveVolumeUi>(
                    ScLiveVolume.gDownByPolicy, false);
            CmlBooleanMenuValidator<ScLiveVolume, ScLiveVolumeUi> swappingRoles = new CmlBooleanMenuValidator<ScLiveVolume, ScLiveVolumeUi>(
                    ScLiveVolume.gSwappingRoles, true);
            // Accepts only a Paused replication state. Resume is the only item that uses it.
            CmlEnumMenuValidator<ReplicationStateEnum, ScLiveVolume, ScLiveVolumeUi> startVal = new CmlEnumMenuValidator<ReplicationStateEnum, ScLiveVolume, ScLiveVolumeUi>(
                    ScLiveVolume.gReplicationState, true, ReplicationStateEnum.Paused);
            // Each side's swap-role state must be NotSwapping or Error. Revert, swap, pause and
            // delete require both sides to pass.
            CmlEnumMenuValidator<LiveVolumeSwapRoleStateEnum, ScLiveVolume, ScLiveVolumeUi> primNotSwapRolVal = new CmlEnumMenuValidator<LiveVolumeSwapRoleStateEnum, ScLiveVolume, ScLiveVolumeUi>(
                    ScLiveVolume.gPrimarySwapRoleState, true, LiveVolumeSwapRoleStateEnum.NotSwapping,
                    LiveVolumeSwapRoleStateEnum.Error);
            CmlEnumMenuValidator<LiveVolumeSwapRoleStateEnum, ScLiveVolume, ScLiveVolumeUi> secNotSwapRolVal = new CmlEnumMenuValidator<LiveVolumeSwapRoleStateEnum, ScLiveVolume, ScLiveVolumeUi>(
                    ScLiveVolume.gSecondarySwapRoleState, true,
                    LiveVolumeSwapRoleStateEnum.NotSwapping, LiveVolumeSwapRoleStateEnum.Error);
            CmlBooleanMenuValidator<ScLiveVolume, ScLiveVolumeUi> managedReplicationsAllowed = new CmlBooleanMenuValidator<ScLiveVolume, ScLiveVolumeUi>(
                    ScLiveVolume.gManagedReplicationsAllowed, true);
            CmlBooleanMenuValidator<ScLiveVolume, ScLiveVolumeUi> managingReplications = new CmlBooleanMenuValidator<ScLiveVolume, ScLiveVolumeUi>(
                    ScLiveVolume.gManagingReplications, true);
            CmlBooleanMenuValidator<ScLiveVolume, ScLiveVolumeUi> notManagingReplications = new CmlBooleanMenuValidator<ScLiveVolume, ScLiveVolumeUi>(
                    ScLiveVolume.gManagingReplications, false);
            // Requires an object status of Up. Most items use it; bring-online, delete and the
            // navigation items do not.
            CmlEnumMenuValidator<StatusEnum, ScLiveVolume, ScLiveVolumeUi> liveVolumeUpMenuValidator = new CmlEnumMenuValidator<StatusEnum, ScLiveVolume, ScLiveVolumeUi>(
                    RallarelApiEmScStatusObject.gStatus, true, StatusEnum.Up);

            // After the edit dialog, the viewers are refreshed only when editLiveVolume returns
            // true.
            menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("replication", "properties"), true,
                    new CmlMenuItemListener<ScLiveVolume, ScLiveVolumeUi>() {
                        @Override
                        public void menuItemSelected(List<ScLiveVolumeUi> objectList) {
                            if (ScLiveVolumeDialog.editLiveVolume(objectList)) {
                                Client.getPanel().getReplicationViewer().refresh(true);
                                Client.getPanel().getStorageViewer().refreshLastSelected();
                            }
                        }
                    }, Client.getIsVolumeManagerMenuValidator(), liveVolumeUpMenuValidator);

            menu.addSeparator();

            // Reverts each selected live volume to a plain replication. On OKAY it then selects
            // the resulting replication in the replication viewer.
            menu.addMenuItem(ClientCatalog.getMessage("REPL_RevertToReplication"), CmlImageManager.getInstance().getSmallImage("replication", "move"), true,
                    new CmlMenuItemListener<ScLiveVolume, ScLiveVolumeUi>() {
                        @Override
                        public void menuItemSelected(final List<ScLiveVolumeUi> objectList) {
                            CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(700, 300), objectList,
                                    ClientCatalog.getMessage("REPL_RevertToReplication"),
                                    ClientCatalog.getMessage("REPL_RevertToReplicationMess"),
                                    WebHelpUtil.DIALOG_REPLICATION_REVERTTOREPLICATION,
                                    getEditColumns(), new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
                                        // Filled in runTask with one replication instance id per
                                        // selected live volume. onFinishCallback reads it
                                        // afterwards to find the replication to select.
                                        private final List<String> repInstanceIds = new ArrayList<>();

                                        @Override
                                        public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel,
                                                CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                                            for (ScLiveVolumeUi ui : objectList) {
                                                repInstanceIds.add(ui.getApiObject().getReplicationInstanceId());
                                                // Each revert is started asynchronously and handed
                                                // to handleAsyncTask with the dialog's progress
                                                // panel. The loop itself returns okay once every
                                                // method has been started.
                                                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject()
                                                        .getRevertToReplicationMethod(
                                                                ConnectionManager.getService()).startMethodAsync(),
                                                        refreshPanel);
                                            }
                                            return CmlDialog.CmlDialogAnswer.okay();
                                        }

                                        @Override
                                        public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                                            if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
                                                Client.getPanel().getReplicationViewer().refresh(true);
                                                // The replication list is updated before the search
                                                // below, so that the search runs over the refreshed
                                                // list.
                                                Client.getPanel().getReplicationViewer().updateReplications();
                                                Client.getPanel().getStorageViewer().refreshLastSelected();
                                                // Only the first collected id is used. With several
                                                // volumes selected, only the first one's replication
                                                // is selected. The match compares instance ids with
                                                // equals and stops at the first hit.
                                                if (repInstanceIds.size() > 0) {
                                                    String repInstanceId = repInstanceIds.get(0);
                                                    final List<ScReplicationUi> replicatioUiList = Client
                                                            .getPanel().getReplicationViewer()
                                                            .getReplicationList();
                                                    for (ScReplicationUi replicatioUi : replicatioUiList) {
                                                        if (replicatioUi.getApiObject().getInstanceId()
                                                                .equals(repInstanceId)) {
                                                            final ScReplicationUi rep = replicatioUi;
                                                            // The selection itself is posted to the event
                                                            // thread.
                                                            SwingUtilities.invokeLater(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Client.getPanel()
                                                                            .getReplicationViewer()
                                                                            .selectReplication(rep);
                                                                }
                                                            });
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                        }
                    }, Client.getIsVolumeManagerMenuValidator(), upVal, primNotSwapRolVal, secNotSwapRolVal,
                    liveVolumeUpMenuValidator);

            // Starts an asynchronous role swap for each selected live volume. It is gated by the
            // same validators as revert: volume manager, Up or Degraded state, both sides not
            // swapping, and status Up.
            menu.addMenuItem(ClientCatalog.getMessage("REPL_SwapLiveVolume"), CmlImageManager.getInstance().getMiscImage("swap"), true,
                    new CmlMenuItemListener<ScLiveVolume, ScLiveVolumeUi>() {
                        @Override
                        public void menuItemSelected(final List<ScLiveVolumeUi> objectList) {
                            CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(700, 300), objectList,
                                    ClientCatalog.getMessage("REPL_SwapLiveVolume"),
                                    ClientCatalog.getMessage("REPL_SwapLiveVolumeMess"),
                                    WebHelpUtil.DIALOG_REPLICATION_SWAPLIVEVOLUME,
                                    getEditColumns(), new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
                                        @Override
                                        public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel,
                                                CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                                            for (ScLiveVolumeUi ui : objectList) {
                                                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject()
                                                        .getSwapRolesMethod(
                                                                ConnectionManager.getService()).startMethodAsync(),
                                                        refreshPanel);
                                            }
                                            return CmlDialog.CmlDialogAnswer.okay();
                                        }

                                        @Override
                                        public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                                            if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
                                                Client.getPanel().getReplicationViewer().refresh(true);
                                                Client.getPanel().getStorageViewer().refreshLastSelected();
                                            }
                                        }
                                    });
                        }
                    }, Client.getIsVolumeManagerMenuValidator(), upVal, primNotSwapRolVal, secNotSwapRolVal,
                    liveVolumeUpMenuValidator);

            // Starts an asynchronous cancel for each selection. Unlike swap, it requires the
            // swapping-roles flag to be true rather than both sides being idle.
            menu.addMenuItem(ClientCatalog.getMessage("REPL_CancelSwapRoles"), CmlImageManager.getInstance().getMiscImage("swap", "stop"), true,
                    new CmlMenuItemListener<ScLiveVolume, ScLiveVolumeUi>() {
                        @Override
                        public void menuItemSelected(final List<ScLiveVolumeUi> objectList) {
                            CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(700, 300), objectList,
                                    ClientCatalog.getMessage("REPL_CancelSwapRoles"),
                                    ClientCatalog.getMessage("REPL_CancelSwapLiveVolumeMess"),
                                    WebHelpUtil.DIALOG_REPLICATION_CANCELSWAPROLES,
                                    getEditColumns(), new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
                                        @Override
                                        public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel,
                                                CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                                            for (ScLiveVolumeUi ui : objectList) {
                                                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject()
                                                        .getCancelSwapRolesMethod(
                                                                ConnectionManager.getService()).startMethodAsync(),
                                                        refreshPanel);
                                            }
                                            return CmlDialog.CmlDialogAnswer.okay();
                                        }

                                        @Override
                                        public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                                            if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
                                                Client.getPanel().getReplicationViewer().refresh(true);
                                                Client.getPanel().getStorageViewer().refreshLastSelected();
                                            }
                                        }
                                    });
                        }
                    }, Client.getIsVolumeManagerMenuValidator(), upVal, swappingRoles, liveVolumeUpMenuValidator);

            // Pauses each selection. Before the dialog opens, a synchronous live volume whose sync
            // status is Current triggers a warning that pausing will change that status.
            menu.addMenuItem(ClientCatalog.getMessage("REP_Pause"), CmlImageManager.getInstance().getMiscImage("replay_pause"), true,
                    new CmlMenuItemListener<ScLiveVolume, ScLiveVolumeUi>() {
                        @Override
                        public void menuItemSelected(final List<ScLiveVolumeUi> objectList) {
                            // At most one question is asked. Declining returns without opening the
                            // dialog, and accepting breaks out of the loop. For example, with
                            // three synchronous Current volumes, the question appears once.
                            for (ScLiveVolumeUi ui : objectList) {
                                if (ui.getApiObject().getType() == ReplicationTypeEnum.Synchronous) {
                                    if (ui.getApiObject().getSyncStatus() == SyncReplicationDataStatusEnum.Current) {
                                        if (!CmlUiUtil.askQuestion(
                                                ClientCatalog.getMessage("REPL_LiveVolumePausingSyncStatusChange",
                                                        SyncReplicationDataStatusEnum.OutOfDate.getUiString()))) {
                                            return;
                                        }
                                        break;
                                    }
                                }
                            }
                            CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(700, 300), objectList,
                                    ClientCatalog.getMessage("REPL_PauseLiveVolume"),
                                    ClientCatalog.getMessage("REPL_PauseLiveVolumeMess"),
                                    WebHelpUtil.DIALOG_REPLICATION_PAUSELIVEVOLUME,
                                    getEditColumns(), new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {

                                        @Override
                                        public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel,
                                                CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                                            for (ScLiveVolumeUi ui : objectList) {
                                                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject()
                                                        .getPauseMethod(ConnectionManager.getService())
                                                        .startMethodAsync(), refreshPanel);
                                            }
                                            return CmlDialog.CmlDialogAnswer.okay();
                                        }

                                        @Override
                                        public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                                            if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
                                                Client.getPanel().getReplicationViewer().refresh(true);
                                                Client.getPanel().getStorageViewer().refreshLastSelected();
                                            }
                                        }
                                    });
                        }
                    }, Client.getIsVolumeManagerMenuValidator(), pauseVal, primNotSwapRolVal, secNotSwapRolVal,
                    liveVolumeUpMenuValidator);

            // Resumes each selection. It is enabled only while the replication state is Paused and
            // the status is Up.
            menu.addMenuItem(ClientCatalog.getMessage("REP_Resume"), CmlImageManager.getInstance().getMiscImage("replay_resume"), true,
                    new CmlMenuItemListener<ScLiveVolume, ScLiveVolumeUi>() {
                        @Override
                        public void menuItemSelected(final List<ScLiveVolumeUi> objectList) {
                            CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(700, 300), objectList,
                                    ClientCatalog.getMessage("DIA_ResumeLiveVolume"),
                                    ClientCatalog.getMessage("REPL_ResumeLiveVolumeMess"),
                                    WebHelpUtil.DIALOG_REPLICATION_RESUME,
                                    getEditColumns(), new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
                                        @Override
                                        public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel,
                                                CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                                            for (ScLiveVolumeUi ui : objectList) {
                                                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject()
                                                        .getResumeMethod(ConnectionManager.getService())
                                                        .startMethodAsync(), refreshPanel);
                                            }
                                            return CmlDialog.CmlDialogAnswer.okay();
                                        }

                                        @Override
                                        public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                                            if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
                                                Client.getPanel().getReplicationViewer().refresh(true);
                                                Client.getPanel().getStorageViewer().refreshLastSelected();
                                            }
                                        }
                                    });
                        }
                    }, Client.getIsVolumeManagerMenuValidator(), startVal, liveVolumeUpMenuValidator);

            // Opens the managed replication dialog for the first selected live volume only. The
            // viewers are refreshed when the dialog returns true. It requires managed replications
            // to be allowed, none managed yet, an Up or Degraded state and status Up.
            menu
                    .addMenuItem(
                            ClientCatalog.getMessage("REPL_AddManagedReplication"),
                            CmlImageManager.getInstance().getSmallImage("replication", "add"),
                            false, new CmlMenuItemListener<ScLiveVolume, ScLiveVolumeUi>() {
                                @Override
                                public void menuItemSelected(List<ScLiveVolumeUi> objectList) {
                                    if (ScManagedReplicationDialog.createReplications(objectList.get(0))) {
                                        Client.getPanel().getReplicationViewer().refresh(true);
                                        Client.getPanel().getStorageViewer().refreshLastSelected();
                                    }
                                }
                            }, Client.getIsVolumeManagerMenuValidator(), managedReplicationsAllowed,
                            notManagingReplications, upVal, liveVolumeUpMenuValidator);

			// Builds a dedicated run-multiple dialog subclass with its own two columns, an
			// explanatory bottom panel and a task. It is gated only by volume manager and the
			// down-by-policy flag, with no status Up check.
			menu.addMenuItem(ClientCatalog.getMessage("REPL_BringPrimaryVolumeOnline"),
					CmlImageManager.getInstance().getSmallImage("volume", "heal"),
					true, new CmlMenuItemListener<ScLiveVolume, ScLiveVolumeUi>() {

						@Override
						public void menuItemSelected(final List<ScLiveVolumeUi> objectList) {
							ArrayList<CmlApiUiColumn> onlineColumns = new ArrayList<CmlApiUiColumn>();
							onlineColumns.add(new CmlApiUiColumn(ScLiveVolume.gPrimaryStorageCenter, 200, true));
							onlineColumns.add(new CmlApiUiColumn(ScLiveVolume.gPrimaryVolume, 360,
									CmlImageManager.getInstance().getSmallImage("volume")));
							
							new CmlApiObjectRunMultipleDialog<ScLiveVolume, ScLiveVolumeUi>(CmlUiUtil.getDimension(600, 450), objectList,
									ClientCatalog.getMessage("REPL_BringPrimaryVolumeOnline"),
									ClientCatalog.getMessage("REPL_CopyFollowingPrimaryVolumesBroughtOnline"),
									WebHelpUtil.DIALOG_LIVEVOLUME_BRINGPRIMARYVOLUMEONLINE, onlineColumns, null) {
								private static final long serialVersionUID = 792079454146860807L;

								@Override
								public CmlPanel getBottomPanel() {
									// Two multi-line messages are stacked in rows 0 and 1 of one
									// column, and the panel is fixed at a minimum and preferred
									// size of 500 by 100.
									CmlPanel panel = new CmlPanel();
									
									CmlLabel label = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("REPL_BringPrimaryVolumeOnlineMessage"), 450);
									CmlLabel label2 = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("REPL_BringPrimaryVolumeOnlineMessage2"), 450);
									panel.addComponent(label, 0, 0, 1, 1);
									panel.addComponent(label2, 0, 1, 1, 1);
									
									panel.setMinimumSize(new Dimension(500, 100));
	                                panel.setPreferredSize(new Dimension(500, 100));
	                                
									return panel;
								}

								@Override
								protected CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask getTask() {
									return new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
										@Override
										public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel,
												CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
												for (ScLiveVolumeUi ui : objectList){
													// Each volume gets its own method object, and its
													// target serial number is set before it starts.
													ScLiveVolume.ScLiveVolumeBringPrimaryCopyOnlineMethod method = ui.getApiObject().getBringPrimaryCopyOnlineMethod(ConnectionManager.getService());
													
													// The serial number is the part of the instance id before the first dot
													String primaryStorageCenterInstanceId = ui.getApiObject().getPrimaryStorageCenter().getInstanceId();
													// For example, a primary Storage Center instance id
													// of "101.5" splits to ["101", "5"], giving serial
													// number 101.
													long serialNumber = Long.parseLong(primaryStorageCenterInstanceId.split("\\.")[0]);
													
													method.setScSerialNumber(serialNumber);
													
													CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), 
															method.startMethodAsync(), refreshPanel);
												}
												return CmlDialog.CmlDialogAnswer.okay();							}

										// This overrides the callback without an @Override
										// annotation. On OKAY it flushes the volume and
										// replication caches of both Storage Centers for each
										// selection, then refreshes the viewers.
										public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
											if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
												// Collects the primary serial numbers so that
												// refreshVolumes runs once per distinct Storage
												// Center. For example, two volumes on 101 and one on
												// 202 give two refreshes, not three.
												Set<Long> serialNumbers = new HashSet<Long>();
												
												for (ScLiveVolumeUi ui : objectList) {
													long serialNumber = ui.getApiObject().getScSerialNumber();
													serialNumbers.add(serialNumber);
													StorageCenterService scs = StorageCentersManager.get().getScService(serialNumber);
													if (scs != null) {
														scs.flushScVolumeHash();
														scs.flushScReplicationHash();
													}

													// The secondary Storage Center's caches are flushed
													// too, but its serial number is not added to the
													// set, so it gets no refreshVolumes call.
													StorageCenterService dcs = StorageCentersManager.get().getScService(ui.getApiObject().getSecondaryScSerialNumber());
													if (dcs != null) {
														dcs.flushScVolumeHash();
														dcs.flushScReplicationHash();
													}
												}
												Client.getPanel().getReplicationViewer().refresh(true);
												Client.getPanel().getStorageViewer().refreshLastSelected();
												
												for (Long serialNumber : serialNumbers) {
													StorageCenterUtil.refreshVolumes(serialNumber);
												}
											}
										}
									};
								}
							};
							
						}
						
					}, Client.getIsVolumeManagerMenuValidator(), downByPolicyVal);

			menu.addSeparator();

            // Submenu acting on the primary volume. Both items use the first selection's primary
            // serial number and primary volume.
            CmlMenu<ScLiveVolume, ScLiveVolumeUi> sourceView = menu.addMenu(ScLiveVolume.gPrimaryVolume.getUiString(), CmlImageManager
                    .getInstance().getSmallImage("volume"), false);

            sourceView.addMenuItem(ClientCatalog.getMessage("PAN_ShowInStorageUsageTab"), CmlImageManager.getInstance().getSmallImage("reporting"), false,
                    new CmlMenuItemListener<ScLiveVolume, ScLiveVolumeUi>() {
                        @Override
                        public void menuItemSelected(List<ScLiveVolumeUi> objectList) {
                            ScLiveVolumeUi selected = objectList.get(0);
                            Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, selected.getApiObject().getScSerialNumber(),
                                    selected.getApiObject().getPrimaryVolume());
                        }
                    });
            // Only the IO usage item carries the data-collector validator. The storage usage item
            // has no validator.
            sourceView.addMenuItem(ClientCatalog.getMessage("PAN_ShowInIOUsageTab"), CmlImageManager.getInstance().getSmallImage("io_usage"), false,
                    new CmlMenuItemListener<ScLiveVolume, ScLiveVolumeUi>() {
                        @Override
                        public void menuItemSelected(List<ScLiveVolumeUi> objectList) {
                            ScLiveVolumeUi selected = objectList.get(0);
                            Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.IoUsage, selected.getApiObject().getScSerialNumber(),
                                    selected.getApiObject().getPrimaryVolume());
                        }
                    }, StorageCentersManager.get().getDataCollectorValidator());

            // Mirror submenu for the secondary side, using the secondary serial number and
            // secondary volume instead.
            CmlMenu<ScLiveVolume, ScLiveVolumeUi> destView = menu.addMenu(ScLiveVolume.gSecondaryVolume.getUiString(), CmlImageManager
                    .getInstance().getSmallImage("volume"), false);

            destView.addMenuItem(ClientCatalog.getMessage("PAN_ShowInStorageUsageTab"), CmlImageManager.getInstance().getSmallImage("reporting"), false,
                    new CmlMenuItemListener<ScLiveVolume, ScLiveVolumeUi>() {
                        @Override
                        public void menuItemSelected(List<ScLiveVolumeUi> objectList) {
                            ScLiveVolumeUi selected = objectList.get(0);
                            Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage,
                                    selected.getApiObject().getSecondaryScSerialNumber(),
                                    selected.getApiObject().getSecondaryVolume());
                        }
                    });
            destView.addMenuItem(ClientCatalog.getMessage("PAN_ShowInIOUsageTab"), CmlImageManager.getInstance().getSmallImage("io_usage"), false,
                    new CmlMenuItemListener<ScLiveVolume, ScLiveVolumeUi>() {
                        @Override
                        public void menuItemSelected(List<ScLiveVolumeUi> objectList) {
                            ScLiveVolumeUi selected = objectList.get(0);
                            Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.IoUsage ,
                                    selected.getApiObject().getSecondaryScSerialNumber(),
                                    selected.getApiObject().getSecondaryVolume());
                        }
                    }, StorageCentersManager.get().getDataCollectorValidator());

            // Jumps to the first managed replication of the first selection in the replication
            // viewer. The item requires allowed and managing flags plus the custom validator
            // below.
            menu.addMenuItem(ClientCatalog.getMessage("REPL_ManagedReplication"), CmlImageManager.getInstance().getSmallImage("replication"), false,
                    new CmlMenuItemListener<ScLiveVolume, ScLiveVolumeUi>() {
                        @Override
                        public void menuItemSelected(List<ScLiveVolumeUi> objectList) {
                            ScLiveVolumeUi selected = objectList.get(0);
                            RallarelApiObjectInstance<ScReplication>[] managedReplications = selected.getApiObject()
                                    .getManagedReplications();
                            if (managedReplications.length > 0) {
                                // Instance id has the form "<serial number>.<replication index>"
                                String[] parse = managedReplications[0].getInstanceId().split("\\.");
                                // Navigation happens only when the id splits into exactly two
                                // parts. For example, "101.7" looks up service 101 and then
                                // replication index 7.
                                if (parse.length == 2) {
                                    StorageCenterService sourceService = StorageCentersManager
                                            .get().getScService(Long.valueOf(parse[0]));
                                    ScReplicationUi managedReplUi = sourceService
                                            .getScReplication(Long.valueOf(parse[1]));
                                    Client.getPanel().getReplicationViewer().selectReplication(managedReplUi);
                                }
                            }
                        }
                    }, managedReplicationsAllowed, managingReplications,
                    new CmlMenuValidator<ScLiveVolume, ScLiveVolumeUi>() {
                        // Every selection must be managing replications. For a selection whose
                        // first managed id splits into two parts, the source service, the
                        // replication and its destination service must all resolve. A selection
                        // with no managed replications, or an id in another shape, passes.
                        @Override
                        public boolean isValid(Collection<ScLiveVolumeUi> apiUiObjectList) {
                            for (ScLiveVolumeUi ui : apiUiObjectList) {
                                if (!ui.getApiObject().isManagingReplications()) {
                                    return false;
                                }
                                RallarelApiObjectInstance<ScReplication>[] managedReplications = ui
                                        .getApiObject().getManagedReplications();
                                if (managedReplications.length > 0) {
                                    String[] parse = managedReplications[0].getInstanceId().split(
                                            "\\.");
                                    if (parse.length == 2) {
                                        StorageCenterService sourceService = StorageCentersManager
                                                .get().getScService(Long.valueOf(parse[0]));
                                        if (sourceService == null) {
                                            return false;
                                        }
                                        ScReplicationUi managedReplUi = sourceService
                                                .getScReplication(Long.valueOf(parse[1]));
                                        if (managedReplUi == null) {
                                            return false;
                                        }
                                        StorageCenterService destService = StorageCentersManager
                                                .get().getScService(managedReplUi.getApiObject().getDestinationScSerialNumber());
                                        if (destService == null) {
                                            return false;
                                        }
                                    }
                                }
                            }
                            return true;
                        }
                    });

            menu.addSeparator();

            // Edits threshold definitions for the first selection, identified by its serial
            // number, CMM index and primary volume instance name. It uses the array form with
            // basic validators for volume manager and reporting license, and no object validators.
            menu.addMenuItem(ClientCatalog.getMessage("TH_SetThresholdAlertDefinitions"), CmlImageManager.getInstance().getSmallImage("threshold_definition", "properties"), false,
                    new CmlMenuItemListener<ScLiveVolume, ScLiveVolumeUi>() {
                        @Override
                        public void menuItemSelected(List<ScLiveVolumeUi> objectList) {
                            if (ThresholdStorageCenterObjectSelectDialog.editObjectSettings(
                                    objectList.get(0).getApiObject().getScSerialNumber(),
                                    ThresholdAlertObjectTypeEnum.Replication, objectList.get(0)
                                            .getApiObjectIndex(),
                                    objectList.get(0).getApiObject().getPrimaryVolume()
                                            .getInstanceName())) {
                                Client.getPanel().getStorageViewer().refreshLastSelected();
                            }
                        }
                    }, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(),
                            Client.getIsEmLicenseReportingValidator() }, new CmlMenuValidator[0]);

            menu.addSeparator();

            // Deletes the selected live volumes with options taken from four checkboxes. It
            // requires volume manager, neither side swapping, and not down by policy, with no
            // status Up check.
            menu.addMenuItem(ClientCatalog.getMessage("SC_Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true,
                    new CmlMenuItemListener<ScLiveVolume, ScLiveVolumeUi>() {
                        @Override
                        public void menuItemSelected(final List<ScLiveVolumeUi> objectList) {
                            new CmlApiObjectRunMultipleDialog<ScLiveVolume, ScLiveVolumeUi>(
                                    CmlUiUtil.getDimension(800, 350), objectList,
                                    CmlUiMessageCatalog.getMessage("DeleteObjects"),
                                    CmlUiMessageCatalog.getMessage("DoYouWantToDeleteObjects"),
                                    "Delete_dialog_Live_Volume", getEditColumns(), null) {
                                private static final long serialVersionUID = 792079454146860807L;

                                // The checkbox fields are created in getBottomPanel and read by
                                // the task when it runs, so the bottom panel must be built before
                                // runTask.
                                private CmlCheckBox recycleDestVol;
                                private CmlCheckBox deleteDestVol;
                                private CmlCheckBox deleteRestorePoint;
                                private CmlCheckBox convertToReplication;

                                @Override
                                public CmlPanel getBottomPanel() {
                                    // The attribute panel is bound to the first selection only,
                                    // but the options chosen here apply to every selected volume.
                                    CmlApiAttributePanel panel = new CmlApiAttributePanel(
                                            objectList.get(0).getApiObject(), 2);
                                    recycleDestVol = CmlCheckBox.create(
                                            ScLiveVolume.ScLiveVolumeDeleteMethod.gRecycleSecondaryVolume
                                                    .getUiString(), false);
                                    deleteDestVol = CmlCheckBox.create(
                                            ScLiveVolume.ScLiveVolumeDeleteMethod.gDeleteSecondaryVolume
                                                    .getUiString(), false);
                                    deleteRestorePoint = CmlCheckBox.create(
                                            ScLiveVolume.ScLiveVolumeDeleteMethod.gDeleteRestorePoint
                                                    .getUiString(), false);
                                    // Convert-to-replication starts selected, so by default a
                                    // delete keeps the data as a replication.
                                    convertToReplication = CmlCheckBox.create(
                                            ScLiveVolume.ScLiveVolumeDeleteMethod.gConvertToReplication.getUiString(),
                                            true);
                                    panel.addSection(" ");
                                    panel.addLabelComponentPair("", convertToReplication);
                                    panel.addLabelComponentPair("", recycleDestVol);
                                    panel.addLabelComponentPair("", deleteDestVol);
                                    panel.addLabelComponentPair("", deleteRestorePoint);
                                    ActionListener listener = new ActionListener() {
                                        @Override
                                        public void actionPerformed(ActionEvent e) {
                                            setEnables();
                                        }
                                    };
                                    // Only these two boxes drive the others, so only they get the
                                    // listener that reapplies setEnables.
                                    recycleDestVol.addActionListener(listener);
                                    convertToReplication.addActionListener(listener);
                                    // Applies the rules to the defaults before showing the panel.
                                    // Since convert starts selected, recycle, restore point and
                                    // delete-secondary all begin disabled and unselected.
                                    setEnables();
                                    return panel;
                                }

                                // Checking convert disables and clears recycle and
                                // delete-restore-point. Delete-secondary is enabled only while
                                // recycle is selected and is cleared otherwise. For example, with
                                // convert off and recycle on, delete-secondary becomes available;
                                // turning convert back on clears recycle and thereby disables
                                // delete-secondary.
                                private void setEnables() {
                                    recycleDestVol.setEnabled(!convertToReplication.isSelected());
                                    deleteRestorePoint.setEnabled(!convertToReplication.isSelected());
                                    if (convertToReplication.isSelected()) {
                                        deleteRestorePoint.setSelected(false);
                                        recycleDestVol.setSelected(false);
                                    }
                                    deleteDestVol.setEnabled(recycleDestVol.isSelected());
                                    if (!recycleDestVol.isSelected()) {
                                        deleteDestVol.setSelected(false);
                                    }
                                }

                                @Override
                                protected CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask getTask() {
                                    return new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
                                        @Override
                                        public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel,
                                                CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                                            for (ScLiveVolumeUi ui : objectList) {
                                                ScLiveVolume.ScLiveVolumeDeleteMethod method = ui.getApiObject()
                                                        .getDeleteMethod(ConnectionManager.getService());
                                                // The same four checkbox values are copied onto each
                                                // selected volume's delete method before it starts
                                                // asynchronously.
                                                method.setDeleteSecondaryVolume(deleteDestVol.isSelected());
                                                method.setRecycleSecondaryVolume(recycleDestVol.isSelected());
                                                method.setDeleteRestorePoint(deleteRestorePoint.isSelected());
                                                method.setConvertToReplication(convertToReplication.isSelected());

                                                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
                                                        method.startMethodAsync(), refreshPanel);
                                            }
                                            return CmlDialog.CmlDialogAnswer.okay();
                                        }

                                        @Override
                                        public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                                            // On OKAY, the volume and replication caches of both
                                            // the primary and secondary Storage Center are flushed
                                            // for each deleted volume, then both viewers refresh.
                                            if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
                                                for (ScLiveVolumeUi ui : objectList) {
                                                    StorageCenterService scs = StorageCentersManager
                                                            .get().getScService(ui.getApiObject()
                                                                    .getScSerialNumber());
                                                    if (scs != null) {
                                                        scs.flushScVolumeHash();
                                                        scs.flushScReplicationHash();
                                                    }
                                                    StorageCenterService dcs = StorageCentersManager
                                                            .get().getScService(ui.getApiObject()
                                                                    .getSecondaryScSerialNumber());
                                                    if (dcs != null) {
                                                        dcs.flushScVolumeHash();
                                                        dcs.flushScReplicationHash();
                                                    }
                                                }
                                                Client.getPanel().getReplicationViewer().refresh(true);
                                                Client.getPanel().getStorageViewer().refreshLastSelected();
                                            }
                                        }
                                    };
                                }
                            };
                        }
                    }, Client.getIsVolumeManagerMenuValidator(), primNotSwapRolVal,
                    secNotSwapRolVal, notDownByPolicyVal);
        }
        // Every caller receives the same menu instance once it has been built.
        return menu;
    }
}
