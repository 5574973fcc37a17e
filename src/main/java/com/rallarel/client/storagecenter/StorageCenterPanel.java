/*
 * Shows one storage center as a tabbed panel and rebuilds its tab set on each UI refresh: an
 * unreachable tab, an initial-configuration tab, or the full set of summary, storage, hardware, IO
 * usage, charting, alert and log tabs. refreshUiData builds the tabs under the write side of
 * tabLock and sets init only once the full set is in place. refreshSelectedTab queues a service
 * update on a single worker thread, then refreshes the tabs on the Swing event thread under the
 * read lock. The selectScTab overloads turn a UI object or API object into a long key, wait on
 * their own thread until init is true, then switch to the requested tab and pass it the key.
 */
package com.rallarel.client.storagecenter;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.UserPrivilegeEnum;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterAlertTab;
import com.rallarel.client.storagecenter.tabs.StorageCenterChartingTab;
import com.rallarel.client.storagecenter.tabs.StorageCenterDownTab;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.StorageCenterIoUsageTab;
import com.rallarel.client.storagecenter.tabs.StorageCenterLogTab;
import com.rallarel.client.storagecenter.tabs.StorageCenterNeedsConfigTab;
import com.rallarel.client.storagecenter.tabs.StorageCenterPanelTab;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.StorageCenterSummaryTab;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.NamedClientThreadFactory;
import com.rallarel.common.util.Util;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.SwingUtilities;

/**
 * Storage Center Panel
 */
public class StorageCenterPanel extends CmlTabbedPanel {
    /**
     * Generated Serial ID
     */
    private static final long serialVersionUID = -7739793745434304130L;

    /**
     * Replaced by updateStorageCenter; its API object's status and connection flags decide which
     * tab set refreshUiData builds.
     */
    private StorageCenterUi storageCenter;
    /**
     * Looked up by the storage center's serial number; a null value makes refreshUiData show the
     * unreachable tab.
     */
    private StorageCenterService service;
    /**
     * Tab instances are created once and reused across refreshes, and are set back to null
     * whenever the unreachable or needs-config tab is shown, so the getters below can return null.
     */
    private StorageCenterSummaryTab summaryTab;
    private StorageCenterStorageTab storageTab;
    private StorageCenterHardwareTab hardwareTab;
    private StorageCenterIoUsageTab ioUsageTab;
    private StorageCenterChartingTab chartingTab;
    /**
     * The write lock is held while tabs are removed, re-added and reassigned; the read lock is
     * held while tabs are iterated or selected.
     */
    private final ReentrantReadWriteLock tabLock;
    private StorageCenterAlertTab alertTab;
    private StorageCenterLogTab logTab;
    /**
     * Volatile because selectScTab polls it from its own threads; it is true only while the full
     * tab set is shown.
     */
    private volatile boolean init = false;
    /**
     * The service updates of refreshSelectedTab run one after another, so the tabs are refreshed, and an
     * object selected, in the order they were asked for.
     */
    private final ExecutorService serviceUpdates = Executors.newSingleThreadExecutor(new NamedClientThreadFactory("UpdateStorageCenterService"));

    /**
     * Set only when the service reports both automatic and initial configuration support; while
     * true, refreshUiData shows the needs-config tab instead of the normal tabs.
     */
    boolean requiresInitialConfig = false;

    /***
     * Create a new Storage Center Panel
     * @param sc
     */
    public StorageCenterPanel(StorageCenterUi sc) {
        super(true);
        storageCenter = sc;
        service = StorageCentersManager.get().getScService(sc.getApiObject().getSerialNumber());
        tabLock = new ReentrantReadWriteLock();
    }

