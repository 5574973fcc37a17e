/*
 * Shows an OK/Cancel dialog for editing one FluidFS group quota rule and reports whether the user
 * confirmed it. The static entry point builds the dialog, whose constructor takes the API rule out
 * of its UI wrapper and installs the inner panel. The panel asks that rule for its modify method
 * and attaches it. At setup it builds a checkbox and a size field for the soft limit and for the
 * hard limit, seeded from the rule's current values, and keeps each size field enabled only while
 * its checkbox is selected. On confirm the panel starts the modify method asynchronously through
 * the connection's service.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsquotarule;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsGroupQuotaRule;
import com.rallarel.api.objects.fluidfs.FluidFsUserQuotaRule;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsGroupQuotaRuleUi;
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

public class FluidFsGroupQuotaRuleModifyDialog extends CmlDialog {
    private static final long serialVersionUID = 7346178074275440660L;

    // Send Parameters
    private final FluidFsGroupQuotaRuleUi fieldFluidFsGroupQuotaRuleUi;
    /**
     * The API rule taken from the UI wrapper; every control reads its starting value from it, and
     * the panel gets the modify method from it.
     */
    private FluidFsGroupQuotaRule fieldFluidFsGroupQuotaRule;

    // Private Working Objects as needed
    private FluidFsGroupQuotaRule.FluidFsGroupQuotaRuleModifyMethod method;

    /**
     * Launches the dialog to edit a FluidFS group quota rule
     *
     * @param inputFluidFsGroupQuotaRuleUi
     *            - the rule to edit
     * @return TRUE if the dialog was confirmed or FALSE if it was not
     */
    public static boolean
            modifyFluidFsGroupQuotaRule(final FluidFsGroupQuotaRuleUi inputFluidFsGroupQuotaRuleUi) {
        // Returns true only when showDialog ends with OKAY; Cancel or any other return value gives
        // false.
        final FluidFsGroupQuotaRuleModifyDialog dialog = new FluidFsGroupQuotaRuleModifyDialog(
                inputFluidFsGroupQuotaRuleUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsGroupQuotaRuleModifyDialog(final FluidFsGroupQuotaRuleUi inputFluidFsGroupQuotaRuleUi) {
        super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_EditGroupQuotaRuleSettings"),
                CmlUiUtil.getDimension(400, 200), "Edit_Quota_Rule_Group_v3_dialog");
        this.fieldFluidFsGroupQuotaRuleUi = inputFluidFsGroupQuotaRuleUi;
        if (this.fieldFluidFsGroupQuotaRuleUi != null) {
            // We were handed the Object - take it apart so we know how to work
            // with it
            this.fieldFluidFsGroupQuotaRule = this.fieldFluidFsGroupQuotaRuleUi.getApiObject();
        } else {
            // There was no added object
            this.fieldFluidFsGroupQuotaRule = null;
        }

        // Get the Dialog Ready
        setDialogPanel(new FluidFsGroupQuotaRuleModifyPanel());
    }

    protected class FluidFsGroupQuotaRuleModifyPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 3590846720177020939L;

        // Dialog Range Controls
        private CmlApiStorageSizeBound softLimit;
        private CmlApiStorageSizeBound hardLimit;
        /**
         * Each checkbox governs the size field created after it: the alert-required flag pairs
         * with the soft limit and the quota-limited flag with the hard limit.
         */
        private CmlApiBooleanBoundControl enableSoftLimit;
        private CmlApiBooleanBoundControl enableHardLimit;

        /**
         * Build the panel and bind it to the modify method of the rule.
         */
        private FluidFsGroupQuotaRuleModifyPanel() {
            // The method is fetched once, here, and kept in the outer dialog's field so that
            // runApiMethod starts the same instance that setMethod attached.
            super("Modify", null);

            // Get Resources if needed
            FluidFsGroupQuotaRuleModifyDialog.this.method = FluidFsGroupQuotaRuleModifyDialog.this.fieldFluidFsGroupQuotaRule
                    .getModifyMethod(ConnectionManager.getService());

            // Assign the Method to this Panel.
            setMethod(FluidFsGroupQuotaRuleModifyDialog.this.method);
        }

        private void createControls() {
            // Each control is created from a modify-method descriptor plus the rule's current
            // value. For example, a rule whose isQuotaLimited() is false opens with the hard-limit
            // box cleared and, after setupControls, its size field disabled.
            this.enableSoftLimit = CmlApiBoundControl.createBound(
                    FluidFsGroupQuotaRule.FluidFsGroupQuotaRuleModifyMethod.gAlertRequired,
                    FluidFsGroupQuotaRuleModifyDialog.this.fieldFluidFsGroupQuotaRule.isAlertRequired());
            this.softLimit = CmlApiBoundControl.createBound(
                    FluidFsGroupQuotaRule.FluidFsGroupQuotaRuleModifyMethod.gSoftQuota,
                    FluidFsGroupQuotaRuleModifyDialog.this.fieldFluidFsGroupQuotaRule.getSoftQuota(),
                    new StorageSize.SizeType[]{StorageSize.StorageSizeType.Blocks,
                    StorageSize.StorageSizeType.Bytes,
                    StorageSize.StorageSizeType.KB,
                    StorageSize.StorageSizeType.PB});
            this.enableHardLimit = CmlApiBoundControl.createBound(
                    FluidFsGroupQuotaRule.FluidFsGroupQuotaRuleModifyMethod.gQuotaLimited,
                    FluidFsGroupQuotaRuleModifyDialog.this.fieldFluidFsGroupQuotaRule.isQuotaLimited());
            this.hardLimit = CmlApiBoundControl.createBound(
                    FluidFsGroupQuotaRule.FluidFsGroupQuotaRuleModifyMethod.gHardQuota,
                    FluidFsGroupQuotaRuleModifyDialog.this.fieldFluidFsGroupQuotaRule.getHardQuota(),
                    new StorageSize.SizeType[]{StorageSize.StorageSizeType.Blocks,
                    StorageSize.StorageSizeType.Bytes,
                    StorageSize.StorageSizeType.KB,
                    StorageSize.StorageSizeType.PB});

            // One listener serves both checkboxes and re-evaluates both size fields, not only the
            // one whose box changed, so the two states cannot drift apart.
            final ActionListener listener = new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    FluidFsGroupQuotaRuleModifyPanel.this.setupControls();
                }
            };
            this.enableSoftLimit.getCheckBox().addActionListener(listener);
            this.enableHardLimit.getCheckBox().addActionListener(listener);

            // Put the Controls together on the panel
            this.addSection(ClientCatalog.getMessage("NAS_EditQuotaValues"));
            // Each checkbox sits on a row labelled with the soft or hard quota UI string, and its
            // size field follows on a row with an empty label. The label strings are read from
            // FluidFsUserQuotaRule's modify-method descriptors.
            this.addBound(FluidFsUserQuotaRule.FluidFsUserQuotaRuleModifyMethod.gSoftQuota.getUiString(), this.enableSoftLimit);
            this.addBound("", this.softLimit);
            this.addBound(FluidFsUserQuotaRule.FluidFsUserQuotaRuleModifyMethod.gHardQuota.getUiString(), this.enableHardLimit);
            this.addBound("", this.hardLimit);
        }

        /**
         * Enables a size field exactly when its checkbox is selected; it reads all four controls,
         * so it may only run after createControls.
         */
        private void setupControls() {
            this.softLimit.setEnabled(this.enableSoftLimit.isSelected());
            this.hardLimit.setEnabled(this.enableHardLimit.isSelected());
        }

        /**
         * Left empty; all placement already happens at the end of createControls.
         */
        private void addControls() {
        }

        @Override
        public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
            // Setup Bound Controls
            createControls();
            // Called once here so the initial enabled state matches the rule's stored flags; the
            // listener only fires on later clicks.
            setupControls();

            addControls();

            // Indicate the Setup was Okay
            return CmlDialogAnswer.okay();
        }

        /**
         * Validation is a no-op, and no parameter is set here. Unlike the quota-defaults dialog,
         * which copies values into its method by hand, this panel relies on controls that were
         * created against the method's descriptors.
         */
        protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // Validate inputs
            validateControls();

            this.handleAsyncTask(ConnectionManager.getService(),
                    FluidFsGroupQuotaRuleModifyDialog.this.method.startMethodAsync(), refreshPanel);

            // The answer is okay whenever handleAsyncTask returns without throwing.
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
