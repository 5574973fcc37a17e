/*
 * Shows an OK/Cancel dialog for editing an NDMP configuration's username, client port and list of
 * DMA server addresses, and returns whether the user confirmed. The constructor unwraps the API
 * object and installs an inner panel, which fetches the configuration's modify method from the
 * current service. On setup the panel first builds bound controls seeded with the current values.
 * It also builds a table of the existing server addresses with a text field and add/remove links,
 * and only then lays them out. On OK it copies the table rows into a string array, stores the
 * array on the modify method and starts the method asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsndmpconfiguration;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsNdmpConfiguration;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsIpAddressUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNdmpConfigurationUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.net.InetAddressHelper;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JPanel;

public class FluidFsNdmpConfigurationModifyDialog extends CmlDialog {
    private static final long                                         serialVersionUID = 3298226034726401907L;


    private FluidFsNdmpConfiguration                                  fieldFluidFsNdmpConfiguration;

    private final FluidFsNdmpConfigurationUi                                 fieldFluidFsNdmpConfigurationUi;

    /**
     * Assigned by the inner panel's constructor and started by its runApiMethod; the outer dialog
     * and the panel share it.
     */
    private com.rallarel.api.objects.fluidfs.FluidFsNdmpConfiguration.FluidFsNdmpConfigurationModifyMethod                method;

    public static boolean modifyFluidFsNdmpConfiguration(final FluidFsNdmpConfigurationUi inputFluidFsNdmpConfigurationUi) {
        FluidFsNdmpConfigurationModifyDialog dialog = new FluidFsNdmpConfigurationModifyDialog(inputFluidFsNdmpConfigurationUi);
        // True only when the dialog closes with OK.
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsNdmpConfigurationModifyDialog(final FluidFsNdmpConfigurationUi inputFluidFsNdmpConfigurationUi) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_EditNDMPBackupSettings"), CmlUiUtil.getDimension(620, 320),
                "Edit_NDMP_v3_dialog");
        this.fieldFluidFsNdmpConfigurationUi = inputFluidFsNdmpConfigurationUi;
        if (this.fieldFluidFsNdmpConfigurationUi != null) {
            this.fieldFluidFsNdmpConfiguration = this.fieldFluidFsNdmpConfigurationUi.getApiObject();
        }
        else {
            this.fieldFluidFsNdmpConfiguration = null;
        }
        // The panel's constructor dereferences fieldFluidFsNdmpConfiguration, so the assignment
        // above must come first.
        this.setDialogPanel(new FluidFsNdmpConfigurationModifyPanel());
    }

    protected class FluidFsNdmpConfigurationModifyPanel extends CmlMethodDialogPanel {
        private static final long                              serialVersionUID = 5215828472284168360L;

        private CmlApiStringBoundControl                    uiUsernameInput          = null;

         private CmlApiIntBoundControl                       uiClientPortInput        = null;

        private CmlApiBoundControl uiDmaServerInput;

        /**
         * Holds the DMA server rows that the Add and Remove links edit and that runApiMethod reads
         * back when OK is pressed.
         */
        private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsIpAddressUi> table                    = null;

        private CmlButton                                   addServerButton;

        private CmlButton                                   removeServerButton;

        private Box                                         addRemovePanel;

        /**
         * Holds the address typed before Add is pressed; it is not bound to any parameter and is
         * not cleared after an add.
         */
        private final CmlTextField                                 serverTxtField;

        private JPanel                                      textButtonPanel;

        private FluidFsNdmpConfigurationModifyPanel() {
            super("Modify", null);
            this.serverTxtField = CmlTextField.create("", 40, false);
            method = FluidFsNdmpConfigurationModifyDialog.this.fieldFluidFsNdmpConfiguration.getModifyMethod(ConnectionManager.getService());
            this.setMethod(method);
        }

        /**
         * Must run before addControls, which passes these fields to addBound and would otherwise
         * get nulls.
         */
        private void createControls() {
            this.uiUsernameInput = CmlApiBoundControl.createBound( FluidFsNdmpConfiguration.FluidFsNdmpConfigurationModifyMethod.gUsername, FluidFsNdmpConfigurationModifyDialog.this.fieldFluidFsNdmpConfiguration.getUsername());
            this.uiClientPortInput = CmlApiBoundControl.createBound(FluidFsNdmpConfiguration.FluidFsNdmpConfigurationModifyMethod.gClientPort, FluidFsNdmpConfigurationModifyDialog.this.fieldFluidFsNdmpConfiguration.getClientPort());
            // setupTable has to run before the next line because the DMA server bound wraps
            // this.table; it also creates textButtonPanel for addControls.
            this.setupTable();
            this.uiDmaServerInput = CmlApiBoundControl.createBasicBound(FluidFsNdmpConfiguration.FluidFsNdmpConfigurationModifyMethod.gDmaServersIpAddresses, this.table);
        }

        private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsIpAddressUi> setupTable() {
            this.table = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsIpAddressUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(200, 150), true, false, false, false, FluidFsIpAddressUi.getColumns());
            final ArrayList<FluidFsIpAddressUi> serverList = new ArrayList<FluidFsIpAddressUi>();
            // Seeds one row for each address string in the current configuration, so an empty list
            // starts with an empty table.
            for(final String server : FluidFsNdmpConfigurationModifyDialog.this.fieldFluidFsNdmpConfiguration.getDmaServersIpAddresses()) {
                serverList.add(new FluidFsIpAddressUi(server));
            }
            this.table.updateTable(serverList);
            this.addServerButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Add"), CmlImageManager.getInstance().getMiscImage("plus"), new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Blank or space-only input is ignored without a message; every later use
                    // trims the same text again.
                    if (serverTxtField.getText().trim().length() > 0) {
                        // A reachable host or address is added directly; otherwise the user is
                        // asked whether to add it anyway.
                        if (InetAddressHelper.isReachableHostnameOrIpAddress(serverTxtField.getText().trim())) {
                            FluidFsNdmpConfigurationModifyPanel.this.table.addObject(new FluidFsIpAddressUi(serverTxtField.getText().trim()));
                            // Marks the panel as changed and refreshes it so the new row shows.
                            changesMade(true);
                            refreshUi();
                        }
                        else if (CmlUiUtil.askQuestion(ClientCatalog.getMessage("NAS_ServerNotReachableAddAnywayQuery", serverTxtField.getText().trim()),
                                ClientCatalog.getMessage("NAS_ProblemAddingDmaServer"))) {
                            // Reached only when the user answers yes to the not-reachable
                            // question; nothing here compares the text against existing rows, so
                            // the same address can be added twice.
                            FluidFsNdmpConfigurationModifyPanel.this.table.addObject(new FluidFsIpAddressUi(serverTxtField.getText().trim()));
                            changesMade(true);
                            refreshUi();
                        }
                    }
                }
            });
            this.removeServerButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Remove"), CmlImageManager.getInstance().getMiscImage("minus"), new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Removes whatever rows are selected, and the panel is flagged as changed even
                    // when no row was selected.
                    FluidFsNdmpConfigurationModifyPanel.this.table.removeSelected();
                    changesMade(true);
                    refreshUi();
                }
            });

            // The text field sits on the left and the Add/Remove links on the right, in one row
            // shown under the table by addControls.
            this.textButtonPanel = new JPanel(new BorderLayout());
            this.textButtonPanel.setOpaque(false);
            this.textButtonPanel.add(this.serverTxtField, BorderLayout.WEST);
            this.addRemovePanel = Box.createHorizontalBox();
            this.addRemovePanel.setOpaque(false);
            this.addRemovePanel.add(this.addServerButton);
            this.addRemovePanel.add(this.removeServerButton);
            this.textButtonPanel.add(this.addRemovePanel, BorderLayout.EAST);

            return this.table;
        }

        private void addControls() {
            this.addBound(this.uiUsernameInput);
            this.addBound(this.uiClientPortInput);
            this.addBound(this.uiDmaServerInput);
            // Added with an empty label so the entry row lines up under the table.
            this.addComponentAsBound("", this.textButtonPanel);
        }

        @Override
        public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
            this.createControls();
            this.addControls();

            return CmlDialogAnswer.okay();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            this.validateControls();
            // Sized from the row count, so three rows give indexes 0 to 2; an empty table yields
            // an empty array.
            final String[] serverArray = new String[this.table.getObjectCount()];
            int count = 0;
            for(final FluidFsIpAddressUi server : this.table.getObjectList()) {
                // Each row is sent as its toString text.
                serverArray[count] = server.toString();
                count++;
            }
            // Replaces the method's DMA server list with the table contents as they stand when OK
            // is pressed, including rows that were added or removed.
            method.setDmaServersIpAddresses(serverArray);

            // Username and client port reach the method through their bound controls; only the
            // server list is set explicitly above.
            this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

            return CmlDialogAnswer.okay();
        }

        private void validateControls() {

        }
    }

}
