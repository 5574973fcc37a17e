/*
 * Wraps a storage center fault domain for the client UI and supplies its table column sets, its
 * right-click menu and two detail panels. The static column lists are built once and shared by
 * every instance and by other tables. getMenu builds a fresh menu on each call, and validators
 * decide which items apply to the selected domains. The storage panel works in two steps:
 * refreshObjData loads the transport mode and the physical and virtual port lists into fields,
 * then schedules a rebuild of the attribute panel on the Swing event thread. getSecondaryPanel
 * later turns those lists into port tables, and the IO panel shows a single chart tab of fault
 * domain IO statistics.
 */
package com.rallarel.client.storagecenter.objects.port;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.StorageCenterTransportModeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScFaultDomainIoUsage;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.port.ScControllerPortDialog;
import com.rallarel.client.storagecenter.dialogs.port.ScFaultDomainDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScFolderUiObject;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoDisplayFilter;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoObject;
import com.rallarel.client.storagecenter.tabs.storage.CmlApiScStoragePanel;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class ScFaultDomainUi extends CmlApiScFolderUiObject<ScFaultDomain> implements ScStorageObject, ScIoObject {
	/**
	 * These four column sets are static, so every fault domain table shares them. The getters
	 * below return these lists themselves, so any change a caller makes reaches all users.
	 */
	private static final ArrayList<CmlApiUiColumn> basicColumns = new ArrayList<CmlApiUiColumn>();
	private static final ArrayList<CmlApiUiColumn> iscsiColumns = new ArrayList<CmlApiUiColumn>();
	private static final ArrayList<CmlApiUiColumn> ioPortColumns = new ArrayList<CmlApiUiColumn>();
	private static final ArrayList<CmlApiUiColumn> iscsiSmallColumns = new ArrayList<CmlApiUiColumn>();
	static {
		// One column instance is added to both the full and the small iSCSI column sets. Sorting
		// goes through getStringValue, so rows compare by the shown text rather than by the
		// numeric VLAN id.
		CmlApiUiColumn vlanColumn = new CmlApiUiColumn(ScIscsiFaultDomain.gVlanId, 100) {
			@Override
			public Comparable<?> getComparable(CmlApiUiObject<?> object) {
				return getStringValue(object);
			}
			
			@Override
			public String getStringValue(CmlApiUiObject<?> object) {
				// The cast assumes this column is only used for ScFaultDomainUi rows; any other
				// row object would throw ClassCastException.
				ScFaultDomain fd = ((ScFaultDomainUi)object).getApiObject();
				if (fd instanceof ScIscsiFaultDomain) {
					ScIscsiFaultDomain iscsiFd = (ScIscsiFaultDomain)fd;
					// A VLAN domain with id 10 shows "10". A non-VLAN iSCSI domain, or any
					// non-iSCSI domain (below), shows an empty cell.
					return iscsiFd.isVlan() ? Long.toString(iscsiFd.getVlanId()) : "";
				}
				return "";
			}
		};
		// basicColumns is also the column set of the delete confirmation dialog built in getMenu.
		basicColumns.add(new CmlApiUiColumn(ScFaultDomain.gName, 250, true));
		basicColumns.add(new CmlApiUiColumn(ScFaultDomain.gTransportType, 125));
		
		// The IO port set has a single column, the transport type.
		ioPortColumns.add(new CmlApiUiColumn(ScFaultDomain.gTransportType, 125, true));
		
		iscsiColumns.add(new CmlApiUiColumn(ScFaultDomain.gName, 250, true));
		iscsiColumns.add(new CmlApiUiColumn(ScFaultDomain.gTransportType, 125));
		iscsiColumns.add(new CmlApiUiColumn(ScIscsiFaultDomain.gTargetIpv4Address, 125));
		iscsiColumns.add(new CmlApiUiColumn(ScIscsiFaultDomain.gGateway, 125));
		iscsiColumns.add(new CmlApiUiColumn(ScIscsiFaultDomain.gSubnetMask, 125));
		iscsiColumns.add(vlanColumn);
		iscsiColumns.add(new CmlApiUiColumn(ScIscsiFaultDomain.gIscsiName, 250));
		
		// The small iSCSI set leaves out transport type, gateway and subnet mask, but keeps name,
		// target address, VLAN and iSCSI name.
		iscsiSmallColumns.add(new CmlApiUiColumn(ScFaultDomain.gName, 250, true));
		iscsiSmallColumns.add(new CmlApiUiColumn(ScIscsiFaultDomain.gTargetIpv4Address, 125));
		iscsiSmallColumns.add(vlanColumn);
		iscsiSmallColumns.add(new CmlApiUiColumn(ScIscsiFaultDomain.gIscsiName, 250));
	}
	
	/**
	 * Returns the shared static list, not a copy.
	 */
	public static ArrayList<CmlApiUiColumn> getBasicScColumns() {
		return basicColumns;
	}
	
	public static ArrayList<CmlApiUiColumn> getIscsiColumns() {
		return iscsiColumns;
	}
	
	public static ArrayList<CmlApiUiColumn> getIscsiSmallColumns() {
		return iscsiSmallColumns;
	}
	
	public static ArrayList<CmlApiUiColumn> getIoPortColumns() {
		return ioPortColumns;
	}
	
	@Override
	public String getImageString() {
		return "fault_domain";
	}
	
	@Override
	public String toString() {
		return getApiObject().getName();
	}
	
	@Override
	public Long getApiObjectIndex() {
		return getApiObject().getIndex();
	}
	
	/**
	 * Two object-level validators are built here. deleteAllowedValidator tests the domain's
	 * delete-allowed flag for true, and iscsiValidator tests that the transport type is Iscsi.
	 * Items passed iscsiValidator apply only to iSCSI domains, while the CmlBasicMenuValidator
	 * arrays test user role and feature availability.
	 */
	@Override
	public CmlMenu<ScFaultDomain, ScFaultDomainUi> getMenu() {
		CmlBooleanMenuValidator<ScFaultDomain, ScFaultDomainUi> deleteAllowedValidator = new CmlBooleanMenuValidator<ScFaultDomain, ScFaultDomainUi>(ScFaultDomain.gDeleteAllowed, true);
		CmlEnumMenuValidator<TransportTypeEnum, ScFaultDomain, ScFaultDomainUi> iscsiValidator = new CmlEnumMenuValidator<TransportTypeEnum, ScFaultDomain, ScFaultDomainUi>(ScFaultDomain.gTransportType, true, TransportTypeEnum.Iscsi);
		
		CmlMenu<ScFaultDomain, ScFaultDomainUi> menu = new CmlMenu<ScFaultDomain, ScFaultDomainUi>(true);
		// Show
		CmlMenu<ScFaultDomain, ScFaultDomainUi> view = menu.addMenu(ClientCatalog.getMessage("Show"), CmlImageManager.getInstance().getSmallImage("view"), false);
		// Only the first selected domain is passed to the storage usage tab, even when several are
		// selected.
		view.addMenuItem(ClientCatalog.getMessage("PAN_ShowInStorageUsageTab"), CmlImageManager.getInstance().getSmallImage("reporting"), false, new CmlMenuItemListener<ScFaultDomain, ScFaultDomainUi>() {
			@Override
			public void menuItemSelected(List<ScFaultDomainUi> objectList) {
				Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, objectList.get(0));
			}
		});
		
		// Same as above, but targets the IO usage tab, and the item is gated by the data collector
		// validator.
		view.addMenuItem(ClientCatalog.getMessage("PAN_ShowInIOUsageTab"), CmlImageManager.getInstance().getSmallImage("io_usage"), false, new CmlMenuItemListener<ScFaultDomain, ScFaultDomainUi>() {
			@Override
			public void menuItemSelected(List<ScFaultDomainUi> objectList) {
				Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.IoUsage, objectList.get(0));
			}
		}, StorageCentersManager.get().getDataCollectorValidator());
		
		// ---
		menu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());
		
		// Edit Settings
		menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("fault_domain", "properties"), false, new CmlMenuItemListener<ScFaultDomain, ScFaultDomainUi>() {
			@Override
			public void menuItemSelected(List<ScFaultDomainUi> objectList) {
				// Editing works on exactly one domain; with several selected, the listener does
				// nothing.
				if (objectList.size() == 1) {
					ScFaultDomainDialog.editFaultDomain(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0));
				}
			}
		}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()});
		// Edit IO Ports
		menu.addMenuItem(ClientCatalog.getMessage("SC_EditIscsiIoPorts"), CmlImageManager.getInstance().getSmallImage("hba", "properties"), false, new CmlMenuItemListener<ScFaultDomain, ScFaultDomainUi>() {
			@Override
			public void menuItemSelected(List<ScFaultDomainUi> objectList) {
				if (objectList.size() == 1) {
					// Caches are flushed only when the dialog reports a change. Both the service's
					// port hash and the hardware cache's port hash are cleared, so the next lookup
					// rebuilds each of them. The storage viewer's last selection is then
					// refreshed, so the panels reload their ports.
					if (ScControllerPortDialog.editIoPorts(objectList.get(0))) {
						objectList.get(0).getStorageCenter().getService().flushScControllerPortHash();
						objectList.get(0).getStorageCenter().getService().getHardwareCache().flushScControllerPortHash();
						Client.getPanel().getStorageViewer().refreshLastSelected();
					}
				}
			}
		}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[]{iscsiValidator});
		
		// ---
		menu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());
		
		// Add Ports To Fault Domain
		menu.addMenuItem(ClientCatalog.getMessage("SC_AddPortsToFaultDomain"), CmlImageManager.getInstance().getSmallImage("hba", "object_add"), false, new CmlMenuItemListener<ScFaultDomain, ScFaultDomainUi>() {
			@Override
			public void menuItemSelected(List<ScFaultDomainUi> objectList) {
				// Adding or removing ports also requires the fault domain management validator, on
				// top of the volume manager and admin checks.
				if (objectList.size() == 1) {
					ScFaultDomainDialog.addPortsToFaultDomain(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0));
				}
			}
		}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(), StorageCentersManager.get().getFaultDomainManagementMenuValidator()});
		
		// Remove Ports From Fault Domain
		menu.addMenuItem(ClientCatalog.getMessage("SC_RemovePortsFromFaultDomain"), CmlImageManager.getInstance().getSmallImage("hba", "object_remove"), false, new CmlMenuItemListener<ScFaultDomain, ScFaultDomainUi>() {
			@Override
			public void menuItemSelected(List<ScFaultDomainUi> objectList) {
				if (objectList.size() == 1) {
					ScFaultDomainDialog.removePortsFromFaultDomain(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0));
				}
			}
		}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(), StorageCentersManager.get().getFaultDomainManagementMenuValidator()});
		
		// ---
		menu.addSeparator(new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(), StorageCentersManager.get().getFaultDomainManagementMenuValidator()}, new CmlMenuValidator[]{iscsiValidator});
		
		// Create VLAN copy
		menu.addMenuItem(ClientCatalog.getMessage("SC_CreateVLANCopy"), CmlImageManager.getInstance().getSmallImage("vlan", "object_add"), false, new CmlMenuItemListener<ScFaultDomain, ScFaultDomainUi>() {
			@Override
			public void menuItemSelected(List<ScFaultDomainUi> objectList) {
				// The VLAN copy item also needs the multi-VLAN validator, and it is limited to
				// iSCSI domains by iscsiValidator.
				if (objectList.size() == 1) {
					ScFaultDomainDialog.createVlanCopy(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0));
				}
			}
		}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(), StorageCentersManager.get().getMultiVlanMenuValidator(), StorageCentersManager.get().getFaultDomainManagementMenuValidator()}, new CmlMenuValidator[]{iscsiValidator});
		
		// Configure NAT
		menu.addMenuItem(ClientCatalog.getMessage("SC_ConfigureNAT"), CmlImageManager.getInstance().getSmallImage("configure_nat", "object_add"), false, new CmlMenuItemListener<ScFaultDomain, ScFaultDomainUi>() {
			@Override
			public void menuItemSelected(List<ScFaultDomainUi> objectList) {
				if (objectList.size() == 1) {
					// NAT configuration has its own configure-NAT validator and, like CHAP below,
					// applies only to iSCSI domains.
					ScFaultDomainDialog.configureNatForFaultDomain(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0));
				}
			}
		}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(), StorageCentersManager.get().getConfigureNatMenuValidator()}, new CmlMenuValidator[]{iscsiValidator});
		
		// Configure Chap
		menu.addMenuItem(ClientCatalog.getMessage("SC_ConfigureChap"), CmlImageManager.getInstance().getSmallImage("fault_domain", "properties"), false, new CmlMenuItemListener<ScFaultDomain, ScFaultDomainUi>() {
			@Override
			public void menuItemSelected(List<ScFaultDomainUi> objectList) {
				if (objectList.size() == 1) {
					ScFaultDomainDialog.configureChap(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0));
				}
			}
		}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[]{iscsiValidator});
		
		// ---
		menu.addSeparator(new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[]{deleteAllowedValidator});
		
		// Delete
		menu.addMenuItem(ClientCatalog.getMessage("SC_Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true, new CmlMenuItemListener<ScFaultDomain, ScFaultDomainUi>() {
			@Override
			public void menuItemSelected(final List<ScFaultDomainUi> objectList) {
				// The delete item works on the whole selection. The confirmation dialog lists
				// every selected domain using basicColumns, and runTask deletes them in list
				// order.
				CmlApiObjectRunMultipleDialog.deleteObjects(CmlUiUtil.getDimension(620, 300), objectList, ScFaultDomainUi.getBasicScColumns(), ClientCatalog.getMessage("SC_DeleteFaultDomain"), ClientCatalog.getMessage("SC_ComfirmDeleteFaultDomains"), WebHelpUtil.DIALOG_STORAGECENTER_FAULTDOMAINS_DELETE,
						new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {	
							@Override
							public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
								// This keeps the serial number of the last domain processed, so
								// one refresh is made for the whole batch. With an empty list it
								// stays 0 and the refresh is skipped.
								long serialNum = 0;// needed by refreshFaultDomains
								for (ScFaultDomainUi faultDomain: objectList) {
									serialNum = faultDomain.getApiObject().getScSerialNumber();
									ScFaultDomain.ScFaultDomainDeleteMethod method = faultDomain.getApiObject().getDeleteMethod(ConnectionManager.getService());
									// Each delete is started asynchronously and its handle is
									// passed to handleAsyncTask with the progress panel. If any
									// call throws, the loop stops and the refresh below does not
									// run.
									CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
								}
								// Fault domains of that storage center are reset here so they are
								// reloaded.
								if (serialNum > 0) {
									//Reset the Storage Center Fault Domains so they can be reloaded
									StorageCenterUtil.refreshFaultDomains(serialNum, false);
								}
								return CmlDialog.CmlDialogAnswer.okay();
							}
							
							// Nothing is done after the dialog closes; the refresh already
							// happened inside runTask.
							@Override
							public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
								
							}
						});
			}
		}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(), StorageCentersManager.get().getFaultDomainManagementMenuValidator()}, new CmlMenuValidator[]{deleteAllowedValidator});
		return menu;
	}
	
	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab) {
		// A new panel is built on every call, so its port lists and tables start empty each time.
		return new FaultDomainStoragePanel(tab, this);
	}
	
	@Override
	public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel) {
		return new FaultDomainIoExplorerPanel(this, manager, panel);
	}
	
	/**
	 * IO panel for one domain. It has no attribute panel and no data refresh of its own, and it
	 * holds only a chart tab whose data comes from the IO manager.
	 */
	private static class FaultDomainIoExplorerPanel extends CmlApiObjectPanel<ScFaultDomain, ScFaultDomainUi> {
		private static final long serialVersionUID = 5853603036302604676L;
		/**
		 * The IO manager and IO panel are kept so getStats can ask for this domain's statistics in
		 * the context of the panel that opened it.
		 */
		private final ScIoManager ioManager;
		private final ScAbstractIoPanel ioPanel;
				
		// Tab Panels
		private ScAbstractIoPanel.IoChartTabPanel<ScFaultDomainIoUsage> chartTab;
		
		public FaultDomainIoExplorerPanel(ScFaultDomainUi obj, ScIoManager manager, ScAbstractIoPanel panel) {
			super(obj);
			ioManager = manager;
			ioPanel = panel;
		}
		
		@Override
		protected CmlApiAttributePanel getAttributePanel() {
			return null;
		}

		@Override
		protected void refreshObjData() {}
		
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			
			// The chart tab uses the controllers display filter. Its getStats callback fetches the
			// stats each time the tab asks for them, instead of keeping them in this panel.
			chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScFaultDomainIoUsage>(ScIoDisplayFilter.getContrllersDisplayFilter()) {
				private static final long serialVersionUID = -3842473296664654723L;
				@Override
				protected ScFaultDomainIoUsage[] getStats() {
					return FaultDomainIoExplorerPanel.this.ioManager.getFaultDomainStats(FaultDomainIoExplorerPanel.this.getApiObj(), FaultDomainIoExplorerPanel.this.ioPanel);
				}

				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries() {
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
					// Each entry passes the filter's maximum only when the matching auto flag is
					// true, and -1 otherwise. The KB and IO charts plot total, read and write
					// series against time.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), filter.isAutoKb() ? filter.getKbMax() : -1, ScFaultDomainIoUsage.gTime, ScFaultDomainIoUsage.gTotalKbPerSecond, ScFaultDomainIoUsage.gReadKbPerSecond, ScFaultDomainIoUsage.gWriteKbPerSecond));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), filter.isAutoIo() ? filter.getIoMax() : -1, ScFaultDomainIoUsage.gTime, ScFaultDomainIoUsage.gTotalIops, ScFaultDomainIoUsage.gReadIops, ScFaultDomainIoUsage.gWriteIops));
					// The latency entry passes 1000 in place of a total column and plots only the
					// read and write latency series.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), filter.isAutoLat() ? filter.getLatMax() : -1, ScFaultDomainIoUsage.gTime, 1000, ScFaultDomainIoUsage.gReadLatency, ScFaultDomainIoUsage.gWriteLatency));
					// Average IO size is a single series with no maximum argument.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), ScFaultDomainIoUsage.gTime, ScFaultDomainIoUsage.gAverageKbPerIo));
					return entries;
				}
			};
			tabList.add(chartTab);

			return tabList;
		}
	}
	
	/**
	 * Storage-tab panel for one domain. refreshObjData fills the fields below,
	 * updateAttributePanel reads them on the Swing thread, and getSecondaryPanel turns the port
	 * lists into tables.
	 */
	private static class FaultDomainStoragePanel extends CmlApiScStoragePanel<ScFaultDomain, ScFaultDomainUi> {
		private static final long serialVersionUID = 5597788201440237562L;
		/**
		 * updateAttributePanel places attributes at indices 1 and 2 of this panel and clears it
		 * before each rebuild.
		 */
		private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 2, false);
		private final ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();
		
		/**
		 * Set by refreshObjData and read by updateAttributePanel. config stays null when no
		 * service is found for the domain's serial number or the service has no configuration.
		 */
		private ScConfiguration config = null;
		private TransportTypeEnum transportType = null;
		/**
		 * Stays false unless a refresh sets it. SAS is always treated as virtual port mode, and
		 * transport types other than FC, iSCSI and SAS never change it.
		 */
		private boolean virtualPortMode = false;
		
		/**
		 * Final lists that are cleared and refilled on each refresh rather than replaced.
		 */
		private final ArrayList<ScControllerPortUi> physicalPortList = new ArrayList<ScControllerPortUi>();
		private final ArrayList<ScControllerPortUi> virtualPortList = new ArrayList<ScControllerPortUi>();
		
		/**
		 * Both tables are created lazily by getSecondaryPanel and then reused; a null
		 * virtualPortTable means no virtual table has been built yet.
		 */
		private CmlTablePanel<ScControllerPort, ScControllerPortUi> physicalPortTable;
		private CmlTablePanel<ScControllerPort, ScControllerPortUi> virtualPortTable;
		
		public FaultDomainStoragePanel(StorageCenterStorageTab tab, ScFaultDomainUi obj) {
			super(tab, obj);
		}
		@Override
		protected CmlApiAttributePanel getAttributePanel() {
			return attrPanel;
		}

		@Override
		protected void refreshObjData() {
			transportType = getApiObj().getTransportType();
			// The service is looked up by the domain's storage center serial number. If it is
			// null, no ports are loaded, but the attribute panel is still rebuilt below.
			StorageCenterService service = StorageCentersManager.get().getScService(getApiObj().getScSerialNumber());
			if (service != null) {
				config = service.getConfiguration();
				if (config != null) {
					// FC and iSCSI take their mode from the storage center configuration. If
					// config is null, virtualPortMode keeps whatever value it had before.
					if (TransportTypeEnum.FibreChannel == transportType) {
						virtualPortMode = config.getFibreChannelTransportMode().equals(StorageCenterTransportModeEnum.VirtualPort);
					} else if (TransportTypeEnum.Iscsi == transportType) {
						virtualPortMode = config.getIscsiTransportMode().equals(StorageCenterTransportModeEnum.VirtualPort);
					} else if (TransportTypeEnum.Sas == transportType) {
						virtualPortMode = true; 
					}
				}
				try {
					// API port objects are matched to existing port UI objects by port index, so
					// the tables show the same UI objects used elsewhere in the client.
					Map<Long, ScControllerPortUi> portHash = service.getScControllerPortHash();
					ScControllerPort[] physicalPorts = getApiObj().getPhysicalPortList(ConnectionManager.getService());
					// The list is cleared only after the port fetch succeeds. If
					// getPhysicalPortList throws, the previous contents are kept.
					physicalPortList.clear();
					for (ScControllerPort port: physicalPorts) {
						ScControllerPortUi portUi = portHash.get(port.getIndex());
						// A port with no UI object in the hash is logged and left out of the
						// table.
						if (portUi == null) {
							ClientLoggingUtil.logMessage("Unable to find port UI for port object [Index: " + port.getIndex() + "][Type: " + port.getTransportType().getUiString() + "]");
						} else {
							physicalPortList.add(portUi);
							// Secondary objects are loaded for every physical port. The controller
							// port configuration is then fetched only if the UI object has none,
							// and a null result leaves it unset.
							portUi.loadSecondaryObjects(tab.getService());
							if (portUi.getConfiguration() == null) {
								ScControllerPortConfiguration portConfig = port.getControllerPortConfiguration(ConnectionManager.getService());
								if (portConfig != null) {
									portUi.setConfiguration(portConfig);									
								}
							}
						}
					}
					// Always cleared, but filled only in virtual port mode, so outside that mode
					// the virtual list is empty.
					virtualPortList.clear();
					if (virtualPortMode) {
						ScControllerPort[] virtualPorts = getApiObj().getVirtualPortList(ConnectionManager.getService());
						for (ScControllerPort port: virtualPorts) {
							ScControllerPortUi portUi = portHash.get(port.getIndex());
							if (portUi == null) {
								ClientLoggingUtil.logMessage("Unable to find port UI for port object [Index: " + port.getIndex() + "][Type: " + port.getTransportType().getUiString() + "]");
							} else {
								virtualPortList.add(portUi);
							}
						}
					}
				} catch (RallarelApiMethodException e) {
					// API failures are only printed. If getVirtualPortList throws, the physical
					// list is already fresh and the virtual list stays empty.
					e.printStackTrace();
				}
			}
			// The attribute panel is a Swing component, so it is rebuilt on the event thread. The
			// rebuild reads config, transportType and virtualPortMode as they are when it runs.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					updateAttributePanel();
				}
			});
		}
		
		private void updateAttributePanel() {
			// Clearing first means repeated refreshes rebuild the panel instead of adding
			// duplicate attributes.
			attrPanel.removeAll();
			attrPanel.addAttributes(ScFaultDomain.gIndex, ScFaultDomain.gTransportType);
			// The transport mode row appears only when a configuration was loaded, and only for FC
			// or iSCSI.
			if (config != null) {
				if (TransportTypeEnum.FibreChannel == transportType) {
					attrPanel.addAttribute(1, ScConfiguration.gFibreChannelTransportMode, config.getFibreChannelTransportMode().getUiString());
				} else if (TransportTypeEnum.Iscsi == transportType) {
					attrPanel.addAttribute(1, ScConfiguration.gIscsiTransportMode, config.getIscsiTransportMode().getUiString());
				}
			}
			// The iSCSI address, VLAN and class-of-service details are shown only for iSCSI
			// domains in virtual port mode.
			if (TransportTypeEnum.Iscsi == transportType && virtualPortMode) {
				attrPanel.addSection(1);
				attrPanel.addAttributes(1, ScIscsiFaultDomain.gTargetIpv4Address, ScIscsiFaultDomain.gGateway, ScIscsiFaultDomain.gSubnetMask, ScIscsiFaultDomain.gIscsiName);
				attrPanel.addAttributes(2, ScIscsiFaultDomain.gMtu);
				attrPanel.addSection(2);
				if (getApiObj() instanceof ScIscsiFaultDomain) {
					attrPanel.addLabelComponentPair(2, ClientCatalog.getMessage("SC_FaultDomainType"), CmlLabel.createMessage(((ScIscsiFaultDomain)getApiObj()).isVlan() ? ClientCatalog.getMessage("SC_FaultDomainType_Virtual") : ClientCatalog.getMessage("SC_FaultDomainType_Physical")));
					// A VLAN id of 0 is shown as the Untagged label; any other id is shown through
					// the attribute itself, for example 20.
					if(((ScIscsiFaultDomain)getApiObj()).getVlanId() == 0) {
						attrPanel.addLabelComponentPair(2, ScIscsiFaultDomain.gVlanId.getUiString(), CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_Untagged")));
					} else {
						attrPanel.addAttributes(2, ScIscsiFaultDomain.gVlanId);
					}
				} else {
					// The transport type says iSCSI, but the object lacks the iSCSI subclass. The
					// mismatch is logged, the domain is shown as physical, and the raw VLAN
					// attribute is still added.
					ClientLoggingUtil.logMessage("Fault Domain indicates it is of type iSCSI, however the object is not of class ScIscsiFaultDomain [Class: " + getApiObj().getClass().getName() + "]");
					attrPanel.addLabelComponentPair(2, ClientCatalog.getMessage("SC_FaultDomainType"), CmlLabel.createMessage(ClientCatalog.getMessage("SC_FaultDomainType_Physical")));
					attrPanel.addAttributes(2, ScIscsiFaultDomain.gVlanId);
				}
				attrPanel.addAttributes(2, ScIscsiFaultDomain.gClassOfServicePriority);
			}
		}
		
		@Override
		protected CmlPanel getSecondaryPanel() {
			// The physical table and its header panel are built only once, with the list contents
			// at that time. Transport types other than FC, iSCSI or SAS leave columns null.
			if (physicalPortTable == null) {
				// This local copy shadows the field and reads the transport type straight from the
				// API object, so it does not depend on refreshObjData having run.
				TransportTypeEnum transportType = getApiObj().getTransportType();
				ArrayList<CmlApiUiColumn> columns = null;
				if (TransportTypeEnum.FibreChannel == transportType) {
					columns = ScControllerPortUi.getFibreChannelColumns();
				} else if (TransportTypeEnum.Iscsi == transportType) {
					columns = ScControllerPortUi.getIscsiColumns();
				} else if (TransportTypeEnum.Sas == transportType) {
					columns = ScControllerPortUi.getSasColumns();
				}
				physicalPortTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(875, 300), true, false, columns);
				physicalPortTable.setHeightBasedOnRowCount(true);
				physicalPortTable.setDoubleClickListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Double-clicking a port opens the Hardware tab of that port's storage
						// center with the port selected.
						ScControllerPortUi selected = physicalPortTable.getSelected();
						Client.getPanel().getStorageViewer().getStorageCenterPanel(selected.getApiObject().getScSerialNumber()).selectScTab(StorageCenterPanel.StorageCenterPanelTabEnum.Hardware, selected);
					}
				});
				CmlHeaderPanel physicalPortsPanel = new CmlHeaderPanel(physicalPortTable, ClientCatalog.getMessage("SC_PhysicalPorts"));
				panelList.add(physicalPortsPanel);
				if (physicalPortList != null) {
					physicalPortTable.updateTable(physicalPortList);
				}
			}
			// The virtual table is built only in virtual port mode and only once at least one
			// virtual port exists. If the list is empty on one call, a later call can still build
			// the table.
			if (virtualPortMode && virtualPortTable == null) {
				if (virtualPortList != null && virtualPortList.size() > 0) {
					virtualPortTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(875, 300), true, false, ScControllerPortUi.getVirtualPortColumns());
					virtualPortTable.setHeightBasedOnRowCount(true);
					virtualPortTable.setDoubleClickListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							ScControllerPortUi selected = virtualPortTable.getSelected();
							Client.getPanel().getStorageViewer().getStorageCenterPanel(selected.getApiObject().getScSerialNumber()).selectScTab(StorageCenterPanel.StorageCenterPanelTabEnum.Hardware, selected);
						}
					});
					CmlHeaderPanel virtualPortsPanel = new CmlHeaderPanel(virtualPortTable, ClientCatalog.getMessage("SC_VirtualPorts"));
					panelList.add(virtualPortsPanel);
					if(virtualPortList != null) {
						virtualPortTable.updateTable(virtualPortList);
					}
				}
			}

			// Each call wraps the same panelList in a new stacked panel, physical ports first and
			// then virtual ports.
			return new CmlStackedHeaderPanel(panelList);
		}
	}
}
