/*
 * Shows a dialog that cancels the replication baseline of a portable volume and then refreshes the
 * affected storage centers. The public static entry point builds the dialog for a dialog type. The
 * static helpers pick the title, initial size and help topic before the superclass constructor
 * runs. The constructor then installs a method panel. When that panel runs, it starts the cancel
 * as an async API task, waits on it through handleAsyncTask, and reloads portable volume data for
 * both this storage center and its peer.
 */
package com.rallarel.client.storagecenter.dialogs.portablevolume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.PortableVolumePurposeEnum;
import com.rallarel.api.objects.storagecenter.ScPortableVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

public class ScPortableVolumeDialog extends CmlDialog {

	private static final long serialVersionUID = -2756263204073705964L;

    private enum DialogType {
        CANCEL_BASELINE
    }

    StorageCenter storageCenter;
    DialogType dialogType;

    private ScPortableVolumeDialog(ScPortableVolumeUi portableVolumeUi, StorageCenter sc, DialogType type) throws RallarelApiException {
        // The superclass call must come first, so the title, size and help come from static
        // helpers. CANCEL_BASELINE gets CmlDialogOption.NONE, so the dialog shows no okay or
        // cancel buttons.
        super(type == DialogType.CANCEL_BASELINE ? CmlDialogOption.NONE : CmlDialogOption.OKAY_CANCEL, ScPortableVolumeDialog.getTitle(type, portableVolumeUi, sc), ScPortableVolumeDialog.getInitialSize(type), ScPortableVolumeDialog.getHelp(type));
        this.storageCenter = sc;
        ScPortableVolume portableVolume = portableVolumeUi.getApiObject();
        switch (type) {
            case CANCEL_BASELINE:
                setDialogPanel(new CancelPortableVolumeReplicationBaselinePanel(portableVolumeUi, portableVolume.getCancelReplicationBaselineMethod(ConnectionManager.getService())));
                // The okay selection is fired as soon as the panel is set, which starts the cancel
                // without waiting for the user to press a button.
                fireOkaySelected();
                break;
        }
    }

    /**
     * Public interface to display the cancel PV replication baseline dialog.
     * 
     * @param portableVolumeUi
     *            the ScPortableVolumeUi associated with the baseline to cancel
     * @param sc
     *            the source storage center
     */
    public static boolean cancelPortableVolumeReplicationBaseline(ScPortableVolumeUi portableVolumeUi, StorageCenter sc) {
        ScPortableVolumeDialog dialog = new ScPortableVolumeDialog(portableVolumeUi, sc, DialogType.CANCEL_BASELINE);
        // Returns true only when the dialog ends with OKAY; any other return value counts as not
        // done.
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    /**
     * Builds the catalog text for the type, then adds each known name in brackets. For example, a
     * storage center "SC1" and a volume "PV7" give "<text> [SC1] [PV7]". A null storage center or
     * a null volume just leaves out its bracket.
     */
    private static String getTitle(DialogType type, ScPortableVolumeUi portableVolume, StorageCenter sc) {
        String title;
        switch (type) {
            case CANCEL_BASELINE:
                title = ClientCatalog.getMessage("SC_CancelReplicationBaseline");
                break;
            default:
                title = "";
        }
        if (sc != null) {
            title += " [" + sc.getName() + "]";
        }
        if (portableVolume != null) {
            title += " [" + portableVolume.getApiObject().getName() + "]";
        }
        return title;
    }

    /**
     * CANCEL_BASELINE opens at 500 by 200; any other type falls through to 700 by 600.
     */
    private static CmlUiDimension getInitialSize(DialogType type) {
        switch (type) {
            case CANCEL_BASELINE:
                return CmlUiUtil.getDimension(500, 200);
        	default:
        		break;
        }
        return CmlUiUtil.getDimension(700, 600);
    }

    /**
     * Any type without a help topic gets null.
     */
    private static String getHelp(DialogType type) {
        switch (type) {
            case CANCEL_BASELINE:
                return WebHelpUtil.DIALOG_STORAGECENTER_PORTABLEVOLUME_CANCEL_BASELINE;
        	default:
        		break;
        }
        return null;
    }

    /**
     * Method panel with no input controls; it only runs the cancel-baseline API method and
     * refreshes the views afterwards.
     */
    private class CancelPortableVolumeReplicationBaselinePanel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = 1602325767444438194L;
        private final ScPortableVolume.ScPortableVolumeCancelReplicationBaselineMethod method;
        private final ScPortableVolumeUi portableVolumeUi;

        private CancelPortableVolumeReplicationBaselinePanel(ScPortableVolumeUi portableVolumeUi, ScPortableVolume.ScPortableVolumeCancelReplicationBaselineMethod method) {
            super(method, "CancelPortableVolumeReplicationBaseline", null);
            this.setRefreshPanelType(CmlProgressPanel.CmlProgressPanelType.INDETERMINATE);
            this.alwaysChanged = true;
            this.method = method;
            this.portableVolumeUi = portableVolumeUi;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            //do nothing
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            ScPortableVolume portableVolume = portableVolumeUi.getApiObject();
            // The peer is chosen by purpose. A Copy volume uses its destination serial number, and
            // any other purpose uses its source serial number.
            long peerSN = (portableVolume.getPurpose() == PortableVolumePurposeEnum.Copy) ? portableVolume.getDestinationScSerialNumber() : portableVolume.getSourceScSerialNumber();
            // Refreshes both this storage center and the peer, so both sides show the cancelled
            // baseline.
            StorageCenterUtil.refreshPortableVolumes(portableVolume.getScSerialNumber(), peerSN);
            return CmlDialogAnswer.okay();
        }
    }
}
