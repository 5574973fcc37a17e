// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.AsyncTaskStateEnum;
import com.rallarel.api.enums.FluidFsUpgradeDeliveryStepEnum;

/**
 * A Fluid FS cluster's upgrade delivery task.
 */
public class FluidFsUpgradeDeliveryTask extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final EnumApiAttribute<FluidFsUpgradeDeliveryStepEnum> gCurrentUpgradeStep = new EnumApiAttribute<FluidFsUpgradeDeliveryStepEnum>("CurrentUpgradeStep", FluidFsUpgradeDeliveryStepEnum.class);
	public static final LongApiAttribute gCurrentUpgradeStepPercentComplete = new LongApiAttribute("CurrentUpgradeStepPercentComplete");
	public static final StringApiAttribute gError = new StringApiAttribute("Error");
	public static final BooleanApiAttribute gOkayToCancel = new BooleanApiAttribute("OkayToCancel");
	public static final EnumApiAttribute<AsyncTaskStateEnum> gState = new EnumApiAttribute<AsyncTaskStateEnum>("State", AsyncTaskStateEnum.class);
	public static final StringApiAttribute gStepMessage = new StringApiAttribute("StepMessage");

	public FluidFsUpgradeDeliveryTask() {
	}

	public FluidFsUpgradeDeliveryStepEnum getCurrentUpgradeStep() {
		return getAttributeValue(gCurrentUpgradeStep);
	}

	public long getCurrentUpgradeStepPercentComplete() {
		return getLong(gCurrentUpgradeStepPercentComplete);
	}

	public String getError() {
		return getAttributeValue(gError);
	}

	public boolean isOkayToCancel() {
		return getBoolean(gOkayToCancel);
	}

	public AsyncTaskStateEnum getState() {
		return getAttributeValue(gState);
	}

	public String getStepMessage() {
		return getAttributeValue(gStepMessage);
	}

	/** Runs the cancel method on this upgrade delivery task. */
	public void runCancel(RallarelApiService service) throws RallarelApiMethodException {
		new FluidFsUpgradeDeliveryTaskCancelMethod(service, getInstanceId()).runMethod();
	}

	/** Reads this object's values again from the Data Collector. */
	public void update(RallarelApiService service) throws RallarelApiMethodException {
		cloneAttributes(getObject(service, getClass(), getInstanceId()));
	}

	/** The cancel method of a upgrade delivery task. */
	public static class FluidFsUpgradeDeliveryTaskCancelMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsUpgradeDeliveryTaskCancelMethod() {
		}

		public FluidFsUpgradeDeliveryTaskCancelMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		/** Runs the method on the Data Collector and returns its answer. */
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}
	}
}
