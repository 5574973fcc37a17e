/*
 * Dialogs for creating a replication QoS node, editing its settings, or editing its
 * bandwidth-limit schedule. Each static entry point builds the dialog through one of three
 * constructors, shows it, and reports whether it closed with OKAY; the create entry points also
 * return the node that CreatePanel stored in the shared qos field. In the wizard path,
 * SelectSourceScPanel records the chosen storage center in storageCenter and service and hands
 * createPanel a create method; CreatePanel then runs that method when the user presses Forward.
 * After saving settings, EditPanel can open a second dialog for the schedule.
 */
package com.rallarel.client.replication.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.QosBandwidthLimitEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.methodobjects.ScReplicationQosBandwidthLimitSchedule;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.NetworkLinkSpeed;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiNetworkSpeedBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlScheduleGrid;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * Dialog that represents a ScReplicationQos API Method.
 * 
 */
public class ScReplicationQosDialog extends CmlDialog {
	private static final long serialVersionUID = 6928931432068172798L;

	/**
	 * Node being edited, or the node returned by the create call; createQosNode returns it after
	 * OKAY, and it stays null if no create call completed.
	 */
	private ScReplicationQosNode qos;
	
	/**
	 * Set by SelectSourceScPanel.goForward and reassigned after each create or modify, when the
	 * storage center's cached QoS node list is flushed and reloaded.
	 */
	protected StorageCenterUi storageCenter;	
	protected StorageCenterService service;
	/**
	 * Second wizard card, assigned only by CreateSingleWizard; SelectSourceScPanel.goForward calls
	 * setMethod on it, so that card relies on the wizard constructor having run.
	 */
	private CreatePanel createPanel;
	
	/**
	 * Wizard path: the user first picks a storage center, then enters the node settings. Returns
	 * null on cancel.
	 */
	public static ScReplicationQosNode createQosNode() {
		ScReplicationQosDialog dialog = new ScReplicationQosDialog();
		if(dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.qos;
		}
		
		return null;
	}
	
	/**
	 * Single-panel path for a storage center already known to the caller; it skips the selection
	 * step.
	 */
	public static ScReplicationQosNode createQosNode(StorageCenterUi sc) {
		ScReplicationQosDialog dialog = new ScReplicationQosDialog(sc);
		if(dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.qos;
		}
		
		return null;
	}
	
	/**
	 * Opens the settings editor (schedule flag false) for the node behind the UI object.
	 */
	public static boolean editQosNode(ScReplicationQosNodeUi qos) {
		return new ScReplicationQosDialog(qos.getApiObject(), false).showDialog() == CmlDialogReturn.OKAY;
	}
	
	public static boolean editQosNodeSchedule(ScReplicationQosNodeUi qos) {
		return new ScReplicationQosDialog(qos.getApiObject(), true).showDialog() == CmlDialogReturn.OKAY;
	}
	
	/**
	 * Overload used by EditPanel to chain into schedule editing after the settings have been
	 * saved.
	 */
	public static boolean editQosNodeSchedule(ScReplicationQosNode qos) {
		return new ScReplicationQosDialog(qos, true).showDialog() == CmlDialogReturn.OKAY;
	}
	
	
	private ScReplicationQosDialog() { 
		super(CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("REPL_CreateReplicationQos"), CmlUiUtil.getDimension(700, 450), "Create_Replication_QoS_wizard");
		
		setDialogPanel(new CreateSingleWizard(true));
	}
	
