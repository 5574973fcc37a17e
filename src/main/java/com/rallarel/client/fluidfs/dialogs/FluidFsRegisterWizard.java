/*
 * Runs a wizard dialog that logs into a FluidFS cluster, registers it under a chosen folder and
 * then builds the follow-up setup cards that the cluster's reported state still calls for. The two
 * static entry points build the dialog with either a target folder or an existing cluster, show
 * it, and then read the shared clusterNew field to report the outcome. With a folder, the wizard
 * opens on a login card whose forward step registers the cluster. With a cluster, it goes straight
 * to the derived cards. Either way, processClusterForWizard inspects the cluster and installs the
 * card list on RegisterWizardPanel. RegisterWizardPanel also collects the network-modify and
 * add-appliance methods that the child cards queue, and runs them at finish. Closing the window
 * goes through checkForClose, which may reload the storage viewer before disposing.
 */
package com.rallarel.client.fluidfs.dialogs;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.FluidFsBackgroundOperationStatusEnum;
import com.rallarel.api.enums.FluidFsRequestTagEnum;
import com.rallarel.api.methodobjects.FluidFsNics;
import com.rallarel.api.objects.enterprisemanager.EmFluidFsFolder;
import com.rallarel.api.objects.fluidfs.FluidFsAppliance;
import com.rallarel.api.objects.fluidfs.FluidFsBackgroundOperationStatus;
import com.rallarel.api.objects.fluidfs.FluidFsClientNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsClusterConfigurationState;
import com.rallarel.api.objects.fluidfs.FluidFsFabricIscsiV4;
import com.rallarel.api.objects.fluidfs.FluidFsInternalNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsNetworkMeshConnectivity;
import com.rallarel.api.objects.fluidfs.FluidFsRouteRule;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfsappliance.ApplianceWizardPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfsappliance.FluidFsAddApplianceDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork.FluidFsDefaultGatewayPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfsdeployment.DNSPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfsdeployment.GeneralPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfsdeployment.IscsiExistingConfigurationPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfsdeployment.NasPoolPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfsdeployment.NetworkPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfsdeployment.NtpPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfsdeployment.PasswordPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfsdeployment.ProblemsPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfsdeployment.SelectScV3Panel;
import com.rallarel.client.fluidfs.dialogs.fluidfsdeployment.SupportPasswordPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfsdeployment.ZoningPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfsdirectoryservice.FluidFsDirectoryServiceJoinDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfslicense.FluidFsAcceptPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfsuserdatabase.FluidFsUserDatabaseModifyDialog;
import com.rallarel.client.fluidfs.objects.cluster.FluidFsHbaNetworkCombo;
import com.rallarel.client.storage.StorageFolderDialog;
import com.rallarel.client.storage.StorageNodeUi;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiConnectivityColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlListPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.bind.annotation.XmlRootElement;

public class FluidFsRegisterWizard extends CmlDialog{

	private static  final long serialVersionUID = 6432003318909216398L; 

	public static final StorageSize minSize = new StorageSize(2.0, StorageSize.StorageSizeType.TB);
	/**
	 * Upper bound on checked storage centers, enforced by SelectScPanel both while checking and
	 * when moving forward; a count of 0 or of 3 or more is rejected.
	 */
	public static final int maxScPerFluidFsCluster = 2;

	/**
	 * Login inputs shared with RegisterNasPanel, which binds them into its card and reads them in
	 * runApiMethod.
	 */
	private final CmlTextField hostField = CmlTextField.createFieldNoWhiteSpace("", 32);
	private final CmlTextField userField = CmlTextField.createFieldNoWhiteSpace("", 32);
	private final CmlPasswordField passwordField = CmlPasswordField.create("", 32);
	/**
	 * Checkbox list used by SelectScPanel; it is separate from the plain ArrayList of the same
	 * name inside RegisterWizardPanel, which the zoning card receives.
	 */
	private CmlListPanel<StorageCenter, StorageCenterUi> scList = null;

	/**
	 * Folder to preselect in the login card's tree; it is null when resuming setup of an existing
	 * cluster.
	 */
	private final EmFluidFsFolder folder;
	
	/**
	 * Cluster being registered or resumed. RegisterWizardPanel's constructor seeds it, a
	 * successful login sets it, and a duplicate registration resets it to null; its value after
	 * the dialog closes is what both entry points report.
	 */
	private FluidFsCluster clusterNew = null;
	
	/**
	 * Returns the cluster left in clusterNew once the dialog closes, or null when no new cluster
	 * was registered.
	 */
	public static RallarelEmApiObject registerServer(EmFluidFsFolder selectedFolder){
		FluidFsRegisterWizard dialog = new FluidFsRegisterWizard(selectedFolder);
		dialog.showDialog();
		if(dialog.clusterNew != null){
			return dialog.clusterNew;
		}
		
		return null;
	}
	/**
	 * Reports true when clusterNew is set after the dialog closes; on this path
	 * RegisterWizardPanel's constructor has already seeded the field with apiObject.
	 */
	public static boolean continueSetup(FluidFsCluster apiObject){
		FluidFsRegisterWizard dialog = new FluidFsRegisterWizard(apiObject);
		dialog.showDialog();
		
		if(dialog.clusterNew != null){
			return true;
		}
		
		return false;
	}

	/**
	 * Looks up the storage center's service by serial number and converts its maximum FluidFS
	 * cluster size to terabytes as a double; SelectScPanel adds these values up to show the
	 * largest possible new NAS size.
	 */
	public static double getCapacityForSc(StorageCenter sc){
		return StorageCentersManager.get().getScService(sc.getSerialNumber()).getMaxFluidFsClusterSize().getSizeValue(StorageSize.StorageSizeType.TB);
	}

