/*
 * Builds a wizard that guides the user through swapping one storage enclosure. The steps are: a
 * warning, cabling validation, locating the old enclosure, removing its disks, disconnecting
 * cables, inserting disks, reconnecting the A and B chain cables, and a status step. The static
 * replaceEnclosure builds the dialog, whose constructor installs the inner wizard panel, then
 * shows it. The wizard copies the storage center's current enclosure list into a shared data
 * object that the A-chain, B-chain and status panels receive. After setup it registers a window
 * listener so that closing the dialog puts a storage center still in Maintenance mode back to
 * Normal on a background thread.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.StorageCenterOperationModeEnum;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure.EnclosurePanelSharedData;
import com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure.ScEnclosureCablingValidationPanel;
import com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure.ScEnclosureConnectAChainCablesPanel;
import com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure.ScEnclosureConnectBChainCablesPanel;
import com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure.ScEnclosureInsertDisksPanel;
import com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure.ScEnclosureStatusPanel;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Replace Enclosure wizard, not to be confused with Add Enclosure dialog. Utilizes most of the add enclosure panels
 * plus ones specific to replace.
 */
public class ScEnclosureReplaceDialog extends CmlDialog {
	private static final long serialVersionUID = -8506160523449026527L;
	
	/**
	 * Creates a Replace Enclosure wizard, not to be confused with Add Enclosure dialog.
	 * 
	 * @param enclosureToReplace selected enclosure to replace
	 * @param sc StorageCenter
	 */
	private ScEnclosureReplaceDialog(ScEnclosureUi enclosureToReplace, StorageCenter sc) {
		// Wizard-type dialog with OK and Cancel; the title is the catalog's replace text formatted
		// with the enclosure label, and the size comes from CmlUiUtil.getDimension for 950 by 600.
		super(CmlDialog.CmlDialogType.WIZARD, CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("PAN_GeneralReplace", ClientCatalog.getMessage("SC_Enclosure")), CmlUiUtil.getDimension(950, 600), null);
		
		// The inner wizard panel is the dialog's whole content and owns every step.
		setDialogPanel(new ScEnclosureReplaceWizard(enclosureToReplace, sc));
	}
	
	/**
	 * Shows Replace Enclosure wizard, not to be confused with Add Enclosure dialog.
	 * 
	 * @param enclosureToReplace selected enclosure to replace
	 * @param sc StorageCenter
	 * @return the dialog return from the dialog
	 */
	public static CmlDialogReturn replaceEnclosure(ScEnclosureUi enclosureToReplace, StorageCenter sc) {
		ScEnclosureReplaceDialog dialog = new ScEnclosureReplaceDialog(enclosureToReplace, sc);
		
		// Blocks or returns as showDialog does, and hands its result straight back to the caller.
		return dialog.showDialog();
	}
	
	
	/**
	 * Non-static inner class so setupUi can reach ScEnclosureReplaceDialog.this and attach the
	 * window listener to the enclosing dialog.
	 */
	private class ScEnclosureReplaceWizard extends CmlWizardDialogPanel {
		private static final long serialVersionUID = -4130665492666759713L;
		
		private final ScEnclosureReplaceWarningPanel enclosureReplaceWarningPanel;
		private final ScEnclosureCablingValidationPanel enclosureCablingValidationPanel;
		
		private final ScEnclosureLocatePanel enclosureLocatePanel;
		private final ScEnclosureRemoveDisksPanel enclosureRemoveDisksPanel;
		private final ScEnclosureDisconnectAllCablesPanel enclosureDisconnectAllCablesPanel;
		private final ScEnclosureConnectAChainCablesPanel enclosureConnectAChainCablesPanel;
		private final ScEnclosureConnectBChainCablesPanel enclosureConnectBChainCablesPanel;
		private final ScEnclosureInsertDisksPanel enclosureInsertDisksPanel;
		private final ScEnclosureStatusPanel enclosureStatusPanel;
		
		private final StorageCenter storageCenter;
		private final ScEnclosureUi oldEnclosure;
		/**
		 * One instance is shared by the A-chain, B-chain and status panels, so what one step
		 * records is visible to the later ones.
		 */
		private final EnclosurePanelSharedData sharedData;
		/**
		 * Passed to the A-chain and status panels, which also serve the add-enclosure flow.
		 */
		private final String wizardType;
		
