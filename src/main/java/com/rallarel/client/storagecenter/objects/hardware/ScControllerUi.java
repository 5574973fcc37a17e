/*
 * Supplies the user-interface wrapper for a storage controller: table column sets, a context menu
 * of controller actions, an attribute-and-image panel for the hardware view and a chart panel for
 * the I/O view. The hardware panel decides which tabs to offer by checking which controller and
 * enclosure SVG drawings exist. The view tabs rebuild their drawings whenever refreshUiData runs,
 * doing the remote calls first and then swapping components on the Swing event thread. The
 * topology tab reads the storage system's topology loops and pairs their port endpoints into
 * lines. It then draws one image per controller or enclosure that a line touches, orders the
 * images with the selected controller first and draws the lines between tagged elements. Several
 * methods repeat the same model naming: three Sc model constants reuse the matching Scv drawing,
 * and the canister id decides an Inv variant for some models.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.BmcIpAddressSourceEnum;
import com.rallarel.api.enums.EnclosureModelEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.StorageCenterControllerModelEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScControllerIoUsage;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.api.objects.storagecenter.ScEnclosureIoPort;
import com.rallarel.api.objects.storagecenter.ScTopologyLoop;
import com.rallarel.api.objects.storagecenter.ScTopologyObject;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.hardware.ScControllerConfigureDialog;
import com.rallarel.client.storagecenter.dialogs.hardware.ScControllerRestartDialog;
import com.rallarel.client.storagecenter.dialogs.hardware.replace.controller.ScControllerReplaceFailedDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.HardwareSwapWizard;
import com.rallarel.client.storagecenter.objects.CmlApiScFolderUiObject;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.CmlApiScHardwarePanel;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoDisplayFilter;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoObject;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdStorageCenterObjectSelectDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.graphics.CmlDeviceDOM;
import com.rallarel.ui.graphics.CmlDeviceDOMElements;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.menu.CmlPopupMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlMultiSVGTab;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlSVGDocPanel;
import com.rallarel.ui.panels.CmlSVGTab;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

/**
 * Wraps one ScController for the client UI. It serves as an I/O-view object through getIoPanel and
 * as a hardware-view object through getHardwarePanel, and it also builds standalone status and
 * image panels on demand.
 */
