/*
 * Shows an OK/Cancel dialog for editing a department line item or adding a new one to a
 * department, with name, description and cost fields bound to the server method. The constructor
 * is picked by argument type. A line item opens the edit panel over its modify method. A
 * department opens the create panel over a create method seeded with a 0.0 cost, that department,
 * and an empty name and description. On OKAY the panel runs its method asynchronously, and the
 * create panel also stores the new line item on the dialog for create() to return.
 */
package com.rallarel.client.chargeback.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.api.objects.chargeback.CbDepartmentLineItem;
import com.rallarel.api.objects.chargeback.CbDepartmentLineItem.CbDepartmentLineItemCreateMethod;
import com.rallarel.api.objects.chargeback.CbDepartmentLineItem.CbDepartmentLineItemModifyMethod;
import com.rallarel.client.chargeback.ChargebackManager;
import com.rallarel.client.chargeback.objects.CbDepartmentLineItemUi;
import com.rallarel.client.chargeback.objects.CbDepartmentUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class CbDepartmentLineItemDialog extends CmlDialog
{

	private static final long serialVersionUID = 4564351318676131L;
	/**
	 * Set by CreatePanel when the create method returns; it stays null on cancel, and create()
	 * passes that null on.
	 */
	private CbDepartmentLineItem createdLineItem;
	
	public static boolean edit(final CbDepartmentLineItemUi department)
	{
		// Passing the API line item selects the edit constructor; the result is true only on OKAY.
		return new CbDepartmentLineItemDialog(department.getApiObject()).showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}
	
	public static CbDepartmentLineItem create(final CbDepartmentUi deparment)
	{
		// getApiObject() yields the department, which selects the create constructor.
		CbDepartmentLineItemDialog dialog = new CbDepartmentLineItemDialog(deparment.getApiObject());
		if(dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
			return dialog.createdLineItem;
		
		return null;
	}
	
	private CbDepartmentLineItemDialog(final CbDepartmentLineItem department)throws RallarelApiException
	{
		// The line item's name is inserted into the localized title.
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL,ClientCatalog.getMessage("CB_EditLineItem", department.getName()),CmlUiUtil.getDimension(600, 200),"Edit_Department_Line_Item_dialog");
		setDialogPanel(new EditPanel(department,department.getModifyMethod(ConnectionManager.getService())));
	}
    
	private CbDepartmentLineItemDialog(final CbDepartment department)throws RallarelApiException
	{
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL,ClientCatalog.getMessage("CB_AddLineItem"),CmlUiUtil.getDimension(600, 200),"Add_Department_Line_Item_dialog");
		// The 0.0 cost, the department and the two empty strings only seed the create method; the
		// bound fields carry the user's values.
		setDialogPanel(new CreatePanel(this,CbDepartmentLineItem.getCreateMethod(ConnectionManager.getService(), 0.0, department, "", "")));
	}
    
	public static class EditPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 797831387694567L;
		private final CbDepartmentLineItemModifyMethod method;
		private final CbDepartmentLineItem settings;

		
		public EditPanel(final CbDepartmentLineItem control, final CbDepartmentLineItemModifyMethod method)
		{
			super(method,"Edit",null);
			this.method = method;
			settings = control;

			addBound(CmlApiBoundControl.createBound(CbDepartmentLineItemModifyMethod.gName, settings.getName()));
			addBound(CmlApiBoundControl.createBound(CbDepartmentLineItemModifyMethod.gDescription, settings.getDescription()));
			// The cost label carries the configured currency symbol in parentheses.
			addBound(CbDepartmentLineItemModifyMethod.gCost.getUiString() + " (" + ChargebackManager.get().getCurrencyString() + ")", 
					CmlApiBoundControl.createBound(CbDepartmentLineItemModifyMethod.gCost, 
							settings.getCost()));

		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{			
			// Starts the modify method asynchronously without setting any value itself, unlike the
			// department dialog, which sets its multiplier here.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}
	
	public static class CreatePanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 797831387694567L;
		private final CbDepartmentLineItemCreateMethod method;
		private final CbDepartmentLineItemDialog dialog;

		
		public CreatePanel(final CbDepartmentLineItemDialog d, final CbDepartmentLineItemCreateMethod method)
		{
			super(method,"Create",null);
			this.method = method;
			this.dialog = d;
			addBound(CmlApiBoundControl.createBound(CbDepartmentLineItemCreateMethod.gName, ""));
			addBound(CmlApiBoundControl.createBound(CbDepartmentLineItemCreateMethod.gDescription, ""));
			// New items start at a cost of 0.0.
			addBound(CbDepartmentLineItemCreateMethod.gCost.getUiString() + " (" + ChargebackManager.get().getCurrencyString() + ")", 
					CmlApiBoundControl.createBound(CbDepartmentLineItemCreateMethod.gCost, 
							0.0));

		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{			
			// Hands the asynchronous create to the progress panel and keeps the returned line item
			// for create().
			dialog.createdLineItem = handleAsyncTaskWithObjectReturn(CbDepartmentLineItem.class,ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}
}
