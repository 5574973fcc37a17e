// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A Fibre Channel fault domain to set up: its name, notes and ports.
 */
public class FibreChannelFaultDomain extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gNotes = new StringApiAttribute("Notes");
	public static final InstanceArrayApiAttribute<ScControllerPort> gPorts = new InstanceArrayApiAttribute<ScControllerPort>("Ports", ScControllerPort.class);

	public FibreChannelFaultDomain() {
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public void setName(String value) {
		setAttributeValue(gName, value);
	}

	public String getNotes() {
		return getAttributeValue(gNotes);
	}

	public void setNotes(String value) {
		setAttributeValue(gNotes, value);
	}

	@SuppressWarnings("unchecked")
	public RallarelApiObjectInstance<ScControllerPort>[] getPorts() {
		List<RallarelApiObjectInstance<ScControllerPort>> list = getAttributeValue(gPorts);
		return list == null ? new RallarelApiObjectInstance[0] : list.toArray(new RallarelApiObjectInstance[list.size()]);
	}

	public void setPorts(ScControllerPort[] values) {
		List<RallarelApiObjectInstance<ScControllerPort>> list = new ArrayList<RallarelApiObjectInstance<ScControllerPort>>();
		if (values != null) {
			for (ScControllerPort value : values) {
				list.add(value.<ScControllerPort>getInstance());
			}
		}
		setAttributeValue(gPorts, list);
	}

	public void setPorts(RallarelApiObjectInstance<ScControllerPort>[] values) {
		setAttributeValue(gPorts, values == null ? null : new ArrayList<RallarelApiObjectInstance<ScControllerPort>>(Arrays.asList(values)));
	}
}
