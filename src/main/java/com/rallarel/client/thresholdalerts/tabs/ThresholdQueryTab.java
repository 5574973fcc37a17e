/*
 * A Swing tab for building threshold alert queries from filter controls, running them through the
 * API, listing the returned objects in a table, and saving the filter values as named queries.
 * Changes to the three definition combos go through filterChanged, which rebuilds each dependent
 * list and stores the current choices in the selected* fields. runQuery builds a pending method
 * from those fields and asks for a UI refresh. refreshUiData then runs it and fills the table, and
 * refreshed re-validates the buttons. setSelectedQuery loads a saved query into the controls and
 * remembers its name for revert. save changes the loaded query, saveAs creates a new one, and
 * validateControls recomputes which controls are enabled after nearly every change.
 */
package com.rallarel.client.thresholdalerts.tabs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.enums.ThresholdAlertQueryStartTimeTypeEnum;
import com.rallarel.api.enums.ThresholdAlertTypeEnum;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.thresholdalert.TaQuery;
import com.rallarel.api.objects.thresholdalert.TaQueryObjectLink;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.ThresholdAlertViewer;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdSaveQueryResultsDialog;
import com.rallarel.client.thresholdalerts.objects.TaDefinitionUi;
import com.rallarel.client.thresholdalerts.objects.TaQueryObjectLinkUi;
import com.rallarel.client.thresholdalerts.objects.TaQueryUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlApiEnumComboBox;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlDatePicker;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlMinuteSpinner;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlPanelRefreshListener;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The tab registers itself as the refresh listener in runQuery, so refreshed runs validateControls
 * once a query refresh reports back.
 */
public class ThresholdQueryTab extends ThresholdAlertViewerTab implements CmlPanelRefreshListener {

	private static final long serialVersionUID = -2630620905115616487L;

	/**
	 * Result table, refilled in refreshUiData from returnedObjectList each time a pending query
	 * runs.
	 */
	private final CmlTablePanel<TaQueryObjectLink, TaQueryObjectLinkUi> table;
	/**
	 * Shared listener for the type, object type and definition combos. It is kept in a field so
	 * filterChanged can detach and reattach the same instance.
	 */
	private final FilterListener listener;
	/**
	 * Null means no saved query is loaded. save() dereferences it without a check, so
	 * validateControls enables Save only when it is non-null.
	 */
	private TaQueryUi selectedQuery = null;
	private final CmlTextField nameField = CmlTextField.create("", 32, false);
	private final CmlCheckBox publicChBox = CmlCheckBox.create(ClientCatalog.getMessage("TH_Public"), false);
	private final CmlButton saveBtn, saveAsBtn, newBtn, runBtn, revertBtn, saveResultBtn;
	/**
	 * Dirty flag: set by every control listener and by filterChanged, cleared only at the end of
	 * setSelectedQuery. Both Save and Revert require it.
	 */
	private boolean revertFlag = false;
	/**
	 * Name of the last loaded query; revert finds the query again by an exact, case-sensitive
	 * match on this name.
	 */
	private String revertName = "";
	private final CmlCheckBox allScChBox = CmlCheckBox.create(ClientCatalog.getMessage("TH_AllStorageCenters"), true);
	private final CmlCheckBox occurrencesRowChBox = CmlCheckBox.create(TaQuery.gConcurrentOccurrences.getUiString(),
	    false);
	private final CmlNumberField numOccurencesField = CmlNumberField.createIntField(1, 5, false);
	private final CmlNumberField valueField = CmlNumberField.createIntField(1, 10, false);
	private final CmlApiObjectComboBox<StorageCenter, StorageCenterUi> scComboBox;
	private final CmlApiEnumComboBox<ThresholdAlertTypeEnum> typeComboBox = CmlApiEnumComboBox
	    .createComboBox(ThresholdAlertTypeEnum.values());
	private final CmlApiEnumComboBox<ThresholdAlertObjectTypeEnum> objectTypeComboBox = CmlApiEnumComboBox
	    .createComboBox(ThresholdAlertObjectTypeEnum.values());
	private final CmlApiEnumComboBox<ThresholdAlertDefinitionTypeEnum> defTypeComboBox = CmlApiEnumComboBox
	    .createComboBox(ThresholdAlertDefinitionTypeEnum.values());
	/**
	 * These three fields are the last choices filterChanged saw. Comparing them with the combos
	 * tells it which level changed, and a null type forces the first population.
	 */
	private ThresholdAlertTypeEnum selectedType = null;
	private ThresholdAlertObjectTypeEnum selectedObjectType = null;
	private ThresholdAlertDefinitionTypeEnum selectedDefType = null;
	/**
	 * Pending query built by runQuery. Null means nothing to run, and refreshUiData resets it to
	 * null after each run.
	 */
	private TaQuery.TaQueryRunQueryMethod methodToRun = null;
	/**
	 * Shows the unit postfix for the chosen definition type; the text is refreshed in
	 * validateControls.
	 */
	private final CmlLabel typeLabel = CmlLabel.createMessage("");
	CmlApiEnumComboBox<ThresholdAlertQueryStartTimeTypeEnum> startTimeComboBox = CmlApiEnumComboBox
	    .createComboBox(ThresholdAlertQueryStartTimeTypeEnum.values());
	private final JCheckBox startOfDayChBox = CmlCheckBox.create(ClientCatalog.getMessage("DIA_StartofDay"), false);
	private final CmlDatePicker startTimeDatePicker = CmlDatePicker.create();
	private final CmlMinuteSpinner startTimeTimePicker = CmlMinuteSpinner.create();
	/**
	 * Shared by filterChanged, saveAs and the result-list additions, so the cached selections are
	 * not rebuilt while a create method is being built from them.
	 */
	private final Object filterLock = new Object();
	/**
	 * Replaced by a new list on every run and handed out directly through getReturnedObjectList.
	 */
	private ArrayList<TaQueryObjectLinkUi> returnedObjectList = new ArrayList<>();

