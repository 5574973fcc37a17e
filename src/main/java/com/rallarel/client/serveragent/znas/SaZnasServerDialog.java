/*
 * Opens an OK/Cancel dialog where the user renames a zNAS server and picks its folder, then
 * applies both through the server's modify method. editServer builds the dialog, and the
 * constructor fetches the modify method from the current service and hands it to an EditPanel. The
 * panel binds a name field and the folder tree to that method's arguments. setupUi fills the tree
 * and preselects the current folder; runApiMethod then starts the method asynchronously.
 */
package com.rallarel.client.serveragent.znas;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.serveragent.SaFolder;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaZnasServer;
import com.rallarel.client.serveragent.ServersDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class SaZnasServerDialog extends ServersDialog {
	private static final long serialVersionUID = 4062050365397695698L;

	// =========================================================
	// Static Methods
	// =========================================================
	public static boolean editServer(SaZnasServerUi server) {
		// True only when the dialog closes with OKAY; cancel or any other return gives false.
		return new SaZnasServerDialog(server).showDialog() == CmlDialogReturn.OKAY;
	}
	
	// =========================================================
	// Instantiation
	// =========================================================
	private SaZnasServerDialog(SaZnasServerUi object) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("CB_EditzNasServerSettings"), CmlUiUtil.getDimension(700, 500), "Edit_Settings_zNAS_dialog");
		// One modify method instance is shared, so the values the bound controls write are the
		// ones runApiMethod later sends.
		setDialogPanel(new EditPanel(object, object.getApiObject().getModifyMethod(ConnectionManager.getService())));
	}

	// =========================================================
	// Inner Class: EditPanel
	// =========================================================
	private class EditPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 4317301844924982847L;
		/**
		 * Same instance the constructor received; the bound controls fill its arguments before
		 * runApiMethod starts it.
		 */
		private final SaZnasServer.SaZnasServerModifyMethod method;
		private final SaZnasServer server;

		private EditPanel(SaZnasServerUi object, SaZnasServer.SaZnasServerModifyMethod method){
			super(method, "Edit", null);
			this.server = object.getApiObject();
			this.method = method;
			
			// Pre-filled with the server's current name and bound to the name argument of the
			// modify method.
			addBound(CmlApiBoundControl.createBasicBound(SaServer.gName, CmlTextField.create(server.getName(), 52, true)));
			// The tree's selected node supplies the gFolder argument as an SaFolder.
			addBound(CmlApiBoundControl.createBound(SaFolder.class, SaZnasServer.SaZnasServerModifyMethod.gFolder, treePanel, null, false));
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// The tree is filled first so the following selection of the server's current folder
			// has nodes to choose from.
			addChildrenToTree(rootFolder, treePanel.getRootNode());
			treePanel.setSelected(server.getFolder());
			
			return CmlDialogAnswer.okay();
		}
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Progress of the started task is shown in refreshPanel; any failure surfaces as
			// RallarelApiMethodException rather than as an answer.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}
}
