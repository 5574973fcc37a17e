/*
 * Provides the "Runs" folder node of the chargeback tree, whose panel lists every run that
 * ChargebackManager holds in one table. The table is built once in the panel's constructor and
 * sorted descending on its second column. refreshObjData reloads its rows. A double-click hands
 * the selected runs to the chargeback viewer.
 */
package com.rallarel.client.chargeback.objects;

import com.rallarel.api.objects.chargeback.CbRun;
import com.rallarel.client.Client;
import com.rallarel.client.chargeback.ChargebackManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CbRunsNodeUi extends CmlBasicApiUiObject {

    public CbRunsNodeUi() {
        super(ClientCatalog.getMessage("CB_Runs"), "folder");
    }

    @Override
    public CmlPanel getPanel() {
        CbRunsNodeUiPanel p = new CbRunsNodeUiPanel(this);
        p.refreshUi();
        return p;
    }

    private static class CbRunsNodeUiPanel extends CmlApiObjectPanel<CmlBasicApiObject, CbRunsNodeUi> {
        private static final long serialVersionUID = 306607285395413096L;

        /**
         * Final and created in the constructor, so each refresh replaces only the rows and keeps
         * the sort settings.
         */
        private final CmlTablePanel<CbRun, CbRunUi> tablePanel;
        public CbRunsNodeUiPanel(CbRunsNodeUi apiUiObject) {
            super(apiUiObject, false);
            tablePanel =
                    new CmlTablePanel<CbRun, CbRunUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, CbRunUi.getColumns());
            tablePanel.setSortAsc(false);
            // Index 1 is the second entry of CbRunUi.getColumns.
            tablePanel.setSortColumn(1);
            tablePanel.setDoubleClickListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Selecting here moves the chargeback viewer to the chosen run or runs.
                    Client.getPanel().getChargebackViewer().setSelected(tablePanel.getSelected());
                }
            });
        }

        @Override
        protected CmlPanel getSecondaryPanel() {
            return tablePanel;
        }

        @Override
        protected void refreshObjData() {
            // Replaces the table contents with the manager's current run list on each refresh.
            tablePanel.updateTable(ChargebackManager.get().getRunList());
        }
    }

}
