/*
 * Wizard page that collects the Storage Center administrator password, typed twice, and an
 * optional administrator e-mail address, storing them on the initialize-configuration method
 * object obtained from the shared setup holder. setupUi builds the controls only on its first
 * call; later calls only reload the e-mail text from the method. Every call to setupUi blanks both
 * password fields and the method's new password, so returning to this page always requires
 * entering the password again. runApiMethod checks the password pair first and only then the
 * e-mail format, stopping at the first failure.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod;
import com.rallarel.api.objects.storagecenter.ScUser;
import com.rallarel.api.objects.storagecenter.ScUser.ScUserChangePasswordMethod;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetAdminInfoPanel extends CmlMethodDialogPanel implements CmlWizardListener
{
  private static final long serialVersionUID = -7235734424567706577L;

  /**
   * Source of the initialize-configuration method; it is read again on every setupUi call, so the
   * page always works on whatever method the holder currently supplies.
   */
  private final DiscoverScAndMethod setupdDataHolder;
  private EmDiscoveredStorageCenterInitializeConfigurationMethod method;
  /**
   * Guards the one-time control construction, because setupUi can run again when the user comes
   * back to this page.
   */
  private boolean initialized = false;
  private CmlApiPasswordBoundControl passwordBound;
  /**
   * Confirmation field that is not bound to any method attribute; its text is only compared with
   * the first password in runApiMethod.
   */
  private final CmlPasswordField passwordAgainField = CmlPasswordField.create("", 52);
  private CmlApiStringBoundControl emailBound;

  public SetAdminInfoPanel(DiscoverScAndMethod setupdDataHolder)
  {
    super("SetAdminInfo", null, false);
    this.setupdDataHolder = setupdDataHolder;
    setWebHelpLocation("Set_Administrator_Info");
  }

  @Override
  public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
  {
    this.method = setupdDataHolder.getInitializeMethod();
    setMethod(method);

    if (!initialized)
    {
      addSection(ClientCatalog.getMessage("SC_SetAdminInfo"));
      addMessageMultiLine(ClientCatalog.getMessage("SC_PasswordRequired"), 500);

      // Admin Password
      addComponentAsBound(ScUser.gName.getUiString(), CmlLabel.createLabel(ClientCatalog.getMessage("GENERAL_Admin")));
      // Bound to the new admin password with an empty start value, then given the change-password
      // label in place of its default.
      passwordBound =
          addPasswordBound(EmDiscoveredStorageCenterInitializeConfigurationMethod.gNewAdminPassword, "");
      passwordBound.setLabelText(ScUserChangePasswordMethod.gPassword.getUiString());
      addComponentAsBound(ClientCatalog.getMessage("DIA_ReenterPassword"), passwordAgainField);

      // Admin Email Address
      addSection();
      addMessageMultiLine(ClientCatalog.getMessage("SC_SupplyEmailForAdmin"), 500);
      CmlButton scAlertsButton = CmlButton
          .createHyperLinkButton(ClientCatalog.getMessage("SC_MoreInfoOnScAlerts"), new ActionListener()
          {
            @Override
            public void actionPerformed(ActionEvent e)
            {
              WebHelpUtil.showAdvisor("Storage_Center_Alerts_indications");
            }
          });
      addComponent(scAlertsButton);
      emailBound =
          addBound(EmDiscoveredStorageCenterInitializeConfigurationMethod.gAdminEmailAddress,
              method.getAdminEmailAddress());

      initialized = true;
    } else
    {
      // On later visits the controls already exist, so only the e-mail text is refreshed from the
      // method.
      emailBound.setText(method.getAdminEmailAddress());
    }

    // Clears both entries and the stored password together so the two fields and the method cannot
    // disagree when the page is shown again.
    passwordBound.setText("");
    passwordAgainField.setText("");
    method.setNewAdminPassword("");

    return CmlDialogAnswer.okay();
  }

  protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
  {
    // Password
    String password = new String(passwordBound.getTextField().getPassword()).trim();
    String password2 = new String(passwordAgainField.getPassword()).trim();
    CmlDialogAnswer answer = checkPassword(password, password2);

    if (answer.isHasError())
      return answer;

    // Email Address
    if (checkEmailFormat(method.getAdminEmailAddress()))
      return CmlDialogAnswer.okay();
    else
      return CmlDialogAnswer.error();
  }

  private boolean checkEmailFormat(String email)
  {
    if (email == null || email.length() == 0)
      return true;

    Pattern p = Pattern.compile(".+@.+\\.[a-zA-Z]+");
    Matcher m = p.matcher(email);
    if (!m.matches())
    {
      CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("DIA_EmailInvalidFormat"));
      return false;
    }
    return true;
  }

  /**
   * Checks run in order: first entry empty, second entry empty, then mismatch, so each failure has
   * its own catalog message.
   */
  private CmlDialogAnswer checkPassword(String password, String password2)
  {
    if (password.length() == 0)
      return CmlDialogAnswer.errorId("DIA_MustEnterPassword", ClientCatalog.getCatalog());
    if (password2.length() == 0)
      return CmlDialogAnswer.errorId("DIA_MustReenterPassword", ClientCatalog.getCatalog());
    if (!password.equals(password2))
      return CmlDialogAnswer.errorId("DIA_PasswordsNoMatch", ClientCatalog.getCatalog());
    return CmlDialogAnswer.okay();
  }

  public boolean supportBackButton()
  {
    return true;
  }

  public boolean supportForwardButton()
  {
    return true;
  }

  public boolean supportSkipButton()
  {
    return false;
  }

  public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
  {
    return CmlDialogAnswer.okay();
  }

  public CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
  {
    return CmlDialogAnswer.okay();
  }

  public CmlDialogAnswer setSelected()
  {
    return CmlDialogAnswer.okay();
  }

  /**
   * Forward navigation goes through the base class's onOkay.
   */
  public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
  {
    return onOkay(refreshPanel);
  }

  public String getForwardButtonLabel()
  {
    return null;
  }

}
