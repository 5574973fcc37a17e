/*
 * Wraps a department line item for chargeback tables. All instances share one lazily built column
 * set (name, cost, description) and one lazily built context menu. The menu has two actions, both
 * gated by the volume-manager menu validator. Edit Settings opens the line-item dialog for the
 * first selected item. Delete confirms through a multi-object dialog, starts an asynchronous
 * delete for each selected item, and refreshes the chargeback viewer when the dialog ends with
 * OKAY.
 */
package com.rallarel.client.chargeback.objects;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.chargeback.CbDepartmentLineItem;
import com.rallarel.client.Client;
import com.rallarel.client.chargeback.dialogs.CbDepartmentLineItemDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.List;

public class CbDepartmentLineItemUi extends CmlApiUiObject<CbDepartmentLineItem> {
	private static CmlMenu<CbDepartmentLineItem, CbDepartmentLineItemUi> menu;
	/**
	 * Shared by every instance and built once, so any change to this list shows in every table
	 * that uses it.
	 */
	private static ArrayList<CmlApiUiColumn> columns;

	public CbDepartmentLineItemUi() {

	}

	public CbDepartmentLineItemUi(CbDepartmentLineItem obj) {
		super(obj);
	}

	@Override
	public String getImageString() {
		return null;
	}

	/**
	 * Synchronized so that two threads asking at once cannot each build a separate list. The cost
	 * column is a CbCostColumn, so it is currency-formatted and sorts by numeric value.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(CbDepartmentLineItem.gName, 150, true));

			columns.add(new CbCostColumn(CbDepartmentLineItem.gCost, 100));

			columns.add(new CmlApiUiColumn(CbDepartmentLineItem.gDescription, 600));
		}
		return columns;
	}

	@Override
	public CmlMenu<CbDepartmentLineItem, CbDepartmentLineItemUi> getMenu() {
		return getStaticMenu();
	}

	/**
	 * The menu is built on first use and then reused for all line items.
	 */
	private synchronized static CmlMenu<CbDepartmentLineItem, CbDepartmentLineItemUi> getStaticMenu() {
		if (menu == null) {
			menu = new CmlMenu<CbDepartmentLineItem, CbDepartmentLineItemUi>(true);
			//Edit Menu Options
			menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"),
					CmlImageManager.getInstance().getSmallImage("chargeback_department",
							new String[]{"properties"}),
					false, new CmlMenuItemListener<CbDepartmentLineItem, CbDepartmentLineItemUi>() {

						@Override
						public void menuItemSelected(List<CbDepartmentLineItemUi> objectList) {
							// Only the first selected item is edited, and the viewer refreshes
							// only when the edit dialog returns true.
							if (CbDepartmentLineItemDialog.edit(objectList.get(0))) Client.getPanel().getChargebackViewer().refresh();
						}
					},
					Client.getIsVolumeManagerMenuValidator());
			
			//Remove Menu Options
			menu.addSeparator();
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"),
					true, new CmlMenuItemListener<CbDepartmentLineItem, CbDepartmentLineItemUi>() {

						@Override
						public void menuItemSelected(List<CbDepartmentLineItemUi> objectList) {
							// The confirmation dialog lists the items with the same shared columns
							// used by the tables.
							CmlApiObjectRunMultipleDialog.deleteObjects(objectList, 
									getColumns(), 
									ClientCatalog.getMessage("DIA_DeleteChargebackDepartmentLineItems"), 
									ClientCatalog.getMessage("CB_DeleteChargebackDepartmentLineItemsQuery"), 
									WebHelpUtil.DIALOG_CHARGEBACK_DELETE_DEPARTMENT_LINE_ITEMS, 
									new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {

										@Override
										public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel,
												CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
											// Each item's delete runs as its own asynchronous task
											// reported into the same refresh panel. If one call
											// throws RallarelApiMethodException, the loop stops
											// and the remaining items are not started.
											for (CbDepartmentLineItemUi ui : objectList) {
												
												CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
											}
											return CmlDialog.CmlDialogAnswer.okay();
										}

										@Override
										public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
											// Refreshes only on OKAY, so a cancelled or failed run
											// leaves the viewer as it was.
											if (retVal==CmlDialog.CmlDialogReturn.OKAY) {
												Client.getPanel().getChargebackViewer().refresh();
											}
										}
										
									});
						}
					},
					Client.getIsVolumeManagerMenuValidator());
		}
		return menu;
	}
}
