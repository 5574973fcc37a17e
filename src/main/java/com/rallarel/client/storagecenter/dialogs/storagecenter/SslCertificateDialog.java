/*
 * Offers a choice between importing an SSL certificate from two PEM files and having the storage
 * center generate one for a list of addresses. The static entry point builds the dialog and shows
 * it. The embedded panel then builds its controls in setupUi, and setEnables toggles them when
 * either radio button is pressed. runApiMethod starts the chosen asynchronous API call and then
 * reloads every storage center.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScCapabilities;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlFileChooser;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringArrayBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;

public class SslCertificateDialog  extends CmlDialog{		
	private static final long serialVersionUID = 1914507516913465377L;	

	/**
	 * Returns true only when the dialog closes with OKAY.
	 */
	public static boolean generateOrImportSslCertificate(StorageCenterUi sc) {		
		SslCertificateDialog dialog = new SslCertificateDialog(sc);		
		return dialog.showDialog() == CmlDialogReturn.OKAY;		
	}	

	private SslCertificateDialog(StorageCenterUi sc) {		
		super(CmlDialog.CmlDialogType.DIALOG, CmlDialogOption.OKAY_ONLY, ClientCatalog.getMessage("SC_GenerateOrImport"), CmlUiUtil.getDimension(825, 300), null);		
		setDialogPanel(new SslCertPanel(sc));		
	}	

	/**
	 * The two radio buttons share one ButtonGroup, so exactly one mode is active, and import
	 * starts selected. The browse handlers fill publicText and privateText with file contents,
	 * which runApiMethod then sends.
	 */
	public class SslCertPanel extends CmlMethodDialogPanel {		
		private static final long serialVersionUID = 5010099629814002467L;		

		private final StorageCenterUi sc;	
		
		private CmlRadioButton importBtn;	
		private CmlRadioButton generateBtn;	
		private CmlButton privateBrowse;
		private CmlButton publicBrowse;		
		
		private CmlApiStringArrayBoundControl ipHostnameBound;		
		
		private CmlApiBoundControl publicBound;	
		private CmlApiBoundControl privateBound;	
		
		private CmlTextField publicTxtField;
		private CmlTextField privateTxtField;
		
		/**
		 * Raw PEM contents rather than paths, which go only into the matching text field. Null
		 * until a file is chosen.
		 */
		protected String publicText;
		protected String privateText;
		
		private CmlLabel message1;
		private CmlLabel message2;		

		public SslCertPanel(StorageCenterUi sc) {		
			super("SystemSettings", null, false);		
			this.sc = sc;		
		}				

		@Override		
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {		
		
			ButtonGroup btnGroup = new javax.swing.ButtonGroup();		
			
			// Selecting either radio button calls setEnables, so the controls of the unselected
			// mode are disabled.
			importBtn = CmlRadioButton.create(ClientCatalog.getMessage("SC_ImportACert"), true, btnGroup);		
			importBtn.addActionListener(new ActionListener() {	
				public void actionPerformed(ActionEvent e) {	
					setEnables();	
				}	
			});	
			
			publicBrowse = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Browse"), new ActionListener() {	
				public void actionPerformed(ActionEvent e) {	
					CmlFileChooser fc = new CmlFileChooser(ClientCatalog.getMessage("GENERAL_SelectPublicKeyFile"), ClientCatalog.getMessage("GENERAL_Select"), "pem", "Privacy-enhanced Electronic Mail (*.pem)", false, false, true, Client.getFrame());	
					
					String path = fc.getSelectedFilePath();	
					// Each browse overwrites the stored contents with whatever the chooser
					// returns. Only non-empty contents mark the dialog as changed.
					publicText = fc.getContents();	
					if(publicText != null && !publicText.isEmpty()){	
						setChanged();	
					}	
					publicTxtField.setText((path == null) ? "" : path);	
				}	
			});	
			
			privateBrowse = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Browse"), new ActionListener() {	
				public void actionPerformed(ActionEvent e) {	
					CmlFileChooser fc = new CmlFileChooser(ClientCatalog.getMessage("GENERAL_SelectPrivateKeyFile"), ClientCatalog.getMessage("GENERAL_Select"), "pem", "Privacy-enhanced Electronic Mail (*.pem)", false, false, true, Client.getFrame());	
					
					String path = fc.getSelectedFilePath();	
					privateText = fc.getContents();	
					if(privateText != null && !privateText.isEmpty()){	
						setChanged();	
					}	
					privateTxtField.setText((path == null) ? "" : path);	
				}	
			});	
			
			publicTxtField = CmlTextField.create("", 25, false);	
			privateTxtField = CmlTextField.create("", 25, false);	
			
			generateBtn = CmlRadioButton.create(ClientCatalog.getMessage("SC_GenerateACert"), false, btnGroup);		
			generateBtn.addActionListener(new ActionListener() {	
				public void actionPerformed(ActionEvent e) {	
					setEnables();	
				}	
			});	
			
			StorageCenterService service = sc.getService();	
			ScCapabilities capabilities = null;	
			if (service != null) capabilities = service.getCapabilities();	
			// Without a service or capabilities this defaults to 1, which picks the
			// single-controller message below.
			long maxControllerCount = (capabilities != null) ? capabilities.getMaxControllerCount() : 1;	

			ArrayList<String> stringList = new ArrayList<String>();	
			String mgmtIp = sc.getApiObject().getManagementIp();	
			if(!mgmtIp.equals("0.0.0.0") && !mgmtIp.equals("")){	
				stringList.add(mgmtIp);	
			}	
			boolean includeHostIp = true;	
			String hostIp = sc.getApiObject().getHostOrIpAddress();	
			if (service != null) for(ScControllerUi controller : service.getScControllerList()){	
				stringList.add(controller.getApiObject().getIpAddress());	
				if(controller.getApiObject().getIpAddress().equals(hostIp)){	
					includeHostIp = false;	
				}	
			}	
			
			if(includeHostIp && !hostIp.equals(mgmtIp)){	
				stringList.add(hostIp);	
			}	
			String[] stringArray = new String[stringList.size()];	
			stringList.toArray(stringArray);	
			
			addComponent(importBtn);		
			publicBound = addComponentAsBound(ScConfiguration.ScConfigurationImportSslCertMethod.gPublicKey.getUiString(), publicTxtField, publicBrowse);	
			privateBound = addComponentAsBound(ScConfiguration.ScConfigurationImportSslCertMethod.gPrivateKey.getUiString(), privateTxtField, privateBrowse);	
			addSection();		
			
			addComponent(generateBtn);		
			
			message1 = addMessageIndented(ClientCatalog.getMessage("SC_GenerateMessage1"));		
			if(maxControllerCount > 1){	
				message2 = addMessageIndented(ClientCatalog.getMessage("SC_GenerateMessage2"));	
			}else {	
				message2 = addMessageIndented(ClientCatalog.getMessage("SC_GenerateMessage3"));	
			}	

			ipHostnameBound = addBound(ScConfiguration.ScConfigurationGenerateSslCertMethod.gIpAddressesAndHostNames, stringArray, 3, ",");		
			
			// Must run after every control it touches has been created. It brings the initial
			// state in line with the preselected import button.
			setEnables();		
			return CmlDialogAnswer.okay();		
		}				

		/**
		 * Enables the import file fields or the generate messages and address list, depending on
		 * the selected radio button. With neither selected, nothing changes.
		 */
		private void setEnables(){	
			if(importBtn.isSelected()){	
				publicBound.setEnabled(true);	
				privateBound.setEnabled(true);	
				
				message1.setEnabled(false);	
				message2.setEnabled(false);	
				
				ipHostnameBound.setEnabled(false);	
			}else if(generateBtn.isSelected()){	
				publicBound.setEnabled(false);	
				privateBound.setEnabled(false);	
				
				message1.setEnabled(true);	
				message2.setEnabled(true);	
				
				ipHostnameBound.setEnabled(true);	
			}	
		}	

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {	
			if(importBtn.isSelected()){	
				// Refuses the import unless both files were read. Empty strings still pass this
				// check.
				if(publicText == null || privateText == null){	
					return CmlDialogAnswer.errorId("SC_MustSelectPublicKeyAndPrivateKey", ClientCatalog.getCatalog());	
				}	

				// Note the argument order: private key contents first, then public.
				ScConfiguration.ScConfigurationImportSslCertMethod importMethod = sc.getApiObject().getConfiguration(ConnectionManager.getService()).getImportSslCertMethod(ConnectionManager.getService(), privateText, publicText);		
				handleAsyncTask(ConnectionManager.getService(), importMethod.startMethodAsync(), refreshPanel);
			}else if(generateBtn.isSelected()){	
				ScConfiguration.ScConfigurationGenerateSslCertMethod generateMethod = sc.getApiObject().getConfiguration(ConnectionManager.getService()).getGenerateSslCertMethod(ConnectionManager.getService(), ipHostnameBound.getStrings());
				handleAsyncTask(ConnectionManager.getService(), generateMethod.startMethodAsync(), refreshPanel);
			}	
							
			// Runs after either branch so the client picks up the changed certificate.
			StorageCentersManager.get().loadStorageCenters();				
			
			return CmlDialogAnswer.okay();		
		}
	}		
}
