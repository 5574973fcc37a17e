// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.MonthOfYearEnum;
import com.rallarel.api.enums.ScheduleTypeEnum;
import com.rallarel.api.enums.WeekOfMonthEnum;
import com.rallarel.api.methodobjects.Schedule;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.types.Time;

/**
 * Edits a schedule and the name of its rule: the kind (once, daily, weekly, monthly), the day
 * (once), the days of the week (weekly), the weeks, days and months (monthly), the start time,
 * and for daily and weekly schedules a repeat interval in minutes up to an end time.
 */
public class CmlSchedulePanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final CmlTextField nameField;
    private final CmlApiEnumComboBox<ScheduleTypeEnum> typeBox = CmlApiEnumComboBox.createComboBox(ScheduleTypeEnum.values());
    private final CmlDatePicker datePicker = CmlDatePicker.create();
    private final CmlMinuteSpinner startTime;
    private final CmlNumberField intervalField = CmlNumberField.createIntField(0, 6, false);
    private final CmlMinuteSpinner endTime;
    private final List<CmlCheckBox> dayBoxes = new ArrayList<CmlCheckBox>();
    private final List<CmlCheckBox> monthlyDayBoxes = new ArrayList<CmlCheckBox>();
    private final List<CmlCheckBox> weekBoxes = new ArrayList<CmlCheckBox>();
    private final List<CmlCheckBox> monthBoxes = new ArrayList<CmlCheckBox>();
    private final CardLayout cards = new CardLayout();
    private final JPanel cardPanel = new JPanel(cards);
    private final long minInterval;

    public CmlSchedulePanel(Schedule schedule, ScUserPreferences userPrefs, String ruleName)
    {
        super(new GridBagLayout());
        setOpaque(false);
        minInterval = userPrefs == null ? 0 : userPrefs.getMinReplayInterval();
        nameField = CmlTextField.create(ruleName == null ? "" : ruleName, 30, false);
        startTime = CmlMinuteSpinner.create(timeDate(schedule == null ? null : schedule.getStartTime()), "hh:mm a");
        endTime = CmlMinuteSpinner.create(timeDate(schedule == null ? null : schedule.getEndTime()), "hh:mm a");

        cardPanel.setOpaque(false);
        cardPanel.add(row(CmlLabel.createLabel("Date:"), datePicker), ScheduleTypeEnum.Once.name());
        cardPanel.add(new JPanel(), ScheduleTypeEnum.Daily.name());
        cardPanel.add(checkBoxes(dayBoxes, DayOfWeekEnum.values()), ScheduleTypeEnum.Weekly.name());
        JPanel monthly = new JPanel(new GridBagLayout());
        monthly.setOpaque(false);
        add(monthly, checkBoxes(weekBoxes, WeekOfMonthEnum.values()), 0);
        add(monthly, checkBoxes(monthlyDayBoxes, DayOfWeekEnum.values()), 1);
        add(monthly, checkBoxes(monthBoxes, MonthOfYearEnum.values()), 2);
        cardPanel.add(monthly, ScheduleTypeEnum.Monthly.name());

        int y = 0;
        add(this, row(CmlLabel.createLabel("Name:"), nameField), y++);
        add(this, row(CmlLabel.createLabel("Schedule:"), typeBox), y++);
        add(this, cardPanel, y++);
        add(this, row(CmlLabel.createLabel("Start time:"), startTime), y++);
        add(this, row(CmlLabel.createLabel("Repeat every (minutes, 0 for once):"), intervalField, CmlLabel.createLabel("until"), endTime), y++);

        typeBox.addActionListener(e -> showType());
        if (schedule != null)
        {
            display(schedule);
        }
        showType();
    }

    private static Date timeDate(Time time)
    {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, time == null ? 0 : time.getHour());
        c.set(Calendar.MINUTE, time == null ? 0 : time.getMinute());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static JPanel row(JComponent... components)
    {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
        row.setOpaque(false);
        for (JComponent c : components)
        {
            row.add(c);
        }
        return row;
    }

    private static void add(JPanel panel, JComponent component, int y)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = y;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(1, 0, 1, 0);
        panel.add(component, c);
    }

    private static JPanel checkBoxes(List<CmlCheckBox> boxes, com.rallarel.api.config.RallarelApiBaseEnum[] values)
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        panel.setOpaque(false);
        for (com.rallarel.api.config.RallarelApiBaseEnum value : values)
        {
            CmlCheckBox box = CmlCheckBox.create(value.getUiString(), false);
            boxes.add(box);
            panel.add(box);
        }
        return panel;
    }

    private static void check(List<CmlCheckBox> boxes, Object[] all, Object[] selected)
    {
        if (selected == null)
        {
            return;
        }
        for (Object s : selected)
        {
            for (int i = 0; i < all.length; i++)
            {
                if (all[i] == s)
                {
                    boxes.get(i).setSelected(true);
                }
            }
        }
    }

    private static <E> List<E> checked(List<CmlCheckBox> boxes, E[] all)
    {
        List<E> selected = new ArrayList<E>();
        for (int i = 0; i < all.length; i++)
        {
            if (boxes.get(i).isSelected())
            {
                selected.add(all[i]);
            }
        }
        return selected;
    }

    private void display(Schedule schedule)
    {
        if (schedule.getScheduleType() != null)
        {
            typeBox.setSelectedItem(schedule.getScheduleType());
        }
        if (schedule.getStartDateTime() != null)
        {
            datePicker.setDate(schedule.getStartDateTime());
        }
        intervalField.setValue(schedule.getInterval());
        check(dayBoxes, DayOfWeekEnum.values(), schedule.getDayOfWeek());
        check(monthlyDayBoxes, DayOfWeekEnum.values(), schedule.getDayOfWeek());
        check(weekBoxes, WeekOfMonthEnum.values(), schedule.getWeekOfMonth());
        check(monthBoxes, MonthOfYearEnum.values(), schedule.getMonthOfYear());
    }

    private void showType()
    {
        ScheduleTypeEnum type = getType();
        cards.show(cardPanel, type.name());
        boolean repeats = type == ScheduleTypeEnum.Daily || type == ScheduleTypeEnum.Weekly;
        intervalField.setEnabled(repeats && isEnabled());
        endTime.setEnabled(repeats && isEnabled());
    }

    private ScheduleTypeEnum getType()
    {
        ScheduleTypeEnum type = typeBox.getSelected();
        return type == null ? ScheduleTypeEnum.Daily : type;
    }

    /** The name given to the rule. */
    public String getRuleName()
    {
        return nameField.getText().trim();
    }

    /** What is wrong with the schedule entered; empty when it is valid. */
    public String checkValid()
    {
        ScheduleTypeEnum type = getType();
        long interval = intervalField.getValueLong();
        if (interval < 0)
        {
            return "The repeat interval can't be negative.";
        }
        if (interval > 0 && minInterval > 0 && interval < minInterval)
        {
            return "The repeat interval must be at least " + minInterval + " minutes.";
        }
        if (interval > 0 && endTime.getHourOfDay() * 60 + endTime.getMinutes() <= startTime.getHourOfDay() * 60 + startTime.getMinutes())
        {
            return "The end time must be after the start time.";
        }
        if (type == ScheduleTypeEnum.Weekly && checked(dayBoxes, DayOfWeekEnum.values()).isEmpty())
        {
            return "Select at least one day of the week.";
        }
        if (type == ScheduleTypeEnum.Monthly && (checked(weekBoxes, WeekOfMonthEnum.values()).isEmpty()
                || checked(monthlyDayBoxes, DayOfWeekEnum.values()).isEmpty() || checked(monthBoxes, MonthOfYearEnum.values()).isEmpty()))
        {
            return "Select at least one week, one day and one month.";
        }
        return "";
    }

    /** The schedule entered; every kind starts on the picked day at the start time and carries its end time. */
    public Schedule getSchedule()
    {
        ScheduleTypeEnum type = getType();
        Schedule schedule = new Schedule(type);
        schedule.setStartTime(new Time(startTime.getHourOfDay(), startTime.getMinutes()));
        Calendar day = Calendar.getInstance();
        day.setTime(datePicker.getDate());
        day.set(Calendar.HOUR_OF_DAY, startTime.getHourOfDay());
        day.set(Calendar.MINUTE, startTime.getMinutes());
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        schedule.setStartDateTime(day.getTime());
        schedule.setEndTime(new Time(endTime.getHourOfDay(), endTime.getMinutes()));
        switch (type)
        {
            case Weekly:
                List<DayOfWeekEnum> days = checked(dayBoxes, DayOfWeekEnum.values());
                schedule.setDayOfWeek(days.toArray(new DayOfWeekEnum[days.size()]));
                break;
            case Monthly:
                List<WeekOfMonthEnum> weeks = checked(weekBoxes, WeekOfMonthEnum.values());
                List<DayOfWeekEnum> monthlyDays = checked(monthlyDayBoxes, DayOfWeekEnum.values());
                List<MonthOfYearEnum> months = checked(monthBoxes, MonthOfYearEnum.values());
                schedule.setWeekOfMonth(weeks.toArray(new WeekOfMonthEnum[weeks.size()]));
                schedule.setDayOfWeek(monthlyDays.toArray(new DayOfWeekEnum[monthlyDays.size()]));
                schedule.setMonthOfYear(months.toArray(new MonthOfYearEnum[months.size()]));
                break;
            default:
                break;
        }
        if (type == ScheduleTypeEnum.Daily || type == ScheduleTypeEnum.Weekly)
        {
            schedule.setInterval(intervalField.getValueLong());
        }
        return schedule;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        nameField.setEnabled(enabled);
        typeBox.setEnabled(enabled);
        datePicker.setEnabled(enabled);
        startTime.setEnabled(enabled);
        for (List<CmlCheckBox> boxes : java.util.Arrays.asList(dayBoxes, monthlyDayBoxes, weekBoxes, monthBoxes))
        {
            for (CmlCheckBox box : boxes)
            {
                box.setEnabled(enabled);
            }
        }
        showType();
    }
}
