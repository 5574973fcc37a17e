/*
 * Binds a space-recovery schedule attribute to a set of controls and turns the current selections
 * into a SpaceRecoverySchedule object and its attribute string. The constructor stores the default
 * value, loads it into the controls through resetInitialValue and then listens on the schedule
 * combo box, so each later selection calls checkChangeMade. The validate, changed and
 * getAttributeString methods all read the live control state. getAttributeString formats the
 * object that getSpaceRecoverySchedule builds from those controls.
 */
package com.rallarel.client.serveragent.windows;

import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.SpaceRecoveryScheduleEnum;
import com.rallarel.api.methodobjects.SpaceRecoverySchedule;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlApiEnumComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlPanel;

public class SaSpaceRecoveryScheduleBound extends CmlApiBoundControl{

	private final CmlApiEnumComboBox<SpaceRecoveryScheduleEnum> comboBox = CmlApiEnumComboBox.createComboBox(SpaceRecoveryScheduleEnum.values());
	private final CmlApiEnumComboBox<DayOfWeekEnum> dayBox = CmlApiEnumComboBox.createComboBox(DayOfWeekEnum.values());
	private final CmlCheckBox lastDayChBox = CmlCheckBox.create(SpaceRecoverySchedule.gLastDayOfMonth.getUiString(), false);
	/**
	 * Starts at 1, which already passes the 1 to 28 range that validate enforces for Monthly
	 * schedules.
	 */
	private final CmlNumberField dayOfMonthField = CmlNumberField.createIntField(1L, 3, false);
	private final CmlLabel onLbl = CmlLabel.createLabel("On ");
	private final CmlLabel onTheLbl = CmlLabel.createLabel("On the ");
	private final MethodObjectApiAttribute<SpaceRecoverySchedule> attr;
	/**
	 * May be null, in which case changed always reports true and resetInitialValue leaves every
	 * control at its initial state.
	 */
	private final SpaceRecoverySchedule original;
	private final CmlPanel panel = new CmlPanel(null, false, false, true);

	public CmlApiEnumComboBox<SpaceRecoveryScheduleEnum> getComboBox() {
		return comboBox;
	}
	public SaSpaceRecoveryScheduleBound(MethodObjectApiAttribute<SpaceRecoverySchedule> attribute, SpaceRecoverySchedule defaultValue) {
		super(attribute, attribute.getUiString());
		this.attr = attribute;
		this.original = defaultValue;
		// The panel becomes the component the base bound-control class displays.
		this.component = this.panel;

		panel.add(comboBox);
		// Runs before the listener is attached, so loading the default selection does not call
		// checkChangeMade.
		resetInitialValue();
		comboBox.addActionListener(e -> checkChangeMade());
	}
	
	public CmlDialogAnswer validate() {
		// a Monthly schedule requires a day of month between 1 and 28, unless it runs on the last day
		if(comboBox.getSelected().getValue()==SpaceRecoveryScheduleEnum.Monthly.getValue() && !lastDayChBox.isSelected() && (dayOfMonthField.getValue()<1 || dayOfMonthField.getValue()>28)){
			return CmlDialogAnswer.errorId("SC_DayOfMonthMustBeBetween1And28", ClientCatalog.getCatalog());
		}
		return CmlDialogAnswer.okay();
	}

	public boolean changed() {
		if(original==null){
			return true;
		}
		// Only the schedule type is compared, so a change to the weekday, day of month or last-day
		// box alone returns false. For example, if the original is Monthly on day 5 and the field
		// now holds 10, the result is false.
		return (this.original.getSchedule().getValue() != comboBox.getSelected().getValue());
	}

	public void resetInitialValue() {
		if(original!=null){
			comboBox.setSelectedItem(original.getSchedule());
			dayBox.setSelectedItem(original.getDayOfWeek());
			lastDayChBox.setSelected(original.isLastDayOfMonth());
			// Day of month is restored only for a Monthly schedule. Otherwise the field keeps its
			// initial value.
			if(comboBox.getSelected().getValue()==SpaceRecoveryScheduleEnum.Monthly.getValue()){
				dayOfMonthField.setValue(original.getDayOfMonth());
			}
		}
	}

	@Override
	public String getAttributeString() throws RallarelApiException {
		SpaceRecoverySchedule value = getSpaceRecoverySchedule();
		return this.attr.toString(value);
	}
	
	public SpaceRecoverySchedule getSpaceRecoverySchedule(){
		
		// Builds a new object on each call. Every field is copied whatever the schedule type, so a
		// non-Monthly selection still carries the day-of-month and weekday values.
		SpaceRecoverySchedule value = new SpaceRecoverySchedule(comboBox.getSelected());
		// The result is always marked enabled, whatever the original held.
		value.setEnabled(true);
		value.setDayOfWeek(dayBox.getSelected());
		value.setLastDayOfMonth(lastDayChBox.isSelected());
		value.setDayOfMonth(dayOfMonthField.getValueLong());
		
		return value;
	}

	@Override
	public void setEnabled(boolean value) {
		comboBox.setEnabled(value);
		dayBox.setEnabled(value);
		lastDayChBox.setEnabled(value);
		dayOfMonthField.setEnabled(value);
		onLbl.setEnabled(value);
		onTheLbl.setEnabled(value);
		super.setEnabled(value);
	}
	
}
