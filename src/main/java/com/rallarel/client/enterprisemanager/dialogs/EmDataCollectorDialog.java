/*
 * Builds one Swing dialog for four jobs, chosen by DialogType: editing the data collector's
 * settings across tabbed cards, sending support assist data for several storage centers, sending
 * it for one storage center, and generating reports now. Static helpers pick a constructor for the
 * type, show the dialog and return true only when showDialog answers OKAY. Each card is a
 * CmlMethodDialogPanel tied to an API method object. Its bound controls carry the user's values
 * into that method, and runApiMethod starts the method asynchronously through handleAsyncTask and
 * then usually flushes the matching EnterpriseManagerService cache, so the next read fetches fresh
 * data. The Generate Reports dialog can be opened from the Automated Reports card and can save
 * that card's pending edits before generating.
 */
package com.rallarel.client.enterprisemanager.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.DiskReportTypeEnum;
import com.rallarel.api.enums.ExportReportFileTypeEnum;
import com.rallarel.api.enums.HourOfDayEnum;
import com.rallarel.api.enums.IoReportTypeEnum;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.ReportFrequencyEnum;
import com.rallarel.api.enums.ReportGatheringFrequencyEnum;
import com.rallarel.api.enums.RestorePointFrequencyEnum;
import com.rallarel.api.enums.ServerReportTypeEnum;
import com.rallarel.api.enums.SrmSelectableReplayEnum;
import com.rallarel.api.enums.StorageUsageReportFrequencyEnum;
import com.rallarel.api.enums.SupportAssistFrequencyEnum;
import com.rallarel.api.enums.VolumeReportTypeEnum;
import com.rallarel.api.objects.apiconnection.ApiConnection;
import com.rallarel.api.objects.enterprisemanager.EmAutomatedReportSettings;
import com.rallarel.api.objects.enterprisemanager.EmDataCollector;
import com.rallarel.api.objects.enterprisemanager.EmLicense;
import com.rallarel.api.objects.enterprisemanager.EmReplicationSettings;
import com.rallarel.api.objects.enterprisemanager.EmSchedules;
import com.rallarel.api.objects.enterprisemanager.EmSmtpServer;
import com.rallarel.api.objects.enterprisemanager.EmSupportAssistSettings;
import com.rallarel.api.objects.serveragent.SaSettings;
import com.rallarel.api.objects.storagecenter.ScSupportAssistSettings;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.enterprisemanager.EnterpriseManagerService;
import com.rallarel.client.enterprisemanager.objects.EmAutomatedReportSettingsUi;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.folder.SaEditSettingsDialog;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSupportAssistSettingsDialog;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiDateTimeBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiEnumMaskBound;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlListPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog whose title, first size, help topic and content panel all come from a DialogType. Callers
 * normally go through the static helpers below rather than the constructors.
 */
public class EmDataCollectorDialog extends CmlDialog
{
  private static final long serialVersionUID = 7480547672893364795L;

  /**
   * Chooses the title, size, help id and panel. EDIT installs EditPanel, PHONE_HOME and
   * PHONE_HOME_SC install PhoneHomeNowPanel in its multi-center and single-center modes, and
   * GENERATE_REPORTS installs GenerateReportsPanel.
   */
  private enum DialogType
  {
    EDIT, PHONE_HOME, GENERATE_REPORTS, PHONE_HOME_SC
  }

  /**
   * Card titles, resolved from the message catalog once when the class loads. EditPanel cards use
   * them as their names, and a caller passes one of them to editEmDataCollector(String) to open on
   * that card.
   */
  public static String EDITCARD_EmDataCollector = ClientCatalog.getMessage("SC_GENERAL");
  public static String EDITCARD_Smtp = ClientCatalog.getMessage("DIA_SmtpServer");
  /**
   * The PhoneHome message is formatted with two values taken from the OEM catalog: the length and
   * the text of the company name entry.
   */
  public static String EDITCARD_PhoneHome = ClientCatalog.getMessage("PhoneHome", CmlUiOemCatalog.getLength("OEMCatalog.CompanyName"), CmlUiOemCatalog.getMessage("OEMCatalog.CompanyName"));
  public static String EDITCARD_AutomatedReports = ClientCatalog.getMessage("AutomatedReports");
  public static String EDITCARD_Schedules = ClientCatalog.getMessage("Schedules");
  public static String EDITCARD_ReplicationSettings = ClientCatalog.getMessage("ReplicationSettings");

  /**
   * Milliseconds in 24 hours: 1000 * 60 * 60 * 24 = 86,400,000, which still fits in an int before
   * widening. Support assist start dates default to now minus this value.
   */
  private static long ONE_DAY = 1000 * 60 * 60 * 24;

  /**
   * Opens the edit dialog on the general card. Returns true only if the user closed it with OK.
   */
  public static boolean editEmDataCollector()
  { 
    final EmDataCollectorDialog dialog = new EmDataCollectorDialog(DialogType.EDIT, EDITCARD_EmDataCollector);
    return (dialog.showDialog() == CmlDialogReturn.OKAY);
  }

  /**
   * selectedCard should match one of the EDITCARD_ titles. EditPanel uses it only until its cards
   * exist.
   */
  public static boolean editEmDataCollector(String selectedCard)
  {
    final EmDataCollectorDialog dialog = new EmDataCollectorDialog(DialogType.EDIT, selectedCard);
    return (dialog.showDialog() == CmlDialogReturn.OKAY);
  }

  /**
   * phoneHome must not be null, because the constructor immediately asks it for a send-information
   * method covering the given storage centers.
   */
  public static boolean phoneHome(EmSupportAssistSettings phoneHome, StorageCenter[] storageCenters)
  {
    final EmDataCollectorDialog dialog = new EmDataCollectorDialog(phoneHome, storageCenters, DialogType.PHONE_HOME);
    return (dialog.showDialog() == CmlDialogReturn.OKAY);
  }

  /**
   * Single storage center variant. isAdmin sets the dialog height and whether the report and time
   * range fields are shown.
   */
  public static boolean phoneHome(StorageCenter storageCenter, boolean isAdmin)
  {
    EmDataCollectorDialog dialog = null;
    dialog = new EmDataCollectorDialog(storageCenter, DialogType.PHONE_HOME_SC, isAdmin);
    return (dialog.showDialog() == CmlDialogReturn.OKAY);
  }

  /**
   * Passes a null panel, so GenerateReportsPanel offers no way to save pending card edits and
   * runApiMethod skips the save step.
   */
  public static boolean generateReports(EmAutomatedReportSettingsUi settings)
  { 
    final EmDataCollectorDialog dialog =
      new EmDataCollectorDialog(null, settings.getApiObject().getGenerateReportsMethod(ConnectionManager.getService(), false, false, false), DialogType.GENERATE_REPORTS);
    return (dialog.showDialog() == CmlDialogReturn.OKAY);
  }

  /**
   * Passes the calling card so the dialog can offer to save its unsaved edits first. The generate
   * method is built from the settings object the card was created from.
   */
  public static boolean generateReports(AutomatedReportsPanel panel)
  { 
    final EmDataCollectorDialog dialog = new EmDataCollectorDialog(panel, panel.settings.getGenerateReportsMethod(ConnectionManager.getService(), false, false, false), DialogType.GENERATE_REPORTS);
    return (dialog.showDialog() == CmlDialogReturn.OKAY);
  }

  /**
   * Edit dialog. All sizing and help come from the EDIT branch of the static lookups.
   */
  public EmDataCollectorDialog(DialogType type, String selectedCard)
  {
    super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
    this.setDialogPanel(new EditPanel(selectedCard));
  }
  
