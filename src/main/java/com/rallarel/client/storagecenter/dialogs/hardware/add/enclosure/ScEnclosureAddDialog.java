/*
 * Builds and shows a wizard dialog for adding an enclosure to a storage center. The inner wizard
 * reads the center's current enclosure list once, into a shared data object. It then picks the
 * wizard steps from the number of enclosures and the model family of the first recognized
 * enclosure. Each step panel is built with its 1-based step number and the total. It is stored in
 * order as a card, with its panel name mapped to its step label. The cable-connect and status
 * panels receive the same shared data object. The wizard always opens on the cabling-validation
 * card.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure;

import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ScEnclosureAddDialog extends CmlDialog {
	private static final long serialVersionUID = -1840344988116697096L;

	private ScEnclosureAddDialog(StorageCenter sc) {
		super(CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("PAN_GeneralAddNew", ClientCatalog.getMessage("SC_Enclosure")),
				CmlUiUtil.getDimension(950, 600), null);
		setDialogPanel(new ScAddNewEnclosureWizard(sc));
	}

	/**
	 * Static entry point: it builds the modal wizard for the given storage center and returns
	 * whatever showDialog reports.
	 */
	public static CmlDialogReturn addEnclosure(StorageCenter sc) {
		ScEnclosureAddDialog dialog = new ScEnclosureAddDialog(sc);
		return dialog.showDialog();
	}

	private class ScAddNewEnclosureWizard extends CmlWizardDialogPanel {

		private static final long serialVersionUID = 530660241572332538L;
		private final ScEnclosureCablingValidationPanel cablingValidationPanel;

		private ScEnclosureSelectTypePanel selectEnclosureTypePanel;

		private ScEnclosureInsertDisksPanel insertDisksPanel;

		private ScEnclosureDisconnectAChainCablesPanel disconnectASideCablesPanel;

		private ScEnclosureConnectAChainCablesPanel connectASideCablesPanel;

		private ScEnclosureDisconnectBChainCablesPanel disconnectBSideCablesPanel;

		private ScEnclosureConnectBChainCablesPanel connectBSideCablesPanel;

		private ScEnclosureStatusPanel enclosureStatusPanel;

		// params
		private final StorageCenter storageCenter;

		private final EnclosurePanelSharedData sharedData;
		private final String wizardType;

		public ScAddNewEnclosureWizard(StorageCenter sc) {
			super(true);
			this.storageCenter = sc;
			this.sharedData = new EnclosurePanelSharedData();
			// Snapshots the enclosure list as an array before any step runs, so panels holding
			// sharedData see the enclosures present when the wizard opened.
			this.sharedData.setOldEnclosureUiList(StorageCentersManager.get(). getScService(sc.getSerialNumber()).getScEnclosureList().
					toArray(new ScEnclosureUi[StorageCentersManager.get().getScService(sc.getSerialNumber()).getScEnclosureList().size()]));
			this.sharedData.setNewEnclosureUi(null);
			// Passed to the connect-A and status panels as the wizard mode string.
			this.wizardType = "Add";
			ArrayList<String> stepList = new ArrayList<String>();
			HashMap<String, String> hash = new HashMap<String, String>();
			ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
			int stepCount = 0;
			int totalSteps=0;
			// With zero enclosures neither branch below matches, so totalSteps stays 0 and only
			// the cabling-validation card is created.
			int numEnclosures = this.sharedData.getOldEnclosureUiList().length;
			// Base totals count validation, insert disks, the cabling steps and status. One
			// enclosure has connect A and B only, giving 5. Two or more also need disconnect A and
			// B, giving 7.
			if(numEnclosures==1) totalSteps = 5;
			else if(numEnclosures>=2) totalSteps = 7;
			
			stepList.add(ClientCatalog.getMessage("SC_EnclosureCablingValiation"));
			cablingValidationPanel = new ScEnclosureCablingValidationPanel(sc, stepCount + 1,totalSteps);
			cards.add(cablingValidationPanel);
			// stepCount++ is post-increment, so each panel's label index equals its zero-based
			// position, while its constructor got stepCount + 1 as the displayed number.
			hash.put(cablingValidationPanel.getName(), stepList.get(stepCount++));
			
			// Only the enSc200X and enSc220X families get an extra select-type step, which raises
			// each total by one. Example: two enclosures of model EN-SC2020 give 8 steps:
			// validation, select type, insert, disconnect A, connect A, disconnect B, connect B,
			// status.
			if (mirageType().equalsIgnoreCase("enSc200X") || mirageType().equalsIgnoreCase("enSc220X")) {
				if (numEnclosures == 1) {
					totalSteps = 6;
				} else if (numEnclosures >= 2) {
					totalSteps = 8;
				}
				
				stepList.add(ClientCatalog.getMessage("SC_SelectEnclosureType"));
				this.selectEnclosureTypePanel = new ScEnclosureSelectTypePanel(stepCount + 1, totalSteps);
				cards.add(selectEnclosureTypePanel);
				hash.put(selectEnclosureTypePanel.getName(), stepList.get(stepCount++));
			}
			
			if (numEnclosures == 1) {
				stepList.add(ClientCatalog.getMessage("SC_EnclosureInsertDisks"));
				stepList.add(ClientCatalog.getMessage("SC_EnclosureConnectAChainCables"));
				stepList.add(ClientCatalog.getMessage("SC_EnclosureConnectBChainCables"));
				stepList.add(ClientCatalog.getMessage("SC_GeneralAddStatus", ClientCatalog.getMessage("SC_Enclosure")));

				// selectEnclosureTypePanel is still null here unless the select-type step was
				// added above.
				insertDisksPanel = new ScEnclosureInsertDisksPanel(selectEnclosureTypePanel, stepCount + 1, totalSteps);
				cards.add(insertDisksPanel);
				hash.put(insertDisksPanel.getName(), stepList.get(stepCount++));

				connectASideCablesPanel = new ScEnclosureConnectAChainCablesPanel(sc, stepCount + 1, totalSteps, sharedData,wizardType);
				cards.add(connectASideCablesPanel);
				hash.put(connectASideCablesPanel.getName(), stepList.get(stepCount++));

				connectBSideCablesPanel = new ScEnclosureConnectBChainCablesPanel(sc, stepCount + 1, totalSteps, sharedData);
				cards.add(connectBSideCablesPanel);
				hash.put(connectBSideCablesPanel.getName(), stepList.get(stepCount++));
				
				enclosureStatusPanel = new ScEnclosureStatusPanel(stepCount + 1, totalSteps, sharedData,wizardType);
				cards.add(enclosureStatusPanel);
				hash.put(enclosureStatusPanel.getName(), stepList.get(stepCount++));

				// The step list and card map are installed only after every card is added, so
				// labels and cards stay aligned by index.
				setStepList(stepList);
				setCards(cards, hash);
	
			} else if (numEnclosures >= 2){
				stepList.add(ClientCatalog.getMessage("SC_EnclosureInsertDisks"));
				stepList.add(ClientCatalog.getMessage("SC_EnclosureDisconnectAChainCables"));
				stepList.add(ClientCatalog.getMessage("SC_EnclosureConnectAChainCables"));
				stepList.add(ClientCatalog.getMessage("SC_EnclosureDisconnectBChainCables"));
				stepList.add(ClientCatalog.getMessage("SC_EnclosureConnectBChainCables"));
				stepList.add(ClientCatalog.getMessage("SC_GeneralAddStatus", ClientCatalog.getMessage("SC_Enclosure")));

				insertDisksPanel = new ScEnclosureInsertDisksPanel(selectEnclosureTypePanel, stepCount + 1, totalSteps);
				cards.add(insertDisksPanel);
				hash.put(insertDisksPanel.getName(), stepList.get(stepCount++));

				disconnectASideCablesPanel = new ScEnclosureDisconnectAChainCablesPanel(sc, stepCount + 1, totalSteps);
				cards.add(disconnectASideCablesPanel);
				hash.put(disconnectASideCablesPanel.getName(), stepList.get(stepCount++));

				connectASideCablesPanel = new ScEnclosureConnectAChainCablesPanel(sc, stepCount + 1, totalSteps, sharedData,wizardType);
				cards.add(connectASideCablesPanel);
				hash.put(connectASideCablesPanel.getName(), stepList.get(stepCount++));

				disconnectBSideCablesPanel = new ScEnclosureDisconnectBChainCablesPanel(sc, stepCount + 1, totalSteps);
				cards.add(disconnectBSideCablesPanel);
				hash.put(disconnectBSideCablesPanel.getName(), stepList.get(stepCount++));
				
				connectBSideCablesPanel = new ScEnclosureConnectBChainCablesPanel(sc, stepCount + 1, totalSteps, sharedData);
				cards.add(connectBSideCablesPanel);
				hash.put(connectBSideCablesPanel.getName(), stepList.get(stepCount++));
				
				enclosureStatusPanel = new ScEnclosureStatusPanel(stepCount + 1, totalSteps, sharedData,wizardType);
				cards.add(enclosureStatusPanel);
				hash.put(enclosureStatusPanel.getName(), stepList.get(stepCount++));

				setStepList(stepList);
				setCards(cards, hash);		
			}
		}

		/**
		 * Walks the enclosures in collection order and returns a family code for the first whose
		 * model matches one of three case-insensitive model groups. It returns an empty string if
		 * none match or the list is empty. Each call fetches the list again.
		 */
		public String mirageType(){
			Collection<ScEnclosureUi> enclosures=StorageCentersManager.get().getScService(storageCenter.getSerialNumber()).getScEnclosureList();
			for(ScEnclosureUi enclosure:enclosures){
				String enclosureModel=enclosure.getApiObject().getModel();
				if(enclosureModel.equalsIgnoreCase("EN-SC100")||enclosureModel.equalsIgnoreCase("EN-SC2000")||enclosureModel.equalsIgnoreCase("EN-SCv2000")){
					return "enSc200X";
				}else if(enclosureModel.equalsIgnoreCase("EN-SC120")||enclosureModel.equalsIgnoreCase("EN-SC2020")||enclosureModel.equalsIgnoreCase("EN-SCv2020")){
					return "enSc220X";
				}else if(enclosureModel.equalsIgnoreCase("EN-SC180")||enclosureModel.equalsIgnoreCase("EN-SC2080")||enclosureModel.equalsIgnoreCase("EN-SCv2080")){
					return "enSc280X";
				}
			}
			return "";
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// The superclass setup runs first, and its error is passed back unchanged so no card
			// is shown.
			CmlDialogAnswer answer = super.setupUi(refreshPanel);
			if (answer.isHasError()) {
				return answer;
			}

			// Forces the wizard to open on the validation step, whatever card order the framework
			// might default to.
			moveToCard(cablingValidationPanel.getName(), refreshPanel);
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {

			return CmlDialogAnswer.okay();
		}
	}
}
