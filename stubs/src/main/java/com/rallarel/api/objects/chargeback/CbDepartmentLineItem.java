// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.chargeback;

import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;

/**
 * A fixed cost charged to a chargeback department on every run.
 */
public class CbDepartmentLineItem extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final LongApiAttribute gDepartmentIndex = new LongApiAttribute("DepartmentIndex");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gDescription = new StringApiAttribute("Description");
	public static final DoubleApiAttribute gCost = new DoubleApiAttribute("Cost");

	public CbDepartmentLineItem() {
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public long getDepartmentIndex() {
		return getLong(gDepartmentIndex);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public String getDescription() {
		return getAttributeValue(gDescription);
	}

	public double getCost() {
		return getDouble(gCost);
	}

	/** A create method for a new line item of the department. */
	public static CbDepartmentLineItemCreateMethod getCreateMethod(RallarelApiService service, double cost, CbDepartment department, String name, String description) {
		CbDepartmentLineItemCreateMethod method = new CbDepartmentLineItemCreateMethod(service);
		method.setCost(cost);
		method.setDepartmentIndex(department.getIndex());
		method.setName(name);
		method.setDescription(description);
		return method;
	}

	public CbDepartmentLineItemModifyMethod getModifyMethod(RallarelApiService service) {
		return new CbDepartmentLineItemModifyMethod(service, this);
	}

	public CbDepartmentLineItemDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new CbDepartmentLineItemDeleteMethod(service, this);
	}

	public static class CbDepartmentLineItemCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final StringApiAttribute gDescription = new StringApiAttribute("Description");
		public static final DoubleApiAttribute gCost = new DoubleApiAttribute("Cost");
		public static final LongApiAttribute gDepartmentIndex = new LongApiAttribute("DepartmentIndex");

		public CbDepartmentLineItemCreateMethod(RallarelApiService service) {
			super(service);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public String getDescription() {
			return getAttributeValue(gDescription);
		}

		public void setDescription(String value) {
			setAttributeValue(gDescription, value);
		}

		public double getCost() {
			return getDouble(gCost);
		}

		public void setCost(double value) {
			setAttributeValue(gCost, Double.valueOf(value));
		}

		public void setDepartmentIndex(long value) {
			setAttributeValue(gDepartmentIndex, Long.valueOf(value));
		}
	}

	public static class CbDepartmentLineItemModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final StringApiAttribute gDescription = new StringApiAttribute("Description");
		public static final DoubleApiAttribute gCost = new DoubleApiAttribute("Cost");

		public CbDepartmentLineItemModifyMethod(RallarelApiService service, RallarelApiObject target) {
			super(service, target);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public String getDescription() {
			return getAttributeValue(gDescription);
		}

		public void setDescription(String value) {
			setAttributeValue(gDescription, value);
		}

		public double getCost() {
			return getDouble(gCost);
		}

		public void setCost(double value) {
			setAttributeValue(gCost, Double.valueOf(value));
		}
	}

	public static class CbDepartmentLineItemDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public CbDepartmentLineItemDeleteMethod(RallarelApiService service, RallarelApiObject target) {
			super(service, target);
		}
	}
}
