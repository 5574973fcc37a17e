/*
 * Edits a storage center's portable volume schedule in a modal dialog. The private constructor
 * fetches the current schedule, takes its modify method and installs an EditSchedulePanel. The
 * panel's setupUi fetches the schedule again and shows it in a schedule grid. On OK, runApiMethod
 * copies the grid's priority list into the modify method, runs it as an async task and refreshes
 * the portable volumes for that storage center's serial number. editPortableVolumeSchedule is the
 * entry point and returns true only when the dialog ends with OKAY.
 */
package com.rallarel.client.storagecenter.dialogs.portablevolume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.ScPortableVolumePrioritySchedule;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeSchedule;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumesNodeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlScheduleGrid;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class ScPortableVolumeEditScheduleDialog extends CmlDialog {

    private static final long serialVersionUID = 3187896303127788528L;

    StorageCenterUi storageCenterUi;
    StorageCenter storageCenter;

    /**
     * scUi must be non-null here because its API object is read right after the title is built. If
     * the schedule fetch throws RallarelApiMethodException, the error is printed and shown, and no
     * dialog panel is set.
     */
    private ScPortableVolumeEditScheduleDialog(StorageCenterUi scUi) throws RallarelApiException {
        super(CmlDialogOption.OKAY_CANCEL, getTitle(scUi), CmlUiUtil.getDimension(800, 500),"Edit_Portable_Volume_Schedule_dialog");

        this.storageCenterUi = scUi;
        this.storageCenter = scUi.getApiObject();

        try {
            ScPortableVolumeSchedule pvSchedule = storageCenter.getPortableVolumeSchedule(ConnectionManager.getService());
            setDialogPanel(new EditSchedulePanel(pvSchedule.getModifyMethod(ConnectionManager.getService()), storageCenter));
        } catch (RallarelApiMethodException e) {
            e.printStackTrace();
            CmlUiUtil.showExceptionDialog(e);
        }
    }

    /**
     * Builds and shows the dialog modally. The storage center is read from storageCenterUi, so the
     * result depends only on whether the user closes the dialog with OKAY.
     */
    public static boolean editPortableVolumeSchedule(StorageCenterUi storageCenterUi, StorageCenter sc) {
        ScPortableVolumeEditScheduleDialog dialog = new ScPortableVolumeEditScheduleDialog(storageCenterUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    /**
     * The catalog title gets the storage center name appended in brackets when scUi is present,
     * for example "<title> [SC1]". A null scUi gives the bare catalog title.
     */
    private static String getTitle(StorageCenterUi scUi) {
        String title = ClientCatalog.getMessage("SC_EditPortableVolumeSchedule");
        if(scUi != null) title += " [" + scUi.getApiObject().getName() + "]";
        return title;
    }

    /**
     * Method panel that owns the schedule grid and the modify call it fills in when the user
     * confirms.
     */
    private class EditSchedulePanel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = -1674209347664513801L;

        /**
         * Modify call from the constructor. runApiMethod sets its schedule list and then starts
         * it.
         */
        private final ScPortableVolumeSchedule.ScPortableVolumeScheduleModifyMethod method;
        private final StorageCenter sc;
        /**
         * Stays null until setupUi has built the grid. runApiMethod checks it before reading any
         * schedule data.
         */
        private CmlScheduleGrid schedulePanel;


        private EditSchedulePanel(ScPortableVolumeSchedule.ScPortableVolumeScheduleModifyMethod method, StorageCenter sc) {
            super(new BorderLayout(), method, "EditSchedule", null);
            this.method = method;
            this.sc = sc;
            alwaysChanged = true;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // The components are built only on the first successful call. Later calls return okay
            // without fetching again or adding duplicate components.
            if(schedulePanel == null) {
                ScPortableVolumeSchedule pvSchedule = null;
                try {
                    pvSchedule = sc.getPortableVolumeSchedule(ConnectionManager.getService());

                    add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_PortableVolumeSchedule"), CmlImageManager.getInstance().getSmallImage("schedule", new String[]{"properties"})), BorderLayout.NORTH);

                    schedulePanel = new CmlScheduleGrid(new ScPortableVolumesNodeUi.PortableVolumeScheduleDataModel(sc, pvSchedule.getScheduleList(), true));

                    add(schedulePanel, BorderLayout.CENTER);
                } catch (RallarelApiMethodException e) {
                    CmlUiUtil.showExceptionDialog(e);
                    return CmlDialogAnswer.error();
                }

            }
            return CmlDialogAnswer.okay();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // If the grid was never built, the method is started with whatever schedule list it
            // already carried from getModifyMethod.
            if(schedulePanel != null) {
                CmlScheduleGrid.CmlScheduleGridDataModel dataModel = schedulePanel.getDataModel();
                if(dataModel instanceof ScPortableVolumesNodeUi.PortableVolumeScheduleDataModel) {
                    // The save is refused with the "at least one hour" message when the data model
                    // reports that the current priority pattern is not allowed. In that case the
                    // API method is not started.
                    if(((ScPortableVolumesNodeUi.PortableVolumeScheduleDataModel)dataModel).isPriorityScheduleAllNotAllowed()) {
                        return CmlDialogAnswer.errorId("SC_PortableVolumeAtLeastOneHour",ClientCatalog.getCatalog());
                    } else {
                        ArrayList<ScPortableVolumePrioritySchedule> prioritySchedules =
                                ((ScPortableVolumesNodeUi.PortableVolumeScheduleDataModel)dataModel).getScheduleList();
                        // The list is converted to an array of exactly its size, because the
                        // modify method takes an array.
                        method.setScheduleList(prioritySchedules.toArray(new ScPortableVolumePrioritySchedule[prioritySchedules.size()]));
                    }
                }
            }
            // The async task is handled first and the portable volume data is refreshed
            // afterwards, so the refresh reads the modified schedule. The refresh is skipped when
            // sc is null.
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            if(sc != null) StorageCenterUtil.refreshPortableVolumes(sc.getSerialNumber());
            return CmlDialogAnswer.okay();
        }
    }
}
