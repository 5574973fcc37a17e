/*
 * Runs a modal dialog with four modes, each picked by a private constructor that installs one
 * inner panel: pick one Storage Center, check several, reconnect to one, or edit one's settings in
 * tabs. Static entry points build the dialog, block on showDialog, and on OKAY return what the
 * panel's runApiMethod stored in a dialog field. In edit mode the tabs get the dialog as a
 * ScConfigPanelListener, so they can call getOtherStorageCenters. That call opens a nested
 * multi-select dialog and caches the picked list until EditPanel.afterApply clears it. Reconnect
 * sends host, user and password through an asynchronous reconnect method, then reloads the Storage
 * Center manager's state.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.objects.storagecenter.ScCapabilities;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.RallarelVersion;
import com.rallarel.client.Client;
import com.rallarel.client.storage.StorageViewer;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.StorageCenterAddWizard;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.ScMirageInitialConfigurationDialog;
import com.rallarel.client.storagecenter.objects.sc.ScUserUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class StorageCenterDialog extends CmlDialog implements ScConfigPanelListener {
	private static final long serialVersionUID = -713949989843595232L;
	/**
	 * Passes a null tab name, so EditPanel reopens on whatever tab getSelected reports.
	 */
	public static boolean editStorageCenter(StorageCenterUi scUi, StorageCenter sc) {
		return editStorageCenter(scUi, sc, null);
	}
	/**
	 * User preferences are flushed only when the dialog ends with OKAY. The service is looked up
	 * by the Storage Center's serial number, so Cancel leaves pending preference changes
	 * unflushed.
	 */
	public static boolean editStorageCenter(StorageCenterUi scUi, StorageCenter sc, String selectedPanel) {
		StorageCenterDialog dialog = new StorageCenterDialog(scUi, sc, selectedPanel);
		boolean retVal =  dialog.showDialog() == CmlDialogReturn.OKAY;
		if (retVal) {
			StorageCentersManager.get().getScService(scUi.getApiObject().getScSerialNumber()).flushScUserPreferences();
		}
		return retVal;
	}
	
	/**
	 * Returns true only if ReconnectPanel.runApiMethod got through validation and the reconnect
	 * and returned okay.
	 */
	public static boolean reconnectStorageCenter(StorageCenterUi scUi) {
		StorageCenterDialog dialog = new StorageCenterDialog(scUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	/**
	 * Returns the row that SelectSourceScPanel.runApiMethod stored, or null when the dialog is not
	 * closed with OKAY.
	 */
	public static StorageCenterUi selectStorageCenter() {
		StorageCenterDialog dialog = new StorageCenterDialog();
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.selectedStorageCenter;
		}
		return null;
	}
	
	/**
	 * Select Storage Center(s) to get a Storage Center list and exclude the Storage Centers in the excludeList.
	 */
	public static Collection<StorageCenterUi> selectStorageCenters(Collection<StorageCenter> excludeList) {
		// Passes -1 for both version limits, so only the exclude list and availability filter the
		// table. Returns null on Cancel.
		StorageCenterDialog dialog = new StorageCenterDialog(excludeList);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.selectedStorageCenterList;
		}
		return null;
	}
	
	/**
	 * Like the overload above, but rows below the given major.minor version are hidden; see
	 * SelectStorageCentersPanel.setupUi.
	 */
	public static Collection<StorageCenterUi> selectStorageCenters(Collection<StorageCenter> excludeList, int minMajorVersion, int minMinorVersion) {
		StorageCenterDialog dialog = new StorageCenterDialog(excludeList, minMajorVersion, minMinorVersion);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.selectedStorageCenterList;
		}
		return null;
	}
	
	/**
	 * Written only by SelectSourceScPanel.runApiMethod.
	 */
	private StorageCenterUi selectedStorageCenter;
	/**
	 * Written only by SelectStorageCentersPanel.runApiMethod with the table's checked rows.
	 */
	private Collection<StorageCenterUi> selectedStorageCenterList;
	/**
	 * Cache for both getOtherStorageCenters overloads; null means not asked yet.
	 * EditPanel.afterApply resets it.
	 */
	private Collection<StorageCenter> otherStorageCenters;
	
	private StorageCenterDialog() {
		super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("DIA_SelectStorageCenter"), CmlUiUtil.getDimension(550, 400), "Select_Storage_Center_dialog");
		setDialogPanel(new SelectSourceScPanel());
	}
	
	/**
	 * Single-select table listing the Storage Centers from the server's list that also have a
	 * local service.
	 */
	private class SelectSourceScPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -8544732845296959740L;
		private final CmlTablePanel<StorageCenter, StorageCenterUi> scTable = new CmlTablePanel<StorageCenter, StorageCenterUi>(CmlTablePanel.CmlTableType.NORMAL, null,  true, false, false, false, StorageCenterUi.getColumns());
		
		protected SelectSourceScPanel() {
			super(new BorderLayout(), "SelectSourceSc", null);
			setBorder(null);
			this.add(scTable, BorderLayout.CENTER);
		}

		/**
		 * Asks the server for the Storage Center list and keeps only entries whose serial number
		 * maps to a StorageCenterService. It then maps each kept entry to its StorageCenterUi.
		 * Entries without a UI object are dropped, so the table can hold fewer rows than both log
		 * lines report.
		 */
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			ArrayList<StorageCenter> sourceScList = new ArrayList<StorageCenter>();
			try {
				StorageCenter[] scList = Client.getEmUser().getStorageCenterList(ConnectionManager.getService());
				//only allow storage centers which have a service
				for (StorageCenter sc : scList) {
					StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
					if (service != null) {
						sourceScList.add(sc);
					}
				}
				// When no server entry has a service, an error answer with that message id is
				// returned and the table is never filled.
				if (sourceScList.size() == 0) {
					return CmlDialogAnswer.errorId("SC_NoStorageCentersLiveVolumeMessage", ClientCatalog.getCatalog());
				}
				ClientLoggingUtil.logMessage("	Returning Source Storage Center List [Size: " + sourceScList.size() + "]");
			} catch (Exception ex) {
				CmlUiUtil.showExceptionDialog(ex);
				return CmlDialogAnswer.error();
			}
			ArrayList<StorageCenterUi> uiList = new ArrayList<StorageCenterUi>(sourceScList.size());
			for (StorageCenter sc : sourceScList) {
				StorageCenterUi scUi = StorageCentersManager.get().getScUi(sc.getScSerialNumber());
				if (scUi != null) {
					uiList.add(scUi);
				}
			}
			ClientLoggingUtil.logMessage("	Update the Table of the Storage Center Panel [Size: " + sourceScList.size() + "]");
			scTable.updateTable(uiList);
			// A double click fires OK, which runs runApiMethod on the row under the selection.
			scTable.setDoubleClickListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					StorageCenterDialog.this.fireOkaySelected();
				}
			});
			return CmlDialogAnswer.okay();
		}

		/**
		 * A selected row is required; without one an error answer is returned and
		 * selectedStorageCenter keeps its old value.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			if (scTable.getSelected() != null) {
				StorageCenterDialog.this.selectedStorageCenter = scTable.getSelected();
			} else {
				return CmlDialogAnswer.errorId("REPL_MustSelectStorageCenter", ClientCatalog.getCatalog());
			}
			return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * Panel used to select one or more (via checkbox) storage centers.
	 */
	private class SelectStorageCentersPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -882105808830259479L;
		/**
		 * Checkbox table, so runApiMethod reads getCheckedList rather than a single selection.
		 */
		CmlTablePanel<StorageCenter, StorageCenterUi> scTable = new CmlTablePanel<StorageCenter, StorageCenterUi>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(550, 485), true, false, true, false,StorageCenterUi.getSummaryColumnsSmall());
		private final Collection<StorageCenter> excludeList;//the list of storage centers to exclude from the table.
		private final int minMajorVersion;//the min major level allowed.
		private final int minMinorVersion;//the min minor level allowed.
		
		public SelectStorageCentersPanel(Collection<StorageCenter> excludeList, int minMajorVersion, int minMinorVersion) {
			super(new BorderLayout(), "SelectStorageCenters", null);
			this.excludeList = excludeList;
			this.minMajorVersion = minMajorVersion;
			this.minMinorVersion = minMinorVersion;
			setBorder(null);
			this.add(scTable, BorderLayout.CENTER);
		}

		/**
		 * Builds rows from the manager's local StorageCenterUi list, not from the server. A row is
		 * skipped if its serial number matches an exclude-list entry or its version is too low. A
		 * remaining row is shown only if its service exists and reports isScAvailable.
		 */
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			Collection<StorageCenterUi> scList = StorageCentersManager.get().getScUiList();
			ArrayList<StorageCenterUi> sourceScList = new ArrayList<StorageCenterUi>();
			for (StorageCenterUi scUi : scList) {
				long scSerialNumber = scUi.getApiObject().getSerialNumber();
				boolean skip = false;
				
				//check if we are supposed to exclude this storage center
				for (StorageCenter sc : excludeList) {
					if (sc.getSerialNumber() == scSerialNumber) {
						skip = true;
						break;
					}
				}
				//check if the version is high enough. If min major is not positive no version check is done
				RallarelVersion scVersion = scUi.getApiObject().getVersion();
				// With minMajorVersion 7 and minMinorVersion 3: 6.9 and 7.2 are skipped, while
				// 7.3, 7.4 and 8.0 are kept, because a higher major passes without checking the
				// minor. If minMinorVersion is not positive, only majors are compared. The -1 from
				// the one-argument constructor turns the whole check off.
				if (minMajorVersion > 0) {
					if (scVersion.getMajor() < minMajorVersion) {
						skip = true;//no match if its lower
					}  else if (scVersion.getMajor() == minMajorVersion && minMinorVersion > 0) {
						if (scVersion.getMinor() < minMinorVersion) {
							skip = true;//no match if its lower
						}
					}
				}
				if (!skip) {
					StorageCenterService service = StorageCentersManager.get().getScService(scSerialNumber);
					if (service != null && service.isScAvailable()) {
						sourceScList.add(scUi);
					}
				}
			}
			scTable.updateTable(sourceScList);
			return CmlDialogAnswer.okay();
		}

		/**
		 * At least one checked row is required; otherwise an error answer is returned and
		 * selectedStorageCenterList is left as it was.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			if (scTable.getCheckedList() != null && scTable.getCheckedList().size() > 0) {
				StorageCenterDialog.this.selectedStorageCenterList = scTable.getCheckedList();
			} else {
				return CmlDialogAnswer.errorId("REPL_MustSelectStorageCenter", ClientCatalog.getCatalog());
			}
			return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * The -1 version limits disable the version filter in SelectStorageCentersPanel.setupUi.
	 */
	private StorageCenterDialog(Collection<StorageCenter> excludeList) {
		super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("DIA_SelectStorageCenter"), CmlUiUtil.getDimension(520, 400), "Select_Storage_Center_dialog");
		//set the panel to allow multi selects
		setDialogPanel(new SelectStorageCentersPanel(excludeList, -1, -1));
	}
	
	private StorageCenterDialog(Collection<StorageCenter> excludeList, int minMajorVersion, int minMinorVersion) {
		super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("DIA_SelectStorageCenter"), CmlUiUtil.getDimension(520, 400), "Select_Storage_Center_dialog");
		//set the panel to allow multi selects
		setDialogPanel(new SelectStorageCentersPanel(excludeList, minMajorVersion, minMinorVersion));
	}
	
	/**
	 * The reconnect method starts with empty host, user and password. ReconnectPanel.runApiMethod
	 * fills in the real values before starting it.
	 */
	private StorageCenterDialog(StorageCenterUi scUi) {
		super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("DIA_ReconnectToStorageCenterX", scUi.toString()), CmlUiUtil.getDimension(700, 300), "Reconnect_to_Storage_Center_dialog");
		setDialogPanel(new ReconnectPanel(scUi, scUi.getApiObject().getReconnectMethod(ConnectionManager.getService(), "","","")));
	}
	
	private class ReconnectPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 2028867530670437101L;
		private final StorageCenter.StorageCenterReconnectMethod method;
		private final StorageCenterUi scUi;
		private final CmlTextField hostField = CmlTextField.createFieldNoWhiteSpace("", 32);
		/**
		 * Carriage return, tab and newline are filtered out of the user name.
		 */
		private final CmlTextField userField = CmlTextField.createFiltered("", 32, false, 0, new char[]{'\r','\t','\n'});
		private final CmlPasswordField passwordField = CmlPasswordField.create("", 32);
				
		private ReconnectPanel(StorageCenterUi scUi, StorageCenter.StorageCenterReconnectMethod method) {
			super(method, "Reconnect", null);
			this.method = method;
			this.scUi = scUi;
			alwaysChanged = true;
			addComponentAsBound(ClientCatalog.getMessage("DIA_HostName2"), hostField);
			addComponentAsBound(ClientCatalog.getMessage("DIA_UserName"), userField);
			addComponentAsBound(ClientCatalog.getMessage("DIA_Password"), passwordField);
			addComponent(CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EnterManagementIP")));
			// Prefills the host with the address this Storage Center is known by, so reconnecting
			// to the same place needs only credentials.
			hostField.setText(scUi.getApiObject().getHostOrIpAddress());
		}
		
		/**
		 * Checks host, user, then password, in that order, and returns a distinct error id for the
		 * first one left empty. The host and user are trimmed first, so whitespace-only input
		 * counts as empty.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			String host = hostField.getText().trim();
			if (host == null || host.length() == 0) {
				return CmlDialogAnswer.errorId("DIA_MustEnterHost", ClientCatalog.getCatalog());
			}
			String user = userField.getText().trim();
			if (user == null || user.length() == 0) {
				return CmlDialogAnswer.errorId("DIA_MustEnterUser", ClientCatalog.getCatalog());
			}

			char[] passwordChars = passwordField.getPassword();
			if(passwordChars.length == 0){
				return CmlDialogAnswer.errorId("DIA_MustEnterScPassword", ClientCatalog.getCatalog());
			}
			// Copies the password into a builder and overwrites each char of the field's array
			// with '0'. After that, the array returned by getPassword no longer holds the
			// password.
			StringBuilder password = new StringBuilder();
			for (int i = 0; i < passwordChars.length; i++) {
				password.append(passwordChars[i]);
				passwordChars[i] = '0';
			}
			method.setHostOrIpAddress(host);
			method.setUserName(user);
			method.setUserPassword(password.toString());
			// Blocks on the asynchronous reconnect through handleAsyncTaskWithObjectReturn,
			// reporting to refreshPanel, and uses the returned StorageCenter for the checks below.
			StorageCenter createdStorageCenter = handleAsyncTaskWithObjectReturn(StorageCenter.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			
			//if the password expired change it.
			if (createdStorageCenter.isUserPasswordExpired()) {
				String newPassword = StorageCenterAddWizard.ChangePasswordDialog.getNewPassword(user);
				if (newPassword != null && newPassword.length() > 0) {
					StorageCenter.StorageCenterReconnectMethod changePasswordReconnectMethod = scUi.getApiObject().getReconnectMethod(ConnectionManager.getService(), method.getHostOrIpAddress(), method.getUserName(), method.getUserPassword());
					changePasswordReconnectMethod.setNewUserPassword(newPassword);
					createdStorageCenter = handleAsyncTaskWithObjectReturn(StorageCenter.class, ConnectionManager.getService(), changePasswordReconnectMethod.startMethodAsync(), refreshPanel);
				} else {
					return CmlDialogAnswer.error();
				}
			}
			
			//reload the storage centers and update the service's status
			StorageCentersManager.get().loadStorageCenters(false, true);
			StorageCenterService service = scUi.getService();
			if (service == null) {
				service = StorageCentersManager.get().getScService(scUi.getApiObject().getSerialNumber());
			}
			if (service != null) {
				service.updateSc();
				service.updateService();
			}
			// The initial configuration dialog opens only when all four conditions hold, checked
			// left to right. The server call runRequiresInitialConfiguration is made only if the
			// service exists and the created Storage Center's service supports initial
			// configuration. Automatic configuration support is checked last.
			if (service != null && StorageCentersManager.get().getScService(createdStorageCenter.getSerialNumber()).getCapabilities().isInitialConfigurationSupported() && createdStorageCenter.runRequiresInitialConfiguration(ConnectionManager.getService()) && service.getCapabilities().isAutomaticConfigurationSupported()){
				ScMirageInitialConfigurationDialog.configureSc(service.getSc());
			}
			
			return CmlDialogAnswer.okay();
		}
	}
	
	private StorageCenterDialog(StorageCenterUi scUi, StorageCenter sc) {
		this(scUi, sc, null);
	}
	
	/**
	 * OKAY_APPLY_CANCEL lets tabs be applied without closing the dialog; each apply runs
	 * EditPanel.afterApply.
	 */
	private StorageCenterDialog(StorageCenterUi scUi, StorageCenter sc, String selectedPanel) {
		super(CmlDialog.CmlDialogType.DIALOG, CmlDialog.CmlDialogOption.OKAY_APPLY_CANCEL, ClientCatalog.getMessage("SC_EditStorageCenterSettings") + " [" + scUi.toString() + "]", CmlUiUtil.getDimension(1100, 650), "Storage_Center_Settings_dialog");
		setDialogPanel(new EditPanel(scUi, sc, selectedPanel));
	}
	
	/**
	 * Tabbed settings editor whose tab set depends on the user's role, the connection provider and
	 * the Storage Center's capabilities.
	 */
	private class EditPanel extends CmlTabbedDialogPanel {
		private static final long serialVersionUID = 3947032908620647154L;
		private final StorageCenter sc;
		private final StorageCenterUi scUi;
		private final ArrayList<CmlDialogPanel> panels = new ArrayList<CmlDialogPanel>();
		private String selectedPanel = null;

		public EditPanel(StorageCenterUi scUi, StorageCenter sc, String selectedPanel) {
			super(null, null, true, true, !Locale.getDefault().toString().equals(LanguageLocaleEnum.en_US.toString()));
			this.scUi = scUi;
			this.sc = sc;
			this.selectedPanel = selectedPanel;
			refreshUi();
		}

		@Override
		public void refreshUiData() {
			//Keep the selected panel across the rebuild of the panel list
			String selected = selectedPanel == null ? getSelected() : selectedPanel;
			ScCapabilities capabilities = null;
			// If capabilities cannot be read, the failure is only logged and capabilities stays
			// null. That leaves out the secure data, password configuration and directory service
			// tabs.
			try {
				capabilities = sc.getCapabilities(ConnectionManager.getService());
			} catch (RallarelApiMethodException e) {
				ClientLoggingUtil.logException(e, 9);
			}
			panels.clear();
			// Admins get the full tab set, plus automated reports and alerts when connected
			// through EnterpriseManager. Other users get the settings and license tabs built with
			// a false flag, plus their own user tab.
			if (scUi.isScUserAdmin()) {
				panels.add(new StorageCenterPanel(sc.getModifyMethod(ConnectionManager.getService()), scUi, true));
				panels.add(new LicensePanel(sc, true));
				panels.add(new PreferencesPanel(sc));
				panels.add(new StoragePanel(sc, StorageCenterDialog.this));
				
				if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
					panels.add(new AutomatedReportsPanel(sc, StorageCenterDialog.this));
					panels.add(new AlertsAndLogPanel(sc, StorageCenterDialog.this));
				}
				
				panels.add(new NtpSettingsPanel(sc, StorageCenterDialog.this, true));
				panels.add(new SmtpServerPanel(sc, StorageCenterDialog.this, true));
				panels.add(new SnmpServerPanel(sc, StorageCenterDialog.this));
				
				panels.add(new IpFilteringPanel(sc));
				
				if (capabilities != null && capabilities.isSelfEncryptingDrivesSupported()) {
					panels.add(new SecureDataPanel(sc));
				}
				
				panels.add(new UsersAndUserGroupsPanel(sc));
				if (capabilities != null && capabilities.isPasswordConfigurationSupported()) {
					panels.add(new PasswordConfigPanel(sc, StorageCenterDialog.this));
				}
				if (capabilities != null && capabilities.isDirectoryServicesSupported()) {
					panels.add(new DirectoryServicePanel(sc));
				}
				
				panels.add(new SupportAssistPanel(scUi, StorageCenterDialog.this));
				panels.add(new SecureConsolePanel(sc));
			} else {
				panels.add(new StorageCenterPanel(sc.getModifyMethod(ConnectionManager.getService()), scUi, false));
				panels.add(new LicensePanel(sc, false));
				try {
					// Preferences are shown to a non-admin only if isScUserVM is true and the
					// Storage Center allows user preference changes. If either call throws, the
					// exception is logged and the user tab is also left out.
					if (scUi.isScUserVM() && sc.getUserPreferences(ConnectionManager.getService()).isAllowUserPreferencesModify()) {
						panels.add(new PreferencesPanel(sc));
					}
					ScUserUi user = scUi.getService().getScUser();
					panels.add(new UserPanel(sc, user));
				} catch (RallarelApiException e) {
					ClientLoggingUtil.logException(e, 9);
				} catch (RallarelApiMethodException e) {
					ClientLoggingUtil.logException(e, 9);
				}
			}
			setPanels(panels, selected);
		}

		@Override
		public void afterApply() {
			super.afterApply();
			long scSN = sc.getScSerialNumber();
			StorageCentersManager.get().updateStorageCenter(scSN);
			if(Client.getPanel() != null){		
				StorageViewer viewer= Client.getPanel().getStorageViewer();
				if(viewer != null){
					viewer.refreshLastSelected();
				}
			}
			StorageCenterDialog.this.otherStorageCenters = null;
		}		
	}

	@Override
	public Collection<StorageCenter> getOtherStorageCenters( StorageCenter sc) {
		//We have not cached a result yet.
		if(otherStorageCenters == null){
			ArrayList<StorageCenter> excluded = new ArrayList<StorageCenter>(1);
			excluded.add(sc);
			Collection<StorageCenterUi> selected = selectStorageCenters(excluded);			
			if(selected == null){
				otherStorageCenters = new ArrayList<StorageCenter>(0);
			}else{					
				otherStorageCenters = new  ArrayList<StorageCenter>(selected.size());
	
				for (StorageCenterUi scUi : selected) {
					otherStorageCenters.add(scUi.getApiObject());
				}
			}				
		}		
		return otherStorageCenters;
	}
	@Override
	public Collection<StorageCenter> getOtherStorageCenters(StorageCenter sc, int minMajorVersion, int minMinorVersion) {
		//We have not cached a result yet.
		if(otherStorageCenters == null){
			ArrayList<StorageCenter> excluded = new ArrayList<StorageCenter>(1);
			excluded.add(sc);
			Collection<StorageCenterUi> selected = selectStorageCenters(excluded, minMajorVersion, minMinorVersion);			
			if(selected == null){
				otherStorageCenters = new ArrayList<StorageCenter>(0);
			}else{					
				otherStorageCenters = new  ArrayList<StorageCenter>(selected.size());
	
				for (StorageCenterUi scUi : selected) {
					otherStorageCenters.add(scUi.getApiObject());
				}
			}				
		}		
		return otherStorageCenters;
	}
}
