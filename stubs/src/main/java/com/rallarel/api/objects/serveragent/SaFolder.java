// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.methodobjects.SpaceRecoverySchedule;
import com.rallarel.api.types.GetListFilter;

/**
 * An object the Data Collector keeps.
 */
public class SaFolder extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gAllowAutomatedSpaceRecovery = new BooleanApiAttribute("AllowAutomatedSpaceRecovery");
	public static final BooleanApiAttribute gEmpty = new BooleanApiAttribute("Empty");
	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final InstanceApiAttribute<SaFolder> gParent = new InstanceApiAttribute<SaFolder>("Parent", SaFolder.class);
	public static final LongApiAttribute gParentIndex = new LongApiAttribute("ParentIndex");
	public static final BooleanApiAttribute gRoot = new BooleanApiAttribute("Root");
	public static final MethodObjectApiAttribute<SpaceRecoverySchedule> gSpaceRecoverySchedule = new MethodObjectApiAttribute<SpaceRecoverySchedule>("SpaceRecoverySchedule", SpaceRecoverySchedule.class);
	public static final BooleanApiAttribute gVolumesUseDefaultSpaceRecoverySchedule = new BooleanApiAttribute("VolumesUseDefaultSpaceRecoverySchedule");

	public SaFolder() {
	}

	public boolean isAllowAutomatedSpaceRecovery() {
		return getBoolean(gAllowAutomatedSpaceRecovery);
	}

	public boolean isEmpty() {
		return getBoolean(gEmpty);
	}

	public void setEmpty(boolean value) {
		setAttributeValue(gEmpty, Boolean.valueOf(value));
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public RallarelApiObjectInstance<SaFolder> getParent() {
		return getAttributeValue(gParent);
	}

	public long getParentIndex() {
		return getLong(gParentIndex);
	}

	public boolean isRoot() {
		return getBoolean(gRoot);
	}

	public SpaceRecoverySchedule getSpaceRecoverySchedule() {
		return getAttributeValue(gSpaceRecoverySchedule);
	}

	public boolean isVolumesUseDefaultSpaceRecoverySchedule() {
		return getBoolean(gVolumesUseDefaultSpaceRecoverySchedule);
	}

	/** A new delete method on this object. */
	public SaFolderDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new SaFolderDeleteMethod(service, getInstanceId());
	}

	/** The SaFolder objects the filter selects (all when it is null). */
	public static SaFolder[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, SaFolder.class, filter);
	}

	/** A new modify method on this object. */
	public SaFolderModifyMethod getModifyMethod(RallarelApiService service) {
		return new SaFolderModifyMethod(service, getInstanceId());
	}

	/** The create method. */
	public static class SaFolderCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final InstanceApiAttribute<SaFolder> gParent = new InstanceApiAttribute<SaFolder>("Parent", SaFolder.class);

		public SaFolderCreateMethod(RallarelApiService service) {
			super(service);
		}

		public SaFolderCreateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public RallarelApiObjectInstance<SaFolder> getParent() {
			return getAttributeValue(gParent);
		}

		public void setParent(SaFolder value) {
			setAttributeValue(gParent, value == null ? null : new RallarelApiObjectInstance<SaFolder>(value));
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
	public static class SaFolderDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;


		public SaFolderDeleteMethod(RallarelApiService service) {
			super(service);
		}

		public SaFolderDeleteMethod(RallarelApiService service, String instanceId) {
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
	public static class SaFolderModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAllowAutomatedSpaceRecovery = new BooleanApiAttribute("AllowAutomatedSpaceRecovery");
		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final InstanceApiAttribute<SaFolder> gParent = new InstanceApiAttribute<SaFolder>("Parent", SaFolder.class);
		public static final MethodObjectApiAttribute<SpaceRecoverySchedule> gSpaceRecoverySchedule = new MethodObjectApiAttribute<SpaceRecoverySchedule>("SpaceRecoverySchedule", SpaceRecoverySchedule.class);
		public static final BooleanApiAttribute gVolumesUseDefaultSpaceRecoverySchedule = new BooleanApiAttribute("VolumesUseDefaultSpaceRecoverySchedule");

		public SaFolderModifyMethod(RallarelApiService service) {
			super(service);
		}

		public SaFolderModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public boolean isAllowAutomatedSpaceRecovery() {
			return getBoolean(gAllowAutomatedSpaceRecovery);
		}

		public void setAllowAutomatedSpaceRecovery(boolean value) {
			setAttributeValue(gAllowAutomatedSpaceRecovery, Boolean.valueOf(value));
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public RallarelApiObjectInstance<SaFolder> getParent() {
			return getAttributeValue(gParent);
		}

		public void setParent(SaFolder value) {
			setAttributeValue(gParent, value == null ? null : new RallarelApiObjectInstance<SaFolder>(value));
		}

		public SpaceRecoverySchedule getSpaceRecoverySchedule() {
			return getAttributeValue(gSpaceRecoverySchedule);
		}

		public void setSpaceRecoverySchedule(SpaceRecoverySchedule value) {
			setAttributeValue(gSpaceRecoverySchedule, value);
		}

		public boolean isVolumesUseDefaultSpaceRecoverySchedule() {
			return getBoolean(gVolumesUseDefaultSpaceRecoverySchedule);
		}

		public void setVolumesUseDefaultSpaceRecoverySchedule(boolean value) {
			setAttributeValue(gVolumesUseDefaultSpaceRecoverySchedule, Boolean.valueOf(value));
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
