/*
 * Runs one modal dialog in five modes for replay-profile rules: creating or editing a local rule,
 * editing the remote expiration of one rule across several storage centers, editing one remote
 * expiration rule, and deleting a batch of remote expiration rules. Each static entry point picks
 * a DialogType, and the title, initial size and help key come from static lookups on that type. A
 * matching private constructor installs one inner CmlMethodDialogPanel, which fills its controls
 * in setupUi and validates or acts in runApiMethod. The create and edit panels make no server
 * call: they check input, test for duplicates through uniqueSchedule and compareTimes, and leave
 * the result in profileRule for the caller. The three remote panels start server methods
 * asynchronously instead.
 */
package com.rallarel.client.storagecenter.dialogs.volume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.MonthOfYearEnum;
import com.rallarel.api.enums.ScheduleTypeEnum;
import com.rallarel.api.enums.WeekOfMonthEnum;
import com.rallarel.api.methodobjects.Schedule;
import com.rallarel.api.objects.storagecenter.ScReplayProfileRemoteExpirationRule;
import com.rallarel.api.objects.storagecenter.ScReplayProfileRule;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.Time;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileRemoteExpirationRuleUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileRuleUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlSchedulePanel;
import com.rallarel.ui.controls.CmlTimeLengthControl;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.object.CmlApiUiTimeColumn;
import com.rallarel.ui.panels.CmlListPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ScReplayProfileRuleDialog extends CmlDialog {

    /**
     *	The serial version uid.
     */
    private static final long serialVersionUID = -992117825216139922L;

    /**
     * Set by every constructor before the panel is built. The create and edit panels use its
     * serial number to look up the service that supplies user preferences.
     */
    StorageCenter storageCenter;
    /**
     * Result handed back by the create and edit factories. It stays null unless a panel's
     * runApiMethod passes every check, and the edit panel sets it to the very rule object it
     * changes rather than to a new one.
     */
    ScReplayProfileRule profileRule;

    /**
     * Selects the title, size, help key and the inner panel that a constructor installs; both
     * remote edit modes share one title.
     */
    private enum DialogType {
        CREATE,
        EDIT,
        EDIT_REMOTE_RULES,
        EDIT_REMOTE_RULE,
        DELETE_REMOTE_RULE;
    }

    /**
     * Returns the new rule only when the dialog closes with OKAY, and null on cancel or any other
     * return, so callers must check for null; nothing is saved to the server here. A null ruleList
     * is accepted and treated as empty for the duplicate check.
     */
    public static ScReplayProfileRule createReplayProfileRule(List<ScReplayProfileRuleUi> ruleList, StorageCenter sc) {
        ScReplayProfileRuleDialog dialog = new ScReplayProfileRuleDialog(ruleList, sc, DialogType.CREATE);
        if(dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY) return dialog.profileRule;
        return null;
    }

    /**
     * On OKAY, returns the api object held by rule, now changed in place; otherwise returns null.
     * The rule is changed only after validation inside the dialog passes.
     */
    public static ScReplayProfileRule editReplayProfileRule(ScReplayProfileRuleUi rule, List<ScReplayProfileRuleUi> ruleList, StorageCenter sc) {
        ScReplayProfileRuleDialog dialog = new ScReplayProfileRuleDialog(rule, ruleList, sc, DialogType.EDIT);
        if(dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY) return dialog.profileRule;
        return null;
    }

    /**
     * True means the dialog ended with OKAY after the panel started the server method. The remote
     * method is fetched in the constructor, so an exception from that fetch reaches the caller of
     * this method.
     */
    public static boolean editRemoteReplayExpiration(ScReplayProfileRuleUi rule, StorageCenter sc) {
        ScReplayProfileRuleDialog dlg = new ScReplayProfileRuleDialog(rule, sc, DialogType.EDIT_REMOTE_RULES);
        return dlg.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
    }

    /**
     * Overload for a single remote expiration rule; the parameter type, not the method name,
     * selects this version.
     */
    public static boolean editRemoteReplayExpiration(ScReplayProfileRemoteExpirationRuleUi rule, StorageCenter sc) {
        ScReplayProfileRuleDialog dlg = new ScReplayProfileRuleDialog(rule, sc, DialogType.EDIT_REMOTE_RULE);
        return dlg.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
    }

    /**
     * Shows the rules for confirmation and, on OK, starts one delete per rule; returns true only
     * for an OKAY return.
     */
    public static boolean deleteRemoteReplayExpirationRules(Collection<ScReplayProfileRemoteExpirationRuleUi> rules, StorageCenter sc) {
        ScReplayProfileRuleDialog dlg = new ScReplayProfileRuleDialog(rules, sc, DialogType.DELETE_REMOTE_RULE);
        return dlg.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
    }

    /**
     * Each private constructor differs by parameter types and builds a panel only for the one
     * DialogType that its factory passes.
     */
    private ScReplayProfileRuleDialog(List<ScReplayProfileRuleUi> ruleList, StorageCenter sc, DialogType type) throws RallarelApiException
    {
        // Title, size and help key come from static helpers because the superclass constructor
        // must run first, before any instance field exists.
        super(CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
        storageCenter = sc;
        switch (type) {
            case CREATE:
                setDialogPanel(new CreatePanel(ruleList));
                break;
        }
    }

    private ScReplayProfileRuleDialog(ScReplayProfileRuleUi rule, List<ScReplayProfileRuleUi> ruleList,
        StorageCenter sc, DialogType type) throws RallarelApiException
    {
        super(CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
        storageCenter = sc;
        switch (type) {
            case EDIT:
                setDialogPanel(new EditPanel(rule, ruleList));
                break;
        }
    }

    private ScReplayProfileRuleDialog(ScReplayProfileRuleUi rule, StorageCenter sc, DialogType type) throws RallarelApiException
    {
        // Uses the size overload that widens the dialog to fit the rule name.
        super(CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type, rule), getHelp(type));
        storageCenter = sc;
        switch (type) {
            case EDIT_REMOTE_RULES:
                // The remote-expiration method is obtained from the service before the panel is
                // built; a RallarelApiException from that call leaves the constructor.
                setDialogPanel(new EditRemoteRulesPanel(rule.getApiObject().getEditRemoteExpirationMethod(ConnectionManager.getService(), 60L, new ArrayList<>()), rule));
                break;
        }
    }

    private ScReplayProfileRuleDialog(ScReplayProfileRemoteExpirationRuleUi rule, StorageCenter sc, DialogType type) throws RallarelApiException
    {
        super(CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type, rule), getHelp(type));
        storageCenter = sc;
        switch (type) {
            case EDIT_REMOTE_RULE:
                // The modify method is requested from the service here, before the panel exists,
                // and the panel binds its editable control alongside it.
                setDialogPanel(new EditRemoteRulePanel(rule, rule.getApiObject().getModifyMethod(ConnectionManager.getService())));
                break;
        }
    }

    private ScReplayProfileRuleDialog(Collection<ScReplayProfileRemoteExpirationRuleUi> rules, StorageCenter sc, DialogType type) throws RallarelApiException
    {
        super(CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
        storageCenter = sc;
        switch (type) {
            case DELETE_REMOTE_RULE:
                setDialogPanel(new DeleteRemoteRulePanel(rules));
                break;
        }
    }

    /**
     * Maps each mode to a catalog message; the empty default would only remain for a constant that
     * has no case.
     */
    private static String getTitle(DialogType type)
    {
        String title = "";
        switch (type) {
            case CREATE:
                title = ClientCatalog.getMessage("SC_AddRule");
                break;
            case EDIT:
                title = ClientCatalog.getMessage("SC_EditRule");
                break;
            case EDIT_REMOTE_RULES:
            case EDIT_REMOTE_RULE:
                title = ClientCatalog.getMessage("SC_EditRemoteReplayExpiration");
                break;
            case DELETE_REMOTE_RULE:
                title = ClientCatalog.getMessage("SC_DeleteRemoteReplayExpirationRule");
                break;
        }
        return title;
    }

    /**
     * Fixed sizes per mode. Create and edit share one size, and the multi-rule remote edit is
     * taller than the single-rule one.
     */
    private static CmlUiDimension getInitialSize(DialogType type)
    {
        switch (type) {
            case CREATE:
            case EDIT:
                return CmlUiUtil.getDimension(690, 500);
            case EDIT_REMOTE_RULES:
                return CmlUiUtil.getDimension(325, 400);
            case EDIT_REMOTE_RULE:
                return CmlUiUtil.getDimension(325, 200);
            case DELETE_REMOTE_RULE:
                return CmlUiUtil.getDimension(700, 350);
            default:
                return CmlUiUtil.getDimension(700, 600);
        }
    }

    /**
     * Widens the EDIT_REMOTE_RULES dialog to fit the rule name joined to the remote storage center
     * label, measured in the message font, plus a 50-pixel margin, with 325 as the minimum width.
     * Example: a measured width of 200 gives 250, so 325 is used; a measured width of 400 gives
     * 450. Other modes fall back to the fixed sizes.
     */
    private static CmlUiDimension getInitialSize(DialogType type, ScReplayProfileRuleUi rule)
    {
        int width;
        int height;
        switch (type) {
            case EDIT_REMOTE_RULES:
                // Font metrics come from the main client window's graphics, so that graphics
                // context must exist when the dialog is sized.
                FontMetrics metrics = Client.get().getGraphics().getFontMetrics(CmlUiConstants.FONT_MESSAGE);
                String schedDesc = rule.getApiObject().getName();
                String label = ScReplayProfileRemoteExpirationRule.gRemoteStorageCenterName.getUiString();
                width = 50 + (int) metrics.getStringBounds(schedDesc.concat(label), Client.get().getGraphics()).getWidth();
                width = Math.max(325, width);
                height = 400;
                return CmlUiUtil.getDimension(width,
                    height);
            default:
                return getInitialSize(type);
        }
    }

    /**
     * Same sizing for EDIT_REMOTE_RULE, but with a 65-pixel margin and a height of 220 instead of
     * the 200 that the fixed lookup gives. A measured text width of 300 yields a width of 365.
     */
    private static CmlUiDimension getInitialSize(DialogType type, ScReplayProfileRemoteExpirationRuleUi rule)
    {
        int width;
        int height;
        switch (type) {
            case EDIT_REMOTE_RULE:
                FontMetrics metrics = Client.get().getGraphics().getFontMetrics(CmlUiConstants.FONT_MESSAGE);
                String schedDesc = rule.getApiObject().getName();
                String label = ScReplayProfileRemoteExpirationRule.gRemoteStorageCenterName.getUiString();
                width = 65 + (int) metrics.getStringBounds(schedDesc.concat(label), Client.get().getGraphics()).getWidth();
                width = Math.max(325, width);
                height = 220;
                return CmlUiUtil.getDimension(width, height);
            default:
                return getInitialSize(type);
        }
    }

    /**
     * Returns the help topic key; create and edit share one topic.
     */
    private static String getHelp(DialogType type)
    {
        switch (type) {
            case CREATE:
                return "Add-Edit_Rule_replayprofile_dialog";
            case EDIT:
                return "Add-Edit_Rule_replayprofile_dialog";
            case EDIT_REMOTE_RULES:
                return "Edit_Remote_Replay_Expiration_multirule_dialog";
            case EDIT_REMOTE_RULE:
                return "Edit_Remote_Replay_Expiration_singlerule_dialog";
            case DELETE_REMOTE_RULE:
                return "Delete_Remote_Replay_Expiration_Rule_dialog";
        }
        return null;
    }

    /**
     * Collects a schedule and an expiration for a new rule. Its runApiMethod makes no server call
     * and builds profileRule only after every check passes.
     */
    private class CreatePanel extends CmlMethodDialogPanel
    {
        /**
         *	The serial version uid.
         */
        private static final long serialVersionUID = -3326041170377099105L;
        /**
         * Existing rules that the new schedule is compared against; never null after construction.
         */
        private List<ScReplayProfileRuleUi> ruleList;
        /**
         * Read in setupUi so the schedule panel can apply user preferences; stays null when no
         * service is found for the storage center.
         */
        private ScUserPreferences userPrefs;

        private CmlSchedulePanel schedulePanel;
        private CmlTimeLengthControl expiration;

        private CreatePanel(List<ScReplayProfileRuleUi> ruleList) {
            super("Create", null);

            // A null list becomes an empty one, so the duplicate loop in runApiMethod can iterate
            // without its own null check.
            if(ruleList == null) {
                this.ruleList = new ArrayList<ScReplayProfileRuleUi>();
            } else {
                this.ruleList = ruleList;
            }
        }

        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            // Preferences are fetched before the UI task is queued, so the schedule panel created
            // inside that task sees them.
            StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
            if (service != null) {
                userPrefs = service.getScUserPreferences(true);
            }
            // Controls are built in a later task on the Swing event thread while setupUi returns
            // OKAY at once, so schedulePanel and expiration stay null until that task runs, and
            // runApiMethod depends on it having finished. removeAll clears any earlier content
            // before the rebuild.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    removeAll();
                    Schedule schedule = new Schedule(ScheduleTypeEnum.Daily);
                    // A new rule defaults to a daily schedule with start time 8*60 = 480.
                    schedule.setStartTime(new Time((8*60)));
                    schedulePanel = new CmlSchedulePanel(schedule, userPrefs, "");
                    expiration = CmlTimeLengthControl.create(60);

                    addSection(ClientCatalog.getMessage("REPL_Schedule"));
                    addComponent(schedulePanel);
                    addSection(ClientCatalog.getMessage("SC_Expiration"));
                    addComponent(expiration);
                }
            });
            return CmlDialog.CmlDialogAnswer.okay();
        }

        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            // Checks run in order: schedule panel, expiration range, minimum interval, then
            // duplicates. The first failure returns an error answer and leaves profileRule
            // untouched. A non-empty string from checkValid is returned as the error id.
            String validation = schedulePanel.checkValid();
            if(validation.length() > 0)
            {
                return CmlDialog.CmlDialogAnswer.errorId(validation);
            }
            // Minutes are read once, so the range checks and the stored value use the same number.
            long expirationTimeInMinutes = expiration.getTimeInMinutes();
            //0 = Block, -1 = > max, 1 - max = good
            if(expirationTimeInMinutes == 0)
            {
                CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_InvalidExpirationMsg"), ClientCatalog.getMessage("SC_InvalidExpiration"));
                return CmlDialog.CmlDialogAnswer.error();
            }
            else if(expirationTimeInMinutes < 0)
            {
                // The message reports the control's maximum, expressed in the currently selected
                // unit.
                CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_InvalidValueTooBig", expiration.getMaxTimeInUnits(), expiration.getSelectedUnit()), ClientCatalog.getMessage("SC_InvalidExpiration"));
                return CmlDialog.CmlDialogAnswer.error();
            }

            Schedule schedule = schedulePanel.getSchedule();
            // Preferences are fetched again instead of reusing the field, so the interval check
            // uses current values; without a service the check is skipped.
            StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
            if (service != null) {
                ScUserPreferences userPrefs = service.getScUserPreferences(true);
                // An interval of 0 skips this check. Example: with a minimum of 5, an interval of
                // 3 is rejected and an interval of 5 passes.
                if (userPrefs != null && schedule.getInterval() > 0 && schedule.getInterval() < userPrefs.getMinReplayInterval()) {
                    CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MinimumReplayIntervalExceeded", userPrefs.getMinReplayInterval()));
                    return CmlDialog.CmlDialogAnswer.error();
                }
            }
            // Any existing rule with a matching schedule rejects the new one; an empty list
            // accepts everything.
            for (ScReplayProfileRuleUi rule : this.ruleList) {
                if (!uniqueSchedule(schedule, rule.getApiObject())) {
                    CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_DupReplayProfileRuleWarning"));
                    return CmlDialog.CmlDialogAnswer.error();
                }
            }
            // The rule is only built in memory here and carries the minute value checked above.
            profileRule = new ScReplayProfileRule();
            profileRule.setSchedule(schedule);
            profileRule.setName(schedulePanel.getRuleName());
            profileRule.setExpiration(expirationTimeInMinutes);
            return CmlDialog.CmlDialogAnswer.okay();
        }
    }

    /**
     * Edits an existing rule's schedule, name and expiration in memory; like CreatePanel, it makes
     * no server call.
     */
    private class EditPanel extends CmlMethodDialogPanel
    {
        /**
         *	The serial version uid.
         */
        private static final long serialVersionUID = 1017733068495281389L;

        private final ScReplayProfileRuleUi rule;
        /**
         * Holds the other rules, without the one being edited, for the duplicate check.
         */
        private final ArrayList<ScReplayProfileRuleUi> ruleList;
        private ScUserPreferences userPrefs;

        private CmlSchedulePanel schedulePanel;
        private CmlTimeLengthControl expiration;

        /**
         * list must not be null, because the loop below iterates it directly.
         */
        private EditPanel(ScReplayProfileRuleUi rule, List<ScReplayProfileRuleUi> list)
        {
            super("Edit", null);

            this.rule = rule;
            this.ruleList = new ArrayList<ScReplayProfileRuleUi>();
            //remove the rule we're editing from the list so we don't think it dupes itself.
            for (ScReplayProfileRuleUi ruleFromList : list) {
                // The exclusion compares api objects by identity, so a distinct object with equal
                // content stays in the list and is still checked.
                if (ruleFromList.getApiObject() != rule.getApiObject()) {
                    ruleList.add(ruleFromList);
                }
            }
        }

        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
            if (service != null) {
                userPrefs = service.getScUserPreferences(true);
            }
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    removeAll();
                    // The controls start from the rule's current schedule, name and expiration.
                    schedulePanel = new CmlSchedulePanel(rule.getApiObject().getSchedule(), userPrefs, rule.getApiObject().getName());
                    expiration = CmlTimeLengthControl.create(rule.getApiObject().getExpiration());

                    addSection(ClientCatalog.getMessage("REPL_Schedule"));
                    addComponent(schedulePanel);
                    addSection(ClientCatalog.getMessage("NAS_ExpirationLabel"));
                    addComponent(expiration);
                }
            });
            return CmlDialog.CmlDialogAnswer.okay();
        }

        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            String validation = schedulePanel.checkValid();
            if(validation.length() > 0)
            {
                return CmlDialog.CmlDialogAnswer.errorId(validation);
            }
            // Here zero and negative minutes both produce the invalid-expiration message, whereas
            // CreatePanel reports negative values with a separate too-large message.
            if(expiration.getTimeInMinutes() <= 0)
            {
                CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_InvalidExpirationMsg"), ClientCatalog.getMessage("SC_InvalidExpiration"));
                return CmlDialog.CmlDialogAnswer.error();
            }
            Schedule schedule = schedulePanel.getSchedule();

            StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
            if (service != null) {
                // Overwrites the userPrefs field with a fresh fetch before the minimum interval
                // check.
                userPrefs = service.getScUserPreferences(true);
                if (userPrefs != null && schedule.getInterval() > 0 && schedule.getInterval() < userPrefs.getMinReplayInterval()) {
                    CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MinimumReplayIntervalExceeded", userPrefs.getMinReplayInterval()));
                    return CmlDialog.CmlDialogAnswer.error();
                }
            }
            for (ScReplayProfileRuleUi rule : this.ruleList) {
                if (!uniqueSchedule(schedule, rule.getApiObject())) {
                    CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_DupReplayProfileRuleWarning"));
                    return CmlDialog.CmlDialogAnswer.error();
                }
            }
            // The setters act on the caller's rule object itself, so a successful run changes it
            // before anything is saved. getTimeInMinutes is read again here rather than cached.
            profileRule = rule.getApiObject();
            profileRule.setSchedule(schedule);
            profileRule.setName(schedulePanel.getRuleName());
            profileRule.setExpiration(expiration.getTimeInMinutes());
            return CmlDialog.CmlDialogAnswer.okay();
        }
    }

    /**
     * Lets the user choose remote storage centers for this rule's remote expiration and sends that
     * choice through the edit method passed in.
     */
    private class EditRemoteRulesPanel extends CmlMethodDialogPanel
    {
        /**
         *	The serial version uid.
         */
        private static final long serialVersionUID = -9189346300019310539L;

        private final ScReplayProfileRule.ScReplayProfileRuleEditRemoteExpirationMethod method;
        private final ScReplayProfileRuleUi rule;

        /**
         * Checkbox list of candidate storage centers. Every selection change marks the panel
         * changed through the listener added in the constructor.
         */
        private final CmlListPanel<StorageCenter, StorageCenterUi> storageCenterListPanel =
            new CmlListPanel<StorageCenter, StorageCenterUi>(CmlListPanel.CmlListType.CHECKBOX, true, new Dimension(200, 100));

        private EditRemoteRulesPanel(final ScReplayProfileRule.ScReplayProfileRuleEditRemoteExpirationMethod method,
                ScReplayProfileRuleUi rule)
        {
            // The method goes to the superclass together with the bound time-length control for
            // gRemoteExpiration added below; runApiMethod itself only sets the storage center
            // list.
            super(method, "Edit", null);
            this.method = method;
            this.rule = rule;
            storageCenterListPanel.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    setChanged();
                }
            });
            addSection(ClientCatalog.getMessage("StorageCenters"));
            addComponent(storageCenterListPanel);
            addSection(ClientCatalog.getMessage("Settings"));
            // Name and local expiration appear as labels. Only the remote expiration control below
            // is editable, and it starts from the rule's local expiration.
            addComponentAsBound(ScReplayProfileRule.gName.getUiString(), CmlLabel.createMessage(rule.getApiObject().getName()));
            addComponentAsBound(ScReplayProfileRemoteExpirationRule.gLocalExpiration.getUiString(), CmlLabel.createMessage(CmlApiUiTimeColumn.TimeUnit.MINUTE.convert(rule.getApiObject().getExpiration(), null, ClientCatalog.getMessage("SC_NoExpiration"), true)));
            addSection();
            addBound(CmlApiBoundControl.createTimeLengthBound(ScReplayProfileRule.ScReplayProfileRuleEditRemoteExpirationMethod.gRemoteExpiration, rule.getApiObject().getExpiration()));
        }

        @SuppressWarnings("unchecked")
        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            // Offers every known storage center except the one whose serial number equals the
            // rule's own, so the rule's own center never appears.
            final Collection<StorageCenterUi> storageCenterUiList = StorageCentersManager.get().getScUiList();
            for (StorageCenterUi storageCenterUi : storageCenterUiList) {
                if (storageCenterUi.getApiObject().getSerialNumber() == rule.getApiObject().getScSerialNumber()) {
                    continue;
                }
                storageCenterListPanel.addObject(storageCenterUi);
            }
            // Pre-checks the centers that the method already holds, matching them by instance id.
            // The first match ends the inner loop, the rule's own center is skipped, and ids
            // without a matching UI object are dropped.
            final RallarelApiObjectInstance<StorageCenter>[] selectedStorageCenterList = method.getStorageCenterList();
            final ArrayList<StorageCenterUi> selectedStorageCenterUiList = new ArrayList<StorageCenterUi>(selectedStorageCenterList.length);
            for (RallarelApiObjectInstance<StorageCenter> selectedStorageCenter : selectedStorageCenterList) {
                for (StorageCenterUi storageCenterUi : storageCenterUiList) {
                    if (storageCenterUi.getApiObject().getInstanceId().equals(selectedStorageCenter.getInstanceId())
                        && storageCenterUi.getApiObject().getSerialNumber() != rule.getApiObject().getScSerialNumber()) {
                        selectedStorageCenterUiList.add(storageCenterUi);
                        break;
                    }
                }
            }
            storageCenterListPanel.checkObjects(selectedStorageCenterUiList);
            return CmlDialog.CmlDialogAnswer.okay();
        }

        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            // Copies the checked UI objects into an array of api objects in the list's iteration
            // order.
            final Collection<StorageCenterUi> storageCenterUiList = storageCenterListPanel.getCheckedList();
            final StorageCenter[] checkedStorageCenterList = new StorageCenter[storageCenterUiList.size()];
            int i = 0;
            for (StorageCenterUi storageCenterUi : storageCenterUiList) {
                checkedStorageCenterList[i] = storageCenterUi.getApiObject();
                i++;
            }
            // At least one center must be checked. With none, an error id from the client catalog
            // is returned and no server call is made.
            if (checkedStorageCenterList.length == 0) {
                return CmlDialog.CmlDialogAnswer.errorId("SC_MustSelectStorageCenter", ClientCatalog.getCatalog());
            } else {
                method.setStorageCenterList(checkedStorageCenterList);
                // The method runs asynchronously. handleAsyncTask receives the started task and
                // the refresh panel, and OKAY is returned right after the start.
                handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                return CmlDialog.CmlDialogAnswer.okay();
            }
        }
    }

    /**
     * Edits the remote expiration of one remote rule through its modify method. Everything is laid
     * out in the constructor, so setupUi has nothing to load.
     */
    private class EditRemoteRulePanel extends CmlMethodDialogPanel
    {
        /**
         *	The serial version uid.
         */
        private static final long serialVersionUID = -2992363980063504267L;

        private final ScReplayProfileRemoteExpirationRule.ScReplayProfileRemoteExpirationRuleModifyMethod method;

        private EditRemoteRulePanel(final ScReplayProfileRemoteExpirationRuleUi rule,
            final ScReplayProfileRemoteExpirationRule.ScReplayProfileRemoteExpirationRuleModifyMethod method)
        {
            super(method, "Edit", null);
            this.method = method;
            addSection();
            // Remote center, name and local expiration are labels. Only the bound remote
            // expiration control is editable, and it starts from the rule's current remote
            // expiration.
            addComponentAsBound(ScReplayProfileRemoteExpirationRule.gRemoteStorageCenterName.getUiString(), CmlLabel.createMessage(rule.getApiObject().getRemoteStorageCenterName()));
            addComponentAsBound(ScReplayProfileRemoteExpirationRule.gName.getUiString(), CmlLabel.createMessage(rule.getApiObject().getName()));
            addComponentAsBound(ScReplayProfileRemoteExpirationRule.gLocalExpiration.getUiString(), CmlLabel.createMessage(CmlApiUiTimeColumn.TimeUnit.MINUTE.convert(rule.getApiObject().getLocalExpiration(), null, ClientCatalog.getMessage("SC_NoExpiration"), true)));
            addSection();
            addBound(CmlApiBoundControl.createTimeLengthBound(ScReplayProfileRule.ScReplayProfileRuleEditRemoteExpirationMethod.gRemoteExpiration, rule.getApiObject().getRemoteExpiration()));
        }

        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            return CmlDialog.CmlDialogAnswer.okay();
        }

        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            // No validation happens here; the method is started as it stands and OKAY is returned.
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            return CmlDialog.CmlDialogAnswer.okay();
        }
    }

    /**
     * Shows the rules to delete in a table under a confirmation headline and deletes each one on
     * OK.
     */
    private class DeleteRemoteRulePanel extends CmlMethodDialogPanel
    {
        /**
         *	The serial version uid.
         */
        private static final long serialVersionUID = 2803173988025858953L;

        private final Collection<ScReplayProfileRemoteExpirationRuleUi> rulesList;

        /**
         * Table of the rules about to be deleted, using their basic column set.
         */
        private final CmlTablePanel<ScReplayProfileRemoteExpirationRule, ScReplayProfileRemoteExpirationRuleUi>
            rulesTable =
            new CmlTablePanel<ScReplayProfileRemoteExpirationRule, ScReplayProfileRemoteExpirationRuleUi>(
                CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 200), true, false, false, false,
                ScReplayProfileRemoteExpirationRuleUi.getBasicScColumns());

        private DeleteRemoteRulePanel(Collection<ScReplayProfileRemoteExpirationRuleUi> rules)
        {
            super("Delete", null);
            rulesList = rules;

            addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_DeleteRemoteExpirationRulesQuestion")),
                0, 0, 2, 1);
            addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 1, 2, 1);
            addComponent(CmlUiUtil.getLargeSpacerX(), 0, 2, 1, 1);
            addComponent(rulesTable, 1, 2, 1, 1);
        }

        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            // The table is filled from the same collection that runApiMethod later deletes.
            rulesTable.updateTable(rulesList);
            return CmlDialog.CmlDialogAnswer.okay();
        }

        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            // One delete method is created and started per rule, in iteration order. An empty
            // collection starts nothing and still returns OKAY. An exception from getDeleteMethod
            // or from a start ends the loop, and the deletes started before it remain started.
            for (ScReplayProfileRemoteExpirationRuleUi rule : rulesList) {
                ScReplayProfileRemoteExpirationRule.ScReplayProfileRemoteExpirationRuleDeleteMethod method = rule.getApiObject().getDeleteMethod(
                    ConnectionManager.getService());
                handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            }
            return CmlDialog.CmlDialogAnswer.okay();
        }
    }

    /**
     * Returns false when newSchedule duplicates the schedule of rule, and true otherwise. The
     * switch is on the new schedule's type value, and each case compares only against an old
     * schedule of one specific enum type, so schedules of different types always count as unique.
     * Values outside 1 to 4 match no case and also count as unique.
     */
    private boolean uniqueSchedule(Schedule newSchedule, ScReplayProfileRule rule) {
        boolean unique = true;
        Schedule oldSchedule = rule.getSchedule();
        //Assume unique until we find something false.
        switch(newSchedule.getScheduleType().getValue()) {
            case 1:
            {
                // In this case a duplicate needs an old Once schedule with an equal start
                // date-time and equal start minutes; interval and end time are not compared.
                if(oldSchedule.getScheduleType().getValue() == ScheduleTypeEnum.Once.getValue())
                {   //If the days match then the schedule being added will never run, so it's a dup.
                    if(newSchedule.getStartDateTime().equals(oldSchedule.getStartDateTime())) {
                        if(newSchedule.getStartTime().getMinutesFromMidnight() == oldSchedule.getStartTime().getMinutesFromMidnight()) {
                            unique = false;
                        }
                    }
                }
            } break;
            case 2:
            {
                // Daily pairs are duplicates only when compareTimes finds all four time fields
                // equal; two daily rules that differ only in end time count as unique.
                if(oldSchedule.getScheduleType().getValue() == ScheduleTypeEnum.Daily.getValue()) {
                    //if interval start and end times are the same, this is a dup.
                    unique = !compareTimes(newSchedule, oldSchedule);
                }
            } break;
            case 3:
            {
                if(oldSchedule.getScheduleType().getValue() == ScheduleTypeEnum.Weekly.getValue()) {
                    // Weekly days are compared position by position on their enum values, so the
                    // same days in a different order count as different, and arrays of different
                    // length never match.
                    DayOfWeekEnum[] newDays = newSchedule.getDayOfWeek();
                    DayOfWeekEnum[] oldDays = oldSchedule.getDayOfWeek();
                    boolean daysMatch = true;
                    if(newDays.length == oldDays.length) {
                        for(int i = 0; i < Math.min(newDays.length, oldDays.length); i++) {
                            if(newDays[i].getValue() != oldDays[i].getValue()) {
                                daysMatch = false;
                                break;
                            }
                        }
                    } else {
                        daysMatch = false;
                    }
                    //if days are the same and interval start and end times are the same, then this is a dup.
                    if(daysMatch) {
                       unique = !compareTimes(newSchedule, oldSchedule);
                    }
                }
            } break;
            case 4:
            {
                if(oldSchedule.getScheduleType().getValue() == ScheduleTypeEnum.Monthly.getValue()) {
                    // Monthly schedules compare four arrays: days of week, weeks of month, months
                    // and dates of month. Each is compared by length, then element by element, and
                    // enum elements are compared by reference here.
                    DayOfWeekEnum[] newDays = newSchedule.getDayOfWeek();
                    DayOfWeekEnum[] oldDays = oldSchedule.getDayOfWeek();
                    boolean daysMatch = true;
                    if(newDays.length == oldDays.length) {
                        for(int i = 0; i < Math.min(newDays.length, oldDays.length); i++) {
                            if(newDays[i] != oldDays[i]) {
                                daysMatch = false;
                                break;
                            }
                        }
                    } else {
                        daysMatch = false;
                    }
                    WeekOfMonthEnum[] newWeeks = newSchedule.getWeekOfMonth();
                    WeekOfMonthEnum[] oldWeeks = oldSchedule.getWeekOfMonth();
                    boolean weeksMatch = true;
                    if(newWeeks.length == oldWeeks.length) {
                        for(int i = 0; i < Math.min(newWeeks.length, oldWeeks.length); i++) {
                            if(newWeeks[i] != oldWeeks[i]) {
                                weeksMatch = false;
                                break;
                            }
                        }
                    } else {
                        weeksMatch = false;
                    }
                    MonthOfYearEnum[] newMonths = newSchedule.getMonthOfYear();
                    MonthOfYearEnum[] oldMonths = oldSchedule.getMonthOfYear();
                    boolean monthsMatch = true;
                    if(newMonths.length == oldMonths.length) {
                        for(int i = 0; i < Math.min(newMonths.length, oldMonths.length); i++) {
                            if(newMonths[i] != oldMonths[i]) {
                                monthsMatch = false;
                                break;
                            }
                        }
                    } else {
                        monthsMatch = false;
                    }
                    // Dates are primitive longs compared by value: [1, 15] matches [1, 15], but
                    // [15, 1] does not.
                    long[] newDates = newSchedule.getDateOfMonth();
                    long[] oldDates = oldSchedule.getDateOfMonth();
                    boolean datesMatch = true;
                    if(newDates.length == oldDates.length) {
                        for(int i = 0; i < Math.min(newDates.length, oldDates.length); i++) {
                            if(newDates[i] != oldDates[i]) {
                                datesMatch = false;
                                break;
                            }
                        }
                    } else {
                        datesMatch = false;
                    }
                    //Only if all of the months, weeks, days, and dates match up.
                    if(daysMatch && weeksMatch && monthsMatch && datesMatch) {
                        //are the intervals and start and end times match
                        unique = !compareTimes(newSchedule, oldSchedule);
                    }
                }
            } break;
        }
        return unique;
    }

    /**
     * True only when start minutes from midnight, interval, start date-time and end minutes from
     * midnight are all equal, and the checks stop at the first difference. Example: with both
     * starts at 480, intervals of 60 and 30 give false without comparing the end times.
     */
    private boolean compareTimes(Schedule newSchedule, Schedule oldSchedule) {
       if(newSchedule.getStartTime().getMinutesFromMidnight() == oldSchedule.getStartTime().getMinutesFromMidnight()) {
           if(newSchedule.getInterval() == oldSchedule.getInterval()) {
               if (newSchedule.getStartDateTime().equals(oldSchedule.getStartDateTime())) {
                   if(newSchedule.getEndTime().getMinutesFromMidnight() ==
                       oldSchedule.getEndTime().getMinutesFromMidnight()) {
                       return true;
                   }
               }
           }
       }
       return false;
    }
}
