/*
 * Edits the chargeback settings in a two-card wizard. The first card holds the general options:
 * cost basis, replay and fast-track charges, currency locale, default department, report export
 * and schedule. The second card collects cost figures. When charging on allocated space these are
 * per-disk-class or per-tier costs fetched from the service; otherwise it is one charge amount for
 * configured space. Both cards share the outer settings snapshot and modify method. The second
 * card reads three outer controls set by the first to choose its layout and currency symbol, and
 * it issues all service calls when the user moves forward from it.
 */
package com.rallarel.client.chargeback.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.ChargebackAssignCostByEnum;
import com.rallarel.api.enums.ChargebackCostTypeEnum;
import com.rallarel.api.enums.ChargebackRunScheduleEnum;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.ExportReportFileTypeEnum;
import com.rallarel.api.enums.LocaleEnum;
import com.rallarel.api.enums.MonthOfYearEnum;
import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.api.objects.chargeback.CbScDiskClassSettings;
import com.rallarel.api.objects.chargeback.CbScDiskClassSettings.CbScDiskClassSettingsModifyMethod;
import com.rallarel.api.objects.chargeback.CbScDiskTierSettings;
import com.rallarel.api.objects.chargeback.CbScDiskTierSettings.CbScDiskTierSettingsModifyMethod;
import com.rallarel.api.objects.chargeback.CbSettings;
import com.rallarel.api.objects.chargeback.CbSettings.CbSettingsModifyMethod;
import com.rallarel.client.chargeback.ChargebackManager;
import com.rallarel.client.chargeback.objects.CbDepartmentUi;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlApiEnumComboBox;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogReturn;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiDoubleBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.object.CmlAbstractApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

public class CbSettingsWizard extends CmlWizardDialogPanel {

	/** serialVersionUID. */
	private static final long	serialVersionUID	= -7597494685438171945L;
	/**
	 * Snapshot read once in the constructor from ChargebackManager; every control on both cards
	 * takes its starting value from it.
	 */
	private final CbSettings settings;
	/**
	 * Created once from the snapshot and shared by both cards. DiskClassCostPanel sets the charge
	 * amount on it, enables it and starts it, and GeneralPanel passes it to its base constructor.
	 */
	private final CbSettingsModifyMethod method;
	
	/**
	 * These three sit on the outer class rather than in GeneralPanel because DiskClassCostPanel
	 * and the row classes read them. GeneralPanel's constructor assigns them, so they are null
	 * until that card is built.
	 */
	private CmlApiEnumBound<ChargebackAssignCostByEnum> cbAssignTypeBound;
	private CmlApiBooleanBoundControl allocatedSpaceBound;
	private CmlApiEnumBound<LocaleEnum> localBound;
	
	/**
	 * Fixed display order for the export file type combo; the other enum combos in this wizard
	 * list values() in declaration order.
	 */
	private static ExportReportFileTypeEnum[] exportOrder = new ExportReportFileTypeEnum[]
		{ExportReportFileTypeEnum.Csv, ExportReportFileTypeEnum.Text, ExportReportFileTypeEnum.Excel,
			ExportReportFileTypeEnum.Html, ExportReportFileTypeEnum.Xml, ExportReportFileTypeEnum.Pdf};
	
	/**
	 * GeneralPanel must be constructed first, because its constructor assigns the outer bound
	 * fields that DiskClassCostPanel reads in setSelected, goForward and runApiMethod.
	 */
	private CbSettingsWizard()
	{
		settings = ChargebackManager.get().getSettings();
		method = settings.getModifyMethod(ConnectionManager.getService());
		ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
		cards.add(new GeneralPanel());
		cards.add(new DiskClassCostPanel());
		setCards(cards);
	}
	
	/**
	 * Builds a fresh wizard from the current settings and shows it. Returns true only when the
	 * dialog ends with OKAY.
	 */
	public static boolean editSetting()
	{
		CbSettingsWizard panel = new CbSettingsWizard();
		CmlDialog dialog = CmlDialog.createWizard(ClientCatalog.getMessage("GENERAL_EditChargebackSettings"), panel, CmlUiUtil.getDimension(930, 690), "Edit_Chargeback_Settings_wizard");
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Does no work of its own, because all saving happens in DiskClassCostPanel when the user
	 * moves forward from it.
	 */
	@Override
	protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}
	
