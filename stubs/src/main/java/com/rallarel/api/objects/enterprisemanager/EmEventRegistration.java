// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.enterprisemanager;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;

/**
 * An object the Data Collector keeps.
 */
public class EmEventRegistration extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gDescription = new StringApiAttribute("Description");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final BooleanApiAttribute gSendEmail = new BooleanApiAttribute("SendEmail");
	public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");

	public EmEventRegistration() {
	}

	public String getDescription() {
		return getAttributeValue(gDescription);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public boolean isSendEmail() {
		return getBoolean(gSendEmail);
	}

	public String getUserName() {
		return getAttributeValue(gUserName);
	}

	/** A new modify method on this object. */
	public EmEventRegistrationModifyMethod getModifyMethod(RallarelApiService service) {
		return new EmEventRegistrationModifyMethod(service, getInstanceId());
	}

	/** The modify method. */
	public static class EmEventRegistrationModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gSendEmail = new BooleanApiAttribute("SendEmail");

		public EmEventRegistrationModifyMethod(RallarelApiService service) {
			super(service);
		}

		public EmEventRegistrationModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public boolean isSendEmail() {
			return getBoolean(gSendEmail);
		}

		public void setSendEmail(boolean value) {
			setAttributeValue(gSendEmail, Boolean.valueOf(value));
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
