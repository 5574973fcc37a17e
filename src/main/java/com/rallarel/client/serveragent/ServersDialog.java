/*
 * Base for dialogs that show server agent folders in a tree. The tree is rooted at the manager's
 * root folder and is filled recursively by addChildrenToTree, leaving out the folder held in the
 * folder field and everything beneath it. After the root's children are added, the tree is
 * expanded and defaultFolder, if set, is selected.
 */
package com.rallarel.client.serveragent;

import com.rallarel.api.objects.serveragent.SaFolder;
import com.rallarel.client.serveragent.folder.SaFolderUi;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlUiDimension;

import java.awt.Dimension;
import java.util.Collection;

public abstract class ServersDialog extends CmlDialog
{
    private static final long serialVersionUID = 3146035599542096632L;
    
    /**
     * When set, this folder and its subtree are left out of the tree; null leaves nothing out.
     */
    protected SaFolder folder = null;
    protected SaFolderUi defaultFolder = null;
    protected final CmlTreePanel treePanel;
    /**
     * Field initializers run right after the superclass constructor, so rootFolder is set before
     * the constructor body builds treePanel from it.
     */
    protected final SaFolderUi rootFolder = ServerAgentManager.get().getRootFolder();
    
    protected ServersDialog(CmlDialog.CmlDialogOption options, String title, CmlUiDimension size, String advisor)
    {
        this(CmlDialog.CmlDialogType.DIALOG, options, title, size, advisor);
    }
    
    protected ServersDialog(CmlDialog.CmlDialogType type, CmlDialog.CmlDialogOption options, String title, CmlUiDimension size, String advisor)
    {
        super(type, options, title, size, advisor);
        
        treePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.NORMAL, rootFolder, true, false, new Dimension(420, 200));
    }
    
    protected void addChildrenToTree(SaFolderUi ui, CmlTreePanel.CmlTreeNode node)
    {
        // Looks up the children by the folder's index and passes the list to the overload below.
        Collection<SaFolderUi> folderList = ServerAgentManager.get().getChildFolderList(ui.getApiObject().getIndex());
        addChildrenToTree(ui, node, folderList);
    }
    
    protected void addChildrenToTree(SaFolderUi ui, CmlTreePanel.CmlTreeNode node, Collection<SaFolderUi> folderList)
    {
        for (SaFolderUi uifolder : folderList)
        {
            // Folders are matched by index; a skipped folder is not recursed into, so none of its
            // descendants are added either.
            if (folder == null || folder.getIndex() != uifolder.getApiObject().getIndex())
            {
                CmlTreePanel.CmlTreeNode treeNode = treePanel.addObject(node, uifolder);

                addChildrenToTree(uifolder, treeNode);
            }
        }
        
        // When filling starts at the root, every nested call has returned before the root's call
        // reaches this point, so expansion and selection happen once, after the whole tree is
        // built.
        if (ui.getApiObject().isRoot())
        {
            treePanel.setUpdating(false);
            treePanel.expandAllNodes();
            if (defaultFolder != null)
            {
                treePanel.setSelected(defaultFolder);
            }
        }
    }
}
