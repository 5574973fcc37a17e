/*
 * A wizard step in enclosure removal that shows cable-disconnect instructions and, on Forward,
 * deletes the chosen enclosure through the API and checks that the enclosure list has shrunk.
 * setupUi puts the inner data panel in view on the Swing event thread and refreshes it. goForward
 * runs the delete method and, on success, updates the disk cache and the storage viewer. It then
 * compares the current enclosure UI list with the old list kept in EnclosurePanelSharedData,
 * validating disk paths whenever the list is shorter, and finally sleeps and reloads the enclosure
 * cache. The compare helpers all read that shared old list, so it must be filled before goForward
 * runs.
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

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.SwingUtilities;

public class ScEnclosureDisconnectAllCablesPanel extends CmlMethodDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = 2067195188605469417L;
	/**
	 * Wrap width handed to both multi-line instruction labels built in refreshUiData.
	 */
	private static final int dataPanelTextWidth = 400;
	private final int stepNumber;
	private final int totalNumberOfSteps;
	private final CmlApiAttributePanel dataPanel;
	/**
	 * Supplies the earlier enclosure UI list that hasEnclosureCountDecreased and
	 * getDeletedEnclosure compare with the current cached list.
	 */
	private final EnclosurePanelSharedData sharedData;
	/**
	 * Stays null if the constructor receives null; goForward reads its API object to build the
	 * delete method.
	 */
	private ScEnclosureUi enclosureToRemove;
	private final StorageCenter sc;

	public ScEnclosureDisconnectAllCablesPanel(ScEnclosureUi enclosureToRemove, StorageCenter sc, int stepNumber, int totalNumberOfSteps, EnclosurePanelSharedData sharedData) {
		// No API method is bound to this panel; the delete is issued directly in goForward, and
		// runApiMethod just returns okay.
		super(new BorderLayout(0, 0), (RallarelEmApiMethod) null, "SC_EnclosureDisconnectAllCables", null, false);
		this.stepNumber = stepNumber;
		this.totalNumberOfSteps = totalNumberOfSteps;
		this.sharedData = sharedData;
		this.sc = sc;

		if (enclosureToRemove != null) {
			this.enclosureToRemove = enclosureToRemove;
		}

		// Created once with no content; its labels are added later by refreshUiData each time the
		// panel is refreshed.
		this.dataPanel = new EnclosureDisconnectAllCablesPanel();

	}

	/**
	 * The swap is queued on the Swing event thread, so this returns okay before dataPanel is
	 * actually attached. The data panel is refreshed to fill in its headline and instructions.
	 */
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ScEnclosureDisconnectAllCablesPanel.this.removeAll();
				ScEnclosureDisconnectAllCablesPanel.this.add(ScEnclosureDisconnectAllCablesPanel.this.dataPanel, "Center");
			}
		});
		this.dataPanel.refreshUi();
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
	 * Asks the server directly rather than the client cache; an API failure is logged and reported
	 * as 0, so a zero result can mean either no enclosures or a failed call.
	 */
	public int getEnclosureCount() {
		try {
			ScEnclosure[] objList = sc.getEnclosureList(ConnectionManager.getService());
			ClientLoggingUtil.logMessage("ScEnclosureDisconnectAllCablesPanel Panel - getEnclosureCount():" + objList.length);
			return objList.length;
		} catch (RallarelApiMethodException e) {
			e.printStackTrace();
			return 0;
		}
	}


	/**
	 * Reads the enclosure list cached by the StorageCenterService for this serial number, so it
	 * reflects the server only as of the last cache load.
	 */
	public ScEnclosureUi[] getCurrentEnclosureUiList() {
		Collection<ScEnclosureUi> enclosureList = StorageCentersManager.get().getScService(this.sc.getSerialNumber()).getScEnclosureList();
		ScEnclosureUi[] enclosureUiList = enclosureList.toArray(new ScEnclosureUi[enclosureList.size()]);
		ClientLoggingUtil.logMessage("ScEnclosureDisconnectAllCablesPanel - getEnclosureList() - Enclosure UI List Size:" + enclosureUiList.length);
		return enclosureUiList;
	}

	/**
	 * Returns an array as long as the input, with Up enclosures packed at the front and the rest
	 * left null; for inputs A(Up), B(Down), C(Up) the result is [A, C, null].
	 */
	public ScEnclosureUi[] getUpEnclosureUiList(ScEnclosureUi[] totalEnclosureUiList) {
		ClientLoggingUtil.logMessage("Inside get UP Enclosure UI list");
		int count = 0;
		ScEnclosureUi[] upEnclosureUiList = new ScEnclosureUi[totalEnclosureUiList.length];
		for (ScEnclosureUi enclosureUi : totalEnclosureUiList) {
			if (enclosureUi.getApiObject().getStatus() == StatusEnum.Up && count < upEnclosureUiList.length) {
				upEnclosureUiList[count] = enclosureUi;
				count = count + 1;
			}
		}
		return upEnclosureUiList;
	}

	/**
	 * Compares lengths only, not identities: old 4 and new 3 gives true, while equal or larger
	 * lengths give false.
	 */
	public boolean hasEnclosureCountDecreased() {
		ClientLoggingUtil.logMessage("ScEnclosureDisconnectAllCablesPanel Panel - hasEnclosureCountDecreased()");
		ScEnclosureUi[] oldEnclosureUiList = this.sharedData.getOldEnclosureUiList();
		ScEnclosureUi[] newEnclosureUiList = this.getCurrentEnclosureUiList();

		ClientLoggingUtil.logMessage("Old enclosure UI list size is:" + oldEnclosureUiList.length);
		ClientLoggingUtil.logMessage("New  enclosure UI list size is:" + newEnclosureUiList.length);

		if (oldEnclosureUiList.length > newEnclosureUiList.length) {
			return true;
		} else {
			return false;
		}

	}


	/**
	 * Does nothing when no service is registered for this serial number; otherwise it drops the
	 * cached enclosure hash and requests it again right away.
	 */
	public void refreshEnclosureCache() {

		StorageCenterService service = StorageCentersManager.get().getScService(this.sc.getScSerialNumber());

		if (service != null) {
			ClientLoggingUtil.logMessage("ScEnclosureDisconnectAllCablesPanel Panel - refreshEnclosureCache)");
			service.flushScEnclosureHash();
			service.getScEnclosureHash();
		}
	}

	/**
	 * Returns the first old enclosure that equals no entry in the current list, or null when every
	 * old one is still present. For old [A, B, C] and current [A, C], the flags end as [1, 0, 1]
	 * and B is returned.
	 */
	public ScEnclosureUi getDeletedEnclosure() {

		ScEnclosureUi[] currentEnclosureList = this.getCurrentEnclosureUiList();

		// One flag per old enclosure, where 0 means not yet found in the current list.
		int[] enclosureCompare = new int[sharedData.getOldEnclosureUiList().length];
		for (int i = 0; i < enclosureCompare.length; i++) {
			enclosureCompare[i] = 0;
		}

		// Mark every old enclosure that is still present in the current list
		for (int i = 0; i < sharedData.getOldEnclosureUiList().length; i++) {
			for (int j = 0; j < currentEnclosureList.length; j++) {
				if (((Object) sharedData.getOldEnclosureUiList()[i]).equals(currentEnclosureList[j])) {
					enclosureCompare[i] = 1;
				}
			}
		}

		// The scan stops at the first unmatched entry, so if several enclosures vanished only the
		// earliest in the old list is returned.
		for (int i = 0; i < enclosureCompare.length; i++) {
			if (enclosureCompare[i] == 0) {
				ClientLoggingUtil.logMessage("Old enclosure with down status is:");
				return sharedData.getOldEnclosureUiList()[i];
			}
		}

		return null;
	}


	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		refreshPanel.setMessage(ClientCatalog.getMessage("PAN_EnclRemoveConnectB_RefreshPanelMsg"));

		// The delete method object is built outside the try block, so only running it is covered
		// by the error handling below.
		ScEnclosure.ScEnclosureDeleteMethod deleteMethod = this.enclosureToRemove.getApiObject().getDeleteMethod(ConnectionManager.getService());

		try {

			// The local disk cache and the storage viewer are updated only when the delete reports
			// success. A thrown exception keeps the wizard on this page with its error.
			boolean retVal = deleteMethod.runMethod();

			if (retVal) {
				StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
				service.getDiskCache().deleteScEnclosure(this.enclosureToRemove);
				Client.getPanel().getStorageViewer().reload();
			}

		} catch (RallarelApiMethodException e) {
			e.printStackTrace();
			return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
		}

		// Makes 19 checks (i from 1 to 19) with no delay between them. Each time the list has
		// shrunk, disk paths are validated, so validation can run up to 19 times. If the list
		// never shrinks, the loop finishes without validating.
		for (int i = 1; i < 20; i++) {
			if (this.hasEnclosureCountDecreased()) {
				ClientLoggingUtil.logMessage("ScEnclosureDisconnectAllCables Panel - goForward - Disk Count decreased after deleting it");
				StorageCenter.StorageCenterValidateEnclosureDiskPathsMethod validateEnclosureDiskPathsMethod = sc.getValidateEnclosureDiskPathsMethod(ConnectionManager.getService());

				try {
					boolean retValue = validateEnclosureDiskPathsMethod.runMethod();
					// A passing validation moves on to the next check. A failed validation, or a
					// validation call that throws, ends the step early with an error.
					if (retValue) {
						continue;
					} else {
						return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("PAN_ValidateEnclosureCablingError"));
					}

				} catch (RallarelApiMethodException e) {
					e.printStackTrace();
					return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("PAN_ValidateEnclosureCablingError"));
				}


			}
		}
		// Blocks the calling thread for a fixed 20 seconds before the cache is flushed and the
		// step reports success.
		Util.sleepInSeconds(20);
		this.refreshEnclosureCache();
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	public String getForwardButtonLabel() {
		return null;
	}

	/**
	 * Nothing to run here, because goForward already performs the delete and the validation.
	 */
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		return CmlDialogAnswer.okay();
	}

	/**
	 * Inner content panel; it rebuilds its headline, step counter and two instruction messages
	 * from catalog keys on each refresh.
	 */
	private class EnclosureDisconnectAllCablesPanel extends CmlApiAttributePanel {

		private static final long serialVersionUID = -6469310142061651787L;

		public EnclosureDisconnectAllCablesPanel() {
			super(null, 1, false);
		}

		protected void refreshUiData() {
			// The rebuild is queued on the event thread and starts with removeAll, so repeated
			// refreshes replace the labels instead of adding duplicates.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					EnclosureDisconnectAllCablesPanel.this.removeAll();
					EnclosureDisconnectAllCablesPanel.this.addComponent(1, CmlLabel.createHeadline(ClientCatalog.getMessage("SC_EnclosureDisconnectAllCables")));
					// Step counter text is filled from the outer panel's step number and total
					// steps.
					EnclosureDisconnectAllCablesPanel.this.addComponent(1, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf",
							Integer.toString(ScEnclosureDisconnectAllCablesPanel.this.stepNumber), Integer.toString(ScEnclosureDisconnectAllCablesPanel.this.totalNumberOfSteps))));
					EnclosureDisconnectAllCablesPanel.this.addSection(1);
					EnclosureDisconnectAllCablesPanel.this.addSection(1);
					EnclosureDisconnectAllCablesPanel.this.addComponent(1, CmlLabel
							.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclRemove_DisconnectAllCables_Instruction1"), ScEnclosureDisconnectAllCablesPanel.dataPanelTextWidth));
					EnclosureDisconnectAllCablesPanel.this.addSection(1);
					EnclosureDisconnectAllCablesPanel.this.addComponent(1,
							CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclosureDisconnectAllCables_Instruction2"), ScEnclosureDisconnectAllCablesPanel.dataPanelTextWidth));
				}
			});
		}

		protected void setupUiComponents() {
			this.refreshUi();
		}
	}
}
