/*
 * Wraps an iSCSI fault domain for the host setup wizard, keeping which host adapters are used to
 * reach it and how well hosts can reach it. A context menu opens a dialog whose checkbox table
 * lists the host's available adapters; on OK the checked adapters go either to the host, keyed by
 * this fault domain's index, or to this object's own list, as chosen by the flag given to setHost.
 * Two lazily built static column sets show the domain in single-host and multi-host tables, both
 * reading the accessibility state set from outside. Reachability counters and the unreachable-host
 * list share one lock so they can be updated from several threads.
 */
package com.rallarel.client.storagecenter.dialogs.hostsetup;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.client.storagecenter.dialogs.hostsetup.HostSetupWizard.HostSetupFaultDomainAccessibilityEnum;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.util.CmlException;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;
import com.rallarel.vmapi.VirtualPortGroup;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;

public class HostSetupScFaultDomainUi extends ScFaultDomainUi
{
	
	private static ArrayList<CmlApiUiColumn>	iscsiSingleHostColumns; 
	private static ArrayList<CmlApiUiColumn>	iscsiMultiHostColumns; 

	private final ScIscsiFaultDomain               faultDomain;
	private HostSetupServerUi					   host;
	private final ArrayList<HostSetupNicUi>	   	toUseNicList             = new ArrayList<>();
	private final ArrayList<HostSetupNicUi>		   notAccessibleNicList     = new ArrayList<>();
	private boolean					               nicsBeenSetupByUser      = false;
	private boolean							       nicsToUseByHost          = false;
	private HostSetupFaultDomainAccessibilityEnum  hostAccessibility        = HostSetupFaultDomainAccessibilityEnum.NonAccessible;
	private ActionListener					       actionListener           = null;

	private final Object                           accessibleLock           = new Object();
	private int                                    numAccessible            = 0;
	private int                                    numNonAccessible         = 0;
	private final ArrayList<HostSetupServerUi>     hostsNotAccessible       = new ArrayList<>();

	/**
	 * Adopts the API object of an existing fault domain UI; the cast means the wrapped domain must
	 * be an iSCSI fault domain or construction fails with a ClassCastException.
	 */
	public HostSetupScFaultDomainUi(ScFaultDomainUi faultDomain) 
	{
		setObject(faultDomain.getApiObject());
		
		this.faultDomain = (ScIscsiFaultDomain) getApiObject();
	}

	/**
	 * Builds a fresh single-item menu on each call; the listener acts only on the first selected
	 * object, so with several domains selected only one dialog opens.
	 */
	@Override
    public CmlMenu<ScFaultDomain,ScFaultDomainUi> getMenu()
    {
    	CmlMenu<ScFaultDomain,ScFaultDomainUi> menu = new CmlMenu<>(false); 
    	menu.addMenuItem(ClientCatalog.getMessage("HostSetup_SelectAdapatorsUsedToConnect"), CmlImageManager.getInstance().getSmallImage("fault_domain", new String[] {"properties"}), false, new CmlMenuItemListener<ScFaultDomain,ScFaultDomainUi>() {
			public void menuItemSelected(List<ScFaultDomainUi> objectList) 
			{
				HostSetupScFaultDomainUi domain = (HostSetupScFaultDomainUi) objectList.get(0);
				domain.selectNics();
			}
    	}, new CmlMenuValidator[0]);
    	return menu;
    }

	/**
	 * setHost must have been called before this, because the dialog panel reads the host's adapter
	 * list while it sets itself up.
	 */
	private void selectNics()
	{
		SelectNicsDialog dialog = new SelectNicsDialog();
		dialog.showDialog();
	}
	
	/**
	 * Inner class, so the panel reads and writes this fault domain's fields directly rather than
	 * through a copy.
	 */
	private class SelectNicsDialog extends CmlDialog
	{
		private static final long serialVersionUID = -5898746879048788442L;
		private SelectNicsDialog()
		{
			super(CmlDialogOption.OKAY_ONLY, ClientCatalog.getMessage("HostSetup_SelectAdapatorsUsedToConnect"), CmlUiUtil.getDimension(600, 450), WebHelpUtil.DIALOG_STORAGECENTER_SETUP_HOSTSELECTADAPATORFORISCSI);
			setDialogPanel(new SelectNicsPanel());
		}
	
		
		protected class SelectNicsPanel extends CmlMethodDialogPanel
		{ 
			private static final long serialVersionUID = 8609511988193562725L;
			private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, HostSetupNicUi> nicTable;
			
			protected SelectNicsPanel()
			{
				super("SelectNicsPanel",null);
			}
			
