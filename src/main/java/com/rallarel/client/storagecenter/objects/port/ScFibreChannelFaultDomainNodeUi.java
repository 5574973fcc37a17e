/*
 * Tree node for a storage center's Fibre Channel fault domains. It supplies a context menu, a
 * storage explorer panel and an IO chart panel. In the storage panel, refreshObjData loads the
 * configuration, collects Fibre Channel fault domains from the tab's hash, and sorts the physical
 * FC and FCoE controller ports into front-end, back-end and unconfigured lists. The tabs built by
 * getTabbedPanels read those shared list fields each time they refresh. The back-end and
 * unconfigured tabs are added only if their lists are non-empty when getTabbedPanels runs. The IO
 * panel keeps no data of its own and pulls fault domain stats from the IO manager for each chart.
 */
package com.rallarel.client.storagecenter.objects.port;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScFaultDomainIoUsage;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.port.ScFaultDomainDialog;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoDisplayFilter;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoObject;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Node reporting the FibreChannel transport, with one menu and two explorer panels, each panel
 * created anew per request.
 */
public class ScFibreChannelFaultDomainNodeUi extends AbstractFaultDomainNodeUi implements ScStorageObject, ScIoObject {

	/**
	 * The backing API object is given a fixed object type and the storage center's instance id, so
	 * it identifies as this storage center's fault domain node.
	 */
	public ScFibreChannelFaultDomainNodeUi(StorageCenterUi sc) {
		super(ClientCatalog.getMessage("SC_FibreChannel"), "", sc);
		this.getApiObject().setObjectType("ScFaultDomainsNode");
		this.getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
	}

	/**
	 * Every instance returns the same constant, so two such nodes cannot be told apart by key
	 * hash.
	 */
	@Override
	public Long getKeyHash() {
		return Long.MAX_VALUE;
	}

	@Override
	public String getKey() {
		return getKeyHash().toString();
	}

	@Override
	public TransportTypeEnum getTransportType() {
		return TransportTypeEnum.FibreChannel;
	}

	/**
	 * Builds a fresh menu on each call with two actions split by a separator. The convert action
	 * needs four validators, including the legacy-mode one. The create action uses only three and
	 * leaves out the legacy-mode validator.
	 */
	@Override
	public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScFibreChannelFaultDomainNodeUi> getMenu() {
		CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScFibreChannelFaultDomainNodeUi> menu = new CmlMenu<>(true);
		menu.addMenuItem(ClientCatalog.getMessage("SC_ConvertToVirtualPortMode"), CmlImageManager.getInstance().getSmallImage("fault_domain" , "convert" ), 
				false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, ScFibreChannelFaultDomainNodeUi>() {
			@Override
			public void menuItemSelected(List<ScFibreChannelFaultDomainNodeUi> objectList) {
				// Only the first selected node's storage center is used, whatever the size of the
				// selection.
				ScFaultDomainDialog.convertToVirtualPorts(objectList.get(0).getStorageCenter(), TransportTypeEnum.FibreChannel);
			}
		}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(), 
				StorageCentersManager.get().getFibreChannelLegacyModeValidator(), StorageCentersManager.get().getFaultDomainManagementMenuValidator() });
		