	/**
	 * First wizard card: binds each general setting to a control seeded from the snapshot and
	 * keeps dependent controls enabled, cleared or relabelled through setLabels. Its runApiMethod
	 * makes no service call.
	 */
	private class GeneralPanel extends CmlMethodDialogPanel implements CmlWizardListener
	{

		/** serialVersionUID. */
		private static final long	serialVersionUID	= -3132537720800822706L;
		/**
		 * Kept as fields so setLabels can enable, disable or clear them after the panel is built.
		 */
		private final CmlApiBooleanBoundControl differenceBound;
		private final CmlApiBooleanBoundControl replayBound;
		private final CmlApiDoubleBoundControl replayCostBound;
		private final CmlApiBooleanBoundControl defaultDepartmentBound;
		
		private final CmlApiBooleanBoundControl fastTrackBound;
		private final CmlApiBooleanBoundControl exportReportBound;
		private final CmlApiBooleanBoundControl exportDepartmentReportBound;
		private final CmlApiStringBoundControl exportReportDirBound;
		private final CmlApiEnumBound<ExportReportFileTypeEnum> exportReportTypeBound;
		private final CmlApiIntBoundControl ftCostBound;
		private final CmlApiInstanceBoundControl<CbDepartment, CbDepartmentUi> departmentBound;
		
		/**
		 * Text switches in setLabels between the used-space and configured-space messages,
		 * depending on the allocated-space checkbox.
		 */
		private final CmlLabel allocatedLabel = CmlLabel.createSmallLabel("");
		/**
		 * Visible only while the use-default-department checkbox is selected.
		 */
		private final CmlLabel defaultDepLabel = CmlLabel.createLabel(ClientCatalog.getMessage("CB_UnassignedVolumesDepartment"));
		
		private final CmlApiEnumBound<ChargebackRunScheduleEnum> runScheduleTypeBound;
		private final CmlApiEnumBound<DayOfWeekEnum> dayOfWeekBound;
		private final CmlApiEnumBound<MonthOfYearEnum> firstMonthBound;
		
