/*
 * Builds the client-side view of a server agent VMware datastore: its table columns, a shared
 * context menu for expand and delete, and a tabbed detail panel. The columns and menu are built
 * lazily, once, under synchronization, and every instance shares them. getPanel wraps a new
 * SaVmWareDatastorePanel in a Summary tab. That panel's refreshObjData reloads the storage center
 * volume table and the disk table, and the connectivity tab matches datastore paths against the
 * volume rows already in that table, so paths appear only after the volumes have loaded.
 * getScVolumeUiList turns the datastore's volume instance id strings into volume UI objects
 * through the storage center managers.
 */
package com.rallarel.client.serveragent.vmware;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.serveragent.SaVmWareDatastore;
import com.rallarel.api.objects.serveragent.SaVmWareDatastorePath;
import com.rallarel.api.objects.serveragent.SaVmWareVirtualDisk;
import com.rallarel.api.objects.serveragent.SaVmWareVirtualMachine;
import com.rallarel.api.objects.serveragent.SaVolume;
import com.rallarel.api.objects.serveragent.SaVolumeStorageUsage;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.client.Client;
import com.rallarel.client.serveragent.SaBaseUi;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.storage.StorageViewer;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.menu.CmlStringMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Wraps one SaVmWareDatastore for display; the columns and menu below are static and shared by
 * every row, while getPanel builds a fresh panel on each call.
 */
