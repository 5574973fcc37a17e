// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.methodobjects.ScPortableVolumePrioritySchedule;

import java.util.ArrayList;
import java.util.Arrays;

public class ScPortableVolumeSchedule extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final MethodObjectArrayApiAttribute<ScPortableVolumePrioritySchedule> gScheduleList = new MethodObjectArrayApiAttribute<ScPortableVolumePrioritySchedule>("ScheduleList", ScPortableVolumePrioritySchedule.class);

	public ScPortableVolumePrioritySchedule[] getScheduleList() {
		return toArray(ScPortableVolumePrioritySchedule.class, ScObjectValues.list(this, gScheduleList));
	}

	public ScPortableVolumeScheduleModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScPortableVolumeScheduleModifyMethod(service, this);
	}

	public static class ScPortableVolumeScheduleModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectArrayApiAttribute<ScPortableVolumePrioritySchedule> gScheduleList = new MethodObjectArrayApiAttribute<ScPortableVolumePrioritySchedule>("ScheduleList", ScPortableVolumePrioritySchedule.class);

		public ScPortableVolumeScheduleModifyMethod(RallarelApiService service, ScPortableVolumeSchedule target) {
			super(service, target);
		}

		public void setScheduleList(ScPortableVolumePrioritySchedule[] values) {
			setAttributeValue(gScheduleList, values == null ? null : new ArrayList<ScPortableVolumePrioritySchedule>(Arrays.asList(values)));
		}
	}
}
