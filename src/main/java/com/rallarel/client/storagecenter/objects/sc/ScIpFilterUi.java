/*
 * Supplies the table columns and right-click menu for IP filter rows of a storage center. The
 * columns come from a list built on first request and shared by every caller. getMenuStatic builds
 * a new menu on each call with a modify item and a delete item. Each item opens the matching
 * ScIpFilterDialog for one selected row. After a confirmed change, a new thread flushes the
 * storage center's cached IP filters and then refreshes the source panel.
 */
package com.rallarel.client.storagecenter.objects.sc;

import com.rallarel.api.objects.storagecenter.ScIpFilter;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScIpFilterDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.List;

public class ScIpFilterUi extends CmlApiScUiObject<ScIpFilter> 
{
	/**
	 * Built once by getBasicScColumns, after which every caller gets this same list instance, so a
	 * change made by one table shows in all of them.
	 */
	private static ArrayList<CmlApiUiColumn> basicScColumns;
	private static CmlMenu<ScIpFilter,ScIpFilterUi> menu;

	public ScIpFilterUi()
	{
		super();
	}

	public ScIpFilterUi(ScIpFilter apiObj) 
	{
		super(apiObj);
	}

	/**
	 * Synchronized so that two threads calling it before the list exists cannot each build and
	 * assign their own list.
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getBasicScColumns()
	{
		if (basicScColumns == null)
		{
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns.add(new CmlApiUiColumn(ScIpFilter.gUserNameDisplay, 150));
			basicScColumns.add(new CmlApiUiColumn(ScIpFilter.gUserTypeFilter, 150));
			basicScColumns.add(new CmlApiUiColumn(ScIpFilter.gIpAddressFilter, 150));
			basicScColumns.add(new CmlApiUiColumn(ScIpFilter.gIpAddressDisplay, 150));
		}
		return basicScColumns;
	}

	@Override
	public String getImageString() 
	{
		return null;
	}

	@Override
	public CmlMenu<ScIpFilter, ScIpFilterUi> getMenu(final CmlPanel source)
	{
		return getMenuStatic(source);
	}

	@SuppressWarnings("serial")
	public synchronized static CmlMenu<ScIpFilter, ScIpFilterUi> getMenuStatic(final CmlPanel source)
	{
		// The static field is overwritten on every call, so it only ever holds the most recently
		// built menu.
		menu = new CmlMenu<ScIpFilter, ScIpFilterUi>(false);
		menu.addMenuItem(ClientCatalog.getMessage("SC_IpFilterModify"), CmlImageManager.getInstance().getMiscImage("properties"), false, new CmlMenuItemListener<ScIpFilter, ScIpFilterUi>() {
			public void menuItemSelected( final List<ScIpFilterUi> objectList)
			{
				// A selection of zero rows or of several rows falls through, and the item does
				// nothing.
				if (objectList.size() == 1)
				{
					final ScIpFilterUi ipFilterUi = objectList.get(0);
					if (ScIpFilterDialog.modifyFilter(ipFilterUi.getApiObject().getModifyMethod(ConnectionManager.getService()), ipFilterUi.getStorageCenter().getApiObject(), ipFilterUi.getApiObject()))
					{
						// The cache is flushed before refreshUi so the panel reloads the filters
						// rather than showing stale cached ones. When source is null, only the
						// flush happens.
						new Thread("RefreshFilterTable") {
							@Override
							public void run() {
								ipFilterUi.getStorageCenter().getService().flushScIpFilterHash();
								if (source != null)
									source.refreshUi();
							}
						}.start();
					}
				}
			}
		}, new CmlMenuValidator[]{});

		menu.addMenuItem(ClientCatalog.getMessage("SC_IpFilterDelete"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<ScIpFilter, ScIpFilterUi>() {
			public void menuItemSelected( final List<ScIpFilterUi> objectList)
			{
				if (objectList.size() == 1)
				{
					final ScIpFilterUi ipFilterUi = objectList.get(0);					
					// Same flow as modify: the flush and refresh run only when deleteFilter
					// returns true.
					if (ScIpFilterDialog.deleteFilter(ipFilterUi.getApiObject().getDeleteMethod(ConnectionManager.getService()), ipFilterUi.getStorageCenter().getApiObject(), ipFilterUi.getApiObject()))
					{
						new Thread("RefreshFilterTable") {
							@Override
							public void run() {
								ipFilterUi.getStorageCenter().getService().flushScIpFilterHash();
								if (source != null)
									source.refreshUi();
							}
						}.start();
					}
				}
			}
		}, new CmlMenuValidator[]{});

		return menu;
	}
}
