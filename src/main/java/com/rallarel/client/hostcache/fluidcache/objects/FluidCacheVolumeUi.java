/*
 * Wraps a cache volume API object for the client UI: it supplies the icon and status overlays, two
 * shared column sets, a shared context menu with reactivate and delete actions, and factories for
 * a details panel and a performance panel. When the details panel refreshes, it fetches the
 * volume's storage usage and stores it on the wrapper through setStorageUsage. That method copies
 * the volume size into the usage and registers the usage under the "STORAGE" secondary key, which
 * is where the storage columns and the fuel bar read their figures. The columns and the menu are
 * static, built lazily under the class lock, and shared by every instance. A details refresh
 * fetches the usage, sets the status messages, then queues a rebuild of the attribute panel with
 * SwingUtilities.invokeLater.
 */
package com.rallarel.client.hostcache.fluidcache.objects;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.fluidcache.FluidCacheVolume;
import com.rallarel.api.objects.fluidcache.FluidCacheVolumeIoUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheVolumeStorageUsage;
import com.rallarel.client.Client;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.dialogs.FluidCacheVolumeDialog;
import com.rallarel.client.hostcache.fluidcache.tabs.FluidCacheDetailsTab;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCacheAbstractPerformanceTab;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceDisplayFilter;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceManager;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceObject;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceObjectPanel;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

