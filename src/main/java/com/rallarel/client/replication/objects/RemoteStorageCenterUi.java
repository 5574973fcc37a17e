/*
 * Presents a storage center, taken from an existing StorageCenterUi, as a replication-view object
 * that shows its connection state toward both the primary and the remote data collector. The icon
 * overlay, context menu and detail panel each branch on Client.getDataCollector().getType(). On a
 * Remote collector they look at the storage center's remote-collector status, and on a Primary one
 * at its own status. The detail panel comes from a nested two-column attribute panel: the primary
 * side is in column 1 and the remote side in column 2. One static menu is built lazily and shared
 * by every instance.
 */
package com.rallarel.client.replication.objects;

import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.enums.DataCollectorTypeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.replication.dialogs.RemoteStorageCenterDialog;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.util.Collection;
import java.util.List;

public class RemoteStorageCenterUi extends CmlApiUiObject<StorageCenter>{
	
	/** The menu for this object type */
	private static CmlMenu<StorageCenter, RemoteStorageCenterUi> menu = null;
	
	/**
	 * The StorageCenterUi this object was built from, exposed through getScUi and setScUi.
	 */
	private StorageCenterUi scUi;
	
	public RemoteStorageCenterUi(StorageCenterUi sc){
		// The API object comes from the wrapped StorageCenterUi, so sc must not be null.
		super(sc.getApiObject());
		this.scUi = sc;
	}
	
	@Override
	public String getImageString() {
		return "storage_center";
	}
	
	@Override
	public Collection<String> getImageOverlayStrings() {
		// The inherited flag is cleared before either return, so the superclass call at the end
		// runs with it off as well.
		doScStatusOverlays = false;
		// The status checked depends on the collector type. On a Remote collector, a remote status
		// of Down gives the error overlay. On a Primary collector, getStatus() of Down does. A
		// Remote collector whose own getStatus() is Down but whose remote status is Up falls
		// through to the default overlays.
		if ((Client.getDataCollector().getType() == DataCollectorTypeEnum.Remote && getApiObject().getRemoteDataCollectorStatus() == StatusEnum.Down) ||
			(Client.getDataCollector().getType() == DataCollectorTypeEnum.Primary && getApiObject().getStatus() == StatusEnum.Down)){
			return super.createSingleOverlayString("status_error");
		}
		
		return super.getImageOverlayStrings();
	}

	@Override
	public CmlPanel getPanel() {
		// The panel is refreshed before it is returned, so it is filled when first shown.
		RemoteStorageCenterPanel panel = new RemoteStorageCenterPanel(this);
		panel.refreshUi();
		return panel;
	}

