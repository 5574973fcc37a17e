/*
 * Provides a security-audit events node for a cluster, reachable from both the hardware and
 * file-system tabs, each of which gets a new ObjectEventsTable. The tab places an events table and
 * a details area inside a historical filter panel. Its updateFilter queries for
 * SecurityAudit-category EmEvents that match the given filter and the severity combo, then
 * replaces the table rows. After construction, the severity label, the combo (defaulting to
 * Inform) and a refresh button are added to the filter toolbar on the event thread. The combo and
 * the button both call refreshUi, and refreshUiData passes the refresh to the filter panel under a
 * lock.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.EmEventSeverityEnum;
import com.rallarel.api.enums.FluidFsEventCategoryEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.enterprisemanager.EmEvent;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.FluidFsEventUi;
import com.rallarel.client.fluidfs.tabs.FluidFsFileSystemTab;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.FluidFsPanelExplorerTab;
import com.rallarel.client.fluidfs.tabs.FluidFsPanelTab;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemTabObject;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlApiEnumComboBox;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FluidFsSaclEventNodeUi extends CmlBasicApiUiObject implements FluidFsHardwareTabObject,FluidFsFileSystemTabObject
{
	private final FluidFsClusterUi clusterObject;

	public FluidFsSaclEventNodeUi(FluidFsClusterUi cluster)
	{
		super(ClientCatalog.getMessage("SecurityAuditEvents"), "alerts");
		// The object type differs from the platform-events node, while the instance id is still
		// taken from the cluster.
		getApiObject().setObjectType("FluidFsSaclEventsNode");
		getApiObject().setInstanceId(cluster.getApiObject().getInstanceId());
		clusterObject = cluster;
	}

	public FluidFsClusterUi getClusterObject()
	{
		return clusterObject;
	}

	@Override
	public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> getMenu()
	{
		CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> menu = new CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>(true);

		return menu;
	}

	@Override
	public CmlPanel getHardwarePanel(FluidFsHardwareTab panel)
	{
		return new ObjectEventsTable(panel);
	}

	private class ObjectEventsTable extends FluidFsPanelTab
	{
		private static final long serialVersionUID = -7708905340112093614L;

		private CmlTablePanel<EmEvent, FluidFsEventUi> table;
		private final CmlPanel eventDetailsPanel = new CmlPanel(new BorderLayout(), false, false, true);
		/**
		 * Holds the tab itself, because inside the anonymous listener below "this" would mean the
		 * listener rather than the tab.
		 */
		private final ObjectEventsTable myTab;
		private final CmlHistoricalFilterPanel filterPanel;
		private final CmlApiEnumComboBox<EmEventSeverityEnum> severityEnumCombo = CmlApiEnumComboBox.createComboBox(EmEventSeverityEnum.getList());
		/**
		 * Serializes refreshUiData, so filter refreshes started through this tab do not run side
		 * by side.
		 */
		private final Object lock = new Object();
		private final FluidFsPanelExplorerTab parentpanel;
		
		/**
		 * Both getHardwarePanel and getFileSystemPanel pass their tab here, so either tab type is
		 * accepted as a FluidFsPanelExplorerTab.
		 */
		private ObjectEventsTable(FluidFsPanelExplorerTab panel)
		{
			super(panel,new BorderLayout(),"NAS_Events","NAS_Events",null, true,WebHelpUtil.DIALOG_FLUIDFS_SECURITY_AUDIT_EVENTS);
			parentpanel = panel;
			this.myTab = this;

			// Unlike the platform-events node, the table is created eagerly in the constructor,
			// using FluidFsEventUi's basic columns.
			table = new CmlTablePanel<EmEvent, FluidFsEventUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsEventUi.getBasicColumns());

			table.setSortAsc(false);
			table.setShowStatusBar(true);
			table.setShowFindOptions(true);
			table.addListSelectionListener(new ListSelectionListener()
			{
				@Override
				public void valueChanged(ListSelectionEvent e)
				{
					FluidFsEventUi selected = table.getSelected();
					// Details panels get this tab as their parent rather than the explorer tab
					// passed to the constructor.
					final CmlPanel panel = selected == null? null: selected.getDetailsPanel(myTab);
					if (panel != null)
					{
						panel.refreshUi();
					}

					SwingUtilities.invokeLater(new Runnable()
					{

						@Override
						public void run()
						{
							eventDetailsPanel.removeAll();
							if (panel != null)
							{
								eventDetailsPanel.add(panel, BorderLayout.CENTER);
							}
							eventDetailsPanel.revalidate();
							eventDetailsPanel.repaint();
						}

					});
				}
			});
			CmlPanel basePanel = new CmlPanel(new BorderLayout(),false,false,true);
			basePanel.add(table, BorderLayout.CENTER);
			basePanel.add(eventDetailsPanel, BorderLayout.SOUTH);

			// The anonymous subclass supplies both the server query (updateFilter) and the content
			// (getPanel) for the filter panel.
			filterPanel = new CmlHistoricalFilterPanel(true,true,true,false,CmlHistoricalFilterPanel.FilterType.Hour, new Integer[]{100,500,1000})
			{
				private static final long serialVersionUID = 6709872024854453739L;

				@Override
				protected void updateFilter(HistoricalFilter filter)
				{

					// A new list is built for each update, so rows never pile up across updates;
					// the clear on the new list changes nothing.
					ArrayList<FluidFsEventUi> uiList = new ArrayList<FluidFsEventUi>();
					uiList.clear();
					try
					{
						// The HistoricalFilter argument is combined with the SecurityAudit
						// category and whatever severity the combo shows at that moment.
						EmEvent[] eventList = cluster.getApiObject().runGetEmEventsByCategory(ConnectionManager.getService(),FluidFsEventCategoryEnum.SecurityAudit, filter,severityEnumCombo.getSelected());
						for (EmEvent event : eventList)
						{
							uiList.add(new FluidFsEventUi(event));
						}
					}
					catch (RallarelApiException e)
					{
						// As in the platform-events node, a failure on a cluster that is no longer
						// valid is silent, and updateTable receives an empty list.
						if (FluidFsManager.get().isValidCluster(cluster))
						{
							CmlUiUtil.showExceptionDialog(e);
						}

					}
					catch (RallarelApiMethodException e)
					{
						if (FluidFsManager.get().isValidCluster(cluster))
						{
							CmlUiUtil.showExceptionDialog(e);
						}
					}	

					table.updateTable(uiList);
				}

				@Override
				protected CmlPanel getPanel()
				{
					// basePanel is the table-plus-details panel built above; the filter panel
					// receives it here.
					return basePanel;
				}
			};

			// Deferred to the event thread. The combo is set to Inform before its listener is
			// attached, so that default selection does not trigger a refresh.
			SwingUtilities.invokeLater(new Runnable()
			{

				@Override
				public void run()
				{

					severityEnumCombo.setSelectedItem(EmEventSeverityEnum.Inform);
					severityEnumCombo.addActionListener(new ActionListener()
					{

						@Override
						public void actionPerformed(ActionEvent e)
						{
							refreshUi();
						}
					});

					filterPanel.getToolBar().add(CmlUiUtil.getSpacerX());
					
					filterPanel.getToolBar().add(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_SeverityAbove")));
					filterPanel.getToolBar().add(CmlUiUtil.getSmallSpacerX());
					filterPanel.getToolBar().add(severityEnumCombo);
					// Preferred, current and maximum sizes are all fixed at 100 by 18, so the
					// toolbar layout cannot stretch the combo.
					severityEnumCombo.setPreferredSize(new Dimension(100, 18));
					severityEnumCombo.setSize(new Dimension(100, 18));
					severityEnumCombo.setMaximumSize(new Dimension(100, 18));
					
					filterPanel.getToolBar().add(CmlUiUtil.getLargeSpacerX());
					filterPanel.getToolBar().add(CmlButton.create(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener()
					{

						@Override
						public void actionPerformed(ActionEvent e)
						{
							refreshUi();
						}
					}));
				}
			});

			// Only filterPanel is added to the tab; the table area reaches the filter panel solely
			// through getPanel.
			add(filterPanel,BorderLayout.CENTER);
		}
		
		@Override
		protected void refreshUiData()
		{
			// Every refresh of this tab funnels into filterPanel.refreshUi while holding the lock.
			synchronized (lock)
			{
				filterPanel.refreshUi();
			}
		}

	}

	@Override
	public CmlPanel getFileSystemPanel(FluidFsFileSystemTab panel)
	{
		// The file-system tab gets the same security-audit table as the hardware tab.
		return new ObjectEventsTable(panel);
	}
}
