/*
 * Tracks the automatic initial configuration of a discovered storage center and then connects the
 * client to the configured system. setupUi builds the step table once and starts a background
 * thread that calls refreshSilent at a fixed interval. refreshUiData fetches the step list and
 * overall status, fills the table, sets the labels and buttons, and sets the shared loop flag that
 * keeps or stops that polling. When the page is confirmed, runApiMethod logs in with the new admin
 * password and management address and records the resulting storage center through
 * initialConfigInterface. For iSCSI systems it then runs a finishing task and reports down ports.
 * goBackward, skip and goForward clear loop so the poller ends.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.EmDiscoveredScInitialConfigStatusEnum;
import com.rallarel.api.enums.EmDiscoveredScInitialConfigStepStatusEnum;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.methodobjects.EmDiscoveredScInitialConfigStatus;
import com.rallarel.api.methodobjects.EmDiscoveredScInitialConfigStep;
import com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter;
import com.rallarel.api.objects.enterprisemanager.EmUser;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.schedule.ClientConnectionMonitor;
import com.rallarel.client.storagecenter.EmDiscoveredStorageCentersService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.port.ScControllerPortDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.EmDiscoveredStorageCenterDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.TransportTypeListener;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.sc.EmDiscoveredScInitialConfigStepUi;
import com.rallarel.client.storagecenter.objects.sc.EmDiscoveredStorageCenterUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientConfigFile;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.util.Util;
import com.rallarel.setupapi.enums.StepEnum;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * As a CmlWizardListener it tells the wizard which buttons apply. Forward is offered only once
 * nextAvailable is set, either because a storage center was already present or because every step
 * reported Complete.
 */
public class AutoconfigPanel extends CmlMethodDialogPanel implements CmlWizardListener
{
    private static final long serialVersionUID = -7235734424567706577L;

    /**
     * Length handed to every multi-line message and error label built on this page.
     */
    private static final int MULTILINE_LENGTH = 500;
    /**
     * Pause passed to Util.sleep by the polling thread between two refresh passes.
     */
    private static final long REFRESH_INTERVAL = 5000;

    /**
     * Guards the one-time construction of the table, labels and links, so re-entering the page
     * reuses the same components instead of adding them twice.
     */
    private boolean initialized = false;
    /**
     * Supplies the discovered storage center being polled and the initialize method that carries
     * the new admin password and management address.
     */
    private final DiscoverScAndMethod setupdDataHolder;
    /**
     * Holds the connected storage center; once it is non-null, the page treats initialization as
     * finished and neither polls nor logs in again.
     */
    private final GetSetScInterface initialConfigInterface;
    /**
     * Receives an extra iSCSI port panel when a down front-end port is confirmed at the end of
     * runApiMethod.
     */
    private final TransportTypeListener portListener;
    private EmDiscoveredStorageCenterUi sc;
    /**
     * Keeps the polling thread running. The refresh pass on the poller and the navigation methods
     * on the wizard's thread both write it, hence volatile.
     */
    private volatile boolean loop = true;
    /**
     * The polling thread that is currently allowed to run. An older thread ends once it is
     * replaced.
     */
    private volatile Thread pollThread;

    private boolean nextAvailable = false;
    private boolean backAvailable = false;
    /**
     * Set when the page opens with a storage center already present, so runApiMethod skips every
     * login step.
     */
    private boolean alreadyConnected = false;
    /**
     * Results of the latest refresh pass. allComplete is true only when every returned step is
     * Complete, and allNotStarted only when every step is NotStarted; both stay false when no
     * steps came back.
     */
    private boolean allComplete;
    private boolean allNotStarted;

    /**
     * Credentials captured from the initialize method on the first runApiMethod call and reused on
     * later calls. They are cleared after a cancelled login or exhausted direct-connection
     * retries, which sends the next call to the login dialog.
     */
    private String password = "";
    private String ip = "";
    /**
     * Marks that the capture from the initialize method has happened, so later calls keep the
     * values held in password and ip.
     */
    private boolean gotPassword = false;

