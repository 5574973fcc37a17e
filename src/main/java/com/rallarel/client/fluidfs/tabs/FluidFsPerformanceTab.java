/*
 * Builds the header of a performance tab where the user picks a historical time range, and keeps
 * one HistoricalFilter in step with that choice. Preset buttons set a range that ends now, while
 * the custom button shows a panel of start and end controls that the update button applies. Every
 * path goes through setHistoricalFilter, which writes the start and end settings into the filter
 * and, unless asked not to, calls updateChart. setHistoricalFilter dereferences the buttons, check
 * boxes and panels created in getHeader, so those must exist before the constructor's first call
 * to it.
 */
package com.rallarel.client.fluidfs.tabs;

import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsAbstractPerformanceTab;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsPerformanceTypeEnum;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCalendarCombo;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlSecondSpinner;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class FluidFsPerformanceTab extends FluidFsAbstractPerformanceTab {
  private static final long serialVersionUID = 7997738725923968078L;
  /**
   * Created once and then mutated in place by setHistoricalFilter, never replaced, so the
   * reference returned by getHistoricalFilter always reflects the latest range.
   */
  private final HistoricalFilter historicalFilter;

  /**
   * Serves both the preset toolbar buttons and the start-type combo, where Other means an explicit
   * start date. toString returns the localized label, so the combo shows readable text.
   */
  private enum IoUsageFilterType {
    Day(ClientCatalog.getMessage("NAS_LastDay")), ThreeDays(ClientCatalog.getMessage("NAS_LastThreeDays")), FiveDays(ClientCatalog.getMessage("NAS_LastFiveDays")), Week(ClientCatalog.getMessage("NAS_LastWeek")), Month(ClientCatalog.getMessage("NAS_LastMonth")), Other(ClientCatalog.getMessage("NAS_Other"));

    String name;

    private IoUsageFilterType(String n) {
      name = n;
    }

    @Override
    public String toString() {
      return name;
    }
  }

  /**
   * Last range applied by setHistoricalFilter; the switch there branches on this value after
   * assigning it.
   */
  private IoUsageFilterType type = IoUsageFilterType.Day;

  /**
   * After each setHistoricalFilter call exactly one of these is marked selected, because all six
   * are cleared first and the switch then marks the one for the chosen type.
   */
  private CmlButton dayBtn, threeDaysBtn, fiveDaysBtn, weekBtn, monthBtn, otherBtn;
  private CmlPanel otherPanel;
  private CmlPanel topPanel;

  private CmlCheckBox useCurrentChBox;

  private CmlCheckBox useStartChBox;

  private CmlCheckBox useEndChBox;

  private CmlCalendarCombo endDateCalender;

  private CmlCalendarCombo startDateCalender;
  private CmlSecondSpinner startDateSpinner;
  private CmlSecondSpinner endDateSpinner;
  private CmlComboBox startTypeCombo;

  public FluidFsPerformanceTab(FluidFsPanel viewer) {
    super(FluidFsPerformanceTypeEnum.Historical, FluidFsPanel.FluidFsPanelTabEnum.Performance, viewer, new BorderLayout(), "NAS_Performance", "NAS_Performance", null, false, "FluidFS_Performance_tab");
    this.historicalFilter = new HistoricalFilter(null);
    // init is true here, so the filter starts as the last 24 hours without triggering a chart
    // refresh.
    setHistoricalFilter(IoUsageFilterType.Day, true);
  }

  @Override
  protected JComponent getHeader() {
    topPanel = new CmlPanel(new BorderLayout(), false, false, true);
    topPanel.setOpaque(true);
    topPanel.setBackground(CmlUiConstants.COLOR_PANEL_OUTER_BACKGROUND);

    CmlBasicToolBar toolBar = new CmlBasicToolBar();
    dayBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_LastDay"), CmlImageManager.getInstance().getMiscImage("historical_day"), new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setHistoricalFilter(IoUsageFilterType.Day, false);
      }
    });
    threeDaysBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_LastThreeDays"), CmlImageManager.getInstance().getMiscImage("historical_threedays"), new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setHistoricalFilter(IoUsageFilterType.ThreeDays, false);
      }
    });
    fiveDaysBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_LastFiveDays"), CmlImageManager.getInstance().getMiscImage("historical_fivedays"), new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setHistoricalFilter(IoUsageFilterType.FiveDays, false);
      }
    });
    weekBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_LastWeek"), CmlImageManager.getInstance().getMiscImage("historical_week"), new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setHistoricalFilter(IoUsageFilterType.Week, false);
      }
    });
    monthBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_LastMonth"), CmlImageManager.getInstance().getMiscImage("historical_month"), new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setHistoricalFilter(IoUsageFilterType.Month, false);
      }
    });
    otherBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_Custom"), CmlImageManager.getInstance().getMiscImage("historical_other"), new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Passes init as true, so this only reveals the custom panel and copies the current
        // control values into the filter; the chart is not refreshed until the update button is
        // pressed.
        setHistoricalFilter(IoUsageFilterType.Other, true);
      }
    });

    startDateCalender = new CmlCalendarCombo();
    // Both spinners start at the current time; any preset choice later overwrites the start
    // spinner with the computed start.
    startDateSpinner = new CmlSecondSpinner(new Date());
    endDateCalender = new CmlCalendarCombo();
    endDateSpinner = new CmlSecondSpinner(new Date());
    useCurrentChBox = CmlCheckBox.create(ClientCatalog.getMessage("DIA_UseCurrent"), false);
    useStartChBox = CmlCheckBox.create(ClientCatalog.getMessage("DIA_StartofDay"), false);
    useEndChBox = CmlCheckBox.create(ClientCatalog.getMessage("DIA_EndofDay"), false);

    // Lists all six values. Choosing Other makes the start come from the date and time controls;
    // any other value makes the start relative to the end time.
    startTypeCombo = CmlComboBox.create(false, IoUsageFilterType.values(), IoUsageFilterType.Day);
    CmlButton updateBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("AR_Update"), CmlImageManager.getInstance().getMiscImage("update"), new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {

        // Passes init as false, so the custom range is applied and the chart is redrawn.
        setHistoricalFilter(IoUsageFilterType.Other, false);
      }

    });

    // One listener is shared by the combo and all three check boxes, so any change to them
    // re-evaluates which date and time inputs are enabled.
    ActionListener listener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        updateOtherEnables();
      }
    };

    startTypeCombo.addActionListener(listener);
    useStartChBox.addActionListener(listener);
    useEndChBox.addActionListener(listener);
    useCurrentChBox.addActionListener(listener);

    otherPanel = new CmlPanel(null, false, false, true);
    otherPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("TH_StartTime")), 0, 0, 1, 1);
    otherPanel.addComponent(CmlUiUtil.getSmallSpacerX(), 1, 0, 1, 1);
    otherPanel.addComponent(startTypeCombo, 2, 0, 1, 1);
    otherPanel.addComponent(CmlUiUtil.getSmallSpacerX(), 3, 0, 1, 1);
    otherPanel.addComponent(useStartChBox, 4, 0, 1, 1);
    otherPanel.addComponent(CmlUiUtil.getSmallSpacerX(), 5, 0, 1, 1);
    otherPanel.addComponent(startDateCalender, 6, 0, 1, 1);
    otherPanel.addComponent(CmlUiUtil.getSmallSpacerX(), 7, 0, 1, 1);
    otherPanel.addComponent(startDateSpinner, 8, 0, 1, 1);

    otherPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("TH_EndTime")), 0, 1, 1, 1);
    otherPanel.addComponent(useCurrentChBox, 2, 1, 1, 1);
    otherPanel.addComponent(useEndChBox, 4, 1, 1, 1);
    otherPanel.addComponent(endDateCalender, 6, 1, 1, 1);
    otherPanel.addComponent(endDateSpinner, 8, 1, 1, 1);
    otherPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 9, 1, 1, 1);
    otherPanel.addComponent(updateBtn, 10, 1, 1, 1);

    toolBar.add(dayBtn);
    toolBar.add(CmlUiUtil.getSpacerX());
    toolBar.add(threeDaysBtn);
    toolBar.add(CmlUiUtil.getSpacerX());
    toolBar.add(fiveDaysBtn);
    toolBar.add(CmlUiUtil.getSpacerX());
    toolBar.add(weekBtn);
    toolBar.add(CmlUiUtil.getSpacerX());
    toolBar.add(monthBtn);
    toolBar.add(CmlUiUtil.getSpacerX());
    toolBar.add(otherBtn);

    // topPanel is returned empty, and the toolbar and custom panel are added when this runnable
    // later runs on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        topPanel.add(toolBar, BorderLayout.NORTH);
        topPanel.add(otherPanel, BorderLayout.SOUTH);
        toolBar.setBorder(CmlUiConstants.BORDER_WRAPPER);
        toolBar.setPreferredSize(new Dimension(100, 25));
      }
    });

    return topPanel;
  }

  /**
   * Enforces the input rules: the start-of-day box and start calendar are usable only when the
   * start type is Other, the start spinner only when the start-of-day box is also off, the end
   * calendar only when "use current" is off, and the end spinner only when both end boxes are off.
   * Disabling a check box also unchecks it, so a hidden choice cannot leak into the filter.
   */
  private void updateOtherEnables() {

    IoUsageFilterType startSelected = (IoUsageFilterType) startTypeCombo.getSelectedItem();
    if (startSelected == IoUsageFilterType.Other) {
      useStartChBox.setEnabled(true);
    } else {
      useStartChBox.setEnabled(false);
      useStartChBox.setSelected(false);
    }
    startDateCalender.setEnabled(startSelected == IoUsageFilterType.Other);
    startDateSpinner.setEnabled(startSelected == IoUsageFilterType.Other && !useStartChBox.isSelected());

    if (useCurrentChBox.isSelected()) {
      useEndChBox.setEnabled(false);
      useEndChBox.setSelected(false);
    } else {
      useEndChBox.setEnabled(true);
    }

    endDateCalender.setEnabled(!useCurrentChBox.isSelected());
    endDateSpinner.setEnabled(!useCurrentChBox.isSelected() && !useEndChBox.isSelected());
  }

  /**
   * init suppresses the chart refresh at the end. For presets the range always ends now; for Other
   * the values are read from the custom controls.
   */
  private void setHistoricalFilter(IoUsageFilterType t, boolean init) {
    Date currentDate = new Date();
    // Captured before the visibility changes below, so the final block can tell whether a relayout
    // is needed.
    boolean otherVisible = otherPanel.isVisible();
    dayBtn.setHyperlinkSelected(false);
    threeDaysBtn.setHyperlinkSelected(false);
    fiveDaysBtn.setHyperlinkSelected(false);
    weekBtn.setHyperlinkSelected(false);
    monthBtn.setHyperlinkSelected(false);
    otherBtn.setHyperlinkSelected(false);

    this.type = t;
    // A preset always ends at the current time, so the end-related check boxes and pickers are
    // reset to match and the custom panel is hidden.
    if (this.type != IoUsageFilterType.Other) {
      historicalFilter.setUseCurrent(true);
      historicalFilter.setUseStartOfDay(false);
      historicalFilter.setUseEndOfDay(false);
      useEndChBox.setSelected(false);
      useStartChBox.setSelected(false);
      useCurrentChBox.setSelected(true);
      endDateCalender.setDate(currentDate);
      endDateSpinner.setDate(currentDate);;
      otherPanel.setVisible(false);
    } else {
      otherPanel.setVisible(true);
    }

    Calendar startCalendar = new GregorianCalendar();
    switch (this.type) {
    case Day:
      // Offsets are fixed millisecond counts: 1000 * 60 * 60 * 24 = 86,400,000 per day and
      // 604,800,000 for a week, which still fits in an int. They are exact 24-hour steps, not
      // calendar days.
      startCalendar.setTime(new Date(System.currentTimeMillis() - (1000 * 60 * 60 * 24)));
      dayBtn.setHyperlinkSelected(true);
      startTypeCombo.setSelectedItem(IoUsageFilterType.Day);
      break;

    case ThreeDays:
      startCalendar.setTime(new Date(System.currentTimeMillis() - (1000 * 60 * 60 * 24 * 3)));
      threeDaysBtn.setHyperlinkSelected(true);
      startTypeCombo.setSelectedItem(IoUsageFilterType.ThreeDays);
      break;
    case FiveDays:
      startCalendar.setTime(new Date(System.currentTimeMillis() - (1000 * 60 * 60 * 24 * 5)));
      fiveDaysBtn.setHyperlinkSelected(true);
      startTypeCombo.setSelectedItem(IoUsageFilterType.FiveDays);
      break;
    case Week:
      startCalendar.setTime(new Date(System.currentTimeMillis() - (1000 * 60 * 60 * 24 * 7)));
      weekBtn.setHyperlinkSelected(true);
      startTypeCombo.setSelectedItem(IoUsageFilterType.Week);
      break;
    case Month:
      // based on calendar month, not just last 30 days.
      startCalendar.setTime(new Date());
      // Calendar clamps an invalid result, so going back one month from March 31 lands on the last
      // day of February.
      startCalendar.add(Calendar.MONTH, -1);
      monthBtn.setHyperlinkSelected(true);
      startTypeCombo.setSelectedItem(IoUsageFilterType.Month);
      break;
    case Other:
      otherBtn.setHyperlinkSelected(true);
      // The filter flags mirror the check boxes exactly, so the end-of-day and start-of-day
      // choices are passed on along with the times.
      historicalFilter.setUseCurrent(useCurrentChBox.isSelected());
      historicalFilter.setUseStartOfDay(useStartChBox.isSelected());
      historicalFilter.setUseEndOfDay(useEndChBox.isSelected());

      Calendar endCalendar = new GregorianCalendar();
      // The filter's end time is only written when a fixed end is chosen. With "use current" the
      // end is left to the useCurrent flag, and endCalendar is set to now only to derive a
      // relative start.
      if (!useCurrentChBox.isSelected()) {
        endCalendar.setTime(endDateCalender.getDate());
        if (useEndChBox.isSelected()) {
          // End of day means 23:59:59 on the picked date; the milliseconds keep whatever value the
          // picked date had.
          endCalendar.set(Calendar.HOUR_OF_DAY, 23);
          endCalendar.set(Calendar.MINUTE, 59);
          endCalendar.set(Calendar.SECOND, 59);
        } else {
          // The spinner supplies a 12-hour time, so it is written through the AM_PM and HOUR
          // fields, which Calendar combines into the hour of day.
          endCalendar.set(Calendar.AM_PM, endDateSpinner.getAMPM());
          endCalendar.set(Calendar.HOUR, endDateSpinner.getHours());
          endCalendar.set(Calendar.MINUTE, endDateSpinner.getMinutes());
          endCalendar.set(Calendar.SECOND, endDateSpinner.getSeconds());
        }
        historicalFilter.setEndTime(endCalendar.getTime());
      } else {
        endDateCalender.setDate(currentDate);
        endCalendar.setTime(currentDate);
      }

      // A preset start type counts back from endCalendar rather than from now. For example, a
      // fixed end of 10:00 on the picked date with ThreeDays gives a start 72 hours earlier.
      IoUsageFilterType startSelected = (IoUsageFilterType) startTypeCombo.getSelectedItem();
      if (startSelected == IoUsageFilterType.Other) {
        startCalendar.setTime(startDateCalender.getDate());
        if (useStartChBox.isSelected()) {
          // Start of day means 00:00:00 on the picked start date.
          startCalendar.set(Calendar.HOUR_OF_DAY, 00);
          startCalendar.set(Calendar.MINUTE, 00);
          startCalendar.set(Calendar.SECOND, 00);

        } else {
          startCalendar.set(Calendar.AM_PM, startDateSpinner.getAMPM());
          startCalendar.set(Calendar.HOUR, startDateSpinner.getHours());
          startCalendar.set(Calendar.MINUTE, startDateSpinner.getMinutes());
          startCalendar.set(Calendar.SECOND, startDateSpinner.getSeconds());
        }
      } else {
        switch (startSelected) {
        case Day:
          startCalendar.setTime(new Date(endCalendar.getTimeInMillis() - (1000 * 60 * 60 * 24)));
          break;
        case ThreeDays:
          startCalendar.setTime(new Date(endCalendar.getTimeInMillis() - (1000 * 60 * 60 * 24 * 3)));
          break;
        case FiveDays:
          startCalendar.setTime(new Date(endCalendar.getTimeInMillis() - (1000 * 60 * 60 * 24 * 5)));
          break;
        case Week:
          startCalendar.setTime(new Date(endCalendar.getTimeInMillis() - (1000 * 60 * 60 * 24 * 7)));
          break;
        case Month:
          startCalendar.setTime(new Date(endCalendar.getTimeInMillis()));
          startCalendar.add(Calendar.MONTH, -1);
          break;
        // Other was handled by the branch above, so nothing is left to do here.
        case Other:
        default:
          break;
        }
      }
      break;
    }

    // For presets, the computed start is copied into the custom controls so the custom panel shows
    // it if opened. Enables are then refreshed, because the combo and check boxes were changed in
    // code. For Other the user's entries are left untouched.
    if (this.type != IoUsageFilterType.Other) {
      startDateCalender.setDate(startCalendar.getTime());
      startDateSpinner.setDate(startCalendar.getTime());
      updateOtherEnables();
    }

    // The start time is written for every type, including Other with a relative start.
    historicalFilter.setStartTime(startCalendar.getTime());
    if (!init) {
      updateChart();
    }

    // Relayout and repaint happen only when the custom panel's visibility actually flipped,
    // because showing or hiding it changes the header's height.
    if (otherVisible != otherPanel.isVisible()) {
      topPanel.revalidate();
      topPanel.repaint();
      revalidate();
      repaint();
    }
  }

  /**
   * Returns the same shared instance on every call, already updated by the most recent
   * setHistoricalFilter.
   */
  @Override
  public HistoricalFilter getHistoricalFilter() {
    return this.historicalFilter;
  }

}
