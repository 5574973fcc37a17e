/*
 * Builds the File System tab of a FluidFS cluster edit dialog and writes edits back through as
 * many as five separate asynchronous modify calls. On first selection, refreshUiData fetches the
 * NFS, SMB, internal reservation, health scan, data reduction and capability objects plus the
 * assigned Storage Centers. It then creates the bound controls and queues the layout on the Swing
 * event thread; an API failure shows an error dialog and leaves the panel unbuilt. Capability
 * flags decide which controls are created and shown, and runApiMethod checks the same flags when
 * applying. runApiMethod compares each control with the fetched value and starts only the modify
 * methods whose settings differ, stopping if the start-time spinner fails validation.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.enums.FluidFsHealthScanThrottlingEnum;
import com.rallarel.api.enums.FluidFsNfsVersionEnum;
import com.rallarel.api.enums.FluidFsSmbVersionEnum;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsDataReductionConfiguration;
import com.rallarel.api.objects.fluidfs.FluidFsHealthScanConfiguration;
import com.rallarel.api.objects.fluidfs.FluidFsInternalStorageReservation;
import com.rallarel.api.objects.fluidfs.FluidFsNfsConfiguration;
import com.rallarel.api.objects.fluidfs.FluidFsSmbProtocol;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.RallarelVersion;
import com.rallarel.api.types.Time;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlMinuteSpinner;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FileSystemPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {

    private static final long serialVersionUID = 1640876937560743915L;

    /**
     * Not final because runApiMethod replaces it with the object returned by the cluster modify
     * call.
     */
    private FluidFsCluster cluster;
    private boolean beenSelected = false;

    private FluidFsInternalStorageReservation internalReservation;
    private FluidFsHealthScanConfiguration healthScanConfig;
    private FluidFsDataReductionConfiguration dRConfig;
    private FluidFsDataReductionConfiguration.FluidFsDataReductionConfigurationModifyMethod dRMethod;
    private FluidFsHealthScanConfiguration.FluidFsHealthScanConfigurationModifyMethod healthScanMethod;
    private FluidFsCluster.FluidFsClusterModifyMethod clusterMethod;
    private FluidFsCapabilities cap;
    /**
     * Starts true and is cleared in refreshUiData when any assigned Storage Center is older than
     * 6.5.1; it disables the unmap control in the layout.
     */
    private boolean bUnmapAllowed = true;

    private CmlApiEnumBound<FluidFsHealthScanThrottlingEnum> healthScanBound;
    private CmlApiBooleanBoundControl dREnableBound;

    private Box startTimeBox;
    private Box durationBox;
    private CmlMinuteSpinner timePicker;
    private CmlNumberField duration;
    private CmlLabel runLabel;
    private CmlLabel forLabel;
    private CmlLabel hoursLabel;

    /**
     * Holds the cluster's NFS configuration, which carries both the NFSv4 toggle and the maximum
     * NFS version.
     */
    private FluidFsNfsConfiguration nfsv4Config;
    private FluidFsNfsConfiguration.FluidFsNfsConfigurationModifyMethod nfsv4ConfigMethod;
    private CmlApiBooleanBoundControl nfsV4Bound;

    private FluidFsSmbProtocol smbProtocol;
    private FluidFsSmbProtocol.FluidFsSmbProtocolModifyMethod smbProtocolMethod;

    /**
     * nfsV4VersionBound and smbVersionBound, like nfsV4Bound, are created only when the matching
     * capability flag is set and stay null otherwise.
     */
    private CmlApiEnumBound<FluidFsNfsVersionEnum> nfsV4VersionBound;
    private CmlApiEnumBound<FluidFsSmbVersionEnum> smbVersionBound;

    private CmlApiBooleanBoundControl metadataRedundancyBound;
    private CmlApiBooleanBoundControl unmapBound;


    public FileSystemPanel(FluidFsCluster cluster) {
        super(ClientCatalog.getMessage("NAS_FileSystem"), null, true);
        this.cluster = cluster;
    }

    public void setTabSelected() {
        if( !beenSelected )
        {
            beenSelected = true;
            refreshUi();
        }
    }

    @Override
    public void refreshUiData() {
        try
        {
            // Each modify method is obtained from the object fetched just before it, so the
            // fetches must precede the getModifyMethod calls; an exception anywhere stops the
            // sequence and leaves later fields as they were.
            nfsv4Config = cluster.getNfsConfiguration(ConnectionManager.getService());
            nfsv4ConfigMethod = nfsv4Config.getModifyMethod(ConnectionManager.getService());

            smbProtocol = cluster.getSmbProtocol(ConnectionManager.getService());
            smbProtocolMethod = smbProtocol.getModifyMethod(ConnectionManager.getService());

            internalReservation = cluster.getInternalStorageReservation(ConnectionManager.getService());

            healthScanConfig = cluster.getHealthScanConfiguration(ConnectionManager.getService());
            healthScanMethod = healthScanConfig.getModifyMethod(ConnectionManager.getService());
            dRConfig = cluster.getDataReductionConfiguration(ConnectionManager.getService());
            dRMethod = dRConfig.getModifyMethod(ConnectionManager.getService());
            clusterMethod = cluster.getModifyMethod(ConnectionManager.getService());
            cap = cluster.getCapabilities(ConnectionManager.getService());

            // SCSI unmap is only allowed when every assigned Storage Center is 6.5.1 or later
            StorageCenter[] aSCs = cluster.getAssignedStorageCenterList(ConnectionManager.getService());
            // An empty list leaves unmap allowed; the loop stops at the first older array. For
            // example, 6.5.0 compared with 6.5.1 gives a negative result and clears the flag.
            for( StorageCenter sc : aSCs )
            {
                if( RallarelVersion.compareRelease(sc.getVersion(), new RallarelVersion(6,5,1,0)) < 0 )
                {
                    bUnmapAllowed = false;
                    break;
                }
            }
        }
        catch (RallarelApiException e)
        {
            // Returning here skips creating controls and the layout, so the panel keeps whatever
            // it showed before, which is nothing on a first failed refresh.
            CmlUiUtil.showExceptionDialog(e);
            return;
        }
        catch (RallarelApiMethodException e)
        {
            CmlUiUtil.showExceptionDialog(e);
            return;
        }

        // Any insert, removal or attribute change in the duration field marks the panel as
        // changed.
        DocumentListener dl = new DocumentListener() {
            public void removeUpdate(DocumentEvent e)
            {
                FileSystemPanel.this.setChanged();
            }
            public void insertUpdate(DocumentEvent e)
            {
                FileSystemPanel.this.setChanged();
            }
            public void changedUpdate(DocumentEvent e)
            {
                FileSystemPanel.this.setChanged();
            }
        };

        this.dREnableBound = CmlApiBoundControl.createBound(FluidFsDataReductionConfiguration.FluidFsDataReductionConfigurationModifyMethod.gEnableDataReduction, dRConfig.isEnableDataReduction());
        // Turns the stored whole starting hour into minutes for the spinner; hour 22 gives 1320.
        Time time = new Time(dRConfig.getStartingHour() * 60);
        String timeFormat = "hh:00 a";
        // The 12-hour pattern with AM/PM is used only when the default locale's string equals
        // en_US; every other locale gets 24-hour. Minutes are fixed at 00 because only whole hours
        // are stored.
        if( !Locale.getDefault().toString().equals(LanguageLocaleEnum.en_US.toString()) ) timeFormat = "HH:00";
        // The editor text is made non-editable with a white background, so the value changes only
        // through the spinner arrows while still looking like an active field.
        timePicker = CmlMinuteSpinner.create(time.getDate(), timeFormat);
        ((JSpinner.DefaultEditor)timePicker.getEditor()).getTextField().setEditable(false);
        ((JSpinner.DefaultEditor)timePicker.getEditor()).getTextField().setBackground(Color.white);
        // Spinner changes both notify the dialog through changesMade and set the inherited
        // beenChanged flag.
        timePicker.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                FileSystemPanel.this.changesMade();
                beenChanged = true;
            }
        });
        runLabel = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_RunDataReductionDaily"));
        forLabel = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_For"));
        hoursLabel = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_Hours"));

        this.startTimeBox = Box.createHorizontalBox();
        this.startTimeBox.add(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_StartTime")));
        this.startTimeBox.add(CmlUiUtil.getSmallSpacerX());
        this.startTimeBox.add(timePicker);
        this.startTimeBox.add(Box.createHorizontalGlue());

        this.durationBox = Box.createHorizontalBox();
        this.durationBox.add(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_DurationHours")));
        this.durationBox.add(CmlUiUtil.getSmallSpacerX());
        // The duration field is filled from the current configuration, so an untouched field
        // compares equal in runApiMethod.
        this.duration = CmlNumberField.createIntField(dRConfig.getDuration(), 2, false);
        this.duration.getDocument().addDocumentListener(dl);
        this.durationBox.add(duration);
        this.durationBox.add(Box.createHorizontalGlue());

        // Toggling the data reduction checkbox marks a change and re-runs setupControls, so the
        // schedule controls follow the checkbox.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FileSystemPanel.this.changesMade();
                setupControls();
            }
        };
        this.dREnableBound.getCheckBox().addActionListener(listener);

        // Offers every throttling value and preselects the current one; runApiMethod sends it only
        // if the selection changed.
        healthScanBound = CmlApiBoundControl.createBound(FluidFsHealthScanConfiguration.gThrottlingType, FluidFsHealthScanThrottlingEnum.values(), healthScanConfig.getThrottlingType());

        if( cap.isNfsV4ToggleSupported() )
        {
            nfsV4Bound = CmlApiBoundControl.createBound(FluidFsNfsConfiguration.gNfsv4Enabled, nfsv4Config.isNfsv4Enabled());
        }
        if( cap.isMaxNfsVersionConfigurationSupported() )
        {
            // The choices are limited to these three NFS versions rather than every value of the
            // enum.
            FluidFsNfsVersionEnum[] enumList = {FluidFsNfsVersionEnum.Nfs3, FluidFsNfsVersionEnum.Nfs40, FluidFsNfsVersionEnum.Nfs41};
            nfsV4VersionBound = CmlApiBoundControl.createBound(FluidFsNfsConfiguration.gMaxNfsVersionSupported, enumList, nfsv4Config.getMaxNfsVersionSupported());
        }
        if( cap.isSmbEnhancedSecuritySupported() )
        {
            smbVersionBound = CmlApiBoundControl.createBound(FluidFsSmbProtocol.FluidFsSmbProtocolModifyMethod.gMaxSmbVersionSupported, FluidFsSmbVersionEnum.values(), smbProtocol.getMaxSmbVersionSupported());
        }
        metadataRedundancyBound = CmlApiBoundControl.createBound(FluidFsCluster.gMetadataRedundancyForNewNasVolumesEnabled, cluster.isMetadataRedundancyForNewNasVolumesEnabled());
        // Created regardless of support or version; the layout step later shows it only with SCSI
        // unmap support and disables it when an assigned Storage Center is too old.
        unmapBound = CmlApiBoundControl.createBound(FluidFsCluster.gScsiUnmapEnabled, cluster.isScsiUnmapEnabled());

        // Called once here so the initial enabled state of the schedule controls matches the
        // fetched data reduction setting.
        setupControls();

        // Layout is queued on the event dispatch thread, and removeAll clears the previous rows so
        // repeated refreshes do not duplicate sections.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeAll();

                FileSystemPanel.this.addSection(ClientCatalog.getMessage("NAS_FileSystemPrefs"));
                FileSystemPanel.this.addSubSection(ClientCatalog.getMessage("NAS_DataReduction"));
                FileSystemPanel.this.addBound(dREnableBound);
                FileSystemPanel.this.addComponentAsBound(ClientCatalog.getMessage("NAS_RunDataReductionDaily"), startTimeBox);
                // The duration row gets an empty label so it lines up under the start-time row.
                FileSystemPanel.this.addComponentAsBound("", durationBox);

                FileSystemPanel.this.addSubSection(ClientCatalog.getMessage("NAS_HealthScan"));
                FileSystemPanel.this.addBound(healthScanBound);

                FileSystemPanel.this.addSubSection(ClientCatalog.getMessage("NAS_InternalStorageReservations"));
                // Reservation values are shown read-only as label text and are never sent back.
                FileSystemPanel.this.addComponentAsBound(FluidFsInternalStorageReservation.gReservationForFileSystemDomains.getUiString(), CmlLabel.createLabel(internalReservation.getReservationForFileSystemDomains().toString()));
                FileSystemPanel.this.addComponentAsBound(FluidFsInternalStorageReservation.gReservationForStorageManagement.getUiString(), CmlLabel.createLabel(internalReservation.getReservationForStorageManagement().toString()));
                FileSystemPanel.this.addComponentAsBound(FluidFsInternalStorageReservation.gReservationForFileSystemHealthScan.getUiString(), CmlLabel.createLabel(internalReservation.getReservationForFileSystemHealthScan().toString()));
                FileSystemPanel.this.addComponentAsBound(FluidFsInternalStorageReservation.gReservationForDataReductionInternalMetadata.getUiString(), CmlLabel.createLabel(internalReservation.getReservationForDataReductionInternalMetadata().toString()));
                FileSystemPanel.this.addComponentAsBound(FluidFsInternalStorageReservation.gTotalReservation.getUiString(), CmlLabel.createLabel(internalReservation.getTotalReservation().toString()));

                FileSystemPanel.this.addSection();

                if( cap.isNfsV4ToggleSupported() )
                {
                    FileSystemPanel.this.addSubSection(ClientCatalog.getMessage("NAS_NfsV4Settings"));
                    addBound(nfsV4Bound);
                }

                // The Protocol Support heading appears when either version capability is present,
                // and each version control is added only under its own flag.
                if( cap.isMaxNfsVersionConfigurationSupported() || cap.isSmbEnhancedSecuritySupported() )
                {
                    FileSystemPanel.this.addSubSection(ClientCatalog.getMessage("NAS_ProtocolSupport"));
                    if( cap.isMaxNfsVersionConfigurationSupported() ) addBound(nfsV4VersionBound);
                    if( cap.isSmbEnhancedSecuritySupported() ) addBound(smbVersionBound);
                }

                if( cap.isMetadataRedundancySupported() )
                {
                    FileSystemPanel.this.addSubSection(ClientCatalog.getMessage("NAS_Resiliency"));
                    addBound(metadataRedundancyBound);
                }

                if( cap.isScsiUnmapSupported() )
                {
                    FileSystemPanel.this.addSubSection(ClientCatalog.getMessage("SpaceReclamationSettings"));
                    // When unmap is not allowed, an explanatory label is added and the control is
                    // disabled but still shown with its current value.
                    if( !bUnmapAllowed )
                    {
                        FileSystemPanel.this.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_ScsiUnmapUnsupported")));
                        unmapBound.setEnabled(false);
                    }
                    addBound(unmapBound);
                }
            }
        });

    }

    /**
     * Every schedule control is enabled only while the data reduction checkbox is selected.
     */
    private void setupControls()
    {
        runLabel.setEnabled(dREnableBound.isSelected());
        timePicker.setEnabled(dREnableBound.isSelected());
        forLabel.setEnabled(dREnableBound.isSelected());
        duration.setEnabled(dREnableBound.isSelected());
        hoursLabel.setEnabled(dREnableBound.isSelected());
    }

    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        CmlDialog.CmlDialogAnswer response = CmlDialog.CmlDialogAnswer.okay();
        // Capabilities are fetched again at apply time, and these flags decide which optional
        // controls are read below.
        cap = cluster.getCapabilities(ConnectionManager.getService());
        // dRMethod stays null if refreshUiData failed before reaching it, so data reduction is
        // then skipped.
        if( dRMethod != null )
        {
            // Spinner validation runs first; on error, nothing about data reduction is sent and
            // the method returns at the next check before any other call.
            response =  timePicker.validateData();
            if( !response.isHasError() )
            {
                // Sends only when the checkbox, hour or duration differs from the fetched
                // configuration, and then sets all three together. For example, with a stored hour
                // of 22 and the spinner at 23, the unchanged enable flag and duration are sent
                // again with the new hour.
                if( dREnableBound.changed() || (timePicker.getHourOfDay() != dRConfig.getStartingHour()) || (duration.getValueLong() != dRConfig.getDuration()) )
                {
                    dRMethod.setEnableDataReduction(dREnableBound.isSelected());
                    dRMethod.setStartingHour(timePicker.getHourOfDay());
                    dRMethod.setDuration(duration.getValueLong());
                    handleAsyncTask(ConnectionManager.getService(), dRMethod.startMethodAsync(), refreshPanel);
                }
            }
        }

        if( response.isHasError() ) return response;

        if( healthScanMethod != null )
        {
            // The health scan call is made only when the throttling selection differs from the
            // loaded value.
            if( healthScanBound.changed() )
            {
                healthScanMethod.setThrottlingType(healthScanBound.getSelected());
                handleAsyncTask(ConnectionManager.getService(), healthScanMethod.startMethodAsync(), refreshPanel);
            }
        }

        if( nfsv4Config != null )
        {
            // Collects up to two NFS changes, the v4 toggle and the maximum version, into a single
            // modify call.
            boolean sendIt = false;
            if( cap.isNfsV4ToggleSupported() && nfsV4Bound.changed() )
            {
                nfsv4ConfigMethod.setNfsv4Enabled(nfsV4Bound.isSelected());
                sendIt = true;
            }
            if( cap.isMaxNfsVersionConfigurationSupported() && nfsV4VersionBound.changed() )
            {
                nfsv4ConfigMethod.setMaxNfsVersionSupported(nfsV4VersionBound.getSelected());
                sendIt = true;
            }

            if( sendIt ) handleAsyncTask(ConnectionManager.getService(), nfsv4ConfigMethod.startMethodAsync(), refreshPanel);
        }

        // The SMB call requires the fetched protocol object, the enhanced-security capability and
        // a changed version selection.
        if( smbProtocol != null && cap.isSmbEnhancedSecuritySupported() && smbVersionBound.changed() )
        {
            smbProtocolMethod.setMaxSmbVersionSupported(smbVersionBound.getSelected());
            handleAsyncTask(ConnectionManager.getService(), smbProtocolMethod.startMethodAsync(), refreshPanel);
        }

        if( clusterMethod != null )
        {
            // Metadata redundancy and SCSI unmap changes share one cluster modify call, made only
            // if at least one of them changed.
            boolean bChanged = false;
            if( cap.isMetadataRedundancySupported() && metadataRedundancyBound.changed() )
            {
                clusterMethod.setMetadataRedundancyForNewNasVolumesEnabled(metadataRedundancyBound.isSelected());
                bChanged = true;
            }
            if( cap.isScsiUnmapSupported() && unmapBound.changed() )
            {
                clusterMethod.setScsiUnmapEnabled(unmapBound.isSelected());
                bChanged = true;
            }

            if( bChanged )
            {
                // The returned cluster replaces the field, so a later refresh reads the updated
                // object.
                cluster = handleAsyncTaskWithObjectReturn(FluidFsCluster.class, ConnectionManager.getService(), clusterMethod.startMethodAsync(), refreshPanel);
            }
        }

        // Reached only when spinner validation passed or data reduction was skipped, so the answer
        // carries no error here.
        return response;
    }
}
