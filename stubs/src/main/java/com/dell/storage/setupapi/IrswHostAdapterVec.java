// Stand-in for the native host-setup library; it reports this machine's host information where Java can read it.
package com.dell.storage.setupapi;

import java.util.ArrayList;

/** A list the library fills with IrswHostAdapter objects, or takes them from. */
public class IrswHostAdapterVec extends ArrayList<IrswHostAdapter> {

	private static final long serialVersionUID = 1L;

	public IrswHostAdapterVec() {
	}
}
