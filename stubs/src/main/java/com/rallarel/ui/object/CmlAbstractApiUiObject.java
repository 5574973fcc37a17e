// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

import com.rallarel.api.config.RallarelEmApiObject;

import java.util.ArrayList;
import java.util.Collection;

/** A plain UI object around any API object, for rows that need no behaviour of their own. */
public class CmlAbstractApiUiObject<A extends RallarelEmApiObject> extends CmlApiUiObject<A> {

	public CmlAbstractApiUiObject(A object) {
		super(object);
	}

	public static <T extends RallarelEmApiObject> ArrayList<CmlAbstractApiUiObject<T>> createUiObjList(T[] objects) {
		return createUiObjList(objects == null ? null : java.util.Arrays.asList(objects));
	}

	/** A plain UI object for each API object, in the same order. */
	public static <T extends RallarelEmApiObject> ArrayList<CmlAbstractApiUiObject<T>> createUiObjList(Collection<T> objects) {
		ArrayList<CmlAbstractApiUiObject<T>> list = new ArrayList<CmlAbstractApiUiObject<T>>();
		if (objects != null) {
			for (T o : objects) {
				list.add(new CmlAbstractApiUiObject<T>(o));
			}
		}
		return list;
	}
}
