/*
 * Shows a modal dialog listing the iSCSI ports of a local and a remote storage center, each port
 * with a NAT IP address field and a NAT public port field, and returns the validated values keyed
 * by port WWN. configureNAT builds the dialog, whose NATPanel creates one IP field and one port
 * field per port, keyed by the port object. refreshUiData rebuilds the whole grid on the Swing
 * event thread. Where a storage center supports NAT configuration, its rows show read-only values
 * taken from its NAT target list, plus a Change link that opens the fault domain NAT dialog and
 * then rebuilds. runApiMethod checks every field, writes the values back into the port objects and
 * fills the map that configureNAT returns.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.InetAddressHelper;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.methodobjects.ScRemoteIscsiConnectionPort;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.port.ScFaultDomainDialog;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortIscsiNatTargetConfigUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Dialog with only an OK button, whose content is a single NATPanel; the panel's results land in
 * the two maps below.
 */
public class IscsiDialog extends CmlDialog
{
	private static final long	serialVersionUID	= 4519011278785332260L;
	
	// key := ScRemoteIscsiConnectionPort.getWwn
	public HashMap<String, NatIpFields>	natIpValues			= new HashMap<>();
	/**
	 * Set to natIpValues (the same map object, not a copy) only when runApiMethod has validated
	 * every field, so it stays empty until validation succeeds.
	 */
	public HashMap<String, NatIpFields>	returnNatIpValues	= new HashMap<>();
	
	/**
	 * Prompts the user to enter the NAT IP address and NAT public port of the local and remote iSCSI ports,
	 * returning a HashMap<String, NatIpFields> to the caller, or null if the dialog was not confirmed.
	 * The key of the HashMap is the ScRemoteIscsiConnectionPort.getWwn
	 */
	public static HashMap<String, NatIpFields> configureNAT(StorageCenter localSc, ScRemoteIscsiConnectionPort[] localPorts, StorageCenter remoteSc, ScRemoteIscsiConnectionPort[] remotePorts,
																Collection<ScControllerPortUi> localCheckedList,
																Collection<ScControllerPortUi> remoteCheckedList)
	{
		IscsiDialog dialog = new IscsiDialog(localSc, localPorts, remoteSc, remotePorts, localCheckedList, remoteCheckedList);
		// Any answer other than OKAY yields null rather than a partly filled map.
		if (dialog.showDialog() == CmlDialogReturn.OKAY)
		{
			return dialog.returnNatIpValues;
		}
		else
			return null;
	}
	
	/**
	 * Private, so configureNAT is the only way to build and show this dialog.
	 */
	private IscsiDialog(StorageCenter localSc, ScRemoteIscsiConnectionPort[] localPorts, StorageCenter remoteSc, ScRemoteIscsiConnectionPort[] remotePorts,
								Collection<ScControllerPortUi> localCheckedList, Collection<ScControllerPortUi> remoteCheckedList)
	{
		super(CmlDialogOption.OKAY_ONLY, ClientCatalog.getMessage("REPL_ConfigureNAT"), CmlUiUtil.getDimension(755, 500), "Configure_NAT_dialog");
		setDialogPanel(new NATPanel(localSc, localPorts, remoteSc, remotePorts, localCheckedList, remoteCheckedList));
	}
	
	/**
	 * Keeps the per-port input fields and the first-build flag; the constructor creates the
	 * fields, refreshUiData lays them out again on each rebuild, and runApiMethod validates them.
	 */
	private class NATPanel extends CmlMethodDialogPanel
	{
		
		private static final long							serialVersionUID			= -358621745772032445L;
		private StorageCenter								localSc						= null;
		private ScRemoteIscsiConnectionPort[]				localPorts					= null;
		private StorageCenter								remoteSc					= null;
		private ScRemoteIscsiConnectionPort[]				remotePorts					= null;
		private Collection<ScControllerPortUi>				localCheckedList			= null;
		private Collection<ScControllerPortUi>				remoteCheckedList			= null;
		
		/**
		 * Set to false at the end of the first deferred rebuild. After that, rebuilds copy values
		 * from the ports into the shared fields only where NAT configuration is supported, so text
		 * the user typed survives refreshUi.
		 */
		boolean firstTime = true;															// used to determine whether or not to re-initialize the NATIpAddresses
																	// (case: port in NAT dialog SHOULD show what the scRemoteConnectionPort has,
																	// while clicking on Change button shows what the change was in the scControllerPort)
		
