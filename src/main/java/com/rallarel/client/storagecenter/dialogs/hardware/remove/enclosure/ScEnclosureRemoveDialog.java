/*
 * Opens the enclosure removal wizard only after a disk check, then builds the wizard's ordered
 * cards. removeEnclosure reads the enclosure's disks through the API and shows an error instead of
 * the dialog if any disk is not Down or the list cannot be read. The inner wizard chooses between
 * two card sequences based on how many enclosures the storage center has and how many are Up. It
 * numbers each card, maps card names to step titles and starts on the cabling validation card.
 * Shared data carries the pre-removal enclosure list to the panel that receives it.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.remove.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure.EnclosurePanelSharedData;
import com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure.ScEnclosureCablingValidationPanel;
import com.rallarel.client.storagecenter.dialogs.hardware.replace.enclosure.ScEnclosureLocatePanel;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ScEnclosureRemoveDialog extends CmlDialog
{
	private static final long serialVersionUID = -8561333028636925326L;


	private ScEnclosureRemoveDialog(ScEnclosureUi enclosureToRemove, StorageCenter sc)
	{
		// Wizard with OK and Cancel, sized 950 by 600 through the UI utility.
		super(CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_RemoveEnclosure"), CmlUiUtil.getDimension(950,600), null);
		setDialogPanel(new ScRemoveEnclosureWizard(enclosureToRemove,sc));
	}

	/**
	 * Returns ERROR without showing any dialog when the disk check fails, otherwise the result of
	 * the shown wizard.
	 */
	public static CmlDialogReturn removeEnclosure(ScEnclosureUi enclosureToRemove, StorageCenter sc)
	{
		boolean atleastoneDown = false;
		try
		{
			ScDisk[] diskList = enclosureToRemove.getApiObject().getDiskList(ConnectionManager.getService());
			for (int i =0; i < diskList.length; i++)
			{
				ScDisk disk = diskList[i];
				// The flag is set by any disk whose status is anything other than Down; an
				// enclosure with no disks leaves it false and the wizard opens.
				if(!(disk.getStatus()== StatusEnum.Down))
				{
					atleastoneDown = true;
				}
			}
		}
		catch (RallarelApiMethodException e)
		{
			e.printStackTrace();
			// If the disk list cannot be fetched the disk state is unknown, so removal is refused
			// the same way.
			atleastoneDown = true;
		}
		if(atleastoneDown)
		{
			CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("PAN_EnclosureDisksNotDown"));
			return CmlDialogReturn.ERROR;
		}
		ScEnclosureRemoveDialog dialog = new ScEnclosureRemoveDialog(enclosureToRemove,sc);
		return dialog.showDialog();
	}


	private class ScRemoveEnclosureWizard extends CmlWizardDialogPanel
	{
		private static final long serialVersionUID = -4007306491354374798L;

		private final ScEnclosureCablingValidationPanel cablingValidationPanel;
		private final ScEnclosureLocatePanel enclosureLocatePanel;
		private ScEnclosureDisconnectAChainCablesPanel disconnectAChainCablesPanel;
		private ScEnclosureConnectAChainCablesPanel connectAChainCablesPanel;
		private ScEnclosureDisconnectBChainCablesPanel disconnectBChainCablesPanel;
		private ScEnclosureConnectBChainCablesPanel connectBChainCablesPanel;
		private final ScEnclosureRemovalStatusPanel removeEnclosureStatusPanel;
		private ScEnclosureDisconnectAllCablesPanel enclosureDisconnectAllCablesPanel;
		/**
		 * Passed to the last re-cabling card or the disconnect-all card; it holds the enclosures
		 * as they were before removal and no new enclosure.
		 */
		private final EnclosurePanelSharedData sharedData= new EnclosurePanelSharedData();

		public ScRemoveEnclosureWizard(ScEnclosureUi enclosureToRemove, StorageCenter sc)
		{
			super(true);
			// Snapshot of every enclosure the storage center service lists right now, including
			// the one being removed.
			sharedData.setOldEnclosureUiList(StorageCentersManager.get().getScService(sc.getSerialNumber()).getScEnclosureList().toArray(new ScEnclosureUi[StorageCentersManager.get().getScService(sc.getSerialNumber()).getScEnclosureList().size()]));
			sharedData.setNewEnclosureUi(null);

			final ArrayList<String> stepList = new ArrayList<String>();
			final HashMap<String, String> hash = new HashMap<String, String>();
			final ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
			int stepCount = 0;
			// Seven cards: validation, locate, the four A and B chain cable steps, and status.
			int totalSteps = 7;
			int numEnclosures = sharedData.getOldEnclosureUiList().length;
			// Both counts cover the whole storage center and include the enclosure being removed.
			int upEnclosureCount = getUpEnclosureCount(sharedData.getOldEnclosureUiList());
			// without the chain re-cabling steps only four cards are shown
			if(numEnclosures<=2 || upEnclosureCount<1)
			{
				// For example, two enclosures, or three with none Up, gives validation, locate,
				// disconnect-all and status.
				totalSteps=4;
			}
			stepList.add(ClientCatalog.getMessage("SC_EnclosureCablingValiation"));
			cablingValidationPanel = new ScEnclosureCablingValidationPanel(sc, stepCount+1, totalSteps);
			cards.add(cablingValidationPanel);
			// Each card is numbered stepCount+1 before stepCount is post-incremented here, so the
			// title looked up is the one just added and the next card's number follows on;
			// reordering these lines would mismatch titles and numbers.
			hash.put(cablingValidationPanel.getName(), stepList.get(stepCount++));
			stepList.add(ClientCatalog.getMessage("SC_EnclosureLocate"));
			enclosureLocatePanel = new ScEnclosureLocatePanel(enclosureToRemove, stepCount+1, totalSteps);
			cards.add(enclosureLocatePanel);
			hash.put(enclosureLocatePanel.getName(), stepList.get(stepCount++));
			// This must be the exact negation of the test above so the number of cards matches
			// totalSteps; for example, three enclosures with one Up gives seven cards.
			if(numEnclosures>2 && upEnclosureCount>=1)
			{
				stepList.add(ClientCatalog.getMessage("SC_EnclosureDisconnectAChainCables"));
				disconnectAChainCablesPanel = new ScEnclosureDisconnectAChainCablesPanel(enclosureToRemove, sc, stepCount+1, totalSteps);
				cards.add(disconnectAChainCablesPanel);
				hash.put(disconnectAChainCablesPanel.getName(), stepList.get(stepCount++));
				stepList.add(ClientCatalog.getMessage("SC_EnclosureConnectAChainCables"));
				connectAChainCablesPanel = new ScEnclosureConnectAChainCablesPanel(enclosureToRemove, sc, stepCount+1, totalSteps);
				cards.add(connectAChainCablesPanel);
				hash.put(connectAChainCablesPanel.getName(), stepList.get(stepCount++));
				stepList.add(ClientCatalog.getMessage("SC_EnclosureDisconnectBChainCables"));
				disconnectBChainCablesPanel = new ScEnclosureDisconnectBChainCablesPanel(enclosureToRemove, sc, stepCount+1, totalSteps);
				cards.add(disconnectBChainCablesPanel);
				hash.put(disconnectBChainCablesPanel.getName(), stepList.get(stepCount++));
				stepList.add(ClientCatalog.getMessage("SC_EnclosureConnectBChainCables"));
				// Only the last chain step receives the shared data.
				connectBChainCablesPanel = new ScEnclosureConnectBChainCablesPanel(enclosureToRemove, sc, stepCount+1, totalSteps, sharedData);
				cards.add(connectBChainCablesPanel);
				hash.put(connectBChainCablesPanel.getName(), stepList.get(stepCount++));
			}
			else
			{
				
				stepList.add(ClientCatalog.getMessage("SC_EnclosureDisconnectAllCables"));
				enclosureDisconnectAllCablesPanel = new ScEnclosureDisconnectAllCablesPanel(enclosureToRemove, sc, stepCount+1, totalSteps, sharedData);
				cards.add(enclosureDisconnectAllCablesPanel);
				hash.put(enclosureDisconnectAllCablesPanel.getName(), stepList.get(stepCount++));
			}
			stepList.add(ClientCatalog.getMessage("SC_GeneralRemoveStatus", ClientCatalog.getMessage("SC_Enclosure")));
			// The status card always comes last and is numbered 7 or 4, matching totalSteps.
			removeEnclosureStatusPanel = new ScEnclosureRemovalStatusPanel(enclosureToRemove, sc, stepCount+1,totalSteps);
			cards.add(removeEnclosureStatusPanel);
			hash.put(removeEnclosureStatusPanel.getName(), stepList.get(stepCount++));

			// Step titles and the card-name-to-title map are handed over only after every card
			// exists.
			setStepList(stepList);
			setCards(cards, hash);
		}

		/**
		 * Counts enclosures whose API status is Up; any other status is skipped, and an empty
		 * array gives zero.
		 */
		private int getUpEnclosureCount(ScEnclosureUi[] totalEnclosureUiList)
		{
		int count=0;
		for(ScEnclosureUi enclosureUi: totalEnclosureUiList)
			{
			if(enclosureUi.getApiObject().getStatus()==StatusEnum.Up)
				{
				count++;
				}
			}
		return count;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// Errors from the base setup are returned unchanged, before any card switch.
			CmlDialogAnswer answer = super.setupUi(refreshPanel);
			if (answer.isHasError())
				return answer;

			// start the wizard on the cabling validation card
			moveToCard(cablingValidationPanel.getName(),refreshPanel);

			return CmlDialogAnswer.okay();
		}
		
		@Override
		protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel)
		{
			// Finishing only reports success; no API call is made here.
			return CmlDialogAnswer.okay();
		}

	}


}