  /**
   * Creates the send method with a start date one day before now. The panel constructor used here
   * does not take the storage center array, so it is assigned to the panel field afterwards, where
   * setupUi reads it when it rebuilds the method.
   */
  public EmDataCollectorDialog(EmSupportAssistSettings phoneHome, StorageCenter[] storageCenters, final DialogType type)
  {
    super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
    final PhoneHomeNowPanel panel = new PhoneHomeNowPanel(phoneHome, phoneHome.getSendInformationMethod(ConnectionManager.getService(), true, true, true, new Date(new Date().getTime() - ONE_DAY), storageCenters, true));
    panel.storageCenters = storageCenters;
    this.setDialogPanel(panel);
  }
  /**
   * Wraps the one storage center in an array and passes showStorageCenters FALSE, so no checklist
   * is shown. fillListPanel still checks that center if the user is an administrator on it, and
   * runApiMethod sends to the checked entries only.
   */
  public EmDataCollectorDialog(StorageCenter storageCenter, final DialogType type, boolean isAdmin)
  {
    super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type, isAdmin), getHelp(type));
    StorageCenter[] storageCenters = {storageCenter};
    this.setDialogPanel(new PhoneHomeNowPanel(isAdmin, Boolean.FALSE, storageCenters));
  }

  /**
   * panel may be null when the dialog is opened from generateReports(EmAutomatedReportSettingsUi).
   */
  public EmDataCollectorDialog(AutomatedReportsPanel panel, EmAutomatedReportSettings.EmAutomatedReportSettingsGenerateReportsMethod method, final DialogType type)
  {
    super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
    this.setDialogPanel(new GenerateReportsPanel(panel, method));
  }

  /**
   * Both support assist types share one title. Any other value gives an empty string.
   */
  private static String getTitle(DialogType type)
  {
    switch (type)
    {
    case EDIT:
      return ClientCatalog.getMessage("DIA_EditDataCollectorSettings");
    case PHONE_HOME:
    case PHONE_HOME_SC:
      return ClientCatalog.getMessage("SendSupportAssistData");
    case GENERATE_REPORTS:
      return ClientCatalog.getMessage("GenerateReports");
    default:
      return "";
    }
  }

  /**
   * Delegates with isAdmin true. Only PHONE_HOME_SC reacts to that flag.
   */
  private static CmlUiDimension getInitialSize(DialogType type)
  {
    return getInitialSize(type, true);
  }
  
  /**
   * Sizes go through CmlUiUtil.getDimension. A non-admin PHONE_HOME_SC dialog is 600x200 instead
   * of 600x400, because addEmSupportAssistFields leaves out the report and time range sections
   * when isAdmin is false.
   */
  private static CmlUiDimension getInitialSize(DialogType type, boolean isAdmin)
  {
    switch (type)
    {
    case EDIT:
      return CmlUiUtil.getDimension(1100, 565);
    case PHONE_HOME:
      return CmlUiUtil.getDimension(600, 500);
    case PHONE_HOME_SC:
      if (isAdmin)
        return CmlUiUtil.getDimension(600, 400);
      else
        return CmlUiUtil.getDimension(600, 200);
    case GENERATE_REPORTS:
      return CmlUiUtil.getDimension(430, 230);
    default:
      return CmlUiUtil.getDimension(400, 300);
    }
  }
  
  /**
   * Help topic ids per type. Any other value returns null.
   */
  private static String getHelp(DialogType type)
  {
    switch (type)
    {
    case EDIT:
      return "Edit_Data_Collector_Settings_dialog";
    case PHONE_HOME:
      return "Phone_Home_Now_dialog";
    case PHONE_HOME_SC:
      return "SC_Phone_Home_Now_dialog";
    case GENERATE_REPORTS:
      return "Generate_Reports_dialog";
    default:
      return null;
    }
  }

  /**
   * Tabbed editor holding one card per settings area. Every refresh fetches the settings objects
   * again and builds new cards, each with its own modify method.
   */
  private class EditPanel extends CmlTabbedDialogPanel
  {
    private static final long serialVersionUID = 5138267459594342578L;
    private final String initialCard;
    /**
     * Rebuilt on every refreshUiData. Its size also tells getSelected whether cards exist yet.
     */
    private final ArrayList<CmlDialogPanel> panels = new ArrayList<CmlDialogPanel>();
    private EmDataCollector dc;
    private EmLicense license;
    private EmSmtpServer smtp;
    private EmSupportAssistSettings phoneHome;
    private EmAutomatedReportSettings automatedReports;
    private SaSettings serverAgent;
    private EmSchedules schedules;
    private EmReplicationSettings replicationSettings;

    /**
     * initialCard is assigned before refreshUi, so getSelected can fall back to it while panels is
     * still empty on the first refresh.
     */
    public EditPanel(String selectedCard)
    {
      super(null, null, true, true, !Locale.getDefault().toString().equals(LanguageLocaleEnum.en_US.toString()));
      this.initialCard = selectedCard;
      this.refreshUi();
    }

    @Override
    public void refreshUiData()
    {
      // The EM settings come from the service's current objects, and the server agent settings
      // come from ServerAgentManager. The license wrapper's API object is cast to EmLicense.
      this.dc = EnterpriseManagerService.getInstance().getEmDataCollector().getApiObject();
      this.license = (EmLicense) EnterpriseManagerService.getInstance().getEmLicense().getApiObject();
      this.smtp = EnterpriseManagerService.getInstance().getEmSmtpServer().getApiObject();
      this.phoneHome = EnterpriseManagerService.getInstance().getEmSupportAssistSettings().getApiObject();
      this.automatedReports = EnterpriseManagerService.getInstance().getEmAutomatedReportSettings().getApiObject();
      this.replicationSettings = EnterpriseManagerService.getInstance().getEmReplicationSettings();
      this.serverAgent = ServerAgentManager.get().getLoadSettings();
      this.schedules = EnterpriseManagerService.getInstance().getEmSchedules().getApiObject();

      // The selection is read before panels.clear(). On a later refresh this keeps the card the
      // user is viewing; on the first refresh panels is empty, so the requested initialCard is
      // used.
      final String selected = this.getSelected();
      panels.clear();
      // Cards are added in a fixed order: general, SMTP, phone home, automated reports (only with
      // the reporting license), server agent (only when its settings exist), schedules, and
      // replication (only when its settings are not null). Each modify method is created against
      // the current service.
      panels.add(new EmDataCollectorPanel(this.dc, this.license));
      panels.add(new SmtpPanel(this.smtp.getModifyMethod(ConnectionManager.getService()), this.smtp));
      panels.add(new PhoneHomePanel(this.phoneHome.getModifyMethod(ConnectionManager.getService()), this.phoneHome));
      if (Client.isEmReportingLicenseEnabled())
      {
        panels.add(new AutomatedReportsPanel(this.automatedReports.getModifyMethod(ConnectionManager.getService()), this.automatedReports));
      }
      if(this.serverAgent!=null)
      {
        panels.add(new SaEditSettingsDialog.EditPanel(this.serverAgent, serverAgent.getModifyMethod(ConnectionManager.getService()), ClientCatalog.getMessage("ServerAgent")));
      }
      panels.add(new SchedulesPanel(this.schedules.getModifyMethod(ConnectionManager.getService()), this.schedules));
      if (replicationSettings != null)
      {
        panels.add(new ReplicationSettingsPanel(this.replicationSettings.getModifyMethod(ConnectionManager.getService()), this.replicationSettings));
      }
      // Each card is refreshed before the list is handed over. PhoneHomePanel builds all of its
      // controls in refreshUiData, so without this step its card would be empty.
      for (CmlDialogPanel panel : panels)
      {
        panel.refreshUi();
      }
      this.setPanels(panels, selected);
    }

    /**
     * Returns the tab's own selection once cards exist. Otherwise it returns the card name given
     * to the constructor.
     */
    @Override
    protected String getSelected()
    {
      if (panels.size() > 0)
      {
        return super.getSelected();
      }
      else
      {
        return this.initialCard;
      }
    }
  }

  /**
   * Read-only card showing connection, collector, database and license details. Its runApiMethod
   * sends nothing and answers okay, so pressing OK with this card changes nothing on the server.
   */
  private class EmDataCollectorPanel extends CmlMethodDialogPanel
  {
    private static final long serialVersionUID = -3673282835675810629L;

    public EmDataCollectorPanel(EmDataCollector dc, EmLicense license)
    {
      super(EDITCARD_EmDataCollector, null);

      this.addSection(ClientCatalog.getMessage("ConnectionInfo"));
      // Host name and web services port come from the client's current connection, not from the
      // data collector object. The long port is turned into text for the label.
      this.addComponentAsBound(ApiConnection.gHostName.getUiString(), CmlLabel.createMessage(ConnectionManager.getConnection().getHostName()));
      this.addComponentAsBound(ApiConnection.gWebServicesPort.getUiString(), CmlLabel.createMessage(Long.toString(ConnectionManager.getConnection().getWebServicesPort())));

      this.addSection(ClientCatalog.getMessage("DataCollectorInformation"));
      this.addComponentAsBound(EmDataCollector.gVersion.getUiString(), CmlLabel.createMessage(dc.getVersion().toString()));
      this.addComponentAsBound(EmDataCollector.gUuid.getUiString(), CmlLabel.createMessage(dc.getUuid()));

      this.addSection(ClientCatalog.getMessage("DatabaseInformation"));
      this.addComponentAsBound(EmDataCollector.gDatabaseServer.getUiString(), CmlLabel.createMessage(dc.getDatabaseServer()));
      this.addComponentAsBound(EmDataCollector.gJavaJdbc.getUiString(), CmlLabel.createMessage(dc.getJavaJdbc()));

      this.addSection(ClientCatalog.getMessage("LicenseInformation"));
      this.addComponentAsBound(EmLicense.gLicenseKey.getUiString(), CmlLabel.createMessage(license.getLicenseKey()));
      // The chargeback flag is shown as the Licensed or NotLicensed message rather than as a
      // boolean.
      this.addComponentAsBound(EmLicense.gChargeback.getUiString(), CmlLabel.createMessage(license.isChargeback() ? ClientCatalog.getMessage("Licensed") : ClientCatalog.getMessage("NotLicensed")));
    }

    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
      return CmlDialogAnswer.okay();
    }
  }

  /**
   * Edits the SMTP server settings used by the data collector. The modify method is kept so
   * runApiMethod can start it after the bound controls have filled it in.
   */
  private class SmtpPanel extends CmlMethodDialogPanel
  {
    private static final long serialVersionUID = 7981376303475439582L;
    final EmSmtpServer.EmSmtpServerModifyMethod method;

    public SmtpPanel(EmSmtpServer.EmSmtpServerModifyMethod method, EmSmtpServer smtp)
    {
      super(method, EDITCARD_Smtp, null);
      this.method = method;
      this.onlySetChanged = true;

      // The user name and password fields are enabled only while the authentication checkbox is
      // checked.
      final CmlApiBooleanBoundControl authenticationBound = CmlApiBoundControl.createBound(EmSmtpServer.EmSmtpServerModifyMethod.gUseAuthentication, true, smtp.isUseAuthentication());
      final CmlApiStringBoundControl usernameBound = CmlApiBoundControl.createBound(EmSmtpServer.EmSmtpServerModifyMethod.gSmtpUserName, smtp.getSmtpUserName());
      final CmlApiPasswordBoundControl passwordBound = CmlApiBoundControl.createPasswordBound(EmSmtpServer.EmSmtpServerModifyMethod.gSmtpUserPassword, smtp.getSmtpUserPassword());

      // The listener reacts only to later clicks on the checkbox.
      authenticationBound.getCheckBox().addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          usernameBound.setEnabled(authenticationBound.getCheckBox().isSelected());
          passwordBound.setEnabled(authenticationBound.getCheckBox().isSelected());
        }
      });
      // Sets the starting enabled state from the stored authentication flag, because the listener
      // has not fired yet.
      usernameBound.setEnabled(authenticationBound.getCheckBox().isSelected());
      passwordBound.setEnabled(authenticationBound.getCheckBox().isSelected());

      this.addSection(ClientCatalog.getMessage("SmtpServerConfiguration"));
      this.addBound(EmSmtpServer.EmSmtpServerModifyMethod.gFromEmailAddress, smtp.getFromEmailAddress());
      this.addBound(EmSmtpServer.EmSmtpServerModifyMethod.gHostOrIpAddress, smtp.getHostOrIpAddress());
      this.addBound(EmSmtpServer.EmSmtpServerModifyMethod.gPort, smtp.getPort());

      // An untitled section puts the authentication controls in their own group under the server
      // fields.
      this.addSection();
      this.addBound(authenticationBound);
      this.addBound(usernameBound);
      this.addBound(passwordBound);
    }

    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
      // Starts the modify call and hands the task to handleAsyncTask with the progress panel, then
      // flushes the SMTP cache so the next getEmSmtpServer reads new values. If either call throws
      // RallarelApiMethodException, the flush is skipped and the exception reaches the caller.
      handleAsyncTask(ConnectionManager.getService(), this.method.startMethodAsync(), refreshPanel);
      EnterpriseManagerService.getInstance().flushEmSmtpServerCache();
      return CmlDialogAnswer.okay();
    }
  }

  /**
   * Phone home settings card. Its content depends on whether support assist is enabled, so the
   * controls are built in refreshUiData rather than in the constructor.
   */
  private class PhoneHomePanel extends CmlMethodDialogPanel
  {
    private static final long serialVersionUID = -7580449355407900952L;
    private final EmSupportAssistSettings.EmSupportAssistSettingsModifyMethod method;
    private EmSupportAssistSettings settings;
    /**
     * Filled only in the enabled branch of refreshUiData. It is handed to the PHONE_HOME dialog
     * opened by the send link.
     */
    private StorageCenter[] storageCenterList;

    public PhoneHomePanel(EmSupportAssistSettings.EmSupportAssistSettingsModifyMethod method, EmSupportAssistSettings settings)
    {
      super(method, EDITCARD_PhoneHome, null);
      this.method = method;
      this.settings = settings;
    }

    @Override
    public void refreshUiData()
    {
      // With support assist enabled, the card shows a send-now link, the frequency setting and the
      // global usage options. Otherwise it shows a message and an accept link.
      if (this.settings.isEnabled())
      {
        final CmlApiBooleanBoundControl globalSettingsEnabledBound = CmlApiBoundControl.createBound(EmSupportAssistSettings.EmSupportAssistSettingsModifyMethod.gGlobalSettingsEnabled, true, this.settings.isGlobalSettingsEnabled());
        final CmlApiBooleanBoundControl ioUsageBound = CmlApiBoundControl.createBound(EmSupportAssistSettings.EmSupportAssistSettingsModifyMethod.gSendIoUsage, true, this.settings.isSendIoUsage());
        final CmlApiBooleanBoundControl storageUsageBound = CmlApiBoundControl.createBound(EmSupportAssistSettings.EmSupportAssistSettingsModifyMethod.gSendStorageUsage, true, this.settings.isSendStorageUsage());
        final CmlApiBooleanBoundControl replicationBound = CmlApiBoundControl.createBound(EmSupportAssistSettings.EmSupportAssistSettingsModifyMethod.gSendReplicationUsage, true, this.settings.isSendReplicationUsage());
        final CmlApiEnumBound<SupportAssistFrequencyEnum> frequencyBound = CmlApiBoundControl.createBound(EmSupportAssistSettings.EmSupportAssistSettingsModifyMethod.gFrequency, SupportAssistFrequencyEnum.values(), this.settings.getFrequency());

        // The link reads settings and storageCenterList through PhoneHomePanel.this when it is
        // clicked, so it sees the array filled further down in this method and any settings object
        // replaced later.
        final CmlButton phoneHomeButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SendSupportAssistData"), new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            EmDataCollectorDialog.phoneHome(PhoneHomePanel.this.settings, PhoneHomePanel.this.storageCenterList);
          }
        });

        // The three usage checkboxes are enabled only while the global settings checkbox is
        // checked.
        globalSettingsEnabledBound.getCheckBox().addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            ioUsageBound.setEnabled(globalSettingsEnabledBound.getCheckBox().isSelected());
            storageUsageBound.setEnabled(globalSettingsEnabledBound.getCheckBox().isSelected());
            replicationBound.setEnabled(globalSettingsEnabledBound.getCheckBox().isSelected());
          }
        });

        this.addSection(ClientCatalog.getMessage("PhoneHome", CmlUiOemCatalog.getLength("OEMCatalog.CompanyName"), CmlUiOemCatalog.getMessage("OEMCatalog.CompanyName")));
        this.addComponent(phoneHomeButton);

        this.addSection(ClientCatalog.getMessage("SA_GENERAL"));
        this.addBound(frequencyBound, CmlLabel.createSmallMessage(ClientCatalog.getMessage("DIA_PhSchedStorage")));

        this.addSection(ClientCatalog.getMessage("DIA_GlobalPhoneHomeSettings"));
        this.addBoundWithoutLabel(globalSettingsEnabledBound);
        this.addBoundIndentedWithoutLabel(ioUsageBound);
        this.addBoundIndentedWithoutLabel(storageUsageBound);
        this.addBoundIndentedWithoutLabel(replicationBound);
        // Applies the starting enabled state from the stored global flag, since the listener fires
        // only on later clicks.
        ioUsageBound.setEnabled(globalSettingsEnabledBound.getCheckBox().isSelected());
        storageUsageBound.setEnabled(globalSettingsEnabledBound.getCheckBox().isSelected());
        replicationBound.setEnabled(globalSettingsEnabledBound.getCheckBox().isSelected());
        // Copies every storage center's API object into an array in the collection's iteration
        // order. There is no administrator filter here, unlike PhoneHomeNowPanel's checklist.
        Collection<StorageCenterUi> storageCenterUiList = StorageCentersManager.get().getScUiList();
        storageCenterList = new StorageCenter [storageCenterUiList.size()];
        int i = 0;
        for (StorageCenterUi storageCenterUi : storageCenterUiList)
        {
          storageCenterList[i] = storageCenterUi.getApiObject();
          i++;
        }
      }
      else
      {
        // The message is wrapped at a width of 450.
        this.addMessageMultiLine(ClientCatalog.getMessage("DIA_SupportAssistNotEnabled"), 450);
        this.addSection();
        final CmlButton button = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("DIA_AcceptSupportAssist"), new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            // If the agreement is accepted, the cache is flushed and the settings fetched again.
            // The panel is then emptied and refreshed so that refreshUiData builds the enabled
            // layout. removeAll is needed because refreshUiData only adds components. If the user
            // declines, nothing changes.
            if (EmSupportAssistAgreementDialog.showSupportAssistAgreement(PhoneHomePanel.this.settings))
            {
              EnterpriseManagerService.getInstance().flushEmSupportAssistSettingsCache();
              PhoneHomePanel.this.settings = EnterpriseManagerService.getInstance().getEmSupportAssistSettings().getApiObject();
              PhoneHomePanel.this.removeAll();
              PhoneHomePanel.this.refreshUi();
            }
          }
        });
        this.addComponent(button);
      }
    }

    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
      // Sends the modify method given at construction, then flushes the support assist settings
      // cache.
      this.handleAsyncTask(ConnectionManager.getService(), this.method.startMethodAsync(), refreshPanel);
      EnterpriseManagerService.getInstance().flushEmSupportAssistSettingsCache();
      return CmlDialogAnswer.okay();
    }
  }

  /**
   * Automated report settings card. The frequency and report type bounds are kept in fields so the
   * Select All and Unselect All links can set them together.
   */
  private class AutomatedReportsPanel extends CmlMethodDialogPanel
  {
    private static final long serialVersionUID = 7517030616510469116L;
    private final EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod method;
    private final EmAutomatedReportSettings settings;
    /**
     * Each mask bound holds a set of enum values, such as a report's chosen frequencies, rather
     * than a single choice.
     */
    private final CmlApiEnumMaskBound<ReportFrequencyEnum> storageSummaryBound;
    private final CmlApiEnumMaskBound<ReportFrequencyEnum> diskClassBound;
    private final CmlApiEnumMaskBound<ReportFrequencyEnum> alertsBound;
    private final CmlApiEnumMaskBound<ReportFrequencyEnum> volumeStorageBound;
    private final CmlApiEnumMaskBound<ReportFrequencyEnum> replicationsBound;

    /**
     * Labels that act as links through the mouse listeners attached below.
     */
    private final CmlLabel reportSettingsSelectButton;
    private final CmlLabel reportSettingsUnselectButton;

    private final CmlApiEnumMaskBound<ReportFrequencyEnum> ioTableBound;
    private final CmlApiEnumMaskBound<IoReportTypeEnum> ioTypeBound;
    private final CmlApiEnumMaskBound<ReportFrequencyEnum> storageTableBound;
    private final CmlApiEnumMaskBound<VolumeReportTypeEnum> volumeTypeBound;
    private final CmlApiEnumMaskBound<ServerReportTypeEnum> serverTypeBound;
    private final CmlApiEnumMaskBound<DiskReportTypeEnum> diskTypeBound;

    private final CmlLabel tableSettingsSelectButton;
    private final CmlLabel tableSettingsUnselectButton;

    public AutomatedReportsPanel(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod method, EmAutomatedReportSettings settings)
    {
      super(method, EDITCARD_AutomatedReports, null);
      this.method = method;
      this.settings = settings;

      this.addSection(ClientCatalog.getMessage("AutomatedReportSettings"));

      // Each bound is created with the full enum list and the stored current mask. The third
      // argument holds Daily for the summary and disk class reports, Monthly for alerts, and null
      // for the others.
      this.storageSummaryBound = this.addBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gStorageCenterSummaryFrequency, ReportFrequencyEnum.values(), new ReportFrequencyEnum[] { ReportFrequencyEnum.Daily }, settings.getStorageCenterSummaryFrequency());
      this.diskClassBound = this.addBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gDiskClassFrequency, ReportFrequencyEnum.values(), new ReportFrequencyEnum[] { ReportFrequencyEnum.Daily }, settings.getDiskClassFrequency());
      this.alertsBound = this.addBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gAlertFrequency, ReportFrequencyEnum.values(), new ReportFrequencyEnum[] { ReportFrequencyEnum.Monthly }, settings.getAlertFrequency());
      this.volumeStorageBound = this.addBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gVolumeStorageFrequency, ReportFrequencyEnum.values(), null, settings.getVolumeStorageFrequency());
      this.replicationsBound = this.addBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gReplicationFrequency, ReportFrequencyEnum.values(), null, settings.getReplicationFrequency());

      final CmlPanel reportSettingsButtonPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
      // Select All sets beenChanged itself before changing the bounds in code. isBeenChanged then
      // reports an edit, and GenerateReportsPanel offers to save it.
      this.reportSettingsSelectButton = CmlLabel.createMessage(ClientCatalog.getMessage("SelectAll"), new MouseAdapter()
      {
        @Override
        public void mouseReleased(MouseEvent e)
        {
          AutomatedReportsPanel.this.beenChanged = true;

          AutomatedReportsPanel.this.storageSummaryBound.setSelected(true);
          AutomatedReportsPanel.this.diskClassBound.setSelected(true);
          AutomatedReportsPanel.this.alertsBound.setSelected(true);
          AutomatedReportsPanel.this.volumeStorageBound.setSelected(true);
          AutomatedReportsPanel.this.replicationsBound.setSelected(true);
        }
      });

      // Clears the five report frequency masks and marks the card changed, for the same reason as
      // Select All.
      this.reportSettingsUnselectButton = CmlLabel.createMessage(ClientCatalog.getMessage("UnselectAll"), new MouseAdapter()
      {
        @Override
        public void mouseReleased(MouseEvent e)
        {
          AutomatedReportsPanel.this.beenChanged = true;

          AutomatedReportsPanel.this.storageSummaryBound.setSelected(false);
          AutomatedReportsPanel.this.diskClassBound.setSelected(false);
          AutomatedReportsPanel.this.alertsBound.setSelected(false);
          AutomatedReportsPanel.this.volumeStorageBound.setSelected(false);
          AutomatedReportsPanel.this.replicationsBound.setSelected(false);
        }
      });

      // Spacers separate the two links in the horizontal row.
      reportSettingsButtonPanel.add(this.reportSettingsSelectButton);
      reportSettingsButtonPanel.add(CmlUiUtil.getSpacerX());
      reportSettingsButtonPanel.add(this.reportSettingsUnselectButton);
      reportSettingsButtonPanel.add(CmlUiUtil.getSpacerX());
      this.addComponent(reportSettingsButtonPanel);

      // Table report settings. IO and storage each have their own frequency mask and per-object
      // report type masks.
      this.addSection(ClientCatalog.getMessage("AutomatedTableReportSettings"));

      this.addSubSection(ClientCatalog.getMessage("DIA_IOReports"));
      this.ioTableBound = this.addBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gIoTableFrequency, ReportFrequencyEnum.values(), null, settings.getIoTableFrequency());
      this.ioTypeBound = this.addBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gIoTableReportType, IoReportTypeEnum.values(), null, settings.getIoTableReportType());

      this.addSubSection(ClientCatalog.getMessage("DIA_StorageReports"));
      this.storageTableBound = this.addBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gStorageTableFrequency, ReportFrequencyEnum.values(), null, settings.getStorageTableFrequency());
      this.volumeTypeBound = this.addBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gVolumeTableReportType, VolumeReportTypeEnum.values(), null, settings.getVolumeTableReportType());
      this.serverTypeBound = this.addBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gServerTableReportType, ServerReportTypeEnum.values(), null, settings.getServerTableReportType());
      this.diskTypeBound = this.addBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gDiskTableReportType, DiskReportTypeEnum.values(), null, settings.getDiskTableReportType());

      final CmlPanel tableSettingsButtonPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);

      // Select All for the table reports covers all six table bounds and marks the card changed.
      this.tableSettingsSelectButton = CmlLabel.createMessage(ClientCatalog.getMessage("SelectAll"), new MouseAdapter()
      {
        @Override
        public void mouseReleased(MouseEvent e)
        {
          AutomatedReportsPanel.this.beenChanged = true;

          AutomatedReportsPanel.this.ioTableBound.setSelected(true);
          AutomatedReportsPanel.this.ioTypeBound.setSelected(true);
          AutomatedReportsPanel.this.storageTableBound.setSelected(true);
          AutomatedReportsPanel.this.volumeTypeBound.setSelected(true);
          AutomatedReportsPanel.this.serverTypeBound.setSelected(true);
          AutomatedReportsPanel.this.diskTypeBound.setSelected(true);
        }
      });
      // Unselect All for the table reports clears the same six bounds and marks the card changed.
      this.tableSettingsUnselectButton = CmlLabel.createMessage(ClientCatalog.getMessage("UnselectAll"), new MouseAdapter()
      {
        @Override
        public void mouseReleased(MouseEvent e)
        {
          AutomatedReportsPanel.this.beenChanged = true;

          AutomatedReportsPanel.this.ioTableBound.setSelected(false);
          AutomatedReportsPanel.this.ioTypeBound.setSelected(false);
          AutomatedReportsPanel.this.storageTableBound.setSelected(false);
          AutomatedReportsPanel.this.volumeTypeBound.setSelected(false);
          AutomatedReportsPanel.this.serverTypeBound.setSelected(false);
          AutomatedReportsPanel.this.diskTypeBound.setSelected(false);
        }
      });

      tableSettingsButtonPanel.add(this.tableSettingsSelectButton);
      tableSettingsButtonPanel.add(CmlUiUtil.getSpacerX());
      tableSettingsButtonPanel.add(this.tableSettingsUnselectButton);
      tableSettingsButtonPanel.add(CmlUiUtil.getSpacerX());
      this.addComponent(tableSettingsButtonPanel);

      // The chargeback options appear only when the client's license includes chargeback. They are
      // not kept in fields, so the Select All and Unselect All links leave them unchanged.
      if (Client.getEmLicense().isChargeback())
      {
        this.addSection(ClientCatalog.getMessage("CB_AutomatedReportSettings"));
        this.addBoundWithoutLabel(CmlApiBoundControl.createBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gGenerateChargebackReports, true, settings.isGenerateChargebackReports()));
        this.addBoundWithoutLabel(CmlApiBoundControl.createBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gGenerateChargebackSavingsReports, true, settings.isGenerateChargebackSavingsReports()));
      }

      // The directory field is enabled only while storing reports is checked. The starting state
      // is applied right after the listener is added.
      final CmlApiBooleanBoundControl storeBound = CmlApiBoundControl.createBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gStoreReport, true, settings.isStoreReport());
      final CmlApiStringBoundControl storeLocationBound = CmlApiBoundControl.createBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gReportStoreDirectory, settings.getReportStoreDirectory());
      storeBound.getCheckBox().addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          storeLocationBound.setEnabled(storeBound.getCheckBox().isSelected());
        }
      });
      storeLocationBound.setEnabled(storeBound.getCheckBox().isSelected());

      this.addSection(ClientCatalog.getMessage("AutomatedReportOptions"));
      this.addBoundWithoutLabel(storeBound, null, true);
      this.addBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gReportStoreDirectory.getUiString(), storeLocationBound);
      // Four leading spaces indent the note under the directory field.
      this.addComponentIndented(CmlLabel.createSmallMessage("    ".concat(ClientCatalog.getMessage("DataCollectorMustWriteDirectory"))));
      this.addSection();
      this.addBoundWithoutLabel(CmlApiBoundControl.createBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gAttachAutomatedReports, true, settings.isAttachAutomatedReports()), null, true);
      this.addBoundWithoutLabel(CmlApiBoundControl.createBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gAttachTableReports, true, settings.isAttachTableReports()), null, true);
      this.addSection();
      // The file type is shown as radio buttons over every ExportReportFileTypeEnum value, preset
      // to the stored type.
      this.addBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gFileType.getUiString(), CmlApiBoundControl.createRadioButtonBound(EmAutomatedReportSettings.EmAutomatedReportSettingsModifyMethod.gFileType, ExportReportFileTypeEnum.values(), settings.getFileType()));

      this.addSection();
      // Opens the GENERATE_REPORTS dialog with this card, so any unsaved edits here can be saved
      // before generating.
      final CmlButton generateReportsButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GenerateReportsNow"), new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          EmDataCollectorDialog.generateReports(AutomatedReportsPanel.this);
        }
      });
      this.addComponent(generateReportsButton);
    }

    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
      // Saves through the modify method and flushes the automated report settings cache so later
      // reads see the new values.
      this.handleAsyncTask(ConnectionManager.getService(), this.method.startMethodAsync(), refreshPanel);
      EnterpriseManagerService.getInstance().flushEmAutomatedReportSettingsCache();
      return CmlDialogAnswer.okay();
    }
  }

  /**
   * Schedules card for replication restore point automation, report gathering rates and the
   * storage usage report time.
   */
  private class SchedulesPanel extends CmlMethodDialogPanel
  {
    private static final long serialVersionUID = 2306795120642241476L;
    private final EmSchedules.EmSchedulesModifyMethod method;

    public SchedulesPanel(EmSchedules.EmSchedulesModifyMethod method, EmSchedules schedules)
    {
      super(method, EDITCARD_Schedules, null);

      this.method = method;

      // The frequency is enabled when restore points are automated. The time is enabled only when
      // they are automated and the frequency is Daily; any other frequency leaves the time
      // disabled.
      final CmlApiBooleanBoundControl automatedBound = CmlApiBoundControl.createBound(EmSchedules.EmSchedulesModifyMethod.gRestorePointsAutomated, true, schedules.isRestorePointsAutomated());
      final CmlApiEnumBound<RestorePointFrequencyEnum> validateFrequencyBound = CmlApiBoundControl.createBound(EmSchedules.EmSchedulesModifyMethod.gRestorePointFrequency, RestorePointFrequencyEnum.values(), schedules.getRestorePointFrequency());
      final CmlApiEnumBound<HourOfDayEnum> validateTimeBound = CmlApiBoundControl.createBound(EmSchedules.EmSchedulesModifyMethod.gRestorePointTime, HourOfDayEnum.values(), schedules.getRestorePointTime());

      automatedBound.getCheckBox().addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          validateFrequencyBound.setEnabled(automatedBound.getCheckBox().isSelected());
          // On each click of the checkbox, both dependent controls are re-evaluated from the
          // checkbox and the current frequency.
          validateTimeBound.setEnabled(automatedBound.getCheckBox().isSelected() && validateFrequencyBound.getSelected().equals(RestorePointFrequencyEnum.Daily));
        }
      });
      // Changing the frequency enables the time from the frequency alone. Daily turns it on and
      // anything else turns it off.
      validateFrequencyBound.getComboBox().addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          validateTimeBound.setEnabled(RestorePointFrequencyEnum.Daily.equals(validateFrequencyBound.getComboBox().getSelected()));
        }
      });
      // Applies the starting state from the stored values, because neither listener has fired yet.
      validateFrequencyBound.setEnabled(automatedBound.getCheckBox().isSelected());
      validateTimeBound.setEnabled(automatedBound.getCheckBox().isSelected() && RestorePointFrequencyEnum.Daily.equals(validateFrequencyBound.getComboBox().getSelected()));

      // The storage usage report time is enabled only while its frequency is Daily.
      final CmlApiEnumBound<StorageUsageReportFrequencyEnum> storageFrequencyBound = CmlApiBoundControl.createBound(EmSchedules.EmSchedulesModifyMethod.gStorageUsageReportFrequency, StorageUsageReportFrequencyEnum.values(), schedules.getStorageUsageReportFrequency());
      final CmlApiEnumBound<HourOfDayEnum> storageTimeBound = CmlApiBoundControl.createBound(EmSchedules.EmSchedulesModifyMethod.gStorageUsageReportTime, HourOfDayEnum.values(), schedules.getStorageUsageReportTime());

      storageFrequencyBound.getComboBox().addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          storageTimeBound.setEnabled(StorageUsageReportFrequencyEnum.Daily.equals(storageFrequencyBound.getComboBox().getSelected()));
        }
      });
      storageTimeBound.setEnabled(StorageUsageReportFrequencyEnum.Daily.equals(storageFrequencyBound.getComboBox().getSelected()));

      this.addSection(ClientCatalog.getMessage("ReplicationRestorePointSettings"));
      this.addBoundWithoutLabel(automatedBound, null, true);
      this.addBound(validateFrequencyBound);
      this.addBound(validateTimeBound);

      this.addSection(ClientCatalog.getMessage("StorageCenterReportGatheringSettings"));
      // The IO gathering rate offers one minute through one hour, while the replication rate
      // offers five minutes through one hour. Only the IO bound can pick Minute1.
      final CmlApiEnumBound<ReportGatheringFrequencyEnum> ioBound = this.addBound(EmSchedules.EmSchedulesModifyMethod.gIoUsageReportFrequency, new ReportGatheringFrequencyEnum[] { ReportGatheringFrequencyEnum.Minute1, ReportGatheringFrequencyEnum.Minutes5,
                                                                                                                                              ReportGatheringFrequencyEnum.Minutes15, ReportGatheringFrequencyEnum.Minutes30, ReportGatheringFrequencyEnum.Hour1 },
                                                                                  schedules.getIoUsageReportFrequency());
      // The error label is added right after the IO rate so it appears beneath it. It is visible
      // only while Minute1 is selected.
      final CmlLabel error1 = CmlLabel.createErrorMessage(ClientCatalog.getMessage("CannotGatherAtThisRate"));
      addComponent(error1);
      this.addBound(EmSchedules.EmSchedulesModifyMethod.gReplicationUsageReportFrequency, new ReportGatheringFrequencyEnum[] { ReportGatheringFrequencyEnum.Minutes5, ReportGatheringFrequencyEnum.Minutes15, ReportGatheringFrequencyEnum.Minutes30,
                                                                                          ReportGatheringFrequencyEnum.Hour1 }, schedules.getReplicationUsageReportFrequency());
      this.addBound(storageFrequencyBound);
      this.addBound(storageTimeBound);

      ioBound.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          error1.setVisible(ioBound.getSelected() == ReportGatheringFrequencyEnum.Minute1);
        }
      });
      // Sets the starting visibility from the stored IO rate, since the action listener fires only
      // on later changes.
      error1.setVisible(ioBound.getSelected() == ReportGatheringFrequencyEnum.Minute1);
    }

    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
      // Saves the schedules, then flushes the schedules cache.
      this.handleAsyncTask(ConnectionManager.getService(), this.method.startMethodAsync(), refreshPanel);
      EnterpriseManagerService.getInstance().flushEmSchedulesCache();
      return CmlDialogAnswer.okay();
    }
  }

  /**
   * Support assist send panel. In multi-center mode it shows an administrator-only storage center
   * checklist plus EM options. In single-center mode it shows EM options, when EM support assist
   * applies, and the storage center options. setupUi replaces the settings and method on each
   * setup.
   */
  private class PhoneHomeNowPanel extends CmlMethodDialogPanel
  {
    private static final long serialVersionUID = 8607570946361454801L;
    /**
     * Stays true unless the single-center constructor is given false. It gates the report and time
     * range fields and the EM send in runApiMethod.
     */
    private boolean isAdmin=true;
    private EmSupportAssistSettings.EmSupportAssistSettingsSendInformationMethod method;
    private EmSupportAssistSettings emSupportAssistSettings;

    /**
     * Evaluated once, when the panel is constructed.
     */
    private final boolean isProviderEM = (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager);
    private StorageCenter[] storageCenters;
    /**
     * Set only by the single-center constructor. Multi-center mode passes Boolean.TRUE instead of
     * reading it.
     */
    private Boolean showStorageCenters;

    private final boolean isMultipleScs;

    /**
     * Checkbox list of storage center UI entries, 200x100. Only entries whose user is an
     * administrator are added.
     */
    private final CmlListPanel<StorageCenter, StorageCenterUi> storageCenterListPanel = new CmlListPanel<StorageCenter, StorageCenterUi>(CmlListPanel.CmlListType.CHECKBOX, true, new Dimension(200, 100));
    /**
     * The panel can be rebuilt several times, for example after accepting storage center support
     * assist. These flags stop the list listener from being added twice and the list from getting
     * duplicate entries.
     */
    private boolean listListenerAdded;
    private boolean listFilled;
    /**
     * Kept as fields so their checked state survives rebuilds. SC configuration starts checked and
     * detailed logs start unchecked.
     */
    private final CmlCheckBox scConfigCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("PAN_SCConfiguration"), true);
    private final CmlCheckBox scLogsCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("PAN_DetailedLogs"), false);



    /**
     * Multi-center mode. The settings argument is not stored; setupUi sets
     * emSupportAssistSettings, and the storageCenters field is assigned by the dialog after
     * construction.
     */
    private PhoneHomeNowPanel(EmSupportAssistSettings emSupportAssistSettings, EmSupportAssistSettings.EmSupportAssistSettingsSendInformationMethod method)
    {
      super(method, ClientCatalog.getMessage("SendSupportAssistData"), null, true);
      this.method = method;
      this.isMultipleScs=true;
      this.onlySetChanged=false;
    }

    /**
     * Single-center mode. The cast to RallarelEmApiMethod picks the base constructor overload that
     * takes a method, here with no method yet; setupUi creates it.
     */
    private PhoneHomeNowPanel(boolean isAdmin, Boolean showStorageCenters, StorageCenter[] storageCenters)
    {
      super((RallarelEmApiMethod) null, ClientCatalog.getMessage("SendSupportAssistData"), null);
      this.isAdmin=isAdmin;
      this.storageCenters = storageCenters;
      this.showStorageCenters = showStorageCenters;
      this.onlySetChanged=false;
      this.alwaysChanged=true;
      this.isMultipleScs=false;
    }

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
      // A blank settings object stands in when the provider is not Enterprise Manager, so later
      // isEnabled calls always have an object. The send method is then rebuilt with a start date
      // one day back and this.storageCenters, bound with setMethod, and the panel is refreshed.
      this.emSupportAssistSettings = new EmSupportAssistSettings();
      if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)
      {
        this.emSupportAssistSettings =  EnterpriseManagerService.getInstance().getEmSupportAssistSettings().getApiObject();
      }
      this.method = this.emSupportAssistSettings.getSendInformationMethod(ConnectionManager.getService(), true, true, true, new Date(new Date().getTime() - ONE_DAY), this.storageCenters, true);
      this.setMethod(this.method);
      this.refreshUi();
      return CmlDialogAnswer.okay();
    }

    @Override
    protected void refreshUiData()
    {
      // Each refresh starts from an empty panel, because the field builders below only add
      // components.
      this.removeAll();
      if(this.isMultipleScs)
      {
        // Only the listener call is guarded by the if, but the flag ends up true either way, so
        // the listener is added once. It marks the panel changed whenever a checkbox in the list
        // changes.
        if (!this.listListenerAdded)
        storageCenterListPanel.addListSelectionListener(new ListSelectionListener()
        {
          @Override
          public void valueChanged(ListSelectionEvent e)
          {
            setChanged();
          }
        });
        this.listListenerAdded = true;
        addEmSupportAssistFields(Boolean.TRUE);
      }
      else
      {
        // In single-center mode the list listener is added only when the checklist is shown.
        if(showStorageCenters.equals(Boolean.TRUE) && !this.listListenerAdded)
        {
          storageCenterListPanel.addListSelectionListener(new ListSelectionListener()
          {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
              setChanged();
            }
          });
          this.listListenerAdded = true;
        }
        // EM options appear only when connected to Enterprise Manager with its support assist
        // enabled. Storage center options appear whenever the array is non-empty.
        if (this.isProviderEM && this.emSupportAssistSettings.isEnabled()) {
          addEmSupportAssistFields(this.showStorageCenters);
        }
        if (this.storageCenters.length > 0)
        {
            addScSupportAssistFields(this.storageCenters);
        }
      }
      // Runs in both modes, even when the checklist is hidden, because runApiMethod always reads
      // the checked entries.
      fillListPanel();
    }

    /**
     * The first call adds every storage center whose user is an administrator; later calls skip
     * adding because listFilled is set. Each call then checks the entries whose instance id
     * matches one in the method's storage center list, ignoring non-admin centers. For example, if
     * the method names centers A and B and the user is an administrator only on A, only A is
     * checked.
     */
    private void fillListPanel()
    {
      Collection<StorageCenterUi> storageCenterUiList = StorageCentersManager.get().getScUiList();
      for (StorageCenterUi storageCenterUi : storageCenterUiList)
      {
        if (!this.listFilled && storageCenterUi.isScUserAdmin())
        {
          storageCenterListPanel.addObject(storageCenterUi);
        }
      }
      this.listFilled = true;

      // Needs method to be set, either by the constructor or by setupUi, before the first refresh.
      RallarelApiObjectInstance<StorageCenter>[] selectedStorageCenterList = this.method.getStorageCenterList();

      ArrayList<StorageCenterUi> selectedStorageCenterUiList = new ArrayList<StorageCenterUi>(selectedStorageCenterList.length);
      for (RallarelApiObjectInstance<StorageCenter> selectedStorageCenter : selectedStorageCenterList)
      {
        for (StorageCenterUi storageCenterUi : storageCenterUiList)
        {
          if (storageCenterUi.isScUserAdmin() && storageCenterUi.getApiObject().getInstanceId().equals(selectedStorageCenter.getInstanceId()))
          {
            selectedStorageCenterUiList.add(storageCenterUi);
            break;
          }
        }
      }
      storageCenterListPanel.checkObjects(selectedStorageCenterUiList);
    }

    /**
     * Builds the EM send fields bound to the send method. The end date editor is disabled while
     * the use-current-time checkbox is checked. The checklist appears only when showStorageCenters
     * is TRUE, and the report and time range sections only for administrators.
     */
    private void addEmSupportAssistFields(Boolean showStorageCenters)
    {
      final CmlApiDateTimeBoundControl startDateBound = CmlApiBoundControl.createDateTimeBound(EmSupportAssistSettings.EmSupportAssistSettingsSendInformationMethod.gStartDate, this.method.getStartDate());
      final CmlApiDateTimeBoundControl endDateBound = CmlApiBoundControl.createDateTimeBound(EmSupportAssistSettings.EmSupportAssistSettingsSendInformationMethod.gEndDate, this.method.getEndDate());

      final CmlApiBooleanBoundControl useCurrentBound = CmlApiBoundControl.createBound(EmSupportAssistSettings.EmSupportAssistSettingsSendInformationMethod.gUseCurrentTimeForEndDate, true, this.method.isUseCurrentTimeForEndDate());
      useCurrentBound.getCheckBox().addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          endDateBound.getComponent().setEnabled(!useCurrentBound.getCheckBox().isSelected());
        }
      });
      // Applies the end date's starting enabled state from the method's stored flag.
      endDateBound.getComponent().setEnabled(!useCurrentBound.getCheckBox().isSelected());

      if(showStorageCenters.equals(Boolean.TRUE))
      {
        this.addSection(ClientCatalog.getMessage("StorageCenters"));
        this.addComponent(storageCenterListPanel);
        this.addMessageMultiLine(ClientCatalog.getMessage("STORE_OnlyAdminScPhoneHomeMessage"), 400);
      }

      // Non-administrators get no report checkboxes or time range, which is why their
      // single-center dialog is sized shorter.
      if(isAdmin)
      {
        this.addSection(ClientCatalog.getMessage("Reports"));
        this.addBoundWithoutLabel(CmlApiBoundControl.createBound(EmSupportAssistSettings.EmSupportAssistSettingsSendInformationMethod.gSendIoUsage, true, this.method.isSendIoUsage()));
        this.addBoundWithoutLabel(CmlApiBoundControl.createBound(EmSupportAssistSettings.EmSupportAssistSettingsSendInformationMethod.gSendStorageUsage, true, this.method.isSendStorageUsage()));
        this.addBoundWithoutLabel(CmlApiBoundControl.createBound(EmSupportAssistSettings.EmSupportAssistSettingsSendInformationMethod.gSendReplicationUsage, true, this.method.isSendReplicationUsage()));
        this.addSection();
        this.addSubSection(ClientCatalog.getMessage("TimeRange"));
        this.addBound(startDateBound);
        // The end date row shows the use-current-time checkbox next to the date editor.
        this.addBound(EmSupportAssistSettings.EmSupportAssistSettingsSendInformationMethod.gEndDate.getUiString(), endDateBound, useCurrentBound);
      }
    }

    /**
     * With exactly one storage center, its support assist settings are fetched. A failed fetch is
     * printed and treated like a disabled setting, which shows the accept link. With several
     * centers, the options are shown without a check, and runApiMethod checks each center before
     * sending.
     */
    private void addScSupportAssistFields(StorageCenter[] storageCenters)
    {
      this.addSection(ClientCatalog.getMessage("StorageCenter"));

      //Check to see if the SupportAssist is enabled
      boolean supportAssistEnabled = true;
      if(storageCenters.length==1)
      {
        ScSupportAssistSettings supportAssisSettings = null;
        try
        {
          supportAssisSettings = storageCenters[0].getSupportAssistSettings(ConnectionManager.getService());
        }
        catch (RallarelApiMethodException e1)
        {
          e1.printStackTrace();
        }
        if(supportAssisSettings==null || !supportAssisSettings.isEnabled())
        {
          supportAssistEnabled=false;
        }
      }

      //Show either the options or the button to accept support assist
      if(supportAssistEnabled)
      {
        // Unchecking SC configuration disables the detailed logs option and clears it, so logs are
        // sent only together with the configuration.
        this.addComponent(scConfigCheckBox);
        scConfigCheckBox.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            scLogsCheckBox.setEnabled(scConfigCheckBox.isSelected());
            if (!scConfigCheckBox.isSelected())
            {
              scLogsCheckBox.setSelected(false);
            }
          }
        });
        // Enabled only for an enabled Enterprise Manager connection. When disabled, the checkbox
        // keeps its current selection, and runApiMethod still reads that selection.
        scConfigCheckBox.setEnabled(this.isProviderEM && this.emSupportAssistSettings.isEnabled());
        this.addComponent(scLogsCheckBox);
      }
      else
      {
        // The accept link looks up the first storage center's UI entry by serial number and shows
        // its agreement. On acceptance, refreshUi rebuilds the panel, and this method fetches the
        // center's settings again.
        CmlButton supportAssistAccept = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_AcceptSupportAssistAbrev"), new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            if(ScSupportAssistSettingsDialog.showSupportAssistAgreement(StorageCentersManager.get().getScUi(storageCenters[0].getSerialNumber())))
            {
              PhoneHomeNowPanel.this.refreshUi();
            }
          }
        });
        this.addComponent(supportAssistAccept);
      }
    }

    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
      //Get the checked Storage Centers
      Collection<StorageCenterUi> storageCenterUiList = this.storageCenterListPanel.getCheckedList();
      // Copies the checked UI entries into an API array. With nothing checked, it returns the
      // must-select error before anything is sent.
      StorageCenter[] checkedStorageCenterList = new StorageCenter [storageCenterUiList.size()];
      int i = 0;
      for (StorageCenterUi storageCenterUi : storageCenterUiList)
      {
        checkedStorageCenterList[i] = storageCenterUi.getApiObject();
        i++;
      }
      if (checkedStorageCenterList.length <= 0)
      {
        return CmlDialogAnswer.errorId("SC_ErrorMustSelectSc", ClientCatalog.getCatalog());
      }

      //Run EM support assist if its enabled
      if (this.isProviderEM && this.emSupportAssistSettings.isEnabled() && isAdmin)
      {
        if(!this.scConfigCheckBox.isSelected() && !this.scLogsCheckBox.isSelected() && !this.method.isSendIoUsage() && !this.method.isSendReplicationUsage() && !this.method.isSendStorageUsage())
        {
          return CmlDialogAnswer.errorId("SC_ErrorMustSelectOption", ClientCatalog.getCatalog());
        }
        this.method.setStorageCenterList(checkedStorageCenterList);
        this.handleAsyncTask(ConnectionManager.getService(), this.method.startMethodAsync(), refreshPanel);
      }

      //Run SC support assist if selected
      if(this.scConfigCheckBox.isSelected())
      {
        // For each checked center, its support assist settings are fetched again and centers
        // without enabled support assist are skipped. The detailed logs choice is passed to each
        // center's send method, and the tasks are started one after another.
        for(StorageCenter element : checkedStorageCenterList)
        {
          ScSupportAssistSettings scSupportAssistSettings = ScSupportAssistSettings.get(ConnectionManager.getService(), element.getInstanceId());
          if (scSupportAssistSettings != null && scSupportAssistSettings.isEnabled())
          {
            ScSupportAssistSettings.ScSupportAssistSettingsSendInformationMethod scMethod = scSupportAssistSettings.getSendInformationMethod(
                ConnectionManager.getService(), this.scLogsCheckBox.isSelected());
            this.handleAsyncTask(ConnectionManager.getService(), scMethod.startMethodAsync(), refreshPanel);
          }
        }
      }

      // The completion message appears whenever the method gets here without an exception or an
      // error answer.
      CmlUiUtil.showInformMessage(ClientCatalog.getMessage("SendSupportAssistDataComplete"), ClientCatalog.getMessage("SendSupportAssistData"));
      return CmlDialogAnswer.okay();
    }
  }

  /**
   * Lets the user pick daily, weekly and monthly reports to generate now, all unchecked at first.
   * When opened from a changed Automated Reports card, it also offers to save that card first.
   */
  private class GenerateReportsPanel extends CmlMethodDialogPanel
  {
    private static final long serialVersionUID = -7809955489123897613L;
    private final EmAutomatedReportSettings.EmAutomatedReportSettingsGenerateReportsMethod method;
    /**
     * Starts checked. The checkbox is added only when the card reports changes, but runApiMethod
     * reads it whenever panel is not null, so an unshown checkbox still counts as checked.
     */
    private final CmlCheckBox saveNow = CmlCheckBox.create(ClientCatalog.getMessage("SaveCurrentReportSettingsBefore"), true);

      private final AutomatedReportsPanel panel;

      private GenerateReportsPanel(AutomatedReportsPanel panel, EmAutomatedReportSettings.EmAutomatedReportSettingsGenerateReportsMethod method)
    {
      // The panel title is the literal text "Generate Reports", not a catalog message.
      super(method, "Generate Reports", null);
      this.panel = panel;
      this.method = method;
      this.addSection(ClientCatalog.getMessage("SelectReportsToGenerate"));
      this.addBound(CmlApiBoundControl.createBound(EmAutomatedReportSettings.EmAutomatedReportSettingsGenerateReportsMethod.gGenerateDailyReports, true, false));
      this.addBound(CmlApiBoundControl.createBound(EmAutomatedReportSettings.EmAutomatedReportSettingsGenerateReportsMethod.gGenerateWeeklyReports, true, false));
      this.addBound(CmlApiBoundControl.createBound(EmAutomatedReportSettings.EmAutomatedReportSettingsGenerateReportsMethod.gGenerateMonthlyReports, true, false));

      if (panel != null && panel.isBeenChanged())
      {
        this.addSection(ClientCatalog.getMessage("SaveCurrentReportSettings"));
        this.addComponent(null, this.saveNow, null, true, false);
      }
    }

    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
      // The save runs before generation. validateAndSetBounds copies the card's controls into its
      // modify method, the task is handled, the cache is flushed and the card's change state is
      // reset. If any step throws, generation does not run.
      if (this.panel != null && this.saveNow.isSelected())
      {
        this.panel.validateAndSetBounds();
        this.handleAsyncTask(ConnectionManager.getService(), this.panel.method.startMethodAsync(), refreshPanel);
        EnterpriseManagerService.getInstance().flushEmAutomatedReportSettingsCache();
        this.panel.resetApplyChanges();
      }

      // Starts the generate method with the report choices bound from this panel's checkboxes.
      this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
      return CmlDialogAnswer.okay();
    }
  }

  /**
   * Replication settings card: two lowest-tier choices for new replications and live volumes, and
   * the SRM selectable replay option.
   */
  private class ReplicationSettingsPanel extends CmlMethodDialogPanel
  {
    private static final long serialVersionUID = 6097715885094648451L;
    private final EmReplicationSettings.EmReplicationSettingsModifyMethod method;

    public ReplicationSettingsPanel(EmReplicationSettings.EmReplicationSettingsModifyMethod method, EmReplicationSettings settings)
    {
      super(method, EDITCARD_ReplicationSettings, null);
      this.method = method;

      addSection(ClientCatalog.getMessage("Replication"));
      addBound(EmReplicationSettings.EmReplicationSettingsModifyMethod.gAllowSelectToLowestTierOnReplicationCreate, settings.isAllowSelectToLowestTierOnReplicationCreate());
      addBound(EmReplicationSettings.EmReplicationSettingsModifyMethod.gAllowSelectToLowestTierOnLiveVolumeCreate, settings.isAllowSelectToLowestTierOnLiveVolumeCreate());

      addSection(ClientCatalog.getMessage("VMwareSrmSettings"));
      addBound(EmReplicationSettings.EmReplicationSettingsModifyMethod.gSrmSelectableReplay, SrmSelectableReplayEnum.values(), settings.getSrmSelectableReplay());
    }

    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
      // Starts the replication settings modify method and hands the task to handleAsyncTask with
      // the progress panel.
      this.handleAsyncTask(ConnectionManager.getService(), this.method.startMethodAsync(), refreshPanel);
      return CmlDialogAnswer.okay();
    }
  }

}
