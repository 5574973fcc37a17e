/*
 * Shows a FluidFS cluster's remote-support flag and a link for changing the support user password,
 * as one tab of a dialog. refreshUiData fetches the support access object, creates the checkbox
 * and link once, then lays them out on the Swing event thread. runApiMethod sends the flag only
 * when the checkbox differs from the loaded value, then refreshes.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsSupportAccess;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsSupportUserPasswordModifyDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class SupportUserPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {

	private static final long serialVersionUID = 1640876937560743915L;

	private final FluidFsCluster cluster;
	
	/**
	 * Makes the first tab selection trigger a single load.
	 */
	private boolean beenSelected = false;

	private FluidFsSupportAccess supportAccess;
	private CmlApiBooleanBoundControl supportEnabledBound;
	private CmlButton passwordButton;

	public SupportUserPanel(FluidFsCluster cluster) {
		super(ClientCatalog.getMessage("NAS_SupportUser"), null, true);
		
		this.cluster = cluster;
	}

	public void setTabSelected() {
		if (!beenSelected) {
			beenSelected = true;
			refreshUi();
		}
	}

	@Override
	public void refreshUiData() {
		try {
			supportAccess = cluster.getSupportAccess(ConnectionManager.getService());
		} catch (RallarelApiException e) {
			CmlUiUtil.showExceptionDialog(e);
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
		}

		// Stops here while no support access has ever been loaded, leaving the panel empty.
		if (supportAccess == null) {
			return;
		}

		// The controls are created only once, so the checkbox keeps the value from the first
		// successful load; later refreshes re-add the same instances.
		if (passwordButton == null) {
			passwordButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_ChangeSupportPassword"),
					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// The supportAccess field is read when the link is clicked, so the
							// most recently fetched object is passed.
							FluidFsSupportUserPasswordModifyDialog.modifySupportUserPassword(supportAccess);
						}
					});

			supportEnabledBound = CmlApiBoundControl.createBound(
					FluidFsSupportAccess.FluidFsSupportAccessModifyMethod.gAllowRemoteSupport,
					supportAccess.isAllowRemoteSupport());
		}

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				removeAll();

				addSection(ClientCatalog.getMessage("NAS_SupportUser"));

				addBound(supportEnabledBound);
				addComponent(passwordButton);
			}
		});
	}

	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		try {
			// Skips the service call when the checkbox still matches the loaded flag. Otherwise it
			// refetches the access object so the modify method comes from fresh data.
			if (supportAccess.isAllowRemoteSupport() != supportEnabledBound.isSelected()) {
				supportAccess = cluster.getSupportAccess(ConnectionManager.getService());
				FluidFsSupportAccess.FluidFsSupportAccessModifyMethod supportMethod = supportAccess.getModifyMethod(ConnectionManager.getService());
				supportMethod.setAllowRemoteSupport(supportEnabledBound.isSelected());

				handleAsyncTask(ConnectionManager.getService(), supportMethod.startMethodAsync(), refreshPanel);
			}
		} catch (RallarelApiMethodException e) {
			// On failure, shows the error and returns an error answer without refreshing.
			CmlUiUtil.showExceptionDialog(e);
			return CmlDialog.CmlDialogAnswer.error();
		}

		// Reloads the support access so the stored flag matches the cluster before the next
		// comparison.
		refreshUi();

		return CmlDialog.CmlDialogAnswer.okay();
	}
}
