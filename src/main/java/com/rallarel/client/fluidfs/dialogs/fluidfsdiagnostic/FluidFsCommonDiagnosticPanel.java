/*
 * Abstract Swing panel base that adds optional repository-type and collection-level choices to a
 * diagnostic dialog. The constructor asks the cluster of the given diagnostics object whether
 * diagnostic fine tuning is supported, and treats an API failure as unsupported. Every other
 * method returns early when the flag is false. Subclasses must call createCommonDiagnosticControls
 * before addCommonDiagnosticControls, because the latter adds the bound controls the former
 * builds. Before reading the protected radio buttons, repositoryVolume and folderName to configure
 * their API method, subclasses call validateCommonDiagnosticControls. The volume change link
 * updates both repositoryVolume and the volume label, and validation reads that label.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdiagnostic;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsFolderBrowseDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeSelectDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsDiagnosticsUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

abstract class FluidFsCommonDiagnosticPanel extends CmlMethodDialogPanel
{
  private static final long serialVersionUID = -7495067327167592498L;

  /**
   * Shows the chosen volume's name; its text stays empty until a volume is picked, and validation
   * treats empty text as "no volume selected".
   */
  private final CmlLabel volumeName = CmlLabel.createMessage("");
  private CmlApiBoundControl repositoryTypeBound;
  private CmlApiBoundControl collectionLevelBound;
  /**
   * Stays null until the user picks a volume through the change link; subclasses read its id when
   * the NAS volume option is chosen.
   */
  protected FluidFsNasVolumeUi repositoryVolume = null;
  private final FluidFsDiagnosticsUi fluidFsDiagnosticUi;

  protected CmlRadioButton nasVolumeButton;
  protected CmlRadioButton localDiskButton;
  protected CmlRadioButton summaryOnlyButton;
  protected CmlRadioButton summaryAndLogButton;
  private CmlLabel selectFolderButton;
  /**
   * Starts as "/", which already passes the leading-slash check in validation; 25 is the column
   * width.
   */
  protected CmlTextField folderName = CmlTextField.create("/", 25, false);
  /**
   * Set once in the constructor and never changed, so all the common methods see the same answer.
   */
  protected boolean diagnosticFineTuningSupported;

  protected FluidFsCommonDiagnosticPanel(String name, String iconStr, FluidFsDiagnosticsUi fluidFsDiagnosticUi)
  {
    super(name, iconStr);

    this.fluidFsDiagnosticUi = fluidFsDiagnosticUi;

    // The cluster is found by the diagnostics object's cluster id, and capabilities are queried
    // over the shared connection service.
    FluidFsCluster cluster = FluidFsManager.get().getFluidFsCluster(fluidFsDiagnosticUi.getApiObject().getClusterId()).getApiObject();
    try
    {
      diagnosticFineTuningSupported = cluster.getCapabilities(ConnectionManager.getService()).isDiagnosticFineTuningSupported();
    }
    catch (RallarelApiException | RallarelApiMethodException ex)
    {
      // An API error only hides the optional controls; construction still completes.
      diagnosticFineTuningSupported = false;
    }

  }


  protected void createCommonDiagnosticControls()
  {

    // When unsupported, no controls or bound fields are created and the radio buttons stay null;
    // the add and validate methods check the same flag before touching them.
    if (!diagnosticFineTuningSupported)
    {
      return;
    }

    JPanel nasVolumePanel;

    // repository type, NAS Volume or Local Disk
    ButtonGroup repositoryTypeGroup = new ButtonGroup();
    // Both repository buttons share one ButtonGroup, so selecting one clears the other; NAS volume
    // starts selected.
    nasVolumeButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_NasVolume"), true, repositoryTypeGroup);

    localDiskButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_LocalDisk"), false, repositoryTypeGroup);

    nasVolumePanel = new JPanel(new BorderLayout());
    nasVolumePanel.setOpaque(false);
    nasVolumePanel.add(nasVolumeButton, BorderLayout.NORTH);
    // Row layout: a 20-pixel indent, the label, an 18-pixel gap, the volume name, then glue that
    // pushes the change link to the right edge.
    Box box = Box.createHorizontalBox();
    box.setBorder(new EmptyBorder(3, 0, 3, 0));
    box.setOpaque(false);
    box.add( CmlUiUtil.getSpacer( new Dimension( 20, 0 ) ) );
    box.add( CmlLabel.createLabel(ClientCatalog.getMessage("NAS_NasVolumeShort") ) );
    box.add( CmlUiUtil.getSpacer( new Dimension( 18, 0 ) ) );
    box.add( volumeName );
    box.add( Box.createHorizontalGlue() );
    box.add( CmlUiUtil.getSmallSpacerX() );

    CmlLabel changeVolumeButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter()
    {
      @Override
      public void mouseReleased(MouseEvent e)
      {
        // The link does nothing while local disk is selected; the dialog gets the current volume
        // as its starting choice, and its result, even null, replaces repositoryVolume and redraws
        // the label.
        if (nasVolumeButton.isSelected())
        {
          repositoryVolume = FluidFsNasVolumeSelectDialog.selectVolume((FluidFsClusterUi)fluidFsDiagnosticUi.getSecondaryUiObject(FluidFsDiagnosticsUi.SECONDARY_UIOBJ_CLUSTER), repositoryVolume);
          refreshRepositoryVolume(repositoryVolume, volumeName);
        }
      }
    });
    box.add(changeVolumeButton);
    nasVolumePanel.add(box, BorderLayout.CENTER);

    box = Box.createHorizontalBox();
    box.setBorder(new EmptyBorder(0, 0, 3, 0));
    box.setOpaque(false);
    box.add( CmlUiUtil.getSpacer( new Dimension( 20, 0 ) ) );
    box.add( CmlLabel.createLabel("Folder") );
    box.add( CmlUiUtil.getSpacer( new Dimension( 20, 0 ) ) );
    box.add( folderName );
    box.add( CmlUiUtil.getSpacer( new Dimension( 20, 0 ) ) );

    selectFolderButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter()
    {
      @Override
      public void mouseReleased(MouseEvent e)
      {

        // Browsing needs a chosen volume, so clicks are ignored until one exists; a null result
        // from the browser keeps the current text.
        if (nasVolumeButton.isSelected() && repositoryVolume != null)
        {
          // browse for a subfolder
          String uiFolderPathName = FluidFsFolderBrowseDialog.browseForFolder(repositoryVolume, folderName.getText(), null);
          if (uiFolderPathName != null)
          {
            folderName.setText(uiFolderPathName);
          }
        }
      }
    });
    box.add(selectFolderButton);
    nasVolumePanel.add(box, BorderLayout.SOUTH);


    // The NAS block sits above the local disk button, and the whole group is wrapped as a single
    // bound control with an empty label.
    JPanel pnl = new JPanel(new BorderLayout());
    pnl.setOpaque(false);
    pnl.add(nasVolumePanel, BorderLayout.NORTH);
    pnl.add(localDiskButton, BorderLayout.SOUTH);

    repositoryTypeBound = CmlApiBoundControl.createBasicBound("", pnl);


    // collection level, Summary Diagnostic/Detailed Diagnostic
    ButtonGroup collectionLevelGroup = new ButtonGroup();
    // Summary starts selected; subclasses send whether summaryAndLogButton is selected as the
    // include-log-level flag.
    summaryOnlyButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_RunDiagnosticCollectionLevelSummary"), true, collectionLevelGroup );
    summaryOnlyButton.setBorder(new EmptyBorder(3, 0, 3, 0));

    summaryAndLogButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_RunDiagnosticCollectionLevelDetailed"), false, collectionLevelGroup);
    summaryAndLogButton.setBorder(new EmptyBorder(0, 0, 3, 0));

    pnl = new JPanel(new BorderLayout());
    pnl.setOpaque(false);
    pnl.add(summaryOnlyButton, BorderLayout.NORTH);
    pnl.add(summaryAndLogButton, BorderLayout.SOUTH);

    collectionLevelBound = CmlApiBoundControl.createBasicBound("", pnl);

  }


  /**
   * Must run after createCommonDiagnosticControls, since it adds the two bound controls built
   * there, each under its own section heading.
   */
  protected void addCommonDiagnosticControls()
  {
    if (!diagnosticFineTuningSupported)
    {
      return;
    }
    addSection(ClientCatalog.getMessage("NAS_RunDiagnosticRepositoryType"));
    addBound(repositoryTypeBound);
    addSection(ClientCatalog.getMessage("NAS_RunDiagnosticCollectionLevel"));
    addBound(collectionLevelBound);

  }

  /**
   * A null volume clears both text and icon, which returns validation to the "no volume selected"
   * state.
   */
  private void refreshRepositoryVolume(FluidFsNasVolumeUi volume, CmlLabel volumeLabel)
  {
    // update the volume label to reflect the selected volume
    if (volume == null)
    {
      volumeLabel.setText("");
      volumeLabel.setIcon(null);
    }
    else
    {
      volumeLabel.setText(volume.getApiObject().getName());
      volumeLabel.setIcon(CmlImageManager.getInstance().getSmallImage("fluidfs_volume"));
    }
  }

  /**
   * Returns the first failing check as an error answer keyed by a catalog message id. For example,
   * with NAS volume selected, a volume chosen and folder "logs", the startsWith check fails and
   * NAS_FolderPathMustStartWith is returned. With local disk selected, nothing is checked.
   */
  protected CmlDialog.CmlDialogAnswer validateCommonDiagnosticControls()
  {
    if (!diagnosticFineTuningSupported)
    {
      return CmlDialog.CmlDialogAnswer.okay();
    }

    if (nasVolumeButton.isSelected())
    {
      if (volumeName.getText().equals("") || volumeName.getText().length() == 0)
      {
        return CmlDialog.CmlDialogAnswer.errorId("NAS_YouMustSelectNasVolume", ClientCatalog.getCatalog());
      }

      String folderPath = folderName.getText();
      if (folderPath.equals("") || folderPath.length() == 0)
      {
        return CmlDialog.CmlDialogAnswer.errorId("NAS_YouMustEnterFolderPath", ClientCatalog.getCatalog());
      }
      else if (!folderPath.startsWith("/"))
      {
        return CmlDialog.CmlDialogAnswer.errorId("NAS_FolderPathMustStartWith", ClientCatalog.getCatalog());
      }

    }
    return CmlDialog.CmlDialogAnswer.okay();
  }

}
