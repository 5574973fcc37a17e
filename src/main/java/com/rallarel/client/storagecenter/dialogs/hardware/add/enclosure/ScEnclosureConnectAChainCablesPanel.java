/*
 * Runs the wizard step that asks the user to cable the A chain, then waits for the storage center
 * to report a newly added enclosure. The constructor and setupUi choose one of two images and one
 * of two instruction sets from how many enclosures in the shared old-enclosure list have status
 * Up, so that list must be filled before this panel is built. goForward polls the API count and
 * the client enclosure cache until an enclosure that is not in the old list appears with status
 * Up, then stores it in the shared data for later steps. In "Replace" mode it also deletes the old
 * enclosure passed to the constructor and polls until the enclosure count drops back to the old
 * count.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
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
import java.util.Collection;
import java.util.Locale;

import javax.swing.SwingConstants;

/*Panel to instruct user to connect the A chain cables of the newly added enclosure from the control port to the enclosure. It moves forward if
a enclosure count is increased.*/
public class ScEnclosureConnectAChainCablesPanel extends CmlMethodDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = -9093025246825951068L;
	/**
	 * Wrap width passed to every multi-line label added in setupUi.
	 */
	private final int dataPanelTextWidth = 300;
	private final StorageCenter sc;
	private final CmlApiAttributePanel dataPanel;
	private final CmlLabel image;
	private final int currentStepNumber;
	private final int totalSteps;
	private final EnclosurePanelSharedData sharedData;
	private final String wizardType;
	/**
	 * Set only by the six-argument constructor; the Replace branch of goForward deletes this
	 * enclosure, so a Replace wizard must use that constructor.
	 */
	private ScEnclosureUi oldEnclosure;


	/**
	 * Delegates with a null old enclosure, which leaves oldEnclosure unset.
	 */
	public ScEnclosureConnectAChainCablesPanel(StorageCenter sc, int currentStepNumber,int totalSteps, EnclosurePanelSharedData sharedData ,String wizardType) {
		this(sc, currentStepNumber, totalSteps, sharedData, wizardType, null);
	}




	
	public ScEnclosureConnectAChainCablesPanel(StorageCenter sc, int currentStepNumber,int totalSteps,EnclosurePanelSharedData sharedData,String wizardType, ScEnclosureUi oldEnclosure){
		super(new BorderLayout(10, 0), (RallarelEmApiMethod) null,
				ClientCatalog.getMessage("SC_EnclosureConnectAChainCables"),
				null, false);
		this.sc=sc;
		this.currentStepNumber=currentStepNumber;
		this.totalSteps=totalSteps;
		this.sharedData=sharedData;
		this.wizardType=wizardType;

		if(oldEnclosure!=null){
			this.oldEnclosure=oldEnclosure;
		}
		
		// Two-column panel: setupUi puts the image in column 1 and all text in column 2.
		dataPanel = new CmlApiAttributePanel(null, 2, false);

		// Exactly one Up old enclosure selects the one-enclosure image; any other count, including
		// 0 or 3, selects the two-enclosure image.
		if(getUpEnclosureCount(this.sharedData.getOldEnclosureUiList())==1){
			image = CmlLabel.createMessage("",
					CmlImageManager.getInstance().getMiscImage("SC4020_Connect_A_1ExpEnc"));

		}else{
			image = CmlLabel.createMessage("",
					CmlImageManager.getInstance().getMiscImage("SC4020_Connect_A_2ExpEnc"));

		}
		image.setVerticalAlignment(SwingConstants.TOP);

	}


	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

		// Clearing both containers lets setupUi run again without stacking duplicate components.
		removeAll();
		dataPanel.removeAll();

		dataPanel.addComponent(1, image);	
		dataPanel.addComponent(2,
				CmlLabel.createHeadline(ClientCatalog
						.getMessage("SC_EnclosureConnectAChainCables")));

		dataPanel.addComponent(2, CmlLabel.createSecondaryHeadline((ClientCatalog
				.getMessage("PAN_StepOf",
						Integer.toString(currentStepNumber),
						Integer.toString(totalSteps)))));

		// With 0 Up enclosures neither branch runs, so only the image, headline and step line are
		// shown.
		int enclosureUpCount=getUpEnclosureCount(sharedData.getOldEnclosureUiList());

		if(enclosureUpCount==1){

			dataPanel.addSection(2);
			dataPanel.addComponent(2,CmlLabel.createMultiLineWarningMessage(
					ClientCatalog
					.getMessage("PAN_EnclosureCablingConnections_Color_Red_Message"),
					dataPanelTextWidth));
			dataPanel.addSection(2);
			dataPanel.addSection(2);

			dataPanel.addComponent(2,CmlLabel.createMultiLineMessage(
					ClientCatalog
					.getMessage("PAN_EnclAddConnectAOneEnclosure_Instruction1"),
					dataPanelTextWidth));
			dataPanel.addSection(2);
			dataPanel.addComponent(2,CmlLabel.createMultiLineMessage(
					ClientCatalog
					.getMessage("PAN_EnclAddConnectAOneEnclosure_Instruction2"),
					dataPanelTextWidth));
		}else if(enclosureUpCount>=2){
			// Two or more Up enclosures: warning, then instruction 3 with its two
			// sub-instructions, each separated by addSection spacing.
			dataPanel.addSection(2);

			dataPanel.addComponent(2,CmlLabel.createMultiLineWarningMessage(
					ClientCatalog
					.getMessage("PAN_EnclosureCablingConnections_Color_Red_Message"),
					dataPanelTextWidth));
			dataPanel.addSection(2);
			dataPanel.addSection(2);

			dataPanel.addComponent(2,CmlLabel.createMultiLineMessage(
					ClientCatalog
					.getMessage("PAN_EnclAddConnectATwoEnclosure_Instruction3"),
					dataPanelTextWidth));
			dataPanel.addSection(2);

			dataPanel.addComponent(2,CmlLabel.createMultiLineMessage(
					ClientCatalog
					.getMessage("PAN_EnclAddConnectATwoEnclosure_Instruction3_SubInstr1"),
					dataPanelTextWidth));
			dataPanel.addSection(2);

			dataPanel.addComponent(2,CmlLabel.createMultiLineMessage(
					ClientCatalog
					.getMessage("PAN_EnclAddConnectATwoEnclosure_Instruction3_SubInstr2"),
					dataPanelTextWidth));
			dataPanel.addSection(2);
		}

		add("Center", dataPanel);

		return CmlDialogAnswer.okay();
	}


	/**
	 * Asks the API directly rather than the client cache. On an API exception it returns 0, and 0
	 * never exceeds the old list length, so the caller simply retries.
	 */
	public int getEnclosureCount(){
		try {
			ScEnclosure[] objList = sc.getEnclosureList(ConnectionManager.getService());
	    	ClientLoggingUtil.logMessage("ScEnclosureConnectAChainCables Panel - getEnclosureCount():" + objList.length);
			return objList.length;
		} catch (RallarelApiMethodException e) {
			e.printStackTrace();
			return 0;

		}

	}


	/**
	 * Needs both a higher API count and a cached, not-yet-known enclosure with status Up. Example:
	 * old list 2, API reports 3, but the cache still holds 2 entries; getNewInsertedEnclosure
	 * returns null, so this is false until a later cache refresh.
	 */
	public boolean hasEnclosureCountIncreased(){
    	ClientLoggingUtil.logMessage("ScEnclosureConnectAChainCables Panel - hasEnclosureCountIncreased()");
		if(getEnclosureCount()> sharedData.getOldEnclosureUiList().length){
			ClientLoggingUtil.logMessage("# Old Enclosures:"+sharedData.getOldEnclosureUiList().length);
			ClientLoggingUtil.logMessage("# New Enclosures:"+getEnclosureCount());
			ScEnclosureUi newEnclosure=getNewInsertedEnclosure();
			if(newEnclosure!=null && newEnclosure.getApiObject().getStatus()==StatusEnum.Up){
				return true;
			}
		}
		return false;
	}

	/**
	 * Exact match against the old list length; the Replace path uses it to confirm the old
	 * enclosure is gone.
	 */
	public boolean isEnclosureCountEqual(){
    	ClientLoggingUtil.logMessage("ScEnclosureConnectAChainCables Panel - hasEnclosureCountIncreased()");
		if(getEnclosureCount()== sharedData.getOldEnclosureUiList().length){
			ClientLoggingUtil.logMessage("isEnclosureCountEqual() - Number of Disks previously:"+ sharedData.getOldEnclosureUiList().length);
			ClientLoggingUtil.logMessage("isEnclosureCountEqual() - Number of Disks now:"+getEnclosureCount());
			return true;
		}
		return false;
	}


	/**
	 * Flushing and then re-reading the hash forces the service to rebuild its enclosure data; does
	 * nothing if no service exists for the serial number.
	 */
	public void refreshEnclosureCache(){
		StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
		if(service!=null){
	    	ClientLoggingUtil.logMessage("ScEnclosureConnectAChainCables Panel - refreshEnclosureCache)");
			service.flushScEnclosureHash();
			service.getScEnclosureHash();
		}
	}


	/**
	 * Reads the cached service data, so the result reflects the last refreshEnclosureCache call,
	 * not the live system.
	 */
	public ScEnclosureUi[] getCurrentEnclosureUiList() {
		Collection<ScEnclosureUi> enclosureList=StorageCentersManager.get().getScService(sc.getSerialNumber()).getScEnclosureList();
		ScEnclosureUi[]enclosureUiList=enclosureList.toArray(new ScEnclosureUi[enclosureList.size()]);
		ClientLoggingUtil.logMessage("Connect A chain - getEnclosureList() - Enclosure List Size:"+ enclosureUiList.length);
		return enclosureUiList;
	}

	/**
	 * Flags every current enclosure that equals some old one, then returns the first unflagged one
	 * in collection order, or null. Example: old [E1,E2], current [E1,E3,E2] gives flags [1,0,1]
	 * and returns E3.
	 */
	public ScEnclosureUi getNewInsertedEnclosure() {
		ScEnclosureUi[]currentEnclosureUiList=getCurrentEnclosureUiList();
		// 1 marks an enclosure already present in the old list; 0 marks a candidate new one.
		int[] enclosureCompare=new int[currentEnclosureUiList.length];
		for (int i = 0; i < enclosureCompare.length; i++) {
			enclosureCompare[i]=0;
		}
		for (int i =0; i < currentEnclosureUiList.length; i++) {
			for (int j = 0; j < sharedData.getOldEnclosureUiList().length; j++) {
				if (currentEnclosureUiList[i].equals(sharedData.getOldEnclosureUiList()[j])) {
					enclosureCompare[i]=1;
				}
			}
		}

		for (int i = 0; i < enclosureCompare.length; i++) {
			if(enclosureCompare[i]==0){
		    	ClientLoggingUtil.logMessage("New enclosure is recognized getNewInsertedEnclosure() - Name is:"+ currentEnclosureUiList[i].getApiObject().getName());

				return currentEnclosureUiList[i];
			}
		}
		return null;
	}

	/**
	 * Counts entries whose API status is Up; other statuses are not counted.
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

	@Override
	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		// Case-insensitive match. Any wizard type other than Add or Replace falls through to okay
		// without polling.
		if(wizardType.equalsIgnoreCase("Add")){
			refreshPanel.setMessage(ClientCatalog.getMessage("PAN_GeneralNewHardwareRecognitionRefreshPanelMessage",ClientCatalog.getMessage("SC_Enclosure").toLowerCase(Locale.getDefault())));
			// i runs 1..19, so there are 19 checks with up to 19 × 20 s = 380 s of sleeping before
			// the error. The calling thread blocks for that time.
			for (int i = 1;i<20; i++) {
		    	ClientLoggingUtil.logMessage("Add - Loop:"+i+"th time");
				if(hasEnclosureCountIncreased()){
			    	ClientLoggingUtil.logMessage("ScEnclosureConnectAChainCables Panel - goForward - Enclosure Count increased");
					// The B-chain panel's goForward reads this value, so it must be set before
					// that step runs.
					sharedData.setNewEnclosureUi(getNewInsertedEnclosure());
			    	ClientLoggingUtil.logMessage("Name of the new enclosure is:"+sharedData.getNewEnclosureUi().getApiObject().getName());
					return CmlDialogAnswer.okay();
				}else{
					// Sleep first, then refresh, so the next check sees cache data rebuilt after
					// the wait.
					Util.sleepInSeconds(20);
					refreshEnclosureCache();
				}
			}
			return CmlDialogAnswer.errorId("PAN_EnclosureAddAChainConnectionsErrorMsg", ClientCatalog.getCatalog());
		}else if(wizardType.equalsIgnoreCase("Replace")){
			refreshPanel.setMessage(ClientCatalog.getMessage("PAN_GeneralRecognitionRefreshPanelMessage",ClientCatalog.getMessage("SC_Enclosure").toLowerCase(Locale.getDefault())));
			for (int i = 1;i<20; i++) {
		    	ClientLoggingUtil.logMessage(" Replace - Loop:"+i+"th time");

				if(hasEnclosureCountIncreased()){
			    	ClientLoggingUtil.logMessage("ScEnclosureConnectAChainCables Panel - goForward - Enclosure Count increased");
					sharedData.setNewEnclosureUi(getNewInsertedEnclosure());
			    	ClientLoggingUtil.logMessage("Name of the new enclosure is:"+sharedData.getNewEnclosureUi().getApiObject().getName());

					//At this point a new enclosure is added :: Delete the Old Enclosure and Finish.

					ScEnclosure.ScEnclosureDeleteMethod deleteMethod=oldEnclosure.getApiObject().getDeleteMethod(ConnectionManager.getService());
					try {
						boolean retVal=deleteMethod.runMethod();

						// Only a true result updates the local disk cache and the storage viewer.
						// A false result or an exception still falls through to the count-wait
						// loop below.
						if(retVal==true){
							StorageCenterService service= StorageCentersManager.get().getScService(sc.getScSerialNumber());

							service.getDiskCache().deleteScEnclosure(oldEnclosure);
							refreshEnclosureCache(); 
							Client.getPanel().getStorageViewer().refreshLastSelected();
						}


					} catch (RallarelApiMethodException e) {
						e.printStackTrace();
					}

					// j runs 1..9: up to 9 checks, 10 s apart. Example: old count 3, count 4 after
					// the insert, count 3 again after the delete, so isEnclosureCountEqual becomes
					// true.
					for (int j = 1; j < 10; j++) {
						if(isEnclosureCountEqual()){
			    	    	ClientLoggingUtil.logMessage("Old enclosure deleted. Enclosure count now same");
							return CmlDialogAnswer.okay();
						}else{
							Util.sleepInSeconds(10);
							refreshEnclosureCache();
						}
					}
					// Reached when the count never returns to the old length, whether or not the
					// delete call succeeded.
					return CmlDialogAnswer.errorId("PAN_EnclAddConnectA_OldEnclosureNotDeletedErrorMsg", ClientCatalog.getCatalog());
				}else{
					Util.sleepInSeconds(20);
					refreshEnclosureCache();
				}
			}
			return CmlDialogAnswer.errorId("PAN_EnclosureAddAChainConnectionsErrorMsg", ClientCatalog.getCatalog());
		}

		return CmlDialogAnswer.okay();
	}


	/**
	 * Back and Forward are offered and Skip is not; all the waiting is done in goForward.
	 */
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
	 * The constructor passes a null API method, so there is nothing to run here; the API calls
	 * happen in goForward.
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
