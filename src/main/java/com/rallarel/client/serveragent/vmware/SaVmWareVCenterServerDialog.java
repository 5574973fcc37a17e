/*
 * Edits a vCenter server's name, its two auto-manage options and its folder. editServer builds the
 * dialog. Its constructor gets the server's modify method from the service and installs an
 * EditPanel bound to it. The panel uses treePanel and rootFolder, inherited from ServersDialog,
 * for choosing the folder. setupUi fills that tree and selects the current folder, runApiMethod
 * starts the modify method asynchronously, and editServer returns true only when the dialog closes
 * with OKAY.
 */
package com.rallarel.client.serveragent.vmware;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.serveragent.SaFolder;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaVmWareVCenterServer;
import com.rallarel.client.serveragent.ServersDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SaVmWareVCenterServerDialog extends ServersDialog
{
	private static final long serialVersionUID = 4062050365397695698L;

	/**
	 * editServer declares no exception, so the constructor's RallarelApiException must be
	 * unchecked. It reaches the caller of editServer.
	 */
	public static boolean editServer(SaVmWareVCenterServerUi server)
	{
		return new SaVmWareVCenterServerDialog(server).showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}

	private SaVmWareVCenterServerDialog(SaVmWareVCenterServerUi object) throws RallarelApiException
	{
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("CB_EditVMWarevCenterServerSettings"), CmlUiUtil.getDimension(750, 500), "Edit_Settings_vmware_dialog");
		setDialogPanel(new EditPanel(object, object.getApiObject().getModifyMethod(ConnectionManager.getService())));
	}

	private class EditPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 4317301844924982847L;
		
		/**
		 * method is the object that runApiMethod starts; server supplies the initial values and
		 * the folder to preselect.
		 */
		private final SaVmWareVCenterServer.SaVmWareVCenterServerModifyMethod method;
		private final SaVmWareVCenterServer server;

		private EditPanel(SaVmWareVCenterServerUi object, SaVmWareVCenterServer.SaVmWareVCenterServerModifyMethod method)
		{
			super(method, "Edit", null);
			this.server = object.getApiObject();
			this.method = method;
			
			addBound(CmlApiBoundControl.createBasicBound(SaServer.gName, CmlTextField.create(server.getName(), 52, true)));
			
			final CmlApiBooleanBoundControl autoBound = CmlApiBoundControl.createBound(SaVmWareVCenterServer.SaVmWareVCenterServerModifyMethod.gAutoManageStorageCenters, server.isAutoManageStorageCenters());
			addBound(autoBound);
			
			final CmlApiBooleanBoundControl autoBoundVm = CmlApiBoundControl.createBound(SaVmWareVCenterServer.SaVmWareVCenterServerModifyMethod.gAutoManageVirtualMachinesOnStorageCenters, server.isAutoManageVirtualMachinesOnStorageCenters());
			addBound(autoBoundVm);
			
			// The VM option depends on the storage-center option: toggling the storage-center box
			// enables or disables the VM box. Unchecking it also clears the VM option, so the
			// listener never leaves a disabled VM box checked.
			autoBound.getCheckBox().addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					autoBoundVm.setEnabled(autoBound.isSelected());
					
					if (!autoBound.isSelected())
					{
						autoBoundVm.setSelected(false);
					}
				}
			});
			
			// Applies the dependency once at construction, because the listener reacts only to
			// clicks. Example: a server loaded with storage-center management off and VM
			// management on shows the VM box checked but disabled until the first box is switched
			// on and off again.
			autoBoundVm.setEnabled(autoBound.isSelected());
			
			// The folder value is read from treePanel, which setupUi fills.
			addBound(CmlApiBoundControl.createBound(SaFolder.class, SaVmWareVCenterServer.SaVmWareVCenterServerModifyMethod.gFolder, treePanel, null, false));
		}
		
		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// The tree is filled here, and the server's folder can only be selected after its
			// nodes exist.
			addChildrenToTree(rootFolder, treePanel.getRootNode());
			treePanel.setSelected(server.getFolder());
			
			return CmlDialog.CmlDialogAnswer.okay();
		}

		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialog.CmlDialogAnswer.okay();
		}
	}
}
