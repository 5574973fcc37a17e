/*
 * Declares how a hardware object builds its own panel for the storage center hardware tab.
 */
package com.rallarel.client.storagecenter.tabs.hardware;

import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.ui.panels.CmlPanel;

public interface ScHardwareObject {
    public CmlPanel getHardwarePanel(StorageCenterHardwareTab hardwareTab);
}
