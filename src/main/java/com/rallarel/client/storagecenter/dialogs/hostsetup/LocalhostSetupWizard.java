/*
 * Runs a wizard that registers the machine this client runs on as a server on a storage center,
 * configuring the host along the way. setupLocalhost builds the wizard, shows it in a dialog and
 * returns the server it created. getHostServerList asks the native setup library for host details,
 * HBAs, network adapters, hotfixes, MPIO state and best practices, and stores them as the single
 * entry of hostServerUiList, which every panel reads at index 0. The iSCSI card pings targets and
 * logs in using the same adapterVec. The host card applies the queued best practices, may install
 * MPIO, and creates the server. The last card may then start volume creation.
 */
package com.rallarel.client.storagecenter.dialogs.hostsetup;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.SaServerTypeEnum;
import com.rallarel.api.objects.serveragent.SaServerBestPractice;
import com.rallarel.api.objects.serveragent.SaServerHba;
import com.rallarel.api.objects.serveragent.SaWindowsServer;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerFolder;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.client.Client;
import com.rallarel.client.serveragent.folder.SaServerBestPracticeUi;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeCreateDialog;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;
import com.dell.storage.setupapi.ApiResult;
import com.dell.storage.setupapi.CrswHostFactory;
import com.dell.storage.setupapi.IrswBestPractices;
import com.dell.storage.setupapi.IrswBestPracticesVec;
import com.dell.storage.setupapi.IrswHostAdapter;
import com.dell.storage.setupapi.IrswHostAdapterVec;
import com.dell.storage.setupapi.IrswHostHba;
import com.dell.storage.setupapi.IrswHostHbaVec;
import com.dell.storage.setupapi.IrswHostHotFixes;
import com.dell.storage.setupapi.IrswHostHotFixesVec;
import com.dell.storage.setupapi.IrswHostInfo;
import com.dell.storage.setupapi.RSWLibJava;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.xhtmlrenderer.util.Util;

public class LocalhostSetupWizard extends HostSetupWizard {
	private static final long serialVersionUID = -1221805470984507163L;
	
	private static final String PANEL_HOST = "HostPanel";
	private static final String PANEL_BESTPRACTICE = "LocalHostBestPractice";
	
	/**
	 * Native best-practice entries that reported needing a change during getHostServerList.
	 * LocalHostHostPanel applies them all in one call; nothing in this class removes entries.
	 */
	private final IrswBestPracticesVec bestPracticesChangeVec = new IrswBestPracticesVec();
	/**
	 * Starts true so that on "WorkStation" product types, where the MPIO check is skipped, the
	 * host card never tries to install MPIO.
	 */
	private boolean mpioInstalled = true;
	/**
	 * Assigned by setupLocalhost before showDialog; setupUi reads its current refresh panel when a
	 * storage center was passed in.
	 */
	private CmlDialog dialog = null;
	/**
	 * Set only after installMpio succeeds; finishWizard reads it to tell the user to restart the
	 * host.
	 */
	private boolean restartAfterMpioInstalled = false;
	/**
	 * Filled by getHostAdapters only when the storage center has iSCSI fault domains.
	 * SetupIscsiPanel passes the same vector to the ping check and reads the per-adapter results
	 * back from it.
	 */
	private final IrswHostAdapterVec adapterVec = new IrswHostAdapterVec();
	
	/**
	 * A null storage center leaves the title without a bracketed name, and setupUi then starts
	 * with a storage-center selection card. The return value is whatever createdServer holds once
	 * showDialog returns.
	 */
	public static ScServer setupLocalhost(StorageCenterUi sc, ScServerFolder serverFolder) {
		LocalhostSetupWizard wizard = new LocalhostSetupWizard(sc, serverFolder);
		String title = ClientCatalog.getMessage("HostSetup_SetupLocalHostOnSc");
		if (sc != null) {
			title += " [" + sc.getApiObject().getName() + "]";
		}
		// The dialog must be stored on the wizard before showDialog, because setupUi dereferences
		// this.dialog when a storage center is already known.
		wizard.dialog = CmlDialog.createWizard(title, wizard, DIALOG_SIZE, "Set_up_localhost_Wizard");
		wizard.dialog.showDialog();
		
		return wizard.createdServer;
	}
	
	/**
	 * Both checks run in sequence. A result code of 1 from is32BitOs means a 32-bit OS, while
	 * isAdminRightsAvailable must return exactly 1. If both checks fail, the admin error replaces
	 * the 64-bit error because it is assigned last.
	 */
	public static CmlDialogAnswer checkWizardEligibleToRun() {
		CmlDialogAnswer result = CmlDialogAnswer.okay();
		// Check if running on 32 bit or 64.  
		ApiResult os32Bits = RSWLibJava.is32BitOs();
		if (os32Bits.getResultCode() == 1) {
			result = CmlDialogAnswer.error(ClientCatalog.getCmlMessage("HostSetup_MustRun64Bit"));
		}
		
		// Check if admin rights
		ApiResult adminRights = RSWLibJava.isAdminRightsAvailable();
		if (adminRights.getResultCode() != 1) {
			result = CmlDialogAnswer.error(ClientCatalog.getCmlMessage("HostSetup_MustBeAnAdmin"));
		}
		
		return result;
	}
	
