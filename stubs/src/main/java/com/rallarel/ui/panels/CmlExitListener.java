// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

/** Told when the user leaves the login form without logging in. */
public interface CmlExitListener {

	void exit();
}
