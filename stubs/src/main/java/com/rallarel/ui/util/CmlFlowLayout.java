// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.util;

import java.awt.FlowLayout;

/** A flow layout without gaps around its row, aligned as asked (FlowLayout.LEFT, ...). */
public class CmlFlowLayout extends FlowLayout {

	private static final long serialVersionUID = 1L;

	public CmlFlowLayout(int align) {
		super(align, 5, 0);
	}
}