	@Override
	public CmlMenu<StorageCenter, RemoteStorageCenterUi> getMenu() {
		// Primary collectors get a null menu, so the reconnect action is offered only when the
		// client runs against a Remote collector.
		if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Remote){
			return getMenuStatic();
		}
		return null;
	}
	
	/**
	 * Synchronized lazy initialization builds the menu once; every later call returns that same
	 * instance.
	 */
	public static synchronized CmlMenu<StorageCenter, RemoteStorageCenterUi> getMenuStatic(){
		if (menu == null){
			CmlEnumMenuValidator<StatusEnum, StorageCenter, RemoteStorageCenterUi> downVal = null;
			// The validator is built on the remote-collector status attribute and StatusEnum.Down,
			// and the reconnect item is checked against it.
			downVal = new CmlEnumMenuValidator<StatusEnum, StorageCenter, RemoteStorageCenterUi>(StorageCenter.gRemoteDataCollectorStatus, true, StatusEnum.Down);
			menu = new CmlMenu<StorageCenter, RemoteStorageCenterUi>(false);
			menu.addMenuItem(
					ClientCatalog.getMessage("DIA_ReconnecttoStorageCenter"),
					CmlImageManager.getInstance().getSmallImage("storage_center", "heal"), 
					false,
					new CmlMenuItemListener<StorageCenter, RemoteStorageCenterUi>(){
						public void menuItemSelected(List<RemoteStorageCenterUi> objectList) {
							// Only the first selected object is passed to the dialog. The remote
							// collector view is refreshed only when the dialog returns true.
							if (RemoteStorageCenterDialog.changeIpAddress(objectList.get(0))){
								Client.getPanel().getReplicationViewer().refreshRemoteDataCollector();
							}
						};
					},
					downVal
			);
		}
		return menu;
	}
	
	
	private static class RemoteStorageCenterPanel extends CmlApiObjectPanel<StorageCenter, RemoteStorageCenterUi>{

		private static final long serialVersionUID = 5874929205204269794L;

		private RemoteStorageCenterPanel(RemoteStorageCenterUi ui){
			super(ui);
		}
		
		@Override
		protected CmlApiAttributePanel getAttributePanel() {
			// Column 1 holds the primary-side rows and column 2 the remote-side rows.
			CmlApiAttributePanel panel = new CmlApiAttributePanel(getApiObj(), 2);
			panel.addAttribute(1, getApiUiObj(), new CmlApiUiColumn(StorageCenter.gVersion, 60));
			panel.addAttribute(1, getApiUiObj(), new CmlApiUiColumn(StorageCenter.gHostOrIpAddress, 60, ClientCatalog.getMessage("SC_PrimaryHostOrIPAddress")));
			// The primary status is shown as Down, whatever the object's value, when three things
			// hold: the client runs against a Remote collector, the viewer already has the remote
			// collector record, and that record's connection status is Down. Otherwise the real
			// status is shown, and an error row follows only when the status is not Up.
			if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Remote && Client.getPanel().getReplicationViewer().getRemoteDataCollector() != null && Client.getPanel().getReplicationViewer().getRemoteDataCollector().getApiObject().getConnectionStatus() == StatusEnum.Down){
				panel.addAttribute(1, getApiUiObj(), new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 60, ClientCatalog.getMessage("SC_PrimaryStatus")){
					@Override
					protected StatusEnum getStatusEnum(CmlApiObject<?> object) {
						return StatusEnum.Down;
					}
				});
			}else{
				panel.addAttribute(1, getApiUiObj(), new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 60, ClientCatalog.getMessage("SC_PrimaryStatus")));
				if (getApiObj().getStatus() != StatusEnum.Up){
					panel.addAttribute(1, getApiUiObj(), new CmlApiUiColumn(StorageCenter.gConnectionError, 60, ClientCatalog.getMessage("SC_PrimaryError")));
				}
			}
			
			// The blank label fills column 2's first row, opposite the version row, so the host,
			// status and error rows of the two columns line up.
			panel.addComponent(2, CmlLabel.createLabel(""));
			panel.addAttribute(2, getApiUiObj(), new CmlApiUiColumn(StorageCenter.gRemoteDataCollectorHostOrIpAddress, 60, ClientCatalog.getMessage("SC_RemoteHostOrIPAddress")));
			// This mirrors the column 1 logic, but it forces the remote status to Down when the
			// client runs against a Primary collector whose remote collector connection is Down.
			if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Primary && Client.getPanel().getReplicationViewer().getRemoteDataCollector() != null && Client.getPanel().getReplicationViewer().getRemoteDataCollector().getApiObject().getConnectionStatus() == StatusEnum.Down){
				panel.addAttribute(2, getApiUiObj(), new CmlApiUiStatusColumn(StorageCenter.gRemoteDataCollectorStatus, 60, ClientCatalog.getMessage("SC_RemoteStatus")){
					@Override
					protected StatusEnum getStatusEnum(CmlApiObject<?> object) {
						return StatusEnum.Down;
					}
				});
			}else{
				panel.addAttribute(2, getApiUiObj(), new CmlApiUiStatusColumn(StorageCenter.gRemoteDataCollectorStatus, 60, ClientCatalog.getMessage("SC_RemoteStatus")));
				if (getApiObj().getRemoteDataCollectorStatus() != StatusEnum.Up){
					panel.addAttribute(2, getApiUiObj(), new CmlApiUiColumn(StorageCenter.gRemoteDataCollectorConnectionError, 60, ClientCatalog.getMessage("SC_RemoteError")));
				}
			}
			
			return panel;
		}
	}

	public StorageCenterUi getScUi() {
		return scUi;
	}

	/**
	 * Only the stored reference is replaced; the API object given to the superclass in the
	 * constructor stays as it was.
	 */
	public void setScUi(StorageCenterUi scUi) {
		this.scUi = scUi;
	}

}
