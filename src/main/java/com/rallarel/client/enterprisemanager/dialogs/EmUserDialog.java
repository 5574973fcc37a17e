/*
 * Builds a modal settings dialog that runs in one of four modes chosen by DialogType: editing the
 * signed-in user's settings, choosing and ordering summary plugins for a storage center, changing
 * an Enterprise Manager user's password, and sending a test email. Static entry points build the
 * dialog through the matching constructor and return true only when it closes with OK. Static
 * helpers give each mode its title, initial size, help key and button option. Each inner panel
 * collects input into an API method object. Its runApiMethod runs that method asynchronously and
 * then copies the results into client-wide state, such as chart colours, thresholds, unit
 * formatting and ClientConfigFile.
 */
package com.rallarel.client.enterprisemanager.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.enums.DefaultViewEnum;
import com.rallarel.api.enums.EmailFormatEnum;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.StorageUnitsFormattingEnum;
import com.rallarel.api.enums.WizardStyleEnum;
import com.rallarel.api.methodobjects.SummaryPlugin;
import com.rallarel.api.objects.enterprisemanager.EmEventRegistration;
import com.rallarel.api.objects.enterprisemanager.EmPasswordConfiguration;
import com.rallarel.api.objects.enterprisemanager.EmUser;
import com.rallarel.api.objects.storagecenter.ScUser;
import com.rallarel.client.Client;
import com.rallarel.client.enterprisemanager.EnterpriseManagerService;
import com.rallarel.client.enterprisemanager.objects.EmEventRegistrationUi;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScUserDialog;
import com.rallarel.client.storagecenter.objects.sc.ScUserUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientConfigFile;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlChart;
import com.rallarel.ui.chart.CmlIoChart;
import com.rallarel.ui.chart.CmlMethodObjectChart;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.controls.CmlProgressBar;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EmUserDialog extends CmlDialog {
    private static final long serialVersionUID = -6628056524944944907L;
    
    /**
     * Card titles are looked up once, when the class loads, and every instance shares them;
     * EDITCARD_User titles both user-settings panels and EDITCARD_ManageEvents titles the
     * event-notification panel.
     */
    private static String EDITCARD_User = ClientCatalog.getMessage("SC_GENERAL");
    private static String EDITCARD_ManageEvents = ClientCatalog.getMessage("DIA_ManageEvents");
    
    /**
     * The type picks the constructor branch and so the panel, and it also keys getTitle,
     * getInitialSize, getHelp and getDialogOption.
     */
    private enum DialogType {
        EDIT, EDIT_PLUGINS, CHANGE_PASSWORD, TEST_EMAIL
    }
    
    /**
     * Edits whichever user the current connection belongs to; EditPanel picks the Enterprise
     * Manager or Storage Center variant from the connection provider.
     */
    public static boolean editEmUser() {
        final EmUserDialog dialog = new EmUserDialog( DialogType.EDIT );
        return (dialog.showDialog()) == CmlDialog.CmlDialogReturn.OKAY;
    }
    /**
     * scUi decides both which plugins are offered (admins see all of them) and how tall the dialog
     * starts.
     */
    public static boolean editPlugins(final StorageCenterUi scUi) {
        final EmUserDialog dialog = new EmUserDialog( scUi, DialogType.EDIT_PLUGINS );
        return (dialog.showDialog()) == CmlDialog.CmlDialogReturn.OKAY;
    }
    
    /**
     * Same result rule as editEmUser; user supplies the name shown in the panel and the
     * change-password method it fills.
     */
    public static boolean changePassword(final EmUser user) {
        final EmUserDialog dialog = new EmUserDialog( user, DialogType.CHANGE_PASSWORD );
        return (dialog.showDialog()) == CmlDialog.CmlDialogReturn.OKAY;
    }
    
    /**
     * The test mail uses the address and format currently held on user, so a caller testing
     * unsaved values must set them on user first, as EmUserPanel's test link does.
     */
    public static boolean testEmail(final EmUser user) {
        final EmUserDialog dialog = new EmUserDialog( user, DialogType.TEST_EMAIL );
        return (dialog.showDialog()) == CmlDialog.CmlDialogReturn.OKAY;
    }
    
    /**
     * Only EDIT gets a panel here; any other type passed to this constructor leaves the dialog
     * without one.
     */
    public EmUserDialog(final DialogType type) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type, null), getHelp(type));
        
        switch( type ) {
            case EDIT :
                setDialogPanel( new EditPanel() );
                break;
            default :
                //Do Nothing
        }
    }
    
    /**
     * Serves CHANGE_PASSWORD and TEST_EMAIL; getDialogOption gives TEST_EMAIL the NONE option,
     * while CHANGE_PASSWORD keeps OKAY_CANCEL.
     */
    public EmUserDialog(final EmUser user, final DialogType type) {
        super(CmlDialogType.DIALOG, getDialogOption(type), getTitle(type), getInitialSize(type, null), getHelp(type));
        switch( type ) {
            case CHANGE_PASSWORD : 
                // The change-password method is created for the current service before the panel
                // exists, and the panel's password control is bound to it.
                setDialogPanel(new ChangePasswordPanel(user, user.getChangePasswordMethod(ConnectionManager.getService(), "newpassword")));
                break;
            case TEST_EMAIL : {
                // Copies address and format from user into the test method, so the mail goes
                // wherever user currently points, including a value typed but not yet saved in
                // EmUserPanel.
                final EmUser.EmUserTestEmailMethod emUserTestEmailMethod = user.getTestEmailMethod(ConnectionManager.getService());
                emUserTestEmailMethod.setEmailAddress(user.getEmailAddress());
                emUserTestEmailMethod.setEmailFormat(user.getEmailFormat());
                setDialogPanel(new TestEmailPanel(emUserTestEmailMethod));
                // fireOkaySelected is called from inside the constructor, right after the panel is
                // set and before testEmail reaches showDialog.
                fireOkaySelected();
            }
            default :
                // Do nothing
        }
    }
    
    /**
     * For EDIT_PLUGINS scUi must be non-null, because getInitialSize calls isScUserAdmin on it
     * while the super constructor call is still being evaluated.
     */
    public EmUserDialog(final StorageCenterUi scUi, final DialogType type) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type, scUi), getHelp(type));
        
        switch( type ) {
            case EDIT_PLUGINS :
                setDialogPanel( new EditPluginsPanel(scUi) );
                break;
            default :
                //Do Nothing
        }
    }
    
    /**
     * Only TEST_EMAIL maps to NONE; every other type leaves the switch and gets OKAY_CANCEL.
     */
    private static CmlDialogOption getDialogOption(final DialogType type) {
        switch( type ) {
            case TEST_EMAIL :
                return CmlDialogOption.NONE;
            default :
                //Do Nothing
        }
        return CmlDialogOption.OKAY_CANCEL;
    }
    
    /**
     * scUi is read only for EDIT_PLUGINS, so the EDIT constructor can pass null. Admins get
     * 700x500 because they are offered every plugin, and non-admins get 700x325. CHANGE_PASSWORD
     * and TEST_EMAIL fall through to 650x200.
     */
    private static CmlUiDimension getInitialSize(final DialogType type, final StorageCenterUi scUi) {
        switch( type ) {
            case EDIT :
                return CmlUiUtil.getDimension(1050, 660);
            case EDIT_PLUGINS :
                if (scUi.isScUserAdmin()){
                    return CmlUiUtil.getDimension(700, 500);
                }
                return CmlUiUtil.getDimension(700, 325);
            default :
                //Do Nothing
        }
        return CmlUiUtil.getDimension(650, 200);
    }
    
    /**
     * Titles are message-catalog lookups; a type with no case gets an empty string.
     */
    private static String getTitle(final DialogType type) {
        switch( type ) {
            case EDIT :
                return ClientCatalog.getMessage("DIA_EditUserSettings");
            case CHANGE_PASSWORD :
                return ClientCatalog.getMessage("DIA_ChangePassword");
            case TEST_EMAIL :
                return ClientCatalog.getMessage("DIA_EmailTest");
            case EDIT_PLUGINS :
                return ClientCatalog.getMessage("DIA_EditSummarySettings");
            default :
                return "";
        }
    }
    
    /**
     * Returns the help topic key handed to CmlDialog; TEST_EMAIL has none and returns null, as
     * does any type without a case.
     */
    private static String getHelp(final DialogType type) {
        switch( type ) {
            case EDIT :
                return "Edit_User_Settings_dialog";
            case CHANGE_PASSWORD :
                return "Change_Password_dialog";
            case TEST_EMAIL :
                return null;
            case EDIT_PLUGINS :
                return "Edit_Summary_Settings_dialog";
            default :
                //Do Nothing
        }
        return null;
    }
    
    /**
     * Tabbed container for EDIT mode. Its panels list is cleared and refilled with new panel
     * instances on every refreshUiData, and setPanels gets the new list. onFinish then reloads the
     * user from the service and flushes the matching caches.
     */
    private class EditPanel extends CmlTabbedDialogPanel {
        private static final long serialVersionUID = -4817033971381372846L;
        /**
         * Reused across refreshes; refreshUiData clears it before adding the new panels, so it
         * never holds stale entries.
         */
        private final ArrayList<CmlDialogPanel> panels;
        
        public EditPanel() {
            // The last flag is true when the default locale's string form differs from en_US's;
            // the other arguments are fixed.
            super(null, null, true, true, !Locale.getDefault().toString().equals(LanguageLocaleEnum.en_US.toString()));
            panels = new ArrayList<CmlDialogPanel>(); 
            // Builds the tabs at once; panels must already be assigned here because refreshUiData
            // clears and refills it.
            refreshUi();
        }
        
        @Override
        public void refreshUiData() {
            // The provider decides the tabs: EnterpriseManager gives a user-settings tab plus an
            // event-notification tab, and any other provider gives a single Storage Center user
            // tab.
            final boolean isDc = ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager;
            // The selected tab is read before the panels are replaced, so setPanels can reselect
            // the same tab in the rebuilt set.
            final String selected = getSelected();
            // New panel instances are built on every refresh, so edits held only in the previous
            // panels are dropped.
            panels.clear();
            
            if( isDc ) {
                final EmUser user = EnterpriseManagerService.getInstance().getCurrentEmUser().getApiObject();
                // The modify method comes from the same EmUser object the panel reads its starting
                // values from.
                panels.add(new EmUserPanel(user, user.getModifyMethod(ConnectionManager.getService())));
                panels.add(new ManageEventsPanel(user));
            } else {
                // Takes the first service that getScServiceList iterates. The list needs at least
                // one entry, or iterator().next() throws NoSuchElementException.
                final ScUserUi userUi = StorageCentersManager.get().getScServiceList().iterator().next().getScUser();
                final ScUser user = userUi.getApiObject();
                panels.add(new ScUserPanel(userUi, user, user.getModifyMethod(ConnectionManager.getService())));
            }
            // Each panel loads its data before setPanels receives the list.
            for(CmlDialogPanel panel : panels) {
                panel.refreshUi();
            }
            
            setPanels( panels, selected );
        }

        
        @Override
        protected CmlDialogAnswer onFinish(final CmlProgressPanel refreshPanel) {
            try {
                final boolean isDc = ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager;
                if( isDc ) {
                    // update refreshes the client's EmUser copy, and the cache flush makes the
                    // next getCurrentEmUser fetch again.
                    Client.getEmUser().update(ConnectionManager.getService());
                    EnterpriseManagerService.getInstance().flushCurrentEmUserCache();
                } else {
                    // Flushes the cached user hash and then updates the user, both on the same
                    // first service that refreshUiData used.
                    StorageCentersManager.get().getScServiceList().iterator().next().flushScUserHash();
                    StorageCentersManager.get().getScServiceList().iterator().next().updateScUser();
                }
            } catch (RallarelApiException e) {
                CmlUiUtil.showExceptionDialog(e);
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
            }
            
            return CmlDialogAnswer.okay();
        }
    }
    
    /**
     * Settings tab for an Enterprise Manager user. Bound controls write straight into the modify
     * method. The colour labels are not bound, so their handlers write into the method and call
     * setChanged themselves. On OK, runApiMethod saves through the method and then applies the
     * same values to the running client and ClientConfigFile.
     */
    private class EmUserPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = -4647073049316035753L;
        
        /**
         * Collects every edit on this tab; the three chart colours reach it only through the label
         * handlers and the reset link.
         */
        private final EmUser.EmUserModifyMethod method;
        private final EmUser user;
        /**
         * Show the chosen chart colours; runApiMethod reads these labels, not the method, when it
         * applies colours to the client.
         */
        private CmlLabel backgroundLabel, gridLabel, crosshairLabel;
        
        /**
         * Kept as fields so the test-email link can read the typed address and selected format
         * without a save.
         */
        private CmlApiStringBoundControl emailBound;
        private CmlApiEnumBound<EmailFormatEnum> emailFormatBound;
        /**
         * Created apart from addBound so runApiMethod can read their check boxes and pass the
         * alert and threshold toggles to CmlChart.
         */
        private CmlApiBooleanBoundControl thresholdBound, alertBound, sliderBound;
        private final CmlTextField helpLocationField;
        private final CmlCheckBox showWelcomeScreenBox;
        
        public EmUserPanel(final EmUser user, final EmUser.EmUserModifyMethod method) {
            super(method, EDITCARD_User, null);
            this.method = method;
            this.user = user;
            
            // Opens a nested change-password dialog straight away; that change does not wait for
            // this dialog's OK.
            final CmlLabel passwordButton = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_ChangePassword"),
                    new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    changePassword(user);
                }
            });
            
            final CmlLabel testEmailButton = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), 
                    new MouseAdapter() {
                        @Override
                        public void mouseReleased(MouseEvent e) {
                            // Reads the text field rather than the user, so an address still being
                            // edited can be tested.
                            String email = emailBound.getTextField().getText();
                            if (email == null || email.length() == 0) {
                                CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("DIA_MustEmailToTest"));
                                return;
                            }
                            else {
                                Pattern p = Pattern.compile(".+@.+\\.[a-zA-Z]+");
                                Matcher m = p.matcher(email);
                                if (!m.matches()) {
                                    CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("DIA_EmailInvalidFormat"));
                                    return;
                                }else {
                                    // The typed address and chosen format are set on the local
                                    // user object, because the test-email constructor copies them
                                    // from there into the test method.
                                    user.setEmailAddress(email);
                                    user.setEmailFormat(emailFormatBound.getComboBox().getSelected());
                                    testEmail(user);
                                    return;
                                }
                            }
                        }
                    });
            
            // The starting colour is the user's stored value cast from long to int. The chosen RGB
            // goes into the modify method and setChanged marks the tab dirty. If the chooser is
            // cancelled, chooseColor returns the label's current RGB, so the method receives the
            // unchanged colour.
            backgroundLabel = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new Color((int)user.getChartBackgroundColor()), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    final int colorVal = chooseColor(backgroundLabel);
                    method.setChartBackgroundColor(colorVal);
                    setChanged();
                }
            });
            // Sets a 50-pixel gap between the label's icon and its text; the grid and crosshair
            // labels use the same value.
            backgroundLabel.setIconTextGap(50);
            gridLabel = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new Color((int)user.getChartGridlineColor()), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    final int colorVal = chooseColor(gridLabel);
                    method.setChartGridlineColor(colorVal);
                    setChanged();
                }
            });
            gridLabel.setIconTextGap(50);
            crosshairLabel = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new Color((int)user.getChartCrosshairColor()), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    final int colorVal = chooseColor(crosshairLabel);
                    method.setChartCrosshairColor(colorVal);
                    setChanged();
                }
            });
            crosshairLabel.setIconTextGap(50);
            
            // Puts the default colours into both the modify method and the labels, reading them
            // from CmlUiConstants after a temporary reset.
            final CmlLabel resetColorsButton = CmlLabel.createMessage(ClientCatalog.getMessage("ResetDefaults"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // The current global colours are kept and put back below, so the defaults
                    // only reach the charts when OK saves them.
                    final Color oldBackground = CmlUiConstants.COLOR_CHART_BACKGROUND;
                    final Color oldGridline = CmlUiConstants.COLOR_CHART_GRIDLINE;
                    final Color oldCrosshair = CmlUiConstants.COLOR_CHART_CROSSHAIR;
                    // Runs first so that the COLOR_CHART_* values read below hold the defaults.
                    CmlUiConstants.resetChartColors();
                    // Colours go into the method as getRGB ints, the same form chooseColor
                    // returns.
                    method.setChartBackgroundColor(CmlUiConstants.COLOR_CHART_BACKGROUND.getRGB());
                    backgroundLabel.setColor(CmlUiConstants.COLOR_CHART_BACKGROUND);
                    method.setChartGridlineColor(CmlUiConstants.COLOR_CHART_GRIDLINE.getRGB());
                    gridLabel.setColor(CmlUiConstants.COLOR_CHART_GRIDLINE);
                    method.setChartCrosshairColor(CmlUiConstants.COLOR_CHART_CROSSHAIR.getRGB());
                    crosshairLabel.setColor(CmlUiConstants.COLOR_CHART_CROSSHAIR);
                    CmlUiConstants.setChartColors(oldBackground, oldGridline, oldCrosshair);
                    setChanged();
                }
            });
            
            // User Settings
            addSection(ClientCatalog.getMessage("UserInformation"));
            // Name and privilege are display-only labels; addComponentAsBound only places them
            // beside an attribute caption.
            addComponentAsBound(EmUser.gName.getUiString(), CmlLabel.createMessage(user.getName()));
            addComponentAsBound(EmUser.gPrivilege.getUiString(), CmlLabel.createMessage(user.getPrivilege().getUiString()));
            // Shown without a caption, under the user-information fields.
            addComponentWithoutLabel(passwordButton, false);
            
            // Emails
            addSection(ClientCatalog.getMessage("EmailSettings"));
            // The test-email link is added together with the address field.
            emailBound = addBound(EmUser.EmUserModifyMethod.gEmailAddress, user.getEmailAddress(), testEmailButton);
            emailFormatBound = addBound(EmUser.EmUserModifyMethod.gEmailFormat, EmailFormatEnum.values(), user.getEmailFormat());
            
            // Chart Options
            addSection(ClientCatalog.getMessage("ChartOptions"));
            
            // The second argument is passed as true for all three toggles; the start state comes
            // from the user's stored flags.
            thresholdBound = CmlApiBoundControl.createBound(EmUser.EmUserModifyMethod.gShowThresholdAlertLevels, true, user.isShowThresholdAlertLevels());
            addBoundWithoutLabel(thresholdBound, null, true);
            alertBound = CmlApiBoundControl.createBound(EmUser.EmUserModifyMethod.gShowStorageCenterAlerts, true, user.isShowStorageCenterAlerts());
            addBoundWithoutLabel(alertBound, null, true);
            sliderBound = CmlApiBoundControl.createBound(EmUser.EmUserModifyMethod.gShowChartSliders, true, user.isShowChartSliders());
            addBoundWithoutLabel(sliderBound, null, true);
            addSection();
            addComponentAsBound(EmUser.EmUserModifyMethod.gChartBackgroundColor.getUiString(), backgroundLabel);
            addComponentAsBound(EmUser.EmUserModifyMethod.gChartGridlineColor.getUiString(), gridLabel);
            addComponentAsBound(EmUser.EmUserModifyMethod.gChartCrosshairColor.getUiString(), crosshairLabel);
            addComponentWithoutLabel(resetColorsButton, false);
            
            // Client Options
            addSection(ClientCatalog.getMessage("ClientOptions"));
            DefaultViewEnum[] defaultViewsValues = DefaultViewEnum.values();
            // Without a chargeback license the Chargeback view is left out of the choices. The new
            // array is one shorter than values(), which fits because an enum constant appears
            // exactly once. With five views, for example, it holds the other four in declaration
            // order.
            if (!Client.getEmLicense().isChargeback()){
                defaultViewsValues = new DefaultViewEnum[DefaultViewEnum.values().length-1];
                int i = 0;
                for (DefaultViewEnum view: DefaultViewEnum.values()){
                    if (view != DefaultViewEnum.Chargeback){
                        defaultViewsValues[i++] = view;
                    }
                }
            }
            addBound(EmUser.EmUserModifyMethod.gDefaultView, defaultViewsValues, user.getDefaultView());
            addBound(EmUser.EmUserModifyMethod.gPreferredWizardStyle, WizardStyleEnum.values(), user.getPreferredWizardStyle());
            addSection();
            addBound(EmUser.EmUserModifyMethod.gStorageUnitsFormatting, StorageUnitsFormattingEnum.values(), user.getStorageUnitsFormatting());
            addSection();
            // Warning and error percentage thresholds are bound as numbers; runApiMethod reads
            // them back as longs and casts them to int.
            addBound(EmUser.EmUserModifyMethod.gWarningPercentageThreshold, user.getWarningPercentageThreshold());
            addBound(EmUser.EmUserModifyMethod.gErrorPercentageThreshold, user.getErrorPercentageThreshold());
            addSection();
            // The help location is client configuration, not a user attribute. Because it is not
            // bound, each key release calls setChanged by hand.
            helpLocationField = CmlTextField.create(ClientConfigFile.getBaseHelpUrl(), 52, false);
            helpLocationField.addKeyListener(new KeyAdapter(){
                @Override
                public void keyReleased(KeyEvent e) {
                    setChanged();
                }
            });
            addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("DIA_OnlineHelpLocation")), helpLocationField);
            showWelcomeScreenBox = CmlCheckBox.create("Show Welcome Screen", ClientConfigFile.getShowStartupPage());
        }

        /**
         * Opens a modal Swing colour chooser over the client's main panel, starting at the label's
         * colour. JColorChooser.showDialog returns null on cancel; then the label is left alone
         * and its current RGB is returned. Otherwise the label takes the new colour and that RGB
         * is returned. getRGB includes the alpha byte, so opaque colours come back negative;
         * opaque white, for example, is 0xFFFFFFFF, which is -1.
         */
        private int chooseColor(final CmlLabel label) {
            Color currentColor = label.getColor();
            Color newColor = JColorChooser.showDialog(Client.getPanel(), ClientCatalog.getMessage("DIA_SelectColor"), currentColor);
            int colorVal = 0;
            if (newColor == null) {
                colorVal = currentColor.getRGB();
            } else {
                label.setColor(newColor);
                colorVal = newColor.getRGB();
            }
            return colorVal;
        }
        
        @Override
        protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // The modify method runs first. If handleAsyncTask throws, none of the client-wide
            // settings below are applied. After it returns, the cache flush makes the next
            // getCurrentEmUser read the saved values.
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            EnterpriseManagerService.getInstance().flushCurrentEmUserCache();
            
            // Each value is applied twice: to the running client (Client, CmlUiConstants,
            // CmlProgressBar, CmlChart) and to ClientConfigFile. Units and thresholds are read
            // from the method; colours are read from the labels.
            final StorageUnitsFormattingEnum format = method.getStorageUnitsFormatting();
            Client.setStorageUnitFormatting(format);
            ClientConfigFile.setStorageUnitsFormatting(format);
            CmlUiConstants.setChartColors(backgroundLabel.getColor(), gridLabel.getColor(), crosshairLabel.getColor());
            ClientConfigFile.setChartBackgroundColor(backgroundLabel.getColor());
            ClientConfigFile.setChartGridlineColor(gridLabel.getColor());
            ClientConfigFile.setChartCrosshairColor(crosshairLabel.getColor());
            // Thresholds are longs on the method and are cast to int for the storage progress-bar
            // levels and the config file.
            CmlProgressBar.setProgressLevels(CmlProgressBar.ProgressType.STORAGE, (int)method.getWarningPercentageThreshold(), (int)method.getErrorPercentageThreshold());
            ClientConfigFile.setWarningThreshold((int)method.getWarningPercentageThreshold());
            ClientConfigFile.setErrorThreshold((int)method.getErrorPercentageThreshold());
            // The alert and threshold toggles go only to CmlChart. The slider toggle is written to
            // ClientConfigFile and then read back from it for the storage, IO and method-object
            // charts.
            CmlChart.setShowAlerts(alertBound.getCheckBox().isSelected());
            CmlChart.setShowThresholds(thresholdBound.getCheckBox().isSelected());
            ClientConfigFile.setShowChartSliders(sliderBound.getCheckBox().isSelected());
            CmlStorageChart.setShowSlider(ClientConfigFile.isShowChartSliders());
            CmlIoChart.setShowSlider(ClientConfigFile.isShowChartSliders());
            CmlMethodObjectChart.setShowSlider(ClientConfigFile.isShowChartSliders());
            ClientConfigFile.setBaseHelpUrl(helpLocationField.getText());
            // Redraws the main client panel once every global setting has changed.
            Client.getPanel().refresh();
            return CmlDialogAnswer.okay();
        }
    }
    
    /**
     * Settings tab for a Storage Center connection. The email address is tied to the ScUser modify
     * method. The chart, units, threshold and help controls start from ClientConfigFile instead of
     * the user, and runApiMethod writes them only to client-side state. Their captions and bounds
     * reuse the EmUser modify-method attributes.
     */
    private class ScUserPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = -8040018224503968659L;
        
        private final ScUser.ScUserModifyMethod method;
        private final ScUserUi userUi;

        private final CmlComboBox storageUnitsFormattingBox;
        private final CmlApiIntBoundControl warningBound, errorBound;
        /**
         * The chart colours exist only on these labels until runApiMethod copies them into
         * CmlUiConstants and ClientConfigFile.
         */
        private final CmlLabel backgroundLabel, gridLabel, crosshairLabel;
        private final CmlApiStringBoundControl emailBound;
        private final CmlCheckBox sliderBound;
        private final CmlTextField helpLocationField;
        private final CmlCheckBox showWelcomeScreenBox;
        
        public ScUserPanel(final ScUserUi userUi, final ScUser user, final ScUser.ScUserModifyMethod method) {
            super(method, EDITCARD_User, null);
            this.method = method;
            this.userUi = userUi;
            
            final CmlLabel passwordButton = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_ChangePassword"),
                    new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // Hands the password change to ScUserDialog for this user's UI object; it
                    // opens at once.
                    ScUserDialog.changePassword(userUi);
                }
            });
            
            // Starts from the colour saved in ClientConfigFile, not from a user attribute.
            backgroundLabel = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), ClientConfigFile.getChartBackgroundColor(), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // The chosen colour is kept only on the label, because none of the colours go
                    // to the ScUser method.
                    chooseColor(backgroundLabel);
                    setChanged();
                }
            });
            backgroundLabel.setIconTextGap(50);
            gridLabel = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), ClientConfigFile.getChartGridlineColor(), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    chooseColor(gridLabel);
                    setChanged();
                }
            });
            gridLabel.setIconTextGap(50);
            crosshairLabel = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), ClientConfigFile.getChartCrosshairColor(), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    chooseColor(crosshairLabel);
                    setChanged();
                }
            });
            crosshairLabel.setIconTextGap(50);
            
            final CmlLabel resetColorsButton = CmlLabel.createMessage(ClientCatalog.getMessage("ResetDefaults"), new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // As in the EM user panel, the current global colours are put back, so the
                    // defaults only reach the charts when OK saves them.
                    final Color oldBackground = CmlUiConstants.COLOR_CHART_BACKGROUND;
                    final Color oldGridline = CmlUiConstants.COLOR_CHART_GRIDLINE;
                    final Color oldCrosshair = CmlUiConstants.COLOR_CHART_CROSSHAIR;
                    // The reset touches only the three labels; nothing is written to the ScUser
                    // method.
                    CmlUiConstants.resetChartColors();
                    backgroundLabel.setColor(CmlUiConstants.COLOR_CHART_BACKGROUND);
                    gridLabel.setColor(CmlUiConstants.COLOR_CHART_GRIDLINE);
                    crosshairLabel.setColor(CmlUiConstants.COLOR_CHART_CROSSHAIR);
                    CmlUiConstants.setChartColors(oldBackground, oldGridline, oldCrosshair);
                    setChanged();
                }
            });
            
            final CmlLabel testEmailButton = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), 
                    new MouseAdapter() {
                        @Override
                        public void mouseReleased(MouseEvent e) {
                            String email = emailBound.getTextField().getText();
                            // StorageCenterUtil.checkEmailFormat decides whether to go on. The
                            // test runs against the first storage center's API object with the
                            // typed address.
                            if (StorageCenterUtil.checkEmailFormat(email)){
                                ScUserDialog.testEmail(StorageCentersManager.get().getScServiceList().iterator().next().getSc().getApiObject(), email);
                            }
                        }
                    });
            
            // User Settings
            addSection(ClientCatalog.getMessage("UserInformation"));
            addComponentAsBound(ScUser.gName.getUiString(), CmlLabel.createMessage(user.getName()));
            addComponentAsBound(ScUser.gPrivilege.getUiString(), CmlLabel.createMessage(user.getPrivilege().getUiString()));
            addComponentWithoutLabel(passwordButton, false);
            
            // Emails
            addSection(ClientCatalog.getMessage("EmailSettings"));
            emailBound = addBound(ScUser.ScUserModifyMethod.gEmailAddress, user.getEmailAddress(), testEmailButton);
            
            // Chart options
            addSection(ClientCatalog.getMessage("ChartOptions"));
            // A plain check box, not a bound control; it starts from the slider setting in
            // ClientConfigFile.
            sliderBound = CmlCheckBox.create(EmUser.EmUserModifyMethod.gShowChartSliders.getUiString(), ClientConfigFile.isShowChartSliders());
            addComponentWithoutLabel(sliderBound, null, true);
            addSection();
            addComponentAsBound(EmUser.EmUserModifyMethod.gChartBackgroundColor.getUiString(), backgroundLabel);
            addComponentAsBound(EmUser.EmUserModifyMethod.gChartGridlineColor.getUiString(), gridLabel);
            addComponentAsBound(EmUser.EmUserModifyMethod.gChartCrosshairColor.getUiString(), crosshairLabel);
            addComponentWithoutLabel(resetColorsButton, false);
            
            // Client Options
            addSection(ClientCatalog.getMessage("ClientOptions"));
            addSection();
            // The units choice is a plain combo box seeded from ClientConfigFile; runApiMethod
            // casts its selected item back to the enum.
            storageUnitsFormattingBox = CmlComboBox.create(false, StorageUnitsFormattingEnum.values(), ClientConfigFile.getStorageUnitsFormatting());
            addComponentAsBound(EmUser.EmUserModifyMethod.gStorageUnitsFormatting.getUiString(), storageUnitsFormattingBox);
            addSection();
            // Starting values come from ClientConfigFile, and runApiMethod reads the number fields
            // directly.
            warningBound = addBound(EmUser.EmUserModifyMethod.gWarningPercentageThreshold, ClientConfigFile.getWarningThreshold());
            errorBound = addBound(EmUser.EmUserModifyMethod.gErrorPercentageThreshold, ClientConfigFile.getErrorThreshold());
            addSection();
            helpLocationField = CmlTextField.create(ClientConfigFile.getBaseHelpUrl(), 52, false);
            helpLocationField.addKeyListener(new KeyAdapter(){
                @Override
                public void keyReleased(KeyEvent e) {
                    setChanged();
                }
            });
            addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("DIA_OnlineHelpLocation")), helpLocationField);
            showWelcomeScreenBox = CmlCheckBox.create("Show Welcome Screen", ClientConfigFile.getShowStartupPage());
        }
        
        private int chooseColor(final CmlLabel label) {
            Color currentColor = label.getColor();
            Color newColor = JColorChooser.showDialog(Client.getPanel(), ClientCatalog.getMessage("DIA_SelectColor"), currentColor);
            int colorVal = 0;
            if (newColor == null) {
                colorVal = currentColor.getRGB();
            } else {
                label.setColor(newColor);
                colorVal = newColor.getRGB();
            }
            return colorVal;
        }
        
        @Override
        protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // If the async modify throws, none of the client-side settings below are applied.
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            
            final StorageUnitsFormattingEnum format = (StorageUnitsFormattingEnum)storageUnitsFormattingBox.getSelectedItem();
            Client.setStorageUnitFormatting(format);
            ClientConfigFile.setStorageUnitsFormatting(format);
            CmlUiConstants.setChartColors(backgroundLabel.getColor(), gridLabel.getColor(), crosshairLabel.getColor());
            ClientConfigFile.setChartBackgroundColor(backgroundLabel.getColor());
            ClientConfigFile.setChartGridlineColor(gridLabel.getColor());
            ClientConfigFile.setChartCrosshairColor(crosshairLabel.getColor());
            // Both thresholds are read from their number fields and sent to the storage progress
            // bar and ClientConfigFile.
            CmlProgressBar.setProgressLevels(CmlProgressBar.ProgressType.STORAGE, warningBound.getNumberField().getValue(), errorBound.getNumberField().getValue());
            ClientConfigFile.setWarningThreshold(warningBound.getNumberField().getValue());
            ClientConfigFile.setErrorThreshold(errorBound.getNumberField().getValue());
            // The slider state is stored first and then read back from ClientConfigFile for each
            // of the three chart types.
            ClientConfigFile.setShowChartSliders(sliderBound.isSelected());
            CmlStorageChart.setShowSlider(ClientConfigFile.isShowChartSliders());
            CmlIoChart.setShowSlider(ClientConfigFile.isShowChartSliders());
            CmlMethodObjectChart.setShowSlider(ClientConfigFile.isShowChartSliders());
            ClientConfigFile.setBaseHelpUrl(helpLocationField.getText());
            Client.getPanel().refresh();
            return CmlDialogAnswer.okay();
        }
    }
    
    /**
     * Event-notification tab: a table of event registrations with check boxes, where a checked row
     * means email is sent for that event. On OK, every listed registration is modified, checked or
     * not.
     */
    private class ManageEventsPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 2947189747798964176L;
        
        private final CmlTablePanel<EmEventRegistration, EmEventRegistrationUi> eventTable;
        
        public ManageEventsPanel(final EmUser user) {
            super(new BorderLayout(), EDITCARD_ManageEvents, null);
            // Checkbox table at a fixed 635x435 size with the basic registration columns.
            eventTable = new CmlTablePanel<EmEventRegistration, EmEventRegistrationUi>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(635, 435), true, false, true, false, true, false, null, EmEventRegistrationUi.getBasicColumns());
            
            add(CmlLabel.createHeadline(ClientCatalog.getMessage("DIA_EmailOnSelectedEvents")), BorderLayout.NORTH);
            add(eventTable, BorderLayout.CENTER);
            
            // Any selection change in the table marks the tab changed.
            eventTable.addListSelectionListener(new ListSelectionListener() {                
                @Override
                public void valueChanged(final ListSelectionEvent e) {
                    setChanged();
                }
            });
        }

        @Override
        public void refreshUiData() {
            // Does nothing while eventTable is null or while the service returns no registration
            // list.
            if( eventTable != null ) {
                final Collection<EmEventRegistrationUi> allEventList = EnterpriseManagerService.getInstance().getEmEventRegistrationList();
                if( allEventList != null ) {
                    final ArrayList<EmEventRegistrationUi> eventList = new ArrayList<EmEventRegistrationUi>();
                    final ArrayList<EmEventRegistrationUi> selectedList = new ArrayList<EmEventRegistrationUi>();
                    for (final EmEventRegistrationUi event : allEventList) {
                        // Without the EM reporting license, registrations named exactly "Automated
                        // Report Generation Errors" or "Threshold Alerts" are left out of the
                        // table, and so runApiMethod never modifies them.
                        if (!Client.isEmReportingLicenseEnabled() && (((EmEventRegistration)event.getApiObject()).getName().equals("Automated Report Generation Errors") ||
                                                                     event.getApiObject().getName().equals("Threshold Alerts"))){
                            continue;
                        }
                        eventList.add(event);
                        // Registrations that already send email start checked.
                        if( event.getApiObject().isSendEmail() ) {
                            selectedList.add(event);
                        }
                    }
                    eventTable.updateTableWithCheckedList(eventList, selectedList);
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // Every row gets its own modify method and async task, even if its state did not
            // change, so 20 rows means 20 calls. contains uses the elements' equals to decide each
            // send flag.
            final Collection<EmEventRegistrationUi> eventList = eventTable.getObjectList();
            final Collection<EmEventRegistrationUi> selectedList = eventTable.getCheckedList();
            
            for( final EmEventRegistrationUi event : eventList ) {
                final EmEventRegistration.EmEventRegistrationModifyMethod method = event.getApiObject().getModifyMethod(ConnectionManager.getService());
                method.setSendEmail(selectedList.contains(event));
                handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            }
            // The cache is flushed only once all modifications have run, so the next registration
            // list read comes from the service.
            EnterpriseManagerService.getInstance().flushEmEventRegistrationCache();
            return CmlDialogAnswer.okay();
        }
        
    }
    
    /**
     * Plugin editor: setupUi loads the user's summary plugins, the user toggles and reorders them,
     * and the whole list is sent through the set method. plugins holds the working order. Every
     * toggle or move pushes a fresh array into the method, and moves also rebuild the card.
     */
    private class EditPluginsPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 2832887937775781470L;

        /**
         * Maps each check box to its plugin so the check box handler can find which plugin to
         * update from the event source.
         */
        private final HashMap<CmlCheckBox, SummaryPlugin> checkBoxHash = new HashMap<CmlCheckBox, SummaryPlugin>();
        
        private EmUser.EmUserSetSummaryPluginListMethod method;
        private EmUser user;
        private final StorageCenterUi scUi;
        
        private ArrayList<SummaryPlugin> plugins;
        /**
         * Plugin index values a non-admin may see; setCard hides every other plugin for
         * non-admins.
         */
        private static final int Plugin_Storage = 1;
        private static final int Plugin_Feio = 2;
        private static final int Plugin_VolumeGrowth = 5;
        private static final int Plugin_StorageHistory = 8;
        
        private EditPluginsPanel(final StorageCenterUi scUi) {
            super("Edit Plugins", null);
            this.scUi = scUi;
        }

        @Override
        public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
            try {
                // Loaded in setupUi rather than in the constructor, so user, plugins and method
                // stay null until this succeeds. On an API failure it prints the stack trace,
                // shows the error and returns an error answer.
                user = EnterpriseManagerService.getInstance().getCurrentEmUser().getApiObject();
                final SummaryPlugin[] pluginArray = user.getSummaryPluginList(ConnectionManager.getService());
                plugins = new ArrayList<SummaryPlugin>();
                // Copies the array into a list so the move buttons can remove and insert entries.
                for (int i=0; i<pluginArray.length; i++){
                    plugins.add(i, pluginArray[i]);
                }
                // The card is built before method is assigned; its listeners call setAttributes,
                // which needs method, only when the user acts later.
                setCard();
                
                // The method starts with the list as loaded; each setAttributes call replaces it
                // with the current order.
                method = user.getSetSummaryPluginListMethod(ConnectionManager.getService(), pluginArray); 
                setMethod(method);
            } catch (final RallarelApiMethodException e) {
                e.printStackTrace();
                CmlUiUtil.showExceptionDialog(e);
                return CmlDialogAnswer.error();
            }
            return CmlDialogAnswer.okay();
        }
        
        /**
         * Rebuilds the whole grid on each call: removeAll, a header, then four rows per visible
         * plugin. Tracing yVal: the header takes rows 0 to 2, so the first plugin uses row 3
         * (spacer), row 4 (name, with the check box and toolbar spanning rows 4 and 5), row 5
         * (description) and row 6 (spacer). The next plugin starts at row 7.
         */
        private void setCard(){
            int yVal = 0;
            removeAll();
            addComponent(CmlUiUtil.getSpacer(new Dimension(10, 10)), 0, yVal, 1, 1);
            addComponent(CmlUiUtil.getSpacer(new Dimension(10, 10)), 1, yVal++, 1, 1);
            addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SUM_SelectViews")), 0, yVal++, 4, 1);
            addComponent(CmlUiUtil.getSpacer(new Dimension(10, 10)), 0, yVal++, 1, 1);
            for( final SummaryPlugin plugin : plugins ) {
                // For non-admins, a plugin outside the four allowed indexes is forced hidden and
                // gets no row. It stays in plugins, so it is still part of the list sent to the
                // server.
                if (!scUi.isScUserAdmin()){
                    if (!((plugin.getIndex() == Plugin_StorageHistory) ||
                          (plugin.getIndex() == Plugin_Storage) ||
                          (plugin.getIndex() == Plugin_Feio) ||
                          (plugin.getIndex() == Plugin_VolumeGrowth))){
                        plugin.setShow(false);
                        continue;
                    }
                }
                // The check box has no text; the name and description labels beside it serve as
                // its caption.
                final CmlCheckBox checkBox = CmlCheckBox.create("", plugin.isShow());
                checkBoxHash.put(checkBox, plugin);
                checkBox.setOpaque(false);
                
                final CmlLabel nameLabel = CmlLabel.createHeadline(plugin.getName());
                final CmlLabel descLabel = CmlLabel.createSmallMessage(plugin.getDescription());
                
                addComponent(CmlUiUtil.getSpacer(new Dimension(10, 5)), 0, yVal++, 4, 1);
                // Grid columns: name at 1 spanning two, check box at 4 spanning two rows, toolbar
                // at 6 spanning two rows; the spacers at columns 3 and 5 set the gaps.
                addComponent(nameLabel, 1, yVal, 2, 1, GridBagConstraints.SOUTHWEST);
                addComponent(CmlUiUtil.getSpacer(new Dimension(15, 5)), 5, yVal, 1, 1);
                addComponent(checkBox, 4, yVal, 1, 2, GridBagConstraints.WEST);
                addComponent(CmlUiUtil.getSpacer(new Dimension(5, 10)), 5, yVal, 1, 1);
                final CmlBasicToolBar bar = new CmlBasicToolBar();
                bar.setOpaque(false);
                final JButton downBtn = new JButton("", CmlImageManager.getInstance().getMiscImage("navigate_down"));
                downBtn.setOpaque(false);
                final JButton upBtn = new JButton("", CmlImageManager.getInstance().getMiscImage("navigate_up"));
                upBtn.setOpaque(false);
                final JButton startBtn = new JButton("", CmlImageManager.getInstance().getMiscImage("navigate_start"));
                startBtn.setOpaque(false);
                final JButton endBtn = new JButton("", CmlImageManager.getInstance().getMiscImage("navigate_end"));
                endBtn.setOpaque(false);
                bar.add(upBtn);
                bar.add(downBtn);
                bar.add(startBtn);
                bar.add(endBtn);
                addComponent(bar, 6, yVal++, 1, 2, GridBagConstraints.WEST);
                
                addComponent(CmlUiUtil.getSpacer(new Dimension(20, 10)), 3, yVal, 1, 1);
                addComponent(descLabel, 2, yVal++, 1, 1);
                addComponent(CmlUiUtil.getSpacer(new Dimension(10, 10)), 0, yVal++, 1, 1);
                
                checkBox.addActionListener( new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        // The labels are greyed out whenever the plugin is unchecked.
                        nameLabel.setEnabled(checkBox.isSelected());
                        descLabel.setEnabled(checkBox.isSelected());
                        
                        
                        // The plugin is looked up through checkBoxHash from the event source; its
                        // show flag is updated, and setAttributes then pushes the list to the
                        // method.
                        if( e.getSource() instanceof CmlCheckBox ) {
                            final CmlCheckBox ccb = (CmlCheckBox)e.getSource();
                            final SummaryPlugin sp = checkBoxHash.get(ccb);
                            if( sp != null ) {
                                sp.setShow(ccb.isSelected());
                            }
                        }
                        setAttributes();
                    }
                } );
                
                // Each move removes the plugin from its current position and reinserts it, then
                // rebuilds the card for the new order. Start inserts at 0 and end appends. For
                // example, with [A, B, C], pressing up on C removes index 2 to give [A, B] and
                // inserts at 1 to give [A, C, B].
                startBtn.addActionListener( new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        final int currentPos = getCurrentPosition(plugin);
                        plugins.remove(currentPos);
                        plugins.add(0, plugin);
                        setAttributes();
                        setCard();
                    }
                } );
                
                upBtn.addActionListener( new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        final int currentPos = getCurrentPosition(plugin);
                        plugins.remove(currentPos);
                        // At position 0 this would insert at -1; the enable rules below switch the
                        // button off there.
                        plugins.add(currentPos - 1, plugin);
                        setAttributes();
                        setCard();
                    }
                } );
                downBtn.addActionListener( new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        final int currentPos = getCurrentPosition(plugin);
                        plugins.remove(currentPos);
                        // For the last entry this would insert past the end after the removal; the
                        // enable rules below switch the button off there.
                        plugins.add(currentPos + 1, plugin);
                        setAttributes();
                        setCard();
                    }
                } );
                endBtn.addActionListener( new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        final int currentPos = getCurrentPosition(plugin);
                        plugins.remove(currentPos);
                        plugins.add(plugin);
                        setAttributes();
                        setCard();
                    }
                } );
                
                nameLabel.setEnabled(checkBox.isSelected());
                descLabel.setEnabled(checkBox.isSelected());
                // Positions count the full list, including plugins hidden for non-admins. The
                // first entry cannot move up or to the start, and the last cannot move down or to
                // the end.
                final int currentPos = getCurrentPosition(plugin);
                upBtn.setEnabled(currentPos != 0);
                downBtn.setEnabled(currentPos != plugins.size() - 1);
                startBtn.setEnabled(currentPos != 0);
                endBtn.setEnabled(currentPos != plugins.size() - 1);
            }
            revalidate();
            repaint();
            
        }
        
        /**
         * Matches by getIndex rather than by object identity, and returns 0 when no plugin
         * matches.
         */
        private int getCurrentPosition(final SummaryPlugin current){
            int i = 0;
            for (final SummaryPlugin plugin : plugins){
                if (plugin.getIndex() == current.getIndex()){
                    return i;
                }
                i++;
            }
            return 0;
        }
        
        /**
         * Copies plugins into an array in the current order, hands it to the method, calls
         * setChanged and sets the inherited alwaysChanged flag.
         */
        private void setAttributes(){
            final SummaryPlugin[] pluginArray = new SummaryPlugin[plugins.size()];
            for(int i=0; i<pluginArray.length; i++){
                pluginArray[i] = plugins.get(i);
            } 
            method.setSummaryPluginList(pluginArray);
            setChanged();
            alwaysChanged = true;
        }
        
        @Override
        protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            System.out.println("EmUserDialog.EditPluginsPanel.runApiMethod");
            // method is null when setupUi failed; then nothing is sent and okay is still returned.
            if(method != null) {
                handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            }
            return CmlDialogAnswer.okay();
        }

    }
    
    private class ChangePasswordPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 2832887937775781470L;

        /**
         * The method whose bound new-password attribute the first entry fills; startMethodAsync
         * sends it once all checks pass.
         */
        final EmUser.EmUserChangePasswordMethod method;
        private final CmlApiPasswordBoundControl passwordBound;
        /**
         * The second entry is a plain field, not bound to the method, and is used only for
         * comparison.
         */
        private final CmlPasswordField passwordAgainField = CmlPasswordField.create("", 52);
        
        private ChangePasswordPanel(final EmUser user, final EmUser.EmUserChangePasswordMethod method) {
            super(method, "Change Password", null);
            this.method = method;
            addComponentAsBound(EmUser.gName.getUiString(), CmlLabel.createMessage(user.getName()));
            addSection();
            // Bound to the method's gNewPassword attribute with an empty starting value.
            passwordBound = addPasswordBound(EmUser.EmUserChangePasswordMethod.gNewPassword, "");
            addComponentAsBound(ClientCatalog.getMessage("DIA_ReenterPassword"), passwordAgainField);
        }
        
        @Override
        public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }
        
        @Override
        protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // Both entries are trimmed for the emptiness and length checks; the match check
            // compares them as typed. The checks run in order: first entry, second entry,
            // match, then length.
            final String password = new String(passwordBound.getTextField().getPassword()).trim();
            final String password2 = new String(passwordAgainField.getPassword()).trim();
            if (password.length() == 0){
                return CmlDialogAnswer.errorId("DIA_MustEnterPassword", ClientCatalog.getCatalog());
            }
            if (password2.length() == 0){
                return CmlDialogAnswer.errorId("DIA_MustReenterPassword", ClientCatalog.getCatalog());
            }
            if (!new String(passwordBound.getTextField().getPassword()).equals(new String(passwordAgainField.getPassword()))){
                return CmlDialogAnswer.errorId("DIA_PasswordsNoMatch", ClientCatalog.getCatalog());
            }
            // With the server's password configuration enabled, the trimmed length must be between
            // its minimum and the attribute maximum; a minimum of 8, for example, rejects
            // "abc1234" (7 characters). Otherwise the method's new password is checked against the
            // attribute's own minimum and maximum.
            final EmPasswordConfiguration passwordConfig = EmPasswordConfiguration.get(ConnectionManager.getService());
            if (passwordConfig.isEnabled()){
                if (password.length() > EmUser.EmUserChangePasswordMethod.gNewPassword.getMax() || password.length() < passwordConfig.getMinLength()){
                    return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("DIA_MinPasswordLength", new Long(passwordConfig.getMinLength())));
                }
            } else {
                if (method.getNewPassword().length() > EmUser.EmUserChangePasswordMethod.gNewPassword.getMax() || method.getNewPassword().length() < EmUser.EmUserChangePasswordMethod.gNewPassword.getMin()){
                    return CmlDialogAnswer.errorId("DIA_PasswordLength", ClientCatalog.getCatalog());
                }
            }
            // The change runs only after every check has passed.
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            return CmlDialogAnswer.okay();
        }
    }
    
    /**
     * Test-email panel with no input fields; setting alwaysChanged makes it count as changed even
     * though nothing is edited.
     */
    private class TestEmailPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = -968545815258394920L;

        final EmUser.EmUserTestEmailMethod method;
        
        private TestEmailPanel(final EmUser.EmUserTestEmailMethod method) {
            super(method, "Test E-Mail", null);
            this.method = method;
            alwaysChanged = true;
        }
        
        @Override
        public CmlDialogAnswer setupUi(final CmlProgressPanel ProgressPanel) {
            return CmlDialogAnswer.okay();
        }
        
        @Override
        protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {    
            try {
                // A true boolean return shows a confirmation naming the address, and false shows
                // the server's error string. Any exception, including one from handleAsyncTask, is
                // shown as a plain message, and okay is returned in every case.
                final RallarelApiMethodReturnObject retObj = handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                if (retObj.getBoolReturnObj()) {
                    CmlUiUtil.showMessage(ClientCatalog.getMessage("TestEmailSentTo", method.getEmailAddress()));
                }
                else {
                    CmlUiUtil.showMessage(retObj.getErrorString());
                }
            } catch (Exception e) {
                CmlUiUtil.showMessage(e.getLocalizedMessage());
            }
            return CmlDialogAnswer.okay();
        }
    }
}
