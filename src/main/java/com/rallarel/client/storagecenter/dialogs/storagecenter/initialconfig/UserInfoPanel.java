/*
 * Wizard page that edits the current storage center user's contact details and records the
 * SetUserPassword initial-configuration task as finished. setupUi reads the storage center from
 * the shared GetSetScInterface on every call. On the first call only, it creates the user's modify
 * method and queues the form build on the Swing event thread. runApiMethod saves the edits,
 * refreshes the cached users and service, and then marks the task finished. skip marks the task
 * finished without saving anything.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ScInitialConfigurationTasksEnum;
import com.rallarel.api.objects.storagecenter.ScUser;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScUserDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.objects.sc.ScUserUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

public class UserInfoPanel extends CmlMethodDialogPanel implements CmlWizardListener {
	   
	private static final long serialVersionUID = -7235734424567706577L;
	private ScUserUi user;
	/**
	 * Set after the first setupUi so that the modify method and the form are built only once;
	 * later calls only re-read sc and scUi.
	 */
	private boolean initialized = false;
	private final GetSetScInterface initialConfigInterface;
	private StorageCenter sc;
	private StorageCenterUi scUi;
	/**
	 * The three email bounds are assigned inside the invokeLater runnable, so they stay null until
	 * that runnable has run; the test listeners read them only when a mouse button is released.
	 */
	private CmlApiStringBoundControl emailBound1;
	private CmlApiStringBoundControl emailBound2;
	private CmlApiStringBoundControl emailBound3;
	/**
	 * Created once in setupUi, handed to setMethod, and started by runApiMethod.
	 */
	private ScUser.ScUserModifyMethod method;
	
	public UserInfoPanel(GetSetScInterface initialConfigInterface) {
		super("UserInfo", null, false);
	    this.initialConfigInterface = initialConfigInterface;		    
	}

	@Override
	public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
		// These are re-read even after initialization, so the test listeners and runApiMethod use
		// whatever storage center the shared interface holds now.
		scUi = initialConfigInterface.getStorageCenter();
		sc = scUi.getApiObject();
	    if (!initialized) {
	      user = scUi.getService().getScUser();
	      method = user.getApiObject().getModifyMethod(ConnectionManager.getService());
	      setMethod(method);
	      // Each label acts as a test button for one email field: on release it validates that
	      // field's text and calls ScUserDialog.testEmail only if the check passes.
	      CmlLabel testEmailButton1 = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), new MouseAdapter() {
	    	  @Override
	    	  public void mouseReleased(MouseEvent e) {
	    		  String email = emailBound1.getTextField().getText();
	    		  if (checkEmailFormat(email)) {
	    			  ScUserDialog.testEmail(sc, email);
	    		  }
	    	  }
	      });
	      CmlLabel testEmailButton2 = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), new MouseAdapter() {
	    	  @Override
	    	  public void mouseReleased(MouseEvent e) {
	    		  String email = emailBound2.getTextField().getText();
	    		  if (checkEmailFormat(email)) {
	    			  ScUserDialog.testEmail(sc, email);
	    		  }
	    	  }
	      });
	      CmlLabel testEmailButton3 = CmlLabel.createMessage(ClientCatalog.getMessage("DIA_EmailTest"), new MouseAdapter() {
	    	  @Override
	    	  public void mouseReleased(MouseEvent e) {
	    		  String email = emailBound3.getTextField().getText();
	    		  if (checkEmailFormat(email)) {
	    			  ScUserDialog.testEmail(sc, email);
	    		  }
	    	  }
	      });
	      // The form is built later on the event thread; removeAll clears any earlier content
	      // before the section and bound controls are added.
	      SwingUtilities.invokeLater(new Runnable() {
	    	  @Override
	    	  public void run() {
	    		  removeAll();

			      final ScUser apiUser = user.getApiObject();
			      
			      addSection (ClientCatalog.getMessage("UserInformation"));
			      
			      // The user name is shown but disabled, so it cannot be edited on this page.
			      addBound(ScUser.gName, apiUser.getName()).setEnabled(false);
			      addBound(ScUser.ScUserModifyMethod.gRealName, apiUser.getRealName());
			      addBound(CmlApiBoundControl.createBound(ScUser.ScUserModifyMethod.gDepartment, apiUser.getDepartment()));
			      addBound(CmlApiBoundControl.createBound(ScUser.ScUserModifyMethod.gTitle, apiUser.getTitle()));
			      addBound(CmlApiBoundControl.createBound(ScUser.ScUserModifyMethod.gLocation, apiUser.getLocation()));
			      addBound(CmlApiBoundControl.createBound(ScUser.ScUserModifyMethod.gBusinessPhone, apiUser.getBusinessPhone()));
			      addBound(CmlApiBoundControl.createBound(ScUser.ScUserModifyMethod.gMobilePhone, apiUser.getMobilePhone()));
			      addBound(CmlApiBoundControl.createBound(ScUser.ScUserModifyMethod.gHomePhone, apiUser.getHomePhone()));
			      // The email bounds carry their test label as an extra control and are kept in
			      // fields so the listeners can read the current text.
			      emailBound1 = addBound(ScUser.ScUserModifyMethod.gEmailAddress, apiUser.getEmailAddress(), testEmailButton1);
			      emailBound2 = addBound(ScUser.ScUserModifyMethod.gEmailAddress2, apiUser.getEmailAddress2(), testEmailButton2);
			      emailBound3 = addBound(ScUser.ScUserModifyMethod.gEmailAddress3, apiUser.getEmailAddress3(), testEmailButton3);
			      addBound(CmlApiBoundControl.createNotesBound(ScUser.ScUserCreateMethod.gNotes, apiUser.getNotes()));			      
	    	  }
	      });
	      
	      initialized = true;
	    }
	    return CmlDialog.CmlDialogAnswer.okay();
	}
	
	private boolean checkEmailFormat(String email) {
		if (email != null && email.length() != 0) {
			Pattern p = Pattern.compile(".+@.+\\.[a-zA-Z]+");
			Matcher m = p.matcher(email);
			if (!m.matches()) {
				CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("DIA_EmailInvalidFormat"));
				return false;
			}
		} else {
			CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("DIA_MustEmailToTest"));
			return false;
		}
		return true;
	}

	/**
	 * Starts an async call that adds SetUserPassword to the finished initial-configuration tasks.
	 * Either API exception is shown in a dialog and swallowed, so the answer is okay even when the
	 * call fails.
	 */
	private CmlDialog.CmlDialogAnswer setInitialConfigTaskFinished(final CmlProgressPanel refreshPanel) {
		try {
			handleAsyncTask(ConnectionManager.getService(),
							scUi.getService().getConfiguration().getAddFinishedInitialConfigurationTasksMethod(
									ConnectionManager.getService(),
									new ScInitialConfigurationTasksEnum[]{ScInitialConfigurationTasksEnum.SetUserPassword}).startMethodAsync(), 
							refreshPanel);
		} catch (RallarelApiException e) {
			CmlUiUtil.showExceptionDialog(e);
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);			
		}
		return CmlDialog.CmlDialogAnswer.okay();
	}
	
	@Override
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		// The user is saved first, then the users cached for this serial number are refreshed and
		// the service is updated, and only then is the task marked finished. A
		// RallarelApiMethodException from the save propagates before any refresh happens.
		handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
		StorageCenterUtil.refreshUsers(sc.getScSerialNumber());
		scUi.getService().updateService();
		return setInitialConfigTaskFinished(refreshPanel);
	}

	@Override
	public boolean supportBackButton() {
		return true;
	}

	@Override
	public boolean supportForwardButton() {
		return true;
	}

	@Override
	public boolean supportSkipButton() {
		return true;
	}
	
	/**
	 * Going back saves nothing and does not mark the task finished.
	 */
	@Override
	public CmlDialog.CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public String getForwardButtonLabel() {
		return null;
	}

	/**
	 * Skipping discards the edits but still records the task as finished, just as a successful
	 * save does.
	 */
	@Override
	public CmlDialog.CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
		return setInitialConfigTaskFinished(refreshPanel);
	}

	@Override
	public CmlDialog.CmlDialogAnswer setSelected() {
		return CmlDialog.CmlDialogAnswer.okay();
	}
	
	/**
	 * Going forward runs the base class's okay handling rather than any step defined here.
	 */
	@Override
	public CmlDialog.CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
		return onOkay(refreshPanel);
	}
}
