/*
 * Represents the FluidFS user mapping policy in the client. It gives the object a fixed localized
 * label, a shared menu to edit the policy or create a manual mapping rule, and three kinds of
 * panel. getPanel returns a simple attribute view, getRegularPanel a tab view, and
 * getHardwarePanel a hardware-tab view that pairs the automatic-mapping attribute with a table of
 * the cluster's manual mappings. That table is filled by fetching the cluster through
 * FluidFsManager on the calling thread and then applying the result on the Swing event thread. The
 * static menu and column list are created lazily on first use.
 */
package com.rallarel.client.fluidfs.objects.accesscontrol;

import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsManualMapping;
import com.rallarel.api.objects.fluidfs.FluidFsMappingPolicy;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfsmappings.FluidFsManualMappingCreateDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsmappings.FluidFsMappingPolicyModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareObjectPanel;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The Class FluidFsMappingPolicyUi.
 */
public class FluidFsMappingPolicyUi extends CmlApiFluidFsUiObject<FluidFsMappingPolicy> implements FluidFsHardwareTabObject
{
	/**
	 * columns for the table
	 */
	private static ArrayList<CmlApiUiColumn> columns;

	private static CmlMenu<FluidFsMappingPolicy, FluidFsMappingPolicyUi> menu;

	/**
	 * Instantiates a new fluid fs mapping policy ui.
	 */
	public FluidFsMappingPolicyUi()
	{
	}

	/**
	 * Instantiates a new fluid fs mapping policy ui.
	 *
	 * @param obj the obj
	 */
	public FluidFsMappingPolicyUi(FluidFsMappingPolicy obj)
	{
		super(obj);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// The label does not depend on the wrapped policy, so every instance shows the same text.
		return ClientCatalog.getMessage("NAS_UserMappings");
	}

	/* (non-Javadoc)
	 * @see com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject#getImageString()
	 */
	@Override
	public String getImageString()
	{
		return "fluidfs_mapping_policy";
	}

	/**
	 * Gets the columns.
	 *
	 * @return the columns
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getColumns()
	{
		// The list starts empty and nothing in this class adds columns to it; the same instance is
		// returned on every call.
		if (columns == null)
		{
			columns = new ArrayList<CmlApiUiColumn>();
		}
		return columns;
	}

	@Override
	public CmlPanel getPanel()
	{
		MappingUiPanel panel = new MappingUiPanel(this);
		panel.refreshUi();
		return panel;
	}

	@Override
	public Collection<String> getImageOverlayStrings()
	{
		return super.getImageOverlayStrings();
	}

	@Override
	public CmlMenu<FluidFsMappingPolicy, FluidFsMappingPolicyUi> getMenu()
	{
		return getStaticMenu();
	}

	/**
	 * Built once under the class lock, so concurrent first calls cannot create two menus.
	 */
	private synchronized static CmlMenu<FluidFsMappingPolicy, FluidFsMappingPolicyUi> getStaticMenu()
	{
		if (menu == null)
		{
			menu = new CmlMenu<FluidFsMappingPolicy, FluidFsMappingPolicyUi>(true);
			menu.addMenuItem(ClientCatalog.getMessage("NAS_EditUserMappingPolicy"), CmlImageManager.getInstance().getSmallImage("fluidfs_mapping_policy", "properties"), false,
					new CmlMenuItemListener<FluidFsMappingPolicy, FluidFsMappingPolicyUi>()
					{

						@Override
						public void menuItemSelected(List<FluidFsMappingPolicyUi> objectList)
						{
							if (FluidFsMappingPolicyModifyDialog.modifyFluidFsMappingPolicy(objectList.get(0)))
							{
								// This refresh passes in the policy wrapper that was acted on,
								// unlike the plain refresh used by the manual mapping menu.
								Client.getPanel().getStorageViewer().refreshLastSelected(objectList.get(0));
							}
						}
					}, Client.getIsVolumeManagerMenuValidator());
			menu.addMenuItem(ClientCatalog.getMessage("NAS_CreateMappingRule"), CmlImageManager.getInstance().getSmallImage("fluidfs_mapping_policy", "object_add"), false, new CmlMenuItemListener<FluidFsMappingPolicy, FluidFsMappingPolicyUi>()
			{

				@Override
				public void menuItemSelected(List<FluidFsMappingPolicyUi> objectList)
				{
					// Creating a rule needs only the cluster id taken from the first selected
					// policy; only a true result from the dialog triggers the refresh.
					if (FluidFsManualMappingCreateDialog.createFluidFsManualMapping(objectList.get(0).getApiObject().getClusterId()))
					{
						Client.getPanel().getStorageViewer().refreshLastSelected(objectList.get(0));
					}
				}
			}, Client.getIsVolumeManagerMenuValidator());
		}
		return menu;
	}

	private static class FluidFsMappingPolicyTab extends CmlApiObjectPanel<FluidFsMappingPolicy, FluidFsMappingPolicyUi>
	{
		private static final long serialVersionUID = -5782945167972560598L;
		/**
		 * Java runs field initializers after super(obj) returns, so getApiObj() here already sees
		 * the object handed to the constructor.
		 */
		private final CmlApiAttributePanel replacementPanel = new CmlApiAttributePanel(getApiObj(), 3);