		private final HashMap<ScRemoteIscsiConnectionPort, JTextField>		natIpAddressFields			= new HashMap<>();
		/**
		 * Both maps always have the same keys: the constructor adds an entry to each for every
		 * port, and a rebuild only re-puts the existing fields. runApiMethod relies on this when
		 * it looks up the IP entry for each port.
		 */
		private final HashMap<ScRemoteIscsiConnectionPort, CmlNumberField>	natPortNumberFields			= new HashMap<>();
		
		private NATPanel(StorageCenter localSc, ScRemoteIscsiConnectionPort[] localPorts, StorageCenter remoteSc, ScRemoteIscsiConnectionPort[] remotePorts,
								Collection<ScControllerPortUi> localCheckedList, Collection<ScControllerPortUi> remoteCheckedList)
		{
			super("ConfigureNAT", null);
			this.localSc = localSc;
			this.localPorts = localPorts;
			this.remoteSc = remoteSc;
			this.remotePorts = remotePorts;
			this.localCheckedList = localCheckedList;
			this.remoteCheckedList = remoteCheckedList;
			
			// Fields are created once here and reused by every rebuild, so typed text persists;
			// the -1L start value is overwritten during the first rebuild.
			for (ScRemoteIscsiConnectionPort remoteIscsiConnectionPort : remotePorts) {
				JTextField natIpField = new JTextField(15);
				CmlNumberField natPortField = CmlNumberField.createIntField(-1L, 5, false);
				natIpAddressFields.put(remoteIscsiConnectionPort, natIpField);
				natPortNumberFields.put(remoteIscsiConnectionPort, natPortField);
			}
			// Local ports are added after remote ones, so a port object present in both arrays
			// keeps the local fields.
			for (ScRemoteIscsiConnectionPort remoteIscsiConnectionPort : localPorts) {
				JTextField natIpField = new JTextField(15);
				CmlNumberField natPortField = CmlNumberField.createIntField(-1L, 5, false);
				natIpAddressFields.put(remoteIscsiConnectionPort, natIpField);
				natPortNumberFields.put(remoteIscsiConnectionPort, natPortField);
			}
			// Builds the first view now that every field exists.
			refreshUi();
		}
		
		private void setNatIpAndPortOfNewModePort(final ScRemoteIscsiConnectionPort newModePort, StorageCenterService storageCenterService) 
		{
			final ScRemoteIscsiConnectionPort iscsiPort = newModePort;
			iscsiPort.setEnabled(true);
			boolean natEntryFound = false;
			Collection<ScControllerPortIscsiNatTargetConfigUi> unfilteredIscsiNatTargetList = storageCenterService.getScControllerPortIscsiNatTargetConfigList();
			for (ScControllerPortIscsiNatTargetConfigUi natTargetUi : unfilteredIscsiNatTargetList)
			{
				try {
					// Each target is fetched through the API to compare controller port instance
					// ids; a target that fails to load is logged and skipped, so the scan
					// continues.
					if (natTargetUi.getApiObject().get(ConnectionManager.getService()).getControllerPort().getInstanceId().equals(iscsiPort.getControllerPort().getInstanceId())) {
						iscsiPort.setNatIpAddress(natTargetUi.getApiObject().getPublicIpv4Address());
						iscsiPort.setNatPublicPort(natTargetUi.getApiObject().getPublicPort());
						natEntryFound = true;
					}
				} catch (RallarelApiException | RallarelApiMethodException e) {
					e.printStackTrace();
				}
			}
			if (natEntryFound == false) 
			{
				if (!storageCenterService.getCapabilities().isNatConfigurationSupported())
				{
					String natIpAddress = iscsiPort.getNatIpAddress();
					if (natIpAddress.equals("") || natIpAddress.equals("0.0.0.0")) 
					{
						iscsiPort.setNatIpAddress(iscsiPort.getIpAddress());
						iscsiPort.setNatPublicPort(3260L);
					}
				}
				else
				{
					iscsiPort.setNatIpAddress(iscsiPort.getIpAddress());
					iscsiPort.setNatPublicPort(3260L);
				}				
			}
			try
			{
				String natIpAddress = iscsiPort.getNatIpAddress();
				if (natIpAddress.equals("") || natIpAddress.equals("0.0.0.0")) 
				{
					iscsiPort.setNatIpAddress(iscsiPort.getIpAddress());
				}
			} catch (RallarelApiException e) {
				iscsiPort.setNatIpAddress(iscsiPort.getIpAddress());
			}
			
			try
			{
				// Read only to check that a public port is set; a read failure stores 3260.
				iscsiPort.getNatPublicPort();
			} catch (RallarelApiException e) {
				iscsiPort.setNatPublicPort(3260L);
			}
		}
		
