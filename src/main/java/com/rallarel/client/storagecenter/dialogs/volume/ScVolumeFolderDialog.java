/*
 * Runs one dialog in three modes: creating a volume folder, editing an existing one, or picking
 * one from a folder tree. Each static entry point calls one of the two private constructors, which
 * install a Create, Edit or Select panel. `showDialog` then runs that panel's `setupUi` and, on
 * OKAY, its `runApiMethod` or `onOkay`. Results come back through the inherited `folder` field
 * (create and edit) or through `selectedFolder` (select). The create and edit panels share
 * `selectCbDept` to pick a chargeback department, and each panel keeps its own department field
 * and label.
 */
package com.rallarel.client.storagecenter.dialogs.volume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.api.objects.chargeback.CbSettings;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.chargeback.ChargebackManager;
import com.rallarel.client.chargeback.dialogs.CbDepartmentDialog;
import com.rallarel.client.chargeback.objects.CbDepartmentUi;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Every panel reads and writes state held in the enclosing dialog, such as `folder`,
 * `storageCenter` and the tree panel, so a panel only works inside an instance of this class.
 */
public class ScVolumeFolderDialog extends AbstractVolumeDialog {

    private static final long serialVersionUID = 6443194150372773056L;

    /**
     * Written only by `SelectPanel.onOkay` and read back by `selectFolder` after the dialog
     * returns OKAY.
     */
    protected ScVolumeFolderUi selectedFolder = null;