		protected FluidFsMappingPolicyTab(FluidFsMappingPolicyUi obj, CmlTab panel)
		{
			super(obj);
			this.add(replacementPanel);
		}

		protected String getHeaderString()
		{
			return ClientCatalog.getMessage("NAS_UserMappings");
		}
	}

	private static class FluidFsMappingPolicyPanel extends FluidFsHardwareObjectPanel<FluidFsMappingPolicy, FluidFsMappingPolicyUi>
	{
		private static final long serialVersionUID = -1746731951904344217L;
		/**
		 * Shown in place of the default attribute panel through getReplacementAttributePanel;
		 * refreshObjData clears and refills it on each refresh.
		 */
		private final CmlApiAttributePanel replacementPanel = new CmlApiAttributePanel(this.getApiObj(), 3);
		/**
		 * Stays null until the first refreshObjData creates it, then is reused.
		 */
		private CmlTablePanel<FluidFsManualMapping, FluidFsManualMappingUi> table;
		/**
		 * Holds the mapping table in its centre once the table exists; exposed through
		 * getSecondaryPanel.
		 */
		private final CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);

		/**
		 * Instantiates a new fluid fs mapping policy panel.
		 *
		 * @param obj the obj
		 * @param panel the panel
		 */
		public FluidFsMappingPolicyPanel(FluidFsMappingPolicyUi obj, FluidFsHardwareTab panel)
		{
			super(obj, panel);
		}

		/**
		 * Instantiates a new fluid fs mapping policy panel.
		 *
		 * @param obj the obj
		 * @param panel the panel
		 */
		public FluidFsMappingPolicyPanel(FluidFsMappingPolicyUi obj, CmlTab panel)
		{
			super(obj, panel);
		}

		protected CmlPanel getSecondaryPanel()
		{
			return secondaryPanel;
		}

		protected CmlPanel getReplacementAttributePanel()
		{
			return this.replacementPanel;
		}

		protected String getHeaderString()
		{
			return ClientCatalog.getMessage("NAS_UserMappings");
		}

		@Override
		protected void refreshObjData()
		{
			// The table is created and placed in the secondary panel only once; later refreshes
			// only replace its rows.
			if (table == null)
			{
				// Uses FluidFsManualMappingUi's static column list, so this table shows the same
				// five columns as other manual-mapping tables.
				this.table = new CmlTablePanel<FluidFsManualMapping, FluidFsManualMappingUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsManualMappingUi.getColumns());
				this.table.setDoubleClickListener(getTab());
				this.table.showMenu();
				this.secondaryPanel.add(table, BorderLayout.CENTER);
			}
			// Stays null if any step of the lookup or fetch below throws.
			FluidFsManualMapping[] objList = null;
			try
			{
				String clusterId = this.getApiObj().getClusterId();
				// The lookup chain runs on the calling thread, and any exception along it,
				// including a null pointer, lands in the catch below.
				FluidFsCluster cluster= FluidFsManager.get().getFluidFsService(clusterId).getFluidFs().getApiObject();
				objList = cluster.getManualMappingList(ConnectionManager.getService());
			}
			catch (Exception e)
			{
				// The error is shown to the user, and the refresh continues with no data instead
				// of stopping.
				CmlUiUtil.showExceptionDialog(e);
			}
			// A failed fetch becomes an empty collection, so the table is then updated with zero
			// rows.
			Collection<FluidFsManualMappingUi> uiList = objList == null ? new ArrayList<FluidFsManualMappingUi>() : CmlApiObject.createList(FluidFsManualMappingUi.class, objList);
			// Component changes are queued to the Swing event dispatch thread; uiList is
			// effectively final, which lets the anonymous Runnable capture it.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// Clearing first means each refresh starts from an empty panel before the
					// automatic-mapping attribute is added back.
					replacementPanel.removeAll();
					replacementPanel.addAttributes(1, FluidFsMappingPolicy.gAutomaticMappingEnabled);
					table.updateTable(uiList);
				}
			});
		}

	}

	@Override
	public CmlPanel getHardwarePanel(FluidFsHardwareTab panel)
	{
		// Each call builds a fresh panel bound to the given hardware tab.
		return new FluidFsMappingPolicyPanel(this, panel);
	}

	public CmlPanel getRegularPanel(CmlTab panel)
	{
		return new FluidFsMappingPolicyTab(this, panel);
	}
	
	private class MappingUiPanel extends CmlApiObjectPanel<FluidFsMappingPolicy, FluidFsMappingPolicyUi>
	{
		private static final long serialVersionUID = 8348761900336604722L;

		protected MappingUiPanel(FluidFsMappingPolicyUi obj)
		{
			super(obj);
		}

		protected CmlApiAttributePanel getAttributePanel()
		{
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(this.getApiObj(), 2);
			// Only the automatic-mapping setting is shown in this simple view.
			attrPanel.addAttribute(1, FluidFsMappingPolicy.gAutomaticMappingEnabled);
			attrPanel.revalidate();
			attrPanel.repaint();
			return attrPanel;
		}
	}
}
