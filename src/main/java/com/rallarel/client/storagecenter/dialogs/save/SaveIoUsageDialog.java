/*
 * Exports I/O usage statistics for one storage center through a modal save dialog, in one of two
 * modes picked by radio buttons. Table mode writes the "most active" lists chosen by six
 * checkboxes; chart mode writes time-series statistics for the objects checked in a tree that
 * belongs to the object type chosen in a combo box. SavePanel builds all of its UI in its
 * constructor and creates each type's tree only the first time that type is chosen. On export it
 * rebuilds the column definitions, then asks the ScIoManager for statistics and adds one export
 * object list per selected item to the handler. The saveTable flag, the combo selection and the
 * tree panels carry the user's choices from the event listeners to the export step.
 */
package com.rallarel.client.storagecenter.dialogs.save;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.export.CmlApiExportObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScControllerIoUsage;
import com.rallarel.api.objects.storagecenter.ScControllerPortIoUsage;
import com.rallarel.api.objects.storagecenter.ScControllerPortTypeIoUsage;
import com.rallarel.api.objects.storagecenter.ScDiskClassIoUsage;
import com.rallarel.api.objects.storagecenter.ScDiskIoUsage;
import com.rallarel.api.objects.storagecenter.ScFaultDomainIoUsage;
import com.rallarel.api.objects.storagecenter.ScServerFolderIoUsage;
import com.rallarel.api.objects.storagecenter.ScServerHbaIoUsage;
import com.rallarel.api.objects.storagecenter.ScServerIoUsage;
import com.rallarel.api.objects.storagecenter.ScStorageProfileIoUsage;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolumeFolderIoUsage;
import com.rallarel.api.objects.storagecenter.ScVolumeIoUsage;
import com.rallarel.api.objects.storagecenter.StorageCenterIoUsage;
import com.rallarel.client.storagecenter.ScObjectTypeEnum;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScFolderUiObject;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScDiskClassUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScDisksNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortTypeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllersNodeUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainNodeUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.ScFibreChannelFaultDomainNodeUi;
import com.rallarel.client.storagecenter.objects.port.ScIscsiFaultDomainNodeUi;
import com.rallarel.client.storagecenter.objects.port.ScSasFaultDomainNodeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerHbaUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.server.ScServersNodeUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfilesNodeUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumesNodeUi;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScMostActiveIoUsageUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.common.messagecatalog.CommonMessageCatalog;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlSaveDialogPanel;
import com.rallarel.ui.object.CmlAbstractApiUiObject;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.object.export.CmlApiExportHandler;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Dialog with OK and Cancel buttons that hosts a single SavePanel; all choices and the export
 * itself are handled by that panel, so this outer class only builds the frame and shows it.
 */
public class SaveIoUsageDialog extends CmlDialog {

