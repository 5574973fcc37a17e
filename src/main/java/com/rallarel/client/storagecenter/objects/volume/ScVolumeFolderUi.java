/*
 * Wraps a Storage Center volume folder API object for the client UI, supplying table columns, the
 * tree image, the right-click menu, a storage explorer panel and IO panels. Menu actions pass the
 * selected folders to create and edit dialogs, or to a delete task that starts async deletes,
 * refreshes the folder list and flushes the service's folder cache. The storage explorer's data
 * refresh gathers the folder's volumes from the tab's node hash into volumeList, which its summary
 * and chart tabs both read. For IO, the root folder gets a panel with storage-center-wide volume
 * stats and any other folder gets a per-folder panel, each with a chart tab and a most-active
 * table.
 */
package com.rallarel.client.storagecenter.objects.volume;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.ScVolumeFolderIoUsage;
import com.rallarel.api.objects.storagecenter.ScVolumeFolderStorageUsage;
import com.rallarel.api.objects.storagecenter.ScVolumeStorageUsage;
import com.rallarel.api.objects.storagecenter.StorageCenterIoUsage;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.ScObjectTypeEnum;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeCreateDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeFolderDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScFolderUiObject;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoDisplayFilter;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoObject;
import com.rallarel.client.storagecenter.tabs.io.ScMostActiveIoUsageUi;
import com.rallarel.client.storagecenter.tabs.storage.CmlApiScStoragePanel;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.chart.CmlObjectChartPanel;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * Implementing ScIoObject and ScStorageObject lets the IO and storage tabs ask this object for its
 * panels through getIoPanel and getStoragePanel.
 */
public class ScVolumeFolderUi extends CmlApiScFolderUiObject<ScVolumeFolder> implements ScIoObject, ScStorageObject
{
    public ScVolumeFolderUi() { }

    public ScVolumeFolderUi(ScVolumeFolder folder) { super(folder); }
    
    /**
     * Built on first request and then shared, so every caller gets the same list instance and any
     * change a caller makes is seen by all callers.
     */
    private static ArrayList<CmlApiUiColumn> basicScColumns;
    public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
        
