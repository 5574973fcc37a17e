package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.ConfigurePortsPanel;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.FibreChannelReviewPanel;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.FibreChannelSelectPanel;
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
 * A Dialog for the Initial Configuration of Fibre Channel Front End Ports on a Storage Center
 */
public class ScInitialFibreChannelConfigurationDialog extends CmlDialog implements GetSetScInterface {

	private static final long serialVersionUID = 3765074707048256725L;
	/**
	 * Stores the Storage Center on which we are going to configure Initial Fault Domains
	 */
	private StorageCenterUi sc;

	/**
	 * Returns true only when the dialog closes with OKAY; cancelling or any other return gives
	 * false.
	 */
	public static boolean configureFC(StorageCenterUi sc) {
		ScInitialFibreChannelConfigurationDialog dialog = new ScInitialFibreChannelConfigurationDialog(sc);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Create the Initial Configuration of the Fibre Channel Front End Ports
	 * 
	 * @param scUi - The Storage Center to configure Initial Configuration on
	 */
	private ScInitialFibreChannelConfigurationDialog(StorageCenterUi scUi) {
		// The title reads the name from the API object. The dialog is 775 by 575.
		super(CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, ClientCatalog
				.getMessage("SC_ConfigureFcFrontEndPorts", scUi.getApiObject().getName()),
				CmlUiUtil.getDimension(775, 575), null);
		sc = scUi;
		// The wizard is created after sc is set, so the panels, which hold this dialog as a
		// GetSetScInterface, find the Storage Center already there.
		setDialogPanel(new ScInitialFibreChannelConfigurationWizard());
	}

	/**
	 * Inner Class for the creation of the Initial Configuration of the Fibre
	 * Channel Front End Ports
	 */
	private class ScInitialFibreChannelConfigurationWizard extends CmlWizardDialogPanel
			implements LicenseListener, PortConfigInterface {

		private static final long serialVersionUID = -424497997742426259L;
		private final FibreChannelSelectPanel fibreChannelSelectPanel;
		private final PortConfigurationData data;

		/**
		 * Create the Fibre Channel wizard
		 */
		public ScInitialFibreChannelConfigurationWizard() {
			super(false);

			// Maps each card's name to the title shown for it; both cards use the same title.
			HashMap<String, String> hash = new HashMap<String, String>();
			ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();

			// One data object is shared by the select and review cards, so the review shows what
			// was chosen on the select card.
			data = new PortConfigurationData();

			fibreChannelSelectPanel = new FibreChannelSelectPanel(data,
					ScInitialFibreChannelConfigurationDialog.this);
			cards.add(fibreChannelSelectPanel);
			hash.put(fibreChannelSelectPanel.getName(), ClientCatalog.getMessage("SC_FibreChannelPorts"));

			FibreChannelReviewPanel fibreChannelReviewPanel = new FibreChannelReviewPanel(data,
					ScInitialFibreChannelConfigurationDialog.this, "SC_ConfigureFcMessageFinish");
			cards.add(fibreChannelReviewPanel);
			hash.put(fibreChannelReviewPanel.getName(), ClientCatalog.getMessage("SC_FibreChannelPorts"));

			setCards(cards, hash);
		}

		/**
		 * Loads the current port configuration into data before moving to the select card. An API
		 * error is answered, so the wizard shows it instead of opening on missing data.
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {
				ConfigurePortsPanel.updateData(sc, data);
				this.moveToCard(fibreChannelSelectPanel.getName(), refreshPanel);
			} catch (RallarelApiException | RallarelApiMethodException e) {
				e.printStackTrace();
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
			return CmlDialogAnswer.okay();
		}

		/**
		 * Finishing only refreshes the fault domains of this Storage Center, looked up by its
		 * serial number.
		 */
		@Override
		protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
			StorageCenterUtil.refreshFaultDomains(sc.getApiObject().getSerialNumber(), true);
			return CmlDialogAnswer.okay();
		}

		/**
		 * This wizard has no iSCSI create cards and no key management server card, so these
		 * PortConfigInterface callbacks do nothing.
		 */
		@Override
		public void addIscsiCreatePanels(int numPanels) {
		}

		@Override
		public void removeIscsiCreatePanels() {
		}

		@Override
		public void showKeyManagementServer() {
		}

		@Override
		public void removeKeyManagementServer() {
		}

	}

	@Override
	public StorageCenterUi getStorageCenter() {
		return sc;
	}

	/**
	 * setupUi and finishWizard read sc when they run, so a replacement takes effect from the next
	 * of those calls.
	 */
	@Override
	public void setStorageCenter(StorageCenterUi sc) {
		this.sc = sc;
	}
}
