/*
 * Wraps one FluidFS client network for display in tables and trees, and supplies its column
 * layouts and context menu. The IPv4, mixed, IPv6 and short IPv6 column lists and the menu are
 * static. Each is built lazily on first use under the class lock and shared by every instance.
 * getSecondaryObjects has to run before the edit action, because that action reads the owning
 * cluster from the secondary object stored under SECONDARY_UIOBJ_CLUSTER. The delete action starts
 * one asynchronous delete per selected network and refreshes the storage viewer when the dialog
 * finishes with OKAY.
 */
package com.rallarel.client.fluidfs.objects.network;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsClientNetwork;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork.FluidFsClientNetworkCreateModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FluidFsClientNetworkUi extends CmlApiFluidFsUiObject<FluidFsClientNetwork>
{
	/**
	 * Static caches, each null until its getter first runs and then returned unchanged on every
	 * later call.
	 */
	private static ArrayList<CmlApiUiColumn> ipv4Columns;
	private static ArrayList<CmlApiUiColumn> columns;
	private static ArrayList<CmlApiUiColumn> ipv6Columns;
	private static ArrayList<CmlApiUiColumn> ipv6ColumnsShortForm;
	private static CmlMenu<FluidFsClientNetwork, FluidFsClientNetworkUi> menu;
	
	/**
	 * Key under which getSecondaryObjects stores the owning cluster and from which the edit action
	 * reads it back.
	 */
	public static String SECONDARY_UIOBJ_CLUSTER = "Cluster";

	public FluidFsClientNetworkUi() { }
	public FluidFsClientNetworkUi(FluidFsClientNetwork networkObj) { super(networkObj); }	
	
	@Override
	public void getSecondaryObjects() 
	{
		// Without an API object no cluster lookup is done and no secondary object is stored.
		if(getApiObject() != null)
			addSecondaryUiObject(SECONDARY_UIOBJ_CLUSTER, FluidFsManager.get().getFluidFsCluster(getApiObject().getClusterId()));
	}
	

	@Override
	public String getImageString() { return "fluidfs_subnet"; }
	
	/**
	 * Labels the network by its network id alone, without netmask or prefix.
	 */
	@Override
	public String toString() { return getApiObject().getNetworkId(); }


	public static synchronized ArrayList<CmlApiUiColumn> getFluidFsIpV4Columns(boolean customNamesAllowed)
	{
		// The flag is read only while the list is still null; once the list is built, later calls
		// return the same list whatever flag they pass.
		if(ipv4Columns == null) 
		{
			ipv4Columns = new ArrayList<CmlApiUiColumn>();
					
			if (customNamesAllowed)
			{
				ipv4Columns.add(new CmlApiUiColumn(FluidFsClientNetwork.gName, 100));
			}
			ipv4Columns.add(new CmlApiUiColumn(FluidFsClientNetwork.gNetworkId,100));
			ipv4Columns.add(new CmlApiUiColumn(FluidFsClientNetwork.gNetmask,100));
			ipv4Columns.add(new CmlApiUiColumn(FluidFsClientNetwork.gVlanTag,80));
			
			// true selects one-line address cells, where several addresses are joined with a comma
			// and a space.
			ipv4Columns.addAll(getIpAddressColumns(true));
		}

		return ipv4Columns;
	}
	
	/**
	 * Same columns as the IPv4 set but with one address per line; this is the list the client
	 * network panel uses, cached under the same first-call rule.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns(boolean customNamesAllowed)
	{
		if(columns == null) 
		{
			columns = new	 ArrayList<CmlApiUiColumn>();
			
			if (customNamesAllowed)
			{
				columns.add(new CmlApiUiColumn(FluidFsClientNetwork.gName, 100));
			}
			columns.add(new CmlApiUiColumn(FluidFsClientNetwork.gNetworkId, 100));
			columns.add(new CmlApiUiColumn(FluidFsClientNetwork.gNetmask, 100));
			columns.add(new CmlApiUiColumn(FluidFsClientNetwork.gVlanTag, 80));
			// false selects the CRLF separator, so each virtual or controller address appears on
			// its own line of the multiline cell.
			columns.addAll(getIpAddressColumns(false));
		}
		return columns;
	}

	public static synchronized ArrayList<CmlApiUiColumn> getIpV6Columns(boolean customNamesAllowed)
	{
		if (ipv6Columns == null)
		{
			ipv6Columns = new ArrayList<CmlApiUiColumn>();

			if (customNamesAllowed)
			{
				ipv6Columns.add(new CmlApiUiColumn(FluidFsClientNetwork.gName, 100));
			}
			// Network id and prefix are merged into CIDR text, for example fd00:: and 64 give
			// fd00::/64. This set has no netmask column; the prefix in this cell takes its place.
			ipv6Columns.add(
					new CmlApiUiColumn(FluidFsClientNetwork.gNetworkId, 150)
			{
				public String getStringValue(CmlApiUiObject<?> object)
				{
					String networkId = ((FluidFsClientNetworkUi)object).getApiObject().getNetworkId();
					String prefix = String.valueOf(((FluidFsClientNetworkUi)object).getApiObject().getPrefix());
					return (networkId + "/" + prefix);
				}
			});

			ipv6Columns.add(new CmlApiUiColumn(FluidFsClientNetwork.gVlanTag, 40));
			
			ipv6Columns.addAll(getIpAddressColumns(true));

			// Only the IPv6 set ends with the comment column.
			ipv6Columns.add(new CmlApiUiColumn(FluidFsClientNetwork.gComment,100));
		}

		return ipv6Columns;
	}

	/**
	 * Builds new column objects on every call; the callers keep them inside their own cached
	 * lists.
	 */
	private static ArrayList<CmlApiUiColumn> getIpAddressColumns(boolean oneLine)
	{
		ArrayList<CmlApiUiColumn> addrColumns = new ArrayList<CmlApiUiColumn>();
		// Both anonymous columns capture this separator: true gives a comma and a space, false
		// gives CRLF line breaks.
		final String separator = (oneLine) ? ", " : "\r\n";

		addrColumns.add(
				new CmlApiUiColumn(FluidFsClientNetwork.gVirtualIpAddresses,200,null,false,CmlApiUiColumn.CmlApiUiColumnType.MULTILINE)
		{
			public String getStringValue(CmlApiUiObject<?> object)
			{
				String[] virtualIps = ((FluidFsClientNetworkUi)object).getApiObject().getVirtualIpAddresses();
				StringBuilder returnStr = new StringBuilder();
				boolean first = true;
				for (String ip : virtualIps)
				{
					if (first)
					{
						first = false;
					}
					else
					{
						returnStr.append(separator);
					}
					returnStr.append(ip);
				}
				return returnStr.toString();
			}
		});

		addrColumns.add(
				new CmlApiUiColumn(FluidFsClientNetwork.gControllerIpAddresses,200,null,false,CmlApiUiColumn.CmlApiUiColumnType.MULTILINE)
		{
			public String getStringValue(CmlApiUiObject<?> object)
			{
				// Same joining rule as the virtual address column, applied to the controller
				// addresses.
				String[] controllerIps = ((FluidFsClientNetworkUi)object).getApiObject().getControllerIpAddresses();
				StringBuilder returnStr = new StringBuilder();
				boolean first = true;
				for(String ip: controllerIps)
				{
					if (first)
					{
						first = false;
					}
					else
					{
						returnStr.append(separator);
					}
					returnStr.append(ip);
				}
				return returnStr.toString();
			}
		});

		return addrColumns;
	}

	/**
	 * Minimal two-column form, CIDR network id and VLAN tag, used to list the networks in the
	 * delete confirmation dialog.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getIpv6ColumnsShortForm()
	{
		if (ipv6ColumnsShortForm == null)
		{
			ipv6ColumnsShortForm = new ArrayList<CmlApiUiColumn>();

			ipv6ColumnsShortForm.add(
					new CmlApiUiColumn(FluidFsClientNetwork.gNetworkId, 150)
			{
				@Override
				public String getStringValue(CmlApiUiObject<?> object)
				{
					String networkId = ((FluidFsClientNetworkUi)object).getApiObject().getNetworkId();
					String prefix = String.valueOf(((FluidFsClientNetworkUi)object).getApiObject().getPrefix());
					return (networkId + "/" + prefix);
				}
			});

			ipv6ColumnsShortForm.add(new CmlApiUiColumn(FluidFsClientNetwork.gVlanTag, 50));
		}
		return ipv6ColumnsShortForm;
	}

	@Override
	public Collection<String> getImageOverlayStrings() 
	{ 
		return super.getImageOverlayStrings();
	}
	 
	@Override
	public CmlMenu<FluidFsClientNetwork, FluidFsClientNetworkUi> getMenu() {  return getStaticMenu(); }
	
	private static synchronized CmlMenu<FluidFsClientNetwork, FluidFsClientNetworkUi> getStaticMenu() 
	{
		// Built once and shared by all instances, so the listeners act only on the list passed in,
		// never on instance state.
		if (menu == null)
		{
			menu = new CmlMenu<FluidFsClientNetwork, FluidFsClientNetworkUi>(true);
			menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("fluidfs_subnet", "properties"), false, new CmlMenuItemListener<FluidFsClientNetwork, FluidFsClientNetworkUi>()
			{
				@Override
				public void menuItemSelected(List<FluidFsClientNetworkUi> objectList)
				{
					// Edits only the first selected network, passing the cluster API object taken
					// from its stored secondary cluster object. A refresh follows only when the
					// dialog returns true.
					if (FluidFsClientNetworkCreateModifyDialog.modifyFluidFsClientNetwork(((FluidFsClusterUi)objectList.get(0).getSecondaryUiObject(FluidFsClientNetworkUi.SECONDARY_UIOBJ_CLUSTER)).getApiObject(), objectList.get(0).getApiObject()))
					{
						Client.getPanel().getStorageViewer().refreshLastSelected();
					}
				}
			}, 
			Client.getIsVolumeManagerMenuValidator() 
			);
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<FluidFsClientNetwork, FluidFsClientNetworkUi>()
			{
				@Override
				public void menuItemSelected(final List<FluidFsClientNetworkUi> objectList)
				{
					// The confirmation dialog lists the selected networks with the short IPv6
					// columns before runTask is invoked.
					CmlApiObjectRunMultipleDialog.deleteObjects(ClientCatalog.getMessage("NAS_DeleteClientNetworksQuery"),
							CmlUiUtil.getDimension(620, 250), objectList, FluidFsClientNetworkUi.getIpv6ColumnsShortForm(),
							new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask()
					{
						@Override
								public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException
						{ 
							// Starts one asynchronous delete per selected network, in selection
							// order, handing each to handleAsyncTask with the progress panel; okay
							// is returned after the loop.
							for (FluidFsClientNetworkUi ui : objectList)
							{
								CmlMethodDialogPanel.handleAsyncTask(
										ConnectionManager.getService(),
										ui.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
							}
							return CmlDialog.CmlDialogAnswer.okay();
						}

						@Override
						public void onFinishCallback(CmlDialog.CmlDialogReturn retVal)
						{
							// The storage viewer is reloaded only for an OKAY result; any other
							// result leaves the view as it was.
							if (retVal == CmlDialog.CmlDialogReturn.OKAY)
							{
								Client.getPanel().getStorageViewer().refreshLastSelected();
							}	
						}
					});
				}
			}, 
			Client.getIsVolumeManagerMenuValidator() 
			);
		}
		
		return menu;
	}
}
