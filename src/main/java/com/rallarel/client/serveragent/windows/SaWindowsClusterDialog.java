/*
 * Shows an OK/Cancel dialog for editing a Windows cluster's name, its two storage-center
 * automation flags and its folder. editCluster builds the dialog, whose constructor fetches the
 * cluster's modify method from the service and wraps it in an EditPanel. The panel binds its
 * controls to that method's attributes. setupUi fills the folder tree and selects the cluster's
 * current folder. runApiMethod starts the modify method asynchronously and passes the task and
 * progress panel to handleAsyncTask.
 */
package com.rallarel.client.serveragent.windows;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.serveragent.SaFolder;
import com.rallarel.api.objects.serveragent.SaWindowsCluster;
import com.rallarel.api.objects.serveragent.SaWindowsCluster.SaWindowsClusterModifyMethod;
import com.rallarel.client.serveragent.ServersDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogOption;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogReturn;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SaWindowsClusterDialog extends ServersDialog{
	
	private static final long serialVersionUID = 4062050365397695698L;
	
	public static boolean editCluster(SaWindowsClusterUi object){
		// Returns true only when the dialog closes with OKAY. Cancel or any other result gives
		// false.
		return new SaWindowsClusterDialog(object).showDialog() == CmlDialogReturn.OKAY;
	}
	
	/**
	 * editCluster declares no exception, so a RallarelApiException from here goes straight to
	 * its caller.
	 */
	private SaWindowsClusterDialog(SaWindowsClusterUi object) throws RallarelApiException{
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("CB_EditWindowsClusterSettings"), CmlUiUtil.getDimension(750, 370),
				"Edit_Settings_windowsservercluster_dialog");
		// The modify method is fetched once here and shared by the panel, both for binding the
		// controls and for the final run.
		setDialogPanel( new EditPanel(object, object.getApiObject().getModifyMethod(ConnectionManager.getService())));
	}
	
	private class EditPanel extends CmlMethodDialogPanel{
		private static final long serialVersionUID = 4317301844924982847L;
		private final SaWindowsClusterModifyMethod method;
		private final SaWindowsCluster cluster;
		
		private EditPanel(SaWindowsClusterUi object, SaWindowsClusterModifyMethod method){
			super(method, "Edit", null);
			this.cluster = object.getApiObject();
			this.method = method;
			
			addBound(CmlApiBoundControl.createBasicBound(SaWindowsCluster.gName, CmlTextField.create(cluster.getName(), 52, true)));
			
			final CmlApiBooleanBoundControl autoBound = CmlApiBoundControl.createBound(SaWindowsClusterModifyMethod.gAutoManageStorageCenters, cluster.isAutoManageStorageCenters());
			this.addBound(autoBound);
			final CmlApiBooleanBoundControl autoBoundVm = CmlApiBoundControl.createBound(SaWindowsClusterModifyMethod.gAutoManageVirtualMachinesOnStorageCenters, cluster.isAutoManageVirtualMachinesOnStorageCenters());
			this.addBound(autoBoundVm);
			
			// Unchecking the storage-center option disables and clears the virtual-machine option,
			// so the latter can only stay selected while the former is selected.
			autoBound.getCheckBox().addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					autoBoundVm.setEnabled(autoBound.isSelected());
					if(!autoBound.isSelected()){
						autoBoundVm.setSelected(false);
					}
					
				}
			});
			// Applies the same enable rule to the initial values, because the listener fires only
			// on later clicks.
			autoBoundVm.setEnabled(autoBound.isSelected());
			
			// The folder is bound to the tree panel inherited from ServersDialog. The tree stays
			// empty until setupUi fills it.
			addBound(CmlApiBoundControl.createBound(SaFolder.class, SaWindowsClusterModifyMethod.gFolder, treePanel, null, false));
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel){
			// The tree must be filled from rootFolder first, so that the node for the cluster's
			// current folder exists to be selected.
			addChildrenToTree(rootFolder, treePanel.getRootNode());
			treePanel.setSelected(cluster.getFolder());
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException{
			// Returns okay as soon as the task is handed off. A failure to start throws
			// RallarelApiMethodException to the caller.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(),refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}
}
