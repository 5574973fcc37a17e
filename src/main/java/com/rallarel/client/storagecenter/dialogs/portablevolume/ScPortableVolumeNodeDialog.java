/*
 * Runs two portable volume node actions in one dialog class, chosen by DialogType: editing one
 * node's encryption security key, or erasing every disk of a list of nodes. Each static entry
 * point calls the matching constructor, and the title, size and help id are picked from the type.
 * The erase panel's setupUi collects the disks of all given nodes and checks whether any of their
 * nodes has type Invalid, which adds a warning. Its runApiMethod starts one erase per disk and
 * marks the nodes deleted. It then polls the storage center service until the nodes have
 * disappeared and the disks report NotManaged, or until a wait limit is reached, and finally
 * refreshes.
 */
package com.rallarel.client.storagecenter.dialogs.portablevolume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.PortableVolumeDiskEraseTypeEnum;
import com.rallarel.api.enums.PortableVolumeDiskStateEnum;
import com.rallarel.api.enums.PortableVolumeNodeTypeEnum;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeDisk;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeNode;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeNodeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

public class ScPortableVolumeNodeDialog extends CmlDialog {

    private static final long serialVersionUID = -7608208690849321512L;
    /**
     * Selects which panel, title, size and help id the dialog uses.
     */
    private enum DialogType {
        EDIT_ENCRYPTION_SECURITY_KEY,
        ERASE_DISKS
    }
    StorageCenter storageCenter;
    DialogType dialogType;

