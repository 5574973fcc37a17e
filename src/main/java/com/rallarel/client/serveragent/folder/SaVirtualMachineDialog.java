/*
 * Runs a two-step wizard that links a server agent virtual machine to a Storage Center virtual
 * server, either by creating a new one or by assigning an existing one. The first card lists the
 * Storage Centers where the machine's parent physical server has a server but the machine itself
 * has none. Its goForward stores the chosen Storage Center and the parent's ScServer there in the
 * dialog's fields. The second card reads those fields, so it relies on the first card having
 * completed. The static helpers open the dialog and report true only when it closes with OKAY.
 */
package com.rallarel.client.serveragent.folder;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ServerTypeEnum;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaVirtualMachine;
import com.rallarel.api.objects.serveragent.SaVirtualMachine.SaVirtualMachineAssignScVirtualServerMethod;
import com.rallarel.api.objects.serveragent.SaVirtualMachine.SaVirtualMachineCreateScVirtualServerMethod;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerOperatingSystem;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVirtualServer;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.vmware.SaVmWareVirtualMachineUi;
import com.rallarel.client.serveragent.windows.SaWindowsVirtualMachineUi;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerOperatingSystemUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlAbstractWizardMethodPanel;
import com.rallarel.ui.dialog.CmlAbstractWizardPanel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiOsBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class SaVirtualMachineDialog extends CmlDialog
{

  private static final long serialVersionUID = -3020560957653574744L;
  
  
  
  /**
   * The machine the wizard acts on; its API method objects are built once, when the wizard panel
   * is constructed.
   */
  private final SaVirtualMachine virtualMachine;
  /**
   * Chooses the second card: true gives the card for picking an existing virtual server, false the
   * card for creating one.
   */
  private boolean assignToSc = false;
  /**
   * Storage Center chosen on the first card; null until that card's goForward succeeds, then read
   * by the second card.
   */
  private StorageCenterUi storageCenter;
  /**
   * The parent physical server's ScServer on the chosen Storage Center, taken from the first
   * card's parentHash in goForward.
   */
  private ScServer parentServer;
  
  
  /**
   * Opens the create variant for a Windows machine and returns whether the user finished with
   * OKAY; the VMware overload below does the same.
   */
  public static boolean createScServerToVm(SaWindowsVirtualMachineUi vm)
  {
    SaVirtualMachineDialog dialog = new SaVirtualMachineDialog(vm.getApiObject(), false);
    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }
  
  public static boolean createScServerToVm(SaVmWareVirtualMachineUi vm)
  {
    SaVirtualMachineDialog dialog = new SaVirtualMachineDialog(vm.getApiObject(), false);
    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }
  
  /**
   * Opens the assign variant, which lists existing virtual servers instead of creating one; the
   * VMware overload below behaves the same way.
   */
  public static boolean assignScServerToVm(SaWindowsVirtualMachineUi vm)
  {
    SaVirtualMachineDialog dialog = new SaVirtualMachineDialog(vm.getApiObject(), true);
    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }
  
  public static boolean assignScServerToVm(SaVmWareVirtualMachineUi vm)
  {
    SaVirtualMachineDialog dialog = new SaVirtualMachineDialog(vm.getApiObject(), true);
    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }
  
  
  /**
   * The assign flag picks the title and help key as well as the set of wizard cards.
   */
  public SaVirtualMachineDialog(SaVirtualMachine vm, boolean assign)
  {
    super(CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, assign ? ClientCatalog.getMessage("SA_AssignSCServerToVirtualMachine") : ClientCatalog.getMessage("SA_CreateSCServerForVirtualMachine"), CmlUiUtil.getDimension(700, 400), assign ? "Assign_SC_Server_to_Virtual_Machine_wizard" : "Create_SC_Server_for_Virtual_Machine_wizard");
    
    virtualMachine = vm;
    assignToSc = assign;
    
    // Must run after assignToSc is set, because the WizardPanel constructor reads it to choose its
    // second card.
    setDialogPanel(new WizardPanel());
  }
  
  
//----------------------------------------------------
// WIZARD PANEL
//----------------------------------------------------------------------------------------------------
//
//----------------------------------------------------
  private class WizardPanel extends CmlWizardDialogPanel
  {
    private static final long serialVersionUID = -5891316115753368500L;

    public WizardPanel()
    {
      // Cards run in list order, so the Storage Center card always comes first and fills the
      // dialog fields the second card needs.
      ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
    
      cards.add(new SelectStorageCenterPanel());
      // The method objects are built with empty or null arguments; the second card sets the
      // server, or the name, operating system and Storage Center, before starting them.
      if (assignToSc)
        cards.add(new SelectScVirtualServerPanel(virtualMachine.getAssignScVirtualServerMethod(ConnectionManager.getService(), null)));
      else
        cards.add(new CreateScVirtualServerPanel(virtualMachine.getCreateScVirtualServerMethod(ConnectionManager.getService(), "", null, null)));
      
      setCards(cards);
    }
    
    /**
     * The API call itself is started in the second card's runApiMethod, so finishing only has to
     * report success.
     */
    protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel)
    {
      return CmlDialogAnswer.okay();
    }
    
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
      return super.setupUi(refreshPanel);
    }
  }
