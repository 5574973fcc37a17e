/*
 * Wraps a cache cluster server object for the client UI, supplying its icon, status overlays,
 * table columns, a shared context menu, a performance panel and a details panel. Storage usage is
 * attached through setStorageUsage, which keeps it in a field for the details view and registers
 * it as a secondary object for the storage-aware columns. The columns and menu are static and
 * built lazily on first request, so every server row shares them. The details panel's refresh
 * first fetches usage, then sets status messages, then rebuilds the attribute panel on the Swing
 * event thread, and finally reloads the HBA table.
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
import com.rallarel.api.objects.fluidcache.FluidCacheDevice;
import com.rallarel.api.objects.fluidcache.FluidCacheDeviceStorageUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheServer;
import com.rallarel.api.objects.fluidcache.FluidCacheServerHba;
import com.rallarel.api.objects.fluidcache.FluidCacheServerIoUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheServerStorageUsage;
import com.rallarel.client.Client;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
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
import com.rallarel.ui.object.CmlApiUiCfmColumn;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;

public class FluidCacheServerUi extends CmlApiFluidCacheUiObject<FluidCacheServer> implements FluidCachePerformanceObject, FluidCacheDetailsTab.FluidCacheDetailsObject{
	/**
	 * Built on the first getColumns call and shared by every instance; getMenu also passes it to
	 * the removal dialog.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	private static ArrayList<CmlApiUiColumn> storageColumns;
	/**
	 * Built on the first getMenu call and reused afterwards; its listener works only from the list
	 * it is given, so it is not tied to the instance that built it.
	 */
	private static CmlMenu<FluidCacheServer, FluidCacheServerUi> menu;
	/**
	 * Null until setStorageUsage is called; setupAttributePanel leaves out the storage section
	 * while it is null.
	 */
	private FluidCacheServerStorageUsage usage = null;

	/**
	 * Key under which usage is registered as a secondary object; the storage columns in
	 * getStorageColumns name the same key to read their values.
	 */
	private static final String SECONDARY_OBJ_STORAGE="STORAGE";
	
	public FluidCacheServerUi() {
		super();
	}
	
	public FluidCacheServerUi(FluidCacheServer obj) {
		super(obj);
	}

	public FluidCacheServerStorageUsage getStorageUsage(){
		return usage;
	}
	
	/**
	 * Both steps are needed: the field serves getStorageUsage for the attribute panel, and the
	 * secondary object feeds the storage columns.
	 */
	public void setStorageUsage(FluidCacheServerStorageUsage usage){
		this.usage = usage;
		addSecondaryObject(SECONDARY_OBJ_STORAGE, usage);
	}

	@Override
	public String getImageString() {
		return "fluidcache_server";
	}

	@Override
	public Collection<String> getImageOverlayStrings() {
		return getStatusOverlays(getApiObject().getServerStatus(), StatusEnum.Up);
	}

	@Override
	public CmlMenu<FluidCacheServer, FluidCacheServerUi> getMenu() {

		if(menu == null){

			menu = new CmlMenu<FluidCacheServer, FluidCacheServerUi>(true);

			// The single menu item is gated by the volume-manager validator and the cache admin
			// validator; the second validator array is empty.
			menu.addMenuItem(ClientCatalog.getMessage("CACHE_RemoveServerFromCluster"), CmlImageManager.getInstance().getMiscImage("delete"), true, new CmlMenuItemListener<FluidCacheServer, FluidCacheServerUi>(){
				public void menuItemSelected(final List<FluidCacheServerUi> objectList) {
					CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(650, 250), objectList, ClientCatalog.getMessage("CACHE_RemoveServerFromCluster"), 
							ClientCatalog.getMessage("CACHE_RemoveServersMessage"), getColumns(), 
							new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask(){
						public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException{

							// Takes the cluster of the first selected server and assumes the list
							// is non-empty; that one cluster's server list is used for the whole
							// selection.
							FluidCacheServer[] serverList=objectList.get(0).getApiObject().getCluster(ConnectionManager.getService()).getServerList(ConnectionManager.getService());
							// Removal must leave at least one server. For example, with 3 servers
							// in the cluster, removing 3 gives 0 < 1, so the warning shows and
							// nothing is deleted; removing 2 gives 1 and removal goes ahead. A
							// null list skips the check.
							if(((serverList!=null)&&((serverList.length-objectList.size())<1))){
								CmlUiUtil.showMessage(ClientCatalog.getMessage("CACHE_LimitWarning", String.valueOf(1)));
								// Returns okay even though nothing was removed, so
								// onFinishCallback still refreshes the viewer.
								return CmlDialog.CmlDialogAnswer.okay();
							}
							// Starts each server's delete method asynchronously and hands it to
							// the refresh panel; a failure on one server shows an error and the
							// loop continues with the rest.
							for(FluidCacheServerUi ui : objectList) {
								try {
									CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
								}catch(RallarelApiException e){
									// The error message is built twice, once in English and once
									// localized, from the exception's plain and localized
									// messages.
									CmlUiUtil.showErrorMessage(new CmlMessage(ClientCatalog.getMessage(Locale.ENGLISH, "ErrorReturnedFromDataCollector", e.getMessage()), ClientCatalog.getMessage("ErrorReturnedFromDataCollector", e.getLocalizedMessage())));
								}catch(RallarelApiMethodException e){
									CmlUiUtil.showErrorMessage(new CmlMessage(ClientCatalog.getMessage(Locale.ENGLISH, "ErrorReturnedFromDataCollector", e.getMessage()), ClientCatalog.getMessage("ErrorReturnedFromDataCollector", e.getLocalizedMessage())));
								}
							}
							//refresh the cached cluster, device and server data
							FluidCacheManager.get().getFluidCacheService(objectList.get(0).getApiObject().getClusterId()).updateFluidCacheCluster();
							// Device and server caches are flushed for the first server's cluster,
							// the same cluster the limit check used, so later lookups reload
							// instead of showing removed servers.
							FluidCacheManager.get().getFluidCacheService(objectList.get(0).getApiObject().getClusterId()).flushDevices();
							FluidCacheManager.get().getFluidCacheService(objectList.get(0).getApiObject().getClusterId()).flushServers();


							return CmlDialog.CmlDialogAnswer.okay();
						}

						public void onFinishCallback(CmlDialog.CmlDialogReturn retVal){
							// Only an OKAY result refreshes the storage viewer's last selection.
							if(retVal == CmlDialog.CmlDialogReturn.OKAY){
								 Client.getPanel().getStorageViewer().refreshLastSelected();
							}
						}

					}
					);

				}
			},
			new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), FluidCacheManager.get().getFccUserAdminMenuValidator()},
			new CmlMenuValidator[]{}
			);

		}

		return menu;
	}
	
	/**
	 * Synchronized lazy build; one list is shared by all callers, so changing the returned list
	 * changes it for every table that uses it.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getStorageColumns(){

		if(storageColumns==null){

			storageColumns = new ArrayList<CmlApiUiColumn>();
			storageColumns.add(new CmlApiUiColumn(FluidCacheServer.gHostname,150,true));
			storageColumns.add(new CmlApiUiColumn(FluidCacheServer.gOperatingSystem,80));
			storageColumns.add(new CmlApiUiStatusColumn(FluidCacheServer.gServerStatus,80));
			storageColumns.add(new CmlApiUiCfmColumn(FluidCacheServer.gConfigurationManagerType, 80));
			storageColumns.add(new CmlApiUiColumn(FluidCacheServer.gIpAddresses,80));
			//add storage fields here
			storageColumns.add(new CmlApiUiColumn(SECONDARY_OBJ_STORAGE,FluidCacheServerStorageUsage.gTotalSpace,80));
			storageColumns.add(new CmlApiUiProgressColumn(SECONDARY_OBJ_STORAGE,FluidCacheServerStorageUsage.gUsedSpace,FluidCacheServerStorageUsage.gTotalSpace, 100, ClientCatalog.getMessage("SC_PercentFull")));
			storageColumns.add(new CmlApiUiColumn(SECONDARY_OBJ_STORAGE,FluidCacheServerStorageUsage.gUsedSpace,80));
			storageColumns.add(new CmlApiUiColumn(FluidCacheServer.gPort,75));
			storageColumns.add(new CmlApiUiColumn(FluidCacheServer.gVersion,80)); 
			storageColumns.add(new CmlApiUiColumn(FluidCacheServer.gServerStatusMessage,200));
			
		}

		return storageColumns;
	}

	
	/**
	 * Same identity and status columns as getStorageColumns, but with no storage values; used by
	 * the removal dialog.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns(){
		if(columns == null){
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(FluidCacheServer.gHostname, 150, true));
			columns.add(new CmlApiUiColumn(FluidCacheServer.gOperatingSystem, 80));
			columns.add(new CmlApiUiStatusColumn(FluidCacheServer.gServerStatus, 80));
			columns.add(new CmlApiUiCfmColumn(FluidCacheServer.gConfigurationManagerType, 80));
			columns.add(new CmlApiUiColumn(FluidCacheServer.gIpAddresses, 80));
			columns.add(new CmlApiUiColumn(FluidCacheServer.gPort, 75));
			columns.add(new CmlApiUiColumn(FluidCacheServer.gVersion, 80));
			columns.add(new CmlApiUiColumn(FluidCacheServer.gServerStatusMessage, 200));  
		}

		return columns;
	}

	@Override
	public CmlPanel getPerformancePanel(FluidCacheAbstractPerformanceTab panel, FluidCachePerformanceManager manager) {
		return new FluidCacheServerPerformancePanel(this, panel, manager);
	}
	
	private static class FluidCacheServerPerformancePanel extends FluidCachePerformanceObjectPanel<FluidCacheServer, FluidCacheServerUi>{
		private static final long serialVersionUID = 6085641654342153146L;
		/**
		 * Kept so the anonymous chart tab's getStats can reach the manager and the tab.
		 */
		private final FluidCachePerformanceManager ioManager;
		private final FluidCacheAbstractPerformanceTab ioPanel;

		protected FluidCacheServerPerformancePanel(FluidCacheServerUi obj, FluidCacheAbstractPerformanceTab tab, FluidCachePerformanceManager perfManager) {
			super(obj, tab);
			this.ioManager = perfManager;
			this.ioPanel = tab;
		}
		protected ArrayList<CmlTab> getTabbedPanels(){


			ArrayList<CmlTab> tabList =new ArrayList<CmlTab>();
			
			// One chart tab using the server-load display filter.
			FluidCacheAbstractPerformanceTab.FluidCachePerformanceChartTabPanel<FluidCacheServerIoUsage> chartTab = new FluidCacheAbstractPerformanceTab.FluidCachePerformanceChartTabPanel<FluidCacheServerIoUsage>(FluidCachePerformanceDisplayFilter.getServerLoadDisplayFilter()){
				private static final long serialVersionUID = -3842473296664654723L;
				
				protected FluidCacheServerIoUsage[] getStats() {
					// Stats come through the performance manager for this server, scoped by the
					// owning tab.
					return ioManager.getServerStats(null, getApiObj(), ioPanel);
				}
				
				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries() {
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
					// Each entry plots against time; the throughput and IOPS entries plot total,
					// read and write series, while the latency entry passes a numeric argument
					// where the others pass a total attribute and plots only read and write.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), -1, FluidCacheServerIoUsage.gTime, FluidCacheServerIoUsage.gTotalKbPerSecond,FluidCacheServerIoUsage.gReadKbPerSecond, FluidCacheServerIoUsage.gWriteKbPerSecond));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), -1, FluidCacheServerIoUsage.gTime, FluidCacheServerIoUsage.gTotalIops,FluidCacheServerIoUsage.gReadIops, FluidCacheServerIoUsage.gWriteIops));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), -1, FluidCacheServerIoUsage.gTime, 1000, FluidCacheServerIoUsage.gReadLatency,FluidCacheServerIoUsage.gWriteLatency));
					return entries;
				}
			};
			tabList.add(chartTab);

			return tabList;
		}
	}

	@Override
	public CmlPanel getDetailsPanel(FluidCacheDetailsTab panel) {
		return new FluidCacheServerNodeDetailsPanel(this, panel);
	}

	
	private static class FluidCacheServerNodeDetailsPanel extends CmlApiObjectPanel<FluidCacheServer, FluidCacheServerUi>{
		private static final long serialVersionUID = -6071515700164457850L;
		private final FluidCacheDetailsTab detailsTab;
		/**
		 * Filled by setupAttributePanel, with identity attributes in section 1, status in section
		 * 2 and storage in section 3.
		 */
		private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 3);
		private final CmlPanel refreshPanel;
		private final CmlPanel secondaryPanel;
		
		protected FluidCacheServerNodeDetailsPanel(FluidCacheServerUi obj, FluidCacheDetailsTab tab) {
			super(obj);
			this.showSplitter = false;
			detailsTab = tab;
			// Created before refreshPanel because that panel's refreshUiData captures it.
			final CmlTablePanel<FluidCacheServerHba, FluidCacheServerHbaUi> table = new CmlTablePanel<FluidCacheServerHba, FluidCacheServerHbaUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, FluidCacheServerHbaUi.getColumns());
			
			refreshPanel = new CmlPanel(new BorderLayout(), false, true, true){
				private static final long serialVersionUID = -4030875805700188879L;
				@Override
				protected void refreshUiData() {
					Collection<FluidCacheServerHbaUi> hbaList;
					
					try {
						// Any exception from the lookup or the table update shows a dialog and
						// leaves the table's previous rows.
						hbaList = detailsTab.getService().getServerHbasForServer(getApiObj().getServerId(), false);
						table.updateTable(hbaList);
					} catch (Exception e){
						CmlUiUtil.showExceptionDialog(e);
					}
				}
			};
						
			secondaryPanel=new CmlPanel(new BorderLayout(), false, false, true);
			
			refreshPanel.add(table, BorderLayout.CENTER);
			refreshPanel.setBorder(null);
			refreshPanel.setPreferredSize(new Dimension(300,100));
			refreshPanel.setSize(new Dimension(300,100));
			table.setBorder(null);			
				
			ArrayList<CmlHeaderPanel> cmlHeaderList = new ArrayList<CmlHeaderPanel>();
			// Puts the HBA table under a titled header; the stacked header panel below becomes the
			// secondary panel.
			CmlHeaderPanel headerPanel = new CmlHeaderPanel(refreshPanel, ClientCatalog.getMessage("SA_ServerHbas"), null, true, false, 125, null, false);
			cmlHeaderList.add(headerPanel);
			
			secondaryPanel.add(new CmlStackedHeaderPanel(cmlHeaderList),BorderLayout.CENTER);
		}
		
		protected CmlApiAttributePanel getAttributePanel(){
			return attrPanel;
		}
		
		@Override
		protected void refreshObjData() {
			try{
				// Goes through setStorageUsage so that both the attribute panel and the storage
				// columns see the new usage; on failure the previous usage stays.
				getApiUiObj().setStorageUsage(getApiObj().getStorageUsage(ConnectionManager.getService()));
			}catch(RallarelApiException e){
				// Errors are shown only while the viewer's cluster is still valid, so refreshes
				// after the cluster is gone stay silent.
				if(FluidCacheManager.get().isValidCluster(detailsTab.getViewer().getCacheCluster())) {
					CmlUiUtil.showExceptionDialog(e);	
				}
			}catch(RallarelApiMethodException e){
				if(FluidCacheManager.get().isValidCluster(detailsTab.getViewer().getCacheCluster())
						&& !e.getErrorState().equals(ErrorStateEnum.ObjectNotAvailable)){
					CmlUiUtil.showExceptionDialog(e);	
				}
			}
			// Down sets an error, Degraded sets a warning, and any other status clears both; each
			// branch clears the other message so a stale one does not remain.
			if(getApiObj().getServerStatus() == StatusEnum.Down) {
				setWarningMessage(null);
				setErrorMessage(getApiObj().getServerStatusMessage());
			}
			else if(getApiObj().getServerStatus() == StatusEnum.Degraded) {
				setErrorMessage(null);
				setWarningMessage(getApiObj().getServerStatusMessage());
			}
			else {
				setWarningMessage(null);
				setErrorMessage(null);
			}
			// Queued on the Swing event thread, so it runs after this method returns and sees the
			// usage set above.
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					setupAttributePanel();
				}
			});
			// Reloads the HBA table after the attribute update is queued.
			refreshPanel.refreshUi();
		}
		
		private void setupAttributePanel(){
			// Clearing first keeps repeated refreshes from stacking duplicate attributes.
			attrPanel.removeAll();

			//add the server identity and connection details
			attrPanel.addAttributes(1, FluidCacheServer.gHostname, FluidCacheServer.gIpAddresses, FluidCacheServer.gOperatingSystem, FluidCacheServer.gPort, FluidCacheServer.gVersion);
			attrPanel.addAttributes(2, FluidCacheServer.gConfigurationManagerType, FluidCacheServer.gServerStatus);
			// The status message row appears only when the server is not Up.
			if(getApiObj().getServerStatus() != StatusEnum.Up) {
				attrPanel.addAttributes(2, FluidCacheServer.gServerStatusMessage);
			}

			FluidCacheServerStorageUsage usage = getApiUiObj().getStorageUsage();

			// The storage section is skipped while no usage has been fetched successfully.
			if(usage != null) {
				CmlFuelBar fuelBar = new CmlFuelBar(usage, new boolean[]{true, true, false}, false, FluidCacheServerStorageUsage.gTotalSpace, FluidCacheServerStorageUsage.gUsedSpace, FluidCacheServerStorageUsage.gFreeSpace);

				attrPanel.addComponent(3, fuelBar);
				//add the data for the storage usage
				attrPanel.addSizeAttribute(3, usage, FluidCacheServerStorageUsage.gTotalSpace, null, false);
				// Total is shown alone, while used and free are each shown relative to total.
				attrPanel.addSizeAttribute(3, usage, FluidCacheServerStorageUsage.gUsedSpace, FluidCacheServerStorageUsage.gTotalSpace, true);
				attrPanel.addSizeAttribute(3, usage, FluidCacheServerStorageUsage.gFreeSpace, FluidCacheServerStorageUsage.gTotalSpace, true);
			}
		}

		
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {

			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			tabList.add(new DevicesTab());
			tabList.add(new HistoricalUsageTab());
			return tabList;
		}

		private class DevicesTab extends CmlTab{
	        private static final long serialVersionUID = -4385039141805137643L;
			private final CmlTablePanel<FluidCacheDevice, FluidCacheDeviceUi> deviceTable;

			private DevicesTab(){
	            super(new BorderLayout(), ClientCatalog.getMessage("CACHE_Devices"), "",null,false,true,false,"");
	            deviceTable = new CmlTablePanel<FluidCacheDevice, FluidCacheDeviceUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, FluidCacheDeviceUi.getColumns());
	            // A double-click opens the cluster viewer's Details tab for the device table's
	            // selection.
	            deviceTable.setDoubleClickListener(detailsTab.getViewer().createTabListener(FluidCacheClusterPanel.FluidCachePanelTabEnum.Details, deviceTable.getSelected()));
	            super.add(deviceTable);
	        }

			@Override
			protected void refreshUiData() {
				// Lists devices for this server, using the outer panel's API object and the
				// details tab's service.
				final Collection<FluidCacheDeviceUi> values = detailsTab.getService().getDeviceListForServer(FluidCacheServerNodeDetailsPanel.this.getApiObj().getServerId(), false);
				deviceTable.updateTable(values);
			}
		}
		
		private class HistoricalUsageTab extends CmlTab{
	        private static final long serialVersionUID = 5674024050369326725L;
			private HistoricalUsageTab(){
	            super(new BorderLayout(), ClientCatalog.getMessage("STORE_HistoricalUsage"), "",null,true,true,false,"");
				final CmlPanel chartPanel = new CmlPanel(new BorderLayout(), false, false, true);
				final CmlStorageChart<FluidCacheServerStorageUsage> chart = new CmlStorageChart<FluidCacheServerStorageUsage>(getApiObj().getHostname(), FluidCacheDeviceStorageUsage.gTime, FluidCacheServerStorageUsage.gTotalSpace, FluidCacheServerStorageUsage.gUsedSpace);
				
				// The filter starts at a one-week range; updateFilter runs whenever the filter
				// changes.
				CmlHistoricalFilterPanel filterPanel = new CmlHistoricalFilterPanel(false, true, true, true, CmlHistoricalFilterPanel.FilterType.Week){
					private static final long serialVersionUID = 6709872024854453739L;
					@Override
					protected void updateFilter(HistoricalFilter filter) {
						try {
							// Fetches history before touching the UI, then swaps the chart on the
							// event thread; a failure shows a dialog and keeps the old chart.
							final FluidCacheServerStorageUsage[] storageUsageArray = getApiObj().runGetHistoricalStorageUsage(ConnectionManager.getService(), filter);
							SwingUtilities.invokeLater(new Runnable(){
								public void run(){
									// Clearing first keeps only one chart in the panel.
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
						// Gives the filter panel the chart panel to host.
						return chartPanel;
					}
				};
				
				super.add(filterPanel, BorderLayout.CENTER);
	        }
		}

		
		/**
		 * Returns the stacked header panel holding the HBA table built in the constructor.
		 */
		protected CmlPanel getSecondaryPanel(){
			return secondaryPanel;
		}
		
	}
}
