/*
 * Presents the iSCSI group of fault domains under one storage center as a tree node that supplies
 * a context menu, a storage explorer panel and an I/O chart panel. In the storage panel,
 * refreshObjData reads several things from the tab's service: the configuration, the iSCSI fault
 * domains, the physical iSCSI ports (split into front-end and unconfigured lists) and the NAT
 * target and initiator configs. The tab panels then read those shared fields. Each tab therefore
 * shows data from the latest refresh, and the unconfigured and NAT tabs are only listed when that
 * refresh left something for them. The I/O panel draws fault-domain usage that it fetches through
 * the I/O manager whenever the chart asks for stats.
 */
package com.rallarel.client.storagecenter.objects.port;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.StorageCenterTransportModeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatInitiatorConfig;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatTargetConfig;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScFaultDomainIoUsage;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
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
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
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
import java.util.Locale;

import javax.swing.SwingUtilities;

public class ScIscsiFaultDomainNodeUi extends AbstractFaultDomainNodeUi implements ScStorageObject, ScIoObject {
	/**
	 * The node has no API object of its own, so the constructor gives the inherited one a fixed
	 * type string and the storage center's instance id. This ties the synthetic node to that
	 * storage center.
	 */
	public ScIscsiFaultDomainNodeUi(StorageCenterUi sc) {
		super(ClientCatalog.getMessage("SC_ISCSI"), "", sc);
		getApiObject().setObjectType("ScFaultDomainsNode");
		getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
	}

	/**
	 * Returns one fixed constant for every instance, not a value taken from an API object. getKey
	 * turns the same value into a string, so the numeric key and the string key always agree.
	 */
	@Override
	public Long getKeyHash() {
		return Long.valueOf(0x7ffffffffffffffeL);
	}
	
	@Override
	public String getKey(){
		return getKeyHash().toString();
	}

	@Override
	public TransportTypeEnum getTransportType() {
		return TransportTypeEnum.Iscsi;
	}

	/**
	 * Builds a new menu on each call. Both listeners use only objectList.get(0), so if several
	 * nodes are selected, only the first one's storage center is converted or extended. The
	 * convert item is also gated by the iSCSI legacy-mode validator. The create item leaves that
	 * validator out and is checked against three validators instead of four.
	 */
	@Override
	public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScIscsiFaultDomainNodeUi> getMenu() {
		CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScIscsiFaultDomainNodeUi> menu = new CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScIscsiFaultDomainNodeUi>(true);
		
		menu.addMenuItem(ClientCatalog.getMessage("SC_ConvertToVirtualPortMode"), 
				CmlImageManager.getInstance().getSmallImage("fault_domain", new String[] {"convert"}),
				false,
				new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, ScIscsiFaultDomainNodeUi>() {
					@Override
					public void menuItemSelected(List<ScIscsiFaultDomainNodeUi> objectList) {
						ScFaultDomainDialog.convertToVirtualPorts(objectList.get(0).getStorageCenter(), TransportTypeEnum.Iscsi);
					}
				},
				new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(),
				StorageCentersManager.get().getScUserAdminMenuValidator(),
				StorageCentersManager.get().getIscsiLegacyModeValidator(),
				StorageCentersManager.get().getFaultDomainManagementMenuValidator()},
				new CmlMenuValidator[0]);
		
