/*
 * Lets the user change a FluidFS replication's snapshot retention policy (Identical, NoHistory or
 * Archive) and, for Archive, the retention period in days. It runs the replication's modify API
 * method only if the choice differs from the stored values. setupUi retitles the dialog and builds
 * the controls, and initializeDialog then selects the radio button that matches the current
 * policy. The outer fields replicationType and retentionPeriodDays are the shared state. The radio
 * button listeners and the number field's property listener write them, and isValueChanged and
 * runApiMethod read them when the dialog runs.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsreplication;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsSnapshotRetentionPolicyEnum;
import com.rallarel.api.objects.fluidfs.FluidFsReplication;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsReplicationUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;

public class FluidFsReplicationEditDialog extends CmlDialog {

    private static final long serialVersionUID = -1358539762280100648L;

    private final FluidFsReplicationUi fieldFluidFsReplicationUi;
    private FluidFsReplication fieldFluidFsReplication;
    private FluidFsReplication.FluidFsReplicationModifyMethod method;
    /**
     * This is only a default; initializeDialog overwrites it with the replication's current
     * policy.
     */
    private FluidFsSnapshotRetentionPolicyEnum replicationType = FluidFsSnapshotRetentionPolicyEnum.Identical;
    /**
     * Stays 0 until a listener reads the period field while Archive is selected.
     */
    private long retentionPeriodDays = 0;

    public static boolean editFluidFsReplication(FluidFsReplicationUi inputFluidFsReplicationUi) {
        FluidFsReplicationEditDialog dialog =
                new FluidFsReplicationEditDialog(inputFluidFsReplicationUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsReplicationEditDialog(FluidFsReplicationUi inputFluidFsReplicationUi) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog
                .getMessage("NAS_RetentionEdit"), CmlUiUtil.getDimension(450, 200),
                WebHelpUtil.DIALOG_FLUIDFSREPLICATION_START_V3);

        fieldFluidFsReplicationUi = inputFluidFsReplicationUi;
        if (fieldFluidFsReplicationUi != null) {
            fieldFluidFsReplication = fieldFluidFsReplicationUi.getApiObject();
        } else {
            fieldFluidFsReplication = null;
        }
        setDialogPanel(new FluidFsReplicationEditPanel());
    }

    protected class FluidFsReplicationEditPanel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = 3797227420263627980L;
        private CmlRadioButton identicalButton;
        private CmlRadioButton noHistoryButton;
        private CmlRadioButton archiveModeButton;
        private CmlNumberField retentionPeriod; // number of days
        private CmlLabel retentionPeriodText;
        private static final String emptyString = "";

        /**
         * The constructor dereferences fieldFluidFsReplication, so the dialog needs a wrapper with
         * a non-null API object.
         */
        private FluidFsReplicationEditPanel() {
            super("Start", null);

            FluidFsReplicationEditDialog.this.method = fieldFluidFsReplication.getModifyMethod(ConnectionManager.getService());
            alwaysChanged = true;
            setMethod(FluidFsReplicationEditDialog.this.method);
        }

        private void addControls() {
            // One ButtonGroup makes the three policies mutually exclusive. All three start
            // unselected, so initializeDialog decides which one is on.
            ButtonGroup group = new ButtonGroup();
            identicalButton =
                    CmlRadioButton.create(ClientCatalog.getMessage("NAS_RetentionPolicyIdentical"),
                            false, group);
            noHistoryButton =
                    CmlRadioButton.create(ClientCatalog.getMessage("NAS_RetentionPolicyNoHistory"),
                            false, group);
            archiveModeButton =
                    CmlRadioButton.create(ClientCatalog.getMessage("NAS_RetentionPolicyArchive"),
                            false, group);

            retentionPeriodText =
                    CmlLabel.createLabel(ClientCatalog
                            .getMessage("NAS_RetentionPeriodDays"));

            // Only the Archive listener passes true. Picking Archive unlocks the period field and
            // its label, and picking either other policy locks them again.
            archiveModeButton.addActionListener(creatButtonActionListener(true, FluidFsSnapshotRetentionPolicyEnum.Archive));
            noHistoryButton.addActionListener(creatButtonActionListener(false, FluidFsSnapshotRetentionPolicyEnum.NoHistory));
            identicalButton.addActionListener(creatButtonActionListener(false, FluidFsSnapshotRetentionPolicyEnum.Identical));

            CmlPanel retentionPeriodPanel = new CmlPanel(new FlowLayout(FlowLayout.TRAILING), false);
            retentionPeriod = CmlNumberField.createIntField(0, 3, false);
            // The field stays read-only until Archive is selected, either by the user or by
            // initializeDialog.
            retentionPeriod.setEditable(false);
            addPropChangeListener();

            retentionPeriodText.setEnabled(false);
            retentionPeriodPanel.add(retentionPeriod);
            retentionPeriodPanel.add(retentionPeriodText);


            addSection(emptyString);
            addComponentAsBound(ClientCatalog.getMessage("NAS_RetentionPeriodLabel"), identicalButton);
            addComponentAsBound(emptyString, noHistoryButton);
            addComponentAsBound(emptyString, archiveModeButton);
            addComponentAsBound(emptyString, retentionPeriodPanel);

            // Runs last because it selects buttons and sets the period field, and all of these
            // must already exist.
            initializeDialog();
        }

        /**
         * Builds a listener that records the chosen policy and locks or unlocks the period
         * controls. Only Archive reloads retentionPeriodDays from the field; choosing another
         * policy leaves the last stored days in place.
         */
        private ActionListener creatButtonActionListener(final boolean isEditable, final FluidFsSnapshotRetentionPolicyEnum retType) {
            ActionListener buttonActionListner = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                replicationType = retType;
                // the retention period can only be edited in archive mode
                retentionPeriod.setEditable(isEditable);
                retentionPeriodText.setEnabled(isEditable);
                if (retType.equals(FluidFsSnapshotRetentionPolicyEnum.Archive)) {
                    retentionPeriodDays = retentionPeriod.getValueLong();
                }
                }
            };
            return buttonActionListner;

        }

        private void addPropChangeListener() {

            // Registered without a property name, so any bound property change of the field runs
            // it. While Archive is selected it copies the field's value; otherwise it resets the
            // days to 0.
            retentionPeriod.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {

                    if (archiveModeButton.isSelected()) {
                        retentionPeriodDays = retentionPeriod.getValueLong();
                    }
                    else {
                        retentionPeriodDays = 0;
                    }
                }
            });
        }

        private void initializeDialog() {
            FluidFsSnapshotRetentionPolicyEnum retentionPolicy = fieldFluidFsReplication.getSnapshotRetentionPolicy();
            replicationType = fieldFluidFsReplication.getSnapshotRetentionPolicy();

            // A null policy fails both equals checks and falls through to the Identical button,
            // while replicationType stays null.
            if (FluidFsSnapshotRetentionPolicyEnum.Archive.equals(retentionPolicy)) {
                archiveModeButton.setSelected(true);
                retentionPeriod.setEditable(true);
                retentionPeriodText.setEnabled(true);
                // Only the Archive branch loads the stored period; under the other policies the
                // field keeps its initial value.
                retentionPeriod.setValue(fieldFluidFsReplication.getSnapshotRetentionPeriodInDays());
            }
            else if (FluidFsSnapshotRetentionPolicyEnum.NoHistory.equals(retentionPolicy)) {
                noHistoryButton.setSelected(true);
            }

            else {
                identicalButton.setSelected(true);
            }
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel workingPanel) {
            // The volume lookup only decides whether to retitle the dialog; the name shown comes
            // from the replication. For example, a remote volume named vol2 gives the
            // retention-edit title followed by " [vol2]".
            FluidFsNasVolumeUi nasVolume = FluidFsManager.get()
                    .getFluidFsService(fieldFluidFsReplication.getClusterId()).getFluidFsNasVolume(fieldFluidFsReplication.getNasVolumeId());
            if (nasVolume != null) {
                String remVolName = fieldFluidFsReplication.getRemoteVolumeName();
                FluidFsReplicationEditDialog.this.setTitle(ClientCatalog.getMessage("NAS_RetentionEdit") + " [" + remVolName + "]");
            }

            addControls();
            return CmlDialogAnswer.okay();
        }

        /**
         * Compares the pending choice with the replication's stored values, and the days matter
         * only when both sides are Archive. Stored Archive with 30 days and the field still at 30
         * gives false, while changing the field to 45 gives true. Stored NoHistory with NoHistory
         * picked gives false whatever the days. Stored Identical with Archive picked gives true.
         */
        private boolean isValueChanged() {

            if (replicationType == fieldFluidFsReplication.getSnapshotRetentionPolicy()) {
                if (FluidFsSnapshotRetentionPolicyEnum.Archive == replicationType) {
                    if (retentionPeriodDays == fieldFluidFsReplication.getSnapshotRetentionPeriodInDays()) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
            return true;
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel workingPanel)
                throws RallarelApiMethodException {


            // When nothing has changed, no API call is made and the dialog still answers okay.
            if (isValueChanged()) {
                FluidFsReplicationEditDialog.this.method.setSnapshotRetentionPolicy(replicationType);
                // The days are sent with every policy and hold whatever the listeners last stored.
                FluidFsReplicationEditDialog.this.method.setSnapshotRetentionPeriodInDays(retentionPeriodDays);
                handleAsyncTask(ConnectionManager.getService(), FluidFsReplicationEditDialog.this.method.startMethodAsync(),
                        workingPanel);
            }
            return CmlDialogAnswer.okay();
        }
    }
}
