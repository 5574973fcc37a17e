/*
 * Provides modal dialogs that act on storage center controller ports: editing one port, pinging an
 * address from a port, reviewing front-end ports that are down, setting up embedded iSCSI fault
 * domains, configuring or unconfiguring a single port, and editing iSCSI IO ports through
 * ConfigureIscsiIoPortsPanel. Public static launchers build the dialog through a private
 * constructor, and a DialogType value picks its title, initial size and help topic. Each
 * constructor installs one inner panel, which builds its controls in setupUi and sends its API
 * calls in runApiMethod through handleAsyncTask. The down-ports panel can open this class again to
 * configure an iSCSI port, and it reports unconfigured ports back to its launcher through the
 * static changedPorts flag.
 */
package com.rallarel.client.storagecenter.dialogs.port;

import com.rallarel.api.InetAddressHelper;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.ControllerPortNetworkEnum;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.IscsiMtuEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.StorageCenterControllerModelEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPort.ScControllerPortModifyMethod;
import com.rallarel.api.objects.storagecenter.ScControllerPort.ScControllerPortPingMethod;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPortFibreChannelConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiConfiguration.ScControllerPortIscsiConfigurationConfigurePortMethod;
import com.rallarel.api.objects.storagecenter.ScControllerPortSasConfiguration;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.ConfigureIscsiIoPortsPanel;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortTypeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi.ScControllerPortStatusColumn;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.sc.EmEnclosureWithPortsHardwareView;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIp4AddressBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiListColumn;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlSVGPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;
import com.dell.dsm.services.localization.MessageDescriptor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Each launcher returns true only when the user closes the dialog with OKAY. Implementing
 * GetSetScInterface lets the embedded ConfigureIscsiIoPortsPanel read and replace the storage
 * center through this dialog.
 */
public class ScControllerPortDialog extends CmlDialog implements GetSetScInterface {
    private static final long serialVersionUID = 4034463454557873619L;

    /**
     * Only the three ConfigureIscsiIoPortsPanel constructors and setStorageCenter assign this
     * field. Dialogs built by the other constructors leave it null.
     */
    private StorageCenterUi sc;
    /**
     * This flag is static, so every instance shares it. Only showDownPorts resets it, so it is
     * meaningful only for the most recent down-ports dialog.
     */
    private static boolean changedPorts = false;

    @Override
    public StorageCenterUi getStorageCenter() {
        return sc;
    }

    @Override
    public void setStorageCenter(StorageCenterUi sc) {
        this.sc = sc;
    }

    /**
     * Keys getTitle, getInitialSize and getHelp. EDIT and PING also choose the panel in the
     * port-and-type constructor.
     */
    private static enum DialogType {
        EDIT, PING, DOWNPORTS, DOWNPORTS_ISCSI, EMBEDDED, CONFIG_ISCSI, UNCONFIG
    }

    /**
     * Returns true only when the user pressed OKAY and runApiMethod unconfigured at least one
     * port. Configuring ports alone leaves the result false.
     */
    public static boolean showDownPorts(StorageCenterUi scUi, FrontEndTransportTypeEnum transType) {
        // The flag is cleared before the dialog is built so that a value left by an earlier dialog
        // cannot leak into this result.
        changedPorts = false;
        // iSCSI gets its own type because it needs a wider window for the three extra address
        // columns: 965 wide instead of 750.
        ScControllerPortDialog dialog = new ScControllerPortDialog(scUi, transType==FrontEndTransportTypeEnum.Iscsi?DialogType.DOWNPORTS_ISCSI:DialogType.DOWNPORTS, transType);
        if (dialog.showDialog()==CmlDialogReturn.OKAY && changedPorts)
            return true;

        return false;
    }

    /**
     * Opens the embedded fault domain setup for scUi. It returns true on OKAY even when no
     * embedded fault domain was found and nothing was sent.
     */
    public static boolean setupEmbeddedPorts(StorageCenterUi scUi) {
        ScControllerPortDialog dialog = new ScControllerPortDialog(scUi, DialogType.EMBEDDED);
        if (dialog.showDialog()==CmlDialogReturn.OKAY)
            return true;

        return false;
    }

    /**
     * Asks for an IPv4 address and configures this iSCSI port with it. The down-ports panel also
     * calls this for each checked iSCSI port.
     */
    public static boolean configureIscsiPort(ScControllerPortUi port, ScControllerPortIscsiConfiguration config) {
        ScControllerPortDialog dialog = new ScControllerPortDialog(port, config, DialogType.CONFIG_ISCSI);
        if (dialog.showDialog()==CmlDialogReturn.OKAY)
            return true;

        return false;
    }

    /**
     * Unconfigures whatever transport configuration is passed, after the user confirms with OKAY.
     */
    public static boolean unconfigurePort(ScControllerPortUi port, ScControllerPortConfiguration configuration) {
        ScControllerPortDialog dialog = new ScControllerPortDialog(port, configuration, DialogType.UNCONFIG);
        return dialog.showDialog()==CmlDialogReturn.OKAY;
    }

    /**
     * Shows a dialog to ping the selected port
     */
    public static boolean portPingAddress(ScControllerPortUi port) {
        // The PING type routes the port-and-type constructor to PingPanel and the
        // "Ping_Address_iSCSI_dialog" help topic.
        ScControllerPortDialog dialog = new ScControllerPortDialog(port, DialogType.PING);
        if (dialog.showDialog()==CmlDialogReturn.OKAY)
            return true;

        return false;
    }

    /**
     * Displays the dialog for editing the IO ports
     */
    public static boolean editIscsiIoPorts(ScControllerPortTypeUi scControllerPortTypeUi) {
        // Edits every IO port of the given port type through ConfigureIscsiIoPortsPanel, using the
        // shared "SC_EditIscsiIoPorts" title and an 850 by 525 size.
        ScControllerPortDialog dialog = new ScControllerPortDialog(scControllerPortTypeUi);
        if (dialog.showDialog()==CmlDialogReturn.OKAY)
            return true;
        else
            return false;

    }

