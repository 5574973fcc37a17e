/*
 * Wraps a fluid cache cluster API object for the client's storage tree, supplying its icon and
 * status overlays, the table columns, a right-click menu and the details and performance panels.
 * The columns and the menu are each built once, lazily, into static fields under the class lock,
 * and every instance shares them. Each menu item is shown or enabled according to role validators,
 * and most also check cluster status. The items open dialogs or start API methods asynchronously
 * for each selected cluster, and some then refresh the storage viewer and flush each Storage
 * Center service's server hash. The details panel fetches storage usage through setStorageUsage,
 * which fills the usage field, then rebuilds two fuel bars on the event thread; its historical tab
 * charts usage over a filtered time range, and the performance panel charts cluster IO stats
 * pulled from the performance manager.
 */
package com.rallarel.client.hostcache.fluidcache.objects;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiBaseFluidCacheObject;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.api.objects.fluidcache.FluidCacheClusterIoUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheClusterStorageUsage;
import com.rallarel.client.Client;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.dialogs.FluidCacheAddClusterWizard;
import com.rallarel.client.hostcache.fluidcache.dialogs.FluidCacheClusterEditDialog;
import com.rallarel.client.hostcache.fluidcache.dialogs.FluidCacheClusterReconnectDialog;
import com.rallarel.client.hostcache.fluidcache.dialogs.FluidCacheUpdateSoftwareDialog;
import com.rallarel.client.hostcache.fluidcache.tabs.FluidCacheDetailsTab;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCacheAbstractPerformanceTab;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceDisplayFilter;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceManager;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceObject;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceObjectPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

