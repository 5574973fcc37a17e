// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.EnclosureModelEnum;
import com.rallarel.api.types.GetListFilter;

/** A disk enclosure of a StorageCenter. */
public class ScEnclosure extends RallarelApiEmScStatusObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gASideFirmware = new StringApiAttribute("ASideFirmware");
	public static final StringApiAttribute gAssetTag = new StringApiAttribute("AssetTag");
	public static final StringApiAttribute gBSideFirmware = new StringApiAttribute("BSideFirmware");
	public static final StringApiAttribute gCriticalCondition = new StringApiAttribute("CriticalCondition");
	public static final BooleanApiAttribute gDellHardware = new BooleanApiAttribute("DellHardware");
	public static final LongApiAttribute gDrawerCapacity = new LongApiAttribute("DrawerCapacity");
	public static final LongApiAttribute gEnclosureCapacity = new LongApiAttribute("EnclosureCapacity");
	public static final EnumApiAttribute<EnclosureModelEnum> gEnclosureModel = new EnumApiAttribute<EnclosureModelEnum>("EnclosureModel", EnclosureModelEnum.class);
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final BooleanApiAttribute gIndicatorOn = new BooleanApiAttribute("IndicatorOn");
	public static final LongApiAttribute gLogicalId = new LongApiAttribute("LogicalId");
	public static final StringApiAttribute gModel = new StringApiAttribute("Model");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gNonCriticalCondition = new StringApiAttribute("NonCriticalCondition");
	public static final LongApiAttribute gNumberDrawers = new LongApiAttribute("NumberDrawers");
	public static final StringApiAttribute gRevision = new StringApiAttribute("Revision");
	public static final StringApiAttribute gServiceTag = new StringApiAttribute("ServiceTag");
	public static final LongApiAttribute gShelfId = new LongApiAttribute("ShelfId");
	public static final StringApiAttribute gStatusDescription = new StringApiAttribute("StatusDescription");
	public static final StringApiAttribute gType = new StringApiAttribute("Type");
	public static final StringApiAttribute gUnrecoverableCondition = new StringApiAttribute("UnrecoverableCondition");

	public ScEnclosure() {
	}

	public String getAssetTag() {
		return getAttributeValue(gAssetTag);
	}

	public boolean isDellHardware() {
		return getBoolean(gDellHardware);
	}

	public long getDrawerCapacity() {
		return getLong(gDrawerCapacity);
	}

	public long getEnclosureCapacity() {
		return getLong(gEnclosureCapacity);
	}

	public EnclosureModelEnum getEnclosureModel() {
		return getAttributeValue(gEnclosureModel);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public String getModel() {
		return getAttributeValue(gModel);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public long getNumberDrawers() {
		return getLong(gNumberDrawers);
	}

	public String getType() {
		return getAttributeValue(gType);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScEnclosureModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScEnclosureModifyMethod(service, getInstanceId());
	}

	/** A method that deletes this object. */
	public ScEnclosureDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScEnclosureDeleteMethod(service, getInstanceId());
	}

	/** The disks in this enclosure. */
	public ScDisk[] getDiskList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScDisk.class, new GetListFilter().addAttributeFilter(ScDisk.gScSerialNumber, Long.valueOf(getScSerialNumber())).addAttributeFilter(ScDisk.gEnclosureIndex, Long.valueOf(getIndex())));
	}

	public static class ScEnclosureDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScEnclosureDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public Boolean runMethod() throws RallarelApiMethodException {
			return Boolean.valueOf(executeForBoolean());
		}
	}

	public static class ScEnclosureModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gAssetTag = new StringApiAttribute("AssetTag");
		public static final BooleanApiAttribute gIndicatorOn = new BooleanApiAttribute("IndicatorOn");
		public static final StringApiAttribute gName = new StringApiAttribute("Name");

		public ScEnclosureModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setIndicatorOn(boolean value) {
			setAttributeValue(gIndicatorOn, Boolean.valueOf(value));
		}
	}
}
