// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.disasterrecovery;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.AsyncTaskStateEnum;
import com.rallarel.api.enums.DrReplicationTaskStateEnum;
import com.rallarel.api.enums.DrTaskTypeEnum;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.GetListFilter;
import com.rallarel.api.types.StorageSize;
import java.util.Date;

/**
 * A disaster recovery task (a restore or an activation) running on the Data Collector, with its progress and outcome.
 */
public class DrReplicationAsyncTask extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<DrTaskTypeEnum> gTaskType = new EnumApiAttribute<DrTaskTypeEnum>("TaskType", DrTaskTypeEnum.class);
	public static final EnumApiAttribute<AsyncTaskStateEnum> gState = new EnumApiAttribute<AsyncTaskStateEnum>("State", AsyncTaskStateEnum.class);
	public static final EnumApiAttribute<DrReplicationTaskStateEnum> gRestoreState = new EnumApiAttribute<DrReplicationTaskStateEnum>("RestoreState", DrReplicationTaskStateEnum.class);
	public static final LongApiAttribute gSourceScSerialNumber = new LongApiAttribute("SourceScSerialNumber");
	public static final InstanceApiAttribute<StorageCenter> gSourceStorageCenter = new InstanceApiAttribute<StorageCenter>("SourceStorageCenter", StorageCenter.class);
	public static final LongApiAttribute gDestinationScSerialNumber = new LongApiAttribute("DestinationScSerialNumber");
	public static final InstanceApiAttribute<StorageCenter> gDestinationStorageCenter = new InstanceApiAttribute<StorageCenter>("DestinationStorageCenter", StorageCenter.class);
	public static final StringApiAttribute gSourceVolumeName = new StringApiAttribute("SourceVolumeName");
	public static final DateTimeApiAttribute gTimeStarted = new DateTimeApiAttribute("TimeStarted");
	public static final DateTimeApiAttribute gTimeFinished = new DateTimeApiAttribute("TimeFinished");
	public static final SizeApiAttribute gAmountRemaining = new SizeApiAttribute("AmountRemaining");
	public static final IntApiAttribute gReplicationComplete = new IntApiAttribute("ReplicationComplete");
	public static final BooleanApiAttribute gNeedToDeactivate = new BooleanApiAttribute("NeedToDeactivate");
	public static final EnumApiAttribute<ErrorStateEnum> gErrorState = new EnumApiAttribute<ErrorStateEnum>("ErrorState", ErrorStateEnum.class);
	public static final StringApiAttribute gError = new StringApiAttribute("Error");
	public static final StringApiAttribute gStepMessage = new StringApiAttribute("StepMessage");

	public DrReplicationAsyncTask() {
	}

	public DrTaskTypeEnum getTaskType() {
		return getAttributeValue(gTaskType);
	}

	public AsyncTaskStateEnum getState() {
		return getAttributeValue(gState);
	}

	public DrReplicationTaskStateEnum getRestoreState() {
		return getAttributeValue(gRestoreState);
	}

	public long getSourceScSerialNumber() {
		return getLong(gSourceScSerialNumber);
	}

	public RallarelApiObjectInstance<StorageCenter> getSourceStorageCenter() {
		return getAttributeValue(gSourceStorageCenter);
	}

	public long getDestinationScSerialNumber() {
		return getLong(gDestinationScSerialNumber);
	}

	public RallarelApiObjectInstance<StorageCenter> getDestinationStorageCenter() {
		return getAttributeValue(gDestinationStorageCenter);
	}

	public String getSourceVolumeName() {
		return getAttributeValue(gSourceVolumeName);
	}

	public Date getTimeStarted() {
		return getAttributeValue(gTimeStarted);
	}

	public Date getTimeFinished() {
		return getAttributeValue(gTimeFinished);
	}

	public StorageSize getAmountRemaining() {
		return getAttributeValue(gAmountRemaining);
	}

	public int getReplicationComplete() {
		return getInt(gReplicationComplete);
	}

	public boolean isNeedToDeactivate() {
		return getBoolean(gNeedToDeactivate);
	}

	public ErrorStateEnum getErrorState() {
		return getAttributeValue(gErrorState);
	}

	public String getError() {
		return getAttributeValue(gError);
	}

	public String getStepMessage() {
		return getAttributeValue(gStepMessage);
	}

	/** The DrReplicationAsyncTasks the filter selects (all when it is null). */
	public static DrReplicationAsyncTask[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, DrReplicationAsyncTask.class, filter);
	}

	/** A method that deactivates the destination volume of the task. */
	public DrReplicationAsyncTaskDeactivateDestinationMethod getDeactivateDestinationMethod(RallarelApiService service) {
		return new DrReplicationAsyncTaskDeactivateDestinationMethod(service, this);
	}

	/** A name that tells this task from every other: its type and instance id. */
	public String getUniqueName() {
		return getObjectType() + "." + getInstanceId();
	}

	public static class DrReplicationAsyncTaskDeactivateDestinationMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public DrReplicationAsyncTaskDeactivateDestinationMethod(RallarelApiService service, RallarelApiObject target) {
			super(service, target);
		}
	}
}
