/*
 * Builds a two-card wizard that attaches a NAS volume to a partner volume on a remote cluster. The
 * first card checks that the volume stands alone and loads its cluster, remote-cluster list and
 * capabilities. For a clone it narrows the choices to clusters the parent volume already
 * replicates to, and it can also collect a snapshot retention policy. Moving forward stores the
 * chosen remote cluster in the outer dialog's fields, and the second card reads them to list
 * eligible target volumes. That card then starts the attach asynchronously, retrying with forced
 * attachment after the user confirms, so the cards must run in order.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.FluidFsSnapshotRetentionPolicyEnum;
import com.rallarel.api.enums.FluidFsVolumeReplicationStatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolumeStatus;
import com.rallarel.api.objects.fluidfs.FluidFsRemoteClusterStatus;
import com.rallarel.api.objects.fluidfs.FluidFsReplication;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshotStatus;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsClusterCreateNasVolumeDialog;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsRemoteClusterStatusUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.ButtonGroup;

/**
 * Holds the state the two wizard cards share: the first card writes the cluster and retention
 * fields, and the second reads them.
 */
public class FluidFsNasVolumeAttachReplicationDialog extends CmlDialog{

	private static final long serialVersionUID = -3491029368464194259L;
	private final FluidFsNasVolumeUi fieldFluidFsNasVolumeUi;
	private FluidFsNasVolume fieldFluidFsNasVolume = null;
	/**
	 * Base snapshot of the source when it is a clone; a remote clone is offered as a target only
	 * if its base snapshot UUID matches this one.
	 */
	private FluidFsSnapshotStatus fluidFsNasVolumeBaseSnap;
	/**
	 * Maps remote cluster id to the parent volume's replication there. It is cleared and refilled
	 * on each setup of the first card, and a repeated cluster id keeps the last replication.
	 */
	private final HashMap<String, FluidFsReplication> fluidFsNasBaseVolumeReplications =
			new HashMap<String, FluidFsReplication>();
	/**
	 * Parent volume of a clone source; stays null for non-clones.
	 */
	private FluidFsNasVolume fuildFsNasBaseVolume;
	private FluidFsCluster clusterObject;
	/**
	 * Configured NAS pool size of the local cluster, passed as a default when a volume is created
	 * on the remote cluster.
	 */
	private StorageSize clusterNasPoolSize;
	/**
	 * Set by the first card's goForward; the attach method takes the remote cluster id from it.
	 */
	private FluidFsRemoteClusterStatus remoteClusterStatus;
	/**
	 * Remote cluster resolved from the chosen status; the second card lists its volumes and reads
	 * its name and id.
	 */
	private FluidFsCluster remoteCluster;
	private FluidFsNasVolume[] volumeList;
	/**
	 * Taken from the service capabilities; keeps its previous value, initially false, when no
	 * capabilities are returned.
	 */
	private boolean isSnapshotRetentionPolicySupported = false;
	/**
	 * Retention choice sent with the attach; only used when the retention policy is supported.
	 */
	private FluidFsSnapshotRetentionPolicyEnum replicationType =  FluidFsSnapshotRetentionPolicyEnum.Identical;
	/**
	 * Days to keep snapshots, meaningful only for Archive; every other policy sets it back to 0.
	 */
	private long retentionPeriodDays = 0;

	/**
	 * Opens the dialog modally and reports true only when it closes with OKAY.
	 */
	static public boolean attachReplication(FluidFsNasVolumeUi inputFluidFsNasVolumeUi){
		FluidFsNasVolumeAttachReplicationDialog dialog = new FluidFsNasVolumeAttachReplicationDialog(inputFluidFsNasVolumeUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Private so callers go through attachReplication. The title adds the volume name in brackets,
	 * and the source fields are assigned before the panel is built because the cards read them.
	 */
	private FluidFsNasVolumeAttachReplicationDialog(FluidFsNasVolumeUi inputFluidFsNasVolumeUi){
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_CreateReplication") +"[" + inputFluidFsNasVolumeUi.getApiObject().getName() +"]",
				CmlUiUtil.getDimension(620, 550), "Create_Replication_v3_dialog");
		fieldFluidFsNasVolumeUi = inputFluidFsNasVolumeUi;
		fieldFluidFsNasVolume = fieldFluidFsNasVolumeUi.getApiObject();
		setDialogPanel(new FluidFsNasVolumeAttachReplicationPanel());
	}

	/**
	 * Wizard whose card order matters: SelectRemoteCluster fills the shared fields that
	 * SelectNasVolumeManaged needs.
	 */
	protected class FluidFsNasVolumeAttachReplicationPanel extends CmlWizardDialogPanel{

		private static final long serialVersionUID = 211070568389127807L;

		private FluidFsNasVolumeAttachReplicationPanel(){

			ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
			cards.add(new SelectRemoteClusterPanel());
			cards.add(new SelectNasVolumeManagedClusterPanel());
			setCards(cards);
		}

		/**
		 * Nothing runs here; the attach itself is started from the second card's goForward.
		 */
		@Override
		protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel){
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel){
			return super.setupUi(refreshPanel);
		}
	}

