// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;

/**
 * When a threshold definition alerts at one level: whether it is on, the threshold, and whether and after how many occurrences it e-mails.
 */
public class ThresholdAlertNotification extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final LongApiAttribute gThresholdValue = new LongApiAttribute("ThresholdValue");
	public static final BooleanApiAttribute gEmail = new BooleanApiAttribute("Email");
	public static final LongApiAttribute gNumberForEmail = new LongApiAttribute("NumberForEmail");

	public ThresholdAlertNotification() {
	}

	public ThresholdAlertNotification(boolean email, boolean enabled, long numberForEmail, long thresholdValue) {
		setEmail(email);
		setEnabled(enabled);
		setNumberForEmail(numberForEmail);
		setThresholdValue(thresholdValue);
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public void setEnabled(boolean value) {
		setAttributeValue(gEnabled, Boolean.valueOf(value));
	}

	public long getThresholdValue() {
		return getLong(gThresholdValue);
	}

	public void setThresholdValue(long value) {
		setAttributeValue(gThresholdValue, Long.valueOf(value));
	}

	public boolean isEmail() {
		return getBoolean(gEmail);
	}

	public void setEmail(boolean value) {
		setAttributeValue(gEmail, Boolean.valueOf(value));
	}

	public long getNumberForEmail() {
		return getLong(gNumberForEmail);
	}

	public void setNumberForEmail(long value) {
		setAttributeValue(gNumberForEmail, Long.valueOf(value));
	}
}
