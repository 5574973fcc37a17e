/*
 * Shows a summary of a cluster's storage usage as two groups, each a fuel bar above size figures.
 * One group charts cached and dirty cached space against total volume space, and the other charts
 * used and free space against total device space. A refresh fetches the usage through the
 * connection's service and reports failures in a dialog only while the manager still treats the
 * cluster as valid. It then rebuilds the panel contents on the event thread. A More Details link,
 * built once, switches the viewer to the Details tab for this cluster.
 */
package com.rallarel.client.hostcache.fluidcache.tabs.panels;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidcache.FluidCacheClusterStorageUsage;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

public class FluidCacheStatusPanel extends FluidCachePluginPanel
{
	private static final long serialVersionUID = -6675986072544068387L;

	/**
	 * Holds the last usage fetched. It is not cleared when a fetch fails, so a failure after a
	 * success redraws the previous figures, and the error label shows only while no fetch has
	 * succeeded.
	 */
	private FluidCacheClusterStorageUsage usage = null;
	/**
	 * Created once and added again to each rebuilt attribute panel; the removeAll in the rebuild
	 * clears the old panel first.
	 */
	private final CmlButton moreDetails;

	public FluidCacheStatusPanel(final FluidCacheClusterPanel viewer, FluidCacheClusterUi pool)
	{
		super(viewer, pool, new BoxLayout(null, BoxLayout.X_AXIS), true);

		moreDetails = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_MoreDetails"), CmlImageManager.getInstance().getMiscImage("wizard_forward"), false, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				viewer.selectTab(FluidCacheClusterPanel.FluidCachePanelTabEnum.Details, poolUi);
			}
		});
	}

	@Override
	public int getPluginHeight()
	{
		return 150;
	}

	@Override
	public String getPluginTitle()
	{
		return ClientCatalog.getMessage("SC_SystemSummary");
	}

	@Override
	protected final void refreshUiData()
	{
		try
		{
			usage = getApiObj().getStorageUsage( ConnectionManager.getService());
		}
		catch (RallarelApiException ex)
		{
			// Dont show dialog if cluster has been deleted
			if (FluidCacheManager.get().isValidCluster(poolUi))
			{
				CmlUiUtil.showExceptionDialog(ex);
			}
		}
		catch (RallarelApiMethodException ex)
		{
			// Dont show dialog if cluster has been deleted
			if (FluidCacheManager.get().isValidCluster(poolUi))
			{
				CmlUiUtil.showExceptionDialog(ex);
			}
		}

		// Swing components may only be changed on the event dispatch thread, so the rebuild is
		// queued there. It reads usage when it runs, not when it is queued.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// Clearing first keeps repeated refreshes from stacking copies of the groups.
				removeAll();
				if (usage != null)
				{
					CmlPanel spacePanel = new CmlPanel(new BorderLayout(), false);
					CmlFuelBar fuelBar = new CmlFuelBar(usage, new boolean[] {true, false, true}, true,
						FluidCacheClusterStorageUsage.gTotalVolumeSpace,
						new SizeApiAttribute[] {FluidCacheClusterStorageUsage.gDirtyCachedSpace,
						FluidCacheClusterStorageUsage.gCachedSpace}
					);
					spacePanel.add(fuelBar, BorderLayout.NORTH);

					CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(usage, 3, false);
					attrPanel.addSizeAttribute(1, FluidCacheClusterStorageUsage.gTotalVolumeSpace, null, false);
					// The cached and dirty cached sizes each get total volume space as their
					// reference attribute, while the total itself gets none.
					attrPanel.addSizeAttribute(1, FluidCacheClusterStorageUsage.gCachedSpace, FluidCacheClusterStorageUsage.gTotalVolumeSpace, true);
					attrPanel.addSizeAttribute(1, FluidCacheClusterStorageUsage.gDirtyCachedSpace, FluidCacheClusterStorageUsage.gTotalVolumeSpace, true);

					attrPanel.addComponent(1, moreDetails);
					spacePanel.add(attrPanel, BorderLayout.CENTER);
					add(spacePanel);
					spacePanel.setBorder(CmlUiConstants.BORDER_RIGHT_WRAPPER);

					spacePanel = new CmlPanel(new BorderLayout(), false);
					fuelBar = new CmlFuelBar(usage, new boolean[]{true, true, false}, false, FluidCacheClusterStorageUsage.gTotalDeviceSpace,
						new SizeApiAttribute[] {FluidCacheClusterStorageUsage.gUsedSpace,
						FluidCacheClusterStorageUsage.gFreeSpace}
					);
					spacePanel.add(fuelBar, BorderLayout.NORTH);

					attrPanel = new CmlApiAttributePanel(usage, 3, false);
					attrPanel.addSizeAttribute(1, FluidCacheClusterStorageUsage.gTotalDeviceSpace, null, false);
					attrPanel.addSizeAttribute(1, FluidCacheClusterStorageUsage.gUsedSpace, FluidCacheClusterStorageUsage.gTotalDeviceSpace, true);
					attrPanel.addSizeAttribute(1, FluidCacheClusterStorageUsage.gFreeSpace, FluidCacheClusterStorageUsage.gTotalDeviceSpace, true);
					spacePanel.add(attrPanel, BorderLayout.CENTER);

					add(spacePanel);
				}
				else
				{
					// Reached while no fetch has succeeded, including when the very first refresh
					// fails.
					add(CmlLabel.createErrorMessage(ClientCatalog.getMessage("UnableToGatherStorageUsage")));
				}
			}
		});
	}
}