		@Override
		public void refreshUiData()
		{
			// The rebuild runs later on the Swing event thread, so the caller returns before the
			// grid changes, and firstTime only turns false when this runnable ends.
			SwingUtilities.invokeLater(new Runnable()
			{
				
				@Override
				public void run()
				{
					// Every rebuild starts from an empty panel and adds the reused fields again.
					removeAll();

					int yVal = 0;

					// Spacers in the even columns 0 to 10 set the gaps; content sits in the odd
					// columns 1 to 9, and the Change link goes in column 11.
					addComponent( CmlUiUtil.getSpacer(new Dimension(10, 5)) , 0, yVal, 1, 1);
	        		addComponent( CmlUiUtil.getSpacer(new Dimension(10, 5)) , 2, yVal, 1, 1);
	        		addComponent( CmlUiUtil.getSpacer(new Dimension(10, 5)) , 4, yVal, 1, 1);
	        		addComponent( CmlUiUtil.getSpacer(new Dimension(10, 5)) , 6, yVal, 1, 1);
	        		addComponent( CmlUiUtil.getSpacer(new Dimension(10, 5)) , 8, yVal, 1, 1);
	        		addComponent( CmlUiUtil.getSpacer(new Dimension(10, 5)) , 10, yVal, 1, 1);
	        		yVal ++;
					
					addComponent( CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_LocalIscsiControllerPorts", localSc.getName())), 0, yVal ++, 10, 1);

					addComponent(CmlUiUtil.getLargeSeparatorY(), 1, yVal ++, 1, 1);
					addComponent( CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("Wwn")), 1, yVal , 1, 1);
					addComponent( CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("IscsiName")), 3, yVal , 1, 1);
					addComponent( CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("IpAddress")), 5, yVal , 1, 1);
					addComponent( CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("REPL_NatIpAddress")), 7, yVal , 1, 1);
					addComponent( CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("REPL_NatPublicPort")), 9, yVal , 1, 1);
					addComponent(CmlUiUtil.getLargeSeparatorY(), 1, yVal ++, 1, 1);
					yVal++;
					
					// The local service's capabilities are read on every rebuild and decide which
					// mode each local row uses.
					StorageCenterService localStorageCenterService = StorageCentersManager.get().getScService(localSc.getSerialNumber());
					
