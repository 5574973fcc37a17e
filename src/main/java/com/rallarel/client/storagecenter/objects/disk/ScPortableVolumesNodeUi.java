/*
 * Represents the portable volumes node under one storage center in the client's storage tree, with
 * its context menu, explorer panel and schedule grid model. getMenu asks the server for the
 * portable volume node list each time the menu is built and offers the baseline and
 * disk-management wizards only when an Unassigned node exists; editing the schedule is always
 * offered. The explorer panel shows the portable volume disks taken from the storage tab and a
 * read-only grid of the portable volume schedule fetched from the storage center.
 * PortableVolumeScheduleDataModel converts between the server's per-priority schedules (day arrays
 * of hours) and the grid's hour-by-day cell values, in both directions.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.HourOfDayEnum;
import com.rallarel.api.enums.PortableVolumeNodeTypeEnum;
import com.rallarel.api.enums.PortableVolumePriorityEnum;
import com.rallarel.api.methodobjects.ScPortableVolumePrioritySchedule;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeDisk;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeNode;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeSchedule;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.portablevolume.ReplicationBaselineWizard;
import com.rallarel.client.storagecenter.dialogs.portablevolume.ScPortableVolumeEditScheduleDialog;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlScheduleGrid;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

public class ScPortableVolumesNodeUi extends CmlBasicApiScUiObject implements ScStorageObject {
	public ScPortableVolumesNodeUi(StorageCenterUi storageCenter) {
		super(ClientCatalog.getMessage("SC_PortableVolumes"), "portable_volumes", storageCenter);
		
		// The backing API object is a generic basic object, so its type name and instance id are
		// set here; the instance id is copied from the storage center so this node is identified
		// with that storage center.
		this.getApiObject().setObjectType("ScPortableVolumesNode");
		this.getApiObject().setInstanceId(storageCenter.getApiObject().getInstanceId());
	}
	
	@Override
	public CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> getMenu() {
		ScPortableVolumeNode[] portableVolumeNodeList = null;
		try {
			// Fetched on every menu build, so the menu reflects the server's current nodes; if
			// either API exception is thrown the stack trace is printed, the list stays null and
			// only the schedule item is added.
			portableVolumeNodeList = (storageCenter.getApiObject().getPortableVolumeNodeList(ConnectionManager.getService()));
		} catch (RallarelApiException e) {
			e.printStackTrace();
		} catch (RallarelApiMethodException e) {
			e.printStackTrace();
		}
		boolean unassignedFound = false;
		if (portableVolumeNodeList != null) {
			for (ScPortableVolumeNode pvNode : portableVolumeNodeList) {
				// The first Unassigned node is enough; the loop stops there.
				if (pvNode.getType().equals(PortableVolumeNodeTypeEnum.Unassigned)) {
					unassignedFound = true;
					break;
				}
			}
		}
		CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> menu = new CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>(true);
		if (unassignedFound) {
			menu.addMenuItem(ClientCatalog.getMessage("REPL_StartReplicationBaseline"), CmlImageManager.getInstance().getSmallImage("replication_baseline"), false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>() {
				public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
					ReplicationBaselineWizard.startReplicationBaseline(storageCenter);
				};
			}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getReplicationMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[0]);
			menu.addMenuItem(ClientCatalog.getMessage("REPL_ManagePortableVolumeDisks"), CmlImageManager.getInstance().getSmallImage("disk", "object_add"), false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>() {
				public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
					ReplicationBaselineWizard.startManageDisksReplicationBaseline(storageCenter);
				};
			}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getReplicationMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[0]);
		}
		// Added whether or not an Unassigned node exists, with the same three validators as the
		// wizard items.
		menu.addMenuItem(ClientCatalog.getMessage("SC_EditPortableVolumeSchedule"), CmlImageManager.getInstance().getSmallImage("schedule", "properties"), false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>() {
			public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
				ScPortableVolumeEditScheduleDialog.editPortableVolumeSchedule(storageCenter,storageCenter.getApiObject());
			};
		}, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getReplicationMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[0]);
		return menu;
	}
	
	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab storageTab) {
		return new PortableVolumesNodeExplorerPanel(storageTab, this);
	}
	
	private static class PortableVolumesNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScPortableVolumesNodeUi> {
		private static final long serialVersionUID = 4947360981119961744L;
		/**
		 * Taken from the storage tab once, when the panel is constructed; each table refresh reads
		 * this same collection.
		 */
		private final Collection<ScPortableVolumeDiskUi> portableVolumeDisksList;
		private final ScPortableVolumesNodeUi portableVolumesNodeUi;
		
		public PortableVolumesNodeExplorerPanel(StorageCenterStorageTab storageTab, ScPortableVolumesNodeUi obj) {
			super(obj);
			portableVolumeDisksList = storageTab.getPortableVolumeDisksList();
			this.portableVolumesNodeUi = obj;
		}
		
		protected CmlPanel getReplacementAttributePanel() {
			final CmlPanel pvDiskPanel = new CmlPanel(new BorderLayout(), false, true, true) {
				private static final long serialVersionUID = 2173797836227383664L;
				CmlTablePanel<ScPortableVolumeDisk, ScPortableVolumeDiskUi> tablePanel;
				
				@Override
				protected void refreshUiData() {
					// Children are cleared and re-added on every refresh, while the table itself
					// is created only on the first refresh and reused, so its column setup and
					// minimum height of 4 rows are applied once.
					removeAll();
					
					if (tablePanel == null) {
						tablePanel = new CmlTablePanel<ScPortableVolumeDisk, ScPortableVolumeDiskUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, ScPortableVolumeDiskUi.getBasicScColumns());
						tablePanel.setMinTableHeightByNumRows(4);
					}
					add(CmlLabel.createLabel(ClientCatalog.getMessage("SC_PortableVolumeDisks")), BorderLayout.NORTH);
					add(tablePanel, BorderLayout.CENTER);
					tablePanel.updateTable(portableVolumeDisksList);
				}
				
			};
			
			final CmlPanel primaryPanel = new CmlPanel(new BorderLayout(), false, false, true);
			
			// The disk panel is placed into the returned container later on the Swing event
			// thread, after this method has returned it; the disk panel's own refresh is started
			// right away below.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					primaryPanel.removeAll();
					
					primaryPanel.add(pvDiskPanel, BorderLayout.CENTER);
				}
			});
			pvDiskPanel.refreshUi();
			
			return primaryPanel;
		}
		
		@Override
		protected CmlPanel getSecondaryPanel() {
			final CmlPanel schedulePanel = new CmlPanel(new BorderLayout(), false, true, true) {
				private static final long serialVersionUID = -5299959665062323634L;
				ScPortableVolumeSchedule pvSchedule = null;
				CmlScheduleGrid scheduleGrid = null;
				
				@Override
				protected void refreshUiData() {
					try {
						// The schedule is read from the server on each refresh and a new grid is
						// built from it as a read-only model (isEditable false).
						pvSchedule = portableVolumesNodeUi.storageCenter.getApiObject().getPortableVolumeSchedule(ConnectionManager.getService());
						scheduleGrid = new CmlScheduleGrid(new PortableVolumeScheduleDataModel(portableVolumesNodeUi.storageCenter.getApiObject(), pvSchedule.getScheduleList(), false));
						add(scheduleGrid, BorderLayout.CENTER);
					} catch (RallarelApiMethodException e) {
						// On a RallarelApiMethodException the user sees an error dialog labelled
						// with the storage center serial number and no grid is added.
						CmlUiUtil.showExceptionDialog(e, portableVolumesNodeUi.storageCenter.getApiObject().getScSerialNumber());
					}
				}
				
			};
			
			final CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					secondaryPanel.removeAll();
					
					secondaryPanel.add(new CmlHeaderPanel(schedulePanel, ClientCatalog.getMessage("SC_PortableVolumeSchedule"), null, true, false, null, false), BorderLayout.CENTER);
				}
			});
			schedulePanel.refreshUi();
			
			return secondaryPanel;
		}
	}
	
	public static class PortableVolumeScheduleDataModel extends CmlScheduleGrid.CmlScheduleGridDataModel {
    	private static final long serialVersionUID = -7556316629528207413L;
    	
    	public PortableVolumeScheduleDataModel(StorageCenter sc, ScPortableVolumePrioritySchedule[] pvPrioritySchedArray, boolean isEditable) {
            super(CmlScheduleGrid.ScheduleType.PRIORITY, isEditable);
    		// Fills every cell with 100 when editable or 101 otherwise, so any hour named by none
    		// of the schedules keeps that fill value.
    		initRallarelColors();
    		
    		try {
                if (this.editable) {
                	setAll(100L);
                } else {
                	setAll(101L);
                }
                
    			// days are indexed from Sunday (0) to Saturday (6)
    			for (ScPortableVolumePrioritySchedule sched : pvPrioritySchedArray) {
    				// Each schedule entry carries one priority; its hour lists for Sunday (0) to
    				// Saturday (6) write that priority's value into those cells, and when two
    				// entries name the same hour the later entry in the array wins.
    				setValues(0, sched.getSundaySchedule(), sched.getPriority());
                    setValues(1, sched.getMondaySchedule(), sched.getPriority());
                    setValues(2, sched.getTuesdaySchedule(), sched.getPriority());
                    setValues(3, sched.getWednesdaySchedule(), sched.getPriority());
                    setValues(4, sched.getThursdaySchedule(), sched.getPriority());
                    setValues(5, sched.getFridaySchedule(), sched.getPriority());
                    setValues(6, sched.getSaturdaySchedule(), sched.getPriority());
    			}
    		} catch (Exception exc) {
    			exc.printStackTrace();
    		} finally {
                // Runs even when reading the schedules throws, so a model built from server data
                // never starts out marked as changed and its used-colour set is always
                // initialised.
                changedFlag = false;
                initUsedColors();
    		}
    	}
    	

		/**
		 * A null hour list for a day leaves that column untouched.
		 */
		private void setValues(int day, HourOfDayEnum[] schedule, PortableVolumePriorityEnum priority) {
			if (schedule == null) {
				return;
			}
			for (HourOfDayEnum hour : schedule) {
				String temp = hour.getDescription(); //Hour_«hourNum»
				// The hour number comes from the enum description: "Hour_07" becomes "07" and
				// parses to 7, which then fills row 7 of the given day column.
				int hourVal = Integer.parseInt(temp.replace("Hour_", ""));
				
				// Cells are indexed [hour][day], rows 0 to 23 and columns 0 to 6.
				this.bwValues[hourVal][day] = priority.getValue();
			}
		}
		
		/**
		 * Inverse of setValues for one priority: it collects, for each day, the hours whose cell
		 * equals that priority's value.
		 */
		private ScPortableVolumePrioritySchedule populatePortableVolumePrioritySchedule(long[][] rawSchedule, PortableVolumePriorityEnum priority) {
			ScPortableVolumePrioritySchedule retObj = new ScPortableVolumePrioritySchedule();
			retObj.setPriority(priority);
			int selectedColor = priority.getValue();
			//Iterate over days
			for (int i = 0; i <= 6; i++) {
				ArrayList<HourOfDayEnum> tempList = new ArrayList<HourOfDayEnum>();
				//Iterate over hours
				for (int j = 0; j < 24; j++) {
					//If it's the right color then add it
					if(rawSchedule[j][i] == selectedColor) {
						// The hour is padded to two digits to rebuild the enum description, e.g. j
						// = 7 gives "Hour_07".
						tempList.add(HourOfDayEnum.getEnum("Hour_" + String.format("%02d", j)));
					}
				}
				// Days with no matching hour are left unset on the returned object rather than
				// given an empty array.
				if (tempList.size() > 0) {
					HourOfDayEnum[] temp = tempList.toArray(new HourOfDayEnum[tempList.size()]); 
					//Now we need to set the right one!
					if (i == 0) {
						retObj.setSundaySchedule(temp);
					} else if (i == 1) {
						retObj.setMondaySchedule(temp);
					} else if (i == 2) {
						retObj.setTuesdaySchedule(temp);
					} else if (i == 3) {
						retObj.setWednesdaySchedule(temp);
					} else if (i == 4) {
						retObj.setThursdaySchedule(temp);
					} else if (i == 5) {
						retObj.setFridaySchedule(temp);
					} else if (i == 6) {
						retObj.setSaturdaySchedule((temp));
					}
				}
			}
						
			return retObj;
		}
		
		/**
		 * True only when every one of the 7 × 24 cells holds the NotAllowed value.
		 */
		public boolean isPriorityScheduleAllNotAllowed() {
			boolean result = true;
			
			//Iterate over days
			for (int i = 0; i <= 6; i++) {
				//Iterate over hours
				for (int j = 0; j < 24; j++) {
					//Any hour with a value other than 1 means false
					if(bwValues[j][i] != PortableVolumePriorityEnum.NotAllowed.getValue()) {
						// The break leaves only the hour loop, but result, once false, is never
						// set back to true, so the answer is still correct.
						result = false;
						break;
					}
				}
			}
			
			return result;
		}
		
		/**
		 * True when at least one cell holds the given priority's value; used by getScheduleList to
		 * skip priorities that appear nowhere.
		 */
		public boolean isPrioritySet(PortableVolumePriorityEnum priority) {
			boolean result = false;
			
			int tempColor = priority.getValue();
			//Iterate over days
			for (int i = 0; i <= 6; i++) {
				//Iterate over hours
				for (int j = 0; j < 24; j++) {
					//If it is the passed in color then return true
					if(bwValues[j][i] == tempColor) {
						// As in the check above, the break ends only the hour loop, and result
						// stays true afterwards.
						result = true;
						break;
					}
				}
			}
			
			return result;
		}
		
		/**
		 * Builds one schedule per priority that appears in the grid, in the order High, Medium,
		 * Low, NotAllowed; cells holding a value that matches none of the four priorities go into
		 * no entry.
		 */
		public ArrayList<ScPortableVolumePrioritySchedule> getScheduleList() {
			ArrayList<ScPortableVolumePrioritySchedule> retVal = new ArrayList<ScPortableVolumePrioritySchedule>();
			
			if (isPrioritySet(PortableVolumePriorityEnum.High)) {
				retVal.add(populatePortableVolumePrioritySchedule(bwValues, PortableVolumePriorityEnum.High));
			}
			
			if (isPrioritySet(PortableVolumePriorityEnum.Medium)) {
				retVal.add(populatePortableVolumePrioritySchedule(bwValues, PortableVolumePriorityEnum.Medium));	
			}
			
			if (isPrioritySet(PortableVolumePriorityEnum.Low)) {
				retVal.add(populatePortableVolumePrioritySchedule(bwValues, PortableVolumePriorityEnum.Low));
			}
			
			if (isPrioritySet(PortableVolumePriorityEnum.NotAllowed)) {
				retVal.add(populatePortableVolumePrioritySchedule(bwValues, PortableVolumePriorityEnum.NotAllowed));
			}
			
			return retVal;
		}

    }
}
