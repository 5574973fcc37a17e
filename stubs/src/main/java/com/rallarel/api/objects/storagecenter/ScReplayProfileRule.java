// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.methodobjects.Schedule;
import com.rallarel.api.types.GetListFilter;

import java.util.ArrayList;
import java.util.List;

public class ScReplayProfileRule extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gExpiration = new LongApiAttribute("Expiration");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final InstanceApiAttribute<ScReplayProfile> gReplayProfile = new InstanceApiAttribute<ScReplayProfile>("ReplayProfile", ScReplayProfile.class);
	public static final MethodObjectApiAttribute<Schedule> gSchedule = new MethodObjectApiAttribute<Schedule>("Schedule", Schedule.class);

	public long getExpiration() {
		return getLong(gExpiration);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public RallarelApiObjectInstance<ScReplayProfile> getReplayProfile() {
		return getAttributeValue(gReplayProfile);
	}

	public Schedule getSchedule() {
		return getAttributeValue(gSchedule);
	}

	public void setExpiration(long value) {
		setAttributeValue(gExpiration, Long.valueOf(value));
	}

	public void setName(String value) {
		setAttributeValue(gName, value);
	}

	public void setSchedule(Schedule value) {
		setAttributeValue(gSchedule, value);
	}

	public ScReplayProfileRuleModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScReplayProfileRuleModifyMethod(service, this);
	}

	public ScReplayProfileRuleDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScReplayProfileRuleDeleteMethod(service, this);
	}

	public ScReplayProfileRuleEditRemoteExpirationMethod getEditRemoteExpirationMethod(RallarelApiService service, long remoteExpiration, List<?> storageCenters) {
		return new ScReplayProfileRuleEditRemoteExpirationMethod(service, this, remoteExpiration, storageCenters);
	}

	public static ScReplayProfileRuleCreateMethod getCreateMethod(RallarelApiService service, long expiration, ScReplayProfile replayProfile, Schedule schedule, StorageCenter storageCenter) {
		return new ScReplayProfileRuleCreateMethod(service, expiration, replayProfile, schedule, storageCenter);
	}

	public static ScReplayProfileRule[] getListByStorageCenter(RallarelApiService service, long scSerialNumber) throws RallarelApiMethodException {
		return listArray(service, ScReplayProfileRule.class, new GetListFilter().addAttributeFilter(gScSerialNumber, scSerialNumber));
	}

	public static class ScReplayProfileRuleCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gExpiration = new LongApiAttribute("Expiration");
		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final InstanceApiAttribute<ScReplayProfile> gReplayProfile = new InstanceApiAttribute<ScReplayProfile>("ReplayProfile", ScReplayProfile.class);
		public static final MethodObjectApiAttribute<Schedule> gSchedule = new MethodObjectApiAttribute<Schedule>("Schedule", Schedule.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);

		public ScReplayProfileRuleCreateMethod(RallarelApiService service, long expiration, ScReplayProfile replayProfile, Schedule schedule, StorageCenter storageCenter) {
			super(service);
			setExpiration(expiration);
			setReplayProfile(replayProfile);
			setSchedule(schedule);
			setStorageCenter(storageCenter);
		}

		public void setExpiration(long value) {
			setAttributeValue(gExpiration, Long.valueOf(value));
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public void setReplayProfile(ScReplayProfile value) {
			setAttributeValue(gReplayProfile, value == null ? null : value.<ScReplayProfile>getInstance());
		}

		public void setSchedule(Schedule value) {
			setAttributeValue(gSchedule, value);
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
		}
	}

	public static class ScReplayProfileRuleDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScReplayProfileRuleDeleteMethod(RallarelApiService service, ScReplayProfileRule target) {
			super(service, target);
		}
	}

	public static class ScReplayProfileRuleEditRemoteExpirationMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gRemoteExpiration = new LongApiAttribute("RemoteExpiration");
		public static final InstanceArrayApiAttribute<StorageCenter> gStorageCenterList = new InstanceArrayApiAttribute<StorageCenter>("StorageCenterList", StorageCenter.class);

		public ScReplayProfileRuleEditRemoteExpirationMethod(RallarelApiService service, ScReplayProfileRule target, long remoteExpiration, List<?> storageCenters) {
			super(service, target);
			setRemoteExpiration(remoteExpiration);
			setAttributeValue(gStorageCenterList, ScObjectValues.instances(StorageCenter.class, storageCenters));
		}

		@SuppressWarnings("unchecked")
		public RallarelApiObjectInstance<StorageCenter>[] getStorageCenterList() {
			List<RallarelApiObjectInstance<StorageCenter>> list = ScObjectValues.list(this, gStorageCenterList);
			return list.toArray(new RallarelApiObjectInstance[list.size()]);
		}

		public void setRemoteExpiration(long value) {
			setAttributeValue(gRemoteExpiration, Long.valueOf(value));
		}

		public void setStorageCenterList(StorageCenter[] values) {
			List<RallarelApiObjectInstance<StorageCenter>> list = new ArrayList<RallarelApiObjectInstance<StorageCenter>>();
			if (values != null) {
				for (StorageCenter value : values) {
					list.add(value.<StorageCenter>getInstance());
				}
			}
			setAttributeValue(gStorageCenterList, list);
		}
	}

	public static class ScReplayProfileRuleModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gExpiration = new LongApiAttribute("Expiration");
		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final MethodObjectApiAttribute<Schedule> gSchedule = new MethodObjectApiAttribute<Schedule>("Schedule", Schedule.class);

		public ScReplayProfileRuleModifyMethod(RallarelApiService service, ScReplayProfileRule target) {
			super(service, target);
		}

		public void setExpiration(long value) {
			setAttributeValue(gExpiration, Long.valueOf(value));
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public void setSchedule(Schedule value) {
			setAttributeValue(gSchedule, value);
		}
	}
}
