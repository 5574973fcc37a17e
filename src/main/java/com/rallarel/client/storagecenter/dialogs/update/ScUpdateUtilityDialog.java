/*
 * Shows an OK/Cancel dialog where the user sets the update utility hostname and port for a Storage
 * Center, then saves the change. The static helper builds the dialog, which installs one method
 * panel. That panel builds its fields in setupUi: it gets the modify method from the update
 * object, attaches it, and fills both fields with the object's current values. On OK, runApiMethod
 * rejects an empty hostname, turns the utility on and runs the modify call as an async task.
 */
package com.rallarel.client.storagecenter.dialogs.update;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScUpdate;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

public class ScUpdateUtilityDialog extends CmlDialog {

	private static final long serialVersionUID = -1394846282721193537L;
	
	/**
	 * Configure the Storage Center Update Utility
	 * @return true if showDialog() == CmlDialogReturn.OKAY otherwise false
	 */
	public static boolean showScUpdateUtility(ScUpdate scUpdateObj) {
		ScUpdateUtilityDialog dialog = new ScUpdateUtilityDialog(scUpdateObj);
		
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}
	
	/**
	 * Creates the Update Utility configuration dialog
	 */
	public ScUpdateUtilityDialog(ScUpdate scUpdateObj) {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_ConfigureUpdateUtility", scUpdateObj.getScName()), CmlUiUtil.getDimension(660, 200), "Configure_Update_Utility_dialog");
		
		this.setDialogPanel(new ScUpdateUtilityPanel(scUpdateObj));
		
	}
	
	/**
	 * Holds the modify method between setupUi, which creates and binds it, and runApiMethod, which
	 * checks and submits it.
	 */
	private class ScUpdateUtilityPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -8090745818970814145L;
		private ScUpdate.ScUpdateModifyMethod modifyScUpdate;
		private final ScUpdate scUpdateObj;
				
		/**
		 * Constructor.
		 * @param scUpdateObj the update object to configure
		 */
		public ScUpdateUtilityPanel(ScUpdate scUpdateObj) {
			super(ClientCatalog.getMessage("SC_UpdateUtility"), null);
			
			this.scUpdateObj = scUpdateObj;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {
				// The modify method is fetched here rather than in the constructor. If the fetch
				// fails, the exception is shown and an error answer is returned before any field
				// is added.
				this.modifyScUpdate = this.scUpdateObj.getModifyMethod(ConnectionManager.getService());
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			
			// The method is attached before the two fields below are bound to its parameters.
			this.setMethod(modifyScUpdate);
			
			//default the hostname and port
			this.addBound(ScUpdate.ScUpdateModifyMethod.gUpdateUtilityHostname, scUpdateObj.getUpdateUtilityHostname());
			this.addBound(ScUpdate.ScUpdateModifyMethod.gUpdateUtilityPort, scUpdateObj.getUpdateUtilityPort());
			
			//spacing before the info link
			this.addSection();
			this.addSection();
			this.addSection();
			
			this.addComponent(CmlButton.createHyperLinkButton(ClientCatalog.getMessage(Locale.getDefault(), "SC_UpdateUtilityMoreInfo"), new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					WebHelpUtil.showAdvisor("SCUpdateUtil_info");
				}

			}));
			
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException, CmlException {
			
			// An empty hostname returns a catalog error before anything runs. The port gets no
			// check of its own here.
			if (modifyScUpdate.getUpdateUtilityHostname().length() == 0) 
				return CmlDialogAnswer.errorId("SC_MustEnterUpdateUtilityHostname", ClientCatalog.getCatalog());
			
			//enable the update utility
			modifyScUpdate.setUpdateUtilityEnabled(true);
			
			// The enabled flag is set only after the hostname check passes, so every save that
			// gets this far also turns the utility on.
			super.handleAsyncTask(ConnectionManager.getService(), modifyScUpdate.startMethodAsync(), refreshPanel);
			
			return CmlDialogAnswer.okay();
		}
	}
}
