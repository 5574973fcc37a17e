/*
 * Shows FluidFs snapshot schedules as rows in a storage-view table and turns their settings into
 * readable text. getColumns and getStaticMenu each build one shared, lazily created instance under
 * a class lock. The table columns call getScheduleText and getExpirationValue to render each row.
 * The menu's Edit and Delete items open dialogs for the first selected schedule and refresh the
 * viewer when a dialog reports success. Schedule text is either a periodic "every N" message or a
 * day list plus hour times, and expiration text turns a retention period in seconds into the
 * largest whole unit up to months.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.FluidFsTimerScheduleEnum;
import com.rallarel.api.objects.fluidfs.FluidFsReplicationSchedule;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshotSchedule;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfssnapshotschedule.FluidFsSnapshotScheduleDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfssnapshotschedule.FluidFsSnapshotScheduleModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FluidFsSnapshotScheduleUi extends CmlApiFluidFsUiObject<FluidFsSnapshotSchedule> {

	/**
	 * Shared by every instance and table, built once inside getColumns.
	 */
	private static ArrayList<CmlApiUiColumn> columns;

	/**
	 * Builds the list once, and later calls return the same list. Both custom columns cast the row
	 * object to FluidFsSnapshotScheduleUi, so the list only suits rows of this type.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns(){
		if(columns == null){
			columns = new ArrayList<CmlApiUiColumn>();
				columns.add(new CmlApiUiColumn(FluidFsSnapshotSchedule.gName,100));
				columns.add(new CmlApiUiColumn(FluidFsSnapshotSchedule.gScheduleType,300,ClientCatalog.getMessage("NAS_FrequencyAndTiming")){
			        public String getStringValue(CmlApiUiObject<?> object) {
			            String retVal = "";
			            FluidFsSnapshotScheduleUi sched = (FluidFsSnapshotScheduleUi)object;
			            retVal = getScheduleText(sched.getApiObject());
			                return retVal;
			              }

		        });
				columns.add(new CmlApiUiColumn(FluidFsSnapshotSchedule.gRetentionEnabled,100,ClientCatalog.getMessage("NAS_ExpirationLabel")){
				    public String getStringValue(CmlApiUiObject<?> object) {
				        String retVal = "";
				        FluidFsSnapshotScheduleUi sched = (FluidFsSnapshotScheduleUi)object;
				        retVal = getExpirationValue(sched.getApiObject(),
				                (FluidFsSnapshotScheduleUi) object);
				        return retVal;
				      }
				});
		}
		return columns;
	}

	/**
	 * Instantiates a new fluid fs snapshot schedule ui.
	 */
	public FluidFsSnapshotScheduleUi() {

	}

	/**
	 * Instantiates a new fluid fs snapshot schedule ui.
	 *
	 * @param obj the fs snap sched
	 */
	public FluidFsSnapshotScheduleUi(FluidFsSnapshotSchedule obj) {
		super(obj);
	}
	  /**
	   * Returns the shared menu, so every row reuses the same items instead of building its own.
	   */
	  @Override
	  public CmlMenu<FluidFsSnapshotSchedule, FluidFsSnapshotScheduleUi> getMenu() {

	    return getStaticMenu();
	  }
	  private static CmlMenu<FluidFsSnapshotSchedule, FluidFsSnapshotScheduleUi> menu;
	  /**
	   * Created once under the class lock. Edit and Delete are both gated by the volume-manager
	   * validator, and each acts only on the first object in the selection list, even when several
	   * rows are selected.
	   */
	  private static synchronized CmlMenu<FluidFsSnapshotSchedule, FluidFsSnapshotScheduleUi> getStaticMenu(){
		    if (menu == null)
		    {
		      menu = new CmlMenu<FluidFsSnapshotSchedule, FluidFsSnapshotScheduleUi>(true);
		      // EDIT
		      menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"),
		          CmlImageManager.getInstance().getSmallImage("fluidfs_snapshot", "properties"),
		          false, new CmlMenuItemListener<FluidFsSnapshotSchedule, FluidFsSnapshotScheduleUi>()
		      {

		        public void menuItemSelected(List<FluidFsSnapshotScheduleUi> objectList)
		        {
		            // The viewer refreshes only when the dialog returns true, so a cancelled or
		            // failed edit leaves the display as it was.
		            if(FluidFsSnapshotScheduleModifyDialog.modifyFluidFsSnapshotSchedule(objectList.get(0))){
		              Client.getPanel().getStorageViewer().refreshLastSelected();
		            }
		        }

		      }, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[0]);
		      // DELETE
		      menu.addMenuItem(ClientCatalog.getMessage("Delete"),
		          CmlImageManager.getInstance().getMiscImage("delete"), false,
		          new CmlMenuItemListener<FluidFsSnapshotSchedule, FluidFsSnapshotScheduleUi>()
		      {

		        public void menuItemSelected(List<FluidFsSnapshotScheduleUi> objectList)
		        {
		            if(FluidFsSnapshotScheduleDeleteDialog.deleteFluidFsSnapshotSchedule(objectList.get(0))){
		              Client.getPanel().getStorageViewer().refreshLastSelected();
		            }
		        }

		      }, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[0]);
		    }
		    return menu;
	  }
	  
	  
	@Override
	public String getImageString() {
		return "fluidfs_snapshot_schedule";
	}

	/**
	 * Periodic schedules are rendered from the period alone. Any other type copies its days, hours
	 * and minutes into lists for scheduledFrequencyToString.
	 */
	public static String getScheduleText(FluidFsSnapshotSchedule snapshotSchedule) {
		if(snapshotSchedule.getScheduleType().equals(FluidFsTimerScheduleEnum.Periodic)){
			return periodFrequencyToString(snapshotSchedule.getPeriod());
		}else{
			//Create list of day of week strings
			List<String> daysStrings = new ArrayList<String>();
			DayOfWeekEnum[] days = snapshotSchedule.getDays();
			for(DayOfWeekEnum day : days){
				daysStrings.add(day.getUiString());
			}

			//Create list of hours of the day.
			List<Long> hoursShorts = new ArrayList<Long>();
			long[] hours = snapshotSchedule.getHours();
			for(long hour : hours){
				hoursShorts.add(hour);
			}

			return scheduledFrequencyToString(daysStrings,hoursShorts,snapshotSchedule.getMinutes());

		}
	}

	public static String periodFrequencyToString(long period){
		return ClientCatalog.getMessage("NAS_EveryNMin",period);
	}


	/**
	 * Takes in list of days, list of hours and the minutes to make a string explaining the schedule.
	 * @param days
	 * @param hoursShorts
	 * @param minutes
	 * @return the schedule description
	 */
	public static String scheduledFrequencyToString(List<String> days,List<Long> hoursShorts,long minutes){

		String dayString = "";
		String hourAndMinString = "";
		// Seven days collapse into the single every-day message. Otherwise the UI names are joined
		// with commas, so Monday and Friday give "Monday, Friday" inside the every-something
		// message.
		if(days.size() == 7){
			dayString = ClientCatalog.getMessage("NAS_EveryDay");
		}else{
			for(Iterator<String> iterator = days.iterator(); iterator.hasNext();){
				dayString+= iterator.next();
				if(iterator.hasNext()){
					dayString+=", ";
				}
			}
			dayString = ClientCatalog.getMessage("NAS_EverySomething",dayString);
		}

		// Twenty-four hours collapse to every hour, with the minute offset appended only when it
		// is above zero. Otherwise each hour becomes hour:minute with the minute zero-padded to
		// two digits, so hours 2 and 14 at minute 5 give "2:05, 14:05". The hour itself is not
		// padded.
		if(hoursShorts.size() == 24){
			hourAndMinString = ClientCatalog.getMessage("NAS_EveryHour");
			if(minutes >0){
				hourAndMinString += " + "+ClientCatalog.getMessage("NAS_NMins",minutes);
			}
		}else{
			for(Iterator<Long> iterator = hoursShorts.iterator(); iterator.hasNext();){
				String minutesString = Long.toString(minutes);
				if(minutesString.length() ==1){
					minutesString = "0"+minutesString;
				}
				hourAndMinString += iterator.next() + ":"+minutesString;
				if(iterator.hasNext()){
					hourAndMinString+=", ";
				}
			}
		}
		return ClientCatalog.getMessage("NAS_SnapshotScheduleThisAtThat",dayString,hourAndMinString);

	}

	/**
	 * Maps each PeriodUnits name to its localized label. getExpirationValue looks up the label for
	 * the unit that convertPeriod chose.
	 */
	private static final HashMap<String, String> periodMessages = new HashMap<String, String>() {

	    private static final long serialVersionUID = -7745800190406258134L;

	    {
            put(FluidFsSnapshotScheduleUi.PeriodUnits.SECONDS.name(),
                    ClientCatalog.getMessage("GENERAL_Seconds"));
            put(FluidFsSnapshotScheduleUi.PeriodUnits.MINUTES.name(),
                    ClientCatalog.getMessage("SC_Minutes"));
            put(FluidFsSnapshotScheduleUi.PeriodUnits.HOURS.name(),
                    ClientCatalog.getMessage("SC_Hours"));
            put(FluidFsSnapshotScheduleUi.PeriodUnits.DAYS.name(),
                    ClientCatalog.getMessage("SC_Days"));
            put(FluidFsSnapshotScheduleUi.PeriodUnits.WEEKS.name(),
                    ClientCatalog.getMessage("SC_Weeks"));
            put(FluidFsSnapshotScheduleUi.PeriodUnits.MONTHS.name(),
                    ClientCatalog.getMessage("NAS_Months"));
            put(FluidFsSnapshotScheduleUi.PeriodUnits.YEARS.name(),
                    ClientCatalog.getMessage("NAS_Years"));
        }
    };


	private static final String commaSpace = ", ";


    /**
     * The retention period is treated as seconds and converted with months as the largest unit, so
     * years never appear. For example, 1,209,600 seconds is half a month, which is not whole, but
     * it is exactly 2 weeks, giving "2" plus the weeks label. Disabled retention yields an empty
     * cell.
     */
    public static String getExpirationValue(FluidFsSnapshotSchedule snapshotSchedule,
            FluidFsSnapshotScheduleUi schedUi) {
        if (!snapshotSchedule.isRetentionEnabled())
        return "";
        // Period is an inner class, so it needs an enclosing instance, and the passed row supplies
        // it.
        Period period = schedUi.new Period();
        period = convertPeriod((int) snapshotSchedule.getRetentionPeriod(), PeriodUnits.MONTHS,
                period);
        return period.getPeriod() + " " + periodMessages.get(period.getUnits().name());
    }

    /**
     * Mutable holder for a count and its unit, filled in by checkUnits.
     */
    public class Period {
        private int period;
        private PeriodUnits units;

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public PeriodUnits getUnits() {
            return units;
        }

        public void setUnits(PeriodUnits units) {
            this.units = units;
        }

    }

    static private enum PeriodUnits {

        /**
         * Each unit is defined in seconds from an earlier one. This works because enum constants
         * are built in declaration order: an hour is 3,600, a day 86,400 and a week 604,800. A
         * month is four weeks, or 2,419,200, and a year is twelve such months, or 29,030,400.
         */
        SECONDS(1), MINUTES(60), HOURS(60 * MINUTES.getNumOfSeconds()), DAYS(
                24 * HOURS.getNumOfSeconds()), WEEKS(7 * DAYS.getNumOfSeconds()), MONTHS(
                (4 * WEEKS.getNumOfSeconds())), YEARS(12 * MONTHS.getNumOfSeconds());

        private int numOfSeconds;

        PeriodUnits(int numOfSecords) {
            this.numOfSeconds = numOfSecords;
        }

        public int getNumOfSeconds() {
            return numOfSeconds;
        }

        PeriodUnits() {
        }
    }

    /**
     * Divides in double so that a remainder shows up as a fractional part. Only an exact whole
     * quotient writes the unit and count into period and returns true; otherwise period is left
     * untouched.
     */
    private static boolean checkUnits(double periodSecDbl, Period period, PeriodUnits units) {
        double num = periodSecDbl / units.getNumOfSeconds();
        if (num - (int) num == 0) {
            period.setUnits(units);
            period.setPeriod((int) num);
            return true;
        }
        return false;
    }

    /**
     * Tries units from the largest allowed down to seconds and stops at the first that divides
     * evenly. Years are tried only when maxUnits is exactly YEARS. For 7,200 seconds with MONTHS
     * as the limit, months, weeks and days leave fractions, and hours give 2. Zero matches the
     * largest allowed unit.
     */
    public static Period convertPeriod(int periodSec, PeriodUnits maxUnits, Period period) {
        double periodSecDbl = periodSec;

        if (maxUnits.ordinal() == PeriodUnits.YEARS.ordinal()
                && checkUnits(periodSecDbl, period, PeriodUnits.YEARS))
            return period;


        if (maxUnits.ordinal() >= PeriodUnits.MONTHS.ordinal()
                && checkUnits(periodSecDbl, period, PeriodUnits.MONTHS))
            return period;


        if (maxUnits.ordinal() >= PeriodUnits.WEEKS.ordinal()
                && checkUnits(periodSecDbl, period, PeriodUnits.WEEKS))
            return period;

        if (maxUnits.ordinal() >= PeriodUnits.DAYS.ordinal()
                && checkUnits(periodSecDbl, period, PeriodUnits.DAYS))
            return period;

        if (maxUnits.ordinal() >= PeriodUnits.HOURS.ordinal()
                && checkUnits(periodSecDbl, period, PeriodUnits.HOURS))
            return period;

        if (maxUnits.ordinal() >= PeriodUnits.MINUTES.ordinal()
                && checkUnits(periodSecDbl, period, PeriodUnits.MINUTES))
            return period;

        // Any int divides evenly by one second, so this last step always sets period.
        checkUnits(periodSecDbl, period, PeriodUnits.SECONDS);

        return period;
    }

	/**
	 * Applies the same periodic or day-and-hour formatting to replication schedules through the
	 * same helpers.
	 */
	public static String getScheduleText(FluidFsReplicationSchedule apiObject) {
		if(apiObject.getScheduleType().equals(FluidFsTimerScheduleEnum.Periodic)){
			return periodFrequencyToString(apiObject.getPeriod());
		}else{
			//Create list of day of week strings
			List<String> daysStrings = new ArrayList<String>();
			DayOfWeekEnum[] days = apiObject.getDays();
			for(DayOfWeekEnum day : days){
				daysStrings.add(day.getUiString());
			}

			//Create list of hours of the day.
			List<Long> hoursShorts = new ArrayList<Long>();
			long[] hours = apiObject.getHours();
			for(long hour : hours){
				hoursShorts.add(hour);
			}

			return scheduledFrequencyToString(daysStrings,hoursShorts,apiObject.getMinutes());

		}
	}

}
