/*
 * Builds the enclosures node of a storage center's hardware tree. The node takes its instance id
 * from the storage center, offers a guarded add-enclosure menu item, and returns an explorer panel
 * as its hardware view. The explorer panel pulls the hardware tab's shared object lists in
 * refreshObjData and sorts them into one typed list per hardware kind. Each of its seven tabs
 * shows one of those lists. On refresh, a tab asks the tab's manager to populate its data, builds
 * its table panel once, then replaces its contents and loads the list in a task queued on the
 * Swing event thread.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.api.objects.storagecenter.ScEnclosureAudibleAlarm;
import com.rallarel.api.objects.storagecenter.ScEnclosureCoolingFanSensor;
import com.rallarel.api.objects.storagecenter.ScEnclosureIoModule;
import com.rallarel.api.objects.storagecenter.ScEnclosurePowerSupply;
import com.rallarel.api.objects.storagecenter.ScEnclosureTemperatureSensor;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure.ScEnclosureAddDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureAudibleAlarmUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureCoolingFanSensorUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureDrawerUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureIoModuleUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosurePowerSupplyUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureTemperatureSensorUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Tree node standing for every enclosure of one storage center; the storage center reference is
 * the only state it keeps and is used to look up the matching service by serial number.
 */
public class ScEnclosuresNodeUi extends CmlBasicApiUiObject implements ScHardwareObject {

	private final StorageCenterUi storageCenter;

	/**
	 * Gives the node the catalog title and the "enclosures" key, then sets the API object's type
	 * and copies the storage center's instance id onto it, so the node shares that identity rather
	 * than having its own.
	 */
	public ScEnclosuresNodeUi(StorageCenterUi sc) {
		super(ClientCatalog.getMessage("STORE_Enclosures"), "enclosures");
		this.getApiObject().setObjectType("ScEnclosuresNode");
		this.storageCenter = sc;
		this.getApiObject().setInstanceId(this.storageCenter.getApiObject().getInstanceId());
	}

	@Override
	public CmlPanel getHardwarePanel(final StorageCenterHardwareTab tab) {
		// A new explorer panel is built on each call, so panel state such as the typed lists and
		// lazily built tables is not shared between calls.
		return new EnclosureNodeExplorerPanel(tab, this);
	}

