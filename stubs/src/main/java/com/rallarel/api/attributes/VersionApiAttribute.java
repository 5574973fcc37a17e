// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.attributes;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.types.RallarelVersion;

/** An attribute whose value is a product version (RallarelVersion). */
public class VersionApiAttribute extends RallarelApiAttribute<RallarelVersion> {

	private static final long serialVersionUID = 1L;

	public VersionApiAttribute(String name) {
		super(name);
	}

	@Override
	public Class<?> getValueType() {
		return RallarelVersion.class;
	}

	@Override
	public RallarelVersion parse(String text) {
		if (isEmpty(text)) {
			return null;
		}
		return RallarelVersion.parse(text.trim());
	}
}
