/*
 * Wraps a server agent's Windows volume for the client UI. It supplies a shared context menu (edit
 * settings, run space recovery, delete), shared table column lists, and a tabbed summary panel.
 * The menu and the column lists are built lazily, once, in static fields behind synchronized
 * getters, and every instance reuses them. Actions that change server state first flush the
 * ServerAgentManager cache and then refresh the servers viewer, so the tree reloads current data.
 * The summary panel fetches its data from the service whenever a tab refreshes: a usage chart,
 * space recovery runs, Storage Center volumes and, for Hyper-V servers only, virtual machines and
 * disks.
 */
package com.rallarel.client.serveragent.windows;

import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.methodobjects.SpaceRecoverySchedule;
import com.rallarel.api.objects.serveragent.SaFolder;
import com.rallarel.api.objects.serveragent.SaSpaceRecoveryRun;
import com.rallarel.api.objects.serveragent.SaVolume;
import com.rallarel.api.objects.serveragent.SaVolumeStorageUsage;
import com.rallarel.api.objects.serveragent.SaWindowsServer;
import com.rallarel.api.objects.serveragent.SaWindowsVirtualDisk;
import com.rallarel.api.objects.serveragent.SaWindowsVirtualMachine;
import com.rallarel.api.objects.serveragent.SaWindowsVolume;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.client.Client;
import com.rallarel.client.serveragent.SaBaseUi;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.folder.SaFolderUi;
import com.rallarel.client.serveragent.folder.SaServerUi;
import com.rallarel.client.serveragent.vmware.SaVmWareDatastoreUi;
import com.rallarel.client.storage.StorageViewer;
import com.rallarel.client.storagecenter.StorageCenterPanel;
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
import com.rallarel.ui.object.CmlAbstractApiUiObject;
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

import javax.swing.ImageIcon;

public class SaWindowsVolumeUi extends CmlApiUiObject<SaWindowsVolume> implements SaBaseUi {

    public SaWindowsVolumeUi() {
    }

    /**
     * Binds this UI wrapper to the given API object through the superclass.
     */
    public SaWindowsVolumeUi(SaWindowsVolume obj) {
        super(obj);
    }

    @Override
    public String getImageString() {
        // Key for the base icon; getImageOverlayStrings adds status overlays on top of it.
        return "sa_volume";
    }

    @Override
    public CmlMenu<SaWindowsVolume, SaWindowsVolumeUi> getMenu() {
        // Every instance returns the one shared menu, so per-volume state must not be kept in it.
        return getStaticMenu();
    }

    /**
     * Stays null until the first getStaticMenu call, then holds the menu for the rest of the run.
     */
    private static CmlMenu<SaWindowsVolume, SaWindowsVolumeUi> menu = null;

