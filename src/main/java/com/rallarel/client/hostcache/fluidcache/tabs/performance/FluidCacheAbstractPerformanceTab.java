/*
 * Shows performance data for a cache cluster in an explorer layout: a tree with a servers node and
 * a volumes node on one side, and a content panel that swaps in the performance panel of whatever
 * tree object is selected. refreshObjData fetches the device, volume and server lists from the
 * service, and setupTree then places them in the tree, so refreshObjData has to run first. The
 * content refresh is ignored while those lists are loading or while an earlier panel swap is still
 * queued on the Swing event thread. Only the Performance tab type wraps the content in a
 * historical filter panel, and each filter change redraws the content. The nested chart panel
 * draws a multi-series IO chart from stats and entries supplied by subclasses, and a shared
 * display filter decides which series are shown.
 */
package com.rallarel.client.hostcache.fluidcache.tabs.performance;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiBaseFluidCacheObject;
import com.rallarel.api.enums.FilterTimeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheDeviceUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheServerUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheServersNodeUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheVolumeUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheVolumesNodeUi;
import com.rallarel.client.hostcache.fluidcache.tabs.FluildCacheExplorerTab;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.chart.CmlMultiIoChart;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlExplorerPanel;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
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

public abstract class FluidCacheAbstractPerformanceTab extends FluildCacheExplorerTab {

	private static final long serialVersionUID = -4704701120140730135L;

	private final FluidCacheClusterPanel.FluidCachePanelTabEnum type;

	private final FluidCachePerformanceManager manager;

	private final CmlPanel mainPanel;

	/**
	 * Starts true, so content refreshes are dropped until refreshObjData has finished at least
	 * once.
	 */
	private boolean updating = true;
	/**
	 * Set when a content refresh starts and cleared only after the panel swap has run on the event
	 * thread, or at once when nothing is selected. A refresh requested in between is dropped, not
	 * queued.
	 */
	private boolean refreshing = false;

	protected CmlHistoricalFilterPanel filterPanel;

	/**
	 * Filled by refreshObjData and read by setupTree when the tree is built.
	 */
	protected Collection<FluidCacheServerUi> serverList;
	protected Collection<FluidCacheDeviceUi> deviceList;
	protected Collection<FluidCacheVolumeUi> volumeList;

