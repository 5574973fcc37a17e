/*
 * Wraps one server-agent server as a row of the host setup wizard's table, holding its initiators,
 * OS product and version, VMware cluster, best-practice results and NIC choices. The constructor
 * stores what the caller found and then calls setConnectivity(), which folds the initiators'
 * states into one overall state and records the first storage center server already made for this
 * host. A static column list, built once and shared by every row, reads that state and server name
 * to draw the connectivity column. Chosen NICs are kept per fault domain, and the getter, adder
 * and setter each create a domain's list on first use.
 */
package com.rallarel.client.storagecenter.dialogs.hostsetup;

import com.rallarel.api.enums.SaServerTypeEnum;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaServerHba;
import com.rallarel.api.objects.storagecenter.ScServerHba;
import com.rallarel.client.serveragent.folder.SaServerBestPracticeUi;
import com.rallarel.client.serveragent.vmware.SaVmWareClusterUi;
import com.rallarel.client.serveragent.vmware.SaVmWareVCenterServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.vmapi.VirtualPortGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;

public class HostSetupServerUi extends CmlApiUiObject<SaServer>
{
	// this is the column list
	private static ArrayList<CmlApiUiColumn> columns;
	// the overall status is determined by the connectivity rules of the initiators
	private HostSetupWizard.HostSetupConnectivityEnum connectivity = HostSetupWizard.HostSetupConnectivityEnum.NotConnected;
	// this is all of the initiators under this server
	private final List<HostSetupInitiatorUi> initiatorList;
	/**
	 * NICs the caller offers for this host; the subset picked for use lives separately in
	 * toUseNicList.
	 */
	private final List<HostSetupNicUi>	availableNicList;
	// the OS version and product are determined by the caller and saved here for later
	private final String osVersion;
	private final String osProduct;
	// the cluster that we are connected to
	private final SaVmWareClusterUi clusterUi;
	// the index of an SC server that has been created before
	private long scServerIndex=0;
	// the name of an SC server that has been created before
	private String serverName=null;
	// this is the list of all best practices that were run
	private List<SaServerBestPracticeUi> bestPracticeList = new ArrayList<>();
	// true when this server needs iSCSI configuration
	private boolean needsIscsiConfiguration=false;
	// the NICs chosen for use, keyed by fault domain
	private final HashMap<Long, ArrayList<HostSetupNicUi>> toUseNicList = new HashMap<>();
	// this is set to true if the user selects a nic
	private boolean nicsBeenSetupByUser=false;
	/**
	 * These three flags are only changed through their setters below; nothing in this class
	 * derives them from the initiators.
	 */
	private boolean anyHbaConnected = false;
	private boolean anyFcHbas = false;
	private boolean anySasHbas = false;
	

	public HostSetupServerUi(SaServer server, List<HostSetupInitiatorUi> initList, String osProduct, String osVersion, SaVmWareClusterUi cluster, List<SaServerBestPracticeUi> bestPracticeList, List<HostSetupNicUi> nicList)
	{
		super(server);
		this.initiatorList = initList;
		this.availableNicList = nicList;
		this.osProduct = osProduct;
		this.osVersion = osVersion;
		this.clusterUi = cluster;
		this.bestPracticeList = bestPracticeList;
		// Must run after initiatorList is assigned, since it walks that list to work out
		// connectivity, scServerIndex and serverName.
		setConnectivity();
	}

