/*
 * Shows a storage center's syslog servers in a table, with clickable labels beneath it to add,
 * remove or send a test message to servers. Rows are fetched through the StorageCenterService
 * found by the storage center's serial number. The cached server list is flushed before each read,
 * so the table reflects the current server set. When no service is registered for that serial
 * number, a refresh leaves the table as it is. Add and remove refresh the table only when their
 * dialogs report success; testing never refreshes.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.objects.storagecenter.ScSyslogServer;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.ScSyslogServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.BoxLayout;

public class SyslogPanel extends CmlPanel {

	private static final long serialVersionUID = -3082519972404341074L;

	StorageCenter storageCenter;
	CmlTablePanel<ScSyslogServer, ScSyslogServerUi> serverTable;
	CmlLabel addButton;
	CmlLabel removeButton;
	CmlLabel testButton;
	
	public SyslogPanel(StorageCenter sc) {
		super(new BoxLayout(null, BoxLayout.Y_AXIS), false, true, false);
		
		storageCenter = sc;
		
		// The table's own refreshUiData repeats the panel's lookup, so either one can reload the
		// rows.
		serverTable = new CmlTablePanel<ScSyslogServer, ScSyslogServerUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(450, 125), true, false, true, true, false, null, 
				ScSyslogServerUi.getBasicScColumns()) {

			private static final long serialVersionUID = -2075099359412735606L;
			
			public void refreshUiData(){	
				StorageCenterService service = StorageCentersManager.get().getScService(SyslogPanel.this.storageCenter.getSerialNumber());	
				if (service != null){	
					// Flushing first forces getScSyslogServerList to rebuild its list instead of
					// returning cached servers.
					service.flushScSyslogServerHash();	
					Collection<ScSyslogServerUi> serverList = service.getScSyslogServerList();
					updateTable(serverList);	
				}
			}
			
		};
		
		CmlPanel bottomPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
		bottomPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);
		
		// Labels act as buttons by reacting to mouseReleased.
		addButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AddServer"), new MouseAdapter() {	
			public void mouseReleased(MouseEvent e) {
				// A null result means no server was created, so the table is not refreshed.
				ScSyslogServer server = ScSyslogServerDialog.createSyslogServer(storageCenter);
				if (server != null) {
					refreshUi();
				}
			}	
		});
		
		removeButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_RemoveServer"), new MouseAdapter() {	
			public void mouseReleased(MouseEvent e) {
				// Copies the selection so the list passed on does not change if the table's
				// selection changes meanwhile.
				ArrayList<ScSyslogServerUi> selected = new ArrayList<ScSyslogServerUi>(serverTable.getSelectedList());
				if (selected.size()==0){
					CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectServerToRemove"));		
				} else if (ScSyslogServerDialog.deleteSyslogServers(selected)){
					refreshUi();
				}
			}	
		});
		
		testButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_SendTestMessage"), new MouseAdapter() {	
			public void mouseReleased(MouseEvent e) {
				final ArrayList<ScSyslogServerUi> selected = new ArrayList<ScSyslogServerUi>(serverTable.getSelectedList());
				if (selected.size()==0){
					CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectServerToTest"));
				} else {
					ScSyslogServerDialog.testSyslogServers(selected);
				}
			}	
		});
		
		bottomPanel.add(addButton);
		bottomPanel.add(CmlUiUtil.getSpacerX());
		bottomPanel.add(removeButton);
		bottomPanel.add(CmlUiUtil.getSpacerX());
		bottomPanel.add(testButton);
		bottomPanel.add(Box.createGlue());
		
		add(serverTable);
		add(bottomPanel);
		
		// Requests an initial refresh only after the table and button row have both been added.
		refreshUi();
	}
	
	/**
	 * enableButtons and disableButtons switch all three labels together.
	 */
	public void enableButtons(){
		addButton.setEnabled(true);
		removeButton.setEnabled(true);
		testButton.setEnabled(true);
	}
	
	public void disableButtons(){
		addButton.setEnabled(false);
		removeButton.setEnabled(false);
		testButton.setEnabled(false);
	}
	
	public void refreshUiData(){	
		StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());	
		if (service != null){	
			service.flushScSyslogServerHash();	
			Collection<ScSyslogServerUi> serverList = service.getScSyslogServerList();
			serverTable.updateTable(serverList);	
		}
	}	

}
