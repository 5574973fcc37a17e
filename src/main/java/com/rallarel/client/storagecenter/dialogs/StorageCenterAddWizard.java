/*
 * Adds a storage center to the client through a wizard dialog with two cards: a table of storage
 * centers the user can add, then a login card with host, user, password, target folder and an
 * inherit-settings option. addStorageCenter builds and shows the wizard, then returns the created
 * storage center only when the dialog ends with OKAY. The outer setupUi loads the available list
 * first, and an empty list makes the login card the starting card. Both cards share the outer
 * fields: the selection card fills in the host field and the login card reads it. The login card
 * runs the add method, retries with a new password from ChangePasswordDialog when the old one has
 * expired, refreshes the viewers, then starts either initial configuration or settings
 * inheritance.
 */
package com.rallarel.client.storagecenter.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.UserPrivilegeEnum;
import com.rallarel.api.objects.enterprisemanager.EmStorageCenterFolder;
import com.rallarel.api.objects.storagecenter.ScUser;
import com.rallarel.api.objects.storagecenter.ScUser.ScUserChangePasswordMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.storagecenter.StorageCenter.StorageCenterAddMethod;
import com.rallarel.client.Client;
import com.rallarel.client.storage.StorageNodeUi;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.InheritSettingsWizard;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.ScMirageInitialConfigurationDialog;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogReturn;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.panels.CmlTreePanel.CmlTreeNode;
import com.rallarel.ui.panels.CmlTreePanel.CmlTreeType;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StorageCenterAddWizard extends CmlWizardDialogPanel {

	private static final long serialVersionUID = -5050308166294688104L;

	/**
	 * Filled by setupUi from the server. Its length picks the starting card and decides whether
	 * the login card shows Back. SelectScPanel replaces null with an empty array before building
	 * rows.
	 */
	private StorageCenter[] scList;

	/**
	 * Rows are built from scList the first time the selection card is shown. The selection
	 * listener and the double-click listener are attached at that same point.
	 */
	private final CmlTablePanel<StorageCenter, StorageCenterUi> scTable = new CmlTablePanel<StorageCenter, StorageCenterUi>(
			CmlTableType.NORMAL, null, true, false, false, false,
			StorageCenterUi.getColumns());

	/**
	 * Shared between cards: SelectScPanel fills it in and disables it for a listed center, or
	 * clears and enables it for a new one, and LoginScPanel reads it.
	 */
	private final CmlTextField hostField = CmlTextField.createFieldNoWhiteSpace(
			"", 32);
	/**
	 * Carriage return, tab and newline characters are filtered out of the user name as it is
	 * typed.
	 */
	private final CmlTextField userField = CmlTextField.createFiltered("", 32,
			false, 0, new char[] { '\r', '\t', '\n' });
	private final CmlPasswordField passwordField = CmlPasswordField.create("",
			32);
	/**
	 * Only read after a successful add, and only when the new center does not need initial
	 * configuration.
	 */
	private final CmlCheckBox inheritBox = CmlCheckBox.create(ClientCatalog
			.getMessage("SC_InheritSettingsMustBeAdmin"), false);

	/**
	 * Set by LoginScPanel.goForward from the add method's result and read by
	 * getCreatedStorageCenter.
	 */
	private StorageCenter createdStorageCenter;

	/**
	 * Folder the caller wants preselected in the login card's tree. Null leaves the tree with no
	 * selection.
	 */
	private final EmStorageCenterFolder folder;

	/**
	 * Matches the name LoginScPanel passes to its superclass, so setting defaultCard to it opens
	 * the wizard on the login card.
	 */
	private static final String CARD_Login = "LoginSc";

	private StorageCenterAddWizard(EmStorageCenterFolder scFolder) {
		this.folder = scFolder;

		// The selection card is listed before the login card, so the selection card comes first
		// unless setupUi changes defaultCard.
		ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
		cards.add(new SelectScPanel());
		cards.add(new LoginScPanel());

		setCards(cards);
	}

	public static StorageCenter addStorageCenter(EmStorageCenterFolder scFolder) {
		StorageCenterAddWizard panel = new StorageCenterAddWizard(scFolder);
		// The wizard opens at 750 by 400, and the last argument is the help topic key.
		CmlDialog dialog = CmlDialog.createWizard(
				ClientCatalog.getMessage("AddSc"), panel, CmlUiUtil
						.getDimension(750, 400), "Add_Storage_Center_wizard");

		// Any return other than OKAY, such as a cancel, gives null even if a storage center was
		// created.
		return dialog.showDialog() == CmlDialogReturn.OKAY ? panel
				.getCreatedStorageCenter() : null;
	}

	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		// The list is fetched before super.setupUi so that scList and defaultCard are ready when
		// the cards are set up. If the fetch fails, the error is shown and super.setupUi is never
		// reached.
		try {
			scList = Client.getEmUser().getAvailableStorageCenterList(
					ConnectionManager.getService());
			// With nothing to choose from, the selection card is bypassed and the user goes
			// straight to entering a host.
			if (scList.length == 0) {
				this.defaultCard = CARD_Login;
			}
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
			return CmlDialogAnswer.error();
		}
		return super.setupUi(refreshPanel);
	}

	/**
	 * Finishing needs no work here, because the add and everything after it has already run in the
	 * login card's goForward.
	 */
	protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	private class LoginScPanel extends CmlMethodDialogPanel implements
			CmlWizardListener {

		private static final long serialVersionUID = -8337881179869581718L;
		/**
		 * Folder tree rooted at the storage viewer's storage-center node. It is filled in setupUi
		 * and read in goForward to pick the target folder.
		 */
		private final CmlTreePanel treePanel;

		public LoginScPanel() {
			super("LoginSc", null);

			this.addComponentAsBound(ClientCatalog.getMessage("DIA_HostName2"),
					hostField);
			this.addComponentAsBound(ClientCatalog.getMessage("DIA_UserName"),
					userField);
			this.addComponentAsBound(ClientCatalog.getMessage("DIA_Password"),
					passwordField);

			addComponent(CmlLabel.createMultiLineMessage(ClientCatalog
					.getMessage("DIA_EnterManagementIP"), 500));

			treePanel = new CmlTreePanel(CmlTreeType.NORMAL, Client.getPanel()
					.getStorageViewer().getScNodeObject(), true, false,
					new Dimension(420, 150));

			this.addSection();
			this.addComponentAsBound(StorageCenter.StorageCenterAddMethod.gFolder
					.getUiString(), treePanel);

			this.addSection();
			this.addComponent(inheritBox);
		}

		private void addScChildren(CmlTreeNode node, long index,
				EmStorageCenterFolder[] folderList)
				throws RallarelApiMethodException {

			// Depth-first build of the tree. For example, with folders A (index 1, parent 0) and B
			// (index 2, parent 1), a call with index 0 adds A under the root and then recurses
			// with 1, which adds B under A.
			for (EmStorageCenterFolder folder : folderList) {
				// Skipping the folder whose own index is the one being searched keeps a folder
				// listed as its own parent from recursing forever.
				if (folder.getIndex() == index) {
					continue;
				}
				if (folder.getParentIndex() == index) {
					StorageNodeUi ui = new StorageNodeUi(folder, null);
					CmlTreeNode folderNode = treePanel.addObject(node, ui);
					addScChildren(folderNode, folder.getIndex(), folderList);
				}
			}
		}

		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer setSelected() {
			// A Reporter who arrives with an empty host cannot add a new center, so the card is
			// refused with a catalog error.
			if ((Client.getEmUser().getPrivilege().equals(UserPrivilegeEnum.Reporter))
					&& (hostField.getText().trim().isEmpty())) {
				return CmlDialogAnswer.errorId(
						"SC_NoSCAvailableToAddEMReporterUser", ClientCatalog
								.getCatalog(), new Object[0]);
			}
			// The credentials are cleared every time the card is shown, so earlier input never
			// carries over.
			userField.setText("");
			passwordField.setText("");
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			// The host and the user are trimmed before the emptiness checks, so input made only of
			// spaces counts as empty.
			String host = hostField.getText().trim();
			if ((host == null) || (host.length() == 0)) {
				return CmlDialogAnswer.errorId("DIA_MustEnterHost",
						ClientCatalog.getCatalog(), new Object[0]);
			}

			String user = userField.getText().trim();
			if ((user == null) || (user.length() == 0)) {
				return CmlDialogAnswer.errorId("DIA_MustEnterUser",
						ClientCatalog.getCatalog(), new Object[0]);
			}

			// The password is checked for emptiness only and is not trimmed, unlike the host and
			// the user.
			StringBuilder password = new StringBuilder();
			char[] passwordChars = passwordField.getPassword();
			if (passwordChars.length == 0) {
				return CmlDialogAnswer.errorId("DIA_MustEnterScPassword",
						ClientCatalog.getCatalog(), new Object[0]);
			}
			// Copy the password and overwrite the field's characters.
			for (int i = 0; i < passwordChars.length; i++) {
				password.append(passwordChars[i]);
				passwordChars[i] = '0';
			}

			try {
				// Only a StorageNodeUi that carries a folder sets the target. With no selection,
				// or a node without a folder, the folder is left unset.
				StorageNodeUi selectedFolder = ((StorageNodeUi) treePanel
						.getSelected());
				StorageCenterAddMethod method = StorageCenter
						.getAddMethod(ConnectionManager.getService(), host,
								user, password.toString());

				if ((selectedFolder != null)
						&& (selectedFolder.getScFolder() != null)) {
					method.setFolder(selectedFolder.getScFolder());
				}

				createdStorageCenter = method.runMethodAsync();
				// On an expired password the user is prompted for a new one. Cancelling or leaving
				// it empty aborts with an error. Otherwise the add runs again with the first
				// method's host, user and old password, plus the new password.
				if (createdStorageCenter.isUserPasswordExpired()) {
					String newPassword = ChangePasswordDialog
							.getNewPassword(user);
					if ((newPassword == null) || (newPassword.length() <= 0)) {
						return CmlDialogAnswer.error();
					}
					StorageCenterAddMethod changePasswordAddMethod = StorageCenter
							.getAddMethod(ConnectionManager.getService(), method
									.getHostOrIpAddress(), method.getUserName(),
									method.getUserPassword());
					changePasswordAddMethod.setNewUserPassword(newPassword);
					createdStorageCenter = changePasswordAddMethod
							.runMethodAsync();
				}

				// The storage center list is reloaded so that the lookups by serial number further
				// down can find the new center.
				if (createdStorageCenter != null) {
					StorageCentersManager.get().loadStorageCenters(false, true);
				}
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}

			if (createdStorageCenter != null) {
				// The new center is registered to be selected before the storage viewer reloads,
				// and the other viewers are refreshed to show its data.
				Client.getPanel().getStorageViewer().setScOnRefresh(
						createdStorageCenter);
				Client.getPanel().getStorageViewer().reload();

				Client.getPanel().getServersViewer().refresh();
				Client.getPanel().getEventViewer().refresh();
				Client.getPanel().getReplicationViewer().refresh();
				Client.getPanel().getThresholdAlertViewer().refresh();
			}
			try {
				// Initial configuration comes before inheritance. It applies only when the
				// center's capabilities support it and the center reports that it needs it. The
				// configuration dialog opens only if automatic configuration is also supported;
				// otherwise nothing further runs and inheritance is skipped.
				if ((createdStorageCenter != null)
						&& StorageCentersManager.get().getScService(
								createdStorageCenter.getSerialNumber())
								.getCapabilities()
								.isInitialConfigurationSupported()
						&& createdStorageCenter
								.runRequiresInitialConfiguration(ConnectionManager
										.getService())) {
					StorageCenterUi scUi = StorageCentersManager.get()
							.getScUi(
									createdStorageCenter
											.getSerialNumber());
					if (scUi.getService().getCapabilities()
							.isAutomaticConfigurationSupported()) {
						ScMirageInitialConfigurationDialog.configureSc(scUi);
					}
				} else if ((inheritBox.isSelected())
						&& (createdStorageCenter != null)) {
					// Inheritance runs only when a service exists for the new serial number and
					// its user has Admin privilege. Either failure logs a message and shows a
					// warning instead.
					StorageCenterService service = StorageCentersManager.get()
							.getScService(createdStorageCenter
									.getSerialNumber());
					if (service == null) {
						ClientLoggingUtil
								.logMessage("Not inheriting settings -- unable to find StorageCenterService for new Storage Center [SN: "
										+ createdStorageCenter
												.getSerialNumber() + "]");
						CmlUiUtil
								.showWarningMessage(ClientCatalog
										.getCmlMessage("SC_NotInheritingSettingNoService"));
					} else if (!service
							.getScUser()
							.getApiObject()
							.getPrivilege()
							.equals(UserPrivilegeEnum.Admin)) {
						ClientLoggingUtil
								.logMessage("Not inheriting settings because current user is not an SC administrator [SN: "
										+ createdStorageCenter
												.getSerialNumber() + "]");
						CmlUiUtil
								.showWarningMessage(ClientCatalog
										.getCmlMessage("SC_NotInheritingSettingNonAdmin"));
					} else {
						ClientLoggingUtil
								.logMessage("Running inherit settings wizard for new Storage Center [SN: "
										+ createdStorageCenter
												.getSerialNumber() + "]");
						// The wizard is given a single-element list holding just the new center.
						ArrayList<StorageCenterUi> list = new ArrayList<StorageCenterUi>();
						list.add(service.getSc());
						InheritSettingsWizard.inheritStorageCenterSettings(
								list);
					}
				}
			} catch (RallarelApiException e) {
				CmlUiUtil.logException(
						"Exception while trying to check initial configuration status",
						e);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.logException(
						"Exception while trying to check initial configuration status",
						e);
			}

			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			// Running the method is the same as going forward, so both paths share the same
			// validation and add steps.
			return goForward(refreshPanel);
		}

		public String getForwardButtonLabel() {
			return null;
		}

		public boolean supportBackButton() {
			// Back is offered only when there was a list to choose from. With an empty list the
			// login card is the first card.
			return scList.length > 0;
		}

		public boolean supportForwardButton() {
			return true;
		}

		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		public boolean supportSkipButton() {
			return false;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {
				// The tree is built from the full folder list, starting at parent index 0. It is
				// expanded fully before the caller's folder is preselected.
				addScChildren(treePanel.getRootNode(), 0L,
						EmStorageCenterFolder.getList(ConnectionManager
								.getService(), null));

				treePanel.expandAllNodes();

				if (StorageCenterAddWizard.this.folder != null){
					treePanel.setSelected(StorageCenterAddWizard.this.folder);
				}
			} catch (Exception e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}

			return CmlDialogAnswer.okay();
		}
	}

	private class SelectScPanel extends CmlDialogPanel implements
			CmlWizardListener {

		private static final long serialVersionUID = -4628295026044405023L;
		private final CmlCheckBox addNewChBox = CmlCheckBox.create(ClientCatalog
				.getMessage("DIA_AddNewStorageCenter"), false);
		/**
		 * Guards setSelected so that the table is filled and the listeners are attached only once,
		 * however often the card is shown.
		 */
		private boolean init = false;

		public SelectScPanel() {
			super(new BorderLayout(), "SelectSc", null);
			// Reporters never see the add-new checkbox, so they can only pick a listed center.
			if (!((Client.getEmUser().getPrivilege())
					.equals(UserPrivilegeEnum.Reporter))) {
				add(addNewChBox, BorderLayout.NORTH);
			}
			add(scTable, BorderLayout.CENTER);
		}

		public CmlDialogAnswer setSelected() {
			if (init) {
				return CmlDialogAnswer.okay();
			}
			if (scList == null) {
				scList = new StorageCenter[0];
			}

			ArrayList<StorageCenterUi> uiList = new ArrayList<StorageCenterUi>(
					scList.length);
			for (StorageCenter sc : scList) {
				uiList.add(new StorageCenterUi(sc, null));
			}

			scTable.updateTable(uiList);

			// The checkbox starts checked whenever the list has at least one entry.
			if (uiList.size() > 0) {
				addNewChBox.setSelected(true);
			}
			init = true;
			// Keeps the checkbox and the table in step: a selected row unchecks it and no
			// selection checks it. Checking the box clears the row selection, and unchecking it
			// selects the first row.
			scTable.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					addNewChBox.setSelected(scTable.getSelected() == null);
				}
			});
			addNewChBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (addNewChBox.isSelected())
						scTable.clearSelection();
					else {
						scTable.selectFirst();
					}
				}
			});
			scTable.setDoubleClickListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A double-click on a row advances the wizard as if Forward had been pressed.
					StorageCenterAddWizard.this.fireGoForward();
				}

			});
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			StorageCenterUi scUi = scTable.getSelected();

			// A new center, or no selected row, leaves the host free to edit. A listed center
			// locks the host field to that center's address.
			if ((addNewChBox.isSelected()) || (scUi == null)) {
				hostField.setText("");
				hostField.setEnabled(true);
			} else {
				hostField.setText(scUi.getApiObject()
						.getHostOrIpAddress());
				hostField.setEnabled(false);
			}

			userField.setText("");
			passwordField.setText("");
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		public String getForwardButtonLabel() {
			return null;
		}

		public boolean supportBackButton() {
			return true;
		}

		public boolean supportForwardButton() {
			return true;
		}

		public boolean supportSkipButton() {
			return false;
		}

	}

	public StorageCenter getCreatedStorageCenter() {
		return createdStorageCenter;
	}

	public static class ChangePasswordDialog extends CmlDialog {
		private static final long serialVersionUID = 8511601719988772167L;

		/**
		 * Starts empty and is set only after runApiMethod passes checkPassword. getNewPassword
		 * reads it only after OKAY.
		 */
		public String newPassword = "";

		public ChangePasswordDialog(String userName) {
			super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL,
					ClientCatalog.getMessage("DIA_ChangePassword"), CmlUiUtil
							.getDimension(750, 225),
					WebHelpUtil.DIALOG_STORAGECENTER_USER_CHANGE_PASSWORD);
			ChangePasswordPanel panel = new ChangePasswordPanel(userName);
			setDialogPanel(panel);
		}

		/**
		 * Returns null when the dialog ends with anything other than OKAY, which the login card
		 * treats as an abort.
		 */
		public static String getNewPassword(String username) {
			ChangePasswordDialog dialog = new ChangePasswordDialog(username);
			if (dialog.showDialog() == CmlDialogReturn.OKAY) {
				return dialog.newPassword;
			}
			return null;
		}

		private class ChangePasswordPanel extends CmlMethodDialogPanel {
			private static final long serialVersionUID = 8511601719988772167L;

			private final CmlApiPasswordBoundControl passwordBound;
			private final CmlPasswordField passwordAgainField = CmlPasswordField
					.create("", 52);

			private ChangePasswordPanel(String username) {
				super(ClientCatalog.getMessage("DIA_ChangePassword"), null);
				this
						.addMessage(ClientCatalog
								.getMessage("SC_StorageCenterUserPasswordExpired"));
				this.addSection();
				this.addComponentAsBound(ScUser.gName.getUiString(),
						CmlLabel.createMessage(username));
				this.addSection();
				passwordBound = this.addPasswordBound(
						ScUserChangePasswordMethod.gPassword, "");
				this.addComponentAsBound(ClientCatalog
						.getMessage("DIA_ReenterPassword"),
						passwordAgainField);
			}

			@Override
			public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
				return CmlDialogAnswer.okay();
			}

			protected CmlDialogAnswer runApiMethod(
					CmlProgressPanel refreshPanel)
					throws RallarelApiMethodException {
				// Both entries are trimmed before they are compared, so spaces at either end are
				// neither checked nor kept.
				String password = new String(passwordBound.getTextField()
						.getPassword()).trim();
				String password2 = new String(passwordAgainField.getPassword())
						.trim();
				CmlDialogAnswer answer = checkPassword(password, password2);
				if (answer.isHasError()) {
					return answer;
				}
				ChangePasswordDialog.this.newPassword = password;
				return CmlDialogAnswer.okay();
			}

			private CmlDialogAnswer checkPassword(String password,
					String password2) {
				// The checks run in this order: first entry empty, second entry empty, then
				// mismatch. For example, "abc" and "abd" pass both emptiness checks and fail with
				// DIA_PasswordsNoMatch.
				if (password.length() == 0) {
					return CmlDialogAnswer.errorId("DIA_MustEnterPassword",
							ClientCatalog.getCatalog(), new Object[0]);
				}
				if (password2.length() == 0) {
					return CmlDialogAnswer.errorId("DIA_MustReenterPassword",
							ClientCatalog.getCatalog(), new Object[0]);
				}
				if (!(password.equals(password2))) {
					return CmlDialogAnswer.errorId("DIA_PasswordsNoMatch",
							ClientCatalog.getCatalog(), new Object[0]);
				}

				return CmlDialogAnswer.okay();
			}
		}
	}
}
