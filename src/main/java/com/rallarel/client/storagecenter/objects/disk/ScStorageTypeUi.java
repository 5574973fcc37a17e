/*
 * Gives a storage type its client-side UI: shared column sets for tables, a context menu that
 * modifies tier redundancy or deletes types, and an explorer panel with Summary, Volumes, Pressure
 * Report and, for the Enterprise Manager provider only, Historical Usage tabs. The explorer
 * panel's refreshObjData rebuilds a map of the volumes whose configuration points at this type's
 * index. The Volumes tab reads that map, and the Summary tab builds its own per-tier usage layout
 * from the panel's class list. The Pressure Report tab groups fetched history by sample time and
 * then by tier. getVolumeColumns adds one distribution column per storage type class of each
 * populated disk tier, and each such column reads a volume-to-distribution map fetched for that
 * tier.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.DiskTrackEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.RaidLevelEnum;
import com.rallarel.api.enums.RedundancyEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.export.CmlApiObjectComparator;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.methodobjects.ScVolumeStorageTypeClassDistribution;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScDiskFolderTier;
import com.rallarel.api.objects.storagecenter.ScStorageSettings;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScStorageTypeClass;
import com.rallarel.api.objects.storagecenter.ScStorageTypeClassPressureHistory;
import com.rallarel.api.objects.storagecenter.ScStorageTypeClassStorageGrowth;
import com.rallarel.api.objects.storagecenter.ScStorageTypeClassStorageUsage;
import com.rallarel.api.objects.storagecenter.ScStorageTypeStorageUsage;
import com.rallarel.api.objects.storagecenter.ScStorageTypeTier;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeStorageUsage;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.RallarelVersion;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.disk.ScStorageTypeDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeConfigurationUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.storage.CmlApiScStoragePanel;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.controls.CmlDateTimeLabel;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlProgressBar;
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
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlColorMap;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Wraps one ScStorageType for the storage UI; getStoragePanel supplies its explorer panel, and
 * setStorage attaches the latest usage so the "Storage" columns can read it.
 */
public class ScStorageTypeUi extends CmlApiScUiObject<ScStorageType> implements ScStorageObject {
	/**
	 * Last non-null usage handed to setStorage; a null argument never clears it.
	 */
	private ScStorageTypeStorageUsage storage;

	/**
	 * Built lazily on first call to getBasicScColumns, under the class lock, and then reused by
	 * every caller.
	 */
	private static ArrayList<CmlApiUiColumn> basicScColumns;
	/**
	 * Filled once by the static block below; getStorageUsageColumns hands out this same list, so a
	 * caller that changes it changes it for all later callers.
	 */
	private static final ArrayList<CmlApiUiColumn> usageColumns = new ArrayList<CmlApiUiColumn>();
	
	static {
		usageColumns.add(new CmlApiUiColumn(ScStorageType.gRedundancy, 125, true));
		usageColumns.add(new CmlApiUiColumn(ScStorageType.gDataPageSize, 100));
		usageColumns.add(new CmlApiUiColumn("Storage", ScStorageTypeStorageUsage.gAllocatedSpace, 100));
		usageColumns.add(new CmlApiUiColumn("Storage", ScStorageTypeStorageUsage.gUsedSpace, 100));
		usageColumns.add(new CmlApiUiColumn("Storage", ScStorageTypeStorageUsage.gFreeSpace, 100));
		// Pairs used space with allocated space under the percent-full heading, so the column
		// reflects how much of the type's allocation is in use.
		usageColumns.add(new CmlApiUiProgressColumn("Storage", ScStorageTypeStorageUsage.gUsedSpace, ScStorageTypeStorageUsage.gAllocatedSpace, 100, ClientCatalog.getMessage("SC_PercentFull")));
	}
	
    /**
     * Synchronized so two first calls cannot each build a list; after the first call the same
     * instance is returned unchanged.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
        if(basicScColumns == null) {
            basicScColumns = new ArrayList<CmlApiUiColumn>();
            basicScColumns.add(new CmlApiUiColumn(RallarelEmApiBaseStorageCenterObject.gScName, 350, CmlImageManager.getInstance().getSmallImage("storage_center")));
            basicScColumns.add(new CmlApiUiColumn(ScStorageType.gName, 350, true));
        }
        
        return basicScColumns;
    }
    
    /**
     * Returns the list built in the static initializer; nothing is computed here.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getStorageUsageColumns() {
        return usageColumns;
    }

    public String getImageString() {
        return "storage_type";
    }
    
    /**
     * Builds a fresh menu on each call with two items. Modify Tier Redundancy needs the
     * volume-manager and Storage Center user-admin validators plus the redundancy check, while
     * Delete and its separator need the volume-manager validator plus gOkToDelete being true.
     */
    public CmlMenu<ScStorageType, ScStorageTypeUi> getMenu() {
        final CmlBooleanMenuValidator<ScStorageType, ScStorageTypeUi> deleteValidator = new CmlBooleanMenuValidator<ScStorageType, ScStorageTypeUi>(ScStorageType.gOkToDelete, true);
        
        // Ties the modify item to the storage type's redundancy attribute, with NonRedundant as
        // the listed value, so whether the item applies depends on the selected type's redundancy.
        final CmlEnumMenuValidator<RedundancyEnum, ScStorageType, ScStorageTypeUi> storageTypeRedundantValidator = new CmlEnumMenuValidator<RedundancyEnum, ScStorageType, ScStorageTypeUi>(ScStorageType.gRedundancy, false, new RedundancyEnum[]{RedundancyEnum.NonRedundant});
        CmlMenu<ScStorageType, ScStorageTypeUi> menu = new CmlMenu<ScStorageType, ScStorageTypeUi>(true);
        menu.addMenuItem(ClientCatalog.getMessage("DIA_ModifyTierRedundancy"), CmlImageManager.getInstance().getSmallImage("storage_type"), false, new CmlMenuItemListener<ScStorageType, ScStorageTypeUi>() {
            public void menuItemSelected(List<ScStorageTypeUi> objectList) {
                // Only the first selected storage type is passed to the dialog; any further
                // selections are ignored.
                if (objectList.size() > 0) {
                    ScStorageTypeDialog.modifyTierRedundancy(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0));
                }
            }
        }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[]{storageTypeRedundantValidator});
        
