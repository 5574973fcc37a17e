/*
 * Shows an OK/Cancel dialog for exporting monitoring data, with a checkbox list of all connected
 * Storage Centers (pre-checked from the viewer's selection) and three checkboxes choosing alerts,
 * EmEvent records and logs. saveEvents builds and shows the dialog, whose inner SavePanel lays out
 * these controls followed by a file chooser. When exportData is called with an export handler, it
 * adds one sorted table per checked Storage Center for each chosen per-center kind, plus one
 * shared events table. Logs are fetched with the log filter of the EventViewer that opened the
 * dialog. API failures are reported through setErrorString and make exportData return false.
 */
package com.rallarel.client.event.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.export.CmlApiExportObject;
import com.rallarel.api.objects.enterprisemanager.EmEvent;
import com.rallarel.api.objects.storagecenter.ScAlert;
import com.rallarel.api.objects.storagecenter.ScLog;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.event.EventViewer;
import com.rallarel.client.event.objects.EmEventUi;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.ScAlertUi;
import com.rallarel.client.storagecenter.objects.sc.ScLogUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlSaveDialogPanel;
import com.rallarel.ui.object.export.CmlApiExportHandler;
import com.rallarel.ui.panels.CmlListPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class SaveEventDialog extends CmlDialog{

    private static final long serialVersionUID = 1136060368501213282L;

    /**
     * Static entry point; returns whatever showDialog reports for the dialog.
     */
    public static CmlDialogReturn saveEvents(EventViewer eventViewer, Collection<StorageCenterUi> selectedStorageCenters){
        SaveEventDialog dialog = new SaveEventDialog(eventViewer, selectedStorageCenters);
        return dialog.showDialog();
    }

    private SaveEventDialog(EventViewer eventViewer, Collection<StorageCenterUi> selectedStorageCenters) throws RallarelApiException{
        // Dialog title reuses the save menu item's message; size is 640 by 420 through
        // CmlUiUtil.getDimension.
        super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("MONITOR_SaveMonitoringData"), CmlUiUtil.getDimension(640, 420), "Save_Monitoring_Data_dialog");
        setDialogPanel(new SavePanel(eventViewer, selectedStorageCenters));
    }

    private class SavePanel extends CmlSaveDialogPanel{
        private static final long serialVersionUID = 3958477038326443407L;
        /**
         * The caller's collection, not a copy; exportData clears it and refills it from the list,
         * so the caller sees the dialog's final checks.
         */
        private final Collection<StorageCenterUi> scSelected;
        /**
         * Snapshot of the manager's Storage Center list taken when the panel is built; centers
         * that connect later do not appear.
         */
        private final Collection<StorageCenterUi> scAvailable;
        private final EventViewer viewer;
        private final CmlListPanel<StorageCenter, StorageCenterUi> scList = new CmlListPanel<>(CmlListPanel.CmlListType.CHECKBOX, true, new Dimension(50, 100));
        protected final CmlCheckBox scAlerts = CmlCheckBox.create(ClientCatalog.getMessage("StorageCenterAlerts"), true);
        protected final CmlCheckBox emEvents = CmlCheckBox.create(ClientCatalog.getMessage("EmEvents"), true);
        protected final CmlCheckBox logs = CmlCheckBox.create(ClientCatalog.getMessage("PAN_LogViewer"), true);

        private SavePanel(EventViewer eventViewer, Collection<StorageCenterUi> selectedStorageCenters){
            super("SaveEvents", null);
            this.viewer = eventViewer;
            this.scSelected = selectedStorageCenters;
            this.scAvailable = StorageCentersManager.get().getScUiList();
            addPanelComponents();
            addFileChooser();
        }

        protected void addPanelComponents(){
            CmlLabel scLabel = CmlLabel.createHeadline(ClientCatalog.getMessage("StorageCenters"));
            addComponent(scLabel);
            // Every available Storage Center is listed, but only those also in scSelected start
            // checked.
            for(StorageCenterUi sc : scAvailable){
                scList.addObject(sc);
            }
            scList.checkObjects(scSelected);
            addComponent(scList);
            CmlLabel eventLabel = CmlLabel.createHeadline(ClientCatalog.getMessage("Events"));
            addComponent(eventLabel);
            addComponent(scAlerts);
            addComponent(emEvents);
            addComponent(logs);
        }

        /** {@inheritDoc} */
        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel){
            // No preparation is needed, so the answer is always okay.
            return CmlDialogAnswer.okay();
        }

        protected String getExportTitle() {
            return ClientCatalog.getMessage("MONITOR_SaveMonitoringData");
        }

        /**
         * Gets whether or not the selected collection contains a SC with matching serial number.
         * Performance: Fast
         *
         * @param sourceSn Source serial number for which to search
         * @return True if a SC with matching serial number is selected, false if not.
         */
        public boolean isScSelected(long sourceSn){
            // Scans scSelected, which by the time exportData calls this holds the list's checks.
            // It is used to filter events.
            for(StorageCenterUi sc : scSelected){
                if(sc.getApiObject().getScSerialNumber() == sourceSn){
                    return true;
                }
            }
            return false;
        }

        protected boolean exportData(CmlApiExportHandler handler) {
            // Syncs the selection with the list before exporting, so both the loop below and
            // isScSelected use the user's final checks.
            scSelected.clear();
            scSelected.addAll(scList.getCheckedList());
            try{
                ScLog[] logList;
                for(StorageCenterUi sc : scSelected){
                    ArrayList<ScAlertUi> scAlertsList = new ArrayList<>();
                    ArrayList<ScLogUi> ScLogList = new ArrayList<>();
                    // The service is looked up by serial number; its cached alert and indication
                    // lists feed the alert table.
                    StorageCenterService service = StorageCentersManager.get().getScService(sc.getApiObject().getSerialNumber());
                    // Alerts and indications are merged into one table per Storage Center, titled
                    // with its serial number and ordered by creation time.
                    if(scAlerts.isSelected()){
                        for(ScAlertUi alert : service.getScAlertList()){
                            scAlertsList.add(alert);
                        }
                        for(ScAlertUi indication : service.getScIndicationList()){
                            scAlertsList.add(indication);
                        }

                        CmlApiUiObjectComparator<ScAlert> comparator = new CmlApiUiObjectComparator<ScAlert>(false, new RallarelApiAttribute[]{ScAlert.gCreateTime});
                        handler.addObjectList(new CmlApiExportObject(ClientCatalog.getMessage("Alerts") + " (SN " + sc.getApiObject().getSerialNumber() + ")", ScAlertUi
                                        .getMultiScColumns(), scAlertsList, comparator));
                    }
                    if(logs.isSelected()){
                        // Logs are fetched from the server per Storage Center, using the log tab's
                        // current filter. The result is wrapped as UI rows bound to that center's
                        // service and ordered by time.
                        logList = ScLog.runGetHistoricalList(ConnectionManager.getService(), viewer.getLogFilter(), (sc.getApiObject()));
                        ScLogList.addAll(CmlApiScUiObject.createAttributeList(ScLogUi.class, logList, service));
                        CmlApiUiObjectComparator<ScLog> comparator = new CmlApiUiObjectComparator<ScLog>(false, new RallarelApiAttribute[]{ScLog.gTime});
                        handler.addObjectList(new CmlApiExportObject(ClientCatalog.getMessage("LogViewer") + " (SN " + sc.getApiObject().getScSerialNumber() + ")", ScLogUi.getBasicScColumns(), ScLogList, comparator));
                    }
                }

                // Events are fetched once for all centers. An event is kept if its serial number
                // is zero or negative, or matches a checked center: with only serial 101 checked,
                // events with serials 0 and 101 are kept and one with 202 is dropped.
                ArrayList<EmEventUi> emEventsList = new ArrayList<>();
                if (emEvents.isSelected()){
                    for (EmEvent event : EmEvent.getList(ConnectionManager.getService(), null)) {
                        if (event.getScSerialNumber() <= 0 || isScSelected(event.getScSerialNumber())) {
                            emEventsList.add(new EmEventUi(event));
                        }
                    }
                    CmlApiUiObjectComparator<EmEvent> comparator = new CmlApiUiObjectComparator<EmEvent>(false, new RallarelApiAttribute[]{EmEvent.gLastOccurrence});
                    handler.addObjectList(new CmlApiExportObject(ClientCatalog.getMessage("Events"), EmEventUi.getBasicColumns(), emEventsList, comparator));
                }

                // Also returns true when none of the three kinds is checked, in which case nothing
                // is added to the handler.
                return true;
            }
            catch(RallarelApiException e){
                // Both API exception types set the same message in English and in the current
                // locale and end the export by returning false.
                setErrorString(ClientCatalog.getMessage(Locale.ENGLISH, "SC_ErrorExportingData"), ClientCatalog.getMessage("SC_ErrorExportingData"));
                return false;
            }
            catch(RallarelApiMethodException e){
                setErrorString(ClientCatalog.getMessage(Locale.ENGLISH, "SC_ErrorExportingData"), ClientCatalog.getMessage("SC_ErrorExportingData"));
                return false;
            }
        }
    }
}
