package com.rallarel.client.storagecenter.dialogs.volume;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.api.objects.serveragent.SaVmWareDatastore;
import com.rallarel.api.objects.serveragent.SaVmWareVirtualMachine;
import com.rallarel.api.objects.serveragent.SaWindowsClusterVolume;
import com.rallarel.api.objects.serveragent.SaWindowsVolume;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.chargeback.objects.CbDepartmentUi;
import com.rallarel.client.replication.objects.LiveVolumeCreateOptions;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;
import java.util.ArrayList;
import java.util.List;

public class ScVolumeCreateDialog extends AbstractVolumeDialog {

    /**
     * Set by each VolumeOptions run to the volume it created, and read by that run's later steps.
     */
    private ScVolume volume = null;

    // Options of one volume to create: runs the creation steps (mapping, replication,
    // live volume, VMware, Windows and chargeback) and clones itself.
    private class VolumeOptions extends CmlBasicApiUiObject {

        private ScVolume.ScVolumeCreateMethod method = null;
        private ScVolumeFolderUi folder = null;
        private ScServerUi server = null;
        private ScAdvancedMapping advancedMapping = null;
        private CbDepartmentUi cbDepartment = null;
        private ScReplication.ScReplicationCreateMethod replCreateMethod = null;

        private LiveVolumeCreateOptions lvCreateOptions = null;

        private final SaWindowsVolume.SaWindowsVolumeCreateMethod winCreateMethod;
        private final SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod winClustCreateMethod;
        private final SaVmWareDatastore.SaVmWareDatastoreCreateMethod vmWareCreateMethod;
        private final SaVmWareVirtualMachine.SaVmWareVirtualMachineCreateRdmVolumeMethod vmwareRdmMethod;
        private CreateMultiplePanel panel;

        /**
         * Runs the steps in a fixed order, and each later step uses the volume created first. A
         * step runs only when its field is non-null. On the first failure it shows the exception
         * dialog and returns an error, and the steps already done stay done. A failure while
         * creating the volume itself is not caught here and is thrown to the caller.
         */
        public CmlDialog.CmlDialogAnswer runMethods(ScVolumeCreateDialog dialog, CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            boolean refreshServerAgent = false;

            ClientLoggingUtil.logMessage("[CREATE VOLUME] START CREATE VOLUME TASK");
            // Later steps all read dialog.volume, so this must run first. Each run overwrites the
            // volume of the run before it.
            dialog.volume = (ScVolume) CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScVolume.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

            if (server != null) {
                ClientLoggingUtil.logMessage("[CREATE VOLUME] Map it to the Server");
                // Mapping uses the server's API object. Advanced settings are applied only when
                // given.
                ScVolume.ScVolumeMapToServerMethod mappingMethod = dialog.volume.getMapToServerMethod(ConnectionManager.getService(), server.getApiObject());
                if (advancedMapping != null) {
                    mappingMethod.setAdvanced(advancedMapping);
                }
                try {
                    CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), mappingMethod.startMethodAsync(), refreshPanel);
                } catch (RallarelApiMethodException ex) {
                    ClientLoggingUtil.logMessage("[CREATE VOLUME] Error Mapping to the Server [" + ex.getMessage() + "]");
                    CmlUiUtil.showExceptionDialog(ex);
                    return CmlDialog.CmlDialogAnswer.error();
                }
            }

