// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.methodobjects.FluidFsIscsiPortals;

/**
 * A Fluid FS cluster's storage iSCSI portal.
 */
public class FluidFsStorageIscsiPortal extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final MethodObjectArrayApiAttribute<FluidFsIscsiPortals> gIscsiPortals = new MethodObjectArrayApiAttribute<FluidFsIscsiPortals>("IscsiPortals", FluidFsIscsiPortals.class);

	public FluidFsStorageIscsiPortal() {
	}

	public FluidFsIscsiPortals[] getIscsiPortals() {
		return FluidFsValues.toArray(FluidFsIscsiPortals.class, getAttributeValue(gIscsiPortals));
	}

	/** A new modify method on this storage iSCSI portal. */
	public FluidFsStorageIscsiPortalModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsStorageIscsiPortalModifyMethod(service, getInstanceId());
	}

	/** The modify method of a storage iSCSI portal. */
	public static class FluidFsStorageIscsiPortalModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectArrayApiAttribute<FluidFsIscsiPortals> gIscsiPortals = new MethodObjectArrayApiAttribute<FluidFsIscsiPortals>("IscsiPortals", FluidFsIscsiPortals.class);
		public static final BooleanApiAttribute gRediscoverAllTargets = new BooleanApiAttribute("RediscoverAllTargets");

		public FluidFsStorageIscsiPortalModifyMethod() {
		}

		public FluidFsStorageIscsiPortalModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setIscsiPortals(FluidFsIscsiPortals[] values) {
			setAttributeValue(gIscsiPortals, FluidFsValues.toList(values));
		}

		public void setRediscoverAllTargets(boolean value) {
			setAttributeValue(gRediscoverAllTargets, Boolean.valueOf(value));
		}

		/** Runs the method and returns the object it answers with. */
		public FluidFsStorageIscsiPortal runMethod() throws RallarelApiMethodException {
			return executeForObject(FluidFsStorageIscsiPortal.class);
		}
	}
}
