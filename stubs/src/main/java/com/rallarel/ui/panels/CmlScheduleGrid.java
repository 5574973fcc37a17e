// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import com.rallarel.ui.util.CmlUiConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A week of hours (24 rows, 7 day columns, Sunday first) each holding a value (a bandwidth percentage or
 * a priority), drawn in the value's colour. An editable grid sets the selected cells to the value chosen
 * above it.
 */
public class CmlScheduleGrid extends CmlPanel {

	private static final long serialVersionUID = 1L;

	public enum ScheduleType {
		PERCENT, PRIORITY
	}

	/** The values of the grid: bwValues[hour][day]. */
	public static class CmlScheduleGridDataModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		protected final long[][] bwValues = new long[24][7];
		protected boolean changedFlag;
		protected boolean editable;
		protected final ScheduleType scheduleType;
		/** The colour of each value (in order of the values offered). */
		protected final Map<Long, Color> colors = new LinkedHashMap<Long, Color>();

		public CmlScheduleGridDataModel(ScheduleType type, boolean editable) {
			this.scheduleType = type;
			this.editable = editable;
		}

		/** Sets every hour to the value. */
		public void setAll(long value) {
			for (long[] row : bwValues) {
				java.util.Arrays.fill(row, value);
			}
			changedFlag = true;
			fireTableDataChanged();
		}

		/** The colours of the values offered (percentages, blocked and unlimited; or priorities). */
		protected void initRallarelColors() {
			colors.clear();
			if (scheduleType == ScheduleType.PERCENT) {
				long[] values = { 0, 10, 20, 25, 30, 40, 50, 60, 70, 75, 80, 90, 100, 101 };
				for (int i = 0; i < values.length; i++) {
					float shade = 0.25f + 0.75f * i / (values.length - 1);
					colors.put(values[i], values[i] == 0 ? CmlUiConstants.COLOR_ERROR
							: new Color(Math.round(255 * (1 - shade)), Math.round(98 + 100 * shade), Math.round(155 * shade)));
				}
			} else {
				// the portable-volume priorities: Not Allowed (1), Low, Medium and High (4)
				colors.put(1L, CmlUiConstants.COLOR_ERROR);
				colors.put(2L, CmlUiConstants.COLOR_RALLAREL_ORANGE);
				colors.put(3L, CmlUiConstants.COLOR_WARNING);
				colors.put(4L, CmlUiConstants.COLOR_RALLAREL_GREEN);
			}
		}

		/** Keeps only the colours of the values the grid uses (for its legend), when it is not editable. */
		protected void initUsedColors() {
			if (editable) {
				return;
			}
			TreeSet<Long> used = new TreeSet<Long>();
			for (long[] row : bwValues) {
				for (long v : row) {
					used.add(v);
				}
			}
			colors.keySet().retainAll(used);
		}

		public Color getColor(long value) {
			Color c = colors.get(value);
			return c == null ? Color.LIGHT_GRAY : c;
		}

		/** The text of a value. */
		public String getValueText(long value) {
			if (scheduleType == ScheduleType.PERCENT) {
				return value >= 101 ? "\u221e" : value + "%";
			}
			return Long.toString(value);
		}

		public boolean isChanged() {
			return changedFlag;
		}

		public boolean isEditable() {
			return editable;
		}

		public Map<Long, Color> getColors() {
			return colors;
		}

		@Override
		public int getRowCount() {
			return 24;
		}

		@Override
		public int getColumnCount() {
			return 8;
		}

		@Override
		public String getColumnName(int column) {
			if (column == 0) {
				return "";
			}
			return new DateFormatSymbols().getShortWeekdays()[Calendar.SUNDAY + column - 1];
		}

		@Override
		public Object getValueAt(int row, int column) {
			return column == 0 ? String.format("%02d:00", row) : Long.valueOf(bwValues[row][column - 1]);
		}

		/** Sets an hour's value. */
		public void setValue(int hour, int day, long value) {
			if (bwValues[hour][day] != value) {
				bwValues[hour][day] = value;
				changedFlag = true;
				fireTableCellUpdated(hour, day + 1);
			}
		}
	}

	private final CmlScheduleGridDataModel dataModel;
	private final JTable table;

	public CmlScheduleGrid(final CmlScheduleGridDataModel dataModel) {
		super(new BorderLayout(), false, false, false);
		this.dataModel = dataModel;
		table = new JTable(dataModel);
		table.setCellSelectionEnabled(dataModel.isEditable());
		table.setRowHeight(16);
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable t, Object value, boolean sel, boolean focus, int row, int col) {
				super.getTableCellRendererComponent(t, value instanceof Long ? dataModel.getValueText((Long) value) : value, sel, focus, row, col);
				if (value instanceof Long) {
					setBackground(sel ? getBackground().darker() : dataModel.getColor((Long) value));
					setHorizontalAlignment(CENTER);
				} else {
					setBackground(t.getBackground());
				}
				return this;
			}
		});
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel legend = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 2));
		if (dataModel.isEditable()) {
			final JComboBox<Long> values = new JComboBox<Long>(dataModel.getColors().keySet().toArray(new Long[0]));
			JButton apply = new JButton("\u2713");
			apply.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Long v = (Long) values.getSelectedItem();
					if (v == null) {
						return;
					}
					for (int r : table.getSelectedRows()) {
						for (int c : table.getSelectedColumns()) {
							if (c > 0) {
								dataModel.setValue(r, c - 1, v);
							}
						}
					}
				}
			});
			legend.add(values);
			legend.add(apply);
		} else {
			for (Map.Entry<Long, Color> e : dataModel.getColors().entrySet()) {
				JLabel l = new JLabel(dataModel.getValueText(e.getKey()));
				l.setOpaque(true);
				l.setBackground(e.getValue());
				legend.add(l);
			}
		}
		add(legend, BorderLayout.SOUTH);
	}

	public CmlScheduleGridDataModel getDataModel() {
		return dataModel;
	}
}
