// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.storagecenter;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.types.GetListFilter;

public class ScVolumeFolder extends RallarelEmApiBaseStorageCenterObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gFolderPath = new StringApiAttribute("FolderPath");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
	public static final BooleanApiAttribute gOkToDelete = new BooleanApiAttribute("OkToDelete");
	public static final InstanceApiAttribute<ScVolumeFolder> gParent = new InstanceApiAttribute<ScVolumeFolder>("Parent", ScVolumeFolder.class);
	public static final BooleanApiAttribute gRoot = new BooleanApiAttribute("Root");

	public String getFolderPath() {
		return getAttributeValue(gFolderPath);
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

	public RallarelApiObjectInstance<ScVolumeFolder> getParent() {
		return getAttributeValue(gParent);
	}

	public long getParentIndex() {
		return ScObjectValues.indexOf(getParent());
	}

	public boolean isRoot() {
		return getBoolean(gRoot);
	}

	public ScVolumeFolderModifyMethod getModifyMethod(RallarelApiService service) {
		return new ScVolumeFolderModifyMethod(service, this);
	}

	public ScVolumeFolderDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new ScVolumeFolderDeleteMethod(service, this);
	}

	public ScVolumeFolderIoUsage[] runGetHistoricalIoUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScVolumeFolderIoUsage.class, new GetListFilter().addAttributeFilter(ScVolumeFolderIoUsage.gScSerialNumber, getScSerialNumber()).addAttributeFilter(ScObjectValues.INDEX, getIndex())), ScObjectValues.TIME, filter);
	}

	public ScVolumeFolderStorageUsage[] runGetHistoricalStorageUsage(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		return ScObjectValues.inRange(listArray(service, ScVolumeFolderStorageUsage.class, new GetListFilter().addAttributeFilter(ScVolumeFolderStorageUsage.gScSerialNumber, getScSerialNumber()).addAttributeFilter(ScObjectValues.INDEX, getIndex())), ScObjectValues.TIME, filter);
	}

	public static class ScVolumeFolderCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final InstanceApiAttribute<ScVolumeFolder> gParent = new InstanceApiAttribute<ScVolumeFolder>("Parent", ScVolumeFolder.class);
		public static final InstanceApiAttribute<StorageCenter> gStorageCenter = new InstanceApiAttribute<StorageCenter>("StorageCenter", StorageCenter.class);

		public ScVolumeFolderCreateMethod(RallarelApiService service, String name, StorageCenter storageCenter) {
			super(service);
			setName(name);
			setStorageCenter(storageCenter);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public void setStorageCenter(StorageCenter value) {
			setAttributeValue(gStorageCenter, value == null ? null : value.<StorageCenter>getInstance());
			setAttributeValue(RallarelEmApiBaseStorageCenterObject.gScSerialNumber, value == null ? null : Long.valueOf(value.getSerialNumber()));
		}
	}

	public static class ScVolumeFolderModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
		public static final InstanceApiAttribute<ScVolumeFolder> gParent = new InstanceApiAttribute<ScVolumeFolder>("Parent", ScVolumeFolder.class);

		public ScVolumeFolderModifyMethod(RallarelApiService service, ScVolumeFolder target) {
			super(service, target);
		}
	}

	public static class ScVolumeFolderDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public ScVolumeFolderDeleteMethod(RallarelApiService service, ScVolumeFolder target) {
			super(service, target);
		}
	}
}
