// Stand-in for the native host-setup library; it reports this machine's host information where Java can read it.
package com.dell.storage.setupapi;

/** An operating system update the host needs and lacks. */
public class IrswHostHotFixes {

	private final String id;
	private final String caption;
	private final String description;

	IrswHostHotFixes(String id, String caption, String description) {
		this.id = id;
		this.caption = caption;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getCaption() {
		return caption;
	}

	public String getDescription() {
		return description;
	}
}
