/*
 * Builds the dialog and wizard panel that create or edit a cluster's client network, or its admin
 * management subnet. setupUi reads the cluster's capabilities, controllers and existing networks,
 * then fills the controls and the two IP tables. Either a dotted netmask field or a combined
 * netmask-or-prefix field is shown, chosen by ipV6Supported. On OK or Forward, runApiMethod
 * validates the tables, derives the name, network ID and prefix, loads them into the create or
 * modify API method, and either starts it asynchronously or queues it on an enclosing appliance
 * wizard.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.enums.FluidFsSubnetAccessTypeEnum;
import com.rallarel.api.enums.FluidFsSubnetInterfaceTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsClientNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.client.fluidfs.FluidFsIpUtil;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfsappliance.ApplianceWizardPanel;
import com.rallarel.client.fluidfs.objects.network.FluidFsClientIpUi;
import com.rallarel.client.fluidfs.objects.network.FluidFsControllerIpUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.net.InetAddressHelper;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIpAddressBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;
import com.dell.dsm.services.localization.MessageDescriptor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.SwingUtilities;

/**
 * Modal OK/Cancel dialog that only wraps a FluidFsClientNetworkPanel; callers reach it through the
 * two static factory methods.
 */
public class FluidFsClientNetworkCreateModifyDialog extends CmlDialog
{
	private static final long serialVersionUID = -5786306862579430193L;

