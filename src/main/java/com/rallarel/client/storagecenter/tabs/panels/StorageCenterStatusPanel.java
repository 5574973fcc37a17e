/*
 * Builds the system summary plugin panel for one storage center: a storage usage fuel bar with its
 * size attributes at the top, and below it one row of sub-panels for current alerts, threshold
 * alerts, object counts and common actions. refreshUiData first loads storage usage and support
 * assist settings. It then builds an inner panel whose own refresh runs worker threads that fill
 * the outer panel's fields (alerts, object count, capabilities and, under an Enterprise Manager
 * provider, restore points and threshold alert data). The sub-panels are then laid out from those
 * fields, and the outer panel is rebuilt on the Swing event thread. The alert and threshold
 * sub-panels share the alertY row counter.
 */
package com.rallarel.client.storagecenter.tabs.panels;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.AlertCategoryEnum;
import com.rallarel.api.enums.AlertStatusEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.ThresholdAlertLevelEnum;
import com.rallarel.api.enums.ThresholdAlertTypeEnum;
import com.rallarel.api.enums.UserPrivilegeEnum;
import com.rallarel.api.objects.storagecenter.ScAlert;
import com.rallarel.api.objects.storagecenter.ScCapabilities;
import com.rallarel.api.objects.storagecenter.ScObjectCount;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScSupportAssistSettings;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.storagecenter.StorageCenterStorageUsage;
import com.rallarel.client.Client;
import com.rallarel.client.enterprisemanager.dialogs.EmDataCollectorDialog;
import com.rallarel.client.event.EventTypeEnum;
import com.rallarel.client.replication.ReplicationViewer;
import com.rallarel.client.replication.objects.DrScReplicationRestorePointUi;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.server.ScPhysicalServerDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSupportAssistSettingsDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog.SecureConsolePanel;
import com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog.StorageCenterDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeCreateDialog;
import com.rallarel.client.storagecenter.objects.sc.ScAlertUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.objects.TaAlertUi;
import com.rallarel.client.thresholdalerts.objects.TaDefinitionUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlColorMap;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

/**
 * A plugin panel with a fixed height of 220 and a localized title; everything it shows is rebuilt
 * on each refreshUiData call.
 */
public class StorageCenterStatusPanel extends StorageCenterPluginPanel {
	private static final long	serialVersionUID	= 7348789766366653094L;

	/**
	 * Set by refreshObjData; while null, the whole space section (fuel bar and attribute bar) is
	 * left out.
	 */
	private StorageCenterStorageUsage	storageUsage;
	/**
	 * Written by the GetAlerts worker thread; if it is null, every alert category shows zero and a
	 * green icon.
	 */
	private Collection<ScAlertUi>	alertList;
	/**
	 * Fetched only with an Enterprise Manager provider; when it is null or holds no usable
	 * entries, the restore point row is not added.
	 */
	private Collection<DrScReplicationRestorePointUi>	restorePointList;
	/**
	 * Fetched and read only under an Enterprise Manager provider; it holds threshold alerts for
	 * all storage centers and is filtered by serial number when read.
	 */
	private Collection<TaAlertUi>	taAlertUiList;
	/**
	 * Fetched only when the storage center is available and the user is an admin; while it is
	 * null, the object count panel is empty.
	 */
	private ScObjectCount		scObjectCount;
	/**
	 * Gates the replication and live volume rows of the object count panel; while it is null, both
	 * rows are hidden.
	 */
	private ScCapabilities		scCapabilites;
	/**
	 * Threshold definitions keyed by definition index, looked up with each threshold alert's
	 * getDefinitionIndex to find the alert's type.
	 */
	private HashMap<Long, TaDefinitionUi> taDefHash;
	/**
	 * Loaded at the start of each refresh; decides whether the send-data link or the
	 * accept-agreement link appears under support assist actions.
	 */
	private ScSupportAssistSettings supportAssisSettings;
	
	protected int				thresholdY = 0;
	/**
	 * Running grid row index shared by generatedAlertPanel, generateThresholdAlertPanel and their
	 * helpers; it is only ever incremented, so each panel's rows begin where the previous one
	 * stopped.
	 */
	private int					alertY = 0;
	/**
	 * Created once and re-added to each freshly built attribute bar, so its click target stays the
	 * same across refreshes.
	 */
	private final CmlButton		moreDetails;
	