					for (final ScRemoteIscsiConnectionPort localPort : localPorts)
					{
						addComponent(CmlUiUtil.getSpacer(new Dimension(5, 2)), 0, yVal++, 10, 1);
						addComponent(CmlLabel.createMessage(localPort.getWwn()), 1, yVal, 1, 1);
						addComponent(CmlLabel.createMessage(localPort.getIscsiName()), 3, yVal, 1, 1);
						addComponent(CmlLabel.createMessage(localPort.getIpAddress()), 5, yVal, 1, 1);
						
						JTextField natIpField = natIpAddressFields.get(localPort);
						CmlNumberField natPortNumField = natPortNumberFields.get(localPort);
						
						// Without NAT configuration support the row shows the persistent editable
						// fields. Otherwise it shows new read-only fields, while the persistent
						// ones stay off screen but still receive values below and are still
						// validated by runApiMethod.
						if (!localStorageCenterService.getCapabilities().isNatConfigurationSupported())
						{
							addComponent(natIpField, 7, yVal, 1, 1);
							addComponent(natPortNumField, 9, yVal, 1, 1);
						}
						else
						{
							final JTextField natIpFieldNewMode = new JTextField(15);
							// The port value given here is replaced by setValue once the port has
							// been resolved on the next lines.
							final CmlNumberField natPortFieldNewMode = CmlNumberField.createIntField(localPort.getNatPublicPort(), 5, false);
							
							addComponent(natIpFieldNewMode, 7, yVal, 1, 1);
							addComponent(natPortFieldNewMode, 9, yVal, 1, 1);
							
							// Resolves and stores the values in localPort before the read-only
							// fields are filled from it.
							setNatIpAndPortOfNewModePort(localPort, localStorageCenterService);
							natIpFieldNewMode.setText(localPort.getNatIpAddress());
							natPortFieldNewMode.setValue(localPort.getNatPublicPort());
							natIpFieldNewMode.setEditable(false);
							natPortFieldNewMode.setEditable(false);
							
							addComponent(CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter()
							{
								@Override
								public void mouseReleased(final MouseEvent e)
								{
									try
									{
										StorageCenterService service = StorageCentersManager.get().getScService(localSc.getSerialNumber());
										RallarelApiService apiService = ConnectionManager.getService();
										// The controller port's API object is fetched live to list
										// the fault domains it belongs to.
										ScFaultDomain[] faultDomainList = localPort.getControllerPort().getApiObject(ConnectionManager.getService()).getFaultDomainList(apiService);
										ScFaultDomain faultDomain = null;
										if (faultDomainList != null) 
										{
											// Only a controller port in exactly one fault domain
											// is handled; a null list, no domain or several
											// domains make the click do nothing.
											if (faultDomainList.length == 1) 
											{
												faultDomain = faultDomainList[0];
												ScFaultDomainUi scFaultDomainUi = service.getScFaultDomain(faultDomain.getIndex());
												
												// Copies the current value of every persistent
												// field, local and remote, into its port object
												// before the fault domain dialog opens.
												for (ScRemoteIscsiConnectionPort prt : natPortNumberFields.keySet()) 
												{
													CmlNumberField portField = natPortNumberFields.get(prt);
													prt.setNatPublicPort(portField.getValue());
												}
												for (ScRemoteIscsiConnectionPort prt : natIpAddressFields.keySet()) 
												{
													JTextField ipField = natIpAddressFields.get(prt);
													prt.setNatIpAddress(ipField.getText());
												}
												ScFaultDomainDialog.configureNatForFaultDomain(localSc, scFaultDomainUi);												
												// After the dialog, the checked local ports are
												// re-resolved from the NAT target list and the grid
												// is rebuilt to show the result.
												updateNatEntriesAfterChange(service, localCheckedList, localPorts);
												refreshUi();
											}
										}
									}
									catch (RallarelApiMethodException e1)
									{
										// Only RallarelApiMethodException is caught here and shown
										// to the user in a dialog.
										CmlUiUtil.showExceptionDialog(e1);
									}
								}
							}), 11, yVal, 1, 1);
						}
						try {
							if (localPort.getNatIpAddress().equals("0.0.0.0")) 
							{
								natIpField.setText(localPort.getIpAddress());
							}
							else
							{
								if (firstTime || localStorageCenterService.getCapabilities().isNatConfigurationSupported())
									natIpField.setText(localPort.getNatIpAddress());
							}
						} catch (RallarelApiException e) {
							// An unreadable NAT address falls back to the port's own IP.
							natIpField.setText(localPort.getIpAddress());
						}
						natIpAddressFields.put(localPort, natIpField);
						try 
						{
							// The stored port is loaded on the first build, or on every build where
							// NAT configuration is supported. If it cannot be read, the field shows 3260.
							if (firstTime || localStorageCenterService.getCapabilities().isNatConfigurationSupported())
								natPortNumField.setValue(localPort.getNatPublicPort());
						} catch (RallarelApiException e) {
							natPortNumField.setValue(3260);
						}
						natPortNumberFields.put(localPort, natPortNumField);
						yVal ++;
					}
						
					addComponent(CmlUiUtil.getLargeSeparatorY(), 1, yVal ++, 1, 1);
					addComponent(CmlUiUtil.getLargeSeparatorY(), 1, yVal ++, 1, 1);
					
