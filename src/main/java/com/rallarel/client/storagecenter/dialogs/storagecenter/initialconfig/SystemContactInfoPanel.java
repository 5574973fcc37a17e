/*
 * Builds a wizard page where the user enters the storage center's support-assist contact details,
 * saves them, and then records the contact-information setup task as finished. setupUi loads the
 * current contact record and its modify method, then schedules the form to be built on the Swing
 * event thread. That form fills requiredBoundList, the checkbox and both time pickers, which
 * runApiMethod later reads, so the form must be built before submission. Skip records the task as
 * finished without saving anything, once the user accepts a warning. Going back jumps to the
 * "SelectSettings" card when both time and SMTP settings are inherited.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.enums.ScInitialConfigurationTasksEnum;
import com.rallarel.api.enums.SupportAssistContactMethodEnum;
import com.rallarel.api.enums.SupportAssistCountryEnum;
import com.rallarel.api.enums.SupportAssistLanguageEnum;
import com.rallarel.api.enums.UtcTimeZoneEnum;
import com.rallarel.api.objects.storagecenter.ScSupportAssistContactInformation;
import com.rallarel.api.objects.storagecenter.ScSupportAssistContactInformation.ScSupportAssistContactInformationModifyMethod;
import com.rallarel.api.types.Time;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSupportAssistSettingsDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.InheritSettingsInterface;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.SupportAssistContactInfoInterface;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlMinuteSpinner;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

/**
 * Implements CmlWizardListener so the wizard can call the back, forward and skip handlers and ask
 * which of those buttons to show.
 */
public class SystemContactInfoPanel extends CmlMethodDialogPanel implements CmlWizardListener
{

    private static final long serialVersionUID = 5512633170569989176L;
    /**
     * Card name passed to the superclass, which identifies this page within the wizard.
     */
    public final static String CARD_SystemContactInfo = "SystemContactInfo";
    private final GetSetScInterface initialConfigInterface;
    private final InheritSettingsInterface inheritSettingsInterface;
    /**
     * Loaded in setupUi and read by checkAttribute; it stays null until setupUi has fetched it
     * successfully.
     */
    private ScSupportAssistContactInformation contactInfo;
    /**
     * Modify method taken from contactInfo; bound controls write into it, and runApiMethod sets
     * the values that are not bound before starting it.
     */
    private ScSupportAssistContactInformationModifyMethod method;
    /**
     * Created inside the runnable that setupUi schedules, so it is null until that runnable has
     * run on the event thread.
     */
    protected CmlMinuteSpinner startTimePicker;
    private CmlMinuteSpinner endTimePicker;
    private CmlCheckBox checkbox;
    private final ArrayList<CmlApiBoundControl> requiredBoundList = new ArrayList<CmlApiBoundControl> ();

    public SystemContactInfoPanel(	GetSetScInterface initialConfigInterface,
    								InheritSettingsInterface inheritSettingsInterface,
    								boolean alwaysChanged, 
    								SupportAssistContactInfoInterface addRemoveInterface)
    {
        super(CARD_SystemContactInfo, null, false);
        this.initialConfigInterface = initialConfigInterface;
        this.inheritSettingsInterface = inheritSettingsInterface;
        // Assigns a field inherited from the superclass; this class never reads it.
        this.alwaysChanged = alwaysChanged;

        setWebHelpLocation("Provide_Contact_Info");
    }

