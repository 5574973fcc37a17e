package com.rallarel.client.storagecenter.dialogs.update;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.InstallServiceImpactEnum;
import com.rallarel.api.objects.storagecenter.ScUpdate;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

/**
 * Dialog for downloading and installing an update that will take the Storage Center down.
 *
 */
public class InstallServiceAffectingUpdateDialog extends CmlDialog {

	private static final long serialVersionUID = 3067197994064830791L;

	/**
	 * Shows the dialog prompting the user for install or download/install of the specified update
	 * @param scUpdateObj the update to get installed
	 * @param downloadInstallFlag true to download and install, false to install only
	 * @return true if the install was started
	 */
	public static boolean installServiceAffectingUpdate(ScUpdate scUpdateObj, boolean downloadInstallFlag) {
		InstallServiceAffectingUpdateDialog dialog = new InstallServiceAffectingUpdateDialog(scUpdateObj, downloadInstallFlag);
		
		// Returns true only when the dialog closes with OKAY; cancelling returns false.
		return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY);
	}

	/**
	 * Constructor for this dialog
	 * @param scUpdateObj ScUpdate object that will be downloaded or installed
	 * @param downloadInstallFlag true to download and install, false to install only
	 */
	private InstallServiceAffectingUpdateDialog(ScUpdate scUpdateObj, boolean downloadInstallFlag) {

		// The download-and-install title is formatted with the Storage Center name, while the
		// install-only title takes no argument.
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, (downloadInstallFlag ? 
				ClientCatalog.getMessage("SC_DownloadInstallConfirmationTitle", scUpdateObj.getScName()) :
				ClientCatalog.getMessage("SC_InstallConfirmationTitle")), CmlUiUtil.getDimension(715, 220), null);

		//Check and see whether we are just installing or downloading and installing
		if (downloadInstallFlag) {
			// Both branches request the method with ServiceAffecting impact, so this dialog only
			// ever starts service-affecting installs. The panel built must match the method type,
			// because its bound field constants belong to that method class.
			ScUpdate.ScUpdateDownloadAndInstallUpdateMethod method = scUpdateObj.getDownloadAndInstallUpdateMethod(
					ConnectionManager.getService(), InstallServiceImpactEnum.ServiceAffecting);
			setDialogPanel(new AddDownloadAndInstallPanel(method));
		}
		else {
			ScUpdate.ScUpdateInstallUpdateMethod method = scUpdateObj.getInstallUpdateMethod(ConnectionManager.getService(), 
					InstallServiceImpactEnum.ServiceAffecting);
			setDialogPanel(new AddInstallPanel(method));
		}
	}

	/**
	 * This panel is for calling downloadAndInstallUpdate
	 */
	private class AddDownloadAndInstallPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -6964551181965289327L;
		private final ScUpdate.ScUpdateDownloadAndInstallUpdateMethod downloadAndInstallMethod;

		/**
		 * Constructor
		 * @param m method to execute
		 */
		public AddDownloadAndInstallPanel(ScUpdate.ScUpdateDownloadAndInstallUpdateMethod m) {
			super(m, "Add", null);
			
			this.downloadAndInstallMethod = m;

			//add a warning about the service affecting stuff
			this.addComponent(CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("SC_ServiceAffectingInstallWarningMessage"), 460));
			this.addSection(); //add some padding
			this.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_ServiceAffectingInstallEnterCredentials")));
			this.addSection();

			//add the username and password fields
			this.addBound(ScUpdate.ScUpdateDownloadAndInstallUpdateMethod.gScAdminUsername, "");
			// The credentials start empty and are bound to the method's admin username and
			// password parameters.
			this.addPasswordBound(ScUpdate.ScUpdateDownloadAndInstallUpdateMethod.gScAdminUserPassword, "");
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			ClientLoggingUtil.logMessage("Starting service affecting update downlaod and installation for Storage Center");
			
			// If the call fails, a RallarelApiMethodException propagates instead of the okay
			// answer being returned.
			super.handleAsyncTask(ConnectionManager.getService(), downloadAndInstallMethod.startMethodAsync(), refreshPanel);

			return CmlDialogAnswer.okay();
		}

	}

	/**
	 * This panel is for calling installUpdate
	 */
	private class AddInstallPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -1228322105179336386L;
		private final ScUpdate.ScUpdateInstallUpdateMethod installMethod;

		/**
		 * Constructor
		 * @param m method to execute
		 */
		public AddInstallPanel(ScUpdate.ScUpdateInstallUpdateMethod m) {
			// Same layout as AddDownloadAndInstallPanel, except that the warning wraps at 470
			// instead of 460.
			super(m, "Add", null);
			
			this.installMethod = m;

			//add a warning about the service affecting stuff
			this.addComponent(CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("SC_ServiceAffectingInstallWarningMessage"), 470));
			this.addSection(); //add some padding
			this.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_ServiceAffectingInstallEnterCredentials")));
			this.addSection();

			//add the username and password fields
			this.addBound(ScUpdate.ScUpdateInstallUpdateMethod.gScAdminUsername, "");
			this.addPasswordBound(ScUpdate.ScUpdateInstallUpdateMethod.gScAdminUserPassword, "");
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			ClientLoggingUtil.logMessage("Starting Storage Center update service affecting installation");
			
			// Same hand-off as the download panel, but it runs the install-only method.
			super.handleAsyncTask(ConnectionManager.getService(), installMethod.startMethodAsync(), refreshPanel);
			
			return CmlDialogAnswer.okay();
		}

	}
}
