/*
 * Creates a FluidFS administrator account through a dialog that starts either from a cluster or
 * from one of its local users. Started from a cluster, the panel constructor builds the create
 * method, and the user picks the account by clicking a label that opens a user selection dialog.
 * Started from a local user, setupUi finds the cluster through the FluidFS manager by that user's
 * cluster id, and the account name is fixed to that user. On OK the panel checks that a user is
 * named, sets the user name on the shared create method and runs it asynchronously. It keeps the
 * returned administrator, which the static factories hand back only when the dialog ends with
 * OKAY.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsadministrator;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsAccountSourceTypeEnum;
import com.rallarel.api.enums.FluidFsAdminScopeLevelEnum;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsAdministrator;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsLocalUser;
import com.rallarel.api.objects.fluidfs.FluidFsUser;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfsuser.FluidFsSelectUserDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsLocalUserUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

public class FluidFsAdministratorCreateDialog extends CmlDialog
{
	private static final long serialVersionUID = 648969422254296599L;
	
	private final FluidFsClusterUi fieldFluidFsClusterUi;	
	private FluidFsCluster fieldFluidFsCluster;	
	/**
	 * Shared by the dialog and its panel. It is set in the panel constructor when a cluster is
	 * known, otherwise in setupUi, and its user name is filled in just before it runs.
	 */
	private FluidFsCluster.FluidFsClusterCreateAdministratorMethod method;
	
	/**
	 * Stays null until the create task returns an object, so both factories return null on cancel.
	 */
	private FluidFsAdministrator returnUser = null;
	public CmlLabel userButton;
	
	
	private FluidFsLocalUserUi fieldFluidFsLocalUserUi;
	private FluidFsLocalUser fieldFluidFsLocalUser;
	
	public static FluidFsAdministrator createFluidFsAdministrator(FluidFsClusterUi inputFluidFsClusterUi)
	{
		FluidFsAdministratorCreateDialog dialog = new FluidFsAdministratorCreateDialog(inputFluidFsClusterUi);
		
		if (dialog.showDialog() == CmlDialogReturn.OKAY)
			return dialog.returnUser;
		
		return null;
	}
	
	public static FluidFsAdministrator createFluidFsAdministrator(FluidFsLocalUserUi inputLocalUserUi)
	{
		FluidFsAdministratorCreateDialog dialog = new FluidFsAdministratorCreateDialog(inputLocalUserUi);
		
		if (dialog.showDialog() == CmlDialogReturn.OKAY)
			return dialog.returnUser;
		
		return null;
	}
	
	private FluidFsAdministratorCreateDialog(FluidFsClusterUi inputFluidFsClusterUi)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, 
				ClientCatalog.getMessage("NAS_CreateAdministratorUser"), CmlUiUtil.getDimension(660, 200),
				"Create_Administrator_User_v3_dialog");
		
		this.fieldFluidFsClusterUi = inputFluidFsClusterUi;
		if (this.fieldFluidFsClusterUi != null)
			fieldFluidFsCluster = this.fieldFluidFsClusterUi.getApiObject();
		else 
			fieldFluidFsCluster = null;
		
		setDialogPanel(new FluidFsAdministratorCreatePanel(false));
	}
	
	public FluidFsAdministratorCreateDialog(FluidFsLocalUserUi inputLocalUserUi) 
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, 
				ClientCatalog.getMessage("NAS_CreateAdministratorUser"), CmlUiUtil.getDimension(660, 200),
				"Create_Administrator_User_v3_dialog");
		
		// No cluster is known yet in local-user mode; leaving it null makes the panel constructor
		// skip building the method, and setupUi builds it instead.
		this.fieldFluidFsCluster = null;
		this.fieldFluidFsClusterUi = null;
		
		this.fieldFluidFsLocalUserUi = inputLocalUserUi;
		if (this.fieldFluidFsLocalUserUi != null)
			this.fieldFluidFsLocalUser =fieldFluidFsLocalUserUi.getApiObject();
		
		setDialogPanel(new FluidFsAdministratorCreatePanel(true));
	}
	
	protected class FluidFsAdministratorCreatePanel extends CmlMethodDialogPanel
	{
		
		private static final long serialVersionUID = -6884187820006876951L;

		private CmlApiStringBoundControl uiEmailInput = null;
		private CmlApiEnumBound<FluidFsAdminScopeLevelEnum> uiScopeInput = null;
		private final CmlTextField userLabel = CmlTextField.create("", 30, true);
		private CmlButton selectUserButton;
		
		private FluidFsUser user;
		
		/**
		 * True when the dialog was opened for a local user: the name comes from that user and no
		 * selection label is created.
		 */
		private boolean userMode = false;
		
		private FluidFsAdministratorCreatePanel(boolean userMode)
		{
			super("Create", null);		
			this.userMode = userMode;
			
			if (fieldFluidFsCluster != null)
				method = fieldFluidFsCluster.getCreateAdministratorMethod(ConnectionManager.getService(), "" );
			
			setMethod(method);
		}
		
		private void createControls()
		{
			// Only the Global and Volume scope levels are offered, and Global is preselected.
			ArrayList<FluidFsAdminScopeLevelEnum> enumList = new ArrayList<FluidFsAdminScopeLevelEnum>();
			enumList.add(FluidFsAdminScopeLevelEnum.Global);
			enumList.add(FluidFsAdminScopeLevelEnum.Volume);
			
			uiScopeInput = CmlApiBoundControl.createBound(FluidFsAdministrator.FluidFsAdministratorCreateMethod.gScope, enumList, FluidFsAdminScopeLevelEnum.Global);
			uiEmailInput = CmlApiBoundControl.createBound(FluidFsAdministrator.FluidFsAdministratorCreateMethod.gEmail, "");
			
			
			if (!userMode)
			{
				userButton = CmlLabel.createMessage(ClientCatalog.getMessage("NAS_SelectUser"),
				new MouseAdapter()
				{			
					@Override
					public void mouseReleased(MouseEvent e)
					{
						// The current choice is passed in and replaced by the result; every
						// FluidFS domain type may be picked. The label text changes only when a
						// user comes back.
						user = FluidFsSelectUserDialog.selectFluidFsUser(fieldFluidFsCluster.getClusterId(), user, FluidFsDomainTypeEnum.values());
						
						if (user!= null) 
							userLabel.setText(user.getInstanceName());
					};
				});
				
			}
			else
				userLabel.setText(fieldFluidFsLocalUser.getUserName());
			
			
		}
		
		private void addControls()
		{
			addComponentAsBound(ClientCatalog.getMessage("NAS_SelectUser"), userLabel, userButton);
			addBound(uiScopeInput);
			addBound(uiEmailInput);
			
			if (!userMode)
				addComponentAsBound("", selectUserButton);

		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// Happens when no cluster was available in the panel constructor, as in local-user
			// mode. The cluster is then resolved from the local user's cluster id before the
			// create method is built and registered.
			if (method == null)
			{
				if (fieldFluidFsCluster == null)
				{
					FluidFsClusterUi clusterUi = FluidFsManager.get().getFluidFsCluster(fieldFluidFsLocalUser.getClusterId());					
					fieldFluidFsCluster = clusterUi.getApiObject();
				}
				method = fieldFluidFsCluster.getCreateAdministratorMethod(ConnectionManager.getService(), "" );
					
				setMethod(method);
			}
			
			createControls();
			addControls();
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{			
			CmlDialogAnswer validate = validateControls();
			if (validate.isHasError())
				return validate;
			
			if (user != null)
			{
				// Account source 0 takes the bare user name, others are qualified with the domain
				if (user.getAccountSource().getValue() == FluidFsAccountSourceTypeEnum.User.getValue())
				{
					method.setUserName(user.getName());
				}
				else
				{
					method.setUserName(user.getDomain() + "\\" + user.getName());
				}
			}
			
			// In local-user mode this replaces any name set above with the local user's name.
			if (userMode)
			{
				method.setUserName(fieldFluidFsLocalUser.getUserName());
			}
			
			// returnUser takes the object the finished create task returns, cast to
			// FluidFsAdministrator.
			returnUser = handleAsyncTaskWithObjectReturn(FluidFsAdministrator.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
		
		private CmlDialogAnswer validateControls()
		{
			// Checks the label text, not the user field: text made only of spaces counts as empty
			// and gives the NAS_MustSelectAUser error.
			if (userLabel.getText().trim().equals("") )
				return CmlDialogAnswer.errorId("NAS_MustSelectAUser", ClientCatalog.getCatalog());

			return CmlDialogAnswer.okay();
		}
	}
}
