// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.SysLogFacilityEnum;

/** A syslog server a StorageCenter sends its logs to. */
public class ScSyslogServer extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<SysLogFacilityEnum> gFacility = new EnumApiAttribute<SysLogFacilityEnum>("Facility", SysLogFacilityEnum.class);
	public static final StringApiAttribute gHostName = new StringApiAttribute("HostName");

	public ScSyslogServer() {
	}

	public SysLogFacilityEnum getFacility() {
		return getAttributeValue(gFacility);
	}

	public String getHostName() {
		return getAttributeValue(gHostName);
	}

	/** A method that deletes this object. */
	public ScSyslogServerDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScSyslogServerDeleteMethod(service, getInstanceId());
	}

	/** A method that adds a syslog server with the facility and host to the StorageCenter. */
	public static ScSyslogServerCreateMethod getCreateMethod(RallarelApiService service, SysLogFacilityEnum facility, String hostName, RallarelApiObjectInstance<StorageCenter> storageCenter) {
		ScSyslogServerCreateMethod method = new ScSyslogServerCreateMethod(service, storageCenter.getInstanceId());
		method.setStorageCenter(storageCenter);
		method.setFacility(facility);
		method.setHostName(hostName);
		return method;
	}

	/** A method that sends a test message to this syslog server. */
	public ScSyslogServerSendTestMessageMethod getSendTestMessageMethod(RallarelApiService service) {
		return new ScSyslogServerSendTestMessageMethod(service, getInstanceId());
	}

	public static class ScSyslogServerCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<SysLogFacilityEnum> gFacility = new EnumApiAttribute<SysLogFacilityEnum>("Facility", SysLogFacilityEnum.class);
		public static final StringApiAttribute gHostName = new StringApiAttribute("HostName");
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);
		public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");

		public ScSyslogServerCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public ScSyslogServerCreateMethod(RallarelApiService service, SysLogFacilityEnum facility, String hostName, RallarelApiObjectInstance<StorageCenter> storageCenter) {
			super(service, storageCenter.getInstanceId());
			setStorageCenter(storageCenter);
			if (storageCenter.getInstanceId() != null && storageCenter.getInstanceId().matches("\\d+")) {
				// a StorageCenter's instance id is its serial number
				setAttributeValue(gScSerialNumber, Long.valueOf(storageCenter.getInstanceId()));
			}
			setFacility(facility);
			setHostName(hostName);
		}

		public SysLogFacilityEnum getFacility() {
			return getAttributeValue(gFacility);
		}

		public String getHostName() {
			return getAttributeValue(gHostName);
		}

		public void setFacility(SysLogFacilityEnum value) {
			setAttributeValue(gFacility, value);
		}

		public void setHostName(String value) {
			setAttributeValue(gHostName, value);
		}

		public void setStorageCenter(RallarelApiObjectInstance<StorageCenter> value) {
			setAttributeValue(gStorageCenter, value);
		}
	}

	public static class ScSyslogServerDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScSyslogServerDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScSyslogServerSendTestMessageMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScSyslogServerSendTestMessageMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}
}
