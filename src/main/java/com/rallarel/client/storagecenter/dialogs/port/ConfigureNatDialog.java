/*
 * Shows an OK/Cancel dialog that creates, modifies or deletes iSCSI NAT entries on a storage
 * center. Target entries map a controller port's private iSCSI address and port to a public
 * address and port, and initiator entries hold a public network address and subnet mask. Each
 * static entry point stores the storage center in a shared static field, builds the dialog through
 * a private constructor that installs one of six inner panels, and shows it. Each panel fills its
 * API method object from the selected entry or from user input, checks the addresses in
 * runApiMethod and starts the method asynchronously. The two create panels write the new object
 * into an outer field, which their entry point returns only when the dialog ends with OKAY.
 */
package com.rallarel.client.storagecenter.dialogs.port;

import com.rallarel.api.InetAddressHelper;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatInitiatorConfig;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatInitiatorConfig.ScControllerPortIscsiNatInitiatorConfigCreateMethod;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatInitiatorConfig.ScControllerPortIscsiNatInitiatorConfigDeleteMethod;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatInitiatorConfig.ScControllerPortIscsiNatInitiatorConfigModifyMethod;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatTargetConfig;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatTargetConfig.ScControllerPortIscsiNatTargetConfigCreateMethod;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatTargetConfig.ScControllerPortIscsiNatTargetConfigDeleteMethod;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatTargetConfig.ScControllerPortIscsiNatTargetConfigModifyMethod;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortIscsiNatInitiatorConfigUi;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortIscsiNatTargetConfigUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIp4AddressBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * One class serves all six operations: the overloaded private constructors pick the title, size,
 * help id and panel from the type of API method passed in, and the public static methods are the
 * only way to build it.
 */
public class ConfigureNatDialog extends CmlDialog {

   private static final long serialVersionUID = 1277311418258150579L;

   /**
    * Shared by every dialog instance and written by each static entry point before the dialog is
    * built. It is read only by the create-target panel's constructor, which uses its serial number
    * to find the StorageCenterService, so it must be assigned before that constructor runs.
    */
   private static StorageCenter sc;
   /**
    * Sizes handed to CmlDialog per mode: create and modify share a width of 600, and the delete
    * dialogs are 650 wide to fit their one-row confirmation table.
    */
   private static CmlUiDimension createDimension = CmlUiUtil.getDimension(600, 230);
   private static CmlUiDimension modifyDimension = CmlUiUtil.getDimension(600, 220);
   private static CmlUiDimension deleteDimension = CmlUiUtil.getDimension(650, 200);

   /**
    * Results of the two create panels, written by their runApiMethod. They stay null unless a
    * create request returns an object, and the create entry points read them only after an OKAY
    * result.
    */
   private ScControllerPortIscsiNatTargetConfig iscsiNatTargetConfig = null;
   private ScControllerPortIscsiNatInitiatorConfig iscsiNatInitiatorConfig = null;

   /**
    * Like every entry point, sets sc before constructing the dialog. It returns true only for
    * CmlDialogReturn.OKAY, so cancel and any other return value give false.
    */
   public static boolean modifyIscsiNatConfig(final ScControllerPortIscsiNatTargetConfigModifyMethod method,
      final StorageCenter inputSc, final ScControllerPortIscsiNatTargetConfig selectedIscsiNatConfig) {
      sc = inputSc;
      final ConfigureNatDialog dialog = new ConfigureNatDialog(method, selectedIscsiNatConfig);
      return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
   }

   /**
    * Same flow as the target modify entry point, but with the initiator panel, which edits the
    * public network address and subnet mask instead of address and port.
    */
   public static boolean modifyIscsiNatInitiatorConfig(
      final ScControllerPortIscsiNatInitiatorConfigModifyMethod method,
      final StorageCenter inputSc, final ScControllerPortIscsiNatInitiatorConfig selectedIscsiNatConfig) {
      sc = inputSc;
      final ConfigureNatDialog dialog = new ConfigureNatDialog(method, selectedIscsiNatConfig);
      return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
   }

   /**
    * The delete panel shows the selected entry in a one-row table for confirmation. The boolean
    * reports only whether the dialog closed with OKAY, not what the request returned.
    */
   public static boolean deleteIscsiNatConfig(final ScControllerPortIscsiNatTargetConfigDeleteMethod method,
      final StorageCenter inputSc, final ScControllerPortIscsiNatTargetConfig selectedFilter) {
      sc = inputSc;
      final ConfigureNatDialog dialog = new ConfigureNatDialog(method, selectedFilter);
      return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
   }

