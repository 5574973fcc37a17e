// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiMethod;

/** The configuration of an iSCSI controller port. */
public class ScControllerPortIscsiConfiguration extends ScControllerPortConfiguration {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gChapEnabled = new BooleanApiAttribute("ChapEnabled");
	public static final StringApiAttribute gChapSecret = new StringApiAttribute("ChapSecret");
	public static final BooleanApiAttribute gDigestSupported = new BooleanApiAttribute("DigestSupported");
	public static final LongApiAttribute gHomeControllerIndex = new LongApiAttribute("HomeControllerIndex");
	public static final IpAddressApiAttribute gIpAddress = new IpAddressApiAttribute("IpAddress");
	public static final StringApiAttribute gMacAddress = new StringApiAttribute("MacAddress");
	public static final LongApiAttribute gMaximumTransmissionUnit = new LongApiAttribute("MaximumTransmissionUnit");
	public static final LongApiAttribute gMaximumVlanCount = new LongApiAttribute("MaximumVlanCount");
	public static final BooleanApiAttribute gPingSizeSupported = new BooleanApiAttribute("PingSizeSupported");
	public static final LongApiAttribute gPortNumber = new LongApiAttribute("PortNumber");
	public static final StringApiAttribute gSpeed = new StringApiAttribute("Speed");
	public static final LongApiAttribute gVlanCount = new LongApiAttribute("VlanCount");
	public static final LongApiAttribute gVlanId = new LongApiAttribute("VlanId");
	public static final BooleanApiAttribute gVlanTagging = new BooleanApiAttribute("VlanTagging");
	public static final LongApiAttribute gVlanUserPriority = new LongApiAttribute("VlanUserPriority");

	public ScControllerPortIscsiConfiguration() {
	}

	public boolean isChapEnabled() {
		return getBoolean(gChapEnabled);
	}

	public String getChapSecret() {
		return getAttributeValue(gChapSecret);
	}

	public boolean isDigestSupported() {
		return getBoolean(gDigestSupported);
	}

	public String getIpAddress() {
		return getAttributeValue(gIpAddress);
	}

	public long getMaximumVlanCount() {
		return getLong(gMaximumVlanCount);
	}

	public boolean isPingSizeSupported() {
		return getBoolean(gPingSizeSupported);
	}

	public long getPortNumber() {
		return getLong(gPortNumber);
	}

	public long getVlanCount() {
		return getLong(gVlanCount);
	}

	public boolean isVlanTagging() {
		return getBoolean(gVlanTagging);
	}

	/** The iSCSI configuration of the controller port with the instance id. */
	public static ScControllerPortIscsiConfiguration get(RallarelApiService service, String instanceId) throws RallarelApiMethodException {
		return getObject(service, ScControllerPortIscsiConfiguration.class, instanceId);
	}

	/** A method that configures this iSCSI port with the address. */
	public ScControllerPortIscsiConfigurationConfigurePortMethod getConfigurePortMethod(RallarelApiService service, String ipv4Address) {
		ScControllerPortIscsiConfigurationConfigurePortMethod method = new ScControllerPortIscsiConfigurationConfigurePortMethod(service, getInstanceId());
		method.setIpv4Address(ipv4Address);
		return method;
	}

	/** A method that takes this port out of use. */
	public ScControllerPortIscsiConfigurationUnconfigurePortMethod getUnconfigurePortMethod(RallarelApiService service) {
		return new ScControllerPortIscsiConfigurationUnconfigurePortMethod(service, getInstanceId());
	}

	public static class ScControllerPortIscsiConfigurationConfigurePortMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressApiAttribute gIpv4Address = new IpAddressApiAttribute("Ipv4Address");

		public ScControllerPortIscsiConfigurationConfigurePortMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setIpv4Address(String value) {
			setAttributeValue(gIpv4Address, value);
		}
	}

	public static class ScControllerPortIscsiConfigurationUnconfigurePortMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScControllerPortIscsiConfigurationUnconfigurePortMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
