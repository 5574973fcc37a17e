/*
 * Shows a modal OK/Cancel dialog that joins a FluidFS cluster's Active Directory domain by filling
 * in the directory's join method and running it asynchronously. Each static entry point builds the
 * dialog from either a cluster or a directory-service UI wrapper, and each constructor installs
 * one FluidFsDirectoryServiceJoinPanel. The panel's setupUi fetches the directory and a join
 * method from the service and binds the domain, username, password and optional domain-controller
 * inputs to the method. goForward then validates the bounds and calls runApiMethod, which checks
 * the required attributes before starting the task. Both entry points return true only when the
 * dialog closes with OKAY.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdirectoryservice;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsActiveDirectory;
import com.rallarel.api.objects.fluidfs.FluidFsActiveDirectory.FluidFsActiveDirectoryJoinMethod;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsDirectoryServiceUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringArrayBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FluidFsDirectoryServiceJoinDialog extends CmlDialog {
    private static final long serialVersionUID = -8561701325626923722L;


    /**
     * Cluster entry point: the panel is built with alwaysRunJoinMethod true, so goForward runs the
     * join even when isBeenChanged() is false.
     */
    public static boolean joinFluidFsDirectoryService(FluidFsCluster inputFluidFsCluster) {
        FluidFsDirectoryServiceJoinDialog dialog = new FluidFsDirectoryServiceJoinDialog(inputFluidFsCluster);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    /**
     * Directory-service entry point: the wrapper already holds the directory and the
     * join-and-modify capability, so createControls makes no cluster lookup.
     */
    public static boolean joinFluidFsDirectoryService(FluidFsDirectoryServiceUi inputFluidFsDirService) {
        FluidFsDirectoryServiceJoinDialog dialog = new FluidFsDirectoryServiceJoinDialog(inputFluidFsDirService);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsDirectoryServiceJoinDialog(FluidFsCluster inputFluidFsCluster) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_JoinDomain"), CmlUiUtil.getDimension(670, 400), "Join_Domain_v3_dialog");
        setDialogPanel(new FluidFsDirectoryServiceJoinPanel(inputFluidFsCluster, true));
    }

    private FluidFsDirectoryServiceJoinDialog(FluidFsDirectoryServiceUi inputFluidFsDirService) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_JoinDomain"), CmlUiUtil.getDimension(670, 400), "Join_Domain_v3_dialog");
        FluidFsActiveDirectory obj = inputFluidFsDirService.getApiObject();
        setDialogPanel(new FluidFsDirectoryServiceJoinPanel(obj, inputFluidFsDirService.isActiveDirectoryJoinAndModifySupported()));
    }

    /**
     * Wizard-style panel that owns the join method and its bound controls. These fields start null
     * and are filled by createControls, so runApiMethod and goForward, which dereference them,
     * depend on setupUi having succeeded first.
     */
    public static class FluidFsDirectoryServiceJoinPanel extends CmlMethodDialogPanel implements CmlWizardListener {

        private static final long serialVersionUID = 6975950306170451723L;
        private FluidFsActiveDirectory fieldFluidFsActiveDirectory = null;
        private FluidFsActiveDirectory.FluidFsActiveDirectoryJoinMethod method;
        private CmlApiStringBoundControl uiDomainInput = null;
        private CmlApiStringBoundControl uiUsernameInput = null;
        private CmlApiPasswordBoundControl uiPasswordInput = null;
        private CmlApiStringArrayBoundControl uiDomainControllersInput = null;
        private CmlCheckBox enableDomainControllers = null;
        private FluidFsCluster clusterObject = null;
        /**
         * False until it is set by the directory constructor or, on the cluster path, by the
         * capability query in createControls. When true, the domain-controller controls are left
         * off the panel.
         */
        private boolean activeDirectoryJoinAndModifySupported = false;

        public FluidFsDirectoryServiceJoinPanel(FluidFsActiveDirectory obj, boolean activeDirectoryJoinAndModifySupported) {
            super("Join", null);
            fieldFluidFsActiveDirectory = obj;
            this.activeDirectoryJoinAndModifySupported = activeDirectoryJoinAndModifySupported;
        }

        /**
         * Leaves the directory and the capability flag unset; createControls fetches both from
         * clusterNew.
         */
        public FluidFsDirectoryServiceJoinPanel(FluidFsCluster clusterNew) {
            super("Join", null);
            clusterObject = clusterNew;
        }

        /**
         * With alwaysRunJoinMethod true, alwaysChanged lets goForward run the method without any
         * change, and onlySetChanged takes the opposite value.
         */
        public FluidFsDirectoryServiceJoinPanel(FluidFsCluster clusterNew, boolean alwaysRunJoinMethod) {
            this(clusterNew);
            onlySetChanged = !alwaysRunJoinMethod;
            alwaysChanged = alwaysRunJoinMethod;
        }

        /**
         * Resets beenChanged, loads the directory when only a cluster is known, obtains a fresh
         * join method and builds the controls bound to its attributes. A
         * RallarelApiMethodException from the cluster lookups returns an error answer before the
         * join method is requested. Any RallarelApiException from the join-method call also
         * returns an error, and in both cases no controls are created.
         */
        private CmlDialogAnswer createControls() {
            beenChanged = false;

            try {
                if(fieldFluidFsActiveDirectory == null) {
                    try {
                        fieldFluidFsActiveDirectory = clusterObject.getActiveDirectory(ConnectionManager.getService());
                        activeDirectoryJoinAndModifySupported = clusterObject.getCapabilities(ConnectionManager.getService()).isActiveDirectoryConfigurationJoinAndModifySupported();
                    } catch (RallarelApiMethodException e) {
                        return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
                    }
                }
                method = fieldFluidFsActiveDirectory.getJoinMethod(ConnectionManager.getService());
            } catch(RallarelApiException e) {
                return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
            }
            setMethod(method);

            uiDomainInput = CmlApiBoundControl.createBound(FluidFsActiveDirectoryJoinMethod.gDomain, "");
            uiUsernameInput = CmlApiBoundControl.createBound(FluidFsActiveDirectoryJoinMethod.gUsername, "");
            uiPasswordInput = CmlApiBoundControl.createPasswordBound(FluidFsActiveDirectoryJoinMethod.gPassword, "");

            enableDomainControllers = CmlCheckBox.create(ClientCatalog.getMessage("NAS_EnableDomainControllers"), false);
            // Domain controllers start empty and hidden behind an unchecked box, so a plain join
            // sends none unless the user ticks it.
            uiDomainControllersInput = CmlApiBoundControl.createBound(FluidFsActiveDirectoryJoinMethod.gInputDomainControllers, new String[0], 3, CmlApiStringArrayBoundControl.ControlType.TABLE, true);
            // Unticking the box hides the table. If the table held entries, it is cleared and the
            // method's controller list is replaced by a one-element array holding an empty string,
            // so earlier rows are not kept on the method.
            enableDomainControllers.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    uiDomainControllersInput.setVisible(enableDomainControllers.isSelected());
                    if(uiDomainControllersInput.getStrings().length > 0 && !enableDomainControllers.isSelected()) {
                        uiDomainControllersInput.clearArrayBound();
                        method.setInputDomainControllers(new String[] { "" });
                    }
                }
            });
            uiDomainControllersInput.setVisible(enableDomainControllers.isSelected());
            uiDomainControllersInput.setForceChange(false);

            return CmlDialogAnswer.okay();
        }

        /**
         * Controls appear in the order domain, username, password. The checkbox and the controller
         * table are added only when join-and-modify is not supported, but they are created in both
         * cases, and runApiMethod and goForward still read them.
         */
        private void addControls() {
            addSection(ClientCatalog.getMessage("NAS_JoinActiveDirDomain"));
            addBound(uiDomainInput);
            addBound(uiUsernameInput);
            addBound(uiPasswordInput);
            if(!activeDirectoryJoinAndModifySupported) {
                addComponentAsBound("", enableDomainControllers);
                addBound(uiDomainControllersInput, uiDomainControllersInput.getOptionalComponent());
            }

        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // Clearing first lets a repeated setupUi rebuild the panel instead of appending a
            // second set of controls. If createControls fails, its error answer is returned and
            // nothing is added.
            removeAll();
            CmlDialogAnswer answer = createControls();
            if(answer.isHasError()) {
                return answer;
            }
            addControls();

            return CmlDialogAnswer.okay();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            CmlDialogAnswer ret = CmlDialogAnswer.okay();

            if(!method.isAttributeSet(FluidFsActiveDirectoryJoinMethod.gDomain)) {
                ret = CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvided", FluidFsActiveDirectoryJoinMethod.gDomain.getUiString()));
            } else if(!method.isAttributeSet(FluidFsActiveDirectoryJoinMethod.gUsername)) {
                ret = CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvided", FluidFsActiveDirectoryJoinMethod.gUsername.getUiString()));
            } else if(!method.isAttributeSet(FluidFsActiveDirectoryJoinMethod.gPassword)) {
                ret = CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvided", FluidFsActiveDirectoryJoinMethod.gPassword.getUiString()));
            } else if(enableDomainControllers.isSelected() && uiDomainControllersInput.getStrings().length == 0) {
                ret = CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvided", FluidFsActiveDirectoryJoinMethod.gInputDomainControllers.getUiString()));
            }

            // This runs even when validation failed: with the box unticked, any controller entries
            // or a set controller attribute are replaced by a single empty string.
            if(!enableDomainControllers.isSelected() && (uiDomainControllersInput.getStrings().length > 0 || method.isAttributeSet(FluidFsActiveDirectoryJoinMethod.gInputDomainControllers))) {
                method.setInputDomainControllers(new String[] { "" });
            }

            // The task starts only when every check passed; otherwise the error answer is returned
            // without contacting the service.
            if(!ret.isHasError()) {
                handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            }
            return ret;
        }

        /**
         * Only forward navigation is offered; goBackward and skip simply return okay.
         */
        @Override
        public boolean supportBackButton() {
            return false;
        }

        @Override
        public boolean supportForwardButton() {
            return true;
        }

        @Override
        public boolean supportSkipButton() {
            return false;
        }

        @Override
        public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

        @Override
        public String getForwardButtonLabel() {
            return null;
        }

        @Override
        public CmlDialogAnswer setSelected() {
            return CmlDialogAnswer.okay();
        }

        /**
         * Acts only when a bound changed or alwaysChanged is set, and at least one of the four
         * inputs is non-blank: text fields are trimmed, and the password is checked by its length.
         * For example, if every field is blank, the method returns okay without calling the
         * service. Bound validation errors return a bare error answer. Method exceptions are shown
         * in an exception dialog and also return a bare error answer.
         */
        @Override
        public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
            if((isBeenChanged() || alwaysChanged) &&
                    !(uiDomainInput.getTextField().getText().trim().isEmpty() &&
                            uiUsernameInput.getTextField().getText().trim().isEmpty() &&
                            uiPasswordInput.getTextField().getPassword().length == 0 &&
                            uiDomainControllersInput.getStrings().length == 0)) {
                CmlDialogAnswer answer = validateAndSetBounds();
                if(answer.isHasError()) {
                    return CmlDialogAnswer.error();
                }
                try {
                    return runApiMethod(refreshPanel);
                } catch(RallarelApiMethodException e) {
                    CmlUiUtil.showExceptionDialog(e);
                    return CmlDialogAnswer.error();
                }
            }
            return CmlDialogAnswer.okay();
        }

    }


}
