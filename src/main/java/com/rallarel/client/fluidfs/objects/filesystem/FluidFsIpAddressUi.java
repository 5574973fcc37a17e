/*
 * Wraps one IP address string as a UI object whose name, text form and table cell value are all
 * that address. The class also supplies a one-column table model built on first use and shared by
 * every instance. Its single cell reads the address back through getStringValue.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;

import java.util.ArrayList;

public class FluidFsIpAddressUi extends CmlBasicApiUiObject {

    /**
     * Shared by all instances and left null until the first getColumns call fills it.
     */
    protected static ArrayList<CmlApiUiColumn> columns;
    private final String address;

    public FluidFsIpAddressUi(String address) {
        super(address, "");
        this.address = address;
    }

    @Override
    public String toString() {
        return this.address;
    }

    @Override
    public String getName() {
        return this.address;
    }

    //	Model Methods
    public static ArrayList<CmlApiUiColumn> getColumns() {
        // Built only on the first call; later calls return the same list, so the column is never
        // added twice.
        if (FluidFsIpAddressUi.columns == null) {
            FluidFsIpAddressUi.columns = new ArrayList<CmlApiUiColumn>();

            FluidFsIpAddressUi.columns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 300, "") {
                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    // Rows holding any other object type get an empty cell instead of failing on
                    // the cast.
                    if (object instanceof FluidFsIpAddressUi) {
                        return (((FluidFsIpAddressUi) object).getStringValue());
                    } else {
                        return ("");
                    }
                }

                @Override
                public String getName() {
                    return (ClientCatalog.getMessage("IpAddress"));
                }
            });
        }
        return (FluidFsIpAddressUi.columns);
    }

    protected String getStringValue() {
        return (this.address);
    }
}
