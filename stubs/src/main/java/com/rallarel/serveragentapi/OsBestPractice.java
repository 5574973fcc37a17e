// Replacement for the missing server agent API library, written from the client's calls.
package com.rallarel.serveragentapi;

/** One operating system setting recommended for hosts that use the storage, and its state. */
public class OsBestPractice extends AttributeObject {

	public static final int ATTRIndex_Index = 0;
	public static final int ATTRIndex_Name = 1;
	public static final int ATTRIndex_Message = 2;
	public static final int ATTRIndex_RequiresUserIntervention = 3;

	public OsBestPractice() {
		super("Index", "Name", "Message", "RequiresUserIntervention");
	}
}