   /**
    * Initiator counterpart of deleteIscsiNatConfig. The entry's instance id is put into the method
    * while the panel is being constructed, before the dialog is shown.
    */
   public static boolean deleteIscsiNatInitiatorConfig(
      final ScControllerPortIscsiNatInitiatorConfigDeleteMethod method, final StorageCenter inputSc,
      final ScControllerPortIscsiNatInitiatorConfig selectedFilter) {
      sc = inputSc;
      final ConfigureNatDialog dialog = new ConfigureNatDialog(method, selectedFilter);
      return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
   }

   /**
    * Returns the target entry produced by the create panel, or null when the dialog ends with
    * anything but OKAY. sc is assigned first because the panel constructor called from here
    * already queries the storage center service through it.
    */
   public static ScControllerPortIscsiNatTargetConfig createIscsiNatConfig(
      final ScControllerPortIscsiNatTargetConfigCreateMethod method, final ScFaultDomain faultDomain,
      final StorageCenter inputSc) {
      ScControllerPortIscsiNatTargetConfig createdIscsiNatTargetConfig = null;
      sc = inputSc;
      final ConfigureNatDialog dialog = new ConfigureNatDialog(method, faultDomain);
      final CmlDialog.CmlDialogReturn result = dialog.showDialog();
      if (result == CmlDialog.CmlDialogReturn.OKAY) {
         createdIscsiNatTargetConfig = dialog.iscsiNatTargetConfig;
      }
      return createdIscsiNatTargetConfig;
   }

   /**
    * Returns the created initiator entry only on OKAY and null otherwise. This panel never reads
    * sc, but the field is still set here as in the other entry points.
    */
   public static ScControllerPortIscsiNatInitiatorConfig createIscsiNatInitiatorConfig(
      final ScControllerPortIscsiNatInitiatorConfigCreateMethod method, final ScFaultDomain faultDomain,
      final StorageCenter inputSc) {
      ScControllerPortIscsiNatInitiatorConfig createdIscsiNatInitiatorConfig = null;
      sc = inputSc;
      final ConfigureNatDialog dialog = new ConfigureNatDialog(method, faultDomain);
      final CmlDialog.CmlDialogReturn result = dialog.showDialog();
      if (result == CmlDialog.CmlDialogReturn.OKAY) {
         createdIscsiNatInitiatorConfig = dialog.iscsiNatInitiatorConfig;
      }
      return createdIscsiNatInitiatorConfig;
   }

