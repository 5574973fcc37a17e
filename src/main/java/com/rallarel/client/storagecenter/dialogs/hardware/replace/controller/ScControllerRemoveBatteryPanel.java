/*
 * Shows the "remove failed battery" step of the controller replacement wizard: a battery image
 * beside a headline, a step counter, a warning and three instructions. setupUi swaps the dialog
 * content to the inner panel on the Swing event thread and refreshes it. The inner panel then
 * rebuilds its layout on the event thread from the image and step counters set in the constructor.
 * No device data is read, and every wizard and panel callback returns okay with no work.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.controller;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class ScControllerRemoveBatteryPanel extends CmlMethodDialogPanel implements CmlWizardListener {
	private static final long serialVersionUID = -4100792193037896300L;

	

	// Panel Variables
	private final CmlLabel replaceControllerBatteryImage;
	/**
	 * The info panel that setupUi places in the centre of the dialog; it is created once and
	 * rebuilt on each refresh.
	 */
	private final CmlApiAttributePanel dataPanel;
	private final int dataPanelTextWidth;
	private final int stepNumber;
	private final int totalSteps;
	
	/**
	 *  Controller FailedDevice
	 */
	public ScControllerRemoveBatteryPanel( ScControllerUi failedController, int stepNumber, int totalSteps ) {
		this( failedController, null, stepNumber, totalSteps ); 
	}
	
	public ScControllerRemoveBatteryPanel( ScControllerUi failedController, StorageCenter sc, int stepNumber, int totalSteps ) {
		// The title comes from the catalog's remove-failed-battery message and is repeated as the
		// panel headline; no API method is passed.
		super( new BorderLayout( 10, 0 ), (RallarelEmApiMethod)null, ClientCatalog.getMessage("SC_RemoveFailedBattery" ), null, false );
		// Assign Member Variables
		this.stepNumber = stepNumber;
		this.totalSteps = totalSteps;
		
		// Build the components
		dataPanel = new ControllerBatteryRemoveFailedPanel();
		// Built once and re-added on every rebuild, so refreshing does not reload the image.
		replaceControllerBatteryImage = CmlLabel.createMessage( "", CmlImageManager.getInstance().getMiscImage( "Replace_Controller_Battery" ) );
		replaceControllerBatteryImage.setVerticalAlignment( JLabel.TOP );
		
		// 300 px wrap width for the warning and instructions, which share the row with the battery
		// image.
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
		
		dataPanel.refreshUi();
		
		return CmlDialogAnswer.okay();
	}
		
	/**
	 * Has no attribute data, so it uses the data-refresh hook to lay out fixed text instead.
	 */
	private class ControllerBatteryRemoveFailedPanel extends CmlApiAttributePanel {

		private static final long serialVersionUID = -453771410552161558L;
		
		public ControllerBatteryRemoveFailedPanel() {
			super( null, 2, false );
		}
		
		@Override
		protected void refreshUiData() {
			// This component does not have any attribute data, so we'll use the refreshuiData to make our infoPanel
			SwingUtilities.invokeLater( new Runnable() {			
				@Override
				public void run() {
					// Clearing first stops repeated refreshes, such as returning to this step,
					// from stacking duplicate components.
					removeAll();

					// Let's create the title information
					addComponent( 1, replaceControllerBatteryImage );
					addComponent( 2, CmlLabel.createHeadline( ClientCatalog.getMessage( "SC_RemoveFailedBattery" ) ) );
					// Example: stepNumber 2 and totalSteps 6 fill the step message with "2" and
					// "6"; the values are not range-checked.
					addComponent( 2, CmlLabel.createSecondaryHeadline( ClientCatalog.getMessage( "PAN_StepOf", Integer.toString( stepNumber ), Integer.toString( totalSteps ) ) ) );
					
					addSection( 2 );
					// The warning comes right under the headings and before any instruction, so it
					// is read before the removal steps.
					addComponent( 2, CmlLabel.createMultiLineWarningMessage( ClientCatalog.getMessage( "PAN_ReplaceControllerReplaceBattery_WarningMessage" ), dataPanelTextWidth ) );
					
					// Let's create our Device Information panel							
					addSection( 2 );
					addSection( 2 );
					addComponent( 2, CmlLabel.createMultiLineMessage( ClientCatalog.getMessage( "PAN_ReplaceControllerRemoveBattery_Instruction1" ), dataPanelTextWidth ) );
					addSection( 2 );
					addComponent( 2, CmlLabel.createMultiLineMessage( ClientCatalog.getMessage( "PAN_ReplaceControllerRemoveBattery_Instruction2" ), dataPanelTextWidth ) );
					addSection( 2 );
					addComponent( 2, CmlLabel.createMultiLineMessage( ClientCatalog.getMessage( "PAN_ReplaceControllerRemoveBattery_Instruction3" ), dataPanelTextWidth ) );
				}
			} );
		}
	}
	
	/**
	 * Wizard Button Pane Interface Methods
	 */	
	@Override
	public boolean supportBackButton() {
		// Back and Forward are offered and Skip is not.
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
		// Forward moves on at once; nothing has to be checked after the battery is removed.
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
		// This step makes no API call; it only shows instructions.
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer onOkay( CmlProgressPanel refreshPanel ) {
		return CmlDialogAnswer.okay();
	}
}
