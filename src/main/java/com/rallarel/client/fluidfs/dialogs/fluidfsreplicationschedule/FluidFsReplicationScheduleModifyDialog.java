/*
 * Edits an existing replication schedule in a modal OK/Cancel dialog. The static entry builds the
 * dialog and reports whether it closed with OK. The constructor takes the API object out of the UI
 * wrapper and then installs the inner panel, whose constructor asks that object for its modify
 * method. When the panel is shown, setupUi builds the controls, loads the stored hours and days
 * into the pickers, enables the controls that match the selected mode and lays them out, in that
 * order. On OK, runApiMethod copies every control into the modify method and starts it
 * asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsreplicationschedule;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.FluidFsTimerScheduleEnum;
import com.rallarel.api.objects.fluidfs.FluidFsReplicationSchedule;
import com.rallarel.client.fluidfs.FluidFsUtil;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsReplicationScheduleUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.controls.CmlScheduleSelector;
import com.rallarel.ui.controls.CmlTimeLengthControl;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;

public class FluidFsReplicationScheduleModifyDialog extends CmlDialog
{
	private static final long serialVersionUID = -5269819823515109283L;
	
	/**
	 * Both fields are set by the constructor before the panel is built, because the panel's
	 * constructor and setup read fieldFluidFsReplicationSchedule.
	 */
	FluidFsReplicationScheduleUi fieldFluidFsReplicationScheduleUi;
	FluidFsReplicationSchedule fieldFluidFsReplicationSchedule;
	
	/**
	 * Obtained once in the panel constructor; runApiMethod fills this same instance with the
	 * edited values and starts it.
	 */
	FluidFsReplicationSchedule.FluidFsReplicationScheduleModifyMethod method;
	
	/**
	 * The two radio buttons share one ButtonGroup and start with exactly one selected, from
	 * isPeriod and its negation.
	 */
	public CmlRadioButton periodButton;
	public CmlRadioButton dayTimeButton;
	/**
	 * Holds the box from the first createPanel call in createControls; addControls lays out the
	 * panel's own box field instead.
	 */
	public Box dayTimeBox;
	public CmlTimeLengthControl period;
	
	public static boolean modifyReplicationSchedule(FluidFsReplicationScheduleUi inputFluidFsReplicationScheduleUi)
	{
		FluidFsReplicationScheduleModifyDialog dialog = new FluidFsReplicationScheduleModifyDialog(inputFluidFsReplicationScheduleUi);
		// True only when the dialog returns OKAY; any other return value yields false.
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	private FluidFsReplicationScheduleModifyDialog(FluidFsReplicationScheduleUi inputFluidFsReplicationScheduleUi)
	{
		super(CmlDialogType.DIALOG, 
				CmlDialogOption.OKAY_CANCEL, 
				ClientCatalog.getMessage("NAS_EditReplicationScheduleSettings")  + " ["+inputFluidFsReplicationScheduleUi.getApiObject().getName() +"]", 
				CmlUiUtil.getDimension(620,450), 
				"Edit_Replication_Schedule_v3_dialog");
		fieldFluidFsReplicationScheduleUi=inputFluidFsReplicationScheduleUi;
		if((fieldFluidFsReplicationScheduleUi!=null))
		{
				fieldFluidFsReplicationSchedule=fieldFluidFsReplicationScheduleUi.getApiObject();
			
		}else{
			fieldFluidFsReplicationSchedule=null;
		}
		 // Must run after the fields are assigned, because the panel constructor calls
		 // getModifyMethod on fieldFluidFsReplicationSchedule.
		 setDialogPanel(new FluidFsReplicationScheduleModifyPanel());
	}
	
    protected class FluidFsReplicationScheduleModifyPanel extends CmlMethodDialogPanel
    {	
		private static final long serialVersionUID = 4909413514207340150L;
		
		private CmlApiStringBoundControl uiNameInput;
		private Box box;
		private CmlNumberField minutes;
		private CmlScheduleSelector dayPicker;
		private CmlScheduleSelector hourPicker;
		
		private FluidFsReplicationScheduleModifyPanel()
		{
			super("Modify",null);
			// The method is created here, before setupUi runs, so runApiMethod can fill it later.
			method = fieldFluidFsReplicationSchedule.getModifyMethod(ConnectionManager.getService());
			setMethod(method);

		}
		
		private void createControls()
		{
			boolean isPeriod=false;
			// Period mode is preselected only when the stored type is Periodic; any other type
			// preselects day/time mode.
			if(fieldFluidFsReplicationSchedule.getScheduleType().equals(FluidFsTimerScheduleEnum.Periodic)){isPeriod=true;}
			
			ButtonGroup group = new ButtonGroup();
			periodButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_BasedPeriodTime"), isPeriod,  group);
			dayTimeButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_BasedDayTime"), !isPeriod, group);
			
			dayTimeBox = createPanel();
			
			// Switching mode re-runs setupControls so that only the chosen mode's controls stay
			// enabled, and it sets the inherited alwaysChanged flag.
			ActionListener listener = new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					setupControls();
					alwaysChanged = true;
				}
			};
			
			periodButton.addActionListener(listener);
			dayTimeButton.addActionListener(listener);
			
			// Starts from the stored period; runApiMethod reads it back in minutes.
			period = CmlTimeLengthControl.create(fieldFluidFsReplicationSchedule.getPeriod());
			
			uiNameInput = CmlApiBoundControl.createBound(FluidFsReplicationSchedule.gName, fieldFluidFsReplicationSchedule.getName());
			// The name is shown but disabled, so it cannot be changed in this dialog.
			uiNameInput.getTextField().setEnabled(false);
			
			// This second createPanel call reassigns dayPicker, hourPicker and minutes, so from
			// here on those fields refer to the controls inside box.
			box=createPanel();
		}
		
		private void setupControls()
		{
			// Disabling only blocks interaction; runApiMethod still reads the values of disabled
			// controls.
			period.setEnabled(periodButton.isSelected());
			
			dayPicker.setEnabled(dayTimeButton.isSelected());
			hourPicker.setEnabled(dayTimeButton.isSelected());
			minutes.setEnabled(dayTimeButton.isSelected());
		}


		/**
		 * Builds one row holding the day picker, the scrollable hour picker and a column with the
		 * minute offset field. Each call creates new controls and overwrites the panel's
		 * dayPicker, hourPicker and minutes fields as a side effect.
		 */
		private Box createPanel(){
			 Box box = Box.createHorizontalBox();
			 
	            box.add(CmlUiUtil.getSpacerX());
	            
	            dayPicker = new CmlScheduleSelector(3, 7, 1);
	            box.add(dayPicker);
	            
	            box.add(CmlUiUtil.getSmallSpacerX()); //add space between tables
	            
	            hourPicker = new CmlScheduleSelector(4, 24, 1);
	            // The hour selector scrolls inside a preferred size of 100 by 100 instead of
	            // stretching the row.
	            JScrollPane scrollPanel = new JScrollPane(hourPicker);
	            scrollPanel.setPreferredSize(new Dimension(100, 100));
	            box.add(scrollPanel);
	            
	            box.add(CmlUiUtil.getSpacerX());
	            
	            //Add minute offset to the hourPicker
	            Box verticalBox;
	            verticalBox = Box.createVerticalBox();
	            
	            Box horizontalBox;
	            horizontalBox = Box.createHorizontalBox();
	            
	            CmlLabel offsetLabel = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_OffsetBy"));
	            horizontalBox.add(offsetLabel);
	            horizontalBox.add(CmlUiUtil.getSmallSpacerX());
	            
	    		// The offset field starts from the stored minutes value.
	    		minutes=CmlNumberField.createIntField(fieldFluidFsReplicationSchedule.getMinutes(), 0 , false, 2);
	    		
	    		horizontalBox.add(minutes);
	    		horizontalBox.add(CmlUiUtil.getSmallSpacerX());
	            CmlLabel minutesLabel = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_Minutes"));
	            horizontalBox.add(minutesLabel);
	            
	            horizontalBox.add(Box.createHorizontalStrut(100));
	            horizontalBox.add(Box.createHorizontalGlue());
	            verticalBox.add(horizontalBox);
	            
	            verticalBox.add(Box.createVerticalStrut(150));
	            verticalBox.add(Box.createVerticalGlue());
	            
	            box.add(verticalBox);
	            box.add(Box.createHorizontalGlue());
	            
	            return box;
		}
		
		/**
		 * The name comes first, then a section for period mode with its control, then a section
		 * for day/time mode with box.
		 */
		private void addControls()
		{
			addBound(uiNameInput);
			addSection();
			addComponentAsBound("", periodButton);
			addComponentAsBound("", period);
			addSection();
			addComponentAsBound("", dayTimeButton);
			addComponentAsBound("", box);	
		}

		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) 
    	{
    		// The order matters: fillControls and setupControls use the pickers and buttons that
    		// createControls creates.
    		createControls();
    		fillControls();
    		setupControls();
    		addControls();
            return CmlDialogAnswer.okay();
    	}
		
		private void fillControls(){
			 // Stored hours are numbers. Each one is parsed with pattern H and reformatted with h
			 // a, so 14 becomes "2 PM" and 0 becomes "12 AM", with the AM/PM text following the
			 // default locale.
			 SimpleDateFormat emFormat = new SimpleDateFormat("h a");
			 SimpleDateFormat fsFormat = new SimpleDateFormat("H");
			
			for (long hour : fieldFluidFsReplicationSchedule.getHours()){
				// For each hour, every checkbox is compared with every label. A box is selected
				// only when its text equals a label and that label equals the formatted hour.
				int sizeX = hourPicker.myControls.size();
				for ( int x=0;x<sizeX;x++  ){
					 JCheckBox myC = hourPicker.myControls.get(x);
					 for (int i=0;i<hourPicker.myLabels.size();i++){
						 if (myC.getText().equals(hourPicker.myLabels.get(i))){
							 try {
								Date tValue = fsFormat.parse(Long.toString(hour));
								String sValue = emFormat.format(tValue);
								if(hourPicker.myLabels.get(i).equals(sValue)){
									myC.setSelected(true);
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							 
						 }
					 }
				 }
			}
			
			// A day checkbox is selected when its text equals the enum constant's toString().
			for(DayOfWeekEnum day : fieldFluidFsReplicationSchedule.getDays()){
				int sizeX = dayPicker.myControls.size();
				for ( int x=0;x<sizeX;x++  ){
					 JCheckBox myC = dayPicker.myControls.get(x);
					 for (int i=0;i<dayPicker.myLabels.size();i++){
						 if (myC.getText().equals(dayPicker.myLabels.get(i))){
							 if (myC.getText().equals(day.toString())){
								 myC.setSelected(true);
							 }
							 
						 }
					 }
				 }
				 
				}
		}
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
			validateControls();
			
			// The schedule type follows the radio buttons: Periodic for period mode, otherwise
			// SpecificTime.
			if(periodButton.isSelected()){
				method.setScheduleType(FluidFsTimerScheduleEnum.Periodic);
			}else{
				method.setScheduleType(FluidFsTimerScheduleEnum.SpecificTime);	
			}
			
			// Period, offset, days and hours are all sent whatever the mode; FluidFsUtil converts
			// the picker checkbox states.
			method.setPeriod(period.getTimeInMinutes());
			method.setMinutes(minutes.getValueLong());
			
			method.setDays(FluidFsUtil.convertDayPicker(dayPicker));
			method.setHours(FluidFsUtil.convertHourPicker(hourPicker));
			
		    // Starts the modify asynchronously and hands the task and progress panel to the base
		    // panel.
		    handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
		    
            return CmlDialogAnswer.okay();
        }
		
		private void validateControls()
		{
		}
    }
}
