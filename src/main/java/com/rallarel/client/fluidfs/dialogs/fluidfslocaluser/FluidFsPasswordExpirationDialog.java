/*
 * Edits a cluster's SMB settings for local-account password expiration: a never-expires flag and a
 * maximum password age. The static entry point builds the dialog and its panel. The panel's
 * setupUi loads the cluster's SMB protocol and takes its modify method, and only after that builds
 * and places the controls, which read that protocol. The age is stored in seconds but edited in
 * whole days, and the day field is disabled while never-expires is checked. On confirmation the
 * days are range-checked, converted back to seconds if they changed, and the modify method runs
 * asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfslocaluser;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsSmbProtocol;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FluidFsPasswordExpirationDialog extends CmlDialog {
	private static final long serialVersionUID = -2685257060373805149L;

	private final FluidFsClusterUi fieldFluidFsClusterUi;

	private FluidFsCluster fieldFluidFsCluster;

	/**
	 * Created in setupUi rather than in the panel constructor, because it comes from the SMB
	 * protocol loaded there.
	 */
	private FluidFsSmbProtocol.FluidFsSmbProtocolModifyMethod method;
	
	/**
	 * Set by setupUi; createControls and runApiMethod both read the stored age from it.
	 */
	private FluidFsSmbProtocol cifsProtocol;
	
	/**
	 * Inclusive bounds in days for the age, applied by validateControls.
	 */
	private final static long MINIMUM_EXPIRATION_DAYS = 7;
	private final static long MAXIMUM_EXPIRATION_DAYS = 3650;

	/**
	 * Seconds per day (24 x 60 x 60), used to convert between the stored age and the day field.
	 */
	private final static long DAYS_TO_SECONDS_FACTOR = (long) (86400);



	/**
	 * Shows a dialog for editing the local account password expiration of a cluster.
	 *
	 * @param inputFluidFsClusterUi
	 * @return true if the dialog was confirmed
	 */
	public static boolean modifyPassworkExpiration(
			final FluidFsClusterUi inputFluidFsClusterUi) {
		final FluidFsPasswordExpirationDialog dialog = new FluidFsPasswordExpirationDialog(inputFluidFsClusterUi);
		// Returns true only when the dialog closed with OKAY.
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Creates a dialog that allows the user to edit the password expiration.
	 */
	private FluidFsPasswordExpirationDialog(
			final FluidFsClusterUi inputFluidFsClusterUi1) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog
				.getMessage("NAS_EditPasswordExpiration"), CmlUiUtil.getDimension(500, 200), WebHelpUtil.DIALOG_FLUIDFS_PASSWORDEXPIRATION_V3);  //$NON-NLS-1$
		fieldFluidFsClusterUi = inputFluidFsClusterUi1;
		if (fieldFluidFsClusterUi != null) {
			fieldFluidFsCluster = fieldFluidFsClusterUi.getApiObject();
		} else {
			fieldFluidFsCluster = null;
		}

		setDialogPanel(new FluidFsPasswordExpirationPanel());
	}


	protected class FluidFsPasswordExpirationPanel extends
			CmlMethodDialogPanel {
		private static final long serialVersionUID = 5142784683414262305L;

		private CmlApiBooleanBoundControl expiresBound;
		private CmlNumberField expireTimeField;
		private CmlApiBoundControl expireTimeBound;
		
		
		private FluidFsPasswordExpirationPanel() {
			super("Edit Password Expiration", null); //$NON-NLS-1$
		}

		private void createControls() {

			// Starts from the protocol's current never-expires value and is bound to the matching
			// modify-method parameter.
			expiresBound = CmlApiBoundControl.createBound(FluidFsSmbProtocol.FluidFsSmbProtocolModifyMethod.gLocalAccountsPasswordNeverExpires, cifsProtocol.isLocalAccountsPasswordNeverExpires());
			
			// the API stores the age in seconds, the field shows days
			expireTimeField = CmlNumberField.createIntField(cifsProtocol.getMaxPasswordAgeForLocalAccounts()/DAYS_TO_SECONDS_FACTOR, 5, false);
			// Integer division drops any remainder, e.g. 2,592,000 seconds show as 30 days and
			// 100,000 seconds show as 1 day; runApiMethod reads this field itself and converts it
			// back.
			expireTimeBound = CmlApiBoundControl.createBasicBound(FluidFsSmbProtocol.FluidFsSmbProtocolModifyMethod.gMaxPasswordAgeForLocalAccounts, expireTimeField);
			
			ActionListener listener = new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					setupControls();
				}};

			// Toggling the checkbox re-runs setupControls, and the call below sets the initial
			// enabled state.
			expiresBound.getCheckBox().addActionListener(listener);

			setupControls();
			
		}

		private void setupControls() {

			// The age row is editable only while never-expires is unchecked.
			expireTimeBound.setEnabled(!expiresBound.isSelected());
			
		}

		private void addControls() {
			addSection(ClientCatalog.getMessage("NAS_EditPasswordExpirationMessage"));
			addBound(expiresBound);
			// The age label is the parameter's UI string placed in the catalog's in-days message.
			addBound(ClientCatalog.getMessage("NAS_ObjectInDays", FluidFsSmbProtocol.FluidFsSmbProtocolModifyMethod.gMaxPasswordAgeForLocalAccounts.getUiString()), expireTimeBound);
			
		}

		@Override
		public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			try {
				cifsProtocol = fieldFluidFsCluster.getSmbProtocol(ConnectionManager.getService());
			} catch (RallarelApiMethodException e) {
				// If the protocol cannot be loaded, an error answer is returned and no method or
				// control is created.
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
			
			method = cifsProtocol.getModifyMethod(ConnectionManager.getService());
			setMethod(method);

			createControls();
			addControls();

			return CmlDialogAnswer.okay();
		}
		

		protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			// A failed validation is returned as is, and nothing is sent.
			CmlDialogAnswer retVal = validateControls();

			if (!retVal.isHasError()) {
				// Days are converted back to seconds, e.g. 42 days is 3,628,800 seconds. The age
				// is sent only when its days differ from the stored age's, so a stored age that is
				// not a whole number of days is kept.
				if (expireTimeField.getValueLong() != cifsProtocol.getMaxPasswordAgeForLocalAccounts() / DAYS_TO_SECONDS_FACTOR) {
					method.setMaxPasswordAgeForLocalAccounts(expireTimeField.getValueLong()*DAYS_TO_SECONDS_FACTOR);
				}

				// The call runs asynchronously, with progress shown in refreshPanel.
				handleAsyncTask(ConnectionManager.getService(),
						method.startMethodAsync(), refreshPanel);

				return CmlDialogAnswer.okay();
			} else {
				return retVal;
			}
		}

		private CmlDialogAnswer validateControls() {
			
			// The limits are compared in days, so 6 or 3651 is rejected. The check is skipped
			// while the field is disabled.
			if (!expiresBound.isSelected() && (expireTimeField.getValueLong() < MINIMUM_EXPIRATION_DAYS || expireTimeField.getValueLong() > MAXIMUM_EXPIRATION_DAYS)) {
				// The error uses the catalog message id with no arguments.
				return CmlDialogAnswer.errorId(
						"NAS_PasswordExpirationBounds", 
						ClientCatalog.getCatalog(), 
						new Object[] {});
			}

			return CmlDialogAnswer.okay();
		}

	}

}