    /**
     * Synchronized so that concurrent first calls build only one menu. Later calls return the
     * cached instance unchanged. Each item carries validators that decide whether it applies to
     * the current selection.
     */
    private static synchronized CmlMenu<SaWindowsVolume, SaWindowsVolumeUi> getStaticMenu() {
        if (menu == null) {
            // Status validator built with Up and Degraded. The edit and space recovery items share
            // it, so those items depend on the volume's status.
            CmlEnumMenuValidator<StatusEnum, SaWindowsVolume, SaWindowsVolumeUi> statusVal = new CmlEnumMenuValidator<StatusEnum, SaWindowsVolume, SaWindowsVolumeUi>(SaVolume.gStatus, true, new StatusEnum[]{StatusEnum.Up, StatusEnum.Degraded});
            // Validator on the Storage Center volume instances attribute. Only the delete item
            // uses it.
            CmlStringMenuValidator<SaWindowsVolume, SaWindowsVolumeUi> scVolumeValu = new CmlStringMenuValidator<SaWindowsVolume, SaWindowsVolumeUi>(SaVolume.gScVolumeInstances, "", false, true);

            menu = new CmlMenu<SaWindowsVolume, SaWindowsVolumeUi>(true);
            // The edit item acts only on the first selected volume; any others in the list are
            // ignored.
            menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("sa_volume", new String[]{"properties"}),
                    false, new CmlMenuItemListener<SaWindowsVolume, SaWindowsVolumeUi>() {
                public void menuItemSelected(List<SaWindowsVolumeUi> objectList) {
                    // The cache is flushed and the viewer refreshed only when editVolume returns
                    // true; otherwise nothing is reloaded.
                    if (SaWindowsVolumeDialog.editVolume(objectList.get(0))) {
                        // The cache is flushed before the refresh so the viewer reloads from the
                        // server instead of stale cached objects.
                        ServerAgentManager.get().flushCache();
                        Client.getPanel().getServersViewer().refresh();
                    }
                }
            }, Client.getIsVolumeManagerMenuValidator(), statusVal);

            menu.addSeparator();

            // Enabled only when all three validators pass: the user is a volume manager, the
            // volume reports space recovery support, and the status is one the status validator
            // accepts.
            menu.addMenuItem(ClientCatalog.getMessage("SA_RunSpaceRecovery"), CmlImageManager.getInstance().getMiscImage("sa_space_recovery"), false,
                    new CmlMenuItemListener<SaWindowsVolume, SaWindowsVolumeUi>() {
                        public void menuItemSelected(List<SaWindowsVolumeUi> objectList) {
                            CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask task = new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
                                public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel)
                                        throws RallarelApiMethodException {
                                    // Starts one asynchronous space recovery per selected volume,
                                    // in selection order, and tracks each on the progress panel.
                                    // If one start throws, the loop stops and the exception leaves
                                    // runTask, so later volumes are not started.
                                    for (SaWindowsVolumeUi ui : objectList) {
                                        CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject().getSpaceRecoveryMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                                    }
                                    // Okay is returned once every start has been handed off, not
                                    // once the recoveries finish.
                                    return CmlDialog.CmlDialogAnswer.okay();
                                }

                                public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                                    // Flushes and refreshes only when the dialog ends with OKAY;
                                    // other outcomes leave the view as it is.
                                    if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
                                        //refresh
                                        ServerAgentManager.get().flushCache();
                                        Client.getPanel().getServersViewer().refresh();
                                    }
                                }
                            };

