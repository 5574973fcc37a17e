/*
 * Shows a modal dialog where the user picks how a cluster resolves external users (none, NIS or
 * LDAP) and edits the settings for that choice. The panel loads the current user database, either
 * from a cluster or from a supplied UI object, gets a modify method from it and binds most input
 * controls to that method's attributes. The radio buttons and checkboxes share one listener that
 * recomputes which fields are enabled and rebuilds the layout, so only the fields of the selected
 * type are shown. On forward, goForward validates the bound controls, and runApiMethod checks the
 * required fields, may ask for confirmation and then starts the method asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsuserdatabase;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsUserDatabaseEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsUserDatabase;
import com.rallarel.api.objects.fluidfs.FluidFsUserDatabase.FluidFsUserDatabaseModifyMethod;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsUserDatabaseUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.common.util.filefilters.CompFileFilter;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringArrayBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiFileFilter;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

public class FluidFsUserDatabaseModifyDialog extends CmlDialog
{

  private static final long serialVersionUID = 7337548704195426109L;

  /**
   * Opens the dialog for the cluster's current user database and returns true only when the dialog
   * ends with OKAY.
   */
  public static boolean modifyFluidFsUserDatabase(FluidFsCluster inputFluidFsCluster)
  {
    FluidFsUserDatabaseModifyDialog dialog = new FluidFsUserDatabaseModifyDialog(inputFluidFsCluster);
    return (dialog.showDialog() == CmlDialogReturn.OKAY);
  }
  
  /**
   * Private, so this variant is reached only through the static cluster overload; the size is
   * passed through CmlUiUtil.getDimension before it reaches the base dialog.
   */
  private FluidFsUserDatabaseModifyDialog(FluidFsCluster inputFluidFsCluster)
  {
    super(CmlDialogType.DIALOG,CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_EditUserDatabase"), CmlUiUtil.getDimension(780, 615), "Edit_External_User_v3_dialog");

    setDialogPanel(new FluidFsUserDatabaseModifyPanel(inputFluidFsCluster));
  }
  
  /**
   * Variant for a database that is already loaded; no cluster is stored, so supportsLdapFilters
   * and createControls rely on the database object instead.
   */
  public FluidFsUserDatabaseModifyDialog(FluidFsUserDatabaseUi fluidFsUserDatabaseUi)
  {
    super(CmlDialogType.DIALOG,CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_EditUserDatabase"), CmlUiUtil.getDimension(780, 615), "Edit_External_User_v3_dialog");

    setDialogPanel(new FluidFsUserDatabaseModifyPanel(fluidFsUserDatabaseUi));
  }

  public static class FluidFsUserDatabaseModifyPanel extends CmlMethodDialogPanel implements CmlWizardListener
  {
    private static final long serialVersionUID = 5908166990835892476L;
    /**
     * Set only by the cluster constructor; createControls reads the database from it when
     * fieldUserDb is null.
     */
    private FluidFsCluster fieldFluidFsCluster = null;
    /**
     * The database whose values prefill the controls; its type is also compared with the new type
     * before the method is started.
     */
    private FluidFsUserDatabase fieldFluidFsUserDatabase = null;
    /**
     * The modify method that the bound controls write into; it is replaced with a fresh one after
     * an unmarshal failure in runApiMethod.
     */
    private FluidFsUserDatabase.FluidFsUserDatabaseModifyMethod method;

    private CmlApiStringBoundControl uiNisDomainInput = null;
    private CmlApiStringArrayBoundControl uiNisServersInput = null;
    private CmlApiBooleanBoundControl uiLdapExtendedSchemaInput = null;
    private CmlApiStringBoundControl uiLdapBaseDnInput = null;
    private CmlApiStringArrayBoundControl uiLdapServersInput = null;
    private CmlApiStringArrayBoundControl uiLdapFiltersInput = null;
    private CmlApiBooleanBoundControl uiLdapFiltersEnabledInput = null;
    private CmlApiBooleanBoundControl uiLdapUseNotAnonymousInput = null;
    private CmlApiStringBoundControl uiLdapBindDNInput = null;
    private CmlApiPasswordBoundControl uiLdapBindPasswordInput = null;
    private CmlApiBooleanBoundControl uiLdapUseTLSInput = null;
    private CmlCheckBox uiLdapUseCertificateInput = null;
    private CmlTextField uiLdapCertificateInput = null;
    private CmlLabel uiLdapCertificateButton = null;
    /**
     * Contents of the chosen certificate file; setupControls resets it to "" whenever the
     * certificate field is disabled.
     */
    private String certString;

    /**
     * Radio buttons despite the names; one ButtonGroup created in createControls makes them
     * mutually exclusive.
     */
    private CmlRadioButton nisCheckbox;
    private CmlRadioButton noneCheckbox;
    private CmlRadioButton ldapCheckbox;
    /**
     * Set only by the UI constructor; when it is null, the database is fetched from the cluster
     * instead.
     */
    private FluidFsUserDatabase fieldUserDb;

    public FluidFsUserDatabaseModifyPanel(FluidFsCluster inputFluidFsCluster)
    {
      super("Modify", null);

      fieldFluidFsCluster = inputFluidFsCluster;
    }

    public FluidFsUserDatabaseModifyPanel(FluidFsUserDatabaseUi fluidFsUserDatabaseUi)
    {
      super("Modify", null);

      fieldUserDb = fluidFsUserDatabaseUi.getApiObject();

    }

    /**
     * Takes the cluster id from the database if present, otherwise from the cluster, and looks up
     * that cluster's service. It returns false when the service or its capabilities are null. The
     * filter controls are created only when this returns true in createControls, and
     * setupControls, addControls and runApiMethod call it again to decide whether to touch them.
     */
    public boolean supportsLdapFilters()
    {
      String clusterId = "";
      if (fieldUserDb != null)
      {
        clusterId = fieldUserDb.getClusterId();
      }
      else if (fieldFluidFsCluster != null)
      {
        clusterId = fieldFluidFsCluster.getClusterId();
      }
      FluidFsService service = FluidFsManager.get().getFluidFsService(clusterId);
      if (service != null)
      {
        FluidFsCapabilities cap = service.getCapabilities();
        if (cap != null)
        {
          return cap.isLdapFiltersSupported();
        }
      }
      return false;
    }

    /**
     * Resolves the database, gets its modify method and registers it with setMethod before any
     * bound control is created. It then builds every control prefilled from the database. If the
     * API call throws, it returns an error answer and builds nothing.
     */
    private CmlDialogAnswer createControls()
    {
      try
      {
        if (fieldUserDb == null)
        {
          fieldFluidFsUserDatabase = fieldFluidFsCluster.getUserDatabase(ConnectionManager.getService());
        }
        else
        {
          fieldFluidFsUserDatabase = fieldUserDb;
        }
        method = fieldFluidFsUserDatabase.getModifyMethod(ConnectionManager.getService());
        setMethod(method);
      }
      catch (RallarelApiMethodException e1)
      {
        return CmlDialogAnswer.error(e1.getMessage(), e1.getLocalizedMessage());
      }

      ButtonGroup group = new ButtonGroup();
      // Each radio button starts selected only if it matches the database's current type.
      noneCheckbox = CmlRadioButton.create(FluidFsUserDatabaseEnum.None.getUiString(), fieldFluidFsUserDatabase.getUserDatabaseType().equals(FluidFsUserDatabaseEnum.None), group);
      nisCheckbox = CmlRadioButton.create(FluidFsUserDatabaseEnum.Nis.getUiString(), fieldFluidFsUserDatabase.getUserDatabaseType().equals(FluidFsUserDatabaseEnum.Nis), group);
      ldapCheckbox = CmlRadioButton.create(FluidFsUserDatabaseEnum.Ldap.getUiString(), fieldFluidFsUserDatabase.getUserDatabaseType().equals(FluidFsUserDatabaseEnum.Ldap), group);

      uiNisDomainInput = CmlApiBoundControl.createBound(FluidFsUserDatabaseModifyMethod.gNisDomainName, fieldFluidFsUserDatabase.getNisDomainName());
      uiNisServersInput = CmlApiBoundControl.createBound(FluidFsUserDatabaseModifyMethod.gNisServers, fieldFluidFsUserDatabase.getNisServers(), CmlApiStringArrayBoundControl.ControlType.TABLE, true);

      uiLdapExtendedSchemaInput = CmlApiBoundControl.createBound(FluidFsUserDatabaseModifyMethod.gUseLdapOnActiveDirectoryExtendedSchema, true, fieldFluidFsUserDatabase.isUseLdapOnActiveDirectoryExtendedSchema());
      uiLdapBaseDnInput = CmlApiBoundControl.createBound(FluidFsUserDatabaseModifyMethod.gBaseDn, fieldFluidFsUserDatabase.getBaseDn());
      uiLdapServersInput = CmlApiBoundControl.createBound(FluidFsUserDatabaseModifyMethod.gLdapServers, fieldFluidFsUserDatabase.getLdapServers(), CmlApiStringArrayBoundControl.ControlType.TABLE, false);
      uiLdapUseNotAnonymousInput = CmlApiBoundControl.createBound(FluidFsUserDatabaseModifyMethod.gUseNonAnonymousLdapBind, fieldFluidFsUserDatabase.isUseNonAnonymousLdapBind());
      uiLdapBindDNInput = CmlApiBoundControl.createBound(FluidFsUserDatabaseModifyMethod.gBindDn, fieldFluidFsUserDatabase.getBindDn());
      uiLdapBindPasswordInput = CmlApiBoundControl.createPasswordBound(FluidFsUserDatabaseModifyMethod.gBindPassword, fieldFluidFsUserDatabase.getBindPassword());
      uiLdapUseTLSInput = CmlApiBoundControl.createBound(FluidFsUserDatabaseModifyMethod.gUseLdapOverTls, fieldFluidFsUserDatabase.isUseLdapOverTls());
      // A plain checkbox that is not bound to the method, so its state reaches the method only
      // through setInstallLdapCertificate in runApiMethod; it always starts cleared.
      uiLdapUseCertificateInput = CmlCheckBox.create(FluidFsUserDatabaseModifyMethod.gInstallLdapCertificate.getUiString(), false);
      // The path field is read-only, so only the file chooser can fill it.
      uiLdapCertificateInput = CmlTextField.create("", 10, true);
      uiLdapCertificateInput.setEditable(false);
      // A clickable label serves as the upload button; mouse listeners still fire on a disabled
      // label, so the isEnabled check keeps it inert until TLS and install-certificate are both
      // checked.
      uiLdapCertificateButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_UploadCertificate"), new MouseAdapter()
      {
        @Override
        public void mouseReleased(MouseEvent e)
        {
          if (uiLdapCertificateButton.isEnabled())
            displayTLSCertificateFileChooser();
        }
      });

      // Shared by every selector. setupControls runs first so that refreshUi lays out controls
      // whose enabled states are already current.
      ActionListener listener = new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          setupControls();
          refreshUi();
        }
      };

      // The filter controls and their listener exist only when the cluster reports support for
      // LDAP filters.
      if(supportsLdapFilters())
      {
        uiLdapFiltersEnabledInput = CmlApiBoundControl.createBound(FluidFsUserDatabaseModifyMethod.gLdapFiltersEnabled, fieldFluidFsUserDatabase.isLdapFiltersEnabled());
        uiLdapFiltersInput = CmlApiBoundControl.createBound(FluidFsUserDatabaseModifyMethod.gLdapFilters, fieldFluidFsUserDatabase.getLdapFilters(), CmlApiStringArrayBoundControl.ControlType.TABLE, true);
        uiLdapFiltersEnabledInput.getCheckBox().addActionListener(listener);
      }
      
      noneCheckbox.addActionListener(listener);
      nisCheckbox.addActionListener(listener);
      ldapCheckbox.addActionListener(listener);
      uiLdapUseNotAnonymousInput.getCheckBox().addActionListener(listener);
      uiLdapUseTLSInput.getCheckBox().addActionListener(listener);
      uiLdapUseCertificateInput.addActionListener(listener);

      // Applies the initial enabled states before setupUi lays out the controls.
      setupControls();

      return CmlDialogAnswer.okay();
    }

    /**
     * Opens the chooser later on the event thread, limited to pem, cert, crt and key files. When
     * the user approves a file, it stores the absolute path, reads the file into certString and
     * calls changesMade. Cancelling leaves the path and certString as they were.
     */
    private void displayTLSCertificateFileChooser()
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          JFileChooser fc = CmlUiFileFilter.getFileChooser(CompFileFilter.createFileFilter(new String[]
          {
              "pem", "cert", "crt", "key"
          }, CmlUiMessageCatalog.getMessage("FileChooser_CertFileTypes")), false, ClientCatalog.getMessage("GENERAL_SelectCertificateFile"), ClientCatalog.getMessage("GENERAL_Select"), false);

          if ((fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) && (fc.getSelectedFile() != null))
          {
            uiLdapCertificateInput.setText(fc.getSelectedFile().getAbsolutePath());
            certString = Util.fileToString(uiLdapCertificateInput.getText());
            changesMade();
          }
        }
      });
    }

    /**
     * The enable rules form chains. Bind DN and password need LDAP plus non-anonymous bind. The
     * certificate field and button need LDAP, TLS and install-certificate all checked. For
     * example, with LDAP and TLS checked but install-certificate unchecked, the checkbox is
     * enabled while the path field and button stay disabled.
     */
    private void setupControls()
    {
      uiNisDomainInput.setEnabled(nisCheckbox.isSelected());
      uiNisServersInput.setEnabled(nisCheckbox.isSelected());

      uiLdapExtendedSchemaInput.setEnabled(ldapCheckbox.isSelected());
      uiLdapBaseDnInput.setEnabled(ldapCheckbox.isSelected());
      uiLdapServersInput.setEnabled(ldapCheckbox.isSelected());
      uiLdapUseNotAnonymousInput.setEnabled(ldapCheckbox.isSelected());
      uiLdapBindDNInput.setEnabled(ldapCheckbox.isSelected() && uiLdapUseNotAnonymousInput.isSelected());
      uiLdapBindPasswordInput.setEnabled(ldapCheckbox.isSelected() && uiLdapUseNotAnonymousInput.isSelected());
      uiLdapUseTLSInput.setEnabled(ldapCheckbox.isSelected());
      uiLdapUseCertificateInput.setEnabled(ldapCheckbox.isSelected() && uiLdapUseTLSInput.isSelected());
      uiLdapCertificateInput.setEnabled(ldapCheckbox.isSelected() && uiLdapUseTLSInput.isSelected() && uiLdapUseCertificateInput.isSelected());
      uiLdapCertificateButton.setEnabled(ldapCheckbox.isSelected() && uiLdapUseTLSInput.isSelected() && uiLdapUseCertificateInput.isSelected());
      
      // The filter table needs both LDAP and its enable checkbox, and is touched only where the
      // controls were created.
      if (supportsLdapFilters())
      {
        uiLdapFiltersInput.setEnabled(ldapCheckbox.isSelected() && uiLdapFiltersEnabledInput.isSelected());
      }
      
      // Runs after the enabled states are set, so turning off any of the three conditions clears
      // the chosen path and certificate contents, and an earlier choice does not linger.
      if(!uiLdapCertificateInput.isEnabled())
      {
        uiLdapCertificateInput.setText("");
        certString = "";
      }

      // Unchecking TLS also clears install-certificate, so re-checking TLS later does not bring
      // back an old certificate request.
      if (!uiLdapUseTLSInput.isSelected())
      {
        uiLdapUseCertificateInput.setSelected(false);
      }
    }

    /**
     * Clears the panel and adds only the fields of the selected type, so switching radio buttons
     * hides the other type's controls. The controls are created once in createControls, so their
     * values survive each rebuild.
     */
    private void addControls()
    {
      removeAll();
      addSection(ClientCatalog.getMessage("NAS_ConfigureExternalUserDb"));
      addComponentWithoutLabel(noneCheckbox, false);
      addComponentWithoutLabel(nisCheckbox, false);
      if (nisCheckbox.isSelected())
      {
        addBound(uiNisDomainInput);
        addBound(uiNisServersInput,uiNisServersInput.getOptionalComponent());
      }
      addComponentWithoutLabel(ldapCheckbox, false);
      if (ldapCheckbox.isSelected())
      {
        addBound(uiLdapBaseDnInput);
        addBound(uiLdapServersInput,uiLdapServersInput.getOptionalComponent());
        if (supportsLdapFilters())
        {
          addBound(uiLdapFiltersEnabledInput);
          // Added with an empty label so the filter table sits under its enable checkbox.
          addBound("",uiLdapFiltersInput);
        }
        addBound(uiLdapExtendedSchemaInput);
        addBound(uiLdapUseNotAnonymousInput);
        addBound(uiLdapBindDNInput);
        addBound(uiLdapBindPasswordInput);
        addBound(uiLdapUseTLSInput);
        addComponentAsBound("", uiLdapUseCertificateInput);
        addComponentAsBound(FluidFsUserDatabaseModifyMethod.gLdapCertificate.getUiString(), uiLdapCertificateInput, uiLdapCertificateButton);
      }
    }

    /**
     * createControls must succeed before addControls runs, because addControls uses the controls
     * it creates; on failure the error answer is returned and nothing is laid out.
     */
    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
      CmlDialogAnswer answer = createControls();
      if (answer.isHasError())
        return answer;
      addControls();

      return CmlDialogAnswer.okay();
    }

    /**
     * Each refresh rebuilds the layout from the current radio selection.
     */
    @Override
    protected void refreshUiData()
    {
      addControls();
    }

    /**
     * Sets the method's type from the selected radio button and keeps only the first missing field
     * it finds. For NIS it checks the method's attributes; for LDAP it checks the controls'
     * current contents. For example, a base DN of "  " trims to empty and gives an error naming
     * the base DN attribute; with a base DN but zero servers, the servers error is reported
     * instead.
     */
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
      CmlDialogAnswer ret = CmlDialogAnswer.okay();
      if (nisCheckbox.isSelected())
      {
        method.setUserDatabaseType(FluidFsUserDatabaseEnum.Nis);
        if (!method.isAttributeSet(FluidFsUserDatabaseModifyMethod.gNisDomainName))
          ret = CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvided", FluidFsUserDatabaseModifyMethod.gNisDomainName.getUiString()));
        else if (!method.isAttributeSet(FluidFsUserDatabaseModifyMethod.gNisServers))
          ret = CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvided", FluidFsUserDatabaseModifyMethod.gNisServers.getUiString()));
      }
      else if (ldapCheckbox.isSelected())
      {
        method.setUserDatabaseType(FluidFsUserDatabaseEnum.Ldap);

        if (uiLdapBaseDnInput.getTextField().getText().trim().isEmpty())
          ret = CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvided", uiLdapBaseDnInput.getAttribute().getUiString()));
        else if (uiLdapServersInput.getStrings().length == 0)
          ret = CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvided", uiLdapServersInput.getAttribute().getUiString()));
        else if (uiLdapUseNotAnonymousInput.isSelected())
        {
          // The bind DN and password are required only when non-anonymous bind is checked; a
          // zero-length password array counts as missing.
          if (uiLdapBindDNInput.getTextField().getText().trim().isEmpty())
            ret = CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvidedWhenChecked", uiLdapBindDNInput.getAttribute().getUiString(), uiLdapUseNotAnonymousInput.getAttribute()
                .getUiString()));
          else if (uiLdapBindPasswordInput.getTextField().getPassword().length == 0)
            ret = CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvidedWhenChecked", uiLdapBindPasswordInput.getAttribute().getUiString(), uiLdapUseNotAnonymousInput.getAttribute()
                .getUiString()));
        }

        // Checked only if no earlier error was found. Installing a certificate needs both a
        // non-blank path and loaded contents; otherwise the error names the certificate and its
        // checkbox.
        if (!ret.isHasError() && uiLdapUseCertificateInput.isSelected())
        {
          if (!uiLdapCertificateInput.getText().trim().isEmpty() && (certString != null))
          {
            method.setInstallLdapCertificate(true);
            method.setLdapCertificate(certString);
          }
          else
            ret = CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvidedWhenChecked", FluidFsUserDatabaseModifyMethod.gLdapCertificate.getUiString(),
                FluidFsUserDatabaseModifyMethod.gInstallLdapCertificate.getUiString()));
        }
        
        if(supportsLdapFilters())
        {
          
        }
      }
      else
      {
        // Choosing none requires no fields.
        method.setUserDatabaseType(FluidFsUserDatabaseEnum.None);
      }

      // The method is started only when validation produced no error.
      if (!ret.isHasError())
      {
        // Both types just have to be something other than None, so the prompt also appears when
        // LDAP stays LDAP. If the user declines, a bare error answer is returned and nothing is
        // started.
        if ((!fieldFluidFsUserDatabase.getUserDatabaseType().equals(FluidFsUserDatabaseEnum.None)) && (!method.getUserDatabaseType().equals(FluidFsUserDatabaseEnum.None)))
        {
          // switching between NIS and LDAP needs the user's confirmation
          if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("NAS_NisLdapChangeSettingWarning", method.getUserDatabaseType().getUiString())))
            return CmlDialogAnswer.error();
        }

        try
        {
          // Starts the method and passes its task to handleAsyncTask with the progress panel.
          handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(),refreshPanel);
        }
        catch (RallarelApiMethodException e)
        {
          // If the message contains "UnmarshalException", a fresh modify method is fetched and
          // registered, and an error naming the certificate attribute is returned. Any other
          // exception is rethrown, and goForward shows it in a dialog.
          if (e.getMessage().contains("UnmarshalException"))
          {
            method = fieldFluidFsUserDatabase.getModifyMethod(ConnectionManager.getService());
            setMethod(method);
            return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_InvalidObjectSelected", FluidFsUserDatabaseModifyMethod.gLdapCertificate.getUiString()));
          }
          throw e;
        }

      }

      return ret;
    }

    /**
     * Only the forward button is offered; backward, skip and setSelected below succeed without
     * doing anything.
     */
    public boolean supportBackButton()
    {
      return false;
    }

    public boolean supportForwardButton()
    {
      return true;
    }

    public boolean supportSkipButton()
    {
      return false;
    }

    public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
    {
      return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
    {
      return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer setSelected()
    {
      return CmlDialogAnswer.okay();
    }

    /**
     * Validates and stores the bound values, turning any failure into a bare error answer. When
     * neither anyChanged nor alwaysChanged is set, it returns okay without calling the server.
     * Otherwise it runs runApiMethod, and any API exception is shown in a dialog and becomes an
     * error answer.
     */
    public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
    {
      CmlDialogAnswer answer = validateAndSetBounds();
      if (answer.isHasError())
        return CmlDialogAnswer.error();
      else
      {
        if (!anyChanged && !alwaysChanged)
          return CmlDialogAnswer.okay();
        else
        {
          try
          {
            return runApiMethod(refreshPanel);
          }
          catch (RallarelApiMethodException e)
          {
            CmlUiUtil.showExceptionDialog(e);
            return CmlDialogAnswer.error();
          }
        }
      }
    }

    public String getForwardButtonLabel()
    {
      return null;
    }
  }

  /**
   * Displays the dialog that edits the external user database of the given user database.
   * 
   * @param fluidFsUserDatabaseUi The user database that will be modified
   * @return Whether or not the edit was confirmed
   */
  public static boolean modifyFluidFsUserDatabase(FluidFsUserDatabaseUi fluidFsUserDatabaseUi)
  {
    // Uses the public constructor, which keeps the given database instead of fetching one from a
    // cluster.
    FluidFsUserDatabaseModifyDialog dialog = new FluidFsUserDatabaseModifyDialog(fluidFsUserDatabaseUi);
    return (dialog.showDialog() == CmlDialogReturn.OKAY);
  }
}
