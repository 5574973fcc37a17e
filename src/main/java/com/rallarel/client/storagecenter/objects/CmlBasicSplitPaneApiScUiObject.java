/*
 * Storage-center UI node that also records which table object was selected and how that table was
 * sorted, keeping both as plain set/get pairs.
 */
package com.rallarel.client.storagecenter.objects;

import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.ui.object.CmlApiUiObject;

public class CmlBasicSplitPaneApiScUiObject extends CmlBasicApiScUiObject {

    /**
     * Null until setSelectedTableNode is called.
     */
    private CmlApiUiObject<?> selectedTableObj;
    private TableSortModel selectedTableSortModel;

    public CmlBasicSplitPaneApiScUiObject(String name, String imageString, StorageCenterUi sc) {
        super(name, imageString, sc);
    }

    public CmlApiUiObject<?> getSelectedTableNode() {
        return selectedTableObj;
    }

    public void setSelectedTableNode(CmlApiUiObject<?> obj) {
        this.selectedTableObj = obj;
    }

    /**
     * Requires setSelectedTableModelSortInfo to have run first, since selectedTableSortModel
     * starts out null.
     */
    public boolean getSelectedTableModelSortAsc() {
        return selectedTableSortModel.getSortAsc();
    }

    public int getSelectedTableModelSortCol() {
        return selectedTableSortModel.getSortColumn();
    }

    public void setSelectedTableModelSortInfo(boolean isAsc, int col) {
        // Each call replaces the whole model rather than changing the old one.
        this.selectedTableSortModel = new TableSortModel(isAsc, col);
    }

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing node.
     */
    public class TableSortModel {

        boolean sortAsc;
        int sortColumn;

        TableSortModel(boolean isAsc, int col) {
            sortAsc = isAsc;
            sortColumn = col;
        }

        public boolean getSortAsc() {
            return sortAsc;
        }

        public int getSortColumn() {
            return sortColumn;
        }

    }
}
