/*
 * Manages directory user groups on a storage center in a dialog with three modes: granting a
 * directory group access, editing its privilege and local group links, and removing local group
 * links. Each public static entry point builds the dialog with a DialogType. That type picks the
 * title, starting size, help id and inner panel. The panel's setupUi builds the controls, and its
 * runApiMethod sends the requests once the user confirms. The create and modify results land in
 * the shared dirGroup field, which the grant entry point returns. Local groups are picked through
 * ScUserDialog.selectUserGroups and shown by refreshGroupsLabel.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.enums.UserPrivilegeEnum;
import com.rallarel.api.methodobjects.DirectoryUserGroup;
import com.rallarel.api.objects.storagecenter.ScDirectoryUserGroup;
import com.rallarel.api.objects.storagecenter.ScUserGroup;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.ScDirectoryUserGroupUi;
import com.rallarel.client.storagecenter.objects.sc.ScUserGroupUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JTextArea;

public class ScDirectoryUserGroupDialog extends CmlDialog
{
	private static final long serialVersionUID = 707100296245040149L;
	/**
	 * Set by the grant and edit panels' runApiMethod from the object the server returns. It stays
	 * null if the dialog closes before that runs, so grantAccessToDirUserGroup reads it only after
	 * an OKAY result.
	 */
	private ScDirectoryUserGroup dirGroup;
	
	/**
	 * Chooses which constructor path, title, size, help id and panel a dialog instance uses.
	 */
	private enum DialogType
	{
		GRANT_ACCESS_TO_GROUP,
		EDIT,
		REMOVE_LOCAL_GROUPS
	}
	
	/**
	 * Returns the newly created directory group when the user confirms and the create request
	 * finishes, or null when the dialog closes any other way.
	 */
	public static ScDirectoryUserGroup grantAccessToDirUserGroup(StorageCenter sc)
	{
		ScDirectoryUserGroupDialog dialog = new ScDirectoryUserGroupDialog(sc, DialogType.GRANT_ACCESS_TO_GROUP);
		
		if (dialog.showDialog() == CmlDialogReturn.OKAY)
		{
			return dialog.dirGroup;
		}
		return null;
	}
	
	/**
	 * The storage center is found through StorageCentersManager by the group's serial number, so
	 * that center must be known to the manager. Returns true only when the dialog ends with OKAY;
	 * the modified object is not handed back.
	 */
	public static boolean editDirUserGroup(ScDirectoryUserGroupUi dirUserGroup)
	{
		ScDirectoryUserGroupDialog dialog = new ScDirectoryUserGroupDialog(
			StorageCentersManager.get().getScUi(dirUserGroup.getApiObject().getScSerialNumber()).getApiObject(),
			dirUserGroup, DialogType.EDIT);
		
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	/**
	 * groups are the local user groups to unlink. A null or empty collection makes the panel's
	 * setup return an error instead of showing a list.
	 */
	public static boolean removeLocalUserGroups(ScDirectoryUserGroupUi dirUserGroup, Collection<ScUserGroupUi> groups)
	{
		ScDirectoryUserGroupDialog dialog = new ScDirectoryUserGroupDialog(dirUserGroup, groups, DialogType.REMOVE_LOCAL_GROUPS);
		
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	/**
	 * Each private constructor installs a panel only for the type its switch names; given any
	 * other type, the dialog gets no panel. Here the title carries the storage center name.
	 */
	private ScDirectoryUserGroupDialog(StorageCenter sc, DialogType type)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, getTitle(type, null, sc), getInitialSize(type), getHelp(type));
		
		switch(type)
		{
			case GRANT_ACCESS_TO_GROUP:
				setDialogPanel(new GrantAccessToDirUserGroupPanel(sc));
			default:
				break;
		}
	}
	
	/**
	 * Here the title carries the directory entity of the group being edited. The modify method
	 * object is created in this call and passed to EditPanel, which hands it to its base panel.
	 */
	private ScDirectoryUserGroupDialog(StorageCenter sc, ScDirectoryUserGroupUi dirUserGroup, DialogType type)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, getTitle(type, dirUserGroup, null), getInitialSize(type), getHelp(type));
		
		switch(type)
		{
			case EDIT:
				setDialogPanel(new EditPanel(sc, dirUserGroup, dirUserGroup.getApiObject().getModifyMethod(ConnectionManager.getService())));
			default:
				break;
		}
	}
	
	private ScDirectoryUserGroupDialog(ScDirectoryUserGroupUi dirUserGroup, Collection<ScUserGroupUi> groups, DialogType type)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, getTitle(type, dirUserGroup, null), getInitialSize(type), getHelp(type));
		
		switch(type)
		{
			case REMOVE_LOCAL_GROUPS:
				setDialogPanel(new RemoveLocalUserGroupsPanel(dirUserGroup, groups));
			default:
				break;
		}
	}
	
	/**
	 * Looks up the catalog text for the type, then appends the storage center name and the
	 * directory entity in brackets when they are given. For example, a grant title becomes the
	 * grant text followed by " [" + center name + "]". The shown callers pass only one of the two,
	 * so at most one bracketed part is added.
	 */
	private static String getTitle(DialogType type, ScDirectoryUserGroupUi dirUserGroup, StorageCenter storageCenter)
	{
		String title = "";
		switch (type)
		{
			case GRANT_ACCESS_TO_GROUP:
				title = ClientCatalog.getMessage("SC_GrantAccessToDirGroup");
				break;
			case EDIT:
				title = ClientCatalog.getMessage("SC_EditDirectoryUserGroupSettings");
				break;
			case REMOVE_LOCAL_GROUPS:
				title = ClientCatalog.getMessage("SC_RemoveLocalUserGroups");
				break;
		}
		if(storageCenter != null)
		{
			title = title + " [" + storageCenter.getName() + "]";
		}
		if(dirUserGroup != null)
		{
			title = title + " [" + dirUserGroup.getApiObject().getDirectoryEntity() + "]";
		}
		return title;
	}
	
	/**
	 * Sizes are passed through CmlUiUtil.getDimension. Every current constant returns from its own
	 * case, so the 700 by 600 fallback applies only to a constant without a case.
	 */
	private static CmlUiDimension getInitialSize(DialogType type)
	{
		switch(type)
		{
			case GRANT_ACCESS_TO_GROUP:
				return CmlUiUtil.getDimension(650, 330);
			case EDIT:
				return CmlUiUtil.getDimension(675, 300);
			case REMOVE_LOCAL_GROUPS:
				return CmlUiUtil.getDimension(550, 250);
		}
		return CmlUiUtil.getDimension(700, 600);
	}
	
	/**
	 * Two types use literal help ids and the remove type uses a WebHelpUtil constant; any other
	 * type gets null.
	 */
	private static String getHelp(DialogType type)
	{
		switch(type)
		{
			case GRANT_ACCESS_TO_GROUP:
				return "Grant_Access_Directory_User_Group_dialog";
			case EDIT:
				return "Edit_Directory_User_Group_dialog";
			case REMOVE_LOCAL_GROUPS:
				return WebHelpUtil.DIALOG_STORAGECENTER_DIRUSERGROUP_REMOVE_LOCAL_GROUPS;
		}
		return null;
	}
	
	/**
	 * Null or empty clears both the text and the icon, so a stale list never stays shown.
	 * Otherwise the names are joined with ", " in the collection's iteration order and a users
	 * icon is shown. For example, groups named A and B give "A, B".
	 */
	private void refreshGroupsLabel(Collection<ScUserGroupUi> groups, CmlLabel groupsLabel)
	{
		if(groups == null || groups.size() == 0)
		{
			groupsLabel.setText("");
			groupsLabel.setIcon(null);
		}
		else
		{
			StringBuilder builder = new StringBuilder();
			ScUserGroupUi[] groupsArray = new ScUserGroupUi[groups.size()];
			
			groups.toArray(groupsArray);
			
			for(int i = 0; i < groupsArray.length; i++)
			{
				if(i > 0)
				{
					builder.append(", ");
				}
				builder.append(groupsArray[i].getApiObject().getName());
			}
			
			groupsLabel.setText(builder.toString());
			groupsLabel.setIcon(CmlImageManager.getInstance().getSmallImage("users"));
		}
	}
	
	/**
	 * Collects the entity name, group context, privilege and optional local groups. On confirm it
	 * creates the directory group and then links the chosen groups to it.
	 */
	private class GrantAccessToDirUserGroupPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 8511601719988772167L;
		
		private final StorageCenter sc;
		private CmlApiStringBoundControl dirEntityBound;
		private CmlApiStringBoundControl groupContextBound;
		private CmlApiEnumBound<UserPrivilegeEnum> privilegeBound;
		/**
		 * Starts empty and is replaced by whatever ScUserDialog.selectUserGroups returns each time
		 * the link is used.
		 */
		private Collection<ScUserGroupUi> groups = new ArrayList<ScUserGroupUi>();
		private CmlButton groupsButton;
		private final CmlLabel groupsLabel = CmlLabel.createMessage("");
		private CmlApiBoundControl groupsBound;
		
		private GrantAccessToDirUserGroupPanel(StorageCenter sc)
		{
			super("Create", null);
			this.sc = sc;
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			
			groupsButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_Change"), new ActionListener()
			{
				
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Selection is skipped while Admin is selected. Otherwise the returned
					// collection replaces groups and the label is redrawn from it.
					if(!privilegeBound.getComboBox().getSelected().equals(UserPrivilegeEnum.Admin))
					{
						groups = ScUserDialog.selectUserGroups(sc, groups);
						refreshGroupsLabel(groups, groupsLabel);
					}
				}
			});
			
			addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_DirGroupCreatePromptName"), 450));
			dirEntityBound = addBound(DirectoryUserGroup.gDirectoryEntity, "");
			
			addSection();
			addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_DirGroupCreatePromptDistName"), 450));
			groupContextBound = addBound(DirectoryUserGroup.gGroupContext, "");
			
			addSection();
			addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_DirGroupCreatePromptPrivilege"), 450));
			// The privilege defaults to Reporter, so the groups control starts enabled.
			privilegeBound = addBound(ScDirectoryUserGroup.ScDirectoryUserGroupCreateMethod.gPrivilege, UserPrivilegeEnum.values(), UserPrivilegeEnum.Reporter);
			
			addSection();
			JTextArea message = new JTextArea(ClientCatalog.getMessage("SC_DirGroupCreatePromptLocalGroups"));
			message.setEditable(false);
			message.setCursor(null);
			message.setOpaque(false);
			message.setFocusable(false);
			message.setFont(CmlUiConstants.FONT_MESSAGE);
			message.setWrapStyleWord(true);
			message.setLineWrap(true);
			message.setBorder(null);
			addComponent(message);
			// groupsBound wraps the label and the button. The listener below keeps it disabled
			// whenever Admin is chosen.
			groupsBound = addComponentAsBound(ClientCatalog.getMessage("SC_LocalUserGroups"), groupsLabel, groupsButton);
			
			ActionListener listener = new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					groupsBound.setEnabled(!privilegeBound.getComboBox().getSelected().equals(UserPrivilegeEnum.Admin));
				}
				
			};
			privilegeBound.addActionListener(listener);
			// Applies the same rule once for the starting selection, since adding the listener
			// does not run it; the button is also set directly here.
			groupsBound.setEnabled(!privilegeBound.getComboBox().getSelected().equals(UserPrivilegeEnum.Admin));
			groupsButton.setEnabled(!privilegeBound.getComboBox().getSelected().equals(UserPrivilegeEnum.Admin));

			return CmlDialogAnswer.okay();
		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			
			// The typed entity and context texts go into a DirectoryUserGroup method object. The
			// privilege and storage center are passed to the create method separately.
			DirectoryUserGroup dirGroupMethodObject = new DirectoryUserGroup();
			dirGroupMethodObject.setDirectoryEntity(dirEntityBound.getTextField().getText());
			dirGroupMethodObject.setGroupContext(groupContextBound.getTextField().getText());
			
			// Waits for the asynchronous create and keeps the returned object in the outer
			// dirGroup. The association calls below and grantAccessToDirUserGroup both use that
			// object.
			dirGroup = handleAsyncTaskWithObjectReturn(ScDirectoryUserGroup.class, ConnectionManager.getService(),
				ScDirectoryUserGroup.getCreateMethod(ConnectionManager.getService(), dirGroupMethodObject, privilegeBound.getSelected(), sc).startMethodAsync(), refreshPanel);
			
			// The privilege is read again here because groups may have been picked before the user
			// switched to Admin; in that case none are linked. Each link is its own asynchronous
			// task, run one after another.
			if(!privilegeBound.getComboBox().getSelected().equals(UserPrivilegeEnum.Admin))
			{
				for(ScUserGroupUi group : groups)
				{
					handleAsyncTask(ConnectionManager.getService(), dirGroup.getAssociateUserGroupMethod(ConnectionManager.getService(), group.getApiObject()).startMethodAsync(), refreshPanel);
				}
			}
			
			// Flushes both the cached directory group data and the cached user group data so views
			// reload after the create.
			StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());
			service.flushScDirectoryUserGroupHash();
			service.flushScUserGroupHash();
			
			return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * Shows the entity and context read-only and lets the privilege and local group links change.
	 * On confirm it runs the modify method, then applies the difference in links.
	 */
	private class EditPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 8511601719988772167L;
		
		private final ScDirectoryUserGroup.ScDirectoryUserGroupModifyMethod method;
		private final StorageCenter sc;
		private final ScDirectoryUserGroupUi dirUserGroup;
		private final StorageCenterService service;
		/**
		 * initialGroups holds the links loaded in setupUi and groups holds the current choice.
		 * runApiMethod compares the two, so they must stay separate collections.
		 */
		private Collection<ScUserGroupUi> initialGroups = new ArrayList<ScUserGroupUi>();
		private Collection<ScUserGroupUi> groups = new ArrayList<ScUserGroupUi>();
		private CmlLabel groupsButton;
		private final CmlLabel groupsLabel = CmlLabel.createMessage("");
		private CmlApiBoundControl groupsBound;
		private CmlApiEnumBound<UserPrivilegeEnum> privilegeBound;
		
		private EditPanel(StorageCenter sc, ScDirectoryUserGroupUi dirUserGroup, ScDirectoryUserGroup.ScDirectoryUserGroupModifyMethod method)
		{
			super(method, "Edit", null);
			this.method = method;
			this.sc = sc;
			this.dirUserGroup = dirUserGroup;
			this.service = StorageCentersManager.get().getScService(sc.getSerialNumber());
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			
			// This link is a clickable label that opens the selector on mouse release. Its handler
			// does not check the privilege itself.
			groupsButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter(){@Override public void mouseReleased(MouseEvent e){
				groups = ScUserDialog.selectUserGroups(sc, groups);
				refreshGroupsLabel(groups, groupsLabel);
			}});
			
			try
			{
				// Loads the group's current links from the server, and groups starts as a copy of
				// that list. A failed load shows the exception and returns an error, so the panel
				// is not built.
				ScUserGroup[] groupsArray = dirUserGroup.getApiObject().getAssociatedUserGroupList(ConnectionManager.getService());
				initialGroups = CmlApiScUiObject.createAttributeList(ScUserGroupUi.class, groupsArray, service);
				groups.addAll(initialGroups);
				refreshGroupsLabel(groups, groupsLabel);
			}
			catch (RallarelApiMethodException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			
			addBound(DirectoryUserGroup.gDirectoryEntity, dirUserGroup.getApiObject().getDirectoryEntity()).setEnabled(false);
			
			addSection();
			addBound(DirectoryUserGroup.gGroupContext, dirUserGroup.getApiObject().getGroupContext()).setEnabled(false);
			
			addSection();
			addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_DirGroupCreatePromptPrivilege"), 300));
			// Starts at the group's current privilege.
			privilegeBound = addBound(ScDirectoryUserGroup.ScDirectoryUserGroupModifyMethod.gPrivilege, UserPrivilegeEnum.values(), dirUserGroup.getApiObject().getPrivilege());
			
			addSection();
			JTextArea message = new JTextArea(ClientCatalog.getMessage("SC_DirGroupCreatePromptLocalGroups"));
			message.setEditable(false);
			message.setCursor(null);
			message.setOpaque(false);
			message.setFocusable(false);
			message.setFont(CmlUiConstants.FONT_MESSAGE);
			message.setWrapStyleWord(true);
			message.setLineWrap(true);
			message.setBorder(null);
			addComponent(message);
			groupsBound = addComponentAsBound(ClientCatalog.getMessage("SC_LocalUserGroups"), groupsLabel, groupsButton);
			ActionListener listener = new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					groupsBound.setEnabled(!privilegeBound.getComboBox().getSelected().equals(UserPrivilegeEnum.Admin));
				}
				
			};
			privilegeBound.addActionListener(listener);
			// Runs the enable rule once for the starting privilege.
			groupsBound.setEnabled(!privilegeBound.getComboBox().getSelected().equals(UserPrivilegeEnum.Admin));
			
			return CmlDialogAnswer.okay();
		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			// The modify runs first, and its returned object is used for all the link changes
			// below.
			dirGroup = handleAsyncTaskWithObjectReturn(ScDirectoryUserGroup.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			
			// Adds links for chosen groups whose index is not in initialGroups. With Admin
			// selected, groups is cleared instead, so the loop below removes every existing link.
			if(!privilegeBound.getComboBox().getSelected().equals(UserPrivilegeEnum.Admin))
			{
				for(ScUserGroupUi group : groups)
				{
					boolean found = false;
					for(ScUserGroupUi initialGroup : initialGroups)
					{
						if (initialGroup.getApiObjectIndex().longValue() == group.getApiObjectIndex().longValue())
						{
							found = true;
							break;
						}
					}
					if (!found)
					{
						handleAsyncTask(ConnectionManager.getService(), dirGroup.getAssociateUserGroupMethod(ConnectionManager.getService(), group.getApiObject()).startMethodAsync(), refreshPanel);
					}
				}
			}
			else
			{
				groups.clear();
			}
			// Removes links for initial groups that are no longer chosen. Example: initial indexes
			// {1, 2} and chosen {2, 3} add 3 and then remove 1. With Admin selected, both 1 and 2
			// are removed.
			for(ScUserGroupUi initialGroup : initialGroups)
			{
				boolean found = false;
				for(ScUserGroupUi group : groups)
				{
					if(initialGroup.getApiObject().getIndex() == group.getApiObject().getIndex())
					{
						found = true;
						break;
					}
				}
				if(!found)
				{
					handleAsyncTask(ConnectionManager.getService(), dirGroup.getDissociateUserGroupMethod(ConnectionManager.getService(), initialGroup.getApiObject()).startMethodAsync(), refreshPanel);
				}
			}
			
			// Refreshes user data for the storage center after all the changes.
			StorageCenterUtil.refreshUsers(sc.getSerialNumber());
			return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * Asks for confirmation and then unlinks a fixed set of local groups from one directory group.
	 */
	private class RemoveLocalUserGroupsPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 8511601719988772167L;
		
		private final ScDirectoryUserGroupUi dirGroup;
		private final Collection<ScUserGroupUi> groups;
		
		private RemoveLocalUserGroupsPanel(ScDirectoryUserGroupUi dirGroup, Collection<ScUserGroupUi> groups)
		{
			super(new BorderLayout(), "Remove local user groups", null);
			this.dirGroup = dirGroup;
			this.groups = groups;
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// Refuses to build the panel when nothing is selected and returns the catalog message
			// id instead.
			if(groups == null || groups.size() == 0)
			{
				return CmlDialogAnswer.errorId("SC_MustSelectToRemove", ClientCatalog.getCatalog());
			}
			
			add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_RemoveQuery")), BorderLayout.NORTH);
			
			// Lists the groups to remove in a table that uses ScUserGroupUi's basic columns.
			CmlTablePanel<ScUserGroup, ScUserGroupUi> table = new CmlTablePanel<ScUserGroup, ScUserGroupUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, ScUserGroupUi.getBasicScColumns());
			table.updateTable(groups);
			super.add(table, BorderLayout.CENTER);
			
			return CmlDialogAnswer.okay();
		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			if(groups.size() > 0)
			{
				// Each group is unlinked in its own asynchronous task. Afterwards, users for that
				// storage center are refreshed.
				for(ScUserGroupUi group : groups)
				{
					handleAsyncTask(ConnectionManager.getService(), dirGroup.getApiObject().getDissociateUserGroupMethod(ConnectionManager.getService(), group.getApiObject()).startMethodAsync(), refreshPanel);
				}
			}
			
			StorageCenterUtil.refreshUsers(dirGroup.getApiObject().getScSerialNumber());
			return CmlDialogAnswer.okay();
		}
	}
}
