/*
 * Shows a modal OK/Cancel dialog that edits the membership of one local group on a cluster: its
 * local users, external domain users, external domain groups and, when the cluster's capabilities
 * allow it, external computers. The dialog constructor loads the group and the cluster's
 * capabilities, then builds the inner panel, which binds itself to the group's modify method. When
 * the panel is set up, it fetches the current member data from the API, builds one table with Add
 * and Remove links per member kind, and registers each table as a bound control. On OK, external
 * members go to the group's modify method as SID or ID arrays. Local user membership is changed
 * user by user, by editing each affected user's additional groups with the group SID kept in the
 * shared groupSid field.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfslocalusergroup;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;
import com.rallarel.api.methodobjects.FluidFsUsers;
import com.rallarel.api.objects.fluidfs.FluidFsAccount;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsGroup;
import com.rallarel.api.objects.fluidfs.FluidFsGroupAccountInfo;
import com.rallarel.api.objects.fluidfs.FluidFsLocalGroup;
import com.rallarel.api.objects.fluidfs.FluidFsLocalUser;
import com.rallarel.api.objects.fluidfs.FluidFsUser;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfsuser.FluidFsSelectComputerDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsuser.FluidFsSelectGroupDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsuser.FluidFsSelectUserDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsLocalGroupUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsUsersUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsAccountUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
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

/**
 * Dialog reached only through the static modifyFluidFsLocalGroup, since its constructor is
 * private.
 */
public class FluidFsLocalGroupModifyDialog extends CmlDialog
{
	private static final long serialVersionUID = -828980177807500420L;
	
	/**
	 * Builds the dialog for the given group, shows it, and returns true only when the user closed
	 * it with OK.
	 */
	public static boolean modifyFluidFsLocalGroup(FluidFsLocalGroupUi inputFluidFsLocalGroupUi)
	{
		FluidFsLocalGroupModifyDialog dialog = new FluidFsLocalGroupModifyDialog(inputFluidFsLocalGroupUi);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}
	
	/**
	 * UI wrapper passed in by the caller; the API object it wraps supplies the cluster ID and the
	 * group's methods.
	 */
	private final FluidFsLocalGroupUi fieldFluidFsLocalGroupUi;
	/**
	 * Group API object taken from the wrapper. Every API call and selection dialog in the panel
	 * uses its cluster ID.
	 */
	private FluidFsLocalGroup fieldFluidFsLocalGroup;
	/**
	 * Capabilities of the group's cluster, read once in the constructor; when null, the external
	 * computers section is left out everywhere it is checked.
	 */
	private FluidFsCapabilities capabilities;

	/**
	 * Modify method obtained by the panel constructor; runApiMethod fills in its external users,
	 * groups and computers and then starts it.
	 */
	private FluidFsLocalGroup.FluidFsLocalGroupModifyMethod method;
	
	private FluidFsLocalGroupModifyDialog(FluidFsLocalGroupUi inputFluidFsLocalGroupUi)
	{
		super(CmlDialogType.DIALOG,
			  CmlDialogOption.OKAY_CANCEL,
			  ClientCatalog.getMessage("NAS_EditLocalUserGroup")+" ["+inputFluidFsLocalGroupUi.getApiObject().getGroupName()+"]",
			  CmlUiUtil.getDimension(620,770),
			  "Edit_Local_Group_v3_dialog");

		this.fieldFluidFsLocalGroupUi = inputFluidFsLocalGroupUi;
		
		// With a null wrapper, no group or capabilities are loaded, and capabilities stays null.
		if (fieldFluidFsLocalGroupUi != null){
			this.fieldFluidFsLocalGroup = fieldFluidFsLocalGroupUi.getApiObject();
			// The service is looked up by the group's cluster ID, so the capabilities match the
			// cluster the group lives on.
			FluidFsService fsService = FluidFsManager.get().getFluidFsService(fieldFluidFsLocalGroup.getClusterId());
			
			this.capabilities = fsService.getCapabilities();
		} else {
			this.fieldFluidFsLocalGroup = null;
		}
		
		// Must come last: the panel constructor reads fieldFluidFsLocalGroup to get the modify
		// method, so the fields above have to be set first.
		setDialogPanel(new FluidFsLocalGroupModifyPanel());
	}
	
	
	/**
	 * Panel holding the membership tables. Its setupUi loads data and builds controls, and its
	 * runApiMethod turns the table contents into API calls; both work on the outer dialog's group,
	 * capabilities, method and groupSid.
	 */
	protected class FluidFsLocalGroupModifyPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -6165036042240779723L;
		