	private LocalhostSetupWizard(StorageCenterUi sc, ScServerFolder serverFolder) {
		super(sc, serverFolder);
	}
	
	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		// Stops before any card is built when the host fails the eligibility checks.
		CmlDialogAnswer result = checkWizardEligibleToRun();
		if (result.isHasError()) {
			return result;
		} else {
			ClientLoggingUtil.logMessage("Able to setup local host as the Admin is running this application");
		}
		
		ArrayList<String> stepList = new ArrayList<String>();
		HashMap<String, String> hash = new HashMap<String, String>();	
		
		ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
		// Without a storage center, the first card selects one, and the iSCSI card is added later
		// by insertCardsAfterScSelection. With a storage center, its data is fetched now so that
		// the iSCSI card is included up front only if needed.
		if (this.storageCenter == null) {
			cards.add(new HostSetupWizard.SelectStorageCenterWizardPanel());
			stepList.add(ClientCatalog.getMessage("DIA_SelectStorageCenter"));	
			hash.put("SelectStorageCenter", ClientCatalog.getMessage("DIA_SelectStorageCenter"));	
		} else {
			// Get SC's FD List
			CmlDialogAnswer scAnswer = getScData(this.dialog.getCurrentRefreshPanel());
			if (scAnswer.isHasError()) {
				return scAnswer;
			}
			// A non-empty list means the host needs iSCSI logins. In that case the iSCSI card
			// comes before the host card.
			if (this.hostServerUiNeedIscsiList.size() > 0) {
				cards.add(new SetupIscsiPanel());
				stepList.add(ClientCatalog.getMessage("HostSetup_SetupIscsiStep"));	
				hash.put(PANEL_ISCSI, ClientCatalog.getMessage("HostSetup_SetupIscsiStep"));
			}
		}
		// The host card and the best-practice card are added on every path, in this order. Each
		// card's step label and its hash entry, keyed by panel name, are added alongside it so the
		// three stay aligned.
		cards.add(new LocalHostHostPanel());
			stepList.add(ClientCatalog.getMessage("HostSetup_SetupServerStep"));	
			hash.put(PANEL_HOST, ClientCatalog.getMessage("HostSetup_SetupServerStep"));	
		cards.add(new LocalhostBestPracticePanel());
        	stepList.add(ClientCatalog.getMessage("HostSetup_FinishedStep"));	
        	hash.put(PANEL_BESTPRACTICE, ClientCatalog.getMessage("HostSetup_FinishedStep"));	

        // Cards and steps must be set before super.setupUi so that the base wizard builds from
        // them.
        setCards(cards, hash);
		setStepList(stepList);
        