	public FluidCacheAbstractPerformanceTab(
			final FluidCacheClusterPanel.FluidCachePanelTabEnum tab, final FluidCachePerformanceManager perfManager,
			final FluidCacheClusterPanel viewer, final LayoutManager layout, final String name, final String desc,
			final ImageIcon icon, final boolean bordered, final String help) {
		super(tab, viewer, layout, name, desc, icon, bordered, help);
		this.type = tab;
		this.manager = perfManager;

		// Content panel that holds the performance panel of the selected tree object.
		this.mainPanel = new CmlPanel(new BorderLayout(), true, true, true) {

			private static final long serialVersionUID = -8573085405904418084L;

			@Override
			protected void refreshUiData() {
				if (updating || refreshing)
					return;
				refreshing = true;

				// The selected object is cast below, so every selectable tree object is expected
				// to implement FluidCachePerformanceObject.
				final CmlApiUiObject<?> obj = FluidCacheAbstractPerformanceTab.this.treePanel.getSelected();
				if (obj != null) {
					final CmlPanel panel = ((FluidCachePerformanceObject) obj)
							.getPerformancePanel(FluidCacheAbstractPerformanceTab.this, perfManager);
					// On a null panel the error is shown, but the swap below still runs, so the
					// content area ends up empty.
					if (panel == null) {
						CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("ObjectNotLegacyFluidFsPerformanceTab",
								obj.getApiObject().getObjectType(), obj.getApiObject().getInstanceName()));
					}
					// Component changes run on the event thread, and the refreshing flag is
					// cleared there, so the guard above covers the whole swap.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							removeAll();
							if (panel != null) {
								add(panel, BorderLayout.CENTER);
								panel.refreshUi();
							}
							revalidate();
							repaint();
							refreshing = false;
						}
					});
				} else {
					// With nothing selected the flag is cleared at once and the previous content
					// is left in place.
					refreshing = false;
				}
			}

		};
		// Outer panel used as the explorer content; refreshing it only refreshes the content
		// panel.
		final CmlPanel panel = new CmlPanel(new BorderLayout(), false, true, false) {
			private static final long serialVersionUID = -8573085405904418084L;

			@Override
			protected void refreshUiData() {
				FluidCacheAbstractPerformanceTab.this.mainPanel.refreshUi();
			}

		};
		this.explorerPanel = new CmlExplorerPanel(this.treePanel, panel);
		this.explorerPanel.showMenu(this.getTaskMenu());
		final JComponent header = this.getHeader();
		// Only the Performance tab type gets a historical filter, and every filter change re-runs
		// the content refresh. For any other type filterPanel stays null and getHistoricalFilter
		// returns null.
		this.filterPanel = tab != FluidCacheClusterPanel.FluidCachePanelTabEnum.Performance ? null
				: new CmlHistoricalFilterPanel() {
			protected void updateFilter(HistoricalFilter filter) {
				mainPanel.refreshUi();
			}

			private static final long serialVersionUID = 6709872024854453739L;

			// Gives mainPanel to the filter panel; the layout step below adds either the filter
			// panel or mainPanel to the outer panel, never both.
			protected CmlPanel getPanel() {
				return mainPanel;
			}
		};

		// Layout is posted to the event thread, so the components are attached after the
		// constructor returns.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {

				mainPanel.setBorder(CmlUiConstants.BORDER_TOP);
				if (filterPanel != null)
					panel.add(filterPanel, BorderLayout.CENTER);
				else
					panel.add(mainPanel, BorderLayout.CENTER);
				if (header != null)
					panel.add(header, BorderLayout.NORTH);
				explorerPanel.showMenu(getTaskMenu(), null, true);
				FluidCacheAbstractPerformanceTab.this.add(explorerPanel, BorderLayout.CENTER);
			}
		});
	}

	/**
	 * @return the type
	 */
	public final FluidCacheClusterPanel.FluidCachePanelTabEnum getType() {
		return type;
	}

	/**
	 * Returns null for tabs without a filter panel; otherwise it returns the panel's filter with
	 * its time set to Other before handing it back.
	 */
	public final HistoricalFilter getHistoricalFilter() {
		if (filterPanel == null)
			return null;
		HistoricalFilter filter = filterPanel.getHistoricalFilter();
		filter.setFilterTime(FilterTimeEnum.Other);
		return filter;
	}

	protected JComponent getHeader() {
		return null;
	}

	/**
	 * @return the manager
	 */
	public final FluidCachePerformanceManager getManager() {
		return manager;
	}

	/**
	 * Redraws the content panel, subject to the same updating and refreshing guards.
	 */
	protected void refreshChart() {
		mainPanel.refreshUi();
	}

	@Override
	protected void refreshObjData() throws RallarelApiMethodException, RallarelApiException {
		// Held true while the lists load, which blocks content refreshes. If a service call
		// throws, it stays true until a later call completes.
		updating = true;
		// When the inherited updated flag is set, the service's device, server and volume data is
		// flushed before the lists are fetched again.
		if (this.updated) {
			service.flushDevices();
			service.flushServers();
			service.flushVolumes();
		}
		this.deviceList = service.getDeviceList();
		this.volumeList = service.getVolumeList();
		this.serverList = service.getServerList();
		updating = false;
	}

	@Override
	protected void setupTree(FluidCacheClusterUi pool, CmlTreePanel.CmlTreeNode node) {
		FluidCacheVolumesNodeUi volumesNodes = new FluidCacheVolumesNodeUi(pool);
		FluidCacheServersNodeUi serversNodes = new FluidCacheServersNodeUi(pool);

		CmlTreePanel.CmlTreeNode serverTreeNode = treePanel.addObject(node, serversNodes);
		addServersAndDevicesToTree(this.serverList, this.deviceList, serverTreeNode);

		CmlTreePanel.CmlTreeNode volTreeNode = treePanel.addObject(node, volumesNodes);
		addChildrenToTree(this.volumeList, volTreeNode);

		// expandList may be null; when it exists, the cluster node and both group nodes are queued
		// for expansion.
		if (expandList != null) {
			expandList.add(node);
			expandList.add(serverTreeNode);
			expandList.add(volTreeNode);
		}
	}

	protected boolean isUpdating() {
		return updating;
	}

	/**
	 * Chart tab for one object's IO history. A toolbar checkbox chooses whether the series are
	 * combined, and both that choice and the visible series are kept in the shared display filter.
	 */
	public static abstract class FluidCachePerformanceChartTabPanel<T extends RallarelEmApiBaseFluidCacheObject>
			extends CmlTab {

		private static final long serialVersionUID = -5485746440922362161L;

		protected final FluidCachePerformanceDisplayFilter filter;
		protected CmlCheckBox combineReportsChBox = CmlCheckBox.create(ClientCatalog.getMessage("IOUSAGE_CombineCharts"),
				false);

		private final CmlBasicToolBar toolbar = new CmlBasicToolBar();

		protected FluidCachePerformanceChartTabPanel(FluidCachePerformanceDisplayFilter displayFilter) {
			super(new BorderLayout(), ClientCatalog.getMessage("IOUSAGE_IoCharts"), "", null, true, true, false, "");
			this.filter = displayFilter;

			// Starts the checkbox from the shared filter, so a combine choice made in one panel
			// carries over to others that use the same filter.
			this.combineReportsChBox.setSelected(filter.isOverlap());
			toolbar.add(combineReportsChBox);

			ActionListener listener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateStats();
				}
			};
			this.combineReportsChBox.addActionListener(listener);
		}

		/**
		 * Saves the checkbox state in the filter and then rebuilds the chart.
		 */
		private void updateStats() {
			filter.setOverlap(combineReportsChBox.isSelected());
			this.refreshUi();
		}

		@Override
		protected void refreshUiData() {
			// Stats are fetched once per refresh; toggling a series checkbox reuses this array and
			// only regenerates the chart component.
			final T[] stats = getStats();
			final CmlMultiIoChart<T> chart = new CmlMultiIoChart<T>(getEntries());
			final CmlMultiIoChart.CmlMultiIoChartListener listener = new CmlMultiIoChart.CmlMultiIoChartListener() {
				public void checkboxChanged(String name, boolean selected) {
					// Flips the bit for the series name in the shared mask; a name with no mapped
					// bit leaves the mask unchanged.
					filter.updateMask(name, selected);
					update();
				}

				@Override
				public void update() {
					// Builds the chart from the current mask and combine setting; only the
					// component swap below is posted to the event thread.
					final JComponent statsPanel = chart.generatePanel(stats, filter.getMask(),
							FluidCachePerformanceDisplayFilter.getNameToMaskHash(),
							combineReportsChBox.isSelected());
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							removeAll();
							// removeAll also removes the toolbar, so it is added back on every
							// redraw.
							add(toolbar, BorderLayout.NORTH);
							add(statsPanel, BorderLayout.CENTER);
							revalidate();
							repaint();
						}
					});
				}
			};
			chart.setListener(listener);
			// Draws the chart for the first time on each refresh.
			listener.update();
		}

		protected abstract T[] getStats();

		protected abstract ArrayList<CmlMultiIoChartEntry> getEntries();

	}
}
