/*
 * Builds a dialog or wizard page for setting the IP address, subnet mask and gateway of a storage
 * center's iSCSI controller ports. The ports come from one of three sources, checked in order: a
 * port type, an explicit port list, or a fault domain. setupUi collects them once into iscsiPorts
 * and binds each to an editable modify method in a table, with an auto-fill form that writes into
 * the table. runApiMethod then validates every edited method, runs them all asynchronously,
 * refreshes fault domains and marks the IO-port configuration tasks finished. setupUi must run
 * before runApiMethod or skip, because it sets sc and noCards.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.ScInitialConfigurationTasksEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPort.ScControllerPortModifyMethod;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortTypeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.net.InetAddressHelper;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiTableBoundControl;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;
import com.dell.dsm.services.localization.MessageDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The Class ConfigureIscsiIoPortsPanel.
 */
public class ConfigureIscsiIoPortsPanel
        extends CmlMethodDialogPanel
        implements CmlWizardListener
{
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -7235734424567706577L;

    /** The iscsi ports. */
    private final ArrayList<ScControllerPortUi> iscsiPorts = new ArrayList<ScControllerPortUi>();

    /** The iscsi columns. */
    private ArrayList<CmlApiUiColumn> iscsiColumns;

    /** The initial config interface. */
    private final GetSetScInterface initialConfigInterface;

    /** The sc. */
    private StorageCenterUi sc;

    /** The initialized. */
    private boolean initialized = false;

    /** The no cards. */
    private boolean noCards = false;

    /** The port type. */
    private ScControllerPortTypeUi portType = null;

    /** The fault domain. */
    private ScFaultDomainUi faultDomain = null;

    /** The port list. */
    private List<ScControllerPortUi> portList = null;

    /** The wizard. */
    private final boolean wizard;

    /**
     * Instantiates a new configure iscsi io ports panel.
     * 
     * @param initialConfigInterface
     *            the initial config interface
     */
    public ConfigureIscsiIoPortsPanel(GetSetScInterface initialConfigInterface)
    {
        // Runs in wizard mode and sets none of the three port sources, so setupUi collects no
        // ports from this instance and shows the no-ports message.
        this(initialConfigInterface, true);
    }

    /**
     * Instantiates a new configure iscsi io ports panel.
     * 
     * @param initialConfigurationInterface
     *            the get set special fields info interface
     * @param portType
     *            the port type
     */
    public ConfigureIscsiIoPortsPanel(GetSetScInterface initialConfigurationInterface,
                                      ScControllerPortTypeUi portType)
    {
        // Delegates first so that the shared fields are set, then records the port type. setupUi
        // then lists every non-virtual iSCSI port whose controller port type index matches this
        // type's index. Non-wizard mode means no section heading is added.
        this(initialConfigurationInterface, false);
        this.portType = portType;
    }

    /**
     * Instantiates a new configure iscsi io ports panel.
     * 
     * @param initialConfigInterface
     *            the initial configuration interface
     * @param objectList
     *            the ports
     */
    public ConfigureIscsiIoPortsPanel(GetSetScInterface initialConfigInterface,
                                      List<ScControllerPortUi> objectList)
    {
        // The given list is filtered in setupUi: only non-virtual iSCSI entries are kept, so a
        // mixed list is accepted.
        this(initialConfigInterface, false);
        this.portList = objectList;
    }

    /**
     * Instantiates a new configure iscsi io ports panel.
     * 
     * @param initialConfigurationInterface
     *            the initial configuration interface
     * @param faultDomain
     *            the fault domain
     */
    public ConfigureIscsiIoPortsPanel(GetSetScInterface initialConfigurationInterface,
                                      ScFaultDomainUi faultDomain)
    {
        // setupUi lists the fault domain's physical ports. That branch does not filter by
        // transport type or by the virtual flag.
        this(initialConfigurationInterface, false);
        this.faultDomain = faultDomain;
    }

    /**
     * Instantiates a new configure iscsi io ports panel.
     * 
     * @param initialConfigInterface
     *            the initial config interface
     * @param wizard
     *            the wizard
     */
    public ConfigureIscsiIoPortsPanel(GetSetScInterface initialConfigInterface, boolean wizard)
    {
        // onlySetChanged is an inherited flag, and every constructor path sets it here because all
        // of them end in this constructor.
        super("ConfigureIscsiIoPorts", null);
        this.initialConfigInterface = initialConfigInterface;
        this.onlySetChanged = true;
        this.wizard = wizard;
    }

    /*
     * (non-Javadoc)
     * @see com.rallarel.ui.dialog.CmlMethodDialogPanel#setupUi(com.rallarel.ui.panels.CmlProgressPanel)
     */
    @Override
    public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
        // sc is reread on every call, even after initialization, so skip and runApiMethod use the
        // storage center the interface currently returns.
        this.sc = initialConfigInterface.getStorageCenter();

        // Wizards can call setupUi again when the user moves back and forth. The flag ensures the
        // port list, the table and the form controls are built only once.
        if (!initialized)
        {
            this.iscsiPorts.clear();

            // Make sure we are not running twice on a wizard.
            // Grab all of the specific ports.
            if (this.portType != null)
            {
                // Scans every controller port known to the service. Matching is by the numeric
                // controller port type index, not by object identity.
                Collection<ScControllerPortUi> allPorts = this.sc.getService()
                        .getScControllerPortList();

                for (ScControllerPortUi port : allPorts)
                {
                    if (port.getApiObject().getControllerPortTypeIndex() == this.portType
                            .getApiObject().getIndex())
                    {
                        if (port.getApiObject().getTransportType() == TransportTypeEnum.Iscsi
                                && !port.getApiObject().isVirtual())
                        {
                            // Each kept port loads its secondary objects from the service before
                            // it is added to the list shown in the table.
                            port.loadSecondaryObjects(this.sc.getService());
                            iscsiPorts.add(port);
                        }
                    }
                }
            }
            else if (this.portList != null)
            {
                for (ScControllerPortUi port : this.portList)
                {
                    if (port.getApiObject().getTransportType() == TransportTypeEnum.Iscsi
                            && !port.getApiObject().isVirtual())
                    {
                        port.loadSecondaryObjects(this.sc.getService());
                        this.iscsiPorts.add(port);
                    }
                }
            }
            else if (this.faultDomain != null)
            {
                // Build a list of ports in this fault domain.
                try
                {
                    // The physical ports come from the API and are mapped to their UI objects
                    // through the service's hash, keyed by port index. A port with no UI object is
                    // logged and left out, not treated as an error.
                    ScControllerPort[] physicalPorts = this.faultDomain.getApiObject()
                            .getPhysicalPortList(ConnectionManager.getService());

                    Map<Long, ScControllerPortUi> portHash = this.faultDomain.getStorageCenter()
                            .getService().getScControllerPortHash();

                    for (ScControllerPort port : physicalPorts)
                    {
                        ScControllerPortUi portUi = portHash.get(port.getIndex());
                        if (portUi == null)
                        {
                            ClientLoggingUtil.logMessage("Unable to find port UI for port object [Index: "
                                    + port.getIndex()
                                    + "][Type: "
                                    + port.getTransportType().getUiString() + "]");
                        }
                        else
                        {
                            this.iscsiPorts.add(portUi);
                            portUi.loadSecondaryObjects(this.faultDomain.getStorageCenter()
                                    .getService());
                        }
                    }
                }
                catch (RallarelApiMethodException e)
                {
                    // On an API failure the stack trace is printed and the ports gathered before
                    // the failure stay in the list. The page still builds, possibly with no ports.
                    e.printStackTrace();
                }
            }

            // Table bound to the shared column list. Its rows are the ports added in the loop
            // below, in iscsiPorts order.
            CmlApiTableBoundControl<ScControllerPort, ScControllerPortUi> bound = new CmlApiTableBoundControl<ScControllerPort, ScControllerPortUi>(getIscsiColumns(),
                    0, "iSCSI IO Ports");

            for (ScControllerPortUi port : this.iscsiPorts)
            {
                // Each port gets two modify methods. The first is seeded with the port's current
                // IP, gateway and subnet and becomes the edited one.
                ScControllerPortModifyMethod method = port.getApiObject()
                        .getModifyMethod(ConnectionManager.getService());
                method.setIscsiIpAddress(port.getApiObject().getIscsiIpAddress());
                method.setIscsiGateway(port.getApiObject().getIscsiGateway());
                method.setIscsiSubnetMask(port.getApiObject().getIscsiSubnetMask());

                ScControllerPortModifyMethod initialMethod = port.getApiObject()
                        .getModifyMethod(ConnectionManager.getService());
                // The second method copies the seeded values, so both start identical and the
                // table keeps the starting values alongside the edits.
                initialMethod.cloneAttributes(method);

                bound.addUiObjectAndMethod(port, initialMethod, method);
            }

            // The three form fields are final so the auto-fill listener below can read them. They
            // start empty.
            final CmlTextField ipTextField = CmlTextField.create("", 20, false);
            final CmlTextField subnetField = CmlTextField.create("", 20, false);
            final CmlTextField gatewayField = CmlTextField.create("", 20, false);

            CmlButton ipFill = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_AutoFill"),
                    new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            String ip = ipTextField.getText().trim();

                            if (InetAddressHelper.isValidIpv4Address(ip))
                            {
                                // The limit of 4 splits off exactly the four octets. The first
                                // three are kept as a fixed prefix, and only the last octet is
                                // incremented.
                                String[] split = ip.split("\\.", 4);
                                String octets3 = split[0] + "." + split[1] + "." + split[2];
                                int octet4th = Integer.valueOf(split[3]);

                                for (ScControllerPortUi port : bound.getObjectList())
                                {
                                    if (octet4th > 255)
                                        break;
                                    bound.setMethodAttribute(port,
                                            ScControllerPortModifyMethod.gIscsiIpAddress,
                                            octets3 + "." + octet4th);
                                    octet4th++;
                                }
                            }

                            // The same subnet mask goes to every row. Each field is checked on its
                            // own, so the user may fill in only one or two of them.
                            String subnet = subnetField.getText().trim();
                            if (InetAddressHelper.isValidIpv4Address(subnet))
                            {
                                for (ScControllerPortUi port : bound.getObjectList())
                                {
                                    bound.setMethodAttribute(port,
                                            ScControllerPortModifyMethod.gIscsiSubnetMask, subnet);
                                }
                            }

                            String gateway = gatewayField.getText().trim();
                            if (InetAddressHelper.isValidIpv4Address(gateway))
                            {
                                // This loop walks iscsiPorts rather than the table's object list.
                                // Both hold the same ports, because the table was filled from
                                // iscsiPorts.
                                for (ScControllerPortUi port : iscsiPorts)
                                {
                                    bound.setMethodAttribute(port,
                                            ScControllerPortModifyMethod.gIscsiGateway, gateway);
                                }
                            }
                        }
                    });

            // The section heading appears only in wizard mode, that is, through the
            // single-argument constructor or when true is passed.
            if (wizard)
                addSection(ClientCatalog.getMessage("SC_ConfigIscsiIoPorts"));
            if (iscsiPorts.size() > 0)
            {
                // Labels and fields are added only when ports exist. The auto-fill link goes
                // beneath them, followed by a new section holding the port table.
                addMessage(ClientCatalog.getMessage("SC_FillingInformationforPortMessage"));
                addComponentAsBound(ClientCatalog.getMessage("SC_StartingIpAddress"), ipTextField);
                addComponentAsBound(ScControllerPort.gIscsiSubnetMask.getUiString(), subnetField);
                addComponentAsBound(ScControllerPort.gIscsiGateway.getUiString(), gatewayField);
                addComponentWithoutLabel(ipFill, false);

                addSection();
                addTableBound(bound, false);
            }
            else
            {
                addMessage(ClientCatalog.getMessage("SC_SCDoesNotHaveiSCSIIOPorts"));
                // Marks that no ports exist, so runApiMethod skips validation and port updates but
                // still finishes the configuration tasks.
                noCards = true;
            }
            initialized = true;
        }
        return CmlDialogAnswer.okay();
    }

    /**
     * Gets the iscsi columns.
     * 
     * @return the iscsi columns
     */
    public ArrayList<CmlApiUiColumn> getIscsiColumns()
    {
        // Built lazily once and reused on later calls. There are eight columns: controller, slot,
        // slot port, the three network values, name and description.
        if (iscsiColumns == null)
        {
            iscsiColumns = new ArrayList<CmlApiUiColumn>();
            iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 50));
            iscsiColumns.add(new CmlApiUiColumn("Configuration",
                    ScControllerPortConfiguration.gSlot, 25));
            iscsiColumns.add(new CmlApiUiColumn("Configuration",
                    ScControllerPortConfiguration.gSlotPort, 25));

            // Only the three network columns override isForMethod to return true, tying them to
            // the modify methods that setMethodAttribute and the user edit.
            iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiIpAddress, 90)
            {
                @Override
                public boolean isForMethod()
                {
                    return true;
                }
            });
            iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiSubnetMask, 90)
            {
                @Override
                public boolean isForMethod()
                {
                    return true;
                }
            });
            iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiGateway, 90)
            {
                @Override
                public boolean isForMethod()
                {
                    return true;
                }
            });
            iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 135, true));
            iscsiColumns.add(new CmlApiUiColumn("Configuration",
                    ScControllerPortConfiguration.gDescription, 200));
        }
        return iscsiColumns;
    }

    /**
     * Skip.
     * 
     * @param refreshPanel
     *            the refresh panel
     * @return the cml dialog answer
     */
    public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
    {
        // Skipping leaves all ports unchanged but still records the IO-port configuration tasks as
        // done, just as a completed run does.
        return setInitialConfigTaskFinished(refreshPanel);
    }

    /**
     * Sets the initial config task finished.
     * 
     * @param refreshPanel
     *            the refresh panel
     * @return the cml dialog answer
     */
    private CmlDialogAnswer setInitialConfigTaskFinished(CmlProgressPanel refreshPanel)
    {
        try
        {
            // Marks two tasks finished in one asynchronous call: ConfigureIoPorts and
            // ConfigurePorts. The progress panel is passed so the user sees the call while it
            // runs.
            handleAsyncTask(ConnectionManager.getService(), sc.getService()
                    .getConfiguration()
                    .getAddFinishedInitialConfigurationTasksMethod(ConnectionManager.getService(),
                            new ScInitialConfigurationTasksEnum[]
                                    {
                                            ScInitialConfigurationTasksEnum.ConfigureIoPorts,
                                            ScInitialConfigurationTasksEnum.ConfigurePorts
                                    }).startMethodAsync(), refreshPanel);
        }
        catch (RallarelApiException e)
        {
            // Errors are shown in a dialog rather than thrown. The method still returns okay, so
            // the wizard can move on even if the tasks were not recorded.
            CmlUiUtil.showExceptionDialog(e);
        }
        catch (RallarelApiMethodException e)
        {
            CmlUiUtil.showExceptionDialog(e);
        }

        return CmlDialog.CmlDialogAnswer.okay();
    }

    /*
     * (non-Javadoc)
     * @see com.rallarel.ui.dialog.CmlMethodDialogPanel#runApiMethod(com.rallarel.ui.panels.CmlProgressPanel)
     */
    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
            throws RallarelApiMethodException,
                CmlException
    {
        // When ports exist, all methods are validated in one pass before any runs. Because
        // validation throws CmlException, a bad address on any port stops the update before any
        // port is changed.
        if (!noCards)
        {
            for (RallarelEmApiMethod method : getMethods())
            {
                if (method instanceof ScControllerPortModifyMethod)
                {
                    // we have to validate each IP first before running the set methods for each.
                    ScControllerPortModifyMethod imethod = (ScControllerPortModifyMethod) method;
                    validateIscsiNetworkInformation(imethod);
                }
            }

            // Second pass: each modify method starts asynchronously and is tracked through the
            // progress panel, in the order getMethods returns them.
            for (RallarelEmApiMethod method : getMethods())
            {
                if (method instanceof ScControllerPortModifyMethod)
                {
                    this.handleAsyncTask(ConnectionManager.getService(),
                            ((ScControllerPortModifyMethod) method).startMethodAsync(), refreshPanel);
                }
            }
        }

        // Fault domains for this storage center are refreshed whether or not ports were changed.
        // The configuration tasks are then marked finished.
        StorageCenterUtil.refreshFaultDomains(
                this.sc.getApiObject().getSerialNumber(), true);

        return setInitialConfigTaskFinished(refreshPanel);
    }

    /**
     * Validate iscsi network information.
     * 
     * @param method
     *            the method
     * 
     * @throws CmlException
     *             the cml exception
     * @throws RallarelApiMethodException
     *             the rallarel api method exception
     */
    private void validateIscsiNetworkInformation(ScControllerPortModifyMethod method)
            throws CmlException,
                RallarelApiMethodException
    {
        // Applies four checks in order and throws CmlException on the first failure: management
        // IP, controller IPs, the gateway's subnet, and duplicates among the other iSCSI ports.
        // Returning normally means the method passed all four.
        StorageCenterService service = this.sc.getService();
        String ipAddress = method.getIscsiIpAddress();
        String gateway = method.getIscsiGateway();
        String netmask = method.getIscsiSubnetMask();
        boolean invalidIPFormat = false;

        // The management IP check is skipped when the management IP is 0.0.0.0. Otherwise an exact
        // string match is rejected with code 2.
        String managementIP = this.sc.getApiObject().getManagementIp();
        // test new ip for mgmt ip
        if (ipAddress.equals(managementIP) && !managementIP.equals("0.0.0.0"))
        {
            throw new CmlException(new MessageDescriptor("ClientCatalog", "SC_IpAddSameAsMgmt",
                    null, ipAddress), 2);
        }

        // then check for controller addresses
        for (ScControllerUi controller : service.getScControllerList())
        {
            // Every controller's own IP address is compared with the new port address. A match is
            // rejected with code 3.
            String controllerIP = controller.getApiObject().getIpAddress();
            if (controllerIP.equals(ipAddress))
            {
                throw new CmlException(new MessageDescriptor("ClientCatalog",
                        "SC_IpAddSameAsController", null, ipAddress),
                        3);
            }
        }

        if (!invalidIPFormat)
        {
            if (!gateway.equals("0.0.0.0"))
            {
                if (!gateway.equals("")
                        && !InetAddressHelper.isSameSubnetForIpv4Address(ipAddress, netmask,
                                gateway, netmask))
                {
                    throw new CmlException(new MessageDescriptor("ClientCatalog",
                            "SC_IpAddGatewayNotSameSubnet",
                            null, new Object[]
                                    {
                                            ipAddress, gateway
                                    }),
                            3);
                }
            }
        }

        for (ScControllerPortUi port : service.getScControllerPortList())
        {
            String ipAddress2 = port.getApiObject().getIscsiIpAddress();
            String netmask2 = port.getApiObject().getIscsiSubnetMask();
            if (!ipAddress.equals("0.0.0.0") && !ipAddress2.equals("0.0.0.0")
                    && port.getApiObject().getTransportType().equals(TransportTypeEnum.Iscsi)
                    && !port.getApiObject().isVirtual())
            {
                // grab the port id index
                String[] splits = method.getInstanceId().split("\\.");
                // The edited port is identified by the second dot-separated part of the method's
                // instance ID. For example, a second part of 7 matches the port whose index is 7,
                // so a port is never compared with itself.
                String index = splits[1];

                if (!index.equals(String.valueOf(port.getApiObject().getIndex())))
                {
                    if (ipAddress.equals(ipAddress2))
                    {
                        // A duplicate is reported only when the addresses are equal and the subnet
                        // check, using each port's own mask, also passes. The message names the
                        // address, slot, slot port and controller of the port that already uses
                        // it.
                        if (InetAddressHelper.isSameSubnetForIpv4Address(ipAddress, netmask,
                                ipAddress2, netmask2))
                        {
                            // another port already uses this address
                            ScControllerUi controller = service.getScController(port.getApiObject()
                                    .getControllerIndex());
                            throw new CmlException(new MessageDescriptor("ClientCatalog",
                                    "SC_IpAddDuplicate",
                                    null, new Object[]
                                            {
                                                    ipAddress,
                                                    String.valueOf(port.getApiObject()
                                                            .getControllerPortConfiguration(
                                                                    ConnectionManager.getService())
                                                            .getSlot()),
                                                    String.valueOf(port.getApiObject()
                                                            .getControllerPortConfiguration(
                                                                    ConnectionManager.getService())
                                                            .getSlotPort()),
                                                    controller.getApiObject().getName()
                                            }),
                                    3);
                        }
                    }
                }
            }
        }
    }

    /**
     * Back, forward and skip are all offered on this wizard page.
     */
    @Override
    public boolean supportBackButton()
    {
        return true;
    }

    @Override
    public boolean supportForwardButton()
    {
        return true;
    }

    @Override
    public boolean supportSkipButton()
    {
        return true;
    }

    @Override
    public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
    {
        // Going back needs no work here. The page keeps its built state because of the initialized
        // flag.
        return CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialog.CmlDialogAnswer setSelected()
    {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
    {
        // Forward delegates to the inherited onOkay, which carries the page's confirmation
        // behaviour, instead of running its own steps.
        return onOkay(refreshPanel);
    }

    @Override
    public String getForwardButtonLabel()
    {
        // Returns null rather than a label of its own.
        return null;
    }

}