	/**
	 * Starts a fresh registration: passing null to RegisterWizardPanel leaves clusterNew unset, so
	 * its setupUi builds only the login card.
	 */
	public FluidFsRegisterWizard(EmFluidFsFolder selectedFolder){
		super(CmlDialog.CmlDialogType.WIZARD, CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SA_RegisterFluidFs"), CmlUiUtil.getDimension(800, 550), "Add_FluidFS_Cluster_v3_dialog");
		this.folder = selectedFolder;
		scList = new CmlListPanel<StorageCenter, StorageCenterUi>(CmlListPanel.CmlListType.CHECKBOX, true, new Dimension(420, 100), false);
		setDialogPanel(new RegisterWizardPanel(null));
		
		// The close box does nothing by itself, so every window close goes through checkForClose,
		// which disposes the dialog.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {checkForClose();};});
	}
	/**
	 * If a cluster was registered but is not yet installed, reloads the storage viewer so it shows
	 * the partially configured cluster. API errors are printed and ignored, and the dialog is
	 * always disposed afterwards.
	 */
	protected void checkForClose(){
		try {
			if(this.clusterNew != null && !this.clusterNew.getClusterConfigurationState(ConnectionManager.getService()).isInstalled()){
				Client.getPanel().getStorageViewer().reload();
			}
		} catch (RallarelApiException e) {
			e.printStackTrace();
		} catch (RallarelApiMethodException e) {
			e.printStackTrace();
		}
		this.dispose();
	}
	/**
	 * Resumes setup of an existing cluster. No folder is preselected, and the cluster is handed to
	 * RegisterWizardPanel, which stores it in clusterNew so that setupUi derives the cards at
	 * once.
	 */
	public FluidFsRegisterWizard(FluidFsCluster apiObject){
		super(CmlDialog.CmlDialogType.WIZARD, CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SA_RegisterFluidFs"), CmlUiUtil.getDimension(800, 550), "Add_FluidFS_Cluster_v3_dialog");
		this.folder = null;
		scList = new CmlListPanel<StorageCenter, StorageCenterUi>(CmlListPanel.CmlListType.CHECKBOX, true, new Dimension(420, 100), false);
		setDialogPanel(new RegisterWizardPanel(apiObject));
		
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {checkForClose();};});
	}
	
	/**
	 * Root wizard panel holding the card list. Through ApplianceWizardPanel, child cards (add
	 * appliance, storage center selection, zoning) can queue methods, insert cards and share the
	 * storage center list, the port map and the network list.
	 */
	public class RegisterWizardPanel extends CmlWizardDialogPanel implements ApplianceWizardPanel{

		private static final long serialVersionUID = -5891316115753368500L;
		
		/**
		 * Set by the add-appliance card through setAddMethod and started in runMethods, which
		 * dereferences it; it must therefore be set before the wizard finishes.
		 */
		private FluidFsCluster.FluidFsClusterAddAppliancesMethod addAppsMethod;
		/**
		 * Client network modifications queued by cards; runMethods starts them in insertion order
		 * before the appliances are added.
		 */
		private final ArrayList< FluidFsClientNetwork.FluidFsClientNetworkModifyMethod> modifyMethodList = new ArrayList<FluidFsClientNetwork.FluidFsClientNetworkModifyMethod>();
		/**
		 * Storage centers picked during setup. The same list instance is passed to ZoningPanel, so
		 * setScList refills it instead of replacing it.
		 */
		private final ArrayList<StorageCenter> scList = new ArrayList<StorageCenter>();
		private HashMap<Long, Collection<ScControllerPortUi>> scPortHash = new HashMap<Long, Collection<ScControllerPortUi>>();
		/**
		 * Returned as is by getAvailableNetworks, so callers fill this final list in place.
		 */
		private final ArrayList<FluidFsHbaNetworkCombo> networkList = new ArrayList<FluidFsHbaNetworkCombo>();

		public RegisterWizardPanel(FluidFsCluster inputObject){
			// Writes the outer dialog's field, which setupUi, finishWizard and the entry points
			// all consult.
			FluidFsRegisterWizard.this.clusterNew = inputObject;
			
			// Initial finish card names; processClusterForWizard clears them to null once it has
			// built the real card list.
			this.setFinishCardStrings(new String[]{"PasswordModify"});
		}
		
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// With no cluster yet, the only card is the login card, and its forward step later
			// rebuilds the cards. With a cluster, the cards are derived now, and an API failure
			// shows the error and aborts setup.
			if(FluidFsRegisterWizard.this.clusterNew == null){
				ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
				cards.add(new RegisterNasPanel(this));
				
				
				this.setCards(cards);
			}else{
				try {
					processClusterForWizard(this);
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
					return CmlDialogAnswer.error();
				}
			}
			
			
			return super.setupUi(refreshPanel);
		}

