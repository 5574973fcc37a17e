/*
 * Shows and edits a storage center's time settings (time zone, an NTP server or a manually set
 * clock), both as a dialog tab and as a wizard step. Selecting the panel first time calls
 * refreshUi, and refreshUiData then fetches the settings and their modify method and rebuilds
 * every control. Saving goes through goForward into runApiMethod, which copies the control values
 * into that same modify method, runs it asynchronously and records the SetTime
 * initial-configuration task as finished. It can also push the time settings on to other storage
 * centers. The controls that runApiMethod reads are created in the refreshUiData pass that sets
 * settingsMethod.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.ScInitialConfigurationTasksEnum;
import com.rallarel.api.enums.TimeZoneEnum;
import com.rallarel.api.enums.TimeZoneRegionEnum;
import com.rallarel.api.objects.storagecenter.ScNtpSettings;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.InheritSettingsUtil;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.InheritSettingsInterface;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlDateTimePicker;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NtpSettingsPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener, CmlWizardListener
{
    private static final long serialVersionUID = -3589508386426840811L;


    /**
     * Caption passed to the superclass as this panel's title; it is looked up once from the
     * message catalog when the class loads.
     */
    public static String EDITCARD_NTPSettings = ClientCatalog.getMessage("SC_TimeSettings");

    /**
     * Ensures the expensive server load in refreshUi happens only on the first selection; later
     * selections keep the already built controls.
     */
    private boolean beenSelected = false;
    private final boolean showApplyOption;
    /**
     * Set after the first build, so the wizard-only rule that preselects the NTP option applies
     * just once and later rebuilds reflect the stored server address.
     */
    private boolean setOnce = false;
    private StorageCenter sc;

    private final ScConfigPanelListener scDialog;
    private final GetSetScInterface initialConfigInterface;
    private final InheritSettingsInterface inheritSettingsInterface;

    private ScNtpSettings settings;
    private ScNtpSettings.ScNtpSettingsModifyMethod settingsMethod;

    private CmlComboBox regionCombo;
    private CmlApiEnumBound<TimeZoneEnum> timeZoneCombo;
    private CmlDateTimePicker currentTime;
    private CmlApiStringBoundControl timeServer;
    /**
     * Region to time-zone list, filled from the server in refreshUiData and read by the region
     * combo listener to repopulate the zone combo.
     */
    private final HashMap<TimeZoneRegionEnum, TimeZoneEnum[]> timeZones = new HashMap<TimeZoneRegionEnum, TimeZoneEnum[]>();

    private final CmlCheckBox applyToSCsCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_ApplySettingsToOtherStorageCenters"), false);
    private final ButtonGroup timeSettingsGroup = new ButtonGroup();
    private JRadioButton currentTimeButton;
    private JRadioButton useNTPServerButton;

    /**
     * Constructor for the standalone dialog: no wizard or inherit interface, alwaysChanged false,
     * plus a help location.
     */
    public NtpSettingsPanel(final StorageCenter sc, final ScConfigPanelListener scDialog, final boolean showApplyOption)
    {
        this(sc, null, null, scDialog, showApplyOption, false);
        setWebHelpLocation("Configure_Time_Settings");
    }

    /**
     * alwaysChanged is stored in an inherited field; the checkbox listener marks the panel changed
     * so that ticking only the apply option still counts as an edit.
     */
    public NtpSettingsPanel(final StorageCenter sc, final GetSetScInterface initialConfigInterface, final InheritSettingsInterface inheritSettingsInterface, final ScConfigPanelListener scDialog, final boolean showApplyOption, final boolean alwaysChanged)
    {
        super(EDITCARD_NTPSettings, null, true);
        this.sc = sc;
        this.initialConfigInterface = initialConfigInterface;
        this.inheritSettingsInterface = inheritSettingsInterface;
        this.scDialog = scDialog;
        this.showApplyOption = showApplyOption;
        this.alwaysChanged = alwaysChanged;

        applyToSCsCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e)
            {
                setChanged();
            }
        });

    }

    public void setTabSelected()
    {
        if (!beenSelected)
        {
            beenSelected = true;
            refreshUi();
        }
    }

    @Override
    public void refreshUiData()
    {
        // In wizard mode the storage center is re-read from the interface on every refresh instead
        // of using the constructor argument.
        if (initialConfigInterface != null)
        {
            sc = initialConfigInterface.getStorageCenter().getApiObject();
        }
        final StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());
        // With no service for this serial number the method returns before building anything,
        // leaving the controls unset.
        if (service == null)
            return;
        try
        {
            settings = sc.getNtpSettings(ConnectionManager.getService());
            if (settings != null)
            {
                settingsMethod = settings.getModifyMethod(ConnectionManager.getService());
                setMethod(settingsMethod);

                // One server call for the region list, then one more per region for its zones, so
                // the map holds every region up front.
                final TimeZoneRegionEnum[] regions = ScNtpSettings.runGetAvailableTimeZoneRegions(ConnectionManager.getService(), sc);

                for (final TimeZoneRegionEnum region : regions)
                {
                    timeZones.put(region, ScNtpSettings.runGetAvailableTimeZonesForRegion(ConnectionManager.getService(), region, sc));
                }

                // The region combo starts on the region that contains the currently configured
                // zone.
                regionCombo = CmlComboBox.create(false, regions, ScNtpSettings.runGetRegionFromTimeZone(ConnectionManager.getService(), sc, settings.getTimeZone()));

                // Clears earlier controls so a repeated refresh, such as the one after saving,
                // rebuilds the panel instead of appending a second copy.
                this.removeAll();

                addSection(ClientCatalog.getMessage("SC_TimeSettings"));
                addMessageMultiLine(ClientCatalog.getMessage("SC_TimePurposeMessage"), 500);

                addSection();

                // The listener reads timeZoneCombo, which is assigned a few lines later; it only
                // fires on user selection, after the build has finished.
                regionCombo.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e)
                    {
                        timeZoneCombo.getComboBox().resetItemList(timeZones.get(regionCombo.getSelectedItem()));
                    }
                });

                addComponent(new JLabel(ClientCatalog.getMessage("SC_TimeZoneRegion")), regionCombo, null, true);

                // Falls back to US__Central when the storage center reports no zone.
                timeZoneCombo = this.addBound(ScNtpSettings.ScNtpSettingsModifyMethod.gTimeZone, timeZones.get(regionCombo.getSelectedItem()), settings.getTimeZone() == null ? TimeZoneEnum.US__Central : settings.getTimeZone());

                boolean serverIsEmpty = settings.getServerHostOrIpAddress().equals("0.0.0.0") || settings.getServerHostOrIpAddress().equals("");
                // On the first wizard build the NTP option is preselected even without a server,
                // and the field shows the stored value unchanged.
                if (initialConfigInterface != null && !setOnce)
                {
                    serverIsEmpty = false;
                }
                setOnce = true;

                useNTPServerButton = CmlRadioButton.create(ClientCatalog.getMessage("SC_UseNTPServer"), !serverIsEmpty, timeSettingsGroup);
                addComponent(useNTPServerButton);
                // The two radio listeners keep exactly one input editable: the server field for
                // NTP, the clock picker for manual time.
                useNTPServerButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent arg0)
                    {
                        timeServer.setEnabled(useNTPServerButton.isSelected());
                        currentTime.setEnabled(!useNTPServerButton.isSelected());
                        changesMade();
                    }

                });
                useNTPServerButton.setSelected(!serverIsEmpty);

                timeServer = this.addBound(ScNtpSettings.ScNtpSettingsModifyMethod.gServerHostOrIpAddress, serverIsEmpty ? "" : settings.getServerHostOrIpAddress());
                timeServer.setEnabled(useNTPServerButton.isSelected());

                currentTimeButton = CmlRadioButton.create(ClientCatalog.getMessage("SC_SetCurrentTime"), serverIsEmpty, timeSettingsGroup);
                addComponent(currentTimeButton);

                // The picker starts at the clock time reported by the storage center.
                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(settings.getCurrentTime());
                currentTime = CmlDateTimePicker.create(calendar, true, true, true, true);
                currentTime.addChangeListener(new ChangeListener() {

                    @Override
                    public void stateChanged(final ChangeEvent e)
                    {
                        // Only edits made by the user mark the panel changed; programmatic updates
                        // to the picker are ignored.
                        if (currentTime.hasUserChangedPanel())
                        {
                            changesMade();
                            beenChanged = true;
                        }

                    }
                });
                addComponent(new JLabel(ScNtpSettings.ScNtpSettingsModifyMethod.gCurrentTime.getUiString()), currentTime, null, false);
                currentTimeButton.setSelected(serverIsEmpty);
                currentTime.setEnabled(currentTimeButton.isSelected());
                currentTimeButton.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(final ActionEvent arg0)
                    {
                        currentTime.setEnabled(currentTimeButton.isSelected());
                        timeServer.setEnabled(!currentTimeButton.isSelected());
                        changesMade();
                    }
                });

                // The option to copy settings to other storage centers is offered only when
                // requested and when connected through the EnterpriseManager provider.
                if (showApplyOption && ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)
                {
                    addSecondary(applyToSCsCheckBox);
                }

            }
        }
        catch (final RallarelApiMethodException e)
        {
            // API failures are only logged, so the panel keeps whatever part of it had already
            // been built.
            ClientLoggingUtil.logException(e, 9);
        }
    }

    /**
     * Returns an error answer for an invalid server entry or a failed call. Otherwise it marks the
     * SetTime task finished and optionally propagates the settings before answering okay.
     */
    protected CmlDialog.CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
        if (settingsMethod != null)
        {
            settingsMethod.setTimeZone(timeZoneCombo.getComboBox().getSelected());
            final String serverHostOrIpAddrs = timeServer.getTextField().getText();
            if (useNTPServerButton.isSelected())
            {
                // Validation fails before any server call; the time zone has already been put into
                // the method object but is not sent.
                if (serverHostOrIpAddrs.isEmpty() || serverHostOrIpAddrs.equals("0.0.0.0"))
                {
                    return CmlDialog.CmlDialogAnswer.errorId("SC_MustSpecifyHostnameOrIPAddr", ClientCatalog.getCatalog());
                }

                // The enabled flag switches NTP on or off; the server address is sent only when
                // NTP is on.
                settingsMethod.setEnabled(true);
                settingsMethod.setServerHostOrIpAddress(timeServer.getTextField().getText());
            }
            else
            {
                settingsMethod.setEnabled(false);
            }
            // The manual clock value is sent only when that option is chosen; otherwise the
            // method's current time is left untouched.
            if (currentTimeButton.isSelected())
            {
                settingsMethod.setCurrentTime(currentTime.getDate());
            }

            try
            {
                // Waits for the async modify through the progress panel, then reloads the panel so
                // it reflects what the server stored.
                handleAsyncTask(ConnectionManager.getService(), settingsMethod.startMethodAsync(), refreshPanel);
                refreshUi();
            }
            catch (final RallarelApiMethodException ex)
            {
                CmlUiUtil.showMessage(ex.getLocalizedMessage());
                // The message is shown in every failure case, but an ExpectedError is still
                // treated as success. It marks the task finished and returns okay without applying
                // the settings to other storage centers.
                if (ex.getErrorState() == ErrorStateEnum.ExpectedError)
                {
                    setInitialConfigTaskFinished(refreshPanel);
                    return CmlDialog.CmlDialogAnswer.okay();
                }
                return CmlDialog.CmlDialogAnswer.error();
            }

        }

        // Also reached when settingsMethod is null, so the task is marked finished even if no
        // settings were saved.
        setInitialConfigTaskFinished(refreshPanel);

        if (showApplyOption && applyToSCsCheckBox.isSelected())
        {
            // Re-reads the storage center in wizard mode so the source for inheritance is the
            // current object.
            if (initialConfigInterface != null)
            {
                sc = initialConfigInterface.getStorageCenter().getApiObject();
            }
            final Collection<StorageCenter> otherStorageCenters = scDialog.getOtherStorageCenters(sc);
            InheritSettingsUtil.inheritTimeSettings(sc, otherStorageCenters, this, refreshPanel);
        }

        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Refreshes the service's configuration, then starts and waits on the method that adds SetTime
     * to the finished initial-configuration tasks. Errors are shown in a dialog; it always returns
     * okay, and callers ignore the result.
     */
    private CmlDialog.CmlDialogAnswer setInitialConfigTaskFinished(final CmlProgressPanel refreshPanel)
    {
        try
        {
            final StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());
            service.updateConfiguration();
            handleAsyncTask(ConnectionManager.getService(), service.getConfiguration().getAddFinishedInitialConfigurationTasksMethod(ConnectionManager.getService(), ScInitialConfigurationTasksEnum.SetTime).startMethodAsync(), refreshPanel);
        }
        catch (final RallarelApiException e)
        {
            CmlUiUtil.showExceptionDialog(e);
        }
        catch (final RallarelApiMethodException e)
        {
            CmlUiUtil.showExceptionDialog(e);
        }
        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Wizard navigation: back and forward are available, skip is not.
     */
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

    /**
     * When part of the inherit-settings flow, going back returns to the SelectSettings card;
     * otherwise it just answers okay.
     */
    public CmlDialog.CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel)
    {
        if (inheritSettingsInterface != null)
        {
            return CmlDialog.CmlDialogAnswer.moveToCard("SelectSettings");
        }
        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Answers okay without saving anything.
     */
    public CmlDialog.CmlDialogAnswer skip(final CmlProgressPanel refreshPanel)
    {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Wizard entry point; loads the panel on first display through setTabSelected.
     */
    public CmlDialog.CmlDialogAnswer setSelected()
    {
        setTabSelected();
        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Saving on forward; an exception from runApiMethod becomes an error answer carrying both its
     * plain and localized messages.
     */
    public CmlDialog.CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel)
    {
        try
        {
            return runApiMethod(refreshPanel);
        }
        catch (final RallarelApiMethodException e)
        {
            return CmlDialog.CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
        }
    }

    /**
     * No custom forward label is supplied; null is returned.
     */
    public String getForwardButtonLabel()
    {
        return null;
    }

}
