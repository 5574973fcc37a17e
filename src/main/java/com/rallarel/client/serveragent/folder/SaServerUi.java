/*
 * Wraps any server-agent server for display and picks the icon key, overlay keys and attribute
 * panel from the server's type enum. Two column layouts are built lazily and shared: a full one
 * and a name-only one. Type-specific behaviour is reached by casting the API object to its
 * concrete class, so the type enum and the object's class must agree.
 */
package com.rallarel.client.serveragent.folder;

import com.rallarel.api.enums.SaServerTypeEnum;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaVmWareEsxServer;
import com.rallarel.api.objects.serveragent.SaWindowsServer;
import com.rallarel.client.serveragent.vmware.SaVmWareEsxServerUi;
import com.rallarel.client.serveragent.windows.SaWindowsServerUi;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlPanel;

import java.util.ArrayList;
import java.util.Collection;

public class SaServerUi extends CmlApiUiObject<SaServer> {
    private static ArrayList<CmlApiUiColumn> columns = null;
    private static ArrayList<CmlApiUiColumn> basicColumns = null;

    public SaServerUi(SaServer obj) {
        super(obj);
    }

    /**
     * Built once and shared; columns are name, status (a status column), operating system, address
     * and last update.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getColumns()
    {
        if(columns == null)
        {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(SaServer.gName, 250, true));
            columns.add(new CmlApiUiStatusColumn(SaServer.gStatus, 80));
            columns.add(new CmlApiUiColumn(SaServer.gOperatingSystem, 250, false));
            columns.add(new CmlApiUiColumn(SaServer.gHostOrIpAddress, 200, false));
            columns.add(new CmlApiUiColumn(SaServer.gLastUpdate, 200, false));
        }
        return columns;
    }

    /**
     * A single wide name column, built on the first call and reused.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getBasicColumns() {
        if (basicColumns == null) {
            basicColumns = new ArrayList<CmlApiUiColumn>();
            basicColumns.add(new CmlApiUiColumn(SaServer.gName, 450, true));
        }

        return basicColumns;
    }

    /**
     * Delegates to a type-specific wrapper only for Windows and ESX. vCenter, zNas and any other
     * type return null. The cast throws ClassCastException if the type enum disagrees with the
     * object's class.
     */
    public CmlPanel getAttrPanel() {
        if(this.getApiObject().getType() == SaServerTypeEnum.Windows)
        {
            return new SaWindowsServerUi((SaWindowsServer)this.getApiObject()).getAttrPanel();
        }
        else if(this.getApiObject().getType() == SaServerTypeEnum.VmWareEsx)
        {
            return new SaVmWareEsxServerUi((SaVmWareEsxServer)this.getApiObject()).getAttrPanel();
        }
        else if(this.getApiObject().getType() == SaServerTypeEnum.zNas)
        {
        }

        return null;
    }

    @Override
    public String getImageString() {
        // Maps Windows, ESX, vCenter and zNas to distinct icon keys.
        if(this.getApiObject().getType() == SaServerTypeEnum.Windows)
        {
            return "sa_windows_server";
        }
        else if(this.getApiObject().getType() == SaServerTypeEnum.VmWareEsx)
        {
            return "sa_vmware_server";
        }
        else if(this.getApiObject().getType() == SaServerTypeEnum.VmWareVCenter)
        {
            return "sa_vmware_managment";
        }
        else if(this.getApiObject().getType() == SaServerTypeEnum.zNas)
        {
            return "sa_znas";
        }

        // Any other type gets the generic server icon.
        return "sa_server";
    }

    @Override
    public Collection<String> getImageOverlayStrings() {
        ArrayList<String> overlays = new ArrayList<String>();

        // The && short-circuits, so the Windows cast runs only after the type check passes; only
        // Windows servers reporting Hyper-V get that overlay.
        if(this.getApiObject().getType() == SaServerTypeEnum.Windows && ((SaWindowsServer)this.getApiObject()).isHyperV())
        {
            overlays.add("sa_hyperv");
        }

        // Status overlays are appended after the Hyper-V one, so when both apply the Hyper-V
        // overlay comes first in the list.
        addStatusOverlays(this.getApiObject().getStatus(), null, overlays);

        return overlays;
    }
}