	/**
	 * Opens the dialog with no network, so the panel runs in create mode; returns true only when
	 * the user closes it with OK.
	 */
	public static boolean createFluidFsClientNetwork(FluidFsCluster cluster, boolean admin) {
        FluidFsClientNetworkCreateModifyDialog dialog = new FluidFsClientNetworkCreateModifyDialog(cluster, null, admin);

        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    /**
     * Edit mode infers admin from the network itself: the network counts as admin when its subnet
     * access value equals the AdminAccess value. That flag then selects the title, size and help
     * id, and whether the name and interface controls appear.
     */
    public static boolean modifyFluidFsClientNetwork(FluidFsCluster cluster, FluidFsClientNetwork network) {
        boolean admin = network.getSubnetAccess().getValue() == FluidFsSubnetAccessTypeEnum.AdminAccess.getValue();
        FluidFsClientNetworkCreateModifyDialog dialog = new FluidFsClientNetworkCreateModifyDialog(cluster, network, admin);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsClientNetworkCreateModifyDialog(FluidFsCluster cluster, FluidFsClientNetwork network, boolean admin) {
        // Title, width and help id depend on both flags. An admin network gets the 655-wide layout
        // and other networks get 715. Creating an admin network uses the management-subnet title,
        // and both edit cases share the "Modify_Client_Network" help id.
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, admin && network == null ? ClientCatalog.getMessage("NAS_AddMgmtSubnet") :  ClientCatalog.getMessage(network == null ? "NAS_CreateClientNetwork" : "NAS_EditClientNetworkSettings"), CmlUiUtil.getDimension(admin ? 655 : 715, 575), admin ? network == null ? "Add_FluidFS_Mgmt_Subnet_v3_dialog" : "Modify_Client_Network" : network == null ? "Create_Client_Network_v3_dialog" : "Modify_Client_Network");
        boolean isNew = network == null;
        // The dialog passes zero new controllers and no wizard, so runApiMethod always starts the
        // API method itself instead of queueing it.
        setDialogPanel(new FluidFsClientNetworkPanel(isNew, admin, cluster, network, isNew ? "CreateClientNetwork" : "ModifyClientNetwork", 0, null));
	}
    
	/**
	 * Panel shared by the standalone dialog and the appliance wizard; its wizard callbacks route
	 * Forward through the same runApiMethod used by OK.
	 */
	public static class FluidFsClientNetworkPanel extends CmlMethodDialogPanel implements CmlWizardListener
	{
        private static final long serialVersionUID = -8835078122838349474L;

        private final RallarelApiService service;

        private final FluidFsClientNetwork network;

        private final FluidFsCluster cluster;

        private final boolean isNew;

        /**
         * Existing networks on the cluster, fetched in setupUi; runApiMethod reads their names to
         * pick a free generated name.
         */
        private FluidFsClientNetwork[] clientNetworkList;

        /**
         * Cluster controllers fetched in setupUi; their count sets the number of controller IP
         * rows and the minimum that validation accepts.
         */
        private FluidFsController[] controllerList;

        private final boolean admin;

        /**
         * Chooses between netmaskInput (false) and prefixOrNetmaskInput (true); exactly one of the
         * two is created, so every read of either field is guarded by this flag.
         */
        private boolean ipV6Supported;

        public FluidFsClientNetworkPanel(boolean isNew, boolean admin, FluidFsCluster cluster, FluidFsClientNetwork network, String name, int newControllers, ApplianceWizardPanel addApps) {
            super(name, "fluidfs_network");
            this.isNew = isNew;
            this.admin = admin;
            this.newControllers = newControllers;
            this.addAppsWizard = addApps;
            this.network = network;
            this.cluster = cluster;
            service = ConnectionManager.getService();
            // Stays false until setupUi confirms the capability, so a failed capability query
            // leaves generated names in use.
            customNamesAllowed = false;
        }

        private CmlApiStringBoundControl nameInput = null;

        /**
         * Dotted netmask field, created only when IPv6 is not supported.
         */
        private CmlApiIpAddressBoundControl netmaskInput = null;
        
        /**
         * Free-text field holding either a dotted netmask or a numeric prefix, created only when
         * IPv6 is supported; parsePrefixOrNetmask interprets it.
         */
        private CmlTextField prefixOrNetmaskInput = null;

        /**
         * Created only in edit mode; it shows the stored network ID read-only, and runApiMethod
         * reads it back unchanged.
         */
        private CmlApiIpAddressBoundControl networkIdInput = null;

        private CmlApiIntBoundControl vlanTagInput = null;
        
        private CmlApiStringBoundControl commentInput = null;

        private String controllerIpLabel = null;

        private String clientVipLabel = null;

        private CmlButton virtualIpAddButton = null;

        private CmlButton virtualIpDeleteButton = null;

        private CmlButton controllerIpModifyButton = null;

        private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsClientIpUi> clientVipListPanel = null;

        private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsControllerIpUi> controllerIpListPanel = null;

        private FluidFsClientNetwork.FluidFsClientNetworkCreateMethod createMethod;

        private FluidFsClientNetwork.FluidFsClientNetworkModifyMethod modifyMethod;

        /**
         * Extra controller rows added after the cluster's current controllers, so addresses for
         * controllers joining through the wizard can be entered.
         */
        private final int newControllers;

        /**
         * When non-null, edit mode queues its modify method on this wizard instead of running it
         * directly.
         */
        private final ApplianceWizardPanel addAppsWizard;

        private CmlApiEnumBound<FluidFsSubnetInterfaceTypeEnum> interfaceInput;

        private boolean customNamesAllowed;

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            try {
                // If the capability query throws, IPv6 is treated as unsupported and
                // customNamesAllowed keeps its constructor value of false.
                FluidFsService fsService = FluidFsManager.get().getFluidFsService(cluster.getClusterId());
                ipV6Supported = fsService.getCapabilities().isIpv6Supported();
                customNamesAllowed = fsService.getCapabilities().isClientNetworkCustomNamesSupported();
            } catch (RallarelApiException e) {
                ipV6Supported = false;
            }
            // The API method is created and registered before any control exists; runApiMethod
            // later fills it from the controls.
            if (isNew) {
                createMethod = FluidFsClientNetwork.getCreateMethod(service, cluster.getClusterId(), "");
                setMethod(createMethod);
            } else {
                modifyMethod = network.getModifyMethod(service);
                setMethod(modifyMethod);
            }

            try {
                controllerList = cluster.getControllerList(service);
                clientNetworkList = cluster.getClientNetworkList(service);
            } catch (RallarelApiMethodException e) {
                return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
            }

            int widgetWidth = 40;
            

            // The name field is only used with custom names. It shows "Admin" for admin networks,
            // blank for a new network, and the stored name when editing.
            String networkName = customNamesAllowed ? admin ? "Admin" : isNew ? "" : network.getName() : "";

            if (customNamesAllowed) {
                nameInput = CmlApiBoundControl.createBound(FluidFsClientNetwork.gName, networkName);
                // The name can be typed only when creating a non-admin network; editing never
                // renames.
                nameInput.setEnabled((isNew) && !admin);
            }

            if (admin) {
                FluidFsSubnetInterfaceTypeEnum interfaceEnum = isNew ? FluidFsSubnetInterfaceTypeEnum.Client : network.getInterface();
                // New admin networks default to the Client interface; in edit mode the network's
                // current interface is preselected.
                interfaceInput = new CmlApiEnumBound<>(FluidFsClientNetwork.gInterface, FluidFsSubnetInterfaceTypeEnum.getList(), interfaceEnum, CmlApiEnumBound.ControlType.COMBO_BOX);
            }

            if (!isNew) {
                networkIdInput = new CmlApiIpAddressBoundControl(FluidFsClientNetwork.gNetworkId, isNew ? "" : network.getNetworkId(), widgetWidth) {
                    @Override
                    public CmlDialogAnswer validate() {
                        return CmlDialogAnswer.okay();
                    }
                };
                networkIdInput.setEnabled(false);
            }

            if (!ipV6Supported) {
                netmaskInput = new CmlApiIpAddressBoundControl(FluidFsClientNetwork.gNetmask, isNew ? "255.255.255.0" : network.getNetmask(), widgetWidth);
            } else {
                String netmaskEntry = "";
                if (isNew) {
                    netmaskEntry = "255.255.255.0";
                } else {
                    long currentPrefix = network.getPrefix();
                    if (currentPrefix < 32) {
                        netmaskEntry = InetAddressHelper.convertPrefixToNetmask(currentPrefix);
                    } else {
                        netmaskEntry = String.valueOf(currentPrefix);
                    } 
                }
                prefixOrNetmaskInput = CmlTextField.create(netmaskEntry, 30, false);
            }

            vlanTagInput = new CmlApiIntBoundControl(FluidFsClientNetwork.gVlanTag, isNew ? 0 : network.getVlanTag(), widgetWidth);

            commentInput = new CmlApiStringBoundControl(FluidFsClientNetwork.gComment, isNew ? "" : network.getComment(), widgetWidth);

            controllerIpLabel = FluidFsClientNetwork.gControllerIpAddresses.getUiString();
            clientVipLabel = FluidFsClientNetwork.gVirtualIpAddresses.getUiString();
            StringApiAttribute gIp = new StringApiAttribute(ClientCatalog.getMessage("IpAddress"), 30, false, -1, -1);

            Collection<CmlApiUiColumn> clientIpListColumns = new ArrayList<CmlApiUiColumn>();
            // Single IP column whose display and sort value is the row object's name, which holds
            // the address string.
            clientIpListColumns.add(new CmlApiUiColumn(gIp, 300, ClientCatalog.getMessage("IpAddress")) {
                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    return ((CmlBasicApiUiObject) object).getApiObject().getName();
                }

                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }
            });

