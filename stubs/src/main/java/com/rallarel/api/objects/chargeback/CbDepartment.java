// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.chargeback;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.types.GetListFilter;
import com.rallarel.api.types.StorageSize;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A chargeback department: what it is charged (base price, multiplier, line items), whom to contact, and the volumes and volume folders charged to it (instance ids "sc.index").
 */
public class CbDepartment extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final BooleanApiAttribute gDefault = new BooleanApiAttribute("Default");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final DoubleApiAttribute gBasePrice = new DoubleApiAttribute("BasePrice");
	public static final LongApiAttribute gMultiplierPercent = new LongApiAttribute("MultiplierPercent");
	public static final SizeApiAttribute gBasePriceCovers = new SizeApiAttribute("BasePriceCovers");
	public static final StringApiAttribute gAccountNumber = new StringApiAttribute("AccountNumber");
	public static final StringApiAttribute gAccountCode = new StringApiAttribute("AccountCode");
	public static final StringApiAttribute gContactName = new StringApiAttribute("ContactName");
	public static final StringApiAttribute gContactEmail = new StringApiAttribute("ContactEmail");
	public static final StringApiAttribute gContactPhone = new StringApiAttribute("ContactPhone");
	public static final StringArrayApiAttribute gScVolumeList = new StringArrayApiAttribute("ScVolumeList");
	public static final StringArrayApiAttribute gScVolumeFolders = new StringArrayApiAttribute("ScVolumeFolders");

	public CbDepartment() {
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public double getBasePrice() {
		return getDouble(gBasePrice);
	}

	public long getMultiplierPercent() {
		return getLong(gMultiplierPercent);
	}

	public StorageSize getBasePriceCovers() {
		return getAttributeValue(gBasePriceCovers);
	}

	public String getAccountNumber() {
		return getAttributeValue(gAccountNumber);
	}

	public String getAccountCode() {
		return getAttributeValue(gAccountCode);
	}

	public String getContactName() {
		return getAttributeValue(gContactName);
	}

	public String getContactEmail() {
		return getAttributeValue(gContactEmail);
	}

	public String getContactPhone() {
		return getAttributeValue(gContactPhone);
	}

	public String[] getScVolumeList() {
		return toArray(String.class, getAttributeValue(gScVolumeList));
	}

	public String[] getScVolumeFolders() {
		return toArray(String.class, getAttributeValue(gScVolumeFolders));
	}

	/** The CbDepartments the filter selects (all when it is null). */
	public static CbDepartment[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, CbDepartment.class, filter);
	}

	/** The line items charged to this department. */
	public CbDepartmentLineItem[] getLineItemList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, CbDepartmentLineItem.class, new GetListFilter().addAttributeFilter(CbDepartmentLineItem.gDepartmentIndex, getIndex()));
	}

	/** What each chargeback run charged this department. */
	public CbRunDepartment[] getRunDepartmentList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, CbRunDepartment.class, new GetListFilter().addAttributeFilter(CbRunDepartment.gIndex, getIndex()));
	}

	/** A create method for a new department with the name. */
	public static CbDepartmentCreateMethod getCreateMethod(RallarelApiService service, String name) {
		return new CbDepartmentCreateMethod(service, name);
	}

	/** A modify method for this department; only the arguments set on it change. */
	public CbDepartmentModifyMethod getModifyMethod(RallarelApiService service) {
		return new CbDepartmentModifyMethod(service, this);
	}

	public CbDepartmentDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new CbDepartmentDeleteMethod(service, this);
	}

	/** A method that charges the volumes to this department. */
	public CbDepartmentAddVolumesMethod getAddVolumesMethod(RallarelApiService service, ScVolume[] volumes) {
		return new CbDepartmentAddVolumesMethod(service, this, volumes);
	}

	/** A method that charges the volume folders to this department. */
	public CbDepartmentAddVolumeFoldersMethod getAddVolumeFoldersMethod(RallarelApiService service, ScVolumeFolder[] folders) {
		return new CbDepartmentAddVolumeFoldersMethod(service, this, folders);
	}

	/** A method that no longer charges the volumes to this department. */
	public CbDepartmentRemoveVolumesMethod getRemoveVolumesMethod(RallarelApiService service, ScVolume[] volumes) {
		return new CbDepartmentRemoveVolumesMethod(service, this, volumes);
	}

	public CbDepartmentRemoveVolumesMethod getRemoveVolumesMethod(RallarelApiService service, List<RallarelApiObjectInstance<ScVolume>> volumes) {
		return new CbDepartmentRemoveVolumesMethod(service, this, volumes);
	}

	/** A method that no longer charges the volume folders to this department. */
	public CbDepartmentRemoveVolumeFoldersMethod getRemoveVolumeFoldersMethod(RallarelApiService service, ScVolumeFolder[] folders) {
		return new CbDepartmentRemoveVolumeFoldersMethod(service, this, folders);
	}

	public CbDepartmentRemoveVolumeFoldersMethod getRemoveVolumeFoldersMethod(RallarelApiService service, List<RallarelApiObjectInstance<ScVolumeFolder>> folders) {
		return new CbDepartmentRemoveVolumeFoldersMethod(service, this, folders);
	}

	public static class CbDepartmentCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final DoubleApiAttribute gBasePrice = new DoubleApiAttribute("BasePrice");
		public static final LongApiAttribute gMultiplierPercent = new LongApiAttribute("MultiplierPercent");
		public static final SizeApiAttribute gBasePriceCovers = new SizeApiAttribute("BasePriceCovers");
		public static final StringApiAttribute gAccountNumber = new StringApiAttribute("AccountNumber");
		public static final StringApiAttribute gAccountCode = new StringApiAttribute("AccountCode");
		public static final StringApiAttribute gContactName = new StringApiAttribute("ContactName");
		public static final StringApiAttribute gContactEmail = new StringApiAttribute("ContactEmail");
		public static final StringApiAttribute gContactPhone = new StringApiAttribute("ContactPhone");

		public CbDepartmentCreateMethod(RallarelApiService service, String name) {
			super(service);
			setName(name);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public double getBasePrice() {
			return getDouble(gBasePrice);
		}

		public long getMultiplierPercent() {
			return getLong(gMultiplierPercent);
		}

		public void setMultiplierPercent(long value) {
			setAttributeValue(gMultiplierPercent, Long.valueOf(value));
		}

		public StorageSize getBasePriceCovers() {
			return getAttributeValue(gBasePriceCovers);
		}

		public String getAccountNumber() {
			return getAttributeValue(gAccountNumber);
		}

		public String getAccountCode() {
			return getAttributeValue(gAccountCode);
		}

		public String getContactName() {
			return getAttributeValue(gContactName);
		}

		public String getContactEmail() {
			return getAttributeValue(gContactEmail);
		}

		public String getContactPhone() {
			return getAttributeValue(gContactPhone);
		}
	}

	public static class CbDepartmentModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final DoubleApiAttribute gBasePrice = new DoubleApiAttribute("BasePrice");
		public static final LongApiAttribute gMultiplierPercent = new LongApiAttribute("MultiplierPercent");
		public static final SizeApiAttribute gBasePriceCovers = new SizeApiAttribute("BasePriceCovers");
		public static final StringApiAttribute gAccountNumber = new StringApiAttribute("AccountNumber");
		public static final StringApiAttribute gAccountCode = new StringApiAttribute("AccountCode");
		public static final StringApiAttribute gContactName = new StringApiAttribute("ContactName");
		public static final StringApiAttribute gContactEmail = new StringApiAttribute("ContactEmail");
		public static final StringApiAttribute gContactPhone = new StringApiAttribute("ContactPhone");

		public CbDepartmentModifyMethod(RallarelApiService service, RallarelApiObject target) {
			super(service, target);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public double getBasePrice() {
			return getDouble(gBasePrice);
		}

		public long getMultiplierPercent() {
			return getLong(gMultiplierPercent);
		}

		public void setMultiplierPercent(long value) {
			setAttributeValue(gMultiplierPercent, Long.valueOf(value));
		}

		public StorageSize getBasePriceCovers() {
			return getAttributeValue(gBasePriceCovers);
		}

		public String getAccountNumber() {
			return getAttributeValue(gAccountNumber);
		}

		public String getAccountCode() {
			return getAttributeValue(gAccountCode);
		}

		public String getContactName() {
			return getAttributeValue(gContactName);
		}

		public String getContactEmail() {
			return getAttributeValue(gContactEmail);
		}

		public String getContactPhone() {
			return getAttributeValue(gContactPhone);
		}
	}

	public static class CbDepartmentDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public CbDepartmentDeleteMethod(RallarelApiService service, RallarelApiObject target) {
			super(service, target);
		}
	}

	public static class CbDepartmentAddVolumesMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceArrayApiAttribute<ScVolume> gScVolumeList = new InstanceArrayApiAttribute<ScVolume>("ScVolumeList", ScVolume.class);

		public CbDepartmentAddVolumesMethod(RallarelApiService service, CbDepartment department, ScVolume[] objects) {
			super(service, department);
			setScVolumeList(objects);
		}

		public void setScVolumeList(ScVolume[] values) {
			List<RallarelApiObjectInstance<ScVolume>> list = new ArrayList<RallarelApiObjectInstance<ScVolume>>();
			if (values != null) {
				for (ScVolume value : values) {
					list.add(value.<ScVolume>getInstance());
				}
			}
			setAttributeValue(gScVolumeList, list);
		}

		public void setScVolumeList(RallarelApiObjectInstance<ScVolume>[] values) {
			setAttributeValue(gScVolumeList, values == null ? null : new ArrayList<RallarelApiObjectInstance<ScVolume>>(Arrays.asList(values)));
		}
	}

	public static class CbDepartmentAddVolumeFoldersMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceArrayApiAttribute<ScVolumeFolder> gScVolumeFolders = new InstanceArrayApiAttribute<ScVolumeFolder>("ScVolumeFolders", ScVolumeFolder.class);

		public CbDepartmentAddVolumeFoldersMethod(RallarelApiService service, CbDepartment department, ScVolumeFolder[] objects) {
			super(service, department);
			setScVolumeFolders(objects);
		}

		public void setScVolumeFolders(ScVolumeFolder[] values) {
			List<RallarelApiObjectInstance<ScVolumeFolder>> list = new ArrayList<RallarelApiObjectInstance<ScVolumeFolder>>();
			if (values != null) {
				for (ScVolumeFolder value : values) {
					list.add(value.<ScVolumeFolder>getInstance());
				}
			}
			setAttributeValue(gScVolumeFolders, list);
		}

		public void setScVolumeFolders(RallarelApiObjectInstance<ScVolumeFolder>[] values) {
			setAttributeValue(gScVolumeFolders, values == null ? null : new ArrayList<RallarelApiObjectInstance<ScVolumeFolder>>(Arrays.asList(values)));
		}
	}

	public static class CbDepartmentRemoveVolumesMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceArrayApiAttribute<ScVolume> gScVolumeList = new InstanceArrayApiAttribute<ScVolume>("ScVolumeList", ScVolume.class);

		public CbDepartmentRemoveVolumesMethod(RallarelApiService service, CbDepartment department, ScVolume[] objects) {
			super(service, department);
			setScVolumeList(objects);
		}

		public CbDepartmentRemoveVolumesMethod(RallarelApiService service, CbDepartment department, List<RallarelApiObjectInstance<ScVolume>> objects) {
			super(service, department);
			setAttributeValue(gScVolumeList, objects == null ? null : new ArrayList<RallarelApiObjectInstance<ScVolume>>(objects));
		}

		public void setScVolumeList(ScVolume[] values) {
			List<RallarelApiObjectInstance<ScVolume>> list = new ArrayList<RallarelApiObjectInstance<ScVolume>>();
			if (values != null) {
				for (ScVolume value : values) {
					list.add(value.<ScVolume>getInstance());
				}
			}
			setAttributeValue(gScVolumeList, list);
		}

		public void setScVolumeList(RallarelApiObjectInstance<ScVolume>[] values) {
			setAttributeValue(gScVolumeList, values == null ? null : new ArrayList<RallarelApiObjectInstance<ScVolume>>(Arrays.asList(values)));
		}
	}

	public static class CbDepartmentRemoveVolumeFoldersMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceArrayApiAttribute<ScVolumeFolder> gScVolumeFolders = new InstanceArrayApiAttribute<ScVolumeFolder>("ScVolumeFolders", ScVolumeFolder.class);

		public CbDepartmentRemoveVolumeFoldersMethod(RallarelApiService service, CbDepartment department, ScVolumeFolder[] objects) {
			super(service, department);
			setScVolumeFolders(objects);
		}

		public CbDepartmentRemoveVolumeFoldersMethod(RallarelApiService service, CbDepartment department, List<RallarelApiObjectInstance<ScVolumeFolder>> objects) {
			super(service, department);
			setAttributeValue(gScVolumeFolders, objects == null ? null : new ArrayList<RallarelApiObjectInstance<ScVolumeFolder>>(objects));
		}

		public void setScVolumeFolders(ScVolumeFolder[] values) {
			List<RallarelApiObjectInstance<ScVolumeFolder>> list = new ArrayList<RallarelApiObjectInstance<ScVolumeFolder>>();
			if (values != null) {
				for (ScVolumeFolder value : values) {
					list.add(value.<ScVolumeFolder>getInstance());
				}
			}
			setAttributeValue(gScVolumeFolders, list);
		}

		public void setScVolumeFolders(RallarelApiObjectInstance<ScVolumeFolder>[] values) {
			setAttributeValue(gScVolumeFolders, values == null ? null : new ArrayList<RallarelApiObjectInstance<ScVolumeFolder>>(Arrays.asList(values)));
		}
	}
}
