// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.ReplayProfileTypeEnum;
import com.rallarel.api.types.GetListFilter;

public class ScReplayProfile extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gEnforceReplayCreationTimeout = new BooleanApiAttribute("EnforceReplayCreationTimeout");
	public static final BooleanApiAttribute gExpireIncompleteReplaySets = new BooleanApiAttribute("ExpireIncompleteReplaySets");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
	public static final LongApiAttribute gReplayCreationTimeout = new LongApiAttribute("ReplayCreationTimeout");
	public static final LongApiAttribute gRuleCount = new LongApiAttribute("RuleCount");
	public static final EnumApiAttribute<ReplayProfileTypeEnum> gType = new EnumApiAttribute<ReplayProfileTypeEnum>("Type", ReplayProfileTypeEnum.class);
	public static final BooleanApiAttribute gUserCreated = new BooleanApiAttribute("UserCreated");
	public static final LongApiAttribute gVolumeCount = new LongApiAttribute("VolumeCount");

	public boolean isEnforceReplayCreationTimeout() {
		return getBoolean(gEnforceReplayCreationTimeout);
	}

	public boolean isExpireIncompleteReplaySets() {
		return getBoolean(gExpireIncompleteReplaySets);
	}

	public long getIndex() {
		return hasAttributeValue(gIndex) ? getLong(gIndex) : ScObjectValues.indexOf(getInstanceId());
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public String getNotes() {
		return getAttributeValue(gNotes);
	}

	public long getReplayCreationTimeout() {
		return getLong(gReplayCreationTimeout);
	}

	public long getRuleCount() {
		return getLong(gRuleCount);
	}

	public ReplayProfileTypeEnum getType() {
		return getAttributeValue(gType);
	}

	public boolean isUserCreated() {
		return getBoolean(gUserCreated);
	}

	public long getVolumeCount() {
		return getLong(gVolumeCount);
	}

	public ScReplayProfileModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScReplayProfileModifyMethod(service, this);
	}

	public ScReplayProfileDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScReplayProfileDeleteMethod(service, this);
	}

	public ScReplayProfileRule[] getRuleList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScReplayProfileRule.class, new GetListFilter().addAttributeFilter(ScReplayProfileRule.gReplayProfile, this.<ScReplayProfile>getInstance()));
	}

	public ScReplayProfileCreateReplayMethod getCreateReplayMethod(RallarelApiService service, String description, long expireTime) {
		return new ScReplayProfileCreateReplayMethod(service, this, description, expireTime);
	}

	public static ScReplayProfileCreateMethod getCreateMethod(RallarelApiService service, String name, StorageCenter storageCenter) {
		return new ScReplayProfileCreateMethod(service, name, storageCenter);
	}

	public ScReplayConsistencyGroup[] getConsistencyGroupList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScReplayConsistencyGroup.class, new GetListFilter().addAttributeFilter(ScReplayConsistencyGroup.gReplayProfile, this.<ScReplayProfile>getInstance()));
	}

	public ScReplayProfileRemoteExpirationRule[] getRemoteExpirationRuleList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScReplayProfileRemoteExpirationRule.class, new GetListFilter().addAttributeFilter(ScReplayProfileRemoteExpirationRule.gReplayProfile, this.<ScReplayProfile>getInstance()));
	}

	public static class ScReplayProfileCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gEnforceReplayCreationTimeout = new BooleanApiAttribute("EnforceReplayCreationTimeout");
		public static final BooleanApiAttribute gExpireIncompleteReplaySets = new BooleanApiAttribute("ExpireIncompleteReplaySets");
		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final LongApiAttribute gReplayCreationTimeout = new LongApiAttribute("ReplayCreationTimeout");
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);
		public static final EnumApiAttribute<ReplayProfileTypeEnum> gType = new EnumApiAttribute<ReplayProfileTypeEnum>("Type", ReplayProfileTypeEnum.class);

		public ScReplayProfileCreateMethod(RallarelApiService service, String name, StorageCenter storageCenter) {
			super(service);
			setName(name);
			setStorageCenter(storageCenter);
		}

		public ReplayProfileTypeEnum getType() {
			return getAttributeValue(gType);
		}

		public void setEnforceReplayCreationTimeout(boolean value) {
			setAttributeValue(gEnforceReplayCreationTimeout, Boolean.valueOf(value));
		}

		public void setExpireIncompleteReplaySets(boolean value) {
			setAttributeValue(gExpireIncompleteReplaySets, Boolean.valueOf(value));
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public void setNotes(String value) {
			setAttributeValue(gNotes, value);
		}

		public void setReplayCreationTimeout(long value) {
			setAttributeValue(gReplayCreationTimeout, Long.valueOf(value));
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
		}

		public void setType(ReplayProfileTypeEnum value) {
			setAttributeValue(gType, value);
		}
	}

	public static class ScReplayProfileCreateReplayMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gDescription = new StringApiAttribute("Description");
		public static final BooleanApiAttribute gDoNotExpire = new BooleanApiAttribute("DoNotExpire");
		public static final LongApiAttribute gExpireTime = new LongApiAttribute("ExpireTime");

		public ScReplayProfileCreateReplayMethod(RallarelApiService service, ScReplayProfile target, String description, long expireTime) {
			super(service, target);
			setDescription(description);
			setExpireTime(expireTime);
		}

		public String getDescription() {
			return getAttributeValue(gDescription);
		}

		public long getExpireTime() {
			return getLong(gExpireTime);
		}

		public void setDescription(String value) {
			setAttributeValue(gDescription, value);
		}

		public void setDoNotExpire(boolean value) {
			setAttributeValue(gDoNotExpire, Boolean.valueOf(value));
		}

		public void setExpireTime(long value) {
			setAttributeValue(gExpireTime, Long.valueOf(value));
		}
	}

	public static class ScReplayProfileModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gEnforceReplayCreationTimeout = new BooleanApiAttribute("EnforceReplayCreationTimeout");
		public static final BooleanApiAttribute gExpireIncompleteReplaySets = new BooleanApiAttribute("ExpireIncompleteReplaySets");
		public static final LongApiAttribute gReplayCreationTimeout = new LongApiAttribute("ReplayCreationTimeout");

		public ScReplayProfileModifyMethod(RallarelApiService service, ScReplayProfile target) {
			super(service, target);
		}

		public void setEnforceReplayCreationTimeout(boolean value) {
			setAttributeValue(gEnforceReplayCreationTimeout, Boolean.valueOf(value));
		}

		public void setExpireIncompleteReplaySets(boolean value) {
			setAttributeValue(gExpireIncompleteReplaySets, Boolean.valueOf(value));
		}

		public void setReplayCreationTimeout(long value) {
			setAttributeValue(gReplayCreationTimeout, Long.valueOf(value));
		}
	}

	public static class ScReplayProfileDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScReplayProfileDeleteMethod(RallarelApiService service, ScReplayProfile target) {
			super(service, target);
		}
	}
}
