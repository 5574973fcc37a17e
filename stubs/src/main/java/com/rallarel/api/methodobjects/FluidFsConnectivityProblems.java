// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.ConnectivityEnum;

/**
 * A connectivity problem between two interfaces of two FluidFS controllers.
 */
public class FluidFsConnectivityProblems extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gControllerIdA = new LongApiAttribute("ControllerIdA");
	public static final StringApiAttribute gInterfaceA = new StringApiAttribute("InterfaceA");
	public static final LongApiAttribute gControllerIdB = new LongApiAttribute("ControllerIdB");
	public static final StringApiAttribute gInterfaceB = new StringApiAttribute("InterfaceB");
	public static final EnumApiAttribute<ConnectivityEnum> gProblem = new EnumApiAttribute<ConnectivityEnum>("Problem", ConnectivityEnum.class);

	public FluidFsConnectivityProblems() {
	}

	public Long getControllerIdA() {
		return getAttributeValue(gControllerIdA);
	}

	public String getInterfaceA() {
		return getAttributeValue(gInterfaceA);
	}

	public Long getControllerIdB() {
		return getAttributeValue(gControllerIdB);
	}

	public String getInterfaceB() {
		return getAttributeValue(gInterfaceB);
	}

	public ConnectivityEnum getProblem() {
		return getAttributeValue(gProblem);
	}
}
