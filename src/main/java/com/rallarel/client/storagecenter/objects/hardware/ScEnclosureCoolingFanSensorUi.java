/*
 * Swing UI wrapper around an enclosure cooling fan sensor that supplies table column sets, a
 * context menu, an explorer panel with an enclosure image tab and a summary tab, a status
 * attribute panel and a standalone image tab. The enclosure is kept as a secondary object under
 * SECONDARY_ATTR_ENCLOSURE by setEnclosure, and getPanel, getTabbedPanels and
 * getCoolingFanSensorViewImagePanel all dereference it, so a non-null enclosure must be set before
 * they run. Tab refreshes defer their rebuild to the Swing event thread with invokeLater. Both
 * image builders turn the sensor position into one SVG tag and give that tag the sensor's status,
 * tooltip and popup menu; for single-controller systems of some models they also mark fixed tags
 * as removed.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.enums.EnclosureModelEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.StorageCenterControllerModelEnum;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.api.objects.storagecenter.ScEnclosureCoolingFanSensor;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.hardware.ScEnclosureDialog;
import com.rallarel.client.storagecenter.dialogs.hardware.replace.coolingfansensor.ScCoolingFanReplaceFailedDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.graphics.CmlDeviceDOM;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlPopupMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlPanelRefreshListener;
import com.rallarel.ui.panels.CmlSVGTab;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

public class ScEnclosureCoolingFanSensorUi extends CmlApiScUiObject<ScEnclosureCoolingFanSensor> {
    /**
     * Built lazily by getBasicScColumns and holds a single name column 350 wide; it is not touched
     * by the static block.
     */
    private static ArrayList<CmlApiUiColumn> basicScColumns;
    /**
     * Filled once by the static block at the end of the class; the getter hands out this same
     * mutable list, so a caller that edits it changes it for every later caller.
     */
    private static final ArrayList<CmlApiUiColumn> coolingFanSensorWithNameColumns = new ArrayList<>();
    /**
     * Same sharing rule as the list above; it differs only by lacking the leading enclosure-name
     * column.
     */
    private static final ArrayList<CmlApiUiColumn> coolingFanSensorColumns = new ArrayList<>();
    /**
     * Key for storing and reading the enclosure as a secondary object, also passed as the first
     * argument of the enclosure-name column in coolingFanSensorWithNameColumns.
     */
    protected static final String SECONDARY_ATTR_ENCLOSURE = "Enclosure";

    /**
     * Synchronized on the class so that concurrent first calls cannot each build their own list
     * and overwrite one another.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
        if (basicScColumns == null) {
            basicScColumns = new ArrayList<>();
            basicScColumns.add(new CmlApiUiColumn(ScEnclosureCoolingFanSensor.gName, 350, true));
        }
        return basicScColumns;
    }

    public static ArrayList<CmlApiUiColumn> getCoolingFanSensorWithNameColumns() { return coolingFanSensorWithNameColumns; }

    public static ArrayList<CmlApiUiColumn> getCoolingFanSensorColumns() { return coolingFanSensorColumns; }

    /**
     * The cast assumes whatever is stored under the key is an ScEnclosure, which setEnclosure
     * guarantees for this class.
     */
    public ScEnclosure getEnclosure() { return (ScEnclosure) this.getSecondaryObject(SECONDARY_ATTR_ENCLOSURE); }

    /**
     * A null argument is ignored, so it never clears an enclosure that was set earlier.
     */
    public void setEnclosure(ScEnclosure enclosure) {
        if (enclosure != null) {
            this.addSecondaryObject(SECONDARY_ATTR_ENCLOSURE, enclosure);
        }
    }

    public Long getApiObjectIndex(){
        return getApiObject().getIndex();
    }

    public String getImageString(){
        return "fan";
    }

    /**
     * Builds a new menu on each call; both image builders call it to create the popup attached to
     * the sensor's SVG tag.
     */
    public CmlMenu<ScEnclosureCoolingFanSensor, ScEnclosureCoolingFanSensorUi> getMenu() {
        CmlMenu<ScEnclosureCoolingFanSensor, ScEnclosureCoolingFanSensorUi> menu = new CmlMenu<>(false);

        // Validators
        CmlEnumMenuValidator<StatusEnum, ScEnclosureCoolingFanSensor, ScEnclosureCoolingFanSensorUi> downValidator = new CmlEnumMenuValidator<>(RallarelApiEmScStatusObject.gStatus, true, StatusEnum.Down);

        // Returns false as soon as any selected sensor's storage center reports no support for
        // guided cooling fan sensor wizards; objects of other types are skipped, and an empty
        // selection returns true.
        CmlBasicMenuValidator coolingFanSensorGuidedWizardValidator = new CmlBasicMenuValidator() {
            @Override
            public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {
                for (CmlApiUiObject<?> obj : apiObjList) {
                    if(obj instanceof ScEnclosureCoolingFanSensorUi) {
                        ScEnclosureCoolingFanSensorUi coolingFanSensor = (ScEnclosureCoolingFanSensorUi)obj;

                        if(!coolingFanSensor.getScService().getCapabilities().isCoolingFanSensorsGuidedWizardsSupported()) {
                            return false;
                        }
                    }
                }

                return true;
            }
        };

        // Swap clear runs only when exactly one sensor is selected; with more than one, selecting
        // the item does nothing.
        menu.addMenuItem(ClientCatalog.getMessage("DIA_RequestSwapClear"),CmlImageManager.getInstance().getMiscImage("Undo"),false, new CmlMenuItemListener<ScEnclosureCoolingFanSensor, ScEnclosureCoolingFanSensorUi>(){
            public void menuItemSelected(List<ScEnclosureCoolingFanSensorUi> objectList) {
                if (objectList.size() == 1) {
                    ScEnclosureDialog.requestSwapClear(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0).getApiObject());
                }
            }
        }, Client.getIsVolumeManagerMenuValidator());

        // Replace uses only the first selected sensor even when several are selected, and an empty
        // list does nothing; the item is gated by the volume manager validator, the guided wizard
        // validator and downValidator.
        menu.addMenuItem(ClientCatalog.getMessage("PAN_GeneralReplace", ClientCatalog.getMessage("PAN_CoolingFanSensor")),CmlImageManager.getInstance().getSmallImage("fan", "wrench"),false, new CmlMenuItemListener<ScEnclosureCoolingFanSensor, ScEnclosureCoolingFanSensorUi>(){
            public void menuItemSelected(List<ScEnclosureCoolingFanSensorUi> objectList) {
            // Passes the sensor UI object and its storage center's API object to the replace
            // dialog.
            if (objectList.size() > 0) {
                ScCoolingFanReplaceFailedDialog.replaceFan(objectList.get(0),objectList.get(0).getScService().getSc().getApiObject());
            }
        }
        }, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), coolingFanSensorGuidedWizardValidator }, downValidator);

        return menu;
    }

    /**
     * The enclosure is read once here and held by the panel, so a later setEnclosure does not
     * reach an existing panel's view tab.
     */
    public CmlPanel getPanel(CmlPanelRefreshListener listener) {
        CoolingFanSensorExplorerPanel panel = new CoolingFanSensorExplorerPanel(this, getEnclosure());
        panel.refreshUi(listener);
        return panel;
    }

    /**
     * Explorer panel for one sensor; it shows the sensor through the tabs from getTabbedPanels.
     */
    private static class CoolingFanSensorExplorerPanel extends CmlApiObjectPanel<ScEnclosureCoolingFanSensor, ScEnclosureCoolingFanSensorUi> {
        private static final long serialVersionUID = -518675512769225638L;
        /**
         * A field initializer runs after super(obj) returns, so getApiObj() is called once the
         * superclass constructor has run.
         */
        private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 1, false);
        /**
         * Passed to the view tab, which reads the drawing model and enclosure model from it.
         */
        private final ScEnclosure enclosure;

        public CoolingFanSensorExplorerPanel(ScEnclosureCoolingFanSensorUi obj, ScEnclosure enclosureIn) {
            super(obj);
            enclosure = enclosureIn;
        }

        protected CmlApiAttributePanel getAttributePanel() { return attrPanel; }

        /**
         * Deferred to the event thread because updateAttributePanel changes Swing components.
         */
        protected void refreshObjData() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    CoolingFanSensorExplorerPanel.this.updateAttributePanel();
                }
            });
        }

        /**
         * Removes every child and then revalidates and repaints so the emptied panel is laid out
         * and drawn again.
         */
        private void updateAttributePanel() {
            this.attrPanel.removeAll();
            this.attrPanel.revalidate();
            this.attrPanel.repaint();
        }

        /**
         * A deleted sensor gets an empty tab list; otherwise the image tab comes first, and only
         * when an SVG document exists for the enclosure model, followed by the summary tab.
         */
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList();
            if (!getApiUiObj().isDeleted()) {
                if (CmlDeviceDOMFactory.hasSVGDocument(getApiUiObj().getEnclosure().getModel(), CmlDeviceDOMFactory.DeviceDOMType.ENCLOSURE)) {
                    tabList.add(new CoolingFanSensorViewTab(this, enclosure));
                }
                tabList.add(new CoolingFanSensorSummaryTab(this));
            }
            // The list is also stored on the UI object, including when it is empty.
            getApiUiObj().setUiObjTabs(tabList);
            return tabList;
        }
    }

    private static class CoolingFanSensorSummaryTab extends CmlTab {
        private static final long serialVersionUID = 9055251197101045148L;
        private final ScEnclosureCoolingFanSensorUi.CoolingFanSensorExplorerPanel panel;

        private CoolingFanSensorSummaryTab(ScEnclosureCoolingFanSensorUi.CoolingFanSensorExplorerPanel panelIn) {
            super(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), "", null, false, true, false, "");
            this.panel = panelIn;
        }

        /**
         * removeAll runs before updatePanels on the event thread so each refresh starts from an
         * empty tab instead of stacking a new attribute panel on top of the old one.
         */
        protected void refreshUiData() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    CoolingFanSensorSummaryTab.this.removeAll();
                    CoolingFanSensorSummaryTab.this.updatePanels();
                }
            });
        }

        private void updatePanels() {
            // After a deletion the tab stays empty, because the refresh has already removed its
            // contents.
            if (this.panel.getApiUiObj().isDeleted()) { return; }

            // A new attribute panel is built on every refresh from the sensor's current API
            // object.
            CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(this.panel.getApiObj(), 2, true);
            add(attrPanel, "Center");

            attrPanel.addSection(1, ClientCatalog.getMessage("SC_GENERAL"));

            // The summary shows name, position, location, status and speed, in this order;
            // getStatusPanel shows the same list without speed.
            attrPanel.addAttributes(1, new RallarelApiAttribute[] { ScEnclosureCoolingFanSensor.gName, ScEnclosureCoolingFanSensor.gPosition, ScEnclosureCoolingFanSensor.gLocation, RallarelApiEmScStatusObject.gStatus, ScEnclosureCoolingFanSensor.gSpeed });

            attrPanel.addSection();

            // Swap detected is added after the section created by the argument-free addSection
            // call.
            attrPanel.addAttributes(1, new RallarelApiAttribute[] { ScEnclosureCoolingFanSensor.gSwapDetected });

        }
    }

    private static class CoolingFanSensorViewTab extends CmlSVGTab {
        private static final long serialVersionUID = 7103731503747677697L;
        private final ScEnclosureCoolingFanSensorUi.CoolingFanSensorExplorerPanel panel;
        private final ScEnclosure enclosure;


        private CoolingFanSensorViewTab(ScEnclosureCoolingFanSensorUi.CoolingFanSensorExplorerPanel panelIn, ScEnclosure enclosureIn) {
            super(new BorderLayout(), ClientCatalog.getMessage("STORE_FanView"), "", null, true, true, false, "");
            this.panel = panelIn;
            this.enclosure = enclosureIn;
        }

        protected void refreshUiData() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    CoolingFanSensorViewTab.this.removeAll();
                    CoolingFanSensorViewTab.this.updatePanels();
                }
            });
        }

        /**
         * Rebuilds the SVG view on each refresh: it finds the tags to mark removed, derives the
         * sensor's tag, and hands status, tooltip, focus and removed marks to a fresh device DOM.
         */
        private void updatePanels() {
            if (this.panel.getApiUiObj().isDeleted()) { return; }

            // The storage center service is found by the sensor's serial number, not taken from
            // the UI object.
            StorageCenterService service = StorageCentersManager.get().getScService(this.panel.getApiObj().getScSerialNumber());
            Collection<ScControllerUi> controllers = service.getScControllerList();

            HashMap<String,Boolean> viewableStatus = new HashMap<String,Boolean>();

            // Tags are marked removed only when exactly one controller exists. Scv2000, Scv2020,
            // Sc2000 and Sc2020 mark CNT2 and its eight slot port tags false, Scv2080 and Sc2080
            // mark ENC_IOMODULE2 false, and any other model, or any other controller count, leaves
            // the map empty.
            if (controllers.size() == 1) {
                for (ScControllerUi uiObj : controllers) {
                    if (uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Scv2000 || uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Scv2020 || uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Sc2000 || uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Sc2020) {
                        viewableStatus.put("CNT2", new Boolean(false));
                        viewableStatus.put("CNT2_SLOTPORT11", new Boolean(false));
                        viewableStatus.put("CNT2_SLOTPORT12", new Boolean(false));
                        viewableStatus.put("CNT2_SLOTPORT13", new Boolean(false));
                        viewableStatus.put("CNT2_SLOTPORT14", new Boolean(false));
                        viewableStatus.put("CNT2_SLOTPORT21", new Boolean(false));
                        viewableStatus.put("CNT2_SLOTPORT22", new Boolean(false));
                        viewableStatus.put("CNT2_SLOTPORT31", new Boolean(false));
                        viewableStatus.put("CNT2_SLOTPORT32", new Boolean(false));
                    } else if (uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Scv2080 || uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Sc2080) {
                        viewableStatus.put("ENC_IOMODULE2", new Boolean(false));
                    }
                    // Only the single controller is examined; the break leaves the loop after it.
                    break;
                }
            }

            HashMap<String,StatusEnum> fanStatusList = new HashMap<String,StatusEnum>();
            HashMap<String,String> fanTooltipList = new HashMap<String,String>();

            ScEnclosureCoolingFanSensor fan = this.panel.getApiObj();
            String model = enclosure.getModel();
            Long fanPos = fan.getPosition();
            String fanName = fan.getName();
            String location = fan.getLocation();
            StatusEnum stat = fan.getStatus();
            // Sc200, Sc220, Sc2000, Sc2020 and Sc4020 enclosures use the ENC_PSU prefix. For
            // example, position 3 gives "ENC_PSU3" on an Sc220 and "ENC_FAN3" on any other model;
            // a null position formats as "ENC_FANnull".
            String tagStr = "ENC_FAN%d";
            if (enclosure.getEnclosureModel() == EnclosureModelEnum.Sc200 || enclosure.getEnclosureModel() == EnclosureModelEnum.Sc220 || enclosure.getEnclosureModel() == EnclosureModelEnum.Sc2000 || enclosure.getEnclosureModel() == EnclosureModelEnum.Sc2020 || enclosure.getEnclosureModel() == EnclosureModelEnum.Sc4020) {
                tagStr = "ENC_PSU%d";
            }
            String fanTag = String.format(tagStr, fanPos);
            // The catalog message gets name, location, position and status, in that order.
            String tip = ClientCatalog.getMessage("STORE_EnclosureFanToolTip", fanName, location, fanPos, stat);
            tip = String.format("%s", tip);

            // Both maps hold one entry keyed by fanTag, so status and tooltip are supplied only
            // for this sensor's element.
            fanStatusList.put(fanTag, stat);
            fanTooltipList.put(fanTag, tip);

            // The popup is built from this sensor's own menu, so its actions and validators apply
            // to the sensor shown in the tab.
            CmlMenu<ScEnclosureCoolingFanSensor, ScEnclosureCoolingFanSensorUi> menu = this.panel.getApiUiObj().getMenu();
            CmlPopupMenu popup = menu.createPopupMenu(this.panel.getApiUiObj());

            // The popup is attached before the DOM is built, so it is registered even when no
            // drawing exists.
            addPopupMenuToTag(fanTag, popup);

            // A null DOM leaves the tab without an image; nothing else in the method depends on
            // it.
            CmlDeviceDOM deviceDOM = CmlDeviceDOMFactory.buildDeviceDOM(model, CmlDeviceDOMFactory.DeviceDOMType.ENCLOSURE);

            if (deviceDOM != null) {
                deviceDOM.setDeviceStatusOverlay(fanStatusList);
                deviceDOM.setElementTooltips(fanTooltipList);
                // Focus is given to the sensor's tag together with its status.
                deviceDOM.setElementFocus(stat, fanTag);
                deviceDOM.setDeviceRemovedOverlay(viewableStatus);
                this.setupSVGImageDisplay(deviceDOM);
            }

        }
    }

    /**
     * Builds a fresh panel on each call, with the same attributes as the summary tab except speed.
     */
    public CmlApiAttributePanel getStatusPanel() {
        CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObject(), 2, false, false);

        attrPanel.addAttributes(1, new RallarelApiAttribute[] { ScEnclosureCoolingFanSensor.gName, ScEnclosureCoolingFanSensor.gPosition, ScEnclosureCoolingFanSensor.gLocation, RallarelApiEmScStatusObject.gStatus });

        attrPanel.addAttributes(1, new RallarelApiAttribute[] { ScEnclosureCoolingFanSensor.gSwapDetected });

        return attrPanel;
    }

    /**
     * Standalone version of the view tab's logic that reads the enclosure through getEnclosure()
     * instead of a stored field, and always returns the tab, even when no device DOM could be
     * built.
     */
    public CmlSVGTab getCoolingFanSensorViewImagePanel() {
        CmlSVGTab imageTab = new CmlSVGTab(new BorderLayout(), ClientCatalog.getMessage("STORE_FanView"), "", null, true, false, false, "");
        StorageCenterService service = StorageCentersManager.get().getScService(getApiObject().getScSerialNumber());
        Collection<ScControllerUi> controllers = service.getScControllerList();

        HashMap<String,Boolean> viewableStatus = new HashMap<String,Boolean>();

        // Same single-controller rule as the view tab: four models mark CNT2 and its slot port
        // tags removed, two models mark ENC_IOMODULE2 removed, and all other cases leave the map
        // empty.
        if (controllers.size() == 1) {
            for (ScControllerUi uiObj : controllers) {
                if (uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Scv2000 || uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Scv2020 || uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Sc2000 || uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Sc2020) {
                    viewableStatus.put("CNT2", new Boolean(false));
                    viewableStatus.put("CNT2_SLOTPORT11", new Boolean(false));
                    viewableStatus.put("CNT2_SLOTPORT12", new Boolean(false));
                    viewableStatus.put("CNT2_SLOTPORT13", new Boolean(false));
                    viewableStatus.put("CNT2_SLOTPORT14", new Boolean(false));
                    viewableStatus.put("CNT2_SLOTPORT21", new Boolean(false));
                    viewableStatus.put("CNT2_SLOTPORT22", new Boolean(false));
                    viewableStatus.put("CNT2_SLOTPORT31", new Boolean(false));
                    viewableStatus.put("CNT2_SLOTPORT32", new Boolean(false));
                } else if (uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Scv2080 || uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Sc2080) {
                    viewableStatus.put("ENC_IOMODULE2", new Boolean(false));
                }
                break;
            }
        }

        HashMap<String,StatusEnum> fanStatusList = new HashMap<String,StatusEnum>();
        HashMap<String,String> fanTooltipList = new HashMap<String,String>();

        ScEnclosureCoolingFanSensor fan = getApiObject();
        String model = getEnclosure().getModel();
        Long fanPos = fan.getPosition();
        String fanName = fan.getName();
        String location = fan.getLocation();
        StatusEnum stat = fan.getStatus();
        String tagStr = "ENC_FAN%d";
        // Same prefix rule as the view tab: position 2 on an Sc4020 gives "ENC_PSU2", and gives
        // "ENC_FAN2" elsewhere.
        if (getEnclosure().getEnclosureModel() == EnclosureModelEnum.Sc200 || getEnclosure().getEnclosureModel() == EnclosureModelEnum.Sc220 || getEnclosure().getEnclosureModel() == EnclosureModelEnum.Sc2000 || getEnclosure().getEnclosureModel() == EnclosureModelEnum.Sc2020 || getEnclosure().getEnclosureModel() == EnclosureModelEnum.Sc4020) {
            tagStr = "ENC_PSU%d";
        }
        String fanTag = String.format(tagStr, fanPos);
        String tip = ClientCatalog.getMessage("STORE_EnclosureFanToolTip", fanName, location, fanPos, stat);
        tip = String.format("%s", tip);

        fanStatusList.put(fanTag, stat);
        fanTooltipList.put(fanTag, tip);

        CmlMenu<ScEnclosureCoolingFanSensor, ScEnclosureCoolingFanSensorUi> menu = getMenu();
        // The popup is built for this object itself, so menu actions target this sensor.
        CmlPopupMenu popup = menu.createPopupMenu(this);

        // The popup is attached to the tag before the DOM is checked, so it is registered even
        // without an image.
        imageTab.addPopupMenuToTag(fanTag, popup);

        CmlDeviceDOM deviceDOM = CmlDeviceDOMFactory.buildDeviceDOM(model, CmlDeviceDOMFactory.DeviceDOMType.ENCLOSURE);

        if (deviceDOM != null) {
            deviceDOM.setDeviceStatusOverlay(fanStatusList);
            deviceDOM.setElementTooltips(fanTooltipList);
            deviceDOM.setElementFocus(stat, fanTag);
            deviceDOM.setDeviceRemovedOverlay(viewableStatus);
            imageTab.setupSVGImageDisplay(deviceDOM);
        }

        return imageTab;
    }

    static {
        // The static block follows the list field initializers in the source, so both lists
        // already exist when it runs. This list starts with an enclosure-name column keyed by
        // SECONDARY_ATTR_ENCLOSURE and labelled from the catalog.
        coolingFanSensorWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_ENCLOSURE, ScEnclosure.gName, 100, ClientCatalog.getMessage("SC_Enclosure"), true));
        coolingFanSensorWithNameColumns.add(new CmlApiUiColumn(ScEnclosureCoolingFanSensor.gName, 75));
        coolingFanSensorWithNameColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
        coolingFanSensorWithNameColumns.add(new CmlApiUiColumn(ScEnclosureCoolingFanSensor.gSwapDetected,75));
        coolingFanSensorWithNameColumns.add(new CmlApiUiColumn(ScEnclosureCoolingFanSensor.gLocation, 150));
        coolingFanSensorWithNameColumns.add(new CmlApiUiColumn(ScEnclosureCoolingFanSensor.gSpeed, 75));

        // This list has the same columns without the enclosure name, and its name column takes the
        // extra true argument.
        coolingFanSensorColumns.add(new CmlApiUiColumn(ScEnclosureCoolingFanSensor.gName, 75, true));
        coolingFanSensorColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
        coolingFanSensorColumns.add(new CmlApiUiColumn(ScEnclosureCoolingFanSensor.gSwapDetected, 75));
        coolingFanSensorColumns.add(new CmlApiUiColumn(ScEnclosureCoolingFanSensor.gLocation, 150));
        coolingFanSensorColumns.add(new CmlApiUiColumn(ScEnclosureCoolingFanSensor.gSpeed, 75));
    }
}