    /**
     * The list must hold at least one port, because the constructor takes the storage center from
     * its first element.
     */
    public static boolean editIoPorts(List<ScControllerPortUi> objectList) {
        ScControllerPortDialog dialog = new ScControllerPortDialog(objectList);
        if (dialog.showDialog()==CmlDialogReturn.OKAY)
            return true;
        else
            return false;
    }

    /**
     * Edits the IO ports that belong to one fault domain, using the same panel and size as the
     * other IO-port editors.
     */
    public static boolean editIoPorts(ScFaultDomainUi faultDomain) {
        ScControllerPortDialog dialog = new ScControllerPortDialog(faultDomain);
        if (dialog.showDialog()==CmlDialogReturn.OKAY)
            return true;
        else
            return false;
    }

    /**
     * The EDIT type makes the constructor install EditPanel, and the help topic depends on the
     * port's transport type and on whether it is virtual.
     */
    public static boolean editIoPort(ScControllerPortUi scControllerPortUi) {
        ScControllerPortDialog dialog = new ScControllerPortDialog(scControllerPortUi, DialogType.EDIT);
        if (dialog.showDialog()==CmlDialogReturn.OKAY)
            return true;
        else
            return false;
    }

    /**
     * Only EDIT and PING get a panel from the switch. The two launchers that use this constructor
     * pass exactly these types.
     */
    private ScControllerPortDialog(ScControllerPortUi port, DialogType type) throws RallarelApiException {
        super(CmlDialogOption.OKAY_CANCEL, getTitle(type, port), getInitialSize(type), getHelp(type, port.getApiObject().getTransportType(), port.getApiObject().isVirtual()));
        switch (type) {
        case EDIT:
            setDialogPanel(new EditPanel(port.getApiObject().getModifyMethod(ConnectionManager.getService()), port));
            break;
        case PING:
            // The ping method starts with an empty address and a size of 0. The bound address
            // control and runApiMethod fill them in before it runs.
            setDialogPanel(new PingPanel(port.getApiObject().getPingMethod(ConnectionManager.getService(), "", 0L), port));
            break;
        }
    }

    /**
     * The storage center is assigned before the panel is created and handed this dialog as its
     * GetSetScInterface.
     */
    private ScControllerPortDialog(ScControllerPortTypeUi scControllerPortTypeUi) {
        super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_EditIscsiIoPorts"), CmlUiUtil.getDimension(850, 525), "Edit_iSCSI_IO_Cards_dialog");
        sc = scControllerPortTypeUi.getStorageCenter();
        setDialogPanel(new ConfigureIscsiIoPortsPanel(this, scControllerPortTypeUi));
    }

    private ScControllerPortDialog(List<ScControllerPortUi> objectList) {
        super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_EditIscsiIoPorts"), CmlUiUtil.getDimension(850, 525), "Edit_iSCSI_IO_Cards_dialog");
        // get(0) throws when the list is empty. Every port in the list is assumed to belong to
        // this same storage center.
        sc = objectList.get(0).getStorageCenter();
        setDialogPanel(new ConfigureIscsiIoPortsPanel(this, objectList));
    }

    /**
     * Same title, size and help topic as the other two IO-port editors. Only the source of the
     * port set differs.
     */
    private ScControllerPortDialog(ScFaultDomainUi faultDomain) {
        super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_EditIscsiIoPorts"), CmlUiUtil.getDimension(850, 525), "Edit_iSCSI_IO_Cards_dialog");
        sc = faultDomain.getStorageCenter();
        setDialogPanel(new ConfigureIscsiIoPortsPanel(this, faultDomain));
    }

    /**
     * The title and help come from the type alone, with no port. transType is passed on so the
     * panel can add the iSCSI address columns.
     */
    private ScControllerPortDialog(StorageCenterUi scUi, DialogType type, FrontEndTransportTypeEnum transType) {
        super(CmlDialogOption.OKAY_CANCEL, getTitle(type, null), getInitialSize(type), getHelp(type, null, false));
        setDialogPanel(new ShowDownPortsPanel(this, scUi, transType));
    }

    /**
     * getHelp gives EMBEDDED its own topic. The panel reads the storage center's fault domain and
     * port lists when its UI is built.
     */
    private ScControllerPortDialog(StorageCenterUi scUi, DialogType type) {
        super(CmlDialogOption.OKAY_CANCEL, getTitle(type, null), getInitialSize(type), getHelp(type, null, false));
        setDialogPanel(new SetupEmbeddedPorts(scUi));
    }

    /**
     * The port is used only to add its name to the title, and the help lookup passes no transport
     * information.
     */
    private ScControllerPortDialog(ScControllerPortUi port, ScControllerPortIscsiConfiguration config, DialogType type) {
        super(CmlDialogOption.OKAY_CANCEL, getTitle(type, port), getInitialSize(type), getHelp(type, null, false));
        setDialogPanel(new ConfigurePort(config));
    }

    /**
     * For UNCONFIG, getHelp falls through to its default case, so the dialog has a null help
     * topic.
     */
    public ScControllerPortDialog(ScControllerPortUi port, ScControllerPortConfiguration configuration, DialogType type) {
        super(CmlDialogOption.OKAY_CANCEL, getTitle(type, port), getInitialSize(type), getHelp(type, null, false));
        setDialogPanel(new UnconfigurePortPanel(configuration));
    }

    /**
     * Looks up the localized title for the type and adds the port's name when a port is given. For
     * example, EDIT on a port named P1 produces the edit-settings text followed by " [P1]".
     */
    private static String getTitle(DialogType type, ScControllerPortUi port) {
        String title;
        switch (type) {
        case EDIT:
            title = ClientCatalog.getMessage("SC_EditControllerPortSettings");
            break;
        case PING:
            title = ClientCatalog.getMessage("PingAddress");
            break;
        case DOWNPORTS:
        case DOWNPORTS_ISCSI:
            title = ClientCatalog.getMessage("SC_StorageCenterFrontEndPortsDown");
            break;
        case EMBEDDED:
            title = ClientCatalog.getMessage("SC_SetUpEmbeddedPorts");
            break;
        case CONFIG_ISCSI:
            title = ClientCatalog.getMessage("SC_ConfigPort");
            break;
        case UNCONFIG:
            title = ClientCatalog.getMessage("SC_UnconfigPort");
            break;
        default:
            title = "";
            break;
        }
        // The launchers for down ports and embedded ports pass null, so their titles carry no
        // suffix.
        if (port != null)
            title += " [" + port.getApiObject().getName() + "]";
        return title;
    }