		public GeneralPanel()
		{
			super(method, "General", null);
			
			addSection(ClientCatalog.getMessage("CB_CostSettings"));
			// Assigns the outer field so the second card can see which cost basis was chosen.
			allocatedSpaceBound = addBound(CbSettingsModifyMethod.gChargeOnAllocatedSpace, settings.isChargeOnAllocatedSpace());
			addComponentNoSeparation(allocatedLabel);
			differenceBound = addBound(CbSettingsModifyMethod.gChargeOnDifference, settings.isChargeOnDifference());
			addSection();
			// Built before the replays checkbox but added after it, so the checkbox sits above its
			// cost field. The decimals come from the saved locale's currency format and are
			// recomputed in setLabels for whatever locale is currently selected.
			replayCostBound = new CmlApiDoubleBoundControl(CbSettingsModifyMethod.gReplayCost, settings.getReplayCost(), ChargebackManager.getCurrencyFormat(settings.getCurrencyLocale()).getMaximumFractionDigits(), true);
			replayBound = addBound(CbSettingsModifyMethod.gChargeForReplays, settings.isChargeForReplays());
			addBound(replayCostBound);
			// Fast-track controls are constructed directly and then added in checkbox-then-percent
			// order; the percent increase is an int field.
			fastTrackBound = new CmlApiBooleanBoundControl(CbSettingsModifyMethod.gChargeForFastTrack, settings.isChargeForFastTrack());
			ftCostBound = new CmlApiIntBoundControl(CbSettingsModifyMethod.gFastTrackPercentIncrease, settings.getFastTrackPercentIncrease());
			addBound(fastTrackBound);
			addBound(ftCostBound);
			cbAssignTypeBound = addBound(CbSettingsModifyMethod.gAssignCostBy, ChargebackAssignCostByEnum.values());
			// The combo is filled with all values first, then set to the saved assign-cost-by
			// value.
			cbAssignTypeBound.getComboBox().setSelectedItem(settings.getAssignCostBy()); 
			
			addSection(ClientCatalog.getMessage("CB_LocaleSettings"));
			localBound = addBound(CbSettingsModifyMethod.gCurrencyLocale, LocaleEnum.values());
			localBound.getComboBox().setSelectedItem(settings.getCurrencyLocale());
			
			addSection(ClientCatalog.getMessage("CB_DepartmentSettings"));
			defaultDepartmentBound = addBound(CbSettingsModifyMethod.gUseDefaultDepartment, settings.isUseDefaultDepartment());
			// The department choices come from ChargebackManager's list, and the saved default
			// department is selected before the combo is wrapped in the instance bound.
			CmlApiObjectComboBox<CbDepartment, CbDepartmentUi> combo = CmlApiObjectComboBox.createComboBox(ChargebackManager.get().getDepartmentList());
			combo.setSelectedItem(settings.getDefaultDepartment());
			departmentBound = new CmlApiInstanceBoundControl(CbSettingsModifyMethod.gDefaultDepartment, combo, null, false);
			addBound(departmentBound);
			addComponentNoSeparation(defaultDepLabel);
			
			addSection(ClientCatalog.getMessage("CB_ReportSettings"));
			exportReportBound = addBound(CbSettingsModifyMethod.gExportReport, settings.isExportReport());
			exportDepartmentReportBound = addBound(CbSettingsModifyMethod.gExportDepartmentReports, settings.isExportDepartmentReports());
			exportReportDirBound = addBound(CbSettingsModifyMethod.gExportReportDirectory, settings.getExportReportDirectory());
			addComponentNoSeparation(CmlLabel.createSmallLabel(ClientCatalog.getMessage("SC_FileLocationMustBeWritableByDC")));
			exportReportTypeBound = addBound(CbSettingsModifyMethod.gExportReportFileType, exportOrder);
			exportReportTypeBound.getComboBox().setSelectedItem(settings.getExportReportFileType());
			
			addSection(ClientCatalog.getMessage("CB_ScheduleSettings"));
			runScheduleTypeBound = addBound(CbSettingsModifyMethod.gSchedule, ChargebackRunScheduleEnum.values());
			runScheduleTypeBound.getComboBox().setSelectedItem(settings.getSchedule());
			
			dayOfWeekBound = addBound(CbSettingsModifyMethod.gScheduleDayOfWeek, DayOfWeekEnum.values());
			// Restored only when a value is saved; otherwise the combo keeps its initial
			// selection.
			if(settings.getScheduleDayOfWeek() != null)
				dayOfWeekBound.getComboBox().setSelectedItem(settings.getScheduleDayOfWeek());
			
			firstMonthBound = addBound(CbSettingsModifyMethod.gScheduleFirstMonth, MonthOfYearEnum.values());
			if(settings.getScheduleFirstMonth() != null)
				firstMonthBound.getComboBox().setSelectedItem(settings.getScheduleFirstMonth());
			
			// One shared listener, so any change to a driving checkbox or combo re-runs setLabels
			// and recomputes every dependent state together. The dependent controls themselves
			// have no listener.
			ActionListener listener = new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					setLabels();
				}
			};
			allocatedSpaceBound.getCheckBox().addActionListener(listener);
			replayBound.getCheckBox().addActionListener(listener);
			fastTrackBound.getCheckBox().addActionListener(listener);
			defaultDepartmentBound.getCheckBox().addActionListener(listener);
			localBound.getComboBox().addActionListener(listener);
			exportReportBound.getCheckBox().addActionListener(listener);
			runScheduleTypeBound.getComboBox().addActionListener(listener);
			dayOfWeekBound.getComboBox().addActionListener(listener);
			firstMonthBound.getComboBox().addActionListener(listener);
			
