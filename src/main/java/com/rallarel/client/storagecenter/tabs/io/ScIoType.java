package com.rallarel.client.storagecenter.tabs.io;

/** 
 * If the individual report is having a charting panel or a panel which reports on IO usage
 */
public enum ScIoType {
	/**
	 * IO_USAGE marks a usage report panel, and CHARTING marks a charting panel.
	 */
	IO_USAGE,
	CHARTING
}
