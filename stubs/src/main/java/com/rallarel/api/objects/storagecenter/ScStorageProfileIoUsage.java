// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.config.RallarelApiAttribute;

/**
 * One sample of a storage profile: ScSerialNumber and Index name the object it was taken of, Time when.
 */
public class ScStorageProfileIoUsage extends ScIoUsageObject {

	private static final long serialVersionUID = 1L;

	public static RallarelApiAttribute<?>[] getAttributeListStatic() {
		return attributeList(ScStorageProfileIoUsage.class);
	}
}
