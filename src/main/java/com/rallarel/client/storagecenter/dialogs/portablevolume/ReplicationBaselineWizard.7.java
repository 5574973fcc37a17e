package com.rallarel.client.storagecenter.dialogs.portablevolume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScPortableVolume;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeDisk;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeNode;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeNodeUi;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiMethodApiUiObject;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ReplicationBaselineWizard extends CmlWizardDialogPanel {
    WizardType wizardType;
    private StorageCenterService service;
    private ArrayList<ScPortableVolume> createdScPortableVolumes;
    private ScPortableVolumeNode portableVolumeNode;
    private ScPortableVolumeNode createdPortableVolumeNode = null;
    private final CmlTablePanel<ScPortableVolumeDisk, ScPortableVolumeDiskUi>
            scPortableVolDiskTable = new CmlTablePanel<ScPortableVolumeDisk, ScPortableVolumeDiskUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, true, false, true, false, ScPortableVolumeDiskUi.getBasicScColumns());
    private Collection<ScPortableVolumeDiskUi> selectedPortableVolumeDisks;
    /**
     * Destination folder, storage type and storage profile for each create method row. All three
     * are refilled together by fetchPvCreateMethodObjects.
     */
    private final HashMap<CmlApiUiObject<?>, ScVolumeFolder> pvMethodVolumeFolders = new HashMap<CmlApiUiObject<?>, ScVolumeFolder>();
    private final HashMap<CmlApiUiObject<?>, ScStorageType> pvMethodStorageTypes = new HashMap<CmlApiUiObject<?>, ScStorageType>();
    private final HashMap<CmlApiUiObject<?>, ScStorageProfile> pvMethodStorageProfiles = new HashMap<CmlApiUiObject<?>, ScStorageProfile>();
    /**
     * Holds one portable volume create method per source volume. goForward runs every row, and
     * editing acts on the selected rows.
     */
    private final CmlTablePanel<CmlApiMethodApiUiObject.CmlApiMethodApiObject, CmlApiMethodApiUiObject>
            volumesToReplicateMethodTable = new CmlTablePanel<CmlApiMethodApiUiObject.CmlApiMethodApiObject, CmlApiMethodApiUiObject>(CmlTablePanel.CmlTableType.NORMAL, true, true, getCreateMethodColumns());

    /**
     * Last wizard page. It turns each source volume into a portable volume create row, lets the
     * user edit those rows, and on forward creates the node (full baseline only) and then the
     * volumes.
     */
    private class SummaryPanel extends CmlMethodDialogPanel implements CmlWizardListener {
        /**
         * Links each row object to the source volume it was built from. getSelectedVolumes depends
         * on it, so rows not made by getCreateMethods cannot be resolved back to a volume.
         */
        private final HashMap<CmlApiMethodApiUiObject, ScVolumeUi> methodToVolumeMap = new HashMap<CmlApiMethodApiUiObject, ScVolumeUi>();

        /**
         * Builds one create method row per source volume, in the collection's order. Each row gets
         * a context menu that edits the selected rows.
         */
        private ArrayList<CmlApiMethodApiUiObject> getCreateMethods(Collection<ScVolumeUi> selectedVolumes) {
            ArrayList<CmlApiMethodApiUiObject> portableVolumeCreateMethods = new ArrayList<CmlApiMethodApiUiObject>();

            for (ScVolumeUi volumeUi : selectedVolumes) {
                ScPortableVolume.ScPortableVolumeCreateMethod method = populatePortableVolumeCreateMethod(volumeUi.getApiObject());
                CmlApiMethodApiUiObject methodUi = new CmlApiMethodApiUiObject(method, volumeUi.getImageString()) {
                    @Override
                    public CmlMenu<ScPortableVolume, ScPortableVolumeUi> getMenu() {
                        CmlMenu<ScPortableVolume, ScPortableVolumeUi> menu =
                                new CmlMenu<ScPortableVolume, ScPortableVolumeUi>(true);
                        menu.addMenuItem(ClientCatalog.getMessage("REPL_EditSelected"), CmlImageManager.getInstance().getSmallImage("replication", "properties"),
                                true, new CmlMenuItemListener<ScPortableVolume, ScPortableVolumeUi>() {
                                    @Override
                                    public void menuItemSelected(List<ScPortableVolumeUi> objectList) {
                                        // The selection is captured before the edit, and the same
                                        // volumes are used to rebuild the method list afterwards.
                                        Collection<ScVolumeUi> volumes = getSelectedVolumes();
                                        editScPortableVolumeCreateMethod(volumes);
                                        ArrayList<CmlApiMethodApiUiObject> pVCreateMethods =
                                                new ArrayList<CmlApiMethodApiUiObject>();
                                        for (ScVolumeUi volumeUi : volumes) {
                                            ScPortableVolume.ScPortableVolumeCreateMethod method = populatePortableVolumeCreateMethod(volumeUi.getApiObject());
                                            CmlApiMethodApiUiObject methodUi = new CmlApiMethodApiUiObject(method, volumeUi.getImageString());
                                            pVCreateMethods.add(methodUi);
                                        }
                                        // Rebuilt rows are fresh objects, so the cached folder,
                                        // type and profile maps are keyed by these new rows.
                                        fetchPvCreateMethodObjects(pVCreateMethods);
                                    }
                                }, Client.getIsVolumeManagerMenuValidator());
                        return menu;
                    }
                };

                methodToVolumeMap.put(methodUi, volumeUi);
                portableVolumeCreateMethods.add(methodUi);
            }

            return portableVolumeCreateMethods;
        }

        /**
         * Fills the three lookup maps for the given rows from each row's destination volume
         * attributes. Rows without create attributes get no entries, and a null folder, type or
         * profile leaves that map without the row.
         */
        private void fetchPvCreateMethodObjects(ArrayList<CmlApiMethodApiUiObject> portableVolumeCreateMethods) {
            // Cleared first so the maps reflect only this list and no stale rows remain.
            pvMethodVolumeFolders.clear();
            pvMethodStorageTypes.clear();
            pvMethodStorageProfiles.clear();

            try {
                for (CmlApiMethodApiUiObject method : portableVolumeCreateMethods) {
                    Object obj =
                            ((CmlApiMethodApiUiObject.CmlApiMethodApiObject) method.getApiObject()).getAttributeObject(ScPortableVolume.ScPortableVolumeCreateMethod.gDestinationVolumeAttributes);
                    if (obj instanceof ScVolumeCreateAttributes) {
                        ScVolumeCreateAttributes createAttrs = (ScVolumeCreateAttributes) obj;
                        RallarelApiObjectInstance<ScVolumeFolder> volumeFolderInstance = createAttrs.getVolumeFolder();
                        RallarelApiObjectInstance<ScStorageType> storageTypeInstance = createAttrs.getStorageType();
                        RallarelApiObjectInstance<ScStorageProfile> storageProfileInstance = createAttrs.getStorageProfile();

                        if (volumeFolderInstance != null) {
                            ScVolumeFolder volumeFolder = volumeFolderInstance.getApiObject(ConnectionManager.getService());
                            ClientLoggingUtil.logMessage("Putting VolumeFolder for ScVolumeCreateAttributes ["
                                    + "Folder: " + volumeFolder.getName() + "]"
                                    + "[Class: " + createAttrs.getClass().getName() + "]"
                                    + "[HashCode: " + createAttrs.hashCode() + "]");
                            pvMethodVolumeFolders.put(method, volumeFolder);
                        }

                        if (storageTypeInstance != null) {
                            ScStorageType storageType = storageTypeInstance.getApiObject(ConnectionManager.getService());
                            ClientLoggingUtil.logMessage("Putting StorageType for ScVolumeCreateAttributes ["
                                    + "StorageType: " + storageType.getName() + "]"
                                    + "[Class: " + createAttrs.getClass().getName() + "]"
                                    + "[HashCode: " + createAttrs.hashCode() + "]");
                            pvMethodStorageTypes.put(method, storageType);
                        }

                        if (storageProfileInstance != null) {
                            ScStorageProfile storageProfile = storageProfileInstance.getApiObject(ConnectionManager.getService());
                            ClientLoggingUtil.logMessage("Putting StorageProfile for ScVolumeCreateAttributes ["
                                    + "StorageProfile: " + storageProfile.getName() + "]"
                                    + "[Class: " + createAttrs.getClass().getName() + "]"
                                    + "[HashCode: " + createAttrs.hashCode() + "]");
                            pvMethodStorageProfiles.put(method, storageProfile);
                        }
                    }
                }
            } catch (RallarelApiMethodException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the source volumes of the selected rows in selection order. Selected rows with
         * no mapped volume are skipped, so the result can be shorter than the selection.
         */
        private Collection<ScVolumeUi> getSelectedVolumes() {
            ArrayList<ScVolumeUi> selected = new ArrayList<ScVolumeUi>();
            Collection<CmlApiMethodApiUiObject> selectedMethods =
                    volumesToReplicateMethodTable.getSelectedList();
            for (CmlApiMethodApiUiObject methodUi : selectedMethods) {
                ScVolumeUi volumeUi = methodToVolumeMap.get(methodUi);
                if (volumeUi != null) {
                    selected.add(volumeUi);
                }
            }
            return selected;
        }

        /**
         * Entering, going back from and skipping this page need no checks.
         */
        @Override
        public CmlDialog.CmlDialogAnswer setSelected() {
            return CmlDialog.CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
            return CmlDialog.CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
            return CmlDialog.CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
            ArrayList<ScPortableVolume> createdPortableVolumes =
                    new ArrayList<ScPortableVolume>();

            createdScPortableVolumes = new ArrayList<ScPortableVolume>();

            try {
                // Only a full baseline creates a node. It must exist before any volume is created,
                // because each volume create method below is pointed at it.
                if (wizardType == WizardType.CREATE_FULL_BASELINE) {
                    ScPortableVolumeDisk[] selectedPortableVolumeDisks = new ScPortableVolumeDisk[scPortableVolDiskTable.getSelectedApiObjectList(true).size()];
                    scPortableVolDiskTable.getSelectedApiObjectList(true).toArray(selectedPortableVolumeDisks);

                    ScPortableVolumeNode.ScPortableVolumeNodeCreateMethod method =
                            populatePortableVolumeNodeCreateMethod(selectedPortableVolumeDisks);

                    // Blocks until the async node create finishes and yields the new node. A
                    // failure throws to the catch blocks, so no volume is created after a failed
                    // node create.
                    portableVolumeNode =
                            handleAsyncTaskWithObjectReturn(ScPortableVolumeNode.class,
                                    ConnectionManager.getService(), method.startMethodAsync(),
                                    refreshPanel);
                    // Kept apart from portableVolumeNode so the node made by this run can be told
                    // apart.
                    createdPortableVolumeNode = portableVolumeNode;
                }

                // Every row in the table is created, not just the selected rows.
                Collection<CmlApiMethodApiUiObject.CmlApiMethodApiObject> selectedVolumes =
                        volumesToReplicateMethodTable.getApiObjectList();
                for (CmlApiMethodApiUiObject.CmlApiMethodApiObject scPortableVolumeCreate : selectedVolumes) {
                    RallarelEmApiMethod method =
                            scPortableVolumeCreate.getMethod();
                    // Rows whose method is not a portable volume create are skipped.
                    if (method != null && method instanceof ScPortableVolume.ScPortableVolumeCreateMethod) {
                        if (wizardType == WizardType.CREATE_FULL_BASELINE) {
                            ((ScPortableVolume.ScPortableVolumeCreateMethod) method).setPortableVolumeNode(portableVolumeNode);
                        }

                        ScPortableVolume createdPortableVolume =
                                handleAsyncTaskWithObjectReturn(ScPortableVolume.class, ConnectionManager.getService(), ((ScPortableVolume.ScPortableVolumeCreateMethod) method).startMethodAsync(), refreshPanel);
                        // A create that returns no object is left out of the list used for the
                        // refresh and for createdScPortableVolumes.
                        if (createdPortableVolume != null) {
                            createdPortableVolumes.add(createdPortableVolume);
                        }
                    }
                }

                // The refresh runs once, using the first created volume's source and destination
                // Storage Center serials and node. If nothing was created, nothing is refreshed.
                if (createdPortableVolumes.size() > 0) {
                    ScPortableVolume selectPV = createdPortableVolumes.get(0);
                    ScPortableVolumeNodeUi pvNodeUi = null;
                    // Failing to resolve the node only logs the error. The refresh still runs,
                    // with a null node UI.
                    try {
                        ScPortableVolumeNode pvNode = (ScPortableVolumeNode) selectPV.getPortableVolumeNode().getApiObject(ConnectionManager.getService());
                        if (pvNode != null) {
                            StorageCenterService service = StorageCentersManager.get().getScService(selectPV.getSourceScSerialNumber());
                            if (service != null) {
                                pvNodeUi = service.getScPortableVolumeNode(pvNode.getInstanceId());
                            }
                        }
                    } catch (RallarelApiMethodException e) {
                        e.printStackTrace();
                    }

                    StorageCenterUtil.refreshPortableVolumes(selectPV.getSourceScSerialNumber(), selectPV.getDestinationScSerialNumber(), pvNodeUi);
                }

                return CmlDialog.CmlDialogAnswer.okay();
            } catch (RallarelApiException e) {
                CmlUiUtil.showExceptionDialog(e);
                e.printStackTrace();
                return CmlDialog.CmlDialogAnswer.error();
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
                e.printStackTrace();
                return CmlDialog.CmlDialogAnswer.error();
            } finally {
                // Runs on success and on failure, so volumes created before an exception are still
                // published in createdScPortableVolumes.
                if (createdPortableVolumes != null) {
                    createdScPortableVolumes = createdPortableVolumes;
                }
            }
        }

        @Override
        public boolean supportBackButton() {
            return true;
        }

        @Override
        public boolean supportForwardButton() {
            return true;
        }

        /**
         * Skip is not offered, so the pass-through skip above is not reached from the button.
         */
        @Override
        public boolean supportSkipButton() {
            return false;
        }

        @Override
        public String getForwardButtonLabel() {
            return null;
        }

        /**
         * Running the page's method is the same as going forward.
         */
        @Override
        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            return goForward(refreshPanel);
        }

        /**
         * Edits the selected create methods through a dialog on a working copy seeded from the
         * first selected row. Rows change only if the dialog returns true. Returns true only then,
         * and false for an empty selection or a first row that is not a create method.
         */
        private boolean editScPortableVolumeCreateMethod(Collection<ScVolumeUi> sourceVolList) {
            boolean retVal = false;

            try {
                if (volumesToReplicateMethodTable.getSelectedList().size() > 0) {
                    ArrayList<CmlApiMethodApiUiObject> selectedReplications =
                            new ArrayList<CmlApiMethodApiUiObject>(volumesToReplicateMethodTable.getSelectedList());

                    boolean editMultiple = selectedReplications.size() > 1;

                    CmlApiMethodApiUiObject.CmlApiMethodApiObject apiObject =
                            (CmlApiMethodApiUiObject.CmlApiMethodApiObject) selectedReplications.get(0).getApiObject();
                    if (apiObject.getMethod() instanceof ScPortableVolume.ScPortableVolumeCreateMethod) {
                        ScPortableVolume.ScPortableVolumeCreateMethod methodToEdit =
                                (ScPortableVolume.ScPortableVolumeCreateMethod) apiObject.getMethod();
                        // A new method is built from the source volume, then given the row's
                        // attributes, so cancelling the dialog leaves the row untouched.
                        ScPortableVolume.ScPortableVolumeCreateMethod editMethod =
                                populatePortableVolumeCreateMethod((ScVolume) methodToEdit.getSourceVolume().getApiObject(ConnectionManager.getService()));
                        editMethod.cloneAttributes(methodToEdit);
                        editMethod.getDestinationVolumeAttributes()
                                .cloneAttributes(methodToEdit.getDestinationVolumeAttributes());

                        if (editPortableVolumeReplicationBaselineAttrs(editMethod, editMultiple, sourceVolList)) {
                            // For a single row, every attribute is copied back, including
                            // destination attributes.
                            if (!editMultiple) {
                                methodToEdit.cloneAttributes(editMethod);
                                methodToEdit.getDestinationVolumeAttributes()
                                        .cloneAttributes(editMethod.getDestinationVolumeAttributes());
                            } else {
                                // For several rows, only the shared settings are copied, so each
                                // row keeps its own source volume and other per-volume attributes.
                                for (CmlApiMethodApiUiObject methodUiObject : selectedReplications) {
                                    if (((CmlApiMethodApiUiObject.CmlApiMethodApiObject) methodUiObject.getApiObject()).getMethod() instanceof ScPortableVolume.ScPortableVolumeCreateMethod) {
                                        ScPortableVolume.ScPortableVolumeCreateMethod methodToEditMulti =
                                                (ScPortableVolume.ScPortableVolumeCreateMethod) ((CmlApiMethodApiUiObject.CmlApiMethodApiObject) methodUiObject.getApiObject()).getMethod();
                                        methodToEditMulti.setQoSNode(editMethod.getQoSNode());
                                        methodToEditMulti.setReplicationType(editMethod.getReplicationType());
                                        methodToEditMulti.setSyncMode(editMethod.getSyncMode());
                                        methodToEditMulti.setReplicateActiveReplay(editMethod.isReplicateActiveReplay());
                                        methodToEditMulti.setDeduplication(editMethod.isDeduplication());
                                        methodToEditMulti.setCopyReplayHistory(editMethod.isCopyReplayHistory());

                                        ScVolumeCreateAttributes methodToEditDestVolCreateAttrs =
                                                methodToEditMulti.getDestinationVolumeAttributes();
                                        ScVolumeCreateAttributes editMethodDestVolCreateAttrs =
                                                editMethod.getDestinationVolumeAttributes();

                                        // Rows where either side has no destination attributes
                                        // keep their destination settings unchanged.
                                        if ((methodToEditDestVolCreateAttrs != null) &&
                                                (editMethodDestVolCreateAttrs != null)) {
                                            methodToEditDestVolCreateAttrs.setStorageType(editMethodDestVolCreateAttrs.getStorageType());
                                            methodToEditDestVolCreateAttrs.setStorageProfile(editMethodDestVolCreateAttrs.getStorageProfile());
                                            methodToEditDestVolCreateAttrs.setCreateSourceVolumeFolderPath(editMethodDestVolCreateAttrs.isCreateSourceVolumeFolderPath());
                                            // With the source folder path option on, each row
                                            // takes the folder of its own source volume rather
                                            // than the folder picked in the dialog. If that volume
                                            // cannot be loaded, the row's folder is left as it
                                            // was.
                                            if (editMethodDestVolCreateAttrs.isCreateSourceVolumeFolderPath()) {
                                                ScVolume scVolume =
                                                        (ScVolume) methodToEditMulti.getSourceVolume().getApiObject(ConnectionManager.getService());
                                                if (scVolume != null) {
                                                    methodToEditDestVolCreateAttrs.setVolumeFolder(scVolume.getVolumeFolder());
                                                }
                                            } else {
                                                methodToEditDestVolCreateAttrs.setVolumeFolder(editMethodDestVolCreateAttrs.getVolumeFolder());
                                            }
                                            methodToEditDestVolCreateAttrs.setReadCache(editMethodDestVolCreateAttrs.isReadCache());
                                            methodToEditDestVolCreateAttrs.setWriteCache(editMethodDestVolCreateAttrs.isWriteCache());
                                            methodToEditMulti.setDestinationVolumeAttributes(methodToEditDestVolCreateAttrs);
                                        }
                                    }
                                }
                            }

                            // Runs only after a confirmed edit, so the table shows the new values.
                            volumesToReplicateMethodTable.refreshUi();
                            retVal = true;
                        }
                    }
                }
            } catch (RallarelApiException e1) {
                CmlUiUtil.showExceptionDialog(e1);
                e1.printStackTrace();
            } catch (RallarelApiMethodException e1) {
                CmlUiUtil.showExceptionDialog(e1);
                e1.printStackTrace();
            }
            return retVal;
        }
    }

    /**
     * Of these, only CREATE_FULL_BASELINE changes what goForward does: it adds the node create
     * step.
     */
    private enum WizardType {
        CREATE_FULL_BASELINE,
        ADD_DISKS,
        ADD_VOLUMES,
        MANAGE_DISKS_BASELINE
    }
}
