/*
 * Shows a Storage Center object's threshold alert definitions as a table tab, filled from the
 * threshold alert manager for one serial number, object type, index and name. Admin users get a
 * menu item that opens the definition editor for that same object and refreshes the storage
 * viewer's last selection when the editor returns true. Definition-change callbacks simply refresh
 * the tab.
 */
package com.rallarel.client.storagecenter.util;

import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.objects.thresholdalert.TaDefinition;
import com.rallarel.client.Client;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdStorageCenterObjectSelectDialog;
import com.rallarel.client.thresholdalerts.objects.TaDefinitionUi;
import com.rallarel.client.thresholdalerts.objects.TaStorageCenterObjectDefinitionUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ScThresholdAlertTab extends CmlTab implements TaStorageCenterObjectDefinitionUi.TaStorageCenterObjectDefinitionChangeListener
{
	private static final long serialVersionUID = -764436829279077566L;
	/**
	 * Plain (non-checkbox) table with no fixed size, using the object-definition columns; the rows
	 * are replaced on each refresh.
	 */
	private final CmlTablePanel<TaDefinition, TaStorageCenterObjectDefinitionUi> table = new CmlTablePanel<TaDefinition, TaStorageCenterObjectDefinitionUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, TaStorageCenterObjectDefinitionUi.getColumns());
	private final RallarelEmApiBaseStorageCenterObject apiObj;
	private final String objectName;
	private final long objectIndex;
	/**
	 * Together with the index and name, this key is passed unchanged to both the table query and
	 * the edit dialog, so both always address the same object.
	 */
	private final ThresholdAlertObjectTypeEnum obectType;
	

	public ScThresholdAlertTab(RallarelEmApiBaseStorageCenterObject api, ThresholdAlertObjectTypeEnum ot, long oi, String on) 
	{
		super(new BorderLayout(), ClientCatalog.getMessage("ThresholdAlerts"), "", null, false, true, false, "");
		this.apiObj = api;
		super.add(table, BorderLayout.CENTER);
		this.obectType=ot;
		this.objectIndex=oi;
		this.objectName=on;
		// The menu is built and shown for every user; only admins get an item in it.
		boolean isAdmin = Client.isUserAdmin();
		CmlBasicMenu menu = new CmlBasicMenu();
		if (isAdmin)
			menu.addMenuItem(ClientCatalog.getMessage("TH_SetThresholdAlertDefinitions"), CmlImageManager.getInstance().getSmallImage("threshold_definition", new String[]{"properties"}), new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					// The viewer is refreshed only when the editor returns true; otherwise nothing
					// is reloaded.
					if (ThresholdStorageCenterObjectSelectDialog.editObjectSettings(apiObj.getScSerialNumber(), obectType,  objectIndex , objectName))
					{
						Client.getPanel().getStorageViewer().refreshLastSelected();
					}
				}
			});

		table.showMenu(menu);
	}	

	@Override
	protected void refreshUiData() 
	{
		// The rows are rebuilt from the manager on every refresh, with null as the first argument
		// and this tab's object key for the rest.
		table.updateTable(ThresholdAlertManager.get().fillObjectTypeTable(null, apiObj.getScSerialNumber(), obectType, objectIndex, objectName));
	}

	@Override
	public void setNewDefinition(TaStorageCenterObjectDefinitionUi selected, TaDefinitionUi newDefinition)
	{
		// Both arguments are ignored; the whole tab reloads, because rows come from the manager
		// and not from the changed definition.
		refreshUi();
	}
}
