// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.methodobjects.ScControllerPortChange;
import com.rallarel.api.methodobjects.ScControllerPortOption;
import com.rallarel.api.types.GetListFilter;
import java.util.ArrayList;
import java.util.Arrays;

/** A slot and port of a controller where an IO card change was detected. */
public class ScControllerPortLocation extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gChangeDetected = new StringApiAttribute("ChangeDetected");
	public static final LongApiAttribute gControllerIndex = new LongApiAttribute("ControllerIndex");
	public static final MethodObjectArrayApiAttribute<ScControllerPortOption> gControllerPortOptions = new MethodObjectArrayApiAttribute<ScControllerPortOption>("ControllerPortOptions", ScControllerPortOption.class);
	public static final StringApiAttribute gDescription = new StringApiAttribute("Description");
	public static final BooleanApiAttribute gPresent = new BooleanApiAttribute("Present");
	public static final LongApiAttribute gSlot = new LongApiAttribute("Slot");
	public static final LongApiAttribute gSlotPort = new LongApiAttribute("SlotPort");
	public static final IntApiAttribute gTransportType = new IntApiAttribute("TransportType");

	public ScControllerPortLocation() {
	}

	public long getControllerIndex() {
		return getLong(gControllerIndex);
	}

	public ScControllerPortOption[] getControllerPortOptions() {
		return toArray(ScControllerPortOption.class, getAttributeValue(gControllerPortOptions));
	}

	public boolean isPresent() {
		return getBoolean(gPresent);
	}

	public Integer getTransportType() {
		return getAttributeValue(gTransportType);
	}

	/** The objects of this type on the StorageCenter with the serial number. */
	public static ScControllerPortLocation[] getListByStorageCenter(RallarelApiService service, long scSerialNumber) throws RallarelApiMethodException {
		return listArray(service, ScControllerPortLocation.class, new GetListFilter().addAttributeFilter(gScSerialNumber, Long.valueOf(scSerialNumber)));
	}

	/** A method that applies the port changes (what each changed slot port becomes) on the StorageCenter. */
	public static ScControllerPortLocationSetLocationsMethod getSetLocationsMethod(RallarelApiService service, ScControllerPortChange[] changes, StorageCenter storageCenter) {
		ScControllerPortLocationSetLocationsMethod method = new ScControllerPortLocationSetLocationsMethod(service, storageCenter.getInstanceId());
		method.setChanges(changes);
		return method;
	}

	public static class ScControllerPortLocationSetLocationsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectArrayApiAttribute<ScControllerPortChange> gChanges = new MethodObjectArrayApiAttribute<ScControllerPortChange>("Changes", ScControllerPortChange.class);

		public ScControllerPortLocationSetLocationsMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setChanges(ScControllerPortChange[] value) {
			setAttributeValue(gChanges, value == null ? null : new ArrayList<ScControllerPortChange>(Arrays.asList(value)));
		}
	}
}
