/*
 * Represents a volume or a volume folder that is assigned to a chargeback department, as a row in
 * a table. Each row remembers its department, and the wrapped object supplies the label and icon.
 * The shared columns read the storage center, the name and the path from the wrapped object. The
 * Delete menu sorts the selection into volume and folder instances. It then removes them from the
 * department in up to two asynchronous calls and refreshes the chargeback viewer on OKAY.
 */
package com.rallarel.client.chargeback.objects;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class CbDepartmentObjectUi extends CmlBasicApiUiObject {

	/**
	 * Each constructor sets exactly one of volume and volumeFolder; the other stays null.
	 */
	private ScVolumeUi volume;
	private ScVolumeFolderUi volumeFolder;
	private final CbDepartment department;
	private static ArrayList<CmlApiUiColumn> columns;
	
	/**
	 * The label and icon come from the wrapped volume, so a null vol fails here with a
	 * NullPointerException.
	 */
	public CbDepartmentObjectUi(CbDepartment dep, ScVolumeUi vol) {
		super(vol.getApiObject().getName(), vol.getImageString());
		volume = vol;
		department = dep;
	}
	
	public CbDepartmentObjectUi(CbDepartment dep, ScVolumeFolderUi folder) {
		super(folder.getApiObject().getName(), folder.getImageString());
		volumeFolder = folder;
		department = dep;
	}

	/**
	 * Returns the volume if one is set, otherwise the folder, otherwise null.
	 */
	public CmlApiScUiObject<?> getObject() {
		if (volume != null) {
			return volume;
		}
		if (volumeFolder != null) {
			return volumeFolder;
		}
		return null;
	}
	
	/**
	 * Casts without checking, so passing any other kind of row throws ClassCastException; the
	 * columns below rely on this helper.
	 */
	public static CmlApiScUiObject<?> getObject(CmlApiUiObject<?> object) {
		CbDepartmentObjectUi ui = (CbDepartmentObjectUi) object;
		return ui.getObject();
	}
	
	@Override
	public CmlMenu<CmlBasicApiObject, CbDepartmentObjectUi> getMenu() {
		// A new menu is built on every call, unlike the cached menus of other chargeback row
		// types.
		CmlMenu<CmlBasicApiObject, CbDepartmentObjectUi> menu = new CmlMenu<CmlBasicApiObject, CbDepartmentObjectUi>(true);
		
		menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true, 
				new CmlMenuItemListener<CmlBasicApiObject, CbDepartmentObjectUi>() {

			@Override
			public void menuItemSelected(List<CbDepartmentObjectUi> objectList) {
				if (objectList == null || objectList.size() == 0) {
					return;
				}
				// Both removals run against the department of the first selected row, whatever
				// department the other rows hold.
				final CbDepartment department = objectList.get(0).department;
				final ArrayList<RallarelApiObjectInstance<ScVolume>> volumeList = new ArrayList<RallarelApiObjectInstance<ScVolume>>();
				final ArrayList<RallarelApiObjectInstance<ScVolumeFolder>> volumeFolderList = new ArrayList<RallarelApiObjectInstance<ScVolumeFolder>>();
				
				// For example, two volumes and one folder selected give a two-instance volume list
				// and a one-instance folder list.
				for (CbDepartmentObjectUi ui : objectList) {
					
					if (ui.volume != null) {
						volumeList.add(ui.volume.getApiObject().getInstance());
					}
					if (ui.volumeFolder != null) {
						volumeFolderList.add(ui.volumeFolder.getApiObject().getInstance());
					}
				}
				
				// Checked only after the lists are built; a null department ends the action
				// without showing the dialog.
				if (department == null) {
					return;
				}
				CmlApiObjectRunMultipleDialog.runMethod(
						objectList,
						ClientCatalog.getMessage("Delete"),
						ClientCatalog.getMessage("CB_DeleteDepartmentObjectsQuery"),
						WebHelpUtil.DIALOG_CHARGEBACK_DELETEDEPARTMENTOBJECTS,
						getColumns(),
						new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
							@Override
							public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
								// A list is skipped when empty, so a selection of only folders
								// makes just the folder-removal call.
								if (volumeList.size() > 0) {
									CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
											department.getRemoveVolumesMethod(ConnectionManager.getService(),
													volumeList).startMethodAsync(),
													refreshPanel);
								}
								if (volumeFolderList.size() > 0) {
									CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
											department.getRemoveVolumeFoldersMethod(ConnectionManager.getService(),
													volumeFolderList).startMethodAsync(),
													refreshPanel);
								}
								return CmlDialog.CmlDialogAnswer.okay();
							}

							@Override
							public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
								// The viewer is refreshed only when the run ends with OKAY.
								if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
									Client.getPanel().getChargebackViewer().refresh();
								}
							}
						});
				
			}
		}, 
		Client.getIsVolumeManagerMenuValidator());
		
		return menu;
	}
	
	/**
	 * All three columns are tied to CbDepartment.gName but override getStringValue, so what they
	 * show comes from the wrapped volume or folder. Each sorts by its displayed text.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			
			// The header comes from the catalog; the value is the name of the wrapped object's
			// storage center, and the icon is that storage center's small image.
			columns.add(new CmlApiUiColumn(CbDepartment.gName, 200, ClientCatalog.getMessage("StorageCenter"), false) {

				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) {
					return getStringValue(object);
				}

				@Override
				public String getStringValue(CmlApiUiObject<?> object) {
					return CbDepartmentObjectUi.getObject(object).getStorageCenter().getApiObject().getName();
				}
				
				@Override
				protected ImageIcon getDisplayIcon(CmlApiUiObject<?> object) {
					return CbDepartmentObjectUi.getObject(object).getStorageCenter().getSmallImage();
				}
			});
			
			// The header is the literal "Name", and the cell shows the wrapped object's toString.
			columns.add(new CmlApiUiColumn(CbDepartment.gName, 300, "Name", false) {

				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) {
					return getStringValue(object);
				}

				@Override
				public String getStringValue(CmlApiUiObject<?> object) {
					return CbDepartmentObjectUi.getObject(object).toString();
				}
				
				@Override
				protected ImageIcon getDisplayIcon(CmlApiUiObject<?> object) {
					return CbDepartmentObjectUi.getObject(object).getSmallImage();
				}
			});
			
			columns.add(new CmlApiUiColumn(CbDepartment.gName, 300, "Path", false) {

				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) {
					return getStringValue(object);
				}

				@Override
				public String getStringValue(CmlApiUiObject<?> object) {
					// Reads the private fields directly, because volumes and folders expose their
					// paths through different getters.
					CbDepartmentObjectUi ui = (CbDepartmentObjectUi)object;
					if (ui.volume != null) {
						return ui.volume.getApiObject().getVolumeFolderPath();
					} else if (ui.volumeFolder != null) {
						return ui.volumeFolder.getApiObject().getFolderPath();
					}
					// Reached only when neither field is set, which neither constructor leaves
					// possible for a non-null argument.
					return "";
				}
			});
		}
		return columns;
	}
}
