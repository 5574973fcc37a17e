/*
 * Shows a modal OK/Cancel dialog that edits a Windows volume's space-recovery schedule and, on OK,
 * sends the change through the volume's modify method. The static entry point builds the dialog,
 * whose inner panel lays out general fields in its constructor and the schedule controls in
 * setupUi. The server, the global settings and the volume's folder ancestry decide in setupUi
 * whether the schedule controls appear at all. Listeners then route checkbox and frequency changes
 * through setEnables and refreshComponents, which hide or show and enable the monthly and weekly
 * controls. runApiMethod reads those controls back into a schedule, checks the day of month and
 * starts the method asynchronously.
 */
package com.rallarel.client.serveragent.windows;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.SpaceRecoveryScheduleEnum;
import com.rallarel.api.methodobjects.SpaceRecoverySchedule;
import com.rallarel.api.objects.serveragent.SaSettings;
import com.rallarel.api.objects.serveragent.SaVolume;
import com.rallarel.api.objects.serveragent.SaWindowsServer;
import com.rallarel.api.objects.serveragent.SaWindowsVolume;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.folder.SaFolderUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiEnumComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SaWindowsVolumeDialog extends CmlDialog  {

    private static final long serialVersionUID = 4062050365397695698L;

    /**
     * Returns true only when the user closes the dialog with OKAY, so Cancel or closing the window
     * gives false. Any RallarelApiException from building the modify method reaches the caller
     * without a throws clause here.
     */
    public static boolean editVolume(SaWindowsVolumeUi volume) {
        return new SaWindowsVolumeDialog(volume).showDialog() == CmlDialog.CmlDialogReturn.OKAY;
    }

    /**
     * Creates the modify method for the volume's API object against the current service and hands
     * both to the panel, so the panel edits and submits through that same method object.
     */
    private SaWindowsVolumeDialog(SaWindowsVolumeUi object) throws RallarelApiException {
        super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("CB_EditWindowsVolumeSettings"), CmlUiUtil.getDimension(700, 500),
                "Edit_Settings_windowsservervolume_dialog");
        setDialogPanel(new EditPanel(object, object.getApiObject().getModifyMethod(ConnectionManager.getService())));
    }

    private class EditPanel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = 4317301844924982847L;
        /**
         * Kept beside the copy given to the superclass so runApiMethod can put the built schedule
         * on it before starting it.
         */
        private final SaWindowsVolume.SaWindowsVolumeModifyMethod method;
        private final SaWindowsVolume volume;
        private final CmlApiBooleanBoundControl useServerSpaceRecoveryBound;
        private final SaSpaceRecoveryScheduleBound scheduleBound;
        private final CmlCheckBox enableScheduleChBox;
        /**
         * Assigned in setupUi, so setEnables and refreshComponents must not run before setupUi or
         * they dereference null.
         */
        private SaWindowsServer server;
        private SaSettings settings;
        private final CmlApiEnumComboBox<DayOfWeekEnum> dayBox = CmlApiEnumComboBox
                .createComboBox(DayOfWeekEnum.values());
        private final CmlCheckBox lastDayChBox = CmlCheckBox
                .create(SpaceRecoverySchedule.gLastDayOfMonth.getUiString(), false);
        private final CmlNumberField dayOfMonthField = CmlNumberField.createIntField(1, 3, false, 2);
        /**
         * Holds both monthly radio buttons, so selecting one clears the other; the specific-day
         * button starts selected.
         */
        private final ButtonGroup monthlyGroup = new ButtonGroup();
        private final JRadioButton onSpecificDayButton = CmlRadioButton
                .create(ClientCatalog.getMessage("SC_OnSpecificDate"), true, monthlyGroup);
        private final JRadioButton lastDayOfMonthButton = CmlRadioButton
                .create(ClientCatalog.getMessage("SC_LastDayOfMonth"), false, monthlyGroup);
        private final CmlLabel weeklyOnFollowingDayLbl = CmlLabel.createLabel(ClientCatalog.getMessage("SC_OccursWeeklyOnTheFollowingDay"));

        /**
         * Adds only the read-only name and server rows and the space-recovery section header here;
         * the schedule bounds are created but added later by setupUi, only when recovery is
         * allowed.
         */
        private EditPanel(SaWindowsVolumeUi object, SaWindowsVolume.SaWindowsVolumeModifyMethod method) {
            super(method, "Edit", null);
            volume = object.getApiObject();
            this.method = method;

            addSection(ClientCatalog.getMessage("SA_GENERAL"));
            addBound(CmlApiBoundControl.createBasicBound(SaVolume.gName, CmlTextField.create(volume.getName(), 52, true)));
            addBound(CmlApiBoundControl.createBasicBound(SaWindowsVolume.gServer, CmlTextField.create(volume.getServer()
                    .getInstanceName(), 52, true)));
            addSection(ClientCatalog.getMessage("SA_SpaceRecovery"));
            // Starts checked only when the volume already has a schedule and that schedule is
            // enabled; a null schedule gives an unchecked box.
            enableScheduleChBox = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Enabled"), (volume.getSpaceRecoverySchedule()!= null)&&volume.getSpaceRecoverySchedule().isEnabled());
            useServerSpaceRecoveryBound = CmlApiBoundControl.createBound(SaWindowsVolume.SaWindowsVolumeModifyMethod.gUseServerSpaceRecoverySchedule,
                    volume.isUseServerSpaceRecoverySchedule());
            useServerSpaceRecoveryBound.getLabel().setText(
                    ClientCatalog.getMessage("SA_AllowAutomatedSpaceRecovery"));
            scheduleBound = new SaSpaceRecoveryScheduleBound(SaWindowsVolume.SaWindowsVolumeModifyMethod.gSpaceRecoverySchedule, volume.getSpaceRecoverySchedule());
        }

        /**
         * Recomputes enablement from the current checkbox states and the cached server and
         * settings. Clearing the use-server box also clears the schedule checkbox, so a schedule
         * cannot stay enabled without it. The schedule bound needs all four conditions, while the
         * schedule checkbox checks the global settings instead of its own state, so it stays
         * usable while unchecked.
         */
        private void setEnables() {
            if (!useServerSpaceRecoveryBound.getCheckBox().isSelected()) {
                enableScheduleChBox.setSelected(false);
            }
            scheduleBound
                    .setEnabled(useServerSpaceRecoveryBound.getCheckBox()
                            .isSelected()
                            && volume.isSupportsSpaceRecovery()
                            && server.isAllowAutomatedSpaceRecovery()
                            && enableScheduleChBox.isSelected());
            enableScheduleChBox.setEnabled(useServerSpaceRecoveryBound
                    .getCheckBox().isSelected()
                    && volume.isSupportsSpaceRecovery()
                    && settings.isAllowAutomatedSpaceRecovery()
                    && server.isAllowAutomatedSpaceRecovery());
            // Runs last so the monthly and weekly controls pick up the enablement just computed.
            refreshComponents();
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

            // Looks up the volume's server and the global settings once; the rest of the panel
            // reads these cached copies.
            server = ServerAgentManager
                    .get().getWindowsServer((volume).getServerIndex())
                    .getApiObject();
            settings = ServerAgentManager.get().getSettings();
            // The three checks run in order, so only the first failing reason, volume, then
            // settings, then server, gets a message label and the schedule controls are never
            // added.
            if (!volume.isSupportsSpaceRecovery()) {
                useServerSpaceRecoveryBound.setSelected(false);
                useServerSpaceRecoveryBound.setSelected(false);
                addComponent(CmlLabel.createLabel(ClientCatalog
                        .getMessage("SA_SpaceRecoveryNotSupportedVolume")));
            } else if (!settings.isAllowAutomatedSpaceRecovery()) {
                useServerSpaceRecoveryBound.setSelected(false);
                useServerSpaceRecoveryBound.setSelected(false);
                addComponent(CmlLabel.createLabel(ClientCatalog
                        .getMessage("SA_SettingsDoesNotAllowSpaceRecovery")));
            } else if (!server.isAllowAutomatedSpaceRecovery()) {
                useServerSpaceRecoveryBound.setSelected(false);
                useServerSpaceRecoveryBound.setSelected(false);
                addComponent(CmlLabel.createLabel(ClientCatalog
                        .getMessage("SA_SpaceRecoveryNotAllowedServer")));
            } else {
                long folderId = server.getFolderIndex();
                boolean allowed = true;
                
                // Walk up the folder hierarchy; any folder that disallows space recovery blocks it here
                while (folderId > 0) {
                    SaFolderUi folder = ServerAgentManager
                            .get().getFolder(folderId);
                    if (folder == null) {
                        folderId=0;
                    } else {
                        if (!folder.getApiObject()
                                .isAllowAutomatedSpaceRecovery()) {
                            useServerSpaceRecoveryBound.getCheckBox()
                                    .setSelected(false);
                            useServerSpaceRecoveryBound.setEnabled(false);
                            addComponent(CmlLabel
                                    .createLabel(ClientCatalog
                                            .getMessage(
                                                    "SA_SpaceRecoveryNotAllowedFolder",
                                                    folder.getApiObject()
                                                            .getName())));
                            allowed = false;
                        }
                        folderId = folder.getApiObject()
                                .getParentIndex();
                    }
                }

                
                // The schedule controls are laid out only when no folder blocked recovery;
                // otherwise the use-server box stays unchecked and disabled with just the
                // explanatory labels.
                if (allowed) {
                    addBound(useServerSpaceRecoveryBound);
                    addComponentAsBound(ClientCatalog.getMessage("SA_SetAutomatedSpaceRecoverySchedule"), enableScheduleChBox);
                    addBound(scheduleBound);
                    // The row counter yVal is used and then advanced. Here the spacer takes row r
                    // and the specific-day button and day field share row r+1. The last-day
                    // button, the weekly label and the weekday box all go on row r+2, and the
                    // first two share column 1, so the frequency-based visibility keeps only one
                    // of them shown.
                    addComponent(CmlUiUtil.getSmallSpacerX(),0, yVal++,1,1,GridBagConstraints.WEST);
                    addComponent(onSpecificDayButton, 1, yVal,1,1,GridBagConstraints.WEST);
                    onSpecificDayButton.setVisible((scheduleBound.getComboBox().getSelected() == SpaceRecoveryScheduleEnum.Monthly ? true : false));
                    Box box = Box.createHorizontalBox();
                    box.add(dayOfMonthField);
                    // The wide strut pads the box so the narrow day field keeps its own width
                    // instead of stretching across the column.
                    box.add(Box.createHorizontalStrut(400));
                    addComponent(box, 3, yVal++,1,1,GridBagConstraints.WEST);
                    dayOfMonthField
                            .setVisible((onSpecificDayButton.isSelected() ? true
                                    : false)
                                    && (scheduleBound.getComboBox().getSelected() == SpaceRecoveryScheduleEnum.Monthly ? true
                                            : false));
                    dayOfMonthField.setEnabled(onSpecificDayButton
                            .isSelected());
                    // The stored day is shown only when a schedule exists; otherwise the field
                    // keeps the value it was created with.
                    if (volume.getSpaceRecoverySchedule() != null)
                        dayOfMonthField.setValue(volume.getSpaceRecoverySchedule().getDayOfMonth());
                    addComponent(lastDayOfMonthButton, 1, yVal,1,1,GridBagConstraints.WEST);
                    lastDayOfMonthButton
                            .setVisible((scheduleBound.getComboBox().getSelected() == SpaceRecoveryScheduleEnum.Monthly ? true
                                    : false));
                    // Selecting the last-day button deselects the specific-day button through the
                    // shared group, so a stored last-day schedule opens with the day field not
                    // editable.
                    lastDayOfMonthButton.setSelected(volume.getSpaceRecoverySchedule() != null
                            && volume.getSpaceRecoverySchedule().isLastDayOfMonth());
                    dayOfMonthField.setEditable(onSpecificDayButton
                            .isSelected());
                    addComponent(weeklyOnFollowingDayLbl, 1, yVal,1,1,GridBagConstraints.WEST);
                    weeklyOnFollowingDayLbl.setVisible((scheduleBound
                            .getComboBox().getSelected() == SpaceRecoveryScheduleEnum.Weekly ? true
                            : false));
                    weeklyOnFollowingDayLbl
                            .setEnabled(useServerSpaceRecoveryBound
                                    .getCheckBox().isSelected()
                                    && volume.isSupportsSpaceRecovery()
                                    && server.isAllowAutomatedSpaceRecovery()
                                    && enableScheduleChBox.isSelected());
                    Box boxForDayCombobox = Box.createHorizontalBox();
                    boxForDayCombobox.add(dayBox);
                    // Preselects the weekday from the bound's schedule so reopening a weekly
                    // schedule shows its saved day.
                    dayBox.setSelectedItem(scheduleBound
                            .getSpaceRecoverySchedule().getDayOfWeek());
                    boxForDayCombobox.add(Box.createHorizontalStrut(250));
                    addComponent(boxForDayCombobox, 3, yVal,1,1,GridBagConstraints.WEST);
                    dayBox.setVisible((scheduleBound.getComboBox()
                            .getSelected() == SpaceRecoveryScheduleEnum.Weekly ? true
                            : false));
                    dayBox.setEnabled(useServerSpaceRecoveryBound
                            .getCheckBox().isSelected()
                            && volume.isSupportsSpaceRecovery()
                            && server.isAllowAutomatedSpaceRecovery()
                            && enableScheduleChBox.isSelected());
                }
            }

            // Listeners are registered in every branch, even when the controls were never added,
            // and each ends by recomputing visibility or enablement.
            onSpecificDayButton.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    dayOfMonthField.setEditable(onSpecificDayButton
                            .isSelected());
                }
            });

            scheduleBound.getComboBox().addActionListener(
                    new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            refreshComponents();
                        }
                    });
            // Marks both bounds with setForceChange(true) before recomputing enablement, whenever
            // the schedule checkbox is clicked.
            enableScheduleChBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    scheduleBound.setForceChange(true);
                    useServerSpaceRecoveryBound.setForceChange(true);
                    setEnables();
                }
            });
            useServerSpaceRecoveryBound.getCheckBox().addActionListener(
                    new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            setEnables();
                        }
                    });
            // One initial pass applies the enablement rules to the freshly built controls before
            // the panel is shown.
            setEnables();
            return CmlDialogAnswer.okay();
        }

        /**
         * Hides every monthly and weekly control first, then reshows only the group for the
         * selected frequency. Any other frequency leaves all of them hidden. Each shown control is
         * enabled only when use-server is checked, the volume supports recovery, the server allows
         * it and the schedule checkbox is checked.
         */
        private void refreshComponents() {
            dayBox.setVisible(false);
            weeklyOnFollowingDayLbl.setVisible(false);
            lastDayChBox.setEnabled(false);
            onSpecificDayButton.setVisible(false);
            dayOfMonthField.setVisible(false);
            lastDayOfMonthButton.setVisible(false);
            revalidate();
            repaint();

            SpaceRecoveryScheduleEnum comboboxSelection = scheduleBound
                    .getComboBox().getSelected();
            if (comboboxSelection == SpaceRecoveryScheduleEnum.Monthly) {

                onSpecificDayButton.setVisible(true);
                onSpecificDayButton.setEnabled(useServerSpaceRecoveryBound
                        .getCheckBox().isSelected()
                        && volume.isSupportsSpaceRecovery()
                        && server.isAllowAutomatedSpaceRecovery()
                        && enableScheduleChBox.isSelected());

                dayOfMonthField.setVisible(true);
                // Editability follows the radio button, separate from enablement, so the field can
                // be enabled yet read-only while the last-day option is chosen.
                dayOfMonthField.setEditable(onSpecificDayButton.isSelected());
                dayOfMonthField.setEnabled(useServerSpaceRecoveryBound
                        .getCheckBox().isSelected()
                        && volume.isSupportsSpaceRecovery()
                        && server.isAllowAutomatedSpaceRecovery()
                        && enableScheduleChBox.isSelected());

                lastDayOfMonthButton.setVisible(true);
                lastDayOfMonthButton.setEnabled(useServerSpaceRecoveryBound
                        .getCheckBox().isSelected()
                        && volume.isSupportsSpaceRecovery()
                        && server.isAllowAutomatedSpaceRecovery()
                        && enableScheduleChBox.isSelected());

                // This checkbox is never added to the layout, so its visibility and enablement
                // here do not change what the user sees.
                lastDayChBox.setVisible(true);
                lastDayChBox.setEnabled(lastDayOfMonthButton.isSelected());
                revalidate();
                repaint();
            }
            if (comboboxSelection == SpaceRecoveryScheduleEnum.Weekly) {
                weeklyOnFollowingDayLbl.setVisible(true);
                weeklyOnFollowingDayLbl.setEnabled(useServerSpaceRecoveryBound
                        .getCheckBox().isSelected()
                        && volume.isSupportsSpaceRecovery()
                        && server.isAllowAutomatedSpaceRecovery()
                        && enableScheduleChBox.isSelected());

                dayBox.setVisible(true);
                dayBox.setEnabled(useServerSpaceRecoveryBound.getCheckBox()
                        .isSelected()
                        && volume.isSupportsSpaceRecovery()
                        && server.isAllowAutomatedSpaceRecovery()
                        && enableScheduleChBox.isSelected());
                revalidate();
                repaint();
            }
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // The schedule object comes from the bound, so the frequency chosen in its combo box
            // is carried over and only the day fields are filled in here.
            SpaceRecoverySchedule schedule;
            
            // With the schedule checkbox cleared, the bound's schedule is still sent but marked
            // disabled, and the day controls are not read.
            if (!enableScheduleChBox.isSelected()) {
                schedule = scheduleBound.getSpaceRecoverySchedule();
                schedule.setEnabled(false);
                method.setSpaceRecoverySchedule(schedule);
            } else {
                // The 1 to 28 check applies only when the selected frequency's value is 3 and a
                // specific day is chosen. For example, 31 or 0 returns an error and nothing is sent.
                if (scheduleBound.getComboBox()
                        .getSelected().getValue() == SpaceRecoveryScheduleEnum.Monthly.getValue()
                        && onSpecificDayButton.isSelected()
                        && (dayOfMonthField.getValue() < 1 || dayOfMonthField
                                .getValue() > 28)) {
                    // Returning an error answer leaves the method unsent and the dialog open, with
                    // the catalog message for the 1 to 28 range.
                    return CmlDialogAnswer
                            .errorId(
                                    "SC_DayOfMonthMustBeBetween1And28",
                                    ClientCatalog.getCatalog());
                }
                schedule = scheduleBound
                        .getSpaceRecoverySchedule();
                // The weekday is copied only for a weekly frequency; other frequencies keep
                // whatever day of week the bound's schedule already had.
                if (scheduleBound.getComboBox()
                        .getSelected().getValue() == SpaceRecoveryScheduleEnum.Weekly.getValue())
                    schedule.setDayOfWeek(dayBox.getSelected());

                // The day of month is copied whenever the specific-day button is selected,
                // whatever the frequency. For example, monthly with day 15 gives dayOfMonth 15 and
                // lastDayOfMonth false, since the grouped buttons cannot both be selected.
                if (onSpecificDayButton.isSelected())
                    schedule.setDayOfMonth(dayOfMonthField.getValue());

                schedule.setLastDayOfMonth(lastDayOfMonthButton.isSelected());
                method.setSpaceRecoverySchedule(schedule);
            }

            // Starts the modify method asynchronously and lets the superclass track it on the
            // progress panel; the answer is okay once the task is handed off.
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            return CmlDialogAnswer.okay();
        }
    }
}
