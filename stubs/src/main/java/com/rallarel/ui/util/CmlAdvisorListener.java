// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.util;

/** Shows a help ("advisor") page; the application registers one through CmlUiUtil.setAdvisorListener. */
public interface CmlAdvisorListener {

	void showAdvisor(String page, String anchor);
}
