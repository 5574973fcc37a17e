package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.enums.FluidFsBackgroundOperationStatusEnum;
import com.rallarel.api.objects.fluidfs.FluidFsBackgroundOperationStatus;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiProgressColumn;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Class for the ui wrapper for the {@link FluidFsBackgroundOperationStatus} API object.
 *
 */
public class FluidFsBackgroundOperationStatusUi extends CmlApiFluidFsUiObject<FluidFsBackgroundOperationStatus>
{
	// COLUMN LIST
	private static ArrayList<CmlApiUiColumn> columns;
	/**
	 * One menu instance is shared by every FluidFsBackgroundOperationStatusUi. It is created
	 * lazily in getStaticMenu.
	 */
	private static CmlMenu<FluidFsBackgroundOperationStatus, FluidFsBackgroundOperationStatusUi> menu;
	
	/**  Empty Constructor. */
	public FluidFsBackgroundOperationStatusUi()
	{
		super();
	}
	
	/**
	* Constructor.
	*
	* @param obj the FluidFsBackgroundOperationStatus to be placed in this UI object
	*/
	public FluidFsBackgroundOperationStatusUi(FluidFsBackgroundOperationStatus obj)
	{
		super(obj);
	}

	/** 
	 * Accessor to get the image string to use as the icon for this object.
	 * @return The image string found in the CmlImageManager class that will be the icon for this object. 
	 */
	@Override
	public String getImageString()
	{		
		// Failed shows red and Finished shows green. Running reuses the refresh icon. Any other
		// status falls through to the generic type icon.
		if (object.getStatus().equals(FluidFsBackgroundOperationStatusEnum.Failed))
			return "status_red";
		else if (object.getStatus().equals(FluidFsBackgroundOperationStatusEnum.Finished))
			return "status_green";
		else if (object.getStatus().equals(FluidFsBackgroundOperationStatusEnum.Running))
			return "refresh";
		
		return "fluidfs_fluidfsbackgroundoperationstatus";
	}
	
	/**
	 * Accessor method to get the list of columns that can be used in a table that is displaying a list of FluidFsBackgroundOperationStatusUi objects.
	 * @return An array of columns to use for FluidFsBackgroundOperationStatus objects 
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getColumns()
	{
		// Every call builds a new list and overwrites the static field, which
		// getColumnsWithProgressLabel also writes. The field holds only the most recent result,
		// and each caller gets its own list.
		columns = new ArrayList<CmlApiUiColumn>();
		columns.add(new CmlApiUiColumn(FluidFsBackgroundOperationStatus.gDescription, 200, true));
		columns.add(new CmlApiUiColumn(FluidFsBackgroundOperationStatus.gStatus, 100));
		columns.add(new CmlApiUiProgressColumn(FluidFsBackgroundOperationStatus.gProgress, 150));
		columns.add(new CmlApiUiColumn(FluidFsBackgroundOperationStatus.gStartTime, 150));
		columns.add(new CmlApiUiColumn(FluidFsBackgroundOperationStatus.gEndTime, 150));		
		columns.add(new CmlApiUiColumn(FluidFsBackgroundOperationStatus.gReturnCode, 150));		
		return columns;
	}	
	
	/**
	 * Accessor method to get the list of columns that can be used in a table that is displaying a list of FluidFsBackgroundOperationStatusUi objects.
	 * @return An array of columns to use for FluidFsBackgroundOperationStatus objects 
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getColumnsWithProgressLabel()
	{
		// These are the same columns as getColumns with the progress label inserted between status
		// and the progress bar, giving seven columns instead of six.
		columns = new ArrayList<CmlApiUiColumn>();
		columns.add(new CmlApiUiColumn(FluidFsBackgroundOperationStatus.gDescription, 200, true));
		columns.add(new CmlApiUiColumn(FluidFsBackgroundOperationStatus.gStatus, 100));
		columns.add(new CmlApiUiColumn(FluidFsBackgroundOperationStatus.gProgressLabel, 150));
		columns.add(new CmlApiUiProgressColumn(FluidFsBackgroundOperationStatus.gProgress, 150));
		columns.add(new CmlApiUiColumn(FluidFsBackgroundOperationStatus.gStartTime, 150));
		columns.add(new CmlApiUiColumn(FluidFsBackgroundOperationStatus.gEndTime, 150));		
		columns.add(new CmlApiUiColumn(FluidFsBackgroundOperationStatus.gReturnCode, 150));		
		return columns;
	}
	
	@Override
	/** {@inheritDoc} */
	public Collection<String> getImageOverlayStrings()
	{
		// This only delegates to the superclass, with no extra overlays for this type.
		return super.getImageOverlayStrings();
	}
	
	/**
	 * Accessor method to get the menu to use for a list of FluidFsBackgroundOperationStatus wrapper objects. This method will check to see if the current menu
	 * instance is initialized. This menu gets used for all FluidFsBackgroundOperationStatusUi UI objects. Note that this method will
	 * never return null.
	 * @return The menu for use in the UI for all FluidFsBackgroundOperationStatusUi objects.
	 */
	@Override
	public CmlMenu<FluidFsBackgroundOperationStatus, FluidFsBackgroundOperationStatusUi> getMenu()
	{
		return getStaticMenu();
	}

	/** Get the static menu. This menu gets used for all FluidFsBackgroundOperationStatusUi UI objects.
	 * @return The menu for use in the UI for all FluidFsBackgroundOperationStatusUi objects. 
	 */
	private synchronized static CmlMenu<FluidFsBackgroundOperationStatus, FluidFsBackgroundOperationStatusUi> getStaticMenu()
	{
		// Lazy creation runs under the class lock, so concurrent first calls still produce a
		// single menu. After the first call this never returns null.
		if (menu == null)
		{
			menu = new CmlMenu(true);
		}
		return menu;
	}
}
