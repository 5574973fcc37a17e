/*
 * Shows a modal dialog that either creates a new threshold alert definition or edits an existing
 * one, and keeps the definition the server returns, wrapped in a TaDefinitionUi. The static entry
 * points build the dialog; its constructor installs a CreatePanel when no definition is passed and
 * an EditPanel otherwise. Both panels extend BasePanel, which lays out the name, the type filters,
 * three notification levels and the schedule controls. Picking a type rebuilds the object-type
 * list, and picking an object type rebuilds the definition-type list, all under filterLock. On OK,
 * checkBounds validates the levels, the create or modify method runs asynchronously, and its
 * result replaces definitionUi.
 */
package com.rallarel.client.thresholdalerts.dialogs;

import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.enums.ThresholdAlertTypeEnum;
import com.rallarel.api.methodobjects.ThresholdAlertNotification;
import com.rallarel.api.objects.thresholdalert.TaDefinition;
import com.rallarel.api.objects.thresholdalert.TaDefinition.TaDefinitionCreateMethod;
import com.rallarel.api.objects.thresholdalert.TaDefinition.TaDefinitionModifyMethod;
import com.rallarel.api.types.Time;
import com.rallarel.client.thresholdalerts.ThresholdAlertViewer;
import com.rallarel.client.thresholdalerts.objects.TaDefinitionUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiEnumComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumMaskBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiTimeOfDayBoundControl;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ThresholdDefinitionDialog extends CmlDialog {
	
	private static final long serialVersionUID = 7459208508747233707L;
	/**
	 * Holds the definition being edited, then the definition the server returned after OK; in
	 * create mode it stays null on cancel or when the call yields no object.
	 */
	private TaDefinitionUi definitionUi;
	/**
	 * The three preset filter values, read by setupBounds: type locks the type combo, objectType
	 * is applied only when type is set, and defType only when both are set.
	 */
	private final ThresholdAlertDefinitionTypeEnum defType;
	private final ThresholdAlertTypeEnum type;
	private final ThresholdAlertObjectTypeEnum objectType;
	
	/**
	 * Opens a create dialog with preset filters and returns the new definition only when the user
	 * confirms with OK; it returns null on cancel or when the server call returned no definition.
	 */
	public static TaDefinitionUi createNewThreshold(ThresholdAlertDefinitionTypeEnum dt,ThresholdAlertTypeEnum t, ThresholdAlertObjectTypeEnum ot ){
		ThresholdDefinitionDialog dialog = new ThresholdDefinitionDialog(
				ClientCatalog.getMessage("TH_CreateThresholdDefinition"),
				CmlUiUtil.getDimension(700,480),
				"Create_Threshold_Definition_dialog",
				null,dt, t, ot);
		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY?dialog.definitionUi : null;
	}
	/**
	 * Opens a create dialog with no presets, so all three filter combos stay free to choose.
	 */
	public static TaDefinitionUi createNewThreshold(){
		ThresholdDefinitionDialog dialog = new ThresholdDefinitionDialog(
				ClientCatalog.getMessage("TH_CreateThresholdDefinition"), 
				CmlUiUtil.getDimension(700,500),
				"Create_Threshold_Definition_dialog",
				null,null,null,null);
		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY? dialog.definitionUi : null;
	}
	
	/**
	 * Reports only whether OK was chosen; the definition the server returns is stored in the
	 * dialog's own definitionUi and is not handed back to the caller.
	 */
	public static boolean editThresholdDefinition(TaDefinitionUi def){
		ThresholdDefinitionDialog dialog = new ThresholdDefinitionDialog(
				ClientCatalog.getMessage("TH_EditThresholdDefinition"), 
				CmlUiUtil.getDimension(655,500),
				"Edit_Threshold_Definition_dialog",
				def,null,null,null);
		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
		
	}
	/**
	 * One notification level row: a threshold value, an email checkbox and a count field that is
	 * active only while email is checked; getAttributeString turns the row into the API attribute
	 * text.
	 */
	private static class ThresholdNotificationBound extends CmlApiBoundControl{
		private final CmlNumberField valueField = CmlNumberField.createIntField(0, 6, false);
		private final CmlNumberField numToEmailField = CmlNumberField.createIntField(1, 3, false);
		private final CmlCheckBox emailChBox = CmlCheckBox.create(ClientCatalog.getMessage("Email"), false);
		private final CmlLabel valueLabel = CmlLabel.createLabel("");
		private final CmlLabel emailoccurencesLabel = CmlLabel.createLabel(ClientCatalog.getMessage("TH_IterationsBeforeEmail"));
		private final int defaultValue = 0;
		private final boolean defauleEmail = false;
		private final int defaultEmailField = 0;
		/**
		 * Starts true when no initial notification is given, so changed() reports true for every
		 * row in create mode.
		 */
		private boolean isChanged = false;
		private final MethodObjectApiAttribute<ThresholdAlertNotification> thresAttr;
		public ThresholdNotificationBound(MethodObjectApiAttribute<ThresholdAlertNotification> attr,ThresholdAlertNotification defaultValue) {
			super(attr);
			thresAttr = attr;
			numToEmailField.setEnabled(emailChBox.isSelected());
			emailoccurencesLabel.setEnabled(emailChBox.isSelected());
			if(defaultValue != null){
				this.valueField.setValue(defaultValue.getThresholdValue());
				this.numToEmailField.setValue(defaultValue.getNumberForEmail());
				this.emailChBox.setSelected(defaultValue.isEmail());
			}else
				isChanged = true;
			// Keeps the count field and its label enabled only while email is checked, then
			// rechecks the changed state.
			emailChBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					numToEmailField.setEnabled(emailChBox.isSelected());
					emailoccurencesLabel.setEnabled(emailChBox.isSelected());
					checkChangeMade();
				}
			});
			 // Shared by both number fields so that typing or deleting in either updates the
			 // changed state; changedUpdate only reports attribute changes, which plain text
			 // fields do not make.
			 DocumentListener docListener = new DocumentListener() {
				
				@Override
				public void removeUpdate(DocumentEvent e) {
					checkChangeMade();
				}
				
				@Override
				public void insertUpdate(DocumentEvent e) {
					checkChangeMade();
				}
				
				@Override
				public void changedUpdate(DocumentEvent e) {}
			};
			numToEmailField.getDocument().addDocumentListener(docListener);
			valueField.getDocument().addDocumentListener(docListener);
			// Lays the row out left to right, with xVal as the next column; assigning component
			// makes this panel the control the bound displays.
			CmlPanel panel = new CmlPanel(false, false);
			int xVal =0;
			panel.addComponent(valueField, xVal++, 1, 1, 1);
			panel.addComponent(CmlUiUtil.getSmallSpacerX(), xVal++, 1, 1, 1);
			panel.addComponent(valueLabel, xVal++, 1, 1, 1);
			panel.addComponent(CmlUiUtil.getSpacerX(), xVal++, 1, 1, 1);
			panel.addComponent(emailChBox, xVal++, 1, 1, 1);
			panel.addComponent(CmlUiUtil.getSpacerX(), xVal++, 1, 1, 1);
			panel.addComponent(emailoccurencesLabel, xVal++, 1, 1, 1);
			panel.addComponent(CmlUiUtil.getSmallSpacerX(), xVal++, 1, 1, 1);
			panel.addComponent(CmlUiUtil.getSmallSpacerX(), xVal++, 1, 1, 1);
			panel.addComponent(numToEmailField,xVal++, 1, 1, 1);	
			panel.addComponent(CmlUiUtil.getSmallSpacerX(), xVal++, 1, 1, 1);	
			component = panel;
		}
		public void setLabel(String label){
			valueLabel.setText(label);
		}
		public int getValue(){
			return valueField.getValue();
		}
		/**
		 * A set level with email on needs a count of at least 1, so value 50 with email checked
		 * and count 0 fails with TH_NumIterZero; with value 0 the row passes whatever the email
		 * settings are.
		 */
		public CmlDialogAnswer validate(){
			if(this.valueField.getValue() > 0 && this.emailChBox.isSelected() && this.numToEmailField.getValue() <=0)
				return CmlDialogAnswer.errorId("TH_NumIterZero",ClientCatalog.getCatalog() );
			return CmlDialogAnswer.okay();
		}
		/**
		 * A value of 0 means the level is off; checkBounds needs at least one level for which this
		 * returns true.
		 */
		public boolean isSet(){
			return this.valueField.getValue() > 0;
		}
		public boolean changed(){
			return isChanged || valueField.getValue() != defaultValue || emailChBox.isSelected() || this.numToEmailField.getValue() != defaultEmailField;		
		}
		/**
		 * Puts the row back to zero with email off, and disables the count field and label to
		 * match the cleared checkbox.
		 */
		public void resetInitialValue() {
			emailChBox.setSelected(false);
			this.numToEmailField.setValue(0);
			this.valueField.setValue(0);
			numToEmailField.setEnabled(emailChBox.isSelected());
			emailoccurencesLabel.setEnabled(emailChBox.isSelected());
		}
		@Override
		public String getAttributeString() throws RallarelApiException {
			// A negative threshold value is sent as 0, so -5 goes out as 0 and 30 as 30; the count
			// is sent as typed.
			ThresholdAlertNotification notification = new ThresholdAlertNotification(emailChBox.isSelected(),true , this.numToEmailField.getValueLong(), (this.valueField.getValueLong() > 0? this.valueField.getValueLong():0));
			return thresAttr.toString(notification);
		}
	}
	
	/**
	 * Binds the controls to the create method's attributes with empty defaults: no notification
	 * values, 8:00 to 18:00, all seven days selected, and the time and day constraints off.
	 */
	private class CreatePanel extends BasePanel {

		private static final long serialVersionUID = -9038460669939475957L;
		private final TaDefinitionCreateMethod createMethod;
		private CreatePanel(TaDefinitionCreateMethod method) {
			super(method,"Create");
			this.createMethod = method;
			this.informBound = new ThresholdNotificationBound(TaDefinitionCreateMethod.gInformSettings,null);
			this.warningBound = new ThresholdNotificationBound(TaDefinitionCreateMethod.gWarningSettings, null);
			this.errorBound = new ThresholdNotificationBound(TaDefinitionCreateMethod.gErrorSettings,null);
			this.nameBound = CmlApiBoundControl.createBound(TaDefinitionCreateMethod.gName, "");
			this.useTimeBound = CmlApiBoundControl.createBound(TaDefinitionCreateMethod.gTimeConstraint, false);
			this.startBound = new CmlApiTimeOfDayBoundControl(TaDefinitionCreateMethod.gStartTime, new Time(8, 0));
			this.endBound = new CmlApiTimeOfDayBoundControl(TaDefinitionCreateMethod.gEndTime, new Time(18, 0));
			this.useDayBound = CmlApiBoundControl.createBound(TaDefinitionCreateMethod.gDayConstraint, false);
			this.daysOfWeekBound = new CmlApiEnumMaskBoundControl<DayOfWeekEnum>(TaDefinitionCreateMethod.gDaysOfWeek, 
					DayOfWeekEnum.getList(), 
					new DayOfWeekEnum[]{DayOfWeekEnum.Sunday,DayOfWeekEnum.Monday, DayOfWeekEnum.Tuesday,DayOfWeekEnum.Wednesday,DayOfWeekEnum.Thursday, DayOfWeekEnum.Friday,DayOfWeekEnum.Saturday});
			recommendScBound = CmlApiBoundControl.createBound(TaDefinitionCreateMethod.gRecommendStorageCenter, false);
			// Runs last because it adds every bound assigned above and attaches listeners to them.
			setupBounds();
		}
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			// Validation failures return before anything is sent, so the dialog stays open with
			// the error.
			CmlDialogAnswer answer = checkBounds();
			if(answer.isHasError())
				return answer;
			// Copies the three filter selections into the method while holding filterLock, so they
			// are read together and not while filterChanged is updating them.
			synchronized (filterLock) {
				this.createMethod.setType(selectedType);
				this.createMethod.setAlertObjectType(selectedObjectType);
				this.createMethod.setAlertDefinition(selectedDefType);		
			}
			// Starts the create call and takes its TaDefinition result through the panel's
			// progress handling.
			TaDefinition definition = handleAsyncTaskWithObjectReturn(TaDefinition.class, ConnectionManager.getService(), createMethod.startMethodAsync(), refreshPanel);
			if(definition != null)
				definitionUi = new TaDefinitionUi(definition);
			// Returns okay even when no definition came back; createNewThreshold then returns
			// null.
			return CmlDialogAnswer.okay();
		}
	}
	/**
	 * Prefills every control from the definition being edited; it reads definitionUi, which the
	 * dialog constructor sets before creating this panel.
	 */
	private class EditPanel extends BasePanel {

		private static final long serialVersionUID = -9038460669939475957L;
		protected final TaDefinitionModifyMethod editMethod;
		private EditPanel(TaDefinitionModifyMethod method) {
			super(method,"Edit");
			this.editMethod = method;
			this.informBound = new ThresholdNotificationBound(TaDefinitionModifyMethod.gInformSettings, definitionUi.getApiObject().getInformSettings());
			this.warningBound = new ThresholdNotificationBound(TaDefinitionModifyMethod.gWarningSettings, definitionUi.getApiObject().getWarningSettings());
			this.errorBound = new ThresholdNotificationBound(TaDefinitionModifyMethod.gErrorSettings, definitionUi.getApiObject().getErrorSettings());
			this.nameBound = CmlApiBoundControl.createBound(TaDefinitionModifyMethod.gName, definitionUi.getApiObject().getName());
			this.useTimeBound = CmlApiBoundControl.createBound(TaDefinitionModifyMethod.gTimeConstraint, definitionUi.getApiObject().isTimeConstraint());
			this.startBound = new CmlApiTimeOfDayBoundControl(TaDefinitionModifyMethod.gStartTime, definitionUi.getApiObject().getStartTime());
			this.endBound = new CmlApiTimeOfDayBoundControl(TaDefinitionModifyMethod.gEndTime, definitionUi.getApiObject().getEndTime());
			this.useDayBound = CmlApiBoundControl.createBound(TaDefinitionModifyMethod.gDayConstraint, definitionUi.getApiObject().isDayConstraint());
			this.daysOfWeekBound = new CmlApiEnumMaskBoundControl<DayOfWeekEnum>(TaDefinitionModifyMethod.gDaysOfWeek, 
					DayOfWeekEnum.getList(), 
					definitionUi.getApiObject().getDaysOfWeek());
			recommendScBound = CmlApiBoundControl.createBound(TaDefinitionCreateMethod.gRecommendStorageCenter, definitionUi.getApiObject().isRecommendStorageCenter());
			// Selects the stored filter values before setupBounds, so the filterChanged calls
			// inside it rebuild the dependent lists around the stored type and object type.
			typeComboBox.setSelectedItem(definitionUi.getApiObject().getType());
			objectTypeComboBox.setSelectedItem(definitionUi.getApiObject().getAlertObjectType());
			defTypeComboBox.setSelectedItem(definitionUi.getApiObject().getAlertDefinition());
			setupBounds();
			// Type, object type, definition type and the all-objects flag are shown but locked,
			// since an edit does not send them.
			this.typeBound.setEnabled(false);
			this.objectTypeBound.setEnabled(false);
			this.defBound.setEnabled(false);
			this.allObjectsBound.setEnabled(false);
			this.allObjectsBound.getCheckBox().setSelected(definitionUi.getApiObject().isAllObjects());
			
		}

	
		/**
		 * Unlike create, this sends no type values; the modify method only gets what the bound
		 * controls supply.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			CmlDialogAnswer answer = checkBounds();
			if(answer.isHasError())
				return answer;
			TaDefinition definition = handleAsyncTaskWithObjectReturn(TaDefinition.class, ConnectionManager.getService(), editMethod.startMethodAsync(), refreshPanel);
				if(definition != null)
					definitionUi = new TaDefinitionUi(definition);
			return CmlDialogAnswer.okay();
		}
	}
	/**
	 * Shared layout, filter cascade and level validation for both panels; subclasses must assign
	 * every bound field before calling setupBounds.
	 */
	private abstract class BasePanel extends CmlMethodDialogPanel{
		
		private static final long serialVersionUID = -9194383269402143717L;

		protected CmlApiEnumComboBox<ThresholdAlertTypeEnum> typeComboBox = CmlApiEnumComboBox.createComboBox(ThresholdAlertTypeEnum.values());
		protected CmlApiEnumComboBox<ThresholdAlertObjectTypeEnum> objectTypeComboBox = CmlApiEnumComboBox.createComboBox(ThresholdAlertObjectTypeEnum.values());
		protected CmlApiEnumComboBox<ThresholdAlertDefinitionTypeEnum> defTypeComboBox = CmlApiEnumComboBox.createComboBox(ThresholdAlertDefinitionTypeEnum.values());
		/**
		 * The last filter values applied by filterChanged; comparing them with the combos decides
		 * which dependent lists need rebuilding.
		 */
		protected ThresholdAlertTypeEnum selectedType;
		protected  ThresholdAlertObjectTypeEnum selectedObjectType;
		protected  ThresholdAlertDefinitionTypeEnum selectedDefType;
		protected  ThresholdNotificationBound informBound;
		protected  ThresholdNotificationBound warningBound;
		protected  ThresholdNotificationBound errorBound;
		protected  CmlApiTimeOfDayBoundControl startBound;
		protected  CmlApiTimeOfDayBoundControl endBound;
		protected  CmlApiBooleanBoundControl useTimeBound; 	 
		protected  CmlApiBooleanBoundControl useDayBound;
		protected  CmlApiEnumMaskBoundControl<DayOfWeekEnum> daysOfWeekBound;
		protected  CmlApiBooleanBoundControl recommendScBound;
		protected CmlApiBoundControl nameBound;
		/**
		 * Plain bounds around the filter combos, labelled with the create method's attribute names
		 * in both modes.
		 */
		protected CmlApiBoundControl typeBound = CmlApiBoundControl.createBasicBound(TaDefinitionCreateMethod.gType.getUiString(), typeComboBox);
		protected CmlApiBoundControl objectTypeBound = CmlApiBoundControl.createBasicBound(TaDefinitionCreateMethod.gAlertObjectType.getUiString(), objectTypeComboBox);
		protected CmlApiBoundControl defBound = CmlApiBoundControl.createBasicBound(TaDefinitionCreateMethod.gAlertDefinition.getUiString(), defTypeComboBox);
		protected CmlApiBooleanBoundControl allObjectsBound =CmlApiBoundControl.createBound(TaDefinitionCreateMethod.gAllObjects, false);
		
		/**
		 * Guards the selected filter fields and the list rebuilds in filterChanged against the
		 * reads in CreatePanel.runApiMethod.
		 */
		Object filterLock = new Object();

		
		/**
		 * A single instance shared by all three combos, so filterChanged can detach and reattach
		 * exactly this listener.
		 */
		private final ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				filterChanged();
			}
		};
		protected BasePanel(RallarelEmApiMethod method, String name) {
			super(method, name, null);
		}
		/**
		 * The order of the calls below sets the screen layout: a general section, then error,
		 * warning and inform levels, then the time schedule, then an untitled section for days.
		 */
		protected void setupBounds(){
			addSection(ClientCatalog.getMessage("SC_GENERAL"));
			addBound(nameBound);
			addBound(typeBound);
			addBound(objectTypeBound);
			addBound(defBound);
			addBound(allObjectsBound);
			addSection(ClientCatalog.getMessage("TH_NotificationSettings"));
			addBound(errorBound);
			addBound(warningBound);
			addBound(informBound);
			addBound(recommendScBound);
			addSection(ClientCatalog.getMessage("TH_ScheduleSettings"));
			addBound(useTimeBound);
			addBound(startBound);
			addBound(endBound);
			addSection();
			addBound(useDayBound);
			addBound(daysOfWeekBound);
			useTimeBound.getCheckBox().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					startBound.setEnabled(useTimeBound.getCheckBox().isSelected());
					endBound.setEnabled(useTimeBound.getCheckBox().isSelected());
				}
			});
			useDayBound.getCheckBox().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					daysOfWeekBound.setEnabled(useDayBound.getCheckBox().isSelected());
				}
			});
			// Sets the starting enabled state from the checkboxes, because the listeners above
			// react only to later clicks.
			startBound.setEnabled(useTimeBound.getCheckBox().isSelected());
			endBound.setEnabled(useTimeBound.getCheckBox().isSelected());
			daysOfWeekBound.setEnabled(useDayBound.getCheckBox().isSelected());
			// Each preset is selected and locked, then filterChanged rebuilds the next combo's
			// list so the next preset can be found in it; with a type and object type but no
			// defType, the definition combo stays free.
			if(type != null){
				allObjectsBound.setSelected(false);
				allObjectsBound.setEnabled(false);
				typeComboBox.setSelectedItem(type);
				typeComboBox.setEnabled(false);
				filterChanged();
				if(objectType != null){
					objectTypeComboBox.setSelectedItem(objectType);
					objectTypeComboBox.setEnabled(false);
					filterChanged();
					if(defType != null){
						defTypeComboBox.setSelectedItem(defType);
						defTypeComboBox.setEnabled(false);
					}
				} 
			}	
			// Runs even without presets to set selectedDefType, the level labels and the recommend
			// checkbox state.
			filterChanged();
		}
		/**
		 * Needs at least one level above 0. For PercentComplete each set level must be lower than
		 * the one before it, going from inform to warning to error; for other types each must be
		 * higher. For example, PercentComplete with inform 10 and warning 20 gives
		 * TH_InformWarningLowMsg, and another type with inform 80 and warning 70 gives
		 * TH_InformWarningMsg. A level at 0 is skipped, so inform 0, warning 50, error 90 passes.
		 */
		protected CmlDialogAnswer checkBounds(){
			if(!informBound.isSet() && !warningBound.isSet() && !errorBound.isSet())
				return CmlDialogAnswer.errorId("TH_MustValueZero",ClientCatalog.getCatalog());
			else if(defTypeComboBox.getSelected() == ThresholdAlertDefinitionTypeEnum.PercentComplete){
				if(informBound.getValue() <= warningBound.getValue() && informBound.getValue() > 0)
					return CmlDialogAnswer.errorId("TH_InformWarningLowMsg",ClientCatalog.getCatalog());
				else if(informBound.getValue() <= errorBound.getValue() && informBound.getValue() > 0)
					return CmlDialogAnswer.errorId("TH_InformErrorLowMsg",ClientCatalog.getCatalog());
				else if(warningBound.getValue() <= errorBound.getValue() && warningBound.getValue() > 0)
					return CmlDialogAnswer.errorId("TH_WarningErrorLowMsg",ClientCatalog.getCatalog());
			}else{
				if(informBound.getValue() >= warningBound.getValue() && warningBound.getValue() > 0)
					return CmlDialogAnswer.errorId("TH_InformWarningMsg",ClientCatalog.getCatalog());
				else if(informBound.getValue() >= errorBound.getValue() && errorBound.getValue() > 0)
					return CmlDialogAnswer.errorId("TH_InformErrorMsg",ClientCatalog.getCatalog());
				else if(warningBound.getValue() >= errorBound.getValue() && errorBound.getValue() > 0)
					return CmlDialogAnswer.errorId("TH_WarningErrorMsg",ClientCatalog.getCatalog());
			}
			return CmlDialogAnswer.okay();
		}
		/**
		 * Detaches the listener first so that resetItemList and selection changes made here do not
		 * call filterChanged again, and reattaches it afterwards; a value with no case leaves that
		 * list as it was.
		 */
		private void filterChanged(){
			
			synchronized (filterLock) {		
				typeComboBox.removeActionListener(listener);
				objectTypeComboBox.removeActionListener(listener);
				defTypeComboBox.removeActionListener(listener);	
				// cases below are the API values of the alert type and object type enums
				if(selectedType == null || selectedType != typeComboBox.getSelected()){ 
					selectedType = typeComboBox.getSelected();
					switch(selectedType.getValue()){
						case 1:
							objectTypeComboBox.resetItemList(ThresholdAlertViewer.ioUsageObjectType);
							break;
						case 2:
							objectTypeComboBox.resetItemList(ThresholdAlertViewer.storeUsageObjectType);
							break;
						case 3:
							objectTypeComboBox.resetItemList(ThresholdAlertViewer.replUsageObjectType);
							break;
					}
					// Clearing the object type forces the definition list to be rebuilt for the
					// new object-type list.
					selectedObjectType = null;
				}
		
				// Rebuilds the definition-type list when the object type changed or was cleared
				// above, choosing the list from both the type value and the object-type value.
				if(selectedObjectType == null || selectedObjectType != objectTypeComboBox.getSelected()){ 
					selectedObjectType = objectTypeComboBox.getSelected();
					switch(selectedType.getValue()){
						case 1:
							switch(selectedObjectType.getValue()){
							case 1:
								defTypeComboBox.resetItemList(ThresholdAlertViewer.ioScDefType);
								break;
							case 2:
							case 7:
								defTypeComboBox.resetItemList(ThresholdAlertViewer.ioVolDefType);
								break;
							case 3:
							case 4:
							case 6:
								defTypeComboBox.resetItemList(ThresholdAlertViewer.ioGenDefType);
								break;	
							case 5:
								defTypeComboBox.resetItemList(ThresholdAlertViewer.ioContDefType);
								break;	
							case 11:
								defTypeComboBox.resetItemList(ThresholdAlertViewer.ioDiskClassDefType);
								break;	
							}
							break;
						case 2:
							switch(selectedObjectType.getValue()){
							case 1:
								defTypeComboBox.resetItemList(ThresholdAlertViewer.storeScDefType);
								break;
							case 2:
								defTypeComboBox.resetItemList(ThresholdAlertViewer.storeVolDefType);
								break;
							case 8:
								defTypeComboBox.resetItemList(ThresholdAlertViewer.storeTypeDefType);
								break;
							case 12:
								defTypeComboBox.resetItemList(ThresholdAlertViewer.storeStClassDefType);
								break;
						}
						break;
						
						case 3:
							switch(selectedObjectType.getValue()){
							case 9:
								defTypeComboBox.resetItemList(ThresholdAlertViewer.replDefType);
								break;
							case 10:
								defTypeComboBox.resetItemList(ThresholdAlertViewer.qosDefType);
								break;	
								
							}
							break;
					}
				}
				typeComboBox.addActionListener(listener);
				objectTypeComboBox.addActionListener(listener);
				defTypeComboBox.addActionListener(listener);
				// Read only after both lists are settled, so the level labels show the postfix for
				// the definition type now in the combo.
				this.selectedDefType = defTypeComboBox.getSelected();
				this.informBound.setLabel(TaDefinitionUi.getPostFix(this.selectedDefType));
				this.warningBound.setLabel(TaDefinitionUi.getPostFix(this.selectedDefType));
				this.errorBound.setLabel(TaDefinitionUi.getPostFix(this.selectedDefType));
			
				doesDefinitionSupportRecommendStorageCenter(selectedType, selectedObjectType, selectedDefType);
				
			}
		}
		
		/**
		 * Enables the recommend checkbox only for the listed combinations of type, object type and
		 * definition value; otherwise it is disabled and unchecked, so it cannot stay true while
		 * disabled.
		 */
		private void doesDefinitionSupportRecommendStorageCenter(final ThresholdAlertTypeEnum type, 
				final ThresholdAlertObjectTypeEnum objectType, 
				final ThresholdAlertDefinitionTypeEnum alertDefinition){
			
			boolean supportsRecommend = false;
			
			// cases below are the API values of the alert definition enum
			if(type == ThresholdAlertTypeEnum.Storage){
				if(objectType == ThresholdAlertObjectTypeEnum.StorageCenter){
					switch(alertDefinition.getValue()){
						case 18:
							supportsRecommend = true;
							break;
					}
				}
			}else if(type == ThresholdAlertTypeEnum.IoUsage){
				if(objectType == ThresholdAlertObjectTypeEnum.StorageCenter){
					switch(alertDefinition.getValue()){
						case 1:
							supportsRecommend = true;
							break;
					}
				}else if(objectType == ThresholdAlertObjectTypeEnum.Volume){
					switch(alertDefinition.getValue()){
						case 6:
							supportsRecommend = true;
							break;
					}
				}else if(objectType == ThresholdAlertObjectTypeEnum.Controller){
					switch(alertDefinition.getValue()){
					case 7:
						supportsRecommend = true;
						break;
					}
				}
			}
			ClientLoggingUtil.logMessage("Supports Recommended " +
												"[Type: " + type	+"] " +
												"[ObjectType: " + objectType + "] " +
												"[AlertDefinition: " + alertDefinition + "] " + 
												"[supportsRecommend: " + supportsRecommend + "]");
			if(supportsRecommend){
				recommendScBound.setEnabled(true);
			}else{
				recommendScBound.setEnabled(false);
				recommendScBound.setSelected(false);
			}
		}
	}
	/**
	 * Stores the presets and, for edits, definitionUi before setDialogPanel, because the panel
	 * constructors read them while building. The create method's initial type values do not
	 * matter, since CreatePanel.runApiMethod replaces them with the combo selections before it
	 * starts the call.
	 */
	private ThresholdDefinitionDialog(String title, CmlUiDimension size,
			String advisor,TaDefinitionUi def,
			ThresholdAlertDefinitionTypeEnum dt,ThresholdAlertTypeEnum t, ThresholdAlertObjectTypeEnum ot){
		super(CmlDialog.CmlDialogType.DIALOG,CmlDialogOption.OKAY_CANCEL, title,
				size, advisor);
		this.defType = dt;
		this.type = t;
		this.objectType = ot;
		if(def != null){
			this.definitionUi = def;
			setDialogPanel(new EditPanel(def.getApiObject().getModifyMethod(ConnectionManager.getService())));
			
		}else
			setDialogPanel(new CreatePanel(new TaDefinitionCreateMethod(ConnectionManager.getService(), ThresholdAlertDefinitionTypeEnum.ActiveGrowth, ThresholdAlertObjectTypeEnum.Controller, "", ThresholdAlertTypeEnum.IoUsage )));
		
	}
	
	
	
}