	/**
	 * Passes a vertical BoxLayout to the plugin base so the space section and the alert row stack
	 * top to bottom; the link jumps to this storage center's Storage tab, passing its key hash.
	 */
	public StorageCenterStatusPanel(final StorageCenterUi sc) {
		super(sc, new BoxLayout(null, BoxLayout.Y_AXIS), true);
		moreDetails = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_MoreDetails"), CmlImageManager.getInstance().getMiscImage("wizard_forward"), false, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Client.getPanel().getStorageViewer().setSelectedStorageCenter(sc, StorageCenterPanel.StorageCenterPanelTabEnum.Storage, sc.getKeyHash());
			}
		});
	}

	@Override
	public int getPluginHeight() { return 220; }

	@Override
	public String getPluginTitle() { return ClientCatalog.getMessage("SC_SystemSummary"); }

	/**
	 * Returns without touching the panel when the storage center or its user session is
	 * disconnected, so the earlier contents stay on screen. The method is final; subclasses change
	 * data loading through refreshObjData instead.
	 */
	@Override
	protected final void refreshUiData() {
		StorageCenter storageCenter = getApiObj();
		if (!storageCenter.isConnected() || !storageCenter.isUserConnected())
			return;
		// Storage usage must be loaded here, before the invokeLater block below reads it to decide
		// whether to build the space section.
		refreshObjData(storageCenter);
		
		 // A failed call only prints the stack trace and keeps the earlier settings value, which
		 // then still picks the support assist link.
		 try {
            supportAssisSettings = storageCenter.getSupportAssistSettings(ConnectionManager.getService());
        } catch (RallarelApiMethodException e1) {
            e1.printStackTrace();
        }

		// Its refreshUiData, started by refreshUi below, first fetches data and then lays the
		// sub-panels out left to right in grid row 0.
		final CmlPanel alertPanel = new CmlPanel(null, false, true, true) {
			private static final long	serialVersionUID	= 650642130412764934L;

			@Override
			protected void refreshUiData() {
	            // If no service is registered for this serial number, nothing is fetched and the
	            // sub-panels are built from whatever the fields already hold.
	            final StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
				if (service != null) {
	                // Each thread writes a different field of the outer panel; no two threads
	                // assign the same field.
	                ArrayList<Thread> threadList = new ArrayList<Thread>(5);
	                threadList.add(new Thread("GetAlerts") {
	                    public void run() {
	                    	StorageCenterStatusPanel.this.alertList = service.getScAlertList();
	                    }
	                });
	                threadList.add(new Thread("GetObjectCount") {
	                    public void run() {
	                        try {
	                            // For a non-admin user or an unavailable storage center the count
	                            // is not fetched, and the field keeps its earlier value.
	                            if (service.isScAvailable() && getUiObj().isScUserAdmin())
	                                scObjectCount = service.getSc().getApiObject().getObjectCount(ConnectionManager.getService());
	                            if (scObjectCount != null)
	                                ClientLoggingUtil.logMessage("Object Count for Storage Center.\r\n" + RallarelApiObject.toShowList(new ScObjectCount[] {scObjectCount}));
	                        } catch (RallarelApiMethodException e) {
	                        	ClientLoggingUtil.logException(e, 2);
	                        }
	                    }
	                });
	                threadList.add(new Thread("GetCapabilities") {
	                    public void run() {
	                        try {
	                            // The service refreshes its capabilities before they are read, so
	                            // the field gets current values rather than a cached copy.
	                            if (service.isScAvailable() && getUiObj().isScUserAdmin()) {
	                                service.updateCapabilities();
	                                scCapabilites = service.getCapabilities();
	                            }
	                            if (scObjectCount != null)
	                                ClientLoggingUtil.logMessage("Object Count for Storage Center.\r\n" + RallarelApiObject.toShowList(new ScObjectCount[] {scObjectCount}));
	                        } catch (RallarelApiMethodException e) {
	                        	ClientLoggingUtil.logException(e, 2);
	                        }
	                    }
	                });
	                // These three fetches use the same provider test that guards their readers:
	                // addRestorePoints and addThresholdAlerts.
	                if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
		                threadList.add(new Thread("GetRestorePoints") {
		                    public void run() {
		                    	StorageCenterStatusPanel.this.restorePointList = service.getScReplicationRestorePointList();
		                    }
		                });
		                threadList.add(new Thread("GetTaAlerts") {
		                    public void run() {
		                    	StorageCenterStatusPanel.this.taAlertUiList = ThresholdAlertManager.get().getThresholdAlertList();
		                    }
		                });
		                threadList.add(new Thread("GetTaDefinitions") {
		                    public void run() {
		                    	StorageCenterStatusPanel.this.taDefHash = ThresholdAlertManager.get().getThresholdDefinitionHash();
		                    }
		                });
	                }
	            	
	                // The layout code below reads the fields these threads assign, so it comes
	                // after this call.
	                ClientUtil.startAndFinishThreads(threadList);
	            }

				this.setBorder(null);

				// xVal is the grid column. Example: under Enterprise Manager with a non-Reporter
				// user, alerts go in 0, threshold alerts in 2, counts in 4 and actions in 6, with
				// spacers in 1, 3 and 5; without Enterprise Manager, counts land in 2 and actions
				// in 4.
				int xVal=0;
				this.addComponent(generatedAlertPanel(), xVal++, 0, 1, 1, GridBagConstraints.NORTHWEST);
				if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
					this.addComponent(CmlUiUtil.getLargeSpacerX(), xVal++, 0, 1, 1, GridBagConstraints.NORTHWEST);
					this.addComponent(generateThresholdAlertPanel(), xVal++, 0, 1, 1, GridBagConstraints.NORTHWEST);
				}
				this.addComponent(CmlUiUtil.getLargeSpacerX(), xVal++, 0, 1, 1, GridBagConstraints.NORTHWEST);
				this.addComponent(generateObjectCountPanel(), xVal++, 0, 1, 1, GridBagConstraints.NORTHWEST);
				
//				Only add the tasks panel if we are not a reporter
				if (getUiObj()!=null && getUiObj().getScUser()!=null && getUiObj().getScUser().getPrivilege() != UserPrivilegeEnum.Reporter){
					// This point is reached only when both the UI object and its user are present,
					// so a missing user hides the actions column just as the Reporter privilege
					// does.
					this.addComponent(CmlUiUtil.getLargeSpacerX(), xVal++, 0, 1, 1, GridBagConstraints.NORTHWEST);
					this.addComponent(generateCommonActionsPanel(), xVal++, 0, 1, 1, GridBagConstraints.NORTHWEST);
				}
			}
		};
		// Runs the inner fetch-and-layout step, so alertPanel is filled before the rebuild below
		// adds it.
		alertPanel.refreshUi();
		
		// The rebuild is posted to the event thread; removeAll drops the previous space and alert
		// panels so repeated refreshes do not stack copies.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				removeAll();
			
				if (storageUsage != null) {
					CmlPanel spacePanel = new CmlPanel(new BorderLayout(), false);

	// 				Fuel Bar
		            CmlFuelBar fuelBar = new CmlFuelBar(storageUsage, StorageCenterStorageUsage.gAvailableSpace, new SizeApiAttribute[] {StorageCenterStorageUsage.gUsedSpace, StorageCenterStorageUsage.gFreeSpace});
		            fuelBar.addRange(StorageCenterStorageUsage.gBadSpace, 0);
		            int thpercent = storageUsage.getStorageAlertThreshold();
		            NumberFormat fmt = NumberFormat.getPercentInstance(Locale.getDefault());
		            // A threshold of zero or less is shown as 10 percent.
		            if(thpercent <=0 )thpercent=10;
		            // Example: a threshold of 15 marks the range 85 to 100 in the warning color
		            // and formats 0.15 as a percent for the label (15% in an English locale).
		            fuelBar.addRange((100-thpercent), 100, CmlColorMap.get(CmlColorMap.COLOR_WARNING), ClientCatalog.getMessage("SC_StorageAlertThresholdPercentage", fmt.format((double) (thpercent) / 100)));
		            spacePanel.add(fuelBar, BorderLayout.NORTH);

	// 				Attribute Bar
		            CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(storageUsage, 4, false);
		            attrPanel.addSizeAttribute(1, StorageCenterStorageUsage.gAvailableSpace, null, false);
		            // The bad space row appears only when some bad space blocks exist.
		            if (storageUsage.getBadSpace().getBlockSize() > 0) attrPanel.addSizeAttribute(1, StorageCenterStorageUsage.gBadSpace, null, true);
		            // Free and used space are each shown against the available space, which the
		            // panel uses as their total.
		            attrPanel.addSizeAttribute(2, StorageCenterStorageUsage.gFreeSpace, StorageCenterStorageUsage.gAvailableSpace, true);
		            attrPanel.addSizeAttribute(2, StorageCenterStorageUsage.gUsedSpace, StorageCenterStorageUsage.gAvailableSpace, true);
		            attrPanel.addPercentageAttribute(3, true, StorageCenterStorageUsage.gStorageAlertThreshold, CmlColorMap.get(CmlColorMap.COLOR_WARNING));
		            attrPanel.addComponent(4, moreDetails);
		            spacePanel.add(attrPanel, BorderLayout.CENTER);
		            spacePanel.setBorder(CmlUiConstants.BORDER_BOTTOM_SEPARATOR_LINE);

		            add(spacePanel);
				} 

				// The alert row is added even when storage usage could not be loaded.
				add(alertPanel);
			}
		});		
	}

	/**
	 * Guards against null as well as both disconnected states; if the fetch fails, only a stack
	 * trace is printed and storageUsage keeps its earlier value.
	 */
	protected void refreshObjData(StorageCenter storageCenter) {
		if (storageCenter == null || !storageCenter.isConnected() || !storageCenter.isUserConnected())
			return;
		
        final StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
		if (service != null && service.isScAvailable()) {
			if (service.isScAvailable()) {
		        try {
					storageUsage = service.getSc().getApiObject().getStorageUsage(ConnectionManager.getService());
				} catch (RallarelApiMethodException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The first row's spacers in columns 1 and 3 set the column gaps. Current alerts are then
	 * appended, and restore points below them under Enterprise Manager, all at rows taken from
	 * alertY.
	 */
	private CmlPanel generatedAlertPanel() {
		CmlPanel alertPanel = new CmlPanel(null, false, false, true);
		alertPanel.addComponent(CmlUiUtil.getSpacerX(), 1, alertY, 1, 1);
		alertPanel.addComponent(CmlUiUtil.getSpacerX(), 3, alertY, 1, 1);
		alertY++;

		addCurrentAlerts(alertPanel);
		
		if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
			addRestorePoints(alertPanel);
		}

		return alertPanel;
	}

	/**
	 * Returns an empty panel when no object count has been loaded, so its column in the alert row
	 * takes no content.
	 */
	private CmlPanel generateObjectCountPanel() {
		CmlPanel numberPanel = new CmlPanel(null, false, false, true);
		if (scObjectCount == null) 
			return numberPanel;
		
//		Padding 
		int yVal = 0;
		// Padding fills rows 0 and 1, the headline takes row 2 across four columns, and the first
		// addRow starts at row 3.
		numberPanel.addComponent(CmlUiUtil.getSpacerX(), 1, yVal, 1, 1);
		numberPanel.addComponent(CmlUiUtil.getSpacerX(), 3, yVal, 1, 1);
		yVal++;
		numberPanel.addComponent(CmlUiUtil.getSpacerX(), 1, yVal++, 1, 1);

//		Label
		numberPanel.addComponent(CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("STORE_ObjectCount")), 0, yVal++, 4, 1);

//		Number Rows
		yVal = addRow(numberPanel, yVal, ClientCatalog.getMessage("STORE_NumberVolumes"), 		"volumes", 		scObjectCount.getNumberOfVolumes(), null); 
		yVal = addRow(numberPanel, yVal, ClientCatalog.getMessage("STORE_NumberServers"), 		"servers", 		scObjectCount.getNumberOfServers(), null); 
		yVal = addRow(numberPanel, yVal, ClientCatalog.getMessage("STORE_NumberDisks"), 		"disks",  		scObjectCount.getNumberOfDisks(), null);
		// The replication count and live volume count each need loaded capabilities that report
		// the feature; if capabilities are unknown, both rows are hidden.
		if (scCapabilites != null && scCapabilites.isReplicationSupported()) {
			yVal = addRow(numberPanel, yVal, ClientCatalog.getMessage("STORE_NumberReplications"), 	"replication", 	scObjectCount.getNumberOfReplications(), null);
		}
		
		if (scCapabilites != null && scCapabilites.isLiveVolumeSupported()) {
			// The live volume row reuses the replication icon with a live_volume overlay.
			yVal = addRow(numberPanel, yVal, ClientCatalog.getMessage("STORE_NumberLiveVolumes"), "replication", scObjectCount.getNumberOfLiveVolumes(), "live_volume");
		}
		yVal = addRow(numberPanel, yVal, ClientCatalog.getMessage("STORE_NumberReplays"), 		"replay", 	scObjectCount.getNumberOfReplays(), null);

		return numberPanel;
	}

	/**
	 * Uses two grid rows per entry, a separator row and then the content row, and returns the next
	 * free row. Example: rowCount 3 puts the separator at 3 and the label and value at 4, and
	 * returns 5. The value sits in column 3, anchored right. A null iconOverlay is still passed
	 * inside a one-element array.
	 */
	private static int addRow(CmlPanel panel, int rowCount, String label, String icon, long value, String iconOverlay) {
		panel.addComponent(CmlUiUtil.getSeparatorY(), 0, rowCount++, 1, 1);
		panel.addComponent(CmlUiUtil.getSpacerX(), 0, rowCount, 1, 1);
		panel.addComponent(CmlLabel.createLabel(label, CmlImageManager.getInstance().getSmallImage(icon, new String[] {iconOverlay})), 1, rowCount, 1, 1);
		panel.addComponent(CmlUiUtil.getSpacerX(), 2, rowCount, 1, 1);
		panel.addComponent(CmlLabel.createMessage(Long.toString(value), 4), 3, rowCount, 1, 1, GridBagConstraints.NORTHEAST);
		rowCount++;
		return rowCount;
	}

	/**
	 * Called only under Enterprise Manager. It uses the same column spacers as the alert panel and
	 * continues alertY from where that panel stopped.
	 */
	private CmlPanel generateThresholdAlertPanel() {
		CmlPanel alertPanel = new CmlPanel(null, false, false, true);
		alertPanel.addComponent(CmlUiUtil.getSpacerX(), 1, alertY, 1, 1);
		alertPanel.addComponent(CmlUiUtil.getSpacerX(), 3, alertY, 1, 1);
		alertY++;

		addThresholdAlerts(alertPanel);
		
		return alertPanel;
	}

	/**
	 * Builds five link buttons but places four, because only one of the two support assist links
	 * is shown. Create volume, create server, secure console and an accepted agreement refresh
	 * this panel after their dialog; sending support assist data does not.
	 */
	private CmlPanel generateCommonActionsPanel() {

		CmlButton createVolume = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("DIA_CreateVolume"), CmlImageManager.getInstance().getSmallImage("volume", new String[] {"object_add"}), false, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null folder is passed, so the dialog is not tied to any volume folder.
				ScVolumeCreateDialog.createVolume((ScVolumeFolderUi)null, getApiObj());
				refreshUi();
			}
		});
		
		CmlButton serverVolume = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("DIA_CreateServer"), CmlImageManager.getInstance().getSmallImage("server", new String[] {"object_add"}), false, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// When a server is created, the Storage tab opens on it; the panel refreshes
				// whether or not a server came back.
				ScServer retObj = ScPhysicalServerDialog.createServer((ScServerFolderUi)null, getApiObj());
				if (retObj != null) {
					Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, getApiObj().getScSerialNumber(), retObj.getAbstractInstance());
				}
				refreshUi();
			}
		});

		
        CmlButton supportAssistNow = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SendSupportAssistData"), CmlImageManager.getInstance().getSmallImage("phone_home", new String[] {}), false, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	EmDataCollectorDialog.phoneHome(getApiObj(), Client.isUserAdmin());
            }
        });
        
        CmlButton secureConsoleOn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("EnableSecureConsole"), CmlImageManager.getInstance().getSmallImage("secure_console", new String[] {}), false, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                StorageCenterDialog.editStorageCenter(getUiObj(), getApiObj(), SecureConsolePanel.EDITCARD_SecureConsole);
                refreshUi();
            }
        });
        
        CmlButton supportAssistAccept = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_AcceptSupportAssistAbrev"), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (ScSupportAssistSettingsDialog.showSupportAssistAgreement(getUiObj())) {
                    refreshUi();
                }
            }
        });

		
		
