/*
 * Builds the Controllers node for one storage center and the panels it shows in the client. The
 * node's menu offers an add-controller item, enabled only for admins and only while the controller
 * count is below the capability maximum. For the IO view it returns a panel with a single chart
 * tab of controller IO statistics. For the hardware view it returns a panel whose refreshObjData
 * sorts the hardware tab's shared lists into per-kind lists, which getTabbedPanels then reads to
 * decide which tabs exist. Each tab reloads its data through the tab's manager and swaps its table
 * in on the Swing event thread.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScControllerCacheCard;
import com.rallarel.api.objects.storagecenter.ScControllerFanSensor;
import com.rallarel.api.objects.storagecenter.ScControllerIoUsage;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPowerSupply;
import com.rallarel.api.objects.storagecenter.ScControllerTemperatureSensor;
import com.rallarel.api.objects.storagecenter.ScControllerVoltageSensor;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.dialogs.hardware.ScControllerConfigureDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoDisplayFilter;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Strorage Center Controllers node
 *
 */
public class ScControllersNodeUi extends CmlBasicApiScUiObject implements ScIoObject, ScHardwareObject {

	/**
	 * The title comes from the message catalog. The object type is fixed to "ScControllersNode"
	 * and the instance id is copied from the storage center, so the node's identity follows the
	 * center it belongs to.
	 */
	public ScControllersNodeUi(StorageCenterUi sc) {
		super(ClientCatalog.getMessage("STORE_Controllers"), "controllers", sc);
		getApiObject().setObjectType("ScControllersNode");
		getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
	}

	@Override
	public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScControllersNodeUi> getMenu() {
		CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScControllersNodeUi> menu = new CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScControllersNodeUi>(false);
		menu.addMenuItem(ClientCatalog.getMessage("SC_AddController"), CmlImageManager.getInstance().getSmallImage("controller", "object_add"), false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, ScControllersNodeUi>() {
			@Override
			public void menuItemSelected(List<ScControllersNodeUi> objectList) {
				if (objectList.size() == 1) {
					if (ScControllerConfigureDialog.addController(objectList.get(0).getStorageCenter())) {
						StorageCenterUtil.refreshControllers(objectList.get(0).getStorageCenter().getApiObject().getSerialNumber());
					}
				}
			}
		}, new CmlBasicMenuValidator[]{Client.getIsAdminMenuValidator(), new CmlBasicMenuValidator() {
			@Override
			public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {
				// Returns true as soon as any selected Controllers node has room for another
				// controller. For example, a maximum of 2 with 1 controller listed passes, while 2
				// with 2 fails. An empty selection, or one holding no Controllers node, gives
				// false.
				for (CmlApiUiObject<?> obj : apiObjList) {
					if (obj instanceof ScControllersNodeUi) {
						ScControllersNodeUi node = (ScControllersNodeUi) obj;
						Integer maxControllers = node.getStorageCenter().getService().getCapabilities().getMaxControllerCount();
						if (maxControllers > node.getStorageCenter().getService().getScControllerList().size()) {
							return true;
						}
					}
				}
				return false;
			}
		}}, new CmlMenuValidator[0]);
		return menu;
	}

