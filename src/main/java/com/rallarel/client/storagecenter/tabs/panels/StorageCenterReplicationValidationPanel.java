/*
 * Lists the replication restore points of one storage center in a table. Each refreshUiData call
 * first reloads the list from the center's StorageCenterService, then builds the table on the
 * first call only, and passes it the latest list. The table is attached to the panel on the Swing
 * event thread, and later refreshes only replace its rows.
 */
package com.rallarel.client.storagecenter.tabs.panels;

import com.rallarel.api.objects.disasterrecovery.DrScReplicationRestorePoint;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.replication.objects.DrScReplicationRestorePointUi;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.SwingUtilities;

public class StorageCenterReplicationValidationPanel extends StorageCenterPluginPanel{
    private static final long serialVersionUID = 4865681284465754283L;

    CmlTablePanel<DrScReplicationRestorePoint, DrScReplicationRestorePointUi> table;
    /**
     * Keeps its earlier value when the center or service is unavailable, and is still null if no
     * read has succeeded yet.
     */
    Collection<DrScReplicationRestorePointUi> restorePointList;

    public StorageCenterReplicationValidationPanel(StorageCenterUi sc){
        super(sc,new BorderLayout());
    }

    @Override
    public int getPluginHeight() {
        return 150;
    }

    @Override
    public String getPluginTitle() {
        return ClientCatalog.getMessage("SC_ReplicationValidation");
    }

    @Override
    final protected void refreshUiData() {
        refreshObjData();
        if(table == null){
            table = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL,true,true,
                    DrScReplicationRestorePointUi.getBasicScColumns());
            table.setBorder(null);
            // Adding the table is queued on the event thread, while updateTable below runs
            // immediately on the calling thread.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run() {
                    add(table, BorderLayout.CENTER);
                }
            });
        }
        // On a first refresh where nothing could be read, restorePointList is still null when it
        // is passed here.
        table.updateTable(restorePointList);
    }

    private void refreshObjData() {
        StorageCenter storageCenter = getApiObj();

        // The list is read only for a connected center with a connected user, whose service exists
        // and reports the center available.
        if(storageCenter!=null && storageCenter.isConnected() && storageCenter.isUserConnected()){
           StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
            if(service!=null && service.isScAvailable()){
                restorePointList = service.getScReplicationRestorePointList();
            }
        }
    }
}