            if (replCreateMethod != null) {
                ClientLoggingUtil.logMessage("[CREATE VOLUME] Create Replication");
                replCreateMethod.setSourceVolume(dialog.volume);
                try {
                    ScReplication repl = (ScReplication) CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), replCreateMethod.startMethodAsync(), refreshPanel);
                    // Replication objects are refreshed only when the task returned a replication.
                    if (repl != null) {
                        StorageCenterUtil.refreshReplicationObjects(repl.getScSerialNumber(), repl.getDestinationScSerialNumber(), true);
                    }
                } catch (RallarelApiMethodException ex) {
                    ClientLoggingUtil.logMessage("[CREATE VOLUME] Creating Replication [" + ex.getMessage() + "]");
                    CmlUiUtil.showExceptionDialog(ex);
                    return CmlDialog.CmlDialogAnswer.error();
                }
                // This refresh is reached only when replication creation did not throw, because
                // the error path returns first.
                Client.getPanel().getReplicationViewer().flushCache();
                Client.getPanel().getReplicationViewer().refresh();
            }

            if (lvCreateOptions != null) {
                ClientLoggingUtil.logMessage("[CREATE VOLUME] Create Live Volume");

                ScLiveVolume.ScLiveVolumeCreateMethod lvCreateMethod = lvCreateOptions.getLiveVolumeCreateMethod();
                // The live volume's primary is always the volume just created.
                lvCreateMethod.setPrimaryVolume(dialog.volume);

                try {
                    ScLiveVolume lv = (ScLiveVolume) CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScLiveVolume.class, ConnectionManager.getService(), lvCreateMethod.startMethodAsync(), refreshPanel);
                    if (lv != null) {
                        StorageCenterUtil.refreshReplicationObjects(lv.getScSerialNumber(), lv.getSecondaryScSerialNumber(), true);

                        List<ScReplication.ScReplicationCreateMethod> managedReplicationsCreateMethods = lvCreateOptions.getManagedReplicationCreateMethods();
                        for (ScReplication.ScReplicationCreateMethod managedReplCreateMethod : managedReplicationsCreateMethods) {
                            // A managed replication starts from the live volume's primary volume
                            // when its storage center serial matches the live volume's own.
                            // Otherwise it starts from the secondary volume.
                            long lxrSourceSystem = ((StorageCenter) managedReplCreateMethod.getStorageCenter().getApiObject(ConnectionManager.getService())).getScSerialNumber();
                            ScVolume sourceVolume = null;
                            if (lxrSourceSystem == lv.getScSerialNumber()) {
                                sourceVolume = (ScVolume) lv.getPrimaryVolume().getApiObject(ConnectionManager.getService());
                            } else {
                                sourceVolume = (ScVolume) lv.getSecondaryVolume().getApiObject(ConnectionManager.getService());
                            }

                            managedReplCreateMethod.setSourceVolume(sourceVolume);
                            try {
                                ScReplication managedRepl = (ScReplication) CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), managedReplCreateMethod.startMethodAsync(), refreshPanel);
                                if (managedRepl != null) {
                                    StorageCenterUtil.refreshReplicationObjects(managedRepl.getScSerialNumber(), managedRepl.getDestinationScSerialNumber(), true);
                                }
                            } catch (RallarelApiMethodException ex) {
                                ClientLoggingUtil.logMessage("[CREATE VOLUME] Creating Managed Replication [" + ex.getMessage() + "]");
                                CmlUiUtil.showExceptionDialog(ex);
                                return CmlDialog.CmlDialogAnswer.error();
                            }
                        }
                    }
                } catch (RallarelApiMethodException ex) {
                    ClientLoggingUtil.logMessage("[CREATE VOLUME] Creating Live Volume [" + ex.getMessage() + "]");
                    CmlUiUtil.showExceptionDialog(ex);
                    return CmlDialog.CmlDialogAnswer.error();
                }

                // Reached only after the live volume and all of its managed replications are
                // created, because any failure returns before this.
                Client.getPanel().getReplicationViewer().flushCache();
                Client.getPanel().getReplicationViewer().refresh();
            }

            boolean vmOkay = true;
            // An RDM volume and a datastore are exclusive. When an RDM method is present, any
            // datastore method is skipped.
            if (vmwareRdmMethod != null) {
                ClientLoggingUtil.logMessage("[CREATE VOLUME] Create RDM Volume on VMware Virtual Machine");
                // The RDM clone carries no storage center, so it is always taken from the volume
                // create method here.
                vmwareRdmMethod.setStorageCenter(method.getStorageCenter());
                vmwareRdmMethod.setExistingScVolume(dialog.volume);

                // The RDM name is always overwritten with the created volume's name, whatever was
                // set before.
                vmwareRdmMethod.setVolumeName(dialog.volume.getName());
                try {
                    CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), vmwareRdmMethod.startMethodAsync(), refreshPanel);
                    refreshServerAgent = true;
                } catch (RallarelApiMethodException ex) {
                    ClientLoggingUtil.logMessage("[CREATE VOLUME] Creating VMware RDM Volume [" + ex.getMessage() + "]");
                    CmlUiUtil.showExceptionDialog(ex);
                    vmOkay = false;
                    return CmlDialog.CmlDialogAnswer.error();
                }
            } else if (vmWareCreateMethod != null) {
                ClientLoggingUtil.logMessage("[CREATE VOLUME] Create VMware Datastore");
                // Only a blank or whitespace-only name is replaced by the volume name. A name the
                // user set is kept.
                String name = vmWareCreateMethod.getAttributeString((RallarelApiAttribute) SaVmWareDatastore.SaVmWareDatastoreCreateMethod.gName).trim();
                if (name.length() == 0) {
                    vmWareCreateMethod.setName(dialog.volume.getName());
                }

                vmWareCreateMethod.setStorageCenter(method.getStorageCenter());
                vmWareCreateMethod.setExistingScVolume(dialog.volume);
                try {
                    CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), vmWareCreateMethod.startMethodAsync(), refreshPanel);
                    refreshServerAgent = true;
                } catch (RallarelApiMethodException ex) {
                    ClientLoggingUtil.logMessage("[CREATE VOLUME] Creating VMware Datastore [" + ex.getMessage() + "]");
                    CmlUiUtil.showExceptionDialog(ex);
                    return CmlDialog.CmlDialogAnswer.error();
                }
            }

            if (vmOkay) {
                if (winCreateMethod != null) {
                    ClientLoggingUtil.logMessage("[CREATE VOLUME] Create Windows Volume");
                    String name = winCreateMethod.getAttributeString((RallarelApiAttribute) SaWindowsVolume.SaWindowsVolumeCreateMethod.gLabel).trim();
                    if (name.length() == 0) {
                        // TODO HANDLE FOR WIN CLUSTER
                        name = dialog.volume.getName();

                        // HANDLE ILLEGAL LABEL CHARS
                        if (SaWindowsVolume.SaWindowsVolumeCreateMethod.gLabel.getIllegalChars() != null) {
                            // Each illegal label character is replaced by '-', and this runs
                            // before the length cut.
                            for (char ch : SaWindowsVolume.SaWindowsVolumeCreateMethod.gLabel.getIllegalChars()) {
                                name = name.replace("" + ch, "-");
                            }
                        }
                        // A name of 33 or more characters is cut to its first 31, so a
                        // 40-character name becomes 31 characters. A name of exactly 32 characters
                        // is kept whole.
                        if (name.length() > 32) {
                            name = name.substring(0, 31);
                        }
                        winCreateMethod.setLabel(name);
                    }

                    winCreateMethod.setStorageCenter(method.getStorageCenter());
                    winCreateMethod.setExistingScVolume(dialog.volume);
                    try {
                        CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), winCreateMethod.startMethodAsync(), refreshPanel);
                        refreshServerAgent = true;
                    } catch (RallarelApiMethodException ex) {
                        ClientLoggingUtil.logMessage("[CREATE VOLUME] Creating Windows Volume [" + ex.getMessage() + "]");
                        CmlUiUtil.showExceptionDialog(ex);
                        return CmlDialog.CmlDialogAnswer.error();
                    }
                }

                if (winClustCreateMethod != null) {
                    ClientLoggingUtil.logMessage("[CREATE VOLUME] Create Windows Cluster");
                    String name = winClustCreateMethod.getAttributeString((RallarelApiAttribute) SaWindowsVolume.SaWindowsVolumeCreateMethod.gLabel).trim();
                    if (name.length() == 0) {
                        winClustCreateMethod.setLabel(dialog.volume.getName());
                    }

                    winClustCreateMethod.setStorageCenter(method.getStorageCenter());
                    winClustCreateMethod.setExistingScVolume(dialog.volume);
                    try {
                        CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), winClustCreateMethod.startMethodAsync(), refreshPanel);
                        refreshServerAgent = true;
                    } catch (RallarelApiMethodException ex) {
                        ClientLoggingUtil.logMessage("[CREATE VOLUME] Creating Windows Cluster [" + ex.getMessage() + "]");
                        CmlUiUtil.showExceptionDialog(ex);
                        return CmlDialog.CmlDialogAnswer.error();
                    }
                }
            }

            // The department step is skipped without a chargeback license, even when a department
            // is chosen.
            if (Client.getEmLicense().isChargeback()) {
                if (cbDepartment != null) {
                    ClientLoggingUtil.logMessage("[CREATE VOLUME] Add to Chargeback Department");
                    // The add-volumes call takes an array, so the single new volume is wrapped in
                    // one.
                    ScVolume[] volumes = new ScVolume[1];
                    volumes[0] = dialog.volume;
                    CbDepartment.CbDepartmentAddVolumesMethod addVolumesMethod = ((CbDepartment) cbDepartment.getApiObject()).getAddVolumesMethod(ConnectionManager.getService(), volumes);
                    try {
                        CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), addVolumesMethod.startMethodAsync(), refreshPanel);
                        Client.getPanel().getChargebackViewer().refresh();
                    } catch (RallarelApiMethodException ex) {
                        ClientLoggingUtil.logMessage("[CREATE VOLUME] Error Adding to Chargeback Department [" + ex.getMessage() + "]");
                        CmlUiUtil.showExceptionDialog(ex);
                        return CmlDialog.CmlDialogAnswer.error();
                    }
                }
            }
            // The server agent cache is reloaded only when a VMware or Windows step succeeded and
            // the provider is EnterpriseManager.
            if (refreshServerAgent && ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                ServerAgentManager.get().flushCache();
                ServerAgentManager.get().load();
            }
            return CmlDialog.CmlDialogAnswer.okay();
        }

        /**
         * Builds options for one more volume called name. Each create method is rebuilt and its
         * attributes copied, and every field bound to a volume is cleared so that runMethods fills
         * it from the volume that run creates.
         */
        public VolumeOptions clone(String name) {
            // The name set after cloneAttributes replaces the copied one. The method is rebuilt on
            // this dialog's storage center.
            ScVolume.ScVolumeCreateMethod clonedMethod = new ScVolume.ScVolumeCreateMethod(ConnectionManager.getService(), this.method.getName(), this.method.getSize(), ScVolumeCreateDialog.this.storageCenter);
            clonedMethod.cloneAttributes(this.method);
            clonedMethod.setName(name);

            ScAdvancedMapping clonedAdvancedMapping = null;
            if (this.advancedMapping != null) {
                clonedAdvancedMapping = new ScAdvancedMapping();
                clonedAdvancedMapping.cloneAttributes(this.advancedMapping);
                // The preferred LUN moves up by one for each clone, so a source on LUN 5 gives a
                // clone on LUN 6, and cloning that clone gives LUN 7. When no preferred LUN is
                // set, none is set on the clone.
                if (this.advancedMapping.isAttributeSet((RallarelApiAttribute) ScAdvancedMapping.gPreferredLun)) {
                    clonedAdvancedMapping.setPreferredLun(this.advancedMapping.getPreferredLun() + 1L);
                }
            }

            ScReplication.ScReplicationCreateMethod cloneReplCreate = null;
            if (this.replCreateMethod != null) {
                cloneReplCreate = new ScReplication.ScReplicationCreateMethod(ConnectionManager.getService(), this.replCreateMethod.getDestinationStorageCenter(), this.replCreateMethod.getQosNode(), null, ScVolumeCreateDialog.this.storageCenter.getInstance());
                cloneReplCreate.cloneAttributes(this.replCreateMethod);
                // The source volume is cleared here and set to the new volume in runMethods.
                cloneReplCreate.setSourceVolume((ScVolume) null);
            }

            LiveVolumeCreateOptions cloneLvCreateOptions = null;
            if (this.lvCreateOptions != null) {
                // Starts empty and gets its create method and managed replications through the
                // setters below.
                cloneLvCreateOptions = new LiveVolumeCreateOptions(null, null);

                ScLiveVolume.ScLiveVolumeCreateMethod lvCreateMethod = lvCreateOptions.getLiveVolumeCreateMethod();
                ScLiveVolume.ScLiveVolumeCreateMethod cloneLvCreate = new ScLiveVolume.ScLiveVolumeCreateMethod(ConnectionManager.getService(), lvCreateMethod.getPrimaryQosNode(), null, lvCreateMethod.getSecondaryQosNode(), lvCreateMethod.getSecondaryStorageCenter(), lvCreateMethod.getStorageCenter());
                cloneLvCreate.cloneAttributes(lvCreateMethod);
                // The primary volume is cleared here and set to the new volume in runMethods.
                cloneLvCreate.setPrimaryVolume((ScVolume) null);

                cloneLvCreateOptions.setLiveVolumeCreateMethod(cloneLvCreate);

                List<ScReplication.ScReplicationCreateMethod> managedReplCreateMethods = lvCreateOptions.getManagedReplicationCreateMethods();
                List<ScReplication.ScReplicationCreateMethod> cloneManagedReplCreateMethods = new ArrayList<ScReplication.ScReplicationCreateMethod>();

                for (ScReplication.ScReplicationCreateMethod replCreateMethod : managedReplCreateMethods) {
                    ScReplication.ScReplicationCreateMethod cloneManagedReplCreate = new ScReplication.ScReplicationCreateMethod(ConnectionManager.getService(), replCreateMethod.getDestinationStorageCenter(), replCreateMethod.getQosNode(), null, ScVolumeCreateDialog.this.storageCenter.getInstance());
                    cloneManagedReplCreate.cloneAttributes(replCreateMethod);
                    // Each managed replication gets its source in runMethods, from the live
                    // volume's primary or secondary.
                    cloneManagedReplCreate.setSourceVolume((ScVolume) null);
                    ScVolumeCreateAttributes managedCreateAttrs = cloneManagedReplCreate.getDestinationVolumeAttributes();
                    if (managedCreateAttrs != null) {
                        cloneManagedReplCreate.setDestinationVolumeAttributes(managedCreateAttrs);
                    }
                    cloneManagedReplCreateMethods.add(cloneManagedReplCreate);
                }
                cloneLvCreateOptions.setManagedReplicationCreateMethods(cloneManagedReplCreateMethods);
            }

            SaVmWareDatastore.SaVmWareDatastoreCreateMethod vmWareClone = null;
            if (this.vmWareCreateMethod != null) {
                // The blank name in the constructor is replaced by setName below.
                vmWareClone = new SaVmWareDatastore.SaVmWareDatastoreCreateMethod(ConnectionManager.getService(), this.vmWareCreateMethod.getMaxFileSize(), "  ", this.vmWareCreateMethod.getServer(), this.vmWareCreateMethod.getTotalSpace());
                vmWareClone.cloneAttributes(this.vmWareCreateMethod);
                // A name of a single blank trims to empty, so runMethods names the datastore after
                // the newly created volume.
                vmWareClone.setName(" ");
                vmWareClone.setExistingScVolume((ScVolume) null);
            }
            SaWindowsVolume.SaWindowsVolumeCreateMethod cloneWin = null;
            if (this.winCreateMethod != null) {
                cloneWin = new SaWindowsVolume.SaWindowsVolumeCreateMethod(ConnectionManager.getService(), "  ", this.winCreateMethod.getServer(), this.winCreateMethod.getTotalSpace());
                cloneWin.cloneAttributes(this.winCreateMethod);
                // The drive or mount point is not carried over, so a clone never gets the source's
                // drive letter or mount path.
                cloneWin.setUseMountPoint(false);
                cloneWin.setDriveOrMountPoint("");
                // A blank label trims to empty, so runMethods builds the label from the new
                // volume's name.
                cloneWin.setLabel(" ");
                cloneWin.setExistingScVolume((ScVolume) null);
            }

            SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod cloneWinCluster = null;
            if (this.winClustCreateMethod != null) {
                cloneWinCluster = new SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod(ConnectionManager.getService(), this.winClustCreateMethod.getCluster(), this.winClustCreateMethod.getLabel(), this.winClustCreateMethod.getTotalSpace());
                cloneWinCluster.cloneAttributes(this.winClustCreateMethod);
                // A blank label makes runMethods use the new volume's name as the cluster label.
                cloneWinCluster.setLabel(" ");
                cloneWinCluster.setExistingScVolume((ScVolume) null);
            }
            SaVmWareVirtualMachine.SaVmWareVirtualMachineCreateRdmVolumeMethod cloneVmRdm = null;
            if (this.vmwareRdmMethod != null) {
                // The storage center is null here and is set in runMethods before the RDM runs.
                cloneVmRdm = new SaVmWareVirtualMachine.SaVmWareVirtualMachineCreateRdmVolumeMethod(ConnectionManager.getService(), this.vmwareRdmMethod.getInstanceId(), (StorageCenter) null, this.vmwareRdmMethod.getTotalSpace(), "   ");
                cloneVmRdm.cloneAttributes(this.vmwareRdmMethod);
                cloneVmRdm.setExistingScVolume((ScVolume) null);
            }

            // Folder, server and chargeback department are the same objects as in the source
            // options and are not copied.
            VolumeOptions clone = new VolumeOptions(this.panel, clonedMethod, this.folder, this.server, clonedAdvancedMapping, this.cbDepartment, cloneReplCreate, cloneLvCreateOptions, vmWareClone, cloneWin, cloneWinCluster, cloneVmRdm, "", 1);
            return clone;
        }
    }

}
