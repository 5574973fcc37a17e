// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;

/**
 * A plugin of a summary view: its index, name, description and whether it is shown.
 */
public class SummaryPlugin extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final IntApiAttribute gIndex = new IntApiAttribute("Index");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final StringApiAttribute gDescription = new StringApiAttribute("Description");
	public static final BooleanApiAttribute gShow = new BooleanApiAttribute("Show");

	public SummaryPlugin() {
	}

	public int getIndex() {
		return getInt(gIndex);
	}

	public void setIndex(int value) {
		setAttributeValue(gIndex, Integer.valueOf(value));
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public String getDescription() {
		return getAttributeValue(gDescription);
	}

	public boolean isShow() {
		return getBoolean(gShow);
	}

	public void setShow(boolean value) {
		setAttributeValue(gShow, Boolean.valueOf(value));
	}
}
