/*
 * Base class for volume dialogs that belong to one Storage Center and show a tree of volume
 * folders. The tree panel and its root folder are created lazily on first request. The root is
 * folder id 0, fetched from that Storage Center's service, which is looked up by serial number.
 * fillVolumeFolderTree loads the volumes node map from the same service and hands it, together
 * with defaultFolder and the include-volumes choice, to the shared fill routine.
 */
package com.rallarel.client.storagecenter.dialogs.volume;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlUiDimension;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractVolumeDialog extends CmlDialog {
 	private static final long serialVersionUID = 8988011369834405228L;
	
	protected StorageCenter storageCenter = null;
	protected ScVolumeFolder folder = null;
	protected ScVolumeFolderUi defaultFolder = null;
	
	private CmlTreePanel treePanel;
    private ScVolumeFolderUi rootFolder;

	/**
	 * Volume data dialog
	 */
	protected AbstractVolumeDialog(CmlDialogOption options, String title, CmlUiDimension size, String advisor, StorageCenter sc) {
    	this(CmlDialogType.DIALOG, options, title, size, advisor, sc);
    }
    



	/**
	 * Volume data dialog
	 */
	protected AbstractVolumeDialog(CmlDialogType type, CmlDialogOption options, String title, CmlUiDimension size, String advisor, StorageCenter sc) {
    	super(type, options, title, size, advisor);
    	this.storageCenter = sc;
    }
	
	protected void fillVolumeFolderTree() {
		fillVolumeFolderTree(false);
	}
	
	protected void fillVolumeFolderTree(boolean includeVolumes) {
		// storageCenter must be set at this point, because its serial number is read without a
		// null check. The service and its volume map are fetched again on each call.
		StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
		HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash = service.loadVolumesNode();
		
		StorageCenterUtil.fillVolumeFolderTree(getTreePanel(), volumesNodeHash, defaultFolder, includeVolumes);
		
	}
	
	/**
	 * Gets the 'normal' tree panel
	 */
	protected CmlTreePanel getTreePanel() {
		// Built once, on first use. The root folder is read only at this moment, so a tree built
		// while storageCenter is null stays without a root.
		if (treePanel == null) {
			treePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.NORMAL, getRootFolder(), true, false, new Dimension(420, 200));
		}
		return treePanel;
	}
    
    /**
     * Gets the root folder
     */
    protected ScVolumeFolderUi getRootFolder() {
        // Stays null while no Storage Center is set. The id 0 lookup is cached once it returns a
        // folder.
        if ((rootFolder == null) && (storageCenter != null)) {
        	rootFolder = StorageCentersManager.get().getScService(storageCenter.getSerialNumber()).getScVolumeFolder(0l);
        }
        return rootFolder;
    }
    
    protected


	void selectInTreePanel(CmlApiScUiObject<?> object) {
		// Forces the lazy creation, so the selection below always has a panel to work on.
		if (treePanel == null) getTreePanel();
		// A null object selects the root node instead.
		if (object == null) {
			treePanel.setSelected(treePanel.getRootNode());
		} 
		else {
			treePanel.setSelected(object);
		}
	}

	protected void clearTreePanel() {
		// Does nothing if the tree was never built, and does not create one.
		if (treePanel != null) treePanel.removeAllNodes();
	}
}
