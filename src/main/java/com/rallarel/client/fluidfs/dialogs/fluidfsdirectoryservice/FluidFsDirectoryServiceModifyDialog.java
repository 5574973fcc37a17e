/*
 * Lets the user edit the Active Directory settings of a FluidFS cluster in a modal OK/Cancel
 * dialog. The dialog is built either from a cluster, in which case its Active Directory object is
 * fetched when the panel is set up, or from a directory service UI wrapper's API object. The
 * panel's setupUi clears itself, calls createControls to obtain the modify-settings method and a
 * domain controller table filled with the current names, and then adds that table. runApiMethod
 * starts the method asynchronously, so it relies on setupUi having succeeded first.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdirectoryservice;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.FluidFsActiveDirectoryTrustedDomain;
import com.rallarel.api.methodobjects.FluidFsDomainControllers;
import com.rallarel.api.objects.fluidfs.FluidFsActiveDirectory;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsDirectoryServiceUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringArrayBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsDirectoryServiceModifyDialog extends CmlDialog {
	private static final long serialVersionUID = 3463383446439411290L;

	/**
	 * Returns true only when the user closes the dialog with OK; Cancel or any other return gives
	 * false.
	 */
	public static boolean modifyFluidFsDirectoryService(FluidFsCluster inputFluidFsCluster) {
		FluidFsDirectoryServiceModifyDialog dialog = new FluidFsDirectoryServiceModifyDialog(inputFluidFsCluster);

		return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY);
	}

	public static boolean modifyFluidFsDirectoryService(FluidFsDirectoryServiceUi inputFluidFsDirService) {
		FluidFsDirectoryServiceModifyDialog dialog = new FluidFsDirectoryServiceModifyDialog(inputFluidFsDirService);

		return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY);
	}

	/**
	 * The cluster variant hands the panel only the cluster, so the Active Directory object is
	 * loaded later in createControls.
	 */
	private FluidFsDirectoryServiceModifyDialog(FluidFsCluster inputFluidFsCluster) {

		super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_ModifyActiveDirectorySettings"), CmlUiUtil.getDimension(720, 350),
				WebHelpUtil.DIALOG_FLUIDFSDIRECTORYSERVICE_MODIFY_V3);
		setDialogPanel(new FluidFsDirectoryServiceModifyPanel(inputFluidFsCluster));
	}

	private FluidFsDirectoryServiceModifyDialog(FluidFsDirectoryServiceUi inputFluidFsDirService) {

		super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_ModifyActiveDirectorySettings"), CmlUiUtil.getDimension(720, 350),
				WebHelpUtil.DIALOG_FLUIDFSDIRECTORYSERVICE_MODIFY_V3);
		setDialogPanel(new FluidFsDirectoryServiceModifyPanel(inputFluidFsDirService.getApiObject()));
	}

	public static class FluidFsDirectoryServiceModifyPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 1050665960905683832L;
        /**
         * Exactly one of fieldFluidFsActiveDirectory and clusterObject is set by the constructor
         * used; createControls fills in the directory object from the cluster when it is null.
         */
        private FluidFsActiveDirectory fieldFluidFsActiveDirectory = null;
        private FluidFsActiveDirectory.FluidFsActiveDirectoryModifySettingsMethod method;
        private CmlApiStringArrayBoundControl uiDomainControllersInput = null;
        private FluidFsCluster clusterObject = null;

        public FluidFsDirectoryServiceModifyPanel(FluidFsActiveDirectory obj) {
            super("Modify", null);

            fieldFluidFsActiveDirectory = obj;
        }

        public FluidFsDirectoryServiceModifyPanel(FluidFsCluster clusterNew) {
            super("Modify", null);

            clusterObject = clusterNew;
        }
        
		private CmlDialog.CmlDialogAnswer createControls() {

			// Clears the change flag so that building the controls does not count as a user edit.
			beenChanged = false;

			try {
                // Only the cluster path fetches here; once fetched, the object is kept, so a
                // repeated setupUi reuses it without another server call.
                if (fieldFluidFsActiveDirectory == null) {
                    try {
                        fieldFluidFsActiveDirectory = clusterObject.getActiveDirectory(ConnectionManager.getService());
                    } catch (RallarelApiMethodException e) {
                        // A failed fetch ends setup here with an error answer, before any method
                        // or control exists.
                        return CmlDialog.CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
                    }
                }
                // Asking for the modify method can also throw; the outer catch turns that into an
                // error answer as well.
                method = fieldFluidFsActiveDirectory.getModifySettingsMethod(ConnectionManager.getService());
			}
			catch (RallarelApiException e) {
				return CmlDialog.CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
			setMethod(method);


            FluidFsActiveDirectoryTrustedDomain[] aTrusted = fieldFluidFsActiveDirectory.getTrustedDomains();

            for (FluidFsActiveDirectoryTrustedDomain domain: aTrusted) {
                System.out.println(domain.toDebugString());
            }

            int index = 0;

            // The array is sized to the current domain controller count and filled in the same
            // order, so an empty list gives an empty table.
            String[] inputDomainControllers = new String[fieldFluidFsActiveDirectory.getDomainControllers().length];
            for (FluidFsDomainControllers controller: fieldFluidFsActiveDirectory.getDomainControllers()) {
                inputDomainControllers[index++] = controller.getDomainController();
            }
            uiDomainControllersInput = CmlApiBoundControl.createBound(
                    FluidFsActiveDirectory.FluidFsActiveDirectoryModifySettingsMethod.gInputDomainControllers,
                    inputDomainControllers, 6,
                    CmlApiStringArrayBoundControl.ControlType.TABLE, true);
            
            uiDomainControllersInput.setForceChange(false);

            return CmlDialog.CmlDialogAnswer.okay();
		}

		private void addControls() {


            addBound(uiDomainControllersInput, uiDomainControllersInput.getOptionalComponent());
		}

		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Clears earlier components so that a repeated setupUi does not add the table twice.
			removeAll();
			CmlDialog.CmlDialogAnswer answer = createControls();
			// On error the controls are never added, because uiDomainControllersInput may still be
			// null.
			if (answer.isHasError()) {
				return answer;
			}
			addControls();

			return CmlDialog.CmlDialogAnswer.okay();
		}
		
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Uses the method created in createControls; if setupUi failed, method is null and
			// this call fails.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(),
					refreshPanel);
			return CmlDialog.CmlDialogAnswer.okay();
		}
	}
}
