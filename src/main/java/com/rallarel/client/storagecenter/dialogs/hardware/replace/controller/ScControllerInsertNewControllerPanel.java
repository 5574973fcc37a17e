/*
 * Shows the "insert replacement controller" step of the replacement wizard, then holds the dialog
 * on Forward until the controller reports Up or the wait runs out. setupUi swaps the dialog's
 * content to the inner info panel on the Swing event thread and refreshes it. The inner panel
 * rebuilds its image, headings and instructions on the event thread from the step counters and
 * image made in the constructor. goForward sleeps 180 s and then polls the failed controller's
 * status, reloading the storage center service's controller cache between checks. It returns an
 * error answer if Up is never seen; the other wizard callbacks return okay with no work.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.controller;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * One object serves as both the dialog content and its wizard button listener, so the wizard asks
 * this panel which buttons to show and what each one does.
 */
public class ScControllerInsertNewControllerPanel extends CmlMethodDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = -2245437559599233030L;

	// Panel Variables
	private final ScControllerUi failedController;
	/**
	 * Gives the serial number that selects the service polled in goForward; the three-argument
	 * constructor stores null here.
	 */
	private final StorageCenter sc;	
	/**
	 * Built once in the constructor and re-added on every rebuild of the info panel, so refreshing
	 * does not reload the image.
	 */
	private final CmlLabel replaceControllerImage;
	private final CmlApiAttributePanel dataPanel;
	private final int dataPanelTextWidth;
	/**
	 * Shown only in the "step X of Y" heading and never range-checked, so any pair of ints is
	 * displayed as given.
	 */
	private final int stepNumber;
	private final int totalSteps;
	
	/**
	 *  Controller FailedDevice
	 */
	public ScControllerInsertNewControllerPanel( ScControllerUi failedController, int stepNumber, int totalSteps ) {
		this( failedController, null, stepNumber, totalSteps ); 
	}
	
	public ScControllerInsertNewControllerPanel( ScControllerUi failedController, StorageCenter sc, int stepNumber, int totalSteps ) {
		// The dialog title is the catalog's insert-replacement message with the localized
		// controller noun filled in; no API method is passed, which matches runApiMethod doing
		// nothing.
		super( new BorderLayout( 10, 0 ), (RallarelEmApiMethod)null, ClientCatalog.getMessage("PAN_GeneralInsertReplacement", ClientCatalog.getMessage("SC_Controller") ), null, false );
		// Assign Member Variables
		this.failedController = failedController;
		this.sc = sc;
		this.stepNumber = stepNumber;
		this.totalSteps = totalSteps;
		
		// Build the components
		dataPanel = new ControllerReplaceFailedPanel();
		replaceControllerImage = CmlLabel.createMessage( "", CmlImageManager.getInstance().getMiscImage( "Replace_Controller" ) );
		replaceControllerImage.setVerticalAlignment( JLabel.TOP );
		
		// 300 px is the wrap width for each instruction label; the text column shares the row with
		// the controller image.
		dataPanelTextWidth = 300;
	}
	
	@Override
	public CmlDialogAnswer setupUi( final CmlProgressPanel refreshPanel ) {
		// Swing components must only be changed on the event dispatch thread, so the pane swap is
		// queued there whatever thread calls setupUi.
		SwingUtilities.invokeLater( new Runnable() {			
			@Override
			public void run() {
				// Refresh the main pane
				removeAll();
				add( dataPanel, BorderLayout.CENTER );
			}
		} );
		
		// Called from the caller's thread; the inner panel's refreshUiData override queues its own
		// rebuild with invokeLater.
		dataPanel.refreshUi();
		
		return CmlDialogAnswer.okay();
	}
		
	/**
	 * Has no attribute data, so it uses the data-refresh hook to lay out fixed headings and
	 * instructions instead.
	 */
	private class ControllerReplaceFailedPanel extends CmlApiAttributePanel {

		private static final long serialVersionUID = -7193427794972715572L;
		
		public ControllerReplaceFailedPanel() {
			super( null, 2, false );
		}
		
		@Override
		protected void refreshUiData() {
			// This component does not have any attribute data, so we'll use the refreshuiData to make our infoPanel
			SwingUtilities.invokeLater( new Runnable() {			
				@Override
				public void run() {
					// Clearing first stops repeated refreshes, such as moving back to this step
					// and forward again, from stacking duplicate components.
					removeAll();
					
					// Let's create the title information
					addComponent( 1, replaceControllerImage );
					addComponent( 2, CmlLabel.createHeadline( ClientCatalog.getMessage("PAN_GeneralInsertReplacement", ClientCatalog.getMessage("SC_Controller") ) ) );
					// Example: stepNumber 3 and totalSteps 5 fill the catalog's step message with
					// "3" and "5".
					addComponent( 2, CmlLabel.createSecondaryHeadline( ClientCatalog.getMessage( "PAN_StepOf", Integer.toString( stepNumber ), Integer.toString( totalSteps ) ) ) );

					// Two back-to-back sections leave extra space between the headings and the
					// first instruction.
					addSection( 2 );
					addSection( 2 );
					
					addComponent( 2, CmlLabel.createMultiLineMessage( ClientCatalog.getMessage( "PAN_ReplaceControllerReplaceController_Instruction1" ), dataPanelTextWidth ) );
					addSection( 2 );
					addComponent( 2, CmlLabel.createMultiLineMessage( ClientCatalog.getMessage( "PAN_ReplaceControllerReplaceController_Instruction2" ), dataPanelTextWidth ) );
					addSection( 2 );
					addComponent( 2, CmlLabel.createMultiLineMessage( ClientCatalog.getMessage( "PAN_ReplaceControllerReplaceController_Instruction3" ), dataPanelTextWidth ) );
					addSection( 2 );					
					addComponent( 2, CmlLabel.createMultiLineMessage( ClientCatalog.getMessage( "PAN_ReplaceControllerReplaceController_Instruction4" ), dataPanelTextWidth ) );
					addSection( 2 );
					addComponent( 2, CmlLabel.createMultiLineMessage( ClientCatalog.getMessage( "PAN_ReplaceCoolingFanSensorInsertNew_Instruction5" ), dataPanelTextWidth ) );
					addSection( 2 );
					addComponent( 2, CmlLabel.createMultiLineMessage( ClientCatalog.getMessage( "PAN_ReplaceControllerReplaceController_Instruction6" ), dataPanelTextWidth ) );
				}
			} );
		}
		
		@Override
		protected void setupUiComponents() {
			// Building the components goes through the same refresh path, so first display and
			// later refreshes produce the same layout.
			refreshUi();
		}
	}
	
	
	/**
	 * Wizard Button Pane Interface Methods
	 */	
	@Override
	public boolean supportBackButton() {
		// Back and Forward are offered and Skip is not, so the user cannot bypass the recognition
		// wait below.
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
		// Nothing was changed on entering this step, so going back needs no undo.
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer setSelected() {
		return CmlDialogAnswer.okay();
	}	

	/**
	 * Runs while the user waits on Forward. The worst case is a 180 s sleep plus 40 checks, each
	 * failed check followed by a 40 s wait, so 180 + 40 × 40 = 1780 s before the error answer.
	 */
	@Override
	public CmlDialogAnswer goForward( CmlProgressPanel refreshPanel ) {
		// Tell the user that we are waiting for the new controller to be recognized
		refreshPanel.setMessage( ClientCatalog.getMessage( "PAN_GeneralRecognitionRefreshPanelMessage", ClientCatalog.getMessage( "SC_Controller" ).toLowerCase( Locale.getDefault() ) ) );
		
		// Wait 3 minutes first, then poll up to 40 times at 40 second intervals
		Util.sleepInSeconds( 180 );
		   		
		// Keep the dialog open/active until the device is reported up or timed out
		for ( int attempt = 1; attempt <= 40; attempt++ ) {
        	// Let's check if our device's status has changed
    		if ( this.failedController.getApiObject().getStatus() == StatusEnum.Up ) {
    			// The first Up status seen ends the wait at once and lets the wizard move on.
    			return CmlDialogAnswer.okay();
    		}
    		else {
    			// The wait comes before the cache reload, so the controller has time to come up
    			// before its status is fetched again.
    			Util.sleepInSeconds( 40 );
    			final StorageCenterService service = StorageCentersManager.get().getScService( sc.getScSerialNumber() );
    			// If no service is registered for that serial number, the reload is skipped and
    			// the loop just waits again.
    			if ( service != null ) {
    				// Flushing before getScControllerHash forces the next read to fetch fresh
    				// controller data instead of returning cached entries.
    				service.flushScControllerHash();
    				service.getScControllerHash();
    			}
    		}
		}
		
		// Reached only after all 40 checks fail; the message names the lower-cased controller noun
		// in the default locale.
		return CmlDialogAnswer.errorId( "PAN_GeneralReplacementFailureMessage", ClientCatalog.getCatalog(), new Object[] { ClientCatalog.getMessage( "SC_Controller" ).toLowerCase( Locale.getDefault() ) } );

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
		// This step makes no API call; its only work is the polling in goForward.
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer onOkay( CmlProgressPanel refreshPanel ) {
		return CmlDialogAnswer.okay();
	}
}