        // The null check runs under the class lock held by the synchronized method, so concurrent
        // first calls still build the list only once.
        if (basicScColumns == null) {
            basicScColumns = new ArrayList<CmlApiUiColumn>();

            basicScColumns.add( new CmlApiUiColumn( ScVolumeFolder.gName, 250, true ) );
            basicScColumns.add( new CmlApiUiColumn( ScVolumeFolder.gFolderPath, 350 ) );
        }
        return basicScColumns;
    }
    
    /**
     * Built once when the class loads, so the "SC_PercentFull" catalog message is resolved at that
     * point and not on each table build.
     */
    private static final ArrayList<CmlApiUiColumn> usageColumns = new ArrayList<CmlApiUiColumn>();
    static {
        usageColumns.add( new CmlApiUiColumn( ScVolumeFolder.gName, 250, true ) );
        
        // The "Storage" string groups these columns under one heading; the same key is used when
        // the storage usage object is registered in setStorage.
        usageColumns.add( new CmlApiUiColumn( "Storage", ScVolumeFolderStorageUsage.gVolumeCount, 100 ) );
        usageColumns.add( new CmlApiUiColumn( "Storage", ScVolumeFolderStorageUsage.gConfiguredSpace, 100 ) );
        // The progress column takes active space as its value attribute and configured space as
        // its second attribute.
        usageColumns.add( new CmlApiUiProgressColumn( "Storage", ScVolumeFolderStorageUsage.gActiveSpace, 
                ScVolumeFolderStorageUsage.gConfiguredSpace, 100, ClientCatalog.getMessage("SC_PercentFull") ) );
        usageColumns.add( new CmlApiUiColumn( "Storage", ScVolumeFolderStorageUsage.gActiveSpace, 100 ) );
        usageColumns.add( new CmlApiUiColumn( "Storage", ScVolumeFolderStorageUsage.gReplaySpace, 100 ) );
        usageColumns.add( new CmlApiUiColumn( "Storage", ScVolumeFolderStorageUsage.gActualSpace, 100 ) );
        usageColumns.add( new CmlApiUiColumn( ScVolumeFolder.gFolderPath, 100 ) );
    }
    
    /**
     * Returns the single shared list from the static initializer; the list is never rebuilt, so
     * callers must not modify it.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getStorageUsageColumns() { return usageColumns; }
    
    /**
     * The root folder shows the "volumes" image and every other folder shows the "folder" image.
     */
    public String getImageString() { return getApiObject().isRoot() ? "volumes" : "folder"; }
    public int getTreeFolderWeight() { return 1; }

    public Long getApiObjectIndex() { return getApiObject().getIndex();}

	public static final int MENU_CONTEXT_NO_MENU = 0;
	/**
	 * Returns null for MENU_CONTEXT_NO_MENU, so callers must handle a missing menu; any other
	 * context builds the full menu and ignores the panel argument.
	 */
	public CmlMenu<ScVolumeFolder, ScVolumeFolderUi> getMenu(int menuContext, CmlPanel panel) {
		if (menuContext == MENU_CONTEXT_NO_MENU)  { return null;}
		return getMenu();
	}
    
    /**
     * Builds a new menu on every call. rootValidator tests the gRoot attribute against false and
     * deleteValidator tests gOkToDelete against true; each item's validators decide when that item
     * is offered.
     */
    public CmlMenu<ScVolumeFolder, ScVolumeFolderUi> getMenu() {

        CmlBooleanMenuValidator<ScVolumeFolder, ScVolumeFolderUi> rootValidator = new CmlBooleanMenuValidator<ScVolumeFolder, ScVolumeFolderUi>(ScVolumeFolder.gRoot, false);
        CmlBooleanMenuValidator<ScVolumeFolder, ScVolumeFolderUi> deleteValidator = new CmlBooleanMenuValidator<ScVolumeFolder, ScVolumeFolderUi>(ScVolumeFolder.gOkToDelete, true);

        CmlMenu<ScVolumeFolder, ScVolumeFolderUi> menu = new CmlMenu<ScVolumeFolder, ScVolumeFolderUi>(true);

        CmlMenu<ScVolumeFolder, ScVolumeFolderUi> view = menu.addMenu(ClientCatalog.getMessage("Show"), 
        		CmlImageManager.getInstance().getSmallImage("view"), false);
        view.addMenuItem(ClientCatalog.getMessage("PAN_ShowInStorageUsageTab"), 
        		CmlImageManager.getInstance().getSmallImage("reporting"), false, new CmlMenuItemListener<ScVolumeFolder, ScVolumeFolderUi>() {
            public void menuItemSelected(List<ScVolumeFolderUi> objectList) {
                // Only the first selected folder is used, even when several are selected.
                Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, objectList.get(0));
                
            }
        }, rootValidator);
        
        view.addMenuItem(ClientCatalog.getMessage("PAN_ShowInIOUsageTab"), 
        		CmlImageManager.getInstance().getSmallImage("io_usage"), false, new CmlMenuItemListener<ScVolumeFolder, ScVolumeFolderUi>() {
            public void menuItemSelected(List<ScVolumeFolderUi> objectList) {
                // Same as the storage entry, but the IO tab item is also gated by the data
                // collector validator.
                Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.IoUsage, objectList.get(0));
                
            }
        }, StorageCentersManager.get().getDataCollectorValidator(), rootValidator);

        menu.addSeparator(new CmlBasicMenuValidator[]{StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, rootValidator);
        
        menu.addMenuItem( ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage( "folder", "properties" ), false,
        	new CmlMenuItemListener<ScVolumeFolder, ScVolumeFolderUi>() {
	            public void menuItemSelected(List<ScVolumeFolderUi> objectList) {
	                // Acts only when exactly one folder is selected; with a multi-selection the
	                // click does nothing.
	                if (objectList.size() == 1) {
	                    // The dialog receives both the folder wrapper and the storage center API
	                    // object reached through the folder's service.
	                    ScVolumeFolderDialog.editFolder(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());
	                } 
	            }
	        }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, rootValidator
        );
        // No rootValidator is passed here, so volume creation is also offered on the root folder;
        // the new volume is created against the selected folder.
        menu.addMenuItem( ClientCatalog.getMessage("DIA_CreateVolume"), CmlImageManager.getInstance().getSmallImage( "volume", "object_add" ), false,
            new CmlMenuItemListener<ScVolumeFolder, ScVolumeFolderUi>() {
                public void menuItemSelected(List<ScVolumeFolderUi> objectList) {
                    if (objectList.size() == 1) {
                    	ScVolumeFolderUi volumeFolder = objectList.get(0);
                        ScVolumeCreateDialog.createVolume(volumeFolder, volumeFolder.getScService().getSc().getApiObject());
                    }
                }
            }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()});
        // Same gating as single-volume creation, including on the root folder; it opens the dialog
        // for creating several volumes.
        menu.addMenuItem( ClientCatalog.getMessage("DIA_CreateMultiVolume"), CmlImageManager.getInstance().getSmallImage( "volumes", "object_add" ), false,
            new CmlMenuItemListener<ScVolumeFolder, ScVolumeFolderUi>() {
                public void menuItemSelected(List<ScVolumeFolderUi> objectList) {
                    if (objectList.size() == 1) {
                    	ScVolumeFolderUi volumeFolder = objectList.get(0);
                        ScVolumeCreateDialog.createVolumes(volumeFolder, volumeFolder.getScService().getSc().getApiObject());
                    }
                }
            }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()});
        // Creating a subfolder is also allowed under the root folder, since no rootValidator is
        // passed.
        menu.addMenuItem( ClientCatalog.getMessage("SC_CreateVolumeFolder"), CmlImageManager.getInstance().getSmallImage( "folder", "object_add" ), false,
                new CmlMenuItemListener<ScVolumeFolder, ScVolumeFolderUi>() {
                    public void menuItemSelected(List<ScVolumeFolderUi> objectList) {
                        if (objectList.size() == 1) {
                            ScVolumeFolderDialog.createFolder(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());
                        }
                    }
                }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()});
        menu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());
        // Unlike the other actions, delete accepts any non-empty selection and is gated by delete
        // permission, the gOkToDelete check and the non-root check together.
        menu.addMenuItem( ClientCatalog.getMessage("SC_Delete"), CmlImageManager.getInstance().getMiscImage( "delete" ), true, 
            new CmlMenuItemListener<ScVolumeFolder, ScVolumeFolderUi>() {
                public void menuItemSelected(List<ScVolumeFolderUi> objectList) {
                    if (objectList.size() > 0) {
                        // The confirmation dialog is 700 by 300 and lists the chosen folders with
                        // the basic name and path columns.
                        CmlApiObjectRunMultipleDialog.deleteObjects( 
                            CmlUiUtil.getDimension( 700, 300 ), objectList, getBasicScColumns(), 
                            ClientCatalog.getMessage("SC_Delete"),
                            ClientCatalog.getMessage("SC_ComfirmDeleteVolumeFolders"),
                            "Delete_Volume_Folder_dialog",
                            new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
                                // Starts each folder's delete method asynchronously and passes the
                                // running task to handleAsyncTask with the progress panel.
                                public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                                    // Ends up holding the serial number of the last folder in the
                                    // list, so the refresh and flush below target only that
                                    // folder's storage center. With an empty list it would stay 0.
                                    long scIndex = 0;
                                    for (ScVolumeFolderUi folder : objectList) {
                                    	scIndex = folder.getApiObject().getScSerialNumber();
                                        CmlMethodDialogPanel.handleAsyncTask( ConnectionManager.getService(), folder.getApiObject().getDeleteMethod( ConnectionManager.getService() ).startMethodAsync(), refreshPanel );
                                    }
                                    // This runs only after every delete in the loop has been
                                    // handed off. If any call throws RallarelApiMethodException,
                                    // neither the refresh nor the flush happens.
                                    StorageCenterUtil.refreshVolumeFolders(scIndex);
                                    //flush the volume folder cache
                                    StorageCentersManager.get().getScService(scIndex).flushScVolumeFoldersByUserGroupHash();                                    
                                    return CmlDialog.CmlDialogAnswer.okay();
                                }
                                // On OKAY the viewer refreshes its last selected item; any other
                                // result leaves the view unchanged.
                                public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                                    if (retVal == CmlDialog.CmlDialogReturn.OKAY) Client.getPanel().getStorageViewer().refreshLastSelected();
                                }
                            }
                        );
                    }
                }
            }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, deleteValidator, rootValidator );
        
        return menu;
    }

    /**
     * A new explorer panel is built on each call and bound to this folder.
     */
    public CmlPanel getStoragePanel(StorageCenterStorageTab tab) { 
        return new VolumeFolderExplorerPanel(tab, this); 
    }
    
    private static class VolumeFolderExplorerPanel extends CmlApiScStoragePanel<ScVolumeFolder, ScVolumeFolderUi> {
        private static final long serialVersionUID = 1522434445110471378L;
        public VolumeFolderExplorerPanel(StorageCenterStorageTab tab, ScVolumeFolderUi obj) {  super(tab, obj); }

        /** Configured volumes for the selected node*/
        private ArrayList<ScVolumeUi> volumeList;
        
        @SuppressWarnings("unchecked") 
        protected void refreshObjData() {
            // Makes sure the tabs never see a null list, even if the first refresh fails before
            // the list is rebuilt.
            if (volumeList == null) volumeList = new ArrayList<ScVolumeUi>();
            try {
            	tab.getManager().getVolumeStorageUsage(); //update Volume Storage usage
                // This line is skipped when the usage refresh above throws, so a failed refresh
                // keeps the previous list, or the empty list from the first call.
                volumeList = new ArrayList<ScVolumeUi>();

                // The node hash is keyed by folder index and holds mixed UI objects. Only ScVolumeUi
                // entries are kept. A missing key leaves volumeList empty
                // rather than null.
                List<CmlApiScUiObject<? extends RallarelEmApiObject>> volumesList = tab.getVolumesNodeHash().get(getApiUiObj().getApiObjectIndex());
                if (volumesList != null) {
                	for (CmlApiScUiObject<? extends RallarelEmApiObject> apiobj : volumesList) {
                		if (apiobj instanceof ScVolumeUi) {
                			volumeList.add((ScVolumeUi) apiobj);
                		}
                	}
                }                
            } catch (RallarelApiException e) {
                // Both API exception types are shown with the folder's storage center serial
                // number, and the method then returns normally.
                CmlUiUtil.showExceptionDialog(e, getApiObj().getScSerialNumber());
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e, getApiObj().getScSerialNumber());
            }
        }
        
        /**
         * Tabs are added in order: summary first, then charts.
         */
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
            CmlTab summaryTab = new VolumesFolderSummaryTab(this);
            CmlTab storageChartTab = new VolumesFolderChartsTab(this);
            tabList.add(summaryTab);
            tabList.add(storageChartTab);
            return tabList;
        }
    }
    
    private static class VolumesFolderSummaryTab extends CmlTab {
        private static final long serialVersionUID = 405520892292387719L;
        private CmlTablePanel<ScVolume, ScVolumeUi> tablePanel;
        private final VolumeFolderExplorerPanel panel;
        private CmlHistoricalFilterPanel filterPanel;
        /**
         * The historical chart and filter panel are built only when the provider is
         * EnterpriseManager; otherwise filterPanel stays null and refreshUiData lays out the table
         * alone.
         */
        private VolumesFolderSummaryTab(VolumeFolderExplorerPanel p) {
            super(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), "", null, false, true, false, "");
            panel = p;
            if(ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
	            //adding here the historical chart
	            CmlPanel chartPanel = new CmlPanel(new BorderLayout(),false,false,true);
	            // The chart is titled with the folder's name and plots active, replay, actual and
	            // total disk space against gTime.
	            CmlStorageChart<ScVolumeFolderStorageUsage> chart = new CmlStorageChart<ScVolumeFolderStorageUsage>( panel.getApiObj().getName(),
	            		ScVolumeFolderStorageUsage.gTime,
	            		new SizeApiAttribute[]{
	            				ScVolumeFolderStorageUsage.gActiveSpace,
	            				ScVolumeFolderStorageUsage.gReplaySpace,
	            				ScVolumeFolderStorageUsage.gActualSpace,
	            				ScVolumeFolderStorageUsage.gTotalDiskSpace
	            		});
	            // The filter panel starts with the filter type stored on the storage tab, so the
	            // user's last choice carries over to new summary tabs.
	            filterPanel = new CmlHistoricalFilterPanel(false, true, true, true, p.getTab().getFilterType()) {
	                private static final long serialVersionUID = 6709872024854453739L;
	                @Override
	                protected void updateFilter(HistoricalFilter filter) {
	                    try {
	                    	// The chosen type is written back to the tab before the fetch, so it
	                    	// is kept even if the history request fails.
	                    	panel.getTab().setFilterType(this.type);
							// The history request runs on the thread that calls updateFilter; only
							// the chart swap is queued onto the Swing event thread.
							final ScVolumeFolderStorageUsage[] storageUsageArray = panel.getApiObj().runGetHistoricalStorageUsage(
									ConnectionManager.getService(), filter);
							SwingUtilities.invokeLater(new Runnable() {
		                        public void run() {
		                        	chartPanel.removeAll();
		    	            		chartPanel.add(chart.generateChart(storageUsageArray, true), BorderLayout.CENTER);
		                        }}
		                    );
						} catch (RallarelApiMethodException e) {
							// On failure the error dialog is shown and the previous chart stays in
							// place.
							CmlUiUtil.showExceptionDialog(e);
						}
	                }
	                @Override
	    			protected CmlPanel getPanel() {return chartPanel;}
	            };
            }
        }
        
        /**
         * Calls the tab's own refreshObjData, builds the volume table once at 200 by 325, and then
         * reloads it from the explorer panel's current volumeList on every refresh.
         */
        @Override protected void refreshUiData() {
            refreshObjData();
            if (tablePanel == null) {
                tablePanel = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(200, 325), true, true, ScVolumeUi.getStorageUsageColumns());
            }
            // The double-click listener is set again on each refresh and always points to the
            // explorer panel's tab.
            tablePanel.setDoubleClickListener(panel.getTab());
            tablePanel.updateTable(panel.volumeList);
            // The layout is rebuilt on the Swing event thread. With a filter panel, the table sits
            // at the top and the chart filter fills the centre; without one, the table fills the
            // centre.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    removeAll();
                    if(filterPanel != null) {
                    	add(tablePanel, BorderLayout.NORTH);
                        add(filterPanel, BorderLayout.CENTER);
                        filterPanel.refreshUi();
                    } else add(tablePanel, BorderLayout.CENTER);
                }
            });
        }
        
        /**
         * Wraps each volume's storage usage in a CmlApiScUiObject and skips volumes whose storage
         * is null; for example, five volumes with two lacking usage give three wrappers.
         */
        protected void refreshObjData() {
            ArrayList<CmlApiScUiObject<ScVolumeStorageUsage>> volumeUsageList = new ArrayList<CmlApiScUiObject<ScVolumeStorageUsage>>();
            for (ScVolumeUi scVol : panel.volumeList) {
            	if (scVol.getStorage() != null) {
                    volumeUsageList.add((new CmlApiScUiObject<ScVolumeStorageUsage>(scVol.getStorage())));
            	}
            }
        }
    }
    
    private static class VolumesFolderChartsTab extends CmlTab {
        private static final long serialVersionUID = -3915125846099916233L;
        private CmlObjectChartPanel<ScVolume, ScVolumeUi> chartPanel;
        private final VolumeFolderExplorerPanel panel;
        private VolumesFolderChartsTab(VolumeFolderExplorerPanel p) {
            super(new BorderLayout(), ClientCatalog.getMessage("STORE_Charts"), "", null, false, true, false, "");
            panel = p;
        }
        /**
         * Fetches nothing itself; the chart reads the volumeList that the explorer panel
         * collected.
         */
        protected void refreshObjData() {
        }
        @Override protected void refreshUiData() {
            refreshObjData();
            // The chart panel and its series are created only on the first refresh and reused
            // afterwards.
            if (chartPanel == null) {
                ArrayList<CmlObjectChartPanel.ObjectChartSeries> series = new ArrayList<CmlObjectChartPanel.ObjectChartSeries>();
                try {
                    CmlObjectChartPanel.ObjectChartSeries active = new CmlObjectChartPanel.ObjectChartSeries(ScVolumeStorageUsage.gActiveSpace, true);
                    CmlObjectChartPanel.ObjectChartSeries replay = new CmlObjectChartPanel.ObjectChartSeries(ScVolumeStorageUsage.gReplaySpace, true);
                    // The actual series is given active and replay as related series, and total is
                    // given active, replay and actual. Configured is the only series built with
                    // false.
                    CmlObjectChartPanel.ObjectChartSeries actual = new CmlObjectChartPanel.ObjectChartSeries(ScVolumeStorageUsage.gActualSpace, true, active, replay);
                    CmlObjectChartPanel.ObjectChartSeries total = new CmlObjectChartPanel.ObjectChartSeries(ScVolumeStorageUsage.gTotalDiskSpace, true, active, replay, actual);
                    CmlObjectChartPanel.ObjectChartSeries configured = new CmlObjectChartPanel.ObjectChartSeries(ScVolumeStorageUsage.gConfiguredSpace, false);
                    series.add(active);
                    series.add(replay);
                    series.add(actual);
                    series.add(total);
                    series.add(configured);
                } catch (CmlException e) {
                    CmlUiUtil.showExceptionDialog(e, panel.getApiObj().getScSerialNumber());
                }
                ArrayList<CmlApiUiColumn> filterColumns = new ArrayList<CmlApiUiColumn>();
                filterColumns.add(new CmlApiUiColumn(ScVolume.gName, 200));
                filterColumns.add(new CmlApiUiColumn(ScVolume.gVolumeFolderPath, 250));
                chartPanel = new CmlObjectChartPanel<ScVolume, ScVolumeUi>(25, ClientCatalog.getMessage("SC_Volumes"), ClientCatalog.getMessage("STORE_GB"), series, filterColumns, "Storage"); 
                // Adding the panel is queued on the Swing event thread, while updatePanel below
                // runs right away on the calling thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {add(chartPanel, BorderLayout.CENTER);}
                });
            }
            chartPanel.updatePanel(panel.volumeList);
        }
    }
    
    public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel) {
        // The root folder gets the storage-center-wide node panel; any other folder gets the
        // per-folder panel.
        return (getApiObject().isRoot()) ? new VolumesIoNodeExplorerPanel(this, manager, panel) : new VolumeFolderIoExplorerPanel(this, manager, panel);
    }
    
    private static class VolumesIoNodeExplorerPanel extends CmlApiObjectPanel<ScVolumeFolder, ScVolumeFolderUi> {
        private static final long serialVersionUID = 18030919352987313L;
        private final ScIoManager ioManager;
        private final ScAbstractIoPanel ioPanel;
        private ScAbstractIoPanel.IoChartTabPanel<ScVolumeFolderIoUsage> chartTab;
        private CmlTab activeTab;
        private final StorageCenterUi storageCenter;
        
        /**
         * The storage center is taken from the IO panel when this panel is built, and all later
         * stats requests use it.
         */
        public VolumesIoNodeExplorerPanel(ScVolumeFolderUi obj, ScIoManager manager, ScAbstractIoPanel panel) {
            super(obj);
            ioManager = manager;
            ioPanel = panel;
            storageCenter = panel.getStorageCenter();
        }
        
        @Override protected void refreshObjData() { }
        
        /**
         * Returning null means this panel shows no attribute section.
         */
        @Override protected CmlApiAttributePanel getAttributePanel() {
            return null;
        }
        
        @Override protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
            chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScVolumeFolderIoUsage>(ScIoDisplayFilter.getVolumesDisplayFilter()) {
                private static final long serialVersionUID = -3842473296664654723L;
                // Stats cover all volumes of the storage center, not a single folder.
                protected ScVolumeFolderIoUsage[] getStats() { return ioManager.getStorageCenterVolumeStats(storageCenter.getApiObject(), ioPanel); }
                protected ArrayList<CmlMultiIoChartEntry> getEntries() {
                    ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
                    // Each rate entry passes the filter's maximum only when the matching auto flag
                    // is set, and -1 otherwise. Five entries are built: KB/s, IO/s, latency,
                    // average IO size and pending IO.
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), filter.isAutoKb() ? filter.getKbMax() : -1, StorageCenterIoUsage.gTime,
                            ScVolumeFolderIoUsage.gTotalKbPerSecond, ScVolumeFolderIoUsage.gReadKbPerSecond, ScVolumeFolderIoUsage.gWriteKbPerSecond));
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), filter.isAutoIo() ? filter.getIoMax() : -1, StorageCenterIoUsage.gTime,
                            ScVolumeFolderIoUsage.gTotalIops, ScVolumeFolderIoUsage.gReadIops, ScVolumeFolderIoUsage.gWriteIops));
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), filter.isAutoLat() ? filter.getLatMax() : -1, StorageCenterIoUsage.gTime,
                            ScVolumeFolderIoUsage.gReadLatency, ScVolumeFolderIoUsage.gWriteLatency));
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), StorageCenterIoUsage.gTime,
                            ScVolumeFolderIoUsage.gAverageKbPerIo));
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOPending"), StorageCenterIoUsage.gTime,
                            ScVolumeFolderIoUsage.gIoPending));
                    return entries;
                }
            };
            tabList.add(chartTab);
            // Each UI refresh of this tab reloads the most-active table.
            activeTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("REP_MostActiveReport"), "", null, false, true, false, "") {
                private static final long serialVersionUID = -3842473296664654723L;
                @Override protected void refreshUiData() { updateMostActiveStats(); }
            };
            tabList.add(activeTab);
            return tabList;
        }
        
        private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, ScMostActiveIoUsageUi> tablePanel;
        /**
         * The table is created once per node panel and reused afterwards. Its column groups and
         * columns use the default locale.
         */
        private void updateMostActiveStats() {
            if (tablePanel == null) {
                tablePanel = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, ScMostActiveIoUsageUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, 
                        ScMostActiveIoUsageUi.getVolumeOrDiskColumnGroups(Locale.getDefault()),
                        ScMostActiveIoUsageUi.getVolumeOrDiskColumns(Locale.getDefault()));
                tablePanel.setDoubleClickListener(ioPanel);
            }
            // Passes 0L as the folder index; the per-folder panel passes its own folder index
            // instead.
            tablePanel.updateTable(ioPanel.getMostActiveType(ScObjectTypeEnum.Volume, 0L));
            // The tab's contents are swapped on the Swing event thread, then revalidated and
            // repainted so the new table appears.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    activeTab.removeAll();
                    activeTab.add(tablePanel, BorderLayout.CENTER);
                    activeTab.revalidate();
                    activeTab.repaint();
                }
            });
        }
    }
    
    /** Most active table of the folder IO panel, kept across panel instances */
    private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, ScMostActiveIoUsageUi> tablePanel;
    
    /**
     * Non-static, so it can store its most-active table on the enclosing ScVolumeFolderUi instead
     * of on itself.
     */
    private class VolumeFolderIoExplorerPanel extends CmlApiObjectPanel<ScVolumeFolder, ScVolumeFolderUi> {
        private static final long serialVersionUID = 18030919352987313L;
        private final ScIoManager ioManager;
        private final ScAbstractIoPanel ioPanel;
        private CmlTab activeTab;
        private ScAbstractIoPanel.IoChartTabPanel<ScVolumeFolderIoUsage> chartTab;
        
        public VolumeFolderIoExplorerPanel(ScVolumeFolderUi obj, ScIoManager manager, ScAbstractIoPanel panel) {
            super(obj);
            ioManager = manager;
            ioPanel = panel;
        }
        
        @Override protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
            chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScVolumeFolderIoUsage>(ScIoDisplayFilter.getVolumesDisplayFilter()) {
                private static final long serialVersionUID = -3842473296664654723L;
                // Stats are requested for this panel's own folder only.
                protected ScVolumeFolderIoUsage[] getStats() { return ioManager.getVolumeFolderStats(VolumeFolderIoExplorerPanel.this.getApiObj(), ioPanel); }
                protected ArrayList<CmlMultiIoChartEntry> getEntries() {
                    ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), filter.isAutoKb() ? filter.getKbMax() : -1, StorageCenterIoUsage.gTime,
                            ScVolumeFolderIoUsage.gTotalKbPerSecond, ScVolumeFolderIoUsage.gReadKbPerSecond, ScVolumeFolderIoUsage.gWriteKbPerSecond));
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), filter.isAutoIo() ? filter.getIoMax() : -1, StorageCenterIoUsage.gTime,
                            ScVolumeFolderIoUsage.gTotalIops, ScVolumeFolderIoUsage.gReadIops, ScVolumeFolderIoUsage.gWriteIops));
                    // This latency entry passes an extra 1000 argument that the root panel's
                    // latency entry does not.
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), filter.isAutoLat() ? filter.getLatMax() : -1, StorageCenterIoUsage.gTime, 1000,
                            ScVolumeFolderIoUsage.gReadLatency, ScVolumeFolderIoUsage.gWriteLatency));
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), StorageCenterIoUsage.gTime,
                            ScVolumeFolderIoUsage.gAverageKbPerIo));
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOPending"), StorageCenterIoUsage.gTime,
                            ScVolumeFolderIoUsage.gIoPending));
                    return entries;
                }
            };
            tabList.add(chartTab);
            activeTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("REP_MostActiveReport"), "", null, false, true, false, "") {
                private static final long serialVersionUID = -3842473296664654723L;
                @Override protected void refreshUiData() { updateMostActiveStats(); }
            };
            tabList.add(activeTab);
            return tabList;
        }
        
        private void updateMostActiveStats() {
            // The double-click listener is set only when the shared table is first built, so it
            // stays bound to the IO panel that existed at that point.
            if (ScVolumeFolderUi.this.tablePanel == null) {
                ScVolumeFolderUi.this.tablePanel = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, ScMostActiveIoUsageUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, 
                        ScMostActiveIoUsageUi.getVolumeOrDiskColumnGroups(Locale.getDefault()),
                        ScMostActiveIoUsageUi.getVolumeOrDiskColumns(Locale.getDefault()));
                ScVolumeFolderUi.this.tablePanel.setDoubleClickListener(ioPanel);
            }
            // Lists the most active volumes for this folder, using the folder's index.
            ScVolumeFolderUi.this.tablePanel.updateTable(ioPanel.getMostActiveType(ScObjectTypeEnum.Volume, this.getApiObj().getIndex()));
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    activeTab.removeAll();
                    activeTab.add(ScVolumeFolderUi.this.tablePanel, BorderLayout.CENTER);
                    activeTab.revalidate();
                    activeTab.repaint();
                }
            });
        }
    }

	private ScVolumeFolderStorageUsage storage;
	public ScVolumeFolderStorageUsage getStorage() {return storage;}
	/**
	 * A null argument is ignored, so the previous usage is kept. A non-null usage is stored and
	 * also registered as the "Storage" secondary object.
	 */
	public void setStorage(ScVolumeFolderStorageUsage storage) {
		if (storage != null) {
			this.storage = storage;
			this.addSecondaryObject("Storage", storage);
		}
	}
}
