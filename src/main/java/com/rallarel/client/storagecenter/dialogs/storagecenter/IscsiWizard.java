/*
 * Shows a wizard that edits the iSCSI connection from one storage center to a second one: which
 * controller ports on each side take part, the network type, NAT addressing and CHAP settings.
 * Three static entry points build the dialog. One starts with a card listing the other reachable
 * storage centers; the other two already know the remote side and open straight on the port card.
 * The selection card stores the chosen remote center and its service in the outer fields, and the
 * port card reads them in setupUi to find the existing remote iSCSI connection and fill both port
 * tables. The per-WWN NAT map natIpValues is shared by setupUi, the NAT dialog callbacks,
 * goForward and the port getters, which copy its values onto the connection ports before goForward
 * submits the connect method as an async task and reloads the cached client data.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.IscsiNetworkTypeEnum;
import com.rallarel.api.enums.StorageCenterTransportModeEnum;
import com.rallarel.api.methodobjects.ScRemoteIscsiConnectionPort;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiConfiguration;
import com.rallarel.api.objects.storagecenter.ScRemoteIscsiConnection;
import com.rallarel.api.objects.storagecenter.ScRemoteIscsiConnection.ScRemoteIscsiConnectionConnectMethod;
import com.rallarel.api.objects.storagecenter.ScRemoteStorageCenter;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.IscsiDialog.NatIpFields;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortIscsiNatTargetConfigUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlDialogPanel.DialogButtons;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 
 * a class to represent an iscsi wizard
 *
 */
public class IscsiWizard extends CmlWizardDialogPanel {

	private static final long serialVersionUID = -4252297841698554879L;
	/**
	 * Every constructor sets the local center. The remote center is set by the constructors that
	 * know it, or by the selection card's goForward. It stays null when the ScRemoteStorageCenter
	 * constructor finds no service for the destination serial number.
	 */
	protected StorageCenter storageCenter;
	protected StorageCenter remoteStorageCenter;

	/**
	 * Service of the local center, resolved once by serial number; remoteService is filled later
	 * in the two-card flow, so it can still be null while the selection card is showing.
	 */
	private final StorageCenterService service;
	private StorageCenterService remoteService;
	
	/**
	 * NAT IP and public port per port WWN. It is null until the port card's setupUi seeds it, and
	 * it is set to null again whenever IscsiDialog.configureNAT returns null, which also clears
	 * the NAT checkbox.
	 */
	private HashMap<String, NatIpFields> natIpValues;
	
	/**
	 * Card names used by CmlDialogAnswer.moveToCard; the selection card jumps to CARD_SelectPorts
	 * when a remote center is chosen.
	 */
	private static final String CARD_SelectSC = "SelectStorageCenter";
	private static final String CARD_SelectPorts = "SelectPorts";
	
