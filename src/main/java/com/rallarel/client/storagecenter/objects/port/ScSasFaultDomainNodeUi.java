/*
 * Represents the SAS fault domains node of a storage center tree and gives it two views. The
 * storage view is an explorer panel: its refresh reads the configuration and the SAS fault domains
 * from the storage tab, then sorts SAS controller ports into front-end, back-end and unconfigured
 * lists. Its tabs read those lists, so the lists must be filled before the tabs are built and
 * refreshed. The I/O view charts SAS fault-domain I/O statistics fetched from the I/O manager for
 * the whole storage center.
 */
package com.rallarel.client.storagecenter.objects.port;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScFaultDomainIoUsage;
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
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

public class ScSasFaultDomainNodeUi extends AbstractFaultDomainNodeUi implements ScStorageObject, ScIoObject {
	public ScSasFaultDomainNodeUi(StorageCenterUi sc) {
		super(ClientCatalog.getMessage("SC_SAS"), "", sc);
		// Sets the type and instance id on the wrapped API object, tying this node to the storage
		// center it was built for.
		getApiObject().setObjectType("ScFaultDomainsNode");
		getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
	}

	@Override
	public Long getKeyHash() {
		// Every instance returns the same key, Long.MAX_VALUE, so getKey gives
		// "9223372036854775807". This differs from UnusedPortNodeUi's Long.MAX_VALUE - 2.
		return Long.MAX_VALUE;
	}

	@Override
	public String getKey() {
		return getKeyHash().toString();
	}

	@Override
	public TransportTypeEnum getTransportType() {
		return TransportTypeEnum.Sas;
	}

