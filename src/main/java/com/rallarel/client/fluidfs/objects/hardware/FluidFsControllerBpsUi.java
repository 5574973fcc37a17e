/*
 * Shows a controller's backup power supply as a hardware UI object built over the controller
 * status record. The constructor works out a display status once, from the record's backup power
 * supply status. The image overlays combine that status with a child status that stays Up. A
 * lazily built shared column list and a per-object attribute panel show the same four backup power
 * supply attributes, and getHardwarePanel gives the hardware tab a new panel for this object.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;

import java.util.ArrayList;
import java.util.Collection;

public class FluidFsControllerBpsUi extends CmlApiFluidFsUiObject<FluidFsControllerStatus> implements FluidFsHardwareTabObject
{
    /**
     * List of columns for the table.  Used by the API to pull data from the server.
     */
    protected static ArrayList<CmlApiUiColumn>  columns = null;

    /**
     * The Controller this hardware is associated with
     *=================================================================================================
     */
    private final FluidFsControllerStatus       controller;

    /**
     * The status of the backup power supply.
     *=================================================================================================
     */
    private StatusEnum                          status        = StatusEnum.Up;
    /**
     * Final and fixed at Up, so only the backup power supply's own status can change the overlays.
     */
    private final StatusEnum                    childStatus   = StatusEnum.Up;

    /**
     * Constructor
     *
     * @param obj
     */
    public FluidFsControllerBpsUi (FluidFsControllerStatus obj)
    {
        super(obj);
        controller = obj;
        // Status is worked out once, here, from the record as it is at construction. The down and
        // degraded value sets come from the controller status column, so this object sorts values
        // the same way that column does. The Up default is passed in along with them.
        status = getStatusFromEnum(getApiObject().getBackupPowerSupplyStatus(), status,
                FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn.downValues,
                FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn.degradedValues);
    }

    /**
     * @see com.rallarel.ui.object.CmlApiUiObject#getImageOverlayStrings()
     */
    @Override
    public Collection<String> getImageOverlayStrings()
    {
        return getStatusOverlays(status, childStatus);
    }

    /**
     * Returns the image string associated with the object type.
     *
     * @see com.rallarel.ui.object.CmlApiUiObject#getImageString()
     */
    @Override
    public String getImageString()
    {
        return "ups";
    }

    @Override
    public String toString()
    {
        return ClientCatalog.getMessage("NAS_BackupPowerSupply");
    }

    @Override
    public Long getKeyHash()
    {
        String valuestr = "";
        try
        {
            // The key joins the controller's unique name, the object type and a BPS suffix, so it
            // differs from a key built from the same controller and type without the suffix. A
            // null controller gives an empty string, whose hash is 0.
            valuestr = (controller == null) ? "" : controller.getUniqueName() + this.getApiObject().getObjectType() + "BPS";
        }

        catch (RallarelApiException e)
        {
            // If reading the unique name throws, the error text is hashed instead, so failures
            // with the same message share one key.
            valuestr = "Error: " + e.getMessage();
        }

        // String.hashCode is an int widened to long, so every key falls within the int range.
        return (long) valuestr.hashCode();
    }

    /**
     * Returns the list of columns for use in the table.
     *
     * @return CmlApiUiColumn
     */
    public synchronized static ArrayList<CmlApiUiColumn> getColumns()
    {
        // Built on the first call and then shared by every instance. The method is synchronized so
        // that two first calls cannot both build the list.
        if (columns == null)
        {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(FluidFsControllerStatus.gControllerId, 100));
            columns.add(new CmlApiUiColumn(FluidFsControllerStatus.gBackupPowerSupplyIsAccessible, 100));
            // Status uses the hardware status column type rather than a plain column, the same
            // type the attribute panel uses for this attribute.
            columns.add(new FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn(FluidFsControllerStatus.gBackupPowerSupplyStatus, 100));
            columns.add(new CmlApiUiColumn(FluidFsControllerStatus.gBackupPowerSupplyCalibrationInProgress, 100));
        }

        return columns;
    }

    @Override
    public CmlPanel getHardwarePanel(FluidFsHardwareTab panel)
    {
        return new BackupPowerSupplyPanel(this, panel);
    }

    private static class BackupPowerSupplyPanel extends CmlApiObjectPanel<FluidFsControllerStatus, FluidFsControllerBpsUi>
    {
        private static final long          serialVersionUID = 1L;
        /**
         * Field initializers run after super(obj) returns, so getApiObj() here sees whatever the
         * superclass constructor set up.
         */
        private final CmlApiAttributePanel attrPanel        = new CmlApiAttributePanel(getApiObj(), 2, false);

        protected BackupPowerSupplyPanel(FluidFsControllerBpsUi obj, FluidFsHardwareTab panel)
        {
            super(obj);
        }

        protected CmlApiAttributePanel getAttributePanel()
        {
            // The same attribute panel instance is reused, so it is cleared first; each call
            // rebuilds the four rows instead of appending duplicates.
            attrPanel.removeAll();
            attrPanel.addAttribute(getApiUiObj(), new CmlApiUiColumn(FluidFsControllerStatus.gControllerId, 100));
            attrPanel.addAttribute(getApiUiObj(), new CmlApiUiColumn(FluidFsControllerStatus.gBackupPowerSupplyIsAccessible, 100));
            attrPanel.addAttribute(getApiUiObj(), new FluidFsControllerStatusUi.CmlApiUiHardwareStatusColumn(FluidFsControllerStatus.gBackupPowerSupplyStatus, 100));
            attrPanel.addAttribute(getApiUiObj(), new CmlApiUiColumn(FluidFsControllerStatus.gBackupPowerSupplyCalibrationInProgress, 100));
            return attrPanel;
        }
    }
}
