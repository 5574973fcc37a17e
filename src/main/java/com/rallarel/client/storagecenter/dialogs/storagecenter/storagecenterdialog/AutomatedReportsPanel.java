/*
 * Loads one storage center's automated report settings, builds a bound control for each report
 * frequency and report-type mask, and saves edits through the settings' modify method. Fetching
 * happens only on the first tab selection: setTabSelected calls refreshUi, and refreshUiData reads
 * the settings on the calling thread, registers the modify method with setMethod, then rebuilds
 * the Swing controls on the event dispatch thread. A "use global settings" checkbox, initially and
 * on every click, disables or enables all per-report controls and the select/unselect labels
 * together. On apply, runApiMethod starts the modify method asynchronously and, if the secondary
 * checkbox is ticked, copies reporting settings to other storage centers named by the dialog
 * listener.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.DiskReportTypeEnum;
import com.rallarel.api.enums.IoReportTypeEnum;
import com.rallarel.api.enums.ReportFrequencyEnum;
import com.rallarel.api.enums.ServerReportTypeEnum;
import com.rallarel.api.enums.VolumeReportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScAutomatedReportSettings;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.enterprisemanager.dialogs.EmDataCollectorDialog;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.InheritSettingsUtil;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumMaskBound;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

public class AutomatedReportsPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {
    private static final long serialVersionUID = -3589508386426840811L;
    /**
     * Tab caption, read from the message catalog once when the class loads and passed to the
     * superclass as the panel title.
     */
    private static String EDITCARD_AutomatedReports = ClientCatalog.getMessage("AutomatedReports");
    /**
     * Set on the first call to setTabSelected so settings are fetched and controls built only
     * once; later selections keep the existing controls and any unsaved edits.
     */
    private boolean beenSelected = false;
    private final StorageCenter sc;
    private final ScConfigPanelListener scDialog;
    /**
     * Stays null until refreshUiData loads settings; while null, runApiMethod skips the settings
     * update but may still run the copy to other storage centers.
     */
    private ScAutomatedReportSettings.ScAutomatedReportSettingsModifyMethod settingsMethod;
    /**
     * Its selection decides whether the fifteen per-report controls and labels below are enabled,
     * both when the panel is built and on each click.
     */
    private CmlApiBooleanBoundControl globalBound;
    /**
     * Frequency masks for the first section; these five are the bounds the first select/unselect
     * pair acts on.
     */
    private CmlApiEnumMaskBound<ReportFrequencyEnum> storageSummaryBound;
    private CmlApiEnumMaskBound<ReportFrequencyEnum> diskClassBound;
    private CmlApiEnumMaskBound<ReportFrequencyEnum> alertsBound;
    private CmlApiEnumMaskBound<ReportFrequencyEnum> volumeStorageBound;
    private CmlApiEnumMaskBound<ReportFrequencyEnum> replicationsBound;
    /**
     * Table-report bounds for the second section; these six are the bounds the second
     * select/unselect pair acts on.
     */
    private CmlApiEnumMaskBound<ReportFrequencyEnum> ioTableBound;
    private CmlApiEnumMaskBound<IoReportTypeEnum> ioTypeBound;
    private CmlApiEnumMaskBound<ReportFrequencyEnum> storageTableBound;
    private CmlApiEnumMaskBound<VolumeReportTypeEnum> volumeTypeBound;
    private CmlApiEnumMaskBound<ServerReportTypeEnum> serverTypeBound;
    private CmlApiEnumMaskBound<DiskReportTypeEnum> diskTypeBound;
    /**
     * Clickable labels used as buttons; created inside refreshUiData, so they are null until the
     * first rebuild has run.
     */
    private CmlLabel reportSettingsSelectButton;
    private CmlLabel reportSettingsUnselectButton;
    private CmlLabel tableSettingsSelectButton;
    private CmlLabel tableSettingsUnselectButton;
    /**
     * When ticked at apply time, runApiMethod also pushes this storage center's reporting settings
     * to the others returned by scDialog.
     */
    private final CmlCheckBox applyToSCsCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_ApplySettingsToOtherStorageCenters"), false);
 
    /**
     * Only stores references; no settings are read here, so the panel has no controls until the
     * tab is first selected.
     */
    public AutomatedReportsPanel(StorageCenter sc, ScConfigPanelListener scDialog) {
        super(EDITCARD_AutomatedReports, null, true);
        this.sc = sc;
        this.scDialog = scDialog;
        applyToSCsCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Toggling the checkbox counts as a change, so the dialog can apply the copy to
                // other storage centers even when no report setting was edited.
                setChanged();
            }
        });
    }

    /**
     * Triggers the first load lazily, so opening the dialog does not fetch report settings for
     * tabs the user never visits.
     */
    public void setTabSelected() {
        if (!beenSelected) {
            beenSelected = true;
            refreshUi();
        }
    }

    @Override
    public void refreshUiData() {
        // The lookup is by serial number; with no registered service nothing is fetched, no
        // controls are built and settingsMethod keeps its previous value.
        final StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());
        if (service != null) {
            try {
                // Read on the calling thread through the shared connection service; a null result
                // leaves the panel as it was.
                final ScAutomatedReportSettings settings = sc.getAutomatedReportSettings(ConnectionManager.getService());
                if (settings != null) {
                    // The modify method is registered before the controls are created, since every
                    // bound below is tied to one of its parameters.
                    settingsMethod = settings.getModifyMethod(ConnectionManager.getService());
                    setMethod(settingsMethod);
                    // Component changes are posted to the event dispatch thread; the final local
                    // settings is captured by the runnable to seed each control's current value.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Clears earlier controls so a repeated refresh does not add the
                            // sections twice.
                            removeAll();

                            // Created for every user, though only admins see it; for others its
                            // initial value still decides at the end of this block whether the
                            // per-report controls start disabled.
                            globalBound = CmlApiBoundControl.createBound(ScAutomatedReportSettings.ScAutomatedReportSettingsModifyMethod.gUseGlobalSettings, true, settings.isUseGlobalSettings());
                            // The listener reads fields assigned further down this runnable; this
                            // is sound because a click can only arrive after the runnable has
                            // finished. Example: ticking the box disables all fifteen controls,
                            // unticking re-enables them.
                            globalBound.getCheckBox().addActionListener(new ActionListener() {

                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    storageSummaryBound.setEnabled(!globalBound.getCheckBox().isSelected());
                                    diskClassBound.setEnabled(!globalBound.getCheckBox().isSelected());
                                    alertsBound.setEnabled(!globalBound.getCheckBox().isSelected());
                                    volumeStorageBound.setEnabled(!globalBound.getCheckBox().isSelected());
                                    replicationsBound.setEnabled(!globalBound.getCheckBox().isSelected());
                                    reportSettingsSelectButton.setEnabled(!globalBound.getCheckBox().isSelected());
                                    reportSettingsUnselectButton.setEnabled(!globalBound.getCheckBox().isSelected());
                                    ioTableBound.setEnabled(!globalBound.getCheckBox().isSelected());
                                    ioTypeBound.setEnabled(!globalBound.getCheckBox().isSelected());
                                    storageTableBound.setEnabled(!globalBound.getCheckBox().isSelected());
                                    volumeTypeBound.setEnabled(!globalBound.getCheckBox().isSelected());
                                    serverTypeBound.setEnabled(!globalBound.getCheckBox().isSelected());
                                    diskTypeBound.setEnabled(!globalBound.getCheckBox().isSelected());
                                    tableSettingsSelectButton.setEnabled(!globalBound.getCheckBox().isSelected());
                                    tableSettingsUnselectButton.setEnabled(!globalBound.getCheckBox().isSelected());
                                }
                            });
                            // Only admins get the global checkbox and the link to edit the global
                            // settings.
                            if (Client.isUserAdmin()) {
                                CmlLabel changeGlobalButton = CmlLabel.createMessage(ClientCatalog.getMessage("ChangeGlobalSettings"), new MouseAdapter() {
                                    @Override
                                    public void mouseReleased(MouseEvent e) {
                                        // Opens the data collector dialog on its automated reports
                                        // card, where the inherited global values are edited.
                                        EmDataCollectorDialog.editEmDataCollector(EmDataCollectorDialog.EDITCARD_AutomatedReports);
                                    }
                                });
                                // An untitled section keeps the admin-only controls apart from the
                                // titled report sections.
                                addSection();
                                addBoundWithoutLabel(globalBound, null, true);
                                addComponent(changeGlobalButton);
                            }
                            addSection(ClientCatalog.getMessage("AutomatedReportSettings"));
                            // Each bound offers every frequency value and starts from the stored
                            // value; the third argument is Daily for the summary and disk-class
                            // reports, Monthly for alerts and null for the remaining two.
                            storageSummaryBound = addBound(ScAutomatedReportSettings.ScAutomatedReportSettingsModifyMethod.gStorageCenterSummaryFrequency, ReportFrequencyEnum.values(), new ReportFrequencyEnum[]{ReportFrequencyEnum.Daily}, settings.getStorageCenterSummaryFrequency());
                            diskClassBound = addBound(ScAutomatedReportSettings.ScAutomatedReportSettingsModifyMethod.gDiskClassFrequency, ReportFrequencyEnum.values(), new ReportFrequencyEnum[]{ReportFrequencyEnum.Daily}, settings.getDiskClassFrequency());
                            alertsBound = addBound(ScAutomatedReportSettings.ScAutomatedReportSettingsModifyMethod.gAlertFrequency, ReportFrequencyEnum.values(), new ReportFrequencyEnum[]{ReportFrequencyEnum.Monthly}, settings.getAlertFrequency());
                            volumeStorageBound = addBound(ScAutomatedReportSettings.ScAutomatedReportSettingsModifyMethod.gVolumeStorageFrequency, ReportFrequencyEnum.values(), null, settings.getVolumeStorageFrequency());
                            replicationsBound = addBound(ScAutomatedReportSettings.ScAutomatedReportSettingsModifyMethod.gReplicationFrequency, ReportFrequencyEnum.values(), null, settings.getReplicationFrequency());

                            //select, unselect all button on section 1
                            CmlPanel reportSettingsButtonPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
                            reportSettingsSelectButton = CmlLabel.createMessage(ClientCatalog.getMessage("SelectAll"),
                                    new MouseAdapter() {
                                        @Override
                                        public void mouseReleased(MouseEvent e) {
                                            // The changed flag is set by hand before the bounds
                                            // are selected, so the dialog treats this as an edit
                                            // to apply.
                                            beenChanged = true;
                                            // Affects only the five bounds of this section; the
                                            // table section below has its own pair.
                                            storageSummaryBound.setSelected(true);
                                            diskClassBound.setSelected(true);
                                            alertsBound.setSelected(true);
                                            volumeStorageBound.setSelected(true);
                                            replicationsBound.setSelected(true);
                                        }
                                    });
                            reportSettingsUnselectButton = CmlLabel.createMessage(ClientCatalog.getMessage("UnselectAll"),
                                    new MouseAdapter() {
                                        @Override
                                        public void mouseReleased(MouseEvent e) {
                                            // Mirrors the select-all handler, clearing the same
                                            // five bounds.
                                            beenChanged = true;
                                            storageSummaryBound.setSelected(false);
                                            diskClassBound.setSelected(false);
                                            alertsBound.setSelected(false);
                                            volumeStorageBound.setSelected(false);
                                            replicationsBound.setSelected(false);
                                        }
                                    });

                            // A spacer follows each label, giving select, gap, unselect, gap in a
                            // horizontal row.
                            reportSettingsButtonPanel.add(reportSettingsSelectButton);
                            reportSettingsButtonPanel.add(CmlUiUtil.getSpacerX());
                            reportSettingsButtonPanel.add(reportSettingsUnselectButton);
                            reportSettingsButtonPanel.add(CmlUiUtil.getSpacerX());
                            addComponent(reportSettingsButtonPanel);

                            addSection(ClientCatalog.getMessage("AutomatedTableReportSettings"));
                            // The second section mixes one frequency bound per subsection with
                            // report-type masks, each over its own enum type.
                            addSubSection(ClientCatalog.getMessage("DIA_IOReports"));
                            ioTableBound = addBound(ScAutomatedReportSettings.ScAutomatedReportSettingsModifyMethod.gIoTableFrequency, ReportFrequencyEnum.values(), null, settings.getIoTableFrequency());
                            // Type masks offer every value of their own enum, unlike the frequency
                            // bounds, which all use ReportFrequencyEnum.
                            ioTypeBound = addBound(ScAutomatedReportSettings.ScAutomatedReportSettingsModifyMethod.gIoTableReportType, IoReportTypeEnum.values(), null, settings.getIoTableReportType());
                            addSubSection(ClientCatalog.getMessage("DIA_StorageReports"));
                            storageTableBound = addBound(ScAutomatedReportSettings.ScAutomatedReportSettingsModifyMethod.gStorageTableFrequency, ReportFrequencyEnum.values(), null, settings.getStorageTableFrequency());
                            volumeTypeBound = addBound(ScAutomatedReportSettings.ScAutomatedReportSettingsModifyMethod.gVolumeTableReportType, VolumeReportTypeEnum.values(), null, settings.getVolumeTableReportType());
                            serverTypeBound = addBound(ScAutomatedReportSettings.ScAutomatedReportSettingsModifyMethod.gServerTableReportType, ServerReportTypeEnum.values(), null, settings.getServerTableReportType());
                            diskTypeBound = addBound(ScAutomatedReportSettings.ScAutomatedReportSettingsModifyMethod.gDiskTableReportType, DiskReportTypeEnum.values(), null, settings.getDiskTableReportType());

                            //select, unselect all button on section 2
                            CmlPanel tableSettingsButtonPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
                            tableSettingsSelectButton = CmlLabel.createMessage(ClientCatalog.getMessage("SelectAll"),
                                    new MouseAdapter() {
                                        @Override
                                        public void mouseReleased(MouseEvent e) {
                                            // Marks the panel changed, then selects every option
                                            // in the six table bounds only; the first section is
                                            // untouched.
                                            beenChanged = true;
                                            ioTableBound.setSelected(true);
                                            ioTypeBound.setSelected(true);
                                            storageTableBound.setSelected(true);
                                            volumeTypeBound.setSelected(true);
                                            serverTypeBound.setSelected(true);
                                            diskTypeBound.setSelected(true);
                                        }
                                    });
                            tableSettingsUnselectButton = CmlLabel.createMessage(ClientCatalog.getMessage("UnselectAll"),
                                    new MouseAdapter() {
                                        @Override
                                        public void mouseReleased(MouseEvent e) {
                                            // Clears the same six table bounds.
                                            beenChanged = true;
                                            ioTableBound.setSelected(false);
                                            ioTypeBound.setSelected(false);
                                            storageTableBound.setSelected(false);
                                            volumeTypeBound.setSelected(false);
                                            serverTypeBound.setSelected(false);
                                            diskTypeBound.setSelected(false);
                                        }
                                    });

                            tableSettingsButtonPanel.add(tableSettingsSelectButton);
                            tableSettingsButtonPanel.add(CmlUiUtil.getSpacerX());
                            tableSettingsButtonPanel.add(tableSettingsUnselectButton);
                            tableSettingsButtonPanel.add(CmlUiUtil.getSpacerX());
                            addComponent(tableSettingsButtonPanel);

                            // Disabled the bound controls if inheriting from global settings
                            storageSummaryBound.setEnabled(!globalBound.getCheckBox().isSelected());
                            diskClassBound.setEnabled(!globalBound.getCheckBox().isSelected());
                            alertsBound.setEnabled(!globalBound.getCheckBox().isSelected());
                            volumeStorageBound.setEnabled(!globalBound.getCheckBox().isSelected());
                            replicationsBound.setEnabled(!globalBound.getCheckBox().isSelected());
                            reportSettingsSelectButton.setEnabled(!globalBound.getCheckBox().isSelected());
                            reportSettingsUnselectButton.setEnabled(!globalBound.getCheckBox().isSelected());
                            ioTableBound.setEnabled(!globalBound.getCheckBox().isSelected());
                            ioTypeBound.setEnabled(!globalBound.getCheckBox().isSelected());
                            storageTableBound.setEnabled(!globalBound.getCheckBox().isSelected());
                            volumeTypeBound.setEnabled(!globalBound.getCheckBox().isSelected());
                            serverTypeBound.setEnabled(!globalBound.getCheckBox().isSelected());
                            diskTypeBound.setEnabled(!globalBound.getCheckBox().isSelected());
                            tableSettingsSelectButton.setEnabled(!globalBound.getCheckBox().isSelected());
                            tableSettingsUnselectButton.setEnabled(!globalBound.getCheckBox().isSelected());

                            // Added last, after both sections, as a secondary control.
                            addSecondary(applyToSCsCheckBox);
                        }
                    });
                }
            } catch (RallarelApiMethodException e) {
                // Failure while reading settings or their modify method is only logged; no rebuild
                // is posted, so the panel keeps whatever it showed before.
                ClientLoggingUtil.logException(e, 9);
            }
        }
    }

    /**
     * The settings update is started first, then the optional copy to other storage centers runs
     * with the same progress panel.
     */
    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        if (settingsMethod != null) {
            // Starts the modify method asynchronously and hands the task to handleAsyncTask
            // together with the progress panel.
            handleAsyncTask(ConnectionManager.getService(), settingsMethod.startMethodAsync(), refreshPanel);
        }
        // Checked independently of settingsMethod, so the copy can run even if the settings never
        // loaded.
        if (applyToSCsCheckBox.isSelected()) {
            // The dialog listener supplies the other storage centers, given this one as the
            // argument.
            Collection<StorageCenter> otherStorageCenters = scDialog.getOtherStorageCenters(sc);
            InheritSettingsUtil.inheritReportingSettings(sc, otherStorageCenters, this, refreshPanel);
        }
        // Always reports success here; failures reach the caller only as a
        // RallarelApiMethodException thrown from the calls above.
        return CmlDialog.CmlDialogAnswer.okay();
    }
}
