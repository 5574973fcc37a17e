/*
 * Tab that lists the replication QoS nodes of one storage center. Each new tab registers itself in
 * a static map keyed by the center's serial number, so getTab can find it from elsewhere. The
 * table is created lazily on the first refreshUiData call. Every refresh, including the first,
 * fills the table from the service's QoS node list.
 */
package com.rallarel.client.storagecenter.tabs;

import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class StorageCenterQosTab extends CmlTab {

    private static final long serialVersionUID = 7609661682830296431L;

    private final StorageCenterService service;

    /**
     * Shared by all instances and keyed by serial number; a later tab for the same serial replaces
     * the earlier entry, and this class only ever adds entries.
     */
    private static Map<Long, StorageCenterQosTab> tabMap = new HashMap<Long, StorageCenterQosTab>();

    private CmlTablePanel<ScReplicationQosNode, ScReplicationQosNodeUi> tablePanel;

    public static StorageCenterQosTab getTab(final Long serialNumber) {
        // All reads and writes of the map lock on the map itself, so lookups and registrations
        // from different threads do not interleave.
        synchronized (StorageCenterQosTab.tabMap) {
            return StorageCenterQosTab.tabMap.get(serialNumber);
        }
    }

    public StorageCenterQosTab(final StorageCenterService service) {
        super(new BorderLayout(), "Qos Nodes", "", null, false, true, false, "");
        this.service = service;

        synchronized (StorageCenterQosTab.tabMap) {
            // Registers this tab while the constructor is still running, so getTab can return it
            // before the table exists.
            StorageCenterQosTab.tabMap.put(this.service.getScSerialNumber(), this);
        }
    }

    @Override
    protected void refreshUiData() {
        // The table is built and added on the first refresh only; later refreshes reuse it.
        if (this.tablePanel == null) {
            this.tablePanel = new CmlTablePanel<ScReplicationQosNode, ScReplicationQosNodeUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(
                    100, 150), true, false, true, false, ScReplicationQosNodeUi.getBasicScColumns());
            this.tablePanel.setOnlyShowPopupsMenus(true);
            this.add(this.tablePanel, BorderLayout.CENTER);
        }

        // The list is re-read from the service on every refresh.
        final Collection<ScReplicationQosNodeUi> qosList = this.service.getScReplicationQosNodeList();
        this.tablePanel.updateTable(qosList, true);
    }
}
