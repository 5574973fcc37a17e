// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.objects.storagecenter.ScController;

/**
 * The certificate of one controller for secure data key management.
 */
public class ScControllerSecureDataCert extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final InstanceApiAttribute<ScController> gController = new InstanceApiAttribute<ScController>("Controller", ScController.class);
	public static final StringApiAttribute gCert = new StringApiAttribute("Cert");

	public ScControllerSecureDataCert() {
	}

	public void setController(ScController value) {
		setAttributeValue(gController, value == null ? null : value.<ScController>getInstance());
	}

	public void setController(RallarelApiObjectInstance<ScController> value) {
		setAttributeValue(gController, value);
	}

	public void setCert(String value) {
		setAttributeValue(gCert, value);
	}
}
