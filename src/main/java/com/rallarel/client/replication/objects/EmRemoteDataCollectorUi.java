/*
 * Wraps an EmRemoteDataCollector for the client UI by supplying its icon name, a context menu and
 * a detail panel. getMenu offers the menu only for a configured collector. The menu is one static
 * instance, built on first use, whose items are enabled by validators on collector type and
 * connection status. The nested panel holds an attribute panel and, for a configured collector, a
 * tab that stacks one panel per supplied StorageCenterUi, with each panel's height chosen from its
 * status. Menu actions that change state ask the replication viewer reached through Client to
 * refresh.
 */
package com.rallarel.client.replication.objects;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.DataCollectorTypeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.enterprisemanager.EmRemoteDataCollector;
import com.rallarel.client.Client;
import com.rallarel.client.replication.dialogs.RemoteDataCollectorDialog;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EmRemoteDataCollectorUi extends CmlApiUiObject<EmRemoteDataCollector>
{
	/**
	 * Shared by every instance of this class; getMenuStatic builds it once and never rebuilds it.
	 */
	private static CmlMenu<EmRemoteDataCollector, EmRemoteDataCollectorUi>	menu;

	public EmRemoteDataCollectorUi(EmRemoteDataCollector obj)
	{
		super(obj);
	}

	@Override
	public String getImageString()
	{
		return "data_collector";
	}

	public void setApiObject(EmRemoteDataCollector object)
	{
		setObject(object);
	}

	/**
	 * Each call builds a new panel over the given Storage Center list and refreshes it before
	 * returning it, so the caller receives filled-in content.
	 */
	public EmRemoteDataCollectorPanel getPanel(Collection<StorageCenterUi> uiList)
	{
		EmRemoteDataCollectorPanel panel = new EmRemoteDataCollectorPanel(this, uiList);
		panel.refreshUi();
		return panel;
	}

	@Override
	public CmlMenu<EmRemoteDataCollector, EmRemoteDataCollectorUi> getMenu()
	{
		// An unconfigured collector returns null, so it shows no menu items at all.
		if (getApiObject().isConfigured())
		{
			return getMenuStatic();
		}
		return null;
	}

	/**
	 * Synchronized so that two threads making the first call still build a single menu; every
	 * later call returns that same instance.
	 */
	public static synchronized CmlMenu<EmRemoteDataCollector, EmRemoteDataCollectorUi> getMenuStatic()
	{
		if (menu == null)
		{
			// Validator over the collector's gType attribute that matches type Remote.
			CmlEnumMenuValidator<DataCollectorTypeEnum, EmRemoteDataCollector, EmRemoteDataCollectorUi> typeVal = null;
			typeVal = new CmlEnumMenuValidator<DataCollectorTypeEnum, EmRemoteDataCollector, EmRemoteDataCollectorUi>(
					EmRemoteDataCollector.gType, true, new DataCollectorTypeEnum[]
					{ DataCollectorTypeEnum.Remote });

			// Despite its name, this validator matches type Primary.
			CmlEnumMenuValidator<DataCollectorTypeEnum, EmRemoteDataCollector, EmRemoteDataCollectorUi> isRemote = null;
			isRemote = new CmlEnumMenuValidator<DataCollectorTypeEnum, EmRemoteDataCollector, EmRemoteDataCollectorUi>(
					EmRemoteDataCollector.gType, true, new DataCollectorTypeEnum[]
					{ DataCollectorTypeEnum.Primary });

			// Matches a collector whose gConnectionStatus is Down; all three items below use it.
			CmlEnumMenuValidator<StatusEnum, EmRemoteDataCollector, EmRemoteDataCollectorUi> downVal = null;
			downVal = new CmlEnumMenuValidator<StatusEnum, EmRemoteDataCollector, EmRemoteDataCollectorUi>(
					EmRemoteDataCollector.gConnectionStatus, true, new StatusEnum[]
					{ StatusEnum.Down });

			// Items appear in the order they are added: remove, reconnect, connect new.
			menu = new CmlMenu<EmRemoteDataCollector, EmRemoteDataCollectorUi>(false);
			// The remove item is validated by typeVal and downVal.
			menu.addMenuItem(ClientCatalog.getMessage("RDC_RemoveRemoteSystem"), CmlImageManager.getInstance().getSmallImage(
					"data_collector", "object_remove"), false,
					new CmlMenuItemListener<EmRemoteDataCollector, EmRemoteDataCollectorUi>()
					{
						public void menuItemSelected(List<EmRemoteDataCollectorUi> objectList)
						{
							// If the user declines the confirmation, nothing happens and no
							// refresh runs.
							boolean doIt = CmlUiUtil.askQuestion(ClientCatalog.getMessage("RDC_RemoveRemoteSystemQuestion"),
									ClientCatalog.getMessage("RDC_RemoveRemoteSystem"));
							if (doIt)
							{
								try
								{
									// Acts on the first selected object only and starts the
									// removal asynchronously.
									objectList.get(0).getApiObject().runRemoveSettingsAsync(ConnectionManager.getService());
								}
								catch (RallarelApiException e)
								{
									CmlUiUtil.showExceptionDialog(e);
								}
								catch (RallarelApiMethodException e)
								{
									CmlUiUtil.showExceptionDialog(e);
								}
								// Runs after both success and a caught exception, so the tab is
								// refreshed even when the removal call fails.
								Client.getPanel().getReplicationViewer().getRemoteDataCollectorTab().refreshUi();
							}
						}
					}, new CmlMenuValidator[]
					{ typeVal, downVal });

			menu.addMenuItem(ClientCatalog.getMessage("RDC_ReconnectPrimaryDataCollector"), CmlImageManager.getInstance()
					.getSmallImage("data_collector", "heal"), false,
					new CmlMenuItemListener<EmRemoteDataCollector, EmRemoteDataCollectorUi>()
					{
						public void menuItemSelected(List<EmRemoteDataCollectorUi> objectList)
						{
							// The viewer is refreshed only when the dialog reports true; otherwise
							// the display is left as it is.
							if (RemoteDataCollectorDialog.changeIpAddress(objectList.get(0)))
							{
								Client.getPanel().getReplicationViewer().refreshRemoteDataCollector();
							}
						}
					}, new CmlMenuValidator[]
			{ downVal, isRemote });

			menu.addMenuItem(ClientCatalog.getMessage("RDC_ConnectNewPrimaryDataCollector"), CmlImageManager.getInstance()
					.getSmallImage("data_collector", "move"), false,
					new CmlMenuItemListener<EmRemoteDataCollector, EmRemoteDataCollectorUi>()
					{
						public void menuItemSelected(List<EmRemoteDataCollectorUi> objectList)
						{
							// Same pattern as the reconnect item, using the reconnect dialog, with
							// refresh only on a true result.
							if (RemoteDataCollectorDialog.reconnect(objectList.get(0)))
							{
								Client.getPanel().getReplicationViewer().refreshRemoteDataCollector();
							}
						}
					}, new CmlMenuValidator[]
			{ downVal, isRemote });
		}
		return menu;
	}

	/**
	 * Holds the Storage Center list it was given and rebuilds the connections tab from that list
	 * on each tab refresh.
	 */
	private static class EmRemoteDataCollectorPanel extends CmlApiObjectPanel<EmRemoteDataCollector, EmRemoteDataCollectorUi>
	{
		private static final long				serialVersionUID		= 5874929205204269794L;

		private CmlTab							scConnectionsTab;

		private final Collection<StorageCenterUi>	uiList;

		/**
		 * One stacked panel reused across refreshes; each refresh replaces its contents.
		 */
		private final CmlStackedPanel			stackedScConnectionsPanel	= new CmlStackedPanel(
																					new ArrayList<CmlPanel>());

		private EmRemoteDataCollectorPanel(EmRemoteDataCollectorUi ui, Collection<StorageCenterUi> scList)
		{
			super(ui);
			this.uiList = scList;
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

			// The tab is created and assigned only for a configured collector, and
			// refreshScConnectionsTab writes into scConnectionsTab, so it depends on this having
			// run for a configured collector.
			if (getApiObj().isConfigured())
			{
				scConnectionsTab = new CmlTab(new BorderLayout(), "Storage Center Connections", "", null, true, false, false,
						"")
				{
					private static final long	serialVersionUID	= 337266461968560184L;

					@Override
					protected void refreshUiData()
					{
						// The tab's refresh hook delegates to the outer panel, which rebuilds all
						// Storage Center panels.
						refreshScConnectionsTab();
					}
				};
				tabList.add(scConnectionsTab);
			}
			return tabList;
		}

		/**
		 * Builds a new RemoteStorageCenterUi panel for each StorageCenterUi in uiList, then swaps
		 * the whole set into the stacked panel and the tab.
		 */
		public void refreshScConnectionsTab()
		{
			ArrayList<CmlPanel> panelList = new ArrayList<CmlPanel>();

			for (StorageCenterUi scui : uiList)
			{
				RemoteStorageCenterUi remoteUi = new RemoteStorageCenterUi(scui);
				CmlPanel remoteUiPanel = remoteUi.getPanel();

				String message = remoteUi.getApiObject().getStatusMessage();
				// Height is picked in this order: 140 when a status message is present, 90 when
				// neither status is Down, else 105. For example, no message with status Up and
				// remote collector status Down gives 105.
				if(message != null && message.length() > 0)
				{
					// enough room for two lines
					remoteUiPanel.setPreferredSize(new Dimension(500, 140));
					remoteUiPanel.setMinimumSize(new Dimension(500, 140));
				}
				else if (remoteUi.getApiObject().getStatus() != StatusEnum.Down && 
						remoteUi.getApiObject().getRemoteDataCollectorStatus() != StatusEnum.Down)
				{
					remoteUiPanel.setPreferredSize(new Dimension(500, 90));
					remoteUiPanel.setMinimumSize(new Dimension(500, 90));
				}
				else
				{
					// enough room for one line
					remoteUiPanel.setPreferredSize(new Dimension(500, 105));
					remoteUiPanel.setMinimumSize(new Dimension(500, 105));
				}

				panelList.add(remoteUiPanel);
			}

			// Old children are cleared before the new list is handed over, so panels from the
			// previous refresh do not stay.
			stackedScConnectionsPanel.removeAll();
			stackedScConnectionsPanel.updatePanels(panelList);

			// The tab is emptied and the stacked panel re-added in the centre on every refresh.
			scConnectionsTab.removeAll();
			scConnectionsTab.add(stackedScConnectionsPanel, BorderLayout.CENTER);
		}

		protected String getHeaderString()
		{
			// The header names the other side: when this client's own collector is Remote, the
			// object is titled the primary collector, otherwise the remote one.
			if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Remote)
				return ClientCatalog.getMessage("PrimaryDataCollector");
			return ClientCatalog.getMessage("RemoteDataCollector");
		}

		protected CmlApiAttributePanel getAttributePanel()
		{
			// Column 1 gets address or host name, port and connection status; column 2 gets the
			// last connection and last sync times.
			CmlApiAttributePanel panel = new CmlApiAttributePanel(getApiObj(), 2);
			if (getApiObj().isConfigured())
			{
				panel.addAttributes(1, EmRemoteDataCollector.gIpAddressOrHostName,
						EmRemoteDataCollector.gClientListenerPort);
				panel.addAttribute(1, getApiUiObj(), new CmlApiUiStatusColumn(EmRemoteDataCollector.gConnectionStatus, 60));
				panel.addAttributes(2, EmRemoteDataCollector.gLastConnectionTime);
				panel.addAttributes(2, EmRemoteDataCollector.gLastSyncTime);
			}
			else
			{
				panel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("RDC_RemoteDataCollectorNotConfigured")));
				panel.addComponent(CmlLabel.createMultiLineMessage(
						ClientCatalog.getMessage("RDC_MustConnectRemoteDataCollector"), 300));
			}

			// This check runs whether or not the collector is configured.
			StatusEnum state = getApiUiObj().getApiObject().getConnectionStatus();

			if(state == StatusEnum.Down)
			{
				// The wording depends on the local collector's type: a Primary client reports the
				// remote one unreachable, any other type reports the primary one unreachable.
				if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Primary)
				{
					setErrorMessage(ClientCatalog.getMessage("RDC_RemoteDataCollectorNotAccessible"));
				}
				else
				{
					setErrorMessage(ClientCatalog.getMessage("RDC_PrimaryDataCollectorNotAccessible"));
				}
			}
			else
			{
				// Clearing with an empty string removes an error left over from an earlier Down
				// state.
				setErrorMessage("");
			}
			
			return panel;
		}
	}
}
