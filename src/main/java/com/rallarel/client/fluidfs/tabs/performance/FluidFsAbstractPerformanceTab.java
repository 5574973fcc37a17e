/*
 * Builds an explorer tab whose content area shows a performance panel for the object selected in
 * the tree. refreshObjData loads the controller and NAS volume lists from the service. The main
 * panel's refresh does nothing while that load is running. A selected object that implements
 * FluidFsPerformanceTabObject supplies its own panel, built from this tab and the tab's single
 * historical manager, and the panel is swapped in on the Swing event thread. The nested
 * PerformanceChartTabPanel draws a multi-series chart from subclass-supplied stats and entries,
 * with series visibility and the combine setting kept in a shared display filter.
 */
package com.rallarel.client.fluidfs.tabs.performance;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsControllerStatusUi;
import com.rallarel.client.fluidfs.tabs.FluidFsPanelExplorerTab;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.chart.CmlMultiIoChart;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlExplorerPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public abstract class FluidFsAbstractPerformanceTab extends FluidFsPanelExplorerTab {
    private static final long serialVersionUID = -8682965987702259618L;

    private Collection<FluidFsNasVolumeUi> nasVolumeList;
    private Collection<FluidFsControllerStatusUi> nodeList;
    private final FluidFsPerformanceTypeEnum type;
    private final CmlPanel mainPanel;
    /**
     * Starts true so that any mainPanel refresh before the first completed refreshObjData returns
     * without building a panel.
     */
    private boolean updating = true;
    /**
     * One manager per tab, handed to every performance panel built here; it reads
     * getHistoricalFilter from this tab for each query.
     */
    private final FluidFsHistoricalPerformanceManager manager = new FluidFsHistoricalPerformanceManager();

    protected FluidFsAbstractPerformanceTab(final FluidFsPerformanceTypeEnum historical, FluidFsPanel.FluidFsPanelTabEnum tab, FluidFsPanel viewer, LayoutManager layout, String name, String desc, ImageIcon icon, boolean bordered, String help) {
        super(tab, viewer, layout, name, desc, icon, bordered, help);

        type = historical;

        explorerPanel = new CmlExplorerPanel(treePanel) {
            private static final long serialVersionUID = -3763122841665815144L;

            @Override
            public CmlPanel getSelectedObjectPanel(CmlApiUiObject<?> obj) {
                if (obj instanceof FluidFsPerformanceTabObject) {
                    final CmlPanel panel = ((FluidFsPerformanceTabObject) obj).getPerformancePanel(FluidFsAbstractPerformanceTab.this, manager);
                    panel.refreshUi();
                    return panel;
                } else {
                    return super.getSelectedObjectPanel(obj);
                }
            }
        };
        explorerPanel.showMenu(getTaskMenu());

        // Content holder for the selected object's performance panel; its refreshUiData rebuilds
        // the panel from the current tree selection on every refresh.
        mainPanel = new CmlPanel(new BorderLayout(), true, true, true) {
            private static final long serialVersionUID = -8573085405904418084L;

        @Override
            protected void refreshUiData() {
        if (updating) {
            return;
        }
                final CmlApiUiObject<?> obj = treePanel.getSelected();
                // Only selections implementing FluidFsPerformanceTabObject produce a panel; a null
                // selection gives a null panel and no error.
                final CmlPanel panel = obj instanceof FluidFsPerformanceTabObject ? ((FluidFsPerformanceTabObject) obj).getPerformancePanel(FluidFsAbstractPerformanceTab.this, manager) : null;
                if ((obj != null) && (panel == null)) {
                    // Reached only for a non-null selection of another type; the holder is still
                    // emptied below, so the previous chart disappears.
                    CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("NAS_ObjectWrongClassTwoDetails", FluidFsPerformanceTabObject.class.getSimpleName(), obj.getApiObject().getObjectType(), obj.getApiObject().getInstanceName()));
        }

                // Child removal and insertion are posted to the Swing event dispatch thread, with
                // revalidate and repaint after the swap so the new layout is drawn.
                SwingUtilities.invokeLater(
                        new Runnable() {
            @Override
            public void run() {
                                removeAll();
                                if (panel != null) {
                                    add(panel, BorderLayout.CENTER);
                                    panel.refreshUi();
                                }
                                revalidate();
                                repaint();
            }
        }
        );
            }
        };

        // Wrapper given to the explorer; refreshing it forwards to mainPanel, so an explorer
        // refresh rebuilds the chart for the current selection.
        final CmlPanel panel = new CmlPanel(new BorderLayout(), false, true, false) {
            private static final long serialVersionUID = -8573085405904418084L;

            @Override
            protected void refreshUiData() {
                mainPanel.refreshUi();
            }
        };

        explorerPanel = new CmlExplorerPanel(treePanel, panel);

        // Subclass hook; a null header leaves the wrapper's north area empty.
        final JComponent header = getHeader();
        // The wrapper's children and the task menu are assembled later on the Swing event thread.
        SwingUtilities.invokeLater(
                new Runnable() {
           @Override
                    public void run() {
                        mainPanel.setBorder(CmlUiConstants.BORDER_TOP);
                        panel.add(mainPanel, BorderLayout.CENTER);
                        if (header != null) {
                            panel.add(header, BorderLayout.NORTH);
                        }
                        explorerPanel.showMenu(getTaskMenu(), null, true);
                        add(explorerPanel, BorderLayout.CENTER);
                    }
                }
        );
        add(explorerPanel, BorderLayout.CENTER);
    }

    @Override
    protected void refreshObjData() throws RallarelApiMethodException, RallarelApiException {
        // Held true for the whole fetch so a mainPanel refresh during it is skipped; if either
        // service call throws, it stays true and mainPanel refreshes keep returning early until a
        // later call completes.
        updating = true;
        if (updated) {
        }
        nodeList = service.getFluidFsControllerList();
        nasVolumeList = service.getFluidFsNasVolumeList();
        // Cleared only after both lists are stored, so a refresh never sees one list updated and
        // the other stale.
        updating = false;
    }

    /**
     * Re-runs mainPanel's refresh, which asks the selected object for a panel again rather than
     * reusing the shown one.
     */
    public void updateChart() {
        mainPanel.refreshUi();
    }

    @Override
    protected void setupTree(FluidFsClusterUi fluidFS, CmlTreePanel.CmlTreeNode node) {
        if (expandList != null) {
            expandList.add(node);
        }

        addChildrenToTree(nodeList, node);
    }

    /**
     * The manager passes this value to each historical statistics query; the base class returns
     * null.
     */
    public HistoricalFilter getHistoricalFilter() {
        return null;
    }

    /**
     * Base class returns null, so no header is placed above the chart.
     */
    protected JComponent getHeader() {
        return null;
    }
    public Collection<FluidFsNasVolumeUi> getNasVolumeList(){
        return nasVolumeList;
    }
    public FluidFsPerformanceTypeEnum getType() {
        return type;
    }

    /**
     * Tab that redraws a multi-series chart on each refresh, with a toolbar holding the combine
     * checkbox; subclasses supply the stats and the series entries.
     */
    public static abstract class PerformanceChartTabPanel<T extends RallarelEmApiObject> extends CmlTab {

        private static final long serialVersionUID = -5485746440922362161L;

        protected final FluidFsPerformanceDisplayFilter filter;
        /**
         * Its initial state is overwritten in the constructor from the filter's overlap flag, so
         * the setting carries across panels sharing a filter.
         */
        protected CmlCheckBox combineReportsChBox = CmlCheckBox.create(ClientCatalog.getMessage("IOUSAGE_CombineCharts"), false);
        private final CmlBasicToolBar toolbar = new CmlBasicToolBar();

        protected PerformanceChartTabPanel(FluidFsPerformanceDisplayFilter f, String title) {
            super(new BorderLayout(), title, "", null, true, true, false, "");
            this.filter = f;
            combineReportsChBox.setSelected(filter.isOverlap());
            toolbar.add(combineReportsChBox);

            ActionListener listener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    PerformanceChartTabPanel.this.updateStats();
                }
            };
            combineReportsChBox.addActionListener(listener);
        }

        /**
         * Writes the checkbox state into the shared filter before redrawing, so other panels using
         * the same filter start with the same setting.
         */
        private void updateStats() {
            filter.setOverlap(combineReportsChBox.isSelected());
            refreshUi();
        }

        @Override
        protected void refreshUiData() {
            // Stats are fetched once per refresh and captured by the listener, so series toggles
            // inside the chart redraw from these values without fetching again.
            final T[] stats = getStats();
            final CmlMultiIoChart<T> chart = new CmlMultiIoChart(getEntries());
            CmlMultiIoChart.CmlMultiIoChartListener listener = new CmlMultiIoChart.CmlMultiIoChartListener() {
                public void checkboxChanged(String name, boolean selected) {
                    // The filter maps the series name to its bit; a name missing from the map
                    // leaves the mask unchanged but the chart is still redrawn.
                    PerformanceChartTabPanel.this.filter.updateMask(name, selected);
                    update();
                }

                @SuppressWarnings("unchecked")
                @Override
                public void update() {
                    // The chart is generated off the event thread with the current mask, the
                    // name-to-bit map and the combine flag; only the component swap is posted.
                    final JComponent statsPanel = chart.generatePanel(stats, filter.getMask(), FluidFsPerformanceDisplayFilter.getNameToMaskHash(), PerformanceChartTabPanel.this.combineReportsChBox.isSelected());
                    SwingUtilities.invokeLater(
                            new Runnable() {
                                public void run() {
                                    // Replaces all children, so the toolbar must be re-added each
                                    // time along with the new chart.
                                    removeAll();
                                    add(toolbar, BorderLayout.NORTH);
                                    add(statsPanel, BorderLayout.CENTER);
                                    revalidate();
                                    repaint();
                                }
                            });

                }
            };
            chart.setListener(listener);
            // First draw; later draws come from checkbox changes inside the chart or from a new
            // refresh.
            listener.update();
        }

        protected abstract T[] getStats();

        protected abstract ArrayList<CmlMultiIoChartEntry> getEntries();

    }
}