                            // Shows the selected volumes in a confirmation dialog using the server
                            // basic columns, then runs the task above.
                            CmlApiObjectRunMultipleDialog.runMethod(objectList, ClientCatalog.getMessage("SA_RunSpaceRecovery"), ClientCatalog.getMessage("SA_RunSpaceRecoveryOnVolumes"),
                                    WebHelpUtil.DIALOG_SERVERS_RUNSPACERECOVERY, SaServerUi.getBasicColumns(), task);
                        }
                    }, Client.getIsVolumeManagerMenuValidator(), new CmlBooleanMenuValidator(SaWindowsVolume.gSupportsSpaceRecovery, true), statusVal);

            menu.addSeparator();

            // The delete item is gated by the volume manager validator and the Storage Center
            // volume instances validator. It does not check status.
            menu.addMenuItem(ClientCatalog.getMessage("SC_Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true,
                    new CmlMenuItemListener<SaWindowsVolume, SaWindowsVolumeUi>() {
                        public void menuItemSelected(List<SaWindowsVolumeUi> objectList) {
                            // The dialog is 800 by 350 and lists the volumes with this class's
                            // columns. The task argument is null because getTask is overridden
                            // below to supply it.
                            new CmlApiObjectRunMultipleDialog<SaWindowsVolume, SaWindowsVolumeUi>(CmlUiUtil.getDimension(800, 350), objectList,
                                    CmlUiMessageCatalog.getMessage("DeleteObjects"), CmlUiMessageCatalog.getMessage("DoYouWantToDeleteObjects"), WebHelpUtil.DIALOG_SERVERS_DELETEOBJECTS,
                                    SaWindowsVolumeUi.getColumns(), null) {

                                /**
                                 * The unique serial version identification number.
                                 */
                                private static final long serialVersionUID = 792079454146860807L;

                                // ui elements
                                private CmlCheckBox recycleVol;
                                // The three checkboxes form a chain: removing mappings makes
                                // recycling possible, and recycling makes deletion possible.
                                // setEnables keeps that chain on every click.
                                private CmlCheckBox removeMappings;
                                private CmlCheckBox deleteVolume;

                                @Override
                                public CmlPanel getBottomPanel() {
                                    // The attribute panel is bound to the first selected volume
                                    // and used only as a container for the checkboxes, each added
                                    // with an empty label.
                                    CmlApiAttributePanel panel = new CmlApiAttributePanel(objectList.get(0).getApiObject());

                                    // Defaults: Storage Center mappings are removed, the Storage
                                    // Center volume is neither recycled nor deleted.
                                    removeMappings = CmlCheckBox.create(ClientCatalog.getMessage("SA_RemoveSCMappings"), true);
                                    recycleVol = CmlCheckBox.create(ClientCatalog.getMessage("SA_RecycleSCVolume"), false);
                                    deleteVolume = CmlCheckBox.create(ClientCatalog.getMessage("SA_DeleteSCVolume"), false);

                                    panel.addLabelComponentPair("", removeMappings);
                                    panel.addLabelComponentPair("", recycleVol);
                                    panel.addLabelComponentPair("", deleteVolume);

                                    // While recycling is checked, removeMappings is disabled, so
                                    // the user cannot uncheck the mapping removal that recycling
                                    // depends on. Unchecking recycling enables it again.
                                    recycleVol.addActionListener( new ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            removeMappings.setEnabled(!recycleVol.isSelected());

                                            if (!recycleVol.isSelected()) {
                                                // force enable of removeMappings cb
                                                removeMappings.setEnabled(true);
                                            }
                                        }
                                    });

                                    // One listener shared by all three boxes, so any click
                                    // reapplies the whole chain.
                                    ActionListener listener = new ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            setEnables();
                                        }
                                    };

                                    recycleVol.addActionListener(listener);
                                    removeMappings.addActionListener(listener);
                                    deleteVolume.addActionListener(listener);

                                    // Applies the chain to the defaults before display:
                                    // removeMappings is checked, so recycle is enabled; recycle is
                                    // unchecked, so delete is cleared and disabled.
                                    setEnables();

                                    return panel;
                                }

                                // Order matters: recycle is settled before delete is derived from
                                // it. For example, unchecking removeMappings clears and disables
                                // recycle, and that in turn clears and disables delete within the
                                // same call.
                                private void setEnables() {
                                    if (!removeMappings.isSelected()) {
                                        recycleVol.setSelected(false);
                                    }

                                    recycleVol.setEnabled(removeMappings.isSelected());

                                    if (!recycleVol.isSelected()) {
                                        deleteVolume.setSelected(false);
                                    }

                                    deleteVolume.setEnabled(recycleVol.isSelected());
                                }

                                @Override
                                protected CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask getTask() {
                                    // The checkbox states are read when the task runs, so the
                                    // delete uses the user's final choices, not the defaults.
                                    return new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
                                        public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel)
                                                throws RallarelApiMethodException {
                                            for (SaWindowsVolumeUi ui : objectList) {
                                                // Each volume gets its own delete method, and all of
                                                // them carry the same three flags from the dialog.
                                                SaWindowsVolume.SaWindowsVolumeDeleteMethod method = ui.getApiObject().getDeleteMethod(ConnectionManager.getService());
                                                method.setRemoveScMappings(removeMappings.isSelected());
                                                method.setPutScVolumeInRecycleBin(recycleVol.isSelected());
                                                method.setDeleteScVolume(deleteVolume.isSelected());
                                                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                                            }

                                            return CmlDialog.CmlDialogAnswer.okay();
                                        }

                                        public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                                            // Unlike the space recovery item, this flush and
                                            // refresh happen whatever the dialog returned. The
                                            // refresh targets the key hash of the first volume's
                                            // server.
                                            ServerAgentManager.get().flushCache();
                                            Client.getPanel().getServersViewer().refresh(CmlApiObject.getKeyHash(objectList.get(0).getApiObject().getServer()));
                                        }
                                    };
                                }
                            };
                        }
                    }, Client.getIsVolumeManagerMenuValidator(), scVolumeValu);
        }

        return menu;
    }

    /**
     * Built once and shared. Every table that asks for these columns gets the same list instance,
     * so a change to it shows up in all of them.
     */
    private static ArrayList<CmlApiUiColumn> columns = null;

    /**
     * Synchronized lazy initialisation, so concurrent first calls create only one list.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (columns == null) {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(SaVolume.gName, 200, true));
            columns.add(new CmlApiUiColumn(SaWindowsVolume.gServer, 200) {
                @Override
                public ImageIcon getIcon(CmlApiUiObject<?> object) {
                    if (object instanceof SaWindowsVolumeUi) {
                        // The server's instance id is parsed as a long, and Long.parseLong throws
                        // NumberFormatException if it is not numeric. When the object is not a
                        // volume UI or the manager has no such server, the generic Windows server
                        // icon is used.
                        SaWindowsServerUi server = ServerAgentManager.get().getWindowsServer(
                                Long.parseLong(((SaWindowsVolumeUi) object).getApiObject().getServer().getInstanceId()));
                        if (server != null)
                            return server.getSmallImage();
                    }

                    return CmlImageManager.getInstance().getSmallImage("sa_windows_server", new String[0]);
                }
            });
            columns.add(new CmlApiUiColumn(SaWindowsVolume.gLabel, 150));
            columns.add(new CmlApiUiStatusColumn(SaVolume.gStatus, 80));
            columns.add(new CmlApiUiColumn(SaVolume.gUsedSpace, 80));
            columns.add(new CmlApiUiColumn(SaVolume.gTotalSpace, 80));
            // Progress column fed by used and total space, so a volume with 40 of 100 units used
            // shows a bar about 40 percent full.
            columns.add(new CmlApiUiProgressColumn(SaVolume.gUsedSpace, SaVolume.gTotalSpace, 130, ClientCatalog.getMessage("SA_Full")));
            columns.add(new CmlApiUiColumn(SaWindowsVolume.gLastSpaceRecovery, 170));
            // Shows the schedule that applies to the volume after volume, server and folder
            // settings are combined.
            columns.add(new SpaceRecoveryScheduleColumn(SaWindowsVolume.gSpaceRecoverySchedule, 220));
            columns.add(new CmlApiUiColumn(SaWindowsVolume.gMpioSetting, 100));
            columns.add(new CmlApiUiColumn(SaVolume.gLastUpdate, 170));
        }
        return columns;
    }

    /**
     * Works out a volume's schedule text from the volume, its server and the server's folder
     * ancestors, as cached by ServerAgentManager. It is also reused in the summary attribute
     * panel.
     */
    public static class SpaceRecoveryScheduleColumn extends CmlApiUiColumn {
        public SpaceRecoveryScheduleColumn(MethodObjectApiAttribute<SpaceRecoverySchedule> attr, int w) {
            super(attr, w);
        }

        // Sorts by the displayed string.
        @Override
        public Comparable<?> getComparable(CmlApiObject<?> object) {
            // Sorts by the rendered text, so rows sort alphabetically by message rather than by
            // time.
            return getStringValue(object);
        }

        @Override
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
            // The object must be a SaWindowsVolumeUi; for any other type the cast throws
            // ClassCastException.
            SaWindowsVolumeUi volume = (SaWindowsVolumeUi)object;
            // Gates are checked in order: volume support, then server permission, then each
            // ancestor folder. The first one that fails supplies the text.
            if (!volume.getApiObject().isSupportsSpaceRecovery()) {
                return ClientCatalog.getMessage("SA_SpaceRecoveryNotSupportedVolume");
            }

            SaWindowsServerUi server = ServerAgentManager.get().getWindowsServer(volume.getApiObject().getServerIndex());
            // A server missing from the cache is treated the same as a server that disallows
            // automated recovery.
            if (server == null || !server.getApiObject().isAllowAutomatedSpaceRecovery())
                return ClientCatalog.getMessage("SA_SpaceRecoveryNotAllowedServer");

            // Will hold the schedule of the nearest folder, from the server's folder upward, that
            // tells its volumes to use the default schedule.
            SpaceRecoverySchedule firstFolderSchedule = null;
            long folderId = server.getApiObject().getFolderIndex();
            // Walks parent indices until one is zero or less. A folder missing from the cache ends
            // the walk by forcing folderId to zero.
            while (folderId > 0) {
                SaFolderUi folder = ServerAgentManager.get().getFolder(folderId);
                if (folder == null) {
                    folderId = 0;
                    continue;
                }
                if (!folder.getApiObject().isAllowAutomatedSpaceRecovery()) {
                    // Any ancestor that disallows automated recovery returns here, naming that
                    // folder, even when a nearer folder already supplied a schedule.
                    return ClientCatalog.getMessage("SA_FolderDoesNotAllowVolsToUseSchedule", folder.getApiObject().getName());
                }

                // The null check keeps only the nearest such folder's schedule; folders further up
                // cannot replace it.
                if (folder.getApiObject().isVolumesUseDefaultSpaceRecoverySchedule() && firstFolderSchedule == null) {
                    firstFolderSchedule = folder.getApiObject().getSpaceRecoverySchedule();
                }

                folderId = folder.getApiObject().getParentIndex();
            }

            // Schedule text is produced only when the volume's use-server-schedule flag is set.
            // Precedence is the volume's own enabled schedule, then the server's schedule if the
            // server makes its volumes use the default, then the nearest folder's schedule.
            if (volume.getApiObject().isUseServerSpaceRecoverySchedule()) {
                SpaceRecoverySchedule schedule = null;
                if (volume.getApiObject().getSpaceRecoverySchedule() != null
                    && volume.getApiObject().getSpaceRecoverySchedule().isEnabled()) {
                    schedule = volume.getApiObject().getSpaceRecoverySchedule();
                }
                else if (server.getApiObject().isVolumesUseDefaultSpaceRecoverySchedule()) {
                    schedule = server.getApiObject().getSpaceRecoverySchedule();
                }
                else {
                    schedule = firstFolderSchedule;
                }

                if (schedule == null) {
                    return ClientCatalog.getMessage("SA_NotScheduled");
                }

                // Schedule value 1 shows the schedule text alone, 2 adds the day of week, and 3
                // adds either the last day of the month or a day number. Any other value breaks
                // out and ends as not scheduled.
                switch (schedule.getSchedule().getValue()) {
                    case 1:
                        return schedule.getSchedule().getUiString();
                    case 2:
                        return schedule.getSchedule().getUiString() + " on " + schedule.getDayOfWeek().getUiString();
                    case 3:
                        if (schedule.isLastDayOfMonth()) {
                            return schedule.getSchedule().getUiString() + " on the last day of the month";
                        }
                        else {
                            // The day number is appended as is, so day 15 reads "on the 15 day of
                            // the month".
                            return schedule.getSchedule().getUiString() + " on the " + schedule.getDayOfMonth() + " day of the month";
                        }
                    default:
                        break;
                }
            }

            // Reached when the volume does not use the server schedule, or when the schedule value
            // is not 1, 2 or 3.
            return ClientCatalog.getMessage("SA_NotScheduled");
        }
    }

    @Override
    public CmlTabbedPanel getPanel() {
        // Each call builds a new tabbed panel holding one summary tab, which is selected.
        CmlTabbedPanel panel = new CmlTabbedPanel();
        CmlTab tab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), // summary
                ClientCatalog.getMessage("SummaryDesc"),
                null, false, false, "Servers_Windowsvolume_Summary_tab");
        tab.add(new SaWindowsVolumePanel(this));
        panel.addTab(tab);
        panel.setSelected(tab);
        return panel;
    }

    @Override
    public Collection<String> getImageOverlayStrings() {
        ArrayList<String> overlays = new ArrayList<String>();
        // Overlays come only from the volume's status.
        addStatusOverlays(getApiObject().getStatus(), null, overlays);
        return overlays;
    }

    /**
     * Columns for the space recovery history table, built once and shared like the main column
     * list.
     */
    private static ArrayList<CmlApiUiColumn> spaceRecoveryColumns = null;

    /**
     * Synchronized so concurrent first calls create a single list.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getSpaceRecoveryColumns(){
        if(spaceRecoveryColumns == null){
            spaceRecoveryColumns = new ArrayList<CmlApiUiColumn>();
            spaceRecoveryColumns.add(new CmlApiUiColumn(SaSpaceRecoveryRun.gServer, 150, CmlImageManager.getInstance().getSmallImage("sa_server",new String[0])));
            spaceRecoveryColumns.add(new CmlApiUiColumn(SaSpaceRecoveryRun.gVolume, 150, CmlImageManager.getInstance().getSmallImage("sa_volume",new String[0])));
            spaceRecoveryColumns.add(new CmlApiUiColumn(SaSpaceRecoveryRun.gStartTime, 150));
            spaceRecoveryColumns.add(new CmlApiUiColumn(SaSpaceRecoveryRun.gEndTime, 150));
            spaceRecoveryColumns.add(new CmlApiUiColumn(SaSpaceRecoveryRun.gSuccessful, 100));
            spaceRecoveryColumns.add(new CmlApiUiColumn(SaSpaceRecoveryRun.gScheduled, 100));
            spaceRecoveryColumns.add(new CmlApiUiColumn(SaSpaceRecoveryRun.gErrorMessage, 150));
        }
        return spaceRecoveryColumns;
    }

    /**
     * Summary view for one volume. It holds an attribute panel, a secondary panel listing the
     * backing Storage Center volumes, and tabs for usage history, space recovery history and, on
     * Hyper-V servers, virtual machines and disks.
     */
    private static class SaWindowsVolumePanel extends CmlApiObjectPanel<SaWindowsVolume, SaWindowsVolumeUi> {

        /**
         * The unique serial version identification number.
         */
        private static final long serialVersionUID = 4608248834548962711L;

        // SC volume tab
        private final CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);
        /**
         * The overridden refreshUiData lets refreshUi on this panel reload the Storage Center
         * volume table; refreshObjData relies on this.
         */
        private final CmlPanel refreshScVolumePanel = new CmlPanel(new BorderLayout(), false, true, true) {
            private static final long serialVersionUID = -4030875805700188879L;

            @Override
            protected void refreshUiData() {
                refreshScVolumeTable();
            }
        };
        /**
         * scVolumeTable and diskTable are built in the constructor. The history table and vmTable
         * are assigned in getTabbedPanels.
         */
        private final CmlTablePanel<ScVolume, ScVolumeUi> scVolumeTable;
        private CmlTablePanel<SaSpaceRecoveryRun, CmlAbstractApiUiObject<SaSpaceRecoveryRun>> spaceRecoverHistoryTable;
        private final CmlTablePanel<SaWindowsVirtualDisk, SaWindowsVirtualDiskUi> diskTable;
        /**
         * Assigned only when the volume's server is Hyper-V, and otherwise left null. Only the
         * Hyper-V VM tab calls refreshVmTable, which uses it.
         */
        private CmlTablePanel<SaWindowsVirtualMachine, SaWindowsVirtualMachineUi> vmTable;

        /**
         * Creates the summary panel for a Windows volume.
         *
         * @param obj The peer ui object.
         */
        public SaWindowsVolumePanel(SaWindowsVolumeUi obj) {
            super(obj);

            this.showSplitter = false;

            // Storage Center volume table, 300 by 60, using the basic Storage Center columns.
            scVolumeTable = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 60), true, false, ScVolumeUi.getBasicScColumns());

            // Built for every volume, but only added to a tab when the server is Hyper-V.
            diskTable = new CmlTablePanel<SaWindowsVirtualDisk, SaWindowsVirtualDiskUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 100), true, true, SaWindowsVirtualDiskUi.getColumns());

            this.refreshScVolumePanel.add(scVolumeTable, BorderLayout.CENTER);
            refreshScVolumePanel.setBorder(null);
            refreshScVolumePanel.setPreferredSize(new Dimension(300, 100));
            refreshScVolumePanel.setSize(new Dimension(300, 100));
            scVolumeTable.setBorder(null);
            ArrayList<CmlHeaderPanel> cmlHeaderList = new ArrayList<CmlHeaderPanel>();
            // The Storage Center volume panel is wrapped in a titled header and stacked into the
            // secondary panel.
            cmlHeaderList.add(new CmlHeaderPanel(refreshScVolumePanel, ClientCatalog.getMessage("SA_StorageCenterVolumes"), CmlImageManager
                    .getInstance().getSmallImage("volume", new String[]{}), true, false, 100, null, false));
            CmlStackedHeaderPanel headerPanel = new CmlStackedHeaderPanel(cmlHeaderList);

            secondaryPanel.add(headerPanel, BorderLayout.CENTER);

            setUiSelected();

            scVolumeTable.setDoubleClickListener(StorageViewer.selectStorageCenterTabListener(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, scVolumeTable.getSelected()));
        }

        /**
         * Refreshes the Storage Center volume table.
         */
        public void refreshScVolumeTable() {
            // The row list comes from the VMware datastore UI helper, applied to this volume's API
            // object.
            scVolumeTable.updateTable(SaVmWareDatastoreUi.getScVolumeUiList(getApiUiObj().getApiObject()));
        }

        protected CmlPanel getSecondaryPanel() {
            return secondaryPanel;
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            // A new history table is created on each call and replaces the field, which the
            // history tab's refresh then updates.
            spaceRecoverHistoryTable = new CmlTablePanel<SaSpaceRecoveryRun, CmlAbstractApiUiObject<SaSpaceRecoveryRun>>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 100), true, true, getSpaceRecoveryColumns());

            ArrayList<CmlTab> tabs = new ArrayList<CmlTab>();

            // space usage
            CmlTab usageTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("STORE_HistoricalUsage"), // historical usage
                    ClientCatalog.getMessage("SA_HistoricalVolumeUsage"), CmlImageManager.getInstance().getMiscImage("chart"),
                    true, true) {
                private static final long serialVersionUID = 2549405379402208113L;

                @Override
                protected void refreshUiData() {
                    HistoricalFilter historicalFilter = new HistoricalFilter(null);
                    // The start time is the configured number of reporting days before now. The
                    // 1000l literal makes the product long: 30 days is 2,592,000,000 ms, which
                    // would overflow an int, whose maximum is 2,147,483,647.
                    historicalFilter.setStartTime(new Date(System.currentTimeMillis() - ServerAgentManager.get().getSettings().getNumberOfDaysForReporting() * 1000l * 60 * 60 * 24));
                    try {
                        // The tab is emptied before fetching, so a failed fetch leaves it blank
                        // rather than showing an old chart.
                        this.removeAll();
                        SaVolumeStorageUsage[] stats = getApiUiObj().getApiObject().runGetHistoricalStorageUsage(
                                ConnectionManager.getService(), historicalFilter);
                        // The chart plots total and used space against sample time, titled with
                        // the volume's name.
                        CmlStorageChart<SaVolumeStorageUsage> chart = new CmlStorageChart<SaVolumeStorageUsage>(
                                getApiUiObj().getApiObject().getName(), SaVolumeStorageUsage.gTime, new SizeApiAttribute[]{
                                SaVolumeStorageUsage.gTotalSpace, SaVolumeStorageUsage.gUsedSpace});
                        this.add(chart.generateChart(stats));
                    } catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e);
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e);
                    }
                }
            };
            tabs.add(usageTab);

            // space recovery history
            CmlTab srhTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_SpaceRecoveryHistory"), ClientCatalog.getMessage("SA_SpaceRecoveryHistory"),
                    CmlImageManager.getInstance().getMiscImage("sa_space_recovery"), false, true) {
                private static final long serialVersionUID = 2549405379402208113L;

                @Override
                protected void refreshUiData() {
                    try {
                        // Space recovery runs are fetched from the service on each refresh and
                        // wrapped in generic UI objects for the table.
                        SaSpaceRecoveryRun[] spRunList = getApiUiObj().getApiObject().getSpaceRecoveryRunList(ConnectionManager.getService());
                        List<CmlAbstractApiUiObject<SaSpaceRecoveryRun>> uiList = CmlAbstractApiUiObject.createUiObjList(spRunList);
                        spaceRecoverHistoryTable.updateTable(uiList);
                    } catch (RallarelApiException e) {
                        CmlUiUtil.showExceptionDialog(e);
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e);
                    }
                }
            };
            srhTab.add(spaceRecoverHistoryTable, BorderLayout.CENTER);
            tabs.add(srhTab);

            // if this server is a hyper-v, add a VM tab
            SaWindowsServerUi server = ServerAgentManager.get().getWindowsServer(getApiObj().getServerIndex());
            if (server != null && server.getApiObject().isHyperV()) {
                vmTable = new CmlTablePanel<SaWindowsVirtualMachine, SaWindowsVirtualMachineUi>(CmlTablePanel.CmlTableType.NORMAL,
                        new Dimension(300, 300), true, true, SaWindowsVirtualMachineUi.getColumns());
                // Double-clicking a VM row is handled by the servers viewer.
                vmTable.setDoubleClickListener(Client.getPanel().getServersViewer());

                CmlTab vmTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_VirtualMachines"), // virtual machines tab
                        ClientCatalog.getMessage("SA_VirtualMachines"), CmlImageManager.getInstance().getSmallImage(
                        "sa_virtual_machines", new String[]{}), false, true) {
                    private static final long serialVersionUID = 2549405379402208113L;

                    @Override
                    protected void refreshUiData() {
                        refreshVmTable();
                    }
                };
                vmTab.add(vmTable, BorderLayout.CENTER);
                tabs.add(vmTab);

                CmlTab diskTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SA_VirtualDisks"), // virtual disks tab
                        ClientCatalog.getMessage("SA_VirtualDisks"), CmlImageManager.getInstance().getSmallImage(
                        "sa_virtual_disks", new String[]{}), false, true) {
                    private static final long serialVersionUID = 2549405379402208113L;

                    @Override
                    protected void refreshUiData() {
                        refreshDiskTable();
                    }
                };
                // The disk table built in the constructor is shown only on this Hyper-V path.
                diskTab.add(diskTable, BorderLayout.CENTER);
                tabs.add(diskTab);
            }
            return tabs;
        }

        /**
         * Refreshes the virtual machine table.
         */
        public void refreshVmTable() {
            try {
                // VM rows are taken from the manager's cache by index instead of being wrapped
                // fresh from the service objects.
                SaWindowsVirtualMachine[] objList = getApiObj().getVirtualMachineList(ConnectionManager.getService());
                ArrayList<SaWindowsVirtualMachineUi> uiList = new ArrayList<SaWindowsVirtualMachineUi>();
                for (SaWindowsVirtualMachine obj : objList)
                    uiList.add(ServerAgentManager.get().getWindowsVirtualMachine(obj.getIndex()));
                vmTable.updateTable(uiList);
            } catch (RallarelApiException e) {
                CmlUiUtil.showExceptionDialog(e);
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
            }
        }

        /**
         * Refreshes the virtual disk table.
         */
        public void refreshDiskTable() {
            try {
                SaWindowsVirtualDisk[] objList = getApiObj().getVirtualDiskList(ConnectionManager.getService());
                ArrayList<SaWindowsVirtualDiskUi> uiList = new ArrayList<SaWindowsVirtualDiskUi>();
                // Unlike VMs, disks are wrapped in new UI objects straight from the service
                // result.
                for (SaWindowsVirtualDisk obj : objList)
                    uiList.add(new SaWindowsVirtualDiskUi(obj));
                diskTable.updateTable(uiList);
            } catch (RallarelApiException e) {
                CmlUiUtil.showExceptionDialog(e);
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
            }
        }

        protected CmlApiAttributePanel getAttributePanel() {
            // Three-column attribute panel: general attributes and the computed schedule go in
            // column 1, the fuel bar in column 2, and size values in column 3.
            CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(this.getApiUiObj().getApiObject(), 3);

            // The schedule row added after this list reuses SpaceRecoveryScheduleColumn, so its
            // text matches the table column.
            attrPanel.addAttributes(1, new RallarelApiAttribute[]{SaVolume.gIndex,
                    SaWindowsVolume.gLabel, SaWindowsVolume.gServer, SaWindowsVolume.gMpioSetting,
                    SaWindowsVolume.gLastSpaceRecovery, SaWindowsVolume.gSupportsTrim, SaVolume.gLastUpdate});

            // space recovery schedule
            attrPanel.addAttribute(1, getApiUiObj(), new SpaceRecoveryScheduleColumn(SaWindowsVolume.gSpaceRecoverySchedule, 170));

            // The fuel bar shows used space against total space.
            CmlFuelBar configuredFuelBar = new CmlFuelBar(getApiObj(), new boolean[]{true, true, false}, SaVolume.gTotalSpace, new SizeApiAttribute[]{SaVolume.gUsedSpace});
            attrPanel.addComponent(2, configuredFuelBar);

            attrPanel.addSizeAttribute(3, getApiObj(), SaVolume.gTotalSpace, null, true);
            // Used space is shown with total space as its reference value.
            attrPanel.addSizeAttribute(3, getApiObj(), SaVolume.gUsedSpace, SaVolume.gTotalSpace, true);

            // A volume that is Down shows its status message as the panel error.
            if (getApiObj().getStatus() == StatusEnum.Down) {
                super.setErrorMessage(getApiObj().getStatusMessage());
            }

            return attrPanel;
        }

        @Override
        protected void refreshObjData() {
            // Refreshes only the Storage Center volume panel, which reloads its table through
            // refreshUiData. The other tabs refresh through their own refreshUiData methods.
            refreshScVolumePanel.refreshUi();
        }
    }

}
