// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsSmbVersionEnum;

/**
 * The SMB protocol settings of a Fluid FS cluster. One per cluster: its instance id is the cluster id.
 */
public class FluidFsSmbProtocol extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gCheckPasswordComplexity = new BooleanApiAttribute("CheckPasswordComplexity");
	public static final BooleanApiAttribute gLeasesRestricted = new BooleanApiAttribute("LeasesRestricted");
	public static final BooleanApiAttribute gLocalAccountsPasswordNeverExpires = new BooleanApiAttribute("LocalAccountsPasswordNeverExpires");
	public static final LongApiAttribute gMaxPasswordAgeForLocalAccounts = new LongApiAttribute("MaxPasswordAgeForLocalAccounts");
	public static final EnumApiAttribute<FluidFsSmbVersionEnum> gMaxSmbVersionSupported = new EnumApiAttribute<FluidFsSmbVersionEnum>("MaxSmbVersionSupported", FluidFsSmbVersionEnum.class);
	public static final BooleanApiAttribute gMessageEncryptionRequired = new BooleanApiAttribute("MessageEncryptionRequired");
	public static final BooleanApiAttribute gMessageSigningRequired = new BooleanApiAttribute("MessageSigningRequired");
	public static final BooleanApiAttribute gOplocksRestricted = new BooleanApiAttribute("OplocksRestricted");

	public FluidFsSmbProtocol() {
	}

	public boolean isCheckPasswordComplexity() {
		return getBoolean(gCheckPasswordComplexity);
	}

	public boolean isLeasesRestricted() {
		return getBoolean(gLeasesRestricted);
	}

	public boolean isLocalAccountsPasswordNeverExpires() {
		return getBoolean(gLocalAccountsPasswordNeverExpires);
	}

	public long getMaxPasswordAgeForLocalAccounts() {
		return getLong(gMaxPasswordAgeForLocalAccounts);
	}

	public FluidFsSmbVersionEnum getMaxSmbVersionSupported() {
		return getAttributeValue(gMaxSmbVersionSupported);
	}

	public boolean isMessageEncryptionRequired() {
		return getBoolean(gMessageEncryptionRequired);
	}

	public boolean isMessageSigningRequired() {
		return getBoolean(gMessageSigningRequired);
	}

	public boolean isOplocksRestricted() {
		return getBoolean(gOplocksRestricted);
	}

	/** A new modify method on this SMB protocol. */
	public FluidFsSmbProtocolModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsSmbProtocolModifyMethod(service, getInstanceId());
	}

	/** The SMB protocol with the given instance id. */
	public static FluidFsSmbProtocol get(RallarelApiService service, String instanceId) throws RallarelApiMethodException {
		return getObject(service, FluidFsSmbProtocol.class, instanceId);
	}

	/** The modify method of a SMB protocol. */
	public static class FluidFsSmbProtocolModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gCheckPasswordComplexity = new BooleanApiAttribute("CheckPasswordComplexity");
		public static final BooleanApiAttribute gLeasesRestricted = new BooleanApiAttribute("LeasesRestricted");
		public static final BooleanApiAttribute gLocalAccountsPasswordNeverExpires = new BooleanApiAttribute("LocalAccountsPasswordNeverExpires");
		public static final LongApiAttribute gMaxPasswordAgeForLocalAccounts = new LongApiAttribute("MaxPasswordAgeForLocalAccounts");
		public static final EnumApiAttribute<FluidFsSmbVersionEnum> gMaxSmbVersionSupported = new EnumApiAttribute<FluidFsSmbVersionEnum>("MaxSmbVersionSupported", FluidFsSmbVersionEnum.class);
		public static final BooleanApiAttribute gMessageEncryptionRequired = new BooleanApiAttribute("MessageEncryptionRequired");
		public static final BooleanApiAttribute gMessageSigningRequired = new BooleanApiAttribute("MessageSigningRequired");
		public static final BooleanApiAttribute gOplocksRestricted = new BooleanApiAttribute("OplocksRestricted");

		public FluidFsSmbProtocolModifyMethod() {
		}

		public FluidFsSmbProtocolModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setCheckPasswordComplexity(boolean value) {
			setAttributeValue(gCheckPasswordComplexity, Boolean.valueOf(value));
		}

		public void setLeasesRestricted(boolean value) {
			setAttributeValue(gLeasesRestricted, Boolean.valueOf(value));
		}

		public void setLocalAccountsPasswordNeverExpires(boolean value) {
			setAttributeValue(gLocalAccountsPasswordNeverExpires, Boolean.valueOf(value));
		}

		public void setMaxPasswordAgeForLocalAccounts(long value) {
			setAttributeValue(gMaxPasswordAgeForLocalAccounts, Long.valueOf(value));
		}

		public void setMaxSmbVersionSupported(FluidFsSmbVersionEnum value) {
			setAttributeValue(gMaxSmbVersionSupported, value);
		}

		public void setMessageEncryptionRequired(boolean value) {
			setAttributeValue(gMessageEncryptionRequired, Boolean.valueOf(value));
		}

		public void setMessageSigningRequired(boolean value) {
			setAttributeValue(gMessageSigningRequired, Boolean.valueOf(value));
		}

		public void setOplocksRestricted(boolean value) {
			setAttributeValue(gOplocksRestricted, Boolean.valueOf(value));
		}
	}
}