		/**
		 * Bound wrappers that label each table section; the computers one stays null unless the
		 * capability check passes.
		 */
		private CmlApiBoundControl uiExternalUsersInput;
		private CmlApiBoundControl uiExternalGroupsInput;
		private CmlApiBoundControl uiExternalComputersInput;

		/**
		 * Tables of current external users and groups; each row wraps a FluidFsUsers member record
		 * whose member SID is what gets saved.
		 */
		private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsUsersUi> exUserslist;
		private CmlButton exUsersAddButton, exUsersRemoveButton;
		
		private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsUsersUi> exGroupslist;
		private CmlButton exGroupsAddButton, exGroupsRemoveButton;
		
		/**
		 * Table of external computer accounts; created only when the cluster supports external
		 * computers in local groups.
		 */
		private CmlTablePanel<FluidFsAccount, FluidFsAccountUi> exComputerslist;
		private CmlButton exComputersAddButton, exComputersRemoveButton;
		
		/**
		 * Local user members; on save, their SIDs are compared with the loaded members to decide
		 * which users to update.
		 */
		private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsUsersUi> localUserTable;
		private CmlApiBoundControl uiLocalUsersInput;
		
		/**
		 * Member data loaded by setupUi; createControls and runApiMethod iterate it, so it must be
		 * loaded before either of them runs.
		 */
		private FluidFsGroupAccountInfo groupAccountInfo[];
		/**
		 * External computer accounts, loaded by setupUi only when the capability check passes and
		 * read by createControls under the same check.
		 */
		private FluidFsAccount externalComputerList[];
				
		/**
		 * Binds the panel to the group's modify method at construction time, so this same method
		 * instance later receives the external member arrays.
		 */
		private FluidFsLocalGroupModifyPanel()
		{
			super("Modify", null);
		
			method = fieldFluidFsLocalGroup.getModifyMethod(ConnectionManager.getService());
			setMethod(method);
		}
		
