/*
 * Wraps a cache device API object for the storage client, giving it table columns, a shared
 * context menu, a details panel and a performance panel. The owning server and the storage usage
 * are attached as secondary objects under string keys, and the server and usage columns read them
 * back by the same keys. The menu and the three column sets are built on first request and then
 * shared by every instance. The details panel fetches storage usage into the wrapper, sets the
 * status messages, and then rebuilds its attribute layout on the Swing event thread from that
 * usage. The performance panel charts I/O statistics that it takes from the performance manager
 * for this device.
 */
package com.rallarel.client.hostcache.fluidcache.objects;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.fluidcache.FluidCacheDevice;
import com.rallarel.api.objects.fluidcache.FluidCacheDeviceIoUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheDeviceStorageUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheServer;
import com.rallarel.client.Client;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.FluidCacheService;
import com.rallarel.client.hostcache.fluidcache.tabs.FluidCacheDetailsTab;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCacheAbstractPerformanceTab;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceDisplayFilter;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceManager;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceObject;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceObjectPanel;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlMessage;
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
import com.rallarel.ui.object.CmlApiUiObject;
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
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class FluidCacheDeviceUi extends CmlApiFluidCacheUiObject<FluidCacheDevice> implements FluidCachePerformanceObject, FluidCacheDetailsTab.FluidCacheDetailsObject {

	/**
	 * Column sets built lazily by the synchronized static getters below; once built, the same list
	 * is returned to every caller.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	private static ArrayList<CmlApiUiColumn> storageColumns;
	private static ArrayList<CmlApiUiColumn> notAvailableColumns;
	/**
	 * Context menu built on the first call to getMenu and reused for every device after that.
	 */
	private static CmlMenu<FluidCacheDevice, FluidCacheDeviceUi> menu;
	/**
	 * Keys for the secondary objects; a column built with one of these keys reads its attribute
	 * from the object stored under it rather than from the device.
	 */
	private static final String SECONDARY_OBJ_SERVER = "SERVER";
	private static final String SECONDARY_OBJ_STORAGE = "STORAGE";
	/**
	 * Remains null until setStorageUsage is called; the details panel leaves out the whole usage
	 * section while this is null.
	 */
	private FluidCacheDeviceStorageUsage usage = null;
	
	public FluidCacheDeviceUi() {
		super();
	}

	/**
	 * Attaches the server at construction so that the server columns have a hostname and icon to
	 * show.
	 */
	public FluidCacheDeviceUi(final FluidCacheDevice obj, final FluidCacheServer server) {
		super(obj);
		setServer(server);
	}

	public FluidCacheDeviceStorageUsage getStorageUsage() {
		return usage;
	}

	/**
	 * Keeps the usage in the field for the details panel, and also registers it as a secondary
	 * object so that the percent-full and used-space columns in getStorageColumns can read it.
	 */
	public void setStorageUsage(FluidCacheDeviceStorageUsage usage) {
		this.usage = usage;
		addSecondaryObject(SECONDARY_OBJ_STORAGE, usage);
	}

	@Override
	public Collection<String> getImageOverlayStrings() {
		// The overlays come from the device status, with Up passed as the status that counts as
		// normal.
		return getStatusOverlays(getApiObject().getDeviceStatus(), StatusEnum.Up);
	}

	public void setServer(FluidCacheServer server) {
		addSecondaryObject(SECONDARY_OBJ_SERVER, server);
	}

	@Override
	public String getImageString() {
		return "fluidcache_device";
	}

	@Override
	public CmlMenu<FluidCacheDevice, FluidCacheDeviceUi> getMenu() {
		// The menu is static, so the listeners below act only on the object list handed to them at
		// selection time, never on the instance that built the menu.
		if (menu == null) {
			menu = new CmlMenu<FluidCacheDevice, FluidCacheDeviceUi>(true);
			// Reactivate entry; it is gated by the volume-manager validator and the cache
			// user-admin validator.
			menu.addMenuItem(ClientCatalog.getMessage("CACHE_ReactivateDevice"), CmlImageManager.getInstance().getSmallImage("fluidcache_device", new String[] { "convert" }), true, new CmlMenuItemListener<FluidCacheDevice, FluidCacheDeviceUi>() {

				@Override
				public void menuItemSelected(final List<FluidCacheDeviceUi> objectList) {
					CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(650, 250), objectList, ClientCatalog.getMessage("CACHE_ReactivateDevice"), ClientCatalog.getMessage("CACHE_ReactivateDeviceQuery"),
							FluidCacheDeviceUi.getColumns(), new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {

								@Override
								public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
									// Starts the reactivate method on each selected device in turn
									// and reports progress through refreshPanel. Unlike the remove
									// task there is no per-device catch, so a
									// RallarelApiMethodException stops the loop and leaves
									// runTask.
									for (FluidCacheDeviceUi device : objectList) {
										CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), device.getApiObject().getReactivateMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
									}
									return CmlDialog.CmlDialogAnswer.okay();
								}

								@Override
								public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
									// The storage view is refreshed only when the dialog ends with
									// OKAY.
									if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
										Client.getPanel().getStorageViewer().refreshLastSelected();
									}

								}
							});
				}
			}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), FluidCacheManager.get().getFccUserAdminMenuValidator() }, new CmlMenuValidator[] {});

			// Remove entry; it uses the same two validators as reactivate.
			menu.addMenuItem(ClientCatalog.getMessage("CACHE_RemoveDevice"), CmlImageManager.getInstance().getMiscImage("delete"), true, new CmlMenuItemListener<FluidCacheDevice, FluidCacheDeviceUi>() {

				@Override
				public void menuItemSelected(final List<FluidCacheDeviceUi> objectList) {
					CmlApiObjectRunMultipleDialog.deleteObjects(ClientCatalog.getMessage("CACHE_RemoveDevicesMessage"), CmlUiUtil.getDimension(650, 250), objectList, FluidCacheDeviceUi.getColumns(),
							new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {

								@Override
								public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
									// The cluster is reached through the first selected device. If
									// the cluster returns no device list, nothing is deleted and the
									// dialog still answers okay.
									FluidCacheDevice[] deviceList = objectList.get(0).getApiObject().getCluster(ConnectionManager.getService()).getDeviceList(ConnectionManager.getService());
									if (deviceList == null) {
										return CmlDialog.CmlDialogAnswer.okay();
									}

									// Each device is deleted on its own. A failure is shown as an
									// error message carrying both the English and the localized
									// text, and the loop moves on to the next device, so the other
									// deletions still run.
									for (FluidCacheDeviceUi ui : objectList) {
										try {
											CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
										} catch (RallarelApiException e) {
											CmlUiUtil.showErrorMessage(new CmlMessage(ClientCatalog.getMessage(Locale.ENGLISH, "ErrorReturnedFromDataCollector", e.getMessage()), ClientCatalog.getMessage(
													"ErrorReturnedFromDataCollector", new Object[] { e.getLocalizedMessage() })));
										} catch (RallarelApiMethodException e) {
											CmlUiUtil.showErrorMessage(new CmlMessage(ClientCatalog.getMessage(Locale.ENGLISH, "ErrorReturnedFromDataCollector", e.getMessage()), ClientCatalog.getMessage(
													"ErrorReturnedFromDataCollector", new Object[] { e.getLocalizedMessage() })));
										}
									}

									// Only the cluster of the first selected device is updated and
									// has its devices flushed, and this happens after all
									// deletions have been started.
									FluidCacheManager.get().getFluidCacheService(objectList.get(0).getApiObject().getClusterId()).updateFluidCacheCluster();
									FluidCacheManager.get().getFluidCacheService(objectList.get(0).getApiObject().getClusterId()).flushDevices();

									return CmlDialog.CmlDialogAnswer.okay();
								}

								@Override
								public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
									if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
										Client.getPanel().getStorageViewer().refreshLastSelected();
									}

								}
							});
				}
			}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), FluidCacheManager.get().getFccUserAdminMenuValidator() }, new CmlMenuValidator[] {});
		}
		return menu;
	}

	/**
	 * Storage-view columns, keyed on WWN. Besides the device's own attributes they include usage
	 * columns read from the storage secondary object: a progress column pairing used space with
	 * size under a percent-full header, and a plain used-space column. A device whose usage was
	 * never set has no object under that key for these columns to read.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getStorageColumns() {
		if (storageColumns == null) {
			storageColumns = new ArrayList<CmlApiUiColumn>();
			storageColumns.add(new CmlApiUiColumn(FluidCacheDevice.gWwn, 150, true));
			storageColumns.add(new CmlApiUiColumn(FluidCacheDevice.gDeviceType, 80));
			storageColumns.add(new CmlApiUiStatusColumn(FluidCacheDevice.gDeviceStatus, 75));
			storageColumns.add(new CmlApiUiColumn(FluidCacheDevice.gCapacity, 75));
			storageColumns.add(new CmlApiUiProgressColumn(SECONDARY_OBJ_STORAGE, FluidCacheDeviceStorageUsage.gUsedSpace, FluidCacheDeviceStorageUsage.gSize, 100, ClientCatalog.getMessage("SC_PercentFull")));
			storageColumns.add(new CmlApiUiColumn(SECONDARY_OBJ_STORAGE, FluidCacheDeviceStorageUsage.gUsedSpace, 80));
			storageColumns.add(new CmlApiUiProgressColumn(FluidCacheDevice.gWearLevel, 100));
			// Failure-predicted column: the value is drawn bold and in the error colour when the
			// device reports a predicted failure; otherwise it keeps the default colour.
			storageColumns.add(new CmlApiUiColumn(FluidCacheDevice.gFailurePredicated, 75) {
				@Override
				public boolean isBold(CmlApiUiObject<?> object) {
					FluidCacheDeviceUi device = (FluidCacheDeviceUi) object;
					return device.getApiObject().isFailurePredicated();
				}

				@Override
				public Color getForeColor(CmlApiUiObject<?> object) {
					FluidCacheDeviceUi device = (FluidCacheDeviceUi) object;
					if (device.getApiObject().isFailurePredicated()) {
						return CmlUiConstants.COLOR_ERROR;
					}

					return super.getForeColor(object);
				}
			});
			// The server icon is the small image of the matching server UI object in that server's
			// cluster service. The generic server image is used instead when the secondary object
			// is missing or is not a server, when no service exists for the cluster, or when the
			// service has no such server.
			storageColumns.add(new CmlApiUiColumn(SECONDARY_OBJ_SERVER, FluidCacheServer.gHostname, 200, ClientCatalog.getMessage("Server")) {
				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					final RallarelEmApiObject apiObj = object.getSecondaryObject(SECONDARY_OBJ_SERVER);
					if (apiObj instanceof FluidCacheServer) {
						final FluidCacheServer serverApi = (FluidCacheServer) apiObj;
						final FluidCacheService service = FluidCacheManager.get().getFluidCacheService(serverApi.getClusterId());
						if (service != null) {
							final FluidCacheServerUi server = service.getServer(serverApi.getServerId(), true);
							if (server != null) {
								return server.getSmallImage();
							}
						}
					}

					return CmlImageManager.getInstance().getSmallImage("fluidcache_server", new String[0]);
				}
			});
			storageColumns.add(new CmlApiUiColumn(FluidCacheDevice.gStatusMessage, 200));
		}

		return storageColumns;
	}

	/**
	 * Shorter column set keyed on device id, with no usage or wear columns; the reactivate and
	 * remove dialogs use it to list the selected devices.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(FluidCacheDevice.gDeviceId, 150, true));
			columns.add(new CmlApiUiColumn(FluidCacheDevice.gDeviceType, 80));
			columns.add(new CmlApiUiStatusColumn(FluidCacheDevice.gDeviceStatus, 75));
			columns.add(new CmlApiUiColumn(FluidCacheDevice.gCapacity, 75));
			// Same server icon lookup and fallback as the server column in getStorageColumns.
			columns.add(new CmlApiUiColumn(SECONDARY_OBJ_SERVER, FluidCacheServer.gHostname, 200, ClientCatalog.getMessage("Server")) {
				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					final RallarelEmApiObject apiObj = object.getSecondaryObject(SECONDARY_OBJ_SERVER);
					if (apiObj instanceof FluidCacheServer) {
						final FluidCacheServer serverApi = (FluidCacheServer) apiObj;
						final FluidCacheService service = FluidCacheManager.get().getFluidCacheService(serverApi.getClusterId());
						if (service != null) {
							final FluidCacheServerUi server = service.getServer(serverApi.getServerId(), true);
							if (server != null) {
								return server.getSmallImage();
							}
						}
					}

					return CmlImageManager.getInstance().getSmallImage("fluidcache_server", new String[0]);
				}
			});
			columns.add(new CmlApiUiColumn(FluidCacheDevice.gStatusMessage, 200));
		}
		return columns;
	}

	/**
	 * Columns for devices that are not available: status is a plain column rather than a status
	 * column, the server column always shows the generic server image, and an in-use message
	 * column is added.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getNotAvailableColumns() {
		if (notAvailableColumns == null) {
			notAvailableColumns = new ArrayList<CmlApiUiColumn>();
			notAvailableColumns.add(new CmlApiUiColumn(FluidCacheDevice.gDeviceId, 150, true));
			notAvailableColumns.add(new CmlApiUiColumn(FluidCacheDevice.gDeviceType, 80));
			notAvailableColumns.add(new CmlApiUiColumn(FluidCacheDevice.gDeviceStatus, 75));
			notAvailableColumns.add(new CmlApiUiColumn(SECONDARY_OBJ_SERVER, FluidCacheServer.gHostname, 150, ClientCatalog.getMessage("Server"),
					CmlImageManager.getInstance().getSmallImage("fluidcache_server", new String[0])));
			notAvailableColumns.add(new CmlApiUiColumn(FluidCacheDevice.gStatusMessage, 200));
			notAvailableColumns.add(new CmlApiUiColumn(FluidCacheDevice.gInUseMessage, 200));
		}
		return notAvailableColumns;
	}

	@Override
	public CmlPanel getPerformancePanel(FluidCacheAbstractPerformanceTab panel, FluidCachePerformanceManager manager) {
		return new FluidCacheClusterPerformancePanel(this, panel, manager);
	}

	@Override
	public CmlPanel getDetailsPanel(FluidCacheDetailsTab panel) {
		return new FluidCacheDeviceNodeDetailsPanel(this, panel);
	}

	/**
	 * Details view for one device: an attribute area driven by the device status and storage
	 * usage, plus a historical usage tab.
	 */
	private static class FluidCacheDeviceNodeDetailsPanel extends CmlApiObjectPanel<FluidCacheDevice, FluidCacheDeviceUi> {
		private static final long serialVersionUID = 8981562003695485533L;
		private final FluidCacheDetailsTab detailsTab;
		/**
		 * setupAttributePanel fills this panel at positions 1 to 3.
		 */
		private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 3);

		protected FluidCacheDeviceNodeDetailsPanel(final FluidCacheDeviceUi obj, final FluidCacheDetailsTab tab) {
			super(obj);
			this.detailsTab = tab;
		}

		@Override
		protected CmlApiAttributePanel getAttributePanel() {
			return attrPanel;
		}

		@Override
		protected void refreshObjData() {
			// Storage usage is fetched on each refresh. A failure leaves the previously stored
			// usage in place and shows a dialog only while the viewer's cluster is still valid.
			// Method errors with state ObjectNotAvailable are never shown.
			try {
				getApiUiObj().setStorageUsage(getApiObj().getStorageUsage(ConnectionManager.getService()));
			} catch (RallarelApiException e) {
				if (FluidCacheManager.get().isValidCluster(detailsTab.getViewer().getCacheCluster())) {
					CmlUiUtil.showExceptionDialog(e);
				}
			} catch (RallarelApiMethodException e) {
				if (FluidCacheManager.get().isValidCluster(detailsTab.getViewer().getCacheCluster()) && !e.getErrorState().equals(ErrorStateEnum.ObjectNotAvailable)) {
					CmlUiUtil.showExceptionDialog(e);
				}
			}

			// Down shows the status message as an error, Degraded shows it as a warning, and any
			// other status clears both. Each branch clears the other message so that a message
			// left over from an earlier status does not remain.
			if (getApiObj().getDeviceStatus() == StatusEnum.Down) {
				setWarningMessage(null);
				setErrorMessage(getApiObj().getStatusMessage());

			} else if (getApiObj().getDeviceStatus() == StatusEnum.Degraded) {
				setErrorMessage(null);
				setWarningMessage(getApiObj().getStatusMessage());

			} else {
				setWarningMessage(null);
				setErrorMessage(null);
			}

			// The attribute rebuild is queued on the Swing event thread, so it runs after this
			// refresh and reads whatever usage is stored at that time.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					setupAttributePanel();
				}
			});
		}

		private void setupAttributePanel() {
			// Clears the panel first so that repeated refreshes replace the attributes instead of
			// adding them again.
			attrPanel.removeAll();
			attrPanel.addAttributes(1, new RallarelApiAttribute[] { FluidCacheDevice.gDeviceId, FluidCacheDevice.gDeviceType, FluidCacheDevice.gDeviceTypeName });
			attrPanel.addAttributes(2, new RallarelApiAttribute[] { FluidCacheDevice.gDeviceStatus });
			// The status message appears only when the device is not Up, which matches the cases
			// where refreshObjData sets an error or a warning.
			if (getApiObj().getDeviceStatus() != StatusEnum.Up) {
				attrPanel.addAttributes(2, new RallarelApiAttribute[] { FluidCacheDevice.gStatusMessage });
			}
			FluidCacheDeviceStorageUsage usage = getApiUiObj().getStorageUsage();

			// With no usage, for example when every fetch so far has failed, the panel shows only
			// the identity and status attributes.
			if (usage != null) {
				// Fuel bar of used and free space measured against the total size.
				final CmlFuelBar fuelBar = new CmlFuelBar(usage, new boolean[] { true, true, false }, false, FluidCacheDeviceStorageUsage.gSize,
						new SizeApiAttribute[] { FluidCacheDeviceStorageUsage.gUsedSpace, FluidCacheDeviceStorageUsage.gFreeSpace });
				attrPanel.addComponent(3, fuelBar);
				attrPanel.addSizeAttribute(3, usage, FluidCacheDeviceStorageUsage.gSize, null, false);
				// Used and free space are shown together with the total size, which is passed as
				// the reference attribute for each.
				attrPanel.addSizeAttribute(3, usage, FluidCacheDeviceStorageUsage.gUsedSpace, FluidCacheDeviceStorageUsage.gSize, true);
				attrPanel.addSizeAttribute(3, usage, FluidCacheDeviceStorageUsage.gFreeSpace, FluidCacheDeviceStorageUsage.gSize, true);
			}
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			final ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			tabList.add(new HistoricalUsageTab());
			return tabList;
		}

		/**
		 * Chart of the device's size and used space over time, driven by a historical filter panel
		 * that defaults to one week.
		 */
		private class HistoricalUsageTab extends CmlTab {
			private static final long serialVersionUID = 4956388971260904400L;

			private HistoricalUsageTab() {
				super(new BorderLayout(), ClientCatalog.getMessage("STORE_HistoricalUsage"), "", null, true, true, false, "");
				final CmlPanel chartPanel = new CmlPanel(new BorderLayout(), false, false, true);
				// Chart created once for this tab and keyed on the device WWN; each filter update
				// produces a new chart component from it.
				final CmlStorageChart<FluidCacheDeviceStorageUsage> chart = new CmlStorageChart<FluidCacheDeviceStorageUsage>(getApiObj().getWwn(), FluidCacheDeviceStorageUsage.gTime,
						new SizeApiAttribute[] { FluidCacheDeviceStorageUsage.gSize, FluidCacheDeviceStorageUsage.gUsedSpace });
				final CmlHistoricalFilterPanel filterPanel = new CmlHistoricalFilterPanel(false, true, true, true, CmlHistoricalFilterPanel.FilterType.Week) {
					private static final long serialVersionUID = 6709872024854453739L;

					@Override
					protected void updateFilter(final HistoricalFilter filter) {
						try {
							final FluidCacheDeviceStorageUsage[] storageUsageArray = FluidCacheDeviceNodeDetailsPanel.this.getApiObj().runGetHistoricalStorageUsage(ConnectionManager.getService(), filter);
							SwingUtilities.invokeLater(new Runnable() {

								@Override
								public void run() {
									chartPanel.removeAll();
									chartPanel.add(chart.generateChart(storageUsageArray, true), BorderLayout.CENTER);
								}
							});
						} catch (RallarelApiMethodException e) {
							CmlUiUtil.showExceptionDialog(e);
						}

					}

					@Override
					protected CmlPanel getPanel() {
						return chartPanel;
					}
				};

				super.add(filterPanel, BorderLayout.CENTER);
			}
		}
	}

	/**
	 * Performance view for one device; its single tab charts I/O statistics that it gets from the
	 * performance manager.
	 */
	private static class FluidCacheClusterPerformancePanel extends FluidCachePerformanceObjectPanel<FluidCacheDevice, FluidCacheDeviceUi> {
		private static final long serialVersionUID = -247864223919960227L;
		private final FluidCachePerformanceManager ioManager;
		private final FluidCacheAbstractPerformanceTab ioPanel;

		protected FluidCacheClusterPerformancePanel(final FluidCacheDeviceUi obj, final FluidCacheAbstractPerformanceTab tab, final FluidCachePerformanceManager perfManager) {
			super(obj, tab);
			ioManager = perfManager;
			ioPanel = tab;
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			final ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			final FluidCacheAbstractPerformanceTab.FluidCachePerformanceChartTabPanel<FluidCacheDeviceIoUsage> chartTab = new FluidCacheAbstractPerformanceTab.FluidCachePerformanceChartTabPanel<FluidCacheDeviceIoUsage>(FluidCachePerformanceDisplayFilter.getDeviceLoadDisplayFilter()) {
				private static final long serialVersionUID = -3842473296664654723L;

				@Override
				protected FluidCacheDeviceIoUsage[] getStats() {
					// Statistics are taken from the manager for this device and the owning
					// performance tab on each request; the panel keeps none of its own.
					return ioManager.getDeviceStats(FluidCacheClusterPerformancePanel.this.getApiObj(), ioPanel);
				}

				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries() {
					final ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
					// Three chart entries: throughput in KB per second, operations per second, and
					// read and write latency, with total, read and write series for the first two.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), -1, FluidCacheDeviceIoUsage.gTime, new IntApiAttribute[] { FluidCacheDeviceIoUsage.gTotalKbPerSecond,
							FluidCacheDeviceIoUsage.gReadKbPerSecond, FluidCacheDeviceIoUsage.gWriteKbPerSecond }));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), -1, FluidCacheDeviceIoUsage.gTime, new IntApiAttribute[] { FluidCacheDeviceIoUsage.gTotalIops,
							FluidCacheDeviceIoUsage.gReadIops, FluidCacheDeviceIoUsage.gWriteIops }));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), -1, FluidCacheDeviceIoUsage.gTime, 1000, new IntApiAttribute[] { FluidCacheDeviceIoUsage.gReadLatency,
							FluidCacheDeviceIoUsage.gWriteLatency }));
					return entries;
				}
			};
			tabList.add(chartTab);

			return tabList;
		}
	}
}
