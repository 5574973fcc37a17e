/*
 * Provides a step of the storage center initial configuration wizard. The step tells the user that
 * front-end ports must be configured, checks port state when moving forward, and lets the step be
 * skipped. Moving forward refreshes the shared PortConfigurationData through updateData. It then
 * rejects the step when no Fibre Channel or iSCSI port is found, or when no back-end ports exist
 * and none can be defaulted. Skipping records the port tasks as finished on the server and jumps
 * to the next settings card. The static helpers check port selections per controller and validate
 * iSCSI fault domain and port IPv4 settings; each returns an error answer for the first rule
 * broken and okay otherwise.
 */
package com.rallarel.client.storagecenter.dialogs.port.configurepanels;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.ScInitialConfigurationTasksEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.StorageCenterTransportModeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.methodobjects.IscsiFaultDomain;
import com.rallarel.api.methodobjects.ScControllerPortEntry;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog.NtpSettingsPanel;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.storagecenter.objects.port.IscsiFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortEntryUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.net.InetAddressHelper;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;
import com.dell.dsm.services.localization.MessageDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Wizard card that builds its UI once and answers the wizard's navigation calls; the back, forward
 * and skip buttons are all supported.
 */
public class ConfigurePortsPanel extends CmlMethodDialogPanel implements CmlWizardListener
{
    /**
     * Shared port state that updateData fills in; this panel reads it after each refresh, and
     * other holders of the same object see the latest flags and lists.
     */
    private final PortConfigurationData data;
    /**
     * Source of the storage center being configured, read again on each forward and skip call.
     */
    private final GetSetScInterface initialConfigInterface;

    private static final long serialVersionUID = 7123936519669558545L;
    /**
     * Guards setupUi so the section, message and help link are added only on the first call, even
     * if the wizard shows this card again.
     */
    private boolean initialized = false;

