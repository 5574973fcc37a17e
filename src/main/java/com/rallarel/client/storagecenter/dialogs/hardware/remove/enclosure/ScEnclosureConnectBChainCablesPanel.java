/*
 * Shows the wizard page whose forward action deletes the chosen enclosure, waits for the
 * client-side enclosure list to shrink, and then validates the enclosure disk paths. goForward
 * runs the API delete, drops the enclosure from the disk cache and reloads the storage viewer,
 * then polls hasEnclosureCountDecreased, which compares the list saved in the shared data with
 * getCurrentEnclosureUiList. Between polls, refreshEnclosureCache flushes and reloads the storage
 * center service's enclosure hash. The shared data must already hold the old enclosure list before
 * goForward, getDeletedEnclosure or hasEnclosureCountDecreased is called. setupUi only rebuilds
 * the instructions on screen.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.remove.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure.EnclosurePanelSharedData;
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
import javax.swing.SwingConstants;

public class ScEnclosureConnectBChainCablesPanel extends CmlMethodDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = -8177285574725442695L;

	private final StorageCenter sc; 
	private final CmlApiAttributePanel dataPanel;
	private final CmlLabel  image;
	private final int currentStepNumber;
	private final int totalSteps;
	private final int dataPanelTextWidth;
	/**
	 * Supplies the enclosure list captured earlier in the wizard; every before-and-after
	 * comparison in this class reads it.
	 */
	private final EnclosurePanelSharedData sharedData;
	/**
	 * Assigned only when the constructor receives a non-null enclosure; goForward needs it set
	 * because it reads the delete method from it.
	 */
	private ScEnclosureUi enclosureToRemove;
	
	public ScEnclosureConnectBChainCablesPanel(ScEnclosureUi enclosureToRemove, StorageCenter sc, int currentStepNumber, int totalSteps, EnclosurePanelSharedData sharedData)
	{
		super(new BorderLayout(10,0), (RallarelEmApiMethod) null, ClientCatalog.getMessage("SC_EnclosureConnectBChainCables"), null, false);
		this.sc = sc;
		this.currentStepNumber = currentStepNumber;
		this.totalSteps = totalSteps;
		this.sharedData = sharedData;
		if (enclosureToRemove != null)
			this.enclosureToRemove = enclosureToRemove;

		dataPanel = new CmlApiAttributePanel(null, 2, false);
		dataPanelTextWidth = 300;
		image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("SC4020_Enc_Remove_Reconnect_B"));
		image.setVerticalAlignment(SwingConstants.TOP);
 	}
	
	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

		// Both containers are cleared so that repeated setupUi calls do not stack duplicate
		// labels.
		removeAll();
 		dataPanel.removeAll();
 		dataPanel.addComponent(1, image);
 		dataPanel.addComponent(2, CmlLabel.createHeadline(ClientCatalog.getMessage("SC_EnclosureConnectBChainCables")));
 		dataPanel.addComponent(2, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(currentStepNumber), Integer.toString(totalSteps))));
 		dataPanel.addSection(2);
 		dataPanel.addComponent(2, CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("PAN_EnclosureCablingConnections_Color_Blue_Message"), dataPanelTextWidth));
 		dataPanel.addSection(2);
 		dataPanel.addSection(2);
		dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclRemoveConnectB_Instruction3"), dataPanelTextWidth));
 		dataPanel.addSection(2);
	  	add(dataPanel, BorderLayout.CENTER);
		
	 	return CmlDialogAnswer.okay();
	}


	/**
	 * Asks the API for the enclosure list and returns its length. An API exception is printed and
	 * yields 0, so a result of 0 can mean either no enclosures or a failed call.
	 */
	public int getEnclosureCount() {
		
		try {
			ScEnclosure objList[] = sc.getEnclosureList(ConnectionManager.getService());
			ClientLoggingUtil.logMessage("Remove - Connect B Chain - getEnclosureCount():" + objList.length);
			return objList.length;
		} catch (RallarelApiMethodException e) {
			e.printStackTrace();
		} 
		
		return 0;
	}
	
	/**
	 * Takes a snapshot array of the service's cached enclosure collection for this storage center;
	 * later changes to the cache do not change the returned array.
	 */
	public ScEnclosureUi[] getCurrentEnclosureUiList()
	{
		Collection<ScEnclosureUi> enclosureList = StorageCentersManager.get().getScService(sc.getSerialNumber()).getScEnclosureList();
	 	ScEnclosureUi enclosureUiList[] = enclosureList.toArray(new ScEnclosureUi[enclosureList.size()]);
	 	ClientLoggingUtil.logMessage("Connect B chain - getEnclosureList() - Enclosure UI List Size:"+enclosureUiList.length);
	 	return enclosureUiList;
	}

	/**
	 * Returns an array the same length as the input with the enclosures whose status is Up packed
	 * at the front in input order and nulls after them, e.g. statuses Up, Down, Up, Up give [e0,
	 * e2, e3, null], so callers must stop at the first null.
	 */
	public ScEnclosureUi[] getUpEnclosureUiList(ScEnclosureUi [] totalEnclosureUiList)
	{
		ClientLoggingUtil.logMessage("Inside get UP Enclosure UI list");
		int count =0;
		ScEnclosureUi[] upEnclosureUiList = new ScEnclosureUi[totalEnclosureUiList.length];
		
		for  (ScEnclosureUi enclosureUiTemp:totalEnclosureUiList)
		{
			if ((enclosureUiTemp.getApiObject().getStatus() == StatusEnum.Up) && count < upEnclosureUiList.length)
				upEnclosureUiList[count++] = enclosureUiTemp;
		}
		return upEnclosureUiList;
	}

	/**
	 * Returns true only when the cached list is strictly shorter than the saved one, e.g. old 5
	 * and new 4 gives true, while equal or larger counts give false.
	 */
	public boolean hasEnclosureCountDecreased ()
	{
		ClientLoggingUtil.logMessage("ScEnclosureConnectAChainCables Panel - hasEnclosureCountDecreased()");
		ScEnclosureUi[] oldEnclosureUiList = sharedData.getOldEnclosureUiList() ;
		ScEnclosureUi[] newEnclosureUiList = getCurrentEnclosureUiList();
		
		ClientLoggingUtil.logMessage("Old enclosure UI list size is:"+oldEnclosureUiList.length);
		ClientLoggingUtil.logMessage("New  enclosure UI list size is:"+newEnclosureUiList.length);
						
		if(oldEnclosureUiList.length > newEnclosureUiList.length )
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Flushing and then reading the hash at once forces the service to rebuild its enclosure
	 * cache; if no service is registered for the serial number, nothing happens.
	 */
	public void refreshEnclosureCache()
	{
		StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
		if (service != null)
		{
			ClientLoggingUtil.logMessage("ScEnclosureConnectAChainCables Panel - refreshEnclosureCache)");
			//clear cache
			service.flushScEnclosureHash();
			
			//reload cache
			service.getScEnclosureHash();
		}
	}
	
	/**
	 * Each old entry found in the current list by equals is marked 1, and the first old entry left
	 * at 0 is returned. For example, old [A, B, C] and current [A, C] give marks [1, 0, 1] and
	 * return B. Returns null when every old enclosure is still present.
	 */
	public ScEnclosureUi getDeletedEnclosure()
	{
		ScEnclosureUi[] currentEnclosureList = getCurrentEnclosureUiList();
		int[] enclosureCompare = new int [sharedData.getOldEnclosureUiList().length];
		
		// initialize all enclosures of the old list to zero. 
		for (int i =0;i< enclosureCompare.length; i++)
			enclosureCompare[i] = 0;
		
		for (int i = 0; i < sharedData.getOldEnclosureUiList().length; i ++)
		{
			for (int j = 0; j <  currentEnclosureList.length; j++)
			{
				if (sharedData.getOldEnclosureUiList()[i].equals((currentEnclosureList[j])))
				{
					enclosureCompare [i] = 1;
				}
			}
		}
		
		// If an enclosure does not exists in the current list, it should be marked as 0. 
		
		for (int i = 0; i < enclosureCompare.length; i++)
		{
			if (enclosureCompare[i] == 0)
			{
				ClientLoggingUtil.logMessage("Old enclosure with down status is:");
				return sharedData.getOldEnclosureUiList()[i];
			}
		}
				
		return null;
	}
	
	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		refreshPanel.setMessage(ClientCatalog.getMessage("PAN_EnclRemoveConnectB_RefreshPanelMsg"));

		// The delete result only controls the cache and viewer updates; a false result or an
		// exception still falls through to the polling loop below.
		ScEnclosure.ScEnclosureDeleteMethod deleteMethod = enclosureToRemove.getApiObject().getDeleteMethod(ConnectionManager.getService());
		boolean retVal;
		try {
			retVal = deleteMethod.runMethod();
			if(retVal == true)
			{
 				// On a successful delete the enclosure is removed from the local disk cache and
 				// the viewer is reloaded before polling starts.
 				StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());  
 				service.getDiskCache().deleteScEnclosure(this.enclosureToRemove);
 				Client.getPanel().getStorageViewer().reload();
			}
		} catch (RallarelApiMethodException e) {
			e.printStackTrace();
		}
	
		// Poll until the enclosure list shrinks, then validate the cabling
		for (int i=1;i<=20;i++)
		{
			// The first check runs at once with no wait. Up to 20 checks are made, with at most 19
			// waits of 20 seconds between them, so the loop gives up after about 380 seconds of
			// sleeping.
			if (hasEnclosureCountDecreased() == true)
			{
				ClientLoggingUtil.logMessage("ScEnclosureConnectBChainCables Panel - goForward - Disk Count decreased after deleting it");
				// Validation runs only once the count has dropped. False or an exception returns
				// the cabling error, and true returns okay.
				StorageCenter.StorageCenterValidateEnclosureDiskPathsMethod validateEnclosureDiskPathsMethod = sc.getValidateEnclosureDiskPathsMethod(ConnectionManager.getService()); 
				boolean retValue;
				try {
					retValue = validateEnclosureDiskPathsMethod.runMethod();
					if (retValue == false)
					{
						return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("PAN_ValidateEnclosureCablingError"));
					}
				} catch (RallarelApiMethodException e) {
					// An exception from the validation call keeps the wizard on this page with an
					// error.
					e.printStackTrace();
					return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("PAN_ValidateEnclosureCablingError"));
				} 
				return CmlDialogAnswer.okay();
			}
			else if (i < 20)
			{
				// The sleep comes before the cache refresh so that the next check reads a freshly
				// reloaded list; after the twentieth check there is no sleep.
				Util.sleepInSeconds(20L);
				refreshEnclosureCache();
			}
		}
	 
		// Reached only when all 20 checks still found no fewer enclosures than the saved list.
		return CmlDialogAnswer.errorId("PAN_EnclAddConnectA_OldEnclosureNotDeletedErrorMsg", ClientCatalog.getCatalog());
	}
	 
	/**
	 * Back and forward are offered and skip is not; the back, skip and selection handlers all
	 * return okay without side effects.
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
