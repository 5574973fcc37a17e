/*
 * Shows a modal dialog that creates or edits one NFS export access permission: which clients it
 * applies to (all, one client, a network, or a netgroup), whether access is read/write, and the
 * trust-users setting. The two static entry points build the dialog, show it, and hand back the
 * accessDetails object only when the dialog returns OKAY, otherwise null. The inner panel's
 * setupUi builds the controls, fills them from an existing accessDetails or creates a new one,
 * then lays them out. Radio clicks call setupControls so that only the fields of the chosen target
 * are enabled. runApiMethod copies the chosen values back into that same shared object.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnfsexport;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsExportToEnum;
import com.rallarel.api.enums.FluidFsTrustUsersEnum;
import com.rallarel.api.methodobjects.FluidFsAccessDetails;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.common.net.InetAddressHelper;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;

public class FluidFsNfsExportPermissionsDialog extends CmlDialog
{
    private static final long serialVersionUID = -1708058395622675721L;

    /**
     * Shared between the dialog and its inner panel: the caller's object when editing, null when
     * adding until createControls creates a fresh instance, and mutated in place by runApiMethod.
     */
    private FluidFsAccessDetails accessDetails;


    /**
     * Returns the newly built permission, or null when the dialog does not end with OKAY.
     */
    public static FluidFsAccessDetails createNfsExportAccessPermission(String path, boolean isIpv6)
    {
        FluidFsNfsExportPermissionsDialog dialog = new FluidFsNfsExportPermissionsDialog(path, isIpv6);
        if (dialog.showDialog() == CmlDialogReturn.OKAY)
        {
            return dialog.accessDetails;
        }
        return null;
    }


    /**
     * The panel writes into the very object passed as input, so on OKAY the returned value is that
     * same instance with its fields updated.
     */
    public static FluidFsAccessDetails editNfsExportAccessPermission(FluidFsAccessDetails input, boolean isIpv6)
    {
        FluidFsNfsExportPermissionsDialog dialog = new FluidFsNfsExportPermissionsDialog(input, isIpv6);
        if (dialog.showDialog() == CmlDialogReturn.OKAY)
        {
            return dialog.accessDetails;
        }
        return null;
    }


    private FluidFsNfsExportPermissionsDialog(FluidFsAccessDetails input, boolean isIpv6)
    {
        super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL,
                ClientCatalog.getMessage("NAS_EditAccessPermission"), CmlUiUtil.getDimension(620, 400),
                "Add_Access_Permission_v3_dialog");
        this.accessDetails = input;

        this.setDialogPanel(new FluidFsNfsExportPermissionsPanel(isIpv6));
    }
    /**
     * The title gets the path in brackets only when the path has non-blank text, e.g. "/data" adds
     * " [/data]" while "  " adds nothing; path must not be null because trim is called on it.
     * accessDetails stays null here, which tells createControls it is adding.
     */
    private FluidFsNfsExportPermissionsDialog(String path, boolean isIpv6)
    {
        super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL,
                ClientCatalog.getMessage("NAS_AddAccessPermission") + (path.trim().length() > 0 ? " [" + path + "]" : ""),
                CmlUiUtil.getDimension(620, 400), "Add_Access_Permission_v3_dialog");

        this.setDialogPanel(new FluidFsNfsExportPermissionsPanel(isIpv6));
    }

    protected class FluidFsNfsExportPermissionsPanel extends CmlMethodDialogPanel
    {
        private static final long serialVersionUID = -3601389451294445486L;

        private CmlApiEnumBound<FluidFsTrustUsersEnum> trustUsersBound;

        /**
         * Only one of netmaskBound and prefixBound is ever shown and enabled, chosen by isIpv6.
         */
        private CmlApiBoundControl ipDomainBound, ipBound, netmaskBound, prefixBound, netgroupBound;

        private final CmlTextField ipOrDomainTextField = CmlTextField.create("", 30, false);
        private final CmlTextField ipTextField = CmlTextField.create("", 30, false);
        private final CmlTextField netmaskTextField = CmlTextField.create("", 30, false);
        // Prefix or netmask - so someone can type in either one and be OK:
        private final CmlTextField prefixOrNetmaskInput = CmlTextField.create("255.255.255.0", 30, false);
        private final CmlTextField netgroupTextField = CmlTextField.create("", 30, false);

        private CmlCheckBox readWriteCheckBox;

        private CmlRadioButton allButton, singleButton, networkButton, netgroupButton;

        private final boolean isIpv6;

        private FluidFsNfsExportPermissionsPanel(boolean isIpv6)
        {
            super("Create Permission", null);
            this.isIpv6 = isIpv6;
        }

        /**
         * Must run before setupControls and addControls, since both dereference the controls
         * created here.
         */
        private void createControls()
        {
            // All Clients
            ButtonGroup group = new ButtonGroup();
            // The shared ButtonGroup keeps the four target radios mutually exclusive, with all
            // clients preselected.
            allButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_AllClients"), true, group);

            // Single client
            singleButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_SingleClient"), false, group);
            ipDomainBound = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_IpOrDomain"), ipOrDomainTextField);

            // Client machines network
            networkButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_ClientMachinesNetwork"), false, group);
            ipBound = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_IPAddress"), ipTextField);
            netmaskBound = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_Netmask"), netmaskTextField);
            prefixBound = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_NetmaskOrPrefix"), prefixOrNetmaskInput);

            // Client machine netgroup
            netgroupButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_ClientMachinesNetgroup"), false, group);
            netgroupBound = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_Netgroup"), netgroupTextField);

            // Read / write
            readWriteCheckBox = CmlCheckBox.create(CmlUiMessageCatalog.getMessage("Enabled"), true);
            // Trust users
            trustUsersBound = CmlApiBoundControl.createBound(FluidFsAccessDetails.gTrustUsers,
                    FluidFsTrustUsersEnum.getList(), FluidFsTrustUsersEnum.RootSquash);

            // Any radio click re-evaluates which input fields are enabled.
            ActionListener listener = new ActionListener()
            {
                @Override public void actionPerformed(ActionEvent e)
                {
                    setupControls();
                }
            };

            allButton.addActionListener(listener);
            singleButton.addActionListener(listener);
            networkButton.addActionListener(listener);
            netgroupButton.addActionListener(listener);

            // Each export target restores only its own fields; the other text fields keep their
            // defaults.
            if (accessDetails != null)
            {
                // Editing existing access details, set up controls
                if (accessDetails.getExportTo() == FluidFsExportToEnum.AllClients)
                {
                    allButton.setSelected(true);
                }
                else if (accessDetails.getExportTo() == FluidFsExportToEnum.OneClient)
                {
                    singleButton.setSelected(true);
                    ipOrDomainTextField.setText(accessDetails.getExportToClients());
                }
                else if (accessDetails.getExportTo() == FluidFsExportToEnum.ClientsInNetwork)
                {
                    networkButton.setSelected(true);
                    ipTextField.setText(accessDetails.getExportToClients());
                    // In IPv6 mode one field holds either form: an IPv6 address shows the stored
                    // prefix as a number, any other address shows the prefix converted to netmask
                    // notation.
                    if (isIpv6)
                    {
                        if (InetAddressHelper.isValidIpv6Address(accessDetails.getExportToClients()))
                            prefixOrNetmaskInput.setText(String.valueOf(accessDetails.getExportToPrefix()));
                        else
                            prefixOrNetmaskInput
                                    .setText(InetAddressHelper.convertPrefixToNetmask(accessDetails.getExportToPrefix()));
                    }
                    else
                    {
                        // In IPv4 mode the stored netmask string is shown unchanged.
                        netmaskTextField.setText(accessDetails.getExportToNetmask());
                    }
                }
                else if (accessDetails.getExportTo() == FluidFsExportToEnum.ClientsInNetgroup)
                {
                    netgroupButton.setSelected(true);
                    netgroupTextField.setText(accessDetails.getExportToClients());
                }

                // Read/write and trust settings are restored whatever the target.
                readWriteCheckBox.setSelected(accessDetails.isReadWrite());
                trustUsersBound.setSelectedItem(accessDetails.getTrustUsers());
            }
            else
            {
                // Adding new access details, set up controls
                accessDetails = new FluidFsAccessDetails();
            }

            // Run once here so the initial enabled state matches whichever radio is preselected.
            setupControls();
        }

        /**
         * Each bound is enabled only while its radio is selected; the IPv6 flag decides whether
         * the prefix or the netmask bound is toggled, matching the one added in addControls.
         */
        private void setupControls()
        {
            // Set up enable/disable of controls based on radio buttons
            ipDomainBound.setEnabled(singleButton.isSelected());
            ipBound.setEnabled(networkButton.isSelected());
            if (isIpv6)
                prefixBound.setEnabled(networkButton.isSelected());
            else
                netmaskBound.setEnabled(networkButton.isSelected());
            netgroupBound.setEnabled(netgroupButton.isSelected());
        }

        /**
         * Target choices come first, each radio followed by its indented inputs, then a general
         * section with read/write and trust users.
         */
        private void addControls()
        {
            addSection(ClientCatalog.getMessage("NAS_ClientMachineTrust"));
            addComponent(allButton);
            addComponent(singleButton);
            addBoundIndented(ipDomainBound);
            addComponent(networkButton);
            addBoundIndented(ipBound);
            if (isIpv6)
                addBoundIndented(prefixBound);
            else
                addBoundIndented(netmaskBound);
            addComponent(netgroupButton);
            addBoundIndented(netgroupBound);

            addSection(ClientCatalog.getMessage("SA_GENERAL"));
            addComponentAsBound(ClientCatalog.getMessage("NAS_ReadWriteAccess"), readWriteCheckBox);
            addBound(trustUsersBound);
        }

        /**
         * createControls must precede addControls because the layout adds the controls it creates.
         */
        @Override public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            createControls();
            addControls();
            return CmlDialog.CmlDialogAnswer.okay();
        }

        /**
         * Only the values of the selected target are written; values on the object that belong to
         * other targets are left as they were. Read/write and trust are always written before
         * returning okay.
         */
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            if (allButton.isSelected())
            {
                accessDetails.setExportTo(FluidFsExportToEnum.AllClients);
            }
            else if (singleButton.isSelected())
            {
                accessDetails.setExportTo(FluidFsExportToEnum.OneClient);
                accessDetails.setExportToClients(ipOrDomainTextField.getText().trim());
            }
            else if (networkButton.isSelected())
            {
                if (isIpv6 && InetAddressHelper.isValidIpv6Address(ipTextField.getText().trim())
                        && InetAddressHelper.isValidIpv4Address(prefixOrNetmaskInput.getText()))
                    return CmlDialogAnswer.errorId("NAS_ClientNetworkCannotMixV4V6",
                            ClientCatalog.getCatalog(), new Object[] {});
                accessDetails.setExportTo(FluidFsExportToEnum.ClientsInNetwork);
                accessDetails.setExportToClients(ipTextField.getText().trim());
                if (isIpv6)
                {
                    // An out-of-range integer makes this throw IllegalArgumentException, which
                    // leaves runApiMethod uncaught.
                    int prefixValue = parsePrefixOrNetmask();
                    accessDetails.setExportToPrefix(prefixValue);
                }
                else
                {
                    // In IPv4 mode the netmask text is stored trimmed, without validation here.
                    accessDetails.setExportToNetmask(netmaskTextField.getText().trim());
                }
            }
            else if (netgroupButton.isSelected())
            {
                accessDetails.setExportTo(FluidFsExportToEnum.ClientsInNetgroup);
                accessDetails.setExportToClients(netgroupTextField.getText().trim());
            }

            // Applied for every target, including all clients.
            accessDetails.setReadWrite(readWriteCheckBox.isSelected());
            accessDetails.setTrustUsers(trustUsersBound.getSelected());

            return CmlDialogAnswer.okay();
        }

        private int parsePrefixOrNetmask() throws IllegalArgumentException
        {
            int prefix = 0;
            String prefixField = prefixOrNetmaskInput.getText();
            try
            {
                // try to parse int
                prefix = Integer.parseInt(prefixField);
                // Valid prefixes are 0 to 128. This plain IllegalArgumentException is not a
                // NumberFormatException, so the catch below does not intercept it.
                if (prefix < 0 || prefix > 128)
                    throw new IllegalArgumentException();
            }
            catch (NumberFormatException e)
            {
                // try to parse IP
                prefix = InetAddressHelper.convertNetmaskToFsPrefix(prefixField);
            }
            // Either the parsed integer or the helper's netmask conversion; 0 is returned only if
            // one of them yields 0.
            return prefix;
        }
    }
}