	public ThresholdQueryTab(final ThresholdAlertViewer viewer) {
		super(viewer, new BorderLayout(), "TH_ThresholdQueries", "TH_QueriesToolTip", null, "Threshold_Queries_tab");
		// Reset only clears the name, the public flag and the loaded query. Filter values stay, so
		// the next save can only be a Save As.
		newBtn = CmlButton.create(ClientCatalog.getMessage("TH_Reset"), CmlImageManager.getInstance().getMiscImage("update"), new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				nameField.setText("");
				publicChBox.setSelected(false);
				selectedQuery = null;
				validateControls();
			}
		});
		saveBtn = CmlButton.create(ClientCatalog.getMessage("TH_Save"), CmlImageManager.getInstance().getMiscImage("save"), new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				save();
			}
		});
		saveAsBtn = CmlButton.create(ClientCatalog.getMessage("TH_SaveAs"), CmlImageManager.getInstance().getMiscImage("save_as"), new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				saveAs();
			}
		});
		runBtn = CmlButton.create(ClientCatalog.getMessage("TH_RunQuery"), CmlImageManager.getInstance().getMiscImage("find"), new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				runQuery();
			}
		});
		saveResultBtn = CmlButton.create(ClientCatalog.getMessage("TH_SaveResults"), CmlImageManager.getInstance().getMiscImage("save"), new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Passes the tab itself to the dialog. The button is enabled only while
				// returnedObjectList is non-empty.
				ThresholdSaveQueryResultsDialog.saveQueryResults(ThresholdQueryTab.this);
			}
		});

		revertBtn = CmlButton.create(ClientCatalog.getMessage("TH_RevertQuery"), CmlImageManager.getInstance().getMiscImage("update"), new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				revert();
			}
		});

		// The initial list uses getScUiList(true), while later updates from the manager use the
		// no-argument form.
		scComboBox = CmlApiObjectComboBox.createComboBox(StorageCentersManager.get().getScUiList(true));
		StorageCentersManager.get().addChangeListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// The update is posted to the event dispatch thread, so the combo is changed there
				// whichever thread fired the manager's change event.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						scComboBox.updateList(StorageCentersManager.get().getScUiList());
					}
				});
			}
		});
		final CmlPanel resultsPanel = new CmlPanel(new BorderLayout());
		// Columns come from TaQueryObjectLinkUi, matching the row objects built in refreshUiData.
		table = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, true, true, TaQueryObjectLinkUi.getColumns());
		resultsPanel.add(table);
		final CmlPanel saveResultsButtonPanel = new CmlPanel();
		saveResultsButtonPanel.addComponent(saveResultBtn, 0, 0, 1, 1);
		resultsPanel.add(saveResultsButtonPanel, BorderLayout.PAGE_END);
		super.add(new CmlHeaderPanel(resultsPanel, ClientCatalog.getMessage("TH_QueryResults"), false, false), BorderLayout.CENTER);
		final CmlPanel headerPanel = new CmlPanel(new BorderLayout(), false, false, true);
		// Each call takes the next free column on row 1, placing the save controls left to right.
		int xVal = 0;
		final CmlPanel savePanel = new CmlPanel();
		savePanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("TH_Name")), xVal++, 1, 1, 1);
		savePanel.addComponent(CmlUiUtil.getSmallSpacerX(), xVal++, 1, 1, 1);
		savePanel.addComponent(nameField, xVal++, 1, 1, 1);
		savePanel.addComponent(CmlUiUtil.getSmallSpacerX(), xVal++, 1, 1, 1);
		savePanel.addComponent(publicChBox, xVal++, 1, 1, 1);
		savePanel.addComponent(CmlUiUtil.getSpacerX(), xVal++, 1, 1, 1);
		savePanel.addComponent(saveBtn, xVal++, 1, 1, 1);
		savePanel.addComponent(CmlUiUtil.getSmallSpacerX(), xVal++, 1, 1, 1);
		savePanel.addComponent(saveAsBtn, xVal++, 1, 1, 1);
		savePanel.addComponent(CmlUiUtil.getSmallSpacerX(), xVal++, 1, 1, 1);
		savePanel.addComponent(newBtn, xVal++, 1, 1, 1);
		// Each filter row is followed by a separator row, added through yVal++ in the call. Rows
		// run: storage center 0, definition 2, start time 4, value 6, occurrences 8, buttons 10.
		int yVal = 0;
		final CmlPanel filterPanel = new CmlPanel();
		filterPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("TH_StorageCenter")), 0, yVal, 1, 1);
		filterPanel.addComponent(CmlUiUtil.getSpacerX(), 1, yVal, 1, 1);
		filterPanel.addComponent(allScChBox, 2, yVal, 1, 1);
		filterPanel.addComponent(CmlUiUtil.getSmallSpacerX(), 3, yVal, 1, 1);
		filterPanel.addComponent(scComboBox, 4, yVal, 1, 1);
		yVal++;
		filterPanel.addComponent(CmlUiUtil.getSeparatorY(), 5, yVal++, 1, 1);
		filterPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("TH_Definition")), 0, yVal, 1, 1);
		filterPanel.addComponent(typeComboBox, 2, yVal, 1, 1);
		filterPanel.addComponent(CmlUiUtil.getSmallSpacerX(), 3, yVal, 1, 1);
		filterPanel.addComponent(objectTypeComboBox, 4, yVal, 1, 1);
		filterPanel.addComponent(CmlUiUtil.getSmallSpacerX(), 5, yVal, 1, 1);
		filterPanel.addComponent(defTypeComboBox, 6, yVal, 1, 1);
		yVal++;
		filterPanel.addComponent(CmlUiUtil.getSeparatorY(), 5, yVal++, 1, 1);
		filterPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("TH_StartTime")), 0, yVal, 1, 1);
		final CmlBasicToolBar timeBar = new CmlBasicToolBar();
		timeBar.add(startTimeComboBox);
		timeBar.add(CmlUiUtil.getSmallSpacerX());
		timeBar.add(startOfDayChBox);
		timeBar.add(CmlUiUtil.getSmallSpacerX());
		timeBar.add(startTimeDatePicker);
		timeBar.add(CmlUiUtil.getSmallSpacerX());
		timeBar.add(startTimeTimePicker);
		// The time toolbar spans 8 columns so its four controls are not squeezed into the combo
		// column.
		filterPanel.addComponent(timeBar, 2, yVal, 8, 1);
		yVal++;
		filterPanel.addComponent(CmlUiUtil.getSeparatorY(), 5, yVal++, 1, 1);
		filterPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("TH_ThresholdValue")), 0, yVal, 1, 1);
		filterPanel.addComponent(valueField, 2, yVal, 1, 1);
		filterPanel.addComponent(typeLabel, 4, yVal, 1, 1);
		yVal++;
		filterPanel.addComponent(CmlUiUtil.getSeparatorY(), 5, yVal++, 1, 1);
		filterPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("TH_Occurrences")), 0, yVal, 1, 1);
		filterPanel.addComponent(numOccurencesField, 2, yVal, 1, 1);
		filterPanel.addComponent(CmlUiUtil.getSmallSpacerX(), 3, yVal, 1, 1);
		filterPanel.addComponent(occurrencesRowChBox, 4, yVal, 1, 1);
		yVal++;
		filterPanel.addComponent(CmlUiUtil.getSeparatorY(), 5, yVal++, 1, 1);
		filterPanel.addComponent(runBtn, 0, yVal, 1, 1);
		filterPanel.addComponent(CmlUiUtil.getSmallSpacerX(), 1, yVal, 1, 1);
		filterPanel.addComponent(revertBtn, 2, yVal, 1, 1);
		final CmlHeaderPanel saveHeader = new CmlHeaderPanel(savePanel, ClientCatalog.getMessage("TH_SaveQueryFilterValues"), false, false, true);
		saveHeader.setPreferredSize(new Dimension(Integer.MIN_VALUE, 81));
		headerPanel.add(saveHeader, BorderLayout.NORTH);
		headerPanel.add(new CmlHeaderPanel(filterPanel, ClientCatalog.getMessage("TH_QueryFilter"), false, false, true), BorderLayout.SOUTH);
		super.add(headerPanel, BorderLayout.NORTH);
		// Created here but not attached; the filterChanged call at the end of the constructor
		// attaches it to the three definition combos.
		listener = new FilterListener();
		// Create listeners
		final ActionListener acListener = new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				revertFlag = true;
				validateControls();
			}
		};
		final KeyListener keyListener = new KeyAdapter() {

			@Override
			public void keyReleased(final KeyEvent e) {
				revertFlag = true;
				validateControls();
			}
		};
		final ChangeListener chListener = new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				revertFlag = true;
				validateControls();
			}

		};
		// Assign Listeners
		valueField.addKeyListener(keyListener);
		numOccurencesField.addKeyListener(keyListener);
		nameField.addKeyListener(keyListener);
		publicChBox.addActionListener(acListener);
		allScChBox.addActionListener(acListener);
		scComboBox.addActionListener(acListener);
		startTimeComboBox.addActionListener(acListener);
		startOfDayChBox.addActionListener(acListener);
		occurrencesRowChBox.addActionListener(acListener);
		startTimeDatePicker.addChangeListener(chListener);
		startTimeTimePicker.addChangeListener(chListener);
		// The first call fills the object type and definition lists from the default alert type,
		// sets the selected* fields and attaches the combo listener.
		filterChanged();
	}

	/**
	 * Only the definition, object type, alert type and value are captured now. Occurrences,
	 * storage center and start date are read from the controls later, in refreshUiData.
	 */
	public void runQuery() {
		methodToRun = TaQuery.getRunQueryMethod(ConnectionManager.getService(), selectedDefType, selectedObjectType, selectedType, valueField
		    .getValueLong());
		this.refreshUi(ThresholdQueryTab.this);
	}

	/**
	 * Recomputes every enabled state from the current fields. Save As needs a name that differs,
	 * ignoring case, from the loaded query's name, or no loaded query and a non-empty name. For
	 * example, with "Daily" loaded, typing "daily" leaves Save As disabled. All three save-related
	 * buttons also require Client.isUserVolumeManager().
	 */
	private void validateControls() {
		final String nameVal = nameField.getText().trim();
		saveBtn.setEnabled(revertFlag && selectedQuery != null && nameVal.length() > 0 && Client.isUserVolumeManager());
		saveAsBtn.setEnabled(((selectedQuery != null && !nameVal.equalsIgnoreCase(selectedQuery.getApiObject().getName())) || selectedQuery == null && nameVal.length() > 0) && Client.isUserVolumeManager());
		newBtn.setEnabled(selectedQuery != null && Client.isUserVolumeManager());
		scComboBox.setEnabled(!allScChBox.isSelected());
		typeLabel.setText(TaDefinitionUi.getPostFix(selectedDefType));
		// Run needs both numbers to be positive. The occurrence count is checked even when its
		// field is disabled for non-IoUsage types.
		runBtn.setEnabled(valueField.getValue() > 0 && numOccurencesField.getValue() > 0);
		revertBtn.setEnabled(revertFlag && nameVal.length() > 0);
		saveResultBtn.setEnabled(returnedObjectList.size() > 0);
		// Start time and occurrence controls apply only to IoUsage. Within IoUsage, the date and
		// time pickers open only for the Other start type, and the time spinner stays off when
		// start-of-day is checked, because getStartDate then zeroes the time.
		if (selectedType != ThresholdAlertTypeEnum.IoUsage) {
			startTimeComboBox.setEnabled(false);
			startOfDayChBox.setEnabled(false);
			startTimeDatePicker.setEnabled(false);
			startTimeTimePicker.setEnabled(false);
			numOccurencesField.setEnabled(false);
			occurrencesRowChBox.setEnabled(false);
		} else {
			startTimeComboBox.setEnabled(true);
			if (!startTimeComboBox.getSelected().equals(ThresholdAlertQueryStartTimeTypeEnum.Other)) {
				startOfDayChBox.setEnabled(false);
				startTimeDatePicker.setEnabled(false);
				startTimeTimePicker.setEnabled(false);
			} else {
				startOfDayChBox.setEnabled(true);
				startTimeDatePicker.setEnabled(true);
				startTimeTimePicker.setEnabled(!startOfDayChBox.isSelected());
			}
			numOccurencesField.setEnabled(true);
			occurrencesRowChBox.setEnabled(true);
		}
	}

	/**
	 * Named inner class so one instance can be removed and re-added by filterChanged.
	 */
	private class FilterListener implements ActionListener {

		@Override
		public void actionPerformed(final ActionEvent e) {
			filterChanged();
		}
	}

	/**
	 * Reloads the remembered query by name through setSelectedQuery. If no query has that name any
	 * longer, nothing changes and Revert stays enabled.
	 */
	public void revert() {
		final Collection<TaQueryUi> queryList = ThresholdAlertManager.get().getThresholdQueryList();
		for (final TaQueryUi query : queryList) {
			if (query.getApiObject().getName().equals(revertName)) {
				setSelectedQuery(query);
				revertBtn.setEnabled(false);
				return;
			}
		}
	}

	/**
	 * Writes every current filter value into the loaded query. Serial number 0 stands for all
	 * storage centers, matching setSelectedQuery, which treats any serial above 0 as a specific
	 * center. A start time is sent only for the Other type. The viewer is refreshed even when the
	 * call fails and an error dialog is shown.
	 */
	public void save() {
		final String name = nameField.getText().trim();
		if (name.length() == 0) {
			CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("EnterNameForTheQuery"));
			return;
		}
		final TaQuery.TaQueryModifyMethod method = selectedQuery.getApiObject().getModifyMethod(ConnectionManager.getService());
		method.setName(name);
		method.setAlertDefinition(selectedDefType);
		method.setAlertObjectType(selectedObjectType);
		method.setType(selectedType);
		method.setValue(valueField.getValueLong());
		method.setPrivate(!publicChBox.isSelected());
		method.setConcurrentOccurrences(occurrencesRowChBox.isSelected());
		method.setMinNumberOfOccurrences(numOccurencesField.getValueLong());
		method.setScSerialNumber(allScChBox.isSelected() ? 0 : scComboBox.getSelected().getApiObject().getSerialNumber());
		method.setStartTimeType(startTimeComboBox.getSelected());
		if (startTimeComboBox.getSelected().equals(ThresholdAlertQueryStartTimeTypeEnum.Other)) {
			method.setStartTime(getStartDate());
		}
		try {
			final TaQuery query = method.runMethod();
			viewer.setNextSelectedQueury(query);
		} catch (final RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
		}
		viewer.refresh();
	}

	/**
	 * Always creates a new query, whether or not one is loaded. Name, definition, object type,
	 * alert type and value go through the constructor, and the remaining settings mirror save().
	 */
	public void saveAs() {
		final String name = nameField.getText().trim();
		if (name.length() == 0) {
			CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("EnterNameForTheQuery"));
			return;
		}
		synchronized (filterLock) {
			final TaQuery.TaQueryCreateMethod method = new TaQuery.TaQueryCreateMethod(ConnectionManager.getService(), selectedDefType,
			    selectedObjectType, name, selectedType, valueField.getValueLong());
			method.setPrivate(!publicChBox.isSelected());
			method.setConcurrentOccurrences(occurrencesRowChBox.isSelected());
			method.setMinNumberOfOccurrences(numOccurencesField.getValueLong());
			method.setScSerialNumber(allScChBox.isSelected() ? 0 : scComboBox.getSelected().getApiObject().getSerialNumber());
			method.setStartTimeType(startTimeComboBox.getSelected());
			if (startTimeComboBox.getSelected().equals(ThresholdAlertQueryStartTimeTypeEnum.Other)) {
				method.setStartTime(getStartDate());
			}
			try {
				final TaQuery query = method.runMethod();
				viewer.setNextSelectedQueury(query);
			} catch (final RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}
		viewer.refresh();
	}

	@Override
	protected void refreshUiData() {
		if (methodToRun == null) {
			Util.sleep(100);
			return;
		}
		methodToRun.setConcurrentOccurrences(occurrencesRowChBox.isSelected());
		methodToRun.setMinNumberOfOccurrences(numOccurencesField.getValueLong());
		if (!allScChBox.isSelected()) {
			methodToRun.setScSerialNumber(scComboBox.getSelected().getApiObject().getSerialNumber());
		}
		if (selectedType == ThresholdAlertTypeEnum.IoUsage) {
			final Date startTime = getStartDate();
			methodToRun.setStartDate(startTime);
		}
		// A fresh list is made before the call, so a failed run leaves an empty or partial list,
		// and the table shows that instead of the previous results.
		returnedObjectList = new ArrayList<TaQueryObjectLinkUi>();
		try {
			final TaQueryObjectLink[] retList = methodToRun.runMethod();
			for (final TaQueryObjectLink retObj : retList) {
				synchronized (filterLock) {
					returnedObjectList.add(new TaQueryObjectLinkUi(retObj, selectedType, selectedObjectType, selectedDefType));
				}
			}
		} catch (final RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
		}
		table.updateTable(returnedObjectList);
		// Clearing the method means each runQuery triggers one execution; later refreshes take the
		// sleep branch.
		methodToRun = null;
	}

	/**
	 * Relative start types count back from the current clock: 3,600,000 ms is one hour, times 24
	 * gives 86,400,000 for a day, and times 7 gives 604,800,000 for a week. Any other type takes
	 * the picker's date, with either midnight or the spinner's time.
	 */
	private Date getStartDate() {
		Date startTime = null;
		final ThresholdAlertQueryStartTimeTypeEnum timeSelected = startTimeComboBox.getSelected();
		if (timeSelected.equals(ThresholdAlertQueryStartTimeTypeEnum.LastHour)) {
			startTime = new Date(System.currentTimeMillis() - 3600000l);
		} else if (timeSelected.equals(ThresholdAlertQueryStartTimeTypeEnum.LastDay)) {
			startTime = new Date(System.currentTimeMillis() - 3600000l * 24);
		} else if (timeSelected.equals(ThresholdAlertQueryStartTimeTypeEnum.LastWeek)) {
			startTime = new Date(System.currentTimeMillis() - 3600000l * 24 * 7);
		} else {
			final Calendar startCalendar = new GregorianCalendar();
			startCalendar.setTime(startTimeDatePicker.getDate());
			if (startOfDayChBox.isSelected()) {
				startCalendar.set(Calendar.HOUR_OF_DAY, 0);
				startCalendar.set(Calendar.MINUTE, 0);
				startCalendar.set(Calendar.SECOND, 0);
			} else {
				startCalendar.set(Calendar.AM_PM, startTimeTimePicker.getAMPM());
				startCalendar.set(Calendar.HOUR_OF_DAY, startTimeTimePicker.getHourOfDay());
				startCalendar.set(Calendar.MINUTE, startTimeTimePicker.getMinutes());
				startCalendar.set(Calendar.SECOND, startTimeTimePicker.getSeconds());
			}
			startTime = startCalendar.getTime();
		}
		return startTime;
	}

	/**
	 * The combo listener is detached while lists are rebuilt, so changes made here do not re-enter
	 * filterChanged, and it is reattached before the method returns.
	 */
	private void filterChanged() {
		synchronized (filterLock) {
			typeComboBox.removeActionListener(listener);
			objectTypeComboBox.removeActionListener(listener);
			defTypeComboBox.removeActionListener(listener);
			// A new alert type reloads the object type list: value 1 loads the IO list, 2 the
			// storage list, 3 the replication list, and other values keep the old list.
			// selectedObjectType is then nulled, so the next block also rebuilds the definition
			// list.
			if (selectedType == null || selectedType != typeComboBox.getSelected()) {
				selectedType = typeComboBox.getSelected();
				// switch on the API values of the alert type
				switch (selectedType.getValue()) {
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
				selectedObjectType = null;
			}
			// The definition list is chosen by the pair of alert type and object type values. For
			// example, alert type 1 with object type 7 loads ioVolDefType, the same list as object
			// type 2. Pairs with no case keep the previous definition list.
			if (selectedObjectType == null || selectedObjectType != objectTypeComboBox.getSelected()) {
				selectedObjectType = objectTypeComboBox.getSelected();
				// alert type value, then object type value, pick the definition list
				switch (selectedType.getValue()) {
					case 1:
						switch (selectedObjectType.getValue()) {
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
						switch (selectedObjectType.getValue()) {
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
						switch (selectedObjectType.getValue()) {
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
			// Read on every call, so a change to the definition alone is captured without any list
			// rebuild.
			selectedDefType = defTypeComboBox.getSelected();
			revertFlag = true;
			validateControls();
		}
	}

	/**
	 * Clears the name only when it equals the deleted name after trimming. The loaded query is
	 * detached even when a different query was deleted.
	 */
	public void setDeletedQuery(final String deletedQuery) {
		final String nameVal = nameField.getText().trim();
		if (deletedQuery.equals(nameVal)) {
			nameField.setText("");
		}
		selectedQuery = null;
		validateControls();
	}

	/**
	 * Combos are set in dependency order: type, then object type, then definition. Each list is
	 * rebuilt from the level above, so the next selection must find its item there.
	 */
	public void setSelectedQuery(final TaQueryUi selectedQuery) {
		this.selectedQuery = selectedQuery;
		revertName = this.selectedQuery.getApiObject().getName();
		nameField.setText(revertName);
		publicChBox.setSelected(!selectedQuery.getApiObject().isPrivate());
		valueField.setValue(selectedQuery.getApiObject().getValue());
		numOccurencesField.setValue(selectedQuery.getApiObject().getMinNumberOfOccurrences());
		occurrencesRowChBox.setSelected(selectedQuery.getApiObject().isConcurrentOccurrences());
		typeComboBox.setSelectedItem(selectedQuery.getApiObject().getType());
		objectTypeComboBox.setSelectedItem(selectedQuery.getApiObject().getAlertObjectType());
		defTypeComboBox.setSelectedItem(selectedQuery.getApiObject().getAlertDefinition());
		startTimeComboBox.setSelectedItem(selectedQuery.getApiObject().getStartTimeType());
		final Date startTime = selectedQuery.getApiObject().getStartTime();
		// A null start time leaves the date picker and the start-of-day box as they were.
		if (startTime != null) {
			startTimeDatePicker.setDate(startTime);
			final Calendar cal = new GregorianCalendar();
			cal.setTime(startTime);
			// The box is checked only when the stored time is exactly 00:00:00 in the morning
			// (AM_PM 0).
			startOfDayChBox.setSelected(cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0 && cal.get(Calendar.SECOND) == 0 && cal.get(Calendar.AM_PM) == 0);
		}
		// A serial number above 0 selects that storage center; 0 or below means all storage
		// centers.
		if (selectedQuery.getApiObject().getScSerialNumber() > 0) {
			allScChBox.setSelected(false);
			scComboBox.setSelectedItem(StorageCentersManager.get().getScUi(selectedQuery.getApiObject().getScSerialNumber()));
		} else {
			allScChBox.setSelected(true);
		}
		// Cleared last because listeners fired by the setters above set the flag back to true.
		revertFlag = false;
		validateControls();
	}

	/**
	 * Returns the field itself, which is replaced on the next run.
	 */
	public ArrayList<TaQueryObjectLinkUi> getReturnedObjectList() {
		return returnedObjectList;
	}

	@Override
	public void refreshed() {
		validateControls();
	}

}
