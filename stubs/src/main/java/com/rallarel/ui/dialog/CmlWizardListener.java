// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog;

import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.panels.CmlProgressPanel;

/** A wizard card: the wizard calls these as the user steps through it (CmlDialogPanel has them all). */
public interface CmlWizardListener {

	CmlDialogAnswer setSelected();

	CmlDialogAnswer goForward(CmlProgressPanel refreshPanel);

	CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel);

	CmlDialogAnswer skip(CmlProgressPanel refreshPanel);

	boolean supportBackButton();

	boolean supportForwardButton();

	boolean supportSkipButton();

	String getForwardButtonLabel();
}