			@Override
			public  CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
			{
				// Clearing first lets setupUi run more than once without stacking a second
				// message, link or table onto the panel.
				removeAll();
				
				// The table is created once and reused on later setups, so its columns and layout
				// survive a refresh.
				if(nicTable == null)
				{
					nicTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(500,200), true, true, true, HostSetupNicUi.getColumns());
					nicTable.setShowMenus(false);
				}
				
				// The message names the host when adapters are tracked per host, and otherwise
				// names the domain and its target IPv4 address.
				if (nicsToUseByHost)
				{
				    addMessageMultiLine(ClientCatalog.getMessage("HostSetup_SelectAdapatorsUsedToConnectMessageHost", host.getApiObject().getName()),400);
				}
				else
				{
				    addMessageMultiLine(ClientCatalog.getMessage("HostSetup_SelectAdapatorsUsedToConnectMessage", faultDomain.getName(), faultDomain.getTargetIpv4Address()),400);
				}
				
				addComponent(CmlButton.createHyperLinkButton(ClientCatalog.getMessage("HostSetup_TroubleshootDownConnections"),
						new ActionListener()
						{

							@Override
							public void actionPerformed(ActionEvent e)
							{
								WebHelpUtil.showAdvisor("Troubleshooting_Initiators");
							}
						
						}));
					
				addSection();
				addComponent(nicTable);
				
				// The rows always come from the host's available adapters; only the checked set
				// depends on where selections are stored.
				nicTable.updateTable(host.getAvailableNicList());
				
				// In per-host mode the pre-checked adapters come from the host's list for this
				// domain's index; otherwise they come from this object's own list, so reopening
				// the dialog shows the last saved choice.
				nicTable.setChecked(nicsToUseByHost ? getHost().getToUseNicList(faultDomain.getIndex()): toUseNicList);
				
				return super.setupUi(refreshPanel);
			}
			
			/**
			 * Runs when OK is pressed and writes the checked adapters to the same place setupUi
			 * read them from.
			 */
			@Override
			protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException 
			{
				Collection<HostSetupNicUi> selectedList = nicTable.getCheckedList();
			
				// An empty selection is refused only when the domain is reachable in some way; for
				// example, Accessible with no boxes checked returns an error, while NonAccessible
				// with none checked is accepted and saves an empty list.
				if(selectedList.size() == 0 && hostAccessibility != HostSetupFaultDomainAccessibilityEnum.NonAccessible)
				{
					return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("HostSetup_NoSelectedAdapator"));
				}
												
				if (nicsToUseByHost)
				{
				    host.setToUseNicList(faultDomain.getIndex(), selectedList);
					host.setNicsBeenSetupByUser(true);
				}
				else
				{
					setToUseNicList(selectedList);
			        nicsBeenSetupByUser = true;
				}
				
				// Tells the listener, if one is set, that the selection changed, passing a null
				// event, so the listener must not read the event.
				if (actionListener != null)
				    actionListener.actionPerformed(null);
								
