/*
 * Wraps saved threshold alert queries for display, with one name column and a context menu that
 * deletes the selected queries. Deleting starts one asynchronous delete call per selected query,
 * each reported to the dialog's progress panel. It then tells the threshold alert viewer's query
 * tab which query went and refreshes the viewer, only once the dialog closes with OKAY.
 */
package com.rallarel.client.thresholdalerts.objects;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.thresholdalert.TaQuery;
import com.rallarel.client.Client;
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

public class TaQueryUi extends CmlApiUiObject<TaQuery> {

	/**
	 * Both are class-wide and built lazily, so all rows share one column list and one menu.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	private static CmlMenu<TaQuery, TaQueryUi> menu;

	public TaQueryUi() {
		super();
	}

	public TaQueryUi(TaQuery query) {
		super(query);
	}

	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if ( columns == null ) {
			columns = new ArrayList<CmlApiUiColumn>();
			
			columns.add(new CmlApiUiColumn(TaQuery.gName,450, true));
		}
		
		return columns;
	}

	@Override
	public CmlMenu<TaQuery, TaQueryUi> getMenu() {
		return getStaticMenu();
	}

	/**
	 * Synchronized so concurrent first calls build the menu only once; the Delete item is gated by
	 * the client's volume manager menu validator.
	 */
	private static synchronized CmlMenu<TaQuery, TaQueryUi> getStaticMenu() {
		if ( menu == null ) {
			menu = new CmlMenu<TaQuery, TaQueryUi>(false);
			
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false, 
					new CmlMenuItemListener<TaQuery, TaQueryUi>() {
				
				@Override
				public void menuItemSelected(final List<TaQueryUi> objectList) {
					// Hands the selected rows, this class's columns, catalog keys for title and
					// prompt, a help id and the task below to the shared multi-object delete
					// dialog.
					CmlApiObjectRunMultipleDialog.deleteObjects(objectList, getColumns(), ClientCatalog.getMessage("DIA_DeleteThresholdAlertQueries"), 
							ClientCatalog.getMessage("TH_DeleteThresholdAlertQueriesQuery"), WebHelpUtil.DIALOG_THRESHOLD_QUERY_DELETE, new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
                        // Overwritten on each pass of the loop, so after runTask it holds the name
                        // of the last query in objectList; with three queries selected only the
                        // third name reaches setDeletedQuery.
                        String deletedObject = null;
						@Override
						public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel)
								throws RallarelApiMethodException {
							for ( TaQueryUi queryUi : objectList ) {
                                deletedObject=queryUi.getApiObject().getName();
								// Each delete is started asynchronously and passed to
								// handleAsyncTask with the refresh panel; runTask answers okay
								// after starting every call in list order.
								CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), 
										queryUi.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
							}
							
							return CmlDialog.CmlDialogAnswer.okay();
						}

                        public void onFinishCallback(CmlDialog.CmlDialogReturn retVal){
                            // On any other dialog result the query tab is left untouched and the
                            // viewer is not refreshed.
                            if(retVal == CmlDialog.CmlDialogReturn.OKAY) {
                                Client.getPanel().getThresholdAlertViewer().getQueryTab().setDeletedQuery(deletedObject);
                                Client.getPanel().getThresholdAlertViewer().refresh();
                            }
                        }
					});
				}
			}, Client.getIsVolumeManagerMenuValidator());
		}
		
		return menu;
	}
	
	@Override
	public String getImageString() {
		// Picks the image from the query's alert object type, using the same mapping that
		// TaQueryObjectLinkUi uses for its object column.
		return TaDefinitionUi.getObjectTypeImageStr(getApiObject().getAlertObjectType());
	}


}
