/*
 * Shows a dialog that collects a Unix user, an Active Directory user and a mapping direction, then
 * asks the service to create a manual mapping rule between them on one cluster. The static entry
 * point builds the dialog, and the inner panel owns the controls. setupUi builds and lays out the
 * controls, and runApiMethod later reads them into the create method held in the outer class's
 * field. The two chosen users live in panel fields filled by the select-user dialogs, and the
 * request is refused until both are set.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsmappings;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsManualMapping;
import com.rallarel.api.objects.fluidfs.FluidFsUser;
import com.rallarel.client.fluidfs.dialogs.fluidfsuser.FluidFsSelectUserDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;

public class FluidFsManualMappingCreateDialog  extends CmlDialog {

	private static final long serialVersionUID = -4145061309812288159L;
	private final String clusterId;
	/**
	 * Create call shared with the inner panel. It is built in the panel's constructor with the
	 * cluster id and two empty strings, then filled in by runApiMethod just before it is started.
	 */
	private FluidFsManualMapping.FluidFsManualMappingCreateMethod method;

	/**
	 * Creates a new FluidFsManualMapping object
	 * @param clusterId the cluster id
	 * @return true if ok, false if cancel
	 */
	public static boolean createFluidFsManualMapping(String clusterId) {
		FluidFsManualMappingCreateDialog dialog = new FluidFsManualMappingCreateDialog(clusterId);
		// Returns true only when the dialog closes with OKAY; any other return, such as cancel,
		// gives false.
		return dialog.showDialog() == CmlDialogReturn.OKAY;	
	}
	
	private FluidFsManualMappingCreateDialog(String clusterId) {
		super(CmlDialogType.DIALOG,
				CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_CreateMappingRule"),
				CmlUiUtil.getDimension(660, 225),
				"Create_User_Mapping_v3_dialog");
		this.clusterId = clusterId;
		
		setDialogPanel(new FluidFsManualMappingCreatePanel());
	}	
	
	protected class FluidFsManualMappingCreatePanel extends CmlMethodDialogPanel {		
		private static final long serialVersionUID = -5428835355610427125L;
		private CmlRadioButton uiIdenticalInput = null;
		private CmlRadioButton uiCifsCanAccessNfs = null;
		private CmlRadioButton uiNfsCanAccessCifs = null;
		private ButtonGroup radioGroup = null;
		private CmlLabel userUnixButton;
		private FluidFsUser unixUser;
		private final CmlTextField unixUserLabel = CmlTextField.create("", 40, true);
		private CmlLabel userWindowsButton;
		private FluidFsUser windowsUser;
		private final CmlTextField windowsUserLabel = CmlTextField.create("", 40, true);
		
		
		private FluidFsManualMappingCreatePanel() {
			super("Create", null);
			method = FluidFsManualMapping.getCreateMethod(ConnectionManager.getService(), FluidFsManualMappingCreateDialog.this.clusterId, "", "");
			setMethod(method);

			// alwaysChanged is set so that OKAY counts as a change even before anything is edited;
			// this panel adds no change listeners of its own.
			alwaysChanged = true;
		}
		
		private void createControls() {

			userUnixButton = CmlLabel.createMessage(ClientCatalog.getMessage("NAS_SelectUser"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					// Opens the user picker limited to the Unix domain type, passing in the
					// current choice. Its result replaces unixUser, and the text field is updated
					// only when a user came back.
					unixUser = FluidFsSelectUserDialog.selectFluidFsUser(clusterId,
							unixUser,
							new FluidFsDomainTypeEnum[] {FluidFsDomainTypeEnum.Unix});

					if (unixUser != null) {
						unixUserLabel.setText(unixUser.getInstanceName());
					}
				}
			});

			userWindowsButton = CmlLabel.createMessage(ClientCatalog.getMessage("NAS_SelectUser"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					// Works the same as the Unix picker, but is limited to ActiveDirectory and
					// fills windowsUser and its text field.
					windowsUser = FluidFsSelectUserDialog.selectFluidFsUser(clusterId,
							windowsUser,
							new FluidFsDomainTypeEnum[] {FluidFsDomainTypeEnum.ActiveDirectory});

					if (windowsUser != null) {
						windowsUserLabel.setText(windowsUser.getInstanceName());
					}
				}
			});

			radioGroup = new ButtonGroup();
			// The bidirectional option starts selected, and the ButtonGroup keeps the three
			// options exclusive, so a direction is chosen from the start.
			uiIdenticalInput = CmlRadioButton.create(ClientCatalog.getMessage("NAS_ManualMappingBidirectional"), true, radioGroup);
			uiCifsCanAccessNfs = CmlRadioButton.create(FluidFsManualMapping.FluidFsManualMappingCreateMethod.gEnableUnixToWindowsMapping.getUiString(), false, radioGroup);
			uiNfsCanAccessCifs = CmlRadioButton.create(FluidFsManualMapping.FluidFsManualMappingCreateMethod.gEnableWindowsToUnixMapping.getUiString(), false, radioGroup);

			
			
		}

		private void addControls() {
			addComponentAsBound(FluidFsManualMapping.gWindowsUserName.getUiString(), windowsUserLabel, userWindowsButton);
			addComponentAsBound(FluidFsManualMapping.gUnixUserName.getUiString(), unixUserLabel, userUnixButton);
			
			addSection();
			addComponentAsBound("", uiIdenticalInput);
			addComponentAsBound("", uiCifsCanAccessNfs);
			addComponentAsBound("", uiNfsCanAccessCifs);
			
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			createControls();
			addControls();
			return CmlDialogAnswer.okay();
		}
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			validateControls();

			boolean unixToWin = false;
			boolean winToUnix = false;

			// Both users must be picked before anything is sent. If either is missing, an error
			// answer is returned and the method is not started.
			if (unixUser == null) {
				return CmlDialogAnswer.errorId("NAS_MustSelectAUser", ClientCatalog.getCatalog());					
			}
			if (windowsUser == null) {
				return CmlDialogAnswer.errorId("NAS_MustSelectAUser", ClientCatalog.getCatalog());					
			}


			// Maps the radio choice to the two flags: bidirectional sets both, uiCifsCanAccessNfs
			// sets only unixToWin, and uiNfsCanAccessCifs sets only winToUnix. For example,
			// picking the second option sends unixToWin true and winToUnix false.
			if (uiIdenticalInput.isSelected() || uiCifsCanAccessNfs.isSelected()) {
				unixToWin = true;
			}
			if (uiIdenticalInput.isSelected() || uiNfsCanAccessCifs.isSelected()) {
				winToUnix = true;
			}


			// The create method gets the cluster id and each user's SID, not the names shown in
			// the text fields.
			method.setClusterId(clusterId);
			method.setUnixUserId(unixUser.getSid());
			method.setWindowsUserId(windowsUser.getSid());
			method.setEnableUnixToWindowsMapping(unixToWin);
			method.setEnableWindowsToUnixMapping(winToUnix);
					
			// Starts the call asynchronously and hands the task to the panel to follow on
			// refreshPanel; okay is returned once the call is started.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
			
		}
	}	
}