    @Override
    protected void refreshUiData() {
        // Captured before the tabs are cleared, so the same tab can be selected again once the tab
        // set is rebuilt.
        CmlTab selected = getSelected();
        try {
            //Refresh the UI Data
            tabLock.writeLock().lock();
            //Clear all the current tabs
            removeAllTabs();
            //Check whether the Storage Center is reachable
            if (storageCenter.getApiObject().getStatus() == StatusEnum.Down || !storageCenter.getApiObject().isConnected() || !storageCenter.getApiObject().isUserConnected() || getService() == null) {
                //Create Storage Center Down Tabs
                StorageCenterDownTab downTab = new StorageCenterDownTab(this);
                // The unreachable tab becomes the only tab, and every persistent tab reference is
                // dropped, so the next reachable refresh builds fresh instances.
                addTab(downTab);
                setSelected(downTab);
                summaryTab = null;
                storageTab = null;
                hardwareTab = null;
                ioUsageTab = null;
                chartingTab = null;
                logTab = null;
                alertTab = null;

                // Blocks pending selectScTab threads until a later refresh builds the normal tabs.
                init = false;
            } else {
                try {
                    // The service is refreshed before the capability flags are read, so the
                    // configuration check uses current data.
                    storageCenter.getService().updateService(); /* Update Storage Center Service */
                    if (storageCenter.getService().getCapabilities().isAutomaticConfigurationSupported() && getService() != null && getService().getCapabilities().isInitialConfigurationSupported()) {
                        requiresInitialConfig = getService().getSc().getApiObject().runRequiresInitialConfiguration(ConnectionManager.getService());
                    }
                } catch (RallarelApiException e) {
                    // A failed update or check is shown to the user, and the refresh carries on
                    // with the current value of requiresInitialConfig.
                    CmlUiUtil.showExceptionDialog(e);
                } catch (RallarelApiMethodException e) {
                    CmlUiUtil.showExceptionDialog(e);
                }
                // The needs-config tab replaces all other tabs, as in the unreachable case, and
                // leaves init false.
                if (requiresInitialConfig) {
                    //Show Needs Config Panel and disable the other tabs
                    StorageCenterNeedsConfigTab configTab = new StorageCenterNeedsConfigTab(this);
                    addTab(configTab);
                    setSelected(configTab);
                    summaryTab = null;
                    storageTab = null;
                    hardwareTab = null;
                    ioUsageTab = null;
                    chartingTab = null;
                    logTab = null;
                    alertTab = null;

                    init = false;
                } else {
                    //Create the tabs
                    if (summaryTab == null) {
                        /* Only Create Initial Tab Instances on first refresh, allows tabs to be persistent */
                        //Create Storage Center Summary Tab
                        summaryTab = new StorageCenterSummaryTab(this);
                        //Create Storage Center Alert Tab
                        alertTab = new StorageCenterAlertTab(this);
                        //Create Storage Center Log Tab
                        logTab = new StorageCenterLogTab(this);
                    }
                    // The summary, alert and log tabs are created together on the first full
                    // build, so alertTab and logTab are non-null whenever summaryTab is, even for
                    // users who never see those two tabs.
                    addTab(summaryTab);

                    if (storageTab == null)
                        storageTab = new StorageCenterStorageTab(this);
                    addTab(storageTab);

                    //Show hardware tab to SC admin users
                    if (storageCenter.isScUserAdmin()) {
                        // The hardware tab is added only when the storage center reports the user
                        // as an SC admin; the instance is kept for later refreshes even when it is
                        // not shown.
                        if (hardwareTab == null)
                            hardwareTab = new StorageCenterHardwareTab(this);
                        addTab(hardwareTab);
                    }
                    // The IO usage tab appears only when the client's connection provider is
                    // EnterpriseManager.
                    if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                        if (ioUsageTab == null)
                            ioUsageTab = new StorageCenterIoUsageTab(this);
                        addTab(ioUsageTab);
                    }

                    if (chartingTab == null)
                        chartingTab = new StorageCenterChartingTab(this);
                    addTab(chartingTab);

                    //Show Alert and Log if Admin
                    if (service != null && service.getScUser() != null && service.getScUser().getApiObject().getPrivilege() == UserPrivilegeEnum.Admin) {
                        // Alert and log are added only when the service's SC user has Admin
                        // privilege, which is a separate check from the isScUserAdmin test used
                        // for hardware.
                        addTab(alertTab);
                        addTab(logTab);
                    }

                    //If Previously Selected, try that tab
                    if (selected != null && isAvailable(selected.getIdentifier())) {
                        // The earlier selection is restored only if a tab with its identifier is
                        // still in the rebuilt set; otherwise the summary tab is chosen.
                        setSelected(selected);
                    } else {
                        //Select Summary Tab
                        setSelected(summaryTab);
                    }

                    // The refresh runs asynchronously on the worker thread, so init is set before
                    // that data update finishes.
                    refreshSelectedTab(null);
                    init = true;
                }
            }
        } finally {
            //Unlock
            tabLock.writeLock().unlock();
        }
    }

    /**
     * Go through tabs and update data
     *
     * @param selectedObj
     */
    public void refreshSelectedTab(final CmlApiUiObject<?> selectedObj) {
        boolean showLogs = false;
        // Read on the calling thread at queue time, so a tab chosen later does not change which
        // tab this request treats as selected.
        final CmlTab selectedTab = getSelected();

        //Update the Storage Center Service
        serviceUpdates.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // Runs on the single-thread executor, so service updates from several requests
                    // never overlap and finish in submission order.
                    service.updateService();

                    // Tab refreshes are handed to the Swing event thread only after the service
                    // update succeeds.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            //Update the UI Data
                            Collection<CmlTab> tabs = getTabs();
                            tabLock.readLock().lock();
                            try {
                                // Tabs that have never been refreshed are skipped, so hidden tabs
                                // load their data only when first shown.
                                for (CmlTab tab : tabs) {
                                    //Only refresh if its been refreshed at least once.
                                    if (!tab.equals(selectedTab) && tab.isBeenRefreshed()) {
                                        tab.refreshUi();
                                    }
                                }
                            } finally {
                                //Unlock
                                tabLock.readLock().unlock();
                            }

                            //Refresh Selected Tab Data
                            if (selectedTab != null) {
                                // With an object and a tab that supports it, the object is
                                // selected inside the tab instead of a plain refresh; a null
                                // object, as passed from refreshUiData, always gives a plain
                                // refresh.
                                if (selectedObj != null && selectedTab instanceof StorageCenterPanelTab) {
                                    ((StorageCenterPanelTab) selectedTab).selectTab(selectedObj);
                                } else {
                                    selectedTab.refreshUi();
                                }
                            }
                        }
                    });
                } catch (RallarelApiMethodException e) {
                    // On an update failure only a log entry is written and none of the tabs are
                    // refreshed.
                    CmlUiUtil.logException(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Select Specified Storage Center Tab
     *
     * @param tab
     */
    public void selectScTab(StorageCenterPanelTabEnum tab) {
        // A key of -1 means no object is to be selected inside the tab.
        selectScTab(tab, Long.valueOf(-1));
    }

    /**
     * Select Specified Storage Center Tab
     *
     * @param tab
     */
    public void selectScTab(StorageCenterPanelTabEnum tab, CmlApiUiObject<?> selected) {

        ClientLoggingUtil.logMessage("Select tab on SC Panel [Type: " + tab + "] [ObjectType: " + (selected == null ? "NULL" : selected.getApiObject().getObjectType()) + "] [Name: " + (selected == null ? "NULL" : selected.getApiObject().getInstanceName()) + "]");
        // A null object maps to the -1 key; otherwise the UI object's own key hash is passed to
        // the tabs.
        selectScTab(tab, selected == null ? Long.valueOf(-1) : selected.getKeyHash());
    }

    /**
     * Select Specified Storage Center Tab
     *
     * @param tab
     */
    public void selectScTab(StorageCenterPanelTabEnum tab, RallarelApiObjectInstance<?> selected) {

        ClientLoggingUtil.logMessage("Select tab on SC Panel [Type: " + tab + "] [ObjectType: " + (selected == null ? "NULL" : selected.getObjectType()) + "] [Name: " + (selected == null ? "NULL" : selected.getInstanceName()) + "]");
        // The key here is the hash code of the object's unique name, so for a null object the
        // result is -1, as in the other overloads.
        selectScTab(tab, selected == null ? Long.valueOf(-1) : Long.valueOf(selected.getUniqueName().hashCode()));
    }

    /**
     * Select Specified Storage Center Tab
     *
     * @param tab
     * @param selected
     */
    public void selectScTab(final StorageCenterPanelTabEnum tab, final Long selected) {
        // Runs on a new thread so the caller is not blocked while it waits for init.
        new Thread("[Type: " + tab + "] [HashKey: " + (selected == null ? "NULL" : selected) + "]") {
            @Override
            public void run() {
                try {
                    // Polls every 20 ms, with no timeout, until refreshUiData has built the full
                    // tab set.
                    Util.sleep(20);

                    ClientLoggingUtil.logMessage("Select tab on SC Panel " + "[Init: " + init + "] [Type: " + tab + "] [HashKey: " + (selected == null ? "NULL" : selected) + "]");
                    //Wait until the tabs are initialized
                    while (!init) {
                        Util.sleep(20);
                    }

                    // The read lock keeps refreshUiData from swapping or nulling the tab fields
                    // while one is being selected.
                    tabLock.readLock().lock();
                    switch (tab) {
                        case Summary:
                            if (summaryTab != null) {
                                setSelected(summaryTab.getIdentifier());
                            }
                            break;
                        case Alert:
                            if (alertTab != null) {
                                setSelected(alertTab.getIdentifier());
                            }
                            break;
                        case Log:
                            if (logTab != null) {
                                setSelected(logTab.getIdentifier());
                            }
                            break;
                        case Storage:
                            if (storageTab != null) {
                                setSelected(storageTab.getIdentifier());
                                // The tab is copied to a final local so the delayed thread uses
                                // this instance even if the field is reset later.
                                final StorageCenterStorageTab storage = storageTab;
                                new Thread("Select Storage Usage") {
                                    @Override
                                    public void run() {
                                        Util.sleep(20);
                                        // The in-tab selection runs 20 ms later on its own thread,
                                        // after the tab switch above has been requested.
                                        storage.selectTab(selected);
                                    }
                                }.start();
                            }
                            break;
                        case Hardware:
                            if (hardwareTab != null) {
                                setSelected(hardwareTab.getIdentifier());
                                final StorageCenterHardwareTab hardware = hardwareTab;
                                new Thread("Select Hardware") {
                                    @Override
                                    public void run() {
                                        Util.sleep(20);
                                        hardware.selectTab(selected);
                                    }
                                }.start();
                            }
                            break;
                        case IoUsage:
                            if (ioUsageTab != null) {
                                setSelected(ioUsageTab.getIdentifier());
                                final StorageCenterIoUsageTab ioUsage = ioUsageTab;
                                // A tab that has not loaded its data yet stores the key for later
                                // use; once loaded, it selects on a separate thread as storage and
                                // hardware do.
                                if (!ioUsageTab.isUpdated()) {
                                    ioUsageTab.setNextSelectionKey(selected);
                                } else {
                                    new Thread("Select IO Usage") {

                                        @Override
                                        public void run() {
                                            Util.sleep(20);
                                            ioUsage.selectTab(selected);
                                        }
                                    }.start();
                                }
                            }
                            break;
                        case Charting:
                            if (chartingTab != null) {
                                setSelected(chartingTab.getIdentifier());
                                // Charting uses the same store-or-select rule, but selects
                                // directly on this thread while the read lock is held.
                                if (!chartingTab.isUpdated()) {
                                    chartingTab.setNextSelectionKey(selected);
                                } else {
                                    chartingTab.selectTab(selected);
                                }
                            }
                            break;
                        // Any other value changes nothing.
                        default:
                            break;
                    }
                } finally {
                    tabLock.readLock().unlock();
                }
            }
        }.start();
    }

    /**
     * Update Storage Center
     *
     * @param sc New Storage Center Object
     */
    public void updateStorageCenter(StorageCenterUi sc) {
        // Only the references change; the tab set reflects the new object after the next
        // refreshUiData.
        storageCenter = sc;
        service = StorageCentersManager.get().getScService(sc.getApiObject().getSerialNumber());
    }

    /**
     * @return the service
     */
    public StorageCenterService getService() {
        // Can be null, either from the serial-number lookup or before updateStorageCenter supplies
        // a matching service.
        return service;
    }

    /**
     * @return the summaryTab
     */
    public StorageCenterSummaryTab getSummaryTab() {
        // Null while the unreachable or needs-config tab is shown, and before the first full
        // build.
        return summaryTab;
    }

    /**
     * @return the storageTab
     */
    public StorageCenterStorageTab getStorageTab() {
        return storageTab;
    }

    /**
     * @return the hardwareTab
     */
    public StorageCenterHardwareTab getHardwareTab() {
        return hardwareTab;
    }

    /**
     * @return the ioUsageTab
     */
    public StorageCenterIoUsageTab getIoUsageTab() {
        return ioUsageTab;
    }

    /**
     * @return the chartingTab
     */
    public StorageCenterChartingTab getChartingTab() {
        return chartingTab;
    }

    /**
     * @return the alertTab
     */
    public StorageCenterAlertTab getAlertTab() {
        return alertTab;
    }

    /**
     * @return the logTab
     */
    public StorageCenterLogTab getLogTab() {
        return logTab;
    }

    /**
     * Names the tabs that selectScTab can switch to; a tab that is null at that time is skipped
     * without error.
     */
    public enum StorageCenterPanelTabEnum {
        Summary, Storage, Hardware, IoUsage, Charting, Alert, Log;
    }
}
