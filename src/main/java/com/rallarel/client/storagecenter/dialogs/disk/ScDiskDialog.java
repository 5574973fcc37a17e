/*
 * Runs five disk operations on one storage center, each in its own dialog: scanning for disks,
 * releasing disks, reverting released disks to managed, choosing unmanaged disks, and restoring a
 * disk. Each static entry point builds the dialog through a private constructor, which stores the
 * storage center and installs one inner panel, then shows the dialog and checks for OKAY. Every
 * panel builds its controls in setupUi and does its work in runApiMethod, where it starts an API
 * method asynchronously through handleAsyncTask and then asks StorageCenterUtil to refresh cached
 * disk and folder data. The release panel checks disk availability while building its controls and
 * keeps the results in its own fields until the run step. SelectPanel writes the outer disks
 * field, and selectDisks reads it once the dialog closes.
 */
package com.rallarel.client.storagecenter.dialogs.disk;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.enums.SecureDataStateEnum;
import com.rallarel.api.methodobjects.RaidRebalanceStatus;
import com.rallarel.api.methodobjects.ReleaseDiskAvailability;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScSecureDataKeyManager;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.controls.CmlDateTimePicker;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ScDiskDialog extends CmlDialog {

    private static final long serialVersionUID = 5629793712892164541L;

    /**
     * Storage center that every inner panel works on. Each constructor assigns it before creating
     * its panel, because panel constructors and setup code read it.
     */
    private final StorageCenter sc;
    /**
     * Stays null unless SelectPanel runs its method, which stores the user's selection here.
     */
    private List<ScDiskUi> disks = null;

    /**
     * The scan constructor fires OKAY itself, so the scan starts as soon as the dialog is built.
     * The result is true when the dialog reports OKAY.
     */
    public static boolean scanForDisks(StorageCenter sc) {
        ScDiskDialog dialog = new ScDiskDialog(sc);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    /**
     * Shares one constructor with cancelReleaseDisks. The true flag picks the release panel,
     * title, size and help id.
     */
    public static boolean releaseDisks(List<ScDiskUi> disks, StorageCenter sc) {
        ScDiskDialog dialog = new ScDiskDialog(disks, sc, true);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    public static boolean cancelReleaseDisks(List<ScDiskUi> disks, StorageCenter sc) {
        ScDiskDialog dialog = new ScDiskDialog(disks, sc, false);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    /**
     * On OKAY this returns the selection gathered by SelectPanel. Otherwise it returns the list
     * passed in, so a caller can always assign the result back.
     */
    public static List<ScDiskUi> selectDisks(List<ScDiskUi> unmanagedDisks, boolean secureDataOnly, StorageCenter sc) {
        ScDiskDialog dialog = new ScDiskDialog(unmanagedDisks, secureDataOnly, sc);
        if (dialog.showDialog() == CmlDialogReturn.OKAY) {
            return dialog.disks;
        }
        return unmanagedDisks; //if it was cancelled, just return the initial list.
    }

    public static boolean restoreDisk(ScDiskUi disk, StorageCenter sc) {
        ScDiskDialog dialog = new ScDiskDialog(disk, sc);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    /**
     * This dialog has no OK or Cancel options, and fireOkaySelected starts the scan at once. The
     * panel must be set first, because firing OKAY runs the panel's method.
     */
    private ScDiskDialog(StorageCenter sc) throws RallarelApiException {
        super(CmlDialogType.DIALOG, CmlDialogOption.NONE, ClientCatalog.getMessage("SC_ScanForDisks"), CmlUiUtil.getDimension(400, 250), null);
        this.sc = sc;
        setDialogPanel(new ScanForDisksPanel());
        fireOkaySelected();
    }

    //constructor for release and cancel release
    private ScDiskDialog(List<ScDiskUi> disks, StorageCenter sc, boolean release) throws RallarelApiException {
        // Release uses an 800x500 dialog, which leaves room for the rebalance options. Revert uses
        // 800x300 and shows only a message and a table.
        super(CmlDialogOption.OKAY_CANCEL, release ? ClientCatalog.getMessage("SC_ReleaseDisks") : ClientCatalog.getMessage("SC_CancelReleaseDisks"),
                release ? CmlUiUtil.getDimension(800, 500) : CmlUiUtil.getDimension(800, 300), release ? "Release_Disks_dialog" : "Revert_Disk_To_Managed_dialog");

        this.sc = sc;
        if (release) {
            setDialogPanel(new ReleasePanel(disks));
        } else {
            setDialogPanel(new CancelPanel(disks));
        }
    }

    private ScDiskDialog(ScDiskUi disk, StorageCenter sc) throws RallarelApiException {
        super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_RestoreDisk"), CmlUiUtil.getDimension(700, 300), WebHelpUtil.DIALOG_STORAGECENTER_DISK_RESTORE);
        this.sc = sc;
        setDialogPanel(new RestorePanel(disk));
    }

    private ScDiskDialog(List<ScDiskUi> disks, boolean secureDataOnly, StorageCenter sc) throws RallarelApiException {
        super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_SelectUnmanagedDisks"), CmlUiUtil.getDimension(800, 400), WebHelpUtil.DIALOG_STORAGECENTER_DISK_SELECT);
        this.sc = sc;
        setDialogPanel(new SelectPanel(disks, secureDataOnly));
    }

    /**
     * Starts a disk scan with no user input. It reports success or failure in a message box and
     * refreshes the disk views on success.
     */
    private class ScanForDisksPanel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = -813862125219951003L;

        private final ScDisk.ScDiskScanForDisksMethod method;

        private ScanForDisksPanel() {
            super("Scan For Disks", null);
            // The method object is built once here from the outer sc, so sc must already be set
            // when this panel is constructed.
            method = new ScDisk.ScDiskScanForDisksMethod(ConnectionManager.getService(), sc);
            setMethod(method);
            this.alwaysChanged = true;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) {
            try {
                RallarelApiMethodReturnObject retObj = super.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                // A null result skips every message and refresh, yet the dialog still ends with
                // OKAY.
                if (retObj != null) {
                    // A true return means the scan succeeded. The disks of this storage center are
                    // then refreshed first, followed by the folder view.
                    if (retObj.getBoolReturnObj()) {
                        CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_SuccessfulScan"));
                        StorageCenterUtil.refreshDisk(sc.getScSerialNumber());

                        //refresh unassigned disk folder if it is selected
                        StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
                        if (service != null) { //just a null check
                            ScDiskFolderUi unassignedFolderUi = service.getScDiskFolder(1L);
                            Client.getPanel().getStorageViewer().refreshLastSelected(unassignedFolderUi);
                        }
                    } else {
                        CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_ErrorScan"));
                    }
                }
            } catch (RallarelApiMethodException e) {
                // An API failure becomes an error answer that carries both the English and the
                // localized text.
                return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
            }
            return CmlDialogAnswer.okay();
        }

    }

    /**
     * Releases the given disks and can also start or schedule a RAID rebalance. setupUi asks the
     * server which disks may be released, fills the allowed lists and the previous rebalance
     * schedule, shows the rebalance choices only when some disks allow restriping, and builds the
     * release method. runApiMethod checks key manager connectivity for secured folders, runs the
     * release, runs the optional rebalance, and refreshes the views.
     */
    private class ReleasePanel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = -5469829285517467368L;

        /**
         * Stays null until setupUi gets a service and finds no availability error; runApiMethod
         * refuses to run while it is null.
         */
        private ScDisk.ScDiskReleaseDiskMethod method;
        /**
         * Serial number taken from the first released disk. It stays -1 when the list is empty.
         */
        private long scIndex = -1;
        private List<ScDiskUi> releasedDiskUis = new ArrayList<ScDiskUi>();
        /**
         * These four lists are replaced by generateDiskAvailability with the server's answer each
         * time setupUi runs.
         */
        private List<ScDisk> allowedDisks = new ArrayList<ScDisk>();
        private List<ScDisk> allowedRestripeDisks = new ArrayList<ScDisk>();
        private List<ScDisk> notAllowedManagedDisks = new ArrayList<ScDisk>();
        private List<ScDisk> notAllowedSpareDisks = new ArrayList<ScDisk>();
        /**
         * Schedule of the last rebalance, if the server reported one. It sets the starting time of
         * the date picker.
         */
        private Date rebalanceSchedule = null;

        private final ButtonGroup rebalanceScheduleGroup = new ButtonGroup();
        private final CmlLabel rebalanceNowLabel = CmlLabel.createLabel("  " + ClientCatalog.getMessage("SC_PerformRaidRebalance"));
        private CmlRadioButton rebalanceNowButton;
        private final CmlPanel rebalanceNowPanel = new CmlPanel(false);

        private final CmlLabel scheduleRebalanceLabel = CmlLabel.createLabel("  " + ClientCatalog.getMessage("SC_ScheduleRaidRebalance") + "  ");
        private CmlRadioButton scheduleRebalanceButton;
        private final CmlPanel scheduleRebalancePanel = new CmlPanel(false);

        private CmlDateTimePicker currentTime;
        /**
         * The three flags are updated by handleButtonDepression. selectedRebalanceNowButton starts
         * as true to match the now button, which is created selected.
         */
        private boolean selectedScheduleButton = false;
        /**
         * Set by any change event from the date picker and never cleared. This lets runApiMethod
         * send a schedule only after the picker has been touched.
         */
        private boolean timeChanged = false;
        private boolean selectedRebalanceNowButton = true;

        private final CmlLabel rebalanceLaterLabel = CmlLabel.createLabel("  " + ClientCatalog.getMessage("SC_RebalanceLater"));
        private CmlRadioButton rebalanceLaterButton;
        private final CmlPanel rebalanceLaterPanel = new CmlPanel(false);

        private ReleasePanel(List<ScDiskUi> disks) {
            super("Release", null);

            // Uses the caller's list object in place of the empty default.
            this.releasedDiskUis = disks;
            if (releasedDiskUis.size() > 0) {
                //disk folder and storage center is always the same in this case
                scIndex = releasedDiskUis.get(0).getApiObject().getScSerialNumber();
            }
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
            // All building, including creation of the release method, is skipped when the service
            // is missing. The panel then has no method and a later run returns an error.
            if (service != null) {//service == null is a screen refresh issue
                // Clears earlier components so that a repeated setup does not stack duplicates.
                removeAll();

                //message to user about what will happen
                addComponent(CmlLabel.createMultiLineLabel(ClientCatalog.getMessage("SC_ReleaseDiskDescription"), 550));//550 is about the size of the dialog
                addComponent(CmlLabel.createMultiLineLabel(ClientCatalog.getMessage("SC_ReleaseDiskDescription2"), 550));//550 is about the size of the dialog
                addSection();
                addComponent(CmlLabel.createMessage(ClientCatalog.getMessage("SC_ReleasedDiskMessage")));
                //table of the disks
                CmlTablePanel<ScDisk, ScDiskUi> releasedDisksTable = new CmlTablePanel<ScDisk, ScDiskUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(550, 150),
                        true, false, false, true, false, null, ScDiskUi.getReleaseDiskColumns());
                releasedDisksTable.updateTable(releasedDiskUis);
                addComponent(releasedDisksTable);

                //messages about release disks
                if (containsSpare(releasedDiskUis)) {
                    addComponent(CmlLabel.createWarningMessage(ClientCatalog.getMessage("SC_ReleaseSpareDiskWarning")));
                }
                // Besides building the message, this call fills the allowed and not-allowed lists
                // and rebalanceSchedule. It must therefore come before the restripe check below
                // and before the schedule picker is created.
                CmlMessage info = generateDiskAvailability(releasedDiskUis);
                // A non-empty message means at least one disk may not be released. Setup ends with
                // that error before any release method is built in this call.
                if (info.getMessage().length() > 0) {
                    return CmlDialogAnswer.errorId(info);
                }

                //only show panel when disks being released have a possibility to re-balance
                if (allowedRestripeDisks.size() > 0) {
                    addSection();
                    addMessage(ClientCatalog.getMessage("SC_ReleasedDiskRebalanceMessage"));//message about re-balancing
                    addSection();

                    //now button
                    setupRebalanceNowPanel();
                    addComponent(rebalanceNowPanel);
                    //schedule button
                    addSection();
                    setupScheduleRebalancePanel();
                    addComponent(scheduleRebalancePanel);
                    //later button
                    addSection();
                    setupRebalanceLaterPanel();
                    addComponent(rebalanceLaterPanel);
                }
                //create the release disk method
                ArrayList<ScDisk> releasedDisks = convertList(releasedDiskUis);
                ScDisk[] releasedArray = releasedDisks.toArray(new ScDisk[releasedDisks.size()]);
                method = new ScDisk.ScDiskReleaseDiskMethod(ConnectionManager.getService(), releasedArray, sc);
            }
            return CmlDialogAnswer.okay();
        }

        /**
         * Each option row is a radio button with no text followed by a separate label, laid out
         * left to right. All three buttons share one ButtonGroup, so only one can be selected.
         */
        private void setupRebalanceNowPanel() {
            //create a now and scheduled panel
            rebalanceNowPanel.removeAll();
            rebalanceNowPanel.setOpaque(false);
            rebalanceNowPanel.setLayout(new BoxLayout(rebalanceNowPanel, BoxLayout.X_AXIS));
            //create the now label
            rebalanceNowLabel.setVerticalTextPosition(SwingConstants.CENTER);
            //create the now button
            rebalanceNowButton = CmlRadioButton.create("", true, rebalanceScheduleGroup);
            // A Swing ChangeListener on a button fires for press, arm and rollover changes as well
            // as selection. handleButtonDepression only reads the selection again, so these extra
            // calls leave the state the same.
            rebalanceNowButton.addChangeListener(new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent e) {
                    handleButtonDepression();
                }
            });
            //add the two components
            rebalanceNowPanel.add(rebalanceNowButton);
            rebalanceNowPanel.add(rebalanceNowLabel);
        }

        private void setupScheduleRebalancePanel() {
            scheduleRebalancePanel.removeAll();
            scheduleRebalancePanel.setOpaque(false);
            scheduleRebalancePanel.setLayout(new BoxLayout(scheduleRebalancePanel, BoxLayout.X_AXIS));

            //create the label
            scheduleRebalanceLabel.setVerticalTextPosition(SwingConstants.CENTER);

            //create the radio button
            scheduleRebalanceButton = CmlRadioButton.create("", false, rebalanceScheduleGroup);
            scheduleRebalanceButton.addChangeListener(new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent e) {
                    handleButtonDepression();
                }
            });

            //create a size for the time
            Dimension timeDimension = new Dimension(scheduleRebalancePanel.getHeight(), 100);

            //using the schedule date
            if (rebalanceSchedule != null) {
                Calendar schedCal = new GregorianCalendar();
                schedCal.setTime(rebalanceSchedule);
                currentTime = CmlDateTimePicker.create(schedCal, true, true, true, false);
            } else {
                currentTime = CmlDateTimePicker.create(Calendar.getInstance(), true, true, true, true);
            }
            currentTime.setMaximumSize(timeDimension);
            currentTime.addChangeListener(new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent e) {
                    // Only edits made by the user mark the dialog as changed, but timeChanged is
                    // set by every change event.
                    if (currentTime.hasUserChangedPanel()) {
                        changesMade();
                    }
                    timeChanged = true;
                }
            });

            scheduleRebalancePanel.add(scheduleRebalanceButton);
            scheduleRebalancePanel.add(scheduleRebalanceLabel);
            scheduleRebalancePanel.add(currentTime);
            scheduleRebalancePanel.add(Box.createHorizontalGlue());

            // The picker starts disabled because "now" is the default choice;
            // handleButtonDepression enables it when the schedule button is selected.
            currentTime.setEnabled(false);
        }

        private void setupRebalanceLaterPanel() {
            rebalanceLaterPanel.removeAll();
            rebalanceLaterPanel.setOpaque(false);
            rebalanceLaterPanel.setLayout(new BoxLayout(rebalanceLaterPanel, BoxLayout.X_AXIS));

            rebalanceLaterLabel.setVerticalTextPosition(SwingConstants.CENTER);

            rebalanceLaterButton = CmlRadioButton.create("", false, rebalanceScheduleGroup);
            rebalanceLaterButton.addChangeListener(new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent e) {
                    handleButtonDepression();
                }
            });

            rebalanceLaterPanel.add(rebalanceLaterButton);
            rebalanceLaterPanel.add(rebalanceLaterLabel);
        }

        /**
         * Turns the group's selection into the two flags read by runApiMethod and enables the
         * picker only for the schedule choice. For example, choosing "later" sets both flags to
         * false, so no rebalance runs. Choosing "schedule" enables the picker and sets
         * selectedScheduleButton to true.
         */
        private void handleButtonDepression() {
            this.setChanged();
            if (rebalanceNowButton.isSelected()) {
                currentTime.setEnabled(false);
                selectedScheduleButton = false;
                selectedRebalanceNowButton = true;
            } else if (scheduleRebalanceButton.isSelected()) {
                currentTime.setEnabled(true);
                selectedScheduleButton = true;
                selectedRebalanceNowButton = false;
            } else if (rebalanceLaterButton.isSelected()) {
                currentTime.setEnabled(false);
                selectedScheduleButton = false;
                selectedRebalanceNowButton = false;
            }
        }

        /**
         * Stops at the first spare disk. An empty list gives false.
         */
        private boolean containsSpare(List<ScDiskUi> releasedDiskList) {
            boolean spareExists = false;
            if (releasedDiskList.size() > 0) {
                for (ScDiskUi diskUi : releasedDiskList) {
                    if (diskUi.getApiObject().isSpare()) {
                        spareExists = true;
                        break;
                    }
                }
            }
            return spareExists;
        }

        //message generated from error
        private CmlMessage generateDiskAvailability(List<ScDiskUi> releasedDiskList) {
            StringBuilder info = new StringBuilder();
            StringBuilder englishString = new StringBuilder();
            StringBuilder localString = new StringBuilder();

            if (releasedDiskList.size() > 0) {
                ArrayList<ScDisk> releasedDisks = new ArrayList<ScDisk>();
                for (ScDiskUi diskUi : releasedDiskList) {
                    releasedDisks.add(diskUi.getApiObject());
                }
                try {
                    // Asks the server to sort the chosen disks into allowed, allowed with
                    // restripe, and the two not-allowed groups.
                    ReleaseDiskAvailability releasedDiskAvailability = ScDisk.runCheckReleaseDiskAvailability(ConnectionManager.getService(),
                            releasedDisks.toArray(new ScDisk[releasedDisks.size()]), sc);

                    allowedDisks = convertToScObjectList(releasedDiskAvailability.getAllowedDisks());
                    allowedRestripeDisks = convertToScObjectList(releasedDiskAvailability.getAllowedReStripe());
                    notAllowedManagedDisks = convertToScObjectList(releasedDiskAvailability.getNotAllowedManaged());
                    notAllowedSpareDisks = convertToScObjectList(releasedDiskAvailability.getNotAllowedSpares());

                    //disks that are restricted due to sparing
                    if (notAllowedSpareDisks.size() > 0) {
                        int processedCount = 0;
                        for (ScDisk disk : notAllowedSpareDisks) {
                            processedCount++;
                            // A comma follows each name except the last. Two refused disks named A
                            // and B give "A,B".
                            info.append(disk.getName() + (processedCount == notAllowedSpareDisks.size() ? "" : ","));
                        }
                        localString.append(ClientCatalog.getMessage("SC_SparringRuleViolationMessage", info.toString()));
                        englishString.append(ClientCatalog.getMessage(Locale.ENGLISH, "SC_SparringRuleViolationMessage", info.toString()));
                    }
                    //disks that did not meet the disk percent free space threshold
                    else if (notAllowedManagedDisks.size() > 0) {
                        localString.append(ClientCatalog.getMessage("SC_ReleaseDiskLowSpaceThresholdMessage"));
                        englishString.append(ClientCatalog.getMessage(Locale.ENGLISH, "SC_ReleaseDiskLowSpaceThresholdMessage"));
                    }
                    //retrieve the previous schedule from the last rebalance
                    RaidRebalanceStatus rebalanceStatus = ScDiskFolder.runGenerateRaidRebalanceStatus(ConnectionManager.getService(), sc);
                    // When the server sets no schedule, rebalanceSchedule keeps its earlier value,
                    // which is null the first time.
                    if (rebalanceStatus.isAttributeSet(RaidRebalanceStatus.gRebalanceSchedule)) {
                        rebalanceSchedule = rebalanceStatus.getRebalanceSchedule();
                    }

                } catch (RallarelApiMethodException e1) {
                    CmlUiUtil.showExceptionDialog(e1);
                }
            }
            return new CmlMessage(englishString.toString(), localString.toString());
        }

        /**
         * Resolves each returned instance into a full ScDisk with one API call per element. A disk
         * whose lookup throws is printed and left out, so the list can be shorter than the array.
         */
        private List<ScDisk> convertToScObjectList(RallarelApiObjectInstance<ScDisk>[] diskArray) {
            List<ScDisk> returnList = new ArrayList<ScDisk>();
            for (int i = 0; i < diskArray.length; i++) {
                try {
                    returnList.add(diskArray[i].getApiObject(ConnectionManager.getService()));
                } catch (RallarelApiMethodException e) {
                    e.printStackTrace();
                }
            }
            return returnList;
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) {
            // method is null when setupUi stopped early, either because the service was missing or
            // because the availability check failed.
            if (method == null) {
                return CmlDialogAnswer.errorId("SC_ReleaseDiskCannotCompleteMessage", ClientCatalog.getCatalog());
            }
            //test to see if we need to check the key server connectivity before releasing the disks
            boolean secureDiskFolderExists = false;
            // Searches for any disk whose folder is secured. The first folder that is not
            // NotSecured ends the search, and a null folder is passed over.
            for (ScDiskUi disk : releasedDiskUis) {
                try {
                    ScDiskFolder diskFolder = disk.getApiObject().getDiskFolder().getApiObject(ConnectionManager.getService());

                    //if one item is secured, we need to notify the user
                    if (diskFolder != null) {
                        if (!diskFolder.getSecureDataState().equals(SecureDataStateEnum.NotSecured)) {
                            secureDiskFolderExists = true;
                            break;
                        }
                    }
                } catch (RallarelApiMethodException e) {
                    // A failed folder lookup stops the whole operation before any release is sent.
                    return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
                }
            }

            //check the connectivity if there is at least one disk folder secured
            if (secureDiskFolderExists) {
                //retrieve the secure data key manager to see if the KMS is up
                try {
                    ScSecureDataKeyManager mgr = ScSecureDataKeyManager.get(ConnectionManager.getService(), sc.getInstanceId());
                    //if the mgr is down, we should sort some issues out before we release anything
                    if (mgr.getServerConnectivity().equals(ConnectivityEnum.Down)) {
                        return CmlDialogAnswer.errorId("SC_ErrorReleasingDisksWhenKMSConectivityDown", ClientCatalog.getCatalog());
                    }
                } catch (RallarelApiMethodException e) {
                    return CmlDialogAnswer.errorId("SC_ErrorRetrievingSecureDataKeyManager", ClientCatalog.getCatalog());
                }
            }
            setMethod(method);
            try {
                RallarelApiMethodReturnObject retObj = super.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                // The folders of the released disks' storage center are refreshed right after the
                // release task, whatever its result.
                StorageCenterUtil.refreshDiskFolders(scIndex, -1L, true, true);

                //we either want to run a raid rebalance now or we want to schedule a run (and it may be different from previous one)
                if (selectedRebalanceNowButton || (selectedScheduleButton && timeChanged)) {
                    ScDiskFolder.ScDiskFolderRaidRebalanceMethod rebalanceMethod = new ScDiskFolder.ScDiskFolderRaidRebalanceMethod(ConnectionManager.getService(), sc);
                    if (selectedScheduleButton && timeChanged) {
                        rebalanceMethod.setRebalanceSchedule(currentTime.getDate());
                    }
                    // The rebalance runs before the release result is checked. A failed rebalance
                    // only shows a message and does not change the dialog's answer.
                    RallarelApiMethodReturnObject retObjInner = super.handleAsyncTask(ConnectionManager.getService(), rebalanceMethod.startMethodAsync(), refreshPanel);
                    if (retObjInner != null) {
                        if (!retObjInner.getBoolReturnObj()) {
                            CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_ErrorRaidRebalance"));
                        }
                    }
                }

                if (retObj != null) {
                    if (retObj.getBoolReturnObj()) {
                        //refresh unassigned disk folder if it is selected
                        StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
                        if (service != null) { //just a null check
                            //need to refresh info for disks
                            StorageCenterUtil.refreshDisk(sc.getScSerialNumber());

                            // When any disk was fully allowed, folder 1L is refreshed and the
                            // first allowed disk is selected again. Otherwise only the folder of
                            // the first restripe disk is refreshed.
                            if (allowedDisks.size() > 0) {
                                ScDiskFolderUi unassignedFolderUi = service.getScDiskFolder(1L);
                                StorageCenterUtil.refreshDiskFolders(unassignedFolderUi.getApiObject().getScSerialNumber(), unassignedFolderUi.getApiObject().getIndex(), true, true);
                                Client.getPanel().getStorageViewer().refreshLastSelected(service.getScDisk(allowedDisks.get(0).getIndex()));
                            } else if (allowedRestripeDisks.size() > 0) {
                                ScDisk disk = allowedRestripeDisks.get(0);
                                ScDiskFolder diskFolder = disk.getDiskFolder().getApiObject(ConnectionManager.getService());
                                if (diskFolder != null) {
                                    StorageCenterUtil.refreshDiskFolders(diskFolder.getScSerialNumber(), diskFolder.getIndex(), true, true);
                                }
                            }
                        }
                    } else {
                        // A false release result shows an error message, yet the dialog still
                        // returns OKAY.
                        CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_ReleaseDiskCannotCompleteMessage"));
                    }
                }
            } catch (RallarelApiMethodException e) {
                return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
            }
            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Moves released disks back to managed. Unlike ReleasePanel, it builds its API method at run
     * time from the list shown in the table.
     */
    private class CancelPanel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = -5469829285517467368L;

        private ScDisk.ScDiskRevertToManagedMethod method;
        private List<ScDiskUi> revertedDiskUis = new ArrayList<ScDiskUi>();

        private CancelPanel(List<ScDiskUi> disks) {
            super("Revert", null);

            this.revertedDiskUis = disks;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
            // When the service is missing, the table is not built, but the run step still works
            // from revertedDiskUis.
            if (service != null) {//service == null is a screen refresh issue
                removeAll();
                addSection();
                addSection(ClientCatalog.getMessage("SC_CancelReleaseDiskMessage"));

                //table of the disks
                CmlTablePanel<ScDisk, ScDiskUi> releasedDisksTable = new CmlTablePanel<ScDisk, ScDiskUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(750, 150),
                        true, false, false, true, false, null, ScDiskUi.getReleaseDiskColumns());
                releasedDisksTable.updateTable(revertedDiskUis);
                addComponent(releasedDisksTable);
            }
            return CmlDialogAnswer.okay();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) {

            // The method is rebuilt on every run, so it always matches the current list.
            ArrayList<ScDisk> revertedDisks = convertList(revertedDiskUis);
            ScDisk[] releasedArray = revertedDisks.toArray(new ScDisk[revertedDisks.size()]);
            method = new ScDisk.ScDiskRevertToManagedMethod(ConnectionManager.getService(), releasedArray, sc);

            setMethod(method);
            try {
                RallarelApiMethodReturnObject retObj = super.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                if (retObj != null) {
                    if (retObj.getBoolReturnObj()) {

                        //need to refresh info for disks and disk folders
                        StorageCenterUtil.refreshDisk(sc.getScSerialNumber());

                        StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
                        // Only the folder of the first reverted disk is refreshed. An empty list
                        // skips the folder refresh and refreshes only the disks.
                        if (service != null && revertedDiskUis.size() > 0) {
                            //refresh information in the disk folders
                            ScDiskUi diskUi = revertedDiskUis.get(0);
                            ScDiskFolder diskFolder = diskUi.getApiObject().getDiskFolder().getApiObject(ConnectionManager.getService());
                            if (diskFolder != null) {
                                //clear the disk hash so that the cancel release disk information in it is refreshed, then refresh the disk folder info
                                StorageCentersManager.get().getScService(diskFolder.getScSerialNumber()).flushScDiskHash();
                                StorageCenterUtil.refreshDiskFolders(diskFolder.getScSerialNumber(), diskFolder.getIndex());
                            }
                        }
                    }
                }
            } catch (RallarelApiMethodException e) {
                return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
            }
            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Hosts a DiskSelectPanel and makes no API call. Pressing OK only copies the chosen disks into
     * the outer disks field.
     */
    private class SelectPanel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = 3717114360090595287L;
        private final DiskSelectPanel diskPanel;

        private SelectPanel(List<ScDiskUi> selectedDisks, boolean secureDataOnly) {
            // A BorderLayout lets the disk panel fill the whole dialog.
            super(new BorderLayout(), "Select", null);
            diskPanel = new DiskSelectPanel(selectedDisks, secureDataOnly, sc);
            this.add(diskPanel, BorderLayout.CENTER);
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

            // This is the only write to the outer disks field; selectDisks returns it after an
            // OKAY.
            disks = diskPanel.getSelectedDisks();

            return CmlDialogAnswer.okay();
        }

    }

    /**
     * Asks the user to confirm restoring one disk, then runs that disk's restore method.
     */
    private class RestorePanel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = 7879222231741605525L;

        private final ScDisk diskToRestore;

        private RestorePanel(ScDiskUi disk) {
            super("Restore", null);
            // The API object is taken once here, so later setup and run steps use the disk as it
            // was when the dialog opened.
            this.diskToRestore = disk.getApiObject();
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // Three question paragraphs wrapped at 500 pixels come before the name of the disk to
            // restore.
            removeAll();
            addSection();
            addSubSection(ClientCatalog.getMessage("SC_RestoreDisk"));
            addSection();
            addMessageMultiLine(ClientCatalog.getMessage("SC_RestoreDiskQuestion1"), 500);

            addSection();
            addMessageMultiLine(ClientCatalog.getMessage("SC_RestoreDiskQuestion2"), 500);

            addSection();
            addMessageMultiLine(ClientCatalog.getMessage("SC_RestoreDiskQuestion3"), 500);

            addSection();

            addSection();

            addComponentIndented(CmlLabel.createLabel(ClientCatalog.getMessage("SC_DiskToRestore")), CmlLabel.createLabel(diskToRestore.getName()), null, false, false);
            return CmlDialogAnswer.okay();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // The result of the restore task is not read, and the disk is refreshed either way.
            // API exceptions are passed to the caller through the throws clause.
            super.handleAsyncTask(ConnectionManager.getService(), diskToRestore.getRestoreMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);

            StorageCenterUtil.refreshDisk(diskToRestore.getScSerialNumber(), diskToRestore.getIndex());

            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Unwraps each UI object into its ScDisk, keeping the order. An empty list gives an empty
     * list.
     */
    private ArrayList<ScDisk> convertList(List<ScDiskUi> uiList) {
        ArrayList<ScDisk> returnList = new ArrayList<ScDisk>();
        for (ScDiskUi diskUi : uiList) {
            returnList.add(diskUi.getApiObject());
        }
        return returnList;
    }
}