   private ConfigureNatDialog(final ScControllerPortIscsiNatTargetConfigModifyMethod method,
      final ScControllerPortIscsiNatTargetConfig selectedIscsiNatConfig) {
      super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_ModifyiSCSINATPort"),
         ConfigureNatDialog.modifyDimension, "Modify_iSCSI_NAT_Target_dialog");
      // If the panel constructor throws RallarelApiMethodException, the stack trace is printed and
      // setDialogPanel is not called. The same pattern is repeated in every constructor below.
      try {
         setDialogPanel(new ModifyIscsiNatConfigPanel(method, selectedIscsiNatConfig));
      }
      catch (final RallarelApiMethodException e) {
         e.printStackTrace();
      }

   }

   private ConfigureNatDialog(final ScControllerPortIscsiNatInitiatorConfigModifyMethod method,
      final ScControllerPortIscsiNatInitiatorConfig selectedIscsiNatConfig) {
      super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_ModifyiSCSINATPublicNetwork"),
         ConfigureNatDialog.modifyDimension, "Create-Modify_iSCSI_NAT_Initiator_dialog");
      try {
         setDialogPanel(new ModifyIscsiNatInitiatorConfigPanel(method, selectedIscsiNatConfig));
      }
      catch (final RallarelApiMethodException e) {
         e.printStackTrace();
      }

   }

   private ConfigureNatDialog(final ScControllerPortIscsiNatTargetConfigDeleteMethod method,
      final ScControllerPortIscsiNatTargetConfig selectedIscsiNatConfig) {
      super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_DeleteiSCSINATPort"),
         ConfigureNatDialog.deleteDimension, WebHelpUtil.DIALOG_STORAGECENTER_FAULTDOMAINS_REMOVENATTARGET);
      try {
         setDialogPanel(new DeleteIscsiNatTargetConfigPanel(method, selectedIscsiNatConfig));
      }
      catch (final RallarelApiMethodException e) {
         e.printStackTrace();
      }

   }

   private ConfigureNatDialog(final ScControllerPortIscsiNatInitiatorConfigDeleteMethod method,
      final ScControllerPortIscsiNatInitiatorConfig selectedIscsiNatConfig) {
      super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_DeleteiSCSINATPublicNetwork"),
         ConfigureNatDialog.deleteDimension, WebHelpUtil.DIALOG_STORAGECENTER_FAULTDOMAINS_REMOVENATINITIATOR);
      try {
         setDialogPanel(new DeleteIscsiNatInitiatorConfigPanel(method, selectedIscsiNatConfig));
      }
      catch (final RallarelApiMethodException e) {
         e.printStackTrace();
      }

   }

   /**
    * Building CreateIscsiNatConfigPanel already runs API lookups for ports and existing NAT target
    * entries, so this constructor does network work before the dialog is shown.
    */
   private ConfigureNatDialog(final ScControllerPortIscsiNatTargetConfigCreateMethod method,
      final ScFaultDomain faultDomain) {
      super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_CreateiSCSINATPort"),
         ConfigureNatDialog.createDimension, "Create_iSCSI_NAT_Target_dialog");
      try {
         setDialogPanel(new CreateIscsiNatConfigPanel(method, faultDomain));
      }
      catch (final RallarelApiMethodException e) {
         e.printStackTrace();
      }
   }

   private ConfigureNatDialog(final ScControllerPortIscsiNatInitiatorConfigCreateMethod method,
      final ScFaultDomain faultDomain) {
      super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_CreateiSCSINATPublicNetwork"),
         ConfigureNatDialog.createDimension, "Create-Modify_iSCSI_NAT_Initiator_dialog");
      try {
         setDialogPanel(new CreateIscsiNatInitiatorConfigPanel(method, faultDomain));
      }
      catch (final RallarelApiMethodException e) {
         e.printStackTrace();
      }
   }

   /**
    * Edits only the public address and port of an existing target entry. The private side is shown
    * as read-only labels, taken from the entry's controller port and that port's iSCSI
    * configuration.
    */
   private class ModifyIscsiNatConfigPanel extends CmlMethodDialogPanel {

      private static final long serialVersionUID = 6024977663943998753L;

      private final ScControllerPortIscsiNatTargetConfigModifyMethod method;

      /**
       * Values displayed as labels. setupUi resolves them before scheduling the UI build, so the
       * Runnable reads final values.
       */
      private String controllerPortName;
      private String privateIpAddress;
      private long privatePort;
      /**
       * Editable controls bound to the method's public fields. They are created in setupUi and
       * read back in runApiMethod, so runApiMethod depends on setupUi having run first.
       */
      private CmlApiIp4AddressBoundControl publicIp;
      private CmlApiIntBoundControl publicPort;
      public ScControllerPortIscsiNatTargetConfig selectedIscsiNatConfigIn;

      private ModifyIscsiNatConfigPanel(final ScControllerPortIscsiNatTargetConfigModifyMethod methodIn,
         final ScControllerPortIscsiNatTargetConfig selectedIscsiNatConfigIn) throws RallarelApiMethodException {
         super(methodIn, ClientCatalog.getMessage("SC_ModifyiSCSINATPort"), null);

         method = methodIn;
         this.selectedIscsiNatConfigIn = selectedIscsiNatConfigIn;
      }

      @Override
      public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
         // Preloads the method with the entry's id and current public values, because the bound
         // controls below are created from method.getPublicIpv4Address() and
         // method.getPublicPort() and so open showing the existing settings.
         method.setInstanceId(selectedIscsiNatConfigIn.getInstanceId());
         method.setPublicIpv4Address(selectedIscsiNatConfigIn.getPublicIpv4Address());
         method.setPublicPort(selectedIscsiNatConfigIn.getPublicPort());

         // Stays null if the lookup throws, so the null check below ends setup with an error both
         // after an exception and when getApiObject returns null.
         ScControllerPort controllerPort = null;
         try {
            controllerPort =
               selectedIscsiNatConfigIn.getControllerPort()
                  .getApiObject(ConnectionManager.getService());
         }
         catch (RallarelApiException | RallarelApiMethodException e) {
            e.printStackTrace();
         }
         if (controllerPort == null) {
            return CmlDialogAnswer.error();
         }
         controllerPortName = controllerPort.getName();
         // The private address comes straight from the controller port. The private port needs a
         // second lookup of the port's iSCSI configuration by instance id.
         privateIpAddress = controllerPort.getIscsiIpAddress();

         ScControllerPortIscsiConfiguration controllerPortIscsi = null;
         try {
            // If this lookup throws, the exception dialog is shown and controllerPortIscsi stays
            // null, so the null branch below also shows its message: the user then sees two
            // dialogs before the panel opens.
            controllerPortIscsi =
               ScControllerPortIscsiConfiguration.get(ConnectionManager.getService(),
                  controllerPort.getInstanceId());
         }
         catch (RallarelApiException | RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
         }
         if (controllerPortIscsi == null) {
            // Setup still continues after this message, and the private port label shows the
            // fallback number instead of a real value.
            CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_UnableToFindPrivatePortNumber"));
            // fall back to the standard iSCSI port
            privatePort = 3260;
         } else {
            privatePort = controllerPortIscsi.getPortNumber();
         }
      
         publicIp =
            new CmlApiIp4AddressBoundControl(
               ScControllerPortIscsiNatTargetConfigModifyMethod.gPublicIpv4Address,
               method.getPublicIpv4Address());
         publicPort =
               new CmlApiIntBoundControl(
                  ScControllerPortIscsiNatTargetConfigModifyMethod.gPublicPort,
                  method.getPublicPort());
         
         // Rows are added later on the event dispatch thread, so setupUi returns okay before they
         // appear. The first section holds the three read-only labels, and the second holds the
         // two editable public fields.
         SwingUtilities.invokeLater(new Runnable() {

            public void run() {
               addSection();
               addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_PortName")),
                  CmlLabel.createMessage(controllerPortName));
               addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_PrivateIPv4Address")),
                  CmlLabel.createMessage(privateIpAddress));
               addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_PrivatePort")),
                  CmlLabel.createMessage(String.valueOf(privatePort)));

               addSection();
               addBound(publicIp);
               addBound(publicPort);
            }
         });

         return CmlDialogAnswer.okay();
      }

      protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel)
         throws RallarelApiMethodException {
         if (method != null) {
            method.setPublicIpv4Address(publicIp.getTextField().getText());
            method.setPublicPort(publicPort.getNumberField().getValueLong());
            if (!InetAddressHelper.isValidIpv4Address(publicIp.getTextField().getText())
               || "0.0.0.0".equals(publicIp.getTextField().getText())) {
               return CmlDialogAnswer.errorId("SC_IPv4AddressMustBeValid", ClientCatalog.getCatalog(),
                  new Object[0]);
            }

            // Reached only after validation passes. The started async task and the progress panel
            // go to the inherited handler, and the method then returns okay.
            this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
         }
         return CmlDialogAnswer.okay();
      }
   }

   /**
    * Unlike the target modify panel, this one preloads the method in its constructor, so the
    * entry's id, address and mask are already in place when setupUi builds controls from them.
    */
   private class ModifyIscsiNatInitiatorConfigPanel extends CmlMethodDialogPanel {

      private static final long serialVersionUID = 8070151611510815272L;

      private final ScControllerPortIscsiNatInitiatorConfigModifyMethod method;

      private CmlApiIp4AddressBoundControl publicIp;
      private CmlApiIp4AddressBoundControl netmask;

      private ModifyIscsiNatInitiatorConfigPanel(final ScControllerPortIscsiNatInitiatorConfigModifyMethod methodIn,
         final ScControllerPortIscsiNatInitiatorConfig selectedIscsiNatInitiatorConfigIn)
         throws RallarelApiMethodException {
         super(methodIn, "Modify iSCSI NAT Public Network/Initiator", null);

         method = methodIn;

         method.setInstanceId(selectedIscsiNatInitiatorConfigIn.getInstanceId());
         method.setPublicIpv4Address(selectedIscsiNatInitiatorConfigIn.getPublicIpv4Address());
         method.setSubnetMask(selectedIscsiNatInitiatorConfigIn.getSubnetMask());
      }

      @Override
      public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {

         // Both controls are IPv4 address controls. The subnet mask is edited in the same dotted
         // form as the address.
         publicIp =
            new CmlApiIp4AddressBoundControl(
               ScControllerPortIscsiNatInitiatorConfigModifyMethod.gPublicIpv4Address,
               method.getPublicIpv4Address());
         netmask =
            new CmlApiIp4AddressBoundControl(
               ScControllerPortIscsiNatInitiatorConfigModifyMethod.gSubnetMask,
               method.getSubnetMask());

         SwingUtilities.invokeLater(new Runnable() {

            public void run() {
               addSection();
               addBound(publicIp);
               addBound(netmask);
            }
         });

         return CmlDialogAnswer.okay();
      }

      protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel)
         throws RallarelApiMethodException {
         if (method != null) {

            if (!InetAddressHelper.isValidIpv4Address(publicIp.getTextField().getText())
               || "0.0.0.0".equals(publicIp.getTextField().getText())) {
               return CmlDialogAnswer.errorId("SC_IPv4AddressMustBeValid", ClientCatalog.getCatalog(),
                  new Object[0]);
            }
            if (!InetAddressHelper.isValidIpv4Address(netmask.getTextField().getText())
               || "0.0.0.0".equals(netmask.getTextField().getText())) {
               return CmlDialogAnswer.errorId("SC_SubnetMaskMustBeValid", ClientCatalog.getCatalog(),
                  new Object[0]);
            }
            method.setPublicIpv4Address(publicIp.getTextField().getText());
            method.setSubnetMask(netmask.getTextField().getText());

            this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
         }
         return CmlDialogAnswer.okay();
      }
   }

   /**
    * Confirms and deletes one target entry. The constructor lays out the headline and an empty
    * table, and setupUi resolves the controller port and fills the table with the single selected
    * entry.
    */
   private class DeleteIscsiNatTargetConfigPanel extends CmlMethodDialogPanel {

      private static final long serialVersionUID = -349566578753073737L;

      private final ScControllerPortIscsiNatTargetConfigDeleteMethod method;
      private ScControllerPortIscsiNatTargetConfigUi iscsiNatConfigUi;
      private final ScControllerPortIscsiNatTargetConfig selectedIscsiNatConfig;

      private final CmlTablePanel<ScControllerPortIscsiNatTargetConfig, ScControllerPortIscsiNatTargetConfigUi> iscsiNatConfigTable;

      private DeleteIscsiNatTargetConfigPanel(final ScControllerPortIscsiNatTargetConfigDeleteMethod methodIn,
         final ScControllerPortIscsiNatTargetConfig selectedIscsiNatConfig) throws RallarelApiMethodException {
         super(methodIn, ClientCatalog.getMessage("SC_IpFilterDelete"), null);

         method = methodIn;
         this.selectedIscsiNatConfig = selectedIscsiNatConfig;
         iscsiNatConfigTable =
            new CmlTablePanel<ScControllerPortIscsiNatTargetConfig, ScControllerPortIscsiNatTargetConfigUi>(
               CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 49), true, false, false, false,
               ScControllerPortIscsiNatTargetConfigUi.getBasicScColumns());
         addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_IscsiNatTargetConfigDeleteConfirmation")));
         addComponent(iscsiNatConfigTable);

         alwaysChanged = true;
      }

      @Override
      public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {

         // The entry is identified only by its instance id, which is the only value set on the
         // delete method.
         method.setInstanceId(selectedIscsiNatConfig.getInstanceId());

         iscsiNatConfigUi =
            new ScControllerPortIscsiNatTargetConfigUi(selectedIscsiNatConfig);
         // Starts as an empty port object rather than null, so if the lookup throws, the UI
         // wrapper still receives a port object for display.
         ScControllerPort controllerPort = new ScControllerPort();
         try {
            controllerPort =
               selectedIscsiNatConfig.getControllerPort()
                  .getApiObject(ConnectionManager.getService());
         }
         catch (RallarelApiException | RallarelApiMethodException e) {
            e.printStackTrace();
         }
         iscsiNatConfigUi.setControllerPort(controllerPort);
         // The table takes an array, so the selected entry is wrapped in a one-element array. The
         // confirmation never lists more than this one row.
         final ScControllerPortIscsiNatTargetConfigUi[] filterList = new ScControllerPortIscsiNatTargetConfigUi[1];
         filterList[0] = iscsiNatConfigUi;
         iscsiNatConfigTable.updateTable(filterList);

         return CmlDialogAnswer.okay();
      }

      protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel)
         throws RallarelApiMethodException {
         // There is no user input to check. The request deletes whatever instance id setupUi put
         // into the method.
         if (method != null) {
            this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
         }
         return CmlDialogAnswer.okay();
      }
   }

   /**
    * Prepares everything in its constructor, including the method's instance id and the UI
    * wrapper. It needs no controller port lookup, so setupUi only fills the one-row table.
    */
   private class DeleteIscsiNatInitiatorConfigPanel extends CmlMethodDialogPanel {

      private static final long serialVersionUID = -349566578753073737L;

      private final ScControllerPortIscsiNatInitiatorConfigDeleteMethod method;
      private final ScControllerPortIscsiNatInitiatorConfigUi iscsiNatInitiatorConfigUi;

      private final CmlTablePanel<ScControllerPortIscsiNatInitiatorConfig, ScControllerPortIscsiNatInitiatorConfigUi> iscsiNatInitiatorConfigTable;

      private DeleteIscsiNatInitiatorConfigPanel(
         final ScControllerPortIscsiNatInitiatorConfigDeleteMethod methodIn,
         final ScControllerPortIscsiNatInitiatorConfig selectedIscsiNatInitiatorConfig)
         throws RallarelApiMethodException {
         super(methodIn, ClientCatalog.getMessage("SC_IpFilterDelete"), null);

         method = methodIn;
         method.setInstanceId(selectedIscsiNatInitiatorConfig.getInstanceId());
         iscsiNatInitiatorConfigUi =
            new ScControllerPortIscsiNatInitiatorConfigUi(selectedIscsiNatInitiatorConfig);
         iscsiNatInitiatorConfigTable =
            new CmlTablePanel<ScControllerPortIscsiNatInitiatorConfig, ScControllerPortIscsiNatInitiatorConfigUi>(
               CmlTablePanel.CmlTableType.NORMAL, new Dimension(620, 49), true, false, false, false,
               ScControllerPortIscsiNatInitiatorConfigUi.getBasicScColumns());
         addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_IscsiNatInitiatorConfigDeleteConfirmation")));
         addComponent(iscsiNatInitiatorConfigTable);

         alwaysChanged = true;
      }

      @Override
      public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {

         final ScControllerPortIscsiNatInitiatorConfigUi[] filterList =
            new ScControllerPortIscsiNatInitiatorConfigUi[1];
         filterList[0] = iscsiNatInitiatorConfigUi;
         iscsiNatInitiatorConfigTable.updateTable(filterList);

         return CmlDialogAnswer.okay();
      }

      /**
       * Deletes by the instance id set in the constructor, with no validation because the panel
       * has no editable fields.
       */
      protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel)
         throws RallarelApiMethodException {
         if (method != null) {
            this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
         }
         return CmlDialogAnswer.okay();
      }
   }

   /**
    * Creates a target entry on a port chosen from a combo box. Only ports of the fault domain that
    * have no NAT target entry yet are offered. The chosen port determines the read-only private
    * address and port, and the user enters the public address and port.
    */
   private class CreateIscsiNatConfigPanel extends CmlMethodDialogPanel {

      private static final long serialVersionUID = -8916559160056324676L;

      private final ScControllerPortIscsiNatTargetConfigCreateMethod method;

      private final CmlComboBox controllerPortComboBox;
      private CmlApiIp4AddressBoundControl publicIp;
      private CmlApiIntBoundControl publicPort;

      private String privateIpAddress;
      private long privatePort;
      /**
       * Guards the one-time registration of the combo box listener, since refreshUiData can run
       * more than once.
       */
      private boolean portListenerAdded = false;

      private final ScFaultDomain faultDomain;

      private CreateIscsiNatConfigPanel(final ScControllerPortIscsiNatTargetConfigCreateMethod methodIn,
         final ScFaultDomain faultDomain) throws RallarelApiMethodException {
         super(methodIn, "Create NAT Port Forward", null);

         method = methodIn;

         this.faultDomain = faultDomain;

         final RallarelApiService apiService = ConnectionManager.getService();

         // portList collects candidates. filteredList keeps the candidates that have no existing
         // target entry and becomes the combo box content.
         final List<ScControllerPort> portList = new ArrayList<ScControllerPort>();
         final List<ScControllerPort> filteredList = new ArrayList<ScControllerPort>();
         // Needs the static sc to be set already. This is why createIscsiNatConfig assigns it
         // before constructing the dialog.
         final StorageCenterService service =
            StorageCentersManager.get().getScService(sc.getSerialNumber());

         // Existing target entries across the service. These are used only to exclude ports that
         // are already mapped.
         final Collection<ScControllerPortIscsiNatTargetConfigUi> unfilteredIscsiNatTargetList =
            service.getScControllerPortIscsiNatTargetConfigList();

         // All physical ports of the fault domain are candidates, with no purpose check, unlike
         // the control ports added below.
         portList.addAll(Arrays.asList(this.faultDomain.getPhysicalPortList(apiService)));
         
         // also offer control ports that belong only to this fault domain
         Collection<ScControllerPortUi> controllerPortList = service.getScControllerPortList();
         for(ScControllerPortUi controllerPortUi : controllerPortList) {
        	 ScControllerPort controllerPort = controllerPortUi.getApiObject();
        	 // The purpose is compared through its string form. A control port listed in two fault
        	 // domains, or one whose fault domain list is null, is not offered.
        	 if(controllerPort.getPurpose().toString().equals("Control")) {
        		 ScFaultDomain [] controllerPortFaultDomainList = controllerPort.getFaultDomainList(apiService);
        		 if(controllerPortFaultDomainList != null && controllerPortFaultDomainList.length== 1 && controllerPortFaultDomainList[0].getInstanceId().equals(this.faultDomain.getInstanceId())) {
        			portList.add(controllerPort);
        		 }
        	 }
         }

         // skip ports that already have a NAT target entry
         for (final ScControllerPort port : portList) {
            boolean portInUse = false;
            // Each entry's controller port is fetched from the API again for every candidate. With
            // 5 candidates and 3 entries this is up to 15 lookups, and a match ends the inner loop
            // early for that port.
            for (final ScControllerPortIscsiNatTargetConfigUi targetConfigEntry : unfilteredIscsiNatTargetList) {
               if (port.equals(targetConfigEntry.getApiObject()
                  .getControllerPort()
                  .getApiObject(apiService))) {
                  portInUse = true;
                  break;
               }
            }
            if (!portInUse) {
               filteredList.add(port);
            }
         }

         controllerPortComboBox = CmlComboBox.create(false, filteredList, false);
         // With no free port, the constructor stops here without calling refreshUi. setupUi then
         // sees the empty combo box and exits the wizard with SC_PortsInUseForNATTargetEntries.
         if (controllerPortComboBox.getItemCount() == 0) {
            return;
         }

         refreshUi();
      }

      /**
       * Recomputes the private address and port for the currently selected port, then schedules a
       * full rebuild of the panel. It casts the selected item to ScControllerPort and reads it
       * directly.
       */
      @Override
      public void refreshUiData() {
         final RallarelApiService apiService = ConnectionManager.getService();

         final ScControllerPort controllerPort =
            (ScControllerPort) controllerPortComboBox.getSelectedItem();
         privateIpAddress = controllerPort.getIscsiIpAddress();
         ScControllerPortIscsiConfiguration controllerPortIscsi = null;
         try {
            controllerPortIscsi =
               ScControllerPortIscsiConfiguration.get(apiService, controllerPort.getInstanceId());
         }
         catch (RallarelApiException | RallarelApiMethodException e1) {
            // A failed lookup shows the exception first. controllerPortIscsi stays null, so the
            // message below is shown as well.
            CmlUiUtil.showExceptionDialog(e1);
         }
         if (controllerPortIscsi == null) {
            CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_UnableToFindPrivatePortNumber"));
            // fall back to the standard iSCSI port
            privatePort = 3260;
         } else {
            privatePort = controllerPortIscsi.getPortNumber();
         }

         // Without this flag, every run of this method would register another listener, and one
         // selection change would then call setChanged and refreshUi once per registered listener.
         if (!portListenerAdded) {
            portListenerAdded = true;
            controllerPortComboBox.addActionListener(new ActionListener() {

               @Override
               public void actionPerformed(final ActionEvent e) {
                  setChanged();
                  refreshUi();
               }
            });
         }

         // New bound controls are made on every refresh, each time seeded from the method's
         // current public address and port values.
         publicIp =
            new CmlApiIp4AddressBoundControl(
               ScControllerPortIscsiNatTargetConfigCreateMethod.gPublicIpv4Address,
               method.getPublicIpv4Address());
         publicPort =
               new CmlApiIntBoundControl(
                  ScControllerPortIscsiNatTargetConfigCreateMethod.gPublicPort,
                  method.getPublicPort());

         SwingUtilities.invokeLater(new Runnable() {

            public void run() {
               // Clears the panel before re-adding rows, so a refresh after a port change replaces
               // the rows instead of appending a second set.
               removeAll();
               addSection();
               addComponentAsBound(ClientCatalog.getMessage("SC_PortName"), controllerPortComboBox);
               addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_PrivateIPv4Address")),
                  CmlLabel.createMessage(privateIpAddress));
               addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_PrivatePort")),
                  CmlLabel.createMessage(String.valueOf(privatePort)));

               addSection();
               addBound(publicIp);
               addBound(publicPort);
            }
         });
      }

      @Override
      public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {

         // The panel UI is built through refreshUi in the constructor, so setupUi only turns the
         // no-free-port case into a wizard exit.
         if (controllerPortComboBox.getItemCount() == 0) {
            return CmlDialogAnswer.exitWizardWithError("SC_PortsInUseForNATTargetEntries",
               ClientCatalog.getCatalog(), new Object[0]);
         }
         return CmlDialogAnswer.okay();
      }

      protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel)
         throws RallarelApiMethodException {
         if (method != null) {

            if (!InetAddressHelper.isValidIpv4Address(publicIp.getTextField().getText())
               || "0.0.0.0".equals(publicIp.getTextField().getText())) {
               return CmlDialogAnswer.errorId("SC_IPv4AddressMustBeValid", ClientCatalog.getCatalog(),
                  new Object[0]);
            }
            // The port is read from the combo box when the form is submitted, so the last
            // selection wins, even if it differs from the port selected when the controls were
            // made.
            method.setControllerPort((ScControllerPort) controllerPortComboBox.getSelectedItem());
            method.setPublicIpv4Address(publicIp.getTextField().getText());
            method.setPublicPort(publicPort.getNumberField().getValueLong());

            // Stored in the outer dialog's field, which createIscsiNatConfig returns once
            // showDialog reports OKAY.
            iscsiNatTargetConfig =
               this.handleAsyncTaskWithObjectReturn(
                  ScControllerPortIscsiNatTargetConfig.class, ConnectionManager.getService(),
                  method.startMethodAsync(), refreshPanel);
         }
         return CmlDialogAnswer.okay();
      }
   }

   /**
    * Creates an initiator entry for the fault domain passed in. The user enters only a public
    * address and a subnet mask, and the fault domain is attached when the form is submitted.
    */
   private class CreateIscsiNatInitiatorConfigPanel extends CmlMethodDialogPanel {

      private static final long serialVersionUID = -5784096899416988645L;

      private final ScControllerPortIscsiNatInitiatorConfigCreateMethod method;

      private CmlApiIp4AddressBoundControl publicIp;
      private CmlApiIp4AddressBoundControl netmask;

      private final ScFaultDomain faultDomain;

      private CreateIscsiNatInitiatorConfigPanel(
         final ScControllerPortIscsiNatInitiatorConfigCreateMethod methodIn, final ScFaultDomain faultDomain)
         throws RallarelApiMethodException {
         super(methodIn, "Create NAT Public Network/Initiator", null);

         method = methodIn;
         setMethod(method);

         this.faultDomain = faultDomain;
      }

      @Override
      public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {

         // The controls are seeded from the fresh method object's values, since there is no
         // existing entry to preload.
         publicIp =
            new CmlApiIp4AddressBoundControl(
               ScControllerPortIscsiNatInitiatorConfigCreateMethod.gPublicIpv4Address,
               method.getPublicIpv4Address());
         netmask =
            new CmlApiIp4AddressBoundControl(
               ScControllerPortIscsiNatInitiatorConfigCreateMethod.gSubnetMask,
               method.getSubnetMask());

         SwingUtilities.invokeLater(new Runnable() {

            public void run() {
               addSection();
               addBound(publicIp);
               addBound(netmask);
            }
         });

         return CmlDialogAnswer.okay();
      }

      protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel)
         throws RallarelApiMethodException {
         if (method != null) {
            // The fault domain is set on every submit, before validation, so it is in place
            // whichever attempt finally starts the request.
            method.setFaultDomain(faultDomain);

            if (!InetAddressHelper.isValidIpv4Address(publicIp.getTextField().getText())
               || "0.0.0.0".equals(publicIp.getTextField().getText())) {
               return CmlDialogAnswer.errorId("SC_IPv4AddressMustBeValid", ClientCatalog.getCatalog(),
                  new Object[0]);
            }
            if (!InetAddressHelper.isValidIpv4Address(netmask.getTextField().getText())
               || "0.0.0.0".equals(netmask.getTextField().getText())) {
               return CmlDialogAnswer.errorId("SC_SubnetMaskMustBeValid", ClientCatalog.getCatalog(),
                  new Object[0]);
            }
            method.setPublicIpv4Address(publicIp.getTextField().getText());
            method.setSubnetMask(netmask.getTextField().getText());
            // Stored in the outer dialog's field, which createIscsiNatInitiatorConfig returns only
            // for an OKAY result.
            iscsiNatInitiatorConfig =
               this.handleAsyncTaskWithObjectReturn(
                  ScControllerPortIscsiNatInitiatorConfig.class, ConnectionManager.getService(),
                  method.startMethodAsync(), refreshPanel);
         }
         return CmlDialogAnswer.okay();
      }
   }
}
