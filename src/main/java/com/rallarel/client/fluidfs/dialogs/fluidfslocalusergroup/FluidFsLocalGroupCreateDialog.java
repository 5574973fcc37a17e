/*
 * Lets a user create a local group on a cluster and set its members: local users, Active Directory
 * users and groups, and Active Directory computers when the cluster's capabilities allow it. The
 * static entry point builds the outer dialog, which resolves the cluster object and its
 * capabilities before it installs the inner panel. The panel's constructor obtains the
 * create-local-group method object, which it shares with the outer class. setupUi builds the
 * member tables and their add/remove buttons and registers the bound controls. runApiMethod then
 * reads the tables, fills the method's external-member arrays and runs it asynchronously, and
 * afterwards adds local users to the new group by editing each user's additional-group list, using
 * the groupSid field to carry the group's SID between those steps.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfslocalusergroup;

import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;
import com.rallarel.api.methodobjects.FluidFsUsers;
import com.rallarel.api.objects.fluidfs.FluidFsAccount;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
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
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsUsersUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsAccountUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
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
 * OK/Cancel dialog whose inner panel drives the create call; the outer instance holds the cluster,
 * its capabilities and the method object that the panel fills.
 */
public class FluidFsLocalGroupCreateDialog extends CmlDialog {
  private static final long serialVersionUID = -6842685992006050526L;
  private final FluidFsClusterUi fieldFluidFsClusterUi;
  private FluidFsCluster fieldFluidFsCluster;
  /**
   * Stays null when no cluster UI is given; every check of the external-computer feature tests for
   * null before reading the flag.
   */
  private FluidFsCapabilities capabilities;
  /**
   * Assigned by the panel's constructor and filled and started in runApiMethod, so both steps work
   * on the same instance that setMethod registered.
   */
  private FluidFsCluster.FluidFsClusterCreateLocalGroupMethod method;
  /**
   * An empty string means the group's SID is not known yet; runApiMethod compares it with "" by
   * calling equals on it, so it must never be set to null.
   */
  public String groupSid = "";
  public CmlApiStringBoundControl uiGroupNameInput;

  /**
   * Returns true only when showDialog reports OKAY; any other result gives false.
   */
  public static boolean createFluidFsLocalGroup(
      FluidFsClusterUi inputFluidFsClusterUi)
  {
    FluidFsLocalGroupCreateDialog dialog = new FluidFsLocalGroupCreateDialog(inputFluidFsClusterUi);
    return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
  }

