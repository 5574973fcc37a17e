/*
 * Lets the user switch a FluidFS cluster's automatic software update checks on or off in an
 * OK/Cancel dialog. The static entry point builds the dialog and installs a method panel. In
 * setupUi the panel fetches a modify method from the current service and binds a checkbox to the
 * cluster's current flag. On OK, runApiMethod checks that the attribute was set, starts the method
 * asynchronously and copies the method's value back onto the cluster object.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsCluster.FluidFsClusterModifyMethod;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsUpgradeSettingsDialog extends CmlDialog {
	private static final long serialVersionUID = -8561701325626923722L;
	
	/**
	 * Returns true only when the dialog closes with OKAY; Cancel or any other return value gives
	 * false.
	 */
	public static boolean modifyUpgradeSettings(FluidFsCluster inputFluidFsCluster) {
		FluidFsUpgradeSettingsDialog dialog = new FluidFsUpgradeSettingsDialog(inputFluidFsCluster);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	private FluidFsUpgradeSettingsDialog(FluidFsCluster inputFluidFsCluster) {
		// The title comes from the message catalog, and the 500 by 150 size is scaled through
		// CmlUiUtil.getDimension.
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_ModifyUpgradeSettings"), CmlUiUtil.getDimension(500, 150), null);
		setDialogPanel(new FluidFsUpgradeSettingsPanel(inputFluidFsCluster));
	}
	
	public static class FluidFsUpgradeSettingsPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 6975950306170451723L;
		private FluidFsClusterModifyMethod method;
		private CmlApiBooleanBoundControl checkBoxBound;
		/**
		 * The cluster passed in by the caller; runApiMethod writes the new flag back into this
		 * same object.
		 */
		private FluidFsCluster clusterObject = null;
		
		public FluidFsUpgradeSettingsPanel(FluidFsCluster myCluster) {
			super("Modify Upgrade Settings", null);
			clusterObject = myCluster;
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Clears existing components first, so calling setupUi again rebuilds the controls
			// rather than adding duplicates.
			this.removeAll();
			CmlDialogAnswer answer = this.createControls();
			if (answer.isHasError()) {
				return answer;
			}
			this.addControls();
			
			return CmlDialogAnswer.okay();
		}
		
		private CmlDialogAnswer createControls() {
			CmlDialogAnswer ret;
			try {
				this.method = clusterObject.getModifyMethod(ConnectionManager.getService());
			} catch (RallarelApiException e) {
				// A failed lookup ends setup with an error answer, and addControls is never
				// reached.
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
			// Registers the method with the base panel, presumably so bound controls write their
			// values into it.
			this.setMethod(this.method);
			
			// Seeds the checkbox with the cluster's current value of the flag.
			this.checkBoxBound = new CmlApiBooleanBoundControl(FluidFsCluster.gAutomaticSoftwareUpdateChecksEnabled, clusterObject.isAutomaticSoftwareUpdateChecksEnabled());
			
			ret = CmlDialogAnswer.okay();
			return ret;
		}
		
		private void addControls() {
			this.addSection(ClientCatalog.getMessage("NAS_ModifyUpgradeSettings"));
			this.addBound(checkBoxBound);
		}
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			CmlDialogAnswer ret = CmlDialogAnswer.okay();
			// Rejects the run with a "must be provided" message naming the attribute when the
			// method has no value for the flag.
			if (!method.isAttributeSet(FluidFsCluster.gAutomaticSoftwareUpdateChecksEnabled)) {
				ret = CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvided", FluidFsCluster.gAutomaticSoftwareUpdateChecksEnabled.getUiString()));
			}
			
			if (!ret.isHasError()) {
				// Starts the modify method asynchronously, with progress reported through
				// refreshPanel.
				this.handleAsyncTask(ConnectionManager.getService(), this.method.startMethodAsync(), refreshPanel);
			}
			// Copies the method's flag onto the caller's cluster object.
			clusterObject.setAutomaticSoftwareUpdateChecksEnabled(this.method.isAutomaticSoftwareUpdateChecksEnabled());
			
			return ret;
		}
	}
}
