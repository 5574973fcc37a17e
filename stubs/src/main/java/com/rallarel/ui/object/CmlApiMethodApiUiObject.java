// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

import com.rallarel.api.config.RallarelEmApiMethod;

/** A method not yet run, shown as a row (a replication or volume to be created, ...). */
public class CmlApiMethodApiUiObject extends CmlApiUiObject<CmlApiMethodApiUiObject.CmlApiMethodApiObject> {

	/** A method as an API object: its attributes are the method's arguments. */
	public static class CmlApiMethodApiObject extends RallarelEmApiMethodObject<RallarelEmApiMethod> {

		private static final long serialVersionUID = 1L;

		public CmlApiMethodApiObject(RallarelEmApiMethod method) {
			super(method);
		}

		public RallarelEmApiMethod getMethod() {
			return getMethodObject();
		}
	}

	private final String imageString;

	public CmlApiMethodApiUiObject(RallarelEmApiMethod method, String imageString) {
		super(new CmlApiMethodApiObject(method));
		this.imageString = imageString;
	}

	public RallarelEmApiMethod getMethod() {
		return getApiObject() == null ? null : getApiObject().getMethod();
	}

	@Override
	public String getImageString() {
		return imageString;
	}

	@Override
	public String getKey() {
		return getApiObject() == null ? null : getApiObject().getInstanceId();
	}
}
