/*
 * Confirms deletion of one or more cache volumes listed in a table, with a check box that also
 * deletes each volume's Storage Center volume, then starts one asynchronous delete per volume.
 * runApiMethod takes the serial number and cluster id from the first volume only, so it treats the
 * whole list as belonging to one Storage Center and one cluster. After the deletes it flushes that
 * cluster's cached volume list and refreshes the Storage Center's volumes. An empty list does
 * nothing and still returns okay.
 */
package com.rallarel.client.hostcache.fluidcache.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidcache.FluidCacheVolume;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheVolumeUi;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.util.List;

public class FluidCacheVolumeDialog extends CmlDialog {

    private static final long serialVersionUID = 1357844602822955469L;

    /**
     * Returns true only when the user confirms with OK.
     */
    public static boolean deleteVolume(List<FluidCacheVolumeUi> volumes)
    {
        FluidCacheVolumeDialog dialog = new FluidCacheVolumeDialog(volumes);

        return (dialog.showDialog() == CmlDialogReturn.OKAY);
    }

    /**
     * Create a dialog for deleting the given cache volumes - having okay and cancel buttons
     */
    private FluidCacheVolumeDialog(List<FluidCacheVolumeUi> volumes)
            throws RallarelApiException
    {
        super(CmlDialogOption.OKAY_CANCEL,
              ClientCatalog.getMessage("Delete"),
              CmlUiUtil.getDimension(700, 355),
              "Delete_(Volume)_dialog");
        
        setDialogPanel(new DeletePanel(volumes));
    }

    private class DeletePanel
            extends CmlMethodDialogPanel
    {
        private static final long serialVersionUID = -6606891448454163230L;

        private final List<FluidCacheVolumeUi> volumes;
        /**
         * Its columns come from FluidCacheVolumeUi.getColumns; rows are filled from the list in
         * setupUi, not in the constructor.
         */
        private final CmlTablePanel<FluidCacheVolume, FluidCacheVolumeUi> volumeTable;
        private final CmlCheckBox deleteScVolumeCheck;

        private DeletePanel(List<FluidCacheVolumeUi> volumes)
        {
            super("dlete", null);
            this.volumes = volumes;

            volumeTable = new CmlTablePanel<FluidCacheVolume, FluidCacheVolumeUi>(CmlTablePanel.CmlTableType.NORMAL,
                                                                                  new Dimension(600, 200),
                                                                                  true, false, false, false, FluidCacheVolumeUi.getColumns());
            // Unchecked by default, so unless the user opts in only the cache volumes are deleted.
            deleteScVolumeCheck = CmlCheckBox.create(ClientCatalog.getMessage("CACHE_DeleteScVolume"), false);
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            // The table is refilled from the list each time setupUi runs.
            volumeTable.updateTable(volumes);

            addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("CACHE_DeleteFcVolumeQuestion")), 0, 0, 2, 1);
            addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 1, 2, 1);
            addComponent(CmlUiUtil.getLargeSpacerX(), 0, 2, 1, 1);
            addComponent(volumeTable, 1, 2, 1, 1);

            addComponent(CmlUiUtil.getSeparatorY(), 0, 3, 2, 1);
            addComponent(CmlUiUtil.getLargeSpacerX(), 0, 4, 1, 1);
            addComponent(deleteScVolumeCheck, 1, 4, 1, 1);

            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
                throws RallarelApiMethodException
        {
            // With an empty list nothing is looked up, deleted, flushed or refreshed.
            if (volumes.size() > 0) {
                // The first volume's serial number selects the Storage Center service and is later
                // used for the refresh of every deleted volume.
                long scSn = volumes.get(0).getApiObject().getScSerialNumber();
                StorageCenterService service = StorageCentersManager.get().getScService(scSn);

                //make sure we know about this SC
                boolean cont = true;
                // A null service means the manager does not know this Storage Center. The user is
                // asked whether to go on, and answering no skips all deletes.
                if (service == null) {
                    cont = CmlUiUtil.askQuestion(ClientCatalog.getMessage("CannotFindStorageCenterFluidCacheVolumeAttached"));
                }

                if (cont) {
                    String clusterId = volumes.get(0).getApiObject().getClusterId();
                    // The check box is read once, so every volume in the list gets the same
                    // choice.
                    boolean deleteScVolume = deleteScVolumeCheck.isSelected();
                    // Deletes run in list order and each task is handled before the next starts.
                    // An exception stops the loop, and the flush and refresh after it are skipped.
                    for (FluidCacheVolumeUi volume: volumes) {
                        FluidCacheVolume.FluidCacheVolumeDeleteMethod method = volume.getApiObject().getDeleteMethod(ConnectionManager.getService());
                        method.setDeleteScVolume(deleteScVolume);
                        handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                    }

                    //flush the cluster's cached volumes
                    FluidCacheManager.get().getFluidCacheService(clusterId).flushVolumes();


                    //refresh the Storage Center's volumes
                    StorageCenterUtil.refreshVolumes(scSn);
                }
            }

            // Returns okay even when the list was empty or the user chose not to continue.
            return CmlDialogAnswer.okay();
        }
    }
}
