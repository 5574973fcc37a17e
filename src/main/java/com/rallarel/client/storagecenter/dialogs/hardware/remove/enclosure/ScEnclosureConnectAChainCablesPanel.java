/*
 * Shows one page of an enclosure-removal wizard and, when the user moves forward, asks the storage
 * center to validate its enclosure disk paths. The constructor builds the image label once, and
 * setupUi rebuilds the rest of the page on each call from catalog messages and the step counter.
 * goForward is the only method with side effects: a successful validation refreshes the client
 * panel and lets the wizard advance, and any other result returns an error answer. Back and skip
 * return okay without doing anything, and the skip button is not offered.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.remove.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import javax.swing.SwingConstants;

public class ScEnclosureConnectAChainCablesPanel extends CmlMethodDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = -9093025246825951068L;

	/**
	 * Single wrap width passed to every multi-line warning and instruction label, so all text
	 * blocks on the page wrap at the same width.
	 */
	private final int dataPanelTextWidth =300;

	private final StorageCenter sc;
	private final int currentStepNumber;
	private final int totalSteps;

	private final CmlApiAttributePanel dataPanel;
	private final CmlLabel  image;
	
	
	/**
	 * The enclosure argument is accepted but not stored; only the storage center and the step
	 * numbers are kept for later calls.
	 */
	public ScEnclosureConnectAChainCablesPanel(ScEnclosureUi enclosureToRemove, StorageCenter sc, int currentStepNumber, int totalSteps)
	{
		super(new BorderLayout(10,0), (RallarelEmApiMethod) null, ClientCatalog.getMessage("SC_EnclosureConnectAChainCables"), null, false);
		this.sc = sc;
		this.currentStepNumber = currentStepNumber;
		this.totalSteps = totalSteps;

		dataPanel = new CmlApiAttributePanel(null, 2, false);
		image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("SC4020_Enc_Remove_Disconnect_B"));
		image.setVerticalAlignment(SwingConstants.TOP);
		
	}

	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		
	    // Both containers are emptied first, so calling setupUi again (for example when the wizard
	    // comes back to this page) does not add a second copy of every label.
	    removeAll();
	    dataPanel.removeAll();
		// The first argument of addComponent picks the slot: the image goes in slot 1 and every
		// text label below goes in slot 2.
		dataPanel.addComponent(1, image);
		dataPanel.addComponent(2, CmlLabel.createHeadline(ClientCatalog.getMessage("SC_EnclosureConnectAChainCables")));
		// The step counter is filled from the two constructor values as strings, e.g.
		// currentStepNumber 3 and totalSteps 5 are passed as "3" and "5" to the PAN_StepOf
		// message.
		dataPanel.addComponent(2, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(currentStepNumber), Integer.toString(totalSteps))));
		dataPanel.addSection(2);
		

		//red messaging
		dataPanel.addComponent(2, CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("PAN_EnclosureCablingConnections_Color_Red_Message"),  dataPanelTextWidth));
		dataPanel.addSection(2);
		dataPanel.addSection(2);

		dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclRemoveConnectA_Instruction1"), dataPanelTextWidth));
		dataPanel.addSection(2);
		dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclRemoveConnectA_Instruction2"), dataPanelTextWidth));

		add(BorderLayout.CENTER, dataPanel);

		return CmlDialogAnswer.okay();
	}


	/**
	 * Only a true validation result refreshes the client panel and returns okay; a false result
	 * returns the same cabling error that a thrown exception produces.
	 */
	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
             refreshPanel.setMessage(ClientCatalog.getMessage("PAN_GeneralValidateConnectionsRefreshPanelMessage"));
		
		StorageCenter.StorageCenterValidateEnclosureDiskPathsMethod validateEnclosureDiskPathsMethod = sc.getValidateEnclosureDiskPathsMethod(ConnectionManager.getService()); 
		boolean retVal;
		try {
			retVal = validateEnclosureDiskPathsMethod.runMethod();
			if (retVal == false)
			{ 
				return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("PAN_ValidateEnclosureCablingError"));
			}
			else 
			{
				Client.getPanel().refresh();
			}
		} catch (RallarelApiMethodException e) {
			// A thrown API exception is printed and returns an error answer, which keeps the
			// wizard on this page.
			e.printStackTrace();
			return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("PAN_ValidateEnclosureCablingError"));
		}
		
		// Reached only when validation returned true and the panel refresh has run.
		return CmlDialogAnswer.okay();
	}
	/**
	 * Back and forward are offered and skip is not; goBackward and skip both return okay with no
	 * further work.
	 */
	public boolean supportBackButton() {
		return true;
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

	@Override
	public CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	@Override
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		// this method is not called by this class
		return CmlDialogAnswer.okay();
	}
	@Override
	public String getForwardButtonLabel() {
		return null;
	}

}
