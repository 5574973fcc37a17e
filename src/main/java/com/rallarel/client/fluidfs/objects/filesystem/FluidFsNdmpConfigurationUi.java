/*
 * Wraps one FluidFS NDMP configuration as a client UI object that can appear in both the
 * file-system and hardware tabs, supplying shared table columns, a context menu and a details
 * panel. The two menu items open modal-style dialogs and, on success, refresh the storage viewer.
 * The details panel shows username and client port in an attribute panel, a table of DMA server
 * addresses, and two tabs: active NDMP sessions collected from the cluster's controllers, and NDMP
 * events for the last week. Each refresh builds its rows on the calling thread and hands a copy to
 * SwingUtilities.invokeLater for the table update.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.EmEventSeverityEnum;
import com.rallarel.api.enums.FilterTimeEnum;
import com.rallarel.api.enums.FluidFsEventCategoryEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.enterprisemanager.EmEvent;
import com.rallarel.api.objects.fluidfs.FluidFsActiveNdmpSession;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.api.objects.fluidfs.FluidFsNdmpConfiguration;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfsndmpconfiguration.FluidFsNdmpConfigurationChangePasswordDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsndmpconfiguration.FluidFsNdmpConfigurationModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.FluidFsEventUi;
import com.rallarel.client.fluidfs.tabs.FluidFsFileSystemTab;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.FluidFsPanelExplorerTab;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemTabObject;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FluidFsNdmpConfigurationUi extends CmlApiFluidFsUiObject<FluidFsNdmpConfiguration> implements FluidFsFileSystemTabObject, FluidFsHardwareTabObject {
	/**
	 * Optional cluster supplied by the caller; the events tab uses it when set and otherwise looks
	 * the cluster up through FluidFsManager by the configuration's cluster id.
	 */
	private FluidFsCluster clusterObject;

	/**
	 * Both column lists are static and built lazily, so every instance shares the same list
	 * objects; creation is guarded by the synchronized getters.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	private static ArrayList<CmlApiUiColumn> ipColumns;

	private static CmlMenu<FluidFsNdmpConfiguration, FluidFsNdmpConfigurationUi> menu;

	public FluidFsNdmpConfigurationUi() {

	}

	public FluidFsNdmpConfigurationUi(FluidFsNdmpConfiguration obj) {
		super(obj);
	}

	@Override
	public String getImageString() {
		return "fluidfs_ndmp";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return ClientCatalog.getMessage("NAS_NDMPNode");
	}

	/**
	 * Builds the four columns on the first call only and returns that same list afterwards, so a
	 * caller that modifies the returned list changes it for all later callers.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(FluidFsNdmpConfiguration.gUsername, 150));
			columns.add(new CmlApiUiColumn(FluidFsNdmpConfiguration.gClientPort, 150));
			columns.add(new CmlApiUiColumn(FluidFsNdmpConfiguration.gDmaServersIpAddresses, 150));
			columns.add(new CmlApiUiColumn(FluidFsNdmpConfiguration.gEnabled, 150));
		}

		return columns;
	}

	/**
	 * Single-column variant holding only the DMA server addresses, built once like getColumns.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getIpColumns() {
		if (ipColumns == null) {
			ipColumns = new ArrayList<CmlApiUiColumn>();
			ipColumns.add(new CmlApiUiColumn(FluidFsNdmpConfiguration.gDmaServersIpAddresses, 150));
		}

		return ipColumns;
	}

	@Override
	public Collection<String> getImageOverlayStrings() {
		return super.getImageOverlayStrings();
	}

	@Override
	public CmlMenu<FluidFsNdmpConfiguration, FluidFsNdmpConfigurationUi> getMenu() {
		return getStaticMenu();
	}

	/**
	 * Creates a new menu on every call and stores it in the static field, replacing whatever an
	 * earlier call stored. Both items act only on the first selected object, so an empty selection
	 * list would make get(0) throw IndexOutOfBoundsException; the volume-manager validator passed
	 * with each item decides when it is offered.
	 */
	public CmlMenu<FluidFsNdmpConfiguration, FluidFsNdmpConfigurationUi> getStaticMenu() {
		menu = new CmlMenu<FluidFsNdmpConfiguration, FluidFsNdmpConfigurationUi>(true);
		menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage(getImageString(), new String[] { "properties" }), false, new CmlMenuItemListener<FluidFsNdmpConfiguration, FluidFsNdmpConfigurationUi>() {
			public void menuItemSelected(List<FluidFsNdmpConfigurationUi> objectList) {
				// When the dialog reports true, the last selected node in the storage viewer is
				// refreshed so the changed settings are shown.
				if (FluidFsNdmpConfigurationModifyDialog.modifyFluidFsNdmpConfiguration(objectList.get(0))) {
					Client.getPanel().getStorageViewer().refreshLastSelected();
				}
			}
		}, Client.getIsVolumeManagerMenuValidator());
		menu.addMenuItem(ClientCatalog.getMessage("DIA_ChangePassword"), CmlImageManager.getInstance().getSmallImage(getImageString(), new String[] { "properties" }), false, new CmlMenuItemListener<FluidFsNdmpConfiguration, FluidFsNdmpConfigurationUi>() {
			public void menuItemSelected(List<FluidFsNdmpConfigurationUi> objectList) {
				if (FluidFsNdmpConfigurationChangePasswordDialog.modifyFluidFsNdmpConfiguration(objectList.get(0))) {
					Client.getPanel().getStorageViewer().refreshLastSelected();
				}
			}
		}, Client.getIsVolumeManagerMenuValidator());

		return menu;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemTabObject#getFileSystemPanel(com.rallarel.client.fluidfs.tabs.FluidFsFileSystemTab)
	 */
	@Override
	public CmlPanel getFileSystemPanel(FluidFsFileSystemTab panel) {
		// The file-system and hardware tabs get the same panel class; the tab argument is passed
		// on but the panel constructor does not keep it.
		return new FluidFsNdmpConfigurationPanel(this, panel);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject#getHardwarePanel(com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab)
	 */
	@Override
	public CmlPanel getHardwarePanel(FluidFsHardwareTab panel) {
		return new FluidFsNdmpConfigurationPanel(this, panel);
	}

	public FluidFsCluster getClusterObject() {
		return clusterObject;
	}

	public void setClusterObject(FluidFsCluster clusterObject) {
		this.clusterObject = clusterObject;
	}

	private static class FluidFsNdmpConfigurationPanel extends CmlApiObjectPanel<FluidFsNdmpConfiguration, FluidFsNdmpConfigurationUi> {
		private static final long serialVersionUID = -1746731951904344217L;

		/**
		 * Field initializers run after super(config), so getApiObj() already returns the wrapped
		 * configuration here; the attribute panel is laid out with one column.
		 */
		private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 1);
		/**
		 * Stays null until the first refreshObjData call creates it and adds it to this panel.
		 */
		private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsIpAddressUi> table = null;

		public FluidFsNdmpConfigurationPanel(FluidFsNdmpConfigurationUi config, FluidFsPanelExplorerTab panel) {
			super(config);
		}

		protected CmlPanel getSecondaryPanel() {
			showSplitter = false;
			// Wraps the DMA server table in a header panel titled from the catalog message, with
			// the splitter turned off just before.
			return new CmlHeaderPanel(table, ClientCatalog.getMessage("NAS_DmaServers"), null, true, false, 75, 75, null, false, true);
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			// Tab order is fixed: active connections first, then events.
			tabList.add(new NdmpConnections(getApiObj()));
			tabList.add(new NdmpEvents(this, getApiObj()));
			return tabList;
		}

		protected CmlApiAttributePanel getAttributePanel() {
			return attrPanel;
		}

		@Override
		protected void refreshObjData() {
			// Created only once; later refreshes reuse the same table and just replace its rows.
			if (table == null) {
				table = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsIpAddressUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, 100), true, false, FluidFsIpAddressUi.getColumns());
				add(table);
			}

			ArrayList<FluidFsIpAddressUi> uiList = new ArrayList<FluidFsIpAddressUi>();

			// Empty default so that a missing configuration object yields an empty table instead
			// of a loop over null.
			String[] aDmaServers = new String[0];

			if (getApiObj() != null) {
				aDmaServers = getApiObj().getDmaServersIpAddresses();
			}

			// One row per address string, so a configuration listing two DMA servers produces two
			// rows.
			for (String server : aDmaServers) {
				uiList.add(new FluidFsIpAddressUi(server));
			}
			// Final copy so the Runnable below can capture it.
			final Collection<FluidFsIpAddressUi> uiList2 = new ArrayList<FluidFsIpAddressUi>(uiList);

			// Table and attribute changes run on the Swing event thread. The attribute panel is
			// cleared before the two attributes are added, so repeated refreshes do not stack
			// duplicate username and port entries.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					table.updateTable(uiList2);

					attrPanel.removeAll();
					attrPanel.addAttribute(1, FluidFsNdmpConfiguration.gUsername);
					attrPanel.addAttribute(1, FluidFsNdmpConfiguration.gClientPort);
				}
			});
		}

		/**
		 * Tab listing every active NDMP session found across the cluster's controllers.
		 */
		private class NdmpConnections extends CmlTab {
			private static final long serialVersionUID = -8995915301681966629L;
			private CmlTablePanel<FluidFsActiveNdmpSession, FluidFsActiveNdmpSessionUi> table;
			private final FluidFsNdmpConfiguration configObject;

			private NdmpConnections(FluidFsNdmpConfiguration configObject) {
				super(new BorderLayout(), ClientCatalog.getMessage("NAS_NdmpConnections"), "", null, false, true, false, "");

				this.configObject = configObject;
			}

			@Override
			protected void refreshUiData() {
				// Table is built on the first refresh and kept for later ones.
				if (table == null) {
					table = new CmlTablePanel<FluidFsActiveNdmpSession, FluidFsActiveNdmpSessionUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsActiveNdmpSessionUi.getColumns());
					add(table);
				}

				Collection<FluidFsActiveNdmpSessionUi> uiList = new ArrayList<FluidFsActiveNdmpSessionUi>();

				// Resolves the cluster from the configuration's cluster id, asks the service for
				// its controllers, then asks each controller for its active sessions and flattens
				// them into one list. Both API exception types are caught without a message, so
				// sessions gathered before a failure are still shown and a failure on the first
				// call leaves the table empty.
				try {
					if (configObject != null) {
						FluidFsClusterUi localClusterObject = FluidFsManager.get().getFluidFsCluster(configObject.getClusterId());
						FluidFsCluster cluster = localClusterObject.getApiObject();
						FluidFsController[] controllers = cluster.getControllerList(ConnectionManager.getService());

						for (FluidFsController controller : controllers) {
							FluidFsActiveNdmpSession[] sessions = controller.getActiveNdmpSessionList(ConnectionManager.getService());
							for (FluidFsActiveNdmpSession session : sessions) {
								FluidFsActiveNdmpSessionUi uiElement = new FluidFsActiveNdmpSessionUi(session);
								uiList.add(uiElement);
							}
						}
					}
				} catch (RallarelApiException e) {} catch (RallarelApiMethodException e) {}
				final Collection<FluidFsActiveNdmpSessionUi> uiList2 = new ArrayList<FluidFsActiveNdmpSessionUi>(uiList);

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						table.updateTable(uiList2);
					}
				});
			}
		}

		/**
		 * Tab listing recent NDMP events, with a details panel under the table for the selected
		 * event.
		 */
		private class NdmpEvents extends CmlTab {
			private static final long serialVersionUID = -8995915301681966629L;
			private CmlTablePanel<EmEvent, FluidFsEventUi> table;
			private final CmlPanel parentpanel;
			private final CmlPanel eventDetailsPanel = new CmlPanel(new BorderLayout(), false, false, true);
			private final ArrayList<FluidFsEventUi> uiList = new ArrayList<FluidFsEventUi>();
			private final FluidFsNdmpConfiguration configObject;

			private NdmpEvents(CmlPanel viewer, FluidFsNdmpConfiguration fluidFsNdmpConfiguration) {
				super(new BorderLayout(), ClientCatalog.getMessage("NAS_NdmpEvents"), "", null, false, true, false, "");

				this.parentpanel = viewer;
				this.configObject = fluidFsNdmpConfiguration;
			}

			@Override
			protected void refreshUiData() {
				// Uses the cluster set on the enclosing UI object first and falls back to a lookup
				// by cluster id only when that is null and a configuration is present.
				FluidFsCluster cluster = FluidFsNdmpConfigurationPanel.this.getApiUiObj().getClusterObject();

				if (cluster == null && configObject != null) {
					FluidFsClusterUi localClusterObject = FluidFsManager.get().getFluidFsCluster(configObject.getClusterId());
					cluster = localClusterObject.getApiObject();
				}

				// The table, its selection listener, its layout and its refresh menu are set up
				// once, on the first refresh.
				if (table == null) {
					table = new CmlTablePanel<EmEvent, FluidFsEventUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, FluidFsEventUi.getBasicColumns());
					// Rows are sorted in descending order, and the status bar and find options are
					// enabled.
					table.setSortAsc(false);
					table.setShowStatusBar(true);
					table.setShowFindOptions(true);
					// On each selection change the selected event's details panel is built and
					// refreshed on the listener's thread, then swapped into eventDetailsPanel on
					// the event thread; with no selection the details area is simply cleared.
					table.addListSelectionListener(new ListSelectionListener() {
						@Override
						public void valueChanged(ListSelectionEvent e) {
							FluidFsEventUi selected = table.getSelected();

							final CmlPanel panel = selected == null ? null : selected.getDetailsPanel(parentpanel);

							if (panel != null) {
								panel.refreshUi();
							}

							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									eventDetailsPanel.removeAll();
									if (panel != null) {
										eventDetailsPanel.add(panel, BorderLayout.CENTER);
									}

									eventDetailsPanel.revalidate();
									eventDetailsPanel.repaint();
								}
							});
						}
					});
					add(table, BorderLayout.CENTER);
					add(eventDetailsPanel, BorderLayout.SOUTH);

					CmlBasicMenu menu = new CmlBasicMenu();
					// The Refresh item re-runs this tab's refreshUi, which refetches the events.
					menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							refreshUi();
						}
					});
					table.showMenu(menu);
				}

				// uiList is a field reused by every refresh, so it is cleared first to keep events
				// from accumulating across refreshes.
				uiList.clear();

				try {
					// Stays empty when no cluster could be found, giving an empty table without
					// any API call.
					EmEvent[] eventList = new EmEvent[0];
					if (cluster != null) {
						// Asks for events from the last week in the NDMP category at Inform
						// severity, with setUseCurrent(true) and at most 1000 results.
						HistoricalFilter filter = new HistoricalFilter(FilterTimeEnum.LastWeek);
						filter.setUseCurrent(true);
						filter.setMaxCountReturn(1000L);

						eventList = cluster.getGetEmEventsByCategoryMethod(ConnectionManager.getService(), FluidFsEventCategoryEnum.Ndmp, filter, EmEventSeverityEnum.Inform).runMethod();
					}

					for (EmEvent event : eventList) {
						uiList.add(new FluidFsEventUi(event));
					}
				} catch (RallarelApiException e) {
					// An error dialog appears only while FluidFsManager still reports the cluster
					// as valid; otherwise the failure is silent and only the events read before it
					// are shown.
					if (FluidFsManager.get().isValidCluster(cluster)) {
						CmlUiUtil.showExceptionDialog(e);
					}
				} catch (RallarelApiMethodException e) {
					if (FluidFsManager.get().isValidCluster(cluster)) {
						CmlUiUtil.showExceptionDialog(e);
					}
				}

				// Copies uiList so the list handed to the Runnable is not touched when a later
				// refresh clears uiList.
				final ArrayList<FluidFsEventUi> displayList = new ArrayList<FluidFsEventUi>();
				for (FluidFsEventUi eventUi : uiList) {
					displayList.add(eventUi);
				}

				// As with the other tables in this panel, this update is made on the Swing event
				// thread through invokeLater.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						table.updateTable(displayList);
					}
				});
			}
		}
	}
}
