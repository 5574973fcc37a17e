package com.rallarel.client.fluidfs.dialogs.fluidfsdeployment;

import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanel;

import java.util.Collection;
import java.util.Locale;

/***
 * A CmlTabbedDialogPanel used for a stepped wizard. The four-argument constructor passes an extra flag
 * that is set when the default locale is not en_US.
 */

public class CmlSteppedWizardPanel extends CmlTabbedDialogPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * @param aPanels panels being displayed in this tabbed panel
	 * @param selected title of selected panel
	 */
	public CmlSteppedWizardPanel(Collection<? extends CmlDialogPanel> aPanels, String selected) {
		// The raw cast passes a collection of any CmlDialogPanel subtype to the superclass
		// constructor as the same object. The compiler accepts it only as an unchecked conversion.
		super((Collection) aPanels, selected);
	}

	/**
	 * @param aPanels panels being displayed in this tabbed panel
	 * @param selected title of selected panel
	 * @param refreshing passed on to CmlTabbedDialogPanel
	 */
	public CmlSteppedWizardPanel(Collection<? extends CmlDialogPanel> aPanels, String selected, boolean refreshing) {
		super((Collection) aPanels, selected, refreshing);
	}

	/**
	 * @param aPanels panels being displayed in this tabbed panel
	 * @param selected title of selected panel
	 * @param refreshing passed on to CmlTabbedDialogPanel
	 * @param taskPanel passed on to CmlTabbedDialogPanel
	 */
	public CmlSteppedWizardPanel(Collection<? extends CmlDialogPanel> aPanels, String selected, boolean refreshing, boolean taskPanel) {
		// The last flag is true whenever the default locale's string form differs from that of
		// LanguageLocaleEnum.en_US, for example "fr_FR" or a language-only "en". It is read once
		// here, so a later Locale.setDefault does not change it.
		super((Collection) aPanels, selected, refreshing, taskPanel, !Locale.getDefault().toString().equals(LanguageLocaleEnum.en_US.toString()));
	}
	
}
