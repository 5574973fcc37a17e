// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.BmcIpAddressSourceEnum;
import com.rallarel.api.enums.StorageCenterControllerModelEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.types.GetListFilter;
import java.util.Date;

/** A controller of a StorageCenter with its network settings. */
public class ScController extends RallarelApiEmScStatusObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gActiveFrontEndPortsPresent = new BooleanApiAttribute("ActiveFrontEndPortsPresent");
	public static final StringApiAttribute gAssetTag = new StringApiAttribute("AssetTag");
	public static final SizeApiAttribute gAvailableMemory = new SizeApiAttribute("AvailableMemory");
	public static final IpAddressApiAttribute gBmcGateway = new IpAddressApiAttribute("BmcGateway");
	public static final IpAddressApiAttribute gBmcIpAddress = new IpAddressApiAttribute("BmcIpAddress");
	public static final IpAddressApiAttribute gBmcNetmask = new IpAddressApiAttribute("BmcNetmask");
	public static final LongApiAttribute gCanisterId = new LongApiAttribute("CanisterId");
	public static final EnumApiAttribute<BmcIpAddressSourceEnum> gConfigureVia = new EnumApiAttribute<BmcIpAddressSourceEnum>("ConfigureVia", BmcIpAddressSourceEnum.class);
	public static final DateTimeApiAttribute gDateCreated = new DateTimeApiAttribute("DateCreated");
	public static final DateTimeApiAttribute gDateUpdated = new DateTimeApiAttribute("DateUpdated");
	public static final BooleanApiAttribute gDellHardware = new BooleanApiAttribute("DellHardware");
	public static final StringApiAttribute gDnsServer = new StringApiAttribute("DnsServer");
	public static final StringApiAttribute gDomainName = new StringApiAttribute("DomainName");
	public static final IpAddressApiAttribute gEth0Ipv6Address = new IpAddressApiAttribute("Eth0Ipv6Address");
	public static final LongApiAttribute gEth0Ipv6AddressPrefix = new LongApiAttribute("Eth0Ipv6AddressPrefix");
	public static final IpAddressApiAttribute gGatewayIpv6Address = new IpAddressApiAttribute("GatewayIpv6Address");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final BooleanApiAttribute gIoCardChangeDetected = new BooleanApiAttribute("IoCardChangeDetected");
	public static final IpAddressApiAttribute gIpAddress = new IpAddressApiAttribute("IpAddress");
	public static final IpAddressApiAttribute gIpGateway = new IpAddressApiAttribute("IpGateway");
	public static final IpAddressApiAttribute gIpNetMask = new IpAddressApiAttribute("IpNetMask");
	public static final DateTimeApiAttribute gLastBootTime = new DateTimeApiAttribute("LastBootTime");
	public static final StringApiAttribute gLeader = new StringApiAttribute("Leader");
	public static final StringApiAttribute gLocalPortCondition = new StringApiAttribute("LocalPortCondition");
	public static final EnumApiAttribute<StorageCenterControllerModelEnum> gModel = new EnumApiAttribute<StorageCenterControllerModelEnum>("Model", StorageCenterControllerModelEnum.class);
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
	public static final StringApiAttribute gSecondaryDnsServer = new StringApiAttribute("SecondaryDnsServer");
	public static final StringApiAttribute gServiceTag = new StringApiAttribute("ServiceTag");
	public static final BooleanApiAttribute gShutdownAvailable = new BooleanApiAttribute("ShutdownAvailable");
	public static final StringApiAttribute gUpdatedBy = new StringApiAttribute("UpdatedBy");
	public static final StringApiAttribute gVersion = new StringApiAttribute("Version");

	public ScController() {
	}

	public boolean isActiveFrontEndPortsPresent() {
		return getBoolean(gActiveFrontEndPortsPresent);
	}

	public String getAssetTag() {
		return getAttributeValue(gAssetTag);
	}

	public String getBmcGateway() {
		return getAttributeValue(gBmcGateway);
	}

	public String getBmcIpAddress() {
		return getAttributeValue(gBmcIpAddress);
	}

	public String getBmcNetmask() {
		return getAttributeValue(gBmcNetmask);
	}

	public long getCanisterId() {
		return getLong(gCanisterId);
	}

	public BmcIpAddressSourceEnum getConfigureVia() {
		return getAttributeValue(gConfigureVia);
	}

	public Date getDateCreated() {
		return getAttributeValue(gDateCreated);
	}

	public Date getDateUpdated() {
		return getAttributeValue(gDateUpdated);
	}

	public boolean isDellHardware() {
		return getBoolean(gDellHardware);
	}

	public String getDnsServer() {
		return getAttributeValue(gDnsServer);
	}

	public String getDomainName() {
		return getAttributeValue(gDomainName);
	}

	public String getEth0Ipv6Address() {
		return getAttributeValue(gEth0Ipv6Address);
	}

	public long getEth0Ipv6AddressPrefix() {
		return getLong(gEth0Ipv6AddressPrefix);
	}

	public String getGatewayIpv6Address() {
		return getAttributeValue(gGatewayIpv6Address);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public boolean isIoCardChangeDetected() {
		return getBoolean(gIoCardChangeDetected);
	}

	public String getIpAddress() {
		return getAttributeValue(gIpAddress);
	}

	public String getIpGateway() {
		return getAttributeValue(gIpGateway);
	}

	public String getIpNetMask() {
		return getAttributeValue(gIpNetMask);
	}

	public StorageCenterControllerModelEnum getModel() {
		return getAttributeValue(gModel);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public String getNotes() {
		return getAttributeValue(gNotes);
	}

	public String getSecondaryDnsServer() {
		return getAttributeValue(gSecondaryDnsServer);
	}

	public String getServiceTag() {
		return getAttributeValue(gServiceTag);
	}

	public String getUpdatedBy() {
		return getAttributeValue(gUpdatedBy);
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScControllerModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScControllerModifyMethod(service, getInstanceId());
	}

	/** A method that restarts this controller. */
	public ScControllerRestartMethod getRestartMethod(RallarelApiService service) {
		return new ScControllerRestartMethod(service, getInstanceId());
	}

	/** A method that shuts this controller down. */
	public ScControllerShutdownMethod getShutdownMethod(RallarelApiService service) {
		return new ScControllerShutdownMethod(service, getInstanceId());
	}

	/** This object's IO usage samples in the filter's time range. */
	public ScControllerIoUsage[] runGetHistoricalIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScControllerIoUsage.class, new GetListFilter().addAttributeFilter(ScControllerIoUsage.gScSerialNumber, Long.valueOf(getScSerialNumber())).addAttributeFilter(ScControllerIoUsage.gIndex, Long.valueOf(getIndex()))), ScControllerIoUsage.gTime, filter);
	}

	public static class ScControllerModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressApiAttribute gBmcGateway = new IpAddressApiAttribute("BmcGateway");
		public static final IpAddressApiAttribute gBmcIpAddress = new IpAddressApiAttribute("BmcIpAddress");
		public static final IpAddressApiAttribute gBmcNetmask = new IpAddressApiAttribute("BmcNetmask");

		public ScControllerModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setBmcGateway(String value) {
			setAttributeValue(gBmcGateway, value);
		}

		public void setBmcIpAddress(String value) {
			setAttributeValue(gBmcIpAddress, value);
		}

		public void setBmcNetmask(String value) {
			setAttributeValue(gBmcNetmask, value);
		}
	}

	public static class ScControllerRestartMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScControllerRestartMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScControllerShutdownMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScControllerShutdownMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
