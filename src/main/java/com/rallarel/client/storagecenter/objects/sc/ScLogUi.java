/*
 * Defines the column sets for storage center log tables. One set is for a single storage center;
 * the other adds a storage center name column right after the time column. Each list is built on
 * its first request and then reused for every later call. Both lists end with the same wide
 * multiline message column.
 */
package com.rallarel.client.storagecenter.objects.sc;

import com.rallarel.api.objects.storagecenter.ScLog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.CmlApiScNameColumn;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;

public class ScLogUi extends CmlApiScUiObject<ScLog> 
{
	private static ArrayList<CmlApiUiColumn> basicScColumns;
	private static ArrayList<CmlApiUiColumn> singleScColumns;

	public ScLogUi()
	{
		super();
	}

	public ScLogUi(ScLog apiObj) 
	{
		super(apiObj);
	}

	/**
	 * Identical to getBasicScColumns except that it leaves out the CmlApiScNameColumn.
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getSingleScColumns()
	{
		if (singleScColumns == null)
		{
			singleScColumns = new ArrayList<CmlApiUiColumn>();
			singleScColumns.add(new CmlApiUiColumn(ScLog.gTime, 125, false));
			singleScColumns.add(new CmlApiUiColumn(ScLog.gLevel, 50));
			singleScColumns.add(new CmlApiUiColumn(ScLog.gSubsystem, 75));
			// The message column alone is an anonymous subclass whose isShowFullLengthAtExport
			// answers true.
			singleScColumns.add(new CmlApiUiColumn(ScLog.gMessage, 800, null, false, CmlApiUiColumn.CmlApiUiColumnType.MULTILINE) {
				@Override
				public boolean isShowFullLengthAtExport() {
					return true;
				}
			});
		}
		return singleScColumns;
	}

	public synchronized static ArrayList<CmlApiUiColumn> getBasicScColumns()
	{
		if (basicScColumns == null)
		{
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns.add(new CmlApiUiColumn(ScLog.gTime, 125, false));
			basicScColumns.add(new CmlApiScNameColumn());
			basicScColumns.add(new CmlApiUiColumn(ScLog.gLevel, 50));
			basicScColumns.add(new CmlApiUiColumn(ScLog.gSubsystem, 75));
			basicScColumns.add(new CmlApiUiColumn(ScLog.gMessage, 800, null, false, CmlApiUiColumn.CmlApiUiColumnType.MULTILINE) {
				@Override
				public boolean isShowFullLengthAtExport() {
					return true;
				}
			});
		}
		return basicScColumns;
	}
}
