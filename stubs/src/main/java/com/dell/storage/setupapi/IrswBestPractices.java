// Stand-in for the native host-setup library; it reports this machine's host information where Java can read it.
package com.dell.storage.setupapi;

/** A host setting recommended for the storage: its value now, the value it needs, and its state. */
public class IrswBestPractices {

	private final String caption;
	private final String description;
	private final String acceptableValue;
	private final boolean needsChange;
	private boolean failedToApply = false;
	private String failedToApplyReason = "";

	IrswBestPractices(String caption, String description, String acceptableValue, boolean needsChange) {
		this.caption = caption;
		this.description = description;
		this.acceptableValue = acceptableValue;
		this.needsChange = needsChange;
	}

	public String getCaption() {
		return caption;
	}

	public String getDescription() {
		return description;
	}

	public String getAcceptableValue() {
		return acceptableValue;
	}

	public boolean needsChange() {
		return needsChange;
	}

	public boolean getFailedToApply() {
		return failedToApply;
	}

	public String getFailedToApplyReason() {
		return failedToApplyReason;
	}

	void setFailedToApply(String reason) {
		this.failedToApply = true;
		this.failedToApplyReason = reason;
	}
}
