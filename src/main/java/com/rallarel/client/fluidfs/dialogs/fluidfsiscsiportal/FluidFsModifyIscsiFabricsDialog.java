/*
 * Edits one iSCSI v4 SAN fabric of a FluidFS cluster, with the interface read-only, the netmask
 * and VLAN tag in bound fields, and a table of the fabric's controller IP addresses. modifyFabric
 * returns true only when the dialog closes with OK. The panel takes the fabric's modify method in
 * its constructor, and setupUi builds the controls from the fabric's current values. The edit link
 * opens addModControllerIp, whose nested dialog validates a new IP and swaps that row in the
 * table. runApiMethod reads the table back into an IP array, adds the VLAN tag and starts the
 * modify method asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsiscsiportal;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsFabricIscsiV4;
import com.rallarel.client.fluidfs.FluidFsIpUtil;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsFabricIscsiV4Ui;
import com.rallarel.client.fluidfs.objects.network.FluidFsControllerIpUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import javax.swing.Box;

public class FluidFsModifyIscsiFabricsDialog extends CmlDialog {

    private static final long serialVersionUID = 1440946932651435438L;

    /**
     * Modify method set by the panel constructor; runApiMethod fills in the controller IPs and
     * VLAN tag before starting it.
     */
    private FluidFsFabricIscsiV4.FluidFsFabricIscsiV4ModifyMethod method;

    public static boolean modifyFabric(final FluidFsFabricIscsiV4Ui fabricUi) {

        final FluidFsModifyIscsiFabricsDialog dialog = new FluidFsModifyIscsiFabricsDialog(fabricUi.getApiObject());
        final CmlDialogReturn dialogReturn = dialog.showDialog();
        if (dialogReturn == CmlDialogReturn.OKAY) {
            return true;
        }
        return false;
    }

    private FluidFsModifyIscsiFabricsDialog(final FluidFsFabricIscsiV4 inputFabric) {
        super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_ModifySettingsFabric",
                inputFabric.getName()), CmlUiUtil.getDimension(620, 370), "Modify_Settings_for_Fabric_SAN_v3_dialog");
        setDialogPanel(new FluidFsModifyIscsiFabricV4Panel(inputFabric));
    }

    protected class FluidFsModifyIscsiFabricV4Panel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = -2867597552003102683L;

        private final FluidFsFabricIscsiV4 fabric;
        /**
         * Netmask captured from the fabric at construction. Edited controller IPs are checked
         * against this value, not against whatever is typed into the netmask field.
         */
        private final String netmask;

        private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsControllerIpUi> controllerIpListPanel;
        private CmlApiIntBoundControl vlanTagBound;
        private CmlButton controllerIpModifyButton;

        private FluidFsModifyIscsiFabricV4Panel(final FluidFsFabricIscsiV4 inputFabric) {
            super("ModifyIscsiV4Fabric", null);
            this.fabric = inputFabric;

            FluidFsModifyIscsiFabricsDialog.this.method = this.fabric.getModifyMethod(ConnectionManager.getService());
            setMethod(FluidFsModifyIscsiFabricsDialog.this.method);

            this.netmask = this.fabric.getNetmask();
        }

        @Override
        public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {

            final CmlApiStringBoundControl interfaceBound = addBound(FluidFsFabricIscsiV4.FluidFsFabricIscsiV4ModifyMethod.gInterface,
                    this.fabric.getInterface());
            // The interface is shown for reference only and cannot be edited.
            interfaceBound.setEditable(false);

            final CmlTextField netmaskField = CmlTextField.create(this.fabric.getNetmask(), 20, true);
            addComponentAsBound(FluidFsFabricIscsiV4.FluidFsFabricIscsiV4ModifyMethod.gNetmask.getName(), netmaskField);
            this.vlanTagBound = addBound(FluidFsFabricIscsiV4.FluidFsFabricIscsiV4ModifyMethod.gVlanTag, this.fabric.getVlanTag());

            final Dimension listSize = new Dimension(348, 120);
            this.controllerIpListPanel = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsControllerIpUi>(
                    CmlTablePanel.CmlTableType.NORMAL, listSize, true, false, FluidFsControllerIpUi.getColumns());

            // One row per controller IP, labelled by its zero-based index; a fabric with two IPs
            // gives rows "Controller 0" and "Controller 1".
            final String controllerIps[] = this.fabric.getControllerIpAddresses();
            for (int count = 0; count < controllerIps.length; count++) {
                this.controllerIpListPanel.addObject(new FluidFsControllerIpUi("Controller " + count,
                        controllerIps[count]));

            }

            this.controllerIpModifyButton = CmlButton.createHyperLinkButton(
                    ClientCatalog.getMessage("GENERAL_EditSettings"), null, new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    ClientLoggingUtil.logMessage("controller ip modify");
                    final FluidFsControllerIpUi selected = FluidFsModifyIscsiFabricV4Panel.this.controllerIpListPanel
                            .getSelected();

                    // Nothing happens without a selected row. changesMade(true) is called once
                    // addModControllerIp returns, whether or not the IP was changed there.
                    if (selected != null) {
                        addModControllerIp(selected, FluidFsModifyIscsiFabricV4Panel.this.controllerIpListPanel);
                        changesMade(true);
                    }
                }
            });

            this.addComponentAsBound(ClientCatalog.getMessage("NAS_ControllerIpAddresses"),
                    this.controllerIpListPanel);

            final Box controllerBox = Box.createHorizontalBox();
            controllerBox.add(Box.createHorizontalGlue());
            controllerBox.add(this.controllerIpModifyButton);
            // An empty label row holds the edit link, which the leading glue pushes to the right.
            addComponentAsBound("", controllerBox);

            return CmlDialogAnswer.okay();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            int count = 0;
            final Collection<FluidFsControllerIpUi> controllerObjList = this.controllerIpListPanel.getObjectList();
            final String[] ipList = new String[controllerObjList.size()];
            for (final FluidFsControllerIpUi controller : controllerObjList) {
                final String controllerIp = controller.getObject();
                if (controllerIp.isEmpty() || controllerIp.equals("0.0.0.0")) {
                    return CmlDialogAnswer.errorId("NAS_MustConfigureAllIps", ClientCatalog.getCatalog());
                }
                ipList[count] = controllerIp;
                count++;
            }

            FluidFsModifyIscsiFabricsDialog.this.method.setControllerIpAddresses(ipList);
            // The VLAN tag is read as a long from the bound numeric field.
            FluidFsModifyIscsiFabricsDialog.this.method.setVlanTag(this.vlanTagBound.getNumberField().getValueLong());
            handleAsyncTask(ConnectionManager.getService(),
                    FluidFsModifyIscsiFabricsDialog.this.method.startMethodAsync(), refreshPanel);
            return CmlDialogAnswer.okay();
        }

        private void addModControllerIp(final FluidFsControllerIpUi inputControllerIpUi,
                                        final CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsControllerIpUi> panel) {

            // Nested edit panel whose runApiMethod does nothing. All of its work happens in
            // onOkay, which changes the parent table directly and makes no API call.
            final CmlMethodDialogPanel dialogPanel = new CmlMethodDialogPanel("", "") {

                private static final long serialVersionUID = 8351303975167425574L;
                CmlTextField newIpField = null;
                String initialValue = "";

                @Override
                public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
                    final String label = ClientCatalog.getMessage("NAS_IpAddress");
                    String controllerIp = inputControllerIpUi.getObject();
                    controllerIp = controllerIp.equals("0.0.0.0") ? "" : controllerIp;
                    this.newIpField = CmlTextField.create(controllerIp, 25, false, true, 0, null);
                    addSection(ClientCatalog.getMessage("NAS_EditThisIpAddress", inputControllerIpUi.getControllerId()));
                    addComponentAsBound(label, this.newIpField);
                    // The trimmed start value lets onOkay detect unchanged input.
                    this.initialValue = controllerIp.trim();
                    return CmlDialogAnswer.okay();
                }

                @Override
                public CmlDialogAnswer onOkay(final CmlProgressPanel refreshPanel) {

                    final String controllerId = inputControllerIpUi.getControllerId();
                    String ip = this.newIpField.getText().trim();
                    // Unchanged input returns OK without checks. Without this, the duplicate check
                    // below would reject the row's own current IP, because that IP is still in the
                    // table.
                    if (ip.equals(this.initialValue)) {
                        return CmlDialogAnswer.okay();
                    }

                    // Checks the format against the fabric netmask, passing the English and
                    // localized field labels; a non-empty message means failure.
                    CmlMessage error = FluidFsIpUtil.doBasicIpV4Checks(ClientCatalog.getMessage(Locale.ENGLISH,
                            "Controller_IP"), ClientCatalog.getMessage("Controller_IP"), ip,
                            FluidFsModifyIscsiFabricV4Panel.this.netmask);
                    if (!error.getMessage().isEmpty()) {
                        return CmlDialogAnswer.errorId(error);
                    }
                    // Rejects an empty IP, and an IP equal to any controller IP currently in the
                    // table.
                    final CmlMessage result = validateClientOrControllerIp(ip, true, true);
                    if (!result.getMessage().isEmpty()) {
                        return CmlDialogAnswer.error(result);
                    }
                    final Collection<FluidFsControllerIpUi> list = panel.getObjectList();
                    FluidFsControllerIpUi ipUiObj = null;
                    final ArrayList<FluidFsControllerIpUi> listNew = new ArrayList<FluidFsControllerIpUi>(list);
                    // Rows are matched by identity with the selected row. That row is replaced by
                    // a new object with the same controller id and the new IP.
                    for (int i = 0; i < listNew.size(); i++) {
                        if (listNew.get(i) == panel.getSelected()) {
                            ClientLoggingUtil.logMessage("The IP is "+ ip);
                            ipUiObj = new FluidFsControllerIpUi(controllerId, ip);
                            listNew.set(i, ipUiObj);
                        }
                    }
                    // The table is re-sorted ascending on the first column, and the replacement
                    // row is selected again.
                    panel.setSortAsc(true);
                    panel.setSortColumn(0);
                    panel.updateTable(listNew);
                    panel.setSelected(ipUiObj);
                    panel.refreshUi();

                    return CmlDialogAnswer.okay();
                }

                @Override
                protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                    return CmlDialogAnswer.okay();
                }

            };

            final String title = ClientCatalog.getMessage("NAS_EditControllerIpAddress");
            final int width = 350;
            final int height = 150;
            // The nested dialog has no help id.
            final CmlDialog addDlg = CmlDialog.createDialog(dialogPanel, CmlDialogOption.OKAY_CANCEL, title,
                    CmlUiUtil.getDimension(width, height), null);
            addDlg.showDialog();
        }

        /**
         * Returns a message with empty text when the IP passes; callers treat any non-empty
         * message text as an error.
         */
        private CmlMessage validateClientOrControllerIp(final String ip, final boolean doClientListCheck,
                                                        final boolean doControllerListCheck) {
            if (ip.isEmpty()) {
                return ClientCatalog.getCmlMessage("NAS_YouMustEnterIp");
            }

            // The duplicate scan compares the exact string against every row, including the row
            // being edited.
            if (doControllerListCheck) {
                final Collection<FluidFsControllerIpUi> controllerListIpObjects = this.controllerIpListPanel.getObjectList();
                for (final FluidFsControllerIpUi ipObj : controllerListIpObjects) {
                    if (ip.equals(ipObj.getObject())) {
                        return ClientCatalog.getCmlMessage("NAS_ControllerIpDuplicate", ip);
                    }
                }
            }
            return new CmlMessage("", "");
        }
    }
}
