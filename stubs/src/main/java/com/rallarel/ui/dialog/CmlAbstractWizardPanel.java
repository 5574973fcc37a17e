// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog;

import java.awt.LayoutManager;

/** A wizard card that is not bound to a method: it may go back and forward. */
public class CmlAbstractWizardPanel extends CmlDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = 1L;

	public CmlAbstractWizardPanel(String name) {
		this(null, name, null);
	}

	public CmlAbstractWizardPanel(LayoutManager layout, String name) {
		this(layout, name, null);
	}

	public CmlAbstractWizardPanel(LayoutManager layout, String name, String webHelpLocation) {
		super(layout, name, webHelpLocation);
	}

	@Override
	public boolean supportBackButton() {
		return true;
	}

	@Override
	public boolean supportForwardButton() {
		return true;
	}
}
