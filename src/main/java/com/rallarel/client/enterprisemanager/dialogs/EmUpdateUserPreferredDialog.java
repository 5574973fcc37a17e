/*
 * Asks the user whether to save the current locale's language as their preferred language, showing
 * the login language and the stored preferred language in the message. The static helper shows a
 * yes/no dialog, writes the "don't show again" checkbox to the client config file whatever the
 * answer, and returns whether Yes was chosen. When the framework runs the panel's API method, it
 * modifies the Enterprise Manager user if connected to that provider and otherwise the user of the
 * single Storage Center, passing the started task and progress panel to handleAsyncTask.
 */
package com.rallarel.client.enterprisemanager.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.objects.enterprisemanager.EmUser;
import com.rallarel.api.objects.storagecenter.ScUser;
import com.rallarel.client.enterprisemanager.EnterpriseManagerService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientConfigFile;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiLangLocaleObject;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class EmUpdateUserPreferredDialog extends CmlDialog {
    private static final long serialVersionUID = 3402405428139806051L;

    /**
     * Held on the outer dialog rather than the panel so the static helper can still read it after
     * showDialog returns.
     */
    private final CmlCheckBox dontShowAgainChBox = CmlCheckBox.create(ClientCatalog.getMessage("WelcomeDialog_DontShowAgain"), false);

    public static boolean updateUserPreferredLangauge(LanguageLocaleEnum userPrefLang, LanguageLocaleEnum loginLanguage) {
        EmUpdateUserPreferredDialog dialog = new EmUpdateUserPreferredDialog(userPrefLang, loginLanguage);
        boolean accepted = dialog.showDialog() == CmlDialogReturn.YES;
        // Written on every close, including No: a ticked box stores false, so the dialog is not
        // offered again.
        ClientConfigFile.setShowUpdateUserPrefLangDialog(!dialog.dontShowAgainChBox.isSelected());
        ClientConfigFile.saveConfigFile();
        return accepted;
    }

    private EmUpdateUserPreferredDialog(LanguageLocaleEnum userPrefLang, LanguageLocaleEnum loginLanguage) {
        super(CmlDialogType.DIALOG, CmlDialogOption.YES_NO, ClientCatalog.getMessage("UpdatePrefLangDialog_Title"), CmlUiUtil.getDimension(600, 205), WebHelpUtil.DIALOG_UPDATE_USER_PREFERRED_LANG);
        setDialogPanel(new UpdateEmUserPreferredLangauge(userPrefLang, loginLanguage));
        setAllowResize(true);
    }

    private class UpdateEmUserPreferredLangauge extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 2343737256723378667L;

        /**
         * Captured from Locale.getDefault() when the panel is built; this locale, not either enum
         * shown in the message, is what gets saved.
         */
        final private CmlUiLangLocaleObject selLang = CmlUiLangLocaleObject.getLocaleUiObject(Locale.getDefault());

        private UpdateEmUserPreferredLangauge(LanguageLocaleEnum userPrefLang, LanguageLocaleEnum loginLanguage) {
            super("Update Preferred Language", null);
            addSection();
            // The catalog message receives the login language first and the stored preferred
            // language second.
            addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("UpdatePrefLangDialog_Message", loginLanguage.getUiString(), userPrefLang.getUiString()), 425));
            addSection();

            addSection();
            addComponent(dontShowAgainChBox);
        }

        /**
         * Saves the current locale's language as the preferred language of the logged in user.
         *
         * @return The answer of the dialog.
         */
        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // Any provider other than EnterpriseManager is treated as a single Storage Center
            // connection.
            if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                EmUser user = EnterpriseManagerService.getInstance().getCurrentEmUser().getApiObject();
                EmUser.EmUserModifyMethod method = user.getModifyMethod(ConnectionManager.getService());
                method.setPreferredLanguage(selLang.getLocaleEnum());
                handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                // Flushed after the task is handed off so the cached current user is not reused
                // with its old preferred language.
                EnterpriseManagerService.getInstance().flushCurrentEmUserCache();
            } else {
                //Single SC
                ScUser user = StorageCentersManager.get().getSingleSc().getScUser();
                // Same steps as the Enterprise Manager branch, applied to the user of the one
                // Storage Center on this connection.
                ScUser.ScUserModifyMethod method = user.getModifyMethod(ConnectionManager.getService());
                method.setPreferredLanguage(selLang.getLocaleEnum());
                handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            }
            return CmlDialogAnswer.okay();
        }
    }
}
