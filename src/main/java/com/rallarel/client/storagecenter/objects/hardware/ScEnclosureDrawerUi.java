/*
 * Wraps one enclosure drawer for the client UI: it supplies the drawer's index, image key, owning
 * enclosure and a map of disk UI objects. It also builds an explorer panel with a summary tab and,
 * when an SVG template exists for the enclosure model, a graphical drawer view. The drawer view
 * walks the drawer's range of enclosure slot positions and turns each disk's status, tooltip,
 * install state and indicator into maps keyed by SVG element tags. It then hands those maps to a
 * device DOM. Refresh work on both tabs is posted to the Swing event thread, and the drawer view
 * reads both the disk map and the enclosure, so both are set on the object before it renders.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.enums.EnclosureModelEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.api.objects.storagecenter.ScEnclosureDrawer;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.graphics.CmlDeviceDOM;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory.DeviceDOMType;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlPopupMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlPanelRefreshListener;
import com.rallarel.ui.panels.CmlSVGTab;
import com.rallarel.ui.panels.CmlTab;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.SwingUtilities;

public class ScEnclosureDrawerUi extends CmlApiScUiObject<ScEnclosureDrawer> {
    /**
     * Key under which the owning enclosure is kept among the secondary objects; getEnclosure casts
     * the stored value back to ScEnclosure.
     */
    protected final static String SECONDARY_ATTR_ENCLOSURE = "Enclosure";

    private static ArrayList<CmlApiUiColumn> basicScColumns = null;

    /**
     * Builds the shared column list on the first call only, and synchronized stops two first calls
     * from each building one. Every caller gets the same list instance, so changing it changes it
     * for all of them.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
        if (basicScColumns == null) {
            basicScColumns = new ArrayList<CmlApiUiColumn>();
            basicScColumns.add(new CmlApiUiColumn(ScEnclosureDrawer.gName, 350, true));
        }
        return basicScColumns;
    }

    /**
     * Disk UI objects keyed by enclosure-wide slot position, which is how the drawer view looks
     * them up. It stays null until setDiskHash supplies a map.
     */
    private HashMap<Long, ScDiskUi> diskHash;

    @Override
    public Long getApiObjectIndex() {
        // The drawer index serves as this object's API index.
        return getApiObject().getDrawerIndex();
    }

    @Override
    public String getImageString() {
        return "drawer";
    }

    public ScEnclosure getEnclosure() {
        return (ScEnclosure) getSecondaryObject(SECONDARY_ATTR_ENCLOSURE);
    }

    /**
     * A null enclosure is ignored, so any enclosure stored earlier stays in place.
     */
    public void setEnclosure(final ScEnclosure enclosure) {
        if (enclosure != null) {
            addSecondaryObject(SECONDARY_ATTR_ENCLOSURE, enclosure);
        }
    }

    public HashMap<Long, ScDiskUi> getDiskHash() {
        return diskHash;
    }

    /**
     * A null map is ignored, so the previous map, or null if none was set, is kept.
     */
    public void setDiskHash(HashMap<Long, ScDiskUi> diskHashIn) {
        if (diskHashIn != null) {
            diskHash = diskHashIn;
        }
    }

    /**
     * A new panel is built on each call and refreshed with the listener before it is returned.
     */
    public CmlPanel getPanel(CmlPanelRefreshListener listener) {
        final DrawerHwExplorerPanel panel = new DrawerHwExplorerPanel(this);
        panel.refreshUi(listener);
        return panel;
    }

    private static class DrawerHwExplorerPanel extends CmlApiObjectPanel<ScEnclosureDrawer, ScEnclosureDrawerUi> {

        private static final long serialVersionUID = 7735892808634450350L;
        final private CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(this.getApiObj(), 1, false);

        public DrawerHwExplorerPanel(ScEnclosureDrawerUi obj) {
            super(obj);
        }

        protected CmlApiAttributePanel getAttributePanel() {
            return attrPanel;
        }

        @Override
        protected void refreshObjData() {
            // Posts the clearing onto the Swing event thread, so the component is changed there
            // and not on the calling thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateAttributePanel();
                }
            });
        }

        private void updateAttributePanel() {
            attrPanel.removeAll();
            attrPanel.revalidate();
            attrPanel.repaint();
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            final ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

            // A deleted drawer gets an empty tab list. The list is still stored on the UI object
            // below, so the old tabs are replaced. The graphical tab is added only when the
            // factory has a drawer SVG for the enclosure's model.
            if (!getApiUiObj().isDeleted()) {
                //Add SVG Tab
                if (CmlDeviceDOMFactory.hasSVGDocument(getApiUiObj().getEnclosure().getModel(), DeviceDOMType.DRAWER)) {
                    tabList.add(new DrawerViewTab(this, this.getApiUiObj()));
                }

                tabList.add(new DrawerSummaryTab(this));
            }
            getApiUiObj().setUiObjTabs(tabList);
            return tabList;
        }

    }

    private static class DrawerSummaryTab extends CmlTab {
        private static final long serialVersionUID = -3073426557124171190L;
        private final DrawerHwExplorerPanel panel;

        private DrawerSummaryTab(DrawerHwExplorerPanel panelIn) {
            super(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), "", null, false, true, false, "");
            panel = panelIn;
        }

        @Override
        protected void refreshUiData() {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // The tab is cleared before each rebuild, so refreshes replace the attribute
                    // panel instead of stacking new ones.
                    removeAll();
                    updatePanels();
                }
            });
        }

        private void updatePanels() {
            // For a deleted drawer the tab stays empty, since removeAll has already run.
            if (panel.getApiUiObj().isDeleted()) {
                return;
            }

            final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(panel.getApiObj(), 1, true);
            add(attrPanel, BorderLayout.CENTER);
            attrPanel.addSection(1, ClientCatalog.getMessage("SC_GENERAL"));
            // Section 1 shows the drawer's name, enclosure index, location and capacity.
            attrPanel.addAttributes(1, new RallarelApiAttribute[]{ScEnclosureDrawer.gName, ScEnclosureDrawer.gEnclosureIndex, ScEnclosureDrawer.gLocation, ScEnclosureDrawer.gDrawerCapacity});

        }

    }

    private static class DrawerViewTab extends CmlSVGTab {
        private static final long serialVersionUID = 7103731503747677697L;
        private final DrawerHwExplorerPanel panel;
        private final ScEnclosureDrawerUi drawer;

        private DrawerViewTab(DrawerHwExplorerPanel panelIn, ScEnclosureDrawerUi drawerIn) {
            super(new BorderLayout(), ClientCatalog.getMessage("STORE_DrawerView"), "", null, true, true, false, "");
            this.panel = panelIn;
            this.drawer = drawerIn;
        }

        protected void refreshUiData() {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    removeAll();
                    updatePanels();
                }
            });
        }

        private void updatePanels() {
            if (panel.getApiUiObj().isDeleted()) {
                return;
            }
            // Only the keys of this default map are used: every disk label in the template starts
            // with a null install state. Labels outside this drawer's range therefore still appear
            // in the install overlay. The map is replaced by an empty one further down.
            HashMap<String, StatusEnum> drawerStatusList = CmlDeviceDOMFactory.getDefaultMap(DeviceDOMType.DISK);
            HashMap<String, String> drawerTooltipList = new HashMap<String, String>();
            HashMap<String, Boolean> drawerInstallList = new HashMap<String, Boolean>();
            HashMap<String, String> diskIndicators = new HashMap<String, String>();
            HashMap<String, String> displayText = new HashMap<String, String>();

            Set<String> labels = drawerStatusList.keySet();
            for (String label : labels) {
                drawerInstallList.put(label, null);
            }

            final long drwIdx = drawer.getApiObject().getDrawerIndex();
            final long drwCap = drawer.getApiObject().getDrawerCapacity();
            // The drawer index is treated as 1-based. For example, drawer 2 with capacity 42
            // covers enclosure positions 43 through 84.
            final long firstEnclosurePos = ((drwIdx - 1) * drwCap) + 1;
            final long lastEnclosurePos = (drwIdx) * drwCap;
            long position;
            long enclosurePos;
            StatusEnum diskStatus;
            String tip;

            drawerStatusList = new HashMap<String, StatusEnum>();

            HashMap<Long, ScDiskUi> dHash = drawer.getDiskHash();

            // Each position is boxed to a Long for the lookup, so the disk map has to be keyed by
            // enclosure-wide positions, not drawer-relative ones.
            for (position = firstEnclosurePos; position <= lastEnclosurePos; position++) {
                ScDiskUi disk = dHash.get(position);
                diskStatus = null;
                tip = null;
                enclosurePos = position;
                if (disk != null) {
                    // A present disk uses its own configured enclosure position. An empty slot
                    // keeps the loop position.
                    enclosurePos = disk.getConfiguration().getEnclosurePosition();
                    diskStatus = disk.getApiObject().getStatus();
                    tip = ClientCatalog.getMessage("STORE_EnclosureDiskToolTip", disk.getApiObject().getName(), diskStatus);
                } else {
                    tip = ClientCatalog.getMessage("STORE_EnclosureNoDiskToolTip", Long.toString(position));
                }

                // Converts an enclosure-wide position into a drawer-relative slot. In drawer 2
                // with capacity 42, position 50 becomes 50 - 42 = 8, giving DSK_DISK8. Positions
                // at or below the capacity, as in drawer 1, are used unchanged.
                if (enclosurePos > drwCap) {
                    long drawerPosOffset = (drwIdx - 1) * drwCap;
                    enclosurePos -= drawerPosOffset;
                }

                // Tag names have to match element IDs in the drawer SVG for the overlays, tooltips
                // and popup menus to land on anything.
                final String diskTag = String.format("DSK_DISK%d", enclosurePos);
                if (disk != null) {
                    // Only present disks get a status entry and a context menu. Empty slots still
                    // get a tooltip and an install state of FALSE.
                    drawerStatusList.put(diskTag, diskStatus);
                    CmlMenu<ScDisk, ScDiskUi> menu = disk.getMenu();
                    CmlPopupMenu popup = menu.createPopupMenu(disk);
                    addPopupMenuToTag(diskTag, popup);
                }
                tip = String.format("%s", tip);
                drawerTooltipList.put(diskTag, tip);
                drawerInstallList.put(diskTag, (disk != null) ? Boolean.TRUE : Boolean.FALSE);

                String indicatorTag = String.format("DSK_INDICATOR%d", enclosurePos);
                // Each slot's indicator starts hidden at zero opacity. It is overwritten with a
                // visible orange style when the disk's configuration reports its indicator on.
                diskIndicators.put(indicatorTag, "opacity:0;fill:#ffc200;stroke:none;fill-opacity:1");
                if (disk != null && disk.getConfiguration().isIndicatorOn()) {
                    diskIndicators.put(indicatorTag, "opacity:1;fill:orange;stroke:black;fill-opacity:1");
                }
            }

            // For the two dense models the SVG's front and back text spans are filled with labels
            // from the catalog. Other models leave displayText empty.
            if ((drawer.getEnclosure().getEnclosureModel() == EnclosureModelEnum.Sc280) || (drawer.getEnclosure().getEnclosureModel() == EnclosureModelEnum.Sc2080)) {
                displayText.put("FRONT_TSPAN", ClientCatalog.getMessage("DenseEnclosureDrawerFrontLabel"));
                displayText.put("BACK_TSPAN", ClientCatalog.getMessage("DenseEnclosureDrawerBackLabel"));
            }

            final CmlDeviceDOM deviceDOM = CmlDeviceDOMFactory.buildDeviceDOM(drawer.getEnclosure().getModel(), DeviceDOMType.DRAWER);
            // If the factory builds no DOM for the model, the tab stays empty after removeAll.
            // Otherwise the five maps are applied to the DOM before it is displayed.
            if (deviceDOM != null) {
                deviceDOM.setDeviceInstallOverlay(drawerInstallList, true);
                deviceDOM.setDeviceStatusOverlay(drawerStatusList);
                deviceDOM.setDeviceStatusOverlayStyle(diskIndicators);
                deviceDOM.setElementTooltips(drawerTooltipList);
                deviceDOM.setElementDisplayText(displayText);
                setupSVGImageDisplay(deviceDOM);
            }
        }
    }
}
