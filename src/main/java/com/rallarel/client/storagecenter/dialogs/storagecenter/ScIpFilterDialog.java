/*
 * Shows Swing dialogs that create, modify or delete one IP filter on a storage center, and report
 * whether the user confirmed. Each static entry point first stores the storage center in the
 * shared static field, then builds a dialog whose constructor installs one of three inner panels.
 * Each panel's setupUi builds its controls, and its runApiMethod copies the user's choices into
 * the API method object and starts it asynchronously. The create panel stores the returned filter
 * in the outer instance field, which createFilter reads once the dialog closes with OKAY.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.InetAddressHelper;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.IpAddressFilterEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.UserTypeFilterEnum;
import com.rallarel.api.objects.storagecenter.ScIpFilter;
import com.rallarel.api.objects.storagecenter.ScIpFilter.ScIpFilterCheckAccessMethod;
import com.rallarel.api.objects.storagecenter.ScIpFilter.ScIpFilterCreateMethod;
import com.rallarel.api.objects.storagecenter.ScIpFilter.ScIpFilterDeleteMethod;
import com.rallarel.api.objects.storagecenter.ScIpFilter.ScIpFilterModifyMethod;
import com.rallarel.api.objects.storagecenter.ScUser;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.ScIpFilterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiIp4AddressBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.SwingUtilities;

/**
 * Create, modify and delete storageCenter IP filter dialogs
 *
 */
public class ScIpFilterDialog extends CmlDialog {

	private static final long serialVersionUID = 5892630315516856859L;

	/**
	 * Holds the storage center of the most recently opened dialog; every static entry point
	 * assigns it before constructing the dialog, and the create and modify panels read it later in
	 * setupUi to list users and look up the service.
	 */
	private static StorageCenter sc;

	/**
	 * Width passed to the create panel's multi-line warning labels.
	 */
	private static int CREATE_WARNING_WIDTH = 400;
	/**
	 * Width passed to every IPv4 address control in the create and modify panels.
	 */
	private static int IP_BOUND_WIDTH = 47;

	/**
	 * Size of each dialog mode, passed to the matching constructor's super call.
	 */
	private static CmlUiDimension createDimension = CmlUiUtil.getDimension(600, 500);
	private static CmlUiDimension modifyDimension = CmlUiUtil.getDimension(600, 400);
	private static CmlUiDimension deleteDimension = CmlUiUtil.getDimension(650, 200);

	/**
	 * Shows the modify filter dialog
	 * 
	 * @param method
	 * @param selectedFilter
	 */
	public static boolean modifyFilter(ScIpFilterModifyMethod method, StorageCenter inputSc, ScIpFilter selectedFilter) {
		// The storage center must be set before construction because the panel reads it in
		// setupUi; the method returns true only for an OKAY result, so cancel and any other return
		// value yield false.
		sc = inputSc;
		ScIpFilterDialog dialog = new ScIpFilterDialog(method, selectedFilter);

		CmlDialogReturn result = dialog.showDialog();

		return (result == CmlDialogReturn.OKAY);

	}
	
	/**
	 * Filled in only by CreateFilterPanel.runApiMethod from the asynchronous result; stays null
	 * for modify and delete dialogs.
	 */
	private ScIpFilter filter = null;
	
	/**
	 * Returns the filter the server created, or null when the dialog ends with anything other than
	 * OKAY.
	 */
	public static ScIpFilter createFilter(ScIpFilterCreateMethod method, StorageCenter inputSc) {
		ScIpFilter createdFilter = null;
		sc = inputSc;
		ScIpFilterDialog dialog = new ScIpFilterDialog(method);
		
		CmlDialogReturn result = dialog.showDialog();
		
		if (result == CmlDialogReturn.OKAY) {
			createdFilter = dialog.filter;
		}

		return createdFilter;
	}

	/**
	 * Same flow as modifyFilter: set the storage center, show the delete dialog and report whether
	 * it closed with OKAY.
	 */
	public static boolean deleteFilter(ScIpFilterDeleteMethod method, StorageCenter inputSc, ScIpFilter selectedFilter) {
		sc = inputSc;

		ScIpFilterDialog dialog = new ScIpFilterDialog(method, selectedFilter);
		CmlDialogReturn result = dialog.showDialog();
		return (result == CmlDialogReturn.OKAY);
	}

