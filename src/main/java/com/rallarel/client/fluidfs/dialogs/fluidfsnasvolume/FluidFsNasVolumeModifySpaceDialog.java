/*
 * Shows an OK/Cancel dialog that edits a NAS volume's space provisioning type, size, reserved
 * space and three alert thresholds, then submits them through the volume's modify method as an
 * asynchronous task. The static entry point builds the dialog, and the constructor installs an
 * inner panel that obtains the modify method from the volume. In setupUi the panel first fetches
 * pool status from the owning cluster, then builds the controls, wires their listeners and lays
 * them out. setupControls runs again after every checkbox, provisioning or size change to enable
 * the threshold inputs and to keep reserved space in step with the provisioning type. On OK,
 * runApiMethod checks the size text, copies the unbound threshold values into the method and
 * starts it.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsSpaceProvisioningTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsNasPoolStatus;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlStorageSizeControl;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Dialog for editing space settings on NAS Volume.
 */
public class FluidFsNasVolumeModifySpaceDialog extends CmlDialog {
	private static final long serialVersionUID = 3964563928188548035L;

	private final FluidFsNasVolumeUi fieldFluidFsNasVolumeUi;
	/**
	 * Volume whose current values seed every control; the panel constructor and controls
	 * dereference it.
	 */
	private FluidFsNasVolume fieldFluidFsNasVolume;
	/**
	 * Modify method shared by the outer dialog and the panel: created in the panel constructor,
	 * filled by bound controls and by runApiMethod, then started asynchronously.
	 */
	private FluidFsNasVolume.FluidFsNasVolumeModifyMethod method;

	/**
	 * Instantiates and shows a new nas volume modify space dialog.
	 * 
	 * @param inputFluidFsNasVolumeUi the input fluid fs nas volume ui
	 * @return true, if successful
	 */
	public static boolean modifyNasVolumeSpaceSettings(FluidFsNasVolumeUi inputFluidFsNasVolumeUi) {
		// Returns true only when the dialog closes with OKAY; Cancel or any other return value
		// gives false.
		FluidFsNasVolumeModifySpaceDialog dialog = new FluidFsNasVolumeModifySpaceDialog(inputFluidFsNasVolumeUi);
		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}

	private FluidFsNasVolumeModifySpaceDialog(FluidFsNasVolumeUi inputFluidFsNasVolumeUi) {
		// The title is the catalog message followed by the volume name in square brackets.
		super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_EditVolSpace") + " [" + inputFluidFsNasVolumeUi.getApiObject().getName() + "]",
				CmlUiUtil.getDimension(540, 400),
				"Edit_Volume_Space_Settings_v3_dialog");

		this.fieldFluidFsNasVolumeUi = inputFluidFsNasVolumeUi;
		if (this.fieldFluidFsNasVolumeUi != null) {
			this.fieldFluidFsNasVolume = this.fieldFluidFsNasVolumeUi.getApiObject();
		} else {
			this.fieldFluidFsNasVolume = null;
		}

