// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.types;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * A time of day to the second, read from and shown as "HH:mm" or "HH:mm:ss".
 */
public class Time implements Serializable, Comparable<Time> {

	private static final long serialVersionUID = 1L;

	private final int hour;
	private final int minute;
	private final int second;

	public Time(int hour, int minute, int second) {
		if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59) {
			throw new IllegalArgumentException("Not a time of day: " + hour + ":" + minute + ":" + second);
		}
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	public Time(int hour, int minute) {
		this(hour, minute, 0);
	}

	/** The time the given number of minutes after midnight (0 to 1439). */
	public Time(int minutesFromMidnight) {
		this(minutesFromMidnight / 60, minutesFromMidnight % 60, 0);
	}

	/** The time of day of the date, in the default time zone. */
	public Time(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}

	/** Today at this time of day, in the default time zone. */
	public Date getDate() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** Whole minutes since midnight. */
	public int getMinutesFromMidnight() {
		return hour * 60 + minute;
	}

	/** Seconds since midnight. */
	public int getSecondsOfDay() {
		return hour * 3600 + minute * 60 + second;
	}

	/** Reads "H:mm" or "H:mm:ss". */
	public static Time parse(String text) {
		String[] parts = text.trim().split(":");
		if (parts.length < 2 || parts.length > 3) {
			throw new IllegalArgumentException("Not a time of day: " + text);
		}
		int h = Integer.parseInt(parts[0].trim());
		int m = Integer.parseInt(parts[1].trim());
		int s = parts.length == 3 ? Integer.parseInt(parts[2].trim()) : 0;
		return new Time(h, m, s);
	}

	@Override
	public int compareTo(Time other) {
		return Integer.compare(getSecondsOfDay(), other.getSecondsOfDay());
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Time && ((Time) other).getSecondsOfDay() == getSecondsOfDay();
	}

	@Override
	public int hashCode() {
		return getSecondsOfDay();
	}

	@Override
	public String toString() {
		return second == 0 ? String.format("%02d:%02d", hour, minute) : String.format("%02d:%02d:%02d", hour, minute, second);
	}
}
