/*
 * Runs a multi-step wizard that takes a Storage Center through its initial configuration: license,
 * disk folder, controller, system settings, ports, optional inherited settings, time, SMTP,
 * Support Assist, and a key management server step when the system supports self-encrypting
 * drives. The static configureSC entry point builds the dialog. Its constructor records whether
 * the connection goes through Enterprise Manager and then installs the inner wizard, which reads
 * that flag while building its steps. On setup the wizard asks the Storage Center which tasks are
 * already finished, marks their steps done and jumps to the first unfinished card. Panels call
 * back into the wizard to add or remove cards, and the inherit-settings panels share source,
 * selections and errors through the wizard's fields.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.ScInitialConfigurationTasksEnum;
import com.rallarel.api.objects.storagecenter.ScCapabilities;
import com.rallarel.api.objects.storagecenter.ScSupportAssistSettings;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.RallarelVersion;
import com.rallarel.client.Client;
import com.rallarel.client.enterprisemanager.EnterpriseManagerService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.disk.ScDiskFolderDialog;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.BackendReviewPanel;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.ConfigurePortsPanel;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.FibreChannelReviewPanel;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.FibreChannelSelectPanel;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.IscsiCreatePanel;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.IscsiReviewPanel;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.IscsiSelectPanel;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.PortConfigInterface;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.PortConfigurationData;
import com.rallarel.client.storagecenter.dialogs.storagecenter.InheritSettingsWizard;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.InheritSettingsInterface;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.LicenseListener;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.SupportAssistContactInfoInterface;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.NextStepsPanel;
import com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog.NtpSettingsPanel;
import com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog.ScConfigPanelListener;
import com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog.SmtpServerPanel;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlStepPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Dialog that guides the user through the initial configuration
 * for a Storage Center
 * <p/>
 */
public class ScInitialConfigurationDialog extends CmlDialog implements ScConfigPanelListener, GetSetScInterface {
    private static final long serialVersionUID = 3412786102049183016L;

    /**
     * True only when a connection exists and its provider is Enterprise Manager; set once in the
     * constructor before the wizard is built. It decides whether the inherit-settings step and its
     * two cards exist, and whether the time, SMTP and contact panels receive the wizard as their
     * inherit callback (null otherwise).
     */
    private boolean connectedToDc;
    /**
     * The Storage Center being configured; the wizard reads its API object and service throughout,
     * and setStorageCenter can replace it.
     */
    private StorageCenterUi sc;
    /**
     * Source Storage Center picked in the inherit-settings step; null until the inherit panel sets
     * it through the wizard.
     */
    private StorageCenter sourceSc;

    /**
     * Builds and shows the wizard for the given Storage Center and returns true only when the
     * dialog reports OKAY; any other return gives false.
     */
    public static boolean configureSC(StorageCenterUi sc) {
        ScInitialConfigurationDialog dialog = new ScInitialConfigurationDialog(sc);
        return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
    }

