package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.ConfigurePortsPanel;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.IscsiCreatePanel;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.IscsiReviewPanel;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.IscsiSelectPanel;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.PortConfigInterface;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.PortConfigurationData;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.LicenseListener;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A Dialog for the Initial Configuration of Fault Domains on a Storage Center
 */
public class ScInitialIscsiConfigurationDialog extends CmlDialog implements GetSetScInterface {

	private static final long serialVersionUID = 3700345825095679244L;
	/**
	 * Stores the Storage Center on which we are going to configure Initial Fault Domains
	 */
	private StorageCenterUi sc;

	/**
	 * Returns true only when the dialog closes with OKAY; cancelling or any other return gives
	 * false.
	 */
	public static boolean configureIscsi(StorageCenterUi sc) {
		ScInitialIscsiConfigurationDialog dialog = new ScInitialIscsiConfigurationDialog(sc);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Create the Initial Fault Domain Configuration of the Front End Ports
	 * 
	 * @param scUi - The Storage Center to configure Initial Configuration on
	 */
	private ScInitialIscsiConfigurationDialog(StorageCenterUi scUi) {
		// The title reads the name from the API object. The dialog is 100 taller than the Fibre
		// Channel one.
		super(CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("SC_ConfigureIscsiFrontEndPorts", scUi.getApiObject().getName()),
				CmlUiUtil.getDimension(775, 675), null);
		sc = scUi;		
		// The wizard is created after sc is set, so the panels, which hold this dialog as a
		// GetSetScInterface, find the Storage Center already there.
		setDialogPanel(new ScInitialIscsiConfigurationWizard());
	}

	/**
	 * Inner Class for the creation of the Initial Configuration of the SC Faults
	 * Domains
	 */
	private class ScInitialIscsiConfigurationWizard extends CmlWizardDialogPanel implements LicenseListener, PortConfigInterface {

		private static final long serialVersionUID = 7872359942296419705L;
		private final IscsiSelectPanel iscsiSelectPanel;
		private final PortConfigurationData data;
		/**
		 * Holds the create cards currently inserted, so removeIscsiCreatePanels takes out exactly
		 * those.
		 */
		ArrayList<IscsiCreatePanel> createPanels = new ArrayList<IscsiCreatePanel>();

		/**
		 * Create the iSCSI wizard
		 */
		public ScInitialIscsiConfigurationWizard() {

			super(false);

			HashMap<String, String> hash = new HashMap<String, String>();
			ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
			
			data = new PortConfigurationData();

			// Passing this wizard as the PortConfigInterface lets the select panel add and remove
			// the create cards.
			iscsiSelectPanel = new IscsiSelectPanel(data, ScInitialIscsiConfigurationDialog.this, this);
			cards.add(iscsiSelectPanel);
			hash.put(iscsiSelectPanel.getName(), ClientCatalog.getMessage("SC_IscsiPorts"));

			IscsiReviewPanel iscsiReviewPanel = new IscsiReviewPanel(data, ScInitialIscsiConfigurationDialog.this, "SC_ConfigureIscsiMessageFinish");
			cards.add(iscsiReviewPanel);
			hash.put(iscsiReviewPanel.getName(), ClientCatalog.getMessage("SC_IscsiPorts"));

			setCards(cards, hash);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {
				// Loads the current port configuration into the shared data. An API error is
				// answered, so the wizard shows it instead of opening on missing data.
				ConfigurePortsPanel.updateData(sc, data);
				this.moveToCard(iscsiSelectPanel.getName(), refreshPanel);
			} catch (RallarelApiException | RallarelApiMethodException e) {
				e.printStackTrace();
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
			StorageCenterUtil.refreshFaultDomains(sc.getApiObject().getSerialNumber(), true);
			return CmlDialogAnswer.okay();
		}

		/**
		 * Builds numPanels create cards, each told its number and the total; 3 gives cards 1 of 3,
		 * 2 of 3 and 3 of 3. All go right after the current card. With 0 or less nothing is added.
		 * The list is not cleared here, so call removeIscsiCreatePanels first or earlier cards are
		 * passed in again.
		 */
		@Override
		public void addIscsiCreatePanels(int numPanels) {
			HashMap<String, String> hash = new HashMap<String, String>();
			for(int i = 1; i<=numPanels; i++) {
				IscsiCreatePanel panel = new IscsiCreatePanel(data, ScInitialIscsiConfigurationDialog.this, i, numPanels);
				createPanels.add(panel);
				hash.put(panel.getName(), ClientCatalog.getMessage("SC_IscsiPorts"));				
			}
			insertCardsAfterCurrentCard(createPanels, hash);
		}

		@Override
		public void removeIscsiCreatePanels() {
			// removeCards is skipped when no create cards are present. Clearing afterwards lets
			// the next add start empty.
			if(createPanels.size()>0) {
				removeCards(createPanels);
				createPanels.clear();
			}
		}

		/**
		 * No key management server card exists in this wizard.
		 */
		@Override
		public void showKeyManagementServer() {}	
		
		@Override
		public void removeKeyManagementServer() {}
	}

	@Override
	public StorageCenterUi getStorageCenter() {
		return sc;
	}

	@Override
	public void setStorageCenter(StorageCenterUi sc) {
		this.sc = sc;
	}

}