	// Creates a QoS node on the given storage center
	private ScReplicationQosDialog(StorageCenterUi sc) {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("REPL_CreateReplicationQos"), CmlUiUtil.getDimension(700, 450), "Create_Replication_QoS_dialog");
		// The create method starts with an empty name and a parsed link speed. The bound controls
		// in CreatePanel.setupUi show their own defaults and hold what the user enters.
		setDialogPanel(new CreatePanel(ScReplicationQosNode.getCreateMethod(ConnectionManager.getService(), NetworkLinkSpeed.parse("1024"), "", sc.getApiObject())));
	}
	
	private ScReplicationQosDialog(ScReplicationQosNode node, boolean schedule) {
		// The schedule flag chooses the title, the help identifier and, below, which edit panel is
		// shown.
		super(CmlDialogOption.OKAY_CANCEL, (schedule ? ClientCatalog.getMessage("REPL_EditReplicationQosSchedule") : ClientCatalog.getMessage("REPL_EditReplicationQosSettings")), CmlUiUtil.getDimension(880, 450), (schedule ? "Edit_Replication_QoS_Schedule_dialog" : "Edit_Replication_QoS_Settings_dialog"));
		// Assigned before the panel is built, because the edit panels read the node from this
		// field in setupUi.
		this.qos = node;
		if (schedule) {
			// The schedule argument is null here. EditSchedulePanel.runApiMethod fills it from the
			// grid before starting the call.
			setDialogPanel(new EditSchedulePanel(node.getSetBandwidthLimitingScheduleMethod(ConnectionManager.getService(), null)));
		}
		else {
			setDialogPanel(new EditPanel(node.getModifyMethod(ConnectionManager.getService())));
		}
	}
	
	
	/**
	 * Wizard Dialog panel which asks for the QOS info
	 * 
	 *
	 */
	public class CreateSingleWizard extends CmlWizardDialogPanel {
		private static final long serialVersionUID = 3813038977067513709L;
		
		private CreateSingleWizard(boolean runMethod) {
			// Card order is fixed: storage center selection, then creation. The create card starts
			// with a null method until the selection card's goForward supplies one.
			ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
			
			cards.add(new SelectSourceScPanel(this));
			

			createPanel = new CreatePanel(null);
			cards.add(createPanel);
			
			setCards(cards);
		}

		/**
		 * The QoS node is created by the createPanel, so nothing is left to do here.
		 */
		@Override
		protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
			// Creation already happened in CreatePanel.goForward, so finishing only closes the
			// wizard with OKAY.
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Panel for creating a qos node
	 * 
	 *
	 */
	private class CreatePanel extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = -6833459308641617498L;
		/**
		 * Kept alongside the base class's apiMethod. setMethod replaces both so that validation
		 * and the run use the same method object.
		 */
		private ScReplicationQosNode.ScReplicationQosNodeCreateMethod method;

		public CreatePanel(ScReplicationQosNode.ScReplicationQosNodeCreateMethod method) {
			super(method, "Create", null);
			this.method = method;
		}
		
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {			
			addSection(ClientCatalog.getMessage("SC_Create"));
			// Defaults are an empty name, a 1 Gbit/s link speed offered in units from KBITS to
			// TBITS, and bandwidth limiting switched on.
			addBound(ScReplicationQosNode.ScReplicationQosNodeCreateMethod.gName, "");
			addBound(new CmlApiNetworkSpeedBoundControl(ScReplicationQosNode.ScReplicationQosNodeCreateMethod.gLinkSpeed, new NetworkLinkSpeed(1.0, NetworkLinkSpeed.NetworkLinkSpeedType.GBITS), new NetworkLinkSpeed.NetworkLinkSpeedType[] { NetworkLinkSpeed.NetworkLinkSpeedType.KBITS, NetworkLinkSpeed.NetworkLinkSpeedType.TBITS }));
			addBound(ScReplicationQosNode.ScReplicationQosNodeCreateMethod.gBandwidthLimited, true);
			
						
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Run the api method and if successful save the QoS node object
			qos = handleAsyncTaskWithObjectReturn(ScReplicationQosNode.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			
			// Looks up the service by the new node's serial number, flushes its QoS node hash and
			// reloads the list, so cached lists include the new node.
			service = StorageCentersManager.get().getScService(qos.getScSerialNumber());
			if(service != null) {
				service.flushScReplicationQosNodeHash();
				service.getScReplicationQosNodeList();
			}

			return CmlDialogAnswer.okay();
		}

		public void setMethod(ScReplicationQosNode.ScReplicationQosNodeCreateMethod method) {
			this.method = method;
			// The base panel's apiMethod is replaced too. In the wizard it was constructed as
			// null, and validation and the run would otherwise have no method.
			apiMethod = method;
		}
		
		/*
		 * (non-Javadoc)
		 * @see com.rallarel.ui.dialog.CmlWizardListener#supportBackButton()
		 */
		@Override
		public boolean supportBackButton() {
			return false;
		}

		/*
		 * (non-Javadoc)
		 * @see com.rallarel.ui.dialog.CmlWizardListener#supportForwardButton()
		 */
		@Override
		public boolean supportForwardButton() {
			return true;
		}

		/*
		 * (non-Javadoc)
		 * @see com.rallarel.ui.dialog.CmlWizardListener#supportSkipButton()
		 */
		@Override
		public boolean supportSkipButton() {
			return false;
		}
		
		/*
		 * (non-Javadoc)
		 * @see com.rallarel.ui.dialog.CmlWizardListener#getForwardButtonLabel()
		 */
		@Override
		public String getForwardButtonLabel() {
			return null;
		}
		
		/* (non-Javadoc)
		 * @see com.rallarel.ui.dialog.CmlWizardListener#goBackward(com.rallarel.ui.panels.CmlProgressPanel)
		 */
		@Override
		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}
		

		/*
		 * (non-Javadoc)
		 * @see com.rallarel.ui.dialog.CmlWizardListener#setSelected()
		 */
		@Override
		public CmlDialogAnswer setSelected() {
			return CmlDialogAnswer.okay();
		}

		/*
		 * (non-Javadoc)
		 * @see com.rallarel.ui.dialog.CmlWizardListener#goForward(com.rallarel.ui.panels.CmlProgressPanel)
		 */
		@Override
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {		
			// Forward validates the bound controls and stops on any error. Otherwise it creates
			// the node at once, which is why finishWizard has nothing left to do. API exceptions
			// are shown and returned as an error, so the wizard stays on this card.
			try {
				if(validateAndSetBounds().isHasError()) return CmlDialogAnswer.error();
				return runApiMethod(refreshPanel);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
		}

		/*
		 * (non-Javadoc)
		 * @see com.rallarel.ui.dialog.CmlWizardListener#skip(com.rallarel.ui.panels.CmlProgressPanel)
		 */
		@Override
		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * Edit dialog for settings
	 * 
	 *
	 */
	private class EditPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -6833459308641617498L;

		private final ScReplicationQosNode.ScReplicationQosNodeModifyMethod method;	
		/**
		 * Kept so that runApiMethod can tell whether the user changed the limited flag in this
		 * dialog.
		 */
		private CmlApiBooleanBoundControl bandwidthBound;

		public EditPanel(ScReplicationQosNode.ScReplicationQosNodeModifyMethod method) {
			super(method, "Edit", null);
			this.method = method;
		}
		
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			addSection(ClientCatalog.getMessage("REPL_QosSettings"));
			// Controls start from the node's current name, link speed and limited flag, so an
			// unchanged form reflects the node as it is.
			addBound(ScReplicationQosNode.ScReplicationQosNodeModifyMethod.gName, qos.getName());
			addBound(new CmlApiNetworkSpeedBoundControl(ScReplicationQosNode.ScReplicationQosNodeModifyMethod.gLinkSpeed, qos.getLinkSpeed(), new NetworkLinkSpeed.NetworkLinkSpeedType[] { NetworkLinkSpeed.NetworkLinkSpeedType.KBITS, NetworkLinkSpeed.NetworkLinkSpeedType.TBITS }));
			bandwidthBound = addBound(ScReplicationQosNode.ScReplicationQosNodeModifyMethod.gBandwidthLimited, qos.isBandwidthLimited());
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {			
			// Runs the modify task; afterwards, as on create, the storage center's cached node
			// list is flushed and reloaded.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				
			service = StorageCentersManager.get().getScService(qos.getScSerialNumber());
			if(service != null) {
				service.flushScReplicationQosNodeHash();
				service.getScReplicationQosNodeList();
			}
			
			// If the limiting was changed and set to limited then show the edit schedule page
			if (bandwidthBound.changed() && bandwidthBound.isSelected()) {
				editQosNodeSchedule(qos);
			}
		
			return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * Panel for editing a qos schedule
	 * 
	 *
	 */
	private class EditSchedulePanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -1674209347664513801L;
		
		private final ScReplicationQosNode.ScReplicationQosNodeSetBandwidthLimitingScheduleMethod method;
		private CmlScheduleGrid schedulePanel;
		/**
		 * True when the schedule loaded in setupUi already had a Blocked entry. In that case
		 * saving asks no confirmation, even if blocked slots remain.
		 */
		private boolean wasBlocked = false;
		
		private EditSchedulePanel(ScReplicationQosNode.ScReplicationQosNodeSetBandwidthLimitingScheduleMethod method) {
			super(new BorderLayout(), method, "EditSchedule", null );
			this.method = method;
			alwaysChanged = true;
		}
		
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// The guard keeps repeated setupUi calls from fetching the schedule again or adding a
			// second headline and grid.
			if(schedulePanel == null) {
				ScReplicationQosBandwidthLimitSchedule[] bwLimits = null;
				try {
					// Fetches the current schedule from the server. On failure the exception is
					// shown and schedulePanel stays null.
					bwLimits = qos.getScheduleList(ConnectionManager.getService());				
					add(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_QoSBandwidthLimitSchedule"), CmlImageManager.getInstance().getSmallImage("schedule", new String[] { "properties" })), BorderLayout.NORTH);
					// The data model wraps the node and the loaded limits. runApiMethod reads the
					// edited schedules back from this model.
					schedulePanel = new CmlScheduleGrid( new ScReplicationQosNodeUi.QosScheduleDataModel(qos, bwLimits, true));				
					add(schedulePanel, BorderLayout.CENTER);
					
					// Remember whether the current schedule already blocks replication
					for (ScReplicationQosBandwidthLimitSchedule bwLimit : bwLimits) {
						if (bwLimit.getBandwidthLimit().equals(QosBandwidthLimitEnum.Blocked)) {
							wasBlocked = true;
							break;
						}
					}
	
					
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
					return CmlDialogAnswer.error();
				}
			}
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			
			// The cast holds because setupUi builds the grid only with a QosScheduleDataModel.
			ScReplicationQosNodeUi.QosScheduleDataModel model = (ScReplicationQosNodeUi.QosScheduleDataModel)schedulePanel.getDataModel();
			ScReplicationQosBandwidthLimitSchedule[] bwLimits = model.getSchedules();
			
			// A confirmation is asked only when all of these hold: the schedule had no Blocked
			// entry before, it has one now, the provider is Enterprise Manager, and the node
			// carries a synchronous replication. For example, if the user marks one slot Blocked
			// on such a node and answers no, an error is returned and nothing is sent.
			if (!wasBlocked) {
				boolean isBlocked = false;
				for (ScReplicationQosBandwidthLimitSchedule bwLimit : bwLimits) {
						if (bwLimit.getBandwidthLimit().equals(QosBandwidthLimitEnum.Blocked)) {
							isBlocked = true;
							break;
						}
				}
				if (isBlocked && ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
					// A null replication list skips the question and lets the save go ahead.
					ScReplication[] replications = qos.getReplicationList(ConnectionManager.getService());
					if (replications != null) {
						boolean hasSync = false;
						for (ScReplication repl : replications) {
							if (repl.getType().equals(ReplicationTypeEnum.Synchronous)) {
								hasSync = true;
								break;
							}
						}
						if (hasSync && isBlocked) {
							boolean answer = CmlUiUtil.askQuestion(ClientCatalog.getMessage("REPL_EditQosToBlockedQuestion"), ClientCatalog.getMessage("REPL_EditReplicationQosSchedule"));
							if (!answer) {
								return CmlDialogAnswer.error();
							}
						}
					}
				}
			}
			
			// The grid's schedules replace the null given when the method was built; they must be
			// set before the task starts.
			method.setBandwidthLimitSchedules(bwLimits);
			
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			
			return CmlDialogAnswer.okay();
		}		
	}
	
	protected class SelectSourceScPanel extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = -8544732845296959740L;
		
		/**
		 * Table of storage centers that can host the new node, filled each time setSelected runs.
		 */
		private final CmlTablePanel<StorageCenter, StorageCenterUi> scTable;
		/**
		 * Enclosing wizard, used by the double-click listener to advance as if Forward were
		 * pressed.
		 */
		private final CmlWizardDialogPanel panel;
		
		
		public SelectSourceScPanel(CmlWizardDialogPanel p) {
			super(new BorderLayout(), "SelectSourceSc", null);
			
			scTable = new CmlTablePanel<StorageCenter, StorageCenterUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, StorageCenterUi.getColumns());
			this.panel = p;
			
			add(CmlLabel.createHeadline(ClientCatalog.getMessage("DIA_SelectStorageCenter")), BorderLayout.NORTH);
			add(scTable, BorderLayout.CENTER);
		}
		
		@Override
		public CmlDialogAnswer setSelected() {
			ClientLoggingUtil.logMessage("\tSet Selected of Select Storage Center Panel");
			
			ArrayList<StorageCenter> sourceScList = new ArrayList<StorageCenter>();
			try {
				StorageCenter[] scList = Client.getEmUser().getStorageCenterList(ConnectionManager.getService());
				for(StorageCenter storageCenter : scList){					
					StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
					if(service!=null && storageCenter.getStatus()!=StatusEnum.Down){
						sourceScList.add(storageCenter);
					}
				}  

				if(sourceScList.size()==0) {
					return CmlDialogAnswer.errorId("SC_NoStorageCentersLiveVolumeMessage", ClientCatalog.getCatalog(), new Object[0]);
				}
				
				ClientLoggingUtil.logMessage("\tReturning Source Storage Center List [Size: " + sourceScList.size() + "]");
			} catch (Exception ex) {
				CmlUiUtil.showExceptionDialog(ex);
				return CmlDialogAnswer.error();
			}
			
			ArrayList<StorageCenterUi> uiList = new ArrayList<StorageCenterUi>(sourceScList.size());
			for(StorageCenter sc : sourceScList) {
				// Storage centers without a UI object are dropped, so the table can hold fewer
				// rows than the logged size.
				StorageCenterUi scUi = StorageCentersManager.get().getScUi(sc.getScSerialNumber());
				if(scUi != null) uiList.add(scUi);
			}
			
			ClientLoggingUtil.logMessage("\tUpdate the Table of the Storage Center Panel [Size: " + sourceScList.size() + "]");
			
			scTable.updateTable(uiList);
			// A double-click on a row advances the wizard, which runs the same goForward check as
			// the Forward button.
			scTable.setDoubleClickListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					panel.fireGoForward();
				}
			});
			
			return CmlDialogAnswer.okay();
		}
		
		@Override
		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			// Forward requires a selected row. It records the storage center and its service in
			// the dialog and builds the create method for that center into createPanel; without a
			// selection an error message keeps the user on this card.
			if(scTable.getSelected() != null) {
				storageCenter = scTable.getSelected();
				
				service = StorageCentersManager.get().getScService(storageCenter.getApiObject().getScSerialNumber());
				
				createPanel.setMethod(ScReplicationQosNode.getCreateMethod(ConnectionManager.getService(), NetworkLinkSpeed.parse("1024"), "", storageCenter.getApiObject()));
				return CmlDialogAnswer.okay();
			}
			
			return CmlDialogAnswer.errorId("REPL_MustSelectStorageCenter", ClientCatalog.getCatalog(), new Object[0]);
		}

		@Override
		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		public boolean supportBackButton() {
			return true;
		}

		@Override
		public boolean supportForwardButton() {
			return true;
		}

		@Override
		public boolean supportSkipButton() {
			return false;
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Running the panel's API method only repeats the selection step. No server call is
			// made here.
			return goForward(refreshPanel);
		}
		
		/*
		 * (non-Javadoc)
		 * @see com.rallarel.ui.dialog.CmlWizardListener#getForwardButtonLabel()
		 */
		@Override
		public String getForwardButtonLabel() {
			return null;
		}
	}
	
}
