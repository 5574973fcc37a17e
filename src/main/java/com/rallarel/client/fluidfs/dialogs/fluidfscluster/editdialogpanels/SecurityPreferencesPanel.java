/*
 * Provides the Security tab of a cluster edit dialog: it reads the cluster's security settings
 * from the server, shows them as editable controls, and writes back only the values the user
 * changed. Nothing is loaded until the tab is first selected; refreshUiData then fetches the
 * cluster modify method, the administrative subnet restriction, the SMB protocol, the client
 * networks, the capabilities and, when supported, the support assist settings. After that it
 * rebuilds every bound control from the loaded values and lays the controls out on the Swing event
 * thread. runApiMethod compares each control against those same loaded objects and starts an
 * asynchronous modify call for each group that differs. It then calls refreshUi again.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels;

import com.rallarel.api.InetAddressHelper;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsRestrictAdminTypeEnum;
import com.rallarel.api.enums.FluidFsSubnetAccessTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsAdministrativeSubnetRestriction;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsClientNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsSmbProtocol;
import com.rallarel.api.objects.fluidfs.FluidFsSupportAssistSettings;
import com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork.FluidFsClientNetworkCreateModifyDialog;
import com.rallarel.client.fluidfs.objects.network.FluidFsClientNetworkUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Implements the tab listener so that server reads are postponed until the user opens this tab.
 * The add, edit, delete and apply paths all call refreshUi, so every control is rebuilt from fresh
 * server state after a change.
 */
public class SecurityPreferencesPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {
	private static final long serialVersionUID = 1640876937560743915L;

	private final FluidFsCluster cluster;
	/**
	 * Set on the first setTabSelected call and never cleared, so selecting the tab again does not
	 * trigger another reload.
	 */
	private boolean beenSelected = false;

	// Cluster Details
	private FluidFsCluster.FluidFsClusterModifyMethod clusterModify;

	// CIFS Protocol
	private FluidFsSmbProtocol cifsProtocol;
	/**
	 * Obtained again on each refresh; runApiMethod fills in only the relevant fields before
	 * starting it.
	 */
	private FluidFsSmbProtocol.FluidFsSmbProtocolModifyMethod cifsProtocolModify;
	private CmlApiBooleanBoundControl ftpEnabledBound;
	private FluidFsCapabilities capabilities;

	// Support Assist
	private FluidFsSupportAssistSettings supportAssistSettings;
	private CmlApiBooleanBoundControl supportAssistEnabledBound;
	/**
	 * When false, refreshUiData neither loads supportAssistSettings nor builds
	 * supportAssistEnabledBound, so every use of those two fields is guarded by this flag.
	 */
	private boolean supportAssistTogglingSupported;

	// SMB Signing and Encryption
	private CmlApiBooleanBoundControl smbSigningBound;
	private CmlApiBooleanBoundControl smbEncryptionBound;

	// Administrative Subnet
	private FluidFsAdministrativeSubnetRestriction restriction;
	private CmlApiEnumBound<FluidFsRestrictAdminTypeEnum> restrictEnabledBound;
	/**
	 * Networks whose subnet access is anything other than AdminAccess; only adminNetworks is used
	 * for display here.
	 */
	private ArrayList<FluidFsClientNetwork> clientNetworks;
	private ArrayList<FluidFsClientNetwork> adminNetworks;
	private CmlButton addButton;
	private CmlButton editButton;
	private CmlButton deleteButton;
	/**
	 * The first administrative network found by a refresh; it is assigned only when at least one
	 * exists. The edit and delete buttons act on whatever this field holds when they are clicked.
	 */
	private FluidFsClientNetwork network;

	// Password expiration controls
	private CmlApiBooleanBoundControl expiresBound;
	private CmlApiBooleanBoundControl checkComplexityBound;
	private CmlNumberField expireTimeField;
	private CmlApiBoundControl expireTimeBound;
	/**
	 * The leases and oplocks boxes reuse the Restricted/Unrestricted values of the admin
	 * restriction enum as a two-way choice that maps onto the protocol's boolean flags.
	 */
	private CmlComboBox leasesBox;
	private CmlComboBox oplocksBox;