		/**
		 * Create a Replace Enclosure wizard, not to be confused with Add Enclosure wizard.
		 * 
		 * @param enclosureToReplace selected enclosure to replace
		 * @param sc StorageCenter
		 */
		public ScEnclosureReplaceWizard(ScEnclosureUi enclosureToReplace, StorageCenter sc) {
			super(true);
			
			storageCenter = sc;
			oldEnclosure = enclosureToReplace;
			sharedData = new EnclosurePanelSharedData();
			// Takes a snapshot of the enclosures this storage center lists, found by serial
			// number, before any cable is touched. The service is looked up twice, once for the
			// list contents and once for its size.
			sharedData.setOldEnclosureUiList(StorageCentersManager.get().getScService(sc.getSerialNumber()).getScEnclosureList().toArray(new ScEnclosureUi[StorageCentersManager.get().getScService(sc.getSerialNumber()).getScEnclosureList().size()]));
			// No new enclosure is known at the start.
			sharedData.setNewEnclosureUi(null);
			wizardType = "Replace";

			/**
			 * Steps list, add according to order wanted appear.
			 */
			ArrayList<String> stepList = new ArrayList<String>();
			stepList.add(ClientCatalog.getMessage("SC_EnclosureReplaceWarning"));
			stepList.add(ClientCatalog.getMessage("SC_EnclosureCablingValiation"));
			stepList.add(ClientCatalog.getMessage("SC_EnclosureLocate"));
			stepList.add(ClientCatalog.getMessage("SC_EnclosureRemoveDisks"));
			stepList.add(ClientCatalog.getMessage("SC_EnclosureDisconnectAllCables"));
			stepList.add(ClientCatalog.getMessage("SC_EnclosureInsertDisks"));			
			stepList.add(ClientCatalog.getMessage("SC_EnclosureConnectAChainCables"));
			stepList.add(ClientCatalog.getMessage("SC_EnclosureConnectBChainCables"));
			stepList.add(ClientCatalog.getMessage("PAN_GeneralReplacementStatus", ClientCatalog.getMessage("SC_Enclosure")));
			
			// Maps each panel's getName() to its step title, so panel names must differ or a later
			// put replaces an earlier one.
			HashMap<String, String> hash = new HashMap<String, String>();
			ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();			
			
			// stepCount is a zero-based index into stepList. Each panel shows stepCount + 1, then
			// the post-increment moves on. For example, the warning panel is step 1 of 9 and the
			// status panel is step 9 of 9.
			int stepCount = 0;
			int totalSteps = stepList.size();
			
			enclosureReplaceWarningPanel = new ScEnclosureReplaceWarningPanel(sc, stepCount + 1, totalSteps);
			cards.add(enclosureReplaceWarningPanel);
			hash.put(enclosureReplaceWarningPanel.getName(), stepList.get(stepCount++));
			
			enclosureCablingValidationPanel = new ScEnclosureCablingValidationPanel(sc, stepCount + 1, totalSteps);
			cards.add(enclosureCablingValidationPanel);
			hash.put(enclosureCablingValidationPanel.getName(), stepList.get(stepCount++));
			
			// The locate, remove-disks and insert-disks panels get the old enclosure directly,
			// while the disconnect panel gets only its step numbers.
			enclosureLocatePanel = new ScEnclosureLocatePanel(oldEnclosure, stepCount + 1, totalSteps);
			cards.add(enclosureLocatePanel);
			hash.put(enclosureLocatePanel.getName(), stepList.get(stepCount++));
			
			enclosureRemoveDisksPanel = new ScEnclosureRemoveDisksPanel(oldEnclosure, stepCount + 1, totalSteps);
			cards.add(enclosureRemoveDisksPanel);
			hash.put(enclosureRemoveDisksPanel.getName(), stepList.get(stepCount++));
			
			enclosureDisconnectAllCablesPanel = new ScEnclosureDisconnectAllCablesPanel(stepCount + 1, totalSteps);
			cards.add(enclosureDisconnectAllCablesPanel);
			hash.put(enclosureDisconnectAllCablesPanel.getName(), stepList.get(stepCount++));

			enclosureInsertDisksPanel = new ScEnclosureInsertDisksPanel(oldEnclosure, stepCount + 1, totalSteps);
			cards.add(enclosureInsertDisksPanel);
			hash.put(enclosureInsertDisksPanel.getName(), stepList.get(stepCount++));
			
			enclosureConnectAChainCablesPanel = new ScEnclosureConnectAChainCablesPanel(sc, stepCount + 1, totalSteps, sharedData, wizardType, oldEnclosure);
			cards.add(enclosureConnectAChainCablesPanel);
			hash.put(enclosureConnectAChainCablesPanel.getName(), stepList.get(stepCount++));
			
			enclosureConnectBChainCablesPanel = new ScEnclosureConnectBChainCablesPanel(sc, stepCount + 1, totalSteps, sharedData);
			cards.add(enclosureConnectBChainCablesPanel);
			hash.put(enclosureConnectBChainCablesPanel.getName(), stepList.get(stepCount++));
						
			enclosureStatusPanel = new ScEnclosureStatusPanel(stepCount + 1, totalSteps, sharedData, wizardType);
			cards.add(enclosureStatusPanel);
			hash.put(enclosureStatusPanel.getName(), stepList.get(stepCount++));

			// The steps and cards are registered only after every panel exists.
			setStepList(stepList);
			setCards(cards, hash);
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Runs the base setup first; on error it returns before moving to a card or adding the
			// listener.
			CmlDialogAnswer answer = super.setupUi(refreshPanel);
			if(answer.isHasError()) {
				return answer;
			}
			
			// Always opens on the warning step.
			moveToCard(enclosureReplaceWarningPanel.getName(), refreshPanel);
						
			// The warning step's goForward may switch the storage center to Maintenance mode; on
			// window close, this listener switches it back.
			ScEnclosureReplaceDialog.this.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent event) {
					// Runs on its own thread so the API call and the viewer reload stay off the
					// event dispatch thread that delivers windowClosed.
					new Thread("ModifySCOperationMode") {
						@Override
						public void run() {
							// Reverts only when the mode on this StorageCenter object reads
							// Maintenance; any other mode is left unchanged.
							if (storageCenter.getOperationMode() == StorageCenterOperationModeEnum.Maintenance) {
								try {
									StorageCenter.StorageCenterModifyMethod modifyMethod = storageCenter.getModifyMethod(ConnectionManager.getService());
									modifyMethod.setOperationMode(StorageCenterOperationModeEnum.Normal);
									// Starts the change without waiting for it to finish; the
									// storage viewer reload follows right away.
									modifyMethod.startMethodAsync();
									
									Client.getPanel().getStorageViewer().reload();
								} catch (RallarelApiMethodException e) {
									// A failure is only shown to the user; the mode is not
									// retried.
									CmlUiUtil.showExceptionDialog(e);
								}
							}
						}
					}.start();
				}
			});
			
			return CmlDialogAnswer.okay();
		}
		
		/**
		 * Finishing makes no API call and always reports okay.
		 */
		protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}
		
	}
}
