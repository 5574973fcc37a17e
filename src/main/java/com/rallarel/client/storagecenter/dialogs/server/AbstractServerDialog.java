/*
 * Base class for storage-center server dialogs. It keeps the storage center, builds one folder
 * tree panel on first use, and fills that tree from the storage center's service. The shorter
 * fillServerFolderTree overloads pass down defaults: no servers, the dialog's own tree panel and
 * no excluded servers. Subclasses use the static selectFolder and setFolder helpers to pick a
 * folder through ScServerFolderDialog and show it on a label. selectInTreePanel and getTreePanel
 * create the panel if it does not exist yet, while clearTreePanel does nothing until then.
 */
package com.rallarel.client.storagecenter.dialogs.server;

import com.rallarel.ui.panels.CmlTreePanel.CmlTreeType;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScServerFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlUiDimension;

import java.awt.Dimension;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractServerDialog extends CmlDialog {
    private static final long serialVersionUID = -5153495121223891472L;

    /**
     * Set by the constructor. getRootFolder and fillServerFolderTree both read its serial number,
     * so it must be set before the tree is built or filled.
     */
    protected StorageCenter storageCenter = null;
    protected ScServerFolder folder = null;
    /**
     * Passed unchanged to StorageCenterUtil.fillServerFolderTree. Subclasses assign it before
     * filling.
     */
    protected ScServerFolderUi defaultFolder = null;
    private CmlTreePanel treePanel;
    private ScServerFolderUi rootFolder;

    protected AbstractServerDialog(CmlDialogOption options, String title, CmlUiDimension size, String advisor, StorageCenter sc) {
        this(CmlDialogType.DIALOG, options, title, size, advisor, sc);
    }

    protected AbstractServerDialog(CmlDialogType type, CmlDialogOption options, String title, CmlUiDimension size, String advisor, StorageCenter sc) {
        super(type, options, title, size, advisor);
        storageCenter = sc;
    }

    protected void fillServerFolderTree() {fillServerFolderTree(false);}

    protected void fillServerFolderTree(boolean includeServers) {
        fillServerFolderTree(includeServers,getTreePanel());
    }

    protected void fillServerFolderTree(boolean includeServers, CmlTreePanel treePanel) {
        fillServerFolderTree(includeServers, treePanel, null);
    }

    /**
     * Each call looks up the service by serial number again and reloads the server nodes, so the
     * tree reflects the service's current data. The shorter overloads pass null for
     * excludedServers.
     */
    protected void fillServerFolderTree(boolean includeServers, CmlTreePanel treePanel, Collection<ScServerUi> excludedServers) {
        StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
        List<HashMap<Long,List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> serversNodeHashList = service.loadServersNode();
        StorageCenterUtil.fillServerFolderTree(treePanel, serversNodeHashList, defaultFolder, includeServers, excludedServers);
    }

    protected static ScServerFolderUi selectFolder(ScServerFolderUi selectedFolder, StorageCenter storageCenter, CmlLabel folderLabel) {
        ScServerFolderUi folder = ScServerFolderDialog.selectFolder(selectedFolder, storageCenter);
        setFolder(folder, folderLabel);
        return folder;
    }

    /**
     * A null folder clears both the icon and the text, so the label never keeps a previous
     * folder's name.
     */
    protected static void setFolder(ScServerFolderUi selectedFolder, CmlLabel folderLabel) {
        if(selectedFolder ==null) {
            folderLabel.setIcon(null);
            folderLabel.setText("");
        } else {
            folderLabel.setIcon(selectedFolder.getSmallImage());
            folderLabel.setText(selectedFolder.getApiObject().getName());
        }
    }

    /**
     * Built once and then reused. Its root comes from getRootFolder, so a panel created while
     * storageCenter is null gets a null root.
     */
    protected CmlTreePanel getTreePanel() {
        if(treePanel==null)
            treePanel = new CmlTreePanel(CmlTreeType.NORMAL, getRootFolder(), true, false, new Dimension(420, 200));
        return treePanel;
    }

    /**
     * The folder fetched with 0L is cached once found. While storageCenter is null the field stays
     * null, and the lookup is tried again on the next call.
     */
    protected ScServerFolderUi getRootFolder() {
        if(rootFolder==null&&storageCenter!=null)
            rootFolder = StorageCentersManager.get().getScService(storageCenter.getSerialNumber()).getScServerFolder(0L);
        return rootFolder;
    }

    /**
     * Forces the panel to exist, because setSelected is called on the field directly. A null
     * object selects the root node instead.
     */
    protected void selectInTreePanel(CmlApiScUiObject<?> object) {
        if(this.treePanel==null)
            getTreePanel();
        if(object==null)
            this.treePanel.setSelected(this.treePanel.getRootNode());
        else
            this.treePanel.setSelected(object);
    }

    /**
     * Does nothing before getTreePanel has created the panel.
     */
    protected void clearTreePanel() {
        if(treePanel!=null)
            treePanel.removeAllNodes();
    }
}
