/*
 * Runs the storage center initial configuration wizard in one of two ways: it discovers and
 * initializes a new storage center, or it resumes setup of one that has already been added. The
 * static entry points build the dialog, show it and report success only when it ends with OKAY and
 * the close handler did not set the static closeEm flag. The inner wizard builds a fixed list of
 * steps and cards, adds optional cards at run time when its panels call back through listener
 * interfaces, and asks the storage center which setup tasks are already finished so it can jump to
 * the first unfinished card. connectedToDc is set in the dialog constructor before the wizard is
 * built, because the wizard uses it to decide whether the inherit-settings step and panels exist.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.ScInitialConfigurationTasksEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.enterprisemanager.EnterpriseManagerService;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.InheritSettingsWizard;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.SupportAssistPanelPii;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.SystemContactInfoPanel;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.InheritSettingsInterface;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.LoginListener;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.SupportAssistContactInfoInterface;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.TransportTypeListener;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.faultdomains.FcSasIntroPanel;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.faultdomains.IscsiConfigureFaultDomainPanel;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.faultdomains.IscsiIntroPanel;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.faultdomains.ReviewFaultDomainsPanel;
import com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog.NtpSettingsPanel;
import com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog.ScConfigPanelListener;
import com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog.SmtpServerPanel;
import com.rallarel.client.storagecenter.dialogs.update.StorageCenterUpdateDialog;
import com.rallarel.client.storagecenter.dialogs.update.UpdateInterface;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlStepPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;
import com.dell.storage.setupapi.ApiResult;
import com.dell.storage.setupapi.RSWLibJava;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * Wizard dialog whose close button asks for confirmation and, when connected to the data collector
 * with a known storage center, can remove that storage center again.
 */
public class ScMirageInitialConfigurationDialog extends CmlDialog implements ScConfigPanelListener
{
	private static final long serialVersionUID = 3412786102049183016L;
	/**
	 * True only when a connection exists and its provider is the enterprise manager; the wizard
	 * reads it, so it must be set before the wizard panel is created.
	 */
	private boolean connectedToDc;
	private final ScMirageInitialConfigurationWizard wizardDialogPanel;
	
	/**
	 * Static, so it is shared by every instance; each entry point resets it before showing a
	 * dialog, and only the close handler's second branch sets it to true.
	 */
	private static boolean closeEm = false;
	
	/**
	 * Calls the configuration dialog for initial SC configuration of an SC that has already been added.
	 * When the dialog is closed while connected to the data collector, the user may remove the SC from it.
	 * @param scUi the SC that is being configured
	 * @return true if the dialog finished with OKAY and was not cancelled
	 */
	public static boolean configureSc(StorageCenterUi scUi)
	{
		// Reset so that a cancel from an earlier dialog does not make this run report failure.
		closeEm = false;
		ScMirageInitialConfigurationDialog dialog = new ScMirageInitialConfigurationDialog(scUi, CmlUiUtil.getFrame());
		// A dialog closed through the confirmation in the close handler sets closeEm, which turns
		// the result into false even if the dialog reports OKAY.
		return  (dialog.showDialog() == CmlDialogReturn.OKAY) && ( ! closeEm);
	}
	
	/**
	 * This calls the configuration dialog to discover and configure an SC.
	 * @param fromLogin boolean of if this is from login screen
	 * @return true if the dialog finished with OKAY and was not cancelled
	 */
	public static boolean discoverAndConfigureSC(boolean fromLogin)
	{
		// Reset for the same reason as in configureSc.
		closeEm = false;
		ScMirageInitialConfigurationDialog dialog;
		if (fromLogin)
		{
			// With no owner frame the dialog gets its own header icon from the OEM catalog.
			dialog = new ScMirageInitialConfigurationDialog(null, null);
			dialog.setIconImage(CmlImageManager.getInstance().getMiscImage(CmlUiOemCatalog.getMessage("OEMCatalog.FrameHeaderIcon")).getImage());
		}
		else
		{
			dialog = new ScMirageInitialConfigurationDialog(null, CmlUiUtil.getFrame());
		}
		return dialog.showDialog() == CmlDialogReturn.OKAY && ( ! closeEm);
	}
	
