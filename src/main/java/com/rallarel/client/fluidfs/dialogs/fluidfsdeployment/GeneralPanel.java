/*
 * Shows the cluster name in a bound text field that rejects whitespace and a fixed set of
 * punctuation characters, followed by messages about where the name is used. On forward, the
 * trimmed text is refused if empty; otherwise it is put into a cluster modify method that is
 * fetched at that moment and started asynchronously. An API method failure shows an exception
 * dialog and returns an error answer. There is no change check, so the name is sent on every
 * forward.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdeployment;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

/**
 * Panel to input the general config information for Fluid File System.
 * 
 *
 */
public class GeneralPanel extends CmlMethodDialogPanel implements CmlWizardListener {
	private static final long serialVersionUID = -8943650836940059463L;
	private final FluidFsCluster cluster;
	private CmlApiStringBoundControl nameBound;

	public GeneralPanel(FluidFsCluster cl) {
		super("General", null);
		cluster = cl;
	}

	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		addSection(ClientCatalog.getMessage("NAS_ConfigureGeneralSettings"));
		// nameBound is assigned only here, and runApiMethod dereferences it, so setupUi must run
		// before goForward.
		nameBound = addBound(FluidFsCluster.FluidFsClusterModifyMethod.gName, cluster.getName());
		nameBound.getTextField().addWhiteSpaceNonAllowed();
		// These characters are blocked in the field itself, so they never reach the server.
		nameBound.getTextField().addNonAllowed(new char[] { '<', '>', '{', '}', ':', ';', ',', '?', '$', '@', '#', '^', '&', '(', ')', '+', '=' });
		addSection();
		addMessage(ClientCatalog.getMessage("NAS_NameBecomesNetBiosName"));
		addMessage(ClientCatalog.getMessage("NAS_NameBecomesScVolumeServerObjects"));
		addMessage(ClientCatalog.getMessage("NAS_NameCanBeChangedLater"));
		return CmlDialogAnswer.okay();
	}

	public boolean supportBackButton() {
		return false;
	}

	public boolean supportForwardButton() {
		return true;
	}

	public boolean supportSkipButton() {
		return false;
	}

	public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer setSelected() {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		try {
			return runApiMethod(refreshPanel);
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
			return CmlDialogAnswer.error();
		}
	}

	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		// Trimming means input such as "   " counts as empty, and " fs1 " is sent as "fs1".
		if (nameBound.getTextField().getText().trim().isEmpty()) {
			return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvided", nameBound.getAttribute().getUiString()));
		}
		// The modify method is fetched at forward time rather than during setup, so it reflects
		// the cluster as it is when the user moves on.
		FluidFsCluster.FluidFsClusterModifyMethod method = cluster.getModifyMethod(ConnectionManager.getService());
		method.setName(nameBound.getTextField().getText().trim());
		handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
		return CmlDialogAnswer.okay();
	}

	public String getForwardButtonLabel() {
		return null;
	}

}
