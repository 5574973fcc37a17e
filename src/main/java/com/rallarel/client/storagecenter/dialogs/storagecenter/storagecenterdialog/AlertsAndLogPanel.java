/*
 * Lets the user edit one storage center's alert and log-forwarding settings as a tab of a larger
 * dialog. The first time the tab is shown, it fetches the center's configuration, takes a modify
 * method from it, and builds its controls on the Swing event thread. Three radio buttons in one
 * group choose where logs go, and every change to them re-enables the matching syslog controls. On
 * apply, the chosen destination is written into the modify method, which is started
 * asynchronously; the settings can also be pushed to other storage centers.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.SysLogFacilityEnum;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.InheritSettingsUtil;
import com.rallarel.client.storagecenter.dialogs.storagecenter.SyslogPanel;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AlertsAndLogPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {

	private static final long serialVersionUID = 260178801223630260L;
	// Translatable text & Strings
	private static String EDITCARD_AlertsAndLogs = ClientCatalog.getMessage("SC_AlertsAndLogs");

	// State
	private boolean beenSelected = false;
	private final StorageCenter sc;
	/**
	 * Filled only by refreshUiData; until then both this and configMethod are null, which is why
	 * runApiMethod checks configMethod before using it.
	 */
	private ScConfiguration config;
	private ScConfiguration.ScConfigurationModifyMethod configMethod;

	private final ButtonGroup logsGroup = new ButtonGroup();
	private final JLabel logsToDCLabel = CmlLabel.createLabel(ClientCatalog.getMessage("SC_SendLogsToDc"));
	/**
	 * Reassigned on every rebuild, because each setup method creates a fresh button that joins the
	 * shared logsGroup.
	 */
	private JRadioButton logsToDCButton;
	private final JPanel logsToDCPanel = new JPanel();
	private final JLabel logsToSyslogServerLabel = CmlLabel.createLabel(ClientCatalog.getMessage("SC_SendLogsToSyslog"));
	private JRadioButton logsToSyslogServerButton;
	private final JPanel logsToSyslogServerPanel = new JPanel();
	private final JLabel doNotSendLogsLabel = CmlLabel.createLabel(ClientCatalog.getMessage("SC_DoNotSendSysLogs"));
	private JRadioButton doNotSendLogsButton;
	private final JPanel doNotSendLogsPanel = new JPanel();

	private final CmlLabel forwardLabel = CmlLabel.createLabel(ClientCatalog.getMessage("SC_ForwardLogsToSyslogServer"));
	private SyslogPanel sysLogPanel;
	private CmlApiStringBoundControl addressBound;
	private CmlApiEnumBound<SysLogFacilityEnum> facilityBound;
	/**
	 * The facility choices in the order they are offered; User is also the fallback when the
	 * configuration has no facility.
	 */
	private final ArrayList<SysLogFacilityEnum> SysLogFacilityArray = new ArrayList<>(Arrays.asList(SysLogFacilityEnum.User,
	        SysLogFacilityEnum.Local0, SysLogFacilityEnum.Local1, SysLogFacilityEnum.Local2, SysLogFacilityEnum.Local3,
	        SysLogFacilityEnum.Local4, SysLogFacilityEnum.Local5, SysLogFacilityEnum.Local6, SysLogFacilityEnum.Local7));
	/**
	 * Ticking this only marks the panel changed; runApiMethod reads it later to decide whether to
	 * copy the settings elsewhere.
	 */
	private final CmlCheckBox applyToSCsCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_ApplySettingsToOtherStorageCenters"),
	        false);
	private final ScConfigPanelListener scDialog;

	// Dialog callback after tab is selected and highlighted/visible to user
	@Override
	public void setTabSelected() {
		// Loading is deferred to the first selection, so later selections keep whatever the user
		// has edited instead of reloading it.
		if (!beenSelected) {
			beenSelected = true;
			refreshUi();
		}
	}

	public AlertsAndLogPanel(StorageCenter sc, final ScConfigPanelListener scDialog) {
		super(EDITCARD_AlertsAndLogs, null, true);
		this.sc = sc;
		this.scDialog = scDialog;
		applyToSCsCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				AlertsAndLogPanel.this.setChanged();
			}
		});
	}

	@Override
	public void refreshUiData() {
		// The service is looked up by serial number; without one, nothing is loaded and the panel
		// stays empty.
		StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());
		if (service != null) {
			try {
				config = service.getConfiguration();
				if (config != null) {
					// Registering the modify method lets the bound controls added below write
					// their values into it.
					this.configMethod = config.getModifyMethod(ConnectionManager.getService());
					setMethod(configMethod);
					// The controls are built later on the event thread, reading the config field
					// captured above.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// Clearing first means a repeated refresh rebuilds the layout rather
							// than appending a second copy.
							removeAll();
							addSection(ClientCatalog.getMessage("TH_Alerts"));
							addBoundWithoutLabel(CmlApiBoundControl.createBound(
							        ScConfiguration.ScConfigurationModifyMethod.gSendAlertsToDataCollector, true,
							        config.isSendAlertsToDataCollector()));
							addSection(ClientCatalog.getMessage("LogViewer"));
							setupLogsToDCPanel();
							addComponent(logsToDCPanel);
							addComponent(forwardLabel);
							sysLogPanel = new SyslogPanel(sc);
							addComponent(sysLogPanel);
							setupLogsToSyslogServerPanel();
							addComponent(logsToSyslogServerPanel);
							// A missing host is shown as an empty text field.
							if (config.getSyslogHostOrIpAddress() != null) {
								addressBound = CmlApiBoundControl.createBound(ScConfiguration.ScConfigurationModifyMethod.gSyslogHostOrIpAddress,
								        config.getSyslogHostOrIpAddress());
							} else {
								addressBound = CmlApiBoundControl.createBound(ScConfiguration.ScConfigurationModifyMethod.gSyslogHostOrIpAddress, "");
							}
							addBound(addressBound);
							SysLogFacilityEnum setToFacility = SysLogFacilityEnum.User;
							if (config.getSyslogFacility() != null) {
								setToFacility = SysLogFacilityArray.get(SysLogFacilityArray.indexOf(config.getSyslogFacility()));
							}
							facilityBound = CmlApiBoundControl.createBound(ScConfiguration.ScConfigurationModifyMethod.gSyslogFacility,
							        SysLogFacilityArray, setToFacility);
							addBound(facilityBound);
							// This has to run after the address and facility controls exist, since
							// it enables or disables them; it reads only the first two radio
							// buttons, so the third can be created afterwards.
							processSendLogsCheckBox();
							setupDoNotSendLogsPanel();
							addComponent(doNotSendLogsPanel);
							addSecondary(applyToSCsCheckBox);
						}
					});
				}
			} catch (RallarelApiException e) {
				// A failed fetch is only logged, leaving the panel without controls.
				ClientLoggingUtil.logException(e, 9);
			}
		}
	}

	/**
	 * Keeps the enabled state in step with the radio choice: data collector enables the forward
	 * label and the syslog panel, and syslog server enables the address and facility fields. For
	 * example, choosing "do not send" disables all four.
	 */
	private void processSendLogsCheckBox() {
		forwardLabel.setEnabled(logsToDCButton.isSelected());
		sysLogPanel.setEnabled(logsToDCButton.isSelected());
		if (logsToDCButton.isSelected()) {
			sysLogPanel.enableButtons();
		} else {
			sysLogPanel.disableButtons();
		}
		addressBound.setEnabled(logsToSyslogServerButton.isSelected());
		facilityBound.setEnabled(logsToSyslogServerButton.isSelected());
	}

	private void setupLogsToDCPanel() {
		logsToDCPanel.removeAll();
		logsToDCPanel.setOpaque(false);
		logsToDCPanel.setLayout(new BoxLayout(logsToDCPanel, BoxLayout.X_AXIS));
		logsToDCLabel.setVerticalTextPosition(SwingConstants.CENTER);
		// Starts selected when the configuration already sends logs to the data collector.
		logsToDCButton = CmlRadioButton.create("", config.isSendLogsToDataCollector(), logsGroup);
		// Swing fires ChangeListener on any button-model change, not only on selection, so this
		// also marks the panel changed and re-syncs enablement.
		logsToDCButton.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				AlertsAndLogPanel.this.setChanged();
				processSendLogsCheckBox();
			}
		});
		logsToDCPanel.add(logsToDCButton);
		logsToDCPanel.add(logsToDCLabel);
	}

	private void setupLogsToSyslogServerPanel() {
		logsToSyslogServerPanel.removeAll();
		logsToSyslogServerPanel.setOpaque(false);
		logsToSyslogServerPanel.setLayout(new BoxLayout(logsToSyslogServerPanel, BoxLayout.X_AXIS));
		logsToSyslogServerLabel.setVerticalTextPosition(SwingConstants.CENTER);
		logsToSyslogServerButton = CmlRadioButton.create("", config.isSendLogsToSyslogServer(), logsGroup);
		logsToSyslogServerButton.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				AlertsAndLogPanel.this.setChanged();
				processSendLogsCheckBox();
			}
		});
		logsToSyslogServerPanel.add(logsToSyslogServerButton);
		logsToSyslogServerPanel.add(logsToSyslogServerLabel);
	}

	private void setupDoNotSendLogsPanel() {
		doNotSendLogsPanel.removeAll();
		doNotSendLogsPanel.setOpaque(false);
		doNotSendLogsPanel.setLayout(new BoxLayout(doNotSendLogsPanel, BoxLayout.X_AXIS));
		doNotSendLogsLabel.setVerticalTextPosition(SwingConstants.CENTER);
		// Selected only when the configuration sends logs to neither destination.
		doNotSendLogsButton = CmlRadioButton.create("", !config.isSendLogsToDataCollector()
		        && !config.isSendLogsToSyslogServer(), logsGroup);
		doNotSendLogsButton.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				AlertsAndLogPanel.this.setChanged();
				processSendLogsCheckBox();
			}
		});
		doNotSendLogsPanel.add(doNotSendLogsButton);
		doNotSendLogsPanel.add(doNotSendLogsLabel);
	}

	@Override
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		if (configMethod != null) {
			// The data-collector flag is written from its button first. The branches below then
			// complete it: choosing syslog server leaves that flag false and sets the syslog flag,
			// while the address and facility come from the bound controls.
			configMethod.setSendLogsToDataCollector(logsToDCButton.isSelected());
			if (logsToDCButton.isSelected()) {
				// Choosing the data collector clears the syslog flag and nulls the facility and
				// address, so no stale syslog target stays in the request.
				configMethod.setSendLogsToDataCollector(true);
				configMethod.setSendLogsToSyslogServer(false);
				configMethod.setSyslogFacility(null);
				configMethod.setSyslogHostOrIpAddress(null);
			} else if (logsToSyslogServerButton.isSelected()) {
				configMethod.setSendLogsToSyslogServer(true);
			} else if (doNotSendLogsButton.isSelected()) {
				configMethod.setSendLogsToDataCollector(false);
				configMethod.setSendLogsToSyslogServer(false);
			}
			// Starts the update without blocking, and the progress panel tracks the task.
			handleAsyncTask(ConnectionManager.getService(), configMethod.startMethodAsync(), refreshPanel);
		}
		// Runs whether or not configMethod exists, copying the alert and log settings to the
		// dialog's other storage centers.
		if (applyToSCsCheckBox.isSelected()) {
			Collection<StorageCenter> otherStorageCenters = scDialog.getOtherStorageCenters(sc);
			InheritSettingsUtil.inheritAlertAndLogSettings(sc, otherStorageCenters, this, refreshPanel, true, true);
		}
		return CmlDialog.CmlDialogAnswer.okay();
	}
}
