// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.NetworkLinkSpeedApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.methodobjects.ScReplicationQosAdvancedSettings;
import com.rallarel.api.methodobjects.ScReplicationQosBandwidthLimitSchedule;
import com.rallarel.api.types.GetListFilter;
import com.rallarel.api.types.NetworkLinkSpeed;

import java.util.ArrayList;
import java.util.Arrays;

public class ScReplicationQosNode extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final MethodObjectApiAttribute<ScReplicationQosAdvancedSettings> gAdvancedSettings = new MethodObjectApiAttribute<ScReplicationQosAdvancedSettings>("AdvancedSettings", ScReplicationQosAdvancedSettings.class);
	public static final MethodObjectArrayApiAttribute<ScReplicationQosBandwidthLimitSchedule> gBandwidthLimitSchedules = new MethodObjectArrayApiAttribute<ScReplicationQosBandwidthLimitSchedule>("BandwidthLimitSchedules", ScReplicationQosBandwidthLimitSchedule.class);
	public static final BooleanApiAttribute gBandwidthLimited = new BooleanApiAttribute("BandwidthLimited");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final NetworkLinkSpeedApiAttribute gLinkSpeed = new NetworkLinkSpeedApiAttribute("LinkSpeed");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final LongApiAttribute gNumberDevices = new LongApiAttribute("NumberDevices");

	public ScReplicationQosAdvancedSettings getAdvancedSettings() {
		return getAttributeValue(gAdvancedSettings);
	}

	public boolean isBandwidthLimited() {
		return getBoolean(gBandwidthLimited);
	}

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}

	public NetworkLinkSpeed getLinkSpeed() {
		return getAttributeValue(gLinkSpeed);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public ScReplicationQosNodeModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScReplicationQosNodeModifyMethod(service, this);
	}

	public ScReplicationQosNodeDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScReplicationQosNodeDeleteMethod(service, this);
	}

	public ScReplication[] getReplicationList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScReplication.class, new GetListFilter().addAttributeFilter(ScReplication.gQosNode, this.<ScReplicationQosNode>getInstance()));
	}

	public ScReplicationQosBandwidthLimitSchedule[] getScheduleList(RallarelApiService service) throws RallarelApiMethodException {
		ScReplicationQosNode current = getObject(service, ScReplicationQosNode.class, getInstanceId());
		return toArray(ScReplicationQosBandwidthLimitSchedule.class, current == null ? null : ScObjectValues.list(current, gBandwidthLimitSchedules));
	}

	public ScReplicationQosNodeSetBandwidthLimitingScheduleMethod getSetBandwidthLimitingScheduleMethod(RallarelApiService service, ScReplicationQosBandwidthLimitSchedule[] schedules) {
		return new ScReplicationQosNodeSetBandwidthLimitingScheduleMethod(service, this, schedules);
	}

	public static ScReplicationQosNodeCreateMethod getCreateMethod(RallarelApiService service, NetworkLinkSpeed linkSpeed, String name, StorageCenter storageCenter) {
		return new ScReplicationQosNodeCreateMethod(service, linkSpeed, name, storageCenter);
	}

	public ScReplicationQosNodeProgress[] runGetHistoricalProgress(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScReplicationQosNodeProgress.class, new GetListFilter().addAttributeFilter(ScReplicationQosNodeProgress.gScSerialNumber, getScSerialNumber()).addAttributeFilter(ScObjectValues.INDEX, getIndex())), ScObjectValues.TIME, filter);
	}

	public static class ScReplicationQosNodeCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gBandwidthLimited = new BooleanApiAttribute("BandwidthLimited");
		public static final NetworkLinkSpeedApiAttribute gLinkSpeed = new NetworkLinkSpeedApiAttribute("LinkSpeed");
		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);

		public ScReplicationQosNodeCreateMethod(RallarelApiService service, NetworkLinkSpeed linkSpeed, String name, StorageCenter storageCenter) {
			super(service);
			setLinkSpeed(linkSpeed);
			setName(name);
			setStorageCenter(storageCenter);
		}

		public void setBandwidthLimited(boolean value) {
			setAttributeValue(gBandwidthLimited, Boolean.valueOf(value));
		}

		public void setLinkSpeed(NetworkLinkSpeed value) {
			setAttributeValue(gLinkSpeed, value);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
		}
	}

	public static class ScReplicationQosNodeModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectApiAttribute<ScReplicationQosAdvancedSettings> gAdvancedSettings = new MethodObjectApiAttribute<ScReplicationQosAdvancedSettings>("AdvancedSettings", ScReplicationQosAdvancedSettings.class);
		public static final BooleanApiAttribute gBandwidthLimited = new BooleanApiAttribute("BandwidthLimited");
		public static final NetworkLinkSpeedApiAttribute gLinkSpeed = new NetworkLinkSpeedApiAttribute("LinkSpeed");
		public static final StringApiAttribute gName = new StringApiAttribute("Name");

		public ScReplicationQosNodeModifyMethod(RallarelApiService service, ScReplicationQosNode target) {
			super(service, target);
		}

		public void setAdvancedSettings(ScReplicationQosAdvancedSettings value) {
			setAttributeValue(gAdvancedSettings, value);
		}
	}

	public static class ScReplicationQosNodeSetBandwidthLimitingScheduleMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectArrayApiAttribute<ScReplicationQosBandwidthLimitSchedule> gBandwidthLimitSchedules = new MethodObjectArrayApiAttribute<ScReplicationQosBandwidthLimitSchedule>("BandwidthLimitSchedules", ScReplicationQosBandwidthLimitSchedule.class);

		public ScReplicationQosNodeSetBandwidthLimitingScheduleMethod(RallarelApiService service, ScReplicationQosNode target, ScReplicationQosBandwidthLimitSchedule[] schedules) {
			super(service, target);
			setBandwidthLimitSchedules(schedules);
		}

		public void setBandwidthLimitSchedules(ScReplicationQosBandwidthLimitSchedule[] values) {
			setAttributeValue(gBandwidthLimitSchedules, values == null ? null : new ArrayList<ScReplicationQosBandwidthLimitSchedule>(Arrays.asList(values)));
		}
	}

	public static class ScReplicationQosNodeDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScReplicationQosNodeDeleteMethod(RallarelApiService service, ScReplicationQosNode target) {
			super(service, target);
		}
	}
}
