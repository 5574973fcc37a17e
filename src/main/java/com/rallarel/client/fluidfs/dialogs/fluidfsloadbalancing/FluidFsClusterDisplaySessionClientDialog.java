/*
 * Lists the active SMB/NFS protocol sessions of one client load-balancing entry in a dialog
 * without OK/Cancel buttons. The constructor takes the load-balancing API object from its UI
 * wrapper, creates the session panel, and publishes that panel through a static field. On refresh,
 * the panel creates its table once, then fetches sessions on a background thread. It wraps the
 * results as UI objects and posts the table update back to the Swing event thread. The panel
 * submits nothing: `runApiMethod` only returns okay.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsloadbalancing;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsActiveProtocolSession;
import com.rallarel.api.objects.fluidfs.FluidFsClientLoadBalancing;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsActiveProtocolSessionUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsClientLoadBalancingUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;

public class FluidFsClusterDisplaySessionClientDialog extends CmlDialog
{
	private static final long serialVersionUID = 8267900745636028879L;

	FluidFsClusterUi clusterUi;
	FluidFsCluster cluster;
	/**
	 * Declared here, but nothing in this dialog assigns or calls it.
	 */
	FluidFsCluster.FluidFsClusterPinClientMethod method;
	private final FluidFsClientLoadBalancing loadBalancing;

	/**
	 * This is reassigned in every constructor call, so it always refers to the panel of the most
	 * recently created dialog.
	 */
	public static FluidFsClusterDisplaySessionPanel displaySessionPanel = null;

	public static boolean showSessions(FluidFsClusterUi clusterUi, FluidFsClientLoadBalancingUi fluidFsClientLoadBalancingUi)
	{
		FluidFsClusterDisplaySessionClientDialog dialog = new FluidFsClusterDisplaySessionClientDialog(clusterUi , fluidFsClientLoadBalancingUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidFsClusterDisplaySessionClientDialog(FluidFsClusterUi clusterUi, FluidFsClientLoadBalancingUi fluidFsClientLoadBalancingUi)
	{
		// `NONE` gives no OK/Cancel buttons and the `null` passes no help topic, so the dialog
		// serves only to display data.
		super(CmlDialogType.DIALOG,
				CmlDialogOption.NONE,
				ClientCatalog.getMessage("SMBNFSSessions"),
				CmlUiUtil.getDimension(1000, 550),
				null);

		this.clusterUi = clusterUi;
		// The load-balancing UI argument must be non-null; unlike `clusterUi`, it is used without
		// a check, and its API object is the source of the listed sessions.
		this.loadBalancing = fluidFsClientLoadBalancingUi.getApiObject();
		if(clusterUi != null)
			cluster = clusterUi.getApiObject();
		else cluster = null;

		displaySessionPanel = new FluidFsClusterDisplaySessionPanel();
		super.setDialogPanel(displaySessionPanel);
	}

	public class FluidFsClusterDisplaySessionPanel extends CmlMethodDialogPanel
	{

		private static final long serialVersionUID = 4914817450479918851L;
		private CmlTablePanel<FluidFsActiveProtocolSession, FluidFsActiveProtocolSessionUi> table;
		private Collection<FluidFsActiveProtocolSessionUi> sessionUiList = null;

		private FluidFsClusterDisplaySessionPanel()
		{
			super(new BorderLayout(), ClientCatalog.getMessage("SMBNFSSessions"), null);
			alwaysChanged = true;

		}

		@Override
		protected void refreshUiData()
		{
			// The table is built only on the first refresh; later refreshes reuse it, so repeated
			// refreshes do not add further tables to `CENTER`.
			if(table == null)
			{
				table = new CmlTablePanel<FluidFsActiveProtocolSession, FluidFsActiveProtocolSessionUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsActiveProtocolSessionUi.getColumns());
				table.setShowStatusBar(true);
				table.showMenu();
				super.add(table, BorderLayout.CENTER);
			}
			
			// Load the sessions off the UI thread, then fill the table on the UI thread
			new Thread("DisplaySessions") {
				@Override
				public void run() {
					FluidFsActiveProtocolSession[] fluidFsActiveProtocolSessionList = null;
					try
					{
						// This remote call runs on the worker thread, so a slow service does not
						// block the Swing event thread.
						fluidFsActiveProtocolSessionList = loadBalancing.getActiveProtocolSessionList(ConnectionManager.getService());
					}
					catch(Exception e)
					{
						// On failure an exception dialog is shown and the list stays null, which
						// the next step turns into an empty table.
						CmlUiUtil.showExceptionDialog(e);
					}
					// A null result becomes an empty `ArrayList`, so the table is cleared rather
					// than left showing stale rows; otherwise each API session is wrapped in its
					// UI class.
					sessionUiList = fluidFsActiveProtocolSessionList == null ? new ArrayList<FluidFsActiveProtocolSessionUi>() : CmlApiObject.createList(FluidFsActiveProtocolSessionUi.class, fluidFsActiveProtocolSessionList);
					// Swing components must be updated on the event thread, so the table update is
					// queued there instead of being run from the worker.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run()
						{
							table.updateTable(sessionUiList);
						}
					});
				}
			}.start();
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// `setupUi` adds no controls of its own and returns okay without waiting for the
			// background session load.
			refreshUi();
			return CmlDialogAnswer.okay();
		}

		@SuppressWarnings("unchecked")
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			// There is no operation to submit, so this returns okay without calling the service.
			return CmlDialogAnswer.okay();
		}
	}
}
