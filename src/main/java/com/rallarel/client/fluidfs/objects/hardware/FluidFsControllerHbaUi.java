/*
 * Wraps a controller HBA API object for the hardware tab, supplying an icon key, an empty menu,
 * shared table column layouts and an explorer panel. The Fibre Channel and iSCSI column lists live
 * in static fields. Each is built on first request under class-level synchronization, and every
 * table that asks for it gets that same list afterwards. getHardwarePanel creates a
 * ControllerHbaExplorerPanel with a single summary tab. That tab builds its attribute panel on the
 * first refresh and refills its rows on the Swing event dispatch thread.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.objects.fluidfs.FluidFsControllerHba;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareObjectPanel;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;

public class FluidFsControllerHbaUi extends CmlApiFluidFsUiObject<FluidFsControllerHba> implements FluidFsHardwareTabObject {
   
    /**
     * Column layouts shared by all instances; each stays null until its getter first runs and is
     * never rebuilt afterwards.
     */
    protected static ArrayList<CmlApiUiColumn> fibreChannelColumns;
    protected static ArrayList<CmlApiUiColumn> iscsiColumns;
    
    public FluidFsControllerHbaUi(FluidFsControllerHba obj) {
        super(obj);
    }

    @Override
    public String getImageString() {
        return "hba";
    }

    /**
     * Static synchronized, so two threads asking at once cannot both build the list; every caller
     * receives the same list object, so a change made through one table's reference shows in all
     * of them.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getFibreChannelColumns() {
        if (fibreChannelColumns == null) {
            fibreChannelColumns = new ArrayList<CmlApiUiColumn>();
            
            fibreChannelColumns.add(new CmlApiUiColumn(FluidFsControllerHba.gPortName, 200, true));
            fibreChannelColumns.add(new CmlApiUiColumn(FluidFsControllerHba.gStatus, 100));
            fibreChannelColumns.add(new CmlApiUiColumn(FluidFsControllerHba.gDescription, 150));
            fibreChannelColumns.add(new CmlApiUiColumn(FluidFsControllerHba.gPortType, 150));
        }
        return fibreChannelColumns;
    }
    
    /**
     * Same lazy build as the Fibre Channel columns, but without the status column and with
     * narrower description and port type widths (125 and 85 instead of 150 and 150).
     */
    public static synchronized ArrayList<CmlApiUiColumn> getIscsiColumns() {
        if (iscsiColumns == null) {
            iscsiColumns = new ArrayList<CmlApiUiColumn>();
            
            iscsiColumns.add(new CmlApiUiColumn(FluidFsControllerHba.gPortName, 200, true));
            iscsiColumns.add(new CmlApiUiColumn(FluidFsControllerHba.gDescription, 125));
            iscsiColumns.add(new CmlApiUiColumn(FluidFsControllerHba.gPortType, 85));
        }
        return iscsiColumns;
    }
    
    
    /**
     * Adds nothing to the inherited overlays; the result is whatever the superclass returns.
     */
    @Override
    public Collection<String> getImageOverlayStrings() {
        return super.getImageOverlayStrings();
    }


    @Override
    public CmlMenu<FluidFsControllerHba, FluidFsControllerHbaUi> getMenu() {
        return getStaticMenu();
    }

    /**
     * Builds a fresh menu with no items on every call, passing true to its constructor, so every
     * HBA shows an empty menu.
     */
    private synchronized static CmlMenu<FluidFsControllerHba, FluidFsControllerHbaUi> getStaticMenu() {
        CmlMenu<FluidFsControllerHba, FluidFsControllerHbaUi> menu = new CmlMenu<FluidFsControllerHba, FluidFsControllerHbaUi>(true);
        return menu;
    }

    @Override
    public CmlPanel getHardwarePanel(FluidFsHardwareTab panel) {
        return new ControllerHbaExplorerPanel(this, panel);
    }

    /**
     * Non-static inner class: each explorer panel is tied to the FluidFsControllerHbaUi instance
     * that created it.
     */
    public class ControllerHbaExplorerPanel extends FluidFsHardwareObjectPanel<FluidFsControllerHba, FluidFsControllerHbaUi> {
        private static final long serialVersionUID = 7455629202109128319L;
        private final CmlApiAttributePanel attrPanel;

        public ControllerHbaExplorerPanel(FluidFsControllerHbaUi obj, FluidFsHardwareTab tab) {
            super(obj, tab);
            // Attribute panel over the same API object, built with the numeric argument 3, while
            // the summary tab's panel uses 2.
            attrPanel = new CmlApiAttributePanel(getApiObj(), 3);
        }

        protected CmlApiAttributePanel getAttributePanel() {
            return this.attrPanel;
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
            tabList.add(new ControllerHbaSummaryTab());
            return tabList;
        }
    }

    /**
     * Inner rather than static so refreshUiData can reach the enclosing object's API object
     * through FluidFsControllerHbaUi.this.
     */
    private class ControllerHbaSummaryTab extends CmlTab {

        private static final long serialVersionUID = -6761391277265278128L;
        private CmlApiAttributePanel summaryPanel;

        private ControllerHbaSummaryTab() {
            super(new BorderLayout(), ClientCatalog.getMessage("SA_GENERAL"), "", null, true, true, false, "");
        }

        @Override
        protected void refreshUiData() {
            // The attribute panel is created and added only on the first refresh; later refreshes
            // reuse it, so the tab never holds more than one.
            if (summaryPanel == null) {
                summaryPanel = new CmlApiAttributePanel(FluidFsControllerHbaUi.this.getApiObject(), 2);
                this.add(summaryPanel);
            }
            
            // The row rebuild is queued with invokeLater and runs on the event dispatch thread
            // after refreshUiData returns, so right after the call the panel still shows its
            // previous rows.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // Clearing first keeps repeated refreshes from appending duplicate rows; the
                    // same three attributes are then re-added, each with first argument 1.
                    summaryPanel.removeAll();
                    summaryPanel.addAttribute(1, FluidFsControllerHba.gPortName);
                    summaryPanel.addAttribute(1, FluidFsControllerHba.gDescription);
                    summaryPanel.addAttribute(1, FluidFsControllerHba.gPortType);
                }

            });
        }
        
    }
}
