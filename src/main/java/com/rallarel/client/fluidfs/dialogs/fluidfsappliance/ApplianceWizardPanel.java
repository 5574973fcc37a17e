/*
 * Declares what an appliance wizard panel offers to the dialog that hosts it. It runs the
 * collected API methods and accepts a client network modify method and a cluster add-appliances
 * method. It also manages wizard cards and holds the Storage Center list, the controller port
 * collections and the available network combos shared across the wizard.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsappliance;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsClientNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.fluidfs.objects.cluster.FluidFsHbaNetworkCombo;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public interface ApplianceWizardPanel {

  /**
   * Implementations may let RallarelApiMethodException from the API calls they run propagate
   * instead of handling it.
   */
  public abstract CmlDialog.CmlDialogAnswer runMethods(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel)
      throws RallarelApiMethodException;

  public abstract void addModifyMethod(FluidFsClientNetwork.FluidFsClientNetworkModifyMethod method);

  public abstract void setAddMethod(FluidFsCluster.FluidFsClusterAddAppliancesMethod method);

  public abstract void setWizardCards(Collection<? extends CmlDialogPanel> cards);

  public abstract boolean hasCard(String name);

  public abstract void setScList(ArrayList<StorageCenter> list);

  public abstract ArrayList<StorageCenter> getScList();

  /**
   * Controller port UI objects are grouped in collections under a Long key.
   */
  public abstract HashMap<Long, Collection<ScControllerPortUi>> getScPortHash();

  public abstract void setScPortHash(HashMap<Long, Collection<ScControllerPortUi>> scPortHash);

  public abstract void setCards(Collection<? extends CmlDialogPanel> cards);

  public abstract ArrayList<FluidFsHbaNetworkCombo> getAvailableNetworks();

  public abstract void insertWizardCards(Collection<? extends CmlDialogPanel> cards);

}
