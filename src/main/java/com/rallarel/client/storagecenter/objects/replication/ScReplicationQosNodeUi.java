/*
 * Lists, menus and detail panels for replication QoS nodes in the storage client. The class
 * supplies shared table column sets, a lazily built context menu whose edit and delete actions end
 * by refreshing whichever view matches the connection provider, and a tabbed detail panel. The
 * panel lists the replications and live volumes that use the node, shows its bandwidth schedule,
 * and charts historical progress and I/O. The nested QosScheduleDataModel converts between the
 * server's per-limit schedule objects and a 24-hour by 7-day grid of values. The SC column set
 * reads progress values through setReplicationProgress, so that setter must be called before those
 * columns can show anything.
 */
package com.rallarel.client.storagecenter.objects.replication;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.DataCollectorTypeEnum;
import com.rallarel.api.enums.HourOfDayEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.QosBandwidthLimitEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.methodobjects.ScReplicationQosBandwidthLimitSchedule;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationProgress;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNodeProgress;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.replication.dialogs.ScReplicationQosDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterQosTab;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.CmlApiScNameColumn;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.chart.CmlIoChart;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlIntMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlScheduleGrid;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

public class ScReplicationQosNodeUi extends CmlApiScUiObject<ScReplicationQosNode> {
	/**
	 * Column lists and the menu are static and built once on first request, so every node row and
	 * table shares the same instances.
	 */
	private static ArrayList<CmlApiUiColumn> basicScColumns;
	private static ArrayList<CmlApiUiColumn> basicColumns;
	private static CmlMenu<ScReplicationQosNode, ScReplicationQosNodeUi> menu;
    /**
     * Progress record read by the two progress columns in the SC column set; it stays null until
     * setReplicationProgress is called.
     */
    private ScReplicationQosNodeProgress replicationProgress;

	/**
	 * Lazily builds the column set without the storage center name column; the synchronized static
	 * method keeps concurrent first calls from building two lists.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicColumns() {
		if ( basicColumns == null ) {
			basicColumns = new ArrayList<CmlApiUiColumn>();
			basicColumns.add(new CmlApiUiColumn(ScReplicationQosNode.gName, 250, true));
			basicColumns.add(new CmlApiUiColumn(ScReplicationQosNode.gBandwidthLimited, 150));
			basicColumns.add(new CmlApiUiColumn(ScReplicationQosNode.gLinkSpeed, 150));
			basicColumns.add(new CmlApiUiColumn(ScReplicationQosNode.gNumberDevices, 120));
		}
		return basicColumns;
	}
	
	/**
	 * Same columns as getBasicColumns, led by a storage center name column and followed by two
	 * progress columns.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
		if ( basicScColumns == null ) {
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns.add(new CmlApiScNameColumn());
			basicScColumns.add(new CmlApiUiColumn(ScReplicationQosNode.gName, 250, true));
			basicScColumns.add(new CmlApiUiColumn(ScReplicationQosNode.gBandwidthLimited, 150));
			basicScColumns.add(new CmlApiUiColumn(ScReplicationQosNode.gLinkSpeed, 150));
			basicScColumns.add(new CmlApiUiColumn(ScReplicationQosNode.gNumberDevices, 120));
			// Redirects this column from the node object to its replicationProgress field, because
			// amount remaining and async-behind are attributes of the progress type, not of the
			// node.
			basicScColumns.add(new CmlApiUiColumn(ScReplicationProgress.gAmountRemaining, 95) {
				protected RallarelEmApiObject getApiObject( CmlApiObject<?> object ) {
					return ((ScReplicationQosNodeUi) object).replicationProgress;
				}
			});
			basicScColumns.add(new CmlApiUiColumn(ScReplicationProgress.gAsyncBehind, 85) {
				protected RallarelEmApiObject getApiObject( CmlApiObject<?> object ) {
					return ((ScReplicationQosNodeUi) object).replicationProgress;
				}
			});
		}
		return basicScColumns;
	}

	@Override
	public String getImageString() {
		return "replication_qos";
	}

	/**
	 * Builds a new detail panel on each call and refreshes it before returning, so callers get a
	 * populated panel.
	 */
	@Override
	public CmlPanel getPanel() {
		ScReplicationQosNodePanel panel = new ScReplicationQosNodePanel(this);
		panel.refreshUi();
		return panel;
	}

