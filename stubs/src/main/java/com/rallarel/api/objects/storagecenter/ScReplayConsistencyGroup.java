// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.types.GetListFilter;

public class ScReplayConsistencyGroup extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gDescription = new StringApiAttribute("Description");
	public static final LongApiAttribute gExpectedReplayCount = new LongApiAttribute("ExpectedReplayCount");
	public static final DateTimeApiAttribute gExpireTime = new DateTimeApiAttribute("ExpireTime");
	public static final DateTimeApiAttribute gFreezeTime = new DateTimeApiAttribute("FreezeTime");
	public static final StringApiAttribute gGlobalIndex = new StringApiAttribute("GlobalIndex");
	public static final LongApiAttribute gReplayCount = new LongApiAttribute("ReplayCount");
	public static final InstanceApiAttribute<ScReplayProfile> gReplayProfile = new InstanceApiAttribute<ScReplayProfile>("ReplayProfile", ScReplayProfile.class);
	public static final LongApiAttribute gWritesHeldDuration = new LongApiAttribute("WritesHeldDuration");

	public long getExpectedReplayCount() {
		return getLong(gExpectedReplayCount);
	}

	public long getReplayCount() {
		return getLong(gReplayCount);
	}

	public ScReplay[] getReplayList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScReplay.class, new GetListFilter().addAttributeFilter(ScReplay.gConsistencyGroup, this.<ScReplayConsistencyGroup>getInstance()));
	}
}
