/*
 * Edits the storage profile, and a shared import-to-lowest-tier flag, for every storage center
 * configured on a FluidFS cluster. On first tab selection, refreshUiData fetches each
 * configuration and fills parallel maps keyed by storage center name: available profiles, current
 * profile, current flag, modify method and combo box. It then builds one row per name on the Swing
 * event thread. runApiMethod copies the combo selections and the single checkbox into each stored
 * modify method, then starts every one of them.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsStorageCenterConfiguration;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.SwingUtilities;

public class ScStorageProfilePanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {
  private static final long serialVersionUID = 700203362705742342L;
  private final FluidFsCluster cluster;
  private boolean beenSelected = false;
  /**
   * Keeps the fetch order of names, which fixes the row order and which center's flag seeds the
   * checkbox.
   */
  private final ArrayList<String> scName = new ArrayList();
  private final HashMap<String, ScStorageProfile[]> availStorageProfiles = new HashMap();
  private final HashMap<String, ScStorageProfile> selectedStorageProfile = new HashMap();
  private final HashMap<String, Boolean> selectedImportToLowestTier = new HashMap();
  private final HashMap<String, FluidFsStorageCenterConfiguration.FluidFsStorageCenterConfigurationModifyMethod> modifyMethods = new HashMap();
  private final HashMap<String, CmlComboBox> comboBoxes = new HashMap();

  protected CmlApiBooleanBoundControl importToLowestTier;

  public ScStorageProfilePanel(FluidFsCluster cluster) {
    // The base panel is given the cluster's modify method. The per-center methods in modifyMethods
    // are the ones actually started on apply.
    super(cluster.getModifyMethod(ConnectionManager.getService()), ClientCatalog.getMessage("NAS_ScStorageProfile"), null, true);
    this.cluster = cluster;
  }

  /**
   * Defers all server queries until the tab is first shown.
   */
  public void setTabSelected() {
    if (!beenSelected) {
      beenSelected = true;
      refreshUi();
    }
  }

  public void refreshUiData() {
    FluidFsStorageCenterConfiguration[] configList = null;
    try
    {
      configList = this.cluster.getStorageCenterConfigurationList(ConnectionManager.getService());
      if (configList != null && configList.length > 0) {
        for (FluidFsStorageCenterConfiguration config : configList) {
          StorageCenter sc = config.getStorageCenter().getApiObject(ConnectionManager.getService());
          final String name = sc.getName();
          this.scName.add(name);
          RallarelApiObjectInstance<ScStorageProfile> storageProfile = config.getStorageProfile();
          if (storageProfile != null) {
            this.selectedStorageProfile.put(name, storageProfile.getApiObject(ConnectionManager.getService()));
          }
          this.availStorageProfiles.put(name, sc.getStorageProfileList(ConnectionManager.getService()));
          this.selectedImportToLowestTier.put(name, Boolean.valueOf(config.isImportToLowestTier()));
          this.modifyMethods.put(name, config.getModifyMethod(ConnectionManager.getService()));
          // A combo box is created only for centers that already have a profile. Others get a "not
          // found" message in the UI and are passed a null selection on apply.
          if (storageProfile != null) {
            final CmlComboBox temp = CmlComboBox.create(false, this.availStorageProfiles.get(name), this.selectedStorageProfile.get(name));
            ActionListener listener = new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                // Marks the panel changed only when the pick differs from the profile loaded for
                // that center, so reselecting the original does not count.
                if (!((ScStorageProfile)temp.getSelectedItem()).equals(ScStorageProfilePanel.this.selectedStorageProfile.get(name)))
                  ScStorageProfilePanel.this.setChanged();
              }
            };
            temp.addActionListener(listener);
            this.comboBoxes.put(name, temp);
          }
        }

        // One checkbox stands for every center. If centers disagree (for example one true and one
        // false), the panel is marked changed so apply writes the checkbox value to all of them.
        if ((this.selectedImportToLowestTier.containsValue(Boolean.valueOf(true))) && (this.selectedImportToLowestTier.containsValue(Boolean.valueOf(false)))) {
          setChanged();
        }
      }
    }
    catch (RallarelApiMethodException e) {
      // A failure is only printed. The UI is still built from whatever was collected before it,
      // and a failed list fetch leaves finalList null, which shows the "no configuration" message.
      e.printStackTrace();
    }
    final FluidFsStorageCenterConfiguration[] finalList = configList;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ScStorageProfilePanel.this.removeAll();
        ScStorageProfilePanel.this.addSection(ClientCatalog.getMessage("NAS_ScStorageProfileSelection"));
        if ((finalList == null) || (finalList.length == 0)) {
          ScStorageProfilePanel.this.addMessage(ClientCatalog.getMessage("NAS_NoScConfigFound"));
        } else {
          for (String name : ScStorageProfilePanel.this.scName) {
            ScStorageProfilePanel.this.addComponentAsBound(ClientCatalog.getMessage("DIA_ScPropSysName"), CmlLabel.createMessage(name));
            CmlComboBox currentCombo = ScStorageProfilePanel.this.comboBoxes.get(name);
            if (currentCombo != null)
              ScStorageProfilePanel.this.addComponentAsBound(ClientCatalog.getMessage("DIA_StorageProfile"), currentCombo);
            else {
              ScStorageProfilePanel.this.addMessage(ClientCatalog.getMessage("NAS_StorageProfileNotFound", new Object[] { name }));
            }
            ScStorageProfilePanel.this.addSection();
          }

          // The checkbox starts from the first center's flag, or false when no flags were
          // recorded.
          ScStorageProfilePanel.this.importToLowestTier = ScStorageProfilePanel.this.addBound(FluidFsStorageCenterConfiguration.FluidFsStorageCenterConfigurationModifyMethod.gImportToLowestTier, ScStorageProfilePanel.this.selectedImportToLowestTier.size() > 0 ? ScStorageProfilePanel.this.selectedImportToLowestTier.get(ScStorageProfilePanel.this.scName.get(0)).booleanValue() : false);
        }
      }
    });
  }

  protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
    throws RallarelApiMethodException
  {
    // All selections are written into the modify methods before any call starts.
    for (String name : this.scName) {
      CmlComboBox comboBox = this.comboBoxes.get(name);
      setValuesInModifyMethod(name, comboBox != null ? (ScStorageProfile)comboBox.getSelectedItem() : null);
    }
    // Every stored method is started, including ones where nothing was set.
    for (FluidFsStorageCenterConfiguration.FluidFsStorageCenterConfigurationModifyMethod method : this.modifyMethods.values()) {
      handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
    }
    return CmlDialog.CmlDialogAnswer.okay();
  }

  /**
   * Records only real differences in the center's modify method: the profile when one was loaded
   * and the pick differs, and the flag when none was recorded or it differs from the checkbox.
   * Example: recorded false with the checkbox ticked leads to setImportToLowestTier(true). The
   * method is removed and put back under the same name.
   */
  private void setValuesInModifyMethod(String name, ScStorageProfile selectedProfile) {
    FluidFsStorageCenterConfiguration.FluidFsStorageCenterConfigurationModifyMethod modifyMethod = this.modifyMethods.remove(name);
    if ((this.selectedStorageProfile.get(name) != null) && (!selectedProfile.equals(this.selectedStorageProfile.get(name)))) {
      modifyMethod.setStorageProfile(selectedProfile);
    }
    Boolean selectedImport = this.selectedImportToLowestTier.get(name);
    if ((selectedImport == null) || (selectedImport.booleanValue() != this.importToLowestTier.isSelected())) {
      modifyMethod.setImportToLowestTier(this.importToLowestTier.isSelected());
    }
    this.modifyMethods.put(name, modifyMethod);
  }
}
