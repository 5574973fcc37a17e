// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.TimeApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.SupportAssistContactMethodEnum;
import com.rallarel.api.enums.SupportAssistCountryEnum;
import com.rallarel.api.enums.SupportAssistLanguageEnum;
import com.rallarel.api.enums.UtcTimeZoneEnum;
import com.rallarel.api.types.Time;

/** The contact support-assist uses for a StorageCenter. */
public class ScSupportAssistContactInformation extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gAddressCityOrTown = new StringApiAttribute("AddressCityOrTown");
	public static final EnumApiAttribute<SupportAssistCountryEnum> gAddressCountryOrTerritory = new EnumApiAttribute<SupportAssistCountryEnum>("AddressCountryOrTerritory", SupportAssistCountryEnum.class);
	public static final StringApiAttribute gAddressLine1 = new StringApiAttribute("AddressLine1");
	public static final StringApiAttribute gAddressLine2 = new StringApiAttribute("AddressLine2");
	public static final StringApiAttribute gAddressLine3 = new StringApiAttribute("AddressLine3");
	public static final StringApiAttribute gAddressStateOrProvinceOrRegion = new StringApiAttribute("AddressStateOrProvinceOrRegion");
	public static final StringApiAttribute gAddressZipOrPostalCode = new StringApiAttribute("AddressZipOrPostalCode");
	public static final StringApiAttribute gAlternateEmailAddress = new StringApiAttribute("AlternateEmailAddress");
	public static final StringApiAttribute gAlternatePhoneNumber = new StringApiAttribute("AlternatePhoneNumber");
	public static final StringApiAttribute gCompanyName = new StringApiAttribute("CompanyName");
	public static final EnumApiAttribute<SupportAssistCountryEnum> gCountryOrTerritory = new EnumApiAttribute<SupportAssistCountryEnum>("CountryOrTerritory", SupportAssistCountryEnum.class);
	public static final StringApiAttribute gEmailAddress = new StringApiAttribute("EmailAddress");
	public static final StringApiAttribute gFirstName = new StringApiAttribute("FirstName");
	public static final StringApiAttribute gLastName = new StringApiAttribute("LastName");
	public static final StringApiAttribute gPhoneNumber = new StringApiAttribute("PhoneNumber");
	public static final TimeApiAttribute gPreferredContactEndTime = new TimeApiAttribute("PreferredContactEndTime");
	public static final EnumApiAttribute<SupportAssistContactMethodEnum> gPreferredContactMethod = new EnumApiAttribute<SupportAssistContactMethodEnum>("PreferredContactMethod", SupportAssistContactMethodEnum.class);
	public static final TimeApiAttribute gPreferredContactStartTime = new TimeApiAttribute("PreferredContactStartTime");
	public static final EnumApiAttribute<UtcTimeZoneEnum> gPreferredContactTimeZone = new EnumApiAttribute<UtcTimeZoneEnum>("PreferredContactTimeZone", UtcTimeZoneEnum.class);
	public static final EnumApiAttribute<SupportAssistLanguageEnum> gPreferredEmailLanguage = new EnumApiAttribute<SupportAssistLanguageEnum>("PreferredEmailLanguage", SupportAssistLanguageEnum.class);
	public static final BooleanApiAttribute gReceiveEmailsFromDell = new BooleanApiAttribute("ReceiveEmailsFromDell");

	public ScSupportAssistContactInformation() {
	}

	public String getAddressCityOrTown() {
		return getAttributeValue(gAddressCityOrTown);
	}

	public SupportAssistCountryEnum getAddressCountryOrTerritory() {
		return getAttributeValue(gAddressCountryOrTerritory);
	}

	public String getAddressLine1() {
		return getAttributeValue(gAddressLine1);
	}

	public String getAddressLine2() {
		return getAttributeValue(gAddressLine2);
	}

	public String getAddressLine3() {
		return getAttributeValue(gAddressLine3);
	}

	public String getAddressStateOrProvinceOrRegion() {
		return getAttributeValue(gAddressStateOrProvinceOrRegion);
	}

	public String getAddressZipOrPostalCode() {
		return getAttributeValue(gAddressZipOrPostalCode);
	}

	public String getAlternateEmailAddress() {
		return getAttributeValue(gAlternateEmailAddress);
	}

	public String getAlternatePhoneNumber() {
		return getAttributeValue(gAlternatePhoneNumber);
	}

	public String getCompanyName() {
		return getAttributeValue(gCompanyName);
	}

	public SupportAssistCountryEnum getCountryOrTerritory() {
		return getAttributeValue(gCountryOrTerritory);
	}

	public String getEmailAddress() {
		return getAttributeValue(gEmailAddress);
	}

	public String getFirstName() {
		return getAttributeValue(gFirstName);
	}

	public String getLastName() {
		return getAttributeValue(gLastName);
	}

	public String getPhoneNumber() {
		return getAttributeValue(gPhoneNumber);
	}

	public Time getPreferredContactEndTime() {
		return getAttributeValue(gPreferredContactEndTime);
	}

	public SupportAssistContactMethodEnum getPreferredContactMethod() {
		return getAttributeValue(gPreferredContactMethod);
	}

	public Time getPreferredContactStartTime() {
		return getAttributeValue(gPreferredContactStartTime);
	}

	public UtcTimeZoneEnum getPreferredContactTimeZone() {
		return getAttributeValue(gPreferredContactTimeZone);
	}

	public SupportAssistLanguageEnum getPreferredEmailLanguage() {
		return getAttributeValue(gPreferredEmailLanguage);
	}

	public boolean isReceiveEmailsFromDell() {
		return getBoolean(gReceiveEmailsFromDell);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScSupportAssistContactInformationModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScSupportAssistContactInformationModifyMethod(service, getInstanceId());
	}

	public static class ScSupportAssistContactInformationModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gAddressCityOrTown = new StringApiAttribute("AddressCityOrTown");
		public static final EnumApiAttribute<SupportAssistCountryEnum> gAddressCountryOrTerritory = new EnumApiAttribute<SupportAssistCountryEnum>("AddressCountryOrTerritory", SupportAssistCountryEnum.class);
		public static final StringApiAttribute gAddressLine1 = new StringApiAttribute("AddressLine1");
		public static final StringApiAttribute gAddressLine2 = new StringApiAttribute("AddressLine2");
		public static final StringApiAttribute gAddressLine3 = new StringApiAttribute("AddressLine3");
		public static final StringApiAttribute gAddressStateOrProvinceOrRegion = new StringApiAttribute("AddressStateOrProvinceOrRegion");
		public static final StringApiAttribute gAddressZipOrPostalCode = new StringApiAttribute("AddressZipOrPostalCode");
		public static final StringApiAttribute gAlternateEmailAddress = new StringApiAttribute("AlternateEmailAddress");
		public static final StringApiAttribute gAlternatePhoneNumber = new StringApiAttribute("AlternatePhoneNumber");
		public static final StringApiAttribute gCompanyName = new StringApiAttribute("CompanyName");
		public static final EnumApiAttribute<SupportAssistCountryEnum> gCountryOrTerritory = new EnumApiAttribute<SupportAssistCountryEnum>("CountryOrTerritory", SupportAssistCountryEnum.class);
		public static final StringApiAttribute gEmailAddress = new StringApiAttribute("EmailAddress");
		public static final StringApiAttribute gFirstName = new StringApiAttribute("FirstName");
		public static final StringApiAttribute gLastName = new StringApiAttribute("LastName");
		public static final StringApiAttribute gPhoneNumber = new StringApiAttribute("PhoneNumber");
		public static final TimeApiAttribute gPreferredContactEndTime = new TimeApiAttribute("PreferredContactEndTime");
		public static final EnumApiAttribute<SupportAssistContactMethodEnum> gPreferredContactMethod = new EnumApiAttribute<SupportAssistContactMethodEnum>("PreferredContactMethod", SupportAssistContactMethodEnum.class);
		public static final TimeApiAttribute gPreferredContactStartTime = new TimeApiAttribute("PreferredContactStartTime");
		public static final EnumApiAttribute<UtcTimeZoneEnum> gPreferredContactTimeZone = new EnumApiAttribute<UtcTimeZoneEnum>("PreferredContactTimeZone", UtcTimeZoneEnum.class);
		public static final EnumApiAttribute<SupportAssistLanguageEnum> gPreferredEmailLanguage = new EnumApiAttribute<SupportAssistLanguageEnum>("PreferredEmailLanguage", SupportAssistLanguageEnum.class);
		public static final BooleanApiAttribute gReceiveEmailsFromDell = new BooleanApiAttribute("ReceiveEmailsFromDell");

		public ScSupportAssistContactInformationModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAddressCityOrTown(String value) {
			setAttributeValue(gAddressCityOrTown, value);
		}

		public void setAddressCountryOrTerritory(SupportAssistCountryEnum value) {
			setAttributeValue(gAddressCountryOrTerritory, value);
		}

		public void setAddressLine1(String value) {
			setAttributeValue(gAddressLine1, value);
		}

		public void setAddressLine2(String value) {
			setAttributeValue(gAddressLine2, value);
		}

		public void setAddressLine3(String value) {
			setAttributeValue(gAddressLine3, value);
		}

		public void setAddressStateOrProvinceOrRegion(String value) {
			setAttributeValue(gAddressStateOrProvinceOrRegion, value);
		}

		public void setAddressZipOrPostalCode(String value) {
			setAttributeValue(gAddressZipOrPostalCode, value);
		}

		public void setAlternateEmailAddress(String value) {
			setAttributeValue(gAlternateEmailAddress, value);
		}

		public void setAlternatePhoneNumber(String value) {
			setAttributeValue(gAlternatePhoneNumber, value);
		}

		public void setCompanyName(String value) {
			setAttributeValue(gCompanyName, value);
		}

		public void setCountryOrTerritory(SupportAssistCountryEnum value) {
			setAttributeValue(gCountryOrTerritory, value);
		}

		public void setEmailAddress(String value) {
			setAttributeValue(gEmailAddress, value);
		}

		public void setFirstName(String value) {
			setAttributeValue(gFirstName, value);
		}

		public void setLastName(String value) {
			setAttributeValue(gLastName, value);
		}

		public void setPhoneNumber(String value) {
			setAttributeValue(gPhoneNumber, value);
		}

		public void setPreferredContactEndTime(Time value) {
			setAttributeValue(gPreferredContactEndTime, value);
		}

		public void setPreferredContactMethod(SupportAssistContactMethodEnum value) {
			setAttributeValue(gPreferredContactMethod, value);
		}

		public void setPreferredContactStartTime(Time value) {
			setAttributeValue(gPreferredContactStartTime, value);
		}

		public void setPreferredContactTimeZone(UtcTimeZoneEnum value) {
			setAttributeValue(gPreferredContactTimeZone, value);
		}

		public void setPreferredEmailLanguage(SupportAssistLanguageEnum value) {
			setAttributeValue(gPreferredEmailLanguage, value);
		}

		public void setReceiveEmailsFromDell(boolean value) {
			setAttributeValue(gReceiveEmailsFromDell, Boolean.valueOf(value));
		}
	}
}