	/**
	 * Modify Filter Dialog Constructor
	 * 
	 * @param method
	 * @param selectedFilter
	 * @throws RallarelApiException
	 */
	private ScIpFilterDialog(ScIpFilterModifyMethod method, ScIpFilter selectedFilter) throws RallarelApiException {
		// If building the panel throws, the exception is only printed and the constructor returns
		// normally, so the dialog is shown without that panel being set.
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_IpFilterModify"), modifyDimension, "Create-Modify_IP_Filter_dialog");

		try {
			setDialogPanel(new ModifyFilterPanel(method, selectedFilter));
		} catch (RallarelApiMethodException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Delete Filter Dialog Constructor
	 * 
	 * @param method
	 * @param selectedFilter
	 * @throws RallarelApiException
	 */
	private ScIpFilterDialog(ScIpFilterDeleteMethod method, ScIpFilter selectedFilter) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_IpFilterDelete"), deleteDimension, WebHelpUtil.DIALOG_STORAGECENTER_IPFILTER_DELETE);

		try {
			setDialogPanel(new DeleteFilterPanel(method, selectedFilter));
		} catch (RallarelApiMethodException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Create Filter Dialog Constructor
	 * 
	 * @param method
	 */
	public ScIpFilterDialog(ScIpFilterCreateMethod method) {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_IpFilterCreate"), createDimension, "Create-Modify_IP_Filter_dialog");

		try {
			setDialogPanel(new CreateFilterPanel(method));
		} catch (RallarelApiMethodException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Panel for editing an existing filter; the method object is seeded from the selected filter
	 * so the controls open with its current values and unchanged fields are sent back as they
	 * were.
	 */
	private class ModifyFilterPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 3826059271987896452L;
		private final ScIpFilterModifyMethod method;

		private ButtonGroup userGroup;
		private CmlRadioButton userPrivButton;
		private CmlRadioButton userButton;

		private ButtonGroup ipGroup;
		private CmlRadioButton allHostsButton;
		private CmlRadioButton oneIpButton;
		private CmlRadioButton ipRangeButton;

		private CmlComboBox userPriv;
		private CmlComboBox users;

		private CmlApiIp4AddressBoundControl oneIp;
		private CmlApiIp4AddressBoundControl startIpRange;
		private CmlApiIp4AddressBoundControl endIpRange;

		private ModifyFilterPanel(ScIpFilterModifyMethod methodIn, ScIpFilter selectedFilterIn) throws RallarelApiMethodException {
			super(methodIn, ClientCatalog.getMessage("SC_IpFilterModify"), null);
			method = methodIn;

			// The instance id tells the server which filter to change; the remaining setters copy
			// the current settings so setupUi can read them back from the method.
			method.setInstanceId(selectedFilterIn.getInstanceId());
			method.setIpAddress1(selectedFilterIn.getIpAddress1());
			method.setIpAddress2(selectedFilterIn.getIpAddress2());
			method.setIpAddressFilter(selectedFilterIn.getIpAddressFilter());
			method.setUser(selectedFilterIn.getUser());
			method.setUserTypeFilter(selectedFilterIn.getUserTypeFilter());
		}

		/**
		 * Enables only the input that belongs to the selected radio in each group; choosing all
		 * hosts leaves all three address fields disabled.
		 */
		private void processEnableOptions() {

			userPriv.setEnabled(userPrivButton.isSelected());
			users.setEnabled(userButton.isSelected());
			oneIp.setEnabled(oneIpButton.isSelected());
			startIpRange.setEnabled(ipRangeButton.isSelected());
			endIpRange.setEnabled(ipRangeButton.isSelected());
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {
				userGroup = new ButtonGroup();
				ipGroup = new ButtonGroup();

				// Every radio and the privilege combo box share one listener pattern: mark the
				// panel changed, then refresh which inputs are enabled.
				userPrivButton = CmlRadioButton.create(ClientCatalog.getMessage("SC_IpFilterUserPrivLevel"), false, userGroup);
				userPrivButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						setChanged();
						processEnableOptions();
					}
				});

				userButton = CmlRadioButton.create(ClientCatalog.getMessage("SC_IpFilterSpecificUser"), false, userGroup);
				userButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						setChanged();
						processEnableOptions();
					}
				});

				allHostsButton = CmlRadioButton.create(ClientCatalog.getMessage("SC_IpFilterAllHosts"), false, ipGroup);
				allHostsButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						setChanged();
						processEnableOptions();
					}
				});

				oneIpButton = CmlRadioButton.create(ClientCatalog.getMessage("SC_IpFilterSingleIpAddress"), false, ipGroup);
				oneIpButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						setChanged();
						processEnableOptions();
					}
				});

				ipRangeButton = CmlRadioButton.create(ClientCatalog.getMessage("SC_IpFilterIpRange"), false, ipGroup);
				ipRangeButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						setChanged();
						processEnableOptions();
					}
				});

				// The single-address and range-start fields are both bound to the first address
				// and start with the same value; runApiMethod decides which field's text is sent,
				// based on the selected radio.
				oneIp = new CmlApiIp4AddressBoundControl(ScIpFilterCreateMethod.gIpAddress1, method.getIpAddress1(), IP_BOUND_WIDTH);
				startIpRange = new CmlApiIp4AddressBoundControl(ScIpFilterCreateMethod.gIpAddress1, method.getIpAddress1(), IP_BOUND_WIDTH);
				endIpRange = new CmlApiIp4AddressBoundControl(ScIpFilterCreateMethod.gIpAddress2, method.getIpAddress2(), IP_BOUND_WIDTH);

				oneIp.setLabelText(ClientCatalog.getMessage("IpAddress"));
				startIpRange.setLabelText(ClientCatalog.getMessage("SC_IpRangeStart"));
				endIpRange.setLabelText(ClientCatalog.getMessage("SC_IpRangeEnd"));

				// create array of everything except SingleUser
				UserTypeFilterEnum[] fullList = UserTypeFilterEnum.values();
				// Assumes SingleUser occurs exactly once among the enum values; for example, with
				// four constants the array has three slots, filled in declaration order with
				// SingleUser skipped.
				UserTypeFilterEnum[] partialList = new UserTypeFilterEnum[fullList.length - 1];
				int i = 0;
				for (UserTypeFilterEnum obj : fullList) {
					if (!(obj.equals(UserTypeFilterEnum.SingleUser))) {
						partialList[i++] = obj;
					}
				}

				// SingleUser is left out because it is chosen with the specific-user radio
				// instead; the current filter type is preselected.
				userPriv = CmlComboBox.create(false, partialList, method.getUserTypeFilter(), false);
				userPriv.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						setChanged();
						processEnableOptions();
					}
				});

				// Fetches the user list from the server through the shared connection.
				ScUser[] userList = sc.getUserList(ConnectionManager.getService());

				// The filter's user is resolved to an API object and then replaced by the list
				// entry with the same name, so the combo box preselects an object taken from
				// userList; if no name matches, the resolved object is kept, and if several match,
				// the last one wins.
				ScUser selectedUser = ((method.getUser() != null) ? method.getUser().getApiObject(ConnectionManager.getService()) : null);

				if (selectedUser != null) {
					for (ScUser user : userList) {
						if (user.getName().equals(selectedUser.getName())) {
							selectedUser = user;
						}
					}
				}

				users = CmlComboBox.create(false, userList, selectedUser, false);

				// populate data
				if (method.getUserTypeFilter().equals(UserTypeFilterEnum.SingleUser)) {

					userButton.setSelected(true);
					userPrivButton.setSelected(false);
				} else {
					userButton.setSelected(false);
					userPrivButton.setSelected(true);
				}

				// AllHosts and SingleAddress select their own radios; any other address filter
				// value falls through to the range radio.
				if (method.getIpAddressFilter().equals(IpAddressFilterEnum.AllHosts)) {
					allHostsButton.setSelected(true);
					oneIpButton.setSelected(false);
					ipRangeButton.setSelected(false);
				} else if (method.getIpAddressFilter().equals(IpAddressFilterEnum.SingleAddress)) {
					allHostsButton.setSelected(false);
					oneIpButton.setSelected(true);
					ipRangeButton.setSelected(false);
				} else {
					allHostsButton.setSelected(false);
					oneIpButton.setSelected(false);
					ipRangeButton.setSelected(true);
				}

				// Components are added in a task queued on the Swing event thread, after setupUi
				// has returned; processEnableOptions runs last so the enabled inputs match the
				// preselected radios.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						addSubSection(ClientCatalog.getMessage("SC_IpFilterSelectUserPriv"));
						addComponent(userPrivButton);
						addComponent(userPriv);
						addComponent(userButton);
						addComponent(users);

						addSection();

						addSubSection(ClientCatalog.getMessage("SC_IpFilterSelectIpOrRange"));
						addComponent(allHostsButton);
						addComponent(oneIpButton);
						addBoundIndented(oneIp);
						addComponent(ipRangeButton);
						addBoundIndented(startIpRange);
						addBoundIndented(endIpRange);

						processEnableOptions();
					}
				});
			} catch (RallarelApiMethodException e) {

				e.printStackTrace();
				return CmlDialogAnswer.exception(e);
			}
			return CmlDialogAnswer.okay();
		}

		/**
		 * Copies the radio choices into the method object and hands the asynchronous call to the
		 * base class together with the progress panel.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

			if (method != null) {

				if (userPrivButton.isSelected()) {
					method.setUserTypeFilter((UserTypeFilterEnum) userPriv.getSelectedItem());
				} else if (userButton.isSelected()) {
					method.setUserTypeFilter(UserTypeFilterEnum.SingleUser);
					// The user is set only for SingleUser; when a privilege level is chosen, the
					// method keeps the user it was seeded with.
					method.setUser((ScUser) users.getSelectedItem());
				}

				// Unused addresses are cleared: all hosts sends two empty strings and a single
				// address sends an empty second address, so a filter switched from a range does
				// not keep its old end address.
				if (allHostsButton.isSelected()) {
					method.setIpAddressFilter(IpAddressFilterEnum.AllHosts);
					method.setIpAddress1("");
					method.setIpAddress2("");
				} else if (oneIpButton.isSelected()) {
					method.setIpAddressFilter(IpAddressFilterEnum.SingleAddress);
					method.setIpAddress1(oneIp.getTextField().getText());
					method.setIpAddress2("");
				} else if (ipRangeButton.isSelected()) {
					method.setIpAddressFilter(IpAddressFilterEnum.AddressRange);
					method.setIpAddress1(startIpRange.getTextField().getText());
					method.setIpAddress2(endIpRange.getTextField().getText());
				}

				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			}
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Create the Create Panel for the Create Filter Dialog
	 * 
	 */
	private class CreateFilterPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 3826059271987896452L;
		private final ScIpFilterCreateMethod method;

		private ButtonGroup userGroup;
		private CmlRadioButton userPrivButton;
		private CmlRadioButton userButton;

		private ButtonGroup ipGroup;
		private CmlRadioButton allHostsButton;
		private CmlRadioButton oneIpButton;
		private CmlRadioButton ipRangeButton;

		private CmlComboBox userPriv;
		private CmlComboBox users;

		private CmlApiIp4AddressBoundControl oneIp;
		private CmlApiIp4AddressBoundControl startIpRange;
		private CmlApiIp4AddressBoundControl endIpRange;

		private CmlLabel userWarning;
		private CmlLabel natWarning;

		private CreateFilterPanel(ScIpFilterCreateMethod methodIn) throws RallarelApiMethodException {
			super(methodIn, ClientCatalog.getMessage("SC_IpFilterCreate"), null);

			method = methodIn;

			// Both base-class change flags are set at construction, before any listener has called
			// setChanged.
			alwaysChanged = true;
			anyChanged = true;
		}

		private void processEnableOptions() {
			userPriv.setEnabled(userPrivButton.isSelected());
			users.setEnabled(userButton.isSelected());
			oneIp.setEnabled(oneIpButton.isSelected());
			startIpRange.setEnabled(ipRangeButton.isSelected());
			endIpRange.setEnabled(ipRangeButton.isSelected());
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {
				// The service is looked up by the storage center's serial number; if none is
				// found, no controls are built and setupUi still returns okay.
				StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());

				if (service != null) {
					userGroup = new ButtonGroup();
					ipGroup = new ButtonGroup();

					userPrivButton = CmlRadioButton.create(ClientCatalog.getMessage("SC_IpFilterUserPrivLevel"), false, userGroup);
					userPrivButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(final ActionEvent e) {
							setChanged();
							processEnableOptions();
						}
					});
					// Selected right after creation so the user group starts on privilege level
					// rather than having no selection.
					userPrivButton.setSelected(true);

					userButton = CmlRadioButton.create(ClientCatalog.getMessage("SC_IpFilterSpecificUser"), false, userGroup);
					userButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(final ActionEvent e) {
							setChanged();
							processEnableOptions();
						}
					});

					allHostsButton = CmlRadioButton.create(ClientCatalog.getMessage("SC_IpFilterAllHosts"), false, ipGroup);
					allHostsButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(final ActionEvent e) {
							setChanged();
							processEnableOptions();
						}
					});
					allHostsButton.setSelected(true);

					oneIpButton = CmlRadioButton.create(ClientCatalog.getMessage("SC_IpFilterSingleIpAddress"), false, ipGroup);
					oneIpButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(final ActionEvent e) {
							setChanged();
							processEnableOptions();
						}
					});

					ipRangeButton = CmlRadioButton.create(ClientCatalog.getMessage("SC_IpFilterIpRange"), false, ipGroup);
					ipRangeButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(final ActionEvent e) {
							setChanged();
							processEnableOptions();
						}
					});

					// New filters start with empty address fields; as in the modify panel, the
					// single-address and range-start fields both bind to the first address.
					oneIp = new CmlApiIp4AddressBoundControl(ScIpFilterCreateMethod.gIpAddress1, "", IP_BOUND_WIDTH);
					startIpRange = new CmlApiIp4AddressBoundControl(ScIpFilterCreateMethod.gIpAddress1, "", IP_BOUND_WIDTH);
					endIpRange = new CmlApiIp4AddressBoundControl(ScIpFilterCreateMethod.gIpAddress2, "", IP_BOUND_WIDTH);

					oneIp.setLabelText(ClientCatalog.getMessage("IpAddress"));
					startIpRange.setLabelText(ClientCatalog.getMessage("SC_IpRangeStart"));
					endIpRange.setLabelText(ClientCatalog.getMessage("SC_IpRangeEnd"));

					// create array of everything except SingleUser
					UserTypeFilterEnum[] fullList = UserTypeFilterEnum.values();
					UserTypeFilterEnum[] partialList = new UserTypeFilterEnum[fullList.length - 1];
					int i = 0;
					for (UserTypeFilterEnum obj : fullList) {
						if (!(obj.equals(UserTypeFilterEnum.SingleUser))) {
							partialList[i++] = obj;
						}
					}

					userPriv = CmlComboBox.create(false, partialList, UserTypeFilterEnum.AllUsers, false);
					userPriv.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(final ActionEvent e) {
							setChanged();
							processEnableOptions();
						}
					});

					// check whether the current user has access from the connected host
					ScIpFilterCheckAccessMethod checkAccess = new ScIpFilterCheckAccessMethod(ConnectionManager.getService(), InetAddressHelper.getIpAddressByName(ConnectionManager.getConnection().getHostName()), sc,
							service.getScUser().getApiObject());
					final boolean hasAccess = checkAccess.runMethod();

					ScUser[] userList = sc.getUserList(ConnectionManager.getService());
					// Preselects the first user, so this step needs a non-empty list; an empty
					// array would raise an index exception, which the catch block below does not
					// handle.
					users = CmlComboBox.create(false, userList, userList[0], false);

					userWarning = CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("SC_IpFilterUserWarning"), CREATE_WARNING_WIDTH);
					// The warning text depends on the provider: EnterpriseManager connections get
					// the data-collector variant of the message.
					natWarning = CmlLabel.createMultiLineWarningMessage(
							ClientCatalog.getMessage((ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager ? "SC_IpFilterNatWarningDataCollector" : "SC_IpFilterNatWarning")), CREATE_WARNING_WIDTH);

					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							// Removes anything already on the panel before the sections are added
							// again, so a repeated setupUi does not stack duplicate controls.
							removeAll();

							// add warning when the current user has no access
							if (!hasAccess) {
								addComponent(userWarning);
								addSection();
							}

							// add warning always
							addComponent(natWarning);
							addSection();

							addSubSection(ClientCatalog.getMessage("SC_IpFilterSelectUserPriv"));
							addComponent(userPrivButton);
							addComponent(userPriv);
							addComponent(userButton);
							addComponent(users);

							addSection();

							addSubSection(ClientCatalog.getMessage("SC_IpFilterSelectIpOrRange"));
							addComponent(allHostsButton);
							addComponent(oneIpButton);
							addBoundIndented(oneIp);
							addComponent(ipRangeButton);
							addBoundIndented(startIpRange);
							addBoundIndented(endIpRange);

							processEnableOptions();
						}
					});
				}
			} catch (RallarelApiMethodException e) {

				e.printStackTrace();
				return CmlDialogAnswer.exception(e);
			}
			return CmlDialogAnswer.okay();
		}

		/**
		 * Builds the method from the controls in the same way as the modify panel, but keeps the
		 * object the asynchronous call returns.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

			if (method != null) {

				if (userPrivButton.isSelected()) {
					method.setUserTypeFilter((UserTypeFilterEnum) userPriv.getSelectedItem());
				} else if (userButton.isSelected()) {
					method.setUserTypeFilter(UserTypeFilterEnum.SingleUser);
					method.setUser((ScUser) users.getSelectedItem());
				}

				if (allHostsButton.isSelected()) {
					method.setIpAddressFilter(IpAddressFilterEnum.AllHosts);
					method.setIpAddress1("");
					method.setIpAddress2("");
				} else if (oneIpButton.isSelected()) {
					method.setIpAddressFilter(IpAddressFilterEnum.SingleAddress);
					method.setIpAddress1(oneIp.getTextField().getText());
					method.setIpAddress2("");
				} else if (ipRangeButton.isSelected()) {
					method.setIpAddressFilter(IpAddressFilterEnum.AddressRange);
					method.setIpAddress1(startIpRange.getTextField().getText());
					method.setIpAddress2(endIpRange.getTextField().getText());
				}

				// Stores the created filter in the outer dialog field, where createFilter picks it
				// up after an OKAY result.
				filter = handleAsyncTaskWithObjectReturn(ScIpFilter.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			}
			return CmlDialogAnswer.okay();
		}

	}

	/**
	 * Delete Panel for IP Filter
	 * 
	 */
	private class DeleteFilterPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -349566578753073737L;
		private final ScIpFilterDeleteMethod method;

		private final ScIpFilterUi filterUi;
		private final CmlTablePanel<ScIpFilter, ScIpFilterUi> filterTable;

		private DeleteFilterPanel(ScIpFilterDeleteMethod methodIn, ScIpFilter selectedFilter) throws RallarelApiMethodException {
			super(methodIn, ClientCatalog.getMessage("SC_IpFilterDelete"), null);

			method = methodIn;

			// Only the instance id is needed for deletion; no other filter fields are copied.
			method.setInstanceId(selectedFilter.getInstanceId());

			filterUi = new ScIpFilterUi(selectedFilter);
			filterTable = new CmlTablePanel<ScIpFilter, ScIpFilterUi>(CmlTableType.NORMAL, new Dimension(602, 50), true, false, false, false, ScIpFilterUi.getBasicScColumns());

			// The headline and table are added in the constructor, unlike the other panels, so
			// setupUi only has to fill the table.
			addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_IpFilterDeleteFilterConfirmation")));
			addComponent(filterTable);

			// Marked changed from the start, since the panel has no inputs that could call
			// setChanged.
			alwaysChanged = true;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

			// The table is filled with a one-element array that wraps the selected filter's UI
			// object.
			ScIpFilterUi[] filterList = new ScIpFilterUi[] { filterUi };
			filterTable.updateTable(filterList);

			return CmlDialogAnswer.okay();
		}

		/**
		 * Starts the delete asynchronously through the base class; nothing is returned to the
		 * caller beyond the dialog's OKAY result.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			if (method != null) {
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			}

			return CmlDialogAnswer.okay();
		}
	}
}
