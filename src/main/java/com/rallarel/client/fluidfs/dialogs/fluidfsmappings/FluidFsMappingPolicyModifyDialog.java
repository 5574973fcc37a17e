/*
 * Lets the user switch a mapping policy between rules-only mapping and automatic mapping, and
 * sends the choice with the service's modify call. The panel builds its two radio buttons and a
 * note row in setupUi, preselecting the button that matches the policy's current setting. On OKAY,
 * runApiMethod first copies the automatic choice into the modify method through validateControls,
 * then starts the call asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsmappings;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsMappingPolicy;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsMappingPolicyUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;

public class FluidFsMappingPolicyModifyDialog  extends CmlDialog {

	private static final long serialVersionUID = -929502748584723330L;
	private final FluidFsMappingPolicyUi fieldFluidFsMappingPolicyUi;
	private FluidFsMappingPolicy fieldFluidFsMappingPolicy;
	private FluidFsMappingPolicy.FluidFsMappingPolicyModifyMethod method;

	/**
	 * Modifies a FluidFsMappingPolicy object
	 * @param inputFluidFsMappingPolicyUi the FluidFsMappingPolicyUi to modify
	 * @return true if ok, false if cancel
	 */
	public static boolean modifyFluidFsMappingPolicy(FluidFsMappingPolicyUi inputFluidFsMappingPolicyUi) {
		FluidFsMappingPolicyModifyDialog dialog = new FluidFsMappingPolicyModifyDialog(inputFluidFsMappingPolicyUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;	
	}
	
	private FluidFsMappingPolicyModifyDialog(FluidFsMappingPolicyUi inputFluidFsMappingPolicyUi) {
		super(CmlDialogType.DIALOG,
				CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_EditUserMappingPolicySettings"),
				CmlUiUtil.getDimension(400, 200),
				"User_Mapping_Settings_v3_dialog");
		this.fieldFluidFsMappingPolicyUi = inputFluidFsMappingPolicyUi;
		
		if(this.fieldFluidFsMappingPolicyUi!=null)
			this.fieldFluidFsMappingPolicy=this.fieldFluidFsMappingPolicyUi.getApiObject();
		else
			this.fieldFluidFsMappingPolicy=null;
		
		setDialogPanel(new FluidFsMappingPolicyModifyPanel());
	}	
	
	protected class FluidFsMappingPolicyModifyPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 7851917353940972957L;
		private Box box;
		private CmlRadioButton mapOnly;
		private CmlRadioButton auto;
		
		private FluidFsMappingPolicyModifyPanel() {
			super("Modify", null);
			// The modify method comes from the policy object unwrapped in the dialog constructor,
			// which runs before this panel is created.
			method = FluidFsMappingPolicyModifyDialog.this.fieldFluidFsMappingPolicy.getModifyMethod(ConnectionManager.getService());
			setMethod(method);
			alwaysChanged = true;
		}

		private void createControls() {
			ActionListener toggleListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					toggle();
				}
			};
			
			ButtonGroup buttonGroup = new ButtonGroup();
			// Both buttons are created unselected, and then exactly one is selected from
			// isAutomaticMappingEnabled, so the dialog opens on the policy's current mode.
			mapOnly = CmlRadioButton.create(ClientCatalog.getMessage("NAS_RulesOnlyMapping"),false, buttonGroup);
			auto = CmlRadioButton.create(ClientCatalog.getMessage("NAS_AutomaticMapping"), false, buttonGroup);
			if (fieldFluidFsMappingPolicy.isAutomaticMappingEnabled()) {
				auto.setSelected(true);
			} else {
				mapOnly.setSelected(true);
			}

			
			// A horizontal row indents the override note with a large spacer, and trailing glue
			// keeps the note at the left; addControls places this row under the two options.
			box = Box.createHorizontalBox();
			box.add(CmlUiUtil.getLargeSpacerX());
			box.add(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_MappingOverrideMessage")));
			box.add(Box.createHorizontalGlue());
			
			// A click on either option calls toggle.
			auto.addActionListener(toggleListener);
			mapOnly.addActionListener(toggleListener);
			
		
		}

		/**
		 * Sets anyChanged on every click of either option, alongside the alwaysChanged set in the
		 * constructor.
		 */
		protected void toggle() {
			anyChanged = true;
		}
		
		private void addControls() {
			addSection(ClientCatalog.getMessage("NAS_EditUserMappingPolicy"));
			addComponent(mapOnly);
			addComponent(auto);
			addComponent(box);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			createControls();
			addControls();
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// validateControls is where the selected mode is written to the method, so it has to
			// run before startMethodAsync for the user's choice to be part of the call.
			validateControls();				
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
			// Sends true when Automatic is selected and false when rules-only is, since the group
			// starts with exactly one of the two selected and keeps them exclusive.
			method.setAutomaticMappingEnabled(auto.isSelected());
			
		}
	}	
}