	/**
	 * Constructor.
	 * @param scUi the SC that is being configured, or null when discovering one
	 * @param owner the owner of the dialog
	 */
	private ScMirageInitialConfigurationDialog(final StorageCenterUi scUi, Component owner)
	{
		super(CmlDialogType.WIZARD, CmlDialogOption.OKAY_SKIP_CANCEL, ClientCatalog.getMessage("SC_DiscoverAndConfigureStorageCenter"), CmlUiUtil.getDimension(1000, 675), WebHelpUtil.DIALOG_STORAGE_DISCOVERSTORAGECENTER, null, owner);
		
		
		// Both checks are needed: a connection must exist before its provider type is meaningful.
		if (ConnectionManager.getConnection() != null && ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)
		{
			// this will be used to allow remove the SC from DC
			connectedToDc = true;
		}

		// add a windowlistener to this so it can check if the window should be closed or not
		
		addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent e)
				{
					// The event source is this dialog, used as the parent of the confirmation
					// prompts.
					CmlDialog source = (CmlDialog) e.getSource();
					// Cleared on every close attempt, so answering No leaves the flag false.
					closeEm = false;
					// This branch applies only when configuring an already-added storage center
					// while connected to the data collector; discovery mode (scUi null) always
					// takes the other branch.
					if ( connectedToDc && scUi != null)
					{
						int result = JOptionPane.showConfirmDialog(source, ClientCatalog.getMessage("SC_ExitInitialConfigurationMessage"), ClientCatalog.getMessage("SC_ExitInitialConfiguration"), JOptionPane.YES_NO_OPTION);
						if (result == JOptionPane.YES_OPTION)
						{
							try
							{
								// Removes the storage center through the current enterprise
								// manager user and then reloads the storage center list so the
								// removal shows up.
								EnterpriseManagerService.getInstance().getCurrentEmUser().getApiObject().runRemoveStorageCenter(ConnectionManager.getService(), scUi.getApiObject());
								StorageCentersManager.get().loadStorageCenters(true);
							}
							catch (RallarelApiException e1)
							{
								// A failed removal is reported in a dialog, but the window is
								// still allowed to close below.
								CmlUiUtil.showExceptionDialog(e1);
							}
							catch (RallarelApiMethodException e1)
							{
								CmlUiUtil.showExceptionDialog(e1);
							}
							// Changing the default close operation inside the closing handler lets
							// this close attempt dispose the dialog; when the user answers No it
							// stays unchanged.
							source.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
						}
					}
					else
					{
						int result = JOptionPane.showConfirmDialog(source, ClientCatalog.getMessage("SC_ExitInitialConfigurationMessagedDc"), ClientCatalog.getMessage("SC_ExitInitialConfiguration"), JOptionPane.YES_NO_OPTION);
						if (result == JOptionPane.YES_OPTION)
						{
							// Marks the run as cancelled so the static entry point returns false.
							closeEm = true;
							source.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
						}
					}
				}
			});
		// Built after connectedToDc is set, because the wizard constructor reads it to build its
		// steps and cards.
		wizardDialogPanel = new ScMirageInitialConfigurationWizard(scUi);
		setDialogPanel(wizardDialogPanel);
	}
	
    @Override
    public CmlDialogAnswer checkOkayToClose()
    {
        // Refreshes the main client panel, when one exists, before answering with an error answer
        // that carries no message.
        if (Client.getPanel() != null)
        {
            Client.getPanel().refresh();
        }
        return CmlDialogAnswer.error();
    }
    
	@Override
	public CmlWizardDialogPanel getWizard()
	{
		return wizardDialogPanel;
	}
	
	/**
	 * Lets outside callers jump the wizard to the SupportAssist card.
	 */
	public void moveToSupportAssistCard()
	{
	    wizardDialogPanel.moveToSupportAssistCard();
	}
	
	/**
	 * This moves to the system contact info card if it is present.
	 */
	public void moveToSystemContactInfoCard()
    {
	    // Delegates to the wizard, which falls back to the SupportAssist card when no contact info
	    // card has been added.
	    wizardDialogPanel.moveToSystemContactInfoCard();
    }

	/****************************
	 * INTERNAL CLASS
	 ***************************/
	private class ScMirageInitialConfigurationWizard extends CmlWizardDialogPanel implements InheritSettingsInterface, UpdateInterface, GetSetScInterface, TransportTypeListener, LoginListener, SupportAssistContactInfoInterface
	{
		
		private static final long serialVersionUID = 1925078417282763729L;

		/**
		 * Null in discovery mode until setStorageCenter is called; moveToCorrectCardIfIpIsSet and
		 * getDestinationStorageCenters dereference it, so they need it set first.
		 */
		private StorageCenterUi sc;
		/**
		 * Starts as the API object of the storage center passed in, if any, and can be replaced
		 * through setSourceStorageCenter.
		 */
		private StorageCenter sourceSc;
		
		// This holds the data entered into the wizard.
		private final DiscoverScAndMethod setupdDataHolder;
		private String inheritSettingsErrors;
		/**
		 * Starts empty rather than null, so finishInheritSetings sees no TIME entry and sends the
		 * user to the NTP card unless settings were set.
		 */
		private Collection<InheritedSettings> inheritedSettings = new ArrayList<InheritedSettings>();
		// The panels.
		private final IntroPanel introPanel;
		private final DiscoverPanel discoverPanel;
		private final SetSystemInfoPanel setSystemInfoPanel;
		private final SetAdminInfoPanel setAdminInfoPanel;
		private final ConfirmPanel confirmPanel;
		private final AutoconfigPanel autoconfigPanel;
		/**
		 * Created only when connected to the data collector and null otherwise;
		 * moveToCorrectCardIfIpIsSet only reads it under the same condition.
		 */
		private InheritSettingsWizard.SelectSettings inheritPanel;
		private InheritSettingsWizard.ShowErrors errorPanel;
		private final NtpSettingsPanel timePanel;
		private final SmtpServerPanel smtpSettingsPanel;
		private final SupportAssistPanelPii supportAssistPanel;
		private final StorageCenterUpdateDialog.ScUpdateCheckPanel updateCheckPanel;
		/**
		 * Update action and progress panels are created on demand by the update callbacks and set
		 * back to null when removed.
		 */
		private StorageCenterUpdateDialog.ScUpdateActionPanel updateDownloadPanel;
		private StorageCenterUpdateDialog.ScUpdateProgressPanel updateProgressPanel;
		private final NextStepsPanel nextStepsPanel;
		/**
		 * The fault domain, login and contact info panels are likewise added and removed at run
		 * time; null means the card is not currently in the wizard.
		 */
		private IscsiIntroPanel iscsiPanel;
		private final ArrayList<IscsiConfigureFaultDomainPanel> iscsiConfigPanels = new ArrayList<IscsiConfigureFaultDomainPanel>();
		private FcSasIntroPanel introFdPanel;
		private ReviewFaultDomainsPanel reviewFdPanel;
		private LoginPanel loginPanel;
		private SystemContactInfoPanel contactInfoPanel;
		/**
		 * Kept as a field so the contact info card added later maps to the same step as the
		 * SupportAssist card.
		 */
		private final CmlStepPanel.Step supportAssistStep;
		
		
		/**
		 * Construct the panel and it's steps and cards.
		 * @param scUi The storage center UI object for which the initial configuration will be done.
		 */
		public ScMirageInitialConfigurationWizard(StorageCenterUi scUi)
		{
			super(true);
				
			// Set the class variables.
			this.sc = scUi;
			if (scUi != null)
				this.sourceSc = scUi.getApiObject();
			
			// Create the list of steps.
			final ArrayList<CmlStepPanel.Step> stepList = new ArrayList<CmlStepPanel.Step>();
			// Step names double as keys: setStepDone and the card-to-step map look steps up by
			// these localized names.
			stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("SC_DiscoverStorageCenters"), false));
			stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("SC_SetSystemInfo"), false));
			stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("SC_SetAdminInfo"), false));
			stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("SC_ConfirmConfiguration"), false));
			// The first five steps are always present, so moveToCorrectCardIfIpIsSet can mark them
			// done by name.
			stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("SC_InitializeStorageCenter"), false));
			
			// Only add the inherit settings step when connected to a Data Collector.
			if ( connectedToDc)
			{
				stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("GENERAL_InheritSettings"), false));
			}
			stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("SC_ConfigureTime"), false));
			stepList.add(new CmlStepPanel.Step(ClientCatalog.getMessage("SC_SpecifySmtpServer"), false));
			// Held in a variable so its name can be mapped directly instead of through stepCount.
			supportAssistStep = new CmlStepPanel.Step(ClientCatalog.getMessage("SC_SupportAssistSettings"), false);
			stepList.add(supportAssistStep);
			
			// The update and completion steps are also mapped by object, so their cards stay
			// correct whether or not the inherit step exists.
			CmlStepPanel.Step updateStep = new CmlStepPanel.Step(ClientCatalog.getMessage("SC_UpdateStorageCenter"), false);
			stepList.add(updateStep);
			CmlStepPanel.Step configCompleteStep = new CmlStepPanel.Step(ClientCatalog.getMessage("SC_ConfigComplete"), false);
			stepList.add(configCompleteStep);

			
			// Create the maps.
			final HashMap<String, String> hash = new HashMap<String, String>();
			final ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
			
			// Create the setup data holder.
			int stepCount = 0;
			setupdDataHolder = new DiscoverScAndMethod();
			
			
			// Create the cards.
			introPanel = new IntroPanel(connectedToDc);
			cards.add(introPanel);
			// No increment here, so the intro card shares the discover step with the next card.
			hash.put(introPanel.getName(), stepList.get(stepCount).getName());
			
			discoverPanel = new DiscoverPanel(setupdDataHolder, this, this, connectedToDc, this);
			cards.add(discoverPanel);
			hash.put(discoverPanel.getName(), stepList.get(stepCount++).getName());
			
			setSystemInfoPanel = new SetSystemInfoPanel(setupdDataHolder);
			cards.add(setSystemInfoPanel);
			hash.put(setSystemInfoPanel.getName(), stepList.get(stepCount++).getName());
			
			setAdminInfoPanel = new SetAdminInfoPanel(setupdDataHolder);
			cards.add(setAdminInfoPanel);
			hash.put(setAdminInfoPanel.getName(), stepList.get(stepCount++).getName());
			
			confirmPanel = new ConfirmPanel(setupdDataHolder);
			cards.add(confirmPanel);
			hash.put(confirmPanel.getName(), stepList.get(stepCount++).getName());
			
			autoconfigPanel = new AutoconfigPanel(setupdDataHolder, this, this);
			cards.add(autoconfigPanel);
			hash.put(autoconfigPanel.getName(), stepList.get(stepCount++).getName());
			
			// If we are connected to DC then add the InheritSettingsWizard panels to the card.
			if ( connectedToDc )
			{
				inheritPanel = new InheritSettingsWizard.SelectSettings(true,this);
				cards.add(inheritPanel);
				// Like the intro card, the select card does not advance the index, so it and the
				// error card both map to the inherit step.
				hash.put(inheritPanel.getName(), stepList.get(stepCount).getName());
				errorPanel = new InheritSettingsWizard.ShowErrors(this);
				cards.add(errorPanel);
				hash.put(errorPanel.getName(), stepList.get(stepCount++).getName());
			}
			
			
			// This wizard is passed as the inherit-settings interface only when connected; with a
			// data collector the index is 6, the time step, and without one it is 5, which is also
			// the time step.
			timePanel = new NtpSettingsPanel(null, this, connectedToDc ? this : null, ScMirageInitialConfigurationDialog.this, false, true);
			cards.add(timePanel);
			hash.put(timePanel.getName(), stepList.get(stepCount++).getName());

			
			smtpSettingsPanel = new SmtpServerPanel(null, this, connectedToDc ? this : null, ScMirageInitialConfigurationDialog.this, false, true, true);
			cards.add(smtpSettingsPanel);
			hash.put(smtpSettingsPanel.getName(), stepList.get(stepCount++).getName());
			
			supportAssistPanel = new SupportAssistPanelPii(this, this);
			cards.add(supportAssistPanel);
			// SupportAssist, update and next-steps cards map by step object, so no index is needed
			// from here on.
			hash.put(supportAssistPanel.getName(), supportAssistStep.getName());
			
			updateCheckPanel = new StorageCenterUpdateDialog.ScUpdateCheckPanel(this, true, ScMirageInitialConfigurationDialog.this, true);
			cards.add(updateCheckPanel);
			hash.put(updateCheckPanel.getName(), updateStep.getName());
			nextStepsPanel = new NextStepsPanel(this);
			cards.add(nextStepsPanel);
			hash.put(nextStepsPanel.getName(), configCompleteStep.getName());
			
			// Finally, send the step and cards to the panel for internal use.
			setStepPanelList(stepList);
			// The map goes from card name to step name and lets the wizard light the right step
			// for each card.
			setCards(cards, hash);
		}
		
		
		
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// Make the errors be blank.
			inheritSettingsErrors = "";
			// A known storage center means configuration is being resumed, so the start card is
			// chosen from its finished tasks instead of showing the intro.
			if (sc != null)
			{
				try
				{
					// Get the Front-end configuration
					Collection<ScFaultDomainUi> faultDomains = sc.getService().getScFaultDomainList();
					// Defaults to iSCSI; the loop stops at the first Fibre Channel or SAS fault
					// domain it finds, so a mix such as iSCSI then SAS gives SAS.
					TransportTypeEnum type = TransportTypeEnum.Iscsi;
					for (ScFaultDomainUi fd : faultDomains)
					{
						if (fd.getApiObject().getTransportType() == TransportTypeEnum.FibreChannel)
						{
							type = TransportTypeEnum.FibreChannel;
							break;
						}
						else if (fd.getApiObject().getTransportType() == TransportTypeEnum.Sas)
						{
							type = TransportTypeEnum.Sas;
							break;
						}
					}
					// For Fibre Channel or SAS the front-end intro and review cards are inserted
					// past the discovery and setup cards; the fault domain count of 0 is unused
					// outside the iSCSI branch.
					if (type == TransportTypeEnum.FibreChannel)
					{
						// add 5 to the skip so it skips the discovery, inputting ip, admininfo, confirm, and initializing.
						addPortPanels(0, 5, 4, FrontEndTransportTypeEnum.FibreChannel, false);
					}
					else if (type == TransportTypeEnum.Sas)
					{
						addPortPanels(0, 5, 4, FrontEndTransportTypeEnum.Sas, false);
					}
					else
					{
						// no FC or SAS fault domains, so mark the front-end review as finished
						setInitialConfigTaskFinished(refreshPanel, sc.getService(), null);
					}
					
					// check which card we are on
					CmlDialogAnswer answer = moveToCorrectCardIfIpIsSet(false);
					// An answer with no card name leaves the wizard on its current card.
					if (answer.getNextCard() != null && answer.getNextCard().length() > 0)
					{
						moveToCard(answer.getNextCard(), refreshPanel);
					}
				}
				catch (RallarelApiMethodException e)
				{
					return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
				}
			}
			else
			{
				// Check the OS and if we are Admin. Give appropriate errors if not
				if ( ! connectedToDc)
				{
					// Discovery without a data collector runs the local setup library, so a 32-bit
					// OS (result code 1) is refused.
					ApiResult os32Bits = RSWLibJava.is32BitOs();
					if (os32Bits.getResultCode() == 1)
						return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_RemoteSetupMustRun64Bit"));
					// Any result code other than 1 means administrator rights are not available,
					// and setup stops with an error.
					ApiResult adminRights = RSWLibJava.isAdminRightsAvailable();
					if (adminRights.getResultCode() != 1)
						return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_RemoteSetupMustBeAnAdmin"));
				}
				
				// Discovery mode always starts on the intro card once the checks pass.
				moveToCard(introPanel.getName(), refreshPanel);
			}
			
			// An API error in the resume branch returns early with an error answer; otherwise
			// setup succeeds.
			return CmlDialogAnswer.okay();
		}
		
		public void moveToSupportAssistCard()
	    {
	        moveToCard(supportAssistPanel.getName(), null);
	    }
		
		/**
		 * Jumps to the contact info card when it has been added; otherwise goes straight to
		 * SupportAssist.
		 */
		public void moveToSystemContactInfoCard()
        {
		    // If the panel is null we already have System Contact Information so go to support assist card
		    if (contactInfoPanel != null)
            {
		        moveToCard(contactInfoPanel.getName(), null);
            }
		    else
		    {
		        moveToSupportAssistCard();
		    }
        }
		
		
		/**
		 * Marks the finished initial configuration steps and picks the first card that still needs to be done.
		 * @param override true to go straight to the front-end review card if it is present
		 * @return the answer holding the card to move to
		 */
		@SuppressWarnings("deprecation")
		private CmlDialogAnswer moveToCorrectCardIfIpIsSet(boolean override) throws RallarelApiMethodException
		{
			// Reads from the storage center which initial configuration tasks are already recorded
			// as finished.
			ScInitialConfigurationTasksEnum[] tasks = sc.getApiObject().getConfiguration(ConnectionManager.getService()).runGetFinishedInitialConfigurationTasks(ConnectionManager.getService());
			boolean reviewFrontEndDone = false, setTimeDone = false, systemContactInfoDone=false, setSmtpDone = false, updateDone = false;
			// These five steps come before initialization, and reaching this method means they are
			// complete, so they are marked done without checking the tasks.
			setStepDone(ClientCatalog.getMessage("SC_DiscoverStorageCenters"));
			setStepDone(ClientCatalog.getMessage("SC_SetSystemInfo"));
			setStepDone(ClientCatalog.getMessage("SC_SetAdminInfo"));
			setStepDone(ClientCatalog.getMessage("SC_ConfirmConfiguration"));
			setStepDone(ClientCatalog.getMessage("SC_InitializeStorageCenter"));
			
			// An override goes straight to the front-end review when that card exists, without
			// reading the task list.
			if (override && reviewFdPanel != null)
			{
				return CmlDialogAnswer.moveToCard( reviewFdPanel.getName());
			}
			else
			{
				// Each finished task marks its step done and sets a flag; the flags then decide
				// the first unfinished card below.
				for (ScInitialConfigurationTasksEnum task : tasks)
				{
					if (task.equals(ScInitialConfigurationTasksEnum.SetTime))
					{
						// The inherit step exists only with a data collector, so it is marked only
						// then; finished time also counts as finished inheritance.
						if (connectedToDc)
							setStepDone(ClientCatalog.getMessage("GENERAL_InheritSettings"));
						setStepDone(ClientCatalog.getMessage("SC_ConfigureTime"));
						setTimeDone = true;
					}
					else if (task.equals(ScInitialConfigurationTasksEnum.SetSmtp))
					{
						setStepDone(ClientCatalog.getMessage("SC_SpecifySmtpServer"));
						setSmtpDone = true;
					}
					else if (task.equals(ScInitialConfigurationTasksEnum.SetContactInformation))
					{
						// Contact information is tracked under the SupportAssist step, which
						// shares that step with the contact info card.
						setStepDone(ClientCatalog.getMessage("SC_SupportAssistSettings"));
						systemContactInfoDone = true;
					}
					else if (task.equals(ScInitialConfigurationTasksEnum.UpdateStorageCenter))
					{
						setStepDone(ClientCatalog.getMessage("SC_UpdateStorageCenter"));
						updateDone = true;
					}
					else if (task.equals(ScInitialConfigurationTasksEnum.ReviewFrontEndConfiguration))
					{
						// only add these back in if they are on the page already
						if (reviewFdPanel != null)
						{
							// These steps exist only if the front-end panels were added, so they
							// are marked only when the review card is present.
							setStepDone(ClientCatalog.getMessage("SC_ControllerPortFaultDomains"));
							setStepDone(ClientCatalog.getMessage("SC_ReviewFrontEnd"));
						}
						reviewFrontEndDone = true;

					}
				}
				// Order of precedence: front-end intro, front-end review, time, SMTP,
				// SupportAssist, update, then next steps. For example, tasks {SetTime, SetSmtp}
				// with no front-end panels skip the first four checks and land on SupportAssist.
				if (!reviewFrontEndDone && introFdPanel != null)
				{
					return CmlDialogAnswer.moveToCard(introFdPanel.getName());
				}
				else if (!reviewFrontEndDone && reviewFdPanel != null)
				{
					return CmlDialogAnswer.moveToCard(reviewFdPanel.getName());
				}
				else if (!setTimeDone)
				{
					// With a data collector, time is reached through the inherit-settings card,
					// which decides whether the NTP card is still needed.
					if (connectedToDc)
						return CmlDialogAnswer.moveToCard(inheritPanel.getName());
					else
						return CmlDialogAnswer.moveToCard(timePanel.getName());
				}
				else if (!setSmtpDone)
					return CmlDialogAnswer.moveToCard(smtpSettingsPanel.getName());
				else if (!systemContactInfoDone)
				{
					return CmlDialogAnswer.moveToCard(supportAssistPanel.getName());
				}
				else if (!updateDone)
					return CmlDialogAnswer.moveToCard(updateCheckPanel.getName());
				else// all are done move to the end or they are starting a new config
					return CmlDialogAnswer.moveToCard(nextStepsPanel.getName());
			}
		}
		
		
		
		@Override
		protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel)
		{
			// The wizard finishes with no further work of its own.
			return CmlDialogAnswer.okay();
		}

		@Override
		public void addPortPanels(int numberOfFaultDomains, int skipPanels, int skipSteps, FrontEndTransportTypeEnum type, boolean downPortsContext)
		{
			final ArrayList<CmlDialogPanel> list = new ArrayList<CmlDialogPanel>();
			final HashMap<String, String> hash = new HashMap<String, String>();
			final ArrayList<CmlStepPanel.Step> stepList = new ArrayList<CmlStepPanel.Step>();
			
			// iSCSI panels are added only once and never in the down-ports case; any other call
			// falls to the Fibre Channel/SAS branch, which adds its panels only while neither
			// intro nor review card exists.
			if (type == FrontEndTransportTypeEnum.Iscsi && iscsiPanel == null && !downPortsContext) // if they dont have one and they are not dealing with down ports
			{
				CmlStepPanel.Step iscsiIntroStep = new CmlStepPanel.Step(ClientCatalog.getMessage("SC_ConfigureIscsiFaultDomains"), false);
				stepList.add(iscsiIntroStep);
				
				iscsiPanel = new IscsiIntroPanel(setupdDataHolder);
				list.add(iscsiPanel);
				hash.put(iscsiPanel.getName(), iscsiIntroStep.getName());
				
				// Fault domains are numbered from 1, so a count of 2 adds one intro card and the
				// cards "fault domain 1" and "fault domain 2", each with its own step.
				for (int i = 1; i <= numberOfFaultDomains; i++)
				{
					CmlStepPanel.Step iscsiConfigStep = new CmlStepPanel.Step(ClientCatalog.getMessage("SC_FaultDomainPlusIndex", String.valueOf(i)), true);
					stepList.add(iscsiConfigStep);
					IscsiConfigureFaultDomainPanel panel = new IscsiConfigureFaultDomainPanel(i, setupdDataHolder);
					iscsiConfigPanels.add(panel);
					list.add(panel);
					hash.put(panel.getName(), iscsiConfigStep.getName());
				}
				
				// Steps and cards are inserted at the positions given by the caller, so the new
				// cards sit between the existing ones rather than at the end.
				insertSteps(stepList, skipSteps);
				insertCards(list, skipPanels, hash, false, null);
			}
			else if (introFdPanel == null && reviewFdPanel == null)
			{
				// we only add the intro step and panel if they are not dealing with down ports
				if (!downPortsContext)
				{
					// In the down-ports case only the review card and step are added, with no
					// intro.
					CmlStepPanel.Step fcSasIntroStep = new CmlStepPanel.Step(ClientCatalog.getMessage("SC_ControllerPortFaultDomains"), false);
					stepList.add(fcSasIntroStep);
					
					introFdPanel = new FcSasIntroPanel(this);
					list.add(introFdPanel);
					hash.put(introFdPanel.getName(), fcSasIntroStep.getName());
				}
				
				// The second step argument is the reverse of downPortsContext, so it differs
				// between the normal and down-ports cases.
				CmlStepPanel.Step reviewStep = new CmlStepPanel.Step(ClientCatalog.getMessage("SC_ReviewFrontEnd"), !downPortsContext);
				stepList.add(reviewStep);
				
				// Both the intro and the review cards get this wizard as their listener.
				reviewFdPanel = new ReviewFaultDomainsPanel(this);
				list.add(reviewFdPanel);
				hash.put(reviewFdPanel.getName(), reviewStep.getName());
				
				// Uses the same insert positions as the iSCSI branch.
				insertSteps(stepList, skipSteps);
				insertCards(list, skipPanels, hash, false, null);
			}
		}
		
		@Override
		public void removePortPanels(int numberOfFaultDomains, FrontEndTransportTypeEnum type)
		{
			final ArrayList<CmlDialogPanel> list = new ArrayList<CmlDialogPanel>();
			final ArrayList<String> stepList = new ArrayList<String>();
			
			// The caller must pass the same fault domain count used when adding, since the step
			// names to remove are rebuilt from it while the cards come from the stored list.
			if (type == FrontEndTransportTypeEnum.Iscsi)
			{
				if (iscsiPanel != null)
				{
					list.add(iscsiPanel);
					stepList.add(ClientCatalog.getMessage("SC_ConfigureIscsiFaultDomains"));
				}
				if (iscsiConfigPanels.size() > 0)
				{
					for (IscsiConfigureFaultDomainPanel panel : iscsiConfigPanels) // remove all the old panels 
					{
						list.add(panel);
					}
					// For example, a count of 3 removes the steps "fault domain 1" to "fault
					// domain 3".
					for (int i = 1; i <= numberOfFaultDomains; i++)
					{
						stepList.add(ClientCatalog.getMessage("SC_FaultDomainPlusIndex", String.valueOf(i)));
					}
				}
				
				removeCards(list);
				removeSteps(stepList);
				// Clearing the references lets a later addPortPanels call add the iSCSI panels
				// again.
				iscsiPanel = null;
				iscsiConfigPanels.clear();
			}
			else
			{
				if (introFdPanel != null)
				{
					list.add(introFdPanel);
					stepList.add(ClientCatalog.getMessage("SC_ControllerPortFaultDomains"));
				}
				
				if (reviewFdPanel != null)
				{
					list.add(reviewFdPanel);
					stepList.add(ClientCatalog.getMessage("SC_ReviewFrontEnd"));
				}
				
				removeCards(list);
				removeSteps(stepList);
				introFdPanel = null;
				reviewFdPanel = null;
			}
		}



		@Override
		public void addDownloadInstallAvailPanel(boolean download)
		{
			// The panel is built once; the download flag picks download or install only at
			// creation, and later calls reuse the existing panel whatever the flag.
			if (updateDownloadPanel == null)
			{
				final ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
				updateDownloadPanel = new StorageCenterUpdateDialog.ScUpdateActionPanel(this, download ? StorageCenterUpdateDialog.DialogType.DOWNLOAD_UPDATE : StorageCenterUpdateDialog.DialogType.INSTALL_UPDATE, ScMirageInitialConfigurationDialog.this, true);
				cards.add(updateDownloadPanel);
				final HashMap<String, String> hash = new HashMap<String, String>();
				hash.put(updateDownloadPanel.getName(), ClientCatalog.getMessage("SC_UpdateStorageCenter"));
				// Mapped to the update step so the step display stays on that step while the card
				// is shown.
				insertCards(cards, 0, hash, false, null);
			}
			
			// Moves to the card whether it was just created or already present.
			moveToCard(updateDownloadPanel.getName(), refreshPanel);
		}
		@Override
		public void addProgressPanel()
		{
			// Built once and reused, like the download panel.
			if (updateProgressPanel == null)
			{
				final ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
				updateProgressPanel = new StorageCenterUpdateDialog.ScUpdateProgressPanel(this);
				cards.add(updateProgressPanel);
				final HashMap<String, String> hash = new HashMap<String, String>();
				hash.put(updateProgressPanel.getName(), ClientCatalog.getMessage("SC_UpdateStorageCenter"));
				insertCards(cards, 0, hash, false, null);
			}
			
			moveToCard(updateProgressPanel.getName(), refreshPanel);
		}
		@Override
		public void removeDownloadInstallAvailPanel()
		{
			// Removing and setting it to null lets the next add call build a new panel with a new
			// download or install choice.
			if (updateDownloadPanel != null)
			{
				final ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
				cards.add(updateDownloadPanel);
				removeCards(cards);
				updateDownloadPanel = null;
			}
		}
		@Override
		public void removeProgressPanel()
		{
			if (updateProgressPanel != null)
			{
				final ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
				cards.add(updateProgressPanel);
				removeCards(cards);
				updateProgressPanel = null;
			}
		}
		@Override
		public void addCheckPanel()
		{
			// The check panel is assigned in the constructor and never cleared, so this branch
			// always runs; the flag is cleared before returning to the card.
			if (updateCheckPanel != null)
			{
				updateCheckPanel.setStartCheckUpdate(false);
				moveToCard(updateCheckPanel.getName(), refreshPanel);
			}
		}
		@Override
		public void reloadCurrentPanel(CmlProgressPanel refreshPanel)
		{
			// Redraws the current card using the progress panel passed in.
			refreshCurrentPanel(refreshPanel);
		}



		/**
		 * This is part of the GetSetScInterface and is to set the SC to the one that is configuring. There is a null SC at the
		 * beginning.
		 * 
		 * @param scUi the StorageCenterUi that this wizard is configuring.
		 */
		@Override
		public void setStorageCenter(StorageCenterUi scUi)
		{
			// set the sc
			this.sc = scUi;
		}


		/**
		 * The source storage center.
		 * @return the source storage center
		 */
		@Override
		public StorageCenter getSourceStorageCenter()
		{
			// Returns whatever the constructor or setSourceStorageCenter last stored, which may be
			// null in discovery mode.
			return sourceSc;
		}
		/**
		 * The storage center that is being configured.
		 * @return the storage center that is being configured
		 */
		@Override
		public StorageCenterUi getStorageCenter()
		{
			return sc;
		}
		
		/**
		 * Replaces the source storage center that getSourceStorageCenter returns.
		 */
		@Override
		public void setSourceStorageCenter(StorageCenter sc)
		{
			sourceSc = sc;
		}
		
		/**
		 * Returns a map holding only the storage center that is being configured.
		 * @return the map of serial number to storage center
		 */
		@Override
		public HashMap<Long, StorageCenter> getDestinationStorageCenters()
		{
			// Holds one entry, keyed by serial number; sc must already be set.
			HashMap<Long, StorageCenter> destStorageCenters = new HashMap<Long, StorageCenter>();
			destStorageCenters.put(sc.getApiObject().getSerialNumber(), sc.getApiObject());
			
			return destStorageCenters;
		}



		/**
		 * Stores the text collected during inheritance; finishInheritSetings treats any non-empty
		 * text as a failure.
		 */
		@Override
		public void setErrors(String s)
		{
			this.inheritSettingsErrors = s;
		}
		@Override
		public String getErrors()
		{
			return inheritSettingsErrors;
		}



		/**
		 * Settings may be set to null, which finishInheritSetings handles separately from an empty
		 * collection.
		 */
		@Override
		public void setInheritedSettings(Collection<InheritedSettings> settings)
		{
			this.inheritedSettings = settings;
		}



		@Override
		public Collection<InheritedSettings> getInheritedSettings()
		{
			return inheritedSettings;
		}



		@Override
		public CmlDialogAnswer finishInheritSetings()
		{
			// Errors win over everything else and send the user to the card named ShowErrors,
			// which is the inherit error card.
			if (getErrors() != null && getErrors().length() > 0)
			{
				ClientLoggingUtil.logMessage("Errors occurred during inherit settings step. Moving to error card.");
				return CmlDialogAnswer.moveToCard("ShowErrors");
			}
			else if (inheritedSettings == null)
			{
				// A null collection goes to the NTP card without marking any step done.
				return CmlDialogAnswer.moveToCard(NtpSettingsPanel.EDITCARD_NTPSettings);
			}
			else if (inheritedSettings.contains(InheritedSettings.TIME) && inheritedSettings.contains(InheritedSettings.SMTP)
					&& inheritedSettings.contains(InheritedSettings.CONTACTINFO))
			{
				// With time, SMTP and contact info all inherited, the three steps are marked done
				// and the user skips to SupportAssist.
				setStepDone(ClientCatalog.getMessage("GENERAL_InheritSettings"));
				setStepDone(ClientCatalog.getMessage("SC_ConfigureTime"));
				setStepDone(ClientCatalog.getMessage("SC_SpecifySmtpServer"));
				return CmlDialogAnswer.moveToCard(supportAssistPanel.getName());
			}
			else if ( ! inheritedSettings.contains(InheritedSettings.TIME))
			{
				// Missing time: only the inherit step is done and the NTP card comes next; an
				// empty collection ends here.
				setStepDone(ClientCatalog.getMessage("GENERAL_InheritSettings"));
				return CmlDialogAnswer.moveToCard(NtpSettingsPanel.EDITCARD_NTPSettings);
			}
			else if ( ! inheritedSettings.contains(InheritedSettings.SMTP))
			{
				// For example, {TIME} alone marks inherit and time done and goes to the SMTP card.
				setStepDone(ClientCatalog.getMessage("GENERAL_InheritSettings"));
				setStepDone(ClientCatalog.getMessage("SC_ConfigureTime"));
				return CmlDialogAnswer.moveToCard(SmtpServerPanel.EDITCARD_SmtpServerSettings);
			}
			else
			{
				// Time and SMTP were inherited but not contact info, so SupportAssist is still
				// needed.
				setStepDone(ClientCatalog.getMessage("GENERAL_InheritSettings"));
				setStepDone(ClientCatalog.getMessage("SC_ConfigureTime"));
				setStepDone(ClientCatalog.getMessage("SC_SpecifySmtpServer"));
				return CmlDialogAnswer.moveToCard(supportAssistPanel.getName());
			}
		}



		@Override
		public void addLoginPanel()
		{
			// Added once, at position 0, under the discover step so the step display does not
			// change while it is shown.
			if (loginPanel == null)
			{
				final ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
				loginPanel = new LoginPanel(setupdDataHolder, this, this, this);
				cards.add(loginPanel);
				final HashMap<String, String> hash = new HashMap<String, String>();
				hash.put(loginPanel.getName(), ClientCatalog.getMessage("SC_DiscoverStorageCenters"));
				// The false and null arguments are the same as in the other insertCards calls in
				// this wizard.
				insertCards(cards, 0, hash, false, null);
			}
		}



		@Override
		public void removeLoginPanel()
		{
			// Setting it to null lets a later addLoginPanel add a fresh login card.
			if (loginPanel != null)
			{
				final ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
				cards.add(loginPanel);
				removeCards(cards);
				loginPanel = null;
			}
		}
		
		@Override
		public CmlDialogAnswer goToAutoconfigPanel()
		{
			// Marks the steps before initialization done so the step display matches the jump to
			// the autoconfig card.
			setStepDone(ClientCatalog.getMessage("SC_DiscoverStorageCenters"));
			setStepDone(ClientCatalog.getMessage("SC_SetSystemInfo"));
			setStepDone(ClientCatalog.getMessage("SC_SetAdminInfo"));
			setStepDone(ClientCatalog.getMessage("SC_ConfirmConfiguration"));
			if (iscsiPanel != null)
			{
				setStepDone(ClientCatalog.getMessage("SC_ConfigureIscsiFaultDomains"));
			}
			// One step per configured iSCSI fault domain, numbered from 1, matching the names
			// addPortPanels gave them.
			if (iscsiConfigPanels.size() > 0)
			{
				for (int i = 1; i <= iscsiConfigPanels.size(); i++)
				{
					setStepDone(ClientCatalog.getMessage("SC_FaultDomainPlusIndex", String.valueOf(i)));
				}
			}
			// Moves by the literal card name "Autoconfig" rather than through the panel field.
			return CmlDialogAnswer.moveToCard("Autoconfig");
		}



		@Override
		public CmlDialogAnswer loggedInSuccessfully(boolean override) 
		{
			// Marks the same five steps as moveToCorrectCardIfIpIsSet, then lets it choose the
			// card.
			setStepDone(ClientCatalog.getMessage("SC_DiscoverStorageCenters"));
			setStepDone(ClientCatalog.getMessage("SC_SetSystemInfo"));
			setStepDone(ClientCatalog.getMessage("SC_SetAdminInfo"));
			setStepDone(ClientCatalog.getMessage("SC_ConfirmConfiguration"));
			setStepDone(ClientCatalog.getMessage("SC_InitializeStorageCenter"));
			
			try 
			{
				// The override flag is passed through, so a caller can go straight to the
				// front-end review card.
				return moveToCorrectCardIfIpIsSet(override);
			} 
			catch (RallarelApiMethodException e) 
			{
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
		}



        @Override
        public void addContactInfoPanel()
        {
            // Added once, at position 0, under the SupportAssist step.
            if (contactInfoPanel == null)
            {
                final ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
                // This wizard is passed as the inherit-settings interface only when connected to
                // the data collector, as with the time and SMTP panels.
                contactInfoPanel = new SystemContactInfoPanel(this, connectedToDc ? this : null, true, this);
                cards.add(contactInfoPanel);
                final HashMap<String, String> hash = new HashMap<String, String>();
                hash.put(contactInfoPanel.getName(), supportAssistStep.getName());
                insertCards(cards, 0, hash, false, null);
            }
        }



        @Override
        public void removeContactInfoPanel()
        {
            // Setting it to null makes moveToSystemContactInfoCard fall back to SupportAssist.
            if (contactInfoPanel != null)
            {
                final ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
                cards.add(contactInfoPanel);
                removeCards(cards);
                contactInfoPanel = null;
            }
        }
	}
	
	/**
	 * No other storage centers are offered to the configuration panels; returns null.
	 */
	@Override
	public Collection<StorageCenter> getOtherStorageCenters(StorageCenter sc)
	{
		return null;
	}
	
	/**
	 * Returns null whatever the minimum version.
	 */
	@Override
	public Collection<StorageCenter> getOtherStorageCenters(StorageCenter sc, int minMajorVersion, int minMinorVersion)
	{
		return null;
	}
	
	/**
	 * Static so other panels can reuse it; it records only the ReviewFrontEndConfiguration task.
	 */
	public static CmlDialogAnswer setInitialConfigTaskFinished(CmlProgressPanel refreshPanel, StorageCenterService service, CmlMethodDialogPanel panel)
	{
		// mark the front-end review task as finished.
		try
		{
			// Builds the API call that adds ReviewFrontEndConfiguration to the list of finished
			// tasks.
			ScConfiguration.ScConfigurationAddFinishedInitialConfigurationTasksMethod method = (service.getConfiguration().getAddFinishedInitialConfigurationTasksMethod(ConnectionManager.getService(), new ScInitialConfigurationTasksEnum[] { ScInitialConfigurationTasksEnum.ReviewFrontEndConfiguration }));
			// With a panel, the call is started asynchronously and tracked through the progress
			// panel; without one it blocks until done.
			if (panel != null)
			{
				CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			}
			else
			{
				method.runMethod();
			}
		}
		catch (RallarelApiException e)
		{
			// API failures are only shown in a dialog; the method does not rethrow them.
			CmlUiUtil.showExceptionDialog(e);
		}
		catch (RallarelApiMethodException e)
		{
			CmlUiUtil.showExceptionDialog(e);
		}
		// Answers okay even after a failure, so callers cannot tell from the result whether the
		// task was recorded.
		return CmlDialogAnswer.okay();
	}
}
