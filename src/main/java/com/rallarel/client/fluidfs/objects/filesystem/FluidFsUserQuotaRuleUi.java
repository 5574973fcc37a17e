/*
 * Wraps a user quota rule so the client can show it in tables and act on it from a context menu.
 * It supplies the "fluidfs_quota_rule" image key, a column list built on first request and then
 * shared, and a menu built on first request and then shared. getMenu hands back the static menu,
 * so every instance uses the same menu object. Both menu actions open a dialog for the first
 * selected rule and refresh the storage viewer's last selection only when the dialog returns true.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.objects.fluidfs.FluidFsUserQuotaRule;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfsquotarule.FluidFsUserQuotaRuleDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsquotarule.FluidFsUserQuotaRuleModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FluidFsUserQuotaRuleUi extends CmlApiFluidFsUiObject<FluidFsUserQuotaRule> {

    public FluidFsUserQuotaRuleUi() {
        super();
    }

    public FluidFsUserQuotaRuleUi(FluidFsUserQuotaRule object) {
        super(object);
    }

    @Override
    public String getImageString() {
        return "fluidfs_quota_rule";
    }

    /**
     * Shared by all instances and null until the first getColumns call fills it.
     */
    private static ArrayList<CmlApiUiColumn> columns = null;

    /**
     * Synchronized so two first calls cannot both build the list; every later call returns the
     * same list object, so a caller that changes it changes it for everyone.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (columns == null) {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(FluidFsUserQuotaRule.gUserDomain, 150));
            columns.add(new CmlApiUiColumn(FluidFsUserQuotaRule.gUserName, 150));
            columns.add(new CmlApiUiColumn(FluidFsUserQuotaRule.gSoftQuota, 150));
            columns.add(new CmlApiUiColumn(FluidFsUserQuotaRule.gHardQuota, 150));
            columns.add(new CmlApiUiColumn(FluidFsUserQuotaRule.gQuotaLimited, 150));
            columns.add(new CmlApiUiColumn(FluidFsUserQuotaRule.gAlertRequired, 150));            
        }
        return columns;
    }


    @Override
    public Collection<String> getImageOverlayStrings() {
        // Adds no overlays of its own and returns exactly what the superclass gives.
        return super.getImageOverlayStrings();
    }

    /**
     * One menu serves every quota rule object; only getStaticMenu creates it.
     */
    private static CmlMenu<FluidFsUserQuotaRule, FluidFsUserQuotaRuleUi> menu = null;

    @Override
    public CmlMenu<FluidFsUserQuotaRule, FluidFsUserQuotaRuleUi> getMenu() {
        return getStaticMenu();
    }

    /**
     * Holds the class lock while building, so the two items are added only once even if several
     * threads ask at the same time.
     */
    private static synchronized CmlMenu<FluidFsUserQuotaRule, FluidFsUserQuotaRuleUi> getStaticMenu()  {
        if (menu == null) {
            menu = new CmlMenu<>(true);
            // The edit item's icon is the quota rule image with a "properties" overlay, and the
            // volume manager validator passed last decides when it applies.
            menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"),
                    CmlImageManager.getInstance().getSmallImage("fluidfs_quota_rule", new String[] {"properties"}),
                    false, new CmlMenuItemListener<FluidFsUserQuotaRule, FluidFsUserQuotaRuleUi>() {
                        public void menuItemSelected(List<FluidFsUserQuotaRuleUi> objectList) {
                            // Only objectList.get(0) is edited, even if more rules are selected;
                            // the refresh happens only when the dialog reports a change.
                            if (FluidFsUserQuotaRuleModifyDialog.modifyFluidFsUserQuotaRule(objectList.get(0))) {
                                Client.getPanel().getStorageViewer().refreshLastSelected();
                            }
                        }
                    }, Client.getIsVolumeManagerMenuValidator());
            menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"),
                    false, new CmlMenuItemListener<FluidFsUserQuotaRule, FluidFsUserQuotaRuleUi>() {
                        public void menuItemSelected(List<FluidFsUserQuotaRuleUi> objectList) {
                            // Works like edit: deletes only the first selected rule and refreshes
                            // only on a true result.
                            if (FluidFsUserQuotaRuleDeleteDialog.deleteFluidFsUserQuotaRule(objectList.get(0))) {
                                Client.getPanel().getStorageViewer().refreshLastSelected();
                            }
                        }
                    }, Client.getIsVolumeManagerMenuValidator());
        }

        return menu;
    }
}