    private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, EmDiscoveredScInitialConfigStepUi> table;
    private CmlLabel completeLabel;
    private CmlLabel genericErrorMsg;
    private CmlLabel specificErrorMsg;
    private CmlButton troubleButton;
    private CmlButton diskButton;

    public AutoconfigPanel(DiscoverScAndMethod setupdDataHolder, GetSetScInterface initialConfigInterface, TransportTypeListener portListener)
    {
        super("Autoconfig", null, true);
        this.setupdDataHolder = setupdDataHolder;
        this.initialConfigInterface = initialConfigInterface;
        this.portListener = portListener;
        alwaysChanged = true;
        setWebHelpLocation("Initialize_Storage_Center");
    }

    @Override
    public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
        // With a storage center already known, only an explanatory message is shown and Next is
        // enabled; no table is built and no polling thread starts.
        if (initialConfigInterface.getStorageCenter() != null)
        {
            // Clears whatever the page showed before, since this branch replaces the step table
            // layout.
            removeAll();
            addSection(ClientCatalog.getMessage(Locale.getDefault(), "SC_InitializeStorageCenter"));
            addMessageMultiLine(ClientCatalog.getMessage(Locale.getDefault(), "SC_AutoconfigAlreadyRunMessage"), MULTILINE_LENGTH);
            nextAvailable = true;
            backAvailable = false;
            alreadyConnected = true;
            refreshUi();
        }
        else
        {
            alreadyConnected = false;
            nextAvailable = false;
            backAvailable = false;
            // Re-read on every entry so the poller and the disk link act on the storage center
            // currently held by the setup data.
            sc = setupdDataHolder.getSc();
            if (!initialized)
            {
                removeAll();
                CmlButton helpButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage(Locale.getDefault(), "SC_MoreInfoInitialization"), new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        WebHelpUtil.showAdvisor("More_Information_Initialization");
                    }
                });
                table = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, EmDiscoveredScInitialConfigStepUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(350, 300), true, false,
                    EmDiscoveredScInitialConfigStepUi.getColumns());
                completeLabel = CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_InitializationInProgress"),
                    CmlImageManager.getInstance().getMiscImage("refresh_animated.gif"));
                genericErrorMsg = CmlLabel.createMultiLineErrorMessage(
                    ClientCatalog.getMessage(Locale.getDefault(), "SC_CannotInitializeErrorOccurred"), MULTILINE_LENGTH);
                specificErrorMsg = CmlLabel.createMultiLineErrorMessage("", MULTILINE_LENGTH);
                specificErrorMsg.setIcon(CmlImageManager.getInstance().getMiscImage("blank"));
                troubleButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage(Locale.getDefault(), "SC_TroubleshootInitializationError"),
                    new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            WebHelpUtil.showAdvisor("Troubleshoot_Initialization_errors");
                        }
                    });
                diskButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage(Locale.getDefault(), "SC_ViewDisks"), new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        // Reads sc when clicked, so it follows the value last set by setupUi.
                        EmDiscoveredStorageCenterDialog.showDisks(sc.getApiObject());
                    }
                });
                addSection(ClientCatalog.getMessage(Locale.getDefault(), "SC_InitializeStorageCenter"));
                addMessageMultiLine(ClientCatalog.getMessage(Locale.getDefault(), "SC_AutoConfigMessage"), MULTILINE_LENGTH);
                addComponent(helpButton);
                addSection();
                addComponentNoFill(table);
                addComponent(completeLabel);
                addComponent(genericErrorMsg);
                addComponent(specificErrorMsg);
                addComponent(troubleButton);
                addComponent(diskButton);
                initialized = true;
            }
            // Set before the thread starts. Otherwise a flag cleared by an earlier
            // goBackward/skip/goForward would end the new thread straight away. Each call through
            // this branch starts a new thread, and any earlier thread ends.
            this.loop = true;
            // Fills the page once before the first background pass.
            refreshUi();
            Thread poller = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The identity check ends this thread once a later setupUi call replaces
                    // pollThread; an old thread stops when it wakes from its current sleep.
                    while (loop && pollThread == Thread.currentThread())
                    {
                        refreshSilent();
                        Util.sleep(REFRESH_INTERVAL);
                    }
                }
            }, "AutoConfigProgressThread");
            // Published before start so the new thread's first check finds itself as the current
            // poller.
            pollThread = poller;
            poller.start();
        }
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    protected void refreshUiData()
    {
        // Refreshing does anything only while no storage center is connected; once one is set, a
        // pass changes nothing.
        if (this.initialConfigInterface.getStorageCenter() == null)
        {
            // Error controls are hidden and cleared at the start of every pass so a message from
            // an earlier pass does not linger after the status changes.
            genericErrorMsg.setVisible(false);
            specificErrorMsg.setVisible(false);
            specificErrorMsg.setText("");
            troubleButton.setVisible(false);
            diskButton.setVisible(false);
            EmDiscoveredStorageCentersService service = new EmDiscoveredStorageCentersService();
            EmDiscoveredScInitialConfigStep[] list = null;
            EmDiscoveredScInitialConfigStep currentStep = null;
            EmDiscoveredScInitialConfigStatusEnum overallStatus = null;
            // Flags are reset on every pass. A failed status call leaves list and overallStatus
            // null, so the table is emptied below.
            boolean errorOccured = false;
            String retryErrorText = "";
            allComplete = false;
            allNotStarted = false;
            try
            {
                // One call returns both the per-step list and the overall status.
                EmDiscoveredScInitialConfigStatus statusObj = service.getInitialConfigStatus(sc.getApiObject(), null);
                list = statusObj.getSteps();
                overallStatus = statusObj.getStatus();
            }
            catch (RallarelApiException e)
            {
                errorOccured = true;
                completeLabel.setVisible(true);
                retryErrorText = ClientCatalog.getMessage(Locale.getDefault(), "SC_ErrorRetryingStatusCheck", e.getLocalizedMessage());
                ClientLoggingUtil.logException(e, 12);
            }
            catch (RallarelApiMethodException e)
            {
                errorOccured = true;
                completeLabel.setVisible(true);
                retryErrorText = ClientCatalog.getMessage(Locale.getDefault(), "SC_ErrorRetryingStatusCheck", e.getLocalizedMessage());
                ClientLoggingUtil.logException(e, 12);
            }
            // Example: steps [Complete, Failed, NotStarted] leave allComplete and allNotStarted
            // false and make the second step currentStep. Three Complete steps leave allComplete
            // true.
            if (list != null && list.length > 0)
            {
                allComplete = true;
                allNotStarted = true;
                ArrayList<EmDiscoveredScInitialConfigStepUi> uiList = new ArrayList<EmDiscoveredScInitialConfigStepUi>();
                for (EmDiscoveredScInitialConfigStep step : list)
                {
                    if (allComplete && step.getStatus() != EmDiscoveredScInitialConfigStepStatusEnum.Complete)
                    {
                        allComplete = false;
                    }
                    if (allNotStarted && step.getStatus() != EmDiscoveredScInitialConfigStepStatusEnum.NotStarted)
                    {
                        allNotStarted = false;
                    }
                    // currentStep ends as the last step that is InProgress or Failed, because each
                    // later match overwrites the earlier one.
                    if (step.getStatus() == EmDiscoveredScInitialConfigStepStatusEnum.InProgress ||
                        step.getStatus() == EmDiscoveredScInitialConfigStepStatusEnum.Failed)
                    {
                        currentStep = step;
                    }
                    uiList.add(new EmDiscoveredScInitialConfigStepUi(step));
                }
                table.updateTable(uiList);
            }
            else
            {
                table.updateTable(new ArrayList<EmDiscoveredScInitialConfigStepUi>());
            }
            boolean showTable = (list != null && list.length > 0) ? true : false;
            // A failed status query keeps polling by setting loop to true. It shows the retry text
            // with the animated icon, hides the table and lets the user cancel.
            if (errorOccured)
            {
                loop = true;
                completeLabel.setIcon(CmlImageManager.getInstance().getMiscImage("refresh_animated.gif"));
                completeLabel.setText(retryErrorText);
                completeLabel.setVisible(true);
                table.setVisible(false);
                dialog.getCancelBtn().setEnabled(true);
            }
            else if (overallStatus != null && overallStatus == EmDiscoveredScInitialConfigStatusEnum.InProgress)
            {
                initialConfigInProgressActions(showTable);
            }
            else if (overallStatus != null && overallStatus == EmDiscoveredScInitialConfigStatusEnum.Failed)
            {
                loop = false;
                genericErrorMsg.setIcon(CmlImageManager.getInstance().getMiscImage("status_red"));
                genericErrorMsg.setText(ClientCatalog.getMessage(Locale.getDefault(), "SC_CannotInitializeErrorOccurred"));
                if (currentStep != null && currentStep.getStatus() == EmDiscoveredScInitialConfigStepStatusEnum.Failed)
                {
                    specificErrorMsg.setText(currentStep.getErrorMessage());
                    specificErrorMsg.setVisible(true);
                    // The step is matched by comparing its text with the disk-folder step name in
                    // the default locale. A match offers the disk view; any other failed step
                    // offers the troubleshooting link.
                    if (currentStep.getStep().equals(StepEnum.DiskFolder.getName(Locale.getDefault())))
                    {
                        diskButton.setVisible(true);
                    }
                    else
                    {
                        troubleButton.setVisible(true);
                    }
                }
                completeLabel.setVisible(false);
                table.setVisible(showTable);
                genericErrorMsg.setVisible(true);
                dialog.getCancelBtn().setEnabled(true);
            }
            else if (overallStatus != null && overallStatus == EmDiscoveredScInitialConfigStatusEnum.Idle)
            {
                if (allComplete)
                {
                    loop = false;
                    completeLabel.setIcon(CmlImageManager.getInstance().getMiscImage("status_green"));
                    completeLabel.setText(ClientCatalog.getMessage(Locale.getDefault(), "SC_MirageInitialConfigAllTasksComplete"));
                    completeLabel.setVisible(true);
                    table.setVisible(showTable);
                    dialog.getOkBtn().setEnabled(true);
                    nextAvailable = true;
                }
                else if (allNotStarted)
                {
                    loop = false;
                    genericErrorMsg.setIcon(CmlImageManager.getInstance().getMiscImage("status_red"));
                    genericErrorMsg.setText(ClientCatalog.getMessage(Locale.getDefault(), "SC_CannotInitializeErrorOccurred"));
                    completeLabel.setVisible(false);
                    table.setVisible(false);
                    genericErrorMsg.setVisible(true);
                    dialog.getCancelBtn().setEnabled(true);
                }
                else
                {
                    initialConfigInProgressActions(showTable);
                }
            }
            else
            {
                initialConfigInProgressActions(showTable);
            }
        }
    }

    /**
     * Keeps polling and disables both Cancel and OK so the user cannot leave the dialog while
     * configuration runs.
     */
    private void initialConfigInProgressActions(boolean showTable)
    {
        loop = true;
        completeLabel.setIcon(CmlImageManager.getInstance().getMiscImage("refresh_animated.gif"));
        completeLabel.setText(ClientCatalog.getMessage(Locale.getDefault(), "SC_InitializationInProgress"));
        completeLabel.setVisible(true);
        table.setVisible(showTable);
        dialog.getCancelBtn().setEnabled(false);
        dialog.getOkBtn().setEnabled(false);
    }

    @Override
    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
        // Login and connection happen only when the page found no storage center on entry.
        if (!alreadyConnected)
        {
            EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod method = setupdDataHolder.getInitializeMethod();
            if (!gotPassword)
            {
                password = method.getNewAdminPassword();
                ip = method.getManagementIpv4Address();
                gotPassword = true;
            }
            // A missing address, the all-zero IPv4 address or an empty password sends the user to
            // the login dialog. Cancelling it clears the values and fails the page.
            if (ip == null || ip.isEmpty() || ip.equals("0.0.0.0") || password == null || password.isEmpty())
            {
                EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod newMethod = EmDiscoveredStorageCenterDialog.login(method);
                if (newMethod == null)
                {
                    password = "";
                    ip = "";
                    return CmlDialog.CmlDialogAnswer.error();
                }
                password = method.getNewAdminPassword();
                ip = method.getManagementIpv4Address();
            }
            // With an open connection whose provider is not a storage center, the new system is
            // added to that connection as an async task. Otherwise the client connects directly to
            // the storage center.
            if (ConnectionManager.getConnection() != null && ConnectionManager.getProvider() != ProviderEnum.StorageCenter)
            {
                EmUser.EmUserAddStorageCenterMethod addScMethod =
                    Client.getEmUser().getAddStorageCenterMethod(ConnectionManager.getService(), ip, "Admin", password);
                // Up to five attempts: the first four failures are logged, each followed by a
                // five-second wait, and the fifth rethrows. A run that keeps failing therefore
                // waits about twenty seconds before reporting the error.
                int count = 0;
                while (true)
                {
                    try
                    {
                        StorageCenter sc =
                            handleAsyncTaskWithObjectReturn(StorageCenter.class, ConnectionManager.getService(),
                                addScMethod.startMethodAsync(), refreshPanel);
                        // Storage centers are reloaded before the lookup so the serial number of
                        // the newly added system can be found.
                        StorageCentersManager.get().loadStorageCenters(false, true);
                        initialConfigInterface.setStorageCenter(StorageCentersManager.get().getScUi(sc.getSerialNumber()));
                        break;
                    }
                    catch (RallarelApiMethodException ex)
                    {
                        if (++count < 5)
                        {
                            ClientLoggingUtil.logMessage("Error connecting to the Storage Center, wait 5 seconds and try again [EX: "
                                + ex.toString() + "]");
                            Util.sleepInSeconds(5);
                        }
                        else
                        {
                            throw ex;
                        }
                    }
                }
            }
            else
            {
                // Same five-attempt retry as above, except that the final failure also clears the
                // credentials before rethrowing.
                int count = 0;
                while (true)
                {
                    try
                    {
                        // A false return is reported to the user but is not retried, and the
                        // page returns an error without saving the login parameters.
                        if (!ConnectionManager.makeConnection(ip, 3033, "Admin", password, refreshPanel,
                            Client.getLoginLocale().getLocaleEnum(), Client.getLoginLocale().getLocale().getVariant()))
                        {
                            CmlUiUtil.showErrorMessage(ClientCatalog.getMessage("SC_UnableToLogInto", method.getStorageCenterName()));
                            return CmlDialog.CmlDialogAnswer.error();
                        }
                        break;
                    }
                    catch (RallarelApiMethodException ex)
                    {
                        if (++count < 5)
                        {
                            ClientLoggingUtil.logMessage("Error connecting to the Storage Center, wait 5 seconds and try again [EX: "
                                + ex.toString() + "]");
                            Util.sleepInSeconds(5);
                        }
                        else
                        {
                            password = "";
                            ip = "";
                            throw ex;
                        }
                    }
                }
                // Only after a successful direct login: the user name, host, port and language are
                // saved to the client config file, storage centers are loaded and the connection
                // monitor is started.
                ClientLoggingUtil.logMessage("Setting Login Parameters in Client Config");
                ClientConfigFile.setLastUserName("Admin");
                ClientConfigFile.setLastConnectionHost(ip);
                ClientConfigFile.setLastConnectionPort(3033);
                ClientConfigFile.setLastDefaultLanguage(Locale.getDefault().toString());
                ClientConfigFile.saveConfigFile();
                ClientLoggingUtil.logMessage("Getting information from Provider [Type: " + ConnectionManager.getProvider() + "]", 13);
                refreshPanel.setMessage(ClientCatalog.getMessage("Start_GetInfoFromDc"));
                refreshPanel.setMessage(ClientCatalog.getMessage("LoadingStorageCenters"));
                ClientLoggingUtil.logMessage("Loading Storage Center...", 13);
                StorageCentersManager.get().loadStorageCenters(false, true);
                ClientConnectionMonitor.get().start();
                ClientLoggingUtil.logMessage("Finished with Getting Information from Storage Center", 13);

                this.initialConfigInterface.setStorageCenter(StorageCentersManager.get().getSingleSc());
            }
        }
        FrontEndTransportTypeEnum transportType = FrontEndTransportTypeEnum.Unknown;
        // Without discovered data, the transport type is derived from the connected storage
        // center's fault domains.
        if (setupdDataHolder == null || setupdDataHolder.getSc() == null)
        {
            StorageCenterUi sc = this.initialConfigInterface.getStorageCenter();
            TransportTypeEnum type = TransportTypeEnum.Iscsi;
            Collection<ScFaultDomainUi> fdList = sc.getService().getScFaultDomainList();
            // The loop stops at the first FibreChannel or Sas domain; otherwise the last domain's
            // type wins, and an empty list leaves Iscsi. Example: domains [Iscsi, Sas, Iscsi] give
            // Sas.
            for (ScFaultDomainUi fd : fdList)
            {
                type = fd.getApiObject().getTransportType();
                if (type == TransportTypeEnum.FibreChannel || type == TransportTypeEnum.Sas)
                {
                    break;
                }
            }
            // Maps the transport type's numeric value to the front-end enum; a value outside these
            // cases leaves Unknown.
            switch (type.getValue())
            {
                case 1:
                    transportType = FrontEndTransportTypeEnum.FibreChannel;
                    break;
                case 2:
                    transportType = FrontEndTransportTypeEnum.Iscsi;
                    break;
                case 8:
                    transportType = FrontEndTransportTypeEnum.Sas;
                    break;
                case 10:
                    transportType = FrontEndTransportTypeEnum.Unknown;
                    break;
            }
        }
        else
        {
            transportType = setupdDataHolder.getSc().getApiObject().getTransportType();
        }
        // Only iSCSI systems get the finishing task from the configuration dialog.
        if (transportType == FrontEndTransportTypeEnum.Iscsi)
        {
            ScMirageInitialConfigurationDialog.setInitialConfigTaskFinished(refreshPanel,
                this.initialConfigInterface.getStorageCenter().getService(), this);
        }
        Collection<ScControllerPortUi> allControllerPorts = this.initialConfigInterface.getStorageCenter().getService().getScControllerPortList();
        // Each port's fault domains are loaded before testing. A port qualifies when it is down,
        // neither embedded nor virtual, belongs to at least one fault domain, and the system uses
        // iSCSI.
        for (ScControllerPortUi port : allControllerPorts)
        {
            port.loadFaultDomainList(this.initialConfigInterface.getStorageCenter().getService());
            if (port.getApiObject().getStatus() == StatusEnum.Down && !port.getApiObject().isEmbedded() && !port.getApiObject().isVirtual()
                && port.getFaultDomainList() != null && port.getFaultDomainList().size() > 0
                && transportType == FrontEndTransportTypeEnum.Iscsi)
            {
                if (ScControllerPortDialog.showDownPorts(this.initialConfigInterface.getStorageCenter(), FrontEndTransportTypeEnum.Iscsi))
                {
                    this.portListener.addPortPanels(1, 0, 0, FrontEndTransportTypeEnum.Iscsi, true);
                }
                // Only the first qualifying port opens the dialog; the loop ends there whether or
                // not a panel was added.
                break;
            }
        }
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public boolean supportBackButton()
    {
        // Back is offered according to backAvailable.
        return backAvailable;
    }

    @Override
    public boolean supportForwardButton()
    {
        return nextAvailable;
    }

    @Override
    public boolean supportSkipButton()
    {
        return false;
    }

    @Override
    public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
    {
        // Clearing loop ends the polling thread at its next check.
        loop = false;
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
    {
        // Clearing loop ends the polling thread at its next check.
        loop = false;
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialog.CmlDialogAnswer setSelected()
    {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
    {
        loop = false;
        // Polling is stopped before the panel's okay handling runs.
        return onOkay(refreshPanel);
    }

    @Override
    public String getForwardButtonLabel()
    {
        return null;
    }
}
