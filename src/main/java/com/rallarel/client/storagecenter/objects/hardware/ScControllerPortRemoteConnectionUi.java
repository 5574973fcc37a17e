/*
 * Wraps a controller port's remote connection for display and supplies the columns for its tables.
 * Four static getters each build one column list on their first call and return that same list
 * afterwards: a basic set plus one set each for Fibre Channel, iSCSI and SAS. Every set opens with
 * the same four columns, WWN, status, server and role, and each transport set then adds fields
 * from its matching remote connection type. getImageString picks the row icon from the
 * connection's WWN.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.objects.storagecenter.ScControllerPortFibreChannelRemoteConnection;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiRemoteConnection;
import com.rallarel.api.objects.storagecenter.ScControllerPortRemoteConnection;
import com.rallarel.api.objects.storagecenter.ScControllerPortSasRemoteConnection;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.emutil.EMConstants;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;

import java.util.ArrayList;

public class ScControllerPortRemoteConnectionUi extends CmlApiScUiObject<ScControllerPortRemoteConnection>{
    
    /**
     * Each list stays null until its getter first runs, and after that the one list is shared by
     * all callers, so a change made through one caller is seen by every table that uses it.
     */
    private static ArrayList<CmlApiUiColumn> basicScColumns;
    private static ArrayList<CmlApiUiColumn> fibreChannelColumns;
    private static ArrayList<CmlApiUiColumn> iscsiColumns;
    private static ArrayList<CmlApiUiColumn> sasColumns;

    public ScControllerPortRemoteConnectionUi() {
        super();
    }

    public ScControllerPortRemoteConnectionUi(ScControllerPortRemoteConnection apiObject) {
        super(apiObject);
    }

    
    /**
     * Static synchronized, so the null check and the build run under the class lock and only one
     * caller fills the list.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
        if (basicScColumns == null) {
            basicScColumns = new ArrayList<CmlApiUiColumn>();
            basicScColumns.add(new CmlApiUiColumn(ScControllerPortRemoteConnection.gWwn, 150, true));
            basicScColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus));
            // The basic set gives the server column width 75, half the 150 that each transport set
            // uses.
            basicScColumns.add(new CmlApiUiColumn(ScControllerPortRemoteConnection.gServer, 75));
            basicScColumns.add(new CmlApiUiColumn(ScControllerPortRemoteConnection.gRole, 75));
        }
        return basicScColumns;
    }

    public static synchronized ArrayList<CmlApiUiColumn> getFibreChannelColumns() {
        if (fibreChannelColumns == null) {
            fibreChannelColumns = new ArrayList<CmlApiUiColumn>();
            fibreChannelColumns.add(new CmlApiUiColumn(ScControllerPortRemoteConnection.gWwn, 150, true));
            fibreChannelColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus));
            fibreChannelColumns.add(new CmlApiUiColumn(ScControllerPortRemoteConnection.gServer, 150));
            fibreChannelColumns.add(new CmlApiUiColumn(ScControllerPortRemoteConnection.gRole, 75));
            // Fibre Channel adds port id, node name and the two symbolic names, which brings this
            // set to eight columns.
            fibreChannelColumns.add(new CmlApiUiColumn(ScControllerPortFibreChannelRemoteConnection.gPortId, 100));
            fibreChannelColumns.add(new CmlApiUiColumn(ScControllerPortFibreChannelRemoteConnection.gNodeName, 200));
            fibreChannelColumns.add(new CmlApiUiColumn(ScControllerPortFibreChannelRemoteConnection.gSymbolicPortName, 300));
            fibreChannelColumns.add(new CmlApiUiColumn(ScControllerPortFibreChannelRemoteConnection.gSymbolicNodeName, 300));
        }
        return fibreChannelColumns;
    }

    public static synchronized ArrayList<CmlApiUiColumn> getIscsiColumns() {
        if (iscsiColumns == null) {
            iscsiColumns = new ArrayList<CmlApiUiColumn>();
            iscsiColumns.add(new CmlApiUiColumn(ScControllerPortRemoteConnection.gWwn, 150, true));
            iscsiColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus));
            iscsiColumns.add(new CmlApiUiColumn(ScControllerPortRemoteConnection.gServer, 150));
            iscsiColumns.add(new CmlApiUiColumn(ScControllerPortRemoteConnection.gRole, 75));
            // iSCSI adds the name, IPv4 addresses, TCP ports and alias, also for eight columns in
            // all.
            iscsiColumns.add(new CmlApiUiColumn(ScControllerPortIscsiRemoteConnection.gIscsiName, 250));
            iscsiColumns.add(new CmlApiUiColumn(ScControllerPortIscsiRemoteConnection.gIpv4Addresses, 100));
            iscsiColumns.add(new CmlApiUiColumn(ScControllerPortIscsiRemoteConnection.gTcpPorts, 100));
            iscsiColumns.add(new CmlApiUiColumn(ScControllerPortIscsiRemoteConnection.gAlias, 150));
        }
        return iscsiColumns;
    }
    
    public static synchronized ArrayList<CmlApiUiColumn> getSasColumns() {
        if (sasColumns == null) {
            sasColumns = new ArrayList<CmlApiUiColumn>();
            sasColumns.add(new CmlApiUiColumn(ScControllerPortRemoteConnection.gWwn, 150, true));
            sasColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus));
            sasColumns.add(new CmlApiUiColumn(ScControllerPortRemoteConnection.gServer, 150));
            sasColumns.add(new CmlApiUiColumn(ScControllerPortRemoteConnection.gRole, 75));
            // SAS adds only port id and node name, so its set has six columns.
            sasColumns.add(new CmlApiUiColumn(ScControllerPortSasRemoteConnection.gPortId, 100));
            sasColumns.add(new CmlApiUiColumn(ScControllerPortSasRemoteConnection.gNodeName, 200));
        }
        return sasColumns;
    }

    @Override
    public String getImageString() {
        // A WWN recognised by EMConstants as a Rallarel WWN gets the Storage Center icon; any
        // other WWN gets the HBA icon.
        if (EMConstants.isRallarelWWN(getApiObject().getWwn())){
            return "storage_center";
        }else {
            return "hba";
        }
    }
    
    
}
