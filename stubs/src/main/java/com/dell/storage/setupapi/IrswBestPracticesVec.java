// Stand-in for the native host-setup library; it reports this machine's host information where Java can read it.
package com.dell.storage.setupapi;

import java.util.ArrayList;

/** A list the library fills with IrswBestPractices objects, or takes them from. */
public class IrswBestPracticesVec extends ArrayList<IrswBestPractices> {

	private static final long serialVersionUID = 1L;

	public IrswBestPracticesVec() {
	}
}
