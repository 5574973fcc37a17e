/*
 * Shows storage pressure history as one table per tier (tiers 1, 2 and 3), each under a headline
 * and an optional disk space row, for a snapshot date picked in a combo box with up/down buttons.
 * The constructor first turns every entry of every date into chart XML, with all bars scaled
 * against one shared maximum. It then chooses which RAID levels to show from the storage settings,
 * builds the history combo before the tables because the tables read its selection, and links the
 * tables' column widths. A later selection refills the same tables in place, and table sizes are
 * applied later on the Swing event thread when the watched component is shown or hidden.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.enums.Raid5StripeWidthEnum;
import com.rallarel.api.enums.Raid6StripeWidthEnum;
import com.rallarel.api.enums.RaidLevelEnum;
import com.rallarel.api.objects.storagecenter.ScStorageSettings;
import com.rallarel.api.objects.storagecenter.ScStorageTypeClassPressureHistory;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * The panel is the listener for its own combo (item), its two buttons (action) and an outside
 * component whose width drives table sizing (component).
 */
public class PressureReportPanel extends JPanel implements ComponentListener, ItemListener, ActionListener
{
	private static final long serialVersionUID = 8452411675673646418L;


	/**
	 * The 10-pixel top inset separates each tier headline from the table above it; the disk space
	 * row has no top inset so it sits right under its headline.
	 */
	private final static Border LABEL_PANEL_BORDER = BorderFactory.createEmptyBorder(10, 5, 2, 0);
	private final static Border DISKSPACE_PANEL_BORDER = BorderFactory.createEmptyBorder(0, 5, 2, 0);


	/**
	 * These default to true; in non-manual mode only stripe width values 1 and 2 change the RAID 5
	 * and RAID 6 pairs, so any other value leaves both members of a pair shown.
	 */
	private boolean showRAID10 = true;
	private boolean showRAID55 = true;
	private boolean showRAID59 = true;
	private boolean showRAID66 = true;
	private boolean showRAID610 = true;
	
	/**
	 * Keyed by snapshot date, then by tier number; only tiers 1 to 3 are ever read. Null or empty
	 * means only an "unavailable" message is shown.
	 */
	private final HashMap<Date, HashMap<Long, Collection<ScStorageTypeClassPressureHistoryUi>>> pressureMaps;
	
	/**
	 * Table height is rows * 20 + 52, e.g. 5 rows give 152 pixels; width is host width minus 60,
	 * never below 800 (host 1000 gives 940, host 700 gives 800).
	 */
	private final int tableItemHeight = 20;
	private final int scrollBarPad = 52;
	private int tableWidth = 800;
	private final int rightPadding = 60;	
	private final int minTableWidth = 800;
		
	/**
	 * Filled only by addTableForTier; the sizing, refresh and column-link code all iterate or look
	 * up these by tier.
	 */
	private final HashMap<Long, CmlTablePanel<ScStorageTypeClassPressureHistory, ScStorageTypeClassPressureHistoryUi>> tables = new HashMap<Long, CmlTablePanel<ScStorageTypeClassPressureHistory, ScStorageTypeClassPressureHistoryUi>>(3);
	private final HashMap<Long, JPanel> labelPanels = new HashMap<Long, JPanel>(3);
	/**
	 * Holds an entry only for tiers whose display list was non-empty when the tables were first
	 * built.
	 */
	private final HashMap<Long, JPanel> diskSpacePanels = new HashMap<Long, JPanel>(3);

	/**
	 * The combo lists dates newest first, so "up" moves to a newer snapshot and "down" to an older
	 * one.
	 */
	private JButton historyUp = null;
	private JButton historyDown = null;
	private JComboBox<ComboItem> historyCombo;
	
	private final Dimension comboSize = new Dimension(200, 20);
	
