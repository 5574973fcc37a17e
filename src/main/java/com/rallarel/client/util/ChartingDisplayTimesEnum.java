/*
 * Chart time spans, each with a localized label, its length in milliseconds, and an integer wait
 * value.
 */
package com.rallarel.client.util;

public enum ChartingDisplayTimesEnum
{
	/**
	 * Five_Minutes: 5 × 60000 = 300000 ms with a wait of 10, the only entry whose wait differs
	 * from its minute count.
	 */
	Five_Minutes(5L, ClientCatalog.getMessage("Minutes5"), 10),
	Fifteen_Minutes(15L, ClientCatalog.getMessage("Minutes15"), 15),
	Thirty_Minutes(30L, ClientCatalog.getMessage("Minutes30"), 30),
	One_Hour(60L, ClientCatalog.getMessage("Hour1"), 60);

	private long millis = 0l;
	private String label;
	private int waitTime = 0;
	private final static long MILLIS_IN_MINUTE = 1000 * 60L;

	ChartingDisplayTimesEnum(long time, String display, int wait)
	{
		label = display;
		// Minutes are converted to milliseconds once, at construction.
		millis = time * MILLIS_IN_MINUTE;
		waitTime = wait;
	}

	@Override
	public String toString()
	{
		return label;
	}

	public long getDisplayMillis()
	{
		return millis;
	}

	public int getWaitTime()
	{
		return waitTime;
	}

}
