/*
 * Lists a storage center's iSCSI controller ports that can be added as storage iSCSI portals of a
 * FluidFS cluster, and appends the ports the user checks to the cluster's existing portal list.
 * The static addIscsiPortal builds the dialog, shows it and returns getUiRetVal only when it
 * closes with OK. The inner panel fetches the cluster's storage iSCSI portal and its modify
 * method. setupUi filters the storage center's ports into a checkbox table, and runApiMethod
 * builds the combined portal array and starts the modify method asynchronously. The outer method
 * field is shared by the panel's constructor, setupUi and runApiMethod.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsiscsiportal;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.FluidFsIscsiPortals;
import com.rallarel.api.methodobjects.FluidFsTargetNames;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsFabricIscsiV4;
import com.rallarel.api.objects.fluidfs.FluidFsStorageIscsiPortal;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.fluidfs.dialogs.fluidfsdeployment.IscsiScPanel;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FluidFsAddIscsiPortalDialog extends CmlDialog {

    private static final long serialVersionUID = 1440946932651435438L;

    private final FluidFsClusterUi fieldFluidFsClusterUi;
    private final FluidFsCluster fieldFluidFsCluster;
    /**
     * Modify method of the cluster's storage iSCSI portal, assigned by the inner panel once the
     * portal is fetched; runApiMethod writes the combined portal array into it.
     */
    private FluidFsStorageIscsiPortal.FluidFsStorageIscsiPortalModifyMethod method;
    private FluidFsNasVolumeUi uiRetVal;

    /**
     * Returns null when the dialog closes any way other than OK; ports whose instance id appears
     * in scPorts are left out of the table.
     */
    public static FluidFsNasVolumeUi addIscsiPortal(final FluidFsClusterUi inputFluidFsClusterUi,
                                                    final List<ScControllerPort> scPorts, final StorageCenter sc) {

        final FluidFsAddIscsiPortalDialog dialog = new FluidFsAddIscsiPortalDialog(inputFluidFsClusterUi, scPorts, sc);
        final CmlDialogReturn dialogReturn = dialog.showDialog();
        if (dialogReturn == CmlDialogReturn.OKAY) {
            return dialog.getUiRetVal();
        }
        return null;
    }


    /**
     * @return the uiRetVal
     */
    private FluidFsNasVolumeUi getUiRetVal() {
        return this.uiRetVal;
    }

    private FluidFsAddIscsiPortalDialog(final FluidFsClusterUi inputFluidFsClusterUi,
                                        final List<ScControllerPort> scPorts, final StorageCenter sc) {
        // The title is the catalog message followed by the cluster name in square brackets.
        super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_AddStorageCenterTargets")
                + " [" + inputFluidFsClusterUi.getApiObject().getName() + "]", CmlUiUtil.getDimension(620, 370), "Add_iSCSI_Ports_v3_dialog");
        this.fieldFluidFsClusterUi = inputFluidFsClusterUi;
        this.fieldFluidFsCluster = this.fieldFluidFsClusterUi.getApiObject();
        setDialogPanel(new FluidFsAddPortalPanel(scPorts, sc));
    }

    @SuppressWarnings("unchecked")
    protected class FluidFsAddPortalPanel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = -1883365990556244048L;

        private CmlTablePanel<ScControllerPort, ScControllerPortUi> portTable;
        private final List<ScControllerPort> scPorts;
        private FluidFsStorageIscsiPortal iscsiPortal;
        private final StorageCenter sc;

        private FluidFsAddPortalPanel(final List<ScControllerPort> scPorts, final StorageCenter sc) {
            super(new BorderLayout(), "CreateNasVolume", null);
            this.sc = sc;
            this.scPorts = scPorts;
            this.iscsiPortal = null;
            // A failed fetch is only printed here; iscsiPortal stays null and setupUi fetches it
            // again, where a failure becomes an error answer instead.
            try {
                this.iscsiPortal = FluidFsAddIscsiPortalDialog.this.fieldFluidFsCluster
                        .getStorageIscsiPortal(ConnectionManager.getService());
            } catch (final RallarelApiMethodException e) {
                e.printStackTrace();
            }
            if (this.iscsiPortal != null) {
                FluidFsAddIscsiPortalDialog.this.method = this.iscsiPortal.getModifyMethod(ConnectionManager.getService());
                setMethod(FluidFsAddIscsiPortalDialog.this.method);
            }
        }

        @Override
        public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
            removeAll();
            ScControllerPort[] portList;
            FluidFsFabricIscsiV4[] sanNetworks = null;
            try {
                // Retry of the constructor's fetch, so the modify method is set before the table
                // is built; any API exception below returns an error answer and no table is shown.
                if (this.iscsiPortal == null) {
                    this.iscsiPortal = FluidFsAddIscsiPortalDialog.this.fieldFluidFsCluster
                            .getStorageIscsiPortal(ConnectionManager.getService());
                    FluidFsAddIscsiPortalDialog.this.method = this.iscsiPortal.getModifyMethod(ConnectionManager.getService());
                    setMethod(FluidFsAddIscsiPortalDialog.this.method);
                }
                portList = this.sc.getControllerPortList(ConnectionManager.getService());
                sanNetworks = FluidFsAddIscsiPortalDialog.this.fieldFluidFsCluster
                        .getFabricIscsiV4List(ConnectionManager.getService());
            } catch (final RallarelApiException e) {
                return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
            } catch (final RallarelApiMethodException e) {
                return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
            }
            final ArrayList<ScControllerPortUi> iscsiPortList = new ArrayList<ScControllerPortUi>();
            final Collection<ScControllerPortUi> portUiList = CmlApiObject.createList(ScControllerPortUi.class,
                    portList);

            // A port is listed only if it is not in scPorts, its network id matches one fabric's
            // network id, its transport is iSCSI and its purpose is FrontEndPrimary or Control.
            for (final ScControllerPortUi portUi : portUiList) {
                final ScControllerPort port = portUi.getApiObject();
                final String portNetworkId = IscsiScPanel.getNetworkId(port.getIscsiIpAddress(),
                        port.getIscsiSubnetMask());
                boolean found = false;
                boolean inNetwork = false;
                // No break: found stays true once any scPorts entry has the same instance id.
                for (final ScControllerPort oldPort : this.scPorts) {
                    if (oldPort.getInstanceId().equals(port.getInstanceId())) {
                        found = true;
                    }
                }
                if (!found) {
                    // The fabric scan runs only for ports not already in scPorts; for the others
                    // inNetwork stays false.
                    for (final FluidFsFabricIscsiV4 sanNetwork : sanNetworks) {
                        final String netMask = sanNetwork.getNetmask();
                        String networkId = "0.0.0.0";
                        final String ips[] = sanNetwork.getControllerIpAddresses();
                        // Only the fabric's first controller IP, with the fabric netmask, defines
                        // its network.
                        if (ips.length > 0) {
                            final String ip = ips[0];
                            networkId = IscsiScPanel.getNetworkId(ip, netMask);
                        }

                        if (networkId.equals(portNetworkId)) {
                            inNetwork = true;
                            break;
                        }

                    }

                }

                if ((found == false) && (inNetwork == true)
                        && port.getTransportType().equals(TransportTypeEnum.Iscsi)) {

                    // The two purpose checks are separate ifs, but a port has a single purpose, so
                    // it is added at most once.
                    if (port.getPurpose().equals(ControllerPortPurposeEnum.FrontEndPrimary)) {
                        iscsiPortList.add(portUi);
                    }
                    if (port.getPurpose().equals(ControllerPortPurposeEnum.Control)) {
                        iscsiPortList.add(portUi);
                    }
                }

            }

            final ArrayList<CmlApiUiColumn> iscsiColumns = new ArrayList<CmlApiUiColumn>();
            iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 150, true));
            iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiIpAddress, 80));
            iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiName, 250));
            iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 110));
            iscsiColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));

            // CHECKBOX table type: runApiMethod later reads the checked rows with getCheckedList.
            this.portTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.CHECKBOX, true,
                    false, iscsiColumns);
            this.portTable.updateTable(iscsiPortList);
            this.portTable.setContext(0);

            add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_IscsiSettingsFor", this.sc.getName())), BorderLayout.NORTH);
            add(this.portTable, BorderLayout.CENTER);

            this.alwaysChanged = true;

            return CmlDialogAnswer.okay();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // The new array holds the existing portals first, in order, then one entry per checked
            // port. For example, 2 existing portals and 3 checked ports give 5 entries, and x ends
            // at 5.
            final Collection<ScControllerPortUi> selected = this.portTable.getCheckedList();
            final FluidFsIscsiPortals portals[] = this.iscsiPortal.getIscsiPortals();
            final FluidFsIscsiPortals newPortals[] = new FluidFsIscsiPortals[portals.length + selected.size()];
            int x = 0;
            for (final FluidFsIscsiPortals portal : portals) {
                newPortals[x] = portal;
                x++;
            }

            for (final ScControllerPortUi portalObject : selected) {

                final String ip = portalObject.getApiObject().getIscsiIpAddress();
                // Each new portal uses the port's iSCSI IP as its address and its instance id as
                // its description. It has a single target name, the port's iSCSI name, with group
                // tag 0.
                newPortals[x] = new FluidFsIscsiPortals();
                newPortals[x].setIpv4Address(ip);
                newPortals[x].setDescription(portalObject.getApiObject().getInstanceId());
                final FluidFsTargetNames[] targetnames = new FluidFsTargetNames[1];
                targetnames[0] = new FluidFsTargetNames();
                targetnames[0].setTargetName(portalObject.getApiObject().getIscsiName());
                targetnames[0].setGroupTag(0L);
                newPortals[x].setTargetNames(targetnames);
                x++;

            }
            // The array passed here carries the existing portals as well as the new ones.
            FluidFsAddIscsiPortalDialog.this.method.setIscsiPortals(newPortals);
            // The modify method runs asynchronously; handleAsyncTask follows the task using
            // refreshPanel.
            handleAsyncTask(ConnectionManager.getService(),
                    FluidFsAddIscsiPortalDialog.this.method.startMethodAsync(), refreshPanel);
            return CmlDialogAnswer.okay();
        }
    }

}
