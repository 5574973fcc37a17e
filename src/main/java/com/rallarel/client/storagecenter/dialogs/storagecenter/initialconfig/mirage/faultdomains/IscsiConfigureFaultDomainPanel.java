/*
 * Builds one wizard page for editing a single iSCSI fault domain of an initialization method
 * shared through a data holder. The page holds a target address, a subnet mask, a gateway and an
 * IPv4 address for each of the domain's ports, and draws a hardware view of the ports. setupUi
 * must run before validation, because it picks the domain, fills the controls and rebuilds the
 * port-to-control map. runApiMethod then checks the entered addresses against each other, the
 * subnet, the method's management addresses and other fault domains. Only when every check passes
 * does setAttributes write the values back into the method's fault domain array.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.faultdomains;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ControllerPortCardModelEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.methodobjects.DiscoveredScControllerPort;
import com.rallarel.api.methodobjects.DiscoveredScFaultDomain;
import com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.DiscoverScAndMethod;
import com.rallarel.client.storagecenter.objects.port.DiscoveredScControllerPortEmApiMethodObject;
import com.rallarel.client.storagecenter.objects.port.DiscoveredScControllerPortUi;
import com.rallarel.client.storagecenter.objects.sc.EmDiscoveredStorageCenterUi;
import com.rallarel.client.storagecenter.objects.sc.EmEnclosureWithPortsHardwareView;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.common.net.InetAddressHelper;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiIp4AddressBoundControl;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlSVGPanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as both a method dialog panel and a wizard page; the forward button shares the okay path
 * through goForward.
 */
public class IscsiConfigureFaultDomainPanel extends CmlMethodDialogPanel implements CmlWizardListener{


    private static final long serialVersionUID = -7235734424567706577L;

    /**
     * Width passed to every multi-line message added on this page.
     */
    private static final int MULTILINE_LENGTH= 500;
    /**
     * Field length used for every IPv4 control: the target, subnet, gateway and each port.
     */
    private final int ipLength=40;
    /**
     * One-based position of this page's domain in the method's fault domain array, so 1 selects
     * index 0; a value above the array length makes setupUi throw.
     */
    private final int faultDomainNumber;
    /**
     * Shared with the other wizard pages; supplies the initialization method and the discovered
     * system that this page reads and updates.
     */
    private final DiscoverScAndMethod setupdDataHolder;

    private EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod method;
    private EmDiscoveredStorageCenterUi sc;

    private final CmlPanel hardwareViewPanel = new CmlPanel(new BorderLayout(),false);
    private final CmlUiDimension hardwareViewsize = CmlUiUtil.getDimension(700,200);

    private CmlApiIp4AddressBoundControl targetIpBound;
    private CmlApiIp4AddressBoundControl subnetIpBound;
    private CmlApiIp4AddressBoundControl gatewayIpBound;

    /**
     * Rebuilt on each setupUi call, one entry per port of the domain. Its keys drive both the
     * validation loops and the port array stored by setAttributes.
     */
    private final HashMap<DiscoveredScControllerPortUi,CmlApiIp4AddressBoundControl> portIpBoundHash = new HashMap<>();
    /**
     * Domain being edited; set by setupUi and read later by setAttributes, so the panel depends on
     * that call order.
     */
    private DiscoveredScFaultDomain fd;


    public IscsiConfigureFaultDomainPanel(int faultDomainNumber, DiscoverScAndMethod setupdDataHolder)
    {
        super("IscsiConfig " + faultDomainNumber,null,false);
        this.faultDomainNumber = faultDomainNumber;
        this.setupdDataHolder = setupdDataHolder;
        setWebHelpLocation("Fault_Domain_Page");
    }


    @Override
    public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

        // If the method has no fault domains yet, it is seeded from the discovered system's
        // domains before this page's domain is picked.
        method = setupdDataHolder.getInitializeMethod();
        sc = setupdDataHolder.getSc();
        DiscoveredScFaultDomain[] fds = method.getFaultDomains();
        if(fds==null || fds.length==0){
            method.setFaultDomains(setupdDataHolder.getSc().getApiObject().getFaultDomains());
        }
        fds = method.getFaultDomains();

        fd = fds[faultDomainNumber-1];
        // Clears earlier controls so that revisiting the page rebuilds it without duplicate
        // fields.
        this.removeAll();

        addSection(ClientCatalog.getMessage("SC_ConfigureIscsiFaultDomainIndex", faultDomainNumber));
        addMessageMultiLine(ClientCatalog.getMessage("SC_ProvideNetInfoForFaultDomain"), MULTILINE_LENGTH);

