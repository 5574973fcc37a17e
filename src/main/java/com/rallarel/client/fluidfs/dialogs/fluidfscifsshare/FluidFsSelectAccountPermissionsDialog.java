/*
 * Shows a dialog for picking a FluidFS account from one cluster's user domains and setting its
 * Full Control, Modify and Read share permissions, each as Allow or Deny. The static
 * selectFluidFsAccount helpers build the dialog, show it, and return the chosen account only when
 * the user presses OKAY. setupUi loads the cluster's domains and keeps those of the requested
 * types, then builds and lays out the controls. The inner panel reads and writes the outer retVal:
 * a search runs on a SwingWorker, a table selection makes that row the account, and every checkbox
 * click rebuilds the account's share-level permission list. When an account is passed in, the
 * search controls are hidden and only its name and the checkboxes are shown.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscifsshare;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsAccountSourceTypeEnum;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;
import com.rallarel.api.enums.FluidFsPermTypeEnumEnum;
import com.rallarel.api.enums.FluidFsPermissionEnumEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.FluidFsShareLevelPermission;
import com.rallarel.api.objects.fluidfs.FluidFsAccount;
import com.rallarel.api.objects.fluidfs.FluidFsUserDomain;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsUserDomainUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsAccountUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FluidFsSelectAccountPermissionsDialog extends CmlDialog
{

	private static final long serialVersionUID = -1708058395622675721L;
	/**
	 * The account being edited. It starts as the caller's account, is replaced by each table
	 * selection, and is set to null when Enter is pressed in the name field. If it is null when OK
	 * is pressed, runApiMethod returns an error. setPermissions changes its permission list in
	 * place as boxes are clicked.
	 */
	private FluidFsAccountUi retVal;
	private final FluidFsClusterUi clusterObject;
	/**
	 * Existing permissions, used only to pre-tick the checkboxes, matched by SID against the
	 * account id. The three-argument constructor leaves this null, so no boxes start ticked.
	 */
	private FluidFsShareLevelPermission[] permissions;
	/**
	 * Domain types allowed in the domain combo. If this is null or empty, the filter in setupUi
	 * never runs, the combo stays empty and Search stays disabled.
	 */
	private final FluidFsDomainTypeEnum[] domainTypes;
	
	/**
	 * Checkbox clicks write straight into the account's permission list, so a passed-in user may
	 * already have a changed list even when this returns null after Cancel.
	 */
	public static FluidFsAccountUi selectFluidFsAccount(String clusterId, FluidFsAccountUi user, FluidFsDomainTypeEnum[] domainTypes, FluidFsShareLevelPermission[] permissions)
	{
		FluidFsSelectAccountPermissionsDialog dialog = new FluidFsSelectAccountPermissionsDialog(clusterId, user, domainTypes, permissions);

		if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
		{
			return dialog.getRetVal();
		}

		return null;
	}

	/**
	 * Without permissions the boxes start unticked, and the dialog is 380 high instead of 420.
	 */
	public static FluidFsAccountUi selectFluidFsAccount(String clusterId, FluidFsAccountUi user, FluidFsDomainTypeEnum[] domainTypes)
	{
		FluidFsSelectAccountPermissionsDialog dialog = new FluidFsSelectAccountPermissionsDialog(clusterId, user, domainTypes);

		if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
		{
			return dialog.getRetVal();
		}

		return null;
	}
	
	/**
	 * Passing every FluidFsDomainTypeEnum value lets every domain with a non-null type through the
	 * filter in setupUi.
	 */
	public static FluidFsAccountUi selectFluidFsAccount(String clusterId, FluidFsAccountUi user)
	{
		FluidFsSelectAccountPermissionsDialog dialog = new FluidFsSelectAccountPermissionsDialog(clusterId, user, FluidFsDomainTypeEnum.values());

		if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
		{
			return dialog.getRetVal();
		}

		return null;
	}

	/**
	 * Uses the smaller 380-high size. permissions stays null.
	 */
	private FluidFsSelectAccountPermissionsDialog(String clusterId, FluidFsAccountUi user, FluidFsDomainTypeEnum[] domainTypes)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_EditAccessPermission"), CmlUiUtil.getDimension(600, 380), "SMB_Share_Security_Tab_Select_Group");
		this.retVal = user;
		this.clusterObject = FluidFsManager.get().getFluidFsCluster(clusterId);
		this.domainTypes = domainTypes;
		this.setDialogPanel(new FluidFsSelectGroupDialogPanel());
	}
	
	public FluidFsSelectAccountPermissionsDialog(String clusterId, FluidFsAccountUi user, FluidFsDomainTypeEnum[] domainTypes, FluidFsShareLevelPermission[] permissions)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_EditAccessPermission"), CmlUiUtil.getDimension(600, 420), "SMB_Share_Security_Tab_Select_Group");
		this.retVal = user;
		this.clusterObject = FluidFsManager.get().getFluidFsCluster(clusterId);
		this.domainTypes = domainTypes;
		this.permissions = permissions;
		this.setDialogPanel(new FluidFsSelectGroupDialogPanel());
	}

	public FluidFsAccountUi getRetVal()
	{
	    return this.retVal;
	}

	/**
	 * Builds the dialog's controls and holds their state. Its methods reach the outer instance for
	 * retVal, permissions, domainTypes and clusterObject.
	 */
	protected class FluidFsSelectGroupDialogPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -3601389451294445486L;
		/**
		 * The latest search result. done() replaces it, and the domain combo listener empties it
		 * when the domain changes.
		 */
		private Collection<FluidFsAccountUi> userUiList;
		
		private CmlComboBox domainCombo;
		private CmlComboBox typeCombo;
		private CmlTextField userNameField;
		private CmlButton searchButton;
		private CmlTablePanel<FluidFsAccount, FluidFsAccountUi> userTable;
		private CmlComboBox selectCount;
		
		private CmlCheckBox chkFullControlAllow;
		private CmlCheckBox chkFullControlDeny;
		private CmlCheckBox chkModifyAllow;
		private CmlCheckBox chkModifyDeny;
		private CmlCheckBox chkReadAllow;
		private CmlCheckBox chkReadDeny;		
		
		/**
		 * Filled by setupUi before createControls runs, because the domain combo is built from it.
		 */
		private Collection<FluidFsUserDomainUi> domainUiArray;
		
		private FluidFsSelectGroupDialogPanel()
		{
			super("SelectGroup", null);
		}

		private void createControls()
		{
			setupControls();
		}
		
		private void setupControls()
		{	
			// No initial item is passed, and the Search button's enabled state below depends on
			// what the combo selects.
			this.domainCombo = CmlComboBox.create(false, domainUiArray, null);
			domainCombo.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
			// In edit mode the field shows the passed-in account's name. Otherwise it starts
			// empty.
			String userName = FluidFsSelectAccountPermissionsDialog.this.retVal == null ? "" : FluidFsSelectAccountPermissionsDialog.this.retVal.getApiObject().getName();
			this.userNameField = CmlTextField.create(userName, 32, false);
			this.typeCombo = CmlComboBox.create(false, FluidFsAccountSourceTypeEnum.getList(), FluidFsAccountSourceTypeEnum.User);
			// Choices for the maximum number of search results. The first entry, 10, is the
			// default.
			Long[] count = {10L, 50L, 100L}; 
			this.selectCount = CmlComboBox.create(false, count, count[0]);
			
			this.userTable = new CmlTablePanel<FluidFsAccount, FluidFsAccountUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsAccountUi.getSelectAccountColumns());
			userTable.setMaximumSize(new Dimension(362, 148));
			userTable.setPreferredSize(new Dimension(362, 148));
			userTable.setSize(new Dimension(362, 104));
			
			this.userTable.addListSelectionListener(new ListSelectionListener()
			{
				@Override
				public void valueChanged(ListSelectionEvent e)
				{					
					updateSelectedGroup();					
				}
			});
			
			// Pressing Enter in the name field drops the current account, so OK fails until a row
			// is selected again. In edit mode the field is disabled, so this cannot fire.
			userNameField.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					userChanged();
				}
			});
			
			this.chkFullControlAllow = CmlCheckBox.create("Allow", false);
			this.chkFullControlDeny = CmlCheckBox.create("Deny", false);
			this.chkModifyAllow = CmlCheckBox.create("Allow", false);
			this.chkModifyDeny = CmlCheckBox.create("Deny", false);
			this.chkReadAllow = CmlCheckBox.create("Allow", false);
			this.chkReadDeny = CmlCheckBox.create("Deny", false);
			
			// Full Control Allow and Full Control Deny each clear all five other boxes when
			// ticked. Modify and Read boxes clear both Full Control boxes and their own opposite,
			// but not each other, so Modify Deny plus Read Allow can coexist. Unticking a box
			// clears nothing, and every click ends by rebuilding the permission list.
			this.chkFullControlAllow.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if(chkFullControlAllow.isSelected()){
						chkFullControlDeny.setSelected(false);
						chkReadDeny.setSelected(false);
						chkModifyDeny.setSelected(false);	
						chkReadAllow.setSelected(false);
						chkModifyAllow.setSelected(false);
					}
					setPermissions();
				}
			});

			this.chkFullControlDeny.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if(chkFullControlDeny.isSelected()){
						chkFullControlAllow.setSelected(false);
						chkReadDeny.setSelected(false);
						chkModifyDeny.setSelected(false);
						chkReadAllow.setSelected(false);
						chkModifyAllow.setSelected(false);
					}
					setPermissions();
				}
			});
			
			this.chkModifyDeny.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if(chkModifyDeny.isSelected()){
						chkFullControlAllow.setSelected(false);
						chkFullControlDeny.setSelected(false);
						chkModifyAllow.setSelected(false);
					}
					setPermissions();
				}
			});
			
			this.chkModifyAllow.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if(chkModifyAllow.isSelected()){
						chkFullControlAllow.setSelected(false);
						chkFullControlDeny.setSelected(false);
						chkModifyDeny.setSelected(false);	
					}
					setPermissions();
				}
			});
			
			this.chkReadDeny.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if(chkReadDeny.isSelected()){
						chkFullControlAllow.setSelected(false);
						chkFullControlDeny.setSelected(false);
						chkReadAllow.setSelected(false);
					}
					setPermissions();
				}
			});
			
			this.chkReadAllow.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if(chkReadAllow.isSelected()){
						chkFullControlAllow.setSelected(false);
						chkFullControlDeny.setSelected(false);
						chkReadDeny.setSelected(false);
					}
					setPermissions();
				}
			});
			
			this.searchButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_Search"), new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					searchGroups();
				}
			});
			
			// Changing the domain empties the table and the name field so results from another
			// domain cannot be picked. Search is enabled only while a domain is selected.
			this.domainCombo.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if(userUiList != null){
						userUiList.clear();
						userTable.updateTable(userUiList);
						userNameField.setText("");
					}
					searchButton.setEnabled(domainCombo.getSelectedItem() != null);
					
				}
			});
			
			// Sets the starting state of the Search button, because the listener above fires only
			// on later changes.
			this.searchButton.setEnabled(this.domainCombo.getSelectedItem() != null);
		}
		
		private void userChanged()
		{
			FluidFsSelectAccountPermissionsDialog.this.retVal = null;
		}
		
		/**
		 * Runs only when a row is selected. updatePermissions must run before setPermissions so
		 * the boxes first show the new account's existing permissions. Otherwise the previous
		 * account's ticks would be written into this account's list.
		 */
		private void updateSelectedGroup()
		{	
			if (this.userTable.getSelected() != null)
			{
				this.userNameField.setText(this.userTable.getSelected().getApiObject().getName());
				FluidFsSelectAccountPermissionsDialog.this.retVal = this.userTable.getSelected();
				updatePermissions();
				setPermissions();
			}
		}
		
		/**
		 * Ticks the boxes straight from the permissions array and does not apply the mutual
		 * exclusion rules. If the input holds both Full Control Allow and Read Allow for the
		 * account, both boxes end up ticked. When permissions is non-null, retVal must be
		 * non-null.
		 */
		private void updatePermissions()
		{
			//Set all checkboxes to false
			this.chkFullControlAllow.setSelected(false);
			this.chkFullControlDeny.setSelected(false);
			this.chkReadAllow.setSelected(false);
			this.chkReadDeny.setSelected(false);
			this.chkModifyAllow.setSelected(false);
			this.chkModifyDeny.setSelected(false);
			
			//Check the existing permissions for the selected account and tick the matching boxes
			if(permissions != null){
				for (FluidFsShareLevelPermission perm : permissions) 
				{
					// SIDs are compared with the account id ignoring case. Entries for other
					// accounts are skipped.
					if (perm.getSid().equalsIgnoreCase(FluidFsSelectAccountPermissionsDialog.this.retVal.getApiObject().getId())){
						
						if(perm.getPermissionType().equals(FluidFsPermTypeEnumEnum.FullControl)){
							if(perm.getAllowDeny().equals(FluidFsPermissionEnumEnum.Allow)){
								this.chkFullControlAllow.setSelected(true);
							}
							if(perm.getAllowDeny().equals(FluidFsPermissionEnumEnum.Deny)){
								this.chkFullControlDeny.setSelected(true);
							}
						}
						if(perm.getPermissionType().equals(FluidFsPermTypeEnumEnum.Read)){
							if(perm.getAllowDeny().equals(FluidFsPermissionEnumEnum.Allow)){
								this.chkReadAllow.setSelected(true);
							}
							if(perm.getAllowDeny().equals(FluidFsPermissionEnumEnum.Deny)){
								this.chkReadDeny.setSelected(true);
							}
						}
						if(perm.getPermissionType().equals(FluidFsPermTypeEnumEnum.Change)){
							if(perm.getAllowDeny().equals(FluidFsPermissionEnumEnum.Allow)){
								this.chkModifyAllow.setSelected(true);
							}
							if(perm.getAllowDeny().equals(FluidFsPermissionEnumEnum.Deny)){
								this.chkModifyDeny.setSelected(true);
							}
						}		
					}
				}
			}	
		}
		
		
		/**
		 * Does nothing while no account is chosen. Otherwise it empties the account's list and
		 * adds one entry per ticked box, each carrying the account id as SID. For example, with
		 * Modify Allow and Read Deny ticked, the list ends as Change/Allow followed by Read/Deny,
		 * in the order of the checks below.
		 */
		private void setPermissions()
		{
			if(FluidFsSelectAccountPermissionsDialog.this.retVal != null){
				FluidFsSelectAccountPermissionsDialog.this.retVal.getShareLevelPermissions().clear();
				if(this.chkFullControlAllow.isSelected()){
					FluidFsShareLevelPermission perm = new FluidFsShareLevelPermission();
					perm.setSid(FluidFsSelectAccountPermissionsDialog.this.retVal.getApiObject().getId());
					perm.setAllowDeny(FluidFsPermissionEnumEnum.Allow);
					perm.setPermissionType(FluidFsPermTypeEnumEnum.FullControl);
					FluidFsSelectAccountPermissionsDialog.this.retVal.getShareLevelPermissions().add(perm);
				}
				if(this.chkFullControlDeny.isSelected()){
					FluidFsShareLevelPermission perm = new FluidFsShareLevelPermission();
					perm.setSid(FluidFsSelectAccountPermissionsDialog.this.retVal.getApiObject().getId());
					perm.setAllowDeny(FluidFsPermissionEnumEnum.Deny);
					perm.setPermissionType(FluidFsPermTypeEnumEnum.FullControl);
					FluidFsSelectAccountPermissionsDialog.this.retVal.getShareLevelPermissions().add(perm);
				}
				if(this.chkModifyDeny.isSelected()){
					FluidFsShareLevelPermission perm = new FluidFsShareLevelPermission();
					perm.setSid(FluidFsSelectAccountPermissionsDialog.this.retVal.getApiObject().getId());
					perm.setAllowDeny(FluidFsPermissionEnumEnum.Deny);
					perm.setPermissionType(FluidFsPermTypeEnumEnum.Change);
					FluidFsSelectAccountPermissionsDialog.this.retVal.getShareLevelPermissions().add(perm);
				}
				if(this.chkModifyAllow.isSelected()){
					FluidFsShareLevelPermission perm = new FluidFsShareLevelPermission();
					perm.setSid(FluidFsSelectAccountPermissionsDialog.this.retVal.getApiObject().getId());
					perm.setAllowDeny(FluidFsPermissionEnumEnum.Allow);
					perm.setPermissionType(FluidFsPermTypeEnumEnum.Change);
					FluidFsSelectAccountPermissionsDialog.this.retVal.getShareLevelPermissions().add(perm);
				}
				if(this.chkReadDeny.isSelected()){
					FluidFsShareLevelPermission perm = new FluidFsShareLevelPermission();
					perm.setSid(FluidFsSelectAccountPermissionsDialog.this.retVal.getApiObject().getId());
					perm.setAllowDeny(FluidFsPermissionEnumEnum.Deny);
					perm.setPermissionType(FluidFsPermTypeEnumEnum.Read);
					FluidFsSelectAccountPermissionsDialog.this.retVal.getShareLevelPermissions().add(perm);
				}
				if(this.chkReadAllow.isSelected()){
					FluidFsShareLevelPermission perm = new FluidFsShareLevelPermission();
					perm.setSid(FluidFsSelectAccountPermissionsDialog.this.retVal.getApiObject().getId());
					perm.setAllowDeny(FluidFsPermissionEnumEnum.Allow);
					perm.setPermissionType(FluidFsPermTypeEnumEnum.Read);
					FluidFsSelectAccountPermissionsDialog.this.retVal.getShareLevelPermissions().add(perm);
				}
			}
		}
		
		/**
		 * Disables the table and Search while the query runs. done() re-enables both whether the
		 * query succeeded or failed.
		 */
		private void searchGroups()
		{
			this.userTable.setEnabled(false);
			this.searchButton.setEnabled(false);
			SwingWorker<Collection<FluidFsAccountUi>, String> worker = new SwingWorker<Collection<FluidFsAccountUi>, String>()
			{
				@Override
				public void done()
				{
					try
					{
						// get() does not block here because done() runs after the background work
						// has finished.
						userUiList = get();	
						
						userTable.updateTable(userUiList);
						userTable.setEnabled(true);
						searchButton.setEnabled(true);
					}
					catch (InterruptedException e)
					{
						userTable.setEnabled(true);
						searchButton.setEnabled(true);
					}
					catch (ExecutionException e)
					{	
						userTable.setEnabled(true);
						searchButton.setEnabled(true);	
					}
				};

				@Override
				protected Collection<FluidFsAccountUi> doInBackground() throws Exception
				{
					// Search is enabled only while a domain is selected, so this cast normally
					// gets a FluidFsUserDomainUi.
					FluidFsUserDomainUi domainUi = (FluidFsUserDomainUi) domainCombo.getSelectedItem();
					FluidFsUserDomain domainObject = domainUi.getApiObject();
					
					// The combo holds Long values (10, 50 or 100), which are unboxed to the record
					// limit sent with the query.
					long maxRecords = (Long) selectCount.getSelectedItem();
					FluidFsAccountSourceTypeEnum type = (FluidFsAccountSourceTypeEnum) typeCombo.getSelectedItem();
					String queryString = userNameField.getText();
					FluidFsUserDomain.FluidFsUserDomainSearchAccountsMethod accountsMethod = domainObject.getSearchAccountsMethod(ConnectionManager.getService(), type, maxRecords, queryString);
					FluidFsAccount[] users = accountsMethod.runMethod();
					
					// A null server result becomes an empty list, so the table is cleared rather
					// than handed null.
					Collection<FluidFsAccountUi> userUiList = users == null ? new ArrayList<FluidFsAccountUi>() : CmlApiObject.createList(FluidFsAccountUi.class, users);
					
					return userUiList;
				}
			};

			worker.execute();
		}

		/**
		 * With no account (create mode) it adds the domain, name, type, limit, Search and result
		 * table. With an account it shows only the disabled name field and pre-ticks the boxes.
		 * The pre-ticked boxes are not written back until one is clicked.
		 */
		private void addControls()
		{
			if (FluidFsSelectAccountPermissionsDialog.this.retVal == null)
			{
				this.addComponentAsBound(ClientCatalog.getMessage("NAS_Domain"), this.domainCombo);
				this.addComponentAsBound(ClientCatalog.getMessage("NAS_AccountName"), userNameField);
				this.addComponentAsBound("Account Type", typeCombo);
				this.addComponentAsBound(ClientCatalog.getMessage("NAS_MaxResults"), this.selectCount);
				this.addComponentAsBound("", this.searchButton);
				
				this.addComponentAsBound("", this.userTable);
			}
			else
			{
				this.userNameField.setEnabled(false);
				this.addComponentAsBound(ClientCatalog.getMessage("NAS_AccountName"), userNameField);
				updatePermissions();
			}
			
			// Each permission row puts its Allow and Deny boxes side by side, and the trailing
			// glue keeps them left-aligned.
			Box fullControlPanel = Box.createHorizontalBox();
			fullControlPanel.setOpaque(false);
			fullControlPanel.add(this.chkFullControlAllow);
			fullControlPanel.add(CmlUiUtil.getLargeSpacerX());
			fullControlPanel.add(this.chkFullControlDeny);
			fullControlPanel.add(Box.createHorizontalGlue());
			this.addComponentAsBound("Full Control", fullControlPanel);
			
			Box modifyPanel = Box.createHorizontalBox();
			modifyPanel.setOpaque(false);
			modifyPanel.add(this.chkModifyAllow);
			modifyPanel.add(CmlUiUtil.getLargeSpacerX());
			modifyPanel.add(this.chkModifyDeny);
			modifyPanel.add(Box.createHorizontalGlue());
			this.addComponentAsBound("Modify", modifyPanel);
			
			Box readPanel = Box.createHorizontalBox();
			readPanel.setOpaque(false);
			readPanel.add(this.chkReadAllow);
			readPanel.add(CmlUiUtil.getLargeSpacerX());
			readPanel.add(this.chkReadDeny);
			readPanel.add(Box.createHorizontalGlue());
			this.addComponentAsBound("Read", readPanel);
		}
		
		/**
		 * Runs before the panel is shown. It loads and filters the domains first, and builds the
		 * controls only on success.
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			try
			{
				// Queries the server for every user domain of the cluster chosen in the
				// constructor.
				FluidFsUserDomain[] domains = FluidFsSelectAccountPermissionsDialog.this.clusterObject.getApiObject().getUserDomainList(ConnectionManager.getService());
				
				ArrayList<FluidFsUserDomain> sortedDomainsList = new ArrayList<FluidFsUserDomain>();
				// Keeps a domain only if its type equals one of the requested types. With no
				// requested types the list stays empty.
				if (FluidFsSelectAccountPermissionsDialog.this.domainTypes != null && FluidFsSelectAccountPermissionsDialog.this.domainTypes.length > 0) 
				{
					for(FluidFsUserDomain domain : domains)
					{
						boolean inDomainTypes = false;
						for (FluidFsDomainTypeEnum type : FluidFsSelectAccountPermissionsDialog.this.domainTypes) 
						{
							// Domains with a null type never match and are dropped.
							if (domain.getType() != null && domain.getType().equals(type)) 
							{
								inDomainTypes = true;
								break;
							}
						}
						if (inDomainTypes) 
						{
							sortedDomainsList.add(domain);
						}						
					}
				}
				FluidFsUserDomain[] newDomains = new FluidFsUserDomain[sortedDomainsList.size()];
				newDomains = sortedDomainsList.toArray(newDomains);
				// An empty filter result becomes an empty list instead of calling createList with
				// a zero-length array.
				domainUiArray = sortedDomainsList.size() == 0 ? new ArrayList<FluidFsUserDomainUi>() : CmlApiObject.createList(FluidFsUserDomainUi.class, newDomains);
			} 
			catch (RallarelApiMethodException e)	
			{
				// The error is returned as the dialog's answer, and no controls are created.
				e.printStackTrace();
				return CmlDialogAnswer.exception(e);
			}

			// Controls must be created after domainUiArray is filled, because the domain combo is
			// built from it. If the domain query threw, setup has already returned an error.
			this.createControls();
			this.addControls();
			
			return CmlDialogAnswer.okay();
		}

		/**
		 * Sends nothing to the server. It only rejects OK when no account is chosen, so the caller
		 * gets the account and its permission list through getRetVal.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			this.validateControls();

			if (FluidFsSelectAccountPermissionsDialog.this.retVal == null)
			{
				return CmlDialogAnswer.error();				
			}
			
			return CmlDialogAnswer.okay();
		}

		private void validateControls()
		{
		}
	}
}
