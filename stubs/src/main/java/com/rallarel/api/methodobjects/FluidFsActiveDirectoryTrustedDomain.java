// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;

/**
 * A domain the FluidFS cluster's Active Directory domain trusts.
 */
public class FluidFsActiveDirectoryTrustedDomain extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gDomainName = new StringApiAttribute("DomainName");
	public static final StringApiAttribute gDomainController = new StringApiAttribute("DomainController");
	public static final EnumApiAttribute<FluidFsDomainTypeEnum> gTrustType = new EnumApiAttribute<FluidFsDomainTypeEnum>("TrustType", FluidFsDomainTypeEnum.class);
	public static final BooleanApiAttribute gOnline = new BooleanApiAttribute("Online");

	public FluidFsActiveDirectoryTrustedDomain() {
	}

	public String getDomainName() {
		return getAttributeValue(gDomainName);
	}

	public String getDomainController() {
		return getAttributeValue(gDomainController);
	}

	/** Every value of the trusted domain, one per line, for the log. */
	public String toDebugString() {
		return toShowList();
	}
}