	/**
	 * First card: checks the source, picks the remote cluster and, when supported, the retention
	 * policy.
	 */
	private class SelectRemoteClusterPanel extends CmlMethodDialogPanel implements CmlWizardListener{

		private static final long serialVersionUID = 4209474666110247947L;
		/**
		 * Remote cluster statuses of the local cluster, reloaded on every setup.
		 */
		private FluidFsRemoteClusterStatus[] remoteClusters;
		private final CmlApiObjectComboBox<FluidFsRemoteClusterStatus, FluidFsRemoteClusterStatusUi> remoteClusterCombo =
				CmlApiObjectComboBox.createComboBox();


		private CmlRadioButton identicalButton;
		private CmlRadioButton noHistoryButton;
		private CmlRadioButton archiveModeButton;
		private CmlNumberField retentionPeriod;
		private CmlLabel retentionPeriodText;
		/**
		 * Blank label used for rows and sections that have no caption of their own.
		 */
		private final static String emptyString = "";
		private SelectRemoteClusterPanel(){
			super("SelectRemoteCluster", null);
		}

		/**
		 * Rebuilds the card from scratch each time it is shown. The current combo selection is
		 * saved first so a revisit can restore it after removeAll and the reload.
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel){
			FluidFsRemoteClusterStatusUi selected = remoteClusterCombo.getSelected();
			this.removeAll();
			boolean isClone = fieldFluidFsNasVolume.isClone();
			ArrayList<String> remoteClusterIds = new ArrayList<String>();
			try{
				// Only a volume whose replication status is StandAlone can be attached; any other
				// status stops the wizard with an error.
				FluidFsVolumeReplicationStatusEnum replicationStatus = fieldFluidFsNasVolumeUi.getStatusObject().getReplicationStatus();
				if(replicationStatus != FluidFsVolumeReplicationStatusEnum.StandAlone){
					return CmlDialogAnswer.errorId("NAS_VolumeAlreadyPartOfReplication", ClientCatalog.getCatalog());
				}
				clusterObject = FluidFsCluster.get(ConnectionManager.getService(), fieldFluidFsNasVolume.getClusterId());
				clusterNasPoolSize = clusterObject.runGetConfiguredNasPoolSize(ConnectionManager.getService());
				remoteClusters = clusterObject.getRemoteClusterStatusList(ConnectionManager.getService());
				FluidFsService fsService = FluidFsManager.get().getFluidFsService(clusterObject.getClusterId());
				FluidFsCapabilities capabilities = fsService.getCapabilities();
				if(capabilities !=null){
					isSnapshotRetentionPolicySupported = capabilities.isSnapshotRetentionPolicySupported();
				}
				// For a clone, the allowed clusters come from the parent's replication list, so
				// the parent and the clone's base snapshot are loaded too.
				if(isClone){
					fuildFsNasBaseVolume = fieldFluidFsNasVolume.getParentVolume(ConnectionManager.getService());
					fluidFsNasVolumeBaseSnap = fieldFluidFsNasVolume.getBaseSnapshotStatus(ConnectionManager.getService());
					if(fuildFsNasBaseVolume != null){
						fluidFsNasBaseVolumeReplications.clear();
						FluidFsReplication[] baseVolumeReplicationList = fuildFsNasBaseVolume.getReplicationList(ConnectionManager.getService());
						for(FluidFsReplication repl : baseVolumeReplicationList){
							fluidFsNasBaseVolumeReplications.put(repl.getRemoteClusterId(), repl);
							remoteClusterIds.add(repl.getRemoteClusterId());
						}
					}
					// Also reached when the parent volume is null, since the id list then stays
					// empty.
					if(remoteClusterIds.size() ==0){
						return CmlDialogAnswer.errorId("NAS_ParentVolumeMustBeReplicating", ClientCatalog.getCatalog());
					}
				}
			}catch (RallarelApiException e){
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}catch (RallarelApiMethodException e){
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
			// Non-clones keep every remote cluster. Clones keep a cluster only if its id matches,
			// ignoring case, one of the parent's replication targets.
			ArrayList<FluidFsRemoteClusterStatusUi> uiList = new ArrayList<FluidFsRemoteClusterStatusUi>(remoteClusters.length);
			for (FluidFsRemoteClusterStatus remoteStatus : remoteClusters){
				boolean add = !isClone;
				// clones may only replicate to a cluster the parent volume already replicates to
				if(isClone){
					for(String remoteClusterId: remoteClusterIds){
						if(remoteStatus.getRemoteClusterId().equalsIgnoreCase(remoteClusterId)){
							add = true;
							break;
						}
					}
				}
				if(add) uiList.add(new FluidFsRemoteClusterStatusUi(remoteStatus));

			}
			// Empty list: with no parent ids this is a plain lack of remote clusters. Otherwise
			// the parent replicates to a cluster that is not listed, and the first such id is
			// named in the message.
			if(uiList.size() == 0){
				if(remoteClusterIds.isEmpty()){
					return CmlDialogAnswer.errorId("NAS_RemoteClusterUnavailable", ClientCatalog.getCatalog());
				}
				return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_ParentVolumeReplicatingClusterNotAdded",remoteClusterIds.get(0)));
			}
			remoteClusterCombo.updateList(uiList);

			// Restores the earlier choice by remote cluster id, since the combo now holds new UI
			// objects.
			for (FluidFsRemoteClusterStatusUi uiObj : uiList){
				if (selected != null){
					if (selected.getApiObject().getRemoteClusterId().equals(uiObj.getApiObject().getRemoteClusterId())){
						remoteClusterCombo.setSelectedItem(uiObj);
					}
				}
			}
			addComponentAsBound(ClientCatalog.getMessage("NAS_RemoteCluster"), remoteClusterCombo);
			// Every setup recreates the radio buttons and resets the policy to Identical with 0
			// days, so a revisit discards an earlier retention choice.
			if(isSnapshotRetentionPolicySupported){
				ButtonGroup group = new ButtonGroup();
				identicalButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_RetentionPolicyIdentical"), false, group);
				identicalButton.setSelected(true);
				replicationType = FluidFsSnapshotRetentionPolicyEnum.Identical;
				retentionPeriodDays = 0;
				noHistoryButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_RetentionPolicyNoHistory"), false, group);
				archiveModeButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_RetentionPolicyArchive"), false, group);
				retentionPeriodText = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_RetentionPeriodDays"));
				// Only Archive makes the day field editable; the other two lock it and zero the
				// days.
				archiveModeButton.addActionListener(creatButtonActionListener(true, FluidFsSnapshotRetentionPolicyEnum.Archive));
				noHistoryButton.addActionListener(creatButtonActionListener(false, FluidFsSnapshotRetentionPolicyEnum.NoHistory));
				identicalButton.addActionListener(creatButtonActionListener(false, FluidFsSnapshotRetentionPolicyEnum.Identical));
				CmlPanel retentionPeriodPanel = new CmlPanel(new FlowLayout(FlowLayout.TRAILING), false);
				// Starts at 0 and read-only until Archive is chosen.
				retentionPeriod = CmlNumberField.createIntField(0, 3, false);
				retentionPeriod.setEditable(false);
				addPropChangeListener();

				retentionPeriodText.setEnabled(false);
				retentionPeriodPanel.add(retentionPeriod);
				retentionPeriodPanel.add(retentionPeriodText);
				addSection(emptyString);
				addComponentAsBound(ClientCatalog.getMessage("NAS_RetentionPeriodLabel"), identicalButton);
				addComponentAsBound(emptyString, noHistoryButton);
				addComponentAsBound(emptyString, archiveModeButton);
				addComponentAsBound(emptyString, retentionPeriodPanel);
			}



			if(isClone){
				addSection();
				addMessage(ClientCatalog.getMessage("NAS_CloneVolumesReplicateSameRemoteCluster"));
			}
			return CmlDialogAnswer.okay();
		}

		/**
		 * Any property change on the day field updates the shared days. For example, typing 30
		 * while Archive is selected stores 30, while with another policy selected the value stays
		 * 0.
		 */
		private void addPropChangeListener() {
			retentionPeriod.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					if(archiveModeButton.isSelected()){
						retentionPeriodDays = retentionPeriod.getValueLong();
					}else{
						retentionPeriodDays = 0;
					}
				}
			});
		}

		/**
		 * Builds a listener that records the policy, toggles the day field and its label, and
		 * clears the days for any policy other than Archive.
		 */
		private ActionListener creatButtonActionListener(final boolean isEditable, final FluidFsSnapshotRetentionPolicyEnum retType) {
			ActionListener buttonActionListner = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					replicationType = retType;
					retentionPeriod.setEditable(isEditable);
					retentionPeriodText.setEnabled(isEditable);
					if(!retType.equals(FluidFsSnapshotRetentionPolicyEnum.Archive))
						retentionPeriodDays = 0;
				}
			};
			return buttonActionListner;
		}


		/**
		 * This is the first card, so there is nowhere to go back to.
		 */
		@Override
		public boolean supportBackButton(){
			return false;
		}

		@Override
		public boolean supportForwardButton(){
			return true;
		}

		@Override
		public boolean supportSkipButton(){
			return false;
		}

		@Override
		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel){
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel){
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer setSelected(){
			return CmlDialogAnswer.okay();
		}

		/**
		 * Resolves the chosen remote cluster into a full cluster object, which the next card needs
		 * for its volume listing. A null result is reported as an unavailable remote cluster.
		 */
		@Override
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel){
			FluidFsRemoteClusterStatusUi remoteClusterStatusUi = (FluidFsRemoteClusterStatusUi) remoteClusterCombo.getSelectedItem();
			remoteClusterStatus = remoteClusterStatusUi.getApiObject();
			try{
				remoteCluster = FluidFsCluster.get(ConnectionManager.getService(), remoteClusterStatus.getRemoteClusterId());
			}catch (RallarelApiException e){
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}catch (RallarelApiMethodException e){
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
			if(remoteCluster == null){
				return CmlDialogAnswer.errorId("NAS_RemoteClusterUnavailable", ClientCatalog.getCatalog());
			}
			return CmlDialogAnswer.okay();
		}

		/**
		 * This card calls no API; the attach runs from the second card.
		 */
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException{
			return CmlDialogAnswer.okay();
		}

		public String getForwardButtonLabel(){
			return null;
		}
	}

	/**
	 * Second card: lists standalone volumes on the chosen remote cluster as targets and starts the
	 * attach.
	 */
	private class SelectNasVolumeManagedClusterPanel extends CmlMethodDialogPanel implements CmlWizardListener{

		private static final long serialVersionUID = 4209474666110247947L;
		private final CmlTablePanel<FluidFsNasVolume, FluidFsNasVolumeUi> remoteVolumeTable;
		/**
		 * Volume to reselect after a refresh; set by the refresh and create menu actions.
		 */
		private FluidFsNasVolumeUi selectedVolume = null;

		/**
		 * The table's own menus are turned off and replaced by a menu with two actions: create a
		 * remote volume and refresh.
		 */
		private SelectNasVolumeManagedClusterPanel(){
			super(new BorderLayout(), "SelectNasVolumeManaged", null);
			remoteVolumeTable = new CmlTablePanel<FluidFsNasVolume, FluidFsNasVolumeUi>(
					CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsNasVolumeUi.getReplicationTargetColumns());
			remoteVolumeTable.setShowMenus(false);
			CmlBasicMenu menu = new CmlBasicMenu();
			menu.addMenuItem(
					ClientCatalog.getMessage("NAS_CreateRemoteVolume"),
					CmlImageManager.getInstance().getSmallImage("fluidfs_volume", "object_add"),
					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e){
							// Target name is the remote cluster name, an underscore and the source
							// name, e.g. cluster "east" and volume "data" give "east_data". The
							// local pool size and the source's interoperability policy and Unix
							// permissions are passed as defaults.
							String volumeName = remoteCluster.getName() + "_" + fieldFluidFsNasVolume.getName();
							FluidFsNasVolumeUi newVolume = FluidFsClusterCreateNasVolumeDialog.createNasVolumeFluidFsCluster(remoteCluster, null, clusterNasPoolSize, volumeName,
									fieldFluidFsNasVolume.getInteroperabilityPolicy(),
									fieldFluidFsNasVolume.getDefaultUnixFilePermissions(),
									fieldFluidFsNasVolume.getDefaultUnixFolderPermissions());
							refreshUi();
							selectedVolume = newVolume;
						}
					});
			menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Remembers the table selection before the table is rebuilt.
					selectedVolume = remoteVolumeTable.getSelected();
					refreshUi();
				}
			});
			remoteVolumeTable.showMenu(menu);
			add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_SelectRemoteNasVolume")),BorderLayout.NORTH);
			add(remoteVolumeTable, BorderLayout.CENTER);
		}

		/**
		 * Lists the remote volumes again through the same filtering that setup uses.
		 */
		@Override
		public void refreshUiData(){
			getAndUpdateUiInfo();
			if(selectedVolume != null){
				for(FluidFsNasVolumeUi volume : remoteVolumeTable.getObjectList()){
					if(volume.getApiObject().getNasVolumeId() == selectedVolume.getApiObject().getNasVolumeId()){
					}
				}
			}
		}

		/**
		 * The base setup runs only when the volume listing succeeded; otherwise its error is
		 * returned unchanged.
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel){
			CmlDialogAnswer answer = getAndUpdateUiInfo();
			if(!answer.isHasError()){
				answer = super.setupUi(refreshPanel);
			}
			return answer;
		}

		/**
		 * Lists the remote cluster's volumes and fetches their statuses, indexed by NAS volume id.
		 * It keeps only volumes that have a status and stand alone. A clone source also needs a
		 * matching remote clone; a non-clone source accepts any standalone volume.
		 */
		private CmlDialogAnswer getAndUpdateUiInfo(){

			HashMap<Long, FluidFsNasVolumeStatus> volumeStatsHash = new HashMap<Long, FluidFsNasVolumeStatus>();
			try{
				volumeList = remoteCluster.getNasVolumeList(ConnectionManager.getService());
				FluidFsNasVolumeStatus[] volumeStatsList = remoteCluster.getNasVolumeStatusList(ConnectionManager.getService());
				for(FluidFsNasVolumeStatus status : volumeStatsList){
					volumeStatsHash.put(status.getNasVolumeId(), status);
				}
				FluidFsReplication baseVolumeReplication = null;
				if(fieldFluidFsNasVolume.isClone()){
					// Looks up the parent's replication to this remote cluster, whose remote
					// volume id must be the base volume of any target clone.
					baseVolumeReplication = fluidFsNasBaseVolumeReplications.get(remoteCluster.getClusterId());
				}
				Collection<FluidFsNasVolumeUi> uiList = CmlApiObject.createList(FluidFsNasVolumeUi.class, volumeList);
				ArrayList<FluidFsNasVolumeUi> volUiList = new ArrayList<FluidFsNasVolumeUi>();
				// When the remote cluster is the source's own cluster, ids are compared ignoring
				// case and the source volume is skipped.
				for(FluidFsNasVolumeUi volume : uiList){
					// the source volume itself cannot be its own target
					if(remoteCluster.getClusterId().equalsIgnoreCase(fieldFluidFsNasVolume.getClusterId()) &&
							volume.getApiObject().getNasVolumeId() == fieldFluidFsNasVolume.getNasVolumeId())
						continue;
					FluidFsNasVolumeStatus status = volumeStatsHash.get(volume.getApiObject().getNasVolumeId());
					if(status != null &&
							status.getReplicationStatus() == FluidFsVolumeReplicationStatusEnum.StandAlone){
						if(fieldFluidFsNasVolume.isClone()){
							if(volume.getApiObject().isClone() &&
								volume.getApiObject().isClone() &&
								baseVolumeReplication != null &&
								volume.getApiObject().getCloneBaseVolumeId() == baseVolumeReplication.getRemoteVolumeId()){

								// Fetches each candidate's base snapshot one call at a time, so
								// clones with no matching base volume are ruled out before this
								// call.
								FluidFsSnapshotStatus remoteFluidFsNasVolumeBaseSnap = volume.getApiObject().getBaseSnapshotStatus(ConnectionManager.getService());
								if(fluidFsNasVolumeBaseSnap.getUuid() == remoteFluidFsNasVolumeBaseSnap.getUuid()){
									volUiList.add(volume);
								}
							}
						}else{
							volUiList.add(volume);
						}
					}
				}
				// Only a clone source treats an empty list as an error; a non-clone source just
				// shows an empty table.
				if(volUiList.size() == 0 && fieldFluidFsNasVolume.isClone() ){
					return CmlDialogAnswer.errorId("NAS_CloneVolumesSameBaseSnapshotNoneFound",ClientCatalog.getCatalog());
				}
				remoteVolumeTable.updateTable(volUiList);
			}catch (RallarelApiException e){
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}catch (RallarelApiMethodException e){
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
			// For clones, a note under the table explains the shared-base-snapshot requirement.
			if(fieldFluidFsNasVolume.isClone()){
				add(CmlLabel.createMessage(ClientCatalog.getMessage("NAS_CloneVolumesSameBaseSnapshot")),BorderLayout.SOUTH);
			}
			return CmlDialogAnswer.okay();
		}

		/**
		 * Back is allowed and returns to the first card by its name.
		 */
		@Override
		public boolean supportBackButton(){
			return true;
		}

		@Override
		public boolean supportForwardButton(){
			return true;
		}

		@Override
		public boolean supportSkipButton(){
			return false;
		}

		@Override
		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel){
			return CmlDialogAnswer.moveToCard("SelectRemoteCluster");
		}

		@Override
		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel){
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer setSelected(){
			return CmlDialogAnswer.okay();
		}

		/**
		 * Forward starts the attach directly, so leaving this card commits the replication.
		 */
		@Override
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel){
			CmlDialogAnswer answer = CmlDialogAnswer.error();
			answer = runApiMethod(refreshPanel);
			return answer;
		}

		/**
		 * Builds the attach call from the source volume with the chosen remote cluster id and the
		 * selected target's name. Without a selection it only shows an error message, and every
		 * path returns exitWizard.
		 */
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel){
			FluidFsNasVolume.FluidFsNasVolumeAttachReplicationMethod createMethod = fieldFluidFsNasVolume.getAttachReplicationMethod(ConnectionManager.getService());
			final FluidFsNasVolumeUi selectedUIObject = remoteVolumeTable.getSelected();
			if(selectedUIObject !=null){
				FluidFsNasVolume remoteVolume = selectedUIObject.getApiObject();
				createMethod.setRemoteClusterId(remoteClusterStatus.getRemoteClusterId());
				createMethod.setRemoteVolumeName(remoteVolume.getName());
				// Retention settings are sent only when the cluster supports them, with forced
				// attachment off on the first try.
				if(isSnapshotRetentionPolicySupported){
					createMethod.setSnapshotRetentionPolicy(replicationType);
					createMethod.setSnapshotRetentionPeriodInDays(retentionPeriodDays);
					createMethod.setForceAttachment(false);
				}
				try{
					handleAsyncTask(ConnectionManager.getService(), createMethod.startMethodAsync(),
							refreshPanel);
				}catch (RallarelApiMethodException apiEx){
					// the target volume holds data; ask before overwriting it
					if(apiEx.getErrorState() == ErrorStateEnum.FluidFsConfirmationRequired){
						if(CmlUiUtil.askQuestion(apiEx.getMessage() +ClientCatalog.getMessage("NAS_VolDataLoss"), remoteVolume.getName())){
							// Second attempt sets force, whether or not retention is supported,
							// and shows any new failure instead of asking again.
							createMethod.setForceAttachment(true);
							try{
								handleAsyncTask(ConnectionManager.getService(), createMethod.startMethodAsync(),
										refreshPanel);
							}catch (RallarelApiMethodException e){
								CmlUiUtil.showExceptionDialog(e);
							}
						}
					}else{
						CmlUiUtil.showExceptionDialog(apiEx);
					}
				}
			}else{
				CmlUiUtil.showErrorMessage(ClientCatalog.getMessage("NAS_VolSelectionError"));
			}

			return CmlDialogAnswer.exitWizard();
		}

		@Override
		public String getForwardButtonLabel(){
			return null;
		}
	}
}