		/**
		 * Reloads the cluster list so the new cluster shows up. Reload errors are shown, but the
		 * wizard still finishes with okay.
		 */
		protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
			if(FluidFsRegisterWizard.this.clusterNew != null){
				try {
					FluidFsManager.get().loadFluidFsClusters();
				} catch (RallarelApiException e) {
					CmlUiUtil.showExceptionDialog(e);
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
				}
			}
			return CmlDialogAnswer.okay();
		}


		@Override
		public CmlDialogAnswer runMethods(CmlMethodDialogPanel finishPanel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			
			
			// Each queued network change is started and awaited through handleAsyncTask one after
			// another, before the add-appliances method is started.
			for(FluidFsClientNetwork.FluidFsClientNetworkModifyMethod method: this.modifyMethodList){
				CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			}
			
			 RallarelApiMethodReturnObject returnObject  = CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), this.addAppsMethod.startMethodAsync(), refreshPanel);
			 
			 // Success is judged by the cluster's appliance list, not by the return object: if the
			 // cluster still reports zero appliances, the add method's returned string becomes the
			 // error text.
			 FluidFsAppliance[] list = clusterNew.getApplianceList(ConnectionManager.getService());
			 if(list.length == 0){
				 return CmlDialogAnswer.error(returnObject.getStringReturnObj());
			 }

			return CmlDialogAnswer.okay();
		}


		/* (non-Javadoc)
		 * @see com.rallarel.client.fluidfs.dialogs.fluidfsappliance.ApplianceWizardPanel#addModifyMethod(com.rallarel.api.objects.fluidfs.FluidFsClientNetwork.FluidFsClientNetworkModifyMethod)
		 */
		@Override
		public void addModifyMethod(FluidFsClientNetwork.FluidFsClientNetworkModifyMethod method) {
			// Appends without checking for duplicates, so a method added twice is started twice at
			// finish.
			this.modifyMethodList.add(method);
		}


		/* (non-Javadoc)
		 * @see com.rallarel.client.fluidfs.dialogs.fluidfsappliance.ApplianceWizardPanel#setWizardCards(java.util.Collection)
		 */
		@Override
		public void setWizardCards(Collection <? extends CmlDialogPanel> cards) {
			setCards(cards);
		}


		/* (non-Javadoc)
		 * @see com.rallarel.client.fluidfs.dialogs.fluidfsappliance.ApplianceWizardPanel#setAddMethod(com.rallarel.api.objects.fluidfs.FluidFsCluster.FluidFsClusterAddAppliancesMethod)
		 */
		@Override
		public void setAddMethod(FluidFsCluster.FluidFsClusterAddAppliancesMethod method) {
			// Replaces any earlier method, so only the last one set runs in runMethods.
			this.addAppsMethod = method;
		}


		/* (non-Javadoc)
		 * @see com.rallarel.client.fluidfs.dialogs.fluidfsappliance.ApplianceWizardPanel#hasCard(java.lang.String)
		 */
		@Override
		public boolean hasCard(String cardName) {
			return super.hasCard(cardName);
		}


		/* (non-Javadoc)
		 * @see com.rallarel.client.fluidfs.dialogs.fluidfsappliance.ApplianceWizardPanel#getScList()
		 */
		@Override
		public ArrayList<StorageCenter> getScList() {
			return this.scList;
		}


		/* (non-Javadoc)
		 * @see com.rallarel.client.fluidfs.dialogs.fluidfsappliance.ApplianceWizardPanel#setScList(java.util.ArrayList)
		 */
		@Override
		public void setScList(ArrayList<StorageCenter> scList) {
			// Refills rather than replaces, so the list reference held by ZoningPanel stays valid;
			// entries from earlier calls are replaced.
			if (this.scList != scList) {
				this.scList.clear();
				this.scList.addAll(scList);
			}
		}


		/* (non-Javadoc)
		 * @see com.rallarel.client.fluidfs.dialogs.fluidfsappliance.ApplianceWizardPanel#getScPortHash()
		 */
		@Override
		public HashMap<Long, Collection<ScControllerPortUi>> getScPortHash() {
			return this.scPortHash;
		}


		/* (non-Javadoc)
		 * @see com.rallarel.client.fluidfs.dialogs.fluidfsappliance.ApplianceWizardPanel#setScPortHash(java.util.HashMap)
		 */
		@Override
		public void setScPortHash( HashMap<Long, Collection<ScControllerPortUi>> scPortHash) {
			// Replaces the reference; a map a caller got earlier from getScPortHash is no longer
			// the one held here.
			this.scPortHash = scPortHash;
		}


		/* (non-Javadoc)
		 * @see com.rallarel.client.fluidfs.dialogs.fluidfsappliance.ApplianceWizardPanel#getAvailableNetworks()
		 */
		@Override
		public ArrayList<FluidFsHbaNetworkCombo> getAvailableNetworks() {
			return this.networkList;
		}


		/* (non-Javadoc)
		 * @see com.rallarel.client.fluidfs.dialogs.fluidfsappliance.ApplianceWizardPanel#insertWizardCards(java.util.Collection)
		 */
		@Override
		public void insertWizardCards(
				Collection<? extends CmlDialogPanel> cards) {
			// Keeps only cards whose name is not already present and inserts them after the
			// current card. For example, inserting cards A and B when A exists adds only B; if
			// every card already exists, nothing changes.
			ArrayList<CmlDialogPanel> newCards = new ArrayList<CmlDialogPanel>();
			for(CmlDialogPanel card : cards){
				if(!this.hasCard(card.getName())){
					newCards.add(card);
				}
			}
			if(!newCards.isEmpty()){
				this.insertCardsAfterCurrentCard(newCards);
			}
		}
	}

	/**
	 * Login card: host, user and password fields, a folder tree with a create-folder link, and a
	 * forward step that registers the cluster and, on success, replaces the wizard's cards.
	 */
	private class RegisterNasPanel extends CmlMethodDialogPanel implements CmlWizardListener{

		private static final long serialVersionUID = 4209474666110247947L;

		private final CmlTreePanel treePanel;
		/**
		 * Folder list cached by setupUi and fetched again by refreshUiData; addFluidFsChildren
		 * reads it to build the tree.
		 */
		private EmFluidFsFolder[] folderList = null;
		private final RegisterWizardPanel registerWizardPanel;

		private RegisterNasPanel(RegisterWizardPanel registerWizardPanel) {
			super("RegisterNas", null);
			this.registerWizardPanel = registerWizardPanel;
			super.addSection(ClientCatalog.getMessage("NAS_RegisterFluidFsNas"));
			addComponentAsBound(FluidFsCluster.FluidFsClusterAddMethod.gHostOrIpAddress.getUiString(), hostField);
			addComponentAsBound(ClientCatalog.getMessage("DIA_UserName"), userField);
			addComponentAsBound(ClientCatalog.getMessage("DIA_Password"), passwordField);
			
			// The tree is rooted at the storage viewer's legacy FluidFS node, and folders are
			// attached beneath it by parent index.
			this.treePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.NORMAL, Client.getPanel().getStorageViewer().getLegacyFluidFsNodeObject(), true, false, new Dimension(420, 150));
			addSection();
			addComponentAsBound(FluidFsCluster.FluidFsClusterAddMethod.gEmFolder.getUiString(), treePanel);
			
			// Creates a folder under the selected tree node; only when a folder comes back are the
			// tree and the storage viewer reloaded.
			CmlButton createFolderButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SA_CreateFolder"), new ActionListener() {public void actionPerformed(ActionEvent e) {
				EmFluidFsFolder folderRefresh = StorageFolderDialog.createLegacyFluidFsFolder((StorageNodeUi)treePanel.getSelected());
				if(folderRefresh != null){
					refreshUi();
					Client.getPanel().getStorageViewer().reload();
				}
			}});
			addComponentAsBound("", createFolderButton);
		}

		@Override
		protected void refreshUiData() {
			try {
				folderList = EmFluidFsFolder.getList(ConnectionManager.getService(), null);
				treePanel.removeAllNodes();
				addFluidFsChildren(treePanel.getRootNode(), 0, folderList);
				if(folder != null){
					treePanel.setSelected(folder);
				}
				treePanel.expandAllNodes();
				
			} catch (Exception e) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}
		/**
		 * Adds folders whose parent index equals index and recurses into each one. The own-index
		 * check keeps a folder that is its own parent (index 0, parent 0) from recursing forever.
		 * For example, folders 1 (parent 0), 2 (parent 1) and 3 (parent 0) give root children 1
		 * and 3, and 2 goes under 1.
		 */
		private void addFluidFsChildren(CmlTreePanel.CmlTreeNode node, long index, EmFluidFsFolder[] folderList2) throws RallarelApiMethodException {
			if(folderList2 != null){
				for(EmFluidFsFolder folder: folderList2){
					if((folder.getIndex() != index) && (folder.getParentIndex() == index)){
						StorageNodeUi ui = new StorageNodeUi(folder, null);
						CmlTreePanel.CmlTreeNode folderNode = treePanel.addObject(node, ui);
						addFluidFsChildren(folderNode, folder.getIndex(), folderList2);
					}
				}
			}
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
		 * Logs the host and user (never the password) at level 20, then runs the registration; an
		 * API exception escaping runApiMethod is shown and turned into an error answer.
		 */
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			
			try {
				ClientLoggingUtil.logMessage("Logging into FluidFS [IP: " + hostField.getText() + "] [User: " + userField.getText() + "]", 20);
				CmlDialogAnswer answer = runApiMethod(refreshPanel);
				if(clusterNew != null){
				}
				return answer;
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
			return CmlDialogAnswer.error();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Inputs are checked in the order host, user, password, and the first missing one
			// returns its own message; host and user are trimmed first.
			String host = hostField.getText().trim();
			if((host == null) || (host.length() == 0)){
				return CmlDialogAnswer.error(ClientCatalog.getMessage("DIA_MustEnterHost"));
			}
			String user = userField.getText().trim();
			if((user == null) || (user.length() == 0)){
				return CmlDialogAnswer.error(ClientCatalog.getMessage("DIA_MustEnterUser"));
			}
			// The characters are copied into a StringBuilder, and each slot of the array taken
			// from the field is overwritten as it is copied.
			char[] passwordChars = passwordField.getPassword();
			if(passwordChars.length == 0){
				return CmlDialogAnswer.error(ClientCatalog.getMessage("DIA_MustEnterScPassword"));
			}
			StringBuilder password= new StringBuilder();
			for(int i=0; i< passwordChars.length; i++){
				password.append(passwordChars[i]);
				passwordChars[i]= '0';
			}
			refreshPanel.setMessage(ClientCatalog.getMessage("NAS_RegisteringFluidFsNas"));

			
			try {
				
				// A snapshot of the known clusters is taken before registering, so
				// checkRegisteredCluster can tell whether the returned cluster's instance id was
				// already present.
				FluidFsCluster[] aExistingClusters = FluidFsCluster.getList(ConnectionManager.getService(), null);
				clusterNew = registerFluidFs(treePanel, host, user, password);
				CmlDialogAnswer checkAnswer = checkRegisteredCluster(aExistingClusters);
				if(checkAnswer != null){
					return checkAnswer;
				}
			}catch (RallarelApiMethodException apiEx) {
				
				//Known errors are recognised by substrings of the message
				CmlMessage cmlMessage = null;
				if(apiEx.getMessage().contains("Connection timeout attempting to connect to NAS cluster")){
					cmlMessage = ClientCatalog.getCmlMessage("NAS_ConnectionError");
				}
				else if(apiEx.getMessage().contains("status code 401")){
					cmlMessage = ClientCatalog.getCmlMessage("NAS_LoginError");
				}
				else if (apiEx.getMessage().contains("version is not supported")) {
					cmlMessage = ClientCatalog.getCmlMessage("NAS_UnsupportedNasVersion");
				}
				
				// A recognised message ends the attempt with a specific error dialog; anything
				// else is logged with its error code before the next checks.
				if(cmlMessage != null){
					CmlUiUtil.showErrorMessage(cmlMessage);	
					return CmlDialogAnswer.error();
				}
				
				ClientLoggingUtil.logMessage("\tError Connecting to FluidFS [Code: " + apiEx.getApiMethod().getErrorCode() + "] [Message: " + apiEx.getMessage() + "]", 20);
				// The data-collector registration error means another server holds the cluster. If
				// the user agrees to override, the snapshot, the registration and the duplicate
				// check run once more, and an exception from that retry propagates to goForward.
				if(apiEx.getApiMethod().getErrorCode() == ErrorStateEnum.LegacyFluidFsDataCollectorRegistrationError){
					ClientLoggingUtil.logMessage("\tAlready registered with another EM, ask to overwrite", 20);
					if(CmlUiUtil.askQuestion(ClientCatalog.getMessage("NAS_FluidFsAlreadyRegistered"))){
						ClientLoggingUtil.logMessage("\t\tAnswered to override", 20);
						FluidFsCluster[] aExistingClusters = FluidFsCluster.getList(ConnectionManager.getService(), null);
						clusterNew = registerFluidFs(treePanel, host, user, password);
						CmlDialogAnswer checkAnswer = checkRegisteredCluster(aExistingClusters);
						if(checkAnswer != null){
							return checkAnswer;
						}
					}
					else{
						ClientLoggingUtil.logMessage("\t\tAnswered to not override", 20);
						return CmlDialogAnswer.error();
					}
				}
				else{
					CmlUiUtil.showExceptionDialog(apiEx);
					return CmlDialogAnswer.error();
				}
			}
			return CmlDialogAnswer.okay();
		}
		
		/**
		 * Rejects a duplicate or busy cluster and otherwise builds the setup cards. Returns null
		 * when the wizard may go on.
		 */
		private CmlDialogAnswer checkRegisteredCluster(FluidFsCluster[] aExistingClusters) throws RallarelApiMethodException{
			//Make sure that whats just been created isnt already known
			if(clusterNew != null){
				// A cluster that was already known is treated as a duplicate: clusterNew is
				// cleared so the entry points report no new cluster.
				for(FluidFsCluster cluster: aExistingClusters){
					if(clusterNew.getInstanceId().equals(cluster.getInstanceId())){
						clusterNew = null;
						// The message carries both the English and the localized text of the same
						// catalog entry.
						CmlUiUtil.showErrorMessage(new CmlMessage(ClientCatalog.getMessage(Locale.ENGLISH, "NAS_ClusterAlreadyExists"), ClientCatalog.getMessage("NAS_ClusterAlreadyExists")));
						return CmlDialogAnswer.error();
					}
				}
				
				// A pool creation or expansion still running on the cluster blocks the wizard from
				// going on.
				FluidFsBackgroundOperationStatus[] aStatus = clusterNew.getBackgroundOperationStatusList(ConnectionManager.getService());
				for(FluidFsBackgroundOperationStatus status: aStatus){
					if(status.getStatus() == FluidFsBackgroundOperationStatusEnum.Running && 
							(status.getRequestTag() == FluidFsRequestTagEnum.CreateNasPool ||
									status.getRequestTag() == FluidFsRequestTagEnum.ExpandNasPool)){
						
						CmlUiUtil.showErrorMessage(new CmlMessage(ClientCatalog.getMessage(Locale.ENGLISH, "NAS_ConfigureFormatInProgress"), 
							ClientCatalog.getMessage("NAS_ConfigureFormatInProgress")));
						return CmlDialogAnswer.error();
					}
				}
				
				// Replaces the wizard's cards with the setup cards derived from the registered
				// cluster.
				processClusterForWizard(this.registerWizardPanel);
			}
			// Null is also returned when clusterNew is null, so the caller then falls through to
			// okay.
			return null;
		}

		/**
		 * Builds the add method from host, user and password, attaches the selected folder when
		 * there is one, and runs it. It then runs storage validation with server creation skipped.
		 * An exception whose message is exactly "Unable to retrieve session" is swallowed, leaving
		 * the result null or the cluster already added. The forced cluster reload afterwards
		 * ignores every error.
		 */
		private FluidFsCluster registerFluidFs(CmlTreePanel treePanel, String host, String user, StringBuilder password) throws RallarelApiMethodException{
			FluidFsCluster retVal = null;
			try{
				StorageNodeUi selectedFolder = (StorageNodeUi)treePanel.getSelected();
				FluidFsCluster.FluidFsClusterAddMethod method = FluidFsCluster.getAddMethod(ConnectionManager.getService(), host, user, password.toString());
				// Only a tree node that wraps a FluidFS folder sets the EM folder; otherwise the
				// method keeps its default.
				if(selectedFolder != null && selectedFolder.getFluidFolder() != null){
					method.setEmFolder(selectedFolder.getFluidFolder());
				}
				retVal = method.runMethodAsync();
				FluidFsCluster.FluidFsClusterValidateStorageMethod validateMethod = retVal.getValidateStorageMethod(ConnectionManager.getService());
				validateMethod.setSkipServerCreation(true);
				validateMethod.runMethodAsync();
				
			}catch (RallarelApiMethodException apiEx) {
				if(!apiEx.getMessage().equals("Unable to retrieve session")){
					throw apiEx;
				}
			}
			try {
				FluidFsManager.get().loadFluidFsClusters(true);
			} catch (Exception e) {}
			return retVal;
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

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {
				if(folderList == null){

					folderList = EmFluidFsFolder.getList(ConnectionManager.getService(), null);
				}
				addFluidFsChildren(treePanel.getRootNode(), 0, folderList);
				if(folder != null){
					treePanel.setSelected(folder);
				}
				treePanel.expandAllNodes();
			} catch (Exception e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			
			return CmlDialogAnswer.okay();
		}

		public String getForwardButtonLabel() {
			
			return null;
		}

	}

	/**
	 * Card listing storage centers as checkboxes. It allows one to two selections and shows the
	 * summed maximum NAS size of the checked centers.
	 */
	protected class SelectScPanel extends CmlMethodDialogPanel implements CmlWizardListener{

		private static final long serialVersionUID = 4209474666110247947L;

		/**
		 * Makes the first setSelected call trigger one refresh of the list; later selections keep
		 * what is shown.
		 */
		private boolean selected = false;

		private CmlLabel maxCapacityLabel = null;


		private SelectScPanel() {
			super(null, (RallarelEmApiMethod)null, "SelectScPanel", null, true);
			updateScList();
		}

		/* (non-Javadoc)
		 * @see com.rallarel.ui.dialog.CmlDialogPanel#setupUi(com.rallarel.ui.panels.CmlProgressPanel)
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Rebuilds the card's contents from scratch, so calling it again does not stack
			// sections.
			this.removeAll();
			this.addSection("Select Storage Center(s)");
			super.addBound(CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("StorageCenters"), scList));
			
			this.addSection();
			this.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_ScNotInList")));
			CmlButton refreshBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_RefreshStorageCenterList"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {public void actionPerformed(ActionEvent e) {refreshUi();} });
			super.addBound(CmlApiBoundControl.createBasicBound("", refreshBtn));
			this.addSection();
			maxCapacityLabel = CmlLabel.createMessage("0 "+StorageSize.StorageSizeType.TB.name());
			this.addComponentAsBound(ClientCatalog.getMessage("NAS_MaxNewNasSize"), maxCapacityLabel);
			
			scList.addListSelectionListener(new ListSelectionListener() {
				
				@Override
				public void valueChanged(ListSelectionEvent e) {
					listValueChanged(e);
				}
			});
			// Called once with no event so the capacity label matches any checks that are already
			// set.
			listValueChanged(null);
			return CmlDialogAnswer.okay();
		}
		protected void updateScList(){
			ArrayList<StorageCenterUi> scArray = new ArrayList<StorageCenterUi>();
			scList.updateObjects(scArray);
		}

		@Override
		protected void refreshUiData() {

			// The dialog buttons are disabled while the list updates and enabled again afterwards.
			Util.sleep(10L);
			dialog.setButtonsEnabled(false);
			setRefreshMessage(ClientCatalog.getMessage("NAS_GatheringStorageenterInformation"));
			updateScList();
			dialog.setButtonsEnabled(true);
		}

		public CmlDialogAnswer setSelected() {
			if(!this.selected){
				this.selected = true;
				refreshUi();
			}
			return CmlDialogAnswer.okay();
		}

		/**
		 * Unchecks every storage center, so coming back to this card starts with no selection.
		 */
		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			scList.uncheckAll();
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		/**
		 * Accepts only one or two checked centers. For example, 0 or 3 checked returns the
		 * selection-count error, while 1 or 2 moves on.
		 */
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			
			Collection<StorageCenterUi> uiSelectedList = scList.getCheckedList();
			if(uiSelectedList.size() == 0 || uiSelectedList.size() > FluidFsRegisterWizard.maxScPerFluidFsCluster){
				return CmlDialogAnswer.error(ClientCatalog.getMessage("NAS_NumOfScsToSelect"));
			}

			return CmlDialogAnswer.okay();	
		}
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			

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
		/**
		 * Over the limit, shows an error, removes the row just selected from the checked set and
		 * rechecks the rest; with two checked, ticking a third unticks that third. Otherwise, adds
		 * up each checked center's capacity, for example 100 TB plus 50 TB shows 150 TB. A total
		 * of zero shows "0 TB".
		 */
		public void listValueChanged(ListSelectionEvent e) {
			if(scList == null)
				return;
			Collection<StorageCenterUi> checkedList = scList.getCheckedList();
			if(checkedList == null){
				return;
			}else if(checkedList.size()> FluidFsRegisterWizard.maxScPerFluidFsCluster){
				CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("NAS_ErrorScSelection", String.valueOf(FluidFsRegisterWizard.maxScPerFluidFsCluster)));
				
				StorageCenterUi selected = scList.getSelected();
				checkedList.remove(selected);
				
				scList.checkObjects(checkedList);
				return;
			}else{
				double newSize = 0 ;
				for(StorageCenterUi scUi : checkedList){
					newSize = newSize + FluidFsRegisterWizard.getCapacityForSc(scUi.getApiObject());
				}
				if(newSize ==0)
					maxCapacityLabel.setText("0 TB");
				else{
					maxCapacityLabel.setText(new StorageSize(newSize, StorageSize.StorageSizeType.TB).toString());
				}
			}
		}
		public String getForwardButtonLabel() {
			return null;
		}

	}
	protected class ConnectivityReportPanel extends CmlDialogPanel {
		private static final long serialVersionUID = 371076719620484439L;
		private final CmlTablePanel<FluidFsConnectivityUi.FluidFsConnectivity, FluidFsConnectivityUi> scTable; 
		private final CmlTablePanel<FluidFsConnectivityUi.FluidFsConnectivity, FluidFsConnectivityUi> fluidFsNodeTable;
		/**
		 * Places the storage center table on the west, the node FC port table in the center and a
		 * headline on top, each table with its own column set.
		 */
		private ConnectivityReportPanel() { 
			super(new BorderLayout(), "ConnectivityReportPanel", null);
			this.scTable = new CmlTablePanel<FluidFsConnectivityUi.FluidFsConnectivity, FluidFsConnectivityUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 400), true, false, FluidFsConnectivityUi.getColumns());
			this.fluidFsNodeTable = new CmlTablePanel<FluidFsConnectivityUi.FluidFsConnectivity, FluidFsConnectivityUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 400), true, false, FluidFsConnectivityUi.getColumns2());
			this.fluidFsNodeTable.setBorder(BorderFactory.createCompoundBorder(CmlUiConstants.BORDER_LEFT_WRAPPER,CmlUiConstants.BORDER_OUTER));
			super.add(scTable, BorderLayout.WEST);
			super.add(this.fluidFsNodeTable, BorderLayout.CENTER);
			super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_FcConnectivityReport")), BorderLayout.NORTH );
		}
		protected CmlDialogAnswer onOkay(CmlProgressPanel progress) {
			return CmlDialogAnswer.okay();
		}
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			Util.sleep(700L);
			ArrayList<FluidFsConnectivityUi> scList = new ArrayList<FluidFsConnectivityUi>();
			ArrayList<FluidFsConnectivityUi> nodeList = new ArrayList<FluidFsConnectivityUi>();
			Random rand = new Random(System.currentTimeMillis());
			
			for(StorageCenterUi sc: StorageCentersManager.get().getScUiList()){
				int randInt = rand.nextInt(5);
				if(randInt == 0){
					scList.add(new FluidFsConnectivityUi(sc.getApiObject().getName(), sc.getImageString(), ConnectivityEnum.Up));
				}else if(randInt == 1){
					scList.add(new FluidFsConnectivityUi(sc.getApiObject().getName(), sc.getImageString(), ConnectivityEnum.Down));
				}else{
					scList.add(new FluidFsConnectivityUi(sc.getApiObject().getName(), sc.getImageString(), ConnectivityEnum.Partial));
				}
			}
			
			nodeList.add(new FluidFsConnectivityUi("node0", "1100AB3200A00001", "sa_dsfs_server" , ConnectivityEnum.Up));
			nodeList.add(new FluidFsConnectivityUi("node0", "1100AB3200A00002", "sa_dsfs_server" , ConnectivityEnum.Up));
			nodeList.add(new FluidFsConnectivityUi("node1", "1100AB3200A00003", "sa_dsfs_server" , ConnectivityEnum.Up));
			nodeList.add(new FluidFsConnectivityUi("node1", "1100AB3200A00004", "sa_dsfs_server" , ConnectivityEnum.Down));
			nodeList.add(new FluidFsConnectivityUi("node2", "1100AB3200A00005", "sa_dsfs_server" , ConnectivityEnum.Up));
			nodeList.add(new FluidFsConnectivityUi("node2", "1100AB3200A00006", "sa_dsfs_server" , ConnectivityEnum.Up));
			nodeList.add(new FluidFsConnectivityUi("node3", "1100AB3200A00007", "sa_dsfs_server" , ConnectivityEnum.Up));
			nodeList.add(new FluidFsConnectivityUi("node3", "1100AB3200A00008", "sa_dsfs_server" , ConnectivityEnum.Down));
			nodeList.add(new FluidFsConnectivityUi("node4", "1100AB3200A00009", "sa_dsfs_server" , ConnectivityEnum.Up));
			nodeList.add(new FluidFsConnectivityUi("node4", "1100AB3200A0000A", "sa_dsfs_server" , ConnectivityEnum.Up));
			nodeList.add(new FluidFsConnectivityUi("node5", "1100AB3200A0000B", "sa_dsfs_server" , ConnectivityEnum.Up));
			nodeList.add(new FluidFsConnectivityUi("node5", "1100AB3200A0000C", "sa_dsfs_server" , ConnectivityEnum.Up));
			nodeList.add(new FluidFsConnectivityUi("node6", "1100AB3200A0000D", "sa_dsfs_server" , ConnectivityEnum.Up));
			nodeList.add(new FluidFsConnectivityUi("node6", "1100AB3200A0000E", "sa_dsfs_server" , ConnectivityEnum.Down));
			nodeList.add(new FluidFsConnectivityUi("node7", "1100AB3200A0000F", "sa_dsfs_server" , ConnectivityEnum.Up));
			nodeList.add(new FluidFsConnectivityUi("node7", "1100AB3200A00010", "sa_dsfs_server" , ConnectivityEnum.Down));
			
			scTable.updateTable(scList);
			fluidFsNodeTable.updateTable(nodeList);
			return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * Table row wrapping a local FluidFsConnectivity object. One constructor fills the name for
	 * storage center rows, and the other fills node and FC port for node rows; both store
	 * connectivity and keep their own image string.
	 */
	private static class FluidFsConnectivityUi extends CmlApiUiObject<FluidFsConnectivityUi.FluidFsConnectivity> {
		private final String image;
		private static ArrayList<CmlApiUiColumn> columns;
		private static ArrayList<CmlApiUiColumn> columns2;
		
		protected FluidFsConnectivityUi(String name, String imageString, ConnectivityEnum conn) {
			super(new FluidFsConnectivity());
			getApiObject().setName(name);
			getApiObject().setConnectivity(conn);
			this.image = imageString;
		}
		protected FluidFsConnectivityUi(String name, String fcPort, String imageString, ConnectivityEnum conn) {
			super(new FluidFsConnectivity());
			getApiObject().setNode(name);
			getApiObject().setFcPort(fcPort);
			getApiObject().setConnectivity(conn);
			this.image = imageString;
		}
		/**
		 * Built lazily on the first call and then shared; synchronized so that concurrent first
		 * calls still produce a single list, and every caller gets the same instance.
		 */
		public static synchronized ArrayList<CmlApiUiColumn> getColumns(){
			if(columns == null){
				columns = new ArrayList<CmlApiUiColumn>();
				columns.add(new CmlApiUiColumn(FluidFsConnectivity.gName, 165, true));
				columns.add(new CmlApiUiConnectivityColumn(FluidFsConnectivity.gConnectivity, 125));
			}
			return columns;
		}
		/**
		 * Node-table columns: node, FC port with the small hba icon, and connectivity; built and
		 * shared the same way as getColumns.
		 */
		public static synchronized ArrayList<CmlApiUiColumn> getColumns2(){
			if(columns2 == null){
				columns2 = new ArrayList<CmlApiUiColumn>();
				columns2.add(new CmlApiUiColumn(FluidFsConnectivity.gNode, 100, true));
				columns2.add(new CmlApiUiColumn(FluidFsConnectivity.gFcPort, 150, CmlImageManager.getInstance().getSmallImage("hba", new String[0])));
				columns2.add(new CmlApiUiConnectivityColumn(FluidFsConnectivity.gConnectivity, 125));
			}
			return columns2;
		}
		@Override
		public String getImageString() {
			return this.image;
		}
		
		@XmlRootElement(name = "FluidFsConnectivity") 
		private static class FluidFsConnectivity extends RallarelEmApiObject{
			private static final long serialVersionUID = -5127654170784914752L;
			public static final String objectName = "FluidFsConnectivity";
			
			public static final EnumApiAttribute<ConnectivityEnum> gConnectivity = new EnumApiAttribute<ConnectivityEnum>(ClientCatalog.getMessage("STORE_Connectivity"), 8, false, ConnectivityEnum.getList());
			public static final StringApiAttribute gName = new StringApiAttribute("Storage Center", 30, false, 1L, 64L);
			public static final StringApiAttribute gNode = new StringApiAttribute("DSFS Node", 30, false, 1L, 64L);
			public static final StringApiAttribute gFcPort = new StringApiAttribute("FC Port", 30, false, 1L, 64L);
			
			private static final RallarelApiAttribute<?>[] columns = new RallarelApiAttribute<?>[]{gConnectivity, gInstanceId, gInstanceName, 
				gName, gObjectType};
				
			public RallarelApiAttribute<?>[] getAttributeList() {
				return columns;
			}

			@Override
			public String getObjectName() {
				return objectName;
			}
			
			/////////////////////Utility Methods For Updates
			public void setConnectivity(ConnectivityEnum value) throws RallarelApiException{
				// Each setter converts the value with its attribute's toString and stores the
				// result directly under the attribute name.
				this.putStringDirect(gConnectivity.getName(), gConnectivity.toString(value));
			}
			public void setNode(String value) throws RallarelApiException{
				this.putStringDirect(gNode.getName(), gNode.toString(value));
			}
			public void setName(String value) throws RallarelApiException{
				this.putStringDirect(gName.getName(), gName.toString(value));
			}
			public void setFcPort(String value) throws RallarelApiException{
				this.putStringDirect(gFcPort.getName(), gFcPort.toString(value));
			}
			
		}
	}
	
	
	/**
	 * Asks the service about the cluster and appends cards in a fixed order: EULA, general and
	 * internal network, add appliance, default gateway, support password, connectivity problems,
	 * DNS and NTP, iSCSI and storage center selection with zoning, NAS pool, directory and user
	 * database, and admin password. Most steps are skipped once the configuration state reports
	 * installed. The internal network is fetched only when the cluster's capabilities support
	 * configuring it.
	 */
	private void processClusterForWizard(RegisterWizardPanel registerWizardPanel) throws RallarelApiMethodException{
		ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
		RallarelApiService service = ConnectionManager.getService();

		FluidFsInternalNetwork internalNetwork = clusterNew.getCapabilities(service).isInternalNetworkConfigurationSupported() ? clusterNew.getInternalNetwork(service) : null;
		
		FluidFsRouteRule[] rules = clusterNew.getRouteRuleList(service);
		FluidFsClusterConfigurationState configState = clusterNew.getClusterConfigurationState(service);
		
		//need to always pull this before the gateway
		boolean hasGateway = false, hasGatewayV6 = false;
		boolean doADNis=false;
		ArrayList<FluidFsRouteRule> lstGateways = new ArrayList<FluidFsRouteRule>();
		// Route names are compared without case: "Default" marks the IPv4 gateway and "DefaultV6"
		// the IPv6 one. Both checks run on every rule, and the matching rules are passed to the
		// gateway card.
		for(FluidFsRouteRule rule : rules){
			if( rule.getRouteName().equalsIgnoreCase("Default")){
				hasGateway = true;
				lstGateways.add(rule);
			}if( rule.getRouteName().equalsIgnoreCase("DefaultV6")){
				hasGatewayV6 = true;
				lstGateways.add(rule);
			}
		}

		//EULA
		if(!clusterNew.isEulaApproved())
			cards.add(new FluidFsAcceptPanel(clusterNew));
		
		//general settings and internal network
		if(internalNetwork != null){
			if(internalNetwork.getRange().equals("") || internalNetwork.getRange().equals("0.0.0.0")){
				cards.add(new GeneralPanel(clusterNew));
				cards.add(new NetworkPanel(clusterNew));
			}
		}else{
			if(!configState.isInstalled())
				cards.add(new GeneralPanel(clusterNew));
		}
		
		//Add Appliance
		if(clusterNew.getApplianceList(service).length == 0)
			cards.add(new FluidFsAddApplianceDialog.FluidFsClusterAddAppliancePanel(clusterNew, registerWizardPanel));

		//Default Gateway
		if(!hasGateway || !hasGatewayV6){
			// The gateway card appears when either gateway is missing and the cluster is not
			// installed. A failure to read client networks is swallowed, and the card then
			// receives null.
			if(!configState.isInstalled()){
				FluidFsClientNetwork[] aNetworks = null;
				try{
					aNetworks = clusterNew.getClientNetworkList(service);
				}catch(RallarelApiMethodException e){
					
				}
				cards.add(new FluidFsDefaultGatewayPanel(clusterNew, aNetworks, lstGateways));
			}
		}
		
		//support password
		if(!configState.isInstalled())
			cards.add(new SupportPasswordPanel(clusterNew));
		

		//Serial Network Completion
		if(!configState.isInstalled()){
			// Down NICs other than eth10, or any reported connectivity problem, add the problems
			// card. For example, only eth10 down and no problems adds no card.
			FluidFsNetworkMeshConnectivity mesh = clusterNew.getNetworkMeshConnectivity(service);
			boolean downOtherThanEth10= false;
			for(FluidFsNics downNic : mesh.getDownNics()){
				if(!downNic.getInterface().equals("eth10"))
					downOtherThanEth10 = true;
			}
			if(downOtherThanEth10 || mesh.getConnectivityProblems().length > 0){
				cards.add(new ProblemsPanel(clusterNew));
			}
		}
		
		//DNS
		if (clusterNew.getDns(service).getDnsServersIpAddresses().length == 0) {
			// Set only when no DNS servers exist and the cluster is not installed; it later also
			// adds the directory service and user database cards.
			if(!configState.isInstalled()){
				doADNis = true;
				cards.add(new DNSPanel(clusterNew));
				cards.add(new NtpPanel(clusterNew));
			}
		}
		//STORAGE
		if (clusterNew.getNasPoolStatus(service) != null) {
			// A pool with a block size of zero or less and no assigned storage centers gets the
			// storage center selection and zoning cards, which share registerWizardPanel.scList.
			// The iSCSI card is added first only when fabrics exist and the cluster is not
			// installed.
			if (clusterNew.getNasPoolStatus(service).getNasPoolCapacity().getBlockSize() <= 0 && 
					clusterNew.getAssignedStorageCenterList(service).length == 0){
				if(!configState.isInstalled()){
					FluidFsFabricIscsiV4[] aFabrics = clusterNew.getFabricIscsiV4List(service);
					if(aFabrics.length > 0)
						cards.add(new IscsiExistingConfigurationPanel(clusterNew));
				}
				cards.add(new SelectScV3Panel(clusterNew, registerWizardPanel));
				cards.add(new ZoningPanel(clusterNew, registerWizardPanel.scList));
			}
		}
		// The NAS pool card depends only on the pool's block size being zero or less, so it also
		// appears when storage centers are already assigned.
		if (clusterNew.getNasPoolStatus(service) != null && 
				clusterNew.getNasPoolStatus(service).getNasPoolCapacity().getBlockSize() <= 0)
			cards.add(new NasPoolPanel(clusterNew));
		
		//AD/NIS - will use the var from DNS crit
		if(doADNis){
			cards.add(new FluidFsDirectoryServiceJoinDialog.FluidFsDirectoryServiceJoinPanel(clusterNew, false));
			cards.add(new FluidFsUserDatabaseModifyDialog.FluidFsUserDatabaseModifyPanel(clusterNew));
		}

		//password
		if(!configState.isInstalled())
			cards.add(new PasswordPanel(clusterNew));

		// When no card is needed, the wizard's current cards are left as they are; the finish card
		// names are cleared in either case.
		if(cards.size() > 0)
			registerWizardPanel.setWizardCards(cards);
		registerWizardPanel.setFinishCardStrings(null);
	}

}
