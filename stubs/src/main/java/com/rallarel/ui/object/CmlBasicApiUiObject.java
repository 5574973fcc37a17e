// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;

/**
 * A UI object that stands for no API object: a named node (a folder of a tree, a group of rows) with
 * an image. Its key is its name unless given.
 */
public class CmlBasicApiUiObject extends CmlApiUiObject<CmlBasicApiUiObject.CmlBasicApiObject> {

	/** The API object of a basic UI object: only a name (also its Name attribute, which a table's Name column reads). */
	public static class CmlBasicApiObject extends RallarelEmApiObject {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");

		public CmlBasicApiObject(String name) {
			setInstanceName(name);
			setInstanceId(name);
			setAttributeValue(gName, name);
		}

		public String getName() {
			return getInstanceName();
		}

		@Override
		public String toString() {
			return getName() == null ? "" : getName();
		}
	}

	private final String imageString;
	private final Long keyHash;

	public CmlBasicApiUiObject(CmlBasicApiObject object) {
		this(object, null, null);
	}

	public CmlBasicApiUiObject(String name, String imageString) {
		this(new CmlBasicApiObject(name), imageString, null);
	}

	/** A node whose key is the given key (not its shown name). */
	public CmlBasicApiUiObject(String name, String key, String imageString) {
		this(keyed(name, key), imageString, null);
	}

	public CmlBasicApiUiObject(String name, String key, String imageString, long keyHash) {
		this(keyed(name, key), imageString, Long.valueOf(keyHash));
	}

	private CmlBasicApiUiObject(CmlBasicApiObject object, String imageString, Long keyHash) {
		super(object);
		this.imageString = imageString;
		this.keyHash = keyHash;
	}

	private static CmlBasicApiObject keyed(String name, String key) {
		CmlBasicApiObject o = new CmlBasicApiObject(name);
		o.setInstanceId(key);
		return o;
	}

	public String getName() {
		return getApiObject() == null ? "" : getApiObject().getName();
	}

	@Override
	public String getImageString() {
		return imageString;
	}

	@Override
	public Long getKeyHash() {
		return keyHash != null ? keyHash : super.getKeyHash();
	}

	@Override
	public String toString() {
		return getName();
	}
}
