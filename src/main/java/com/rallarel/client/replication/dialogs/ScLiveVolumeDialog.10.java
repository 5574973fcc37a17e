package com.rallarel.client.replication.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScLiveVolume.ScLiveVolumeCreateMethod;
import com.rallarel.api.objects.storagecenter.ScReplication.ScReplicationCreateMethod;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.replication.objects.LiveVolumeCreateOptions;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.objects.replication.ScLiveVolumeCreateMethodUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.object.CmlApiMethodApiUiObject.CmlApiMethodApiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Wizard dialog that creates live volumes. One step picks the volumes and the next reviews their
 * settings and creates them.
 */
public class ScLiveVolumeDialog extends AbstractReplicationDialog {

	/**
	 * Filled by the volume selection step and read by the settings step; null until the user first
	 * moves forward from volume selection.
	 */
	private ArrayList<ScLiveVolumeCreateMethod> createReplList;


	/**
	 * Panel that lets the user select which volumes become live volumes.
	 */
	private class SelectVolumesPanel extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = -8544732845296959740L;
		private final CmlTablePanel<ScVolume, ScVolumeUi> volumeTable;
		private Collection<ScVolumeUi> volumeList;

		public SelectVolumesPanel(CreateMultiWizard wizard) {
			super(new BorderLayout(), "SelectVolume", null);
			volumeTable = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, true, false, false, false, ScVolumeUi.getReplPathColumns());
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			ClientLoggingUtil.logMessage("\tSetup UI of Select Storage Center Panel [Init: " + (volumeList != null) + "]");
			// Components are only added while no volume list has been loaded, so entering the
			// panel again does not add them twice.
			if (volumeList == null) {
				add(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_SelectVolumesReplicate")), BorderLayout.NORTH);
				add(volumeTable, BorderLayout.CENTER);
				CmlBasicToolBar toolBar = new CmlBasicToolBar();
				add(toolBar, BorderLayout.SOUTH);
			}
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer setSelected() {
			ClientLoggingUtil.logMessage("\tSet Selected of Select Volumes Panel [Init: " + (volumeList != null) + "]");
			// Reloads on first entry or when the outer dialog flags the volume list as stale. The
			// flag is only cleared after a successful load, so a failed load is retried next time.
			if (ScLiveVolumeDialog.this.updateVolumes || volumeList == null) {
				volumeList = ScLiveVolumeDialog.this.service.getScVolumeList();
				if (volumeList == null) {
					return CmlDialogAnswer.error();
				}
				setupVolumes();
				ScLiveVolumeDialog.this.updateVolumes = false;
			}
			return CmlDialogAnswer.okay();
		}

		private void setupVolumes() {
			ArrayList<ScVolumeUi> showList = new ArrayList<ScVolumeUi>();
			for (ScVolumeUi ui : volumeList) {
				if (ui.getApiObject().isInRecycleBin()){
					ClientLoggingUtil.logMessage("\t\tVolume is in Recycle Bin, don't allow [Index: " + ui.getApiObject().getIndex() + "] [Name: " +  ui.getApiObject().getName() + "]");
					continue;
				}
				if (ui.getApiObject().isPortableVolumeDestination()){
					ClientLoggingUtil.logMessage("\t\tVolume is the Destination of a Portable Volume, don't allow [Index: " + ui.getApiObject().getIndex() + "] [Name: " +  ui.getApiObject().getName() + "]");
					continue;
				}
				if (ui.getApiObject().isHostCacheEnabled()){
					ClientLoggingUtil.logMessage("\t\tVolume has caching enabled, don't allow [Index: " + ui.getApiObject().getIndex() + "] [Name: " +  ui.getApiObject().getName() + "]");
					continue;
				}
				// Only volumes that have no replication, live volume or CMM role on either side
				// are offered.
				if (!ui.getApiObject().isReplicationSource()
						&& !ui.getApiObject().isLiveVolume()
						&& !ui.getApiObject().isReplicationDestination()
						&& !ui.getApiObject().isCmmSource()
						&& !ui.getApiObject().isCmmDestination()) {
					showList.add(ui);
				}
			}
			volumeTable.updateTable(showList);
		}

		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			Collection<ScVolumeUi> selected = volumeTable.getCheckedList();
			// Moving forward requires at least one checked volume.
			if (selected == null || selected.size() == 0) {
				return CmlDialogAnswer.errorId("REPL_MustSelectAVolume", ClientCatalog.getCatalog(), new Object[0]);
			}
			// The list is rebuilt on every forward step, so going back and changing the selection
			// replaces the earlier methods.
			ScLiveVolumeDialog.this.createReplList = new ArrayList<ScLiveVolumeCreateMethod>();
			for (ScVolumeUi ui : selected) {
				ScLiveVolumeDialog.this.createReplList.add(new ScLiveVolumeCreateMethod(ConnectionManager.getService(), null, ui.getApiObject(), null, (StorageCenter) ScLiveVolumeDialog.this.destStorageCenter.getApiObject(), (StorageCenter) ScLiveVolumeDialog.this.sourceStorageCenter.getApiObject()));
			}
			return CmlDialogAnswer.okay();
		}

		public boolean supportBackButton() {
			return true;
		}

		public boolean supportForwardButton() {
			return true;
		}

