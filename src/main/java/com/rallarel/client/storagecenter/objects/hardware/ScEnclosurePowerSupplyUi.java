/*
 * Wraps an enclosure power supply for the client UI: it supplies shared table column layouts, a
 * context menu with swap-clear, undervoltage-clear and replace actions, and an explorer panel with
 * a summary tab and an SVG drawing tab. The enclosure is kept as a secondary object under the
 * "Enclosure" key, and both drawing paths read its model to choose the device drawing. The drawing
 * tab also uses the index-to-UI map given through setPowerSupplyHash to attach each supply's popup
 * menu to its tag. Both drawing paths build maps keyed by an "ENC_PSU" tag plus the supply index:
 * one for status, one for tooltips and one for elements to hide. These maps are handed to a device
 * DOM before it is displayed.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.StorageCenterControllerModelEnum;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.api.objects.storagecenter.ScEnclosurePowerSupply;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.hardware.ScEnclosureDialog;
import com.rallarel.client.storagecenter.dialogs.hardware.replace.powersupply.ScPowerSupplyReplaceFailedDialog;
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

public class ScEnclosurePowerSupplyUi extends CmlApiScUiObject<ScEnclosurePowerSupply> {
    /**
     * Created lazily by getBasicScColumns and holds a single name column 350 wide; it stays null
     * until that getter is first called.
     */
    private static ArrayList<CmlApiUiColumn> basicScColumns;
    /**
     * Filled once by the static block below. The getter returns this same list, so a caller that
     * changes it changes the layout for every table that uses it.
     */
    private static final ArrayList<CmlApiUiColumn> powerSupplyWithNameColumns = new ArrayList<>();
    private static final ArrayList<CmlApiUiColumn> powerSupplyColumns = new ArrayList<>();
    protected static final String SECONDARY_ATTR_ENCLOSURE = "Enclosure";
    /**
     * Maps a power supply index to its UI object. The view tab walks it to attach a popup menu to
     * each "ENC_PSU" tag. It is null until setPowerSupplyHash receives a non-null map.
     */
    private HashMap<Long, ScEnclosurePowerSupplyUi> psHash;


    /**
     * Synchronized so that two threads calling for the first time cannot each build and assign
     * their own list.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
        if (basicScColumns == null) {
            basicScColumns = new ArrayList<>();
            basicScColumns.add(new CmlApiUiColumn(ScEnclosurePowerSupply.gName, 350, true));
        }
        return basicScColumns;
    }

    public static ArrayList<CmlApiUiColumn> getPowerSupplyWithNameColumns() {
        return powerSupplyWithNameColumns;
    }

    public static ArrayList<CmlApiUiColumn> getPowerSupplyColumns() {
        return powerSupplyColumns;
    }

    static {
        // This first column reads ScEnclosure.gName from the secondary object stored under the
        // "Enclosure" key, so rows show their enclosure's name under a catalog header. The
        // remaining columns match powerSupplyColumns, except that the name column here omits the
        // trailing true flag.
        powerSupplyWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_ENCLOSURE, ScEnclosure.gName, 100,
                ClientCatalog.getMessage("SC_Enclosure"), true));
        powerSupplyWithNameColumns.add(new CmlApiUiColumn(ScEnclosurePowerSupply.gName, 75));
        powerSupplyWithNameColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
        powerSupplyWithNameColumns.add(new CmlApiUiColumn(ScEnclosurePowerSupply.gSwapDetected, 100));
        powerSupplyWithNameColumns.add(new CmlApiUiColumn(ScEnclosurePowerSupply.gAcFailure, 75));
        powerSupplyWithNameColumns.add(new CmlApiUiColumn(ScEnclosurePowerSupply.gDcFailure, 75));
        powerSupplyWithNameColumns.add(new CmlApiUiColumn(ScEnclosurePowerSupply.gDcOvervoltage, 75));
        powerSupplyWithNameColumns.add(new CmlApiUiColumn(ScEnclosurePowerSupply.gDcUndervoltage, 75));
        powerSupplyWithNameColumns.add(new CmlApiUiColumn(ScEnclosurePowerSupply.gHighTemperatureWarning, 100));
        powerSupplyWithNameColumns.add(new CmlApiUiColumn(ScEnclosurePowerSupply.gHighTemperatureFailure, 100));
        powerSupplyWithNameColumns.add(new CmlApiUiColumn(ScEnclosurePowerSupply.gPosition, 75));

        // Same layout without the enclosure column; only this name column passes the extra true
        // flag.
        powerSupplyColumns.add(new CmlApiUiColumn(ScEnclosurePowerSupply.gName, 75, true));
        powerSupplyColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
        powerSupplyColumns.add(new CmlApiUiColumn(ScEnclosurePowerSupply.gSwapDetected, 100));
        powerSupplyColumns.add(new CmlApiUiColumn(ScEnclosurePowerSupply.gAcFailure, 75));
        powerSupplyColumns.add(new CmlApiUiColumn(ScEnclosurePowerSupply.gDcFailure, 75));
        powerSupplyColumns.add(new CmlApiUiColumn(ScEnclosurePowerSupply.gDcOvervoltage, 75));
        powerSupplyColumns.add(new CmlApiUiColumn(ScEnclosurePowerSupply.gDcUndervoltage, 75));
        powerSupplyColumns.add(new CmlApiUiColumn(ScEnclosurePowerSupply.gHighTemperatureWarning, 100));
        powerSupplyColumns.add(new CmlApiUiColumn(ScEnclosurePowerSupply.gHighTemperatureFailure, 100));
        powerSupplyColumns.add(new CmlApiUiColumn(ScEnclosurePowerSupply.gPosition, 75));
    }

    public ScEnclosure getEnclosure() {
        // The cast holds because setEnclosure is the only code shown that stores under this key,
        // and it stores only an ScEnclosure.
        return (ScEnclosure) getSecondaryObject(SECONDARY_ATTR_ENCLOSURE);
    }

    public void setEnclosure(ScEnclosure enclosure) {
        // A null argument is ignored, so an enclosure set earlier is kept rather than cleared.
        if (enclosure != null) {
            addSecondaryObject(SECONDARY_ATTR_ENCLOSURE, enclosure);
        }
    }

    @Override
    public String getImageString() {
        // The same "power_supply" key is combined with the "checkmark" and "wrench" overlays for
        // the menu icons below.
        return "power_supply";
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public CmlMenu<ScEnclosurePowerSupply, ScEnclosurePowerSupplyUi> getMenu() {
        CmlMenu<ScEnclosurePowerSupply, ScEnclosurePowerSupplyUi> menu = new CmlMenu<ScEnclosurePowerSupply, ScEnclosurePowerSupplyUi>(false);
        // Built from the status attribute and StatusEnum.Down, and passed only to the replace
        // item.
        CmlEnumMenuValidator<StatusEnum, ScEnclosurePowerSupply, ScEnclosurePowerSupplyUi> downValidator =
                new CmlEnumMenuValidator<>(RallarelApiEmScStatusObject.gStatus, true, StatusEnum.Down);
        // Fails the whole selection if any selected power supply belongs to a Storage Center whose
        // capabilities lack guided-wizard support. Objects of other types are skipped, and an
        // empty selection passes.
        CmlBasicMenuValidator powerSupplyGuidedWizardValidator = new CmlBasicMenuValidator() {
            public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {
                for (CmlApiUiObject<?> obj: apiObjList) {
                    if (obj instanceof ScEnclosurePowerSupplyUi) {
                        ScEnclosurePowerSupplyUi powerSupply = (ScEnclosurePowerSupplyUi) obj;
                        if (!powerSupply.getScService().getCapabilities().isPowerSupplyGuidedWizardsSupported()) {
                            return false;
                        }
                    }
                }
                return true;
            }
        };

        // Acts only when exactly one supply is selected. With several selected it does nothing,
        // and the request carries both the Storage Center API object and the supply's API object.
        menu.addMenuItem(ClientCatalog.getMessage("DIA_RequestSwapClear"), CmlImageManager.getInstance().getMiscImage("Undo"), false,
                    new CmlMenuItemListener<ScEnclosurePowerSupply, ScEnclosurePowerSupplyUi>() {
                        @Override
                        public void menuItemSelected(List<ScEnclosurePowerSupplyUi> objectList) {
                            if (objectList.size() == 1) {
                                ScEnclosureDialog.requestSwapClear(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0).getApiObject());
                            }
                        }
                    }, Client.getIsVolumeManagerMenuValidator());

        // Same single-selection rule as swap clear, but this one sends the DC undervoltage clear
        // request.
        menu.addMenuItem(ClientCatalog.getMessage("DIA_UndervoltageClear"), CmlImageManager.getInstance().getSmallImage("power_supply", "checkmark"), false,
                    new CmlMenuItemListener<ScEnclosurePowerSupply, ScEnclosurePowerSupplyUi>() {
                        @Override
                        public void menuItemSelected(List<ScEnclosurePowerSupplyUi> objectList) {
                            if (objectList.size() == 1) {
                                ScEnclosureDialog.requestDcUndervoltage(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0).getApiObject());
                            }
                        }
                    }, Client.getIsVolumeManagerMenuValidator());

        // Accepts any non-empty selection but hands only the first supply to the replace dialog.
        // It is gated by both the volume-manager validator and the guided-wizard validator, and
        // also by downValidator.
        menu.addMenuItem(ClientCatalog.getMessage("PAN_GeneralReplace", ClientCatalog.getMessage("PAN_PowerSupply")),
                CmlImageManager.getInstance().getSmallImage("power_supply", "wrench"), false,
                    new CmlMenuItemListener<ScEnclosurePowerSupply, ScEnclosurePowerSupplyUi>() {
                        @Override
                        public void menuItemSelected(List<ScEnclosurePowerSupplyUi> objectList) {
                            if (objectList.size() > 0) {
                                ScPowerSupplyReplaceFailedDialog.replacePowerSupply(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());
                            }
                        }
                    },
                    new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), powerSupplyGuidedWizardValidator},
                    downValidator);
        return menu;
    }

    @Override
    public Long getApiObjectIndex() {
        // The view tab formats this same index into the "ENC_PSU" tag for the supply being shown.
        return this.getApiObject().getIndex();
    }

    public HashMap<Long, ScEnclosurePowerSupplyUi> getPowerSupplyHash() {
        return psHash;
    }

    public void setPowerSupplyHash(HashMap<Long, ScEnclosurePowerSupplyUi> psHashIn) {
        // Null input leaves the current map in place. The view tab iterates this map without a
        // null check, so a map must be set before that tab refreshes.
        if (psHashIn != null) psHash = psHashIn;
    }

    @Override
    public CmlPanel getPanel(CmlPanelRefreshListener listener) {
        // getTabbedPanels calls getModel on this enclosure, so setEnclosure must have run before
        // the panel is built.
        PowerSupplyExplorerPanel panel = new PowerSupplyExplorerPanel(this, getEnclosure());
        // Refreshes once with the caller's listener so the panel has content before it is
        // returned.
        panel.refreshUi(listener);
        return panel;
    }

    /**
     * Explorer panel for one supply. It keeps the enclosure so that it can decide whether a
     * drawing tab can be offered.
     */
    private static class PowerSupplyExplorerPanel extends CmlApiObjectPanel<ScEnclosurePowerSupply, ScEnclosurePowerSupplyUi> {
        private static final long serialVersionUID = -1584434641196084457L;
        private final CmlApiAttributePanel attrPanel;
        private final ScEnclosure enclosure;

        public PowerSupplyExplorerPanel(ScEnclosurePowerSupplyUi obj, ScEnclosure enclosureIn) {
            super(obj);
            attrPanel = new CmlApiAttributePanel(getApiObj(), 1, false);
            enclosure = enclosureIn;
        }

        @Override
        protected CmlApiAttributePanel getAttributePanel() {
            return attrPanel;
        }

        @Override
        protected void refreshObjData() {
            // Deferred to the Swing event thread because it changes live components.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateAttributePanel();
                }
            });
        }

        private void updateAttributePanel() {
            // Clears the attribute panel. The revalidate and repaint calls make the emptied layout
            // show on screen.
            attrPanel.removeAll();
            attrPanel.revalidate();
            attrPanel.repaint();
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<>();

            // A deleted object gets an empty tab list, and that empty list is still stored on the
            // UI object below.
            if (!getApiUiObj().isDeleted()) {
                // The drawing tab is added only when an SVG document exists for this enclosure
                // model. Otherwise only the summary tab is shown.
                if (CmlDeviceDOMFactory.hasSVGDocument(enclosure.getModel(), CmlDeviceDOMFactory.DeviceDOMType.ENCLOSURE)) {
                    tabList.add(new PowerSupplyViewTab(this, enclosure));
                }
                tabList.add(new PowerSupplySummaryTab(this));
            }
            // Stores the list on the UI object as well as returning it to the caller.
            getApiUiObj().setUiObjTabs(tabList);
            return tabList;
        }
    }

    private static class PowerSupplySummaryTab extends CmlTab {
        private static final long serialVersionUID = 1313584335758955106L;
        private final PowerSupplyExplorerPanel panel;
        private PowerSupplySummaryTab(PowerSupplyExplorerPanel panelIn) {
            super(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), "", null, false, true, false, "");
            panel = panelIn;
        }

        @Override
        protected void refreshUiData() {
            // Clears the tab on the event thread before rebuilding it, so that repeated refreshes
            // do not stack copies of the attribute panel.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    removeAll();
                    updatePanels();
                }
            });
        }

        private void updatePanels() {
            // For a deleted object the tab stays empty, because removeAll has already run.
            if (panel.getApiUiObj().isDeleted()) return;

            // Two-column attribute panel placed in the centre of the tab's BorderLayout.
            CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(panel.getApiObj(), 2, true);
            add(attrPanel, BorderLayout.CENTER);

            attrPanel.addSection(1, ClientCatalog.getMessage("SC_GENERAL"));
            attrPanel.addAttributes(1, ScEnclosurePowerSupply.gName, ScEnclosurePowerSupply.gPosition, RallarelApiEmScStatusObject.gStatus, ScEnclosurePowerSupply.gSwapDetected);
            // The unnamed section separates the failure and temperature flags from the general
            // group above.
            attrPanel.addSection();
            attrPanel.addAttributes(1, ScEnclosurePowerSupply.gAcFailure, ScEnclosurePowerSupply.gDcFailure, ScEnclosurePowerSupply.gDcOvervoltage, ScEnclosurePowerSupply.gDcUndervoltage, ScEnclosurePowerSupply.gHighTemperatureWarning,
                    ScEnclosurePowerSupply.gHighTemperatureFailure);
        }
    }

    private static class PowerSupplyViewTab extends CmlSVGTab {
        private static final long serialVersionUID = 7103731503747677697L;
        private final PowerSupplyExplorerPanel panel;
        private final ScEnclosure enclosure;

        private PowerSupplyViewTab(PowerSupplyExplorerPanel panelIn, ScEnclosure enclosureIn) {
            super(new BorderLayout(), ClientCatalog.getMessage("STORE_PowerSupplyView"), "", null, true, true, false, "");
            panel = panelIn;
            enclosure = enclosureIn;
        }

        @Override
        protected void refreshUiData() {
            // Runs on the event thread and clears the old drawing and popups before updatePanels
            // builds new ones.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    removeAll();
                    updatePanels();
                }
            });
        }

        private void updatePanels() {
            // Nothing is rebuilt for a deleted object, so the tab is left blank.
            if (panel.getApiUiObj().isDeleted()) return;
            // With a single controller, hide the elements that belong to the missing one
            StorageCenterService service =  StorageCentersManager.get().getScService(panel.getApiObj().getScSerialNumber());
            Collection<ScControllerUi> controllers = service.getScControllerList();
            HashMap<String,Boolean> viewableStatus = new HashMap<String,Boolean>();

            // Hiding applies only when exactly one controller is present. Each break ends the loop
            // at the first model that matches either group, and models in neither group hide
            // nothing.
            if (controllers.size() == 1) {
                for ( ScControllerUi uiObj: controllers) {

                    // For this group of models, "CNT2" and its eight "CNT2_SLOTPORT" tags are
                    // marked false so that the drawing hides them.
                    if (uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Scv2000 ||
                            uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Scv2020 ||
                            uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Sc2000 ||
                            uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Sc2020) {
                        viewableStatus.put("CNT2", new Boolean(false));       // Hide the second controller
                        viewableStatus.put("CNT2_SLOTPORT11", new Boolean(false));  // Hide
                        viewableStatus.put("CNT2_SLOTPORT12", new Boolean(false));  // Hide
                        viewableStatus.put("CNT2_SLOTPORT13", new Boolean(false));  // Hide
                        viewableStatus.put("CNT2_SLOTPORT14", new Boolean(false));  // Hide
                        viewableStatus.put("CNT2_SLOTPORT21", new Boolean(false));  // Hide
                        viewableStatus.put("CNT2_SLOTPORT22", new Boolean(false));  // Hide
                        viewableStatus.put("CNT2_SLOTPORT31", new Boolean(false));  // Hide
                        viewableStatus.put("CNT2_SLOTPORT32", new Boolean(false));  // Hide
                        break;
                    } else if (uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Scv2080 ||
                            uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Sc2080) {
                        // For this group of models, only "ENC_IOMODULE2" is hidden.
                        viewableStatus.put("ENC_IOMODULE2", new Boolean(false));  // Hide the IO Module
                        break;
                     }
                }
            }
            // Only the supply being shown gets a status and a tooltip entry. Other supplies in the
            // drawing get neither.
            HashMap<String,StatusEnum> psStatusList = new HashMap<String,StatusEnum>();
            HashMap<String, String> psTooltipList = new HashMap<String, String>();
            ScEnclosurePowerSupply pSupply = panel.getApiObj();
            String psName = pSupply.getName();
            Long psIdx = pSupply.getIndex();
            StatusEnum psStatus = pSupply.getStatus();
            // For example, an index of 2 produces the tag "ENC_PSU2", which keys the status, the
            // tooltip and the focus.
            String psTag =  String.format("ENC_PSU%d", psIdx);
            psStatusList.put(psTag,psStatus);
            // The catalog message is filled with the supply's name, its index and the display text
            // of its status.
            String tip = ClientCatalog.getMessage("STORE_PowerSupplyToolTip", psName, psIdx, psStatus.getUiString());
            tip = String.format("%s", tip);
            psTooltipList.put(psTag, tip);

            // This gets the power supply menu and attaches it to this power supply image
            HashMap<Long, ScEnclosurePowerSupplyUi> psus = panel.getApiUiObj().getPowerSupplyHash();
            // Attaches a popup menu to every supply in the map, including this one, so other
            // supplies in the drawing can be right-clicked too. Each tag is formatted from the map
            // key rather than from the object's own index.
            for (Long key: psus.keySet() ) {
                String ioTag =  String.format("ENC_PSU%d", key);
                ScEnclosurePowerSupplyUi psUi = psus.get(key);
                CmlMenu<ScEnclosurePowerSupply, ScEnclosurePowerSupplyUi> menu = psUi.getMenu();

                CmlPopupMenu popup = menu.createPopupMenu(psUi);

                addPopupMenuToTag(ioTag, popup);
            }
            // If no power-supply drawing exists for this enclosure model, the tab stays empty
            // after the earlier removeAll.
            CmlDeviceDOM deviceDOM = CmlDeviceDOMFactory.buildDeviceDOM(enclosure.getModel(), CmlDeviceDOMFactory.DeviceDOMType.POWERSUPPLY);
            if (deviceDOM != null) {
                deviceDOM.setDeviceStatusOverlay(psStatusList);
                deviceDOM.setElementTooltips(psTooltipList);
                // Gives focus to this supply's tag, passing its status along with the tag.
                deviceDOM.setElementFocus(psStatus,psTag);
                deviceDOM.setDeviceRemovedOverlay(viewableStatus); // Get our list of unviewable elements and pass them in
                setupSVGImageDisplay(deviceDOM);
            }
        }
    }

    // DETAILS PANEL FOR SCOBJECTPANEL FOR ENCLOSUREPOWERSUPPLY OBJECT
    public CmlApiAttributePanel getStatusPanel() {
        // Holds the same four general attributes as the summary tab, without the failure and
        // temperature flags, followed by an empty trailing section.
        CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(this.getApiObject(), 2, false, false);
        attrPanel.addAttributes(1, ScEnclosurePowerSupply.gName, ScEnclosurePowerSupply.gPosition, RallarelApiEmScStatusObject.gStatus, ScEnclosurePowerSupply.gSwapDetected);
        attrPanel.addSection();
        return attrPanel;
    }

    // IMAGE PANEL FOR SCOBJECTPANEL OF ENCLOSURE POWER SUPPLY OBJECT
    public CmlSVGTab getPowerSupplyViewImagePanel() {
        // Builds the drawing immediately rather than on refresh, and attaches no popup menus. Its
        // constructor flags also differ from PowerSupplyViewTab in the second boolean.
        CmlSVGTab imageTab = new CmlSVGTab(new BorderLayout(), ClientCatalog.getMessage("STORE_PowerSupplyView"), "", null, true, false, false, "");

        // With a single controller, hide the elements that belong to the missing one
        StorageCenterService service =  StorageCentersManager.get().getScService(this.getApiObject().getScSerialNumber());
        // Applies the same hiding rules as PowerSupplyViewTab.updatePanels: a single controller,
        // with the first matching model group deciding which tags to hide.
        Collection<ScControllerUi> controllers = service.getScControllerList();
        HashMap<String,Boolean> viewableStatus = new HashMap<String,Boolean>();

        if (controllers.size() == 1) {
            for ( ScControllerUi uiObj: controllers) {

                if (uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Scv2000 ||
                        uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Scv2020 ||
                        uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Sc2000 ||
                        uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Sc2020) {
                    viewableStatus.put("CNT2", new Boolean(false));       // Hide the second controller
                    viewableStatus.put("CNT2_SLOTPORT11", new Boolean(false));  // Hide
                    viewableStatus.put("CNT2_SLOTPORT12", new Boolean(false));  // Hide
                    viewableStatus.put("CNT2_SLOTPORT13", new Boolean(false));  // Hide
                    viewableStatus.put("CNT2_SLOTPORT14", new Boolean(false));  // Hide
                    viewableStatus.put("CNT2_SLOTPORT21", new Boolean(false));  // Hide
                    viewableStatus.put("CNT2_SLOTPORT22", new Boolean(false));  // Hide
                    viewableStatus.put("CNT2_SLOTPORT31", new Boolean(false));  // Hide
                    viewableStatus.put("CNT2_SLOTPORT32", new Boolean(false));  // Hide
                    break;
                } else if (uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Scv2080 ||
                        uiObj.getApiObject().getModel() == StorageCenterControllerModelEnum.Sc2080) {
                    viewableStatus.put("ENC_IOMODULE2", new Boolean(false));  // Hide the IO Module
                    break;
                }
            }
        }
        HashMap<String,StatusEnum> psStatusList = new HashMap<String,StatusEnum>();
        HashMap<String, String> psTooltipList = new HashMap<String, String>();
        ScEnclosurePowerSupply pSupply = this.getApiObject();
        String psName = pSupply.getName();
        Long psIdx = pSupply.getIndex();
        StatusEnum psStatus = pSupply.getStatus();
        // The tag is formed from the supply index in the same way as in the view tab, so the
        // status, tooltip and focus all refer to one element.
        String psTag =  String.format("ENC_PSU%d", psIdx);
        psStatusList.put(psTag,psStatus);
        String tip = ClientCatalog.getMessage("STORE_PowerSupplyToolTip", psName, psIdx, psStatus.getUiString());
        tip = String.format("%s", tip);
        psTooltipList.put(psTag, tip);

        // Reads the model from getEnclosure, so setEnclosure must have been called first. A null
        // DOM returns the tab with no drawing.
        CmlDeviceDOM deviceDOM = CmlDeviceDOMFactory.buildDeviceDOM(this.getEnclosure().getModel(), CmlDeviceDOMFactory.DeviceDOMType.POWERSUPPLY);
        if (deviceDOM != null) {
            deviceDOM.setDeviceStatusOverlay(psStatusList);
            deviceDOM.setElementTooltips(psTooltipList);
            deviceDOM.setElementFocus(psStatus,psTag);
            deviceDOM.setDeviceRemovedOverlay(viewableStatus); // Get our list of unviewable elements and pass them in
            imageTab.setupSVGImageDisplay(deviceDOM);
        }
        return imageTab;
    }
}
