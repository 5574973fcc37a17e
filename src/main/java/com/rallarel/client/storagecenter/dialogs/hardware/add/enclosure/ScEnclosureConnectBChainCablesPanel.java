/*
 * Runs the wizard step that asks the user to cable the B chain, then validates the enclosure
 * cabling. The image and instructions are chosen from the number of Up enclosures in the shared
 * old-enclosure list, as in the A-chain step. goForward depends on the new enclosure that the
 * A-chain step stored in the shared data. It waits for that enclosure to show status Up, then runs
 * the storage center's enclosure disk-path validation, which decides whether the step may advance.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;

import javax.swing.SwingConstants;

public class ScEnclosureConnectBChainCablesPanel extends CmlMethodDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = -8177285574725442695L;
	/**
	 * Wrap width used for every multi-line label in setupUi.
	 */
	private final int dataPanelTextWidth = 300;
	private final StorageCenter sc;
	private final CmlApiAttributePanel dataPanel;
	private final CmlLabel image;
	private final int currentStepNumber;
	private final int totalSteps;
	private final EnclosurePanelSharedData sharedData;

	
	public ScEnclosureConnectBChainCablesPanel(StorageCenter sc, int currentStepNumber,int totalSteps,EnclosurePanelSharedData sharedData){
		super(new BorderLayout(10, 0), (RallarelEmApiMethod) null,
				ClientCatalog.getMessage("SC_EnclosureConnectBChainCables"),
				null, false);
		this.sc=sc;
		this.currentStepNumber=currentStepNumber;
		this.totalSteps=totalSteps;
		this.sharedData=sharedData;
		
		// Two-column layout: the image goes in column 1 and the headings and instructions in
		// column 2.
		dataPanel = new CmlApiAttributePanel(null, 2, false);

		// Exactly one Up old enclosure selects the one-enclosure B image; 0 or 2 and more select
		// the two-enclosure image.
		if(getUpEnclosureCount(this.sharedData.getOldEnclosureUiList())==1){
			image = CmlLabel.createMessage("",
					CmlImageManager.getInstance().getMiscImage("SC4020_Connect_B_1ExpEnc"));

		}else{
			image = CmlLabel.createMessage("",
					CmlImageManager.getInstance().getMiscImage("SC4020_Connect_B_2ExpEnc"));

		}
		image.setVerticalAlignment(SwingConstants.TOP);

	}


	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

		// Clearing both containers first keeps repeated setupUi calls from adding duplicate
		// components.
		removeAll();
		dataPanel.removeAll();

		dataPanel.addComponent(1, image);	
		dataPanel.addComponent(2,
				CmlLabel.createHeadline(ClientCatalog
						.getMessage("SC_EnclosureConnectBChainCables")));
		
		dataPanel.addComponent(2, CmlLabel.createSecondaryHeadline((ClientCatalog
				.getMessage("PAN_StepOf",
						Integer.toString(currentStepNumber),
						Integer.toString(totalSteps)))));
		
		// A count of 0 matches neither branch, so only the image, headline and step line are
		// shown.
		int enclosureUpCount=getUpEnclosureCount(this.sharedData.getOldEnclosureUiList());


		if(enclosureUpCount==1){

			dataPanel.addSection(2);
			dataPanel.addComponent(2,CmlLabel.createMultiLineWarningMessage(
					ClientCatalog
					.getMessage("PAN_EnclosureCablingConnections_Color_Blue_Message"),
					dataPanelTextWidth));
			dataPanel.addSection(2);
			dataPanel.addSection(2);

			dataPanel.addComponent(2,CmlLabel.createMultiLineMessage(
					ClientCatalog
					.getMessage("PAN_EnclAddConnectBOneEnclosure_Instruction1"),
					dataPanelTextWidth));
			dataPanel.addSection(2);
			dataPanel.addComponent(2,CmlLabel.createMultiLineMessage(
					ClientCatalog
					.getMessage("PAN_EnclAddConnectBOneEnclosure_Instruction2"),
					dataPanelTextWidth));
		}else if(enclosureUpCount>=2){
			// Two or more Up enclosures: warning, then instruction 3 and its two sub-instructions.
			dataPanel.addSection(2);

			dataPanel.addComponent(2,CmlLabel.createMultiLineWarningMessage(
					ClientCatalog
					.getMessage("PAN_EnclosureCablingConnections_Color_Blue_Message"),
					dataPanelTextWidth));
			dataPanel.addSection(2);
			dataPanel.addSection(2);

			dataPanel.addComponent(2,CmlLabel.createMultiLineMessage(
					ClientCatalog
					.getMessage("PAN_EnclAddConnectBTwoEnclosure_Instruction3"),
					dataPanelTextWidth));
			dataPanel.addSection(2);

			dataPanel.addComponent(2,CmlLabel.createMultiLineMessage(
					ClientCatalog
					.getMessage("PAN_EnclAddConnectBTwoEnclosure_Instruction3_SubInstr1"),
					dataPanelTextWidth));

			dataPanel.addComponent(2,CmlLabel.createMultiLineMessage(
					ClientCatalog
					.getMessage("PAN_EnclAddConnectBTwoEnclosure_Instruction3_SubInstr2"),
					dataPanelTextWidth));
			dataPanel.addSection(2);

		}

		// dataPanel fills the center of the panel's BorderLayout.
		add("Center", dataPanel);

		return CmlDialogAnswer.okay();
	}

	/**
	 * Counts only enclosures whose API status is Up.
	 */
	private int getUpEnclosureCount(ScEnclosureUi[] totalEnclosureUiList){
		int count=0;
		for(ScEnclosureUi enclosureUi:totalEnclosureUiList){
			if(enclosureUi.getApiObject().getStatus()==StatusEnum.Up){
				count++;

			}
		}
		return count;
	}

	/**
	 * Flush followed by get makes the service rebuild its enclosure hash; skipped when no service
	 * is registered for the serial number.
	 */
	public void refreshEnclosureCache(){
		StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
		if(service!=null){
	    	ClientLoggingUtil.logMessage("ScEnclosureConnectAChainCables Panel - refreshEnclosureCache)");
			service.flushScEnclosureHash();
			service.getScEnclosureHash();
		}
	}

	@Override
	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {


		// Null means no new enclosure was recorded in the shared data, so the step fails at once
		// without polling.
		if(this.sharedData.getNewEnclosureUi()!=null){
			refreshPanel.setMessage(ClientCatalog.getMessage("PAN_GeneralValidateConnectionsRefreshPanelMessage"));
			// i runs 1..19: up to 19 status checks, each miss followed by a 20 s sleep and a cache
			// refresh, so about 380 s at most before the error.
			for (int i = 1;i<20; i++) {
		    	ClientLoggingUtil.logMessage("Connect B Chain: LOOP:"+i);

				if(sharedData.getNewEnclosureUi().getApiObject().getStatus()==StatusEnum.Up){
					// Path validation runs only once the new enclosure is Up. A false result or an
					// exception blocks the step.
					StorageCenter.StorageCenterValidateEnclosureDiskPathsMethod validateEnclosureDiskPathsMethod=sc.getValidateEnclosureDiskPathsMethod(ConnectionManager.getService());
					try {
						boolean retVal=validateEnclosureDiskPathsMethod.runMethod();
						if(retVal==false){
							return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("PAN_ValidateEnclosureCablingError"));
						}
					} catch (RallarelApiMethodException e) {
						e.printStackTrace();
						return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("PAN_ValidateEnclosureCablingError"));
					}
					// Reached only when validation returned true.
					return CmlDialogAnswer.okay();
				}else{
					Util.sleepInSeconds(20);
					refreshEnclosureCache();
				}
			}

			// The new enclosure never reported Up within the 19 attempts.
			return CmlDialogAnswer.errorId("PAN_EnclosureAddAChainConnectionsErrorMsg", ClientCatalog.getCatalog());

		}else{
			return CmlDialogAnswer.errorId("PAN_EnclosureAddAChainConnectionsErrorMsg", ClientCatalog.getCatalog());
		}


	}


	@Override
	public boolean supportBackButton() {
		return true;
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
	public CmlDialogAnswer setSelected() {
		return CmlDialogAnswer.okay();
	}


	@Override
	public CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	/**
	 * No API method was supplied to the constructor, so this returns okay; validation runs in
	 * goForward instead.
	 */
	@Override
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {
		return CmlDialogAnswer.okay();
	}

	@Override
	public String getForwardButtonLabel() {
		return null;
	}


}