	private final Dimension buttonSize = new Dimension(20, 20);
	
	
	/**
	 * sizableComponent may be null, in which case the table width stays at its 800 default until a
	 * resize call.
	 */
	public PressureReportPanel(final ScStorageSettings storageSettings, final HashMap<Date, HashMap<Long, Collection<ScStorageTypeClassPressureHistoryUi>>> pressureMaps, final Component sizableComponent)
	{
		
		
		this.setOpaque(false);
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// Only the shown and hidden events of this component resize the tables; resized and moved
		// are ignored.
		if (sizableComponent != null)
		{
			sizableComponent.addComponentListener(this);
			// A width of 0 means the component is not laid out yet, so the default width is kept.
			if (sizableComponent.getWidth() > 0)
			{
				this.tableWidth = sizableComponent.getWidth() - this.rightPadding;
				if (this.tableWidth < this.minTableWidth)
				{
					this.tableWidth = this.minTableWidth;
				}
			}
		}
		
		this.pressureMaps = pressureMaps;
		
		// In this branch no combo, buttons or tables are created, so the tables map stays empty
		// and later sizing calls have nothing to size.
		if ((pressureMaps == null) || pressureMaps.isEmpty())
		{
			final CmlLabel label = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_StorageTypeStorageUsageUnavailable"), 400);
			label.setBorder(CmlUiConstants.BORDER_WRAPPER);
			this.add(label);
		}
		else
		{
			// Must run before the tables are built so each UI object already carries its chart XML
			// when its row is rendered.
			this.buildPressureXml();
			
			
			// storageSettings is only read here, so it must be non-null whenever pressureMaps has
			// entries.
			final Raid5StripeWidthEnum raid5StripeWidth = storageSettings.getRaid5StripeWidth();
			final Raid6StripeWidthEnum raid6StripeWidth = storageSettings.getRaid6StripeWidth();
			final boolean manualMode = storageSettings.isManualStorageMode();
			
			/**
			 * in manual mode all raid levels are shown, otherwise only the
			 * ones matching the configured stripe widths
			 */
			if (manualMode)
			{
				this.showRAID10 = true;
				this.showRAID55 = true;
				this.showRAID59 = true;
				this.showRAID66 = true;
				this.showRAID610 = true;
			}
			else
			{
				this.showRAID10 = true;
			
				// Value 1 keeps RAID 5-5 and hides 5-9, value 2 does the reverse; the RAID 6
				// switch below follows the same pattern for 6-6 and 6-10.
				switch(raid5StripeWidth.getValue())
				{
				case 1:
					this.showRAID55 = true;
					this.showRAID59 = false;
					break;
				case 2:
					this.showRAID55 = false;
					this.showRAID59 = true;
					break;
				};
			
				switch(raid6StripeWidth.getValue())
				{
				case 1:
					this.showRAID66 = true;
					this.showRAID610 = false;
					break;
				case 2:
					this.showRAID66 = false;
					this.showRAID610 = true;
					break;
				};
			}
		
			
			// Order matters: createTables reads the combo's selected item, and adding the first
			// item to an empty combo selects it, so the tables start on the newest date.
			final JPanel historyPanel = this.createHistoryPanel();
			
			this.createTables();
			
			// The tier 1 headline hosts the history controls; createTables always builds tier 1,
			// so this lookup finds a panel.
			this.labelPanels.get(1L).add(historyPanel);
			
			
			/**
			 * add column width resize as listeners to other tables
			 */
			for (final CmlTablePanel<ScStorageTypeClassPressureHistory, ScStorageTypeClassPressureHistoryUi> table : this.tables.values())
			{
				// Each table is registered as a column-width listener of every other table, six
				// registrations for three tables.
				for (final CmlTablePanel<ScStorageTypeClassPressureHistory, ScStorageTypeClassPressureHistoryUi> table2 : this.tables.values())
				{
					if (!table.equals(table2))
					{
						table.addColumnWidthChangeListener(table2);
					}
				}
			}
		}
	}


