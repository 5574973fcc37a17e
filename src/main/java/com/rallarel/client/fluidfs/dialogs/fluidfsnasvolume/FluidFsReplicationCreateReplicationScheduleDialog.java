/*
 * Dialog that creates a replication schedule on the replication passed in, either as a repeating
 * period or as selected days and hours with a minute offset. The static method shows the dialog
 * and reports whether it closed with OKAY. The inner panel gets the create-schedule method object
 * in its constructor, then builds and lays out the controls in setupUi. In runApiMethod it fills
 * that method from whichever radio button is selected and starts it asynchronously. The radio
 * buttons and the period control are fields of the outer dialog, which the inner panel reads and
 * writes directly.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsTimerScheduleEnum;
import com.rallarel.api.objects.fluidfs.FluidFsReplication;
import com.rallarel.client.fluidfs.FluidFsUtil;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsReplicationUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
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

public class FluidFsReplicationCreateReplicationScheduleDialog extends CmlDialog {
	private static final long serialVersionUID = 6320565712448220705L;

	////////////////////
	// Public Methods //
	////////////////////
	// Static method to launch the dialog

	public static boolean createReplicationSchedule(FluidFsReplicationUi inputFluidFsReplicationUi) {
		FluidFsReplicationCreateReplicationScheduleDialog dialog = new FluidFsReplicationCreateReplicationScheduleDialog(
				inputFluidFsReplicationUi);

		// Returns true only when showDialog returns OKAY; every other outcome gives false.
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	// ///////////
	// Constructor
	// ///////////

	private final FluidFsReplicationUi fieldFluidFsReplicationUi;
	private FluidFsReplication fieldFluidFsReplication;

	public CmlRadioButton periodButton;
	public CmlRadioButton dayTimeButton;
	public Box dayTimeBox;
	public CmlTimeLengthControl period;

	private FluidFsReplicationCreateReplicationScheduleDialog(FluidFsReplicationUi inputFluidFsReplicationUi) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog
						.getMessage("NAS_CreateReplicationSchedule") + " ["
						+ inputFluidFsReplicationUi.getApiObject() + "]", CmlUiUtil.getDimension(620, 450),
				"Create_Replication_Schedule_v3_dialog");

		this.fieldFluidFsReplicationUi = inputFluidFsReplicationUi;

		if (this.fieldFluidFsReplicationUi != null) {

			this.fieldFluidFsReplication = this.fieldFluidFsReplicationUi.getApiObject();
		} else {
			this.fieldFluidFsReplication = null;
		}

		// The panel constructor reads fieldFluidFsReplication, so that field must be assigned
		// before this call.
		setDialogPanel(new FluidFsReplicationCreateReplicationSchedulePanel());
	}

	// The dialog panel
	protected class FluidFsReplicationCreateReplicationSchedulePanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -2967415781321824636L;

		private CmlApiStringBoundControl uiNameInput = null;

		private FluidFsReplicationCreateReplicationSchedulePanel() {
			super("CreateReplicationSchedule", null);

			// Assigns the panel's method field, which runApiMethod later fills in and starts.
			method = fieldFluidFsReplication.getCreateReplicationScheduleMethod(ConnectionManager.getService(), null);

			setMethod(method);
		}

		private void createControls() {

			// Setup the controls
			boolean isPeriod = true;
			ButtonGroup group = new ButtonGroup();

			// Periodic is selected first; setupControls runs once the controls exist and again
			// when either radio button is clicked.
			periodButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_BasedPeriodTime"), isPeriod, group);
			dayTimeButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_BasedDayTime"), !isPeriod, group);

			// Each createPanel call replaces dayPicker, hourPicker and minutes. After the second
			// call below, those fields refer to the controls inside box, which is the box that
			// addControls places.
			dayTimeBox = createPanel();

			ActionListener listener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setupControls();
				}
			};

			periodButton.addActionListener(listener);
			dayTimeButton.addActionListener(listener);

			// The period control starts with the value 60.
			period = CmlTimeLengthControl.create(60L);

			// The number of existing schedules becomes the suffix of the default name; for
			// example, two existing schedules give "ReplicationSchedule2". An API error or a
			// NullPointerException falls back to 0.
			int replicationCount = 0;
			try {
				replicationCount = fieldFluidFsReplication.getReplicationScheduleList(ConnectionManager.getService()).length;
			} catch (com.rallarel.api.communication.RallarelApiMethodException e) {
				replicationCount = 0;
			} catch (NullPointerException e) {
				replicationCount = 0;
			}

			uiNameInput = CmlApiBoundControl.createBound(FluidFsReplication.FluidFsReplicationCreateReplicationScheduleMethod.gName,
					"ReplicationSchedule" + replicationCount);

			box = createPanel();

			// Runs once here so that the initial enabled state matches the preselected Periodic
			// button.
			setupControls();
		}

		private Box box;
		
		private CmlScheduleSelector dayPicker;
		private CmlScheduleSelector hourPicker;
		private CmlNumberField minutes;
		
		/**
		 * Enables the period control only for the periodic choice, and the day, hour and minute
		 * controls only for the day-time choice. It needs createPanel to have run first, so that
		 * the pickers exist.
		 */
		private void setupControls(){
			period.setEnabled(periodButton.isSelected());
			
			dayPicker.setEnabled(dayTimeButton.isSelected());
			hourPicker.setEnabled(dayTimeButton.isSelected());
			minutes.setEnabled(dayTimeButton.isSelected());
		}

		private Box createPanel() {

			Box box = Box.createHorizontalBox();

			box.add(CmlUiUtil.getSpacerX());
			dayPicker = new CmlScheduleSelector(3, 7, 1);

			box.add(dayPicker);

			box.add(CmlUiUtil.getSmallSpacerX());
			hourPicker = new CmlScheduleSelector(4, 24, 1);
			
			// The hour picker is wrapped in a 100x100 scroll pane so that its rows scroll inside a
			// fixed area.
			JScrollPane scrollPanel = new JScrollPane(hourPicker);
	          scrollPanel.setPreferredSize(new Dimension(100, 100));
			box.add(scrollPanel);

			box.add(CmlUiUtil.getSpacerX());

			Box verticalBox = Box.createVerticalBox();

			Box horizontalBox = Box.createHorizontalBox();
			CmlLabel offsetLabel = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_OffsetBy"));

			horizontalBox.add(offsetLabel);

			horizontalBox.add(CmlUiUtil.getSmallSpacerX());

			minutes = CmlNumberField.createIntField(0L, 0, false, 2);

			horizontalBox.add(minutes);

			horizontalBox.add(CmlUiUtil.getSmallSpacerX());

			CmlLabel minutesLabel = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_Minutes"));

			horizontalBox.add(minutesLabel);

			horizontalBox.add(Box.createHorizontalStrut(100));
			horizontalBox.add(Box.createHorizontalGlue());

			verticalBox.add(horizontalBox);

			// The strut and the glue keep the offset row at the top of its column.
			verticalBox.add(Box.createVerticalStrut(150));
			verticalBox.add(Box.createVerticalGlue());

			box.add(verticalBox);
			box.add(Box.createHorizontalGlue());

			return box;
		}

		/**
		 * Lays out the name, then a section with the periodic radio button and the period control,
		 * then a section with the day-time radio button and the picker box.
		 */
		private void addControls() {
			addBound(uiNameInput);
			addSection();
			addComponentAsBound("", periodButton);			
			addComponentAsBound("", period);
			
			addSection();
			
			addComponentAsBound("", dayTimeButton);
			addComponentAsBound("", box);
		}

		/**
		 * createControls must run before addControls, because addControls adds the fields that
		 * createControls assigns.
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

			createControls();
			addControls();

			return CmlDialogAnswer.okay();

		}

		/**
		 * For Periodic, a period of zero or less returns an error built from the period control
		 * and the button's label, and nothing is started. Otherwise the minute offset and the
		 * converted day and hour pickers are set. The method then starts asynchronously and its
		 * task goes to handleAsyncTask with refreshPanel.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

			validateControls();

			if(periodButton.isSelected()) {
				method.setScheduleType(FluidFsTimerScheduleEnum.Periodic);
				
				long periodMins = period.getTimeInMinutes();
				
				if(periodMins <= 0){
					return CmlDialogAnswer.errorId(
							period.getErrorMessage(periodButton.getText()));
				}
				
				method.setPeriod(periodMins);					
			}else {
				method.setScheduleType(FluidFsTimerScheduleEnum.SpecificTime);
				
				method.setMinutes(minutes.getValueLong());
				method.setDays(FluidFsUtil.convertDayPicker(dayPicker));
				method.setHours(FluidFsUtil.convertHourPicker(hourPicker));
			}

			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			return CmlDialogAnswer.okay();
		}

		private void validateControls() {

		}

		/**
		 * Set in the panel constructor and filled with the schedule settings in runApiMethod.
		 */
		private FluidFsReplication.FluidFsReplicationCreateReplicationScheduleMethod method;
	}

}