//		Create Tasks
		CmlPanel tasksPanel = new CmlPanel(null, false, false, true);

		// Rows 0 and 1 are padding; the headline and the action links follow, with the links in
		// column 2.
		int yVal = 0;
		tasksPanel.addComponent(CmlUiUtil.getSpacerX(), 1, yVal, 1, 1);
		tasksPanel.addComponent(CmlUiUtil.getSpacerX(), 3, yVal, 1, 1);
		yVal++;
		tasksPanel.addComponent(CmlUiUtil.getSpacerX(), 1, yVal++, 1, 1);
		
		tasksPanel.addComponent(CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("CommonActions")), 1,  yVal, 2, 1);
		tasksPanel.addComponent(CmlUiUtil.getSpacerX(), 						1,  yVal++, 1, 1);
		tasksPanel.addComponent(createVolume, 									2,  yVal++, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0);
		tasksPanel.addComponent(serverVolume, 									2,  yVal++, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0);
		tasksPanel.addComponent(CmlUiUtil.getLargeSeparatorY(), 				2,  yVal++, 1, 1);
		tasksPanel.addComponent(CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("SupportAssistActions")), 1,  yVal++, 2, 1);
		// The send-data link needs an admin user and either enabled settings or an Enterprise
		// Manager provider; in every other case the accept agreement link takes its place.
		if (getUiObj().isScUserAdmin() && ((supportAssisSettings != null && supportAssisSettings.isEnabled()) || ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)) {
		    tasksPanel.addComponent(supportAssistNow,                           2,  yVal++, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0);
		} else {
		    tasksPanel.addComponent(supportAssistAccept,                        2,  yVal++, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0);
		}
		tasksPanel.addComponent(secureConsoleOn,                                2,  yVal++, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0);
		
		
		return tasksPanel;
	}

	/**
	 * Tallies alerts into five fixed categories. Every alert in a category adds to its total,
	 * acknowledged or not, but only unacknowledged alerts can raise the degraded or critical
	 * count. Alerts of any other category are skipped. Each category then gets a clickable status
	 * row.
	 */
	private void addCurrentAlerts(CmlPanel alertPanel) {
//		Spin through alerts.
		AlertTracker[] alerTypeList = new AlertTracker[] { new AlertTracker(ClientCatalog.getMessage("SUM_NumStorage"), 		AlertCategoryEnum.Storage), 
														   new AlertTracker(ClientCatalog.getMessage("SUM_NumDisk"), 		AlertCategoryEnum.Disk),
														   new AlertTracker(ClientCatalog.getMessage("SUM_NumHardware"), 	AlertCategoryEnum.Hardware),
														   new AlertTracker(ClientCatalog.getMessage("SUM_NumSystem"), 		AlertCategoryEnum.System),
														   new AlertTracker(ClientCatalog.getMessage("SUM_NumConnectivity"),AlertCategoryEnum.Connectivity)};

		CmlLabel currentLabel = CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("CurrentAlerts"));
		currentLabel.setToolTipText(ClientCatalog.getMessage("SUM_GoToAlerts"));
		
		if (alertList != null) {
			for (ScAlertUi alertUi : alertList) {
				ScAlert alert = alertUi.getApiObject();

				AlertStatusEnum status = alert.getAlertStatus(); 
				AlertCategoryEnum category = alert.getCategory();

//				Track Tot/Critical/Degraded by Category
				AlertTracker alertType = null;
				// Picks the first tracker with the same category; if none matches, alertType stays
				// null and the status counts below are skipped for that alert.
				for(AlertTracker type : alerTypeList) {
					if (type.category == category) {
						alertType = type;
						alertType.total++;
						break;
					}
				}
				
				if (!alert.isAcknowledged()) {
					// Status value 2 counts as degraded; 3, 5, 7 and 8 count as critical
					switch(status.getValue()) {
						case 2:
							if (alertType != null) { alertType.numDegraded++; }
							break;
						case 3:
						case 5:
						case 7:
						case 8:
							if (alertType != null) { alertType.numCritical++; }
							break;
						default:
							break;
					}
				}
			}
		}
		
		alertPanel.addComponent(CmlUiUtil.getSpacerX(), 1, alertY++, 1, 1);
		alertPanel.addComponent(currentLabel, 1, alertY, 2, 1);

		// One listener is shared by the headline and every category row. Under Enterprise Manager
		// it opens the storage center alerts tab of the event viewer; otherwise it selects the
		// Alert tab of this storage center's panel, if that panel exists.
		MouseAdapter adaptor = new MouseAdapter() {
	        public void mouseReleased(MouseEvent evt) {
	        	if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
	        		Client.getPanel().getEventViewer().selectTab(EventTypeEnum.SC_ALERTS);
	        	} else if (getApiObj() != null) {
					StorageCenterPanel scPanel = Client.getPanel().getStorageViewer().getStorageCenterPanel(getApiObj().getScSerialNumber());
					if (scPanel != null) {
						scPanel.selectScTab(StorageCenterPanel.StorageCenterPanelTabEnum.Alert);
					}
	        	}
	        }
	     };
		// Critical outranks degraded for the icon, and the number shown is the category total.
		// Example: Disk with 1 critical and 3 degraded of 6 alerts shows a red icon and 6.
		for(AlertTracker type : alerTypeList) {
			CmlLabel typeLabel = CmlLabel.createLabel(type.name);
			if (type.numCritical > 0) {
				typeLabel.setIcon(CmlImageManager.getInstance().getMiscImage("status_red"));
			} else if (type.numDegraded > 0) {
				typeLabel.setIcon(CmlImageManager.getInstance().getMiscImage("status_yellow"));
			} else {
				typeLabel.setIcon(CmlImageManager.getInstance().getMiscImage("status_green"));
			}
			
			// Each category takes a spacer row and then a row with the label in column 2 and the
			// total in column 4.
			alertPanel.addComponent(CmlUiUtil.getSpacerX(), 1, alertY++, 1, 1);
			alertPanel.addComponent(typeLabel, 2, alertY, 1, 1);
			alertPanel.addComponent(CmlLabel.createMessage(Integer.toString(type.total)), 4, alertY++, 1, 1, GridBagConstraints.WEST);
			
//			Add Click Handler
		    typeLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	        typeLabel.addMouseListener(adaptor);
        }
        // Skips one more row before the closing spacer so the next section starts lower.
        alertY++;
		alertPanel.addComponent(CmlUiUtil.getSpacerX(), 1, alertY++, 1, 1);