	/**
	 * Works in two passes: the first finds the largest allocated block size over all dates and
	 * tiers, so bars stay comparable when switching snapshots, and the second writes each entry's
	 * XML.
	 */
	private void buildPressureXml()
	{
		if (this.pressureMaps == null)
		{
			return;
		}
		
		/**
		 * largest allocated size; all chart bars are scaled against it
		 */
		long maxSizeAvailable = 0;
		for (final HashMap<Long, Collection<ScStorageTypeClassPressureHistoryUi>> pressureMap : this.pressureMaps.values())
		{
			for (final Collection<ScStorageTypeClassPressureHistoryUi> pressureList : pressureMap.values())
			{
				for (final ScStorageTypeClassPressureHistoryUi pressure : pressureList)
				{
					final long pressureSize = pressure.getApiObject().getAllocatedDiskSpace().getBlockSize();
					if (pressureSize > maxSizeAvailable)
					{
						maxSizeAvailable = pressureSize;
					}
				}
			}
		}
		
		for (final HashMap<Long, Collection<ScStorageTypeClassPressureHistoryUi>> pressureMap : this.pressureMaps.values())
		{
			for (final Collection<ScStorageTypeClassPressureHistoryUi> pressureList : pressureMap.values())
			{
				for (final ScStorageTypeClassPressureHistoryUi pressure : pressureList)
				{
					String xml = "";
					final long pressureSize = pressure.getApiObject().getAllocatedDiskSpace().getBlockSize();
					// If either value is zero the entry gets an XML with only the background
					// turned off and no areas.
					if ((maxSizeAvailable > 0) && (pressureSize > 0))
					{
						// Integer percentages truncate: with max 2000, allocated 1000, used 500,
						// up 30 and down 5 the results are 50, 25, 1 and 0, and down is then
						// raised to 1 below because its space is non-zero.
						final long totalPercentage = (pressureSize * 100) / maxSizeAvailable; 
						long usedPercentage = (pressure.getApiObject().getUsedDiskSpace().getBlockSize() * 100) / maxSizeAvailable;
						long upPercentage = (pressure.getApiObject().getMovingUpSpace().getBlockSize() * 100) / maxSizeAvailable;
						long downPercentage = (pressure.getApiObject().getMovingDownSpace().getBlockSize() * 100) / maxSizeAvailable;
						
						/**
						 * if there is space used, then be sure to show at least 1%
						 * so that user can tell there is data
						 */
						if ((pressure.getApiObject().getUsedDiskSpace().getBlockSize() > 0) && (usedPercentage == 0))
						{
							usedPercentage = 1;
						}
						if ((pressure.getApiObject().getMovingUpSpace().getBlockSize() > 0) && (upPercentage == 0))
						{
							upPercentage = 1;
						}
						if ((pressure.getApiObject().getMovingDownSpace().getBlockSize() > 0) && (downPercentage == 0))
						{
							downPercentage = 1;
						}
						
						// Each of up and down is capped at used, then both shrink together until
						// their sum fits; e.g. used 3, up 3, down 2 becomes up 2, down 1. Neither
						// can drop below 0 here.
						if (downPercentage > usedPercentage)
						{
							ClientLoggingUtil.logMessage("downPercentage is greater than usedPercentage - adjusting display to compensate");
							downPercentage = usedPercentage;
						}
						if (upPercentage > usedPercentage)
						{
							ClientLoggingUtil.logMessage("upPercentage is greater than usedPercentage - adjusting display to compensate");
							upPercentage = usedPercentage;
						}
						if ((upPercentage + downPercentage) > usedPercentage)
						{
							ClientLoggingUtil.logMessage("upPercentage + downPercentage is greater than usedPercentage - adjusting display to compensate");
							while ((upPercentage + downPercentage) > usedPercentage)
							{
								--upPercentage;
								--downPercentage;
							}
						}
						
						
						// Four areas are drawn: allocated (light blue) and used (blue) from 0,
						// moving-up (green) from 0, and moving-down (orange) ending at used. The
						// clamping above keeps green and orange from overlapping inside the used
						// bar.
						xml += "<xml>";
						xml += "<paintbackground>false</paintbackground>";
						xml += "<area>";
						xml += "<start>0</start>";
						xml += "<end>" + totalPercentage + "</end>";
						xml += "<colorR>" + CmlUiConstants.COLOR_RALLAREL_VERY_LIGHT_BLUE.getRed() + "</colorR>";
						xml += "<colorG>" + CmlUiConstants.COLOR_RALLAREL_VERY_LIGHT_BLUE.getGreen() + "</colorG>";
						xml += "<colorB>" + CmlUiConstants.COLOR_RALLAREL_VERY_LIGHT_BLUE.getBlue() + "</colorB>";
						xml += "</area>";
						xml += "<area>";
						xml += "<start>0</start>";
						xml += "<end>" + usedPercentage + "</end>";
						xml += "<colorR>" + CmlUiConstants.COLOR_RALLAREL_BLUE.getRed() + "</colorR>";
						xml += "<colorG>" + CmlUiConstants.COLOR_RALLAREL_BLUE.getGreen() + "</colorG>";
						xml += "<colorB>" + CmlUiConstants.COLOR_RALLAREL_BLUE.getBlue() + "</colorB>";
						xml += "</area>";
						xml += "<area>";
						xml += "<start>0</start>";
						xml += "<end>" + upPercentage + "</end>";
						xml += "<colorR>" + CmlUiConstants.COLOR_RALLAREL_GREEN.getRed() + "</colorR>";
						xml += "<colorG>" + CmlUiConstants.COLOR_RALLAREL_GREEN.getGreen() + "</colorG>";
						xml += "<colorB>" + CmlUiConstants.COLOR_RALLAREL_GREEN.getBlue() + "</colorB>";
						xml += "<mark>101</mark>";
						xml += "</area>";
						xml += "<area>";
						xml += "<start>" + (usedPercentage - downPercentage) + "</start>";
						xml += "<end>" + usedPercentage + "</end>";
						xml += "<colorR>" + CmlUiConstants.COLOR_RALLAREL_ORANGE.getRed() + "</colorR>";
						xml += "<colorG>" + CmlUiConstants.COLOR_RALLAREL_ORANGE.getGreen() + "</colorG>";
						xml += "<colorB>" + CmlUiConstants.COLOR_RALLAREL_ORANGE.getBlue() + "</colorB>";
						xml += "<mark>100</mark>";
						xml += "</area>";
						xml += "</xml>";
					}
					else
					{				
						xml = "<xml>";
						xml += "<paintbackground>false</paintbackground>";
						xml += "</xml>";
					}
					
					// The XML is stored on the UI object, which the table's chart column renders.
					pressure.setChartColumnXml(xml);
				}
			}
		}
	}
	
	
	/**
	 * Appends each tier's headline, disk space row and table to this panel in the order 1, 2, 3,
	 * which fixes the vertical layout; it needs historyCombo to exist and have a selection.
	 */
	public void createTables()
	{
		final Date date = ((ComboItem)this.historyCombo.getSelectedItem()).date;
		final HashMap<Long, Collection<ScStorageTypeClassPressureHistoryUi>> currentMap = this.pressureMaps.get(date);
	
		this.addTableForTier(currentMap, 1L);
		this.addTableForTier(currentMap, 2L);
		this.addTableForTier(currentMap, 3L);		
	}

