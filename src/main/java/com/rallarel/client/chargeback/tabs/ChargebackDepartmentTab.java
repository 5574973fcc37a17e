/*
 * Defines a chargeback tab that hands the base tab fixed catalog keys for its name, description
 * and help, with a border layout and no icon.
 */
package com.rallarel.client.chargeback.tabs;

import com.rallarel.client.chargeback.ChargebackViewer;

import java.awt.BorderLayout;

public class ChargebackDepartmentTab extends ChargebackViewerTab {
    /**
     * Default Serial Version UID
     */
    private static final long serialVersionUID = -7794122302983183566L;

    public ChargebackDepartmentTab(ChargebackViewer viewer) {
        super(viewer, new BorderLayout(), "CB_DepartmentsChart", "CbDepartmentDesc", null, "Chargeback_Departments_tab");        
    }
}
