// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.types.GetListFilter;

/** A drawer of an enclosure. */
public class ScEnclosureDrawer extends RallarelApiEmScStatusObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gDrawerCapacity = new LongApiAttribute("DrawerCapacity");
	public static final LongApiAttribute gDrawerIndex = new LongApiAttribute("DrawerIndex");
	public static final LongApiAttribute gEnclosureIndex = new LongApiAttribute("EnclosureIndex");
	public static final StringApiAttribute gLocation = new StringApiAttribute("Location");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");

	public ScEnclosureDrawer() {
	}

	public long getDrawerCapacity() {
		return getLong(gDrawerCapacity);
	}

	public long getDrawerIndex() {
		return getLong(gDrawerIndex);
	}

	public long getEnclosureIndex() {
		return getLong(gEnclosureIndex);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	/** The enclosure this drawer is in. */
	public ScEnclosure getEnclosure(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, ScEnclosure.class, new GetListFilter().addAttributeFilter(ScEnclosure.gScSerialNumber, Long.valueOf(getScSerialNumber())).addAttributeFilter(ScEnclosure.gIndex, Long.valueOf(getEnclosureIndex())));
	}
}
