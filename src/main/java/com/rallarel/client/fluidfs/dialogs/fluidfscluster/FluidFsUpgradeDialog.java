/*
 * Confirms and starts installation of a software update on a FluidFs cluster. The dialog wraps one
 * update. At setup, its panel gathers the update lists of every controller in the update's
 * cluster, finds the one with the latest installation date, and shows its version beside the
 * version to install. On OK, runApiMethod gets the cluster's service-pack run method and fills in
 * its fixed parameters and the update's file name. It then records the target version in a static
 * field read through getUpgradeName and starts the method asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.api.objects.fluidfs.FluidFsSoftwareUpdate;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.cluster.FluidFsSoftwareUpdateUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;

public class FluidFsUpgradeDialog extends CmlDialog {
	private static final long serialVersionUID = -251587160398554644L;

	private final FluidFsSoftwareUpdateUi fieldFluidFsUpgradeUi;
	private final FluidFsSoftwareUpdate fieldFluidFsUpgrade;
	/**
	 * Static, so it holds the version of the last upgrade started from any instance of the dialog;
	 * it is null until runApiMethod sets it.
	 */
	private static String upgradeVersion;

	/**
	 * Returns true only when the dialog closed with OKAY.
	 */
	public static boolean upgrade(FluidFsSoftwareUpdateUi inputFluidFsUpgradeUi) {
		FluidFsUpgradeDialog dialog = new FluidFsUpgradeDialog(inputFluidFsUpgradeUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidFsUpgradeDialog(FluidFsSoftwareUpdateUi inputFluidFsUpgradeUi) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_InstallSoftwareUpdate"),
				CmlUiUtil.getDimension(500, 300), "Install_Software_Upgrade_v3_dialog");
		this.fieldFluidFsUpgradeUi = inputFluidFsUpgradeUi;
		this.fieldFluidFsUpgrade = inputFluidFsUpgradeUi.getApiObject();

		// set dialog panel
		this.setDialogPanel(new FluidFsUpgradePanel());
	}

	public static String getUpgradeName() {
		return FluidFsUpgradeDialog.upgradeVersion;
	}

	protected class FluidFsUpgradePanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -7495067327167592498L;

		private FluidFsUpgradePanel() {
			super(ClientCatalog.getMessage("NAS_UpgradeSoftware"), null);

			this.alwaysChanged = true;
		}

		private void addControls() {
			ArrayList<FluidFsSoftwareUpdateUi> _uiList = new ArrayList<FluidFsSoftwareUpdateUi>();
			// A failure while listing controllers or updates is shown to the user, and setup
			// continues with whatever updates were collected before it.
			try {
				FluidFsController[] _controllers = FluidFsManager.get().getFluidFsCluster(fieldFluidFsUpgrade.getClusterId())
						.getApiObject().getControllerList(ConnectionManager.getService());
				for (FluidFsController _controller : _controllers) {
					_uiList.addAll(CmlApiObject.createList(FluidFsSoftwareUpdateUi.class,
							_controller.getSoftwareUpdateList(ConnectionManager.getService())));
				}
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
			FluidFsSoftwareUpdateUi _latestUpdate = null;
			// Keeps the update with the latest installation date. On equal dates the earlier one
			// in the list stays, because before() is false for equal dates. With an empty list,
			// the current version shows as an empty label.
			for (FluidFsSoftwareUpdateUi _ui : _uiList) {
				if (_latestUpdate == null) {
					_latestUpdate = _ui;
					continue;
				}
				if (_latestUpdate.getApiObject().getInstallationDate().before(_ui.getApiObject().getInstallationDate())) {
					_latestUpdate = _ui;
				}
			}

			// High-light message
			this.addSection(ClientCatalog.getMessage("NAS_UpgradeInformation"));

			// Attributes
			addComponentAsBound(ClientCatalog.getMessage("NAS_CurrentVersion"),
					CmlLabel.createLabel(_latestUpdate == null ? "" : _latestUpdate.getApiObject().getVersion()));

			addComponentAsBound(ClientCatalog.getMessage("NAS_UpgradeToVersion"),
					CmlLabel.createLabel(fieldFluidFsUpgrade.getVersion()));

			// Note
			this.addSubSection(ClientCatalog.getMessage("NAS_ImportantNote"));
			// The note wraps at 65% of the dialog width; for example, a dialog 500 wide wraps it
			// at 325.
			this.addComponent(CmlLabel.createMultiLineLabel(ClientCatalog.getMessage("NAS_UpgradeNote"),
					Double.valueOf(dialog.getSize().getWidth() * 0.65).intValue()));
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

			this.addControls();

			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

			this.validateControls();

			// get Software Pack method
			FluidFsCluster.FluidFsClusterServicePackRunMethod method = FluidFsManager.get().getFluidFsCluster(fieldFluidFsUpgrade.getClusterId())
					.getApiObject().getServicePackRunMethod(ConnectionManager.getService());

			// set parameters
			method.setSkipMpv(true);
			method.setNasClusterMpv(0);
			method.setCurrentMpv(0);
			method.setCurrentCompatibilityLevel(0);

			// set the filename of uploaded file.
			method.setFilename(fieldFluidFsUpgrade.getFileName());
			// Recorded before the task starts, so it stays set even when starting the task fails.
			FluidFsUpgradeDialog.upgradeVersion = fieldFluidFsUpgrade.getVersion();
			try {
				this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			} catch (RallarelApiMethodException e) {
				// A legacy-communication error is only shown as a message and the dialog still
				// answers OK; any other error is rethrown to the caller.
				if (e.getErrorState() == ErrorStateEnum.LegacyFluidFsCommunicationError) {
					CmlUiUtil.showMessage(e.getLocalizedMessage());
				} else {
					throw e;
				}
			}

			return CmlDialogAnswer.okay();
		}

		private void validateControls() {

		}

	}
}
