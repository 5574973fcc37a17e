// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.util;

import java.awt.Dimension;

/** A size in pixels, as the dialogs and panels ask for it. */
public class CmlUiDimension extends Dimension {

	private static final long serialVersionUID = 1L;

	public CmlUiDimension(int width, int height) {
		super(width, height);
	}
}
