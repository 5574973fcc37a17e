/*
 * Supplies the table columns and right-click menu for syslog server rows of a storage center. The
 * host name and facility columns are built once and shared. getMenu builds a new menu on each
 * call: a remove item, a separator, then a send-test-message item. Both items pass the whole
 * selection to ScSyslogServerDialog. The source panel is refreshed only when that dialog call
 * returns true.
 */
package com.rallarel.client.storagecenter.objects.sc;

import com.rallarel.api.objects.storagecenter.ScSyslogServer;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSyslogServerDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no constructors, so only the implicit no-argument one exists, unlike its sibling UI
 * classes, which also accept an API object.
 */
public class ScSyslogServerUi extends CmlApiScUiObject<ScSyslogServer>
{
	private static ArrayList<CmlApiUiColumn> basicScColumns;

	public synchronized static ArrayList<CmlApiUiColumn> getBasicScColumns()
	{
		if (basicScColumns == null)
		{
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns.add(new CmlApiUiColumn(ScSyslogServer.gHostName, 250));
			basicScColumns.add(new CmlApiUiColumn(ScSyslogServer.gFacility, 200));
		}
		return basicScColumns;
	}
	
	@Override
	public String getImageString() 
	{
		return null;
	}

	@SuppressWarnings("serial")
	@Override
	public CmlMenu<ScSyslogServer, ScSyslogServerUi> getMenu(final CmlPanel source)
	{
		// Kept in a local variable rather than a static field, so each call returns a menu of its
		// own.
		final CmlMenu<ScSyslogServer, ScSyslogServerUi>  menu = new CmlMenu<ScSyslogServer, ScSyslogServerUi>(true);
		menu.addMenuItem(ClientCatalog.getMessage("SC_RemoveServer"), CmlImageManager.getInstance().getMiscImage("delete"), true, new CmlMenuItemListener<ScSyslogServer, ScSyslogServerUi>() {
			public void menuItemSelected(final List<ScSyslogServerUi> objectList) 
			{
				if (ScSyslogServerDialog.deleteSyslogServers(objectList))
					source.refreshUi();
			}
		},new CmlMenuValidator[]{});
		menu.addSeparator();
		menu.addMenuItem(ClientCatalog.getMessage("SC_SendTestMessage"), CmlImageManager.getInstance().getMiscImage("arrow_right_blue"), true, new CmlMenuItemListener<ScSyslogServer, ScSyslogServerUi>() {
			public void menuItemSelected(final List<ScSyslogServerUi> objectList) 
			{
				if (ScSyslogServerDialog.testSyslogServers(objectList))
					source.refreshUi();
			}
		},new CmlMenuValidator[]{});
		return menu;
	}
}
