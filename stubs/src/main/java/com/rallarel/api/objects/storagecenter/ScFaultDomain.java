// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.types.GetListFilter;
import java.util.ArrayList;
import java.util.List;

/** A fault domain: the physical and virtual ports that stand in for each other. The subclasses hold what a transport adds. */
public class ScFaultDomain extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gDeleteAllowed = new BooleanApiAttribute("DeleteAllowed");
	public static final BooleanApiAttribute gEmbedded = new BooleanApiAttribute("Embedded");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
	public static final EnumApiAttribute<TransportTypeEnum> gTransportType = new EnumApiAttribute<TransportTypeEnum>("TransportType", TransportTypeEnum.class);
	public static final InstanceArrayApiAttribute<ScControllerPort> gPhysicalPorts = new InstanceArrayApiAttribute<ScControllerPort>("PhysicalPorts", ScControllerPort.class);
	public static final InstanceArrayApiAttribute<ScControllerPort> gVirtualPorts = new InstanceArrayApiAttribute<ScControllerPort>("VirtualPorts", ScControllerPort.class);

	public ScFaultDomain() {
	}

	public boolean isEmbedded() {
		return getBoolean(gEmbedded);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public String getNotes() {
		return getAttributeValue(gNotes);
	}

	public TransportTypeEnum getTransportType() {
		return getAttributeValue(gTransportType);
	}

	/** A method that deletes this object. */
	public ScFaultDomainDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScFaultDomainDeleteMethod(service, getInstanceId());
	}

	/** The physical ports in this fault domain. */
	public ScControllerPort[] getPhysicalPortList(RallarelApiService service) throws RallarelApiMethodException {
		return fetchAll(service, ScControllerPort.class, getAttributeValue(gPhysicalPorts));
	}

	/** The virtual ports in this fault domain. */
	public ScControllerPort[] getVirtualPortList(RallarelApiService service) throws RallarelApiMethodException {
		return fetchAll(service, ScControllerPort.class, getAttributeValue(gVirtualPorts));
	}

	/** A method that removes the ports from this fault domain. */
	public ScFaultDomainRemovePortsMethod getRemovePortsMethod(RallarelApiService service, ScControllerPort[] ports) {
		ScFaultDomainRemovePortsMethod method = new ScFaultDomainRemovePortsMethod(service, getInstanceId());
		method.setControllerPortList(ports);
		return method;
	}

	/** Whether the port is one of this fault domain's physical or virtual ports. */
	boolean containsPort(ScControllerPort port) {
		return refersTo(getAttributeValue(gPhysicalPorts), port) || refersTo(getAttributeValue(gVirtualPorts), port);
	}

	/** The objects the references name, fetched from the service (none for no references). */
	static <T extends RallarelApiObject> T[] fetchAll(RallarelApiService service, Class<T> type, List<RallarelApiObjectInstance<T>> references) throws RallarelApiMethodException {
		List<T> list = new ArrayList<T>();
		if (references != null) {
			for (RallarelApiObjectInstance<T> reference : references) {
				list.add(getObject(service, type, reference.getInstanceId()));
			}
		}
		return toArray(type, list);
	}

	/** Whether one of the references names the object. */
	static boolean refersTo(List<? extends RallarelApiObjectInstance<?>> references, RallarelApiObject object) {
		if (references != null) {
			for (RallarelApiObjectInstance<?> reference : references) {
				if (reference.isInstanceOf(object)) {
					return true;
				}
			}
		}
		return false;
	}

	/** This object's IO usage samples in the filter's time range. */
	public ScFaultDomainIoUsage[] runGetHistoricalIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScFaultDomainIoUsage.class, new GetListFilter().addAttributeFilter(ScFaultDomainIoUsage.gScSerialNumber, Long.valueOf(getScSerialNumber())).addAttributeFilter(ScFaultDomainIoUsage.gIndex, Long.valueOf(getIndex()))), ScFaultDomainIoUsage.gTime, filter);
	}

	public static class ScFaultDomainDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScFaultDomainDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	public static class ScFaultDomainRemovePortsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceArrayApiAttribute<ScControllerPort> gControllerPortList = new InstanceArrayApiAttribute<ScControllerPort>("ControllerPortList", ScControllerPort.class);

		public ScFaultDomainRemovePortsMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setControllerPortList(ScControllerPort[] value) {
			List<RallarelApiObjectInstance<ScControllerPort>> list = new ArrayList<RallarelApiObjectInstance<ScControllerPort>>();
			if (value != null) {
				for (ScControllerPort object : value) {
					list.add(new RallarelApiObjectInstance<ScControllerPort>(object));
				}
			}
			setAttributeValue(gControllerPortList, list);
		}
	}
}