        String currentTargetIp = fd.getTargetIpv4Address();
        if(currentTargetIp == null || currentTargetIp.equals("0.0.0.0") )
        {
            currentTargetIp = "";
        }
        targetIpBound = new CmlApiIp4AddressBoundControl(DiscoveredScFaultDomain.gTargetIpv4Address, currentTargetIp,ipLength);
        addBound(targetIpBound);

        String subnetTargetIp = fd.getSubnetMask();
        if(subnetTargetIp == null || subnetTargetIp.equals("0.0.0.0") )
        {
            subnetTargetIp = "255.255.255.0";
        }
        subnetIpBound = new CmlApiIp4AddressBoundControl(DiscoveredScFaultDomain.gSubnetMask, subnetTargetIp, ipLength);
        addBound(subnetIpBound);

        String currentGatwayIp = fd.getGatewayIpv4Address();
        if(currentGatwayIp == null || currentGatwayIp.equals("0.0.0.0") )
        {
            currentGatwayIp = "";
        }

        gatewayIpBound = new CmlApiIp4AddressBoundControl(DiscoveredScFaultDomain.gGatewayIpv4Address, currentGatwayIp, ipLength);
        addBound(gatewayIpBound);

        addSection();
        addSubSection(ClientCatalog.getMessage("SC_IscsiPorts"));
        addMessageMultiLine(ClientCatalog.getMessage("SC_SetIpAddressesForPorts"), MULTILINE_LENGTH);

        // Cleared so that controls from an earlier visit do not survive in the map and get
        // validated or stored.
        portIpBoundHash.clear();

        ArrayList<EmEnclosureWithPortsHardwareView.PortData> portDataList = new ArrayList<>();
        // Sorted by controller index and then slot port, so the port fields appear in that order.
        DiscoveredScControllerPort[] ports = getOrderedPortListFromFaultDomain(fd);

        for(DiscoveredScControllerPort port: ports)
        {
            String currentPortIp = port.getIpv4Address();
            if( currentPortIp == null || currentPortIp.equals("0.0.0.0") )
            {
                currentPortIp = "";
            }
            port.setIpv4Address(currentPortIp);
            DiscoveredScControllerPortEmApiMethodObject portMethodObj = new DiscoveredScControllerPortEmApiMethodObject(port);
            // The boolean argument is true only for ports whose canister id is 1.
            DiscoveredScControllerPortUi portUi = new DiscoveredScControllerPortUi(portMethodObj, port.getCanisterId()==1, sc.getApiObject().getModel());

            String controllerString =  portUi.getPortString();
            // Label combines the slot port number with the port string from the port UI object.
            String name = ClientCatalog.getMessage(Locale.getDefault(), "SC_SlotPortController", String.valueOf(port.getSlotPort()), controllerString);

            CmlApiIp4AddressBoundControl portIpBound = new CmlApiIp4AddressBoundControl( DiscoveredScControllerPort.gIpv4Address, currentPortIp, ipLength );
            portIpBound.setLabelText( name + " " + DiscoveredScControllerPort.gIpv4Address.getUiString());
            portIpBoundHash.put(portUi, portIpBound);
            addBound(portIpBound);

            // Identifier has the form controllerIndex.slot.slotPort, so controller 1, slot 2, port
            // 3 gives "1.2.3"; the last flag is true for this domain's ports.
            portDataList.add(new EmEnclosureWithPortsHardwareView.PortData(port.getControllerIndex()+"."+port.getSlot()+"."+port.getSlotPort(),
                    port.getCardModel(),port.getCanisterId(),port.getSlot(),port.getSlotPort(), port.getStatus(),false,true));
        }
        // Adds the ports of every other fault domain. This domain's ports were added above with the
        // last flag set to true.
        for(DiscoveredScFaultDomain domain : fds)
        {
            if(domain.getFaultDomainIndex() == fd.getFaultDomainIndex())
            {
                continue;
            }
            for(DiscoveredScControllerPort port : domain.getPorts())
            {
                portDataList.add(new EmEnclosureWithPortsHardwareView.PortData(port.getControllerIndex()+"."+port.getSlot()+"."+port.getSlotPort(),
                        port.getCardModel(),port.getCanisterId(),port.getSlot(),port.getSlotPort(), port.getStatus(),
                        false,domain.getFaultDomainIndex() == fd.getFaultDomainIndex()));
            }
        }
        // For each detected controller, adds three entries with canister id i+1 at slot/port pairs
        // 2/1, 2/2 and 3/2, card model Unknown, status Up and both flags false. With two
        // controllers this adds six entries, with ids such as "Cnt0.2.1" and "Cnt1.3.2".
        for(int i=0;i<sc.getApiObject().getNumberOfControllersDetected();i++)
        {
            portDataList.add(new EmEnclosureWithPortsHardwareView.PortData("Cnt"+i+"."+2+"."+1,
                    ControllerPortCardModelEnum.Unknown,i+1,2L,1L, StatusEnum.Up, false,false));
            portDataList.add(new EmEnclosureWithPortsHardwareView.PortData("Cnt"+i+"."+2+"."+2,
                    ControllerPortCardModelEnum.Unknown,i+1,2L,2L, StatusEnum.Up, false,false));
            portDataList.add(new EmEnclosureWithPortsHardwareView.PortData("Cnt"+i+"."+3+"."+2,
                    ControllerPortCardModelEnum.Unknown,i+1,3L,2L, StatusEnum.Up, false,false));
        }

