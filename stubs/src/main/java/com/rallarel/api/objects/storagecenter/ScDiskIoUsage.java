// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.config.RallarelApiAttribute;

/** One IO sample of a disk. */
public class ScDiskIoUsage extends ScIoUsageObject {

	private static final long serialVersionUID = 1L;


	public ScDiskIoUsage() {
	}

	/** The attributes of one IO sample, as they are stored. */
	public static RallarelApiAttribute<?>[] getAttributeListStatic() {
		return attributeList(ScDiskIoUsage.class);
	}
}