	@Override
	public Long getApiObjectIndex() {
		return this.getApiObject().getIndex();
	}

	/**
	 * Returns no menu at all when the data collector is of the Remote type; otherwise the shared
	 * static menu is returned.
	 */
	@Override
	public CmlMenu<ScReplicationQosNode, ScReplicationQosNodeUi> getMenu() {
		if ( Client.getDataCollector() != null && Client.getDataCollector().getType() == DataCollectorTypeEnum.Remote ) return null;
		return getStaticMenu();
	}

	/**
	 * Builds the three-item menu once; every action calls refreshPanel after a change, so the
	 * visible list reflects the server state.
	 */
	private static synchronized CmlMenu<ScReplicationQosNode, ScReplicationQosNodeUi> getStaticMenu() {
		if ( menu == null ) {
			// Extra validators: the delete item is also checked against the node's device count
			// with 0, and the schedule item against the bandwidth-limited flag being true.
			CmlIntMenuValidator<ScReplicationQosNode, ScReplicationQosNodeUi> zeroObjVal = new CmlIntMenuValidator(ScReplicationQosNode.gNumberDevices, 0L, true);
            CmlBooleanMenuValidator<ScReplicationQosNode, ScReplicationQosNodeUi> bwLimitVal = new CmlBooleanMenuValidator(ScReplicationQosNode.gBandwidthLimited, true);

			menu = new CmlMenu<ScReplicationQosNode, ScReplicationQosNodeUi>(true);
			// Opens the settings dialog for only the first selected node and refreshes only when
			// the dialog reports a change.
			menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("replication_qos", new String[] { "properties" }), false, new CmlMenuItemListener<ScReplicationQosNode, ScReplicationQosNodeUi>() {
				public void menuItemSelected(List<ScReplicationQosNodeUi> objList) {
					if ( ScReplicationQosDialog.editQosNode(objList.get(0)) ) {
						refreshPanel(objList);
					}
				}
			}, Client.getIsVolumeManagerMenuValidator());
			// Schedule editing is offered only when both the volume manager check and the
			// bandwidth-limited validator pass.
			menu.addMenuItem("Edit Schedule", CmlImageManager.getInstance().getSmallImage("schedule", new String[] { "properties" }), false, new CmlMenuItemListener<ScReplicationQosNode, ScReplicationQosNodeUi>() {
				public void menuItemSelected(List<ScReplicationQosNodeUi> objList) {
					if ( ScReplicationQosDialog.editQosNodeSchedule(objList.get(0)) ) {
						refreshPanel(objList);
					}
				}
			}, Client.getIsVolumeManagerMenuValidator(), bwLimitVal);
			menu.addSeparator();
			
			// Delete is the one item whose listener loops over the whole selection, and the
			// confirmation dialog lists the nodes using the basic column set.
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true, new CmlMenuItemListener<ScReplicationQosNode, ScReplicationQosNodeUi>() {
				public void menuItemSelected(final List<ScReplicationQosNodeUi> objectList) {
					CmlApiObjectRunMultipleDialog.deleteObjects(objectList, getBasicColumns(), ClientCatalog.getMessage("DIA_DeleteReplicationQosNodes"), ClientCatalog.getMessage("SC_DeleteReplicationQosNodesQuery"), WebHelpUtil.DIALOG_REPLICATION_QOS_DELETE, new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
						public CmlDialog.CmlDialogAnswer runTask( CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel ) throws RallarelApiMethodException {
							for ( ScReplicationQosNodeUi ui : objectList ) {
								// Starts one asynchronous delete per selected node and lets
								// handleAsyncTask report its progress in the dialog's progress
								// panel.
								CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
							}
							return CmlDialog.CmlDialogAnswer.okay();
						}

						@Override
						public void onFinishCallback( CmlDialog.CmlDialogReturn retVal ) {
							// Refreshes the views only when the dialog ended with OKAY, so a
							// cancel leaves them untouched.
							if ( retVal == CmlDialog.CmlDialogReturn.OKAY ) {
								refreshPanel(objectList);
							}
						}
					});
				}
			}, Client.getIsVolumeManagerMenuValidator(), zeroObjVal);
		}
		return menu;
	}
	
	/**
	 * Refresh route depends on the provider: Enterprise Manager reloads the whole replication
	 * viewer, Storage Center reloads its QoS tab, and any other provider does nothing.
	 */
	private static synchronized void refreshPanel(List<ScReplicationQosNodeUi> objList) {
		if ( ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager ) {
			Client.getPanel().getReplicationViewer().refresh();
		} else if (ConnectionManager.getProvider() == ProviderEnum.StorageCenter) {
			// Only the first object's storage center is used to locate the service and the tab.
			ScReplicationQosNodeUi qosUi = objList.get(0);
			StorageCenterUi scUi = qosUi.getStorageCenter();
			// Flushes the service's cached QoS node table before refreshing the tab, so the tab
			// reloads the nodes from the server instead of showing the cached entries.
			scUi.getService().flushScReplicationQosNodeHash();
			StorageCenterQosTab.getTab(scUi.getApiObject().getScSerialNumber()).refreshUi();
		}
	}
	/**
	 * Detail panel for one node; each tab rebuilds its contents in its refresh method and swaps
	 * them in on the Swing event thread.
	 */
	private static class ScReplicationQosNodePanel extends CmlApiObjectPanel<ScReplicationQosNode, ScReplicationQosNodeUi> {
		private static final long serialVersionUID = 5874929205204269794L;
		private CmlTab progressTab;
		private CmlTab ioTab;
		private CmlTab scheduleTab;
		private CmlTab replicationTab;
		private CmlTab lvTab;
		
		private ScReplicationQosNodePanel(ScReplicationQosNodeUi apiObject) {
			super(apiObject);
		}

		@Override
		protected void refreshObjData() {
		}

		/**
		 * Creates all five tabs each time, but adds the progress and I/O tabs only when the data
		 * collector is the Primary type; the other three are always shown.
		 */
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

			replicationTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("Replications"), "", null, false, true, false, "") {
				private static final long serialVersionUID = -1629783749876309283L;
				protected void refreshUiData() {
					refreshReplicationTab();
				}
			};
			tabList.add(replicationTab);
			
			lvTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("LiveVolumes"), "", null, false, true, false, "") {
				private static final long serialVersionUID = -1629783749876309283L;
				protected void refreshUiData() {
					refreshLiveVolumeTab();
				}
			};
			tabList.add(lvTab);
			
			scheduleTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("REPL_Schedule"), "", null, false, true, false, "") {
				private static final long serialVersionUID = -1629783749876309283L;
				protected void refreshUiData() {
					refreshScheduleTab();
				}
			};
			tabList.add(scheduleTab);
	
	    	progressTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("REPL_ProgressReports"), "", null, true, true, false, "") {
	    		private static final long serialVersionUID = -1629783749876309283L;
	    		protected void refreshUiData() {
	                refreshProgressTab();
	            }
	    	};
	    	ioTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("REPL_IOReports"), "", null, true, true, false, "") {
	    		private static final long serialVersionUID = -1629783749876309283L;
	    		protected void refreshUiData() {
	                refreshIoTab();
	            }
	    	};
	    	
	    	// A null data collector also leaves out the historical tabs.
	    	if ( Client.getDataCollector() != null && Client.getDataCollector().getType() == DataCollectorTypeEnum.Primary ) {
	    		tabList.add(progressTab);
	    		tabList.add(ioTab);
	    	}
			return tabList;
		}
		
		/**
		 * Rebuilds the replications table from the replication viewer's cached list, keeping only
		 * entries whose storage center serial and QoS node index match this node.
		 */
		public synchronized void refreshReplicationTab() {
			final CmlTablePanel<ScReplication, ScReplicationUi> table = new CmlTablePanel<ScReplication, ScReplicationUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, ScReplicationUi.getReplTabColumns());
			ArrayList<ScReplicationUi> showUiList = new ArrayList<ScReplicationUi>();
			// Holds the viewer's update lock while iterating, so the viewer's list is read under
			// the same lock as its updates.
			synchronized( Client.getPanel().getReplicationViewer().getUpdateLock() ) {
				Collection<ScReplicationUi> replUiList = Client.getPanel().getReplicationViewer().getReplicationList();
				long sn = getApiObj().getScSerialNumber();
				long index = getApiObj().getIndex();
				for ( ScReplicationUi repl : replUiList ) {
					try {
						if ( repl.getApiObject().getScSerialNumber() == sn && repl.getApiObject().getQosNodeIndex() == index ) {
							showUiList.add(repl);
						}
					} catch ( Exception ex ) {
						// A replication that throws while its fields are read is logged and
						// skipped, so one bad entry does not empty the table.
						ClientLoggingUtil.logException(ex, 19);
					}
				}
			}
			// Swaps the new table in on the event dispatch thread, because this refresh may run
			// off that thread.
			SwingUtilities.invokeLater(new Runnable() {
	      		public void run() {
	      			table.updateTable(showUiList);
	      			replicationTab.removeAll();
	      			replicationTab.add(table, BorderLayout.CENTER);
	      			replicationTab.revalidate();
	      			replicationTab.repaint();
	      		}
			});
		}
		
		/**
		 * Builds the live volumes table for this node; a live volume is shown when either its
		 * primary or its secondary side uses this node.
		 */
		public synchronized void refreshLiveVolumeTab() {
			final CmlTablePanel<ScLiveVolume, ScLiveVolumeUi> table = new CmlTablePanel<ScLiveVolume, ScLiveVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, ScLiveVolumeUi.getLvTabColumns());
			ArrayList<ScLiveVolumeUi> showUiList = new ArrayList<ScLiveVolumeUi>();
			synchronized( Client.getPanel().getReplicationViewer().getUpdateLock() ) {
				long sn = getApiObj().getScSerialNumber();
				long index = getApiObj().getIndex();
				// Loads live volumes into the viewer on demand if it has not done so yet, still
				// under the update lock.
				if ( !Client.getPanel().getReplicationViewer().isLvUpdated() ) {
					Client.getPanel().getReplicationViewer().updateLiveVolumes();
				}
				Collection<ScLiveVolumeUi> replUiList = Client.getPanel().getReplicationViewer().getLiveVolumeList();
				for ( ScLiveVolumeUi repl : replUiList ) {
					// Example: a live volume with primary serial 101, QoS node index 2 and
					// secondary serial 202, index 5 appears on node 2 of 101 and on node 5 of 202.
					if ( (repl.getApiObject().getScSerialNumber() == sn && repl.getApiObject().getPrimaryQosNodeIndex() == index) || 
							(repl.getApiObject().getSecondaryScSerialNumber() == sn && repl.getApiObject().getSecondaryQosNodeIndex() == index) ) {
						showUiList.add(repl);
					}
				}
				SwingUtilities.invokeLater(new Runnable() {
		      		public void run() {
		      			table.updateTable(showUiList);
		      			lvTab.removeAll();
		      			lvTab.add(table, BorderLayout.CENTER);
		      			lvTab.revalidate();
		      			lvTab.repaint();
		      		}
				});
			}
		}
		
		/**
		 * Fetches the node's bandwidth schedules from the server and shows them in a read-only
		 * grid; on an API error it shows the error dialog and leaves the tab empty.
		 */
		public synchronized void refreshScheduleTab() { 
			try {
				ScReplicationQosBandwidthLimitSchedule[] schedules = getApiObj().getScheduleList(ConnectionManager.getService());
				// edit is false, so the model fills unscheduled cells with 101, which
				// getQosBandwidthLimitEnum maps to Unlimited.
				final CmlScheduleGrid panel = new CmlScheduleGrid( new QosScheduleDataModel(getApiObj(), schedules, false));
				SwingUtilities.invokeLater(new Runnable() {
		      		public void run() { 
		      			scheduleTab.removeAll();
		      			scheduleTab.add( panel, BorderLayout.CENTER );
		      			scheduleTab.revalidate();
		      			scheduleTab.repaint();
		      		}
				});
				// Returning here skips the clearing step below, which runs only after a caught
				// exception.
				return;
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
			// Failure path: removes any earlier grid so stale schedule data is not left on screen.
			SwingUtilities.invokeLater(new Runnable() {
	      		public void run() { 
	      			scheduleTab.removeAll();
	      			scheduleTab.revalidate();
	      			scheduleTab.repaint();
	      		}
			});
			
		}
		
		/**
		 * Builds a day-filtered history view; each filter change refetches this node's progress
		 * and redraws a remaining-amount chart and a percent-complete chart side by side.
		 */
		public synchronized void refreshProgressTab() { 
			final CmlPanel panel = new CmlPanel(new GridLayout(1, 2), false, false, true);
			CmlHistoricalFilterPanel filterPanel = new CmlHistoricalFilterPanel(true, true, true, false, CmlHistoricalFilterPanel.FilterType.Day){
				private static final long serialVersionUID = 6709872024854453739L;

				// Called by the filter panel with the chosen range; the two charts replace the
				// previous contents of the shared one-row, two-column panel.
				protected void updateFilter(HistoricalFilter filter) {
					ScReplicationQosNodeProgress[] historicalProgress = null;
					try {
						// If the call fails, the dialog is shown and historicalProgress remains
						// null.
						historicalProgress = ScReplicationQosNodePanel.this.getApiObj().runGetHistoricalProgress(ConnectionManager.getService(), filter);
					} catch (RallarelApiException e) {
						CmlUiUtil.showExceptionDialog(e);
					} catch (RallarelApiMethodException e) {
						CmlUiUtil.showExceptionDialog(e);
					}
				    CmlStorageChart<ScReplicationQosNodeProgress> ioChart = new CmlStorageChart<ScReplicationQosNodeProgress>(ClientCatalog.getMessage("REPL_Remaining"), ScReplicationQosNodeProgress.gTime, new SizeApiAttribute[] { ScReplicationQosNodeProgress.gAmountRemaining, ScReplicationQosNodeProgress.gAsyncBehind });
			        // Threshold markers are requested for this node's serial and index, limited to
			        // AmountRemaining alerts here and PercentComplete alerts on the second chart.
			        ioChart.setThresholdList(ThresholdAlertManager.get().getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.ReplicationQosNode, (ScReplicationQosNodePanel.this.getApiObj().getScSerialNumber()), ScReplicationQosNodePanel.this.getApiObj().getIndex(), "", new ThresholdAlertDefinitionTypeEnum[] { ThresholdAlertDefinitionTypeEnum.AmountRemaining }));
			        CmlIoChart<ScReplicationQosNodeProgress> percentChart = new CmlIoChart<ScReplicationQosNodeProgress>(ClientCatalog.getMessage("REPL_PercentComplete"), ScReplicationQosNodeProgress.gTime, new IntApiAttribute[] { ScReplicationQosNodeProgress.gPercentComplete });
			        percentChart.setThresholdList(ThresholdAlertManager.get().getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.ReplicationQosNode, (ScReplicationQosNodePanel.this.getApiObj().getScSerialNumber()), ScReplicationQosNodePanel.this.getApiObj().getIndex(), "", new ThresholdAlertDefinitionTypeEnum[] { ThresholdAlertDefinitionTypeEnum.PercentComplete }));

			        panel.removeAll();
			        panel.add(ioChart.generateChart(historicalProgress, ClientCatalog.getMessage("REPL_Remaining")));
			        panel.add(percentChart.generateChart(historicalProgress, CmlIoChart.IoChartType.Percent, ScReplicationProgress.gPercentComplete.getUiString()));
				}

				protected CmlPanel getPanel() {
					return panel;
				}
			};
			// Puts the filter panel in the tab on the event thread; filterPanel.refreshUi is
			// called after this swap is queued.
			SwingUtilities.invokeLater(new Runnable() {
	      		public void run() { 
	      			progressTab.removeAll();
	      			progressTab.add( filterPanel, BorderLayout.CENTER );
	      			progressTab.revalidate();
	      			progressTab.repaint();
	      		}
			});
			filterPanel.refreshUi();
		}
		
		/**
		 * Same structure as refreshProgressTab, but the two charts plot I/O per second and KB per
		 * second from the same historical progress records.
		 */
		public synchronized void refreshIoTab() { 
			final CmlPanel panel = new CmlPanel(new GridLayout(1, 2), false, false, true);
			CmlHistoricalFilterPanel filterPanel = new CmlHistoricalFilterPanel(true, true, true, false, CmlHistoricalFilterPanel.FilterType.Day){
				private static final long serialVersionUID = 6709872024854453739L;

				protected void updateFilter(HistoricalFilter filter) {
					ScReplicationQosNodeProgress[] historicalProgress = null;
					try {
						historicalProgress = ScReplicationQosNodePanel.this.getApiObj().runGetHistoricalProgress(ConnectionManager.getService(), filter);
					} catch (RallarelApiException e) {
						CmlUiUtil.showExceptionDialog(e);
					} catch (RallarelApiMethodException e) {
						CmlUiUtil.showExceptionDialog(e);
					}
					
					CmlIoChart<ScReplicationQosNodeProgress> ioChart = new CmlIoChart<ScReplicationQosNodeProgress>(ClientCatalog.getMessage("REPL_ReplicationIOSec"), ScReplicationQosNodeProgress.gTime, new IntApiAttribute[] { ScReplicationQosNodeProgress.gIoSec });
			        // Despite its name, percentChart charts KB per second and is drawn with the MB
			        // chart type.
			        CmlIoChart<ScReplicationQosNodeProgress> percentChart = new CmlIoChart<ScReplicationQosNodeProgress>(ClientCatalog.getMessage("REPL_ReplicationKBSec"), ScReplicationQosNodeProgress.gTime, new IntApiAttribute[] { ScReplicationQosNodeProgress.gKbSec });
			        panel.removeAll();
			        panel.add(ioChart.generateChart(historicalProgress, CmlIoChart.IoChartType.IO, ClientCatalog.getMessage("REPL_ReplicationIOSec")));
			        panel.add(percentChart.generateChart(historicalProgress, CmlIoChart.IoChartType.MB, ClientCatalog.getMessage("REPL_ReplicationKBSec")));
				}

				protected CmlPanel getPanel() {
					return panel;
				}
				
			};
			SwingUtilities.invokeLater(new Runnable() {
	      		public void run() { 
	      			ioTab.removeAll();
	      			ioTab.add(filterPanel, BorderLayout.CENTER );
	      			ioTab.revalidate();
	      			ioTab.repaint();
	      		}
			});
			filterPanel.refreshUi();
		}

		/**
		 * Four-column attribute summary showing index, link speed, bandwidth-limited flag and
		 * device count in positions 1 to 4.
		 */
		@Override
		protected CmlApiAttributePanel getAttributePanel() {
			CmlApiAttributePanel panel = new CmlApiAttributePanel(this.getApiObj(), 4);
			panel.addAttributes(1, ScReplicationQosNode.gIndex);
			panel.addAttributes(2, ScReplicationQosNode.gLinkSpeed);
			panel.addAttributes(3, ScReplicationQosNode.gBandwidthLimited);
			panel.addAttributes(4, ScReplicationQosNode.gNumberDevices);
			return panel;
		}
	}
	
    /**
     * Grid model holding one percent value per hour and weekday in bwValues[hour][day], with day 0
     * Sunday through 6 Saturday.
     */
    public static class QosScheduleDataModel extends CmlScheduleGrid.CmlScheduleGridDataModel {
		private static final long serialVersionUID = 457260710822442277L;
		
		public QosScheduleDataModel( ScReplicationQosNode qosNode, ScReplicationQosBandwidthLimitSchedule[] schedules, boolean edit ) {
            super(CmlScheduleGrid.ScheduleType.PERCENT, edit);
            initRallarelColors();
        	try {
	            // Pre-fills every cell: 100 (Percent100) when editable, 101 (Unlimited) when
	            // read-only, so hours absent from all schedules show that default.
	            if (editable) {
	            	setAll(100L);
	            } else {
	            	setAll(101L);
	            }
	            // Each schedule carries one grid value and, per weekday, the hours that use it;
	            // later schedules overwrite earlier ones for the same hour.
	            for (ScReplicationQosBandwidthLimitSchedule bandwitdh : schedules) {
	            	setValues(0, bandwitdh.getSundaySchedule(), (int)bandwitdh.getGridValue());
	            	setValues(1, bandwitdh.getMondaySchedule(), (int)bandwitdh.getGridValue());
	            	setValues(2, bandwitdh.getTuesdaySchedule(), (int)bandwitdh.getGridValue());
	            	setValues(3, bandwitdh.getWednesdaySchedule(), (int)bandwitdh.getGridValue());
	            	setValues(4, bandwitdh.getThursdaySchedule(), (int)bandwitdh.getGridValue());
	            	setValues(5, bandwitdh.getFridaySchedule(), (int)bandwitdh.getGridValue());
	            	setValues(6, bandwitdh.getSaturdaySchedule(), (int)bandwitdh.getGridValue());
	            }
	            // Clears the change flag after loading, so the loaded data does not itself count
	            // as a change.
	            changedFlag = false;
	            initUsedColors();
            } catch ( Exception e ) {
            	e.printStackTrace();
            }
		}
		/**
		 * Writes value into the cells for the given weekday and each listed hour.
		 */
		private void setValues(int dayOfWeek, HourOfDayEnum[] hours, int value) {
			for (HourOfDayEnum hour : hours) {
				// Strips the prefix from the hour description and parses the rest, e.g. "Hour_07"
				// gives row 7; a description that is not in that form throws, and the constructor
				// catches it.
				int hourVal = Integer.parseInt(hour.getDescription().replace("Hour_", ""));
				bwValues[hourVal][dayOfWeek] = value; 	
			}
		}
		
		/**
		 * Converts a grid value to a bandwidth limit; 10 through 100 map to the matching percent,
		 * 101 maps to Unlimited, and any other value, such as 0 or 15, maps to Blocked.
		 */
		private QosBandwidthLimitEnum getQosBandwidthLimitEnum(int val) {
			switch ( val ) {
				case 10:  return QosBandwidthLimitEnum.Percent10;
				case 20:  return QosBandwidthLimitEnum.Percent20;
				case 25:  return QosBandwidthLimitEnum.Percent25;
				case 30:  return QosBandwidthLimitEnum.Percent30;
				case 40:  return QosBandwidthLimitEnum.Percent40;
				case 50:  return QosBandwidthLimitEnum.Percent50;
				case 60:  return QosBandwidthLimitEnum.Percent60;
				case 70:  return QosBandwidthLimitEnum.Percent70;
				case 75:  return QosBandwidthLimitEnum.Percent75;
				case 80:  return QosBandwidthLimitEnum.Percent80;
				case 90:  return QosBandwidthLimitEnum.Percent90;
				case 100: return QosBandwidthLimitEnum.Percent100;
				case 101: return QosBandwidthLimitEnum.Unlimited;
				default: return QosBandwidthLimitEnum.Blocked;
			}
		}
		/**
		 * Converts the grid back into one schedule per distinct cell value. Example: all cells 100
		 * except Monday hours 9 to 17 at 50 gives two schedules, one for 50 with those Monday
		 * hours and empty arrays for the other days, and one for 100 with all remaining hours.
		 */
		public ScReplicationQosBandwidthLimitSchedule[] getSchedules() {
			HashMap<Long, ScReplicationQosBandwidthLimitSchedule> scheduleHash = new HashMap<Long, ScReplicationQosBandwidthLimitSchedule>();
			for (int day = 0; day <= 6; day++) {
				for (int hour = 0; hour < 24; hour++) {
					// First pass: creates one schedule per distinct value, setting its grid value
					// and the limit derived from it.
					if (!scheduleHash.containsKey(bwValues[hour][day])) {
						ScReplicationQosBandwidthLimitSchedule value = new ScReplicationQosBandwidthLimitSchedule();
						value.setGridValue(bwValues[hour][day]);
						QosBandwidthLimitEnum limit = getQosBandwidthLimitEnum((int)bwValues[hour][day]);
						value.setBandwidthLimit(limit);
						scheduleHash.put(bwValues[hour][day], value);
					}
				}
			}
			ScReplicationQosBandwidthLimitSchedule[] retList = new ScReplicationQosBandwidthLimitSchedule[scheduleHash.size()];
			int i = 0;
			// Second pass: for each schedule, collects the matching hours of every weekday; the
			// order of the returned array follows HashMap iteration and is not fixed.
			for ( ScReplicationQosBandwidthLimitSchedule schedule : scheduleHash.values() ) {
				for (int day = 0; day <= 6; day++) {
					ArrayList<HourOfDayEnum> hourOfDayList = new ArrayList<HourOfDayEnum>();
					for (int hour = 0; hour < 24; hour++) {
						if (bwValues[hour][day] == schedule.getGridValue()) {
							// Rebuilds the hour name with a two-digit number, e.g. hour 7 becomes
							// "Hour_07", matching the format setValues parses.
							hourOfDayList.add(HourOfDayEnum.getEnum("Hour_" + String.format("%02d", hour)));
						}
					}
					HourOfDayEnum[] hourist = hourOfDayList.toArray(new HourOfDayEnum[hourOfDayList.size()]); 
					if (day == 0) {
						schedule.setSundaySchedule(hourist);
					}
					else if (day == 1) {
						schedule.setMondaySchedule(hourist);
					}
					else if (day == 2) {
						schedule.setTuesdaySchedule(hourist);
					}
					else if (day == 3) {
						schedule.setWednesdaySchedule(hourist);
					}
					else if (day == 4) {
						schedule.setThursdaySchedule(hourist);
					}
					else if (day == 5) {
						schedule.setFridaySchedule(hourist);
					}
					else if (day == 6) {
						schedule.setSaturdaySchedule(hourist);
					}
				}
				retList[i++] = schedule;
			}
			return retList;
		}
   	}

	/**
	 * Supplies the progress record read by the amount-remaining and async-behind columns of
	 * getBasicScColumns.
	 */
	public void setReplicationProgress(ScReplicationQosNodeProgress replicationProgress) {
		this.replicationProgress = replicationProgress;
	}
}
