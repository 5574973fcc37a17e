/*
 * Edits a Windows server agent's settings in three groups: general fields, the space recovery
 * schedule, and a manual mapping of storage center servers. editServer builds the dialog around
 * the server's modify method, and EditPanel binds its controls to that method's attributes. On OK,
 * runApiMethod copies the hand-built schedule controls into the method and starts it
 * asynchronously. Manual mappings do not go through the modify method: each add or remove is sent
 * at once by its own server call, and the table is then reloaded from the server. Servers with
 * cluster index 0 also get auto-manage and folder controls.
 */
package com.rallarel.client.serveragent.windows;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.SpaceRecoveryScheduleEnum;
import com.rallarel.api.methodobjects.SpaceRecoverySchedule;
import com.rallarel.api.objects.serveragent.SaFolder;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaWindowsServer;
import com.rallarel.api.objects.serveragent.SaWindowsServer.SaWindowsServerModifyMethod;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.client.serveragent.ServersDialog;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.server.ScServerDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog.StorageCenterDialog;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiEnumComboBox;
import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings({"unchecked"})
public class SaWindowsServerDialog extends ServersDialog {
	
	// Returns true only when the user closes the dialog with OK. If building the dialog fails, for
	// example while fetching the modify method, the error is shown and false is returned.
	public static boolean editServer(SaWindowsServerUi server) {
		try {
			return new SaWindowsServerDialog(server).showDialog() == CmlDialogReturn.OKAY;
		} catch (RallarelApiException e) {
			CmlUiUtil.showExceptionDialog(e);
			return false;
		}
	}
	
