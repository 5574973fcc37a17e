/*
 * Wraps a replay profile rule for the client's tables by supplying a context menu and the column
 * lists that show rules as rows. The menu gets its single edit-remote-expiration item only when
 * more than one Storage Center service is listed. Two lazily built, shared column lists pair a
 * name and an expiration column with three nested column types that render the rule's Schedule as
 * small HTML tables. Those columns share static helpers that append rows and cells to one
 * StringBuilder: a row is started with newLine, filled with additionalColumn, then closed with
 * endLine.
 */
package com.rallarel.client.storagecenter.objects.volume;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.MonthOfYearEnum;
import com.rallarel.api.enums.ScheduleTypeEnum;
import com.rallarel.api.enums.WeekOfMonthEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.Schedule;
import com.rallarel.api.objects.storagecenter.ScReplayProfileRule;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScReplayProfileRuleDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiTimeColumn;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ScReplayProfileRuleUi extends CmlApiScUiObject<ScReplayProfileRule> {

	/**
	 * Built once by the synchronized getters and then returned as the same instance to every
	 * caller, so a change made by one caller is seen by every table using the list.
	 */
	private static ArrayList<CmlApiUiColumn> basicScColumns = null;
	private static ArrayList<CmlApiUiColumn> simpleDialogColumns = null;
	/**
	 * HTML non-breaking space entity; it keeps an interval value next to its unit and a date next
	 * to its time when a cell wraps.
	 */
	private static final String smallSpace = "&nbsp;";

	public ScReplayProfileRuleUi() {
	}

	public ScReplayProfileRuleUi(ScReplayProfileRule apiObject) {
		super(apiObject);
	}

	/**
	 * The menu is built fresh on each call; the item's enablement is governed by the
	 * volume-manager and user-admin validators passed alongside the listener.
	 */
	public CmlMenu<ScReplayProfileRule, ScReplayProfileRuleUi> getMenu() {
		CmlMenu<ScReplayProfileRule, ScReplayProfileRuleUi> menu = new CmlMenu<ScReplayProfileRule, ScReplayProfileRuleUi>(
				true);
		// This menu is only for replication.  If there's only one Storage Center to work with there's nothing to do
		if (StorageCentersManager.get().getScServiceList().size() > 1) {
			menu.addMenuItem(ClientCatalog.getMessage("SC_EditRemoteReplayExpiration"), 
					CmlImageManager.getInstance().getSmallImage("replay_profile", new String[] {"properties"}), 
					false, new CmlMenuItemListener<ScReplayProfileRule, ScReplayProfileRuleUi>() {
				// Acts only when exactly one rule is selected; the dialog gets that rule plus its
				// service's Storage Center API object, and the viewer is refreshed only when the
				// dialog returns true.
				public void menuItemSelected(List<ScReplayProfileRuleUi> objectList) {
					if ((objectList.size() == 1) && (ScReplayProfileRuleDialog.editRemoteReplayExpiration(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject()))) {
						Client.getPanel().getStorageViewer().refreshLastSelected();
					}
				}
			}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(),
					StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[0]);
		}
		return menu;
	}

	/**
	 * Synchronized with a null check, so the list is created once even under concurrent calls. The
	 * three custom columns are bound to gName but read the whole rule through getApiObject, so
	 * their text comes from the schedule and not the name. Widths run 120, 80, 80, 220 and 700.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
		if (basicScColumns == null) {
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns.add(new CmlApiUiColumn(ScReplayProfileRule.gName, 120,
					CmlUiMessageCatalog.getMessage("Name")));
			basicScColumns.add(new CmlApiUiTimeColumn(ScReplayProfileRule.gExpiration, 80, CmlApiUiTimeColumn.TimeUnit.MINUTE));
			basicScColumns.add(new ReplayRuleFrequencyColumn(ScReplayProfileRule.gName,80));
			basicScColumns.add(new ReplayRuleTimeColumn(ScReplayProfileRule.gName, 220));
			basicScColumns.add(new ReplayRuleAdditionalInfoColumn(ScReplayProfileRule.gName, 700));
		}
		return basicScColumns;
	}

	/**
	 * Same five columns as getBasicScColumns, but with narrower expiration, frequency and time
	 * widths (65, 65 and 200) to suit a dialog.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getSimpleDialogColumns() {
		if (simpleDialogColumns == null) {
			simpleDialogColumns = new ArrayList<CmlApiUiColumn>();
			simpleDialogColumns.add(new CmlApiUiColumn(ScReplayProfileRule.gName, 120,
					CmlUiMessageCatalog.getMessage("Name")));
			simpleDialogColumns.add(new CmlApiUiTimeColumn(ScReplayProfileRule.gExpiration, 65, CmlApiUiTimeColumn.TimeUnit.MINUTE));
			simpleDialogColumns.add(new ReplayRuleFrequencyColumn(ScReplayProfileRule.gName,65));
			simpleDialogColumns.add(new ReplayRuleTimeColumn(ScReplayProfileRule.gName, 200));
			simpleDialogColumns.add(new ReplayRuleAdditionalInfoColumn(ScReplayProfileRule.gName, 700));
		}
		return simpleDialogColumns;
	}

	public String getImageString() {
		return "replay_profile";
	}


	protected static class ReplayRuleFrequencyColumn extends CmlApiUiColumn {

		public ReplayRuleFrequencyColumn(RallarelApiAttribute<?> attr, int w) {
			super(attr, w, CmlUiMessageCatalog.getMessage("Frequency"),
					false, CmlApiUiColumnType.MULTILINE, null, "");
		}

		/**
		 * Any object whose API object is not a replay profile rule renders as an empty string
		 * instead of failing the cast.
		 */
		public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
			if (super.getApiObject(object) instanceof ScReplayProfileRule) {
				ScReplayProfileRule rule = (ScReplayProfileRule)super.getApiObject(object);
				return frequencyInformation(rule);
			} 
			return "";
		}

		/**
		 * Maps the schedule type to one localized word followed by a line break; a type other than
		 * the four checked leaves only the empty table markup.
		 */
		private static String frequencyInformation(ScReplayProfileRule rule) {
			Schedule schedule = rule.getSchedule();
			StringBuilder sb = new StringBuilder();
			sb.append("<html>");
			sb.append("<head></head><body>");
			ScheduleTypeEnum frequency = schedule.getScheduleType();
			sb.append("<table style='margin-left:0px'; cellpadding='1'; cellspacing='0';>");
			if (frequency.equals(ScheduleTypeEnum.Once)) {
				sb.append(CmlUiMessageCatalog.getMessage("Once")).append("<br>");
			} else if (frequency.equals(ScheduleTypeEnum.Daily)) {
				sb.append(CmlUiMessageCatalog.getMessage("Daily")).append("<br>");
			} else if (frequency.equals(ScheduleTypeEnum.Weekly)) {
				sb.append(CmlUiMessageCatalog.getMessage("Weekly")).append("<br>");
			} else if (frequency.equals(ScheduleTypeEnum.Monthly)) {
				sb.append(CmlUiMessageCatalog.getMessage("Monthly")).append("<br>");
			}
			sb.append("</table></body></html>");
			return sb.toString();
		}

	}

	protected static class ReplayRuleTimeColumn extends CmlApiUiColumn {

		public ReplayRuleTimeColumn(RallarelApiAttribute<?> attr, int w) {
			super(attr, w, CmlUiMessageCatalog.getMessage("Time"),
					false, CmlApiUiColumnType.MULTILINE, null, "");
		}

		public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
			if (super.getApiObject(object) instanceof ScReplayProfileRule) {
				ScReplayProfileRule rule = (ScReplayProfileRule)super.getApiObject(object);
				return timeInformation(rule);
			} 
			return "";
		}

		/**
		 * Both formatters use the default locale's SHORT style, so the text follows the user's
		 * locale. newLine always writes the label cell followed by three empty cells, so every
		 * value added with additionalColumn lands after those empty cells.
		 */
		private static String timeInformation(ScReplayProfileRule rule) {
			Schedule schedule = rule.getSchedule();
			StringBuilder sb = new StringBuilder();
			SimpleDateFormat sdfTime = (SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.SHORT);
			SimpleDateFormat sdfDate = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT);
			// The interval is treated as minutes (hours are derived by dividing by 60); zero
			// selects the single time-of-day layout instead of the interval layout.
			int interval = (int)schedule.getInterval();
			sb.append("<html>");
			sb.append("<head></head><body>");
			ScheduleTypeEnum frequency = schedule.getScheduleType();
			sb.append("<table style='margin-left:0px'; cellpadding='1'; cellspacing='0';>"); 
			if (frequency.equals(ScheduleTypeEnum.Once)) { 
				newLine(CmlUiMessageCatalog.getMessage("Date"), sb);
				// For a one-time schedule the date and time share one cell: the cell is opened
				// here, separated by a non-breaking space, and closed together with the row by
				// addLastToColumn.
				sb.append("<td nowrap>").append(sdfDate.format(schedule.getStartDateTime()));
				addSmallSpace(sb);
				addLastToColumn(sdfTime.format(schedule.getStartDateTime()), sb);
			} else if (frequency.equals(ScheduleTypeEnum.Daily)) {
				if (interval == 0) { 
					newLine(CmlUiMessageCatalog.getMessage("TimeOfDay"), sb);
					additionalColumn(sdfTime.format(schedule.getStartTime().getDate()), sb);
					endLine(sb);
				} else { // Interval
					newLine(CmlUiMessageCatalog.getMessage("Interval"), sb);

					String intervalValue ="";
					String intervalUnit ="";

					// Whole hours are shown as hours only from 60 up: 120 gives "2" with
					// HourSelector(2), 90 gives "90" with MinuteSelector(90), and 30 stays in
					// minutes.
					if (interval >= 60 && interval%60 == 0) {
						// whole hours
						intervalUnit = CmlUiMessageCatalog.getMessage("HourSelector", interval/60);
						intervalValue = Integer.toString(interval/60);
					} else {
						intervalUnit = CmlUiMessageCatalog.getMessage("MinuteSelector", interval);
						intervalValue = Integer.toString(interval);
					}

					StringBuilder intervalTogether = new StringBuilder();
					// Gives value, non-breaking space, then unit, for example "2&nbsp;" followed
					// by the hour text.
					intervalTogether.append(intervalValue).append(smallSpace).append(intervalUnit);

					additionalColumn(intervalTogether.toString(), sb);
					// The start time, the EndTime label and the end time all go into one row after
					// the StartTime label.
					newLine(CmlUiMessageCatalog.getMessage("StartTime"), sb);
					additionalColumn(sdfTime.format(schedule.getStartTime().getDate()), sb);
					additionalColumn(CmlUiMessageCatalog.getMessage("EndTime"), sb);
					additionalColumn(sdfTime.format(schedule.getEndTime().getDate()), sb);
					endLine(sb);
				} 
			} else if (frequency.equals(ScheduleTypeEnum.Weekly)) {
				if (interval == 0) { 
					newLine(CmlUiMessageCatalog.getMessage("TimeOfDay"), sb);
					additionalColumn(sdfTime.format(schedule.getStartTime().getDate()), sb);
					endLine(sb);
				} else { // Interval
					newLine(CmlUiMessageCatalog.getMessage("Interval"), sb);

					String intervalValue ="";
					String intervalUnit ="";

					if (interval >= 60 && interval%60 == 0) {
						// whole hours
						intervalUnit = CmlUiMessageCatalog.getMessage("HourSelector", interval/60);
						intervalValue = Integer.toString(interval/60);
					} else {
						intervalUnit = CmlUiMessageCatalog.getMessage("MinuteSelector", interval);
						intervalValue = Integer.toString(interval);
					}
					StringBuilder intervalTogether = new StringBuilder();
					intervalTogether.append(intervalValue).append(smallSpace).append(intervalUnit);

					additionalColumn(intervalTogether.toString(), sb);
					newLine(CmlUiMessageCatalog.getMessage("StartTime"), sb);
					additionalColumn(sdfTime.format(schedule.getStartTime().getDate()), sb);
					additionalColumn(CmlUiMessageCatalog.getMessage("EndTime"), sb);
					additionalColumn(sdfTime.format(schedule.getEndTime().getDate()), sb);
					endLine(sb);
				}
			} else if (frequency.equals(ScheduleTypeEnum.Monthly)) {
				if (interval == 0) { 
					newLine(CmlUiMessageCatalog.getMessage("TimeOfDay"), sb);
					additionalColumn(sdfTime.format(schedule.getStartTime().getDate()), sb);
					endLine(sb);
				} else { // Interval
					newLine(CmlUiMessageCatalog.getMessage("Interval"), sb);

					String intervalValue ="";
					String intervalUnit ="";

					if (interval >= 60 && interval%60 == 0) {
						// whole hours
						intervalUnit = CmlUiMessageCatalog.getMessage("HourSelector", interval/60);
						intervalValue = Integer.toString(interval/60);
					} else {
						intervalUnit = CmlUiMessageCatalog.getMessage("MinuteSelector", interval);
						intervalValue = Integer.toString(interval);
					}

					StringBuilder intervalTogether = new StringBuilder();
					intervalTogether.append(intervalValue).append(smallSpace).append(intervalUnit);

					additionalColumn(intervalTogether.toString(), sb);
					newLine(CmlUiMessageCatalog.getMessage("StartTime"), sb);
					additionalColumn(sdfTime.format(schedule.getStartTime().getDate()), sb);
					additionalColumn(CmlUiMessageCatalog.getMessage("EndTime"), sb);
					additionalColumn(sdfTime.format(schedule.getEndTime().getDate()), sb);
					endLine(sb);
				}
			}
			sb.append("</table></body></html>");
			return sb.toString();
		}

	}

	protected static class ReplayRuleAdditionalInfoColumn extends CmlApiUiColumn {

		public ReplayRuleAdditionalInfoColumn(RallarelApiAttribute<?> attr, int w) {
			super(attr, w, CmlUiMessageCatalog.getMessage("AdditionalInformation"),
					false, CmlApiUiColumnType.MULTILINE, null, "");
		}

		public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
			if (super.getApiObject(object) instanceof ScReplayProfileRule) {
				ScReplayProfileRule rule = (ScReplayProfileRule)super.getApiObject(object);
				return additionalInformation(rule);
			} 
			return "";
		}

		/**
		 * Only weekly and monthly schedules get rows; once and daily schedules produce just the
		 * empty table markup.
		 */
		private static String additionalInformation(ScReplayProfileRule rule) {
			Schedule schedule = rule.getSchedule();
			StringBuilder sb = new StringBuilder();
			sb.append("<html>");
			sb.append("<head></head><body>");
			ScheduleTypeEnum frequency = schedule.getScheduleType();
			sb.append("<table style='margin-left:0px'; cellpadding='1'; cellspacing='0';>");
			if (frequency.equals(ScheduleTypeEnum.Weekly)) {
				DayOfWeekEnum[] dayOfWeekArray = schedule.getDayOfWeek();
				// The array length is passed so the label can be worded for one day or several.
				newLine(CmlUiMessageCatalog.getMessage("OnDay", dayOfWeekArray.length), sb);
				additionalColumn(commaSeparatedString(schedule.getDayOfWeek()), sb);
				endLine(sb);
			} else if (frequency.equals(ScheduleTypeEnum.Monthly)) {
				WeekOfMonthEnum[] weekOfMonthArray = schedule.getWeekOfMonth();
				MonthOfYearEnum[] monthOfYearArray = schedule.getMonthOfYear();
				// The week-of-month row is always written for monthly schedules, even when the
				// array is empty.
				newLine(CmlUiMessageCatalog.getMessage("WeekOfMonth", weekOfMonthArray.length), sb);
				additionalColumn(commaSeparatedString(schedule.getWeekOfMonth()), sb);
				endLine(sb);
				// Months are only listed when not all (or none) are selected
				if (monthOfYearArray.length != 0 && monthOfYearArray.length != 12) {
					newLine(CmlUiMessageCatalog.getMessage("Month", monthOfYearArray.length), sb);
					additionalColumn(commaSeparatedString(monthOfYearArray), sb);
					endLine(sb);   						
				}
				DayOfWeekEnum[] dayOfWeekArray = schedule.getDayOfWeek();
				// Day-of-week and date-of-month rows are each added only when their arrays hold at
				// least one entry.
				if (dayOfWeekArray.length >= 1) {
					newLine(CmlUiMessageCatalog.getMessage("OnDay", dayOfWeekArray.length), sb); 
					additionalColumn(commaSeparatedString(schedule.getDayOfWeek()), sb);
					endLine(sb);
				}
				// Dates come back as a long array, so the numeric overload of commaSeparatedString
				// formats them.
				long[] dateOfMonthArray = schedule.getDateOfMonth();
				if (dateOfMonthArray.length >= 1) {
					newLine(CmlUiMessageCatalog.getMessage("DateOfMonth", dateOfMonthArray.length), sb);
					additionalColumn(commaSeparatedString(dateOfMonthArray), sb);
					endLine(sb);
				}
			}
			sb.append("</table></body></html>");
			return sb.toString();
		}

	}

	/**
	 * Opens a row with the label and three empty padding cells but leaves the row open; callers
	 * close it with endLine or addLastToColumn.
	 */
	private static StringBuilder newLine(String string, StringBuilder sb) {
		return sb.append("<tr><td nowrap>").append(string).append("</td>").append("<td nowrap></td><td nowrap></td><td nowrap></td>");
	} 
	/**
	 * Appends one complete cell to the row currently open.
	 */
	private static StringBuilder additionalColumn(String string, StringBuilder sb) {
		return sb.append("<td nowrap>").append(string).append("</td>");
	} 
	private static StringBuilder endLine(StringBuilder sb) {
		return sb.append("</tr>");
	}
	/**
	 * Shared by the one-time date display to separate the date from the time inside one cell.
	 */
	private static StringBuilder addSmallSpace(StringBuilder sb) {
		return sb.append(smallSpace);
	}

	/**
	 * Joins each enum's description with ", " and puts no separator after the last one; entries A
	 * and B give "A, B", and an empty array gives "".
	 */
	private static String commaSeparatedString(RallarelApiBaseEnum[] enumArray) {
		int arrayLength = enumArray.length;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < arrayLength; i++) {
			if (i == arrayLength - 1) {
				sb.append(enumArray[i].getDescription());
			} else {
				sb.append(enumArray[i].getDescription()).append(", ");
			}
		}
		return sb.toString();
	}

	/**
	 * Numeric version of the join: {1, 15} gives "1, 15", and an empty array gives "".
	 */
	private static String commaSeparatedString(long[] array) {
		int arrayLength = array.length;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < arrayLength; i++) {
			if (i == arrayLength - 1) {
				sb.append(array[i]);
			} else {
				sb.append(array[i]).append(", ");
			} 
		}
		return sb.toString();
	}

	/**
	 * Appends the text and then closes a cell and the row, so the caller must already have opened
	 * the cell, as the one-time branch does.
	 */
	private static StringBuilder addLastToColumn(String string, StringBuilder sb) {
		return endLine(sb.append(string).append("</td>"));
	}

}
