/*
 * Edits the direction of an existing manual mapping rule. The two user names are shown, and only
 * the two enable flags are passed to the service's modify call. Unlike the create dialog, this
 * panel builds and lays out its controls in its constructor, so setupUi has nothing left to do.
 * The radio buttons start from the mapping's current flags, and any click on them marks the panel
 * as changed. runApiMethod then turns the selection back into the two flags before starting the
 * call.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsmappings;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsManualMapping;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsManualMappingUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;

public class FluidFsManualMappingModifyDialog  extends CmlDialog {

	private static final long serialVersionUID = -2055707408411128738L;
	private final FluidFsManualMappingUi fieldFluidFsManualMappingUi;
	private FluidFsManualMapping fieldFluidFsManualMapping;
	private FluidFsManualMapping.FluidFsManualMappingModifyMethod method;

	/**
	 * Modifies a FluidFsManualMapping object
	 * @param inputFluidFsManualMappingUi the FluidFsManualMappingUi to modify
	 * @return true if ok, false if cancel
	 */
	public static boolean modifyFluidFsManualMapping(FluidFsManualMappingUi inputFluidFsManualMappingUi) {
		FluidFsManualMappingModifyDialog dialog = new FluidFsManualMappingModifyDialog(inputFluidFsManualMappingUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;	
	}
	
	private FluidFsManualMappingModifyDialog(FluidFsManualMappingUi inputFluidFsManualMappingUi) {
		super(CmlDialogType.DIALOG,
				CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_EditManualMappingSettings"),
				CmlUiUtil.getDimension(660, 225),
				"Edit_User_Mapping_v3_dialog");
		this.fieldFluidFsManualMappingUi = inputFluidFsManualMappingUi;
		
		if(this.fieldFluidFsManualMappingUi!=null)
			this.fieldFluidFsManualMapping=this.fieldFluidFsManualMappingUi.getApiObject();
		else
			this.fieldFluidFsManualMapping=null;
		
		setDialogPanel(new FluidFsManualMappingModifyPanel());
	}	
	
	protected class FluidFsManualMappingModifyPanel extends CmlMethodDialogPanel {		
		private static final long serialVersionUID = 6639340458512536102L;
		private CmlRadioButton uiIdenticalInput = null;
		private CmlRadioButton uiCifsCanAccessNfs = null;
		private CmlRadioButton uiNfsCanAccessCifs = null;
		private ButtonGroup radioGroup = null;
		
		private FluidFsManualMappingModifyPanel() {
			super("Modify", null);
			// Relies on the dialog constructor having already set fieldFluidFsManualMapping, which
			// it does before creating this panel.
			method = FluidFsManualMappingModifyDialog.this.fieldFluidFsManualMapping.getModifyMethod(ConnectionManager.getService());
			setMethod(method);
			createControls();
			addControls();
		}
		
		private void createControls() {
			radioGroup = new ButtonGroup();
			// Preselects from the current flags: both on selects bidirectional, only
			// Unix-to-Windows selects uiCifsCanAccessNfs, and only Windows-to-Unix selects
			// uiNfsCanAccessCifs. With both flags off, none of the three starts selected.
			uiIdenticalInput = CmlRadioButton.create(ClientCatalog.getMessage("NAS_ManualMappingBidirectional"), (fieldFluidFsManualMapping.isEnableWindowsToUnixMapping() && fieldFluidFsManualMapping.isEnableUnixToWindowsMapping()), radioGroup);
			uiCifsCanAccessNfs = CmlRadioButton.create(FluidFsManualMapping.FluidFsManualMappingCreateMethod.gEnableUnixToWindowsMapping.getUiString(), (!fieldFluidFsManualMapping.isEnableWindowsToUnixMapping() && fieldFluidFsManualMapping.isEnableUnixToWindowsMapping()), radioGroup);
			uiNfsCanAccessCifs = CmlRadioButton.create(FluidFsManualMapping.FluidFsManualMappingCreateMethod.gEnableWindowsToUnixMapping.getUiString(), (fieldFluidFsManualMapping.isEnableWindowsToUnixMapping() && !fieldFluidFsManualMapping.isEnableUnixToWindowsMapping()), radioGroup);

			// alwaysChanged is not set in this panel, so edits are recorded through this shared
			// listener, which calls setChanged on every click of a direction.
			ActionListener al = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setChanged();
				}
			};
			
			uiIdenticalInput.addActionListener(al);
			uiCifsCanAccessNfs.addActionListener(al);
			uiNfsCanAccessCifs.addActionListener(al);
		}

		private void addControls() {
			// The names come from the stored mapping and are only displayed; runApiMethod sends
			// nothing from these fields.
			addComponentAsBound(FluidFsManualMapping.gUnixUserName.getUiString() ,
					CmlTextField.create(fieldFluidFsManualMapping.getUnixUserName(), 40, true));
			addComponentAsBound(FluidFsManualMapping.gWindowsUserName.getUiString(),
					CmlTextField.create(fieldFluidFsManualMapping.getWindowsUserName(), 40, true));

			
			addSection();
			addComponentAsBound("", uiIdenticalInput);
			addComponentAsBound("", uiCifsCanAccessNfs);
			addComponentAsBound("", uiNfsCanAccessCifs);

		}		

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			validateControls();
			
			boolean unixToWin = false;
			boolean winToUnix = false;
			
			// Uses the same mapping as the create dialog; for example, uiNfsCanAccessCifs gives
			// unixToWin false and winToUnix true. If no option is selected, as when both flags
			// started off and nothing was clicked, both flags are sent as false.
			if (uiIdenticalInput.isSelected() || uiCifsCanAccessNfs.isSelected()) {
				unixToWin = true;
			}
			if (uiIdenticalInput.isSelected() || uiNfsCanAccessCifs.isSelected()) {
				winToUnix = true;
			}

			
			// Only the two flags are set on the method obtained from the mapping before it is
			// started asynchronously.
			method.setEnableUnixToWindowsMapping(unixToWin);
			method.setEnableWindowsToUnixMapping(winToUnix);
					
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
			
		}
	}	
}