	private SaWindowsServerDialog(SaWindowsServerUi object) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("CB_EditWindowsServerSettings"), getInitialSize(object.getApiObject()), "Edit_Settings_windowsserver_dialog");
		// The same modify method object both backs the bound controls and is sent in runApiMethod,
		// so edits collect in it until OK.
		setDialogPanel(new EditPanel(object, object.getApiObject().getModifyMethod(ConnectionManager.getService())));
	}

	// Cluster index 0 gets the taller size because only that case adds the auto-manage checkboxes
	// and the folder tree in EditPanel.
	private static CmlUiDimension getInitialSize(SaWindowsServer server) {
		if (server.getClusterIndex() == 0) {
			return CmlUiUtil.getDimension(775, 695);
		} else {
			return CmlUiUtil.getDimension(745, 460);
		}
	}

	private static final long serialVersionUID = 4062050365397695698L;
	
	private class EditPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 4317301844924982847L;
		
		/**
		 * Collects the bound values; the schedule is set into it by hand just before it is
		 * started.
		 */
		private final SaWindowsServer.SaWindowsServerModifyMethod method;

		private final SaWindowsServer server;
		
		private final CmlApiBooleanBoundControl allowSpaceRecoveryBound;
		private final CmlApiBooleanBoundControl volumesUseDefaultSchedule;
		private final SaSpaceRecoveryScheduleBound scheduleBound;
		/**
		 * Filled only in runApiMethod, from the schedule bound plus the day controls.
		 */
		private SpaceRecoverySchedule schedule;
		
		private final CmlTablePanel<ScServer, ScServerUi> manualServer;
		/**
		 * Pending storage center server picked by the Add button; refreshUiData sends it and then
		 * clears it.
		 */
		private ScServerUi scserver;
		
		/**
		 * Hand-placed schedule controls that are not bound: the day combo serves weekly schedules,
		 * and the two radio buttons choose between a fixed day and the last day for monthly ones.
		 */
		private final CmlApiEnumComboBox<DayOfWeekEnum> dayBox = CmlApiEnumComboBox.createComboBox(DayOfWeekEnum.values());
		private final CmlCheckBox lastDayChBox = CmlCheckBox.create(SpaceRecoverySchedule.gLastDayOfMonth.getUiString(), false);
		private final CmlNumberField dayOfMonthField = CmlNumberField.createIntField(1, 3, false, 2);
		private final ButtonGroup monthlyGroup = new ButtonGroup();
		private final JRadioButton onSpecificDayButton = CmlRadioButton.create(ClientCatalog.getMessage("SC_OnSpecificDate"), true, monthlyGroup);
		private final JRadioButton lastDayOfMonthButton = CmlRadioButton.create(ClientCatalog.getMessage("SC_LastDayOfMonth"), false, monthlyGroup);
		private final CmlLabel weeklyOnFollowingDayLbl = CmlLabel.createLabel(ClientCatalog.getMessage("SC_OccursWeeklyOnTheFollowingDay"));
		
		private EditPanel(SaWindowsServerUi object, SaWindowsServerModifyMethod method) {
			super(method, "Edit", null);
			this.server = object.getApiObject();
			this.method = method;
			
			addSection(ClientCatalog.getMessage("SA_GENERAL"));
			addBound(CmlApiBoundControl.createBasicBound(SaServer.gName, CmlTextField.create(server.getName(), 52, true)));
			addBound(SaWindowsServerModifyMethod.gConnectionTimeout, server.getConnectionTimeout());
			
			if (server.getClusterIndex() == 0) {
				// The VM auto-manage option depends on storage center auto-manage being on.
				final CmlApiBooleanBoundControl autoBound = CmlApiBoundControl.createBound(SaWindowsServerModifyMethod.gAutoManageStorageCenters, server.isAutoManageStorageCenters());
				addBound(autoBound);

				final CmlApiBooleanBoundControl autoBoundVm = CmlApiBoundControl.createBound(SaWindowsServerModifyMethod.gAutoManageVirtualMachinesOnStorageCenters, server.isAutoManageVirtualMachinesOnStorageCenters());
				addBound(autoBoundVm);
				autoBound.getCheckBox().addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						autoBoundVm.setEnabled(autoBound.isSelected());
						// Clearing the parent also clears the child, so a hidden "on" value cannot
						// be sent while the child is disabled.
						if (!autoBound.isSelected()) autoBoundVm.setSelected(false);
					}
				});
				// The listener reacts only to clicks, so the initial enable state is set here from
				// the loaded value.
				autoBoundVm.setEnabled(autoBound.isSelected());
				
				// The folder choice is bound to the inherited tree panel, which setupUi fills and
				// preselects.
				addBound(CmlApiBoundControl.createBound(SaFolder.class, SaWindowsServerModifyMethod.gFolder, treePanel, null, false));
			}

			addSection(ClientCatalog.getMessage("SA_SpaceRecovery"));
			allowSpaceRecoveryBound = CmlApiBoundControl.createBound(SaWindowsServerModifyMethod.gAllowAutomatedSpaceRecovery, server.isAllowAutomatedSpaceRecovery());
			addBound(allowSpaceRecoveryBound);
			volumesUseDefaultSchedule = CmlApiBoundControl.createBound(SaWindowsServerModifyMethod.gVolumesUseDefaultSpaceRecoverySchedule, server.isVolumesUseDefaultSpaceRecoverySchedule());
			// This checkbox gets a second listener below that calls setEnables, so a click runs
			// both refreshComponents and setEnables.
			volumesUseDefaultSchedule.getCheckBox().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					EditPanel.this.refreshComponents();
				}
			});
			addBound(volumesUseDefaultSchedule);
			scheduleBound = new SaSpaceRecoveryScheduleBound(SaWindowsServerModifyMethod.gSpaceRecoverySchedule, server.getSpaceRecoverySchedule());
			addBound(scheduleBound);
			// yVal is the grid row counter; the specific-day row takes one row, while the last-day
			// button, weekly label and day combo share the next. They never show together because
			// their visibility depends on Monthly versus Weekly.
			addComponent(CmlUiUtil.getSmallSpacerX(), 0, yVal++, 1, 1, GridBagConstraints.WEST);
			addComponent(onSpecificDayButton, 1,yVal, 1, 1, GridBagConstraints.WEST);
			onSpecificDayButton.setVisible(scheduleBound.getComboBox().getSelected() == SpaceRecoveryScheduleEnum.Monthly);
			Box box = Box.createHorizontalBox();
			box.add(dayOfMonthField);
			box.add(Box.createHorizontalStrut(400));
			addComponent(box, 3, yVal++, 1, 1, GridBagConstraints.WEST);
			dayOfMonthField.setVisible(onSpecificDayButton.isSelected() && scheduleBound.getComboBox().getSelected() == SpaceRecoveryScheduleEnum.Monthly);
			dayOfMonthField.setEnabled(onSpecificDayButton.isSelected());
			// With no stored schedule the field keeps its creation default.
			if (server.getSpaceRecoverySchedule() != null)
				dayOfMonthField.setValue(server.getSpaceRecoverySchedule().getDayOfMonth());
			
			addComponent(lastDayOfMonthButton, 1, yVal, 1, 1, GridBagConstraints.WEST);
			lastDayOfMonthButton.setVisible(scheduleBound.getComboBox().getSelected() == SpaceRecoveryScheduleEnum.Monthly);
			lastDayOfMonthButton.setSelected(server.getSpaceRecoverySchedule() != null
					&& server.getSpaceRecoverySchedule().isLastDayOfMonth());
			// The field is editable only while the fixed-day radio is selected; the change
			// listener below keeps that in sync.
			dayOfMonthField.setEditable(onSpecificDayButton.isSelected());
			
			addComponent(weeklyOnFollowingDayLbl, 1, yVal, 1, 1, GridBagConstraints.WEST);
			weeklyOnFollowingDayLbl.setVisible(scheduleBound.getComboBox().getSelected() == SpaceRecoveryScheduleEnum.Weekly);
			weeklyOnFollowingDayLbl.setEnabled(volumesUseDefaultSchedule.getCheckBox().isSelected() && allowSpaceRecoveryBound.getCheckBox().isSelected());
			Box boxForDayCombobox = Box.createHorizontalBox();
			boxForDayCombobox.add(dayBox);
			dayBox.setSelectedItem(scheduleBound.getSpaceRecoverySchedule().getDayOfWeek());
			boxForDayCombobox.add(Box.createHorizontalStrut(250));
			addComponent(boxForDayCombobox, 3, yVal, 1, 1, GridBagConstraints.WEST);
			dayBox.setVisible(scheduleBound.getComboBox().getSelected() == SpaceRecoveryScheduleEnum.Weekly);
			dayBox.setEnabled(volumesUseDefaultSchedule.getCheckBox().isSelected() && allowSpaceRecoveryBound.getCheckBox().isSelected());
			
			onSpecificDayButton.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					dayOfMonthField.setEditable(onSpecificDayButton.isSelected());
				}
			});

			// Changing the schedule type swaps which day controls are shown.
			scheduleBound.getComboBox().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshComponents();
				}
			});

			allowSpaceRecoveryBound.getCheckBox().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setEnables();
				}
			});

			volumesUseDefaultSchedule.getCheckBox().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setEnables();
				}
			});
			
	    	addSection();
	    	
			// Table of storage center servers mapped by hand, filled by refreshManualList.
			manualServer = new CmlTablePanel<ScServer, ScServerUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 100), false, false, false, false, ScServerUi.getBasicScColumns());
			addSection(ClientCatalog.getMessage("SA_ManualSCServerMapping"));
			addComponent(manualServer);

			final CmlButton addBtn = CmlButton.create(ClientCatalog.getMessage("SC_Add"), CmlImageManager.getInstance().getMiscImage("add"), new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Two-step pick: first a storage center, then a server on it; cancelling
					// either step changes nothing.
					final StorageCenterUi sc = StorageCenterDialog.selectStorageCenter();
					if (sc == null) return;
					scserver = ScServerDialog.selectServer(null, sc.getApiObject());
					if (scserver != null) {
						// The actual add is done in refreshUiData, which also reloads the table.
						refreshUiData();
					}
				}});
			final CmlButton removeBtn = CmlButton.create(ClientCatalog.getMessage("SC_Remove"), CmlImageManager.getInstance().getMiscImage("delete"), new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Does nothing when no rows are selected.
					if (manualServer.getSelectedList().size() == 0) return;
					CmlApiObjectRunMultipleDialog.deleteObjects(ClientCatalog.getMessage("SA_DeleteSCServersQuestion"), CmlUiUtil.getDimension(550, 300), manualServer.getSelectedList(), ScServerUi.getBasicScColumns(), new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
						@Override
						public CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
							for (ScServerUi ui : manualServer.getSelectedList()) {
								// Each selected mapping is removed with its own async method call,
								// reported through the shared progress panel.
								handleAsyncTask(ConnectionManager.getService(), EditPanel.this.server.getRemoveManualScServerMethod(ConnectionManager.getService(), ui.getApiObject()).startMethodAsync(), refreshPanel);
							}
							return CmlDialogAnswer.okay();
						}
						@Override
						public void onFinishCallback(CmlDialogReturn retVal) {
							// The table is reloaded only when the delete dialog ends with OK.
							if (retVal == CmlDialogReturn.OKAY)
							refreshUi();
						}});
				}
			});
			
			CmlBasicToolBar toolBar = new CmlBasicToolBar();
			toolBar.add(addBtn);
			toolBar.add(removeBtn);
			
			addComponent(toolBar);
			manualServer.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					removeBtn.setEnabled(manualServer.getSelected() != null);
				}
			});
			// Starts disabled because the table is empty until setupUi loads it and nothing is
			// selected yet.
			removeBtn.setEnabled(false);
				
			// Applies the initial enable and visibility state to match the loaded checkbox values.
			setEnables();
        }
        
        @Override
        protected void refreshUiData() {
        	// Sends the server picked by the Add button, if there is one. It is cleared even on
        	// failure, so a later refresh never sends it again.
        	if (scserver != null) {
        		try {
					server.runAddManualScServer(ConnectionManager.getService(), scserver.getApiObject());
				} catch (RallarelApiException e1) {
					CmlUiUtil.showExceptionDialog(e1);
				} catch (RallarelApiMethodException e1) {
					CmlUiUtil.showExceptionDialog(e1);
				}
        		scserver = null;
        	}
        	refreshManualList();
        	super.refreshUiData();
        }

		/**
		 * Hides all day controls first, then shows only the set for the current schedule type; any
		 * other type leaves them all hidden. Shown controls are enabled only when both the allow
		 * checkbox and the default-schedule checkbox are checked. Example: Weekly with allow
		 * unchecked shows the label and the day combo, but both are disabled.
		 */
		private void refreshComponents() {
			dayBox.setVisible(false);
			weeklyOnFollowingDayLbl.setVisible(false);
			lastDayChBox.setEnabled(false);
			onSpecificDayButton.setVisible(false);
			dayOfMonthField.setVisible(false);
			lastDayOfMonthButton.setVisible(false);
			revalidate();
			repaint();
			final SpaceRecoveryScheduleEnum comboboxSelection = scheduleBound.getComboBox().getSelected();
			if (comboboxSelection == SpaceRecoveryScheduleEnum.Monthly) {
				onSpecificDayButton.setVisible(true);
				onSpecificDayButton.setEnabled(volumesUseDefaultSchedule.getCheckBox().isSelected()
						&& allowSpaceRecoveryBound.getCheckBox().isSelected());
				dayOfMonthField.setVisible(true);
				dayOfMonthField.setEditable(onSpecificDayButton.isSelected());
				dayOfMonthField.setEnabled(volumesUseDefaultSchedule.getCheckBox().isSelected()
						&& allowSpaceRecoveryBound.getCheckBox().isSelected());
				lastDayOfMonthButton.setVisible(true);
				lastDayOfMonthButton.setEnabled(volumesUseDefaultSchedule.getCheckBox().isSelected()
						&& allowSpaceRecoveryBound.getCheckBox().isSelected());
				lastDayChBox.setVisible(true);
				lastDayChBox.setEnabled(lastDayOfMonthButton.isSelected());
				revalidate();
				repaint();
			}
			if (comboboxSelection == SpaceRecoveryScheduleEnum.Weekly) {
				weeklyOnFollowingDayLbl.setVisible(true);
				weeklyOnFollowingDayLbl.setEnabled(volumesUseDefaultSchedule.getCheckBox().isSelected()
						&& allowSpaceRecoveryBound.getCheckBox().isSelected());
				dayBox.setVisible(true);
				dayBox.setEnabled(volumesUseDefaultSchedule.getCheckBox().isSelected()
						&& allowSpaceRecoveryBound.getCheckBox().isSelected());
				revalidate();
				repaint();
			}
		}

		/**
		 * The default-schedule checkbox follows the allow checkbox, and the schedule combo needs
		 * both checked. refreshComponents then brings the day controls in line.
		 */
		private void setEnables() {
			volumesUseDefaultSchedule.setEnabled(allowSpaceRecoveryBound.getCheckBox().isSelected());
			scheduleBound.setEnabled(allowSpaceRecoveryBound.getCheckBox().isSelected() && volumesUseDefaultSchedule.getCheckBox().isSelected());
			refreshComponents();
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			 refreshManualList();
			addChildrenToTree(rootFolder, treePanel.getRootNode());
			treePanel.setSelected(server.getFolder());
			return CmlDialogAnswer.okay();
		}
		
		/**
		 * Rebuilds the table from the server's manual list by looking up each entry's UI object
		 * among the known storage center services.
		 */
		private void refreshManualList() {
			try {
				ScServer[] manualList = server.getManualScServerList(ConnectionManager.getService());
				ArrayList<ScServerUi> uiList = new ArrayList<ScServerUi>(manualList.length);
				for (ScServer server : manualList) {
					String[] parse = server.getInstanceId().split("\\.", 2); // 25.1 is storage center number 25, serverId 1
					// Entries are skipped when their id has no dot, their storage center has no
					// service in StorageCentersManager, or their server is not found, so the table
					// can list fewer rows than the server returns.
					if (parse.length >= 2) {
						StorageCenterService service = StorageCentersManager.get().getScService(Long.parseLong(parse[0]));
						if (service != null) {
							ScServerUi ui = service.getScServer(Long.parseLong(parse[1]));
							if (ui != null) uiList.add(ui);
						}
					}
				}
				manualServer.updateTable(uiList);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}

		/**
		 * The day-of-month check runs for a monthly schedule on a specific day. Nothing is sent
		 * when it fails.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

			// 3 is the monthly schedule value
			if (scheduleBound.getComboBox().getSelected().getValue() == SpaceRecoveryScheduleEnum.Monthly.getValue() && onSpecificDayButton.isSelected() && (dayOfMonthField.getValue() < 1 || dayOfMonthField.getValue() > 28)) {
					// Example: Monthly with the fixed-day radio and 31 stops here, while 15 goes
					// on. When Last day of month is selected, the field is not checked at all.
					return CmlDialogAnswer.errorId("SC_DayOfMonthMustBeBetween1And28", ClientCatalog.getCatalog());
			}

			// Starts from the bound schedule, which holds the combo's type, and overlays the
			// hand-placed controls.
			schedule = scheduleBound.getSpaceRecoverySchedule();

			// 2 is the weekly schedule value
			if (scheduleBound.getComboBox().getSelected().getValue() == SpaceRecoveryScheduleEnum.Weekly.getValue()) {
				schedule.setDayOfWeek(dayBox.getSelected());
			}

			// The day of month is copied whenever the fixed-day radio is selected, whatever the
			// schedule type.
			if (onSpecificDayButton.isSelected()) {
				schedule.setDayOfMonth(dayOfMonthField.getValue());
			}
			
			// The last-day flag is always copied from the radio button.
			schedule.setLastDayOfMonth(lastDayOfMonthButton.isSelected());
			
			method.setSpaceRecoverySchedule(schedule);
			// The dialog answers OK once the async modify call has been handed off with the
			// progress panel.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}
}
