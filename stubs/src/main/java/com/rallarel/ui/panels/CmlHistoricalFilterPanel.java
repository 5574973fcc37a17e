// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import com.rallarel.api.enums.FilterTimeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * A chart (or table) over a period the user chooses: the last hour, day, three or five days, week or
 * month, or from / to dates. Choosing a period builds its HistoricalFilter and calls updateFilter with
 * it off the event thread; the panel's content is getPanel().
 */
public class CmlHistoricalFilterPanel extends CmlPanel {

	private static final long serialVersionUID = 1L;

	public enum FilterType {
		Hour(1), Day(24), ThreeDays(72), FiveDays(120), Week(168), Month(720), Other(0);

		private final int hours;

		FilterType(int hours) {
			this.hours = hours;
		}

		public int getHours() {
			return hours;
		}

		@Override
		public String toString() {
			switch (this) {
			case Hour:
				return CmlUiMessageCatalog.getMessage("Hours", 1);
			case Day:
				return CmlUiMessageCatalog.getMessage("Days", 1);
			case ThreeDays:
				return CmlUiMessageCatalog.getMessage("Days", 3);
			case FiveDays:
				return CmlUiMessageCatalog.getMessage("Days", 5);
			case Week:
				return CmlUiMessageCatalog.getMessage("Week_Filter");
			case Month:
				return CmlUiMessageCatalog.getMessage("Month_Filter");
			default:
				return CmlUiMessageCatalog.getMessage("Custom_Filter");
			}
		}
	}

	private final JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
	private final JComboBox<FilterType> typeBox;
	private final SpinnerDateModel fromModel = new SpinnerDateModel();
	private final SpinnerDateModel toModel = new SpinnerDateModel();
	private final JPanel datePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	private JComboBox<Integer> maxCountBox;
	private boolean contentAdded;
	private final Object updating = new Object();
	/** The chosen period (kept up to date with the choice). */
	protected FilterType type;

