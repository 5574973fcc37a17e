/*
 * Wraps a FluidFsPlatformEvent so it can be shown in the client. Its details panel lists severity,
 * instance name, headline, event time and text. getColumns hands every caller one shared list of
 * seven table columns, each 150 wide, which is built on first use.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsPlatformEvent;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;

import java.util.ArrayList;

public class FluidFsPlatformEventUi extends CmlApiFluidFsUiObject<FluidFsPlatformEvent>
{

	public FluidFsPlatformEventUi(FluidFsPlatformEvent obj)
	{
		super(obj);

	}

	/**
	 * FluidFsHardwareTab is passed where the nested panel's constructor expects a CmlPanel, so
	 * this overload and the CmlPanel overload below build the same panel.
	 */
	public CmlPanel getDetailsPanel(FluidFsHardwareTab parentpanel)
	{
		return new FluidFsPlatformEventDetailsPanel(this, parentpanel);
	}

	private static class FluidFsPlatformEventDetailsPanel extends CmlApiObjectPanel<FluidFsPlatformEvent,FluidFsPlatformEventUi>
	{
		private static final long serialVersionUID = 1L;
		private final FluidFsPlatformEventUi uiObject;

		protected FluidFsPlatformEventDetailsPanel(FluidFsPlatformEventUi obj, CmlPanel panel)
		{
			super(obj);
			uiObject = obj;			
		}

		@Override
		protected CmlApiAttributePanel getAttributePanel()
		{
			// The attributes appear in the order given here (severity first), which differs from
			// the column order in getColumns.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(uiObject.getApiObject(), 1);
			attrPanel.addAttributes(1, uiObject.getApiObject(),new RallarelApiAttribute[] {
					FluidFsPlatformEvent.gSeverity,
				RallarelApiObject.gInstanceName,
				FluidFsPlatformEvent.gHeadline,
				FluidFsPlatformEvent.gEventTime,
				FluidFsPlatformEvent.gText}
			);			
			return attrPanel;
		}

	}

	@Override
	public CmlPanel getDetailsPanel(CmlPanel parentpanel)
	{
		return new FluidFsPlatformEventDetailsPanel(this,parentpanel);
	}

	/**
	 * Shared by all instances and built lazily; every caller gets the same list object, so
	 * changing it changes the columns of every table built from it.
	 */
	protected static ArrayList<CmlApiUiColumn> columns = null;

	/**
	 * synchronized so that two threads calling this first cannot each build a list and overwrite
	 * the other's.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns()
	{
		if (columns == null)
		{
			columns = new ArrayList<CmlApiUiColumn>();

			columns.add(new CmlApiUiColumn(FluidFsPlatformEvent.gUniqueId, 150));
			columns.add(new CmlApiUiColumn(FluidFsPlatformEvent.gEventId, 150));
			columns.add(new CmlApiUiColumn(FluidFsPlatformEvent.gEventTime, 150));
			columns.add(new CmlApiUiColumn(FluidFsPlatformEvent.gText, 150));
			columns.add(new CmlApiUiColumn(FluidFsPlatformEvent.gHeadline, 150));
			columns.add(new CmlApiUiColumn(FluidFsPlatformEvent.gSeverity, 150));
			columns.add(new CmlApiUiColumn(FluidFsPlatformEvent.gWorkspace, 150));
		}

		return columns;
	}

}
