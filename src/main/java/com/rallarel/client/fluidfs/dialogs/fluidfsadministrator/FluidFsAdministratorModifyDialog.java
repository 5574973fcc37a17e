/*
 * Shows a dialog for editing one FluidFS administrator's scope and email, and sends the change
 * through the administrator's modify method on OK. The panel creates that method in its
 * constructor and registers it with setMethod. setupUi builds controls bound to the method's email
 * and scope parameters, prefilled from the administrator's current values, and runApiMethod starts
 * the method asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsadministrator;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsAdminScopeLevelEnum;
import com.rallarel.api.objects.fluidfs.FluidFsAdministrator;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsAdministratorUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;

public class FluidFsAdministratorModifyDialog extends CmlDialog {

	private static final long serialVersionUID = 8002444003205209930L;
	private final FluidFsAdministratorUi fieldFluidFsAdministratorUi;
	private FluidFsAdministrator fieldFluidFsAdministrator;
	private FluidFsAdministrator.FluidFsAdministratorModifyMethod method;

	//******************************************************************************
	// Static Utility Methods
	//******************************************************************************

	public static boolean modifyFluidFsAdministrator(FluidFsAdministratorUi inputFluidFsAdministratorUi) {
		FluidFsAdministratorModifyDialog dialog = new FluidFsAdministratorModifyDialog(inputFluidFsAdministratorUi);
		// Returns true only when showDialog reports OKAY; any other result gives false.
		return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY);
	}

	//******************************************************************************
	// Constructor
	//******************************************************************************

	private FluidFsAdministratorModifyDialog(FluidFsAdministratorUi inputFluidFsAdministratorUi) {
		super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_EditAdministratorUserSettings"), CmlUiUtil.getDimension(620, 200), "Edit_Settings_Admin_v3_dialog");

		this.fieldFluidFsAdministratorUi = inputFluidFsAdministratorUi;
		// With a null UI object the administrator stays null, and the panel constructor reads it
		// at once to get the modify method.
		if (this.fieldFluidFsAdministratorUi != null) {
			this.fieldFluidFsAdministrator = this.fieldFluidFsAdministratorUi.getApiObject();
		} else {
			this.fieldFluidFsAdministrator = null;
		}
		// The panel is created only after the administrator field is set, because its constructor
		// needs that field.
		this.setDialogPanel(new FluidFsAdministratorModifyPanel());
	}


	protected class FluidFsAdministratorModifyPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 3163874123065503560L;
		private CmlApiStringBoundControl uiEmailInput = null;
		private CmlApiEnumBound<FluidFsAdminScopeLevelEnum> uiScopeInput = null;
		private CmlTextField nameField;

		private FluidFsAdministratorModifyPanel() {
			super("Modify", null);
			//set the method
			method = fieldFluidFsAdministrator.getModifyMethod(ConnectionManager.getService());
			setMethod(method);
		}

		private void createControls() {
			final ArrayList<FluidFsAdminScopeLevelEnum> enumList = new ArrayList<FluidFsAdminScopeLevelEnum>();
			// Only Global and Volume are offered as scope choices.
			enumList.add(FluidFsAdminScopeLevelEnum.Global);
			enumList.add(FluidFsAdminScopeLevelEnum.Volume);
			// The name field shows the user name and is added alongside the bound controls, but it
			// is not tied to a modify-method parameter.
			nameField = CmlTextField.create(fieldFluidFsAdministrator.getUserName(), 30, true);
			uiEmailInput = CmlApiBoundControl.createBound(FluidFsAdministrator.FluidFsAdministratorModifyMethod.gEmail, fieldFluidFsAdministrator.getEmail());
			uiScopeInput = CmlApiBoundControl.createBound(FluidFsAdministrator.FluidFsAdministratorModifyMethod.gScope, enumList , fieldFluidFsAdministrator.getScope());
		}


		private void addControls() {
			addComponentAsBound(ClientCatalog.getMessage("DIA_Name"), nameField);
			addBound(uiScopeInput);
			addBound(uiEmailInput);
		}


		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// The controls must be created before addControls adds them; otherwise null fields
			// would be added.
			createControls();
			addControls();

			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			validateControls();

			// Starts the modify method registered in the constructor and tracks it on the progress
			// panel.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
		}
	}

}