	@Override
	public CmlMenu<CmlBasicApiObject, ScEnclosuresNodeUi> getMenu() {
		// Builds the node's context menu with a single add-enclosure item whose availability is
		// decided by the validators passed alongside it.
		CmlMenu<CmlBasicApiObject, ScEnclosuresNodeUi> menu = new CmlMenu<CmlBasicApiObject, ScEnclosuresNodeUi>(true);

		// Enables adding only when the selection holds this node type and the storage center
		// already has at least one enclosure while its disk count is below the limit; with no
		// matching object in the selection it returns false.
		final CmlBasicMenuValidator enclsoureDiskLicenseValidator = new CmlBasicMenuValidator() {
			@Override
			public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {
				StorageCenterService service = StorageCentersManager.get().getScService(ScEnclosuresNodeUi.this.storageCenter.getApiObject().getSerialNumber());
				for (CmlApiUiObject<?> obj : apiObjList) {
					if (obj instanceof ScEnclosuresNodeUi) {
						// Worked example: with 2 enclosures and 167 disks the check passes; at 168
						// disks, or with 0 enclosures, it fails and the loop goes on to the next
						// object.
						long maxSize = 168L;
						if ((service.getScEnclosureList().size() >= 1) && (service.getScDiskList().size() < maxSize)) {
							return true;
						}
					}
				}
				return false;
			}
		};

		// Ignores the selection entirely and reflects only whether the storage center's
		// capabilities report guided enclosure wizards as supported.
		final CmlBasicMenuValidator enclsoureGuidedWizardValidator = new CmlBasicMenuValidator() {
			@Override
			public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {
				StorageCenterService service = StorageCentersManager.get().getScService(ScEnclosuresNodeUi.this.storageCenter.getApiObject().getSerialNumber());

				if (!service.getCapabilities().isEnclosureGuidedWizardsSupported()) {
					return false;
				}

				return true;
			}
		};

		// ADD ENCLOSURE OPTION
		menu.addMenuItem(ClientCatalog.getMessage("SC_AddEnclosure"), CmlImageManager.getInstance().getSmallImage("enclosure", "object_add"), false, new CmlMenuItemListener<CmlBasicApiObject, ScEnclosuresNodeUi>() {
			@Override
			public void menuItemSelected(List<ScEnclosuresNodeUi> objectList) {
				// The service is looked up again at selection time rather than captured when the
				// menu is built, so it reflects the current manager state.
				StorageCenterService service = StorageCentersManager.get().getScService(ScEnclosuresNodeUi.this.storageCenter.getApiObject().getSerialNumber());
				// The dialog is opened only for a single selected node; a multi-selection does
				// nothing.
				if (objectList.size() == 1) {
					ScEnclosureAddDialog.addEnclosure(service.getSc().getApiObject());
				}
			}
		}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), enclsoureDiskLicenseValidator, enclsoureGuidedWizardValidator }, new CmlMenuValidator[0]);

		return menu;
	}

	/**
	 * Explorer view for the enclosures node: holds one typed list per hardware kind, filled by
	 * refreshObjData, which the nested tab classes read directly through these private fields.
	 */
	private static class EnclosureNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiObject, ScEnclosuresNodeUi> {

		private static final long serialVersionUID = -179268826343987040L;

		private final StorageCenterHardwareTab tab;
		/**
		 * Scratch reference reused for each shared list fetched from the hardware tab in turn; it
		 * ends up pointing at the last one fetched.
		 */
		private List<CmlApiScUiObject<? extends RallarelEmApiObject>> sharedList;

		/**
		 * Each list is replaced with a new instance on every refresh, so tabs always read the
		 * field at use time instead of holding a copy.
		 */
		private ArrayList<ScEnclosureUi> enclosureList;
		private ArrayList<ScEnclosureAudibleAlarmUi> alarmList;
		private ArrayList<ScEnclosureCoolingFanSensorUi> fanList;
		private ArrayList<ScEnclosureIoModuleUi> ioList;
		private ArrayList<ScEnclosurePowerSupplyUi> powerList;
		private ArrayList<ScEnclosureTemperatureSensorUi> tempList;
		private ArrayList<ScDiskUi> diskList;
		private ArrayList<ScEnclosureDrawerUi> drawerList;

		public EnclosureNodeExplorerPanel(StorageCenterHardwareTab tab, ScEnclosuresNodeUi obj) {
			super(obj);
			this.tab = tab;
		}

		@Override
		protected void refreshObjData() {
			// ENCLOSURE
			this.enclosureList = new ArrayList<ScEnclosureUi>();
			// Each block below follows the same steps: fetch a shared list from the hardware tab,
			// then keep only entries of the expected UI type, so mixed or unexpected entries are
			// silently dropped.
			this.sharedList = this.tab.getEnclosuresNodeList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : this.sharedList) {
				if (listObj instanceof ScEnclosureUi) {
					this.enclosureList.add((ScEnclosureUi) listObj);
				}
			}
			// AUDIBLE ALARM
			this.alarmList = new ArrayList<ScEnclosureAudibleAlarmUi>();
			this.sharedList = this.tab.getEnclosuresAudibleAlarmList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : this.sharedList) {
				if (listObj instanceof ScEnclosureAudibleAlarmUi) {
					this.alarmList.add((ScEnclosureAudibleAlarmUi) listObj);
				}
			}
			// COOLING FAN
			this.fanList = new ArrayList<ScEnclosureCoolingFanSensorUi>();
			this.sharedList = this.tab.getEnclosuresCoolingFansList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : this.sharedList) {
				if (listObj instanceof ScEnclosureCoolingFanSensorUi) {
					this.fanList.add((ScEnclosureCoolingFanSensorUi) listObj);
				}
			}
			// IO MODULE
			this.ioList = new ArrayList<ScEnclosureIoModuleUi>();
			this.sharedList = this.tab.getEnclosuresIoModulesList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : this.sharedList) {
				if (listObj instanceof ScEnclosureIoModuleUi) {
					this.ioList.add((ScEnclosureIoModuleUi) listObj);
				}
			}
			// POWER SUPPLY
			this.powerList = new ArrayList<ScEnclosurePowerSupplyUi>();
			this.sharedList = this.tab.getEnclosuresPowerSupplyList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : this.sharedList) {
				if (listObj instanceof ScEnclosurePowerSupplyUi) {
					this.powerList.add((ScEnclosurePowerSupplyUi) listObj);
				}
			}
			// TEMP SENSOR
			this.tempList = new ArrayList<ScEnclosureTemperatureSensorUi>();
			this.sharedList = this.tab.getEnclosuresTempSensorList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : this.sharedList) {
				if (listObj instanceof ScEnclosureTemperatureSensorUi) {
					this.tempList.add((ScEnclosureTemperatureSensorUi) listObj);
				}
			}
			// DISK
			this.diskList = new ArrayList<ScDiskUi>();
			// The disk list comes from the tab's general disk list rather than an
			// enclosure-specific one.
			this.sharedList = this.tab.getDiskList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : this.sharedList) {
				if (listObj instanceof ScDiskUi) {
					this.diskList.add((ScDiskUi) listObj);
				}
			}
			// DRAWER
			this.drawerList = new ArrayList<ScEnclosureDrawerUi>();
			// Drawers are collected like the other kinds, but none of the tabs built below reads
			// this list.
			this.sharedList = this.tab.getEnclosuresDrawerList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : this.sharedList) {
				if (listObj instanceof ScEnclosureDrawerUi) {
					this.drawerList.add((ScEnclosureDrawerUi) listObj);
				}
			}
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			// Tabs are added in this fixed order, one per hardware kind, each receiving this panel
			// so it can read the matching typed list.
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

			tabList.add(new EnclosureNodeEnclosuresTab(this));
			tabList.add(new EnclosureNodeAudibleAlarmTab(this, this.tab));
			tabList.add(new EnclosureNodeCoolingFanTab(this, this.tab));
			tabList.add(new EnclosureNodeIoModulesTab(this, this.tab));
			tabList.add(new EnclosureNodePowerSuppliesTab(this, this.tab));
			tabList.add(new EnclosureNodeTempSensorTab(this, this.tab));
			tabList.add(new EnclosureNodeDiskTab(this, this.tab));

			return tabList;
		}

	}

	/**
	 * Tab listing the enclosures themselves; unlike the other tabs it does not ask the manager to
	 * populate anything before showing the list.
	 */
	private static class EnclosureNodeEnclosuresTab extends CmlTab {

		private static final long serialVersionUID = -4508701538673269452L;

		private CmlTablePanel<ScEnclosure, ScEnclosureUi> tablePanel;
		private final EnclosureNodeExplorerPanel panel;

		private EnclosureNodeEnclosuresTab(EnclosureNodeExplorerPanel panel) {
			super(new BorderLayout(), ClientCatalog.getMessage("SC_Enclosure"), "", null, false, true, false, "");
			this.panel = panel;
		}

		@Override
		protected void refreshUiData() {
			// The table is built only on the first refresh, so the column set chosen here stays
			// fixed for the life of the tab even if later data would pick differently.
			if (this.tablePanel == null) {
				// Check for Dell Hardware
				boolean isDellHardware = false;
				// The scan stops at the first enclosure that reports the hardware flag; for
				// example, with flags false then true, the result becomes true at the second entry
				// and the column set for that hardware is chosen.
				for (ScEnclosureUi enclosure : this.panel.enclosureList) {
					if (enclosure.getApiObject().isDellHardware()) {
						isDellHardware = true;
						break;
					}
				}
				this.tablePanel = new CmlTablePanel<ScEnclosure, ScEnclosureUi>(CmlTableType.NORMAL, true, true, false, ScEnclosureUi.getEnclosureColumns(isDellHardware));
				// Double-clicks on a row are routed to the hardware tab that owns the panel.
				this.tablePanel.setDoubleClickListener(this.panel.tab);
			}
			// Component changes are queued on the Swing event thread, since this refresh may run
			// off that thread; the table is re-added each time so the tab always ends up showing
			// exactly one table.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					EnclosureNodeEnclosuresTab.this.removeAll();
					EnclosureNodeEnclosuresTab.this.add(EnclosureNodeEnclosuresTab.this.tablePanel, BorderLayout.CENTER);
					// The list field is read when the queued task runs, not when it was queued, so
					// it shows whatever list the panel holds at that moment.
					EnclosureNodeEnclosuresTab.this.tablePanel.updateTable(EnclosureNodeEnclosuresTab.this.panel.enclosureList);
				}
			});
		}

	}

	private static class EnclosureNodeAudibleAlarmTab extends CmlTab {

		private static final long serialVersionUID = -1770503851449722067L;

		private CmlTablePanel<ScEnclosureAudibleAlarm, ScEnclosureAudibleAlarmUi> tablePanel;
		private final EnclosureNodeExplorerPanel panel;
		private final StorageCenterHardwareTab tab;

		private EnclosureNodeAudibleAlarmTab(EnclosureNodeExplorerPanel panel, StorageCenterHardwareTab tab) {
			super(new BorderLayout(), ClientCatalog.getMessage("SC_AudibleAlarms"), "", null, false, true, false, "");
			this.panel = panel;
			this.tab = tab;
		}

		@Override
		protected void refreshUiData() {
			// A failed populate call is shown in a dialog tagged with the storage center serial
			// number, and the refresh still goes on to display the current list.
			try {
				this.tab.getManager().populateAudibleAlarmWithEnclosure();
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e, this.tab.getService().getScSerialNumber());
			}
			// Columns include the enclosure name, matching the populate call above that links each
			// alarm to its enclosure.
			if (this.tablePanel == null) {
				this.tablePanel = new CmlTablePanel<ScEnclosureAudibleAlarm, ScEnclosureAudibleAlarmUi>(CmlTableType.NORMAL, true, true, false, ScEnclosureAudibleAlarmUi.getAudibleAlarmWithNameColumns());
			}
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					EnclosureNodeAudibleAlarmTab.this.removeAll();
					EnclosureNodeAudibleAlarmTab.this.add(EnclosureNodeAudibleAlarmTab.this.tablePanel, BorderLayout.CENTER);
					EnclosureNodeAudibleAlarmTab.this.tablePanel.updateTable(EnclosureNodeAudibleAlarmTab.this.panel.alarmList);
				}
			});
		}
	}

	private static class EnclosureNodeCoolingFanTab extends CmlTab {

		private static final long serialVersionUID = 6547555713820185551L;

		private CmlTablePanel<ScEnclosureCoolingFanSensor, ScEnclosureCoolingFanSensorUi> tablePanel;
		private final EnclosureNodeExplorerPanel panel;
		private final StorageCenterHardwareTab tab;

		private EnclosureNodeCoolingFanTab(EnclosureNodeExplorerPanel panel, StorageCenterHardwareTab tab) {
			super(new BorderLayout(), ClientCatalog.getMessage("SC_CoolingFans"), "", null, false, true, false, "");
			this.panel = panel;
			this.tab = tab;
		}

		@Override
		protected void refreshUiData() {
			try {
				this.tab.getManager().populateCoolingFanWithEnclosure();
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e, this.tab.getService().getScSerialNumber());
			}
			if (this.tablePanel == null) {
				this.tablePanel = new CmlTablePanel<ScEnclosureCoolingFanSensor, ScEnclosureCoolingFanSensorUi>(CmlTableType.NORMAL, true, true, false,
						ScEnclosureCoolingFanSensorUi.getCoolingFanSensorWithNameColumns());
				// Default ordering is by column index 1 of the name-bearing column set; set once,
				// so later refreshes keep any ordering the table already has.
				this.tablePanel.setSortColumn(1);
			}
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					EnclosureNodeCoolingFanTab.this.removeAll();
					EnclosureNodeCoolingFanTab.this.add(EnclosureNodeCoolingFanTab.this.tablePanel, BorderLayout.CENTER);
					EnclosureNodeCoolingFanTab.this.tablePanel.updateTable(EnclosureNodeCoolingFanTab.this.panel.fanList);
				}
			});
		}
	}

	private static class EnclosureNodeIoModulesTab extends CmlTab {

		private static final long serialVersionUID = -326195348835141291L;

		private CmlTablePanel<ScEnclosureIoModule, ScEnclosureIoModuleUi> tablePanel;
		private final EnclosureNodeExplorerPanel panel;
		private final StorageCenterHardwareTab tab;

		private EnclosureNodeIoModulesTab(EnclosureNodeExplorerPanel panel, StorageCenterHardwareTab tab) {
			super(new BorderLayout(), ClientCatalog.getMessage("SC_IoModules"), "", null, false, true, false, "");
			this.panel = panel;
			this.tab = tab;
		}

		@Override
		protected void refreshUiData() {
			try {
				// The return value of this call is discarded; only a thrown failure has a visible
				// effect here, through the dialog.
				this.tab.getManager().getIOModuleUsageHash();
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e, this.tab.getService().getScSerialNumber());
			}
			if (this.tablePanel == null) {
				this.tablePanel = new CmlTablePanel<ScEnclosureIoModule, ScEnclosureIoModuleUi>(CmlTableType.NORMAL, true, true, false, ScEnclosureIoModuleUi.getIoModuleWithNameColumns());
				this.tablePanel.setSortColumn(1);
			}
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					EnclosureNodeIoModulesTab.this.removeAll();
					EnclosureNodeIoModulesTab.this.add(EnclosureNodeIoModulesTab.this.tablePanel, BorderLayout.CENTER);
					EnclosureNodeIoModulesTab.this.tablePanel.updateTable(EnclosureNodeIoModulesTab.this.panel.ioList);
				}
			});
		}
	}

	private static class EnclosureNodePowerSuppliesTab extends CmlTab {

		private static final long serialVersionUID = 5983811754716814576L;

		private CmlTablePanel<ScEnclosurePowerSupply, ScEnclosurePowerSupplyUi> tablePanel;
		private final EnclosureNodeExplorerPanel panel;
		private final StorageCenterHardwareTab tab;

		private EnclosureNodePowerSuppliesTab(EnclosureNodeExplorerPanel panel, StorageCenterHardwareTab tab) {
			super(new BorderLayout(), ClientCatalog.getMessage("SC_PowerSupplies"), "", null, false, true, false, "");
			this.panel = panel;
			this.tab = tab;
		}

		@Override
		protected void refreshUiData() {
			try {
				// Unlike the sibling tabs, a failure here is shown without the storage center
				// serial number.
				this.tab.getManager().populatePowerSupplyWithEnclosure();
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
			if (this.tablePanel == null) {
				this.tablePanel = new CmlTablePanel<ScEnclosurePowerSupply, ScEnclosurePowerSupplyUi>(CmlTableType.NORMAL, true, true, false, ScEnclosurePowerSupplyUi.getPowerSupplyWithNameColumns());
				this.tablePanel.setSortColumn(1);
			}
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					EnclosureNodePowerSuppliesTab.this.removeAll();
					EnclosureNodePowerSuppliesTab.this.add(EnclosureNodePowerSuppliesTab.this.tablePanel, BorderLayout.CENTER);
					EnclosureNodePowerSuppliesTab.this.tablePanel.updateTable(EnclosureNodePowerSuppliesTab.this.panel.powerList);
				}
			});
		}
	}

	private static class EnclosureNodeTempSensorTab extends CmlTab {

		private static final long serialVersionUID = 7847671518047758954L;

		private CmlTablePanel<ScEnclosureTemperatureSensor, ScEnclosureTemperatureSensorUi> tablePanel;
		private final EnclosureNodeExplorerPanel panel;
		private final StorageCenterHardwareTab tab;

		private EnclosureNodeTempSensorTab(EnclosureNodeExplorerPanel panel, StorageCenterHardwareTab tab) {
			super(new BorderLayout(), ClientCatalog.getMessage("SC_Temps"), "", null, false, true, false, "");
			this.panel = panel;
			this.tab = tab;
		}

		@Override
		protected void refreshUiData() {
			try {
				// Same pattern as the other sensor tabs: populate, build the named-column table
				// once with a default sort, then queue the swap.
				this.tab.getManager().populateTempSensorWithEnclosure();
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e, this.tab.getService().getScSerialNumber());
			}
			if (this.tablePanel == null) {
				this.tablePanel = new CmlTablePanel<ScEnclosureTemperatureSensor, ScEnclosureTemperatureSensorUi>(CmlTableType.NORMAL, true, true, false,
						ScEnclosureTemperatureSensorUi.getTemperatureSensorWithNameColumns());
				this.tablePanel.setSortColumn(1);
			}
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					EnclosureNodeTempSensorTab.this.removeAll();
					EnclosureNodeTempSensorTab.this.add(EnclosureNodeTempSensorTab.this.tablePanel, BorderLayout.CENTER);
					EnclosureNodeTempSensorTab.this.tablePanel.updateTable(EnclosureNodeTempSensorTab.this.panel.tempList);
				}
			});
		}
	}

	private static class EnclosureNodeDiskTab extends CmlTab {

		private static final long serialVersionUID = 511606945259208634L;

		private CmlTablePanel<ScDisk, ScDiskUi> tablePanel;
		private final EnclosureNodeExplorerPanel panel;
		private final StorageCenterHardwareTab tab;

		private EnclosureNodeDiskTab(EnclosureNodeExplorerPanel panel, StorageCenterHardwareTab tab) {
			super(new BorderLayout(), ClientCatalog.getMessage("SC_Disks"), "", null, false, true, false, "");
			this.panel = panel;
			this.tab = tab;
		}

		@Override
		protected void refreshUiData() {
			try {
				this.tab.getManager().populateDisk();
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e, this.tab.getService().getScSerialNumber());
			}
			// The wear flag is recomputed on every refresh, but it only affects columns on the
			// first one, when the table is built.
			boolean reportsWear = false;
			// The disk list is null until refreshObjData has run once, so the scan is skipped in
			// that case and the table starts without wear columns.
			if (this.panel.diskList != null) {
				for (ScDiskUi disk : this.panel.diskList) {
					if (disk.getApiObject().isReportsWear()) {
						reportsWear = true;
						// Every disk that reports wear has its endurance chart data regenerated on
						// each refresh, not only the first disk found.
						disk.generateEnduranceChartXml();
					}
				}
			}
			if (this.tablePanel == null) {
				// The first two column arguments are fixed true and false; only the wear flag from
				// the scan above varies.
				this.tablePanel = new CmlTablePanel<ScDisk, ScDiskUi>(CmlTableType.NORMAL, true, true, false, ScDiskUi.getColumns(true, false, reportsWear));
				this.tablePanel.setSortColumn(1);
			}
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					EnclosureNodeDiskTab.this.removeAll();
					EnclosureNodeDiskTab.this.add(EnclosureNodeDiskTab.this.tablePanel, BorderLayout.CENTER);
					// The empty-list case still clears and re-adds the table, so the tab shows an
					// empty table rather than stale content.
					EnclosureNodeDiskTab.this.tablePanel.updateTable(EnclosureNodeDiskTab.this.panel.diskList);
				}
			});
		}
	}
}