		/**
		 * Builds one table per member kind from the loaded account info. Each table gets Add and
		 * Remove hyperlink buttons below it in a BorderLayout panel, and every table panel is then
		 * wrapped in a labelled bound control. Requires groupAccountInfo, and externalComputerList
		 * when computers are supported, to be non-null.
		 */
		private void createControls()
		{
			Collection<FluidFsUsersUi> uiList = new ArrayList<FluidFsUsersUi>();
			localUserTable = new CmlTablePanel <CmlBasicApiUiObject.CmlBasicApiObject, FluidFsUsersUi>(
								CmlTablePanel.CmlTableType.NORMAL,
								new Dimension(300,150),
								true,
								true,
								FluidFsUsersUi.getColumns());
			localUserTable.setContext(0);
			// Flattens the local users of every account info entry into rows, skipping entries
			// without local users. Each entry that contributes a row also overwrites groupSid with
			// its SID, so the last such entry wins.
			for (FluidFsGroupAccountInfo accountInfo:groupAccountInfo){
				if (accountInfo.getLocalUsers() != null){
					for (FluidFsUsers user:accountInfo.getLocalUsers()){
						groupSid=accountInfo.getSid();
						FluidFsUsersUi newUi = new FluidFsUsersUi(accountInfo,user);
						uiList.add(newUi);
					}
				}
			}
			localUserTable.updateTable(uiList);
			// Picks one user restricted to the Local domain type and adds it as a new row. The row
			// has no account info, only the domain, name and SID copied from the selection.
			// Cancelling the picker adds nothing and marks no change.
			localUsersAddButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Add"),
					 CmlImageManager.getInstance().getMiscImage("plus"), 
					  new ActionListener()
					  {
						public void actionPerformed(ActionEvent e)
						{
								FluidFsUser user = FluidFsSelectUserDialog.selectFluidFsUser(fieldFluidFsLocalGroup.getClusterId(),
										null,
										new FluidFsDomainTypeEnum[]{FluidFsDomainTypeEnum.Local});
								if (user != null)
								{
									FluidFsUsers externUser = new FluidFsUsers();
									externUser.setMemberAccountDomain(user.getDomain());
									externUser.setMemberAccountName(user.getName());
									externUser.setMemberSid(user.getSid());
									FluidFsUsersUi usersUi = new FluidFsUsersUi(null,externUser);
									localUserTable.addObject(usersUi);
									changesMade(true);		
								}
						}
					  });
			// Removes the selected rows from the table only; nothing is sent until the dialog is
			// confirmed with OK.
			localUsersRemoveButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Remove"),
					 CmlImageManager.getInstance().getMiscImage("minus"), 
					  new ActionListener()
					  {
						public void actionPerformed(ActionEvent e)
						{
							localUserTable.removeSelected();
							changesMade(true);
						}
					  });
			
			// Glue pushes the Add and Remove links to the right edge of the row.
			Box localUsersAddRemovePanel = Box.createHorizontalBox();
			localUsersAddRemovePanel.setOpaque(false);
			localUsersAddRemovePanel.add(Box.createHorizontalGlue());
			localUsersAddRemovePanel.add(localUsersAddButton);
			localUsersAddRemovePanel.add(CmlUiUtil.getSmallSpacerX());
			localUsersAddRemovePanel.add(localUsersRemoveButton);
			
			JPanel localUsersTablePanel = new JPanel(new BorderLayout());
			localUsersTablePanel.setOpaque(false);
			localUsersTablePanel.add(localUserTable, BorderLayout.NORTH);
			localUsersTablePanel.add(localUsersAddRemovePanel, BorderLayout.SOUTH);
			
			Collection<FluidFsUsersUi> exUsersUiList = new ArrayList<FluidFsUsersUi>();
			exUserslist = new CmlTablePanel <CmlBasicApiUiObject.CmlBasicApiObject, FluidFsUsersUi>(
								CmlTablePanel.CmlTableType.NORMAL,
								new Dimension(300,150),
								true,
								true,
								FluidFsUsersUi.getColumns());
			// Same flattening as for local users, but over domain users; this loop also updates
			// groupSid.
			for (FluidFsGroupAccountInfo accountInfo:groupAccountInfo){
				if (accountInfo.getDomainUsers() != null){
					for (FluidFsUsers user:accountInfo.getDomainUsers()){
						groupSid=accountInfo.getSid();
						FluidFsUsersUi newUi = new FluidFsUsersUi(accountInfo,user);
						exUsersUiList.add(newUi);
					}
				}
			}
			exUserslist.updateTable(exUsersUiList);
			
			// Same as the local add, but the picker is limited to Active Directory users.
			exUsersAddButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Add"),
					 CmlImageManager.getInstance().getMiscImage("plus"), 
					  new ActionListener()
					  {
						public void actionPerformed(ActionEvent e)
						{
								FluidFsUser user = FluidFsSelectUserDialog.selectFluidFsUser(fieldFluidFsLocalGroup.getClusterId(),
										null,
										new FluidFsDomainTypeEnum[]{FluidFsDomainTypeEnum.ActiveDirectory});
								if (user != null)
								{
									FluidFsUsers externUser = new FluidFsUsers();
									externUser.setMemberAccountDomain(user.getDomain());
									externUser.setMemberAccountName(user.getName());
									externUser.setMemberSid(user.getSid());
									FluidFsUsersUi usersUi = new FluidFsUsersUi(null,externUser);
									exUserslist.addObject(usersUi);
									changesMade(true);
								}
						}
					  });
			exUsersRemoveButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Remove"),
					 CmlImageManager.getInstance().getMiscImage("minus"), 
					  new ActionListener()
					  {
						public void actionPerformed(ActionEvent e)
						{
							exUserslist.removeSelected();
							changesMade(true);
						}
					  });
			
			Box exUsersAddRemovePanel = Box.createHorizontalBox();
			exUsersAddRemovePanel.setOpaque(false);
			exUsersAddRemovePanel.add(Box.createHorizontalGlue());
			exUsersAddRemovePanel.add(exUsersAddButton);
			exUsersAddRemovePanel.add(CmlUiUtil.getSmallSpacerX());
			exUsersAddRemovePanel.add(exUsersRemoveButton);
			
			JPanel exUsersTablePanel = new JPanel(new BorderLayout());
			exUsersTablePanel.setOpaque(false);
			exUsersTablePanel.add(exUserslist, BorderLayout.NORTH);
			exUsersTablePanel.add(exUsersAddRemovePanel, BorderLayout.SOUTH);
			
			Collection<FluidFsUsersUi> exGroupsUiList = new ArrayList<FluidFsUsersUi>();
			exGroupslist = new CmlTablePanel <CmlBasicApiUiObject.CmlBasicApiObject, FluidFsUsersUi>(
								CmlTablePanel.CmlTableType.NORMAL,
								new Dimension(300,150),
								true,
								true,
								FluidFsUsersUi.getColumns());
			localUserTable.setContext(0);
			// Domain groups are flattened into the groups table the same way, again updating
			// groupSid.
			for (FluidFsGroupAccountInfo accountInfo:groupAccountInfo){
				if (accountInfo.getDomainGroups() != null){
					for (FluidFsUsers user:accountInfo.getDomainGroups()){
						groupSid=accountInfo.getSid();
						FluidFsUsersUi newUi = new FluidFsUsersUi(accountInfo,user);
						exGroupsUiList.add(newUi);
					}
				}
			}
			exGroupslist.updateTable(exGroupsUiList);
			
			exGroupsAddButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Add"),
					 CmlImageManager.getInstance().getMiscImage("plus"), 
					  new ActionListener()
					  {
						public void actionPerformed(ActionEvent e)
						{
								FluidFsDomainTypeEnum[] domainTypes = {FluidFsDomainTypeEnum.ActiveDirectory};
								// The selected group is stored as a FluidFsUsers row whose member
								// SID is the group's ID, so runApiMethod can send it alongside
								// user SIDs.
								FluidFsGroup group = FluidFsSelectGroupDialog.selectFluidFsGroup(fieldFluidFsLocalGroup.getClusterId(),
										null,
										domainTypes);
								if (group != null)
								{
									FluidFsUsers externUser = new FluidFsUsers();
									externUser.setMemberAccountDomain(group.getDomain());
									externUser.setMemberAccountName(group.getName());
									externUser.setMemberSid(group.getGroupId());
									FluidFsUsersUi usersUi = new FluidFsUsersUi(null,externUser);
									exGroupslist.addObject(usersUi);
									changesMade(true);
								}
						}
					  });
			exGroupsRemoveButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Remove"),
					 CmlImageManager.getInstance().getMiscImage("minus"), 
					  new ActionListener()
					  {
						public void actionPerformed(ActionEvent e)
						{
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
			
			// This condition is repeated in addControls, setupUi and runApiMethod. All four must
			// agree, because exComputerslist, externalComputerList and uiExternalComputersInput
			// are left null when it is false.
			if(capabilities != null && capabilities.isLocalGroupsExternalComputersSupported()) {
				Collection<FluidFsAccountUi> exComputersUiList = new ArrayList<FluidFsAccountUi>();
				exComputerslist = new CmlTablePanel <FluidFsAccount, FluidFsAccountUi>(
									CmlTablePanel.CmlTableType.NORMAL,
									new Dimension(300,150),
									true,
									false,
									FluidFsAccountUi.getSelectComputerColumns());
				// One row per loaded computer account; saving reads each row's account ID.
				for (FluidFsAccount account:externalComputerList){
					FluidFsAccountUi accountUi = new FluidFsAccountUi(account);
					exComputersUiList.add(accountUi);
				}
				exComputerslist.updateTable(exComputersUiList);
				
				exComputersAddButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Add"),
						 CmlImageManager.getInstance().getMiscImage("plus"), 
						  new ActionListener()
						  {
							public void actionPerformed(ActionEvent e)
							{
									FluidFsDomainTypeEnum[] domainTypes = {FluidFsDomainTypeEnum.ActiveDirectory};
									FluidFsAccount computer = FluidFsSelectComputerDialog.selectFluidFsComputer(fieldFluidFsLocalGroup.getClusterId(),
											null,
											domainTypes);
									if (computer != null)
									{
										FluidFsAccountUi computerUi = new FluidFsAccountUi(computer);
										exComputerslist.addObject(computerUi);
										changesMade(true);
									}
							}
						  });
				exComputersRemoveButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Remove"),
						 CmlImageManager.getInstance().getMiscImage("minus"), 
						  new ActionListener()
						  {
							public void actionPerformed(ActionEvent e)
							{
								exComputerslist.removeSelected();
								changesMade(true);
							}
						  });
				
				Box exComputersAddRemovePanel = Box.createHorizontalBox();
				exComputersAddRemovePanel.setOpaque(false);
				exComputersAddRemovePanel.add(Box.createHorizontalGlue());
				exComputersAddRemovePanel.add(exComputersAddButton);
				exComputersAddRemovePanel.add(CmlUiUtil.getSmallSpacerX());
				exComputersAddRemovePanel.add(exComputersRemoveButton);
				
				JPanel exComputersTablePanel = new JPanel(new BorderLayout());
				exComputersTablePanel.setOpaque(false);
				exComputersTablePanel.add(exComputerslist, BorderLayout.NORTH);
				exComputersTablePanel.add(exComputersAddRemovePanel, BorderLayout.SOUTH);
				
				// Labelled with the create method's external computers caption; the users and
				// groups sections below take their captions from the same source.
				uiExternalComputersInput = CmlApiBoundControl.createBasicBound(FluidFsLocalGroup.FluidFsLocalGroupCreateMethod.gExternalComputers.getUiString(),exComputersTablePanel);
			}
			
			uiLocalUsersInput = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_LocalUsers"),localUsersTablePanel);
			
			uiExternalUsersInput = CmlApiBoundControl.createBasicBound(FluidFsLocalGroup.FluidFsLocalGroupCreateMethod.gExternalUsers.getUiString(),exUsersTablePanel);
			
			uiExternalGroupsInput = CmlApiBoundControl.createBasicBound(FluidFsLocalGroup.FluidFsLocalGroupCreateMethod.gExternalGroups.getUiString(),exGroupTablePanel);
		}
				
		/**
		 * Adds the bound sections in display order: local users, external users, external groups,
		 * then computers when supported.
		 */
		private void addControls()
		{
			addBound(uiLocalUsersInput);
			addBound(uiExternalUsersInput);
			addBound(uiExternalGroupsInput);
			if(capabilities != null && capabilities.isLocalGroupsExternalComputersSupported()) {
				addBound(uiExternalComputersInput);
			}
		}
		
		/**
		 * Fetches the group's member data, and the computer accounts when supported, before
		 * building controls. An API failure returns an error answer with the exception's messages
		 * and skips control creation entirely.
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			try
			{
				groupAccountInfo=fieldFluidFsLocalGroup.getGroupAccountInfoList(ConnectionManager.getService());
				if(capabilities != null && capabilities.isLocalGroupsExternalComputersSupported()) {
					externalComputerList=fieldFluidFsLocalGroup.getExternalComputersAccountList(ConnectionManager.getService());
				}
			}
			catch (RallarelApiMethodException e)
			{
				return CmlDialogAnswer.error(e.getMessage(),e.getLocalizedMessage());
			}
			
			// Order matters: createControls reads the fetched arrays, and addControls registers
			// the bound controls it created.
			createControls();
			addControls();
			
			return CmlDialogAnswer.okay();
		}

		/**
		 * Saves in two phases. First, the external users, groups and computers are written into
		 * the group's modify method as SID or ID arrays, and the method is started through
		 * handleAsyncTask. Then local membership is diffed by member SID against the loaded data
		 * and applied by modifying each affected local user's additional groups.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			this.validateControls();
	
			
			// Only the member records are collected here. Local users are not set on the group's
			// method; they are handled per user after it runs.
			List<FluidFsUsersUi> localUserObjList = localUserTable.getObjectList();
			List<FluidFsUsers> newList = new ArrayList<FluidFsUsers>();
			int index = 0;
			for (FluidFsUsersUi user:localUserObjList){
				newList.add(user.getMethodObject());
			}
			
			// Array order follows the table's row order, and each entry is the member's SID.
			List<FluidFsUsersUi> exUserObjList = exUserslist.getObjectList();
			String[] exUserArray = new String[exUserObjList.size()];
			index = 0;
			for (FluidFsUsersUi user:exUserObjList){
				exUserArray[index]=user.getMethodObject().getMemberSid();
				index++;
			}
			
			
			List<FluidFsUsersUi> exGroupObjList = exGroupslist.getObjectList();
			String[] exGroupArray = new String[exGroupObjList.size()];
			index = 0;
			for (FluidFsUsersUi group:exGroupObjList){
				exGroupArray[index]=group.getMethodObject().getMemberSid(); 
				index++;
			}
			
			if(capabilities != null && capabilities.isLocalGroupsExternalComputersSupported()) {
			
				List<FluidFsAccountUi> exComputerObjList = exComputerslist.getObjectList();
				String[] exComputerArray = new String[exComputerObjList.size()];
				index = 0;
				for (FluidFsAccountUi computer:exComputerObjList){
					exComputerArray[index]=computer.getApiObject().getId();
					index++;
				}
				
				// Computers are set only under the capability check; otherwise the method is given
				// no computer list.
				method.setExternalComputers(exComputerArray);
			}
			
			method.setExternalUsers(exUserArray);
			
			method.setExternalGroups(exGroupArray);
					
			// Starts the group modification and hands its task to handleAsyncTask with the refresh
			// panel, before any local user is changed.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(),refreshPanel);
			
			// Rebuilds the originally loaded local members from groupAccountInfo, not from the
			// table, so the diff compares the dialog's starting state with the edited one.
			List<FluidFsUsers> oldList = new ArrayList<FluidFsUsers>();
			for (FluidFsGroupAccountInfo accountInfo:groupAccountInfo){
				if (accountInfo.getLocalUsers() != null){
					for (FluidFsUsers user:accountInfo.getLocalUsers()){
						groupSid=accountInfo.getSid();
						oldList.add(user);
					}
				}
			}
			
			
			// If no account info entry had any members, groupSid still holds its initial value, so
			// the SID is taken from the group object's ID instead.
			if (groupSid.equals("")){
				FluidFsGroup groupObject = fieldFluidFsLocalGroup.getGroup(ConnectionManager.getService());
				groupSid = groupObject.getGroupId();
			}
			
			
			// Set difference by member SID. Example: loaded members A and B with table rows B and
			// C give removed = A and added = C; B is unchanged and gets no update.
			List<FluidFsUsers> removed = new ArrayList<FluidFsUsers>();
			for (FluidFsUsers oldItem: oldList){
				boolean found = false;
				for (FluidFsUsers newItem:newList){
					if (newItem.getMemberSid().equals(oldItem.getMemberSid())){
						found = true;
					}
				}
				if (found == false){
					removed.add(oldItem);
				}
			}
			
			List<FluidFsUsers> same = new ArrayList<FluidFsUsers>();
			for (FluidFsUsers oldItem: oldList){
				boolean found = false;
				for (FluidFsUsers newItem:newList){
					if (newItem.getMemberSid().equals(oldItem.getMemberSid())){
						found = true;
					}
				}
				if (found == true){
					same.add(oldItem);
				}
			}
			
			List<FluidFsUsers> added = new ArrayList<FluidFsUsers>();
			for (FluidFsUsers newItem:newList){
				boolean found = false;
				for (FluidFsUsers oldItem:oldList){
					if (oldItem.getMemberSid().equals(newItem.getMemberSid())){
						found = true;
					}
				}
				if (found == false){
					added.add(newItem);
				}
			}
								
			// The cluster's local users are fetched only when something changed. Members are
			// matched to them by comparing the user name with the member's account name.
			if ((removed.size()+added.size()) >0){
				FluidFsClusterUi cluster =  FluidFsManager.get().getFluidFsCluster(fieldFluidFsLocalGroup.getClusterId());
				FluidFsLocalUser[] localUsers = cluster.getApiObject().getLocalUserList(ConnectionManager.getService());
				for (FluidFsUsers remove:removed){
					for (FluidFsLocalUser user:localUsers){
						if (user.getUserName().equals(remove.getMemberAccountName())){
							// On removal, a user whose primary group is this group is left
							// untouched; only additional groups are edited.
							if (!groupSid.equals(user.getPrimaryGroup())){
								// Copies every additional group except this group's SID into an
								// array one shorter. Example: additional groups g1, S, g2 with
								// groupSid S give g1, g2.
								String[] newGroups = new String[user.getAdditionalGroups().length-1];
								int counter = 0;
								for (String t:user.getAdditionalGroups()){
									if (t.equals(groupSid)==false){
										newGroups[counter] = t;
										counter++;
									}
								}
							// Each affected user gets its own modify method and async task, run
							// one after another.
							FluidFsLocalUser.FluidFsLocalUserModifyMethod userRemoveMethod = user.getModifyMethod(ConnectionManager.getService());
							userRemoveMethod.setAdditionalGroups(newGroups);
							handleAsyncTask(ConnectionManager.getService(), userRemoveMethod.startMethodAsync(),refreshPanel);			
							}	
					}
				}
				}
				for (FluidFsUsers add:added){
					for (FluidFsLocalUser user:localUsers){
						if (user.getUserName().equals(add.getMemberAccountName())){
							// Appends the group's SID after the existing additional groups.
							// Example: g1, g2 become g1, g2, S.
							String[] newGroups = new String[user.getAdditionalGroups().length+1];
							int counter = 0;
							for (String t:user.getAdditionalGroups()){
									newGroups[counter] = t;
									counter++;
							}
							newGroups[user.getAdditionalGroups().length]=groupSid;
							FluidFsLocalUser.FluidFsLocalUserModifyMethod userAddMethod = user.getModifyMethod(ConnectionManager.getService());
							userAddMethod.setAdditionalGroups(newGroups);
							handleAsyncTask(ConnectionManager.getService(), userAddMethod.startMethodAsync(),refreshPanel);
				  }
				}
				}
			}
	
			return CmlDialogAnswer.okay();
		}
				
		private void validateControls()
		{
		}
	}
	/**
	 * SID of the edited group, shared by the panel's loaders and its save logic. It starts empty,
	 * is overwritten while account info is flattened, and is resolved from the group object in
	 * runApiMethod if still empty.
	 */
	String groupSid = "";
	/**
	 * Local users Add and Remove links; declared on the dialog, but created and placed by the
	 * panel's createControls.
	 */
	public CmlButton localUsersAddButton;
	public CmlButton localUsersRemoveButton;
}
