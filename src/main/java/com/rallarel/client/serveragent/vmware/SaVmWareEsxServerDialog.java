package com.rallarel.client.serveragent.vmware;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.serveragent.SaFolder;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaVmWareEsxServer;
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

/**
 * Dialog for editing a VMware ESX server's name, auto-manage flags and folder through its modify
 * method.
 */
public class SaVmWareEsxServerDialog extends ServersDialog {
	private static final long serialVersionUID = 4062050365397695698L;
	
	/**
	 * Returns true only when the dialog closes with OKAY; any other way of closing gives false.
	 */
	public static boolean editServer(SaVmWareEsxServerUi server) {
		return new SaVmWareEsxServerDialog(server).showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}
	
	private SaVmWareEsxServerDialog(SaVmWareEsxServerUi object) throws RallarelApiException {
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("CB_EditVMWareESXServerSettings"), CmlUiUtil.getDimension(750, 500), "Edit_Settings_vmware_dialog");
		
		// The modify method comes from the current connection's service.
		setDialogPanel(new EditPanel(object, object.getApiObject().getModifyMethod(ConnectionManager.getService())));
		
	}
	
	private class EditPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 4317301844924982847L;
		private final SaVmWareEsxServer server;
		private final SaVmWareEsxServer.SaVmWareEsxServerModifyMethod method;
		
		private EditPanel(SaVmWareEsxServerUi object, SaVmWareEsxServer.SaVmWareEsxServerModifyMethod method) {
			super(method, "Edit", null);
			this.server=object.getApiObject();
			this.method = method;
			
			
			/* Attr+ val bounds */
			addBound(CmlApiBoundControl.createBasicBound(SaServer.gName, CmlTextField.create(server.getName(),52,true )));
			
			// create the bound checkbox for auto manage storage centers 
			final CmlApiBooleanBoundControl autoBound = CmlApiBoundControl.createBound(SaVmWareEsxServer.SaVmWareEsxServerModifyMethod.gAutoManageStorageCenters, server.isAutoManageStorageCenters());
			addBound(autoBound);
			
			// create the bound checkbox for auto manage virtual machines on storage centers
			final CmlApiBooleanBoundControl autoBoundVm = CmlApiBoundControl.createBound(SaVmWareEsxServer.SaVmWareEsxServerModifyMethod.gAutoManageVirtualMachinesOnStorageCenters, server.isAutoManageVirtualMachinesOnStorageCenters());
			addBound(autoBoundVm);
			
			// the VM checkbox is only enabled while the storage center checkbox is selected, and is cleared when it is not
			autoBound.getCheckBox().addActionListener( new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					autoBoundVm.setEnabled(autoBound.isSelected());
					// Clearing the VM option whenever storage center management is unchecked keeps
					// a disabled checkbox from submitting true.
					if (!autoBound.isSelected())
						autoBoundVm.setSelected(false);
				} 
			});
			// make sure the initial state is set correctly
			autoBoundVm.setEnabled(autoBound.isSelected());
										
			/* folder bound */
			addBound(CmlApiBoundControl.createBound(SaFolder.class, SaVmWareEsxServer.SaVmWareEsxServerModifyMethod.gFolder, treePanel,null, false));
			
			
		}
		
		
		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// The folder tree is filled from the root folder before the server's current folder is
			// selected, so the node to select already exists.
			addChildrenToTree(rootFolder, treePanel.getRootNode());	
			treePanel.setSelected(server.getFolder());
			return CmlDialog.CmlDialogAnswer.okay();
		}
		
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// The modify method is started asynchronously and handed to handleAsyncTask with the
			// refresh panel; okay is returned only if no RallarelApiMethodException escapes.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialog.CmlDialogAnswer.okay();
		}
		
		
		
	}
	

}
