// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.DataPageSizeEnum;
import com.rallarel.api.enums.RedundancyEnum;

/**
 * The default settings of a new storage type: data page size and the redundancy of each tier.
 */
public class ScStorageTypeSettings extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<DataPageSizeEnum> gDataPageSize = new EnumApiAttribute<DataPageSizeEnum>("DataPageSize", DataPageSizeEnum.class);
	public static final EnumApiAttribute<RedundancyEnum> gTier1 = new EnumApiAttribute<RedundancyEnum>("Tier1", RedundancyEnum.class);
	public static final EnumApiAttribute<RedundancyEnum> gTier2 = new EnumApiAttribute<RedundancyEnum>("Tier2", RedundancyEnum.class);
	public static final EnumApiAttribute<RedundancyEnum> gTier3 = new EnumApiAttribute<RedundancyEnum>("Tier3", RedundancyEnum.class);
	public static final BooleanApiAttribute gForceTier1 = new BooleanApiAttribute("ForceTier1");
	public static final BooleanApiAttribute gForceTier2 = new BooleanApiAttribute("ForceTier2");
	public static final BooleanApiAttribute gForceTier3 = new BooleanApiAttribute("ForceTier3");
	public static final BooleanApiAttribute gTier1RedundantAllowed = new BooleanApiAttribute("Tier1RedundantAllowed");
	public static final BooleanApiAttribute gTier2RedundantAllowed = new BooleanApiAttribute("Tier2RedundantAllowed");
	public static final BooleanApiAttribute gTier3RedundantAllowed = new BooleanApiAttribute("Tier3RedundantAllowed");
	public static final BooleanApiAttribute gTier1DualRedundantAllowed = new BooleanApiAttribute("Tier1DualRedundantAllowed");
	public static final BooleanApiAttribute gTier2DualRedundantAllowed = new BooleanApiAttribute("Tier2DualRedundantAllowed");
	public static final BooleanApiAttribute gTier3DualRedundantAllowed = new BooleanApiAttribute("Tier3DualRedundantAllowed");

	public ScStorageTypeSettings() {
	}

	public DataPageSizeEnum getDataPageSize() {
		return getAttributeValue(gDataPageSize);
	}

	public RedundancyEnum getTier1() {
		return getAttributeValue(gTier1);
	}

	public RedundancyEnum getTier2() {
		return getAttributeValue(gTier2);
	}

	public RedundancyEnum getTier3() {
		return getAttributeValue(gTier3);
	}

	public boolean isForceTier1() {
		return getBoolean(gForceTier1);
	}

	public boolean isForceTier2() {
		return getBoolean(gForceTier2);
	}

	public boolean isForceTier3() {
		return getBoolean(gForceTier3);
	}

	public boolean isTier1RedundantAllowed() {
		return getBoolean(gTier1RedundantAllowed);
	}

	public boolean isTier2RedundantAllowed() {
		return getBoolean(gTier2RedundantAllowed);
	}

	public boolean isTier3RedundantAllowed() {
		return getBoolean(gTier3RedundantAllowed);
	}

	public boolean isTier1DualRedundantAllowed() {
		return getBoolean(gTier1DualRedundantAllowed);
	}

	public boolean isTier2DualRedundantAllowed() {
		return getBoolean(gTier2DualRedundantAllowed);
	}

	public boolean isTier3DualRedundantAllowed() {
		return getBoolean(gTier3DualRedundantAllowed);
	}
}
