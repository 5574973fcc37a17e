// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.types.GetListFilter;

/** A log line of a StorageCenter. */
public class ScLog extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gLevel = new StringApiAttribute("Level");
	public static final StringApiAttribute gMessage = new StringApiAttribute("Message");
	public static final StringApiAttribute gSubsystem = new StringApiAttribute("Subsystem");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");

	public ScLog() {
	}

	/** The StorageCenter's log lines in the filter's time range. */
	public static ScLog[] runGetHistoricalList(RallarelApiService service, HistoricalFilter filter, StorageCenter storageCenter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScLog.class, new GetListFilter().addAttributeFilter(gScSerialNumber, Long.valueOf(storageCenter.getScSerialNumber()))), gTime, filter);
	}
}
