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
 * What chargeback charges for a disk class, with its disk count, size and the StorageCenters that have it.
 */
public class CbScDiskClassSettings extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final DoubleApiAttribute gCost = new DoubleApiAttribute("Cost");
	public static final EnumApiAttribute<ChargebackCostTypeEnum> gCostType = new EnumApiAttribute<ChargebackCostTypeEnum>("CostType", ChargebackCostTypeEnum.class);
	public static final LongApiAttribute gDiskCount = new LongApiAttribute("DiskCount");
	public static final SizeApiAttribute gSize = new SizeApiAttribute("Size");
	public static final StringArrayApiAttribute gStorageCenters = new StringArrayApiAttribute("StorageCenters");

	public CbScDiskClassSettings() {
	}

	public String getName() {
		return getAttributeValue(gName);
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

	public String[] getStorageCenters() {
		return toArray(String.class, getAttributeValue(gStorageCenters));
	}

	/** The CbScDiskClassSettingss the filter selects (all when it is null). */
	public static CbScDiskClassSettings[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, CbScDiskClassSettings.class, filter);
	}

	public CbScDiskClassSettingsModifyMethod getModifyMethod(RallarelApiService service) {
		return new CbScDiskClassSettingsModifyMethod(service, this);
	}

	public static class CbScDiskClassSettingsModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final DoubleApiAttribute gCost = new DoubleApiAttribute("Cost");
		public static final EnumApiAttribute<ChargebackCostTypeEnum> gCostType = new EnumApiAttribute<ChargebackCostTypeEnum>("CostType", ChargebackCostTypeEnum.class);

		public CbScDiskClassSettingsModifyMethod(RallarelApiService service, RallarelApiObject target) {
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
