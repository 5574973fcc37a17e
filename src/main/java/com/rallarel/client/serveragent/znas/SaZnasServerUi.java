/*
 * Presents an SaZnasServer in the client's server views: table columns, a context menu, an icon
 * with status overlays and a summary tab. Columns and the menu are built lazily in static
 * synchronized getters, then shared by every instance. Menu actions open the edit or reconnect
 * dialog, open the web application, or run update or delete for each selected server. After most
 * of them the ServerAgentManager cache is flushed and the servers viewer refreshed so the change
 * shows. getPanel builds one tab around SaZNasServerPanel, which loads the IPMI configuration and
 * shows server attributes plus the status message when the server is down.
 */
package com.rallarel.client.serveragent.znas;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.serveragent.SaIpmiConfiguration;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaZnasServer;
import com.rallarel.client.Client;
import com.rallarel.client.serveragent.SaBaseUi;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.folder.SaServerUi;
import com.rallarel.client.serveragent.ipmi.SaIpmiConfigurationUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.util.Util;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SaZnasServerUi extends CmlApiUiObject<SaZnasServer> implements SaBaseUi {
	
	/**
	 * Built once by getColumns; every caller receives this same list, so changes to it affect all
	 * views.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	private static CmlMenu<SaZnasServer, SaZnasServerUi> menu;

	//=========================================================
	// Instantiation
	//=========================================================
	public SaZnasServerUi() {
		super();
	}
	
	public SaZnasServerUi(SaZnasServer obj) {
		super(obj);
	}

	/**
	 * Synchronized so two threads calling first at once cannot both see null and build separate
	 * lists.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(SaServer.gName, 250, true));
			columns.add(new CmlApiUiStatusColumn(SaServer.gStatus, 80));
			columns.add(new CmlApiUiColumn(SaServer.gOperatingSystem, 200));
			columns.add(new CmlApiUiColumn(SaServer.gLastUpdate, 170, false));
		}
		return columns;
	}

	/**
	 * Delegates to the shared static menu, so every instance returns the same menu object.
	 */
	public CmlMenu<SaZnasServer, SaZnasServerUi> getMenu() {
		return getStaticMenu();
	}

	@SuppressWarnings("unchecked")
	private static synchronized CmlMenu<SaZnasServer, SaZnasServerUi> getStaticMenu() {
		// All items, listeners and validators are created only on the first call; later calls
		// return the cached menu.
		if (menu == null){
			// STATUS VALIDATOR
			CmlEnumMenuValidator<StatusEnum, SaZnasServer, SaZnasServerUi> upVal = 
				new CmlEnumMenuValidator<StatusEnum, SaZnasServer, SaZnasServerUi>(SaServer.gStatus, true, StatusEnum.Up, StatusEnum.Degraded);
			// upVal passes for Up or Degraded status and gates edit and update; downVal passes
			// only for Down and gates reconnect.
			CmlEnumMenuValidator<StatusEnum, SaZnasServer, SaZnasServerUi> downVal =
				new CmlEnumMenuValidator<StatusEnum, SaZnasServer, SaZnasServerUi>(SaServer.gStatus, true, StatusEnum.Down);
			
			// MENU
			menu = new CmlMenu<SaZnasServer, SaZnasServerUi>(true);
			// This listener uses only the first selected server, like the reconnect and web
			// application items, which also pass false here; update and delete pass true and loop
			// over the whole list.
			menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("sa_windows_server", new String[]{"properties"}), 
					false, new CmlMenuItemListener<SaZnasServer, SaZnasServerUi>() {
						@Override
						public void menuItemSelected(List<SaZnasServerUi> objectList) {
							// Cache flush and refresh happen only when the edit dialog returned
							// OKAY.
							if (SaZnasServerDialog.editServer(objectList.get(0))){
								ServerAgentManager.get().flushCache();
								Client.getPanel().getServersViewer().refresh();
							}
						}
					}, Client.getIsVolumeManagerMenuValidator(), upVal);
			
			menu.addSeparator();
			menu.addMenuItem(ClientCatalog.getMessage("SA_UpdateServerAgentInformation"), 
					CmlImageManager.getInstance().getMiscImage("refresh"), 
					true, new CmlMenuItemListener<SaZnasServer, SaZnasServerUi>() {
				@Override
				public void menuItemSelected(final List<SaZnasServerUi> objectList) {
					
					CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask task = new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
						@Override
						public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
							// Servers are updated one after another, each awaited through
							// handleAsyncTask; an exception ends the loop, so later servers in the
							// list are not updated.
							for (SaZnasServerUi ui : objectList){
								CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject().getUpdateInformationMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
							}
							return CmlDialog.CmlDialogAnswer.okay();
						}
						@Override
						public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
							// Nothing is refreshed when the run dialog ends with any value other
							// than OKAY.
							if (retVal == CmlDialog.CmlDialogReturn.OKAY){
								ServerAgentManager.get().flushCache();
								Client.getPanel().getServersViewer().refresh();
							}
						}
					};
					
					CmlApiObjectRunMultipleDialog.runMethod(objectList, 
							ClientCatalog.getMessage("SA_UpdateServerAgentInformation"),
							ClientCatalog.getMessage("SA_UpdateInformationOnServers"),
							WebHelpUtil.DIALOG_SERVERS_UPDATESERVERINFORMATION, 
							SaServerUi.getBasicColumns(), task);
				}
			}, Client.getIsVolumeManagerMenuValidator(), upVal);
			
			menu.addMenuItem(ClientCatalog.getMessage("SA_ReconnectServerAgent"), 
					CmlImageManager.getInstance().getMiscImage("refresh"), 
					false, new CmlMenuItemListener<SaZnasServer, SaZnasServerUi>() {
						@Override
						public void menuItemSelected(List<SaZnasServerUi> objectList) {
							// The dialog's result is ignored, so the cache is flushed and the
							// viewer refreshed even after Cancel.
							SaZnasServerReconnectDialog.reconnect(objectList.get(0).getApiObject());
							ServerAgentManager.get().flushCache();
							Client.getPanel().getServersViewer().refresh();
						}
					}, Client.getIsVolumeManagerMenuValidator(), downVal);
			
			menu.addMenuItem(ClientCatalog.getMessage("SA_ManagementWebApplication"), 
					CmlImageManager.getInstance().getSmallImage("sa_znas"), false, 
					new CmlMenuItemListener<SaZnasServer, SaZnasServerUi>() {
						@Override
						public void menuItemSelected(final List<SaZnasServerUi> objectList) {
							// Runs on its own thread so the listener returns without waiting for
							// openFileURL.
							new Thread("OpenZnasWebsite") {
								@Override
								public void run() {
									Util.openFileURL(objectList.get(0).getApiObject().getWebSite());
								};
							}.start();
						}
					}, Client.getIsVolumeManagerMenuValidator());
			
			menu.addSeparator();
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), 
					CmlImageManager.getInstance().getMiscImage("delete"), 
					true, new CmlMenuItemListener<SaZnasServer, SaZnasServerUi>() {
				@Override
				public void menuItemSelected(final List<SaZnasServerUi> objectList) {
					
					CmlApiObjectRunMultipleDialog.deleteObjects(objectList, SaServerUi.getBasicColumns(),
							ClientCatalog.getMessage("DIA_DeleteServers"),
							ClientCatalog.getMessage("SA_DeleteServersQuery"), WebHelpUtil.DIALOG_SERVERS_SERVER_DELETE,
							new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
								@Override
								public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
									// Same sequential pattern as the update item: each delete is
									// awaited, and an exception skips the remaining servers.
									for (SaZnasServerUi ui : objectList){
										CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
									}
									return CmlDialog.CmlDialogAnswer.okay();
								}
								@Override
								public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
									if (retVal == CmlDialog.CmlDialogReturn.OKAY){
										ServerAgentManager.get().flushCache();
										// The refresh is keyed by the folder of the first selected
										// server only, even when several servers were deleted.
										Client.getPanel().getServersViewer().refresh(CmlApiObject.getKeyHash(objectList.get(0).getApiObject().getFolder()));
									}
								}
							});

				}
			}, Client.getIsVolumeManagerMenuValidator());
		}
		return menu;
	}

	//=========================================================
	// Overriden Methods
	//=========================================================
	public String getImageString() {
		return "sa_znas";
	}

	public int getTreeFolderWeight() {
		return 2;
	}
	
	@Override
	public Collection<String> getImageOverlayStrings() {
		ArrayList<String> overlays = new ArrayList<String>();
		// Overlays come only from the server's status; no second value is passed.
		addStatusOverlays(getApiObject().getStatus(), null, overlays);
		return overlays;
	}
	
	//=========================================================
	// Object Panel
	//=========================================================
	public CmlTabbedPanel getPanel() {
		CmlTabbedPanel panel = new CmlTabbedPanel();
		// The last argument is the help key for this tab.
		CmlTab tab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), ClientCatalog.getMessage("SummaryDesc"), null, false, false, "Servers_zNas_tab");
	    tab.add(new SaZNasServerPanel(this), BorderLayout.CENTER);
	    panel.addTab(tab);
	    panel.setSelected(tab);
		return panel;
	}
	
	private static class SaZNasServerPanel extends CmlApiObjectPanel<SaZnasServer, SaZnasServerUi> {
		private static final long serialVersionUID = 5410636969408045914L;
		/**
		 * Set by refreshObjData; if loading fails the exception dialog is shown and the previous
		 * value, possibly null, is kept.
		 */
		private SaIpmiConfiguration ipmi;

		public SaZNasServerPanel(SaZnasServerUi obj) {
			super(obj);
			refreshUi();
		}
		
		@Override
		protected CmlPanel getSecondaryPanel() {
			// Builds the IPMI tab from whatever ipmi holds at this point and refreshes it before
			// returning.
			CmlTab tab = SaIpmiConfigurationUi.getIpmiConfigurationTab(ipmi, false);
			tab.refreshUi();
			return tab;
		}
		
		@Override
		protected void refreshObjData() {
			try {
				// Fetched from the server over the current service connection; failures are
				// reported to the user here rather than propagated.
				ipmi = getApiObj().getIpmiConfiguration(ConnectionManager.getService());
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}
		
		@Override
		protected CmlApiAttributePanel getAttributePanel() {
			// The two groups added below are numbered 1 and 2, matching the 2 passed here.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 2);
			attrPanel.addAttributes(1, SaServer.gIndex, SaServer.gOperatingSystem, SaServer.gHostOrIpAddress);
			attrPanel.addAttributes(2, SaZnasServer.gUseHttps, SaZnasServer.gUserName);
			
			// The status message is shown as an error only while the status is Down.
			if (getApiObj().getStatus() == StatusEnum.Down)
				super.setErrorMessage(getApiObj().getStatusMessage());
			
			return attrPanel;
		}
	}
}
