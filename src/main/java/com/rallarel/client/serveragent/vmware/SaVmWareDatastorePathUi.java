/*
 * Wraps one datastore path for table display. The ESX server is resolved once at construction and
 * a storage center volume is supplied by the caller, so the column renderers can show each one's
 * name and icon. The column list is built once and shared by every row.
 */
package com.rallarel.client.serveragent.vmware;

import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.serveragent.SaVmWareDatastorePath;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public class SaVmWareDatastorePathUi extends CmlApiUiObject<SaVmWareDatastorePath> {
	
	/**
	 * Built lazily by getColumns and shared by every row.
	 */
	private static ArrayList<CmlApiUiColumn> columns = null;
	
	private final SaVmWareEsxServerUi esx;
	private final ScVolumeUi scVol;
	
	public SaVmWareDatastorePathUi(SaVmWareDatastorePath dspath, ScVolumeUi vol) {
		super(dspath);
		// Looked up once. A null result makes the server column show an empty string and no icon.
		esx = ServerAgentManager.get().getVMwareEsxServer(dspath.getEsxServerIndex());
		scVol = vol;
	}
	
	/**
	 * Synchronized so only one list is built. The custom columns cast each row to
	 * SaVmWareDatastorePathUi to read its private fields, so this list suits only rows of this
	 * type.
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(SaVmWareDatastorePath.gEsxServerIndex, 200, ClientCatalog.getMessage("SA_Server")) {
				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					SaVmWareDatastorePathUi path = (SaVmWareDatastorePathUi) object;
					return (path.esx == null)? null : path.esx.getSmallImage();
				}
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) {
					// Sorts by the displayed server name rather than by the raw index attribute.
					return getStringValue(object);
				}
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					SaVmWareDatastorePathUi path = (SaVmWareDatastorePathUi) object;
					return (path.esx == null)? "" : path.esx.getApiObject().getName();
				}
				public int getAlignment(CmlApiUiObject<?> object) {
					return 2;
				}
			});
			columns.add(new CmlApiUiColumn(SaVmWareDatastorePath.gEsxHba, 150, ClientCatalog.getMessage("REPL_ServerPort"), CmlImageManager.getInstance().getSmallImage("hba")));
			columns.add(new CmlApiUiColumn(SaVmWareDatastorePath.gControllerPort, 150, CmlImageManager.getInstance().getSmallImage("hba")));
			columns.add(new CmlApiUiStatusColumn(SaVmWareDatastorePath.gStatus, 70));
			columns.add(new CmlApiUiColumn(SaVmWareDatastorePath.gActive, 70) {
				// Rows whose path is active are drawn bold.
				public boolean isBold(CmlApiUiObject<?> object) {
					return ((SaVmWareDatastorePathUi) object).getApiObject().isActive();
				}
			});
			columns.add(new CmlApiUiColumn(SaVmWareDatastorePath.gMpioPolicy, 90));
			
			columns.add(new CmlApiUiColumn(SaVmWareDatastorePath.gScVolumeDeviceId, 200, ClientCatalog.getMessage("SA_StorageCenterVolume")) {
				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					SaVmWareDatastorePathUi path = (SaVmWareDatastorePathUi) object;
					return (path.scVol == null)? null : path.scVol.getSmallImage();
				}
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) {
					// Like the server column, this sorts by the displayed volume name, with an
					// empty string when no volume was given.
					return getStringValue(object);
				}
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					SaVmWareDatastorePathUi path = (SaVmWareDatastorePathUi) object;
					return (path.scVol == null)? "" : path.scVol.getApiObject().getName();
				}
			});
			columns.add(new CmlApiUiColumn(SaVmWareDatastorePath.gTransport, 70));
		}
		return columns;
	}
	
	@Override
	public String getImageString() {
		// Returns null, so rows of this type have no image name.
		return null;
	}
	
}
