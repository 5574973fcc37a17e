/*
 * Builds a storage summary tab for one storage tree node, stacking collapsible sections for total
 * capacity, Storage Center tables and, under the Enterprise Manager provider, FluidFS and Fluid
 * Cache tables. The tab's refreshUiData hands off to StorageSummaryExplorerPanel, whose
 * refreshObjData calls refreshUi on each header section its constructor registered. A section's
 * refreshUiData reads the node's collections and may start one thread per reachable system to
 * fetch usage over ConnectionManager's service, joining them all. It then posts a Runnable to the
 * Swing event thread that clears and rebuilds the section. Worker threads write into
 * StorageCenterUi objects and into per-refresh totals guarded by synchronized blocks, and the
 * rebuild reads them only after every join.
 */
package com.rallarel.client.storage;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.api.objects.fluidcache.FluidCacheClusterStorageUsage;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsNasPoolStatus;
import com.rallarel.api.objects.storagecenter.ScObjectCount;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.storagecenter.StorageCenterStorageUsage;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.objects.FluidFsBaseClusterUi;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

/**
 * Tab whose only content is one StorageSummaryExplorerPanel placed in the centre of a
 * BorderLayout; the node passed in decides which sections that panel builds and which help topic
 * the tab points to.
 */
public class StorageSummaryPanelTab extends CmlTab
{
    private static final long serialVersionUID = 4222905891659870291L;
    /**
     * Node whose type and collections of Storage Centers, FluidFS clusters and Fluid Cache
     * clusters drive every inner panel; the inner classes read it through
     * StorageSummaryPanelTab.this on each refresh rather than keeping their own copies of the
     * collections.
     */
    private final StorageNodeUi nodeUi;
    StorageSummaryExplorerPanel panel;