    /**
     * On OKAY this returns `folder`, which `CreatePanel.runApiMethod` sets from the create task's
     * result, so it can still be null if that task returned no object. On cancel it returns null.
     * `currentFolder` only sets the default parent in the tree.
     */
    public static ScVolumeFolder createFolder(ScVolumeFolderUi currentFolder, StorageCenter sc){

        ScVolumeFolderDialog dialog = new ScVolumeFolderDialog(currentFolder, false, sc);
        if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY) {
            return dialog.folder;
        }else {
            return null;
        }
    }


    /**
     * The changes are applied inside `EditPanel.runApiMethod`, so a true result means the modify
     * call ran before the dialog closed.
     */
    public static boolean editFolder(ScVolumeFolderUi folder, StorageCenter sc) {

        ScVolumeFolderDialog dialog = new ScVolumeFolderDialog(folder, true, sc);
        return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
    }


    /**
     * On cancel this returns the caller's own `selectedFolder` unchanged, so callers can assign
     * the result whether or not the user confirmed.
     */
    public static ScVolumeFolderUi selectFolder(List<ScVolumeFolderUi> folders, StorageCenter sc, ScVolumeFolderUi selectedFolder){

        ScVolumeFolderDialog dialog = new ScVolumeFolderDialog(folders, sc, selectedFolder, true);
        if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY) {
            return dialog.selectedFolder;
        }else {
            return selectedFolder;
        }
    }


    /**
     * `currentFolder` means the folder to edit when `edit` is true, and the default parent when it
     * is false. In edit mode it is dereferenced at once, so it must not be null there.
     */
    private ScVolumeFolderDialog(final ScVolumeFolderUi currentFolder, final boolean edit, final StorageCenter sc) throws RallarelApiException {

        super(CmlDialog.CmlDialogOption.OKAY_CANCEL,
                edit? ClientCatalog.getMessage("SC_EditVolumeFolderSettings"):ClientCatalog.getMessage("SC_CreateVolumeFolder"),
                CmlUiUtil.getDimension(650, 450),
                edit? "Edit_Folder_Settings_dialog":"Create_Volume_Folder_dialog", sc);

        if (edit) {
            // `folder` must be assigned before the panel is built, because `EditPanel.setupUi` and
            // `runApiMethod` both read it.
            this.folder = currentFolder.getApiObject();
            setDialogPanel(new EditPanel(folder.getModifyMethod(ConnectionManager.getService())));
        }else{
            // The create method starts with an empty name; `CreatePanel` binds `nameField` to
            // `gName` and prefills it with a unique default.
            setDialogPanel(new CreatePanel(currentFolder, sc, new ScVolumeFolder.ScVolumeFolderCreateMethod(ConnectionManager.getService(), "", sc)));
        }
    }


    /**
     * Used only by `selectFolder`; its parameter order differs from the create/edit constructor so
     * the two overloads stay distinct.
     */
    private ScVolumeFolderDialog(final List<ScVolumeFolderUi> folders, final StorageCenter sc, final ScVolumeFolderUi selectedFolder, final boolean selectFolder) throws RallarelApiException{

        super(CmlDialog.CmlDialogOption.OKAY_CANCEL,
                ClientCatalog.getMessage("REPL_SelectVolumeFolder"),
                CmlUiUtil.getDimension(650, 450),
                "Select_Volume_Folder_dialg", sc);
        setDialogPanel(new SelectPanel(folders,sc,selectedFolder));
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private class CreatePanel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = 3630198804123262764L;

        private final ScVolumeFolderUi defaultFolder;
        private final StorageCenter storageCenter;
        private final ScVolumeFolder.ScVolumeFolderCreateMethod method;

        private CmlApiStringBoundControl nameField;
        private CmlLabel cbDeptButton;

        /**
         * Stays null until the user picks a department; null means the new folder gets no
         * chargeback assignment.
         */
        private CbDepartmentUi cbDepartment = null;
        private final CmlLabel cbDeptLabel = CmlLabel.createMessage("");


        private CreatePanel(ScVolumeFolderUi currentFolder, StorageCenter sc, ScVolumeFolder.ScVolumeFolderCreateMethod method) {

            super(method, "Create", null);
            this.method = method;
            this.defaultFolder = currentFolder;
            this.storageCenter = sc;
        }


        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

            // The controls must exist before `nameField.setText` below. The tree must be filled
            // before `defaultFolder` can be selected in it.
            initControls();
            fillVolumeFolderTree();
            selectInTreePanel(defaultFolder);

            //set a unique name
            StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
            if (service != null) {
                // The default name is checked against the current folder list. If no service is
                // found for the serial number, the name field keeps its empty start value.
                String defaultName = ClientUtil.generateUniqueName(ClientCatalog.getMessage("DIA_NewFolder"), service.getScVolumeFolderList(), ScVolumeFolder.gName);
                nameField.setText(defaultName);
            }

            // Settings are fetched only for the EnterpriseManager provider. For any other provider
            // `settings` is null, which hides the department row in the layout below.
            final CbSettings settings = (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)? ChargebackManager.get().getSettings():null;

            // The layout is rebuilt later on the Swing event thread. `removeAll` comes first so
            // that a second `setupUi` does not add the controls twice.
            SwingUtilities.invokeLater(new Runnable(){

                public void run() {
                    CreatePanel.this.removeAll();
                    CreatePanel.this.addBound(nameField);
                    CreatePanel.this.addBound(CmlApiBoundControl.createNotesBound(ScVolumeFolder.ScVolumeFolderCreateMethod.gNotes, ""));
                    // Binding `gParent` to the tree panel makes the tree's selection the new
                    // folder's parent, starting from `defaultFolder`.
                    CreatePanel.this.addBound(CmlApiBoundControl.createBound(ScVolumeFolder.class, ScVolumeFolder.ScVolumeFolderCreateMethod.gParent, getTreePanel(), null, false));

                    CreatePanel.this.addSection();
                    // The department row appears only when the licence allows chargeback and the
                    // settings exist and are enabled.
                    if (Client.getEmLicense().isChargeback() && settings != null && settings.isEnabled())
                        CreatePanel.this.addComponentAsBound(ClientCatalog.getMessage("CB_cbDepartment"), cbDeptLabel, cbDeptButton);
                }
            });


            return CmlDialog.CmlDialogAnswer.okay();
        }


        private void initControls() {

            nameField = CmlApiBoundControl.createBound(ScVolumeFolder.ScVolumeFolderCreateMethod.gName, "");

            // Each click replaces `cbDepartment` with the picker's result; if the picker returns
            // null, the assignment is cleared.
            cbDeptButton =  CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter(){
                public void mouseReleased(MouseEvent e) {
                    cbDepartment = selectCbDept(cbDepartment, cbDeptLabel);
                }
            });
        }


        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

            // `folder` takes the object returned by the async create. It is null if the task
            // returned nothing, which skips both the chargeback step and the refresh below.
            folder = handleAsyncTaskWithObjectReturn(ScVolumeFolder.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

            //add to charge back?
            if (Client.getEmLicense().isChargeback() && cbDepartment != null && folder != null){

                // This runs only after the create succeeds, because the add call needs the new
                // folder object. The add method takes an array; here it holds the single new
                // folder.
                ScVolumeFolder[] volumeFolders = new ScVolumeFolder[1];
                volumeFolders[0] = folder;

                CbDepartment.CbDepartmentAddVolumeFoldersMethod addVolumeFoldersMethod = cbDepartment.getApiObject().getAddVolumeFoldersMethod(ConnectionManager.getService(), volumeFolders);
                handleAsyncTask(ConnectionManager.getService(), addVolumeFoldersMethod.startMethodAsync(), refreshPanel);

                //refresh the CB client
                Client.getPanel().getChargebackViewer().refresh();
            }

            //if successful refresh volume folders
            if (folder != null){
                // Reloads the folder data for this Storage Center, then drops the by-user-group
                // cache so it is rebuilt with the new folder.
                StorageCenterUtil.refreshVolumeFolders(folder.getScSerialNumber(), folder.getIndex());
                StorageCentersManager.get().getScService(folder.getScSerialNumber()).flushScVolumeFoldersByUserGroupHash();
            }

            return CmlDialog.CmlDialogAnswer.okay();
        }
    }



    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private class EditPanel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = 18319794396219880L;

        private final ScVolumeFolder.ScVolumeFolderModifyMethod method;

        private CmlLabel cbDeptButton;
        private CbDepartmentUi cbDepartment = null;
        private final CmlLabel cbDeptLabel = CmlLabel.createMessage("");

        /**
         * Remembers the department that held this folder when the dialog opened, so `runApiMethod`
         * can remove the folder from it if the user clears the choice.
         */
        private CbDepartmentUi cbPreviousDept = null;


        private EditPanel(ScVolumeFolder.ScVolumeFolderModifyMethod method) {

            super(method, "Edit", null);
            this.method = method;
        }


        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

            initControls();
            fillVolumeFolderTree();

            StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
            if (service!=null){
                // A root folder has no parent, so nothing is preselected. Otherwise the parent's
                // index is parsed from its instance id and its UI object is selected in the tree.
                if (folder.getParent() != null){
                    //select the parent in the tree
                    ScVolumeFolderUi scVolumeFolder = service.getScVolumeFolder(ClientUtil.parseIndexFromInstanceId(folder.getParent().getInstanceId(), 1));
                    selectInTreePanel(scVolumeFolder);
                }
            }

            //select department for this volume folder if any
            if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager){
                for (CbDepartmentUi dept : ChargebackManager.get().getDepartmentList()){
                    for (String volFolder: dept.getApiObject().getScVolumeFolders()){
                        // Each entry is split at its first dot only. The part after the dot is
                        // read as the folder index; for example `"12.34"` gives `34`. Entries
                        // without a dot are skipped, and a tail that is not a number throws
                        // `NumberFormatException`. The loops do not stop on a match, so if several
                        // departments list this index, the last one wins.
                        String[] parse = volFolder.split("\\.", 2);
                        if (parse.length>=2 && Long.parseLong(parse[1]) == folder.getIndex()){
                            cbDepartment = dept;
                            cbPreviousDept = dept;
                            cbDeptLabel.setText(dept.getApiObject().getName());
                        }
                    }
                }
            }

            final CbSettings settings = (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)? ChargebackManager.get().getSettings():null;

            SwingUtilities.invokeLater(new Runnable(){

                public void run() {
                    EditPanel.this.removeAll();
                    // The name and notes controls are prefilled with the folder's current values,
                    // so fields the user leaves alone keep those values.
                    EditPanel.this.addBound(CmlApiBoundControl.createBound(ScVolumeFolder.ScVolumeFolderModifyMethod.gName, folder.getName()));
                    EditPanel.this.addBound(CmlApiBoundControl.createNotesBound(ScVolumeFolder.ScVolumeFolderModifyMethod.gNotes, folder.getNotes()));
                    EditPanel.this.addBound(CmlApiBoundControl.createBound(ScVolumeFolder.class, ScVolumeFolder.ScVolumeFolderModifyMethod.gParent, getTreePanel(), null, false));

                    EditPanel.this.addSection();
                    if (Client.getEmLicense().isChargeback() && settings != null && settings.isEnabled())
                        EditPanel.this.addComponentAsBound(ClientCatalog.getMessage("CB_cbDepartment"), cbDeptLabel, cbDeptButton);
                }
            });

            return CmlDialog.CmlDialogAnswer.okay();
        }


        private void initControls() {

            cbDeptButton =  CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter(){
                public void mouseReleased(MouseEvent e) {
                    cbDepartment = selectCbDept(cbDepartment, cbDeptLabel);
                }
            });
        }


        protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

            // The modify call runs first, so the chargeback steps below happen only if it did not
            // throw.
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

            //add to charge back?
            if (Client.getEmLicense().isChargeback()){

                ScVolumeFolder[] volumeFolders = new ScVolumeFolder[1];
                volumeFolders[0] = folder;

                // If a department is chosen, the folder is added to it, even when it is the same
                // department it was already in. Only when the choice was cleared and a previous
                // department existed is the folder removed from that one. When the choice switches
                // from one department to another, only the add runs.
                if (cbDepartment != null){
                    CbDepartment.CbDepartmentAddVolumeFoldersMethod addVolumeFoldersMethod = cbDepartment.getApiObject().getAddVolumeFoldersMethod(ConnectionManager.getService(), volumeFolders);
                    handleAsyncTask(ConnectionManager.getService(), addVolumeFoldersMethod.startMethodAsync(), refreshPanel);

                    //refresh the CB client
                    Client.getPanel().getChargebackViewer().refresh();

                }else if (cbPreviousDept != null){

                    CbDepartment.CbDepartmentRemoveVolumeFoldersMethod removeVolFoldersMethod = cbPreviousDept.getApiObject().getRemoveVolumeFoldersMethod(ConnectionManager.getService(), volumeFolders);
                    handleAsyncTask(ConnectionManager.getService(), removeVolFoldersMethod.startMethodAsync(), refreshPanel);

                    //refresh the CB client
                    Client.getPanel().getChargebackViewer().refresh();
                }
            }

            //if successful refresh volume folders
            if (folder != null)
                StorageCenterUtil.refreshVolumeFolders(folder.getScSerialNumber(), folder.getIndex(), false, false);

            // Unlike the create path, this refresh passes two extra false flags and does not drop
            // the by-user-group cache.
            return CmlDialog.CmlDialogAnswer.okay();
        }
    }



    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private class SelectPanel extends CmlDialogPanel {

        private static final long serialVersionUID = -5389041569467475971L;

        private final ScVolumeFolderUi defaultFolder;
        private CmlButton createVolumeFolder;


        private SelectPanel(final List<ScVolumeFolderUi> folders, final StorageCenter sc, final ScVolumeFolderUi currentFolder) {
            super(new BorderLayout(), "SelectFolder", null);
            this.defaultFolder = currentFolder;
            // The panel stores `sc` in the shared `storageCenter` field, which the create link
            // below uses to open a nested create dialog and find its service.
            storageCenter = sc;
        }


        @Override
        public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

            fillVolumeFolderTree();
            selectInTreePanel(defaultFolder);

            // A double-click in the tree acts like OK, so it goes through `onOkay` and records the
            // selection.
            getTreePanel().setDoubleClickListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    ScVolumeFolderDialog.this.fireOkaySelected();
                }
            });

            createVolumeFolder = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_CreateVolumeFolder"),
                                                        CmlImageManager.getInstance().getSmallImage("folder", new String[]{"object_add"}),
                                                        new ActionListener() {
                                                            public void actionPerformed(ActionEvent e) {
                                                                // This opens a nested create dialog, with the tree's
                                                                // current selection as the default parent. A null
                                                                // result (cancel) leaves the tree untouched.
                                                                ScVolumeFolder folder = ScVolumeFolderDialog.createFolder((ScVolumeFolderUi)getTreePanel().getSelected(), storageCenter);
                                                                if (folder != null) {
                                                                    StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
                                                                    if (service != null) {
                                                                        // The cache is dropped and the list reloaded before
                                                                        // the tree is rebuilt, so the new folder exists when
                                                                        // it is looked up by index and selected.
                                                                        service.flushScVolumeFolderHash();
                                                                        service.getScVolumeFolderList();

                                                                        clearTreePanel();
                                                                        fillVolumeFolderTree();
                                                                        selectInTreePanel(service.getScVolumeFolder(folder.getIndex()));
                                                                    }
                                                                }
                                                            }
                                                        });

            // As in the other panels, the layout is built on the event thread after the tree and
            // the link exist; the link sits right-aligned below the tree.
            SwingUtilities.invokeLater(new Runnable(){

                public void run() {
                    SelectPanel.this.removeAll();
                    CmlPanel buttonPanel = new CmlPanel(new FlowLayout(FlowLayout.RIGHT), false, false, true);
                    buttonPanel.add(createVolumeFolder);

                    SelectPanel.this.add(getTreePanel(), BorderLayout.CENTER);
                    SelectPanel.this.add(buttonPanel, BorderLayout.SOUTH);
                }
            });

            return CmlDialog.CmlDialogAnswer.okay();
        }


        protected CmlDialog.CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {

            // Whatever is selected in the tree becomes the result that `selectFolder` returns to
            // its caller.
            selectedFolder = (ScVolumeFolderUi)getTreePanel().getSelected();
            return CmlDialog.CmlDialogAnswer.okay();
        }
    }


////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private static CbDepartmentUi selectCbDept(final CbDepartmentUi selectedDepartment, final CmlLabel cbLabel){

        //let the user pick a department and show it in the label
        CbDepartmentUi cbDeparment = CbDepartmentDialog.addDepartment(selectedDepartment);
        // A null pick clears both the label text and its icon. The caller stores the returned
        // value, so cancelling the picker also clears the caller's department.
        if (cbDeparment == null){
            cbLabel.setText("");
            cbLabel.setIcon(null);
        }else{
            cbLabel.setText(cbDeparment.getApiObject().getName());
            cbLabel.setIcon(cbDeparment.getSmallImage());
        }

        return cbDeparment;
    }
}
