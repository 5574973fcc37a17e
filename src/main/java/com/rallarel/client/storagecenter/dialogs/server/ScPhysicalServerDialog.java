/*
 * Runs a modal dialog for physical servers on one storage center, with five modes chosen by static
 * entry points: create a server in a folder, create one inside a cluster, add an existing physical
 * server to a cluster, remove one from its cluster, and convert one to a virtual server under a
 * chosen parent. Each entry point builds the dialog with a mode, and the constructor installs one
 * inner panel for it. Each panel supplies setupUi, which loads lists from the storage center
 * service and queues its control layout on the Swing event thread, and runApiMethod, which starts
 * the API method asynchronously through the progress panel and then refreshes the client's server
 * list. Only the create panel stores its result in the shared server field, which createServer
 * returns.
 */
package com.rallarel.client.storagecenter.dialogs.server;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer.ScPhysicalServerAddHbaMethod;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer.ScPhysicalServerAddScServerHbaMethod;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer.ScPhysicalServerAddToClusterMethod;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer.ScPhysicalServerConvertToVirtualMethod;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer.ScPhysicalServerCreateMethod;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer.ScPhysicalServerRemoveFromClusterMethod;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerCluster;
import com.rallarel.api.objects.storagecenter.ScServerOperatingSystem;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVirtualServer;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerHbaUi;
import com.rallarel.client.storagecenter.objects.server.ScServerOperatingSystemUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogOption;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogReturn;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiOsBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;

public class ScPhysicalServerDialog extends AbstractServerDialog {
	private static final long serialVersionUID = -5474517763678777024L;
	/**
	 * Set only by CreatePanel.runApiMethod once the create task returns its object; createServer
	 * hands it back after OKAY, and in every other mode it stays null.
	 */
	private ScPhysicalServer server = null;
	
	/**
	 * Drives the title, initial size, help topic and panel that the constructor picks; CREATE and
	 * CREATE_FOR_CLUSTER share the same branches in every switch.
	 */
	private enum DialogType {
		CREATE, 
		CREATE_FOR_CLUSTER, 
		ADD_TO_CLUSTER,
		REMOVE_FROM_CLUSTER, CONVERT_TO_VIRTUAL
	}

