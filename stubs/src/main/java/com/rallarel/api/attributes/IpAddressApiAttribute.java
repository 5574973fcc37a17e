// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.attributes;

import com.rallarel.api.config.RallarelApiAttribute;

/** An attribute whose value is an IP address (v4 or v6) as text. */
public class IpAddressApiAttribute extends RallarelApiAttribute<String> {

	private static final long serialVersionUID = 1L;

	public IpAddressApiAttribute(String name) {
		super(name);
	}

	/** An attribute showing showLength characters, required or not, shown with the given text. */
	public IpAddressApiAttribute(String name, int showLength, boolean required, String uiString) {
		super(name, showLength, required, uiString);
	}

	@Override
	public Class<?> getValueType() {
		return String.class;
	}

	@Override
	public String parse(String text) {
		if (isEmpty(text)) {
			return null;
		}
		return text.trim();
	}
}