  private static final long serialVersionUID = -4652487736053317840L;

  
  /**
   * Private so that callers go through saveIoUsage. The title is filled from the storage center's
   * toString, the size comes from CmlUiUtil.getDimension(525, 475), and the last argument is
   * passed to the base dialog unchanged.
   */
  private SaveIoUsageDialog(ScAbstractIoPanel ioPanel, ScIoManager manager) throws RallarelApiException {
    super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("IOUSAGE_SaveIoUsageData", ioPanel.getStorageCenter().toString()), 
        CmlUiUtil.getDimension(525, 475), "Save_IO_Usage_Data_dialog");
    // The panel gets the same ioPanel and manager, so the statistics it exports come from the same
    // I/O tab and the same time range source the user was looking at.
    setDialogPanel(new SavePanel(ioPanel, manager));
  }
  
  /**
   * Builds and shows the dialog modally, then returns how it was closed. A RallarelApiException
   * thrown during construction reaches the caller unchanged.
   */
  public static CmlDialogReturn saveIoUsage(ScAbstractIoPanel ioPanel, ScIoManager manager) {
    // Building the dialog already runs SavePanel's constructor, which queries the service for user
    // preferences and lays out every control, so that work is done before the modal dialog
    // appears.
    SaveIoUsageDialog dialog = new SaveIoUsageDialog(ioPanel, manager);
    return dialog.showDialog();
  }
  /**
   * Save panel holding the mode radio buttons, the table-mode checkboxes, the chart-mode combo and
   * trees, and the export logic; the base save panel supplies the file chooser and calls back into
   * getExportTitle and exportData.
   */
  private class SavePanel extends CmlSaveDialogPanel {
 
    private static final long serialVersionUID = 7515117619727456543L;
    /**
     * True while table mode is chosen. It starts true to match tableButton being created selected,
     * both radio listeners keep it in step with the buttons, and getExportTitle and exportData
     * branch on it.
     */
    private boolean saveTable = true;
    private final ScAbstractIoPanel ioPanel;
    private final ScIoManager manager;
    private final StorageCenterUi storageCenter;
    /**
     * Puts the two radio buttons in one group so that choosing one clears the other; tableButton
     * is created selected and chartButton unselected.
     */
    private final ButtonGroup group = new ButtonGroup();
    private final JRadioButton tableButton = CmlRadioButton.create(ClientCatalog.getMessage("REP_ExportMostActive"), true, group);
    private final JRadioButton chartButton = CmlRadioButton.create(ClientCatalog.getMessage("REP_ExportChart"), false, group);
    
    /**
     * Six checkboxes, all checked by default; in table mode saveTableData adds one most-active
     * list for each checkbox that is still checked when the export runs.
     */
    private final CmlCheckBox volumeChBox = CmlCheckBox.create(ClientCatalog.getMessage("REP_VolumeMostActive"), true);
    private final CmlCheckBox serverChBox = CmlCheckBox.create(ClientCatalog.getMessage("REP_ServerMostActive"), true);
    private final CmlCheckBox remoteScChBox = CmlCheckBox.create(ClientCatalog.getMessage("REP_RemoteScMostActive"), true);
    private final CmlCheckBox diskChBox = CmlCheckBox.create(ClientCatalog.getMessage("REP_DiskMostActive"), true);
    private final CmlCheckBox controllerChBox = CmlCheckBox.create(ClientCatalog.getMessage("REP_ControllerMostActive"), true);
    private final CmlCheckBox faultDomainChBox = CmlCheckBox.create(ClientCatalog.getMessage("REP_FaultDomainMostActive"), true);
    /**
     * Filled in by setupPanel only after rootList is complete, so it cannot be final; its selected
     * item chooses the tree, the export title and the chart export branch.
     */
    private CmlComboBox typeComboBox;
    
    /**
     * Holds either tablePanel or chartPanel in its centre; the radio listeners swap the child, and
     * it starts with tablePanel to match the default table mode.
     */
    private final JPanel middlePanel = new JPanel(new BorderLayout());
    private final CmlPanel tablePanel = new CmlPanel();
    private final JPanel chartPanel = new JPanel(new BorderLayout());
    
    
    //chart panel trees
    private CmlTreePanel volumeTreePanel;
    /**
     * Each tree stays null until its type is chosen in the combo; the combo listener then builds
     * it once and reuses it, so the boxes the user checked survive switching to another type and
     * back.
     */
    private CmlTreePanel serverTreePanel;
    private CmlTreePanel diskTreePanel;
    private CmlTreePanel controllerTreePanel;
    private CmlTreePanel spTreePanel;
    private CmlTreePanel faultDomainTreePanel;
    
    
    /**
     * These node objects serve as combo items, as tree roots and as markers in checked lists;
     * equality with them picks the branch everywhere. controllerNodeUi stays null for non-admin
     * users and storageProfilesNodeUi stays null unless the user preferences allow storage profile
     * selection.
     */
    private ScServersNodeUi serversNodeUi;
    private ScVolumesNodeUi volumesNodeUi;
    private ScDisksNodeUi disksNodeUi;
    private ScControllersNodeUi controllerNodeUi;
    private ScStorageProfilesNodeUi storageProfilesNodeUi;
    private ScFaultDomainNodeUi faultDomainNodeUi;
    
    /**
     * Items of the object-type combo, in display order; setupPanel fills it before creating the
     * combo.
     */
    @SuppressWarnings("rawtypes")
    private final ArrayList<CmlApiUiObject<? extends RallarelEmApiObject>> rootList = new ArrayList<CmlApiUiObject<? extends RallarelEmApiObject>>();
    
    /**
     * Children of each server keyed by the server's API object index, taken from the second map
     * returned by loadServersNode; addChildrenToTree switches to this map whenever it meets an
     * ScServerUi.
     */
    private Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> serversHash;
    /**
     * Children of each controller port keyed by the port's index. Both createControllerPanel and
     * createFaultDomainPanel assign it, so it holds whichever map was loaded last;
     * addChildrenToTree reads it for every ScControllerPortUi.
     */
    private Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> controllerPortHash;
    /**
     * Fault domain tree data: key 0 holds the root entries and the transport type values key the
     * fault domains of each transport.
     */
    private Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> faultDomainHash;
    /**
     * Physical ports of each fault domain keyed by the fault domain index; read by the collection
     * overload of addChildrenToTree when it adds an ScFaultDomainUi.
     */
    private Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> physicalPortForFaultDomainHash;
    /**
     * Transport group nodes created once in the constructor; createFaultDomainPanel adds one to
     * the tree only when its transport has at least one fault domain, and
     * addFaultDomainListToHandler recognises them by type.
     */
    ScFibreChannelFaultDomainNodeUi fcFaultDomainsNodeUi;
    ScIscsiFaultDomainNodeUi iscsiFaultDomainsNodeUi;
    ScSasFaultDomainNodeUi sasFaultDomainsNodeUi;
    
    /**
     * Column definitions for each export list, rebuilt by createColumns at the start of every
     * export and read only by the chart-mode export methods.
     */
    private ArrayList<CmlApiUiColumn> scColumns;
    private ArrayList<CmlApiUiColumn> serverColumns;
    private ArrayList<CmlApiUiColumn> hbaColumns;
    private ArrayList<CmlApiUiColumn> serverFolderColumns;
    /**
     * The Basic lists drop the last column of their full counterpart: serverFolderColumnsBasic
     * lacks transfer latency and controllerColumnsBasic lacks CPU and memory usage.
     */
    private ArrayList<CmlApiUiColumn> serverFolderColumnsBasic;
    private ArrayList<CmlApiUiColumn> volumeFolderColumns;
    private ArrayList<CmlApiUiColumn> volumeColumns;
    private ArrayList<CmlApiUiColumn> diskColumns;
    private ArrayList<CmlApiUiColumn> diskClassColumns;
    private ArrayList<CmlApiUiColumn> controllerColumnsBasic;
    private ArrayList<CmlApiUiColumn> controllerColumns;
    private ArrayList<CmlApiUiColumn> spColumns;
    private ArrayList<CmlApiUiColumn> faultDomainColumns;
    
    /**
     * Looked up once in the constructor from the storage center's serial number and used to load
     * tree data and user preferences.
     */
    private StorageCenterService service = null;
    
    /**
     * Assigns all state before addPanelComponents runs, because setupPanel reads storageCenter and
     * service; the file chooser is added last, after the content panels.
     */
    private SavePanel(ScAbstractIoPanel ioPanel, ScIoManager manager) {
      super("SaveIoUsage", null);
      this.ioPanel = ioPanel;
      this.manager = manager;
      this.storageCenter = ioPanel.getStorageCenter();
      // Must be set before addPanelComponents, since setupPanel calls service.getScUserPreferences
      // while deciding which types appear in the combo.
      this.service = StorageCentersManager.get().getScService(storageCenter.getApiObject().getSerialNumber());
      // The three transport group nodes exist from the start even if their transport has no fault
      // domains; they only enter the tree when createFaultDomainPanel finds entries.
      fcFaultDomainsNodeUi = new ScFibreChannelFaultDomainNodeUi(this.storageCenter);
      iscsiFaultDomainsNodeUi = new ScIscsiFaultDomainNodeUi(this.storageCenter);
      sasFaultDomainsNodeUi = new ScSasFaultDomainNodeUi(this.storageCenter);
      addPanelComponents();      
      addFileChooser();
    }
    
    
    /**
     * createTablePanel only fills tablePanel; createButtonPanel and setupPanel each call
     * addComponent, adding the radio button panel first and then middlePanel, which contains
     * tablePanel.
     */
    protected void addPanelComponents() {
      createTablePanel();
      createButtonPanel();
      setupPanel();
    }

    /**
     * Lays out six headline and checkbox pairs in a single column, each headline with a small icon
     * and followed by its checkbox on the next row.
     */
    private void createTablePanel() {
      // Non-opaque components let the dialog background show through; every checkbox and the panel
      // itself are set this way.
      tablePanel.setOpaque(false);
      volumeChBox.setOpaque(false);
      serverChBox.setOpaque(false);
      diskChBox.setOpaque(false);
      remoteScChBox.setOpaque(false);      
      controllerChBox.setOpaque(false);
      faultDomainChBox.setOpaque(false);
      // yVal advances after each add, so the rows run 0 to 11: volume headline 0 and checkbox 1,
      // server 2 and 3, disk 4 and 5, remote storage center 6 and 7, controller 8 and 9, fault
      // domain 10 and 11.
      int xVal = 1, yVal = 0;

      tablePanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REP_VolumeIOUsage"), 
          CmlImageManager.getInstance().getSmallImage("volume")), xVal, yVal++, 1, 1);
      tablePanel.addComponent(volumeChBox, xVal, yVal++, 1, 1);
      
      tablePanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REP_ServerIOUsage"), 
          CmlImageManager.getInstance().getSmallImage("server")), xVal, yVal++, 1, 1);
      tablePanel.addComponent(serverChBox, xVal, yVal++, 1, 1);
      
      tablePanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REP_DiskIOUsage"),
          CmlImageManager.getInstance().getSmallImage("disk")), xVal, yVal++, 1, 1);
      tablePanel.addComponent(diskChBox, xVal, yVal++, 1, 1);
      
      tablePanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REP_RemoteScIOUsage"), 
          CmlImageManager.getInstance().getSmallImage("storage_center")), xVal, yVal++, 1, 1);
      tablePanel.addComponent(remoteScChBox, xVal, yVal++, 1, 1);
      
      tablePanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REP_ControllerIOUsage"), 
          CmlImageManager.getInstance().getSmallImage("controller")), xVal, yVal++, 1, 1);
      tablePanel.addComponent(controllerChBox, xVal, yVal++, 1, 1);
      
      tablePanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REP_FaultDomainIOUsage"), 
          CmlImageManager.getInstance().getSmallImage("fault_domain")), xVal, yVal++, 1, 1);
      tablePanel.addComponent(faultDomainChBox, xVal, yVal++, 1, 1);
    }

    /**
     * Builds the two-row radio panel and wires both buttons to swap the content of middlePanel
     * between the table checkboxes and the chart controls.
     */
    private void createButtonPanel() {
      CmlPanel buttonPanel = new CmlPanel();
      buttonPanel.setOpaque(false);
      int yVal = 0;

      buttonPanel.addComponent(tableButton, 1, yVal++, 1, 1);
      buttonPanel.addComponent(chartButton, 1, yVal++, 1, 1);

      // The listener reads the button state instead of assuming it, so saveTable ends up equal to
      // tableButton.isSelected whichever button was clicked.
      tableButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          saveTable = tableButton.isSelected();
          // The child is removed and replaced, then revalidate and repaint are called, because
          // Swing does not lay out or redraw a container again on its own after its children
          // change.
          middlePanel.removeAll();
          middlePanel.add((saveTable ? tablePanel : chartPanel), BorderLayout.CENTER);
          SavePanel.this.revalidate();
          SavePanel.this.repaint();
        }
      });
      chartButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // Negates the chart button state, so choosing the chart sets saveTable to false and the
          // same swap logic shows chartPanel.
          saveTable = !chartButton.isSelected();
          middlePanel.removeAll();
          middlePanel.add((saveTable ? tablePanel : chartPanel), BorderLayout.CENTER);
          SavePanel.this.revalidate();
          SavePanel.this.repaint();
        }
      });      
      // Fixed preferred size of 480 by 45 leaves room for the two radio rows above the 480 by 260
      // middle panel.
      buttonPanel.setPreferredSize(new Dimension(480, 45));
      addComponent(buttonPanel);
    }


    /**
     * Builds the chart-mode header with the object-type combo, creates the node objects offered by
     * the combo, wires the combo to swap trees, and puts middlePanel into the dialog.
     */
    @SuppressWarnings("unchecked")
    private void setupPanel() {
      JPanel headerPanel = new JPanel(new BorderLayout());
      headerPanel.setOpaque(false);
      // Left-aligned flow panel holding the prompt label and the combo; it sits at the west of
      // headerPanel so the combo keeps its natural width.
      final JPanel cbPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      cbPanel.setOpaque(false);
      cbPanel.add(CmlLabel.createSmallLabel(ClientCatalog.getMessage("REP_SelectObjectType")));
      serversNodeUi = new ScServersNodeUi(storageCenter);
      volumesNodeUi = new ScVolumesNodeUi(storageCenter);
      disksNodeUi = new ScDisksNodeUi(storageCenter);
      faultDomainNodeUi = new ScFaultDomainNodeUi(storageCenter);
      // Controllers are offered only to admin users; otherwise controllerNodeUi stays null and no
      // controller entry reaches rootList.
      if (storageCenter.isScUserAdmin()) {
        controllerNodeUi = new ScControllersNodeUi(storageCenter);
      }
      // A null preferences object is treated the same as a disallowed storage profile selection:
      // the storage profile node is neither created nor listed.
      ScUserPreferences userPrefs = service.getScUserPreferences();
      if(userPrefs != null && userPrefs.isAllowStorageProfileSelection()) {
        storageProfilesNodeUi = new ScStorageProfilesNodeUi(storageCenter);
      }
      // The combo order follows these adds: storage center, volumes, servers, disks, then
      // controllers and storage profiles when allowed, and fault domains last.
      rootList.add(storageCenter);
      rootList.add(volumesNodeUi);
      rootList.add(serversNodeUi);
      rootList.add(disksNodeUi);
      if (storageCenter.isScUserAdmin()) {
        rootList.add(controllerNodeUi);
      }
      if(userPrefs != null && userPrefs.isAllowStorageProfileSelection()) {
        rootList.add(storageProfilesNodeUi);
      }
      rootList.add(faultDomainNodeUi);
      // Creates the combo over rootList, passing storageCenter as the third argument.
      typeComboBox = CmlComboBox.create(false, rootList, storageCenter);
      cbPanel.add(typeComboBox);
      headerPanel.add(cbPanel, BorderLayout.WEST);
      
      // Rebuilds chartPanel on every selection change; removeAll also removes headerPanel, which
      // is why it is added back before the tree for the new type.
      typeComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          chartPanel.removeAll();
          chartPanel.add(headerPanel, BorderLayout.NORTH);
          CmlApiUiObject<? extends RallarelEmApiObject> selected = (CmlApiUiObject<? extends RallarelEmApiObject>) typeComboBox.getSelectedItem();
          // The storage center entry needs no object choice, so an empty 200 by 200 placeholder
          // keeps the layout the same size as the tree panels.
          if (selected.equals(storageCenter)) { //Storage Center
            JPanel storagePanel = new JPanel();
            storagePanel.setPreferredSize(new Dimension(200, 200)); 
            storagePanel.setOpaque(false);
            chartPanel.add(storagePanel, BorderLayout.CENTER);
          }else if (selected.equals(volumesNodeUi)) {
            // A tree is built only on its first selection, which avoids loading data from the
            // service for types the user never opens.
            if (volumeTreePanel == null) {
              createVolumePanel();
            }
            chartPanel.add(volumeTreePanel, BorderLayout.CENTER);
          }else if (selected.equals(serversNodeUi)) {
            if (serverTreePanel == null) {
              createServerPanel();
            }
            chartPanel.add(serverTreePanel, BorderLayout.CENTER);
          } else if (selected.equals(disksNodeUi)) {
            if (diskTreePanel == null) {
              createDiskPanel();
            }
            chartPanel.add(diskTreePanel, BorderLayout.CENTER);
          } else if (selected.equals(controllerNodeUi)) {
            if (controllerTreePanel == null) {
              createControllerPanel();
            }
            chartPanel.add(controllerTreePanel, BorderLayout.CENTER);
          } else if (selected.equals(storageProfilesNodeUi)) {
            if (spTreePanel == null) {
              createStorageProfilePanel();
            }
            chartPanel.add(spTreePanel, BorderLayout.CENTER);
          } else if (selected.equals(faultDomainNodeUi)) {
            if(faultDomainTreePanel == null) {
              createFaultDomainPanel();
            }
            chartPanel.add(faultDomainTreePanel, BorderLayout.CENTER);
          }
          // chartPanel changed its children, so it is validated and repainted again for the new
          // tree to appear.
          chartPanel.revalidate();
          chartPanel.repaint();
        }
      });
      
      // Until the combo fires, chartPanel shows only the header, which matches the storage center
      // entry needing no tree.
      chartPanel.add(headerPanel, BorderLayout.NORTH);
      chartPanel.setOpaque(false);
      
      middlePanel.setOpaque(false);
      // The panel starts with tablePanel because saveTable starts true and tableButton starts
      // selected.
      middlePanel.add(tablePanel);
      middlePanel.setPreferredSize(new Dimension(480, 260)); 
      addComponent(middlePanel);
    }
    
    
    /**
     * Builds the server checkbox tree from two maps returned by loadServersNode: index 0 holds
     * folder contents keyed by parent folder index, index 1 becomes serversHash with the children
     * of each server.
     */
    private void createServerPanel() {
      serverTreePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.CHECKBOX, serversNodeUi, true, new Dimension(200, 200));
      @SuppressWarnings("unchecked")
      List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> serversNodeHashList = service.loadServersNode(true);
      HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> serverFoldersHash = serversNodeHashList.get(0);
      // serversHash has to be assigned before addChildrenToTree runs, because the recursion reads
      // it as soon as it reaches the first ScServerUi.
      serversHash = serversNodeHashList.get(1);
      // Index 0 is the parent key for the top-level entries, so the walk starts from the entries
      // stored under 0.
      addChildrenToTree(serverFoldersHash, serverTreePanel.getRootNode(), Long.valueOf(0), serverTreePanel);
      // Updating is switched off and the root expanded only after every node has been added, the
      // same order as in the other tree builders.
      serverTreePanel.setUpdating(false);
      serverTreePanel.expandNode(serverTreePanel.getRootNode());
    }
    
    private void createVolumePanel() {
      volumeTreePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.CHECKBOX, volumesNodeUi, true, new Dimension(200, 200));
      // Volumes come as one map keyed by parent index; folders recurse within that same map, so no
      // second map is needed.
      HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>  volumesNodeHash = service.loadVolumesNode();
      addChildrenToTree(volumesNodeHash, volumeTreePanel.getRootNode(), Long.valueOf(0), volumeTreePanel);
      volumeTreePanel.setUpdating(false);
      volumeTreePanel.expandNode(volumeTreePanel.getRootNode());
    }
    
    private void createDiskPanel() {
      diskTreePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.CHECKBOX, disksNodeUi, true, new Dimension(200, 200));
      HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>  diskHash = service.loadDisksNode(true, false);
      addChildrenToTree(diskHash, diskTreePanel.getRootNode(), Long.valueOf(0), diskTreePanel);
      diskTreePanel.setUpdating(false);
      diskTreePanel.expandNode(diskTreePanel.getRootNode());
    }
    
    private void createControllerPanel() {
      controllerTreePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.CHECKBOX, controllerNodeUi, true, new Dimension(200, 200));
      @SuppressWarnings("unchecked")
      List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> controllerNodeHashList = service.loadControllerNode(true, false);
      HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> controllerHash = controllerNodeHashList.get(0);
      controllerPortHash = controllerNodeHashList.get(1);
      addChildrenToTree(controllerHash, controllerTreePanel.getRootNode(), Long.valueOf(0), controllerTreePanel);
      controllerTreePanel.setUpdating(false);
      controllerTreePanel.expandNode(controllerTreePanel.getRootNode());
    }
    
    
    /**
     * Builds the fault domain tree: entries under key 0 go under the root, then a group node is
     * added per transport type that has fault domains. Each fault domain then gets its physical
     * ports, and each port gets its children from controllerPortHash.
     */
    @SuppressWarnings("unchecked")
    private void createFaultDomainPanel() {
      faultDomainTreePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.CHECKBOX, faultDomainNodeUi, true, new Dimension(200, 200));

      List<Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> faultDomainNodeHashList = service.loadFaultDomainNode();
      faultDomainHash = faultDomainNodeHashList.get(0);
      physicalPortForFaultDomainHash  = faultDomainNodeHashList.get(1);

      // Controller data is loaded here as well because the ports under fault domains are
      // ScControllerPortUi nodes whose children are read from controllerPortHash; this assignment
      // replaces any map left by createControllerPanel.
      List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> controllerNodeHashList = service.loadControllerNode(false, false);
      controllerPortHash = controllerNodeHashList.get(1);
      addChildrenToTree(faultDomainHash, faultDomainTreePanel.getRootNode(), Long.valueOf(0), faultDomainTreePanel);
      // A missing key and an empty list both skip the group. For example, two Fibre Channel
      // domains and no iSCSI or SAS key give one Fibre Channel group node with two children and no
      // other group nodes.
      if (faultDomainHash.get((long)TransportTypeEnum.FibreChannel.getValue()) != null && faultDomainHash.get((long)TransportTypeEnum.FibreChannel.getValue()).size() > 0) {
        CmlTreePanel.CmlTreeNode fcNode = faultDomainTreePanel.addObject(faultDomainTreePanel.getRootNode(), fcFaultDomainsNodeUi);
        // The int transport value is turned into a Long before the lookup; an Integer key would
        // never equal the Long keys of this map, so both the long cast and Long.valueOf are
        // needed.
        addChildrenToTree(faultDomainHash.get(Long.valueOf(TransportTypeEnum.FibreChannel.getValue())), fcNode, faultDomainTreePanel);
      }
      if (faultDomainHash.get((long)TransportTypeEnum.Iscsi.getValue()) != null && faultDomainHash.get((long)TransportTypeEnum.Iscsi.getValue()).size() > 0) {
        CmlTreePanel.CmlTreeNode iscsiNode = faultDomainTreePanel.addObject(faultDomainTreePanel.getRootNode(), iscsiFaultDomainsNodeUi);
        addChildrenToTree(faultDomainHash.get(Long.valueOf(TransportTypeEnum.Iscsi.getValue())), iscsiNode, faultDomainTreePanel);
      }
      if (faultDomainHash.get((long)TransportTypeEnum.Sas.getValue()) != null && faultDomainHash.get((long)TransportTypeEnum.Sas.getValue()).size() > 0) {
        // Adds the SAS group node; only the local variable name is shared with the Fibre Channel
        // branch above.
        CmlTreePanel.CmlTreeNode fcNode = faultDomainTreePanel.addObject(faultDomainTreePanel.getRootNode(), sasFaultDomainsNodeUi) ;
        addChildrenToTree(faultDomainHash.get(Long.valueOf(TransportTypeEnum.Sas.getValue())), fcNode, faultDomainTreePanel);
      }
      faultDomainTreePanel.setUpdating(false);
      faultDomainTreePanel.expandNode(faultDomainTreePanel.getRootNode());
    }
    
    /**
     * Storage profiles form a flat list, so the collection overload adds them straight under the
     * root.
     */
    private void createStorageProfilePanel() {
      spTreePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.CHECKBOX, storageProfilesNodeUi, true, new Dimension(200, 200));
      
      // This local service variable hides the field but is fetched by the same serial number from
      // the same manager.
      StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getApiObject().getSerialNumber());
      Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> storageProfilesList = service.loadStorageProfileList();
      addChildrenToTree(storageProfilesList, spTreePanel.getRootNode(), spTreePanel);
      spTreePanel.setUpdating(false);
      spTreePanel.expandNode(spTreePanel.getRootNode());

    }
    

    
    /**
     * Depth-first walk that adds every entry stored under the parent key to the tree, then
     * recurses with the map that holds that entry's children. For example, with map {0: [folder A
     * with index 5], 5: [volume V]} it adds A under the node and then V under A.
     */
    @SuppressWarnings("unchecked")
    private void addChildrenToTree(Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, CmlTreePanel.CmlTreeNode node, Long parent, CmlTreePanel tree) {
      List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
      // A parent with no entry in the map has no children, which is what stops the recursion at
      // leaves.
      if (list == null) {
        return;
      }
      for (CmlApiScUiObject<? extends RallarelEmApiObject> obj: list) {
        CmlTreePanel.CmlTreeNode childNode = tree.addObject(node, obj);

        // Servers and controller ports are checked before the generic folder type, so their
        // children come from serversHash or controllerPortHash instead of the map currently being
        // walked.
        if (obj instanceof ScServerUi) {
          //servers
          addChildrenToTree(serversHash, childNode, ((ScServerUi) obj).getApiObjectIndex(), tree);
        } else if (obj instanceof ScControllerPortUi) {
          //controller ports
          addChildrenToTree(controllerPortHash, childNode, Long.valueOf(((ScControllerPortUi)obj).getApiObject().getIndex()), tree);
        } else if (obj instanceof CmlApiScFolderUiObject) {
          //regular folders
          addChildrenToTree(hash, childNode, ((CmlApiScFolderUiObject<? extends RallarelEmApiObject>)obj).getApiObjectIndex(), tree);
        } 


      }
    }
    
    /**
     * Adds a given collection under a node; the list must not be null because it is iterated
     * directly. Fault domains are the one type expanded further, with their physical ports from
     * physicalPortForFaultDomainHash.
     */
    @SuppressWarnings("unchecked")
    private void addChildrenToTree(Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> list, CmlTreePanel.CmlTreeNode node, CmlTreePanel tree) {
      for (CmlApiScUiObject<? extends RallarelEmApiObject> obj: list) {
        CmlTreePanel.CmlTreeNode childNode = tree.addObject(node, obj);
        if (obj instanceof ScFaultDomainUi) {
          // The fault domain index keys its ports, and each port then recurses into
          // controllerPortHash through the map overload.
          addChildrenToTree(physicalPortForFaultDomainHash, childNode, Long.valueOf(((ScFaultDomainUi)obj).getApiObject().getIndex()), tree);
        }
      }
    }
    

    
    /**
     * Ignores refreshPanel and returns okay, because all data this panel needs is loaded in the
     * constructor or when the combo changes.
     */
    @SuppressWarnings("unchecked")
    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
      return CmlDialogAnswer.okay();
    }
    
    /**
     * Table mode always uses the storage center title whatever the combo shows; in chart mode the
     * title follows the selected type. The generic catalog title is kept only if no branch
     * matches.
     */
    @SuppressWarnings("unchecked")
    protected String getExportTitle() {
      String title = ClientCatalog.getMessage("SC_IOUsageStats");
      CmlApiUiObject<? extends RallarelEmApiObject> selected = (CmlApiUiObject<? extends RallarelEmApiObject>) typeComboBox.getSelectedItem();

      // saveTable is checked before the selection, so in table mode the combo item has no effect
      // on the title.
      if (saveTable) {
        title = ClientCatalog.getMessage("REP_IOUsageStorageCenter", storageCenter.getApiObject().getName()); 
      } else if (selected.equals(storageCenter)) {
        title = ClientCatalog.getMessage("REP_SystemIOUsageStats", storageCenter.getApiObject().getName());    
      } else if (selected.equals(volumesNodeUi)) {
        title = ClientCatalog.getMessage("REP_VolumeIOUsageStats", storageCenter.getApiObject().getName());
      } else if (selected.equals(serversNodeUi)) {
        title = ClientCatalog.getMessage("REP_ServerIOUsageStats", storageCenter.getApiObject().getName());    
      } else if (selected.equals(disksNodeUi)) {
        title = ClientCatalog.getMessage("REP_DiskIOUsageStats", storageCenter.getApiObject().getName());    
      } else if (selected.equals(controllerNodeUi)) {
        title = ClientCatalog.getMessage("REP_ControllerIOUsageStats", storageCenter.getApiObject().getName());
      } else if (selected.equals(storageProfilesNodeUi)) {
        title = ClientCatalog.getMessage("REP_SpUsageStats", storageCenter.getApiObject().getName());    
      } else if (selected.equals(faultDomainNodeUi)) {
        title = ClientCatalog.getMessage("REP_FaultDomainIOUsageStats", storageCenter.getApiObject().getName());    
      }
      
      
      return title;
    }
    
    /**
     * Returns false on a failed export, so the base panel can treat the save as not done; any
     * exception from loading or writing is turned into the dialog's error strings here.
     */
    protected boolean exportData(CmlApiExportHandler iHandler) {
      
      try {
        
        // Columns are built first because the chart-mode helpers read the column fields; table
        // mode supplies its own columns from ScMostActiveIoUsageUi.
        createColumns();
        
        if(saveTable) {
          saveTableData(handler);
              
        } else {
          // exportChartData returns false only when a tree type has nothing checked, and it has
          // already set the error text, so it is passed straight up.
          if(!exportChartData(handler)) {
            return false;
          }
        }

      } catch (Exception ex) {
        
        // Stores the message twice, once from the catalog fixed to English with the exception
        // message and once in the default locale with the localized message.
        setErrorString(CommonMessageCatalog.getMessage(Locale.ENGLISH, "Dialog_ErrorSavingFile", ex.getMessage()), 
            CommonMessageCatalog.getMessage("Dialog_ErrorSavingFile", ex.getLocalizedMessage()));
        return false;
      }
      
      return true;
    }
    
    /**
     * Each list starts with a time column 100 wide followed by metric columns 80 wide, in the same
     * metric order for every type so exported sheets line up column by column.
     */
    private void createColumns() {
      scColumns = new ArrayList<CmlApiUiColumn>();
      scColumns.add(new CmlApiUiColumn(StorageCenterIoUsage.gTime, 100));
      scColumns.add(new CmlApiUiColumn(StorageCenterIoUsage.gFrontEndReadIops, 80));
      scColumns.add(new CmlApiUiColumn(StorageCenterIoUsage.gFrontEndWriteIops, 80));
      scColumns.add(new CmlApiUiColumn(StorageCenterIoUsage.gFrontEndTotalIops, 80));
      scColumns.add(new CmlApiUiColumn(StorageCenterIoUsage.gBackEndReadIops, 80));
      scColumns.add(new CmlApiUiColumn(StorageCenterIoUsage.gBackEndWriteIops, 80));
      scColumns.add(new CmlApiUiColumn(StorageCenterIoUsage.gBackEndTotalIops, 80));
      scColumns.add(new CmlApiUiColumn(StorageCenterIoUsage.gFrontEndReadKbPerSecond, 80));
      scColumns.add(new CmlApiUiColumn(StorageCenterIoUsage.gFrontEndWriteKbPerSecond, 80));
      scColumns.add(new CmlApiUiColumn(StorageCenterIoUsage.gFrontEndTotalKbPerSecond, 80));
      scColumns.add(new CmlApiUiColumn(StorageCenterIoUsage.gBackEndReadKbPerSecond, 80));
      scColumns.add(new CmlApiUiColumn(StorageCenterIoUsage.gBackEndWriteKbPerSecond, 80));
      scColumns.add(new CmlApiUiColumn(StorageCenterIoUsage.gBackEndTotalKbPerSecond, 80));
      scColumns.add(new CmlApiUiColumn(StorageCenterIoUsage.gIoPending, 80));
      
      volumeFolderColumns = new ArrayList<CmlApiUiColumn>();
      volumeFolderColumns.add(new CmlApiUiColumn(ScVolumeFolderIoUsage.gTime, 100));
      volumeFolderColumns.add(new CmlApiUiColumn(ScVolumeFolderIoUsage.gReadIops, 80));
      volumeFolderColumns.add(new CmlApiUiColumn(ScVolumeFolderIoUsage.gWriteIops, 80));
      volumeFolderColumns.add(new CmlApiUiColumn(ScVolumeFolderIoUsage.gTotalIops, 80));
      volumeFolderColumns.add(new CmlApiUiColumn(ScVolumeFolderIoUsage.gReadKbPerSecond, 80));
      volumeFolderColumns.add(new CmlApiUiColumn(ScVolumeFolderIoUsage.gWriteKbPerSecond, 80));
      volumeFolderColumns.add(new CmlApiUiColumn(ScVolumeFolderIoUsage.gTotalKbPerSecond, 80));
      volumeFolderColumns.add(new CmlApiUiColumn(ScVolumeFolderIoUsage.gReadLatency, 80));
      volumeFolderColumns.add(new CmlApiUiColumn(ScVolumeFolderIoUsage.gWriteLatency, 80));      
      // Average KB per I/O is shown with a unit: a row whose average is 12 exports as "12 KB".
      // Rows of any other API type fall back to the default rendering.
      volumeFolderColumns.add(new CmlApiUiColumn(ScVolumeFolderIoUsage.gAverageKbPerIo, 80) {
        @Override
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
          if (object.getApiObject() instanceof ScVolumeFolderIoUsage) {
            return ((ScVolumeFolderIoUsage)object.getApiObject()).getAverageKbPerIo() + " KB";
          }
          return super.getStringValue(object, isCheckBox);
        };
      });
      // Volume folder, volume, disk class, disk and storage profile lists end with pending I/O;
      // server, HBA and full server folder lists end with transfer latency instead.
      volumeFolderColumns.add(new CmlApiUiColumn(ScVolumeFolderIoUsage.gIoPending, 80));
      
      volumeColumns = new ArrayList<CmlApiUiColumn>();
      volumeColumns.add(new CmlApiUiColumn(ScVolumeIoUsage.gTime, 100));
      volumeColumns.add(new CmlApiUiColumn(ScVolumeIoUsage.gReadIops, 80));
      volumeColumns.add(new CmlApiUiColumn(ScVolumeIoUsage.gWriteIops, 80));
      volumeColumns.add(new CmlApiUiColumn(ScVolumeIoUsage.gTotalIops, 80));
      volumeColumns.add(new CmlApiUiColumn(ScVolumeIoUsage.gReadKbPerSecond, 80));
      volumeColumns.add(new CmlApiUiColumn(ScVolumeIoUsage.gWriteKbPerSecond, 80));
      volumeColumns.add(new CmlApiUiColumn(ScVolumeIoUsage.gTotalKbPerSecond, 80));
      volumeColumns.add(new CmlApiUiColumn(ScVolumeIoUsage.gReadLatency, 80));
      volumeColumns.add(new CmlApiUiColumn(ScVolumeIoUsage.gWriteLatency, 80));      
      volumeColumns.add(new CmlApiUiColumn(ScVolumeIoUsage.gAverageKbPerIo, 80) {
        @Override
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
          if (object.getApiObject() instanceof ScVolumeIoUsage) {
            return ((ScVolumeIoUsage)object.getApiObject()).getAverageKbPerIo() + " KB";
          }
          return super.getStringValue(object, isCheckBox);
        };
      });
      volumeColumns.add(new CmlApiUiColumn(ScVolumeIoUsage.gIoPending, 80));

      serverColumns = new ArrayList<CmlApiUiColumn>();
      serverColumns.add(new CmlApiUiColumn(ScServerIoUsage.gTime, 100));
      serverColumns.add(new CmlApiUiColumn(ScServerIoUsage.gReadIops, 80));
      serverColumns.add(new CmlApiUiColumn(ScServerIoUsage.gWriteIops, 80));
      serverColumns.add(new CmlApiUiColumn(ScServerIoUsage.gTotalIops, 80));
      serverColumns.add(new CmlApiUiColumn(ScServerIoUsage.gReadKbPerSecond, 80));
      serverColumns.add(new CmlApiUiColumn(ScServerIoUsage.gWriteKbPerSecond, 80));
      serverColumns.add(new CmlApiUiColumn(ScServerIoUsage.gTotalKbPerSecond, 80));
      serverColumns.add(new CmlApiUiColumn(ScServerIoUsage.gReadLatency, 80));
      serverColumns.add(new CmlApiUiColumn(ScServerIoUsage.gWriteLatency, 80));      
      serverColumns.add(new CmlApiUiColumn(ScServerIoUsage.gAverageKbPerIo, 80) {
        @Override
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
          if (object.getApiObject() instanceof ScServerIoUsage) {
            return ((ScServerIoUsage)object.getApiObject()).getAverageKbPerIo() + " KB";
          }
          return super.getStringValue(object, isCheckBox);
        };
      });
      // Server rows end with transfer latency rather than pending I/O, and HBA rows follow the
      // same layout.
      serverColumns.add(new CmlApiUiColumn(ScServerIoUsage.gXferLatency, 80));

      hbaColumns = new ArrayList<CmlApiUiColumn>();
      hbaColumns.add(new CmlApiUiColumn(ScServerHbaIoUsage.gTime, 100));
      hbaColumns.add(new CmlApiUiColumn(ScServerHbaIoUsage.gReadIops, 80));
      hbaColumns.add(new CmlApiUiColumn(ScServerHbaIoUsage.gWriteIops, 80));
      hbaColumns.add(new CmlApiUiColumn(ScServerHbaIoUsage.gTotalIops, 80));
      hbaColumns.add(new CmlApiUiColumn(ScServerHbaIoUsage.gReadKbPerSecond, 80));
      hbaColumns.add(new CmlApiUiColumn(ScServerHbaIoUsage.gWriteKbPerSecond, 80));
      hbaColumns.add(new CmlApiUiColumn(ScServerHbaIoUsage.gTotalKbPerSecond, 80));
      hbaColumns.add(new CmlApiUiColumn(ScServerHbaIoUsage.gReadLatency, 80));
      hbaColumns.add(new CmlApiUiColumn(ScServerHbaIoUsage.gWriteLatency, 80));      
      hbaColumns.add(new CmlApiUiColumn(ScServerHbaIoUsage.gAverageKbPerIo, 80) {
        @Override
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
          if (object.getApiObject() instanceof ScServerHbaIoUsage) {
            return ((ScServerHbaIoUsage)object.getApiObject()).getAverageKbPerIo() + " KB";
          }
          return super.getStringValue(object, isCheckBox);
        };
      });
      hbaColumns.add(new CmlApiUiColumn(ScServerHbaIoUsage.gXferLatency, 80));
      
      // Same as serverFolderColumns without transfer latency; used only for the all-servers list
      // produced when the servers root node is checked.
      serverFolderColumnsBasic = new ArrayList<CmlApiUiColumn>();
      serverFolderColumnsBasic.add(new CmlApiUiColumn(ScServerFolderIoUsage.gTime, 100));
      serverFolderColumnsBasic.add(new CmlApiUiColumn(ScServerFolderIoUsage.gReadIops, 80));
      serverFolderColumnsBasic.add(new CmlApiUiColumn(ScServerFolderIoUsage.gWriteIops, 80));
      serverFolderColumnsBasic.add(new CmlApiUiColumn(ScServerFolderIoUsage.gTotalIops, 80));
      serverFolderColumnsBasic.add(new CmlApiUiColumn(ScServerFolderIoUsage.gReadKbPerSecond, 80));
      serverFolderColumnsBasic.add(new CmlApiUiColumn(ScServerFolderIoUsage.gWriteKbPerSecond, 80));
      serverFolderColumnsBasic.add(new CmlApiUiColumn(ScServerFolderIoUsage.gTotalKbPerSecond, 80));
      serverFolderColumnsBasic.add(new CmlApiUiColumn(ScServerFolderIoUsage.gReadLatency, 80));
      serverFolderColumnsBasic.add(new CmlApiUiColumn(ScServerFolderIoUsage.gWriteLatency, 80));      
      serverFolderColumnsBasic.add(new CmlApiUiColumn(ScServerFolderIoUsage.gAverageKbPerIo, 80) {
        @Override
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
          if (object.getApiObject() instanceof ScServerFolderIoUsage) {
            return ((ScServerFolderIoUsage)object.getApiObject()).getAverageKbPerIo() + " KB";
          }
          return super.getStringValue(object, isCheckBox);
        };
      });
      
      
      // Full server folder columns including transfer latency, used for each checked server
      // folder.
      serverFolderColumns = new ArrayList<CmlApiUiColumn>();
      serverFolderColumns.add(new CmlApiUiColumn(ScServerFolderIoUsage.gTime, 100));
      serverFolderColumns.add(new CmlApiUiColumn(ScServerFolderIoUsage.gReadIops, 80));
      serverFolderColumns.add(new CmlApiUiColumn(ScServerFolderIoUsage.gWriteIops, 80));
      serverFolderColumns.add(new CmlApiUiColumn(ScServerFolderIoUsage.gTotalIops, 80));
      serverFolderColumns.add(new CmlApiUiColumn(ScServerFolderIoUsage.gReadKbPerSecond, 80));
      serverFolderColumns.add(new CmlApiUiColumn(ScServerFolderIoUsage.gWriteKbPerSecond, 80));
      serverFolderColumns.add(new CmlApiUiColumn(ScServerFolderIoUsage.gTotalKbPerSecond, 80));
      serverFolderColumns.add(new CmlApiUiColumn(ScServerFolderIoUsage.gReadLatency, 80));
      serverFolderColumns.add(new CmlApiUiColumn(ScServerFolderIoUsage.gWriteLatency, 80));      
      serverFolderColumns.add(new CmlApiUiColumn(ScServerFolderIoUsage.gAverageKbPerIo, 80) {
        @Override
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
          if (object.getApiObject() instanceof ScServerFolderIoUsage) {
            return ((ScServerFolderIoUsage)object.getApiObject()).getAverageKbPerIo() + " KB";
          }
          return super.getStringValue(object, isCheckBox);
        };
      });
      serverFolderColumns.add(new CmlApiUiColumn(ScServerFolderIoUsage.gXferLatency, 80));
      
      diskClassColumns = new ArrayList<CmlApiUiColumn>();
      diskClassColumns.add(new CmlApiUiColumn(ScDiskClassIoUsage.gTime, 100));
      diskClassColumns.add(new CmlApiUiColumn(ScDiskClassIoUsage.gReadIops, 80));
      diskClassColumns.add(new CmlApiUiColumn(ScDiskClassIoUsage.gWriteIops, 80));
      diskClassColumns.add(new CmlApiUiColumn(ScDiskClassIoUsage.gTotalIops, 80));
      diskClassColumns.add(new CmlApiUiColumn(ScDiskClassIoUsage.gReadKbPerSecond, 80));
      diskClassColumns.add(new CmlApiUiColumn(ScDiskClassIoUsage.gWriteKbPerSecond, 80));
      diskClassColumns.add(new CmlApiUiColumn(ScDiskClassIoUsage.gTotalKbPerSecond, 80));
      diskClassColumns.add(new CmlApiUiColumn(ScDiskClassIoUsage.gReadLatency, 80));
      diskClassColumns.add(new CmlApiUiColumn(ScDiskClassIoUsage.gWriteLatency, 80));      
      diskClassColumns.add(new CmlApiUiColumn(ScDiskClassIoUsage.gAverageKbPerIo, 80) {
        @Override
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
          if (object.getApiObject() instanceof ScDiskClassIoUsage) {
            return ((ScDiskClassIoUsage)object.getApiObject()).getAverageKbPerIo() + " KB";
          }
          return super.getStringValue(object, isCheckBox);
        };
      });
      diskClassColumns.add(new CmlApiUiColumn(ScDiskClassIoUsage.gIoPending, 80));
      
      diskColumns = new ArrayList<CmlApiUiColumn>();
      diskColumns.add(new CmlApiUiColumn(ScDiskIoUsage.gTime, 100));
      diskColumns.add(new CmlApiUiColumn(ScDiskIoUsage.gReadIops, 80));
      diskColumns.add(new CmlApiUiColumn(ScDiskIoUsage.gWriteIops, 80));
      diskColumns.add(new CmlApiUiColumn(ScDiskIoUsage.gTotalIops, 80));
      diskColumns.add(new CmlApiUiColumn(ScDiskIoUsage.gReadKbPerSecond, 80));
      diskColumns.add(new CmlApiUiColumn(ScDiskIoUsage.gWriteKbPerSecond, 80));
      diskColumns.add(new CmlApiUiColumn(ScDiskIoUsage.gTotalKbPerSecond, 80));
      diskColumns.add(new CmlApiUiColumn(ScDiskIoUsage.gReadLatency, 80));
      diskColumns.add(new CmlApiUiColumn(ScDiskIoUsage.gWriteLatency, 80));      
      diskColumns.add(new CmlApiUiColumn(ScDiskIoUsage.gAverageKbPerIo, 80) {
        @Override
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
          if (object.getApiObject() instanceof ScDiskIoUsage) {
            return ((ScDiskIoUsage)object.getApiObject()).getAverageKbPerIo() + " KB";
          }
          return super.getStringValue(object, isCheckBox);
        };
      });
      diskColumns.add(new CmlApiUiColumn(ScDiskIoUsage.gIoPending, 80));
      
      // Controller metrics without CPU and memory usage; used for the all-controllers list, for
      // controller port types and for controller ports, including the ports under fault domains.
      controllerColumnsBasic = new ArrayList<CmlApiUiColumn>();
      controllerColumnsBasic.add(new CmlApiUiColumn(ScControllerIoUsage.gTime, 100));
      controllerColumnsBasic.add(new CmlApiUiColumn(ScControllerIoUsage.gReadIops, 80));
      controllerColumnsBasic.add(new CmlApiUiColumn(ScControllerIoUsage.gWriteIops, 80));
      controllerColumnsBasic.add(new CmlApiUiColumn(ScControllerIoUsage.gTotalIops, 80));
      controllerColumnsBasic.add(new CmlApiUiColumn(ScControllerIoUsage.gReadKbPerSecond, 80));
      controllerColumnsBasic.add(new CmlApiUiColumn(ScControllerIoUsage.gWriteKbPerSecond, 80));
      controllerColumnsBasic.add(new CmlApiUiColumn(ScControllerIoUsage.gTotalKbPerSecond, 80));
      controllerColumnsBasic.add(new CmlApiUiColumn(ScControllerIoUsage.gReadLatency, 80));
      controllerColumnsBasic.add(new CmlApiUiColumn(ScControllerIoUsage.gWriteLatency, 80));      
      controllerColumnsBasic.add(new CmlApiUiColumn(ScControllerIoUsage.gAverageKbPerIo, 80) {
        @Override
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
          if (object.getApiObject() instanceof ScControllerIoUsage) {
            return ((ScControllerIoUsage)object.getApiObject()).getAverageKbPerIo() + " KB";
          }
          return super.getStringValue(object, isCheckBox);
        };
      });
      
      // Adds CPU and memory percentage columns after the shared metrics; used only for
      // individually checked controllers.
      controllerColumns = new ArrayList<CmlApiUiColumn>();
      controllerColumns.add(new CmlApiUiColumn(ScControllerIoUsage.gTime, 100));
      controllerColumns.add(new CmlApiUiColumn(ScControllerIoUsage.gReadIops, 80));
      controllerColumns.add(new CmlApiUiColumn(ScControllerIoUsage.gWriteIops, 80));
      controllerColumns.add(new CmlApiUiColumn(ScControllerIoUsage.gTotalIops, 80));
      controllerColumns.add(new CmlApiUiColumn(ScControllerIoUsage.gReadKbPerSecond, 80));
      controllerColumns.add(new CmlApiUiColumn(ScControllerIoUsage.gWriteKbPerSecond, 80));
      controllerColumns.add(new CmlApiUiColumn(ScControllerIoUsage.gTotalKbPerSecond, 80));
      controllerColumns.add(new CmlApiUiColumn(ScControllerIoUsage.gReadLatency, 80));
      controllerColumns.add(new CmlApiUiColumn(ScControllerIoUsage.gWriteLatency, 80));      
      controllerColumns.add(new CmlApiUiColumn(ScControllerIoUsage.gAverageKbPerIo, 80) {
        @Override
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
          if (object.getApiObject() instanceof ScControllerIoUsage) {
            return ((ScControllerIoUsage)object.getApiObject()).getAverageKbPerIo() + " KB";
          }
          return super.getStringValue(object, isCheckBox);
        };
      });
      controllerColumns.add(new CmlApiUiColumn(ScControllerIoUsage.gCpuPercentUsage, 80));
      controllerColumns.add(new CmlApiUiColumn(ScControllerIoUsage.gMemoryPercentUsage, 80));
      
      spColumns = new ArrayList<CmlApiUiColumn>();
      spColumns.add(new CmlApiUiColumn(ScStorageProfileIoUsage.gTime, 100));
      spColumns.add(new CmlApiUiColumn(ScStorageProfileIoUsage.gReadIops, 80));
      spColumns.add(new CmlApiUiColumn(ScStorageProfileIoUsage.gWriteIops, 80));
      spColumns.add(new CmlApiUiColumn(ScStorageProfileIoUsage.gTotalIops, 80));
      spColumns.add(new CmlApiUiColumn(ScStorageProfileIoUsage.gReadKbPerSecond, 80));
      spColumns.add(new CmlApiUiColumn(ScStorageProfileIoUsage.gWriteKbPerSecond, 80));
      spColumns.add(new CmlApiUiColumn(ScStorageProfileIoUsage.gTotalKbPerSecond, 80));
      spColumns.add(new CmlApiUiColumn(ScStorageProfileIoUsage.gReadLatency, 80));
      spColumns.add(new CmlApiUiColumn(ScStorageProfileIoUsage.gWriteLatency, 80));      
      spColumns.add(new CmlApiUiColumn(ScStorageProfileIoUsage.gAverageKbPerIo, 80) {
        @Override
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
          if (object.getApiObject() instanceof ScStorageProfileIoUsage) {
            return ((ScStorageProfileIoUsage)object.getApiObject()).getAverageKbPerIo() + " KB";
          }
          return super.getStringValue(object, isCheckBox);
        };
      });
      spColumns.add(new CmlApiUiColumn(ScStorageProfileIoUsage.gIoPending, 80));
      
      // Fault domain lists stop at the average KB per I/O column, with no trailing pending I/O or
      // latency column, and serve the all-domains list, each fault domain and each transport
      // group.
      faultDomainColumns = new ArrayList<CmlApiUiColumn>();
      faultDomainColumns.add(new CmlApiUiColumn(ScFaultDomainIoUsage.gTime, 100));
      faultDomainColumns.add(new CmlApiUiColumn(ScFaultDomainIoUsage.gReadIops, 80));
      faultDomainColumns.add(new CmlApiUiColumn(ScFaultDomainIoUsage.gWriteIops, 80));
      faultDomainColumns.add(new CmlApiUiColumn(ScFaultDomainIoUsage.gTotalIops, 80));
      faultDomainColumns.add(new CmlApiUiColumn(ScFaultDomainIoUsage.gReadKbPerSecond, 80));
      faultDomainColumns.add(new CmlApiUiColumn(ScFaultDomainIoUsage.gWriteKbPerSecond, 80));
      faultDomainColumns.add(new CmlApiUiColumn(ScFaultDomainIoUsage.gTotalKbPerSecond, 80));
      faultDomainColumns.add(new CmlApiUiColumn(ScFaultDomainIoUsage.gReadLatency, 80));
      faultDomainColumns.add(new CmlApiUiColumn(ScFaultDomainIoUsage.gWriteLatency, 80));      
      faultDomainColumns.add(new CmlApiUiColumn(ScFaultDomainIoUsage.gAverageKbPerIo, 80) {
        @Override
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
          if (object.getApiObject() instanceof ScFaultDomainIoUsage) {
            return ((ScFaultDomainIoUsage)object.getApiObject()).getAverageKbPerIo() + " KB";
          }
          return super.getStringValue(object, isCheckBox);
        };
      });
      
    }
    
    /**
     * Adds one most-active list per checked box, asking ioPanel for that type with 0L as the
     * second argument. The lists are added as volume, server, disk, remote storage center, fault
     * domain, controller, which differs from the checkbox order on screen. Always returns true;
     * with no box checked nothing is added but the locale is still set.
     */
    private boolean saveTableData(CmlApiExportHandler handler) {
      if (volumeChBox.isSelected()) {
        Collection<ScMostActiveIoUsageUi> list = ioPanel.getMostActiveType(ScObjectTypeEnum.Volume, 0L);
        // The collection is copied into an ArrayList before being handed to the export object.
        ArrayList<ScMostActiveIoUsageUi> volumeList = new ArrayList<ScMostActiveIoUsageUi>(list);
        // Volume and disk lists share one column set and column grouping, and server and remote
        // storage center lists share another.
        CmlApiExportObject<CmlBasicApiUiObject.CmlBasicApiObject>objList = new CmlApiExportObject<CmlBasicApiUiObject.CmlBasicApiObject>(ClientCatalog.getMessage("REP_VolumeReportingUsage"), 
            ScMostActiveIoUsageUi.getVolumeOrDiskColumns(Locale.getDefault()), volumeList, ScMostActiveIoUsageUi.getVolumeOrDiskColumnGroups(Locale.getDefault()));
        handler.addObjectList(objList);
      }
      
      if (serverChBox.isSelected()) {
        @SuppressWarnings("unchecked") Collection<ScMostActiveIoUsageUi> list = ioPanel.getMostActiveType(ScObjectTypeEnum.Server, 0L);
        ArrayList<ScMostActiveIoUsageUi> serverList = new ArrayList<ScMostActiveIoUsageUi>(list);
        CmlApiExportObject<CmlBasicApiUiObject.CmlBasicApiObject>objList = new CmlApiExportObject<CmlBasicApiUiObject.CmlBasicApiObject>(ClientCatalog.getMessage("REP_ServerReportingUsage"), 
            ScMostActiveIoUsageUi.getServerOrRemoteScColumns(Locale.getDefault()), serverList, ScMostActiveIoUsageUi.getServerOrRemoteScColumnGroups(Locale.getDefault()));
        handler.addObjectList(objList);
      }
      
      if (diskChBox.isSelected()) {
        @SuppressWarnings("unchecked") Collection<ScMostActiveIoUsageUi> list = ioPanel.getMostActiveType(ScObjectTypeEnum.Disk, 0L);
        ArrayList<ScMostActiveIoUsageUi> diskList = new ArrayList<ScMostActiveIoUsageUi>(list);
        CmlApiExportObject<CmlBasicApiUiObject.CmlBasicApiObject>objList = new CmlApiExportObject<CmlBasicApiUiObject.CmlBasicApiObject>(ClientCatalog.getMessage("REP_DiskReportingIOUsage"), 
            ScMostActiveIoUsageUi.getVolumeOrDiskColumns(Locale.getDefault()), diskList, ScMostActiveIoUsageUi.getVolumeOrDiskColumnGroups(Locale.getDefault()));
        handler.addObjectList(objList);
      }
      
      if (remoteScChBox.isSelected()) {
        @SuppressWarnings("unchecked") Collection<ScMostActiveIoUsageUi> list = ioPanel.getMostActiveType(ScObjectTypeEnum.RemoteStorageCenter, 0L);
        ArrayList<ScMostActiveIoUsageUi> remoteScList = new ArrayList<ScMostActiveIoUsageUi>(list);
        CmlApiExportObject<CmlBasicApiUiObject.CmlBasicApiObject>objList = new CmlApiExportObject<CmlBasicApiUiObject.CmlBasicApiObject>(ClientCatalog.getMessage("REP_RemoteScReportingUsage"), 
            ScMostActiveIoUsageUi.getServerOrRemoteScColumns(Locale.getDefault()), remoteScList, ScMostActiveIoUsageUi.getServerOrRemoteScColumnGroups(Locale.getDefault()));
        handler.addObjectList(objList);
      }

      if (faultDomainChBox.isSelected()) {
        @SuppressWarnings("unchecked") Collection<ScMostActiveIoUsageUi> list = ioPanel.getMostActiveType(ScObjectTypeEnum.FaultDomain, 0L);
        ArrayList<ScMostActiveIoUsageUi> faultDomainList = new ArrayList<ScMostActiveIoUsageUi>(list);
        CmlApiExportObject<CmlBasicApiUiObject.CmlBasicApiObject>objList = new CmlApiExportObject<CmlBasicApiUiObject.CmlBasicApiObject>(ClientCatalog.getMessage("REP_FaultDomainReportingUsage"), 
            ScMostActiveIoUsageUi.getFaultDomainColumns(Locale.getDefault()), faultDomainList, ScMostActiveIoUsageUi.getFaultDomainColumnGroups(Locale.getDefault()));
        handler.addObjectList(objList);
      }
      
      if (controllerChBox.isSelected()) {
        @SuppressWarnings("unchecked")
        Collection<ScMostActiveIoUsageUi> list = ioPanel.getMostActiveType(ScObjectTypeEnum.Controller, 0L);
        ArrayList<ScMostActiveIoUsageUi> controllerList = new ArrayList<ScMostActiveIoUsageUi>(list);
        // Controller lists use their own column set and grouping, obtained through the
        // getContorllerColumns method of ScMostActiveIoUsageUi.
        CmlApiExportObject<CmlBasicApiUiObject.CmlBasicApiObject>objList = new CmlApiExportObject<CmlBasicApiUiObject.CmlBasicApiObject>(ClientCatalog.getMessage("REP_ControllerReportingUsage"), 
            ScMostActiveIoUsageUi.getContorllerColumns(Locale.getDefault()), controllerList, ScMostActiveIoUsageUi.getControllerColumnGroups(Locale.getDefault()));
        handler.addObjectList(objList);
      }

      
      // Looks up the enum for the default locale's string; when no constant matches, the export
      // falls back to en_US.
      LanguageLocaleEnum locale = LanguageLocaleEnum.getEnum(Locale.getDefault().toString());
      handler.setLocale((locale == null ? LanguageLocaleEnum.en_US : locale));

      return true;
    }
    
    /**
     * Dispatches on the combo selection. The storage center entry exports without any choice,
     * while each tree type requires at least one checked node, otherwise it sets an error and
     * returns false before anything is added to the handler.
     */
    @SuppressWarnings("unchecked")
    private boolean exportChartData(CmlApiExportHandler handler) {
      
      CmlApiUiObject<? extends RallarelEmApiObject> selected = (CmlApiUiObject<? extends RallarelEmApiObject>) typeComboBox.getSelectedItem();
      if (selected.equals(storageCenter)) { //Storage Center
        addStorageCenterToHandler(handler);
      } else if (selected.equals(volumesNodeUi)) {
        ArrayList<CmlApiUiObject<?>> selectedList = null;
        selectedList = volumeTreePanel.getCheckedList();
        // A null or empty checked list counts as no selection; the error is set in English and in
        // the default locale, as in exportData.
        if (selectedList == null || selectedList.size() == 0) {     
          setErrorString(ClientCatalog.getMessage(Locale.ENGLISH, "REP_MustSelectOneObjectExport"), ClientCatalog.getMessage("REP_MustSelectOneObjectExport"));
          return false;
        } 
        
        addVolumeListToHandler(handler, selectedList);
        
        
      }else if (selected.equals(serversNodeUi)) {
        ArrayList<CmlApiUiObject<?>> selectedList = null;
        selectedList = serverTreePanel.getCheckedList();
        if (selectedList == null || selectedList.size() == 0) {      
          setErrorString(ClientCatalog.getMessage(Locale.ENGLISH, "REP_MustSelectOneObjectExport"), ClientCatalog.getMessage("REP_MustSelectOneObjectExport"));
          return false;
        } 
        
        addServerListToHandler(handler, selectedList);
        
      } else if (selected.equals(disksNodeUi)) {
        ArrayList<CmlApiUiObject<?>> selectedList = null;
        selectedList = diskTreePanel.getCheckedList();
        if (selectedList == null || selectedList.size() == 0) {
          setErrorString(ClientCatalog.getMessage(Locale.ENGLISH, "REP_MustSelectOneObjectExport"), ClientCatalog.getMessage("REP_MustSelectOneObjectExport"));
          return false;
        } 
        
        addDiskListToHandler(handler, selectedList);
        
      } else if (selected.equals(controllerNodeUi)) {
        ArrayList<CmlApiUiObject<?>> selectedList = null;
        selectedList = controllerTreePanel.getCheckedList();
        if (selectedList == null || selectedList.size() == 0) {
          setErrorString(ClientCatalog.getMessage(Locale.ENGLISH, "REP_MustSelectOneObjectExport"), ClientCatalog.getMessage("REP_MustSelectOneObjectExport"));
          return false;
        } 
        
        addControllerListToHandler(handler, selectedList);
        
      } else if (selected.equals(storageProfilesNodeUi)) {
        ArrayList<CmlApiUiObject<?>> selectedList = null;
        selectedList = spTreePanel.getCheckedList();
        if (selectedList == null || selectedList.size() == 0) {
          setErrorString(ClientCatalog.getMessage(Locale.ENGLISH, "REP_MustSelectOneObjectExport"), ClientCatalog.getMessage("REP_MustSelectOneObjectExport"));
          return false;
        } 
        
        addSpListToHandler(handler, selectedList);
        
      } else if (selected.equals(faultDomainNodeUi)) {
        ArrayList<CmlApiUiObject<?>> selectedList = null;
        selectedList = faultDomainTreePanel.getCheckedList();
        if (selectedList == null || selectedList.size() == 0) {
          setErrorString(ClientCatalog.getMessage(Locale.ENGLISH, "REP_MustSelectOneObjectExport"), ClientCatalog.getMessage("REP_MustSelectOneObjectExport"));
          return false;
        } 
        
        addFaultDomainListToHandler(handler, selectedList);
        
      }

      // The locale is set after the lists are added, with the same en_US fallback as table mode.
      LanguageLocaleEnum locale = LanguageLocaleEnum.getEnum(Locale.getDefault().toString());
      handler.setLocale((locale == null ? LanguageLocaleEnum.en_US : locale));

      return true;
    }
    
    /**
     * Fetches the storage center statistics array from the manager, copies it into a list, wraps
     * each entry as a UI object and adds it as one list with the storage center columns.
     */
    private void addStorageCenterToHandler(CmlApiExportHandler handler) {
      StorageCenterIoUsage[] stats = manager.getStorageCenterStats(storageCenter.getApiObject(), ioPanel);
      ArrayList<StorageCenterIoUsage> list = new ArrayList<StorageCenterIoUsage>();
      for (StorageCenterIoUsage stat : stats) {
        list.add(stat);
      }
      
      @SuppressWarnings("unchecked")
      ArrayList<? extends CmlApiUiObject<StorageCenterIoUsage>> storageCenterIoList = CmlAbstractApiUiObject.createUiObjList(list);
      CmlApiExportObject<StorageCenterIoUsage>objList = new CmlApiExportObject<StorageCenterIoUsage>(ClientCatalog.getMessage("REP_SystemIOUsage"), scColumns,
          storageCenterIoList);
      handler.addObjectList(objList);
    }
    
    /**
     * Sorts the checked nodes into the root marker, folders and volumes, then adds the
     * storage-center-wide volume list first, then one list per folder, then one per volume. For
     * example, checking the root, one folder and two volumes yields four lists. Checked nodes of
     * any other type are ignored.
     */
    @SuppressWarnings("unchecked")
    private void addVolumeListToHandler(CmlApiExportHandler handler, ArrayList<CmlApiUiObject<?>> selectedList) {
      ArrayList<ScVolumeFolderUi> volFolderList = new ArrayList<ScVolumeFolderUi>();
      ArrayList<ScVolumeUi> volList = new ArrayList<ScVolumeUi>();
      boolean topNode = false;
      for (CmlApiUiObject<?> obj: selectedList) {
        // The root node is matched by equality before the type checks, so it is never counted as a
        // folder.
        if (obj.equals(volumesNodeUi)) {
          topNode = true;
        } else if (obj instanceof ScVolumeFolderUi) {
          volFolderList.add((ScVolumeFolderUi) obj);
        } else if (obj instanceof ScVolumeUi) {
          volList.add((ScVolumeUi) obj);
        }
      }
      if (topNode) {
        // For the root, whole-storage-center volume statistics are fetched as volume folder
        // records and use the volume folder columns.
        ScVolumeFolderIoUsage[] stats = manager.getStorageCenterVolumeStats(storageCenter.getApiObject(), ioPanel);
        ArrayList<ScVolumeFolderIoUsage> list = new ArrayList<ScVolumeFolderIoUsage>();
        for (ScVolumeFolderIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScVolumeFolderIoUsage>> topNodeList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScVolumeFolderIoUsage> objList = new CmlApiExportObject<ScVolumeFolderIoUsage>(ClientCatalog.getMessage("REP_AllVolumesIOUsage"),
            volumeFolderColumns, topNodeList);
        handler.addObjectList(objList);
      }
      for (ScVolumeFolderUi volFolder: volFolderList) {
        ScVolumeFolderIoUsage[] stats = manager.getVolumeFolderStats(volFolder.getApiObject(), ioPanel);
        ArrayList<ScVolumeFolderIoUsage> list = new ArrayList<ScVolumeFolderIoUsage>();
        for (ScVolumeFolderIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScVolumeFolderIoUsage>> volIoList = CmlAbstractApiUiObject.createUiObjList(list);
        // Each folder list is titled with the folder's name, so a folder and the volumes inside it
        // both appear when both are checked.
        CmlApiExportObject<ScVolumeFolderIoUsage> objList = new CmlApiExportObject<ScVolumeFolderIoUsage>(ClientCatalog.getMessage("REP_NameIOUsage", volFolder.getApiObject().getName()), 
            volumeFolderColumns, volIoList);
        handler.addObjectList(objList);
      }
      for (ScVolumeUi vol: volList) {
        ScVolumeIoUsage[] stats = manager.getVolumeStats(vol.getApiObject(), ioPanel);
        ArrayList<ScVolumeIoUsage> list = new ArrayList<ScVolumeIoUsage>();
        for (ScVolumeIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScVolumeIoUsage>> volIoList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScVolumeIoUsage> objList = new CmlApiExportObject<ScVolumeIoUsage>(ClientCatalog.getMessage("REP_NameIOUsage", vol.getApiObject().getName()), 
            volumeColumns, volIoList);
        handler.addObjectList(objList);
      }
    }
    
    /**
     * Same pattern as volumes with three child kinds: the root marker gives an all-servers list
     * with the basic folder columns, then one list per server folder, per server and per HBA, in
     * that order.
     */
    @SuppressWarnings("unchecked")
    private void addServerListToHandler(CmlApiExportHandler handler, ArrayList<CmlApiUiObject<?>> selectedList) {
      ArrayList<ScServerFolderUi> serverFolderList = new ArrayList<ScServerFolderUi>();
      ArrayList<ScServerUi> serverList = new ArrayList<ScServerUi>();
      ArrayList<ScServerHbaUi> hbaList = new ArrayList<ScServerHbaUi>();
      boolean topNode = false;
      for (CmlApiUiObject<?> obj: selectedList) {
        if (obj.equals(serversNodeUi)) {
          topNode = true;
        } else if (obj instanceof ScServerFolderUi) {
          serverFolderList.add((ScServerFolderUi) obj);
        } else if (obj instanceof ScServerUi) {
          serverList.add((ScServerUi) obj);
        } else if (obj instanceof ScServerHbaUi) {
          hbaList.add((ScServerHbaUi) obj);
        }
      }
      if (topNode) {
        // The all-servers statistics arrive as server folder records, which is why they share the
        // folder column layout without transfer latency.
        ScServerFolderIoUsage[] stats = manager.getStorageCenterServerStats(storageCenter.getApiObject(), ioPanel);
        ArrayList<ScServerFolderIoUsage> list = new ArrayList<ScServerFolderIoUsage>();
        for (ScServerFolderIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScServerFolderIoUsage>> topNodeList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScServerFolderIoUsage> objList = new CmlApiExportObject<ScServerFolderIoUsage>(ClientCatalog.getMessage("REP_AllServersIOUsage"),
            serverFolderColumnsBasic, topNodeList);
        handler.addObjectList(objList);
      }
      for (ScServerFolderUi serverFolder: serverFolderList) {
        ScServerFolderIoUsage[] stats = manager.getServerFolderStats(serverFolder.getApiObject(), ioPanel);
        ArrayList<ScServerFolderIoUsage> list = new ArrayList<ScServerFolderIoUsage>();
        for (ScServerFolderIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScServerFolderIoUsage>> serverFolderIoList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScServerFolderIoUsage> objList = new CmlApiExportObject<ScServerFolderIoUsage>(ClientCatalog.getMessage("REP_NameIOUsage", serverFolder.getApiObject().getName()), 
            serverFolderColumns, serverFolderIoList);
        handler.addObjectList(objList);
      }
      for (ScServerUi server: serverList) {
        ScServerIoUsage[] stats = manager.getServerStats(server.getApiObject(), ioPanel);
        ArrayList<ScServerIoUsage> list = new ArrayList<ScServerIoUsage>();
        for (ScServerIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScServerIoUsage>> serverFolderIoList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScServerIoUsage> objList = new CmlApiExportObject<ScServerIoUsage>(ClientCatalog.getMessage("REP_NameIOUsage", server.getApiObject().getName()), 
            serverColumns, serverFolderIoList);
        handler.addObjectList(objList);
      }
      // HBA lists are titled with the HBA's own name and use the HBA columns, which include
      // transfer latency.
      for (ScServerHbaUi hba: hbaList) {
        ScServerHbaIoUsage[] stats = manager.getServerHbaStats(hba.getApiObject(), ioPanel);
        ArrayList<ScServerHbaIoUsage> list = new ArrayList<ScServerHbaIoUsage>();
        for (ScServerHbaIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScServerHbaIoUsage>> hbaIoList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScServerHbaIoUsage> objList = new CmlApiExportObject<ScServerHbaIoUsage>(ClientCatalog.getMessage("REP_NameIOUsage", hba.getApiObject().getName()), 
            hbaColumns, hbaIoList);
        handler.addObjectList(objList);
      }
    }
    
    /**
     * Same pattern for disks: the root marker gives an all-disks list built from disk class
     * records, then one list per checked disk class and one per disk, with disk classes before
     * disks.
     */
    @SuppressWarnings("unchecked")
    private void addDiskListToHandler(CmlApiExportHandler handler, ArrayList<CmlApiUiObject<?>> selectedList) {
      ArrayList<ScDiskClassUi> diskClassList = new ArrayList<ScDiskClassUi>();
      ArrayList<ScDiskUi> diskList = new ArrayList<ScDiskUi>();
      boolean topNode = false;
      for (CmlApiUiObject<?> obj: selectedList) {
        if (obj.equals(disksNodeUi)) {
          topNode = true;
        } else if (obj instanceof ScDiskClassUi) {
          diskClassList.add((ScDiskClassUi) obj);
        } else if (obj instanceof ScDiskUi) {
          diskList.add((ScDiskUi) obj);
        }
      }
      if (topNode) {
        // The root statistics use the disk class columns because the manager returns them as disk
        // class records.
        ScDiskClassIoUsage[] stats = manager.getStorageCenterDiskStats(storageCenter.getApiObject(), ioPanel);
        ArrayList<ScDiskClassIoUsage> list = new ArrayList<ScDiskClassIoUsage>();
        for (ScDiskClassIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScDiskClassIoUsage>> topNodeList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScDiskClassIoUsage> objList = new CmlApiExportObject<ScDiskClassIoUsage>(ClientCatalog.getMessage("REP_AllDiskIOUsage"),
            diskClassColumns, topNodeList);
        handler.addObjectList(objList);
      }
      for (ScDiskClassUi diskClass: diskClassList) {
        ScDiskClassIoUsage[] stats = manager.getDiskClassStats(diskClass.getApiObject(), ioPanel);
        ArrayList<ScDiskClassIoUsage> list = new ArrayList<ScDiskClassIoUsage>();
        for (ScDiskClassIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScDiskClassIoUsage>> diskClassIoList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScDiskClassIoUsage> objList = new CmlApiExportObject<ScDiskClassIoUsage>(ClientCatalog.getMessage("REP_NameIOUsage", diskClass.getApiObject().getName()), 
            diskClassColumns, diskClassIoList);
        handler.addObjectList(objList);
      }
      for (ScDiskUi disk: diskList) {
        ScDiskIoUsage[] stats = manager.getDiskStats(disk.getApiObject(), ioPanel);
        ArrayList<ScDiskIoUsage> list = new ArrayList<ScDiskIoUsage>();
        for (ScDiskIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScDiskIoUsage>> diskIoList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScDiskIoUsage> objList = new CmlApiExportObject<ScDiskIoUsage>(ClientCatalog.getMessage("REP_NameIOUsage", disk.getApiObject().getName()), 
            diskColumns, diskIoList);
        handler.addObjectList(objList);
      }
    }

    /**
     * Sorts checked nodes into root, controllers, port types and ports. The root list, port type
     * lists and port lists use the basic controller columns; only individual controllers get the
     * CPU and memory columns.
     */
    @SuppressWarnings("unchecked")
    private void addControllerListToHandler(CmlApiExportHandler handler, ArrayList<CmlApiUiObject<?>> selectedList) {
      ArrayList<ScControllerUi> controllerList = new ArrayList<ScControllerUi>();
      ArrayList<ScControllerPortTypeUi> controllerPortTypeList = new ArrayList<ScControllerPortTypeUi>();
      ArrayList<ScControllerPortUi> controllerPortList = new ArrayList<ScControllerPortUi>();
      boolean topNode = false;
      for (CmlApiUiObject<?> obj: selectedList) {
        if (obj.equals(controllerNodeUi)) {
          topNode = true;
        } else if (obj instanceof ScControllerUi) {
          controllerList.add((ScControllerUi) obj);
        } else if (obj instanceof ScControllerPortTypeUi) {
          controllerPortTypeList.add((ScControllerPortTypeUi) obj);
        } else if (obj instanceof ScControllerPortUi) {
          controllerPortList.add((ScControllerPortUi) obj);
        }
      }
      if (topNode) {
        ScControllerIoUsage[] stats = manager.getStorageCenterControllerStats(storageCenter.getApiObject(), ioPanel);
        ArrayList<ScControllerIoUsage> list = new ArrayList<ScControllerIoUsage>();
        for (ScControllerIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScControllerIoUsage>> topNodeList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScControllerIoUsage> objList = new CmlApiExportObject<ScControllerIoUsage>(ClientCatalog.getMessage("REP_AllControllerIOUsage"),
            controllerColumnsBasic, topNodeList);
        handler.addObjectList(objList);
      }
      for (ScControllerUi controller: controllerList) {
        ScControllerIoUsage[] stats = manager.getControllerStats(controller.getApiObject(), ioPanel);
        ArrayList<ScControllerIoUsage> list = new ArrayList<ScControllerIoUsage>();
        for (ScControllerIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScControllerIoUsage>> controllerIoList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScControllerIoUsage> objList = new CmlApiExportObject<ScControllerIoUsage>(ClientCatalog.getMessage("REP_NameIOUsage", controller.getApiObject().getName()), 
            controllerColumns, controllerIoList);
        handler.addObjectList(objList);
      }
      for (ScControllerPortTypeUi controllerPortType: controllerPortTypeList) {
        ScControllerPortTypeIoUsage[] stats = manager.getControllerPortTypeStats(controllerPortType.getApiObject(), ioPanel);
        ArrayList<ScControllerPortTypeIoUsage> list = new ArrayList<ScControllerPortTypeIoUsage>();
        for (ScControllerPortTypeIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScControllerPortTypeIoUsage>> controllerIoList = CmlAbstractApiUiObject.createUiObjList(list);
        // Port type lists are titled from the API object's toString, while every other list here
        // uses getName.
        CmlApiExportObject<ScControllerPortTypeIoUsage> objList = new CmlApiExportObject<ScControllerPortTypeIoUsage>(ClientCatalog.getMessage("REP_NameIOUsage", controllerPortType.getApiObject().toString()), 
            controllerColumnsBasic, controllerIoList);
        handler.addObjectList(objList);
      }
      for (ScControllerPortUi controllerPort: controllerPortList) {
        ScControllerPortIoUsage[] stats = manager.getControllerPortStats(controllerPort.getApiObject(), ioPanel);
        ArrayList<ScControllerPortIoUsage> list = new ArrayList<ScControllerPortIoUsage>();
        for (ScControllerPortIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScControllerPortIoUsage>> controllerIoList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScControllerPortIoUsage> objList = new CmlApiExportObject<ScControllerPortIoUsage>(ClientCatalog.getMessage("REP_NameIOUsage", controllerPort.getApiObject().getName()), 
            controllerColumnsBasic, controllerIoList);
        handler.addObjectList(objList);
      }
    }

    /**
     * Sorts checked nodes into root, physical ports, fault domains and the three transport group
     * nodes. An unrecognised object only shows an error message; the loop continues and the
     * recognised objects are still exported.
     */
    @SuppressWarnings("unchecked")
    private void addFaultDomainListToHandler(CmlApiExportHandler handler, ArrayList<CmlApiUiObject<?>> selectedList) {
      ArrayList<ScControllerPortUi> controllerPortList = new ArrayList<ScControllerPortUi>();
      ArrayList<ScFaultDomainUi> faultDomainList = new ArrayList<ScFaultDomainUi>();
      ArrayList<ScFibreChannelFaultDomainNodeUi> fcFaultDomainList = new ArrayList<ScFibreChannelFaultDomainNodeUi>();
      ArrayList<ScIscsiFaultDomainNodeUi> iscsiFaultDomainList = new ArrayList<ScIscsiFaultDomainNodeUi>();
      ArrayList<ScSasFaultDomainNodeUi> sasFaultDomainList = new ArrayList<ScSasFaultDomainNodeUi>();

      boolean topNode = false;
      for (CmlApiUiObject<?> obj: selectedList) {
        if (obj.equals(faultDomainNodeUi)) {
          topNode = true;
        } else if (obj instanceof ScControllerPortUi) {
          controllerPortList.add((ScControllerPortUi) obj);
        } else if (obj instanceof ScFaultDomainUi) {
          faultDomainList.add((ScFaultDomainUi) obj);
        } else if (obj instanceof ScFibreChannelFaultDomainNodeUi) {
          fcFaultDomainList.add((ScFibreChannelFaultDomainNodeUi) obj);
        } else if (obj instanceof ScIscsiFaultDomainNodeUi) {
          iscsiFaultDomainList.add((ScIscsiFaultDomainNodeUi) obj);
        } else if (obj instanceof ScSasFaultDomainNodeUi) {
          sasFaultDomainList.add((ScSasFaultDomainNodeUi) obj);
        } else {
          // The message is shown once for each unrecognised object, so several such objects
          // produce several messages.
          CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_OneOfTheSelectedObjectsNotRecognized"));
        }
      }
      if (topNode) {
        ScFaultDomainIoUsage[] stats = manager.getStorageCenterFaultDomainStats(storageCenter.getApiObject(), ioPanel);
        ArrayList<ScFaultDomainIoUsage> list = new ArrayList<ScFaultDomainIoUsage>();
        for (ScFaultDomainIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScFaultDomainIoUsage>> topNodeList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScFaultDomainIoUsage> objList = new CmlApiExportObject<ScFaultDomainIoUsage>(ClientCatalog.getMessage("REP_AllFaultDomainIOUsage"),
            faultDomainColumns, topNodeList);
        handler.addObjectList(objList);
      }
      // Ports under a fault domain use the controller port statistics and the basic controller
      // columns, the same as ports chosen in the controller tree.
      for (ScControllerPortUi controllerPort: controllerPortList) {
        ScControllerPortIoUsage[] stats = manager.getControllerPortStats(controllerPort.getApiObject(), ioPanel);
        ArrayList<ScControllerPortIoUsage> list = new ArrayList<ScControllerPortIoUsage>();
        for (ScControllerPortIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScControllerPortIoUsage>> controllerIoList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScControllerPortIoUsage> objList = new CmlApiExportObject<ScControllerPortIoUsage>(ClientCatalog.getMessage("REP_NameIOUsage", controllerPort.getApiObject().getName()), 
            controllerColumnsBasic, controllerIoList);
        handler.addObjectList(objList);
      }
      for (ScFaultDomainUi faultDomain: faultDomainList) {
        ScFaultDomainIoUsage[] stats = manager.getFaultDomainStats(faultDomain.getApiObject(), ioPanel);
        ArrayList<ScFaultDomainIoUsage> list = new ArrayList<ScFaultDomainIoUsage>();
        for (ScFaultDomainIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScFaultDomainIoUsage>> faultDomainIoList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScFaultDomainIoUsage> objList = new CmlApiExportObject<ScFaultDomainIoUsage>(ClientCatalog.getMessage("REP_NameIOUsage", faultDomain.getApiObject().getName()), 
            faultDomainColumns, faultDomainIoList);
        handler.addObjectList(objList);
      }
      // A transport group node asks the manager for that transport's statistics across the whole
      // storage center, passing the storage center instead of the node, and titles the list with
      // the group node's name.
      for (ScFibreChannelFaultDomainNodeUi fcFaultDomain: fcFaultDomainList) {
        ScFaultDomainIoUsage[] stats = manager.getFibreChannelFaultDomainStats(storageCenter.getApiObject(), ioPanel);
        ArrayList<ScFaultDomainIoUsage> list = new ArrayList<ScFaultDomainIoUsage>();
        for (ScFaultDomainIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScFaultDomainIoUsage>> fcFaultDomainIoList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScFaultDomainIoUsage> objList = new CmlApiExportObject<ScFaultDomainIoUsage>(ClientCatalog.getMessage("REP_NameIOUsage", fcFaultDomain.getApiObject().getName()), 
            faultDomainColumns, fcFaultDomainIoList);
        handler.addObjectList(objList);
      }
      for (ScIscsiFaultDomainNodeUi iscsiFaultDomain: iscsiFaultDomainList) {
        ScFaultDomainIoUsage[] stats = manager.getIscsiFaultDomainStats(storageCenter.getApiObject(), ioPanel);
        ArrayList<ScFaultDomainIoUsage> list = new ArrayList<ScFaultDomainIoUsage>();
        for (ScFaultDomainIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScFaultDomainIoUsage>> iscsiFaultDomainIoList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScFaultDomainIoUsage> objList = new CmlApiExportObject<ScFaultDomainIoUsage>(ClientCatalog.getMessage("REP_NameIOUsage", iscsiFaultDomain.getApiObject().getName()), 
            faultDomainColumns, iscsiFaultDomainIoList);
        handler.addObjectList(objList);
      }
      for (ScSasFaultDomainNodeUi sasFaultDomain: sasFaultDomainList) {
        ScFaultDomainIoUsage[] stats = manager.getSasFaultDomainStats(storageCenter.getApiObject(), ioPanel);
        ArrayList<ScFaultDomainIoUsage> list = new ArrayList<ScFaultDomainIoUsage>();
        for (ScFaultDomainIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScFaultDomainIoUsage>> sasFaultDomainIoList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScFaultDomainIoUsage> objList = new CmlApiExportObject<ScFaultDomainIoUsage>(ClientCatalog.getMessage("REP_NameIOUsage", sasFaultDomain.getApiObject().getName()), 
            faultDomainColumns, sasFaultDomainIoList);
        handler.addObjectList(objList);
      }
    }

    /**
     * Storage profiles follow the same pattern: the root marker gives an all-profiles list, then
     * one list per checked profile, both with the storage profile columns.
     */
    private void addSpListToHandler(CmlApiExportHandler handler, ArrayList<CmlApiUiObject<?>> selectedList) {
      ArrayList<ScStorageProfileUi> spList = new ArrayList<ScStorageProfileUi>();
      boolean topNode = false;
      for (CmlApiUiObject<?> obj: selectedList) {
        if (obj.equals(storageProfilesNodeUi)) {
          topNode = true;
        } else if (obj instanceof ScStorageProfileUi) {
          spList.add((ScStorageProfileUi) obj);
        }
      }
      if (topNode) {
        ScStorageProfileIoUsage[] stats = manager.getStorageCenterStorageProfileStats(storageCenter.getApiObject(), ioPanel);
        ArrayList<ScStorageProfileIoUsage> list = new ArrayList<ScStorageProfileIoUsage>();
        for (ScStorageProfileIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScStorageProfileIoUsage>> topNodeList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScStorageProfileIoUsage> objList = new CmlApiExportObject<ScStorageProfileIoUsage>(ClientCatalog.getMessage("REP_AllSpIOUsage"),
            spColumns, topNodeList);
        handler.addObjectList(objList);
      }
      for (ScStorageProfileUi storageProfile: spList) {
        ScStorageProfileIoUsage[] stats = manager.getStorageProfileStats(storageProfile.getApiObject(), ioPanel);
        ArrayList<ScStorageProfileIoUsage> list = new ArrayList<ScStorageProfileIoUsage>();
        for (ScStorageProfileIoUsage stat : stats) {
          list.add(stat);
        }

        ArrayList<? extends CmlApiUiObject<ScStorageProfileIoUsage>> spIoList = CmlAbstractApiUiObject.createUiObjList(list);
        CmlApiExportObject<ScStorageProfileIoUsage> objList = new CmlApiExportObject<ScStorageProfileIoUsage>(ClientCatalog.getMessage("REP_NameIOUsage", storageProfile.getApiObject().getName()), 
            spColumns, spIoList);
        handler.addObjectList(objList);
      }
    }
  }


}
