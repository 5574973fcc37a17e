/*
 * Runs a three-card Swing wizard that copies chosen groups of configuration from one source
 * Storage Center to one or more destination Storage Centers. The first card lists eligible sources
 * and stores the chosen one in the wizard. The second card reads that source and the destinations
 * through InheritSettingsInterface, hides options that the source or any destination lacks the
 * capability for, and on Forward calls InheritSettingsUtil once for each checked group. A failing
 * group does not stop the later groups; their messages are joined into error text, and
 * finishInheritSetings then moves to the error card when that text is non-empty and exits the
 * wizard otherwise. After inheriting, every destination is refreshed and the SMTP, time and
 * contact-information groups are recorded as finished initial configuration tasks.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ScInitialConfigurationTasksEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.methodobjects.ScSupportAssistProxySettings;
import com.rallarel.api.objects.storagecenter.ScCapabilities;
import com.rallarel.api.objects.storagecenter.ScSmtpSettings;
import com.rallarel.api.objects.storagecenter.ScSupportAssistSettings;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.InheritSettingsInterface;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.controls.CmlTextArea;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogReturn;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

public class InheritSettingsWizard extends CmlWizardDialogPanel implements InheritSettingsInterface {

	/**
	 * Serialization id for the Swing panel hierarchy this class extends.
	 */
	private static final long serialVersionUID = -6941296814829778102L;

	/**
	 * The Storage Center chosen on the first card; it stays null until
	 * SelectStorageCenter.goForward succeeds, and the settings card reads it through
	 * getSourceStorageCenter.
	 */
	private StorageCenter sourceStorageCenter;
	/**
	 * Destinations keyed by serial number, so the source table can exclude them with a single
	 * lookup; two entries with the same serial number collapse into one, the later one winning.
	 */
	private final HashMap<Long, StorageCenter> destStorageCenters;
	/**
	 * Localized error text from the last inherit run; an empty or null value means no errors and
	 * is what finishInheritSetings tests.
	 */
	private String inheritedSettingsErrors;
	/**
	 * The groups that the settings card attempted in its last Forward, including groups whose
	 * inherit call threw.
	 */
	private Collection<InheritedSettings> inheritedSettings;

	/**
	 * Card names passed to the base class and to CmlDialogAnswer.moveToCard, so each must match
	 * the name its card was built with.
	 */
	private static final String CARD_SelectSC = "SelectStorageCenter";
	public static final String CARD_SelectSettings = "SelectSettings";
	public static final String CARD_ShowErrors = "ShowErrors";
	
	
	/**
	 * Shows the wizard used to inherit settings into the given Storage Centers.
	 * 
	 * @param scList the destination Storage Centers
	 * @return {@code true} if the wizard was closed with OK,
	 *         {@code false} otherwise
	 */
	public static boolean inheritStorageCenterSettings(List<StorageCenterUi> scList) {
		// The wizard panel is built first so that its three cards exist before the dialog shows
		// it.
		InheritSettingsWizard panel = new InheritSettingsWizard(scList);
		CmlDialog dialog = CmlDialog.createWizard(ClientCatalog.getMessage("GENERAL_InheritSettings"), panel, CmlUiUtil.getDimension(750, 500), "SC_Inherit_Settings_dialog");
		// Returns true only when the dialog reports OKAY; any other return, such as a cancel,
		// yields false.
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	/**
	 * Creates the wizard cards for the given destination Storage Centers.
	 * 
	 * @param scList the destination Storage Centers
	 */
	private InheritSettingsWizard(List<StorageCenterUi> scList) {
		// The map is sized from the list, and each StorageCenterUi contributes its API object
		// under that object's serial number.
		this.destStorageCenters = new HashMap<Long, StorageCenter>(scList.size());
		for(StorageCenterUi storageCenterUi : scList) {
			StorageCenter storageCenter = storageCenterUi.getApiObject();
			destStorageCenters.put(storageCenter.getSerialNumber(), storageCenter);
		}
		ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();

		// Select the source Storage Center
		cards.add(new SelectStorageCenter());
		// Passing false hides the source combo box on the settings card, because in this wizard
		// the source comes from the first card; passing this wires the card to the wizard's shared
		// state.
		cards.add(new SelectSettings(false, this));
		// The error card reads its text from the wizard through the same interface, so it shows
		// whatever the settings card stored with setErrors.
		cards.add(new ShowErrors(this));
		
		// add the cards to the wizard
		setCards(cards);
	}
	
	/**
	 * Returns the source set by the first card, or null if no source has been chosen yet.
	 */
	@Override
	public StorageCenter getSourceStorageCenter() {
		return sourceStorageCenter;
	}
	
	/**
	 * Returns the live map, not a copy; the settings card iterates its values for every inherit
	 * call and for the refresh afterwards.
	 */
	@Override
	public HashMap<Long, StorageCenter> getDestinationStorageCenters() {
		return destStorageCenters;
	}

	@Override
	public void setSourceStorageCenter(StorageCenter sc) {}

	/**
	 * Called by the settings card with an empty string when it refreshes and with the joined
	 * localized messages when a group fails.
	 */
	@Override
	public void setErrors(String s) {
		inheritedSettingsErrors = s;
	}
	
	@Override
	public String getErrors() {
		return inheritedSettingsErrors;
	}

	@Override
	public void setInheritedSettings(Collection<InheritedSettings> settings) {
		this.inheritedSettings = settings;
	}
	
	@Override
	public Collection<InheritedSettings> getInheritedSettings() {
		return inheritedSettings;
	}

	/**
	 * Decides the card after a Forward on the settings card: with error text such as one failure
	 * line it moves to ShowErrors, and with a null or empty string it exits the wizard.
	 */
	@Override
	public CmlDialogAnswer finishInheritSetings() {
		if(getErrors() != null && getErrors().length() > 0) {
			ClientLoggingUtil.logMessage("Errors occurred during inherit settings. Moving to error card.");
			return CmlDialogAnswer.moveToCard(CARD_ShowErrors);
		}
		ClientLoggingUtil.logMessage("No errors occurred during inherit settings. Exiting wizard.");
		return CmlDialogAnswer.exitWizard();
	}

	/**
	 * The inheriting has already happened in the settings card's goForward, so finishing the
	 * wizard has nothing left to do and reports okay.
	 */
	@Override
	protected CmlDialogAnswer finishWizard(CmlProgressPanel verticalProgressPanel) {
		return CmlDialogAnswer.okay();
	}
	
	/**
	 * This card contains the user interface required choose a Storage Center.
	 */
	private class SelectStorageCenter extends CmlMethodDialogPanel implements CmlWizardListener {

		/**
		 * Serialization id for this card.
		 */
		private static final long serialVersionUID = 2634186982675722517L;

		/** The table of Storage Centers on this panel */
		CmlTablePanel<StorageCenter, StorageCenterUi> scTable;

		/** Creates the Select Storage Center panel */
		public SelectStorageCenter() {

			// The card name given here is what the wizard uses to find this card.
			super(new BorderLayout(), CARD_SelectSC, null);

			// create the table
			scTable = new CmlTablePanel<StorageCenter, StorageCenterUi>(CmlTableType.NORMAL, new Dimension(550,485), true, false, false, false, StorageCenterUi.getSummaryColumnsSmall());

			// add the table and header panel
			add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_InheritSettingsFrom")), BorderLayout.NORTH);
			// The table fills the centre of the card; its rows are filled later in setupUi, not
			// here.
			add(scTable, BorderLayout.CENTER);
			// A double click on a row acts like the Forward button, so the selection check in
			// goForward still applies.
			scTable.addMouseListenerToTable(new MouseAdapter() {

				@Override
				public void mouseReleased(MouseEvent evt) {
					// Only a release that completes a double click counts; single clicks just
					// change the selection.
					if(evt.getClickCount() == 2)
						InheritSettingsWizard.this.fireGoForward();
				}
			});

			// set the wizard help location
			setWebHelpLocation("SC_Inherit_Settings_dialog");
		}

		/** {@inheritDoc} */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel verticalProgressPanel) {
			//Use a copy of the list so it isn't sorted in the rest of the UI.
			Collection<StorageCenterUi> scList = StorageCentersManager.get().getScUiList();
			// Receives only the Storage Centers that may act as a source; the list passed to the
			// table is this new list.
			ArrayList<StorageCenterUi> sourceScList = new ArrayList<StorageCenterUi>();
			
			for(StorageCenterUi scUi : scList) {
				long scSerialNumber = scUi.getApiObject().getSerialNumber();
				// A Storage Center that is already a destination cannot also be its own source, so
				// it is skipped.
				if(InheritSettingsWizard.this.destStorageCenters.get(scSerialNumber) != null)
					continue;
				
				StorageCenterService service = StorageCentersManager.get().getScService(scSerialNumber);
				// A candidate needs a service, the service must report the Storage Center
				// available, and its status must not be Down; failing any of the three leaves it
				// out of the table.
				if(service != null && service.isScAvailable() && scUi.getApiObject().getStatus() != StatusEnum.Down)
					sourceScList.add(scUi);
			}
			
			// With no eligible Storage Center the table is empty, and Forward then reports the
			// must-select error.
			scTable.updateTable(sourceScList);
			return CmlDialogAnswer.okay();
		}
		/** Stub required by the base class. */
		@Override
		public CmlDialogAnswer setSelected() {
			return CmlDialogAnswer.okay();
		}

		/** {@inheritDoc} */
		@Override
		public CmlDialogAnswer goBackward(CmlProgressPanel verticalProgressPanel) {
			return CmlDialogAnswer.okay();
		}

		/** {@inheritDoc} */
		@Override
		public CmlDialogAnswer skip(CmlProgressPanel verticalProgressPanel) {
			return CmlDialogAnswer.okay();
		}

		/** Moves forward to the settings card once a source Storage Center
		 * has been selected. */
		@Override
		public CmlDialogAnswer goForward(CmlProgressPanel verticalProgressPanel) {
		
			// Without a selected row nothing is stored and the card stays put with an error.
			if(scTable.getSelected() != null) {
				// Writes the wizard's field directly, which is the value that
				// getSourceStorageCenter hands to the settings card.
				InheritSettingsWizard.this.sourceStorageCenter = scTable.getSelected().getApiObject();
				return CmlDialogAnswer.moveToCard(CARD_SelectSettings);
			}
			
			// The error id is looked up in the client message catalog.
			return CmlDialogAnswer.errorId("REPL_MustSelectStorageCenter", ClientCatalog.getCatalog());
		}

		/** Runs {@link #goForward(CmlProgressPanel)}.
		 */
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel verticalProgressPanel) throws RallarelApiMethodException {
			// Delegates so that running the card's method behaves exactly like pressing Forward.
			return goForward(verticalProgressPanel);
		}

		/**
		 * Back and Forward are offered and Skip is not, so this card cannot be passed over without
		 * choosing a source.
		 */
		public boolean supportBackButton() {
			return true;
		}

		public boolean supportForwardButton() {
			return true;
		}

		public boolean supportSkipButton() {
			return false;
		}

		/** No custom forward button label. */
		public String getForwardButtonLabel() {
			return null;
		}
	}

	/**
	 * This card is used to select the settings to inherit.
	 */
	public static class SelectSettings extends CmlMethodDialogPanel implements CmlWizardListener {

		
		/**
		 * Serialization id for this card.
		 */
		private static final long serialVersionUID = 4574984834229072839L;

		/** Used to determine if choosing back should exit the wizard or go to the previous page. */
		private final boolean exitOnBack = false;
		
		/** Used to determine the default selection. */
		private final boolean defaultSelection = false;
		
		/** Checkboxes next to each setting. */
		CmlCheckBox cacheBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_CacheSettings"), defaultSelection);
		/**
		 * Every checkbox starts with defaultSelection, so all start unchecked; the labels come
		 * from the client message catalog.
		 */
		CmlCheckBox dataProgressionBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_DataProgressionSettings"), defaultSelection);
		CmlCheckBox raidStripeBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_RaidStripeWidths"), defaultSelection);
		CmlCheckBox bandwidthControlBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_BandwithControl"), defaultSelection);
		CmlCheckBox isnsBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_IsnsServer"), defaultSelection);
		CmlCheckBox alertsBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_AlertForwardingSettings"), defaultSelection);
		CmlCheckBox logsBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_LogForwardingSettings"), defaultSelection);
		CmlCheckBox phoneHomeBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_ReportingPhoneHomeSettings"), defaultSelection);
		CmlCheckBox phoneHomeProxyBox = CmlCheckBox.create(ClientCatalog.getMessage("PhoneHomeProxySettings"), defaultSelection);
		CmlCheckBox updateSettingsBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_UpdateSettings"), defaultSelection);
		CmlCheckBox reportsBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_AutomatedReportTableReportSettings"), defaultSelection);
		CmlCheckBox smtpBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_SmtpServerSettings"), defaultSelection);
		CmlCheckBox snmpBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_AgentTrapSettings"), defaultSelection);
		CmlCheckBox passwordConfigBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_PasswordConfigurationSettings"), defaultSelection);
		CmlCheckBox contactInfoBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_SupportAssistContactInfo"), defaultSelection);
		CmlCheckBox timeBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_TimeNtpServerSettings"), defaultSelection);
		CmlCheckBox replayProfilesBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_AllUserCreatedReplayProfiles"), defaultSelection);
		CmlCheckBox storageProfilesBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_AllUserCreatedStorageProfiles"), defaultSelection);
		/**
		 * Nineteen checkboxes in total; the bandwidth, password-configuration and
		 * contact-information boxes are placed on the card only when their enabled flags allow it.
		 */
		CmlCheckBox qosNodesBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_AllUserCreatedQosNodes"), defaultSelection);
		
		/** Clickable labels that allow the user to select/unselect all inheritable settings. */
		CmlLabel selectAllLabel, unselectAllLabel;
		
		/** Variables to display the PH Proxy password and related options on the UI. */
		boolean phProxyPasswordNeeded = false;
		/**
		 * Prompt shown above the phone home proxy password field; setPhAndSmtpFields shows or
		 * hides it with the field.
		 */
		CmlLabel phProxyPasswordLabel = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_PhoneHomeProxyPasswordPrompt"), 200);
		/**
		 * Empty password field twelve columns wide; goForward reads it only while it is visible
		 * and enabled.
		 */
		CmlPasswordField phProxyPasswordField = CmlPasswordField.create("", 12);
		
		/** This is a spacer to show between the first column and the second column, since those fields are not visible all the time. */
		Component spacer = Box.createRigidArea(new Dimension(350, 10));
		
		/** Variables to display the SMTP password and related options on the UI. */
		boolean smtpPasswordNeeded = false;
		/**
		 * Prompt and field for the SMTP password, shown only when the source uses authorized SMTP
		 * login.
		 */
		CmlLabel smtpPasswordLabel = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_SmtpPasswordPrompt"), 200);
		CmlPasswordField smtpPasswordField = CmlPasswordField.create("", 12);
		
		/** Used to determine if password configuration inheritance should be enabled. */
		boolean passwordConfigInheritEnabled = false;
		
		/**Used to determine if contact information inheritance should be enabled.  */
		boolean contactInfoInheritEnabled = false;
		
		/**
		 * True only when the source and every destination support server load equalizer; set by
		 * setEnables and used both to show the bandwidth box and to guard its use in goForward.
		 */
		boolean bandwidthControlEnabled = false;
		
		/**
		 * Set from the source combo list in refreshUiData; false makes the layout show a no-source
		 * warning, and it is only changed when the initial configuration options are shown.
		 */
		private boolean sourceScAvailable = true;
		/**
		 * When true the card builds its own source combo box; this wizard passes false.
		 */
		private final boolean showInitialConfigOptions;
		/**
		 * Shared state holder, normally the owning wizard, giving the source, the destinations,
		 * and the error and result setters.
		 */
		private final InheritSettingsInterface selectInterface;
		
		/** The Combobox used to select the source Storage Center. */
		protected CmlApiObjectComboBox<StorageCenter, StorageCenterUi> scComboBox;
		
		/**
		 * Sets up the two-column layout, the select and unselect labels, and the listeners that
		 * tie each password field to its checkbox.
		 */
		public SelectSettings(boolean showInitialConfigOptions, InheritSettingsInterface selectInterface) {

			super(CARD_SelectSettings, null);
			
			// Two columns match the column numbers 1 and 2 passed to addComponent and
			// addSubSection in the layout.
			setColumnCount(2);
			
			this.showInitialConfigOptions = showInitialConfigOptions;
			this.selectInterface = selectInterface;
			
			// select/unselect all labels
			selectAllLabel = CmlLabel.createMessage(ClientCatalog.getMessage("SelectAll"), new MouseAdapter() {
		
				@Override
				public void mouseReleased(MouseEvent e) {
					
					cacheBox.setSelected(true);
					dataProgressionBox.setSelected(true);
					raidStripeBox.setSelected(true);
					bandwidthControlBox.setSelected(true);
					isnsBox.setSelected(true);
					alertsBox.setSelected(true);
					logsBox.setSelected(true);
					phoneHomeBox.setSelected(true);
					phoneHomeProxyBox.setSelected(true);
					updateSettingsBox.setSelected(true);
					reportsBox.setSelected(true);
					smtpBox.setSelected(true);
					snmpBox.setSelected(true);
					passwordConfigBox.setSelected(true);
					contactInfoBox.setSelected(true);
					timeBox.setSelected(true);
					replayProfilesBox.setSelected(true);
					storageProfilesBox.setSelected(true);
					qosNodesBox.setSelected(true);
				}
			});
			// Unselect All clears the same nineteen boxes.
			unselectAllLabel = CmlLabel.createMessage(ClientCatalog.getMessage("UnselectAll"), new MouseAdapter() {
		
				@Override
				public void mouseReleased(MouseEvent e) {
		
					cacheBox.setSelected(false);
					dataProgressionBox.setSelected(false);
					raidStripeBox.setSelected(false);
					bandwidthControlBox.setSelected(false);
					isnsBox.setSelected(false);
					alertsBox.setSelected(false);
					logsBox.setSelected(false);
					phoneHomeBox.setSelected(false);
					phoneHomeProxyBox.setSelected(false);
					updateSettingsBox.setSelected(false);
					reportsBox.setSelected(false);
					smtpBox.setSelected(false);
					snmpBox.setSelected(false);
					passwordConfigBox.setSelected(false);
					contactInfoBox.setSelected(false);
					timeBox.setSelected(false);
					replayProfilesBox.setSelected(false);
					storageProfilesBox.setSelected(false);
					qosNodesBox.setSelected(false);
				}
			});
		
			// Checking or unchecking the proxy box enables or disables its password prompt and
			// field, and goForward reads the password only when the field is enabled.
			phoneHomeProxyBox.addActionListener(new ActionListener() {
		
				@Override
				public void actionPerformed(ActionEvent e) {
					phProxyPasswordLabel.setEnabled(phoneHomeProxyBox.isSelected());
					phProxyPasswordField.setEnabled(phoneHomeProxyBox.isSelected());
				}
			});
		
			// Same pairing for the SMTP checkbox and its password prompt and field.
			smtpBox.addActionListener(new ActionListener() {
		
				@Override
				public void actionPerformed(ActionEvent e) {
					smtpPasswordLabel.setEnabled(smtpBox.isSelected());
					smtpPasswordField.setEnabled(smtpBox.isSelected());
				}
			});
		}
	
		/**
		 * Asks the source for its support-assist and SMTP settings to decide whether each password
		 * prompt is needed; nothing happens while no source is chosen.
		 */
		private void setPhAndSmtpFields() {
			if(selectInterface.getSourceStorageCenter() != null) {
				/* The password for proxy may not be needed */
				try {
					// The source's serial number is passed as a string when fetching its
					// support-assist settings.
					ScSupportAssistSettings sourcePhSettings = ScSupportAssistSettings.get(ConnectionManager.getService(), Long.toString(selectInterface.getSourceStorageCenter().getScSerialNumber()));
					ScSupportAssistProxySettings sourcePhProxy = sourcePhSettings.getProxySettings();
					// A password is needed only when the proxy is enabled and has a user name; for
					// example an enabled proxy with an empty user name hides the prompt.
					phProxyPasswordNeeded = sourcePhProxy.isEnabled() && sourcePhProxy.getUserName().length() > 0;
					phProxyPasswordLabel.setVisible(phProxyPasswordNeeded);
					phProxyPasswordField.setVisible(phProxyPasswordNeeded);
					// The spacer stands in for the hidden proxy password row so that the first
					// column keeps its width.
					spacer.setVisible(!phProxyPasswordNeeded);
					/* The password for smtp may not be needed */
					ScSmtpSettings sourceSmtpSettings = ScSmtpSettings.get(ConnectionManager.getService(), Long.toString(selectInterface.getSourceStorageCenter().getScSerialNumber()));
					// An SMTP password is asked for only when the source uses authorized login.
					smtpPasswordNeeded = sourceSmtpSettings.isUseAuthorizedLogin();
					smtpPasswordLabel.setVisible(smtpPasswordNeeded);
					smtpPasswordField.setVisible(smtpPasswordNeeded);
				} catch (RallarelApiException e) {
					// On an API failure the stack trace is printed and the visibility of the
					// prompts stays as it was before the call.
					e.printStackTrace();
				} catch (RallarelApiMethodException e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Works out which capability-dependent options to offer: each needs support on the source
		 * and on every destination.
		 */
		private void setEnables() {
			boolean sourcePasswordConfigSupported = false;
			boolean sourceContactInfoSupported = false;
			boolean sourceBandwidthControlSupported = false;
			// Destination flags start true and are ANDed across destinations, while source flags
			// start false and turn true only on a positive capability.
			boolean destPasswordConfigSupported = true;
			boolean destContactInfoSupported = true;
			boolean destBandwidthControlSupported = true;
			
			StorageCenter sourceSc = selectInterface.getSourceStorageCenter();
			// With no source every source flag stays false, so all three options end up disabled.
			if(sourceSc != null) {
				Collection<StorageCenter> destScs = selectInterface.getDestinationStorageCenters().values();
				ScCapabilities sourceCapabilities = null;
				try {
					sourceCapabilities = sourceSc.getCapabilities(ConnectionManager.getService());
				} catch (RallarelApiMethodException e) {
					// A capability lookup failure is logged and leaves the source capabilities
					// null, which keeps the source flags false.
					ClientLoggingUtil.logException(e, 9);
				}
				
				if(sourceCapabilities != null) {
					if(sourceCapabilities.isPasswordConfigurationSupported())
						sourcePasswordConfigSupported = true;
					if(sourceCapabilities.isContactInformationSupported())
						sourceContactInfoSupported = true;
					if(sourceCapabilities.isServerLoadEqualizerSupported())
						sourceBandwidthControlSupported = true;
				}
				
				// With no destinations the destination flags stay true, so the result follows the
				// source alone.
				for(StorageCenter destSc : destScs) {
					ScCapabilities destCapabilities = null;
					try {
						destCapabilities = destSc.getCapabilities(ConnectionManager.getService());
					} catch (RallarelApiMethodException e) {
						ClientLoggingUtil.logException(e, 9);
					}
					if(destCapabilities != null) {
						// Once a flag is false it stays false; for example two destinations where
						// only the first supports password configuration end with the flag false.
						if(destPasswordConfigSupported && destCapabilities.isPasswordConfigurationSupported())
							destPasswordConfigSupported = true;
						else
							destPasswordConfigSupported = false;
						if(destContactInfoSupported && destCapabilities.isContactInformationSupported())
							destContactInfoSupported = true;
						else
							destContactInfoSupported = false;
						if(destBandwidthControlSupported && destCapabilities.isServerLoadEqualizerSupported())
							destBandwidthControlSupported = true;
						else
							destBandwidthControlSupported = false;
					} else {
						// A destination whose capabilities could not be read counts as supporting
						// none of the three options.
						destPasswordConfigSupported = false;
						destContactInfoSupported = false;
						destBandwidthControlSupported = false;
					}
				}
			}
			
			// Each enabled flag is the AND of source and destination support, for example source
			// true and destinations false gives false.
			passwordConfigInheritEnabled = (sourcePasswordConfigSupported && destPasswordConfigSupported);
			contactInfoInheritEnabled = (sourceContactInfoSupported && destContactInfoSupported);
			bandwidthControlEnabled = (sourceBandwidthControlSupported && destBandwidthControlSupported);
		}
		
		
		/** {@inheritDoc} */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel verticalProgressPanel) {
			// Rebuilds the card each time it is shown so that a changed source or destinations are
			// reflected.
			refreshUi();
			return CmlDialogAnswer.okay();
		
		}
		
		@Override
		public void refreshUiData() {
			// Clears errors from an earlier run so that a new Forward starts with empty error
			// text.
			selectInterface.setErrors("");
			
			// Builds a source combo box only when this card is used with the initial configuration
			// options; the filtering below matches the first card's table.
			if(showInitialConfigOptions) {
				Collection<StorageCenterUi> scList = StorageCentersManager.get().getScUiList();
				ArrayList<StorageCenterUi> sourceScList = new ArrayList<StorageCenterUi>();
				
				for(StorageCenterUi scUi : scList) {
					long scSerialNumber = scUi.getApiObject().getSerialNumber();
					// A Storage Center is a candidate when there is no interface, no destination
					// map, or it is not among the destinations.
					if(selectInterface == null || selectInterface.getDestinationStorageCenters() == null || !(selectInterface.getDestinationStorageCenters().get(scSerialNumber) != null)) {
						StorageCenterService service = StorageCentersManager.get().getScService(scSerialNumber);
						if(service != null && service.isScAvailable() && scUi.getApiObject().getStatus() != StatusEnum.Down)
							sourceScList.add(scUi);
					}
				}
				
				// A new combo box is made on every refresh, and the previous source is reselected
				// below when the interface has one.
				scComboBox = CmlApiObjectComboBox.createComboBox(sourceScList);
				
				if(selectInterface != null && selectInterface.getSourceStorageCenter() != null)
					scComboBox.setSelectedItem(selectInterface.getSourceStorageCenter());
				
				// Choosing another source in the combo passes it to the interface and refreshes
				// the card so the password prompts and capability options follow the new source.
				scComboBox.addActionListener(new ActionListener() {
			
					@Override
					public void actionPerformed(ActionEvent evt) {
						if(selectInterface != null && scComboBox.getSelected() != null)
							selectInterface.setSourceStorageCenter(scComboBox.getSelected().getApiObject());
						
						refreshUi();
					}
				});
				
				// Passes the combo's current selection to the interface at once, so a source is
				// known even if the user never touches the combo.
				if(selectInterface != null && scComboBox.getSelected() != null)
					selectInterface.setSourceStorageCenter(scComboBox.getSelected().getApiObject());
				
				// Records whether any source was eligible; false adds the warning to the header in
				// the layout below.
				sourceScAvailable = (sourceScList.size() > 0);
			}
			
			// Both lookups run here, outside the Runnable, so the layout code below reads their
			// results.
			setPhAndSmtpFields();
			// Must run before the layout, which uses the three enabled flags to decide which boxes
			// to add.
			setEnables();
			
			// The components are rebuilt later on the Swing event thread; removeAll first prevents
			// duplicates when the card is refreshed again.
			SwingUtilities.invokeLater( new Runnable() {
			
				@Override
				public void run() {
					removeAll();
					
					addSectionToHeader(ClientCatalog.getMessage("GENERAL_InheritSettings"));
					
					// The header rows and combo box appear only when the initial configuration
					// options are on and the combo box was built.
					if(showInitialConfigOptions && scComboBox != null) {
						if(!sourceScAvailable) {
							addComponentToHeader(CmlLabel.createWarningMessage(ClientCatalog.getMessage("SC_InheritSettingsNoScs")));
							addComponentToHeader(CmlUiUtil.getSmallSeparatorY());
						}
						
						addComponentToHeader(CmlLabel.createLabel(ClientCatalog.getMessage("SC_InheritSettingsFromSc")));
						
						addComponent(1, CmlLabel.createLabel(ClientCatalog.getMessage("SC_SelectScInherit")));
						addComponent(2, scComboBox);
						
						// add the vertical separator to make the header look better
						addComponent(1, CmlUiUtil.getLargeSeparatorY(), spacer, null, false);
						addComponent(2, CmlUiUtil.getLargeSeparatorY(), spacer, null, false);
						
						addSubSection(1, ClientCatalog.getMessage("SC_SelectSettingsInherit"));
						addSubSection(2, " ");
						
						// add small separator
						addComponent(1, CmlUiUtil.getSmallSeparatorY(), spacer, null, false);
						addComponent(2, CmlUiUtil.getSmallSeparatorY(), spacer, null, false);
					}
					
					addSubSection(1, ClientCatalog.getMessage("SC_Storage"));
					addComponent(1, cacheBox);
					addComponent(1, dataProgressionBox);
					addComponent(1, raidStripeBox);
					// The bandwidth box is left off the card when the source or any destination
					// lacks server load equalizer support.
					if(bandwidthControlEnabled)
						addComponent(1, bandwidthControlBox);
					addComponent(1, isnsBox);
					addComponent(1, CmlUiUtil.getSmallSeparatorY());
					
					addSubSection(1, ClientCatalog.getMessage("SC_AlertsAndLogs"));
					addComponent(1, alertsBox);
					addComponent(1, logsBox);
					addComponent(1, CmlUiUtil.getSmallSeparatorY());
					
					addSubSection(1, ClientCatalog.getMessage("PhoneHome", CmlUiOemCatalog.getLength("OEMCatalog.CompanyName"), CmlUiOemCatalog.getMessage("OEMCatalog.CompanyName")));
					addComponent(1, phoneHomeBox);
					addComponent(1, phoneHomeProxyBox);
					// The proxy password prompt and field sit on one row; their visibility was set
					// by setPhAndSmtpFields.
					addComponent(1, phProxyPasswordLabel, phProxyPasswordField, null, false);
					addComponent(1, updateSettingsBox);
					
					addSubSection(2, ClientCatalog.getMessage("Reporting"));
					addComponent(2, reportsBox);
					
					addSubSection(2, ClientCatalog.getMessage("SC_SystemSettings"));
					// Password configuration and contact information appear only when setEnables
					// found them supported on both sides.
					if(passwordConfigInheritEnabled)
						addComponent(2, passwordConfigBox);
					if(contactInfoInheritEnabled)
						addComponent(2, contactInfoBox);
					addComponent(2, timeBox);
					addComponent(2, snmpBox);
					addComponent(2, smtpBox);
					// The SMTP password prompt and field share a row, visible only when the source
					// uses authorized login.
					addComponent(2, smtpPasswordLabel, smtpPasswordField, null, false);
					
					addComponent(1, CmlUiUtil.getSmallSeparatorY());
					
					addSubSection(2, ClientCatalog.getMessage("SC_UserCreatedObjects"));
					addComponent(2, replayProfilesBox);
					addComponent(2, storageProfilesBox);
					addComponent(2, qosNodesBox);

					// add small empty section to pad white space
					addSection(1, "");
					
					// The two clickable labels sit side by side with a spacer between them.
					CmlPanel selectPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
					selectPanel.add(selectAllLabel);
					selectPanel.add(CmlUiUtil.getSpacerX());
					selectPanel.add(unselectAllLabel);
					
					// The select panel goes into the first column, below the padding section.
					addComponent(1, selectPanel);
				}
			});
		}
		
		/** Stub required by the base class. */
		@Override
		public CmlDialogAnswer setSelected() {
			// No work is done on selection; setupUi handles the card's preparation.
			return CmlDialogAnswer.okay();
		}
	
		/** {@inheritDoc} */
		@Override
		public CmlDialogAnswer goBackward(CmlProgressPanel verticalProgressPanel) {
			// Back needs no action here, so it returns okay.
			return CmlDialogAnswer.okay();
		}
	
		/** {@inheritDoc} */
		@Override
		public CmlDialogAnswer skip(CmlProgressPanel verticalProgressPanel) {
			return CmlDialogAnswer.okay();
		}
	
		/** Inherits the selected settings and lets the interface decide
		 * which card comes next. */
		@Override
		public CmlDialogAnswer goForward(CmlProgressPanel verticalProgressPanel) {
			
			// Make sure a source Storage Center has been selected before doing anything
			if(selectInterface.getSourceStorageCenter() == null) {
				// With no source, any checked box, with the hidden ones counting only when
				// enabled, is an error; with nothing checked it falls through to
				// finishInheritSetings without inheriting.
				if(phoneHomeProxyBox.isSelected() || smtpBox.isSelected() ||
						cacheBox.isSelected() || dataProgressionBox.isSelected() || raidStripeBox.isSelected() || (bandwidthControlEnabled && bandwidthControlBox.isSelected()) || isnsBox.isSelected() ||
						alertsBox.isSelected() || logsBox.isSelected() ||
						phoneHomeBox.isSelected() || phoneHomeProxyBox.isSelected() || updateSettingsBox.isSelected() || reportsBox.isSelected() || smtpBox.isSelected() || snmpBox.isSelected() ||
						(passwordConfigInheritEnabled && passwordConfigBox.isSelected()) || (contactInfoInheritEnabled && contactInfoBox.isSelected()) || timeBox.isSelected() ||
						replayProfilesBox.isSelected() || storageProfilesBox.isSelected() || qosNodesBox.isSelected()) {
					return CmlDialogAnswer.errorId("SC_MustSelectScToInheritFrom", ClientCatalog.getCatalog());
				}
			} else {
				/* Create a list of settings inherited */
				Collection<InheritedSettings> settings = new ArrayList<InheritedSettings>();
				
				// English text goes to the log and localized text is shown to the user; each
				// failure adds one line to both.
				String englishMessage = "", localizedMessage = "";
				
				// warn the user if no password was chosen
				if(phoneHomeProxyBox.isSelected() && phProxyPasswordField.isVisible() && phProxyPasswordField.isEnabled()) {
					if(phProxyPasswordField.getPassword().length == 0) {
						if(!CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_PhoneHomeProxyPasswordQuery")))
							return CmlDialogAnswer.error();
					}
				}
				
			// warn the user if no password was chosen
				if(smtpBox.isSelected() && smtpPasswordField.isVisible() && smtpPasswordField.isEnabled()) {
					if(smtpPasswordField.getPassword().length == 0) {
						if(!CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_SmtpPasswordQuery")))
							return CmlDialogAnswer.error();
					}
				}
				
				// The storage group covers five boxes, and one inherit call handles all of them,
				// with a flag for each.
				if(cacheBox.isSelected() || dataProgressionBox.isSelected() || raidStripeBox.isSelected() || (bandwidthControlEnabled && bandwidthControlBox.isSelected()) || isnsBox.isSelected()) {
					// The group is added to the result before the call, so it is listed even when
					// the call throws.
					settings.add(InheritedSettings.STORAGE);
					
					try {
						InheritSettingsUtil.inheritStorageSettings(selectInterface.getSourceStorageCenter(), selectInterface.getDestinationStorageCenters().values(), this, verticalProgressPanel, cacheBox.isSelected(), dataProgressionBox.isSelected(), raidStripeBox.isSelected(), isnsBox.isSelected(), bandwidthControlEnabled && bandwidthControlBox.isSelected());
					} catch(RallarelApiMethodException e) {
						// A failure in one group is recorded and the following groups still run.
						englishMessage += (e.getMessage() + "\n");
						localizedMessage += (e.getLocalizedMessage() + "\n");
					}
				}
				
				// Alert and log forwarding share one call, with a flag for each.
				if(alertsBox.isSelected() || logsBox.isSelected()) {
					settings.add(InheritedSettings.ALERTS);
					
					try {
						InheritSettingsUtil.inheritAlertAndLogSettings(selectInterface.getSourceStorageCenter(), selectInterface.getDestinationStorageCenters().values(), this, verticalProgressPanel, alertsBox.isSelected(), logsBox.isSelected());
					} catch(RallarelApiMethodException e) {
						englishMessage += (e.getMessage() + "\n");
						localizedMessage += (e.getLocalizedMessage() + "\n");
					}
				}
				
				// Phone home, its proxy and update settings share one call, which also receives
				// the proxy password.
				if(phoneHomeBox.isSelected() || phoneHomeProxyBox.isSelected() || updateSettingsBox.isSelected()) {
					settings.add(InheritedSettings.PHONEHOME);
					
					try {
						String password = "";
						// The password stays empty unless its field is visible and enabled, that
						// is, when the source proxy has a user name and the proxy box is checked.
						if(phProxyPasswordField.isVisible() && phProxyPasswordField.isEnabled()) {
							char passwordChars[] = phProxyPasswordField.getPassword();
							for(int i = 0; i < passwordChars.length; i++) {
								password += passwordChars[i];
								// Each character is appended to the string and then overwritten in
								// the array; the result is trimmed, so a password of only spaces
								// becomes empty.
								passwordChars[i] = '0';
							}
							password = password.trim();
						}
					
						InheritSettingsUtil.inheritPhoneHomeSettings(selectInterface.getSourceStorageCenter(), selectInterface.getDestinationStorageCenters().values(), this, verticalProgressPanel, phoneHomeBox.isSelected(), phoneHomeProxyBox.isSelected(), updateSettingsBox.isSelected(), password);
					} catch(RallarelApiMethodException e) {
						englishMessage += (e.getMessage() + "\n");
						localizedMessage += (e.getLocalizedMessage() + "\n");
					}
				}
				
				if(reportsBox.isSelected()) {
					settings.add(InheritedSettings.REPORTS);
					
					try {
						InheritSettingsUtil.inheritReportingSettings(selectInterface.getSourceStorageCenter(), selectInterface.getDestinationStorageCenters().values(), this, verticalProgressPanel);
					} catch(RallarelApiMethodException e) {
						englishMessage += (e.getMessage() + "\n");
						localizedMessage += (e.getLocalizedMessage() + "\n");
					}
				}
				
				// The SMTP call receives the password built the same way from the SMTP field.
				if(smtpBox.isSelected()) {
					settings.add(InheritedSettings.SMTP);
					
					try {
						String password = "";
						if(smtpPasswordField.isVisible() && smtpPasswordField.isEnabled()) {
							char passwordChars[] = smtpPasswordField.getPassword();
							for(int i = 0; i < passwordChars.length; i++) {
								password += passwordChars[i];
								passwordChars[i] = '0';
							}
							password = password.trim();
						}
						
						InheritSettingsUtil.inheritSmtpSettings(selectInterface.getSourceStorageCenter(), selectInterface.getDestinationStorageCenters().values(), this, verticalProgressPanel, password);
					} catch(RallarelApiMethodException e) {
						englishMessage += (e.getMessage() + "\n");
						localizedMessage += (e.getLocalizedMessage() + "\n");
					}
				}
				
				if(snmpBox.isSelected()) {
					settings.add(InheritedSettings.SNMP);
					
					try {
						InheritSettingsUtil.inheritSnmpSettings(selectInterface.getSourceStorageCenter(), selectInterface.getDestinationStorageCenters().values(), this, verticalProgressPanel);
					} catch(RallarelApiMethodException e) {
						englishMessage += (e.getMessage() + "\n");
						localizedMessage += (e.getLocalizedMessage() + "\n");
					}
				}
				
				// The enabled flag guards the call, so a box checked by Select All while hidden
				// does nothing.
				if(passwordConfigInheritEnabled && passwordConfigBox.isSelected()) {
					settings.add(InheritedSettings.PASSWORDCONFIG);
					
					try {
						InheritSettingsUtil.inheritPasswordConfiguration(selectInterface.getSourceStorageCenter(), selectInterface.getDestinationStorageCenters().values(), this, verticalProgressPanel);
					} catch(RallarelApiMethodException e) {
						englishMessage += (e.getMessage() + "\n");
						localizedMessage += (e.getLocalizedMessage() + "\n");
					}
				}
				
				if(contactInfoInheritEnabled && contactInfoBox.isSelected()) {
					settings.add(InheritedSettings.CONTACTINFO);
					
					try {
						InheritSettingsUtil.inheritContactInformation(selectInterface.getSourceStorageCenter(), selectInterface.getDestinationStorageCenters().values(), this, verticalProgressPanel);
					} catch(RallarelApiMethodException e) {
						englishMessage += (e.getMessage() + "\n");
						localizedMessage += (e.getLocalizedMessage() + "\n");
					}
				}
				
				if(timeBox.isSelected()) {
					settings.add(InheritedSettings.TIME);
					
					try {
						InheritSettingsUtil.inheritTimeSettings(selectInterface.getSourceStorageCenter(), selectInterface.getDestinationStorageCenters().values(), this, verticalProgressPanel);
					} catch(RallarelApiMethodException e) {
						englishMessage += (e.getMessage() + "\n");
						localizedMessage += (e.getLocalizedMessage() + "\n");
					}
				}
			
				if(replayProfilesBox.isSelected()) {
					settings.add(InheritedSettings.REPLAYPROFILES);
					
					try {
						InheritSettingsUtil.inheritReplayProfiles(selectInterface.getSourceStorageCenter(), selectInterface.getDestinationStorageCenters().values(), this, verticalProgressPanel);
					} catch(RallarelApiMethodException e) {
						englishMessage += (e.getMessage() + "\n");
						localizedMessage += (e.getLocalizedMessage() + "\n");
					}
				}
				
				
				if(storageProfilesBox.isSelected()) {
					// Adds the constant spelled STOREAGEPROFILES for the storage profiles group.
					settings.add(InheritedSettings.STOREAGEPROFILES);
					
					try {
						InheritSettingsUtil.inheritStorageProfiles(selectInterface.getSourceStorageCenter(), selectInterface.getDestinationStorageCenters().values(), this, verticalProgressPanel);
					} catch(RallarelApiMethodException e) {
						englishMessage += (e.getMessage() + "\n");
						localizedMessage += (e.getLocalizedMessage() + "\n");
					}
				}
				
				if(qosNodesBox.isSelected()) {
					settings.add(InheritedSettings.QOSNODES);
					
					try {
						InheritSettingsUtil.inheritQosNodes(selectInterface.getSourceStorageCenter(), selectInterface.getDestinationStorageCenters().values(), this, verticalProgressPanel);
					} catch(RallarelApiMethodException e) {
						englishMessage += (e.getMessage() + "\n");
						localizedMessage += (e.getLocalizedMessage() + "\n");
					}
				}
				
				// Runs for every destination even when some groups failed, so partly applied
				// settings are still refreshed and recorded.
				for(StorageCenter destSc : selectInterface.getDestinationStorageCenters().values()) {
					long scSN = destSc.getScSerialNumber();
					
					// Reloads the destination's data, then refreshes its open panel's selected tab
					// when one exists.
					StorageCentersManager.get().updateStorageCenter(scSN);
					if(Client.getPanel().getStorageViewer().getStorageCenterPanel(scSN) != null)
						Client.getPanel().getStorageViewer().getStorageCenterPanel(scSN).refreshSelectedTab(null);
					
					// Marks the destination's initial configuration tasks that the inherited
					// groups cover.
					setInitialConfigTasksFinished(verticalProgressPanel, settings, scSN);
				}
				// The control component is refreshed once, after all destinations.
				Client.getPanel().getStorageViewer().getControlComponent().refreshUi();
				
				// Any localized line means at least one group failed; the English text is logged
				// and the localized text becomes the wizard's error text.
				if(localizedMessage.length() > 0) {
					ClientLoggingUtil.logMessage("Errors occurred while inheriting settings!");
					ClientLoggingUtil.logMessage(englishMessage);
					selectInterface.setErrors(localizedMessage);
				}
				
				// Stores the attempted groups even when some failed.
				selectInterface.setInheritedSettings(settings);
			}
			// Also reached when no source was chosen and nothing was checked; the interface then
			// decides the next card from its current error text.
			return selectInterface.finishInheritSetings();
		}

		/**
		 * Maps inherited groups to initial configuration tasks and sends them for one destination;
		 * for example STORAGE, SMTP and TIME become SetSmtp and SetTime.
		 */
		private CmlDialogAnswer setInitialConfigTasksFinished(CmlProgressPanel verticalProgressPanel, Collection<InheritedSettings> settings, long serialNumber) {
			try{
				List<ScInitialConfigurationTasksEnum> completedTasks = new ArrayList<ScInitialConfigurationTasksEnum>();
				
				if(settings.contains(InheritedSettings.SMTP))
					completedTasks.add(ScInitialConfigurationTasksEnum.SetSmtp);
				if(settings.contains(InheritedSettings.TIME))
					completedTasks.add(ScInitialConfigurationTasksEnum.SetTime);
				if(settings.contains(InheritedSettings.CONTACTINFO))
					completedTasks.add(ScInitialConfigurationTasksEnum.SetContactInformation);
				
				// The list is copied into an array for the API method; with no matching groups the
				// array is empty and the method is still started.
				ScInitialConfigurationTasksEnum[] completedTasksArray = new ScInitialConfigurationTasksEnum[completedTasks.size()];
				for(int i = 0; i < completedTasksArray.length; i++)
					completedTasksArray[i] = completedTasks.get(i);
				
				StorageCenterService service = StorageCentersManager.get().getScService(serialNumber);
				// Starts the method asynchronously and hands it to handleAsyncTask with the
				// progress panel.
				handleAsyncTask(ConnectionManager.getService(), service.getConfiguration().getAddFinishedInitialConfigurationTasksMethod(ConnectionManager.getService(),completedTasksArray).startMethodAsync(), verticalProgressPanel);
				
			} catch(RallarelApiException e) {
				// API failures are shown in a dialog and do not stop the caller's loop over
				// destinations.
				CmlUiUtil.showExceptionDialog(e);
			} catch(RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
			
			// Returns okay in every case, including after a failure.
			return CmlDialogAnswer.okay();
		}
		
		/** Runs {@link #goForward(CmlProgressPanel)}. */
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel verticalProgressPanel) throws RallarelApiMethodException {
			// Delegates so that running the card's method performs the same inherit pass as
			// Forward.
			return goForward(verticalProgressPanel);
		}
	
		/**
		 * Back and Forward are offered and Skip is not.
		 */
		public boolean supportBackButton() {
			return true;
		}
	
		public boolean supportForwardButton() {
			return true;
		}
	
		public boolean supportSkipButton() {
			return false;
		}
	
		/** No custom forward button label. */
		public String getForwardButtonLabel() {
			return null;
		}
	}
	
	
	/**
	 * This card shows the errors that occurred while inheriting settings.
	 */
	public static class ShowErrors extends CmlMethodDialogPanel implements CmlWizardListener {

		/**
		 * Gives access to the error text stored by the settings card.
		 */
		private final InheritSettingsInterface selectInterface;
		/**
		 * Serialization id for this card.
		 */
		private static final long serialVersionUID = -1206696684382776696L;

		/** Creates the Show Errors panel */
		public ShowErrors(InheritSettingsInterface selectInterface) {

			// Uses the card name that finishInheritSetings moves to.
			super(new BorderLayout(), CARD_ShowErrors, null);
			this.selectInterface = selectInterface;
			
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel verticalProgressPanel) {
			// Clears the earlier content so that showing the card again does not stack a second
			// headline and text area.
			removeAll();
			// The error text is logged each time the card is shown.
			ClientLoggingUtil.logMessage("Errors occurred during inherit settings: " + selectInterface.getErrors());

			add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_ErrorsOccurredWhileSavingSettings")), BorderLayout.NORTH);
			
			// Shows the localized error text, one line per failed group, in a text area fifteen
			// rows high.
			CmlTextArea textArea = new CmlTextArea(selectInterface.getErrors(),15,1);
			textArea.setFont(CmlUiConstants.FONT_LABEL);
			add(textArea, BorderLayout.CENTER);
			
			return CmlDialogAnswer.okay();
		}

		/** Stub required by the base class. */
		@Override
		public CmlDialogAnswer setSelected() {
			// No work is done on selection; setupUi builds the content.
			return CmlDialogAnswer.okay();
		}

		/** {@inheritDoc} */
		@Override
		public CmlDialogAnswer goBackward(CmlProgressPanel verticalProgressPanel) {
			// Back needs no action here, so it returns okay.
			return CmlDialogAnswer.okay();
		}

		/** {@inheritDoc} */
		@Override
		public CmlDialogAnswer skip(CmlProgressPanel verticalProgressPanel) {
			return CmlDialogAnswer.okay();
		}

		/** This card does not perform a forward function. */
		@Override
		public CmlDialogAnswer goForward(CmlProgressPanel verticalProgressPanel) {
			// The errors are only displayed; Forward has nothing to run and returns okay.
			return CmlDialogAnswer.okay();
		}

		/** Runs {@link #goForward(CmlProgressPanel)}. */
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel verticalProgressPanel) throws RallarelApiMethodException {
			// Delegates to goForward, so running the card's method also does nothing.
			return goForward(verticalProgressPanel);
		}

		/**
		 * Back and Forward are offered and Skip is not.
		 */
		public boolean supportBackButton() {
			return true;
		}

		public boolean supportForwardButton() {
			return true;
		}

		public boolean supportSkipButton() {
			return false;
		}

		/** This card does not perform a forward function. */
		public String getForwardButtonLabel() {
			return null;
		}
	}
}
