/*
 * Wraps a controller fan sensor for the storage-center client and defines the table columns used
 * to show fan sensors. Two static column sets are built once at class load. The fuller set begins
 * with the owning controller's name and index, keyed by the Controller secondary attribute; the
 * shorter set omits them. Both sets then show name, status, current RPM, an RPM range gauge and
 * the six threshold values. The nested status column replaces the normal status text, icon and
 * color whenever the sensor is not installed.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScControllerFanSensor;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiRangeColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.ImageIcon;

public class ScControllerFanSensorUi extends CmlApiScUiObject<ScControllerFanSensor> implements ScHardwareObject{
	/** BASIC COLUMNS **/
	private static ArrayList<CmlApiUiColumn> basicScColumns;

	private static final ArrayList<CmlApiUiColumn> fanSensorWithNameColumns = new ArrayList<CmlApiUiColumn>();
	private static final ArrayList<CmlApiUiColumn> fanSensorColumns = new ArrayList<CmlApiUiColumn>();
	
	/**
	 * The first two columns of the named set pass this key, and setController stores the
	 * controller under the same key.
	 */
	protected static final String SECONDARY_ATTR_CONTROLLER = "Controller";
    static
    {
    	// Controller columns come first in the named set, taking the controller's name and then
    	// its index.
    	fanSensorWithNameColumns.add(new CmlApiUiColumn(
                SECONDARY_ATTR_CONTROLLER,
                ScController.gName,
                100,
                ClientCatalog.getMessage("SC_Controller"),
                true));

    	fanSensorWithNameColumns.add(new CmlApiUiColumn(
                SECONDARY_ATTR_CONTROLLER,
                ScController.gIndex,
                100,
                ClientCatalog.getMessage("SC_SerialNumberColon")));
    	
    	fanSensorWithNameColumns.add(new CmlApiUiColumn
    			(ScControllerFanSensor.gName, 75));

    	// Status uses the installed-aware column defined below instead of the plain status column.
    	fanSensorWithNameColumns.add(new ScControllerFanSensorStatusColumn(
                RallarelApiEmScStatusObject.gStatus, 
                85));
    	
    	//Add the rpm speed
    	fanSensorWithNameColumns.add(new CmlApiUiColumn
    			(ScControllerFanSensor.gCurrentRpm, 100));
    	
        
        // The gauge compares the current RPM against critical, normal and warning bounds, passed
        // as lower/upper pairs in that order; the six raw thresholds then follow as plain columns
        // from lower critical up to upper critical.
        fanSensorWithNameColumns.add(new CmlApiUiRangeColumn(
        		ScControllerFanSensor.gCurrentRpm, 
        		ScControllerFanSensor.gLowerCriticalThreshold, 
        		ScControllerFanSensor.gUpperCriticalThreshold,
        		ScControllerFanSensor.gLowerNormalThreshold, 
        		ScControllerFanSensor.gUpperNormalThreshold, 
        		ScControllerFanSensor.gLowerWarningThreshold, 
        		ScControllerFanSensor.gUpperWarningThreshold, 
        		200,
        		ClientCatalog.getMessage("NAS_RpmGauge")));
    	
    	
    	fanSensorWithNameColumns.add(new CmlApiUiColumn
    			(ScControllerFanSensor.gLowerCriticalThreshold, 125));
    	fanSensorWithNameColumns.add(new CmlApiUiColumn
    			(ScControllerFanSensor.gLowerWarningThreshold, 125));
    	fanSensorWithNameColumns.add(new CmlApiUiColumn
    			(ScControllerFanSensor.gLowerNormalThreshold, 100));
    	fanSensorWithNameColumns.add(new CmlApiUiColumn
    			(ScControllerFanSensor.gUpperNormalThreshold, 100));
    	fanSensorWithNameColumns.add(new CmlApiUiColumn
    			(ScControllerFanSensor.gUpperWarningThreshold, 125));
    	fanSensorWithNameColumns.add(new CmlApiUiColumn
    			(ScControllerFanSensor.gUpperCriticalThreshold, 125));
    	
    	
    	
    	
    	
    	// The shorter set drops the controller columns and passes an extra true flag on the name
    	// column.
    	fanSensorColumns.add(new CmlApiUiColumn
    			(ScControllerFanSensor.gName, 75, true));
    	
    	fanSensorColumns.add(new ScControllerFanSensorStatusColumn(
                RallarelApiEmScStatusObject.gStatus, 
                85));
    	
    	//Add the rpm speed
    	fanSensorColumns.add(new CmlApiUiColumn
    			(ScControllerFanSensor.gCurrentRpm, 100));

        fanSensorColumns.add(new CmlApiUiRangeColumn(
        		ScControllerFanSensor.gCurrentRpm, 
        		ScControllerFanSensor.gLowerCriticalThreshold, 
        		ScControllerFanSensor.gUpperCriticalThreshold,
        		ScControllerFanSensor.gLowerNormalThreshold, 
        		ScControllerFanSensor.gUpperNormalThreshold, 
        		ScControllerFanSensor.gLowerWarningThreshold, 
        		ScControllerFanSensor.gUpperWarningThreshold, 
        		200,
        		ClientCatalog.getMessage("NAS_RpmGauge")));
    	
    	
        

    
    	
    	fanSensorColumns.add(new CmlApiUiColumn
    			(ScControllerFanSensor.gLowerCriticalThreshold, 125));
    	fanSensorColumns.add(new CmlApiUiColumn
    			(ScControllerFanSensor.gLowerWarningThreshold, 125));
    	fanSensorColumns.add(new CmlApiUiColumn
    			(ScControllerFanSensor.gLowerNormalThreshold, 100));
    	fanSensorColumns.add(new CmlApiUiColumn
    			(ScControllerFanSensor.gUpperNormalThreshold, 100));
    	fanSensorColumns.add(new CmlApiUiColumn
    			(ScControllerFanSensor.gUpperWarningThreshold, 125));
    	fanSensorColumns.add(new CmlApiUiColumn
    			(ScControllerFanSensor.gUpperCriticalThreshold, 125));
    	
    	
    }
    
    /**
     * Each override casts the row to ScControllerFanSensorUi, so this column fits only fan-sensor
     * tables; an installed sensor gets the superclass behavior unchanged.
     */
    public static class ScControllerFanSensorStatusColumn extends CmlApiUiStatusColumn {
    	public ScControllerFanSensorStatusColumn(EnumApiAttribute<StatusEnum> attr, int w) {
    		super(attr, w);
    	}

        @Override
        @SuppressWarnings("unchecked")
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
            ScControllerFanSensorUi fanSensorUi = (ScControllerFanSensorUi) object;

            // A missing sensor shows the catalog's not-installed text instead of its status value.
            if (!fanSensorUi.getApiObject().isInstalled())
            {
                return ClientCatalog.getMessage("NotInstalled");
            }
            else
            {
                return super.getStringValue(object, isCheckBox);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public ImageIcon getIcon(
                CmlApiUiObject<?> object)
        {
            ScControllerFanSensorUi fanSensorUi = (ScControllerFanSensorUi) object;

            if (!fanSensorUi.getApiObject().isInstalled())
            {
                // No icon for a missing sensor, so only the not-installed text appears in the
                // cell.
                return null;
            }
            else
            {
                return super.getIcon(object);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public Color getForeColor(
                CmlApiUiObject<?> object)
        {
            ScControllerFanSensorUi fanSensorUi = (ScControllerFanSensorUi) object;

            if (!fanSensorUi.getApiObject().isInstalled())
            {
                // The not-installed text is drawn in the error color.
                return CmlUiConstants.COLOR_ERROR;
            }
            else
            {
                return super.getForeColor(object);
            }
        }

    }
	
	
	/**
	 * Synchronized so concurrent first calls build the list only once; every caller then gets the
	 * same shared list, which holds just one wide name column.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns ()
	{
		if (basicScColumns == null)
		{
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns.add(new CmlApiUiColumn(ScControllerFanSensor.gName, 350, true));
		}
	    return basicScColumns;
	}
	
	/**
	 * Returns the shared static list itself, so a caller that changes it changes it for every
	 * table that uses it.
	 */
	public static ArrayList<CmlApiUiColumn> getFanSensorWithNameColumns() {
		return fanSensorWithNameColumns;
	}

	public static ArrayList<CmlApiUiColumn> getFanSensorColumns() {
		return fanSensorColumns;
	}
	
	
	public ScController getController()
    {
        return (ScController) getSecondaryObject(SECONDARY_ATTR_CONTROLLER);
    }

    /**
     * A null controller is ignored, leaving any controller stored earlier in place.
     */
    public void setController(ScController controller)
    {
        if (controller != null)
        {
            addSecondaryObject(SECONDARY_ATTR_CONTROLLER, controller);
        }
    }
	
	@Override
	public String getImageString() {
		return "fan";
	}
	

	@Override
	public CmlMenu<ScControllerFanSensor, ScControllerFanSensorUi> getMenu() {
		// A new, empty menu on each call; nothing is added to it here.
		CmlMenu<ScControllerFanSensor, ScControllerFanSensorUi> menu = new CmlMenu<>(false);
		return menu;
	}

	@Override
	public CmlPanel getHardwarePanel(StorageCenterHardwareTab panel) {
		// A single sensor supplies no hardware panel of its own.
		return null;
	}

	@Override
	public Long getApiObjectIndex() {
		return getApiObject().getIndex();
	}

}
