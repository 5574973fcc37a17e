/*
 * Presents a replay consistency group in the client UI: a shared column list for freeze time,
 * expiration, description, replay counts and writes-held duration, a fixed icon name, and a
 * warning overlay for incomplete groups. The column list is built once under the class lock and
 * the same instance is handed to every caller.
 */
package com.rallarel.client.storagecenter.objects.volume;

import com.rallarel.api.objects.storagecenter.ScReplayConsistencyGroup;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiTimeColumn;

import java.util.ArrayList;
import java.util.Collection;

public class ScReplayConsistencyGroupUi extends CmlApiScUiObject<ScReplayConsistencyGroup> {

	private static ArrayList<CmlApiUiColumn> basicScColumns;

	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {

		// Built only on the first call; the synchronized method keeps two threads from both
		// creating the list, and later callers get the same mutable list, so changing it affects
		// every table using it.
		if (basicScColumns == null) {
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns
					.add(new CmlApiUiColumn(ScReplayConsistencyGroup.gFreezeTime, 150, true));
			basicScColumns.add(new CmlApiUiColumn(ScReplayConsistencyGroup.gExpireTime, 150));
			basicScColumns.add(new CmlApiUiColumn(ScReplayConsistencyGroup.gDescription, 150));
			basicScColumns.add(new CmlApiUiColumn(ScReplayConsistencyGroup.gReplayCount, 80));
			basicScColumns
					.add(new CmlApiUiColumn(ScReplayConsistencyGroup.gExpectedReplayCount, 120));
			basicScColumns.add(new CmlApiUiTimeColumn(ScReplayConsistencyGroup.gWritesHeldDuration,
					120, CmlApiUiTimeColumn.TimeUnit.MICROSECOND, CmlApiUiTimeColumn.TimeUnit.SECOND, "", true));
		}
		return basicScColumns;
	}

	@Override
	public String getImageString() {
		return "replay_from_consistency_group";
	}

	@Override
	public Collection<String> getImageOverlayStrings() {
		ArrayList<String> overlays = null;
		// For example, 2 replays against 3 expected adds the warning overlay, while 3 of 3 leaves
		// overlays null, which callers receive as the no-overlay result.
		if (getApiObject().getReplayCount() < getApiObject().getExpectedReplayCount()) {
			overlays = new ArrayList<>(1);
			overlays.add("status_warning");
		}
		return overlays;
	}
}
