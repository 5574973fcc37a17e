// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.chargeback;

import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ChargebackCostTypeEnum;
import com.rallarel.api.types.GetListFilter;
import com.rallarel.api.types.StorageSize;

/**
 * What chargeback charges for a tier of a StorageCenter's storage type, with its disk count, size and disk classes.
 */
public class CbScDiskTierSettings extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
	public static final StringApiAttribute gStorageType = new StringApiAttribute("StorageType");
	public static final LongApiAttribute gTierNumber = new LongApiAttribute("TierNumber");
	public static final DoubleApiAttribute gCost = new DoubleApiAttribute("Cost");
	public static final EnumApiAttribute<ChargebackCostTypeEnum> gCostType = new EnumApiAttribute<ChargebackCostTypeEnum>("CostType", ChargebackCostTypeEnum.class);
	public static final LongApiAttribute gDiskCount = new LongApiAttribute("DiskCount");
	public static final SizeApiAttribute gSize = new SizeApiAttribute("Size");
	public static final StringArrayApiAttribute gAvailableDiskClasses = new StringArrayApiAttribute("AvailableDiskClasses");

	public CbScDiskTierSettings() {
	}

	public long getScSerialNumber() {
		return getLong(gScSerialNumber);
	}

	public String getStorageType() {
		return getAttributeValue(gStorageType);
	}

	public long getTierNumber() {
		return getLong(gTierNumber);
	}

	public double getCost() {
		return getDouble(gCost);
	}

	public ChargebackCostTypeEnum getCostType() {
		return getAttributeValue(gCostType);
	}

	public long getDiskCount() {
		return getLong(gDiskCount);
	}

	public StorageSize getSize() {
		return getAttributeValue(gSize);
	}

	public String[] getAvailableDiskClasses() {
		return toArray(String.class, getAttributeValue(gAvailableDiskClasses));
	}

	/** The serial number of the StorageCenter the tier is on. */
	public long getScSerialNumebr() {
		return getScSerialNumber();
	}

	/** The CbScDiskTierSettingss the filter selects (all when it is null). */
	public static CbScDiskTierSettings[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, CbScDiskTierSettings.class, filter);
	}

	public CbScDiskTierSettingsModifyMethod getModifyMethod(RallarelApiService service) {
		return new CbScDiskTierSettingsModifyMethod(service, this);
	}

	public static class CbScDiskTierSettingsModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final DoubleApiAttribute gCost = new DoubleApiAttribute("Cost");
		public static final EnumApiAttribute<ChargebackCostTypeEnum> gCostType = new EnumApiAttribute<ChargebackCostTypeEnum>("CostType", ChargebackCostTypeEnum.class);

		public CbScDiskTierSettingsModifyMethod(RallarelApiService service, RallarelApiObject target) {
			super(service, target);
		}

		public void setCost(double value) {
			setAttributeValue(gCost, Double.valueOf(value));
		}

		public void setCostType(ChargebackCostTypeEnum value) {
			setAttributeValue(gCostType, value);
		}
	}
}
