/*
 * Builds dialogs for several SupportAssist prompts: a proxy password query, a warning before
 * turning SupportAssist off, a warning for skipping contact information, the agreement wizard, and
 * contact-info editing. Each public static method creates the dialog with a DialogType, shows it,
 * and turns the result into a return value. The type picks the frame kind, buttons, title and size
 * through the static helpers, and then the constructor installs the matching panel. Panels that
 * need a storage center reach it through GetSetScInterface. The password panel writes its result
 * into the outer dialog's password field, which queryForProxyPassword reads.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScSupportAssistSettings;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.SupportAssistPanelPii;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.SystemContactInfoPanel;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;

public class ScSupportAssistSettingsDialog
    extends CmlDialog
    implements GetSetScInterface
{
  // Fields ---------------------------------------------------------------------------------------
  private static final long serialVersionUID = 8751283104788935584L;
  /**
   * Filled by PasswordPanel.runApiMethod and empty until then; queryForProxyPassword reads it only
   * after an OKAY result.
   */
  private String password = "";
  /**
   * Set only by the (StorageCenterUi, DialogType) constructor; getStorageCenter hands it to
   * SystemContactInfoPanel on the EDIT path.
   */
  private StorageCenterUi sc;
  // Static Methods -------------------------------------------------------------------------------

  private enum DialogType
  {
    /**
     * Each value selects a panel, a button set, a title and a size; only SUPPORTASSISTAGREEMENT
     * gets the WIZARD frame.
     */
    PASSWORD, SHOWSAWARNING, SHOWCONTACTINFOWARNING,  SUPPORTASSISTAGREEMENT, EDIT
  }

  /**
   * Returns the entered text on OKAY and null on any other result, so a caller can tell a
   * dismissed prompt from an empty password.
   */
  public static String queryForProxyPassword()
  {
    ScSupportAssistSettingsDialog dialog = new ScSupportAssistSettingsDialog(DialogType.PASSWORD);
    if (dialog.showDialog() == CmlDialogReturn.OKAY)
    {
      return dialog.password;
    }
    else
    {
      return null;
    }
  }

  public static boolean editContactInformation(StorageCenterUi sc)
  {
    ScSupportAssistSettingsDialog dialog = new ScSupportAssistSettingsDialog(sc,
        DialogType.EDIT);
    // True only when the edit dialog ends with OKAY.
    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }

  public static boolean showSupportAssistWarning(StorageCenterUi sc)
  {
    // Warns without disabling anything, since turnOff is passed as false.
    return showSupportAssistWarning(false, sc);
  }

  /**
   * With turnOff true, the panel's runApiMethod disables SupportAssist; the result is true only
   * for YES, which matches the YES_NO buttons that getOption gives SHOWSAWARNING.
   */
  public static boolean showSupportAssistWarning(boolean turnOff, StorageCenterUi sc)
  {
    ScSupportAssistSettingsDialog dialog = new ScSupportAssistSettingsDialog(turnOff, sc,
        DialogType.SHOWSAWARNING);
    return dialog.showDialog() == CmlDialogReturn.YES;
  }

  public static boolean showSupportAssistContactInfoWarning()
  {
    ScSupportAssistSettingsDialog dialog = new ScSupportAssistSettingsDialog(
        DialogType.SHOWCONTACTINFOWARNING);
    // Nothing is changed on the server; the YES or NO answer alone tells the caller whether to go
    // on without contact information.
    return dialog.showDialog() == CmlDialogReturn.YES;
  }
  
  public static boolean showSupportAssistAgreement(StorageCenterUi sc)
  {
    ScSupportAssistSettingsDialog dialog = new ScSupportAssistSettingsDialog(sc,
        DialogType.SUPPORTASSISTAGREEMENT);
    // True only for OKAY, even though the dialog offers OKAY, SKIP and CANCEL.
    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }

  // Constructors ---------------------------------------------------------------------------------

  private ScSupportAssistSettingsDialog(DialogType type)
  {
    // This constructor always uses the plain DIALOG frame and installs a panel only for PASSWORD
    // and SHOWCONTACTINFOWARNING.
    super(CmlDialogType.DIALOG, getOption(type), getTitle(type), getInitialSize(type), null);
    switch (type)
    {
      case PASSWORD:
        setDialogPanel(new PasswordPanel());
        break;
      case SHOWCONTACTINFOWARNING:
        setDialogPanel(new SupportAssistContactInfoWarningPanel());
      default:
        break;
    }
  }

  private ScSupportAssistSettingsDialog(StorageCenterUi sc, DialogType type)
  {
    // getType gives WIZARD for SUPPORTASSISTAGREEMENT and DIALOG for EDIT.
    super(getType(type), getOption(type), getTitle(type), getInitialSize(type), null);
    // Assigned before the panel is built, so SystemContactInfoPanel, which gets this dialog as its
    // GetSetScInterface, can read the storage center through getStorageCenter.
    this.sc = sc;
    switch (type)
    {
      case EDIT:
        setDialogPanel(new SystemContactInfoPanel(this, null, false, null));
        break;
      case SUPPORTASSISTAGREEMENT:
        // The wizard keeps its own reference to sc and serves it to its cards.
        SupportAssistAgreementWizard wizardPanel = new SupportAssistAgreementWizard(sc);
        setDialogPanel(wizardPanel);
        break;
      default:
        break;
    }
  }
  
  private ScSupportAssistSettingsDialog(boolean turnOff, StorageCenterUi sc,
      DialogType type)
  {
    super(CmlDialogType.DIALOG, getOption(type), getTitle(type), getInitialSize(type), null);
    switch (type)
    {
      case SHOWSAWARNING:
        // The storage center goes straight to the panel, which uses it only when turnOff is true.
        setDialogPanel(new SupportAssistWarningPanel(turnOff, sc));
      default:
        break;
    }
  }

  // Properties -----------------------------------------------------------------------------------

  public StorageCenterUi getStorageCenter()
  {
    return sc;
  }

  public void setStorageCenter(StorageCenterUi sc)
  {

  }

  // Helper Methods -------------------------------------------------------------------------------

  private static CmlUiDimension getInitialSize(DialogType type)
  {
    // Example: EDIT asks for 700 by 700 and SUPPORTASSISTAGREEMENT for 800 by 700; the default
    // gives the same size as PASSWORD.
    switch (type)
    {
      case PASSWORD:
        return CmlUiUtil.getDimension(600, 300);
      case SHOWCONTACTINFOWARNING:
        return CmlUiUtil.getDimension(530, 200);
      case EDIT:
        return CmlUiUtil.getDimension(700, 700);
      case SUPPORTASSISTAGREEMENT:
        return CmlUiUtil.getDimension(800, 700);
      case SHOWSAWARNING:
        return CmlUiUtil.getDimension(530, 275);
      default:
        return CmlUiUtil.getDimension(600, 300);
    }
  }

  private static CmlDialogOption getOption(DialogType type)
  {
    // The two warning types get YES_NO because their callers compare against YES; the others
    // compare against OKAY.
    switch (type)
    {
      case PASSWORD:
        return CmlDialogOption.OKAY_ONLY;
      case SHOWCONTACTINFOWARNING:
        return CmlDialogOption.YES_NO;
      case EDIT:
        return CmlDialogOption.OKAY_CANCEL;
      case SUPPORTASSISTAGREEMENT:
        return CmlDialogOption.OKAY_SKIP_CANCEL;
      case SHOWSAWARNING:
        return CmlDialogOption.YES_NO;
      default:
        return CmlDialogOption.OKAY_ONLY;
    }
  }
  
  private static CmlDialogType getType(DialogType type)
  {
    switch (type)
    {
      case SUPPORTASSISTAGREEMENT:
        return CmlDialogType.WIZARD;
      default:
        return CmlDialogType.DIALOG;
    }
  }

  private static String getTitle(DialogType type)
  {
    // Every DialogType value has a case, so the empty starting title is replaced for each of them.
    String title = "";
    switch (type)
    {
      case PASSWORD:
        title = ClientCatalog.getMessage("SC_SupportAssistProxyPassword");
        break;
      case SHOWCONTACTINFOWARNING:
        title = ClientCatalog.getMessage("ContactInformationRecommended");
        break;
      case EDIT:
        title = ClientCatalog.getMessage("SC_EditSupportAssistContactInfo");
        break;
      case SUPPORTASSISTAGREEMENT:
        title = ClientCatalog.getMessage("SC_AcceptSupportAssist");
        break;
      case SHOWSAWARNING:
        title = ClientCatalog.getMessage("SupportAssistRecommended");
        break;
    }
    return title;
  }

  // Private Classes ------------------------------------------------------------------------------
  private class SupportAssistAgreementWizard
      extends CmlWizardDialogPanel
      implements GetSetScInterface
  {
    private static final long serialVersionUID = -3267997043016901134L;
    private final StorageCenterUi sc;

    /**
     * Cards appear in list order: the SupportAssist data panel, then the contact-info panel. Both
     * take the wizard as their GetSetScInterface, so they read the sc captured here.
     */
    public SupportAssistAgreementWizard(StorageCenterUi sc)
    {
      super(false);
      this.sc = sc;
      ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
      cards.add(new SupportAssistPanelPii(this, null));
      cards.add(new SystemContactInfoPanel(this, null, true, null));
      this.setCards(cards);
    }

    @Override
    protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel)
    {
      // No API call is made when the wizard finishes; it only reports success.
      return CmlDialogAnswer.okay();
    }

    @Override
    public StorageCenterUi getStorageCenter()
    {
      return sc;
    }

    @Override
    public void setStorageCenter(StorageCenterUi sc)
    {
    }
  }

  private class PasswordPanel
      extends CmlMethodDialogPanel
  {
    private static final long serialVersionUID = -8457765579612173720L;
    // Fields -------------------------------------------------------------------------------------
    private final CmlPasswordField passwordField = CmlPasswordField.create("", 32);

    // Constructors -------------------------------------------------------------------------------

    private PasswordPanel()
    {
      super(null, ClientCatalog.getMessage("SC_SshProxyPassword"));
      alwaysChanged = true;
    }

    // Overridden Methods -------------------------------------------------------------------------

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
      // Simple Panel
      addComponent(
          CmlLabel.createMultiLineLabel(
              ClientCatalog.getMessage("SC_SupportAssistProxyPasswordQueryDesc"), 500));
      addSection();
      addComponentAsBound(ClientCatalog.getMessage("DIA_Password"), passwordField);
      return CmlDialogAnswer.okay();
    }

    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
        throws RallarelApiMethodException
    {
      // Copy the password and overwrite the entered characters
      char[] passwordChars = passwordField.getPassword();
      StringBuilder passwordBuilder = new StringBuilder();
      for (int i = 0; i < passwordChars.length; i++)
      {
        passwordBuilder.append(passwordChars[i]);
        passwordChars[i] = '0';
      }
      // The copy goes to the outer dialog for queryForProxyPassword to return; an empty entry
      // yields an empty string, not null.
      password = passwordBuilder.toString();
      return CmlDialogAnswer.okay();
    }
  }

  private class SupportAssistWarningPanel  extends CmlMethodDialogPanel 
  {
    // Fields ---------------------------------------------------------------------------------------

    private static final long serialVersionUID = -8457765579612173720L;
    /**
     * Passed as the second argument of every multi-line message call in setupUi, so all of them
     * use the same value.
     */
    private static final int MULTILINE_LENGTH = 350;
    /**
     * Decides whether runApiMethod changes any settings; when false, the panel only asks for
     * confirmation.
     */
    private boolean turnOff = false;
    private final StorageCenterUi sc;
    // Constructors ---------------------------------------------------------------------------------

    private SupportAssistWarningPanel(boolean turnOff, final StorageCenterUi sc)
    {
      super(null, "SupportAssistWarningPanel");
      this.turnOff = turnOff;
      this.sc = sc;
      alwaysChanged = true;
    }

    // Overridden Methods ---------------------------------------------------------------------------

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
      // Order: the question as the section heading, the warning, then a new section with a lead
      // line and five bulleted items.
      addSection(ClientCatalog.getMessage("DisableSupportAssistQuery"));
      addWarningMessageMultiLine(ClientCatalog.getMessage("DellRecommendsSupportAssist"),
          MULTILINE_LENGTH);
      addSection();
      addMessageMultiLine(ClientCatalog.getMessage("OpOutWillCauseLostBenefits"),
          MULTILINE_LENGTH);
      addMessageMultiLine(ClientCatalog.getMessage("OpOutLostBenefits1"), MULTILINE_LENGTH,
          CmlImageManager.getInstance().getMiscImage("bullet"));
      addMessageMultiLine(ClientCatalog.getMessage("OpOutLostBenefits2"), MULTILINE_LENGTH,
          CmlImageManager.getInstance().getMiscImage("bullet"));
      addMessageMultiLine(ClientCatalog.getMessage("OpOutLostBenefits3"), MULTILINE_LENGTH,
          CmlImageManager.getInstance().getMiscImage("bullet"));
      addMessageMultiLine(ClientCatalog.getMessage("OpOutLostBenefits4"), MULTILINE_LENGTH,
          CmlImageManager.getInstance().getMiscImage("bullet"));
      addMessageMultiLine(ClientCatalog.getMessage("OpOutLostBenefits5"), MULTILINE_LENGTH,
          CmlImageManager.getInstance().getMiscImage("bullet"));
      return CmlDialogAnswer.okay();
    }

    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
        throws RallarelApiMethodException
    {
      // Without turnOff, nothing is sent and the answer is only passed back to the caller.
      if (turnOff)
      {
        // The current settings are read first, and their modify method is used; only the enabled
        // flag is set on it.
        ScSupportAssistSettings scSettings = sc.getApiObject()
            .getSupportAssistSettings(ConnectionManager.getService());
        ScSupportAssistSettings.ScSupportAssistSettingsModifyMethod modify = scSettings.getModifyMethod(ConnectionManager
            .getService());
        modify.setEnabled(false);
        // Waits on the async modify task and reports progress in refreshPanel. A failure surfaces
        // as RallarelApiMethodException.
        handleAsyncTask(ConnectionManager.getService(),
            modify.startMethodAsync(), refreshPanel);
      }
      return CmlDialogAnswer.okay();
    }
  }

  private class SupportAssistContactInfoWarningPanel extends CmlMethodDialogPanel {
    // Fields ---------------------------------------------------------------------------------------

    private static final long serialVersionUID = -8457765579612173720L;
    private static final int MULTILINE_LENGTH = 350;

    // Constructors ---------------------------------------------------------------------------------

    private SupportAssistContactInfoWarningPanel()
    {
      super(null, "SupportAssistContactInfoWarningPanel");
    }

    // Overridden Methods ---------------------------------------------------------------------------

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
      addSection(ClientCatalog.getMessage("SkipContactInfoQuery"));
      addWarningMessageMultiLine(ClientCatalog.getMessage("SkipContactInfoQueryExplanation"),
          MULTILINE_LENGTH);
      return CmlDialogAnswer.okay();
    }

    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
        throws RallarelApiMethodException
    {
      // There is nothing to run; the YES or NO choice is the whole result.
      return CmlDialogAnswer.okay();
    }
  }
}
