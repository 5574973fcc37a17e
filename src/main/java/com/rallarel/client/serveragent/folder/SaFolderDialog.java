/*
 * Builds OK/Cancel dialogs for server agent folders: creating a folder, editing a folder's name,
 * parent and space-recovery schedule, and listing the Windows servers' space-recovery history. The
 * edit flag chooses the title, the help id and either EditPanel, driven by the folder's modify
 * method, or CreatePanel, driven by a create method. The panels share the dialog's folder field,
 * tree panel and root folder. EditPanel reads folder to seed its controls, and CreatePanel stores
 * the new folder there. EditPanel's listeners keep the schedule controls' visibility and enabled
 * state in step with the schedule type and two checkboxes.
 */
package com.rallarel.client.serveragent.folder;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.SpaceRecoveryScheduleEnum;
import com.rallarel.api.methodobjects.SpaceRecoverySchedule;
import com.rallarel.api.objects.serveragent.SaFolder;
import com.rallarel.api.objects.serveragent.SaSpaceRecoveryRun;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.ServersDialog;
import com.rallarel.client.serveragent.windows.SaSpaceRecoveryScheduleBound;
import com.rallarel.client.serveragent.windows.SaWindowsServerUi;
import com.rallarel.client.serveragent.windows.SaWindowsVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiEnumComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.object.CmlAbstractApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SaFolderDialog extends ServersDialog
{
	private static final long serialVersionUID = -9059323478363037214L;

	/**
	 * Returns the folder created by CreatePanel when the user confirms with OK, or null when the
	 * dialog is cancelled.
	 */
	public static SaFolder createFolder(SaFolderUi currentFolder)
	{
		SaFolderDialog dialog = new SaFolderDialog(currentFolder, false);
		if(dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.folder;
		}
		return null;
	}
	
	/**
	 * Edits the given folder through its modify method; returns true only on OK.
	 */
	public static boolean editFolder(SaFolderUi folder)
	{
		SaFolderDialog dialog = new SaFolderDialog(folder, true);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	public static void showSpaceRecoveryHistory()
	{
		SaFolderDialog dialog = new SaFolderDialog();
		dialog.showDialog();
	}
	
	private SaFolderDialog()
	throws RallarelApiException
	{
		super(
			CmlDialogOption.OKAY_CANCEL,
			ClientCatalog.getMessage("SA_SpaceRecoveryHistory"),
			CmlUiUtil.getDimension(700,600),
			"Space_Recovery_History_dialog");
		this.setDialogPanel(new SpaceRecoveryPanel());
	}
	
	private SaFolderDialog(SaFolderUi currentFolder, boolean edit)
	throws RallarelApiException
	{
		super(
			CmlDialogOption.OKAY_CANCEL,
			(edit? ClientCatalog.getMessage("SA_EditServerAgentFolderSettings") : ClientCatalog.getMessage("SA_CreateFolder")),
			CmlUiUtil.getDimension(750,435),
			(edit? "Edit_Folder_serverview_dialog" : "Create_Folder_serverview_dialog"));
		
		if(edit)
		{
			// In edit mode the folder field is set here, before EditPanel is built, because
			// EditPanel's constructor reads it. In create mode it is only assigned by
			// CreatePanel.runApiMethod.
			folder = currentFolder.getApiObject();
			SaFolder.SaFolderModifyMethod method = folder.getModifyMethod(ConnectionManager.getService());
			setDialogPanel(new EditPanel(method));
		}
		else
		{
			// The create method starts with an empty name; CreatePanel.setupUi fills the bound
			// name field with a generated default.
			setDialogPanel(new CreatePanel(currentFolder, new SaFolder.SaFolderCreateMethod(ConnectionManager.getService(), "")));
		}
	}
	
	
	

	
	private class SpaceRecoveryPanel extends CmlDialogPanel {

		private static final long serialVersionUID = 5373455998320420160L;
		private CmlTablePanel<SaSpaceRecoveryRun, CmlAbstractApiUiObject<SaSpaceRecoveryRun>> spaceRecoverHistoryTable;
		
		public SpaceRecoveryPanel()
		{
			super(new BorderLayout(), "Space Recovery History");
			
		}

		protected CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel)
		{
			return CmlDialogAnswer.okay();
		}
		
		/**
		 * The table is built and added only on the first call. Every call then refetches each
		 * Windows server's space-recovery runs and replaces the table contents with the combined
		 * list.
		 */
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			if(spaceRecoverHistoryTable == null){
				spaceRecoverHistoryTable = new CmlTablePanel<SaSpaceRecoveryRun, CmlAbstractApiUiObject<SaSpaceRecoveryRun>>(
						CmlTablePanel.CmlTableType.NORMAL,
						new Dimension(300,100),
						true,
						true,
						SaWindowsVolumeUi.getSpaceRecoveryColumns());
				super.add(spaceRecoverHistoryTable, BorderLayout.CENTER);
			}
			
			ArrayList<CmlAbstractApiUiObject<SaSpaceRecoveryRun>> totalList = new ArrayList<CmlAbstractApiUiObject<SaSpaceRecoveryRun>>();
			try {
				Collection<SaWindowsServerUi> serverList = ServerAgentManager.get().getWindowsServerList();
				for(SaWindowsServerUi ui : serverList){
					SaSpaceRecoveryRun[] spRunList = ui.getApiObject().getSpaceRecoveryRunList(ConnectionManager.getService());
					totalList.addAll(CmlAbstractApiUiObject.createUiObjList(spRunList));
				}
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}			
			spaceRecoverHistoryTable.updateTable(totalList);
			
			return super.setupUi(refreshPanel);
		}
	}
	
	@SuppressWarnings("unused")
	private class EditPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 4317301844924982847L;
		private final SaFolder.SaFolderModifyMethod method;
		/**
		 * allowSpaceRecoveryBound gates the other space-recovery controls, and
		 * volumesUseDefaultSchedule gates the schedule. dayBox and weeklyOnFollowingDayLbl serve
		 * weekly schedules, while the two radio buttons and dayOfMonthField serve monthly ones.
		 */
		private final CmlApiBooleanBoundControl allowSpaceRecoveryBound;
		private final CmlApiBooleanBoundControl volumesUseDefaultSchedule;
		private final SaSpaceRecoveryScheduleBound scheduleBound;
		private final CmlApiEnumComboBox<DayOfWeekEnum> dayBox;
		private final CmlCheckBox lastDayChBox;
		private final ButtonGroup monthlyGroup;
		private final JRadioButton lastDayOfMonthButton;
		private final JRadioButton onSpecificDayButton;
		private final CmlNumberField dayOfMonthField;
		private final CmlLabel weeklyOnFollowingDayLbl;

		
		private EditPanel(SaFolder.SaFolderModifyMethod method)
		{
			super(method, "Edit", null);
			this.method = method;
			
			addBound(CmlApiBoundControl.createBound(SaFolder.SaFolderModifyMethod.gName, folder.getName()));
			// The parent is bound to the selection in the folder tree panel.
			addBound(CmlApiBoundControl.createBound(SaFolder.class, SaFolder.SaFolderModifyMethod.gParent, treePanel, null, false));
			
			this.dayBox = CmlApiEnumComboBox.createComboBox(DayOfWeekEnum.values());
			this.lastDayChBox = CmlCheckBox.create(SpaceRecoverySchedule.gLastDayOfMonth.getUiString(), false);
			this.dayOfMonthField = CmlNumberField.createIntField(1, 3, false, 2);
			
			this.monthlyGroup = new ButtonGroup();
			this.onSpecificDayButton = CmlRadioButton.create(ClientCatalog.getMessage("SC_OnSpecificDate"), true, monthlyGroup);
			this.lastDayOfMonthButton = CmlRadioButton.create(ClientCatalog.getMessage("SC_LastDayOfMonth"), false, monthlyGroup);
			this.weeklyOnFollowingDayLbl = CmlLabel.createLabel(ClientCatalog.getMessage("SC_OccursWeeklyOnTheFollowingDay"));
			
			allowSpaceRecoveryBound = CmlApiBoundControl.createBound(
					SaFolder.SaFolderModifyMethod.gAllowAutomatedSpaceRecovery,
					folder.isAllowAutomatedSpaceRecovery());
			addBound(allowSpaceRecoveryBound);
			volumesUseDefaultSchedule = CmlApiBoundControl.createBound(
					SaFolder.SaFolderModifyMethod.gVolumesUseDefaultSpaceRecoverySchedule,
					folder.isVolumesUseDefaultSpaceRecoverySchedule());
			addBound(volumesUseDefaultSchedule);
			
			scheduleBound = new SaSpaceRecoveryScheduleBound(
					SaFolder.SaFolderModifyMethod.gSpaceRecoverySchedule,
					folder.getSpaceRecoverySchedule());
			addBound(scheduleBound);
			
				// yVal advances the grid row. The spacer takes one row, and the specific-day
				// button and day-of-month box share the next. The last-day button, the weekly
				// label and the day combo all use the row after that, with column 1 for buttons
				// and labels and column 3 for inputs. Monthly and weekly controls on the shared
				// row are never visible together, because their visibility depends on different
				// schedule types.
				addComponent(CmlUiUtil.getSmallSpacerX(), 0, yVal++, 1, 1, GridBagConstraints.WEST);
				addComponent(onSpecificDayButton, 1, yVal, 1, 1, GridBagConstraints.WEST);
				onSpecificDayButton.setVisible(scheduleBound.getComboBox().getSelected() == SpaceRecoveryScheduleEnum.Monthly);
				Box box = Box.createHorizontalBox();
				box.add(dayOfMonthField)	;
				box.add(Box.createHorizontalStrut(400));
				addComponent(box, 3, yVal++, 1, 1, GridBagConstraints.WEST);
				// The day field is shown only for a monthly schedule with the specific-day option
				// chosen. It starts with the folder's stored day of month.
				dayOfMonthField.setVisible(onSpecificDayButton.isSelected() && scheduleBound.getComboBox().getSelected() == SpaceRecoveryScheduleEnum.Monthly);
				dayOfMonthField.setEnabled(onSpecificDayButton.isSelected());
				dayOfMonthField.setValue(folder.getSpaceRecoverySchedule().getDayOfMonth());
				addComponent(lastDayOfMonthButton, 1, yVal, 1, 1, GridBagConstraints.WEST);
				lastDayOfMonthButton.setVisible(scheduleBound.getComboBox().getSelected() == SpaceRecoveryScheduleEnum.Monthly);
				// When the folder's schedule uses the last day of month, selecting this button
				// deselects the specific-day button through the shared ButtonGroup.
				lastDayOfMonthButton.setSelected(folder.getSpaceRecoverySchedule().isLastDayOfMonth());
				dayOfMonthField.setEditable(onSpecificDayButton.isSelected());
				addComponent(weeklyOnFollowingDayLbl, 1, yVal, 1, 1, GridBagConstraints.WEST);
				weeklyOnFollowingDayLbl.setVisible(scheduleBound.getComboBox().getSelected() == SpaceRecoveryScheduleEnum.Weekly);
				weeklyOnFollowingDayLbl.setEnabled(volumesUseDefaultSchedule.getCheckBox().isSelected() && allowSpaceRecoveryBound.getCheckBox().isSelected());
				Box boxForDayCombobox = Box.createHorizontalBox();
				boxForDayCombobox.add(dayBox)	;
				dayBox.setSelectedItem(scheduleBound.getSpaceRecoverySchedule().getDayOfWeek());
				boxForDayCombobox.add(Box.createHorizontalStrut(250));
				addComponent(boxForDayCombobox, 3, yVal, 1, 1, GridBagConstraints.WEST);
				dayBox.setVisible(scheduleBound.getComboBox().getSelected() == SpaceRecoveryScheduleEnum.Weekly);
				dayBox.setEnabled(volumesUseDefaultSchedule.getCheckBox().isSelected() && allowSpaceRecoveryBound.getCheckBox().isSelected());
				// Keeps the day field editable only while the specific-day option is selected.
				onSpecificDayButton.addChangeListener(new ChangeListener(){
					public void stateChanged(ChangeEvent e) {
						dayOfMonthField.setEditable(onSpecificDayButton.isSelected());
					}
				});
				
			// Add a listener so that if the Space Recovery Schedule combo box changes,
			// the button panel will be refreshed
			scheduleBound.getComboBox().addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					refreshComponents();
				}
			});
			
			allowSpaceRecoveryBound.getCheckBox().addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					setEnables();
				}
			});
			volumesUseDefaultSchedule.getCheckBox().addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					setEnables();
				}
			});
			
			// Applies the starting enabled and visible states, since the listeners only react to
			// later user actions.
			setEnables();

		}
	
		/**
		 * Hides every optional schedule control, then shows only the set for the selected type.
		 * Monthly shows the specific-day button, day field and last-day button; Weekly shows the
		 * label and day combo; other types show none of them. Each shown control is enabled only
		 * when both the allow-space-recovery and use-default-schedule boxes are checked. For
		 * example, with Monthly selected and use-default unchecked, the monthly controls appear
		 * but stay disabled.
		 */
		private void refreshComponents()
		{
			dayBox.setVisible(false);
			weeklyOnFollowingDayLbl.setVisible(false);
			lastDayChBox.setEnabled(false);
			onSpecificDayButton.setVisible(false);
			dayOfMonthField.setVisible(false);
			lastDayOfMonthButton.setVisible(false);
			revalidate();
			repaint();
			
			SpaceRecoveryScheduleEnum comboboxSelection = scheduleBound.getComboBox().getSelected();
			
			if(comboboxSelection == SpaceRecoveryScheduleEnum.Monthly)
			{
				onSpecificDayButton.setVisible(true);
				onSpecificDayButton.setEnabled(volumesUseDefaultSchedule.getCheckBox().isSelected() && allowSpaceRecoveryBound.getCheckBox().isSelected());
				dayOfMonthField.setVisible(true);
				dayOfMonthField.setEditable(onSpecificDayButton.isSelected());
				dayOfMonthField.setEnabled(volumesUseDefaultSchedule.getCheckBox().isSelected() && allowSpaceRecoveryBound.getCheckBox().isSelected());
				lastDayOfMonthButton.setVisible(true);
				lastDayOfMonthButton.setEnabled(volumesUseDefaultSchedule.getCheckBox().isSelected() && allowSpaceRecoveryBound.getCheckBox().isSelected());
				lastDayChBox.setVisible(true);
				lastDayChBox.setEnabled(lastDayOfMonthButton.isSelected());

				revalidate();
				repaint();
			}
			if(comboboxSelection == SpaceRecoveryScheduleEnum.Weekly){
				weeklyOnFollowingDayLbl.setVisible(true);
				weeklyOnFollowingDayLbl.setEnabled(volumesUseDefaultSchedule.getCheckBox().isSelected() && allowSpaceRecoveryBound.getCheckBox().isSelected());
				dayBox.setVisible(true);
				dayBox.setEnabled(volumesUseDefaultSchedule.getCheckBox().isSelected() && allowSpaceRecoveryBound.getCheckBox().isSelected());
				revalidate();
				repaint();
							
			}
		}	
	

	/**
	 * Chains the two checkboxes. The use-default box is enabled only when automated recovery is
	 * allowed, and the schedule combo only when both are checked. The dependent controls are then
	 * refreshed to match.
	 */
	private void setEnables(){
				volumesUseDefaultSchedule.setEnabled(allowSpaceRecoveryBound.getCheckBox().isSelected());
				scheduleBound.setEnabled(allowSpaceRecoveryBound.getCheckBox().isSelected() && volumesUseDefaultSchedule.getCheckBox().isSelected());
				refreshComponents();
	}
		
		/**
		 * Fills the folder tree from the root folder and preselects the edited folder's current
		 * parent, so the parent field starts at its existing value.
		 */
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			addChildrenToTree(rootFolder, treePanel.getRootNode());
			treePanel.setSelected(folder.getParent());

			return CmlDialogAnswer.okay();
		}
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
		throws RallarelApiMethodException
		{
			// A specific monthly day outside 1 to 28 returns an error to the dialog without
			// starting the method.
			if(scheduleBound.getComboBox().getSelected().getValue() == SpaceRecoveryScheduleEnum.Monthly.getValue())//if monthly
				if(onSpecificDayButton.isSelected() && (dayOfMonthField.getValue() < 1 || dayOfMonthField.getValue() > 28))
					return CmlDialogAnswer.errorId("SC_DayOfMonthMustBeBetween1And28", ClientCatalog.getCatalog(), new Object[0]);

			// The schedule from the combo box is completed from the extra controls before it is
			// set on the method. The day of week is set only for Weekly, the day of month whenever
			// the specific-day option is selected, and the last-day flag always. For example,
			// Monthly with specific day 15 sets day of month 15 and last-day false. Choosing the
			// last-day button keeps the day of month from the bound's schedule and sets last-day
			// true.
			SpaceRecoverySchedule schedule = scheduleBound.getSpaceRecoverySchedule();
			if(scheduleBound.getComboBox().getSelected().getValue() == SpaceRecoveryScheduleEnum.Weekly.getValue())
				schedule.setDayOfWeek(dayBox.getSelected());
			if(onSpecificDayButton.isSelected()){
				schedule.setDayOfMonth(dayOfMonthField.getValue());
			}
			schedule.setLastDayOfMonth(lastDayOfMonthButton.isSelected());
			method.setSpaceRecoverySchedule(schedule);
			// The modify method is started asynchronously and handled with the progress panel
			// before the dialog answers okay.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}
	@SuppressWarnings("unused")
	private class CreatePanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 4317301844924982847L;
		/**
		 * method creates the folder, defaultFolder is preselected as the parent in the tree, and
		 * nameField holds the new folder's name.
		 */
		private final SaFolder.SaFolderCreateMethod method;
		private final SaFolderUi defaultFolder;
		private final CmlApiStringBoundControl nameField;
		
		private CreatePanel(SaFolderUi currentFolder, SaFolder.SaFolderCreateMethod method)
		{
			super(method, "Create", null);
			this.method = method;
			defaultFolder = currentFolder;
			nameField = CmlApiBoundControl.createBound(SaFolder.SaFolderCreateMethod.gName, "");
			addBound(nameField);
			addBound(CmlApiBoundControl.createBound(SaFolder.class, SaFolder.SaFolderCreateMethod.gParent, treePanel, null, false));
		}
		
		/**
		 * Only the root folder's child folders are loaded into the tree. The same list is passed
		 * to generateUniqueName with the catalog's new-folder text to produce the default name
		 * shown in the name field.
		 */
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			Collection<SaFolderUi> folderList = ServerAgentManager.get().getChildFolderList(rootFolder.getApiObject().getIndex());
			SaFolderDialog.this.addChildrenToTree(rootFolder, treePanel.getRootNode(), folderList);
			treePanel.setSelected(defaultFolder);
			
			String defaultName = ClientUtil.generateUniqueName(ClientCatalog.getMessage("DIA_NewFolder"), folderList, SaFolder.gName);
			nameField.setText(defaultName);
			
			return CmlDialogAnswer.okay();
		}
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
		throws RallarelApiMethodException
		{
			// The object returned by the create task becomes the dialog's folder, which
			// createFolder hands back to its caller after OK.
			folder = handleAsyncTaskWithObjectReturn(
				SaFolder.class,
				ConnectionManager.getService(),
				method.startMethodAsync(),
				refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}
}
