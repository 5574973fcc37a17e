/*
 * Displays a wizard page of cabling instructions: an image, a headline, the step counter, a red
 * warning and three instruction messages, all taken from the client catalog. Three constructors
 * chain into the four-argument one, which keeps only the step numbers and builds the image label.
 * setupUi rebuilds the page on each call. Every navigation handler, including goForward, returns
 * okay without any API call, so moving past this page cannot fail.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.remove.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import javax.swing.SwingConstants;

public class ScEnclosureDisconnectAChainCablesPanel extends CmlMethodDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = 7343634638332254312L;

 	private final CmlApiAttributePanel dataPanel;
	private final CmlLabel  image;
	private final int currentStepNumber;
	private final int totalSteps;
	private final int dataPanelTextWidth;
	static int numDisks;
	
	/**
	 * Delegates with a null storage center, and that constructor in turn passes a null enclosure;
	 * neither value is stored by the four-argument constructor, so the nulls have no effect here.
	 */
	public ScEnclosureDisconnectAChainCablesPanel(int currentStepNumber, int totalSteps)
	{
		this(null,currentStepNumber, totalSteps);
	}  
	
	public ScEnclosureDisconnectAChainCablesPanel(StorageCenter sc, int currentStepNumber, int totalSteps)
	{
		this(null,sc,currentStepNumber,totalSteps);
	} 
	
	/**
	 * The storage center and enclosure parameters are not kept; the page depends only on the step
	 * numbers and catalog text.
	 */
	public ScEnclosureDisconnectAChainCablesPanel(ScEnclosureUi enclosureToRemove, StorageCenter sc, int currentStepNumber, int totalSteps)
	{
		super(new BorderLayout(10,0), (RallarelEmApiMethod) null, ClientCatalog.getMessage("SC_EnclosureDisconnectAChainCables"), null, false);
		this.currentStepNumber = currentStepNumber;
		this.totalSteps = totalSteps;

		dataPanel = new CmlApiAttributePanel(null, 2, false);
		image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("SC4020_Enc_Remove_Disconnect_A"));
		image.setVerticalAlignment(SwingConstants.TOP);
 		
		dataPanelTextWidth = 300;
 	}
	
	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

		// Clearing both containers first keeps repeated setupUi calls from duplicating the labels.
		removeAll();
 		dataPanel.removeAll();

 		dataPanel.addComponent(1, image);
 		dataPanel.addComponent(2, CmlLabel.createHeadline(ClientCatalog.getMessage("SC_EnclosureDisconnectAChainCables")));
 		// The step counter shows the constructor values as strings, e.g. 2 and 6 become "2" and
 		// "6" in the PAN_StepOf message.
 		dataPanel.addComponent(2, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(currentStepNumber), Integer.toString(totalSteps))));
 		dataPanel.addSection(2);

 		//Adding red warning message
 		dataPanel.addComponent(2, CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("PAN_EnclosureCablingConnections_Color_Red_Message"), dataPanelTextWidth));
 		dataPanel.addSection(2);
		dataPanel.addSection(2);

 		// The three instructions are added in display order, each separated by a section break and
 		// wrapped at the shared text width.
 		dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclRemoveDisconnectA_Instruction1"), dataPanelTextWidth));
 		dataPanel.addSection(2);

		dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclAddDisconnectA_Instruction2"), dataPanelTextWidth));
 		dataPanel.addSection(2);

		dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclRemoveDisconnectA_Instruction2"), dataPanelTextWidth));
	  	add(dataPanel, BorderLayout.CENTER);
		
	 	return CmlDialogAnswer.okay();
	}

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

	/**
	 * Returns okay with no validation, unlike the connect pages in this package, which check disk
	 * paths before advancing.
	 */
	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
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
