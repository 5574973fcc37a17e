/*
 * Gives access to the tabbed panel of a server agent UI.
 */
package com.rallarel.client.serveragent;

import com.rallarel.ui.panels.CmlTabbedPanel;

public interface SaBaseUi
{
    CmlTabbedPanel getPanel();
}
