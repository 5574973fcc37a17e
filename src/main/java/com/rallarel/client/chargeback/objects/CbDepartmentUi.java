/*
 * Presents a chargeback department in the client through a shared column layout for department
 * tables, a shared right-click menu and a detail panel. The menu actions open the edit, line-item
 * and add-objects dialogs, or delete departments asynchronously, and each successful action
 * refreshes the chargeback viewer. The detail panel shows the department's attributes and its line
 * items fetched from the service. It also has a tab of the Storage Center volumes and volume
 * folders assigned to the department, and a history tab charting cost and size per run. Columns
 * and menu are built lazily on first use and then reused by every instance.
 */
package com.rallarel.client.chargeback.objects;

import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.api.objects.chargeback.CbDepartmentLineItem;
import com.rallarel.api.objects.chargeback.CbRunDepartment;
import com.rallarel.client.Client;
import com.rallarel.client.chargeback.ChargebackManager;
import com.rallarel.client.chargeback.dialogs.CbDepartmentAddObjectsDialog;
import com.rallarel.client.chargeback.dialogs.CbDepartmentDialog;
import com.rallarel.client.chargeback.dialogs.CbDepartmentLineItemDialog;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.util.Util;
import com.rallarel.ui.chart.CmlIoChart;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CbDepartmentUi extends CmlApiUiObject<CbDepartment> {
	
	/**
	 * Built on the first call to getColumns and then shared by every department table, including
	 * the departments node table, so all callers get the same list and a change to it shows up in
	 * all of them.
	 */
	private static ArrayList<CmlApiUiColumn> columns = null;
	/**
	 * Built once by getStaticMenu and shared by all instances, so the listeners act only on the
	 * object list they are passed, never on a particular instance.
	 */
	private static CmlMenu<CbDepartment,CbDepartmentUi> menu = null;

	/******************************************* BEGIN CONSTRUCTORS *******************************************/
	
	public CbDepartmentUi(){
		super();
	}

	public CbDepartmentUi(CbDepartment obj) {
		super(obj);
	}
	
	/********************************************* END CONSTRUCTORS *******************************************/

	/********************************************** BEGIN GETTERS ******************************************
	 * 
	 * getColumns()
	 * 
	 **********************************************************************************************************/
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		// Synchronized so that two threads calling at once cannot both see null and build separate
		// lists.
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(CbDepartment.gName, 250, true));
			// Base price uses the cost column type rather than a plain column, the same type the
			// detail panel uses for this attribute.
			columns.add(new CbCostColumn(CbDepartment.gBasePrice, 100));
			columns.add(new CmlApiUiColumn(CbDepartment.gBasePriceCovers, 100));
			columns.add(new CmlApiUiColumn(CbDepartment.gMultiplierPercent, 100){
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) {
					// Sorts by the multiplier's numeric value rather than its display text, so 90
					// sorts before 110; the display string must parse as a whole number.
					return Long.valueOf(object.getApiObject().getAttributeDisplayString(this.apiAttribute));
				}
				@Override
				public String getStringValue(CmlApiObject<?> object,boolean isCheckBox) {
					// Shows the distance from 100 rather than the raw value: 125 becomes
					// formatPercentage(25) followed by Premium, 80 becomes formatPercentage(20)
					// followed by Discount, and exactly 100 falls in the first branch as a premium
					// of 0.
					long multipler = Long.valueOf(object.getApiObject().getAttributeDisplayString(this.apiAttribute));
					if(multipler >= 100){
						long premium = multipler - 100;
						return CmlUiUtil.formatPercentage(premium) + " Premium";
					}else if(multipler < 100){
						long discount =  100  - multipler;
						return CmlUiUtil.formatPercentage(discount) + " Discount";
					}else{
						return CmlUiUtil.formatPercentage(multipler);
					}
				}
				
			});
			columns.add(new CmlApiUiColumn(CbDepartment.gDefault, 80));
			columns.add(new CmlApiUiColumn(CbDepartment.gAccountNumber, 100));
			columns.add(new CmlApiUiColumn(CbDepartment.gAccountCode, 100));
			columns.add(new CmlApiUiColumn(CbDepartment.gContactName, 100));
			columns.add(new CmlApiUiColumn(CbDepartment.gContactEmail, 100));
			columns.add(new CmlApiUiColumn(CbDepartment.gContactPhone, 100));
		}
		return columns;
	}

	/*********************************************** END GETTERS *****************************************/
	

	/*****************************************BEGIN ABSTRACT FUNCTIONS *************************************/
	
	@Override
	public String getImageString() {
		return "chargeback_department";
	}
	
	@Override
	public CmlPanel getPanel() {
		// A new panel is created on each call and filled by refreshUi before it is returned, so
		// callers receive it already populated.
		CbDepartmentPanel panel = new CbDepartmentPanel(this);
		panel.refreshUi();
		return panel;
	}
	
	/**
	 * Creates the department menu
	 * @return the shared department menu
	 */
	@Override
	public CmlMenu<CbDepartment,CbDepartmentUi> getMenu(){
		// Every instance returns the same cached menu.
		return getStaticMenu();
	}
	private static synchronized CmlMenu<CbDepartment,CbDepartmentUi> getStaticMenu(){
		if(CbDepartmentUi.menu == null){
			CbDepartmentUi.menu = new CmlMenu<CbDepartment,CbDepartmentUi>(true);
			//Edit Settings
			CbDepartmentUi.menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"),  
					CmlImageManager.getInstance().getSmallImage("chargeback_department", "properties"),
					false, 
					new CmlMenuItemListener<CbDepartment,CbDepartmentUi>() {
						@Override
						public void menuItemSelected(
								List<CbDepartmentUi> objectList) {
							// Only the first selected department is edited, and the viewer is
							// refreshed only when the dialog returns true.
							if(CbDepartmentDialog.editDepartment(objectList.get(0))){
								Client.getPanel().getChargebackViewer().refresh();
							}
						}
					}, 
					Client.getIsVolumeManagerMenuValidator());
			//Add line items
			CbDepartmentUi.menu.addMenuItem(ClientCatalog.getMessage("CB_AddLineItem"),  
					CmlImageManager.getInstance().getMiscImage("add"),
					false, 
					new CmlMenuItemListener<CbDepartment,CbDepartmentUi>() {
						@Override
						public void menuItemSelected(
								List<CbDepartmentUi> objectList) {
							// The viewer is refreshed only when create returns a line item; a null
							// result leaves the viewer as it is.
							if(CbDepartmentLineItemDialog.create(objectList.get(0)) != null){
								Client.getPanel().getChargebackViewer().refresh();
							}
						}
					}, 
					Client.getIsVolumeManagerMenuValidator());
			//Add volumes
			CbDepartmentUi.menu.addMenuItem(ClientCatalog.getMessage("SC_AddVolumes"),  
					CmlImageManager.getInstance().getSmallImage("volume", "object_add"),
					false, 
					new CmlMenuItemListener<CbDepartment,CbDepartmentUi>() {
						@Override
						public void menuItemSelected(
								List<CbDepartmentUi> objectList) {
							// As with the other add actions, only the first selected department is
							// used and the refresh follows only a true result.
							if(CbDepartmentAddObjectsDialog.addVolumes(objectList.get(0))){
								Client.getPanel().getChargebackViewer().refresh();
							}
						}
					}, 
					Client.getIsVolumeManagerMenuValidator());
			//Add Volume Folders
			CbDepartmentUi.menu.addMenuItem(ClientCatalog.getMessage("SC_AddVolumeFolders"),  
					CmlImageManager.getInstance().getSmallImage("folder", "object_add"),
					false, 
					new CmlMenuItemListener<CbDepartment,CbDepartmentUi>() {
						@Override
						public void menuItemSelected(
								List<CbDepartmentUi> objectList) {
							if(CbDepartmentAddObjectsDialog.addVolumeFolders(objectList.get(0))){
								Client.getPanel().getChargebackViewer().refresh();
							}
						}
					}, 
					Client.getIsVolumeManagerMenuValidator());
			//separator
			CbDepartmentUi.menu.addSeparator();
			//Delete
			CbDepartmentUi.menu.addMenuItem(ClientCatalog.getMessage("Delete"), 
					CmlImageManager.getInstance().getMiscImage("delete"),
					true, 
					new CmlMenuItemListener<CbDepartment,CbDepartmentUi>() {
						// Unlike the other items, delete acts on every department in the
						// selection, and the confirmation dialog lists them using the shared
						// columns.
						@Override
						public void menuItemSelected(final List<CbDepartmentUi> objectList) {
							CmlApiObjectRunMultipleDialog.deleteObjects(objectList,
									CbDepartmentUi.getColumns(),
									ClientCatalog.getMessage("DIA_DeleteChargebackDepartments"),
									ClientCatalog.getMessage("CB_DeleteChargebackDepartmentsQuery"),
									WebHelpUtil.DIALOG_CHARGEBACK_DELETE_DEPARTMENTS,
									new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
										@Override
										public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel,
												CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
													// Starts one asynchronous delete per department and
													// hands each one to the progress panel. The answer
													// is okay once all have been started, and a failure
													// to start a delete throws out of runTask.
													for(CbDepartmentUi ui: objectList){
														CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
																ui.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(),
																refreshPanel);
													}
													return CmlDialog.CmlDialogAnswer.okay();
										}
										@Override
										public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
											// The viewer is refreshed only when the dialog ends
											// with OKAY.
											if(retVal == CmlDialog.CmlDialogReturn.OKAY){
												Client.getPanel().getChargebackViewer().refresh();
											}
										}
									});
						}
					}, 
					Client.getIsVolumeManagerMenuValidator());
		}
		return CbDepartmentUi.menu;
	}
	
	/*****************************************END ABSTRACT FUNCTIONS *************************************/
	
	
	//PANELS
	
	private static class CbDepartmentPanel extends CmlApiObjectPanel<CbDepartment, CbDepartmentUi>{
		private static final long serialVersionUID = 306607285395413096L;
		/**
		 * Created once with the panel and refilled by refreshObjData on each refresh.
		 */
		private final CmlTablePanel<CbDepartmentLineItem, CbDepartmentLineItemUi> lineItemTable = new CmlTablePanel<CbDepartmentLineItem, CbDepartmentLineItemUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100,100), true,false, CbDepartmentLineItemUi.getColumns());

		public CbDepartmentPanel(CbDepartmentUi obj) {
			super(obj,false);
		}
		
		@Override
		protected CmlApiAttributePanel getAttributePanel() {
			// Lays the attributes out in three columns: base price and multiplier in the first,
			// account number and code in the second, and the contact details in the third.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(),3);
			attrPanel.addAttribute(1,getApiUiObj(),new CbCostColumn(CbDepartment.gBasePrice,10));
			attrPanel.addAttributes(1,CbDepartment.gMultiplierPercent);
			attrPanel.addAttributes(2,CbDepartment.gAccountNumber,CbDepartment.gAccountCode);
			attrPanel.addAttributes(3,CbDepartment.gContactName,CbDepartment.gContactEmail,CbDepartment.gContactPhone);
			return attrPanel;
		}
		
		@Override
		protected CmlPanel getSecondaryPanel() {
			CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(),false,false,true);
			CmlHeaderPanel headerPanel = new CmlHeaderPanel(lineItemTable, ClientCatalog.getMessage("CB_DepartmentLineItems"), null, true, false, null,false);
			//Create a menu for the line item table
			CmlBasicMenu menu = new CmlBasicMenu();
			// Users who are not volume managers get an empty menu, so the table offers them no add
			// action.
			if(Client.isUserVolumeManager()){
				menu.addMenuItem(ClientCatalog.getMessage("CB_AddLineItem"), CmlImageManager.getInstance().getMiscImage("add"),new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						if(CbDepartmentLineItemDialog.create(getApiUiObj()) != null){
							Client.getPanel().getChargebackViewer().refresh();
						}
					}
				});
			}
			lineItemTable.showMenu(menu);
			secondaryPanel.add(headerPanel,BorderLayout.CENTER);
			return secondaryPanel;
		}

		@Override
		protected void refreshObjData() {
			try {
				// Line items are fetched from the service on every refresh and wrapped as UI rows
				// before they replace the table contents. If the call fails, an error dialog is
				// shown and the table keeps its previous rows.
				CbDepartmentLineItem[] lineItems = getApiObj().getLineItemList(ConnectionManager.getService());
				Collection<CbDepartmentLineItemUi> uiList = CmlApiObject.createList(CbDepartmentLineItemUi.class, lineItems);
				System.out.println("CB Departments Line items [Index: " + getApiObj().getIndex() + "] [Name: " + getApiObj().getName() + "]\r\n" + RallarelApiObject.toShowList(lineItems));
				lineItemTable.updateTable(uiList);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}
		
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			// The objects tab comes first and the history tab second.
			tabList.add(new StorageCenterObjectsTab());
			tabList.add(new HistoryTab());
			return tabList;
		}

		private class StorageCenterObjectsTab extends CmlTab{
			private static final long serialVersionUID = -3111212427335601077L;
			private final CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject,CbDepartmentObjectUi>scObjectTable = 
					new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject,CbDepartmentObjectUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100,100), true,true,CbDepartmentObjectUi.getColumns());
			private StorageCenterObjectsTab(){
				super(new BorderLayout(),
						"Storage Center Objects",
						"",
						null,
						false,true, false,"");
				this.scObjectTable.setDoubleClickListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						// Double-click opens the Storage tab of the storage viewer for the Storage
						// Center of the selected row's object.
						Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, scObjectTable.getSelected().getObject());
					}
				});
				//Menu
				CmlBasicMenu menu = new CmlBasicMenu();
				if(Client.isUserVolumeManager()){
					menu.addMenuItem(ClientCatalog.getMessage("SC_AddVolumes"),CmlImageManager.getInstance().getSmallImage("volume","object_add"), new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent arg0) {
							if(CbDepartmentAddObjectsDialog.addVolumes(getApiUiObj())){
								Client.getPanel().getChargebackViewer().refresh();
							}
						}
					});
					menu.addMenuItem(ClientCatalog.getMessage("SC_AddVolumeFolders"),CmlImageManager.getInstance().getSmallImage("folder","object_add") ,new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent arg0) {
							if(CbDepartmentAddObjectsDialog.addVolumeFolders(getApiUiObj())){
								Client.getPanel().getChargebackViewer().refresh();
							}
						}
					});
				}
				this.scObjectTable.showMenu(menu);
				super.add(this.scObjectTable,BorderLayout.CENTER);
			}
			@Override
			protected void refreshUiData() {
				ArrayList<CbDepartmentObjectUi> uiList = new ArrayList<CbDepartmentObjectUi>();
				// Volumes and folders are read from the department object already held, with no
				// service call, as strings made of a Storage Center index, a dot and an object
				// index.
				String[] volumeList = CbDepartmentPanel.this.getApiObj().getScVolumeList();
				String[] folderList = CbDepartmentPanel.this.getApiObj().getScVolumeFolders();
				ClientLoggingUtil.logMessage("Get Chargeback object [Department: " + CbDepartmentPanel.this.getApiObj().getName() + "] [Volumes: " + Util.arrayToString(volumeList, false, true) + "] [Volume Folders: " + Util.arrayToString(folderList, false, true) + "]", 18);
				for(String volumeInstanceId : volumeList){
					try {
						// Splits on the first dot only, so "12.345" gives Storage Center 12 and
						// volume 345. An entry with no dot, a non-numeric part, an unknown Storage
						// Center or an unknown volume adds no row, and any exception is ignored so
						// that one bad entry does not stop the rest.
						String[] parse = volumeInstanceId.split("\\.",2);
						if(parse.length >= 2){
							StorageCenterService service = StorageCentersManager.get().getScService(Long.parseLong(parse[0]));
							if(service != null){
								ScVolumeUi ui = service.getScVolume(Long.parseLong(parse[1]));
								if(ui != null){
									uiList.add(new CbDepartmentObjectUi(getApiObj(),ui));
								}
							}
						}
					} catch (Exception e) {
						//Do nothing
					}
				}
				for(String folderInstanceId : folderList){
					try {
						// Same parsing as for volumes, but it looks up a volume folder instead.
						String[] parse = folderInstanceId.split("\\.",2);
						if(parse.length >= 2){
							StorageCenterService service = StorageCentersManager.get().getScService(Long.parseLong(parse[0]));
							if(service != null){
								ScVolumeFolderUi ui = service.getScVolumeFolder(Long.parseLong(parse[1]));
								if(ui != null){
									uiList.add(new CbDepartmentObjectUi(getApiObj(),ui));
								}
							}
						}
					} catch (Exception e) {
						//Do nothing
					}
				}
				// Volumes are listed before folders.
				this.scObjectTable.updateTable(uiList);
			}
			
		}
		
		private class HistoryTab extends CmlTab{
			private static final long serialVersionUID = -7603345787747419277L;
			/**
			 * Both charts are built with the department name as it is when the tab is created;
			 * this one plots total, fast track, replay and three tier costs against run time.
			 */
			private final CmlIoChart<CbRunDepartment> chart = new CmlIoChart<CbRunDepartment>(getApiObj().getName(),
					CbRunDepartment.gTime, new DoubleApiAttribute[] { 
							CbRunDepartment.gTotalCost, 
							CbRunDepartment.gFastTrackCost, 
							CbRunDepartment.gReplayCost, 
							CbRunDepartment.gTierOneCost, 
							CbRunDepartment.gTierTwoCost,
							CbRunDepartment.gTierThreeCost });
			
			/**
			 * Unlike the cost chart, the size chart has no replay series.
			 */
			private final CmlStorageChart<CbRunDepartment> sizeChart = new CmlStorageChart<CbRunDepartment>(getApiObj().getName(),
					CbRunDepartment.gTime, new SizeApiAttribute[] { 
							CbRunDepartment.gTotalSize, 
							CbRunDepartment.gFastTrackSize,  
							CbRunDepartment.gTierOneSize, 
							CbRunDepartment.gTierTwoSize,
							CbRunDepartment.gTierThreeSize  });
			
			private HistoryTab() {
				super(new BorderLayout(),
						"History",
						"",
						null,
						true,true, false,"");
			}
			@Override
			protected void refreshUiData() {
				try {
					// Run history is fetched on each refresh, and removeAll clears the old charts
					// so that repeated refreshes do not stack panels. Cost goes on the left of a
					// one-by-two grid with the currency string, and size goes on the right. If the
					// fetch fails, nothing has been removed yet, so the old charts stay and an
					// error dialog is shown.
					CbRunDepartment[] runList = getApiObj().getRunDepartmentList(ConnectionManager.getService());
					System.out.println(RallarelApiObject.toShowList(runList));
					super.removeAll();
					CmlPanel panel = new CmlPanel(new GridLayout(1,2),false,false,true);
					panel.add(chart.generateChart(runList,ClientCatalog.getMessage("CB_CostFor", CbDepartmentPanel.this.getApiObj().getName()),
							ChargebackManager.get().getCurrencyString()));
					panel.add(sizeChart.generateChart(runList,ClientCatalog.getMessage("CB_StorageFor", CbDepartmentPanel.this.getApiObj().getName())));
					super.add(panel,BorderLayout.CENTER);
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
				}
				
			}
		}
	}
}
