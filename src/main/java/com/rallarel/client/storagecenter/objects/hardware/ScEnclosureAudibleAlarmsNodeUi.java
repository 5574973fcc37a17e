/*
 * Shows one enclosure's audible alarms as a node in the storage center hardware tree. The node's
 * explorer panel takes the alarm list held by the hardware tab and keeps only the alarms whose
 * enclosure index matches this node's enclosure. Its single tab then shows that filtered list in a
 * table. The tab's queued update reads the panel's alarmList, so it depends on refreshObjData
 * having filled that list first.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScEnclosureAudibleAlarm;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class ScEnclosureAudibleAlarmsNodeUi extends CmlBasicApiScUiObject implements
        ScHardwareObject {

    /**
     * Enclosure number used both for the key hash and for filtering the alarms.
     */
    private final Long enclosure;

    public ScEnclosureAudibleAlarmsNodeUi(StorageCenterUi sc, Long enclosure) {
        super(ClientCatalog.getMessage("STORE_AudibleAlarms"), "threshold_alert",//$NON-NLS-1$
                sc);
        getApiObject().setObjectType("ScEnclosureAudibleAlarmsNode");//$NON-NLS-1$
        // the node carries the storage center's instance id
        getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
        this.enclosure = enclosure;
    }

    /**
     * Derives the key from the enclosure number, for example enclosure 7 gives 7 * 10 + 2 = 72; a
     * null enclosure would throw when unboxed.
     */
    @Override
    public Long getKeyHash() {
        return enclosure * 10L + 2L;
    }

    @Override
    public CmlPanel getHardwarePanel(StorageCenterHardwareTab panel) {
        // Passes the enclosure along so the panel can filter the tab's shared alarm list on its
        // own.
        return new AudibleAlarmNodeExplorerPanel(panel, enclosure, this);
    }

    private static class AudibleAlarmNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScEnclosureAudibleAlarmsNodeUi> {

        private static final long serialVersionUID = -1589682671553320263L;
        private final StorageCenterHardwareTab tab;
        private final Long enclosure;
        /**
         * Unfiltered list of every enclosure's alarms, as returned by the tab.
         */
        private List<CmlApiScUiObject<? extends RallarelEmApiObject>> audibleAlarmsList;
        /**
         * Only this enclosure's alarms; the tab's table is fed from this list.
         */
        private ArrayList<ScEnclosureAudibleAlarmUi> alarmList;

        public AudibleAlarmNodeExplorerPanel(StorageCenterHardwareTab tab, Long enclosure, ScEnclosureAudibleAlarmsNodeUi obj) {
            super(obj);
            this.tab = tab;
            this.enclosure = enclosure;
        }

        @Override
        protected void refreshObjData() {
            // Starting from a new list on each refresh drops alarms that no longer appear in the
            // tab's list.
            alarmList = new ArrayList<>();
            this.audibleAlarmsList = (this.tab).getEnclosuresAudibleAlarmList();
            // keep only the alarms belonging to this enclosure
            for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : this.audibleAlarmsList) {
                // Entries of other types are skipped, so the casts below cannot fail.
                if (listObj instanceof ScEnclosureAudibleAlarmUi &&
                        this.enclosure.equals(((ScEnclosureAudibleAlarmUi) listObj).getApiObject().getEnclosureIndex())) {
                    this.alarmList.add((ScEnclosureAudibleAlarmUi) listObj);
                }
            }
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<>();
            tabList.add(new AudibleAlarmNodeAlarmsTab(this));
            return tabList;
        }
    }

    private static class AudibleAlarmNodeAlarmsTab extends CmlTab {

        private static final long serialVersionUID = 785589866536649574L;

        private CmlTablePanel<ScEnclosureAudibleAlarm, ScEnclosureAudibleAlarmUi> tablePanel;
        private final AudibleAlarmNodeExplorerPanel panel;

        private AudibleAlarmNodeAlarmsTab(AudibleAlarmNodeExplorerPanel panel) {
            super(new BorderLayout(), ClientCatalog
                    .getMessage("SC_AudibleAlarms"), //$NON-NLS-1$
                    "",//$NON-NLS-1$
                    null, false, true, false, "");//$NON-NLS-1$
            this.panel = panel;
        }

        @Override
        protected void refreshUiData() {
            // The table panel is built once and reused, so later refreshes only replace its rows.
            if (this.tablePanel == null) {
                this.tablePanel = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, true,
                        true, false, ScEnclosureAudibleAlarmUi.getAudibleAlarmColumns());
            }

            // The component changes run on the Swing event thread and read alarmList as it stands
            // when the task runs.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Clearing first means repeated refreshes never add the same table panel
                    // twice.
                    AudibleAlarmNodeAlarmsTab.this.removeAll();
                    AudibleAlarmNodeAlarmsTab.this.add(AudibleAlarmNodeAlarmsTab.this.tablePanel, BorderLayout.CENTER);
                    AudibleAlarmNodeAlarmsTab.this.tablePanel.updateTable(AudibleAlarmNodeAlarmsTab.this.panel.alarmList);
                }
            });
        }
    }
}
