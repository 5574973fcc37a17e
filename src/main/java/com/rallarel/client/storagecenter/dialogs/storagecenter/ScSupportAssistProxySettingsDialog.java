/*
 * Shows and applies the SupportAssist web proxy settings of one storage center. The static entry
 * point opens the dialog, and setupUi then loads the current settings and their modify method from
 * the service. It builds a checkbox and four fields whose edits mark the panel changed, and
 * processEnableCheckBox keeps their enabled states consistent. runApiMethod either records a skip
 * or validates the fields, copies them into the loaded settings object and sends it as an async
 * modify task. The outer rerun flag, cleared only by a skip, is what the static method returns.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.ScSupportAssistProxySettings;
import com.rallarel.api.objects.storagecenter.ScSupportAssistSettings;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ScSupportAssistProxySettingsDialog extends CmlDialog {

	private static final long serialVersionUID = 5892630315516856859L;

	/**
	 * Yields false when the dialog is not confirmed, and otherwise the rerun flag. That flag is
	 * false only when the initial-config skip box was ticked at apply time.
	 */
	public static boolean modifyProxySettings(StorageCenterUi sc, boolean fromUpdatePanel, boolean fromInitialConfig) {
		ScSupportAssistProxySettingsDialog d = new ScSupportAssistProxySettingsDialog(sc, fromUpdatePanel, fromInitialConfig);
		return d.showDialog() == CmlDialogReturn.OKAY ? d.rerun : false;
	}

	/**
	 * Defaults to true so a normal confirmed save, or a confirm with no loaded settings, reports
	 * true.
	 */
	private boolean rerun = true;

	private ScSupportAssistProxySettingsDialog(StorageCenterUi sc, boolean fromUpdatePanel, boolean fromInitialConfig) throws RallarelApiException {
		super(CmlDialogOption.OKAY_ONLY, "Setup SupportAssist Web Proxy Settings", CmlUiUtil.getDimension(640, 380), "SC_Phone_Home_Proxy_Settings_dialog");
		setDialogPanel(new ModifyPanel(sc, fromUpdatePanel, fromInitialConfig));
	}

	/**
	 * setupUi fills the settings, proxySettings and method fields that runApiMethod later reads,
	 * so it must run first.
	 */
	private class ModifyPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 3826059271987896452L;

		private final StorageCenter sc;
		/**
		 * The fields method, proxySettings and scSettings stay null if loading fails in setupUi.
		 */
		private ScSupportAssistSettings.ScSupportAssistSettingsModifyMethod method;
		private ScSupportAssistProxySettings proxySettings;
		private ScSupportAssistSettings scSettings;
		private final boolean fromUpdatePanel;
		private final boolean fromInitialConfig;

		private CmlCheckBox proxyEnabled;
		private CmlTextField proxyIp;
		private CmlNumberField proxyPort;
		private CmlTextField proxyUser;
		private CmlPasswordField proxyPass;
		private CmlCheckBox skip;

		private ModifyPanel(StorageCenterUi sc, boolean fromUpdatePanel, boolean fromInitialConfig) {
			super("Modify", null);
			this.sc = sc.getApiObject();
			this.fromUpdatePanel = fromUpdatePanel;
			this.fromInitialConfig = fromInitialConfig;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// A load failure shows the exception and returns an error answer before any control is
			// created.
			try {
				scSettings = sc.getSupportAssistSettings(ConnectionManager.getService());
				proxySettings = scSettings.getProxySettings();
				method = scSettings.getModifyMethod(ConnectionManager.getService());
			} catch (RallarelApiMethodException e1) {
				CmlUiUtil.showExceptionDialog(e1);
				return CmlDialogAnswer.error();
			}
			if (fromUpdatePanel) {
				addMessageMultiLine(ClientCatalog.getMessage("SC_ScUnableToConnectToSupportAssistMessage"), 450);
				addSection();
				addMessageMultiLine(ClientCatalog.getMessage("SC_ScNeedsSupportAssistToUpdate"), 400);
				CmlButton sAInfo = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_MoreInfoOnSupportAssist"),
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								WebHelpUtil.showAdvisor("Dell_SupportAssist_Management");
							}
						});
				addComponent(sAInfo);
				addSection();
			}
			addSubSection(ClientCatalog.getMessage("SC_WebProxySettings"));


			addMessageMultiLine(ClientCatalog.getMessage("SC_WebProxyMessage"), 400);

			// Each control starts from the loaded settings, or falls back to unchecked, an empty
			// string or port 0 when proxySettings is null.
			proxyEnabled = CmlCheckBox.create(ScSupportAssistProxySettings.gEnabled.getUiString(), proxySettings != null && proxySettings.isEnabled());
			proxyEnabled.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setChanged();
					processEnableCheckBox();
				}
			});
			addComponentWithoutLabel(proxyEnabled, null, true, true);
			proxyIp = CmlTextField.create(proxySettings == null ? "" : proxySettings.getIpAddress(), 52, false);
			// Insert and remove events mark the panel changed. changedUpdate is left empty because
			// it reports attribute changes, not text edits.
			proxyIp.getDocument().addDocumentListener(new DocumentListener() {
				public void removeUpdate(DocumentEvent e) {
					setChanged();
				}
				public void insertUpdate(DocumentEvent e) {
					setChanged();
				}
				public void changedUpdate(DocumentEvent e) {}
			});
			addComponentAsBound(ScSupportAssistProxySettings.gIpAddress.getUiString(), proxyIp);
			proxyPort = CmlNumberField.createIntField(proxySettings == null ? 0 : proxySettings.getPort(), 52, false);
			proxyPort.getDocument().addDocumentListener(new DocumentListener() {
				public void removeUpdate(DocumentEvent e) {
					setChanged();
				}
				public void insertUpdate(DocumentEvent e) {
					setChanged();
				}
				public void changedUpdate(DocumentEvent e) {}
			});
			addComponentAsBound(ScSupportAssistProxySettings.gPort.getUiString(), proxyPort);
			proxyUser = CmlTextField.create(proxySettings == null ? "" : proxySettings.getUserName(), 52, false);
			proxyUser.getDocument().addDocumentListener(new DocumentListener() {
				public void removeUpdate(DocumentEvent e) {
					setChanged();
				}
				public void insertUpdate(DocumentEvent e) {
					setChanged();
				}
				public void changedUpdate(DocumentEvent e) {}
			});
			addComponentAsBound(ScSupportAssistProxySettings.gUserName.getUiString(), proxyUser);
			// The password field always starts blank, whatever password is stored.
			proxyPass = CmlPasswordField.create("", 52);
			proxyPass.getDocument().addDocumentListener(new DocumentListener() {
				public void removeUpdate(DocumentEvent e) {
					setChanged();
				}
				public void insertUpdate(DocumentEvent e) {
					setChanged();
				}
				public void changedUpdate(DocumentEvent e) {}
			});
			addComponentAsBound(ScSupportAssistProxySettings.gPassword.getUiString(), proxyPass);
			// The skip box exists only in the initial-config flow, so skip stays null otherwise,
			// and every later use checks for null.
			if (fromInitialConfig) {
				addSection();
				skip = CmlCheckBox.create(ClientCatalog.getMessage("SC_SkipSupportAssistOption"), false);
				skip.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setChanged();
						processEnableCheckBox();
					}
				});
				addComponentWithoutLabel(skip, null, true, true);
			}
			// Called only after every control, including skip, is created, because it reads all of
			// them.
			processEnableCheckBox();
			return CmlDialogAnswer.okay();
		}

		/**
		 * Setting the skip box turns off and disables the proxy checkbox, and the four fields
		 * follow the proxy checkbox. For example, with proxy and skip both ticked, proxy becomes
		 * unticked and disabled and all fields are disabled. Clearing skip again re-enables the
		 * proxy checkbox but leaves it unticked.
		 */
		private void processEnableCheckBox() {
			if (proxyEnabled.isSelected()) {
				proxyEnabled.setSelected(skip == null || !skip.isSelected());
			}
			proxyEnabled.setEnabled(skip == null || !skip.isSelected());
			proxyIp.setEnabled(proxyEnabled.isSelected());
			proxyPort.setEnabled(proxyEnabled.isSelected());
			proxyUser.setEnabled(proxyEnabled.isSelected());
			proxyPass.setEnabled(proxyEnabled.isSelected());
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// A skip clears rerun and returns okay without calling the API. If method or
			// proxySettings never loaded, it also returns okay with no call, and rerun stays true.
			if (skip != null && skip.isSelected()) {
				rerun = false;
			} else if (method != null && proxySettings != null) {
				// The IP address is required only while the proxy is enabled.
				if (proxyEnabled.isSelected() && proxyIp.getText().length() == 0) {
					return CmlDialogAnswer.errorId("SC_MustSpecifyProxyIPAddress", ClientCatalog.getCatalog());
				}
				proxySettings.setEnabled(proxyEnabled.isSelected());
				proxySettings.setIpAddress(proxyIp.getText());
				// The port is taken as a long from the number field.
				proxySettings.setPort(proxyPort.getValueLong());
				proxySettings.setUserName(proxyUser.getText());
				// An empty user name clears the stored password. With a user name and a blank
				// password field, no password is set here, so proxySettings keeps the value it was
				// loaded with.
				if (proxyUser.getText().length() == 0) {
					proxySettings.setPassword("");
				} else {
					if (proxyPass.getPassword().length > 0) {
						StringBuilder password = new StringBuilder();
						char[] passCharSet = proxyPass.getPassword();
						// Each character is copied and then its slot in this array is overwritten
						// with '0'.
						for (int i = 0; i < passCharSet.length; i++) {
							password.append(passCharSet[i]);
							passCharSet[i] = '0';
						}
						proxySettings.setPassword(password.toString());
					}
				}
				method.setProxySettings(proxySettings);
				// The edited settings object is sent back through the modify method, and the
				// result is awaited as a ScSupportAssistSettings.
				handleAsyncTaskWithObjectReturn(ScSupportAssistSettings.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			}
			return CmlDialogAnswer.okay();
		}
	}
}
