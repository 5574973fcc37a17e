/*
 * Builds the users and user groups page of the storage center edit dialog as a set of tabs, each
 * pairing a master table with detail tables. Nothing is built until setTabSelected sets
 * beenSelected; the first refreshUiData after that creates the local user and local user group
 * tabs, plus directory user and directory group tabs when the service reports the directory
 * service enabled, and later calls refresh each built tab. Detail tables read from HashMaps keyed
 * by object index, which the load methods rebuild by flushing service caches and querying each
 * object through the connection service. Menu actions open dialogs from ScUserDialog,
 * ScUserGroupDialog and ScDirectoryUserGroupDialog, record a new object in a pending-selection
 * field, and call refreshUi. The matching tab's refresh then selects that object and clears the
 * field.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.objects.storagecenter.ScDirectoryUserGroup;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScServerFolder;
import com.rallarel.api.objects.storagecenter.ScUser;
import com.rallarel.api.objects.storagecenter.ScUserGroup;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScDirectoryUserGroupDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScUserDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScUserGroupDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.sc.ScDirectoryUserGroupUi;
import com.rallarel.client.storagecenter.objects.sc.ScUserGroupUi;
import com.rallarel.client.storagecenter.objects.sc.ScUserUi;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class is the manger for all the user and user group releated tasks under
 * the SC edit dialog.
 */
