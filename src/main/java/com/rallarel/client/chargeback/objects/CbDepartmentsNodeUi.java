/*
 * Represents the Departments folder node of the chargeback tree. Its menu offers creating a
 * department, and its panel lists the departments from ChargebackManager in a table using the
 * department columns. Double-clicking a row selects that department in the chargeback viewer.
 */
package com.rallarel.client.chargeback.objects;

import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.client.Client;
import com.rallarel.client.chargeback.ChargebackManager;
import com.rallarel.client.chargeback.dialogs.CbDepartmentDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

public class CbDepartmentsNodeUi extends CmlBasicApiUiObject{

	public CbDepartmentsNodeUi(){
		super(ClientCatalog.getMessage("CB_Departments"),"folder");
	}
	

	@Override
	public CmlPanel getPanel() {
		CbDepartmentsNodeUiPanel panel = new CbDepartmentsNodeUiPanel(this);
		panel.refreshUi();
		return panel;
	}
	
	@Override
	public CmlMenu<CmlBasicApiObject,CbDepartmentsNodeUi> getMenu(){
		// Unlike the department menu, this menu is built anew on every call.
		CmlMenu<CmlBasicApiObject,CbDepartmentsNodeUi> menu = new CmlMenu<CmlBasicApiObject,CbDepartmentsNodeUi>(true);
		menu.addMenuItem(ClientCatalog.getMessage("CB_CreateNewDepartment"),  
				CmlImageManager.getInstance().getSmallImage("chargeback_department", "object_add"), 
				false, 
				new CmlMenuItemListener<CmlBasicApiObject,CbDepartmentsNodeUi>() {
					@Override
					public void menuItemSelected(List<CbDepartmentsNodeUi> objectList) {
						// A null result means no department was created; otherwise the new
						// department is passed to the viewer's refresh.
						CbDepartment created = CbDepartmentDialog.create();
						if(created != null){
							ClientLoggingUtil.logMessage("Department created [Name: " + created.getName() + "] -- Refreshing Chargeback Viewer",18);
							Client.getPanel().getChargebackViewer().refresh(created);
						}
					}
		}, 
		Client.getIsVolumeManagerMenuValidator());
		return menu;
	}
	

	
//CLASSES
	
	/********************************************** NODE PANEL *************************************************/
	private static class CbDepartmentsNodeUiPanel extends CmlApiObjectPanel<CmlBasicApiObject, CbDepartmentsNodeUi>{
		private static final long serialVersionUID = 306607285395413096L;
		/**
		 * Shares the static column list of CbDepartmentUi, so this table shows the same columns as
		 * the other department tables.
		 */
		private final CmlTablePanel<CbDepartment, CbDepartmentUi> tablePanel = new CmlTablePanel<CbDepartment, CbDepartmentUi>(CmlTablePanel.CmlTableType.NORMAL, true,false, CbDepartmentUi.getColumns());
		
		public CbDepartmentsNodeUiPanel(CbDepartmentsNodeUi obj) {
			super(obj,false);
			tablePanel.setDoubleClickListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Passes the selected department row to the chargeback viewer's selection.
					Client.getPanel().getChargebackViewer().setSelected(tablePanel.getSelected());
				}
			});
		}

		@Override
		protected CmlPanel getSecondaryPanel() {
			return tablePanel;
		}

		@Override
		protected void refreshObjData() {
			// Rows come from ChargebackManager's department list on each refresh, and this class
			// makes no service call of its own.
			tablePanel.updateTable(ChargebackManager.get().getDepartmentList());
		}
	}

}