	/**
	 * Builds one tier's table from the filtered and sorted entries; a tier missing from the map
	 * yields an empty table, because getDisplayList returns an empty list for null.
	 */
	private void addTableForTier(final HashMap<Long, Collection<ScStorageTypeClassPressureHistoryUi>> currentMap, final Long tier)
	{
		final CmlTablePanel<ScStorageTypeClassPressureHistory, ScStorageTypeClassPressureHistoryUi> tierTable = 
				new CmlTablePanel<ScStorageTypeClassPressureHistory, ScStorageTypeClassPressureHistoryUi>(CmlTablePanel.CmlTableType.NORMAL, null, false, false, false, false, false,false, null, ScStorageTypeClassPressureHistoryUi.getColumns());

		final Collection<ScStorageTypeClassPressureHistoryUi> tierPressureList = currentMap.get(tier);
		final ArrayList<ScStorageTypeClassPressureHistoryUi> tierDisplayList = this.getDisplayList(tierPressureList);
		tierTable.updateTable(tierDisplayList);
		
		this.tables.put(tier, tierTable);
		// The localized tier name is both the headline text and the table's component name.
		final String tierName = ClientCatalog.getMessage("DIA_DpTierStorage", tier.toString());
		tierTable.setName(tierName);
		

		final JPanel labelPanel = new JPanel();
		labelPanel.setOpaque(false);
		labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));
		labelPanel.add(CmlLabel.createHeadline(tierName));
		labelPanel.add(Box.createHorizontalGlue());
		labelPanel.setBorder(PressureReportPanel.LABEL_PANEL_BORDER);
		this.labelPanels.put(tier, labelPanel);
		this.add(labelPanel);

		// The headline is always added, but the disk space row only when the tier has entries; its
		// values come from the first entry after sorting.
		if (tierDisplayList.size() > 0)
		{
			final ScStorageTypeClassPressureHistoryUi pressureHistory = tierDisplayList.get(0); /** the tier's available/allocated space is taken from the first entry */
			final JPanel diskSpacePanel = new JPanel();
			diskSpacePanel.setOpaque(false);
			diskSpacePanel.setLayout(new BoxLayout(diskSpacePanel, BoxLayout.X_AXIS));
			diskSpacePanel.setBorder(PressureReportPanel.DISKSPACE_PANEL_BORDER);
			diskSpacePanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("SC_DiskSpaceAvailableInTier")));
			diskSpacePanel.add(CmlUiUtil.getSmallSpacerX());
			diskSpacePanel.add(CmlLabel.createMessage(pressureHistory.getApiObject().getTierAvailableDiskSpace().toString()));
			diskSpacePanel.add(CmlUiUtil.getSpacerX());
			diskSpacePanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("SC_DiskSpaceAllocated")));
			diskSpacePanel.add(CmlUiUtil.getSmallSpacerX());
			diskSpacePanel.add(CmlLabel.createMessage(pressureHistory.getApiObject().getTierAllocatedDiskSpace().toString()));
			diskSpacePanel.add(Box.createHorizontalGlue());
			this.diskSpacePanels.put(tier, diskSpacePanel);
			this.add(diskSpacePanel);		
		}
		
		
		// Added last so each tier reads headline, space row, then table.
		this.add(tierTable);
	}

	/**
	 * Refreshes the existing tables and disk space rows in place instead of rebuilding them. A
	 * tier that was empty at build time never gains a row, and a row whose tier becomes empty is
	 * hidden.
	 */
	private void updateTables(final Date date)
	{
		final HashMap<Long, Collection<ScStorageTypeClassPressureHistoryUi>> currentMap = this.pressureMaps.get(date);
		
		for (int i = 1; i <= 3; ++i)
		{
			final Long tier = (long) i;
			final Collection<ScStorageTypeClassPressureHistoryUi> tierPressureList = currentMap.get(tier);
			final ArrayList<ScStorageTypeClassPressureHistoryUi> tierDisplayList = this.getDisplayList(tierPressureList);
			
			final CmlTablePanel<ScStorageTypeClassPressureHistory, ScStorageTypeClassPressureHistoryUi> tierTable = this.tables.get(tier);
			tierTable.updateTable(tierDisplayList);

			// The row is rebuilt from scratch because its message labels hold the old values as
			// text.
			if (tierDisplayList.size() > 0)
			{
				final ScStorageTypeClassPressureHistoryUi pressureHistory = tierDisplayList.get(0);
				final JPanel diskSpacePanel = this.diskSpacePanels.get(tier);
				if (diskSpacePanel != null) /** no disk space panel exists if the tier's list was empty when the tables were built */
				{
					diskSpacePanel.removeAll();
					diskSpacePanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("SC_DiskSpaceAvailableInTier")));
					diskSpacePanel.add(CmlUiUtil.getSmallSpacerX());
					diskSpacePanel.add(CmlLabel.createMessage(pressureHistory.getApiObject().getTierAvailableDiskSpace().toString()));
					diskSpacePanel.add(CmlUiUtil.getSpacerX());
					diskSpacePanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("SC_DiskSpaceAllocated")));
					diskSpacePanel.add(CmlUiUtil.getSmallSpacerX());
					diskSpacePanel.add(CmlLabel.createMessage(pressureHistory.getApiObject().getTierAllocatedDiskSpace().toString()));
					diskSpacePanel.add(Box.createHorizontalGlue());
					diskSpacePanel.setVisible(true);
					diskSpacePanel.revalidate();
					diskSpacePanel.repaint();
				}
			}
			else if (this.diskSpacePanels.get(tier) != null)
			{
				this.diskSpacePanels.get(tier).setVisible(false);
			}
		}
		
		// The padding is added back because resetTableSizes subtracts it again, so the current
		// width is kept: 940 becomes 1000, then 940.
		this.resetTableSizes(this.tableWidth + this.rightPadding);
	}
	
	/**
	 * Entries with allocated space are always kept whatever their RAID level. Zero-allocated
	 * entries are kept only for an enabled RAID level or RAID0, and all others are dropped. A null
	 * input gives an empty list.
	 */
	private ArrayList<ScStorageTypeClassPressureHistoryUi> getDisplayList(final Collection<ScStorageTypeClassPressureHistoryUi> fullList)
	{
		final ArrayList<ScStorageTypeClassPressureHistoryUi> displayList = new ArrayList<ScStorageTypeClassPressureHistoryUi>();		
		
		if (fullList != null)
		{
			for (final ScStorageTypeClassPressureHistoryUi pressure : fullList)
			{
				final RaidLevelEnum raidLevel = pressure.getApiObject().getRaidLevel();
				if (pressure.getApiObject().getAllocatedDiskSpace().getBlockSize() > 0)
				{
					displayList.add(pressure);
				}
				else if (((raidLevel.equals(RaidLevelEnum.Raid10)) && (this.showRAID10))
						|| ((raidLevel.equals(RaidLevelEnum.Raid10DualMirror)) && (this.showRAID10))
						|| ((raidLevel.equals(RaidLevelEnum.Raid5_5)) && (this.showRAID55))
						|| ((raidLevel.equals(RaidLevelEnum.Raid5_9)) && (this.showRAID59))
						|| ((raidLevel.equals(RaidLevelEnum.Raid6_6)) && (this.showRAID66))
						|| ((raidLevel.equals(RaidLevelEnum.Raid6_10)) && (this.showRAID610))
						|| (raidLevel.equals(RaidLevelEnum.Raid0))) /** raid0 is always shown */
				{
					displayList.add(pressure);
				}		
			}
			
			/**
			 * sort on raid level, then on disk track
			 */
			Collections.sort(displayList, new CmlApiUiObjectComparator(false, new RallarelApiAttribute[] { ScStorageTypeClassPressureHistory.gRaidLevel }));
			Collections.sort(displayList, new CmlApiUiObjectComparator(true, new RallarelApiAttribute[] { ScStorageTypeClassPressureHistory.gDiskTrack }));
		}	
		
		return displayList;
	}
	
    /**
     * Deferred with invokeLater so it runs on the Swing event thread after pending layout. Each
     * table's preferred, minimum, maximum and current size are set to the same value so BoxLayout
     * neither stretches nor shrinks it.
     */
    private void resetTableSizes(final int width)
    {
		final Runnable r = new Runnable()
		{
			public void run()
			{
				// Same rule as the constructor: width minus 60, floored at 800.
				PressureReportPanel.this.tableWidth = width - PressureReportPanel.this.rightPadding;
				if (PressureReportPanel.this.tableWidth < PressureReportPanel.this.minTableWidth)
				{
					PressureReportPanel.this.tableWidth = PressureReportPanel.this.minTableWidth;
				}
			
				/**
				 * apply the new size to every table
				 */
				for (final CmlTablePanel<ScStorageTypeClassPressureHistory, ScStorageTypeClassPressureHistoryUi> table : PressureReportPanel.this.tables.values())
				{
					final Dimension tableSize = new Dimension(PressureReportPanel.this.tableWidth, (table.getObjectCount() * PressureReportPanel.this.tableItemHeight) + PressureReportPanel.this.scrollBarPad);
					table.setPreferredSize(tableSize);
					table.setMaximumSize(tableSize);
					table.setMinimumSize(tableSize);
					table.setSize(tableSize);
				}
		
				PressureReportPanel.this.revalidate();
				PressureReportPanel.this.repaint();
			}
		};

		SwingUtilities.invokeLater(r);
    }

    /**
     * Builds the right-aligned history controls: the leading glue pushes the combo and the up and
     * down buttons to the right edge of the tier 1 headline.
     */
    private JPanel createHistoryPanel()
    {
    	final Set<Date> keySet = this.pressureMaps.keySet();
    	final List<Date> dateList = new ArrayList<Date>(keySet);
    	Collections.sort(dateList, new Comparator<Date>() {

			@Override
			public int compare(final Date o1, final Date o2) {
				return o2.compareTo(o1); /** show most recent first */
			}
    	});
    	
    	final ArrayList<ComboItem> comboItemList = new ArrayList<ComboItem>(dateList.size());

    	for (final Date date : dateList)
    	{
    		comboItemList.add(new ComboItem(date));
    	}
    	
    	this.historyCombo = new JComboBox<ComboItem>();
    	for (final ComboItem comboItem : comboItemList)
    	{
    		this.historyCombo.addItem(comboItem);
    	}
    	this.historyCombo.setPreferredSize(this.comboSize);
    	this.historyCombo.setMaximumSize(this.comboSize);
    	this.historyCombo.setMinimumSize(this.comboSize);
    	// The listener is added after the items, so filling the combo fires no refresh before the
    	// tables exist.
    	this.historyCombo.addItemListener(this);
    	
    	this.historyUp = new JButton();
    	this.historyUp.setIcon(CmlImageManager.getInstance().getMiscImage("navigate_up"));
    	this.historyUp.addActionListener(this);
    	this.historyUp.setOpaque(false);
    	this.historyUp.setSize(this.buttonSize);
    	this.historyUp.setPreferredSize(this.buttonSize);
    	this.historyUp.setMaximumSize(this.buttonSize);
    	this.historyUp.setMinimumSize(this.buttonSize);
  	
    	this.historyDown = new JButton();
    	this.historyDown.setIcon(CmlImageManager.getInstance().getMiscImage("navigate_down"));
    	this.historyDown.addActionListener(this);    	
    	this.historyDown.setOpaque(false);
    	this.historyDown.setSize(this.buttonSize);
    	this.historyDown.setPreferredSize(this.buttonSize);
    	this.historyDown.setMaximumSize(this.buttonSize);
    	this.historyDown.setMinimumSize(this.buttonSize);
    	
    	final JPanel comboPanel = new JPanel();
    	comboPanel.setOpaque(false);
    	comboPanel.setLayout(new BoxLayout(comboPanel, BoxLayout.X_AXIS));
    	comboPanel.add(Box.createHorizontalGlue());
    	comboPanel.add(this.historyCombo);
    	comboPanel.add(CmlUiUtil.getSmallSpacerX());
    	comboPanel.add(this.historyUp);
    	comboPanel.add(this.historyDown);
    	
    	return comboPanel;
    }
    
    /**
     * Wraps a snapshot date; toString supplies the combo's display text as a medium date-time.
     */
    private class ComboItem
    {
    	private final Date date;
    	
    	public ComboItem(final Date date)
    	{
    		this.date = date;
    	}
    	
    	@Override
    	public String toString()
    	{
    		return CmlUiUtil.formatDate(this.date, CmlUiUtil.DateDisplayFormat.DATE_TIME, CmlUiUtil.DateDisplayStyle.MEDIUM);
    	}
    }
    
	@Override
	public void actionPerformed(final ActionEvent e)
	{
		if (e.getSource() instanceof JButton)
		{
			if (e.getSource().equals(this.historyUp))
			{
				// Moving to index - 1 selects the next newer date; at index 0 nothing happens.
				// setSelectedIndex fires itemStateChanged, which performs the refresh.
				final int currentIndex = this.historyCombo.getSelectedIndex();
				final int newIndex = currentIndex - 1;
				if (newIndex >= 0)
				{
					this.historyCombo.setSelectedIndex(newIndex);
				}
			}
			else if (e.getSource().equals(this.historyDown))
			{
				final int currentIndex = this.historyCombo.getSelectedIndex();
				final int newIndex = currentIndex + 1;
				// Moving to index + 1 selects the next older date, bounded by the item count.
				if (newIndex < this.historyCombo.getItemCount())
				{
					this.historyCombo.setSelectedIndex(newIndex);
				}				
			}
		}
	}
	
	@Override
	public void itemStateChanged(final ItemEvent e)
	{
		// A selection change fires both a deselect and a select event. Both read the combo's
		// current selection, which is already the new date, so the tables are refreshed twice with
		// the same data.
		if (e.getSource().equals(this.historyCombo))
		{
			final ComboItem item = (ComboItem)this.historyCombo.getSelectedItem();
			final Date date = item.date;
			this.updateTables(date);
			this.revalidate();
			this.repaint();
		}
	}
	
    /**
     * Left empty, so resizing the host component does not resize the tables; only shown and hidden
     * events do.
     */
    @Override
	public void componentResized(final ComponentEvent e)
    {
    	
    }
    
    @Override
	public void componentMoved(final ComponentEvent e)
    {
    	
    }
    
    @Override
	public void componentShown(final ComponentEvent e)
    {
    	// Uses the host's current width; resetTableSizes applies the padding and 800 minimum.
    	this.resetTableSizes(e.getComponent().getWidth());
    }
    
    @Override
	public void componentHidden(final ComponentEvent e)
    {
    	// Resizes on hide as well, using the host's width at that moment.
    	this.resetTableSizes(e.getComponent().getWidth());
    }	
}
