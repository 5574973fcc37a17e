/*
 * Builds one fixed list of table columns for showing external device imports: device, volume,
 * controller, QoS node, a percent-complete progress bar and amount remaining, each with a given
 * width. The list is filled once in a static initializer and shared by every caller of
 * getImportColumns.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScExternalDeviceImport;
import com.rallarel.api.objects.storagecenter.ScReplicationProgress;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Color;
import java.util.ArrayList;

public class ScExternalDeviceImportUi extends CmlApiScUiObject<ScExternalDeviceImport> {
	private static final ArrayList<CmlApiUiColumn> importColumns;
	static {
		importColumns = new ArrayList<CmlApiUiColumn>();
		importColumns.add(new CmlApiUiColumn(ScExternalDeviceImport.gExternalDevice, 200));
		importColumns.add(new CmlApiUiColumn(ScExternalDeviceImport.gVolume, 200));
		importColumns.add(new CmlApiUiColumn(ScExternalDeviceImport.gController, 70));
		importColumns.add(new CmlApiUiColumn(ScExternalDeviceImport.gQosNode, 100));
		// the progress column goes into the list untyped
		importColumns.add(new CmlApiUiProgressColumn(ScReplicationProgress.gPercentComplete, 70, ClientCatalog.getMessage("REPL_PercentComplete"), CmlUiConstants.COLOR_UP) {
			// Casts the row to ScExternalDeviceImportUi, so this column only works on rows of this
			// type; any other row throws ClassCastException.
			protected RallarelEmApiObject getApiObject(CmlApiObject<?> cmlApiObject) {
				return ((ScExternalDeviceImportUi)cmlApiObject).getApiObject();
			}

			@Override
			public Color getForeground(CmlApiUiObject<?> object) {
				// Only exactly 100 gets the up color; for example, 99 shows the warning color.
				return ((ScExternalDeviceImportUi)object).getApiObject().getPercentComplete() == 100L ? CmlUiConstants.COLOR_UP : CmlUiConstants.COLOR_WARNING;
			}
		});
		importColumns.add(new CmlApiUiColumn(ScExternalDeviceImport.gAmountRemaining, 100));
	}

	/**
	 * Returns the shared list itself, so a caller's changes reach every later caller.
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getImportColumns() {
		return importColumns;
	}
}