        // The separator shares the delete item's validators, so its conditions match the item it
        // precedes.
        menu.addSeparator(new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator()}, new CmlMenuValidator[]{deleteValidator});
        menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<ScStorageType, ScStorageTypeUi>() {
            public void menuItemSelected(final List<ScStorageTypeUi> objectList) {
                if (objectList.size() > 0) {
                    // The confirmation dialog lists the selected types with the basic Storage
                    // Center columns (Storage Center name and type name).
                    CmlApiObjectRunMultipleDialog.deleteObjects(CmlUiUtil.getDimension(700, 300), objectList, ScStorageTypeUi.getBasicScColumns(),
                            ClientCatalog.getMessage("SC_Delete"), ClientCatalog.getMessage("SC_DeleteStorageTypesQuestion"), WebHelpUtil.DIALOG_STORAGECENTER_STORAGETYPE_DELETE,
                            new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
                                // Runs inside the run-multiple dialog. It starts one delete per
                                // selected type, marks each deleted, flushes the related caches
                                // and refreshes the viewer, then answers okay.
                                public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                                    // Only the first object's serial number picks the service, so
                                    // the caches flushed below are those of that one Storage
                                    // Center even when several types are selected.
                                    long scIndex = objectList.get(0).getApiObject().getScSerialNumber();
									
                                    StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
                                    // With no service for that serial number, nothing is deleted,
                                    // yet the task still answers okay.
                                    if (service != null) {
                                        for (ScStorageTypeUi storageType : objectList) {
                                            // Each delete is started asynchronously on the global
                                            // connection and tracked through the refresh panel
                                            // before the type is marked deleted.
                                            CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), storageType.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
											
                                            // Mark Deleted
                                            storageType.markDeleted();
                                        }

                                        // The four caches are flushed after all deletes rather
                                        // than per object, so later lookups refetch storage types,
                                        // tiers, classes and disk folders instead of reusing
                                        // entries that may include the removed types.
                                        service.flushScStorageTypeHash();
                                        service.flushScStorageTypeTierHash();
                                        service.flushScStorageTypeClassHash();
                                        service.flushScDiskFolderHash();

                                        Client.getPanel().getStorageViewer().refreshLastSelected();
                                    }
                                    return CmlDialog.CmlDialogAnswer.okay();
                                }
                                
                                // The full viewer reload happens only when the dialog closes with
                                // OKAY; the refreshLastSelected call above runs inside the task
                                // itself.
                                public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                                    if(retVal == CmlDialog.CmlDialogReturn.OKAY) {
                                        Client.getPanel().getStorageViewer().reload();
                                    }
                                }
                            });
                }
            }
        }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator()}, new CmlMenuValidator[]{deleteValidator});
        
        return menu;
    }

    /**
     * Each call builds a new explorer panel, so nothing built by an earlier panel, such as its
     * volume table, carries over.
     */
    public CmlPanel getStoragePanel(StorageCenterStorageTab tab) {
        return new StorageTypeExplorerPanel(tab, this);
    }
    
    /**
     * Explorer panel for one storage type. The constructor captures the tab's class list and
     * volume map, and the nested tabs read them through this panel.
     */
    private static class StorageTypeExplorerPanel extends CmlApiScStoragePanel<ScStorageType, ScStorageTypeUi> {
        private static final long serialVersionUID = -137374465001449568L;
        /**
         * This type's classes, taken from the tab's hash by this type's instance id when the panel
         * is built; null when the hash has no entry, in which case the Summary tab shows the
         * unavailable message.
         */
        private final List<CmlApiScUiObject<? extends RallarelEmApiObject>> storageTypeClassList;
        /**
         * The tab's volume map itself, not a copy; refreshObjData filters its current values each
         * time it runs.
         */
        private final Map<Long, ScVolumeUi> volumesHash;
        
        public StorageTypeExplorerPanel(StorageCenterStorageTab tab, ScStorageTypeUi obj) {
            super(tab, obj);            
            this.storageTypeClassList = tab.getStorageTypeClassHash().get(getApiObj().getInstanceId());
            volumesHash = tab.getVolumesHash();
        }
        
        /**
         * Four attributes are always shown, and the flash-optimized flag is added only when it is
         * true.
         */
        protected CmlApiAttributePanel getAttributePanel() {
            CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 1, false);
            attrPanel.addAttributes(ScStorageType.gIndex);
            attrPanel.addAttributes(ScStorageType.gDiskFolder);
            attrPanel.addAttributes(ScStorageType.gRedundancy);
            attrPanel.addAttributes(ScStorageType.gDataPageSize);
            
            if(getApiObj().isFlashOptimized()) {
                attrPanel.addAttributes(ScStorageType.gFlashOptimized);
            }
            
            return attrPanel;
        }
        
        /**
         * Volumes that use this storage type, keyed by volume index; rebuilt by refreshObjData().
         */
        private final HashMap<Long, ScVolumeUi> scTypeVolumeList = new HashMap<Long, ScVolumeUi>();
        /**
         * Called by the Volumes tab before each table update. Failures of the prefetch calls are
         * shown in a dialog, but the volume list is still rebuilt afterwards.
         */
        @Override
        protected void refreshObjData() {
            try {
                // These manager calls are made only for their effect; their return values are
                // unused here.
                tab.getManager().getStorageTypeClassStorageUsageHash();
                tab.getManager().getVolumeStorageUsage();
                // Growth data is requested only for the Enterprise Manager provider, the same
                // condition under which the Summary tab shows growth columns.
                if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                    tab.getManager().getStorageTypeClassStorageGrowthHash();
                }
            } catch (RallarelApiException e) {
                CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
            }
            
            // Cleared first so a volume that no longer uses this type drops out instead of
            // lingering from an earlier refresh.
            scTypeVolumeList.clear();
            StorageCenterService service = tab.getService();
            Map<Long, ScVolumeConfigurationUi> configHash = service.getScVolumeConfigurationHash();
            // Volumes are matched by storage type index, not by instance id.
            long index = getApiObj().getIndex();
            Collection<ScVolumeUi> volumeUis = volumesHash.values();
            for(ScVolumeUi volumeUi: volumeUis) {
                // Each volume's configuration is found by the volume's index; a volume with no
                // configuration entry is logged and skipped.
                ScVolumeConfigurationUi volumeConfigUi = configHash.get(volumeUi.getApiObject().getIndex());
                if(volumeConfigUi != null) {
                    // A storage type index of 0 is treated as unset: the volume is logged and left
                    // out.
                    if(volumeConfigUi.getApiObject().getStorageTypeIndex() != 0) {
                        if(index == volumeConfigUi.getApiObject().getStorageTypeIndex()) {
                            // Keyed by the UI object's index, so a volume seen twice is stored
                            // once.
                            scTypeVolumeList.put(volumeUi.getApiObjectIndex(), volumeUi);
                        }
                    }
                    else {
                        ClientLoggingUtil.logMessage("StorageType is null for volume [Name: " + volumeUi.getApiObject().getName() + "]");
                    }
                }
                else {
                    ClientLoggingUtil.logMessage("Unable to find configuration object for volume [Index: " + volumeUi.getApiObject().getIndex() + "][Name: " + volumeUi.getApiObject().getName() + "]");
                }
            }
        }
        
        /**
         * Tab order is Summary, Volumes, Historical Usage (Enterprise Manager only) and Pressure
         * Report; the pressure tab is built early but added last.
         */
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

            CmlTab summaryTab = new SummaryTab(this);
            CmlTab volumesTab = new VolumesTab(this);
            CmlTab pressureTab =  new PressureReportTab(this);

            tabList.add(summaryTab);
            tabList.add(volumesTab);
            if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                CmlTab storageUsageTab =  new StorageUsageTab();
                tabList.add(storageUsageTab);
            }
            tabList.add(pressureTab);

            return tabList;
        }
        
        /**
         * Inner, not static, so it reaches the enclosing panel's tab and getApiObj. It charts
         * allocated and used space over time for the window chosen in its filter panel.
         */
        private class StorageUsageTab extends CmlTab {
            private static final long serialVersionUID = 4830325750238081295L;
            private final CmlHistoricalFilterPanel filterPanel;
            private final CmlPanel chartPanel = new CmlPanel(new BorderLayout(), false, false, true);
            private final CmlStorageChart<ScStorageTypeStorageUsage> chart;

            private StorageUsageTab() {
                super(new BorderLayout(), ClientCatalog.getMessage("STORE_HistoricalUsage"), "", null, true, false, false, "");
                // The chart object is built once with two series, allocated then used, and each
                // filter change regenerates its component from fresh data.
                chart = new CmlStorageChart<ScStorageTypeStorageUsage>(getApiObj().getName(), ScStorageTypeStorageUsage.gTime, new SizeApiAttribute[]{ScStorageTypeStorageUsage.gAllocatedSpace, ScStorageTypeStorageUsage.gUsedSpace});
                // The filter panel starts from the tab's stored filter type, so the choice carries
                // between panels built from the same tab.
                filterPanel = new CmlHistoricalFilterPanel(false, true, true, true, tab.getFilterType()) {
                    private static final long serialVersionUID = 6709872024854453739L;

                    // Fetches the history on the calling thread, then swaps the chart component on
                    // the Swing event thread through invokeLater, since Swing components must only
                    // be changed there.
                    protected void updateFilter(HistoricalFilter filter) {
                        try {
							tab.setFilterType(type);
                            final ScStorageTypeStorageUsage[] storageUsageArray = getApiObj().runGetHistoricalStorageUsage(ConnectionManager.getService(), filter);
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    // Removing the old chart first keeps exactly one chart in the
                                    // panel after each filter change.
                                    chartPanel.removeAll();
                                    chartPanel.add(chart.generateChart(storageUsageArray, true), BorderLayout.CENTER);
                                }
                            });
                        } catch (RallarelApiMethodException e) {
                            // On a failed fetch the old chart stays in place and an error dialog
                            // is shown.
                            CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
                        }
                    }

                    // Hands the filter panel the chart container that updateFilter fills.
                    protected CmlPanel getPanel() {
                        return chartPanel;
                    }
                };
                super.add(filterPanel, BorderLayout.CENTER);
                // Called once after the filter panel is added to this tab.
                filterPanel.refreshUi();
            }
        }
    }
    
    /**
     * Static nested tab that reaches the explorer panel through its field. Each refreshUiData
     * rebuilds all of its content from newly fetched usage, tier and Storage Center data.
     */
    private static class SummaryTab extends CmlTab {
        private final StorageTypeExplorerPanel panel;
        private static final long serialVersionUID = -5377641459286859313L;
        /**
         * Set by refreshObjData; if a fetch throws, the values from the previous refresh remain.
         */
        private ScStorageTypeStorageUsage storageUsage;
        private StorageCenterUi storageCenter;
        /**
         * Tier UI objects keyed by instance id; createPagepoolClassPanel reads redundancy,
         * available disk classes and the rebalance flag from them.
         */
        private Map<String, ScStorageTypeTierUi> storageTypeTierHash;

        private SummaryTab(StorageTypeExplorerPanel p) {
            super(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), "", null, false, true, false, "");
            this.panel = p;
        }

        /**
         * Clears everything first so each refresh starts from an empty tab, then fetches and shows
         * either the usage panel or the unavailable message.
         */
        protected void refreshUiData() {
            removeAll();

            refreshObjData();

            // Both the type's usage and the class list are needed; when either is missing, the
            // reason is logged and a message is shown instead.
            if (storageUsage != null && panel.storageTypeClassList != null) {
                add(createPagepoolClassPanel(storageUsage, panel.storageTypeClassList), BorderLayout.CENTER);
            } else {
                if(storageUsage == null) {
                    ClientLoggingUtil.logMessage("Unable to show pressure report because storageUsage is null");
                }
                else if(panel.storageTypeClassList == null) {
                    ClientLoggingUtil.logMessage("Unable to show pressure report because storageTypeClassList is null");
                }
                
                CmlLabel label = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_StorageTypeStorageUsageUnavailable"), 400);
                label.setBorder(CmlUiConstants.BORDER_WRAPPER);
                add(label, BorderLayout.NORTH);
            }
        }

        /**
         * Lays out the usage summary: a fuel bar with one segment per class plus a free segment,
         * then per tier a headline row, one row per class with allocated space and a totals row,
         * then optional compression figures. Classes are walked in the order from orderClassList,
         * and tiers always run 1, 2, 3.
         */
        public CmlPanel createPagepoolClassPanel(ScStorageTypeStorageUsage storageTypeStorageUsage, List<CmlApiScUiObject<? extends RallarelEmApiObject>> storageTypeClassList) {

            // Total size of the type in blocks, or 0 when usage or its allocated space is missing.
            // Every fuel-bar percentage is measured against this value.
            final long totalStorage = (storageTypeStorageUsage != null && storageTypeStorageUsage.getAllocatedSpace() != null) ? storageTypeStorageUsage.getAllocatedSpace().getBlockSize() : 0;
            final DecimalFormat decFormat = new DecimalFormat("#0.##");

            CmlPanel scrollPanel = new CmlPanel();

            // Drawing the Fuel Bar
            CmlFuelBar ppBar = new CmlFuelBar(storageTypeStorageUsage, ScStorageTypeStorageUsage.gAllocatedSpace);
            // Running fuel-bar position in percent; each class segment starts where the previous
            // one ended.
            int totalUsedPercent = 0;

            // Display the Storage Classes
            CmlPanel ppClassPanel = new CmlPanel(false);
            // Grid row counter; row 0 is the header. Content sits in odd columns (1 name, 3 track,
            // 5 used, 7 free, 9 allocated, 11 bar, 13 growth, 15 estimated full) with spacers in
            // the even ones.
            int ppYVal = 0;
            ppClassPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 0, ppYVal, 1, 1);
            ppClassPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("STORE_Name")), 1, ppYVal, 1, 1);
            ppClassPanel.addComponent(CmlUiUtil.getSpacerX(), 2, ppYVal, 1, 1);
            ppClassPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("STORE_Track")), 3, ppYVal, 1, 1);
            ppClassPanel.addComponent(CmlUiUtil.getSpacerX(), 4, ppYVal, 1, 1);
            ppClassPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("STORE_Used"), SwingConstants.RIGHT), 5, ppYVal, 1, 1, GridBagConstraints.NORTH);
            ppClassPanel.addComponent(CmlUiUtil.getSpacerX(), 6, ppYVal, 1, 1);
            ppClassPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("STORE_Free"), SwingConstants.RIGHT), 7, ppYVal, 1, 1, GridBagConstraints.NORTH);
            ppClassPanel.addComponent(CmlUiUtil.getSpacerX(), 8, ppYVal, 1, 1);
            ppClassPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("STORE_Allocated"), SwingConstants.RIGHT), 9, ppYVal, 1, 1, GridBagConstraints.NORTH);
            ppClassPanel.addComponent(CmlUiUtil.getSpacerX(), 10, ppYVal, 1, 1);
            ppClassPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_PercentFull")), 11, ppYVal, 1, 1, GridBagConstraints.NORTH);
            if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                ppClassPanel.addComponent(CmlUiUtil.getSpacerX(), 12, ppYVal, 1, 1);
                ppClassPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("STORE_Growth")), 13, ppYVal, 1, 1, GridBagConstraints.NORTH);
                ppClassPanel.addComponent(CmlUiUtil.getSpacerX(), 14, ppYVal, 1, 1);
                ppClassPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("STORE_EstFull")), 15, ppYVal, 1, 1, GridBagConstraints.NORTH);
            }

            ppYVal++;

            // Starts at the type's total and is reduced by each shown class's used space, so it
            // ends as total minus the sum of used space of the classes shown.
            long freeSpace = totalStorage;

            ArrayList<ScStorageTypeClassUi> orderedList = orderClassList(storageTypeClassList);
            
            // A tier gets a section only when at least one of its classes has usage with allocated
            // space above 0; tier numbers other than 1, 2 and 3 never get one.
            boolean useTier1 = false;
            boolean useTier2 = false;
            boolean useTier3 = false;
            for (ScStorageTypeClassUi storageTypeClass : orderedList) {
                ScStorageTypeClassStorageUsage storageTypeClassStorageUsage = storageTypeClass.getStorage();
                if (storageTypeClassStorageUsage != null && storageTypeClassStorageUsage.getAllocatedSpace().getBlockSize() > 0) {
                    if (storageTypeClass.getApiObject().getTierNumber() == 1) {
                        useTier1 = true;
                    } 
                    else if (storageTypeClass.getApiObject().getTierNumber() == 2) {
                        useTier2 = true;
                    }
                    else if (storageTypeClass.getApiObject().getTierNumber() == 3) {
                        useTier3 = true;
                    }                     
                }    
            }
            
            // Holds class bars keyed by class instance id and tier bars keyed by tier unique name,
            // so both kinds can be resized together after the loop.
            HashMap<String, CmlProgressBar> progressBarHash = new HashMap<String, CmlProgressBar>(orderedList.size());
            int progressBarWidth = 200;
            int progressBarHieght = 16;
            // Largest allocation seen across single classes and tier totals; with non-negative
            // sizes this ends as the largest tier total, because each tier total sums its own
            // classes.
            long maxAllocated = 0;
            
            for (int tier = 1; tier <= 3; tier++) {
                long tierFree = 0;
                long tierUsed = 0;
                long tierUnallocated = 0;
                long tierAllocated = 0;
                long tierGrowth = 0;
                // Defaults shown when no tier object is found: the "None" message for disk classes
                // and an empty redundancy.
                String tierDiskClasses = ClientCatalog.getMessage("STORE_None");
                String tierName = ClientCatalog.getMessage("Unknown");
                String redundancy = "";
                boolean needsModification = false;

                if (tier == 1) {
                    if (!useTier1) {
                        continue;
                    }
                    tierName = ClientCatalog.getMessage("STORE_One");
                }
                if (tier == 2) {
                    if (!useTier2) {
                        continue;
                    }
                    tierName = ClientCatalog.getMessage("STORE_Two");
                }
                if (tier == 3) {
                    if (!useTier3) {
                        continue;
                    }
                    tierName = ClientCatalog.getMessage("STORE_Three");
                }

                // The headline spans 19 columns; its small labels start empty and get their text
                // only after the class rows are summed, since the totals are known only then.
                JPanel tierLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                tierLabelPanel.setOpaque(false);
                ppClassPanel.addComponent(tierLabelPanel, 0, ppYVal, 19, 1);

                CmlLabel tierLabel = CmlLabel.createHeadline(ClientCatalog.getMessage("DIA_DpTierStorage", tierName));
                tierLabel.setForeground(CmlUiConstants.COLOR_HEADLINE_FOREGROUND);
                
                tierLabelPanel.add(tierLabel);
                tierLabelPanel.add(CmlUiUtil.getSpacerX());
                CmlLabel tierUnallocatedLbl = CmlLabel.createSmallMessage("");
                tierLabelPanel.add(tierUnallocatedLbl);
                tierLabelPanel.add(CmlUiUtil.getSpacerX());
                CmlLabel tierDiskClassesLbl = CmlLabel.createSmallMessage("");
                tierLabelPanel.add(tierDiskClassesLbl);
                tierLabelPanel.add(CmlUiUtil.getSpacerX());
                CmlLabel tierRedundacnyLbl = CmlLabel.createSmallMessage("");
                tierLabelPanel.add(tierRedundacnyLbl);
                tierLabelPanel.add(CmlUiUtil.getSpacerX());
                CmlLabel tierModificationLbl = CmlLabel.createSmallMessage("");
                tierModificationLbl.setForeground(CmlUiConstants.COLOR_ERROR);
                tierLabelPanel.add(tierModificationLbl);
                tierLabelPanel.add(CmlUiUtil.getSpacerX());

                ppYVal++;

                // First pass over the tier's classes: it checks whether any class has allocated
                // space and takes the tier object from the first class whose tier is found in the
                // hash.
                boolean hasAny = false;
                ScStorageTypeTierUi tierObj = null;
                for (ScStorageTypeClassUi storageTypeClass : orderedList) {
                    ScStorageTypeClassStorageUsage storageTypeClassStorageUsage = storageTypeClass.getStorage();
                    if (storageTypeClassStorageUsage != null && storageTypeClass.getApiObject().getTierNumber() == tier) {
                        if (storageTypeClassStorageUsage.getAllocatedSpace().getBlockSize() > 0) {
                            hasAny = true;
                        }

                        // The lookup stops once a tier object is found, so redundancy, disk
                        // classes and the rebalance flag all come from that first match.
                        if (tierObj == null && storageTypeTierHash != null) {
                            tierObj = storageTypeTierHash.get(storageTypeClass.getApiObject().getStorageTypeTier().getInstanceId());

                            if (tierObj != null) {
                                if(!needsModification) {
                                    needsModification = tierObj.getApiObject().isNeedsRebalance();
                                }

                                redundancy = tierObj.getApiObject().getRedundancy().getUiString();
                                tierDiskClasses = tierObj.getApiObject().getAvailableDiskClasses();
                            }
                        }   
                    }
                }

                // Second pass: each class with usage in this tier gets a row and a fuel-bar
                // segment and adds to the tier totals.
                if (hasAny) {
                    for (ScStorageTypeClassUi storageTypeClass : orderedList) {
                        ScStorageTypeClassStorageUsage storageTypeClassStorageUsage = storageTypeClass.getStorage();
                        if (storageTypeClassStorageUsage != null && storageTypeClass.getApiObject().getTierNumber() == tier) {
                            long amountUsed = storageTypeClassStorageUsage.getUsedSpace().getBlockSize();
                            long amountTotal = storageTypeClassStorageUsage.getAllocatedSpace().getBlockSize();
                            long amountFree = storageTypeClassStorageUsage.getFreeSpace().getBlockSize();

                            // Nothing to show when the storage type has no allocated space.
                            if(totalStorage == 0) {
                                continue;
                            }

                            // Classes without allocated space are skipped.
                            if(amountTotal == 0) {
                                boolean beenConfigured = false;
                                
                                if(!beenConfigured) {
                                    continue;
                                }
                            }

                            tierFree += amountFree;
                            tierUsed += amountUsed;
                            tierAllocated += amountTotal;

                            if(amountTotal > maxAllocated) {
                                maxAllocated = amountTotal;
                            }

                            // One color serves the class name label and its fuel-bar segment, so
                            // the two match visually.
                            Color color = CmlColorMap.getStorageTypeClassColor(storageTypeClass.getApiObject().getRaidLevel(), storageTypeClass.getApiObject().getDiskTrack(), storageTypeClass.getApiObject().getDiskTier());
                            String title = storageTypeClass.getApiObject().getRaidLevel().getUiString();
                            String track = storageTypeClass.getApiObject().getDiskTrack().getUiString();

                            ppClassPanel.addComponent(CmlLabel.createMessage(title, color), 1, ppYVal, 1, 1);
                            ppClassPanel.addComponent(CmlLabel.createMessage(track), 3, ppYVal, 1, 1);
                            // Integer share of the type's total, truncated: 333 used blocks of
                            // 1000 gives 33, and any lost fraction ends up in the free segment.
                            int spaceUsedPercent = (int) ((amountUsed * 100) / totalStorage);

                            ppClassPanel.addComponent(CmlLabel.createMessage(new StorageSize(amountUsed).toString(), SwingConstants.RIGHT), 5, ppYVal, 1, 1, GridBagConstraints.NORTHEAST);
                            ppClassPanel.addComponent(CmlLabel.createMessage(new StorageSize(amountTotal).toString(), SwingConstants.RIGHT), 9, ppYVal, 1, 1, GridBagConstraints.NORTHEAST);

                            // Reassigned for every class row, so the headline shows the
                            // non-allocated value of the last class shown in the tier.
                            tierUnallocated = storageTypeClassStorageUsage.getTierNonAllocated().getBlockSize();

                            if(amountTotal > 0) {
                                CmlProgressBar classbar = new CmlProgressBar(amountUsed, amountTotal);
                                classbar.setPreferredSize(new Dimension(progressBarWidth, progressBarHieght));
                                ppClassPanel.addComponent(classbar, 11, ppYVal, 1, 1);
                                progressBarHash.put(storageTypeClass.getApiObject().getInstanceId(), classbar);
                            }

                            ppClassPanel.addComponent(CmlLabel.createMessage(new StorageSize(amountFree).toString(), SwingConstants.RIGHT), 7, ppYVal, 1, 1, GridBagConstraints.NORTHEAST);

                            // Clamps the segment end, not the running total: at 90 with a class of
                            // 15, the segment covers 90 to 100 and a warning is printed, while
                            // totalUsedPercent becomes 105 and is clamped after the loop.
                            int nextUsedPercent = totalUsedPercent + spaceUsedPercent;
                            if(nextUsedPercent > 100) {
                                System.err.println("The next space used amount exceeds 100 percent of the space available in the Storage Type [Percent: " + nextUsedPercent + "][RaidLevel: " + storageTypeClass.getApiObject().getRaidLevel() + "][DiskTrack: " + storageTypeClass.getApiObject().getDiskTrack() + "]");
                                nextUsedPercent = 100;
                            }

                            ppBar.addArea(totalUsedPercent, nextUsedPercent, color, CmlFuelBar.MarkStyle.NONE, ClientCatalog.getMessage("STORE_TierSelection", Integer.toString(tier), title.concat(" ").concat(track).concat(":"), new StorageSize(amountUsed).toString()));
                            totalUsedPercent += spaceUsedPercent;
                            freeSpace -= amountUsed;

                            // Growth and estimated-full cells are added only for the Enterprise
                            // Manager provider and only when the class has growth data.
                            if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                                ScStorageTypeClassStorageGrowth growth = storageTypeClass.getStorageGrowth();
                                if (growth != null) {
                                    ppClassPanel.addComponent(CmlLabel.createMessage(growth.getGrowth().toString()), 13, ppYVal, 1, 1, GridBagConstraints.NORTHEAST);
                                    ppClassPanel.addComponent(CmlDateTimeLabel.create(growth.getEstimatedFullTime(), CmlUiUtil.DateDisplayFormat.DATE), 15, ppYVal, 1, 1, GridBagConstraints.NORTHEAST);
                                    tierGrowth += growth.getGrowth().getBlockSize();
                                }
                            }
                            
                            ppYVal++;
                        }
                    }
                }
                
                // Thin divider above the tier totals, forced to 5 pixels high: 2 pixels of padding
                // above and below a 1-pixel top line.
                CmlPanel horizontalRule = new CmlPanel(){
                    private static final long serialVersionUID = 5200552092809364312L;

                    @Override
                    public Dimension getPreferredSize() {
                        Dimension d = super.getPreferredSize();
                        d.height = 5;
                        return d;
                    }
                };
                horizontalRule.setOpaque(false);
                horizontalRule.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0), BorderFactory.createMatteBorder(1, 0, 0, 0, CmlUiConstants.COLOR_RALLAREL_GRAY)));
                // The rule takes this row and the totals go on the next one, because the
                // post-increment moves ppYVal after the rule is placed.
                ppClassPanel.addComponent(horizontalRule, 1, ppYVal++, 17, 1);
                ppClassPanel.addComponent(CmlLabel.createLabel(new StorageSize(tierUsed).toString(), SwingConstants.RIGHT), 5, ppYVal, 1, 1, GridBagConstraints.NORTHEAST);
                ppClassPanel.addComponent(CmlLabel.createLabel(new StorageSize(tierFree).toString(), SwingConstants.RIGHT), 7, ppYVal, 1, 1, GridBagConstraints.NORTHEAST);
                tierDiskClassesLbl.setText(ClientCatalog.getMessage("STORE_StDisks", tierDiskClasses));
                tierUnallocatedLbl.setText(ClientCatalog.getMessage("STORE_StNonAllocated", new StorageSize(tierUnallocated).toString()));
                ppClassPanel.addComponent(CmlLabel.createLabel(new StorageSize(tierAllocated).toString(), SwingConstants.RIGHT), 9, ppYVal, 1, 1, GridBagConstraints.NORTHEAST);
                
                // Storage Centers older than version 5.2 hide both the redundancy and the
                // modification labels.
                if(storageCenter.getApiObject().getVersion().compareTo(new RallarelVersion(5,2)) < 0) {
                    tierRedundacnyLbl.setVisible(false);
                    tierModificationLbl.setVisible(false);
                }
                else {
                    tierRedundacnyLbl.setText("[".concat(redundancy).concat("]"));

                    // A tier that needs rebalancing shows "in progress" while a RAID rebalance
                    // runs, and "rebalance needed" otherwise.
                    if(needsModification) {
                        if(storageCenter.getApiObject().isRaidRebalanceRunning()) {
                            tierModificationLbl.setText(ClientCatalog.getMessage("SC_TierModificationInProgress"));
                        }
                        else {
                            tierModificationLbl.setText(ClientCatalog.getMessage("SC_RaidRebalanceNeeded"));
                        }
                    }
                    else {
                        tierModificationLbl.setVisible(false);
                    }
                }

                if(tierAllocated > maxAllocated) {
                    maxAllocated = tierAllocated;
                }
                
                // A tier with allocated space gets its own bar; the bar joins the resize map only
                // when a tier object was found, so otherwise it keeps the full 200-pixel width.
                if (tierAllocated > 0) {
                    CmlProgressBar tierbar = new CmlProgressBar(tierUsed, tierAllocated);
                    tierbar.setPreferredSize(new Dimension(progressBarWidth, progressBarHieght));
                    ppClassPanel.addComponent(tierbar, 11, ppYVal, 1, 1);
                    
                    if(tierObj != null) {
                        progressBarHash.put(tierObj.getApiObject().getUniqueName(), tierbar);
                    }
                }
                
                if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                    ppClassPanel.addComponent(CmlLabel.createLabel(new StorageSize(tierGrowth, true).toString()), 13, ppYVal, 1, 1, GridBagConstraints.NORTHEAST);
                }

                ppYVal++;
                // Spacer row separating one tier section from the next.
                ppClassPanel.addComponent(CmlUiUtil.getSpacerX(), 0, ppYVal++, 6, 1);
            }
           
            // Scale each progress bar relative to the largest allocation, with a minimum of 20 percent
            Iterator<Map.Entry<String, CmlProgressBar>> entryIter = progressBarHash.entrySet().iterator();
            while(entryIter.hasNext()) {
                CmlProgressBar tierbar = entryIter.next().getValue();
                if(tierbar == null) {
                    continue;
                }
                
                int percentFull = (int)(maxAllocated == 0 ? 0 : ((tierbar.getTotal() * 100) / maxAllocated));
                if(percentFull < 20) {
                    percentFull = 20;
                }
                
                double percentDouble = (double)percentFull / 100d;
                
                int width = (int)(percentDouble * (double)progressBarWidth);
                
                tierbar.setPreferredSize(new Dimension(width, progressBarHieght));
            }


            // The free segment then runs from the clamped position to 100.
            if(totalUsedPercent > 100) {
                ClientLoggingUtil.logMessage("There appears to be more space used by the Storage Type than is available in the Storage Type [Percent: " + totalUsedPercent + "]");
                totalUsedPercent = 100;
            }
                
            ppBar.addArea(totalUsedPercent, 100, CmlColorMap.get(CmlColorMap.COLOR_SPACE_FREE), CmlFuelBar.MarkStyle.NONE, ClientCatalog.getMessage("STORE_FreeSpaceColon") + new StorageSize(freeSpace).toString());

            ppClassPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("STORE_FreeSpaceColon"), CmlColorMap.get(CmlColorMap.COLOR_SPACE_FREE)), 1, ppYVal, 1, 1);
            ppClassPanel.addComponent(CmlLabel.createMessage(new StorageSize(freeSpace).toString(), SwingConstants.RIGHT), 3, ppYVal++, 1, 1, GridBagConstraints.NORTHEAST);
            ppClassPanel.addComponent(CmlUiUtil.getSpacerX(), 0, ppYVal++, 6, 1);
            
            // Two ticks mark the used boundary, labelled total minus free, and the 100 percent
            // end, labelled with the total.
            ppBar.addTick(totalUsedPercent, new StorageSize(totalStorage - freeSpace).toString());
            ppBar.addTick(100, new StorageSize(totalStorage).toString());

            int yVal = 0;
            
            scrollPanel.addComponent(CmlUiUtil.getSpacerX(), 0, yVal, 1, 1);
            scrollPanel.addComponent(CmlUiUtil.getSpacerX(), 1, yVal, 1, 1);
            scrollPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 5, yVal, 1, 1);
            scrollPanel.addComponent(ppBar, 1, yVal++, 4, 1);
            scrollPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 4, 1);
            scrollPanel.addComponent(CmlLabel.createSmallMessage(ClientCatalog.getMessage("STORE_RepresentsDesc")), 1, yVal++, 3, 1);
            scrollPanel.addComponent(CmlUiUtil.getLargeSeparatorY(), 1, yVal++, 8, 1);
            
            scrollPanel.addComponent(CmlUiUtil.getLargeSeparatorY(), 1, yVal++, 8, 1);
            scrollPanel.addComponent(ppClassPanel, 1, yVal++, 7, 1);
            scrollPanel.addComponent(CmlUiUtil.getLargeSeparatorY(), 1, yVal++, 8, 1);
            
            // The service is used only for the compression check below.
            StorageCenterService service = StorageCentersManager.get().getScService(panel.getApiObj().getScSerialNumber());
            
            // Defaults of 0 apply when usage is null, though refreshUiData calls this method only
            // with non-null usage.
            double percentCompressed = storageTypeStorageUsage == null ? 0 : storageTypeStorageUsage.getPercentCompressed();
            double compressionRatio = storageTypeStorageUsage == null ? 0 : storageTypeStorageUsage.getUncompressedToCompressedPageRatio();
            StorageSize diskSpaceSaved = storageTypeStorageUsage == null ? new StorageSize(0) : storageTypeStorageUsage.getDiskSpaceSavedByCompression();
            
            // From here on, "panel" names this local attribute panel, which hides the explorer
            // panel field of the same name.
            CmlApiAttributePanel panel = new CmlApiAttributePanel(null, 2, false);
            
            // The percent format expects a fraction, so 37.5 is divided by 100 to 0.375 and shown
            // as 37.5%.
            NumberFormat fmt = NumberFormat.getPercentInstance(Locale.getDefault());
            fmt.setMaximumFractionDigits(2);    

            if(service.supportsCompression()) {
                panel.addLabelMessagePair(1, ClientCatalog.getMessage("STORE_CompressionSavings"), fmt.format(percentCompressed / 100.0));
                if(compressionRatio > 0) {
                    // Shown as up to two decimals followed by ":1", for example 2.5 becomes
                    // "2.5:1" and 3.0 becomes "3:1"; a ratio of 0 or less shows the NA text
                    // instead.
                    panel.addLabelMessagePair(1, ClientCatalog.getMessage("STORE_CompressionRatio"), decFormat.format(compressionRatio) + ":1");
                }
                else {
                    panel.addLabelMessagePair(1, ClientCatalog.getMessage("STORE_CompressionRatio"), ClientCatalog.getMessage("NA"));
                }
                panel.addLabelMessagePair(1, ClientCatalog.getMessage("STORE_DiskSpaceSavedThroughCompression"), diskSpaceSaved.toString());
                
                scrollPanel.addComponent(panel, 1, yVal++, 10, 3);
            }

            return scrollPanel;
        }

        /**
         * Insertion sort by tier number, then RAID level value, then disk track value, all
         * ascending. An entry equal on all three goes after its equals, so input order is kept
         * among ties. Entries that are not ScStorageTypeClassUi are dropped, and a null list gives
         * an empty result.
         */
        private ArrayList<ScStorageTypeClassUi> orderClassList(List<CmlApiScUiObject<? extends RallarelEmApiObject>> storageTypeClassList) {
            ArrayList<ScStorageTypeClassUi> orderedList = new ArrayList<ScStorageTypeClassUi>(storageTypeClassList == null ? 0 : storageTypeClassList.size());

            if (storageTypeClassList != null) {
                for (CmlApiScUiObject<? extends RallarelEmApiObject> storageTypeClassUi : storageTypeClassList) {
                    if (storageTypeClassUi instanceof ScStorageTypeClassUi) {
                        ScStorageTypeClassUi storageTypeClass = (ScStorageTypeClassUi) storageTypeClassUi;
                        long tier = storageTypeClass.getApiObject().getTierNumber();
                        int speedzone = storageTypeClass.getApiObject().getDiskTrack().getValue();
                        int raid = storageTypeClass.getApiObject().getRaidLevel().getValue();

                        boolean added = false;
                        int i = 0;
                        for (ScStorageTypeClassUi orderedStorageTypeClass : orderedList) {
                            long orderedTier = orderedStorageTypeClass.getApiObject().getTierNumber();
                            int orderedSpeedzone = orderedStorageTypeClass.getApiObject().getDiskTrack().getValue();
                            int orderedRaid = orderedStorageTypeClass.getApiObject().getRaidLevel().getValue();
                            // Example: inserting tier 1 RAID 5 into [tier 1 RAID 10, tier 2 RAID
                            // 10] puts it first if RAID 5's enum value is lower than RAID 10's.
                            if (tier < orderedTier) {
                                orderedList.add(i, storageTypeClass);
                                added = true;
                                break;
                            } else if (tier == orderedTier && raid < orderedRaid) {
                                orderedList.add(i, storageTypeClass);
                                added = true;
                                break;
                            } else if (tier == orderedTier && raid == orderedRaid && speedzone < orderedSpeedzone) {
                                orderedList.add(i, storageTypeClass);
                                added = true;
                                break;
                            }
                            i++;
                        }

                        if (!added) {
                            orderedList.add(storageTypeClass);
                        }
                    }
                }
            }

            return orderedList;
        }

        /**
         * Fetches the type's usage, then the Storage Center and its tier hash through the service
         * for the type's serial number. Exceptions are only printed, so fields not yet reassigned
         * keep their earlier values.
         */
        protected void refreshObjData() {
        	try {
                storageUsage = this.panel.getApiObj().getStorageUsage(ConnectionManager.getService());
                
                StorageCenterService service = StorageCentersManager.get().getScService(this.panel.getApiObj().getScSerialNumber());
                storageCenter = service.getSc();
                storageTypeTierHash = service.getScStorageTypeTierHash();
            } catch (RallarelApiException e) {
                e.printStackTrace();
            } catch (RallarelApiMethodException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Table of the volumes that use this storage type, with per-class distribution columns.
     */
    private static class VolumesTab extends CmlTab {
        private static final long serialVersionUID = -5753926034473869139L;
        private final StorageTypeExplorerPanel panel;
        private CmlTablePanel<ScVolume, ScVolumeUi> volumeTable;
        private VolumesTab(StorageTypeExplorerPanel p) {
            super(new BorderLayout(), ClientCatalog.getMessage("SC_Volumes"), "", null, false, true, false, "");
            this.panel = p;
        }

        protected void refreshUiData() {
            removeAll();
            // Rebuilds the panel's volume map before the table reads it.
            panel.refreshObjData();
            
            // The table and its columns are built only on the first refresh; later refreshes add it
            // back and only replace its rows.
            if(volumeTable == null) {
                // The columns, including the per-class ones, are computed only on the first
                // refresh, so classes added later appear only in a newly built panel.
                volumeTable = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, getVolumeColumns(panel.getApiObj(), panel.storageTypeClassList));
                volumeTable.setDoubleClickListener(panel.getTab());
            }
            add(volumeTable, BorderLayout.CENTER);    
            
            // The table is fed the values of the panel's map, one row per matching volume.
            volumeTable.updateTable(panel.scTypeVolumeList.values());
        }
    }
    
    /**
     * Fetches the type's class pressure history and shows it through PressureReportPanel, grouped
     * by sample time and then by tier.
     */
    private static class PressureReportTab extends CmlTab {
        private static final long serialVersionUID = -200942637615617896L;
        private final StorageTypeExplorerPanel panel;
        private ScStorageSettings storageSettings;
        /**
         * Sample time, then tier number, then the history entries for that pair; left null when no
         * history was returned.
         */
        private HashMap<Date, HashMap<Long, Collection<ScStorageTypeClassPressureHistoryUi>>> pressureMaps;
        
        private PressureReportTab(StorageTypeExplorerPanel p) {
            super(new BorderLayout(), ClientCatalog.getMessage("SC_PressureReport"), "", null, false, true, false, "");
            this.panel = p;
        }

        protected void refreshUiData() {
            removeAll();
            
            refreshObjData();
            // Storage settings and the maps may be null here, for example when no service was
            // found or no history exists.
            add(new PressureReportPanel(this.storageSettings, pressureMaps, this), BorderLayout.CENTER);
        }

        protected void refreshObjData() {
            try {
                ScStorageType storageType = panel.getApiObj();
                
                StorageCenterService service = StorageCentersManager.get().getScService(storageType.getScSerialNumber());
                // With no service for the serial number, the method returns without touching the
                // fields, so the previous settings and maps are shown again.
                if(service == null) {
                    return;
                }
                
                this.storageSettings = service.getScStorageSettings();
                
                ScStorageTypeClassPressureHistory[] historyArray = storageType.getStorageTypeClassPressureHistoryList(ConnectionManager.getService());
                
                HashMap<String, ScStorageTypeClassPressureHistoryUi> historyMap = new HashMap<String, ScStorageTypeClassPressureHistoryUi>();
                // Fills historyMap from the fetched array, keyed by instance id, before it is
                // sorted.
                createAttributeHashmap(ScStorageTypeClassPressureHistoryUi.class, historyMap, historyArray, RallarelApiObject.gInstanceId, service);
                
                ArrayList<ScStorageTypeClassPressureHistoryUi> historyList = new ArrayList<ScStorageTypeClassPressureHistoryUi>(historyMap.values());
                // Sorted by sample time so each per-tier list receives its entries in that order.
                Collections.sort(historyList, new CmlApiObjectComparator(true, ScStorageTypeClassPressureHistory.gSampleTime));
                
                // Reset first so that an empty history leaves null instead of data from the last
                // refresh.
                pressureMaps = null;
                // Group the history by sample time, then by tier number
                for(ScStorageTypeClassPressureHistoryUi history: historyList) {
                    if(pressureMaps == null) {
                        pressureMaps = new HashMap<Date, HashMap<Long, Collection<ScStorageTypeClassPressureHistoryUi>>>();
                    }
                    
                    HashMap<Long, Collection<ScStorageTypeClassPressureHistoryUi>> datePressureMap = pressureMaps.get(history.getApiObject().getSampleTime());
                    if(datePressureMap == null) {
                        datePressureMap = new HashMap<Long, Collection<ScStorageTypeClassPressureHistoryUi>>();
                        pressureMaps.put(history.getApiObject().getSampleTime(), datePressureMap);
                    }
                    
                    Collection<ScStorageTypeClassPressureHistoryUi> tierPressureList = datePressureMap.get(history.getApiObject().getTierNumber());
                    if(tierPressureList == null) {
                        tierPressureList = new ArrayList<ScStorageTypeClassPressureHistoryUi>();
                        datePressureMap.put(history.getApiObject().getTierNumber(), tierPressureList);
                    }
                    
                    tierPressureList.add(history);
                }
            } catch (RallarelApiException e) {
                e.printStackTrace();
            } catch (RallarelApiMethodException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Builds the volume table columns: fixed size columns, then one distribution column per
     * storage type class for each populated disk tier, then the folder path last. A
     * RallarelApiMethodException is logged, the columns built so far are kept, and the folder path
     * column is still appended.
     */
    public static ArrayList<CmlApiUiColumn> getVolumeColumns(ScStorageType storageType, List<CmlApiScUiObject<? extends RallarelEmApiObject>> storageTypeClassList) {
        ClientLoggingUtil.logMessage("Getting Storage Type Volume Columns");
        StorageCenterService service = StorageCentersManager.get().getScService(storageType.getScSerialNumber());
        RallarelApiService connectionService = ConnectionManager.getService();
        
        ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();

        columns.add(new CmlApiUiColumn(ScVolume.gName, 250, true));
        columns.add(new CmlApiUiColumn("Storage", ScVolumeStorageUsage.gConfiguredSpace, 100));
        columns.add(new CmlApiUiProgressColumn("Storage", ScVolumeStorageUsage.gActiveSpace, ScVolumeStorageUsage.gConfiguredSpace, 100, ClientCatalog.getMessage("SC_PercentFull")));
        columns.add(new CmlApiUiColumn("Storage", ScVolumeStorageUsage.gActiveSpace, 100));
        columns.add(new CmlApiUiColumn("Storage", ScVolumeStorageUsage.gReplaySpace, 100));
        columns.add(new CmlApiUiColumn("Storage", ScVolumeStorageUsage.gActualSpace, 100));
        columns.add(new CmlApiUiColumn("Storage", ScVolumeStorageUsage.gTotalDiskSpace, 100));

        // Disk folder tiers that have disks, collected in tier order 1, 2, 3.
        ArrayList<ScDiskFolderTier> dFTiers = new ArrayList<ScDiskFolderTier>();

        try {
            ScDiskFolder folder = storageType.getDiskFolder().getApiObject(ConnectionManager.getService());
            ScDiskFolderTier[] allDfTiers = folder.getDiskFolderTierList(ConnectionManager.getService());
            
            ClientLoggingUtil.logMessage("DiskFolderTierCount: " + allDfTiers.length);
            
            // Three separate scans put the tiers in order 1, 2, 3 whatever the array order; each
            // scan stops at the first tier with the wanted number, so a later duplicate is
            // ignored.
            for (ScDiskFolderTier dFTier : allDfTiers) {
                if (dFTier.getTierNumber() == 1) {
                    if (dFTier.getDiskCount() > 0) {
                        dFTiers.add(dFTier);
                        
                        ClientLoggingUtil.logMessage("Using Disk Tier for Volumes columns [Tier: " + dFTier.getTierNumber() + "]");
                    }
                    else {
                        ClientLoggingUtil.logMessage("NOT using Disk Tier for Volumes columns because it has no disks [Tier: " + dFTier.getTierNumber() + "]");
                    }
                    break;
                }
            }

            for (ScDiskFolderTier dFTier : allDfTiers) {
                if (dFTier.getTierNumber() == 2) {
                    if (dFTier.getDiskCount() > 0) {
                        dFTiers.add(dFTier);
                        
                        ClientLoggingUtil.logMessage("Using Disk Tier for Volumes columns [Tier: " + dFTier.getTierNumber() + "]");
                    }
                    else {
                        ClientLoggingUtil.logMessage("NOT using Disk Tier for Volumes columns because it has no disks [Tier: " + dFTier.getTierNumber() + "]");
                    }
                    break;
                }
            }

            for (ScDiskFolderTier dFTier : allDfTiers) {
                if (dFTier.getTierNumber() == 3) {
                    if (dFTier.getDiskCount() > 0) {
                        dFTiers.add(dFTier);
                        
                        ClientLoggingUtil.logMessage("Using Disk Tier for Volumes columns [Tier: " + dFTier.getTierNumber() + "]");
                    }
                    else {
                        ClientLoggingUtil.logMessage("NOT using Disk Tier for Volumes columns because it has no disks [Tier: " + dFTier.getTierNumber() + "]");
                    }
                    break;
                }
            }

            ScStorageTypeTier[] storageTypeTierList = storageType.getStorageTypeTierList(connectionService);

            ScStorageSettings scSettings = service.getSc().getApiObject().getStorageSettings(connectionService);

            // In manual storage mode every class of a tier gets a column; otherwise only classes
            // whose usage shows allocated space above 0.
            boolean manualMode = scSettings.isManualStorageMode();

            for (ScDiskFolderTier dFTier : dFTiers) {
                final ArrayList<ScStorageTypeClass> classesToShow = new ArrayList<ScStorageTypeClass>();
                for (ScStorageTypeTier sTTier : storageTypeTierList) {
                    if (sTTier.getTierNumber() == dFTier.getTierNumber()) {
                        final RedundancyEnum redundancy = sTTier.getRedundancy();
                        // One slot per RAID level and track; a later class with the same RAID
                        // level and track replaces the earlier one, and every track other than
                        // FastTrack goes to the standard slot.
                        ScStorageTypeClass stClass0F = null, stClass0S = null;
                        ScStorageTypeClass stClass10F = null, stClass55F = null, stClass59F = null, stClass10S = null, stClass55S = null, stClass59S = null;
                        ScStorageTypeClass stClass10DMF = null, stClass66F = null, stClass610F = null, stClass10DMS = null, stClass66S = null, stClass610S = null;
                        if (storageTypeClassList != null) {
                            for (CmlApiScUiObject<? extends RallarelEmApiObject> obj : storageTypeClassList) {
                                // Every entry is cast without a check, so the list must hold only
                                // ScStorageTypeClassUi here.
                                ScStorageTypeClassUi typeClassUi = (ScStorageTypeClassUi) obj;
                                ScStorageTypeClassStorageUsage storageTypeClassStorageUsage = typeClassUi.getStorage();
                                if (sTTier.getTierNumber() == typeClassUi.getApiObject().getTierNumber()) {
                                    if (manualMode || (storageTypeClassStorageUsage != null && storageTypeClassStorageUsage.getAllocatedSpace().getBlockSize() > 0)) {
                                        ScStorageTypeClass typeClass = typeClassUi.getApiObject();

                                        // Only RAID levels that belong to the tier's redundancy
                                        // are kept: RAID 0 for non-redundant, RAID 10, 5-5 and 5-9
                                        // for redundant, and RAID 10 dual mirror, 6-6 and 6-10 for
                                        // dual redundant.
                                        if (redundancy == RedundancyEnum.NonRedundant) {
                                            if (typeClass.getRaidLevel().equals(RaidLevelEnum.Raid0)) {
                                                if (typeClass.getDiskTrack().equals(DiskTrackEnum.FastTrack)) {
                                                    stClass0F = typeClass;
                                                } else {
                                                    stClass0S = typeClass;
                                                }
                                            }
                                        } else if (redundancy == RedundancyEnum.Redundant) {
                                            if (typeClass.getRaidLevel().equals(RaidLevelEnum.Raid10)) {
                                                if (typeClass.getDiskTrack().equals(DiskTrackEnum.FastTrack)) {
                                                    stClass10F = typeClass;
                                                } else {
                                                    stClass10S = typeClass;
                                                }
                                            } else if (typeClass.getRaidLevel().equals(RaidLevelEnum.Raid5_5)) {
                                                if (typeClass.getDiskTrack().equals(DiskTrackEnum.FastTrack)) {
                                                    stClass55F = typeClass;
                                                } else {
                                                    stClass55S = typeClass;
                                                }
                                            } else if (typeClass.getRaidLevel().equals(RaidLevelEnum.Raid5_9)) {
                                                if (typeClass.getDiskTrack().equals(DiskTrackEnum.FastTrack)) {
                                                    stClass59F = typeClass;
                                                } else {
                                                    stClass59S = typeClass;
                                                }
                                            }
                                        } else if (redundancy == RedundancyEnum.DualRedundant) {
                                            if (typeClass.getRaidLevel().equals(RaidLevelEnum.Raid10DualMirror)) {
                                                if (typeClass.getDiskTrack().equals(DiskTrackEnum.FastTrack)) {
                                                    stClass10DMF = typeClass;
                                                } else {
                                                    stClass10DMS = typeClass;
                                                }
                                            } else if (typeClass.getRaidLevel().equals(RaidLevelEnum.Raid6_6)) {
                                                if (typeClass.getDiskTrack().equals(DiskTrackEnum.FastTrack)) {
                                                    stClass66F = typeClass;
                                                } else {
                                                    stClass66S = typeClass;
                                                }
                                            } else if (typeClass.getRaidLevel().equals(RaidLevelEnum.Raid6_10)) {
                                                if (typeClass.getDiskTrack().equals(DiskTrackEnum.FastTrack)) {
                                                    stClass610F = typeClass;
                                                } else {
                                                    stClass610S = typeClass;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Columns follow a fixed order, fast before standard within each RAID
                        // level; RAID levels run in the order listed in the checks below.
                        if (redundancy == RedundancyEnum.NonRedundant) {
                            if (stClass0F != null) {
                                classesToShow.add(stClass0F);
                            }
                            if (stClass0S != null) {
                                classesToShow.add(stClass0S);
                            }
                        }

                        if (redundancy == RedundancyEnum.Redundant) {
                            if (stClass10F != null) {
                                classesToShow.add(stClass10F);
                            }
                            if (stClass10S != null) {
                                classesToShow.add(stClass10S);
                            }
                            if (stClass55F != null) {
                                classesToShow.add(stClass55F);
                            }
                            if (stClass55S != null) {
                                classesToShow.add(stClass55S);
                            }
                            if (stClass59F != null) {
                                classesToShow.add(stClass59F);
                            }
                            if (stClass59S != null) {
                                classesToShow.add(stClass59S);
                            }
                        } else if (redundancy == RedundancyEnum.DualRedundant) {
                            if (stClass10DMF != null) {
                                classesToShow.add(stClass10DMF);
                            }
                            if (stClass10DMS != null) {
                                classesToShow.add(stClass10DMS);
                            }
                            if (stClass66F != null) {
                                classesToShow.add(stClass66F);
                            }
                            if (stClass66S != null) {
                                classesToShow.add(stClass66S);
                            }
                            if (stClass610F != null) {
                                classesToShow.add(stClass610F);
                            }
                            if (stClass610S != null) {
                                classesToShow.add(stClass610S);
                            }
                        }
                    }
                }
                
                ClientLoggingUtil.logMessage("Adding Volumes columns for disk tier [Tier: " + dFTier.getTierNumber() + "][ColumnCount: " + classesToShow.size() + "]");
                // Fetched once per disk tier inside the loop, so each populated tier queries the
                // Storage Center again; all of that tier's class columns share the result.
                final HashMap<Long, List<ScVolumeStorageTypeClassDistribution>> volumeDistributionHash = getVolumeDistributionHash(storageType);
                for (final ScStorageTypeClass sTClass : classesToShow) {
                    columns.add(new CmlApiUiColumn(ScVolumeStorageTypeClassDistribution.gDiskSpaceActive, 100) {
                        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                            // getComparable always returns a Long, so this cast holds.
                            Long blocks = (Long) getComparable(object);
                            return new StorageSize(blocks.longValue()).toString();
                        }

                        public String getRawSizeString(CmlApiObject<?> object) {
                            if(apiAttribute instanceof SizeApiAttribute) {
                                Long blocks = (Long) getComparable(object);
                                // Converts the block count to megabytes and truncates it to a
                                // whole number.
                                return Long.valueOf((long)new StorageSize(blocks.longValue()).getSizeValue(StorageSize.StorageSizeType.MB)).toString();
                            }
                            
                            return getStringValue(object);
                        }
                        
                        // Sums active and replay blocks from the first distribution entry whose
                        // class instance id matches this column's class; for example, 100 active
                        // plus 20 replay gives 120. A volume with no matching entry gives 0.
                        public Comparable<?> getComparable(CmlApiObject<?> object) {
                            Long blocks = 0L;
                            ScVolume volume = (ScVolume) object.getApiObject();
                            List<ScVolumeStorageTypeClassDistribution> distList = volumeDistributionHash.get(volume.getIndex());
                            if (distList != null) {
                                for (ScVolumeStorageTypeClassDistribution dist : distList) {
                                    if (dist.getStorageTypeClass().getInstanceId().equals(sTClass.getInstanceId())) {
                                        blocks = dist.getVolumeSpaceActive().getBlockSize() + dist.getVolumeSpaceReplay().getBlockSize();
                                        break;
                                    }

                                }
                            }
                            return blocks;
                        }

                        // Shortens the header by replacing the words Fast and Standard, for
                        // example "RAID 10 Fast" becomes "RAID 10 F".
                        public String getName() {
                            String name = sTClass.getName().trim();
                            name = name.replaceAll("Fast", "F");
                            name = name.replaceAll("Standard", "S");
                            return name;
                        }
                    });
                }
            }
        } catch (RallarelApiMethodException e) {
            ClientLoggingUtil.logException(e, 1);
        }

        columns.add(new CmlApiUiColumn(ScVolume.gVolumeFolderPath, 250));
        return columns;
    }

    /**
     * Groups the Storage Center's class distribution list by volume index. A failure is shown in a
     * dialog and whatever was grouped before it is returned, which is an empty map when the list
     * call itself fails.
     */
    private static HashMap<Long, List<ScVolumeStorageTypeClassDistribution>> getVolumeDistributionHash(ScStorageType storageType) {
        RallarelApiService connectionService = ConnectionManager.getService();
        StorageCenter sc = StorageCentersManager.get().getScUi(storageType.getScSerialNumber()).getApiObject();
        HashMap<Long, List<ScVolumeStorageTypeClassDistribution>> retHash = new HashMap<Long, List<ScVolumeStorageTypeClassDistribution>>();
        try {
            ScVolumeStorageTypeClassDistribution[] classDistList = sc.getVolumeStorageTypeClassDistributionList(connectionService);
            for (ScVolumeStorageTypeClassDistribution dist : classDistList) {
                // Removing and then re-putting the list keeps one list per volume index, with
                // entries in the order the list returned them.
                List<ScVolumeStorageTypeClassDistribution> distList = retHash.remove(dist.getVolumeIndex());
                if (distList == null)
                    distList = new ArrayList<ScVolumeStorageTypeClassDistribution>();

                distList.add(dist);
                retHash.put(dist.getVolumeIndex(), distList);
            }
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e, storageType.getScSerialNumber());
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e, storageType.getScSerialNumber());
        }
        return retHash;
    }

    public ScStorageTypeStorageUsage getStorage() {
        return storage;
    }

    /**
     * Null is ignored, so earlier usage stays attached. Otherwise the usage is also registered as
     * a secondary object under "Storage", the same string the usage columns pass as their first
     * argument.
     */
    public void setStorage(ScStorageTypeStorageUsage storage) {
        if (storage != null) {
            this.storage = storage;
            addSecondaryObject("Storage", storage);
        }
    }
}
