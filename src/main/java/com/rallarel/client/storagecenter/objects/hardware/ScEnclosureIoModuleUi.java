/*
 * Wraps a storage center enclosure IO module for the client UI: it supplies the table column sets,
 * files the module's enclosure and IO ports as secondary objects that those columns read, offers a
 * swap-clear menu action and builds an explorer panel. The panel's refreshObjData loads the
 * module's IO port array and getTabbedPanels hands that array to a summary tab and, when the
 * enclosure model has an SVG drawing, a graphical view tab. Each tab queues its rebuild on the
 * Swing event thread. The view tab also reads the enclosure and the position-to-module map that
 * must be set on the wrapper beforehand with setEnclosure and setIOHash.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.enums.EnclosureModelEnum;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.StorageCenterControllerModelEnum;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.api.objects.storagecenter.ScEnclosureIoModule;
import com.rallarel.api.objects.storagecenter.ScEnclosureIoPort;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.hardware.ScEnclosureDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.graphics.CmlDeviceDOM;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlPopupMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlPanelRefreshListener;
import com.rallarel.ui.panels.CmlSVGTab;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Table rows and explorer panels read their data from the wrapped ScEnclosureIoModule, plus
 * secondary objects keyed by the SECONDARY_ATTR names below.
 */
public class ScEnclosureIoModuleUi extends CmlApiScUiObject<ScEnclosureIoModule> {
    private static ArrayList<CmlApiUiColumn> basicScColumns;
    private static ArrayList<CmlApiUiColumn> ioModuleWithNameColumns;
    private static ArrayList<CmlApiUiColumn> ioModuleColumns;
    protected static final String SECONDARY_ATTR_ENCLOSURE = "Enclosure";
    protected static final String SECONDARY_ATTR_IOPORT1 = "IOPort1";
    protected static final String SECONDARY_ATTR_IOPORT2 = "IOPort2";
    protected static final String SECONDARY_ATTR_IOPORT3 = "IOPort3";
    /**
     * Raw port array as last passed to setIOPortList; ports with a position other than 1 to 3 are
     * kept here but get no secondary key.
     */
    private ScEnclosureIoPort[] ioPortList;
    /**
     * Maps an IO module position to its UI wrapper; the view tab walks it to give every module
     * drawn in the enclosure its own popup menu.
     */
    private HashMap<Long, ScEnclosureIoModuleUi> ioHash;

