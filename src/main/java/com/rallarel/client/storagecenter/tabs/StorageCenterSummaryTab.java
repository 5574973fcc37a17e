/*
 * Summary tab that stacks collapsible plugin panels for one storage center. The nested panel's
 * refreshObjData decides which plugins apply. With the Enterprise Manager provider it uses the
 * current user's stored plugin list; otherwise it uses the fixed STORAGE_CENTER_PLUGINS list.
 * getSecondaryPanel rebuilds the panel list from that array through the static getPlugin factory,
 * refreshes each panel and wraps them in a stacked header panel. pluginsOpenHash keeps each
 * plugin's open or closed state across rebuilds, and each plugin's listener flips that state.
 */
package com.rallarel.client.storagecenter.tabs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.methodobjects.SummaryPlugin;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.enterprisemanager.EnterpriseManagerService;
import com.rallarel.client.enterprisemanager.dialogs.EmUserDialog;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.panels.StorageCenterAlertsPanel;
import com.rallarel.client.storagecenter.tabs.panels.StorageCenterFrontEndIoPanel;
import com.rallarel.client.storagecenter.tabs.panels.StorageCenterPlugin;
import com.rallarel.client.storagecenter.tabs.panels.StorageCenterReplicationValidationPanel;
import com.rallarel.client.storagecenter.tabs.panels.StorageCenterStatusPanel;
import com.rallarel.client.storagecenter.tabs.panels.StorageCenterStorageSummaryPanel;
import com.rallarel.client.storagecenter.tabs.panels.StorageCenterThresholdAlertsPanel;
import com.rallarel.client.storagecenter.tabs.panels.StorageCenterTopTenVolumesPanel;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StorageCenterSummaryTab extends StorageCenterPanelTab {

    private static final long serialVersionUID = -3177414363781834040L;

    private final StorageCenterSummaryPanel panel;

    /**
     * These index values are matched against SummaryPlugin.getIndex and used as keys in
     * pluginsOpenHash.
     */
    public static final int  Plugin_Storage   = 1;
    public static final int  Plugin_Feio      = 2;
    public static final int  Plugin_Alert     = 3;
    public static final int  Plugin_Validation = 4;
    public static final int  Plugin_VolumeGrowth = 5;
    public static final int  Plugin_Status    = 6;
    public static final int  Plugin_Thresholds = 7;

    /**
     * Plugins used when the provider is not Enterprise Manager; their order here is the order in
     * which the panels are stacked.
     */
    private static final int[] STORAGE_CENTER_PLUGINS = { Plugin_Status, Plugin_Storage, Plugin_Alert };

    /**
     * @param viewer
     */
    public StorageCenterSummaryTab(final StorageCenterPanel viewer) {
        super(viewer, new BorderLayout(), "STORE_Summary", "PAN_SysSummaryDesc", null, true,
                "Storage_Center_Summary_tab");
        // A null viewer or a viewer without a service gives the summary panel a null storage
        // center.
        final StorageCenterUi sc = (viewer != null) && (viewer.getService() != null) ? viewer.getService().getSc() : null;
        this.panel = new StorageCenterSummaryPanel(sc);

        this.add(this.panel, BorderLayout.CENTER);

    }

    @Override
    public void refreshUiData() {
        this.panel.refreshUi();

    }

    /**
     * Builds one plugin panel and its help key from an index through the switch, with the given
     * open state and listener.
     */
    public static StorageCenterPlugin getPlugin(final StorageCenterUi sc, final int pluginIndex, final ActionListener pluginListener,
            final HashMap<Integer, Boolean> pluginsOpenHash) {
        // A null map opens every plugin. Otherwise the map must hold the index, because unboxing a
        // missing entry throws NullPointerException. For example, a map holding 3 mapped to false
        // builds the alerts plugin closed.
        final boolean open = pluginsOpenHash == null ? true : pluginsOpenHash.get(pluginIndex);

        switch (pluginIndex) {
            case Plugin_Storage:
                return new StorageCenterPlugin(new StorageCenterStorageSummaryPanel(sc),
                        WebHelpUtil.TAB_STORAGECENTER_SUMMARY_StorageSummary, open, pluginListener);
            case Plugin_Feio:
                return new StorageCenterPlugin(new StorageCenterFrontEndIoPanel(sc),
                        WebHelpUtil.TAB_STORAGECENTER_SUMMARY_IoUsage, open, pluginListener);
            case Plugin_Alert:
                return new StorageCenterPlugin(new StorageCenterAlertsPanel(sc),
                        WebHelpUtil.TAB_STORAGECENTER_SUMMARY_Alerts, open, pluginListener);
            case Plugin_Validation:
                return new StorageCenterPlugin(new StorageCenterReplicationValidationPanel(sc),
                        WebHelpUtil.TAB_STORAGECENTER_SUMMARY_ReplValidation, open, pluginListener);
            case Plugin_VolumeGrowth:
                return new StorageCenterPlugin(new StorageCenterTopTenVolumesPanel(sc),
                        WebHelpUtil.TAB_STORAGECENTER_SUMMARY_VolumeGrowth, open, pluginListener);
            case Plugin_Status:
                return new StorageCenterPlugin(new StorageCenterStatusPanel(sc),
                        WebHelpUtil.TAB_STORAGECENTER_SUMMARY_Status, open, pluginListener);
            case Plugin_Thresholds:
                return new StorageCenterPlugin(new StorageCenterThresholdAlertsPanel(sc),
                        WebHelpUtil.TAB_STORAGECENTER_SUMMARY_Threshold, open, pluginListener);
        }

        // Reached only for an index outside 1 to 7.
        return null;
    }

    private static class StorageCenterSummaryPanel extends CmlApiObjectPanel<StorageCenter, StorageCenterUi> {

        private static final long               serialVersionUID = 2500826583337088241L;

        /**
         * Cleared and refilled on every getSecondaryPanel call, so it only ever holds the panels
         * of the latest rebuild.
         */
        private final ArrayList<CmlHeaderPanel> panelList        = new ArrayList<CmlHeaderPanel>();

        /**
         * Holds the open state per plugin index; the constructor seeds all seven indexes with
         * true, so lookups in getPlugin and the listeners always find an entry.
         */
        private final HashMap<Integer, Boolean> pluginsOpenHash  = new HashMap<Integer, Boolean>();

        /**
         * Null until refreshObjData first succeeds; a failed Enterprise Manager fetch leaves the
         * previous value in place.
         */
        private SummaryPlugin[]                 pluginArray;

        public StorageCenterSummaryPanel(final StorageCenterUi obj) {
            super(obj);
            this.pluginsOpenHash.put(StorageCenterSummaryTab.Plugin_Storage, true);
            this.pluginsOpenHash.put(StorageCenterSummaryTab.Plugin_Feio, true);
            this.pluginsOpenHash.put(StorageCenterSummaryTab.Plugin_Alert, true);
            this.pluginsOpenHash.put(StorageCenterSummaryTab.Plugin_Validation, true);
            this.pluginsOpenHash.put(StorageCenterSummaryTab.Plugin_VolumeGrowth, true);
            this.pluginsOpenHash.put(StorageCenterSummaryTab.Plugin_Status, true);
            this.pluginsOpenHash.put(StorageCenterSummaryTab.Plugin_Thresholds, true);
        }


        @Override
        protected CmlMenu<StorageCenter, StorageCenterUi> getMenu(final int context, final CmlPanel source) {
            // Builds a new menu. With the Enterprise Manager provider it starts with the
            // plugin-selection item and a separator, and then it appends every item of the
            // inherited menu.
            final CmlMenu<StorageCenter, StorageCenterUi> objMenu = super.getMenu(context, source);
            final CmlMenu<StorageCenter, StorageCenterUi> menu = new CmlMenu<StorageCenter, StorageCenterUi>(true);

            if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                menu.addMenuItem(ClientCatalog.getMessage("SelectSummaryPlugins"),
                        CmlImageManager.getInstance().getSmallImage("view"), false,
                        new CmlMenuItemListener<StorageCenter, StorageCenterUi>() {

                            @Override
                            public void menuItemSelected(final List<StorageCenterUi> objectList) {
                                // The dialog edits the plugins for the first selected object only,
                                // and the panel is refreshed only when the dialog returns true.
                                if (EmUserDialog.editPlugins(objectList.get(0))) {
                                    StorageCenterSummaryPanel.this.refreshUi();
                                }
                            }

                        });
                menu.addSeparator();
            }
            menu.addMenuItems(objMenu.getMenuItems());
            return menu;
        }

        @Override
        protected boolean forceHeaderLine() {
            // Always asks for the header line.
            return true;
        }

        @Override
        protected CmlPanel getSecondaryPanel() {
            // Locks panelList for the whole rebuild, so two rebuilds cannot mix their panels.
            synchronized (this.panelList) {
                this.panelList.clear();

                // Before any plugin list has loaded, only the status plugin is shown.
                if (this.pluginArray == null) {
                    this.panelList.add(StorageCenterSummaryTab.getPlugin(this.getApiUiObj(), StorageCenterSummaryTab.Plugin_Status,
                            this.createActionListner(StorageCenterSummaryTab.Plugin_Status), this.pluginsOpenHash));
                } else {
                    // A plugin is kept only if it is marked shown and the user is a storage center
                    // admin, or the plugin is storage, front-end I/O or volume growth. For
                    // example, a non-admin with the alerts plugin (3) marked shown does not get
                    // it.
                    for (final SummaryPlugin summaryPlugin : this.pluginArray) {
                        // only show the plugins a user can view
                        if (summaryPlugin.isShow()
                                && (this.getApiUiObj().isScUserAdmin() || (summaryPlugin.getIndex() == StorageCenterSummaryTab.Plugin_Storage)
                                || (summaryPlugin.getIndex() == StorageCenterSummaryTab.Plugin_Feio) || (summaryPlugin.getIndex() == StorageCenterSummaryTab.Plugin_VolumeGrowth))) {
                            this.panelList.add(this.getPlugin(summaryPlugin, this.createActionListner(summaryPlugin.getIndex())));
                        }
                    }
                }

                // Each panel is refreshed before it is stacked, so the stacked panel starts with
                // current data.
                for (final CmlHeaderPanel panel : this.panelList) {
                    panel.refreshUi();
                }

                final CmlStackedHeaderPanel panel = new CmlStackedHeaderPanel(this.panelList);
                return panel;
            }
        }

        /**
         * The listener flips the stored open state for its index on each action; for example,
         * index 3 set to true becomes false and then true again, and the next rebuild uses that
         * state.
         */
        private ActionListener createActionListner(final int pluginIndex) {
            final ActionListener pluginListener = new ActionListener() {
                @Override
                public void actionPerformed(final java.awt.event.ActionEvent e) {
                    if (StorageCenterSummaryPanel.this.pluginsOpenHash.get(pluginIndex)) {
                        StorageCenterSummaryPanel.this.pluginsOpenHash.put(pluginIndex, false);
                    } else {
                        StorageCenterSummaryPanel.this.pluginsOpenHash.put(pluginIndex, true);
                    }

                }
            };

            return pluginListener;
        }

        /**
         * Passes this panel's storage center and pluginsOpenHash, so the panel is built with its
         * remembered open state.
         */
        private StorageCenterPlugin getPlugin(final SummaryPlugin plugin, final ActionListener pluginListener) {
            return StorageCenterSummaryTab.getPlugin(this.getApiUiObj(), plugin.getIndex(), pluginListener, this.pluginsOpenHash);

        }

        @Override
        protected CmlApiAttributePanel getAttributePanel() {
            // This panel shows no attribute panel; its content comes from getSecondaryPanel.
            return null;
        }

        @Override
        protected void refreshObjData() {
            // With Enterprise Manager, the plugin list comes from the current user's settings over
            // the shared connection.
            if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                try {
                    this.pluginArray = EnterpriseManagerService.getInstance().getCurrentEmUser().getApiObject()
                            .getSummaryPluginList(ConnectionManager.getService());
                } catch (final RallarelApiMethodException e) {
                    // The failure is logged and pluginArray keeps its old value, which is null on
                    // a first failure, so only the status plugin is shown.
                    ClientLoggingUtil.logException(e, 2);
                }
            } else {
                // Otherwise a new array is built on each call with one entry per
                // STORAGE_CENTER_PLUGINS index, each marked shown: status, storage and alerts, in
                // that order.
                this.pluginArray = new SummaryPlugin[StorageCenterSummaryTab.STORAGE_CENTER_PLUGINS.length];
                for (int i = 0; i < StorageCenterSummaryTab.STORAGE_CENTER_PLUGINS.length; i++) {
                    this.pluginArray[i] = new SummaryPlugin();
                    this.pluginArray[i].setIndex(StorageCenterSummaryTab.STORAGE_CENTER_PLUGINS[i]);
                    this.pluginArray[i].setShow(true);
                }
            }
        }

    }
}
