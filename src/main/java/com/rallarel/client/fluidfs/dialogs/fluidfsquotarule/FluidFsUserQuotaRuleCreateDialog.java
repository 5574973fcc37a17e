/*
 * Shows a dialog that creates a quota rule for a FluidFS user on one NAS volume. The static entry
 * point builds the dialog around the volume's API object and returns whether it closed with OK.
 * The inner panel builds the controls and then lays them out. The user picker stores its result in
 * the outer user field, and runApiMethod reads that field to configure and start the user quota
 * rule creation method asynchronously, or returns an error when no user has been picked. A shared
 * listener keeps each limit's size control enabled only while its checkbox is checked.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsquotarule;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.objects.fluidfs.FluidFsUser;
import com.rallarel.api.objects.fluidfs.FluidFsUserQuotaRule;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.fluidfs.dialogs.fluidfsuser.FluidFsSelectUserDialog;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlStorageSizeControl;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class FluidFsUserQuotaRuleCreateDialog extends CmlDialog {

    private static final long serialVersionUID = -4440073834014461013L;
    /**
     * Volume the rule is created on; its cluster id scopes the user picker and the volume object
     * itself is passed to the create method.
     */
    private final FluidFsNasVolume fieldFluidFsNasVolume;
    /**
     * Used only to choose the error message when no user has been picked.
     */
    private final boolean isUser;
    /**
     * Set by the picker's mouse handler and read by runApiMethod; it stays null until a user is
     * chosen.
     */
    private FluidFsUser user = null;

    public static boolean createFluidFsQuotaRule(FluidFsNasVolumeUi fieldFluidFsNasVolumeUi,  boolean user) {
        FluidFsUserQuotaRuleCreateDialog dialog = new FluidFsUserQuotaRuleCreateDialog(fieldFluidFsNasVolumeUi, user);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsUserQuotaRuleCreateDialog(FluidFsNasVolumeUi inputFluidFsNasVolumeUi, boolean user) {
        // Both branches give 450 by 300, so the flag does not change the size here; the last
        // argument names this dialog's help entry.
        super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_CreateQuotaRule"), user ? CmlUiUtil.getDimension(450, 300) : CmlUiUtil.getDimension(450, 300), "Create_Quota_Rule_User_v3_dialog");
        this.isUser = user;
        this.fieldFluidFsNasVolume = inputFluidFsNasVolumeUi.getApiObject();
        setDialogPanel(new FluidFsQuotaRuleCreatePanel());
    }

    protected class FluidFsQuotaRuleCreatePanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 1620971773268316505L;

        private CmlStorageSizeControl softLimit;
        private CmlStorageSizeControl hardLimit;
        private CmlCheckBox enableSoftLimit;
        private CmlCheckBox enableHardLimit;
        private CmlLabel userButton;
        /**
         * Shows the chosen user's name; only the picker handler writes to it.
         */
        private final CmlTextField userLabel = CmlTextField.create("", 30, true);


        private FluidFsQuotaRuleCreatePanel() {
            super("Create", null);
        }

        private void createControls() {
            // The picker is offered every domain type and the current user as its starting
            // selection. A null result resets user to null while the label keeps its old text.
            userButton =
                    CmlLabel.createMessage(ClientCatalog.getMessage("NAS_SelectUser"), new MouseAdapter() {
                        @Override
                        public void mouseReleased(MouseEvent e) {
                            user =
                                    FluidFsSelectUserDialog.selectFluidFsUser(fieldFluidFsNasVolume.getClusterId(),
                                            user, FluidFsDomainTypeEnum.values());
                            if (user != null)
                                userLabel.setText(user.getInstanceName());
                        }
                    });
            // Both limits start checked at 0 GB, with the units Blocks, Bytes, KB and PB.
            enableSoftLimit = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Enabled"), true);
            softLimit =
                    CmlStorageSizeControl.createSizeControl(StorageSize.parse("0 gb"),
                            new StorageSize.SizeType[] {StorageSize.StorageSizeType.Blocks, StorageSize.StorageSizeType.Bytes, StorageSize.StorageSizeType.KB, StorageSize.StorageSizeType.PB});

            enableHardLimit = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Enabled"), true);
            hardLimit =
                    CmlStorageSizeControl.createSizeControl(StorageSize.parse("0 gb"),
                            new StorageSize.SizeType[] {StorageSize.StorageSizeType.Blocks, StorageSize.StorageSizeType.Bytes, StorageSize.StorageSizeType.KB, StorageSize.StorageSizeType.PB});

            // Either checkbox re-syncs both size controls; the final setupControls call aligns the
            // initial state before display.
            ActionListener listener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setupControls();
                }
            };
            enableSoftLimit.addActionListener(listener);
            enableHardLimit.addActionListener(listener);
            setupControls();
        }

        /**
         * A control's size is still read and sent even while it is disabled.
         */
        private void setupControls() {
            softLimit.setEnabled(enableSoftLimit.isSelected());
            hardLimit.setEnabled(enableHardLimit.isSelected());
        }

        /**
         * The call order fixes the rows: the user picker, then each limit's checkbox row followed
         * by its size row.
         */
        private void addControls() {
            addSection(ClientCatalog.getMessage("NAS_CreateUserQuotaRule"));
            addComponentAsBound(ClientCatalog.getMessage("NAS_SelectUser"), userLabel, userButton);
            addComponentAsBound(FluidFsUserQuotaRule.FluidFsUserQuotaRuleModifyMethod.gSoftQuota.getUiString(), enableSoftLimit);
            addComponentAsBound("", softLimit);
            addComponentAsBound(FluidFsUserQuotaRule.FluidFsUserQuotaRuleModifyMethod.gHardQuota.getUiString(), enableHardLimit);
            addComponentAsBound("", hardLimit);
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // addControls depends on the fields that createControls assigns, so this order is
            // required.
            createControls();
            addControls();
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            validateControls();
            // Checkbox states become the required-alert and quota-limited flags, and both sizes
            // are always sent; without a user, the else branch returns an error before anything
            // starts.
            if (user != null) {
                FluidFsUser.FluidFsUserCreateUserQuotaRuleMethod method =
                        user.getCreateUserQuotaRuleMethod(ConnectionManager.getService(), fieldFluidFsNasVolume);
                method.setRequiredAlert(enableSoftLimit.isSelected());
                method.setSoftLimit(softLimit.getStorageSize());
                method.setQuotaLimited(enableHardLimit.isSelected());
                method.setHardLimit(hardLimit.getStorageSize());
                handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            }
            else
                return CmlDialogAnswer.errorId(isUser ? ClientCatalog.getCmlMessage("NAS_MustSelectAUser")
                        : ClientCatalog.getCmlMessage("NAS_MustSelectGroup"));

            // Reached only after the creation task has been handed to handleAsyncTask.
            return CmlDialogAnswer.okay();
        }

        private void validateControls() {

        }
    }
}
