// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;

/** An object on a back-end loop (a controller port or an enclosure IO port). */
public class ScTopologyObject extends RallarelApiEmScStatusObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gLoopIndex = new LongApiAttribute("LoopIndex");

	public ScTopologyObject() {
	}
}
