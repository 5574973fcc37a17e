package com.rallarel.client.storagecenter.dialogs.volume;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.enums.FluidCacheVolumePolicyEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.SaVmWareDatastoreMaxFileSizeEnum;
import com.rallarel.api.enums.SaWindowsVolumeFormatTypeEnum;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaVmWareCluster;
import com.rallarel.api.objects.serveragent.SaVmWareDatastore;
import com.rallarel.api.objects.serveragent.SaVmWareEsxServer;
import com.rallarel.api.objects.serveragent.SaVmWareVirtualMachine;
import com.rallarel.api.objects.serveragent.SaWindowsCluster;
import com.rallarel.api.objects.serveragent.SaWindowsClusterVolume;
import com.rallarel.api.objects.serveragent.SaWindowsServer;
import com.rallarel.api.objects.serveragent.SaWindowsVolume;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerCluster;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.Client;
import com.rallarel.client.replication.objects.LiveVolumeCreateOptions;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.folder.SaServerUi;
import com.rallarel.client.serveragent.vmware.SaVmWareClusterUi;
import com.rallarel.client.serveragent.vmware.SaVmWareVirtualMachineUi;
import com.rallarel.client.serveragent.windows.SaWindowsClusterUi;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.util.CmlUiUtil;
import java.util.ArrayList;

/**
 * Volume creation dialog. The inner panel keeps server-agent, replication, Live Volume and fluid
 * cache controls in step with the selected server and user preferences.
 */
public class ScVolumeCreateDialog extends AbstractVolumeDialog {
    /**
     * When true, setServerAgent never offers to switch to the servers view.
     */
    private boolean editSingleMultiVolume = false;

    private class CreatePanel extends CmlMethodDialogPanel {
        private ScUserPreferences userPrefs = null;
        private StorageCenterService service = null;

        /**
         * Picks the storage type from one of three sources. The combo is used only if preferences
         * allow selection. Otherwise the preferred type is used, or the first type the service
         * lists. Returns null when no preference is set and the list is empty.
         */
        private ScStorageTypeUi getSelectedStorageType() {
            ScStorageTypeUi storageTypeUi = null;
            if (userPrefs.isAllowStorageTypeSelection()) {
                storageTypeUi = storageTypeCombo.getSelected();
            } else if (userPrefs.getStorageType() == null) {
                // Copied into a list so the first entry can be taken by index.
                ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<>(service.getScStorageTypeList());
                if (storageTypes.size() > 0) {
                    storageTypeUi = storageTypes.get(0);
                }
            } else {
                String sourceStorageTypeInstanceId = userPrefs.getStorageType().getInstanceId();
                long sourceStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
                storageTypeUi = service.getScStorageType(sourceStorageTypeIndex, true);
            }
            return storageTypeUi;
        }

        private CmlLabel serverSection;

        /**
         * Caps a text length at the attribute's maximum, kept inside int range. With current 300
         * and max 256 it returns 256; with current 40 and max 256 it returns 40. A max above
         * Integer.MAX_VALUE yields Integer.MAX_VALUE instead of wrapping on the int cast.
         */
        private int getMaxTextLength(int currentTextLength, StringApiAttribute attribute) {
            if (currentTextLength <= attribute.getMax()) {
                return currentTextLength;
            }
            if (attribute.getMax() > Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            } else {
                return (int) attribute.getMax();
            }
        }