    /**
     * Fetches on the calling thread. If the fetch fails it shows the exception and returns error,
     * and no form is built. On success it returns okay before the deferred form exists.
     */
    public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel)
    {
        StorageCenterUi sc = initialConfigInterface.getStorageCenter();
        try
        {
            contactInfo = sc.getApiObject().getSupportAssistContactInformation(ConnectionManager.getService());
        }
        catch (RallarelApiMethodException e)
        {
            CmlUiUtil.showExceptionDialog(e);
            return CmlDialogAnswer.error();
        }
        
        
        // The link text is formatted with both the OEM company name and its catalog length.
        CmlButton detailsButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_HowContactInformationUsed", 
        																CmlUiOemCatalog.getLength("OEMCatalog.CompanyName"),
        																CmlUiOemCatalog.getMessage("OEMCatalog.CompanyName")),
        														  new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
            	WebHelpUtil.showAdvisor("Provide_Contact_Info");
            }
        });
        
        method = contactInfo.getModifyMethod(ConnectionManager.getService());

        // Registers the method with the panel before any addBound call, so the bound controls have
        // a target method.
        setMethod(method);

        // Building happens on the event dispatch thread. removeAll and clear let a repeated
        // setupUi rebuild the form without leaving duplicate controls or stale required entries
        // behind.
        SwingUtilities.invokeLater(new Runnable()
        {

            @Override
            public void run()
            {
                removeAll();

                requiredBoundList.clear();

                addSection(ClientCatalog.getMessage("ContactInformation"));

                addMessage(ClientCatalog.getMessage("SC_ProvideContactInfoMessage"));
                
                addComponent(detailsButton);

                // checkAttribute returns false when the stored value is null or empty, so the
                // field then starts as "" and not null.
                requiredBoundList.add(addBound(ScSupportAssistContactInformationModifyMethod.gFirstName, checkAttribute(ScSupportAssistContactInformation.gFirstName) ? contactInfo.getFirstName() : ""));

                requiredBoundList.add(addBound(ScSupportAssistContactInformationModifyMethod.gLastName, checkAttribute(ScSupportAssistContactInformation.gLastName) ? contactInfo.getLastName() : ""));

                requiredBoundList.add(addBound(ScSupportAssistContactInformationModifyMethod.gCompanyName, checkAttribute(ScSupportAssistContactInformation.gCompanyName) ? contactInfo.getCompanyName() : ""));

                // Enum choices test the getter for null and skip checkAttribute; a missing country
                // defaults to the United States.
                requiredBoundList.add(addBound(ScSupportAssistContactInformationModifyMethod.gCountryOrTerritory,
                                               SupportAssistCountryEnum.values(),
                                               contactInfo.getCountryOrTerritory() == null ? SupportAssistCountryEnum.UnitedStates_USA : contactInfo.getCountryOrTerritory()));

                requiredBoundList.add(addBound(ScSupportAssistContactInformationModifyMethod.gPhoneNumber, checkAttribute(ScSupportAssistContactInformation.gPhoneNumber) ? contactInfo.getPhoneNumber() : ""));

                addBound(ScSupportAssistContactInformationModifyMethod.gAlternatePhoneNumber, checkAttribute(ScSupportAssistContactInformation.gAlternatePhoneNumber) ? contactInfo.getAlternatePhoneNumber() : "");

                requiredBoundList.add(addBound(ScSupportAssistContactInformationModifyMethod.gEmailAddress, checkAttribute(ScSupportAssistContactInformation.gEmailAddress) ? contactInfo.getEmailAddress() : ""));

                addBound(ScSupportAssistContactInformationModifyMethod.gAlternateEmailAddress, checkAttribute(ScSupportAssistContactInformation.gAlternateEmailAddress) ? contactInfo.getAlternateEmailAddress() : "");

                // First name serves as the sign that contact info was saved before. When it is
                // empty the checkbox starts ticked; otherwise it shows the stored choice.
                checkbox = CmlCheckBox.create(ClientCatalog.getMessage("SC_RecieveEmailsFromSupportAssist"), checkAttribute(ScSupportAssistContactInformation.gFirstName)? contactInfo.isReceiveEmailsFromDell() : true);
                addComponent(checkbox);

                addSection();

                requiredBoundList.add(addBound(ScSupportAssistContactInformationModifyMethod.gPreferredContactMethod,
                                               SupportAssistContactMethodEnum.values(), 
                                               contactInfo.getPreferredContactMethod() == null ? SupportAssistContactMethodEnum.Email
                                                                                               : contactInfo.getPreferredContactMethod()));

                // With no stored language, the default comes from the login locale through
                // getDefaultLanguage.
                requiredBoundList.add(addBound(ScSupportAssistContactInformationModifyMethod.gPreferredEmailLanguage,
                                               SupportAssistLanguageEnum.values(),
                                               contactInfo.getPreferredEmailLanguage() == null ? getDefaultLanguage() : contactInfo.getPreferredEmailLanguage()));

                Box hoursBox = Box.createHorizontalBox();

                Time startTime = null;
                Time endTime = null;
                // Same first-name test: with no saved contact, the preferred window defaults to
                // 8:00 to 17:00.
                if (checkAttribute(ScSupportAssistContactInformation.gFirstName))
                {
	                startTime = contactInfo.getPreferredContactStartTime();
	                endTime = contactInfo.getPreferredContactEndTime();
                }
                else
                {
	                startTime = new Time(8, 0);
	                endTime = new Time(17, 0);
                }
                
                // Digits are not pattern letters, so "00" is printed as written and the spinner
                // shows whole hours only.
                String timeFormat = "hh:00 a";
               
                // Only in America, do we use "hh:00 a" all other places use 24 hour format
                if(!Locale.getDefault().toString().equals(LanguageLocaleEnum.en_US.toString()))
                	timeFormat = "HH:00";
                
                // Both text fields are made read-only with a white background just below, so times
                // change only through the spinner controls.
                startTimePicker = CmlMinuteSpinner.create(startTime.getDate(), timeFormat);

                endTimePicker = CmlMinuteSpinner.create(endTime.getDate(), timeFormat);

                ((JSpinner.DefaultEditor) startTimePicker.getEditor()).getTextField().setEditable(false);
                ((JSpinner.DefaultEditor) startTimePicker.getEditor()).getTextField().setBackground(Color.white);
                ((JSpinner.DefaultEditor) endTimePicker.getEditor()).getTextField().setEditable(false);
                ((JSpinner.DefaultEditor) endTimePicker.getEditor()).getTextField().setBackground(Color.white);

                hoursBox.add(startTimePicker);
                hoursBox.add(CmlUiUtil.getSpacerX());
                hoursBox.add(CmlLabel.createLabel("-"));
                hoursBox.add(CmlUiUtil.getSpacerX());
                hoursBox.add(endTimePicker);
                hoursBox.add(Box.createHorizontalGlue());

                // The hours row is added as a labeled row but is not tied to an attribute;
                // runApiMethod copies both times into the method itself.
                addComponentAsBound(ClientCatalog.getMessage("SC_PreferredContactTime"), hoursBox);

                // Optional field. If no first name is stored it defaults to UTC_Minus_0600 even
                // when a time zone was saved.
                addBound(ScSupportAssistContactInformationModifyMethod.gPreferredContactTimeZone,
                         UtcTimeZoneEnum.values(),
                         checkAttribute(ScSupportAssistContactInformation.gFirstName)? contactInfo.getPreferredContactTimeZone() : UtcTimeZoneEnum.UTC_Minus_0600);
                
                addSubSection(ClientCatalog.getMessage("SC_StorageCenterPhysicalLocation"));
                
                addMessageMultiLine(ClientCatalog.getMessage("SC_StorageCenterPhysicalLocationMessage"),500);
                
                requiredBoundList.add(addBound(ScSupportAssistContactInformationModifyMethod.gAddressLine1, checkAttribute(ScSupportAssistContactInformation.gAddressLine1) ? contactInfo.getAddressLine1() : ""));
                addBound(ScSupportAssistContactInformationModifyMethod.gAddressLine2, checkAttribute(ScSupportAssistContactInformation.gAddressLine2) ? contactInfo.getAddressLine2() : "");
                addBound(ScSupportAssistContactInformationModifyMethod.gAddressLine3, checkAttribute(ScSupportAssistContactInformation.gAddressLine3) ? contactInfo.getAddressLine3() : "");
                requiredBoundList.add(addBound(ScSupportAssistContactInformationModifyMethod.gAddressCityOrTown, checkAttribute(ScSupportAssistContactInformation.gAddressCityOrTown) ? contactInfo.getAddressCityOrTown() : ""));
                requiredBoundList.add(addBound(ScSupportAssistContactInformationModifyMethod.gAddressStateOrProvinceOrRegion, checkAttribute(ScSupportAssistContactInformation.gAddressStateOrProvinceOrRegion) ? contactInfo.getAddressStateOrProvinceOrRegion() : ""));
                requiredBoundList.add(addBound(ScSupportAssistContactInformationModifyMethod.gAddressCountryOrTerritory, 
                		                       SupportAssistCountryEnum.values(),
                                               contactInfo.getAddressCountryOrTerritory() == null ? SupportAssistCountryEnum.UnitedStates_USA : contactInfo.getAddressCountryOrTerritory()));
                requiredBoundList.add(addBound(ScSupportAssistContactInformationModifyMethod.gAddressZipOrPostalCode , checkAttribute(ScSupportAssistContactInformation.gAddressZipOrPostalCode) ? contactInfo.getAddressZipOrPostalCode() : ""));
                
            }

        });

        return CmlDialogAnswer.okay();
    }

    /**
     * Maps the login locale's numeric value to an email language. For example, 4 returns
     * French_fr, and any value not listed falls to English_en.
     */
    private SupportAssistLanguageEnum getDefaultLanguage()
    {	
    	LanguageLocaleEnum localeEnum = Client.getLoginLocale().getLocaleEnum();
    	
    	switch (localeEnum.getValue())
		{
			case 2:
				return SupportAssistLanguageEnum.German_de;
				
			case 3:
				return SupportAssistLanguageEnum.ChineseSimplified_zh_CN;
				
			case 4:
				return SupportAssistLanguageEnum.French_fr;
				
			case 5:
				return SupportAssistLanguageEnum.Spanish_es;
	
			case 6:
				return SupportAssistLanguageEnum.Japanese_ja;
				
			default:
				return SupportAssistLanguageEnum.English_en;
		}
    }    
    
    /**
     * Reads the raw stored string by attribute name; true only for a non-null, non-empty value.
     */
    private boolean checkAttribute(StringApiAttribute attr)
    {
        String s = contactInfo.getStringDirect(attr.getName());
        if (s != null && s.length() > 0) return true;
        return false;
    }

    /**
     * Checks required controls in the order they were added and stops at the first one with no
     * value, naming its label in the error so nothing is sent. It then sets the unbound values,
     * starts the modify call and marks the task finished.
     */
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
        for (CmlApiBoundControl bound : requiredBoundList)
        {
            if (!bound.isValueSet()) return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_SetupRequiredFieldMissing", bound.getLabel().getText()));
        }

        method.setReceiveEmailsFromDell(checkbox.isSelected());
        // Each time is built from the spinner's Date, so the minutes come from the spinner value
        // even though only hours are shown.
        method.setPreferredContactStartTime(new Time(startTimePicker.getDate()));
        method.setPreferredContactEndTime(new Time(endTimePicker.getDate()));

        // Passes the asynchronous modify call and the progress panel to the inherited
        // handleAsyncTask.
        handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
        
        // The save result does not affect this return, since setInitialConfigTaskFinished always
        // answers okay.
        return setInitialConfigTaskFinished(refreshPanel);
    }

	/**
	 * Looks up the service by the storage center's serial number and starts the call that adds
	 * SetContactInformation to the finished setup tasks. Either kind of API exception is shown in
	 * a dialog, but the method still returns okay, so the wizard moves on.
	 */
	private CmlDialogAnswer setInitialConfigTaskFinished(final CmlProgressPanel refreshPanel)
	{
		try
        {
        	StorageCenterService service = StorageCentersManager.get().getScService(initialConfigInterface.getStorageCenter().getApiObject().getSerialNumber());
        	
	        handleAsyncTask(ConnectionManager.getService(),
	        			    service.getConfiguration().getAddFinishedInitialConfigurationTasksMethod(ConnectionManager.getService(),
	        			    																		 new ScInitialConfigurationTasksEnum[] { ScInitialConfigurationTasksEnum.SetContactInformation }).startMethodAsync(),
                            refreshPanel);
		   
		} catch (RallarelApiException e)
        {
			CmlUiUtil.showExceptionDialog(e);
		} catch (RallarelApiMethodException e)
		{
			CmlUiUtil.showExceptionDialog(e);
		}
		
		return CmlDialogAnswer.okay();
	}
    
	/**
	 * Back, forward and skip are all offered on this page.
	 */
	public boolean supportBackButton()
	{
		return true;
	}
	
	public boolean supportForwardButton()
	{
		return true;
	}
	
	@Override
	public boolean supportSkipButton()
	{
		return true;
	}

	/**
	 * Jumps back to "SelectSettings" only when both TIME and SMTP are in the inherited settings.
	 * With a null interface, or either one missing, it returns okay and leaves the destination to
	 * the wizard.
	 */
	public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
	{
		if (inheritSettingsInterface != null &&
			inheritSettingsInterface.getInheritedSettings().contains(InheritSettingsInterface.InheritedSettings.TIME) &&
			inheritSettingsInterface.getInheritedSettings().contains(InheritSettingsInterface.InheritedSettings.SMTP) )
		{
			return CmlDialogAnswer.moveToCard("SelectSettings");
		}

		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer setSelected() 
	{
		return CmlDialogAnswer.okay();
	}

	/**
	 * Forward goes through the inherited onOkay handling.
	 */
	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
	{
		return onOkay(refreshPanel);
	}

	public String getForwardButtonLabel()
	{
		// Returns null and supplies no custom label.
		return null;
	}

	@Override
	public CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
	{
		// If the user declines the warning, the error answer keeps them on this page. Otherwise
		// the task is marked finished without saving any contact details.
		if(ScSupportAssistSettingsDialog.showSupportAssistContactInfoWarning() == false) return CmlDialogAnswer.error(); 
		
		return setInitialConfigTaskFinished(refreshPanel);
	}	
}
