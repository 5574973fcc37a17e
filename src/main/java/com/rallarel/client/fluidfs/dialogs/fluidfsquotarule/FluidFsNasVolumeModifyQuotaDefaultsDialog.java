/*
 * Lets the user edit a FluidFS NAS volume's default user and group quota settings in an OK/Cancel
 * dialog and reports whether the user confirmed. The constructor pulls the API volume out of its
 * UI wrapper and installs the inner panel, which takes the volume's modify method and always
 * treats its content as changed. At setup the panel builds four checkbox-and-size-field rows from
 * the volume's current defaults, keeping each field enabled only while its checkbox is ticked. On
 * confirm it copies all eight values into the modify method and starts it asynchronously. It then
 * flushes the cluster service's volume hash and requests the volume again by id.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsquotarule;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlStorageSizeControl;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;

public class FluidFsNasVolumeModifyQuotaDefaultsDialog extends CmlDialog {
    private static final long serialVersionUID = 3964563928188548035L;

    // Send Parameters
    private final FluidFsNasVolumeUi fieldFluidFsNasVolumeUi;
    /**
     * The API volume seeds every control, supplies the modify method, and gives the cluster id and
     * volume id used after the change.
     */
    private FluidFsNasVolume fieldFluidFsNasVolume;

    // Private Working Objects as needed
    private FluidFsNasVolume.FluidFsNasVolumeModifyMethod method;

    /**
     * Launches the dialog to Modify NAS Volume Quota Defaults
     *
     * @param inputFluidFsNasVolumeUi
     *            - the NAS volume to modify
     * @return TRUE if the dialog was confirmed or FALSE if it was not
     */
    public static boolean modifyNasVolumeQuotaDefaults(final FluidFsNasVolumeUi inputFluidFsNasVolumeUi) {
        // Returns true only when showDialog ends with OKAY; any other return value gives false.
        final FluidFsNasVolumeModifyQuotaDefaultsDialog dialog = new FluidFsNasVolumeModifyQuotaDefaultsDialog(
                inputFluidFsNasVolumeUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsNasVolumeModifyQuotaDefaultsDialog(final FluidFsNasVolumeUi inputFluidFsNasVolumeUi) {
        // The title appends the volume name in brackets. For example, a volume named vol1 gives
        // the NAS_SetDefaultQuotaSettings text followed by " [vol1]".
        super(CmlDialogType.DIALOG,
                CmlDialogOption.OKAY_CANCEL,
                ClientCatalog.getMessage("NAS_SetDefaultQuotaSettings") + " [" + inputFluidFsNasVolumeUi.getApiObject()
                        .getName() + "]",
                CmlUiUtil.getDimension(370, 260),
                "Set_Default_Quota_Settings_v3_dialog");
        this.fieldFluidFsNasVolumeUi = inputFluidFsNasVolumeUi;
        if (this.fieldFluidFsNasVolumeUi != null) {
            // We were handed the Object - take it apart so we know how to work
            // with it
            this.fieldFluidFsNasVolume = this.fieldFluidFsNasVolumeUi.getApiObject();
        } else {
            // There was no added object
            this.fieldFluidFsNasVolume = null;
        }

        // Get the Dialog Ready
        setDialogPanel(new FluidFsNasVolumeModifyPanel());
    }

    protected class FluidFsNasVolumeModifyPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 6040469573794286759L;

        // Control Info (Create/Edit)
        private CmlStorageSizeControl userSoftLimit;
        private CmlStorageSizeControl userHardLimit;
        private CmlStorageSizeControl groupSoftLimit;
        private CmlStorageSizeControl groupHardLimit;
        /**
         * Checkbox and size field pair up by position: user soft, user hard, group soft, group
         * hard. The soft boxes carry the required-alert flag and the hard boxes the quota-limited
         * flag.
         */
        private CmlCheckBox enableUserSoftLimit;
        private CmlCheckBox enableUserHardLimit;
        private CmlCheckBox enableUGroupSoftLimit;
        private CmlCheckBox enableGroupHardLimit;

        /**
         * Horizontal rows built in createControls, each holding one checkbox and its size field;
         * addControls places these rows rather than the individual controls.
         */
        private Box userSoftBox;
        private Box userHardBox;
        private Box groupSoftBox;
        private Box groupHardBox;

        /**
         * Build the panel and bind it to the modify method of the NAS volume.
         */
        private FluidFsNasVolumeModifyPanel() {
            // The method is stored on the outer dialog so that runApiMethod fills and starts the
            // same instance that setMethod attached.
            super("Modify", null);

            // Get Resources if needed
            FluidFsNasVolumeModifyQuotaDefaultsDialog.this.method = FluidFsNasVolumeModifyQuotaDefaultsDialog.this.fieldFluidFsNasVolume
                    .getModifyMethod(ConnectionManager.getService());

            // Assign the Method to this Panel.
            setMethod(FluidFsNasVolumeModifyQuotaDefaultsDialog.this.method);

            // Always try to commit changes using API
            this.alwaysChanged = true;
        }

        /**
         * These are plain controls, not API-bound ones: they are only seeded from the volume's
         * current defaults, and nothing reaches the method until runApiMethod copies their values.
         */
        private void createControls() {
            // The checkbox gets an empty caption because its row label comes from
            // addComponentAsBound.
            this.enableUserSoftLimit = CmlCheckBox.create("",
                    FluidFsNasVolumeModifyQuotaDefaultsDialog.this.fieldFluidFsNasVolume
                            .isUserDefaultQuotaIsRequiredAlert());
            this.userSoftLimit = CmlStorageSizeControl.createSizeControl(
                    FluidFsNasVolumeModifyQuotaDefaultsDialog.this.fieldFluidFsNasVolume.getUserDefaultSoftQuota(),
                    new StorageSize.SizeType[]{StorageSize.StorageSizeType.Blocks,
                    StorageSize.StorageSizeType.Bytes,
                    StorageSize.StorageSizeType.KB,
                    StorageSize.StorageSizeType.PB});
            this.enableUserHardLimit = CmlCheckBox.create("",
                    FluidFsNasVolumeModifyQuotaDefaultsDialog.this.fieldFluidFsNasVolume.isUserDefaultIsQuotaLimited());
            this.userHardLimit = CmlStorageSizeControl.createSizeControl(
                    FluidFsNasVolumeModifyQuotaDefaultsDialog.this.fieldFluidFsNasVolume.getUserDefaultHardQuota(),
                    new StorageSize.SizeType[]{StorageSize.StorageSizeType.Blocks,
                    StorageSize.StorageSizeType.Bytes,
                    StorageSize.StorageSizeType.KB,
                    StorageSize.StorageSizeType.PB});
            this.enableUGroupSoftLimit = CmlCheckBox.create("",
                    FluidFsNasVolumeModifyQuotaDefaultsDialog.this.fieldFluidFsNasVolume
                            .isGroupDefaultQuotaIsRequiredAlert());
            this.groupSoftLimit = CmlStorageSizeControl.createSizeControl(
                    FluidFsNasVolumeModifyQuotaDefaultsDialog.this.fieldFluidFsNasVolume.getGroupDefaultSoftQuota(),
                    new StorageSize.SizeType[]{StorageSize.StorageSizeType.Blocks,
                    StorageSize.StorageSizeType.Bytes,
                    StorageSize.StorageSizeType.KB,
                    StorageSize.StorageSizeType.PB});
            this.enableGroupHardLimit = CmlCheckBox.create("",
                    FluidFsNasVolumeModifyQuotaDefaultsDialog.this.fieldFluidFsNasVolume
                            .isGroupDefaultIsQuotaLimited());
            this.groupHardLimit = CmlStorageSizeControl.createSizeControl(
                    FluidFsNasVolumeModifyQuotaDefaultsDialog.this.fieldFluidFsNasVolume.getGroupDefaultHardQuota(),
                    new StorageSize.SizeType[]{StorageSize.StorageSizeType.Blocks,
                    StorageSize.StorageSizeType.Bytes,
                    StorageSize.StorageSizeType.KB,
                    StorageSize.StorageSizeType.PB});

            // Shared by all four checkboxes; any click refreshes the enabled state of all four
            // size fields.
            final ActionListener listener = new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    FluidFsNasVolumeModifyPanel.this.setupControls();
                }
            };
            this.enableUserSoftLimit.addActionListener(listener);
            this.enableUserHardLimit.addActionListener(listener);
            this.enableUGroupSoftLimit.addActionListener(listener);
            this.enableGroupHardLimit.addActionListener(listener);

            // Must run after all eight controls exist, since setupControls reads every one of
            // them. This call sets the initial enabled state from the volume's stored flags.
            setupControls();

            // Place each check box to the left of its size control
            this.userSoftBox = Box.createHorizontalBox();
            this.userSoftBox.add(this.enableUserSoftLimit);
            this.userSoftBox.add(CmlUiUtil.getSpacerX());
            this.userSoftBox.add(this.userSoftLimit);
            // The trailing glue absorbs spare width, so the checkbox and its field stay packed at
            // the left of the row.
            this.userSoftBox.add(Box.createHorizontalGlue());

            this.userHardBox = Box.createHorizontalBox();
            this.userHardBox.add(this.enableUserHardLimit);
            this.userHardBox.add(CmlUiUtil.getSpacerX());
            this.userHardBox.add(this.userHardLimit);
            this.userHardBox.add(Box.createHorizontalGlue());

            this.groupSoftBox = Box.createHorizontalBox();
            this.groupSoftBox.add(this.enableUGroupSoftLimit);
            this.groupSoftBox.add(CmlUiUtil.getSpacerX());
            this.groupSoftBox.add(this.groupSoftLimit);
            this.groupSoftBox.add(Box.createHorizontalGlue());

            this.groupHardBox = Box.createHorizontalBox();
            this.groupHardBox.add(this.enableGroupHardLimit);
            this.groupHardBox.add(CmlUiUtil.getSpacerX());
            this.groupHardBox.add(this.groupHardLimit);
            this.groupHardBox.add(Box.createHorizontalGlue());

        }

        /**
         * A field is editable exactly when its checkbox is ticked. For example, a volume whose
         * user default is not quota-limited opens with the user hard-limit field disabled.
         */
        private void setupControls() {
            this.userSoftLimit.setEnabled(this.enableUserSoftLimit.isSelected());
            this.userHardLimit.setEnabled(this.enableUserHardLimit.isSelected());
            this.groupSoftLimit.setEnabled(this.enableUGroupSoftLimit.isSelected());
            this.groupHardLimit.setEnabled(this.enableGroupHardLimit.isSelected());
        }

        private void addControls() {
            // Put the Controls together on the panel
            this.addSection(ClientCatalog.getMessage("NAS_DefaultRulesForUserQuota"));
            // Rows are added with addComponentAsBound and labelled from the modify method's
            // descriptors; the user section comes first, then, after an untitled addSection, the
            // group section.
            addComponentAsBound(FluidFsNasVolume.FluidFsNasVolumeModifyMethod.gUserDefaultSoftQuota.getUiString(), this.userSoftBox);
            addComponentAsBound(FluidFsNasVolume.FluidFsNasVolumeModifyMethod.gUserDefaultHardQuota.getUiString(), this.userHardBox);
            this.addSection();
            this.addSection(ClientCatalog.getMessage("NAS_DefaultRulesForGroupQuota"));
            addComponentAsBound(FluidFsNasVolume.FluidFsNasVolumeModifyMethod.gGroupDefaultSoftQuota.getUiString(), this.groupSoftBox);
            addComponentAsBound(FluidFsNasVolume.FluidFsNasVolumeModifyMethod.gGroupDefaultHardQuota.getUiString(), this.groupHardBox);
        }

        @Override
        public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
            // Setup Bound Controls
            createControls();

            // addControls needs the boxes that createControls builds, so the two calls cannot
            // swap.
            addControls();

            // Indicate the Setup was Okay
            return CmlDialogAnswer.okay();
        }

        /**
         * Every value is copied whether or not its size field is enabled, so a disabled field
         * still sends its displayed size alongside a false flag.
         */
        protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // Validate inputs
            validateControls();

            // Enter Changed Settings
            FluidFsNasVolumeModifyQuotaDefaultsDialog.this.method
                    .setUserDefaultQuotaIsRequiredAlert(this.enableUserSoftLimit.isSelected());
            FluidFsNasVolumeModifyQuotaDefaultsDialog.this.method.setUserDefaultSoftQuota(this.userSoftLimit
                    .getStorageSize());
            FluidFsNasVolumeModifyQuotaDefaultsDialog.this.method.setUserDefaultIsQuotaLimited(this.enableUserHardLimit
                    .isSelected());
            FluidFsNasVolumeModifyQuotaDefaultsDialog.this.method.setUserDefaultHardQuota(this.userHardLimit.getStorageSize());
            // Group values follow the same order as the user ones: soft alert flag, soft size,
            // limited flag, hard size.
            FluidFsNasVolumeModifyQuotaDefaultsDialog.this.method
                    .setGroupDefaultQuotaIsRequiredAlert(this.enableUGroupSoftLimit.isSelected());
            FluidFsNasVolumeModifyQuotaDefaultsDialog.this.method.setGroupDefaultSoftQuota(this.groupSoftLimit
                    .getStorageSize());
            FluidFsNasVolumeModifyQuotaDefaultsDialog.this.method
                    .setGroupDefaultIsQuotaLimited(this.enableGroupHardLimit.isSelected());
            FluidFsNasVolumeModifyQuotaDefaultsDialog.this.method.setGroupDefaultHardQuota(this.groupHardLimit
                    .getStorageSize());

            // The eight setters above must run first so that the started task carries the edited
            // values.
            this.handleAsyncTask(ConnectionManager.getService(),
                    FluidFsNasVolumeModifyQuotaDefaultsDialog.this.method.startMethodAsync(),
                    refreshPanel);

            // After making the change, flush the cache and reload the volume
            final FluidFsService service = FluidFsManager.get()
                    .getFluidFsService(FluidFsNasVolumeModifyQuotaDefaultsDialog.this.fieldFluidFsNasVolume.getClusterId());
            // The service is the one for the volume's cluster id. getFluidFsNasVolume's result is
            // discarded; the call is made, after the flush, for its effect on that service.
            service.flushScVolumeHash();
            service.getFluidFsNasVolume(FluidFsNasVolumeModifyQuotaDefaultsDialog.this.fieldFluidFsNasVolume
                    .getNasVolumeId());

            // The answer is okay whenever the async start and the reload return without throwing.
            return CmlDialogAnswer.okay();
        }

        /**
         * Validate that information is okay before passing this info to a
         * method
         */
        private void validateControls() {
        }
    }
}
