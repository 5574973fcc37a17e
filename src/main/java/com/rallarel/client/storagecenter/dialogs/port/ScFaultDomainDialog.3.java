package com.rallarel.client.storagecenter.dialogs.port;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.StorageCenterTransportModeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.methodobjects.FibreChannelFaultDomain;
import com.rallarel.api.methodobjects.ScControllerPortEntry;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiConfiguration;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.ConfigurePortsPanel;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.FibreChannelFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortEntryEmApiMethodObject;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortEntryUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.net.InetAddressHelper;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiNotesBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Dialog hosting the panels that set up a new iSCSI fault domain, a VLAN copy of an existing one,
 * or a Fibre Channel fault domain.
 */
public class ScFaultDomainDialog extends CmlDialog {

    /**
     * Works in two modes: a new fault domain for a Storage Center (sc set, baseFaultDomain null),
     * or a VLAN copy of baseFaultDomain (sc null). Most branches below key off baseFaultDomain
     * being null.
     */
    private class CreateIscsiFaultDomainPanel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = -8454976233752114627L;
        private final ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod method;
        private final StorageCenter sc;
        private final ScFaultDomain baseFaultDomain;
        private final TransportTypeEnum transport;

        private final List<ScControllerPortUi> iscsiPortList = new ArrayList<ScControllerPortUi>();
        private final List<ScControllerPortEntryUi> iscsiPortEntryList = new ArrayList<ScControllerPortEntryUi>();

        private CmlTablePanel<ScControllerPort, ScControllerPortUi> portTable;
        private CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi> portEntryTable;
        private CmlCheckBox vlanTaggedCheckBox;

        private CreateIscsiFaultDomainPanel(StorageCenter sc, ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod method) {
            super(method, "CreateIscsiFaultDomain", null);
            this.method = method;
            this.sc = sc;
            this.baseFaultDomain = null;
            this.transport = TransportTypeEnum.Iscsi;
        }

        private CreateIscsiFaultDomainPanel(ScFaultDomain baseFaultDomain, ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod method) {
            super(method, "CreateIscsiFaultDomain", null);
            this.method = method;
            this.sc = null;
            this.baseFaultDomain = baseFaultDomain;
            this.transport = TransportTypeEnum.Iscsi;
        }

        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

