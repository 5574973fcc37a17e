/*
 * Wraps group account info and a users method object as one member row, labelled with the
 * catalogue's local-user message. Its columns show the member's domain and name, and rows compare
 * equal by member SID.
 */
package com.rallarel.client.fluidfs.objects.accesscontrol;

import com.rallarel.api.methodobjects.FluidFsUsers;
import com.rallarel.api.objects.fluidfs.FluidFsGroupAccountInfo;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.MethodUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;

public class FluidFsUsersUi extends MethodUiObject<FluidFsGroupAccountInfo, FluidFsUsers> {

    public FluidFsUsersUi(FluidFsGroupAccountInfo apiObject, FluidFsUsers methodObject) {
        super(apiObject, methodObject, ClientCatalog.getMessage("LocalUser"), "user");
    }
	
	
	/////////////////////COLUMNS/////////////////////////

    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        // A new list is built on each call: domain and name, 90 wide each, with headers from the
        // catalogue.
        ArrayList<CmlApiUiColumn>  columns = new ArrayList<CmlApiUiColumn>();
        columns.add(new CmlApiUiColumn(FluidFsUsers.gMemberAccountDomain, 90, ClientCatalog.getMessage("NAS_Domain")));
        columns.add(new CmlApiUiColumn(FluidFsUsers.gMemberAccountName, 90, ClientCatalog.getMessage("DIA_Name")));
        return columns;
    }

    /**
     * Two rows are equal when their method objects have the same member SID. If the other object
     * is not this class, or either method object is null, equality falls back to the base class.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof FluidFsUsersUi)){
            return super.equals(obj);
        }
        FluidFsUsers ours = getMethodObject();
        FluidFsUsers theirs = ((FluidFsUsersUi)obj).getMethodObject();

        if(ours == null || theirs == null){
            return super.equals(obj);
        }
        return ours.getMemberSid().equals(theirs.getMemberSid());
    }
}
