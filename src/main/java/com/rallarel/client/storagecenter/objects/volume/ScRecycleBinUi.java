/*
 * Represents a storage center's recycle bin as a node in the storage tree. Its basic API object is
 * tagged with the ScRecycleBin type and the storage center's instance id. The volume count that
 * callers push in through setVolumeCount picks the icon and decides whether the Empty Recycle Bin
 * command appears. getStoragePanel builds a new explorer panel that lists the volumes the storage
 * tab keeps under RECYCLE_BIN_INDEX.
 */
package com.rallarel.client.storagecenter.objects.volume;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScRecycleBinDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

public class ScRecycleBinUi extends CmlBasicApiScUiObject implements ScStorageObject
{
	/**
	 * Key used to look up the recycled volumes in the storage tab's volumes node map.
	 */
	public static final Long RECYCLE_BIN_INDEX = Long.MAX_VALUE;

	private final StorageCenterUi storageCenter;
	/**
	 * Starts at zero, so the icon shows empty and the menu has no items until setVolumeCount
	 * receives a positive value.
	 */
	private int volumeCount = 0;

	public ScRecycleBinUi(StorageCenterUi sc)
	{
		super(ClientCatalog.getMessage("SC_RecycleBin"), "recycle_bin", sc);

		getApiObject().setObjectType("ScRecycleBin");
		getApiObject().setInstanceId(sc.getApiObject().getInstanceId());

		storageCenter = sc;
	}

	public StorageCenterUi getStorageCenter()
	{
		return storageCenter;
	}

	public CmlPanel getStoragePanel(StorageCenterStorageTab tab)
	{
		return new RecycleBinExplorerPanel(tab, this);
	}

	public int getTreeFolderWeight()
	{
		return -1;
	}

	public void setVolumeCount(int volumeCount)
	{
		this.volumeCount = volumeCount;
	}

	@Override
	public String getImageString()
	{
		// Zero gives the empty icon; any other value, negatives included, gives the full icon.
		if (volumeCount == 0)
		{
			return "volume_recycle_bin_empty";
		}
		else
		{
			return "volume_recycle_bin_full";
		}
	}

	@Override
	public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> getMenu()
	{
		CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> menu = new CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>(true);

		// The menu is built on every request, so the empty command appears only while the count is
		// above zero, and it also requires volume manager and admin-or-VM rights.
		if (volumeCount > 0)
		{
			menu.addMenuItem(ClientCatalog.getMessage("SC_EmptyRecycleBin"), CmlImageManager.getInstance().getSmallImage("volume_recycle_bin_empty", new String[] { }), 
					false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>() {
				public void menuItemSelected(List<CmlBasicApiUiObject> objectList)
				{
					// Acts only when exactly one recycle bin is selected; a multi-selection does
					// nothing.
					if (objectList.size() == 1 && objectList.get(0) instanceof ScRecycleBinUi)
					{
						ScRecycleBinDialog.emptyRecycleBin((ScRecycleBinUi) objectList.get(0));
					}
				}
			}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(), 
					StorageCentersManager.get().getScUserAdminOrVmMenuValidator()});
		}

		return menu;
	}

	/**
	 * Panel with a single Volumes tab, no attribute panel and a no-op data refresh. The volume
	 * list is captured once in the constructor, which is why getStoragePanel creates a new panel
	 * on each call to show current contents.
	 */
	private static class RecycleBinExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScRecycleBinUi>
	{
		private static final long serialVersionUID = -699068663558143921L;
		
		private final ArrayList<ScVolumeUi> volumesList;
		private final StorageCenterStorageTab tab;

		public RecycleBinExplorerPanel(StorageCenterStorageTab tab, ScRecycleBinUi obj)
		{
			super(obj);
			
			this.tab = tab;
			
			// The loop below keeps only the ScVolumeUi entries.
			List<CmlApiScUiObject<? extends RallarelEmApiObject>> volumesNodeList =
					tab.getVolumesNodeHash().get(RECYCLE_BIN_INDEX);
			volumesList = new ArrayList<ScVolumeUi>();
			
			// The map must hold a list under RECYCLE_BIN_INDEX, because that list is iterated
			// without a null check.
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : volumesNodeList)
			{
				if (listObj instanceof ScVolumeUi)
				{
					volumesList.add((ScVolumeUi) listObj);
				}
			}
		}

		protected CmlApiAttributePanel getAttributePanel()
		{
			return null;
		}

		@Override
		protected void refreshObjData()
		{
			
		}
		
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			
			CmlTab volumesTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_Volumes"), "", null, false, true, false, "") {
				private static final long serialVersionUID = 2208358235818544940L;
				
				CmlTablePanel<ScVolume, ScVolumeUi> tablePanel;

				@Override
				protected void refreshUiData()
				{
					// Each refresh clears the tab and adds the table again. The table is created
					// once with the recycle-bin columns, passes double-clicks to the storage tab,
					// and is then refilled from the volume list captured at construction.
					removeAll();
					
					if (tablePanel == null)
					{
						tablePanel = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, ScVolumeUi.getRecycleBinColumns());
						tablePanel.setDoubleClickListener(tab);
					}
					add(tablePanel, BorderLayout.CENTER);
					
					tablePanel.updateTable(volumesList);
				}
			};

			
			tabList.add(volumesTab);
			
			return tabList;
		}

	}

}
