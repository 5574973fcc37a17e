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
public class EmFluidFsFolder extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gEmpty = new BooleanApiAttribute("Empty");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringArrayApiAttribute gLegacyFluidFsClusterIds = new StringArrayApiAttribute("LegacyFluidFsClusterIds");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final LongApiAttribute gParentIndex = new LongApiAttribute("ParentIndex");
	public static final StringApiAttribute gUniqueName = new StringApiAttribute("UniqueName");

	public EmFluidFsFolder() {
	}

	public boolean isEmpty() {
		return getBoolean(gEmpty);
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public String[] getLegacyFluidFsClusterIds() {
		return ApiValues.toArray(String.class, ApiValues.listOrEmpty(getAttributeValue(gLegacyFluidFsClusterIds)));
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public long getParentIndex() {
		return getLong(gParentIndex);
	}

	public String getUniqueName() {
		return getAttributeValue(gUniqueName);
	}

	/** The EmFluidFsFolder objects the filter selects (all when it is null). */
	public static EmFluidFsFolder[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, EmFluidFsFolder.class, filter);
	}

	/** A new delete method on this object. */
	public EmFluidFsFolderDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new EmFluidFsFolderDeleteMethod(service, getInstanceId());
	}

	/** A new modify method on this object. */
	public EmFluidFsFolderModifyMethod getModifyMethod(RallarelApiService service) {
		return new EmFluidFsFolderModifyMethod(service, getInstanceId());
	}

	/** A new create method. */
	public static EmFluidFsFolderCreateMethod getCreateMethod(RallarelApiService service, String name, EmFluidFsFolder parent) {
		EmFluidFsFolderCreateMethod method = new EmFluidFsFolderCreateMethod(service);
		method.setName(name);
		method.setParent(parent);
		return method;
	}

	/** The create method. */
	public static class EmFluidFsFolderCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name", 0, true, 0, 0);
		public static final InstanceApiAttribute<EmFluidFsFolder> gParent = new InstanceApiAttribute<EmFluidFsFolder>("Parent", EmFluidFsFolder.class);

		public EmFluidFsFolderCreateMethod(RallarelApiService service) {
			super(service);
		}

		public EmFluidFsFolderCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public RallarelApiObjectInstance<EmFluidFsFolder> getParent() {
			return getAttributeValue(gParent);
		}

		public void setParent(EmFluidFsFolder value) {
			setAttributeValue(gParent, value == null ? null : new RallarelApiObjectInstance<EmFluidFsFolder>(value));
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
	public static class EmFluidFsFolderDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public EmFluidFsFolderDeleteMethod(RallarelApiService service) {
			super(service);
		}

		public EmFluidFsFolderDeleteMethod(RallarelApiService service, String instanceId) {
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
	public static class EmFluidFsFolderModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<EmFluidFsFolder> gParent = new InstanceApiAttribute<EmFluidFsFolder>("Parent", EmFluidFsFolder.class);

		public EmFluidFsFolderModifyMethod(RallarelApiService service) {
			super(service);
		}

		public EmFluidFsFolderModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public RallarelApiObjectInstance<EmFluidFsFolder> getParent() {
			return getAttributeValue(gParent);
		}

		public void setParent(EmFluidFsFolder value) {
			setAttributeValue(gParent, value == null ? null : new RallarelApiObjectInstance<EmFluidFsFolder>(value));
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