        // Fixed size for both the holder panel and the view inside it, so layout does not shrink
        // the drawing.
        hardwareViewPanel.setSize(hardwareViewsize);
        hardwareViewPanel.setPreferredSize(hardwareViewsize);
        createHardwareView(portDataList);

        addSection();
        addComponentNoFill(hardwareViewPanel);

        return CmlDialog.CmlDialogAnswer.okay();
    }


    // Sorts the fault domain's ports in place by controller index, then by slot port.
    public static DiscoveredScControllerPort[] getOrderedPortListFromFaultDomain(DiscoveredScFaultDomain fd)
    {
        DiscoveredScControllerPort[] ports =fd.getPorts();
        for (int i = 0; i <  ports.length-1; i++)
        {
            int index = i;
            for (int j = i+1; j < ports.length; j++)
            {
                if( (ports[j].getControllerIndex() < ports[index].getControllerIndex()) ||
                        (ports[j].getControllerIndex() == ports[index].getControllerIndex() &&
                                ports[j].getSlotPort() < ports[index].getSlotPort()))
                {
                    index = j;
                }
            }
            DiscoveredScControllerPort smallerPort = ports[index];
            ports[index] = ports[i];
            ports[i] = smallerPort;
        }
        return ports;
    }

    /**
     * Replaces whatever view the holder panel had, then revalidates and repaints so the new
     * drawing is laid out and shown.
     */
    private void createHardwareView(ArrayList<EmEnclosureWithPortsHardwareView.PortData> portDataList)
    {
        CmlSVGPanel hardwareView = new EmEnclosureWithPortsHardwareView(sc.getApiObject().getModel(),portDataList);
        hardwareViewPanel.removeAll();
        hardwareViewPanel.add(hardwareView,BorderLayout.CENTER);
        hardwareView.setSize(hardwareViewsize);
        hardwareView.setPreferredSize(hardwareViewsize);
        hardwareView.refreshUi();
        revalidate();
        repaint();
    }

    @Override
    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
            throws RallarelApiMethodException {

        // Target and subnet are required. The gateway is optional, and its checks below run only
        // when it is set.
        if(targetIpBound.isValueSet() && subnetIpBound.isValueSet())
        {
            Collection<DiscoveredScControllerPortUi> allList = portIpBoundHash.keySet();
            for(DiscoveredScControllerPortUi port : allList)
            {
                String portIpAddress = portIpBoundHash.get(port).getTextField().getText().trim();
                if(portIpAddress.isEmpty() || portIpAddress.equalsIgnoreCase("0.0.0.0"))
                {
                    return CmlDialog.CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_SetupIpAddressAllFaultDomains"));
                }
                else{

                    // This write must come first, because the later loops read port addresses back
                    // from the method object rather than from the text fields.
                    port.getApiObject().getMethodObject().setIpv4Address(portIpAddress);
                }
            }

            String targetIpAddress = targetIpBound.getAttributeString().trim();
            String gatewayIpAddress = gatewayIpBound.getAttributeString().trim();
            // The gateway must differ from the target and share the target's network under the
            // entered mask.
            if(gatewayIpBound.isValueSet())
            {
                if(targetIpAddress.equalsIgnoreCase(gatewayIpAddress))
                {
                    return CmlDialog.CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_SetupIpAddressUnique"));
                }
                else if(!InetAddressHelper.sameNetwork(targetIpAddress,gatewayIpAddress,subnetIpBound.getAttributeString()))
                {
                    return CmlDialog.CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_IPsOnSameSubnet",targetIpAddress,gatewayIpAddress,subnetIpBound.getAttributeString()));
                }
            }

            // Each port must differ from the target and gateway and sit on the target's network.
            for(DiscoveredScControllerPortUi port : allList)
            {
                String portIpAddress = port.getApiObject().getMethodObject().getIpv4Address().trim();
                if(portIpAddress.equalsIgnoreCase(targetIpAddress) || portIpAddress.equalsIgnoreCase(gatewayIpAddress))
                {
                    return CmlDialog.CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_SetupIpAddressUnique"));
                }
                else if(!InetAddressHelper.sameNetwork(targetIpAddress,portIpAddress,subnetIpBound.getAttributeString()))
                {
                    return CmlDialog.CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_IPsOnSameSubnet",targetIpAddress,portIpAddress,subnetIpBound.getAttributeString()));
                }
                else
                {
                    // Checks every pair of ports in the map; a port is skipped only when compared
                    // with itself, judged by identical controller index, slot and slot port. The
                    // work grows with the square of the port count.
                    for(DiscoveredScControllerPortUi port2 : allList)
                    {
                        if(!(port.getApiObject().getMethodObject().getControllerIndex() ==
                                port2.getApiObject().getMethodObject().getControllerIndex()
                                && port.getApiObject().getMethodObject().getSlot() ==
                                port2.getApiObject().getMethodObject().getSlot() &&
                                port.getApiObject().getMethodObject().getSlotPort() ==
                                port2.getApiObject().getMethodObject().getSlotPort()))
                        {
                            if(portIpAddress.equalsIgnoreCase(port2.getApiObject().getMethodObject().getIpv4Address().trim()))
                            {
                                return CmlDialog.CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_SetupIpAddressUnique"));
                            }
                        }
                    }
                }
            }

            // The target may not reuse the method's management address, either controller address
            // or the management gateway.
            if(targetIpAddress.equalsIgnoreCase(method.getManagementIpv4Address()) || targetIpAddress.equalsIgnoreCase(method.getController1Ipv4Address()) ||
               targetIpAddress.equalsIgnoreCase(method.getController2Ipv4Address()) || targetIpAddress.equalsIgnoreCase(method.getGatewayIpv4Address()))
            {
                return CmlDialog.CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_SetupIpAddressAlreadyUsedForManagement",targetIpAddress));
            }
            // The gateway is compared with the management and controller addresses only, not with
            // the method's gateway.
            if(gatewayIpAddress.equalsIgnoreCase(method.getManagementIpv4Address()) || gatewayIpAddress.equalsIgnoreCase(method.getController1Ipv4Address()) ||
               gatewayIpAddress.equalsIgnoreCase(method.getController2Ipv4Address()))
            {
                return CmlDialog.CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_SetupIpAddressAlreadyUsedForManagement",gatewayIpAddress));
            }
            // Port addresses get the same four management comparisons as the target.
            for(DiscoveredScControllerPortUi port : allList)
            {
                String portIpAddress = port.getApiObject().getMethodObject().getIpv4Address().trim();

                if(portIpAddress.equalsIgnoreCase(method.getManagementIpv4Address()) || portIpAddress.equalsIgnoreCase(method.getController1Ipv4Address()) ||
                   portIpAddress.equalsIgnoreCase(method.getController2Ipv4Address()) || portIpAddress.equalsIgnoreCase(method.getGatewayIpv4Address()))
                {
                    return CmlDialog.CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_SetupIpAddressAlreadyUsedForManagement",portIpAddress));
                }
            }

            // Compares against the values already stored in the other fault domains of the method.
            DiscoveredScFaultDomain[] fds = method.getFaultDomains();

            DiscoveredScFaultDomain thisFd = fds[faultDomainNumber-1];
            for(DiscoveredScFaultDomain fd:fds)
            {
                // This domain is skipped by index, and so is any other domain whose target is
                // unset; that domain's ports are then not compared either.
                if(thisFd.getFaultDomainIndex()!=fd.getFaultDomainIndex())
                {
                    // A null target counts as not set. Each port's getIpv4Address must be non-null
                    // here, or trim() throws.
                    String fdTargetIp = fd.getTargetIpv4Address() == null ? "" : fd.getTargetIpv4Address().trim();
                    if(!(fdTargetIp.isEmpty() || fdTargetIp.equalsIgnoreCase("0.0.0.0")))
                    {
                        if(targetIpAddress.equalsIgnoreCase(fdTargetIp) || targetIpAddress.equalsIgnoreCase(fd.getGatewayIpv4Address()))
                        {
                            return CmlDialog.CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_SetupIpAddressAlreadyUsedForAnotherFaultDomain",targetIpAddress));
                        }
                        if(gatewayIpAddress.equalsIgnoreCase(fdTargetIp))
                        {
                            return CmlDialog.CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_SetupIpAddressAlreadyUsedForAnotherFaultDomain",gatewayIpAddress));
                        }
                        for(DiscoveredScControllerPort port : fd.getPorts())
                        {
                            String portIpAddress = port.getIpv4Address().trim();
                            if(!(portIpAddress.isEmpty() || portIpAddress.equalsIgnoreCase("0.0.0.0")) )
                            {
                                if(targetIpAddress.equalsIgnoreCase(portIpAddress))
                                {
                                    return CmlDialog.CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_SetupIpAddressAlreadyUsedForAnotherFaultDomain",targetIpAddress));
                                }
                                if(gatewayIpAddress.equalsIgnoreCase(portIpAddress))
                                {
                                    return CmlDialog.CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_SetupIpAddressAlreadyUsedForAnotherFaultDomain",gatewayIpAddress));
                                }
                                // Any port on this page that matches a stored port address of
                                // another domain is rejected.
                                for( DiscoveredScControllerPortUi port2 : allList)
                                {
                                    String port2IpAddress = port2.getApiObject().getMethodObject().getIpv4Address().trim();
                                    if(port2IpAddress.equalsIgnoreCase(portIpAddress))
                                    {
                                        return CmlDialog.CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_SetupIpAddressAlreadyUsedForAnotherFaultDomain",port2IpAddress));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Values are stored only after every check above has passed; any earlier return leaves
            // the domain unchanged apart from the port addresses copied in the first loop.
            setAttributes();
            return CmlDialog.CmlDialogAnswer.okay();
        }
        else
        {
            return CmlDialog.CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_SetupIpAddressAllFaultDomains"));
        }
    }

    private void setAttributes() {
        // Reads the raw trimmed text of each field, while the checks above used the bound
        // controls' attribute strings.
        fd.setTargetIpv4Address(targetIpBound.getTextField().getText().trim());
        fd.setSubnetMask(subnetIpBound.getTextField().getText().trim());
        fd.setGatewayIpv4Address(gatewayIpBound.getTextField().getText().trim());

        Collection<DiscoveredScControllerPortUi> allList = portIpBoundHash.keySet();
        // Rebuilds the port array from the map's keys, so the stored order follows HashMap
        // iteration rather than the sorted order used on screen.
        DiscoveredScControllerPort[] portArray = new DiscoveredScControllerPort[allList.size()];
        int index=0;
        for(DiscoveredScControllerPortUi port : allList)
        {
            DiscoveredScControllerPort portObj = port.getApiObject().getMethodObject();
            // Each stored port is marked as not configured.
            portObj.setConfigured(false);
            portArray[index]=portObj;
            index++;
        }
        fd.setPorts(portArray);

        DiscoveredScFaultDomain[] fds = method.getFaultDomains();
        // Puts the edited domain back at its one-based slot and hands the array to the method, so
        // later pages see the new values.
        fds[faultDomainNumber-1]=fd;
        method.setFaultDomains(fds);
    }

    @Override
    public boolean supportBackButton() {
        // Back and forward are offered, skip is not, so this page cannot be passed over without
        // valid addresses.
        return true;
    }

    @Override
    public boolean supportForwardButton() {
        return true;
    }

    @Override
    public boolean supportSkipButton() {
        return false;
    }

    @Override
    public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
        // Going back does no validation and keeps nothing entered on this page.
        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Skipping also returns okay at once, though the skip button is not offered.
     */
    @Override
    public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Selecting the page does nothing; the controls are built in setupUi.
     */
    @Override
    public CmlDialog.CmlDialogAnswer setSelected() {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Moving forward goes through the same onOkay path as the dialog's okay action, so it cannot
     * succeed unless validation succeeds.
     */
    @Override
    public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
        return onOkay(refreshPanel);
    }

    /**
     * Returns no label for the forward button.
     */
    @Override
    public String getForwardButtonLabel() {
        return null;
    }

}
