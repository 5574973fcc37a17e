/*
 * Builds a statistics table of I/O usage per storage object: each row wraps one UI object and
 * carries thirteen accumulators. Each accumulator keeps the count, minimum, maximum, mean and
 * running variance of the integer samples passed to addValue on the instances the getters return.
 * The static factories lay out a name column followed by four statistic columns (Min, Max, Avg,
 * StDev) per metric. Each object kind has its own variant, and the variants differ only in their
 * trailing metrics. Each MostActiveColumn picks its row's accumulator by metric and its statistic
 * by type, both for sorting through getComparable and for display through DECIMAL_FORMAT. Row key,
 * hash and icon come from the wrapped object, and all samples should be added before Avg or StDev
 * is first read because those results are cached.
 */
package com.rallarel.client.storagecenter.tabs.io;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.export.CmlColumnGroup;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class ScMostActiveIoUsageUi extends CmlBasicApiUiObject {
	/**
	 * Shared by every MostActiveColumn: at least one integer digit, at most two fraction digits
	 * and no grouping, so 1.4142 shows as "1.41", 2.5 as "2.5" and 0.0 as "0".
	 */
	protected static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#############0.##");
	/**
	 * Wrapped row source; it supplies the key, key hash, icon and overlays, and through the name
	 * column it supplies the displayed name.
	 */
	private final CmlApiUiObject<?> obj;
	/**
	 * Count and throughput metrics use divisor 1, while the three latency accumulators use 1000,
	 * so a stored 2500 is reported as 2.5. Each accumulator starts empty and reports 0 until
	 * addValue is called on it.
	 */
	private final MostActiveObject readIo = new MostActiveObject(1,"ReadIo");
	private final MostActiveObject writeIo = new MostActiveObject(1,"WriteIo");
	private final MostActiveObject totalIo = new MostActiveObject(1,"TotalIo");
	private final MostActiveObject readKb = new MostActiveObject(1,"ReadKb");
	private final MostActiveObject writeKb = new MostActiveObject(1,"WriteKb");
	private final MostActiveObject totalKb = new MostActiveObject(1,"TotalKb");
	private final MostActiveObject readLatency = new MostActiveObject(1000,"ReadLatency");
	private final MostActiveObject writeLatency = new MostActiveObject(1000,"WriteLatency");
	private final MostActiveObject xferLatency = new MostActiveObject(1000,"XferLatency");
	private final MostActiveObject averageIoSize = new MostActiveObject(1,"AvgIoSize");
	private final MostActiveObject ioPending = new MostActiveObject(1,"IoPending");
	private final MostActiveObject cpuUsage = new MostActiveObject(1,"CpuUsage");
	private final MostActiveObject memoryUsage = new MostActiveObject(1,"MemoryUsage");
	
	/**
	 * Passes the wrapped API object's instance name and image string to the base class, and keeps
	 * the object for the delegating overrides below.
	 */
	public ScMostActiveIoUsageUi(CmlApiUiObject<?> object) {
		super(object.getApiObject().getInstanceName(),object.getImageString());
		obj = object;
	}
	
	/**
	 * Metric labels: each constant holds a catalog key resolved per locale, and in
	 * getMostActiveObject the constant selects which accumulator a MostActiveColumn reads.
	 */
	private static enum MostActiveObjectEnum {
	    ReadIo("IOUSAGE_ReadIOSec")
	    ,WriteIo("IOUSAGE_WriteIOSec")
	    ,TotalIo("IOUSAGE_TotalIOSec")
	    ,ReadKb("IOUSAGE_ReadKBPerSec")
	    ,WriteKb("IOUSAGE_WriteKBPerSec")
	    ,TotalKb("IOUSAGE_TotalKBPerSec")
	    ,ReadLatency("IOUSAGE_ReadLatency")
	    ,WriteLatency("IOUSAGE_WriteLatency")
	    ,AverageIoSize("IOUSAGE_AverageIOSize")
	    ,IoPending("IOUSAGE_IOPending")
        ,CpuUsage("IOUSAGE_CPUUsage")
        ,MemoryUsage("IOUSAGE_MemoryUsage")
        ,XferLatency("IOUSAGE_XferLatency");
	    
	    private String nameId;
	    
	    private MostActiveObjectEnum(String n) {
	        nameId = n;
	    }
	    
	    /**
	     * Looks up the catalog text for the stored key on every call, so the label follows
	     * whatever locale is passed in.
	     */
	    public String getName(Locale locale) {
	        return ClientCatalog.getMessage(locale,nameId);
	    }
	}
	
	/**
	 * Statistic kinds: each constant gives the column header through its catalog key and is the
	 * switch selector in getComparable and getStringValueImpl.
	 */
	private static enum MostActiveEnum {
	    Min("IOUSAGE_Min"),
	    Max("IOUSAGE_Max"),
	    Avg("IOUSAGE_Avg"),
	    StDev("IOUSAGE_StDev");

	    private String nameId;
        
        private MostActiveEnum(String n) {
            nameId = n;
        }
        
        public String getName(Locale locale) {
            return ClientCatalog.getMessage(locale,nameId);
        }
	}
	
	/**
	 * Header groups for volume or disk tables. Each metric spans four consecutive columns in Min,
	 * Max, Avg, StDev order, starting at 1 because column 0 is the name column from buildColumns.
	 * The ranges must stay aligned with getVolumeOrDiskColumns, whose extra IoPending columns fall
	 * at 37 to 40.
	 */
	public static ArrayList<CmlColumnGroup> getVolumeOrDiskColumnGroups(Locale locale) {
        ArrayList<CmlColumnGroup> growthColumnGroups = new ArrayList<CmlColumnGroup>();
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.TotalIo.getName(locale), 1, 4));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.ReadIo.getName(locale), 5, 8));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.WriteIo.getName(locale), 9, 12));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.TotalKb.getName(locale), 13, 16));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.ReadKb.getName(locale), 17, 20));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.WriteKb.getName(locale), 21, 24));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.ReadLatency.getName(locale), 25, 28));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.WriteLatency.getName(locale), 29, 32));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.AverageIoSize.getName(locale), 33, 36));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.IoPending.getName(locale), 37, 40));
        return growthColumnGroups;
    }
    /**
     * Same layout as the volume groups, except that the last group covers XferLatency at 37 to 40
     * to match getServerOrRemoteScColumns.
     */
    public static ArrayList<CmlColumnGroup> getServerOrRemoteScColumnGroups(Locale locale) {
        ArrayList<CmlColumnGroup> growthColumnGroups = new ArrayList<CmlColumnGroup>();
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.TotalIo.getName(locale), 1, 4));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.ReadIo.getName(locale), 5, 8));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.WriteIo.getName(locale), 9, 12));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.TotalKb.getName(locale), 13, 16));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.ReadKb.getName(locale), 17, 20));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.WriteKb.getName(locale), 21, 24));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.ReadLatency.getName(locale), 25, 28));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.WriteLatency.getName(locale), 29, 32));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.AverageIoSize.getName(locale), 33, 36));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.XferLatency.getName(locale), 37, 40));
        return growthColumnGroups;
    }
    
    /**
     * Controller layout adds two trailing groups, CpuUsage at 37 to 40 and MemoryUsage at 41 to
     * 44, matching the eight extra columns of getContorllerColumns for 45 columns in all.
     */
    public static ArrayList<CmlColumnGroup> getControllerColumnGroups(Locale locale) {
        ArrayList<CmlColumnGroup> growthColumnGroups = new ArrayList<CmlColumnGroup>();
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.TotalIo.getName(locale), 1, 4));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.ReadIo.getName(locale), 5, 8));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.WriteIo.getName(locale), 9, 12));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.TotalKb.getName(locale), 13, 16));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.ReadKb.getName(locale), 17, 20));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.WriteKb.getName(locale), 21, 24));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.ReadLatency.getName(locale), 25, 28));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.WriteLatency.getName(locale), 29, 32));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.AverageIoSize.getName(locale), 33, 36));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.CpuUsage.getName(locale), 37, 40));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.MemoryUsage.getName(locale), 41, 44));
        return growthColumnGroups;
    }
    
    /**
     * Covers only the nine shared metrics and ends at 36, the last index buildColumns produces.
     */
    public static ArrayList<CmlColumnGroup> getFaultDomainColumnGroups(Locale locale) {
        ArrayList<CmlColumnGroup> growthColumnGroups = new ArrayList<CmlColumnGroup>();
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.TotalIo.getName(locale), 1, 4));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.ReadIo.getName(locale), 5, 8));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.WriteIo.getName(locale), 9, 12));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.TotalKb.getName(locale), 13, 16));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.ReadKb.getName(locale), 17, 20));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.WriteKb.getName(locale), 21, 24));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.ReadLatency.getName(locale), 25, 28));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.WriteLatency.getName(locale), 29, 32));
        growthColumnGroups.add(new CmlColumnGroup(MostActiveObjectEnum.AverageIoSize.getName(locale), 33, 36));
        return growthColumnGroups;
    }
    
	/**
	 * Appends the four IoPending statistics after the 37 shared columns, so they take indexes 37
	 * to 40.
	 */
	public static ArrayList<CmlApiUiColumn> getVolumeOrDiskColumns(Locale locale) {
	    ArrayList<CmlApiUiColumn> columns = buildColumns(locale);
        columns.add(new MostActiveColumn(MostActiveObjectEnum.IoPending,MostActiveEnum.Min,locale));
        columns.add(new MostActiveColumn(MostActiveObjectEnum.IoPending,MostActiveEnum.Max,locale));
        columns.add(new MostActiveColumn(MostActiveObjectEnum.IoPending,MostActiveEnum.Avg,locale));
        columns.add(new MostActiveColumn(MostActiveObjectEnum.IoPending,MostActiveEnum.StDev,locale));
        return columns;
    }
    
    /**
     * Appends the XferLatency statistics at indexes 37 to 40.
     */
    public static ArrayList<CmlApiUiColumn> getServerOrRemoteScColumns(Locale locale) {
        ArrayList<CmlApiUiColumn> columns = buildColumns(locale);
        columns.add(new MostActiveColumn(MostActiveObjectEnum.XferLatency,MostActiveEnum.Min,locale));
        columns.add(new MostActiveColumn(MostActiveObjectEnum.XferLatency,MostActiveEnum.Max,locale));
        columns.add(new MostActiveColumn(MostActiveObjectEnum.XferLatency,MostActiveEnum.Avg,locale));
        columns.add(new MostActiveColumn(MostActiveObjectEnum.XferLatency,MostActiveEnum.StDev,locale));
        return columns;
    }
    
    /**
     * Appends CpuUsage then MemoryUsage statistics; that order must match the controller groups.
     */
    public static ArrayList<CmlApiUiColumn> getContorllerColumns(Locale locale) {
        ArrayList<CmlApiUiColumn> columns = buildColumns(locale);
        columns.add(new MostActiveColumn(MostActiveObjectEnum.CpuUsage,MostActiveEnum.Min,locale));
        columns.add(new MostActiveColumn(MostActiveObjectEnum.CpuUsage,MostActiveEnum.Max,locale));
        columns.add(new MostActiveColumn(MostActiveObjectEnum.CpuUsage,MostActiveEnum.Avg,locale));
        columns.add(new MostActiveColumn(MostActiveObjectEnum.CpuUsage,MostActiveEnum.StDev,locale));
        columns.add(new MostActiveColumn(MostActiveObjectEnum.MemoryUsage,MostActiveEnum.Min,locale));
        columns.add(new MostActiveColumn(MostActiveObjectEnum.MemoryUsage,MostActiveEnum.Max,locale));
        columns.add(new MostActiveColumn(MostActiveObjectEnum.MemoryUsage,MostActiveEnum.Avg,locale));
        columns.add(new MostActiveColumn(MostActiveObjectEnum.MemoryUsage,MostActiveEnum.StDev,locale));
        return columns;
    }
    
    /**
     * Uses the shared columns unchanged, 37 in all.
     */
    public static ArrayList<CmlApiUiColumn> getFaultDomainColumns(Locale locale) {
        ArrayList<CmlApiUiColumn> columns = buildColumns(locale);
        return columns;
    }
	
	/**
	 * Builds the column list every variant starts from: one name column at index 0, then Min, Max,
	 * Avg and StDev for each of nine metrics, 37 columns in all. The metric order here fixes the
	 * column group ranges above.
	 */
	private static ArrayList<CmlApiUiColumn> buildColumns(Locale locale) {
	    ArrayList<CmlApiUiColumn> growthColumns = new ArrayList<CmlApiUiColumn>();
        // The name column reads ScVolume.gName. For a ScMostActiveIoUsageUi row it resolves the
        // wrapped object's API object, and any other row uses its own.
        growthColumns.add(new CmlApiUiColumn(ScVolume.gName, 250, true) {
            @Override
            protected RallarelEmApiObject getApiObject(CmlApiObject<?> object) {
                if (object instanceof ScMostActiveIoUsageUi) {
                    return ((ScMostActiveIoUsageUi)object).obj.getApiObject();
                }
                return object.getApiObject();
            }
        });
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.TotalIo,MostActiveEnum.Min,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.TotalIo,MostActiveEnum.Max,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.TotalIo,MostActiveEnum.Avg,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.TotalIo,MostActiveEnum.StDev,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.ReadIo,MostActiveEnum.Min,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.ReadIo,MostActiveEnum.Max,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.ReadIo,MostActiveEnum.Avg,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.ReadIo,MostActiveEnum.StDev,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.WriteIo,MostActiveEnum.Min,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.WriteIo,MostActiveEnum.Max,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.WriteIo,MostActiveEnum.Avg,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.WriteIo,MostActiveEnum.StDev,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.TotalKb,MostActiveEnum.Min,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.TotalKb,MostActiveEnum.Max,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.TotalKb,MostActiveEnum.Avg,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.TotalKb,MostActiveEnum.StDev,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.ReadKb,MostActiveEnum.Min,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.ReadKb,MostActiveEnum.Max,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.ReadKb,MostActiveEnum.Avg,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.ReadKb,MostActiveEnum.StDev,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.WriteKb,MostActiveEnum.Min,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.WriteKb,MostActiveEnum.Max,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.WriteKb,MostActiveEnum.Avg,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.WriteKb,MostActiveEnum.StDev,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.ReadLatency,MostActiveEnum.Min,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.ReadLatency,MostActiveEnum.Max,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.ReadLatency,MostActiveEnum.Avg,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.ReadLatency,MostActiveEnum.StDev,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.WriteLatency,MostActiveEnum.Min,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.WriteLatency,MostActiveEnum.Max,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.WriteLatency,MostActiveEnum.Avg,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.WriteLatency,MostActiveEnum.StDev,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.AverageIoSize,MostActiveEnum.Min,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.AverageIoSize,MostActiveEnum.Max,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.AverageIoSize,MostActiveEnum.Avg,locale));
        growthColumns.add(new MostActiveColumn(MostActiveObjectEnum.AverageIoSize,MostActiveEnum.StDev,locale));
        return growthColumns;
	}
	
	/**
	 * One statistic of one metric. Every instance uses the shared gIndex attribute and width 50,
	 * with the statistic's localized name as its header. The value shown is computed per row from
	 * an accumulator.
	 */
	private static class MostActiveColumn extends CmlApiUiColumn{
	    private final MostActiveEnum type;
	    private final MostActiveObjectEnum objType;
	    public MostActiveColumn(MostActiveObjectEnum obj, MostActiveEnum t,Locale locale) {
	        super(gIndex,50,t.getName(locale));
	        type=t;
	        objType=obj;
	    }

	    /**
	     * Maps the metric to the row's live accumulator. Every constant has a case; the trailing
	     * null only satisfies the compiler.
	     */
	    private MostActiveObject getMostActiveObject(ScMostActiveIoUsageUi ui) {
	        switch(objType ) {
	            case ReadIo: return ui.getReadIo();
	            case WriteIo: return ui.getWriteIo();
	            case TotalIo: return ui.getTotalIo();
	            case ReadKb: return ui.getReadKb();
	            case WriteKb: return ui.getWriteKb();
	            case TotalKb: return ui.getTotalKb();
	            case ReadLatency: return ui.getReadLatency();
	            case WriteLatency: return ui.getWriteLatency();
	            case AverageIoSize: return ui.getAverageIoSize();
	            case IoPending: return ui.getIoPending();
	            case CpuUsage: return ui.getCpuUsage();
                case MemoryUsage: return ui.getMemoryUsage();
                case XferLatency: return ui.getXferLatency();
	        }
	        return null;
	    }
	    
        /**
         * Sort key for a ScMostActiveIoUsageUi row: the selected statistic as a double, already
         * divided by the accumulator's divisor. Any other row falls through to 0.0 for Avg and
         * StDev and to the integer 0 for Min and Max.
         */
        @Override
        public Comparable<?> getComparable(CmlApiObject<?> object) {
            if (object instanceof ScMostActiveIoUsageUi) {
                MostActiveObject obj = getMostActiveObject((ScMostActiveIoUsageUi)object);
                if (obj != null) {
                    switch(type) {
                        case Avg: return obj.getAvg();
                        case StDev: return obj.getStDev();
                        case Min: return obj.getMin();
                        case Max: return obj.getMax();
                      
                    }
                }
            }
            switch(type) {
                case Avg:
                case StDev:
                    return 0.0;
            }
            return 0;
        }
        /**
         * Both overloads ignore the checkbox flag and the locale, and format identically.
         */
        @Override
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
            return getStringValueImpl(object);
        }
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox, LanguageLocaleEnum locale) {
            return getStringValueImpl(object);
        }
        
        /**
         * Formats the selected statistic with DECIMAL_FORMAT; rows that are not
         * ScMostActiveIoUsageUi show "N/A". Example: latency samples 5, 3 and 9 with divisor 1000
         * give Min 0.003 shown as "0", Max 0.009 shown as "0.01", and Avg 0.00567 shown as "0.01".
         */
        public String getStringValueImpl(CmlApiObject<?> object) {
            if (object instanceof ScMostActiveIoUsageUi) {
                MostActiveObject obj = getMostActiveObject((ScMostActiveIoUsageUi)object);
                if (obj != null) {
                    switch(type) {
                        case Avg: return DECIMAL_FORMAT.format(obj.getAvg());
                        case StDev: return DECIMAL_FORMAT.format(obj.getStDev());
                        case Min: return DECIMAL_FORMAT.format(obj.getMin());
                        case Max: return DECIMAL_FORMAT.format(obj.getMax());
                      
                    }
                }
            }
            return "N/A";
        }
	}
	
	/**
	 * Shared attribute handed to every MostActiveColumn as its base column attribute, with a
	 * catalog-resolved label.
	 */
	public static final IntApiAttribute gIndex = new IntApiAttribute(ClientCatalog.getMessage("SA_Index"),8,false,0,-1);
	
	/**
	 * Key and key hash come from the wrapped API object, so this row is identified like the object
	 * it wraps.
	 */
	@Override
	public Long getKeyHash() {
		return getKeyHash(obj.getApiObject());
	}

	@Override
	public String getKey() {
		return getKey(obj.getApiObject());
	}

	/**
	 * Icon and overlays are read from the wrapped object on each call.
	 */
	@Override
	public String getImageString() {
		return obj.getImageString();
	}

	@Override
	public Collection<String> getImageOverlayStrings() {
		return obj.getImageOverlayStrings();
	}
	
	/**
	 * Accumulates integer samples for one metric. It keeps a sum and count for the mean, a minimum
	 * and maximum where -1 means no sample yet, and Welford's running mean and squared-deviation
	 * sum for the sample standard deviation. Every getter divides its result by divideBy.
	 */
	public static class MostActiveObject {
	    private final String name;
	    /**
	     * Kept as a long so that summing many int samples cannot overflow before the mean is
	     * taken.
	     */
	    private long totalValue = 0;
	    private int totalNum = 0;
	    private int minValue = -1;
	    private int maxValue = -1;
	    /**
	     * sdAvg is Welford's running mean, kept apart from avg, which getAvg computes lazily from
	     * totalValue; sdSum is the running sum of squared deviations.
	     */
	    private double sdAvg = 0;
	    private double sdSum = 0;
	    private double stDev = 0;
	    private double avg = 0;
	    /**
	     * Applied only when reading, so samples and stored statistics stay in raw units.
	     */
	    private int divideBy = 1;
	    public MostActiveObject(int dBy,String n) {
	        divideBy = dBy;
	        name=n;
	    }
	    
	    public String getName() {
	        return name;
	    }
	    
	    /**
	     * Updates every statistic in one pass; no sample list is kept.
	     */
	    public void addValue(int value) {
	        totalValue+=value;
	        totalNum++;
	        // The -1 checks make the first sample set both the minimum and the maximum. Example:
	        // samples 5, 3 and 9 leave minValue 3 and maxValue 9.
	        if(value<minValue || minValue == -1) {
	            minValue = value;
	        }
	        if(value>maxValue || maxValue ==-1) {
	            maxValue= value;
	        }
	        
	        // running variance (Welford)
	        double newSdAvg = sdAvg + (value - sdAvg) / totalNum;
	        // The product uses both the old and the new mean. Example: after sample 2, sdAvg is 2
	        // and sdSum is 0. For sample 4, newSdAvg is 3 and sdSum gains (4-2)*(4-3)=2, so
	        // getStDev later gives sqrt(2/1), about 1.41.
	        sdSum += (value - sdAvg) * (value - newSdAvg);
	        sdAvg = newSdAvg;
	    }
	    
	    /**
	     * A stored minimum below zero, including the -1 of an empty accumulator, reads as 0.0.
	     */
	    public double getMin() {
	        return minValue<0? 0.0 : minValue/((double)divideBy);
	    }
	    
	    /**
	     * Same rule as getMin, applied to the maximum.
	     */
	    public double getMax() {
	        return maxValue<0? 0.0 : maxValue/((double)divideBy);
	    }
	    
	    /**
	     * Computes the mean from the long sum and caches it. While the cached value is 0 it is
	     * recomputed on each call; once it is non-zero, later addValue calls no longer change the
	     * result. With zero samples the method returns 0.
	     */
	    public double getAvg() {
	        if(avg==0) {
	            if(totalNum == 0) {
	                return 0;
	            }
	            // Example: a sum of 17 over 3 samples caches 5.667, and with divisor 1000 the
	            // result is about 0.00567.
	            avg = totalValue/((double)totalNum);
	        }
	        return avg/((double)divideBy);
	    }
	    
	    /**
	     * Sample standard deviation, dividing sdSum by n-1; with one sample or none it returns 0
	     * without caching. As in getAvg, a non-zero result is cached and ignores later samples.
	     */
	    public double getStDev() {
	        if(stDev==0) {
                if(totalNum<=1) {
                    return 0;
                }
                stDev = Math.sqrt(sdSum/(totalNum-1));
            }
	        return stDev/((double)divideBy);
	    }
	}

	/**
	 * Returns the wrapped object itself.
	 */
	public CmlApiUiObject<?> getObj() {
		return obj;
	}

	/**
	 * The accumulator getters return the live instances, so samples added through them appear in
	 * this row's columns, subject to the Avg and StDev caching.
	 */
	public MostActiveObject getReadIo() {
		return readIo;
	}

	public MostActiveObject getWriteIo() {
		return writeIo;
	}

	public MostActiveObject getTotalIo() {
		return totalIo;
	}

	public MostActiveObject getReadKb() {
		return readKb;
	}

	public MostActiveObject getWriteKb() {
		return writeKb;
	}

	public MostActiveObject getTotalKb() {
		return totalKb;
	}

	public MostActiveObject getReadLatency() {
		return readLatency;
	}

	public MostActiveObject getWriteLatency() {
		return writeLatency;
	}
	public MostActiveObject getXferLatency() {
        return xferLatency;
    }
	public MostActiveObject getAverageIoSize() {
		return averageIoSize;
	}

	public MostActiveObject getIoPending() {
		return ioPending;
	}
    public MostActiveObject getCpuUsage() {
        return cpuUsage;
    }

    public MostActiveObject getMemoryUsage() {
        return memoryUsage;
    }
}
