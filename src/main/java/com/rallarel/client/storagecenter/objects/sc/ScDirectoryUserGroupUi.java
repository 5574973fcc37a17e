/*
 * Wraps a directory user group for a three-column listing and provides an edit/delete context
 * menu. getMenuStatic builds a fresh menu on every call, because its listeners capture the
 * CmlPanel passed in and refresh it after an edit or delete. The static field holds only the
 * latest copy. A context of MENU_CONTEXT_NO_MENU yields no menu. The no-argument getMenu passes a
 * null source, so nothing is refreshed after actions taken from that menu.
 */
package com.rallarel.client.storagecenter.objects.sc;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScDirectoryUserGroup;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScDirectoryUserGroupDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.List;

public class ScDirectoryUserGroupUi extends CmlApiScUiObject<ScDirectoryUserGroup> {

    /**
     * Context value for which getMenu(int, CmlPanel) returns null instead of a menu.
     */
    public static final int MENU_CONTEXT_NO_MENU = 0;

    private static ArrayList<CmlApiUiColumn> basicScColumns = null;
    private static CmlMenu<ScDirectoryUserGroup, ScDirectoryUserGroupUi> menu = null;

    /**
     * Built once on first call and shared by every caller. It is also the column set shown in the
     * delete confirmation dialog.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getBasicScColumns() {
        if (basicScColumns == null) {
            basicScColumns = new ArrayList<>();
            basicScColumns.add(new CmlApiUiColumn(ScDirectoryUserGroup.gDirectoryEntity, 150, false));
            basicScColumns.add(new CmlApiUiColumn(ScDirectoryUserGroup.gGroupContext, 400, false));
            basicScColumns.add(new CmlApiUiColumn(ScDirectoryUserGroup.gPrivilege, 150, false));
        }
        return basicScColumns;
    }

    @Override
    public String getImageString() {
        return "";
    }

    @Override
    public CmlMenu<ScDirectoryUserGroup, ScDirectoryUserGroupUi> getMenu() {
        return getMenuStatic(null);
    }

    @Override
    public CmlMenu<ScDirectoryUserGroup, ScDirectoryUserGroupUi> getMenu(int context, final CmlPanel source) {
        if (context == MENU_CONTEXT_NO_MENU) {
            return null;
        } else {
            return getMenuStatic(source);
        }
    }

    /**
     * Both items require the volume manager validator and the ScUserAdmin validator. The field is
     * overwritten on every call, so it never acts as a cache.
     */
    public synchronized CmlMenu<ScDirectoryUserGroup, ScDirectoryUserGroupUi> getMenuStatic(final CmlPanel source) {
        menu = new CmlMenu<>(true);
        menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("users", new String[]{"object_add"}), false, new CmlMenuItemListener<ScDirectoryUserGroup, ScDirectoryUserGroupUi>() {
            @Override
            public void menuItemSelected(List<ScDirectoryUserGroupUi> objectList) {
                // Edit runs only when exactly one group is selected. The source panel refreshes
                // only when editDirUserGroup returns true.
                if (objectList.size() == 1 && ScDirectoryUserGroupDialog.editDirUserGroup(objectList.get(0))) {
                    if (source != null) {
                        source.refreshUi();
                    }
                }
            }
        }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[]{});
        menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getSmallImage("user", new String[]{"object_remove"}), true, new CmlMenuItemListener<ScDirectoryUserGroup, ScDirectoryUserGroupUi>() {
            @Override
            public void menuItemSelected(final List<ScDirectoryUserGroupUi> objectList) {
                // An empty selection opens no dialog.
                if (objectList.size() > 0) {
                    CmlApiObjectRunMultipleDialog.deleteObjects(ClientCatalog.getMessage("SC_PermanentDeleteDirGroupQuery"), CmlUiUtil.getDimension(740, 260), objectList, getBasicScColumns(), new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
                        @Override
                        public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                            // The service is looked up from the first group's serial number, while
                            // each delete is started through ConnectionManager.getService(). After
                            // all deletes are handed to handleAsyncTask, the user hash of that
                            // first service is flushed.
                            StorageCenterService service = StorageCentersManager.get().getScService(objectList.get(0).getApiObject().getScSerialNumber());
                            for (ScDirectoryUserGroupUi ui : objectList) {
                                ScDirectoryUserGroup.ScDirectoryUserGroupDeleteMethod method = ui.getApiObject().getDeleteMethod(ConnectionManager.getService());
                                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                            }
                            service.flushScUserHash();
                            return CmlDialog.CmlDialogAnswer.okay();
                        }

                        @Override
                        public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                            // The source panel is refreshed only on OKAY, and only when a source
                            // was supplied.
                            if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
                                if (source != null) {
                                    source.refreshUi();
                                }
                            }
                        }
                    });
                }
            }
        }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[]{});
        return menu;
    }
}