		// Given the same four validators as the convert item, so it is gated on exactly what gates
		// that item.
		menu.addSeparator(new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(), 
				StorageCentersManager.get().getFibreChannelLegacyModeValidator(), StorageCentersManager.get().getFaultDomainManagementMenuValidator() });
		
		menu.addMenuItem(ClientCatalog.getMessage("SC_CreateFaultDomain"), CmlImageManager.getInstance().getSmallImage("fault_domain" , "object_add" ), 
				false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, ScFibreChannelFaultDomainNodeUi>() {
			@Override
			public void menuItemSelected(List<ScFibreChannelFaultDomainNodeUi> objectList) {
				// Opens fault domain creation fixed to the FibreChannel transport.
				ScFaultDomainDialog.createFaultDomain(objectList.get(0).getStorageCenter(), TransportTypeEnum.FibreChannel);
			}
		}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(), 
				StorageCentersManager.get().getFaultDomainManagementMenuValidator() });
		
		return menu;
	}

	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab) {
		// Each call builds a new panel bound to the given storage tab.
		return new FibreChannelFaultDomainNodeExplorerPanel(tab, this);
	}

	@Override
	public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel) {
		// Passes the node's own storage center together with the IO manager and parent IO panel
		// the chart will query.
		return new FibreChannelFaultDomainNodeIoExplorerPanel(this.storageCenter, this, manager, panel);
	}

	/***********************************************************************************************************************************
	 * Storage Explorer Panel
	 **********************************************************************************************************************************/
	private static class FibreChannelFaultDomainNodeExplorerPanel extends 
		CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScFibreChannelFaultDomainNodeUi> {

		private static final long serialVersionUID = -5376740230800849207L;

		private final StorageCenterStorageTab tab;
		/**
		 * Three-column attribute panel that updateAttributePanel empties and refills on each
		 * refresh.
		 */
		private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(this.getApiObj(), 3, false);

		/**
		 * Stays null until a refresh finds a service, and keeps its last value if the service
		 * later disappears.
		 */
		private ScConfiguration config;

		// The data list needed for the port table panels.
		List<ScControllerPortUi> backEndFcList = new ArrayList<ScControllerPortUi>();
		/**
		 * These lists are replaced, not cleared, on every refresh. Anything holding an old
		 * reference keeps stale data, so the tabs read the fields afresh each time.
		 */
		List<ScControllerPortUi> frontEndFcList = new ArrayList<ScControllerPortUi>();

		List<ScControllerPortUi> unconfiguredFcList = new ArrayList<ScControllerPortUi>();

		/**
		 * Rebuilt on every refresh and read by the fault domains tab's table.
		 */
		private List<ScFaultDomainUi> controllerPortFaultDomainsList;

		public FibreChannelFaultDomainNodeExplorerPanel(StorageCenterStorageTab tab, ScFibreChannelFaultDomainNodeUi obj) {
			super(obj);
			this.tab = tab;
		}

		@Override
		protected CmlApiAttributePanel getAttributePanel() {
			return attrPanel;
		}

		/**
		 * Shows the Fibre Channel transport mode only once a configuration is loaded. Otherwise
		 * the panel is left empty.
		 */
		private void updateAttributePanel() {
			this.attrPanel.removeAll();
			if (this.config != null) {
				this.attrPanel.addAttribute(1, ScConfiguration.gFibreChannelTransportMode, this.config.getFibreChannelTransportMode().getUiString());
			}
		}

		@Override
		protected void refreshObjData() {
			// Without a service the previous configuration is kept rather than cleared.
			if (this.tab.getService() != null) {
				this.config = this.tab.getService().getConfiguration();
			}

			controllerPortFaultDomainsList = new ArrayList<ScFaultDomainUi>();

			// Fault Domains tab needs fault domains.
			List<?> fcFaultDomains = this.tab.getControllerPortFaultDomainHash().get((long) TransportTypeEnum.FibreChannel.getValue());
			// The hash is keyed by the transport enum's value widened to long. A missing key
			// leaves the list empty, and elements that are not ScFaultDomainUi are skipped.
			if (fcFaultDomains != null) {
				for (Object faultDomain : fcFaultDomains) {
					if (faultDomain instanceof ScFaultDomainUi) {
						controllerPortFaultDomainsList.add((ScFaultDomainUi) faultDomain);
					}
				}
			}

			// All other tabs will need controller ports sorted based on
			// purpose.
			backEndFcList = new ArrayList<ScControllerPortUi>();
			frontEndFcList = new ArrayList<ScControllerPortUi>();
			unconfiguredFcList = new ArrayList<ScControllerPortUi>();
			// With no service an empty collection is used, so all three port lists end up empty.
			Collection<ScControllerPortUi> portList = this.tab.getService() != null
					? this.tab.getService().getScControllerPortList() : new ArrayList<ScControllerPortUi>();
			for (ScControllerPortUi port : portList) {
				// Secondary objects are loaded with the current service before the port's fields
				// are examined.
				port.loadSecondaryObjects(this.tab.getService());
				
				// VLAN ports, virtual ports and ports with the Control purpose are left out of
				// every list.
				if (!port.getApiObject().isVlan() && !port.getApiObject().isVirtual() && !port.getApiObject().getPurpose().equals(ControllerPortPurposeEnum.Control)) {
					// FCoE ports are grouped with Fibre Channel ports in the same three lists.
					if (TransportTypeEnum.FibreChannel.equals(port.getApiObject().getTransportType())
							|| TransportTypeEnum.FibreChannelOverEthernet.equals(port.getApiObject().getTransportType())) {

						// Three front-end purposes go to the front-end list, BackEnd goes to the
						// back-end list, and any other purpose counts as unconfigured. For
						// example, an FCoE port with purpose FrontEndReserved lands in
						// frontEndFcList.
						if (ControllerPortPurposeEnum.FrontEnd.equals(port.getApiObject().getPurpose())
								|| ControllerPortPurposeEnum.FrontEndPrimary.equals(port.getApiObject().getPurpose())
								|| ControllerPortPurposeEnum.FrontEndReserved.equals(port.getApiObject().getPurpose())) {
							frontEndFcList.add(port);
						} else if (ControllerPortPurposeEnum.BackEnd.equals(port.getApiObject().getPurpose())) {
							backEndFcList.add(port);
						} else {
							unconfiguredFcList.add(port);
						}
					}
				}
			}
			
			// Update the attribute panel on the GUI thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Runs later on the event thread and reads this.config as it stands then, not
					// as it was when queued.
					updateAttributePanel();
				}
			});
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

			// Controller Port Fault Domains tab.
			CmlTab profilesTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_ControllerPortFaultDomains"), "", null, false, true, false, "") {

				private static final long serialVersionUID = -5204608548164774792L;

				// Created once on the first refresh and reused afterwards; later refreshes only
				// replace its rows.
				CmlTablePanel<ScFaultDomain, ScFaultDomainUi> tablePanel;
				@Override
				protected void refreshUiData() {
					// The tab is emptied and the same table is re-added, so repeated refreshes
					// never stack duplicates.
					this.removeAll();
					if (tablePanel == null) {
						tablePanel = new CmlTablePanel<ScFaultDomain, ScFaultDomainUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScFaultDomainUi.getBasicScColumns());
						tablePanel.setDoubleClickListener(tab);
					}
					this.add(tablePanel, BorderLayout.CENTER);
					// Reads the field at refresh time, so it picks up the list from the latest
					// refreshObjData.
					tablePanel.updateTable(controllerPortFaultDomainsList);
				}
			};

			// Front end ports tab.
			CmlTab frontEndTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_FrontEndPorts"), "", null, false, true, false, "") {

				private static final long serialVersionUID = -8435857720009699537L;
				private final ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();
				private CmlStackedHeaderPanel stackedPanel;
				private CmlTablePanel<ScControllerPort, ScControllerPortUi> frontEndFcTable;

				@Override
				protected void refreshUiData() {
					// The header list is rebuilt each time. A new table is created only while
					// ports exist, so an older table can stay in the field after the list becomes
					// empty.
					panelList.clear();
					if (frontEndFcList.size() > 0) {
						frontEndFcTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerPortUi.getFibreChannelFaultDomainColumns());
						frontEndFcTable.setDoubleClickListener(tab);
						CmlHeaderPanel fcHeaderPanel = new CmlHeaderPanel(frontEndFcTable, ClientCatalog.getMessage("SC_FibreChannel"));
						panelList.add(fcHeaderPanel);
					}
					// Built even when panelList is empty; the deferred step below decides whether
					// it is shown.
					stackedPanel = new CmlStackedHeaderPanel(panelList);

					// Component changes are deferred to the event thread, after the table and
					// stacked panel have been prepared.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							removeAll();
							if (frontEndFcTable != null) {
								// Fills the table from the current front-end list, which may be
								// empty if a table from an earlier refresh is still held.
								frontEndFcTable.updateTable(frontEndFcList);
							}
							// With no front-end ports, a message 400 pixels wide replaces the
							// stacked panel.
							if (frontEndFcList.size() == 0) {
								add(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_NoFrontEndFibreChannelPortsConfigured"), 400), BorderLayout.NORTH);
							} else {
								add(stackedPanel, BorderLayout.CENTER);
							}
						}
					});
				}
			};

			// Back end ports Tab.
			CmlTab backEndTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_BackEndPorts"), "", null, false, true, false, "") {

				private static final long serialVersionUID = -3332554005157967703L;

				private final ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();
				private CmlStackedHeaderPanel stackedPanel;
				private CmlTablePanel<ScControllerPort, ScControllerPortUi> backEndFcTable;

				@Override
				protected void refreshUiData() {
					// Same rebuild pattern as the front-end tab, but it uses the plain Fibre
					// Channel columns instead of the fault domain columns.
					panelList.clear();
					if (backEndFcList.size() > 0) {
						backEndFcTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerPortUi.getFibreChannelColumns());
						backEndFcTable.setDoubleClickListener(tab);
						CmlHeaderPanel fcHeaderPanel = new CmlHeaderPanel(backEndFcTable, ClientCatalog.getMessage("SC_FibreChannel"));
						panelList.add(fcHeaderPanel);
					}
					stackedPanel = new CmlStackedHeaderPanel(panelList);

					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							removeAll();
							if (backEndFcTable != null) {
								backEndFcTable.updateTable(backEndFcList);
							}

							// With no back-end ports, a message 400 pixels wide replaces the
							// stacked panel.
							if (backEndFcList.size() == 0) {
								add(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_NoBackEndFibreChannelPortsConfigured"), 400), BorderLayout.NORTH);
							} else {
								add(stackedPanel, BorderLayout.CENTER);
							}
						}
					});
				}
			};

			// Unconfigured ports.
			CmlTab unconfiguredTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_UnconfiguredPorts"), "", null, false, true, false, "") {

				private static final long serialVersionUID = -3458452043192401769L;
				private final ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();
				private CmlStackedHeaderPanel stackedPanel;
				private CmlTablePanel<ScControllerPort, ScControllerPortUi> unconfiguredFcTable;

				@Override
				protected void refreshUiData() {
					// Same rebuild pattern as the other port tabs, using the fault domain columns.
					panelList.clear();
					if (unconfiguredFcList.size() > 0) {
						unconfiguredFcTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerPortUi.getFibreChannelFaultDomainColumns());
						unconfiguredFcTable.setDoubleClickListener(tab);
						CmlHeaderPanel fibreHeaderPanel = new CmlHeaderPanel(unconfiguredFcTable, ClientCatalog.getMessage("SC_FibreChannel"));
						panelList.add(fibreHeaderPanel);
					}
					stackedPanel = new CmlStackedHeaderPanel(panelList);

					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							removeAll();
							if (unconfiguredFcTable != null) {
								unconfiguredFcTable.updateTable(unconfiguredFcList);
							}
							// Unlike the other port tabs, there is no empty-list message: the
							// stacked panel is always added, even with no headers.
							add(stackedPanel, BorderLayout.CENTER);
						}
					});
				}
			};

			// Add in the tabs; back end and unconfigured only when they have ports.
			tabList.add(profilesTab);
			// The fault domains and front-end tabs are always present, whatever the port counts.
			tabList.add(frontEndTab);

			// Sizes are checked when the tab list is built. If refreshObjData has not filled the
			// lists yet, these tabs are left out.
			if (backEndFcList.size() > 0) {
				tabList.add(backEndTab);
			}

			if (unconfiguredFcList.size() > 0) {
				tabList.add(unconfiguredTab);
			}

			return tabList;
		}
	}

	/***********************************************************************************************************************************
	 * IO Explorer Panel
	 **********************************************************************************************************************************/
	private static class FibreChannelFaultDomainNodeIoExplorerPanel extends
	CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScFibreChannelFaultDomainNodeUi> {

		private static final long serialVersionUID = 8163656093310828058L;

		/**
		 * IO manager and parent IO panel are both passed to each stats query.
		 */
		private final ScIoManager ioManager;
		private final ScAbstractIoPanel ioPanel;

		private ScAbstractIoPanel.IoChartTabPanel<ScFaultDomainIoUsage> chartTab;

		private final StorageCenterUi storageCenter;

		public FibreChannelFaultDomainNodeIoExplorerPanel(StorageCenterUi sc, ScFibreChannelFaultDomainNodeUi obj, ScIoManager manager, ScAbstractIoPanel panel) {
			super(obj);
			ioManager = manager;
			ioPanel = panel;
			this.storageCenter = sc;
		}

		@Override
		protected CmlApiAttributePanel getAttributePanel() {
			// No attribute panel is offered for the IO view.
			return null;
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			
			// Built with the controllers display filter. The anonymous tab fetches stats and
			// defines the four charts drawn from them.
			chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScFaultDomainIoUsage>(ScIoDisplayFilter.getContrllersDisplayFilter()) {

				private static final long serialVersionUID = -3842473296664654723L;
				@Override
				protected ScFaultDomainIoUsage[] getStats() {
					// Stats are fetched for this storage center's API object, scoped by the parent
					// IO panel.
					return ioManager.getFibreChannelFaultDomainStats(storageCenter.getApiObject(), ioPanel);
				}

				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries(){	
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();

					// Each chart plots its attributes against the time attribute. The filter's
					// maximum is passed only while auto scaling is on for that measure; otherwise
					// -1 is passed.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), filter.isAutoKb()?filter.getKbMax():-1, ScFaultDomainIoUsage.gTime,  
							new IntApiAttribute[] {ScFaultDomainIoUsage.gTotalKbPerSecond, ScFaultDomainIoUsage.gReadKbPerSecond, ScFaultDomainIoUsage.gWriteKbPerSecond}));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), filter.isAutoIo()?filter.getIoMax():-1, ScFaultDomainIoUsage.gTime,  
							new IntApiAttribute[] {ScFaultDomainIoUsage.gTotalIops, ScFaultDomainIoUsage.gReadIops, ScFaultDomainIoUsage.gWriteIops}));
					// Plots read and write latency only, with no total series.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), filter.isAutoLat()?filter.getLatMax():-1, ScFaultDomainIoUsage.gTime, 1000, 
							new IntApiAttribute[] { ScFaultDomainIoUsage.gReadLatency, ScFaultDomainIoUsage.gWriteLatency }));

					// Uses the constructor without a maximum value.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), ScFaultDomainIoUsage.gTime, 
							new IntApiAttribute[] {ScFaultDomainIoUsage.gAverageKbPerIo}));
					return entries;
				}

			};
			tabList.add(chartTab);
			return tabList;
		}

		/**
		 * Nothing to load here, because the chart pulls its own stats through getStats.
		 */
		@Override
		protected void refreshObjData() {
		}

	}

}
