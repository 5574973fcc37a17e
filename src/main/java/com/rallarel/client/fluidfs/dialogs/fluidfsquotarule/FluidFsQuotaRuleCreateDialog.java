/*
 * Shows a dialog that creates a quota rule for a FluidFS group on one NAS volume. The static entry
 * point builds the dialog around the volume's API object and reports whether it closed with OK.
 * The inner panel's setupUi builds the controls first and then lays them out. The group picker
 * stores its result in the outer group field, which runApiMethod later reads to configure and
 * start the group quota rule creation method asynchronously. The soft and hard limit checkboxes
 * share one listener that enables or disables their size controls.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsquotarule;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsQuotaTypesEnum;
import com.rallarel.api.objects.fluidfs.FluidFsGroup;
import com.rallarel.api.objects.fluidfs.FluidFsGroupQuotaRule;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.objects.fluidfs.FluidFsUser;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.fluidfs.dialogs.fluidfsuser.FluidFsSelectGroupDialog;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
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

import javax.swing.ButtonGroup;

public class FluidFsQuotaRuleCreateDialog extends CmlDialog {

    private static final long serialVersionUID = -4440073834014461013L;
    /**
     * Volume the rule is created on; its cluster id scopes the group picker and its volume id is
     * passed to the create method.
     */
    private final FluidFsNasVolume fieldFluidFsNasVolume;
    /**
     * Chooses the dialog height and which error message runApiMethod returns when nothing has been
     * selected.
     */
    private final boolean isUser;
    private final FluidFsUser user = null;
    /**
     * Written by the picker's mouse handler and read by runApiMethod; it stays null until a group
     * is picked.
     */
    private FluidFsGroup group = null;

    /**
     * Returns true only when the dialog ends with OKAY; the flag is passed straight to the
     * constructor.
     */
    public static boolean createFluidFsQuotaRule(FluidFsNasVolumeUi fieldFluidFsNasVolumeUi,  boolean user) {
        FluidFsQuotaRuleCreateDialog dialog = new FluidFsQuotaRuleCreateDialog(fieldFluidFsNasVolumeUi, user);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsQuotaRuleCreateDialog(FluidFsNasVolumeUi inputFluidFsNasVolumeUi, boolean user) {
        // The height depends on the flag: 200 when it is true and 300 otherwise, both at a width
        // of 450.
        super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_CreateQuotaRule"), user ? CmlUiUtil.getDimension(450, 200) : CmlUiUtil.getDimension(450, 300), null);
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
        private CmlLabel groupButton;
        /**
         * Shows the selected group's name; only the picker handler writes to it.
         */
        private final CmlTextField groupLabel = CmlTextField.create("", 30, true);
        private CmlRadioButton allInGroupRadio;
        private CmlRadioButton groupRadio;

        private FluidFsQuotaRuleCreatePanel() {
            super("Create", null);
        }

        private void createControls() {
            // The current group is passed to the picker as the existing selection. If the picker
            // returns null, group becomes null but the label keeps its earlier text, so
            // runApiMethod will then report the missing selection.
            groupButton =
                    CmlLabel.createMessage(ClientCatalog.getMessage("NAS_SelectGroup"), new MouseAdapter() {
                        @Override
                        public void mouseReleased(MouseEvent e) {
                            group = FluidFsSelectGroupDialog.selectFluidFsGroup(fieldFluidFsNasVolume.getClusterId(),
                                    group);
                            if (group != null)
                                groupLabel.setText(group.getInstanceName());

                        }
                    });
            // A shared ButtonGroup lets only one quota-type radio be selected at a time; "any user
            // in group" starts selected.
            ButtonGroup buttonGroup = new ButtonGroup();
            allInGroupRadio = CmlRadioButton.create(ClientCatalog.getMessage("NAS_AnyUserInGroup"), true, buttonGroup);
            groupRadio = CmlRadioButton.create(ClientCatalog.getMessage("NAS_GroupItself"), false, buttonGroup);

            // Both limits start enabled at a size of 0 GB, and their size controls offer the units
            // Blocks, Bytes, KB and PB.
            enableSoftLimit = CmlCheckBox.create("", true);
            softLimit =
                    CmlStorageSizeControl.createSizeControl(StorageSize.parse("0 gb"),
                            new StorageSize.SizeType[] {StorageSize.StorageSizeType.Blocks, StorageSize.StorageSizeType.Bytes, StorageSize.StorageSizeType.KB, StorageSize.StorageSizeType.PB});

            enableHardLimit = CmlCheckBox.create("", true);
            hardLimit =
                    CmlStorageSizeControl.createSizeControl(StorageSize.parse("0 gb"),
                            new StorageSize.SizeType[] {StorageSize.StorageSizeType.Blocks, StorageSize.StorageSizeType.Bytes, StorageSize.StorageSizeType.KB, StorageSize.StorageSizeType.PB});

            // Either checkbox re-syncs both size controls when toggled. The final setupControls
            // call makes the initial enabled state match the checkboxes before the dialog is
            // shown.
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
         * Each size control's enabled state mirrors its checkbox; runApiMethod still reads and
         * sends a disabled control's size.
         */
        private void setupControls() {
            softLimit.setEnabled(enableSoftLimit.isSelected());
            hardLimit.setEnabled(enableHardLimit.isSelected());
        }

        /**
         * The call order sets the row order: the group picker, the two quota-type radios, then the
         * soft and hard checkbox rows, each followed by its size row.
         */
        private void addControls() {
            addSection(ClientCatalog.getMessage("NAS_CreateGroupQuotaRule"));
            addComponentAsBound(ClientCatalog.getMessage("NAS_SelectGroup"), groupLabel, groupButton);
            addComponentAsBound("", allInGroupRadio);
            addComponentAsBound("", groupRadio);
            addComponentAsBound(FluidFsGroupQuotaRule.FluidFsGroupQuotaRuleModifyMethod.gSoftQuota.getUiString(), enableSoftLimit);
            addComponentAsBound("", softLimit);
            addComponentAsBound(FluidFsGroupQuotaRule.FluidFsGroupQuotaRuleModifyMethod.gHardQuota.getUiString(), enableHardLimit);
            addComponentAsBound("", hardLimit);
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            createControls();
            addControls();
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            validateControls();
            if (user != null) {
                FluidFsUser.FluidFsUserCreateUserQuotaRuleMethod method =
                        user.getCreateUserQuotaRuleMethod(ConnectionManager.getService(), fieldFluidFsNasVolume);
                method.setRequiredAlert(enableSoftLimit.isSelected());
                method.setSoftLimit(softLimit.getStorageSize());
                method.setQuotaLimited(enableHardLimit.isSelected());
                method.setHardLimit(hardLimit.getStorageSize());
                handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            } else {
                // With no group chosen, nothing is started and an error answer is returned; isUser
                // picks between the user and group wording.
                if (group == null)
                    return CmlDialogAnswer.errorId(isUser ? ClientCatalog.getCmlMessage("NAS_MustSelectAUser")
                            : ClientCatalog.getCmlMessage("NAS_MustSelectGroup"));
                // The method is created with the AnyUserInGroup type. That value is then
                // overwritten below by whichever radio is selected, and the ButtonGroup ensures
                // only one of the two is.
                FluidFsGroup.FluidFsGroupCreateGroupQuotaRuleMethod method =
                        group.getCreateGroupQuotaRuleMethod(ConnectionManager.getService(),
                                fieldFluidFsNasVolume.getNasVolumeId(), FluidFsQuotaTypesEnum.AnyUserInGroup);
                // The checkbox states are sent as the alert-required and quota-limited flags, and
                // both sizes are sent whatever the checkboxes show.
                method.setAlertRequired(enableSoftLimit.isSelected());
                method.setSoftQuota(softLimit.getStorageSize());
                method.setQuotaLimited(enableHardLimit.isSelected());
                method.setHardQuota(hardLimit.getStorageSize());
                if (allInGroupRadio.isSelected())
                    method.setQuotaType(FluidFsQuotaTypesEnum.AnyUserInGroup);
                if (groupRadio.isSelected())
                    method.setQuotaType(FluidFsQuotaTypesEnum.Group);

                // The creation runs as an async task reported through the progress panel; okay is
                // returned once it has been handed off.
                handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            }
            return CmlDialogAnswer.okay();
        }

        private void validateControls() {

        }
    }
}
