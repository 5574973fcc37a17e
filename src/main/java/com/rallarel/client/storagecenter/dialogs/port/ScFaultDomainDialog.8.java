package com.rallarel.client.storagecenter.dialogs.port;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.methodobjects.ScControllerPortEntry;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatInitiatorConfig;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatTargetConfig;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortEntryEmApiMethodObject;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortEntryUi;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortIscsiNatInitiatorConfigUi;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortIscsiNatTargetConfigUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.net.InetAddressHelper;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ScFaultDomainDialog extends CmlDialog {

    /**
     * Wizard panel that adds controller ports to an iSCSI fault domain. A VLAN fault domain gets a
     * table of port entries, each needing its own IP address. Any other fault domain gets a plain
     * checkbox table of ports. Exactly one of the two tables is created, and later steps tell the
     * modes apart by which table is non-null.
     */
    private class AddPortsToIscsiFaultDomainPanel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = -6318939556757028844L;

        private final ScIscsiFaultDomain.ScIscsiFaultDomainAddPortsMethod method;
        private final ScFaultDomain faultDomain;
        private final List<ScControllerPortUi> iscsiPortList = new ArrayList<ScControllerPortUi>();

        // for VLAN
        private final List<ScControllerPortEntryUi> iscsiPortEntryList = new ArrayList<ScControllerPortEntryUi>();

        private CmlTablePanel<ScControllerPort, ScControllerPortUi> portTable;
        private CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi> portEntryTable;

        private AddPortsToIscsiFaultDomainPanel(ScFaultDomainUi fd, ScIscsiFaultDomain.ScIscsiFaultDomainAddPortsMethod method) {
            super(new BorderLayout(), "AddPortsToFaultDomain", null);
            this.faultDomain = fd.getApiObject();
            this.method = method;
            // The cast requires the fault domain to be an ScIscsiFaultDomain, or a
            // ClassCastException is thrown. The table choice is fixed here and never changes, even
            // though setupUi works out isVlan again.
            if (((ScIscsiFaultDomain) faultDomain).isVlan()) {
                portEntryTable = new CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi>(
                CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(600, 150), true, false, true, false, true, false, null, ScControllerPortEntryUi.getBasicColumns());
                // The entry list is still empty at this point. setupUi fills it and then refreshes
                // the table.
                portEntryTable.updateTable(iscsiPortEntryList);
                add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_SelectPortsToAddAndVlanIp")), BorderLayout.NORTH);
                add(portEntryTable, BorderLayout.CENTER);
            } else {
                portTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(
                        CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(600, 450), true, false, true, false, true, false, null, ScControllerPortUi.getIscsiColumns());
                add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_SelectPortsToAdd")), BorderLayout.NORTH);
                add(portTable, BorderLayout.CENTER);
            }
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            boolean isVlan = false;

            StorageCenterService service = StorageCentersManager.get().getScService(faultDomain.getScSerialNumber());
            if (service != null) {
                isVlan = (faultDomain instanceof ScIscsiFaultDomain) && ((ScIscsiFaultDomain) faultDomain).isVlan();

                List<ScControllerPortUi> fdPortUiList = null;
                try {
                    // If this call throws or returns null, fdPortUiList stays null and still goes
                    // to getPortList below.
                    ScControllerPort[] fdPortList = faultDomain.getPhysicalPortList(ConnectionManager.getService());

                    if (fdPortList != null) {
                        fdPortUiList = new ArrayList<ScControllerPortUi>(fdPortList.length);
                        for (ScControllerPort fdPort : fdPortList) {
                            // Fault domain ports are matched to their UI objects by instance id. A
                            // port with no UI object is logged and left out.
                            ScControllerPortUi fdPortUi = service.getScControllerPort(fdPort.getInstanceId());
                            if (fdPortUi == null) {
                                        ClientLoggingUtil.logMessage("Unable to find ScControllerPortUi for fault domain port [InstanceId: " +
                                                fdPort.getInstanceId() + "]");
                            } else {
                                fdPortUiList.add(fdPortUi);
                                fdPortUi.loadSecondaryObjects(service);
                            }
                        }
                    }
                } catch (RallarelApiMethodException e) {
                    ClientLoggingUtil.logException(e, 9);
                }

                // Cleared so that running setupUi again replaces the list instead of adding to it.
                iscsiPortList.clear();

                iscsiPortList.addAll(getPortList(service, TransportTypeEnum.Iscsi, isVlan, isVlan, fdPortUiList));
            }

            if (portTable != null) {
                // No candidate ports leaves nothing to choose, so the wizard exits. VLAN and
                // non-VLAN modes show different messages.
                if (iscsiPortList.size() == 0) {
                    return CmlDialogAnswer.exitWizardWithError("SC_AllPortsManaged", ClientCatalog.getCatalog(),
                            faultDomain.getTransportType().getUiString());
                }
                portTable.updateTable(iscsiPortList);
            } else if (portEntryTable != null) {
                if (iscsiPortList.size() == 0) {
                    return CmlDialogAnswer.exitWizardWithError("SC_AllPortsAssignedToThisFaultDomain", ClientCatalog.getCatalog());
                }
                // One entry is made per candidate port, wrapping that port's API object. The VLAN
                // IP address is left for the user to fill in the table.
                for (ScControllerPortUi port : iscsiPortList) {
                    ScControllerPortEntry entry = new ScControllerPortEntry();
                    entry.setPhysicalPort(port.getApiObject());
                    ScControllerPortEntryEmApiMethodObject entryMethodObj = new ScControllerPortEntryEmApiMethodObject(entry);
                    ScControllerPortEntryUi entryUi = new ScControllerPortEntryUi(entryMethodObj);
                    entryUi.setControllerPort(port.getApiObject());
                    entryUi.setControllerPortConfiguration(port.getConfiguration());
                    iscsiPortEntryList.add(entryUi);
                }
                portEntryTable.updateTable(iscsiPortEntryList);
            }

            return CmlDialogAnswer.okay();

        }

        protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

            if (portTable != null) {

                Collection<ScControllerPortUi> selectedPorts = portTable.getCheckedList();
                if (selectedPorts.size() == 0) {
                    return CmlDialogAnswer.errorId("SC_MustSelectPortToAdd", ClientCatalog.getCatalog());
                }

                // The array follows the checked-list order; i is the next free slot.
                ScControllerPort[] portList = new ScControllerPort[selectedPorts.size()];
                int i = 0;
                for (ScControllerPortUi port : selectedPorts) {
                    portList[i] = port.getApiObject();
                    ClientLoggingUtil.logMessage("Adding Controller Port to Fault Domain " +
                            "[InstanceId: " + port.getApiObject().getInstanceId() + "]" +
                            "[Index: " + port.getApiObject().getIndex() + "]" +
                            "[Name: " + port.getApiObject().getName() + "]");
                    i++;
                }
                method.setControllerPortList(portList);
                handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

                StorageCenterService service = StorageCentersManager.get().getScService(faultDomain.getScSerialNumber());

                // Each selected port reloads its fault domain list so its UI shows the new
                // membership.
                for (ScControllerPortUi port : selectedPorts) {
                    port.loadFaultDomainList(service);
                }

            } else if (portEntryTable != null) {
                Collection<ScControllerPortEntryUi> selectedPortEntries = portEntryTable.getCheckedList();
                if (selectedPortEntries.size() == 0) {
                    return CmlDialogAnswer.errorId("SC_MustSelectPortToAdd", ClientCatalog.getCatalog());
                }

                ScControllerPortEntry[] portEntryList = new ScControllerPortEntry[selectedPortEntries.size()];
                int i = 0;
                for (ScControllerPortEntryUi entryUi : selectedPortEntries) {
                    // Only the IP address comes from the user. Gateway and subnet mask are copied
                    // from the fault domain onto every entry.
                    entryUi.getControllerPortEntry().setVlanGateway(((ScIscsiFaultDomain) faultDomain).getGateway());
                    entryUi.getControllerPortEntry().setVlanSubnetMask(((ScIscsiFaultDomain) faultDomain).getSubnetMask());
                    ClientLoggingUtil.logMessage("Adding Controller Port Entry to Fault Domain " +
                            "[Port InstanceId: " + entryUi.getControllerPortEntry().getPhysicalPort().getInstanceId() + "]" +
                            "[IP Address: " + entryUi.getControllerPortEntry().getVlanIpAddress() + "]" +
                            "[Gateway: " + entryUi.getControllerPortEntry().getVlanGateway() + "]" +
                            "[SubnetMask: " + entryUi.getControllerPortEntry().getVlanSubnetMask() + "]");
                    // Each entry needs a valid IPv4 address other than 0.0.0.0. One bad entry
                    // aborts the whole submit before the method is given any list, so no port is
                    // added. Entries already visited keep the copied gateway and mask, and the
                    // next attempt sets them again.
                    if (InetAddressHelper.isValidIpv4Address(entryUi.getControllerPortEntry().getVlanIpAddress()) &&
                            !"0.0.0.0".equals(entryUi.getControllerPortEntry().getVlanIpAddress())) {
                        portEntryList[i] = entryUi.getControllerPortEntry();
                        i++;
                    } else {
                        return CmlDialogAnswer.errorId("SC_SpecifyIpAddressForEachPort", ClientCatalog.getCatalog());
                    }
                }

                method.setControllerPortEntryList(portEntryList);
                handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                StorageCenterService service = StorageCentersManager.get().getScService(faultDomain.getScSerialNumber());
                for (ScControllerPortEntryUi portEntry : selectedPortEntries) {
                    ScControllerPort port = portEntry.getControllerPort();
                    // Ports are found by instance id. An entry whose port has no UI object is
                    // skipped.
                    ScControllerPortUi portUi = service.getScControllerPort(port.getInstanceId());
                    if (portUi != null) {
                        portUi.loadFaultDomainList(service);
                    }
                }
            }
            StorageCenterUtil.refreshFaultDomains(faultDomain.getScSerialNumber(), faultDomain.getIndex());

            return CmlDialogAnswer.okay();
        }

    }

    /**
     * Wizard panel that removes ports from a fault domain of any transport type. Only the table
     * columns depend on whether the domain is iSCSI.
     */
    private class RemovePortsFromFaultDomainPanel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = -7487422889003156265L;

        private final ScFaultDomain.ScFaultDomainRemovePortsMethod method;
        private final ScFaultDomain faultDomain;

        private final CmlTablePanel<ScControllerPort, ScControllerPortUi> portsTable;

        private RemovePortsFromFaultDomainPanel(ScFaultDomainUi fd, ScFaultDomain.ScFaultDomainRemovePortsMethod method) {
            super(new BorderLayout(), "RemovePortsFromFaultDomain", null);
            this.faultDomain = fd.getApiObject();
            this.method = method;

            portsTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(
                    CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(600, 450), true, false, true, false,
                    (TransportTypeEnum.Iscsi.equals(this.faultDomain.getTransportType())) ?
                        ScControllerPortUi.getIscsiColumns() : ScControllerPortUi.getFibreChannelColumns());
            add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_SelectPortsToRemove")), BorderLayout.NORTH);
            add(portsTable, BorderLayout.CENTER);
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            try {
                StorageCenterService service = StorageCentersManager.get().getScService(faultDomain.getScSerialNumber());
                if (service != null) {
                    // This map is keyed by port index, unlike the add panel, which looks ports up
                    // by instance id.
                    Map<Long, ScControllerPortUi> portHash = service.getScControllerPortHash();
                    ScControllerPort[] physicalPorts = faultDomain.getPhysicalPortList(ConnectionManager.getService());
                    if (physicalPorts != null) {
                        List<ScControllerPortUi> physicalPortList = new ArrayList<ScControllerPortUi>(physicalPorts.length);
                        for (ScControllerPort port : physicalPorts) {
                            // A port with no UI object is logged and kept out of the table, so it
                            // cannot be picked for removal.
                            ScControllerPortUi portUi = portHash.get(port.getIndex());
                            if (portUi == null) {
                                ClientLoggingUtil.logMessage("Unable to find port UI for port object " +
                                        "[Index: " + port.getIndex() + "]" +
                                        "[Type: " + port.getTransportType().getUiString() + "]");
                            } else {
                                physicalPortList.add(portUi);
                            }
                        }
                        // If the API returns null, the table keeps its previous contents, which is
                        // empty on first display. setupUi returns okay even after an exception, so
                        // the panel can show an empty table.
                        portsTable.updateTable(physicalPortList);
                    }
                }
            } catch (RallarelApiMethodException e) {
                e.printStackTrace();
            }
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

            Collection<ScControllerPortUi> selectedPorts = portsTable.getCheckedList();
            if (selectedPorts.size() == 0) {
                return CmlDialogAnswer.errorId("SC_MustSelectPortToRemove", ClientCatalog.getCatalog());
            }

            ScControllerPort[] portList = new ScControllerPort[selectedPorts.size()];
            int i = 0;
            for (ScControllerPortUi port : selectedPorts) {
                portList[i] = port.getApiObject();
                ClientLoggingUtil.logMessage("Removing Controller Port from Fault Domain " +
                        "[InstanceId: " + port.getApiObject().getInstanceId() + "]" +
                        "[Index: " + port.getApiObject().getIndex() + "]" +
                        "[Name: " + port.getApiObject().getName() + "]");
                i++;
            }

            // Delete ScControllerPortIscsiNatTargetConfig for ports being removed first
            ScControllerPortIscsiNatTargetConfig[] natConfigArray = ScControllerPortIscsiNatTargetConfig.getListByStorageCenter(
                    method.getService(), faultDomain.getScSerialNumber());
            // Each selected port is compared against every NAT target config. The break means at
            // most one matching config per port is deleted. Each delete runs on its own and
            // completes before the async remove starts.
            for (ScControllerPort port : portList) {
                for (ScControllerPortIscsiNatTargetConfig natConfig : natConfigArray) {
                    // The config's port reference is resolved to an API object and compared by
                    // equals with the selected port.
                    if (( natConfig.getControllerPort().getApiObject(method.getService()) ).equals(port)) {
                        natConfig.getDeleteMethod(method.getService()).runMethod();
                        break;
                    }
                }
            }

            method.setControllerPortList(portList);
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            // Here the fault domains are refreshed before the per-port reload. The add panel
            // refreshes them after.
            StorageCenterUtil.refreshFaultDomains(faultDomain.getScSerialNumber(), faultDomain.getIndex());
            StorageCenterService service = StorageCentersManager.get().getScService(faultDomain.getScSerialNumber());
            for (ScControllerPortUi port : selectedPorts) {
                port.loadFaultDomainList(service);
            }

            return CmlDialogAnswer.okay();
        }

    }

    /**
     * Panel for the fault domain's iSCSI NAT settings. It keeps the fault domain and storage
     * center and builds its UI in the constructor. The two "InQuestion" configs start out null.
     */
    public class ConfigureNATPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = -1138818760752612953L;

        private final ScFaultDomain faultDomain;
        private CmlTablePanel<ScControllerPortIscsiNatTargetConfig, ScControllerPortIscsiNatTargetConfigUi> natTargetTable;
        private CmlTablePanel<ScControllerPortIscsiNatInitiatorConfig, ScControllerPortIscsiNatInitiatorConfigUi> natInitiatorTable;
        private final StorageCenter sc;
        private ScControllerPortIscsiNatTargetConfig iscsiNatConfigInQuestion = null;
        private ScControllerPortIscsiNatInitiatorConfig iscsiNatInitiatorConfigInQuestion = null;

        ConfigureNATPanel(ScFaultDomainUi fd, StorageCenter sc) {
            super("ConfigureNAT", null, false);

            this.faultDomain = fd.getApiObject();
            this.sc = sc;

            refreshUi();
        }

    }

}