			// Initial pass, so enabled states and label texts match the loaded values before the
			// card is first shown.
			setLabels();
		}
		
		/**
		 * Derives every dependent control from the current inputs. For example, unchecking
		 * charge-on-allocated-space disables and clears charge-on-difference, disables
		 * assign-cost-by and switches the allocated label to the configured-space text.
		 */
		private void setLabels()
		{
			differenceBound.setEnabled(allocatedSpaceBound.getCheckBox().isSelected());
			cbAssignTypeBound.setEnabled(allocatedSpaceBound.getCheckBox().isSelected());
			// Clearing as well as disabling means a charge-on-difference box cannot stay selected
			// while allocated-space charging is off; export department reports is handled the same
			// way below.
			if(!allocatedSpaceBound.getCheckBox().isSelected())
				differenceBound.getCheckBox().setSelected(false);
			
			replayCostBound.setEnabled(replayBound.getCheckBox().isSelected());
			ftCostBound.setEnabled(fastTrackBound.getCheckBox().isSelected());
			departmentBound.setEnabled(defaultDepartmentBound.getCheckBox().isSelected());
			
			exportDepartmentReportBound.setEnabled(exportReportBound.getCheckBox().isSelected());
			exportReportDirBound.setEnabled(exportReportBound.getCheckBox().isSelected());
			exportReportTypeBound.setEnabled(exportReportBound.getCheckBox().isSelected());
			if(!exportReportBound.getCheckBox().isSelected())
				exportDepartmentReportBound.getCheckBox().setSelected(false);
			
			defaultDepLabel.setVisible(defaultDepartmentBound.getCheckBox().isSelected());
			allocatedLabel.setText(allocatedSpaceBound.getCheckBox().isSelected() ? ClientCatalog.getMessage("CB_ChargesForSpaceUsed") : ClientCatalog.getMessage("CB_ChargesForSpaceConfigured"));
			
			// The label becomes the attribute's UI string followed by the selected locale's
			// currency symbol in parentheses. The field's decimal count follows that currency's
			// maximum fraction digits, so a currency with zero fraction digits gives a
			// whole-number field.
			replayCostBound.setLabelText(CbSettingsModifyMethod.gReplayCost.getUiString() + " (" + ChargebackManager.getCurrencySymbol(localBound.getComboBox().getSelected()) + ")");
			replayCostBound.getNumberField().setNumDecimals(ChargebackManager.getCurrencyFormat(localBound.getComboBox().getSelected()).getMaximumFractionDigits());
			
			// Day of week applies only to Weekly and first month only to Quarterly; any other
			// schedule disables both.
			dayOfWeekBound.setEnabled(runScheduleTypeBound.getSelected() == ChargebackRunScheduleEnum.Weekly);
			firstMonthBound.setEnabled(runScheduleTypeBound.getSelected() == ChargebackRunScheduleEnum.Quarterly);
		}

		/**
		 * First card: no back or skip button, only forward.
		 */
		public boolean supportBackButton() {
			return false;
		}

		public boolean supportForwardButton() {
			return true;
		}

		public boolean supportSkipButton() {
			return false;
		}

		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		/**
		 * Hands off to the inherited onOkay; this card's runApiMethod issues no call, and the
		 * settings method is started by the second card.
		 */
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) 
		{
			return onOkay(refreshPanel);
		}

		/**
		 * Nothing to rebuild when this card is shown again, because its controls persist between
		 * visits.
		 */
		public CmlDialogAnswer setSelected() {
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			return CmlDialogAnswer.okay();
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}
	}
	
	/**
	 * Second wizard card: shows one of three cost layouts picked from the first card's choices.
	 * Each layout is built once on first display and cached in a field. goForward checks the costs
	 * before handing off to onOkay, and runApiMethod sends the settings and per-row cost calls.
	 */
	private class DiskClassCostPanel extends CmlMethodDialogPanel implements CmlWizardListener
	{

		/** serialVersionUID. */
		private static final long serialVersionUID = 5654768981384601224L;
		/**
		 * Lazily built layouts. Once built, a later visit reuses the panel and only refreshes
		 * currency symbols, so row data is fetched from the service once per wizard.
		 */
		private CmlPanel diskClassPanel = null;
		private CmlPanel diskTierPanel = null;
		private CmlPanel configuredPanel = null;
		/**
		 * Filled when the matching panel is built; goForward and runApiMethod iterate only the
		 * list for the currently chosen cost basis.
		 */
		private final ArrayList<DiskClassSettingUi> settingsUiList = new ArrayList<DiskClassSettingUi>();
		private final ArrayList<DiskTierSettingUi> tierUiList = new ArrayList<DiskTierSettingUi>();
		private final CmlNumberField configuredCostField = CmlNumberField.createDoubleField(0.0, 7, 2, false, true);
		private final CmlApiEnumComboBox<ChargebackCostTypeEnum> configuredCostTypeBox = CmlApiEnumComboBox.createComboBox(ChargebackCostTypeEnum.values());
		/**
		 * Currency symbol is refreshed on every display, because the locale can change on the
		 * first card between visits.
		 */
		private final CmlLabel configuredCurrencyLabel = CmlLabel.createLabel("");
		
		public DiskClassCostPanel()
		{
			// BorderLayout lets setSelected swap a single panel in the CENTER slot.
			super(new BorderLayout(), method, "DiskClassCost", null);
		}

		/**
		 * Back is allowed, so the user can change the first card's choices and return here to a
		 * different layout.
		 */
		public boolean supportBackButton() {
			return true;
		}

		public boolean supportForwardButton() {
			return true;
		}

		public boolean supportSkipButton() {
			return false;
		}

		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		/**
		 * Checks costs for the current layout before saving. For example, with allocated space on,
		 * assign-by DiskClass and one class cost left at 0.0, it returns an error naming that
		 * class, and no service call is made.
		 */
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) 
		{
			if(allocatedSpaceBound.getCheckBox().isSelected())
			{
				// An assign-cost-by value of DiskClass means costs per disk class, and any other value
				// means costs per tier. setSelected and runApiMethod make the same test to pick
				// the layout and the calls, so all three must stay in step.
				if(cbAssignTypeBound.getComboBox().getSelected().getValue() == ChargebackAssignCostByEnum.DiskClass.getValue())
				{
					for(DiskClassSettingUi ui : settingsUiList)
					{
						// Zero and negative costs are both rejected; the first failing row ends
						// the check.
						if(ui.costField.getValueDouble() <= 0.0)
							return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("CB_MustEnterDiskClassCost", ui.settings.getName()));
					}
				}
				else
				{
					for(DiskTierSettingUi ui : tierUiList)
					{
						if(ui.costField.getValueDouble() <= 0.0)
						{
							// Looks up the storage center by the row's serial only to put its
							// name, with storage type and tier, into the error message.
							StorageCenterUi sc = StorageCentersManager.get().getScUi(ui.settings.getScSerialNumebr());
							return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("CB_MustEnterDiskTierCost", sc.getApiObject().getName(), ui.settings.getStorageType(), ui.settings.getTierNumber()));
						}
					}
				}
			}
			else
			{
				// In configured-space mode, only the single charge amount is checked.
				if(configuredCostField.getValueDouble() <= 0.0)
					return CmlDialogAnswer.errorId("CB_MustEnterCost", ClientCatalog.getCatalog());
			}
			// Set only once every check has passed, just before handing off to the inherited
			// onOkay.
			this.alwaysChanged = true;
			return onOkay(refreshPanel);
		}

		public CmlDialogAnswer setSelected() 
		{
			// Clears whatever layout the previous visit added, since the first card's choices may
			// have changed after going back.
			removeAll();
			try {
				if(allocatedSpaceBound.getCheckBox().isSelected())
				{
					if(cbAssignTypeBound.getComboBox().getSelected().getValue() == ChargebackAssignCostByEnum.DiskClass.getValue())
					{
						if(diskClassPanel == null)
						{
							// Cleared so the row list matches exactly the rows about to be built.
							settingsUiList.clear();
							diskClassPanel = new CmlPanel(null, false, false, true);
							CbScDiskClassSettings[] diskClassSettings = CbScDiskClassSettings.getList(ConnectionManager.getService(), null);
							ClientLoggingUtil.logMessage("Disk Class Settings:\r\n" + RallarelApiObject.toShowList(diskClassSettings));
							// Header row uses columns 1 (name), 3 to 6 (cost, spanning the symbol,
							// field, "per" label and type), 8 (disk count), 10 (size) and 12
							// (storage centers), with spacers between. Each class then gets a
							// separator row followed by its data row: separator at 1, first class
							// at 2, separator at 3, and so on.
							int yVal = 0;
							diskClassPanel.addComponent(CmlLabel.createHeadline(CbScDiskClassSettings.gName.getUiString()), 1, yVal, 1, 1);
							diskClassPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 2, yVal, 1, 1);
							diskClassPanel.addComponent(CmlLabel.createHeadline(CbScDiskClassSettings.gCost.getUiString()), 3, yVal, 4, 1);
							diskClassPanel.addComponent(CmlUiUtil.getSpacerX(), 7, yVal, 1, 1);						
							diskClassPanel.addComponent(CmlLabel.createHeadline(CbScDiskClassSettings.gDiskCount.getUiString()), 8, yVal, 1, 1);
							diskClassPanel.addComponent(CmlUiUtil.getSpacerX(), 9, yVal, 1, 1);						
							diskClassPanel.addComponent(CmlLabel.createHeadline(CbScDiskClassSettings.gSize.getUiString()), 10, yVal, 1, 1);
							diskClassPanel.addComponent(CmlUiUtil.getSpacerX(), 11, yVal, 1, 1);	
							diskClassPanel.addComponent(CmlLabel.createHeadline(CbScDiskClassSettings.gStorageCenters.getUiString()), 12, yVal, 1, 1);	
							yVal++;
							for(CbScDiskClassSettings dc : diskClassSettings)
							{
								diskClassPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);
								DiskClassSettingUi ui = new DiskClassSettingUi(dc);
								diskClassPanel.addComponent(CmlLabel.createLabel(dc.getName()), 1, yVal, 1, 1);
								diskClassPanel.addComponent(ui.symbolLabel, 3, yVal, 1, 1);
								diskClassPanel.addComponent(ui.costField, 4, yVal, 1, 1);
								diskClassPanel.addComponent(CmlLabel.createLabel(" per "), 5, yVal, 1, 1);
								diskClassPanel.addComponent(ui.typeBox, 6, yVal, 1, 1);

								diskClassPanel.addComponent(ui.diskLabel, 8, yVal, 1, 1);
								diskClassPanel.addComponent(ui.totalSizeLabel, 10, yVal, 1, 1);
								diskClassPanel.addComponent(ui.storageCenterLabel, 12, yVal, 1, 1);
								settingsUiList.add(ui);
								yVal++;
							}
						}
						else
						{
							// On a revisit only the currency symbols are refreshed, keeping any
							// costs already typed.
							for(DiskClassSettingUi ui : settingsUiList)
								ui.resetLabel();
						}
						add(diskClassPanel, BorderLayout.CENTER);
					}
					else
					{
						if(diskTierPanel == null)
						{
							tierUiList.clear();
							diskTierPanel = new CmlPanel(null, false, false, true);
							CbScDiskTierSettings[] diskTierSettings = CbScDiskTierSettings.getList(ConnectionManager.getService(), null);
							ClientLoggingUtil.logMessage("Disk Tier Settings:\r\n" + RallarelApiObject.toShowList(diskTierSettings));
							// Wrapped as UI objects so the list can be sorted by the instance id
							// attribute before rows are laid out.
							ArrayList<CmlAbstractApiUiObject<CbScDiskTierSettings>> list = new ArrayList<CmlAbstractApiUiObject<CbScDiskTierSettings>>();
							for(CbScDiskTierSettings dt : diskTierSettings)
								list.add(new CmlAbstractApiUiObject(dt));
							Collections.sort(list, new CmlApiUiObjectComparator(true, false, new RallarelApiAttribute[]{RallarelApiObject.gInstanceId}));
							int yVal = 0;
							diskTierPanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("CB_StorageCenter")), 1, yVal, 1, 1);
							diskTierPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 2, yVal, 1, 1);
							diskTierPanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("CB_StorageType")), 3, yVal, 1, 1);
							diskTierPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 4, yVal, 1, 1);
							diskTierPanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("CB_Tier")), 5, yVal, 1, 1);
							diskTierPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 6, yVal, 1, 1);
							diskTierPanel.addComponent(CmlLabel.createHeadline(CbScDiskTierSettings.gCost.getUiString()), 7, yVal, 4, 1);
							diskTierPanel.addComponent(CmlUiUtil.getSpacerX(), 11, yVal, 1, 1);						
							diskTierPanel.addComponent(CmlLabel.createHeadline(CbScDiskTierSettings.gDiskCount.getUiString()), 12, yVal, 1, 1);
							diskTierPanel.addComponent(CmlUiUtil.getSpacerX(), 13, yVal, 1, 1);						
							diskTierPanel.addComponent(CmlLabel.createHeadline(CbScDiskTierSettings.gSize.getUiString()), 14, yVal, 1, 1);
							diskTierPanel.addComponent(CmlUiUtil.getSpacerX(), 15, yVal, 1, 1);	
							diskTierPanel.addComponent(CmlLabel.createHeadline(CbScDiskTierSettings.gAvailableDiskClasses.getUiString()), 16, yVal, 1, 1);	
							// Zero means no storage center seen yet, so the first group gets no
							// large separator in front of it. With serials A, A, B, one large
							// separator goes only before the first B row.
							long currentSc = 0;
							for(CmlAbstractApiUiObject<CbScDiskTierSettings> cb : list)
							{
								// extra separator between storage centers
								if(currentSc != cb.getApiObject().getScSerialNumebr())
								{
									if(currentSc != 0)
										diskTierPanel.addComponent(CmlUiUtil.getLargeSeparatorY(), 1, yVal++, 1, 1);
									currentSc = cb.getApiObject().getScSerialNumebr();
								}
								diskTierPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);
								// Storage center UI looked up by serial for the row's name and
								// small image.
								StorageCenterUi sc = StorageCentersManager.get().getScUi(cb.getApiObject().getScSerialNumebr());
								DiskTierSettingUi ui = new DiskTierSettingUi(cb.getApiObject());
								diskTierPanel.addComponent(CmlLabel.createLabel(sc.getApiObject().getName(), sc.getSmallImage()), 1, yVal, 1, 1);
								// Storage type and tier number are turned into strings by
								// concatenation with an empty string.
								diskTierPanel.addComponent(CmlLabel.createLabel(cb.getApiObject().getStorageType() + ""), 3, yVal, 1, 1);
								diskTierPanel.addComponent(CmlLabel.createLabel(cb.getApiObject().getTierNumber() + ""), 5, yVal, 1, 1);
								diskTierPanel.addComponent(ui.symbolLabel, 7, yVal, 1, 1);
								diskTierPanel.addComponent(ui.costField, 8, yVal, 1, 1);
								diskTierPanel.addComponent(CmlLabel.createLabel(" per "), 9, yVal, 1, 1);
								diskTierPanel.addComponent(ui.typeBox, 10, yVal, 1, 1);

								diskTierPanel.addComponent(ui.diskLabel, 12, yVal, 1, 1);
								diskTierPanel.addComponent(ui.totalSizeLabel, 14, yVal, 1, 1);
								diskTierPanel.addComponent(ui.diskClassLabel, 16, yVal, 1, 1);
								tierUiList.add(ui);
								yVal++;
							}
						}
						else
						{
							for(DiskTierSettingUi ui : tierUiList)
								ui.resetLabel();
						}
						add(diskTierPanel, BorderLayout.CENTER);
					}
				}
				else
				{
					// Built once; the amount and per-amount are loaded from the snapshot only on
					// this first build, so later edits survive going back and forth.
					if(configuredPanel == null)
					{
						int yVal = 0;
						configuredPanel = new CmlPanel(null, false, false, true);
						configuredPanel.addComponent(CmlLabel.createHeadline(CbSettings.gChargeAmount.getUiString()), 1, yVal++, 10, 1);
						configuredPanel.addComponent(CmlUiUtil.getLargeSeparatorY(), 1, yVal++, 1, 1);
						configuredPanel.addComponent(configuredCurrencyLabel, 1, yVal, 1, 1);
						configuredPanel.addComponent(configuredCostField, 2, yVal, 1, 1);
						configuredPanel.addComponent(CmlLabel.createLabel(" per "), 3, yVal, 1, 1);
						configuredPanel.addComponent(configuredCostTypeBox, 4, yVal, 1, 1);
						configuredCostField.setValue(settings.getChargeAmount());
						configuredCostTypeBox.setSelectedItem(settings.getChargePerAmount());
					}
					// Updated on every display to match the locale currently selected on the first
					// card.
					configuredCurrencyLabel.setText(ChargebackManager.getCurrencySymbol(localBound.getComboBox().getSelected()));
					add(configuredPanel, BorderLayout.CENTER);
				}
			} 
			catch (RallarelApiMethodException e) 
			{
				// A failed fetch is shown in an exception dialog rather than returned as an error
				// answer; the method still returns okay.
				CmlUiUtil.showExceptionDialog(e);
			}
			return CmlDialogAnswer.okay();
		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException 
		{
			// Marks the settings modify call enabled before it is started, in either mode.
			method.setEnabled(true);
			// Allocated mode starts the settings call first, then one modify call per row of the
			// chosen basis, each carrying that row's cost and type. Three disk classes give four
			// calls in all. Configured mode sends only the settings call, carrying the charge
			// amount and per-amount.
			if(allocatedSpaceBound.getCheckBox().isSelected())
			{
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				if(cbAssignTypeBound.getComboBox().getSelected().getValue() == ChargebackAssignCostByEnum.DiskClass.getValue())
				{
					for(DiskClassSettingUi ui : settingsUiList)
					{
						CbScDiskClassSettingsModifyMethod modifyMethod = ui.settings.getModifyMethod(ConnectionManager.getService());
						modifyMethod.setCost(ui.costField.getValueDouble());
						modifyMethod.setCostType(ui.typeBox.getSelected());
						handleAsyncTask(ConnectionManager.getService(), modifyMethod.startMethodAsync(), refreshPanel);
					}
				}
				else
				{
					for(DiskTierSettingUi ui : tierUiList)
					{
						CbScDiskTierSettingsModifyMethod modifyMethod = ui.settings.getModifyMethod(ConnectionManager.getService());
						modifyMethod.setCost(ui.costField.getValueDouble());
						modifyMethod.setCostType(ui.typeBox.getSelected());
						handleAsyncTask(ConnectionManager.getService(), modifyMethod.startMethodAsync(), refreshPanel);
					}
				}
			}
			else
			{
				method.setChargeAmount(configuredCostField.getValueDouble());
				method.setChargePerAmount(configuredCostTypeBox.getSelected());
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			}
			return CmlDialogAnswer.okay();
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}
	}
	
	/**
	 * Controls for one tier row in the tier layout, seeded from one tier setting, which
	 * runApiMethod later reads back to build that tier's modify call.
	 */
	private class DiskTierSettingUi
	{
		CbScDiskTierSettings settings;
		CmlNumberField costField = CmlNumberField.createDoubleField(0.0, 7, 2, false, true);
		CmlApiEnumComboBox<ChargebackCostTypeEnum> typeBox = CmlApiEnumComboBox.createComboBox(ChargebackCostTypeEnum.values());
		CmlLabel symbolLabel = CmlLabel.createLabel("");
		CmlLabel scLabel = CmlLabel.createLabel("");
		CmlLabel stLabel = CmlLabel.createLabel("");
		CmlLabel diskLabel = CmlLabel.createLabel("");
		CmlLabel totalSizeLabel = CmlLabel.createLabel("");
		CmlLabel diskClassLabel = CmlLabel.createLabel("");
		
		private DiskTierSettingUi(CbScDiskTierSettings s)
		{
			settings = s;
			// Serial and storage type are written to scLabel and stLabel; the tier layout places
			// its own labels for these columns instead.
			scLabel.setText(settings.getScSerialNumebr() + "");
			stLabel.setText(settings.getStorageType());
			costField.setValue(settings.getCost());
			// A missing cost type falls back to Gb.
			if(settings.getCostType() != null)
				typeBox.setSelectedItem(settings.getCostType());
			else
				typeBox.setSelectedItem(ChargebackCostTypeEnum.Gb);
			diskLabel.setText(settings.getDiskCount() + "");
			totalSizeLabel.setText(settings.getSize().toString());
			diskClassLabel.setText(Util.arrayToString(settings.getAvailableDiskClasses(), false, true));
			resetLabel();
		}
		
		/**
		 * Sets the currency symbol from the locale currently selected on the first card. It runs
		 * at construction and again on each revisit of the tier layout.
		 */
		private void resetLabel()
		{
			symbolLabel.setText(ChargebackManager.getCurrencySymbol(localBound.getComboBox().getSelected()));
		}
	}
	
	/**
	 * Controls for one disk class row, seeded from one class setting. runApiMethod reads the cost
	 * and type back from it, and resetLabel refreshes the currency symbol when the user returns to
	 * the layout.
	 */
	private class DiskClassSettingUi
	{
		CbScDiskClassSettings settings;
		CmlNumberField costField = CmlNumberField.createDoubleField(0.0, 7, 2, false, true);
		CmlApiEnumComboBox<ChargebackCostTypeEnum> typeBox = CmlApiEnumComboBox.createComboBox(ChargebackCostTypeEnum.values());
		CmlLabel symbolLabel = CmlLabel.createLabel("");
		CmlLabel diskLabel = CmlLabel.createLabel("");
		CmlLabel totalSizeLabel = CmlLabel.createLabel("");
		CmlLabel storageCenterLabel = CmlLabel.createLabel("");
		
		private DiskClassSettingUi(CbScDiskClassSettings s)
		{
			settings = s;
			costField.setValue(settings.getCost());
			// A missing cost type falls back to Gb, as in the tier rows.
			if(settings.getCostType() != null)
				typeBox.setSelectedItem(settings.getCostType());
			else
				typeBox.setSelectedItem(ChargebackCostTypeEnum.Gb);
			diskLabel.setText(settings.getDiskCount() + "");
			totalSizeLabel.setText(settings.getSize().toString());
			// The storage center list is turned into a string through the attribute and then into
			// its display form.
			storageCenterLabel.setText(CbScDiskClassSettings.gStorageCenters.getDisplayString(CbScDiskClassSettings.gStorageCenters.toString(settings.getStorageCenters())));
			resetLabel();
		}
		
		private void resetLabel()
		{
			symbolLabel.setText(ChargebackManager.getCurrencySymbol(localBound.getComboBox().getSelected()));
		}
	}
}
