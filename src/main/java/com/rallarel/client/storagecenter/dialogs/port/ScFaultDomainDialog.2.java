package com.rallarel.client.storagecenter.dialogs.port;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScFibreChannelFaultDomain;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScFaultDomainDialog extends CmlDialog {
    private enum DialogType {
        CREATE,
        CREATE_COPY,
        EDIT,
        DELETE,
        ADD_PORTS,
        REMOVE_PORTS,
        EDIT_PORT_SETTINGS,
        CONFIGURE_NAT,
        CONFIGURE_CHAP,
        CREATE_CHAP_INITIATOR,
        EDIT_CHAP_INITIATOR,
        REBALANCE_PORTS,
        CREATE_FC_METHODOBJ,
        CREATE_ISCSI_METHODOBJ,
        EDIT_FC_METHODOBJ,
        EDIT_ISCSI_METHODOBJ,
        CONVERT_TO_VIRTUAL_PORTS
    }

    /**
     * Builds the window title from the dialog type; the transport argument does not change the
     * result.
     */
    private static String getTitle(DialogType type, ScFaultDomainUi domain, StorageCenter sc, TransportTypeEnum transport) {
        String title = "";
        switch (type) {
            case CREATE:
            case CREATE_FC_METHODOBJ:
            case CREATE_ISCSI_METHODOBJ:
                title = ClientCatalog.getMessage("SC_CreateFaultDomain");
                break;
            case CONVERT_TO_VIRTUAL_PORTS:
                title = ClientCatalog.getMessage("SC_ConvertToVirtualPortMode");
                break;
            case CREATE_COPY:
                title = ClientCatalog.getMessage("SC_CreateVlan");
                break;
            case EDIT:
            case EDIT_FC_METHODOBJ:
            case EDIT_ISCSI_METHODOBJ:
                title = ClientCatalog.getMessage("SC_EditFaultDomainSettings");
                break;
            case DELETE:
                title = ClientCatalog.getMessage("SC_DeleteFaultDomain");
                break;
            case ADD_PORTS:
                title = ClientCatalog.getMessage("SC_AddPortsToFaultDomain");
                break;
            case REMOVE_PORTS:
                title = ClientCatalog.getMessage("SC_RemovePortsFromFaultDomain");
                break;
            case CONFIGURE_NAT:
                title = ClientCatalog.getMessage("SC_ConfigureNAT");
                break;
            case CONFIGURE_CHAP:
                title = ClientCatalog.getMessage("SC_ConfigureChap");
                break;
            case EDIT_PORT_SETTINGS:
                title = ClientCatalog.getMessage("SC_EditPortSettings");
                break;
            case CREATE_CHAP_INITIATOR:
                title = ClientCatalog.getMessage("SC_AddChapInitiator");
                break;
            case EDIT_CHAP_INITIATOR:
                title = ClientCatalog.getMessage("SC_EditChapInitiator");
                break;
            case REBALANCE_PORTS:
                title = ClientCatalog.getMessage("SC_RebalancePorts");
                break;
            // An unlisted type returns an empty title without the bracketed names.
            default:
                return "";
        }
        // The Storage Center name and then the domain name are appended in brackets, giving "Title
        // [sc] [domain]" when both are present.
        if (sc != null) {
            title = title + " [" + sc.getName() + "]";
        }
        if (domain != null) {
            title = title + " [" + domain.getApiObject().getName() + "]";
        }
        return title;
    }

    /**
     * Picks the dialog size from the type, and for EDIT and CONVERT_TO_VIRTUAL_PORTS also from the
     * transport.
     */
    private static CmlUiDimension getSize(ScFaultDomain faultDomain, DialogType type, TransportTypeEnum transport) {
        switch (type) {
            case CREATE:
                return CmlUiUtil.getDimension(650, 500);
            case CONVERT_TO_VIRTUAL_PORTS:
                // A null transport gets the larger 700x400 size, the same as iSCSI.
                if (transport == TransportTypeEnum.FibreChannel) {
                    return CmlUiUtil.getDimension(600, 250);
                }
                return CmlUiUtil.getDimension(700, 400);
            case EDIT:
                // Any EDIT domain whose transport is neither Fibre Channel nor SAS is cast to
                // ScIscsiFaultDomain, so EDIT needs a non-null domain of that type.
                if (faultDomain.getTransportType() != TransportTypeEnum.FibreChannel && faultDomain.getTransportType() != TransportTypeEnum.Sas) {
                    if (((ScIscsiFaultDomain) faultDomain).getTargetIpv4Address().equals("0.0.0.0")) {
                        return CmlUiUtil.getDimension(625, 350);
                    }
                    if (((ScIscsiFaultDomain) faultDomain).isVlan()) {
                        return CmlUiUtil.getDimension(675, 610);
                    }
                    return CmlUiUtil.getDimension(625, 450);
                }
                // Fibre Channel and SAS domains share the smallest edit size.
                return CmlUiUtil.getDimension(600, 200);
            case DELETE:
                return CmlUiUtil.getDimension(700, 350);
            case ADD_PORTS:
            case REMOVE_PORTS:
                return CmlUiUtil.getDimension(800, 400);
            case CONFIGURE_NAT:
                return CmlUiUtil.getDimension(660, 500);
            case CONFIGURE_CHAP:
                return CmlUiUtil.getDimension(660, 400);
            case EDIT_PORT_SETTINGS:
                return CmlUiUtil.getDimension(500, 400);
            case CREATE_CHAP_INITIATOR:
            case EDIT_CHAP_INITIATOR:
                return CmlUiUtil.getDimension(600, 250);
            case CREATE_FC_METHODOBJ:
            case EDIT_FC_METHODOBJ:
                return CmlUiUtil.getDimension(675, 410);
            case CREATE_ISCSI_METHODOBJ:
            case EDIT_ISCSI_METHODOBJ:
                return CmlUiUtil.getDimension(650, 500);
            default:
                // CREATE_COPY and REBALANCE_PORTS have no size of their own and use this one.
                return CmlUiUtil.getDimension(800, 500);
        }
    }

    private static String getHelp(ScFaultDomain faultDomain, DialogType type) {
        return getHelp(faultDomain, type, null);
    }

    private static String getHelp(ScFaultDomain faultDomain, DialogType type, TransportTypeEnum transport) {
        switch (type) {
            case CREATE:
            case CREATE_COPY:
                // The two-argument overload passes a null transport, so CREATE or CREATE_COPY
                // reached through it always gets the VLAN copy help.
                if (transport == null) {
                    return "Create_VLAN_copy_dialog";
                }
                if (transport == TransportTypeEnum.FibreChannel) {
                    return "Create_Fault_Domain_dialog_FC";
                }
                if (transport == TransportTypeEnum.Iscsi) {
                    return "Create_Fault_Domain_dialog_iSCSI";
                }
                // A CREATE with any transport other than Fibre Channel or iSCSI, such as SAS, ends
                // up on the Fibre Channel help below.
                break;
            case EDIT:
                // A null domain is allowed here and gets the iSCSI help.
                if (faultDomain != null && faultDomain.getTransportType() == TransportTypeEnum.FibreChannel) {
                    return "Edit_FC_Fault_Domain_dialog";
                }
                return "Edit_Fault_Domain_dialog_iSCSI";
            case DELETE:
                return WebHelpUtil.DIALOG_STORAGECENTER_FAULTDOMAINS_DELETE;
            case ADD_PORTS:
                return "Add_Ports_to_Fault_Domain_dialog";
            case REMOVE_PORTS:
                return "Remove_Ports_from_Fault_Domain_dialog";
            case CONFIGURE_NAT:
                return "Configure_NAT_dialog_FaultDomain";
            case CONFIGURE_CHAP:
                return "Configure_CHAP_dialog_FaultDomain";
            case EDIT_PORT_SETTINGS:
                return "Edit_Port_Settings_dialog_iSCSI";
            case CREATE_CHAP_INITIATOR:
                return "Add_Remote_CHAP_Initiator_dialog";
            case EDIT_CHAP_INITIATOR:
                return "Add_Remote_CHAP_Initiator_dialog";
            case CREATE_FC_METHODOBJ:
                break;
            case CREATE_ISCSI_METHODOBJ:
                return WebHelpUtil.DIALOG_STORAGECENTER_FAULTDOMAINS_CREATE_ISCSI_INITIALCONIF;
            case EDIT_FC_METHODOBJ:
                return WebHelpUtil.DIALOG_STORAGECENTER_FAULTDOMAINS_EDIT_FIBRECHANNEL_INITIALCONIF;
            case EDIT_ISCSI_METHODOBJ:
                return WebHelpUtil.DIALOG_STORAGECENTER_FAULTDOMAINS_EDIT_ISCSI_INITIALCONIF;
            case REBALANCE_PORTS:
                return WebHelpUtil.DIALOG_STORAGECENTER_REBALANCE_PORTS;
            default:
                return null;
        }
        // Cases that break out of the switch fall back to the Fibre Channel initial configuration help
        return WebHelpUtil.DIALOG_STORAGECENTER_FAULTDOMAINS_CREATE_FIBRECHANNEL_INITIALCONIF;
    }


    /**
     * Panel that creates a Fibre Channel fault domain from the ports the user checks.
     */
    private class CreateFibreChannelFaultDomainPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 292588072257511956L;
        private final ScFibreChannelFaultDomain.ScFibreChannelFaultDomainCreateMethod method;
        private final StorageCenter sc;
        private final TransportTypeEnum transport;
        private final List<ScControllerPortUi> fcPortList = new ArrayList();
        private CmlTablePanel<ScControllerPort, ScControllerPortUi> portTable;

        private CreateFibreChannelFaultDomainPanel(StorageCenter sc, ScFibreChannelFaultDomain.ScFibreChannelFaultDomainCreateMethod method) {
            super(method, "CreateFibreChannelFaultDomain", null);
            this.method = method;
            this.sc = sc;
            this.transport = TransportTypeEnum.FibreChannel;
        }

        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            StorageCenterService service = StorageCentersManager.get().getScService(this.sc.getSerialNumber());
            if (service != null) {
                // The list is cleared first so that running setup again does not list ports twice.
                this.fcPortList.clear();
                this.fcPortList.addAll(ScFaultDomainDialog.this.getPortList(service, TransportTypeEnum.FibreChannel, false));
            }
            // With no service the list stays empty, so the same error is shown as when every Fibre
            // Channel port is already in a fault domain.
            if (this.fcPortList.size() == 0) {
                return CmlDialog.CmlDialogAnswer.exitWizardWithError("SC_AllFibreChannelPortsManaged", ClientCatalog.getCatalog(), new Object[0]);
            }
            this.portTable = new CmlTablePanel(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(600, 150), true, false, true, false, true, false, null, ScControllerPortUi.getFibreChannelFaultDomainColumns());
            // The bound name field is taken from the method object, so text set on it feeds the
            // create call.
            CmlApiStringBoundControl nameField = addBound(ScFibreChannelFaultDomain.ScFibreChannelFaultDomainCreateMethod.gName, ((ScFibreChannelFaultDomain.ScFibreChannelFaultDomainCreateMethod) this.apiMethod).getName());
            this.portTable.updateTable(this.fcPortList);
            if (service != null) {
                // The default name is made unique against the existing fault domains, and is only
                // set when the service is found.
                String defaultName = ClientUtil.generateUniqueName("SC_DomainX", service.getScFaultDomainList(), ScFaultDomain.gName);
                nameField.setText(defaultName);
            }
            addComponent(CmlLabel.createLabel(ScFaultDomain.gTransportType.getUiString()), CmlLabel.createMessage(this.transport.getUiString()));
            addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("GENERAL_Ports")));
            addComponent(this.portTable);
            return CmlDialog.CmlDialogAnswer.okay();
        }

        /**
         * Sends the checked ports to the create method, waits for the async task and refreshes the
         * fault domain list.
         */
        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            Collection<ScControllerPortUi> selectedPorts = this.portTable.getCheckedList();
            // The array is sized to the checked ports, so its order follows the order of the
            // checked list.
            ScControllerPort[] portList = new ScControllerPort[selectedPorts.size()];
            int i = 0;
            for (ScControllerPortUi port : selectedPorts) {
                portList[i] = port.getApiObject();
                ClientLoggingUtil.logMessage("Adding Controller Port to Fault Domain [InstanceId: " + port.getApiObject().getInstanceId() + "][Index: " + port.getApiObject().getIndex() + "][Name: " + port.getApiObject().getName() + "]");
                i++;
            }
            this.method.setPhysicalPortList(portList);
            // The create call returns the new domain, whose index is used to refresh the client's
            // fault domain list.
            ScFibreChannelFaultDomain faultDomain = (ScFibreChannelFaultDomain) handleAsyncTaskWithObjectReturn(ScFibreChannelFaultDomain.class, ConnectionManager.getService(), this.method.startMethodAsync(), refreshPanel);
            StorageCenterUtil.refreshFaultDomains(this.sc.getSerialNumber(), faultDomain.getIndex());
            return CmlDialog.CmlDialogAnswer.okay();
        }
    }
}
