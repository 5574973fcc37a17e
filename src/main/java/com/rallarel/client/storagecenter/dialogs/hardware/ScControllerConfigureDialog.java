/*
 * Dialog for the controllers of a storage center in three modes: editing one controller's name,
 * network, DNS and BMC settings, adding a controller, or editing the BMC addresses of up to two
 * controllers. Static entry points build the dialog in the chosen mode, show it and report whether
 * it closed with OKAY. The mode selects the title, size, help topic and the panel placed in the
 * dialog. The two inner panels lay out bound fields in setupUi and send changes to the API in
 * runApiMethod. The storage center field is exposed through the GetSetScInterface getter and
 * setter.
 */
package com.rallarel.client.storagecenter.dialogs.hardware;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.enums.BmcIpAddressSourceEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.AddControllerPanel;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIp4AddressBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIp6AddressBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Locale;

public class ScControllerConfigureDialog extends CmlDialog implements GetSetScInterface
{
	/**
	 * EDIT needs a controller and uses the three-argument constructor; ADD and EDIT_BMC work on
	 * the whole storage center through the two-argument one.
	 */
	private enum DialogType {EDIT, ADD, EDIT_BMC };

	/**
	 * Returns true only when the dialog closes with OKAY; any other result, such as cancel, gives
	 * false.
	 */
	public static boolean editController( final StorageCenterUi iStorageCenter, final ScController iController )
	{
		ScControllerConfigureDialog dialog = new ScControllerConfigureDialog( iStorageCenter, iController, DialogType.EDIT);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	public static boolean addController( StorageCenterUi sc )
	{
		ScControllerConfigureDialog dialog = new ScControllerConfigureDialog( sc, DialogType.ADD);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	public static boolean editBmc( StorageCenterUi sc )
	{
		ScControllerConfigureDialog dialog = new ScControllerConfigureDialog( sc, DialogType.EDIT_BMC);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

    private static final long serialVersionUID = -2952538650116758242L;
    private StorageCenterUi storageCenter;
    private ScController controller;


	/**
	 * No StorageCenter is passed to getTitle here, so the title gets only the controller name in
	 * brackets; controller must be assigned before the panel is built because the panel's
	 * constructor reads it.
	 */
	private ScControllerConfigureDialog( final StorageCenterUi iStorageCenter, final ScController iController, final DialogType type) throws RallarelApiException
	{
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, null, iController), getInitialSize(type, iController), getHelp(type) );

		storageCenter = iStorageCenter;
		controller = iController;
		setDialogPanel( new ConfigureControllerPanel(ConnectionManager.getService()));
	}


	/**
	 * The title gets the storage center's name; any type other than ADD or EDIT_BMC only logs a
	 * message and sets no panel.
	 */
	private ScControllerConfigureDialog( StorageCenterUi sc, final DialogType type)
	{
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, sc.getApiObject(), null), getInitialSize(type, null),  getHelp(type));
		this.storageCenter = sc;
		switch(type)
		{
			case ADD:
				// The add panel receives this dialog, which implements GetSetScInterface.
				setDialogPanel( new AddControllerPanel( this, false ));
				break;
			case EDIT_BMC:
				setDialogPanel(new EditBmcPanel());
				break;
			default:
				ClientLoggingUtil.logMessage("Incorrect constructor used for Dialog type");
				break;
		}
	}


    /**
     * Starts from the base text for the mode, then appends each non-null object's name in
     * brackets; e.g. ADD for a center named SC1 gives the SC_AddController message followed by "
     * [SC1]".
     */
    private static String getTitle(final DialogType type, StorageCenter storageCenter, ScController controller)
    {
        String title;
		switch (type)
		{
			case ADD:
				title = ClientCatalog.getMessage("SC_AddController");
				break;

			case EDIT_BMC:
				title = "Edit BMC Settings";
				break;

			case EDIT:
				title = ClientCatalog.getMessage("SC_EditControllerSettings");
				break;

			default:
				title = "";
				break;
		}

        if(storageCenter != null)
        {
            title += " [" + storageCenter.getName() + "]";
        }

		if (controller != null)
		{
			title += " [" + controller.getName() + "]";
		}

		return title;
	}

    /**
     * EDIT reads the controller, so it must not be null: 650x550 when ConfigureVia is
     * NotApplicable, 625x625 otherwise, including when ConfigureVia is null.
     */
    private static CmlUiDimension getInitialSize(final DialogType type, final ScController controller)
    {
 		switch (type)
		{
			case ADD:
				return CmlUiUtil.getDimension(625, 225);

			case EDIT_BMC:
				return CmlUiUtil.getDimension(620, 375);

			case EDIT:
				return (controller.getConfigureVia() != null && controller.getConfigureVia().equals( BmcIpAddressSourceEnum.NotApplicable )
                        ? CmlUiUtil.getDimension(650, 550) : CmlUiUtil.getDimension(625, 625));

			default:
				return CmlUiUtil.getDimension(700, 600);
		}
	}

    /**
     * Unknown types return null as the help topic.
     */
    private static String getHelp(final DialogType type)
    {
        switch (type)
        {
            case ADD:
                return WebHelpUtil.DIALOG_ADD_CONTROLLER;

            case EDIT_BMC:
                return WebHelpUtil.DIALOG_CONFIGURE_BMC;

            case EDIT:
                return "Controller_Edit_Settings_dialog";

            default:
                return null;
        }
    }


	/**
	 * Panel for EDIT mode, bound to the controller's modify method, with the inherited
	 * onlySetChanged flag set in its constructor.
	 */
	private class ConfigureControllerPanel extends CmlMethodDialogPanel
	{

        private static final long serialVersionUID = -998945925933737939L;

        private final RallarelApiService             service;
		private final ScController.ScControllerModifyMethod controllerModifyMethod;

		private CmlApiStringBoundControl name;
		private CmlApiIp4AddressBoundControl address, netmask, gateway;
		private CmlApiIp4AddressBoundControl ipAddress, ipNetMask, ipGateway;
		private StorageCenterService scService;
		private CmlApiIp6AddressBoundControl ipv6Address;
		private CmlApiIntBoundControl ipv6AddressPrefix;
		private CmlApiIp6AddressBoundControl ipv6Gateway;
		private CmlApiEnumBound<BmcIpAddressSourceEnum> configured;

		private ConfigureControllerPanel( RallarelApiService iService)
		{
			super(null, null, "Configure Controller", null, false, CmlDialogPanel.DialogButtons.DEFAULT);
			service = iService;

			// Built from the outer dialog's controller, so the outer constructor has to set that
			// field before creating this panel.
			controllerModifyMethod = controller.getModifyMethod( service );
			setMethod( controllerModifyMethod );

			onlySetChanged = true;
		}

		/**
		 * Enables the three BMC address fields only while Static is chosen and disables them for
		 * Dhcp; the fields must already have been created in setupUi.
		 */
		private void processConfigComboBox()
		{
			if( configured.getComboBox().getSelected().equals( BmcIpAddressSourceEnum.Static ))
			{
				address.setEnabled( true );
				netmask.setEnabled( true );
				gateway.setEnabled( true );
			}
			else
			{
				address.setEnabled( false );
				netmask.setEnabled( false );
				gateway.setEnabled( false );
			}
		}

		@Override
		public CmlDialogAnswer setupUi( CmlProgressPanel refreshPanel )
		{
			addSection( ClientCatalog.getMessage("SC_General") );
			name 			 = addBound(ScController.gName, controller.getName());
			addComponentAsBound( ScController.gAssetTag.getUiString(), CmlLabel.createMessage(controller.getAssetTag()) );
			addComponentAsBound( ScController.gServiceTag.getUiString(), CmlLabel.createMessage(controller.getServiceTag()) );

			addSection( ClientCatalog.getMessage("SC_Ip") );
			addSubSection( ClientCatalog.getMessage("SC_EthernetInterface") );
			ipAddress				= addBound( ScController.gIpAddress, controller.getIpAddress() );
			ipNetMask 				= addBound( ScController.gIpNetMask, controller.getIpNetMask() );
			ipGateway 				= addBound( ScController.gIpGateway, controller.getIpGateway() );

			// Kept in scService so runApiMethod can use the same IPv6 check when resetting fields
			// after a failure.
			scService = StorageCentersManager.get().getScService( controller.getScSerialNumber() );
			// Without IPv6 support the three IPv6 fields are never created and stay null.
			if( scService.supportsIpv6() )
			{
				ipv6Address 			= addBound( ScController.gEth0Ipv6Address, controller.getEth0Ipv6Address() );
				ipv6AddressPrefix	 	= addBound( ScController.gEth0Ipv6AddressPrefix, controller.getEth0Ipv6AddressPrefix() );
				ipv6Gateway 			= addBound( ScController.gGatewayIpv6Address, controller.getGatewayIpv6Address() );
			}

			addSubSection( ClientCatalog.getMessage("SC_DnsInformation") );
			addBound( ScController.gDnsServer, controller.getDnsServer() );
			addBound( ScController.gSecondaryDnsServer, controller.getSecondaryDnsServer() );
			addBound( ScController.gDomainName, controller.getDomainName() );


			//Add BMC config.
			// Mirage controllers do not support Bmc
			if( controller.getConfigureVia() != null &&
					!controller.getConfigureVia().equals( BmcIpAddressSourceEnum.NotApplicable ) &&
					!StorageCenterUtil.isMirage( controller ) )
			{
				addSubSection( ClientCatalog.getMessage("SC_BmcInterface") );
				// Only Static and Dhcp are offered as choices in the combo box.
				BmcIpAddressSourceEnum[] list = new BmcIpAddressSourceEnum[]{ BmcIpAddressSourceEnum.Static, BmcIpAddressSourceEnum.Dhcp };
				configured = addBound(ScController.gConfigureVia, list,
						controller.getConfigureVia() == null ? BmcIpAddressSourceEnum.NotApplicable : controller.getConfigureVia() );
				// Each change of selection re-runs processConfigComboBox so the address fields
				// follow the chosen source.
				configured.getComboBox().addActionListener( new ActionListener()
				{
					@Override
					public void actionPerformed( ActionEvent e )
					{
						processConfigComboBox();
					}
				} );

				// Add the address rows; they are only enabled while static is selected.
				if( !controller.getConfigureVia().equals( BmcIpAddressSourceEnum.NotApplicable ) )
				{
					address = addBound( ScController.gBmcIpAddress, controller.getBmcIpAddress() );
					netmask = addBound( ScController.gBmcNetmask, controller.getBmcNetmask() );
					gateway = addBound( ScController.gBmcGateway, controller.getBmcGateway() );
				}
				// Run once after the rows exist so their first enabled state matches the current
				// source, e.g. Dhcp starts them disabled.
				processConfigComboBox();
			}

			addSection( ClientCatalog.getMessage("SC_Information") );

			addComponentAsBound( ScController.gDateCreated.getUiString(), CmlLabel.createMessage(controller.getDateCreated()) );
			addComponentAsBound( ScController.gDateUpdated .getUiString(), CmlLabel.createMessage(controller.getDateUpdated()) );
			addComponentAsBound( ScController.gUpdatedBy.getUiString(), CmlLabel.createMessage(controller.getUpdatedBy()) );
			addNotesBound( ScController.gNotes, controller.getNotes() );

			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod( CmlProgressPanel refreshPanel ) throws RallarelApiMethodException
		{
			ScController result = null;

			// Without a modify method nothing is sent and the dialog still answers okay.
			if( controllerModifyMethod != null )
			{
				// Copies the name field into the modify method before the method is started.
				name.setValue(controllerModifyMethod);

				try
				{
					// Passes the started asynchronous task and the refresh panel to the base-class
					// helper, which yields the updated ScController.
					result = handleAsyncTaskWithObjectReturn( ScController.class, service, controllerModifyMethod.startMethodAsync(), refreshPanel );
				}
				catch(RallarelApiMethodException e)
				{
					// On failure, each IP field whose attribute was set on the modify method goes
					// back to its initial value, then the exception is rethrown so the caller
					// still receives the error.
					if (controllerModifyMethod.isAttributeSet( ScController.gIpAddress ))
						ipAddress.resetInitialValue();

					if (controllerModifyMethod.isAttributeSet( ScController.gIpNetMask ))
						ipNetMask.resetInitialValue();

					if (controllerModifyMethod.isAttributeSet( ScController.gIpGateway ))
						ipGateway.resetInitialValue();

					// Checked again because the IPv6 fields are null when IPv6 is unsupported.
					if( scService.supportsIpv6() )
					{
						if (controllerModifyMethod.isAttributeSet( ScController.gEth0Ipv6Address ))
							ipv6Address.resetInitialValue();
						if (controllerModifyMethod.isAttributeSet( ScController.gEth0Ipv6AddressPrefix ))
							ipv6AddressPrefix.resetInitialValue();
						if (controllerModifyMethod.isAttributeSet( ScController.gGatewayIpv6Address ))
							ipv6Gateway.resetInitialValue();
					}

					throw e;
				}

				// A returned controller is wrapped in a UI object, stored in the hardware cache of
				// the storage center's service and refreshed in the storage viewer.
				if (result != null)
				{
					ScControllerUi ui = CmlApiObject.createInstance(ScControllerUi.class, result);
					// This local variable hides the panel's API service field; the lookup uses the
					// dialog's current storage center, which setStorageCenter can replace.
					StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getApiObject().getScSerialNumber());
					service.getHardwareCache().setScController(ui);
					Client.getPanel().getStorageViewer().refreshLastSelected(ui);
				}
			}

			return CmlDialogAnswer.okay();
		}
	}


	/**
	 * Panel for EDIT_BMC showing BMC address, netmask and gateway for the first controller and, if
	 * present, the second, with one modify call sent per controller.
	 */
	private class EditBmcPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 5792400008099188555L;

		private CmlApiIp4AddressBoundControl controller1IpBound;
		private CmlApiIp4AddressBoundControl controller1SubnetBound;
		private CmlApiIp4AddressBoundControl controller1GatewayBound;
		private CmlApiIp4AddressBoundControl controller2IpBound;
		private CmlApiIp4AddressBoundControl controller2SubnetBound;
		private CmlApiIp4AddressBoundControl controller2GatewayBound;

		private ScController controller1;
		private ScController controller2;

		private EditBmcPanel()
		{
			super(null, null, "EditBMC", null, false, CmlDialogPanel.DialogButtons.OKAY_CANCEL);
		}

		//	Set up the dialog to edit the Bmc information.
		@Override
		public CmlDialogAnswer setupUi( CmlProgressPanel refreshPanel )
		{
			// At least one controller is required because array[0] is read without a check; only
			// the first two in the collection's order are shown.
			Collection<ScControllerUi> controllers = storageCenter.getService().getScControllerList();

			ScControllerUi[] array = new ScControllerUi[ controllers.size() ];
			array = controllers.toArray( array );
			controller1 = array[0].getApiObject();


			addSection( ClientCatalog.getMessage(Locale.getDefault(), "SC_SetBcmForEachController") );
			addMessageMultiLine( ClientCatalog.getMessage(Locale.getDefault(), "SC_BmcMessage"), 440 );
			addSection();
			addSubSection( controller1.getName() );
			controller1IpBound			= addBound( ScController.ScControllerModifyMethod.gBmcIpAddress, controller1.getBmcIpAddress() );
			controller1SubnetBound		= addBound( ScController.ScControllerModifyMethod.gBmcNetmask, controller1.getBmcNetmask() );
			controller1GatewayBound		= addBound( ScController.ScControllerModifyMethod.gBmcGateway, controller1.getBmcGateway() );

			// With a single controller, controller2 stays null, and runApiMethod uses that to skip
			// the second call.
			if( array.length > 1 )
			{
				addSection();
				controller2 = array[1].getApiObject();
				addSubSection( controller2.getName() );
				controller2IpBound		= addBound( ScController.ScControllerModifyMethod.gBmcIpAddress, controller2.getBmcIpAddress() );
				controller2SubnetBound	= addBound( ScController.ScControllerModifyMethod.gBmcNetmask, controller2.getBmcNetmask() );
				controller2GatewayBound	= addBound( ScController.ScControllerModifyMethod.gBmcGateway, controller2.getBmcGateway() );
			}

			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod( CmlProgressPanel refreshPanel ) throws RallarelApiMethodException
		{
			// A new modify method is made for each controller and filled from the trimmed text of
			// each field rather than through the bound values.
			ScController.ScControllerModifyMethod controller1Modify = controller1.getModifyMethod( ConnectionManager.getService() );
			controller1Modify.setBmcIpAddress( controller1IpBound.getTextField().getText().trim() );
			controller1Modify.setBmcNetmask( controller1SubnetBound.getTextField().getText().trim() );
			controller1Modify.setBmcGateway( controller1GatewayBound.getTextField().getText().trim() );
			// The first controller's task is handled before the second starts; if it throws, the
			// second call is never made.
			handleAsyncTask( ConnectionManager.getService(), controller1Modify.startMethodAsync(), refreshPanel );

			if( controller2 != null )
			{
				ScController.ScControllerModifyMethod controller2Modify = controller2.getModifyMethod( ConnectionManager.getService() );
				controller2Modify.setBmcIpAddress( controller2IpBound.getTextField().getText().trim() );
				controller2Modify.setBmcNetmask( controller2SubnetBound.getTextField().getText().trim() );
				controller2Modify.setBmcGateway( controller2GatewayBound.getTextField().getText().trim() );
				handleAsyncTask( ConnectionManager.getService(), controller2Modify.startMethodAsync(), refreshPanel );
			}

			return CmlDialogAnswer.okay();
		}
	}


    /**
     * The getter and setter let GetSetScInterface users read or replace the storage center the
     * dialog works on, which later lookups such as the cache update in ConfigureControllerPanel
     * then use.
     */
    @Override
    public StorageCenterUi getStorageCenter()
    {
        return storageCenter;
    }

    @Override
    public void setStorageCenter( StorageCenterUi sc )
    {
        storageCenter = sc;
    }
}