public class SaVmWareDatastoreUi extends CmlApiUiObject<SaVmWareDatastore> implements SaBaseUi
    {
        /**
         * Null until the first getColumns call, then reused for every table that shows datastores.
         */
        private static ArrayList<CmlApiUiColumn> columns;
        /**
         * Null until the first getStaticMenu call; one menu object serves every datastore row, and
         * its listeners receive the selected rows as a list.
         */
        private static CmlMenu<SaVmWareDatastore, SaVmWareDatastoreUi> menu;

        /**
         * Returns the fixed image key used to look up this row's icon.
         */
        public String getImageString()
        {
            return "sa_volume";
        }

        @Override
        public CmlTabbedPanel getPanel()
        {
            // Each call builds a new tabbed panel holding only the Summary tab, and selects it at
            // once so it shows without a click.
            CmlTabbedPanel panel = new CmlTabbedPanel();
            CmlTab tab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), ClientCatalog.getMessage("SummaryDesc"), null, false, false,"Servers_VMware_Datastore_Summary_tab");
            tab.add(new SaVmWareDatastorePanel(this));
            panel.addTab(tab);
            panel.setSelected(tab);
            return panel;
        }

        /**
         * Synchronized so that two threads asking at the same time cannot both see null and build
         * two lists; the returned list is the shared instance, so any change a caller makes to it
         * reaches every table using it.
         */
        public static synchronized ArrayList<CmlApiUiColumn> getColumns()
        {
            if (columns == null)
            {
                //Columns for the apiObjectTable
                columns = new ArrayList<CmlApiUiColumn>();
                columns.add(new CmlApiUiColumn(SaVolume.gName, 250, true));
                // The server column is the only one given its own small image.
                columns.add(new CmlApiUiColumn(SaVmWareDatastore.gServers, 200, CmlImageManager.getInstance().getSmallImage("sa_vmware_server")));
                columns.add(new CmlApiUiStatusColumn(SaVolume.gStatus, 80));
                columns.add(new CmlApiUiColumn(SaVolume.gUsedSpace, 80));
                columns.add(new CmlApiUiColumn(SaVolume.gTotalSpace, 80));
                // Used space appears twice: once as a plain value two lines up, and here paired
                // with total space so the column can draw used against total as a bar.
                columns.add(new CmlApiUiProgressColumn(SaVolume.gUsedSpace, SaVolume.gTotalSpace, 130, ClientCatalog.getMessage("SA_Full")));
                columns.add(new CmlApiUiColumn(SaVmWareDatastore.gMpioSetting, 100, false));
                columns.add(new CmlApiUiColumn(SaVolume.gLastUpdate, 170, false));
            }
            return columns;
        }

        @Override
        public Collection<String> getImageOverlayStrings()
        {
            // A new list is built on each call, so the overlays always follow the datastore's
            // current status.
            ArrayList<String> overlays = new ArrayList<String>();
            SaVmWareDatastore volume = this.getApiObject();
            addStatusOverlays(volume.getStatus(), null, overlays);
            return overlays;
        }

        public CmlMenu<SaVmWareDatastore, SaVmWareDatastoreUi> getMenu()
        {
            return getStaticMenu();
        }

        /**
         * Synchronized for the same reason as getColumns. The three validators gate the items on
         * the selected datastore: notRdmVal checks the raw device mapping flag against false,
         * statusVal checks status against Up and Degraded, and scVolumeValu checks the storage
         * center volume instances against the empty string.
         */
        private static synchronized CmlMenu<SaVmWareDatastore, SaVmWareDatastoreUi> getStaticMenu()
        {
            if (menu == null)
            {
                CmlBooleanMenuValidator<SaVmWareDatastore, SaVmWareDatastoreUi> notRdmVal = new CmlBooleanMenuValidator<SaVmWareDatastore, SaVmWareDatastoreUi>(SaVmWareDatastore.gRawDeviceMapping, false);
                CmlEnumMenuValidator<StatusEnum, SaVmWareDatastore, SaVmWareDatastoreUi> statusVal = new CmlEnumMenuValidator<StatusEnum, SaVmWareDatastore, SaVmWareDatastoreUi>(SaVolume.gStatus, true, new StatusEnum[] { StatusEnum.Up, StatusEnum.Degraded });
                CmlStringMenuValidator<SaVmWareDatastore, SaVmWareDatastoreUi> scVolumeValu = new CmlStringMenuValidator<SaVmWareDatastore, SaVmWareDatastoreUi>(SaVolume.gScVolumeInstances, "",false,true);

                menu = new CmlMenu<SaVmWareDatastore, SaVmWareDatastoreUi>(true);

                menu.addMenuItem(ClientCatalog.getMessage("SA_ExpandDatastore"), CmlImageManager.getInstance().getMiscImage("expand"), false, new CmlMenuItemListener<SaVmWareDatastore, SaVmWareDatastoreUi>() {
                    public void menuItemSelected(List<SaVmWareDatastoreUi> objectList)
                    {
                        // Only the first selected row is passed on, and the servers view is
                        // refreshed only when expandDatastore reports success.
                        if (SaVmWareDatastoreCreateDialog.expandDatastore(objectList.get(0)))
                            Client.getPanel().getServersViewer().refresh();
                    }
                }, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[] { scVolumeValu, statusVal, notRdmVal });

                menu.addSeparator();
                // Opens a confirmation dialog over all selected rows; three check boxes added to
                // it set flags that apply to every datastore deleted.
                menu.addMenuItem(ClientCatalog.getMessage("SC_Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true, new CmlMenuItemListener<SaVmWareDatastore, SaVmWareDatastoreUi>() {
                    public void menuItemSelected(List<SaVmWareDatastoreUi> objectList)
                    {

                        new CmlApiObjectRunMultipleDialog<SaVmWareDatastore, SaVmWareDatastoreUi>(CmlUiUtil.getDimension(800, 350), objectList, CmlUiMessageCatalog.getMessage("DeleteObjects"), CmlUiMessageCatalog.getMessage("DoYouWantToDeleteObjects"), WebHelpUtil.DIALOG_SERVERS_DELETEOBJECTS, SaVmWareDatastoreUi.getColumns(), null)
                        {
                            private static final long serialVersionUID = 792079454146860807L;
                            // The check boxes are created in getBottomPanel, so they stay null
                            // until that runs; the task reads their state only when it runs.
                            private CmlCheckBox recycleVol;
                            private CmlCheckBox removeMappings;
                            private CmlCheckBox deleteVolume;

                            public CmlPanel getBottomPanel()
                            {
                                // The attribute panel is bound to the first selected datastore,
                                // but it holds only the check boxes, whose settings apply to all
                                // rows.
                                CmlApiAttributePanel panel = new CmlApiAttributePanel(objectList.get(0).getApiObject());
                                // Defaults are remove mappings on, recycle off and delete off; the
                                // setEnables call below turns this into recycle enabled, and
                                // delete cleared and disabled.
                                removeMappings = CmlCheckBox.create(ClientCatalog.getMessage("SA_RemoveSCMappings"), true);
                                recycleVol = CmlCheckBox.create(ClientCatalog.getMessage("SA_RecycleSCVolume"), false);
                                deleteVolume = CmlCheckBox.create(ClientCatalog.getMessage("SA_DeleteSCVolume"), false);
                                panel.addLabelComponentPair("", removeMappings);
                                panel.addLabelComponentPair("", recycleVol);
                                panel.addLabelComponentPair("", deleteVolume);

                                // While recycling is selected, remove mappings is disabled so it
                                // cannot be unticked under the recycle option; clearing recycle
                                // enables it again.
                                recycleVol.addActionListener(new ActionListener(){
                                    public void actionPerformed(ActionEvent e)
                                    {
                                        removeMappings.setEnabled(!recycleVol.isSelected());
                                        if (!recycleVol.isSelected())
                                        {
                                            removeMappings.setEnabled(true);
                                        }
                                    }
                                });

                                // One listener shared by all three boxes, so a change to any of
                                // them re-applies the whole chain in setEnables.
                                ActionListener listener = new ActionListener(){
                                    public void actionPerformed(ActionEvent e)
                                    {
                                        setEnables();
                                    }
                                };

                                recycleVol.addActionListener(listener);
                                removeMappings.addActionListener(listener);
                                deleteVolume.addActionListener(listener);

                                // Run once before the panel is returned, so the first enabled
                                // states match the defaults.
                                setEnables();

                                return panel;
                            }

                            // Keeps a chain: recycling needs mappings removed, and deleting needs
                            // recycling. Clearing an earlier box clears and disables every later
                            // one; e.g. with all three ticked, unticking recycle clears delete and
                            // disables it, while remove mappings stays ticked.
                            private void setEnables()
                            {
                                if (!removeMappings.isSelected())
                                {
                                    recycleVol.setSelected(false);
                                }
                                recycleVol.setEnabled(removeMappings.isSelected());

                                // This reads recycleVol after the first step may have cleared it,
                                // so a single call cascades down the whole chain.
                                if (!recycleVol.isSelected())
                                {
                                    deleteVolume.setSelected(false);
                                }
                                deleteVolume.setEnabled(recycleVol.isSelected());
                            }

                            @Override
                            protected CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask getTask()
                            {
                                return new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask(){
                                    public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException
                                    {
                                        // Each selected datastore gets its own delete method
                                        // carrying the same three flags; each method is started
                                        // asynchronously and handed to handleAsyncTask with the
                                        // progress panel.
                                        for (SaVmWareDatastoreUi ui : objectList)
                                        {
                                            SaVmWareDatastore.SaVmWareDatastoreDeleteMethod method = ui.getApiObject().getDeleteMethod(ConnectionManager.getService());
                                            method.setRemoveScMappings(removeMappings.isSelected());
                                            method.setPutScVolumeInRecycleBin(recycleVol.isSelected());
                                            method.setDeleteScVolume(deleteVolume.isSelected());
                                            CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                                        }
                                        // Okay is returned only after the loop; a
                                        // RallarelApiMethodException thrown for one datastore ends
                                        // the loop, so datastores after it in the list are not
                                        // started.
                                        return CmlDialog.CmlDialogAnswer.okay();
                                    }

                                    public void onFinishCallback(CmlDialog.CmlDialogReturn retVal)
                                    {
                                        // The server agent cache is flushed before the refresh,
                                        // which is limited to the key hash of the first selected
                                        // datastore's vCenter.
                                        ServerAgentManager.get().flushCache();
                                        Client.getPanel().getServersViewer().refresh(CmlApiObject.getKeyHash(objectList.get(0).getApiObject().getVCenter()));
                                    }
                                };
                            }
                        };
                    }
                }, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[] { scVolumeValu });
            }
            return menu;
        }

        /**
         * Detail panel for one datastore: a secondary area with the storage center volume table,
         * an attribute summary, and tabs for historical usage, virtual disks, virtual machines and
         * connectivity.
         */
        private static class SaVmWareDatastorePanel extends CmlApiObjectPanel<SaVmWareDatastore, SaVmWareDatastoreUi>
        {
            private static final long serialVersionUID = 4608248834548962711L;
            /**
             * Returned by getSecondaryPanel; holds the stacked header that wraps the volume table.
             */
            private final CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);
            /**
             * Its refreshUiData reloads the volume table, so refreshObjData triggers the volume
             * reload through this panel's refreshUi rather than by calling refreshScVolumeTable
             * directly.
             */
            private final CmlPanel refreshScVolumePanel = new CmlPanel(new BorderLayout(), false, true, true)
            {
                private static final long serialVersionUID = -4030875805700188879L;

                @Override
                protected void refreshUiData()
                {
                    refreshScVolumeTable();
                }
            };
            private final CmlTablePanel<ScVolume, ScVolumeUi> scVolumeTable;
            /**
             * Not final because getTabbedPanels creates it, not the constructor; it stays null
             * until that method runs, and refreshVmTable depends on it.
             */
            private CmlTablePanel<SaVmWareVirtualMachine, SaVmWareVirtualMachineUi> vmTable;
            private final CmlTablePanel<SaVmWareVirtualDisk, SaVmWareVirtualDiskUi> diskTable;
            private final CmlTablePanel<SaVmWareDatastorePath, SaVmWareDatastorePathUi> pathTable;

            //Constructor
            public SaVmWareDatastorePanel(SaVmWareDatastoreUi obj)
            {
                super(obj);
                this.showSplitter = false;

                //set up the tables and add the storage center volume table to its refresh panel.
                scVolumeTable = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 60), true, true, ScVolumeUi.getBasicScColumns());
                diskTable = new CmlTablePanel<SaVmWareVirtualDisk, SaVmWareVirtualDiskUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 100), true, true, SaVmWareVirtualDiskUi.getColumns());
                pathTable = new CmlTablePanel<SaVmWareDatastorePath, SaVmWareDatastorePathUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 100), true, false, SaVmWareDatastorePathUi.getColumns());

                // The volume table sits inside refreshScVolumePanel, so refreshing that panel
                // reloads the table.
                refreshScVolumePanel.add(scVolumeTable, BorderLayout.CENTER);
                refreshScVolumePanel.setBorder(null);
                refreshScVolumePanel.setPreferredSize(new Dimension(300, 100));
                refreshScVolumePanel.setSize(new Dimension(300, 100));
                scVolumeTable.setBorder(null);

                ArrayList<CmlHeaderPanel> cmlHeaderList = new ArrayList<CmlHeaderPanel>();
                // The volume panel is shown under a collapsible-style header carrying the volume
                // image and title.
                cmlHeaderList.add(new CmlHeaderPanel(refreshScVolumePanel, ClientCatalog.getMessage("SA_StorageCenterVolumes"), CmlImageManager.getInstance().getSmallImage("volume"), true, false, 100, null, false));
                CmlStackedHeaderPanel headerPanel = new CmlStackedHeaderPanel(cmlHeaderList);

                //add the stacked header panel to the secondaryPanel for this table
                secondaryPanel.add(headerPanel, BorderLayout.CENTER);

                // Double-clicking a storage center volume switches to the Storage tab of the
                // storage center view.
                scVolumeTable.setDoubleClickListener(StorageViewer.selectStorageCenterTabListener(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, scVolumeTable.getSelected()));

                setUiSelected();
            }

            /**
             * Rebuilds the volume rows from the datastore's instance id strings through
             * getScVolumeUiList; ids that do not resolve are dropped, so the table can hold fewer
             * rows than there are ids.
             */
            public void refreshScVolumeTable()
            {
                scVolumeTable.updateTable(getScVolumeUiList(super.getApiObj()));
            }

            protected CmlPanel getSecondaryPanel()
            {
                return this.secondaryPanel;
            }

            @Override
            protected ArrayList<CmlTab> getTabbedPanels()
            {
                // Builds four tabs in order: historical usage, virtual disks, virtual machines and
                // connectivity.
                ArrayList<CmlTab> tabs = new ArrayList<CmlTab>();
                CmlTab usageTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("STORE_HistoricalUsage"), ClientCatalog.getMessage("SA_HistoricalVolumeUsage"), CmlImageManager.getInstance().getMiscImage("chart"), true, true)
                {
                    private static final long serialVersionUID = 2549405379402208113L;

                    @Override
                    protected void refreshUiData()
                    {
                        HistoricalFilter historicalFilter = new HistoricalFilter(null);
                        // The start time is now minus the reporting days in milliseconds; e.g. 7
                        // days gives 7 × 1000 × 60 × 60 × 24 = 604,800,000 ms back. The long
                        // literals keep the product in long arithmetic, since in int 25 days would
                        // already pass the int range.
                        historicalFilter.setStartTime(new Date(System.currentTimeMillis() - (ServerAgentManager.get().getSettings().getNumberOfDaysForReporting() * 1000l * 60l * 60l * 24l)));

                        try
                        {
                            // The old chart is removed first, so each refresh replaces the chart
                            // rather than stacking a new one; if the call below fails, the tab is
                            // left empty.
                            super.removeAll();
                            SaVolumeStorageUsage[] stats = SaVmWareDatastorePanel.this.getApiUiObj().getApiObject().runGetHistoricalStorageUsage(ConnectionManager.getService(), historicalFilter);
                            // The chart is titled with the datastore name and plots total and used
                            // space against the sample time.
                            CmlStorageChart<SaVolumeStorageUsage> chart = new CmlStorageChart<SaVolumeStorageUsage>(SaVmWareDatastorePanel.this.getApiUiObj().getApiObject().getName(), SaVolumeStorageUsage.gTime, new SizeApiAttribute[] { SaVolumeStorageUsage.gTotalSpace, SaVolumeStorageUsage.gUsedSpace });
                            super.add(chart.generateChart(stats));
                        }
                        catch (RallarelApiException e)
                        {
                            CmlUiUtil.showExceptionDialog(e);
                        }
                        catch (RallarelApiMethodException e)
                        {
                            CmlUiUtil.showExceptionDialog(e);
                        }
                    }
                };
                tabs.add(usageTab);

                // The disk tab has no refreshUiData of its own; refreshDiskTable, called from
                // refreshObjData, fills its table.
                CmlTab diskTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_VirtualDisks"), ClientCatalog.getMessage("SA_VirtualDisks"), CmlImageManager.getInstance().getSmallImage("sa_virtual_disks"), false, true);
                diskTab.add(diskTable,BorderLayout.CENTER);
                tabs.add(diskTab);
                
                vmTable = new CmlTablePanel<SaVmWareVirtualMachine, SaVmWareVirtualMachineUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 300), true, true, SaVmWareVirtualMachineUi.getColumns());
                // Double-clicks on a machine row are handed to the servers viewer.
                vmTable.setDoubleClickListener(Client.getPanel().getServersViewer());
                CmlTab vmTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_VirtualMachines"), ClientCatalog.getMessage("SA_VirtualMachines"), CmlImageManager.getInstance().getSmallImage("sa_virtual_machines"), false, true)
                {
                    private static final long serialVersionUID = 2549405379402208113L;

                    @Override
                    protected void refreshUiData()
                    {
                        refreshVmTable();
                    }
                };
                vmTab.add(vmTable,BorderLayout.CENTER);
                tabs.add(vmTab);
                
                CmlTab connTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("STORE_Connectivity"), ClientCatalog.getMessage("STORE_Connectivity"), CmlImageManager.getInstance().getMiscImage("connectivity"), false, true)
                {
                    private static final long serialVersionUID = 2549405379402208113L;

                    @Override
                    protected void refreshUiData()
                    {
                        refreshPathTable();
                    }
                };
                connTab.add(pathTable,BorderLayout.CENTER);
                tabs.add(connTab);

                return tabs;
            }

            /**
             * Pairs each path with the first volume row whose device id matches the path's volume
             * device id, ignoring case. Paths with no match in the volume table are left out, so
             * this depends on that table having been filled first.
             */
            public void refreshPathTable()
            {
                try
                {
                    Collection<ScVolumeUi> uiVolList = scVolumeTable.getObjectList();
                    SaVmWareDatastorePath objList[] = getApiObj().getPathList(ConnectionManager.getService());
                    ArrayList<SaVmWareDatastorePathUi> uiList = new ArrayList<SaVmWareDatastorePathUi>();
                    for (SaVmWareDatastorePath obj : objList)
                    {
                    	for (ScVolumeUi vol : uiVolList)
                    	{
                    		// The volume's device id must be non-null for this comparison.
                    		if(vol.getApiObject().getDeviceId().equalsIgnoreCase(obj.getScVolumeDeviceId()))
                    		{
                    			uiList.add(new SaVmWareDatastorePathUi(obj, vol));
                                break;
                    		}
                    	}
                    }
                    pathTable.updateTable(uiList);
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e);
                }
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e);
                }
            }

            /**
             * Takes only each returned machine's index and fetches the UI object from
             * ServerAgentManager, so rows are the manager's objects rather than new wrappers, as
             * the disk table builds.
             */
            public void refreshVmTable()
            {
                try
                {
                    SaVmWareVirtualMachine objList[] = getApiObj().getVirtualMachineList(ConnectionManager.getService());
                    ArrayList<SaVmWareVirtualMachineUi> uiList = new ArrayList<SaVmWareVirtualMachineUi>();
                    for (SaVmWareVirtualMachine obj : objList)
                    {
                        uiList.add(ServerAgentManager.get().getVMwareVirtualMachine(obj.getIndex()));
                    }
                    vmTable.updateTable(uiList);
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e);
                }
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e);
                }
            }

            /**
             * Wraps each disk in a new UI object and replaces the table contents; an API failure
             * shows a dialog and leaves the old rows in place.
             */
            public void refreshDiskTable()
            {
                try
                {
                    SaVmWareVirtualDisk objList[] = getApiObj().getVirtualDiskList(ConnectionManager.getService());
                    ArrayList<SaVmWareVirtualDiskUi> uiList = new ArrayList<SaVmWareVirtualDiskUi>();
                    for (SaVmWareVirtualDisk obj : objList)
                    {
                        uiList.add(new SaVmWareVirtualDiskUi(obj));
                    }
                    diskTable.updateTable(uiList);
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e);
                }
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e);
                }
            }

            /**
             * Lays out three columns: identifying attributes in column 1, a fuel bar of used
             * against total space in column 2, and the total and used sizes in column 3, with used
             * shown relative to total.
             */
            protected CmlApiAttributePanel getAttributePanel()
            {
                CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiUiObj().getApiObject(), 3);
                attrPanel.addAttributes(1, new RallarelApiAttribute[] { SaVolume.gIndex, SaVmWareDatastore.gDiskName, SaVmWareDatastore.gMpioSetting, SaVolume.gLastUpdate });

                CmlFuelBar configuredFuelBar = new CmlFuelBar(getApiObj(), new boolean[] { true, true, false }, SaVolume.gTotalSpace, new SizeApiAttribute[] { SaVolume.gUsedSpace });
                attrPanel.addComponent(2, configuredFuelBar);

                attrPanel.addSizeAttribute(3, getApiObj(), SaVolume.gTotalSpace, null, true);
                attrPanel.addSizeAttribute(3, getApiObj(), SaVolume.gUsedSpace, SaVolume.gTotalSpace, true);

                // Only a Down status puts the status message up as an error; Degraded shows none
                // here.
                if (getApiObj().getStatus() == StatusEnum.Down)
                {
                    super.setErrorMessage(getApiObj().getStatusMessage());
                }

                return attrPanel;
            }

            @Override
            protected void refreshObjData()
            {
                // The volume table is reloaded through its refresh panel, then the disks; the
                // machine and path tables reload through their own tabs.
                this.refreshScVolumePanel.refreshUi();
                this.refreshDiskTable();
            }
        }

        /**
         * Each id is split at its first dot, and its parts are parsed as a storage center id and a
         * volume id; e.g. "101.2345" looks up storage center 101 and then volume 2345 in it. An id
         * is skipped when there is no dot, a part is not numeric, or the storage center or volume
         * is unknown. getScVolumeInstances must not return null here, since the loop starts
         * outside the try.
         */
        public static ArrayList<ScVolumeUi> getScVolumeUiList(SaVolume saVolume)
        {
            String[] volumeInstanceIdList = saVolume.getScVolumeInstances();
            ArrayList<ScVolumeUi> uiList = new ArrayList<ScVolumeUi>();
            for (String scVolumeInstanceId : volumeInstanceIdList)
            {
                try
                {
                    // instance ids have the form "<storage center id>.<volume id>"
                    String[] parse = scVolumeInstanceId.split("\\.", 2);
                    // With a limit of 2 the second part keeps any further dots, e.g. "1.2.3" gives
                    // "1" and "2.3", and then Long.parseLong throws and that id is dropped.
                    if (parse.length >= 2)
                    {
                        StorageCenterService service = StorageCentersManager.get().getScService(Long.parseLong(parse[0]));
                        if (service != null)
                        {
                            ScVolumeUi ui = service.getScVolume(Long.parseLong(parse[1]));
                            if (ui != null)
                            {
                                uiList.add(ui);
                            }
                        }
                    }
                }
                catch (Exception ex)
                {}
            }
            // Empty when nothing resolves, never null.
            return uiList;
        }
    }