				return CmlDialogAnswer.okay();
			}
		}
	}
	
	/**
	 * Built once and cached in a static field, so every table shares the same column objects;
	 * synchronized so two threads cannot both build the list.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getIscsiSingleHostColumns() 
	{
		if (iscsiSingleHostColumns == null) 
		{
			iscsiSingleHostColumns = new ArrayList<>();
						
			iscsiSingleHostColumns.add(new CmlApiUiColumn(ScFaultDomain.gName, 165, ClientCatalog.getMessage("SC_FaultDomain"), true));
			iscsiSingleHostColumns.add(new CmlApiUiColumn(ScIscsiFaultDomain.gTargetIpv4Address, 115, ClientCatalog.getMessage("HostSetup_TargetIpAddress")));

			// This column's attribute key is only a slot: its text and icon are worked out from
			// the row's accessibility state, and it sorts by that state's string form.
			iscsiSingleHostColumns.add(new CmlApiUiColumn(ScIscsiFaultDomain.gIscsiName, 105, ClientCatalog.getMessage("HostSetup_Accessibility")) 
			{

				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) 
				{
					return getStringValue(object);
				}
				
				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object) 
				{
				    HostSetupScFaultDomainUi faultDomainUi = (HostSetupScFaultDomainUi) object;
				    
				    switch (faultDomainUi.getHostAccessibility())
				    {
						case Accessible:
						{
							return CmlImageManager.getInstance().getMiscImage("status_green");
						}
						case NonAccessible:
						{
							return CmlImageManager.getInstance().getMiscImage("status_red");
						}
						case SomeAccessible:
						{
							return CmlImageManager.getInstance().getMiscImage("status_yellow");
						}
						default:
						{
							return null;
						}
				    }
				}
				
				@Override
				public String getStringValue(CmlApiUiObject<?> object)
				{
				    HostSetupScFaultDomainUi faultDomainUi = (HostSetupScFaultDomainUi) object;
				    
				    return faultDomainUi.getHostAccessibility().toString();
				}
			});
			
			// Lists the adapters used to reach the domain, joined with the localized comma and a
			// space, for example "nic1, nic2"; an empty list gives an empty string.
			iscsiSingleHostColumns.add(new CmlApiUiColumn(ScIscsiFaultDomain.gIscsiName, 300, ClientCatalog.getMessage("HostSetup_AdapatorsUsedToConnect")) 
			{  
				
			    @Override
			    public Comparable<?> getComparable(CmlApiUiObject<?> object)
			        {
			            return getStringValue(object);
			        }
			    
				@Override
				public String getStringValue(CmlApiUiObject<?> object)
				{
				    HostSetupScFaultDomainUi fdUi = (HostSetupScFaultDomainUi)object;
				    
					StringBuilder retStr = new StringBuilder();
					// Reads from the host or from this object using the same per-host flag as the
					// dialog, so the table matches what the dialog saved.
					List<HostSetupNicUi> nicList = fdUi.nicsToUseByHost ? fdUi.getHost().getToUseNicList(fdUi.getApiObject().getIndex()) : fdUi.toUseNicList;
															    
			        for (HostSetupNicUi nic : nicList)
					{
						if (retStr.length() > 0)
							retStr.append(ClientCatalog.getMessage("Comma")).append(" ");
						retStr.append(nic.getNameStr());
					}
						
				    return retStr.toString();
				}
			});
		}
		
		return iscsiSingleHostColumns;
	}
	
	/**
	 * Same lazy, synchronized caching as the single-host set; only the last column differs,
	 * listing unreachable hosts instead of adapters.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getIscsiMultiHostColumns() 
	{
		if (iscsiMultiHostColumns == null) 
		{
			iscsiMultiHostColumns = new ArrayList<>();
						
			iscsiMultiHostColumns.add(new CmlApiUiColumn(ScFaultDomain.gName, 165, ClientCatalog.getMessage("SC_FaultDomain"), true));
			iscsiMultiHostColumns.add(new CmlApiUiColumn(ScIscsiFaultDomain.gTargetIpv4Address, 115, ClientCatalog.getMessage("HostSetup_TargetIpAddress")));

			iscsiMultiHostColumns.add(new CmlApiUiColumn(ScIscsiFaultDomain.gIscsiName, 105, ClientCatalog.getMessage("HostSetup_Accessibility")) 
			{

				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) 
				{
					return getStringValue(object);
				}
				
				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object) 
				{
				    HostSetupScFaultDomainUi faultDomainUi = (HostSetupScFaultDomainUi) object;
				    
				    switch (faultDomainUi.getHostAccessibility())
				    {
						case Accessible:
						{
							return CmlImageManager.getInstance().getMiscImage("status_green");
						}
						case NonAccessible:
						{
							return CmlImageManager.getInstance().getMiscImage("status_red");
						}
					case SomeAccessible:
					{
						return CmlImageManager.getInstance().getMiscImage("status_yellow");
					}
						default:
						{
							return null;
						}
				    }
				}
				
				@Override
				public String getStringValue(CmlApiUiObject<?> object)
				{
				    HostSetupScFaultDomainUi faultDomainUi = (HostSetupScFaultDomainUi) object;
				    
				    return faultDomainUi.getHostAccessibility().toString();
				}
			});
			
			iscsiMultiHostColumns.add(new CmlApiUiColumn(ScIscsiFaultDomain.gIscsiName, 300, ClientCatalog.getMessage("HostSetup_HostNotReachable")) 
			{  
				
			    @Override
			    public Comparable<?> getComparable(CmlApiUiObject<?> object)
			        {
			            return getStringValue(object);
			        }
			    
				@Override
				public String getStringValue(CmlApiUiObject<?> object)
				{
				    HostSetupScFaultDomainUi faultDomainUi = (HostSetupScFaultDomainUi)object;
				    
					// A two-space string stands in for an empty list, and otherwise the hosts are
					// joined by Util.listToString.
					return faultDomainUi.hostsNotAccessible.size() == 0 ? "  " : Util.listToString(faultDomainUi.hostsNotAccessible, false, true);
				}
			});
		}
		
		return iscsiMultiHostColumns;
	}
	
	/**
	 * Returns the live list, not a copy, so callers' changes alter this domain's selection.
	 */
	public ArrayList<HostSetupNicUi> getToUseNicList()
	{
		return toUseNicList;
	}

	public void clearToUseNicList()
	{
		toUseNicList.clear();
	}
	
	/**
	 * Adds the adapter only if no adapter already in the list has the same port-key attribute on
	 * its port group, so the same port never appears twice even through different objects.
	 */
	public void addToUseNicList(HostSetupNicUi nic)
	{
		boolean found = false;
		
		for (HostSetupNicUi nic2 : toUseNicList)
		{
			if (nic.getPortGroup().getAttributeLong(VirtualPortGroup.ATTRIndex_PortKey) == nic2.getPortGroup().getAttributeLong(VirtualPortGroup.ATTRIndex_PortKey))
			{
				found = true;
				break;
			}
		}
		
		if (!found)
		    toUseNicList.add(nic);
	}

	public ArrayList<HostSetupNicUi> getNotAccessibleNicList()
	{
		return notAccessibleNicList;
	}

	public void clearNotAccessibleNicList()
	{
		notAccessibleNicList.clear();
	}
	
	/**
	 * Same duplicate check by port key as addToUseNicList, applied to the list of adapters that
	 * cannot reach the domain.
	 */
	public void addNotAccessibleNicList(HostSetupNicUi nic)
	{
		boolean found = false;
		
		for (HostSetupNicUi nic2 : notAccessibleNicList)
		{
			if (nic.getPortGroup().getAttributeLong(VirtualPortGroup.ATTRIndex_PortKey) == nic2.getPortGroup().getAttributeLong(VirtualPortGroup.ATTRIndex_PortKey))
			{
				found = true;
				break;
			}
		}
		
		if (!found)
		    notAccessibleNicList.add(nic);
	}
	
	/**
	 * Replaces the contents rather than the list object, so references returned earlier by
	 * getToUseNicList see the new selection.
	 */
	public void setToUseNicList(Collection<HostSetupNicUi> value)
	{
		toUseNicList.clear();

		if (toUseNicList != null)
			toUseNicList.addAll(value);
	}
	
	public boolean isNicsBeenSetupByUser() 
	{
		return nicsBeenSetupByUser;
	}

	public HostSetupServerUi getHost()
	{
		return host;
	}

	/**
	 * Sets the host together with the flag that decides whether adapter choices are stored on the
	 * host per domain index or on this object.
	 */
	public void setHost(HostSetupServerUi value, boolean nicsToUseByHost)
	{
		this.host = value;
		this.nicsToUseByHost = nicsToUseByHost;
	}

	public HostSetupFaultDomainAccessibilityEnum getHostAccessibility()
    {
        return hostAccessibility;
    }

    public void setHostAccessibility(HostSetupFaultDomainAccessibilityEnum hostAccessibility)
    {
        this.hostAccessibility = hostAccessibility;
    }

	public boolean isNicsToUseByHost() 
	{
		return nicsToUseByHost;
	}

	public void setNicsToUseByHost(boolean nicsToUseByHost) 
	{
		this.nicsToUseByHost = nicsToUseByHost;
	}

	public void setActionListener(ActionListener actionListener) 
	{
		this.actionListener = actionListener;
	}

	/**
	 * The counters are guarded by accessibleLock so threads probing different hosts can update
	 * them at the same time; resetting both under one lock keeps a reader from seeing one cleared
	 * and the other not.
	 */
	public void resetAccesible() 
	{
		synchronized (accessibleLock)
		{
			numAccessible = 0;
			numNonAccessible = 0;
		}
	}

	public int getNumAccessible() 
	{
		synchronized (accessibleLock)
		{
			return numAccessible;
		}
	}

	public int getNumNonAccessible() 
	{
		synchronized (accessibleLock) {
			return numNonAccessible;
		}
	}

	/**
	 * The ++ happens under the lock because it is a read followed by a write that two threads
	 * could otherwise interleave and lose a count.
	 */
	public void increaseNumAccessible() 
	{	
		synchronized (accessibleLock)
		{
			numAccessible++;
		}
	}
	

	public void increaseNumNonAccessible()
	{
		synchronized (accessibleLock)
		{
			numNonAccessible++;
		}
	}

	public void clearHostsNotAccessible()
	{
		synchronized (accessibleLock)
		{
			hostsNotAccessible.clear();
		}
	}

	/**
	 * Adds under the same lock as clearHostsNotAccessible; no duplicate check is made here, so a
	 * host added twice is listed twice in the multi-host column.
	 */
	public void addHostNotAccessible(HostSetupServerUi host) 
	{
		synchronized (accessibleLock)
		{
			hostsNotAccessible.add(host);
		}
	}
}
