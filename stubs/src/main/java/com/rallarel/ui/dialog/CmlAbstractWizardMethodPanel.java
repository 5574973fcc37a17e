// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog;


import java.awt.LayoutManager;

/** A wizard card bound to a method: going forward validates its bounds and runs its method. */
public class CmlAbstractWizardMethodPanel extends CmlMethodDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = 1L;

	public CmlAbstractWizardMethodPanel(String name, String webHelpLocation) {
		super(name, webHelpLocation);
	}

	public CmlAbstractWizardMethodPanel(LayoutManager layout, String name, String webHelpLocation) {
		super(layout, name, webHelpLocation);
	}

	public CmlAbstractWizardMethodPanel(LayoutManager layout, com.rallarel.api.config.RallarelApiObject method, String name, String webHelpLocation,
			boolean bordered) {
		super(layout, method, name, webHelpLocation, bordered);
	}

	public CmlAbstractWizardMethodPanel(com.rallarel.api.config.RallarelApiObject method, String name, String webHelpLocation) {
		super(method, name, webHelpLocation);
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
