/*
 * Wraps a FluidFS route rule for the client UI, supplying its image key, two lazily built column
 * sets for route tables, a shared context menu with edit and delete actions, and a detail panel
 * for the hardware tab. The column lists and the menu sit in static fields that are built once
 * under class-level locking and then reused by every instance, so all route rows share the same
 * column objects and menu. The IPv6 column set decides per row between IPv4 and IPv6 formatting by
 * testing the gateway address. The delete action reuses those columns to list the routes being
 * removed. The detail panel rebuilds its attribute view on the Swing event thread on each data
 * refresh.
 */
package com.rallarel.client.fluidfs.objects.network;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsRouteRule;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork.FluidFsRouteRuleModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareObjectPanel;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.net.InetAddressHelper;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

public class FluidFsStaticRouteUi
extends CmlApiFluidFsUiObject<FluidFsRouteRule>
implements FluidFsHardwareTabObject
{
	public FluidFsStaticRouteUi()
	{
		
	}

	public FluidFsStaticRouteUi(FluidFsRouteRule routeObj)
	{
		super(routeObj);
	}

	@Override
	public String getImageString()
	{
		return "fluidfs_staticroute";
	}

	/**
	 * Built on the first call to getIpv6Columns and cached for the life of the class; null means
	 * it has not been built yet.
	 */
	private static ArrayList<CmlApiUiColumn> columnsV6 = null;
	
	/**
	 * Synchronized so that concurrent first calls cannot each build a list. Every caller receives
	 * the same mutable list, so adding to it affects every table that uses it.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getIpv6Columns()
	{
		if (columnsV6 == null)
		{
			columnsV6 = new ArrayList<CmlApiUiColumn>();
			
			columnsV6.add(new CmlApiUiColumn(new StringApiAttribute(FluidFsRouteRule.gTargetNetworkIpSubnet.getUiString(), 30, false, -1L, -1L), 150)
			{
				@Override
				public String getStringValue(CmlApiUiObject<?> object)
				{
					String address = ((FluidFsStaticRouteUi) object).getApiObject().getGatewayIpAddress();
					if(InetAddressHelper.isValidIpv6Address(address)){
						String subnet = ((FluidFsStaticRouteUi) object).getApiObject().getTargetNetworkIpSubnet();
						if (InetAddressHelper.isValidIpv6Address(subnet)){
							return subnet;
						} else if (subnet.equals("0.0.0.0")) {
							return "::";						
						}else{
							return subnet;
						}
					}else{
						return ((FluidFsStaticRouteUi) object).getApiObject().getTargetNetworkIpSubnet();
					}
				}
			});
			
			// Netmask-or-prefix column: IPv6 rows show the raw prefix length as a number, and IPv4
			// rows show a dotted netmask.
			columnsV6.add(new CmlApiUiColumn(new StringApiAttribute(ClientCatalog.getMessage("NAS_NetmaskOrPrefix"), 30, false, -1L, -1L), 150)
			{
				@Override
				public String getStringValue(CmlApiUiObject<?> object)
				{
					String address = ((FluidFsStaticRouteUi) object).getApiObject().getGatewayIpAddress();
					if(InetAddressHelper.isValidIpv6Address(address)){
						return String.valueOf(((FluidFsStaticRouteUi) object).getApiObject().getTargetNetworkPrefix());
					}else{
						long prefix = ((FluidFsStaticRouteUi) object).getApiObject().getTargetNetworkPrefix();
						// A positive prefix is converted with InetAddressHelper. A prefix of zero
						// or less skips conversion and shows the netmask string stored on the
						// rule.
						if (prefix > 0){
							// Fallback value: if the helper throws IllegalArgumentException, the
							// stack trace is printed and the cell reads 0.0.0.0.
							String result = "0.0.0.0";
							try {
								result = InetAddressHelper.convertPrefixToNetmask(prefix);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							}
							
							return result;
						} else {
							return ((FluidFsStaticRouteUi) object).getApiObject().getTargetSubnetIpNetmask();
						}
					}
				}
			});
			
			// The gateway column uses the rule attribute directly, so no per-row logic is needed.
			columnsV6.add(new CmlApiUiColumn(FluidFsRouteRule.gGatewayIpAddress, 180));
		}
		
		return columnsV6;
	}
	
	/**
	 * Plain column set, cached the same way as columnsV6. It shows the stored attributes with no
	 * IPv6 conversion.
	 */
	private static ArrayList<CmlApiUiColumn> columns = null;
	
	public static synchronized ArrayList<CmlApiUiColumn> getColumns()
	{
		if (columns == null)
		{
			columns = new ArrayList<CmlApiUiColumn>();
			
			columns.add(new CmlApiUiColumn(FluidFsRouteRule.gTargetNetworkIpSubnet, 150));
			columns.add(new CmlApiUiColumn(FluidFsRouteRule.gTargetSubnetIpNetmask, 150));
			columns.add(new CmlApiUiColumn(FluidFsRouteRule.gGatewayIpAddress, 150));
		}
		
		return columns;
	}

	@Override
	public Collection<String> getImageOverlayStrings()
	{
		return super.getImageOverlayStrings();
	}

	/**
	 * A single menu shared by every route row, created lazily by getStaticMenu.
	 */
	private static CmlMenu<FluidFsRouteRule, FluidFsStaticRouteUi> menu = null;
	
	@Override
	public CmlMenu<FluidFsRouteRule, FluidFsStaticRouteUi> getMenu()
	{
		return getStaticMenu();
	}

	/**
	 * Synchronized lazy init, so only one menu is ever built. Its listeners act on the selection
	 * list passed to them, not on any instance field.
	 */
	private static synchronized CmlMenu<FluidFsRouteRule, FluidFsStaticRouteUi> getStaticMenu()
	{
		if (menu == null)
		{
			menu = new CmlMenu<FluidFsRouteRule, FluidFsStaticRouteUi>(true);

			
			// Edit acts only on the first selected route. The storage viewer is refreshed only
			// when the dialog returns true.
			menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("fluidfs_staticroute", "properties"), false,
				new CmlMenuItemListener<FluidFsRouteRule, FluidFsStaticRouteUi>()
				{
					@Override
					public void menuItemSelected(List<FluidFsStaticRouteUi> objectList)
					{
						//edit the object
						if (FluidFsRouteRuleModifyDialog.modifyFluidFsRouteRule(objectList.get(0)))
						{
							Client.getPanel().getStorageViewer().refreshLastSelected();
						}
					}
				
				}, Client.getIsVolumeManagerMenuValidator());
			
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false,
				new CmlMenuItemListener<FluidFsRouteRule, FluidFsStaticRouteUi>()
				{
					@Override
					public void menuItemSelected(final List<FluidFsStaticRouteUi> objectList)
					{
						// The confirmation dialog lists the selected routes with the IPv6-aware
						// columns, so IPv6 routes appear there with "::" targets and prefix
						// lengths.
						CmlApiObjectRunMultipleDialog.deleteObjects(ClientCatalog.getMessage("NAS_DeleteRoutesQuery"), CmlUiUtil.getDimension(620, 250), objectList, getIpv6Columns(), new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask()
						{
							@Override
							public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException
							{
								// Starts one async delete per route and hands it to
								// handleAsyncTask with the progress panel. The task answers okay
								// after the loop, and a RallarelApiMethodException from any call
								// leaves runTask.
								for (FluidFsStaticRouteUi ui : objectList){
									FluidFsRouteRule staticRoute = ui.getApiObject();
									CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), staticRoute.getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
								}
								return CmlDialog.CmlDialogAnswer.okay();
							}
							
							@Override
							public void onFinishCallback(CmlDialog.CmlDialogReturn retVal)
							{
								// Refresh only on OKAY; any other result leaves the view
								// untouched.
								if (retVal == CmlDialog.CmlDialogReturn.OKAY)
								{
									Client.getPanel().getStorageViewer().refreshLastSelected();
								}
							}
							
						});
					}
					
				}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), new CmlBasicMenuValidator() {
					
					@Override
					public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {
						// Every selected object is inspected, so a selection that contains
						// the default route disables Delete.
						for (Object apiObj : apiObjList) {
							// the default route cannot be deleted
							if(apiObj instanceof FluidFsStaticRouteUi){
								FluidFsStaticRouteUi route = ((FluidFsStaticRouteUi) apiObj);
								
								String address = route.getApiObject().getTargetNetworkIpSubnet();
								
								if (address.equals("0.0.0.0"))
									return false;
							}
						}
						
						return true;
					}
				}});
		}
		
		return menu;
	}

	@Override
	public CmlPanel getHardwarePanel(FluidFsHardwareTab panel)
	{
		// A new panel is created on each call, with this object as its source.
		return new FluidFsStaticRoutePanel(this, panel);
	}
	
	
	/**
	 * Detail panel for one route in the hardware tab. Its attribute view lives in
	 * replacementPanel, which is returned by getReplacementAttributePanel.
	 */
	private static class FluidFsStaticRoutePanel
	extends FluidFsHardwareObjectPanel<FluidFsRouteRule, FluidFsStaticRouteUi>
	{
		private static final long serialVersionUID = 2507160868381038290L;
		
		public FluidFsStaticRoutePanel(FluidFsStaticRouteUi obj, FluidFsHardwareTab panel)
		{
			super(obj, panel);
		}
	
		protected CmlPanel getReplacementAttributePanel()
		{
			return replacementPanel;
		}
		
		/**
		 * The field initializer runs only after the super constructor returns, so a call to
		 * getReplacementAttributePanel made during super(obj, panel) would see null.
		 */
		private final CmlPanel replacementPanel = new CmlPanel(new BorderLayout(), false, false, true);
		
		@Override
		protected void refreshObjData()
		{
			// The rebuild is posted to the event dispatch thread, where Swing components are meant
			// to be changed. Each refresh discards the old attribute panel and adds a fresh one.
			SwingUtilities.invokeLater(new Runnable()
			{
				
				@Override
				public void run()
				{
					// removeAll acts on replacementPanel, not on this panel itself.
					replacementPanel.removeAll();
					
					FluidFsRouteRule staticRoute = getApiUiObj().getApiObject();
					
					CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiUiObj().getApiObject(), 1, false);
					
					attrPanel.addAttribute(1, FluidFsRouteRule.gRouteName);
					
					// default routes show only name and gateway
					if (!staticRoute.getRouteName().equals("Default") && !staticRoute.getRouteName().equals("DefaultV6")) {
						attrPanel.addAttribute(1, FluidFsRouteRule.gTargetNetworkIpSubnet);
						attrPanel.addAttribute(1, FluidFsRouteRule.gTargetSubnetIpNetmask);
					}
					
					attrPanel.addAttribute(1, FluidFsRouteRule.gGatewayIpAddress);
					
					replacementPanel.add(attrPanel, BorderLayout.CENTER);
				}
			});
		}
	}
}
