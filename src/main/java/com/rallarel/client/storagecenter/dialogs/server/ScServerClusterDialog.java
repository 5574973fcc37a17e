/*
 * Runs a two-mode dialog: one mode creates a server cluster and then joins chosen physical servers
 * to it, the other adds one or more existing physical servers to a cluster that already exists.
 * The static entry points pick one of two private constructors, and each constructor installs one
 * inner panel. Each panel's setupUi builds its controls and queues the layout on the Swing event
 * thread, and its runApiMethod runs the API calls as async tasks, asks before joining a server
 * whose OS differs from the cluster's, and then refreshes the servers. The serverCluster field
 * carries the created cluster from CreatePanel back to createServerCluster.
 */
package com.rallarel.client.storagecenter.dialogs.server;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ServerTypeEnum;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer.ScPhysicalServerAddToClusterMethod;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerCluster;
import com.rallarel.api.objects.storagecenter.ScServerCluster.ScServerClusterCreateMethod;
import com.rallarel.api.objects.storagecenter.ScServerOperatingSystem;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerOperatingSystemUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogOption;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiOsBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.panels.CmlTreePanel.CmlTreeType;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

/**
 * The ScServerClusterDialog provides an interface to create server clusters and to add servers to them
 *
 */
public class ScServerClusterDialog extends AbstractServerDialog
{
	private static final long								serialVersionUID	= -6540295509355859152L;

	/**
	 * Set by CreatePanel.runApiMethod once the create task returns the new cluster; stays null in
	 * add-server mode and whenever creation never runs.
	 */
	private ScServerCluster									serverCluster		= null;
	
	/**
	 * Used only by getTitle to choose the title text for each mode.
	 */
	private static enum DialogType
	{
		CREATE,
		ADD_SERVER;
	}
	
	/**
	 * Shows the create-mode dialog and returns the cluster only when showDialog reports OKAY; any
	 * other result gives null.
	 */
	public static ScServerCluster createServerCluster(ScServerFolderUi folder, StorageCenter sc, ScServerOperatingSystem defaultOs)
	{
		ScServerClusterDialog dialog = new ScServerClusterDialog(folder, sc, defaultOs);
		if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
			return dialog.serverCluster;
		return null;
	}
	