	/**
	 * Create mode rooted at a folder; returns the new server after OKAY, or null when the dialog
	 * closes any other way.
	 */
	public static ScServer createServer(ScServerFolderUi folder, StorageCenter sc) {
		ScPhysicalServerDialog dialog = new ScPhysicalServerDialog(folder, sc);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.server;
		}
		return null;
	}
	
	/**
	 * Create mode whose parent is the given server, so the new server is built inside that cluster
	 * and takes its operating system; returns null unless the dialog closes with OKAY.
	 */
	public static ScServer createServer(ScServerUi server, StorageCenter sc) {
		ScPhysicalServerDialog dialog = new ScPhysicalServerDialog(server, sc, DialogType.CREATE_FOR_CLUSTER);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.server;
		}
		return null;
	}
	
	/**
	 * Returns true when the dialog closed with OKAY.
	 */
	public static boolean addToCluster(ScServerUi server, StorageCenter sc) {
		ScPhysicalServerDialog dialog = new ScPhysicalServerDialog(server, sc, DialogType.ADD_TO_CLUSTER);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	public static boolean removeFromCluster(ScServerUi server, StorageCenter sc) {
		ScPhysicalServerDialog dialog = new ScPhysicalServerDialog(server, sc, DialogType.REMOVE_FROM_CLUSTER);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	public static boolean convertToVirtual(ScServerUi server, StorageCenter sc) {
		ScPhysicalServerDialog dialog = new ScPhysicalServerDialog(server, sc, DialogType.CONVERT_TO_VIRTUAL);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Folder-mode constructor; getTitle gets a null server here, so the title carries only the
	 * storage center name, and the size and help id are fixed rather than taken from
	 * getInitialSize and getHelp.
	 */
	private ScPhysicalServerDialog(ScServerFolderUi currentFolder, StorageCenter sc) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL, getTitle(DialogType.CREATE, null, sc), CmlUiUtil.getDimension(975, 550), "Create_Server_dialog", sc);
		setDialogPanel(new CreatePanel(currentFolder, new ScPhysicalServerCreateMethod(ConnectionManager.getService(), "", sc)));
	}
	
	private ScPhysicalServerDialog(ScServerUi server, StorageCenter sc, DialogType type) throws RallarelApiException {
		// The size and help topic come from the mode, and the title also names the server this
		// dialog acts on.
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, server, sc), getInitialSize(type), getHelp(type), sc);
		switch(type) {
		case CREATE:
		case CREATE_FOR_CLUSTER:
			setDialogPanel(new CreatePanel(server, new ScPhysicalServerCreateMethod(ConnectionManager.getService(), "", sc)));
			break;
		case ADD_TO_CLUSTER:
			// Add-to-cluster accepts only physical servers; anything else throws before a panel is
			// set, with a localized message plus an English copy of the same catalog entry.
			if (server.getApiObject() instanceof ScPhysicalServer) {
				setDialogPanel(new AddToClusterPanel(server));
			} else {
				throw new RallarelApiException(ClientCatalog.getMessage("SC_OnlyPhysicalServersCanBeAdded"), ClientCatalog.getMessage(Locale.ENGLISH, "SC_OnlyPhysicalServersCanBeAdded"));
			}
			break;
		case REMOVE_FROM_CLUSTER:
			setDialogPanel(new RemoveFromClusterPanel(server));
			break;
		case CONVERT_TO_VIRTUAL:
			setDialogPanel(new ConvertPanel(server));
			break;
		}
	}
	
	/**
	 * Builds the localized title for the mode, then appends bracketed names; for example, removing
	 * server web1 on storage center SC5 gives the remove-from-cluster text followed by " [SC5]
	 * [web1]".
	 */
	private static String getTitle(DialogType type, ScServerUi server, StorageCenter sc) {
		String title;
		switch(type) {
		case CREATE:
		case CREATE_FOR_CLUSTER:
			title = ClientCatalog.getMessage("DIA_CreateServer");
			break;
		case ADD_TO_CLUSTER:
			title = ClientCatalog.getMessage("SC_AddServerToCluster");
			break;
		case REMOVE_FROM_CLUSTER:
			title = ClientCatalog.getMessage("SC_RemoveFromCluster");
			break;
		case CONVERT_TO_VIRTUAL:
			title = ClientCatalog.getMessage("SC_ConvertToVirtualServer");
			break;
		// No value of DialogType reaches this branch; it keeps title assigned for the compiler.
		default:
			title = "";
			break;
		}
		if (sc != null) {
			title += " [" + sc.getName() + "]";
		}
		if (server != null) {
			title += " [" + server.getApiObject().getName() + "]";
		}
		return title;
	}
	
	/**
	 * Remove mode shows only a one-message panel, which is why its height is the smallest; the two
	 * tree-based modes share one size.
	 */
	private static CmlUiDimension getInitialSize(DialogType type) {
		switch(type) {
		case CREATE:
		case CREATE_FOR_CLUSTER:
			return CmlUiUtil.getDimension(900, 550);
		case ADD_TO_CLUSTER:
		case CONVERT_TO_VIRTUAL:
			return CmlUiUtil.getDimension(510, 420);
		case REMOVE_FROM_CLUSTER:
			return CmlUiUtil.getDimension(550, 180);
		default:
			return CmlUiUtil.getDimension(700, 600);
		}
	}
	
	/**
	 * Help topic id per mode; null is returned only for a mode missing from the switch.
	 */
	private static String getHelp(DialogType type) {
		switch(type) {
		case CREATE:
		case CREATE_FOR_CLUSTER:
			return "Create_Server_dialog";
		case ADD_TO_CLUSTER:
			return "Add_Server_to_Cluster_dialog";
		case REMOVE_FROM_CLUSTER:
			return "Remove_Server_from_Cluster_dialog";
		case CONVERT_TO_VIRTUAL:
			return "Convert_to_Virtual_Server_dialog";
		default:
			return null;
		}
	}

	/**
	 * Create panel with two layouts: forCluster false gives an editable name, folder picker and
	 * operating system box; forCluster true shows the parent cluster and its operating system as
	 * read-only labels.
	 */
	private class CreatePanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -5715099721825296517L;
		private boolean forCluster = false;
		private final ScServerFolderUi defaultFolder;
		private final ScServerUi parentServer;
		/**
		 * Folder picked through the Change label; it starts null even when defaultFolder is set,
		 * so the first selectFolder call is given null.
		 */
		private ScServerFolderUi folder;
		private final ScPhysicalServerCreateMethod method;
		private CmlApiStringBoundControl nameField;
		private CmlApiOsBoundControl<?, ScServerOperatingSystemUi> osBox;
		private HbaSelectPanel hbaPanel;
		private CmlLabel folderButton;
		private final CmlLabel folderLabel = CmlLabel.createMessage("");
		private final CmlLabel osLabel = CmlLabel.createMessage(""); 
		
		private CreatePanel(ScServerFolderUi currentFolder, ScPhysicalServerCreateMethod method) {
			super(method, "Create", null);
			this.forCluster = false;
			this.method = method;
			this.defaultFolder = currentFolder;
			this.parentServer = null;
		}
		
		/**
		 * Cluster-mode constructor; the parent and its operating system are written into the
		 * create method at once, so setupUi only has to display that operating system, not let the
		 * user choose it.
		 */
		private CreatePanel(ScServerUi parentServer, ScPhysicalServerCreateMethod method) {
			super(method, "Create", null);
			this.forCluster = true;
			this.method = method;
			this.method.setParent(parentServer.getApiObject());
			this.method.setOperatingSystem(parentServer.getApiObject().getOperatingSystem());
			this.defaultFolder = null;
			this.parentServer = parentServer;
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Controls must exist before the service data below is written into nameField and
			// osBox.
			initControls();
			fillServerFolderTree();
			// In cluster mode defaultFolder is null.
			ScPhysicalServerDialog.this.selectInTreePanel(defaultFolder);
			final StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
			boolean temp = false;
			if (service != null) {
				// The default name is made unique against the names of the servers the service
				// already lists, read through ScServer.gName.
				String defaultName = ClientUtil.generateUniqueName(ClientCatalog.getMessage("SC_NewServer"), service.getScServerList(), ScServer.gName);
				nameField.setText(defaultName);
				Collection<ScServerOperatingSystemUi> osList = service.getScServerOperatingSystemList();
				// When the service returns no operating systems, both the box and the label are
				// left empty.
				if((osList != null) && (osList.size() > 0)) {
					//Parent operating systems take priority over user settings
					if (method.getParent() != null){
						//Find the operating system in the list we're using
						ScServerOperatingSystemUi osUi = null;
						// Cluster mode: the method's preset operating system is matched to a list
						// entry by instance id only to show its name; with no match osLabel stays
						// blank.
						for (ScServerOperatingSystemUi os : osList) {
							if (os.getApiObject().getInstanceId().equals(method.getOperatingSystem().getInstanceId())) {
								osUi = os;
								break;
							}
						}
						if (osUi != null) {
							osLabel.setText(osUi.getApiObject().getName());
						}
					} 
					else {
						// Starts from the first listed operating system and replaces it with the
						// user's stored preference when one exists; a failed preference lookup is
						// only printed, so setup goes on with the first entry.
						ScServerOperatingSystemUi preferredOsUi = osList.iterator().next();
						try {
							ScUserPreferences prefs = service.getScUserPreferences(true);
							if ((prefs != null) && (prefs.getOperatingSystem() != null)) {
								ScServerOperatingSystem preferredOs = prefs.getOperatingSystem().getApiObject(
										ConnectionManager.getService());
								preferredOsUi = service.getScServerOperatingSystem(preferredOs.getIndex());
							}
						} catch (RallarelApiMethodException e) {
							e.printStackTrace();
						}
						
						// osBox is filled only in this folder branch, with the preferred entry
						// selected; the cluster layout never adds osBox and relies on the
						// operating system set in the constructor.
						osBox.populate(new ArrayList<ScServerOperatingSystemUi>(osList), preferredOsUi);
						osLabel.setText(preferredOsUi.getApiObject().getName());
					}
				}
				// Read while setup runs so the deferred layout below knows whether to add the
				// partial-connectivity option.
				temp = service.supportsPartialConnectivityAlerts();
			}
			// Copied into a final local so the anonymous Runnable can capture it.
			final boolean partialConnectivitySupported = temp;
			
			// Layout is deferred to the Swing event thread; removeAll first clears whatever the
			// panel held, so controls are not added twice.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					removeAll();
					addControls(partialConnectivitySupported);
				}
			});
			return CmlDialogAnswer.okay();
		}

		/**
		 * Creates the controls without adding them; addControls adds them later, in the same mode.
		 */
		private void initControls() {
			if (forCluster) {
				initClusterControls();
			} else {
				initFolderControls();
			}
		}
		
		private void initFolderControls() {
			nameField =  CmlApiBoundControl.createBound(ScPhysicalServerCreateMethod.gName, "");
			osBox = CmlApiBoundControl.createOsBound(ScPhysicalServerCreateMethod.gOperatingSystem);
			hbaPanel = new HbaSelectPanel(storageCenter);
			
			// On release, the user picks a folder starting from the current one; a null result
			// leaves the method's folder unchanged, and any other pick is written into the method
			// at once.
			folderButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					folder = selectFolder(folder, storageCenter, folderLabel);
					if (folder != null) {
						method.setServerFolder(folder.getApiObject());	
					}
				}
			});
			
			// The method's folder starts as the default folder, or null when the dialog was opened
			// without one.
			method.setServerFolder(defaultFolder == null ? null : defaultFolder.getApiObject());
			setFolder(defaultFolder, folderLabel);
		}
		
		/**
		 * Same controls as folder mode except that no folder picker is built, since the server
		 * goes into the parent cluster.
		 */
		private void initClusterControls() {
			nameField =  CmlApiBoundControl.createBound(ScPhysicalServerCreateMethod.gName, "");
			osBox = CmlApiBoundControl.createOsBound(ScPhysicalServerCreateMethod.gOperatingSystem);
			hbaPanel = new HbaSelectPanel(storageCenter);
		}
		
		private void addControls(boolean partialConnectivitySupported){
			if (forCluster) {
				addClusterControls(partialConnectivitySupported);
			} else {
				addFolderControls(partialConnectivitySupported);
			}
		}
		
		/**
		 * Field order here is the order shown; the HBA panel goes last, under a hint to select
		 * Fibre Channel or iSCSI adapters.
		 */
		private void addFolderControls(boolean partialConnectivitySupported) {
			addBound(nameField);
			addComponentAsBound(ScPhysicalServerCreateMethod.gServerFolder.getUiString(), folderLabel, folderButton);
			addBound(osBox);
			addBound(CmlApiBoundControl.createNotesBound(ScPhysicalServerCreateMethod.gNotes, ""));
			addBound(CmlApiBoundControl.createBound(ScPhysicalServerCreateMethod.gAlertOnConnectivity, true, true));
			// The partial-connectivity alert option appears only when the storage center service
			// reports support for it.
			if (partialConnectivitySupported) {
				addBound(CmlApiBoundControl.createBound(ScPhysicalServerCreateMethod.gAlertOnPartialConnectivity, true, true));
			}
			
			addMessageUnderComponent(ClientCatalog.getMessage("SC_SelectFCOriSCSIHBA"));
			addComponentAsBound(ClientCatalog.getMessage("SC_HostBusAdapters"), hbaPanel);
		}

		private void addClusterControls(boolean partialConnectivitySupported) {
			addBound(nameField);
			// The cluster and operating system appear as plain labels, so the user cannot change
			// values that the constructor already wrote into the method.
			addComponentAsBound(ClientCatalog.getMessage("SC_ServerCluster"), CmlLabel.createMessage(parentServer.getApiObject().getName()));
			addComponentAsBound(ClientCatalog.getMessage("SC_OperatingSystem"), osLabel);
			addBound(CmlApiBoundControl.createNotesBound(ScPhysicalServerCreateMethod.gNotes, ""));
			addBound(CmlApiBoundControl.createBound(ScPhysicalServerCreateMethod.gAlertOnConnectivity, true, true));
			if (partialConnectivitySupported) {
				addBound(CmlApiBoundControl.createBound(ScPhysicalServerCreateMethod.gAlertOnPartialConnectivity, true, true));
			}
			
			addMessageUnderComponent(ClientCatalog.getMessage("SC_SelectFCOriSCSIHBA"));
			addComponentAsBound(ClientCatalog.getMessage("SC_HostBusAdapters"), hbaPanel);
		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// An empty selection must be confirmed by the user; declining returns an error answer
			// before anything is created.
			Collection<ScServerHbaUi> hbaList = hbaPanel.getSelectedHbas();
			if (hbaList != null) {
				if (hbaList.size() == 0) {
					boolean response  = CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_CreateServerQuestion"), ClientCatalog.getMessage("SC_NoHBAAdded"));
					if (!response) {
						return CmlDialogAnswer.error();
					}
				}
				
				//Create the server first
				server = handleAsyncTaskWithObjectReturn(ScPhysicalServer.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				
				//Now add the hbas
				for (ScServerHbaUi hba : hbaList) {
					// An HBA with an empty instance id is one the user typed in; it is added by
					// port type and WWN or iSCSI name with manual entry allowed, and logged.
					if (hba.getApiObject().getInstanceId().length() == 0) {
						ScPhysicalServerAddHbaMethod hbaMethod = server.getAddHbaMethod(ConnectionManager.getService(), hba.getApiObject().getPortType(), hba.getApiObject().getName());
						hbaMethod.setAllowManual(true);
						ClientLoggingUtil.logMessage("Adding HBA to server [Name: " + hbaMethod.getWwnOrIscsiName() + "][Type: " +
								hbaMethod.getHbaPortType().getUiString() + "][Manual: " + "true" + "]");
						handleAsyncTask(ConnectionManager.getService(), hbaMethod.startMethodAsync(), refreshPanel);
					} else {
						// An HBA that already has an instance id is attached as the existing
						// storage center object.
						ScPhysicalServerAddScServerHbaMethod hbaMethod = server.getAddScServerHbaMethod(ConnectionManager.getService(), hba.getApiObject());
						// Each HBA task gets the same progress panel, one after another in the
						// order getSelectedHbas returned them.
						handleAsyncTask(ConnectionManager.getService(), hbaMethod.startMethodAsync(), refreshPanel);
					}
				}
			}
			
			//Refresh the server to get the hbas
			StorageCenterUtil.refreshServers(server.getScSerialNumber(), server.getIndex(), true, true);
			// The refresh above reloads this server so the HBAs just added appear in the client.
			return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * Lets the user pick the target cluster for a physical server from a folder tree.
	 */
	private class AddToClusterPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -6601830778724202077L;
		ScServerUi selectedServer = null;
		List<ScServerUi> excludedServers;
		CmlTreePanel selectTreePanel;
		private AddToClusterPanel(ScServerUi selectedServer) {
			super(new BorderLayout(), "Select", null);
			this.selectedServer = selectedServer;
		}
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Every server that is not a cluster goes on the exclusion list, so the tree offers
			// only clusters; the list is rebuilt on each setup.
			excludedServers = new ArrayList<ScServerUi>();
			final StorageCenterService service = StorageCentersManager.get().getScService(selectedServer.getApiObject().getScSerialNumber());
			if (service != null) {
				Collection<ScServerUi> servers = service.getScServerList();
				for (ScServerUi server : servers) {
					if (!(server.getApiObject() instanceof ScServerCluster)) {
						excludedServers.add(server);
					}
				}
			}
			selectTreePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.NORMAL, getRootFolder(), true, false, null);
			// Double-clicking a tree node acts like pressing OK.
			selectTreePanel.setDoubleClickListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					fireOkaySelected();
				}
			});
			fillServerFolderTree(true, selectTreePanel, excludedServers);
			
			// Tree and prompt are added on the Swing event thread after removeAll clears the
			// panel.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					removeAll();
					add(CmlLabel.createLabel(ClientCatalog.getMessage("SC_SelectParentCluster")), BorderLayout.NORTH);
					add(selectTreePanel, BorderLayout.CENTER);
				}
			});
			return CmlDialogAnswer.okay();
		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			CmlApiUiObject<? extends RallarelEmApiObject> selected = selectTreePanel.getSelected();
			// Rejects an empty selection, a non-server node such as a folder, or a server that is
			// not a cluster, with a catalog error id.
			if ((selected == null) || !(selected instanceof ScServerUi) || !(selected.getApiObject() instanceof ScServerCluster)) {
				return CmlDialogAnswer.errorId("SC_MustSelectCluster", ClientCatalog.getCatalog());
			}
			
			ScServerOperatingSystem clusterOs = ((ScServerCluster)selected.getApiObject()).getOperatingSystem().getApiObject(ConnectionManager.getService());
			ScServerOperatingSystem serverOs = selectedServer.getApiObject().getOperatingSystem().getApiObject(ConnectionManager.getService());
			boolean result = true;
			// Operating systems are compared by index; when they differ, the user must confirm,
			// with both names in the question; declining skips the add but the panel still returns
			// okay.
			if (serverOs.getIndex() != clusterOs.getIndex()) {
				result = CmlUiUtil.askQuestion(ClientCatalog.getMessage("DIA_AddServerToClusterDiffOs", serverOs.getName(), clusterOs.getName()));
			}
			
			if (result) {
				ScPhysicalServerAddToClusterMethod method = ((ScPhysicalServer)selectedServer.getApiObject()).getAddToClusterMethod(
						ConnectionManager.getService(), (ScServerCluster)selected.getApiObject());
				// The add runs as an async task, and the storage center's server list is refreshed
				// after it.
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				StorageCenterUtil.refreshServers(selectedServer.getApiObject().getScSerialNumber(), -1L, false);
			}
			
			
			return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * Shows one message naming the server and its current cluster, then removes the server from it
	 * after a confirmation.
	 */
	private class RemoveFromClusterPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 5417385103518511584L;
		private final ScServerUi server;
		private final CmlLabel messageLabel = CmlLabel.createMultiLineMessage("", 500);
		private RemoveFromClusterPanel(ScServerUi server) {
			super("RemoveFromCuster", null);
			this.server = server;
			// The label is added once here; setupUi only changes its text.
			addComponent(messageLabel);
		}
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Falls back to the catalog's unknown text when the parent lookup throws either
			// exception; both are only printed.
			String parentName = ClientCatalog.getMessage("DIA_Unknown");
			try {
				ScServer parent = server.getApiObject().getParent().getApiObject(ConnectionManager.getService());
				parentName = parent.getName();
			} catch (RallarelApiException e) {
				e.printStackTrace();
			} catch (RallarelApiMethodException e) {
				e.printStackTrace();
			}
			messageLabel.setText(ClientCatalog.getMessage("SC_RemoveFromClusterMessage", server.getApiObject().getName(), parentName));
			return CmlDialogAnswer.okay();
		}
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			// A second yes or no question comes before the call; answering no skips the removal
			// but still returns okay.
			if (CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_RemoveServerQuestion"))) {
				ScPhysicalServerRemoveFromClusterMethod method = ((ScPhysicalServer)server.getApiObject()).getRemoveFromClusterMethod(ConnectionManager.getService());
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				// The refresh is given this server's storage center and index.
				StorageCenterUtil.refreshServers(server.getApiObject().getScSerialNumber(), server.getApiObject().getIndex(), false, false, true);
			}
			
			return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * Lets the user pick the parent, a physical server or cluster, under which the selected server
	 * becomes virtual.
	 */
	private class ConvertPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -3639598088474849045L;
		ScServerUi selectedServer = null;
		List<ScServerUi> excludedServers;
		CmlTreePanel selectTreePanel;
		private ConvertPanel(ScServerUi selectedServer) {
			super(new BorderLayout(), "ConvertToVirtual", null);
			this.selectedServer = selectedServer;
		}
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Only virtual servers are excluded, so physical servers and clusters both stay in the
			// tree as parent choices.
			excludedServers = new ArrayList<ScServerUi>();
			final StorageCenterService service = StorageCentersManager.get().getScService(selectedServer.getApiObject().getScSerialNumber());
			if (service != null) {
				Collection<ScServerUi> servers = service.getScServerList();
				for (ScServerUi server : servers) {
					if (server.getApiObject() instanceof ScVirtualServer) {
						excludedServers.add(server);
					}
				}
			}
			// Unlike the add-to-cluster tree, this one is given an explicit 460 by 300 size.
			selectTreePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.NORMAL, getRootFolder(), true, false, new Dimension(460, 300));
			selectTreePanel.setDoubleClickListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					fireOkaySelected();
				}
			});
			fillServerFolderTree(true, selectTreePanel, excludedServers);
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					removeAll();
					add(CmlLabel.createLabel(ClientCatalog.getMessage("SC_SelectParentServerOrCluster")), BorderLayout.NORTH);
					add(selectTreePanel, BorderLayout.CENTER);
				}
			});
			return CmlDialogAnswer.okay();
		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			CmlApiUiObject<? extends RallarelEmApiObject> selected = selectTreePanel.getSelected();
			// Accepts the same kinds the tree offers, a physical server or a cluster, and rejects
			// an empty selection or a folder.
			if ((selected == null) || !(selected instanceof ScServerUi) || 
					!((selected.getApiObject() instanceof ScPhysicalServer) || (selected.getApiObject() instanceof ScServerCluster))) {
				return CmlDialogAnswer.errorId("SC_MustSelectPhysicalServer", ClientCatalog.getCatalog());
			}
			
			
			// The selected tree object becomes the parent passed to the convert method of the
			// server this dialog was opened for.
			ScPhysicalServerConvertToVirtualMethod method = ((ScPhysicalServer)selectedServer.getApiObject()).getConvertToVirtualMethod(
					ConnectionManager.getService(), (ScServer)selected.getApiObject());
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			// The server list is refreshed only after the convert task has been handed to
			// handleAsyncTask.
			StorageCenterUtil.refreshServers(selectedServer.getApiObject().getScSerialNumber(), -1L, false, false, true);
			
			return CmlDialogAnswer.okay();
		}
	}
}
