/*
 * Runs a modal dialog that registers a new server of one of four kinds in a folder tree and hands
 * back the created server. Each public static entry point builds the dialog with a server type.
 * The private constructor then installs the matching panel, which wraps an add method and binds
 * its form controls to that method's parameters. On confirmation the panel's runApiMethod starts
 * the add method asynchronously and writes the returned server into the dialog's server field. The
 * entry point returns that field only when showDialog reports OKAY.
 */
package com.rallarel.client.serveragent.folder;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.SaServerTypeEnum;
import com.rallarel.api.objects.serveragent.SaFolder;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaVmWareEsxServer;
import com.rallarel.api.objects.serveragent.SaVmWareVCenterServer;
import com.rallarel.api.objects.serveragent.SaWindowsServer;
import com.rallarel.api.objects.serveragent.SaZnasServer;
import com.rallarel.client.serveragent.ServersDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SaRegisterServerDialog extends ServersDialog {
    private static final long serialVersionUID = 4557785201017522881L;
    /**
     * Written only by a panel's runApiMethod; it stays null when the dialog is cancelled or the
     * add method never completes, so every entry point yields null in those cases.
     */
    private SaServer server = null;

    /**
     * Returns the new Windows server only on OKAY; any other dialog result gives null, even if
     * server was somehow set.
     */
    public static SaServer registerWindowsServer(SaFolderUi currentFolder) {
        SaRegisterServerDialog dialog = new SaRegisterServerDialog(currentFolder, SaServerTypeEnum.Windows);
        if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY) {
            return dialog.server;
        }
        return null;
    }

    /**
     * Same flow as the Windows entry point, for a single ESX host.
     */
    public static SaServer registerVmWareEsxServer(SaFolderUi currentFolder) {
        SaRegisterServerDialog dialog = new SaRegisterServerDialog(currentFolder, SaServerTypeEnum.VmWareEsx);
        if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY) {
            return dialog.server;
        }
        return null;
    }

    /**
     * Despite the shorter name, this opens the vCenter variant (VmWareVCenter type, VmWarePanel).
     */
    public static SaServer registerVmWareServer(SaFolderUi currentFolder) {
        SaRegisterServerDialog dialog = new SaRegisterServerDialog(currentFolder, SaServerTypeEnum.VmWareVCenter);
        if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY) {
            return dialog.server;
        }
        return null;
    }

    /**
     * Same flow for a zNas server; its panel has no auto-manage checkboxes.
     */
    public static SaServer registerZnasServer(SaFolderUi currentFolder) {
        SaRegisterServerDialog dialog = new SaRegisterServerDialog(currentFolder, SaServerTypeEnum.zNas);
        if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY) {
            return dialog.server;
        }
        return null;
    }

    /**
     * The dialog size is fixed at 825 by 475 through CmlUiUtil.getDimension. The last super
     * argument equals the Windows advisor key, and each case below calls setAdvisor with its own
     * key.
     */
    private SaRegisterServerDialog(SaFolderUi currentFolder, SaServerTypeEnum type) throws RallarelApiException {
        super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SA_RegisterNewServerAgent"), CmlUiUtil.getDimension(825, 475),
                "Register_Server_windows_dialog");

        // Stored before any panel is created; each panel's setupUi selects this folder in the tree
        // so the new server lands where the user started unless they pick another.
        defaultFolder = currentFolder;

        // type values: 1 = Windows, 2 = VMware ESX, 3 = VMware vCenter, 4 = zNas
        switch(type.getValue()) {
        case 1:
            // The add method starts with blank string arguments; the panel is built around this
            // same method object and binds its controls to the method's parameters.
            setDialogPanel(new WindowsPanel(new SaWindowsServer.SaWindowsServerAddMethod(ConnectionManager.getService(),
                    "")));
            setAdvisor("Register_Server_windows_dialog");
            break;
        case 2:
            // ESX and vCenter share the vmware advisor key but get separate panels and add
            // methods.
            setDialogPanel(new VmWareEsxPanel(new SaVmWareEsxServer.SaVmWareEsxServerAddMethod(ConnectionManager.getService(),
                    "", "", "")));
            setAdvisor("Register_Server_vmware_dialog");
            break;
        case 3:
            setDialogPanel(new VmWarePanel(new SaVmWareVCenterServer.SaVmWareVCenterServerAddMethod(ConnectionManager.getService(),
                    "", "", "")));
            setAdvisor("Register_Server_vmware_dialog");
            break;
        case 4:
            // The zNas add method takes six blank strings, one more set of credentials than the
            // VMware methods.
            setDialogPanel(new ZnasPanel(new SaZnasServer.SaZnasServerAddMethod(ConnectionManager.getService(),
                    "", "", "", "", "", "")));
            setAdvisor("Register_Server_znas_dialog");
            break;
        // An unrecognised type value installs no panel, so no add method exists and server can
        // only remain null.
        default:
            break;
        }
    }

    /**
     * Collects host, port, timeout, two auto-manage flags and a target folder for a Windows
     * server, then runs the add method and records the result in the outer dialog.
     */
    private class WindowsPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 4317301844924982847L;

        private final SaWindowsServer.SaWindowsServerAddMethod method;

        private WindowsPanel(SaWindowsServer.SaWindowsServerAddMethod method) {
            super(method, "Windows", null);
            this.method = method;

            addBound(CmlApiBoundControl.createBound(SaWindowsServer.SaWindowsServerAddMethod.gHostOrIpAddress, ""));
            // Port defaults to 27355 and the timeout below to 300; both are bound as long values.
            addBound(CmlApiBoundControl.createBound(SaWindowsServer.SaWindowsServerAddMethod.gPort, 27355L));
            addBound(SaWindowsServer.SaWindowsServerModifyMethod.gConnectionTimeout, 300L);

            // The storage-center flag gates the virtual-machine flag created next.
            final CmlApiBooleanBoundControl autoBound = CmlApiBoundControl.createBound(SaWindowsServer.SaWindowsServerAddMethod.gAutoManageStorageCenters, false);
            addBound(autoBound);

            final CmlApiBooleanBoundControl autoBoundVm = CmlApiBoundControl.createBound(SaWindowsServer.SaWindowsServerAddMethod.gAutoManageVirtualMachinesOnStorageCenters, false);
            addBound(autoBoundVm);

            // Keeps the two checkboxes consistent on every click. For example: tick storage
            // centers, and the VM box becomes enabled; tick it; untick storage centers, and the VM
            // box is disabled and cleared. So the form cannot submit VM auto-management without
            // storage-center auto-management.
            autoBound.getCheckBox().addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    autoBoundVm.setEnabled(autoBound.isSelected());
                    if(!autoBound.isSelected()) {
                        autoBoundVm.setSelected(false);
                    }
                }
            });

            // The listener fires only on user clicks, so the starting state is synced here; with
            // the false default the VM box opens disabled.
            autoBoundVm.setEnabled(autoBound.isSelected());

            // Binds the folder parameter to the inherited treePanel, so the node selected in the
            // tree becomes the folder argument.
            addBound(CmlApiBoundControl.createBound(SaFolder.class,
                    SaWindowsServer.SaWindowsServerAddMethod.gFolder, treePanel,
                    null, false));
        }

        /**
         * Fills the tree from the inherited rootFolder, then preselects defaultFolder set by the
         * constructor; always answers okay.
         */
        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            addChildrenToTree(rootFolder, treePanel.getRootNode());
            treePanel.setSelected(defaultFolder);
            return CmlDialogAnswer.okay();
        }

        /**
         * Starts the add method, passes the task and the progress panel to
         * handleAsyncTaskWithObjectReturn, and casts the result. A null result stays null; a
         * non-SaServer object throws ClassCastException. If RallarelApiMethodException is thrown,
         * server keeps its previous value.
         */
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            server = SaServer.class.cast(handleAsyncTaskWithObjectReturn(SaServer.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel));
            return CmlDialogAnswer.okay();
        }
    }

    /**
     * ESX form: host, user name, masked password and HTTPS (on by default) instead of port and
     * timeout, plus the same gated auto-manage pair and folder picker.
     */
    private class VmWareEsxPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 4317301844924982847L;

        private final SaVmWareEsxServer.SaVmWareEsxServerAddMethod method;

        private VmWareEsxPanel(SaVmWareEsxServer.SaVmWareEsxServerAddMethod method) {
            super(method, "VMware", null);
            this.method = method;

            addBound(CmlApiBoundControl.createBound(SaVmWareEsxServer.SaVmWareEsxServerAddMethod.gHostOrIpAddress, ""));
            addBound(CmlApiBoundControl.createBound(SaVmWareEsxServer.SaVmWareEsxServerAddMethod.gUserName, ""));
            // A password bound rather than a plain text bound is used for the credential field.
            addBound(CmlApiBoundControl.createPasswordBound(SaVmWareEsxServer.SaVmWareEsxServerAddMethod.gUserPassword, ""));
            addBound(CmlApiBoundControl.createBound(SaVmWareEsxServer.SaVmWareEsxServerAddMethod.gUseHttps, true));

            final CmlApiBooleanBoundControl autoBound = CmlApiBoundControl.createBound(SaVmWareEsxServer.SaVmWareEsxServerAddMethod.gAutoManageStorageCenters, false);
            addBound(autoBound);

            final CmlApiBooleanBoundControl autoBoundVm = CmlApiBoundControl.createBound(SaVmWareEsxServer.SaVmWareEsxServerAddMethod.gAutoManageVirtualMachinesOnStorageCenters, false);
            addBound(autoBoundVm);

            autoBound.getCheckBox().addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    autoBoundVm.setEnabled(autoBound.isSelected());
                    if(!autoBound.isSelected()) {
                        autoBoundVm.setSelected(false);
                    }
                }
            });

            // Same initial sync as the Windows panel: the VM box starts disabled because
            // storage-center management defaults to false.
            autoBoundVm.setEnabled(autoBound.isSelected());
            addBound(CmlApiBoundControl.createBound(SaFolder.class,
                    SaVmWareEsxServer.SaVmWareEsxServerAddMethod.gFolder, treePanel,
                    null, false));
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            addChildrenToTree(rootFolder, treePanel.getRootNode());
            treePanel.setSelected(defaultFolder);
            return CmlDialogAnswer.okay();
        }

        /**
         * Identical result handling to the Windows panel; only the method type differs.
         */
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            server = SaServer.class.cast(handleAsyncTaskWithObjectReturn(SaServer.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel));
            return CmlDialogAnswer.okay();
        }
    }

    /**
     * vCenter form with the same fields and checkbox gating as the ESX panel; both panels pass the
     * title "VMware".
     */
    private class VmWarePanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 4317301844924982847L;

        private final SaVmWareVCenterServer.SaVmWareVCenterServerAddMethod method;

        private VmWarePanel(SaVmWareVCenterServer.SaVmWareVCenterServerAddMethod method) {
            super(method, "VMware", null);
            this.method = method;

            addBound(CmlApiBoundControl.createBound(SaVmWareVCenterServer.SaVmWareVCenterServerAddMethod.gHostOrIpAddress, ""));
            addBound(CmlApiBoundControl.createBound(SaVmWareVCenterServer.SaVmWareVCenterServerAddMethod.gUserName, ""));
            addBound(CmlApiBoundControl.createPasswordBound(SaVmWareVCenterServer.SaVmWareVCenterServerAddMethod.gUserPassword, ""));
            addBound(CmlApiBoundControl.createBound(SaVmWareVCenterServer.SaVmWareVCenterServerAddMethod.gUseHttps, true));

            final CmlApiBooleanBoundControl autoBound = CmlApiBoundControl.createBound(SaVmWareVCenterServer.SaVmWareVCenterServerAddMethod.gAutoManageStorageCenters, false);
            addBound(autoBound);

            final CmlApiBooleanBoundControl autoBoundVm = CmlApiBoundControl.createBound(SaVmWareVCenterServer.SaVmWareVCenterServerAddMethod.gAutoManageVirtualMachinesOnStorageCenters, false);
            addBound(autoBoundVm);

            autoBound.getCheckBox().addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    autoBoundVm.setEnabled(autoBound.isSelected());
                    if(!autoBound.isSelected()) {
                        autoBoundVm.setSelected(false);
                    }
                }
            });

            autoBoundVm.setEnabled(autoBound.isSelected());
            addBound(CmlApiBoundControl.createBound(SaFolder.class,
                    SaVmWareVCenterServer.SaVmWareVCenterServerAddMethod.gFolder, treePanel,
                    null, false));
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            addChildrenToTree(rootFolder, treePanel.getRootNode());
            treePanel.setSelected(defaultFolder);
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            server = SaServer.class.cast(handleAsyncTaskWithObjectReturn(SaServer.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel));
            return CmlDialogAnswer.okay();
        }
    }

    /**
     * zNas form: main host credentials, a second IPMI host with its own credentials, and the
     * folder picker; it has no auto-manage flags.
     */
    private class ZnasPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 4317301844924982847L;

        private final SaZnasServer.SaZnasServerAddMethod method;

        private ZnasPanel(SaZnasServer.SaZnasServerAddMethod method) {
            super(method, "zNas", null);

            this.method = method;

            addBound(CmlApiBoundControl.createBound(SaZnasServer.SaZnasServerAddMethod.gHostOrIpAddress, ""));
            addBound(CmlApiBoundControl.createBound(SaZnasServer.SaZnasServerAddMethod.gUserName, ""));
            addBound(CmlApiBoundControl.createPasswordBound(SaZnasServer.SaZnasServerAddMethod.gUserPassword, ""));
            addBound(CmlApiBoundControl.createBound(SaZnasServer.SaZnasServerAddMethod.gUseHttps, true));

            // The IPMI address and login are separate from the main host fields above and all
            // default to empty.
            addBound(CmlApiBoundControl.createBound(SaZnasServer.SaZnasServerAddMethod.gIpmiHostOrIpAddress, ""));
            addBound(CmlApiBoundControl.createBound(SaZnasServer.SaZnasServerAddMethod.gIpmiUserName, ""));
            addBound(CmlApiBoundControl.createPasswordBound(SaZnasServer.SaZnasServerAddMethod.gIpmiUserPassword, ""));

            addBound(CmlApiBoundControl.createBound(SaFolder.class,
                    SaZnasServer.SaZnasServerAddMethod.gFolder, treePanel,
                    null, false));
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            addChildrenToTree(rootFolder, treePanel.getRootNode());
            treePanel.setSelected(defaultFolder);
            return CmlDialogAnswer.okay();
        }

        /**
         * Same async run and cast as the other panels, storing the created zNas server for
         * registerZnasServer.
         */
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            server = SaServer.class.cast(handleAsyncTaskWithObjectReturn(SaServer.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel));
            return CmlDialogAnswer.okay();
        }
    }
}
