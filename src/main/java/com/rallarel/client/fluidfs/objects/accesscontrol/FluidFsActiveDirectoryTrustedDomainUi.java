/*
 * Wraps one trusted domain of a FluidFS Active Directory configuration as a table row by pairing
 * the parent directory object with that trusted-domain record. It also provides one shared column
 * set for such tables: domain name and domain controller at width 200, and trust type and online
 * state at width 100.
 */
package com.rallarel.client.fluidfs.objects.accesscontrol;

import com.rallarel.api.methodobjects.FluidFsActiveDirectoryTrustedDomain;
import com.rallarel.api.objects.fluidfs.FluidFsActiveDirectory;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.MethodUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;

public class FluidFsActiveDirectoryTrustedDomainUi extends MethodUiObject<FluidFsActiveDirectory, FluidFsActiveDirectoryTrustedDomain> {
    /**
     * This list is null until the first call to getColumns. After that it is shared by every table
     * that uses these rows.
     */
    protected static ArrayList<CmlApiUiColumn> columns = null;

    public FluidFsActiveDirectoryTrustedDomainUi(FluidFsActiveDirectory apiObject, FluidFsActiveDirectoryTrustedDomain methodObject) {
        super(apiObject, methodObject, ClientCatalog.getMessage("DomainController"), "");
    }

    /**
     * The method is synchronized so that concurrent first callers build the list only once, and
     * every caller then receives the same instance.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (columns == null) {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(FluidFsActiveDirectoryTrustedDomain.gDomainName, 200));
            columns.add(new CmlApiUiColumn(FluidFsActiveDirectoryTrustedDomain.gDomainController, 200));
            columns.add(new CmlApiUiColumn(FluidFsActiveDirectoryTrustedDomain.gTrustType, 100));
            columns.add(new CmlApiUiColumn(FluidFsActiveDirectoryTrustedDomain.gOnline, 100));
        }
        return columns;
    }
}