	private boolean customNamesAllowed;

	private boolean ipv6Supported;

	/**
	 * Accepted range for the password age in days. runApiMethod checks this range before sending
	 * anything.
	 */
	private static final long MINIMUM_EXPIRATION_DAYS = 7;
	private static final long MAXIMUM_EXPIRATION_DAYS = 3650;
	/**
	 * Seconds per day (24 * 60 * 60), used to convert between the server's seconds and the field's
	 * days.
	 */
	private static final long DAYS_TO_SECONDS_FACTOR = 86400;

	/**
	 * Only keeps the cluster; no server call happens until the tab is selected.
	 */
	public SecurityPreferencesPanel(FluidFsCluster cluster) {
		super(ClientCatalog.getMessage("NAS_SectionSecurity"), null, true);
		this.cluster = cluster;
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

		try {
			// All server reads share one try block. If any read throws, an exception dialog is
			// shown and the method returns before any control is rebuilt, so the previous controls
			// and layout stay as they were.
			clusterModify = cluster.getModifyMethod(ConnectionManager.getService());
			restriction = cluster.getAdministrativeSubnetRestriction(ConnectionManager.getService());
			cifsProtocol = cluster.getSmbProtocol(ConnectionManager.getService());
			cifsProtocolModify = cifsProtocol.getModifyMethod(ConnectionManager.getService());
			FluidFsClientNetwork[] networkList = cluster.getClientNetworkList(ConnectionManager.getService());
			// The lists are recreated on each refresh so that networks from an earlier load do not
			// accumulate.
			this.clientNetworks = new ArrayList<FluidFsClientNetwork>();
			this.adminNetworks = new ArrayList<FluidFsClientNetwork>();
			capabilities = cluster.getCapabilities(ConnectionManager.getService());
			customNamesAllowed  = capabilities.isClientNetworkCustomNamesSupported();
			ipv6Supported = capabilities.isIpv6Supported();
			// Sort the client networks into Administrative and Client networks
			for (FluidFsClientNetwork network : networkList) {
				if (network.getSubnetAccess().equals(
						FluidFsSubnetAccessTypeEnum.AdminAccess)) {
					this.adminNetworks.add(network);
				} else {
					this.clientNetworks.add(network);
				}
			}

			// Get support assist settings
			try{
				// Looked up in its own try block so that a failure only hides the support assist
				// option instead of aborting the whole refresh.
				supportAssistTogglingSupported = cluster.getCapabilities(ConnectionManager.getService()).isSupportAssistTogglingSupported();
			}catch (RallarelApiException | RallarelApiMethodException e){
				supportAssistTogglingSupported = false;
			}
			if(supportAssistTogglingSupported){
				supportAssistSettings = cluster.getSupportAssistSettings(ConnectionManager.getService());
			}


		} catch (RallarelApiException e) {
			CmlUiUtil.showExceptionDialog(e);
			return;
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
			return;

		}

		// Only the first administrative network is shown and edited by this panel.
		if (this.adminNetworks.size() > 0) {
			this.network = this.adminNetworks.get(0);
		}
		// The buttons are created once and reused across refreshes. Their listeners read the
		// network field at click time rather than capturing it.
		if (this.addButton == null) {
			addButton = CmlButton.createHyperLinkButton(
					ClientCatalog.getMessage("NAS_AddMgmtSubnet"),
					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// The panel is reloaded only when the create dialog returns true.
							if (FluidFsClientNetworkCreateModifyDialog
									.createFluidFsClientNetwork(cluster, true)) {
								refreshUi();
							}
						}
					});
			editButton = CmlButton.createHyperLinkButton(
					ClientCatalog.getMessage("NAS_EditMgmtSubnet"),
					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (FluidFsClientNetworkCreateModifyDialog
									.modifyFluidFsClientNetwork(cluster, network)) {
								refreshUi();
							}						
						}
					});
			deleteButton = CmlButton.createHyperLinkButton(
					ClientCatalog.getMessage("NAS_DeleteMgmtSubnet"),
					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// The delete confirmation shows the single network wrapped for
							// display. Its columns depend on whether custom network names are
							// supported.
							ArrayList<FluidFsClientNetworkUi> list = new ArrayList<FluidFsClientNetworkUi>();
							list.add(new FluidFsClientNetworkUi(network));
							CmlApiObjectRunMultipleDialog
									.deleteObjects(
											ClientCatalog
													.getMessage("NAS_DeleteMgmtSubnetQuery"),
											CmlUiUtil.getDimension(620, 200),
											list,
											FluidFsClientNetworkUi
													.getColumns(customNamesAllowed),
											new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {

												@Override
												public CmlDialog.CmlDialogAnswer runTask(
														CmlMethodDialogPanel panel,
														CmlProgressPanel refreshPanel)
														throws RallarelApiMethodException {
													// The delete is started asynchronously and handed to
													// handleAsyncTask with the progress panel; a method
													// exception propagates out of runTask to the dialog.
													CmlMethodDialogPanel.handleAsyncTask(
															ConnectionManager
																	.getService(),
															network.getDeleteMethod(
																	ConnectionManager
																			.getService())
																	.startMethodAsync(),
															refreshPanel);
													return CmlDialog.CmlDialogAnswer.okay();
												}

												@Override
												public void onFinishCallback(
														CmlDialog.CmlDialogReturn retVal) {
													// Reloads the panel once the delete dialog finishes.
													refreshUi();
												}

											});

						}
					});
		}

		// Bound controls are rebuilt on every refresh, using the current server values as their
		// initial state. runApiMethod compares against the same loaded objects to detect edits.
		ftpEnabledBound = CmlApiBoundControl.createBound(
				FluidFsCluster.FluidFsClusterModifyMethod.gFtpEnabled, cluster.isFtpEnabled());
		ftpEnabledBound.setLabelText(ClientCatalog.getMessage("NAS_FTP"));

		if(supportAssistTogglingSupported){
			supportAssistEnabledBound = CmlApiBoundControl.createBound(FluidFsSupportAssistSettings.FluidFsSupportAssistSettingsModifyMethod.gEnabled,
					supportAssistSettings.isEnabled());
			supportAssistEnabledBound.setLabelText(ClientCatalog.getMessage("NAS_SupportAssist",
					CmlUiOemCatalog.getLength("OEMCatalog.CompanyName"),
					CmlUiOemCatalog.getMessage("OEMCatalog.CompanyName")));
		}
		restrictEnabledBound = CmlApiBoundControl.createBound(
				FluidFsAdministrativeSubnetRestriction.FluidFsAdministrativeSubnetRestrictionModifyMethod.gRestriction,
				FluidFsRestrictAdminTypeEnum.values(),
				restriction.getRestriction()
		);

		// CIFS Security UI

		// Password expiration settings
		expiresBound = CmlApiBoundControl
				.createBound(
						FluidFsSmbProtocol.FluidFsSmbProtocolModifyMethod.gLocalAccountsPasswordNeverExpires,
						cifsProtocol.isLocalAccountsPasswordNeverExpires());
		checkComplexityBound = CmlApiBoundControl
				.createBound(
						FluidFsSmbProtocol.FluidFsSmbProtocolModifyMethod.gCheckPasswordComplexity,
						cifsProtocol.isCheckPasswordComplexity());
		// The server value in seconds is converted to whole days by integer division. For example,
		// 2,592,000 seconds shows as 30, while 100,000 seconds truncates to 1.
		expireTimeField = CmlNumberField.createIntField(cifsProtocol
				.getMaxPasswordAgeForLocalAccounts()
				/ DAYS_TO_SECONDS_FACTOR, 5, false);
		// A basic bound wraps the raw day field. The conversion back to seconds is done by hand in
		// runApiMethod, not by the bound.
		expireTimeBound = CmlApiBoundControl
				.createBasicBound(
						FluidFsSmbProtocol.FluidFsSmbProtocolModifyMethod.gMaxPasswordAgeForLocalAccounts,
						expireTimeField);

		// Negotiated signing and encryption
		smbSigningBound = CmlApiBoundControl
				.createBound(
						FluidFsSmbProtocol.FluidFsSmbProtocolModifyMethod.gMessageSigningRequired,
						cifsProtocol.isMessageSigningRequired());
		smbEncryptionBound = CmlApiBoundControl
				.createBound(
						FluidFsSmbProtocol.FluidFsSmbProtocolModifyMethod.gMessageEncryptionRequired,
						cifsProtocol.isMessageEncryptionRequired());

		// Leases and oplocks
		leasesBox = CmlComboBox.create(true,
				FluidFsRestrictAdminTypeEnum.values(), cifsProtocol
						.isLeasesRestricted() ? FluidFsRestrictAdminTypeEnum.Restricted
						: FluidFsRestrictAdminTypeEnum.Unrestricted);
		// Marks the panel as changed only when the selection differs from the leases flag loaded
		// from the server.
		leasesBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				if (cifsProtocol.isLeasesRestricted() != (leasesBox
						.getSelectedItem() == FluidFsRestrictAdminTypeEnum.Restricted)) {
					setChanged();
				}
			}
		});
		oplocksBox = CmlComboBox.create(true,
				FluidFsRestrictAdminTypeEnum.values(), cifsProtocol
						.isOplocksRestricted() ? FluidFsRestrictAdminTypeEnum.Restricted : FluidFsRestrictAdminTypeEnum.Unrestricted);
		// Same rule as the leases box, applied to the oplocks flag.
		oplocksBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				if (cifsProtocol.isOplocksRestricted() != (oplocksBox
						.getSelectedItem() == FluidFsRestrictAdminTypeEnum.Restricted)) {
					setChanged();
				}
			}
		});




		// The layout is rebuilt later on the event thread. removeAll comes first so that repeated
		// refreshes do not stack duplicate sections. The run method reads the fields as they are
		// when it executes.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				removeAll();
				// Cluster Preferences
				addSection(ClientCatalog.getMessage("NAS_SecurityPreferences"));
				addSection();
				if(supportAssistTogglingSupported){
					addBound(supportAssistEnabledBound);
				}
				addBound(ftpEnabledBound);

				// Administrative Networks subnets
				addSection();
				addSubSection(ClientCatalog.getMessage("NAS_ManagementSubnet"));

				addBound(restrictEnabledBound);

				// If there is no Admin Network, display a button to add one.
				// Otherwise, display the information
				if (adminNetworks.size() == 0) {
					// Without an administrative network, only the add link is offered, so the edit
					// and delete buttons can never act on an absent network from this layout.
					addComponent(addButton);
				} else {
					CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(
							network, 1, false);

					// Set to true if any virtual IP is an IPv6 address. The prefix is then shown
					// instead of the netmask, but only if the cluster also reports IPv6 support.
					boolean bIpv6 = false;
					for(String vip : network.getVirtualIpAddresses()){
						if (InetAddressHelper.isValidIpv6Address(vip)) {
							bIpv6 = true;
							break;
						}
					}
					attrPanel.addAttribute(1, FluidFsClientNetwork.gInterface);
					attrPanel.addAttribute(1,
							FluidFsClientNetwork.gNetworkId);
					if(ipv6Supported && bIpv6)
						attrPanel.addAttribute(1, FluidFsClientNetwork.gPrefix);
					else
						attrPanel.addAttribute(1, FluidFsClientNetwork.gNetmask);
					attrPanel.addAttribute(1,
							FluidFsClientNetwork.gVlanTag);
					// The controller and virtual IP arrays are each shown as one comma-separated
					// text value.
					attrPanel.addLabelMessagePair(1, FluidFsClientNetwork.gControllerIpAddresses, concatanateIpAddresses(network.getControllerIpAddresses()));
					attrPanel.addLabelMessagePair(1, FluidFsClientNetwork.gVirtualIpAddresses, concatanateIpAddresses(network.getVirtualIpAddresses()));
					addComponent(attrPanel);
					addComponent(editButton);
					addComponent(deleteButton);
				}

				// CIFS security Settings
				addSection(ClientCatalog.getMessage("NAS_SmbProtocol"));

				// Password Expiration
				addBound(expiresBound);
				addBound(ClientCatalog.getMessage("NAS_ObjectInDays",
						FluidFsSmbProtocol.FluidFsSmbProtocolModifyMethod.gMaxPasswordAgeForLocalAccounts
								.getUiString()), expireTimeBound);

				// Re-applies the enabled state of the day field whenever the never-expires
				// checkbox is toggled.
				ActionListener listener = new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						setupControls();

					}
				};
				expiresBound.getCheckBox().addActionListener(listener);

				// Password Complexity
				addBound(checkComplexityBound);

				// SMB signing, encryption, oplocks and leases
				if (capabilities != null
						&& capabilities.isSmbEnhancedSecuritySupported()) {
					// Signing, encryption, oplocks and leases are shown only when the capabilities
					// report enhanced SMB security; otherwise they are built but not laid out.
					addBound(smbSigningBound);
					addBound(smbEncryptionBound);
					addComponentAsBound(ClientCatalog.getMessage("NAS_Oplocks"),
							oplocksBox);
					addComponentAsBound(
							ClientCatalog.getMessage("NAS_Leases"), leasesBox);

				}

				// Sets the initial enabled state of the day field after the controls are laid out.
				setupControls();
			}

		});


	}

	private String concatanateIpAddresses(String[] aIpAddresses) {
		String returnStr = "";
		for (String ip : aIpAddresses) {
			returnStr = returnStr == "" ? ip : returnStr + ", " + ip;
		}
		return returnStr;
	}

	/**
	 * The day field is disabled while the password is set never to expire.
	 */
	private void setupControls() {
		this.expireTimeBound.setEnabled(!this.expiresBound.isSelected());
	}





	/**
	 * Validates the day range first, then runs up to four independent modify calls in a fixed
	 * order: FTP, support assist, administrative restriction, then SMB. Each call runs only when
	 * its control differs from the loaded value. A method exception shows a dialog and skips the
	 * remaining steps. The panel is still refreshed afterwards, and the method returns okay in
	 * either case.
	 */
	@Override
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {

		// Worked example: 6 or 3651 returns the bounds error before any server call, while 7 and
		// 3650 pass. The check applies even when never-expires is checked and the field is
		// disabled.
		if (this.expireTimeField.getValueLong() < MINIMUM_EXPIRATION_DAYS
				|| this.expireTimeField.getValueLong() > MAXIMUM_EXPIRATION_DAYS) {

			return CmlDialog.CmlDialogAnswer.errorId(
					"NAS_PasswordExpirationBounds",
					ClientCatalog.getCatalog());
		}
		try {
			// Toggle ftp enabled if needed
			if (this.cluster.isFtpEnabled() != this.ftpEnabledBound
					.isSelected()) {
				this.clusterModify.setFtpEnabled(this.ftpEnabledBound.isSelected());
				// The cluster returned by the modify call updates the cached FTP flag, so later
				// comparisons use the server's actual state.
				FluidFsCluster clusterMod = handleAsyncTaskWithObjectReturn(
						FluidFsCluster.class,
						ConnectionManager.getService(),
						this.clusterModify.startMethodAsync(), refreshPanel);
				// Update ftp setting in local object
				if (clusterMod != null) {
					this.cluster.setFtpEnabled(clusterMod.isFtpEnabled());
				}
			}

			// Toggle support assist Enabled if needed
			if(supportAssistTogglingSupported && supportAssistSettings.isEnabled() != supportAssistEnabledBound.isSelected()){
				// The settings are re-read from the server at apply time before their modify
				// method is built, instead of reusing the copy loaded at refresh.
				supportAssistSettings = cluster.getSupportAssistSettings(ConnectionManager.getService());
				FluidFsSupportAssistSettings.FluidFsSupportAssistSettingsModifyMethod supportAssistModifyMethod =
						supportAssistSettings.getModifyMethod(ConnectionManager.getService());
				supportAssistModifyMethod.setEnabled(supportAssistEnabledBound.isSelected());
				handleAsyncTask(ConnectionManager.getService(), supportAssistModifyMethod.startMethodAsync(), refreshPanel);
			}

			// Set restriction
			if (restriction.getRestriction() != restrictEnabledBound
					.getSelected()) {
				// The restriction's modify method is fetched only when the selection has changed.
				FluidFsAdministrativeSubnetRestriction.FluidFsAdministrativeSubnetRestrictionModifyMethod restrictMethod = restriction
						.getModifyMethod(ConnectionManager.getService());
				restrictMethod
						.setRestriction(restrictEnabledBound.getSelected());
				handleAsyncTask(ConnectionManager.getService(),
						restrictMethod.startMethodAsync(), refreshPanel);
			}

			// The server keeps the maximum password age in seconds while the field shows days, so
			// the server value is converted to whole days before comparing. For example, 90 days is 7,776,000
			// seconds. A single modify call is sent when any one SMB setting differs from the
			// value loaded from the server.
			if ((expireTimeField.getValueLong() != this.cifsProtocol
					.getMaxPasswordAgeForLocalAccounts() / DAYS_TO_SECONDS_FACTOR)
					|| cifsProtocol.isCheckPasswordComplexity() != checkComplexityBound
							.isSelected()
					|| cifsProtocol.isLocalAccountsPasswordNeverExpires() != this.expiresBound
							.isSelected()
					|| cifsProtocol.isMessageEncryptionRequired() != smbEncryptionBound
							.isSelected()
					|| cifsProtocol.isMessageSigningRequired() != smbSigningBound
							.isSelected()
					|| cifsProtocol.isLeasesRestricted() != (leasesBox
							.getSelectedItem() == FluidFsRestrictAdminTypeEnum.Restricted)
					|| cifsProtocol.isOplocksRestricted() != (oplocksBox
							.getSelectedItem() == FluidFsRestrictAdminTypeEnum.Restricted)) {

				// The age is sent only when the day count changed, so a stored value that is not
				// whole days is not rounded. For example, 100,000 seconds shows as 1 day, and an
				// untouched field does not overwrite it with 86,400.
				if (expireTimeField.getValueLong() != this.cifsProtocol
						.getMaxPasswordAgeForLocalAccounts() / DAYS_TO_SECONDS_FACTOR) {
					cifsProtocolModify
							.setMaxPasswordAgeForLocalAccounts(this.expireTimeField
									.getValueLong() * DAYS_TO_SECONDS_FACTOR);
				}
				// Complexity and never-expires are always sent whenever any SMB setting changed,
				// even if these two did not.
				cifsProtocolModify.setCheckPasswordComplexity(checkComplexityBound
						.isSelected());
				cifsProtocolModify.setLocalAccountsPasswordNeverExpires(this.expiresBound
						.isSelected());

				// These four values are sent only when enhanced security is supported, matching
				// whether their controls were shown.
				if (capabilities != null
						&& capabilities.isSmbEnhancedSecuritySupported()) {
					cifsProtocolModify.setMessageSigningRequired(smbSigningBound
							.isSelected());
					cifsProtocolModify.setMessageEncryptionRequired(smbEncryptionBound
							.isSelected());
					cifsProtocolModify.setLeasesRestricted(leasesBox.getSelectedItem() == FluidFsRestrictAdminTypeEnum.Restricted);
					cifsProtocolModify.setOplocksRestricted(oplocksBox.getSelectedItem() == FluidFsRestrictAdminTypeEnum.Restricted);
				}

				handleAsyncTask(ConnectionManager.getService(), this.cifsProtocolModify
						.startMethodAsync(), refreshPanel);
			}

		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
		}
		// Reloads every control from the server after applying, including after an error dialog.
		refreshUi();
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public String getWebHelpLocation() {
		// Help topic key for this tab.
		return "FluidFS_Cluster_Settings_Security_Tab";
	}

}
