/*
 * Builds a FluidFs performance tab whose explorer tree lists the cluster's controllers and whose
 * detail area shows the charting panel of the selected object. refreshObjData reloads the
 * controller and NAS volume lists. While it runs, the updating flag makes the main panel skip its
 * refresh. The nested RealtimeChartTabPanel takes current statistics from a subclass and appends
 * them as CSV lines to per-hour files in a cache directory that all tabs share. It then reads back
 * the current and previous hour's files, keeps rows inside a rolling time window and hands them to
 * a chart. Files from other hours are deleted on each update, and cleanUp removes the whole cache
 * folder.
 */
package com.rallarel.client.fluidfs.tabs.performance;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsClusterTrafficStatisticsRate;
import com.rallarel.api.objects.fluidfs.FluidFsControllerLoadBalancingStatistics;
import com.rallarel.api.objects.fluidfs.FluidFsControllerTrafficStatisticsRate;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsControllerStatusUi;
import com.rallarel.client.fluidfs.tabs.FluidFsPanelExplorerTab;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.common.util.Util;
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
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public abstract class FluidFsAbstractChartingTab extends FluidFsPanelExplorerTab {

	private static final long serialVersionUID = -5678433293760295286L;

	/**
	 * Replaced by refreshObjData and exposed through getNasVolumeList; it plays no part in the
	 * tree.
	 */
	private          Collection<FluidFsNasVolumeUi>  nasVolumeList;
	/**
	 * Controllers from the last refreshObjData; setupTree adds them as the tree's children.
	 */
	private          Collection<FluidFsControllerStatusUi>  nodeList;
	private final    FluidFsPerformanceTypeEnum   type;
	private final    CmlPanel           mainPanel;
	/**
	 * Starts true, so mainPanel's refresh does nothing until the first refreshObjData has filled
	 * the lists.
	 */
	private boolean                     updating = true;
	/**
	 * Static, so it is shared by every tab; when false, chart updates still read and draw files
	 * but append no new samples.
	 */
	protected static boolean            collectionRunning = true;
	private final    FluidFsPerformanceManager  performanceManager;

	/**
	 * Static and shared by all tabs; set on each mainPanel refresh, and the controller branches of
	 * a chart update read it to pick which controller's files to load.
	 */
	public  static CmlApiUiObject<?> selectedObj;

	/**
	 * Set once per process by createDirectory; every chart panel reads and writes its files here.
	 */
	private static String               reportDirectory = null;
	private static final String         cacheFolder = "chartcache";

	/**
	 * Plain string concatenation, so any separator between the home directory and the folder name
	 * must already end Client.USER_HOME_DIR.
	 */
	private static final String         reportingFolder = Client.USER_HOME_DIR + cacheFolder;

	private final  String               			clusterName;
	/**
	 * Rolling window in milliseconds, 300000 being five minutes; being static, one tab's
	 * setTimeToKeep changes the window for every chart.
	 */
	private static long             				timeToKeep = 300000;
	/**
	 * Recomputed on each chart update as now minus timeToKeep; e.g. at 1,000,000 ms with the
	 * default window it becomes 700,000, and older rows are dropped.
	 */
	private static long 							minTime = new Date(System.currentTimeMillis() - timeToKeep).getTime();

	protected FluidFsAbstractChartingTab(FluidFsPerformanceTypeEnum realTime, FluidFsPanel.FluidFsPanelTabEnum           tab,
			FluidFsPanel            viewer, FluidFsPerformanceManager manager, LayoutManager        layout,
			String         name,
			String            desc, ImageIcon                        icon,
			boolean                 bordered, String help) {
		super(tab, viewer, layout, name, desc, icon, bordered, help);
		type  = realTime;
		this.performanceManager = manager;
		// Each tab keeps its own cluster's id: the chart panels built for it name their sample files
		// with it, so two clusters' samples never share a file.
		clusterName = viewer.getCluster().getApiObject().getClusterId();
		createDirectory();

		/////////////
		// DETAILS //
		/////////////
		explorerPanel = new CmlExplorerPanel(treePanel) {
			private static final long serialVersionUID = -3763122841665815144L;

			@Override
			public CmlPanel getSelectedObjectPanel(CmlApiUiObject<?> obj) {
				if (obj instanceof FluidFsPerformanceTabObject) {
					CmlPanel panel = ((FluidFsPerformanceTabObject) obj).getChartingPanel(FluidFsAbstractChartingTab.this, performanceManager);
					panel.refreshUi();
					return panel;
				} else {
					return super.getSelectedObjectPanel(obj);
				}
			}
		};
		explorerPanel.showMenu(getTaskMenu());

		mainPanel = new CmlPanel(new BorderLayout(),
				true,
				true,
				true) {

			private static final long serialVersionUID = -8573085405904418084L;

			@Override
			protected void refreshUiData() {
				// The controller and volume lists are being replaced, so the tree selection may be
				// stale.
				if (updating) {
					return;
				}

				final CmlApiUiObject<?> obj = treePanel.getSelected();

				selectedObj = obj;

				// Only FluidFsPerformanceTabObject selections have a chart; any other non-null
				// selection gets an error message and an emptied panel.
				final CmlPanel panel = obj instanceof FluidFsPerformanceTabObject ? ((FluidFsPerformanceTabObject) obj).getChartingPanel(FluidFsAbstractChartingTab.this, performanceManager) : null;
				if (obj != null && panel == null) {
					CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("NAS_ObjectWrongClassTwoDetails",
							FluidFsPerformanceTabObject.class.getSimpleName(),
							obj                              .getApiObject().getObjectType(),
							obj                              .getApiObject().getInstanceName()));

				}

				// The charting panel is found on the calling thread, but the container is swapped
				// on the event dispatch thread.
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
					}
				});
			}
		};
		// Outer container: its refresh is passed on to mainPanel, and a subclass header, if any,
		// sits above it.
		final CmlPanel panel = new CmlPanel(new BorderLayout(),
				false,
				true,
				false) {

			private static final long serialVersionUID = -8573085405904418084L;

			@Override
			protected void refreshUiData() {
				mainPanel.refreshUi();
			}

		};
		explorerPanel = new CmlExplorerPanel(treePanel, panel);
		final JComponent header = getHeader();
		// Header and main panel are placed on the event dispatch thread after construction, so
		// getHeader overrides run after the subclass's fields are set.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				mainPanel.setBorder(CmlUiConstants.BORDER_TOP);
				panel.add(mainPanel, BorderLayout.CENTER);

				if (header != null) {
					panel.add(header, BorderLayout.NORTH);
				}

				explorerPanel.showMenu(getTaskMenu(), null, true);
				FluidFsAbstractChartingTab.this.add(explorerPanel, BorderLayout.CENTER);
			}
		});

		add(explorerPanel, BorderLayout.CENTER);
	}

	@Override
	protected void refreshObjData() throws RallarelApiMethodException, RallarelApiException {
		// Raised before the lists are replaced and lowered only on success; if a service call
		// throws, it stays true and mainPanel keeps skipping refreshes.
		updating = true;
		nodeList = service.getFluidFsControllerList();
		nasVolumeList = service.getFluidFsNasVolumeList();

		updating = false;
	}

	public void updateChart() {
		mainPanel.refreshUi();
	}

	@Override
	protected void setupTree(FluidFsClusterUi fluidfs, CmlTreePanel.CmlTreeNode tree) {
		// The cluster node is only recorded when expandList exists.
		if (expandList != null) {
			expandList.add(tree);
		}

		addChildrenToTree(nodeList, tree);
	}

	/**
	 * Subclasses may override it to put a component above the chart; null leaves the north area
	 * empty.
	 */
	protected JComponent getHeader() {
		return null;
	}

	public Collection<FluidFsNasVolumeUi> getNasVolumeList() {
		return nasVolumeList;
	}

	public FluidFsPerformanceTypeEnum getType() {
		return type;
	}

	/**
	 * reportDirectory is static, so only the first tab constructed in the process wipes and
	 * recreates the cache directory, which then holds every cluster's files. Its path uses the
	 * clusterName of that first tab.
	 */
	private void createDirectory() {
		// Deleting and recreating is tried up to 10 times, one second apart; after the tenth
		// failure it is logged, but reportDirectory stays set, so no later tab tries again.
		if(reportDirectory == null){
			reportDirectory = reportingFolder + File.separatorChar + clusterName;

			int i=0;

			while(true){
				try {
					Util.deleteDirectory(reportDirectory);
					Util.createDir(reportDirectory);
					break;
				}
				catch (Exception ex){
					i++;
					Util.sleepInSeconds(1);

					if(i >= 10){
						ClientLoggingUtil.logMessage("Error Creating Directory: " 	+ reportDirectory);
						break;
					}
				}
			}
		}
	}

	/**
	 * Writes the static field, so it changes the window for every chart panel, not only this tab.
	 */
	public void setTimeToKeep(long timeInMillis){
		timeToKeep = timeInMillis;
	}

	/**
	 * Removes the whole reporting folder holding every cluster's files, unless Util.isFileModified
	 * reports it changed within 3600000 ms (one hour).
	 */
	public static void cleanUp(){
		int i=0;

		while(true){
			try {
				if(Util.isFileModified(reportingFolder, 3600000)){
					ClientLoggingUtil.logMessage("Unable to delete reporting directory for FliuidFs as it's still in use.");
				}
				else{
					Util.deleteDirectory(reportingFolder);
				}

				break;
			}
			catch (Exception ex){
				i++;
				// The wait grows with each failure, 1, 2, … 10 seconds, so ten failures take about
				// 55 seconds before it gives up.
				Util.sleepInSeconds(i);

				if(i >= 10){
					ClientLoggingUtil.logMessage("Error Creating Directory: "	+ reportingFolder);
					break;
				}
			}
		}
	}


	/**
	 * Subclasses supply the statistics and chart entries; the runtime type of the array from
	 * getStats picks the file layout used in update.
	 */
	public static abstract class RealtimeChartTabPanel<T extends RallarelEmApiObject> extends CmlTab {
		private static final long              serialVersionUID = 7715188281414509524L;

		protected final FluidFsPerformanceDisplayFilter filter;
		private final String clusterName;

		/**
		 * Starts from the filter's overlap setting; toggling it writes the choice back to the
		 * filter and rebuilds the chart.
		 */
		protected CmlCheckBox combineReportsCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("IOUSAGE_CombineCharts"), false);
		private final CmlBasicToolBar toolbar = new CmlBasicToolBar();


		protected RealtimeChartTabPanel(FluidFsAbstractChartingTab tab, final FluidFsPerformanceDisplayFilter filter, String menuName) {
			super(new BorderLayout(), menuName, "", null, true, true, false, "");
			this.filter = filter;
			// Copied from the owning tab so makeFileName can build names without keeping the tab.
			this.clusterName = tab.clusterName;

			combineReportsCheckBox.setSelected(filter.isOverlap());
			toolbar.add(combineReportsCheckBox);

			ActionListener listener = new ActionListener() {
				@Override
                public void actionPerformed(ActionEvent e) {
					updateStats();
				}
			};

			combineReportsCheckBox.addActionListener(listener);
		}

		private void updateStats(){
			filter.setOverlap(combineReportsCheckBox.isSelected());

			refreshUi();
		}

		@Override
		protected void refreshUiData() {



			// Fetched once per refreshUiData; the listener closes over this array, so later chart
			// checkbox changes redraw from the files without fetching new data.
			final T[] stats = getStats();

			final CmlMultiIoChart<T> chart = new CmlMultiIoChart<>(getEntries());

			CmlMultiIoChart.CmlMultiIoChartListener listener = new CmlMultiIoChart.CmlMultiIoChartListener() {
				// The stats array is fetched once per refresh, so it is written to the files once.
				private boolean sampleRecorded;

				public void checkboxChanged(String name, boolean isVisible) {
					// The filter mask is changed first so the redraw below uses it.
					filter.updateMask(name, isVisible);
					update();
				}

				@Override
				public void update() {
					T[] computedStats = null;
					minTime = new Date(new Date().getTime() - timeToKeep).getTime();

					// Whole hours since the epoch pick the file; e.g. 7,200,000 ms gives 7200 s
					// and hour 2. Only this hour and the one before are read, so a window longer
					// than an hour still yields at most two hours of rows.
					int hourSinceEpoch = (int) ((System.currentTimeMillis() / 1000) / 3600);
					// Only the first update after a fetch, and only while collection runs, appends
					// samples; later redraws only read.
					final boolean record = collectionRunning && !sampleRecorded;
					sampleRecorded |= record;

					// Static lock shared by all chart panels, so one panel's writes, reads and
					// deletions never interleave with another's.
					synchronized (clusterLock){
						if(stats instanceof FluidFsClusterTrafficStatisticsRate[]){
							if(record){
								// Cluster-wide rates use index 0, and the whole array goes on one
								// line.
								addStatsToFile(makeFileName(FluidFsClusterTrafficStatisticsRate.class.getSimpleName()
										, 0, hourSinceEpoch)
										, stats, FluidFsClusterTrafficStatisticsRate.getAttributeListStatic()
								  );
							}

							computedStats = gatherStatsFromFile((Class<T>) (Class) FluidFsClusterTrafficStatisticsRate.class, clusterLock
									, FluidFsClusterTrafficStatisticsRate.class.getSimpleName()
									, makeFileName(FluidFsClusterTrafficStatisticsRate.class.getSimpleName(), 0, hourSinceEpoch)
									, makeFileName(FluidFsClusterTrafficStatisticsRate.class.getSimpleName()
											, 0, hourSinceEpoch - 1)

									, FluidFsClusterTrafficStatisticsRate.gTimestamp,
									FluidFsClusterTrafficStatisticsRate.getAttributeListStatic());




						}
						else if(stats instanceof FluidFsControllerTrafficStatisticsRate[]){

							if(record){
								// One file per controller id, each getting one row from that
								// controller's entry.
								for(int i = 0; i < stats.length; i++){
									long controller = ((FluidFsControllerTrafficStatisticsRate) stats[i]).getController();

									addStatsToFile(makeFileName(FluidFsControllerTrafficStatisticsRate.class.getSimpleName()
											, controller, hourSinceEpoch)
											, stats[i] , FluidFsControllerTrafficStatisticsRate.getAttributeListStatic()
									  );
								}
							}

							// Only reads when a controller is selected; otherwise computedStats
							// stays null and the chart is built with no data.
							if(selectedObj instanceof FluidFsControllerStatusUi){
								computedStats = gatherStatsFromFile((Class<T>) (Class) FluidFsControllerTrafficStatisticsRate.class, clusterLock
										, FluidFsControllerTrafficStatisticsRate.class.getSimpleName()
										, makeFileName(FluidFsControllerTrafficStatisticsRate.class.getSimpleName()
												, ((FluidFsControllerStatusUi) selectedObj).getApiObject().getControllerId(), hourSinceEpoch)
										, makeFileName(FluidFsControllerTrafficStatisticsRate.class.getSimpleName()
												, ((FluidFsControllerStatusUi) selectedObj).getApiObject().getControllerId(), hourSinceEpoch - 1)

										, FluidFsControllerTrafficStatisticsRate.gTimestamp
										, FluidFsControllerTrafficStatisticsRate.getAttributeListStatic()
								 );
								}
						}
						else if (stats instanceof FluidFsControllerLoadBalancingStatistics[]){
							if(record){
								for(int i = 0; i < stats.length; i++){
									long controller = ((FluidFsControllerLoadBalancingStatistics) stats[i]).getController();

									addStatsToFile(makeFileName(FluidFsControllerLoadBalancingStatistics.class.getSimpleName()
											, controller, hourSinceEpoch)
											, stats[i] , FluidFsControllerLoadBalancingStatistics.getAttributeListStatic()
									  );
								}
							}

							// Reads the load balancing files of the controller in selectedObj.
							computedStats = gatherStatsFromFile((Class<T>) (Class) FluidFsControllerLoadBalancingStatistics.class, clusterLock
									, FluidFsControllerLoadBalancingStatistics.class.getSimpleName()
									, makeFileName(FluidFsControllerLoadBalancingStatistics.class.getSimpleName()
											, ((FluidFsControllerStatusUi) selectedObj).getApiObject().getControllerId(), hourSinceEpoch)
									, makeFileName(FluidFsControllerLoadBalancingStatistics.class.getSimpleName()
											, ((FluidFsControllerStatusUi) selectedObj).getApiObject().getControllerId(), hourSinceEpoch - 1)

									, FluidFsControllerLoadBalancingStatistics.gTimestamp
									, FluidFsControllerLoadBalancingStatistics.getAttributeListStatic()
							 );
						}

						File folder = new File(reportDirectory + File.separatorChar);

						// select stats files that belong to neither the current nor the previous hour
						File[] files = folder.listFiles(new FilenameFilter() {
							@Override
                            public boolean accept(File dir, String name) {
								return (
										!name.matches(".+\\_" + hourSinceEpoch + "\\-txt")
										&&
										!name.matches(".+\\_" + Long.toString(hourSinceEpoch - 1) + "\\-txt"));
							}
						});

						// A file that cannot be deleted is left and tried again on the next
						// update.
						for(File file : files){
							if(!file.delete()){
							}
						}
					}

					// The chart component is built on the calling thread; only the swap into the
					// panel runs on the event dispatch thread.
					final JComponent statsPanel = chart.generatePanel(computedStats, filter.getMask(), FluidFsPerformanceDisplayFilter.getNameToMaskHash(), combineReportsCheckBox.isSelected());

					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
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
			// Draws once now with the freshly fetched stats; later calls come from the chart's
			// checkbox callbacks.
			listener.update();


		}

		/**
		 * All elements' CSV are appended with a single newline after them, so the reader parses
		 * the whole line back as one object. The file is opened in append mode and created first
		 * if missing.
		 */
		private void addStatsToFile(String fileName, T[] stats,  RallarelApiAttribute<?>[] objectType){
			BufferedWriter logWriter = null;

			try {
				File logFile = new File(reportDirectory + File.separatorChar + fileName);

				if (!logFile.exists()) {
					// If another writer created the file in between, createNewFile returns false
					// and this sample is dropped.
					if(!logFile.createNewFile()){
						return;
					}
				}

				logWriter = new BufferedWriter(new FileWriter(logFile.getAbsoluteFile() , true));


				for(int i = 0; i < stats.length; i ++){
					logWriter.append(stats[i].createCsvData(objectType));
				}

				logWriter.newLine();
				logWriter.flush();

			}

			catch (Exception ex){
				// Any failure is logged and the sample is lost; the writer is still closed below.
				ClientLoggingUtil.logException(ex, 34);
			}

			if(logWriter != null){
				try {
					logWriter.close();}
				catch (IOException io){
					ClientLoggingUtil.logException(io, 34);}
			}
		}

		/**
		 * Writes one object as one CSV line, with the same create, append and error handling as
		 * the array version.
		 */
		private void addStatsToFile(String fileName, T stats,  RallarelApiAttribute<?>[] objectType){
			BufferedWriter logWriter = null;

			try {
				File logFile = new File(reportDirectory + File.separatorChar + fileName);

				if (!logFile.exists()) {
					if(!logFile.createNewFile()){
						return;
					}
				}

				logWriter = new BufferedWriter(new FileWriter(logFile.getAbsoluteFile() , true));


				logWriter.append(stats.createCsvData(objectType));
				logWriter.newLine();
				logWriter.flush();

			}

			catch (Exception ex){
				ClientLoggingUtil.logException(ex, 34);
			}

			if(logWriter != null){
				try {
					logWriter.close();}
				catch (IOException io){
					ClientLoggingUtil.logException(io, 34);}
			}
		}

		/**
		 * Reads the previous hour's file before the current one so rows stay in time order, parses
		 * each line into a new objClass instance, and keeps rows whose attr timestamp is at or
		 * after minTime.
		 */
		private <Z extends RallarelEmApiBaseFluidFsObject> T[] gatherStatsFromFile(Class<T> objClass, final Object fileGetLock, String name,  final String fileName, final String fileName2, DateTimeApiAttribute attr,  RallarelApiAttribute<?>[] attrList) {
			String objStr = "";

			synchronized (fileGetLock){
				File f = new File(reportDirectory + File.separatorChar + fileName2);

				if(f.exists()) {
					objStr += Util.fileToString(reportDirectory + File.separatorChar + fileName2);
				}

				f = new File(reportDirectory + File.separatorChar + fileName);

				if(f.exists()){
					objStr += Util.fileToString(reportDirectory + File.separatorChar + fileName);
				}
			}



			// Neither file exists or both are empty: an empty typed array, not null, goes to the
			// chart.
			if(objStr.length() == 0){
				return (T[]) Array.newInstance(objClass, 0);
			}

			// Splits on LF or CRLF; trailing empty strings are dropped by split, so a final
			// newline adds no row.
			String[] objArray = objStr.split("\\r?\\n");
			objStr = null;
			ArrayList<T> objList = new ArrayList<>(objArray.length);
			int i=0;
			T obj;

			for(String str : objArray){
				try {
					// Needs an accessible no-arg constructor; if instantiation fails, the line is
					// logged and skipped, but errors thrown by parseAttributesCsv are not caught
					// here.
					obj = objClass.newInstance();
					obj.parseAttributesCsv(attrList, str);
					objList.add(obj);
				}
				catch (InstantiationException e) {
					ClientLoggingUtil.logException(e, 34);
				}
				catch (IllegalAccessException e) {
					ClientLoggingUtil.logException(e, 34);
				}
			}

			ArrayList<T> newList = new ArrayList<T>();

			for(T item : objList){
				// With the default window and a current time of 10:05:00, a row stamped 10:00:00
				// is kept and one stamped 09:59:59 is dropped.
				if(attr.parseString(item.getStringDirect(attr.getName())).getTime() >= minTime){
					newList.add(item);
				}
			}

			// Made by reflection because a generic T[] cannot be created directly.
			T[] tempStats = (T[]) Array.newInstance(objClass, newList.size());

			i = 0;

			for(T item : newList){
				tempStats[i++] = item;
			}

			return tempStats;
		}

		/**
		 * The name has the form objectName_cluster_index_hour.txt, cluster being the id of the tab
		 * this panel was built for, and is then passed through Util.createGoodFileName.
		 */
		private String makeFileName(String objectName, long index, long hourSinceEpoch){
			StringBuilder strBuff = new StringBuilder();

			// E.g. objectName "X", cluster "c", index 3 and hour 490000 give "X_c_3_490000.txt"
			// before createGoodFileName.
			strBuff.append(objectName).append("_").append(clusterName).append("_").append(index).append("_").append(hourSinceEpoch).append(".txt");

			return Util.createGoodFileName(strBuff.toString());
		}

		/**
		 * Static, so it is shared by all chart panels of all tabs and every type T.
		 */
		private static final Object clusterLock = new Object();

		/**
		 * The runtime array type must be one of the three statistics classes handled in update, or
		 * nothing is written or read.
		 */
		protected abstract T[]          getStats();
		/**
		 * Entries passed to the CmlMultiIoChart built on each refresh.
		 */
		protected abstract ArrayList<CmlMultiIoChartEntry> getEntries();
	}
}
