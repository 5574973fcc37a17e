/*
 * Represents one appliance row, which stands either for an existing appliance or for a discovered
 * one placed in a slot, depending on which constructor made it. A shared column set, built on
 * first use, reads whichever of the two is present to show an ID and a service tag. isChangeable
 * makes the same choice to decide whether the row may be edited.
 */
package com.rallarel.client.fluidfs.objects.hardware.baseclasses;

import com.rallarel.api.objects.fluidfs.FluidFsAppliance;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsApplianceUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsNasApplianceDiscoveryUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;

import java.util.ArrayList;
import java.util.Collection;

public class FluidFsBaseApplicanceObjectUi extends CmlBasicApiUiObject {

    private static ArrayList<CmlApiUiColumn> columns;    
    private FluidFsNasApplianceDiscoveryUi applianceDiscovery;
    private FluidFsApplianceUi appliance;
    /**
     * Stays -1 when the row was built from an existing appliance, because only the discovery
     * constructor sets it.
     */
    private int slot = -1;


    public FluidFsBaseApplicanceObjectUi(FluidFsNasApplianceDiscoveryUi obj, int slot) {
        super(ClientCatalog.getMessage("ApplianceBaseObject"), "fluidfs_appliance");
        applianceDiscovery = obj;
        this.slot = slot;
    }
    
    public FluidFsBaseApplicanceObjectUi(FluidFsApplianceUi obj) {
        super(ClientCatalog.getMessage("ApplianceBaseObject"), "fluidfs_appliance");
        appliance = obj;
    }

    @Override
    public String getImageString() {
        return "fluidfs_appliance";
    }

    /**
     * Synchronized and static, so every instance shares one list that is built only once, even if
     * several threads ask for it first at the same time.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getColumns() {
        if (columns == null) {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(FluidFsAppliance.gId, 20, ClientCatalog.getMessage("NAS_Id"), false) {

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    if (object instanceof FluidFsBaseApplicanceObjectUi) {
                        FluidFsBaseApplicanceObjectUi app = (FluidFsBaseApplicanceObjectUi) object;
                        // An existing appliance shows its own id, and a discovered one shows its
                        // slot; for example, slot 2 gives "2". A row with neither shows "0".
                        if (app.getAppliance() != null) {
                            return String.valueOf(app.getAppliance().getApiObject().getId());
                        } else if (app.getApplianceDiscovery() != null) {
                            return String.valueOf(app.getSlot());
                        }
                    }
                    return "0";
                }
            });

            columns.add(new CmlApiUiColumn(FluidFsAppliance.gApplianceServiceTag, 250, false) {

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    if (object instanceof FluidFsBaseApplicanceObjectUi) {
                    FluidFsBaseApplicanceObjectUi app = (FluidFsBaseApplicanceObjectUi) object;
                       // This makes the same choice as the ID column: the existing appliance's
                       // service tag, else the discovery object's id, else an empty string.
                       if(app.getAppliance()!=null){
                          return app.getAppliance().getApiObject().getApplianceServiceTag();   
                       }else if(app.getApplianceDiscovery()!=null){
                           return app.getApplianceDiscovery().getApiObject().getId();
                       }
                    }
                    return "";
                }
            });

        }
        return columns;
    }

    /**
     * @return the applianceDiscovery
     */
    public FluidFsNasApplianceDiscoveryUi getApplianceDiscovery() {
        return applianceDiscovery;
    }

    /**
     * @return the appliance
     */
    public FluidFsApplianceUi getAppliance() {
        return appliance;
    }

    /**
     * @return the slot
     */
    public int getSlot() {
        return slot;
    }
    
    @Override
    public Collection<String> getImageOverlayStrings() {
        return super.getImageOverlayStrings();
    }
    
    /**
     * Existing appliances, and rows with neither source, give false. A discovered appliance is
     * changeable in any slot but 1, so slot 2 gives true and slot 1 gives false.
     */
    public boolean isChangeable() {
        if (getAppliance() != null) {
            return false; //Not changeable when it's an existing appliance
        } else if (getApplianceDiscovery() != null) {
            if (getSlot() == 1) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
