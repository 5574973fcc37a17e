/*
 * Shows a modal OK/Cancel dialog for chargeback departments in one of three modes: editing an
 * existing department, creating a new one, or picking one from the current department list. Each
 * static entry point builds the dialog through a constructor chosen by argument type and shows it.
 * On OKAY it reads back a field that the inner panel wrote during its runApiMethod step. The edit
 * and create panels bind most fields to the server method. They also turn a whole number plus a
 * Premium/Discount choice into a multiplier percent centred on 100, and set that value on the
 * method themselves before starting it asynchronously.
 */
package com.rallarel.client.chargeback.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.api.objects.chargeback.CbDepartment.CbDepartmentCreateMethod;
import com.rallarel.api.objects.chargeback.CbDepartment.CbDepartmentModifyMethod;
import com.rallarel.api.types.StorageSize;
import com.rallarel.api.types.StorageSize.SizeType;
import com.rallarel.api.types.StorageSize.StorageSizeType;
import com.rallarel.client.chargeback.ChargebackManager;
import com.rallarel.client.chargeback.objects.CbDepartmentUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

public class CbDepartmentDialog extends CmlDialog
{

	private static final long serialVersionUID = 4564351318676131L;
	/**
	 * Written by CreatePanel with the department the server returns, and read by create() only
	 * after the dialog closes with OKAY.
	 */
	private CbDepartment createdDepartment;
	/**
	 * Written by AddDepartmentPanel from the table selection; addDepartment() returns it on OKAY.
	 */
	private CbDepartmentUi selectedDepartment;
	

	/**
	 * Decides the title, initial size, help topic and which panel the constructors install.
	 */
	private static enum DialogType {CREATE, EDIT, ADD_DEPARTMENT}
	
	public static boolean editDepartment(final CbDepartmentUi department)
	{
		// Passing the API object selects the CbDepartment constructor, which installs an EditPanel
		// bound to that department's modify method; the result is true only when the user confirms
		// with OKAY.
		return new CbDepartmentDialog(department.getApiObject(), DialogType.EDIT).showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}
	
	public static CbDepartment create()
	{
		CbDepartmentDialog dialog = new CbDepartmentDialog(DialogType.CREATE);
		if(dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
			return dialog.createdDepartment;
		
		// Cancel or close yields null, so callers must check before using the result.
		return null;
	}
	
	public static CbDepartmentUi addDepartment(final CbDepartmentUi selectedDepartment)
	{
		CbDepartmentDialog dialog = new CbDepartmentDialog(selectedDepartment,DialogType.ADD_DEPARTMENT);
		if(dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
			return dialog.selectedDepartment;
		
		// On cancel the department passed in is handed back unchanged.
		return selectedDepartment;
	}
	
	private CbDepartmentDialog(final CbDepartment department, final DialogType type)throws RallarelApiException
	{
		// Only this constructor appends the department name in brackets to the title; the panel
		// gets the department for initial values and its modify method to send the changes.
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL,getTitle(type) + " ["+department.getName()+"]",getInitialSize(type),getHelp(type));
		setDialogPanel(new EditPanel(department,department.getModifyMethod(ConnectionManager.getService())));
	}
    
	private CbDepartmentDialog(final DialogType type)throws RallarelApiException
	{
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL,getTitle(type),getInitialSize(type),getHelp(type));
		// A panel is installed only for CREATE; the create method starts with an empty name and
		// the bound fields supply what the user types.
		if(type == DialogType.CREATE)
			setDialogPanel(new CreatePanel(this,CbDepartment.getCreateMethod(ConnectionManager.getService(), "")));
	}
    
