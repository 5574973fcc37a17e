// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.enums.FeatureEnabledStateEnum;
import java.util.Date;

/** A feature of a StorageCenter's licence and its state. */
public class ScLicensedFeature extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<FeatureEnabledStateEnum> gEnabled = new EnumApiAttribute<FeatureEnabledStateEnum>("Enabled", FeatureEnabledStateEnum.class);
	public static final DateTimeApiAttribute gExpiration = new DateTimeApiAttribute("Expiration");
	public static final BooleanApiAttribute gExpires = new BooleanApiAttribute("Expires");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");

	public ScLicensedFeature() {
	}

	public FeatureEnabledStateEnum getEnabled() {
		return getAttributeValue(gEnabled);
	}

	public Date getExpiration() {
		return getAttributeValue(gExpiration);
	}

	public boolean isExpires() {
		return getBoolean(gExpires);
	}

	public String getName() {
		return getAttributeValue(gName);
	}
}
