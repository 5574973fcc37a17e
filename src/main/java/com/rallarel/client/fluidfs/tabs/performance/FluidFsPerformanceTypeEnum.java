/*
 * Two kinds of performance view: Historical and Charting.
 */
package com.rallarel.client.fluidfs.tabs.performance;

public enum FluidFsPerformanceTypeEnum {
	Historical,
	Charting;
}