            clientVipListPanel = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsClientIpUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(238, 120), true, false, clientIpListColumns);
            controllerIpListPanel = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsControllerIpUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(348, 120), true, false, FluidFsControllerIpUi.getColumns());
            // Sorting on the first column keeps controller rows in "Controller N" order.
            controllerIpListPanel.setSortColumn(0);
            String[] clientIps = isNew ? new String[0] : network.getVirtualIpAddresses();
            for (String clientIp : clientIps) {
                clientVipListPanel.addObject(new FluidFsClientIpUi(clientIp));

            }

            int numberOfControllers = controllerList.length;
            String[] controllerIps = isNew ? new String[0] : network.getControllerIpAddresses();
            for (int count = 0; count < numberOfControllers + newControllers; count++) {

                String ipObj = new String();
                if (!isNew && count < controllerIps.length) {
                    ipObj = controllerIps[count];
                } else {
                    ipObj = "0.0.0.0";
                }
                controllerIpListPanel.addObject(new FluidFsControllerIpUi("Controller " + count, ipObj));

            }

            virtualIpAddButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Add"), CmlImageManager.getInstance().getMiscImage("plus"), new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Adding a VIP needs the current prefix or netmask, so an invalid entry in
                    // that field blocks the add and shows an error naming the text typed.
                    ClientLoggingUtil.logMessage("client ip add");
                    if (ipV6Supported) {
                        int prefix = 0;
                        try {
                            prefix = parsePrefixOrNetmask();
                        } catch (IllegalArgumentException ex) {
                            CmlUiUtil.showErrorMessage(ClientCatalog.getMessage("NAS_InvalidNetmaskOrPrefix", prefixOrNetmaskInput.getText()));
                            return;
                        }

                        // A new helper is built per click over both tables, so it always works on
                        // their current rows.
                        FluidFsClientNetworkCreateModifyDialogHelper helper = new FluidFsClientNetworkCreateModifyDialogHelper(clientVipListPanel, controllerIpListPanel);
                        helper.addVirtualIp(prefix);
                    } else {
                    	
                        FluidFsClientNetworkCreateModifyDialogHelper helper = new FluidFsClientNetworkCreateModifyDialogHelper(clientVipListPanel, controllerIpListPanel);
                        helper.addVirtualIpV4(netmaskInput.getTextField().getText().trim());
                    }

                    // Marks the panel as changed so the dialog knows there is input to apply.
                    changesMade(true);
                }
            });
            virtualIpDeleteButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Remove"), CmlImageManager.getInstance().getMiscImage("minus"), new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ClientLoggingUtil.logMessage("client IP delete");
                    // Removes whichever VIP rows are selected in the table; nothing is removed
                    // when no row is selected.
                    clientVipListPanel.removeSelected();
                    changesMade(true);
                }
            });
            controllerIpModifyButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_EditSettings"), null, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ClientLoggingUtil.logMessage("controller ip modify");
                    // Nothing happens without a selected row. The chosen row is edited through the
                    // helper with the same prefix or netmask rules as the add button.
                    FluidFsControllerIpUi selected = controllerIpListPanel.getSelected();
                    if (selected != null) {

                        FluidFsClientNetworkCreateModifyDialogHelper helper = new FluidFsClientNetworkCreateModifyDialogHelper(clientVipListPanel, controllerIpListPanel);

                        if (ipV6Supported) {
                            int prefix = 0;
                            try {
                                prefix = parsePrefixOrNetmask();
                            } catch (IllegalArgumentException ex) {
                                CmlUiUtil.showErrorMessage(ClientCatalog.getMessage("NAS_InvalidNetmaskOrPrefix", prefixOrNetmaskInput.getText()));
                                return;
                            }
                            helper.addModifyControllerIp(selected, prefix);
                        } else { 
                            helper.addModifyControllerIpV4(selected, netmaskInput.getTextField().getText().trim());
                        }

                        changesMade(true);
                    }
                }
            });

            // Double-clicking a controller row does the same as the Edit Settings link.
            controllerIpListPanel.setDoubleClickListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    ClientLoggingUtil.logMessage("controller ip modify");
                    FluidFsControllerIpUi selected = controllerIpListPanel.getSelected();
                    if (selected != null) {

                        FluidFsClientNetworkCreateModifyDialogHelper helper = new FluidFsClientNetworkCreateModifyDialogHelper(clientVipListPanel, controllerIpListPanel);

                        if (ipV6Supported) {
                            int prefix = 0;
                            try {
                                prefix = parsePrefixOrNetmask();
                            } catch (IllegalArgumentException ex) {
                                CmlUiUtil.showErrorMessage(ClientCatalog.getMessage("NAS_InvalidNetmaskOrPrefix", prefixOrNetmaskInput.getText()));
                                return;
                            }
                            helper.addModifyControllerIp(selected, prefix);
                        } else { 
                            helper.addModifyControllerIpV4(selected, netmaskInput.getTextField().getText().trim());
                        }

                        changesMade(true);
                    }

                }
            });

            Box vipsBox = Box.createHorizontalBox();
            vipsBox.add(Box.createHorizontalGlue());
            vipsBox.add(virtualIpAddButton);
            vipsBox.add(CmlUiUtil.getSmallSpacerX());
            vipsBox.add(virtualIpDeleteButton);

            Box controllerBox = Box.createHorizontalBox();
            controllerBox.add(Box.createHorizontalGlue());
            controllerBox.add(controllerIpModifyButton);

            // Layout runs later on the Swing event thread. removeAll first clears anything already
            // on the panel, so a repeated setupUi rebuilds the form instead of adding a second
            // copy.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    removeAll();

                    addSection(ClientCatalog.getMessage("NAS_ConfigureClientNetwork"));
                    addSection();
                    // Only non-admin networks with custom names get a name row; admin networks
                    // always use "Admin".
                    if (customNamesAllowed && !admin) {
                        addBound(nameInput);
                    }
                    if (admin) {
                        addBound(interfaceInput);
                    }
                    if (!isNew) {
                        addBound(networkIdInput);
                    }
                    if (!ipV6Supported) {
                        addBound(netmaskInput);
                    } else {
                        addComponentAsBound(ClientCatalog.getMessage("NAS_NetmaskOrPrefix"), prefixOrNetmaskInput);
                    }
                    addBound(vlanTagInput);
                    // The comment field is shown, and later sent, only when IPv6 is supported.
                    if (ipV6Supported) {
                        addBound(commentInput);
                    }

                    addComponentAsBound(clientVipLabel, clientVipListPanel);
                    addComponentAsBound("", vipsBox);
                    // The load-balancing VIP warning is shown only for non-admin networks,
                    // matching the confirmation asked in validateControls.
                    if(!admin)
                    	addMessage(ClientCatalog.getMessage("NAS_LoadBalancingVipWarning"));
                    addSection();
                    addComponentAsBound(controllerIpLabel, controllerIpListPanel);
                    addComponentAsBound("", controllerBox);
                }
            });

            return CmlDialogAnswer.okay();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException {
            CmlDialogAnswer error = validateControls();
            if (error.isHasError()) {
                return error;
            }
            
            long prefix = 0;

            // A prefix that fails to parse here is reported as out of bounds, even when the text
            // was not a number at all.
            if (ipV6Supported) {
                try {
                    prefix = parsePrefixOrNetmask();
                } catch (IllegalArgumentException ex) {
                    return CmlDialogAnswer.errorId("NAS_PrefixOutOfBounds", ClientCatalog.getCatalog());
                }
            }

            Collection<FluidFsClientIpUi> clientListVipObjects = clientVipListPanel.getObjectList();
            Collection<FluidFsControllerIpUi> controllerListIpObjects = controllerIpListPanel.getObjectList();

            // The arrays keep the tables' own iteration order; controllerIps[0] is later used to
            // derive a new IPv4 network ID.
            String[] clientIps = new String[clientListVipObjects.size()];
            String[] controllerIps = new String[controllerListIpObjects.size()];
            int count = 0;
            for (FluidFsClientIpUi obj : clientListVipObjects) {

                clientIps[count] = obj.getObject();
                count++;
            }
            count = 0;
            for (FluidFsControllerIpUi obj : controllerListIpObjects) {
                controllerIps[count] = obj.getObject();
                count++;
            }


            
            String goodName = null;
            String networkId = null;
            String netmask = ipV6Supported ? "" : netmaskInput.getTextField().getText().trim();
            if (isNew) {
                if (admin) {
                    goodName = "Admin";
                } else {
                    // Without custom names, a new network gets the first unused name: "Primary"
                    // plus one character, then "Primary" plus two characters, using the
                    // 53-character set below. Example: if "Primarya" and "Primaryb" exist, the
                    // result is "Primaryc". The map is used only as a set of existing names.
                    if (!customNamesAllowed) {

                        HashMap<String, String> usedNames = new HashMap<String, String>();
                        for (FluidFsClientNetwork currentNetwork : clientNetworkList) {
                            usedNames.put(currentNetwork.getName(), currentNetwork.getName());
                        }
                        String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";
                        char[] lettersArray = letters.toCharArray();
                        String tmpName = null;

                        for (char letter : lettersArray) {
                            tmpName = "Primary" + letter;
                            if (usedNames.get(tmpName) == null) {
                                goodName = tmpName;
                                break;
                            }
                        }

                        // Runs only when all 53 one-character names are taken. It tries 53×53 =
                        // 2809 two-character names and throws only if every one is used.
                        if (goodName == null) {
                            for (char letter1 : lettersArray) {

                                for (char letter2 : lettersArray) {
                                    tmpName = "Primary" + letter1 + letter2;
                                    if (usedNames.get(tmpName) == null) {
                                        goodName = tmpName;
                                        break;
                                    }
                                }
                                if (goodName != null) {
                                    break;
                                }
                            }
                            if (goodName == null) {
                                throw new CmlException(new MessageDescriptor("ClientCatalog", "NAS_ClusterAlreadyMaxClientNetworks"), 2);
                            }
                        }
                    } else {
                        // With custom names the typed text is used as is; it is not checked
                        // against existing names.
                        goodName = nameInput.getTextField().getText();
                    }
                }
            }

            if (isNew) {

                // A new IPv4 network's ID is computed from the first controller row's address and
                // the entered netmask. With IPv6 support the ID is sent empty, with the prefix set
                // separately.
                if (!ipV6Supported) {
                    String controllerIp = controllerIps[0];
                    networkId = FluidFsIpUtil.getIpv4NetworkId(controllerIp, netmask);
                } else {
                    networkId = "";
                }

            } else {
                // Edit mode re-sends the stored network ID from the disabled field.
                networkId = networkIdInput.getTextField().getText();
            }

            if (isNew) {
                if (admin) {
                    // Only admin networks send an interface and AdminAccess subnet access; other
                    // creates leave both unset on the method.
                    createMethod.setInterface(interfaceInput.getSelected());
                }
                createMethod.setName(goodName);
                createMethod.setNetworkId(networkId);

                // Exactly one of netmask or prefix is set, following the same flag that chose
                // which input field exists.
                if (!ipV6Supported) {
                    createMethod.setNetmask(netmask);
                } else {
                    createMethod.setPrefix(prefix);
                }
                createMethod.setVlanTag(vlanTagInput.getNumberField().getValueLong());
                if (ipV6Supported) {
                    createMethod.setComment(commentInput.getTextField().getText());
                }
                createMethod.setVirtualIpAddresses(clientIps);

                createMethod.setControllerIpAddresses(controllerIps);
               
                if (admin) {
                    createMethod.setSubnetAccess(FluidFsSubnetAccessTypeEnum.AdminAccess);
                }

                handleAsyncTask(service, createMethod.startMethodAsync(), refreshPanel);
            } else {
                modifyMethod.setNetworkId(networkId);

                if (!ipV6Supported) {
                    modifyMethod.setNetmask(netmaskInput.getTextField().getText().trim());
                } else {
                    modifyMethod.setPrefix(prefix);
                }
                modifyMethod.setVlanTag(vlanTagInput.getNumberField().getValueLong());
                if (ipV6Supported) {
                    modifyMethod.setComment(commentInput.getTextField().getText());
                }
                modifyMethod.setVirtualIpAddresses(clientIps);

                modifyMethod.setControllerIpAddresses(controllerIps);
                // Inside the wizard the modify method is only queued, and the panel named
                // "finalnetworkpanel" then runs the whole queue. Outside the wizard it starts
                // immediately as an async task.
                if (addAppsWizard != null) {
                    addAppsWizard.addModifyMethod(modifyMethod);
                    if (super.getName().equals("finalnetworkpanel")) {
                        addAppsWizard.runMethods(this, refreshPanel);
                    }
                } else {
                    handleAsyncTask(service, modifyMethod.startMethodAsync(), refreshPanel);
                }

            }

            return CmlDialogAnswer.okay();

        }

        /**
         * Checks run in a fixed order and return the first failure: netmask present (IPv4 only),
         * controller row count, at least one VIP, and at most one VIP for admin. Next, non-admin
         * networks confirm having fewer VIPs than controller rows, then IPv4 and IPv6 may not be
         * mixed.
         */
        private CmlDialogAnswer validateControls() throws RallarelApiMethodException {
            String netmask = "";
            if (!ipV6Supported) {
                netmask = netmaskInput.getTextField().getText().trim();
                if (netmask.equals("")) {
                    return CmlDialogAnswer.errorId("NAS_YouMustSpecifyNetmask", ClientCatalog.getCatalog());
                }
            } 

            Collection<FluidFsClientIpUi> clientListVipObjects = clientVipListPanel.getObjectList();
            Collection<FluidFsControllerIpUi> controllerListIpObjects = controllerIpListPanel.getObjectList();

            // check to make sure every controller has an ip assigned
            if (controllerListIpObjects.size() < controllerList.length) {
                return CmlDialogAnswer.errorId("NAS_YouMustSpecifyIpForEachController", ClientCatalog.getCatalog());
            }

            // An empty VIP table is rejected, so every network carries at least one virtual IP.
            if (clientListVipObjects.size() == 0) {
                return CmlDialogAnswer.errorId("NAS_YouMustEnterVip", ClientCatalog.getCatalog());
            }

            if (admin && clientListVipObjects.size() > 1) {
                return CmlDialogAnswer.errorId("NAS_MgmtSubnetOnlyOneVip", ClientCatalog.getCatalog());
            }

            // Fewer VIPs than controller rows is allowed only after the user confirms the warning.
            // Declining returns an error with no message, so the dialog stays open without showing
            // an error.
            if (!admin && clientListVipObjects.size() < controllerListIpObjects.size() && !CmlUiUtil.askQuestion(ClientCatalog.getMessage("NAS_LoadBalancingVipWarning")  + "\r\n\r\n" + ClientCatalog.getMessage("NAS_ContinueWithLessThanRecommendedCount"))) {
                return CmlDialogAnswer.error();
            }

            // Mixing is checked only when IPv6 is supported. Each VIP and controller row is
            // classified as IPv4 or IPv6, and an address that is valid as neither marks nothing.
            if (ipV6Supported) {
                boolean ipv4Found = false;
                boolean ipv6Found = false;
                for (FluidFsClientIpUi ipUi : clientListVipObjects) {
                    if (InetAddressHelper.isValidIpv4Address(ipUi.getObject())) {
                        ipv4Found = true;
                    } else if (InetAddressHelper.isValidIpv6Address(ipUi.getObject())) {
                        ipv6Found = true;
                    }
                }

                for (FluidFsControllerIpUi ipUi : controllerListIpObjects) {
                    if (InetAddressHelper.isValidIpv4Address(ipUi.getObject())) {
                        ipv4Found = true;
                    } else if (InetAddressHelper.isValidIpv6Address(ipUi.getObject())) {
                        ipv6Found = true;
                    }
                }
                
                // A dotted netmask in the combined field counts as IPv4, so pairing it with IPv6
                // addresses is rejected; a bare numeric prefix marks neither family.
                if (InetAddressHelper.isValidIpv4Address(prefixOrNetmaskInput.getText().trim())) {
                    ipv4Found = true;
                } 
                
                if (ipv4Found && ipv6Found) {
                    return CmlDialogAnswer.errorId("NAS_ClientNetworkCannotMixV4V6", ClientCatalog.getCatalog());
                }
            }

            return CmlDialogAnswer.okay();
        }

        private int parsePrefixOrNetmask() throws IllegalArgumentException {
            int prefix = 0;
            String prefixField = prefixOrNetmaskInput.getText();
            try {
                prefix = Integer.parseInt(prefixField);
                if (prefix < 0 || prefix > 128) {
                    throw new IllegalArgumentException();
                }
            } catch (NumberFormatException e) {
                // Only NumberFormatException leads here; the range exception thrown above is not
                // caught and reaches the caller.
                prefix = InetAddressHelper.convertNetmaskToFsPrefix(prefixField);
            }
            return prefix;
        }

        @Override
        public boolean supportBackButton() {
            return false;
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
        public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialogAnswer setSelected() {
            return CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
            CmlDialogAnswer ret = CmlDialogAnswer.okay();
            try {
                ret = runApiMethod(refreshPanel);
            } catch (RallarelApiMethodException | CmlException e) {
                CmlUiUtil.showExceptionDialog(e);
                ret = CmlDialogAnswer.error();
            }

            return ret;
        }

        @Override
        public String getForwardButtonLabel() {
            return null;
        }
    }

}
