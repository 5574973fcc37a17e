/*
 * Shows an OK/Cancel dialog when online help cannot be reached, so the user can enter a different
 * base help location and turn the prompt off. queryForHelpLocation builds the dialog with a
 * QueryPanel and returns whatever showDialog reports. The panel's setupUi creates the two
 * controls, filled from ClientConfigFile, and queues their layout on the event thread.
 * runApiMethod then writes the check box and text field back to the config, so setupUi must run
 * first.
 */
package com.rallarel.client;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientConfigFile;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import javax.swing.SwingUtilities;

public class ClientHelpDialog extends CmlDialog
{
  private static final long serialVersionUID = 1124838130540661006L;

  /**
   * The constructor's RallarelApiException is not caught here, so it reaches the caller.
   */
  public static CmlDialogReturn queryForHelpLocation()
  {
    ClientHelpDialog dialog = new ClientHelpDialog();
    return dialog.showDialog();
  }

  private ClientHelpDialog() throws RallarelApiException
  {
    super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("UnableToConnectToOnlineHelp"), CmlUiUtil.getDimension(640, 320), null);

    setDialogPanel(new QueryPanel());
  }

  private class QueryPanel extends CmlMethodDialogPanel
  {
    private static final long serialVersionUID = 7124101488341529592L;

    /**
     * Both fields stay null until setupUi creates them, and runApiMethod reads them, so it depends
     * on setupUi having run first.
     */
    CmlTextField helpLocationField;
    CmlCheckBox doNotShowAgainBox;

    private QueryPanel()
    {
      super("HelpQuery", null);
    }

    // Standard Method dialog to set up the UI panel.
    public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel)
    {
      // The field is filled with the current base help URL, so pressing OK without editing writes
      // the same value back.
      helpLocationField = CmlTextField.create(ClientConfigFile.getBaseHelpUrl(), 52, false);
      doNotShowAgainBox = CmlCheckBox.create(ClientCatalog.getMessage("WelcomeDialog_DontShowAgain"), false);

      // Lay out the panel contents on the event thread.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          // Clearing the panel first keeps a repeated setup from stacking a second copy of the
          // messages and controls.
          removeAll();
          addSection();
          addMessageMultiLine(ClientCatalog.getMessage("DIA_OnlineHelpConnectionError"), 400);
          addSubSection();
          addMessageMultiLine(ClientCatalog.getMessage("DIA_WebProxyRequiredError"), 400);
          addSubSection();
          addMessageMultiLine(ClientCatalog.getMessage("DIA_UnableToAccessPublicInternet", CmlUiOemCatalog.getLength("OEMCatalog.StorageName"), CmlUiOemCatalog.getMessage("OEMCatalog.StorageName")), 400);
          addSection();
          addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("DIA_OnlineHelpLocation")), helpLocationField);
          addComponent(CmlLabel.createLabel(""), doNotShowAgainBox);
        }
      });

      // This answer is returned at once, before the queued layout has run on the event thread.
      return CmlDialogAnswer.okay();
    }

    // Standard method to run the API method on the result.
    protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
      boolean dontShowAgain = doNotShowAgainBox.isSelected();
      // The value is inverted: a checked box stores false, so the help query is not offered again.
      ClientConfigFile.setShowHelpQuery(!dontShowAgain);
      // The text is stored exactly as typed, with no check, so an empty field saves an empty
      // location.
      ClientConfigFile.setBaseHelpUrl(helpLocationField.getText());
      return CmlDialogAnswer.okay();
    }
  }

}
