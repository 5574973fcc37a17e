/*
 * Wraps a remote CHAP initiator API object for display in client tables. It supplies one shared
 * column set, the row label, an icon name and no context menu.
 */
package com.rallarel.client.storagecenter.objects.port;

import com.rallarel.api.objects.storagecenter.ScRemoteChapInitiator;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;

public class ScRemoteChapInitiatorUi extends CmlApiScUiObject<ScRemoteChapInitiator> {
	/**
	 * Filled once by the static block when the class loads. getBasicScColumns returns this same
	 * list rather than a copy, so a change made through it affects every table that uses these
	 * columns.
	 */
	private static final ArrayList<CmlApiUiColumn> basicColumns = new ArrayList<>();

	static {
		// Only the iSCSI name column gets the third argument, true. The two secret columns are 100
		// wide instead of 150.
		basicColumns.add(new CmlApiUiColumn(ScRemoteChapInitiator.gRemoteIscsiName, 150, true));
		basicColumns.add(new CmlApiUiColumn(ScRemoteChapInitiator.gRemoteChapName, 150));
		basicColumns.add(new CmlApiUiColumn(ScRemoteChapInitiator.gRemoteChapSecret, 100));
		basicColumns.add(new CmlApiUiColumn(ScRemoteChapInitiator.gLocalChapSecret, 100));
	}

	public ScRemoteChapInitiatorUi() {
		super();
	}

	public ScRemoteChapInitiatorUi(ScRemoteChapInitiator initiator) {
		super(initiator);
	}

	public static ArrayList<CmlApiUiColumn> getBasicScColumns() {
		return basicColumns;
	}

	@Override
	public String getImageString() {
		return "fault_domain";
	}

	@Override
	public String toString() {
		// The row label is the wrapped object's remote iSCSI name, so it depends on the API object
		// held by the superclass.
		return getApiObject().getRemoteIscsiName();
	}

	@Override
	public CmlMenu<ScRemoteChapInitiator, ScRemoteChapInitiatorUi> getMenu() {
		// No menu is built for this type. The method returns null rather than an empty menu.
		return null;
	}
}
