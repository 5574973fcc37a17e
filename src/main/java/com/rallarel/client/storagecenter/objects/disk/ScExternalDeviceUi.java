/*
 * Presents an external storage device of a storage center in the client UI, with its table
 * columns, a context menu and an explorer panel. The menu offers an import wizard for a single
 * device and an asynchronous delete for any number of selected devices. getStoragePanel builds an
 * ExternalDeviceExplorerPanel, which fills an attribute panel and picks its tabs from the device's
 * deleted and mapped state. In the mapping tab, selecting a mapping profile makes a nested panel
 * fetch and show that profile's mappings. The column lists and the mapping divider position are
 * static, so every instance and every tab shares them.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScExternalDevice;
import com.rallarel.api.objects.storagecenter.ScExternalDeviceImport;
import com.rallarel.api.objects.storagecenter.ScMapping;
import com.rallarel.api.objects.storagecenter.ScMappingProfile;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.mapping.MappingWizard;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.mapping.ScMappingProfileUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.storage.CmlApiScStoragePanel;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiConnectivityColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ScExternalDeviceUi extends CmlApiScUiObject<ScExternalDevice> implements ScStorageObject {	
	/**
	 * Built lazily on the first call to getBasicScColumns and shared by every caller, including
	 * the delete dialog's device list.
	 */
	private static ArrayList<CmlApiUiColumn> basicScColumns;
	
	/**
	 * Synchronized so concurrent first calls cannot each build the list; every call returns the
	 * same instance, so a caller that changes it changes it for all tables.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
		if (basicScColumns == null) {
			basicScColumns = new ArrayList<>();
			basicScColumns.add(new CmlApiUiColumn(ScExternalDevice.gName, 150, true));
			basicScColumns.add(new CmlApiUiColumn(ScExternalDevice.gRevision, 75));
			basicScColumns.add(new CmlApiUiColumn(ScExternalDevice.gSerialNumber, 100));
			basicScColumns.add(new CmlApiUiColumn(ScExternalDevice.gSize, 100));
			basicScColumns.add(new CmlApiUiColumn(ScExternalDevice.gVendor, 75));
			basicScColumns.add(new CmlApiUiColumn(ScExternalDevice.gVendorSpec, 75));
		}
		return basicScColumns;
	}
	
	
	/**
	 * Both lists are filled once in the static block below and handed to the mapping tab's two
	 * tables.
	 */
	private static final ArrayList<CmlApiUiColumn> mappingProfileColumns = new ArrayList<CmlApiUiColumn>();
	private static final ArrayList<CmlApiUiColumn> mappingColumns = new ArrayList<CmlApiUiColumn>();
	static {
		// The icon is not stored on the profile. It is found by looking up the storage center
		// service by serial number and then the server by index. If either lookup returns null,
		// the generic "server" image is used.
		mappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gServer, 200) {
			@Override
			public ImageIcon getIcon(CmlApiUiObject<?> uiObj) {
				ScMappingProfile obj = (ScMappingProfile) uiObj.getApiObject();
				StorageCenterService service = StorageCentersManager.get().getScService(obj.getScSerialNumber());
				if (service != null) {
					ScServerUi server = service.getScServer(obj.getServerIndex(), true);
					if (server != null) {
						return server.getSmallImage();
					}
				}
				return CmlImageManager.getInstance().getSmallImage("server");
			}
		});
		mappingProfileColumns.add(new CmlApiUiConnectivityColumn(ScMappingProfile.gConnectivity));
		// The folder path belongs to the server, not the profile, so it is resolved through the
		// same service and server lookup. It yields an empty string when either is missing.
		mappingProfileColumns.add(new CmlApiUiColumn(ScServer.gServerFolderPath, 250) {

			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {
				// Sorting compares the resolved path text, so rows with no server (empty string)
				// sort together.
				return this.getStringValue(object);
			}
			
			@Override
			public String getStringValue(CmlApiObject<?> obj, boolean accurate) {
				ScMappingProfile mappingProfile = (ScMappingProfile) obj.getApiObject();
				StorageCenterService service = StorageCentersManager.get().getScService(mappingProfile.getScSerialNumber());
				if (service != null) {
					ScServerUi server = service.getScServer(mappingProfile.getServerIndex(), true);
					if (server != null) {
						return server.getApiObject().getServerFolderPath();
					}
				}
				return "";
			}
			

		});
		mappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gMappedVia, 100));
		// Requested LUNs sort numerically when they parse as integers, so "10" sorts after "9"
		// rather than before it as text would.
		mappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gLunRequested, 70) {
			@Override
			public Comparable<?> getComparable(CmlApiObject<?> uiObj) {
				// Only ScMappingProfileUi rows get numeric sorting; any other object goes straight
				// to the default comparable.
				if (uiObj instanceof ScMappingProfileUi) {
					String lunRequested = ((ScMappingProfileUi) uiObj).getApiObject().getLunRequested();
					try {
						Integer comparableInteger = Integer.valueOf(lunRequested);
						return comparableInteger;
					} catch (NumberFormatException e) { 
						//ignore, search for regular comparable
					}
				}
				// Reached for non-numeric text or null (Integer.valueOf throws
				// NumberFormatException for both) and for non-profile rows.
				return super.getComparable(uiObj);
			}
		});
		mappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gLunUsed, 70));
		mappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gReadOnly, 70));
	
		// Same server-icon lookup and fallback as the profile column, but read from the
		// ScMapping's serial number and server index.
		mappingColumns.add(new CmlApiUiColumn(ScMapping.gServer, 200) {
			@Override
			public ImageIcon getIcon(CmlApiUiObject<?> uiObj) {
				ScMapping obj = ((ScMapping) uiObj.getApiObject());
				StorageCenterService service = StorageCentersManager.get().getScService(obj.getScSerialNumber());
				if (service != null) {
					ScServerUi server = service.getScServer(obj.getServerIndex(), true);
					if (server != null) {
						return server.getSmallImage();
					}
				}
				return CmlImageManager.getInstance().getSmallImage("server");
			}
		});
		mappingColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus));
		mappingColumns.add(new CmlApiUiColumn(ScMapping.gTransport, 80));
		mappingColumns.add(new CmlApiUiColumn(ScMapping.gServerHba, 150));
		mappingColumns.add(new CmlApiUiColumn(ScMapping.gControllerPort, 120));
		mappingColumns.add(new CmlApiUiColumn(ScMapping.gLun, 50));
		mappingColumns.add(new CmlApiUiColumn(ScMapping.gReadOnly, 80));
	}
	
	/**
	 * Shared by all mapping tabs; -1 means no position has been captured yet. The first tab to
	 * refresh stores its initial divider location, and later refreshes reuse the stored value.
	 */
	private static int mappingSplitPanePosition = -1;

	
	@Override
	public String getImageString() {
		return "disk";
	}
	
	@Override
	public CmlMenu<ScExternalDevice, ScExternalDeviceUi> getMenu() {
		CmlMenu<ScExternalDevice, ScExternalDeviceUi> menu = new CmlMenu<ScExternalDevice, ScExternalDeviceUi>(true);
		// The two validators check the same status attribute against StatusEnum.Down and differ
		// only in the boolean flag. The import item is gated by the first and the delete item by
		// the second.
		CmlEnumMenuValidator<StatusEnum, ScExternalDevice, ScExternalDeviceUi> upValidator = new CmlEnumMenuValidator<StatusEnum, ScExternalDevice, ScExternalDeviceUi>(RallarelApiEmScStatusObject.gStatus, false, StatusEnum.Down);
		CmlEnumMenuValidator<StatusEnum, ScExternalDevice, ScExternalDeviceUi> downValidator = new CmlEnumMenuValidator<StatusEnum, ScExternalDevice, ScExternalDeviceUi>(RallarelApiEmScStatusObject.gStatus, true, StatusEnum.Down);
		
		// Besides the status validator, the import item also requires the admin menu validator.
		menu.addMenuItem(ClientCatalog.getMessage("SC_ImportFromExternalDevice"), CmlImageManager.getInstance().getSmallImage("controllers", "object_add"), false, new CmlMenuItemListener<ScExternalDevice, ScExternalDeviceUi>() {
			@Override
			public void menuItemSelected(List<ScExternalDeviceUi> objectList) {
				// Import works on one device at a time, so a selection of two or more does
				// nothing.
				if (objectList.size() == 1) {
					MappingWizard.thinImportFromExternalDevice(objectList.get(0));
				}
			}
		}, Client.getIsAdminMenuValidator(), new CmlMenuValidator[] {upValidator});
		
		menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<ScExternalDevice, ScExternalDeviceUi>() {
			@Override
			public void menuItemSelected(List<ScExternalDeviceUi> objectList) {
				// An empty selection opens no dialog.
				if (objectList.size() > 0) {
					CmlApiObjectRunMultipleDialog.deleteObjects(CmlUiUtil.getDimension(700, 300), objectList, getBasicScColumns(), ClientCatalog.getMessage("SC_Delete"), ClientCatalog.getMessage("SC_DeleteExternalDevicesQuestion"), WebHelpUtil.DIALOG_STORAGECENTER_EXTERNAL_DEVICE_DELETE, new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
						@Override
						public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel refreshPanel, CmlProgressPanel progressPanel) throws RallarelApiMethodException {
							// The service comes from the first selected device's serial number,
							// and every device in the list is deleted through it. If no service is
							// found, nothing is deleted and the task still answers okay.
							long scIndex = objectList.get(0).getApiObject().getScSerialNumber();
							StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
							if (service != null) {
								for (ScExternalDeviceUi object : objectList) {
									// Each delete is started asynchronously and passed to
									// handleAsyncTask with the progress panel. The object is then
									// marked deleted, which makes getTabbedPanels return no tabs
									// and makes both tabs skip their server queries for it.
									CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), object.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), progressPanel);
									object.markDeleted();
								}
								// The disk folders of that storage center are refreshed once,
								// after all the deletes.
								StorageCenterUtil.refreshDiskFolders(scIndex, 69696969L, false, true);
							}
							return CmlDialog.CmlDialogAnswer.okay();
						}
						
						@Override
						public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
							// The storage viewer is reloaded only when the dialog finished with
							// OKAY.
							if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
								Client.getPanel().getStorageViewer().reload();
							}
						}
					});
				}
			}
		}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator()}, new CmlMenuValidator[] {downValidator});
		return menu;
	}
	
	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab panel) {
		// A new panel is built on each call, so its tabs and tables are not shared between calls.
		return new ExternalDeviceExplorerPanel(panel, this);
	}

	
	/**
	 * Explorer view of one device: the attribute panel on top and the tabs chosen in
	 * getTabbedPanels.
	 */
	private static class ExternalDeviceExplorerPanel extends CmlApiScStoragePanel<ScExternalDevice, ScExternalDeviceUi> {
		private static final long serialVersionUID = 6233475668147677729L;
		
		private final CmlApiAttributePanel attrPanel;

		public ExternalDeviceExplorerPanel(StorageCenterStorageTab panel, ScExternalDeviceUi obj) {
			super(panel, obj);
			// refreshObjData fills attribute groups 1 and 2 of this panel.
			attrPanel = new CmlApiAttributePanel(this.getApiObj(), 3, false);
		}

		protected CmlApiAttributePanel getAttributePanel() {
			return attrPanel;
		}

		@Override
		protected void refreshObjData() {
			// Runs on the Swing event thread. removeAll comes first so that repeated refreshes
			// rebuild the attributes instead of appending duplicates.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					attrPanel.removeAll();
					attrPanel.addAttributes(1, ScExternalDevice.gIndex, RallarelApiEmScStatusObject.gStatus, ScExternalDevice.gSize, ScExternalDevice.gMapped);
					attrPanel.addAttributes(2, ScExternalDevice.gSerialNumber, ScExternalDevice.gVendor, ScExternalDevice.gVendorSpec);
				}
			});
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			// A deleted device gets no tabs. A mapped one gets the mapping tab before the import
			// tab, and an unmapped one gets only the import tab.
			if (!this.getApiUiObj().isDeleted()) {
				if ((this.getApiUiObj().getApiObject()).isMapped()) {
					tabList.add(new ExternalDeviceMappingTab(this));
				}
				tabList.add(new ExternalDeviceImportTab(this));
			}
			return tabList;
		}

		
		/**
		 * Mapping profiles are shown in the top half of a vertical split and the mappings of the
		 * selected profile in the bottom half.
		 */
		private static class ExternalDeviceMappingTab extends CmlTab {
			private static final long serialVersionUID = 1009463317982985821L;

			private final ExternalDeviceExplorerPanel panel;

			private CmlTablePanel<ScMappingProfile, ScMappingProfileUi> mappingProfileTable;
			private CmlPanel mappingPanel;
			private CmlTablePanel<ScMapping, CmlApiScUiObject<ScMapping>> mappingTable;

			private ExternalDeviceMappingTab(ExternalDeviceExplorerPanel panel) {
				super(new BorderLayout(), ClientCatalog.getMessage("SC_Mappings"), "", null, true, true, false, "");
				this.panel = panel;
			}
			
			@Override
			protected void refreshUiData() {
				if (this.panel.getApiUiObj().isDeleted()) { //If the object is deleted, we shouldn't get mapping profiles for it.
					return;
				}
				
				// Starts empty, so a failed or skipped fetch leaves an empty list for updateTable
				// at the end of this method.
				Collection<ScMappingProfileUi> mappingProfileList = new ArrayList<ScMappingProfileUi>();
				try {
					ScMappingProfile[] mappingProfiles = this.panel.getApiObj().getMappingProfileList(ConnectionManager.getService());
					ClientLoggingUtil.logMessage("Retrieved Mapping Profiles [Count: " + mappingProfiles.length + "]");
					StorageCenterService service = StorageCentersManager.get().getScService(this.panel.getApiObj().getScSerialNumber());
					// Wraps each fetched profile in a ScMappingProfileUi bound to the device's
					// storage center service.
					mappingProfileList = CmlApiScUiObject.createAttributeList(ScMappingProfileUi.class, mappingProfiles, service);
				} catch (RallarelApiException e) {
					CmlUiUtil.showExceptionDialog(e, this.panel.getApiObj().getScSerialNumber());
				} catch (RallarelApiMethodException e) {
					// ObjectNotAvailable is swallowed without a dialog, and the profile list stays
					// empty. Other method errors are shown.
					if (!e.getErrorState().equals(ErrorStateEnum.ObjectNotAvailable)) {
						CmlUiUtil.showExceptionDialog(e, this.panel.getApiObj().getScSerialNumber());
					}
				}
				
				// A new splitter is configured on every refresh, but it is added to the tab only
				// on the first refresh, when mappingProfileTable is still null.
				final JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
				splitter.setBorder(null);
				splitter.setDividerLocation(0.25);
				// A resize weight of 0.25 gives the top table a quarter of any extra space when
				// the tab resizes.
				splitter.setResizeWeight(0.25);
				
				// Only the first refresh in the process records a position; after that, the shared
				// value overrides the 0.25 set above.
				if (mappingSplitPanePosition < 0) {
					mappingSplitPanePosition = splitter.getDividerLocation();
				}
				splitter.setDividerLocation(mappingSplitPanePosition);
				
				// Remember the divider position across refreshes
				splitter.addMouseMotionListener(new MouseMotionListener() {
					@Override
					public void mouseDragged(MouseEvent ev) {
					}
					@Override
					public void mouseMoved(MouseEvent ev) {
						mappingSplitPanePosition = splitter.getDividerLocation();						
					}
				});
				
				// The table, its listeners and the splitter placement are set up once, and later
				// refreshes only push new data.
				if (mappingProfileTable == null) {
					add(splitter, BorderLayout.CENTER);
					mappingProfileTable = new CmlTablePanel<ScMappingProfile, ScMappingProfileUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(200, 200), true, false, false, true, mappingProfileColumns);
					mappingProfileTable.setDoubleClickListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent arg0) {
							// A double-click selects the server of the selected profile in the
							// object tree.
							panel.getTab().selectObjectInTree(mappingProfileTable.getSelected().getApiObject().getServer());
						}
					});
					// The table becomes the splitter's top component later, on the event thread.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							splitter.setTopComponent(mappingProfileTable);
						}
					});
					
					// Any selection change re-runs the mapping panel's refresh, which fetches
					// mappings for the newly selected profile.
					mappingProfileTable.addListSelectionListener(new ListSelectionListener() {
						@Override
						public void valueChanged(ListSelectionEvent arg0) {
							if (mappingPanel != null) {
								mappingPanel.refreshUi();
							}
						}
					});
				}
				// Built once; its refresh reads the current selection from mappingProfileTable
				// each time, so it depends on that table existing.
				if (mappingPanel == null) {
					mappingPanel = new CmlPanel(new BorderLayout(), false, true, true) {
						private static final long serialVersionUID = 5810213885878261940L;
						@Override
						protected void refreshUiData() {
							ArrayList<CmlApiScUiObject<ScMapping>> mappingList = new ArrayList<>();
							
							try {
								// With no table, no selection or no mappings, mappingList stays
								// empty and the mapping table is cleared.
								if (mappingProfileTable != null) {
									ScMappingProfileUi selected = mappingProfileTable.getSelected();
									if (selected != null) {
										ScMappingProfile mappingProfile = selected.getApiObject();
										if (mappingProfile != null) {
											ScMapping[] mappings = mappingProfile.getMappingList(ConnectionManager.getService());
											if (mappings != null) {
												for (ScMapping mapping : mappings) {
													mappingList.add(new CmlApiScUiObject<ScMapping>(mapping));
												}
											}
										}
									}
								}
							} catch (RallarelApiException e) {
								CmlUiUtil.showExceptionDialog(e, panel.getApiObj().getScSerialNumber());
							} catch (RallarelApiMethodException e) {
								// As in the profile fetch, ObjectNotAvailable leaves an empty list
								// without a dialog.
								if (e.getErrorState() != ErrorStateEnum.ObjectNotAvailable) {
									CmlUiUtil.showExceptionDialog(e, panel.getApiObj().getScSerialNumber());
								}
							}
							
							// Created on the first refresh of the mapping panel and kept for later
							// refreshes.
							if (mappingTable == null) {
								mappingTable = new CmlTablePanel<ScMapping, CmlApiScUiObject<ScMapping>>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(200, 200), true, false, false, false, mappingColumns);
								mappingTable.setBorder(null);
								mappingTable.setDoubleClickListener(new ActionListener() {
									@Override
									public void actionPerformed(ActionEvent arg0) {
										// Mapping rows belong to the selected profile, so a
										// double-click on a mapping also selects that profile's
										// server in the tree.
										panel.getTab().selectObjectInTree(mappingProfileTable.getSelected().getApiObject().getServer());
									}
								});
							}
							// The table is added to the mapping panel on the event thread, while
							// its data is updated right away below.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									mappingPanel.add(mappingTable, BorderLayout.CENTER);
								}
							});
							mappingTable.updateTable(mappingList);
						}
					};
					// The first refresh runs before the panel is placed, wrapped in a header, as
					// the splitter's bottom component.
					mappingPanel.refreshUi();
					splitter.setBottomComponent(new CmlHeaderPanel(mappingPanel, ClientCatalog.getMessage("SC_MappingDetails"), null, false, false, null, false));
				
				}
				// The profiles are pushed last, after both halves of the split exist.
				mappingProfileTable.updateTable(mappingProfileList, true);
			}
		}

		/**
		 * Lists the import entries reported for the device in a single table.
		 */
		private static class ExternalDeviceImportTab extends CmlTab {
			private static final long serialVersionUID = 2208358235818544940L;

			private CmlTablePanel<ScExternalDeviceImport, ScExternalDeviceImportUi> externalDeviceImportTable;
			private final ExternalDeviceExplorerPanel panel; 

			private ExternalDeviceImportTab(ExternalDeviceExplorerPanel panel) {
				super(new BorderLayout(), ClientCatalog.getMessage("SC_ExternalDeviceImport"), "", null, false, true, false, "");
				this.panel = panel;
			}
			
			@Override
			protected void refreshUiData() {	
				// Stays null when the device is deleted or the fetch fails. In that case the table
				// below keeps its previous rows instead of being cleared.
				ArrayList<ScExternalDeviceImportUi> externalDeviceImportList = null;
				try {
					if (!this.panel.getApiUiObj().isDeleted()) { //If the object is deleted, we shouldn't get import info for it.
						// Fetches the import list and wraps each entry in
						// ScExternalDeviceImportUi, bound to the device's storage center service.
						Collection<ScExternalDeviceImportUi> externalDeviceImports = CmlApiScUiObject.createAttributeList(ScExternalDeviceImportUi.class, this.panel.getApiObj().getImportList(ConnectionManager.getService()), StorageCentersManager.get().getScService(this.panel.getApiObj().getScSerialNumber()));
						externalDeviceImportList = new ArrayList<>(externalDeviceImports);
					}
				} catch (RallarelApiException e) {
					CmlUiUtil.showExceptionDialog(e);
				} catch (RallarelApiMethodException e) {
					// ObjectNotAvailable is ignored here too, without a dialog.
					if (!e.getErrorState().equals(ErrorStateEnum.ObjectNotAvailable)) {
						CmlUiUtil.showExceptionDialog(e);
					}
				}

				// The table and its placement in the tab are created only once.
				if (externalDeviceImportTable == null) {
					externalDeviceImportTable = new CmlTablePanel<ScExternalDeviceImport, ScExternalDeviceImportUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, ScExternalDeviceImportUi.getImportColumns());
					add(externalDeviceImportTable, BorderLayout.CENTER);
				}
				if (externalDeviceImportList != null) {
					externalDeviceImportTable.updateTable(externalDeviceImportList);
				}
			}
		}
	}
}
