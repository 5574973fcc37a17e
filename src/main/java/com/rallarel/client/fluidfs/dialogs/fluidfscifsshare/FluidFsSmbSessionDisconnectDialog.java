/*
 * Shows a confirmation dialog that lists one active SMB session and, on OK, starts that session's
 * disconnect method asynchronously. The static entry point builds the dialog, which stores the
 * session's UI wrapper and its API object, then installs an inner panel. That panel fetches the
 * disconnect method from the session in its constructor, but builds its headline and one-row table
 * only when setupUi is called. The caller learns only whether the dialog returned OKAY.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscifsshare;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsActiveProtocolSession;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsActiveProtocolSessionUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class FluidFsSmbSessionDisconnectDialog extends CmlDialog
{
	private static final long serialVersionUID = 1997596764020760000L;

	FluidFsActiveProtocolSessionUi fieldFluidFsActiveProtocolSessionUi;
	FluidFsActiveProtocolSession fieldFluidFsActiveProtocolSession;
	FluidFsActiveProtocolSession.FluidFsActiveProtocolSessionDisconnectMethod method;

	public static boolean disconnectFluidFsSmbSession(FluidFsActiveProtocolSessionUi inputFluidFsActiveProtocolSessionUi)
	{
		FluidFsSmbSessionDisconnectDialog dialog = new FluidFsSmbSessionDisconnectDialog(inputFluidFsActiveProtocolSessionUi);
		// True only when the dialog closes with OKAY; any other result gives false.
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidFsSmbSessionDisconnectDialog(FluidFsActiveProtocolSessionUi inputFluidFsActiveProtocolSessionUi)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_Disconnect"), CmlUiUtil.getDimension(700, 250), WebHelpUtil.DIALOG_FLUIDFSCIFSSHARE_DISCONNECT_V3);

		fieldFluidFsActiveProtocolSessionUi = inputFluidFsActiveProtocolSessionUi;
		// The session must be stored before the panel below is built, because the panel's
		// constructor reads it.
		if (fieldFluidFsActiveProtocolSessionUi != null)
			this.fieldFluidFsActiveProtocolSession = this.fieldFluidFsActiveProtocolSessionUi.getApiObject();
		else
			this.fieldFluidFsActiveProtocolSession = null;

		setDialogPanel(new FluidFsSmbDisconnectPanel());
	}

	protected class FluidFsSmbDisconnectPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -4700555630498356668L;

		private FluidFsSmbDisconnectPanel()
		{
			super(new BorderLayout(), "Delete", null);

			// Stored on the outer dialog so that runApiMethod starts this same method object
			// rather than fetching another.
			FluidFsSmbSessionDisconnectDialog.this.method = fieldFluidFsActiveProtocolSession.getDisconnectMethod(ConnectionManager.getService());

			setMethod(FluidFsSmbSessionDisconnectDialog.this.method);
			alwaysChanged = true;
		}

		private void addControls()
		{
			super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_SmbDisconnectQuery")), BorderLayout.NORTH);

			CmlTablePanel<FluidFsActiveProtocolSession, FluidFsActiveProtocolSessionUi> table = new CmlTablePanel<FluidFsActiveProtocolSession, FluidFsActiveProtocolSessionUi>(
					CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, FluidFsActiveProtocolSessionUi.getColumns());

			// The table is filled from a list, so the single session is wrapped in a one-element
			// list.
			ArrayList<FluidFsActiveProtocolSessionUi> apList = new ArrayList<FluidFsActiveProtocolSessionUi>();
			apList.add(fieldFluidFsActiveProtocolSessionUi);
			table.updateTable(apList);

			super.add(table, BorderLayout.CENTER);

		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// Controls are added here rather than in the constructor, so they appear only once
			// setupUi runs.
			addControls();
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			// Starts the disconnect method obtained in the constructor, passes the task and
			// progress panel to the inherited handleAsyncTask, then answers okay.
			handleAsyncTask(ConnectionManager.getService(), FluidFsSmbSessionDisconnectDialog.this.method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}

}