public class ScControllerUi extends CmlApiScFolderUiObject<ScController>
        implements ScIoObject, ScHardwareObject {

    /**
     * Default table columns for controller lists, filled once in the static block.
     * getControllerColumns returns this same shared list on every call, so a caller that modifies
     * it changes it for every table that uses it.
     */
    private static final ArrayList<CmlApiUiColumn> controllerColumns =
            new ArrayList<CmlApiUiColumn>();
    /**
     * Extended column list returned when getControllerColumns is passed true: the same five
     * columns as controllerColumns, in the same order, followed by asset tag and service tag.
     */
    private static final ArrayList<CmlApiUiColumn> dellControllerColumns =
            new ArrayList<CmlApiUiColumn>();

    /**
     * Single-column list (name only, with a wider width) created lazily by getBasicScColumns; it
     * stays null until the first call.
     */
    private static ArrayList<CmlApiUiColumn> basicScColumns = null;

    static {
        // Column order here is the display order; in both lists the name column is the only one
        // built with the extra true argument.
        controllerColumns.add(new CmlApiUiColumn(ScController.gName, 100, true));
        controllerColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
        controllerColumns.add(new CmlApiUiColumn(ScController.gLocalPortCondition, 100));
        controllerColumns.add(new CmlApiUiColumn(ScController.gLeader, 100));
        controllerColumns.add(new CmlApiUiColumn(ScController.gLastBootTime, 150));

        //Columns to filter for a dell sciv
        dellControllerColumns.add(new CmlApiUiColumn(ScController.gName, 100, true));
        dellControllerColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
        dellControllerColumns.add(new CmlApiUiColumn(ScController.gLocalPortCondition, 100));
        dellControllerColumns.add(new CmlApiUiColumn(ScController.gLeader, 100));
        dellControllerColumns.add(new CmlApiUiColumn(ScController.gLastBootTime, 150));
        dellControllerColumns.add(new CmlApiUiColumn(ScController.gAssetTag, 100));
        dellControllerColumns.add(new CmlApiUiColumn(ScController.gServiceTag, 100));

    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot each create a
     * list; every later call returns the same instance.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
        if (basicScColumns == null) {
            basicScColumns = new ArrayList<CmlApiUiColumn>();
            basicScColumns.add(new CmlApiUiColumn(ScController.gName, 350, true));
        }
        return basicScColumns;
    }

    /**
     * Returns one of the two static lists itself rather than a copy, chosen only by the flag.
     */
    public static ArrayList<CmlApiUiColumn> getControllerColumns(boolean isDellHardware){
        if(isDellHardware) {
            return dellControllerColumns;
        }
        else {
            return controllerColumns;
        }
    }

    /**
     * Fixed image key, used for every controller regardless of model.
     */
    @Override
    public String getImageString() {
        return "controller";
    }


    /**
     * Shows a warning overlay while the controller reports an I/O card change. With no API object,
     * or with no change detected, the parent's overlays are used unchanged.
     */
    @Override
    public Collection<String> getImageOverlayStrings() {
        if (getApiObject() == null) {
            return super.getImageOverlayStrings();
        } else {
            if(getApiObject().isIoCardChangeDetected())
                return super.createSingleOverlayString("status_warning");
            else
                return super.getImageOverlayStrings();
        }
    }

    /**
     * Builds a fresh menu on each call. Items and separators take basic validators first, as a
     * single validator or an array, and an array of object validators read from the selected
     * controllers second. Each separator is given the same validators as the item that follows it.
     */
    @Override
    public CmlMenu<ScController, ScControllerUi> getMenu() {

        /* Menu Validations */
        final CmlMenu<ScController, ScControllerUi> menu = new CmlMenu<ScController, ScControllerUi>(false);

        // Built on gShutdownAvailable; it is used together with notDownVal on the restart item and
        // its separator.
        final CmlBooleanMenuValidator<ScController, ScControllerUi> shutdownAvailable =
                new CmlBooleanMenuValidator<ScController, ScControllerUi>(ScController.gShutdownAvailable, true);

        // Built on gIoCardChangeDetected; it gates the I/O card change item together with
        // notDownVal.
        final CmlBooleanMenuValidator<ScController, ScControllerUi> ioCardChangeDetected =
                new CmlBooleanMenuValidator<ScController, ScControllerUi>(ScController.gIoCardChangeDetected, true);

        // notDownVal and downVal are built from the same status attribute and the single Down
        // value, and they differ only in their boolean argument. notDownVal guards edit, restart
        // and I/O card change, while downVal guards replace.
        final CmlEnumMenuValidator<StatusEnum, ScController, ScControllerUi> notDownVal =
                new CmlEnumMenuValidator<StatusEnum, ScController, ScControllerUi>(
                        RallarelApiEmScStatusObject.gStatus, false, new StatusEnum[] { StatusEnum.Down });

        final CmlEnumMenuValidator<StatusEnum, ScController, ScControllerUi> downVal =
                new CmlEnumMenuValidator<StatusEnum, ScController, ScControllerUi>(
                        RallarelApiEmScStatusObject.gStatus, true, new StatusEnum[] { StatusEnum.Down });

        // Fails as soon as any selected controller's service lacks guided-wizard support. Objects
        // that are not ScControllerUi are ignored, and an empty selection passes.
        final CmlBasicMenuValidator controllerGuidedWizardValidator = new CmlBasicMenuValidator() {
            @Override
            public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {
                for (CmlApiUiObject<?> obj : apiObjList) {
                    if (obj instanceof ScControllerUi) {
                        ScControllerUi controller = (ScControllerUi) obj;
                        if(!controller.getScService().getCapabilities().isControllerGuidedWizardsSupported()) {
                            return false;
                        }
                    }
                }
                return true;
            }
        };

        /* Start Menu Code */

        // Edit Controller
        menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"),
                CmlImageManager.getInstance().getSmallImage("controller", "properties"), false,
                new CmlMenuItemListener<ScController, ScControllerUi>() {
                    @Override
                    public void menuItemSelected(List<ScControllerUi> objectList) {
                        // Edit works on one controller only; with several selected, choosing the
                        // item does nothing.
                        if (objectList.size() == 1) {
                            ScControllerConfigureDialog.editController(objectList.get(0).getStorageCenter(),objectList.get(0).getApiObject());
                        }
                    }
                }, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[] { notDownVal });

        // Uses the same basic validators as the threshold item below it.
        menu.addSeparator(Client.getIsVolumeManagerMenuValidator(),
                Client.getIsEmLicenseReportingValidator());

        // Threshold Alert Definitions
        menu.addMenuItem(ClientCatalog.getMessage("TH_SetThresholdAlertDefinitions"),
                CmlImageManager.getInstance().getSmallImage("threshold_definition", "properties"),
                false, new CmlMenuItemListener<ScController, ScControllerUi>() {
                    @Override
                    public void menuItemSelected(List<ScControllerUi> objectList) {
                        // Only the first selected controller is used: its serial number, index and
                        // name select the threshold settings to edit.
                        if (ThresholdStorageCenterObjectSelectDialog.editObjectSettings(
                                objectList.get(0).getApiObject().getScSerialNumber(),
                                ThresholdAlertObjectTypeEnum.Controller,
                                objectList.get(0).getApiObjectIndex(),
                                objectList.get(0).getApiObject().getName())) {
                            // The storage viewer is refreshed only when the dialog returns true.
                            Client.getPanel().getStorageViewer().refreshLastSelected();
                        }

                    }
            }, new CmlBasicMenuValidator[] {
                 Client.getIsVolumeManagerMenuValidator(), Client.getIsEmLicenseReportingValidator()
            }, new CmlMenuValidator[] { });
        // Uses the replace item's validators, including the guided-wizard check and downVal.
        menu.addSeparator(new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), controllerGuidedWizardValidator },
                new CmlMenuValidator[] { downVal });

        // Replace Controller
        menu.addMenuItem(ClientCatalog.getMessage("PAN_GeneralReplace",ClientCatalog.getMessage("SC_Controller")),
                CmlImageManager.getInstance().getSmallImage("controller", "wrench"), false,
                new CmlMenuItemListener<ScController, ScControllerUi>() {
                    @Override
                    public void menuItemSelected(List<ScControllerUi> objectList) {
                        if (objectList.size() == 1) {
                            // Passes the UI wrapper itself, plus the storage system object taken
                            // from the controller's own service.
                            ScControllerReplaceFailedDialog.replaceController(objectList.get(0),objectList.get(0).getScService().getSc().getApiObject());
                        }
                    }
                }, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), controllerGuidedWizardValidator }, new CmlMenuValidator[] { downVal });
        // Uses the same validators as the restart item.
        menu.addSeparator(new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator() },
                new CmlMenuValidator[] { shutdownAvailable, notDownVal });


        // Restart Controller
        menu.addMenuItem(ClientCatalog.getMessage("DIA_ShutdownRestartController"),
                CmlImageManager.getInstance().getMiscImage("shutdown"), false,
                new CmlMenuItemListener<ScController, ScControllerUi>() {
                    @Override
                    public void menuItemSelected(List<ScControllerUi> objectList) {
                        if (objectList.size() == 1) {
                            // Takes the storage system object from getStorageCenter rather than
                            // from the service, unlike the replace item.
                            ScControllerRestartDialog.shutdownRestartController(objectList.get(0).getStorageCenter().getApiObject(),
                                    objectList.get(0).getApiObject());
                        }
                    }
            }, Client.getIsVolumeManagerMenuValidator(),
               new CmlMenuValidator[] { shutdownAvailable, notDownVal });
        // Uses the admin validator, as the I/O card item below does, where the other items use the
        // volume-manager validator.
        menu.addSeparator(new CmlBasicMenuValidator[] { Client.getIsAdminMenuValidator() },
                new CmlMenuValidator[] { ioCardChangeDetected, notDownVal });

        // Configure I/O Card Change
        menu.addMenuItem(ClientCatalog.getMessage("SC_ConfigureIoCardChange"),
                CmlImageManager.getInstance().getSmallImage("hbas", new String[]{}), false,
                new CmlMenuItemListener<ScController, ScControllerUi>() {
                    @Override
                    public void menuItemSelected(List<ScControllerUi> objectList) {
                        if (objectList.size() == 1) {
                            // Looks the service up by serial number through the global manager.
                            // The result is used both to count controllers and to flush the
                            // controller hash afterwards.
                            StorageCenterService service=StorageCentersManager.get()
                                    .getScService(objectList.get(0).getStorageCenter().getApiObject().getScSerialNumber());

                            // The second argument is true only when this controller has active
                            // front-end ports and the service lists more than one controller. For
                            // example, a single controller with active ports gives false.
                            HardwareSwapWizard.configureIoCardChange(objectList.get(0),
                                    objectList.get(0).getApiObject().isActiveFrontEndPortsPresent() && service.getScControllerList().size() > 1);

                            // Runs only after the wizard call returns: the controller hash is
                            // flushed and the list is requested straight away, so the controller
                            // list is read again once the wizard has finished.
                            service.flushScControllerHash();
                            service.getScControllerList();
                        }

                    }
            }, Client.getIsAdminMenuValidator(),
               new CmlMenuValidator[] { ioCardChangeDetected, notDownVal });
        return menu;
    }

    /**
     * Precondition: the API object must be set, since it is dereferenced directly.
     */
    @Override
    public Long getApiObjectIndex() {
        return getApiObject().getIndex();
    }

    /**
     * A new panel is built on each call and bound to the given hardware tab.
     */
    @Override
    public CmlPanel getHardwarePanel(StorageCenterHardwareTab tab) {
        return new ControllerExplorerPanel(tab, this);
    }

    /**
     * A new chart panel is built on each call; the manager and panel are kept so statistics can be
     * requested later.
     */
    @Override
    public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel) {
        return new ControllerIoExplorerPanel(this, manager, panel);
    }

    /**
     * I/O view for one controller: it has no attribute panel and a single chart tab whose entries
     * and statistics are resolved on demand.
     */
    private static class ControllerIoExplorerPanel extends CmlApiObjectPanel<ScController, ScControllerUi> {
        private static final long serialVersionUID = 18030919352987313L;
        private final ScIoManager ioManager;
        private final ScAbstractIoPanel ioPanel;
        /**
         * Holds the chart tab built by the most recent getTabbedPanels call; each call replaces
         * it.
         */
        private ScAbstractIoPanel.IoChartTabPanel<ScControllerIoUsage> chartTab;

        public ControllerIoExplorerPanel(ScControllerUi obj, ScIoManager manager, ScAbstractIoPanel panel) {
            super(obj);
            ioManager = manager;
            ioPanel = panel;
        }

        @Override
        protected CmlApiAttributePanel getAttributePanel() {
            return null;
        }

        /**
         * Creates a new chart tab on every call, so any earlier chart tab held in chartTab is
         * replaced. The returned list always holds exactly this one tab.
         */
        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            final ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

            // The controller display filter supplies the auto flags and maxima that getEntries
            // reads through the inherited filter field.
            chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScControllerIoUsage>(ScIoDisplayFilter.getContrllersDisplayFilter()) {
                private static final long serialVersionUID = -3842473296664654723L;

                // Statistics come from the shared I/O manager, which is given this controller and
                // the owning I/O panel.
                @Override
                protected ScControllerIoUsage[] getStats() {
                    return ioManager.getControllerStats(getApiObj(), ioPanel);
                }

                // Builds five chart entries in display order: throughput, operations, latency,
                // average I/O size and CPU/memory. The first three pass the filter maximum when
                // their auto flag is set and -1 otherwise. They also ask the threshold manager for
                // markers matching their own series, keyed by this controller's serial number,
                // index and name.
                @Override
                protected ArrayList<CmlMultiIoChartEntry> getEntries() {
                    final ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
                    // Total, read and write KB per second share one chart; its markers come only
                    // from TotalKbPerSecond definitions.
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"),
                            (filter.isAutoKb() ? filter.getKbMax() : -1), ScControllerIoUsage.gTime,
                            ThresholdAlertManager.get()
                                    .getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.Controller,
                                            getApiObj().getScSerialNumber(), getApiObj()
                                                    .getIndex(),
                                                    getApiObj().getName(),
                                                    new ThresholdAlertDefinitionTypeEnum[] { ThresholdAlertDefinitionTypeEnum.TotalKbPerSecond }),
                            new IntApiAttribute[] { ScControllerIoUsage.gTotalKbPerSecond,
                                                    ScControllerIoUsage.gReadKbPerSecond,
                                                    ScControllerIoUsage.gWriteKbPerSecond }));
                    // Total, read and write IOPS share one chart; its markers come only from
                    // TotalIops definitions.
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"),
                            (filter.isAutoIo() ? filter.getIoMax() : -1), ScControllerIoUsage.gTime,
                            ThresholdAlertManager.get()
                                    .getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.Controller,
                                            getApiObj().getScSerialNumber(), getApiObj()
                                                    .getIndex(),
                                                    getApiObj().getName(),
                                                    new ThresholdAlertDefinitionTypeEnum[] { ThresholdAlertDefinitionTypeEnum.TotalIops }),
                            new IntApiAttribute[] { ScControllerIoUsage.gTotalIops,
                                                    ScControllerIoUsage.gReadIops,
                                                    ScControllerIoUsage.gWriteIops }));
                    // Shows read and write latency only, with no total series. The extra 1000
                    // argument is passed to this entry alone.
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"),
                            (filter.isAutoLat() ? filter.getLatMax() : -1), ScControllerIoUsage.gTime,
                            ThresholdAlertManager.get()
                                    .getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.Controller,
                                            getApiObj().getScSerialNumber(), getApiObj()
                                                    .getIndex(),
                                                    getApiObj().getName(),
                                                    new ThresholdAlertDefinitionTypeEnum[] { ThresholdAlertDefinitionTypeEnum.Latency }), 1000,
                            new IntApiAttribute[] { ScControllerIoUsage.gReadLatency,
                                                    ScControllerIoUsage.gWriteLatency }));
                    // Average KB per I/O has no maximum and no threshold markers.
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), ScControllerIoUsage.gTime,
                            new IntApiAttribute[] { ScControllerIoUsage.gAverageKbPerIo }));
                    // CPU and memory percentages share one chart. It passes a fixed 100 in the
                    // position where the other entries pass a maximum, and takes markers from both
                    // CpuUsage and MemoryUsage definitions.
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_CPUMemory"), 100,
                                    ScControllerIoUsage.gTime,
                                    ThresholdAlertManager.get()
                                        .getChartMarkersForScObject(
                                            ThresholdAlertObjectTypeEnum.Controller,
                                            getApiObj()
                                                .getScSerialNumber(),
                                            getApiObj().getIndex(),
                                            getApiObj().getName(),
                                            new ThresholdAlertDefinitionTypeEnum[]{
                                                    ThresholdAlertDefinitionTypeEnum.CpuUsage,
                                                    ThresholdAlertDefinitionTypeEnum.MemoryUsage
                                            }),
                                    new IntApiAttribute[]{
                                            ScControllerIoUsage.gCpuPercentUsage,
                                            ScControllerIoUsage.gMemoryPercentUsage
                                    }
                    ));
                    return entries;
                }
            };
            tabList.add(chartTab);
            return tabList;
        }

        @Override
        protected void refreshObjData() {
            // Not used
        }
    }

    /**
     * Hardware-view panel for one controller. It holds an attribute panel that is rebuilt on each
     * refresh and, depending on which drawings exist, a controller view tab and a topology tab.
     */
    private static class ControllerExplorerPanel extends CmlApiScHardwarePanel<ScController, ScControllerUi> {
        private static final long serialVersionUID = -5051102455330979660L;

        /**
         * Field initialisers run after the superclass constructor that receives obj, so getApiObj
         * is called here only once that constructor has finished. The panel has two columns, which
         * updateAttributePanel fills.
         */
        private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 2, false);
        private final StorageCenterHardwareTab tab;
        /**
         * Cached IPv6 support flag. It is false until refreshObjData finds a service, and a later
         * refresh that finds no service keeps the previous value.
         */
        private boolean supportsIpv6 = false;

        public ControllerExplorerPanel(StorageCenterHardwareTab panel, ScControllerUi obj) {
            super(panel, obj);
            tab = panel;
        }

        @Override
        protected CmlApiAttributePanel getAttributePanel() {
            return attrPanel;
        }

        /**
         * Reads the service's IPv6 support first and then defers the rebuild to the Swing event
         * thread, so the rebuild reads the flag that was set just above.
         */
        @Override
        protected void refreshObjData() {
            StorageCenterService service =
                    StorageCentersManager.get().getScService(getApiObj().getScSerialNumber());
            if (service != null) {
                supportsIpv6 = service.supportsIpv6();
            }

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateAttributePanel();
                }
            });
        }

        /**
         * Clears and refills the attribute panel. Column 1 holds identity, model, status and audit
         * fields, and column 2 holds network settings and notes. It returns early for a deleted UI
         * object, so a late refresh does not rebuild the panel of a removed controller.
         */
        private void updateAttributePanel() {
            if(getApiUiObj().isDeleted()) {
                return;
            }

            // Everything is removed first so that repeated refreshes do not append duplicate
            // attributes.
            attrPanel.removeAll();

            attrPanel.addAttributes(1, ScController.gName, ScController.gIndex);
            attrPanel.addSection();
            // Asset and service tags get their own section only when the API object reports the
            // hardware flag.
            if(getApiObj().isDellHardware()){
                attrPanel.addAttributes(1, ScController.gAssetTag, ScController.gServiceTag);
                attrPanel.addSection();
            }

            attrPanel.addAttributes(1, ScController.gModel, ScController.gVersion, ScController.gAvailableMemory);
            attrPanel.addSection();
            attrPanel.addAttributes(1, RallarelApiEmScStatusObject.gStatus, ScController.gLocalPortCondition,
                    ScController.gLeader, ScController.gLastBootTime);
            attrPanel.addSection();
            attrPanel.addAttributes(1,
                    ScController.gDateCreated, ScController.gDateUpdated, ScController.gUpdatedBy);

            // IPv4 settings always appear in column 2. The IPv6 fields follow only when the
            // service reported IPv6 support.
            attrPanel.addAttributes(2, ScController.gIpAddress, ScController.gIpNetMask,
                    ScController.gIpGateway);
            if (supportsIpv6) {
                attrPanel.addAttributes(2, ScController.gEth0Ipv6Address, ScController.gEth0Ipv6AddressPrefix,
                        ScController.gGatewayIpv6Address);
            }
            attrPanel.addSection(2);
            attrPanel.addAttributes(2, ScController.gDnsServer, ScController.gSecondaryDnsServer, ScController.gDomainName);
            // BMC fields are shown only when the configure-via source is set, is not
            // NotApplicable, and isMirage is false for this controller. A null source skips the
            // section before equals is called.
            if ( getApiUiObj().getApiObject().getConfigureVia()  != null && !getApiUiObj().getApiObject().getConfigureVia().equals(BmcIpAddressSourceEnum.NotApplicable)
                && !StorageCenterUtil.isMirage(getApiObj())) {
                attrPanel.addSection(2);
                attrPanel.addAttributes(2, ScController.gBmcIpAddress, ScController.gBmcNetmask,
                        ScController.gBmcGateway);
            }
            attrPanel.addSection(2);
            attrPanel.addAttribute(2, ScController.gNotes);

            // Revalidation and repaint are needed because the components were replaced after the
            // panel may already have been displayed.
            attrPanel.revalidate();
            attrPanel.repaint();
        }

        /**
         * Builds the set of topology drawing names needed for the given controllers and
         * enclosures, each mapped to the drawing type used to look it up. Keys are unique, so two
         * controllers of the same model and position share one entry, and controllers or
         * enclosures with no model are left out.
         */
        private HashMap<String, CmlDeviceDOMFactory.DeviceDOMType> calculateUniqueImages(
                Collection<ScControllerUi> controllerList, Collection<ScEnclosureUi> enclosureList ) {
            HashMap<String, CmlDeviceDOMFactory.DeviceDOMType> unique = new HashMap<String, CmlDeviceDOMFactory.DeviceDOMType>();
            for(ScControllerUi controllerUi : controllerList ) {
                ScController sctrl = controllerUi.getApiObject();
                if ( sctrl.getModel() != null ) {
                    // A name is the model's string form plus Topo, and three Sc constants borrow
                    // the matching Scv drawing. For example, an Sc2020 in canister 1 yields the
                    // Scv2020 string followed by Topo.
                    String model = sctrl.getModel().toString() + "Topo";
                    if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2000)) {
                        model = StorageCenterControllerModelEnum.Scv2000.toString() + "Topo";
                    } else if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2020)) {
                        model = StorageCenterControllerModelEnum.Scv2020.toString() + "Topo";
                    } else if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2080)) {
                        model = StorageCenterControllerModelEnum.Scv2080.toString() + "Topo";
                    }
                    // Canister 2 of the listed models uses the Inv variant, so an Sc2020 in
                    // canister 2 yields the Scv2020 string plus TopoInv. Sc2080 and Scv2080 are
                    // not in this list and never get the suffix here.
                    if ((sctrl.getCanisterId() == 2) && ((sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc4020)) ||
                            (sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2000)) ||
                            (sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2020)) ||
                            (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2000)) ||
                            (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2020)))) {
                        model = model + "Inv";
                    }
                    unique.put(model, CmlDeviceDOMFactory.DeviceDOMType.CONTROLLER);
                }
            }
            // Enclosures contribute their model string plus Topo under the enclosure type, without
            // the controller renaming.
            for(ScEnclosureUi enclosureUi : enclosureList ) {
                if ( enclosureUi.getApiObject().getModel() != null ) {
                    unique.put((enclosureUi.getApiObject().getModel() + "Topo"), CmlDeviceDOMFactory.DeviceDOMType.ENCLOSURE);
                }
            }
            return unique;
        }

        /**
         * Returns true only if at least one entry is checked and every checked entry has an SVG
         * drawing; the first missing drawing stops the loop with false. An empty map, or a map
         * holding only skipped enclosure entries, also returns false.
         */
        private boolean imagesSupported(HashMap<String, CmlDeviceDOMFactory.DeviceDOMType> hardwareModels) {
            boolean hasImage = false;
            for (Map.Entry<String, CmlDeviceDOMFactory.DeviceDOMType> entry : hardwareModels.entrySet() ) {
                String model = entry.getKey();
                CmlDeviceDOMFactory.DeviceDOMType type = entry.getValue();

                // Enclosure names containing 2000, 2020, 2080 or 4020 are not checked at all. For
                // example, a key of Sc4020Topo with the enclosure type is skipped whatever
                // drawings exist.
                if ( (type==CmlDeviceDOMFactory.DeviceDOMType.ENCLOSURE) &&
                        ((model.contains("2000")) ||
                                (model.contains("2020")) ||
                                (model.contains("2080")) ||
                                (model.contains("4020")))) {
                    continue;
                }

                if ( CmlDeviceDOMFactory.hasSVGDocument(model, type) ) {
                    hasImage = true;
                }
                else {
                    hasImage = false;
                    break;
                }
            }
            return hasImage;
        }

        /**
         * Decides which tabs this controller gets. Nothing is added for a deleted UI object, a
         * missing API object, a controller whose status is Down or a controller without a model.
         * Otherwise the controller view needs its own drawing, and the topology view needs
         * imagesSupported to accept the cached controllers and enclosures.
         */
        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            final ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

            if( !getApiUiObj().isDeleted()) {
                ScController sctrl = getApiObj();
                if ((sctrl != null) && (!sctrl.getStatus().equals(StatusEnum.Down))) {
                    if ( sctrl.getModel() != null ) {
                        // Uses the same renaming as calculateUniqueImages but without Topo,
                        // because this checks the plain controller drawing.
                        String model = sctrl.getModel().toString();
                        if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2000)) {
                            model = StorageCenterControllerModelEnum.Scv2000.toString();
                        } else if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2020)) {
                            model = StorageCenterControllerModelEnum.Scv2020.toString();
                        } else if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2080)) {
                            model = StorageCenterControllerModelEnum.Scv2080.toString();
                        }
                        if ((sctrl.getCanisterId() == 2) && ((sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc4020)) ||
                                (sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2000)) ||
                                (sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2020)) ||
                                (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2000)) ||
                                (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2020)))) {
                            model = model + "Inv";
                        }
                        // The controller view tab is added only when that drawing exists; the
                        // topology check below runs independently of this result.
                        if (CmlDeviceDOMFactory.hasSVGDocument(model, CmlDeviceDOMFactory.DeviceDOMType.CONTROLLER)) {
                            tabList.add(new ControllerViewTab(this));
                        }
                        // Uses the service's cached lists rather than fetching new ones, so the
                        // topology decision reflects what the cache holds at this moment.
                        HashMap<String, CmlDeviceDOMFactory.DeviceDOMType> hardwareNames = calculateUniqueImages(
                                tab.getService().getCachedScControllerList(),
                                tab.getService().getCachedScEnclosureList());
                        if (imagesSupported(hardwareNames)) {
                              tabList.add(new TopologyViewTab(this));
                        }
                    }
                }
            }

            // The UI object records the tab list even when it is empty, so its record always
            // matches the last call.
            this.getApiUiObj().setUiObjTabs(tabList);
            return tabList;
        }

    }

    /**
     * Tab that draws the selected controller's SVG image with status overlays, tooltips and popup
     * menus.
     */
    private static class ControllerViewTab extends CmlSVGTab {
        private static final long serialVersionUID = 7103731503747677697L;

        private final ControllerExplorerPanel panel;

        private ControllerViewTab(
                ControllerExplorerPanel panelIn) {
            super(new BorderLayout(), ClientCatalog.getMessage("STORE_ControllerView"), "", null, true, true, false, "");
            panel = panelIn;
        }

        /**
         * Refreshes the controller port cache first and then rebuilds the drawing on the Swing
         * event thread. A failure shows an error dialog, but the rebuild is still scheduled.
         */
        @Override
        protected void refreshUiData() {
            // Populate the controller port list in the cache
            try {
                panel.tab.getManager().invalidatecontrollerPortUiCache();
                panel.tab.getManager().populateControllerPort();
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e, panel.tab.getService().getScSerialNumber());
            }
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // removeAll clears the previous drawing before updatePanels adds a new one, so
                    // when no drawing is built the tab is left empty.
                    removeAll();
                    updatePanels();
                }
            });
        }

        /**
         * Builds the drawing for this controller. The status, tooltip, transport, slot-model and
         * popup-menu maps are handed to the fill helper with this controller's index, the drawing
         * file is chosen from the model and canister, and the maps are then applied to the parsed
         * drawing.
         */
        private void updatePanels() {
            if(panel.getApiUiObj().isDeleted()) {
                return;
            }
            HashMap<String, StatusEnum> controllerStatus = new HashMap<>();
            HashMap<String, String> controllerTips = new HashMap<>();
            HashMap<String, String> transportTypes = new HashMap<>();
            HashMap<String, String> slotModels = new HashMap<>();
            HashMap<String, CmlPopupMenu> popupMenus = new HashMap<>();

            // Fill in status hashmaps
            ScHardwareUiView.fillControllerHashMapsForDeviceDOM(panel.tab, controllerStatus, controllerTips, transportTypes,
                    slotModels, popupMenus, panel.getApiObj().getIndex());

            ScController sctrl = panel.getApiObj();
            // Three Sc constants are shown with the matching Scv drawing. model keeps this name
            // for the overlay calls, while modelfile may gain the Inv suffix.
            String model = sctrl.getModel().toString();
            if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2000)) {
                model = StorageCenterControllerModelEnum.Scv2000.toString();
            } else if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2020)) {
                model = StorageCenterControllerModelEnum.Scv2020.toString();
            } else if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2080)) {
                model = StorageCenterControllerModelEnum.Scv2080.toString();
            }
            String modelfile = model;
            boolean inverted = false;
            // Canister 2 of the listed models loads the Inv file and passes inverted as true to
            // the parser. For example, an Sc4020 in canister 2 loads the Sc4020 string plus Inv.
            if ((sctrl.getCanisterId() == 2) && ((sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc4020)) ||
                    (sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2000)) ||
                    (sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2020)) ||
                    (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2000)) ||
                    (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2020)))) {
                modelfile = modelfile + "Inv";
                inverted = true;
            }

            // If no drawing is built and the result is null, nothing is drawn.
            CmlDeviceDOM deviceDOM = CmlDeviceDOMFactory.buildDeviceDOM(modelfile, CmlDeviceDOMFactory.DeviceDOMType.CONTROLLER);
            if (deviceDOM != null) {
                ScHardwareUiView.parseControllerXML(deviceDOM, transportTypes, slotModels, model, inverted);
                // The listed models pass the per-element status map when overlay images are set,
                // and any other model uses the model-only call. Scv2080 and Sc2080 are in this
                // list even though they never load an Inv file.
                if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc4020)
                    || sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2000)
                    || sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2020)
                    || sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2080)
                    || sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2000)
                    || sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2020)
                    || sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2080)) {
                    deviceDOM.setElementOverlayImages(model, controllerStatus);
                }
                else {
                    deviceDOM.setElementOverlayImages(model);
                }
                deviceDOM.setDeviceStatusOverlay(controllerStatus);
                deviceDOM.setElementTooltips(controllerTips);
                // Popup menus are installed on the tab before the image is set up.
                setPopupMenus(popupMenus);
                setupSVGImageDisplay(deviceDOM);
            }
        }

    }

    /**
     * Builds a new, compact attribute panel on each call, with identity, model and status fields
     * in column 1 only and no sections; the panel is not cached.
     */
    public CmlApiAttributePanel getStatusPanel() {

        CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObject(), 2, false, false);
        attrPanel.removeAll();

        attrPanel.addAttributes(1, ScController.gName, ScController.gIndex);
        attrPanel.addAttributes(1, ScController.gModel, ScController.gVersion, ScController.gAvailableMemory);
        attrPanel.addAttributes(1, RallarelApiEmScStatusObject.gStatus, ScController.gLocalPortCondition,
                ScController.gLeader, ScController.gLastBootTime);

        attrPanel.revalidate();
        attrPanel.repaint();
        return attrPanel;

    }

    /**
     * Builds a standalone, untitled image tab for this controller, using the service's power
     * supply and port lists instead of a hardware tab. Drawing selection and overlays follow
     * ControllerViewTab, and if no drawing is built the tab is returned empty.
     */
    public CmlSVGTab getControllerViewImagePanel() {
        CmlSVGTab imageTab = new CmlSVGTab(new BorderLayout(), null, "", null, true, false, false, "");
        // Precondition: a service must exist for this serial number, since it is used without a
        // null check.
        StorageCenterService service =
                StorageCentersManager.get().getScService(getApiObject().getScSerialNumber());

        Collection<ScControllerPowerSupplyUi> powerSupplyUiCollection = service.getScControllerPowerSupplyList();
        List<ScControllerPowerSupplyUi> powerSupplyUiList = new ArrayList<ScControllerPowerSupplyUi>(powerSupplyUiCollection);
        Collection<ScControllerPortUi> controllerPortUiCollection = service.getScControllerPortList();
        List<ScControllerPortUi> controllerPortUiList = new ArrayList<ScControllerPortUi>(controllerPortUiCollection);

        // Fill in status hashmaps
        HashMap<String, StatusEnum> controllerStatus = new HashMap<>();
        HashMap<String, String> controllerTips = new HashMap<>();
        HashMap<String, String> transportTypes = new HashMap<>();
        HashMap<String, String> slotModels = new HashMap<>();
        HashMap<String, CmlPopupMenu> popupMenus = new HashMap<>();
        ScHardwareUiView.fillControllerHashMapsForDeviceDOM(
                powerSupplyUiList, controllerPortUiList, controllerStatus, controllerTips, transportTypes,
                slotModels, popupMenus, getApiObject().getIndex());

        // Uses the same Sc-to-Scv renaming and canister 2 Inv rule as
        // ControllerViewTab.updatePanels.
        ScController sctrl = getApiObject();
        String model = sctrl.getModel().toString();
        if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2000)) {
            model = StorageCenterControllerModelEnum.Scv2000.toString();
        } else if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2020)) {
            model = StorageCenterControllerModelEnum.Scv2020.toString();
        } else if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2080)) {
            model = StorageCenterControllerModelEnum.Scv2080.toString();
        }
        String modelfile = model;
        boolean inverted = false;
        if ((sctrl.getCanisterId() == 2) && ((sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc4020)) ||
                (sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2000)) ||
                (sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2020)) ||
                (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2000)) ||
                (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2020)))) {
            modelfile = modelfile + "Inv";
            inverted = true;
        }

        CmlDeviceDOM deviceDOM = CmlDeviceDOMFactory.buildDeviceDOM(modelfile, CmlDeviceDOMFactory.DeviceDOMType.CONTROLLER);
        if (deviceDOM != null) {
            ScHardwareUiView.parseControllerXML(deviceDOM, transportTypes, slotModels, model, inverted);
            if ((sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc4020)) ||
                    (sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2000)) ||
                    (sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2020)) ||
                    (sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2080)) ||
                    (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2000)) ||
                    (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2020)) ||
                    (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2080))) {
                deviceDOM.setElementOverlayImages(model, controllerStatus);
            }
            else {
                deviceDOM.setElementOverlayImages(model);
            }
            deviceDOM.setDeviceStatusOverlay(controllerStatus);
            deviceDOM.setElementTooltips(controllerTips);
            imageTab.setupSVGImageDisplay(deviceDOM);
        }
        return imageTab;
    }

    /**
     * Builds an untitled image tab from the drawings of the other controllers in the service that
     * are Up, skipping this controller by index. No status maps are applied, and each match calls
     * setupSVGImageDisplay on the same tab in list order. A service with no other Up controller
     * yields an empty tab.
     */
    public CmlSVGTab getOtherControllerBasedViewImagePanel() {
        CmlSVGTab imageTab = new CmlSVGTab(new BorderLayout(), null, "", null, true, false, false, "");
        StorageCenterService service =
                StorageCentersManager.get().getScService(getApiObject().getScSerialNumber());

        Collection<ScControllerUi> controllers = service.getScControllerList();
        if (controllers.size() > 0) {
            for (ScControllerUi controller : controllers) {
                if (controller.getApiObject().getStatus() == StatusEnum.Up
                        && controller.getApiObject().getIndex() != getApiObject().getIndex()) {
                    ScController sctrl = controller.getApiObject();
                    String model = sctrl.getModel().toString();
                    if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2000)) {
                        model = StorageCenterControllerModelEnum.Scv2000.toString();
                    } else if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2020)) {
                        model = StorageCenterControllerModelEnum.Scv2020.toString();
                    } else if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2080)) {
                        model = StorageCenterControllerModelEnum.Scv2080.toString();
                    }
                    // Here the Inv suffix is added when the other controller is not in canister 2,
                    // the opposite test to the one used for this controller's own view. For
                    // example, another Sc4020 in canister 1 loads the Sc4020 string plus Inv.
                    if ((sctrl.getCanisterId() != 2) && ((sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc4020)) ||
                            (sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2000)) ||
                            (sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2020)) ||
                            (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2000)) ||
                            (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2020)))) {
                        model = model + "Inv";
                    }
                    // The name is used directly as the drawing file, with no parse or overlay
                    // step.
                    CmlDeviceDOM deviceDOM = CmlDeviceDOMFactory.buildDeviceDOM(model, CmlDeviceDOMFactory.DeviceDOMType.CONTROLLER);
                    if (deviceDOM != null) {
                        imageTab.setupSVGImageDisplay(deviceDOM);
                    }
                }
            }
        }

        return imageTab;
    }

    /**
     * Tab that draws the topology loops as images of the controllers and enclosures that appear in
     * them, with lines between tagged port elements.
     */
    private static class TopologyViewTab extends CmlMultiSVGTab {
        private static final long serialVersionUID = 7103731503747677697L;

        private final ControllerExplorerPanel panel;
        /**
         * Created on the first refresh that finds topology loops and reused afterwards. Its size
         * is fixed at that moment at 820 wide by 200 per distinct hardware index, for example 820
         * by 600 for three indexes, and later refreshes keep that size.
         */
        private CmlSVGDocPanel svgPanel;
        private boolean allImagesSupported;
        /**
         * Distinct controller and enclosure indexes touched by topologyLines. It is null until a
         * refresh finds loops, and a later refresh that finds none keeps the previous value.
         */
        private HashSet<Long> hardwareIndexes;
        /**
         * Lines from the last refresh that found loops; updatePanels reads them to order the
         * images and draw the connections.
         */
        private ArrayList<TopologyLine> topologyLines;

        /**
         * One connection between a tagged element on one image and a tagged element on another,
         * each image identified by controller or enclosure index. chainIndex is the topology
         * loop's index narrowed to int.
         */
        private class TopologyLine {
            private final long fromImageIndex;
            private final String fromTag;
            private final long toImageIndex;
            private final String toTag;
            private final int chainIndex;

            public TopologyLine( long fromImageIndex, String fromTag, long toImageIndex, String toTag,
                    int chainIndex ) {
                super();
                this.fromImageIndex = fromImageIndex;
                this.fromTag = fromTag;
                this.toImageIndex = toImageIndex;
                this.toTag = toTag;
                this.chainIndex = chainIndex;
            }
            public long getFromImageIndex() {
                return fromImageIndex;
            }
            public String getFromTag() {
                return fromTag;
            }
            public long getToImageIndex() {
                return toImageIndex;
            }
            public String getToTag() {
                return toTag;
            }
            public int getChainIndex() {
                return chainIndex;
            }
        }

        /**
         * Turns each loop's ordered objects into lines by pairing qualifying endpoints in
         * sequence. The first endpoint becomes the start and the next the end; a line is then
         * emitted and the pair reset, so endpoints 1 and 2 form one line and 3 and 4 the next. An
         * odd endpoint left at the end of a loop is dropped, because the pair state restarts for
         * each loop.
         */
        private ArrayList<TopologyLine> calculateControllerLines( ScTopologyLoop[] topology ) {
            ArrayList<TopologyLine> returnLines = new ArrayList<>();
            // The enclosure list comes from the service cache and is read once for all loops.
            Collection<ScEnclosureUi> enclosureUiList = panel.tab.getService().getCachedScEnclosureList();

            for (int i = 0; i < topology.length; i++) {
                ScTopologyLoop loop = topology[i];
                // Failures are caught per loop. A failing loop keeps any lines it had already
                // produced, and the next loop is still processed.
                try {
                    ScTopologyObject[] loopObjects = loop.getTopologyObjectList( ConnectionManager.getService() );
                    int count = 0;
                    boolean from = false;
                    long fromImageIndex = 0;
                    String fromTag = "";
                    boolean to = false;
                    long toImageIndex = 0;
                    String toTag = "";
                    for ( ScTopologyObject topologyObject: loopObjects ) {
                        count++;
                        // Object types are matched by their type string; objects of any other type
                        // are passed over without affecting the pairing.
                        if ( topologyObject.getObjectType().equals( "ScControllerPort" )) {
                            ScControllerPort port = (ScControllerPort)topologyObject;
                            ScControllerPortConfiguration portConfig = port.getControllerPortConfiguration(ConnectionManager.getService());
                            // Each controller port needs a remote call for its configuration in
                            // order to get the slot and slot port.
                            Long slot = portConfig.getSlot();
                            Long slotPort = portConfig.getSlotPort();
                            port.getControllerPortType(ConnectionManager.getService());
                            if ( !from ) {
                                fromImageIndex = port.getControllerIndex();
                                // The tag is built from the slot and the port within the slot; for
                                // example, slot 1 and slot port 2 give CNT_SLOTPORT12.
                                fromTag = String.format("CNT_SLOTPORT%d%d", slot, slotPort );
                                from = true;
                            }
                            else {
                                toImageIndex = port.getControllerIndex();
                                toTag = String.format("CNT_SLOTPORT%d%d", slot, slotPort );
                                to = true;
                            }
                            // A controller port and an enclosure port can form one line, because
                            // both kinds share the same start and end state.
                            if ( from && to ) {
                                returnLines.add(new TopologyLine(fromImageIndex, fromTag, toImageIndex, toTag, (int)loop.getIndex()));
                                from = false;
                                to = false;
                            }
                        }
                        else if ( topologyObject.getObjectType().equals( "ScEnclosureIoPort" )) {
                            // Enclosure ports are ignored when their enclosure's model value is
                            // one of the four listed models, and such ports do not count toward
                            // pairing.
                            ScEnclosureIoPort port = (ScEnclosureIoPort)topologyObject;
                            boolean enclosureHasEmbeddedControllers = false;
                            // Searches the cached enclosures for the one whose index matches the
                            // port's enclosure index. If none matches, the port is handled as a
                            // normal enclosure port.
                            for( ScEnclosureUi enclosureUi : enclosureUiList ) {
                                if ( enclosureUi.getApiObject().getIndex() == port.getEnclosureIndex()) {
                                    ScEnclosure enclosure = enclosureUi.getApiObject();
                                    if ( (enclosure.getEnclosureModel().getValue() == EnclosureModelEnum.Sc2000.getValue()) ||
                                            (enclosure.getEnclosureModel().getValue() == EnclosureModelEnum.Sc2020.getValue()) ||
                                            (enclosure.getEnclosureModel().getValue() == EnclosureModelEnum.Sc2080.getValue()) ||
                                            (enclosure.getEnclosureModel().getValue() == EnclosureModelEnum.Sc4020.getValue()) ) {
                                        enclosureHasEmbeddedControllers = true;
                                        break;
                                    }
                                }
                            }

                            if ( !enclosureHasEmbeddedControllers ) {
                                Long iomPos = port.getIoModuleIndex();
                                long portNum = port.getIoPortPosition();
                                if (!from) {
                                    fromImageIndex = port.getEnclosureIndex();
                                    // The letter is the character with code 64 plus the port
                                    // position, so position 1 gives A and position 2 gives B. With
                                    // I/O module 1 and position 2 the tag is ENC_EXPANDER1B.
                                    fromTag = String.format("ENC_EXPANDER%d%s", iomPos, Character.toString((char) (64 + portNum)));
                                    from = true;
                                } else {
                                    toImageIndex = port.getEnclosureIndex();
                                    toTag = String.format("ENC_EXPANDER%d%s", iomPos, Character.toString((char) (64 + portNum)));
                                    to = true;
                                }
                                if (from && to) {
                                    returnLines.add(new TopologyLine(fromImageIndex, fromTag, toImageIndex, toTag, (int)loop.getIndex()));
                                    from = false;
                                    to = false;
                                }
                            }
                        }
                    }
                } catch ( RallarelApiMethodException e ) {
                    // The error is only printed; no dialog is shown for it.
                    e.printStackTrace();
                }
            }
            return returnLines;
        }

        /**
         * Collects every start and end index into one set that controller and enclosure indexes
         * share, so an equal number from each kind is stored once. For example, lines from 7 to 3
         * and from 3 to 8 give the set 7, 3 and 8.
         */
        private HashSet<Long> calculateUniqueIndexes( ArrayList<TopologyLine> topologyLines ) {
            HashSet<Long> unique = new HashSet<>();
            for ( TopologyLine line : topologyLines ) {
                unique.add(new Long(line.getFromImageIndex()));
                unique.add(new Long(line.getToImageIndex()));
            }
            return unique;
        }

        /**
         * Adds an image entry for every enclosure-type element id that the drawing parses and the
         * SVG contains, copying its x, y, width and height attributes as strings. Ids absent from
         * the SVG are skipped, and an absent attribute comes back as an empty string.
         */
        private void setupImages(String model, CmlDeviceDOM deviceDOM ) {
            SVGDocument mySVG = deviceDOM.getMySVG();
            HashMap<String, String> svgElements = CmlDeviceDOMElements.getElements(CmlDeviceDOMFactory.DeviceDOMType.ENCLOSURE);
            HashMap<String, Element> elements = deviceDOM.parseElements(svgElements.keySet());
            for (Map.Entry<String, Element> entry: elements.entrySet()) {
                Element e = mySVG.getElementById(entry.getKey());
                if (e != null) {
                    String xVal = e.getAttribute("x");
                    String yVal = e.getAttribute("y");
                    String width = e.getAttribute("width");
                    String height = e.getAttribute("height");
                    deviceDOM.addImage(entry.getKey(), xVal, yVal, width, height, null);
                }
            }

        }

        /**
         * The title here is a literal string, while the controller view tab takes its title from
         * the message catalog.
         */
        private TopologyViewTab(ControllerExplorerPanel panelIn) {
            super(new BorderLayout(), "Topology View", "", null, true, true, false, "");
            panel = panelIn;
        }

        /**
         * Reads the topology loops remotely, rebuilds the lines and indexes, creates the drawing
         * panel on first use and refreshes the port cache, then swaps components on the Swing
         * event thread. With no loops nothing is recomputed, and on failure a dialog is shown; in
         * both cases the event-thread step still runs with the state from the previous refresh.
         */
        @Override
        protected void refreshUiData() {
            StorageCenter storageCenter = panel.tab.getService().getSc().getApiObject();
            ScController sctrl = panel.getApiObj();
            try {
                ScTopologyLoop[] topologyLoop = storageCenter.getTopologyLoopList(ConnectionManager.getService());
                if ( topologyLoop.length > 0 ) {
                    topologyLines = calculateControllerLines(topologyLoop);
                    hardwareIndexes = calculateUniqueIndexes(topologyLines);
                    if ( svgPanel == null ) {
                       svgPanel = new CmlSVGDocPanel(new Dimension(820, 200*hardwareIndexes.size()));
                       setSvgPanel(svgPanel);
                    }
                    // Populate the controller port list in the cache
                    panel.tab.getManager().invalidatecontrollerPortUiCache();
                    panel.tab.getManager().populateControllerPort();
                }
            } catch ( RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e, panel.tab.getService().getScSerialNumber());
            }
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    removeAll();
                    // The panel is added back and redrawn only when it exists and at least one
                    // hardware index was found; otherwise the tab stays empty after removeAll.
                    if (svgPanel != null && hardwareIndexes != null && hardwareIndexes.size() > 0 ) {
                        add(svgPanel, BorderLayout.CENTER);
                        updatePanels();
                    }
                }
            });
       }

        /**
         * Draws the topology by building one image per controller and per enclosure whose index is
         * in hardwareIndexes, then ordering the images and drawing the lines. Images are keyed by
         * hardware name, and the lines reach those names through the index-to-name maps.
         */
        private void updatePanels() {
            if( panel.getApiUiObj().isDeleted()) {
                return;
            }

            Collection<ScControllerUi> controllerList =
                    panel.tab.getService().getCachedScControllerList();

            // Maps each controller index, narrowed to int, to its name, so that lines, which store
            // indexes, can be resolved to image names.
            HashMap<Integer, String> controllerIndexToNameMap = new HashMap<>();

            for( ScControllerUi sctrlUi : controllerList ) {
                ScController sctrl = sctrlUi.getApiObject();
                // Only controllers that appear in some topology line get an image.
                if ( hardwareIndexes.contains(new Long(sctrl.getIndex())) ) {
                    Integer index = new Integer((int)sctrl.getIndex());
                    String name = sctrl.getName();
                    controllerIndexToNameMap.put(index, name);
                    HashMap<String, StatusEnum> controllerStatus = new HashMap<>();
                    HashMap<String, String> controllerTips = new HashMap<>();
                    HashMap<String, String> transportTypes = new HashMap<>();
                    HashMap<String, String> slotModels = new HashMap<>();
                    HashMap<String, CmlPopupMenu> popupMenus = new HashMap<>();
                    HashMap<String, String> displayText = new HashMap<>();

                    // Fill in status hashmaps
                    ScHardwareUiView.fillControllerHashMapsForDeviceDOM(panel.tab, controllerStatus, controllerTips, transportTypes,
                            slotModels, popupMenus, sctrl.getIndex());

                    // The TOPO_IMAGE element shows the controller's name on its image.
                    displayText.put("TOPO_IMAGE", sctrl.getName());
                    // Uses the same naming as calculateUniqueImages, so the drawing name matches
                    // the one that imagesSupported checked when the tab was offered.
                    String model = sctrl.getModel().toString() + "Topo";
                    if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2000)) {
                        model = StorageCenterControllerModelEnum.Scv2000.toString() + "Topo";
                    } else if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2020)) {
                        model = StorageCenterControllerModelEnum.Scv2020.toString() + "Topo";
                    } else if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2080)) {
                        model = StorageCenterControllerModelEnum.Scv2080.toString() + "Topo";
                    }
                    String modelfile = model;
                    boolean inverted = false;
                    if ((sctrl.getCanisterId() == 2) && ((sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc4020)) ||
                            (sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2000)) ||
                            (sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2020)) ||
                            (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2000)) ||
                            (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2020)))) {
                        modelfile = modelfile + "Inv";
                        inverted = true;
                    }

                    CmlDeviceDOM deviceDOM = CmlDeviceDOMFactory.buildDeviceDOM(modelfile, CmlDeviceDOMFactory.DeviceDOMType.CONTROLLER);
                    if (deviceDOM != null) {
                        ScHardwareUiView.parseControllerXML(deviceDOM, transportTypes, slotModels, model, inverted);
                        if (sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc4020)
                            || sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2000)
                            || sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2020)
                            || sctrl.getModel().equals(StorageCenterControllerModelEnum.Scv2080)
                            || sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2000)
                            || sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2020)
                            || sctrl.getModel().equals(StorageCenterControllerModelEnum.Sc2080)) {
                            deviceDOM.setElementOverlayImages(model, controllerStatus);
                        }
                        else {
                            deviceDOM.setElementOverlayImages(model);
                        }
                        deviceDOM.setDeviceStatusOverlay(controllerStatus);
                        deviceDOM.setElementTooltips(controllerTips);
                        deviceDOM.setElementDisplayText(displayText);
                        // Registers the image under the controller's name, which is the key later
                        // used for ordering and for drawLine.
                        setupSVGImageDisplay(sctrl.getName(), deviceDOM);
                    }
                }
            }

            // Enclosures follow the same pattern, but their overlays are built from the I/O
            // modules in the hardware tab's shared list.
            Collection<ScEnclosureUi> enclosureList =
                    panel.tab.getService().getCachedScEnclosureList();

            HashMap<Integer, String> enclosureIndexToNameMap = new HashMap<>();

            for( ScEnclosureUi enclosureUi : enclosureList ) {
                ScEnclosure enclosure = enclosureUi.getApiObject();
                // The UI object's own index is used to match I/O modules, while the API object's
                // index decides membership in hardwareIndexes. A null UI index means no module
                // matches.
                Long uiObjIdx = enclosureUi.getApiObjectIndex();
                if ( hardwareIndexes.contains(new Long(enclosure.getIndex())) ) {
                    Integer index = new Integer((int)enclosure.getIndex());
                    String name = enclosure.getName();
                    enclosureIndexToNameMap.put(index, name);
                    HashMap<String, StatusEnum> iomStatusList = new HashMap<>();
                    HashMap<String, String> iomTooltipList = new HashMap<>();
                    HashMap<String, String> ioOverlays = new HashMap<>();
                    HashMap<String, String> displayText = new HashMap<>();
                    // The shared list mixes object kinds; only ScEnclosureIoModuleUi entries that
                    // belong to this enclosure are used.
                    List<CmlApiScUiObject<? extends RallarelEmApiObject>> sharedList = this.panel.getTab().getEnclosuresIoModulesList();
                    for( CmlApiScUiObject<? extends RallarelEmApiObject> listObj : sharedList ) {
                        if ( listObj instanceof ScEnclosureIoModuleUi ) {
                            ScEnclosureIoModuleUi uiObj = (ScEnclosureIoModuleUi)listObj;
                            if ( uiObjIdx != null && uiObj.getApiObject().getEnclosureIndex() == uiObjIdx.longValue() ) {
                                Long iomPos = uiObj.getApiObject().getPosition();
                                StatusEnum iomStatus = uiObj.getApiObject().getStatus();
                                // Each module is tagged by position, for example ENC_IOMODULE2 for
                                // position 2, and gets a status and a localized tooltip.
                                String iomTag = String.format("ENC_IOMODULE%d", iomPos);
                                iomStatusList.put(iomTag, iomStatus);
                                String tip = ClientCatalog.getMessage("STORE_EnclosureIOModuleToolTip",
                                        uiObj.getApiObject().getName(),
                                        iomPos,
                                        iomStatus);
                                tip = String.format("%s", tip);
                                iomTooltipList.put(iomTag, tip);


                                uiObj.getMenu();
                                ScEnclosureIoPort[] ioPortList = uiObj.getIOPortList();
                                if(ioPortList != null){
                                    for(ScEnclosureIoPort port : ioPortList){

                                        String iopName = port.getName();
                                        // The port letter comes from the port index modulo 1000,
                                        // plus 64. Index 2003 gives 3 and the letter C, and with
                                        // module position 1 the tag is ENC_EXPANDER1C, the same
                                        // form calculateControllerLines builds for line endpoints.
                                        long portNum = port.getIndex() % 1000;
                                        String iopStatus = port.getPhyLaneStatus();
                                        String iopTag = String.format("ENC_EXPANDER%d%s", iomPos, Character.toString((char) (64 + portNum)));
                                        iomStatusList.put(iopTag, port.getStatus());

                                        String iopTip = ClientCatalog.getMessage("STORE_EnclosureIOPortToolTip",
                                                iopName, iopStatus);
                                        iopTip = String.format("%s", iopTip);
                                        iomTooltipList.put(iopTag, iopTip);

                                        // Only Sc4020 enclosures get port overlays: rightsas for
                                        // the module at position 1 and rightsasinv for any other
                                        // position.
                                        if (enclosure.getEnclosureModel() == EnclosureModelEnum.Sc4020) {
                                            ioOverlays.put(iopTag, (iomPos == 1 ? "rightsas" : "rightsasinv"));
                                        }

                                    }
                                }
                            }

                        }
                    }

                    displayText.put("TOPO_IMAGE", enclosure.getName());
                    String imgName = enclosure.getModel() + "Topo";
                    // Enclosure images are loaded with the I/O module drawing type, from the model
                    // string plus Topo.
                    CmlDeviceDOM deviceDOM = CmlDeviceDOMFactory.buildDeviceDOM(imgName, CmlDeviceDOMFactory.DeviceDOMType.IOMODULE);
                    if (deviceDOM != null) {
                        // Image placements are added before the overlays, status and tooltips are
                        // applied.
                        setupImages(enclosure.getModel(), deviceDOM);
                        deviceDOM.setElementOverlayImages(ioOverlays, enclosure.getModel());
                        deviceDOM.setDeviceStatusOverlay(iomStatusList);
                        deviceDOM.setElementTooltips(iomTooltipList);
                        deviceDOM.setElementDisplayText(displayText);
                        setupSVGImageDisplay(enclosure.getName(), deviceDOM);
                    }
                }

            }

            // Collects image names in order of first appearance across the lines; each endpoint is
            // looked up as a controller first and then as an enclosure.
            ArrayList<String> controllerImageList = new ArrayList<>();
            ArrayList<String> enclosureImageList = new ArrayList<>();
            for ( TopologyLine tpl : topologyLines ) {
                String fromHardware = controllerIndexToNameMap.get(new Integer((int)tpl.getFromImageIndex()));
                if ( fromHardware != null && (!controllerImageList.contains(fromHardware))) {
                    controllerImageList.add(fromHardware);
                }
                else {
                    fromHardware = enclosureIndexToNameMap.get(new Integer((int)tpl.getFromImageIndex()));
                    if ( fromHardware != null && ( !enclosureImageList.contains(fromHardware))) {
                        enclosureImageList.add(fromHardware);
                    }
                }
                String toHardware = controllerIndexToNameMap.get(new Integer((int)tpl.getToImageIndex()));
                if ( toHardware != null && (!controllerImageList.contains(toHardware))) {
                    controllerImageList.add(toHardware);
                }
                else {
                    toHardware = enclosureIndexToNameMap.get(new Integer((int)tpl.getToImageIndex()));
                    if ( toHardware != null && ( !enclosureImageList.contains(toHardware))) {
                        enclosureImageList.add(toHardware);
                    }
                }
            }

            // Reorder controller list
            if(!controllerImageList.get(0).equals(panel.getApiObj().getName())) {
                // If the first listed controller is not the one this panel shows, the list is
                // reversed. For example, with controllers B and A listed and A selected, the
                // result is A then B.
                ArrayList<String> reverseImageList = new ArrayList<>();
                int size = controllerImageList.size();
                for (int i = size - 1; i >= 0; i--) {
                    reverseImageList.add(controllerImageList.get(i));
                }
                controllerImageList = reverseImageList;
            }

            // Final layout: the first controller, then every enclosure, then any remaining
            // controllers. For example, controllers A and B with enclosures E1 and E2 give A, E1,
            // E2, B.
            ArrayList<String> orderedImageList = new ArrayList<>();
            orderedImageList.add(controllerImageList.get(0));
            orderedImageList.addAll(enclosureImageList);
            if ( controllerImageList.size() > 1 ) {
                for (int i=1; i<controllerImageList.size(); i++) {
                    orderedImageList.add(controllerImageList.get(i));
                }
            }

            // The order is set and the panel rendered before any line is drawn.
            setOrderedImageList(orderedImageList);
            renderImagePanel();

            // Resolves each line's two endpoints to image names, checking the controller map
            // first, and draws the line with its loop index as the chain.
            for ( TopologyLine tpl : topologyLines ) {
                String fromHardware = controllerIndexToNameMap.get(new Integer((int)tpl.getFromImageIndex()));
                if ( fromHardware == null ) {
                    fromHardware = enclosureIndexToNameMap.get(new Integer((int)tpl.getFromImageIndex()));
                }

                String toHardware = controllerIndexToNameMap.get(new Integer((int)tpl.getToImageIndex()));
                if ( toHardware == null ) {
                    toHardware = enclosureIndexToNameMap.get(new Integer((int)tpl.getToImageIndex()));
                }
                drawLine(fromHardware, tpl.getFromTag(), toHardware, tpl.getToTag(), tpl.chainIndex);
            }

        }
    }

}
