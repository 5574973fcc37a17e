/*
 * Presents the fault domains of one storage center as a single tree node. It offers a context menu
 * that starts default front-end Fibre Channel or back-end configuration, or creates Fibre Channel
 * or iSCSI fault domains. It also supplies a storage explorer panel and an I/O chart panel. In the
 * storage panel, refreshObjData collects fault domains by transport and sorts controller ports
 * into front-end, back-end and unconfigured lists per transport, and reads iSCSI NAT target and
 * initiator configurations. It stores all of these in fields that each tab's refreshUiData reads
 * later. Swing component changes are deferred to the event dispatch thread with
 * SwingUtilities.invokeLater.
 */
package com.rallarel.client.storagecenter.objects.port;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerIoUsage;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatInitiatorConfig;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatTargetConfig;
import com.rallarel.api.objects.storagecenter.ScDiskClassIoUsage;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScFaultDomainIoUsage;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.port.ScFaultDomainDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.ScInitialBackEndConfigurationDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.ScInitialFibreChannelConfigurationDialog;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoDisplayFilter;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoObject;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * Tree node standing for all fault domains of one storage center. Because it is both a storage
 * object and an I/O object, it supplies a panel for the storage tab and one for the I/O tab.
 */
public class ScFaultDomainNodeUi extends CmlBasicApiScUiObject implements ScStorageObject, ScIoObject
{
	// ============================================================
	// Constructor(s)

	public ScFaultDomainNodeUi(StorageCenterUi sc)
	{
		// Uses a localized title and an empty second argument. The node's API object then gets a
		// fixed object type and the storage center's instance id, so it is tied to that storage
		// center.
		super(ClientCatalog.getMessage("SC_ControllerPortFaultDomains"), "", sc);
		getApiObject().setObjectType("ScFaultDomainsNode");
		getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
	}

	/**
	 * The key does not depend on the storage center, so every instance of this node returns the
	 * same value.
	 */
	@Override
	public Long getKeyHash()
	{
		// Fixed key identifying the fault domains node
		return (9223372036854775805L);
	}

	@Override
	public String getKey()
	{
		// Built from getKeyHash so the string key and the numeric hash always agree.
		return (getKeyHash().toString());
	}

	// ============================================================
	// Polymorphic method(s)

	@Override
	public String getImageString()
	{
		// Same icon name the menu uses for its fault-domain items.
		return ("fault_domain");
	}

	/**
	 * Builds a fresh menu on every call with four items and two separators. Each item's first
	 * validator array holds the volume-manager and SC user-admin validators plus one
	 * state-specific validator. Its second array is empty.
	 */
	@Override
	public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScFaultDomainNodeUi> getMenu()
	{
		CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScFaultDomainNodeUi> menu = new CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, ScFaultDomainNodeUi>(true);
		CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, ScFaultDomainNodeUi> configureFrontEndFcListener = new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, ScFaultDomainNodeUi>()
		{
			@Override
			public void menuItemSelected(List<ScFaultDomainNodeUi> objectList)
			{
				// Only the first selected node is used, so the selection list must not be empty.
				// The dialog is given that node's storage center.
				ScInitialFibreChannelConfigurationDialog.configureFC(objectList.get(0).getStorageCenter());
			}
		};
		// Default front-end Fibre Channel item, gated on Fibre Channel not yet being configured.
		menu.addMenuItem(ClientCatalog.getMessage("SC_GenerateDefaultFrontEndFibreChannelConfiguration"),
				CmlImageManager.getInstance().getSmallImage("fault_domain", "start"), false,
				configureFrontEndFcListener,
				new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(),
						StorageCentersManager.get().getFibreChannelNotConfiguredValidator() },
				new CmlMenuValidator[]
				{});