    /**
     * Sizes go through CmlUiUtil.getDimension, not new Dimension, for every type.
     */
    private static CmlUiDimension getInitialSize(DialogType type) {
        switch (type) {
        case EDIT:
            return CmlUiUtil.getDimension(750, 200);
        case PING:
            return CmlUiUtil.getDimension(535, 185);
        case DOWNPORTS:
            return CmlUiUtil.getDimension(750, 700);
        case DOWNPORTS_ISCSI:
            // This is the 825 width plus 140 for the extra iSCSI columns, 965 in total.
            // ShowDownPortsPanel widens its table to 915 in the same case.
            return CmlUiUtil.getDimension(825 + 140, 700);
        case EMBEDDED:
            return CmlUiUtil.getDimension(600, 550);
        case CONFIG_ISCSI:
            return CmlUiUtil.getDimension(575, 200);
        case UNCONFIG:
            return CmlUiUtil.getDimension(500, 200);
        default:
            return CmlUiUtil.getDimension(530, 175);
        }
    }

    /**
     * EDIT checks isVirtual before the transport, so a virtual iSCSI port gets the virtual-port
     * topic. UNCONFIG and any other unlisted type return null.
     */
    private static String getHelp(DialogType type, TransportTypeEnum transport, boolean isVirtual) {
        switch (type) {
        case EDIT:
            if (isVirtual)
                return "Edit_Settings_FC_iSCSI_VirtualPort_dialog";
            else if (transport == TransportTypeEnum.Iscsi)
                return "Edit_Settings_iSCSI_IO_Card_dialog";
            else
                return "Edit_Settings_FC_SAS_dialog";
        case PING:
            return "Ping_Address_iSCSI_dialog";
        case DOWNPORTS:
        case DOWNPORTS_ISCSI:
            return WebHelpUtil.DIALOG_STORAGECENTER_SHOW_DOWN_PORTS;
        case EMBEDDED:
            return WebHelpUtil.DIALOG_STORAGECENTER_CONFIGURE_EMBEDDED_PORTS;
        case CONFIG_ISCSI:
            return WebHelpUtil.DIALOG_STORAGECENTER_CONFIGURE_ISCSI_PORT;
        default:
            return null;
        }
    }

    /**
     * Lets the user ping an IPv4 address from a port, with an optional packet size chosen from
     * values no larger than the port's fault domain MTU.
     */
    private class PingPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 4639124416906820202L;
        /**
         * This is the same method object the superclass binds the address control to. runApiMethod
         * reads the address from it and sets the size on it.
         */
        private final ScControllerPortPingMethod method;
        private final ScControllerPortUi port;
        /**
         * The list holds Integer sizes followed by one "Other" text entry, which must stay last
         * because both processEnableOptions and runApiMethod test for the last index.
         */
        private CmlComboBox pingSizeComboBox;
        /**
         * A free-form size field with a default of 100. It is shown only while the "Other" entry
         * is selected.
         */
        private CmlApiIntBoundControl pingSizeBound;


        /**
         * The panel title "Ping Address" is passed to the superclass as a fixed string.
         */
        public PingPanel(ScControllerPortPingMethod scControllerPortPingMethod, ScControllerPortUi port) {
            super(scControllerPortPingMethod, "Ping Address", "");
            this.method = scControllerPortPingMethod;
            this.port = port;
        }

        /**
         * The free-form field is visible only when the last combo entry, "Other", is selected.
         * Revalidating makes the layout absorb the field appearing or disappearing.
         */
        private void processEnableOptions() {
            pingSizeBound.setVisible(pingSizeComboBox.getSelectedIndex() == pingSizeComboBox.getItemCount()-1);
          this.revalidate();
          this.repaint();
        }