    /**
     * Shows the key editor for a single node and returns true only when the dialog ends with OKAY.
     */
    public static boolean editPortableVolumeNodeEncryptionSecurityKey(ScPortableVolumeNodeUi portableVolumeNode, StorageCenter sc) {
        ScPortableVolumeNodeDialog dialog = new ScPortableVolumeNodeDialog(portableVolumeNode, sc, DialogType.EDIT_ENCRYPTION_SECURITY_KEY);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    /**
     * Shows the erase confirmation for all disks of the given nodes and returns true only when the
     * dialog ends with OKAY.
     */
    public static boolean eraseDisks(List<ScPortableVolumeNodeUi> portableVolumeNodes, StorageCenter sc) {
        ScPortableVolumeNodeDialog dialog = new ScPortableVolumeNodeDialog(portableVolumeNodes, sc, DialogType.ERASE_DISKS);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    /**
     * Only EDIT_ENCRYPTION_SECURITY_KEY installs a panel here. The modify method is created from
     * the node's current key, so it starts from the existing value.
     */
    private ScPortableVolumeNodeDialog(ScPortableVolumeNodeUi portableVolumeNode, StorageCenter sc, DialogType type) throws RallarelApiException {
        super(CmlDialogOption.OKAY_CANCEL, getTitle(type, null, sc), getInitialSize(type),getHelp(type));

        this.storageCenter = sc;
        ScPortableVolumeNode pvNode = portableVolumeNode.getApiObject();

        switch (type) {
            case EDIT_ENCRYPTION_SECURITY_KEY:
                setDialogPanel(new EditEncryptionSecurityKeyPanel(pvNode.getModifySecurityKeyMethod(ConnectionManager.getService(), pvNode.getEncryptionSecurityKey()), pvNode));
                break;
            default:
                break;
        }

    }

    /**
     * Only ERASE_DISKS installs a panel here. Any other type leaves the dialog without a dialog
     * panel.
     */
    private ScPortableVolumeNodeDialog(List<ScPortableVolumeNodeUi> portableVolumeNodes, StorageCenter sc, DialogType type) throws RallarelApiException {
        super(CmlDialogOption.OKAY_CANCEL, getTitle(type, null, sc), getInitialSize(type),getHelp(type));

        this.storageCenter = sc;

        switch (type) {
            case ERASE_DISKS:
                setDialogPanel(new ErasePortableVolumeDiskPanel(portableVolumeNodes));
                break;
            default:
                break;
        }

    }

    /**
     * The catalog message for the type gets bracketed suffixes appended. For example, ERASE_DISKS
     * with a storage center named X gives "<erase message> [X]". Both constructors pass null for
     * the node, so the node suffix is not added by these callers.
     */
    private static String getTitle(DialogType type, ScPortableVolumeNodeUi portableVolumeNode, StorageCenter sc) {
        String title;
        switch (type) {
            case EDIT_ENCRYPTION_SECURITY_KEY:
                title = ClientCatalog.getMessage("SC_EditEncryptionSecurityKey");
                break;
            case ERASE_DISKS:
                title = ClientCatalog.getMessage("SC_Erase");
                break;
            default:
                title="";
                break;
        }
        if(sc != null) title += " [" + sc.getName() + "]";
        if(portableVolumeNode != null) title += " [" + portableVolumeNode.getApiObject().getName() + "]";
        return title;
    }

    /**
     * Size per type: 700x325 for the key editor, 550x250 for erase, and 700x600 for anything else.
     */
    private static CmlUiDimension getInitialSize(DialogType type) {
        switch (type) {
            case EDIT_ENCRYPTION_SECURITY_KEY:
                return CmlUiUtil.getDimension(700, 325);
            case ERASE_DISKS:
                return CmlUiUtil.getDimension(550, 250);
            default:
                return CmlUiUtil.getDimension(700, 600);
        }
    }

    private static String getHelp(DialogType type) {
        switch (type) {
            case EDIT_ENCRYPTION_SECURITY_KEY:
                return "Edit_Encryption_Security_Key_dialog";
            case ERASE_DISKS:
                return "Erase_Portable_Volume_dialog";
            default:
                return null;
        }
    }

    /**
     * Panel that edits one node's encryption security key through a bound control.
     */
    private class EditEncryptionSecurityKeyPanel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = -2623861647533362663L;

        private final ScPortableVolumeNode.ScPortableVolumeNodeModifySecurityKeyMethod method;
        private final ScPortableVolumeNode portableVolumeNode;


        private EditEncryptionSecurityKeyPanel(ScPortableVolumeNode.ScPortableVolumeNodeModifySecurityKeyMethod method, ScPortableVolumeNode portableVolumeNode) {
            super(method, "EditSecurityKey", null);
            this.method = method;
            this.portableVolumeNode = portableVolumeNode;
            // Binds the key field to a control seeded with the node's current key, so the control
            // opens showing the existing value.
            addBound(CmlApiBoundControl.createBound(ScPortableVolumeNode.gEncryptionSecurityKey, portableVolumeNode.getEncryptionSecurityKey()));
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            // A portable volume node links two storage centers, so both the source and the
            // destination serial numbers are refreshed after the key change.
            StorageCenterUtil.refreshPortableVolumes(portableVolumeNode.getSourceScSerialNumber(), portableVolumeNode.getDestinationScSerialNumber());
            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Panel that confirms and runs the erase of every disk belonging to the selected nodes, then
     * waits for the deletion to show up.
     */
    private class ErasePortableVolumeDiskPanel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = -3951795173455996374L;

        private final List<ScPortableVolumeNodeUi> portableVolumeNodes;
        /**
         * Filled by setupUi. runApiMethod erases exactly these disks and later matches them by
         * instance id while waiting.
         */
        private final ArrayList<ScPortableVolumeDisk> portableVolumeDisks = new ArrayList<>();

        /**
         * Erase type choice offering every PortableVolumeDiskEraseTypeEnum value, with QuickErase
         * preselected.
         */
        CmlApiEnumBound<PortableVolumeDiskEraseTypeEnum> eraseTypeBound = CmlApiBoundControl.createBound(ScPortableVolumeDisk.ScPortableVolumeDiskEraseMethod.gEraseType, PortableVolumeDiskEraseTypeEnum.getList(),
                PortableVolumeDiskEraseTypeEnum.QuickErase);

        private ErasePortableVolumeDiskPanel(List<ScPortableVolumeNodeUi> pvNodes) {
            super("ErasePortableVolumeDisk", null);

            this.setRefreshPanelType(CmlProgressPanel.CmlProgressPanelType.INDETERMINATE);
            this.portableVolumeNodes = pvNodes;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // Gathers the disks of every node. Any API failure shows the error and exits the
            // wizard before any UI is built.
            try {
                for (ScPortableVolumeNodeUi pvNode : portableVolumeNodes) {
                    ScPortableVolumeDisk[] pvDisks = pvNode.getApiObject().getPortableVolumeDiskList(ConnectionManager.getService());
                    for (ScPortableVolumeDisk pvDisk : pvDisks) {
                        portableVolumeDisks.add(pvDisk);
                    }
                }
            } catch (RallarelApiException e) {
                CmlUiUtil.showExceptionDialog(e);
                e.printStackTrace();
                return CmlDialogAnswer.exitWizard();
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
                e.printStackTrace();
                return CmlDialogAnswer.exitWizard();
            }

            // Sets the flag as soon as any disk's node has type Invalid, which triggers the
            // multiple-baseline warning. Fetch errors here are only shown, so the dialog continues
            // and the flag keeps whatever value it had when the error occurred.
            boolean multipleBaselineFound = false;
            try {
                for (ScPortableVolumeDisk portableVolumeDisk : portableVolumeDisks) {
                    ScPortableVolumeNode pvNode = portableVolumeDisk.getPortableVolumeNode().getApiObject(ConnectionManager.getService());
                    if (pvNode.getType() == PortableVolumeNodeTypeEnum.Invalid) {
                        multipleBaselineFound = true;
                        break;
                    }
                }
            } catch (RallarelApiException e) {
                CmlUiUtil.showExceptionDialog(e);
                e.printStackTrace();
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
                e.printStackTrace();
            }
            // A final copy is needed so the anonymous Runnable can read the flag.
            final boolean multipleBaseline = multipleBaselineFound;

            // The layout is added on the Swing event thread through invokeLater. It therefore
            // appears after setupUi has already returned okay.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // yVal is the next free grid row. The headline is added without coordinates,
                    // so the positioned rows start at 1.
                    int yVal = 1;
                    addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_DoErasePortableVolumeDisksQuestion")));
                    addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 2, 1);
                    addComponent(CmlUiUtil.getLargeSpacerX(), 0, yVal++, 1, 1);

                    addBound(eraseTypeBound);

                    // When the flag is set, three spacer rows are added below the erase type
                    // control, followed by the warning in pink at column 1 spanning three columns.
                    if (multipleBaseline) {
                        addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 1, 1);
                        addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 1, 1);
                        addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 1, 1);

                        CmlLabel warn = CmlLabel.createLabel(ClientCatalog.getMessage("SC_MultiplePossibleRepBaseline"));
                        warn.setForeground(CmlUiConstants.COLOR_RALLAREL_PINK);

                        addComponent(warn, 1, yVal++, 3, 1);
                    }
                }
            };
            SwingUtilities.invokeLater(r);

            return CmlDialogAnswer.okay();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

            // Only the first disk's storage center serial selects the service used for polling and
            // the final refresh. With no disks, the service stays null and the wait and refresh
            // are skipped.
            StorageCenterService service = null;
            for(ScPortableVolumeDisk portableVolumeDisk : portableVolumeDisks){
                if(service == null) service = StorageCentersManager.get().getScService(portableVolumeDisk.getScSerialNumber());

                ScPortableVolumeDisk.ScPortableVolumeDiskEraseMethod method =
                        portableVolumeDisk.getEraseMethod(ConnectionManager.getService(),
                                eraseTypeBound.getSelected());
                // Each erase task is handled before the next is started, so the erases run one
                // after another.
                handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            }

            // The nodes are marked deleted right after the erases are started, before the wait
            // confirms their removal.
            for (ScPortableVolumeNodeUi pvNode : portableVolumeNodes) pvNode.markDeleted();

            if(service != null) {
                //////////////////////////////////////////////////
                // Begin wait for delete to complete
                refreshPanel.setProgress(ClientCatalog.getMessage("RefreshingData"), 0, 0);
                boolean deleteComplete = false;
                boolean nodeFound = false;
                boolean nodeComplete = false;
                boolean diskFound = false;
                // Timing: there is one initial 5 s sleep, then every pass that is not yet complete
                // adds one to waitCount and sleeps 5 s. With a limit of 11 this gives at most 5 +
                // 11 × 5 = 60 s of sleeping, plus the time spent in API calls.
                long waitLimit = 11;
                long waitTime = 5000;
                long waitCount = 0;
                Util.sleep(waitTime);
                while (!deleteComplete && waitCount < waitLimit) {
                    deleteComplete = false;
                    nodeFound = false;
                    diskFound = false;

                    // Check for a completed delete if the nodes haven't all been removed yet
                    if (!nodeComplete) {

                        service.flushScPortableVolumeNodeHash();
                        Collection<ScPortableVolumeNodeUi> nodeList = service.getScPortableVolumeNodeList();
                        // An empty node list means every node has been removed.
                        if (nodeList.size() == 0) {
                            nodeComplete = true;
                        }
                        for (ScPortableVolumeNodeUi existingNode : nodeList) {
                            for (ScPortableVolumeNodeUi oldNode : portableVolumeNodes) {
                                if (existingNode.getApiObject().getInstanceId().equals(oldNode.getApiObject().getInstanceId())) {
                                    nodeFound = true;
                                    break;
                                }
                            }
                            if (nodeFound) {
                                waitCount++;
                                Util.sleep(waitTime);
                                break;
                            }
                        }
                        if (!nodeFound) nodeComplete = true;
                    }
                    // Check for completed delete after the nodes have all been removed
                    if (nodeComplete) {

                        service.flushScPortableVolumeDiskHash();
                        Collection<ScPortableVolumeDiskUi> diskList = service.getScPortableVolumeDiskList();
                        // An empty disk list is not treated as done. The pass waits and restarts,
                        // so if no disks are ever listed the loop runs until the wait limit.
                        if (diskList.size() == 0) {
                            waitCount++;
                            Util.sleep(waitTime);
                            continue;
                        }
                        // A disk still counts as pending only if it matches one of the erased
                        // disks by instance id and its state is not NotManaged. Erased disks that
                        // are no longer listed count as finished.
                        for (ScPortableVolumeDiskUi existingDisk : diskList) {
                            for (ScPortableVolumeDisk oldDisk : portableVolumeDisks) {
                                if (existingDisk.getApiObject().getInstanceId().equals(oldDisk.getInstanceId())) {

                                    if (!existingDisk.getApiObject().getState().equals(PortableVolumeDiskStateEnum.NotManaged)) {
                                        diskFound = true;
                                        break;
                                    }
                                }
                            }
                            if (diskFound) {
                                waitCount++;
                                Util.sleep(waitTime);
                                break;
                            }
                        }
                        // When no pending disk is found, the while condition ends the loop.
                        if (!diskFound) deleteComplete = true;
                    }
                }
                // End wait for delete to complete
                //////////////////////////////////////////////////
                StorageCenterUtil.refreshPortableVolumes(service.getScSerialNumber());
            }
            // Returns okay even when the wait limit was reached without the deletion being
            // confirmed.
            return CmlDialogAnswer.okay();
        }
    }
}
