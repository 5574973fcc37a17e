package com.rallarel.client.storagecenter.dialogs.volume;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.api.objects.serveragent.SaVmWareDatastore;
import com.rallarel.api.objects.serveragent.SaVmWareVirtualMachine;
import com.rallarel.api.objects.serveragent.SaWindowsClusterVolume;
import com.rallarel.api.objects.serveragent.SaWindowsVolume;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScServerCluster;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.Client;
import com.rallarel.client.chargeback.dialogs.CbDepartmentDialog;
import com.rallarel.client.chargeback.objects.CbDepartmentUi;
import com.rallarel.client.replication.objects.LiveVolumeCreateOptions;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.folder.SaServerUi;
import com.rallarel.client.serveragent.vmware.SaVmWareClusterUi;
import com.rallarel.client.serveragent.windows.SaWindowsClusterUi;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.server.ScServerDialog;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScVolumeCreateDialog extends AbstractVolumeDialog {

    /**
     * Lets the user pick a server and shows it on the label. A null choice clears the label.
     */
    private static ScServerUi selectServer(ScServerUi selectedServer, StorageCenter storageCenter, CmlLabel serverLabel) {
        ScServerUi server = ScServerDialog.selectServer(selectedServer, storageCenter, false);
        if (server == null) {
            serverLabel.setIcon(null);
            serverLabel.setText("");
        } else {
            serverLabel.setIcon(server.getSmallImage());
            serverLabel.setText(server.getApiObject().getName());
        }

        return server;
    }

    /**
     * Lets the user pick a chargeback department and shows it on the label. A null choice clears
     * the label.
     */
    private static CbDepartmentUi selectCbDept(CbDepartmentUi selectedDepartment, CmlLabel cbLabel) {
        CbDepartmentUi cbDeparment = CbDepartmentDialog.addDepartment(selectedDepartment);

        if (cbDeparment == null) {
            cbLabel.setText("");
            cbLabel.setIcon(null);
        } else {
            cbLabel.setText(((CbDepartment) cbDeparment.getApiObject()).getName());
            cbLabel.setIcon(cbDeparment.getSmallImage());
        }

        return cbDeparment;
    }

    /**
     * One queued volume in the multiple-create list: the volume create method plus the optional
     * server mapping, chargeback department, replication or live volume, and OS-level create
     * methods. A non-empty base name with a count asks addVolume to expand it into several
     * volumes.
     */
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
        private String baseVolumeName;
        private int numberOfVolumes;

        public VolumeOptions(CreateMultiplePanel panel, ScVolume.ScVolumeCreateMethod method, ScVolumeFolderUi folder, ScServerUi server, ScAdvancedMapping advancedMapping, CbDepartmentUi cbDepartment,
                             ScReplication.ScReplicationCreateMethod replication, LiveVolumeCreateOptions lvCreateOptions,
                             SaVmWareDatastore.SaVmWareDatastoreCreateMethod vmware, SaWindowsVolume.SaWindowsVolumeCreateMethod win,
                             SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod winClust, SaVmWareVirtualMachine.SaVmWareVirtualMachineCreateRdmVolumeMethod vmwareRdm, String baseVolume, int numberVolumes) {
            // The create method must be non-null, because its name becomes this object's display
            // name.
            super(method.getName(), null);

            this.method = method;
            this.folder = folder;
            this.server = server;
            this.advancedMapping = advancedMapping;
            this.cbDepartment = cbDepartment;
            this.replCreateMethod = replication;
            this.lvCreateOptions = lvCreateOptions;
            this.vmWareCreateMethod = vmware;
            this.winCreateMethod = win;
            this.winClustCreateMethod = winClust;
            this.vmwareRdmMethod = vmwareRdm;
            this.baseVolumeName = baseVolume;
            this.numberOfVolumes = numberVolumes;
        }

        /**
         * No menu is offered until the options belong to a panel; the panel is assigned when the
         * options are added to the list.
         */
        public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, VolumeOptions> getMenu() {
            if (panel == null) {
                return null;
            }

            CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, VolumeOptions> menu = new CmlMenu<>(true);
            menu.addMenuItem(ClientCatalog.getMessage("SC_EditVolume"), CmlImageManager.getInstance().getSmallImage("volume", "properties"), false,
                    new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, VolumeOptions>() {
                        @Override
                        public void menuItemSelected(List<VolumeOptions> objectList) {
                            // Editing acts only on the first selected row.
                            panel.editVolume(objectList.get(0));
                        }
                    }, Client.getIsVolumeManagerMenuValidator());

            menu.addMenuItem(ClientCatalog.getMessage("SC_AddVolumeWithAttributesOfSelected"), CmlImageManager.getInstance().getSmallImage("volume", "object_add"), false,
                    new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, VolumeOptions>() {
                        @Override
                        public void menuItemSelected(List<VolumeOptions> objectList) {
                            // The copy is named from the panel's base name, not from the selected
                            // volume's name.
                            panel.addVolume(objectList.get(0).clone(ScVolumeCreateDialog.generateUniqueName(panel.baseName, panel.volumeList, panel.optionsList, ScVolume.gName)));
                        }
                    }, Client.getIsVolumeManagerMenuValidator());
            menu.addMenuItem(ClientCatalog.getMessage("SC_RemoveVolume"), CmlImageManager.getInstance().getMiscImage("delete"), true,
                    new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, VolumeOptions>() {
                        @Override
                        public void menuItemSelected(List<VolumeOptions> objectList) {
                            for (VolumeOptions options : objectList) {
                                panel.optionsList.remove(options);
                            }
                            // The table is redrawn from the list after all selected rows are
                            // removed.
                            panel.optionsTable.updateTable(panel.optionsList);
                        }
                    }, Client.getIsVolumeManagerMenuValidator());

            return menu;
        }
    }

    /**
     * Panel that collects a list of volumes to create, seeded from the Storage Center's user
     * preferences, and creates them all when the dialog runs.
     */
    private class CreateMultiplePanel extends CmlMethodDialogPanel {
        private final ScVolumeFolderUi defaultFolder;
        private final ScServerUi defaultServer;
        private StorageSize defaultSize;
        private RallarelApiObjectInstance<ScReplayProfile>[] defaultReplayProfiles;
        private RallarelApiObjectInstance<ScStorageProfile> defaultStorageProfile;
        private RallarelApiObjectInstance<ScStorageType> defaultStorageType;
        private RallarelApiObjectInstance<ScDiskFolder> defaultDiskFolder;

        private boolean defaultReadCache;
        private boolean defaultWriteCache;
        private boolean defaultCompression;

        private String baseName;
        private boolean supportsStorageType = true;
        private Collection<ScVolumeUi> volumeList;
        private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, VolumeOptions> optionsTable;
        private ArrayList<VolumeOptions> optionsList;

        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

            // Initializes the defaults in this dialog
            StorageCenterService service = StorageCentersManager.get().getScService(ScVolumeCreateDialog.this.storageCenter.getScSerialNumber());
            if (service == null) {
                return CmlDialog.CmlDialogAnswer.errorId("SC_UnableToFindSCService", ClientCatalog.getCatalog(), ScVolumeCreateDialog.this.storageCenter.getScSerialNumber());
            }

            // If storage types are managed but none exist, a volume cannot be created, so setup
            // stops with an error.
            if (service.getCapabilities().isStorageTypeManagementSupported() && service.getScStorageTypeList().size() == 0) {
                return CmlDialog.CmlDialogAnswer.errorId("SC_NoStorageTypeFoundVolCreate", ClientCatalog.getCatalog());
            }

            // With a default server under Enterprise Manager, the user may choose to jump to the
            // matching OS server view instead. A cluster is looked up as both a VMware and a
            // Windows server.
            if (defaultServer != null && ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                boolean isCluster = defaultServer.getApiObject() instanceof ScServerCluster;
                SaServerUi saServer = null;
                SaVmWareClusterUi vmCluster = null;
                SaWindowsClusterUi winCluster = null;

                if (!isCluster) {
                    saServer = ServerAgentManager.get().getServerForStorageCenterServer(defaultServer.getApiObject());
                } else {
                    vmCluster = ServerAgentManager.get().getVmwareServerForStorageCenterServer(defaultServer.getApiObject());
                    winCluster = ServerAgentManager.get().getWinServerForStorageCenterServer(defaultServer.getApiObject());
                }

                if ((saServer != null || vmCluster != null || winCluster != null) && CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_GoToOsPerspective_Multi"))) {
                    if (saServer != null) {
                        Client.getPanel().getServersViewer().goToServersView(saServer, service.getSc());
                    }
                    if (vmCluster != null) {
                        Client.getPanel().getServersViewer().goToServersView(vmCluster, service.getSc());
                    }
                    if (winCluster != null) {
                        Client.getPanel().getServersViewer().goToServersView(winCluster, service.getSc());
                    }

                    // This error answer ends setup after the jump, so this dialog does not go on.
                    return CmlDialog.CmlDialogAnswer.error();
                }
            }

            ScUserPreferences prefs = service.getScUserPreferences(true);

            // The server-based base name always wins. Without a server, the user preference
            // replaces the catalog default when preferences could be read.
            if (defaultServer == null) {
                baseName = ClientCatalog.getMessage("SC_NewVolume");
                if (prefs != null) {
                    baseName = prefs.getBaseVolumeName();
                }
            } else {
                baseName = ClientCatalog.getMessage("SC_ServerVolumeBaseName", defaultServer.getApiObject().getName());
            }

            volumeList = service.getScVolumeList();
            supportsStorageType = service.supportsStorageTypeManagement();
            // Without preferences, every default stays null or false, and new volumes are built
            // from those values.
            if (prefs != null) {
                defaultSize = prefs.getVolumeSize();
                defaultReplayProfiles = prefs.getReplayProfileList();
                defaultStorageProfile = prefs.getStorageProfile();
                defaultStorageType = prefs.getStorageType();
                defaultDiskFolder = prefs.getDiskFolder();
                defaultReadCache = prefs.isReadCacheEnabled();
                defaultWriteCache = prefs.isWriteCacheEnabled();
                defaultCompression = prefs.isCompressionEnabled();
            }

            // The first volume dialog opens as soon as the panel is set up. Cancelling it leaves
            // the whole wizard instead of showing an empty list.
            VolumeOptions returnOptions = addVolume(null);
            if (returnOptions == null) {
                return CmlDialog.CmlDialogAnswer.exitWizard();
            }

            return CmlDialog.CmlDialogAnswer.okay();
        }

        // Clones the options under a unique name and gives the replication destinations the same trailing number
        private VolumeOptions copyVolume(VolumeOptions options) {
            String baseName = options.getName();
            // Group 1 is the shortest prefix and group 2 is the trailing run of digits with any
            // spaces before it. For "Vol 12" that gives "Vol" and " 12". A name with no trailing
            // digits does not match and is used unchanged.
            Pattern r = Pattern.compile("(.*?)( *\\d+)$");
            Matcher m = r.matcher(baseName);
            if (m.find()) {
                baseName = m.group(1);
            }
            String uniqueName = ScVolumeCreateDialog.generateUniqueName(baseName, volumeList, optionsList, ScVolume.gName);
            // If the unique name has no trailing digits, the index stays empty and each
            // destination is reduced to its base name with nothing appended.
            String index = "";
            m = r.matcher(uniqueName);
            if (m.find()) {
                index = m.group(2);
            }

            VolumeOptions result = options.clone(uniqueName);

            if (result.replCreateMethod != null) {
                ScVolumeCreateAttributes volAttr = result.replCreateMethod.getDestinationVolumeAttributes();
                // The name is trimmed because the pattern is anchored at the end, and trailing
                // spaces would stop the digits from matching.
                String destinationName = volAttr.getName().trim();
                String destBaseName = destinationName;
                m = r.matcher(destinationName);
                if (m.find()) {
                    destBaseName = m.group(1);
                }
                destinationName = destBaseName + index;
                volAttr.setName(destinationName);
                result.replCreateMethod.setDestinationVolumeAttributes(volAttr);
            } else if (result.lvCreateOptions != null) {
                ScLiveVolume.ScLiveVolumeCreateMethod lvCreate = result.lvCreateOptions.getLiveVolumeCreateMethod();
                ScVolumeCreateAttributes destVol = lvCreate.getSecondaryVolumeAttributes();
                String secondaryVolumeName = destVol.getName();
                m = r.matcher(secondaryVolumeName);
                if (m.find()) {
                    secondaryVolumeName = m.group(1);
                }
                secondaryVolumeName = secondaryVolumeName + index;
                destVol.setName(secondaryVolumeName);
                lvCreate.setSecondaryVolumeAttributes(destVol);
                List<ScReplication.ScReplicationCreateMethod> lxrs = result.lvCreateOptions.getManagedReplicationCreateMethods();
                // Only the first managed replication of the live volume is renamed; any others
                // keep their cloned names.
                if (lxrs.size() > 0) {
                    ScReplication.ScReplicationCreateMethod lxrMethod = lxrs.get(0);
                    ScVolumeCreateAttributes volAttr = lxrMethod.getDestinationVolumeAttributes();
                    String destinationName = volAttr.getName().trim();
                    String destBaseName = destinationName;
                    m = r.matcher(destinationName);
                    if (m.find()) {
                        destBaseName = m.group(1);
                    }
                    destinationName = destBaseName + index;
                    volAttr.setName(destinationName);
                    lxrMethod.setDestinationVolumeAttributes(volAttr);
                }
            }

            return result;
        }

        // Designed to handle multiples of the same volume
        private VolumeOptions addVolume(VolumeOptions options) {
            if (options == null) {
                // The 500 GB size and the empty name are only needed to build the method; both are
                // replaced below by the generated name and defaultSize.
                ScVolume.ScVolumeCreateMethod method = new ScVolume.ScVolumeCreateMethod(ConnectionManager.getService(), "", new StorageSize(500.0, StorageSize.StorageSizeType.GB), ScVolumeCreateDialog.this.storageCenter);
                if (defaultFolder != null) {
                    method.setVolumeFolder(defaultFolder.getApiObject());
                }

                String defaultName = ScVolumeCreateDialog.generateUniqueName(baseName, volumeList, optionsList, ScVolume.gName);
                method.setName(defaultName);
                method.setSize(defaultSize);
                method.setReplayProfileList(defaultReplayProfiles);
                method.setStorageProfile(defaultStorageProfile);
                // Storage type and disk folder are exclusive; which one is set follows what the
                // Storage Center supports.
                if (supportsStorageType) {
                    method.setStorageType(defaultStorageType);
                } else {
                    method.setDiskFolder(defaultDiskFolder);
                }
                method.setReadCache(defaultReadCache);
                method.setWriteCache(defaultWriteCache);
                method.setCompressionEnabled(defaultCompression);
                // The empty base name and count of 1 send these options down the single-volume
                // path unless the volume dialog returns other values.
                options = new VolumeOptions(this, method, defaultFolder, defaultServer, null, null, null, null, null, null, null, null, "", 1);
            }

            VolumeOptions returnOptions = ScVolumeCreateDialog.addVolume(options, ScVolumeCreateDialog.this.storageCenter);

            if (returnOptions != null) {
                // handle multiples of the same volume
                if (returnOptions.baseVolumeName != null && !returnOptions.baseVolumeName.isEmpty()) {
                    // This adds one entry per requested volume. With a count of zero or less,
                    // nothing is added, but the options are still returned as non-null, so the
                    // caller treats the add as a success.
                    for (int i = 1; i <= returnOptions.numberOfVolumes; i++) {
                        VolumeOptions tempOptions = returnOptions.clone(returnOptions.baseVolumeName);
                        // Each clone is reset to a single volume, so when it is later passed back
                        // through addVolume (for example by the copy menu item) it takes the
                        // single-entry path and is not expanded again.
                        tempOptions.baseVolumeName = "";
                        tempOptions.numberOfVolumes = 1;

                        String uniqueName = ScVolumeCreateDialog.generateUniqueName(returnOptions.baseVolumeName.trim(), volumeList, optionsList, ScVolume.gName);
                        tempOptions.method.setName(uniqueName);
                        if (tempOptions.replCreateMethod != null) {
                            ScVolumeCreateAttributes destVolumeAttributes = tempOptions.replCreateMethod.getDestinationVolumeAttributes();
                            String baseName = destVolumeAttributes.getName();
                            // Here the destination name is the clone's own destination name with
                            // the whole unique source name appended. For example, "Repl of " and
                            // "Vol 2" give "Repl of Vol 2".
                            String uniqueDestName = baseName + uniqueName;
                            destVolumeAttributes.setName(uniqueDestName);
                            tempOptions.replCreateMethod.setDestinationVolumeAttributes(destVolumeAttributes);
                        } else if (tempOptions.lvCreateOptions != null) {
                            ScVolumeCreateAttributes destVolumeAttributes = tempOptions.lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolumeAttributes();
                            String baseName = destVolumeAttributes.getName();
                            String uniqueDestName = baseName + uniqueName;
                            destVolumeAttributes.setName(uniqueDestName);
                            tempOptions.lvCreateOptions.getLiveVolumeCreateMethod().setSecondaryVolumeAttributes(destVolumeAttributes);
                        }
                        tempOptions.panel = this;
                        optionsList.add(tempOptions);
                    }
                    optionsTable.updateTable(optionsList);

                } else {
                    returnOptions.panel = this;
                    optionsList.add(returnOptions);
                    optionsTable.updateTable(optionsList, returnOptions);
                }
            }

            return returnOptions;
        }

        /**
         * With null options, this builds a fresh volume that has an empty advanced mapping. On
         * success, the edited entry replaces the old one and moves to the end of the list. A
         * cancelled edit leaves the list unchanged.
         */
        private void editVolume(VolumeOptions options) {
            if (options == null) {
                ScVolume.ScVolumeCreateMethod method = new ScVolume.ScVolumeCreateMethod(ConnectionManager.getService(), "", new StorageSize(500.0, StorageSize.StorageSizeType.GB), ScVolumeCreateDialog.this.storageCenter);
                if (defaultFolder != null) {
                    method.setVolumeFolder(defaultFolder.getApiObject());
                }

                String defaultName = ScVolumeCreateDialog.generateUniqueName(baseName, volumeList, optionsList, ScVolume.gName);
                method.setName(defaultName);
                method.setSize(defaultSize);
                options = new VolumeOptions(this, method, defaultFolder, defaultServer, new ScAdvancedMapping(), null, null, null, null, null, null, null, "", 1);
            }

            VolumeOptions returnOptions = ScVolumeCreateDialog.addVolume(options, ScVolumeCreateDialog.this.storageCenter, true);
            if (returnOptions != null) {
                // The old options are removed by identity before the result is added, so the edit
                // does not leave a duplicate row.
                optionsList.remove(options);
                optionsList.add(returnOptions);
                optionsTable.updateTable(optionsList);
            }
        }

        @Override
        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // All queued volumes are created in list order. The volumes are refreshed once after
            // the whole batch, and only if anything was queued.
            if (optionsList.size() > 0) {
                for (VolumeOptions options : optionsList) {
                    options.runMethods(ScVolumeCreateDialog.this, this, refreshPanel);
                }

                StorageCenterUtil.refreshVolumes(ScVolumeCreateDialog.this.storageCenter.getSerialNumber(), -1L, true, true, true);
            }

            return CmlDialog.CmlDialogAnswer.okay();
        }
    }
}
