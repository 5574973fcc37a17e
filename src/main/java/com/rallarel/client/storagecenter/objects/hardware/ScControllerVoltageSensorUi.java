/*
 * Wraps a controller voltage sensor API object for the hardware tables and builds the column sets
 * used to show it. setController stores the controller in two places: as a secondary object on
 * this instance, and in a static field shared by every instance. Both column builders and their
 * sort comparators read that static field. If it holds a controller whose model is not Sc8000, the
 * tables gain the voltage, gauge and threshold columns and the name column sorts by voltage;
 * otherwise it sorts by index. setController must therefore run on some instance before the column
 * getters are called if those extra columns are wanted.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.enums.StorageCenterControllerModelEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScControllerVoltageSensor;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiRangeColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlPanel;

import java.util.ArrayList;

public class ScControllerVoltageSensorUi extends CmlApiScUiObject<ScControllerVoltageSensor> implements ScHardwareObject{
	
	/** Basic columns for this type of object. */
	private static ArrayList<CmlApiUiColumn> basicScColumns;
	/** Columns for voltage with the voltage sensor name on it*/
	private static ArrayList<CmlApiUiColumn> voltageWithNameColumns = new ArrayList<CmlApiUiColumn>();
	/** Columns for voltage*/
	private static ArrayList<CmlApiUiColumn> voltageColumns = new ArrayList<CmlApiUiColumn>();
	/** Secondary attribute name controller */
	protected static final String SECONDARY_ATTR_CONTROLLER = "Controller";
	/**
	 * Shared by all instances. It stays null until setController is first given a non-null
	 * controller, and after that the most recent such call wins.
	 */
	private static ScController controller;

	
	/**
	 *  Gets the basic columns for this object type.
	 *  @return the basic columns for this object type.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
		// Built lazily on the first call. The method is synchronized so that concurrent first
		// calls create only one list, and every later call returns that same list object.
		if (basicScColumns == null) {
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns.add(new CmlApiUiColumn(ScControllerVoltageSensor.gName, 350, true));
		}
		return basicScColumns;
	}
	
	/**
	 *  Gets the voltage sensor columns including the controller columns.
	 *  @return the voltage sensor columns with the controller columns.
	 */
	public static ArrayList<CmlApiUiColumn> getVoltageSensorWithNameColumns(){
		// Rebuilt on every call rather than cached, so the columns follow whatever controller is
		// in the static field at call time.
		voltageWithNameColumns = new ArrayList<CmlApiUiColumn>();
		
		// This column and the next take their values from the controller stored under
		// SECONDARY_ATTR_CONTROLLER, not from the sensor itself.
		voltageWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLER, ScController.gName, 100, ClientCatalog.getMessage("SC_Controller"), true));
		voltageWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLER, ScController.gIndex, 100, ClientCatalog.getMessage("SC_SerialNumberColon")));
		voltageWithNameColumns.add(
				new CmlApiUiColumn(ScControllerVoltageSensor.gName, 90){
					// The sort key reads the static controller when sorting happens, not when the
					// column was built. With a non-Sc8000 controller, sensors at 12.1 and 3.3
					// volts sort 3.3 first; with none, they sort by index. The cast expects table
					// rows to be ScControllerVoltageSensorUi.
					public Comparable<?> getComparable(CmlApiObject<?> object) {
						ScControllerVoltageSensorUi sensor = (ScControllerVoltageSensorUi)object;
						if(controller!= null && !controller.getModel().equals(StorageCenterControllerModelEnum.Sc8000))
							return new Double(sensor.getApiObject().getCurrentVoltage());
						else
							return new Double(sensor.getApiObject().getIndex());
					}
				}
		
				);
		voltageWithNameColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus,75));
		
		// When the controller is null or is an Sc8000, only the controller, name and status
		// columns are returned.
		if(controller!= null && !controller.getModel().equals(StorageCenterControllerModelEnum.Sc8000)){
			voltageWithNameColumns.add(new CmlApiUiColumn(ScControllerVoltageSensor.gCurrentVoltage, 100));
			// The gauge plots current voltage against the critical, normal and warning bounds.
			// They are passed as lower/upper pairs in that order, and the gauge is 200 wide.
			voltageWithNameColumns.add(new CmlApiUiRangeColumn(ScControllerVoltageSensor.gCurrentVoltage,
					ScControllerVoltageSensor.gLowerCriticalThreshold, ScControllerVoltageSensor.gUpperCriticalThreshold,
					ScControllerVoltageSensor.gLowerNormalThreshold, ScControllerVoltageSensor.gUpperNormalThreshold,
					ScControllerVoltageSensor.gLowerWarningThreshold, ScControllerVoltageSensor.gUpperWarningThreshold, 200, ClientCatalog.getMessage("SC_VoltageGauge")));
			voltageWithNameColumns.add(new CmlApiUiColumn(ScControllerVoltageSensor.gLowerCriticalThreshold,100));
			voltageWithNameColumns.add(new CmlApiUiColumn(ScControllerVoltageSensor.gLowerWarningThreshold,100));
			voltageWithNameColumns.add(new CmlApiUiColumn(ScControllerVoltageSensor.gLowerNormalThreshold,100));
			voltageWithNameColumns.add(new CmlApiUiColumn(ScControllerVoltageSensor.gUpperNormalThreshold,100));
			voltageWithNameColumns.add(new CmlApiUiColumn(ScControllerVoltageSensor.gUpperWarningThreshold,100));
			voltageWithNameColumns.add(new CmlApiUiColumn(ScControllerVoltageSensor.gUpperCriticalThreshold,100));
		}

		return voltageWithNameColumns;
	}
	
	/**
	 *  Gets the voltage sensor columns for this object type
	 *  @return the voltage sensor columns for this object type.
	 */
	public static ArrayList<CmlApiUiColumn> getVoltageSensorColumns() {
		// Same rules as getVoltageSensorWithNameColumns but without the two controller columns.
		// Here the name column carries the same true flag as the basic columns.
		voltageColumns = new ArrayList<CmlApiUiColumn>();

		voltageColumns.add(
				new CmlApiUiColumn(ScControllerVoltageSensor.gName, 100, true) {

					public Comparable<?> getComparable(CmlApiObject<?> object) {
						ScControllerVoltageSensorUi sensor = (ScControllerVoltageSensorUi)object;
						if(controller!= null && !controller.getModel().equals(StorageCenterControllerModelEnum.Sc8000))
							return new Double(sensor.getApiObject().getCurrentVoltage());
						else
							return new Double(sensor.getApiObject().getIndex());
					}
				});
		voltageColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus,75));
		
		if(controller!= null && !controller.getModel().equals(StorageCenterControllerModelEnum.Sc8000)){
		voltageColumns.add(new CmlApiUiColumn(ScControllerVoltageSensor.gCurrentVoltage, 100));
		voltageColumns.add(new CmlApiUiRangeColumn(ScControllerVoltageSensor.gCurrentVoltage,
				ScControllerVoltageSensor.gLowerCriticalThreshold, ScControllerVoltageSensor.gUpperCriticalThreshold,
				ScControllerVoltageSensor.gLowerNormalThreshold, ScControllerVoltageSensor.gUpperNormalThreshold,
				ScControllerVoltageSensor.gLowerWarningThreshold, ScControllerVoltageSensor.gUpperWarningThreshold, 200, ClientCatalog.getMessage("SC_VoltageGauge")));
		voltageColumns.add(new CmlApiUiColumn(ScControllerVoltageSensor.gLowerCriticalThreshold, 100));
		voltageColumns.add(new CmlApiUiColumn(ScControllerVoltageSensor.gLowerWarningThreshold, 100));
		voltageColumns.add(new CmlApiUiColumn(ScControllerVoltageSensor.gLowerNormalThreshold, 100));
		voltageColumns.add(new CmlApiUiColumn(ScControllerVoltageSensor.gUpperNormalThreshold, 100));
		voltageColumns.add(new CmlApiUiColumn(ScControllerVoltageSensor.gUpperWarningThreshold, 100));
		voltageColumns.add(new CmlApiUiColumn(ScControllerVoltageSensor.gUpperCriticalThreshold, 100));
		}

		return voltageColumns;
	}
	
	/**
	 * Returns this instance's own controller. It can differ from the static one if another
	 * instance called setController later.
	 */
	public ScController getController(){
		return (ScController)getSecondaryObject(SECONDARY_ATTR_CONTROLLER);
	}
	
	/**
	 * A null argument is ignored, so neither the static field nor the secondary object changes.
	 */
	public void setController(ScController controller){
		if(controller!= null){
		ScControllerVoltageSensorUi.controller = controller;
		addSecondaryObject(SECONDARY_ATTR_CONTROLLER, controller);
		}
	}
	
	/** {@inheritDoc} */
	public String getImageString(){
		return "voltage";
	}
	
	public CmlPanel getHardwarePanel(	StorageCenterHardwareTab tab){
		// No detail panel is offered for a single voltage sensor.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public Long getApiObjectIndex(){
		
		return getApiObject().getIndex();
	}

}
