/*
 * Edits one Storage Center user as a tab of a tabbed dialog, binding the user's fields to that
 * user's modify API method. The UI is built lazily: setTabSelected triggers refreshUi only on
 * first selection, and refreshUiData creates the modify method and the action links, then queues
 * the actual layout on the Swing event thread. Links beside the fields open the password,
 * email-test and preferences dialogs. On submit, runApiMethod runs the modify method, flushes the
 * service's cached user data, reloads the user from the service and rebuilds the panel.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.SessionTimeoutEnum;
import com.rallarel.api.enums.UserPrivilegeEnum;
import com.rallarel.api.objects.storagecenter.ScUser;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScUserDialog;
import com.rallarel.client.storagecenter.objects.sc.ScUserUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

public class UserPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {
    private static final long serialVersionUID = 6066805997031205814L;

    /**
     * Tab title, looked up once when the class loads.
     */
    private static String EDITCARD_Users = ClientCatalog.getMessage("SC_Users");

    /**
     * Guards setTabSelected so refreshUi runs only the first time the tab is shown.
     */
    private boolean beenSelected = false;

    private ScUserUi user;
    private final StorageCenter sc;
    private final StorageCenterService service;
    /**
     * Created in refreshUiData; it stays null if no user was given, in which case runApiMethod
     * submits nothing.
     */
    private ScUser.ScUserModifyMethod method;

    /**
     * Assigned inside the deferred layout in refreshUiData; the email-test links read the current
     * text from these when clicked.
     */
    private CmlApiStringBoundControl emailBound1, emailBound2, emailBound3;
    private CmlLabel passwordButton;

    public UserPanel(StorageCenter sc, ScUserUi user) {
        super(EDITCARD_Users, null, true);
        this.user = user;
        this.sc = sc;
        service = StorageCentersManager.get().getScService(sc.getSerialNumber());
    }

    /**
     * Tell this panel that it has been selected in the tabbed panel, so that
     * the dialog panel can act appropriately. (If something is
     * expensive when selected, this can prevent unnecessary work when not
     * visible, and can prevent work when the user won't view it)
     */
    public void setTabSelected() {
        // Later selections do nothing; after a submit, runApiMethod calls refreshUi directly
        // instead.
        if (!beenSelected) {
            beenSelected = true;
            refreshUi();
        }
    }

    @SuppressWarnings("serial")
    @Override
    public void refreshUiData() {
        // No modify method is created on this path, so the panel stays empty and a later submit
        // does nothing but return okay.
        if (user == null) {
            CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("DIA_CannotFindCurrentUser"));
            return;
        }

        // A fresh modify method is created on each refresh, so after every submit the edits are
        // bound to a new method.
        method = user.getApiObject().getModifyMethod(ConnectionManager.getService());
        setMethod(method);

        passwordButton = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_ChangeUserPassword"), new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                ScUserDialog.changePassword(user);
            }
        });

        CmlLabel testEmailButton1 = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // The field is read at click time, so an edited but unsaved address is the one
                // tested; the other two links work the same way on their own fields.
                String email = emailBound1.getTextField().getText();
                if (checkEmail(email)){
                    ScUserDialog.testEmail(sc, email);
                }
            }
        });

        CmlLabel testEmailButton2 = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                String email = emailBound2.getTextField().getText();
                if (checkEmail(email)){
                    ScUserDialog.testEmail(sc, email);
                }
            }
        });

        CmlLabel testEmailButton3 = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                String email = emailBound3.getTextField().getText();
                if (checkEmail(email)){
                    ScUserDialog.testEmail(sc, email);
                }
            }
        });

        CmlLabel editUserPreferencesButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_ConfigureUserPrefs"), new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                ScUserDialog.configureUserPrefs(user);
            }
        });

        // Layout is deferred to the Swing event thread; the runnable captures the links and the
        // method created above.
        SwingUtilities.invokeLater(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                ScUser apiUser = user.getApiObject();
                // Clears the previous layout so repeated refreshes do not stack duplicate
                // controls.
                removeAll();

                // The name is shown read-only, while the real name and session timeout stay
                // editable.
                addBound(ScUser.gName, apiUser.getName()).setEnabled(false);
                addBound(ScUser.ScUserModifyMethod.gRealName, apiUser.getRealName());

                if (apiUser.isDirectoryUser())
                    addBound(ScUser.gDistinguishedName, apiUser.getDistinguishedName()).setEnabled(false);

                // Privilege is shown, read-only, only for users not created by a group login.
                if (!apiUser.isCreatedByGroupLogIn())
                    addBound(ScUser.gPrivilege, UserPrivilegeEnum.values(), apiUser.getPrivilege()).setEnabled(false);

                addBound(ScUser.ScUserModifyMethod.gSessionTimeout, SessionTimeoutEnum.getList(), apiUser.getSessionTimeout());

                // Non-admin users get an enabled control, which is hidden when the edited user's
                // index equals that of the service's current user.
                if (!apiUser.getPrivilege().equals(UserPrivilegeEnum.Admin))
                    addBound(ScUser.ScUserModifyMethod.gEnabled, apiUser.isEnabled())
                            .setVisible(service.getScUser().getApiObject().getIndex() != apiUser.getIndex());

                // Directory users get no change-password link.
                if (!apiUser.isDirectoryUser())
                    addComponent(passwordButton);

                addSection("");
                addSection(ClientCatalog.getMessage("SC_Details"));

                addBound(CmlApiBoundControl.createBound(ScUser.ScUserModifyMethod.gDepartment, apiUser.getDepartment()));
                addBound(CmlApiBoundControl.createBound(ScUser.ScUserModifyMethod.gTitle, apiUser.getTitle()));
                addBound(CmlApiBoundControl.createBound(ScUser.ScUserModifyMethod.gLocation, apiUser.getLocation()));
                addBound(CmlApiBoundControl.createBound(ScUser.ScUserModifyMethod.gBusinessPhone, apiUser.getBusinessPhone()));
                addBound(CmlApiBoundControl.createBound(ScUser.ScUserModifyMethod.gMobilePhone, apiUser.getMobilePhone()));
                addBound(CmlApiBoundControl.createBound(ScUser.ScUserModifyMethod.gHomePhone, apiUser.getHomePhone()));
                // These three bounds are the fields the email-test links read, each with its own
                // link beside it.
                emailBound1 = addBound(ScUser.ScUserModifyMethod.gEmailAddress, apiUser.getEmailAddress(), testEmailButton1);
                emailBound2 = addBound(ScUser.ScUserModifyMethod.gEmailAddress2, apiUser.getEmailAddress2(), testEmailButton2);
                emailBound3 = addBound(ScUser.ScUserModifyMethod.gEmailAddress3, apiUser.getEmailAddress3(), testEmailButton3);

                addBound(CmlApiBoundControl.createNotesBound(ScUser.ScUserCreateMethod.gNotes, apiUser.getNotes()));

                try {
                    // The preferences link appears only for non-Reporter users whose preferences
                    // allow modification; fetching the preferences is a service call, and its
                    // failures are shown in a dialog while the rest of the panel stays built.
                    if (!(apiUser.getPrivilege().equals(UserPrivilegeEnum.Reporter)) && (apiUser.getUserPreferences(ConnectionManager.getService()).isAllowUserPreferencesModify())) {
                        addSection();
                        addComponent(editUserPreferencesButton);
                    }
                } catch (RallarelApiException e) {
                    CmlUiUtil.showExceptionDialog(e);
                } catch (RallarelApiMethodException e) {
                    CmlUiUtil.showExceptionDialog(e);
                }
            }
        });
    }

    /**
     * Returns true only for a non-empty address that matches the pattern; otherwise it shows an
     * error and returns false.
     */
    private boolean checkEmail(String email){
        if (email == null || email.length() == 0) {
            CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("DIA_MustEmailToTest"));
            return false;
        } else {
            Pattern p = Pattern.compile(".+@.+\\.[a-zA-Z]+");
            Matcher m = p.matcher(email);
            if (!m.matches()) {
                CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("DIA_EmailInvalidFormat"));
                return false;
            }
        }
        return true;
    }

    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        if (method != null) {
            // The caches are flushed and the user reloaded only after the task is passed to
            // handleAsyncTask, so the following reads go back to the service rather than to
            // earlier cached entries.
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            service.flushScUserHash();
            service.flushScUserGroupHash();
            service.flushScUserPreferences();
            service.updateScUser();
            // The panel's user is replaced by the service's current user, and refreshUi then
            // rebuilds the form from it.
            user = service.getScUser();
            refreshUi();
        }
        return CmlDialogAnswer.okay();
    }
}
