/*
 * Shows an edit dialog for one file-system snapshot schedule and sends the changed settings back
 * through the schedule's modify method. The outer dialog stores the schedule, then builds the
 * inner panel, which fetches a modify method from the current connection service. When the dialog
 * framework calls setupUi, the panel builds its controls, loads them from the schedule and lays
 * them out, in that order. On OK, runApiMethod checks the retention settings, copies every control
 * value into the method and starts it asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfssnapshotschedule;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.FluidFsTimerScheduleEnum;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshotSchedule;
import com.rallarel.client.fluidfs.FluidFsUtil;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsSnapshotScheduleUi;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;

public class FluidFsSnapshotScheduleModifyDialog extends CmlDialog
{

	private static final long serialVersionUID = -6540481885128702860L;
	/**
	 * Wrapper passed in by the caller; the plain schedule is read from it once in the constructor.
	 */
	private final FluidFsSnapshotScheduleUi fieldFluidFsSnapshotScheduleUi;
	private FluidFsSnapshotSchedule fieldFluidFsSnapshotSchedule;
	/**
	 * Created by the panel's constructor and filled and started by runApiMethod, so both must use
	 * the same instance.
	 */
	private FluidFsSnapshotSchedule.FluidFsSnapshotScheduleModifyMethod method;

	/**
	 * Returns true only when the dialog closes with OKAY; any other result, including cancel,
	 * gives false.
	 */
	public static boolean modifyFluidFsSnapshotSchedule(FluidFsSnapshotScheduleUi inputFluidFsSnapshotScheduleUi)
	{
		FluidFsSnapshotScheduleModifyDialog dialog = new FluidFsSnapshotScheduleModifyDialog(inputFluidFsSnapshotScheduleUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidFsSnapshotScheduleModifyDialog(FluidFsSnapshotScheduleUi inputFluidFsSnapshotScheduleUi)
	{
		// The title reads the schedule's name through the wrapper.
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, 
				ClientCatalog.getMessage("NAS_EditSnapshotSchedule") + " [" + inputFluidFsSnapshotScheduleUi.getApiObject().getName() + "]", 
				CmlUiUtil.getDimension(620, 450), "Edit_Snapshot_Schedule_v3_dialog");
		fieldFluidFsSnapshotScheduleUi = inputFluidFsSnapshotScheduleUi;
		if (fieldFluidFsSnapshotScheduleUi != null) 
		{
			fieldFluidFsSnapshotSchedule = fieldFluidFsSnapshotScheduleUi.getApiObject();
		} 
		else 
		{
			fieldFluidFsSnapshotSchedule = null;
		}
		// The schedule field must be set before this panel is built, because the panel's
		// constructor asks the schedule for its modify method.
		setDialogPanel(new FluidFsSnapshotScheduleModifyPanel());
	}

	/**
	 * Holds the edit controls; fields stay null until setupUi runs createControls.
	 */
	protected class FluidFsSnapshotScheduleModifyPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 8417929961614049050L;

		private CmlApiStringBoundControl uiNameInput = null;
		private CmlTimeLengthControl period;
		private CmlRadioButton periodButton;
		private CmlRadioButton dayTimeButton;
		private Box dayTimeBox;
		private Box snapshotRetentionBox;
		private CmlCheckBox enableSnapshotRetentionCheckbox;
		private CmlTimeLengthControl snapshotRetentionPeriod;
		private CmlNumberField minutes;
		private CmlScheduleSelector hourPicker;
		private CmlScheduleSelector dayPicker;

		private FluidFsSnapshotScheduleModifyPanel() 
		{
			super("Modify", null);

			method = fieldFluidFsSnapshotSchedule.getModifyMethod(ConnectionManager.getService());

			setMethod(method);

		}

		/**
		 * Builds every control from the schedule's current values; createPanel must run before
		 * setupControls, since it creates the day, hour and minute controls that setupControls
		 * enables.
		 */
		private void createControls()
		{
			boolean isPeriod = false;
			if (fieldFluidFsSnapshotSchedule.getScheduleType().equals(FluidFsTimerScheduleEnum.Periodic))
			{
				isPeriod = true;
			}

			// Sharing one group keeps the periodic and day-and-time choices exclusive.
			ButtonGroup group = new ButtonGroup();

			periodButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_TakeSnapshotTime"), isPeriod, group);
			dayTimeButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_TakeSnapshotDayTime"), !isPeriod, group);

			dayTimeBox = createPanel();

			// One listener serves both radio buttons and the retention checkbox, so any change
			// re-applies the enabled states.
			ActionListener listener = new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					setupControls();
				}
			};

			periodButton.addActionListener(listener);
			dayTimeButton.addActionListener(listener);

			uiNameInput = CmlApiBoundControl.createBound(FluidFsSnapshotSchedule.gName, fieldFluidFsSnapshotSchedule.getName());
			uiNameInput.setEditable(false);

			period = CmlTimeLengthControl.create(fieldFluidFsSnapshotSchedule.getPeriod());
			enableSnapshotRetentionCheckbox = CmlCheckBox.create(ClientCatalog.getMessage("NAS_RetainEachSnapshotFor"), fieldFluidFsSnapshotSchedule.isRetentionEnabled());
			enableSnapshotRetentionCheckbox.addActionListener(listener);

			// The schedule's retention value is divided by 60 here and multiplied by 60 on save,
			// so a stored 7200 gives the control 120, and 120 minutes read back is saved as 7200.
			snapshotRetentionPeriod = CmlTimeLengthControl.create(fieldFluidFsSnapshotSchedule.getRetentionPeriod() / 60);

			snapshotRetentionBox = Box.createHorizontalBox();
			snapshotRetentionBox.add(enableSnapshotRetentionCheckbox);
			snapshotRetentionBox.add(CmlUiUtil.getSmallSpacerX());
			snapshotRetentionBox.add(snapshotRetentionPeriod);

			setupControls();
		}

		private Box createPanel()
		{

			Box box = Box.createHorizontalBox();

			box.add(CmlUiUtil.getSpacerX());

			// Day selector; its checkbox text is matched against each day's string form in
			// fillControls.
			dayPicker = new CmlScheduleSelector(3, 7, 1);
			box.add(dayPicker);

			box.add(CmlUiUtil.getSmallSpacerX());

			// The hour selector sits in a scroll pane sized to 100 by 100 so its entries do not
			// stretch the row.
			hourPicker = new CmlScheduleSelector(4, 24, 1);
			JScrollPane scrollPanel = new JScrollPane(hourPicker);

			scrollPanel.setPreferredSize(new Dimension(100, 100));

			box.add(scrollPanel);

			box.add(CmlUiUtil.getSpacerX());

			Box verticalBox = Box.createVerticalBox();

			Box horizontalBox = Box.createHorizontalBox();

			CmlLabel offsetLabel = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_OffsetBy"));
			horizontalBox.add(offsetLabel);
			horizontalBox.add(CmlUiUtil.getSmallSpacerX());

			minutes = CmlNumberField.createIntField(fieldFluidFsSnapshotSchedule.getMinutes(), 0,
					false, 2);
			horizontalBox.add(minutes);
			horizontalBox.add(CmlUiUtil.getSmallSpacerX());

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
		 * Enables only the controls for the chosen schedule mode, and the retention length only
		 * when retention is ticked; disabled controls keep their values.
		 */
		private void setupControls()
		{
			period.setEnabled(periodButton.isSelected());
			dayPicker.setEnabled(dayTimeButton.isSelected());
			hourPicker.setEnabled(dayTimeButton.isSelected());
			minutes.setEnabled(dayTimeButton.isSelected());
			snapshotRetentionPeriod.setEnabled(enableSnapshotRetentionCheckbox.isSelected());
		}

		private void addControls()
		{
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

		/**
		 * Called by the dialog framework; returns okay once the controls are built, loaded and
		 * placed.
		 */
		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			createControls();
			fillControls();
			addControls();
			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * Selects the radio button that matches the schedule type and ticks the stored hours and
		 * days.
		 */
		private void fillControls()
		{
			SimpleDateFormat emFormat = new SimpleDateFormat("h a");
			SimpleDateFormat fsFormat = new SimpleDateFormat("H");

			if (fieldFluidFsSnapshotSchedule.getScheduleType().equals(FluidFsTimerScheduleEnum.Periodic))
			{
				periodButton.setSelected(true);
				dayTimeButton.setSelected(false);
			}
			else
			{
				periodButton.setSelected(false);
				dayTimeButton.setSelected(true);
			}
			// For each stored hour, a checkbox is ticked when its text equals a label and that
			// label equals the hour in 12-hour form.
			for(long hour :fieldFluidFsSnapshotSchedule.getHours())
			{
				int sizeX = hourPicker.myControls.size();
				for(int x = 0; x < sizeX; x++)
				{
					JCheckBox myC = hourPicker.myControls.get(x);
					for (int i = 0; i <hourPicker.myLabels.size();i++)
					{
						if(myC.getText().equals(hourPicker.myLabels.get(i)))
						{
							//convert from 24 hour to 12 hour
							try
							{
								// Parsing with "H" and formatting with "h a" turns a stored 13
								// into "1 PM"; the AM and PM text follows the default locale, so a
								// label in another form never matches.
								Date tValue = fsFormat.parse(Long.toString(hour));
								String sValue = emFormat.format(tValue);
								if(hourPicker.myLabels.get(i).equals(sValue))
								{
									myC.setSelected(true);
								}
							} catch (ParseException e)
							{
								// A hour that cannot be parsed is printed and skipped; the other
								// hours are still checked.
								e.printStackTrace();
							}

						}
					}
				}
			}

			for(DayOfWeekEnum day :fieldFluidFsSnapshotSchedule.getDays())
			{
				int sizeX = dayPicker.myControls.size();
				for(int x = 0; x < sizeX; x++)
				{
					JCheckBox myC = dayPicker.myControls.get(x);
					for (int i = 0; i <dayPicker.myLabels.size();i++)
					{
						if(myC.getText().equals(dayPicker.myLabels.get(i)))
						{
							// A day is ticked only when the checkbox text equals the enum's
							// toString value exactly.
							if (myC.getText().equals(day.toString()))
							{
								myC.setSelected(true);
							}
						}
					}
				}
			}
			// Run again after loading so enabled states match the radio buttons just set.
			setupControls();
		}

		/**
		 * Every early return happens before the method is started, so declining a prompt or a bad
		 * period sends nothing.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			validateControls();

			// makes sure that the user wants to keep giant amounts of snapshots
			if(!enableSnapshotRetentionCheckbox.isSelected())
			{
				if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("NAS_ManySnapshotsContinueQuery")))
				{
					return CmlDialog.CmlDialogAnswer.error();
				}
			}
			else
			{
				/*
				 *  This is okay because the retention period will determine how many snapshots exist
				 */
				if(periodButton.isSelected())
				{
					long retentionTime = snapshotRetentionPeriod.getTimeInMinutes();
					// The period's error message is checked before it is used as a divisor below.
					CmlMessage periodMessage = period.getErrorMessage(periodButton.getText());
					if (!periodMessage.getMessage().isEmpty())
					{
						return CmlDialogAnswer.errorId(periodMessage);
					}
					// Estimates how many snapshots the retention window keeps: 10080 retention
					// minutes over a 5-minute period gives 2016, which is above 1000 and triggers
					// the prompt. Day-and-time schedules skip this estimate.
					long count = (retentionTime / period.getTimeInMinutes());
					if(count > 1000)
					{
						if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("NAS_ManySnapshotsContinueQuery")))
						{
							return CmlDialog.CmlDialogAnswer.error();
						}
					}
				}
			}

			// Period, days, hours and minutes are all copied whichever mode is chosen; the
			// schedule type records which one applies.
			method.setScheduleType(periodButton.isSelected() ? FluidFsTimerScheduleEnum.Periodic : FluidFsTimerScheduleEnum.SpecificTime);
			method.setPeriod(period.getTimeInMinutes());
			method.setDays(FluidFsUtil.convertDayPicker(dayPicker));
			method.setHours(FluidFsUtil.convertHourPicker(hourPicker));
			method.setMinutes(minutes.getValueLong());
			method.setRetentionEnabled(enableSnapshotRetentionCheckbox.isSelected());

			// Converts the control's minutes back to the stored unit, reversing the divide by 60
			// done when the control was built.
			method.setRetentionPeriod(snapshotRetentionPeriod.getTimeInMinutes() * 60);

			// Starts the modify method asynchronously and hands its task to the framework with the
			// progress panel.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialog.CmlDialogAnswer.okay();
		}

		private void validateControls()
		{

		}
	}

}