        private ScServerUi server = null;
        private CmlCheckBox formatVolumeChBox;
        private CmlLabel serverNameLabel;
        private CmlLabel saEditBtn;
        private SaVmWareDatastore.SaVmWareDatastoreCreateMethod vmWareCreateMethod;
        private SaWindowsVolume.SaWindowsVolumeCreateMethod winCreateMethod;
        private SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod winClustCreateMethod;
        private SaVmWareVirtualMachine.SaVmWareVirtualMachineCreateRdmVolumeMethod vmwareRdmMethod;
        private CmlCheckBox rdmChBox;
        private CmlLabel rdmLabel;
        /**
         * Returns false only when the user agreed to open the servers view, so the caller can
         * stop. Every other path returns true. With a direct Storage Center connection it returns
         * at once and leaves the create methods and controls untouched.
         */
        private boolean setServerAgent(boolean askQuestion, boolean startMulti) {
            if (ConnectionManager.getProvider() == ProviderEnum.StorageCenter) {
                //Sa is only available in EM.
                return true;
            }

            // Cleared first so a create method from an earlier server cannot outlive a server
            // change or a lookup that now finds nothing.
            vmWareCreateMethod = null;
            winCreateMethod = null;
            winClustCreateMethod = null;
            vmwareRdmMethod = null;

            // A null server or a provider other than Enterprise Manager takes the else branch:
            // format is unchecked and labels are recomputed from the cleared methods.
            if (server != null && ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                boolean isCluster = server.getApiObject() instanceof ScServerCluster;
                ClientLoggingUtil.logMessage("Check for Server Agent of Server " +
                        "[Server:  " + server.getApiObject().getName() + "] " +
                        "[Index:  " + server.getApiObject().getIndex() + "] " +
                        "[Is Cluster:  " + isCluster + "] " +
                        "[Storage Center:  " + server.getApiObject().getScName() + "] " +
                        "[SC SN:  " + server.getApiObject().getScSerialNumber() + "] " +
                        "[InstanceId:  " + server.getApiObject().getInstanceId() + "]");
                SaServerUi saServer = null;
                SaVmWareClusterUi vmCluster = null;
                SaWindowsClusterUi winCluster = null;
                SaVmWareVirtualMachineUi vmwareVm = null;
                // A plain server may match a server agent host and a VMware virtual machine. A
                // cluster may match a VMware or a Windows cluster.
                if (!isCluster) {
                    saServer = ServerAgentManager.get().getServerForStorageCenterServer(server.getApiObject());
                    vmwareVm = ServerAgentManager.get().getVmWareVirtualMachineForStorageCenterServer(server.getApiObject());
                } else {
                    vmCluster = ServerAgentManager.get().getVmwareServerForStorageCenterServer(server.getApiObject());
                    winCluster = ServerAgentManager.get().getWinServerForStorageCenterServer(server.getApiObject());
                }

                ClientLoggingUtil.logMessage("\t\tCheck for Server Agent Returned " +
                        "[SaServer: " + saServer + "] " +
                        "[VmCluster: " + vmCluster + "] " +
                        "[WinCluster: " + winCluster + "] " +
                        "[VMwareVM: " + vmwareVm + "] " +
                        "[VMwareRdmMethod: " + vmwareRdmMethod + "] " +
                        "[Ask Question: " + askQuestion + "]");

                // Without any agent there is nothing to format, so the option is unchecked.
                if (saServer == null && vmCluster == null && winCluster == null) {
                    formatVolumeChBox.setSelected(false);
                } else {
                    //Ask only when requested, no rdm method exists and not creating or editing multiple volumes.
                    if (askQuestion && vmwareRdmMethod == null && !startMulti && !editSingleMultiVolume) {
                        String message = ClientCatalog.getMessage("SC_GoToOsPerspective");
                        if (CmlUiUtil.askQuestion(message)) {
                            if (saServer != null) {
                                Client.getPanel().getServersViewer().goToServersView(saServer, service.getSc());
                            } else if (vmCluster != null) {
                                Client.getPanel().getServersViewer().goToServersView(vmCluster, service.getSc());
                            } else if (winCluster != null) {
                                Client.getPanel().getServersViewer().goToServersView(winCluster, service.getSc());
                            }
                            // The dialog is left for the servers view, so no further setup is
                            // done.
                            return false;
                        }
                    }

                    //if the advanced mapping is read only then do not show SA options
                    formatVolumeChBox.setVisible(true);
                    serverNameLabel.setVisible(true);
                    serverSection.setVisible(true);

                    // A read-only advanced mapping hides every server agent control and unchecks
                    // format, whatever agent was found.
                    if (advancedMapping != null && advancedMapping.isReadOnly()) {
                        formatVolumeChBox.setVisible(false);
                        formatVolumeChBox.setSelected(false);
                        serverNameLabel.setVisible(false);
                        serverSection.setVisible(false);
                        saEditBtn.setVisible(false);
                    } else if (saServer != null) {
                        serverNameLabel.setText(((SaServer) saServer.getApiObject()).getName());
                        serverNameLabel.setIcon(saServer.getSmallImage());
                        if (saServer.getApiObject() instanceof SaVmWareEsxServer) {
                            formatVolumeChBox.setText(ClientCatalog.getMessage("SA_CreateFormatDatastoreESXServer"));
                            SaVmWareEsxServer esx = (SaVmWareEsxServer) saServer.getApiObject();
                            // Datastore defaults are a 2048 GB maximum file size, an empty name
                            // and 500 GB. Other branches use the same empty name and 500 GB.
                            vmWareCreateMethod = SaVmWareDatastore.getCreateMethod(ConnectionManager.getService(), SaVmWareDatastoreMaxFileSizeEnum.Gb2048, "", esx, StorageSize.parse("500gb"));
                        } else if (saServer.getApiObject() instanceof SaWindowsServer) {
                            formatVolumeChBox.setText(ClientCatalog.getMessage("SA_CreateFormatVolumeWindowsServer"));
                            SaWindowsServer win = (SaWindowsServer) saServer.getApiObject();
                            winCreateMethod = SaWindowsVolume.getCreateMethod(ConnectionManager.getService(), "", win, StorageSize.parse("500gb"));
                            // Windows volumes default to GPT partitioning.
                            winCreateMethod.setFormatType(SaWindowsVolumeFormatTypeEnum.Gpt);
                        }
                    } else if (vmCluster != null) {
                        formatVolumeChBox.setText(ClientCatalog.getMessage("SA_CreateFormatDatastoreESXCluster"));
                        serverNameLabel.setText(((SaVmWareCluster) vmCluster.getApiObject()).getName());
                        serverNameLabel.setIcon(vmCluster.getSmallImage());
                        vmWareCreateMethod = SaVmWareDatastore.getCreateMethod(ConnectionManager.getService(), (SaVmWareCluster) vmCluster.getApiObject(), SaVmWareDatastoreMaxFileSizeEnum.Gb2048, "", StorageSize.parse("500gb"));

                    } else if (winCluster != null) {
                        formatVolumeChBox.setText(ClientCatalog.getMessage("SA_CreateFormatVolumeWindowsCluster"));
                        serverNameLabel.setText(((SaWindowsCluster) (Object) winCluster.getApiObject()).getName());
                        serverNameLabel.setIcon(winCluster.getSmallImage());
                        winClustCreateMethod = SaWindowsClusterVolume.getCreateMethod(ConnectionManager.getService(), (SaWindowsCluster) (Object) winCluster.getApiObject(), "", StorageSize.parse("500gb"));
                    }
                }

                // RDM is offered only if one of the virtual machine's servers has the same Storage
                // Center serial number as the selected server.
                if (vmwareVm != null) {
                    boolean rdmAllowed = false;
                    ScServer[] servers = ServerAgentManager.get().getServerListForVirtualMachine(vmwareVm);
                    if (servers != null) {
                        for (ScServer vmServer : servers) {
                            if (vmServer.getScSerialNumber() == server.getApiObject().getScSerialNumber()) {
                                rdmAllowed = true;
                                break;
                            }
                        }
                    }
                    if (rdmAllowed) {
                        rdmChBox.setVisible(true);
                        rdmLabel.setVisible(true);
                        serverSection.setVisible(true);
                        rdmChBox.setText(ClientCatalog.getMessage("SC_CreateRdmVolumeOnVirtualMachine"));
                        rdmLabel.setText(((SaVmWareVirtualMachine) vmwareVm.getApiObject()).getName());
                        rdmLabel.setIcon(vmwareVm.getSmallImage());
                        // The cast on null selects the overload that takes a StorageCenter.
                        vmwareRdmMethod = ((SaVmWareVirtualMachine) vmwareVm.getApiObject()).getCreateRdmVolumeMethod(ConnectionManager.getService(), (StorageCenter) null, StorageSize.parse("500gb"), "");
                    } else {
                        rdmChBox.setVisible(false);
                        rdmLabel.setVisible(false);
                        serverSection.setVisible(false);
                        vmwareRdmMethod = null;
                    }
                } else {
                    // No virtual machine matched, so any earlier RDM choice is cleared.
                    rdmChBox.setSelected(false);
                }
                // Must run last: setSaLabels recomputes the visibility of the RDM, format and
                // server section controls from the create methods, overriding what was set above.
                setSaLabels();
            } else {
                formatVolumeChBox.setSelected(false);
                setSaLabels();
            }
            return true;
        }


