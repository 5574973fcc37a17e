/*
 * Lets the user switch a cluster between the Normal, Write-Through and No Service operation modes.
 * The panel's setupUi fetches the current service mode, derives a modify method from it, then
 * creates three grouped radio buttons with the current mode preselected and lays them out with
 * their explanations. On OK, runApiMethod copies the chosen mode into the modify method and starts
 * it only when the selection differs from the preselected one. It then has the client's FluidFs
 * service reload its cached mode. The modify method lives in the outer dialog's field, is filled
 * in setupUi and is used in runApiMethod, so setupUi must run first.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsServiceabilityStateEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsClusterServiceMode;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import javax.swing.ButtonGroup;

public class FluidFsOperationModeModifyDialog extends CmlDialog {
	private static final long serialVersionUID = -7462145019252384093L;

	private final FluidFsCluster fieldFluidFsCluster;
	private FluidFsClusterServiceMode.FluidFsClusterServiceModeModifyMethod method;

	/**
	 * Returns true only when the dialog closed with OKAY, so callers can tell whether the user
	 * confirmed.
	 */
	public static boolean modifyOperationMode(FluidFsCluster inputFluidFsCluster) {
		FluidFsOperationModeModifyDialog dialog = new FluidFsOperationModeModifyDialog(inputFluidFsCluster);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidFsOperationModeModifyDialog(FluidFsCluster inputFluidFsCluster) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_EditOpMode") + " [" + inputFluidFsCluster.getName() + "]", CmlUiUtil.getDimension(620, 270),
				"Edit_Operation_mode_v3_dialog");
		this.fieldFluidFsCluster = inputFluidFsCluster;

		// set dialog panel
		this.setDialogPanel(new FluidFsModifyPanel());
	}

	protected class FluidFsModifyPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -7495067327167592498L;
		private FluidFsClusterServiceMode serviceMode;
		private CmlRadioButton normal;
		private CmlRadioButton writeThrough;
		private CmlRadioButton noService;
		/**
		 * This is the button that matched the server's mode at setup. It stays null if that mode
		 * is none of the three, and then no button starts selected.
		 */
		private CmlRadioButton origSelectedButton;

		private FluidFsModifyPanel() {
			super("OP Mode Modify", null);

		}

		/**
		 * Must run after serviceMode is fetched, since it reads the current state. Sharing one
		 * ButtonGroup keeps at most one of the three buttons selected.
		 */
		private void createControls() {
			ButtonGroup group = new ButtonGroup();
			normal = CmlRadioButton.create(FluidFsServiceabilityStateEnum.Normal.getUiString(), false, group);
			writeThrough = CmlRadioButton.create(FluidFsServiceabilityStateEnum.WriteThroughMode.getUiString(), false, group);
			noService = CmlRadioButton.create(FluidFsServiceabilityStateEnum.NoService.getUiString(), false, group);

			if (serviceMode.getState().equals(FluidFsServiceabilityStateEnum.Normal)) {
				normal.setSelected(true);
				origSelectedButton = normal;
			} else if (serviceMode.getState().equals(FluidFsServiceabilityStateEnum.WriteThroughMode)) {
				writeThrough.setSelected(true);
				origSelectedButton = writeThrough;
			} else if (serviceMode.getState().equals(FluidFsServiceabilityStateEnum.NoService)) {
				noService.setSelected(true);
				origSelectedButton = noService;
			}
		}

		private void addControls() {
			addSubSection(ClientCatalog.getMessage("NAS_ChangeOpMessage"));

			// Normal
			addComponentWithoutLabel(normal, true);
			addMessageMultiLine(ClientCatalog.getMessage("NAS_ChangeOpNormalMessage"), 400);

			// Write-Through Mode
			addComponentWithoutLabel(writeThrough, true);
			addMessageMultiLine(ClientCatalog.getMessage("NAS_ChangeOpWriteThroughMessage"), 400);

			// No Service Mode
			addComponentWithoutLabel(noService, true);
			addMessageMultiLine(ClientCatalog.getMessage("NAS_ChangeOpNoServiceMessage"), 400);

		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

			try {
				// A failed fetch ends setup with an error answer before the modify method or any
				// controls are created.
				serviceMode = fieldFluidFsCluster.getClusterServiceMode(ConnectionManager.getService());
			} catch (RallarelApiMethodException e) {
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}

			method = serviceMode.getModifyMethod(ConnectionManager.getService());

			createControls();
			addControls();

			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			CmlRadioButton newSelection = null;

			this.validateControls();

			if (normal.isSelected()) {
				method.setState(FluidFsServiceabilityStateEnum.Normal);
				newSelection = normal;
			} else if (writeThrough.isSelected()) {
				method.setState(FluidFsServiceabilityStateEnum.WriteThroughMode);
				newSelection = writeThrough;
			} else if (noService.isSelected()) {
				method.setState(FluidFsServiceabilityStateEnum.NoService);
				newSelection = noService;
			}

			// This compares button references. For example, if the mode was Normal and Normal is
			// still selected, both sides point to the normal button and no request is sent. If no
			// button was ever selected, both are null and nothing is sent either.
			if (newSelection != origSelectedButton) {
				this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

				// reload selected operation mode
				FluidFsService service = FluidFsManager.get().getFluidFsService(fieldFluidFsCluster.getClusterId());
				service.flushFluidFsServiceMode();
				service.getFluidFsClusterServiceMode();
			}

			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
		}
	}

}