//
//----------------------------------------------------------------------------------------------------
// SELECT STORAGE CENTER PANEL
//----------------------------------------------------------------------------------------------------
//----------------------------------------------------
  private class SelectStorageCenterPanel extends CmlAbstractWizardPanel
  {
    private static final long serialVersionUID = -7986814381701773765L;
    
    
    private final CmlTablePanel<StorageCenter, StorageCenterUi> scTable;
    /**
     * Maps a Storage Center serial number to the parent physical server's ScServer on that Storage
     * Center; rebuilt each time the card is selected.
     */
    private HashMap<Long, ScServer> parentHash;
    
    
    protected SelectStorageCenterPanel()
    {
      super(new BorderLayout(), "Select Storage Center", null);
      
      scTable = new CmlTablePanel<StorageCenter, StorageCenterUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, StorageCenterUi.getColumns());
      add(scTable, BorderLayout.CENTER);
      
      scTable.setDoubleClickListener(new ActionListener(){
        public void actionPerformed(ActionEvent e)
        {
          // A double click confirms the highlighted row the same way the OK button does.
          fireOkaySelected();
        }});
    }

    /**
     * A Storage Center is offered only if the parent physical server has an ScServer there and the
     * virtual machine has none. For example, if the parent is on serials 1 and 2 and the machine
     * already has a server on 1, only serial 2 is shown.
     */
    public CmlDialogAnswer setSelected()
    {
      try
      {
        // The parent is found by the machine's server index; without it no candidates can be
        // worked out, so the card stops with an error.
        SaServer parent = ServerAgentManager.get().getPhysicalServer(virtualMachine.getServerIndex());
        if (parent == null)
          return CmlDialogAnswer.errorId("SA_ErrorFindingPhysicalServer", ClientCatalog.getCatalog());
        
        Collection<StorageCenterUi> scList = StorageCentersManager.get().getScUiList();
        ArrayList<StorageCenterUi> usedList = new ArrayList<StorageCenterUi>();
        
        ScServer[] serverList = virtualMachine.getScServerList(ConnectionManager.getService());
        HashMap<Long, StorageCenterUi> vmScList = new HashMap<Long, StorageCenterUi>();
        // Servers on Storage Centers that have no service in the manager are skipped, so they
        // never affect the candidate list.
        for (ScServer obj : serverList)
        {
          StorageCenterService service = StorageCentersManager.get().getScService(obj.getScSerialNumber());
          if (service != null)
            vmScList.put(service.getScSerialNumber(), service.getSc());
        }
        
        ScServer[] parentServers = parent.getScServerList(ConnectionManager.getService());
        HashMap<Long, StorageCenterUi> parentScList = new HashMap<Long, StorageCenterUi>();
        parentHash = new HashMap<Long, ScServer>();
        for (ScServer obj : parentServers)
        {
          StorageCenterService service = StorageCentersManager.get().getScService(obj.getScSerialNumber());
          if (service != null)
          {
            parentScList.put(service.getScSerialNumber(), service.getSc());
            // Keyed by serial number so that goForward can fetch the parent's ScServer for
            // whichever row is picked.
            parentHash.put(service.getScSerialNumber(), obj);
          }
        }
          
        for (StorageCenterUi sc : scList)
        {
          if (!vmScList.containsKey(sc.getApiObject().getScSerialNumber()) && parentScList.containsKey(sc.getApiObject().getScSerialNumber()))
            usedList.add(sc);
        }
        
        // An empty list means every Storage Center holding the parent already has a server for
        // this machine, so the wizard cannot continue; the machine's name and index are logged.
        if (usedList.size() == 0)
        {
          ClientLoggingUtil.logMessage("Virtual Machine is Assigned to a SC Virtual Server on all Storage Centers that its Parent Server is located on [Virtual Machine: " + virtualMachine.getName() + "] [Index: " + virtualMachine.getIndex() + "]");
          return CmlDialogAnswer.errorId("SA_VirtualMachineAssignedToSCVirtualServer", ClientCatalog.getCatalog());
        }
  
        scTable.updateTable(usedList);
      }
      catch (RallarelApiMethodException e)
      {
        // Any API failure while building the list is shown to the user and stops the card.
        CmlUiUtil.showExceptionDialog(e);
        return CmlDialogAnswer.error();
      }
      
      return super.setupUi(refreshPanel);
    }

    /**
     * The parentHash lookup always finds an entry here, because the table only holds Storage
     * Centers whose serials were put into parentScList and parentHash together.
     */
    public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
    {
      storageCenter = scTable.getSelected();
      if (storageCenter == null)
        return CmlDialogAnswer.errorId("TH_MustSelectStorageCenter", ClientCatalog.getCatalog());
      
      parentServer = parentHash.get(storageCenter.getApiObject().getScSerialNumber());
      
      return CmlDialogAnswer.okay();
    }
    
    public String getForwardButtonLabel()
    {
      return null;
    }
  }