					addComponent( CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_RemoteIscsiControllerPorts", remoteSc.getName())), 0, yVal++ , 10, 1);
					addComponent(CmlUiUtil.getLargeSeparatorY(), 1, yVal ++, 1, 1);
					
					addComponent( CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("Wwn")), 1, yVal , 1, 1);
					addComponent( CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("IscsiName")), 3, yVal , 1, 1);
					addComponent( CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("IpAddress")), 5, yVal , 1, 1);
					addComponent( CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("REPL_NatIpAddress")), 7, yVal , 1, 1);
					addComponent( CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("REPL_NatPublicPort")), 9, yVal , 1, 1);
					addComponent(CmlUiUtil.getLargeSeparatorY(), 1, yVal ++, 1, 1);
					yVal++;
					
					StorageCenterService remoteStorageCenterService = StorageCentersManager.get().getScService(remoteSc.getSerialNumber());
					
					// Remote rows follow the same rules as local rows, using the remote storage
					// center's service, checked list and ports.
					for (final ScRemoteIscsiConnectionPort remotePort : remotePorts)
					{
						addComponent(CmlUiUtil.getSpacer(new Dimension(5, 2)), 0, yVal++, 10, 1);
						addComponent(CmlLabel.createMessage(remotePort.getWwn()), 1, yVal, 1, 1);
						addComponent(CmlLabel.createMessage(remotePort.getIscsiName()), 3, yVal, 1, 1);
						addComponent(CmlLabel.createMessage(remotePort.getIpAddress()), 5, yVal, 1, 1);
						
						JTextField natIpField = natIpAddressFields.get(remotePort);
						CmlNumberField natPortNumField = natPortNumberFields.get(remotePort);
						
						if (!remoteStorageCenterService.getCapabilities().isNatConfigurationSupported())
						{
							addComponent(natIpField, 7, yVal, 1, 1);
							addComponent(natPortNumField, 9, yVal, 1, 1);
						}
						else
						{
							final JTextField natIpFieldNewMode = new JTextField(15);
							final CmlNumberField natPortFieldNewMode = CmlNumberField.createIntField(remotePort.getNatPublicPort(), 5, false);
							
							addComponent(natIpFieldNewMode, 7, yVal, 1, 1);
							addComponent(natPortFieldNewMode, 9, yVal, 1, 1);
							
							setNatIpAndPortOfNewModePort(remotePort, remoteStorageCenterService);
							natIpFieldNewMode.setText(remotePort.getNatIpAddress());
							natPortFieldNewMode.setValue(remotePort.getNatPublicPort());
							natIpFieldNewMode.setEditable(false);
							natPortFieldNewMode.setEditable(false);
							
							addComponent(CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter()
							{
								@Override
								public void mouseReleased(final MouseEvent e)
								{
									try
									{
										// The service is fetched again by serial number when the
										// link is clicked, not taken from the rebuild.
										StorageCenterService service = StorageCentersManager.get().getScService(remoteSc.getSerialNumber());
										RallarelApiService apiService = ConnectionManager.getService();
										ScFaultDomain[] faultDomainList = remotePort.getControllerPort().getApiObject(ConnectionManager.getService()).getFaultDomainList(apiService);
										ScFaultDomain faultDomain = null;
										if (faultDomainList != null) 
										{
											if (faultDomainList.length == 1) 
											{
												faultDomain = faultDomainList[0];
												ScFaultDomainUi scFaultDomainUi = service.getScFaultDomain(faultDomain.getIndex());
												
												for (ScRemoteIscsiConnectionPort prt : natPortNumberFields.keySet()) 
												{
													CmlNumberField portField = natPortNumberFields.get(prt);
													prt.setNatPublicPort(portField.getValue());
												}
												for (ScRemoteIscsiConnectionPort prt : natIpAddressFields.keySet()) 
												{
													JTextField ipField = natIpAddressFields.get(prt);
													prt.setNatIpAddress(ipField.getText());
												}
												ScFaultDomainDialog.configureNatForFaultDomain(remoteSc, scFaultDomainUi);
												// Only ports that appear in remoteCheckedList are
												// re-resolved after the fault domain dialog.
												updateNatEntriesAfterChange(service, remoteCheckedList, remotePorts);												
												refreshUi();
											}
										}
									}
									catch (RallarelApiMethodException e1)
									{
										CmlUiUtil.showExceptionDialog(e1);
									}
								}
							}), 11, yVal, 1, 1);
						}
						try {
							if (remotePort.getNatIpAddress().equals("0.0.0.0")) 
							{
								natIpField.setText(remotePort.getIpAddress());
							}
							else
							{
								if (firstTime || remoteStorageCenterService.getCapabilities().isNatConfigurationSupported())
									natIpField.setText(remotePort.getNatIpAddress());
							}
						} catch (RallarelApiException e) {
							natIpField.setText(remotePort.getIpAddress());
						}
						natIpAddressFields.put(remotePort, natIpField);
						try 
						{
							if (firstTime || remoteStorageCenterService.getCapabilities().isNatConfigurationSupported())
								natPortNumField.setValue(remotePort.getNatPublicPort());
						} catch (RallarelApiException e) {
							natPortNumField.setValue(3260);
						}						
						natPortNumberFields.put(remotePort, natPortNumField);
						yVal ++;
					}
					// Cleared only after both sections are built, so every row of the first
					// rebuild loads its stored values.
					firstTime = false;
				}
			});
		}
		
		/**
		 * Re-reads NAT values for each port whose controller port appears in checkedList,
		 * comparing instance ids. A matching NAT target wins. If none matches, and only after the
		 * first rebuild, the port gets its own IP and 3260 without NAT configuration support, or
		 * the current text of its persistent fields with support. The target list is fetched again
		 * for every matching pair.
		 */
		public void updateNatEntriesAfterChange(StorageCenterService service, Collection<ScControllerPortUi> checkedList, ScRemoteIscsiConnectionPort[] ports)
		{
			for (ScControllerPortUi port : checkedList)
			{
				for (ScRemoteIscsiConnectionPort iscsiPort : ports)
				{
					if (iscsiPort.getControllerPort().getInstanceId().equals(port.getApiObject().getInstanceId())) 
					{
						iscsiPort.setEnabled(true);
						boolean natEntryFound = false;
						Collection<ScControllerPortIscsiNatTargetConfigUi> unfilteredIscsiNatTargetList = service.getScControllerPortIscsiNatTargetConfigList();
						for (ScControllerPortIscsiNatTargetConfigUi natTargetUi : unfilteredIscsiNatTargetList)
						{
							try {
								if (natTargetUi.getApiObject().get(ConnectionManager.getService()).getControllerPort().getInstanceId().equals(iscsiPort.getControllerPort().getInstanceId())) {
									iscsiPort.setNatIpAddress(natTargetUi.getApiObject().getPublicIpv4Address());
									iscsiPort.setNatPublicPort(natTargetUi.getApiObject().getPublicPort());
									natEntryFound = true;
								}
							} catch (RallarelApiException | RallarelApiMethodException e) {
								e.printStackTrace();
							}
						}
						if (natEntryFound == false && (firstTime != true)) 
						{
							if (!service.getCapabilities().isNatConfigurationSupported()) 
							{
								iscsiPort.setNatIpAddress(iscsiPort.getIpAddress());
								iscsiPort.setNatPublicPort(3260L);
							}
							else
							{
								// Reads the persistent fields for this port, which are not
								// displayed in this mode but keep the values copied or set
								// earlier.
								iscsiPort.setNatIpAddress(natIpAddressFields.get(iscsiPort).getText());
								iscsiPort.setNatPublicPort(natPortNumberFields.get(iscsiPort).getValue());
							}
						}
					}
				}
			}
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// Nothing to prepare here; the constructor has already built the fields and requested
			// the first view.
			return CmlDialogAnswer.okay();
		}
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			// Validate NAT IP Addresses are correct
			for (ScRemoteIscsiConnectionPort port : natIpAddressFields.keySet())
			{
				JTextField ipField = natIpAddressFields.get(port);
				String ip = ipField.getText().trim();
				if (InetAddressHelper.isValidIpv4Address(ip) && !ip.equals("0.0.0.0") && !ip.equals(""))
				{
					port.setNatIpAddress(ip);
					natIpValues.put(port.getWwn(), new NatIpFields().setNatIp(ip));
					System.out.println("Setting Port NAT IP Address [Wwn: " + port.getWwn() + "][IP Address: " + port.getNatIpAddress() + "]");
				}
				else
				{
					CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_IPAddressIsInInvalidFormat", ip));
					return CmlDialogAnswer.error();
				}
			}
			// Must run after the IP loop: it updates the NatIpFields entry that loop put under the
			// same WWN, and get would return null without it.
			for (ScRemoteIscsiConnectionPort port : natPortNumberFields.keySet())
			{
				CmlNumberField portField = natPortNumberFields.get(port);
				long portLong = portField.getValueLong();
				if (portLong > 0 && portLong <= 65535)
				{
					port.setNatPublicPort(portLong);
					natIpValues.put(port.getWwn(), natIpValues.get(port.getWwn()).setNatPort(portLong));
					System.out.println("Setting NAT Public Port [Wwn: " + port.getWwn() + "][Public Port " + portLong + "]");
				}
				else
				{
					CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_PortValueIsInvalid", portLong));
					return CmlDialogAnswer.error();
				}
			}
			
			// Reached only when both loops passed for every port.
			returnNatIpValues = natIpValues;
			return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * Per-port result holder; the setters return this so an entry can be created and set in one
	 * expression, as runApiMethod does. natPort stays 0 until it is set.
	 */
	public static class NatIpFields
	{
		private String	natIp;
		private long natPort;
		
		public NatIpFields(){}
		
		public String getNatIp()
		{
			return natIp;
		}
		
		public NatIpFields setNatIp(String natIp)
		{
			this.natIp = natIp;
			return this;
		}

		public long getNatPort() {
			return natPort;
		}

		public NatIpFields setNatPort(long natPort) {
			this.natPort = natPort;
			return this;
		}
		
	}
	
}