	/**
	 * Returns true only on OKAY; the constructor throws instead of showing anything when the given
	 * server is not a cluster.
	 */
	public static boolean addServer(ScServerUi server, StorageCenter sc)
	{
		ScServerClusterDialog dialog = new ScServerClusterDialog(server, sc);
		return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY);
	}
	
	/**
	 * The panel is installed only when a service is registered for the Storage Center's serial
	 * number. The create method starts with an empty name and the caller's default OS; the panel
	 * fills in the rest from the controls.
	 */
	private ScServerClusterDialog(ScServerFolderUi currentFolder, StorageCenter sc, ScServerOperatingSystem defaultOs) throws RallarelApiException
	{
		super(CmlDialogOption.OKAY_CANCEL, getTitle(DialogType.CREATE, null, sc), CmlUiUtil.getDimension(900, 500), "Create_Server_Cluster_dialog", sc);
		StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());
		if (service != null)
			setDialogPanel(new CreatePanel(currentFolder, new ScServerClusterCreateMethod(ConnectionManager.getService(), "", defaultOs, sc)));
	}
	
	/**
	 * Rejects anything but a ScServerCluster, passing both the localized message and its English
	 * form to the exception.
	 */
	private ScServerClusterDialog(ScServerUi server, StorageCenter sc) throws RallarelApiException
	{
		super(CmlDialogOption.OKAY_CANCEL, getTitle(DialogType.ADD_SERVER, server, sc), CmlUiUtil.getDimension(620, 350), "Add_Server_to_Server_Cluster_clusternode_dialog", sc);
		if (server.getApiObject() instanceof ScServerCluster)
		    setDialogPanel(new AddServerPanel(server));
		else
			throw new RallarelApiException(ClientCatalog.getMessage("SC_ServersCanOnlyBeAddedToServerClusters"), ClientCatalog.getMessage(Locale.ENGLISH, "SC_ServersCanOnlyBeAddedToServerClusters"));
	}
	
	/**
	 * The Storage Center name is appended before the server name, e.g. ADD_SERVER on "SC1" for
	 * cluster "C1" gives "<SC_AddServerToCluster text> [SC1] [C1]"; CREATE passes a null server,
	 * so only the [SC1] part is added.
	 */
	private static String getTitle(DialogType type, ScServerUi server, StorageCenter sc)
	{
		String title = "";
		switch (type)
		{
		case ADD_SERVER:
			title = ClientCatalog.getMessage("SC_AddServerToCluster");
			break;
		case CREATE:
			title = ClientCatalog.getMessage("DIA_CreateServerCluster");
			break;
		}
		
		if (sc != null)
			title += " [" + sc.getName() + "]";
		
		if (server != null)
			title += " [" + server.getApiObject().getName() + "]";
		return title;
	}
	
	/**
	 * Gathers the name, folder, OS, notes and alert settings for the create method, plus a list of
	 * servers to join once the cluster exists. serverList holds the chosen members, and
	 * excludeList holds every server the picker must not offer.
	 */
	private class CreatePanel extends CmlMethodDialogPanel
	{
		private static final long					serialVersionUID	= -462177587760915255L;
		/**
		 * defaultFolder seeds the method and label in initControls; folder starts null and changes
		 * only through the Change label.
		 */
		private final ScServerFolderUi				defaultFolder;
		private ScServerFolderUi					folder;
		private final ScServerClusterCreateMethod	method;
		private CmlApiStringBoundControl			nameField;
		private CmlApiOsBoundControl<?, ScServerOperatingSystemUi> osBox;
		private CmlTablePanel<ScServer, ScServerUi>			serverTable;
		private CmlPanel							serverButtonPanel;
		private CmlLabel							folderButton;
		private final CmlLabel						folderLabel		= CmlLabel.createMessage("");
		/**
		 * Kept in step with serverTable: each add or remove updates this list first and then
		 * redraws the table from it.
		 */
		private final ArrayList<ScServerUi>			serverList;
		private final ArrayList<ScServerUi>			excludeList;
		
		private CreatePanel(ScServerFolderUi currentFolder, ScServerClusterCreateMethod method)
		{
			super(method, "Create", null);
			this.method = method;
			defaultFolder = currentFolder;
			serverList = new ArrayList<ScServerUi>();
			excludeList = new ArrayList<ScServerUi>();
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// initControls must run first, since nameField and osBox are created there and are
			// used further down in this method.
			initControls();
			fillServerFolderTree();
			selectInTreePanel(defaultFolder);
			// Initialize server list
			StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
			// Stays false when no service is found, so the partial-connectivity checkbox is left
			// out.
			boolean temp = false;
			if (service != null)
			{
				// build servers to exclude
				Collection<ScServerUi> fullServerList = service.getScServerList();
				// Any server that is not of Physical type, or that has a non-null parent, is
				// hidden from the picker from the start.
				for (ScServerUi server : fullServerList)
				{
					if ((!server.getApiObject().getType().equals(ServerTypeEnum.Physical)) || (server.getApiObject().getParent() != null))
						excludeList.add(server);
				}

				// The default name is made unique against the names of all existing servers, using
				// the ScServer.gName field.
				String defaultName = ClientUtil.generateUniqueName(ClientCatalog.getMessage("SC_NewServerCluster"), service.getScServerList(), ScServer.gName);
				nameField.setText(defaultName);
				
				Collection<ScServerOperatingSystemUi> osList = service.getScServerOperatingSystemList();
				// The first listed OS is the fallback when preferences give no OS or cannot be
				// read.
				ScServerOperatingSystemUi preferredOsUi = osList.iterator().next();
				
				try
				{
					ScUserPreferences prefs = service.getScUserPreferences(true);
					if ((prefs != null) && (prefs.getOperatingSystem() != null))
					{
						ScServerOperatingSystem preferredOs = prefs.getOperatingSystem().getApiObject(ConnectionManager.getService());
						// Maps the preferred OS to the service's UI object by index, so the combo
						// box gets an entry from its own list.
						preferredOsUi = service.getScServerOperatingSystem(preferredOs.getIndex());
					}
				}
				catch (RallarelApiMethodException e)
				{
					//Don't care; leave it at default
					e.printStackTrace();
				}
				
				osBox.populate(new ArrayList(osList), preferredOsUi);
				
				temp = service.supportsPartialConnectivityAlerts();				
			}
			
			// Copied into a final local because the anonymous Runnable below can only capture
			// effectively final values.
			final boolean partialConnectivitySupported = temp;	

			// The rows are rebuilt on the event dispatch thread; removeAll drops any earlier
			// content, and the order of the add calls sets the row order.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					removeAll();

					addBound(nameField);
					addComponentAsBound(ScServerClusterCreateMethod.gServerFolder.getUiString(), folderLabel, folderButton);
					addBound(osBox);
					addBound(CmlApiBoundControl.createNotesBound(ScServerClusterCreateMethod.gNotes, ""));
					addBound(CmlApiBoundControl.createBound(ScServerClusterCreateMethod.gAlertOnConnectivity, true, true));
					if (partialConnectivitySupported)
						addBound(CmlApiBoundControl.createBound(ScServerClusterCreateMethod.gAlertOnPartialConnectivity, true, true));

					addComponentAsBound(ClientCatalog.getMessage("SC_Servers"), serverTable);
					addComponentAsBound("", serverButtonPanel);
				}
			});

			return CmlDialogAnswer.okay();
		}
		
		private void initControls()
		{
			nameField = CmlApiBoundControl.createBound(ScServerClusterCreateMethod.gName, "");
			osBox = CmlApiBoundControl.createOsBound(ScServerClusterCreateMethod.gOperatingSystem);

			serverTable = new CmlTablePanel<ScServer, ScServerUi>(CmlTableType.NORMAL, new Dimension(620, 200), true, false, true, false, ScServerUi.getSummaryColumns());
			
			folderButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent e)
				{
					// selectFolder's result replaces the folder field even when it is null, but
					// the method's folder is only changed for a non-null choice, so it keeps its
					// previous value otherwise.
					folder = selectFolder(folder, storageCenter, folderLabel);
					if (folder != null)
						method.setServerFolder(folder.getApiObject());
				}
			});
			
			CmlLabel addButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AddServerToCluster"), new MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent e)
				{
					// Passing excludeList hides servers already chosen. Adding the pick to both
					// lists keeps it from being offered twice.
					ScServerUi server = ScServerDialog.selectServer(null, storageCenter, excludeList);
					if (server != null)
					{
						serverList.add(server);
						excludeList.add(server);
						serverTable.updateTable(serverList);
					}
				}
			});
			
			CmlLabel removeButton = CmlLabel.createMessage(ClientCatalog.getMessage("REP_RemoveSelected"), new MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent e)
				{
					// An empty selection shows an error. Otherwise the selected servers leave both
					// lists, so the picker offers them again.
					Collection<ScServerUi> removeList = serverTable.getSelectedList();
					if (removeList.size() == 0)
						CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectServerToRemove"));
					else
					{
						serverList.removeAll(removeList);
						excludeList.removeAll(removeList);
						serverTable.updateTable(serverList);
					}
				}
			});
			
			CmlLabel createButton = CmlLabel.createMessage(ClientCatalog.getMessage("REP_CreateNewServer"), new MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent e)
				{
					StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
					if (service != null)
					{
						// The new server is created in folder index 0. It is then looked up in the
						// service by its index, and a null lookup means it is not added to the
						// list.
						ScServerFolderUi rootFolder = service.getScServerFolder(0);
						ScServer server = ScPhysicalServerDialog.createServer(rootFolder, storageCenter);
						if (server != null)
						{
							ScServerUi serverUI = service.getScServer(server.getIndex(), false);
							if (serverUI != null)
							{
								serverList.add(serverUI);
								excludeList.add(serverUI);
								serverTable.updateTable(serverList);
							}
						}
					}
				}
			});
			// Lays out the add, remove and create labels in one row, with spacers between them and
			// glue on the right.
			serverButtonPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false);
			serverButtonPanel.add(addButton);
			serverButtonPanel.add(CmlUiUtil.getSpacerX());
			serverButtonPanel.add(removeButton);
			serverButtonPanel.add(CmlUiUtil.getSpacerX());
			serverButtonPanel.add(createButton);
			serverButtonPanel.add(Box.createGlue());

			// Seeds the method with the default folder, or null when the dialog opened without
			// one.
			method.setServerFolder(defaultFolder == null ? null : defaultFolder.getApiObject());
			setFolder(defaultFolder, folderLabel);
		}
		
		/**
		 * Creates the cluster first and waits for the task's returned object, then joins each
		 * listed physical server one task at a time. A server whose OS the user declines to mix is
		 * skipped, but the cluster stays created, and non-physical entries are skipped silently.
		 * The refresh at the end covers the new cluster's index.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			serverCluster = handleAsyncTaskWithObjectReturn(ScServerCluster.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			for (ScServerUi server : serverList)
			{
				if (server.getApiObject() instanceof ScPhysicalServer)
				{
					ScPhysicalServer physicalServer = (ScPhysicalServer)server.getApiObject();
					ScServerOperatingSystem serverOs = physicalServer.getOperatingSystem().getApiObject(ConnectionManager.getService());
					ScServerOperatingSystem clusterOs = serverCluster.getOperatingSystem().getApiObject(ConnectionManager.getService());
					boolean result = true;
					// The server's and the cluster's OS are compared by index; only a difference
					// triggers the question.
					if (serverOs.getIndex() != clusterOs.getIndex())
						result = CmlUiUtil.askQuestion(ClientCatalog.getMessage("DIA_AddServerToClusterDiffOs", serverOs.getName(), clusterOs.getName()));
					if (result)
					{
						// This local shadows the panel's create method field inside the loop.
						ScPhysicalServerAddToClusterMethod method = physicalServer.getAddToClusterMethod(ConnectionManager.getService(), serverCluster);
						handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
					}
				}
			}
			
			StorageCenterUtil.refreshServers(serverCluster.getScSerialNumber(), serverCluster.getIndex());
			
	 		return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * Chooses between two pickers based on the cluster's host cache index: a checkbox table for
	 * several servers, or a folder tree for one server.
	 */
	private class AddServerPanel extends CmlMethodDialogPanel
	{

		private static final long serialVersionUID = -3437535801903167783L;
		private ScServerUi selectedCluster = null;
		private List<ScServerUi> excludedServers;
		/**
		 * Exactly one of these two is created in setupUi, and runApiMethod tells the modes apart
		 * by testing selectTreePanel for null.
		 */
		private CmlTreePanel selectTreePanel; //Advanced version
		private CmlTablePanel<ScServer, ScServerUi> hcServerTable; //Hostcache version
		
		private AddServerPanel(ScServerUi selectedCluster)
		{
			super(new BorderLayout(), "Select", null);
			this.selectedCluster = selectedCluster;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			StorageCenterService service = StorageCentersManager.get().getScService(selectedCluster.getApiObject().getScSerialNumber());
			// A host cache index above zero selects the checkbox table mode.
			if (selectedCluster.getApiObject().getHostCacheIndex() > 0)
			{
				hcServerTable = new CmlTablePanel<ScServer, ScServerUi>(CmlTableType.CHECKBOX, new Dimension(620, 200), true, false, true, false, ScServerUi.getSummaryColumns());
				Collection<ScServerUi> serverList = service.getScServerList();
				final ArrayList<ScServerUi> availabeList = new ArrayList<ScServerUi>();
				for (ScServerUi server : serverList)
				{
					// Offers only Physical-type servers whose parent index equals the selected
					// cluster's parent index.
					if ((server.getApiObject().getParentIndex() == selectedCluster.getApiObject().getParentIndex())
							&& (server.getApiObject().getType() == ServerTypeEnum.Physical))
						availabeList.add(server);
				}
				// With nothing to offer, setup fails with an error answer and the table is never
				// shown.
				if (availabeList.size() == 0)
					return CmlDialogAnswer.errorId("SC_AllServersHostCacheInCluster", ClientCatalog.getCatalog());
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run()
					{
						removeAll();
						hcServerTable.updateTable(availabeList);
						add(hcServerTable, BorderLayout.CENTER);
					}					
				});
				
			}
			else
			{
				// Not a host cache cluster: pick an unclustered physical server from the tree
				selectTreePanel = new CmlTreePanel(CmlTreeType.NORMAL, getRootFolder(), true, false, new Dimension(460, 300));
				// Every server is excluded except physical servers with no parent, so the tree
				// only offers those.
				excludedServers = new ArrayList<ScServerUi>();
				Collection<ScServerUi> servers = service.getScServerList();
				for (ScServerUi server : servers)
				{
					if (server.getApiObject() instanceof ScPhysicalServer)
					{
						ScPhysicalServer physicalServer = (ScPhysicalServer)server.getApiObject();
						if (physicalServer.getParent()==null)
						{
							continue; //keep this one.
						}	
					}
					excludedServers.add(server);
					
				}
				fillServerFolderTree(true, selectTreePanel, excludedServers);
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run()
					{
						removeAll();
						add(selectTreePanel, BorderLayout.CENTER);
					}					
				});
			}
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			if (selectTreePanel == null)
			{
				// Host cache cluster: add the checked physical servers
				Collection<ScServerUi> selectedList = hcServerTable.getCheckedList();
				// At least one checked server is required before anything runs.
				if (selectedList.size()==0)
				{
					return CmlDialogAnswer.errorId("SC_MustSelectOneServerInCluster", ClientCatalog.getCatalog());
				}
				
				// Every OS mismatch is confirmed before any server is joined, so declining one
				// returns an error with no server added.
				ScServerOperatingSystem clusterOs = selectedCluster.getApiObject().getOperatingSystem().getApiObject(ConnectionManager.getService());
				for (ScServerUi selected : selectedList)
				{					
					ScServerOperatingSystem serverOs = ((ScPhysicalServer)selected.getApiObject()).getOperatingSystem().getApiObject(ConnectionManager.getService());
					if (serverOs.getIndex() != clusterOs.getIndex())
					{
						boolean result = CmlUiUtil.askQuestion(ClientCatalog.getMessage("DIA_AddServerToClusterDiffOs", serverOs.getName(), clusterOs.getName()));
						if (!result)
						{
							return CmlDialogAnswer.error();
						}
					}					
				}
				
				// The joins run as separate async tasks in order, and the refresh follows only
				// after all of them.
				for (ScServerUi selected : selectedList)
				{
				
					ScPhysicalServerAddToClusterMethod method = ((ScPhysicalServer)selected.getApiObject()).getAddToClusterMethod(ConnectionManager.getService(), (ScServerCluster)selectedCluster.getApiObject());
					handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				}
				StorageCenterUtil.refreshServers(selectedCluster.getApiObject().getScSerialNumber(), selectedCluster.getApiObject().getIndex(), false, false, true);	
			}
			else
			{
				CmlApiUiObject<? extends RallarelEmApiObject> selected = selectTreePanel.getSelected();
				// Folders, clusters and other non-physical entries in the tree are rejected with
				// an error answer.
				if ((selected == null) || (!(selected instanceof ScServerUi)) || (!(selected.getApiObject() instanceof ScPhysicalServer)))
				{
					return CmlDialogAnswer.errorId("SC_MustSelectPhysicalServer", ClientCatalog.getCatalog());
				}
				
				ScServerOperatingSystem serverOs = ((ScPhysicalServer)selected.getApiObject()).getOperatingSystem().getApiObject(ConnectionManager.getService());
				ScServerOperatingSystem clusterOs = selectedCluster.getApiObject().getOperatingSystem().getApiObject(ConnectionManager.getService());
				boolean result = true;
				if (serverOs.getIndex() != clusterOs.getIndex())
					result = CmlUiUtil.askQuestion(ClientCatalog.getMessage("DIA_AddServerToClusterDiffOs", serverOs.getName(), clusterOs.getName()));
				// If the OS mismatch is declined, nothing is joined or refreshed, but the method
				// still returns okay.
				if (result)
				{
					ScPhysicalServerAddToClusterMethod method = ((ScPhysicalServer)selected.getApiObject()).getAddToClusterMethod(ConnectionManager.getService(), (ScServerCluster)selectedCluster.getApiObject());
					handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
					StorageCenterUtil.refreshServers(selectedCluster.getApiObject().getScSerialNumber(), selectedCluster.getApiObject().getIndex(), false, false, true);
				}
			}
	 		return CmlDialogAnswer.okay();
		}		
	}
	

}
