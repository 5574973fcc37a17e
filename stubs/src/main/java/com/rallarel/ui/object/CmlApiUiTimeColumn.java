// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.text.NumberFormat;

/**
 * A length of time kept as a number of one unit, shown in another unit (or, without one, in the largest
 * whole unit); zero shows the zero text when one is given. Sorts by the length.
 */
public class CmlApiUiTimeColumn extends CmlApiUiColumn {

	public enum TimeUnit {
		MICROSECOND(1L, "Microseconds"), MILLISECOND(1000L, "Milliseconds"), SECOND(1000000L, "Seconds"),
		MINUTE(60000000L, "Minutes"), HOUR(3600000000L, "Hours"), DAY(86400000000L, "Days");

		private final long micros;
		private final String messageId;

		TimeUnit(long micros, String messageId) {
			this.micros = micros;
			this.messageId = messageId;
		}

		/**
		 * The text of an amount of this unit, in the shown unit (null: the largest unit it is a whole number
		 * of); zero gives the zero text when there is one.
		 */
		public String convert(long value, TimeUnit shownUnit, String zeroText, boolean fractional) {
			return format((double) value * micros, this, shownUnit, zeroText, fractional);
		}
	}

	private final TimeUnit storedUnit;
	private final TimeUnit shownUnit;
	private final String zeroText;
	private final boolean fractional;

	public CmlApiUiTimeColumn(RallarelApiAttribute<?> attr, int width, TimeUnit storedUnit) {
		this(attr, width, storedUnit, null, null, false);
	}

	public CmlApiUiTimeColumn(RallarelApiAttribute<?> attr, int width, TimeUnit storedUnit, String zeroText, boolean fractional) {
		this(attr, width, storedUnit, null, zeroText, fractional);
	}

	public CmlApiUiTimeColumn(RallarelApiAttribute<?> attr, int width, TimeUnit storedUnit, TimeUnit shownUnit, String zeroText,
			boolean fractional) {
		super(attr, width);
		this.storedUnit = storedUnit == null ? TimeUnit.SECOND : storedUnit;
		this.shownUnit = shownUnit;
		this.zeroText = zeroText;
		this.fractional = fractional;
	}

	private Double micros(CmlApiObject<?> row) {
		Object value = getValue(row);
		if (!(value instanceof Number)) {
			return null;
		}
		return ((Number) value).doubleValue() * storedUnit.micros;
	}

	@Override
	public String getStringValue(CmlApiObject<?> row, boolean forExport) {
		Double micros = micros(row);
		if (micros == null) {
			return "";
		}
		return format(micros, storedUnit, shownUnit, zeroText, fractional);
	}

	private static String format(double micros, TimeUnit storedUnit, TimeUnit shownUnit, String zeroText, boolean fractional) {
		if (micros == 0 && zeroText != null && !zeroText.isEmpty()) {
			return zeroText;
		}
		TimeUnit unit = shownUnit;
		if (unit == null) {
			unit = storedUnit;
			for (TimeUnit u : TimeUnit.values()) {
				if (u.micros >= storedUnit.micros && micros % u.micros == 0) {
					unit = u;
				}
			}
		}
		double amount = micros / unit.micros;
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(fractional ? 3 : 0);
		return CmlUiMessageCatalog.getMessage(unit.messageId, format.format(amount));
	}

	@Override
	public Comparable<?> getComparable(CmlApiObject<?> row) {
		Double micros = micros(row);
		return micros == null ? Double.valueOf(-1) : micros;
	}
}
