/*
 * Builds the secure console tab of a storage center dialog, which covers SSH server enablement,
 * the server address, the session time-to-live and an outbound SSH proxy. Nothing is loaded until
 * the tab is first selected; refreshUiData then fetches the SSH settings and their modify method
 * and rebuilds every control through SwingUtilities.invokeLater. Edits mark the panel changed, and
 * enableFields greys out controls based on the enable check box and the proxy type. On apply,
 * runApiMethod copies the proxy fields into the shared proxy settings object and starts the modify
 * call asynchronously, and afterApply reloads the tab.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.SshProxyTypeEnum;
import com.rallarel.api.methodobjects.ScSshControllerInfo;
import com.rallarel.api.methodobjects.ScSshProxySettings;
import com.rallarel.api.objects.storagecenter.ScSshSettings;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSshSettingsDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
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
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiTimeLengthBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SecureConsolePanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {

	private static final long serialVersionUID = -3589508386426840811L;

	/**
	 * Tab title, looked up in the message catalog once when the class is loaded.
	 */
	public static String EDITCARD_SecureConsole = ClientCatalog.getMessage("SC_SecureConsole");

	/**
	 * Makes setTabSelected load data only on the first selection; later selections keep the
	 * controls already built.
	 */
	private boolean beenSelected = false;

	private final StorageCenter sc;
	/**
	 * Modify method from the last successful load; while it is null, runApiMethod sends nothing.
	 */
	private ScSshSettings.ScSshSettingsModifyMethod settingsMethod;

	/**
	 * proxySettings is the object submitted on apply, while tempProxy keeps the values typed
	 * before the type was switched to None so they can be put back.
	 */
	private ScSshProxySettings proxySettings;
	private ScSshProxySettings tempProxy;

	private CmlApiBooleanBoundControl serverEnableBound;
	private CmlApiStringBoundControl serverIpBound;
	private CmlApiTimeLengthBoundControl sessionTtlBound;
	private CmlApiBoundControl serverStatusBound;

	private CmlButton restartServerButton;

	private CmlComboBox proxyType;
	private CmlTextField proxyIp;
	private CmlNumberField proxyPort;
	private CmlTextField proxyUser;
	private CmlPasswordField proxyPass;

	public SecureConsolePanel(StorageCenter sc)	{
		super(EDITCARD_SecureConsole, null, true);
		this.sc = sc;
		onlySetChanged = true;
	}

	@Override
	public void setTabSelected() {
		if (!beenSelected) {
			beenSelected = true;
			refreshUi();
		}
	}

	@Override
	public void refreshUiData() {
		try	{
			// If no service is registered for this serial number, nothing is built and the panel
			// stays empty.
			final StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());
			if (service != null) {

				// Refreshed before supportsSecureConsoleReservation is queried, so that check uses
				// the current feature list.
				service.updateFeatureList(); 

				final ScSshSettings settings = sc.getSshSettings(ConnectionManager.getService());
				if (settings != null)
				{
					final ScSshControllerInfo[] controllerInfoList = settings.getControllerInfoList(ConnectionManager.getService());

					// Decided from the loaded state, so the restart link appears only after a
					// reload, not when the check box is ticked.
					final boolean showRestart = settings.isEnabled();
					final boolean supportsReservation = service.supportsSecureConsoleReservation();

					// The field is kept for runApiMethod, and the same method is also handed to
					// the base panel.
					settingsMethod = settings.getModifyMethod(ConnectionManager.getService());
					setMethod(settingsMethod);

					// All controls are created on the Swing event thread, using the settings
					// values captured above.
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{

							// Created on each load; after a restart the whole tab is reloaded to
							// show the new service status.
							restartServerButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_SshRestartServer"), new ActionListener()
							{
								@Override
								public void actionPerformed(ActionEvent e)
								{
									ScSshSettingsDialog.restartSshServer(settings);
									refreshUi();
								}
							});

							// Clears the previous build so that a reload after apply or restart
							// does not duplicate sections.
							removeAll();

							addSection(ClientCatalog.getMessage("SC_SshConsoleInformation"));
							addMessage(ClientCatalog.getMessage("SC_SecureConsoleDescription",
									CmlUiOemCatalog.getLength("OEMCatalog.SecureConsoleSupportName"),
									CmlUiOemCatalog.getMessage("OEMCatalog.SecureConsoleSupportName")));
							addMessage(ClientCatalog.getMessage("SC_SecureConsoleDescription2", CmlUiOemCatalog.getMessage("OEMCatalog.SecureConsoleSupportName2")));

							addSection();
							serverEnableBound = CmlApiBoundControl.createBound(ScSshSettings.ScSshSettingsModifyMethod.gEnabled, true, settings.isEnabled());
							serverEnableBound.getCheckBox().setText(ClientCatalog.getMessage("EnableSecureConsole"));
							addBoundWithoutLabel(serverEnableBound);

							serverEnableBound.getCheckBox().addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									enableFields();
								}
							});

							// With reservation support, the address control edits the reservation
							// server and a TTL control is added; otherwise only the plain host
							// address is edited and sessionTtlBound stays null, which is why later
							// code checks it.
							if (supportsReservation)
							{
								serverIpBound = addBound(ScSshSettings.ScSshSettingsModifyMethod.gReservationServerHostOrIpAddress, settings.getReservationServerHostOrIpAddress());
								sessionTtlBound = CmlApiBoundControl.createTimeLengthBound(ScSshSettings.ScSshSettingsModifyMethod.gSessionTimeToLive, settings.getSessionTimeToLive());
								addBound(sessionTtlBound);
							}
							else
							{
								serverIpBound = addBound(ScSshSettings.ScSshSettingsModifyMethod.gHostOrIpAddress, settings.getHostOrIpAddress());
							}

							serverStatusBound = addComponentAsBound(ScSshSettings.gServiceStatus.getUiString(), CmlLabel.createMessage(settings.getAttributeDisplayString(ScSshSettings.gServiceStatus)));

							if (showRestart)
							{
								addComponentNoFill(restartServerButton);
							}

							addSection();
							addSubSection(ClientCatalog.getMessage("SC_SshProxySettings"));

							proxySettings = settings.getProxySettings();
							tempProxy = settings.getProxySettings();

							// With no proxy settings, the combo box shows None.
							proxyType = CmlComboBox.create(false, SshProxyTypeEnum.values(), (proxySettings == null ? SshProxyTypeEnum.None : proxySettings.getProxyType()));
							proxyType.addActionListener(new ActionListener() {

								@Override
								public void actionPerformed(ActionEvent e) {
									setChanged();
									// With no proxy object there is nothing to stash or restore,
									// so only the enabled state is updated.
									if (proxySettings == null || tempProxy == null) {
										enableFields();
										return;
									}
									proxySettings.setProxyType((SshProxyTypeEnum)proxyType.getSelectedItem());

									// Stash the entered values when switching to no proxy, restore them when switching back
									if (proxySettings.getProxyType().equals(SshProxyTypeEnum.None)) {
										// Stashes the current field values before they are
										// cleared. The password is copied character by character
										// and the returned char array is overwritten with '0'.
										tempProxy.setProxyType((SshProxyTypeEnum)proxyType.getSelectedItem());
										tempProxy.setIpAddress(proxyIp.getText());
										tempProxy.setPort(proxyPort.getValueLong());
										tempProxy.setUserName(proxyUser.getText());
										StringBuilder password = new StringBuilder ();
										char[] passCharSet = proxyPass.getPassword();
										for (int i = 0; i < passCharSet.length; i++) {
											password.append(passCharSet[i]);
											passCharSet[i]='0';
										}
										tempProxy.setPassword(password.toString());

										proxyIp.setText("");
										proxyPort.setText("");
										proxyUser.setText("");
										proxyPass.setText("");

									} else if (tempProxy.getProxyType().equals(SshProxyTypeEnum.None)) {
										proxyIp.setText(tempProxy.getIpAddress());
										proxyPort.setText(String.valueOf(tempProxy.getPort()));
										proxyUser.setText(tempProxy.getUserName());
										proxyPass.setText(tempProxy.getPassword());
									}
									// Records the new type so that the next change can tell what
									// the previous type was.
									tempProxy.setProxyType((SshProxyTypeEnum)proxyType.getSelectedItem());
									enableFields();
								}
							});
							addComponent(CmlLabel.createLabel(ScSshProxySettings.gProxyType.getUiString()), proxyType);

							proxyIp = CmlTextField.create((proxySettings == null ? "" : proxySettings.getIpAddress()), 52, false);
							// Typing or deleting marks the panel changed; attribute-only changes
							// reported by changedUpdate are ignored.
							proxyIp.getDocument().addDocumentListener(new DocumentListener()
							{
								@Override
								public void removeUpdate(DocumentEvent e) {
									setChanged();
								}
								@Override
								public void insertUpdate(DocumentEvent e) {
									setChanged();
								}
								@Override
								public void changedUpdate(DocumentEvent e) {
								}
							});
							addComponent(CmlLabel.createLabel(ScSshProxySettings.gIpAddress.getUiString()), proxyIp);


							proxyPort = CmlNumberField.createIntField((proxySettings == null ? 0L : proxySettings.getPort()), 52, false);
							proxyPort.getDocument().addDocumentListener(new DocumentListener()
							{
								@Override
								public void removeUpdate(DocumentEvent e) {
									setChanged();
								}
								@Override
								public void insertUpdate(DocumentEvent e) {
									setChanged();
								}
								@Override
								public void changedUpdate(DocumentEvent e) {
								}
							});
							addComponent(CmlLabel.createLabel(ScSshProxySettings.gPort.getUiString()), proxyPort);


							proxyUser = CmlTextField.create((proxySettings == null ? "" : proxySettings.getUserName()), 52, false);
							proxyUser.getDocument().addDocumentListener(new DocumentListener()
							{
								@Override
								public void removeUpdate(DocumentEvent e) {
									setChanged();
								}
								@Override
								public void insertUpdate(DocumentEvent e) {
									setChanged();
								}
								@Override
								public void changedUpdate(DocumentEvent e) {
								}
							});
							addComponent(CmlLabel.createLabel(ScSshProxySettings.gUserName.getUiString()), proxyUser);

							// Always starts empty, so the stored password is never shown; see
							// runApiMethod for how an empty field is treated.
							proxyPass = CmlPasswordField.create("", 52);
							proxyPass.getDocument().addDocumentListener(new DocumentListener()
							{
								@Override
								public void removeUpdate(DocumentEvent e) {
									setChanged();
								}
								@Override
								public void insertUpdate(DocumentEvent e) {
									setChanged();
								}
								@Override
								public void changedUpdate(DocumentEvent e) {
								}
							});
							addComponent(CmlLabel.createLabel(ScSshProxySettings.gPassword.getUiString()), proxyPass);


							// Read-only details section, shown only with reservation support.
							if (supportsReservation)
							{
								addSection();
								addSubSection(ClientCatalog.getMessage("SC_SecureConsoleDetails"));
								addComponent(CmlLabel.createLabel(ScSshSettings.gHostOrIpAddress.getUiString()), CmlLabel.createMessage(settings.getHostOrIpAddress()));
								if (controllerInfoList != null)
								{
									for (ScSshControllerInfo controllerInfo : controllerInfoList)
									{
										// Per-controller headings are added only when there is
										// more than one controller.
										if (controllerInfoList.length > 1)
										{
											addComponent(CmlUiUtil.getSpacerX());
											addComponent(CmlLabel.createTertiaryHeadline(controllerInfo.getController().getInstanceName()));
										}
										addComponent(CmlLabel.createLabel(ScSshControllerInfo.gStatus.getUiString()), CmlLabel.createMessage(controllerInfo.getStatus().getUiString()));
										// The remaining time is shown as whole minutes using
										// integer division; for example, 150 becomes 2.
										if (controllerInfo.getRemainingTimeToLive() > 0L)
										{
											addComponent(CmlLabel.createLabel(ScSshControllerInfo.gRemainingTimeToLive.getUiString()), CmlLabel.createMessage(ClientCatalog.getMessage("NumberMinutes", Long.toString(controllerInfo.getRemainingTimeToLive()/60L))));
										}
									}
								}
							}
							// Must run after every control above exists, because enableFields
							// dereferences all of them.
							enableFields();
						}
					});
				}
			}
		}
		catch (RallarelApiMethodException e) {
			// Load failures are only logged, which leaves whatever controls were built before.
			ClientLoggingUtil.logException(e, 9);
		}
	}

	@Override
	protected void afterApply() {
		// Reloads the tab so that it reflects the server state after the change.
		refreshUiData();
	}

	@Override
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		// If proxySettings is null, the modify method is never started, so server fields are not
		// submitted either.
		if (settingsMethod != null) {
			if (proxySettings != null) {
				proxySettings.setProxyType((SshProxyTypeEnum)proxyType.getSelectedItem());

				if (!proxySettings.getProxyType().equals(SshProxyTypeEnum.None)) {

					proxySettings.setIpAddress(proxyIp.getText());
					proxySettings.setPort(proxyPort.getValueLong());
					proxySettings.setUserName(proxyUser.getText());
					StringBuilder password = null;
					// An empty user name clears the password. A non-empty user name with an empty
					// password field leaves whatever password proxySettings already holds.
					if (proxyUser.getText().length() == 0) {
						proxySettings.setPassword("");
					} else if (proxyPass.getPassword().length > 0) {
						password = new StringBuilder ();
						char[] passCharSet = proxyPass.getPassword();
						for (int i = 0; i < passCharSet.length; i++) {
							password.append(passCharSet[i]);
							passCharSet[i]='0';
						}
						proxySettings.setPassword(password.toString());
					}
				} else {
					// With the None type, every proxy value is reset before the settings are sent.
					proxySettings.setIpAddress("");
					proxySettings.setPassword("");
					proxySettings.setPort(0L);
					proxySettings.setUserName("");
				}
				settingsMethod.setProxySettings(proxySettings);
				try
				{
					// Starts the modify call asynchronously and hands it to the base panel with
					// the progress panel and the ScSshSettings return type.
					handleAsyncTaskWithObjectReturn(ScSshSettings.class, ConnectionManager.getService(), settingsMethod.startMethodAsync(), refreshPanel);
				}
				catch (RallarelApiMethodException e)
				{
					// On failure, resetInitialValue is called on the address and TTL controls, but
					// only when the plain host address attribute was set; the exception is then
					// rethrown.
					if (settingsMethod.isAttributeSet(ScSshSettings.ScSshSettingsModifyMethod.gHostOrIpAddress))
					{
						serverIpBound.resetInitialValue();
						if (sessionTtlBound != null) {
							sessionTtlBound.resetInitialValue();
						}
					}
					throw e;
				}
			} 
		}
		return CmlDialog.CmlDialogAnswer.okay();
	}

	private void enableFields() {

		// Precondition: the controls must already have been built by refreshUiData, otherwise this
		// method fails with a null reference.
		boolean sshEnabled = serverEnableBound.getCheckBox().isSelected();
		boolean proxyEnabled = !proxyType.getSelectedItem().equals(SshProxyTypeEnum.None);

		serverIpBound.setEnabled(sshEnabled);
		serverStatusBound.setEnabled(sshEnabled);
		restartServerButton.setEnabled(sshEnabled);
		if (sessionTtlBound != null){
			sessionTtlBound.setEnabled(sshEnabled);
		}
		proxyType.setEnabled(sshEnabled);
		// Proxy detail fields are editable only when SSH is enabled and a proxy type other than
		// None is selected.
		proxyIp.setEnabled(sshEnabled && proxyEnabled);
		proxyPort.setEnabled(sshEnabled &&  proxyEnabled);
		proxyUser.setEnabled(sshEnabled && proxyEnabled);
		proxyPass.setEnabled(sshEnabled && proxyEnabled);
	}

}
