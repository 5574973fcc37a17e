/*
 * Shows the current alerts of one storage center in a table. Each refreshUiData call first reloads
 * the alert list from that center's StorageCenterService through refreshObjData. It then builds
 * the table if this is the first call, and passes it the latest list. The table is created once
 * and kept in a field, so later refreshes only replace its rows.
 */
package com.rallarel.client.storagecenter.tabs.panels;

import com.rallarel.api.objects.storagecenter.ScAlert;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.ScAlertUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.SwingUtilities;

public class StorageCenterAlertsPanel extends StorageCenterPluginPanel{
    private static final long serialVersionUID = 8272822389063623119L;

    private CmlTablePanel<ScAlert, ScAlertUi> table;
    /**
     * Last alert list read from the service. It keeps its earlier value whenever the center or its
     * service is unavailable, so the table is then refreshed with the older list.
     */
    private Collection<ScAlertUi> alerts;

    public StorageCenterAlertsPanel(StorageCenterUi sc){
        super(sc,new BorderLayout());
    }

    @Override
    public int getPluginHeight() {
        return 150;
    }

    @Override
    public String getPluginTitle() {
        return ClientCatalog.getMessage("SC_CurrentAlerts");
    }

    @Override
    final protected void refreshUiData() {
        refreshObjData();
        // The table is built lazily on the first refresh. Adding it to the panel is queued on the
        // Swing event thread, while updateTable below runs at once on the calling thread.
        if(table==null){
            table = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL,true,true,
                    ScAlertUi.getBasicScColumns());
            table.setBorder(null);
            // Sorts in descending order.
            table.setSortAsc(false);
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run() {
                    add(table, BorderLayout.CENTER);
                }
            });
        }
        table.updateTable(alerts);
    }

    private void refreshObjData() {
        StorageCenter storageCenter = getApiObj();

        // Alerts are read only when the center is connected, the user is connected to it, and a
        // service for its serial number exists and reports the center available.
        if(storageCenter != null && storageCenter.isConnected() && storageCenter.isUserConnected())
        {
            StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
            if(service != null && service.isScAvailable())
            {
                // The alert hash is flushed on every refresh, always before the list is read.
                service.flushScAlertHash();
                alerts = service.getScAlertList();
            }
        }
    }
}