//		Add Click Handler
        currentLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        currentLabel.addMouseListener(adaptor);
	}
	
	/**
	 * Does nothing unless the provider is Enterprise Manager. It relies on taAlertUiList and
	 * taDefHash having been filled by the inner refresh's threads. Alerts are kept only when their
	 * serial number matches this storage center and their definition is known; they are then
	 * tallied by the definition's type into three trackers, and alerts of any other type are
	 * dropped.
	 */
	private void addThresholdAlerts(CmlPanel alertPanel) {
		if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
			//		Spin through alerts.
			ThresholdTracker[] trackerList = new ThresholdTracker[] { new ThresholdTracker(ClientCatalog.getMessage("SUM_NumIOThresholdlAlerts"), 			ThresholdAlertTypeEnum.IoUsage), 
																new ThresholdTracker(ClientCatalog.getMessage("SUM_NumStorageThresholdlAlerts"), 		ThresholdAlertTypeEnum.Storage),
																new ThresholdTracker(ClientCatalog.getMessage("SUM_NumReplicationThresholdlAlerts"), 	ThresholdAlertTypeEnum.Replication)};
	
			CmlLabel currentLabel = CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("ThresholdAlerts"));
			currentLabel.setToolTipText(ClientCatalog.getMessage("SUM_GoToThresholdAlerts"));
			
			for (TaAlertUi ui : taAlertUiList) {
				if (ui.getApiObject().getScSerialNumber() == getApiObj().getSerialNumber()) {
					TaDefinitionUi def = taDefHash.get(ui.getApiObject().getDefinitionIndex());
					if (def == null) 
						continue;
					
					ThresholdTracker tracker = null;
					for(ThresholdTracker tracker2 : trackerList) {
						if (tracker2.category == def.getApiObject().getType()) {
							tracker = tracker2;
							tracker.total++;
							// Levels other than Error and Warning add to the total but leave the
							// icon green.
							if (ui.getApiObject().getLevel() == ThresholdAlertLevelEnum.Error) {
								tracker.error++;
							} else if (ui.getApiObject().getLevel() == ThresholdAlertLevelEnum.Warning) {
								tracker.warning++;
							}
							
							break;
						}
					}
				}
			}
			
			// Each threshold label and the headline open the threshold alert viewer.
			MouseAdapter adaptor = new MouseAdapter() {
		        public void mouseReleased(MouseEvent evt) {
					Client.getPanel().setSelected(Client.getPanel().getThresholdAlertViewer());
		        }
		     };
			
			alertPanel.addComponent(CmlUiUtil.getSpacerX(), 1, alertY++, 1, 1);
			alertPanel.addComponent(currentLabel, 1, alertY, 2, 1);
			
			for(ThresholdTracker type : trackerList) {
				CmlLabel typeLabel = CmlLabel.createLabel(type.name);
				if (type.error > 0) {
					typeLabel.setIcon(CmlImageManager.getInstance().getMiscImage("status_red"));
				} else if (type.warning > 0) {
					typeLabel.setIcon(CmlImageManager.getInstance().getMiscImage("status_yellow"));
				} else {
					typeLabel.setIcon(CmlImageManager.getInstance().getMiscImage("status_green"));
				}
				
				alertPanel.addComponent(CmlUiUtil.getSpacerX(), 1, alertY++, 1, 1);
				alertPanel.addComponent(typeLabel, 2, alertY, 1, 1);
				alertPanel.addComponent(CmlLabel.createMessage(Integer.toString(type.total)), 4, alertY++, 1, 1, GridBagConstraints.WEST);
				
//				Add Click Handler
			    typeLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		        typeLabel.addMouseListener(adaptor);
	        }
	        alertY++;
			alertPanel.addComponent(CmlUiUtil.getSpacerX(), 1, alertY++, 1, 1);
	