//
//----------------------------------------------------------------------------------------------------
// CREATE SC VIRTUAL SERVER PANEL
//----------------------------------------------------------------------------------------------------
//----------------------------------------------------
  private class CreateScVirtualServerPanel extends CmlAbstractWizardMethodPanel
  {
    private static final long serialVersionUID = 4687829646121399255L;
    
    private final CmlApiStringBoundControl nameBound;
    private final CmlApiOsBoundControl<?, ScServerOperatingSystemUi> osBox;
    
    private final SaVirtualMachineCreateScVirtualServerMethod method;
    
    /**
     * The name field is prefilled with the machine's name; the OS box stays empty until
     * setSelected knows the chosen Storage Center.
     */
    protected CreateScVirtualServerPanel(SaVirtualMachineCreateScVirtualServerMethod method)
    {
      super(method, "Create Virtual Server", null);
      this.method = method;
      alwaysChanged = true;
      
      nameBound = CmlApiBoundControl.createBound(SaVirtualMachineCreateScVirtualServerMethod.gServerName, "");
      nameBound.getTextField().setText(virtualMachine.getName());
      osBox = CmlApiBoundControl.createOsBound(SaVirtualMachineCreateScVirtualServerMethod.gServerOperatingSystem);
      
      addBound(nameBound);
      addBound(osBox);
    }
  
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
      // The OS choice is checked again before the call, because the box may hold no selection.
      if (osBox.getComboBox().getSelected() == null)
        return CmlDialogAnswer.errorId("SA_MustSelectAnOperatingSystem", ClientCatalog.getCatalog());
      
      // The method is filled from the two controls and from the first card's Storage Center, then
      // started asynchronously and tracked through the progress panel.
      method.setServerName(nameBound.getTextField().getText());
      method.setServerOperatingSystem(osBox.getComboBox().getSelected().getApiObject());
      method.setStorageCenter(storageCenter.getApiObject());
      
      handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
      return CmlDialogAnswer.okay();
    }
    
    /**
     * Loads the chosen Storage Center's operating system list and preselects one entry; it reads
     * storageCenter, so it depends on the first card's goForward having run.
     */
    public CmlDialogAnswer setSelected()
    {
      StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getApiObject().getScSerialNumber());
      Collection<ScServerOperatingSystemUi> osList = service.getScServerOperatingSystemList();
      // A null list ends the card with a plain error and no message.
      if (osList == null)
        return CmlDialogAnswer.error();
      
      // There is no starting candidate. The preference check below can set one.
      ScServerOperatingSystemUi preferredOsUi = null;
  
      // pick the preferred os from the available OSes:
      // 1) the os in the user's sc preferences, if it is a virtual machine guest
      // 2) otherwise the first virtual machine guest whose name is not 'Unknown'
      // 3) show error to user if all of the above fails
      try
      {
        // An API error while reading the preferences is only printed, leaving preferredOsUi null
        // so the fallback search below still runs.
        ScUserPreferences prefs = service.getScUserPreferences(true);
        if (prefs != null && prefs.getOperatingSystem() != null)
        {
          ScServerOperatingSystem preferredOs = prefs.getOperatingSystem().getApiObject(ConnectionManager.getService());
          // A preferred OS that is not a virtual machine guest is ignored, and the fallback search
          // picks one instead.
          if (preferredOs.isVirtualMachineGuest())
            preferredOsUi = service.getScServerOperatingSystem(preferredOs.getIndex());
        }
      }
      catch (RallarelApiMethodException e) { e.printStackTrace(); }
      
      if (preferredOsUi == null)
      {
        for (ScServerOperatingSystemUi os : osList)
        {
          // The Unknown text comes from the message catalog, so the match uses the current
          // language's word; the first suitable entry in list order wins.
          if (!os.getApiObject().getName().contains(ClientCatalog.getMessage("DIA_Unknown")) && os.getApiObject().isVirtualMachineGuest())
          {
            preferredOsUi = os;
            break;
          }
        }
      }
      
      if (preferredOsUi == null)
        return CmlDialogAnswer.errorId("SA_UnableToFindVirtualServerOS", ClientCatalog.getCatalog());
      
      // The method gets the same OS that the box shows selected, so both agree before the user
      // changes anything.
      method.setServerOperatingSystem(preferredOsUi.getApiObject());
      osBox.populate(new ArrayList<ScServerOperatingSystemUi>(osList), preferredOsUi, true);
      
      return CmlDialogAnswer.okay();
    }
  }
