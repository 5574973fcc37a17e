/*
 * Shows a chargeback run in the Swing client as a shared column set plus a detail panel with five
 * tabs. refreshObjData loads the run's departments into departmentList, which the chart tab and
 * the table tab read. The three savings tabs call getStorageCenterSavings, which on its first
 * successful call fetches the storage center savings, their history and the disk classes, then
 * caches them under scLock for reuse. Each tab clears and rebuilds its content in refreshUiData.
 * getPanel builds a fresh panel and refreshes it before returning it.
 */
package com.rallarel.client.chargeback.objects;

import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.chargeback.CbRun;
import com.rallarel.api.objects.chargeback.CbRunDepartment;
import com.rallarel.api.objects.chargeback.CbRunDiskClass;
import com.rallarel.api.objects.chargeback.CbRunStorageCenterSavings;
import com.rallarel.api.objects.chargeback.CbRunVolume;
import com.rallarel.client.chargeback.ChargebackManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.chart.CmlChart;
import com.rallarel.ui.chart.CmlIoChart;
import com.rallarel.ui.chart.CmlObjectChartPanel;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wraps one CbRun for display, supplying its table columns, its icon key and its detail panel.
 */
public class CbRunUi extends CmlApiUiObject<CbRun> {

	/**
	 * Built on the first call to getColumns and then shared by every instance, so changes made to
	 * the returned list affect all tables that use it.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	/**
	 * One Dimension shared by all savings charts, set as both minimum and preferred size so each
	 * chart keeps at least 250 by 150.
	 */
	private static Dimension minimumChartSize = new Dimension(250,150);
	
	// +++++++++++ Constructors +++++++++++
	
	public CbRunUi() {		
	}

	public CbRunUi(CbRun obj) {
		super(obj);
	}

	// +++++++++++ Static Methods +++++++++++
	
