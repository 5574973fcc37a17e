/*
 * Builds the NTP step of the cluster deployment wizard and applies it through a single time-modify
 * method. setupUi must run first. It fetches the cluster's time settings, gets the modify method
 * from them, and creates the time zone, use-NTP and server list controls that goForward and
 * runApiMethod later read. On Forward the bound values are validated. The method is started
 * asynchronously only when something changed and, if NTP is turned on, the server list is not
 * empty. The Back and Skip buttons are turned off.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdeployment;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsTime;
import com.rallarel.api.objects.fluidfs.FluidFsTime.FluidFsTimeModifyMethod;
import com.rallarel.client.fluidfs.FluidFsBoundHostArray;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wizard panel that configures the cluster's time zone and NTP servers.
 */
public class NtpPanel extends CmlMethodDialogPanel implements
		CmlWizardListener {

	private static final long serialVersionUID = -8943650836940059463L;
	private final FluidFsCluster cluster;
	/**
	 * Current time settings read from the cluster in setupUi; stays null until then.
	 */
	private FluidFsTime time;

	private CmlApiBooleanBoundControl useNtpBound;
	private FluidFsBoundHostArray serversBound;

	/**
	 * Modify method obtained from the time settings in setupUi and registered with setMethod;
	 * runApiMethod starts this same instance.
	 */
	private FluidFsTimeModifyMethod method;
	
	public NtpPanel(FluidFsCluster cluster) {
		super("NTP", null);
		this.cluster = cluster;
	}

	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		try {
			// Either API exception type ends setup with an error answer after showing a dialog, so
			// no controls are built and time stays null.
			time = cluster.getTime(ConnectionManager.getService());
		} catch (RallarelApiException e) {
			CmlUiUtil.showExceptionDialog(e);
			return CmlDialogAnswer.error();
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
			return CmlDialogAnswer.error();
		}

		method = time.getModifyMethod(ConnectionManager.getService());
		this.setMethod(method);
		
		addSection(ClientCatalog.getMessage("NAS_ConfigureTimeSettings"));

		addBound(FluidFsTimeModifyMethod.gTimeZone, time
				.getAvailableTimeZones(), time.getTimeZone());

		addSection();

		useNtpBound = CmlApiBoundControl.createBound(
				FluidFsTimeModifyMethod.gUseNtpServers, true, time.isUseNtpServers());
		addBound(useNtpBound);
		
		serversBound = new FluidFsBoundHostArray(FluidFsTimeModifyMethod.gNtpServers, time
				.getNtpServers(), null, false, true, false);
		// Sets the starting enabled state from the saved NTP setting, because the listener below
		// only reacts to later clicks on the check box.
		serversBound.setEnabled(useNtpBound.isSelected());
		addBound(serversBound);
		
		// The server list is only editable while NTP is turned on
		ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				serversBound.setEnabled(useNtpBound.isSelected());
			}
		};
		useNtpBound.getCheckBox().addActionListener(listener);
		
		return CmlDialogAnswer.okay();
	}

	@Override
	public boolean supportBackButton() {
		return false;
	}

	@Override
	public boolean supportForwardButton() {
		return true;
	}

	@Override
	public boolean supportSkipButton() {
		return false;
	}

	@Override
	public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer setSelected() {
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		CmlDialogAnswer answer = validateAndSetBounds();
		// A validation failure stops Forward here, before any change flag is looked at or anything
		// is sent to the cluster.
		if (answer.isHasError()) {
			return CmlDialogAnswer.error();
		}

		// anyChanged and alwaysChanged are inherited flags; when neither is set, Forward succeeds
		// without contacting the cluster.
		if (!anyChanged && !alwaysChanged) {
			return CmlDialogAnswer.okay();
		}

		try {
			return runApiMethod(refreshPanel);
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
			return CmlDialogAnswer.error();
		}
	}

	@Override
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {
		
		// Reads the check box itself, so turning NTP on with an empty server list is rejected
		// before the method starts; the returned message names both fields.
		if (useNtpBound.getCheckBox().isSelected() && serversBound.getAttributeString().isEmpty()) {
			return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvidedWhenChecked", serversBound.getAttribute().getUiString(), useNtpBound.getAttribute().getUiString()));
		}
		
		// handleAsyncTask runs the started method against refreshPanel; the panel answers okay
		// once that call returns.
		handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
		return CmlDialogAnswer.okay();
	}

	@Override
	public String getForwardButtonLabel() {
		return null;
	}

}