public class FluidCacheVolumeUi extends
		CmlApiFluidCacheUiObject<FluidCacheVolume> implements
		FluidCachePerformanceObject, FluidCacheDetailsTab.FluidCacheDetailsObject {
	/**
	 * General column set, built once by getColumns. Being static, the same list serves every table
	 * and also the reactivation confirmation dialog.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	/**
	 * Storage column set, built once by getStorageColumns. Several of its columns read from the
	 * secondary object registered under SECONDARY_OBJ_STORAGE rather than from the volume itself.
	 */
	private static ArrayList<CmlApiUiColumn> storageColumns;
	/**
	 * One menu instance shared by all volume wrappers, created on the first getMenu call.
	 */
	private static CmlMenu<FluidCacheVolume, FluidCacheVolumeUi> menu;
	// secondary object keys
	private static final String SECONDARY_OBJ_STORAGE = "STORAGE";

	/**
	 * Stays null until setStorageUsage receives a non-null value; while it is null the details
	 * panel leaves its usage section empty.
	 */
	private FluidCacheVolumeStorageUsage usage = null;

	public FluidCacheVolumeUi() {
	}

	public FluidCacheVolumeUi(FluidCacheVolume obj) {
		super(obj);
	}

	public FluidCacheVolumeStorageUsage getStorageUsage() {
		return usage;
	}

	/**
	 * A null argument clears the field without calling addSecondaryObject, so only a non-null
	 * usage gets its size set and is registered.
	 */
	public void setStorageUsage(FluidCacheVolumeStorageUsage storage) {
		this.usage = storage;
		if (this.usage != null) {
			// The usage takes its size from the volume so that cached space is measured against
			// the volume's size. For a 200 GB volume with 50 GB cached, the progress column pairs
			// 50 with 200.
			this.usage.setSize(this.getApiObject().getSize());
			this.addSecondaryObject(SECONDARY_OBJ_STORAGE, usage);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getImageString() {
		return "fluidcache_volume";
	}

	@Override
	public Collection<String> getImageOverlayStrings() {
		// Overlays are derived from the volume status, with StatusEnum.Up passed as the reference
		// status.
		return getStatusOverlays(getApiObject().getVolumeStatus(), StatusEnum.Up);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CmlMenu<FluidCacheVolume, FluidCacheVolumeUi> getMenu() {
		return getStaticMenu();
	}

	/**
	 * Synchronized lazy build, so concurrent first calls still produce a single list. Callers get
	 * the shared list itself, so any change made to it shows up in every storage table.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getStorageColumns() {
		if (storageColumns == null) {
			storageColumns = new ArrayList<CmlApiUiColumn>();
			storageColumns.add(new CmlApiUiColumn(FluidCacheVolume.gName, 300,
					true));
			storageColumns.add(new CmlApiUiStatusColumn(FluidCacheVolume.gVolumeStatus, 80));
			storageColumns.add(new CmlApiUiColumn(FluidCacheVolume.gSize, 80));
			// Progress column that pairs gCachedSpace with gSize from the STORAGE secondary
			// object. It only has data for rows whose setStorageUsage was given a non-null usage.
			storageColumns
					.add(new CmlApiUiProgressColumn(
							SECONDARY_OBJ_STORAGE,
							FluidCacheVolumeStorageUsage.gCachedSpace,
							FluidCacheVolumeStorageUsage.gSize,
							100,
							ClientCatalog.getMessage("SC_PercentFull")));
			storageColumns.add(new CmlApiUiColumn(SECONDARY_OBJ_STORAGE,
					FluidCacheVolumeStorageUsage.gCachedSpace, 80));
			storageColumns.add(new CmlApiUiColumn(SECONDARY_OBJ_STORAGE,
					FluidCacheVolumeStorageUsage.gDirtyCachedSpace, 80));
			storageColumns.add(new CmlApiUiColumn(FluidCacheVolume.gCurrentPolicy, 80));
			storageColumns.add(new CmlApiUiColumn(FluidCacheVolume.gConfiguredPolicy, 80));
			storageColumns.add(new CmlApiUiColumn(FluidCacheVolume.gFlushing, 80));
		}
		return storageColumns;
	}
	
	/**
	 * Same lazy, synchronized pattern as getStorageColumns. This shorter set is also what the
	 * reactivation dialog lists.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(FluidCacheVolume.gName, 300,
					true));
			columns.add(new CmlApiUiColumn(FluidCacheVolume.gSize, 80));
			columns.add(new CmlApiUiStatusColumn(FluidCacheVolume.gVolumeStatus, 80));
			columns.add(new CmlApiUiColumn(FluidCacheVolume.gStatusMessage, 200));
		}
		return columns;
	}

	/**
	 * Builds the menu once. Both items are gated by the same two basic validators: the volume
	 * manager validator and the cache user admin validator.
	 */
	private static synchronized CmlMenu<FluidCacheVolume, FluidCacheVolumeUi> getStaticMenu() {
		if (menu == null) {
			menu = new CmlMenu<FluidCacheVolume, FluidCacheVolumeUi>(true);
			
			// Reactivate acts on all selected volumes through a single confirmation dialog.
			menu.addMenuItem(
					ClientCatalog.getMessage("CACHE_ReactivateVolume"),
					CmlImageManager.getInstance().getSmallImage("fluidcache_volume", new String[] { "convert" }), true,
					new CmlMenuItemListener<FluidCacheVolume, FluidCacheVolumeUi>() {
						@Override
						public void menuItemSelected(
								final List<FluidCacheVolumeUi> objectList) {
							CmlApiObjectRunMultipleDialog.runMethod(
									CmlUiUtil.getDimension(650, 250),
									objectList,
									ClientCatalog.getMessage("CACHE_ReactivateVolume"),
									ClientCatalog.getMessage("CACHE_ReactivateVolumeQuery"),
									FluidCacheVolumeUi.getColumns(),
									new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {

										@Override
										public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
											// Reactivation is started asynchronously for each
											// volume in turn, and each task is handed to
											// handleAsyncTask with the refresh panel. A
											// RallarelApiMethodException from one volume
											// propagates out of runTask, so the volumes after it
											// in the list are not started.
											for (FluidCacheVolumeUi volume : objectList) {
												CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
														volume.getApiObject()
																.getReactivateMethod(ConnectionManager.getService())
																.startMethodAsync(), refreshPanel);
											}
											// Reached only once every volume's reactivation has
											// been started without an exception.
											return CmlDialog.CmlDialogAnswer.okay();
										}

										@Override
										public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
											// The storage viewer is refreshed only on an OKAY
											// result; any other return leaves the view as it was.
											if (retVal == CmlDialog.CmlDialogReturn.OKAY)
												Client.getPanel().getStorageViewer().refresh();
										}
									});									
						}
					},
					new CmlBasicMenuValidator[] {
							Client.getIsVolumeManagerMenuValidator(),
							FluidCacheManager.get()
									.getFccUserAdminMenuValidator() },
					new CmlMenuValidator[] {});

			menu.addMenuItem(ClientCatalog.getMessage("Delete"),
					CmlImageManager.getInstance().getMiscImage(
							"delete"), true,
					new CmlMenuItemListener<FluidCacheVolume, FluidCacheVolumeUi>() {
						@Override
						public void menuItemSelected(
								List<FluidCacheVolumeUi> objectList) {
							// An empty selection skips the delete dialog entirely.
							if(objectList.size() > 0) {
								// The viewer refreshes its last selection only when deleteVolume
								// returns true.
								if(FluidCacheVolumeDialog.deleteVolume(objectList)) {
									Client.getPanel().getStorageViewer().refreshLastSelected();
								}
							}
						}
					}, new CmlBasicMenuValidator[] {
                        Client.getIsVolumeManagerMenuValidator(),
                        FluidCacheManager.get()
                                .getFccUserAdminMenuValidator()
					}, new CmlMenuValidator[] {})
			;

		}

		return menu;
	}

	@Override
	public CmlPanel getPerformancePanel(
			FluidCacheAbstractPerformanceTab panel,
			FluidCachePerformanceManager manager) {
		return new FluidCacheVolumePerformancePanel(this, panel, manager);
	}

	@Override
	public CmlPanel getDetailsPanel(FluidCacheDetailsTab panel) {
		return new FluidCacheVolumeDetailsPanel(this, panel);
	}

	/**
	 * Detail view for one volume: an attribute panel in three sections plus a historical usage
	 * tab. The content is rebuilt on every refreshObjData call.
	 */
	private static class FluidCacheVolumeDetailsPanel
			extends CmlApiObjectPanel<FluidCacheVolume, FluidCacheVolumeUi> {

		private static final long serialVersionUID = 6056569742408577538L;
		private final FluidCacheDetailsTab detailsTab;

		/**
		 * Sections 1 to 3 are filled by setupAttributePanel; section 3 holds the storage usage.
		 */
		private final CmlApiAttributePanel attrPanel;

		protected FluidCacheVolumeDetailsPanel(FluidCacheVolumeUi obj,
				FluidCacheDetailsTab tab) {
			super(obj);
			this.detailsTab = tab;
			this.attrPanel = new CmlApiAttributePanel(this.getApiObj(), 3);
		}

		protected CmlApiAttributePanel getAttributePanel() {
			return this.attrPanel;
		}

		@Override
		protected void refreshObjData() {

			// A failed fetch leaves the previously stored usage untouched. Errors are shown only
			// while the viewer's cluster is still valid, and method errors with the
			// ObjectNotAvailable state are never shown.
			try {
				this.getApiUiObj().setStorageUsage(
						this.getApiObj().getStorageUsage(
								ConnectionManager.getService()));
			} catch (RallarelApiException e) {
				if (FluidCacheManager.get().isValidCluster(detailsTab.getViewer().getCacheCluster()))
					CmlUiUtil.showExceptionDialog(e);
			} catch (RallarelApiMethodException e) {
				if (FluidCacheManager.get().isValidCluster(detailsTab.getViewer().getCacheCluster())
						&& !e.getErrorState().equals(ErrorStateEnum.ObjectNotAvailable))
					CmlUiUtil.showExceptionDialog(e);
			}					

			//Set warning and alert messages
			if (this.getApiObj().getVolumeStatus() == StatusEnum.Down) {
				// Down shows the status message as an error and Degraded shows it as a warning.
				// Each branch clears the other kind of message so a stale one does not linger
				// after the status changes.
				setWarningMessage(null);
				setErrorMessage(this.getApiObj().getStatusMessage());
			} else if (this.getApiObj().getVolumeStatus() == StatusEnum.Degraded) {
				setErrorMessage(null);
				setWarningMessage(this.getApiObj().getStatusMessage());
			} else {
				setWarningMessage(null);
				setErrorMessage(null);
			}
				
			// Queued only after the usage has been stored on the wrapper, so setupAttributePanel
			// reads the freshly fetched value.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					FluidCacheVolumeDetailsPanel.this.setupAttributePanel();
				}
			});

		}

		/**
		 * Rebuilds the panel from scratch. Without the removeAll, every refresh would append
		 * duplicate attributes.
		 */
		private void setupAttributePanel() {
			attrPanel.removeAll();

			attrPanel
					.addAttributes(
							1,
							new RallarelApiAttribute[] { FluidCacheVolume.gVolumeId, 
							FluidCacheVolume.gConfiguredPolicy, FluidCacheVolume.gCurrentPolicy,
							FluidCacheVolume.gDataPolicy, FluidCacheVolume.gSerialNumber });
			attrPanel.addAttributes(2, new RallarelApiAttribute[] {  
					FluidCacheVolume.gFlushing, FluidCacheVolume.gVolumeStatus } );	
			// The status message row appears only when the status is not Up, matching the warning
			// and error handling in refreshObjData.
			if (this.getApiObj().getVolumeStatus() != StatusEnum.Up)
				attrPanel.addAttributes(2, new RallarelApiAttribute[] { FluidCacheVolume.gStatusMessage } );
			
			FluidCacheVolumeStorageUsage usage = this
					.getApiUiObj().getStorageUsage();

			// A null usage, either never fetched or fetched without success, leaves section 3
			// empty.
			if (usage != null) {
				// The fuel bar takes gSize as its total, with dirty cached space and cached space
				// as its segments.
				CmlFuelBar fuelBar = new CmlFuelBar(usage, new boolean[] {
						true, false, true }, true,
						FluidCacheVolumeStorageUsage.gSize,
						new SizeApiAttribute[] {
								FluidCacheVolumeStorageUsage.gDirtyCachedSpace,
								FluidCacheVolumeStorageUsage.gCachedSpace });
				attrPanel.addComponent(3, fuelBar);

				attrPanel.addSizeAttribute(3, usage,
						FluidCacheVolumeStorageUsage.gSize, null, false);
				// Cached and dirty cached space are each added with gSize as their reference
				// attribute, unlike the size row above, which passes null.
				attrPanel.addSizeAttribute(3, usage,
						FluidCacheVolumeStorageUsage.gCachedSpace,
						FluidCacheVolumeStorageUsage.gSize, true);
				attrPanel.addSizeAttribute(3, usage,
						FluidCacheVolumeStorageUsage.gDirtyCachedSpace,
						FluidCacheVolumeStorageUsage.gSize, true);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			// The details view has exactly one tab.
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			tabList.add(new HistoricalUsageTab());
			return tabList;
		}

		/**
		 * Tab that charts storage usage over time. Its filter panel starts on the Week filter
		 * type, and each filter change refetches the history.
		 */
		private class HistoricalUsageTab extends CmlTab {
			private static final long serialVersionUID = -7550750284807279558L;

			private HistoricalUsageTab() {
				super(new BorderLayout(), ClientCatalog
						.getMessage("STORE_HistoricalUsage"), "",
						null, true, true, false, "");

				final CmlPanel chartPanel = new CmlPanel(new BorderLayout(),
						false, false, true);

				// Created once per tab and reused for every filter update. It plots size, cached
				// space and dirty cached space against gTime.
				final CmlStorageChart<FluidCacheVolumeStorageUsage> chart = new CmlStorageChart<FluidCacheVolumeStorageUsage>(
						FluidCacheVolumeDetailsPanel.this.getApiObj().getName()
						, FluidCacheVolumeStorageUsage.gTime,
						new SizeApiAttribute[] {
								FluidCacheVolumeStorageUsage.gSize,
								FluidCacheVolumeStorageUsage.gCachedSpace,
								FluidCacheVolumeStorageUsage.gDirtyCachedSpace });
				
				CmlHistoricalFilterPanel filterPanel = new CmlHistoricalFilterPanel(
						false, true, true, true,
						CmlHistoricalFilterPanel.FilterType.Week) {
					private static final long serialVersionUID = 6709872024854453739L;

					// Fetches the history for the chosen filter, then swaps in the new chart
					// through invokeLater. Unlike refreshObjData, it shows every method error
					// without checking the cluster.
					protected void updateFilter(HistoricalFilter filter) {
						try {
							final FluidCacheVolumeStorageUsage[] storageUsageArray = 
									FluidCacheVolumeDetailsPanel.this.getApiObj().runGetHistoricalStorageUsage(ConnectionManager.getService(), filter);

							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									// Clears the old chart first so the panel holds only one chart
									// at a time.
									chartPanel.removeAll();
									chartPanel.add(chart.generateChart(
											storageUsageArray, true),
											BorderLayout.CENTER);
								}
							});
						} catch (RallarelApiMethodException e) {
							CmlUiUtil.showExceptionDialog(e);
						}
					}

					protected CmlPanel getPanel() {
						return chartPanel;
					}
				};

				super.add(filterPanel, BorderLayout.CENTER);
			}

		}
	}

	/**
	 * Performance view for one volume, drawn from the shared performance manager.
	 */
	private static class FluidCacheVolumePerformancePanel extends
			FluidCachePerformanceObjectPanel<FluidCacheVolume, FluidCacheVolumeUi> {

		private static final long serialVersionUID = 6647303367825208928L;

		private final FluidCachePerformanceManager ioManager;
		private final FluidCacheAbstractPerformanceTab ioPanel;

		protected FluidCacheVolumePerformancePanel(FluidCacheVolumeUi obj,
				FluidCacheAbstractPerformanceTab tab,
				FluidCachePerformanceManager perfManager) {
			super(obj, tab);
			this.ioManager = perfManager;
			this.ioPanel = tab;
		}

		/** {@inheritDoc} */
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			// A single chart tab built with the volume load display filter. Its samples come from
			// getStats and its chart definitions from getEntries.
			FluidCacheAbstractPerformanceTab.FluidCachePerformanceChartTabPanel<FluidCacheVolumeIoUsage> chartTab = new FluidCacheAbstractPerformanceTab.FluidCachePerformanceChartTabPanel<FluidCacheVolumeIoUsage>(
					FluidCachePerformanceDisplayFilter.getVolumeLoadDisplayFilter()) {

				private static final long serialVersionUID = -3842473296664654723L;

				@Override
				protected FluidCacheVolumeIoUsage[] getStats() {
					// Asks the manager for this volume's I/O samples, passing the owning
					// performance tab along with it.
					return ioManager
							.getVolumeStats(null,
									FluidCacheVolumePerformancePanel.this.getApiObj(),
									ioPanel);
				}

				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries() {
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
					// Four charts share gTime as their time axis: throughput, IOPS, latency and
					// cache hit percentage. Each plots several attributes from the same sample
					// array.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog
							.getMessage("IOUSAGE_KBSec"), -1,
							FluidCacheVolumeIoUsage.gTime,
							new IntApiAttribute[] {
									FluidCacheVolumeIoUsage.gTotalKbPerSecond,
									FluidCacheVolumeIoUsage.gReadKbPerSecond,
									FluidCacheVolumeIoUsage.gWriteKbPerSecond }));
					
					entries.add(new CmlMultiIoChartEntry(ClientCatalog
							.getMessage("IOUSAGE_IOSec"), -1,
							FluidCacheVolumeIoUsage.gTime,
							new IntApiAttribute[] {
									FluidCacheVolumeIoUsage.gTotalIops,
									FluidCacheVolumeIoUsage.gReadIops,
									FluidCacheVolumeIoUsage.gWriteIops }));
					
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"),
							-1, FluidCacheVolumeIoUsage.gTime, 1000000,
							new IntApiAttribute[] {
									FluidCacheVolumeIoUsage.gReadLatency,
									FluidCacheVolumeIoUsage.gWriteLatency }));
					
					// The hit chart passes 100 where the other three charts pass -1.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("CacheHit"),
							100, FluidCacheVolumeIoUsage.gTime,
							new IntApiAttribute[] {
									FluidCacheVolumeIoUsage.gReadHitPercent,
									FluidCacheVolumeIoUsage.gWriteHitPercent }));

					return entries;
				}
			};
			

			tabList.add(chartTab);
			return tabList;
		}
	}
}