	/** With a choice of how many entries at most to fetch (the first chosen). */
	public CmlHistoricalFilterPanel(boolean showHour, boolean showDays, boolean showWeekAndMonth, boolean showOther, FilterType start,
			Integer[] maxCounts) {
		this(showHour, showDays, showWeekAndMonth, showOther, start);
		if (maxCounts != null && maxCounts.length > 0) {
			maxCountBox = new JComboBox<Integer>(maxCounts);
			maxCountBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					update();
				}
			});
			toolBar.add(maxCountBox, 2);
		}
	}

	/** Each period offered or not (hour, day, three days, five days, week and month, other), with a max-count choice. */
	public CmlHistoricalFilterPanel(boolean showHour, boolean showDay, boolean showThreeDays, boolean showFiveDays, boolean showWeekAndMonth,
			boolean showOther, FilterType start, Integer[] maxCounts) {
		this(showHour, showDay || showThreeDays || showFiveDays, showWeekAndMonth, showOther, start, maxCounts);
		if (!showThreeDays) {
			typeBox.removeItem(FilterType.ThreeDays);
		}
		if (!showFiveDays) {
			typeBox.removeItem(FilterType.FiveDays);
		}
		if (!showDay) {
			typeBox.removeItem(FilterType.Day);
		}
	}

	/** Offers every period, starting on the last day. */
	public CmlHistoricalFilterPanel() {
		this(true, true, true, true, FilterType.Day);
	}

	/** Offers the hour, the days, the week and month, and custom dates as asked; starts on the given period. */
	public CmlHistoricalFilterPanel(boolean showHour, boolean showDays, boolean showWeekAndMonth, boolean showOther, FilterType start) {
		super(new BorderLayout(), false, false, false);
		List<FilterType> types = new ArrayList<FilterType>();
		if (showHour) {
			types.add(FilterType.Hour);
		}
		if (showDays) {
			types.add(FilterType.Day);
			types.add(FilterType.ThreeDays);
			types.add(FilterType.FiveDays);
		}
		if (showWeekAndMonth) {
			types.add(FilterType.Week);
			types.add(FilterType.Month);
		}
		if (showOther) {
			types.add(FilterType.Other);
		}
		if (start != null && !types.contains(start)) {
			types.add(start);
		}
		typeBox = new JComboBox<FilterType>(types.toArray(new FilterType[0]));
		typeBox.setSelectedItem(start != null ? start : types.isEmpty() ? null : types.get(0));
		type = (FilterType) typeBox.getSelectedItem();
		Date now = new Date();
		fromModel.setValue(new Date(now.getTime() - 7L * 24 * 3600 * 1000));
		toModel.setValue(now);
		datePanel.add(new JLabel(CmlUiMessageCatalog.getMessage("From")));
		datePanel.add(new JSpinner(fromModel));
		datePanel.add(new JLabel(CmlUiMessageCatalog.getMessage("To")));
		datePanel.add(new JSpinner(toModel));
		JButton update = new JButton(CmlUiMessageCatalog.getMessage("Update"));
		update.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				update();
			}
		});
		datePanel.add(update);
		toolBar.add(new JLabel(CmlUiMessageCatalog.getMessage("Last")));
		toolBar.add(typeBox);
		toolBar.add(datePanel);
		add(toolBar, BorderLayout.NORTH);
		typeBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				type = (FilterType) typeBox.getSelectedItem();
				datePanel.setVisible(typeBox.getSelectedItem() == FilterType.Other);
				if (typeBox.getSelectedItem() != FilterType.Other) {
					update();
				}
			}
		});
		datePanel.setVisible(typeBox.getSelectedItem() == FilterType.Other);
	}

	/** The bar over the content, where more controls may be added. */
	public JPanel getToolBar() {
		return toolBar;
	}

	public JPanel getFilterToolbar() {
		return toolBar;
	}

	public FilterType getFilterType() {
		return (FilterType) typeBox.getSelectedItem();
	}

	/** The filter of the chosen period. */
	public HistoricalFilter getHistoricalFilter() {
		FilterType type = getFilterType();
		HistoricalFilter filter;
		if (type == FilterType.Week) {
			filter = new HistoricalFilter(FilterTimeEnum.LastWeek);
		} else if (type == FilterType.Month) {
			filter = new HistoricalFilter(FilterTimeEnum.LastMonth);
		} else {
			filter = new HistoricalFilter(FilterTimeEnum.Other);
			if (type == FilterType.Other || type == null) {
				filter.setStartTime((Date) fromModel.getValue());
				filter.setEndTime((Date) toModel.getValue());
				filter.setUseCurrent(false);
			} else {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.HOUR_OF_DAY, -type.getHours());
				filter.setStartTime(c.getTime());
				filter.setUseCurrent(true);
			}
		}
		if (maxCountBox != null && maxCountBox.getSelectedItem() != null) {
			filter.setMaxCountReturn(((Integer) maxCountBox.getSelectedItem()).intValue());
		}
		return filter;
	}

	/** The content under the bar; none by default. */
	protected CmlPanel getPanel() {
		return null;
	}

	/** Fetches and shows the data of the filter's period; runs off the event thread. */
	protected void updateFilter(HistoricalFilter filter) {
	}

	/** The filter of the chosen period, as the content's fetch asks for it (a period chosen runs update). */
	public HistoricalFilter updateFilter() {
		return getHistoricalFilter();
	}

	/** Runs updateFilter (in the background) with the chosen period's filter. */
	private void update() {
		final HistoricalFilter filter = getHistoricalFilter();
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() {
				// one update at a time (showing the panel and the content's own refreshUi both update): each replaces what the one before put in
				synchronized (updating) {
					try {
						updateFilter(filter);
					} catch (RuntimeException e) {
						CmlUiUtil.logException("Updating the history failed", e);
					}
				}
				return null;
			}

			@Override
			protected void done() {
				// the content updateFilter put in is laid out (it may now be taller than the room it had)
				revalidate();
				repaint();
			}
		}.execute();
	}

	@Override
	public void refreshUi() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (!contentAdded) {
					CmlPanel content = getPanel();
					if (content != null) {
						add(content, BorderLayout.CENTER);
						contentAdded = true;
						revalidate();
					}
				}
				update();
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	@Override
	public void addNotify() {
		super.addNotify();
		if (!contentAdded) {
			refreshUi();
		}
	}
}
