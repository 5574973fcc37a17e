// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.enterprisemanager;

import com.rallarel.api.config.ApiValues;
import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.types.GetListFilter;

/**
 * An object the Data Collector keeps.
 */
public class EmStorageCenterFolder extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gEmpty = new BooleanApiAttribute("Empty");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final LongApiAttribute gParentIndex = new LongApiAttribute("ParentIndex");
	public static final StringArrayApiAttribute gStorageCenterSerialNumbers = new StringArrayApiAttribute("StorageCenterSerialNumbers");
	public static final StringApiAttribute gUniqueName = new StringApiAttribute("UniqueName");

	public EmStorageCenterFolder() {
	}

	public boolean isEmpty() {
		return getBoolean(gEmpty);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public long getParentIndex() {
		return getLong(gParentIndex);
	}

	public long[] getStorageCenterSerialNumbers() {
		return ApiValues.toLongs(getAttributeValue(gStorageCenterSerialNumbers));
	}

	public String getUniqueName() {
		return getAttributeValue(gUniqueName);
	}

	/** The EmStorageCenterFolder objects the filter selects (all when it is null). */
	public static EmStorageCenterFolder[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, EmStorageCenterFolder.class, filter);
	}

	/** A new delete method on this object. */
	public EmStorageCenterFolderDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new EmStorageCenterFolderDeleteMethod(service, getInstanceId());
	}

	/** A new modify method on this object. */
	public EmStorageCenterFolderModifyMethod getModifyMethod(RallarelApiService service) {
		return new EmStorageCenterFolderModifyMethod(service, getInstanceId());
	}

	/** A new create method. */
	public static EmStorageCenterFolderCreateMethod getCreateMethod(RallarelApiService service, String name) {
		EmStorageCenterFolderCreateMethod method = new EmStorageCenterFolderCreateMethod(service);
		method.setName(name);
		return method;
	}

	/** The create method. */
	public static class EmStorageCenterFolderCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final InstanceApiAttribute<EmStorageCenterFolder> gParent = new InstanceApiAttribute<EmStorageCenterFolder>("Parent", EmStorageCenterFolder.class);

		public EmStorageCenterFolderCreateMethod(RallarelApiService service) {
			super(service);
		}

		public EmStorageCenterFolderCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public RallarelApiObjectInstance<EmStorageCenterFolder> getParent() {
			return getAttributeValue(gParent);
		}

		public void setParent(EmStorageCenterFolder value) {
			setAttributeValue(gParent, value == null ? null : new RallarelApiObjectInstance<EmStorageCenterFolder>(value));
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		@Override
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return (RallarelApiMethodReturnObject) super.runMethodAsync();
		}
	}

	/** The delete method. */
	public static class EmStorageCenterFolderDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public EmStorageCenterFolderDeleteMethod(RallarelApiService service) {
			super(service);
		}

		public EmStorageCenterFolderDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		@Override
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return (RallarelApiMethodReturnObject) super.runMethodAsync();
		}
	}

	/** The modify method. */
	public static class EmStorageCenterFolderModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<EmStorageCenterFolder> gParent = new InstanceApiAttribute<EmStorageCenterFolder>("Parent", EmStorageCenterFolder.class);

		public EmStorageCenterFolderModifyMethod(RallarelApiService service) {
			super(service);
		}

		public EmStorageCenterFolderModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public RallarelApiObjectInstance<EmStorageCenterFolder> getParent() {
			return getAttributeValue(gParent);
		}

		public void setParent(EmStorageCenterFolder value) {
			setAttributeValue(gParent, value == null ? null : new RallarelApiObjectInstance<EmStorageCenterFolder>(value));
		}

		@Override
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		@Override
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return (RallarelApiMethodReturnObject) super.runMethodAsync();
		}
	}
}
