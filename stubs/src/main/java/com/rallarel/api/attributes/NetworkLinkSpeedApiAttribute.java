// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.attributes;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.types.NetworkLinkSpeed;

/** An attribute whose value is a network link speed (NetworkLinkSpeed). */
public class NetworkLinkSpeedApiAttribute extends RallarelApiAttribute<NetworkLinkSpeed> {

	private static final long serialVersionUID = 1L;

	public NetworkLinkSpeedApiAttribute(String name) {
		super(name);
	}

	@Override
	public Class<?> getValueType() {
		return NetworkLinkSpeed.class;
	}

	@Override
	public NetworkLinkSpeed parse(String text) {
		if (isEmpty(text)) {
			return null;
		}
		return NetworkLinkSpeed.parse(text.trim());
	}

	/** The exact speed as "n Kbps". */
	@Override
	protected String formatValue(NetworkLinkSpeed value) {
		return value.getKbits() + " " + NetworkLinkSpeed.NetworkLinkSpeedType.KBITS.getUiString();
	}
}