	/**
	 * Two-card flow: the user picks the remote storage center first, then edits ports. Returns
	 * true only when the dialog closes with OKAY.
	 */
	public static boolean configureIscsi(StorageCenterUi storageCenter){
		
		IscsiWizard panel = new IscsiWizard(storageCenter);
		CmlDialog  dialog = CmlDialog.createWizard(ClientCatalog.getMessage("SC_ConfigureIscsi"), panel, CmlUiUtil.getDimension(800, 650), "Configure_ISCSI_Connection_wizard");
		
		return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY);
	}
	
	/**
	 * Opens the port card directly for a known destination center; both services are looked up by
	 * serial number in the constructor.
	 */
	public static boolean configureIscsi(StorageCenterUi storageCenter, StorageCenterUi destStorageCenter){
		IscsiWizard panel = new IscsiWizard(storageCenter, destStorageCenter);
		CmlDialog  dialog = CmlDialog.createWizard(ClientCatalog.getMessage("SC_ConfigureIscsi"), panel, CmlUiUtil.getDimension(800, 650), "Configure_ISCSI_Connection_wizard");
		
		return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY);
	}
	
	/**
	 * <p>Use this method to show the iSCSI Configuration Wizard.
	 * A modified version of the Configure wizard will appear that simply allows configuration of an existing Remote Storage Center connection.</p>
	 * 
	 * @param storageCenter Local Storage {@link StorageCenter}
	 * @param remoteScServer Remote Storage Center connection {@link ScRemoteStorageCenter}
	 * @return {@code true} dialog returns OKAY
	 */
	public static boolean configureIscsi(StorageCenterUi storageCenter, ScRemoteStorageCenter remoteScServer){
		// The remote service and center are resolved in the constructor from the destination
		// serial number of the given connection.
		IscsiWizard panel = new IscsiWizard(storageCenter, remoteScServer);
		CmlDialog  dialog = CmlDialog.createWizard(ClientCatalog.getMessage("SC_ConfigureIscsi"), panel, CmlUiUtil.getDimension(800, 650), "Configure_ISCSI_Connection_wizard");
		
		return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY);
	}
	
	/**
	 * Two-card form. The selection card must fill remoteStorageCenter and remoteService in its
	 * goForward before the port card's setupUi reads them.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private IscsiWizard(StorageCenterUi storageCenter){
		this.storageCenter = storageCenter.getApiObject();
		this.service = StorageCentersManager.get().getScService(this.storageCenter.getSerialNumber());
		
		ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
		
		cards.add(new SelectStorageCenter());
		cards.add(new SelectPorts());
		
		this.setCards(cards);
	}
	
	/**
	 * Single-card form for an existing remote connection. If no service is registered for the
	 * destination serial number, remoteStorageCenter stays null, and SelectPorts.setupUi takes its
	 * "unable to find remote connection" path. OKAY_CANCEL buttons make back leave the wizard.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private IscsiWizard(StorageCenterUi storageCenter, ScRemoteStorageCenter remoteScServer) {
		this.storageCenter = storageCenter.getApiObject();
		this.service = StorageCentersManager.get().getScService(this.storageCenter.getSerialNumber());
		this.remoteService = StorageCentersManager.get().getScService(remoteScServer.getDestinationScSerialNumber());
		if (this.remoteService != null) this.remoteStorageCenter = this.remoteService.getSc().getApiObject();
		
		ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
		
		cards.add(new SelectPorts(DialogButtons.OKAY_CANCEL));
		
		this.setCards(cards);
	}
	
	/**
	 * Single-card form for a known destination; both centers come straight from the UI objects, so
	 * no selection step is needed.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private IscsiWizard(StorageCenterUi storageCenter, StorageCenterUi destSc) {
		this.storageCenter = storageCenter.getApiObject();
		this.remoteStorageCenter = destSc.getApiObject();
		this.service = StorageCentersManager.get().getScService(this.storageCenter.getSerialNumber());
		this.remoteService = StorageCentersManager.get().getScService(destSc.getApiObject().getSerialNumber());
		
		ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
		
		cards.add(new SelectPorts(DialogButtons.OKAY_CANCEL));
		
		this.setCards(cards);
	}
	
	/**
	 * The connect method is submitted in SelectPorts.goForward, so finishing only closes the
	 * wizard with an okay answer.
	 */
	@Override
	protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	/**
	 * 
	 * a class used to select the storage center
	 *
	 */
	private class SelectStorageCenter extends CmlMethodDialogPanel implements CmlWizardListener{

		private static final long serialVersionUID = 4243033862604649823L;
		/**
		 * Lists the candidate remote centers with the summary columns; the selected row becomes
		 * the remote side of the connection.
		 */
		CmlTablePanel<StorageCenter, StorageCenterUi> scTable
			= new CmlTablePanel<StorageCenter, StorageCenterUi>(CmlTableType.NORMAL, new Dimension(750, 485), true, false, false, false, StorageCenterUi.getSummaryColumns());
		
		public SelectStorageCenter(){
			super(CARD_SelectSC, null);
			addComponent(scTable);
			
			// A double-click triggers the wizard's forward action, which runs goForward on the row
			// just clicked.
			scTable.addMouseListenerToTable(new MouseAdapter(){
				public void mouseReleased(MouseEvent evt){
					if (evt.getClickCount() == 2){
						IscsiWizard.this.fireGoForward();
					}
				}
			});
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Builds the candidate list from every known center, skipping the local one and any
			// whose service is missing or reports itself unavailable.
			Collection<StorageCenterUi> scList = StorageCentersManager.get().getScUiList();
			Collection<StorageCenterUi> remoteScList = new ArrayList<StorageCenterUi>();
			
			long localScSerialNumber = storageCenter.getSerialNumber();
			
			//Filter out the Local Storage Center
			for (StorageCenterUi scUi : scList) {
				long scSerialNumber = scUi.getApiObject().getSerialNumber();
				
				StorageCenterService service = StorageCentersManager.get().getScService(scSerialNumber);
				
				if (scSerialNumber == localScSerialNumber || service == null || !service.isScAvailable()) continue;
				
				remoteScList.add(scUi);
			}
			
			// With no candidates the wizard exits with an error instead of showing an empty table.
			if (remoteScList.size() == 0) return CmlDialogAnswer.exitWizardWithError("SC_NoStorageCenterForConfigureIscsi", ClientCatalog.getCatalog());
			
			scTable.updateTable(remoteScList);
			
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer setSelected() {
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			// Stores the choice in the outer fields that SelectPorts reads, then jumps to the port
			// card. With nothing selected the card stays open and shows an error.
			if (scTable.getSelected() != null){
				remoteStorageCenter = scTable.getSelected().getApiObject();
				remoteService = StorageCentersManager.get().getScService(IscsiWizard.this.remoteStorageCenter.getSerialNumber());
				return CmlDialogAnswer.moveToCard(CARD_SelectPorts);
			}else{
				return CmlDialogAnswer.errorId("REPL_MustSelectStorageCenter", ClientCatalog.getCatalog());
			}
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			// Delegates to goForward, so both entry paths store the selection in the same way.
			return goForward(refreshPanel);
		}

		@Override
		public boolean supportBackButton() {
			return true;
		}

		@Override
		public boolean supportForwardButton() {
			return true;
		}

		@Override
		public boolean supportSkipButton() {
			return false;
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}

	}
	
	/**
	 * 
	 * a class used to select ports
	 *
	 */
	public class SelectPorts extends CmlMethodDialogPanel implements CmlWizardListener{
		
		private static final long serialVersionUID = -8601039261258910856L;
		/**
		 * The existing remote iSCSI connection to remoteStorageCenter, found by destination serial
		 * number in setupUi. The NAT listeners, goForward and the port getters all dereference it,
		 * so they rely on setupUi having found it.
		 */
		private ScRemoteIscsiConnection connection = null;
			
		/**
		 * Offers three network types with GbPlus preselected; goForward passes the selected value
		 * to getConnectMethod.
		 */
		private final CmlComboBox networkCombo = CmlComboBox.create(false, new IscsiNetworkTypeEnum[]{IscsiNetworkTypeEnum.T1, IscsiNetworkTypeEnum.T3_100Mb, IscsiNetworkTypeEnum.GbPlus}, IscsiNetworkTypeEnum.GbPlus);
		/**
		 * Checkbox tables: every row is a controller port that is part of the connection, and the
		 * checked rows are the ports that get enabled in the connect method.
		 */
		private final CmlTablePanel<ScControllerPort, ScControllerPortUi> localTable
			= new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTableType.CHECKBOX, new Dimension(735, 190), true, true, true, false, ScControllerPortUi.getIscsiColumns());
		private final CmlTablePanel<ScControllerPort, ScControllerPortUi> remoteTable
			= new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTableType.CHECKBOX, new Dimension(735, 190), true, true, true, false, ScControllerPortUi.getIscsiColumns());
		private final CmlCheckBox natCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("REPL_ConfigureUsingNAT"), true);
		/**
		 * Clicking the Change link reopens the NAT dialog with the currently checked ports. Its
		 * result replaces natIpValues, and a null result turns NAT off on the checkbox and the
		 * connection object and hides the link again.
		 */
		private final CmlLabel natLabel = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				
				try {
					natIpValues = IscsiDialog.configureNAT(storageCenter, getLocalConnectionPorts(), remoteStorageCenter, getRemoteConnectionPorts(), localTable.getCheckedList(), remoteTable.getCheckedList());
					natCheckBox.setSelected(natIpValues != null);
					connection.setNatEnabled(natIpValues != null);
					natLabel.setVisible(natIpValues != null);
					
					printNatIpAddresses();
				} catch (RallarelApiMethodException e1) {
					CmlUiUtil.showExceptionDialog(e1);
				}
			}
		});
		
		/**
		 * CHAP secret field and bidirectional checkbox. setupUi and updateCheckboxes set whether
		 * they are shown and editable from the CHAP settings of the ports.
		 */
		private final CmlLabel chapLabel = CmlLabel.createLabel(ScRemoteIscsiConnectionConnectMethod.gChapSecret.getUiString());
		private final CmlTextField chapTextField = CmlTextField.create("", 52, false);
		private final CmlCheckBox chapCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("REPL_UseBidirectionalCHAP"), true);
		
		/**
		 * True only with OKAY_CANCEL buttons, that is, when this is the wizard's only card, so
		 * going back leaves the wizard.
		 */
		private boolean exitOnBack = false;
		/**
		 * Guards the selection listeners so that a repeated setupUi does not register them twice.
		 */
		private boolean selectionListenersAdded = false;
		
		public SelectPorts(){
			super(CARD_SelectPorts, null);
		}
		
		public SelectPorts(DialogButtons buttons){
			super(CARD_SelectPorts, null);
			setDialogButtons(buttons);
			exitOnBack = (buttons == DialogButtons.OKAY_CANCEL);
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// The layout is rebuilt on the event thread, separately from the data loading below.
			// removeAll lets a repeated setupUi start from an empty panel.
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					removeAll();

					addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_LocalIscsiControllerPorts", storageCenter.getName())));
					addComponent(localTable);
					addSection();
					addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_RemoteIscsiControllerPorts", remoteStorageCenter.getName())));
					addComponent(remoteTable);
					addSection();

					addComponentAsBound(ScRemoteIscsiConnectionConnectMethod.gIscsiNetworkType.getUiString(), networkCombo);
					
					boolean storageCenterSupportsNat = false;
					boolean remoteStorageCenterSupportsNat = false;
					
					boolean storageCenterLegacy = false;
					boolean remoteStorageCenterLegacy = false;
					
					// If any of these queries fails, the affected flags keep their false values,
					// so the NAT checkbox and link are not added to the layout.
					try {
						storageCenterLegacy = StorageCenterTransportModeEnum.Legacy.equals(storageCenter.getConfiguration(ConnectionManager.getService()).getIscsiTransportMode());
						remoteStorageCenterLegacy = StorageCenterTransportModeEnum.Legacy.equals(remoteStorageCenter.getConfiguration(ConnectionManager.getService()).getIscsiTransportMode());
						
						storageCenterSupportsNat = storageCenter.getCapabilities(ConnectionManager.getService()).isNatConfigurationSupported();
						remoteStorageCenterSupportsNat = remoteStorageCenter.getCapabilities(ConnectionManager.getService()).isNatConfigurationSupported();
					} catch (RallarelApiException | RallarelApiMethodException e) {}
					
					// NAT controls are added only when both centers support NAT configuration or
					// both use the Legacy transport mode; a mixed pair gets no NAT controls.
					if ((storageCenterSupportsNat && remoteStorageCenterSupportsNat) ||
							(storageCenterLegacy && remoteStorageCenterLegacy)) {
						addComponentWithoutLabel(natCheckBox, natLabel, false, true);
						natLabel.setVisible(false);
					}
					
					addSection();
					
					addComponent(chapLabel, chapTextField);
					addComponentWithoutLabel(chapCheckBox, false);
				}
			});
			
			try {
				// Takes the first remote iSCSI connection whose destination serial number matches
				// the remote center. A failed list call leaves connection at its previous value.
				ScRemoteIscsiConnection[] remoteConnectionList = storageCenter.getRemoteIScsiConnectionList(ConnectionManager.getService());

				if (remoteStorageCenter != null) {
					for (ScRemoteIscsiConnection remoteConnection : remoteConnectionList){
						if (remoteConnection.getDestinationScSerialNumber() == remoteStorageCenter.getSerialNumber()) {
							connection = remoteConnection;
							break;
						}
					}
				}
			} catch (RallarelApiMethodException e) {
				e.printStackTrace();
			}
			
			// Without a matching connection the card shows the message and returns an error
			// answer, so neither port table is loaded.
			if (connection == null){
				String remoteScName = (remoteStorageCenter != null) ? remoteStorageCenter.getName() : "";
				CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_UnableToFindRemoteiSCSIConnection", remoteScName));
				return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("SC_UnableToFindRemoteiSCSIConnection", remoteScName));
			}
				
			// "Found" flags record CHAP (or, for bidirectional, a non-empty CHAP secret) on any
			// port of the connection; "Enabled" flags record the same among ports the connection
			// already has enabled. Found drives visibility and Enabled drives the editable state
			// at the end of setupUi.
			boolean localChapFound = false;
			boolean localChapEnabled = false;
			boolean localBiDiChapFound = false;
			boolean localBiDiChapEnabled = false;
			
			Collection<ScControllerPortUi> localPortList = service.getScControllerPortList();
			ScRemoteIscsiConnectionPort[] localIscsiPortList = connection.getLocalIscsiPorts();
			ArrayList<ScControllerPortUi> localFrontEndIscsiPortList = new ArrayList<ScControllerPortUi>();
			ArrayList<ScControllerPortUi> checkedLocalFrontEndIscsiPortList = new ArrayList<ScControllerPortUi>();
			
			// Matches each connection port to the controller port with the same instance id. Every
			// match is listed and the enabled ones are pre-checked; for example, matched ports A
			// (enabled) and B (disabled) give a table of A and B with only A checked.
			for (ScRemoteIscsiConnectionPort localIscsiPort : localIscsiPortList){
				for (ScControllerPortUi localPort : localPortList){
					if (localPort.getApiObject().getInstanceId().equals(localIscsiPort.getControllerPort().getInstanceId())){
						ScControllerPortConfiguration config = service.getScControllerPortConfiguration(localPort.getApiObject().getInstanceId());
						boolean chapEnabled = false;
						boolean biDiChapEnabled = false;
						
						if (config != null && config instanceof ScControllerPortIscsiConfiguration){
							chapEnabled = ((ScControllerPortIscsiConfiguration) config).isChapEnabled();
							// Bidirectional CHAP counts as configured on a port when its CHAP
							// secret is non-empty.
							biDiChapEnabled = ((ScControllerPortIscsiConfiguration) config).getChapSecret() != null && ((ScControllerPortIscsiConfiguration) config).getChapSecret().length() > 0;
						}
						
						localChapFound = localChapFound || chapEnabled;
						localBiDiChapFound = localBiDiChapFound || biDiChapEnabled;
						
						localFrontEndIscsiPortList.add(localPort);
						
						if (localIscsiPort.isEnabled()){
							localChapEnabled = localChapEnabled || chapEnabled;
							localBiDiChapEnabled = localBiDiChapEnabled || biDiChapEnabled;
							
							checkedLocalFrontEndIscsiPortList.add(localPort);
						}
					}
				}
			}
			localTable.updateTableWithCheckedList(localFrontEndIscsiPortList, checkedLocalFrontEndIscsiPortList);
			
			boolean remoteChapFound = false;
			boolean remoteChapEnabled = false;
			boolean remoteBiDiChapFound = false;
			boolean remoteBiDiChapEnabled = false;
			
			// Same scan for the remote side, using the remote service for both the controller
			// ports and their configurations.
			Collection<ScControllerPortUi> remotePortList = remoteService.getScControllerPortList();
			ScRemoteIscsiConnectionPort[] remoteIscsiPortList = connection.getRemoteIscsiPorts();
			ArrayList<ScControllerPortUi> remoteFrontEndIscsiPortList = new ArrayList<ScControllerPortUi>();
			ArrayList<ScControllerPortUi> checkedRemoteFrontEndIscsiPortList = new ArrayList<ScControllerPortUi>();
			
			for (ScRemoteIscsiConnectionPort remoteIscsiPort : remoteIscsiPortList){
				for (ScControllerPortUi remotePort : remotePortList){
					if (remotePort.getApiObject().getInstanceId().equals(remoteIscsiPort.getControllerPort().getInstanceId())){
						ScControllerPortConfiguration config = remoteService.getScControllerPortConfiguration(remotePort.getApiObject().getInstanceId());
						boolean chapEnabled = false;
						boolean biDiChapEnabled = false;
						
						if (config != null && config instanceof ScControllerPortIscsiConfiguration){
							chapEnabled = ((ScControllerPortIscsiConfiguration) config).isChapEnabled();
							biDiChapEnabled = ((ScControllerPortIscsiConfiguration) config).getChapSecret() != null && ((ScControllerPortIscsiConfiguration) config).getChapSecret().length() > 0;
						}
						
						remoteChapFound = remoteChapFound || chapEnabled;
						remoteBiDiChapFound = remoteBiDiChapFound || biDiChapEnabled;
						
						remoteFrontEndIscsiPortList.add(remotePort);
						
						if (remoteIscsiPort.isEnabled()){
							remoteChapEnabled = remoteChapEnabled || chapEnabled;
							remoteBiDiChapEnabled = remoteBiDiChapEnabled || biDiChapEnabled;
							
							checkedRemoteFrontEndIscsiPortList.add(remotePort);
						}
					}
				}
			}
			// The remote table is filled and then checked in two calls, while the local table does
			// both in one call.
			remoteTable.updateTable(remoteFrontEndIscsiPortList);
			remoteTable.setChecked(checkedRemoteFrontEndIscsiPortList);
			
			
			// Any change in either table re-evaluates the NAT and CHAP controls. The listeners
			// are added only once, even when setupUi runs again.
			if (!selectionListenersAdded){
				selectionListenersAdded = true;
				localTable.addListSelectionListener(new ListSelectionListener(){
					@Override
					public void valueChanged(ListSelectionEvent e) {
						updateCheckboxes();
					}
				});
				
				remoteTable.addListSelectionListener(new ListSelectionListener(){
					@Override
					public void valueChanged(ListSelectionEvent e) {
						updateCheckboxes();
					}
				});
			}
			
			// Selects the ports to seed NAT values from: all connection ports when the center
			// supports NAT configuration, otherwise only those whose WWN is not yet in
			// natIpValues.
			ScRemoteIscsiConnectionPort[] localIscsiPortList2 = portsToProvideToPopulateNatPorts(connection.getLocalIscsiPorts(), localTable.getObjectList(),
					localTable.getCheckedList(), storageCenter);
			ScRemoteIscsiConnectionPort[] remoteIscsiPortList2 = portsToProvideToPopulateNatPorts(connection.getRemoteIscsiPorts(), remoteTable.getObjectList(),
					remoteTable.getCheckedList(), remoteStorageCenter);

			// Fills in the NAT address and public port, and enables every port listed in the
			// table, not only the checked ones.
			localIscsiPortList2 = populateNatPorts(localTable.getObjectList(), localIscsiPortList2, storageCenter);
			remoteIscsiPortList2 = populateNatPorts(remoteTable.getObjectList(), remoteIscsiPortList2, remoteStorageCenter);
			
			// natIpValues is seeded only while it is null, so values chosen in the NAT dialog
			// survive a later setupUi. The second put stores the result of setNatPort on the entry
			// just created, so each WWN ends up with both NAT IP and port.
			if (natIpValues == null){
				natIpValues = new HashMap<String, NatIpFields>();
				
				if (localIscsiPortList2 != null) {
					for (ScRemoteIscsiConnectionPort localIscsiPort : localIscsiPortList2){
						natIpValues.put(localIscsiPort.getWwn(), new NatIpFields().setNatIp(localIscsiPort.getNatIpAddress()));
						natIpValues.put(localIscsiPort.getWwn(), natIpValues.get(localIscsiPort.getWwn()).setNatPort(localIscsiPort.getNatPublicPort()));
					}
				}
				
				if (remoteIscsiPortList2 != null) {
					for (ScRemoteIscsiConnectionPort remoteIscsiPort : remoteIscsiPortList2){
						natIpValues.put(remoteIscsiPort.getWwn(), new NatIpFields().setNatIp(remoteIscsiPort.getNatIpAddress()));
						natIpValues.put(remoteIscsiPort.getWwn(), natIpValues.get(remoteIscsiPort.getWwn()).setNatPort(remoteIscsiPort.getNatPublicPort()));	
					}
				}
					
			}
			
			// The checkbox and link follow the connection's current NAT state before the
			// port-count rule below can override them.
			natCheckBox.setSelected(connection.isNatEnabled());
			natLabel.setVisible(connection.isNatEnabled());
			
			natCheckBox.setFocusPainted(false);
			// The listener is added only when none is attached, so repeated setupUi calls do not
			// stack handlers. Checking the box opens the NAT dialog, and a null result unchecks it
			// again; unchecking only hides the link and leaves natIpValues as it is.
			if (natCheckBox.getActionListeners().length == 0){
				natCheckBox.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						try{
							if (natCheckBox.isSelected()){
								natIpValues = IscsiDialog.configureNAT(storageCenter, getLocalConnectionPorts(), remoteStorageCenter, getRemoteConnectionPorts(), localTable.getCheckedList(), remoteTable.getCheckedList());
								natCheckBox.setSelected(natIpValues != null);
								natLabel.setVisible(natIpValues != null);
								connection.setNatEnabled(natIpValues != null);
								
								printNatIpAddresses();
							}
							else natLabel.setVisible(false);
						}
						catch (RallarelApiMethodException e1){
							CmlUiUtil.showExceptionDialog(e1);
						}
					}
				});
			}
			
			int localPortCount = localTable.getCheckedList().size();
			int remotePortCount = remoteTable.getCheckedList().size();
			
			// At first setup NAT is disabled as soon as either table has no checked port, as
			// updateCheckboxes does on later changes.
			if (localPortCount == 0 || remotePortCount == 0){
				natCheckBox.setSelected(false);
				natCheckBox.setEnabled(false);
				natLabel.setVisible(false);
			}
			else natCheckBox.setEnabled(true);
			
			// The CHAP field is shown if any listed port on either side has CHAP, and is editable
			// if any enabled port does. The bidirectional box needs a non-empty secret on both
			// sides; for example, local yes and remote no keeps it hidden and unchecked.
			chapTextField.setVisible(localChapFound || remoteChapFound);
			chapTextField.setEnabled(localChapEnabled || remoteChapEnabled);
			chapLabel.setVisible(chapTextField.isVisible());
			chapLabel.setEnabled(chapTextField.isEnabled());
			chapCheckBox.setVisible(chapTextField.isVisible() && localBiDiChapFound && remoteBiDiChapFound);
			chapCheckBox.setSelected(chapTextField.isEnabled() && localBiDiChapEnabled && remoteBiDiChapEnabled);
			chapCheckBox.setEnabled(chapTextField.isEnabled() && localBiDiChapEnabled && remoteBiDiChapEnabled);
			
			
			return CmlDialogAnswer.okay();
		}
		
		/**
		 * For each table row, finds the connection port with the same controller instance id,
		 * marks it enabled, sets its NAT IP and public port, and returns the matched ports in
		 * table order. Rows without a match are only logged.
		 */
		private ScRemoteIscsiConnectionPort[] populateNatPorts(Collection<ScControllerPortUi> objectList, ScRemoteIscsiConnectionPort[] ports, StorageCenter sc) {
			
			StorageCenterService storageCenterService = StorageCentersManager.get().getScService(sc.getSerialNumber());
			List<ScRemoteIscsiConnectionPort> portMethodObjs = new ArrayList<ScRemoteIscsiConnectionPort>();
			
			for(ScControllerPortUi port : objectList){
				boolean found = false;

				for(ScRemoteIscsiConnectionPort iscsiPort : ports){

					if(iscsiPort.getControllerPort().getInstanceId().equals(port.getApiObject().getInstanceId())){
						
						iscsiPort.setEnabled(true);
						boolean natEntryFound = false;
						
						// Every NAT target entry for the center is fetched and compared by
						// controller port; when several match the same port, the last one read
						// wins.
						Collection<ScControllerPortIscsiNatTargetConfigUi> unfilteredIscsiNatTargetList = storageCenterService.getScControllerPortIscsiNatTargetConfigList();
						for (ScControllerPortIscsiNatTargetConfigUi natTargetUi : unfilteredIscsiNatTargetList){
							
							try {
								// A failure to fetch one entry is printed and that entry is
								// skipped; the remaining entries are still checked.
								if (natTargetUi.getApiObject().get(ConnectionManager.getService()).getControllerPort().getInstanceId().equals(iscsiPort.getControllerPort().getInstanceId())){
									iscsiPort.setNatIpAddress(natTargetUi.getApiObject().getPublicIpv4Address());
									iscsiPort.setNatPublicPort(natTargetUi.getApiObject().getPublicPort());
									natEntryFound = true;
								}
							} catch (RallarelApiException | RallarelApiMethodException e) {
								e.printStackTrace();
							}
							
						}
						
						// Without a NAT target entry, a center that supports NAT configuration
						// always gets the port's own IP and 3260, the standard iSCSI port. Other
						// centers get these values only when the NAT IP is null, empty or 0.0.0.0.
						if (!natEntryFound) {
							if (!storageCenterService.getCapabilities().isNatConfigurationSupported()) {
								String natIpAddress = iscsiPort.getNatIpAddress();
								
								if (natIpAddress == null || natIpAddress.equals("") || natIpAddress.equals("0.0.0.0")) {
									iscsiPort.setNatIpAddress(iscsiPort.getIpAddress());
									iscsiPort.setNatPublicPort(3260);
								}
							}
							else {
								iscsiPort.setNatIpAddress(iscsiPort.getIpAddress());
								iscsiPort.setNatPublicPort(3260);
							}
						}
						// A RallarelApiException from the getter is treated like an unset
						// address, so the port still gets its own IP as the NAT IP.
						try {
							// A RallarelApiException from the getter is handled like an unset
							// address, so the port still gets its own IP as its NAT IP.
							String natIpAddress = iscsiPort.getNatIpAddress();
							
							if (natIpAddress.equals("") || natIpAddress.equals("0.0.0.0")) iscsiPort.setNatIpAddress(iscsiPort.getIpAddress());
						} catch (RallarelApiException e) {
							iscsiPort.setNatIpAddress(iscsiPort.getIpAddress());
						}
						
						try {
							// The public port is read only to test whether it is set; if the read
							// throws a RallarelApiException, 3260 is used.
							iscsiPort.getNatPublicPort();
						} catch (RallarelApiException e) {
							iscsiPort.setNatPublicPort(3260);
						}
						
						portMethodObjs.add(iscsiPort);
						found = true;
						break;
					}
					
				}

				// A table row with no matching connection port is logged by WWN and left out of
				// the returned array.
				if (!found){
					ClientLoggingUtil.logMessage("Unable to find iSCSI Connection Port [Wwn: " + port.getApiObject().getWwn() + "]"); 
				}

			}

			ScRemoteIscsiConnectionPort[] portMethodObjsArray = portMethodObjs.toArray(new ScRemoteIscsiConnectionPort[portMethodObjs.size()]);

			return portMethodObjsArray;
		}

		/**
		 * Re-evaluates the NAT and CHAP controls from the checked rows after a selection change.
		 * NAT needs at least one checked port on each side, while CHAP is switched off only when
		 * neither side has one; for example, 2 local and 0 remote checked disables NAT but still
		 * derives CHAP from the local ports.
		 */
		private void updateCheckboxes(){
			int localPortCount = localTable.getCheckedList().size();
			int remotePortCount = remoteTable.getCheckedList().size();
			
			if (localPortCount == 0 || remotePortCount == 0){
				natCheckBox.setSelected(false);
				natCheckBox.setEnabled(false);
				natLabel.setVisible(false);
			}
			else natCheckBox.setEnabled(true);
			
			if (chapTextField.isVisible()){
				if (localPortCount == 0 && remotePortCount == 0){
					chapTextField.setEnabled(false);
					chapLabel.setEnabled(false);
					chapCheckBox.setEnabled(false);
					chapCheckBox.setSelected(false);
				}
				else{
					boolean localChapEnabled = false;
					boolean localBiDiChapEnabled = false;
					boolean remoteChapEnabled = false;
					boolean remoteBiDiChapEnabled = false;
					
					// Unlike setupUi, only checked ports are considered here, and each port's
					// configuration is read from the service of its own side.
					Collection<ScControllerPortUi> localPortList = localTable.getCheckedList();
					for (ScControllerPortUi localPort : localPortList){
						ScControllerPortConfiguration config = service.getScControllerPortConfiguration(localPort.getApiObject().getInstanceId());
						boolean chapEnabled = false;
						boolean biDiChapEnabled = false;
						
						if (config != null && config instanceof ScControllerPortIscsiConfiguration){
							chapEnabled = ((ScControllerPortIscsiConfiguration) config).isChapEnabled();
							biDiChapEnabled = ((ScControllerPortIscsiConfiguration) config).getChapSecret() != null && ((ScControllerPortIscsiConfiguration) config).getChapSecret().length() > 0;
						}
						
						localChapEnabled = localChapEnabled || chapEnabled;
						localBiDiChapEnabled = localBiDiChapEnabled || biDiChapEnabled;
					}
					
					Collection<ScControllerPortUi> remotePortList = remoteTable.getCheckedList();
					for (ScControllerPortUi remotePort : remotePortList){
						ScControllerPortConfiguration config = remoteService.getScControllerPortConfiguration(remotePort.getApiObject().getInstanceId());
						boolean chapEnabled = false;
						boolean biDiChapEnabled = false;
						
						if (config != null && config instanceof ScControllerPortIscsiConfiguration){
							chapEnabled = ((ScControllerPortIscsiConfiguration) config).isChapEnabled();
							biDiChapEnabled = ((ScControllerPortIscsiConfiguration) config).getChapSecret() != null && ((ScControllerPortIscsiConfiguration) config).getChapSecret().length() > 0;
						}
						
						remoteChapEnabled = remoteChapEnabled || chapEnabled;
						remoteBiDiChapEnabled = remoteBiDiChapEnabled || biDiChapEnabled;
					}
					
					chapTextField.setEnabled(localChapEnabled || remoteChapEnabled);
					chapLabel.setEnabled(chapTextField.isEnabled());
					chapCheckBox.setEnabled(chapTextField.isEnabled() && localBiDiChapEnabled && remoteBiDiChapEnabled);
					
					// A bidirectional box that becomes disabled is also unchecked, so no earlier
					// selection stays set on it.
					if (!chapCheckBox.isEnabled()) chapCheckBox.setSelected(false);
				}
			}
			
		}
		
		@Override
		public CmlDialogAnswer setSelected() {
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			// When this is the only card, back closes the wizard; in the two-card flow the wizard
			// returns to the selection card.
			if (exitOnBack) return CmlDialogAnswer.exitWizard();
			else return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}
		
		private ScRemoteIscsiConnectionPort[] portsToProvideToPopulateNatPorts(
				ScRemoteIscsiConnectionPort[] connectionPorts,
				Collection<ScControllerPortUi> objectList,
				Collection<ScControllerPortUi> checkedList,
				StorageCenter storageCenter) {
			
			List<ScRemoteIscsiConnectionPort> portList 
				= new ArrayList<ScRemoteIscsiConnectionPort>();

			// The storageCenter parameter shadows the outer field, so the capability check uses
			// the center passed in. If the query fails, the flag stays true and every port is
			// returned.
			boolean supportsConfigureNat = true;

			try {
				supportsConfigureNat = storageCenter.getCapabilities(ConnectionManager.getService()).isNatConfigurationSupported();
			} catch (RallarelApiException | RallarelApiMethodException e) {
				e.printStackTrace();
			}
			
			if(supportsConfigureNat){
				portList.addAll(Arrays.asList(connectionPorts));
			}
			else{
				// Keep only the ports whose WWN has no stored NAT values
				for (ScRemoteIscsiConnectionPort port : connectionPorts) {
					boolean addPort = true;
					ScRemoteIscsiConnectionPort portToAdd = port;
					if (natIpValues != null) {
						for (String wwnOfPort : natIpValues.keySet()) {
							portToAdd = port;
							
							if (port.getWwn().equals(wwnOfPort)) {
								addPort = false;
								break;
							}
						}
					}
					
					if (addPort && portToAdd != null) portList.add(portToAdd);
				}
			}
			ScRemoteIscsiConnectionPort[] portArray = new ScRemoteIscsiConnectionPort[portList.size()];
			portArray = portList.toArray(portArray);
			return portArray;
		}
		
		@Override
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			// When the connection already has NAT enabled, NAT values are recomputed from the
			// tables. For a center in VirtualPort transport mode they are written into natIpValues
			// by WWN, replacing values from the dialog, before the port getters read them.
			if (connection.isNatEnabled()){

				ScRemoteIscsiConnectionPort[] localIscsiPortList = portsToProvideToPopulateNatPorts(connection.getLocalIscsiPorts(), localTable.getObjectList(),
						localTable.getCheckedList(), storageCenter);
				ScRemoteIscsiConnectionPort[] remoteIscsiPortList = portsToProvideToPopulateNatPorts(connection.getRemoteIscsiPorts(), remoteTable.getObjectList(),
						remoteTable.getCheckedList(), remoteStorageCenter);

				localIscsiPortList = populateNatPorts(localTable.getObjectList(), localIscsiPortList, storageCenter);
				remoteIscsiPortList = populateNatPorts(remoteTable.getObjectList(), remoteIscsiPortList, remoteStorageCenter);
				
				for(ScRemoteIscsiConnectionPort localIscsiPort : localIscsiPortList){
					// The transport mode is read from the center's service configuration once for
					// each port in the loop.
					if(StorageCentersManager.get().getScService(storageCenter.getSerialNumber()).getConfiguration().getIscsiTransportMode().equals(StorageCenterTransportModeEnum.VirtualPort)){
						if(localIscsiPort != null){
							if (natIpValues != null){
								natIpValues.put(localIscsiPort.getWwn(), new NatIpFields().setNatIp(localIscsiPort.getNatIpAddress()));
								natIpValues.put(localIscsiPort.getWwn(), natIpValues.get(localIscsiPort.getWwn()).setNatPort(localIscsiPort.getNatPublicPort()));
							}

						}
					}
				}
				
				for(ScRemoteIscsiConnectionPort remoteIscsiPort : remoteIscsiPortList){
					if(StorageCentersManager.get().getScService(remoteStorageCenter.getSerialNumber()).getConfiguration().getIscsiTransportMode().equals(StorageCenterTransportModeEnum.VirtualPort)){
						if(remoteIscsiPort != null){
							if (natIpValues != null){
								natIpValues.put(remoteIscsiPort.getWwn(), new NatIpFields().setNatIp(remoteIscsiPort.getNatIpAddress()));
								natIpValues.put(remoteIscsiPort.getWwn(), natIpValues.get(remoteIscsiPort.getWwn()).setNatPort(remoteIscsiPort.getNatPublicPort()));
							}

						}
					}
				}
			}
			
			// The CHAP secret is sent only when the field is visible and editable, and it must
			// have at least 12 characters; otherwise null is sent.
			String chapSecret = null;
			if (chapTextField.isVisible() && chapTextField.isEnabled()){
				chapSecret = chapTextField.getText();
				
				if (chapSecret.length() < 12) 
					return CmlDialogAnswer.errorId("SC_ChapSecret", ClientCatalog.getCatalog());
			}
			
			// The connect method is built from the existing connection with the selected network
			// type; the setters below carry the wizard's choices.
			ScRemoteIscsiConnectionConnectMethod method = connection.getConnectMethod(ConnectionManager.getService(), (IscsiNetworkTypeEnum) networkCombo.getSelectedItem());
			
			try {
				// The port getters also enable the checked ports and apply NAT values according to
				// the checkbox and natIpValues.
				method.setLocalIscsiPorts(getLocalConnectionPorts());
				method.setRemoteIscsiPorts(getRemoteConnectionPorts());
				method.setNatEnabled(natCheckBox.isSelected());
				method.setChapSecret(chapSecret);
				// Bidirectional CHAP is requested only when the box is shown, editable and
				// checked.
				method.setBidirectionalChapEnabled(chapCheckBox.isVisible() && chapCheckBox.isEnabled() && chapCheckBox.isSelected());
				
				// Runs the connect method as an async task shown on the progress panel and
				// receives the updated connection; this local variable shadows the field.
				ScRemoteIscsiConnection connection = handleAsyncTaskWithObjectReturn(ScRemoteIscsiConnection.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				int connectionCount = 0;
				
				// If the returned connection has no enabled local port, the caches are reloaded
				// and the wizard exits with an error.
				if (connection.getLocalIscsiPorts() != null){
					for (ScRemoteIscsiConnectionPort port : connection.getLocalIscsiPorts()) if (port.isEnabled()) ++connectionCount;
				}
				
				if (connectionCount == 0){
					refreshClient();
					return CmlDialogAnswer.exitWizardWithError();
				}
			} catch (RallarelApiMethodException e) {
				// An ExpectedError is shown as a warning and the wizard exits after reloading the
				// caches. Any other error shows the exception and returns a plain error answer.
				if(e.getErrorState().equals(ErrorStateEnum.ExpectedError)){
					CmlUiUtil.showWarningMessage(new CmlMessage(e.getMessage(), e.getLocalizedMessage()), ClientCatalog.getMessage("SC_ConfigureIscsi"));
					refreshClient();
					return CmlDialogAnswer.exitWizardWithError();
				}
				else{
					CmlUiUtil.showExceptionDialog(e);
					return CmlDialogAnswer.error();
				}
			}
			
			refreshClient();
			
			return CmlDialogAnswer.okay();
		}
		
		/**
		 * Flushes and reloads the remote-storage-center and controller-port caches for whichever
		 * services are set, then refreshes the storage viewer's last selection.
		 */
		private void refreshClient() {
			if (service != null) {
				service.flushScRemoteStorageCenterHash();
				service.getScRemoteStorageCenterList();
				service.flushScControllerPortHash();
				service.getScControllerPortList();
			}
			
			if (remoteService != null) {
				remoteService.flushScRemoteStorageCenterHash();
				remoteService.getScRemoteStorageCenterList();
				remoteService.flushScControllerPortHash();
				remoteService.getScControllerPortList();
			}
			
			Client.getPanel().getStorageViewer().refreshLastSelected();
		}
		
		/**
		 * Builds the local port array for the connect method from the checked rows. Each matching
		 * connection port is enabled and, when the NAT box is checked, given NAT values. The array
		 * has one slot per checked row, so a row with no matching port leaves a null slot at the
		 * end.
		 */
		public ScRemoteIscsiConnectionPort[] getLocalConnectionPorts() throws RallarelApiMethodException{
			Collection<ScControllerPortUi> localPorts = localTable.getCheckedList();
			ScRemoteIscsiConnectionPort[] localPortMethodObjs = new ScRemoteIscsiConnectionPort[localPorts.size()];
	
			ScRemoteIscsiConnectionPort[] localIscsiPortList = connection.getLocalIscsiPorts();
			
			int i = 0;
			
			for (ScControllerPortUi localPort : localPorts){
				boolean found = false;
				
				for (ScRemoteIscsiConnectionPort localIscsiPort : localIscsiPortList){
					if (localIscsiPort.getControllerPort().getInstanceId().equals(localPort.getApiObject().getInstanceId())){
						localIscsiPort.setEnabled(true);
						if(natCheckBox.isSelected()){
							if(natIpValues != null){
								// A stored entry for the WWN wins. Without one, the port's own IP
								// and 3260 replace a NAT IP that is null, empty or 0.0.0.0.
								NatIpFields fields = natIpValues.get(localIscsiPort.getWwn());
								if(fields == null){
									//There is no Nat Configured For This
									if((localIscsiPort.getNatIpAddress() == null) || (localIscsiPort.getNatIpAddress() != null && (localIscsiPort.getNatIpAddress().equals("0.0.0.0") || localIscsiPort.getNatIpAddress().equals("")))){
										//There wasn't a NAT Value before, so we're filling in the default
										localIscsiPort.setNatIpAddress(localIscsiPort.getIpAddress());
										localIscsiPort.setNatPublicPort(3260);
									}
								}
								else{
									localIscsiPort.setNatIpAddress(fields.getNatIp());
									localIscsiPort.setNatPublicPort(fields.getNatPort());
								}
							}
							else{
								//Nat Ip Values are null, so we're just going to fill in any values that aren't set
								if((localIscsiPort.getNatIpAddress() == null) || (localIscsiPort.getNatIpAddress().equals("0.0.0.0")) || ((localIscsiPort.getNatIpAddress().equals(localIscsiPort.getIpAddress())))){
									localIscsiPort.setNatIpAddress(localIscsiPort.getIpAddress());
								}
								if(localIscsiPort.getNatPublicPort() == 0){
									localIscsiPort.setNatPublicPort(3260);
								}
							}
						}
						localPortMethodObjs[i] = localIscsiPort;
						++i;
						found = true;
						break;
					}
				}
				
				if (!found){
					ClientLoggingUtil.logMessage("Unable to find Local iSCSI Connection Port [Wwn: " + localPort.getApiObject().getWwn() + "]"); 
				}
			}
			
			return localPortMethodObjs;
		}
		
		/**
		 * Mirror of getLocalConnectionPorts for the checked remote rows and the connection's
		 * remote ports, with the same NAT rules and the same array sizing.
		 */
		public ScRemoteIscsiConnectionPort[] getRemoteConnectionPorts() throws RallarelApiMethodException{
			Collection<ScControllerPortUi> remotePorts = remoteTable.getCheckedList();
			ScRemoteIscsiConnectionPort[] remotePortMethodObjs = new ScRemoteIscsiConnectionPort[remotePorts.size()];
			
			ScRemoteIscsiConnectionPort[] remoteIscsiPortList = connection.getRemoteIscsiPorts();
			
			int i = 0;
			
			for (ScControllerPortUi remotePort : remotePorts){
				boolean found = false;
				
				for (ScRemoteIscsiConnectionPort remoteIscsiPort : remoteIscsiPortList){
					if (remoteIscsiPort.getControllerPort().getInstanceId().equals(remotePort.getApiObject().getInstanceId())){
						remoteIscsiPort.setEnabled(true);
						if(natCheckBox.isSelected()){
							if(natIpValues != null){
								NatIpFields fields = natIpValues.get(remoteIscsiPort.getWwn());
								if(fields == null){
									//There is no Nat Configured For This
									if((remoteIscsiPort.getNatIpAddress() == null) || (remoteIscsiPort.getNatIpAddress() != null && (remoteIscsiPort.getNatIpAddress().equals("0.0.0.0") || remoteIscsiPort.getNatIpAddress().equals("")))){
										//There wasn't a NAT Value before, so we're filling in the default
										remoteIscsiPort.setNatIpAddress(remoteIscsiPort.getIpAddress());
										remoteIscsiPort.setNatPublicPort(3260);
									}
								}
								else{
									remoteIscsiPort.setNatIpAddress(fields.getNatIp());
									remoteIscsiPort.setNatPublicPort(fields.getNatPort());
								}
							}
							else{
								//Nat Ip Values are null, so we're just going to fill in any values that aren't set
								if((remoteIscsiPort.getNatIpAddress() == null || remoteIscsiPort.getNatIpAddress().equals("0.0.0.0")) || (remoteIscsiPort.getNatIpAddress().equals(remoteIscsiPort.getIpAddress()))){
									remoteIscsiPort.setNatIpAddress(remoteIscsiPort.getIpAddress());
								}
								if(remoteIscsiPort.getNatPublicPort() == 0){
									remoteIscsiPort.setNatPublicPort(3260);
								}
							}
						}
						remotePortMethodObjs[i] = remoteIscsiPort;
						++i;
						found = true;
						break;
					}
				}
				
				if (!found){
					ClientLoggingUtil.logMessage("Unable to find Remote iSCSI Connection Port [Wwn: " + remotePort.getApiObject().getWwn() + "]"); 
				}
			}
			
			return remotePortMethodObjs;
		}
		
		/**
		 * Logs the NAT map and the ports the getters would submit. Calling the getters here also
		 * enables the checked ports and writes NAT values into the connection's port objects.
		 */
		private void printNatIpAddresses() throws RallarelApiMethodException {
			ClientLoggingUtil.logMessage("----- NAT IP ADDRESSES -----");
			
			ClientLoggingUtil.logMessage("  -- NAT VALUES");
			
			if(natIpValues == null){
				ClientLoggingUtil.logMessage("\tNAT IP VALUES HASH IS NULL");
			}
			else{
				for (String key : natIpValues.keySet()) {
					NatIpFields value = natIpValues.get(key);
					ClientLoggingUtil.logMessage("\t[Wwn: " + key + "][NAT IP Address: " + value.getNatIp() + "][NAT Public Port: " + value.getNatPort() + "]");
				}
			}
			
			ClientLoggingUtil.logMessage("  -- LOCAL PORTS");
			
			ScRemoteIscsiConnectionPort[] localPorts = getLocalConnectionPorts();
			for (ScRemoteIscsiConnectionPort localPort : localPorts) {
				ClientLoggingUtil.logMessage("\t[Wwn: " + localPort.getWwn() + "][NAT IP Address: " + localPort.getNatIpAddress() + "][NAT Public Port: " + localPort.getNatPublicPort() + "]");
			}
			
			ClientLoggingUtil.logMessage("  -- REMOTE PORTS");
			
			ScRemoteIscsiConnectionPort[] remotePorts = getRemoteConnectionPorts();
			for (ScRemoteIscsiConnectionPort remotePort : remotePorts) {
				ClientLoggingUtil.logMessage("\t[Wwn: " + remotePort.getWwn() + "][NAT IP Address: " + remotePort.getNatIpAddress() + "][NAT Public Port: " + remotePort.getNatPublicPort() + "]");
			}
			
			ClientLoggingUtil.logMessage("---- END NAT IP ADDRESSES ----");
		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			// Delegates to goForward, so the dialog's method path and the forward button submit
			// the connection in the same way.
			return goForward(refreshPanel);
		}
		
		@Override
		public boolean supportBackButton() {
			return true;
		}

		@Override
		public boolean supportForwardButton() {
			return true;
		}

		@Override
		public boolean supportSkipButton() {
			return false;
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}
	}
}