public class FluidCacheClusterUi extends CmlApiFluidCacheUiObject<FluidCacheCluster> implements FluidCachePerformanceObject,
        FluidCacheDetailsTab.FluidCacheDetailsObject {

    /**
     * Column definitions shared by every instance; null until the first getColumns call builds
     * them.
     */
    private static ArrayList<CmlApiUiColumn> columns;
    /**
     * Menu shared by every cluster node, built once by getStaticMenu and returned unchanged
     * afterwards.
     */
    private static CmlMenu<FluidCacheCluster, FluidCacheClusterUi> menu;
    /**
     * Key under which setStorageUsage registers the usage object as a secondary object.
     */
    private static final String SECONDARY_OBJ_STORAGE = "STORAGE";
    /**
     * Last storage usage fetched by the details panel; null until a fetch succeeds, and the usage
     * bars are not drawn while it is null.
     */
    private FluidCacheClusterStorageUsage usage = null;

    public FluidCacheClusterUi() {
        super();
    }

    public FluidCacheClusterUi(FluidCacheCluster obj) {
        super(obj);
    }

    public FluidCacheClusterStorageUsage getStorageUsage() {
        return usage;
    }

    /**
     * Keeps the usage in the field the details panel reads, and also passes it to
     * addSecondaryObject under the STORAGE key. A null usage is stored too, so the next redraw
     * leaves the usage area empty.
     */
    public void setStorageUsage(FluidCacheClusterStorageUsage usage) {
        this.usage = usage;
        addSecondaryObject(SECONDARY_OBJ_STORAGE, usage);
    }

    @Override
    public String getImageString() {
        return "fluidcache_pool";
    }

    /**
     * Starts from the Down/Down pair and changes it only for a connected cluster: Up gives Up/Up,
     * Degraded gives Up/Down. A connected cluster in any other status, or any disconnected
     * cluster, keeps Down/Down.
     */
    @Override
    public Collection<String> getImageOverlayStrings() {
        Collection<String> overlays = getStatusOverlays(StatusEnum.Down, StatusEnum.Up);

        if (getApiObject().isConnected()) {
            if (getApiObject().getClusterStatus() == StatusEnum.Up) {
                overlays = getStatusOverlays(StatusEnum.Up, StatusEnum.Up);
            } else if (getApiObject().getClusterStatus() == StatusEnum.Degraded) {
                overlays = getStatusOverlays(StatusEnum.Up, StatusEnum.Down);
            }
        }

        return overlays;
    }

    @Override
    public CmlMenu<FluidCacheCluster, FluidCacheClusterUi> getMenu() {
        return getStaticMenu();
    }

    @SuppressWarnings("unchecked")
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (FluidCacheClusterUi.columns == null) {
            FluidCacheClusterUi.columns = new ArrayList<CmlApiUiColumn>();
            // The name column is the widest at 300 and the only one given the third constructor
            // argument true.
            FluidCacheClusterUi.columns.add(new CmlApiUiColumn(FluidCacheCluster.gName, 300, true));
            FluidCacheClusterUi.columns.add(new CmlApiUiColumn(RallarelEmApiBaseFluidCacheObject.gClusterId, 225));
            FluidCacheClusterUi.columns.add(new CmlApiUiColumn(FluidCacheCluster.gVersion, 75));
            FluidCacheClusterUi.columns.add(new CmlApiUiColumn(FluidCacheCluster.gConnected, 60));
            FluidCacheClusterUi.columns.add(new CmlApiUiColumn(FluidCacheCluster.gConnectionErrorString, 200));
            FluidCacheClusterUi.columns.add(new CmlApiUiColumn(FluidCacheCluster.gClusterStatus, 60));
            FluidCacheClusterUi.columns.add(new CmlApiUiColumn(FluidCacheCluster.gClusterStatusMessage, 200));

        }

        return FluidCacheClusterUi.columns;
    }

    @SuppressWarnings("unchecked")
    private static synchronized CmlMenu<FluidCacheCluster, FluidCacheClusterUi> getStaticMenu() {
        if (FluidCacheClusterUi.menu == null) {
            final CmlEnumMenuValidator<StatusEnum, FluidCacheCluster, FluidCacheClusterUi> notDownVal =
                    new CmlEnumMenuValidator<StatusEnum, FluidCacheCluster, FluidCacheClusterUi>(FluidCacheCluster.gClusterStatus, false, StatusEnum.Down);
            final CmlEnumMenuValidator<StatusEnum, FluidCacheCluster, FluidCacheClusterUi> downVal =
                    new CmlEnumMenuValidator<StatusEnum, FluidCacheCluster, FluidCacheClusterUi>(FluidCacheCluster.gClusterStatus, true, StatusEnum.Down);

            final CmlBooleanMenuValidator<FluidCacheCluster, FluidCacheClusterUi> maintenanceMode =
                    new CmlBooleanMenuValidator<FluidCacheCluster, FluidCacheClusterUi>(FluidCacheCluster.gMaintenanceMode, true);

            @SuppressWarnings("unused") final CmlBooleanMenuValidator<FluidCacheCluster, FluidCacheClusterUi> nonMaintenanceMode =
                    new CmlBooleanMenuValidator<FluidCacheCluster, FluidCacheClusterUi>(FluidCacheCluster.gMaintenanceMode, false);

            FluidCacheClusterUi.menu = new CmlMenu<FluidCacheCluster, FluidCacheClusterUi>(true);

            // Section 1: Edit Settings (single selection)
            FluidCacheClusterUi.menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"),
                    CmlImageManager.getInstance().getSmallImage("fluidcache_pool", "properties"),
                    false, new CmlMenuItemListener<FluidCacheCluster, FluidCacheClusterUi>() {
                        // Acts only when exactly one cluster is selected; with several selected
                        // the item does nothing. The reload starts only if the edit dialog returns
                        // true.
                        public void menuItemSelected(List<FluidCacheClusterUi> objectList) {
                            if (objectList.size() == 1) {
                                FluidCacheClusterUi pool = objectList.get(0);
                                if (FluidCacheClusterEditDialog.edit(pool)) {
                                    // The reload runs on its own thread so the menu handler
                                    // returns at once. The tree is refreshed whether or not the
                                    // reload threw. Failures are shown to the user.
                                    new Thread("RefreshFluidCacheCluster") {
                                        @Override
                                        public void run() {
                                            try {
                                                FluidCacheManager.get().loadFluidCacheClusters(true);
                                            } catch (RallarelApiException e) {
                                                e.printStackTrace();
                                                CmlUiUtil.showExceptionDialog(e);
                                            } catch (RallarelApiMethodException e) {
                                                e.printStackTrace();
                                                CmlUiUtil.showExceptionDialog(e);
                                            } finally {
                                                Client.getPanel().getStorageViewer().getControlComponent().refreshUi();
                                            }
                                        }
                                    }.start();
                                }
                            }
                        }
                    }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
                    FluidCacheManager.get().getFccUserAdminMenuValidator()}, notDownVal);

            // The Actions submenu carries the same role and status validators as each item placed
            // in it.
            CmlMenu<FluidCacheCluster, FluidCacheClusterUi> tasksMenu = FluidCacheClusterUi.menu.addMenu(ClientCatalog.getMessage("Actions"),
                    CmlImageManager.getInstance().getSmallImage("services"),
                    false, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
                    FluidCacheManager.get().getFccUserAdminMenuValidator()}, notDownVal);

            tasksMenu.addMenuItem(ClientCatalog.getMessage("CACHE_AddServer"),
                    CmlImageManager.getInstance().getSmallImage("fluidcache_server", "object_add"),
                    false, new CmlMenuItemListener<FluidCacheCluster, FluidCacheClusterUi>() {
                        public void menuItemSelected(List<FluidCacheClusterUi> objectList) {
                            // Opens the add-servers wizard for the single selected cluster; any
                            // other selection size is ignored.
                            if (objectList.size() == 1) {
                                FluidCacheClusterUi pool = objectList.get(0);
                                FluidCacheAddClusterWizard.addServers(pool);
                            }
                        }
                    }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
                    FluidCacheManager.get().getFccUserAdminMenuValidator()}, notDownVal);

            tasksMenu.addMenuItem(ClientCatalog.getMessage("CACHE_AddDevice"),
                    CmlImageManager.getInstance().getSmallImage("fluidcache_device", "object_add"),
                    false, new CmlMenuItemListener<FluidCacheCluster, FluidCacheClusterUi>() {
                        public void menuItemSelected(List<FluidCacheClusterUi> objectList) {
                            // Same single-selection rule as add servers, opening the device step
                            // of the add wizard.
                            if (objectList.size() == 1) {
                                FluidCacheClusterUi pool = objectList.get(0);
                                FluidCacheAddClusterWizard.addDevices(pool);
                            }
                        }
                    }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
                    FluidCacheManager.get().getFccUserAdminMenuValidator()}, notDownVal);

            tasksMenu.addMenuItem(ClientCatalog.getMessage("CACHE_AddStorageCenters"),
                    CmlImageManager.getInstance().getSmallImage("storage_center", "object_add"),
                    false, new CmlMenuItemListener<FluidCacheCluster, FluidCacheClusterUi>() {
                        public void menuItemSelected(List<FluidCacheClusterUi> objectList) {
                            // Same single-selection rule, opening the Storage Center step of the
                            // add wizard.
                            if (objectList.size() == 1) {
                                FluidCacheClusterUi pool = objectList.get(0);
                                FluidCacheAddClusterWizard.addStorageCenters(pool);
                            }
                        }
                    }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
                    FluidCacheManager.get().getFccUserAdminMenuValidator()}, notDownVal);

            // Individual commands related to the cluster.
            FluidCacheClusterUi.menu.addMenuItem(ClientCatalog.getMessage("CACHE_ReconnectToCluster"),
                    CmlImageManager.getInstance().getSmallImage("fluidcache_pool", "convert"),
                    false, new CmlMenuItemListener<FluidCacheCluster, FluidCacheClusterUi>() {
                        // Unlike the edit item, this does not check the list size and always
                        // reconnects the first selected cluster.
                        public void menuItemSelected(List<FluidCacheClusterUi> objectList) {
                            FluidCacheClusterReconnectDialog.reconnect(objectList.get(0));
                        }
                    }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
                    FluidCacheManager.get().getFccUserAdminMenuValidator()}, downVal);

            // Separator shown under the same role and status validators as the items beside it.
            FluidCacheClusterUi.menu.addSeparator(new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
                    FluidCacheManager.get().getFccUserAdminMenuValidator()}, notDownVal);

            // Besides notDownVal, this item also needs the maintenanceMode validator, which checks
            // the maintenance-mode attribute against true.
            FluidCacheClusterUi.menu.addMenuItem(ClientCatalog.getMessage("SoftwareUpdate"),
                    CmlImageManager.getInstance().getMiscImage("software"),
                    false, new CmlMenuItemListener<FluidCacheCluster, FluidCacheClusterUi>() {
                        public void menuItemSelected(List<FluidCacheClusterUi> objectList) {
                            // Only when the update dialog returns true is the selected tab
                            // refreshed, in the fluid cache panel looked up by the first selected
                            // cluster's id.
                            if (FluidCacheUpdateSoftwareDialog.updateSoftware(objectList.get(0))) {
                                Client.getPanel().getStorageViewer().getFluidCachePanel(objectList.get(0).getApiObject().getClusterId())
                                        .refreshSelectedTab(objectList.get(0));
                            }
                        }
                    }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
                    FluidCacheManager.get().getFccUserAdminMenuValidator()}, notDownVal, maintenanceMode);

            FluidCacheClusterUi.menu.addMenuItem(ClientCatalog.getMessage("CACHE_Shutdown"),
                    CmlImageManager.getInstance().getMiscImage("shutdown"),
                    false, new CmlMenuItemListener<FluidCacheCluster, FluidCacheClusterUi>() {
                        public void menuItemSelected(final List<FluidCacheClusterUi> objectList) {
                            // Declining the confirmation returns before any dialog opens or method
                            // starts.
                            if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("CACHE_ShutdownMessage"),
                                    ClientCatalog.getMessage("CACHE_Shutdown"))) {
                                return;
                            }

                            // The multi-run dialog, sized 650 by 250, lists the selected clusters
                            // with the shared column set.
                            CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(650, 250), objectList,
                                    ClientCatalog.getMessage("CACHE_Shutdown"),
                                    ClientCatalog.getMessage("CACHE_ShutdownFluidCacheMessage"),
                                    FluidCacheClusterUi.getColumns(),
                                    new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {

                                        public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel)
                                                throws RallarelApiMethodException {
                                            // Each cluster's shutdown is started asynchronously in
                                            // list order. A RallarelApiMethodException leaves
                                            // this loop, so clusters later in the list are not
                                            // shut down.
                                            for (final FluidCacheClusterUi ui : objectList) {
                                                // Starts the cluster's shutdown method
                                                // asynchronously and hands the started task, with
                                                // refreshPanel, to handleAsyncTask.
                                                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
                                                        ui.getApiObject().getShutdownMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                                            }
                                            // Reached only if every shutdown in the list was
                                            // started without an exception.
                                            return CmlDialog.CmlDialogAnswer.okay();
                                        }

                                        public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                                            if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
                                            }
                                        }
                                    });
                        }
                    }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
                    FluidCacheManager.get().getFccUserAdminMenuValidator()}, notDownVal);

            // This separator has only the role validators and no status validator, matching the
            // Remove item below it.
            FluidCacheClusterUi.menu.addSeparator(new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
                    FluidCacheManager.get().getFccUserAdminMenuValidator()});

            // Remove carries no status validator, so it is offered for clusters in any status,
            // Down included. It has no separate confirmation; the query text is shown in the
            // multi-run dialog.
            FluidCacheClusterUi.menu.addMenuItem(ClientCatalog.getMessage("CACHE_Remove"),
                    CmlImageManager.getInstance().getSmallImage("fluidcache_pool", "object_remove"),
                    false, new CmlMenuItemListener<FluidCacheCluster, FluidCacheClusterUi>() {
                        public void menuItemSelected(final List<FluidCacheClusterUi> objectList) {
                            CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(650, 250), objectList,
                                    ClientCatalog.getMessage("CACHE_Remove"), ClientCatalog.getMessage("CACHE_RemoveCacheClusterQuery"),
                                    FluidCacheClusterUi.getColumns(),
                                    new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {

                                        public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel)
                                                throws RallarelApiMethodException {
                                            // As with shutdown, a RallarelApiMethodException
                                            // leaves the loop, and later clusters in the list are
                                            // not removed.
                                            for (final FluidCacheClusterUi ui : objectList) {
                                                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
                                                        ui.getApiObject().getRemoveMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                                            }
                                            return CmlDialog.CmlDialogAnswer.okay();
                                        }

                                        // An OKAY result refreshes the selected node in the
                                        // storage viewer; the server hash of every Storage Center
                                        // service is flushed whatever the result.
                                        public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                                            if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
                                                Client.getPanel().getStorageViewer().setSelectedRefresh();
                                            }
                                            for (StorageCenterService service : StorageCentersManager.get().getScServiceList()) {
                                                service.flushScServerHash();
                                            }
                                        }
                                    });
                        }
                    }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
                    FluidCacheManager.get().getFccUserAdminMenuValidator()});

            FluidCacheClusterUi.menu.addMenuItem(ClientCatalog.getMessage("Delete"),
                    CmlImageManager.getInstance().getMiscImage("delete"),
                    false, new CmlMenuItemListener<FluidCacheCluster, FluidCacheClusterUi>() {
                        public void menuItemSelected(final List<FluidCacheClusterUi> objectList) {
                            // The confirmation comes before deleteObjects opens its own dialog;
                            // declining returns at once.
                            if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("CACHE_DeleteMessage"))) {
                                return;
                            }

                            CmlApiObjectRunMultipleDialog.deleteObjects(ClientCatalog.getMessage("CACHE_DeleteCacheClusterQuery"),
                                    CmlUiUtil.getDimension(650, 250), objectList, FluidCacheClusterUi.getColumns(),
                                    new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {

                                        public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel)
                                                throws RallarelApiMethodException {
                                            // Unlike shutdown and remove, any exception is caught
                                            // and shown here, and okay is still returned; clusters
                                            // after the failing one are not deleted.
                                            try {
                                                for (final FluidCacheClusterUi ui : objectList) {
                                                    CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
                                                            ui.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                                                }
                                            } catch (Exception e) {
                                                CmlUiUtil.showExceptionDialog(e);
                                            }
                                            return CmlDialog.CmlDialogAnswer.okay();
                                        }

                                        // Same completion steps as Remove: refresh on OKAY, and
                                        // flush every Storage Center server hash in all cases.
                                        public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                                            if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
                                                Client.getPanel().getStorageViewer().setSelectedRefresh();
                                            }
                                            for (StorageCenterService service : StorageCentersManager.get().getScServiceList()) {
                                                service.flushScServerHash();
                                            }
                                        }
                                    });
                        }
                    }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
                    FluidCacheManager.get().getFccUserAdminMenuValidator()}, notDownVal);

        }

        return FluidCacheClusterUi.menu;
    }

    @Override
    public CmlPanel getPerformancePanel(FluidCacheAbstractPerformanceTab panel, FluidCachePerformanceManager manager) {
        return new FluidCacheClusterPerformancePanel(this, panel, manager);
    }

    @Override
    public CmlPanel getDetailsPanel(FluidCacheDetailsTab panel) {
        return new FluidCacheClusterNodeDetailsPanel(this, panel);
    }

    /**
     * Details panel for one cluster: status messages, attributes in two columns, usage fuel bars
     * and a historical usage tab.
     */
    private static class FluidCacheClusterNodeDetailsPanel extends CmlApiObjectPanel<FluidCacheCluster, FluidCacheClusterUi> {

        private static final long serialVersionUID = 6743236287897577304L;

        protected FluidCacheClusterNodeDetailsPanel(FluidCacheClusterUi obj, FluidCacheDetailsTab tab) {
            super(obj);
        }

        @Override
        protected void refreshObjData() {
            if (getApiObj().getClusterStatus() == StatusEnum.Down) {
                setWarningMessage(null);
                setErrorMessage(getApiObj().getClusterStatusMessage());
            } else if (getApiObj().getClusterStatus() == StatusEnum.Degraded) {
                setErrorMessage(null);
                setWarningMessage(getApiObj().getClusterStatusMessage());
            } else {
                setWarningMessage(null);
                setErrorMessage(null);
            }
        }

        /**
         * Column 1 holds cluster id, manager address and port, version and service tag. Column 2
         * holds status and connection, adding the status message only when not Up and the error
         * string only when disconnected; a connected, Degraded cluster shows status, status
         * message and connected.
         */
        protected CmlApiAttributePanel getAttributePanel() {
            CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 2);
            attrPanel.addAttributes(1, RallarelEmApiBaseFluidCacheObject.gClusterId);
            attrPanel.addAttributes(1, FluidCacheCluster.gConfigurationManagerIpAddress, FluidCacheCluster.gConfigurationManagerPort,
                    FluidCacheCluster.gVersion, FluidCacheCluster.gServiceTag);

            attrPanel.addAttributes(2, FluidCacheCluster.gClusterStatus);
            if (getApiObj().getClusterStatus() != StatusEnum.Up) {
                attrPanel.addAttributes(2, FluidCacheCluster.gClusterStatusMessage);
            }
            attrPanel.addAttributes(2, FluidCacheCluster.gConnected);
            if (!getApiObj().isConnected()) {
                attrPanel.addAttributes(2, FluidCacheCluster.gConnectionErrorString);
            }

            return attrPanel;
        }

        /**
         * Builds a panel whose refresh fetches the usage first and then posts the rebuild of its
         * contents to the event thread.
         */
        protected CmlPanel getSecondaryPanel() {
            final CmlPanel refreshPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, true, true) {
                private static final long serialVersionUID = -4030875805700188879L;

                @Override
                protected void refreshUiData() {
                    try {
                        // The fetch runs in refreshUiData itself, before invokeLater. Success
                        // stores the result through setStorageUsage, so the field read below is
                        // updated.
                        getApiUiObj().setStorageUsage(getApiObj().getStorageUsage(ConnectionManager.getService()));
                    } catch (RallarelApiException e) {
                        // Errors are shown only while FluidCacheManager still counts the cluster
                        // as valid; otherwise they pass silently. On any failure usage keeps its
                        // previous value, so the old bars are redrawn.
                        if (FluidCacheManager.get().isValidCluster(getApiUiObj())) {
                            CmlUiUtil.showExceptionDialog(e);
                        }
                    } catch (RallarelApiMethodException e) {
                        if (FluidCacheManager.get().isValidCluster(getApiUiObj())) {
                            CmlUiUtil.showExceptionDialog(e);
                        }
                    }

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the old contents first so that repeated refreshes replace the
                            // bars instead of adding more.
                            removeAll();

                            // Reads the usage field, not a local value; when it is null the panel
                            // stays empty after removeAll.
                            if (getApiUiObj().usage != null) {
                                CmlPanel spacePanel = new CmlPanel(new BorderLayout(), false);
                                // First bar: total volume space split into dirty cached and cached
                                // space.
                                CmlFuelBar fuelBar = new CmlFuelBar(getApiUiObj().usage, new boolean[]{true, false, true}, true,
                                        FluidCacheClusterStorageUsage.gTotalVolumeSpace, new SizeApiAttribute[]{FluidCacheClusterStorageUsage.gDirtyCachedSpace,
                                                FluidCacheClusterStorageUsage.gCachedSpace});
                                spacePanel.add(fuelBar, BorderLayout.NORTH);

                                CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiUiObj().usage, 3, false);
                                // Total volume space has no reference attribute; cached and dirty
                                // cached space each name total volume space as theirs.
                                attrPanel.addSizeAttribute(1,
                                        FluidCacheClusterStorageUsage.gTotalVolumeSpace, null, false);
                                attrPanel.addSizeAttribute(1,
                                        FluidCacheClusterStorageUsage.gCachedSpace, FluidCacheClusterStorageUsage.gTotalVolumeSpace, true);
                                attrPanel.addSizeAttribute(1,
                                        FluidCacheClusterStorageUsage.gDirtyCachedSpace, FluidCacheClusterStorageUsage.gTotalVolumeSpace, true);
                                spacePanel.add(attrPanel, BorderLayout.CENTER);

                                add(spacePanel);
                                // Only the first panel gets the right-hand wrapper border, which
                                // sits between the two panels.
                                spacePanel.setBorder(CmlUiConstants.BORDER_RIGHT_WRAPPER);

                                // Second bar: total device space split into used and free space,
                                // each listed below against total device space.
                                CmlPanel spacePanel2 = new CmlPanel(new BorderLayout(), false);
                                CmlFuelBar fuelBar2 = new CmlFuelBar(getApiUiObj().usage, new boolean[]{true, true, false}, false,
                                        FluidCacheClusterStorageUsage.gTotalDeviceSpace, new SizeApiAttribute[]{FluidCacheClusterStorageUsage.gUsedSpace,
                                                FluidCacheClusterStorageUsage.gFreeSpace});
                                spacePanel2.add(fuelBar2, BorderLayout.NORTH);

                                CmlApiAttributePanel attrPanel2 = new CmlApiAttributePanel(getApiUiObj().usage, 3, false);
                                attrPanel2.addSizeAttribute(1,
                                        FluidCacheClusterStorageUsage.gTotalDeviceSpace, null, false);
                                attrPanel2.addSizeAttribute(1,
                                        FluidCacheClusterStorageUsage.gUsedSpace, FluidCacheClusterStorageUsage.gTotalDeviceSpace, true);
                                attrPanel2.addSizeAttribute(1,
                                        FluidCacheClusterStorageUsage.gFreeSpace, FluidCacheClusterStorageUsage.gTotalDeviceSpace, true);
                                spacePanel2.add(attrPanel2, BorderLayout.CENTER);

                                add(spacePanel2);
                            }
                        }
                    });
                }
            };

            // Runs the first refresh when the panel is built, so usage is fetched before the panel
            // is shown.
            refreshPanel.refreshUi();

            return refreshPanel;
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

            tabList.add(new HistoricalUsageTab());

            return tabList;
        }

        /**
         * Tab whose filter panel starts at the Week range and redraws both charts on each filter
         * change.
         */
        private class HistoricalUsageTab extends CmlTab {

            private static final long serialVersionUID = -1266747739947563107L;

            private HistoricalUsageTab() {
                super(new BorderLayout(), ClientCatalog.getMessage("STORE_HistoricalUsage"), "", null, true, true, false, "");

                // Shared by updateFilter, which refills it, and getPanel, which hands it to the
                // filter panel.
                final CmlPanel chartPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);

                // Device chart plotting total against used device space over time; its title is
                // built once from the cluster name, so a later rename does not change it.
                final CmlStorageChart<FluidCacheClusterStorageUsage> chart = new CmlStorageChart<FluidCacheClusterStorageUsage>(
                        getApiObj().getName() + " Device", FluidCacheClusterStorageUsage.gTime, new SizeApiAttribute[]{
                                FluidCacheClusterStorageUsage.gTotalDeviceSpace, FluidCacheClusterStorageUsage.gUsedSpace}
                );

                // Volume chart plotting total volume, cached and dirty cached space over time.
                final CmlStorageChart<FluidCacheClusterStorageUsage> chart2 = new CmlStorageChart<FluidCacheClusterStorageUsage>(
                        getApiObj().getName() + " Volume", FluidCacheClusterStorageUsage.gTime, new SizeApiAttribute[]{
                        FluidCacheClusterStorageUsage.gTotalVolumeSpace, FluidCacheClusterStorageUsage.gCachedSpace, FluidCacheClusterStorageUsage.gDirtyCachedSpace}
                );

                CmlHistoricalFilterPanel filterPanel = new CmlHistoricalFilterPanel(false, true, true, true,
                        CmlHistoricalFilterPanel.FilterType.Week) {
                    private static final long serialVersionUID = 6709872024854453739L;

                    protected void updateFilter(HistoricalFilter filter) {
                        try {
                            // The fetch runs inside updateFilter, and only the chart swap is
                            // posted to the event thread. Only RallarelApiMethodException is
                            // caught here.
                            final FluidCacheClusterStorageUsage[] storageUsageArray = getApiObj().runGetHistoricalStorageUsage(ConnectionManager.getService(), filter);

                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    // The volume chart is added before the device chart, so along
                                    // the X axis it comes first; both charts are built from the
                                    // same usage array.
                                    chartPanel.removeAll();
                                    chartPanel.add(chart2.generateChart(storageUsageArray, true));
                                    chartPanel.add(chart.generateChart(storageUsageArray, true));
                                }
                            });
                        } catch (RallarelApiMethodException e) {
                            CmlUiUtil.showExceptionDialog(e);
                        }
                    }

                    // Always the same chartPanel that updateFilter refills.
                    protected CmlPanel getPanel() {
                        return chartPanel;
                    }
                };

                // The filter panel fills the centre of the tab.
                super.add(filterPanel, BorderLayout.CENTER);
            }
        }
    }

    /**
     * Performance panel for one cluster with a single chart tab of IO stats.
     */
    private static class FluidCacheClusterPerformancePanel
            extends FluidCachePerformanceObjectPanel<FluidCacheCluster,FluidCacheClusterUi> {

        private static final long serialVersionUID = 7199092872142860509L;
        /**
         * Kept so that each stats request can pass both the manager and the tab it came from.
         */
        private final FluidCachePerformanceManager ioManager;
        private final FluidCacheAbstractPerformanceTab ioPanel;

        protected FluidCacheClusterPerformancePanel(FluidCacheClusterUi obj, FluidCacheAbstractPerformanceTab tab,
                                                  FluidCachePerformanceManager perfManager) {
            super(obj, tab);
            ioManager = perfManager;
            ioPanel = tab;
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

            // Uses the cluster load display filter for this tab.
            FluidCacheAbstractPerformanceTab.FluidCachePerformanceChartTabPanel<FluidCacheClusterIoUsage> chartTab = new FluidCacheAbstractPerformanceTab.FluidCachePerformanceChartTabPanel<FluidCacheClusterIoUsage>(
                    FluidCachePerformanceDisplayFilter.getClusterLoadDisplayFilter()) {
                private static final long serialVersionUID = -3842473296664654723L;

                @Override
                protected FluidCacheClusterIoUsage[] getStats(){
                    // Asks the manager for this cluster's stats on every call, passing the owning
                    // tab.
                    return ioManager.getClustersStats(getApiObj(), ioPanel);
                }

                @Override
                protected ArrayList<CmlMultiIoChartEntry> getEntries() {
                    // Three charts: KB per second and IOs per second, each as total, read and
                    // write, with -1 as the second argument; read and write hit percentages with
                    // 100 as the second argument.
                    ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();

                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), -1, FluidCacheClusterIoUsage.gTime,
                            new IntApiAttribute[]{FluidCacheClusterIoUsage.gTotalKbPerSecond, FluidCacheClusterIoUsage.gReadKbPerSecond,
                                    FluidCacheClusterIoUsage.gWriteKbPerSecond}));

                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), -1, FluidCacheClusterIoUsage.gTime,
                            new IntApiAttribute[]{FluidCacheClusterIoUsage.gTotalIops, FluidCacheClusterIoUsage.gReadIops,
                                    FluidCacheClusterIoUsage.gWriteIops}));

                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("CacheHit"), 100, FluidCacheClusterIoUsage.gTime,
                            new IntApiAttribute[]{FluidCacheClusterIoUsage.gReadHitPercent, FluidCacheClusterIoUsage.gWriteHitPercent}));

                    return entries;
                }
            };

            tabList.add(chartTab);

            return tabList;
        }
    }
}