//			Add Click Handler
	        currentLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	        currentLabel.addMouseListener(adaptor);
		}
	}

	/**
	 * Counts restore points, skipping null entries and entries without an API object. The row
	 * shows how many are not fine, rather than the total. Example: four points with statuses 1, 1,
	 * 3 and one other value give one degraded and one critical, a red icon and the number 2.
	 */
	private void addRestorePoints(CmlPanel alertPanel) {
		final CmlLabel currentLabel = CmlLabel.createLabel(ClientCatalog.getMessage("SUM_ReplRestorePointAlerts"));
		currentLabel.setToolTipText(ClientCatalog.getMessage("REPL_ValidateRestorePoints"));

		int number = 0;
		int numDegraded = 0;
		int numCritical = 0;
		int total = 0;
		
		if (restorePointList != null) {
			for (DrScReplicationRestorePointUi restorePoint : restorePointList) {
				if (restorePoint == null || restorePoint.getApiObject() == null)
					continue;

				total++;
				// Status value 1 is fine, 3 counts as degraded, anything else as critical
				switch (restorePoint.getApiObject().getStatus().getValue()) {
					case 1:
						break;
					case 3:
						numDegraded++;
						number++;
						break;
					default:
						numCritical++;
						number++;
						break;
				}
			}
		}
		
		// With no counted restore points the method adds nothing and leaves alertY unchanged.
		if (total == 0) { return; }

		if (numCritical > 0) {
			currentLabel.setIcon(CmlImageManager.getInstance().getMiscImage("status_red"));
		} else if (numDegraded > 0) {
			currentLabel.setIcon(CmlImageManager.getInstance().getMiscImage("status_yellow"));
		} else {
			currentLabel.setIcon(CmlImageManager.getInstance().getMiscImage("status_green"));
		}
		alertPanel.addComponent(CmlUiUtil.getSpacerX(), 1, alertY++, 1, 1);
		alertPanel.addComponent(currentLabel, 1, alertY, 2, 1);
		// The count shares the label's row; the next spacer advances alertY past both.
		alertPanel.addComponent(CmlLabel.createMessage(Integer.toString(number)), 4, alertY, 1, 1, GridBagConstraints.WEST);
		
		alertPanel.addComponent(CmlUiUtil.getSpacerX(), 1, alertY++, 1, 1);
//			Add Click Handler
	    currentLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    currentLabel.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent evt) {
				Client.getPanel().getReplicationViewer().selectTab(ReplicationViewer.ReplicationViewerEnum.RESTORE_POINTS);
	        }
	     });
		
	}
	/**
	 * Tally for one threshold alert type during a single addThresholdAlerts call; error outranks
	 * warning when the icon is chosen.
	 */
	private static class ThresholdTracker {
		String 				name;
		ThresholdAlertTypeEnum category;
		int 				total = 0;
		int warning = 0;
		int error = 0;
		ThresholdTracker(String n, ThresholdAlertTypeEnum c) {name=n; category=c;}
	}

	/**
	 * Tally for one alert category; new instances are created in each addCurrentAlerts call, so
	 * counts never carry over between refreshes.
	 */
	private static class AlertTracker {
		String 				name;
		AlertCategoryEnum 	category;
		int 				numCritical=0;
		int 				numDegraded=0;
		int 				total = 0;
		AlertTracker(String n, AlertCategoryEnum c) {name=n; category=c;}
	}

}