	public synchronized static ArrayList<CmlApiUiColumn> getColumns() {
		// Synchronized and lazy, so concurrent first calls build the list only once, and every
		// later call returns that same list.
		if(columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(CbRun.gName, 250, true));
			columns.add(new CmlApiUiColumn(CbRun.gTime, 200));
			columns.add(new CmlApiUiColumn(CbRun.gManual, 100));
			columns.add(new CmlApiUiColumn(CbRun.gChargeOnAllocated, 120));
		}
		return columns;
	}
	
	// +++++++++++ Base Overridden Methods +++++++++++

	@Override
	public String getImageString() {
		return "chargeback";
	}	
	
	@Override
	public CmlPanel getPanel() {
		// A new panel is built on each call and refreshed before it is returned, so the caller
		// gets a panel that already has content.
		CbRunPanel panel = new CbRunPanel(this);
		panel.refreshUi();
		return panel;
	}
	
	private static class CbRunPanel extends CmlApiObjectPanel<CbRun, CbRunUi> {
		private static final long serialVersionUID = 306607285395413096L;
		
		/**
		 * Null until refreshObjData first succeeds; a failed fetch leaves the previous value in
		 * place, so the tabs may show an older list.
		 */
		private Collection<CbRunDepartmentUi> departmentList = null;
		/**
		 * Null means not yet loaded or the last load failed; getStorageCenterSavings sets it back
		 * to null on failure so the next call tries again.
		 */
		private List<CbRunStorageCenterSavingsUi> storageCenterList = null;
		/**
		 * Guards storageCenterList and both hashes while getStorageCenterSavings fills them.
		 */
		private final Object scLock = new Object();
				
		/**
		 * Maps a storage center serial number to its historical savings records, which the savings
		 * charts plot; a null history is stored as an empty array.
		 */
		private final HashMap<Long, CbRunStorageCenterSavings[]> scSavingsHash = new HashMap<Long, CbRunStorageCenterSavings[]>();
		/**
		 * Maps a storage center serial number to its disk classes; only serial numbers found in
		 * the savings list get an entry.
		 */
		private final HashMap<Long, List<CbRunDiskClassUi>> diskClassHash = new HashMap<Long, List<CbRunDiskClassUi>>();
		
		
		public CbRunPanel(CbRunUi obj) {
			super(obj, false);
		}
		
		protected CmlApiAttributePanel getAttributePanel() {
			// Each of the four run attributes is placed at its own index, 1 to 4, matching the 4
			// given to the constructor.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 4);
			attrPanel.addAttributes(1, CbRun.gTime);
			attrPanel.addAttributes(2, CbRun.gIndex);
			attrPanel.addAttributes(3, CbRun.gManual);
			attrPanel.addAttributes(4, CbRun.gChargeOnAllocated);
			return attrPanel;
		}
		
		@Override
		protected void refreshObjData() {
			try {
				CbRunDepartment[] runList = getApiObj().getDepartmentList(ConnectionManager.getService());
				System.out.println(RallarelApiObject.toShowList(runList));
				// On a service failure an error dialog is shown and departmentList keeps its
				// previous value, which is null on the first load.
				departmentList = CmlApiObject.createList(CbRunDepartmentUi.class, runList);
			}catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}
				
		/**
		 * Loads the data once and caches it. The first caller pays for the service calls and later
		 * callers get the cached list, while concurrent callers wait on scLock.
		 */
		private List<CbRunStorageCenterSavingsUi> getStorageCenterSavings() {
			synchronized(scLock) {
				if(storageCenterList == null) {
					try {
						// Both hashes are cleared first so entries from an earlier load that
						// failed part way do not mix with new data.
						diskClassHash.clear();
						scSavingsHash.clear();
						
						CbRunStorageCenterSavings[] list = getApiObj().getStorageCenterSavingsList(ConnectionManager.getService());
						System.out.println(RallarelApiObject.toShowList(list));
						
						CbRunDiskClass[] dcList = getApiObj().getDiskClassList(ConnectionManager.getService());
						System.out.println(RallarelApiObject.toShowList(dcList));
						
						Collection<CbRunStorageCenterSavingsUi> collection = CmlApiObject.createList(CbRunStorageCenterSavingsUi.class, list);
						// The result is copied into an ArrayList so it can be sorted in place,
						// which fixes the order of the stacked panels in every savings tab.
						storageCenterList = new ArrayList<CbRunStorageCenterSavingsUi>(collection);
						Collections.sort(storageCenterList, new CmlApiUiObjectComparator(true));
												
						// An empty list is created for each known serial number before disk
						// classes are added, so the loop below can tell which serial numbers
						// belong to this run.
						for(CbRunStorageCenterSavingsUi sc : storageCenterList) {
							diskClassHash.put(sc.getApiObject().getScSerialNumber(), new ArrayList<CbRunDiskClassUi>());
						}
						
						for(CbRunStorageCenterSavings sc : list) {
							// One extra service call per storage center; if two entries share a
							// serial number, the later history overwrites the earlier one.
							CbRunStorageCenterSavings[] sclist = sc.getHistoricalList(ConnectionManager.getService());
							if(sclist == null) {
								sclist = new CbRunStorageCenterSavings[]{};
							}
							scSavingsHash.put(sc.getScSerialNumber(), sclist);
						}
						
						for(CbRunDiskClass dc : dcList) {
							// Disk classes whose serial number has no savings entry are dropped:
							// with savings for serials 101 and 102, a disk class for 103 gets null
							// here and is skipped.
							List<CbRunDiskClassUi> runList = diskClassHash.get(dc.getScSerialNumber());
							if(runList != null) {
								runList.add(new CbRunDiskClassUi(dc));
							}
						}
						
					}catch (RallarelApiMethodException e) {
						// Clearing the list makes callers see the failure as null and makes the
						// next call retry, though the hashes may already be partly filled.
						storageCenterList = null;
						CmlUiUtil.showExceptionDialog(e);
					}					
				}
				
				return storageCenterList;
			}
			
		}
		
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			// The order added here is the order the tabs appear in.
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			tabList.add(new ChartTab());
			tabList.add(new TableTab());
			tabList.add(new DynamicCapacitySavingsTab());
			tabList.add(new DataInstantReplaySavingsTab());
			tabList.add(new DataProgressionSavingsTab());
			return tabList;
		}
		
		private class ChartTab extends CmlTab {

			private static final long serialVersionUID = -3111212427335601077L;

			private ChartTab() {
				super(new BorderLayout(),ClientCatalog.getMessage("CB_Chart"), "", null, false, true, false, "");	
			}
			
			@Override
			protected void refreshUiData() {
				// Old content is removed first so that repeated refreshes replace the chart
				// instead of stacking new charts beside old ones.
				removeAll();
				
				if(departmentList != null) {
					ArrayList<CmlObjectChartPanel.ObjectChartSeries> series = new ArrayList<CmlObjectChartPanel.ObjectChartSeries>();
					// If creating the series throws, the dialog is shown and the chart is still
					// built, only with an empty series list.
					try {
						series.add(new CmlObjectChartPanel.ObjectChartSeries(CbRunDepartment.gTotalCost, true));
					} catch (CmlException e) {
						CmlUiUtil.showExceptionDialog(e);
					}
					ArrayList<CmlApiUiColumn> filterColumns = new ArrayList<CmlApiUiColumn>();
					filterColumns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 470, ClientCatalog.getMessage("CB_DepartmentName")));
					// The axis label gets the current currency string from ChargebackManager, and
					// the department name column is the only filter column.
					CmlObjectChartPanel<CbRunDepartment, CbRunDepartmentUi> chartPanel = new CmlObjectChartPanel<CbRunDepartment, CbRunDepartmentUi>(
							50,"Departments",ClientCatalog.getMessage("CB_CostWithCurrencySymbol",ChargebackManager.get().getCurrencyString()),series, filterColumns, null);
					
					chartPanel.updatePanel(departmentList);
					add(chartPanel, BorderLayout.CENTER);
				}				
			}
			
		}
		
		private class TableTab extends CmlTab {

			private static final long serialVersionUID = -7603345787747419277L;
			
			private final CmlPanel objectPanel = new CmlPanel(new BorderLayout(), false, false, false);
			/**
			 * Created once for each tab and reused on every refresh, so its selection listener and
			 * state persist.
			 */
			private final CmlTablePanel<CbRunDepartment, CbRunDepartmentUi> table = new CmlTablePanel<CbRunDepartment, CbRunDepartmentUi>(
					CmlTablePanel.CmlTableType.NORMAL, true, false, CbRunDepartmentUi.getColumns());
			/**
			 * Makes sure the selection listener is registered only once; without it each refresh
			 * would add another listener, and one selection would rebuild the detail panel several
			 * times.
			 */
			private boolean selectionListenerAdded = false;

			private TableTab() {
				super(new BorderLayout(),ClientCatalog.getMessage("CB_DepartmentsTable"), "", null, false, true, false, "");	
			}
			
			@Override
			protected void refreshUiData() {
				// Build the volume hash
				try {
					// Volumes are grouped by department index, for example three volumes with
					// indices 7, 7 and 9 give two lists of sizes 2 and 1; if this call fails, the
					// whole refresh is skipped and the tab stays as it was.
					CbRunVolume[] volList = getApiObj().getVolumeList(ConnectionManager.getService());
					ClientLoggingUtil.logMessage("Volume Run List:\r\n" + RallarelApiObject.toShowList(volList));
		
					HashMap<Long, ArrayList<CbRunVolumeUi>> volHash = new HashMap<Long, ArrayList<CbRunVolumeUi>>();
					for(CbRunVolume vol : volList) {
						ArrayList<CbRunVolumeUi> list = volHash.get(vol.getDepartmentIndex());
						if(list == null) {
							list = new ArrayList<CbRunVolumeUi>();
							volHash.put(vol.getDepartmentIndex(), list);
						}
						list.add(new CbRunVolumeUi(vol));
					}
					
					// Pre-loading
					removeAll();
					// All four sizes are fixed at 100 by 200 so the detail area keeps a height of
					// 200 when it sits in the SOUTH slot under the table.
					objectPanel.setBorder(BorderFactory.createCompoundBorder(CmlUiConstants.BORDER_OUTER, CmlUiConstants.BORDER_WRAPPER));
					objectPanel.setSize(new Dimension(100, 200));
					objectPanel.setMinimumSize(new Dimension(100, 200));
					objectPanel.setMaximumSize(new Dimension(100, 200));
					objectPanel.setPreferredSize(new Dimension(100, 200));
					if(!selectionListenerAdded) {
					selectionListenerAdded = true;
					table.addListSelectionListener(new ListSelectionListener() {

						@Override
						public void valueChanged(ListSelectionEvent e) {
							// The selection is captured now and the old details are removed at
							// once, while building the new detail panel is deferred to the event
							// queue.
							final CbRunDepartmentUi selected = table.getSelected();
							
							objectPanel.removeAll();
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									// With no selection, or a null panel, the detail area stays
									// empty and the layout is left unchanged.
									if(selected != null) {
										CmlPanel panel = selected.getPanel();
										if(panel != null) {
											objectPanel.add(panel);
		
											// The tab is rebuilt with the table in the centre and
											// the details below, so the detail area only appears
											// after the first department with a panel has been
											// selected.
											removeAll();
											add(table, BorderLayout.CENTER);
											add(objectPanel, BorderLayout.SOUTH);											
										}
									}
								}
							});
						}					
					});
					
					}
					// Done with pre-loading
					
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// Runs after the table has been added below; if departments were never
							// loaded the table is left as it was.
							table.setSortAsc(true);
							if(departmentList == null) {
								return;
							}
							// The first department in iteration order is passed as the selection,
							// and an empty list passes null.
							CbRunDepartmentUi selected = (departmentList.size() > 0 ? departmentList.iterator().next() : null); 
							table.updateTable(departmentList, selected);
						}						
					});
					
					// The table is added right away, and the deferred task above fills it later.
					add(table, BorderLayout.CENTER);
					
				}catch(RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
				}				
			}
			
		}
		
		/**
		 * Shows, for each storage center, the dynamic capacity costs and space figures next to a
		 * chart of their history.
		 */
		private class DynamicCapacitySavingsTab extends CmlTab {

			private static final long serialVersionUID = 5950096791157220871L;

			private DynamicCapacitySavingsTab() {
				super(new BorderLayout(), ClientCatalog.getMessage("CB_DynamicCapacitySavings"),
						"", null, false, true, false, "");	
			}
			
			@Override
			protected void refreshUiData() {
				// Whichever of the three savings tabs refreshes first triggers the load; the
				// others reuse the cached result.
				Collection<CbRunStorageCenterSavingsUi> scList = getStorageCenterSavings();
				removeAll();
				
				ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();
				// A failed load gives null here, which yields an empty stacked panel rather than
				// an error in the tab.
				if(scList != null) {
					for(CbRunStorageCenterSavingsUi sc : scList) {
						
						panelList.add(getHeaderPanel(sc));		
					}
				}
				
				super.add(new CmlStackedHeaderPanel(panelList), BorderLayout.CENTER);
			}
			
			private CmlHeaderPanel getHeaderPanel(CbRunStorageCenterSavingsUi sc) {
				CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(sc.getApiObject(), 1, false);
				attrPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);
				
				// The three cost rows use CbCostColumn, and after addSection the two space rows
				// use a plain CmlApiUiColumn.
				attrPanel.addAttribute(1, sc, new CbCostColumn(CbRunStorageCenterSavings.gDynamicCapacityCost, 10,
						ClientCatalog.getMessage("CB_StorageCenterCost")), true);
				attrPanel.addAttribute(1, sc, new CbCostColumn(CbRunStorageCenterSavings.gLegacyDynamicCapacityCost, 10,
						ClientCatalog.getMessage("CB_TraditionalCost")), true);
				attrPanel.addAttribute(1, sc, new CbCostColumn(CbRunStorageCenterSavings.gDynamicCapacitySavings, 10,
						ClientCatalog.getMessage("CB_CostSavings")), true);
				
				attrPanel.addSection();
				attrPanel.addAttribute(1, sc, new CmlApiUiColumn(CbRunStorageCenterSavings.gDynamicCapacitySpaceUsed, 10,
						ClientCatalog.getMessage("CB_SpaceUsedVolumes")), true);
				attrPanel.addAttribute(1, sc, new CmlApiUiColumn(CbRunStorageCenterSavings.gLegacyDynamicCapacitySpaceAllocated, 10,
						ClientCatalog.getMessage("CB_AllocatedUnusedTraditional")), true);

				CmlPanel panel = new CmlPanel(new BorderLayout(), false, false, true);
				panel.add(attrPanel, BorderLayout.WEST);
				
				// Plots the current cost and the traditional cost against each record's time, with
				// the run's name passed first.
				CmlIoChart<CbRunStorageCenterSavings> hisChart = new CmlIoChart<CbRunStorageCenterSavings>(getApiObj().getName(), CbRunStorageCenterSavings.gTime,
						new DoubleApiAttribute[]{CbRunStorageCenterSavings.gDynamicCapacityCost, CbRunStorageCenterSavings.gLegacyDynamicCapacityCost});
				
				// History is looked up by serial number in the hash filled by the same load that
				// produced the list, so each listed storage center maps to an array, possibly
				// empty.
				CmlChart chart = hisChart.generateChart(scSavingsHash.get(sc.getApiObject().getScSerialNumber()), 
						ClientCatalog.getMessage("CB_CostSavings_ChartTitle"), ChargebackManager.get().getCurrencyString());
				chart.setMinimumSize(minimumChartSize);
				chart.setPreferredSize(minimumChartSize);
				panel.add(chart, BorderLayout.CENTER);
				
				return new CmlHeaderPanel(panel, sc.getApiObject().getInstanceName(), true, false, true, 150, true);
			}
			
		}
		
		/**
		 * Follows the same layout as the dynamic capacity tab but shows the data instant replay
		 * attributes.
		 */
		private class DataInstantReplaySavingsTab extends CmlTab {

			private static final long serialVersionUID = -6414991801747545049L;

			private DataInstantReplaySavingsTab() {
				super(new BorderLayout(),ClientCatalog.getMessage("CB_DataInstantReplaySavings"), "", null, false, true, false, "");	
			}
			
			@Override
			protected void refreshUiData() {
				Collection<CbRunStorageCenterSavingsUi> scList = getStorageCenterSavings();
				removeAll();
				
				ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();
				if(scList != null) {
					for(CbRunStorageCenterSavingsUi sc : scList) {
						
						panelList.add(getHeaderPanel(sc));					
					}
				}
				
				super.add(new CmlStackedHeaderPanel(panelList), BorderLayout.CENTER);
			}
			
			private CmlHeaderPanel getHeaderPanel(CbRunStorageCenterSavingsUi sc) {
				// Unlike the dynamic capacity tab, no column count is passed here.
				CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(sc.getApiObject(), false);
				attrPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);			
				
				attrPanel.addAttribute(1, sc, new CbCostColumn(CbRunStorageCenterSavings.gDataInstantReplayCost, 10, 
						ClientCatalog.getMessage("CB_StorageCenterCost")), true);
				attrPanel.addAttribute(1, sc, new CbCostColumn(CbRunStorageCenterSavings.gLegacyDataInstantReplayCost, 10,
						ClientCatalog.getMessage("CB_TraditionalCost")), true);
				attrPanel.addAttribute(1, sc, new CbCostColumn(CbRunStorageCenterSavings.gDataInstantReplaySavings, 10,
						ClientCatalog.getMessage("CB_CostSavings")), true);
				
				attrPanel.addSection();
				attrPanel.addAttribute(1, sc, new CmlApiUiColumn(CbRunStorageCenterSavings.gDataInstantReplaySpaceUsed, 10,
						ClientCatalog.getMessage("CB_SpaceUsedReplays")), true);
				attrPanel.addAttribute(1, sc, new CmlApiUiColumn(CbRunStorageCenterSavings.gLegacyDataInstantReplaySpaceAllocated, 10,
						ClientCatalog.getMessage("CB_AllocatedUnusedTraditional")), true);
				
				CmlPanel panel = new CmlPanel(new BorderLayout(), false, false, true);
				panel.add(attrPanel, BorderLayout.WEST);
				
				// The chart plots the replay cost and the traditional replay cost over time.
				CmlIoChart<CbRunStorageCenterSavings> hisChart = new CmlIoChart<CbRunStorageCenterSavings>(getApiObj().getName(), CbRunStorageCenterSavings.gTime,
						new DoubleApiAttribute[]{CbRunStorageCenterSavings.gDataInstantReplayCost, CbRunStorageCenterSavings.gLegacyDataInstantReplayCost});
				
				CmlChart chart = hisChart.generateChart(scSavingsHash.get(sc.getApiObject().getScSerialNumber()), 
						ClientCatalog.getMessage("CB_CostSavings_ChartTitle"), ChargebackManager.get().getCurrencyString());
				chart.setMinimumSize(minimumChartSize);
				chart.setPreferredSize(minimumChartSize);
				panel.add(chart, BorderLayout.CENTER);
				
				return new CmlHeaderPanel(panel, sc.getApiObject().getInstanceName(), true, false, true, 150, true);
			}
			
		}
		
		/**
		 * Same layout as the other savings tabs, plus a table of this storage center's disk
		 * classes under the cost figures.
		 */
		private class DataProgressionSavingsTab extends CmlTab {

			private static final long serialVersionUID = 7681493776245924773L;

			private DataProgressionSavingsTab() {
				super(new BorderLayout(),ClientCatalog.getMessage("CB_DataProgressionSavings"), "", null, false, true, false, "");	
			}
			
			@Override
			protected void refreshUiData() {
				Collection<CbRunStorageCenterSavingsUi> scList = getStorageCenterSavings();
				removeAll();
				
				ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();
				if(scList != null) {
					for(CbRunStorageCenterSavingsUi sc : scList) {
						
						panelList.add(getHeaderPanel(sc));			
						
					}					
				}
				
				super.add(new CmlStackedHeaderPanel(panelList), BorderLayout.CENTER);
			}
			
			private CmlHeaderPanel getHeaderPanel(CbRunStorageCenterSavingsUi sc) {
				CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(sc.getApiObject(), false);
				attrPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);
				
				attrPanel.addAttribute(1, sc, new CbCostColumn(CbRunStorageCenterSavings.gDataProgressionCost, 10, 
						ClientCatalog.getMessage("CB_StorageCenterCost")), true);
				attrPanel.addAttribute(1, sc, new CbCostColumn(CbRunStorageCenterSavings.gLegacyDataProgressionCost, 10, 
						ClientCatalog.getMessage("CB_TraditionalCost")), true);
				attrPanel.addAttribute(1, sc, new CbCostColumn(CbRunStorageCenterSavings.gDataProgressionSavings, 10, 
						ClientCatalog.getMessage("CB_CostSavings")), true);
				
				// The table height follows its row count, so a storage center with few disk
				// classes takes less room.
				CmlTablePanel<CbRunDiskClass, CbRunDiskClassUi> table = 
						new CmlTablePanel<CbRunDiskClass, CbRunDiskClassUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 180), true, false, CbRunDiskClassUi.getColumns());
				table.setHeightBasedOnRowCount(true);
				// Null only for a serial number that had no savings entry during the load; the
				// table is then left empty.
				List<CbRunDiskClassUi> runList = diskClassHash.get(sc.getApiObject().getScSerialNumber());
				if(runList != null) {
					table.updateTable(runList);
				}
				
				// A second attribute panel stacks the cost figures above the disk class table, and
				// together they sit to the left of the chart.
				CmlApiAttributePanel attrPanel2 = new CmlApiAttributePanel(sc.getApiObject(), false);
				attrPanel2.addComponent(attrPanel);
				attrPanel2.addSection();
				attrPanel2.addComponent(table);
				
				CmlIoChart<CbRunStorageCenterSavings> hisChart = new CmlIoChart<CbRunStorageCenterSavings>(getApiObj().getName(), CbRunStorageCenterSavings.gTime,
						new DoubleApiAttribute[]{CbRunStorageCenterSavings.gDataProgressionCost, CbRunStorageCenterSavings.gLegacyDataProgressionCost});
				
				CmlChart chart = hisChart.generateChart(scSavingsHash.get(sc.getApiObject().getScSerialNumber()), 
						ClientCatalog.getMessage("CB_CostSavings_ChartTitle"), ChargebackManager.get().getCurrencyString());
				chart.setMinimumSize(minimumChartSize);
				chart.setPreferredSize(minimumChartSize);
				
				
				CmlPanel panel = new CmlPanel(new BorderLayout(), false, false, true);
				panel.add(attrPanel2, BorderLayout.WEST);
				panel.add(chart, BorderLayout.CENTER);
				
				// Uses 260 where the other two savings tabs use 150, since this header panel also
				// holds the disk class table.
				return new CmlHeaderPanel(panel, sc.getApiObject().getInstanceName(), true, false, true, 260, true);
			}
			
		}
		
		
	}

	
}
