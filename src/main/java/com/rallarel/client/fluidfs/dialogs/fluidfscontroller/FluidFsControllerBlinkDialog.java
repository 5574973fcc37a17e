/*
 * Shows a dialog that turns a FluidFS controller's blink on or off through the API. The static
 * entry point builds the dialog, and its inner panel's setupUi fetches the controller by instance
 * id, stores a blink method in the shared method field and adds two radio buttons. runApiMethod
 * copies the radio choice onto that method and starts it asynchronously, so setupUi must have
 * succeeded first.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscontroller;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsControllerStatusUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import javax.swing.ButtonGroup;

public class FluidFsControllerBlinkDialog extends CmlDialog {
	private static final long serialVersionUID = -5448898981939092187L;
	private final FluidFsControllerStatusUi fieldFluidFsControllerUi;
	private FluidFsControllerStatus fieldFluidFsController;
	private FluidFsController.FluidFsControllerBlinkMethod method;

	/**
	 * Returns true only when the dialog ends with OKAY.
	 */
	public static boolean blinkFluidFsController(FluidFsControllerStatusUi inputFluidFsControllerUi) {
		FluidFsControllerBlinkDialog dialog = new FluidFsControllerBlinkDialog(inputFluidFsControllerUi);

		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidFsControllerBlinkDialog(FluidFsControllerStatusUi inputFluidFsControllerUi) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_FluidFsController_Blink"), CmlUiUtil.getDimension(620, 250), WebHelpUtil.DIALOG_FLUIDFSCONTROLLER_BLINK_V3);
		fieldFluidFsControllerUi = inputFluidFsControllerUi;

		if (fieldFluidFsControllerUi != null) {
			fieldFluidFsController = fieldFluidFsControllerUi.getApiObject();
		} else {
			fieldFluidFsController = null;
		}

		setDialogPanel(new FluidFsControllerBlinkPanel());
	}

	protected class FluidFsControllerBlinkPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 2415508503266006885L;

		/**
		 * Both buttons stay null until createControls runs inside setupUi, and runApiMethod reads
		 * blinkOn.
		 */
		CmlRadioButton blinkOn = null;
		CmlRadioButton blinkOff = null;

		private FluidFsControllerBlinkPanel() {
			super("Blink", null);
			alwaysChanged = true;
		}

		private void createControls() {
			// A single ButtonGroup makes the two choices exclusive. Off starts selected, so
			// pressing OK without a change sends blink false.
			ButtonGroup group = new ButtonGroup();

			blinkOn = CmlRadioButton.create(ClientCatalog.getMessage("NAS_ControllerBlinkOn"), false, group);
			blinkOff = CmlRadioButton.create(ClientCatalog.getMessage("NAS_ControllerBlinkOff"), true, group);
		}

		private void addControls() {
			addComponent(blinkOn);
			addComponent(blinkOff);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {
				FluidFsController fieldFluidFsControllerObject = FluidFsController.get(ConnectionManager.getService(), fieldFluidFsController.getInstanceId());
				// The method is fetched with false, and the actual on/off value is set later in
				// runApiMethod from the radio buttons.
				method = fieldFluidFsControllerObject.getBlinkMethod(ConnectionManager.getService(), false);
				setMethod(method);

				createControls();
				addControls();
				return CmlDialogAnswer.okay();
			} catch (RallarelApiException e) {
				e.printStackTrace();
			} catch (RallarelApiMethodException e) {
				e.printStackTrace();
			}

			return CmlDialogAnswer.error();
		}



		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			validateControls();
			// blinkOn.isSelected() carries the whole choice: On selected gives true, and Off
			// selected gives false.
			method.setBlink(blinkOn.isSelected());

			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
		}

	}

}