        /**
         * Finds the MTU of the port's first fault domain to bound the size choices. It then queues
         * the building of the controls on the event thread and returns okay at once.
         */
        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            ScFaultDomain faultDomainOfPort = null;
            IscsiMtuEnum mtu = null;
            try {
                ScFaultDomain[] list = port.getApiObject().getFaultDomainList(ConnectionManager.getService());
                // A port with no fault domains throws here. The catch below swallows the
                // exception, mtu stays null, and the method returns the "unable to find MTU"
                // error.
                if (list == null || list.length==0)
                    throw new CmlException(new MessageDescriptor("ClientCatalog", "SC_NoFaultDomainsAssociatedToPort"), 2);
                faultDomainOfPort = list[0];
                ScIscsiFaultDomain fd = null;
                if(faultDomainOfPort instanceof ScIscsiFaultDomain) {
                    fd = (ScIscsiFaultDomain) faultDomainOfPort;
                }
                if(fd==null) {
                    // A fault domain that is not iSCSI has no MTU of its own, so 1500 is assumed.
                    mtu = IscsiMtuEnum.Mtu1500;
                } 
                else {
                    mtu = fd.getMtu();
                }
                
            } catch (RallarelApiMethodException | CmlException e) {
                e.printStackTrace();
            }
            if(mtu==null)
                return CmlDialogAnswer.errorId("SC_UnableToFindMaximumTransmissionUnit", ClientCatalog.getCatalog());
            // The numeric MTU comes from the constant's name with letters and underscores
            // stripped. For example, Mtu1500 becomes "1500", which parses to 1500.
            int maxMtu = Integer.parseInt(mtu.getName().replaceAll("[a-zA-Z_]", ""));
            List<IscsiMtuEnum> mtuEnumList = new ArrayList<IscsiMtuEnum>(Arrays.asList(IscsiMtuEnum.values()));
            Iterator<IscsiMtuEnum> mtuEnumIterator = mtuEnumList.iterator();
            int iteratorValue = 0;
            List<Object> comboBoxValues = new ArrayList<Object>();
            // Walks the constants in declaration order and stops at the first one whose number
            // exceeds maxMtu. Every constant before it is offered as a size.
            while(mtuEnumIterator.hasNext()) {
                iteratorValue=Integer.parseInt(mtuEnumIterator.next().getName().replaceAll("[a-zA-Z_]", ""));
                if(iteratorValue>maxMtu) {
                    break;
                }
                else {
                    // The minus-28 entry is added only when the current constant is the last one
                    // declared and it still fits under maxMtu. The contains check keeps it from
                    // being listed twice.
                    if(mtuEnumIterator.hasNext()==false) {
                        if(!comboBoxValues.contains((iteratorValue-28))) {
                            comboBoxValues.add(((iteratorValue-28)));
                        }
                    }
                    comboBoxValues.add(iteratorValue);
                }
            }
            // Adds the localized "Other" entry last, after every numeric size.
            comboBoxValues.add(ClientCatalog.getMessage("NAS_Other"));
            pingSizeComboBox = CmlComboBox.create(false, comboBoxValues, false);
            pingSizeBound = new CmlApiIntBoundControl(ScControllerPortPingMethod.gPingSize, 100L);
            pingSizeComboBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setChanged();
                    processEnableOptions();
                }
            });

            // The controls are added later on the event thread, after setupUi has returned. The
            // combo and field were already created above, so runApiMethod can read them either
            // way.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    addMessage(ClientCatalog.getMessage("SC_PingTheAddress", port.getApiObject().getName()));
                    addBound(ScControllerPortPingMethod.gIpv4Address, "");
                    ScControllerPortIscsiConfiguration portConfig = null;
                    try {
                        // Looks up the port's iSCSI configuration by the port's instance id. A
                        // failed lookup shows the exception, leaves portConfig null and falls back
                        // to the first size.
                        portConfig = ScControllerPortIscsiConfiguration.get(ConnectionManager.getService(),port.getApiObject().getInstanceId());
                    } catch (RallarelApiException | RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e);
                    }
                    if(portConfig!=null) {
                        boolean pingSizeSelectionAllowed = portConfig.isPingSizeSupported();
                        if(pingSizeSelectionAllowed==true) {
                            addComponentAsBound(ClientCatalog.getMessage("SC_PingSize"), pingSizeComboBox);
                            addBound("", pingSizeBound);
                        }
                        else {
                            // Without ping-size support the combo is never shown, but it is set to
                            // its first size so that runApiMethod still sends a concrete value.
                            pingSizeComboBox.setSelectedIndex(0);
                        }
                    }
                    else {
                        pingSizeComboBox.setSelectedIndex(0);
                    }
                    processEnableOptions();
                }
            });
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            if(InetAddressHelper.isValidIpv4Address(method.getIpv4Address()) && !"0.0.0.0".equals(method.getIpv4Address())) {
                StorageCenterControllerModelEnum model = getModelFromPort(port);
                if(model==null) {
                    return CmlDialogAnswer.errorId("SC_UnableToAssociateThePortToController", ClientCatalog.getCatalog()); 
                }

                // With "Other" selected, the size comes from the text field. Otherwise it comes
                // from the selected Integer entry.
                if(pingSizeComboBox.getSelectedIndex() == pingSizeComboBox.getItemCount()-1) {
                    method.setPingSize(Long.parseLong(pingSizeBound.getNumberField().getText()));
                }
                else {
                    method.setPingSize(((Integer)pingSizeComboBox.getSelectedItem()).longValue());
                }
                // Waits for the asynchronous ping through the refresh panel and takes the status
                // text from the return object.
                RallarelApiMethodReturnObject returnObj = handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                String pingStatus = returnObj.getStringReturnObj();
                if(pingStatus==null) {
                    return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("SC_PingCommandFailed", method.getIpv4Address()));
                }
                else if(pingStatus.toLowerCase().contains("passed")) {
                    String returnedString = returnObj.getStringReturnObj();
                    returnedString = returnedString.replace("%%lt%%","<");
                    CmlUiUtil.showSuccessMessage(ClientCatalog.getMessage("PingSuccessful", method.getIpv4Address()) , ClientCatalog.getMessage("SC_SuccessfulAddressPing"));
                    return CmlDialogAnswer.okay();
                }
                else if(pingStatus.toLowerCase().contains("fail")) {
                    return CmlDialogAnswer.errorId("PingFailed", ClientCatalog.getCatalog(), method.getIpv4Address());
                }
                else {
                    return CmlDialogAnswer.errorId("NoArpEntry", ClientCatalog.getCatalog(), method.getIpv4Address());
                }
            }
            return CmlDialogAnswer.errorId("SC_IPv4AddressMustBeValid", ClientCatalog.getCatalog());
        }
    }

    /**
     * Edits a port's name, its iSCSI address settings for physical iSCSI ports, and the preferred
     * parent for virtual ports that are not VLANs.
     */
    private class EditPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 18319794396219880L;
        private final ScControllerPortModifyMethod method;
        private final ScControllerPortUi port;
        /**
         * A clickable label next to the name field that replaces the typed name with the port's
         * WWN. It does not send anything by itself.
         */
        private CmlLabel resetToWwnButton;
        private CmlApiStringBoundControl nameBound;
        private CmlApiInstanceBoundControl<ScControllerPort,ScControllerPortUi> preferredParentBound;
        private CmlApiObjectComboBox<ScControllerPort,ScControllerPortUi> preferredParentCombo;

        public EditPanel(ScControllerPortModifyMethod method, ScControllerPortUi port) {
            super(method, "Edit", null);
            this.port = port;
            this.method = method;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // The listener reads nameBound when clicked, which works because nameBound is assigned
            // on the next line, before any click can happen.
            resetToWwnButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_ResetCardNameToWwn"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    nameBound.getTextField().setText(port.getApiObject().getWwn());
                }
            });
            nameBound = addBound(ScControllerPort.gName, port.getApiObject().getName(), resetToWwnButton);

            // Virtual iSCSI ports do not get the address fields, only physical ones do.
            if (port.getApiObject().getTransportType() == TransportTypeEnum.Iscsi && !port.getApiObject().isVirtual()) {
                addBound(ScControllerPortModifyMethod.gIscsiIpAddress, port.getApiObject().getIscsiIpAddress());
                addBound(ScControllerPortModifyMethod.gIscsiSubnetMask, port.getApiObject().getIscsiSubnetMask());
                addBound(ScControllerPortModifyMethod.gIscsiGateway, port.getApiObject().getIscsiGateway());
            }
            /*
             * For virtual ports, add bound elements for preferred parent
             */
            if(port.getApiObject().isVirtual() && !port.getApiObject().isVlan()) {
                try {
                    // With no service registered for the port's serial number, or no fault domain
                    // list, the preferred-parent control is left out and the dialog still opens.
                    StorageCenterService service = StorageCentersManager.get().getScService(port.getApiObject().getScSerialNumber());
                    if(service!=null) {
                        ScFaultDomain[] faultDomainList = port.getApiObject().getFaultDomainList(ConnectionManager.getService());
                        if(faultDomainList!=null) {
                            preferredParentCombo = CmlApiObjectComboBox.createComboBox();
                            List<ScControllerPortUi> parentPortList = new ArrayList<ScControllerPortUi>();
                            Collection<ScControllerPortUi> fullPortList = service.getScControllerPortList();
                            ScControllerPortUi currentParent = null;
                            // Candidates are the current parent, found by instance id whatever its
                            // type, and any physical port that shares at least one fault domain
                            // with this port.
                            for(ScControllerPortUi possibleParentPort : fullPortList) {
                                if(port.getApiObject().getParent()!=null && possibleParentPort.getApiObject().getInstanceId().equals(port.getApiObject().getParent().getInstanceId())) {
                                    currentParent = possibleParentPort;
                                    parentPortList.add(possibleParentPort);
                                }
                                else {
                                    if(!possibleParentPort.getApiObject().isVirtual()) {
                                        // physical ports sharing a fault domain with this port are candidate parents
                                        ScFaultDomain[] possibleParentFaultDomainList = possibleParentPort.getApiObject().getFaultDomainList(ConnectionManager.getService());
                                        // The found flag ends the outer loop after the first
                                        // shared fault domain, so each physical port is added at
                                        // most once.
                                        for(ScFaultDomain faultDomain : faultDomainList) {
                                            boolean found = false;
                                            for(ScFaultDomain possibleParentFaultDomain : possibleParentFaultDomainList) {
                                                if(faultDomain.getInstanceId().equals(possibleParentFaultDomain.getInstanceId())) {
                                                    parentPortList.add(possibleParentPort);
                                                    found = true;
                                                    break;
                                                }
                                            }
                                            if(found)
                                                break;
                                        }
                                    }
                                }
                            }
                            preferredParentCombo.updateList(parentPortList);
                            // currentParent is null when the port has no parent or the parent is
                            // not in the service's list, and the combo then starts with no
                            // preselected parent.
                            preferredParentBound = CmlApiBoundControl.createBound(ScControllerPortModifyMethod.gPreferredParent, preferredParentCombo, currentParent, false);
                            addBound(preferredParentBound);
                        }
                    }
                } catch (RallarelApiMethodException e) {
                    // An API failure while building the parent list is only logged. Controls added
                    // before it stay in the panel.
                    ClientLoggingUtil.logException(e, 9);
                }
            }

            return CmlDialogAnswer.okay();
        }

        /**
         * Runs the modify method that was bound to this panel in its constructor. The return
         * object is ignored.
         */
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Lists front-end ports that are down, with checkboxes. runApiMethod configures the checked
     * ports whose network is Unknown and unconfigures the unchecked ports that still have a
     * network.
     */
    public class ShowDownPortsPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 4639124416906820202L;

        private final StorageCenterUi scUi;
        private CmlTablePanel<ScControllerPort, ScControllerPortUi> table;
        private final CmlPanel hardwareViewPanel = new CmlPanel(new BorderLayout(), false);
        private boolean iscsi = false;
        /**
         * The table width is 680 by default and becomes 915 when the iSCSI address columns are
         * added. The hardware view below the table uses the same width.
         */
        private int tablewidth = 680;
        private CmlUiDimension hardwareViewsize;
        private final StorageCenterService service;

        public ShowDownPortsPanel(ScControllerPortDialog scControllerPortDialog, StorageCenterUi scUi, FrontEndTransportTypeEnum transType) {
            super("DownPortsPanel", null, true);
            this.scUi = scUi;
            // alwaysChanged presumably lets OKAY act even when the user changed nothing, since
            // every port starts checked.
            this.alwaysChanged = true;
            if(transType==FrontEndTransportTypeEnum.Iscsi)
                iscsi = true;
            this.service = scUi.getService();
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(ScControllerPort.gName, 140, true));
            columns.add(new CmlApiUiColumn(ScControllerPort.gController, 100));
            columns.add(new CmlApiUiListColumn("FaultDomainList", ScFaultDomain.gName, ClientCatalog.getMessage("SC_FaultDomain"), 150));
            columns.add(new ScControllerPortStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
            columns.add(new CmlApiUiColumn("Configuration", ScControllerPortConfiguration.gSlotPort, 55));
            columns.add(new CmlApiUiColumn(ScControllerPort.gPurpose, 110));
            if(iscsi) {
                columns.add(new CmlApiUiColumn(ScControllerPort.gIscsiIpAddress, 80));
                columns.add(new CmlApiUiColumn(ScControllerPort.gIscsiSubnetMask, 80));
                columns.add(new CmlApiUiColumn(ScControllerPort.gIscsiGateway, 80));
                tablewidth = 915;
            }
            hardwareViewsize = CmlUiUtil.getDimension(tablewidth, 200);
            table = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTableType.CHECKBOX, CmlUiUtil.getDimension(tablewidth, 270), true, false, columns);
            CmlBasicMenu menu = new CmlBasicMenu();
            // Refresh flushes the service's port and port-configuration caches first, so that
            // refreshUi reloads current status rather than cached objects.
            menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh_white"), new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    service.flushScControllerPortHash();
                    service.flushScControllerPortConfigurationHash();
                    refreshUi();
                }
            });
            table.showMenu(menu);
            // Selecting a row draws the selected port in its full enclosure. Clearing the
            // selection draws the whole system's enclosures with their ports.
            table.addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {

                    ScControllerPortUi selected  = table.getSelected();
                    if(selected !=null) {
                        createHardwareView(selected);
                    }
                    else {
                        createHardwareView(null);
                    }
                }
            });
            hardwareViewPanel.setSize(hardwareViewsize);
            hardwareViewPanel.setPreferredSize(hardwareViewsize);
            createHardwareView(null);

            addSection(ClientCatalog.getMessage("SC_FrontEndPortsDownWarning"));
            addMessageMultiLine(ClientCatalog.getMessage("SC_FrontEndPortsDownExplanation"), 525);

            addSection();
            addMessageMultiLine(ClientCatalog.getMessage("SC_FrontEndPortsDownMessage"), 525);

            addComponentNoFill(table);
            addComponentNoFill(hardwareViewPanel);
            // The first refresh fills the table, and checkAll then checks every listed port. The
            // default action is therefore to configure all down ports and unconfigure none.
            refreshUi();
            table.checkAll();
            return CmlDialogAnswer.okay();
        }

        /**
         * Rebuilds the down-port list and keeps the check marks only on ports that are still
         * listed. On the first call the table is empty, so nothing is checked yet.
         */
        @Override
        protected void refreshUiData() {
            ArrayList<ScControllerPortUi> downPortList = new ArrayList<ScControllerPortUi>();
            Collection<ScControllerPortUi> prevChecked = table.getCheckedList();
            Collection<ScControllerPortUi> allControllerPorts = service.getScControllerPortList();
            for(ScControllerPortUi port : allControllerPorts) {
                // The fault domain list is loaded before the filter because the filter tests its
                // size.
                port.loadFaultDomainList(service);
                // Only physical, non-embedded ports that are Down and belong to at least one fault
                // domain are listed.
                if(port.getApiObject().getStatus()==StatusEnum.Down && !port.getApiObject().isEmbedded() && !port.getApiObject().isVirtual() && port.getFaultDomainList().size()>0) {
                    port.loadSecondaryObjects(service);
                    port.loadFaultDomainList(service);
                    downPortList.add(port);
                }
            }
            table.updateTable(downPortList);
            ArrayList<ScControllerPortUi> checked = new ArrayList<ScControllerPortUi>();
            for(ScControllerPortUi port : prevChecked) {
                if(downPortList.contains(port)) {
                    checked.add(port);
                }
            }
            table.setChecked(checked);
            super.refreshUiData();
        }

        /**
         * Passing null shows the whole-system view. The panel's old contents are removed first so
         * that only one view is ever shown.
         */
        private void createHardwareView(ScControllerPortUi port) {
            CmlSVGPanel hardwareView;
            if(port==null) {
                hardwareView = new EmEnclosureWithPortsHardwareView(scUi);
            }
            else {
                hardwareView = port.getHardwareViewFullEnclosure(scUi);
            }
            hardwareViewPanel.removeAll();
            hardwareViewPanel.add(hardwareView, BorderLayout.CENTER);
            hardwareView.setSize(hardwareViewsize);
            hardwareView.setPreferredSize(hardwareViewsize);
            hardwareView.refreshUi();
            revalidate();
            repaint();
        }

        /**
         * Configuration runs before unconfiguration, and each call waits through handleAsyncTask.
         */
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException {
            Collection<ScControllerPortUi> checked = table.getCheckedList();
            Collection<ScControllerPortUi> all = table.getObjectList();

            for (ScControllerPortUi port : checked) {
                if(port.getApiObject().getNetwork()==ControllerPortNetworkEnum.Unknown) {//only do the ones that are checked and unknown (down branch ports)
                    ScControllerPortConfiguration configuration = port.getConfiguration();
                    if(configuration instanceof ScControllerPortFibreChannelConfiguration){
                        handleAsyncTask(ConnectionManager.getService(), ((ScControllerPortFibreChannelConfiguration)configuration).getConfigurePortMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                     }
                    else if(configuration instanceof ScControllerPortSasConfiguration) {
                        handleAsyncTask(ConnectionManager.getService(), ((ScControllerPortSasConfiguration)configuration).getConfigurePortMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                    }
                    else if(configuration instanceof ScControllerPortIscsiConfiguration) {
                        // An iSCSI port needs an address, so a separate configure dialog opens for
                        // each checked iSCSI port in turn.
                        configureIscsiPort(port, (ScControllerPortIscsiConfiguration)configuration);
                    }
                }
            }
            for (ScControllerPortUi port : all) {
                if (!checked.contains(port) && port.getApiObject().getNetwork()!=ControllerPortNetworkEnum.Unknown) {
                    // changedPorts is static. showDownPorts clears it before opening the dialog,
                    // and it is set to true only here, when a port is unconfigured. showDownPorts
                    // reads it after the dialog closes.
                    changedPorts = true;
                    ScControllerPortConfiguration configuration = port.getConfiguration();
                    if(configuration instanceof ScControllerPortFibreChannelConfiguration)
                        handleAsyncTask(ConnectionManager.getService(), ((ScControllerPortFibreChannelConfiguration)configuration).getUnconfigurePortMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                    else if(configuration instanceof ScControllerPortSasConfiguration) {
                        handleAsyncTask(ConnectionManager.getService(), ((ScControllerPortSasConfiguration)configuration).getUnconfigurePortMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                    }
                    else if(configuration instanceof ScControllerPortIscsiConfiguration) {
                        handleAsyncTask(ConnectionManager.getService(), ((ScControllerPortIscsiConfiguration)configuration).getUnconfigurePortMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                    }
                }
            }

            // After any unconfiguration the caches are flushed, so later reads of the port lists
            // reload the changed configuration.
            if (changedPorts) {
                scUi.getService().flushScControllerPortHash();
                scUi.getService().flushScControllerPortConfigurationHash();
            }
            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Shows each embedded iSCSI fault domain that has physical ports, with editable target
     * address, subnet and gateway fields and a table of its ports. OKAY sends the fault domain
     * settings and then configures each port.
     */
    private class SetupEmbeddedPorts extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 4639124416906820202L;

        private final StorageCenterUi scUi;
        private Collection<ScFaultDomainUi> fdList;
        private Collection<ScControllerPortUi> portList;
        /**
         * These three maps and portTableHash are keyed by fault domain instance id, which lets
         * runApiMethod find the controls that setupUi created for each fault domain.
         */
        private final HashMap<String, CmlApiIp4AddressBoundControl> fdIpBoundHash = new HashMap<String, CmlApiIp4AddressBoundControl>();
        private final HashMap<String, CmlApiIp4AddressBoundControl> fdSubnetBoundHash = new HashMap<String, CmlApiIp4AddressBoundControl>();
        private final HashMap<String, CmlApiIp4AddressBoundControl> fdGatewayBoundHash = new HashMap<String, CmlApiIp4AddressBoundControl>();
        private final HashMap<String, CmlTablePanel<ScControllerPort, ScControllerPortUi>> portTableHash = new HashMap<String, CmlTablePanel<ScControllerPort, ScControllerPortUi>>();
        /**
         * Holds only the fault domains that got a section. runApiMethod walks this list, so a
         * fault domain without ports is never modified.
         */
        private ArrayList<ScFaultDomainUi> usedFds;

        public SetupEmbeddedPorts(StorageCenterUi scUi) {
            super("DownPortsPanel", null);
            this.scUi = scUi;
            this.alwaysChanged = true;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(ScControllerPort.gName, 150, true));
            columns.add(new CmlApiUiColumn(ScControllerPort.gController, 80));
            columns.add(new CmlApiUiColumn("Configuration", ScControllerPortConfiguration.gSlotPort, 75));
            // The IP column is editable in place, while the other columns are read-only.
            columns.add(new CmlApiUiColumn(ScControllerPort.gIscsiIpAddress, 95) {
                public boolean isEditable() {
                    return true;
                }

            });
            addSection(ClientCatalog.getMessage("SC_ConfigureEmbeddedFaultDomainsAndPorts"));
            addMessageMultiLine(ClientCatalog.getMessage("SC_EmbeddedPortsMessage"), 400);

            // Fault domains are shown in sortFds order, with the lowest slot-port total first.
            fdList = sortFds();
            portList = scUi.getService().getScControllerPortList();
            usedFds = new ArrayList<ScFaultDomainUi>();
            for(ScFaultDomainUi fdUi : fdList) {
                ScIscsiFaultDomain fd = null;
                if(fdUi.getApiObject() instanceof ScIscsiFaultDomain) {
                    fd = (ScIscsiFaultDomain) fdUi.getApiObject();
                    if(fd.isEmbedded()) {
                        CmlTablePanel<ScControllerPort, ScControllerPortUi> table = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTableType.NORMAL, new Dimension(350, 95), true, false, columns);
                        ArrayList<ScControllerPortUi> addPortList = new ArrayList<ScControllerPortUi>();
                        try {
                            // Matches the fault domain's physical ports to the service's UI
                            // objects by instance id. If an exception is thrown, the ports already
                            // matched are still used.
                            for (ScControllerPort portInstance : fd.getPhysicalPortList(ConnectionManager.getService())) {
                                for(ScControllerPortUi port : portList) {
                                    if(portInstance.getInstanceId().equals(port.getApiObject().getInstanceId())) {
                                        port.loadSecondaryObjects(scUi.getService());
                                        addPortList.add(port);
                                    }
                                }
                            }
                        }
                        catch (RallarelApiException e) {
                            ClientLoggingUtil.logException(e, 16);
                        }
                        catch (RallarelApiMethodException e) {
                            ClientLoggingUtil.logException(e, 16);
                        }
                        if (addPortList.size() > 0) {
                            usedFds.add(fdUi);
                            portTableHash.put(fd.getInstanceId(), table);
                            table.updateTable(addPortList, true);
                            addSection();
                            addSubSection(fd.getName());
                            String defaultTarget = fd.getTargetIpv4Address();
                            if (defaultTarget == null || defaultTarget.equals("0.0.0.0"))
                                defaultTarget = "";
                            String defaultSub = fd.getSubnetMask();
                            if (defaultSub == null || defaultSub.equals("0.0.0.0") || defaultSub.equals(""))
                                defaultSub = "255.255.255.0";
                            String defaultGateway = fd.getGateway();
                            if (defaultGateway == null || defaultGateway.equals("0.0.0.0"))
                                defaultGateway = "";
                            fdIpBoundHash.put(fd.getInstanceId(), addBound(ScIscsiFaultDomain.gTargetIpv4Address, defaultTarget));
                            fdSubnetBoundHash.put(fd.getInstanceId(), addBound(ScIscsiFaultDomain.gSubnetMask, defaultSub));
                            fdGatewayBoundHash.put(fd.getInstanceId(), addBound(ScIscsiFaultDomain.gGateway, defaultGateway));
                            addComponentAsBound(ClientCatalog.getMessage("SC_Ports"), table);
                        }
                    }
                }
            }
            // When no fault domain qualified, the panel is cleared and shows only a notice.
            // runApiMethod then has nothing to send.
            if(usedFds.size()==0) {
                removeAll();
                addSection(ClientCatalog.getMessage("SC_ConfigureEmbeddedFaultDomainsAndPorts"));
                addMessageMultiLine("Storage Center is unable to detect any embedded fault domains", 400);
            }
            return CmlDialogAnswer.okay();
        }

        // Selection sort of the fault domains by the sum of their physical ports' slot port numbers
        private Collection<ScFaultDomainUi> sortFds() {
            Collection<ScFaultDomainUi> fdList = scUi.getService().getScFaultDomainList();
            ScFaultDomainUi[] faultDomains = new ScFaultDomainUi[fdList.size()];
            faultDomains = fdList.toArray(faultDomains);
            try {
                // Totals are recomputed with API calls at every comparison. A strict less-than
                // keeps the earlier fault domain on ties. For example, totals 5, 3, 4 become 3, 5,
                // 4 after the first pass and 3, 4, 5 after the second.
                for (int i = 0; i < faultDomains.length - 1; i++) {
                    int index = i;
                    for (int j = i + 1; j < faultDomains.length; j++) {
                        long jPortTotal = 0;
                        long indexPortTotal = 0;
                        for(ScControllerPort port : faultDomains[j].getApiObject().getPhysicalPortList(ConnectionManager.getService()))
                            jPortTotal += port.getControllerPortConfiguration(ConnectionManager.getService()).getSlotPort();
                        for(ScControllerPort port : faultDomains[index].getApiObject().getPhysicalPortList(ConnectionManager.getService()))
                            indexPortTotal += port.getControllerPortConfiguration(ConnectionManager.getService()).getSlotPort();
                        if (jPortTotal < indexPortTotal)
                            index = j;
                    }
                    ScFaultDomainUi smallerPort = faultDomains[index];
                    faultDomains[index] = faultDomains[i];
                    faultDomains[i] = smallerPort;
                }
            }
            catch (RallarelApiException | RallarelApiMethodException e) {
                // On any API failure the service's original, unsorted collection is returned.
                e.printStackTrace();
                return fdList;
            }
            ArrayList<ScFaultDomainUi> newList = new ArrayList<ScFaultDomainUi>();
            for (ScFaultDomainUi fd : faultDomains)
                newList.add(fd);
            return newList;
        }

        /**
         * For each fault domain, the modify call is sent before its ports are configured, using
         * the current text of the three fields.
         */
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException {
            for (ScFaultDomainUi fdUi : usedFds) {
                ScFaultDomain fd = fdUi.getApiObject();
                if (fd instanceof ScIscsiFaultDomain) {
                    ScIscsiFaultDomainModifyMethod modifyMethod = ((ScIscsiFaultDomain) fd).getModifyMethod(ConnectionManager.getService());
                    modifyMethod.setTargetIpv4Address(fdIpBoundHash.get(fd.getInstanceId()).getTextField().getText());
                    String subnet = fdSubnetBoundHash.get(fd.getInstanceId()).getTextField().getText();
                    modifyMethod.setSubnetMask(subnet);
                    String gateway = fdGatewayBoundHash.get(fd.getInstanceId()).getTextField().getText();
                    modifyMethod.setGateway(gateway);
                    handleAsyncTask(ConnectionManager.getService(), modifyMethod.startMethodAsync(), refreshPanel);
                    CmlTablePanel<ScControllerPort, ScControllerPortUi> portTable = portTableHash.get(fd.getInstanceId());
                    for (ScControllerPortUi portUi : portTable.getObjectList()) {
                        ScControllerPortConfiguration config = portUi.getConfiguration();
                        if (config instanceof ScControllerPortIscsiConfiguration) {
                            ScControllerPortIscsiConfiguration iscsiConfig = (ScControllerPortIscsiConfiguration) config;
                            ScControllerPortIscsiConfigurationConfigurePortMethod portModifyMethod = iscsiConfig.getConfigurePortMethod(ConnectionManager.getService(), "");
                            // Each port's address comes from its API object rather than from a
                            // bound control.
                            portModifyMethod.setIpv4Address(portUi.getApiObject().getIscsiIpAddress());
                            handleAsyncTask(ConnectionManager.getService(), portModifyMethod.startMethodAsync(), refreshPanel);
                        }
                        else
                            ClientLoggingUtil.logMessage("Unable to configure iSCSI port [Slot: " + config.getSlot() + "] [Slot Port: " + config.getSlotPort() + "]");
                    }
                }
            }
            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Asks for one IPv4 address and configures an iSCSI port with it.
     */
    private class ConfigurePort extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 4639124416906820202L;

        private final ScControllerPortIscsiConfiguration config;
        private ScControllerPortIscsiConfigurationConfigurePortMethod method;

        public ConfigurePort(ScControllerPortIscsiConfiguration config) {
            super("DownPortsPanel", null);
            this.config = config;
            this.alwaysChanged = true;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // The method is created here rather than in the constructor, and setMethod binds it to
            // the panel before the address control is added.
            method = config.getConfigurePortMethod(ConnectionManager.getService(), "");
            setMethod(method);
            String ip = config.getIpAddress();
            if (ip == null || ip.equals("0.0.0.0"))
                ip = "";
            addSection(ClientCatalog.getMessage("SC_ConfigIscsiPort"));
            addMessageMultiLine(ClientCatalog.getMessage("SC_ConfigureMessage"), 400);
            addBound(ScControllerPortIscsiConfigurationConfigurePortMethod.gIpv4Address, ip);
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException {
            CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Asks the user to confirm and then sends the unconfigure call for the port's configuration.
     */
    private class UnconfigurePortPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 4639124416906820202L;

        private final ScControllerPortConfiguration configuration;

        public UnconfigurePortPanel(ScControllerPortConfiguration config) {
            super("unconfigPorts", null);
            this.configuration = config;
            this.alwaysChanged = true;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            addSection(ClientCatalog.getMessage("SC_UnconfigPort"));
            addMessageMultiLine(ClientCatalog.getMessage("SC_UnconfigureMessage"), 330);
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException {
            // The call is picked by configuration type: Fibre Channel, SAS or iSCSI. Any other
            // type sends nothing and still returns okay.
            if(configuration instanceof ScControllerPortFibreChannelConfiguration)
                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ((ScControllerPortFibreChannelConfiguration)configuration).getUnconfigurePortMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
            else if(configuration instanceof ScControllerPortSasConfiguration) {
                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ((ScControllerPortSasConfiguration)configuration).getUnconfigurePortMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
            }
            else if(configuration instanceof ScControllerPortIscsiConfiguration) {
                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ((ScControllerPortIscsiConfiguration)configuration).getUnconfigurePortMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
            }
            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Resolves the port's controller. If the API call fails or returns no controller, it shows an
     * error and returns null, and the ping check treats null as a failure.
     */
    private static StorageCenterControllerModelEnum getModelFromPort(ScControllerPortUi scControllerPort) {
        RallarelApiObjectInstance<ScController> controllerApiObj = scControllerPort.getApiObject().getController();
        ScController controller = null;
        try {
            controller = controllerApiObj.getApiObject(ConnectionManager.getService());
        }
        catch (RallarelApiMethodException e) {
            CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_UnableToAssociateThePortToController"));
            return null;
        }
        if(controller==null){
            CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_UnableToAssociateThePortToController"));
            return null;
        }
        return controller.getModel();
    }
}