	@Override
	public CmlMenu<CmlBasicApiObject, ScSasFaultDomainNodeUi> getMenu() {
		// The menu is created with true and gets no items.
		CmlMenu<CmlBasicApiObject, ScSasFaultDomainNodeUi> menu = new CmlMenu<>(true);
		return menu;
	}

	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab) {
		// A new panel is built on each call; it does not reuse an earlier one.
		return new SasFaultDomainNodeExplorerPanel(tab, this);
	}

	@Override
	public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel) {
		// storageCenter is the field inherited from the superclass and set by the constructor.
		return new SasFaultDomainNodeIoExplorerPanel(storageCenter, this, manager, panel);
	}

	private static class SasFaultDomainNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiObject, ScSasFaultDomainNodeUi> {
		private static final long serialVersionUID = 1468108182113304375L;
		private final StorageCenterStorageTab tab;

		/**
		 * Built once with 3 and false; updateAttributePanel replaces its contents on each refresh.
		 */
		private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 3, false);
		/**
		 * Stays null until a refresh finds a service. While it is null, the attribute panel is
		 * left empty.
		 */
		private ScConfiguration config;
		private List<ScFaultDomainUi> controllerPortFaultDomainsList;
		/**
		 * These three lists are replaced, not cleared, on each refresh. The tabs' deferred
		 * runnables read the fields when they run, so they see whichever lists are current at that
		 * moment.
		 */
		List<ScControllerPortUi> frontEndSasList = new ArrayList<>();
		List<ScControllerPortUi> backEndSasList = new ArrayList<>();
		List<ScControllerPortUi> unconfiguredSasList = new ArrayList<>();

		public SasFaultDomainNodeExplorerPanel(StorageCenterStorageTab storageTab, ScSasFaultDomainNodeUi obj) {
			super(obj);
			tab = storageTab;
		}

		protected CmlApiAttributePanel getAttributePanel() {
			return attrPanel;
		}

		private void updateAttributePanel() {
			// Clearing first keeps repeated refreshes from stacking duplicate attribute rows.
			attrPanel.removeAll();
			if(config != null) {
				attrPanel.addAttribute(1, ScConfiguration.gSasTransportMode, config.getSasTransportMode().getUiString());
			}
		}

		@Override
		protected void refreshObjData() {
			// With no service, config keeps the value from the previous refresh instead of being
			// reset.
			if(tab.getService() != null) {
				config = tab.getService().getConfiguration();
			}
			controllerPortFaultDomainsList = new ArrayList<>();
			// The cast boxes the key as a Long; a boxed Integer never equals a Long in a map
			// lookup.
			List<?> sasFaultDomains = tab.getControllerPortFaultDomainHash().get((long) TransportTypeEnum.Sas.getValue());
			if(sasFaultDomains != null) {
				for(Object faultDomain : sasFaultDomains) {
					// The fetched list is untyped, so any entry that is not an ScFaultDomainUi is
					// skipped.
					if(faultDomain instanceof ScFaultDomainUi) {
						controllerPortFaultDomainsList.add((ScFaultDomainUi) faultDomain);
					}
				}
			}

			// With no service the port list is empty, so all three lists end up empty.
			Collection<ScControllerPortUi> portList = tab.getService() != null ? tab.getService().getScControllerPortList() : new ArrayList<ScControllerPortUi>();
			frontEndSasList = new ArrayList<>();
			backEndSasList = new ArrayList<>();
			unconfiguredSasList = new ArrayList<>();
			for(ScControllerPortUi port : portList) {
				// Called on every port before its flags and purpose are read, including ports the
				// next check skips.
				port.loadSecondaryObjects(tab.getService());
				// Skips VLAN, virtual and control ports, and any port that is not SAS. For
				// example, a physical SAS port with purpose BackEnd reaches the back-end branch.
				if(port.getApiObject().isVlan() || port.getApiObject().isVirtual() || port.getApiObject().getPurpose().equals(ControllerPortPurposeEnum.Control) || TransportTypeEnum.Sas != port.getApiObject().getTransportType()) {
					continue;
				} else if(ControllerPortPurposeEnum.FrontEnd.equals(port.getApiObject().getPurpose()) || ControllerPortPurposeEnum.FrontEndPrimary.equals(port.getApiObject().getPurpose()) || ControllerPortPurposeEnum.FrontEndReserved.equals(port.getApiObject().getPurpose())) {
					frontEndSasList.add(port);
				} else if(ControllerPortPurposeEnum.BackEnd.equals(port.getApiObject().getPurpose())) {
					backEndSasList.add(port);
				} else {
					// Every remaining purpose on a physical SAS port counts as unconfigured.
					unconfiguredSasList.add(port);
				}
			}
			// The attribute panel is a Swing component, so its update runs on the event dispatch
			// thread after the lists above are filled.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					updateAttributePanel();
				}
			});
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			// The profiles and front-end tabs are always added. The back-end and unconfigured tabs
			// are added only if their lists are non-empty when this method runs, so a later
			// refresh that fills them does not add those tabs.
			ArrayList<CmlTab> tabList = new ArrayList<>();

			// Lists the SAS fault domains gathered by refreshObjData.
			CmlTab profilesTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_ControllerPortFaultDomains"), "", null, false, true, false, "") {
				private static final long serialVersionUID = -72344109547006804L;
				CmlTablePanel<ScFaultDomain, ScFaultDomainUi> tablePanel;

				@Override
				protected void refreshUiData() {
					removeAll();
					// The table is created once. Later refreshes add it back and only reload its rows.
					if(tablePanel == null) {
						tablePanel = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScFaultDomainUi.getBasicScColumns());
						tablePanel.setDoubleClickListener(tab);
					}
					add(tablePanel, BorderLayout.CENTER);
					// Passes the current field value, so the rows reflect the latest refresh.
					tablePanel.updateTable(controllerPortFaultDomainsList);
				}
			};

			CmlTab frontEndTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_FrontEndPorts"), "", null, false, true, false, "") {
				private static final long serialVersionUID = 7577537278088499830L;
				private final ArrayList<CmlHeaderPanel> panelList = new ArrayList<>();
				private CmlStackedHeaderPanel stackedPanel;
				private CmlTablePanel<ScControllerPort, ScControllerPortUi> frontEndSasTable;

				@Override
				protected void refreshUiData() {
					// The header list and stacked panel are rebuilt on every refresh. The table is
					// filled and the panel added later, on the event dispatch thread.
					panelList.clear();
					// If the list is empty, no new table is made. A table from an earlier refresh
					// stays in the field and is updated with the empty list.
					if(frontEndSasList.size() > 0) {
						frontEndSasTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerPortUi.getSasFaultDomainColumns());
						frontEndSasTable.setDoubleClickListener(tab);
						CmlHeaderPanel sasHeaderPanel = new CmlHeaderPanel(frontEndSasTable, ClientCatalog.getMessage("SC_SAS"));
						panelList.add(sasHeaderPanel);
					}
					stackedPanel = new CmlStackedHeaderPanel(panelList);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							removeAll();
							if(frontEndSasTable != null) {
								frontEndSasTable.updateTable(frontEndSasList);
							}
							// An empty list shows a message 400 wide at the top instead of the
							// stacked panel.
							if(frontEndSasList.size() == 0) {
								add(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_NoFrontEndSasPortsConfigured"), 400), BorderLayout.NORTH);
							} else {
								add(stackedPanel, BorderLayout.CENTER);
							}
						}
					});
				}
			};

			CmlTab backEndTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_BackEndPorts"), "", null, false, true, false, "") {
				private static final long serialVersionUID = -7667407863741943224L;
				private final ArrayList<CmlHeaderPanel> panelList = new ArrayList<>();
				private CmlStackedHeaderPanel stackedPanel;
				private CmlTablePanel<ScControllerPort, ScControllerPortUi> backEndSasTable;

				@Override
				protected void refreshUiData() {
					panelList.clear();
					if(backEndSasList.size() > 0) {
						// Back-end ports use getSasColumns, while the front-end and unconfigured
						// tables use getSasFaultDomainColumns.
						backEndSasTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerPortUi.getSasColumns());
						backEndSasTable.setDoubleClickListener(tab);
						CmlHeaderPanel sasHeaderPanel = new CmlHeaderPanel(backEndSasTable, ClientCatalog.getMessage("SC_SAS"));
						panelList.add(sasHeaderPanel);
					}
					stackedPanel = new CmlStackedHeaderPanel(panelList);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							removeAll();
							if(backEndSasTable != null) {
								backEndSasTable.updateTable(backEndSasList);
							}
							if(backEndSasList.size() == 0) {
								add(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_NoBackEndSasPortsConfigured"), 400), BorderLayout.NORTH);
							} else {
								add(stackedPanel, BorderLayout.CENTER);
							}
						}
					});
				}
			};

			CmlTab unconfiguredTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_UnconfiguredPorts"), "", null, false, true, false, "") {
				private static final long serialVersionUID = -5273230143448425973L;
				private final ArrayList<CmlHeaderPanel> panelList = new ArrayList<>();
				private CmlStackedHeaderPanel stackedPanel;
				private CmlTablePanel<ScControllerPort, ScControllerPortUi> unconfiguredSasTable;

				@Override
				protected void refreshUiData() {
					panelList.clear();
					if(unconfiguredSasList.size() > 0) {
						unconfiguredSasTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerPortUi.getSasFaultDomainColumns());
						unconfiguredSasTable.setDoubleClickListener(tab);
						CmlHeaderPanel sasHeaderPanel = new CmlHeaderPanel(unconfiguredSasTable, ClientCatalog.getMessage("SC_SAS"));
						panelList.add(sasHeaderPanel);
					}
					stackedPanel = new CmlStackedHeaderPanel(panelList);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							removeAll();
							if(unconfiguredSasTable != null) {
								unconfiguredSasTable.updateTable(unconfiguredSasList);
							}
							// Unlike the other two tabs, this one shows no message when empty; it
							// adds the stacked panel even if it holds no header panels.
							add(stackedPanel, BorderLayout.CENTER);
						}
					});
				}
			};

			tabList.add(profilesTab);
			tabList.add(frontEndTab);
			if(backEndSasList.size() > 0) {
				tabList.add(backEndTab);
			}
			if(unconfiguredSasList.size() > 0) {
				tabList.add(unconfiguredTab);
			}
			return tabList;
		}

	}

	/**
	 * Chart-only I/O panel for the SAS node; it has no attribute panel and no data of its own to
	 * refresh.
	 */
	private static class SasFaultDomainNodeIoExplorerPanel extends CmlApiObjectPanel<CmlBasicApiObject, ScSasFaultDomainNodeUi> {
		private static final long serialVersionUID = -8800938284472907416L;
		private final ScIoManager ioManager;
		private final ScAbstractIoPanel ioPanel;
		private ScAbstractIoPanel.IoChartTabPanel<ScFaultDomainIoUsage> chartTab;
		private final StorageCenterUi storageCenter;

		public SasFaultDomainNodeIoExplorerPanel(StorageCenterUi sc, ScSasFaultDomainNodeUi obj, ScIoManager manager, ScAbstractIoPanel panel) {
			super(obj);
			ioManager = manager;
			ioPanel = panel;
			storageCenter = sc;
		}

		protected CmlApiAttributePanel getAttributePanel() {
			return null;
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<>();

			// The controllers display filter supplies the auto flags and maximums used in
			// getEntries.
			chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScFaultDomainIoUsage>(ScIoDisplayFilter.getContrllersDisplayFilter()) {
				private static final long serialVersionUID = -2865153921582668363L;

				@Override
				protected ScFaultDomainIoUsage[] getStats() {
					// Statistics are requested for the whole storage center through the I/O
					// manager on each call.
					return ioManager.getSasFaultDomainStats(storageCenter.getApiObject(), ioPanel);
				}

				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries() {
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<>();

					// When the filter's auto-KB flag is set, its KB maximum is passed; otherwise
					// -1 is passed.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), filter.isAutoKb() ? filter.getKbMax() : -1, ScFaultDomainIoUsage.gTime,
							new IntApiAttribute[] { ScFaultDomainIoUsage.gTotalKbPerSecond, ScFaultDomainIoUsage.gReadKbPerSecond, ScFaultDomainIoUsage.gWriteKbPerSecond }));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), filter.isAutoIo() ? filter.getIoMax() : -1, ScFaultDomainIoUsage.gTime, new IntApiAttribute[] { ScFaultDomainIoUsage.gTotalIops,
							ScFaultDomainIoUsage.gReadIops, ScFaultDomainIoUsage.gWriteIops }));
					// Only the latency entry passes the extra argument 1000 before its attributes.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), filter.isAutoLat() ? filter.getLatMax() : -1, ScFaultDomainIoUsage.gTime, 1000, new IntApiAttribute[] {
							ScFaultDomainIoUsage.gReadLatency, ScFaultDomainIoUsage.gWriteLatency }));
					// Average I/O size takes no filter maximum.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), ScFaultDomainIoUsage.gTime, new IntApiAttribute[] { ScFaultDomainIoUsage.gAverageKbPerIo }));

					return entries;
				}
			};
			tabList.add(chartTab);

			return tabList;
		}

		/**
		 * Nothing is cached here; the chart pulls its data through getStats.
		 */
		@Override
		protected void refreshObjData() {
		}

	}
}
