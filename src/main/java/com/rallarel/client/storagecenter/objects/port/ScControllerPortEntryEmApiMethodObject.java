/*
 * Wraps a controller port entry from the API so that ScControllerPortEntryUi can use it as the
 * model object behind its rows.
 */
package com.rallarel.client.storagecenter.objects.port;

import com.rallarel.api.methodobjects.ScControllerPortEntry;
import com.rallarel.ui.object.RallarelEmApiMethodObject;

public class ScControllerPortEntryEmApiMethodObject extends RallarelEmApiMethodObject<ScControllerPortEntry> {

	private static final long serialVersionUID = -198829292782654275L;

	public ScControllerPortEntryEmApiMethodObject(ScControllerPortEntry obj) {
		super(obj);
	}
}
