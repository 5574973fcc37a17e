/*
 * Shows the "locate failed controller" step of the replacement wizard: a how-to-find message, the
 * failed controller's status panel, and for each controller reporting Up, a location label and
 * possibly a controller image. setupUi swaps the dialog content to the inner panel on the Swing
 * event thread and refreshes it. The inner panel rebuilds everything on the event thread, reading
 * the controller list from the storage center service looked up by the failed controller's serial
 * number. The location text depends on the model family and canister ID. The model string built
 * along the way is the key used to look up an SVG document for the image. The wizard callbacks
 * return okay with no work.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.controller;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.StorageCenterControllerModelEnum;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Locale;

import javax.swing.SwingUtilities;

public class ScControllerLocateFailedPanel extends CmlMethodDialogPanel implements CmlWizardListener {
	private static final long serialVersionUID = -7206892597565528021L;

	// Panel Variables
	private final ScControllerUi failedController;
	/**
	 * Holds the single-column info panel that setupUi places in the centre of the dialog.
	 */
	private final CmlApiAttributePanel dataPanel;
	private final int dataPanelTextWidth;
	private final int stepNumber;
	private final int totalSteps;
	
	/**
	 *  Controller FailedDevice
	 */
	public ScControllerLocateFailedPanel( ScControllerUi failedController, int stepNumber, int totalSteps ) {
		this( failedController, null, stepNumber, totalSteps ); 
	}
	
	public ScControllerLocateFailedPanel( ScControllerUi failedController, StorageCenter sc, int stepNumber, int totalSteps ) {
		// The title is the catalog's locate-failed message with the controller noun filled in; no
		// API method is passed, so runApiMethod below has nothing to run.
		super( new BorderLayout( 10, 0 ), (RallarelEmApiMethod)null, ClientCatalog.getMessage("PAN_GeneralLocateFailed", ClientCatalog.getMessage( "SC_Controller" ) ), null, false );
		// Assign Member Variables
		this.failedController = failedController;
		this.stepNumber = stepNumber;
		this.totalSteps = totalSteps;
		
		// Build the components
		dataPanel = new ControllerLocateFailedPanel();
		// 500 px wrap width, wider than the image-and-text steps because this panel has one column
		// and no side picture.
		dataPanelTextWidth = 500;
	}
	
	@Override
	public CmlDialogAnswer setupUi( final CmlProgressPanel refreshPanel ) {
		// Swing components must only be changed on the event dispatch thread, so the pane swap is
		// queued there.
		SwingUtilities.invokeLater( new Runnable() {			
			@Override
			public void run() {
				// Refresh the main pane
				removeAll();
				add( dataPanel, BorderLayout.CENTER );
			}
		} );
		
		dataPanel.refreshUi();
		
		return CmlDialogAnswer.okay();
	}
		
	/**
	 * Has no attribute data, so it uses the data-refresh hook to build a fixed message, the status
	 * panel and location details.
	 */
	private class ControllerLocateFailedPanel extends CmlApiAttributePanel {
		private static final long serialVersionUID = 3427274642831537024L;

		public ControllerLocateFailedPanel() {
			super( null, 1, false );
		}
		
		@Override
		protected void refreshUiData() {
			// This component does not have any attribute data, so we'll use the refreshuiData to make our infoPanel
			SwingUtilities.invokeLater( new Runnable() {			
				@Override
				public void run() {
					// Clearing first stops repeated refreshes from stacking duplicate components.
					removeAll();

					// Let's create the title information
					addComponent( 1, CmlLabel.createHeadline( ClientCatalog.getMessage("PAN_GeneralLocateFailed", ClientCatalog.getMessage("SC_Controller") ) ) );
					addComponent( 1, CmlLabel.createSecondaryHeadline( ClientCatalog.getMessage( "PAN_StepOf", Integer.toString( stepNumber ), Integer.toString( totalSteps ) ) ) );
					addSection( 1 );
					
					addSection( 1 );
					
					
					// Let's create our Device Information panel							
					addComponent( CmlLabel.createMultiLineMessage( ClientCatalog.getMessage( "PAN_GeneralLocateGraphInformationMessage", ClientCatalog.getMessage( "SC_Controller" ).toLowerCase( Locale.getDefault() ) ), dataPanelTextWidth ) );
					addSection( 1 );
					addComponent( CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_GeneralInformation", ClientCatalog.getMessage( "SC_Controller" ) )));
					addSection(1);
					// Status details come from the failed controller itself; the loop below adds
					// details taken from the working controllers.
					addComponent( failedController.getStatusPanel() );
					
					// The service is chosen by the failed controller's own serial number, so the
					// list covers the controllers of that same storage center.
					StorageCenterService service = StorageCentersManager.get().getScService(failedController.getApiObject().getScSerialNumber());					
					Collection< ScControllerUi > controllers = service.getScControllerList();
					if(controllers.size() > 0)
					{
						for(ScControllerUi controller : controllers)
						{
							//Check if the controller is the working one. Need to add that controller graphic and location
							if ( controller.getApiObject().getStatus() == StatusEnum.Up ) {
								StorageCenterControllerModelEnum sce = controller.getApiObject().getModel();
								
								// A controller with no model is skipped entirely: it gets no
								// label, no section and no image.
								if ( sce != null ) {
										String model = sce.toString();
										// For these models, the canister ID decides between top
										// and bottom. Example: canister 1 gives the model string
										// plus "Inv" and the Bottom label, and canister 2 gives
										// Top with the model string unchanged.
										if( sce == StorageCenterControllerModelEnum.Sc4020 || sce == StorageCenterControllerModelEnum.Scv2000 || sce == StorageCenterControllerModelEnum.Scv2020 ||
											sce == StorageCenterControllerModelEnum.Sc2000 || sce == StorageCenterControllerModelEnum.Sc2020) {
											ClientLoggingUtil.logMessage("#Canister ID of UP Controller in 2000/2020/4020:" + controller.getApiObject().getCanisterId());
											// Any canister ID other than 2, not just 1, takes this
											// branch, so the "Inv" key and the Bottom label also
											// apply to unexpected IDs.
											if( controller.getApiObject().getCanisterId() != 2 )
											{
												model += "Inv";
												addLabelMessagePair( "Location", "                  Bottom" );	
											}
											else if(controller.getApiObject().getCanisterId() == 2)
											{
												addLabelMessagePair( "Location", "                  Top" );
											}
										}
										else if(sce == StorageCenterControllerModelEnum.Scv2080 || sce == StorageCenterControllerModelEnum.Sc2080)
										{
											ClientLoggingUtil.logMessage("#Canister ID of UP Controller in 2080:" + controller.getApiObject().getCanisterId());
											if ( controller.getApiObject().getCanisterId() == 1 )		//Controller number 1 is right controller
											{	
												addLabelMessagePair( "Location", "                  Right" );	
											}
											else if ( controller.getApiObject().getCanisterId() == 2 )		 // controller 2 is left controller
											{
												addLabelMessagePair( "Location", "                  Left" );
											}
										}
										
										// Added for each Up controller with a known model, whether
										// or not a location label was written.
										addSection( 1 );

										// Let's create the Controller image
										if ( CmlDeviceDOMFactory.hasSVGDocument( model, CmlDeviceDOMFactory.DeviceDOMType.CONTROLLER ) ) {
											addComponent( 1, failedController.getOtherControllerBasedViewImagePanel() );
										}
								}
							}
						}
					}
				}
			} );
		}

		@Override
		protected void setupUiComponents() {
			// Building the components goes through the same refresh path, so first display and
			// later refreshes give the same layout.
			refreshUi();
		}
	}
	
	/**
	 * Wizard Button Pane Interface Methods
	 */	
	@Override
	public boolean supportBackButton() {
		// Back and Forward are offered and Skip is not; this step only shows information, so every
		// button handler below returns okay.
		return true;
	}

	@Override
	public boolean supportForwardButton() {
		return true;
	}

	@Override
	public boolean supportSkipButton() {
		return false;
	}
		
	@Override
	public CmlDialogAnswer goBackward( final CmlProgressPanel refreshPanel ) {		
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer setSelected() {
		return CmlDialogAnswer.okay();
	}	

	@Override
	public CmlDialogAnswer goForward( CmlProgressPanel refreshPanel ) {
		// Moving on needs no check here; recognition of the new controller is handled by a later
		// step's Forward.
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer skip( CmlProgressPanel refreshPanel ) {
		return CmlDialogAnswer.okay();
	}

	@Override
	public String getForwardButtonLabel() {
		return null;
	}
	
	/**
	 * Panel Methods
	 */
	@Override
	protected CmlDialogAnswer runApiMethod( CmlProgressPanel refreshPanel ) throws RallarelApiMethodException {
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer onOkay( CmlProgressPanel refreshPanel ) {
		return CmlDialogAnswer.okay();
	}
}
