package com.rallarel.client.replication.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import java.util.ArrayList;

public class ScLiveVolumeDialog extends AbstractReplicationDialog {
	
	private boolean editCreateMethods = false;
	private ScLiveVolume.ScLiveVolumeCreateMethod createMethod;
	private ArrayList<ScLiveVolume.ScLiveVolumeCreateMethod> createReplList;

	// Volumes already taking part in a portable volume, replication, live volume or CMM are skipped
	@Override
	protected void makeCreateMethods() {
		createReplList = new ArrayList<ScLiveVolume.ScLiveVolumeCreateMethod>();
		ArrayList<ScVolumeUi> unusableVolumes = new ArrayList<>();
		// Each volume is logged under the first matching check only, so reordering these branches
		// changes which reason is reported for a volume with several roles.
		for (ScVolumeUi ui : sourceVolumeList) {
			if (ui.getApiObject().isPortableVolumeDestination()) {
				unusableVolumes.add(ui);
				ClientLoggingUtil.logMessage("\t\tVolume is the Destination of a Portable Volume, don't allow" +
						" [Index: " + ui.getApiObject().getIndex() + "] [Name: " + ui.getApiObject().getName() + "]");
			} else if (ui.getApiObject().isReplicationSource()) {
				unusableVolumes.add(ui);
				ClientLoggingUtil.logMessage("\t\tVolume is the Source of a Replication, don't allow" +
						" [Index: " + ui.getApiObject().getIndex() + "] [Name: " + ui.getApiObject().getName() + "]");
			}else if (ui.getApiObject().isLiveVolume()) {
				unusableVolumes.add(ui);
				ClientLoggingUtil.logMessage("\t\tVolume is a Live Volume, don't allow" +
						" [Index: " + ui.getApiObject().getIndex() + "] [Name: " + ui.getApiObject().getName() + "]");
			} else if (ui.getApiObject().isReplicationDestination()) {
				unusableVolumes.add(ui);
				ClientLoggingUtil.logMessage("\t\tVolume is the Destination of a Replication, don't allow" +
						" [Index: " + ui.getApiObject().getIndex() + "] [Name: " + ui.getApiObject().getName() + "]");
			} else if (ui.getApiObject().isCmmSource()) {
				unusableVolumes.add(ui);
				ClientLoggingUtil.logMessage("\t\tVolume is the Source of a CMM, don't allow" +
						" [Index: " + ui.getApiObject().getIndex() + "] [Name: " + ui.getApiObject().getName() + "]");
			} else if (ui.getApiObject().isCmmDestination()) {
				unusableVolumes.add(ui);
				ClientLoggingUtil.logMessage("\t\tVolume is the Destination of a CMM, don't allow" +
						" [Index: " + ui.getApiObject().getIndex() + "] [Name: " + ui.getApiObject().getName() + "]");
			} else {
				// Only volumes that pass every check get a create method. Both destStorageCenter
				// and sourceStorageCenter are dereferenced here, so they must be set before this
				// runs.
				createReplList.add(new ScLiveVolume.ScLiveVolumeCreateMethod(
						ConnectionManager.getService(), null, ui.getApiObject(),null,
						(StorageCenter)destStorageCenter.getApiObject(),
								(StorageCenter)sourceStorageCenter.getApiObject()));
			}
		}
		// The skipped-volume list is shown only when at least one volume was rejected.
		if (unusableVolumes.size() > 0) {
			showUnusableVolumes(unusableVolumes, ClientCatalog.getMessage("SC_SkippedVolumeMessageLV"));
		}
	}

	private class CreateSingleWizard extends CmlWizardDialogPanel {
		private static final long serialVersionUID = 3813038977067513709L;

		private CreateSingleWizard(boolean runMethod,boolean alwaysCreate, boolean newCreate) {
			ArrayList<CmlDialogPanel> cards = new ArrayList<>();
			// The destination picker is offered only when no destination is set and either no
			// create method names a secondary Storage Center or alwaysCreate forces the choice.
			if (destStorageCenter == null && (createMethod == null || createMethod.getSecondaryStorageCenter() == null || alwaysCreate)) {
				cards.add(new SelectDestinationScPanel(this, false));
			}

			// Without a create method, a fresh one is built, carrying the destination Storage
			// Center when one is already known.
			cards.add(new LiveVolumeAttributePanel(null, createMethod != null ? createMethod : ScLiveVolume.getCreateMethod(ConnectionManager.getService(), null, null, null, null,
					(destStorageCenter == null ? null : (StorageCenter)destStorageCenter.getApiObject())), runMethod, newCreate));

			setCards(cards);			
		}