  private FluidFsLocalGroupCreateDialog(
      FluidFsClusterUi inputFluidFsClusterUi)
  {
    super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL,
        ClientCatalog.getMessage("NAS_CreateLocalUserGroup"), CmlUiUtil.getDimension(620, 790), "Create_Local_Group_v3_dialog");
    this.fieldFluidFsClusterUi = inputFluidFsClusterUi;
    if(this.fieldFluidFsClusterUi != null)
    {
      // The capabilities are looked up through the manager's service that is keyed by this
      // cluster's id, and they decide whether the external-computer section is built.
      this.fieldFluidFsCluster = inputFluidFsClusterUi.getApiObject();
      FluidFsService fsService = FluidFsManager.get().getFluidFsService(this.fieldFluidFsCluster.getClusterId());
      capabilities = fsService.getCapabilities();
    }
    else
    {
      this.fieldFluidFsCluster = null;
    }
    // Must come after fieldFluidFsCluster is assigned, because the panel constructor reads that
    // field to get the create method.
    setDialogPanel(new FluidFsLocalGroupCreatePanel());
  }

  protected class FluidFsLocalGroupCreatePanel extends CmlMethodDialogPanel
  {
    private static final long serialVersionUID = 8639764727327899511L;
    private CmlApiBoundControl uiExternalUsersInput;
    private CmlApiBoundControl uiExternalGroupsInput;
    private CmlApiBoundControl uiExternalComputersInput;
    private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsUsersUi> exUserslist;
    private CmlButton exUsersAddButton;
    private CmlButton exUsersRemoveButton;
    private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsUsersUi> exGroupslist;
    private CmlButton exGroupsAddButton;
    private CmlButton exGroupsRemoveButton;
    private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsUsersUi> localUserTable;
    private CmlApiBoundControl uiLocalUsersInput;
    private CmlTablePanel<FluidFsAccount, FluidFsAccountUi> exComputerslist;
    private CmlButton exComputersAddButton;
    private CmlButton exComputersRemoveButton;
    private FluidFsGroupAccountInfo[] groupAccountInfo;
    private CmlButton localUsersAddButton;
    private CmlButton localUsersRemoveButton;

    /**
     * Obtains the create-local-group method from the outer cluster and registers it with
     * setMethod; the group name reaches it later through uiGroupNameInput.
     */
    private FluidFsLocalGroupCreatePanel()
    {
      super("Create", null);
      method = fieldFluidFsCluster.getCreateLocalGroupMethod(ConnectionManager.getService(), "");
      setMethod(method);
    }

    /**
     * Builds one table per member kind, each with hyperlink add/remove buttons below it. It
     * requires groupAccountInfo to be a non-null array, because each prefill loop iterates it
     * directly; setupUi assigns it first.
     */
    private void createControls()
    {
      Collection<FluidFsUsersUi> uiList = new ArrayList<FluidFsUsersUi>();
      localUserTable = new CmlTablePanel(CmlTableType.NORMAL, new Dimension(300, 150), true, true, FluidFsUsersUi.getColumns());
      localUserTable.setContext(0);

      // Prefills local-user rows from any existing account info; entries whose getLocalUsers
      // returns null contribute nothing.
      for (FluidFsGroupAccountInfo accountInfo : groupAccountInfo) {
        if (accountInfo.getLocalUsers() != null) {
          for (FluidFsUsers user : accountInfo.getLocalUsers())
          {
            // Each entry that has members overwrites groupSid, so the SID of the last such entry
            // wins.
            groupSid = accountInfo.getSid();
            FluidFsUsersUi newUi = new FluidFsUsersUi(accountInfo, user);
            uiList.add(newUi);
          }
        }
      }
      localUserTable.updateTable(uiList);
      // Opens the user picker restricted to the Local domain type; a null result adds no row.
      localUsersAddButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Add"), CmlImageManager.getInstance().getMiscImage("plus"), new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          FluidFsUser user = FluidFsSelectUserDialog.selectFluidFsUser(fieldFluidFsCluster.getClusterId(), null, new FluidFsDomainTypeEnum[] { FluidFsDomainTypeEnum.Local });
          if (user != null)
          {
            FluidFsUsers externUser = new FluidFsUsers();
            externUser.setMemberAccountDomain(user.getDomain());
            externUser.setMemberAccountName(user.getName());
            externUser.setMemberSid(user.getSid());
            // Rows added here carry null account info, unlike prefilled rows, and hold only
            // domain, name and SID.
            FluidFsUsersUi usersUi = new FluidFsUsersUi(null, externUser);
            localUserTable.addObject(usersUi);
            changesMade(true);
          }
        }

      });
      localUsersRemoveButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Remove"), CmlImageManager.getInstance().getMiscImage("minus"), new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // removeSelected drops the selected rows, and changesMade(true) is still reported when
          // nothing was selected.
          localUserTable.removeSelected();
          changesMade(true);
        }
      });
      // The leading horizontal glue pushes the add and remove buttons to the right edge.
      Box localUsersAddRemovePanel = Box.createHorizontalBox();
      localUsersAddRemovePanel.setOpaque(false);
      localUsersAddRemovePanel.add(Box.createHorizontalGlue());
      localUsersAddRemovePanel.add(localUsersAddButton);
      localUsersAddRemovePanel.add(CmlUiUtil.getSmallSpacerX());
      localUsersAddRemovePanel.add(localUsersRemoveButton);
      JPanel localUsersTablePanel = new JPanel(new BorderLayout());
      localUsersTablePanel.setOpaque(false);
      // The table sits at North and the button row at South of the BorderLayout panel.
      localUsersTablePanel.add(localUserTable, "North");
      localUsersTablePanel.add(localUsersAddRemovePanel, "South");

      Collection<FluidFsUsersUi> uiList2 = new ArrayList<FluidFsUsersUi>();
      // The external-users table is built the same way as the local-users table, but its prefill
      // rows come from getDomainUsers.
      exUserslist = new CmlTablePanel(CmlTableType.NORMAL, new Dimension(300, 150), true, true, FluidFsUsersUi.getColumns());

      for (FluidFsGroupAccountInfo accountInfo : groupAccountInfo) {
        if (accountInfo.getLocalUsers() != null) {
          for (FluidFsUsers user : accountInfo.getDomainUsers())
          {
            groupSid = accountInfo.getSid();
            FluidFsUsersUi newUi = new FluidFsUsersUi(accountInfo, user);
            uiList2.add(newUi);
          }
        }
      }
      exUserslist.updateTable(uiList2);
      exUsersAddButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Add"), CmlImageManager.getInstance().getMiscImage("plus"), new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // This picker is limited to ActiveDirectory, which keeps local accounts out of the
          // external-user list.
          FluidFsUser user = FluidFsSelectUserDialog.selectFluidFsUser(fieldFluidFsCluster.getClusterId(), null, new FluidFsDomainTypeEnum[] { FluidFsDomainTypeEnum.ActiveDirectory });
          if (user != null)
          {
            FluidFsUsers externUser = new FluidFsUsers();
            externUser.setMemberAccountDomain(user.getDomain());
            externUser.setMemberAccountName(user.getName());
            externUser.setMemberSid(user.getSid());
            FluidFsUsersUi usersUi = new FluidFsUsersUi(null, externUser);
            exUserslist.addObject(usersUi);
            changesMade(true);
          }
        }

      });
      exUsersRemoveButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Remove"), CmlImageManager.getInstance().getMiscImage("minus"), new ActionListener() {
        public void actionPerformed(ActionEvent e) {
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
      exUsersTablePanel.add(exUserslist, "North");
      exUsersTablePanel.add(exUsersAddRemovePanel, "South");

      Collection<FluidFsUsersUi> uiList3 = new ArrayList<FluidFsUsersUi>();
      exGroupslist = new CmlTablePanel(CmlTableType.NORMAL, new Dimension(300, 150), true, true, FluidFsUsersUi.getColumns());
      localUserTable.setContext(0);

      for (FluidFsGroupAccountInfo accountInfo : groupAccountInfo) {
        if (accountInfo.getLocalUsers() != null) {
          for (FluidFsUsers user : accountInfo.getDomainGroups())
          {
            groupSid = accountInfo.getSid();
            FluidFsUsersUi newUi = new FluidFsUsersUi(accountInfo, user);
            uiList3.add(newUi);
          }
        }
      }
      exGroupslist.updateTable(uiList3);
      exGroupsAddButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Add"), CmlImageManager.getInstance().getMiscImage("plus"), new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The group picker is also restricted to ActiveDirectory.
          FluidFsGroup group = FluidFsSelectGroupDialog.selectFluidFsGroup(fieldFluidFsCluster.getClusterId(), null, new FluidFsDomainTypeEnum[] { FluidFsDomainTypeEnum.ActiveDirectory });
          if (group != null)
          {
            FluidFsUsers externUser = new FluidFsUsers();
            externUser.setMemberAccountDomain(group.getDomain());
            externUser.setMemberAccountName(group.getName());
            // For groups, the member SID field stores getGroupId, and runApiMethod sends that
            // value as the external group entry.
            externUser.setMemberSid(group.getGroupId());
            FluidFsUsersUi usersUi = new FluidFsUsersUi(null, externUser);
            exGroupslist.addObject(usersUi);
            changesMade(true);
          }
        }

      });
      exGroupsRemoveButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Remove"), CmlImageManager.getInstance().getMiscImage("minus"), new ActionListener() {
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
      exGroupTablePanel.add(exGroupslist, "North");
      exGroupTablePanel.add(exGroupsAddRemovePanel, "South");

      // The same null-and-flag condition guards addControls and runApiMethod; all three must stay
      // identical, or exComputerslist and uiExternalComputersInput would be read while still null.
      if(capabilities != null && capabilities.isLocalGroupsExternalComputersSupported())
      {
        Collection<FluidFsAccountUi> uiList4 = new ArrayList<FluidFsAccountUi>();
        exComputerslist = new CmlTablePanel(CmlTableType.NORMAL, new Dimension(300, 150), true, false, FluidFsAccountUi.getSelectComputerColumns());
        exComputersAddButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Add"), CmlImageManager.getInstance().getMiscImage("plus"), new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            FluidFsDomainTypeEnum[] domainTypes = new FluidFsDomainTypeEnum[] { FluidFsDomainTypeEnum.ActiveDirectory };
            // A null computer from the picker adds nothing; a chosen one is wrapped whole in a
            // FluidFsAccountUi, and runApiMethod later reads its id.
            FluidFsAccount computer = FluidFsSelectComputerDialog.selectFluidFsComputer(fieldFluidFsCluster.getClusterId(), null, domainTypes);
            if (computer != null){
              FluidFsAccountUi computerUi = new FluidFsAccountUi(computer);
              exComputerslist.addObject(computerUi);
              changesMade(true);
            }
          }
        });
        exComputersRemoveButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Remove"), CmlImageManager.getInstance().getMiscImage("minus"), new ActionListener() {
          public void actionPerformed(ActionEvent e) {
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
        exComputersTablePanel.add(exComputerslist, "North");
        exComputersTablePanel.add(exComputersAddRemovePanel, "South");
        // Bound by label only, so the computer table's contents reach the method through
        // runApiMethod, not through the control.
        uiExternalComputersInput = CmlApiBoundControl.createBasicBound(FluidFsLocalGroup.FluidFsLocalGroupCreateMethod.gExternalComputers.getUiString(), exComputersTablePanel);
      }

      // runApiMethod sets no group name itself, so the name entered here reaches the method
      // through this control bound to gGroupName, starting empty.
      uiGroupNameInput = CmlApiBoundControl.createBound(FluidFsLocalGroup.FluidFsLocalGroupCreateMethod.gGroupName, "");
      // The three table controls are label-plus-panel bindings; runApiMethod copies their rows
      // into the method.
      uiLocalUsersInput = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_LocalUsers"), localUsersTablePanel);
      uiExternalUsersInput = CmlApiBoundControl.createBasicBound(FluidFsLocalGroup.FluidFsLocalGroupCreateMethod.gExternalUsers.getUiString(), exUsersTablePanel);
      uiExternalGroupsInput = CmlApiBoundControl.createBasicBound(FluidFsLocalGroup.FluidFsLocalGroupCreateMethod.gExternalGroups.getUiString(), exGroupTablePanel);
    }

    /**
     * Registers the controls in this order and depends on createControls having built them;
     * otherwise addBound would receive nulls.
     */
    private void addControls()
    {
      addBound(uiGroupNameInput);
      addBound(uiLocalUsersInput);
      addBound(uiExternalUsersInput);
      addBound(uiExternalGroupsInput);
      if(capabilities != null && capabilities.isLocalGroupsExternalComputersSupported())
      {
        addBound(uiExternalComputersInput);
      }
    }

    /**
     * Resets groupAccountInfo to an empty array, so the prefill loops and the old-member list
     * start out empty, then builds and registers the controls.
     */
    public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
      this.groupAccountInfo = new FluidFsGroupAccountInfo[0];
      createControls();
      addControls();
      return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Sends external users, groups and computers with the create call, then adds or removes local
     * users by changing each user's additional groups, since the create method receives no
     * local-user list.
     */
    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
        throws RallarelApiMethodException
    {
      validateControls();
      // Local users are only collected here for the diff against oldList; they are not passed to
      // method.
      List<FluidFsUsersUi> localUserObjList = localUserTable.getObjectList();
      List<FluidFsUsers> newList = new ArrayList<FluidFsUsers>();
      int index = 0;
      for (FluidFsUsersUi user : localUserObjList) {
        newList.add(user.getMethodObject());
      }
      List<FluidFsUsersUi> exUserObjList = exUserslist.getObjectList();
      // Each array is sized from its table's row count and filled in table order with index reset
      // to zero, so an empty table sends an empty array.
      String[] exUserArray = new String[exUserObjList.size()];
      index = 0;
      for (FluidFsUsersUi user : exUserObjList) {
        exUserArray[(index++)] = user.getMethodObject().getMemberSid();
      }
      List<FluidFsUsersUi> exGroupObjList = exGroupslist.getObjectList();
      String[] exGroupArray = new String[exGroupObjList.size()];
      index = 0;
      for (FluidFsUsersUi group : exGroupObjList) {
        exGroupArray[(index++)] = group.getMethodObject().getMemberSid();
      }

      // Only sets external computers when the section exists, so the method gets no computer value
      // otherwise.
      if(capabilities != null && capabilities.isLocalGroupsExternalComputersSupported())
      {
        List<FluidFsAccountUi> exComputerObjList = exComputerslist.getObjectList();
        String[] exComputerArray = new String[exComputerObjList.size()];
        index = 0;
        for (FluidFsAccountUi computer : exComputerObjList) {
          exComputerArray[(index++)] = computer.getApiObject().getId();
        }
        method.setExternalComputers(exComputerArray);
      }

      method.setExternalUsers(exUserArray);
      method.setExternalGroups(exGroupArray);

      // Starts the create asynchronously and returns the created local group as a
      // FluidFsLocalGroup, with progress shown on refreshPanel.
      FluidFsLocalGroup newLocalGroup = handleAsyncTaskWithObjectReturn(FluidFsLocalGroup.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

      // When no prefilled entry supplied a SID, it is read from the newly created group, so the
      // later per-user edits refer to the new group.
      if (groupSid.equals("")) {
        FluidFsGroup groupObject = newLocalGroup.getGroup(ConnectionManager.getService());
        groupSid = groupObject.getGroupId();
      }

      // check for the difference of local users before and after the dialog is created.  add/subtract the difference.
      List<FluidFsUsers> oldList= new ArrayList<FluidFsUsers>();
      // Rebuilds the starting membership from groupAccountInfo and again overwrites groupSid with
      // each entry's SID when entries exist.
      for (FluidFsGroupAccountInfo accountInfo : groupAccountInfo) {
        if (accountInfo.getLocalUsers() != null) {
          for (FluidFsUsers user : accountInfo.getLocalUsers())
          {
            groupSid = accountInfo.getSid();
            oldList.add(user);
          }
        }
      }

      // These set differences rely on FluidFsUsers.equals. For example, old [a, b] and new [b, c]
      // give removed [a] and added [c].
      List<FluidFsUsers> removed = new ArrayList<FluidFsUsers>(oldList);
      removed.removeAll(newList); //I have a list of items to be removed from this group

      List<FluidFsUsers> same = new ArrayList<FluidFsUsers>(oldList);
      same.retainAll(newList);

      List<FluidFsUsers> added = new ArrayList<FluidFsUsers>(newList);
      added.removeAll(oldList);  //I have a list of items to add to this group.

      // User edits happen only when something differs; with an empty oldList, every row in the
      // local-users table counts as added.
      if(removed.size() + added.size() > 0) {  //If there are any changes then add/remove users from this group.

        FluidFsClusterUi cluster = FluidFsManager.get().getFluidFsCluster(fieldFluidFsCluster.getClusterId());
        // The cluster's local users are fetched once and reused for both the removal and the
        // addition passes.
        FluidFsLocalUser[] localUsers = cluster.getApiObject().getLocalUserList(ConnectionManager.getService());

        for (FluidFsUsers remove : removed) {  // find the local user and remove the group
          for (FluidFsLocalUser user : localUsers) {
            // A user is matched on account name alone, and a user whose primary group is this
            // group is left unchanged.
            if ((user.getUserName().equals(remove.getMemberAccountName())) && (!groupSid.equals(user.getPrimaryGroup()))) {  // don't remove user's from their primary group
              // The new array is one shorter and skips groupSid, so [A, G, B] with groupSid G
              // becomes [A, B].
              String[] newGroups = new String[user.getAdditionalGroups().length - 1];
              int counter = 0;
              for (String t : user.getAdditionalGroups()) {
                if (!t.equals(groupSid)) {
                  newGroups[counter] = t;
                  counter++;
                }
              }
              FluidFsLocalUser.FluidFsLocalUserModifyMethod userRemoveMethod = user.getModifyMethod(ConnectionManager.getService());
              userRemoveMethod.setAdditionalGroups(newGroups);
              // Each match sends its own modify task through handleAsyncTask, using the same
              // progress panel.
              handleAsyncTask(ConnectionManager.getService(), userRemoveMethod.startMethodAsync(), refreshPanel);
            }
          }
        }

        // Every local user whose name matches an added row gets the group appended.
        for (FluidFsUsers add : added) {  // find the local user and add the group
          for (FluidFsLocalUser user : localUsers) {
            if (user.getUserName().equals(add.getMemberAccountName())) {
              // The new array is one longer and ends with groupSid, so [A, B] becomes [A, B, G].
              String[] newGroups = new String[user.getAdditionalGroups().length + 1];
              int counter = 0;
              for (String t : user.getAdditionalGroups()) {
                newGroups[counter] = t;
                counter++;
              }
              newGroups[user.getAdditionalGroups().length] = groupSid;
              FluidFsLocalUser.FluidFsLocalUserModifyMethod userAddMethod = user.getModifyMethod(ConnectionManager.getService());
              userAddMethod.setAdditionalGroups(newGroups);
              handleAsyncTask(ConnectionManager.getService(), userAddMethod.startMethodAsync(), refreshPanel);
            }
          }
        }
      }
      // Reaching this line means the create call and every user edit went through handleAsyncTask
      // without throwing.
      return CmlDialog.CmlDialogAnswer.okay();
    }

    private void validateControls()
    {
    }
  }
}