    public StorageSummaryPanelTab(StorageNodeUi node)
    {
        // getWebHelp has to be static because it is evaluated as an argument to super(...), before
        // the instance exists, and for the same reason the type comes from the node parameter
        // rather than the field.
        super(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), ClientCatalog.getMessage("PAN_SysSummaryDesc"), null, true, true, false, getWebHelp(node.getType()));
        this.nodeUi = node;
        // The explorer panel is created only after nodeUi is assigned because its constructor
        // reads nodeUi through the outer instance to choose sections; built earlier, that read
        // would hit a null field.
        this.panel = new StorageSummaryExplorerPanel(this.nodeUi);
        add(this.panel, "Center");
    }

    @Override
    protected void refreshUiData()
    {
        // All refresh work is delegated to the explorer panel, which owns every section shown in
        // this tab.
        this.panel.refreshUi();
    }

    /**
     * LegacyFluidFs is checked first, then StorageCenter and FluidCache; every other type,
     * including All and FluidFs, falls through to the generic storage summary topic.
     */
    private static String getWebHelp(StorageNodeTypeEnum type)
    {
    	if(type == StorageNodeTypeEnum.LegacyFluidFs)
    		return "FluidFS_Summary_v3_tab";
        if (type == StorageNodeTypeEnum.StorageCenter)
        {
            return "Storage_Centers_Summary_tab";
        }
        else if (type == StorageNodeTypeEnum.FluidCache)
        {
            return "Fluid_Cache_Cluster_Summary_Tab";
        }
        else
        {
            return "Storage_Summary_tab";
        }
    }

    /**
     * Chooses its header sections once, in the constructor, from the node type, the connection
     * provider and which system kinds the storage viewer reports; no code here changes the list
     * after construction.
     */
    private class StorageSummaryExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, StorageNodeUi>
    {
        private static final long serialVersionUID = 8432785884743702155L;

        /**
         * The same list feeds both the stacked display built in getSecondaryPanel and the loop in
         * refreshObjData, so every section added here is also refreshed.
         */
        final ArrayList<CmlHeaderPanel> panelList = new ArrayList<>();

        public StorageSummaryExplorerPanel(StorageNodeUi obj)
        {
            super(obj, false);
            // The total-usage section is added for every node type; StorageSpacePanel itself
            // decides from the type which of the three usage bars to compute and draw.
            this.panelList.add(new CmlHeaderPanel(new StorageSpacePanel(getApiUiObj().getType()), ClientCatalog.getMessage("STORE_TotalStorageUsage"), null, true, true, 70, 70, null, false, true));

            if ((getApiUiObj().getType() == StorageNodeTypeEnum.All) || (StorageSummaryPanelTab.this.nodeUi.getType() == StorageNodeTypeEnum.StorageCenter))
            {
                // onlyScs is true when at least one Storage Center exists and either the node is a
                // Storage Center node or the viewer reports no FluidFS, legacy FluidFS or Fluid
                // Cache system. For example, an All node with two Storage Centers and nothing else
                // gives true, while the same node with one FluidFS cluster gives false.
                boolean onlyScs = ((StorageSummaryPanelTab.this.nodeUi.getType() == StorageNodeTypeEnum.StorageCenter) || ((!Client.getPanel().getStorageViewer().isAnyFluidFs()) && (!Client.getPanel().getStorageViewer().isAnyLegacyFluidFs()) && (!Client.getPanel().getStorageViewer().isAnyFluidCache()))) && (StorageCentersManager.get().getScUiList().size() > 0);
                // Added whenever the outer condition holds, even with no Storage Centers, because
                // StorageCenterTablePanel then shows a prompt to add one instead of an empty
                // table.
                this.panelList.add(new CmlHeaderPanel(new StorageCenterTablePanel(), ClientCatalog.getMessage("StorageCenters"), null, true, true, 150, null, false, true));

                if (onlyScs)
                {
                    // This section's refresh issues two API calls per available Storage Center,
                    // usage and object count, on top of the usage call the total-usage section
                    // makes for the same systems.
                    this.panelList.add(new CmlHeaderPanel(new StorageCenterSummaryTablePanel(), ClientCatalog.getMessage("StorageSummary"), null, true, true, 150, null, false, true));
                }
            }

            // FluidFS and Fluid Cache sections are considered only under the Enterprise Manager
            // provider; with any other provider the panel holds at most the total-usage section
            // and the two Storage Center sections.
            if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)
            {	
	            // Matches an All node when any FluidFS or legacy FluidFS system exists, or a
	            // LegacyFluidFs node with no further check; a FluidFs node satisfies neither
	            // branch.
	            if (((StorageSummaryPanelTab.this.nodeUi.getType() == StorageNodeTypeEnum.All) &&
	                    ((Client.getPanel().getStorageViewer().isAnyLegacyFluidFs()) || (Client.getPanel().getStorageViewer().isAnyFluidFs()))) 
	                    || (StorageSummaryPanelTab.this.nodeUi.getType() == StorageNodeTypeEnum.LegacyFluidFs))
	            {
	                this.panelList.add(new CmlHeaderPanel(new FluidFsTablePanel(), ClientCatalog.getMessage("NAS_FluidFsSystems"), null, true, true, 100, null, false, true));
	            }
	            
                // Fluid Cache also requires the data collector to support it; given that, the
                // table appears for an All node with at least one cache cluster, or for a
                // FluidCache node.
                if ((Client.getDataCollector().isSupportsFluidCache())  && ((StorageSummaryPanelTab.this.nodeUi.getType() == StorageNodeTypeEnum.All && Client.getPanel().getStorageViewer().isAnyFluidCache())
                        || (StorageSummaryPanelTab.this.nodeUi.getType() == StorageNodeTypeEnum.FluidCache)))
                {
                    this.panelList.add(new CmlHeaderPanel(new FluidCacheTablePanel(), ClientCatalog.getMessage("CACHE_FluidCacheClusters"), null, true, true, 100, null, false, true));
                }
            }
        }

        protected CmlPanel getSecondaryPanel()
        {
            return new CmlStackedHeaderPanel(this.panelList);
        }

        @Override
        protected void refreshObjData()
        {
            // Refreshes each registered section in list order; each section does its own fetching
            // and its own Swing rebuild.
            for (CmlHeaderPanel panel : panelList)
            {
                panel.refreshUi();
            }
        }

    }

    /**
     * Storage Center table using the usage column set, filled only after usage and object counts
     * have been fetched for every available Storage Center.
     */
    private class StorageCenterSummaryTablePanel extends CmlPanel
    {
        private static final long serialVersionUID = -3346039301522377000L;

        /**
         * Kept for the panel's lifetime and refilled through updateTable on each refresh, so the
         * same table component is re-added after removeAll.
         */
        private final CmlTablePanel<StorageCenter, StorageCenterUi> scTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, true, true, StorageCenterUi.getUsageColumns());

        private StorageCenterSummaryTablePanel()
        {
            super(new BorderLayout(), false, true, true);
            // Double-clicking a row is handled by the storage viewer, the same listener every
            // table in this tab uses.
            this.scTable.setDoubleClickListener(Client.getPanel().getStorageViewer());
            this.scTable.setBorder(null);
        }

        @Override
        protected void refreshUiData()
        {
            // The workers write into these same StorageCenterUi objects through setStorage and
            // setObjectCount, and the same collection is then handed to the table, so the table
            // shows the values just fetched.
            final Collection<StorageCenterUi> scList = StorageSummaryPanelTab.this.nodeUi.getStorageCenters();
            final ArrayList<Thread> threadList = new ArrayList<>();

            // Fetch usage and object counts for each available Storage Center in parallel
            for (final StorageCenterUi sc : scList)
            {
                // Storage Centers that are not available get no thread, so they keep whatever
                // usage and counts they already held.
                if (sc.getService().isScAvailable())
                {
                    Thread thread = new Thread()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // Usage is fetched before the object count; if the usage call
                                // throws, the object count for that Storage Center is neither
                                // fetched nor set in this refresh.
                                StorageCenterStorageUsage usage = sc.getApiObject().getStorageUsage(ConnectionManager.getService());
                                sc.setStorage(usage);
                                ScObjectCount count = sc.getApiObject().getObjectCount(ConnectionManager.getService());
                                sc.setObjectCount(count);
                            }
                            catch (RallarelApiMethodException e)
                            {
                                // A failing call affects only its own Storage Center; the other
                                // threads and the table rebuild still go ahead.
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();
                    threadList.add(thread);
                }
            }

            // Joining every worker ensures the table is filled only after all fetches end; the
            // thread that called refreshUiData is held for as long as the slowest Storage Center
            // takes.
            for (Thread thread : threadList)
            {
                try
                {
                    thread.join();
                }
                catch (InterruptedException e)
                {
                }
            }

            // Swing components must be changed on the event dispatch thread, so clearing and
            // refilling the panel happens in a posted Runnable.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    // Clears the previous content first, so with an empty list the panel ends up
                    // blank instead of still showing the old table.
                    removeAll();

                    if (scList.size() > 0)
                    {
                        StorageCenterSummaryTablePanel.this.scTable.updateTable(scList);
                        add(StorageCenterSummaryTablePanel.this.scTable, "Center");
                    }
                }
            });
        }
    }

    /**
     * Draws up to three usage sections along the X axis, for Storage Center, FluidFS and Fluid
     * Cache totals, each summed across the systems of that kind that the node holds.
     */
    private class StorageSpacePanel extends CmlPanel
    {
        private static final long serialVersionUID = 3461065910113370025L;
        /**
         * Node type fixed at construction; it selects both which systems are queried and which
         * sections are drawn, and the query checks and draw checks use the same type sets.
         */
        private final StorageNodeTypeEnum type;

        private StorageSpacePanel(StorageNodeTypeEnum t)
        {
            super(new BoxLayout(null, BoxLayout.X_AXIS), true, true, true);
            this.type = t;
        }

        @Override
        protected final void refreshUiData()
        {
            // Fresh totals are made on each refresh and shared by all worker threads of their
            // kind; each worker adds its own system's sizes while holding the lock on the total it
            // updates.
            final StorageCenterStorageUsage scStorageUsage = new StorageCenterStorageUsage();
            final FluidFsNasPoolStatus nasPoolUsage = new FluidFsNasPoolStatus();
            final FluidCacheClusterStorageUsage cacheUsage = new FluidCacheClusterStorageUsage();

            final Collection<StorageCenterUi> scList = StorageSummaryPanelTab.this.nodeUi.getStorageCenters();
            final Collection<FluidFsClusterUi> fsList = StorageSummaryPanelTab.this.nodeUi.getFluidFsClusters();
            final Collection<FluidCacheClusterUi> cacheList = StorageSummaryPanelTab.this.nodeUi.getFluidCacheClusters();
            final ArrayList<Thread> threadList = new ArrayList<>();

            // Fluid Cache clusters are queried only for All and FluidCache nodes, and only when
            // the cluster reports itself connected.
            if ((this.type == StorageNodeTypeEnum.All) || (this.type == StorageNodeTypeEnum.FluidCache))
            {
                for (final FluidCacheClusterUi cache : cacheList)
                {
                    if (cache.getApiObject().isConnected())
                    {
                        Thread thread = new Thread()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    FluidCacheClusterStorageUsage usage = cache.getApiObject().getStorageUsage(ConnectionManager.getService());

                                    // A null usage is skipped, so that cluster adds nothing to the
                                    // totals.
                                    if (usage != null)
                                    {
                                        // The read-add-write of the three sizes must be atomic:
                                        // two workers reading the same old total would otherwise
                                        // lose one addition. With clusters reporting used values
                                        // of 100 and 250, the total ends at 350 in either
                                        // finishing order.
                                        synchronized (cacheUsage)
                                        {
                                            cacheUsage.setTotalDeviceSpace(new StorageSize(cacheUsage.getTotalDeviceSpace().getBlockSize()
                                                    + usage.getTotalDeviceSpace().getBlockSize()));
                                            cacheUsage.setUsedSpace(new StorageSize(cacheUsage.getUsedSpace().getBlockSize() + usage.getUsedSpace().getBlockSize()));
                                            cacheUsage.setFreeSpace(new StorageSize(cacheUsage.getFreeSpace().getBlockSize() + usage.getFreeSpace().getBlockSize()));
                                        }
                                    }
                                }
                                catch (RallarelApiMethodException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        };
                        thread.start();
                        threadList.add(thread);
                    }
                }
            }

            // FluidFS clusters are summed for All, FluidFs and LegacyFluidFs nodes; only connected
            // clusters are queried.
            if ((this.type == StorageNodeTypeEnum.All) || (this.type == StorageNodeTypeEnum.FluidFs) || (this.type == StorageNodeTypeEnum.LegacyFluidFs))
            {
                for (final FluidFsClusterUi fs : fsList)
                {
                    if (fs.isConnected())
                    {
                        Thread thread = new Thread()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    FluidFsNasPoolStatus usage = fs.getApiObject().getNasPoolStatus(ConnectionManager.getService());

                                    if (usage != null)
                                    {
                                        // Only capacity and used space are summed here; unused
                                        // space is derived once, after all joins, on the event
                                        // thread.
                                        synchronized (nasPoolUsage)
                                        {
                                            nasPoolUsage.setNasPoolCapacity(new StorageSize(nasPoolUsage.getNasPoolCapacity().getBlockSize()
                                                    + usage.getNasPoolCapacity().getBlockSize()));
                                            nasPoolUsage.setUsedSpace(new StorageSize(nasPoolUsage.getUsedSpace().getBlockSize() + usage.getUsedSpace().getBlockSize()));
                                        }
                                    }

                                }
                                catch (RallarelApiMethodException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        };
                        thread.start();
                        threadList.add(thread);
                    }
                }

            }

            // Storage Centers are summed for All and StorageCenter nodes, and only those whose
            // service reports them available.
            if ((this.type == StorageNodeTypeEnum.All) || (this.type == StorageNodeTypeEnum.StorageCenter))
            {
                for (final StorageCenterUi sc : scList)
                {
                    if (sc.getService().isScAvailable())
                    {
                        Thread thread = new Thread()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    StorageCenterStorageUsage usage = sc.getApiObject().getStorageUsage(ConnectionManager.getService());
                                    if (usage != null)
                                    {
                                        // Besides feeding the total, each Storage Center's own
                                        // usage is stored on its UI object outside the lock, since
                                        // each thread writes only to its own Storage Center.
                                        sc.setStorage(usage);
                                        synchronized (scStorageUsage)
                                        {
                                            // Available, free and used are each summed on their
                                            // own; for example, Storage Centers with 400 and 600
                                            // available give 1000 available in the bar.
                                            scStorageUsage.setAvailableSpace(new StorageSize(scStorageUsage.getAvailableSpace().getBlockSize()
                                                    + usage.getAvailableSpace().getBlockSize()));
                                            scStorageUsage.setFreeSpace(new StorageSize(scStorageUsage.getFreeSpace().getBlockSize() + usage.getFreeSpace().getBlockSize()));
                                            scStorageUsage.setUsedSpace(new StorageSize(scStorageUsage.getUsedSpace().getBlockSize() + usage.getUsedSpace().getBlockSize()));
                                        }
                                    }
                                }
                                catch (RallarelApiMethodException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        };
                        thread.start();
                        threadList.add(thread);
                    }
                }

            }

            // All three kinds of worker are joined together, so the sections are drawn only when
            // every total is final, and the slowest system sets how long this call is held.
            for (Thread thread : threadList)
            {
                try
                {
                    thread.join();
                }
                catch (InterruptedException e)
                {
                }
            }


            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    // Clears the previous sections so each refresh draws only the sections that
                    // apply to this refresh.
                    removeAll();

                    // A section is drawn whenever its list is non-empty, even if none of its
                    // systems was reachable; in that case it shows the totals the fresh usage
                    // object started with.
                    if (((type == StorageNodeTypeEnum.All) || (type == StorageNodeTypeEnum.StorageCenter)) && (scList.size() > 0))
                    {
                        CmlPanel scSpacePanel = new CmlPanel(new BorderLayout(), false);

                        // Available space is the bar's whole, split into used and free space.
                        CmlFuelBar scFuelBar = new CmlFuelBar(scStorageUsage,StorageCenterStorageUsage.gAvailableSpace,new SizeApiAttribute[] { StorageCenterStorageUsage.gUsedSpace, StorageCenterStorageUsage.gFreeSpace});
                        scSpacePanel.add(scFuelBar, "Center");
                        scSpacePanel.add(CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("STORE_StorageCenterUsage")), "North");

                        CmlApiAttributePanel scAttrPanel = new CmlApiAttributePanel(scStorageUsage, 1, false);
                        scAttrPanel.addSizeAttribute(1, StorageCenterStorageUsage.gAvailableSpace, null, false);
                        scAttrPanel.addSizeAttribute(1, StorageCenterStorageUsage.gUsedSpace, StorageCenterStorageUsage.gAvailableSpace, true);
                        scSpacePanel.add(scAttrPanel, "South");

                        add(scSpacePanel);
                        // A horizontal spacer follows each drawn section, including the last one.
                        add(CmlUiUtil.getSpacerX());
                    }

                    if (((type == StorageNodeTypeEnum.All) || (type == StorageNodeTypeEnum.FluidFs) || (type == StorageNodeTypeEnum.LegacyFluidFs)) && (fsList.size() > 0))
                    {
                        // Unused space is capacity minus used, taken from the final sums: capacity
                        // 1000 and used 350 give unused 650.
                        nasPoolUsage.setUnusedSpace(new StorageSize(nasPoolUsage.getNasPoolCapacity().getBlockSize() - nasPoolUsage.getUsedSpace().getBlockSize()));
                        SizeApiAttribute[] attributes = new SizeApiAttribute[] { FluidFsNasPoolStatus.gUsedSpace, FluidFsNasPoolStatus.gUnusedSpace };
                        // Roles line up with attributes by index: used space first, unused space
                        // second.
                        CmlFuelBar.AttributeRole[] role = new CmlFuelBar.AttributeRole[] { CmlFuelBar.AttributeRole.USED_SPACE, CmlFuelBar.AttributeRole.UNUSED_SPACE };

                        CmlPanel nasSpacePanel = new CmlPanel(new BorderLayout(), false);
                        CmlFuelBar nasFuelBar = new CmlFuelBar(nasPoolUsage, new boolean[] { false, false, false }, false, FluidFsNasPoolStatus.gNasPoolCapacity, attributes, role);
                        nasSpacePanel.add(nasFuelBar, "Center");
                        nasSpacePanel.add(CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("STORE_FluidFSUsage")), "North");

                        CmlApiAttributePanel nasAttrPanel = new CmlApiAttributePanel(nasPoolUsage, 1, false);
                        nasAttrPanel.addSizeAttribute(1, FluidFsNasPoolStatus.gNasPoolCapacity, null, false);
                        nasAttrPanel.addSizeAttribute(1, FluidFsNasPoolStatus.gUsedSpace, FluidFsNasPoolStatus.gNasPoolCapacity, true);
                        nasSpacePanel.add(nasAttrPanel, "South");

                        add(nasSpacePanel);
                        add(CmlUiUtil.getSpacerX());
                    }

                    if (((type == StorageNodeTypeEnum.All) || (type == StorageNodeTypeEnum.FluidCache)) && (cacheList.size() > 0))
                    {
                        CmlPanel cacheSpacePanel = new CmlPanel(new BorderLayout(), false);

                        // Total device space is the whole, split into used and free, matching the
                        // three sums the cache workers build.
                        CmlFuelBar cacheFuelBar = new CmlFuelBar(cacheUsage, new boolean[] { false, false, false }, false, FluidCacheClusterStorageUsage.gTotalDeviceSpace, new SizeApiAttribute[] {
                                FluidCacheClusterStorageUsage.gUsedSpace, FluidCacheClusterStorageUsage.gFreeSpace });
                        cacheSpacePanel.add(cacheFuelBar, "Center");
                        cacheSpacePanel.add(CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("STORE_FluidCacheUsage")), "North");

                        CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(cacheUsage, 1, false);
                        attrPanel.addSizeAttribute(1, FluidCacheClusterStorageUsage.gTotalDeviceSpace, null, false);
                        attrPanel.addSizeAttribute(1, FluidCacheClusterStorageUsage.gUsedSpace, FluidCacheClusterStorageUsage.gTotalDeviceSpace, true);
                        cacheSpacePanel.add(attrPanel, "South");

                        add(cacheSpacePanel);
                        add(CmlUiUtil.getSpacerX());
                    }

                }
            });
        }
    }

    /**
     * Lists the node's Storage Centers with the standard column set, or shows an add prompt when
     * there are none; it makes no API calls and shows whatever data the StorageCenterUi objects
     * already hold.
     */
    private class StorageCenterTablePanel extends CmlPanel
    {
        private static final long serialVersionUID = 7134479911596487396L;

        private final CmlTablePanel<StorageCenter, StorageCenterUi> scTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, true, true, StorageCenterUi.getColumns());

        private StorageCenterTablePanel()
        {
            super(new BorderLayout(), false, true, true);
            this.scTable.setDoubleClickListener(Client.getPanel().getStorageViewer());
            this.scTable.setBorder(null);
        }

        @Override
        protected void refreshUiData()
        {
            // The collection is read on the calling thread and only rendered on the event thread.
            final Collection<StorageCenterUi> scList = StorageSummaryPanelTab.this.nodeUi.getStorageCenters();

            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    removeAll();

                    // An empty list replaces the table with a message chosen by
                    // Client.isUserReporter(), followed by a link that starts adding a Storage
                    // Center.
                    if (scList.size() == 0)
                    {
                        CmlPanel cmlPanel = new CmlPanel(null, false, false, false);
                        cmlPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);

                        if (Client.isUserReporter())
                        {
                            cmlPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("STORE_AddSCWithReporterPrivilege")), 0, 1, 1, 1);
                        }
                        else
                        {
                            cmlPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_AddStorageCenterToView")), 0, 1, 1, 1);
                        }
                        CmlButton addbtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("AddSc"), new ActionListener()
                        {
                            @Override
                            public void actionPerformed(ActionEvent e)
                            {
                                Client.getPanel().getStorageViewer().addStorageCenter();
                            }
                        });
                        cmlPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, 2, 1, 1);
                        cmlPanel.addComponent(addbtn, 0, 3, 1, 1);
                        add(cmlPanel, "Center");
                    }
                    else
                    {
                        StorageCenterTablePanel.this.scTable.updateTable(scList);
                        add(StorageCenterTablePanel.this.scTable, "Center");
                    }
                }
            });
        }
    }

    /**
     * Same pattern as StorageCenterTablePanel for Fluid Cache clusters: a table when the node has
     * any, otherwise a message and a link to add one.
     */
    private class FluidCacheTablePanel extends CmlPanel
    {
        private static final long serialVersionUID = -8004762018732044240L;
        private final CmlTablePanel<FluidCacheCluster, FluidCacheClusterUi> fcTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidCacheClusterUi.getColumns());

        private FluidCacheTablePanel()
        {
            super(new BorderLayout(), false, true, true);
            this.fcTable.setDoubleClickListener(Client.getPanel().getStorageViewer());
            this.fcTable.setBorder(null);
        }

        @Override
        protected void refreshUiData()
        {
            // Read once per refresh and passed unchanged to the event-thread Runnable.
            final Collection<FluidCacheClusterUi> fluidCacheList = StorageSummaryPanelTab.this.nodeUi.getFluidCacheClusters();

            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    removeAll();

                    if (fluidCacheList.size() == 0)
                    {
                        CmlPanel panel = new CmlPanel(null, false, false, true);
                        panel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("CACHE_AddFluidCacheClusterToView")), 0, 1, 1, 1);
                        CmlButton addbtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("CACHE_AddCluster"), new ActionListener()
                        {
                            @Override
                            public void actionPerformed(ActionEvent e)
                            {
                                Client.getPanel().getStorageViewer().addFluidCache();
                            }
                        });
                        panel.addComponent(CmlUiUtil.getSeparatorY(), 0, 2, 1, 1);
                        panel.addComponent(addbtn, 0, 3, 1, 1);
                        add(panel, "Center");
                    }
                    else
                    {
                        FluidCacheTablePanel.this.fcTable.updateTable(fluidCacheList);
                        add(FluidCacheTablePanel.this.fcTable, "Center");
                    }
                }
            });
        }
    }

    /**
     * Shows the node's FluidFS clusters in a common table by wrapping each FluidFsClusterUi in a
     * FluidFsBaseClusterUi row object on every refresh.
     */
    private class FluidFsTablePanel extends CmlPanel
    {
        private static final long serialVersionUID = 2035498265891963484L;
        private final CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsBaseClusterUi> commonTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsBaseClusterUi.getColumns());

        private FluidFsTablePanel()
        {
            super(new BorderLayout(), false, true, true);
            this.commonTable.setDoubleClickListener(Client.getPanel().getStorageViewer());
            this.commonTable.setBorder(null);
        }

        @Override
        protected void refreshUiData()
        {
        	// The list handed to the table holds only wrappers built in this refresh, one per
        	// cluster, created before the hand-off to the event thread.
        	final ArrayList<FluidFsBaseClusterUi> baseClusterList = new ArrayList<FluidFsBaseClusterUi>();
        	//Refresh the FS table
            for( FluidFsClusterUi cluster : StorageSummaryPanelTab.this.nodeUi.getFluidFsClusters() )
            {
            	FluidFsBaseClusterUi tableEntry = new FluidFsBaseClusterUi(cluster);
            	baseClusterList.add(tableEntry);
            }

            SwingUtilities.invokeLater(new Runnable(){

				@Override
				public void run() 
				{
					removeAll();
                    // The wrapped list has one entry per cluster, so it is empty exactly when the
                    // node has no FluidFS clusters.
                    if (baseClusterList.isEmpty())
                    {
                        CmlPanel panel = new CmlPanel(null, false, false, true);
                        panel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_AddFluidFsToView")), 0, 1, 1, 1);
                        CmlButton addbtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_AddFluidFS"), new ActionListener()
                        {
                            @Override
                            public void actionPerformed(ActionEvent e)
                            {
                                Client.getPanel().getStorageViewer().addLegacyFluidFs();
                            }
                        });
                        panel.addComponent(CmlUiUtil.getSeparatorY(), 0, 2, 1, 1);
                        panel.addComponent(addbtn, 0, 3, 1, 1);
                        add(panel, "Center");
                    }
                    else
                    {
                        FluidFsTablePanel.this.commonTable.updateTable(baseClusterList);
                        add(FluidFsTablePanel.this.commonTable, "Center");
                    }
				}
            });
        }
    }

    /**
     * Returns the node this tab was built for; the field is final and set only in the constructor.
     */
    public StorageNodeUi getNodeUi()
    {
        return this.nodeUi;
    }
}
