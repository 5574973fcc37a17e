/*
 * Shows modal dialogs for a discovered storage center before it is added. They can start or stop
 * its indicator blink, find one by MAC address, list its disks, warn that only one controller was
 * found, or ask for login details. Each public static entry point calls a private constructor with
 * a DialogType, which picks the title, size, help topic and one inner panel, then maps the
 * showDialog result to a boolean, the found center or the login method. Each panel builds its
 * controls in setupUi and does its work in runApiMethod, mostly through
 * EmDiscoveredStorageCentersService. The login flow shares the static field method between login()
 * and LoginPanel.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.DynamicRallarelApiMethod;
import com.rallarel.api.methodobjects.EmDiscoveredScDisk;
import com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter;
import com.rallarel.client.storagecenter.EmDiscoveredStorageCentersService;
import com.rallarel.client.storagecenter.objects.disk.EmDiscoveredScDiskUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiIp4AddressBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SetupWizard dialog for accessing existing disks and initializing discovered storage centers
 */
public class EmDiscoveredStorageCenterDialog extends CmlDialog
{

    private static final long serialVersionUID = -34952871716056356L;

    /*
     * Different types to tell the constructor which type of dialog we want
     */
    private enum DialogType
    {
        /**
         * Each constant chooses a title, size, help topic and panel. DISCOVER_MAC and LOGIN are
         * built by their own constructors; the other four go through the (sc, type) constructor.
         */
        ENABLE_INDICATOR,
        DISABLE_INDICATOR,
        DISCOVER_MAC,
        GET_DISKS,
        SIMPLEX_WARNING,
        LOGIN
    }

    //Static methods to show the different types of dialogs we have
    /**
     * @return true if user pressed okay
     */
    public static boolean enableIndicator(EmDiscoveredStorageCenter sc)
    {
        // True only when the dialog ends with OKAY; the blink request itself is sent from
        // EnableIndicatorPanel.runApiMethod, not here.
        EmDiscoveredStorageCenterDialog dialog = new EmDiscoveredStorageCenterDialog(sc, DialogType.ENABLE_INDICATOR);
        return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
    }

    /**
     * @return true if user pressed okay
     */
    public static boolean disableIndicator(EmDiscoveredStorageCenter sc)
    {
        // Mirrors enableIndicator, but the panel calls stopBlink instead of startBlink.
        EmDiscoveredStorageCenterDialog dialog = new EmDiscoveredStorageCenterDialog(sc, DialogType.DISABLE_INDICATOR);
        return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
    }

    /**
     * @return the discovered storage center, or null if the user canceled the dialog, or couldn't find the sc.
     */
    public static EmDiscoveredStorageCenter discoverByMac()
    {
        EmDiscoveredStorageCenterDialog dialog = new EmDiscoveredStorageCenterDialog(DialogType.DISCOVER_MAC);
        if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
        {
            // DiscoverByMacPanel.runApiMethod sets this field; when the service returns null it
            // answers with an error instead of okay.
            return dialog.scFoundByMac;
        }
        else
        {
            return null;
        }
    }

    /**
     * @return true if user pressed okay
     */
    public static boolean showDisks(EmDiscoveredStorageCenter sc)
    {
        // Only displays the disk list; no API call runs when OK is pressed, so the result only
        // tells whether the user confirmed.
        EmDiscoveredStorageCenterDialog dialog = new EmDiscoveredStorageCenterDialog(sc, DialogType.GET_DISKS);
        return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
    }

    /**
     * @return true if the user chose to continue adding the SC.
     */
    public static boolean showSimplexWarning(EmDiscoveredStorageCenter sc)
    {
        // The panel's runApiMethod does nothing, so OKAY here only means the user chose to go on
        // despite the warning.
        EmDiscoveredStorageCenterDialog dialog = new EmDiscoveredStorageCenterDialog(sc, DialogType.SIMPLEX_WARNING);
        return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
    }

    /*
     * Main table
     */
    public CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, EmDiscoveredScDiskUi> table;

    /**
     * Instance field, so each discover dialog keeps its own result; the inner panel writes it and
     * the static discoverByMac reads it after the dialog closes.
     */
    private EmDiscoveredStorageCenter scFoundByMac; //Used to return the SC found from the DialogType.DISCOVER_MAC dialog.