        private CmlLabel advancedMappingButton;
        private ScAdvancedMapping advancedMapping = null;
        private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeCombo;
        private ScReplication.ScReplicationCreateMethod replicationCreate = null;
        private CmlCheckBox replicationChBox;
        private CmlLabel destReplLabel;
        private CmlLabel destEditReplBtn;
        private CmlLabel destSetReplBtn;

        private LiveVolumeCreateOptions lvCreateOptions = null;
        private CmlCheckBox lvChBox;
        private CmlLabel destLvLabel;
        private CmlLabel destEditLvBtn;
        private CmlLabel destSetLvBtn;

        private CmlApiBooleanBoundControl readCacheCheckBox;
        private CmlApiBooleanBoundControl writeCacheCheckBox;
        private CmlApiEnumBound<FluidCacheVolumePolicyEnum> hcPolicyEnumCombo;
        private CmlApiBoundControl dataPolicyBound;
        private CmlApiBoundControl enableHCBound;
        private final CmlCheckBox enableHcBox = CmlCheckBox.create(ClientCatalog.getMessage("CACHE_EnableFluidCache"), false);
        private final CmlLabel warning = CmlLabel.createLabel(ClientCatalog.getMessage("SC_FCCMappingWarning"));

        /**
         * The destination controls show only while the box is checked and a destination is chosen.
         * Otherwise the pending replication is dropped and the box is unchecked, so a checked box
         * without a destination reverts.
         */
        private void setReplicationLabels() {
            if (replicationChBox.isSelected() && replicationCreate != null && replicationCreate.getDestinationStorageCenter() != null) {
                destReplLabel.setVisible(true);
                destEditReplBtn.setVisible(true);
                destSetReplBtn.setVisible(true);
                // The destination instance id must parse as a long; a non-numeric id throws
                // NumberFormatException.
                StorageCenterUi destSc = StorageCentersManager.get().getScUi(Long.parseLong(replicationCreate.getDestinationStorageCenter().getInstanceId()));
                destReplLabel.setText(((StorageCenter) destSc.getApiObject()).getName());
                destReplLabel.setIcon(destSc.getSmallImage());
            } else {
                replicationCreate = null;
                destReplLabel.setText("");
                destReplLabel.setIcon(null);

                replicationChBox.setSelected(false);
                destReplLabel.setVisible(false);
                destEditReplBtn.setVisible(false);
                destSetReplBtn.setVisible(false);
            }
        }

