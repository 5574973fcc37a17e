/*
 * Mutable holder passed between wizard panels. DiscoverPanel stores the chosen discovered storage
 * center and, for some statuses, a prefilled initialize-configuration method; both start out null.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage;

import com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter;
import com.rallarel.client.storagecenter.objects.sc.EmDiscoveredStorageCenterUi;

public class DiscoverScAndMethod {

    private EmDiscoveredStorageCenterUi sc = null;

    private EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod initializeMethod = null;

    
    public DiscoverScAndMethod() {
        
    }

    /**
     * Lets a caller preselect a storage center; DiscoverPanel restores this selection ahead of the
     * table's own after a rediscovery.
     */
    public DiscoverScAndMethod(EmDiscoveredStorageCenterUi sc) {
        this.sc = sc;
    }

    public EmDiscoveredStorageCenterUi getSc() {
        return sc;
    }

    public void setSc(EmDiscoveredStorageCenterUi sc) {
        this.sc = sc;
    }

    public EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod getInitializeMethod() {
        return initializeMethod;
    }

    public void setInitializeMethod(EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod initializeMethod) {
        this.initializeMethod = initializeMethod;
    }

}
