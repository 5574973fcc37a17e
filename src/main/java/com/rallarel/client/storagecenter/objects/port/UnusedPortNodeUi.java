/*
 * A placeholder tree node for unused ports of a storage center, with a fixed key and an optional
 * sort or compare value that falls back to the display name.
 */
package com.rallarel.client.storagecenter.objects.port;

import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;

public class UnusedPortNodeUi extends CmlBasicApiScUiObject {
	/**
	 * An empty string means no override, so getComparable returns the name.
	 */
	private String comparable = "";

	public UnusedPortNodeUi(String name, StorageCenterUi sc) {
		super(name, "", sc);
		getApiObject().setObjectType("UnusedPortNode");
		getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
	}

	public UnusedPortNodeUi(String name, StorageCenterUi sc, String comparable) {
		super(name, "", sc);
		getApiObject().setObjectType("UnusedPortNode");
		getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
		this.comparable = comparable;
	}

	public String getComparable() {
		// An empty string passed to the constructor also falls back to the name.
		if(comparable.length() > 0) {
			return comparable;
		}
		return getName();
	}

	@Override
	public Long getKeyHash() {
		// Every instance returns 9223372036854775805, which differs from the SAS fault domain
		// node's Long.MAX_VALUE.
		return Long.MAX_VALUE - 2;
	}

	@Override
	public String getKey() {
		return getKeyHash().toString();
	}
}