public class UsersAndUserGroupsPanel extends CmlMethodDialogPanel implements
        CmlTabbedDialogPanelListener {
    private static final long serialVersionUID = 6066805997031205814L;

    /**
     * Tab title for this panel, looked up once from the message catalog when the class is
     * initialised and passed to the superclass constructor.
     */
    private static String EDITCARD_UsersAndUserGroups =
            ClientCatalog.getMessage("SC_UsersAndUserGroups");

    /**
     * The storage center being edited; it is passed to every create, restore, grant and
     * preferences dialog opened from the menus.
     */
    private final StorageCenter sc;

    /**
     * Per-storage-center service found by serial number in the constructor. It supplies the cached
     * object lists and the flush methods that each load method calls before reading those lists
     * again.
     */
    private final StorageCenterService service;

    /**
     * Stays false until setTabSelected runs; while it is false refreshUiData returns at once, so
     * no tab is built and no load method runs for a page the user never opened.
     */
    private boolean beenSelected = false;
    /**
     * Copied from the service's directory service setting when the tabs are first built. It
     * decides whether the two directory tabs and the directory groups sub-tab exist, and each
     * later use of a directory table checks it first.
     */
    private boolean ldapEnabled = false;

    /**
     * Pending selections set by the create, restore and grant menu actions. The next refresh of
     * the matching tab selects this object instead of the previous selection and then sets the
     * field back to null, so it applies once.
     */
    private ScUserUi userToSelect = null;
    private ScUserGroupUi groupToSelect = null;
    private ScUserUi dirUserToSelect = null;
    private ScDirectoryUserGroupUi dirGroupToSelect = null;

    /**
     * Local user group memberships per user, keyed by the user's index. It is filled by
     * loadUserUserGroupHash and read by both the local users tab and the directory users tab.
     */
    private final HashMap<Long, Collection<ScUserGroupUi>> userUserGroupHash =
            new HashMap<Long, Collection<ScUserGroupUi>>();
    /**
     * Per-group detail maps keyed by the local user group's index and rebuilt together by
     * loadLocalUserGroupHashes; the group table's selection listener reads one entry from each
     * map.
     */
    private final HashMap<Long, Collection<ScUserUi>> userGroupUserHash =
            new HashMap<Long, Collection<ScUserUi>>();
    private final HashMap<Long, Collection<ScVolumeFolderUi>> userGroupVolFolderHash =
            new HashMap<Long, Collection<ScVolumeFolderUi>>();
    private final HashMap<Long, Collection<ScServerFolderUi>> userGroupServerFolderHash =
            new HashMap<Long, Collection<ScServerFolderUi>>();
    private final HashMap<Long, Collection<ScDiskFolderUi>> userGroupDiskFolderHash =
            new HashMap<Long, Collection<ScDiskFolderUi>>();
    private final HashMap<Long, Collection<ScDirectoryUserGroupUi>> userGroupDirGroupHash =
            new HashMap<Long, Collection<ScDirectoryUserGroupUi>>();
    /**
     * Local user groups associated with each directory user group, keyed by the directory group's
     * index and rebuilt by loadDirGoupLocalGroupHash.
     */
    private final HashMap<Long, Collection<ScUserGroupUi>> dirGroupLocalGroupHash =
            new HashMap<Long, Collection<ScUserGroupUi>>();

    /**
     * Top-level tabs. localUserTab stays null until the first build and serves as the built flag
     * in refreshUiData; the two directory tabs stay null unless ldapEnabled was true at build
     * time.
     */
    private CmlTab localUserTab;
    private CmlTab localUserGroupTab;
    private CmlTab dirUserTab;
    private CmlTab dirUserGroupTab;

    /**
     * The four master tables (users, groups, directory users, directory groups) each drive the
     * detail tables declared after them; a detail table shows the map entry for the master table's
     * selected row.
     */
    private final CmlTablePanel<ScUser, ScUserUi> localUserTable;
    private final CmlTablePanel<ScUserGroup, ScUserGroupUi> localUserUserGroupTable;
    /**
     * Holds the attribute panel for the selected local user; it is emptied and refilled each time
     * that selection changes or the tab refreshes.
     */
    private final CmlPanel localUserInfoPanel;
    private final CmlTablePanel<ScUserGroup, ScUserGroupUi> localUserGroupTable;
    private final CmlTablePanel<ScUser, ScUserUi> localUserGroupUsersTable;
    private final CmlTablePanel<ScDirectoryUserGroup, ScDirectoryUserGroupUi> localUserGroupDirGroupsTable;
    private final CmlTablePanel<ScVolumeFolder, ScVolumeFolderUi> localUserGroupVolumeFoldersTable;
    private final CmlTablePanel<ScServerFolder, ScServerFolderUi> localUserGroupServerFoldersTable;
    private final CmlTablePanel<ScDiskFolder, ScDiskFolderUi> localUserGroupDiskFoldersTable;
    private final CmlTablePanel<ScUser, ScUserUi> dirUserTable;
    private final CmlTablePanel<ScUserGroup, ScUserGroupUi> dirUserLocalUserGroupTable;
    private final CmlPanel dirUserInfoPanel;
    private final CmlTablePanel<ScDirectoryUserGroup, ScDirectoryUserGroupUi> dirUserGroupTable;
    private final CmlTablePanel<ScUserGroup, ScUserGroupUi> dirUserGroupLocalUserGroupTable;

    /**
     * This creates the panel, and initializes all tables.
     *
     * @param sc
     *            The SC to create the panel for.
     */
    public UsersAndUserGroupsPanel(final StorageCenter sc) {
        // The null is cast to select the constructor overload that takes a RallarelEmApiMethod;
        // this panel passes no method of its own.
        super(new BorderLayout(), (RallarelEmApiMethod) null,
                EDITCARD_UsersAndUserGroups, "", true);
        this.sc = sc;
        // Every later list, flush and conversion in this panel goes through this one service
        // instance.
        this.service =
                StorageCentersManager.get().getScService(sc.getSerialNumber());
        // Each master table is an anonymous subclass whose refreshUiData refreshes its own tab and
        // then calls refreshUi on the whole panel.
        this.localUserTable =
                new CmlTablePanel<ScUser, ScUserUi>(
                        CmlTablePanel.CmlTableType.NORMAL, true, true,
                        ScUserUi.getBasicScColumns()) {
                    private static final long serialVersionUID = 2612511149804594892L;

                    @Override
                    protected void refreshUiData() {
                        // The tab refresh reloads the membership map and restores the selection;
                        // the panel refresh that follows is the same call the Refresh menu item
                        // makes.
                        localUserTab.refreshUi();
                        UsersAndUserGroupsPanel.this.refreshUi();
                    }
                };
        // Detail tables are plain instances with a fixed 200 by 250 size; their contents change
        // only when a selection listener or a tab refresh passes them a new list.
        this.localUserUserGroupTable =
                new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL,
                        new Dimension(200, 250), true, true,
                        ScUserGroupUi.getBasicScColumns());
        this.localUserInfoPanel = new CmlPanel(new BorderLayout(), true);
        this.localUserGroupTable =
                new CmlTablePanel<ScUserGroup, ScUserGroupUi>(
                        CmlTablePanel.CmlTableType.NORMAL, true, true,
                        ScUserGroupUi.getBasicScColumns()) {
                    private static final long serialVersionUID = -8051112810164121719L;

                    @Override
                    protected void refreshUiData() {
                        localUserGroupTab.refreshUi();
                        UsersAndUserGroupsPanel.this.refreshUi();
                    }
                };
        this.localUserGroupUsersTable =
                new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL,
                        new Dimension(200, 250), true, true,
                        ScUserUi.getBasicScColumns());
        this.localUserGroupDirGroupsTable =
                new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL,
                        new Dimension(200, 250), true, true,
                        ScDirectoryUserGroupUi.getBasicScColumns());
        this.localUserGroupVolumeFoldersTable =
                new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL,
                        new Dimension(200, 250), true, true,
                        ScVolumeFolderUi.getBasicScColumns());
        // Server folders are shown with the path column set, while the other folder tables use the
        // basic column set.
        this.localUserGroupServerFoldersTable =
                new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL,
                        new Dimension(200, 250), true, true,
                        ScServerFolderUi.getPathColumns());
        this.localUserGroupDiskFoldersTable =
                new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL,
                        new Dimension(200, 250), true, true,
                        ScDiskFolderUi.getBasicScColumns());
        // The directory user table uses the directory column set of ScUserUi, where localUserTable
        // uses the basic set.
        this.dirUserTable =
                new CmlTablePanel<ScUser, ScUserUi>(
                        CmlTablePanel.CmlTableType.NORMAL, true, true,
                        ScUserUi.getDirColumns()) {
                    private static final long serialVersionUID = -9163696612872733537L;

                    @Override
                    protected void refreshUiData() {
                        dirUserTab.refreshUi();
                        UsersAndUserGroupsPanel.this.refreshUi();
                    }
                };
        this.dirUserLocalUserGroupTable =
                new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL,
                        new Dimension(200, 250), true, true,
                        ScUserGroupUi.getBasicScColumns());
        // Holds the attribute panel for the selected directory user, built with the
        // distinguished-name row where that applies.
        this.dirUserInfoPanel = new CmlPanel(new BorderLayout(), true);
        this.dirUserGroupTable =
                new CmlTablePanel<ScDirectoryUserGroup, ScDirectoryUserGroupUi>(
                        CmlTablePanel.CmlTableType.NORMAL, true, true,
                        ScDirectoryUserGroupUi.getBasicScColumns()) {
                    private static final long serialVersionUID = 3103676329444476618L;

                    @Override
                    protected void refreshUiData() {
                        dirUserGroupTab.refreshUi();
                        UsersAndUserGroupsPanel.this.refreshUi();
                    }
                };
        this.dirUserGroupLocalUserGroupTable =
                new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL,
                        new Dimension(200, 250), true, true,
                        ScUserGroupUi.getBasicScColumns());
    }

    /**
     * Builds the tabs on the first call after setTabSelected and refreshes them on each later
     * call; before setTabSelected it returns without doing anything.
     */
    @Override
    public void refreshUiData() {
        if (this.beenSelected)
            if (this.localUserTab == null) {
                final CmlTabbedPanel tabPane = new CmlTabbedPanel();
                // The tabbed pane fills the BorderLayout centre of this panel.
                super.add(tabPane, "Center");
                // This must be read before the setup calls, because setupLocalUserGroupsTab checks
                // it to decide whether to add the directory user groups sub-tab.
                this.ldapEnabled = this.service.getDirServiceEnabled();
                this.localUserTab = setupLocalUserTab();
                this.localUserGroupTab = setupLocalUserGroupsTab();
                tabPane.addTab(this.localUserTab);
                tabPane.addTab(this.localUserGroupTab);
                // Directory user and directory group tabs are created only when the directory
                // service is enabled; otherwise their fields stay null.
                if (this.ldapEnabled) {
                    this.dirUserTab = setupDirUsersTab();
                    this.dirUserGroupTab = setupDirUserGroupsTab();
                    tabPane.addTab(this.dirUserTab);
                    tabPane.addTab(this.dirUserGroupTab);
                }
            } else {
                // Each tab's own refresh reloads its maps and restores its selection. The
                // directory tabs are refreshed only when ldapEnabled is set, which is exactly when
                // they were built above.
                this.localUserTab.refreshUi();
                this.localUserGroupTab.refreshUi();
                if (this.ldapEnabled) {
                    this.dirUserTab.refreshUi();
                    this.dirUserGroupTab.refreshUi();
                }
            }
    }

    /**
     * Builds a three-column attribute panel for one user. For a directory user not created by
     * group log-in, the distinguished name goes first in column 1 and a blank message goes first
     * in columns 2 and 3, so all three columns shift down by one entry together.
     */
    private CmlApiAttributePanel getInfoPanel(final ScUserUi selected,
            final boolean dirUser) {
        final CmlApiAttributePanel userInfoPanel =
                new CmlApiAttributePanel(selected.getApiObject(), 3);
        if ((dirUser) &&
                (!selected.getApiObject().isCreatedByGroupLogIn())) {
            userInfoPanel.addAttribute(1,
                    ScUser.gDistinguishedName);
            userInfoPanel.addMessage(2, "");
            userInfoPanel.addMessage(3, "");
        }

        // Column 1 gets ten attributes in order, from department down to notes.
        userInfoPanel.addAttribute(1, ScUser.gDepartment);
        userInfoPanel.addAttribute(1, ScUser.gBusinessPhone);
        userInfoPanel.addAttribute(1, ScUser.gEmailAddress);
        userInfoPanel.addAttribute(1, ScUser.gEmailAddress2);
        userInfoPanel.addAttribute(1, ScUser.gEmailAddress3);
        userInfoPanel.addAttribute(1, ScUser.gSessionTimeout);
        userInfoPanel.addAttribute(1, ScUser.gDateCreated);
        userInfoPanel.addAttribute(1, ScUser.gDateUpdated);
        userInfoPanel.addAttribute(1, ScUser.gIndex);
        userInfoPanel.addAttribute(1, ScUser.gNotes);

        userInfoPanel.addAttribute(2, ScUser.gTitle);
        userInfoPanel.addAttribute(2, ScUser.gMobilePhone);
        // Four blank messages put CreatedBy and UpdatedBy seventh and eighth in column 2, the same
        // positions DateCreated and DateUpdated hold in column 1, where department, business
        // phone, three email addresses and session timeout take the first six.
        userInfoPanel.addMessage(2, "");
        userInfoPanel.addMessage(2, "");
        userInfoPanel.addMessage(2, "");
        userInfoPanel.addMessage(2, "");
        userInfoPanel.addAttribute(2, ScUser.gCreatedBy);
        userInfoPanel.addAttribute(2, ScUser.gUpdatedBy);

        // Column 3 carries only location, home phone and the locked flag.
        userInfoPanel.addAttribute(3, ScUser.gLocation);
        userInfoPanel.addAttribute(3, ScUser.gHomePhone);
        userInfoPanel.addAttribute(3, ScUser.gLocked);

        return userInfoPanel;
    }

    /**
     * Rebuilds userUserGroupHash for every user, local and directory alike, because both user tabs
     * read this one map. The user and user group caches in the service are flushed first, so
     * getScUserList and the group conversions start from fresh data.
     */
    @SuppressWarnings("unchecked")
    private Collection<ScUserUi> loadUserUserGroupHash() {
        // The map is cleared before reloading, so a user removed since the last load leaves no old
        // entry behind.
        this.userUserGroupHash.clear();
        this.service.flushScUserHash();
        this.service.flushScUserGroupHash();

        final Collection<ScUserUi> userList =
                this.service.getScUserList();
        try {
            // Each user costs one server call; a storage center with 50 users makes 50 group-list
            // requests before the method returns.
            for (final ScUserUi user : userList) {
                // load user user groups
                final ScUserGroup[] groupList =
                        user.getApiObject().getGroupList(
                                ConnectionManager.getService());
                // createAttributeList wraps the raw API array into UI objects tied to this
                // service. The key is the user's index, the same value the selection listeners and
                // tab refreshes look up.
                this.userUserGroupHash
                        .put(user.getApiObject().getIndex(),
                                CmlApiScUiObject
                                        .createAttributeList(
                                                ScUserGroupUi.class, groupList,
                                                this.service));
            }
        } catch (final RallarelApiMethodException e) {
            // The first failing call ends the loop: users handled before it keep their entries,
            // users after it have none, an error dialog is shown, and the user list is still
            // returned.
            ClientLoggingUtil.logException(e, 9);
            CmlUiUtil.showExceptionDialog(e);
        }
        return userList;
    }

    /**
     * Reloads five maps for every local user group: its users, directory groups, volume folders,
     * server folders and disk folders. Each map is keyed by the group's index and is cleared
     * first. The method returns the fresh group list. The matching service caches are flushed
     * first, so all of these are fetched again.
     */
    @SuppressWarnings("unchecked")
    private Collection<ScUserGroupUi> loadLocalUserGroupHashes() {
        // All five maps are cleared before any query, so when a query fails part-way, the groups
        // not yet reached have no entries at all rather than entries from the previous load.
        this.userGroupUserHash.clear();
        this.userGroupDirGroupHash.clear();
        this.userGroupVolFolderHash.clear();
        this.userGroupServerFolderHash.clear();
        this.userGroupDiskFolderHash.clear();
        this.service.flushScUserGroupHash();
        this.service.flushScVolumeFolderHash();
        this.service.flushScServerFolderHash();
        this.service.flushScDiskFolderHash();
        final Collection<ScUserGroupUi> userGroupList =
                this.service.getScUserGroupList();
        try {
            // Each group costs five server calls; with 10 groups the loop makes 50 calls before
            // the method returns.
            for (final ScUserGroupUi userGroup : userGroupList) {
                // load user group users
                final ScUser[] userList =
                        userGroup.getApiObject().getUserList(
                                ConnectionManager.getService());
                // Every map entry is keyed by the same group index that the group table's
                // selection listener looks up.
                this.userGroupUserHash.put(userGroup.getApiObject().getIndex(),
                        CmlApiScUiObject
                        .createAttributeList(
                                ScUserUi.class, userList, this.service));

                // load user group dir groups
                final ScDirectoryUserGroup[] dirGroupList =
                        userGroup.getApiObject().getDirectoryUserGroupList(
                                ConnectionManager.getService());
                // Directory groups are loaded even when ldapEnabled is false; only their display
                // is gated by that flag.
                this.userGroupDirGroupHash.put(userGroup.getApiObject()
                        .getIndex(),
                        CmlApiScUiObject
                        .createAttributeList(
                                ScDirectoryUserGroupUi.class, dirGroupList,
                                this.service));

                // load user group volume folders
                final ScVolumeFolder[] volFolderList =
                        userGroup.getApiObject().getVolumeFolderList(
                                ConnectionManager.getService());
                this.userGroupVolFolderHash.put(userGroup.getApiObject()
                        .getIndex(),
                        CmlApiScUiObject
                        .createAttributeList(
                                ScVolumeFolderUi.class, volFolderList,
                                this.service));

                // load user group server folders
                final ScServerFolder[] serverFolderList =
                        userGroup.getApiObject().getServerFolderList(
                                ConnectionManager.getService());
                this.userGroupServerFolderHash.put(userGroup.getApiObject()
                        .getIndex(),
                        CmlApiScUiObject
                        .createAttributeList(
                                ScServerFolderUi.class, serverFolderList,
                                this.service));

                // load user group disk folders
                final ScDiskFolder[] diskFolderList =
                        userGroup.getApiObject().getDiskFolderList(
                                ConnectionManager.getService());
                this.userGroupDiskFolderHash.put(userGroup.getApiObject()
                        .getIndex(),
                        CmlApiScUiObject
                        .createAttributeList(
                                ScDiskFolderUi.class, diskFolderList,
                                this.service));
            }
        } catch (final RallarelApiMethodException e) {
            // An exception from any of the five calls for any group stops the whole loop. Groups
            // already handled keep all five entries, the failing group may have only some of them,
            // and the remaining groups have none.
            ClientLoggingUtil.logException(e, 9);
            CmlUiUtil.showExceptionDialog(e);
        }
        return userGroupList;
    }

    /**
     * Rebuilds dirGroupLocalGroupHash by fetching, for each directory user group, its associated
     * local user groups and storing them as UI objects under the directory group's index.
     * Directory group and user group caches are flushed first, and the fresh directory group list
     * is returned for the directory groups tab refresh.
     */
    @SuppressWarnings("unchecked")
    private Collection<ScDirectoryUserGroupUi> loadDirGoupLocalGroupHash() {
        this.dirGroupLocalGroupHash.clear();
        this.service.flushScDirectoryUserGroupHash();
        this.service.flushScUserGroupHash();
        final Collection<ScDirectoryUserGroupUi> dirGroupList =
                this.service.getScDirectoryUserGroupList();
        try {
            for (final ScDirectoryUserGroupUi dirGroup : dirGroupList) {
                final ScUserGroup[] groupList =
                        dirGroup.getApiObject().getAssociatedUserGroupList(
                                ConnectionManager.getService());
                this.dirGroupLocalGroupHash.put(dirGroup.getApiObject()
                        .getIndex(),
                        CmlApiScUiObject
                        .createAttributeList(ScUserGroupUi.class, groupList,
                                this.service));
            }
        } catch (final RallarelApiMethodException e) {
            // On failure the loop stops, later directory groups have no entry, and the list is
            // still returned.
            ClientLoggingUtil.logException(e, 9);
            CmlUiUtil.showExceptionDialog(e);
        }
        return dirGroupList;
    }

    /**
     * Builds the local users tab. It loads the membership map, wires the menus and the selection
     * listener, fills the user table, and lays the table out above a small tabbed area holding
     * user information and local user groups.
     */
    private CmlTab setupLocalUserTab() {
        // The map is loaded before the table is filled, so the first selection already finds its
        // membership entry.
        loadUserUserGroupHash();

        this.localUserInfoPanel.setPreferredSize(new Dimension(200, 250));

        final CmlBasicMenu menu = new CmlBasicMenu();
        // Refresh calls refreshUi on the whole panel, not only on this tab.
        menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"),
                CmlImageManager.getInstance().getMiscImage("refresh"),
                new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                UsersAndUserGroupsPanel.this.refreshUi();
            }
        });
        menu.addMenuItem(ClientCatalog.getMessage("SC_CreateLocalUser"),
                CmlImageManager.getInstance().getSmallImage("user",
                        new String[] { "object_add" }),
                new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // When the dialog returns a new user, its UI object is looked up by index in the
                // local user list and stored in userToSelect. A null result skips both the lookup
                // and the refresh.
                if (UsersAndUserGroupsPanel.this.service != null) {
                    final ScUser user =
                            ScUserDialog.createScUser(
                                    UsersAndUserGroupsPanel.this.sc);

                    if (user != null) {
                        final Collection<ScUserUi> localUserList =
                                UsersAndUserGroupsPanel.this.service
                                        .getLocalScUserList();
                        // For a new user with index 7, the entry whose API object reports index 7
                        // becomes userToSelect. There is no break, so with duplicate indices the
                        // last match wins; with no match, userToSelect keeps whatever value it
                        // had.
                        for (final ScUserUi uiObj : localUserList) {
                            if (user.getIndex() == uiObj.getApiObject()
                                    .getIndex())
                                UsersAndUserGroupsPanel.this.userToSelect =
                                        uiObj;
                        }

                        UsersAndUserGroupsPanel.this.refreshUi();
                    }
                }
            }
        });
        // Restore searches getScUserList, the full user list, where create searched
        // getLocalScUserList; either way the match goes to userToSelect, which only the local
        // users tab reads.
        menu.addMenuItem(ClientCatalog.getMessage("SC_RestoreDeletedUser"),
                CmlImageManager.getInstance().getSmallImage("user",
                        new String[] { "move" }),
                new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (UsersAndUserGroupsPanel.this.service != null) {
                    final ScUser user =
                            ScUserDialog.restoreScUser(
                                    UsersAndUserGroupsPanel.this.sc);

                    if (user != null) {
                        final Collection<ScUserUi> userList =
                                UsersAndUserGroupsPanel.this.service
                                        .getScUserList();
                        for (final ScUserUi uiObj : userList) {
                            if (user.getIndex() == uiObj.getApiObject()
                                    .getIndex())
                                UsersAndUserGroupsPanel.this.userToSelect =
                                        uiObj;
                        }

                        UsersAndUserGroupsPanel.this.refreshUi();
                    }
                }
            }
        });
        // No refresh and no selection follow this dialog.
        menu.addMenuItem(
                ClientCatalog.getMessage("SC_ConfigureDefaultUserPrefs"),
                CmlImageManager.getInstance().getSmallImage("user",
                        new String[] { "properties" }),
                new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (UsersAndUserGroupsPanel.this.service != null)
                    ScUserDialog
                            .configureNewUserPrefs(UsersAndUserGroupsPanel.this.sc);
            }
        });

        this.localUserTable.showMenu(menu);
        this.localUserTable
                .addListSelectionListener(new ListSelectionListener() {
                    @Override
                    public void valueChanged(final ListSelectionEvent e) {
                        // The update is posted with invokeLater, so it runs on the event dispatch
                        // thread after the current selection event has been handled and reads the
                        // selection as it stands at that point.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            @SuppressWarnings("unchecked")
                            public void run() {
                                final ScUserUi selected =
                                        UsersAndUserGroupsPanel.this.localUserTable
                                                .getSelected();
                                // With no selection, the group table gets an empty list and the
                                // info panel is emptied.
                                if (selected == null) {
                                    UsersAndUserGroupsPanel.this.localUserUserGroupTable
                                            .updateTable(new ArrayList());
                                    UsersAndUserGroupsPanel.this.localUserInfoPanel
                                            .removeAll();
                                } else {
                                    // The membership list comes from userUserGroupHash under the
                                    // user's index, as filled by the last loadUserUserGroupHash
                                    // run.
                                    UsersAndUserGroupsPanel.this.localUserUserGroupTable
                                            .updateTable(UsersAndUserGroupsPanel.this.userUserGroupHash
                                                    .get(selected
                                                            .getApiObject()
                                                            .getIndex()));

                                    // The info panel is rebuilt from scratch on every selection
                                    // instead of being updated in place.
                                    UsersAndUserGroupsPanel.this.localUserInfoPanel
                                            .removeAll();
                                    UsersAndUserGroupsPanel.this.localUserInfoPanel
                                            .add(getInfoPanel(
                                                    selected, false));
                                }
                            }
                        });
                    }
                });

        // This is the initial fill; later fills happen in the tab's refreshUiData.
        this.localUserTable.updateTable(this.service.getLocalScUserList());

        final CmlBasicMenu localUserGroupMenu = new CmlBasicMenu();
        localUserGroupMenu.addMenuItem(
                ClientCatalog.getMessage("SC_RemoveLocalUserGroups"),
                CmlImageManager.getInstance().getSmallImage("users",
                        new String[] { "object_remove" }),
                new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        // The dialog gets the selected user and the selected groups. The panel
                        // refreshes only when the dialog returns true; a false result leaves every
                        // table as it is.
                        if (ScUserDialog.removeUserGroups(
                                UsersAndUserGroupsPanel.this.localUserTable
                                        .getSelected(),
                                UsersAndUserGroupsPanel.this.localUserUserGroupTable
                                        .getSelectedList()))
                            UsersAndUserGroupsPanel.this.refreshUi();
                    }
                });
        this.localUserUserGroupTable.showMenu(localUserGroupMenu);
        this.localUserUserGroupTable.setContext(0);

        // On refresh this tab remembers the selected user, reloads the membership map and the
        // local user list on the calling thread, then hands the table and detail updates to the
        // event dispatch thread.
        final CmlTab tab = new CmlTab(new BorderLayout(),
                ClientCatalog.getMessage("SC_LocalUsers"), null, false, true) {
            private static final long serialVersionUID = -5764911412705512088L;

            @Override
            protected void refreshUiData() {
                // The selection is captured before the reload so the same user can be selected
                // again afterwards.
                final ScUserUi selectedUser =
                        UsersAndUserGroupsPanel.this.localUserTable
                                .getSelected();
                UsersAndUserGroupsPanel.this.loadUserUserGroupHash();
                final Collection<ScUserUi> localUserList =
                        UsersAndUserGroupsPanel.this.service
                                .getLocalScUserList();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        // A pending userToSelect wins, then the previously selected user;
                        // otherwise the table is filled without a chosen row. For example, after a
                        // user is created while another row was selected, the new user ends up
                        // selected.
                        if (UsersAndUserGroupsPanel.this.userToSelect != null)
                            UsersAndUserGroupsPanel.this.localUserTable
                                    .updateTable(localUserList,
                                            UsersAndUserGroupsPanel.this.userToSelect);
                        else if (selectedUser != null)
                            UsersAndUserGroupsPanel.this.localUserTable
                                    .updateTable(localUserList, selectedUser);
                        else
                            UsersAndUserGroupsPanel.this.localUserTable
                                    .updateTable(localUserList, true);

                        // The detail views follow the same choice. userToSelect is cleared after
                        // use, so the next refresh falls back to whatever row is selected then.
                        if (UsersAndUserGroupsPanel.this.userToSelect != null) {
                            UsersAndUserGroupsPanel.this.localUserInfoPanel
                                    .removeAll();
                            UsersAndUserGroupsPanel.this.localUserInfoPanel
                                    .add(getInfoPanel(
                                            UsersAndUserGroupsPanel.this.userToSelect,
                                            false));
                            UsersAndUserGroupsPanel.this.localUserUserGroupTable
                                    .updateTable(UsersAndUserGroupsPanel.this.userUserGroupHash
                                            .get(UsersAndUserGroupsPanel.this.userToSelect
                                                    .getApiObject()
                                                    .getIndex()));
                            UsersAndUserGroupsPanel.this.userToSelect = null;
                        } else if (selectedUser == null) {
                            UsersAndUserGroupsPanel.this.localUserInfoPanel
                                    .removeAll();
                            UsersAndUserGroupsPanel.this.localUserUserGroupTable
                                    .updateTable(new ArrayList());
                        } else {
                            UsersAndUserGroupsPanel.this.localUserInfoPanel
                                    .removeAll();
                            UsersAndUserGroupsPanel.this.localUserInfoPanel
                                    .add(getInfoPanel(selectedUser, false));
                            UsersAndUserGroupsPanel.this.localUserUserGroupTable
                                    .updateTable(UsersAndUserGroupsPanel.this.userUserGroupHash
                                            .get(selectedUser
                                                    .getApiObject()
                                                    .getIndex()));
                        }
                    }
                });
            }
        };
        tab.setIncludeClose(false);
        tab.add(this.localUserTable, "Center");

        // The small sub-tabs sit in the south of the tab at 200 by 250, below the user table in
        // the centre.
        final CmlTabbedPanel tabbedSubPanel =
                new CmlTabbedPanel(CmlTabbedPanel.CmlTabType.SMALL);
        final CmlTab infoTab =
                new CmlTab(new BorderLayout(),
                        ClientCatalog.getMessage("UserInformation"), null,
                        false, true);
        infoTab.setIncludeClose(false);
        infoTab.add(this.localUserInfoPanel, "Center");
        tabbedSubPanel.addTab(infoTab);

        final CmlTab localUserGroupTab =
                new CmlTab(new BorderLayout(),
                        ClientCatalog.getMessage("SC_LocalUserGroups"), null,
                        false, true);
        localUserGroupTab.setIncludeClose(false);
        localUserGroupTab.add(this.localUserUserGroupTable, "Center");
        tabbedSubPanel.addTab(localUserGroupTab);

        tabbedSubPanel.setPreferredSize(new Dimension(200, 250));
        tab.add(tabbedSubPanel, "South");
        return tab;
    }

    /**
     * Builds the local user groups tab. It loads the five per-group maps, adds menus for creating
     * groups and for removing users, volume folders, server folders and disk folders from the
     * selected group, and lays out the group table above one sub-tab per relation.
     */
    private CmlTab setupLocalUserGroupsTab() {
        loadLocalUserGroupHashes();

        final CmlBasicMenu menu = new CmlBasicMenu();
        menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"),
                CmlImageManager.getInstance().getMiscImage("refresh"),
                new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                UsersAndUserGroupsPanel.this.refreshUi();
            }
        });
        menu.addMenuItem(ClientCatalog.getMessage("SC_CreateLocalUserGroup"),
                CmlImageManager.getInstance().getSmallImage("users",
                        new String[] { "object_add" }),
                new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (UsersAndUserGroupsPanel.this.service != null) {
                    final ScUserGroupUi group = ScUserGroupDialog
                            .createUserGroup(UsersAndUserGroupsPanel.this.sc);

                    // The dialog already returns a UI object, so it is stored as groupToSelect
                    // directly, without the index lookup used for users.
                    if (group != null) {
                        UsersAndUserGroupsPanel.this.groupToSelect =
                                group;
                        UsersAndUserGroupsPanel.this.refreshUi();
                    }
                }
            }
        });
        this.localUserGroupTable.showMenu(menu);

        final CmlBasicMenu userMenu = new CmlBasicMenu();
        // Each remove menu passes the selected group and the rows selected in one detail table to
        // the matching ScUserGroupDialog method, and refreshes only when that call returns true.
        userMenu.addMenuItem(ClientCatalog.getMessage("SC_RemoveUsers"),
                CmlImageManager.getInstance().getSmallImage("user",
                        new String[] { "object_remove" }),
                new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        if (ScUserGroupDialog.removeUsers(
                                UsersAndUserGroupsPanel.this.localUserGroupTable
                                        .getSelected(),
                                UsersAndUserGroupsPanel.this.localUserGroupUsersTable
                                        .getSelectedList()))
                            UsersAndUserGroupsPanel.this.refreshUi();
                    }
                });
        this.localUserGroupUsersTable.showMenu(userMenu);
        this.localUserGroupUsersTable.setContext(0);

        final CmlBasicMenu volFolderMenu = new CmlBasicMenu();
        volFolderMenu.addMenuItem(
                ClientCatalog.getMessage("SC_RemoveVolumeFolders"),
                CmlImageManager.getInstance().getSmallImage("folder",
                        new String[] { "object_remove" }),
                new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        if (ScUserGroupDialog.removeVolumeFolders(
                                UsersAndUserGroupsPanel.this.localUserGroupTable
                                        .getSelected(),
                                UsersAndUserGroupsPanel.this.localUserGroupVolumeFoldersTable
                                        .getSelectedList()))
                            UsersAndUserGroupsPanel.this.refreshUi();
                    }
                });
        this.localUserGroupVolumeFoldersTable.showMenu(volFolderMenu);
        this.localUserGroupVolumeFoldersTable.setContext(0);

        final CmlBasicMenu serverFolderMenu = new CmlBasicMenu();
        serverFolderMenu.addMenuItem(
                ClientCatalog.getMessage("SC_RemoveServerFolders"),
                CmlImageManager.getInstance().getSmallImage("folder",
                        new String[] { "object_remove" }),
                new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        if (ScUserGroupDialog.removeServerFolders(
                                UsersAndUserGroupsPanel.this.localUserGroupTable
                                        .getSelected(),
                                UsersAndUserGroupsPanel.this.localUserGroupServerFoldersTable
                                        .getSelectedList()))
                            UsersAndUserGroupsPanel.this.refreshUi();
                    }
                });
        this.localUserGroupServerFoldersTable.showMenu(serverFolderMenu);
        this.localUserGroupServerFoldersTable.setContext(0);

        final CmlBasicMenu diskFolderMenu = new CmlBasicMenu();
        diskFolderMenu.addMenuItem(
                ClientCatalog.getMessage("SC_RemoveDiskFolders"),
                CmlImageManager.getInstance().getSmallImage("folder",
                        new String[] { "object_remove" }),
                new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        if (ScUserGroupDialog.removeDiskFolders(
                                UsersAndUserGroupsPanel.this.localUserGroupTable
                                        .getSelected(),
                                UsersAndUserGroupsPanel.this.localUserGroupDiskFoldersTable
                                        .getSelectedList()))
                            UsersAndUserGroupsPanel.this.refreshUi();
                    }
                });
        this.localUserGroupDiskFoldersTable.showMenu(diskFolderMenu);
        this.localUserGroupDiskFoldersTable.setContext(0);

        // Unlike the user tabs, this listener updates the detail tables directly inside
        // valueChanged instead of going through invokeLater.
        this.localUserGroupTable
                .addListSelectionListener(new ListSelectionListener() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void valueChanged(final ListSelectionEvent e) {
                        final ScUserGroupUi selected =
                                UsersAndUserGroupsPanel.this.localUserGroupTable
                                        .getSelected();
                        // An empty selection clears every detail table. The directory groups table
                        // is touched only when ldapEnabled is set, which is also the only case in
                        // which its sub-tab exists.
                        if (selected == null) {
                            UsersAndUserGroupsPanel.this.localUserGroupUsersTable
                                    .updateTable(new ArrayList());
                            if (UsersAndUserGroupsPanel.this.ldapEnabled)
                                UsersAndUserGroupsPanel.this.localUserGroupDirGroupsTable
                                        .updateTable(new ArrayList());
                            UsersAndUserGroupsPanel.this.localUserGroupVolumeFoldersTable
                                    .updateTable(new ArrayList());
                            UsersAndUserGroupsPanel.this.localUserGroupServerFoldersTable
                                    .updateTable(new ArrayList());
                            UsersAndUserGroupsPanel.this.localUserGroupDiskFoldersTable
                                    .updateTable(new ArrayList());
                        } else {
                            // Each detail table shows the map entry for the selected group's
                            // index; all five maps come from the same loadLocalUserGroupHashes
                            // run.
                            UsersAndUserGroupsPanel.this.localUserGroupUsersTable
                                    .updateTable(UsersAndUserGroupsPanel.this.userGroupUserHash
                                            .get(selected.getApiObject()
                                                    .getIndex()));
                            if (UsersAndUserGroupsPanel.this.ldapEnabled)
                                UsersAndUserGroupsPanel.this.localUserGroupDirGroupsTable
                                        .updateTable(UsersAndUserGroupsPanel.this.userGroupDirGroupHash
                                                .get(selected
                                                        .getApiObject()
                                                        .getIndex()));
                            UsersAndUserGroupsPanel.this.localUserGroupVolumeFoldersTable
                                    .updateTable(UsersAndUserGroupsPanel.this.userGroupVolFolderHash
                                            .get(selected.getApiObject()
                                                    .getIndex()));
                            UsersAndUserGroupsPanel.this.localUserGroupServerFoldersTable
                                    .updateTable(UsersAndUserGroupsPanel.this.userGroupServerFolderHash
                                            .get(selected.getApiObject()
                                                    .getIndex()));
                            UsersAndUserGroupsPanel.this.localUserGroupDiskFoldersTable
                                    .updateTable(UsersAndUserGroupsPanel.this.userGroupDiskFolderHash
                                            .get(selected.getApiObject()
                                                    .getIndex()));
                        }
                    }
                });

        // This is the initial fill; later fills happen in the tab's refreshUiData.
        this.localUserGroupTable.updateTable(this.service.getScUserGroupList());

        final CmlTab tab = new CmlTab(new BorderLayout(),
                ClientCatalog.getMessage("SC_LocalUserGroups"), null, false,
                true) {
            private static final long serialVersionUID = -5764911412705512088L;

            // Reloads all five maps, then restores the selection on the event dispatch thread.
            // Only the group table is updated here; the detail tables are filled only by the
            // selection listener above.
            @Override
            protected void refreshUiData() {
                final ScUserGroupUi selectedGroup =
                        UsersAndUserGroupsPanel.this.localUserGroupTable
                                .getSelected();
                final Collection<ScUserGroupUi> userGroupList =
                        UsersAndUserGroupsPanel.this.loadLocalUserGroupHashes();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // groupToSelect is used once and then cleared. Otherwise the previous
                        // selection is kept; failing both, the table is filled without a chosen
                        // row.
                        if (UsersAndUserGroupsPanel.this.groupToSelect != null) {
                            UsersAndUserGroupsPanel.this.localUserGroupTable
                                    .updateTable(userGroupList,
                                            UsersAndUserGroupsPanel.this.groupToSelect);
                            UsersAndUserGroupsPanel.this.groupToSelect = null;
                        } else if (selectedGroup != null)
                            UsersAndUserGroupsPanel.this.localUserGroupTable
                                    .updateTable(userGroupList,
                                            selectedGroup);
                        else
                            UsersAndUserGroupsPanel.this.localUserGroupTable
                                    .updateTable(userGroupList, true);
                    }
                });
            }
        };
        tab.setIncludeClose(false);
        tab.add(this.localUserGroupTable, "Center");

        final CmlTabbedPanel tabbedSubPanel =
                new CmlTabbedPanel(CmlTabbedPanel.CmlTabType.SMALL);
        final CmlTab usersTab =
                new CmlTab(new BorderLayout(),
                        ClientCatalog.getMessage("SC_Users"), null, false, true);
        usersTab.setIncludeClose(false);
        usersTab.add(this.localUserGroupUsersTable);
        tabbedSubPanel.addTab(usersTab);

        // The sub-tab order is users, directory groups (only when ldapEnabled is set), volume
        // folders, server folders and disk folders.
        if (this.ldapEnabled) {
            final CmlTab dirUserGroupsTab =
                    new CmlTab(new BorderLayout(),
                            ClientCatalog.getMessage("SC_DirectoryUserGroups"),
                            null, false, true);
            dirUserGroupsTab.setIncludeClose(false);
            dirUserGroupsTab.add(this.localUserGroupDirGroupsTable);
            tabbedSubPanel.addTab(dirUserGroupsTab);
        }

        final CmlTab volFolderTab =
                new CmlTab(new BorderLayout(),
                        ClientCatalog.getMessage("SC_VolumeFolders"), null,
                        false, true);
        volFolderTab.setIncludeClose(false);
        volFolderTab.add(this.localUserGroupVolumeFoldersTable, "Center");
        tabbedSubPanel.addTab(volFolderTab);

        final CmlTab serverFolderTab =
                new CmlTab(new BorderLayout(),
                        ClientCatalog.getMessage("STORE_ServerFolders"), null,
                        false, true);
        serverFolderTab.setIncludeClose(false);
        serverFolderTab.add(this.localUserGroupServerFoldersTable, "Center");
        tabbedSubPanel.addTab(serverFolderTab);

        final CmlTab diskFolderTab =
                new CmlTab(new BorderLayout(),
                        ClientCatalog.getMessage("SC_DiskFolders"), null,
                        false, true);
        diskFolderTab.setIncludeClose(false);
        diskFolderTab.add(this.localUserGroupDiskFoldersTable, "Center");
        tabbedSubPanel.addTab(diskFolderTab);

        tabbedSubPanel.setPreferredSize(new Dimension(200, 250));
        tab.add(tabbedSubPanel, "South");

        return tab;
    }

    /**
     * Builds the directory users tab. It reloads userUserGroupHash, the same map the local users
     * tab reads, and otherwise follows that tab's layout and selection handling.
     */
    private CmlTab setupDirUsersTab() {
        loadUserUserGroupHash();

        this.dirUserInfoPanel.setPreferredSize(new Dimension(200, 250));

        final CmlBasicMenu menu = new CmlBasicMenu();
        menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"),
                CmlImageManager.getInstance().getMiscImage("refresh"),
                new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                UsersAndUserGroupsPanel.this.refreshUi();
            }
        });

        // Here the user actions sit in an Actions submenu below Refresh, where the local users tab
        // puts them at the top level.
        final CmlBasicMenu tasks =
                menu.addCmlBasicMenu(
                        ClientCatalog.getMessage("Actions"),
                        CmlImageManager.getInstance().getSmallImage("services",
                                new String[] {}),
                        false);

        tasks.addMenuItem(
                ClientCatalog.getMessage("SC_GrantAccessToDirectoryUser"),
                CmlImageManager.getInstance().getSmallImage("user",
                        new String[] { "object_add" }),
                new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        // A granted directory user is matched by index in the full user list and
                        // stored in dirUserToSelect, which only this tab's refresh reads and
                        // clears.
                        if (UsersAndUserGroupsPanel.this.service != null) {
                            final ScUser user = ScUserDialog
                                    .grantAccessToDirUser(UsersAndUserGroupsPanel.this.sc);

                            if (user != null) {
                                final Collection<ScUserUi> userList =
                                        UsersAndUserGroupsPanel.this.service
                                                .getScUserList();
                                for (final ScUserUi uiObj : userList) {
                                    if (user.getIndex() == uiObj.getApiObject()
                                            .getIndex())
                                        UsersAndUserGroupsPanel.this.dirUserToSelect =
                                                uiObj;
                                }

                                UsersAndUserGroupsPanel.this.refreshUi();
                            }
                        }
                    }
                });
        tasks.addMenuItem(ClientCatalog.getMessage("SC_RestoreDeletedUser"),
                CmlImageManager.getInstance().getSmallImage("user",
                        new String[] { "move" }),
                new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (UsersAndUserGroupsPanel.this.service != null) {
                    // A restore started from this tab records its result in dirUserToSelect, so
                    // the directory users tab selects it; the same restore from the local users
                    // tab records it in userToSelect instead.
                    final ScUser user =
                            ScUserDialog.restoreScUser(UsersAndUserGroupsPanel.this.sc);

                    if (user != null) {
                        final Collection<ScUserUi> userList =
                                UsersAndUserGroupsPanel.this.service
                                        .getScUserList();
                        for (final ScUserUi uiObj : userList) {
                            if (user.getIndex() == uiObj.getApiObject()
                                    .getIndex())
                                UsersAndUserGroupsPanel.this.dirUserToSelect =
                                        uiObj;
                        }

                        UsersAndUserGroupsPanel.this.refreshUi();
                    }
                }
            }
        });
        tasks.addMenuItem(
                ClientCatalog.getMessage("SC_ConfigureDefaultUserPrefs"),
                CmlImageManager.getInstance().getSmallImage("user",
                        new String[] { "properties" }),
                new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (UsersAndUserGroupsPanel.this.service != null)
                    ScUserDialog
                            .configureNewUserPrefs(UsersAndUserGroupsPanel.this.sc);
            }
        });
        this.dirUserTable.showMenu(menu);

        // This mirrors the local user listener but builds the info panel with dirUser set to true,
        // so the distinguished name can appear.
        this.dirUserTable.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        final ScUserUi selected =
                                UsersAndUserGroupsPanel.this.dirUserTable
                                        .getSelected();
                        if (selected == null) {
                            UsersAndUserGroupsPanel.this.dirUserLocalUserGroupTable
                                    .updateTable(new ArrayList());
                            UsersAndUserGroupsPanel.this.dirUserInfoPanel
                                    .removeAll();
                        } else {
                            UsersAndUserGroupsPanel.this.dirUserLocalUserGroupTable
                                    .updateTable(UsersAndUserGroupsPanel.this.userUserGroupHash
                                            .get(selected.getApiObject()
                                                    .getIndex()));

                            UsersAndUserGroupsPanel.this.dirUserInfoPanel
                                    .removeAll();
                            UsersAndUserGroupsPanel.this.dirUserInfoPanel
                                    .add(getInfoPanel(
                                            selected, true));
                        }
                    }
                });
            }
        });

        // Filled from getDirScUserList, so only directory users appear here, while the membership
        // map covers every user.
        this.dirUserTable.updateTable(this.service.getDirScUserList());

        final CmlBasicMenu localUserGroupMenu = new CmlBasicMenu();
        localUserGroupMenu.addMenuItem(
                ClientCatalog.getMessage("SC_RemoveLocalUserGroups"),
                CmlImageManager.getInstance().getSmallImage("users",
                        new String[] { "object_remove" }),
                new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        // Removes local groups from the selected directory user with the same
                        // ScUserDialog call the local users tab uses.
                        if (ScUserDialog.removeUserGroups(
                                UsersAndUserGroupsPanel.this.dirUserTable
                                        .getSelected(),
                                UsersAndUserGroupsPanel.this.dirUserLocalUserGroupTable
                                        .getSelectedList()))
                            UsersAndUserGroupsPanel.this.refreshUi();
                    }
                });
        this.dirUserLocalUserGroupTable.showMenu(localUserGroupMenu);

        // Uses the same refresh pattern as the local users tab, with dirUserTable, dirUserToSelect
        // and dirUserInfoPanel in place of the local fields.
        final CmlTab tab = new CmlTab(new BorderLayout(),
                ClientCatalog.getMessage("SC_DirectoryUsers"), null, false,
                true) {
            private static final long serialVersionUID = -5764911412705512088L;

            @Override
            protected void refreshUiData() {
                final ScUserUi selectedUser =
                        UsersAndUserGroupsPanel.this.dirUserTable.getSelected();
                UsersAndUserGroupsPanel.this.loadUserUserGroupHash();
                final Collection<ScUserUi> dirUserList =
                        UsersAndUserGroupsPanel.this.service
                                .getDirScUserList();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (UsersAndUserGroupsPanel.this.dirUserToSelect != null)
                            UsersAndUserGroupsPanel.this.dirUserTable
                                    .updateTable(dirUserList,
                                            UsersAndUserGroupsPanel.this.dirUserToSelect);
                        else if (selectedUser != null)
                            UsersAndUserGroupsPanel.this.dirUserTable
                                    .updateTable(dirUserList, selectedUser);
                        else
                            UsersAndUserGroupsPanel.this.dirUserTable
                                    .updateTable(dirUserList, true);

                        if (UsersAndUserGroupsPanel.this.dirUserToSelect != null) {
                            UsersAndUserGroupsPanel.this.dirUserInfoPanel
                                    .removeAll();
                            UsersAndUserGroupsPanel.this.dirUserInfoPanel
                                    .add(getInfoPanel(
                                            UsersAndUserGroupsPanel.this.dirUserToSelect,
                                            true));
                            UsersAndUserGroupsPanel.this.dirUserLocalUserGroupTable
                                    .updateTable(UsersAndUserGroupsPanel.this.userUserGroupHash
                                            .get(UsersAndUserGroupsPanel.this.dirUserToSelect
                                                    .getApiObject()
                                                    .getIndex()));
                            // Cleared after use, so a later refresh keeps the user's own selection
                            // instead of jumping back to the granted or restored user.
                            UsersAndUserGroupsPanel.this.dirUserToSelect = null;
                        } else if (selectedUser == null) {
                            UsersAndUserGroupsPanel.this.dirUserInfoPanel
                                    .removeAll();
                            UsersAndUserGroupsPanel.this.dirUserLocalUserGroupTable
                                    .updateTable(new ArrayList());
                        } else {
                            UsersAndUserGroupsPanel.this.dirUserInfoPanel
                                    .removeAll();
                            UsersAndUserGroupsPanel.this.dirUserInfoPanel
                                    .add(getInfoPanel(selectedUser,
                                            true));
                            UsersAndUserGroupsPanel.this.dirUserLocalUserGroupTable
                                    .updateTable(UsersAndUserGroupsPanel.this.userUserGroupHash
                                            .get(selectedUser
                                                    .getApiObject()
                                                    .getIndex()));
                        }
                    }
                });
            }
        };
        tab.setIncludeClose(false);
        tab.add(this.dirUserTable, "Center");

        final CmlTabbedPanel tabbedSubPanel =
                new CmlTabbedPanel(CmlTabbedPanel.CmlTabType.SMALL);
        final CmlTab infoTab =
                new CmlTab(new BorderLayout(),
                        ClientCatalog.getMessage("UserInformation"), null,
                        false, true);
        infoTab.setIncludeClose(false);
        infoTab.add(this.dirUserInfoPanel, "Center");
        tabbedSubPanel.addTab(infoTab);

        final CmlTab localUserGroupTab =
                new CmlTab(new BorderLayout(),
                        ClientCatalog.getMessage("SC_LocalUserGroups"), null,
                        false, true);
        localUserGroupTab.setIncludeClose(false);
        localUserGroupTab.add(this.dirUserLocalUserGroupTable, "Center");
        tabbedSubPanel.addTab(localUserGroupTab);

        tabbedSubPanel.setPreferredSize(new Dimension(200, 250));
        tab.add(tabbedSubPanel, "South");

        return tab;
    }

    /**
     * Builds the directory user groups tab: a table of directory groups above one sub-tab listing
     * the local user groups associated with the selected directory group.
     */
    private CmlTab setupDirUserGroupsTab() {
        loadDirGoupLocalGroupHash();

        final CmlBasicMenu menu = new CmlBasicMenu();
        menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"),
                CmlImageManager.getInstance().getMiscImage("refresh"),
                new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                UsersAndUserGroupsPanel.this.refreshUi();
            }
        });
        // A granted directory group is found by index in the service's directory group list and
        // stored in dirGroupToSelect for the next refresh of this tab.
        menu.addMenuItem(ClientCatalog.getMessage("SC_GrantAccessToDirGroup"),
                CmlImageManager.getInstance().getSmallImage("users",
                        new String[] { "object_add" }),
                new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (UsersAndUserGroupsPanel.this.service != null) {
                    final ScDirectoryUserGroup dirGroup = ScDirectoryUserGroupDialog
                            .grantAccessToDirUserGroup(UsersAndUserGroupsPanel.this.sc);

                    if (dirGroup != null) {
                        final Collection<ScDirectoryUserGroupUi> dirGroupList =
                                UsersAndUserGroupsPanel.this.service
                                        .getScDirectoryUserGroupList();
                        for (final ScDirectoryUserGroupUi uiObj : dirGroupList) {
                            if (dirGroup.getIndex() == uiObj.getApiObject()
                                    .getIndex())
                                UsersAndUserGroupsPanel.this.dirGroupToSelect =
                                        uiObj;
                        }

                        UsersAndUserGroupsPanel.this.refreshUi();
                    }
                }
            }
        });
        this.dirUserGroupTable.showMenu(menu);

        final CmlBasicMenu localUserGroupMenu = new CmlBasicMenu();
        localUserGroupMenu.addMenuItem(
                ClientCatalog.getMessage("SC_RemoveLocalUserGroups"),
                CmlImageManager.getInstance().getSmallImage("users",
                        new String[] { "object_remove" }),
                new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        // Removes the selected associations through ScDirectoryUserGroupDialog and
                        // refreshes only when that call returns true.
                        if (ScDirectoryUserGroupDialog.removeLocalUserGroups(
                                UsersAndUserGroupsPanel.this.dirUserGroupTable
                                        .getSelected(),
                                UsersAndUserGroupsPanel.this.dirUserGroupLocalUserGroupTable
                                        .getSelectedList()))
                            UsersAndUserGroupsPanel.this.refreshUi();
                    }
                });
        this.dirUserGroupLocalUserGroupTable.showMenu(localUserGroupMenu);
        this.dirUserGroupLocalUserGroupTable.setContext(0);

        // As in the local user groups tab, this runs directly in valueChanged; with no selection
        // the association table gets an empty list.
        this.dirUserGroupTable
                .addListSelectionListener(new ListSelectionListener() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void valueChanged(final ListSelectionEvent e) {
                        final ScDirectoryUserGroupUi selected =
                                UsersAndUserGroupsPanel.this.dirUserGroupTable
                                        .getSelected();
                        if (selected == null)
                            UsersAndUserGroupsPanel.this.dirUserGroupLocalUserGroupTable
                                    .updateTable(new ArrayList());
                        else
                            UsersAndUserGroupsPanel.this.dirUserGroupLocalUserGroupTable
                                    .updateTable(UsersAndUserGroupsPanel.this.dirGroupLocalGroupHash
                                            .get(selected.getApiObject()
                                                    .getIndex()));
                    }
                });

        this.dirUserGroupTable.updateTable(this.service
                .getScDirectoryUserGroupList());

        final CmlTab tab = new CmlTab(new BorderLayout(),
                ClientCatalog.getMessage("SC_DirectoryUserGroups"), null,
                false, true) {
            private static final long serialVersionUID = -5764911412705512088L;

            // Captures the selection and reloads the association map and the directory group list.
            // Then, on the event dispatch thread, it selects dirGroupToSelect, the old selection
            // or no chosen row, and fills the association table for that same choice.
            @Override
            protected void refreshUiData() {
                final ScDirectoryUserGroupUi selected =
                        UsersAndUserGroupsPanel.this.dirUserGroupTable
                                .getSelected();
                final Collection<ScDirectoryUserGroupUi> dirGroupList =
                        UsersAndUserGroupsPanel.this.loadDirGoupLocalGroupHash();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (UsersAndUserGroupsPanel.this.dirGroupToSelect != null)
                            UsersAndUserGroupsPanel.this.dirUserGroupTable
                                    .updateTable(dirGroupList,
                                            UsersAndUserGroupsPanel.this.dirGroupToSelect);
                        else if (selected != null)
                            UsersAndUserGroupsPanel.this.dirUserGroupTable
                                    .updateTable(dirGroupList, selected);
                        else
                            UsersAndUserGroupsPanel.this.dirUserGroupTable
                                    .updateTable(dirGroupList, true);

                        if (UsersAndUserGroupsPanel.this.dirGroupToSelect != null) {
                            UsersAndUserGroupsPanel.this.dirUserGroupLocalUserGroupTable
                                    .updateTable(UsersAndUserGroupsPanel.this.dirGroupLocalGroupHash
                                            .get(UsersAndUserGroupsPanel.this.dirGroupToSelect
                                                    .getApiObject()
                                                    .getIndex()));
                            // Cleared so the pending choice applies to this refresh only.
                            UsersAndUserGroupsPanel.this.dirGroupToSelect = null;
                        } else if (selected == null)
                            UsersAndUserGroupsPanel.this.dirUserGroupLocalUserGroupTable
                                    .updateTable(new ArrayList());
                        else
                            UsersAndUserGroupsPanel.this.dirUserGroupLocalUserGroupTable
                                    .updateTable(UsersAndUserGroupsPanel.this.dirGroupLocalGroupHash
                                            .get(selected.getApiObject()
                                                    .getIndex()));
                    }
                });
            }
        };
        tab.setIncludeClose(false);
        tab.add(this.dirUserGroupTable, "Center");

        final CmlTabbedPanel tabbedSubPanel =
                new CmlTabbedPanel(CmlTabbedPanel.CmlTabType.SMALL);
        final CmlTab localUserGroupsTab =
                new CmlTab(new BorderLayout(),
                        ClientCatalog.getMessage("SC_LocalUserGroups"), null,
                        false, false);
        localUserGroupsTab.setIncludeClose(false);
        localUserGroupsTab.add(this.dirUserGroupLocalUserGroupTable, "Center");
        tabbedSubPanel.addTab(localUserGroupsTab);

        tabbedSubPanel.setPreferredSize(new Dimension(200, 250));
        tab.add(tabbedSubPanel, "South");

        return tab;
    }

    /**
     * Only the first call marks the panel as selected and refreshes it, which triggers the first
     * build; later calls do nothing, and refreshes after that come from menus, table refreshes or
     * runApiMethod.
     */
    public void setTabSelected() {
        if (!this.beenSelected) {
            this.beenSelected = true;
            refreshUi();
        }
    }

    /**
     * The panel applies no API change of its own: running the method only refreshes the tabs and,
     * when refreshUi returns normally, answers okay.
     */
    protected CmlDialog.CmlDialogAnswer runApiMethod(
            final CmlProgressPanel refreshPanel)
            throws RallarelApiMethodException {

        refreshUi();
        return CmlDialog.CmlDialogAnswer.okay();
    }
}