            // Find ports applicable to this fault domain
            boolean virtualPortMode = false;
            boolean vlanAllowed = false;
            StorageCenterService service = null;
            // The service is looked up by serial number from whichever source was given. If
            // neither gives one, service stays null, no ports are listed, and a new domain exits
            // with the "all ports managed" error.
            if (sc != null) {
                service = StorageCentersManager.get().getScService(sc.getSerialNumber());
            } else if (baseFaultDomain != null) {
                service = StorageCentersManager.get().getScService(baseFaultDomain.getScSerialNumber());
            }
            List<ScControllerPortUi> untaggedAllowedList = new ArrayList<ScControllerPortUi>();
            if (service != null) {
                virtualPortMode = StorageCenterTransportModeEnum.VirtualPort.equals(
                        service.getConfiguration().getIscsiTransportMode());
                // VLAN tagging is only offered in virtual port mode and when the Storage Center
                // supports multiple VLANs, so vlanAllowed implies virtualPortMode.
                vlanAllowed = virtualPortMode && service.supportsMultiVlan();
                iscsiPortList.clear();
                if (baseFaultDomain == null) {
                    // When creating a new FaultDomain, list all of the Iscsi ports
                    // that are eligible to be used.
                    // A FrontEnd Iscsi Port can be a member of multiple VLAN FaultDomains,
                    // but only of one Untagged FaultDomain.
                    iscsiPortList.addAll(getPortList(service, TransportTypeEnum.Iscsi, vlanAllowed));
                    // Find the ports that are not yet part of an Untagged FaultDomain.
                    try {
                        for (ScControllerPortUi port : iscsiPortList) {
                            ScFaultDomain[] portFaultDomains = port.getApiObject().getFaultDomainList(ConnectionManager.getService());
                            // A port with no fault domains at all may join an untagged fault
                            // domain.
                            if (portFaultDomains == null || portFaultDomains.length == 0) {
                                ClientLoggingUtil.logMessage("Including port in allowed list for an Untagged Fault Domain because its Fault Domain list is empty" +
                                        " [Index: " + port.getApiObject().getIndex() + "]" +
                                        " [Name: " + port.getApiObject().getName() + "]");
                                untaggedAllowedList.add(port);
                            } else {
                                boolean include = true;
                                for (ScFaultDomain portFaultDomain : portFaultDomains) {
                                    // Any untagged iSCSI fault domain excludes the port. VLAN
                                    // fault domains do not, so a port can sit in many VLAN domains
                                    // but only one untagged one.
                                    if (portFaultDomain instanceof ScIscsiFaultDomain && !((ScIscsiFaultDomain) portFaultDomain).isVlan()) {
                                        include = false;
                                    } else {
                                        ClientLoggingUtil.logMessage("Fault Domain for port is a VLAN" +
                                                " [Port: " + port.getApiObject().getName() + "]" +
                                                " [VLAN: " + ((ScIscsiFaultDomain) portFaultDomain).getVlanId() + "]");
                                    }
                                }
                                if (include) {
                                    ClientLoggingUtil.logMessage("Including port in allowed list for an Untagged Fault Domain because it is not part of an untagged Fault Domain" +
                                            " [Index: " + port.getApiObject().getIndex() + "]" +
                                            " [Name: " + port.getApiObject().getName() + "]");
                                    untaggedAllowedList.add(port);
                                } else {
                                    ClientLoggingUtil.logMessage("NOT including port in allowed list for an Untagged Fault Domain because it is part of an untagged Fault Domain" +
                                            " [Index: " + port.getApiObject().getIndex() + "]" +
                                            " [Name: " + port.getApiObject().getName() + "]");
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception ends the scan. Ports already added stay in the untagged
                        // list and the rest are left out, so the checkbox table may show fewer
                        // ports.
                        ClientLoggingUtil.logException(e, 9);
                    }
                } else {
                    iscsiPortList.addAll(getPortList(service, baseFaultDomain));
                    for (ScControllerPortUi port : iscsiPortList) {
                        ScControllerPortConfiguration config = service.getScControllerPortConfiguration(port.getApiObject().getInstanceId());
                        // A VLAN copy adds a VLAN to every port of the base domain. One port at
                        // its maximum VLAN count blocks the whole copy before any UI is built.
                        if (config != null && ((ScControllerPortIscsiConfiguration) config).getVlanCount() >= ((ScControllerPortIscsiConfiguration) config).getMaximumVlanCount()) {
                            ClientLoggingUtil.logMessage("Not allowing VLAN Copy to be created because a port indicates that it has reached its max VLAN count" +
                                    " [Port: " + port.getApiObject().getName() + "]" +
                                    "[VlanCount: " + ((ScControllerPortIscsiConfiguration) config).getVlanCount() + "]" +
                                    "[MaxVlanCount: " + ((ScControllerPortIscsiConfiguration) config).getMaximumVlanCount() + "]");
                            return CmlDialogAnswer.errorId("SC_UnableToCreateVlanCopyMessage", ClientCatalog.getCatalog());
                        }
                    }
                }
            }

            // Only a new domain needs ports to choose from. A VLAN copy with no ports still goes
            // ahead.
            if (iscsiPortList.size() == 0 && baseFaultDomain == null) {
                return CmlDialogAnswer.exitWizardWithError("SC_AllIscsiPortsManaged", ClientCatalog.getCatalog());
            }

            // portTable stays null when no port can join an untagged domain. Code below relies on
            // this to force the VLAN tagged choice on.
            if (baseFaultDomain == null && untaggedAllowedList.size() > 0) {
                portTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(
                        CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(600, 150), true, false, true, false, true, false, null,
                        ScControllerPortUi.getIscsiFaultDomainColumns());
                portTable.updateTable(untaggedAllowedList);
            }
            // An entry is made for every eligible port, not only the untagged-allowed ones, since
            // VLAN membership is not limited to one per port.
            if (vlanAllowed) {
                for (ScControllerPortUi port : iscsiPortList) {
                    ScControllerPortEntry entry = new ScControllerPortEntry();
                    entry.setPhysicalPort(port.getApiObject());
                    // A VLAN copy prefills each entry with the port's current iSCSI address. A new
                    // domain leaves it blank, so the user must enter one before runApiMethod
                    // accepts the entry.
                    if (baseFaultDomain != null) {
                        entry.setVlanIpAddress(port.getApiObject().getIscsiIpAddress());
                    }

                    ScControllerPortEntryEmApiMethodObject entryMethodObj = new ScControllerPortEntryEmApiMethodObject(entry);
                    ScControllerPortEntryUi entryUi = new ScControllerPortEntryUi(entryMethodObj);
                    entryUi.setControllerPort(port.getApiObject());
                    entryUi.setControllerPortConfiguration(port.getConfiguration());
                    iscsiPortEntryList.add(entryUi);
                }
                // A new domain lets the user pick entries. A copy shows a plain table because
                // runApiMethod then uses every entry.
                portEntryTable = new CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi>(
                        (baseFaultDomain == null) ? CmlTablePanel.CmlTableType.CHECKBOX : CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 150), true, false, true, false, true, false, null,
                        ScControllerPortEntryUi.getBasicColumns());
                portEntryTable.updateTable(iscsiPortEntryList);
                // All entries start checked, so a new tagged domain uses every eligible port
                // unless the user unchecks some.
                portEntryTable.setChecked(iscsiPortEntryList);
            }

            CmlApiStringBoundControl nameField = addBound(ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod.gName, ((ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod) apiMethod).getName());
            if (service != null) {
                // The default name is made unique against the names of the existing fault domains.
                String defaultName = ClientUtil.generateUniqueName(ClientCatalog.getMessage("SC_FaultDomain"),
                        service.getScFaultDomainList(), ScFaultDomain.gName);
                nameField.setText(defaultName);
            }
            addComponent(CmlLabel.createLabel(ScFaultDomain.gTransportType.getUiString()), CmlLabel.createMessage(transport.getUiString()));

            if (virtualPortMode) {
                addSection();
                addBound(ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod.gTargetIpv4Address, (baseFaultDomain == null) ? "" : ((ScIscsiFaultDomain) baseFaultDomain).getTargetIpv4Address());
                // A new domain defaults to a /24 mask. A copy reuses the base domain's target
                // address, mask and gateway.
                addBound(ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod.gSubnetMask, (baseFaultDomain == null) ? "255.255.255.0" : ((ScIscsiFaultDomain) baseFaultDomain).getSubnetMask());
                addBound(ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod.gGateway, (baseFaultDomain == null) ? "" : ((ScIscsiFaultDomain) baseFaultDomain).getGateway());

                if (vlanAllowed) {
                    addSection();
                    // The checkbox starts selected and disabled when there is no untagged port
                    // table, because tagged is then the only possible choice.
                    vlanTaggedCheckBox = CmlCheckBox.create("", (portTable == null));
                    vlanTaggedCheckBox.setEnabled(portTable != null);
                    addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_VlanTagged")), vlanTaggedCheckBox);
                    // A copy is always tagged, and so is a new domain when no port can join an
                    // untagged one.
                    if (baseFaultDomain != null || untaggedAllowedList.size() == 0) {
                        vlanTaggedCheckBox.setSelected(true);
                        vlanTaggedCheckBox.setEnabled(false);
                    }
                    // The VLAN ID starts at 0. runApiMethod rejects 0 while tagged is selected, so
                    // the user must enter one.
                    final CmlApiIntBoundControl vlanIdField = addBound(ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod.gVlanId, 0L);
                    vlanIdField.setEnabled(vlanTaggedCheckBox.isSelected());
                    final CmlApiIntBoundControl classofServicePriorityField = addBound(ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod.gClassOfServicePriority, 0L);
                    classofServicePriorityField.setEnabled(vlanTaggedCheckBox.isSelected());
                    vlanTaggedCheckBox.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            vlanIdField.setEnabled(vlanTaggedCheckBox.isSelected());
                            classofServicePriorityField.setEnabled(vlanTaggedCheckBox.isSelected());
                            // The checkbox is only enabled when portTable exists, and this block
                            // only runs when portEntryTable was built, so neither table is null
                            // here. Tagged shows the per-port entry table and untagged shows the
                            // plain port table.
                            portTable.setVisible(!vlanTaggedCheckBox.isSelected());
                            portEntryTable.setVisible(vlanTaggedCheckBox.isSelected());
                        }
                    });

                    addSection();
                }
            }

            addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("GENERAL_Ports")));
            if (portTable != null) {
                addComponent(portTable);
            }
            if (portEntryTable != null) {
                addComponent(portEntryTable);
                // portEntryTable exists only when vlanAllowed, and vlanAllowed implies the
                // checkbox was created, so vlanTaggedCheckBox is not null here.
                portEntryTable.setVisible(vlanTaggedCheckBox.isSelected());
            }

            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // A VLAN ID of 0 is not accepted for a tagged domain.
            if (vlanTaggedCheckBox != null && vlanTaggedCheckBox.isSelected() && method.getVlanId() == 0) {
                return CmlDialogAnswer.errorId("SC_MustEnterVlanIdGreaterThanZero", ClientCatalog.getCatalog());
            }
            ScIscsiFaultDomain faultDomain;
            if (vlanTaggedCheckBox != null && vlanTaggedCheckBox.isSelected()) {
                // A new domain sends only the checked entries. A copy sends all entries, matching
                // the plain table used for it.
                Collection<ScControllerPortEntryUi> selectedPortEntries = (baseFaultDomain == null) ? portEntryTable.getCheckedList() : portEntryTable.getObjectList();
                ScControllerPortEntry[] portEntryList = new ScControllerPortEntry[selectedPortEntries.size()];

                int i = 0;
                for (ScControllerPortEntryUi entryUi : selectedPortEntries) {
                    // The domain-level gateway and mask are written onto every entry before
                    // validation. Entries already updated keep these values even if a later entry
                    // fails.
                    entryUi.getControllerPortEntry().setVlanGateway(method.getGateway());
                    entryUi.getControllerPortEntry().setVlanSubnetMask(method.getSubnetMask());
                    ClientLoggingUtil.logMessage("Adding Controller Port Entry to Fault Domain" +
                            " [Port InstanceId: " + entryUi.getControllerPortEntry().getPhysicalPort().getInstanceId() + "]" +
                            "[IP Address: " + entryUi.getControllerPortEntry().getVlanIpAddress() + "]" +
                            "[Gateway: " + entryUi.getControllerPortEntry().getVlanGateway() + "]" +
                            "[SubnetMask: " + entryUi.getControllerPortEntry().getVlanSubnetMask() + "]");
                    // Each entry needs a valid IPv4 address other than 0.0.0.0. The first bad
                    // entry aborts with an error before anything is sent, so every slot of
                    // portEntryList is filled when the loop ends.
                    if (InetAddressHelper.isValidIpv4Address(entryUi.getControllerPortEntry().getVlanIpAddress()) &&
                            !("0.0.0.0".equals(entryUi.getControllerPortEntry().getVlanIpAddress()))) {
                        portEntryList[i] = entryUi.getControllerPortEntry();
                        i++;
                    } else {
                        return CmlDialogAnswer.errorId(
                                "SC_IpAddressMustBeSpecifiedForEachPort", ClientCatalog.getCatalog());
                    }
                }
                method.setControllerPortEntryList(portEntryList);

                faultDomain = (ScIscsiFaultDomain) handleAsyncTaskWithObjectReturn(ScIscsiFaultDomain.class,
                        ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            } else {
                // With no untagged port table, the method is started without a port list.
                if (portTable != null) {
                    Collection<ScControllerPortUi> selectedPorts = portTable.getCheckedList();
                    ScControllerPort[] portList = new ScControllerPort[selectedPorts.size()];
                    int i = 0;
                    for (ScControllerPortUi portUi : selectedPorts) {
                        portList[i] = portUi.getApiObject();
                        ClientLoggingUtil.logMessage("Adding Controller Port to Fault Domain" +
                                " [InstanceId: " + portUi.getApiObject().getInstanceId() + "]" +
                                "[Index: " + portUi.getApiObject().getIndex() + "]" +
                                "[Name: " + portUi.getApiObject().getName() + "]");
                        i++;
                    }
                    method.setControllerPortList(portList);
                }

                faultDomain = (ScIscsiFaultDomain) handleAsyncTaskWithObjectReturn(ScIscsiFaultDomain.class,
                        ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            }

            // Fault domains are refreshed only when the task returned the created domain.
            if (faultDomain != null) {
                StorageCenterUtil.refreshFaultDomains(faultDomain.getScSerialNumber(), faultDomain.getIndex());
            }

            return CmlDialogAnswer.okay();
        }

    }

    /**
     * Filled by the Fibre Channel panel's runApiMethod with the domain the user described. That
     * panel builds the object locally and does not call the API.
     */
    private FibreChannelFaultDomainUi fcFaultDomain;

    private class CreateFibreChannelFaultDomainMethodObjPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 292588072257511956L;
        private final StorageCenterUi sc;
        private List<ScControllerPortUi> fcPortList = new ArrayList<ScControllerPortUi>();
        private final StorageCenterTransportModeEnum mode;

        private CmlTablePanel<ScControllerPort, ScControllerPortUi> portTable;
        private CmlApiStringBoundControl nameField;
        private CmlApiNotesBoundControl notesBound;

        /**
         * The caller supplies the candidate ports. mode is used only for the controller and mode
         * check when the user finishes.
         */
        private CreateFibreChannelFaultDomainMethodObjPanel(StorageCenterUi sc,
                                                            List<ScControllerPortUi> portList,
                                                            StorageCenterTransportModeEnum mode) {
            super("CreateFibreChannelFaultDomain", null);
            this.sc = sc;
            fcPortList = portList;
            this.mode = mode;
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            StorageCenterService service = sc.getService();

            // With no free Fibre Channel ports there is nothing to choose, so the wizard exits
            // with an error.
            if (fcPortList.size() == 0) {
                return CmlDialogAnswer.exitWizardWithError("SC_AllFibreChannelPortsInUse", ClientCatalog.getCatalog());
            }
            portTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(
                    CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(500, 200), true, false, true, false, true, false, null,
                    ScControllerPortUi.getFibreChannelInitialConfigColumns());
            portTable.setContext(0);
            portTable.updateTable(fcPortList);

            nameField = addBound(FibreChannelFaultDomain.gName, "");

            if (service != null) {
                String defaultName = ClientUtil.generateUniqueName(ClientCatalog.getMessage("SC_FaultDomain"),
                        service.getScFaultDomainList(), ScFaultDomain.gName);
                nameField.setText(defaultName);
            }
            addComponentAsBound(ScFaultDomain.gTransportType.getUiString(), CmlLabel.createMessage(TransportTypeEnum.FibreChannel.getUiString()));
            notesBound = addNotesBound(FibreChannelFaultDomain.gNotes, "");
            addComponentAsBound(FibreChannelFaultDomain.gPorts.getUiString(), portTable);

            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

            // toArray keeps the checked collection's order, so portArray lines up index for index
            // with portArrayUi.
            Collection<ScControllerPortUi> checked = portTable.getCheckedList();
            ScControllerPortUi[] portArrayUi = new ScControllerPortUi[checked.size()];
            portArrayUi = checked.toArray(portArrayUi);
            ScControllerPort[] portArray = new ScControllerPort[checked.size()];
            for (int i = 0; i < checked.size(); i++) {
                portArray[i] = portArrayUi[i].getApiObject();
            }
            // The selection is checked against the controllers and transport mode before anything
            // is built. On error, fcFaultDomain is left as it was.
            CmlDialogAnswer answer = ConfigurePortsPanel.checkControllerNumberAndMode(checked, sc, mode);
            if (answer.isHasError()) {
                return answer;
            }
            FibreChannelFaultDomain fd = new FibreChannelFaultDomain();
            fd.setNotes(notesBound.getTextField().getText());
            fd.setName(nameField.getTextField().getText());
            fd.setPorts(portArray);
            // Replaced on every successful run, so it holds the last accepted selection.
            fcFaultDomain = new FibreChannelFaultDomainUi(fd);
            return CmlDialogAnswer.okay();
        }
    }
}
