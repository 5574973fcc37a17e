// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.chargeback;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.types.GetListFilter;
import java.util.Date;

/**
 * A chargeback run: when it ran, whether by hand, and what it charged each department, volume, disk class and StorageCenter.
 */
public class CbRun extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time");
	public static final BooleanApiAttribute gManual = new BooleanApiAttribute("Manual");
	public static final BooleanApiAttribute gChargeOnAllocated = new BooleanApiAttribute("ChargeOnAllocated");

	public CbRun() {
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public Date getTime() {
		return getAttributeValue(gTime);
	}

	/** The CbRuns the filter selects (all when it is null). */
	public static CbRun[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, CbRun.class, filter);
	}

	/** What this run charged each department. */
	public CbRunDepartment[] getDepartmentList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, CbRunDepartment.class, new GetListFilter().addAttributeFilter(CbRunDepartment.gRunId, getIndex()));
	}

	/** What this run charged each volume. */
	public CbRunVolume[] getVolumeList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, CbRunVolume.class, new GetListFilter().addAttributeFilter(CbRunVolume.gRunId, getIndex()));
	}

	/** What this run charged for each disk class. */
	public CbRunDiskClass[] getDiskClassList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, CbRunDiskClass.class, new GetListFilter().addAttributeFilter(CbRunDiskClass.gRunId, getIndex()));
	}

	/** What each StorageCenter saved in this run. */
	public CbRunStorageCenterSavings[] getStorageCenterSavingsList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, CbRunStorageCenterSavings.class, new GetListFilter().addAttributeFilter(CbRunStorageCenterSavings.gRunId, getIndex()));
	}

	/** A method that runs chargeback now. */
	public static CbRunRunNowMethod getRunNowMethod(RallarelApiService service) {
		return new CbRunRunNowMethod(service);
	}

	public static class CbRunRunNowMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public CbRunRunNowMethod(RallarelApiService service) {
			super(service);
		}
	}
}