	@Override
	public CmlMenu<SaServer, HostSetupServerUi> getMenu(CmlPanel source)
	{
		CmlMenu<SaServer, HostSetupServerUi> menu = new CmlMenu<>(false);
		menu.addMenuItem(ClientCatalog.getMessage("HostSetup_ViewHostConfiguration"), CmlImageManager.getInstance().getSmallImage("sa_server", "properties"), false, new CmlMenuItemListener<SaServer,HostSetupServerUi>()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void menuItemSelected(List<HostSetupServerUi> objectList)
			{
				// The item acts only when the table sits exactly five containers below a vCenter
				// host panel; anywhere else choosing it does nothing.
				if (source.getParent().getParent().getParent().getParent().getParent() instanceof VmWareHostSetupWizard.VCenterHostPanel)
				{
					HostSetupWizard.HostPanel panel = (HostSetupWizard.HostPanel) source.getParent().getParent().getParent().getParent().getParent();
					// Only the first selected server is shown, even if several rows are selected.
					HostSetupWizard.showHostPanelDialog(panel.getWizard(), objectList.get(0));
				}
			}
		});
		return menu;
	}

	/**
	 * Derives the overall connectivity, and any SC server already created, from the initiators.
	 */
	public void setConnectivity()
	{
		boolean created = false;
		int numUp = 0;
		int numPartial = 0;
		// Reset first so that calling this again after the initiators change does not keep a
		// server found on an earlier pass.
		scServerIndex=0;
		serverName=null;
		// pick up the first existing SC server and tally the initiator connectivity
		for (HostSetupInitiatorUi initiator : initiatorList)
		{
			ScServerHba scHba = initiator.getScServerHba();
			// Only the first initiator whose HBA belongs to a server with index above zero sets
			// the index and name; for HBAs with indexes 0, 7 and 9 in turn, scServerIndex ends as
			// 7.
			if (scServerIndex==0)
			{
				if (scHba != null)
				{
					if (scHba.getServerIndex()>0)
					{
						scServerIndex = scHba.getServerIndex();
						serverName = scHba.getServer().getInstanceName();
					}
				}
			}
			// There is no default case, so NotConnected and any other state add nothing to the
			// tallies.
			switch (initiator.getConnectivity())
			{
			case ServerAlreadyCreated:
				created= true;
				break;
			case FullyConnected:
				numUp++;
				break;
			case PartiallyConnected:
				numPartial++;
				break;
			}
		}
		// what does the server look like overall?
		if (created)
		{
			// An already created server outranks any number of connected initiators; one created
			// plus two fully connected still gives ServerAlreadyCreated.
			connectivity = HostSetupWizard.HostSetupConnectivityEnum.ServerAlreadyCreated;
		}
		else if (numUp > 0)// First check if 1+ is fully connected
		{
			// For example numUp 1 and numPartial 3 gives FullyConnected, because a single fully
			// connected initiator is enough.
			connectivity = HostSetupWizard.HostSetupConnectivityEnum.FullyConnected;
		}
		else if (numPartial > 0)// now check if 1+ is partially connected. Order is important.
		{
			connectivity = HostSetupWizard.HostSetupConnectivityEnum.PartiallyConnected;
		}
		else// nothing is connected
		{
			connectivity = HostSetupWizard.HostSetupConnectivityEnum.NotConnected;
		}
	}

	/**
	 * Synchronized so two threads cannot both build the list; every row and every caller get the
	 * same list object afterwards.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns()
	{
		if (columns == null)
		{
			columns = new ArrayList<CmlApiUiColumn>();
			// The name column also shows cluster and vCenter rows, so icon and text branch on the
			// row's type before falling back to the server defaults.
			columns.add(new CmlApiUiColumn(SaServer.gName, 200, true)
			{
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object)
				{
					// Sorting uses the displayed text, so cluster and vCenter rows sort by their
					// own names too.
					return this.getStringValue(object);
				}

				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object)
				{
					if (object instanceof SaVmWareClusterUi)// returns the cluster icon
					{
						SaVmWareClusterUi cluster = (SaVmWareClusterUi) object;
						return cluster.getSmallImage();
					}
					else if (object instanceof SaVmWareVCenterServerUi)// returns the vCenter server icon
					{
						SaVmWareVCenterServerUi vc = (SaVmWareVCenterServerUi) object;
						return vc.getSmallImage();
					}
					else// returns the default icon
					{
						return super.getIcon(object);
					}
				}

				@Override
				public String getStringValue(CmlApiUiObject<?> object)
				{
					if (object instanceof SaVmWareClusterUi)// returns the cluster name
					{
						SaVmWareClusterUi cluster = (SaVmWareClusterUi) object;
						return cluster.getApiObject().getName();
					}
					else if (object instanceof SaVmWareVCenterServerUi)// returns the vCenter server name
					{
						SaVmWareVCenterServerUi vc = (SaVmWareVCenterServerUi) object;
						return vc.getApiObject().getName();
					}
					else// returns the default value
					{
						return super.getStringValue(object);
					}
				}
			});
			columns.add(new CmlApiUiColumn(SaServer.gOperatingSystem, 125));
			// Connectivity column: it shows the existing server's name when one was found,
			// otherwise the overall connectivity state.
			columns.add(new CmlApiUiColumn(SaServerHba.gType, 375, ClientCatalog.getMessage("SC_SetupHostScConnectivity"))
			{
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object)
				{
					return this.getStringValue(object);
				}

				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object)
				{
					if (object instanceof HostSetupServerUi)
					{
						HostSetupServerUi serverUi = (HostSetupServerUi) object;
						// A non-empty serverName takes precedence, so such a row shows the server
						// icon whatever its connectivity.
						if (serverUi.serverName != null && serverUi.serverName.length()>0)
						{
							return CmlImageManager.getInstance().getSmallImage("server");
						}
						else
						{
							switch (serverUi.getConnectivity())
							{
							case FullyConnected:// status green
							{
								return CmlImageManager.getInstance().getMiscImage("status_green");
							}
							case PartiallyConnected:// status yellow 
							{
								return CmlImageManager.getInstance().getMiscImage("status_yellow");
							}
							default:// every other state shows red
							{
								return CmlImageManager.getInstance().getMiscImage("status_red");
							}
							}
						}
					}
					// Rows that are not servers, such as cluster or vCenter rows, get no icon here
					// and empty text below.
					return null;
				}

				@Override
				public String getStringValue(CmlApiUiObject<?> object)
				{
					if (object instanceof HostSetupServerUi)
					{
						HostSetupServerUi serverUi = (HostSetupServerUi) object;
						if (serverUi.serverName != null && serverUi.serverName.length()>0)
						{
							return ClientCatalog.getMessage("SC_SetupHostScServerAlreadyCreated", serverUi.serverName);
						}
						else
						{
							// Falls back to the enum's own toString, so the text is whatever that
							// enum returns for the state.
							return serverUi.getConnectivity().toString();
						}
					}
					return "";
				}
			});
		}
		return columns;
	}

	public SaServer getServer()
	{
		return this.getApiObject();
	}

	public HostSetupWizard.HostSetupConnectivityEnum getConnectivity()
	{
		return connectivity;
	}

	/**
	 * Overrides the derived state; a later call to the no-argument setConnectivity() recomputes it
	 * and overwrites this value.
	 */
	public void setConnectivity(HostSetupWizard.HostSetupConnectivityEnum connectivity)
	{
		this.connectivity = connectivity;
	}

	public List<HostSetupInitiatorUi> getInitiatorList()
	{
		return initiatorList;
	}

	public String getOsVersion()
	{
		return osVersion;
	}

	public String getOsProduct()
	{
		return osProduct;
	}
	
	public SaVmWareClusterUi getCluster()
	{
		return clusterUi;
	}

	public long getScServerIndex()
	{
		return scServerIndex;
	}

	@Override
	public String getImageString()
	{
		// ESX and Windows servers get their own image keys; every other server type uses the
		// generic one.
		if (this.getApiObject().getType() == SaServerTypeEnum.VmWareEsx)
			return "sa_vmware_server";
		else if (this.getApiObject().getType() == SaServerTypeEnum.Windows)
			return "sa_windows_server";
		return "sa_server";
	}

	/**
	 * Returns true as soon as one best practice needs user intervention; an empty list gives
	 * false.
	 */
	public boolean anyUserInterventionBestPractices()
	{
		for (SaServerBestPracticeUi ui : bestPracticeList)
		{
			if (ui.getApiObject().isUserInterventionRequired())
				return true;
		}
		return false;
	}

	public List<SaServerBestPracticeUi> getBestPracticeList()
	{
		return bestPracticeList;
	}

	public boolean isNeedsIscsiConfiguration()
	{
		return needsIscsiConfiguration;
	}

	public void setNeedsIscsiConfiguration(boolean needsConfiguration)
	{
		this.needsIscsiConfiguration = needsConfiguration;
	}

	public List<HostSetupNicUi> getAvailableNicList()
	{
		return availableNicList;
	}

	public boolean isNicsBeenSetupByUser()
	{
		return nicsBeenSetupByUser;
	}

	/**
	 * An unknown fault domain gets a new empty list that is stored in the map, so the returned
	 * list is live and changes to it change the selection.
	 */
	public ArrayList<HostSetupNicUi> getToUseNicList(long faultDomain)
	{
		ArrayList<HostSetupNicUi> retList = toUseNicList.get(faultDomain);
		if (retList == null)
		{
			retList = new ArrayList<>();
			toUseNicList.put(faultDomain, retList);
		}
		return retList;
	}

	public void clearToUseNicList()
	{
		// Removes every fault domain at once; lists handed out earlier keep their contents but are
		// no longer part of the selection.
		toUseNicList.clear();
	}

	public void addToUseNicList(long faultDomain, HostSetupNicUi value)
	{
		ArrayList<HostSetupNicUi> retList = toUseNicList.get(faultDomain);
		if (retList == null)
		{
			retList = new ArrayList<>();
			toUseNicList.put(faultDomain, retList);
		}
		boolean found=false;
		for (HostSetupNicUi nic : retList)
		{
			// A NIC counts as already chosen only when both the port group's IP address and port
			// name match; the same IP with a different port name is added as a separate entry.
			if(value.getPortGroup().getAttributeString(VirtualPortGroup.ATTRIndex_IpAddress).equals(nic.getPortGroup().getAttributeString(VirtualPortGroup.ATTRIndex_IpAddress)))
			{
				if (value.getPortGroup().getAttributeString(VirtualPortGroup.ATTRIndex_PortName).equals(nic.getPortGroup().getAttributeString(VirtualPortGroup.ATTRIndex_PortName)))
				{
					// It's the same NIC, skip
					found=true;
					break;
				}
			}
		}
		if (!found)
		{
			retList.add(value);
		}
	}

	public void setToUseNicList(long faultDomain, Collection<HostSetupNicUi> value)
	{
		ArrayList<HostSetupNicUi> retList = toUseNicList.get(faultDomain);
		if (retList == null)
		{
			retList = new ArrayList<>();
			toUseNicList.put(faultDomain, retList);
		}
		// Replaces contents in place rather than swapping in a new list, so lists obtained earlier
		// from getToUseNicList see the new NICs; unlike addToUseNicList, duplicates in value are
		// kept.
		retList.clear();
		retList.addAll(value);
	}

	public void setNicsBeenSetupByUser(boolean nicsBeenSetupByUser)
	{
		this.nicsBeenSetupByUser = nicsBeenSetupByUser;
	}

	public boolean isAnyHbaConnected()
	{
		return anyHbaConnected;
	}

	public void setAnyHbaConnected(boolean anyHbaConnected)
	{
		this.anyHbaConnected = anyHbaConnected;
	}

	public boolean isAnyFcHbas()
	{
		return anyFcHbas;
	}

	public void setAnyFcHbas(boolean anyFcHbas)
	{
		this.anyFcHbas = anyFcHbas;
	}

	public boolean isAnySasHbas()
	{
		return anySasHbas;
	}

	public void setAnySasHbas(boolean anySasHbas)
	{
		this.anySasHbas = anySasHbas;
	}
	
	
}
