// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

/** Told when a panel's refresh (refreshUi(listener)) has shown its new data. */
public interface CmlPanelRefreshListener {

	void refreshed();
}