//
//----------------------------------------------------------------------------------------------------
// SELECT SC VIRTUAL SERVER PANEL
//----------------------------------------------------------------------------------------------------
//----------------------------------------------------
  private class SelectScVirtualServerPanel extends CmlAbstractWizardMethodPanel
  {
    private static final long serialVersionUID = -7195063717037565218L;
    
    private final CmlTablePanel<ScServer, ScServerUi> serverTable;
    
    private final SaVirtualMachineAssignScVirtualServerMethod method;
    
    protected SelectScVirtualServerPanel(SaVirtualMachineAssignScVirtualServerMethod method)
    {
      super(new BorderLayout(), "Select Virtual Server", null);
      this.method = method;
    
      serverTable = new CmlTablePanel<ScServer, ScServerUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, ScServerUi.getBasicScColumns());
      add(serverTable, BorderLayout.CENTER);
        
      // if user double clicks, cause a call to fireOkaySelected()
      serverTable.setDoubleClickListener(new ActionListener(){
        public void actionPerformed(ActionEvent e)
        {
          fireOkaySelected();
        }});
    }
    
    /**
     * A row must be selected. Every row is built from an ScVirtualServer in setSelected, so the
     * cast to ScVirtualServer holds.
     */
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
      ScServerUi selected = serverTable.getSelected();
      if (selected == null)
        return CmlDialogAnswer.errorId("SA_MustSelectAVirtualServer", ClientCatalog.getCatalog());
      
      method.setScVirtualServer((ScVirtualServer)selected.getApiObject());
      handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
      return CmlDialogAnswer.okay();
    }
    
    /**
     * Lists the virtual servers under the parent physical server that no sibling machine on the
     * same server agent host already claims.
     */
    public CmlDialogAnswer setSelected()
    {
      try
      {
        // Only a physical ScServer has a virtual server list, so other types stop the card before
        // the cast below.
        if (parentServer.getType() != ServerTypeEnum.Physical)
          return CmlDialogAnswer.errorId("SA_NotAssociatedWithPhysicalServerError", ClientCatalog.getCatalog());
        
        ScPhysicalServer physServer = (ScPhysicalServer)parentServer;
        ScVirtualServer[] virtualList = physServer.getVirtualServerList(ConnectionManager.getService());
        
        // Siblings are the machines under the same server index as this one, which can include
        // this machine itself.
        Collection<SaVirtualMachine> vmList = ServerAgentManager.get().getChildVirtualMachinesForServer(virtualMachine.getServerIndex());
        ArrayList<ScServerUi> usedList = new ArrayList<ScServerUi>();
        
        // A virtual server counts as in use when its instance ID matches any sibling's instance
        // string, ignoring case; the two breaks stop at the first match. With sibling instances
        // {"a1"} and virtual servers "A1" and "b2", only "b2" is offered.
        for (ScVirtualServer virServer : virtualList)
        {
          boolean inUse = false;
          for (SaVirtualMachine vm : vmList)
          {
            String[] serverList = vm.getScServerInstances();
            for (String server : serverList)
            {
              if (server.equalsIgnoreCase(virServer.getInstanceId()))
              {
                inUse = true;
                break;
              }
            }
            if (inUse)
              break;
          }
          if (!inUse)
            usedList.add(new ScServerUi(virServer));
        }
        
        // When every virtual server is taken, the error message names the physical server.
        if (usedList.size() == 0)
          return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("SA_PhysicalServerOnSCAlreadyAssigned", physServer.getName())); 
        
        serverTable.updateTable(usedList);
        
        return super.setupUi(refreshPanel);
      }
      catch (RallarelApiMethodException e)
      {
        CmlUiUtil.showExceptionDialog(e);
        return CmlDialogAnswer.error();
      }
      
    }
  }
}
