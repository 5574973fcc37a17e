// Stand-in for the native host-setup library; it reports this machine's host information where Java can read it.
package com.dell.storage.setupapi;

import java.util.ArrayList;

/** A list the library fills with IrswHostHotFixes objects, or takes them from. */
public class IrswHostHotFixesVec extends ArrayList<IrswHostHotFixes> {

	private static final long serialVersionUID = 1L;

	public IrswHostHotFixesVec() {
	}
}
