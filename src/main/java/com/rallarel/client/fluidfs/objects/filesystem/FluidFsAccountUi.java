/*
 * Wraps a file-system account for list views and dialogs, showing its domain, name, source type
 * and share-level permissions. Four column sets are built lazily and stored in static fields, so
 * every row shares them. The main column set ends with a permissions column that reads each row's
 * permission list. That list starts empty and is filled by callers through
 * getShareLevelPermissions. getSecondaryObjects attaches the owning cluster, looked up by the
 * account's cluster id, under a fixed key.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.methodobjects.FluidFsShareLevelPermission;
import com.rallarel.api.objects.fluidfs.FluidFsAccount;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FluidFsAccountUi extends CmlApiFluidFsUiObject<FluidFsAccount>
{
    private static ArrayList<CmlApiUiColumn> columns;
    private static ArrayList<CmlApiUiColumn> deleteColumns;
    /**
     * Per-account permission list, created empty on first access. Callers add to the list returned
     * by the getter, and the permissions column reads the same list.
     */
    private List<FluidFsShareLevelPermission> permissions;

    public FluidFsAccountUi()
    {

    }

    public FluidFsAccountUi(FluidFsAccount accountObj)
    {
        super(accountObj);
    }

    /**
     * Key under which getSecondaryObjects stores the owning cluster.
     */
    public static String SECONDARY_UIOBJ_CLUSTER = "Cluster";

    /**
     * Does nothing when no account is wrapped. Otherwise it asks the manager for the cluster
     * matching the account's cluster id and registers it under the cluster key.
     */
    public void getSecondaryObjects()
    {
        if (this.getApiObject() != null)
        {
            this.addSecondaryUiObject(SECONDARY_UIOBJ_CLUSTER, FluidFsManager.get().getFluidFsCluster(getApiObject().getClusterId()));
        }
    }

    @Override
    public String getImageString()
    {
        return "fluidfs_subnet";
    }

    @Override
    public String toString()
    {
        return this.getApiObject().getInstanceId();
    }

    /**
     * Never returns null. The first call creates an empty list that later calls return and mutate.
     */
    public List<FluidFsShareLevelPermission> getShareLevelPermissions()
    {
        if (permissions == null)
        {
            permissions = new ArrayList<FluidFsShareLevelPermission>();
        }
        return permissions;
    }

    /**
     * Synchronized lazy build, so the list is created once and shared by every row.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns()
    {
        if (columns == null)
        {
            columns = new ArrayList<CmlApiUiColumn>();

            columns.add(new CmlApiUiColumn(FluidFsAccount.gDomain, 125));
            columns.add(new CmlApiUiColumn(FluidFsAccount.gName, 120));
            columns.add(new CmlApiUiColumn(FluidFsAccount.gAccountSourceType, 100));

            // The permissions column is appended last, after domain, name and source type.
            columns.addAll(getPermissionsColumns());
        }

        return columns;
    }

    // Single column listing each share-level permission as "type: allow/deny", separated by "; "
    private static ArrayList<CmlApiUiColumn> getPermissionsColumns()
    {
        ArrayList<CmlApiUiColumn> permColumns = new ArrayList<CmlApiUiColumn>();

        // The column is backed by a string attribute named with the localized "Permissions" label
        // rather than a field of the account. Its text comes only from the overridden
        // getStringValue.
        permColumns.add(new CmlApiUiColumn(new StringApiAttribute(ClientCatalog.getMessage("NAS_Permissions"), 30, false, -1L, -1L), 140, null, false, CmlApiUiColumn.CmlApiUiColumnType.NORMAL)
        {

            @Override
            public String getStringValue(CmlApiUiObject<?> object)
            {
                FluidFsAccountUi uiObj = (FluidFsAccountUi) object;
                List<FluidFsShareLevelPermission> permissions = uiObj.getShareLevelPermissions();
                if(permissions == null)
                {
                    return "";
                }

                StringBuilder returnStr = new StringBuilder();
                for (FluidFsShareLevelPermission perm : permissions)
                {
                    // Adds "; " only before the second and later entries. Two permissions read
                    // "type1: allow; type2: deny", and an empty list gives "".
                    returnStr.append(returnStr.length() > 0 ? "; " : "");
                    returnStr.append(perm.getPermissionType());
                    returnStr.append(": ");
                    returnStr.append(perm.getAllowDeny());
                }

                return returnStr.toString();
            }

        });

        return permColumns;

    }

    /**
     * The delete view uses an empty column list, created once and shared.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getDeleteColumns()
    {
        if (deleteColumns == null)
        {
            deleteColumns = new ArrayList<CmlApiUiColumn>();
        }

        return deleteColumns;
    }

    @Override
    public Collection<String> getImageOverlayStrings()
    {
        return super.getImageOverlayStrings();
    }

    private static ArrayList<CmlApiUiColumn> selectAccountColumns;

    /**
     * Same first three columns as the main list but without permissions, built on first use and
     * then reused.
     */
    public static Collection<CmlApiUiColumn> getSelectAccountColumns()
    {
        if (selectAccountColumns == null)
        {
            selectAccountColumns = new ArrayList<CmlApiUiColumn>();

            selectAccountColumns.add(new CmlApiUiColumn(FluidFsAccount.gDomain, 125));
            selectAccountColumns.add(new CmlApiUiColumn(FluidFsAccount.gName, 120));
            selectAccountColumns.add(new CmlApiUiColumn(FluidFsAccount.gAccountSourceType, 100));
        }

        return selectAccountColumns;
    }
    
    private static ArrayList<CmlApiUiColumn> selectComputerColumns;

    /**
     * Only domain and name, for picking computer accounts, built once and reused.
     */
    public static Collection<CmlApiUiColumn> getSelectComputerColumns()
    {
        if (selectComputerColumns == null)
        {
            selectComputerColumns = new ArrayList<CmlApiUiColumn>();

            selectComputerColumns.add(new CmlApiUiColumn(FluidFsAccount.gDomain, 125));
            selectComputerColumns.add(new CmlApiUiColumn(FluidFsAccount.gName, 120));
        }

        return selectComputerColumns;
    }

}
