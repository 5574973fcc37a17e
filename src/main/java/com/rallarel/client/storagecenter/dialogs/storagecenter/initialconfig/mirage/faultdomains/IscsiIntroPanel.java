/*
 * Builds the introductory wizard page for configuring iSCSI fault domains: explanatory text, two
 * help links and a topology diagram. The diagram is chosen from the discovered storage center's
 * controller count and the port count of its first fault domain. setupUi fills the panel only
 * once, guarded by the initialized flag, and buildGraphic pairs the chosen image with a legend of
 * callout labels. The page makes no API call of its own; its navigation methods return okay, and
 * going forward hands off to the inherited onOkay.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.faultdomains;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.DiscoverScAndMethod;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.Box;

public class IscsiIntroPanel extends CmlMethodDialogPanel implements CmlWizardListener {
  private static final long serialVersionUID = -7235734424567706577L;

  /**
   * Wrap length passed to addMessageMultiLine for both explanatory messages on this page.
   */
  private static final int MULTILINE_LENGTH = 500;

  /**
   * Becomes true at the end of the first setupUi call, so later calls (for example after the user
   * steps back to this page) do not add a second copy of every component.
   */
  private boolean initialized = false;

  /**
   * Source of the discovered storage center whose controller and port counts select the diagram;
   * it must already hold that storage center when setupUi first runs.
   */
  private final DiscoverScAndMethod setupdDataHolder;

  public IscsiIntroPanel(DiscoverScAndMethod setupdDataHolder) {
    super("IscsiIntro", null, false);
    this.setupdDataHolder = setupdDataHolder;

    // Help topic that the panel's help action opens, separate from the two advisor links added in
    // setupUi.
    this.setWebHelpLocation("Configure_iSCSI_Fault_Domains");
  }

  @Override
  public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
    if (!this.initialized) {
      CmlButton faultDomainsButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_MoreInfoFaultDomains"),
          new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              WebHelpUtil.showAdvisor("About_Fault_Domains_Ports");
            }
          });
      CmlButton iscsiHelp = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_HowToSetupIscsiNetwork"),
          new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              WebHelpUtil.showAdvisor("Setting_up_iSCSI_Network");
            }
          });
      this.addSection(ClientCatalog.getMessage("SC_ConfigureIscsiFaultDomains"));
      this.addMessageMultiLine(ClientCatalog.getMessage("SC_IscsiMirageFaultDomainExplanation"), MULTILINE_LENGTH);
      this.addComponent(faultDomainsButton);
      this.addSection();

      this.addMessageMultiLine(ClientCatalog.getMessage("SC_IscsiFailoverMessage"), MULTILINE_LENGTH);
      this.addComponent(iscsiHelp);

      this.addSection();
      this.addSubSection(ClientCatalog.getMessage("SC_FaulDomainTopologyExample"));

      // Fallback when no branch below matches, e.g. two controllers with one port, or three
      // controllers, keep this dual two-port image.
      String hardwareStr = "fd_dual_2port"; // Default pretty dummy value.

      EmDiscoveredStorageCenter sc = this.setupdDataHolder.getSc().getApiObject();

      long numControllers = sc.getNumberOfControllersDetected();
      // Only the first fault domain's ports are counted, so the fault domain array must have at
      // least one entry or indexing it throws ArrayIndexOutOfBoundsException.
      int numPorts = sc.getFaultDomains()[0].getPorts().length;

      // Pick the topology image from the controller count and the ports per fault domain.
      if (numControllers == 1) {
        // Trace: one controller with numPorts 1 picks fd_single_2port, and one controller with
        // numPorts 2 picks fd_single_4port; any other single-controller count keeps the default.
        if (numPorts == 1) {
          hardwareStr = "fd_single_2port";
        }

        if (numPorts == 2) {
          hardwareStr = "fd_single_4port";
        }
      } else if (numControllers == 2) {
        // Two controllers with two ports assign the same value as the default; two controllers
        // with four ports pick fd_dual_4port.
        if (numPorts == 2) {
          hardwareStr = "fd_dual_2port";
        }

        if (numPorts == 4) {
          hardwareStr = "fd_dual_4port";
        }
      }

      Box box = buildGraphic(hardwareStr);

      this.addComponent(box);

      initialized = true;
    }

    return CmlDialog.CmlDialogAnswer.okay();
  }

  /**
   * Lays out the topology image on the left and a one-column legend on the right. The
   * single-controller images get four callouts (server, two switches, top controller), while every
   * other image also gets a bottom controller callout. Both kinds end with labels for fault
   * domains 1 and 2.
   */
  private Box buildGraphic(String hardwareStr) {
    CmlLabel replaceControllerImage = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage(hardwareStr));

    // A single-column panel, which is why every addComponent call below targets column 1.
    CmlApiAttributePanel calloutPanel = new CmlApiAttributePanel(null, 1, false);
    // Vertical gap so the legend starts lower than the top edge of the image beside it.
    calloutPanel.addComponent(1, CmlUiUtil.getExtraLargeSeparatorY());

    // The port descriptions don't change based on whether it is a 2 or 4 port mirage
    // configuration.

    if (hardwareStr.equals("fd_single_2port") || hardwareStr.equals("fd_single_4port")) {
      // Single-controller diagrams show only a top controller, so this branch stops at callout 4.
      calloutPanel.addComponent(1,
          CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_Server"), CmlImageManager.getInstance().getMiscImage("callout_1")));
      calloutPanel.addComponent(1,
          CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_SwitchNumber", "1"), CmlImageManager.getInstance().getMiscImage("callout_2")));
      calloutPanel.addComponent(1,
          CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_SwitchNumber", "2"), CmlImageManager.getInstance().getMiscImage("callout_3")));
      calloutPanel.addComponent(1,
          CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_TopController"), CmlImageManager.getInstance().getMiscImage("callout_4")));
    } else {
      // Any other image, including the default, is a dual-controller diagram and needs the fifth
      // callout for the bottom controller.
      calloutPanel.addComponent(1,
          CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_Server"), CmlImageManager.getInstance().getMiscImage("callout_1")));
      calloutPanel.addComponent(1,
          CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_SwitchNumber", "1"), CmlImageManager.getInstance().getMiscImage("callout_2")));
      calloutPanel.addComponent(1,
          CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_SwitchNumber", "2"), CmlImageManager.getInstance().getMiscImage("callout_3")));
      calloutPanel.addComponent(1,
          CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_TopController"), CmlImageManager.getInstance().getMiscImage("callout_4")));
      calloutPanel.addComponent(1,
          CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_BottomController"), CmlImageManager.getInstance().getMiscImage("callout_5")));
    }

    // Add a spacer.
    calloutPanel.addSection();

    // The two fault domain labels are added for every topology, after the spacer section that
    // separates them from the hardware callouts.
    calloutPanel.addComponent(1,
        CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_FaultDomainPlusIndex", "1"), CmlImageManager.getInstance().getMiscImage("fd_1")));
    calloutPanel.addComponent(1,
        CmlLabel.createLabel(ClientCatalog.getMessage(Locale.getDefault(), "SC_FaultDomainPlusIndex", "2"), CmlImageManager.getInstance().getMiscImage("fd_2")));

    // Horizontal box places the image and legend side by side with a wide spacer between them.
    Box box = Box.createHorizontalBox();
    box.add(replaceControllerImage);
    box.add(CmlUiUtil.getExtraLargeSpacerX());
    box.add(calloutPanel);

    return box;
  }

  @Override
  protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
    // This page only informs the user, so there is no API method to run and it reports success
    // directly.
    return CmlDialog.CmlDialogAnswer.okay();
  }

  @Override
  public boolean supportBackButton() {
    return true;
  }

  @Override
  public boolean supportForwardButton() {
    return true;
  }

  /**
   * Skip is not offered here, although skip still answers okay if it is called.
   */
  @Override
  public boolean supportSkipButton() {
    return false;
  }

  @Override
  public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
    return CmlDialog.CmlDialogAnswer.okay();
  }

  @Override
  public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
    return CmlDialog.CmlDialogAnswer.okay();
  }

  @Override
  public CmlDialog.CmlDialogAnswer setSelected() {
    return CmlDialog.CmlDialogAnswer.okay();
  }

  @Override
  public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
    // Forward navigation reuses the inherited onOkay path, passing along the same progress panel.
    return this.onOkay(refreshPanel);
  }

  @Override
  public String getForwardButtonLabel() {
    return null;
  }

}
