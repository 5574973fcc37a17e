/*
 * Builds a settings dialog for replications that a live volume manages, pairing a chosen
 * destination storage center with both storage centers of the live volume. The public constructors
 * serve getCreateOptions, which edits a ScReplicationCreateMethod and returns the dialog's method
 * on OK or the input method otherwise. The private constructor serves createReplications, which
 * opens a two-card wizard for an existing live volume. The first card picks a destination that is
 * neither live volume storage center and checks front-end connectivity from both of them to it.
 * The second card collects a QoS node and transport types for each live volume side and writes
 * them into the create method. State such as destStorageCenter, liveVolume and the QoS node lists
 * lives in the outer dialog and is shared by both inner panels.
 */
package com.rallarel.client.replication.dialogs;

import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplication.ScReplicationCreateMethod;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScLiveVolumeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlFrontEndTransportComboBox;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

public class ScManagedReplicationDialog extends ScReplicationDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Both live volume storage centers are fixed at construction and are used for control labels,
	 * connectivity checks and the destination exclusion list.
	 */
	private final StorageCenterUi liveVolumeSourceSc;
	private final	StorageCenterUi liveVolumeDestSc;
	/**
	 * Assigned in createSingleWizardCards; goForward uses its name to send the wizard back to this
	 * card when a check fails.
	 */
	private SelectDestinationScPanelForLXR selectDestinationScPanelForLXR;
	/**
	 * Only getCreateOptions sets this; setupEnables reads it when there is no liveVolume, to
	 * decide whether the replication type is locked.
	 */
	private boolean liveVolumeCreateMethodSync;
	
	
	public ScManagedReplicationDialog(ScReplicationCreateMethod method, StorageCenterUi liveVolumeSourceSc, StorageCenterUi liveVolumeDestSc, ScVolumeUi sourceVolume, 
			String name, boolean alwaysCreate, boolean isManagedReplication, DialogType type) {
		
		// The superclass always gets the EDIT_REPL_CREATE_OPTIONS dialog type and help; type only
		// reaches getTitle, which returns the same message for every type.
		super(method, liveVolumeSourceSc, getTitle(type), name, alwaysCreate, DialogType.EDIT_REPL_CREATE_OPTIONS, getHelp(DialogType.EDIT_REPL_CREATE_OPTIONS));
		this.sim = false;
		this.liveVolumeSourceSc = liveVolumeSourceSc;
		this.liveVolumeDestSc = liveVolumeDestSc;
		this.sourceVolume = sourceVolume;

	}
	
	
	/**
	 * Also takes the storage types of the live volume and the source volume; getCreateOptions uses
	 * this constructor.
	 */
	public ScManagedReplicationDialog(ScReplicationCreateMethod method, StorageCenterUi liveVolumeSourceSc, StorageCenterUi liveVolumeDestSc, ScStorageTypeUi liveVolumeStorageType, 
			ScVolumeUi sourceVolume, ScStorageTypeUi sourceVolumeStorageType, String name, boolean alwaysCreate, boolean isManagedReplication, DialogType type) {
		
		super(method, liveVolumeSourceSc, getTitle(type), name, alwaysCreate, DialogType.EDIT_REPL_CREATE_OPTIONS, getHelp(DialogType.EDIT_REPL_CREATE_OPTIONS));
		this.sim = false;
		this.liveVolumeSourceSc = liveVolumeSourceSc;
		this.liveVolumeDestSc = liveVolumeDestSc;
		this.liveVolumeStorageType = liveVolumeStorageType;
		this.sourceVolume = sourceVolume;
		this.sourceVolumeStorageType = sourceVolumeStorageType;
		
	}
	
	/**
	 * Wizard constructor for an existing live volume: the live volume's destination storage
	 * center, the secondary volume and its storage type are all resolved from instance ids before
	 * the wizard panel is set.
	 */
	private ScManagedReplicationDialog(ScLiveVolumeUi liveVolume, DialogType type) {
		super(false, CmlDialogType.WIZARD, 
			CmlDialogOption.OKAY_CANCEL, getTitle(type), 
			getInitialSize(type), getHelp(type));

		this.liveVolume = liveVolume;				
		this.sim = false;
		this.sourceStorageCenter = this.liveVolume.getStorageCenter();
		this.liveVolumeSourceSc = liveVolume.getStorageCenter();
		// The secondary storage center's instance id is parsed as a long, so it must be numeric or
		// Long.parseLong throws NumberFormatException.
		this.liveVolumeDestSc = StorageCentersManager.get().getScUi(Long.parseLong(liveVolume.getApiObject().getSecondaryStorageCenter().getInstanceId()));
		

		String secondaryVolumeInstanceId = liveVolume.getApiObject().getSecondaryVolume().getInstanceId();
		// Instance ids are read by position: part 0 selects the storage center whose service is
		// used, part 1 the volume index within that service.
		long SecondaryVolumeSCIndex = ClientUtil.parseIndexFromInstanceId(secondaryVolumeInstanceId, 0);
		StorageCenterService SecondaryVolumeService = StorageCentersManager.get().getScService(SecondaryVolumeSCIndex);
		long secondaryVolumeIndex = ClientUtil.parseIndexFromInstanceId(secondaryVolumeInstanceId, 1);
		ScVolumeUi secondaryVolumeUi = SecondaryVolumeService.getScVolume(secondaryVolumeIndex);
		
		
		String sourceStorageTypeInstanceId = secondaryVolumeUi.getApiObject().getStorageType().getInstanceId();
		long storageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
		// The storage type is looked up on the secondary volume's storage center, using part 1 of
		// the storage type's instance id.
		this.liveVolumeStorageType = SecondaryVolumeService.getScStorageType(storageTypeIndex, true);

		setDialogPanel(new CreateSingleWizard(true, false));
	}
	
	

	/**
	 * Returns dialog.createMethod only when the dialog ends with OK; on any other result the
	 * caller gets inputMethod back.
	 */
	public static ScReplicationCreateMethod getCreateOptions(StorageCenterUi liveVolumeSourceSc, StorageCenterUi liveVolumeDestSc, ScStorageTypeUi liveVolumeStorageType, ScReplicationCreateMethod inputMethod, 
		String name, boolean alwaysCreate, boolean isManagedReplication, List<String> volumesNotAvailableFromDestForUseExiting, 
		boolean liveVolumeCreateMethodSync, ScVolumeUi sourceVolume, ScStorageTypeUi sourceVolumeStorageType) {
			
			
			ScManagedReplicationDialog dialog = new ScManagedReplicationDialog(inputMethod, liveVolumeSourceSc, liveVolumeDestSc, liveVolumeStorageType, 
			sourceVolume, sourceVolumeStorageType, name, alwaysCreate, isManagedReplication, DialogType.EDIT_REPL_CREATE_OPTIONS);

			// Both values are set before showDialog, so setupEnables can read
			// liveVolumeCreateMethodSync while the dialog is shown.
			dialog.volumesNotAvailableFromDestForUseExiting = volumesNotAvailableFromDestForUseExiting;
			dialog.liveVolumeCreateMethodSync = liveVolumeCreateMethodSync;
			
			if (dialog.showDialog() == CmlDialogReturn.OKAY) {
				return dialog.createMethod;
			} else {
				return inputMethod;
			}
	}
	
	
	@Override
	protected ReplicationAttributePanel createReplicationAttributePanel(ScReplicationCreateMethod method) {
		// Uses the dialog's createMethod field rather than the parameter, and passes run as false.
		return new ManagedReplicationAttributePanel(createMethod, false);
	}

	
	
	
	protected static String getTitle(DialogType type) {
	
		return ClientCatalog.getMessage("REPL_ManagedReplicationSettings");
	}
	
	/**
	 * Both handled dialog types map to the same help topic; any other type gives null.
	 */
	protected static String getHelp(DialogType type) {

		switch (type) {

			case CREATE_SINGLE:
				return "Managed_Replication_Settings_wizard";
			case EDIT_REPL_CREATE_OPTIONS:
				return "Managed_Replication_Settings_wizard";
		}
		return null;

	}



	/**
	 * True only when the wizard ends with OK.
	 */
	public static boolean createReplications(ScLiveVolumeUi liveVolume) {
		ScReplicationDialog dialog = new ScManagedReplicationDialog(liveVolume, DialogType.CREATE_SINGLE);
		return dialog.showDialog() == CmlDialogReturn.OKAY;	

	}
	
	/**
	 * Two cards, in order: destination selection, then attributes. The attribute card gets the
	 * existing createMethod or, when that is null, a fresh one from ScReplication.getCreateMethod
	 * called with null arguments.
	 */
	@Override
	protected ArrayList<CmlDialogPanel> createSingleWizardCards(CreateSingleWizard wizard, boolean alwaysCreate, boolean runMethod) {
		ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
		selectDestinationScPanelForLXR = new SelectDestinationScPanelForLXR(wizard, true);
		cards.add(selectDestinationScPanelForLXR);
		
		cards.add(new ManagedReplicationAttributePanel(createMethod != null ? createMethod : ScReplication.getCreateMethod(ConnectionManager.getService(), null, null, null, (StorageCenter)null), runMethod));
		
		return cards;
	}
	
	
	/**
	 * Maps connectivity between the live volume's source and the chosen destination to transport
	 * types: both kinds give [FibreChannel, Iscsi], a single kind gives a one-element array, and
	 * anything else gives null.
	 */
	@Override
	protected FrontEndTransportTypeEnum[] getAllowedFrontEndTransportTypes() {

		FrontEndConnectivity sourceAndDestConnectivity = getSourceAndDestinationConnectivity(liveVolumeSourceSc, destStorageCenter);
		List<FrontEndTransportTypeEnum> transportTypes = new ArrayList<FrontEndTransportTypeEnum>();

		if (sourceAndDestConnectivity == FrontEndConnectivity.BOTHISCSI_AND_FIBRECHANNEL) {
			transportTypes.add(FrontEndTransportTypeEnum.FibreChannel);
			transportTypes.add(FrontEndTransportTypeEnum.Iscsi);
		} else if (sourceAndDestConnectivity == FrontEndConnectivity.ISCSI_ONLY) {			
			transportTypes.add(FrontEndTransportTypeEnum.Iscsi);
		} else if (sourceAndDestConnectivity == FrontEndConnectivity.FIBRECHANNEL_ONLY) {			
			transportTypes.add(FrontEndTransportTypeEnum.FibreChannel);
		} else {
			return null;
		}
		
		return transportTypes.toArray(new FrontEndTransportTypeEnum[transportTypes.size()]);
	}


	/**
	 * Uses the same mapping as getAllowedFrontEndTransportTypes but starts from liveVolumeDestSc;
	 * the result seeds the secondary transport combo.
	 */
	protected FrontEndTransportTypeEnum[] getDefaultSecondaryTransportTypes() {

		FrontEndConnectivity sourceAndDestConnectivity = getSourceAndDestinationConnectivity(liveVolumeDestSc, destStorageCenter);
		List<FrontEndTransportTypeEnum> transportTypes = new ArrayList<FrontEndTransportTypeEnum>();

		if (sourceAndDestConnectivity == FrontEndConnectivity.BOTHISCSI_AND_FIBRECHANNEL) {
			transportTypes.add(FrontEndTransportTypeEnum.FibreChannel);
			transportTypes.add(FrontEndTransportTypeEnum.Iscsi);
		} else if (sourceAndDestConnectivity == FrontEndConnectivity.ISCSI_ONLY) {			
			transportTypes.add(FrontEndTransportTypeEnum.Iscsi);
		} else if (sourceAndDestConnectivity == FrontEndConnectivity.FIBRECHANNEL_ONLY) {			
			transportTypes.add(FrontEndTransportTypeEnum.FibreChannel);
		} else {
			return null;
		}
		
		return transportTypes.toArray(new FrontEndTransportTypeEnum[transportTypes.size()]);
	}

	
	/**
	 * Attribute panel that adds a second QoS control and a second transport control for the live
	 * volume's destination side, and relabels the inherited ones for the source side.
	 */
	protected class ManagedReplicationAttributePanel extends ReplicationAttributePanel {
		/**
		 * The secondary controls are created in addAdditionalReplicationAttributes and
		 * addSecondaryTransportTypeCombo; populateMethod and setSelected dereference them, so
		 * those two methods must run first.
		 */
		protected CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> secondaryQosBound;
		protected CmlFrontEndTransportComboBox secondaryTransportComboBox;
		protected CmlApiBoundControl secondaryTransportTypeBound;
		
		private static final long serialVersionUID = -8834816932169896338L;

		public ManagedReplicationAttributePanel(ScReplicationCreateMethod method, boolean run) {
			super(null, null, method, run);
		}



		@Override
		protected boolean isManagedReplication() {
			return true;
		}


		@Override
		protected void populateSourceVolume() {

			// With no live volume, sourceVolume keeps the value the constructor gave it.
			if(ScManagedReplicationDialog.this.liveVolume != null) {
				// Use the primary volume when the source SC hosts the live volume, otherwise its secondary volume
				if (sourceStorageCenter.getApiObject().getScSerialNumber() == (ScManagedReplicationDialog.this.liveVolume.getStorageCenter().getApiObject().getScSerialNumber())) {
					// This branch also replaces the outer dialog's service field with the service
					// of the live volume's storage center.
					ScManagedReplicationDialog.this.service = StorageCentersManager.get().getScService(ScManagedReplicationDialog.this.liveVolume.getApiObject().getScSerialNumber());
					ScManagedReplicationDialog.this.sourceVolume= ScManagedReplicationDialog.this.service.getScVolume(StorageCenterService.indexFromInstanceId(ScManagedReplicationDialog.this.liveVolume.getApiObject().getPrimaryVolume().getInstanceId()));
				} else {
					// The secondary branch uses a local service, so the outer service field is
					// left unchanged here.
					StorageCenterService lvDestService = StorageCentersManager.get().getScService(ScManagedReplicationDialog.this.liveVolume.getApiObject().getSecondaryScSerialNumber());
					ScManagedReplicationDialog.this.sourceVolume= lvDestService.getScVolume(StorageCenterService.indexFromInstanceId(ScManagedReplicationDialog.this.liveVolume.getApiObject().getSecondaryVolume().getInstanceId()));
				}
			}
			// The superclass runs only after sourceVolume has been resolved.
			super.populateSourceVolume();
		}
		
		@Override
		protected void populateRunMethod(ScReplicationCreateMethod method) {
			// The run path and the create path share populateMethod, so both fill the method the
			// same way.
			this.populateMethod(method);
		}
		
		@Override
		protected void populateCreateMethod(ScReplicationCreateMethod replCreateMethod) {
			this.populateMethod(replCreateMethod);
			
		}

		
		/**
		 * Marks the method as managed by the live volume and reads both transport combos up front.
		 * With followPrimary, the live volume source side goes in as primary and the destination
		 * side as secondary, and an existing live volume supplies its primary volume as the
		 * source. The else branch swaps every pair and uses the secondary volume.
		 */
		private void populateMethod(ScReplicationCreateMethod method) {

			method.setManagedByLiveVolume(true);
			boolean followPrimary = true;
			FrontEndTransportTypeEnum[] lvSrcTransportTypes = this.transportComboBox.getFrontEndTransportTypes();
			FrontEndTransportTypeEnum[] lvDestTransportTypes = this.secondaryTransportComboBox.getFrontEndTransportTypes();
			
			if (followPrimary) {
				method.setStorageCenter(liveVolumeSourceSc.getApiObject());
				method.setQosNode(qosBound.getCombo().getSelected().getApiObject());
				method.setSecondaryQosNode(secondaryQosBound.getCombo().getSelected().getApiObject());
				method.setTransportTypes(lvSrcTransportTypes);
				method.setSecondaryTransportTypes(lvDestTransportTypes);
				if(ScManagedReplicationDialog.this.liveVolume != null) {
					method.setSourceVolume( ScManagedReplicationDialog.this.liveVolume.getApiObject().getPrimaryVolume());
				}
			} else {
				method.setStorageCenter(liveVolumeDestSc.getApiObject());
				method.setQosNode(secondaryQosBound.getCombo().getSelected().getApiObject());
				method.setSecondaryQosNode(this.qosBound.getCombo().getSelected().getApiObject());
				method.setTransportTypes(lvDestTransportTypes);
				method.setSecondaryTransportTypes(lvSrcTransportTypes);
				if(ScManagedReplicationDialog.this.liveVolume != null) {
					method.setSourceVolume( ScManagedReplicationDialog.this.liveVolume.getApiObject().getSecondaryVolume());
				}
			
			}
	
		}
	
		
		@Override
		protected boolean showDestinationVolumeAttributes() {
			return true;
		}
		
		
		@Override
		public CmlDialogAnswer setSelected() {

			// The secondary QoS node and transport types are restored from method before the
			// superclass restores the remaining controls.
			if (method != null) {
				this.secondaryQosBound.setSelected(method.getSecondaryQosNode());
				this.secondaryTransportComboBox.setFrontEndTranportTypes(method.getSecondaryTransportTypes());
			}
			
			return super.setSelected();

		}


		@Override
		protected void setupEnables() {
			// The superclass runs first, so the type control's state set below is the one that
			// remains.
			super.setupEnables();
			
			
			boolean liveVolumeSync = false;
			if (ScManagedReplicationDialog.this.liveVolume != null) {
				// An existing live volume's own type decides; without one, the flag passed to
				// getCreateOptions is used.
				liveVolumeSync = ScManagedReplicationDialog.this.liveVolume.getApiObject().getType() == ReplicationTypeEnum.Synchronous;
			} else {
				liveVolumeSync = ScManagedReplicationDialog.this.liveVolumeCreateMethodSync;
			}
			
			// A synchronous live volume only allows asynchronous managed replications
			if (liveVolumeSync) {
				this.typeBound.setSelectedItem(ReplicationTypeEnum.Asynchronous);
				this.typeBound.setEnabled(false);
			} else {
				// Re-enabling here clears an earlier lock whenever setupEnables runs again for an
				// asynchronous live volume.
				this.typeBound.setEnabled(true);
			}
			
		}


		@Override
		protected void addSecondaryTransportTypeCombo() {

			// The inherited transport control is labelled with the source storage center's name;
			// the secondary control below gets the destination's name.
			transportTypeBound.setLabelText(ClientCatalog.getMessage("REPL_SpecificSCTransportType", liveVolumeSourceSc.getApiObject().getInstanceName()));

				
			FrontEndTransportTypeEnum[] defaultSecondaryTransportTypes = getDefaultSecondaryTransportTypes();
			this.secondaryTransportComboBox = CmlFrontEndTransportComboBox.create(defaultSecondaryTransportTypes);
			
			secondaryTransportComboBox.setEnabled(containsBothFcAndIsciTransportTypes(defaultSecondaryTransportTypes));
			this.secondaryTransportComboBox.setPreferredSize(new Dimension(350, 20));
			secondaryTransportTypeBound = this.addComponentAsBound("", secondaryTransportComboBox);
			secondaryTransportTypeBound.setLabelText(ClientCatalog.getMessage("REPL_SpecificSCTransportType", liveVolumeDestSc.getApiObject().getInstanceName()));
			
			
			if (method != null) {
	
				// Defaults fill the secondary transport types only when they are non-null and the
				// method has none set, so a value already on the method wins.
				if (defaultSecondaryTransportTypes != null && !method.isAttributeSet(ScReplicationCreateMethod.gSecondaryTransportTypes)){
						
					method.setSecondaryTransportTypes(defaultSecondaryTransportTypes);
				}
				secondaryTransportComboBox.setFrontEndTranportTypes(method.getSecondaryTransportTypes());
			}
			
			
		}

		

		@Override
		protected void addAdditionalReplicationAttributes() {
			
			// The inherited QoS control is relabelled for the source side and refilled from
			// qosNodeList before it is added.
			this.qosBound.setLabelText(ClientCatalog.getMessage("REPL_SpecificSCQosNode", liveVolumeSourceSc.getApiObject().getInstanceName()));
			this.qosBound.getCombo().updateList(qosNodeList);
			addBound(qosBound);
			
			
			// The secondary control is bound to the gSecondaryQosNode attribute and lists
			// secondaryQosNodeList, which setupUi loads.
			this.secondaryQosBound = new CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi>(ScReplicationCreateMethod.gSecondaryQosNode, CmlApiObjectComboBox.createComboBox(secondaryQosNodeList), null, true);			
			this.secondaryQosBound.setLabelText(ClientCatalog.getMessage("REPL_SpecificSCQosNode", liveVolumeDestSc.getApiObject().getInstanceName()));
			addBound(secondaryQosBound);
			
			// followPrimary stays true when the method has no storage center or its storage center
			// has the live volume source's instance id. For example, if the method's storage
			// center is the live volume destination, qosBound shows the method's secondary QoS
			// node and secondaryQosBound its primary one.
			boolean followPrimary = true;
			if (this.method != null && this.method.getStorageCenter() != null) {
				followPrimary = this.method.getStorageCenter().getInstanceId().equals(liveVolumeSourceSc.getApiObject().getInstanceId());
			}
			
			if (method != null) {
				if (followPrimary) {	
					
					qosBound.setSelected(method.getQosNode());
					secondaryQosBound.setSelected(method.getSecondaryQosNode());
					
				} else {					
					
					qosBound.setSelected(method.getSecondaryQosNode());
					secondaryQosBound.setSelected(method.getQosNode());
				}
			}
			
			
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			
			// The destination service is looked up by serial number only once and then kept.
			if (liveVolumeDestService == null) {
				liveVolumeDestService = StorageCentersManager.get().getScService(liveVolumeDestSc.getApiObject().getScSerialNumber());
			}
			
			
			// A null list ends setup with an error, while an empty list leads to an offer to
			// create a QoS node on the live volume's destination.
			secondaryQosNodeList = liveVolumeDestService.getScReplicationQosNodeList();

			if (secondaryQosNodeList == null) {
				return CmlDialogAnswer.error();
			}
			
			if (secondaryQosNodeList.size() == 0) {
				if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_NoQoSNodesQuestion", liveVolumeDestSc.getApiObject().getName()))) {
					return CmlDialogAnswer.error();
				} else {
					ScReplicationQosNode qos = ScReplicationQosDialog.createQosNode(liveVolumeDestSc);
					
					// Without a new QoS node, setup stops with an error.
					if (qos == null) {
						return CmlDialogAnswer.error();
					}
					
					// A bandwidth-limited node gets its schedule edited before the list is
					// reloaded.
					if (qos.isBandwidthLimited()) {
						ScReplicationQosDialog.editQosNodeSchedule(qos);
					}
					
					// Reloaded so that the new node appears in the secondary QoS list.
					secondaryQosNodeList = liveVolumeDestService.getScReplicationQosNodeList();
					
					if (secondaryQosNodeList == null) {
						return CmlDialogAnswer.errorId("SC_NoQoSNodesFound", ClientCatalog.getCatalog());
					}
				}
			}
			

			// The superclass setup runs only once the secondary QoS list has been loaded.
			return super.setupUi(refreshPanel);
		}

		
		


	}


	/**
	 * Destination selection card that excludes both live volume storage centers and checks
	 * connectivity from each of them to the chosen destination.
	 */
	protected class SelectDestinationScPanelForLXR extends SelectDestinationScPanel {
		private static final long serialVersionUID = -6205618950321401186L;

		public SelectDestinationScPanelForLXR(CmlWizardDialogPanel wizardPanel, boolean repl) {
			super(wizardPanel, repl, 6, 5);
		}

		@Override
		public CmlDialogAnswer setSelected() {

			// Both live volume storage centers cannot be the destination
			excludeScList = new ArrayList<StorageCenterUi>();
			excludeScList.add(liveVolumeSourceSc);
			excludeScList.add(liveVolumeDestSc);
				
				
				return super.setSelected();
			}
			
			

			
			
		



			/**
			 * Requires a selected storage center and stores it as destStorageCenter along with its
			 * service. It then checks connectivity from the live volume's source and then from its
			 * destination, and finally refreshes source information and then destination
			 * information.
			 */
			@Override
			public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {

				if (scTable.getSelected() == null) {
					return CmlDialogAnswer.errorId("REPL_MustSelectStorageCenter", ClientCatalog.getCatalog());
				}
				
				StorageCenterUi destStorageCenterToCheck = scTable.getSelected();
			
				// Example: if the previous destination has serial A and B is now selected, both
				// update flags become true; if A is selected again, the flags keep their earlier
				// values and the earlier data can be reused.
				if (destStorageCenter == null || destStorageCenterToCheck.getApiObject().getSerialNumber() != destStorageCenter.getApiObject().getSerialNumber()) {
					updateVolumes = true;
					updateAttrs = true;
				}
				
				destStorageCenter = destStorageCenterToCheck;
				destService = StorageCentersManager.get().getScService(destStorageCenter.getApiObject().getScSerialNumber());
				
				CmlDialogAnswer connectivityAnswer = checkStorageCenterConnectivity(liveVolumeSourceSc, destStorageCenter); 
				
				if (connectivityAnswer.isHasError() || connectivityAnswer.isExitWizard()) {
					// Pointing the answer back to this card keeps the wizard on destination
					// selection after a failed check or an exit.
					connectivityAnswer.setNextCard(selectDestinationScPanelForLXR.getName());
					return connectivityAnswer;
				}
				
				connectivityAnswer = checkStorageCenterConnectivity(liveVolumeDestSc, destStorageCenter); 
				
				if (connectivityAnswer.isHasError() || connectivityAnswer.isExitWizard()) {
					connectivityAnswer.setNextCard(selectDestinationScPanelForLXR.getName());
					return connectivityAnswer;
				}
				
				// An error while updating source information returns before destination
				// information is updated.
				CmlDialogAnswer answer = updateSourceInformation();

				if (answer.isHasError()) {
					return answer;
				}

				answer = updateDestinationInformation();
			
					
				
				return answer;
			}

		}

	}
