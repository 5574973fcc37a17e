/*
 * Represents the storage types node of a storage center in the client tree, with a context menu
 * for creating a storage type and an explorer panel. The panel takes the storage type list and the
 * class lists from the storage tab it is built for, and asks that tab's manager for usage data on
 * refresh. Its first tab rebuilds a tree table that puts each storage type at the root and its
 * classes with allocated space below it. Its second tab charts free and allocated space for the
 * same storage types.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScDiskClass;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScStorageTypeClassStorageUsage;
import com.rallarel.api.objects.storagecenter.ScStorageTypeStorageUsage;
import com.rallarel.api.objects.storagecenter.ScStorageTypeTier;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.disk.ScStorageTypeDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.chart.CmlObjectChartPanel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class ScStorageTypesNodeUi extends CmlBasicApiScUiObject implements ScStorageObject {
	
	/**
	 * Key of the secondary object that holds usage data; the three space columns, the percent-full
	 * column and the chart all read their values through it.
	 */
	private static final String SECONDARY_ATTR_STORAGE = "Storage";
	
	/**
	 * One column set, filled once when the class loads and shared by every instance and every
	 * rebuilt table; it serves storage type rows and their class rows alike.
	 */
	private static final ArrayList<CmlApiUiColumn> usageColumns = new ArrayList<>();
	static{
		usageColumns.add(new CmlApiUiColumn(ScStorageType.gName, 200, CmlImageManager.getInstance().getSmallImage("storage_type", new String[]{})));
		
		usageColumns.add(new CmlApiUiColumn(ScStorageType.gDiskFolder, 100){
			@Override
			public ImageIcon getIcon(CmlApiUiObject<?> object) {
				// An empty folder value gives no icon, so rows without a disk folder show a plain
				// cell instead of a folder image.
				return getStringValue(object).length() == 0 ? null : CmlImageManager.getInstance().getSmallImage("folder", new String[]{});
			};
		});
		
		usageColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_STORAGE, ScStorageTypeStorageUsage.gAllocatedSpace, 100));
		usageColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_STORAGE, ScStorageTypeStorageUsage.gUsedSpace, 100));
		usageColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_STORAGE, ScStorageTypeStorageUsage.gFreeSpace, 100));
		// Pairs used space with allocated space under the percent-full header, both read from the
		// storage secondary object.
		usageColumns.add(new CmlApiUiProgressColumn(SECONDARY_ATTR_STORAGE, ScStorageTypeStorageUsage.gUsedSpace, ScStorageTypeStorageUsage.gAllocatedSpace, 100, ClientCatalog.getMessage("SC_PercentFull")));
		
		// Class rows read the available disk classes from their "StorageTypeTier" secondary
		// object; storage type rows, and class rows with no tier loaded, fall back to the row's
		// own API object.
		usageColumns.add(new CmlApiUiColumn(ScStorageTypeTier.gAvailableDiskClasses, 120){
			@Override
			protected RallarelEmApiObject getApiObject(CmlApiObject<?> object){
				if (object instanceof ScStorageTypeClassUi){
					ScStorageTypeClassUi storageTypeClassUi = (ScStorageTypeClassUi)object;
					ScStorageTypeTier tier = (ScStorageTypeTier) storageTypeClassUi.getSecondaryObject("StorageTypeTier");
					if (tier != null){
						return tier;
					}
				}
				return object.getApiObject();
			}
		});
	}
	
	public ScStorageTypesNodeUi(StorageCenterUi sc) {
		super(ClientCatalog.getMessage("SC_StorageTypes"), "storage_type", sc);
		// The node is tagged with its own object type and with the storage center's instance id,
		// so each storage center gets a distinct node.
		getApiObject().setObjectType("ScStorageTypesNode");
		getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
	}

	@Override
	public CmlMenu<CmlBasicApiObject, ScStorageTypesNodeUi> getMenu() {
		CmlMenu<CmlBasicApiObject, ScStorageTypesNodeUi> menu = new CmlMenu<>(true);
		
		menu.addMenuItem(ClientCatalog.getMessage("SC_CreateStorageType"), CmlImageManager.getInstance().getSmallImage("storage_type", new String[]{}), false, new CmlMenuItemListener<CmlBasicApiObject,ScStorageTypesNodeUi>() {
			@Override
			public void menuItemSelected(List<ScStorageTypesNodeUi> objectList) {
				// The service is looked up by the storage center's serial number; if none is
				// registered, selecting the item does nothing.
				final StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getApiObject().getSerialNumber());
				if (service != null){
					new Thread("CreateStorageType"){
						@Override
						public void run(){
							
							// The worker thread only posts the dialog back to the Swing event
							// thread, where Swing components are meant to be created.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									ScStorageTypeDialog.createStorageType(service.getSc().getApiObject(), null);
								}
							});
						}
					}.start();
				}
			}
		}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(), StorageCentersManager.get().getStorageTypeManagementMenuValidator()}, new CmlMenuValidator[0]);
		
		return menu;
	}
	
	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab) {
		// Each call builds a new explorer panel bound to the given tab.
		return new StorageTypesNodeExplorerPanel(tab, this);
	}
	
	
	
	/**
	 * Explorer for the node, holding a tree table of storage types and a usage chart; both are
	 * filled from collections taken from the storage tab when the panel is built.
	 */
	private static class StorageTypesNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiObject, ScStorageTypesNodeUi>{
		
		private static final long serialVersionUID = -223286827543280396L;
		
		private final StorageCenterStorageTab tab;
		private final Collection<ScStorageTypeUi> storageTypeList;
		/**
		 * Maps a storage type's instance id to its class rows; entries that are not storage type
		 * classes are skipped when the table is built.
		 */
		private final Map<String, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> storageTypeClassHash;
		
		public StorageTypesNodeExplorerPanel(StorageCenterStorageTab tab, ScStorageTypesNodeUi obj){
			super(obj);
			this.tab = tab;
			this.storageTypeList = tab.getStorageTypesList();
			this.storageTypeClassHash = tab.getStorageTypeClassHash();
		}
		
		@Override
		protected void refreshObjData() {
			// The manager lookups are called only for their effect, and their results are not kept
			// here; either API failure is shown in a dialog and does not stop the refresh.
			try {
				tab.getManager().getStorageTypeStorageUsageHash();
				tab.getManager().getStorageTypeClassStorageUsageHash();
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}			
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<>();
			
			CmlTab storageTypesTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_StorageTypes"), "", null, false, true, false, ""){
				private static final long serialVersionUID = 2800289829952346504L;
				CmlTreeTablePanel tablePanel;

				@Override
				protected void refreshUiData() {
					this.removeAll();
					tablePanel = null;
					// The table panel is rebuilt on every refresh, so rows are not repeated.
					if (tablePanel == null){
						tablePanel = new CmlTreeTablePanel(CmlTreeTablePanel.CmlTreeTableType.NORMAL, true, true, usageColumns);
						// Double clicks on any row are handled by the storage tab.
						tablePanel.setDoubleClickListener(tab);
						this.add(tablePanel, BorderLayout.CENTER);
					}
					
					for (ScStorageTypeUi storageType : storageTypeList){
						String instanceId = storageType.getApiObject().getInstanceId();
						
						// Each storage type becomes a root row, and its qualifying classes are
						// added under it.
						CmlTreeTablePanel.TreeTableTreeNode<?> childNode = tablePanel.addObject(null, storageType);
						
						List<CmlApiScUiObject<? extends RallarelEmApiObject>> storageTypeClassList = storageTypeClassHash.get(instanceId);
						if (storageTypeClassList != null){
							for (CmlApiScUiObject<? extends RallarelEmApiObject> storageTypeClass : storageTypeClassList){
								if (storageTypeClass instanceof ScStorageTypeClassUi){
									ScStorageTypeClassStorageUsage storageTypeClassStorageUsage = ((ScStorageTypeClassUi)storageTypeClass).getStorage();
									// Only classes with allocated space are listed under their storage type
									if (storageTypeClassStorageUsage != null && storageTypeClassStorageUsage.getAllocatedSpace().getBlockSize() > 0){
										// The row waits for its secondary objects, including the
										// tier read by the available disk classes column, before
										// it is added. Example: a type whose classes have
										// allocated block sizes 0, 8 and 16 gets two child rows.
										storageTypeClass.waitForSecondaryObjectLoad();
										tablePanel.addObject(childNode, storageTypeClass);
									}
								}
							}
						}
						
						// Every storage type node is shown expanded.
						tablePanel.expandNode(childNode);
					}
				}
				
			};
			
			CmlTab storageChartTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_StorageChart"), "", null, false, true, false, ""){
				private static final long serialVersionUID = 2250534783048113879L;
				
				private CmlObjectChartPanel<ScStorageType, ScStorageTypeUi> chartPanel;
				
				protected void refreshObjData(){
					
				}
				

				@Override
				protected void refreshUiData() {
					refreshObjData();
					
					// The chart panel is built once per tab and reused; later refreshes only pass
					// it the current storage type list.
					if (chartPanel == null){
						ArrayList<CmlObjectChartPanel.ObjectChartSeries> series = new ArrayList<>();
						try {
							series.add(new CmlObjectChartPanel.ObjectChartSeries(ScStorageTypeStorageUsage.gFreeSpace, true));
							series.add(new CmlObjectChartPanel.ObjectChartSeries(ScStorageTypeStorageUsage.gAllocatedSpace, true));
						} catch (CmlException e) {
							// If a series constructor throws, the trace is printed and the chart
							// is built with only the series added before it.
							e.printStackTrace();
						}
						
						ArrayList<CmlApiUiColumn> filterColumns = new ArrayList<>();
						filterColumns.add(new CmlApiUiColumn(ScDiskClass.gName, 200));
						
						// The chart's values are read through the storage secondary object, and
						// disk class name is offered as the filter column.
						chartPanel = new CmlObjectChartPanel<>(25, ClientCatalog.getMessage("STORE_DiskClasses"), ClientCatalog.getMessage("STORE_GB"), series, filterColumns, SECONDARY_ATTR_STORAGE);
						this.add(chartPanel, BorderLayout.CENTER);
					}
					
					chartPanel.updatePanel(storageTypeList);
				}
			};
			
			// The storage types table comes first and the chart second.
			tabList.add(storageTypesTab);
			tabList.add(storageChartTab);
			return tabList;
		}
	}
}
