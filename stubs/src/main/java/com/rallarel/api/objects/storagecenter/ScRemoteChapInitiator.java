// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.types.GetListFilter;

/** A remote initiator allowed in to an iSCSI fault domain with CHAP. */
public class ScRemoteChapInitiator extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final InstanceApiAttribute<ScFaultDomain> gFaultDomain = new InstanceApiAttribute<ScFaultDomain>("FaultDomain", ScFaultDomain.class);
	public static final StringApiAttribute gLocalChapSecret = new StringApiAttribute("LocalChapSecret");
	public static final StringApiAttribute gRemoteChapName = new StringApiAttribute("RemoteChapName");
	public static final StringApiAttribute gRemoteChapSecret = new StringApiAttribute("RemoteChapSecret");
	public static final StringApiAttribute gRemoteIscsiName = new StringApiAttribute("RemoteIscsiName");

	public ScRemoteChapInitiator() {
	}

	public RallarelApiObjectInstance<ScFaultDomain> getFaultDomain() {
		return getAttributeValue(gFaultDomain);
	}

	public String getLocalChapSecret() {
		return getAttributeValue(gLocalChapSecret);
	}

	public String getRemoteChapName() {
		return getAttributeValue(gRemoteChapName);
	}

	public String getRemoteChapSecret() {
		return getAttributeValue(gRemoteChapSecret);
	}

	public String getRemoteIscsiName() {
		return getAttributeValue(gRemoteIscsiName);
	}

	public void setLocalChapSecret(String value) {
		setAttributeValue(gLocalChapSecret, value);
	}

	public void setRemoteChapName(String value) {
		setAttributeValue(gRemoteChapName, value);
	}

	public void setRemoteChapSecret(String value) {
		setAttributeValue(gRemoteChapSecret, value);
	}

	public void setRemoteIscsiName(String value) {
		setAttributeValue(gRemoteIscsiName, value);
	}

	/** The objects of this type on the StorageCenter with the serial number. */
	public static ScRemoteChapInitiator[] getListByStorageCenter(RallarelApiService service, long scSerialNumber) throws RallarelApiMethodException {
		return listArray(service, ScRemoteChapInitiator.class, new GetListFilter().addAttributeFilter(gScSerialNumber, Long.valueOf(scSerialNumber)));
	}

	/** A modify method for this object; only the arguments set on it change. */
	public ScRemoteChapInitiatorModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScRemoteChapInitiatorModifyMethod(service, getInstanceId());
	}

	/** A method that deletes this object. */
	public ScRemoteChapInitiatorDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScRemoteChapInitiatorDeleteMethod(service, getInstanceId());
	}

	/** A method that creates a remote CHAP initiator in the fault domain of the StorageCenter. */
	public static ScRemoteChapInitiatorCreateMethod getCreateMethod(RallarelApiService service, ScFaultDomain faultDomain, String remoteChapName, String remoteChapSecret, String remoteIscsiName, StorageCenter storageCenter) {
		ScRemoteChapInitiatorCreateMethod method = new ScRemoteChapInitiatorCreateMethod(service, storageCenter.getInstanceId());
		method.setAttributeValue(ScRemoteChapInitiatorCreateMethod.gScSerialNumber, Long.valueOf(storageCenter.getScSerialNumber()));
		method.setFaultDomain(faultDomain);
		method.setRemoteChapName(remoteChapName);
		method.setRemoteChapSecret(remoteChapSecret);
		method.setRemoteIscsiName(remoteIscsiName);
		return method;
	}

	public static class ScRemoteChapInitiatorCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
		public static final InstanceApiAttribute<ScFaultDomain> gFaultDomain = new InstanceApiAttribute<ScFaultDomain>("FaultDomain", ScFaultDomain.class);
		public static final StringApiAttribute gRemoteChapName = new StringApiAttribute("RemoteChapName");
		public static final StringApiAttribute gRemoteChapSecret = new StringApiAttribute("RemoteChapSecret");
		public static final StringApiAttribute gRemoteIscsiName = new StringApiAttribute("RemoteIscsiName");
		public static final StringApiAttribute gLocalChapSecret = new StringApiAttribute("LocalChapSecret");

		public ScRemoteChapInitiatorCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setFaultDomain(ScFaultDomain value) {
			setAttributeValue(gFaultDomain, value == null ? null : new RallarelApiObjectInstance<ScFaultDomain>(value));
		}

		public void setRemoteChapName(String value) {
			setAttributeValue(gRemoteChapName, value);
		}

		public void setRemoteChapSecret(String value) {
			setAttributeValue(gRemoteChapSecret, value);
		}

		public void setRemoteIscsiName(String value) {
			setAttributeValue(gRemoteIscsiName, value);
		}

		public void setLocalChapSecret(String value) {
			setAttributeValue(gLocalChapSecret, value);
		}
	}

	public static class ScRemoteChapInitiatorDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScRemoteChapInitiatorDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScRemoteChapInitiatorModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gRemoteIscsiName = new StringApiAttribute("RemoteIscsiName");
		public static final StringApiAttribute gLocalChapSecret = new StringApiAttribute("LocalChapSecret");
		public static final StringApiAttribute gRemoteChapName = new StringApiAttribute("RemoteChapName");
		public static final StringApiAttribute gRemoteChapSecret = new StringApiAttribute("RemoteChapSecret");

		public ScRemoteChapInitiatorModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setRemoteIscsiName(String value) {
			setAttributeValue(gRemoteIscsiName, value);
		}

		public void setLocalChapSecret(String value) {
			setAttributeValue(gLocalChapSecret, value);
		}

		public void setRemoteChapName(String value) {
			setAttributeValue(gRemoteChapName, value);
		}

		public void setRemoteChapSecret(String value) {
			setAttributeValue(gRemoteChapSecret, value);
		}
	}
}