		/**
		 * Here this only checks the selection and builds the create methods; nothing is sent to
		 * the Storage Center.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return goForward(refreshPanel);
		}

		public boolean supportSkipButton() {
			return false;
		}

		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		public String getForwardButtonLabel() {
			return null;
		}
	}

	/**
	 * Panel that shows the live volume settings for review and creates the live volumes.
	 */
	private class ShowLiveVolumeSettingsPanel extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = 4433691552918435566L;
		private final CmlTablePanel<CmlApiMethodApiObject, ScLiveVolumeCreateMethodUi> table;
		private final ArrayList<ScLiveVolumeCreateMethodUi> uiList = new ArrayList<ScLiveVolumeCreateMethodUi>();

		public ShowLiveVolumeSettingsPanel(CreateMultiWizard wizard) {
			super(new BorderLayout(), "ShowReplications", null);
			this.table = new CmlTablePanel<CmlApiMethodApiObject, ScLiveVolumeCreateMethodUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, true, true, ScLiveVolumeCreateMethodUi.getCreateMethodColumns());
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Clears the previous layout so that rebuilding the panel on re-entry does not stack
			// components.
			super.removeAll();
			CmlPanel headPanel = new CmlPanel(null, false, false, true);
			int yVal = 0;
			headPanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_ReplicateVolumeAttributes")), 0, yVal++, 8, 1);
			headPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);

			headPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_SourceStorageCenter")), 1, yVal, 1, 1);
			headPanel.addComponent(CmlLabel.createMessage(ScLiveVolumeDialog.this.sourceStorageCenter), 3, yVal, 1, 1);
			headPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_DestinationStorageCenter")), 5, yVal, 1, 1);
			headPanel.addComponent(CmlLabel.createMessage(ScLiveVolumeDialog.this.destStorageCenter), 7, yVal, 1, 1);
			headPanel.addComponent(CmlUiUtil.getSpacerX(), 2, yVal, 1, 1);
			headPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 4, yVal, 1, 1);
			headPanel.addComponent(CmlUiUtil.getSpacerX(), 6, yVal, 1, 1);

			// Adds a spacer row spanning columns 1 to 4 below the Storage Center names.
			headPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 1, yVal++, 4, 1);

			add(headPanel, BorderLayout.NORTH);

			for (ScLiveVolumeCreateMethod method : ScLiveVolumeDialog.this.createReplList) {
				uiList.add(new ScLiveVolumeCreateMethodUi(new LiveVolumeCreateOptions(method, null), ScLiveVolumeDialog.this.sourceStorageCenter, table));
			}
			table.showMenu();
			table.updateTable(uiList, true);
			add(table, BorderLayout.CENTER);
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer setSelected() {
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		/**
		 * API failures are shown to the user and turned into an error answer instead of
		 * propagating out of the wizard.
		 */
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			try {
				return runApiMethod(refreshPanel);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
		}

		public boolean supportBackButton() {
			return false;
		}

		public boolean supportForwardButton() {
			return true;
		}

		public boolean supportSkipButton() {
			return false;
		}

		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			ScLiveVolumeCreateMethodUi ui;
			ScLiveVolume lv;
			// Rows are created one at a time, each awaited before the next. An exception stops the
			// loop, keeps the live volumes already created and skips the refresh below.
			for (Object obj : table.getObjectList()) {
				ui = (ScLiveVolumeCreateMethodUi) obj;
				LiveVolumeCreateOptions lvCreateOptions = ui.getCreateOptions();
				// The live volume must exist before its managed replications start, because their
				// source volumes are read from it.
				lv = (ScLiveVolume) handleAsyncTaskWithObjectReturn(ScLiveVolume.class, ConnectionManager.getService(), lvCreateOptions.getLiveVolumeCreateMethod().startMethodAsync(), refreshPanel);

				List<ScReplicationCreateMethod> managedReplicationsCreateMethods = lvCreateOptions.getManagedReplicationCreateMethods();
				for (ScReplicationCreateMethod managedReplCreateMethod : managedReplicationsCreateMethods) {
					ScVolume sourceVolume = null;
					// A managed replication whose Storage Center has the same serial number as the
					// new live volume replicates from its primary volume; any other Storage Center
					// uses the secondary volume. This lookup needs the live volume created just
					// above.
					long lxrSourceSystem = ((StorageCenter) managedReplCreateMethod.getStorageCenter().getApiObject(ConnectionManager.getService())).getScSerialNumber();
					if (lxrSourceSystem == lv.getScSerialNumber()) {
						sourceVolume = (ScVolume) lv.getPrimaryVolume().getApiObject(ConnectionManager.getService());
					} else {
						sourceVolume = (ScVolume) lv.getSecondaryVolume().getApiObject(ConnectionManager.getService());
					}
					managedReplCreateMethod.setSourceVolume(sourceVolume);
					handleAsyncTask(ConnectionManager.getService(), managedReplCreateMethod.startMethodAsync(), refreshPanel);
				}
			}

			// Now do a full refresh of Repl objects
			if (ScLiveVolumeDialog.this.sourceStorageCenter != null && ScLiveVolumeDialog.this.destStorageCenter != null) {
				StorageCenterUtil.refreshReplicationObjects(((StorageCenter)ScLiveVolumeDialog.this.sourceStorageCenter.getApiObject()).getSerialNumber(), ((StorageCenter)ScLiveVolumeDialog.this.destStorageCenter.getApiObject()).getSerialNumber(), true);
			}

			return CmlDialogAnswer.okay();
		}

		public String getForwardButtonLabel() {
			return null;
		}
	}
}
