/*
 * Builds the chargeback tab used when chargeback is not configured; it uses one catalog key for
 * both name and description, has no icon or help, and puts a single wrapped message into the
 * inherited main panel.
 */
package com.rallarel.client.chargeback.tabs;

import com.rallarel.client.chargeback.ChargebackViewer;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlPanel;

import java.awt.BorderLayout;

public class ChargebackNotConnectedTab extends ChargebackViewerTab {
    /**
     * Default Serial Version UID
     */
    private static final long serialVersionUID = -7794122302983183566L;

    public ChargebackNotConnectedTab(ChargebackViewer viewer) {
        super(viewer, new BorderLayout(), "CbNotConfigured", "CbNotConfigured", null, null);

        CmlPanel panel = new CmlPanel(null, false, false, true);
        int yVal = 0;

        // The message wraps at a width of 500; yVal is read before it is incremented, so the label
        // sits in row 0.
        panel.addComponentFill(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("CB_CbNotConfigured"), 500), 0, yVal++, 1, 1);

        mainPanel.add(panel, BorderLayout.CENTER);
    }
}
