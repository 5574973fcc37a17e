/*
 * Shows an OK/Cancel dialog that edits a user quota rule's soft and hard limits. The static entry
 * point builds the dialog, shows it and reports whether the user confirmed. The constructor
 * unwraps the API rule from its UI wrapper before creating the panel, because the panel's
 * constructor asks that rule for its modify method and stores it in the outer `method` field. The
 * panel's `setupUi` builds bound controls seeded with the rule's current values and links each
 * checkbox to its size field. `runApiMethod` then starts that same method asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsquotarule;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsUserQuotaRule;
import com.rallarel.api.objects.fluidfs.FluidFsUserQuotaRule.FluidFsUserQuotaRuleModifyMethod;
import com.rallarel.api.types.StorageSize.SizeType;
import com.rallarel.api.types.StorageSize.StorageSizeType;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsUserQuotaRuleUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FluidFsUserQuotaRuleModifyDialog extends CmlDialog {

	private static final long serialVersionUID = 7346178074275440660L;

	private final FluidFsUserQuotaRuleUi fieldFluidFsUserQuotaRuleUi;
	private FluidFsUserQuotaRule fieldFluidFsUserQuotaRule;

	private FluidFsUserQuotaRule.FluidFsUserQuotaRuleModifyMethod method;

	/**
	 * Returns true only when the dialog closes with OKAY. Cancel or any other return gives false.
	 */
	public static boolean modifyFluidFsUserQuotaRule(FluidFsUserQuotaRuleUi inputFluidFsUserQuotaRuleUi) {
		FluidFsUserQuotaRuleModifyDialog dialog = new FluidFsUserQuotaRuleModifyDialog(inputFluidFsUserQuotaRuleUi);
		return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY);
	}

	private FluidFsUserQuotaRuleModifyDialog(FluidFsUserQuotaRuleUi inputFluidFsUserQuotaRuleUi) {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_EditUserQuotaRuleSettings"), CmlUiUtil.getDimension(400, 200),
				"Edit_Quota_Rule_User_v3_dialog");
		fieldFluidFsUserQuotaRuleUi = inputFluidFsUserQuotaRuleUi;
		// The rule must be assigned before the panel is created on the last line, since the
		// panel's constructor calls `getModifyMethod` on it.
		if (fieldFluidFsUserQuotaRuleUi != null)
			fieldFluidFsUserQuotaRule = fieldFluidFsUserQuotaRuleUi.getApiObject();
		else
			fieldFluidFsUserQuotaRule = null;
		setDialogPanel(new FluidFsUserQuotaRuleModifyPanel());
	}

	protected class FluidFsUserQuotaRuleModifyPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 3590846720177020939L;
		private CmlApiStorageSizeBound softLimit;
		private CmlApiStorageSizeBound hardLimit;
		private CmlApiBooleanBoundControl enableSoftLimit;
		private CmlApiBooleanBoundControl enableHardLimit;

		private FluidFsUserQuotaRuleModifyPanel() {
			super("Modify", null);
			// The method is kept in the outer field so that `runApiMethod` starts the same
			// instance registered here with `setMethod`.
			method = fieldFluidFsUserQuotaRule.getModifyMethod(ConnectionManager.getService());
			setMethod(method);
		}

		private void createControls() {
			// The soft-limit checkbox is bound to `gAlertRequired` and the hard-limit checkbox to
			// `gQuotaLimited`. Each control starts from the rule's current value, and both size
			// fields offer only Blocks, Bytes, KB and PB.
			enableSoftLimit = CmlApiBoundControl.createBound(FluidFsUserQuotaRuleModifyMethod.gAlertRequired,
					fieldFluidFsUserQuotaRule.isAlertRequired());
			softLimit = CmlApiBoundControl.createBound(FluidFsUserQuotaRuleModifyMethod.gSoftQuota, fieldFluidFsUserQuotaRule.getSoftQuota(),
					new SizeType[] { StorageSizeType.Blocks, StorageSizeType.Bytes, StorageSizeType.KB, StorageSizeType.PB });
			enableHardLimit = CmlApiBoundControl.createBound(FluidFsUserQuotaRuleModifyMethod.gQuotaLimited,
					fieldFluidFsUserQuotaRule.isQuotaLimited());
			hardLimit = CmlApiBoundControl.createBound(FluidFsUserQuotaRuleModifyMethod.gHardQuota, fieldFluidFsUserQuotaRule.getHardQuota(),
					new SizeType[] { StorageSizeType.Blocks, StorageSizeType.Bytes, StorageSizeType.KB, StorageSizeType.PB });

			// Both checkboxes share one listener, so a click on either one re-evaluates the
			// enabled state of both size fields.
			ActionListener listener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setupControls();
				}
			};

			enableSoftLimit.getCheckBox().addActionListener(listener);
			enableHardLimit.getCheckBox().addActionListener(listener);

			addSection(ClientCatalog.getMessage("NAS_EditQuotaValues"));
			// The checkbox rows take their labels from the quota parameters. The size rows get
			// empty labels so they sit under their checkbox.
			addBound(FluidFsUserQuotaRuleModifyMethod.gSoftQuota.getUiString(), enableSoftLimit);
			addBound("", softLimit);
			addBound(FluidFsUserQuotaRuleModifyMethod.gHardQuota.getUiString(), enableHardLimit);
			addBound("", hardLimit);
		}

		/**
		 * Runs when a checkbox is clicked. setupUi also calls it once, so the first enabled state
		 * matches each checkbox.
		 */
		private void setupControls() {
			softLimit.setEnabled(enableSoftLimit.isSelected());
			hardLimit.setEnabled(enableHardLimit.isSelected());
		}

		private void addControls() {
		}

		public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			// Controls must exist before `setupControls` runs, because it reads every checkbox and
			// size field.
			createControls();
			addControls();
			setupControls();
			return CmlDialog.CmlDialogAnswer.okay();
		}

		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			validateControls();
			// The modify call is started and handed to `handleAsyncTask` with the progress panel.
			// The answer is okay once that returns.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialog.CmlDialogAnswer.okay();
		}

		private void validateControls() {
		}
	}
}