		return super.setupUi(refreshPanel);
	} 

	@Override
	protected CmlDialogAnswer getScData(CmlProgressPanel refreshPanel) {
		
		// Get the FD information
		CmlDialogAnswer scAnswer = gatherScPortInformation();
		if (scAnswer.isHasError()) {
			return scAnswer;
		}
		
		// Gather the servers already defined on the sc
		scAnswer = gatherScServerInformation();
		if (scAnswer.isHasError()) {
			return scAnswer;
		}
		
		// Gather the host information on the machine
		CmlDialogAnswer answer = gatherHostInformation((refreshPanel == null) ? this.refreshPanel : refreshPanel);
		if (answer.isHasError()) {
			return answer;
		}

		return CmlDialogAnswer.okay();
	}
	
	@Override
	protected CmlDialogAnswer getHostServerList(CmlProgressPanel refreshPanel) {
		
		try {
			if (refreshPanel != null ) {
				refreshPanel.setMessage(ClientCatalog.getMessage("HostSetup_GatheringHostInformation"));
			}
	
			IrswHostInfo hostInfo = CrswHostFactory.getHostInfoObj();
			 
			ApiResult result = RSWLibJava.getHostInfo(hostInfo);
			if (result.getResultCode() != 0) {
				return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("HostSetup_ErrorGettingHostInformation", result.getResultMsg()));
			}
			
			String osType = hostInfo.getProductType();
			String osName = hostInfo.getOsName();
			String osFamily = hostInfo.getOsFamily();
			String hostName = hostInfo.getHostName();
			// The address list is normalised. For example, " A;B; " is trimmed to "A;B;", becomes
			// "A,B," after the replace, and then loses its single trailing comma to give "A,B".
			String ipAddress = hostInfo.getIpV4Addresses().trim().replace(';',',');
			if (ipAddress.endsWith(",")) {
				ipAddress = ipAddress.substring(0, ipAddress.length() - 1);	
			}
			SaWindowsServer localhostServer = new SaWindowsServer();
			// The instance id is fixed at "1" because the model holds only this one host.
			localhostServer.setInstanceId("1");
			localhostServer.setType(SaServerTypeEnum.Windows);
			localhostServer.setInstanceName(hostName);
			localhostServer.setName(hostName);
				
			localhostServer.setHostOrIpAddress(ipAddress);
			localhostServer.setOperatingSystem(osName);
			ClientLoggingUtil.logMessage("Got localhost infomation [OS Family: " 
					+ osFamily + "] " + "[OS Name: " 
					+ osName + "] " + "[Service Pack: " 
					+ hostInfo.getServicePack()	+ "] " + "[Product Type: " 
					+ osType + "] " + "[iSCSI Name: " 
					+ hostInfo.getInitiatorName() + "]:\r\n" 
					+ localhostServer.toDebugString());
			
			ArrayList<HostSetupInitiatorUi> initiatorList = new ArrayList<HostSetupInitiatorUi>();
			ArrayList<HostSetupNicUi> nicList = new ArrayList<HostSetupNicUi>();

			// Get the HBAs
			ArrayList<SaServerHba> saHbaList = new ArrayList<SaServerHba>();
			IrswHostHbaVec hbaVec = new IrswHostHbaVec();
			result = RSWLibJava.getHostHbas(hbaVec);
			if (result.getResultCode() != 0) {
				return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("HostSetup_ErrorGettingInitiatorInformation", result.getResultMsg()));
			}
			
			ClientLoggingUtil.logMessage("Add all HBAs as Server hbas [Count: " + hbaVec.size() + "]");
			// Names are trimmed, and empty names are logged and skipped. Type matching ignores
			// case, and an HBA is kept only when the storage center has a fault domain of the same
			// transport. For example, an FC HBA on a storage center with only iSCSI domains is
			// logged and dropped.
			for (int i = 0; i < hbaVec.size(); i++) {
				IrswHostHba hba = hbaVec.get(i);
				
				String name = hba.getName().trim(); 
				if (name.length() > 0) {
					SaServerHba saHba = new SaServerHba();
					HostSetupInitiatorUi hbaUi = null;
					if ((hba.getHBAType().equalsIgnoreCase("FC") || hba.getHBAType().equalsIgnoreCase("FIBRECHANNEL")) && getFcFaultDomains().size() > 0) {
						// Colons are removed from FC names, so "AA:BB:CC" becomes "AABBCC", and
						// that form is used below as both instance id and port name.
						name = name.replace(":",  "");				
						ClientLoggingUtil.logMessage("\tAdd Host FC Initiator [Type: " + hba.getHBAType() + "] [Name: " + name + "] [Desc: " + hba.getDesc() + "]");
						saHba.setType(FrontEndTransportTypeEnum.FibreChannel);
						hbaUi = new HostSetupInitiatorUi(saHba);
					} else if (hba.getHBAType().equalsIgnoreCase("SAS") && getSasFaultDomains().size() > 0) {
						ClientLoggingUtil.logMessage("\tAdd Host SAS Initiator [Type: " + hba.getHBAType() + "] [Name: " + name + "] [Desc: " + hba.getDesc() + "]");
						saHba.setType(FrontEndTransportTypeEnum.Sas);
						hbaUi = new HostSetupInitiatorUi(saHba);
					} else if (hba.getHBAType().equalsIgnoreCase("iSCSI") && getIscsiFaultDomains().size() > 0) {
						ClientLoggingUtil.logMessage("\tAdd Host iSCSI Initiator [Type: " + hba.getHBAType() + "] [Name: " + name + "] [Desc: " + hba.getDesc() + "]");
						saHba.setType(FrontEndTransportTypeEnum.Iscsi);
						hbaUi = new HostSetupInitiatorUi(saHba);
					} else {
						ClientLoggingUtil.logMessage("\tDon't add HBA as it doesn't have a known type or type is not found on SC [Type: " 
								+ hba.getHBAType() + "] [Name: " + name + "] [Type: " 
								+ hba.getHBAType() + "] [Desc: " + hba.getDesc() 
								+ "] [SC Has FC: " + (getFcFaultDomains().size() > 0) 
								+ "] [SC Has iSCSI: " + (getIscsiFaultDomains().size() > 0)
								+ "] [SC Has SAS: " + (getSasFaultDomains().size() > 0) + "]");
					}
					// These fields are filled for every non-empty HBA. Only those given an hbaUi
					// are added to the HBA list, have connectivity set, and join the initiator
					// list.
					saHba.setServerType(SaServerTypeEnum.Windows);
					saHba.setModel(hba.getDesc());
					saHba.setInstanceId(name);
					saHba.setPortName(name);
					if (hbaUi != null) {
						saHbaList.add(saHba);
						setConnectivityForHba(hbaUi);
						initiatorList.add(hbaUi);
					}
				} else {
					ClientLoggingUtil.logMessage("Don't add as it had a name of 0 length [Name: " + name + "] [Desc: " + hba.getDesc() 
							+ "] [SC Has FC: " + (getFcFaultDomains().size() > 0)
							+ "] [Type: " + hba.getHBAType() 
							+ "] [SC Has iSCSI: " + (getIscsiFaultDomains().size() > 0)
							+ "] [SC Has SAS: " + (getSasFaultDomains().size() > 0) + "]");
				}
			}
			// NICs and the software iSCSI initiator are collected only when the storage center
			// offers iSCSI. Otherwise nicList stays empty and adapterVec unfilled.
			if (getIscsiFaultDomains().size() > 0) {
				// Add all IPv4 addresses as NICs
				result = RSWLibJava.getHostAdapters(this.adapterVec);
				if (result.getResultCode() != 0) {
					return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("HostSetup_ErrorGettingInitiatorInformation", result.getResultMsg()));
				}
				
				ClientLoggingUtil.logMessage("Add all IPv4 Addresses as NIC adapaters [Count: " + this.adapterVec.size() + "]");
				for (int i = 0; i < this.adapterVec.size(); i++) {
					IrswHostAdapter hba = this.adapterVec.get(i);
					// Only adapters whose address family equals 2 become NIC entries; all others
					// are logged and skipped.
					if (hba.getAddrFamily() == 2) {
						ClientLoggingUtil.logMessage("\tFound NIC Adapter [Description: " + hba.getDescription() + "] [Address: " + hba.getAddress() + "] [AddrFamily: " + hba.getAddrFamily() + "] [Port: " + hba.getPort() + "]");
						nicList.add(new HostSetupNicUi(hba));
					} else {
						ClientLoggingUtil.logMessage("\tSkipping NIC Adapter as AddrFamily != 2 [Description: " + hba.getDescription() + "] [Address: " + hba.getAddress() + "] [AddrFamily: " + hba.getAddrFamily() + "] [Port: " + hba.getPort() + "]");
					}
				}
				
				
				
				// Adds one more initiator for the host's iSCSI initiator name, after any iSCSI
				// HBAs found in the loop above.
				SaServerHba saHba = new SaServerHba();
				saHba.setServerType(SaServerTypeEnum.Windows);
				
				boolean iscsiNotSet = false;
				String portName = hostInfo.getInitiatorName().trim();
				// An empty initiator name gets a placeholder port name and the iscsiNotSet flag.
				// SetupIscsiPanel.runApiMethod uses that flag to install iSCSI and replace the
				// placeholder with the real name.
				if (portName.length() == 0) {
					portName = "iSCSI Not Started";
					iscsiNotSet = true;
				}
				saHba.setInstanceId(portName);
				saHba.setPortName(portName);
				saHba.setType(FrontEndTransportTypeEnum.Iscsi);
				saHbaList.add(saHba);
				HostSetupInitiatorUi hbaUi = new HostSetupInitiatorUi(saHba);
				setConnectivityForHba(hbaUi);
				initiatorList.add(hbaUi);
				hbaUi.setIscsiNotSet(iscsiNotSet);
			}
			
			
			ClientLoggingUtil.logMessage("Got localhost HBA Information [hbaVec.size(): " 
					+ hbaVec.size() + "]:\r\n" + RallarelApiObject.toShowList(saHbaList));
			
			if (refreshPanel != null) {
				refreshPanel.setMessage(ClientCatalog.getMessage("HostSetup_CheckingHostBestPractices"));
			}
			
			// Check the Host Best Practices
			ArrayList<SaServerBestPractice> bpApiList = new ArrayList<SaServerBestPractice>();
			ArrayList<SaServerBestPracticeUi> bpList = new ArrayList<SaServerBestPracticeUi>();
			IrswHostHotFixesVec hotFixesVec = new IrswHostHotFixesVec();
			// Every hotfix returned becomes a best practice marked as needing user intervention;
			// the wizard never applies these itself.
			result = RSWLibJava.getHotFixes(hotFixesVec, "");
			if (result.getResultCode() != 0) {
				return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("HostSetup_ErrorGettingBestPractices", result.getResultMsg()));
			}
			
			for (int i = 0; i < hotFixesVec.size(); i++) {
				IrswHostHotFixes hotFix = hotFixesVec.get(i);
							
				SaServerBestPractice saBp = new SaServerBestPractice();
				saBp.setInstanceId(hotFix.getId());
				saBp.setInstanceName(hotFix.getCaption());
				saBp.setName(hotFix.getCaption());
				saBp.setDetails(hotFix.getDescription());
				saBp.setUserInterventionRequired(true);
				bpApiList.add(saBp);
				bpList.add(new SaServerBestPracticeUi(saBp));
			}
			
			// Check MPIO
			if (!osType.equalsIgnoreCase("WorkStation")) {
				this.mpioInstalled = (RSWLibJava.isMsMpioInstalled().getResultCode() == 1);
				boolean mpioAvailable = (RSWLibJava.supportsInstallingMpio().getResultCode() == 1);
				if (!mpioInstalled) {
					SaServerBestPractice saBp = new SaServerBestPractice();
					saBp.setInstanceId("1000");
					saBp.setInstanceName("Install MPIO");
					saBp.setName(ClientCatalog.getMessage("HostSetup_BestPratices_Mpio"));
					saBp.setDetails(ClientCatalog.getMessage("HostSetup_BestPratices_MpioDesc"));
					// When the library can install MPIO, the entry needs no user action because
					// the host card installs it; otherwise the user must install it.
					saBp.setUserInterventionRequired(!mpioAvailable);
					bpApiList.add(saBp);
					bpList.add(new SaServerBestPracticeUi(saBp));
				}
			} 
			
			// Check Host best practices
			IrswBestPracticesVec bestPracticesVec = new IrswBestPracticesVec();
			result = RSWLibJava.getBestPracticeRunResults(bestPracticesVec, "");
			if (result.getResultCode() != 0) {
				ClientLoggingUtil.logMessage("Error getting best practices: " + ClientCatalog.getCmlMessage("HostSetup_ErrorGettingBestPractices", result.getResultMsg()));
				return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("HostSetup_ErrorGettingBestPractices", result.getResultMsg()));
			}
			for (int i = 0; i < bestPracticesVec.size(); i++) {
				IrswBestPractices bp = bestPracticesVec.get(i);
				// Only entries that report needing a change are shown and queued for the host card
				// to apply.
				if (bp.needsChange()) {
					// Setup the catalog item name.  Remove spaces, dots and underscores
					String catalogIndex = bp.getCaption().replace(" ","").replace(".","").replace("_","").trim();
						
					SaServerBestPractice saBp = new SaServerBestPractice();
					saBp.setInstanceId(catalogIndex);
					saBp.setInstanceName(bp.getCaption());
					saBp.setUserInterventionRequired(false);
					bpApiList.add(saBp);
					bpList.add(new SaServerBestPracticeUi(saBp));

					this.bestPracticesChangeVec.add(bp);
					
					String bpName = ClientCatalog.getMessage("HostSetup_BestPratices_" + catalogIndex).trim();
					String bpDescription = null;
					String value = bp.getAcceptableValue();
					// A positive numeric acceptable value, such as "60", is passed as a parameter
					// to the description message. Non-numeric values and values of zero or below
					// select the message without a parameter.
					if (Util.isNumber(value) && Long.valueOf(value) > 0) {
						bpDescription = ClientCatalog.getMessage("HostSetup_BestPratices_" + catalogIndex + "Desc", value).trim();
					} else {
						bpDescription = ClientCatalog.getMessage("HostSetup_BestPratices_" + catalogIndex + "Desc").trim();
					}
					// Empty catalog text falls back to the native caption or description.
					saBp.setName((bpName.length() == 0) ? bp.getCaption() : bpName);
					saBp.setDetails((bpDescription.length() == 0) ? bp.getDescription() : bpDescription);
				}
			}
			
			ClientLoggingUtil.logMessage("Got localhost Best Practice Information [HotFix Count: " + hotFixesVec.size() + "] [BP Count: " + bestPracticesVec.size() + "] [MPIO Installed: " + this.mpioInstalled + "]\r\n" + RallarelApiObject.toShowList(bpApiList));
			
			// No storage-center connectivity object is passed here, only the collected initiators,
			// best practices and NICs.
			this.hostServerUiList.add(new HostSetupServerUi(localhostServer, initiatorList, osFamily, osName, null, bpList, nicList));
			
			return CmlDialogAnswer.okay();
		} catch (RallarelApiMethodException ex) {
			CmlUiUtil.showExceptionDialog(ex);
			return CmlDialogAnswer.error();
		}
	}
	
	/**
	 * Only informs the user and always returns okay, even when a restart is pending.
	 */
	protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
		if (this.restartAfterMpioInstalled) {
			ClientLoggingUtil.logMessage("The host needs to be rest after MPIO has been installed");
			CmlUiUtil.showMessage(ClientCatalog.getMessage("HostSetup_RestartOnMpio"));
		}
		return CmlDialogAnswer.okay();
	}

	private class SetupIscsiPanel extends AbsractIscsiPanel {
		private static final long serialVersionUID = 6754128521244507397L;
		
		private SetupIscsiPanel() {
			super(LocalhostSetupWizard.this, true, null);
		}

		public String getForwardButtonLabel() {
			return ClientCatalog.getMessage("HostSetup_Login");
		}

		/**
		 * For each iSCSI fault domain, works out which host NICs can reach its target before the
		 * base panel shows the table. This requires getHostServerList to have added the host at
		 * index 0.
		 */
		public CmlDialogAnswer setSelected() {
			// Check all nics and see if they can access the iSCSI port
			for (HostSetupScFaultDomainUi fdUi : getIscsiFaultDomains()) {
				String targetIpAddress = ((ScIscsiFaultDomain)fdUi.getApiObject()).getTargetIpv4Address();
				ClientLoggingUtil.logMessage("Checking if Nics can reach iSCSI Target [Target IP Address: " + targetIpAddress + "]");
				
				// Reset the results of a previous check
				if (!fdUi.isNicsBeenSetupByUser()) {
					fdUi.clearToUseNicList();
				}
				fdUi.clearNotAccessibleNicList();
				
				HostSetupServerUi host = LocalhostSetupWizard.this.hostServerUiList.get(0);
				boolean accessible = false;
				
				// The ping check runs against the shared adapterVec, and the loop below reads
				// isPingable from those same adapters, so this call must come first.
				RSWLibJava.isPingableFrom(LocalhostSetupWizard.this.adapterVec, targetIpAddress);
				for (HostSetupNicUi nic : host.getAvailableNicList()) {
					boolean found = false;
					for (int i = 0; i < LocalhostSetupWizard.this.adapterVec.size(); i++) {
						IrswHostAdapter hba = LocalhostSetupWizard.this.adapterVec.get(i);
						// NICs are matched to adapters by exact address string, and the first
						// match decides the outcome. A NIC with no matching adapter is counted as
						// not accessible.
						if (nic.getIpAddress().compareTo(hba.getAddress()) == 0) {
							found = true;
							if (hba.isPingable()) {
								accessible = true;
								ClientLoggingUtil.logMessage("\t\tNic is reachable to Target IP [Nic: " + nic + "] [Target IP Address: " + targetIpAddress + "]");
								if (!fdUi.isNicsBeenSetupByUser()) {
										fdUi.addToUseNicList(nic);
								}
							} else {
								ClientLoggingUtil.logMessage("\t\tNic can NOT reach Target IP [Nic: " + nic + "] [Target IP Address: " + targetIpAddress + "]");
								fdUi.addNotAccessibleNicList(nic);
							}
							break;
						}
					}
					if (!found) {
						ClientLoggingUtil.logMessage("\t\tNic was not returned in checking for Target IP [Nic: " + nic + "] [Target IP Address: " + targetIpAddress + "]");
						fdUi.addNotAccessibleNicList(nic);
					}
				}
				
				// The domain counts as accessible if at least one NIC reached the target.
				fdUi.setHostAccessibility((accessible) ? HostSetupFaultDomainAccessibilityEnum.Accessible : HostSetupFaultDomainAccessibilityEnum.NonAccessible);
				fdUi.setHost(host, false);
				
				ClientLoggingUtil.logMessage("\tiSCSI Accesibility for localhost [Target IP: " + targetIpAddress + "] [Accesibility: " + fdUi.getHostAccessibility() + "]");
			}
			
			return super.setSelected();		
		}
		
		/**
		 * Requires at least one checked fault domain. It then installs iSCSI if needed, logs every
		 * iSCSI-needing host into every checked domain, and waits for the logins. The first
		 * failure returns at once, leaving any earlier logins in place.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			refreshPanel.setMessage(ClientCatalog.getMessage("SC_SetupHostConnectingIscsi"));
	
			// Check to make sure at least one FD was select
			Collection<HostSetupScFaultDomainUi> fdList = this.fdTablePanel.getCheckedList();
			if (fdList.size() == 0) {
				return CmlDialogAnswer.errorId("SC_MustSelectFaultDomian", ClientCatalog.getCatalog());
			}
			
			boolean iscsiConfigured = RSWLibJava.isIscsiConfigured().getResultCode() == 1;
			HostSetupInitiatorUi setupIscsiInitiator = null;
			ClientLoggingUtil.logMessage("Check if iSCSI needs to be turned on [Initiator Size: " 
					+ LocalhostSetupWizard.this.hostServerUiNeedIscsiList.get(0).getInitiatorList().size() 
					+ "] [iSCSI Configured: " + iscsiConfigured + "] [FDs to log into: " + fdList.size() + "]");
			
			// The placeholder is replaced only when the host's sole initiator is the unset iSCSI
			// one. With two or more initiators, only the installation itself can be triggered, by
			// iSCSI not being configured.
			if (LocalhostSetupWizard.this.hostServerUiNeedIscsiList.get(0).getInitiatorList().size() == 1) {
				HostSetupInitiatorUi initiator = LocalhostSetupWizard.this.hostServerUiNeedIscsiList.get(0).getInitiatorList().get(0);
				ClientLoggingUtil.logMessage("Check if iSCSI needs to be turned on [Type: " + initiator.getApiObject().getType() + "] [PortName: " + initiator.getApiObject().getPortName() + "] [iScsi Not Set: " + initiator.isIscsiNotSet() + "]");
				if (initiator.getApiObject().getType() == FrontEndTransportTypeEnum.Iscsi && initiator.isIscsiNotSet()) {
					setupIscsiInitiator = initiator;
				}
			}
			if (!iscsiConfigured || setupIscsiInitiator != null) {
				ClientLoggingUtil.logMessage("Run install iSCSI");
				refreshPanel.setMessage(ClientCatalog.getMessage("HostSetup_TurnOnIscsi"));
				ApiResult result = RSWLibJava.installIscsi();
				if (result.getResultCode() != 0) {
					return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("HostSetup_ErrorTurningOnIscsi", result.getResultMsg()));
				}
				
				// After installation, host info is read again to pick up the initiator name. If
				// the name is still empty, the step fails rather than keep the placeholder.
				if (setupIscsiInitiator != null) {
					IrswHostInfo hostInfo = CrswHostFactory.getHostInfoObj();
					ApiResult rsresult = RSWLibJava.getHostInfo(hostInfo);
					if (rsresult.getResultCode() != 0) {
						return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("HostSetup_ErrorGettingHostInformation", rsresult.getResultMsg()));
					}
					ClientLoggingUtil.logMessage("Get initiator name from the host [Initiator Name: " + hostInfo.getInitiatorName().trim() + "]");
					
					String portName = hostInfo.getInitiatorName().trim();
					if (portName.length() == 0) {
						return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("HostSetup_IscsiInformationNotFound", rsresult.getResultMsg()));
					}
					
					setupIscsiInitiator.getApiObject().setInstanceId(portName);
					setupIscsiInitiator.getApiObject().setPortName(portName);
					setupIscsiInitiator.getApiObject().setType(FrontEndTransportTypeEnum.Iscsi);
				}
			}
			
			// Log into each selected fault domain
			for (HostSetupServerUi hostSetupUi : LocalhostSetupWizard.this.hostServerUiNeedIscsiList) {
				for (HostSetupScFaultDomainUi ui : fdList) {
					String targetIpAddress = ((ScIscsiFaultDomain)ui.getApiObject()).getTargetIpv4Address();
					// Quick connect is used unless the user chose NICs and that list is non-empty.
					// Otherwise the login goes through the chosen adapters, and NICs without an
					// adapter are skipped.
					if (!ui.isNicsBeenSetupByUser() || ui.getToUseNicList().size() == 0) {
						// Use Quick Connect
						ClientLoggingUtil.logMessage("Logging into iSCSI with quick connect [Target IP: " + targetIpAddress + "] [Host: " + hostSetupUi.getApiObject().getName() + "]");
						ApiResult result = RSWLibJava.quickConnectTarget(targetIpAddress);
						if (result.getResultCode() != 0) {
							return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("HostSetup_ErrorLoggingIntoIscsi", result.getResultMsg(), targetIpAddress));
						}
					} else {
						// Use Nics
						ClientLoggingUtil.logMessage("Logging into iSCSI [Target IP: " + targetIpAddress + "] [Host: " + hostSetupUi.getApiObject().getName() + "] [Nic: " + com.rallarel.common.util.Util.listToString(ui.getToUseNicList(), false, true) + "]");
						IrswHostAdapterVec toUseAdaptorVec = new IrswHostAdapterVec();
						for (HostSetupNicUi nic : ui.getToUseNicList()) {
							if (nic.getRswAdapter() != null) {
								toUseAdaptorVec.add(nic.getRswAdapter());
							}
						}
						ApiResult result = RSWLibJava.connectTarget(toUseAdaptorVec, targetIpAddress);
						if (result.getResultCode() != 0) {
							return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("HostSetup_ErrorLoggingIntoIscsi", result.getResultMsg(), targetIpAddress));
						}
					}
				}
			}
	
			// Call wait function 
			refreshPanel.setMessage(ClientCatalog.getMessage("SC_SetupHostWaitForIscsi"));
			// Waits on the same host list used for the logins above.
			CmlDialogAnswer answer = waitForIscsiLoginToFinish(LocalhostSetupWizard.this.hostServerUiNeedIscsiList);
			if (answer.isHasError()) {
				return answer;
			}
			
			return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * The final card shows the host's best-practice results. It may also launch volume creation
	 * for the new server.
	 */
	private class LocalhostBestPracticePanel extends HostBestPracticePanel {
		private static final long serialVersionUID = 7152491547305386140L;
		
		public LocalhostBestPracticePanel() {
			super(PANEL_BESTPRACTICE);
		}
		
		/**
		 * Rebuilds from the host entry each time the card is shown, so intervention flags set by
		 * the host card are displayed.
		 */
		public CmlDialogAnswer setSelected() {
			updateHost(LocalhostSetupWizard.this.hostServerUiList.get(0), LocalhostSetupWizard.this);
			refreshUi();
			return CmlDialogAnswer.okay();
		}
		
		/**
		 * This card does no API work; its only action is in goForward.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return CmlDialogAnswer.okay();
		}
		
        public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
        	
        	// Volume creation is queued on the Swing event thread only if onOkay succeeds and
        	// volume creation was requested. Because it is queued, it runs after this method
        	// returns. It uses createdServer from the host card. If a volume is created, the
        	// storage-manager cache is flushed and, when the main panel exists, the new volume is
        	// selected on the Storage tab.
        	CmlDialogAnswer result = onOkay(refreshPanel);
            if (!result.isHasError() && isCreateVolume) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ScVolume createdVolume = ScVolumeCreateDialog.createVolume(new ScServerUi(createdServer), storageCenter.getApiObject());
                        if (createdVolume != null) {
                        	storageCenter.flushStorageManagerCache();
                        	if (Client.getPanel() != null) {
                        		Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, storageCenter.getApiObject().getScSerialNumber(), createdVolume.getInstance());
                        	}
                        }
                    }
                });
            }
			return result;	
        }
	}
	
	/**
	 * The card that applies host settings and then creates the server on the storage center.
	 */
	private class LocalHostHostPanel extends HostPanel {
		private static final long serialVersionUID = 7435351344325L;

		public LocalHostHostPanel() {
			super(LocalhostSetupWizard.this);
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

			// Get the host server information
			HostSetupServerUi server = LocalhostSetupWizard.this.hostServerUiList.get(0);
			
			if (server.getConnectivity() != HostSetupConnectivityEnum.NotConnected) {
				
			}
			ClientLoggingUtil.logMessage("Setting localhost Best Practices for [Host: " + server.getApiObject().getName() + "]");

			// MPIO, installed only where the host supports it
			if (!mpioInstalled) {
				ApiResult result = RSWLibJava.isMsMpioInstalled();
				if (result.getResultCode() != 1) {
					result = RSWLibJava.supportsInstallingMpio();
					if (result.getResultCode() == 1) {
						refreshPanel.setMessage(ClientCatalog.getMessage("HostSetup_LocalHostSetupMpio"));
						ClientLoggingUtil.logMessage("Setting Localhost MPIO [Host: " + server.getApiObject().getName() + "]");
						result = RSWLibJava.installMpio();
						if (result.getResultCode() != 0) {
							return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("HostSetup_ErrorTurningOnMpio", result.getResultMsg()));
						}
						restartAfterMpioInstalled = true;
					} else {
						ClientLoggingUtil.logMessage("Localhost does not support setting up MPIO [Host: " + server.getApiObject().getName() + "] [ResultCode: " + result.getResultCode() + "]");
					}
				}
			}
			
			// Run all the best practices
			refreshPanel.setMessage(ClientCatalog.getMessage("HostSetup_LocalHostSetupBestPractices")); 
			
			ClientLoggingUtil.logMessage("Setting Best Practices on Host [Host: " + server.getApiObject().getName() + "] [Count: " + bestPracticesChangeVec.size() + "]");
			// Every queued best practice is applied in one call. If the call fails, the run
			// results are read again so that failed entries can be flagged. The step then goes on
			// to create the server.
			ApiResult result = RSWLibJava.applyHostBestPractices(bestPracticesChangeVec);
			if (result.getResultCode() != 0) {
				ClientLoggingUtil.logMessage("Error Setting Best Practices [Message: " + result.getResultMsg() + "]");
				IrswBestPracticesVec bestPracticesVec = new IrswBestPracticesVec();
				result = RSWLibJava.getBestPracticeRunResults(bestPracticesVec, "");
				if (result.getResultCode() == 0) {
					for (int i = 0; i < bestPracticesVec.size(); i++) {
						IrswBestPractices bp = bestPracticesVec.get(i);
						// Built exactly as in getHostServerList, so it equals the instance id
						// given to the matching best practice there. Only entries that failed to
						// apply and match by id below are marked as needing user intervention.
						String catalogIndex = bp.getCaption().replace(" ","").replace(".","").replace("_","").trim();
						if (bp.getFailedToApply()) {
							ClientLoggingUtil.logMessage("Failed to apply Best Practices [Caption: " + bp.getCaption() + "] [Description: " + bp.getDescription() + "] [FailedToApplyReason: " + bp.getFailedToApplyReason() + "]");
						}
						
						// Matching ignores case. Entries that applied successfully, or have no
						// matching id, keep their flag.
						for (SaServerBestPracticeUi bpUi : server.getBestPracticeList()) {
							if (bp.getFailedToApply() && bpUi.getApiObject().getInstanceId().equalsIgnoreCase(catalogIndex)) {
								bpUi.getApiObject().setUserInterventionRequired(true);
							}
						}
					}
				}
			}
			
			// Run the create server with all previous values
			ClientLoggingUtil.logMessage("Create localhost as a Server on the SC [Host: " + server.getApiObject().getName() + "] [Storage Center: " + LocalhostSetupWizard.this.storageCenter.getApiObject().getName() + "]");
			
			// The created server is read later by setupLocalhost and by volume creation. This step
			// returns okay whatever value runCreateServer returns.
			LocalhostSetupWizard.this.createdServer = runCreateServer(refreshPanel, server, true);
			
			return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * Used on the path where the storage center is chosen inside the wizard. The iSCSI card is
	 * inserted right after the current card only when the host needs iSCSI; otherwise the card
	 * list is unchanged.
	 */
	protected CmlDialogAnswer insertCardsAfterScSelection(CmlProgressPanel refreshPanel) {
		if (this.hostServerUiNeedIscsiList.size() > 0) {
			ArrayList<SetupIscsiPanel> newCard = new ArrayList<SetupIscsiPanel>();
			newCard.add(new SetupIscsiPanel());
			
			// Add to the step list
			ArrayList<String> newStep = new ArrayList<String>();
			newStep.add(ClientCatalog.getMessage("HostSetup_SetupIscsiStep"));

			HashMap<String, String> hash = new HashMap<String, String>();
			hash.put(PANEL_ISCSI, ClientCatalog.getMessage("HostSetup_SetupIscsiStep"));	

			insertCardsAfterCurrentCard(newCard, hash);
		}
		
		return CmlDialogAnswer.okay();
	}
}
