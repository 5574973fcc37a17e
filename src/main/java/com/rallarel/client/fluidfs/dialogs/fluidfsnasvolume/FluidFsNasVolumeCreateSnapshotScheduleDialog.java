/*
 * Builds a snapshot schedule for one NAS volume and submits it through the volume's
 * create-snapshot-schedule API method. The static entry point builds the dialog. Its constructor
 * resolves the API volume from the UI wrapper and then installs the inner panel, whose constructor
 * stores the method object in the outer field that every later step uses. setupUi creates the
 * controls before laying them out, and one shared listener re-enables controls to match the chosen
 * schedule type and retention setting. On OK, runApiMethod may ask the user to confirm, copies
 * every control value onto the method and starts it asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsTimerScheduleEnum;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.client.fluidfs.FluidFsUtil;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.controls.CmlScheduleSelector;
import com.rallarel.ui.controls.CmlTimeLengthControl;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JScrollPane;

public class FluidFsNasVolumeCreateSnapshotScheduleDialog extends CmlDialog {
	// ********************************************************************
	// CONSTANTS.

	private static final long serialVersionUID = -325520716248490725L;

	// ********************************************************************
	// DYNAMIC FIELDS.

	private final FluidFsNasVolumeUi fieldFluidFsNasVolumeUi;
	private FluidFsNasVolume fieldFluidFsNasVolume;
	private FluidFsNasVolume.FluidFsNasVolumeCreateSnapshotScheduleMethod method;

	// ********************************************************************
	// CONSTRUCTOR AND RELATED.

	public static boolean createSnapshotSchedule(FluidFsNasVolumeUi inputFluidFsNasVolumeUi) {
		// Returns true only when the dialog closes with OKAY; cancel or any other result gives
		// false.
		FluidFsNasVolumeCreateSnapshotScheduleDialog dialog = new FluidFsNasVolumeCreateSnapshotScheduleDialog(inputFluidFsNasVolumeUi);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	private FluidFsNasVolumeCreateSnapshotScheduleDialog(FluidFsNasVolumeUi inputFluidFsNasVolumeUi) {
		// The title joins the catalog text with the volume name in square brackets, for example
		// "... [vol1]".
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, (ClientCatalog.getMessage("NAS_CreateSnapshotSchedule") + " [" + inputFluidFsNasVolumeUi.getApiObject().getName() + "]"), CmlUiUtil.getDimension(620, 450), "Create_Snapshot_Schedule_v3_dialog");
		fieldFluidFsNasVolumeUi = inputFluidFsNasVolumeUi;
		if (fieldFluidFsNasVolumeUi != null)
			fieldFluidFsNasVolume = fieldFluidFsNasVolumeUi.getApiObject();
		else
			fieldFluidFsNasVolume = null;
		// The panel must be created after the volume field is set, because its constructor reads
		// fieldFluidFsNasVolume to obtain the method.
		setDialogPanel(new FluidFsNasVolumeCreateSnapshotSchedulePanel());
	}

	// ********************************************************************
	// INNER CLASSES.

	protected class FluidFsNasVolumeCreateSnapshotSchedulePanel extends CmlMethodDialogPanel {
		// ********************************************************************
		// CONSTANTS.

		private static final long serialVersionUID = 7860887516123268580L;

		// ********************************************************************
		// DYNAMIC FIELDS.

		private CmlApiStringBoundControl uiNameInput = null;
		private CmlTimeLengthControl period;
		private CmlRadioButton periodButton;
		private CmlRadioButton dayTimeButton;

		private Box dayTimeBox;
		private Box snapshotRetentionBox;

		private CmlCheckBox enableSnapshotRetentionCheckbox;
		private CmlTimeLengthControl snapshotRetentionPeriod;

		private CmlScheduleSelector dayPicker;
		private CmlScheduleSelector hourPicker;
		private CmlNumberField minutes;

		// ********************************************************************
		// CONSTRUCTOR.

		private FluidFsNasVolumeCreateSnapshotSchedulePanel() {
			super("CreateSnapshotSchedule", null);
			// Stores the method in the outer dialog's field, so the bound name control and
			// runApiMethod work on this same instance.
			method = fieldFluidFsNasVolume.getCreateSnapshotScheduleMethod(ConnectionManager.getService(), null);
			setMethod(method);

		}

		// ********************************************************************
		// PRIVATE METHODS.

		private void createControls() {

			// The shared group makes the periodic and specific-time options exclusive, and
			// periodic starts selected.
			ButtonGroup group = new ButtonGroup();

			periodButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_TakeSnapshotTime"), true, group);
			dayTimeButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_TakeSnapshotDayTime"), false, group);

			// One listener serves both radio buttons and the retention checkbox, re-running
			// setupControls so enablement follows every click.
			ActionListener listener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setupControls();
				}
			};

			periodButton.addActionListener(listener);
			dayTimeButton.addActionListener(listener);

			// Built before setupControls runs, because that method enables the day, hour and
			// minute controls that this call creates.
			dayTimeBox = createDateTimePanel();

			// The name field is bound to the method's schedule-name parameter, starts empty and
			// rejects whitespace.
			uiNameInput = CmlApiBoundControl.createBound(method.gScheduleName, "");
			uiNameInput.getTextField().addWhiteSpaceNonAllowed();
			period = CmlTimeLengthControl.create(60);

			// The retention checkbox starts checked, so the retention length is enabled on first
			// display.
			enableSnapshotRetentionCheckbox = CmlCheckBox.create(ClientCatalog.getMessage("NAS_RetainEachSnapshotFor"), true);
			enableSnapshotRetentionCheckbox.addActionListener(listener);

			snapshotRetentionPeriod = CmlTimeLengthControl.create(60);

			snapshotRetentionBox = Box.createHorizontalBox();
			snapshotRetentionBox.add(enableSnapshotRetentionCheckbox);
			snapshotRetentionBox.add(	CmlUiUtil.getSmallSpacerX());
			snapshotRetentionBox.add(snapshotRetentionPeriod);
			// Applies the initial state: with periodic selected and retention checked, the period
			// and retention length are enabled and the day, hour and minute controls are disabled.
			setupControls();
		}

		/**
		 * Changes only enablement, not values, so switching the schedule type keeps what was
		 * entered before.
		 */
		private void setupControls() {
			period.setEnabled(periodButton.isSelected());

			dayPicker.setEnabled(dayTimeButton.isSelected());
			hourPicker.setEnabled(dayTimeButton.isSelected());
			minutes.setEnabled(dayTimeButton.isSelected());

			snapshotRetentionPeriod.setEnabled(enableSnapshotRetentionCheckbox.isSelected());
		}

		/**
		 * Lays out the day picker, the scrollable hour picker and the minute offset field side by
		 * side. It assigns dayPicker, hourPicker and minutes, which setupControls and runApiMethod
		 * rely on.
		 */
		private Box createDateTimePanel() {
			Box box = Box.createHorizontalBox();
			box.add(	CmlUiUtil.getSpacerX());

			dayPicker = new CmlScheduleSelector(3, 7, 1);
			box.add(dayPicker);
			box.add(	CmlUiUtil.getSmallSpacerX());

			hourPicker = new CmlScheduleSelector(4, 24, 1);
			// The hour picker sits in a scroll pane with a fixed 100 by 100 preferred size.
			JScrollPane scrollPanel = new JScrollPane(hourPicker);
			scrollPanel.setPreferredSize(new Dimension(100, 100));
			box.add(scrollPanel);
			box.add(	CmlUiUtil.getSpacerX());

			Box verticalBox = Box.createVerticalBox();

			Box horizontalBox = Box.createHorizontalBox();
			CmlLabel offsetLabel = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_OffsetBy"));
			horizontalBox.add(offsetLabel);

			horizontalBox.add(	CmlUiUtil.getSmallSpacerX());

			minutes = 	CmlNumberField.createIntField(0, 0, false, 2);
			horizontalBox.add(minutes);

			horizontalBox.add(	CmlUiUtil.getSmallSpacerX());
			CmlLabel minutesLabel = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_Minutes"));
			horizontalBox.add(minutesLabel);

			horizontalBox.add(Box.createHorizontalStrut(100));

			horizontalBox.add(Box.createHorizontalGlue());

			verticalBox.add(horizontalBox);
			verticalBox.add(Box.createVerticalStrut(150));

			verticalBox.add(Box.createVerticalGlue());
			box.add(verticalBox);

			box.add(Box.createHorizontalGlue());

			return box;
		}

		/**
		 * Order on screen: name, then the periodic option with its length, then the specific-time
		 * option with its day and time box, then the retention row, with sections between the
		 * groups.
		 */
		private void addControls() {
			addBound(uiNameInput);
			addSection();
			addComponentAsBound("", periodButton);
			addComponentAsBound("", period);
			addSection();
			addComponentAsBound("", dayTimeButton);
			addComponentAsBound("", dayTimeBox);
			addSection();
			addComponentAsBound("", snapshotRetentionBox);
		}

		// ********************************************************************
		// PUBLIC METHODS.

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// createControls must run first, because addControls adds the controls it creates.
			createControls();
			addControls();

			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			validateControls();

			// With retention off, the user must answer the many-snapshots question; declining
			// returns an error answer and nothing is sent.
			if (!enableSnapshotRetentionCheckbox.isSelected()) {
				if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("NAS_ManySnapshotsContinueQuery"))) {
					return CmlDialogAnswer.error();
				}
			} else {
				// The count check runs only for periodic schedules; a specific-time schedule with
				// retention goes straight on.
				if (periodButton.isSelected()) {
					long retentionTime = snapshotRetentionPeriod.getTimeInMinutes();
					// The period's error message is checked before its length is used as a
					// divisor, and a non-empty message ends the run with that error.
					CmlMessage periodMessage = period.getErrorMessage(periodButton.getText());
					if (!periodMessage.getMessage().isEmpty())
						return CmlDialogAnswer.errorId(periodMessage);

					// Ask before a schedule that would keep more than 1000 snapshots at once.
					long count = retentionTime / period.getTimeInMinutes();
					// Example: a 7-day retention (10080 minutes) with a 5-minute period gives
					// 10080 / 5 = 2016, which is over 1000, so the question appears. Integer
					// division truncates, so 1000 minutes over a 1-minute period gives exactly
					// 1000 and no question.
					if (count > 1000) {
						if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("NAS_ManySnapshotsContinueQuery"))) {
							return CmlDialogAnswer.error();
						}
					}
				}
			}

			// The periodic length and the day, hour and minute values are all written whichever
			// type is chosen. The retention period is written even when retention is off.
			method.setScheduleType(periodButton.isSelected() ? 
									FluidFsTimerScheduleEnum.Periodic :
									FluidFsTimerScheduleEnum.SpecificTime);
			method.setPeriod(period.getTimeInMinutes());
			method.setMinutes(minutes.getValueLong());
			method.setDays(FluidFsUtil.convertDayPicker(dayPicker));
			method.setHours(FluidFsUtil.convertHourPicker(hourPicker));
			method.setRetentionEnabled(enableSnapshotRetentionCheckbox.isSelected());

			// The control reports minutes and the method takes seconds, so 60 minutes becomes
			// 3600.
			method.setRetentionPeriodSeconds(snapshotRetentionPeriod.getTimeInMinutes() * 60);

			// handleAsyncTask ties the started task to the progress panel before the okay answer
			// is returned.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
		}
		// ********************************************************************
	}
	// ********************************************************************
}