    public ConfigurePortsPanel(PortConfigurationData data,
            GetSetScInterface initialConfigInterface)
    {
        super("ConfigurePortsPanel", null, false);
        this.initialConfigInterface = initialConfigInterface;
        this.data = data;
    }

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
        // Without this guard, returning to the card would append a second copy of every control.
        if (!initialized)
        {
            addSection(ClientCatalog.getMessage("SC_ConfigurePorts")); //$NON-NLS-1$

            addMessageMultiLine(ClientCatalog.getMessage("SC_MustConfigPortsToDoIo"), 540); //$NON-NLS-1$

            addComponent(CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_HowToConnectPorts"), new ActionListener() //$NON-NLS-1$
            {

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Help topic key opened in the advisor page when the link is clicked.
                    String helpLink = "How_connect_ports"; //$NON-NLS-1$

                    if (helpLink != null)
                    {
                        CmlUiUtil.showAdvisorPage(helpLink, null);
                    }
                }
            }));
            // Set only after all controls are added, so any later call goes straight to the okay
            // answer.
            initialized = true;

        }

        return CmlDialogAnswer.okay();
    }

    /**
     * Refreshes the data, then checks it in order: first that some front-end port exists, then
     * that back-end ports exist. The first failure ends the step with its catalog error message.
     */
    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
        //refresh data
        updateData(this.initialConfigInterface.getStorageCenter(), data);

        // check for ports up
        if (data.getFcPortList().size() == 0 && data.getIscsiPortList().size() == 0)
        {
            // Both lists are empty when the storage center reports no ports at all, or when no
            // Fibre Channel port is Up and no iSCSI port exists, because updateData clears them
            // before filling them.
            return CmlDialogAnswer.errorId("SC_NoFrontendPortsUp", ClientCatalog.getCatalog()); //$NON-NLS-1$
        }

        // updateData sets this only when the storage center reports no ports, or when no port has
        // the back-end purpose and the server's default back-end list is empty.
        if (data.isNoBackendPorts())
        {
            return CmlDialogAnswer.errorId("SC_NoBackendPorts", ClientCatalog.getCatalog()); //$NON-NLS-1$
        }

        return CmlDialogAnswer.okay();
    }

    /** {@inheritDoc} */
    @Override
    public boolean supportBackButton()
    {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean supportForwardButton()
    {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean supportSkipButton()
    {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
    {
        // Going back and selecting the card need no work here, so both simply answer okay.
        return CmlDialogAnswer.okay();
    }

    /** {@inheritDoc} */
    @Override
    public CmlDialogAnswer setSelected()
    {
        return CmlDialogAnswer.okay();
    }

    /** {@inheritDoc} */
    @Override
    public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
    {
        // Forward navigation reuses the base class's onOkay path rather than adding logic of its
        // own.
        return onOkay(refreshPanel);
    }

    /** {@inheritDoc} */
    @Override
    public CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
    {
        // Marks the ConfigurePorts and ConfigureIoPorts tasks as finished on the server before
        // leaving the card.
        CmlDialogAnswer answer = setInitialConfigTaskFinished(refreshPanel);

        // An error answer is returned as is, instead of moving to another card.
        if (answer.isHasError())
            return answer;

        // With an active connection whose provider is EnterpriseManager, the wizard moves to the
        // SelectSettings card. Otherwise, including when there is no connection, it moves to the
        // NTP settings card.
        if(ConnectionManager.getConnection() != null && ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) return  CmlDialogAnswer.moveToCard("SelectSettings"); //$NON-NLS-1$

        return CmlDialogAnswer.moveToCard(NtpSettingsPanel.EDITCARD_NTPSettings);
    }

    /**
     * Starts the server method that adds ConfigurePorts and ConfigureIoPorts to the finished
     * initial configuration tasks, and hands the started task to handleAsyncTask together with the
     * progress panel.
     */
    private CmlDialogAnswer setInitialConfigTaskFinished(CmlProgressPanel refreshPanel)
    {
        try
        {
            handleAsyncTask(ConnectionManager.getService(), this.initialConfigInterface.getStorageCenter().getService().getConfiguration()
                                                                                       .getAddFinishedInitialConfigurationTasksMethod(ConnectionManager.getService(),
                                                                                                                                      new ScInitialConfigurationTasksEnum[] {ScInitialConfigurationTasksEnum.ConfigurePorts, ScInitialConfigurationTasksEnum.ConfigureIoPorts}).startMethodAsync(),
                            refreshPanel);

        }
        catch (RallarelApiException e)
        {
            // Either API exception is shown in an exception dialog, and the method then falls
            // through to the okay answer.
            CmlUiUtil.showExceptionDialog(e);
        }
        catch (RallarelApiMethodException e)
        {
            CmlUiUtil.showExceptionDialog(e);
        }

        return CmlDialogAnswer.okay();
    }

    /**
     * Validates a fault domain's port selection against the controller count and transport mode.
     * Virtual port mode needs at least two ports and, with two controllers, ports from both.
     * Legacy mode needs one port with one controller; with two controllers it needs at least four
     * ports, with at least two on each of exactly two controllers. Other modes and controller
     * counts pass. Example: legacy with two controllers and ports on indexes 1,1,1,2 gives four
     * ports, but counts {1=3, 2=1} fail.
     */
    public static CmlDialogAnswer checkControllerNumberAndMode(Collection<ScControllerPortUi> checked, StorageCenterUi sc, StorageCenterTransportModeEnum mode)
    {
        Collection<ScControllerUi> controllerList = sc.getService().getScControllerList();
        // The controller count decides which rules apply; only counts of 1 and 2 have rules here.
        int numberOfControllers = controllerList.size();

        if (mode.equals(StorageCenterTransportModeEnum.VirtualPort))
        {
            // make sure there are at least 2 ports
            if (checked.size() < 2)
            {
                return CmlDialogAnswer.errorId("SC_FdMin2PortsInVp", ClientCatalog.getCatalog()); //$NON-NLS-1$
            }

            // Make sure in dual controller mode the ports are from both controllers
            if (numberOfControllers == 2)
            {
                // Distinct controller indexes seen among the checked ports, held as strings.
                ArrayList<String> controllers = new ArrayList<String>();

                for (ScControllerPortUi currentPort : checked)
                {
                    String controllerIndex = String.valueOf(currentPort.getApiObject().getControllerIndex());

                    boolean found = false;

                    // found becomes true once any stored index matches, so each index is added
                    // only once.
                    for (String controller : controllers)
                    {
                        if (controller.equals(controllerIndex))
                        {
                            found = true;
                        }
                    }

                    if (!found)
                    {
                        controllers.add(controllerIndex);
                    }
                }

                // A single distinct index means every port sits on one controller. An empty
                // selection has already failed the two-port check above.
                if (controllers.size() == 1)
                {
                    return CmlDialogAnswer.errorId("SC_FdMin1PortInVpDualControllers", ClientCatalog.getCatalog()); //$NON-NLS-1$
                }
            }
        }
        else if (mode.equals(StorageCenterTransportModeEnum.Legacy))
        {
            // In legacy mode a single controller needs just one selected port.
            if (numberOfControllers == 1)
            {
                if (checked.size() < 1)
                {
                    return CmlDialogAnswer.errorId("SC_FdMin1PortLegacy", ClientCatalog.getCatalog()); //$NON-NLS-1$
                }
            }

            if (numberOfControllers == 2)
            {
                // Four is the total minimum; the count loop below also requires two ports on each
                // controller.
                if (checked.size() < 4)
                {
                    return CmlDialogAnswer.errorId("SC_FdMin4PortsInLegacyDualControllers", ClientCatalog.getCatalog()); //$NON-NLS-1$
                }

                // Counts checked ports per controller index. The remove-then-put pair replaces the
                // old count with the incremented one, so a third port on index 1 turns 2 into 3.
                HashMap<String, Integer> controllerHash = new HashMap<String, Integer>();

                for (ScControllerPortUi currentPort : checked)
                {
                    String controllerIndex = String.valueOf(currentPort.getApiObject().getControllerIndex());
                    Integer portCount = controllerHash.remove(controllerIndex);
                    if (portCount == null)
                    {
                        controllerHash.put(controllerIndex, 1);
                    }
                    else
                    {
                        controllerHash.put(controllerIndex, portCount.intValue() + 1);
                    }
                }

                // Ports on only one controller give a single entry and fail, even when four or
                // more ports are checked.
                if (controllerHash.values().size() != 2)
                {
                    return CmlDialogAnswer.errorId("SC_FdMin4PortsInLegacyDualControllers", ClientCatalog.getCatalog()); //$NON-NLS-1$
                }

                // Each of the two controllers needs at least two ports, so counts 3 and 1 fail
                // while 2 and 2 pass.
                for (Integer value : controllerHash.values())
                {
                    if (value < 2)
                    {
                        return CmlDialogAnswer.errorId("SC_FdMin4PortsInLegacyDualControllers", ClientCatalog.getCatalog()); //$NON-NLS-1$
                    }
                }
            }
        }

        return CmlDialogAnswer.okay();
    }

    /**
     * On a storage center with more than one controller, requires the checked port entries to span
     * exactly two distinct controller indexes, with no minimum beyond one port per controller. A
     * single-controller system always passes. Example: entries on 1,1,2 give counts {1=2, 2=1},
     * two keys, so okay. Entries all on 1 give one key and fail, and an empty selection gives zero
     * keys and fails.
     */
    public static CmlDialogAnswer dualControllerCheck(Collection<ScControllerPortEntryUi> checked, StorageCenterUi sc)
    {
        Collection<ScControllerUi> controllers = sc.getService().getScControllerList();

        if (controllers.size() > 1)
        {
            // Same remove-and-put counting as checkControllerNumberAndMode; afterwards only the
            // number of keys is used.
            HashMap<String, Integer> controllerHash = new HashMap<String, Integer>();

            for (ScControllerPortEntryUi currentPort : checked)
            {
                String controllerIndex = String.valueOf(currentPort.getControllerPort().getControllerIndex());
                Integer portCount = controllerHash.remove(controllerIndex);
                if (portCount == null)
                {
                    controllerHash.put(controllerIndex, 1);
                }
                else
                {
                    controllerHash.put(controllerIndex, portCount.intValue() + 1);
                }
            }

            if (controllerHash.values().size() != 2)
            {
                return CmlDialogAnswer.errorId("SC_FdMin1PortPerController", ClientCatalog.getCatalog()); //$NON-NLS-1$
            }
        }

        return CmlDialogAnswer.okay();

    }

    public static CmlDialogAnswer validateIpData(String targetIpAddress, String targetGateway, String targetSubnet, ScControllerPortEntry[] ports, List<IscsiFaultDomainUi> currentFaultDomains, IscsiFaultDomainUi myFdUi) throws CmlException
    {
        try
        {
            // Null is tested before length and trim, so a null address returns an error answer
            // instead of throwing.
            if (targetIpAddress == null || targetIpAddress.length() == 0 || targetIpAddress.trim().equals("0.0.0.0")) //$NON-NLS-1$
            {
                return CmlDialogAnswer.errorId("SC_IpMustBeSet", ClientCatalog.getCatalog()); //$NON-NLS-1$
            }

            if (!InetAddressHelper.isValidIpv4Address(targetIpAddress))
            {
                return CmlDialogAnswer.errorId("SC_IpInvalidFormat", ClientCatalog.getCatalog()); //$NON-NLS-1$
            }

            // The subnet is checked before the gateway, so when both are missing the subnet error
            // is the one reported.
            if (targetSubnet == null || targetSubnet.length() == 0 || targetSubnet.trim().equals("0.0.0.0")) //$NON-NLS-1$
            {
                return CmlDialogAnswer.errorId("SC_SubnetMustBeSet", ClientCatalog.getCatalog()); //$NON-NLS-1$

            }

            if (!InetAddressHelper.isValidIpv4SubnetMask(targetSubnet))
            {
                return CmlDialogAnswer.errorId("SC_SubnetInvalidFormat", ClientCatalog.getCatalog()); //$NON-NLS-1$
            }
            if (targetGateway == null || targetGateway.length() == 0 || targetGateway.trim().equals("0.0.0.0")) //$NON-NLS-1$
            {
                return CmlDialogAnswer.errorId("SC_GatwayMustBeSet", ClientCatalog.getCatalog()); //$NON-NLS-1$

            }

            if (!InetAddressHelper.isValidIpv4Address(targetGateway))
            {
                return CmlDialogAnswer.errorId("SC_GatewayInvalidFormat", ClientCatalog.getCatalog()); //$NON-NLS-1$
            }

            // An address equal to its own gateway is rejected before the subnet comparison runs.
            if (targetIpAddress.equals(targetGateway))
            {
                return CmlDialogAnswer.errorId("SC_IpAndGatwayTheSame", ClientCatalog.getCatalog()); //$NON-NLS-1$
            }

            // The same mask is passed for both addresses, so the IP address and gateway are
            // compared under one subnet mask.
            if (!InetAddressHelper.isSameSubnetForIpv4Address(targetIpAddress, targetSubnet, targetGateway, targetSubnet))
            {
                return CmlDialogAnswer.errorId("SC_IpAndGatwayInDifferentSubnets", ClientCatalog.getCatalog()); //$NON-NLS-1$

            }
            // Compares the target address with every existing fault domain. It checks the target
            // address and gateway of the other domains only, skipping myFdUi so a domain being
            // edited keeps its own values. It checks the port VLAN addresses and gateways of all
            // domains, myFdUi included.
            for (IscsiFaultDomainUi fdUi : currentFaultDomains)
            {
                IscsiFaultDomain fd = fdUi.getObject();

                if (!((Object) fdUi).equals(myFdUi))
                {
                    if (targetIpAddress.equals(fd.getTargetIpv4Address()))
                    {
                        return CmlDialogAnswer.errorId("SC_IpInUseAsIp", ClientCatalog.getCatalog()); //$NON-NLS-1$
                    }

                    if (targetIpAddress.equals(fd.getGateway()))
                    {
                        return CmlDialogAnswer.errorId("SC_IpInUseAsGatway", ClientCatalog.getCatalog()); //$NON-NLS-1$
                    }
                }

                for (ScControllerPortEntry entry : fd.getPorts())
                {
                    if (targetIpAddress.equals(entry.getVlanIpAddress()))
                    {
                        return CmlDialogAnswer.errorId("SC_IpInUseAsPortIp", ClientCatalog.getCatalog()); //$NON-NLS-1$
                    }

                    if (targetIpAddress.equals(entry.getVlanGateway()))
                    {
                        return CmlDialogAnswer.errorId("SC_IpInUseAsPortGatway", ClientCatalog.getCatalog()); //$NON-NLS-1$
                    }
                }
            }

            // Each port entry goes through the same presence, format and subnet checks as the
            // target settings, using the port's own VLAN subnet mask.
            for (ScControllerPortEntry entry : ports)
            {
                String portIp = entry.getVlanIpAddress();
                String portGateway = entry.getVlanGateway();
                String portSubnet = entry.getVlanSubnetMask();

                if (portIp == null || portIp.length() == 0 || portIp.trim().equals("0.0.0.0")) //$NON-NLS-1$
                {
                    return CmlDialogAnswer.errorId("SC_PortIpMustBeSet", ClientCatalog.getCatalog()); //$NON-NLS-1$
                }

                if (!InetAddressHelper.isValidIpv4Address(portIp))
                {
                    return CmlDialogAnswer.errorId("SC_PortIpInvalidFormat", ClientCatalog.getCatalog()); //$NON-NLS-1$
                }
                if (portGateway == null || portGateway.length() == 0 || portGateway.trim().equals("0.0.0.0")) //$NON-NLS-1$
                {
                    return CmlDialogAnswer.errorId("SC_PortGatwayMustBeSet", ClientCatalog.getCatalog()); //$NON-NLS-1$
                }

                if (!InetAddressHelper.isValidIpv4Address(portGateway))
                {
                    return CmlDialogAnswer.errorId("SC_PortGatwayInvalidFormat", ClientCatalog.getCatalog()); //$NON-NLS-1$
                }

                if (portSubnet == null || portSubnet.length() == 0 || portSubnet.trim().equals("0.0.0.0")) //$NON-NLS-1$
                {
                    return CmlDialogAnswer.errorId("SC_PortSubnetMustBeSet", ClientCatalog.getCatalog()); //$NON-NLS-1$
                }

                if (!InetAddressHelper.isValidIpv4SubnetMask(portSubnet))
                {
                    return CmlDialogAnswer.errorId("SC_PortSubnetInvalidFormat", ClientCatalog.getCatalog()); //$NON-NLS-1$
                }
                if (portIp.equals(portGateway))
                {
                    return CmlDialogAnswer.errorId("SC_PortIpAndGatewayTheSame", ClientCatalog.getCatalog()); //$NON-NLS-1$
                }
                if (!InetAddressHelper.isSameSubnetForIpv4Address(portIp, portSubnet, portGateway, portSubnet))
                {
                    return CmlDialogAnswer.errorId("SC_PortIpAndGatewayInDifferentSubnets", ClientCatalog.getCatalog()); //$NON-NLS-1$

                }

                // A port address must not equal the target address or gateway of any domain,
                // myFdUi included.
                for (IscsiFaultDomainUi fdUi : currentFaultDomains)
                {
                    IscsiFaultDomain fd = fdUi.getObject();
                    if (portIp.equals(fd.getTargetIpv4Address()))
                    {
                        return CmlDialogAnswer.errorId("SC_PortIpInUseAsIp", ClientCatalog.getCatalog()); //$NON-NLS-1$
                    }

                    if (portIp.equals(fd.getGateway()))
                    {
                        return CmlDialogAnswer.errorId("SC_PortIpInUseAsGateway", ClientCatalog.getCatalog()); //$NON-NLS-1$
                    }

                    for (ScControllerPortEntry currentEntry : fd.getPorts())
                    {
                        // Entries for the same physical port, matched by instance id, are skipped,
                        // so a port already in a domain is not flagged against itself.
                        if (!entry.getPhysicalPort().getInstanceId().equals(currentEntry.getPhysicalPort().getInstanceId()))
                        {

                            if (portIp.equals(currentEntry.getVlanIpAddress()))
                            {
                                return CmlDialogAnswer.errorId("SC_PortIpInUseAsPortIp", ClientCatalog.getCatalog()); //$NON-NLS-1$
                            }

                            if (portIp.equals(currentEntry.getVlanGateway()))
                            {
                                return CmlDialogAnswer.errorId("SC_PortIpInUseAsPortGatweay", ClientCatalog.getCatalog()); //$NON-NLS-1$
                            }

                        }
                    }
                }
            }
        }
        catch (CmlException e)
        {
            // Any CmlException from the checks becomes a new CmlException that carries the
            // UnknownHost message and keeps the original as its cause.
            throw new CmlException(new MessageDescriptor("ClientCatalog", "UnknownHost"), e); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return CmlDialogAnswer.okay();
    }

    /**
     * Refreshes data from the storage center service's port and fault domain lists. It sets flags
     * for existing FC and iSCSI fault domains, for missing FC or iSCSI ports, and for back-end
     * port state, and it replaces the FC and iSCSI port lists. Only when no back-end port is
     * configured does it ask the server for the default back-end port list.
     */
    public static void updateData(StorageCenterUi sc, PortConfigurationData data)
        throws RallarelApiException, RallarelApiMethodException
    {
        Collection<ScControllerPortUi> portList = sc.getService().getScControllerPortList();
        Collection<ScFaultDomainUi> faultDomains = sc.getService().getScFaultDomainList();

        // Every flag is reset and both lists are cleared first, so a repeated call never keeps
        // values from an earlier refresh.
        data.setPreexistingFcFaultDomains(false);
        data.setPreexistingIscsiFaultDomains(false);
        data.setNoFcPortsUp(false);
        data.setNoBackendPorts(false);
        data.setExistingBackendPorts(false);
        data.setNoIscsiPortsUp(false);
        data.clearIscsiPortList();
        data.clearFcPortList();

        // One fault domain of a transport type is enough to set its flag; domains of other
        // transport types are ignored.
        for (ScFaultDomainUi fd : faultDomains)
        {
            TransportTypeEnum type = fd.getApiObject().getTransportType();

            if (type == TransportTypeEnum.FibreChannel)
            {
                data.setPreexistingFcFaultDomains(true);
            }
            else if (type == TransportTypeEnum.Iscsi)
            {
                data.setPreexistingIscsiFaultDomains(true);
            }
        }

        // check for front end ports up
        if (portList.size() == 0)
        {
            // With no ports at all, every missing-port flag is set, including no back-end ports,
            // and both lists stay empty from the clear above.
            data.setNoFcPortsUp(true);
            data.setNoBackendPorts(true);
            data.setNoIscsiPortsUp(true);
        }
        else
        {
            ArrayList<ScControllerPortUi> fcUpList = new ArrayList<ScControllerPortUi>();
            ArrayList<ScControllerPortUi> iscsiUpList = new ArrayList<ScControllerPortUi>();

            for (ScControllerPortUi port : portList)
            {
                // A Fibre Channel port is listed only when its status is Up.
                if (port.getApiObject().getTransportType() == TransportTypeEnum.FibreChannel)
                {
                    if (port.getApiObject().getStatus() == StatusEnum.Up)
                    {
                        fcUpList.add(port);
                    }
                }

                if (port.getApiObject().getTransportType() == TransportTypeEnum.Iscsi)
                {
                    // An iSCSI port is added whatever its status.
                    iscsiUpList.add(port);
                }
            }

            if (fcUpList.size() == 0)
            {
                data.setNoFcPortsUp(true);
            }

            if (iscsiUpList.size() == 0)
            {
                data.setNoIscsiPortsUp(true);
            }

            // The lists are replaced on each refresh. For example, three FC ports with two of them
            // Up give a list of two, and the no-FC flag stays false.
            data.setFcPortList(fcUpList);
            data.setIscsiPortList(iscsiUpList);
        }

        // check for backend up
        ArrayList<ScControllerPortUi> existingBackendPorts = new ArrayList<ScControllerPortUi>();
        for (ScControllerPortUi port : portList)
        {
            // The back-end purpose is checked over all ports, whatever their transport type or
            // status.
            if (port.getApiObject().getPurpose() == ControllerPortPurposeEnum.BackEnd)
                existingBackendPorts.add(port);
        }

        // No port is configured as back-end yet, so the server is asked which ports would become
        // back-end by default. Only an empty answer marks the system as having no back-end ports.
        if (existingBackendPorts.size() == 0)
        {
            // get the list of ports whose purpose should be backend
            ScControllerPort[] backendPorts = ScControllerPort.runGetDefaultBackEndPortList(ConnectionManager.getService(), sc.getApiObject());

            if (backendPorts.length == 0)
            {
                // When ports exist but none is back-end and the default list is non-empty, neither
                // back-end flag is set.
                data.setNoBackendPorts(true);
            }
        }
        else // backend ports are already configured
        {
            // Configured back-end ports set this flag. The no-back-end flag stays false as reset
            // above, because a non-empty back-end list means the no-ports branch did not run.
            data.setExistingBackendPorts(true);
        }
    }

    @Override
    public String getForwardButtonLabel()
    {
        // Supplies no custom label for the forward button; what null means is left to the base
        // class.
        return null;
    }

}
