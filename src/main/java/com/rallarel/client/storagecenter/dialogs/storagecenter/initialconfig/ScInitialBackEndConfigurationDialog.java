/*
 * Opens a one-page wizard dialog that fills port data for a storage center, shows the back-end
 * review page and refreshes fault domains when finished. configureBackEnd creates the dialog and
 * reports whether it closed with OKAY. The inner wizard shares one PortConfigurationData object
 * between its setupUi, which fills it through ConfigurePortsPanel.updateData, and the review page
 * built in its constructor. The dialog itself is the GetSetScInterface handed to that page,
 * exposing the storage center held in sc.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.BackendReviewPanel;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.ConfigurePortsPanel;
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

public class ScInitialBackEndConfigurationDialog extends CmlDialog implements
		GetSetScInterface {

	private static final long serialVersionUID = 8632249469764601442L;
	
	/**
	 * Set in the constructor and read by the inner wizard and by getStorageCenter;
	 * setStorageCenter can replace it.
	 */
	private StorageCenterUi sc;
	
	public static boolean configureBackEnd(StorageCenterUi sc) {
		ScInitialBackEndConfigurationDialog dialog = new ScInitialBackEndConfigurationDialog(sc);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	private ScInitialBackEndConfigurationDialog(StorageCenterUi scUi) {
		// The title includes the storage center's name, so scUi must be non-null when the dialog
		// is constructed.
		super(CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_GenerateDefaultBackEndConfiguration", 
				scUi.getApiObject().getName()), CmlUiUtil.getDimension(775, 575), null);
		sc = scUi;
		// sc is assigned before the wizard is created, because the wizard's constructor passes
		// this dialog to the review page.
		setDialogPanel(new ScInitialBackEndConfigurationWizard());
	}
	
	private class ScInitialBackEndConfigurationWizard extends CmlWizardDialogPanel implements LicenseListener, PortConfigInterface {

		private static final long serialVersionUID = 2845589858301017479L;
		
		private final BackendReviewPanel backendReviewPanel;
		private final PortConfigurationData data;
		
		public ScInitialBackEndConfigurationWizard() {
			super(false);
			
			HashMap<String, String> hash = new HashMap<String, String>();
			ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
			
			// One data object is shared: the review page receives it here, and setupUi fills it
			// later, before moving to the card.
			data = new PortConfigurationData();
			backendReviewPanel = new BackendReviewPanel(data, ScInitialBackEndConfigurationDialog.this);
			cards.add(backendReviewPanel);
			// Maps the card's name to the SAS ports message text.
			hash.put(backendReviewPanel.getName(), ClientCatalog.getMessage("SC_SasPorts"));

			setCards(cards, hash);
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {
				// Port data is filled before the card is shown. An API error is answered, so the
				// dialog shows it instead of opening on missing data.
				ConfigurePortsPanel.updateData(sc, data);
				moveToCard(backendReviewPanel.getName(), refreshPanel);
			} catch (RallarelApiException | RallarelApiMethodException e) {
				e.printStackTrace();
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
			return CmlDialogAnswer.okay();
		}
		
		@Override
		protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
			
			// Refreshes the fault domains for this storage center, looked up by its serial number.
			StorageCenterUtil.refreshFaultDomains(sc.getApiObject().getSerialNumber(), true);
			
			return CmlDialogAnswer.okay();
		}
		
		/**
		 * The iSCSI and key management server callbacks do nothing here, because this wizard holds
		 * only the review card.
		 */
		@Override
		public void addIscsiCreatePanels(int numberOfPanels) {}

		@Override
		public void removeIscsiCreatePanels() {}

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
