/*
 * Presents a Windows cluster volume in the client: the table columns used to list such volumes, a
 * context menu, a status overlay on its icon, and a summary tab. The summary tab is built by the
 * nested panel class, which shows the volume's attributes, a historical usage chart, its child
 * Windows volumes and the Storage Center volumes behind those children. The column list and menu
 * are built lazily into static fields by synchronized accessors, and every instance shares them.
 * Child volumes, clusters and settings are looked up through ServerAgentManager, keyed by the
 * cluster or cluster volume index held in the wrapped API object.
 */
package com.rallarel.client.serveragent.windows;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.serveragent.SaVolume;
import com.rallarel.api.objects.serveragent.SaVolumeStorageUsage;
import com.rallarel.api.objects.serveragent.SaWindowsClusterVolume;
import com.rallarel.api.objects.serveragent.SaWindowsVolume;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.client.Client;
import com.rallarel.client.serveragent.SaBaseUi;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.vmware.SaVmWareDatastoreUi;
import com.rallarel.client.storage.StorageViewer;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.swing.ImageIcon;

public class SaWindowsClusterVolumeUi extends CmlApiUiObject<SaWindowsClusterVolume> implements SaBaseUi {
    @Override
    public String getImageString() {
        return "sa_volume";
    }

    /**
     * Built on the first call to getColumns and never rebuilt, so every table showing cluster
     * volumes shares this one list.
     */
    private static ArrayList<CmlApiUiColumn> columns;

    /**
     * Created on first use by getStaticMenu and shared by all instances.
     */
    private static CmlMenu<SaWindowsClusterVolume, SaWindowsClusterVolumeUi> menu;

    @Override
    public CmlMenu<SaWindowsClusterVolume, SaWindowsClusterVolumeUi> getMenu() {
        return getStaticMenu();
    }

    /**
     * Synchronized so that two threads asking at once still create only one menu.
     */
    private static synchronized CmlMenu<SaWindowsClusterVolume, SaWindowsClusterVolumeUi> getStaticMenu(){
        if (menu == null) {
            menu = new CmlMenu<SaWindowsClusterVolume, SaWindowsClusterVolumeUi>(true);
        }
        return menu;
    }

