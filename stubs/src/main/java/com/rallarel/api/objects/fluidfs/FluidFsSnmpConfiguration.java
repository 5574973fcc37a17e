// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.methodobjects.FluidFsFilters;

/**
 * A Fluid FS cluster's SNMP configuration.
 */
public class FluidFsSnmpConfiguration extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gReadOnlyCommunity = new StringApiAttribute("ReadOnlyCommunity");
	public static final StringArrayApiAttribute gTrapRecipients = new StringArrayApiAttribute("TrapRecipients");
	public static final StringApiAttribute gTrapSystemContact = new StringApiAttribute("TrapSystemContact");
	public static final StringApiAttribute gTrapSystemLocation = new StringApiAttribute("TrapSystemLocation");
	public static final MethodObjectArrayApiAttribute<FluidFsFilters> gTrapsFilters = new MethodObjectArrayApiAttribute<FluidFsFilters>("TrapsFilters", FluidFsFilters.class);

	public FluidFsSnmpConfiguration() {
	}

	public String getReadOnlyCommunity() {
		return getAttributeValue(gReadOnlyCommunity);
	}

	public String[] getTrapRecipients() {
		return FluidFsValues.toArray(String.class, getAttributeValue(gTrapRecipients));
	}

	public String getTrapSystemContact() {
		return getAttributeValue(gTrapSystemContact);
	}

	public String getTrapSystemLocation() {
		return getAttributeValue(gTrapSystemLocation);
	}

	public FluidFsFilters[] getTrapsFilters() {
		return FluidFsValues.toArray(FluidFsFilters.class, getAttributeValue(gTrapsFilters));
	}

	/** A new modify method on this SNMP configuration. */
	public FluidFsSnmpConfigurationModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsSnmpConfigurationModifyMethod(service, getInstanceId());
	}

	/** The modify method of a SNMP configuration. */
	public static class FluidFsSnmpConfigurationModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gReadOnlyCommunity = new StringApiAttribute("ReadOnlyCommunity");
		public static final StringArrayApiAttribute gTrapRecipients = new StringArrayApiAttribute("TrapRecipients");
		public static final StringApiAttribute gTrapSystemContact = new StringApiAttribute("TrapSystemContact");
		public static final StringApiAttribute gTrapSystemLocation = new StringApiAttribute("TrapSystemLocation");
		public static final MethodObjectArrayApiAttribute<FluidFsFilters> gTrapsFilters = new MethodObjectArrayApiAttribute<FluidFsFilters>("TrapsFilters", FluidFsFilters.class);

		public FluidFsSnmpConfigurationModifyMethod() {
		}

		public FluidFsSnmpConfigurationModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setTrapsFilters(FluidFsFilters[] values) {
			setAttributeValue(gTrapsFilters, FluidFsValues.toList(values));
		}
	}
}
