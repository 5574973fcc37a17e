/*
 * Wraps an enterprise manager event for display in event tables and works out which storage system
 * the event belongs to. Two column lists are built once and shared by every table that shows
 * events: one includes the event type and the related system, the other leaves both out. The
 * related system is looked up through the storage center, FluidFS and Fluid Cache managers, in
 * that order, using the serial number or index values stored on the event. A nested severity
 * column sorts each severity into the down, degraded or inform status group.
 */
package com.rallarel.client.event.objects;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.EmEventSeverityEnum;
import com.rallarel.api.enums.EmEventTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.enterprisemanager.EmEvent;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiEnumStatusColumn;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class EmEventUi extends CmlApiUiObject<EmEvent> {
	/**
	 * Built on first request and then shared by all tables; the synchronized static getters guard
	 * creation, so two threads cannot each build a list.
	 */
	protected static ArrayList<CmlApiUiColumn> basicColumns;
	protected static ArrayList<CmlApiUiColumn> noInstanceNameColumns;

	public EmEventUi(EmEvent obj) {
		super(obj);
	}

	/**
	 * The first call fills the list and later calls return the same list object, so the columns
	 * are never rebuilt.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicColumns() {
		if (basicColumns == null) {
			basicColumns = new ArrayList<CmlApiUiColumn>();
			
			basicColumns.add(new CmlApiUiColumn(EmEvent.gLastOccurrence, 125, false));
			basicColumns.add(new CmlApiUiColumn(EmEvent.gType, 125, false));
			basicColumns.add(new CmlApiUiEmEventSeverityColumn(EmEvent.gSeverity));
			// The column is keyed on the serial-number attribute but headed with the instance-name
			// text, and its text and icon come from the related system rather than from the raw
			// serial.
			basicColumns.add(new CmlApiUiColumn(EmEvent.gScSerialNumber, 150, RallarelApiObject.gInstanceName.getUiString()) {
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) {
					return getStringValue(object, false);
				}

				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					// The cast assumes the column is only used for EmEventUi rows.
					EmEventUi ui = (EmEventUi) object;
					
					CmlApiUiObject<?> associatedObj = ui.getAssociatedUiObject();
					
					// An event with no related system gets an empty string rather than null, so
					// sorting and export get a blank cell.
					return associatedObj == null ? "" : associatedObj.toString();
				}
				
				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					EmEventUi ui = (EmEventUi) object;
					CmlApiUiObject<?> associatedObj = ui.getAssociatedUiObject();
					
					return associatedObj == null ? null : associatedObj.getSmallImage();
				}
				
				public int getAlignment(CmlApiUiObject<?> object) {
					return SwingConstants.LEFT;
				}
			});
			// The message column is multi-line, and because it overrides isShowFullLengthAtExport
			// to return true, export keeps the whole message text.
			basicColumns.add(new CmlApiUiColumn(EmEvent.gMessage, 450, null, false, CmlApiUiColumn.CmlApiUiColumnType.MULTILINE) {
				public boolean isShowFullLengthAtExport() {
					return true;
				}
			});
			basicColumns.add(new CmlApiUiColumn(EmEvent.gFirstOccurrence, 125, false));
			basicColumns.add(new CmlApiUiColumn(EmEvent.gNumberOccurrences, 125, false));
		}
		return basicColumns;
	}
	
	/**
	 * Same columns as getBasicColumns but without the type column and the related-system column,
	 * for views where those would repeat what is already shown.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getNoInstanceNameColumns() {
		if (noInstanceNameColumns == null) {
			noInstanceNameColumns = new ArrayList<CmlApiUiColumn>();
			
			noInstanceNameColumns.add(new CmlApiUiColumn(EmEvent.gLastOccurrence, 125, false));
			noInstanceNameColumns.add(new CmlApiUiEmEventSeverityColumn(EmEvent.gSeverity));
			noInstanceNameColumns.add(new CmlApiUiColumn(EmEvent.gMessage, 450, null, false, CmlApiUiColumn.CmlApiUiColumnType.MULTILINE) {
				public boolean isShowFullLengthAtExport() {
					return true;
				}
			});
			noInstanceNameColumns.add(new CmlApiUiColumn(EmEvent.gFirstOccurrence, 125, false));
			noInstanceNameColumns.add(new CmlApiUiColumn(EmEvent.gNumberOccurrences, 125, false));
		}
		return noInstanceNameColumns;
	}
	
	/**
	 * The first non-null lookup wins. For example, an event with serial 0, a non-StorageCenterDown
	 * type and a non-empty indexStringOne that a FluidFS cluster knows yields that cluster.
	 */
	private CmlApiUiObject<?> getAssociatedUiObject() {
		
		StorageCenterUi sc = getStorageCenter();
		if (sc != null) {
			return sc;
		}
		
		FluidFsClusterUi fluidFsCluster = getFluidFsCluster();
		if (fluidFsCluster != null) {
			return fluidFsCluster;
		}
		
		// The Fluid Cache lookup uses the same indexStringOne key as FluidFS, so it is only
		// reached when FluidFS has no cluster for that key.
		FluidCacheClusterUi fluidCacheCluster = getFluidCacheCluster();
		if (fluidCacheCluster != null) {
			return fluidCacheCluster;
		}
		
		return null;
	}
	
	/**
	 * A positive serial number is used directly. Otherwise, for StorageCenterDown events only, a
	 * positive indexOne is passed as the serial. Any other event gives null.
	 */
	public StorageCenterUi getStorageCenter() {
		if (getApiObject().getScSerialNumber() > 0) {
			return StorageCentersManager.get().getScUi(getApiObject().getScSerialNumber());
		} else if (getApiObject().getType() == EmEventTypeEnum.StorageCenterDown && getApiObject().getIndexOne() > 0) {
			return StorageCentersManager.get().getScUi(getApiObject().getIndexOne());
		}
		return null;
	}
	
	/**
	 * A null or empty indexStringOne skips the lookup and returns null.
	 */
	public FluidFsClusterUi getFluidFsCluster() {
		if (getApiObject().getIndexStringOne() != null && getApiObject().getIndexStringOne().length() > 0) {
			return FluidFsManager.get().getFluidFsCluster(getApiObject().getIndexStringOne());
		}
		return null;
	}
	
	public FluidCacheClusterUi getFluidCacheCluster() {
		if (getApiObject().getIndexStringOne() != null && getApiObject().getIndexStringOne().length() > 0) {
			return FluidCacheManager.get().getFluidCacheCluster(getApiObject().getIndexStringOne());
		}
		return null;
	}

	/**
	 * The image key is the event's object type string.
	 */
	@Override
	public String getImageString() {
		return getApiObject().getObjectType();
	}

	public static class CmlApiUiEmEventSeverityColumn extends CmlApiUiEnumStatusColumn<EmEventSeverityEnum> {
		/**
		 * Error and Exception count as down, Warning as degraded and Inform as informational. The
		 * constructor passes the degraded values before the down values.
		 */
		private static final EmEventSeverityEnum[] downValues = { EmEventSeverityEnum.Error, EmEventSeverityEnum.Exception};
		private static final EmEventSeverityEnum[] degradedValues = { EmEventSeverityEnum.Warning};
		private static final EmEventSeverityEnum[] informValues = { EmEventSeverityEnum.Inform };
		
		public CmlApiUiEmEventSeverityColumn(EnumApiAttribute<EmEventSeverityEnum> attr) {
			super((String) null, attr, 100, (String) null, degradedValues, downValues, informValues);
			
			// Clears the inherited showGoodAsGreen flag for this column.
			showGoodAsGreen = false;
		}
	}
}