    /**
     * Returns the same list instance on every call, so a caller that changes the returned list
     * changes the columns of every table using it.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (columns == null) {
            columns = new ArrayList<CmlApiUiColumn>();

            columns.add(new CmlApiUiColumn(SaWindowsClusterVolume.gCluster, 200) {
                @Override
                public ImageIcon getIcon(CmlApiUiObject<?> object) {
                    // The cluster is found by the volume's cluster index. If the object is another
                    // type, or the manager no longer knows that cluster and returns null, the
                    // generic cluster image is shown instead.
                    if (object instanceof SaWindowsClusterVolumeUi) {
                        SaWindowsClusterUi cluster = ServerAgentManager.get().getWindowsCluster(((SaWindowsClusterVolumeUi) object).getApiObject().getClusterIndex());
                        if (cluster != null) {
                            return cluster.getSmallImage();
                        }
                    }
                    return CmlImageManager.getInstance().getSmallImage("sa_windows_server_cluster");
                }
            });
            columns.add(new CmlApiUiColumn(SaVolume.gName, 200, true));
            // The path is an array, so sorting goes through getComparable, which returns the
            // joined string form; rows therefore sort by that text.
            columns.add(new CmlApiUiColumn(SaWindowsClusterVolume.gPath, 150) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    // The cast assumes this column is only given SaWindowsClusterVolumeUi objects;
                    // any other type throws ClassCastException.
                    final SaWindowsClusterVolumeUi ui = (SaWindowsClusterVolumeUi) object;
                    return Util.arrayToString(ui.getApiObject().getPath(), false, true);
                }
            });
            columns.add(new CmlApiUiStatusColumn(SaVolume.gStatus, 80));
            columns.add(new CmlApiUiColumn(SaVolume.gUsedSpace, 80));
            columns.add(new CmlApiUiColumn(SaVolume.gTotalSpace, 80));
            // Takes both used and total space, so the bar shows one against the other.
            columns.add(new CmlApiUiProgressColumn(SaVolume.gUsedSpace, SaVolume.gTotalSpace, 130, ClientCatalog.getMessage("SA_Full")));
            columns.add(new CmlApiUiColumn(SaWindowsClusterVolume.gInQuorum, 100, false));
            columns.add(new CmlApiUiColumn(SaWindowsClusterVolume.gClusterSharedVolume, 160, false));
            columns.add(new CmlApiUiColumn(SaVolume.gLastUpdate, 170, false));
        }
        return columns;
    }

    /**
     * Builds a new tabbed panel on each call, holding a single summary tab that wraps a new nested
     * panel and is selected from the start.
     */
    @Override
    public CmlTabbedPanel getPanel() {
        final CmlTabbedPanel panel = new CmlTabbedPanel();
        final CmlTab tab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), ClientCatalog.getMessage("SummaryDesc"), null, false, false, "Servers_Windowscluster_Summary_tab");
        tab.add(new SaWindowsClusterVolumePanel(this));
        panel.addTab(tab);
        panel.setSelected(tab);

        return panel;
    }

    @Override
    public Collection<String> getImageOverlayStrings() {
        ArrayList<String> overlays = new ArrayList<String>();
        // Only the volume status feeds the overlays; the list is empty if the status adds none.
        addStatusOverlays(getApiObject().getStatus(), null, overlays);
        return overlays;
    }

    /**
     * Body of the summary tab. The secondary area holds the Storage Center volume table, and the
     * extra tabs hold the usage chart and the child volume table. refreshObjData drives the
     * Storage Center refresh.
     */
    @SuppressWarnings("unchecked")
    private static class SaWindowsClusterVolumePanel extends CmlApiObjectPanel<SaWindowsClusterVolume, SaWindowsClusterVolumeUi> {
        private static final long serialVersionUID = 4608248834548962711L;

        /**
         * Filled in the constructor and handed to the base class through getSecondaryPanel.
         */
        private final CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);
        private final CmlTablePanel<ScVolume, ScVolumeUi> scVolumeTable;
        private final CmlPanel refreshScVolumePanel;
        /**
         * Not final, because it is created in getTabbedPanels rather than in the constructor.
         */
        private CmlTablePanel<SaWindowsVolume, SaWindowsVolumeUi> volumeTable;

        public SaWindowsClusterVolumePanel(SaWindowsClusterVolumeUi obj) {
            super(obj);
            super.showSplitter = false;

            final ArrayList<CmlApiUiColumn> scRaidColumns = ScVolumeUi.getBasicScColumns();
            // This wrapper's refreshUiData override reads scVolumeTable, so the table has to be
            // assigned before any refresh of this panel runs.
            refreshScVolumePanel = new CmlPanel(new BorderLayout(), false, true, true) {
                private static final long serialVersionUID = -4030875805700188879L;

                @Override
                protected void refreshUiData() {
                    refreshScVolumeTable();
                }
            };
            scVolumeTable = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 100), true, true, scRaidColumns);
            refreshScVolumePanel.add(scVolumeTable, BorderLayout.CENTER);
            refreshScVolumePanel.setBorder(null);
            refreshScVolumePanel.setPreferredSize(new Dimension(300, 100));
            refreshScVolumePanel.setSize(new Dimension(300, 100));

            scVolumeTable.setBorder(null);
            ArrayList<CmlHeaderPanel> headerList = new ArrayList<CmlHeaderPanel>();
            headerList.add(new CmlHeaderPanel(refreshScVolumePanel, ClientCatalog.getMessage("SA_StorageCenterVolumes"), CmlImageManager.getInstance().getSmallImage("volume"), true, false, 100, null, false));
            CmlStackedHeaderPanel headerPanel = new CmlStackedHeaderPanel(headerList);

            secondaryPanel.add(headerPanel, BorderLayout.CENTER);

            scVolumeTable.setDoubleClickListener(StorageViewer.selectStorageCenterTabListener(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, scVolumeTable.getSelected()));

            setUiSelected();
        }

        /**
         * Gathers the child Windows volumes of this cluster volume by its index, and maps each one
         * to its Storage Center volumes through the VMware datastore helper. The results are
         * concatenated without removing duplicates. If a lookup throws, that child adds nothing
         * and the loop goes on with the rest. With no children, the table is cleared to an empty
         * list.
         */
        public void refreshScVolumeTable() {
            ArrayList<ScVolumeUi> uiList = new ArrayList<ScVolumeUi>();
            Collection<SaWindowsVolumeUi> volUiList = ServerAgentManager.get().getChildWindowsVolumesForClusterVolume(getApiObj().getIndex());
            for (SaWindowsVolumeUi volUi : volUiList) {
                try {
                    uiList.addAll(SaVmWareDatastoreUi.getScVolumeUiList(volUi.getApiObject()));
                } catch (Exception ex) {
                    //continue
                }
            }
            scVolumeTable.updateTable(uiList);
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabs = new ArrayList<CmlTab>();

            CmlTab usageTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("STORE_HistoricalUsage"), ClientCatalog.getMessage("SA_HistoricalVolumeUsage"), CmlImageManager.getInstance().getMiscImage("chart"), false, true) {
                private static final long serialVersionUID = 2549405379402208113L;

                @Override
                protected void refreshUiData() {
                    // The start time set on the next line is the only restriction placed on the
                    // query.
                    HistoricalFilter historicalFilter = new HistoricalFilter(null);
                    // Start is now minus the reporting days in milliseconds. For 7 days that is 7
                    // × 1000 × 60 × 60 × 24 = 604,800,000 ms back. The 1000L literal makes the
                    // product long, so large day counts do not overflow int.
                    historicalFilter.setStartTime(new Date(System.currentTimeMillis() - ServerAgentManager.get().getSettings().getNumberOfDaysForReporting() * 1000L * 60L * 60L * 24L));

                    try {
                        // The old chart is removed before the fetch. If the fetch fails, the tab
                        // stays empty while the error dialog is shown.
                        super.removeAll();

                        SaVolumeStorageUsage[] stats = getApiUiObj().getApiObject().runGetHistoricalStorageUsage(ConnectionManager.getService(), historicalFilter);
                        // Time is the chart's axis, plotted against two size series, total space
                        // and used space.
                        CmlStorageChart<SaVolumeStorageUsage> chart = new CmlStorageChart<>(getApiUiObj().getApiObject().getName(), SaVolumeStorageUsage.gTime, new SizeApiAttribute[]{SaVolumeStorageUsage.gTotalSpace, SaVolumeStorageUsage.gUsedSpace});

                        super.add(chart.generateChart(stats));

                    } catch (RallarelApiException e) {
                        // Only these two API exception types are caught and shown; any other
                        // exception leaves this method.
                        CmlUiUtil.showExceptionDialog(e);
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e);
                    }
                }
            };
            tabs.add(usageTab);

            //add volume table
            volumeTable = new CmlTablePanel<SaWindowsVolume, SaWindowsVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 300), true, true, SaWindowsVolumeUi.getColumns());
            // Double-clicking a row hands the selection to the servers viewer.
            volumeTable.setDoubleClickListener(Client.getPanel().getServersViewer());
            CmlTab volTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_Volumes"), ClientCatalog.getMessage("SA_Volumes"), CmlImageManager.getInstance().getSmallImage("sa_volumes"), false, true);
            // The table is filled once, when the tab is built. volTab has no refresh override, so
            // later refreshes do not reload it.
            volumeTable.updateTable(ServerAgentManager.get().getChildWindowsVolumesForClusterVolume(getApiObj().getIndex()));
            volTab.add(volumeTable, BorderLayout.CENTER);
            tabs.add(volTab);

            return tabs;
        }

        /**
         * The first group holds identity, cluster, owner, quorum, shared-volume and last-update
         * attributes; the second holds the two size attributes.
         */
        protected CmlApiAttributePanel getAttributePanel() {
            CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiUiObj().getApiObject(), 2);
            attrPanel.addAttributes(1,
                    SaVolume.gIndex,
                    SaWindowsClusterVolume.gCluster,
                    SaWindowsClusterVolume.gOwner,
                    SaWindowsClusterVolume.gInQuorum,
                    SaWindowsClusterVolume.gClusterSharedVolume,
                    SaVolume.gLastUpdate
            );
            attrPanel.addAttributes(2,
                    SaVolume.gTotalSpace,
                    SaVolume.gUsedSpace
            );
            return attrPanel;
        }

        protected CmlPanel getSecondaryPanel() {
            return secondaryPanel;
        }

        /**
         * Only the Storage Center volume area is refreshed here: the wrapper panel is asked to
         * refresh, and its refreshUiData override rebuilds the table through refreshScVolumeTable.
         */
        @Override
        protected void refreshObjData() {
            refreshScVolumePanel.refreshUi();
        }
    }
}