    /**
     * Main hidden constructor.
     */
    private EmDiscoveredStorageCenterDialog(EmDiscoveredStorageCenter sc, DialogType type)
    {
        // Title, size and help are computed by static methods from the type because they must be
        // passed to the super constructor, before any instance state or panel exists.
        super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));

        switch (type)
        {
            case ENABLE_INDICATOR:
                setDialogPanel(new EnableIndicatorPanel(sc));
                break;
            case DISABLE_INDICATOR:
                setDialogPanel(new DisableIndicatorPanel(sc));
                break;
            case GET_DISKS:
                setDialogPanel(new ShowDisksPanel(sc));
                break;
            case SIMPLEX_WARNING:
                setDialogPanel(new SimplexWarningPanel(sc));
                break;
            default:
                // DISCOVER_MAC or LOGIN reaching this constructor only gets a log message and no
                // panel is set; those types have their own constructors.
                ClientLoggingUtil.logMessage("Incorrect constructor used for Dialog type");
        }
    }

    /**
     * Static and shared by every login dialog. login() sets it and LoginPanel.runApiMethod writes
     * the password and address into it, so a second login() call replaces the object the first one
     * would return.
     */
    private static EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod method;

    public static EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod login(EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod inputMethod)
    {
        // Must be assigned before showDialog, since the panel's runApiMethod reads this static
        // field rather than the inputMethod it was built from.
        method = inputMethod;
        EmDiscoveredStorageCenterDialog dialog = new EmDiscoveredStorageCenterDialog(inputMethod, DialogType.LOGIN);
        if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
        {
            // Returns the same object that was passed in, now holding the new admin password and
            // the management address the user entered.
            return method;
        }
        else
        {
            return null;
        }
    }

    /**
     * For Discover By Mac
     */
    private EmDiscoveredStorageCenterDialog(DialogType type)
    {
        super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
        setDialogPanel(new DiscoverByMacPanel());
    }

    /**
     * For Login
     */
    private EmDiscoveredStorageCenterDialog(EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod inputMethod, DialogType type)
    {
        super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type),
                getHelp(type));
        // The method's current management address becomes the host field's starting value;
        // LoginPanel blanks it when it is null or 0.0.0.0.
        setDialogPanel(new LoginPanel(inputMethod.getManagementIpv4Address()));
    }

    private static String getTitle(DialogType type)
    {
        String title;
        switch (type)
        {
            case ENABLE_INDICATOR:
                title = ClientCatalog.getMessage(Locale.getDefault(), "SC_EnableStorageCenterIndicator");
                break;
            case DISABLE_INDICATOR:
                title = ClientCatalog.getMessage(Locale.getDefault(), "SC_DisableStorageCenterIndicator");
                break;
            case GET_DISKS:
                title = ClientCatalog.getMessage(Locale.getDefault(), "SC_ViewDisks");
                break;
            case SIMPLEX_WARNING:
                title = ClientCatalog.getMessage(Locale.getDefault(), "SC_SingleControllerScWarning");
                break;
            case DISCOVER_MAC:
                title = ClientCatalog.getMessage(Locale.getDefault(), "SC_ManuallyDiscoverSc");
                break;
            case LOGIN:
                title = ClientCatalog.getMessage(Locale.getDefault(), "SC_LogInToSC");
                break;
            default:
                // Every constant has a case, so the empty title only applies to a constant added
                // later without one.
                title = "";
                break;
        }
        return title;
    }

    /**
     * @return The initial size of the dialog we want.
     */
    private static CmlUiDimension getInitialSize(DialogType type)
    {
        // Width then height go to CmlUiUtil.getDimension; the disk dialog is the tallest so the
        // 375 by 200 table fits under its headline and message.
        switch (type)
        {
            case ENABLE_INDICATOR:
                return CmlUiUtil.getDimension(470, 150);
            case DISABLE_INDICATOR:
                return CmlUiUtil.getDimension(470, 150);
            case GET_DISKS:
                return CmlUiUtil.getDimension(530, 410);
            case SIMPLEX_WARNING:
                return CmlUiUtil.getDimension(530, 250);
            case DISCOVER_MAC:
                return CmlUiUtil.getDimension(620, 230);
            case LOGIN:
                return CmlUiUtil.getDimension(620, 230);
            default:
                return CmlUiUtil.getDimension(500, 400);
        }
    }

    /**
     * @return The help topic for this window.
     */
    private static String getHelp(DialogType type)
    {
        switch (type)
        {
            case ENABLE_INDICATOR:
                return WebHelpUtil.DIALOG_SETUPD_ENABLE_INDICATOR;
            case DISABLE_INDICATOR:
                return WebHelpUtil.DIALOG_SETUPD_DISABLE_INDICATOR;
            case GET_DISKS:
                return WebHelpUtil.DIALOG_SETUPD_SHOW_DISKS;
            case DISCOVER_MAC:
                return WebHelpUtil.DIALOG_SETUPD_DISCOVER_BY_MAC;
            // SIMPLEX_WARNING and LOGIN fall through to here and get no help topic.
            default:
                return null;
        }
    }

    /*
     * Different panels for the different types of dialogs shown
     */
    /**
     * Enable/disable Indicator on SC
     */
    private class EnableIndicatorPanel extends CmlMethodDialogPanel
    {
        private static final long serialVersionUID = -5149320125499104731L;
        private final EmDiscoveredStorageCenter sc;

        private EnableIndicatorPanel(EmDiscoveredStorageCenter sc)
        {
            super("EnableIndicator", null);
            this.sc = sc;
            // The panel has no input fields, so this keeps OK enabled; without it there would be
            // no change to enable it.
            alwaysChanged = true;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            // The blink message wraps at a width of 300.
            this.addMessageMultiLine(ClientCatalog.getMessage(Locale.getDefault(), "SC_BlinkMessage"), 300);
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            EmDiscoveredStorageCentersService service = new EmDiscoveredStorageCentersService();
            // The refreshPanel given to runApiMethod is passed on so the service can report
            // progress while the blink request runs.
            service.startBlink(sc, refreshPanel);
            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Enable/disable Indicator on SC
     */
    private class DisableIndicatorPanel extends CmlMethodDialogPanel
    {
        private static final long serialVersionUID = -5149320125499104731L;
        private final EmDiscoveredStorageCenter sc;

        private DisableIndicatorPanel(EmDiscoveredStorageCenter sc)
        {
            super("DisableIndicator", null);
            this.sc = sc;
            // Set for the same reason as in EnableIndicatorPanel: there is nothing to edit, so OK
            // must stay enabled.
            alwaysChanged = true;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            this.addMessageMultiLine(ClientCatalog.getMessage(Locale.getDefault(), "SC_StopBlinkMessage"), 300);
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            EmDiscoveredStorageCentersService service = new EmDiscoveredStorageCentersService();
            // Same flow as EnableIndicatorPanel.runApiMethod but ends the blink.
            service.stopBlink(sc, refreshPanel);
            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Manually discovers individual SC when passed a mac
     */
    private class DiscoverByMacPanel extends CmlMethodDialogPanel
    {
        private static final long serialVersionUID = -5149320125499104731L;
        /**
         * Inside this panel the name method means this field, which hides the outer static login
         * method; the MAC lookup never touches the login object.
         */
        private EmDiscoveredStorageCenter.EmDiscoveredStorageCenterGetByMacAddressMethod method;

        private DiscoverByMacPanel()
        {
            super("DiscoverByMac", null);
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            // A new method object is built on each setupUi and registered with setMethod so the
            // bound control added below writes the typed MAC into it.
            method = new EmDiscoveredStorageCenter.EmDiscoveredStorageCenterGetByMacAddressMethod(new DynamicRallarelApiMethod());
            setMethod(method);
            this.addMessageMultiLine(ClientCatalog.getMessage(Locale.getDefault(), "SC_DiscoverMessage"), 440);
            addSection();
            this.addMessageMultiLine(ClientCatalog.getMessage(Locale.getDefault(), "SC_DiscoverByMacMessage"), 440);
            addSection();

            // Bound to the method's gMacAddress attribute with an empty starting value, so the
            // field opens blank.
            CmlApiStringBoundControl macBound = new CmlApiStringBoundControl(EmDiscoveredStorageCenter.EmDiscoveredStorageCenterGetByMacAddressMethod.gMacAddress, "", 40);

            addBound(macBound);
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            EmDiscoveredStorageCentersService service = new EmDiscoveredStorageCentersService();
            // Assigns the outer dialog's field, not a panel field, so discoverByMac can return the
            // result after the dialog closes.
            scFoundByMac = service.discoverStorageCenterByMac(method, refreshPanel);
            // A null from the service means no center answered for that MAC; the answer is an
            // error built from the catalog text instead of okay.
            if (scFoundByMac == null)
            {
                //We were unable to find a SC with that input mac.
                return CmlDialogAnswer.errorId("SC_UnableToFindStorageCenterByInputMac", ClientCatalog.getCatalog());
            }
            else
            {
                return CmlDialogAnswer.okay();
            }
        }
    }

    /**
     * This dialog is a modal way to see what disks exist on this storage center
     */
    private class ShowDisksPanel extends CmlMethodDialogPanel
    {
        private static final long serialVersionUID = -485463582945966255L;
        private final EmDiscoveredStorageCenter sc;

        private ShowDisksPanel(EmDiscoveredStorageCenter sc)
        {
            // BorderLayout lets the title panel sit at the top while the table fills the center.
            super(new BorderLayout(), "ShowDisks", null);
            this.sc = sc;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            //Set up the table
            table = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, EmDiscoveredScDiskUi>(CmlTablePanel.CmlTableType.NORMAL,
                    new Dimension(375, 200), true, false,
                    EmDiscoveredScDiskUi.getColumns());
            // The border is applied once the table exists; the same table field on the outer
            // dialog stays reachable after setupUi returns.
            table.setBorder(CmlUiConstants.BORDER_TOP);

            //Fill the table with data from the service
            EmDiscoveredStorageCentersService service = new EmDiscoveredStorageCentersService();
            try
            {
                // Disks are fetched synchronously while the UI is built, with no progress panel.
                // If either API exception is thrown, an exception dialog is shown, the table stays
                // empty and setupUi still returns okay.
                List<EmDiscoveredScDisk> disks = service.getDisks(sc, null);
                ArrayList<EmDiscoveredScDiskUi> diskUiList = new ArrayList<EmDiscoveredScDiskUi>();
                // Each disk is wrapped in its UI object in the order the service returned them; an
                // empty list simply leaves the table with no rows.
                for (EmDiscoveredScDisk disk : disks)
                {
                    diskUiList.add(new EmDiscoveredScDiskUi(disk));
                }
                table.updateTable(diskUiList);
            }
            catch (RallarelApiException | RallarelApiMethodException e)
            {
                CmlUiUtil.showExceptionDialog(e);
            }
            //Add the title panel to the user
            CmlPanel northPanel = new CmlPanel();
            // yVal is a shared row counter that each addComponent call increments, so the spacer,
            // headline and message land on consecutive rows. The message goes in column 1, which
            // indents it past the spacer in column 0, while the headline spans both columns.
            northPanel.addComponent(CmlUiUtil.getSpacerX(), 0, yVal++, 1, 1);
            CmlLabel headline = CmlLabel.createHeadline(
                    ClientCatalog.getMessage(Locale.getDefault(), "SC_DisksDetectedBySc"), null, true);
            northPanel.addComponent(headline, 0, yVal++, 2, 1);
            CmlLabel label = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage(Locale.getDefault(), "SC_ShowDisksMessage"), 360);
            northPanel.addComponent(label, 1, yVal++, 1, 1);

            northPanel.setBorder(null);
            // Both borders are cleared so the table's top border is the only divider between
            // header and list.
            this.scrollPanel.setBorder(null);
            //Add the panels
            this.add(northPanel, BorderLayout.NORTH);
            this.add(table, BorderLayout.CENTER);
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            // Nothing to send: OK only closes the read-only disk view.
            return CmlDialogAnswer.okay();
        }
    }

    /**
     * A warning dialog for when the user finds a simplex SC.
     */
    private class SimplexWarningPanel extends CmlMethodDialogPanel
    {
        private static final long serialVersionUID = -8457765579612173720L;
        /**
         * Wrap width shared by both multi-line warning texts so they line up.
         */
        private static final int MULTILINE_LENGTH = 350;

        private final EmDiscoveredStorageCenter sc;

        private SimplexWarningPanel(EmDiscoveredStorageCenter sc)
        {
            super(null, "SimplexWarningPanel");
            this.sc = sc;
            // Set so the user can accept the warning with OK without editing anything.
            alwaysChanged = true; //Always enable the ok button and apply button.
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            // The section title includes the service tag of the center that has one controller, so
            // the user can tell which system it is.
            this.addSection(ClientCatalog.getMessage(Locale.getDefault(), "SC_OneControllerDetected", sc.getServiceTag()));
            this.addWarningMessageMultiLine(ClientCatalog.getMessage(Locale.getDefault(), "SC_SimplexWarning"), MULTILINE_LENGTH);
            this.addSection();
            this.addMessageMultiLine(ClientCatalog.getMessage(Locale.getDefault(), "SC_SimplexWarningMessage"), MULTILINE_LENGTH);
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            // No API call; continuing after the warning is left to the caller through
            // showSimplexWarning's return value.
            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Prompt user for password and IP address so we can log in to new storage center
     */
    public class LoginPanel extends CmlMethodDialogPanel
    {
        private static final long serialVersionUID = -3464622591276618000L;
        /**
         * The user name starts as Admin and cannot be changed: setupUi makes the field
         * non-editable. Carriage return, tab and newline are filtered out.
         */
        private final CmlTextField userField = CmlTextField.createFiltered("Admin", 32, false, 0, new char[]{'\r', '\t', '\n'});
        private final CmlPasswordField passwordField = CmlPasswordField.create("", 32);
        private CmlApiIp4AddressBoundControl hostField;
        /**
         * Holds the starting host text; setupUi may replace it with an empty string.
         */
        private String managementIp;

        public LoginPanel(String ip)
        {
            super("Login Panel", null, false);
            // Set so OK can be pressed at once; missing input is caught in runApiMethod instead.
            alwaysChanged = true; //Always enable the ok button and apply button.
            managementIp = ip;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            // Clears earlier controls first, so running setupUi again rebuilds the form instead of
            // adding a second copy of each field.
            removeAll();
            addSection(ClientCatalog.getMessage("SC_LogInToSC"));
            addMessageMultiLine(ClientCatalog.getMessage("SC_SecurityInitializedMessage"), 430);
            addSection();
            // Null or the all-zero address is treated as unknown, so the host field opens blank
            // and the user must type one.
            if (managementIp == null || managementIp.equals("0.0.0.0"))
            {
                managementIp = "";
            }
            // The host control is kept so runApiMethod can read its text directly.
            hostField = addBound(EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod.gManagementIpv4Address, managementIp);
            userField.setEditable(false);
            addComponentAsBound(ClientCatalog.getMessage("DIA_UserName"), userField);
            addComponentAsBound(ClientCatalog.getMessage("DIA_Password"), passwordField);
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException
        {
            //Get the user input
            String hostOrIp = hostField.getTextField().getText().trim();
            // The password is read as a char array so its characters can be overwritten after they
            // are copied.
            StringBuilder passwordBuilder = new StringBuilder();
            char[] passwordChars = passwordField.getPassword();

            // The host check runs before the password check, so when both are empty the user sees
            // the host message first.
            if (hostOrIp == null || hostOrIp.length() == 0)
            {
                return CmlDialogAnswer.errorId("DIA_MustEnterHost", ClientCatalog.getCatalog());
            }
            if (passwordChars.length == 0)
            {
                return CmlDialogAnswer.errorId("DIA_MustEnterScPassword", ClientCatalog.getCatalog());
            }

            //Build a string for the password from our characters and fill the characters with 0's for security
            for (int i = 0; i < passwordChars.length; i++)
            {
                // Each character is copied, then overwritten in the array from getPassword. For
                // input abc the builder holds abc and the array ends as 000.
                passwordBuilder.append(passwordChars[i]);
                passwordChars[i] = '0';
            }
            String password = passwordBuilder.toString();

            // The values go into the object that login() stored and will return. Nothing is sent
            // from here; the caller uses the filled method to log in.
            if (EmDiscoveredStorageCenterDialog.method != null)
            {
                //This will allow us to log in
                EmDiscoveredStorageCenterDialog.method.setNewAdminPassword(password);
                EmDiscoveredStorageCenterDialog.method.setManagementIpv4Address(hostOrIp);
            }

            // Okay is returned even when the static method is null, in which case the typed values
            // are discarded.
            return CmlDialogAnswer.okay();
        }
    }
}
