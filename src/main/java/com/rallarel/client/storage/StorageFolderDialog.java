/*
 * Runs one modal dialog for three folder jobs: moving a Storage Center or FluidFS cluster into a
 * folder, editing a folder's name and parent, and creating a folder. Each static entry point calls
 * a private constructor, which runs setup to build a tree panel for the node type and installs a
 * Move, Edit or Create panel that uses that tree. Each panel's setupUi fills the tree through
 * setupUiTree, which walks the server's folder list recursively from parent index 0 and selects a
 * default node. On OK the tree selection becomes the target folder or parent, and create and edit
 * store the returned folder back into the dialog's fields.
 */
package com.rallarel.client.storage;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.enterprisemanager.EmFluidFsFolder;
import com.rallarel.api.objects.enterprisemanager.EmFluidFsFolder.EmFluidFsFolderCreateMethod;
import com.rallarel.api.objects.enterprisemanager.EmFluidFsFolder.EmFluidFsFolderModifyMethod;
import com.rallarel.api.objects.enterprisemanager.EmStorageCenterFolder;
import com.rallarel.api.objects.enterprisemanager.EmStorageCenterFolder.EmStorageCenterFolderCreateMethod;
import com.rallarel.api.objects.enterprisemanager.EmStorageCenterFolder.EmStorageCenterFolderModifyMethod;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsCluster.FluidFsClusterMoveMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.storagecenter.StorageCenter.StorageCenterModifyMethod;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.panels.CmlTreePanel.CmlTreeNode;
import com.rallarel.ui.panels.CmlTreePanel.CmlTreeType;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class StorageFolderDialog extends CmlDialog {
	private static final long serialVersionUID = 1755269038935026333L;
	
	/**
	 * Holds the folder being edited, or the folder returned by a create or edit call. While it is
	 * set, the tree walk leaves this folder and its subtree out.
	 */
	private EmStorageCenterFolder scFolder;
	private EmFluidFsFolder fluidFolder;
	/**
	 * Decides which tree root and which folder list setupUiTree uses; only setup assigns it.
	 */
	private StorageNodeTypeEnum type;
	/**
	 * Shared by whichever panel is installed. It stays null for a type that setup has no branch
	 * for, such as All.
	 */
	protected CmlTreePanel treePanel;
	/**
	 * Node to select once the tree is built. The static methods set it, or the walk sets it to the
	 * node whose folder index equals defaultFolderId.
	 */
	private StorageNodeUi defaultNode;
	/**
	 * Index of the current folder of the object being moved; it stays zero unless a move entry
	 * point sets it.
	 */
	private long defaultFolderId;
	
	/**
	 * Returns true only when the dialog closes with OK. The folder index is stored after
	 * construction but before showDialog, so the tree walk can preselect the Storage Center's
	 * current folder.
	 */
	public static boolean moveStorageCenter(StorageCenterUi sc){
		StorageFolderDialog dialog = new StorageFolderDialog(sc.getApiObject());
		dialog.defaultFolderId = sc.getApiObject().getFolderIndex();
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	/**
	 * Same flow as moveStorageCenter, but for a FluidFS cluster and the FluidFs tree.
	 */
	public static boolean moveFluidFs(FluidFsClusterUi fluidFS) {
		StorageFolderDialog dialog = new StorageFolderDialog(fluidFS.getApiObject());
		dialog.defaultFolderId = fluidFS.getApiObject().getFolderIndex();
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	/**
	 * Edits a Storage Center folder. The passed node becomes the initial selection only if it
	 * holds a Storage Center folder.
	 */
	public static boolean edit(EmStorageCenterFolder folder, StorageNodeUi selected){
		StorageFolderDialog dialog = new StorageFolderDialog(folder);
		dialog.defaultNode=selected;
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	/**
	 * Edits a FluidFS folder, using the legacy FluidFS tree and folder list.
	 */
	public static boolean edit(EmFluidFsFolder folder, StorageNodeUi selected){
		StorageFolderDialog dialog = new StorageFolderDialog(folder);
		dialog.defaultNode=selected;
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	/**
	 * Returns the created folder on OK, or null otherwise; the folder is the one runApiMethod
	 * stored in scFolder.
	 */
	public static EmStorageCenterFolder createScFolder(StorageNodeUi selected){
		StorageFolderDialog dialog = new StorageFolderDialog(StorageNodeTypeEnum.StorageCenter);
		dialog.defaultNode=selected;
		if(dialog.showDialog() == CmlDialogReturn.OKAY){
			return dialog.scFolder;
		}else{
			return null;
		}
	}
	
	/**
	 * Same flow as createScFolder for legacy FluidFS folders, returning fluidFolder.
	 */
	public static EmFluidFsFolder createLegacyFluidFsFolder(StorageNodeUi selected){
		StorageFolderDialog dialog = new StorageFolderDialog(StorageNodeTypeEnum.LegacyFluidFs);
		dialog.defaultNode=selected;
		if(dialog.showDialog() == CmlDialogReturn.OKAY){
			return dialog.fluidFolder;
		}else{
			return null;
		}
	}
	
	/**
	 * setup must run before the MovePanel is built, because the panel adds treePanel to itself in
	 * its constructor.
	 */
	private StorageFolderDialog(StorageCenter sc) {
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("GENERAL_SelectFolder"), CmlUiUtil.getDimension(600, 400),
				"Select_Folder_dialog");
		
		this.setup(StorageNodeTypeEnum.StorageCenter);
		
		this.setDialogPanel(new MovePanel(sc.getModifyMethod(ConnectionManager.getService())));
		
	}
	
	private StorageFolderDialog(FluidFsCluster fluidFs) {
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("GENERAL_SelectFolder"), CmlUiUtil.getDimension(600, 400),
				"Select_Folder_dialog");
		
		this.setup(StorageNodeTypeEnum.FluidFs);
		
		// The move method starts with no target folder; onOkay sets the real target from the tree
		// selection.
		this.setDialogPanel(new MovePanel(fluidFs.getMoveMethod(ConnectionManager.getService(), (EmFluidFsFolder)null)));
		
	}
	
	
	private StorageFolderDialog(EmStorageCenterFolder folder) {
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_EditStorageCenterFolderSettings"), CmlUiUtil.getDimension(600, 400),
				"Create-Edit_Storage_Folder_dialog");
		// Stored before the panel is built, because EditPanel reads scFolder for the initial name.
		// The walk also uses it to keep this folder out of its own parent choices.
		this.scFolder = folder;
		
		this.setup(StorageNodeTypeEnum.StorageCenter);
		
		
		this.setDialogPanel(new EditPanel(folder,folder.getModifyMethod( ConnectionManager.getService())));
		
	}
	
	private StorageFolderDialog(EmFluidFsFolder folder) {
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_EditFluidFSClusterFolderSettings"), CmlUiUtil.getDimension(600, 400),
				"Create-Edit_Storage_Folder_dialog");
		this.fluidFolder = folder;
		this.setup(StorageNodeTypeEnum.LegacyFluidFs);
			
		this.setDialogPanel(new EditPanel(folder,folder.getModifyMethod( ConnectionManager.getService())));
		
	}

	
	
	/**
	 * Only StorageCenter and LegacyFluidFs get a CreatePanel; any other type leaves the dialog
	 * without a panel.
	 */
	private StorageFolderDialog(StorageNodeTypeEnum type) {
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SA_CreateFolder"), CmlUiUtil.getDimension(600, 400),
				"Create-Edit_Storage_Folder_dialog");
		
		this.setup(type);
		if(type == StorageNodeTypeEnum.StorageCenter){
			// The create method starts with an empty name. CreatePanel then binds its own name
			// field and the tree to the method's name and parent.
			this.setDialogPanel(new CreatePanel(EmStorageCenterFolder.getCreateMethod(ConnectionManager.getService(),"")));
		}else if(type == StorageNodeTypeEnum.LegacyFluidFs){
			this.setDialogPanel(new CreatePanel(EmFluidFsFolder.getCreateMethod(ConnectionManager.getService(),"",(EmFluidFsFolder)null)));
		}
	}
	
	/**
	 * Builds the folder tree for the given type from the storage viewer's matching root node. A
	 * double click in the tree acts like pressing OK.
	 */
	private void setup(StorageNodeTypeEnum type){
		this.type =type;
		if(type == StorageNodeTypeEnum.StorageCenter){
			treePanel = new CmlTreePanel(CmlTreeType.NORMAL, Client.getPanel().getStorageViewer().getScNodeObject(), true, false, new Dimension(420, 200));
		}else if(type == StorageNodeTypeEnum.LegacyFluidFs){
			treePanel = new CmlTreePanel(CmlTreeType.NORMAL, Client.getPanel().getStorageViewer().getLegacyFluidFsNodeObject(), true, false, new Dimension(420, 200));
		}else if(type == StorageNodeTypeEnum.FluidFs){
			treePanel = new CmlTreePanel(CmlTreeType.NORMAL, Client.getPanel().getStorageViewer().getFluidFsNodeObject(), true, false, new Dimension(420, 200));
		}else{
			treePanel = null;
		}
		if(treePanel != null){
			treePanel.setBorder(null);
			treePanel.setDoubleClickListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					fireOkaySelected();
				}
			});
		}
	}
	/**
	 * FluidFS clusters use the same folder type and list as legacy FluidFS, so the walk is passed
	 * on unchanged.
	 */
	private void addFluidFsChildren(CmlTreeNode node, long index, EmFluidFsFolder[] folderList) throws RallarelApiMethodException{
		this.addLegacyFluidFsChildren(node, index, folderList);
	}
	
	/**
	 * Adds under node every folder whose parent index equals index, then recurses into each added
	 * folder. Skipping a folder whose own index equals index stops a folder listed as its own
	 * parent from recursing forever. Skipping the folder being edited also drops its subtree,
	 * because descendants are only reached through it. Example: with folders 4 (parent 0) and 7
	 * (parent 4), editing folder 4 gives an empty tree.
	 */
	private void addLegacyFluidFsChildren(CmlTreeNode node, long index, EmFluidFsFolder[] folderList) throws RallarelApiMethodException{
		for(EmFluidFsFolder folder: folderList){
			if(folder.getIndex() != index){
				 //They cant be in the list.
				 if(this.fluidFolder == null || this.fluidFolder.getIndex() != folder.getIndex()){
					 if(folder.getParentIndex() == index){
						 	StorageNodeUi ui = new StorageNodeUi(folder,null);
						 	// Records the tree node for the moved object's current folder, so
						 	// setupUiTree can select it.
						 	if(folder.getIndex() == this.defaultFolderId){
						 		this.defaultNode = ui;
						 	}
							CmlTreeNode folderNode =  this.treePanel.addObject(node,ui);
							this.addLegacyFluidFsChildren(folderNode, folder.getIndex(), folderList);
					 }
				}
			}
		}
	}
	
	/**
	 * Storage Center version of the same recursive walk, leaving out scFolder and its subtree;
	 * each call scans the whole list again.
	 */
	private void addScChildren(CmlTreeNode node, long index, EmStorageCenterFolder[] folderList) throws RallarelApiMethodException{
		for(EmStorageCenterFolder folder: folderList){
			if(folder.getIndex() != index){
				 //They cant be in the list.
				 if(this.scFolder == null || this.scFolder.getIndex() != folder.getIndex()){
					 if(folder.getParentIndex() == index){
						 	StorageNodeUi ui = new StorageNodeUi(folder,null);
						 	if(folder.getIndex() == this.defaultFolderId){
						 		this.defaultNode = ui;
						 	}
							CmlTreeNode folderNode =  this.treePanel.addObject(node,ui);
							this.addScChildren(folderNode, folder.getIndex(), folderList);
					 }
				}
			}
		}
	}
	
	/**
	 * Fills the tree from the server's folder list for the current type, selects the default node
	 * only when it carries a folder of that type, and expands every node. Any exception shows an
	 * error dialog and returns an error answer.
	 */
	public CmlDialogAnswer setupUiTree(){		
		try{
			if(type == StorageNodeTypeEnum.StorageCenter){
				// The root stands for parent index 0, so top-level folders are those whose parent
				// index is 0.
				this.addScChildren(treePanel.getRootNode(),0, EmStorageCenterFolder.getList(ConnectionManager.getService(),null));
				System.out.println("Default Node: "  +this.defaultNode);
				//Select the default folder and expand the tree.
				if(this.defaultNode != null && this.defaultNode.getScFolder() != null){
					this.treePanel.setSelected(this.defaultNode);
				}
				this.treePanel.expandAllNodes();
			}else if(type == StorageNodeTypeEnum.LegacyFluidFs){
				this.addLegacyFluidFsChildren(treePanel.getRootNode(),0, EmFluidFsFolder.getList(ConnectionManager.getService(),null));
				if(this.defaultNode != null && this.defaultNode.getFluidFolder() != null){
					this.treePanel.setSelected(this.defaultNode);
				}
				this.treePanel.expandAllNodes();
			}else if(type == StorageNodeTypeEnum.FluidFs){
				this.addFluidFsChildren(treePanel.getRootNode(),0, EmFluidFsFolder.getList(ConnectionManager.getService(),null));
				if(this.defaultNode != null && this.defaultNode.getFluidFolder() != null){
					this.treePanel.setSelected(this.defaultNode);
				}
				this.treePanel.expandAllNodes();
			}
		}catch(Exception e){
			CmlUiUtil.showExceptionDialog(e);
			return CmlDialogAnswer.error();
		}
		return CmlDialogAnswer.okay();
	}
	
	/**
	 * Sets the folder of a Storage Center or FluidFS cluster; only one of the two method fields is
	 * set, depending on the constructor used.
	 */
	private class MovePanel extends CmlDialogPanel {
		private static final long serialVersionUID = -4789383693872388966L;
		private StorageCenterModifyMethod scMethod;
		private FluidFsClusterMoveMethod fluidMethod;
		
		
		private MovePanel( StorageCenterModifyMethod method) {
			super(new BorderLayout(), "Move", null, false);
			this.scMethod=method;
			this.add( treePanel);
		}
		
		private MovePanel( FluidFsClusterMoveMethod method) {
			super(new BorderLayout(), "Move", null, false);
			this.fluidMethod=method;
			this.add( treePanel);
		}

		/**
		 * A selection that is not a folder of the matching kind, such as no selection or a
		 * non-folder node, passes null as the folder. API errors are shown in a dialog, and the
		 * panel then returns OK.
		 */
		protected CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
			StorageNodeUi selected = (StorageNodeUi) treePanel.getSelected();
			try {
				if(this.scMethod != null){
					if(selected != null && selected.getScFolder() != null){
						this.scMethod.setFolder(selected.getScFolder());
					}else{
						this.scMethod.setFolder((EmStorageCenterFolder)null);
					}
					this.scMethod.runMethod();
				}else if(this.fluidMethod != null){
					if(selected != null && selected.getFluidFolder() != null){
						this.fluidMethod.setFolder(selected.getFluidFolder());
					}else{
						this.fluidMethod.setFolder((EmFluidFsFolder)null);
					}
					this.fluidMethod.runMethod();
				}
			} catch (RallarelApiMethodException ex) {
				CmlUiUtil.showExceptionDialog(ex);
			}
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			return setupUiTree();
		}
	}
	
	/**
	 * Changes a folder's name and parent through the folder's modify method; only one of the two
	 * method fields is set.
	 */
	private class EditPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 4317301844924982847L;
		private EmStorageCenterFolderModifyMethod scMethod;
		private EmFluidFsFolderModifyMethod fsMethod;
		
		
		private EditPanel( EmStorageCenterFolder folder, EmStorageCenterFolderModifyMethod method) {
			super(method, "Edit",null);
			this.scMethod=method;
			
			// The name control starts with scFolder's current name, which the dialog constructor
			// assigned before building this panel; the tree is bound as the parent field.
			addBound(CmlApiBoundControl.createBound(EmStorageCenterFolderCreateMethod.gName, scFolder.getName()));
			addBound(EmStorageCenterFolderCreateMethod.gParent, treePanel);
			
		}
		
		private EditPanel( EmFluidFsFolder folder, EmFluidFsFolderModifyMethod method) {
			super(method, "Edit",null);
			this.fsMethod=method;
			
			addBound(CmlApiBoundControl.createBound(EmFluidFsFolderCreateMethod.gName, folder.getName()));
			addBound(EmFluidFsFolderCreateMethod.gParent, treePanel);
			
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			return setupUiTree();
		}

		/**
		 * The parent comes from the tree selection; anything other than a folder of the same kind
		 * passes null as the parent. The async result replaces the dialog's folder field.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			StorageNodeUi selected = (StorageNodeUi) treePanel.getSelected();
			
			if(this.scMethod != null){
				if(selected != null && selected.getScFolder() != null){
					this.scMethod.setParent(selected.getScFolder());
				}else{
					this.scMethod.setParent((EmStorageCenterFolder)null);
				}
				scFolder = handleAsyncTaskWithObjectReturn(EmStorageCenterFolder.class, ConnectionManager.getService(), this.scMethod.startMethodAsync(), refreshPanel);
			}
			
			if(this.fsMethod != null){
				if(selected != null && selected.getFluidFolder() != null){
					this.fsMethod.setParent(selected.getFluidFolder());
				}else{
					this.fsMethod.setParent((EmFluidFsFolder)null);
				}
				fluidFolder = handleAsyncTaskWithObjectReturn(EmFluidFsFolder.class, ConnectionManager.getService(), this.fsMethod.startMethodAsync(), refreshPanel);
			}
			
			return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * Creates a folder with a name and an optional parent; only one of scMethod and fsMethod is
	 * set.
	 */
	private class CreatePanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 4317301844924982847L;
		private EmStorageCenterFolderCreateMethod scMethod;
		private EmFluidFsFolderCreateMethod fsMethod;
		/**
		 * Kept as a field so setupUi can fill in a generated default name after construction.
		 */
		private final CmlApiStringBoundControl nameField;
		
		
		private CreatePanel( EmStorageCenterFolderCreateMethod method) {
			super(method, "Create",null);
			this.scMethod=method;
			
			nameField = CmlApiBoundControl.createBound(EmStorageCenterFolderCreateMethod.gName, "");
			addBound(nameField);
			addBound(EmStorageCenterFolderCreateMethod.gParent, treePanel);
			
		}
		
		private CreatePanel( EmFluidFsFolderCreateMethod method) {
			super(method, "Create",null);
			this.fsMethod=method;
			
			nameField = CmlApiBoundControl.createBound(EmFluidFsFolderCreateMethod.gName, "");
			addBound(nameField);
			addBound(EmFluidFsFolderCreateMethod.gParent, treePanel);
			
		}
		
		/**
		 * Proposes a default name from ClientUtil.generateUniqueName, given the localized
		 * new-folder text and the storage viewer's existing folder nodes of the same kind, then
		 * builds the tree.
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			String defaultName = "";
			if(this.scMethod != null){
				defaultName=ClientUtil.generateUniqueName(ClientCatalog.getMessage("DIA_NewFolder"),Client.getPanel().getStorageViewer().getScFolderNodeHash().values(),EmStorageCenterFolderCreateMethod.gName);
			}else if(this.fsMethod != null){
				defaultName=ClientUtil.generateUniqueName(ClientCatalog.getMessage("DIA_NewFolder"),Client.getPanel().getStorageViewer().getFluidFolderNodeHash().values(),EmFluidFsFolderCreateMethod.gName);
			
			}
			nameField.setText(defaultName);
			return setupUiTree();
		}

		/**
		 * Uses the same parent rule as EditPanel. The created folder is stored in scFolder or
		 * fluidFolder, which createScFolder and createLegacyFluidFsFolder return after OK.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			StorageNodeUi selected = (StorageNodeUi) treePanel.getSelected();
			if(this.scMethod != null){
				if(selected != null && selected.getScFolder() != null){
					this.scMethod.setParent(selected.getScFolder());
				}else{
					this.scMethod.setParent((EmStorageCenterFolder)null);
				}
				scFolder = handleAsyncTaskWithObjectReturn(EmStorageCenterFolder.class, ConnectionManager.getService(), this.scMethod.startMethodAsync(), refreshPanel);
			}
			
			if(this.fsMethod != null){
				if(selected != null && selected.getFluidFolder() != null){
					this.fsMethod.setParent(selected.getFluidFolder());
				}else{
					this.fsMethod.setParent((EmFluidFsFolder)null);
				}
				fluidFolder = handleAsyncTaskWithObjectReturn(EmFluidFsFolder.class, ConnectionManager.getService(), this.fsMethod.startMethodAsync(), refreshPanel);
			}
			
			return CmlDialogAnswer.okay();
		}
	}
	
	
}