		// Separator carrying the volume-manager, user-admin and front-end-not-configured
		// validators.
		menu.addSeparator(new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(),
				StorageCentersManager.get().getFrontEndNotConfiguredValidator(), StorageCentersManager.get().getFrontEndNotConfiguredValidator() });

		CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, ScFaultDomainNodeUi> configureBackEndListener = new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, ScFaultDomainNodeUi>()
		{
			@Override
			public void menuItemSelected(List<ScFaultDomainNodeUi> objectList)
			{
				ScInitialBackEndConfigurationDialog.configureBackEnd(objectList.get(0).getStorageCenter());
			}
		};
		// Default back-end configuration item, gated on the back end not yet being configured.
		menu.addMenuItem(ClientCatalog.getMessage("SC_GenerateDefaultBackEndConfiguration"),
				CmlImageManager.getInstance().getSmallImage("disk", "start"), false,
				configureBackEndListener,
				new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(),
						StorageCentersManager.get().getBackEndNotConfiguredValidator() },
				new CmlMenuValidator[]
				{});

		// Separator between the two default-configuration items and the create items, gated on
		// both front-end and back-end not being configured.
		menu.addSeparator(new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(),
				StorageCentersManager.get().getFrontEndNotConfiguredValidator(), StorageCentersManager.get().getBackEndNotConfiguredValidator() });

		CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, ScFaultDomainNodeUi> createFaultDomainListener = new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, ScFaultDomainNodeUi>()
		{
			@Override
			public void menuItemSelected(List<ScFaultDomainNodeUi> objectList)
			{
				// Same dialog as the iSCSI item below; only the transport type passed in differs.
				ScFaultDomainDialog.createFaultDomain(objectList.get(0).getStorageCenter(), TransportTypeEnum.FibreChannel);
			}
		};
		menu.addMenuItem(ClientCatalog.getMessage("SC_CreateFcFaultDomain"),
				CmlImageManager.getInstance().getSmallImage("fault_domain", "object_add"), false,
				createFaultDomainListener,
				new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(),
						StorageCentersManager.get().getFaultDomainManagementMenuValidator() },
				new CmlMenuValidator[]
				{});

		// iSCSI fault domain creation uses the same validators as the Fibre Channel item and
		// passes TransportTypeEnum.Iscsi.
		menu.addMenuItem(ClientCatalog.getMessage("SC_CreateIscsiFaultDomain"),
				CmlImageManager.getInstance().getSmallImage("fault_domain", "object_add"), false,
				new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, ScFaultDomainNodeUi>()
				{
					@Override
					public void menuItemSelected(List<ScFaultDomainNodeUi> objectList)
					{
						ScFaultDomainDialog.createFaultDomain(objectList.get(0).getStorageCenter(), TransportTypeEnum.Iscsi);
					}
				},
				new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(),
						StorageCentersManager.get().getFaultDomainManagementMenuValidator() },
				new CmlMenuValidator[] {});
		return (menu);
	}

	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab)
	{
		// Returns a new panel on each call, bound to the calling storage tab.
		return (new ControllerPortFaultDomainNodeExplorerPanel(tab, this));
	}

	@Override
	public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel)
	{
		// Passes the storage center field inherited from the base class, not one taken from the
		// manager.
		return (new FaultDomainsIoNodeExplorerPanel(storageCenter, this, manager, panel));
	}

	/**
	 * I/O tab panel for the node. It has a single chart tab fed with the storage center's fault
	 * domain I/O statistics.
	 */
	private static class FaultDomainsIoNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScFaultDomainNodeUi>
	{
		private static final long serialVersionUID = -5063523920240769893L;

		private final ScIoManager ioManager;

		private final ScAbstractIoPanel ioPanel;

		private final StorageCenterUi storageCenter;

		/**
		 * Reassigned each time getTabbedPanels runs.
		 */
		private ScAbstractIoPanel.IoChartTabPanel<ScFaultDomainIoUsage> chartTab;

		public FaultDomainsIoNodeExplorerPanel(StorageCenterUi sc, ScFaultDomainNodeUi obj, ScIoManager manager, ScAbstractIoPanel panel)
		{
			super(obj);
			ioManager = manager;
			ioPanel = panel;
			storageCenter = sc;
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabList = new ArrayList();
			// The chart uses the fault-domains display filter, and its stats come from the I/O
			// manager for this panel's storage center and I/O panel.
			chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScFaultDomainIoUsage>(ScIoDisplayFilter.getFaultDomainsDisplayFilter())
			{
				private static final long serialVersionUID = 2277480704515085655L;

				@Override
				protected ScFaultDomainIoUsage[] getStats()
				{
					return (ioManager.getStorageCenterFaultDomainStats(storageCenter.getApiObject(), ioPanel));
				}

				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries()
				{
					// Builds four charts against the time attribute: KB/s (total, read, write),
					// IOPS (total, read, write), read and write latency, and average KB per I/O.
					// The first three take their maximum from the filter only when that metric's
					// auto flag is set, and pass -1 otherwise. The average-size entry uses the
					// constructor that takes no maximum.
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList();
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), filter.isAutoKb() ? filter
							.getKbMax() : -1, ScControllerIoUsage.gTime, new IntApiAttribute[] { ScControllerIoUsage.gTotalKbPerSecond,
							ScControllerIoUsage.gReadKbPerSecond, ScControllerIoUsage.gWriteKbPerSecond }));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), filter.isAutoIo() ? filter
							.getIoMax() : -1, ScControllerIoUsage.gTime, new IntApiAttribute[] { ScControllerIoUsage.gTotalIops,
							ScControllerIoUsage.gReadIops, ScControllerIoUsage.gWriteIops }));
					// The latency entry passes an extra 1000 argument that the other entries do
					// not.
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), filter.isAutoLat() ? filter
							.getLatMax() : -1, ScControllerIoUsage.gTime, 1000, new IntApiAttribute[] { ScControllerIoUsage.gReadLatency,
							ScControllerIoUsage.gWriteLatency }));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), ScControllerIoUsage.gTime,
							new IntApiAttribute[] { ScControllerIoUsage.gAverageKbPerIo }));
					return (entries);
				}
			};
			tabList.add(chartTab);
			return (tabList);
		}
	}

	/**
	 * Storage tab panel for the node. refreshObjData gathers fault domains, controller ports and
	 * NAT configurations into the fields below, and each tab's refreshUiData renders from those
	 * fields.
	 */
	private static class ControllerPortFaultDomainNodeExplorerPanel extends
			CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScFaultDomainNodeUi>
	{
		private static final long serialVersionUID = -5376740230800849207L;

		private final StorageCenterStorageTab tab;

		/**
		 * Field initializers run after the superclass constructor, so getApiObj() is called only
		 * after super(obj) has completed.
		 */
		private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 3, false);

		/**
		 * Last configuration read from the service. It keeps its previous value when a refresh
		 * finds no service.
		 */
		private ScConfiguration config;

		/**
		 * Fibre Channel fault domains first, then iSCSI, then SAS. Replaced with a new list on
		 * every refresh and shown by the fault-domains tab.
		 */
		private List<ScFaultDomainUi> controllerPortFaultDomainsList;

		/**
		 * The port lists are replaced with new lists on every refresh. The tabs read these fields
		 * when their deferred runnables run, not when refreshUiData starts.
		 */
		List<ScControllerPortUi> frontEndFcList = new ArrayList();

		List<ScControllerPortUi> frontEndIscsiList = new ArrayList();

		List<ScControllerPortUi> frontEndSasList = new ArrayList();

		List<ScControllerPortUi> backEndFcList = new ArrayList();

		List<ScControllerPortUi> backEndSasList = new ArrayList();

		List<ScControllerPortUi> unconfiguredFcList = new ArrayList();

		List<ScControllerPortUi> unconfiguredIscsiList = new ArrayList();

		List<ScControllerPortUi> unconfiguredSasList = new ArrayList();

		/**
		 * NAT lists are replaced only when a service is available; otherwise they keep their
		 * earlier contents.
		 */
		List<ScControllerPortIscsiNatTargetConfigUi> targetList = new ArrayList();

		List<ScControllerPortIscsiNatInitiatorConfigUi> initiatorList = new ArrayList();

		/**
		 * Number of fault domains found per transport. They decide which transport-mode rows the
		 * attribute panel shows.
		 */
		private long fcCount = 0L;

		private long iscsiCount = 0L;

		private long sasCount = 0L;

		public ControllerPortFaultDomainNodeExplorerPanel(StorageCenterStorageTab tab, ScFaultDomainNodeUi obj)
		{
			super(obj);
			this.tab = tab;
		}

		protected CmlApiAttributePanel getAttributePanel()
		{
			return (attrPanel);
		}

		/**
		 * Clears the panel, then adds the transport-mode row for each transport with at least one
		 * fault domain, all in row 1. For example, 2 Fibre Channel, 0 iSCSI and 1 SAS domains give
		 * the Fibre Channel and SAS rows. Nothing is added when no configuration has been read.
		 */
		private void updateAttributePanel()
		{
			attrPanel.removeAll();
			if (config != null)
			{
				if (fcCount > 0L)
				{
					attrPanel.addAttribute(1, ScConfiguration.gFibreChannelTransportMode, config.getFibreChannelTransportMode()
							.getUiString());
				}
				if (iscsiCount > 0L)
				{
					attrPanel.addAttribute(1, ScConfiguration.gIscsiTransportMode, config.getIscsiTransportMode().getUiString());
				}
				if (sasCount > 0L)
				{
					attrPanel.addAttribute(1, ScConfiguration.gSasTransportMode, config.getSasTransportMode().getUiString());
				}
			}
		}

		@Override
		protected void refreshObjData()
		{
			// With no service the old configuration stays in place, while everything below is
			// recomputed.
			if (tab.getService() != null)
			{
				config = tab.getService().getConfiguration();
			}
			// Reset so that repeated refreshes do not add to the previous counts.
			fcCount = 0L;
			iscsiCount = 0L;
			sasCount = 0L;
			controllerPortFaultDomainsList = new ArrayList();
			// The hash is keyed by the Long form of the transport's enum value, and a missing key
			// yields null, which is skipped. Elements are checked with instanceof, so entries of
			// other types are neither listed nor counted. A list of three entries with one foreign
			// entry gives fcCount 2.
			List<ScFaultDomainUi> faultDomainList = (List) tab.getControllerPortFaultDomainHash().get(
					Long.valueOf(TransportTypeEnum.FibreChannel.getValue()));
			if (faultDomainList != null)
			{
				for (Object domainObj : faultDomainList)
				{
					if ((domainObj instanceof ScFaultDomainUi))
					{
						controllerPortFaultDomainsList.add((ScFaultDomainUi) domainObj);
						fcCount += 1L;
					}
				}
			}
			// iSCSI domains are appended after the Fibre Channel ones, so the combined list keeps
			// the transport order.
			faultDomainList = (List) tab.getControllerPortFaultDomainHash().get(
					Long.valueOf(TransportTypeEnum.Iscsi.getValue()));
			if (faultDomainList != null)
			{
				for (Object domainObj : faultDomainList)
				{
					if ((domainObj instanceof ScFaultDomainUi))
					{
						controllerPortFaultDomainsList.add((ScFaultDomainUi) domainObj);
						iscsiCount += 1L;
					}
				}
			}
			// SAS domains come last in the combined list.
			faultDomainList = (List) tab.getControllerPortFaultDomainHash().get(Long.valueOf(TransportTypeEnum.Sas.getValue()));
			if (faultDomainList != null)
			{
				for (Object domainObj : faultDomainList)
				{
					if ((domainObj instanceof ScFaultDomainUi))
					{
						controllerPortFaultDomainsList.add((ScFaultDomainUi) domainObj);
						sasCount += 1L;
					}
				}
			}
			// Recreated rather than cleared, so every refresh starts from empty lists.
			frontEndFcList = new ArrayList();
			frontEndIscsiList = new ArrayList();
			frontEndSasList = new ArrayList();
			backEndFcList = new ArrayList();
			backEndSasList = new ArrayList();
			unconfiguredFcList = new ArrayList();
			unconfiguredIscsiList = new ArrayList();
			unconfiguredSasList = new ArrayList();
			// Without a service the loop runs over an empty list and every port list stays empty.
			Collection<ScControllerPortUi> portList = tab.getService() != null ? tab.getService().getScControllerPortList()
					: new ArrayList<ScControllerPortUi>();
			for (ScControllerPortUi aciveControllerPort : portList)
			{
				// Secondary objects are loaded for every port, including ones the next check
				// skips.
				aciveControllerPort.loadSecondaryObjects(tab.getService());

				// VLAN, virtual and control-purpose ports go into no list at all.
				if ((aciveControllerPort.getApiObject().isVlan()) || (aciveControllerPort.getApiObject().isVirtual())
						|| (aciveControllerPort.getApiObject().getPurpose().equals(ControllerPortPurposeEnum.Control)))
				{
					continue;
				}
				// Fibre Channel and FCoE ports share the Fibre Channel lists.
				if ((TransportTypeEnum.FibreChannel.equals(aciveControllerPort.getApiObject().getTransportType()))
						|| (TransportTypeEnum.FibreChannelOverEthernet.equals(aciveControllerPort.getApiObject().getTransportType())))
				{
					// FrontEnd, FrontEndPrimary and FrontEndReserved all count as front end,
					// BackEnd counts as back end, and any other purpose counts as unconfigured.
					if ((ControllerPortPurposeEnum.FrontEnd.equals(aciveControllerPort.getApiObject().getPurpose()))
							|| (ControllerPortPurposeEnum.FrontEndPrimary.equals(aciveControllerPort.getApiObject().getPurpose()))
							|| (ControllerPortPurposeEnum.FrontEndReserved.equals(aciveControllerPort.getApiObject().getPurpose())))
					{
						frontEndFcList.add(aciveControllerPort);
					}
					else if ((ControllerPortPurposeEnum.BackEnd.equals(aciveControllerPort.getApiObject().getPurpose())))
					{
						backEndFcList.add(aciveControllerPort);
					}
					else
					{
						unconfiguredFcList.add(aciveControllerPort);
					}
				}
				else if ((TransportTypeEnum.Iscsi.equals(aciveControllerPort.getApiObject().getTransportType())))
				{
					if (ControllerPortPurposeEnum.FrontEnd.equals(aciveControllerPort.getApiObject().getPurpose())
							|| (ControllerPortPurposeEnum.FrontEndPrimary.equals(aciveControllerPort.getApiObject().getPurpose()))
							|| (ControllerPortPurposeEnum.FrontEndReserved.equals(aciveControllerPort.getApiObject().getPurpose())))
					{
						frontEndIscsiList.add(aciveControllerPort);
					}
					else
					{
						unconfiguredIscsiList.add(aciveControllerPort);
					}
				}
				else if ((TransportTypeEnum.Sas.equals(aciveControllerPort.getApiObject().getTransportType())))
				{
					if (ControllerPortPurposeEnum.FrontEnd.equals(aciveControllerPort.getApiObject().getPurpose())
							|| (ControllerPortPurposeEnum.FrontEndPrimary.equals(aciveControllerPort.getApiObject().getPurpose()))
							|| (ControllerPortPurposeEnum.FrontEndReserved.equals(aciveControllerPort.getApiObject().getPurpose())))
					{
						frontEndSasList.add(aciveControllerPort);
					}
					else if ((ControllerPortPurposeEnum.BackEnd.equals(aciveControllerPort.getApiObject().getPurpose())))
					{
						backEndSasList.add(aciveControllerPort);
					}
					else
					{
						unconfiguredSasList.add(aciveControllerPort);
					}
				}
			}
			StorageCenterService service = tab.getService();
			if (service != null)
			{
				// Copied into a new list, which the loop below updates in place.
				targetList = new ArrayList(service.getScControllerPortIscsiNatTargetConfigList());
				for (ScControllerPortIscsiNatTargetConfigUi targetConfigUi : targetList)
				{
					try
					{
						// Replaces each target's controller port reference with the full API
						// object fetched through the connection service. Targets without an API
						// object or a port reference are left as they are.
						if ((targetConfigUi.getApiObject() != null)
								&& (targetConfigUi.getApiObject().getControllerPort() != null))
						{
							targetConfigUi.setControllerPort(targetConfigUi.getApiObject()
									.getControllerPort().getApiObject(ConnectionManager.getService()));
						}
					}
					catch (RallarelApiException | RallarelApiMethodException e)
					{
						// An API failure is rethrown with the localized message and its English
						// form. This ends the refresh at that target, so later targets and all
						// initiators stay unresolved.
						throw new RallarelApiException(ClientCatalog.getMessage("SC_UnableToMatchPhysicalPortToTarget"),
								ClientCatalog.getMessage(Locale.ENGLISH, "SC_UnableToMatchPhysicalPortToTarget"));
					}

				}
				// Initiators get the same treatment, but resolve their fault domain reference
				// instead of a controller port.
				initiatorList = new ArrayList(service.getScControllerPortIscsiNatInitiatorConfigList());
				for (ScControllerPortIscsiNatInitiatorConfigUi initiatorConfigUi : initiatorList)
				{
					try
					{
						if ((initiatorConfigUi.getApiObject() != null)
								&& (initiatorConfigUi.getApiObject().getFaultDomain() != null))
						{
							initiatorConfigUi.setFaultDomain(initiatorConfigUi.getApiObject().getFaultDomain()
									.getApiObject(ConnectionManager.getService()));
						}
					}
					catch (RallarelApiException | RallarelApiMethodException e)
					{
						// As with targets, a lookup failure ends the refresh with a localized and
						// an English message.
						throw new RallarelApiException(ClientCatalog.getMessage("SC_UnableToMatchFaultDomainToInitiator"),
								ClientCatalog.getMessage(Locale.ENGLISH, "SC_UnableToMatchFaultDomainToInitiator"));
					}
				}
			}
			// Rebuilt on the event dispatch thread after all data above has been gathered. It
			// reads the counts and configuration as they are when it runs.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					updateAttributePanel();
				}
			});
		}

		/**
		 * Creates five tab objects. The fault-domains, front-end and back-end tabs are always
		 * returned. The unconfigured tab depends on the unconfigured lists as they stand when this
		 * method runs, and the NAT tab depends on a capability flag.
		 */
		@Override
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabList = new ArrayList();
			CmlTab faultDomainsTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_ControllerPortFaultDomains"), "", null,
					false, true, false, "")
			{
				private static final long serialVersionUID = -5204608548164774792L;

				CmlTablePanel<ScFaultDomain, ScFaultDomainUi> tablePanel;

				@Override
				protected void refreshUiData()
				{
					removeAll();
					// The table is created once and reused; later refreshes add it back and only push
					// the current fault domain list into it.
					if (tablePanel == null)
					{
						tablePanel = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, true, true, true,
								ScFaultDomainUi.getBasicScColumns());
						// Double-clicks on a row are handed to the storage tab.
						tablePanel.setDoubleClickListener(tab);
					}
					add(tablePanel, "Center");
					// Shows the combined list from the most recent refreshObjData.
					tablePanel.updateTable(controllerPortFaultDomainsList);
				}
			};
			CmlTab frontEndTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_FrontEndPorts"), "", null, false, true,
					false, "")
			{
				private static final long serialVersionUID = -5204608548164774792L;

				private final ArrayList<CmlHeaderPanel> panelList = new ArrayList();

				private CmlStackedHeaderPanel stackedPanel;

				private CmlTablePanel<ScControllerPort, ScControllerPortUi> frontEndFcTable;

				private CmlTablePanel<ScControllerPort, ScControllerPortUi> frontEndIscsiTable;

				private CmlTablePanel<ScControllerPort, ScControllerPortUi> frontEndSasTable;

				@Override
				protected void refreshUiData()
				{
					// A table and header are created for a transport only when its front-end list
					// is non-empty, and the stacked panel is built from those headers. The visible
					// content is swapped later on the event dispatch thread.
					panelList.clear();
					if (frontEndFcList.size() > 0)
					{
						frontEndFcTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.NORMAL,
								true, true, true, ScControllerPortUi.getFibreChannelFaultDomainColumns());
						frontEndFcTable.setDoubleClickListener(tab);
						CmlHeaderPanel fcHeaderPanel = new CmlHeaderPanel(frontEndFcTable, ClientCatalog.getMessage("SC_FibreChannel"));
						panelList.add(fcHeaderPanel);
					}
					if (frontEndIscsiList.size() > 0)
					{
						frontEndIscsiTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, true, true, true,
								ScControllerPortUi.getIscsiFaultDomainColumns());
						frontEndIscsiTable.setDoubleClickListener(tab);
						CmlHeaderPanel iscsiHeaderPanel = new CmlHeaderPanel(frontEndIscsiTable, ClientCatalog.getMessage("SC_ISCSI"));
						panelList.add(iscsiHeaderPanel);
					}
					if (frontEndSasList.size() > 0)
					{
						frontEndSasTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, true, true, true,
								ScControllerPortUi.getSasFaultDomainColumns());
						frontEndSasTable.setDoubleClickListener(tab);
						CmlHeaderPanel sasHeaderPanel = new CmlHeaderPanel(frontEndSasTable, ClientCatalog.getMessage("SC_SAS"));
						panelList.add(sasHeaderPanel);
					}
					stackedPanel = new CmlStackedHeaderPanel(panelList);
					// The null checks cover transports that have never had front-end ports. For
					// example, 0 Fibre Channel, 4 iSCSI and 0 SAS ports give a stacked panel
					// holding only the iSCSI header.
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							removeAll();
							if (frontEndFcTable != null)
							{
								frontEndFcTable.updateTable(frontEndFcList);
							}
							if (frontEndIscsiTable != null)
							{
								frontEndIscsiTable.updateTable(frontEndIscsiList);
							}
							if (frontEndSasTable != null)
							{
								frontEndSasTable.updateTable(frontEndSasList);
							}
							// With no front-end ports of any transport, a 400-wide message
							// replaces the stacked panel.
							if ((frontEndFcList.size() == 0) && (frontEndIscsiList.size() == 0) && (frontEndSasList.size() == 0))
							{
								add(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_NoFrontEndPortsConfigured"), 400),
										"North");
							}
							else
							{
								add(stackedPanel, "Center");
							}
						}
					});
				}
			};
			CmlTab backEndTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_BackEndPorts"), "", null, false, true,
					false, "")
			{
				private static final long serialVersionUID = -5204608548164774792L;

				private final ArrayList<CmlHeaderPanel> panelList = new ArrayList();

				private CmlStackedHeaderPanel stackedPanel;

				private CmlTablePanel<ScControllerPort, ScControllerPortUi> backEndFcTable;

				private CmlTablePanel<ScControllerPort, ScControllerPortUi> backEndSasTable;

				@Override
				protected void refreshUiData()
				{
					// Same pattern as the front-end tab, but only for Fibre Channel and SAS, and
					// using the plain column sets rather than the fault-domain ones.
					panelList.clear();
					if (backEndFcList.size() > 0)
					{
						backEndFcTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, true, true, true,
								ScControllerPortUi.getFibreChannelColumns());
						backEndFcTable.setDoubleClickListener(tab);
						CmlHeaderPanel fcHeaderPanel = new CmlHeaderPanel(backEndFcTable, ClientCatalog.getMessage("SC_FibreChannel"));
						panelList.add(fcHeaderPanel);
					}
					if (backEndSasList.size() > 0)
					{
						backEndSasTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, true, true, true,
								ScControllerPortUi.getSasColumns());
						backEndSasTable.setDoubleClickListener(tab);
						CmlHeaderPanel sasHeaderPanel = new CmlHeaderPanel(backEndSasTable, ClientCatalog.getMessage("SC_SAS"));
						panelList.add(sasHeaderPanel);
					}
					stackedPanel = new CmlStackedHeaderPanel(panelList);
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							removeAll();
							if (backEndFcTable != null)
							{
								backEndFcTable.updateTable(backEndFcList);
							}
							if (backEndSasTable != null)
							{
								backEndSasTable.updateTable(backEndSasList);
							}
							// The message appears only when both back-end lists are empty.
							if ((backEndFcList.size() == 0) && (backEndSasList.size() == 0))
							{
								add(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_NoBackEndPortsConfigured"), 400),
										"North");
							}
							else
							{
								add(stackedPanel, "Center");
							}
						}
					});
				}
			};
			CmlTab unconfiguredTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("SC_UnconfiguredPorts"), "", null, false,
					true, false, "")
			{
				private static final long serialVersionUID = -5204608548164774792L;

				private final ArrayList<CmlHeaderPanel> panelList = new ArrayList();

				private CmlStackedHeaderPanel stackedPanel;

				private CmlTablePanel<ScControllerPort, ScControllerPortUi> unconfiguredFcTable;

				private CmlTablePanel<ScControllerPort, ScControllerPortUi> unconfiguredIscsiTable;

				private CmlTablePanel<ScControllerPort, ScControllerPortUi> unconfiguredSasTable;

				@Override
				protected void refreshUiData()
				{
					// Unconfigured Fibre Channel and iSCSI tables use the fault-domain column
					// sets, while SAS uses the plain SAS columns.
					panelList.clear();
					if (unconfiguredFcList.size() > 0)
					{
						unconfiguredFcTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, true, true, true,
								ScControllerPortUi.getFibreChannelFaultDomainColumns());
						unconfiguredFcTable.setDoubleClickListener(tab);
						CmlHeaderPanel fibreHeaderPanel = new CmlHeaderPanel(unconfiguredFcTable, ClientCatalog.getMessage("SC_FibreChannel"));
						panelList.add(fibreHeaderPanel);
					}
					if (unconfiguredIscsiList.size() > 0)
					{
						unconfiguredIscsiTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, true, true, true,
								ScControllerPortUi.getIscsiFaultDomainColumns());
						unconfiguredIscsiTable.setDoubleClickListener(tab);
						CmlHeaderPanel iscsiHeaderPanel = new CmlHeaderPanel(unconfiguredIscsiTable, ClientCatalog.getMessage("SC_ISCSI"));
						panelList.add(iscsiHeaderPanel);
					}
					if (unconfiguredSasList.size() > 0)
					{
						unconfiguredSasTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, true, true, true,
								ScControllerPortUi.getSasColumns());
						unconfiguredSasTable.setDoubleClickListener(tab);
						CmlHeaderPanel sasHeaderPanel = new CmlHeaderPanel(unconfiguredSasTable, ClientCatalog.getMessage("SC_SAS"));
						panelList.add(sasHeaderPanel);
					}
					stackedPanel = new CmlStackedHeaderPanel(panelList);
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							// Unlike the other port tabs there is no empty-state message; the
							// stacked panel is always added.
							removeAll();
							if (unconfiguredFcTable != null)
							{
								unconfiguredFcTable.updateTable(unconfiguredFcList);
							}
							if (unconfiguredIscsiTable != null)
							{
								unconfiguredIscsiTable.updateTable(unconfiguredIscsiList);
							}
							if (unconfiguredSasTable != null)
							{
								unconfiguredSasTable.updateTable(unconfiguredSasList);
							}
							add(stackedPanel, "Center");
						}
					});
				}
			};
			// Titled with a literal string, not a catalog message.
			CmlTab natConfigurationTab = new CmlTab(new BorderLayout(), "NAT Configuration", "", null, false, true, false, "")
			{
				private static final long serialVersionUID = -5204608548164774792L;

				private final ArrayList<CmlHeaderPanel> panelList = new ArrayList();

				private CmlStackedHeaderPanel stackedPanel;

				private CmlTablePanel<ScControllerPortIscsiNatInitiatorConfig, ScControllerPortIscsiNatInitiatorConfigUi> initiatorTable;

				private CmlTablePanel<ScControllerPortIscsiNatTargetConfig, ScControllerPortIscsiNatTargetConfigUi> targetTable;

				@Override
				protected void refreshUiData()
				{
					panelList.clear();
					// Every target in the service's list that has an API object and a port
					// reference has its controller port resolved before the tables are built; a
					// lookup failure ends this refresh with the localized error.
					Collection<ScControllerPortIscsiNatTargetConfigUi> unfilteredIscsiNatTargetList = tab.getService()
							.getScControllerPortIscsiNatTargetConfigList();
					for (ScControllerPortIscsiNatTargetConfigUi natTargetConfigUi : unfilteredIscsiNatTargetList)
					{
						try
						{
							if ((natTargetConfigUi.getApiObject() != null)
									&& (natTargetConfigUi.getApiObject().getControllerPort() != null))
							{
								natTargetConfigUi.setControllerPort(natTargetConfigUi.getApiObject().getControllerPort()
										.getApiObject(ConnectionManager.getService()));
							}
						}
						catch (RallarelApiException | RallarelApiMethodException e)
						{
							throw new RallarelApiException(ClientCatalog.getMessage("SC_UnableToMatchPhysicalPortToTarget"),
									ClientCatalog.getMessage(Locale.ENGLISH, "SC_UnableToMatchPhysicalPortToTarget"));
						}
					}

					// Both NAT tables are always built, even when their lists are empty, unlike
					// the port tables.
					targetTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, true, true, true,
							ScControllerPortIscsiNatTargetConfigUi.getNatConfigurationColumns());
					targetTable.setDoubleClickListener(tab);
					CmlHeaderPanel targetHeaderPanel = new CmlHeaderPanel(targetTable, ClientCatalog.getMessage("SC_Targets"));
					panelList.add(targetHeaderPanel);

					initiatorTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, true, true, true,
							ScControllerPortIscsiNatInitiatorConfigUi.getNatConfigurationColumns());
					initiatorTable.setDoubleClickListener(tab);
					CmlHeaderPanel initiatorHeaderPanel = new CmlHeaderPanel(initiatorTable, ClientCatalog.getMessage("SC_Initiators"));
					panelList.add(initiatorHeaderPanel);

					stackedPanel = new CmlStackedHeaderPanel(panelList);
					// On the event dispatch thread, the targets gathered by refreshObjData have
					// their controller ports resolved again before the target table is filled. A
					// lookup failure here is thrown on that thread.
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							removeAll();
							if (targetTable != null)
							{
								for (ScControllerPortIscsiNatTargetConfigUi target : targetList)
								{
									try
									{
										if ((target.getApiObject() != null) && (target.getApiObject().getControllerPort() != null))
										{
											target.setControllerPort(target.getApiObject().getControllerPort()
													.getApiObject(ConnectionManager.getService()));
										}
									}
									catch (RallarelApiException | RallarelApiMethodException e)
									{
										throw new RallarelApiException(ClientCatalog
												.getMessage("SC_UnableToMatchPhysicalPortToTarget"),
												ClientCatalog.getMessage(Locale.ENGLISH, "SC_UnableToMatchPhysicalPortToTarget"));
									}
								}
								// Shows targetList from refreshObjData, not the service list
								// resolved above.
								targetTable.updateTable(targetList);
							}
							if (initiatorTable != null)
							{
								// Initiators are shown as resolved in refreshObjData, with no
								// further lookup here.
								initiatorTable.updateTable(initiatorList);
							}
							add(stackedPanel, "Center");
						}
					});
				}
			};
			// Tab order is fault domains, front end, back end, then the optional unconfigured and
			// NAT tabs.
			tabList.add(faultDomainsTab);

			tabList.add(frontEndTab);
			tabList.add(backEndTab);

			// When all three unconfigured lists are empty, only three or four tabs are returned.
			if ((unconfiguredFcList.size() > 0) || (unconfiguredIscsiList.size() > 0) || (unconfiguredSasList.size() > 0))
			{
				tabList.add(unconfiguredTab);
			}
			// Reads capabilities through the storage center's own service rather than
			// tab.getService().
			if (tab.getStorageCenter().getService().getCapabilities().isNatConfigurationSupported())
			{
				tabList.add(natConfigurationTab);
			}
			return (tabList);
		}
	}

	/**
	 * Inner I/O panel that charts the storage center's controller statistics. It has no attribute
	 * panel and refreshes no object data.
	 */
	protected class ControllerPortFaultDomainIoNodeExplorerPanel extends
			CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScFaultDomainNodeUi>
	{
		private static final long serialVersionUID = 8117198559770200280L;

		private final ScIoManager ioManager;

		private final ScAbstractIoPanel ioPanel;

		private ScAbstractIoPanel.IoChartTabPanel<ScControllerIoUsage> chartTab;

		private final StorageCenterUi storageCenter;

		public ControllerPortFaultDomainIoNodeExplorerPanel(StorageCenterUi sc, ScFaultDomainNodeUi obj, ScIoManager manager,
				ScAbstractIoPanel panel)
		{
			super(obj);
			ioManager = manager;
			ioPanel = panel;
			storageCenter = sc;
		}

		protected CmlApiAttributePanel getAttributePanel()
		{
			// Returns no attribute panel.
			return (null);
		}

		@Override
		protected void refreshObjData()
		{}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels()
		{
			ArrayList<CmlTab> tabList = new ArrayList();
			// Uses the same fault-domains display filter as the fault-domain chart, but its stats
			// come from the controller statistics call.
			chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScControllerIoUsage>(ScIoDisplayFilter.getFaultDomainsDisplayFilter())
			{
				private static final long serialVersionUID = -3842473296664654723L;

				@Override
				protected ScControllerIoUsage[] getStats()
				{
					return (ioManager.getStorageCenterControllerStats(storageCenter.getApiObject(), ioPanel));
				}

				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries()
				{
					// Same four charts as the fault-domain panel, built from the disk-class I/O
					// attribute constants, with the same auto-maximum and -1 handling.
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList();
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), filter.isAutoKb() ? filter
							.getKbMax() : -1, ScDiskClassIoUsage.gTime, new IntApiAttribute[] { ScDiskClassIoUsage.gTotalKbPerSecond,
							ScDiskClassIoUsage.gReadKbPerSecond, ScDiskClassIoUsage.gWriteKbPerSecond }));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), filter.isAutoIo() ? filter
							.getIoMax() : -1, ScDiskClassIoUsage.gTime, new IntApiAttribute[] { ScDiskClassIoUsage.gTotalIops,
							ScDiskClassIoUsage.gReadIops, ScDiskClassIoUsage.gWriteIops }));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), filter.isAutoLat() ? filter
							.getLatMax() : -1, ScDiskClassIoUsage.gTime, 1000, new IntApiAttribute[] { ScDiskClassIoUsage.gReadLatency,
							ScDiskClassIoUsage.gWriteLatency }));
					entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), ScDiskClassIoUsage.gTime,
							new IntApiAttribute[] { ScDiskClassIoUsage.gAverageKbPerIo }));
					return (entries);
				}
			};
			tabList.add(chartTab);
			return (tabList);
		}
	}
}
