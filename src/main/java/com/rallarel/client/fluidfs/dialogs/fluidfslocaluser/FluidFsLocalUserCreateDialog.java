/*
 * Builds and runs a dialog that creates a local user on a FluidFS cluster. The static entry point
 * constructs the dialog, whose constructor resolves the cluster API object and then installs the
 * inner panel. The panel's constructor at once asks that cluster for a create-local-user method
 * object, so the cluster must be resolved first. When setupUi is called, the panel fetches the
 * cluster's local groups for the primary group box and lays out the name, enabled, password and
 * additional-groups controls. On confirm, runApiMethod copies the chosen primary group and the
 * additional groups' SIDs onto the shared method object, checks the two password fields, and
 * starts the method asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfslocaluser;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;
import com.rallarel.api.methodobjects.FluidFsGroupMembership;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsGroup;
import com.rallarel.api.objects.fluidfs.FluidFsLocalGroup;
import com.rallarel.api.objects.fluidfs.FluidFsLocalUser;
import com.rallarel.client.fluidfs.dialogs.fluidfsuser.FluidFsSelectGroupDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsLocalGroupUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsMemberOfUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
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

public class FluidFsLocalUserCreateDialog extends CmlDialog {

	private static final long serialVersionUID = -2685257060373805149L;

	private final FluidFsClusterUi fieldFluidFsClusterUi;

	private FluidFsCluster fieldFluidFsCluster;

	/**
	 * Created in the panel constructor, filled in and started by runApiMethod; the panel reaches
	 * it through the outer instance.
	 */
	private FluidFsCluster.FluidFsClusterCreateLocalUserMethod method;

	public static boolean createFluidFsLocalUser(
			FluidFsClusterUi inputFluidFsClusterUi) {

		FluidFsLocalUserCreateDialog dialog = new FluidFsLocalUserCreateDialog(
				inputFluidFsClusterUi);

		// Returns true only when showDialog reports OKAY; any other return value gives false.
		return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY);
	}

	private FluidFsLocalUserCreateDialog(
			FluidFsClusterUi inputFluidFsClusterUi) {

		super(CmlDialog.CmlDialogType.DIALOG,
				CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog
						.getMessage("NAS_CreateLocalUser") 
						+ " ["
						+ inputFluidFsClusterUi.getApiObject().getName() + "]",
				CmlUiUtil.getDimension(670, 400), "Create_Local_User_v3_dialog");

		this.fieldFluidFsClusterUi = inputFluidFsClusterUi;

		// Both branches assign the field, so it is set before the panel constructed below reads
		// it.
		if (this.fieldFluidFsClusterUi != null) {
			this.fieldFluidFsCluster = this.fieldFluidFsClusterUi
					.getApiObject();
		} else {
			this.fieldFluidFsCluster = null;
		}

		// Must come after the cluster is assigned, because the panel constructor calls
		// getCreateLocalUserMethod on fieldFluidFsCluster.
		setDialogPanel(new FluidFsLocalUserCreatePanel());
	}

	protected class FluidFsLocalUserCreatePanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 5142784683414262305L;

		private CmlApiStringBoundControl uiUserNameInput = null;

		private CmlApiPasswordBoundControl uiPasswordInput = null;

		private CmlApiBooleanBoundControl uiEnabledInput = null;

		private final CmlPasswordField passwordAgainField = CmlPasswordField
				.create("", 52);

		private CmlApiObjectComboBox<RallarelEmApiObject, CmlApiUiObject<RallarelEmApiObject>> groups;

		private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsMemberOfUi> exGroupslist;

		private CmlButton exGroupsAddButton;

		private CmlButton exGroupsRemoveButton;

		private CmlApiBoundControl uiExternalGroupsInput;

		private FluidFsLocalUserCreatePanel() {
			super("Create", null);
			method = fieldFluidFsCluster
					.getCreateLocalUserMethod(ConnectionManager.getService(),
							"");

			// Registers the same object that runApiMethod later fills in, so the framework and
			// this panel work on one method instance.
			setMethod(method);
		}

		/**
		 * If fetching the local groups fails, the error is shown and the controls are still built,
		 * with an empty primary group list.
		 */
		private void createControls() {
			
			groups = CmlApiObjectComboBox.createComboBox();

			FluidFsLocalGroup[] localUserGroups = null;
			try {
				localUserGroups = fieldFluidFsCluster
						.getLocalGroupList(ConnectionManager.getService());
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				localUserGroups = new FluidFsLocalGroup[0];
			}

			Collection<FluidFsLocalGroupUi> uiList = new ArrayList<FluidFsLocalGroupUi>();
			// Only groups whose domain type value matches the Local value are offered; the check
			// compares the getValue results with ==, not the enum instances.
			for (FluidFsLocalGroup group : localUserGroups) {
				if (group.getDomainType().getValue() == FluidFsDomainTypeEnum.Local.getValue()) {
					FluidFsLocalGroupUi uiItem = new FluidFsLocalGroupUi(group);
					uiList.add(uiItem);
				}
			}

			// Select Local Users as default group
			FluidFsLocalGroupUi selectedGroup = null;
			// The loop never breaks, so if several groups are named exactly "Local Users" the last
			// one is selected; if none matches, updateList is given a null selection.
			for (FluidFsLocalGroupUi localGroup : uiList) {
				FluidFsLocalGroup group = localGroup
						.getApiObject();
				if (group.getGroupName().equals("Local Users")) {
					selectedGroup = localGroup;
				}
			}

			groups.updateList(uiList, selectedGroup);

			// The additional-groups table starts empty; rows change only through the two buttons
			// below, and runApiMethod reads them back.
			Collection<FluidFsMemberOfUi> uiList3 = new ArrayList<FluidFsMemberOfUi>();
			exGroupslist = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsMemberOfUi>(
					CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 150),
					true, true, FluidFsMemberOfUi.getColumns());
			exGroupslist.updateTable(uiList3);

			exGroupsAddButton = CmlButton.createHyperLinkButton(ClientCatalog
					.getMessage("GENERAL_Add"), CmlImageManager.getInstance()
					.getMiscImage("plus"), new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					// Limits the group picker to the Local domain type, the same filter the
					// primary group list uses.
					FluidFsDomainTypeEnum[] domainTypes = { FluidFsDomainTypeEnum.Local };

					FluidFsGroup group = FluidFsSelectGroupDialog
							.selectFluidFsGroup(fieldFluidFsCluster
									.getClusterId(), null, domainTypes);

					// A null result adds no row and does not mark the panel as changed.
					if (group != null) {
						FluidFsGroupMembership externGroup = new FluidFsGroupMembership();
						externGroup.setGroupName(group.getName());
						// The group's ID is stored as the SID, and that SID is what runApiMethod
						// later sends as an additional group.
						externGroup.setSid(group.getGroupId());

						FluidFsMemberOfUi groupUi = new FluidFsMemberOfUi(null,
								externGroup);

						exGroupslist.addObject(groupUi);

						// Marks the panel as edited now that the table has a new row.
						changesMade(true);
					}

				}
			});

			exGroupsRemoveButton = CmlButton.createHyperLinkButton(ClientCatalog
					.getMessage("GENERAL_Remove"), CmlImageManager.getInstance()
					.getMiscImage("minus"), new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					exGroupslist.removeSelected();
					changesMade(true);
				}
			});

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

			uiUserNameInput = CmlApiBoundControl.createBound(
					FluidFsCluster.FluidFsClusterCreateLocalUserMethod.gUserName, "");
			uiUserNameInput.getTextField().addWhiteSpaceNonAllowed();

			uiPasswordInput = CmlApiBoundControl.createPasswordBound(
					FluidFsCluster.FluidFsClusterCreateLocalUserMethod.gPassword, "");

			uiEnabledInput = CmlApiBoundControl.createBound(
					FluidFsCluster.FluidFsClusterCreateLocalUserMethod.gEnabled, true, true);

			// Wraps the table and its buttons as one labelled control; the label comes from the
			// modify method's additional-groups field, while the values reach the create method
			// only through the copy in runApiMethod.
			uiExternalGroupsInput = CmlApiBoundControl.createBasicBound(
					FluidFsLocalUser.FluidFsLocalUserModifyMethod.gAdditionalGroups
							.getUiString(), exGroupTablePanel);
		}

		private void addControls() {

			addBound(uiUserNameInput);
			addComponentAsBound(ClientCatalog
					.getMessage("NAS_PrimaryLocalUserGroup"), groups);
			addBound(uiEnabledInput);

			addSection();

			addBound(uiPasswordInput);
			addComponentAsBound(ClientCatalog
					.getMessage("DIA_ReenterPassword"), passwordAgainField);

			addSection();

			addBound(uiExternalGroupsInput);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// createControls must run first, since addControls adds the fields it builds and they
			// are null until then.
			createControls();

			addControls();

			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			

			// If nothing is selected, or getGroup returns null, no primary group is set on the
			// method here.
			FluidFsLocalGroupUi groupUiG = (FluidFsLocalGroupUi) groups
					.getSelectedItem();

			if (groupUiG != null) {
				// getGroup takes the service, and a RallarelApiMethodException from it leaves
				// runApiMethod before any validation.
				FluidFsGroup primaryGroup = groupUiG
						.getApiObject().getGroup(ConnectionManager.getService());

				if (primaryGroup != null) {
					method.setPrimaryGroup(primaryGroup.getGroupId());
				}
			}

			// Both passwords are trimmed before checking, so "secret " and "secret" count as equal
			// and a password of only spaces counts as empty.
			String password = new String(uiPasswordInput.getTextField()
					.getPassword()).trim();
			String password2 = new String(passwordAgainField.getPassword())
					.trim();
			// Validation runs after the primary group is set, so an error return leaves that value
			// on the method object but starts nothing.
			CmlDialogAnswer answer = validateControls(password, password2);
			if (answer.isHasError()) {
				return answer;
			}

			List<FluidFsMemberOfUi> exGroupObjList = exGroupslist
					.getObjectList();
			// Each row's SID fills the array in table order; for example two rows give a
			// two-element array, and an empty table gives a zero-length array.
			String[] exGroupArray = new String[exGroupObjList.size()];
			int index = 0;
			for (FluidFsMemberOfUi group : exGroupObjList) {
				exGroupArray[index] = group.getMethodObject().getSid();
				index++;
			}

			method.setAdditionalGroups(exGroupArray);

			

			// Starts the create asynchronously and hands the task and progress panel to
			// handleAsyncTask; the okay answer is returned right after.
			handleAsyncTask(ConnectionManager.getService(), method
					.startMethodAsync(), refreshPanel);

			return CmlDialogAnswer.okay();
		}

		private CmlDialogAnswer validateControls(String password,
				String password2) {

			// Checks run in order and only the first failure is reported, so an empty first
			// password is reported ahead of an empty or mismatched second one.
			if (password.length() == 0) {
				return CmlDialogAnswer.errorId(
						"DIA_MustEnterPassword", ClientCatalog.getCatalog());
			}

			if (password2.length() == 0) {
				return CmlDialogAnswer.errorId(
						"DIA_MustReenterPassword", ClientCatalog.getCatalog());
			}

			if (!password.equals(password2)) {
				return CmlDialogAnswer.errorId(
						"DIA_PasswordsNoMatch", ClientCatalog.getCatalog());
			}

			return CmlDialogAnswer.okay();
		}
	}
}