	@Override
	public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel) {
		return new ControllersIoNodeExplorerPanel(storageCenter, this, manager, panel);
	}

	/**
	 * A chart-only panel. getAttributePanel returns null, and getTabbedPanels yields one tab.
	 */
	private static class ControllersIoNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScControllersNodeUi> {

		private static final long serialVersionUID = 18030919352987313L;
		private final ScIoManager ioManager;
		private final ScAbstractIoPanel ioPanel;
		/**
		 * Replaced with a new chart tab on every getTabbedPanels call.
		 */
		private ScAbstractIoPanel.IoChartTabPanel<ScControllerIoUsage> chartTab;
		private final StorageCenterUi storageCenter;

		public ControllersIoNodeExplorerPanel(StorageCenterUi sc, ScControllersNodeUi obj, ScIoManager manager, ScAbstractIoPanel panel) {
			super(obj);
			this.ioManager = manager;
			this.ioPanel = panel;
			this.storageCenter = sc;
		}

		protected CmlApiAttributePanel getAttributePanel() {
			return null;
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			// The controllers display filter decides which axes auto-scale. Each entry below
			// passes the filter's maximum when that axis is auto and -1 otherwise.
			chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScControllerIoUsage>(ScIoDisplayFilter.getContrllersDisplayFilter()) {

				private static final long serialVersionUID = -3842473296664654723L;

				@Override
				protected ScControllerIoUsage[] getStats() {
					return ioManager.getStorageCenterControllerStats(storageCenter.getApiObject(), ioPanel);

				}

				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries() {
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
					// Four charts share the time attribute as their x value: KB/s (total, read,
					// write), IO/s (total, read, write), read and write latency, and average IO
					// size.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), filter.isAutoKb() ? filter.getKbMax() : -1, ScControllerIoUsage.gTime, new IntApiAttribute[]{
							ScControllerIoUsage.gTotalKbPerSecond, ScControllerIoUsage.gReadKbPerSecond, ScControllerIoUsage.gWriteKbPerSecond
					}));

					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), filter.isAutoIo() ? filter.getIoMax() : -1, ScControllerIoUsage.gTime, new IntApiAttribute[]{
							ScControllerIoUsage.gTotalIops, ScControllerIoUsage.gReadIops, ScControllerIoUsage.gWriteIops
					}));

					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), filter.isAutoLat() ? filter.getLatMax() : -1, ScControllerIoUsage.gTime, 1000, new IntApiAttribute[]{
							ScControllerIoUsage.gReadLatency, ScControllerIoUsage.gWriteLatency
					}));

					// The average IO size entry takes no maximum argument, so the filter does not
					// scale it.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), ScControllerIoUsage.gTime, new IntApiAttribute[]{
						ScControllerIoUsage.gAverageKbPerIo
					}));

					return entries;
				}
			};
			tabList.add(chartTab);
			return tabList;
		}

		@Override
		protected void refreshObjData() {

		}
	}

	@Override
	public CmlPanel getHardwarePanel(final StorageCenterHardwareTab tab) {
		return new ControllersNodeExplorerPanel(tab, this);
	}

	/**
	 * Holds per-kind lists built by refreshObjData. getTabbedPanels and the tab classes read these
	 * fields directly, so they show whatever the last refresh produced. Until the first refresh
	 * the lists are null.
	 */
	private static class ControllersNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScControllersNodeUi> {

		private static final long serialVersionUID = 308614763409524647L;
		private final StorageCenterHardwareTab tab;
		/**
		 * A scratch reference that is pointed at each list fetched from the hardware tab in turn.
		 * It is not a list of its own.
		 */
		private List<CmlApiScUiObject<? extends RallarelEmApiObject>> sharedList;
		private ArrayList<ScControllerUi> controllerList;
		private ArrayList<ScControllerPortUi> fibreList;
		private ArrayList<ScControllerPortUi> iscsiList;
		private ArrayList<ScControllerPortUi> sasList;
		private ArrayList<ScControllerFanSensorUi> fanList;
		private ArrayList<ScControllerPowerSupplyUi> powerList;
		private ArrayList<ScControllerTemperatureSensorUi> tempList;
		private ArrayList<ScControllerVoltageSensorUi> voltageList;
		private ArrayList<ScControllerCacheCardUi> cacheList;

		public ControllersNodeExplorerPanel(StorageCenterHardwareTab tab, ScControllersNodeUi obj) {
			super(obj);
			this.tab = tab;
		}

		@Override
		protected void refreshObjData() {
			controllerList = new ArrayList<ScControllerUi>();
			sharedList = tab.getControllersNodeList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : sharedList) {
				if (listObj instanceof ScControllerUi) {
					controllerList.add((ScControllerUi) listObj);
				}
			}

			fibreList = new ArrayList<ScControllerPortUi>();
			iscsiList = new ArrayList<ScControllerPortUi>();
			sasList = new ArrayList<ScControllerPortUi>();
			sharedList = tab.getControllerPortsList();
			// Ports are split by transport type into Fibre Channel, iSCSI and SAS. A port with any
			// other transport lands in none of the three lists, so it never appears in the IO port
			// tab.
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : sharedList) {
				if (listObj instanceof ScControllerPortUi) {
					if (((ScControllerPortUi) listObj).getApiObject().getTransportType().equals(TransportTypeEnum.FibreChannel)) {
						fibreList.add((ScControllerPortUi) listObj);
					}
					else if (((ScControllerPortUi) listObj).getApiObject().getTransportType().equals(TransportTypeEnum.Iscsi)) {
						iscsiList.add((ScControllerPortUi) listObj);
					}
					else if (((ScControllerPortUi) listObj).getApiObject().getTransportType().equals(TransportTypeEnum.Sas)) {
						sasList.add((ScControllerPortUi) listObj);
					}
				}
			}

			fanList = new ArrayList<ScControllerFanSensorUi>();
			sharedList = tab.getControllersFanSensorList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : sharedList) {
				if (listObj instanceof ScControllerFanSensorUi) {
					fanList.add((ScControllerFanSensorUi) listObj);
				}
			}

			powerList = new ArrayList<ScControllerPowerSupplyUi>();
			sharedList = tab.getControllersPowerSupplyList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : sharedList) {
				if (listObj instanceof ScControllerPowerSupplyUi) {
					powerList.add((ScControllerPowerSupplyUi) listObj);
				}
			}

			tempList = new ArrayList<ScControllerTemperatureSensorUi>();
			sharedList = tab.getControllersTempSensorList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : sharedList) {
				if (listObj instanceof ScControllerTemperatureSensorUi) {
					tempList.add((ScControllerTemperatureSensorUi) listObj);
				}
			}

			voltageList = new ArrayList<ScControllerVoltageSensorUi>();
			sharedList = tab.getControllersVoltageSensorList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : sharedList) {
				if (listObj instanceof ScControllerVoltageSensorUi) {
					voltageList.add((ScControllerVoltageSensorUi) listObj);
				}
			}

			cacheList = new ArrayList<ScControllerCacheCardUi>();
			sharedList = tab.getControllersCacheCardList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : sharedList) {
				if (listObj instanceof ScControllerCacheCardUi) {
					cacheList.add((ScControllerCacheCardUi) listObj);
				}
			}
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			tabList.add(new ControllerNodeControllersTab(this));
			if (sasList.size() + fibreList.size() + iscsiList.size() > 0) {
				tabList.add(new ControllerNodeIoPortTab(this, tab));
			}
			if (fanList.size() > 0) {
				tabList.add(new ControllerNodeFanSensorTab(this, tab));
			}
			if (powerList.size() > 0) {
				tabList.add(new ControllerNodePowerSupplyTab(this, tab));
			}
			if (tempList.size() > 0) {
				tabList.add(new ControllerNodeTemperatureSensorTab(this, tab));
			}
			if (voltageList.size() > 0) {
				tabList.add(new ControllerNodeVoltageSensorTab(this, tab));
			}
			if (cacheList.size() > 0) {
				tabList.add(new ControllerNodeCacheCardTab(this, tab));
			}
			return tabList;
		}

	}

	/**
	 * Shows the explorer panel's controller list in a single table. Double-clicks are forwarded to
	 * the hardware tab.
	 */
	private static class ControllerNodeControllersTab extends CmlTab {
		private static final long serialVersionUID = 7824745896191491308L;
		private CmlTablePanel<ScController, ScControllerUi> tablePanel;
		private final ControllersNodeExplorerPanel panel;

		private ControllerNodeControllersTab(ControllersNodeExplorerPanel panel) {
			super(new BorderLayout(), ClientCatalog.getMessage("SC_Controllers"), "", null, false, true, false, "");
			this.panel = panel;
		}

		@Override
		protected void refreshUiData() {
			// Read only when the table is first built. On later calls it stays false and goes
			// unused.
			boolean isDellHardware = false;
			if (tablePanel == null) {
				//check if any controllers are dell hardware
				for(ScControllerUi controller : panel.controllerList) {
					if(controller.getApiObject().isDellHardware()) {
						isDellHardware = true;
						break;
					}
				}
				
				tablePanel = new CmlTablePanel<ScController, ScControllerUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerUi.getControllerColumns(isDellHardware));
				tablePanel.setDoubleClickListener(panel.tab);
			}
			// Swing components must be changed on the event dispatch thread, so the remove, add
			// and row update are queued there together.
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					removeAll();
					add(tablePanel, BorderLayout.CENTER);
					tablePanel.updateTable(panel.controllerList);
				}
			});
		}

	}

	/**
	 * Stacks three port tables, Fibre Channel, iSCSI and SAS, under their own headers.
	 */
	private static class ControllerNodeIoPortTab extends CmlTab {

		private static final long serialVersionUID = -4619033853537361023L;
		private final ControllersNodeExplorerPanel panel;
		private final StorageCenterHardwareTab tab;
		private final ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();

		private ControllerNodeIoPortTab(ControllersNodeExplorerPanel panel, StorageCenterHardwareTab tab) {
			super(new BorderLayout(), ClientCatalog.getMessage("STORE_IOPorts"), "", null, false, true, false, "");
			this.panel = panel;
			this.tab = tab;
		}

		private CmlTablePanel<ScControllerPort, ScControllerPortUi> fibreTablePanel;
		private CmlTablePanel<ScControllerPort, ScControllerPortUi> iscsiTablePanel;
		private CmlTablePanel<ScControllerPort, ScControllerPortUi> sasTablePanel;

		protected CmlPanel getSecondaryPanel() {
			// panelList is a shared field that is cleared and refilled here, so the whole rebuild
			// runs under its lock. The tables are made once; each call puts them under their
			// headers again and fills them from the explorer panel's latest lists.
			synchronized (panelList) {
				panelList.clear();
				if (fibreTablePanel == null) {
					fibreTablePanel = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerPortUi.getFibreChannelWithNameColumns());
				}
				CmlHeaderPanel fibreHeaderPanel = new CmlHeaderPanel(fibreTablePanel, ClientCatalog.getMessage("SC_FibreChannel"));
				panelList.add(fibreHeaderPanel);
				// The list is null until refreshObjData has run. In that case this table keeps its
				// earlier rows.
				if (panel.fibreList != null) {
					fibreTablePanel.updateTable(panel.fibreList);
				}
				if (iscsiTablePanel == null) {
					iscsiTablePanel = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerPortUi.getIscsiExpandedWithNameColumns());
				}
				CmlHeaderPanel iscsiHeaderPanel = new CmlHeaderPanel(iscsiTablePanel, ClientCatalog.getMessage("SC_ISCSI"));
				panelList.add(iscsiHeaderPanel);
				if (panel.iscsiList != null) {
					iscsiTablePanel.updateTable(panel.iscsiList);
				}
				if (sasTablePanel == null) {
					sasTablePanel = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerPortUi.getSasWithNameColumns());
				}
				CmlHeaderPanel sasHeaderPanel = new CmlHeaderPanel(sasTablePanel, ClientCatalog.getMessage("SC_SAS"));
				panelList.add(sasHeaderPanel);
				if (panel.sasList != null) {
					sasTablePanel.updateTable(panel.sasList);
				}
				// A new stacked panel is made on every call. All three headers are always present,
				// even when a table has no rows.
				return new CmlStackedHeaderPanel(panelList);
			}

		}

		@Override
		protected void refreshUiData() {

			try {
				tab.getManager().invalidatecontrollerPortUiCache();
				tab.getManager().populateControllerPort();
			}
			catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
			}
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeAll();
					add(getSecondaryPanel(), BorderLayout.CENTER);
				}
			});
		}

	}

	/**
	 * Shows controller fan sensors. Unlike the port and voltage tabs, it repopulates through the
	 * manager without invalidating a cache first.
	 */
	private static class ControllerNodeFanSensorTab extends CmlTab {

		private static final long serialVersionUID = -1135187289847263162L;
		private CmlTablePanel<ScControllerFanSensor, ScControllerFanSensorUi> tablePanel;
		private final ControllersNodeExplorerPanel panel;
		private final StorageCenterHardwareTab tab;

		private ControllerNodeFanSensorTab(ControllersNodeExplorerPanel panel, StorageCenterHardwareTab tab) {
			super(new BorderLayout(), ClientCatalog.getMessage("SC_Fans"), "", null, false, true, false, "");
			this.panel = panel;
			this.tab = tab;
		}

		@Override
		protected void refreshUiData() {
			try {
				tab.getManager().populateFanSensorWithController();
			}
			catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
			}
			if (tablePanel == null) {
				tablePanel = new CmlTablePanel<ScControllerFanSensor, ScControllerFanSensorUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerFanSensorUi.getFanSensorWithNameColumns());
			}
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeAll();
					add(tablePanel, BorderLayout.CENTER);
					tablePanel.updateTable(panel.fanList);
				}
			});
		}

	}

	/**
	 * Shows controller power supplies, following the same steps as the fan sensor tab.
	 */
	private static class ControllerNodePowerSupplyTab extends CmlTab {

		private static final long serialVersionUID = -2488924905856323744L;
		private CmlTablePanel<ScControllerPowerSupply, ScControllerPowerSupplyUi> tablePanel;
		private final ControllersNodeExplorerPanel panel;
		private final StorageCenterHardwareTab tab;

		private ControllerNodePowerSupplyTab(ControllersNodeExplorerPanel panel, StorageCenterHardwareTab tab) {
			super(new BorderLayout(), ClientCatalog.getMessage("SC_PowerSupplies"), "", null, false, true, false, "");
			this.panel = panel;
			this.tab = tab;
		}

		@Override
		protected void refreshUiData() {
			try {
				tab.getManager().populatePowerSupplyWithController();
			}
			catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
			}
			if (tablePanel == null) {
				tablePanel = new CmlTablePanel<ScControllerPowerSupply, ScControllerPowerSupplyUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerPowerSupplyUi.getPowerSupplyWithNameColumns());
			}
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeAll();
					add(tablePanel, BorderLayout.CENTER);
					tablePanel.updateTable(panel.powerList);
				}
			});
		}

	}

	/**
	 * Shows controller temperature sensors, following the same steps as the fan sensor tab.
	 */
	private static class ControllerNodeTemperatureSensorTab extends CmlTab {

		private static final long serialVersionUID = 3729581530827704189L;
		private CmlTablePanel<ScControllerTemperatureSensor, ScControllerTemperatureSensorUi> tablePanel;
		private final ControllersNodeExplorerPanel panel;
		private final StorageCenterHardwareTab tab;

		private ControllerNodeTemperatureSensorTab(ControllersNodeExplorerPanel panel, StorageCenterHardwareTab tab) {
			super(new BorderLayout(), ClientCatalog.getMessage("SC_Temps"), "", null, false, true, false, "");
			this.panel = panel;
			this.tab = tab;
		}

		@Override
		protected void refreshUiData() {
			try {
				tab.getManager().populateTempSensorWithController();
			}
			catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
			}
			if (tablePanel == null) {
				tablePanel = new CmlTablePanel<ScControllerTemperatureSensor, ScControllerTemperatureSensorUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerTemperatureSensorUi.getTemperatureSensorWithNameColumns());
			}
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeAll();
					add(tablePanel, BorderLayout.CENTER);
					tablePanel.updateTable(panel.tempList);
				}
			});
		}
	}

	/**
	 * Shows controller voltage sensors.
	 */
	private static class ControllerNodeVoltageSensorTab extends CmlTab {

		private static final long serialVersionUID = -6902321328532954901L;
		private CmlTablePanel<ScControllerVoltageSensor, ScControllerVoltageSensorUi> tablePanel;
		private final ControllersNodeExplorerPanel panel;
		private final StorageCenterHardwareTab tab;

		private ControllerNodeVoltageSensorTab(ControllersNodeExplorerPanel panel, StorageCenterHardwareTab tab) {
			super(new BorderLayout(), ClientCatalog.getMessage("SC_Voltage"), "", null, false, true, false, "");
			this.panel = panel;
			this.tab = tab;
		}

		@Override
		protected void refreshUiData() {
			try {
				tab.getManager().invalidateVoltageSensorCache();
				tab.getManager().populateVoltageSensorWithController();
			}
			catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
			}
			// The previous table object is discarded on each refresh. The queued task then swaps
			// in this new one and fills it from voltageList.
			tablePanel = new CmlTablePanel<ScControllerVoltageSensor, ScControllerVoltageSensorUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true, ScControllerVoltageSensorUi.getVoltageSensorWithNameColumns());
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeAll();
					add(tablePanel, BorderLayout.CENTER);
					tablePanel.updateTable(panel.voltageList);
				}
			});
		}
	}
	
	/**
	 * Shows controller cache cards. The column set is chosen once, from the first card and the
	 * number of cards.
	 */
	private static class ControllerNodeCacheCardTab extends CmlTab {

		private static final long serialVersionUID = 8728710834673629919L;
		private CmlTablePanel<ScControllerCacheCard, ScControllerCacheCardUi> tablePanel;
		private final ControllersNodeExplorerPanel panel;
		private final StorageCenterHardwareTab tab;

		private ControllerNodeCacheCardTab(ControllersNodeExplorerPanel panel, StorageCenterHardwareTab tab) {
			super(new BorderLayout(), ClientCatalog.getMessage("SC_CacheCard"), "", null, false, true, false, "");
			this.panel = panel;
			this.tab = tab;
		}

		@Override
		protected void refreshUiData() {
			try {
				tab.getManager().populateCacheCardWithController();
			}
			catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
			}
			if (tablePanel == null) {

				// Display Port Link Status if there are exactly two Cache Cards and the first one has exactly two ports configured
				ScControllerCacheCardUi cacheCardUi = panel.cacheList.get(0);
				// The count uses the hardware tab's unfiltered cache card list, while the port
				// check uses the first filtered card. For example, 2 cards with the first listing
				// 2 ports gives true; 4 ports, or a null port list, gives false. The first card's
				// model is passed to the column factory as well.
				boolean displayPortLinkStatus = tab.getControllersCacheCardList().size() == 2 && cacheCardUi.getApiObject().getPortList() != null && cacheCardUi.getApiObject().getPortList().length == 2;
				tablePanel = new CmlTablePanel<ScControllerCacheCard, ScControllerCacheCardUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true,
						ScControllerCacheCardUi.getCacheCardWithNameColumns(displayPortLinkStatus, cacheCardUi.getApiObject().getModel()));
			}
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeAll();
					add(tablePanel, BorderLayout.CENTER);
					tablePanel.updateTable(panel.cacheList);
				}
			});
		}
	}
}
