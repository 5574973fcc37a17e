/*
 * Edits one FluidFS local user: its primary local group, enabled flag, password-never-expires flag
 * and list of additional groups, with the user name shown read-only. The static entry point builds
 * the dialog, and the dialog's constructor creates the inner panel. The panel constructor takes
 * the user's modify method and registers it, so that single object collects every change. When the
 * panel is set up, it first loads the user's account info, then builds the controls from it and
 * from the cluster's local groups, then places them. On confirmation the chosen primary group and
 * the table's group SIDs are copied into the modify method, which then runs asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfslocaluser;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;
import com.rallarel.api.methodobjects.FluidFsGroupMembership;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsGroup;
import com.rallarel.api.objects.fluidfs.FluidFsLocalGroup;
import com.rallarel.api.objects.fluidfs.FluidFsLocalUser;
import com.rallarel.api.objects.fluidfs.FluidFsUserAccountInfo;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfsuser.FluidFsSelectGroupDialog;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsLocalGroupUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsLocalUserUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsMemberOfUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;

public class FluidFsLocalUserModifyDialog extends CmlDialog {
	private static final long serialVersionUID = 1487299322303135177L;

	private final FluidFsLocalUserUi fieldFluidFsLocalUserUi;

	private FluidFsLocalUser fieldFluidFsLocalUser;

	/**
	 * Modify call for the user, created once in the panel constructor; bound controls and the
	 * setters in runApiMethod fill it in before it is started.
	 */
	private FluidFsLocalUser.FluidFsLocalUserModifyMethod method;
	
	/**
	 * Row that wraps the additional-groups table panel; runApiMethod reads the groups from the
	 * table itself when building the request.
	 */
	public CmlApiBoundControl uiExternalGroupsInput;


	/**
	 * Shows a dialog for modifying the given FluidFS local user.
	 *
	 * @param inputFluidFsLocalUserUi
	 * @return true if the dialog was confirmed
	 */
	public static boolean modifyFluidFsLocalUser(
			final FluidFsLocalUserUi inputFluidFsLocalUserUi) {
		final FluidFsLocalUserModifyDialog dialog = new FluidFsLocalUserModifyDialog(inputFluidFsLocalUserUi);
		// Returns true only when the dialog closed with OKAY; cancel or any other return gives
		// false.
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Creates a dialog that allows the user to modify a FluidFS local user.
	 */
	private FluidFsLocalUserModifyDialog(
			final FluidFsLocalUserUi inputFluidFsLocalUserUi1) {
		// The title appends the user name in brackets, e.g. a user named u1 gives the catalog text
		// followed by " [u1]".
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog
				.getMessage("NAS_EditLocalUserSettings") //$NON-NLS-1$
				+ " [" + inputFluidFsLocalUserUi1.getApiObject().getUserName() + "]", CmlUiUtil.getDimension(620, 370), //$NON-NLS-1$
				"Edit_Local_User_v3_dialog"); //$NON-NLS-1$
		fieldFluidFsLocalUserUi = inputFluidFsLocalUserUi1;
		if (fieldFluidFsLocalUserUi != null) {
			fieldFluidFsLocalUser = fieldFluidFsLocalUserUi.getApiObject();
		} else {
			fieldFluidFsLocalUser = null;
		}

		// The panel is created last because its constructor reads fieldFluidFsLocalUser to obtain
		// the modify method.
		setDialogPanel(new FluidFsLocalUserModifyPanel());
	}

	protected class FluidFsLocalUserModifyPanel extends
			CmlMethodDialogPanel {
		private static final long serialVersionUID = 5818638895872121139L;
		
		private CmlApiBooleanBoundControl uiEnabledInput = null;
		private CmlApiBooleanBoundControl uiPasswordNeverExpires = null;
		private CmlApiStringBoundControl uiUserNameInput = null;
		private CmlApiObjectComboBox<RallarelEmApiObject, CmlApiUiObject<RallarelEmApiObject>> groups;
		private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsMemberOfUi> exGroupslist;
		private CmlButton exGroupsAddButton;
		private CmlButton exGroupsRemoveButton;
		
		/**
		 * Loaded by setupUi before createControls runs; createControls reads the user's current
		 * memberships from it.
		 */
		private FluidFsUserAccountInfo userAccountInfo;

		/**
		 * Creates the panel and binds it to the local user's modify method.
		 */
		private FluidFsLocalUserModifyPanel() {
			super("Modify", null); //$NON-NLS-1$
			// Every bound control and the manual setters in runApiMethod write into this one
			// method object.
			method = fieldFluidFsLocalUser.getModifyMethod(ConnectionManager.getService());
			setMethod(method);
		}

		/**
		 * Builds all controls; it needs userAccountInfo to be loaded already, which setupUi does
		 * first.
		 */
		private void createControls() {

			groups = CmlApiObjectComboBox.createComboBox(new CmlApiUiObject[0]);
			
			FluidFsLocalGroup[] localUserGroups = null;

			
			try {
				// Fetches the local groups of the user's cluster from the server each time the
				// panel is set up.
				localUserGroups = FluidFsManager.get().getFluidFsCluster(fieldFluidFsLocalUser.getClusterId()).getApiObject().getLocalGroupList(ConnectionManager.getService());
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				// On failure the error is shown and an empty array is used, so the dialog still
				// opens, with an empty primary-group list.
				localUserGroups = new FluidFsLocalGroup[0];
			}
			Collection<FluidFsLocalGroupUi> uiList = new ArrayList<>();
			
			for (FluidFsLocalGroup group: localUserGroups) {
				// Only groups whose domain type value equals the Local value are offered as
				// primary group.
				if (group.getDomainType().getValue() == FluidFsDomainTypeEnum.Local.getValue()){
					FluidFsLocalGroupUi uiItem = new FluidFsLocalGroupUi(group);
					uiList.add(uiItem);
				}
			}
			FluidFsLocalGroupUi selectedGroup =  null;
			// Preselects the group whose name equals the user's current primary group name; if
			// several match, the last one wins, and if none match, null is passed as the
			// selection.
			for (FluidFsLocalGroupUi localGroup: uiList){
				FluidFsLocalGroup group = localGroup.getApiObject();
				if (group.getGroupName().equals(fieldFluidFsLocalUser.getPrimaryGroupName()))
				selectedGroup = localGroup;
			}
			groups.updateList(uiList, selectedGroup);

			Collection<FluidFsMemberOfUi> uiList3 = new ArrayList<>();
			
			// A NORMAL table of 300 by 150 for the additional groups, using the columns
			// FluidFsMemberOfUi defines.
			exGroupslist = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300,150), true, true, FluidFsMemberOfUi.getColumns());
			
			// list every membership except the primary group as an additional group
			if (userAccountInfo.getPrimaryGroup() != null) {
				for (FluidFsGroupMembership membership: userAccountInfo.getPrimaryGroup()) {
					// This test compares SIDs, while the primary-group preselection above compares
					// names.
					if (!membership.getSid().equals(fieldFluidFsLocalUser.getPrimaryGroup())) {
						FluidFsMemberOfUi newUi = new FluidFsMemberOfUi(userAccountInfo, membership);
						uiList3.add(newUi);
					}
				}
			}
			
			exGroupslist.updateTable(uiList3);
			
			exGroupsAddButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Add"), CmlImageManager.getInstance().getMiscImage("plus"), //$NON-NLS-1$ //$NON-NLS-2$,
					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// The select dialog is limited to groups of the Local domain type.
							FluidFsDomainTypeEnum[] domainTypes = new FluidFsDomainTypeEnum[1];
							domainTypes[0] = FluidFsDomainTypeEnum.Local;
							FluidFsGroup group = FluidFsSelectGroupDialog.selectFluidFsGroup(fieldFluidFsLocalUser.getClusterId(), null, domainTypes);
							if (group != null) {
								FluidFsGroupMembership externGroup = new FluidFsGroupMembership();
								externGroup.setGroupName(group.getName());
								externGroup.setSid(group.getGroupId());
								// The new row carries no account info, only the chosen group's
								// name and SID, and the SID is all runApiMethod reads from it.
								FluidFsMemberOfUi groupUi = new FluidFsMemberOfUi(null, externGroup);
								exGroupslist.addObject(groupUi);
								// Flags the panel as changed, because adding a table row does not
								// go through a bound control.
								changesMade(true);
							}
						}
					});
			exGroupsRemoveButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Remove"), CmlImageManager.getInstance().getMiscImage("minus"), //$NON-NLS-1$ //$NON-NLS-2$,
					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							exGroupslist.removeSelected();
							changesMade(true);
						}
					});
			// Glue before the buttons pushes Add and Remove to the right edge; the box is placed
			// below the table.
			Box exGroupsAddRemovePanel = Box.createHorizontalBox();
			exGroupsAddRemovePanel.setOpaque(false);
			exGroupsAddRemovePanel.add(Box.createHorizontalGlue());
			exGroupsAddRemovePanel.add(exGroupsAddButton);
			exGroupsAddRemovePanel.add(CmlUiUtil.getSmallSpacerX());
			exGroupsAddRemovePanel.add(exGroupsRemoveButton);
			JPanel exGroupTablePanel = new JPanel(new BorderLayout());
			exGroupTablePanel.setOpaque(false);
			exGroupTablePanel.add(exGroupslist, BorderLayout.NORTH);
			exGroupTablePanel.add(exGroupsAddRemovePanel, BorderLayout.SOUTH);

			// Display only; the user name cannot be changed here.
			uiUserNameInput = CmlApiBoundControl.createBound(FluidFsCluster.gUserName, fieldFluidFsLocalUser.getUserName());
			uiUserNameInput.setEditable(false);
			
			// The enabled and password-never-expires controls start from the user's current values
			// and are bound to the matching parameters of the modify method.
			uiEnabledInput = CmlApiBoundControl.createBound(FluidFsLocalUser.FluidFsLocalUserModifyMethod.gEnabled, true, fieldFluidFsLocalUser.isEnabled());
			
			uiExternalGroupsInput = CmlApiBoundControl.createBasicBound(FluidFsLocalUser.FluidFsLocalUserModifyMethod.gAdditionalGroups.getUiString(), exGroupTablePanel);
			
			uiPasswordNeverExpires = CmlApiBoundControl.createBound(FluidFsLocalUser.FluidFsLocalUserModifyMethod.gPasswordNeverExpires, true, fieldFluidFsLocalUser.isPasswordNeverExpires());

			
		}

		/**
		 * The order of these calls sets the order of the rows, from user name down to
		 * password-never-expires.
		 */
		private void addControls() {
			addBound(uiUserNameInput);
						
			// The combo is added as a plain component, so its value reaches the method only
			// through runApiMethod.
			addComponentAsBound(ClientCatalog.getMessage("NAS_PrimaryLocalUserGroup"), groups);

			addBound(uiEnabledInput);
			
			addBound(uiExternalGroupsInput);
			
			addBound(uiPasswordNeverExpires);

		}

		@Override
		public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			
			// Account info is looked up by the cluster id and user name joined with a dot, e.g.
			// cluster c1 and user u1 give c1.u1.
			String instanceId = fieldFluidFsLocalUser.getClusterId() + "." + fieldFluidFsLocalUser.getUserName();
			try {
				userAccountInfo = FluidFsUserAccountInfo.get(ConnectionManager.getService(), instanceId);
			} catch (RallarelApiException e) {
				e.printStackTrace();
				// On failure the exception answer is returned before any control is built.
				return CmlDialogAnswer.exception(e);
			} catch (RallarelApiMethodException e) {
				e.printStackTrace();
				return CmlDialogAnswer.exception(e);
			}

			// createControls must follow the account-info load and come before addControls, which
			// adds the fields it creates.
			createControls();
			addControls();

			return CmlDialogAnswer.okay();
		}
		

		protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			validateControls();

			// The primary group is sent only when a group is selected and its name differs from
			// the current primary group name; the group is then fetched to obtain its id.
			FluidFsLocalGroupUi groupUiG = (FluidFsLocalGroupUi)groups.getSelectedItem();
			
			if (groupUiG != null && !(groupUiG.getApiObject().getGroupName().equals(fieldFluidFsLocalUser.getPrimaryGroupName()))){
				FluidFsGroup primaryGroup = groupUiG.getApiObject().getGroup(ConnectionManager.getService());
				if (primaryGroup != null){
					method.setPrimaryGroup(primaryGroup.getGroupId());
				}
			}
			
			// The additional groups are sent as the full list of SIDs in table order, e.g. rows
			// with SIDs s1 and s2 give {s1, s2}; an empty table gives an empty array.
			List<FluidFsMemberOfUi> exGroupObjList = exGroupslist.getObjectList();
			String[] exGroupArray = new String[exGroupObjList.size()];
			int index = 0;
			for (FluidFsMemberOfUi group : exGroupObjList) {
				exGroupArray[index] = group.getMethodObject().getSid();
				index++;
			}
			
			method.setAdditionalGroups(exGroupArray);
			
			// The modify call runs asynchronously, with progress shown in refreshPanel.
			handleAsyncTask(ConnectionManager.getService(),
					method.startMethodAsync(), refreshPanel);

			return CmlDialogAnswer.okay();
		}

		private void validateControls() {

		}

	}
}