    private ScInitialConfigurationDialog(StorageCenterUi scUi) {
        super(CmlDialog.CmlDialogType.WIZARD, CmlDialog.CmlDialogOption.OKAY_SKIP_CANCEL, ClientCatalog.getMessage("SC_ConfigureStorageCenter", scUi.getApiObject().getName()), CmlUiUtil.getDimension(1000, 700), "Configure_Storage_Center_Wizard");
        this.sc = scUi;
        // The flag must be set before setDialogPanel below, because the wizard constructor reads
        // it to decide whether to add the inherit-settings step and cards.
        if (ConnectionManager.getConnection() != null && ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
            this.connectedToDc = true;
        }
        // Under Enterprise Manager, closing asks whether to abandon configuration. Yes removes
        // this Storage Center for the current user and reloads the list, and only then is
        // DISPOSE_ON_CLOSE set, so answering No leaves the close operation as it was. API failures
        // during removal are shown but the close operation is still set. Unlike the constructor,
        // this check looks only at the provider, not at whether a connection exists.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                CmlDialog source = (CmlDialog) e.getSource();
                if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                    int result = JOptionPane.showConfirmDialog(source, ClientCatalog.getMessage("SC_ExitInitialConfigurationMessage"), ClientCatalog.getMessage("SC_ExitInitialConfiguration"), JOptionPane.YES_NO_OPTION);
                    if (result == JOptionPane.YES_OPTION) {
                        try {
                            EnterpriseManagerService.getInstance().getCurrentEmUser().getApiObject().runRemoveStorageCenter(ConnectionManager.getService(), sc.getApiObject());
                            StorageCentersManager.get().loadStorageCenters(true);
                        } catch (RallarelApiException e1) {
                            CmlUiUtil.showExceptionDialog(e1);
                        } catch (RallarelApiMethodException e1) {
                            CmlUiUtil.showExceptionDialog(e1);
                        }
                        source.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    }
                } else {
                    source.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                }
            }
        });
        // Installed last, after sc and connectedToDc are set, since the wizard's constructor uses
        // both.
        setDialogPanel(new ScInitialConfigurationWizard());
    }

    /**
     * Returns an error answer whatever the wizard state.
     */
    public CmlDialogAnswer checkOkayToClose() {
        return CmlDialogAnswer.error();
    }

    /**
     * Wizard for initial Storage Center configuration
     */
    private class ScInitialConfigurationWizard extends CmlWizardDialogPanel implements LicenseListener, PortConfigInterface, InheritSettingsInterface, SupportAssistContactInfoInterface {
        /**
         * The wizard keeps a step list shown to the user and a list of cards, tied by a map from
         * card name to step title, so several cards can light up one step. Optional panels stay
         * null until added: inheritPanel and errorPanel exist only when connectedToDc, and
         * secureDataPanel and contactInfoPanel are added and removed at run time.
         */
        private static final long serialVersionUID = -4130665492666759713L;
        private final LoadLicensePanel loadLicensePanel;
        private final ScDiskFolderDialog.CreatePanel createDiskFolderPanel;
        private final AddControllerPanel addControllerPanel;
        private final SystemSettingsPanel systemPanel;
        private InheritSettingsWizard.SelectSettings inheritPanel;
        private InheritSettingsWizard.ShowErrors errorPanel;
        private final NtpSettingsPanel timePanel;
        private final SmtpServerPanel smtpSettingsPanel;
        private KeyManagementServerPanel secureDataPanel;
        private final SupportAssistPanelPii supportAssistPanel;
        private final NextStepsPanel nextStepsPanel;
        private SystemContactInfoPanel contactInfoPanel;
        private final ConfigurePortsPanel configurePortsPanel;
        private final FibreChannelSelectPanel fibreChannelSelectPanel;
        private final IscsiSelectPanel iscsiSelectPanel;
        private final BackendReviewPanel backendReviewPanel;
        /**
         * Shared port state handed to every port panel, so the configure, Fibre Channel, iSCSI and
         * back-end cards all read and write one object; setupUi fills it from the Storage Center.
         */
        private final PortConfigurationData data;
        /**
         * Errors reported by the inherit-settings step; reset to an empty string on every setupUi,
         * and any non-empty value sends finishInheritSetings to the error card.
         */
        private String inheritSettingsErrors;
        /**
         * Settings the user chose to inherit; starts empty and may be replaced by null, which
         * finishInheritSetings treats as the step being skipped.
         */
        private Collection<InheritSettingsInterface.InheritedSettings> inheritedSettings = new ArrayList<InheritSettingsInterface.InheritedSettings>();
        /**
         * iSCSI create cards currently inserted, kept so removeIscsiCreatePanels can take exactly
         * these out again.
         */
        private final ArrayList<IscsiCreatePanel> createPanels = new ArrayList<IscsiCreatePanel>();

        /**
         * Steps are identified by their localized titles, which both setStepDone and the
         * card-to-step map use.
         */
        public ScInitialConfigurationWizard() {
            super(true);
            ArrayList<CmlStepPanel.Step> stepList = new ArrayList<CmlStepPanel.Step>();
            stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("SC_SubmitLicenseFile"), false));
            stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("SC_CreateDiskFolder"), false));
            stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("SC_AddController"), false));
            stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("SC_ConfigureSystemSettings"), false));
            stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("SC_ConfigPorts"), false));
            stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("SC_FibreChannelPorts"), true));
            stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("SC_IscsiPorts"), true));
            stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("SC_SasPorts"), true));
            // Present only under Enterprise Manager, which shifts the index of every later step by
            // one.
            if (connectedToDc) {
                stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("GENERAL_InheritSettings"), false));
            }
            stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("SC_ConfigureTime"), false));
            stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("SC_SpecifySmtpServer"), false));
            stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("SC_SupportAssistSettings"), false));
            // Kept in a variable because the final card is mapped to it by reference rather than
            // by index.
            CmlStepPanel.Step configCompleteStep = new CmlStepPanel.Step(ClientCatalog.getMessage("SC_ConfigComplete"), false);
            stepList.add(configCompleteStep);

            HashMap<String, String> hash = new HashMap<String, String>();
            ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();

            // stepCount walks the step list alongside the cards and is incremented only on the
            // last card of a step, so a select card and its review card share one step. Without
            // Enterprise Manager: license 0, disk folder 1, controller 2, system 3, ports 4, Fibre
            // Channel 5, iSCSI 6, SAS 7, time 8, SMTP 9, Support Assist 10; with it, inherit is 8
            // and the later ones become 9, 10 and 11.
            int stepCount = 0;
            this.loadLicensePanel = new LoadLicensePanel(ScInitialConfigurationDialog.this, this);
            cards.add(this.loadLicensePanel);
            hash.put(this.loadLicensePanel.getName(), stepList.get(stepCount++).getName());

            this.createDiskFolderPanel = new ScDiskFolderDialog.CreatePanel(true, ScInitialConfigurationDialog.this);
            cards.add(this.createDiskFolderPanel);
            hash.put(this.createDiskFolderPanel.getName(), stepList.get(stepCount++).getName());

            this.addControllerPanel = new AddControllerPanel(ScInitialConfigurationDialog.this, true);
            cards.add(this.addControllerPanel);
            hash.put(this.addControllerPanel.getName(), stepList.get(stepCount++).getName());

            this.systemPanel = new SystemSettingsPanel(ScInitialConfigurationDialog.this);
            cards.add(this.systemPanel);
            hash.put(this.systemPanel.getName(), stepList.get(stepCount++).getName());

            this.data = new PortConfigurationData();
            this.configurePortsPanel = new ConfigurePortsPanel(this.data, ScInitialConfigurationDialog.this);
            cards.add(this.configurePortsPanel);
            hash.put(this.configurePortsPanel.getName(), stepList.get(stepCount++).getName());

            // No increment here: this select card and the following review card both map to the
            // Fibre Channel step.
            this.fibreChannelSelectPanel = new FibreChannelSelectPanel(this.data, ScInitialConfigurationDialog.this);
            cards.add(this.fibreChannelSelectPanel);
            hash.put(this.fibreChannelSelectPanel.getName(), stepList.get(stepCount).getName());

            FibreChannelReviewPanel fibreChannelReviewPanel = new FibreChannelReviewPanel(this.data, ScInitialConfigurationDialog.this);
            cards.add(fibreChannelReviewPanel);
            hash.put(fibreChannelReviewPanel.getName(), stepList.get(stepCount++).getName());

            // Receives the wizard as its third argument, which implements the iSCSI create-card
            // callbacks further down.
            this.iscsiSelectPanel = new IscsiSelectPanel(this.data, ScInitialConfigurationDialog.this, this);
            cards.add(this.iscsiSelectPanel);
            hash.put(this.iscsiSelectPanel.getName(), stepList.get(stepCount).getName());

            IscsiReviewPanel iscsiReviewPanel = new IscsiReviewPanel(this.data, ScInitialConfigurationDialog.this);
            cards.add(iscsiReviewPanel);
            hash.put(iscsiReviewPanel.getName(), stepList.get(stepCount++).getName());

            // The back-end review card alone covers the SAS step, so it increments.
            this.backendReviewPanel = new BackendReviewPanel(this.data, ScInitialConfigurationDialog.this);
            cards.add(this.backendReviewPanel);
            hash.put(this.backendReviewPanel.getName(), stepList.get(stepCount++).getName());

            // The error card takes the inherit step's index without incrementing, so the time card
            // gets the next index.
            if (connectedToDc) {
                this.inheritPanel = new InheritSettingsWizard.SelectSettings(true, this);
                cards.add(this.inheritPanel);
                hash.put(this.inheritPanel.getName(), stepList.get(stepCount++).getName());

                this.errorPanel = new InheritSettingsWizard.ShowErrors(this);
                cards.add(this.errorPanel);
                hash.put(this.errorPanel.getName(), stepList.get(stepCount).getName());
            }

            // Time and SMTP panels get the wizard as inherit callback only under Enterprise
            // Manager; otherwise they get null.
            this.timePanel = new NtpSettingsPanel(sc.getApiObject(), ScInitialConfigurationDialog.this, connectedToDc ? this : null, ScInitialConfigurationDialog.this, false, true);
            cards.add(this.timePanel);
            hash.put(this.timePanel.getName(), stepList.get(stepCount++).getName());

            this.smtpSettingsPanel = new SmtpServerPanel(sc.getApiObject(), ScInitialConfigurationDialog.this, connectedToDc ? this : null, ScInitialConfigurationDialog.this, false, false, true);
            cards.add(this.smtpSettingsPanel);
            hash.put(this.smtpSettingsPanel.getName(), stepList.get(stepCount++).getName());

            this.supportAssistPanel = new SupportAssistPanelPii(ScInitialConfigurationDialog.this, this);
            cards.add(this.supportAssistPanel);
            hash.put(this.supportAssistPanel.getName(), stepList.get(stepCount++).getName());

            // Mapped to the Config Complete step by object, so stepCount is no longer needed from
            // here on.
            this.nextStepsPanel = new NextStepsPanel(ScInitialConfigurationDialog.this, false, false);
            cards.add(this.nextStepsPanel);
            hash.put(this.nextStepsPanel.getName(), configCompleteStep.getName());

            setStepPanelList(stepList);
            setCards(cards, hash);
        }

        /**
         * Runs before a card is shown. It first confirms the Storage Center still needs initial
         * configuration and that its enclosures are supported by its software version, and only
         * then lets the base class set up; each failure returns an answer that stops the wizard.
         * It then loads port data, adds the key server step when self-encrypting drives are
         * supported, marks finished steps done and moves to the first unfinished card.
         */
        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // Cleared so that errors from an earlier run do not send finishInheritSetings to the
            // error card.
            this.inheritSettingsErrors = "";

            try {
                // A Storage Center that no longer needs configuration ends the wizard with a
                // message naming it; a failed check is logged and also ends it, with the error
                // text included.
                boolean requiresInitialConfig = sc.getApiObject().runRequiresInitialConfiguration(ConnectionManager.getService());
                if (!requiresInitialConfig) {
                    return CmlDialogAnswer.exitWizardWithError("SC_InitialConfigurationNotRequired", ClientCatalog.getCatalog(), new Object[]{sc.getApiObject().getName()});
                }
            } catch (RallarelApiException | RallarelApiMethodException e) {
                ClientLoggingUtil.logException(e, 9);
                return CmlDialogAnswer.exitWizardWithError("SC_ErrorCheckingInitialConfiguration", ClientCatalog.getCatalog(), new Object[]{sc.getApiObject().getName(), e.getLocalizedMessage()});
            }

            //Unable to continue with SC280 enclosures before 6.4 or SC200/SC220 enclosures before 6.2
            RallarelVersion version = sc.getApiObject().getVersion();
            // Only these three models set flags; other models trigger no version check. SC280
            // takes precedence: with both an SC280 and an SC200 present, version 6.3 fails on the
            // 6.4 rule, and 6.4 passes without the SC200 rule being checked.
            Collection<ScEnclosureUi> enclosures = sc.getService().getScEnclosureList();
            boolean enSc200 = false;
            boolean enSc220 = false;
            boolean enSc280 = false;
            for (ScEnclosureUi enclosure : enclosures) {
                if (enclosure.getApiObject().getModel().equals("EN-SC200")) {
                    enSc200 = true;
                }
                if (enclosure.getApiObject().getModel().equals("EN-SC220")) {
                    enSc220 = true;
                }
                if (enclosure.getApiObject().getModel().equals("EN-SC280")) {
                    enSc280 = true;
                }
            }
            if (enSc280) {
                if (version.getVersionLong() < (new RallarelVersion(6, 4)).getVersionLong()) {
                    return CmlDialogAnswer.errorId("SC_Scos280Error", ClientCatalog.getCatalog(), new Object[0]);
                }
            } else if (enSc200 || enSc220) {
                if (version.getVersionLong() < (new RallarelVersion(6, 2)).getVersionLong()) {
                    return CmlDialogAnswer.errorId("SC_Scos200And220Error", ClientCatalog.getCatalog(), new Object[0]);
                }
            }

            // Base setup runs only after the checks pass; if it reports an error, that answer is
            // returned unchanged.
            CmlDialogAnswer answer = super.setupUi(refreshPanel);
            if (answer.isHasError()) {
                return answer;
            }
            try {
                // Port data is loaded before routing so any port card that is shown reads current
                // values from the shared object.
                ConfigurePortsPanel.updateData(sc, this.data);
                ScCapabilities capabilities = sc.getService().getCapabilities();
                boolean supportsSeds = capabilities.isSelfEncryptingDrivesSupported();
                // Tasks the Storage Center reports as finished; each marks its matching steps done
                // and sets a flag used for routing below.
                ScInitialConfigurationTasksEnum[] finishedTasks = sc.getApiObject().getConfiguration(ConnectionManager.getService()).runGetFinishedInitialConfigurationTasks(ConnectionManager.getService());

                boolean submitLicenseDone = false;
                boolean createDiskFolderDone = false;
                boolean addControllerDone = false;
                boolean setTimeDone = false;
                boolean setupSystemDone = false;
                boolean kmsSetupDone = false;
                boolean systemContactInfoDone = false;
                boolean setSmptDone = false;
                boolean configurePortsDone = false;
                boolean sslCertDone = false;

                // Added before the task scan so that a finished key server task finds the card
                // present and can mark its step.
                if (supportsSeds) {
                    showKeyManagementServer();
                }

                for (ScInitialConfigurationTasksEnum task : finishedTasks) {
                    if (task.equals(ScInitialConfigurationTasksEnum.SubmitLicense)) {
                        submitLicenseDone = true;
                        setStepDone(ClientCatalog.getMessage("SC_SubmitLicenseFile"));
                    } else if (task.equals(ScInitialConfigurationTasksEnum.CreateDiskFolder)) {
                        setStepDone(ClientCatalog.getMessage("SC_CreateDiskFolder"));
                        createDiskFolderDone = true;
                    } else if (task.equals(ScInitialConfigurationTasksEnum.AddController)) {
                        setStepDone(ClientCatalog.getMessage("SC_AddController"));
                        addControllerDone = true;
                    } else if (task.equals(ScInitialConfigurationTasksEnum.SetTime)) {
                        // A finished time task also marks the inherit-settings step, which is in
                        // the step list only under Enterprise Manager.
                        setStepDone(ClientCatalog.getMessage("GENERAL_InheritSettings"));
                        setStepDone(ClientCatalog.getMessage("SC_ConfigureTime"));
                        setTimeDone = true;
                    } else if (task.equals(ScInitialConfigurationTasksEnum.SetupSystem)) {
                        // This task marks no step by itself; the system settings step needs it and
                        // the SSL certificate task together, checked after the loop.
                        setupSystemDone = true;
                    } else if (task.equals(ScInitialConfigurationTasksEnum.SetSmtp)) {
                        setStepDone(ClientCatalog.getMessage("SC_SpecifySmtpServer"));
                        setSmptDone = true;
                    } else if (task.equals(ScInitialConfigurationTasksEnum.ConfigurePorts)) {
                        // Port configuration is one task on the system but four steps in the
                        // wizard, so all four are marked.
                        this.setStepDone(ClientCatalog.getMessage("SC_ConfigPorts"));
                        this.setStepDone(ClientCatalog.getMessage("SC_FibreChannelPorts"));
                        this.setStepDone(ClientCatalog.getMessage("SC_IscsiPorts"));
                        this.setStepDone(ClientCatalog.getMessage("SC_SasPorts"));
                        configurePortsDone = true;
                    } else if (task.equals(ScInitialConfigurationTasksEnum.GenerateImportSslCert)) {
                        sslCertDone = true;
                    } else if (task.equals(ScInitialConfigurationTasksEnum.SetKeyManagementServer)) {
                        if (secureDataPanel != null) {
                            this.setStepDone(ClientCatalog.getMessage("SC_KeyServer"));
                        }
                        kmsSetupDone = true;
                    } else if (task.equals(ScInitialConfigurationTasksEnum.SetContactInformation)) {
                        this.setStepDone(ClientCatalog.getMessage("SC_SupportAssistSettings"));
                        systemContactInfoDone = true;
                    }
                }

                if (sslCertDone && setupSystemDone) {
                    this.setStepDone(ClientCatalog.getMessage("SC_ConfigureSystemSettings"));
                }

                // Routing picks the first unfinished card in wizard order: license, disk folder,
                // controller, then the system settings card until both system setup and the
                // certificate are done, then key server if present, ports, inherit or time, SMTP
                // and Support Assist. If everything is done no move is made. Example: license and
                // disk folder done, controller not, gives the controller card whatever later tasks
                // report.
                if (!submitLicenseDone) {
                    this.moveToCard(loadLicensePanel.getName(), refreshPanel);
                } else if (!createDiskFolderDone) {
                    this.moveToCard(this.createDiskFolderPanel.getName(), refreshPanel);
                } else if (!addControllerDone) {
                    this.moveToCard(this.addControllerPanel.getName(), refreshPanel);
                } else if (setupSystemDone && sslCertDone) {
                    if (!kmsSetupDone && secureDataPanel != null && supportsSeds) {
                        this.moveToCard(this.secureDataPanel.getName(), refreshPanel);
                    } else if (!configurePortsDone) {
                        this.moveToCard(this.configurePortsPanel.getName(), refreshPanel);
                    } else if (!setTimeDone && connectedToDc) {
                        this.moveToCard(this.inheritPanel.getName(), refreshPanel);
                    } else if (!setTimeDone) {
                        this.moveToCard(this.timePanel.getName(), refreshPanel);
                    } else if (!setSmptDone) {
                        this.moveToCard(this.smtpSettingsPanel.getName(), refreshPanel);
                    } else if (!systemContactInfoDone) {
                        this.moveToCard(this.supportAssistPanel.getName(), refreshPanel);
                    }
                } else {
                    this.moveToCard(this.systemPanel.getName(), refreshPanel);
                }
            } catch (RallarelApiMethodException e) {
                return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
            }

            return CmlDialogAnswer.okay();
        }

        /**
         * Asks the Storage Center to send its Support Assist information, started asynchronously,
         * then refreshes the main client panel. Failures are only logged, and the result is always
         * okay, so finishing never fails on this step.
         */
        protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
            try {
                refreshPanel.setMessage(ClientCatalog.getMessage("SC_PhoningHome"));
                ScSupportAssistSettings scPhSettings = ScSupportAssistSettings.get(ConnectionManager.getService(), sc.getApiObject().getInstanceId());
                ScSupportAssistSettings.ScSupportAssistSettingsSendInformationMethod scMethod = scPhSettings.getSendInformationMethod(ConnectionManager.getService(), true);
                scMethod.startMethodAsync();
                Client.getPanel().refresh();
            } catch (RallarelApiException e) {
                CmlUiUtil.logMessage("Unable to contact Support Assist: " + e.getMessage());
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.logMessage("Unable to contact Support Assist: " + e.getMessage());
            }
            return CmlDialogAnswer.okay();
        }

        /**
         * Does nothing if the card already exists, so repeated calls add one step and card at
         * most. The step and the card are both inserted at position 3, and the map ties the card
         * to the key server step title that setupUi marks.
         */
        @Override
        public void showKeyManagementServer() {
            if (this.secureDataPanel == null) {
                secureDataPanel = new KeyManagementServerPanel(ScInitialConfigurationDialog.this);
                ArrayList<CmlDialogPanel> list = new ArrayList<CmlDialogPanel>();
                list.add(secureDataPanel);

                HashMap<String, String> hash = new HashMap<String, String>();
                hash.put(secureDataPanel.getName(), ClientCatalog.getMessage("SC_KeyServer"));

                ArrayList<CmlStepPanel.Step> stepList = new ArrayList<CmlStepPanel.Step>();
                stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("SC_KeyServer"), false));
                insertSteps(stepList, 3);
                insertCards(list, 3, hash, false, null);
            }

        }

        /**
         * Reverses showKeyManagementServer, removing the card and the step by title and clearing
         * the field so setupUi and a later show treat the panel as absent.
         */
        @Override
        public void removeKeyManagementServer() {
            if (secureDataPanel != null) {
                ArrayList<CmlDialogPanel> list = new ArrayList<CmlDialogPanel>();
                list.add(secureDataPanel);
                removeCards(list);

                ArrayList<String> stepList = new ArrayList<String>();
                stepList.add(ClientCatalog.getMessage("SC_KeyServer"));
                removeSteps(stepList);

                secureDataPanel = null;
            }
        }

        /**
         * Builds numberOfPanels create cards, each given its index from 1 and the total, so for 2
         * they get (1, 2) and (2, 2). All map to the iSCSI step and are inserted after the current
         * card; with zero no card is built.
         */
        @Override
        public void addIscsiCreatePanels(int numberOfPanels) {
            HashMap<String, String> hash = new HashMap<String, String>();

            for (int i = 1; i <= numberOfPanels; i++) {
                IscsiCreatePanel panel = new IscsiCreatePanel(this.data, ScInitialConfigurationDialog.this, i, numberOfPanels);
                createPanels.add(panel);
                String label = ClientCatalog.getMessage("SC_IscsiPorts");
                hash.put(panel.getName(), label);
            }
            this.insertCardsAfterCurrentCard(createPanels, hash, false);
        }

        /**
         * Removes the cards held in createPanels and empties the list; nothing happens when none
         * are held.
         */
        @Override
        public void removeIscsiCreatePanels() {
            if (createPanels.size() > 0) {
                this.removeCards(createPanels);
                createPanels.clear();
            }
        }

        @Override
        public StorageCenter getSourceStorageCenter() {
            return sourceSc;
        }

        /**
         * Initial configuration targets one Storage Center, so the map holds a single entry keyed
         * by its serial number.
         */
        @Override
        public HashMap<Long, StorageCenter> getDestinationStorageCenters() {
            HashMap<Long, StorageCenter> destStorageCenters = new HashMap<Long, StorageCenter>();
            destStorageCenters.put(sc.getApiObject().getSerialNumber(), sc.getApiObject());
            return destStorageCenters;
        }

        /**
         * The parameter shadows the dialog's sc field; this stores the inheritance source, not the
         * system being configured.
         */
        @Override
        public void setSourceStorageCenter(StorageCenter sc) {
            sourceSc = sc;
        }

        /**
         * May be given null; finishInheritSetings reads null as the step being skipped.
         */
        @Override
        public void setInheritedSettings(Collection<InheritSettingsInterface.InheritedSettings> settings) {
            inheritedSettings = settings;
        }

        @Override
        public Collection<InheritSettingsInterface.InheritedSettings> getInheritedSettings() {
            return inheritedSettings;
        }

        @Override
        public void setErrors(String s) {
            inheritSettingsErrors = s;
        }

        @Override
        public String getErrors() {
            return inheritSettingsErrors;
        }

        /**
         * Chooses the next card after the inherit step. Checks run in order: errors go to the
         * ShowErrors card, and null settings go to the NTP edit card. Otherwise the steps whose
         * settings were inherited are marked done and the wizard skips to the first card still
         * needing input. Example: TIME and CONTACTINFO inherited but not SMTP marks the inherit
         * and time steps and moves to the SMTP edit card.
         */
        @Override
        public CmlDialogAnswer finishInheritSetings() {
            if (getErrors() != null && getErrors().length() > 0) {
                ClientLoggingUtil.logMessage("Errors occurred during inherit settings step. Moving to error card.");
                return CmlDialogAnswer.moveToCard("ShowErrors");
            } else if (inheritedSettings == null) {
                // skipped
                return CmlDialogAnswer.moveToCard(NtpSettingsPanel.EDITCARD_NTPSettings);
            } else if (inheritedSettings.contains(InheritSettingsInterface.InheritedSettings.TIME) && inheritedSettings.contains(InheritSettingsInterface.InheritedSettings.SMTP) && inheritedSettings.contains(InheritSettingsInterface.InheritedSettings.CONTACTINFO)) {
                // inherited all settings
                this.setStepDone(ClientCatalog.getMessage("GENERAL_InheritSettings"));
                // With all three inherited, time and SMTP are marked and the wizard still goes to
                // Support Assist, whose step is not marked here.
                this.setStepDone(ClientCatalog.getMessage("SC_ConfigureTime"));
                this.setStepDone(ClientCatalog.getMessage("SC_SpecifySmtpServer"));
                return CmlDialogAnswer.moveToCard(this.supportAssistPanel.getName());

            } else if (!inheritedSettings.contains(InheritSettingsInterface.InheritedSettings.TIME)) {
                // time settings not inherited
                this.setStepDone(ClientCatalog.getMessage("GENERAL_InheritSettings"));
                // Without time, the NTP edit card is next even if SMTP or contact info was
                // inherited; those steps stay unmarked.
                return CmlDialogAnswer.moveToCard(NtpSettingsPanel.EDITCARD_NTPSettings);
            } else if (!inheritedSettings.contains(InheritSettingsInterface.InheritedSettings.SMTP)) {
                // inherited time settings
                this.setStepDone(ClientCatalog.getMessage("GENERAL_InheritSettings"));
                this.setStepDone(ClientCatalog.getMessage("SC_ConfigureTime"));
                return CmlDialogAnswer.moveToCard(SmtpServerPanel.EDITCARD_SmtpServerSettings);
            } else {
                // Time and SMTP were both inherited but contact info was not; the time and SMTP
                // cards are skipped and the wizard goes to Support Assist.
                this.setStepDone(ClientCatalog.getMessage("GENERAL_InheritSettings"));
                this.setStepDone(ClientCatalog.getMessage("SC_ConfigureTime"));
                this.setStepDone(ClientCatalog.getMessage("SC_SpecifySmtpServer"));
                return CmlDialogAnswer.moveToCard(this.supportAssistPanel.getName());
            }
        }

        /**
         * Adds the contact information card once, mapped to the Support Assist step and inserted
         * at position 0; repeated calls do nothing while it exists.
         */
        @Override
        public void addContactInfoPanel() {
            if (this.contactInfoPanel == null) {
                ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
                // Like the time and SMTP panels, it receives the wizard as inherit callback only
                // under Enterprise Manager.
                this.contactInfoPanel = new SystemContactInfoPanel(ScInitialConfigurationDialog.this, connectedToDc ? this : null, true, this);
                cards.add(contactInfoPanel);

                HashMap<String, String> hash = new HashMap<String, String>();
                hash.put(contactInfoPanel.getName(), ClientCatalog.getMessage("SC_SupportAssistSettings"));
                this.insertCards(cards, 0, hash, false, null);
            }
        }

        /**
         * Removes the card and clears the field so a later addContactInfoPanel builds a fresh
         * panel.
         */
        @Override
        public void removeContactInfoPanel() {
            if (this.contactInfoPanel != null) {
                ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
                cards.add(this.contactInfoPanel);
                this.removeCards(cards);
                this.contactInfoPanel = null;
            }
        }
    }

    public Collection<StorageCenter> getOtherStorageCenters(StorageCenter sc) {
        ArrayList<StorageCenter> otherStorageCenters = new ArrayList<StorageCenter>();
        return otherStorageCenters;
    }

    public Collection<StorageCenter> getOtherStorageCenters(StorageCenter sc, int minMajorVersion, int minMinorVersion) {
        ArrayList<StorageCenter> otherStorageCenters = new ArrayList<StorageCenter>();
        return otherStorageCenters;
    }

    public StorageCenterUi getStorageCenter() {
        return sc;
    }

    /**
     * Replaces the Storage Center that the wizard, the close handler and
     * getDestinationStorageCenters use from then on.
     */
    public void setStorageCenter(StorageCenterUi sc) {
        this.sc = sc;
    }
}
