/*
 * Builds and saves the SupportAssist tab of a Storage Center settings dialog. Controls are created
 * lazily: the first tab selection triggers a refresh, and refreshUiData loads the settings and
 * chooses between an "accept SupportAssist" layout and an active layout. In the active layout, the
 * reporting, update-mode and proxy sections are queued on the Swing event thread. runApiMethod
 * reads the widgets back, validates them, and starts async modify tasks in a fixed order: proxy
 * and SC settings, then Enterprise Manager reporting, update mode, copying to other Storage
 * Centers, and finally the update utility. The method objects and widget fields set during a
 * refresh are what runApiMethod later reads, so the refresh must run before saving.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.SoftwareUpdateModeEnum;
import com.rallarel.api.methodobjects.ScSupportAssistProxySettings;
import com.rallarel.api.objects.enterprisemanager.EmScSupportAssistSettings;
import com.rallarel.api.objects.enterprisemanager.EmSupportAssistSettings;
import com.rallarel.api.objects.storagecenter.ScCapabilities;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.api.objects.storagecenter.ScSupportAssistSettings;
import com.rallarel.api.objects.storagecenter.ScUpdate;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.enterprisemanager.EnterpriseManagerService;
import com.rallarel.client.enterprisemanager.dialogs.EmDataCollectorDialog;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.InheritSettingsUtil;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSupportAssistSettingsDialog;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIp4AddressBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Locale;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SupportAssistPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener
{

	private static final long serialVersionUID = -8605768500902159037L;
	/**
	 * Tab title, built from the catalog's PhoneHome message with the OEM company name and its
	 * length as arguments; refreshUiData uses the same message for the first section heading.
	 */
	private static String EDITCARD_PhoneHome = ClientCatalog.getMessage("PhoneHome", 
			CmlUiOemCatalog.getLength("OEMCatalog.CompanyName"), CmlUiOemCatalog.getMessage("OEMCatalog.CompanyName"));
	
	/**
	 * Set on the first tab selection, so the remote settings are loaded once rather than on every
	 * tab switch.
	 */
	private boolean beenSelected = false;

	private final StorageCenter sc;
	private final StorageCenterUi scUi;
	/**
	 * Supplies the other Storage Centers that settings are copied to when applyToSCsCheckBox is
	 * selected.
	 */
	private final ScConfigPanelListener scDialog;
	
	/**
	 * A non-null value means runApiMethod submits this modify method; it is assigned only when the
	 * SC returned SupportAssist settings.
	 */
	private ScSupportAssistSettings.ScSupportAssistSettingsModifyMethod storageCenterSettingsMethod;
	/**
	 * A non-null value means runApiMethod also submits the Enterprise Manager per-SC reporting
	 * changes; each refresh resets it to null.
	 */
	private EmScSupportAssistSettings.EmScSupportAssistSettingsModifyMethod emSettingsMethod;
	
	private ScCapabilities capabilities; 
	private ScUpdate scUpdateObj;
	/**
	 * Starts true and is replaced on each refresh; a false value is one of the conditions for
	 * saving the update utility settings in runApiMethod.
	 */
	private boolean supportAssistEnabled = true;


	private CmlApiBooleanBoundControl globalBound;
	private CmlApiBooleanBoundControl enabledReportingBound;
	private CmlApiBooleanBoundControl ioUsageBound;
	private CmlApiBooleanBoundControl storageUsageBound;
	private CmlApiBooleanBoundControl replicationBound;
	

	private ScSupportAssistProxySettings proxySettings;
	
	private CmlCheckBox proxyEnabled;
	private CmlApiIp4AddressBoundControl proxyIp;
	private CmlNumberField proxyPort;
	private CmlTextField proxyUser;
	private CmlPasswordField proxyPass;
	
	private CmlComboBox updateOptionsCombo;
	private CmlTextField updateUtilityHostname;
	private CmlNumberField updateUtilityPort;
	private CmlCheckBox updateUtilityEnabled;
	
	/**
	 * Created once per panel, so its selection survives rebuilds; it is added to the panel only in
	 * the Enterprise Manager reporting path.
	 */
	private final CmlCheckBox applyToSCsCheckBox = CmlCheckBox.create(
			ClientCatalog.getMessage("SC_ApplySettingsToOtherStorageCenters"), false);
			
	/**
	 * Keeps the UI wrapper, its API object and the parent listener; the checkbox listener marks
	 * the panel dirty so a save will include the copy-to-others step.
	 */
	public SupportAssistPanel(StorageCenterUi scUi, final ScConfigPanelListener scDialog) {
		super(EDITCARD_PhoneHome, null, true);
		this.scUi = scUi;
		this.sc = scUi.getApiObject();
		this.scDialog = scDialog;
		
		applyToSCsCheckBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				setChanged();
			}
		});
	}
	
	@Override
	public void setTabSelected()
	{
		// Later selections keep the controls that are already built; only the first selection asks
		// for a refresh.
		if (!beenSelected)
		{
			beenSelected = true;
			refreshUi();
		}
	}

	
	/**
	 * Greys out the four proxy fields whenever the proxy checkbox is cleared. All four fields must
	 * already exist, so this is only called after the queued proxy section has been built.
	 */
	private void processEnableCheckBox()
	{
		proxyIp.setEnabled(proxyEnabled.isSelected());
		proxyPort.setEnabled(proxyEnabled.isSelected());
		proxyUser.setEnabled(proxyEnabled.isSelected());
		proxyPass.setEnabled(proxyEnabled.isSelected());
	}

	@SuppressWarnings({ "deprecation" })
	@Override
	public void refreshUiData() {
		// The service is looked up by serial number; if none is registered, nothing is cleared or
		// rebuilt.
		StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());
		if(service != null) {
			try {
				// Clears the old layout, and resets the two fields that only some branches set, so
				// a save after the rebuild does not submit EM settings or an update mode left from
				// an earlier build.
				removeAll();
				emSettingsMethod = null;
				updateOptionsCombo = null;
				
				// Both flags are final so the anonymous listeners and runnables below can capture
				// them.
				final boolean isAdmin = Client.isUserAdmin();
				final boolean isProviderEM = ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager;
				ScSupportAssistSettings scSettings = sc.getSupportAssistSettings(ConnectionManager.getService());
				// Missing settings count as disabled.
				supportAssistEnabled = scSettings!=null && scSettings.isEnabled();
				
				capabilities = sc.getCapabilities(ConnectionManager.getService());

				
				//if data collector is enabled we'll show a button to disable it.  if not, show a button to enable it.
				addSection(ClientCatalog.getMessage("PhoneHome", CmlUiOemCatalog.getLength("OEMCatalog.CompanyName"), 
						CmlUiOemCatalog.getMessage("OEMCatalog.CompanyName")));
				
				// The accept layout appears only when SupportAssist is off and the SC supports
				// turning it off; in every other case, including disabled without that capability,
				// the else branch builds the active layout.
				if(!supportAssistEnabled && capabilities.isDisableSupportAssistSupported()) {
					addMessageMultiLine(ClientCatalog.getMessage("SC_SupportAssistNotEnabled"), 450);
					addSection();
					addComponent(CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_AcceptSupportAssist"),new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							// The agreement dialog returns true once the user accepts; the refresh
							// then rebuilds the panel, which can switch to the active layout.
							if(ScSupportAssistSettingsDialog.showSupportAssistAgreement(scUi)) {
								refreshUi();
							}
						}
					}));

					if (capabilities.isUpdateSupported()) {
						// Kept in a field because runApiMethod builds its update utility modify
						// method from this object.
						scUpdateObj = sc.getUpdate(ConnectionManager.getService());
						
						updateUtilityEnabled = CmlCheckBox.create(ScUpdate.gUpdateUtilityEnabled.getUiString(), 
								scUpdateObj.isUpdateUtilityEnabled());
						// The listener refers to the hostname and port fields assigned just below;
						// it only fires on a user click, by which point both are set.
						updateUtilityEnabled.addActionListener(new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
								setChanged();
								updateUtilityHostname.setEnabled(updateUtilityEnabled.isSelected());
								updateUtilityPort.setEnabled(updateUtilityEnabled.isSelected());
							}
						});

						
						
						updateUtilityHostname = CmlTextField.create(scUpdateObj.getUpdateUtilityHostname(), 52, false);
						updateUtilityHostname.getDocument().addDocumentListener(new DocumentListener() 
						{
							public void removeUpdate(DocumentEvent e) 
							{
								setChanged();
							}
			
							public void insertUpdate(DocumentEvent e) 
							{
								setChanged();
							}
							
							// Attribute-only changes do not alter the text, so they are ignored
							// and do not mark the panel changed.
							public void changedUpdate(DocumentEvent e)
							{
							}
						});

						updateUtilityPort = CmlNumberField.createIntField(scUpdateObj.getUpdateUtilityPort(), 52, false);
						updateUtilityPort.getDocument().addDocumentListener(new DocumentListener() 
						{
							public void removeUpdate(DocumentEvent e) 
							{
								setChanged();
							}
			
							public void insertUpdate(DocumentEvent e) 
							{
								setChanged();
							}
							
							public void changedUpdate(DocumentEvent e)
							{
							}
						});
										
						addSection();
						addMessageMultiLine(ClientCatalog.getMessage("SC_EditUpdateUtilityMessage"), 450);
						addComponent(CmlButton.createHyperLinkButton(ClientCatalog.getMessage(Locale.getDefault(), "SC_UpdateUtilityMoreInfo"),new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {
								WebHelpUtil.showAdvisor("SCUpdateUtil_info");
							}
						}));
						addComponent(updateUtilityEnabled);
						addComponent(CmlLabel.createLabel(ScUpdate.gUpdateUtilityHostname.getUiString()), updateUtilityHostname, null, true);
						addComponent(CmlLabel.createLabel(ScUpdate.gUpdateUtilityPort.getUiString()), updateUtilityPort, null, true);
						// The checkbox listener does not run for the initial value, so the fields
						// are enabled here to match it.
						updateUtilityHostname.setEnabled(updateUtilityEnabled.isSelected());
						updateUtilityPort.setEnabled(updateUtilityEnabled.isSelected());
						addSection();
						
					}
				} else {
					// The active-layout widgets are built in runnables queued on the event thread.
					// These run after this method returns and in the order queued, so the sections
					// appear as buttons, reporting, server settings, then proxy.
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							CmlButton disableSupporAssist = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_TurnOffSupportAssist"),new ActionListener() {

								@Override
								public void actionPerformed(ActionEvent e) {
									if(ScSupportAssistSettingsDialog.showSupportAssistWarning(true, scUi)) {
										refreshUi();
									}
								}
							});
							
							CmlButton phoneHomeButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SendSupportAssistData"),new ActionListener() {

								@Override
								public void actionPerformed(ActionEvent e) {
									EmDataCollectorDialog.phoneHome(sc, isAdmin);
								}
							});
							
							CmlButton contactInfoButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_EditSupportAssistContactInfo"),CmlImageManager.getInstance().getMiscImage("properties"), new ActionListener() {

								@Override
								public void actionPerformed(ActionEvent e) {
									ScSupportAssistSettingsDialog.editContactInformation(scUi);
								}
							});
							
							addComponent(phoneHomeButton);
							// All three buttons are created, but contact info and turn-off are
							// added only when the capabilities support them.
							if(capabilities.isContactInformationSupported()) {
								addComponent(contactInfoButton);
							}
							if(capabilities.isDisableSupportAssistSupported()) {
								addComponent(disableSupporAssist);
							}
						}
					});
					
					
					// Per-SC reporting settings exist only through Enterprise Manager. They are
					// editable only when Enterprise Manager's global SupportAssist is enabled and
					// this SC has its own settings record.
					if(isProviderEM) {
						EmScSupportAssistSettings scEmSettings = EmScSupportAssistSettings.get(ConnectionManager.getService(), Long.toString(sc.getScSerialNumber()));
						EmSupportAssistSettings emSupportAssistSettings = EnterpriseManagerService.getInstance().getEmSupportAssistSettings().getApiObject();
						if(emSupportAssistSettings != null && emSupportAssistSettings.isEnabled() && scEmSettings != null) {
							emSettingsMethod = scEmSettings.getModifyMethod(ConnectionManager.getService());
							// Registers the EM modify method with the inherited dialog panel; the
							// bound controls created in the runnable feed this method.
							setMethod(emSettingsMethod);
							
							SwingUtilities.invokeLater(new Runnable() {
								
								@Override
								public void run() {
									globalBound = CmlApiBoundControl.createBound(EmScSupportAssistSettings.EmScSupportAssistSettingsModifyMethod.gUseGlobalSettings, true, scEmSettings.isUseGlobalSettings());
									globalBound.getCheckBox().setText(ClientCatalog.getMessage("SC_UseGlobalReportSettings"));
									// The listener uses enabledReportingBound and the usage bounds
									// assigned further down this runnable; it can only fire from a
									// later click, when they exist.
									globalBound.getCheckBox().addActionListener(new ActionListener() {
										
										@Override
										public void actionPerformed(ActionEvent e) {
											// Rule: reporting is editable only when global
											// settings are not used, and the three usage options
											// also need reporting checked. For example, global off
											// and reporting on makes all four editable; global on
											// disables all four.
											enabledReportingBound.setEnabled(!globalBound.getCheckBox().isSelected());
											ioUsageBound.setEnabled(!globalBound.getCheckBox().isSelected() && enabledReportingBound.getCheckBox().isSelected());
											storageUsageBound.setEnabled(!globalBound.getCheckBox().isSelected() && enabledReportingBound.getCheckBox().isSelected());
											replicationBound.setEnabled(!globalBound.getCheckBox().isSelected() && enabledReportingBound.getCheckBox().isSelected());
										}
									});
									

									enabledReportingBound = CmlApiBoundControl.createBound(EmScSupportAssistSettings.EmScSupportAssistSettingsModifyMethod.gEnabled, true, scEmSettings.isEnabled());
									enabledReportingBound.getCheckBox().addActionListener(new ActionListener() {
										
										@Override
										public void actionPerformed(ActionEvent e) {
											
											// The global state is not rechecked here, because
											// reporting can only be clicked while it is enabled,
											// which means global is off.
											ioUsageBound.setEnabled(enabledReportingBound.getCheckBox().isSelected());
											storageUsageBound.setEnabled(enabledReportingBound.getCheckBox().isSelected());
											replicationBound.setEnabled(enabledReportingBound.getCheckBox().isSelected());
										}
									});
									
									ioUsageBound = CmlApiBoundControl.createBound(EmScSupportAssistSettings.EmScSupportAssistSettingsModifyMethod.gSendIoUsage, true, scEmSettings.isSendIoUsage());
									storageUsageBound = CmlApiBoundControl.createBound(EmScSupportAssistSettings.EmScSupportAssistSettingsModifyMethod.gSendStorageUsage, true, scEmSettings.isSendStorageUsage());
									replicationBound = CmlApiBoundControl.createBound(EmScSupportAssistSettings.EmScSupportAssistSettingsModifyMethod.gSendReplicationUsage, true, scEmSettings.isSendReplicationUsage());
									

									// Non-admins get no reporting section: the bound controls are
									// still created and their enablement set, but they are never
									// added to the panel.
									if(isAdmin) {
										CmlButton changeGlobalButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("ChangeGlobalSettings"),new ActionListener() {
											
											@Override
											public void actionPerformed(ActionEvent e) {
												EmDataCollectorDialog.editEmDataCollector(EmDataCollectorDialog.EDITCARD_PhoneHome);
											}
										});
										
			
										addSection(ClientCatalog.getMessage("SC_ReportingSettings"));
										addBoundWithoutLabel(globalBound, null, true);
										addComponent(changeGlobalButton);
										addComponent(CmlUiUtil.getSmallSeparatorY());
										
										addBoundWithoutLabel(enabledReportingBound);
										addBoundIndentedWithoutLabel(ioUsageBound);
										addBoundIndentedWithoutLabel(storageUsageBound);
										addBoundIndentedWithoutLabel(replicationBound);
									}
									enabledReportingBound.setEnabled(!globalBound.getCheckBox().isSelected());
									ioUsageBound.setEnabled(!globalBound.getCheckBox().isSelected() && enabledReportingBound.getCheckBox().isSelected());
									storageUsageBound.setEnabled(!globalBound.getCheckBox().isSelected() && enabledReportingBound.getCheckBox().isSelected());
									replicationBound.setEnabled(!globalBound.getCheckBox().isSelected() && enabledReportingBound.getCheckBox().isSelected());
									// The copy-to-other-Storage-Centers option is offered only in
									// this Enterprise Manager reporting path.
									addSecondary(applyToSCsCheckBox);

								}
							});
							
							
						} 	
					}
					
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							addSection(ClientCatalog.getMessage("SC_ServerSettings"));
							
							if (capabilities.isUpdateSupported()) {
								// The combo starts at the software update mode from the service's
								// configuration; runApiMethod saves it only if this combo was
								// built.
								updateOptionsCombo = CmlComboBox.create(false, SoftwareUpdateModeEnum.getList(), service.getConfiguration().getSoftwareUpdateMode());
								addComponent(CmlLabel.createMessage(ClientCatalog.getMessage("SC_UpdateOption")), updateOptionsCombo);
								updateOptionsCombo.addActionListener(new ActionListener()
								{
									public void actionPerformed(ActionEvent e)
									{
										setChanged();
									}
								});
							}
						}
					});
					
				} 
				
				// Proxy controls are built only when the SC returned settings; proxySettings and
				// the modify method are set now, but the widgets exist only after the queued
				// runnable runs.
				if (scSettings != null) {
					proxySettings = scSettings.getProxySettings();
					storageCenterSettingsMethod = scSettings.getModifyMethod(ConnectionManager.getService());
					
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							addSubSection(ClientCatalog.getMessage("SC_WebProxySettings"));
							// Reads the proxySettings field when the runnable runs, not when it is
							// queued.
							boolean isEnabled = proxySettings.isEnabled();
							proxyEnabled = CmlCheckBox.create(ScSupportAssistProxySettings.gEnabled.getUiString(),isEnabled);
							proxyEnabled.addActionListener(new ActionListener() {
								
								@Override
								public void actionPerformed(ActionEvent e) {
									setChanged();
									
									processEnableCheckBox();
								}
							});
							addComponentWithoutLabel(proxyEnabled, null, true);

							proxyIp = new CmlApiIp4AddressBoundControl(ScSupportAssistProxySettings.gIpAddress,proxySettings.getIpAddress(), 52);
							proxyIp.getTextField().getDocument().addDocumentListener(new DocumentListener()
							{
								public void removeUpdate(DocumentEvent e)
								{
									setChanged();
								}

								public void insertUpdate(DocumentEvent e)
								{
									setChanged();
								}
								
								public void changedUpdate(DocumentEvent e)
								{
								}
							});
							proxyIp.setLabelText(ScSupportAssistProxySettings.gIpAddress.getUiString());
							addBound(proxyIp, null, true);
							
							proxyPort = CmlNumberField.createIntField(proxySettings.getPort(), 52, false);
							proxyPort.getDocument().addDocumentListener(new DocumentListener() 
							{
								public void removeUpdate(DocumentEvent e) 
								{
									setChanged();
								}

								public void insertUpdate(DocumentEvent e) 
								{
									setChanged();
								}
								
								public void changedUpdate(DocumentEvent e)
								{
								}
							});
							addComponent(CmlLabel.createLabel(ScSupportAssistProxySettings.gPort.getUiString()), proxyPort, null, true);

							proxyUser = CmlTextField.create(proxySettings.getUserName(), 52, false);
							proxyUser.getDocument().addDocumentListener(new DocumentListener() 
							{
								public void removeUpdate(DocumentEvent e) 
								{
									setChanged();
								}

								public void insertUpdate(DocumentEvent e) 
								{
									setChanged();
								}
								
								public void changedUpdate(DocumentEvent e)
								{
								}
							});
							addComponent(CmlLabel.createLabel(ScSupportAssistProxySettings.gUserName.getUiString()), proxyUser, null, true);
							
							// The password field always starts empty, and no stored password is
							// shown; runApiMethod sends a password only when the user types one or
							// clears the user name.
							proxyPass = CmlPasswordField.create("", 52);
							proxyPass.getDocument().addDocumentListener(new DocumentListener() 
							{
								public void removeUpdate(DocumentEvent e) 
								{
									setChanged();
								}

								public void insertUpdate(DocumentEvent e) 
								{
									setChanged();
								}
								
								public void changedUpdate(DocumentEvent e)
								{
								}
							});
							addComponent(CmlLabel.createLabel(ScSupportAssistProxySettings.gPassword.getUiString()), proxyPass, null, true);
							
							
							// Applies the loaded enabled state to the four fields, because the
							// checkbox listener fires only on clicks.
							processEnableCheckBox();
						}
					});

				}
				
			} catch (RallarelApiMethodException e) {
				// The panel was already cleared, so it keeps only the sections added before the
				// failure; the exception is logged with the given argument.
				ClientLoggingUtil.logException(e, 9);
			}
		}
	}

	@Override
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		ScSupportAssistSettings scSettings = null;
		// A non-null proxySettings means the SC settings and proxy section were loaded, so the
		// proxy widgets are read.
		if (proxySettings != null) {
			if (proxyEnabled.isSelected())
			{
				// IP address and port are required only while the proxy is enabled; user name and
				// password stay optional.
				if (proxyIp.getTextField().getText().length() == 0) {
					return CmlDialog.CmlDialogAnswer.errorId("SC_MustSpecifyProxyIPAddress", ClientCatalog.getCatalog());
				}
				
				if (proxyPort.getText().length() == 0) {
					return CmlDialog.CmlDialogAnswer.errorId("SC_MustSpecifyProxyPort", ClientCatalog.getCatalog());
				}
			}
			
			// Values are copied even when the proxy is disabled, so a disabled proxy still keeps
			// the address and port typed in.
			proxySettings.setEnabled(proxyEnabled.isSelected());
			proxySettings.setIpAddress(proxyIp.getTextField().getText());		
			proxySettings.setPort(proxyPort.getValueLong());
			 
			proxySettings.setUserName(proxyUser.getText());
			// An empty user name clears the password. With a user name but an empty password
			// field, no password is set and the settings keep their loaded value. Example: user
			// "svc" with a blank password leaves the password unchanged.
			if (proxyUser.getText().length() == 0) {
				proxySettings.setPassword("");
			} else if (proxyPass.getPassword().length > 0) {
				// Copies the typed characters into a string and overwrites each char of the array
				// read on the next line with '0'.
				StringBuilder password = new StringBuilder();
				char[] passCharSet = proxyPass.getPassword();
				for (int i = 0; i < passCharSet.length; i++) {
					password.append(passCharSet[i]);
					passCharSet[i] = '0';
				}
				proxySettings.setPassword(password.toString());
			}

			storageCenterSettingsMethod.setProxySettings(proxySettings);
		}

		if (storageCenterSettingsMethod != null) {
			// The async result is kept so the copy-to-other-SCs step can reuse the saved settings
			// without fetching them again.
			scSettings = (ScSupportAssistSettings)(Object)handleAsyncTaskWithObjectReturn(ScSupportAssistSettings.class, ConnectionManager.getService(), storageCenterSettingsMethod.startMethodAsync(),refreshPanel); 
		}
		
		if(emSettingsMethod != null) {
			handleAsyncTask(ConnectionManager.getService(), emSettingsMethod.startMethodAsync(),refreshPanel);
		}

		// Configuration is fetched again from the service. The update mode is saved only when the
		// combo was built, which means the active layout with update support.
		ScConfiguration config = StorageCentersManager.get().getScService(sc.getSerialNumber()).getConfiguration();
		if (config != null && updateOptionsCombo != null) {
			ScConfiguration.ScConfigurationModifyMethod configMethod = config.getModifyMethod(ConnectionManager.getService());
			// The combo's display string is mapped back to its enum value before being sent.
			configMethod.setSoftwareUpdateMode(SoftwareUpdateModeEnum.getEnum(updateOptionsCombo.getSelectedItem().toString()));
			handleAsyncTask(ConnectionManager.getService(), configMethod.startMethodAsync(), refreshPanel);
		}

		
		//apply to other storage centers if requested.
		if (applyToSCsCheckBox.isSelected()) {
			Collection<StorageCenter> otherStorageCenters = scDialog.getOtherStorageCenters(sc);
			String password = "";
			// Falls back to reading the settings from the SC when no SC modify task ran. If there
			// are still none, an error is shown, but the dialog answer is still okay.
			if (scSettings == null) scSettings = sc.getSupportAssistSettings(ConnectionManager.getService());
			if (scSettings == null) {
				CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_PhoneHomeSettingsNotFound"));
				return CmlDialog.CmlDialogAnswer.okay();
			}
			// This local shadows the field and holds the settings as saved on the SC, not the
			// edited copy.
			ScSupportAssistProxySettings proxySettings = scSettings.getProxySettings();
			if (proxySettings != null && proxySettings.isEnabled()) {
				// When the saved proxy is enabled, the user is asked for its password so it can be
				// passed to the inherit call. A null (cancelled) result shows a warning and
				// returns okay without copying anything.
				password = ScSupportAssistSettingsDialog.queryForProxyPassword();
				if (password == null) {
					CmlUiUtil.showWarningMessage(ClientCatalog.getCmlMessage("SC_PhoneHomeProxyPasswordNotSet"));
					return CmlDialog.CmlDialogAnswer.okay();
				}
			}
			InheritSettingsUtil.inheritPhoneHomeSettings(sc, otherStorageCenters, this, refreshPanel, true, true, true, password);
		} 

		
		// The update utility is saved only in the accept layout: SupportAssist disabled, update
		// supported, and the update object loaded.
		if(!supportAssistEnabled && capabilities != null && capabilities.isUpdateSupported() && scUpdateObj != null) {
			ScUpdate.ScUpdateModifyMethod modifyScUpdate = scUpdateObj.getModifyMethod(ConnectionManager.getService());
			modifyScUpdate.setUpdateUtilityEnabled(updateUtilityEnabled.isSelected());
			if(updateUtilityEnabled.isSelected()) {
				if (updateUtilityHostname.getText().length() == 0) 
					return CmlDialog.CmlDialogAnswer.errorId("SC_MustEnterUpdateUtilityHostname", ClientCatalog.getCatalog());
				modifyScUpdate.setUpdateUtilityHostname(updateUtilityHostname.getText());

				// A port value of -1 or 0 is rejected; for example, 0 returns the must-enter-port
				// error, while 8080 is stored and the task is started.
				int portValue = updateUtilityPort.getValue();
				if (portValue == -1 || portValue == 0) 
					return CmlDialog.CmlDialogAnswer.errorId("SC_MustEnterUpdateUtilityPort", ClientCatalog.getCatalog());
				modifyScUpdate.setUpdateUtilityPort(portValue);
			}
			handleAsyncTask(ConnectionManager.getService(), modifyScUpdate.startMethodAsync(), refreshPanel);

		}
		
		// Reached after every requested task was started with no validation error.
		return CmlDialog.CmlDialogAnswer.okay();
	}
}
