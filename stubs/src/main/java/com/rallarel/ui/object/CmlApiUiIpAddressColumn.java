// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.export.CmlApiObject;

import java.net.InetAddress;

/** An IP address column that sorts addresses numerically (1.2.3.10 after 1.2.3.9). */
public class CmlApiUiIpAddressColumn extends CmlApiUiColumn {

	public CmlApiUiIpAddressColumn(RallarelApiAttribute<?> attr, int width) {
		super(attr, width);
	}

	public CmlApiUiIpAddressColumn(RallarelApiAttribute<?> attr, int width, String name) {
		super(attr, width, name);
	}

	@Override
	public Comparable<?> getComparable(CmlApiObject<?> row) {
		String text = getStringValue(row, false);
		if (text.isEmpty() || !text.matches("[0-9a-fA-F:.]+")) {
			return text;
		}
		try {
			byte[] bytes = InetAddress.getByName(text).getAddress();
			StringBuilder key = new StringBuilder(bytes.length == 4 ? "4" : "6");
			for (byte b : bytes) {
				key.append(String.format("%02x", b & 0xff));
			}
			return key.toString();
		} catch (Exception e) {
			return text;
		}
	}
}