	private CbDepartmentDialog(final CbDepartmentUi selectedDepartment, final DialogType type)throws RallarelApiException
	{
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL,getTitle(type),getInitialSize(type),getHelp(type));
		// A panel is installed only for ADD_DEPARTMENT; this overload differs from the edit one
		// only by taking the UI wrapper instead of the API object.
		if(type == DialogType.ADD_DEPARTMENT)
			setDialogPanel(new AddDepartmentPanel(selectedDepartment,this));
	}
	
	/**
	 * Looks up a localized title from the client catalog; a type not listed gets an empty title.
	 */
	private static String getTitle(final DialogType type)
	{
		String title;
		switch(type)
		{
		case EDIT:
			title = ClientCatalog.getMessage("CB_EditChargebackDepartmentSettings");
			break;
		case CREATE:
			title = ClientCatalog.getMessage("CB_CreateNewDepartment");
			break;
		case ADD_DEPARTMENT:
			title = ClientCatalog.getMessage("CB_AddCBDepartment");
			break;
		default:
			title = "";
		}
		return title;
	}
	
	/**
	 * Edit and create share a 660 by 390 size, while the picker is smaller at 570 by 370.
	 */
	private static CmlUiDimension getInitialSize(final DialogType type)
	{
		switch(type)
		{
		case EDIT:
			return CmlUiUtil.getDimension(660, 390);
		case CREATE:
			return CmlUiUtil.getDimension(660, 390);
		case ADD_DEPARTMENT:
			return CmlUiUtil.getDimension(570, 370);
		}
		
		// Reached only for a type not handled above, since a switch over an enum without default
		// still needs a return after it.
		return CmlUiUtil.getDimension(660, 390);
	}
	
	private static String getHelp(final DialogType type)
	{
		switch(type)
		{
		case EDIT:
			return "Edit_Department_Settings_dialog";
		case CREATE:
			return "Add_Department_dialog";
		case ADD_DEPARTMENT:
			// The picker has no help topic.
			return null;
		}
		
		return null;
	}			
	
	/**
	 * Edits an existing department: the stored multiplier is split into a magnitude and a
	 * Premium/Discount choice for display, and recombined on OKAY.
	 */
	private static class EditPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 797831387694567L;
		private final CbDepartmentModifyMethod method;
		private final CbDepartment settings;
		private final String premiumStr = ClientCatalog.getMessage("CB_Premium");
		private final String discountStr = ClientCatalog.getMessage("CB_Discount");
		/**
		 * Discount is listed first here while CreatePanel lists Premium first; Premium is the
		 * default selection in both.
		 */
		private final String[] items = {discountStr,premiumStr};
		private final CmlComboBox multiplierCombo = CmlComboBox.create(false,items,premiumStr);
		private final CmlNumberField multiNumField;
		
		public EditPanel(final CbDepartment control, final CbDepartmentModifyMethod method)
		{
			super(method,"Edit",null);
			this.method = method;
			settings = control;

			addBound(CmlApiBoundControl.createBound(CbDepartmentModifyMethod.gName, settings.getName()));
			addSection();
			// The label appends the configured currency symbol in parentheses, and the field
			// allows as many fraction digits as the currency format does.
			addBound(CbDepartmentModifyMethod.gBasePrice.getUiString() + " (" + ChargebackManager.get().getCurrencyString() + ")", 
					CmlApiBoundControl.createBound(CbDepartmentModifyMethod.gBasePrice, 
							settings.getBasePrice(),ChargebackManager.get().getCurrencyFormat().getMaximumFractionDigits(),true));
			
			//Set the initial value of the Multi
			long percentage = settings.getMultiplierPercent();
			// Worked examples: 130 percent shows 30 with Premium, 80 percent shows 20 with
			// Discount, and exactly 100 shows 0 with the default Premium left selected.
			long display = 0;
			if(percentage > 100)
			{
				multiplierCombo.setSelectedItem(premiumStr);
				display = percentage - 100;
			}
			else if(percentage < 100)
			{
				multiplierCombo.setSelectedItem(discountStr);
				display = 100 - percentage;
			}
			
			// An integer field of width 8, seeded with the magnitude rather than the raw
			// percentage.
			multiNumField = CmlNumberField.createIntField(display, 8, false);
			CmlBasicToolBar multiBar = new CmlBasicToolBar();
			multiBar.add(multiNumField);
			multiBar.add(CmlUiUtil.getSmallSpacerX());
			multiBar.add(multiplierCombo);
			// The multiplier toolbar is added as a labelled component rather than a bound control,
			// so runApiMethod computes its value and sets it on the method explicitly.
			addComponentAsBound(CbDepartmentModifyMethod.gMultiplierPercent.getUiString(), multiBar);
			
			addBound(CmlApiBoundControl.createBound(CbDepartmentModifyMethod.gBasePriceCovers, 
					settings.getBasePriceCovers(),
					new SizeType[] {StorageSizeType.Blocks,StorageSizeType.Bytes,StorageSizeType.KB,StorageSizeType.PB}));
			addSection();
			addBound(CmlApiBoundControl.createBound(CbDepartmentModifyMethod.gAccountNumber, settings.getAccountNumber()));
			addBound(CmlApiBoundControl.createBound(CbDepartmentModifyMethod.gAccountCode, settings.getAccountCode()));
			addSection();
			addBound(CmlApiBoundControl.createBound(CbDepartmentModifyMethod.gContactName, settings.getContactName()));
			addBound(CmlApiBoundControl.createBound(CbDepartmentModifyMethod.gContactEmail, settings.getContactEmail()));
			addBound(CmlApiBoundControl.createBound(CbDepartmentModifyMethod.gContactPhone, settings.getContactPhone()));

		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			
			// A value of -1 from the field is treated as 0, which leaves the multiplier at 100.
			int value = multiNumField.getValue();
			if(value == -1)
				value = 0;
			// Recombines magnitude and choice: Premium 25 gives 125, Discount 25 gives 75, and 0
			// gives 100 whichever item is selected.
			int multi = 100;
			if(value != 0)
			{
				if(multiplierCombo.getSelectedItem().toString().equals(premiumStr))
				{
					multi = 100 + value;
				}
				else
				{
					multi = 100 - value;
				}
			}
			// Only a discount above 100 can go negative, e.g. Discount 150 gives -50 and is
			// rejected, while Discount 100 gives 0 and passes.
			if(multi < 0)
				return CmlDialogAnswer.errorId("CB_MultiNoZero", ClientCatalog.getCatalog());
			// Caps the premium at 10000, so the multiplier sent is at most 10100 percent; both
			// checks return an error before any server call.
			if(multi > 10100)
				return CmlDialogAnswer.errorId("CB_MultiMax100", ClientCatalog.getCatalog());
			
			// Must be set before startMethodAsync so the request carries the recombined value.
			method.setMultiplierPercent(multi);
			// Runs the modify method asynchronously, reporting progress on the given panel.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * Same form as EditPanel but seeded with blanks, a 0.0 base price, 0 GB coverage and a 0
	 * magnitude (100 percent), and it keeps the department the server creates.
	 */
	private static class CreatePanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 797831387694567L;
		private final CbDepartmentCreateMethod method;
		private final CbDepartmentDialog dialog;
		private final String premiumStr = ClientCatalog.getMessage("CB_Premium");
		private final String discountStr = ClientCatalog.getMessage("CB_Discount");
		private final String[] items = {premiumStr,discountStr};
		private final CmlComboBox multiplierCombo = CmlComboBox.create(false,items,premiumStr);
		private final CmlNumberField multiNumField;
		
		public CreatePanel(final CbDepartmentDialog d, final CbDepartmentCreateMethod method)
		{
			super(method,"Create",null);
			this.method = method;
			this.dialog = d;
			

			addBound(CmlApiBoundControl.createBound(CbDepartmentCreateMethod.gName, ""));
			addSection();
			addBound(CbDepartmentModifyMethod.gBasePrice.getUiString() + " (" + ChargebackManager.get().getCurrencyString() + ")", 
					CmlApiBoundControl.createBound(CbDepartmentCreateMethod.gBasePrice,0.0,ChargebackManager.get().getCurrencyFormat().getMaximumFractionDigits(),true));
			
			//Set the initial value of the Multi
			multiNumField = CmlNumberField.createIntField(0L, 8, false);
			CmlBasicToolBar multiBar = new CmlBasicToolBar();
			multiBar.add(multiNumField);
			multiBar.add(CmlUiUtil.getSmallSpacerX());
			multiBar.add(multiplierCombo);
			addComponentAsBound(CbDepartmentModifyMethod.gMultiplierPercent.getUiString(), multiBar);
			
			addBound(CmlApiBoundControl.createBound(CbDepartmentModifyMethod.gBasePriceCovers, 
					new StorageSize(0.0, StorageSizeType.GB)));
			addSection();
			addBound(CmlApiBoundControl.createBound(CbDepartmentCreateMethod.gAccountNumber, ""));
			addBound(CmlApiBoundControl.createBound(CbDepartmentCreateMethod.gAccountCode, ""));
			addSection();
			addBound(CmlApiBoundControl.createBound(CbDepartmentCreateMethod.gContactName, ""));
			addBound(CmlApiBoundControl.createBound(CbDepartmentCreateMethod.gContactEmail, ""));
			addBound(CmlApiBoundControl.createBound(CbDepartmentCreateMethod.gContactPhone, ""));

		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			
			// Same recombination and bounds as EditPanel: -1 counts as 0, Premium adds to 100,
			// Discount subtracts, and results below 0 or above 10100 are rejected.
			int value = multiNumField.getValue();
			if(value == -1)
				value = 0;
			int multi = 100;
			if(value != 0)
			{
				if(multiplierCombo.getSelectedItem().toString().equals(premiumStr))
				{
					multi = 100 + value;
				}
				else
				{
					multi = 100 - value;
				}
			}
			if(multi < 0)
				return CmlDialogAnswer.errorId("CB_MultiNoZero", ClientCatalog.getCatalog());
			if(multi > 10100)
				return CmlDialogAnswer.errorId("CB_MultiMax100", ClientCatalog.getCatalog());

			method.setMultiplierPercent(multi);
			// The returned department is stored on the owning dialog so create() can hand it back
			// after OKAY.
			dialog.createdDepartment = handleAsyncTaskWithObjectReturn(
					CbDepartment.class,ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * Lists the departments from ChargebackManager in a one-column table and records the chosen
	 * row; its runApiMethod calls no server method.
	 */
	private static class AddDepartmentPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 7402496115560787940L;
		private final CbDepartmentDialog dialog;
		private final CbDepartmentUi initialDepartment;
		private CmlTablePanel<CbDepartment,CbDepartmentUi> table;
		
		public AddDepartmentPanel(final CbDepartmentUi selectedDepartment, final CbDepartmentDialog d)
		{
			super("Add CB Dept",null);
			this.dialog = d;
			this.initialDepartment = selectedDepartment;
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(CbDepartment.gName,442,true));
			// The table area is 462 by 205 and holds a single name column 442 wide.
			table = new CmlTablePanel<CbDepartment, CbDepartmentUi>(CmlTableType.NORMAL,new Dimension(462,205), true, false, false, columns);
			// Fills the table from the current department list, passing along the department the
			// dialog was opened with.
			table.updateTable(ChargebackManager.get().getDepartmentList(), initialDepartment);
			// Double-clicking a row acts like pressing OKAY.
			table.setDoubleClickListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e)
				{
					dialog.fireOkaySelected();	
				}
			});
			
			// Swapping the panel's contents for the table is queued on the Swing event thread, so
			// it runs after this setup call has returned.
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run()
				{
					removeAll();
					addComponent(table);
					
				}
			});
			
			return super.setupUi(refreshPanel);
		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			
			// Stores whatever row the table has selected; addDepartment() returns it once the
			// dialog closes with OKAY.
			dialog.selectedDepartment = table.getSelected();
			
			return CmlDialogAnswer.okay();
		}
	}
}