		protected CmlDialog.CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {

			return CmlDialog.CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// The service comes from the source Storage Center's serial number, so
			// sourceStorageCenter must be set before setup.
			service = StorageCentersManager.get().getScService(((StorageCenter)sourceStorageCenter.getApiObject()).getScSerialNumber());
			ClientLoggingUtil.logMessage("Setup UI of Create Single Repliation Wizard [SourceSN: " + ((StorageCenter)sourceStorageCenter.getApiObject()).getName() +"]");
			// Each step stops setup on the first error, so later steps never run against partial
			// data.
			CmlDialog.CmlDialogAnswer answer = loadDestinationStorageCenters();
			if (answer.isHasError()) {
				return answer;
			}
			answer = updateSourceInformation();
			if (answer.isHasError()) {
				return answer;
			}
			if (createMethod != null && createMethod.getSecondaryStorageCenter() != null) {
				// The secondary's instance id is parsed as a numeric serial; a non-numeric id
				// throws NumberFormatException.
				long destSn = Long.parseLong(createMethod.getSecondaryStorageCenter().getInstanceId());
				destService = StorageCentersManager.get().getScService(destSn);
				// The create method's secondary replaces any destination chosen earlier.
				destStorageCenter = destService.getSc();
				updateDestinationInformation();
			}


			return super.setupUi(refreshPanel);

		}
	}

	private class CreateMultiWizard extends CmlWizardDialogPanel {
		private static final long serialVersionUID = 3813038977067513709L;

		private CreateMultiWizard() {
			// The default assumes the volume is created, so the volume selection and settings
			// cards are included.
			this(true);
		}

		private CreateMultiWizard(boolean isVolumeCreated) {

			ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
			// When editing existing create methods, only the attribute card is shown.
			if (editCreateMethods) {
				cards.add(new LiveVolumeAttributePanel(this, createMethod, false, false));
			} else {

				if (sourceStorageCenter == null) {
					cards.add(new SelectSourceScPanel(this));
				}
				if (destStorageCenter == null) {
					if (createMethod != null && createMethod.getSecondaryStorageCenter() != null) {
						try {
							cards.add(new SelectDestinationScPanel(this, false,
									(StorageCenter)createMethod.getSecondaryStorageCenter().getApiObject(ConnectionManager.getService())));
						} catch (RallarelApiException | RallarelApiMethodException e) {
							// If the secondary Storage Center cannot be fetched, the picker is
							// still shown, just without a preselection.
							ClientLoggingUtil.logException(e, 19);
							cards.add(new SelectDestinationScPanel(this,false));
						}
					} else {
						cards.add(new SelectDestinationScPanel(this,false));
					}
				}
				if (sourceVolumeList.size() == 0) {

					// Volume selection appears only when no source volumes were supplied.
					if (isVolumeCreated)
						cards.add(new SelectVolumesPanel(this));
				}

				cards.add(new LiveVolumeAttributePanel(this, createMethod != null ? createMethod : ScLiveVolume.getCreateMethod(ConnectionManager.getService(), null, null, null, null, (StorageCenter)null), false, false));
				if (isVolumeCreated)
					cards.add(new ShowLiveVolumeSettingsPanel(this));
			}
			setCards(cards);
		}

		protected CmlDialog.CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// The source may still be unset here because it can be chosen on a card, so its
			// information is loaded only when present.
			if (sourceStorageCenter != null) {
				CmlDialog.CmlDialogAnswer answer = updateSourceInformation();
				if (answer.isHasError()) {
					return answer;
				}
			}
			// This runs before the destination check so a destination named by the create method
			// is the one loaded.
			if (createMethod != null && createMethod.getSecondaryStorageCenter() != null) {
				long destSn = Long.parseLong(createMethod.getSecondaryStorageCenter().getInstanceId());
				destService = StorageCentersManager.get().getScService(destSn);
				destStorageCenter = destService.getSc();
			}
			if (destStorageCenter != null) {
				CmlDialog.CmlDialogAnswer answer = updateDestinationInformation();
				if (answer.isHasError()) {
					return answer;
				}
			}
			return super.setupUi(refreshPanel);
		}
	}
}