    /**
     * Built once and then shared: every caller gets the same list instance, and the synchronized
     * lock stops two concurrent first calls from each building one.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
        if (basicScColumns == null) {
            basicScColumns = new ArrayList();
            basicScColumns.add(new CmlApiUiColumn(ScEnclosureIoModule.gName, 350, true));
        }

        return basicScColumns;
    }

    /**
     * Unlike getBasicScColumns, this builds a fresh list on every call and overwrites the static
     * field, so each caller owns the list it gets back. The enclosure column and the three lane
     * status columns resolve through the secondary keys filled by setEnclosure and setIOPortList.
     */
    public static ArrayList<CmlApiUiColumn> getIoModuleWithNameColumns() {
        ioModuleWithNameColumns = new ArrayList<>();
        ioModuleWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_ENCLOSURE, ScEnclosure.gName, 100, "Enclosure", true));
        ioModuleWithNameColumns.add(new CmlApiUiColumn(ScEnclosureIoModule.gName, 75));
        ioModuleWithNameColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
        ioModuleWithNameColumns.add(new CmlApiUiColumn(ScEnclosureIoModule.gSwapDetected, 100));
        ioModuleWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_IOPORT1, ScEnclosureIoPort.gPhyLaneStatus, 100, ClientCatalog.getMessage("SC_PortPhysicalLaneStatus", "1")));
        ioModuleWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_IOPORT2, ScEnclosureIoPort.gPhyLaneStatus, 100, ClientCatalog.getMessage("SC_PortPhysicalLaneStatus", "2")));
        ioModuleWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_IOPORT3, ScEnclosureIoPort.gPhyLaneStatus, 100, ClientCatalog.getMessage("SC_PortPhysicalLaneStatus", "3")));
        ioModuleWithNameColumns.add(new CmlApiUiColumn(ScEnclosureIoModule.gPosition, 75));
        return ioModuleWithNameColumns;
    }

    /**
     * Same columns as getIoModuleWithNameColumns minus the enclosure column, with the name column
     * passed the extra true flag that the basic set also uses; also rebuilt on every call.
     */
    public static ArrayList<CmlApiUiColumn> getIoModuleColumns() {
        ioModuleColumns = new ArrayList<>();
        ioModuleColumns.add(new CmlApiUiColumn(ScEnclosureIoModule.gName, 75, true));
        ioModuleColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
        ioModuleColumns.add(new CmlApiUiColumn(ScEnclosureIoModule.gSwapDetected, 100));
        ioModuleColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_IOPORT1, ScEnclosureIoPort.gPhyLaneStatus, 100, ClientCatalog.getMessage("SC_PortPhysicalLaneStatus", "1")));
        ioModuleColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_IOPORT2, ScEnclosureIoPort.gPhyLaneStatus, 100, ClientCatalog.getMessage("SC_PortPhysicalLaneStatus", "2")));
        ioModuleColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_IOPORT3, ScEnclosureIoPort.gPhyLaneStatus, 100, ClientCatalog.getMessage("SC_PortPhysicalLaneStatus", "3")));
        ioModuleColumns.add(new CmlApiUiColumn(ScEnclosureIoModule.gPosition, 75));
        return ioModuleColumns;
    }

    public ScEnclosure getEnclosure() {
        return (ScEnclosure) getSecondaryObject(SECONDARY_ATTR_ENCLOSURE);
    }

    /**
     * A null enclosure is ignored, so any enclosure already stored stays in place.
     */
    public void setEnclosure(ScEnclosure enclosure) {
        if (enclosure != null) {
            addSecondaryObject(SECONDARY_ATTR_ENCLOSURE, enclosure);
        }
    }

    public ScEnclosureIoPort[] getIOPortList() {
        return this.ioPortList;
    }

    /**
     * A null array is ignored and the previous ports stay. Each port is filed under the secondary
     * key for its position, so a port at position 2 feeds the IOPort2 lane status column.
     */
    public void setIOPortList(ScEnclosureIoPort[] ioPortListIn) {
        if (ioPortListIn != null) {
            this.ioPortList = ioPortListIn;
            for (int i = 0; i < ioPortList.length; i++) {
                ScEnclosureIoPort ioPort = ioPortList[i];
                if (ioPort.getIoPortPosition() == 1) {
                    addSecondaryObject(SECONDARY_ATTR_IOPORT1, ioPort);
                }
                if (ioPort.getIoPortPosition() == 2) {
                    addSecondaryObject(SECONDARY_ATTR_IOPORT2, ioPort);
                }
                if (ioPort.getIoPortPosition() == 3) {
                    addSecondaryObject(SECONDARY_ATTR_IOPORT3, ioPort);
                }
            }
        }
    }

    @Override
    public String getImageString() {
        return "iomodule";
    }

    @Override
    public CmlMenu<ScEnclosureIoModule, ScEnclosureIoModuleUi> getMenu() {
        CmlMenu<ScEnclosureIoModule, ScEnclosureIoModuleUi> menu = new CmlMenu<>(false);

        // The swap-clear request runs only when exactly one module is selected; with several
        // selected the item does nothing. It passes the storage center API object from the
        // module's own service along with the module.
        menu.addMenuItem(ClientCatalog.getMessage("DIA_RequestSwapClear"),
                CmlImageManager.getInstance().getMiscImage("Undo"), false, new CmlMenuItemListener<ScEnclosureIoModule,
                        ScEnclosureIoModuleUi>() {
                    @Override
                    public void menuItemSelected(List<ScEnclosureIoModuleUi> objectList) {
                        if (objectList.size() == 1) {
                            ScEnclosureDialog.requestSwapClear(objectList.get(0).getScService().getSc().getApiObject(),
                                    objectList.get(0).getApiObject());
                        }
                    }
                }, Client.getIsVolumeManagerMenuValidator());

        return menu;
    }

    @Override
    public Long getApiObjectIndex() {
        return getApiObject().getIndex();
    }

    public HashMap<Long, ScEnclosureIoModuleUi> getIOHash() {
        return this.ioHash;
    }

    /**
     * A null map is ignored, keeping the previous one.
     */
    public void setIOHash(HashMap<Long, ScEnclosureIoModuleUi> ioHashIn) {
        if (ioHashIn != null) {
            this.ioHash = ioHashIn;
        }
    }

    /**
     * The panel captures the enclosure as it stands now and is refreshed with the listener before
     * it is returned.
     */
    public CmlPanel getPanel(CmlPanelRefreshListener listener) {
        IoModuleExplorerPanel panel = new IoModuleExplorerPanel(this, this.getEnclosure());
        panel.refreshUi(listener);
        return panel;
    }

    /**
     * Holds the port array shared by both tabs; it is refilled by refreshObjData and handed to new
     * tabs by getTabbedPanels.
     */
    private static class IoModuleExplorerPanel extends CmlApiObjectPanel<ScEnclosureIoModule, ScEnclosureIoModuleUi> {
        private static final long serialVersionUID = 145222610037194913L;
        /**
         * Created during construction from the wrapped object; updateAttributePanel empties it on
         * every refresh, while the summary tab builds its own attribute panel.
         */
        private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(this.getApiObj(), 1, false);
        private final ScEnclosure enclosure;
        /**
         * Stays null until the first successful load and keeps its old value when a later load
         * fails.
         */
        private ScEnclosureIoPort[] ioPortList;

        public IoModuleExplorerPanel(ScEnclosureIoModuleUi obj, ScEnclosure enclosureIn) {
            super(obj);
            this.enclosure = enclosureIn;
        }

        protected CmlApiAttributePanel getAttributePanel() {
            return this.attrPanel;
        }

        @Override
        protected void refreshObjData() {
            try {
                //Only load IO port data if the object is not deleted
                if (!this.getApiUiObj().isDeleted()) {
                    this.ioPortList = this.getApiObj().getIoPortList(ConnectionManager.getService());
                }
            } catch (RallarelApiMethodException e) {
                // ObjectNotAvailable is dropped silently; any other API error is shown in a dialog
                // tied to the module's storage center serial number.
                if (!e.getErrorState().equals(ErrorStateEnum.ObjectNotAvailable)) {
                    CmlUiUtil.showExceptionDialog(e, this.getApiObj().getScSerialNumber());
                }
            }

            // Update UI
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateAttributePanel();
                }
            });
        }

        private void updateAttributePanel() {
            //remove all components
            this.attrPanel.removeAll();

            // Revalidate and repaint are needed after removeAll so Swing lays out and redraws the
            // emptied panel.
            this.attrPanel.revalidate();
            this.attrPanel.repaint();
        }

        /**
         * A deleted module gets an empty tab list. The tabs receive the port array as it is at
         * this call, so port data has to be loaded by refreshObjData first. The list is also
         * stored on the UI object.
         */
        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<>();

            if (!this.getApiUiObj().isDeleted()) {
                if (CmlDeviceDOMFactory.hasSVGDocument(this.enclosure.getModel(), CmlDeviceDOMFactory.DeviceDOMType.ENCLOSURE)) {
                    tabList.add(new IoModuleViewTab(this, ioPortList, this.enclosure));
                }
                tabList.add(new IoModuleSummaryTab(this, ioPortList, this.enclosure));
            }
            this.getApiUiObj().setUiObjTabs(tabList);
            return tabList;
        }
    }

    /**
     * Text summary of the module: general attributes and, for some enclosure types, one physical
     * lane status line per port.
     */
    private static class IoModuleSummaryTab extends CmlTab {
        private static final long serialVersionUID = 704505324277206664L;
        private final IoModuleExplorerPanel panel;
        private final ScEnclosureIoPort[] ioPortList;
        private final ScEnclosure enclosure;

        private IoModuleSummaryTab(IoModuleExplorerPanel panelIn, ScEnclosureIoPort[] ioPortListIn, ScEnclosure enclosureIn) {
            super(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), "", null, false, true, false, "");
            this.panel = panelIn;
            this.ioPortList = ioPortListIn;
            this.enclosure = enclosureIn;
        }

        @Override
        protected void refreshUiData() {
            // Clearing before rebuilding keeps repeated refreshes from stacking duplicate
            // attribute panels in the tab.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    //remove all previous components
                    IoModuleSummaryTab.this.removeAll();
                    //refresh only if ioModule is not deleted
                    updatePanels();
                }
            });
        }

        private void updatePanels() {
            //Do nothing if the object is deleted
            if (this.panel.getApiUiObj().isDeleted()) {
                return;
            }

            // A new two-column attribute panel is made on every rebuild rather than reusing the
            // explorer panel's one.
            CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(this.panel.getApiObj(), 2, true);
            this.add(attrPanel, BorderLayout.CENTER);


            attrPanel.addSection(1,
                    ClientCatalog.getMessage("SC_GENERAL"));
            attrPanel.addAttributes(1, new RallarelApiAttribute[]
                    {ScEnclosureIoModule.gName, ScEnclosureIoModule.gPosition,
                            RallarelApiEmScStatusObject.gStatus, ScEnclosureIoModule.gSwapDetected});

            // Lane status lines appear only when the enclosure type is 5 or 6. The loop needs a
            // loaded port array; each entry is labelled "Port <name>: " followed by that port's
            // lane status string.
            if (this.enclosure.getType().equals(5) || this.enclosure.getType().equals(6)) {
                attrPanel.addSection(ClientCatalog.getMessage("SC_PhysicalLaneStatus"));
                for (int i = 0; i < this.ioPortList.length; i++) {
                    StringBuilder nameBuff = new StringBuilder();
                    attrPanel.addValue(1, nameBuff.append("Port ").append(ioPortList[i].getName())
                            .append(": ").toString(), ioPortList[i].getPhyLaneStatus());
                }
            }
        }
    }

    /**
     * Graphical tab that colours the module and its ports on the enclosure model's SVG drawing,
     * adds tooltips and popup menus, and hides elements absent from single-controller systems.
     */
    private static class IoModuleViewTab extends CmlSVGTab {
        private static final long serialVersionUID = 7103731503747677697L;
        private final IoModuleExplorerPanel panel;
        private final ScEnclosureIoPort[] ioPortList;
        private final ScEnclosure enclosure;

        //Constructor
        private IoModuleViewTab(IoModuleExplorerPanel panelIn, ScEnclosureIoPort[] ioPortListIn, ScEnclosure enclosureIn) {
            super(new BorderLayout(), ClientCatalog.getMessage("STORE_IOModuleView"), "", null, true, true, false, "");
            this.panel = panelIn;
            this.ioPortList = ioPortListIn;
            this.enclosure = enclosureIn;
        }

        protected void refreshUiData() {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    //remove all previous components
                    IoModuleViewTab.this.removeAll();
                    //refresh only if ioModule is not deleted
                    updatePanels();
                }
            });
        }

        private void updatePanels() {
            //Return if this object is deleted
            if (this.panel.getApiUiObj().isDeleted()) {
                return;
            }

            // The service is looked up by the module's storage center serial number to count the
            // controllers present.
            StorageCenterService service = StorageCentersManager.get().getScService(this.panel.getApiObj().getScSerialNumber());
            Collection<ScControllerUi> controllers = service.getScControllerList();
            //With a single controller, hide the elements of the missing second controller or IO module
            HashMap<String, Boolean> viewableStatus = new HashMap<String, Boolean>();
            // Elements are hidden only when exactly one controller exists. For the listed 2000 and
            // 2020 models, the second controller and its slot ports are marked false; for the 2080
            // models, the second IO module is. The map goes to setDeviceRemovedOverlay below.
            if (controllers.size() == 1) {
                for (ScControllerUi uiObj : controllers) {
                    if (uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Scv2000 ||
                            (uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Scv2020) ||
                            (uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Sc2000) ||
                            uiObj.getApiObject().getModel() == (StorageCenterControllerModelEnum.Sc2020)
                            ) {
                        viewableStatus.put("CNT2", new Boolean(false));
                        viewableStatus.put("CNT2_SLOTPORT11", new Boolean(false));
                        viewableStatus.put("CNT2_SLOTPORT12", new Boolean(false));
                        viewableStatus.put("CNT2_SLOTPORT13", new Boolean(false));
                        viewableStatus.put("CNT2_SLOTPORT14", new Boolean(false));
                        viewableStatus.put("CNT2_SLOTPORT21", new Boolean(false));
                        viewableStatus.put("CNT2_SLOTPORT22", new Boolean(false));
                        viewableStatus.put("CNT2_SLOTPORT31", new Boolean(false));
                        viewableStatus.put("CNT2_SLOTPORT32", new Boolean(false));
                        break;
                    }

                    if (uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Scv2080 ||
                            uiObj.getApiObject().getModel() == (StorageCenterControllerModelEnum.Sc2080)) {
                        viewableStatus.put("ENC_IOMODULE2", new Boolean(false));
                        break;
                    }
                }
            }

            HashMap<String, StatusEnum> iomStatusList = new HashMap<String, StatusEnum>();
            HashMap<String, String> iomTooltipList = new HashMap<String, String>();
            HashMap<String, String> ioOverlays = new HashMap<String, String>();
            String iomName = this.panel.getApiObj().getName();
            Long gpos = this.panel.getApiObj().getPosition();
            StatusEnum stat = this.panel.getApiObj().getStatus();
            // The SVG tag comes from the module position, so position 2 gives "ENC_IOMODULE2";
            // status, tooltip and focus are all keyed by it.
            String iomTag = String.format("ENC_IOMODULE%d", gpos);
            iomStatusList.put(iomTag, stat);

            //Set a popup menu for each IO module tag
            HashMap<Long, ScEnclosureIoModuleUi> ioms = this.panel.getApiUiObj().getIOHash();
            // Every module in the map gets a popup on its tag, not only the module this tab shows;
            // setIOHash must have been called with a non-null map.
            for (Long key : ioms.keySet()) {
                String ioTag = String.format("ENC_IOMODULE%d", key);
                ScEnclosureIoModuleUi iomUi = ioms.get(key);
                CmlMenu<ScEnclosureIoModule, ScEnclosureIoModuleUi> menu = iomUi.getMenu();
                CmlPopupMenu popup = menu.createPopupMenu(iomUi);
                this.addPopupMenuToTag(ioTag, popup);
            }

            // The tooltip carries the module name, position and status display text.
            String iomTip = ClientCatalog.getMessage("STORE_EnclosureIOModuleToolTip", iomName, gpos, stat.getUiString());
            iomTip = String.format("%s", iomTip);
            iomTooltipList.put(iomTag, iomTip);

            for (ScEnclosureIoPort port : ioPortList) {
                String iopName = port.getName();
                // The port number is the index modulo 1000, so an index of 12003 gives port 3.
                long portNum = port.getIndex() % 1000;
                String iopStatus = port.getPhyLaneStatus();
                String iopTip = ClientCatalog.getMessage("STORE_EnclosureIOPortToolTip", iopName, iopStatus);
                iopTip = String.format("%s", iopTip);

                // Ports are lettered from A: 65 - 1 + portNum for port 3 is 67, the character C,
                // so port 3 on module 2 becomes tag "ENC_EXPANDER2C".
                String iopTag = String.format("ENC_EXPANDER%d%s", gpos, Character.toString((char) ((long) 65 - 1 + portNum)));
                iomStatusList.put(iopTag, port.getStatus());
                iomTooltipList.put(iopTag, iopTip);

                // On the 2000, 2020 and 4020 enclosures, module 1 gets the "rightsas" overlay and
                // any other position gets "rightsasinv"; the 2080 always gets "rightsas"; other
                // models get no overlay entry.
                if ((this.panel.getApiUiObj().getEnclosure().getEnclosureModel() == EnclosureModelEnum.Sc2000)
                        || (this.panel.getApiUiObj().getEnclosure().getEnclosureModel() == EnclosureModelEnum.Sc2020)
                        || (this.panel.getApiUiObj().getEnclosure().getEnclosureModel() == EnclosureModelEnum.Sc4020)) {
                    //IO module 1 gets the normal overlay, the others the inverted one
                    ioOverlays.put(iopTag, gpos.longValue() == 1 ? "rightsas" : "rightsasinv");
                } else if (this.panel.getApiUiObj().getEnclosure().getEnclosureModel() == EnclosureModelEnum.Sc2080) {
                    ioOverlays.put(iopTag, "rightsas");
                }

            }

            // The drawing is built for the IO module view of the enclosure's model; a null result
            // leaves the tab empty since it was cleared before this method ran.
            CmlDeviceDOM deviceDOM = CmlDeviceDOMFactory.buildDeviceDOM(this.enclosure.getModel(), CmlDeviceDOMFactory.DeviceDOMType.IOMODULE);

            // Overlays, status colours and tooltips are applied first, then focus on this module's
            // tag and the hidden-element map, and only then is the finished DOM handed to the SVG
            // display.
            if (deviceDOM != null) {
                deviceDOM.setElementOverlayImages(ioOverlays, enclosure.getModel());
                deviceDOM.setDeviceStatusOverlay(iomStatusList);
                deviceDOM.setElementTooltips(iomTooltipList);
                deviceDOM.setElementFocus(stat, iomTag);
                deviceDOM.setDeviceRemovedOverlay(viewableStatus);

                this.setupSVGImageDisplay(deviceDOM);
            }
        }
    }

}