		// Must come after the volume field is assigned, because the panel constructor reads
		// fieldFluidFsNasVolume to obtain the modify method.
		this.setDialogPanel(new FluidFsNasVolumeModifyPanel());
	}

	/**
	 * Panel that owns all controls; the base class calls setupUi to build them and runApiMethod
	 * when the user confirms.
	 */
	protected class FluidFsNasVolumeModifyPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 6040469573794286759L;

		private CmlApiStorageSizeBound volSizeInput = null;
		private CmlApiStorageSizeBound reserveInput = null;

		private CmlApiBooleanBoundControl enableUsedSpaceInput = null;
		private CmlApiBooleanBoundControl enableAvailSpaceInput = null;
		private CmlApiBooleanBoundControl enableSnapshotSpaceInput = null;
		private CmlApiEnumBound<FluidFsSpaceProvisioningTypeEnum> spaceProvisioningInput;

		private CmlNumberField usedField;
		private CmlNumberField snapshotField;
		private CmlStorageSizeControl unusedSize;
		/**
		 * Stays null if the cluster is not found or the fetch throws, and the unused-pool-space
		 * message is then left out.
		 */
		private FluidFsNasPoolStatus nasPoolStatus;
		/**
		 * Reserved size captured when the user leaves Thin provisioning, so that it can be
		 * restored on switching back to Thin.
		 */
		private StorageSize thinSize;
		/**
		 * Provisioning type seen by the previous setupControls call; it starts null, so the first
		 * call always counts as a change.
		 */
		private FluidFsSpaceProvisioningTypeEnum selectedProvisionig;

		/**
		 * These three wrappers label the plain threshold inputs so they can be enabled or disabled
		 * as a unit; their values are not bound to method parameters and are copied in
		 * runApiMethod.
		 */
		private CmlApiBoundControl usedSpaceBound;
		private CmlApiBoundControl unUsedSpaceBound;
		private CmlApiBoundControl snapshotSpaceBound;

		private FluidFsNasVolumeModifyPanel() {
			super("Modify", null);

			// The method is created here, before setupUi runs, so that bound controls built later
			// can write into it; setMethod registers it with the base panel.
			FluidFsNasVolumeModifySpaceDialog.this.method = FluidFsNasVolumeModifySpaceDialog.this.fieldFluidFsNasVolume.getModifyMethod(ConnectionManager.getService());
			this.setMethod(FluidFsNasVolumeModifySpaceDialog.this.method);
		}

		private void createControls() {

			// The combo offers every provisioning type and starts on the volume's current one.
			this.spaceProvisioningInput = CmlApiBoundControl.createBound(FluidFsNasVolume.gSpaceProvisioning, FluidFsSpaceProvisioningTypeEnum.getList(), FluidFsNasVolumeModifySpaceDialog.this.fieldFluidFsNasVolume.getSpaceProvisioning());
			this.volSizeInput = new CmlApiStorageSizeBound(FluidFsNasVolume.FluidFsNasVolumeModifyMethod.gSize,
					FluidFsNasVolumeModifySpaceDialog.this.fieldFluidFsNasVolume.getSize(),
					new StorageSize.SizeType[] {
					StorageSize.StorageSizeType.Blocks,
					StorageSize.StorageSizeType.Bytes,
					StorageSize.StorageSizeType.KB,
					StorageSize.StorageSizeType.PB,},
					5);

			this.reserveInput = new CmlApiStorageSizeBound(FluidFsNasVolume.FluidFsNasVolumeModifyMethod.gReservedSpace,
					FluidFsNasVolumeModifySpaceDialog.this.fieldFluidFsNasVolume.getReservedSpace(),
					new StorageSize.SizeType[]{
					StorageSize.StorageSizeType.Blocks,
					StorageSize.StorageSizeType.Bytes,
					StorageSize.StorageSizeType.KB,
					StorageSize.StorageSizeType.PB,},
					5);

			// Re-evaluating on every key release lets the reserved space follow the typed size
			// immediately while Thick is selected.
			this.volSizeInput.getStorageSizeControl().getSizeField().addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					FluidFsNasVolumeModifyPanel.this.setupControls();
				}
			});

			// A change of unit alters the size value just as typing does, so it triggers the same
			// re-evaluation.
			this.volSizeInput.getStorageSizeControl().getSizeCombo().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					FluidFsNasVolumeModifyPanel.this.setupControls();
				}
			});

			this.enableUsedSpaceInput = CmlApiBoundControl.createBound(FluidFsNasVolume.FluidFsNasVolumeModifyMethod.gEnableUsedSpaceAlertThresholdPercent,
					FluidFsNasVolumeModifySpaceDialog.this.fieldFluidFsNasVolume.isEnableUsedSpaceAlertThresholdPercent());
			this.usedField = CmlNumberField.createIntField(FluidFsNasVolumeModifySpaceDialog.this.fieldFluidFsNasVolume.getUsedSpaceAlertThresholdPercentage(), 5, false);
			this.usedSpaceBound = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_OverUsedAlert"), this.usedField);

			this.enableAvailSpaceInput = CmlApiBoundControl.createBound(FluidFsNasVolume.FluidFsNasVolumeModifyMethod.gEnableUnusedSpaceAlertThreshold,
					FluidFsNasVolumeModifySpaceDialog.this.fieldFluidFsNasVolume.isEnableUnusedSpaceAlertThreshold());
			// Unlike the size inputs, this control is not bound to a method parameter;
			// runApiMethod reads its value.
			this.unusedSize = CmlStorageSizeControl.createSizeControl(FluidFsNasVolumeModifySpaceDialog.this.fieldFluidFsNasVolume.getUnusedSpaceAlertThreshold(),
					new StorageSize.SizeType[] { StorageSize.StorageSizeType.Blocks,
					StorageSize.StorageSizeType.Bytes,
					StorageSize.StorageSizeType.KB,
					StorageSize.StorageSizeType.PB, });
			this.unUsedSpaceBound = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_BelowUnusedSpace"), this.unusedSize);

			this.enableSnapshotSpaceInput = CmlApiBoundControl.createBound(FluidFsNasVolume.FluidFsNasVolumeModifyMethod.gEnableSnapshotSpaceConsumptionThresholdPercentage,
					FluidFsNasVolumeModifySpaceDialog.this.fieldFluidFsNasVolume.isEnableSnapshotSpaceConsumptionThresholdPercentage());
			this.snapshotField = CmlNumberField.createIntField(FluidFsNasVolumeModifySpaceDialog.this.fieldFluidFsNasVolume.getSnapshotSpaceConsumptionThresholdPercentage(), 5, false);
			this.snapshotSpaceBound = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_OverSnapshotSpace"), this.snapshotField);

			// One listener is shared by the three checkboxes and the provisioning combo, since
			// every one of them needs the same full re-evaluation.
			ActionListener listener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					FluidFsNasVolumeModifyPanel.this.setupControls();
				}
			};

			this.enableUsedSpaceInput.getCheckBox().addActionListener(listener);
			this.enableAvailSpaceInput.getCheckBox().addActionListener(listener);
			this.enableSnapshotSpaceInput.getCheckBox().addActionListener(listener);
			this.spaceProvisioningInput.getComboBox().addActionListener(listener);
			// Applies the initial enable states and reserve value before the panel is shown, and
			// records the starting provisioning type.
			this.setupControls();
		}

		private void setupControls() {
			this.usedSpaceBound.setEnabled(this.enableUsedSpaceInput.getCheckBox().isSelected());
			this.unUsedSpaceBound.setEnabled(this.enableAvailSpaceInput.getCheckBox().isSelected());
			this.snapshotSpaceBound.setEnabled(this.enableSnapshotSpaceInput.getCheckBox().isSelected());

			// Example: Thin with reserve 10 GB, then switching to Thick saves 10 GB in thinSize;
			// switching back to Thin restores 10 GB. On the first call the previous type is null,
			// so nothing is saved and, with thinSize still null, the volume's reserve is kept.
			if (this.selectedProvisionig != this.spaceProvisioningInput.getSelected()) {
				if (this.selectedProvisionig == FluidFsSpaceProvisioningTypeEnum.Thin) {
					this.thinSize = this.reserveInput.getStorageSizeControl().getStorageSize();
				}

				this.selectedProvisionig = this.spaceProvisioningInput.getSelected();

				if (this.spaceProvisioningInput.getSelected() == FluidFsSpaceProvisioningTypeEnum.Thin &&
						this.thinSize != null) {
					this.reserveInput.getStorageSizeControl().setStorageSize(this.thinSize);
				}
			}

			// This runs on every call, not only on a change of type, so under Thick the reserve
			// always mirrors the current volume size.
			if (this.spaceProvisioningInput.getSelected() == FluidFsSpaceProvisioningTypeEnum.Thick) {
				this.reserveInput.getStorageSizeControl().setStorageSize(this.volSizeInput.getStorageSizeControl().getStorageSize());
			}

			// Reserved space can be edited only for non-Thick types, because Thick forces it to
			// equal the size.
			boolean reserveEnabled = true;
			if (this.spaceProvisioningInput.getSelected() ==
					FluidFsSpaceProvisioningTypeEnum.Thick) {
				reserveEnabled = false;
			}
			this.reserveInput.setEnabled(reserveEnabled);
		}

		private void addControls() {
			this.addSection(ClientCatalog.getMessage("SC_GENERAL"));
			this.addBound(this.spaceProvisioningInput);
			this.addBound(this.volSizeInput);
			this.addBound(this.reserveInput);

			// The pool's unused, unreserved space is shown only when the status fetch succeeded.
			if (this.nasPoolStatus != null) {
				this.addMessageMultiLine(ClientCatalog.getMessage("NAS_UnusedSpaceOnPool",
						this.nasPoolStatus.getUnusedUnreservedSpace()), 350);
			}

			this.addSection(ClientCatalog.getMessage("NAS_AlertThresholds"));

			this.addBound(this.enableUsedSpaceInput);
			this.enableUsedSpaceInput.getLabel().setText(ClientCatalog.getMessage("NAS_UsedSpace"));
			this.addBoundIndented(this.usedSpaceBound, ClientCatalog.getMessage("REPL_Percent"));

			this.addSubSection("");

			this.enableAvailSpaceInput.getLabel().setText(ClientCatalog.getMessage("NAS_UnusedSpace"));
			this.addBound(this.enableAvailSpaceInput);
			this.addBoundIndented(this.unUsedSpaceBound);

			this.addSubSection("");

			// Clone volumes get no snapshot threshold section, but snapshotField is still created
			// and its value is still sent in runApiMethod.
			if (!FluidFsNasVolumeModifySpaceDialog.this.fieldFluidFsNasVolume.isClone()) {
				this.enableSnapshotSpaceInput.getLabel().setText(ClientCatalog.getMessage("NAS_SnapshotSpaceConsumption"));
				this.addBound(this.enableSnapshotSpaceInput);
				this.addBoundIndented(this.snapshotSpaceBound, ClientCatalog.getMessage("REPL_Percent"));
				this.addMessageMultiLineIndented(ClientCatalog.getMessage("NAS_PercentSnapshotVsNas"), 350);
				this.addMessageMultiLineIndented(ClientCatalog.getMessage("NAS_SnapshotAlertWarning"), 350);
			}
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {
				// A failed pool-status lookup shows an error dialog and then continues, so the
				// dialog still opens without the pool message.
				FluidFsClusterUi cluster = FluidFsManager.get().getFluidFsCluster(FluidFsNasVolumeModifySpaceDialog.this.fieldFluidFsNasVolume.getClusterId());
				if (cluster != null) {
					this.nasPoolStatus = cluster.getNasPoolStatusFromService();
				}
			} catch (Exception ex) {
				CmlUiUtil.showExceptionDialog(ex);
			}

			// createControls must come first because addControls and setupControls use the fields
			// it assigns.
			this.createControls();
			this.addControls();
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			// When validation fails the method is not started and an error answer is returned.
			if (this.validateControls()) {
				// The three threshold values are copied by hand because their inputs were wrapped
				// with createBasicBound rather than bound to method parameters; they are sent even
				// when their checkbox is cleared.
				FluidFsNasVolumeModifySpaceDialog.this.method.setUsedSpaceAlertThresholdPercentage(this.usedField.getValueLong());
				FluidFsNasVolumeModifySpaceDialog.this.method.setUnusedSpaceAlertThreshold(this.unusedSize.getStorageSize());
				FluidFsNasVolumeModifySpaceDialog.this.method.setSnapshotSpaceConsumptionThresholdPercentage(this.snapshotField.getValueLong());

				// The method runs asynchronously, and handleAsyncTask tracks the task through the
				// refresh panel.
				handleAsyncTask(ConnectionManager.getService(), FluidFsNasVolumeModifySpaceDialog.this.method.startMethodAsync(),
						refreshPanel);
				return CmlDialogAnswer.okay();
			}
			return CmlDialogAnswer.error();
		}

		private boolean validateControls() {
			// we need to validate the volsize was entered in the units range
			// supported, other wise there is no way of letting the
			// user know.
			// we'll attempt to parse the number entered.
			double inputNum = 0.0;
			// Text that is not a number, including an empty field, fails here and is reported as
			// out of bounds.
			try {
				String inputSize = this.volSizeInput.getStorageSizeControl().getSizeField().getText();
				inputNum = Double.parseDouble(inputSize);
				//now we will get the converted size from the method object.
			} catch (NumberFormatException e) {
				CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("NAS_VolumeSizeOutOfBounds"));
				return false;
			}
			// A positive entry whose size on the method has a zero block size is rejected; an
			// entry of 0 or less is not caught by this check.
			if (inputNum > 0.0 && FluidFsNasVolumeModifySpaceDialog.this.method.getSize().getBlockSize() == 0) {
				CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("NAS_VolumeSizeOutOfBounds"));
				return false;
			}
			return true;
		}
	}
}
