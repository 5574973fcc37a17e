// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog;

/** A tab of a CmlTabbedDialogPanel that wants to know when it is shown. */
public interface CmlTabbedDialogPanelListener {

	void setTabSelected();
}
