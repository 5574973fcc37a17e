/*
 * Defines the chargeback runs tab, handing the base tab catalog keys for its name, overview
 * description and help, with a border layout and no icon.
 */
package com.rallarel.client.chargeback.tabs;

import com.rallarel.client.chargeback.ChargebackViewer;

import java.awt.BorderLayout;

public class ChargebackRunTab extends ChargebackViewerTab {
    /**
     * Default Serial Version UID
     */
    private static final long serialVersionUID = -7794122302983183566L;

    public ChargebackRunTab(ChargebackViewer viewer) {
        super(viewer, new BorderLayout(), "CbRuns", "CbOverviewDesc", null, "Chargeback_Runs_tab");       
    }    
}