		// The separator carries the same four validators as the convert item above it. If you
		// change one list, change the other too, so both are validated under identical conditions.
		menu.addSeparator(new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(),
				StorageCentersManager.get().getScUserAdminMenuValidator(),
				StorageCentersManager.get().getIscsiLegacyModeValidator(),
				StorageCentersManager.get().getFaultDomainManagementMenuValidator()});
		
		menu.addMenuItem(ClientCatalog.getMessage("SC_CreateFaultDomain"),
				CmlImageManager.getInstance().getSmallImage("fault_domain", new String[] {"object_add"}),
				false, 
				new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, ScIscsiFaultDomainNodeUi>() {
					@Override
					public void menuItemSelected(List<ScIscsiFaultDomainNodeUi> objectList) {
						ScFaultDomainDialog.createFaultDomain(objectList.get(0).getStorageCenter(), TransportTypeEnum.Iscsi);
					}
				}, 
				new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(),
				StorageCentersManager.get().getScUserAdminMenuValidator(),
				StorageCentersManager.get().getFaultDomainManagementMenuValidator()},
				new CmlMenuValidator[0]);
			
		return menu;
	}

	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab) {
		return new IscsiFaultDomainNodeExplorerPanel(tab, this);
	}

	/**
	 * Passes the inherited storageCenter field so the I/O panel can request stats for this node's
	 * storage center.
	 */
	@Override
	public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel) {
		return new IscsiFaultDomainNodeIoExplorerPanel(storageCenter, this, manager, panel);
	}
	
	/*
	 * Explorer panel
	 */
	private static class IscsiFaultDomainNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScIscsiFaultDomainNodeUi> {
		private static final long serialVersionUID = -5376740230800849207L;
		/**
		 * The tab supplies the service, the fault-domain hash, the storage center capabilities,
		 * and the double-click listener for every table built below.
		 */
		private final StorageCenterStorageTab tab;
		private ScConfiguration config;
		private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 3, false);
		private List<ScFaultDomainUi> controllerPortFaultDomainsList;
		/**
		 * Set only while the service is non-null. It becomes true when either NAT list has
		 * entries; for example, 0 targets and 2 initiators still gives true.
		 */
		private boolean showNatConfigurationTab = false;
		/**
		 * These two lists are cleared and refilled in place on each refresh, so tab code holding
		 * them sees the new contents. targetList and initiatorList, by contrast, are replaced with
		 * new list objects.
		 */
		List<ScControllerPortUi> frontEndIscsiList = new ArrayList<ScControllerPortUi>();
		List<ScControllerPortUi> unconfiguredIscsiList = new ArrayList<ScControllerPortUi>();
		List<ScControllerPortIscsiNatTargetConfigUi> targetList = new ArrayList<ScControllerPortIscsiNatTargetConfigUi>();
		List<ScControllerPortIscsiNatInitiatorConfigUi> initiatorList = new ArrayList<ScControllerPortIscsiNatInitiatorConfigUi>();
		
		public IscsiFaultDomainNodeExplorerPanel(StorageCenterStorageTab tab, ScIscsiFaultDomainNodeUi obj) {
			super(obj);
			this.tab = tab;
		}

		/**
		 * Built once, when the panel is constructed, from the node's API object.
		 * updateAttributePanel refills it rather than replacing it.
		 */
		protected CmlApiAttributePanel getAttributePanel() {
			return attrPanel;
		}
		
		/**
		 * Clears the panel first, so when config is null it stays empty instead of showing a stale
		 * transport mode.
		 */
		private void updateAttributePanel(){
			attrPanel.removeAll();
			
			if(config != null){
				attrPanel.addAttribute(1, ScConfiguration.gIscsiTransportMode, config.getIscsiTransportMode().getUiString());
			}
		}
		
		@Override
		protected void refreshObjData() {
			if(tab.getService() != null){
				config = tab.getService().getConfiguration();
			}
			
			controllerPortFaultDomainsList = new ArrayList<ScFaultDomainUi>();
			
			// The hash is keyed by the Long form of the transport type's value. It holds a
			// wildcard-typed list, so elements that are not ScFaultDomainUi are skipped by the
			// instanceof test below.
			List<?> iscsiFaultDomains = tab.getControllerPortFaultDomainHash().get(Long.valueOf(TransportTypeEnum.Iscsi.getValue()));
				
			if(iscsiFaultDomains != null){
				for(Object faultDomain : iscsiFaultDomains){
					if(faultDomain instanceof ScFaultDomainUi){
						controllerPortFaultDomainsList.add((ScFaultDomainUi)faultDomain);
					}
				}
			}
			
			Collection<ScControllerPortUi> portList =  tab.getService() != null ? tab.getService().getScControllerPortList() : new ArrayList<ScControllerPortUi>();
			
			frontEndIscsiList.clear();
			unconfiguredIscsiList.clear();
			for(ScControllerPortUi port : portList){
				// Secondary objects are loaded for every port, including the ones the filter below
				// rejects.
				port.loadSecondaryObjects(tab.getService());
				// VLAN, virtual and Control-purpose ports are excluded. Of the remaining iSCSI
				// ports, those with FrontEnd, FrontEndPrimary or FrontEndReserved go to the
				// front-end list, and every other purpose goes to the unconfigured list. For
				// example, a physical iSCSI FrontEndReserved port lands in the front-end list.
				if(!port.getApiObject().isVlan() && !port.getApiObject().isVirtual() &&
					!port.getApiObject().getPurpose().equals(ControllerPortPurposeEnum.Control)){
					if(TransportTypeEnum.Iscsi.equals(port.getApiObject().getTransportType())){
						if(ControllerPortPurposeEnum.FrontEnd.equals(port.getApiObject().getPurpose()) ||
								ControllerPortPurposeEnum.FrontEndPrimary.equals(port.getApiObject().getPurpose()) ||
								ControllerPortPurposeEnum.FrontEndReserved.equals(port.getApiObject().getPurpose())){
							frontEndIscsiList.add(port);
						} else {
							unconfiguredIscsiList.add(port);
						}
					}		
				}
			}
			
			StorageCenterService service = tab.getService();
			if(service != null){
				// Copies the service's collection, then replaces each target's controller-port
				// reference with the API object of the port cached in the service. Targets whose
				// port is not in that cache keep their original reference.
				targetList = new ArrayList<ScControllerPortIscsiNatTargetConfigUi>(service.getScControllerPortIscsiNatTargetConfigList());
				for(ScControllerPortIscsiNatTargetConfigUi target : targetList){
					if(target != null && target.getApiObject() != null && target.getApiObject().getControllerPort() != null){
						ScControllerPortUi portUi = service.getScControllerPort(target.getApiObject().getControllerPort().getInstanceId());
						if(portUi != null){
							target.setControllerPort(portUi.getApiObject());
						}
					}
				}
				
				// Initiators are handled the same way, but they are matched by fault domain
				// instead of controller port.
				initiatorList = new ArrayList<ScControllerPortIscsiNatInitiatorConfigUi>(service.getScControllerPortIscsiNatInitiatorConfigList());
				for(ScControllerPortIscsiNatInitiatorConfigUi initiator : initiatorList){
					if(initiator != null && initiator.getApiObject() != null && initiator.getApiObject().getFaultDomain() != null){
						ScFaultDomainUi faultDomainUi = service.getScFaultDomain(initiator.getApiObject().getFaultDomain().getInstanceId());
						if(faultDomainUi != null){
							initiator.setFaultDomain(faultDomainUi.getApiObject());
						}
					}
				}

				showNatConfigurationTab = (targetList.size() > 0)  || (initiatorList.size() > 0);
			}
			
			// Attribute-panel edits are posted to the Swing event thread, since refreshObjData
			// does not itself run them there.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					updateAttributePanel();
				}
			});
		}
		
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			// The fault-domain and front-end tabs are always returned. The unconfigured tab
			// appears only when that list is non-empty, and the NAT tab only when both the flag
			// and the storage center capability allow it.
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			
			CmlTab faultDomainsTab = new CmlTab(new BorderLayout(), 
					ClientCatalog.getMessage("SC_ControllerPortFaultDomains"), "", null, false, true, false, "") {
				private static final long serialVersionUID = -5204608548164774792L;
				CmlTablePanel<ScFaultDomain, ScFaultDomainUi> tablePanel;

				@Override
				protected void refreshUiData() {
					// virtualPortsMode picks the column set only when the table is first built.
					// After that tablePanel is reused, so the columns stay as chosen at first
					// creation.
					boolean virtualPortsMode = config != null && config.getIscsiTransportMode() == StorageCenterTransportModeEnum.VirtualPort;
					
					removeAll();
					if (tablePanel == null) {
						tablePanel = new CmlTablePanel<ScFaultDomain, ScFaultDomainUi>(
								CmlTablePanel.CmlTableType.NORMAL, true, true, true, 
								virtualPortsMode ? ScFaultDomainUi.getIscsiColumns() : ScFaultDomainUi.getBasicScColumns());
						
						tablePanel.setDoubleClickListener(tab);
					}
					add(tablePanel, BorderLayout.CENTER);
					tablePanel.updateTable(controllerPortFaultDomainsList);
				}
			};
			
			CmlTab frontEndTab = new CmlTab(new BorderLayout(), 
					ClientCatalog.getMessage("SC_FrontEndPorts"), "", null, false, true, false, "") {
				private static final long serialVersionUID = 5727817280350898696L;
				private final ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();
				private CmlStackedHeaderPanel stackedPanel;
				private CmlTablePanel<ScControllerPort, ScControllerPortUi> frontEndIscsiTable;

				// A new table and header are built on each refresh, but only when front-end ports
				// exist. When there are none, the event-thread step shows a message label instead
				// of the stacked panel.
				@Override
				protected void refreshUiData() {
					panelList.clear();
					if (frontEndIscsiList.size() > 0) {
						frontEndIscsiTable = 
								new CmlTablePanel<ScControllerPort, ScControllerPortUi>(
								CmlTablePanel.CmlTableType.NORMAL, true, true, true, 
								ScControllerPortUi.getIscsiFaultDomainColumns());
						frontEndIscsiTable.setDoubleClickListener(tab);
						CmlHeaderPanel iscsiHeaderPanel = new CmlHeaderPanel(frontEndIscsiTable, ClientCatalog.getMessage("SC_ISCSI"));
						panelList.add(iscsiHeaderPanel);
					}
					stackedPanel = new CmlStackedHeaderPanel(panelList);
					
					// Clearing and re-adding components happens on the event thread, after the
					// table receives the current front-end list.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							removeAll();
							
							if (frontEndIscsiTable != null) {
								frontEndIscsiTable.updateTable(frontEndIscsiList);
							}
							
							if (frontEndIscsiList.size() == 0) {
								add(CmlLabel.createMultiLineMessage(
										ClientCatalog.getMessage("SC_NoFrontEndiSCSIPortsConfigured"), 400), BorderLayout.NORTH);
							} else {
								add(stackedPanel, BorderLayout.CENTER);
							}
						}
					});
				}
			};
			
			CmlTab unconfiguredTab = new CmlTab(new BorderLayout(), 
					ClientCatalog.getMessage("SC_UnconfiguredPorts"), "", null, false, true, false, "") {
				private static final long serialVersionUID = 4605527607331013834L;
				private final ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();
				private CmlStackedHeaderPanel stackedPanel;
				private CmlTablePanel<ScControllerPort, ScControllerPortUi> unconfiguredIscsiTable;

				@Override
				protected void refreshUiData() {
					// This works like the front-end tab but has no empty-list message. An empty
					// stacked panel is added instead, although this tab is only listed when the
					// list was non-empty at build time.
					panelList.clear();
					if (unconfiguredIscsiList.size() > 0) {
						unconfiguredIscsiTable = 
								new CmlTablePanel<ScControllerPort, ScControllerPortUi>(
								CmlTablePanel.CmlTableType.NORMAL, true, true, true, 
								ScControllerPortUi.getIscsiFaultDomainColumns());
						unconfiguredIscsiTable.setDoubleClickListener(tab);
						CmlHeaderPanel iscsiHeaderPanel = new CmlHeaderPanel(unconfiguredIscsiTable, ClientCatalog.getMessage("SC_ISCSI"));
						panelList.add(iscsiHeaderPanel);
					}
					stackedPanel = new CmlStackedHeaderPanel(panelList);
					
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							removeAll();
							
							if (unconfiguredIscsiTable != null) {
								unconfiguredIscsiTable.updateTable(unconfiguredIscsiList);
							}
							
							add(stackedPanel, BorderLayout.CENTER);
						}
					});
				}
			};
			
			CmlTab natConfigurationTab = new CmlTab(new BorderLayout(), 
					ClientCatalog.getMessage("SC_NatConfiguration"), "", null, false, true, false, "") {
				private static final long serialVersionUID = -5204608548164774792L;
				private final ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();
				private CmlStackedHeaderPanel stackedPanel;
				private CmlTablePanel<ScControllerPortIscsiNatInitiatorConfig, ScControllerPortIscsiNatInitiatorConfigUi> initiatorTable;
				private CmlTablePanel<ScControllerPortIscsiNatTargetConfig, ScControllerPortIscsiNatTargetConfigUi> targetTable;

				@Override
				protected void refreshUiData() {
					// Every NAT target that has a controller port link is resolved to it through the connection's
					// service. Any lookup failure aborts the refresh with a RallarelApiException
					// carrying the message in the catalog language and in English.
					Collection<ScControllerPortIscsiNatTargetConfigUi> unfilteredIscsiNatTargetList = tab.getService().getScControllerPortIscsiNatTargetConfigList();
					for (ScControllerPortIscsiNatTargetConfigUi natTargetConfigUi : unfilteredIscsiNatTargetList) {
						if (natTargetConfigUi.getApiObject().getControllerPort() == null) { continue; }
						try {
							natTargetConfigUi.setControllerPort(natTargetConfigUi.getApiObject().getControllerPort().getApiObject(ConnectionManager.getService()));
						} catch (RallarelApiException | RallarelApiMethodException e) {
							throw new RallarelApiException(
									ClientCatalog.getMessage("SC_UnableToMatchPhysicalPortToTarget"),
									ClientCatalog.getMessage(Locale.ENGLISH, "SC_UnableToMatchPhysicalPortToTarget"));
						}
					}
					

					// Both tables are rebuilt on every refresh and added to panelList as targets
					// first, then initiators. panelList is cleared between the two adds so earlier
					// headers do not pile up.
					targetTable = 
							new CmlTablePanel<ScControllerPortIscsiNatTargetConfig, ScControllerPortIscsiNatTargetConfigUi>(
									CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerPortIscsiNatTargetConfigUi.getNatConfigurationColumns());
					targetTable.setDoubleClickListener(tab);
					panelList.clear();
					CmlHeaderPanel targetHeaderPanel = new CmlHeaderPanel(targetTable, ClientCatalog.getMessage("SC_Targets"));
					panelList.add(targetHeaderPanel);
					
					initiatorTable =
							new CmlTablePanel<ScControllerPortIscsiNatInitiatorConfig, ScControllerPortIscsiNatInitiatorConfigUi>(
									CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerPortIscsiNatInitiatorConfigUi.getNatConfigurationColumns());
					initiatorTable.setDoubleClickListener(tab);
					CmlHeaderPanel initiatorHeaderPanel = new CmlHeaderPanel(initiatorTable, ClientCatalog.getMessage("SC_Initiators"));
					panelList.add(initiatorHeaderPanel);
					
					
					stackedPanel = new CmlStackedHeaderPanel(panelList);
					
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							removeAll();
							
							if (targetTable != null) {
								// On the event thread, targetList, the list captured in
								// refreshObjData, has its ports resolved again through the
								// connection's service before being shown. A lookup failure throws
								// the same two-language exception as above.
								for (ScControllerPortIscsiNatTargetConfigUi target : targetList) {
									if (target.getApiObject().getControllerPort() == null) { continue; }
									try {
										target.setControllerPort(target.getApiObject().getControllerPort().getApiObject(ConnectionManager.getService()));
									} catch (RallarelApiException | RallarelApiMethodException e) {
										throw new RallarelApiException(
												ClientCatalog.getMessage("SC_UnableToMatchPhysicalPortToTarget"),
												ClientCatalog.getMessage(Locale.ENGLISH, "SC_UnableToMatchPhysicalPortToTarget"));
									}
								}
								targetTable.updateTable(targetList);
							}
								
							if (initiatorTable != null) {
								// initiatorList is shown as refreshObjData left it, with fault
								// domains already matched from the service cache.
								initiatorTable.updateTable(initiatorList);
							}
							
							add(stackedPanel, BorderLayout.CENTER);
						}
					});
				}
			};
			
			tabList.add(faultDomainsTab);
			tabList.add(frontEndTab);
			
			if(unconfiguredIscsiList.size() > 0){
				tabList.add(unconfiguredTab);
			}
			
			// The capability check goes through the storage center's own service, not the tab's
			// service used elsewhere in this panel.
			if (showNatConfigurationTab && tab.getStorageCenter().getService().getCapabilities().isNatConfigurationSupported()) {
				tabList.add(natConfigurationTab);
			}
			
			return tabList;
		}
	}
	
	/**
	 * An I/O explorer panel for the node, made of a single chart tab that pulls iSCSI fault-domain
	 * usage for the given storage center.
	 */
	private static class IscsiFaultDomainNodeIoExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScIscsiFaultDomainNodeUi> {
		private static final long serialVersionUID = -3376954783514229387L;
		private final ScIoManager ioManager;
		private final ScAbstractIoPanel ioPanel;
		private ScAbstractIoPanel.IoChartTabPanel<ScFaultDomainIoUsage> chartTab;
		private final StorageCenterUi storageCenter;

		
		public IscsiFaultDomainNodeIoExplorerPanel(StorageCenterUi sc, ScIscsiFaultDomainNodeUi obj, ScIoManager manager, ScAbstractIoPanel panel) {
			super(obj);
			ioManager = manager;
			ioPanel = panel;
			storageCenter = sc;
		}

		/**
		 * Returns no attribute panel; this panel contributes only the chart tab.
		 */
		protected CmlApiAttributePanel getAttributePanel() {
			return null;
		}
		
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			
			// The chart uses the controllers display filter. Each getStats call asks the manager
			// for the iSCSI fault-domain stats of this storage center, passing ioPanel along.
			chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScFaultDomainIoUsage>(ScIoDisplayFilter.getContrllersDisplayFilter()) {
				private static final long serialVersionUID = -3842473296664654723L;

				@Override
				protected ScFaultDomainIoUsage[] getStats() {
					return ioManager.getIscsiFaultDomainStats(storageCenter.getApiObject(), ioPanel);
				}

				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries() {
					// Builds four entries, each plotted against gTime: throughput, IOPS, latency
					// and average I/O size. For the first three, the maximum is the filter's value
					// when its matching auto flag is set, and -1 otherwise. The latency entry also
					// takes the extra 1000 argument, and the average-size entry takes no maximum.
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
					
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), 
							filter.isAutoKb() ? filter.getKbMax() : -1, 
							ScFaultDomainIoUsage.gTime, 
							new IntApiAttribute[] {ScFaultDomainIoUsage.gTotalKbPerSecond, 
									ScFaultDomainIoUsage.gReadKbPerSecond,
									ScFaultDomainIoUsage.gWriteKbPerSecond}));
					
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), 
							filter.isAutoIo() ? filter.getIoMax() : -1, 
							ScFaultDomainIoUsage.gTime, 
							new IntApiAttribute[] {ScFaultDomainIoUsage.gTotalIops, 
									ScFaultDomainIoUsage.gReadIops,
									ScFaultDomainIoUsage.gWriteIops}));
					
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), 
							filter.isAutoLat() ? filter.getLatMax() : -1, 
							ScFaultDomainIoUsage.gTime, 
							1000, 
							new IntApiAttribute[] {ScFaultDomainIoUsage.gReadLatency, 
									ScFaultDomainIoUsage.gWriteLatency}));
					
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), 
							ScFaultDomainIoUsage.gTime,
							new IntApiAttribute[] {ScFaultDomainIoUsage.gAverageKbPerIo}));
					
					return entries;
				}
			};
			tabList.add(chartTab);
		
			return tabList;
		}

		/**
		 * Empty because the chart fetches its data through getStats and has no fields to refresh.
		 */
		@Override
		protected void refreshObjData() {
		}
	}
}