        private void setLvLabels() {
            // Live Volume also requires fluid cache to be off. A chosen fluid cache clears any
            // pending Live Volume.
            if (lvChBox.isSelected() && lvCreateOptions != null && lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryStorageCenter() != null && !enableHcBox.isSelected()) {
                lvChBox.setVisible(true);
                destLvLabel.setVisible(true);
                destEditLvBtn.setVisible(true);
                destSetLvBtn.setVisible(true);
                StorageCenterUi destSc = StorageCentersManager.get().getScUi(Long.parseLong(lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryStorageCenter().getInstanceId()));
                destLvLabel.setText(((StorageCenter) destSc.getApiObject()).getName());
                destLvLabel.setIcon(destSc.getSmallImage());
            } else {
                lvCreateOptions = null;
                destLvLabel.setText("");
                destLvLabel.setIcon(null);

                lvChBox.setSelected(false);
                destLvLabel.setVisible(false);
                destEditLvBtn.setVisible(false);
                destSetLvBtn.setVisible(false);
                // The Live Volume box itself stays hidden while fluid cache is enabled.
                lvChBox.setVisible(!enableHcBox.isSelected());
            }
        }

        /**
         * Fluid cache settings appear only for a server with a non-zero host cache index and the
         * box checked. They then replace the advanced mapping button and the read/write cache
         * boxes.
         */
        private void setHcEnables() {
            if (server != null && server.getApiObject().getHostCacheIndex() != 0
                    && enableHcBox.isSelected()) {
                advancedMappingButton.setVisible(false);
                hcPolicyEnumCombo.setVisible(true);
                dataPolicyBound.setVisible(true);
                warning.setVisible(true);

                // The cache check boxes may not exist, so each is null-checked before use.
                if (readCacheCheckBox != null) {
                    readCacheCheckBox.setVisible(false);
                }

                if (writeCacheCheckBox != null) {
                    writeCacheCheckBox.setVisible(false);
                }
            } else {
                // Advanced mapping needs a selected server.
                advancedMappingButton.setVisible(server != null);
                hcPolicyEnumCombo.setVisible(false);
                dataPolicyBound.setVisible(false);
                warning.setVisible(false);
                if (readCacheCheckBox != null) {
                    // Read/write cache boxes follow the user preference when fluid cache is not in
                    // use.
                    readCacheCheckBox.setVisible(userPrefs.isAllowCacheSelection());
                }
                if (writeCacheCheckBox != null) {
                    writeCacheCheckBox.setVisible(userPrefs.isAllowCacheSelection());
                }
            }

        }

        /**
         * Derives server agent control visibility only from which create methods exist and the RDM
         * and format check boxes. The fluid cache enable control shows only for a server with a
         * non-zero host cache index.
         */
        private void setSaLabels() {
            enableHCBound.setVisible(server != null && server.getApiObject().getHostCacheIndex() != 0);
            rdmChBox.setVisible(vmwareRdmMethod != null);
            rdmLabel.setVisible(vmwareRdmMethod != null);
            serverSection.setVisible(vmwareRdmMethod != null);

            // Format controls hide when no format method exists, or when RDM is offered but not
            // checked. The server section's final visibility follows this, overriding the
            // RDM-based value set just above.
            if ((vmWareCreateMethod == null && winCreateMethod == null && winClustCreateMethod == null) || (vmwareRdmMethod != null && !rdmChBox.isSelected())) {
                saEditBtn.setVisible(false);
                formatVolumeChBox.setVisible(false);
                serverNameLabel.setVisible(false);
                serverSection.setVisible(false);
            } else {
                formatVolumeChBox.setVisible(true);
                serverNameLabel.setVisible(true);
                serverSection.setVisible(true);
                // The edit button shows only while formatting is requested.
                saEditBtn.setVisible(formatVolumeChBox.isSelected());
            }
        }
    }
}
