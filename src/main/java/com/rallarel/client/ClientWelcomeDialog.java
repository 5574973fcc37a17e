/*
 * Shows the startup welcome screen in its own frame and blocks the calling thread until the user
 * picks an action. Four link buttons each call WelcomePanel.exit with their own
 * WelcomeDialogReturn value. exit saves the don't-show-again setting, stores the choice and hides
 * the frame. The constructor's polling loop sees the frame become invisible and returns, and
 * showWelcomeDialog then hands back the stored choice. The panel's exit listener instead ends the
 * whole application.
 */
package com.rallarel.client;

import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientConfigFile;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlExitListener;
import com.rallarel.ui.panels.CmlFrame;
import com.rallarel.ui.panels.CmlLoginPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class ClientWelcomeDialog
{
  public static enum WelcomeDialogReturn
  {
    Login,
    DiscoverStorageCenters,
    SetupLocalhost,
    SetupVmwareHost,
    Exit
  }

  /** The amount of pixels minus what is used by other items on the screen. **/
  /** Used for text wrapping **/
  private static int textWidth = 480;

  /**
   * The value starts as Login and changes only when a button's exit call replaces it.
   */
  private WelcomeDialogReturn returnVal = WelcomeDialogReturn.Login;

  // Frame to display (needs to be accessible on the inner class).
  private final CmlFrame loginFrame = new CmlFrame(CmlUiOemCatalog.getMessage("OEMCatalog.FrameTitle"),
                                                   ClientCatalog.getMessage("Client"),
                                                   new WelcomePanel(),
                                                   new Dimension(700,550));

  /**
   * The check box is assigned in createLoginPanel and read in exit, so that panel must have been
   * built before any button can call exit.
   */
  private CmlCheckBox dontShowAgainChBox;

  /**
   * Display the welcome dialog. This will display in its own frame and wait for
   * it to be closed.
   *
   */

  public static WelcomeDialogReturn showWelcomeDialog()
  {
    // The constructor does not return until the frame is hidden, so returnVal already holds the
    // user's choice when it is read here.
    ClientWelcomeDialog dialog = new ClientWelcomeDialog();
    return dialog.returnVal;
  }

  private ClientWelcomeDialog()
  {
    loginFrame.setIconImage(CmlImageManager.getInstance().getMiscImage(CmlUiOemCatalog.getMessage("OEMCatalog.FrameHeaderIcon")).getImage());
    loginFrame.setVisible(true);

    // Wait for window to either be closed or cancelled.  On close, the return status will be set accordingly
    waitForClose();
  }


  // Do nothing but wait for the loginFrame to be closed by one of the buttons.
  private void waitForClose()
  {
    // The loop checks every 50 ms. It must not run on the Swing event thread, because the button
    // listeners that hide the frame run there and could never fire.
    while (loginFrame.isVisible())
    {
      Util.sleep(50);
    }
  }


  private class WelcomePanel extends CmlLoginPanel
  {
    private static final long serialVersionUID = -7368302845043419010L;

    private WelcomePanel()
    {
      super(LoginType.CUSTOM, true);

      setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);

      // This path exits the application with status 0, so it never returns a value to
      // showWelcomeDialog.
      addExitListener(new CmlExitListener()
      {

        @Override
        public void exit()
        {
          ClientLoggingUtil.logMessage("Exiting Dell Storage Client from login screen Exit Listener");
          Client.exitApplication(0);
        }
      });
    }

    private void exit(WelcomeDialogReturn retVal)
    {
      // The setting is saved to the config file before the frame closes.
      ClientConfigFile.setShowStartupPage(!dontShowAgainChBox.isSelected());
      ClientConfigFile.saveConfigFile();

      // returnVal is set before the frame is hidden because the waiting loop ends as soon as
      // isVisible turns false, and the value is read right after.
      returnVal = retVal;
      loginFrame.setVisible(false);
      loginFrame.dispose();
    }

    protected JPanel createLoginPanel()
    {
      // Login panel Basics
      CmlPanel panel = new CmlPanel(false, false);
      initializeLoginPanel(panel);

      // yVal is the row counter, and each addComponent takes yVal++ so the items stack downward:
      // separator at row 0, heading at 1, separator at 2, discover button at 3, discover text at
      // 4.
      int yVal = 0;
      panel.addComponent(CmlUiUtil.getLargeSeparatorY(),       0, yVal++, 5, 1);

      // Actions text.
      CmlLabel selectInstructions = CmlLabel.createHeadline(ClientCatalog.getMessage("WelcomeDialog_ActionsHeading"));
      Font f = CmlUiUtil.checkFont(CmlUiConstants.FONT_LIST_BIG, ClientCatalog.getMessage("WelcomeDialog_ActionsHeading"));
      selectInstructions.setFont(f);
      panel.addComponent(selectInstructions,     1, yVal++, 3, 1);
      panel.addComponent(CmlUiUtil.getLargeSeparatorY(),       0, yVal++, 6, 1);

      // Add Discover Storage Center elements
      CmlLabel discoverLabel = CmlLabel.createMultiLineLargeMessage(ClientCatalog.getMessage("WelcomeDialog_DiscoverScText"), textWidth);
      // Each button's listener passes its own value to exit. Among the shown buttons, Discover
      // gives DiscoverStorageCenters, and the others give Login, SetupLocalhost and
      // SetupVmwareHost. No shown button produces Exit.
      CmlButton discoverButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_DiscoverAndConfigureStorageCenter"),
                                                                null,
                                                                true,
                                                                CmlButton.CmlButtonStyle.STANDARD_LARGE,
                                                                new ActionListener()
      {
        
        public void actionPerformed(ActionEvent e)
        {
          exit(WelcomeDialogReturn.DiscoverStorageCenters);
        }

      });

      panel.addComponent(discoverButton, 1, yVal++, 3, 1);
      panel.addComponent(discoverLabel, 1, yVal++, 5, 1);


      // Spacer
      panel.addComponent(CmlUiUtil.getLargeSeparatorY(),       0, yVal++, 6, 1);


      // Client Management Interface
      CmlLabel clientLabel = CmlLabel.createMultiLineLargeMessage(ClientCatalog.getMessage("WelcomeDialog_ClientText",
                                                                                           CmlUiOemCatalog.getMessage("OEMCatalog.FrameTitle")),
                                                                  textWidth);

      CmlButton clientButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("WelcomeDialog_ClientLogin"), null , true, CmlButton.CmlButtonStyle.STANDARD_LARGE, new ActionListener()
      {
        
        public void actionPerformed(ActionEvent e)
        {
          exit(WelcomeDialogReturn.Login);
        }

      });

      panel.addComponent(clientButton, 1, yVal++, 3, 1);
      panel.addComponent(clientLabel, 1, yVal++, 5, 1);


      // Spacer
      panel.addComponent(CmlUiUtil.getLargeSeparatorY(),       0, yVal++, 6, 1);

      // Host Side Setup
      CmlLabel hostSetupLabel = CmlLabel.createMultiLineLargeMessage(ClientCatalog.getMessage("WelcomeDialog_SetupLocalhostText"), textWidth);

      CmlButton hostSetupButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("WelcomeDialog_SetupLocalhostLogin"),
                                                                   null ,
                                                                   true,
                                                                   CmlButton.CmlButtonStyle.STANDARD_LARGE,
                                                                   new ActionListener()
      {
        
        public void actionPerformed(ActionEvent e)
        {
          exit(WelcomeDialogReturn.SetupLocalhost);
        }

      });

      hostSetupLabel.setForeground(CmlUiConstants.COLOR_FOREGROUND);

      panel.addComponent(hostSetupButton, 1, yVal++, 3, 1);
      panel.addComponent(hostSetupLabel, 1, yVal++, 5, 1);


      // Spacer
      panel.addComponent(CmlUiUtil.getLargeSeparatorY(),       0, yVal++, 6, 1);

      // VMware Host Setup
      CmlLabel vmwareSetupLabel = CmlLabel.createMultiLineLargeMessage(ClientCatalog.getMessage("WelcomeDialog_SetupVmwareHostsText"), textWidth);

      CmlButton vmwareSetupButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("WelcomeDialog_SetupVmwareHostsLogin"),
                                    null,
                                    true,
                                    CmlButton.CmlButtonStyle.STANDARD_LARGE,
                                    new ActionListener()
      {
        
        public void actionPerformed(ActionEvent e)
        {
          exit(WelcomeDialogReturn.SetupVmwareHost);
        }
      });

      vmwareSetupLabel.setForeground(CmlUiConstants.COLOR_FOREGROUND);

      panel.addComponent(vmwareSetupButton, 1, yVal++, 3, 1);
      panel.addComponent(vmwareSetupLabel, 1, yVal++, 5, 1);

      // Spacer
      panel.addComponent(CmlUiUtil.getLargeSeparatorY(),       0, yVal++, 6, 1);

      panel.addComponent(CmlUiUtil.getExtraLargeSeparatorY(),       0, yVal++, 6, 1);


      // The box starts unchecked, so closing through any button without ticking it keeps the
      // startup page enabled.
      dontShowAgainChBox = CmlCheckBox.create(ClientCatalog.getMessage("WelcomeDialog_DontShowAgain"), false);
      panel.addComponent(dontShowAgainChBox, 0, yVal++, 4, 1);


      dontShowAgainChBox.requestFocusInWindow();

      return panel;
    }

    @Override
    protected JPanel createTitlePanel(final boolean isDarkBg)
    {
      // The isDarkBg argument is ignored, and the title is always built with false.
      final JPanel title = super.createTitlePanel(false);

      return title;
    }


    @Override
    protected JPanel createBottomPanel()
    {
      // No bottom panel, so just return null
      return null;
    }


    @Override
    protected boolean runLogin(final CmlProgressPanel pBar, final String user, final String password, final String host,
                               final int port, final boolean rememberPassword, final boolean useWindowsCredentials,
                               final LanguageLocaleEnum languageLocaleEnum, final String variant)
    {
      // This returns false without using any of its arguments. Choices on this screen go through
      // the buttons' exit calls, not through a login.
      return false;
    }

    @Override
    protected void updateLocale(final LanguageLocaleEnum languageLocaleEnum, final String variant)
    {
    }
  }

}
