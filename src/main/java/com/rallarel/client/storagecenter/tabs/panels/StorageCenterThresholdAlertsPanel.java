/*
 * Lists the threshold alerts that belong to one storage center. The table is built once in the
 * constructor and added to the panel directly. Each refreshUiData call reads the full threshold
 * alert list from ThresholdAlertManager, keeps the entries whose serial number matches this
 * center's, and replaces the table rows with them. Double-clicking a row opens that alert's
 * threshold definition in the client's threshold alert viewer.
 */
package com.rallarel.client.storagecenter.tabs.panels;

import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.thresholdalert.TaAlert;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.objects.TaAlertUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

public class StorageCenterThresholdAlertsPanel extends StorageCenterPluginPanel{
    private static final long serialVersionUID = 8272822389063623119L;

    private final CmlTablePanel<TaAlert, TaAlertUi> currentTable;

    public StorageCenterThresholdAlertsPanel(StorageCenterUi sc){
        super(sc,new BorderLayout());
        currentTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL,true,true,
                TaAlertUi.getColumns());
        currentTable.setBorder(null);
        currentTable.setDoubleClickListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Does nothing when no row is selected.
                TaAlertUi ui = currentTable.getSelected();
                if(ui != null){
                    Client.getPanel().getThresholdAlertViewer().selectThresholdDefinition(ui.getDefinition());
                }
            }
        });


        super.add(currentTable,BorderLayout.CENTER);
    }

    @Override
    public int getPluginHeight() {
        return 150;
    }

    @Override
    public String getPluginTitle() {
        return ClientCatalog.getMessage("SC_CurrentThresholdAlerts");
    }

    @Override
    final protected void refreshUiData() {
        StorageCenter storageCenter = getApiObj();
        // Refreshes that lock on the table run one at a time, so one filter-and-update finishes
        // before the next begins.
        synchronized (currentTable){
            Collection<TaAlertUi> uiList = ThresholdAlertManager.get().getThresholdAlertList();

            ArrayList<TaAlertUi> list = new ArrayList<>();
            for(TaAlertUi ui : uiList){
                // Alerts are kept only when their center serial number equals this panel's center
                // serial number; every other alert is dropped.
                if(ui.getApiObject().getScSerialNumber() == storageCenter.getSerialNumber())
                    list.add(ui);
            }

            currentTable.updateTable(list);
        }
    }
}
