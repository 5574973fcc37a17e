/*
 * Wraps a FluidFS manual user mapping for the client's object views. It supplies the table columns
 * used wherever mappings are listed, a right-click menu to edit or delete a mapping, and a detail
 * panel of its attributes. The column list and the menu are each built lazily on first request and
 * then kept in static fields, so every instance shares them. Both menu actions act on the first
 * selected object only, and they refresh the storage viewer's last selection only when the dialog
 * returns true.
 */
package com.rallarel.client.fluidfs.objects.accesscontrol;

import com.rallarel.api.objects.fluidfs.FluidFsManualMapping;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfsmappings.FluidFsManualMappingDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsmappings.FluidFsManualMappingModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FluidFsManualMappingUi extends CmlApiFluidFsUiObject<FluidFsManualMapping>
{
	/**
	 * columns for the table
	 */
	private static ArrayList<CmlApiUiColumn> columns;

	private static CmlMenu<FluidFsManualMapping, FluidFsManualMappingUi> menu;

	public FluidFsManualMappingUi()
	{
	}

	public FluidFsManualMappingUi(FluidFsManualMapping obj)
	{
		super(obj);
	}

	@Override
	public CmlMenu<FluidFsManualMapping, FluidFsManualMappingUi> getMenu()
	{
		return getStaticMenu();
	}

	/**
	 * Synchronized on the class, so two threads calling at once cannot both see null and build two
	 * menus; later calls return the same object.
	 */
	private synchronized static CmlMenu<FluidFsManualMapping, FluidFsManualMappingUi> getStaticMenu()
	{
		if (menu == null)
		{
			menu = new CmlMenu<FluidFsManualMapping, FluidFsManualMappingUi>(true);
			menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("fluidfs_manual_mapping", "properties"), false,
					new CmlMenuItemListener<FluidFsManualMapping, FluidFsManualMappingUi>()
					{
						@Override
						public void menuItemSelected(List<FluidFsManualMappingUi> objectList)
						{
							// Only the first entry of the selection is edited even when several
							// rows are selected; a false result leaves the view as it is.
							if (FluidFsManualMappingModifyDialog.modifyFluidFsManualMapping(objectList.get(0)))
							{
								Client.getPanel().getStorageViewer().refreshLastSelected();
							}
						}
					}, Client.getIsVolumeManagerMenuValidator());
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false,
					new CmlMenuItemListener<FluidFsManualMapping, FluidFsManualMappingUi>()
					{
						@Override
						public void menuItemSelected(List<FluidFsManualMappingUi> objectList)
						{
							// Delete follows the same rule as edit: one object, and a refresh only
							// on a true result.
							if (FluidFsManualMappingDeleteDialog.deleteFluidFsManualMapping(objectList.get(0)))
							{
								Client.getPanel().getStorageViewer().refreshLastSelected();
							}
						}
					}, Client.getIsVolumeManagerMenuValidator());
		}
		return menu;
	}

	@Override
	public CmlPanel getPanel()
	{
		// A new panel is built on each call and filled by refreshUi before it is returned, so the
		// caller gets populated content.
		ManualMappingUiPanel panel = new ManualMappingUiPanel(this);
		panel.refreshUi();
		return panel;
	}

	/**
	 * Five columns, each 200 wide, in this order; the same list object is returned every time, so
	 * a change made by one caller is seen by all later callers.
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getColumns()
	{
		if (columns == null)
		{
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(FluidFsManualMapping.gUnixUserName, 200));
			columns.add(new CmlApiUiColumn(FluidFsManualMapping.gWindowsDomain, 200));
			columns.add(new CmlApiUiColumn(FluidFsManualMapping.gWindowsUserName, 200));
			columns.add(new CmlApiUiColumn(FluidFsManualMapping.gEnableUnixToWindowsMapping, 200));
			columns.add(new CmlApiUiColumn(FluidFsManualMapping.gEnableWindowsToUnixMapping, 200));
		}
		return columns;
	}

	@Override
	public String getImageString()
	{
		return "fluidfs_manual_mapping";
	}

	@Override
	public Collection<String> getImageOverlayStrings()
	{
		return super.getImageOverlayStrings();
	}

	private class ManualMappingUiPanel extends CmlApiObjectPanel<FluidFsManualMapping, FluidFsManualMappingUi>
	{
		private static final long serialVersionUID = 8348761900336604722L;

		protected ManualMappingUiPanel(FluidFsManualMappingUi obj)
		{
			super(obj);
		}

		protected CmlApiAttributePanel getAttributePanel()
		{
			// revalidate comes before repaint so Swing lays out the new panel before drawing it.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(this.getApiObj(), 1);
			attrPanel.revalidate();
			attrPanel.repaint();
			return attrPanel;
		}
	}

}
