/*
 * Shows and edits a cluster's secure console support settings as one tab of a tabbed dialog. The
 * first tab selection calls refreshUi, and refreshUiData then fetches the settings and session
 * status from the service and rebuilds the controls on the Swing event thread. enableFields keeps
 * the host, TTL and proxy controls enabled in step with the two checkboxes. runApiMethod copies
 * the edited values into a modify method on a freshly fetched settings object and runs it
 * asynchronously. It then re-reads the status and updates the status label and the time-remaining
 * row in place.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsProxyTypeEnum;
import com.rallarel.api.enums.FluidFsSupportSecureConsoleStatusEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsSupportSecureConsole;
import com.rallarel.api.objects.fluidfs.FluidFsSupportSecureConsoleStatus;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiTimeLengthBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

public class NasSecureConsolePanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener
{
	private static final long							serialVersionUID	= 700203362705742342L;

	/**
	 * Makes sure the remote data is loaded only on the first selection of the tab.
	 */
	private boolean										beenSelected = false;

	private final FluidFsCluster						cluster;
	/**
	 * Replaced on each successful refresh; a null value means the cluster returned no
	 * configuration, and only a message is shown.
	 */
	private FluidFsSupportSecureConsole					settings;
	private FluidFsSupportSecureConsoleStatus			status;

	/**
	 * These controls stay null until refreshUiData has built them on the event thread;
	 * runApiMethod tests consoleEnableBound to detect that case.
	 */
	private CmlApiBooleanBoundControl					consoleEnableBound;
	private CmlApiStringBoundControl					reservationHostBound;
	private CmlApiTimeLengthBoundControl				sessionTtlBound;

	private CmlLabel										proxySettingsLabel;
	private CmlApiEnumBound<FluidFsProxyTypeEnum>		proxyTypeBound;
	private CmlApiStringBoundControl					proxyHostnameBound;
	private CmlApiIntBoundControl						proxyPortBound;
	private CmlApiStringBoundControl					proxyUsernameBound;
	private CmlApiPasswordBoundControl					proxyPasswordBound;
	private CmlApiBooleanBoundControl					proxyEnableBound;
	private CmlApiBooleanBoundControl					proxyAuthenticationEnabledBound;

	private CmlLabel										statusValueObject;
	private CmlApiBoundControl							sessionStatusBound;

	private CmlLabel										timeRemainingValueObject;
	private CmlApiBoundControl							timeRemainingBound;

	public NasSecureConsolePanel(FluidFsCluster clusterIn)
	{
		super(ClientCatalog.getMessage("NAS_SecureConsole"), null, true);
		cluster = clusterIn;
	}

	@Override
	public void setTabSelected()
	{
		// Later selections reuse the controls already built, so switching tabs does not repeat the
		// service calls.
		if (!beenSelected) {
			beenSelected = true;
			refreshUi();
		}
	}

	@Override
	public void refreshUiData()
	{
		// Both fetches run on the calling thread before any UI work; if either fails, the error
		// dialog is shown and the controls already on screen stay as they are.
		try {
			settings = cluster.getSupportSecureConsole(ConnectionManager.getService());
			status = cluster.getSupportSecureConsoleStatus(ConnectionManager.getService());
		}
		catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
			return;
		}

		// Building is deferred to the Swing event thread; removeAll clears the previous controls
		// so that a second refresh does not append a duplicate set.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				removeAll();
				addSection(ClientCatalog.getMessage("NAS_SecureConsoleInformation"));

				if (settings == null) {
					addMessage(ClientCatalog.getMessage("NAS_SecureConsoleNoConfigFound"));
				}
				else {
					consoleEnableBound = CmlApiBoundControl.createBound(FluidFsSupportSecureConsole.gEnabled, settings.isEnabled());
					// Toggling the console checkbox re-runs enableFields, so the dependent fields
					// follow the checkbox at once.
					consoleEnableBound.getCheckBox().addActionListener(new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							enableFields();
						}
					});

					reservationHostBound = new CmlApiStringBoundControl(FluidFsSupportSecureConsole.gReservationServerHostOrIpAddress, settings.getReservationServerHostOrIpAddress(), 40);

					// The session TTL is held in seconds, but the control works in minutes, so
					// 7200 becomes 120; integer division drops leftover seconds, so 90 becomes 1.
					sessionTtlBound = CmlApiBoundControl.createTimeLengthBound(FluidFsSupportSecureConsole.gSessionTimeToLive, settings.getSessionTimeToLive() / 60L);

					proxyEnableBound = CmlApiBoundControl.createBound(FluidFsSupportSecureConsole.gUseProxy, settings.isUseProxy());
					proxyEnableBound.getCheckBox().addActionListener(new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							enableFields();
						}
					});
					// Only these three proxy types are offered, and the initial selection given to
					// the control is Http.
					FluidFsProxyTypeEnum[] enumList = {
						FluidFsProxyTypeEnum.Http, FluidFsProxyTypeEnum.Socks4, FluidFsProxyTypeEnum.Socks5
					};
					proxyTypeBound = CmlApiBoundControl.createBound(FluidFsSupportSecureConsole.gProxyType, enumList, FluidFsProxyTypeEnum.Http);
					proxyHostnameBound = new CmlApiStringBoundControl(FluidFsSupportSecureConsole.gProxyHostname, settings.getProxyHostname(), 40);
					proxyPortBound = new CmlApiIntBoundControl(FluidFsSupportSecureConsole.gProxyPort, settings.getProxyPort(), 40);
					proxyUsernameBound = new CmlApiStringBoundControl(FluidFsSupportSecureConsole.gProxyUsername, settings.getProxyUsername(), 40);
					proxyPasswordBound = new CmlApiPasswordBoundControl(FluidFsSupportSecureConsole.gProxyPassword, settings.getProxyPassword());
					// The password control takes no width argument, so the column count is set on
					// its text field to match the other 40-column fields.
					proxyPasswordBound.getTextField().setColumns(40);
					proxyAuthenticationEnabledBound = CmlApiBoundControl.createBound(FluidFsSupportSecureConsole.gProxyAuthenticationEnabled, settings.isProxyAuthenticationEnabled());

					// Only the Running status shows as running; every other status value displays
					// the NotRunning text.
					statusValueObject = CmlLabel.createLabel(status.getSessionStatus().equals(FluidFsSupportSecureConsoleStatusEnum.Running)
															? FluidFsSupportSecureConsoleStatusEnum.Running.getUiString()
															: FluidFsSupportSecureConsoleStatusEnum.NotRunning.getUiString());
					sessionStatusBound = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_SecureConsoleSessionStatus"),
																					statusValueObject);

					timeRemainingValueObject = CmlLabel.createLabel(longToTtlString(status.getActiveSessionTimeRemaining()));
					timeRemainingBound = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_SecureConsoleActiveSessionTimeRemaining"),
																								timeRemainingValueObject);

					// The description message receives both the length and the text of the OEM
					// support name entry.
					addMessage(ClientCatalog.getMessage("NAS_SecureConsoleDescription", CmlUiOemCatalog.getLength("OEMCatalog.SecureConsoleSupportName"),
															CmlUiOemCatalog.getMessage("OEMCatalog.SecureConsoleSupportName")));

					addMessage(ClientCatalog.getMessage("NAS_SecureConsoleDescription2", CmlUiOemCatalog.getMessage("OEMCatalog.SecureConsoleSupportName2")));

					addSection();
					addBound(consoleEnableBound);
					addBound(reservationHostBound);
					addBound(sessionTtlBound);

					addSection();
					proxySettingsLabel = addSubSection(ClientCatalog.getMessage("NAS_SecureConsoleProxySettings"));
					addBound(proxyEnableBound);
					addBound(proxyTypeBound);
					addBound(proxyHostnameBound);
					addBound(proxyPortBound);
					addBound(proxyUsernameBound);
					addBound(proxyPasswordBound);
					addBound(proxyAuthenticationEnabledBound);

					addSection();
					addBound(sessionStatusBound);
					timeRemainingBound.setVisible(status.getSessionStatus().equals(FluidFsSupportSecureConsoleStatusEnum.Running));
					addBound(timeRemainingBound);

					// Called last, once every control it touches exists, so the initial enabled
					// states match the loaded checkbox values.
					enableFields();
				}
			}
		});
	}

	/**
	 * The console checkbox gates every other edit control, and the six proxy detail controls also
	 * need the proxy checkbox. For example, with the console on and the proxy off, the host, TTL
	 * and proxy checkbox are enabled and the proxy details are disabled. Fields are used without
	 * null checks, so this must run only after refreshUiData has built them.
	 */
	private void enableFields()
	{
		boolean isConsoleEnabled = consoleEnableBound.isSelected();
		boolean isProxyEnabled = proxyEnableBound.isSelected();

		reservationHostBound.setEnabled(isConsoleEnabled);
		sessionTtlBound.setEnabled(isConsoleEnabled);

		proxySettingsLabel.setEnabled(isConsoleEnabled);
		proxyEnableBound.setEnabled(isConsoleEnabled);

		proxyTypeBound.setEnabled(isConsoleEnabled && isProxyEnabled);
		proxyHostnameBound.setEnabled(isConsoleEnabled && isProxyEnabled);
		proxyPortBound.setEnabled(isConsoleEnabled && isProxyEnabled);
		proxyUsernameBound.setEnabled(isConsoleEnabled && isProxyEnabled);
		proxyPasswordBound.setEnabled(isConsoleEnabled && isProxyEnabled);
		proxyAuthenticationEnabledBound.setEnabled(isConsoleEnabled && isProxyEnabled);
	}

	/**
	 * Splits seconds into whole days, hours within the day and minutes within the hour, and drops
	 * any leftover seconds. For example, 93780 gives 1 day; 26 total hours minus 24 gives 2 hours;
	 * 1563 total minutes minus 26*60 gives 3 minutes.
	 */
	private String longToTtlString(long ttlSeconds)
	{
		int days = (int) TimeUnit.SECONDS.toDays(ttlSeconds);
		int hours = (int) TimeUnit.SECONDS.toHours(ttlSeconds) - (days * 24);
		int minutes = (int) TimeUnit.SECONDS.toMinutes(ttlSeconds) - (int) (TimeUnit.SECONDS.toHours(ttlSeconds) * 60);

		String dayString = "";
		String hourString = "";
		String minuteString = "";

		// The singular message is used only for exactly 1; zero and other counts go through the
		// numbered message, so all three parts always appear.
		if (days == 1) {
			dayString = ClientCatalog.getMessage("OneDay");
		}
		else {
			dayString = ClientCatalog.getMessage("NumberDays", days);
		}

		if (hours == 1) {
			hourString = ClientCatalog.getMessage("OneHour");
		}
		else {
			hourString = ClientCatalog.getMessage("NumberHours", hours);
		}

		if (minutes == 1) {
			minuteString = ClientCatalog.getMessage("OneMinute");
		}
		else {
			minuteString = ClientCatalog.getMessage("NumberMinutes", minutes);
		}

		// The parts are always joined in day, hour, minute order, even when the leading parts are
		// zero.
		return (dayString + ", " + hourString + ", " + minuteString);
	}

	@Override
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
	{
		// Without loaded controls there are no edited values to apply.
		if (consoleEnableBound == null) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		// The modify method is taken from a settings object fetched again here, not from the
		// cached settings field.
		FluidFsSupportSecureConsole.FluidFsSupportSecureConsoleModifyMethod modifyMethod = null;

		try {
			FluidFsSupportSecureConsole consoleObject;
			consoleObject = cluster.getSupportSecureConsole(ConnectionManager.getService());
			modifyMethod = consoleObject.getModifyMethod(ConnectionManager.getService());
			modifyMethod.setEnabled(consoleEnableBound.isSelected());
			// Text values are trimmed before sending; the password is passed exactly as typed.
			modifyMethod.setReservationServerHostOrIpAddress(reservationHostBound.getTextField().getText().trim());
			modifyMethod.setSessionTimeToLive(sessionTtlBound.getControl().getTimeInMinutes() * 60L);
			modifyMethod.setUseProxy(proxyEnableBound.isSelected());
			modifyMethod.setProxyType(proxyTypeBound.getSelected());
			modifyMethod.setProxyHostname(proxyHostnameBound.getTextField().getText().trim());
			modifyMethod.setProxyPort(proxyPortBound.getNumberField().getValue());
			modifyMethod.setProxyUsername(proxyUsernameBound.getTextField().getText().trim());
			modifyMethod.setProxyPassword(proxyPasswordBound.getText());
			modifyMethod.setProxyAuthenticationEnabled(proxyAuthenticationEnabledBound.isSelected());
		}
		catch (RallarelApiMethodException e) {
			// If fetching or filling the method fails, nothing is started and the dialog gets an
			// error answer.
			CmlUiUtil.showExceptionDialog(e);
			return CmlDialog.CmlDialogAnswer.error();
		}

		// The async task reports through refreshPanel; the status is re-read only after
		// handleAsyncTask returns.
		handleAsyncTask(ConnectionManager.getService(), modifyMethod.startMethodAsync(), refreshPanel);

		// This fetch is outside the try block, so its exception propagates to the caller of
		// runApiMethod instead of showing a dialog here.
		status = cluster.getSupportSecureConsoleStatus(ConnectionManager.getService());

		String statusString = status.getSessionStatus().equals(FluidFsSupportSecureConsoleStatusEnum.Running)
										? FluidFsSupportSecureConsoleStatusEnum.Running.getUiString()
										: FluidFsSupportSecureConsoleStatusEnum.NotRunning.getUiString();

		// The existing labels are updated in place instead of rebuilding the whole tab as
		// refreshUiData does.
		statusValueObject.setText(statusString);

		if (status.getSessionStatus().equals(FluidFsSupportSecureConsoleStatusEnum.Running)) {
			String timeRemainingString = longToTtlString(status.getActiveSessionTimeRemaining());
			timeRemainingValueObject.setText(timeRemainingString);
			timeRemainingBound.setVisible(true);
		}
		else {
			timeRemainingBound.setVisible(false);
		}

		// Needed because the time-remaining row may have changed visibility, which alters the
		// layout.
		revalidate();
		repaint();

		return CmlDialog.CmlDialogAnswer.okay();
	}

}
