/*
 * Shows and edits a storage center's password policy as one tab of a dialog, then saves it. On
 * first tab selection the panel refreshes itself; refreshUiData fetches the current
 * ScPasswordConfiguration and rebuilds the bound controls on the Swing event thread. A master
 * "enabled" checkbox drives the enabled state of every other control through setEnables. On apply,
 * runApiMethod checks the age and warning values, runs the modify method and then the
 * user-password-state method, and can copy the settings to other storage centers. It then
 * refreshes the controls.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.objects.storagecenter.ScPasswordConfiguration;
import com.rallarel.api.objects.storagecenter.ScPasswordConfiguration.ScPasswordConfigurationModifyMethod;
import com.rallarel.api.objects.storagecenter.ScPasswordConfiguration.ScPasswordConfigurationUpdateUserPasswordStateMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.InheritSettingsUtil;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.SwingUtilities;

public class PasswordConfigPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {
	private static final long	serialVersionUID	= -3589508386426840811L;
	/**
	 * Looked up from the message catalog once, when the class loads, and used as the panel title.
	 */
	private static String		EDITCARD_PasswordConfig	= ClientCatalog.getMessage("SC_PasswordConfiguration");

	/**
	 * Makes sure the first refresh happens only the first time the tab is shown, so switching tabs
	 * later keeps what the user typed.
	 */
	private boolean						beenSelected	= false;
	private final StorageCenter			sc;
	private final ScConfigPanelListener	scDialog;
	/**
	 * Set in refreshUiData; the controls' starting values and both API methods in runApiMethod
	 * come from it, so it must be loaded before apply.
	 */
	private ScPasswordConfiguration		passwordConfig;

	private CmlApiBooleanBoundControl	configEnabledChBox;
	private CmlApiIntBoundControl		historyRetainedField;
	private CmlApiIntBoundControl		minLengthField;
	private CmlApiIntBoundControl		accountLockoutThresholdField;
	private CmlApiIntBoundControl		maxAgeField;
	private CmlApiIntBoundControl		minAgeField;
	private CmlApiIntBoundControl		expirationWarnTimeField;
	private CmlApiBooleanBoundControl	complexityEnabledChBox;
	private CmlLabel					complexityEnabledMessage;
	private CmlApiBooleanBoundControl	resetPasswordAgingClockChBox;
	private CmlApiBooleanBoundControl	requiresPasswordChangeChBox;
	private CmlApiStringBoundControl	expirationWarnMessageField;
	private CmlLabel					expirationWarnMessageMessage;
	private CmlLabel					resetAgingClockMessage;
	private CmlLabel					requiresPasswordChangeMessage;
	/**
	 * Built once with the panel, unlike the other controls, which are rebuilt on each refresh; it
	 * is placed on the panel only for the EnterpriseManager provider.
	 */
	private final CmlCheckBox			applyToSCsCheckBox	= CmlCheckBox
			.create(ClientCatalog.getMessage("SC_ApplySettingsToOtherStorageCenters"), false);

	private CmlLabel					advancedOptionsSection;
	/**
	 * Wrap width passed to every indented multi-line help message below.
	 */
	private static final int			INDENTED_MULTILINE_LABEL_WIDTH	= 500;

	/**
	 * @param storageCenter
	 *            - The API object this dialog is to get the method objects
	 *            from
	 * @param scDialog
	 *            - the parent dialog
	 */
	public PasswordConfigPanel(final StorageCenter storageCenter, final ScConfigPanelListener scDialog) {
		super(EDITCARD_PasswordConfig, null, true);
		sc = storageCenter;
		this.scDialog = scDialog;
		// This checkbox is not bound to an API parameter, so toggling it calls setChanged
		// explicitly; without that, ticking only this box would not count as a change.
		applyToSCsCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				setChanged();
			}
		});
	}

	@Override
	public void setTabSelected() {
		// The flag is set before refreshing, so later selections do nothing.
		if (!beenSelected) {
			beenSelected = true;
			refreshUi();
		}
	}

	@Override
	public void refreshUiData() {
		// With no service for this serial number, nothing is fetched and the panel keeps whatever
		// controls it already had.
		final StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());

		if (service != null) {

			try {
				// Fetched on the calling thread. Only the control building below is handed to the
				// event thread, after the data is in hand.
				passwordConfig = sc.getPasswordConfiguration(ConnectionManager.getService());

				// Build the controls on the event dispatch thread
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Clears earlier controls so a repeated refresh does not stack a second
						// set.
						removeAll();

						// Shared by the master and complexity checkboxes: it marks the panel
						// changed, revalidates bounds and updates the enabled states.
						final ActionListener listener = new ActionListener() {
							@Override
							public void actionPerformed(final ActionEvent e) {
								beenChanged = true;
								validateAndSetBounds();
								setEnables();
							}
						};

						addSection(ClientCatalog.getMessage("SC_PasswordConfiguration"));
						// Bound to the policy's enabled parameter and seeded from the fetched
						// value; its state decides whether every other control is enabled.
						configEnabledChBox = new CmlApiBooleanBoundControl(ScPasswordConfiguration.gEnabled, true,
								passwordConfig.isEnabled());
						addBoundWithoutLabel(configEnabledChBox);
						configEnabledChBox.getCheckBox().addActionListener(listener);
						
						// Each numeric field is bound to one policy parameter, starts at the
						// fetched value and shows its help label beside it.
						historyRetainedField = addBoundWithCombinedOption(ScPasswordConfiguration.gHistoryRetained,
								passwordConfig.getHistoryRetained(),
								CmlLabel.createLabel(ClientCatalog.getMessage("SC_HistoryRetainedMessage")));
						minLengthField = addBoundWithCombinedOption(ScPasswordConfiguration.gMinLength,
								passwordConfig.getMinLength(),
								CmlLabel.createLabel(ClientCatalog.getMessage("SC_MinLengthMessage")));
						accountLockoutThresholdField = addBoundWithCombinedOption(
								ScPasswordConfiguration.gAccountLockoutThreshold,
								passwordConfig.getAccountLockoutThreshold(),
								CmlLabel.createLabel(ClientCatalog.getMessage("SC_AccountLockoutThresholdMessage")));
						
						complexityEnabledChBox = new CmlApiBooleanBoundControl(ScPasswordConfiguration.gComplexityEnabled, true,
								passwordConfig.isComplexityEnabled());
						complexityEnabledChBox.getCheckBox().addActionListener(listener);
						addBoundWithoutLabel(complexityEnabledChBox);
						complexityEnabledMessage =  addMessageMultiLineIndented(ClientCatalog.getMessage("SC_ComplexityEnabledMessage"), INDENTED_MULTILINE_LABEL_WIDTH);
						
						minAgeField = addBoundWithCombinedOption(ScPasswordConfiguration.gMinAge,
								passwordConfig.getMinAge(), CmlLabel.createLabel(ClientCatalog.getMessage("SC_MinAgeMessage")));
						maxAgeField = addBoundWithCombinedOption(ScPasswordConfiguration.gMaxAge,
								passwordConfig.getMaxAge(), CmlLabel.createLabel(ClientCatalog.getMessage("SC_MaxAgeMessage")));
						
						
						expirationWarnTimeField = addBoundWithCombinedOption(
								ScPasswordConfiguration.gExpirationWarningTime,
								passwordConfig.getExpirationWarningTime(),
								CmlLabel.createLabel(ClientCatalog.getMessage("SC_ExpirationWarningTimeMessage")));
						
						// Free-text warning message, bound to its parameter and seeded from the
						// fetched configuration.
						expirationWarnMessageField = addBound(ScPasswordConfiguration.gExpirationWarningMessage,
								passwordConfig.getExpirationWarningMessage());
						expirationWarnMessageMessage =  addMessageMultiLineIndented(ClientCatalog.getMessage("SC_ExpirationWarningMessageMessage"), INDENTED_MULTILINE_LABEL_WIDTH);
						
						advancedOptionsSection = addSubSection(ClientCatalog.getMessage("SC_AdvancedOptions"));
						
						// Bound to the user-password-state method, not the policy, and always
						// created unchecked, so each refresh, including the one after apply,
						// clears it.
						resetPasswordAgingClockChBox = new CmlApiBooleanBoundControl(
								ScPasswordConfigurationUpdateUserPasswordStateMethod.gResetAgingClock, true, false);
						addBoundWithoutLabel(resetPasswordAgingClockChBox);
						resetPasswordAgingClockChBox.getCheckBox().addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(final ActionEvent e) {
								// Keeps at most one of the two advanced options selected. Ticking
								// reset-aging-clock unticks requires-password-change, and the
								// handler for the other box does the same in reverse.
								if (requiresPasswordChangeChBox.isSelected()) {
									requiresPasswordChangeChBox.setSelected(false);
								}
								beenChanged = true;
								validateAndSetBounds();
								setEnables();
							}
						});
						resetAgingClockMessage =  addMessageMultiLineIndented(ClientCatalog.getMessage("SC_ResetAgingClockMessage"), INDENTED_MULTILINE_LABEL_WIDTH);
						
						requiresPasswordChangeChBox = new CmlApiBooleanBoundControl(
								ScPasswordConfigurationUpdateUserPasswordStateMethod.gRequiresPasswordChange, true, false);
						addBoundWithoutLabel(requiresPasswordChangeChBox);
						requiresPasswordChangeChBox.getCheckBox().addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(final ActionEvent e) {
								if (resetPasswordAgingClockChBox.isSelected()) {
									resetPasswordAgingClockChBox.setSelected(false);
								}
								beenChanged = true;
								validateAndSetBounds();
								setEnables();
							}
						});
						requiresPasswordChangeMessage =  addMessageMultiLineIndented(ClientCatalog.getMessage("SC_RequiresPasswordChangeMessage"), INDENTED_MULTILINE_LABEL_WIDTH);
						
						// Runs only after every control exists, because setEnables reads all of
						// them.
						setEnables();

						if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
							addSecondary(applyToSCsCheckBox);
						}
					}
				});
			} catch (final RallarelApiMethodException e) {
				// On failure the exception is logged, no rebuild is scheduled and the previous
				// controls stay in place.
				ClientLoggingUtil.logException(e, 9);
			}
		}
	}

	/**
	 * Copies the master checkbox state to every dependent control, including the advanced options.
	 * It is queued on the event thread and ends with revalidate and repaint so the disabled look
	 * shows at once.
	 */
	private void setEnables() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				final boolean enabled = configEnabledChBox.getCheckBox().isSelected();
				historyRetainedField.setEnabled(enabled);
				minLengthField.setEnabled(enabled);
				accountLockoutThresholdField.setEnabled(enabled);
				complexityEnabledChBox.setEnabled(enabled);
				complexityEnabledMessage.setEnabled(enabled);
				minAgeField.setEnabled(enabled);
				maxAgeField.setEnabled(enabled);
				expirationWarnTimeField.setEnabled(enabled);
				expirationWarnMessageField.setEnabled(enabled);
				expirationWarnMessageMessage.setEnabled(enabled);
				advancedOptionsSection.setEnabled(enabled);
				resetPasswordAgingClockChBox.setEnabled(enabled);
				resetAgingClockMessage.setEnabled(enabled);
				requiresPasswordChangeChBox.setEnabled(enabled);
				requiresPasswordChangeMessage.setEnabled(enabled);
				revalidate();
				repaint();
			}
		});
	}

	@Override
	protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		// Validate
		final int maxAge = maxAgeField.getNumberField().getValue();
		final int minAge = minAgeField.getNumberField().getValue();
		final int expirationWarnTime = expirationWarnTimeField.getNumberField().getValue();

		if (maxAge > 0 && maxAge - 1 < minAge) {
			return CmlDialogAnswer.errorId("SC_MaxAgeValidationErrorMessage", ClientCatalog.getCatalog());
		}
		// With maxAge=0, any positive minAge fails here, because minAge > -1; with maxAge=30,
		// minAge=29 passes.
		if (minAge > 0 && minAge > (maxAge - 1)) {
			return CmlDialogAnswer.errorId("SC_MinAgeValidationErrorMessage", ClientCatalog.getCatalog());
		}
		// Once passwords expire (maxAge > 0), a warning time of zero is rejected.
		if (maxAge > 0 && expirationWarnTime == 0) {
			return CmlDialogAnswer.errorId("SC_ExpirationWarningTimeValidationErrorMessage",
					ClientCatalog.getCatalog());
		}
		// The warning window must end after minAge. With maxAge=30 and warning=7, minAge=23 fails
		// because 23 <= 23, while minAge=22 passes.
		if (maxAge > 0 && expirationWarnTime > 0 && (maxAge - expirationWarnTime) <= minAge) {
			return CmlDialogAnswer.errorId("SC_MinMaxDifferanceValidationErrorMessage",
					ClientCatalog.getCatalog());
		}

		// The policy is modified first, then the user-password-state method runs. Each method is
		// made the panel's current method and its bounds are validated before it is started.
		final ScPasswordConfigurationModifyMethod modifyMethod = passwordConfig
				.getModifyMethod(ConnectionManager.getService());
		setMethod(modifyMethod);
		validateAndSetBounds();
		handleAsyncTask(ConnectionManager.getService(), modifyMethod.startMethodAsync(), refreshPanel);

		final ScPasswordConfigurationUpdateUserPasswordStateMethod updateStateMethod = passwordConfig
				.getUpdateUserPasswordStateMethod(ConnectionManager.getService());
		setMethod(updateStateMethod);
		validateAndSetBounds();
		handleAsyncTask(ConnectionManager.getService(), updateStateMethod.startMethodAsync(), refreshPanel);

		if (applyToSCsCheckBox.isSelected()) {
			// Other storage centers are gathered only when the box is ticked, and the just-saved
			// settings are copied to them through InheritSettingsUtil.
			final Collection<StorageCenter> otherStorageCenters = scDialog.getOtherStorageCenters(sc, 6, 5);
			InheritSettingsUtil.inheritPasswordConfiguration(sc, otherStorageCenters, this, refreshPanel);
		}

		// Reloads from the server after all calls, which also resets the two advanced checkboxes
		// to unchecked.
		refreshUi();

		return CmlDialogAnswer.okay();
	}
}
