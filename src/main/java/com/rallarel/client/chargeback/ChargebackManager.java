/*
 * Keeps one shared, time-limited client cache of chargeback runs, departments and settings, each
 * fetched from the service through ConnectionManager when stale. Each getter checks its
 * last-update timestamp under its own lock and refetches once more than OBJECT_CACHE_TIMEOUT
 * milliseconds have passed; clear zeroes the timestamps so the next call reloads. Fetch failures
 * are shown in an exception dialog, and whatever was cached before is returned. Static helpers map
 * a LocaleEnum to a Java Locale to build currency formats and symbols.
 */
package com.rallarel.client.chargeback;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.LocaleEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.api.objects.chargeback.CbRun;
import com.rallarel.api.objects.chargeback.CbSettings;
import com.rallarel.client.chargeback.objects.CbDepartmentUi;
import com.rallarel.client.chargeback.objects.CbRunUi;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlUiUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ChargebackManager
{
    /**
     * Cache lifetime in milliseconds, compared against System.currentTimeMillis: 3,000,000 ms is
     * 50 minutes.
     */
    public static final long OBJECT_CACHE_TIMEOUT = 3000000L;

    /**
     * Created eagerly when the class loads, so get never returns null and needs no locking.
     */
    private static ChargebackManager singleton = new ChargebackManager();
    
    /**
     * Guards settings and lastSettingsUpdateTime; the two maps serve as their own locks for their
     * timestamps.
     */
    private final Object settingsLock = new Object();
    private CbSettings settings = null;
    private long lastSettingsUpdateTime = 0;

    private long lastRunUpdateTime = 0;
    private final HashMap<Long,CbRunUi> runHash = new HashMap<Long, CbRunUi>();

    private long lastDepartmentUdateTime = 0;
    private final HashMap<Long,CbDepartmentUi> departmentHash = new HashMap<Long, CbDepartmentUi>();
    
    private ChargebackManager()
    {
        super();
    }
    
    public static ChargebackManager get()
    {
        return(singleton);
    }

    /**
     * Only the timestamps are reset, not the cached objects, so existing entries stay readable
     * until the next getter call refetches, because 0 plus the timeout is always in the past.
     */
    public void clear()
    {
        synchronized(settingsLock)
        {
            lastSettingsUpdateTime = 0;
        }
        
        synchronized(runHash)
        {
            lastRunUpdateTime = 0;
        }

        synchronized(departmentHash)
        {
            lastDepartmentUdateTime = 0;
        }
    }

    // Chargeback Runs
    /**
    * Method gets a CbRun by index
    * @param value - API index of CbRun
    * @return Returns CbRunUi object at index.
    */ 
    public CbRunUi getRun(final long value)
    {
        // Goes through getRunHash, so a lookup can trigger a service fetch if the cache is stale;
        // returns null for an unknown index.
        return(getRunHash().get(value));
    }
    
    /**
    * Retrieves list of all CbRuns sorted by time.
    * @return All objects in CbRun list
    */
    public List<CbRunUi> getRunList()
    {        
        // Holding runHash while copying keeps a concurrent refresh from changing the map mid-copy;
        // the nested lock taken in getRunHash is the same monitor and Java monitors are reentrant.
        synchronized(runHash)
        {
            ArrayList<CbRunUi> list = new ArrayList<CbRunUi>(getRunHash().values());
            // Sorts the copy by the CbRun.gTime attribute, leaving the shared map untouched.
            Collections.sort(list, new CmlApiUiObjectComparator(false, false, CbRun.gTime));

            return(list);
        }
    }
    
    public NumberFormat getCurrencyFormat()
    {
        // Reads the cached settings field directly without refreshing, so it depends on
        // getSettings having loaded settings earlier.
        return(getCurrencyFormat(settings.getCurrencyLocale()));
    }
    
    public String getCurrencyString()
    {
        // With no settings loaded, logs the call, prints the current stack trace and falls back to
        // the dollar sign.
        if (settings == null)
        {
            ClientLoggingUtil.logMessage("Returning default currency string ($) because CbSettings object is null");
            Thread.dumpStack();
            return("$");
        }
        else
        {
            return(getCurrencySymbol(settings.getCurrencyLocale()));
        } 
    }
    
    /**
     * Pairs a LocaleEnum with the Java Locale used for currency formatting; toString gives the
     * enum's UI string so the entry can be shown directly in UI lists.
     */
    private static class ChargebackCurrencyLocal
    {
        private final Locale local;
        private final LocaleEnum name;
        
        public ChargebackCurrencyLocal(LocaleEnum iName, Locale iLocal)
        {
            name = iName;
            local = iLocal;
        }
        
        public Locale getLocal()
        {
            return(local);
        }

        public LocaleEnum getName()
        {
            return(name);
        }
        
        @Override
        public String toString()
        {
            return(name.getUiString());
        }
    }
    
    /**
     * Lookup table for getCurrencyFormat; order matters only for the linear scan, and any
     * LocaleEnum not listed falls back to Locale.US.
     */
    public static final ChargebackCurrencyLocal[] currencyLocales = {
        new ChargebackCurrencyLocal(LocaleEnum.UnitedStates, Locale.US),
        new ChargebackCurrencyLocal(LocaleEnum.CanadaEnglish, Locale.CANADA),
        new ChargebackCurrencyLocal(LocaleEnum.CanadaFrench, Locale.CANADA_FRENCH),
        new ChargebackCurrencyLocal(LocaleEnum.China, Locale.CHINA),
        new ChargebackCurrencyLocal(LocaleEnum.Denmark, new Locale("da", "DK")),
        new ChargebackCurrencyLocal(LocaleEnum.France, Locale.FRANCE),
        new ChargebackCurrencyLocal(LocaleEnum.Germany, Locale.GERMANY),
        new ChargebackCurrencyLocal(LocaleEnum.HongKong, new Locale("zh", "HK")),
        new ChargebackCurrencyLocal(LocaleEnum.Israel, new Locale("is", "IL")),
        new ChargebackCurrencyLocal(LocaleEnum.Italy, Locale.ITALY),
        new ChargebackCurrencyLocal(LocaleEnum.Japan, Locale.JAPAN),
        new ChargebackCurrencyLocal(LocaleEnum.Korea, Locale.KOREA),
        new ChargebackCurrencyLocal(LocaleEnum.Mexico, new Locale("es", "MX")),
        new ChargebackCurrencyLocal(LocaleEnum.Norway, new Locale("no", "NO")),
        new ChargebackCurrencyLocal(LocaleEnum.Russia, new Locale("ru", "RU")),
        new ChargebackCurrencyLocal(LocaleEnum.Spain, new Locale("es", "ES")),
        new ChargebackCurrencyLocal(LocaleEnum.Sweden, new Locale("sv", "SE")),
        new ChargebackCurrencyLocal(LocaleEnum.Switzerland, new Locale("fr", "CH")),
        new ChargebackCurrencyLocal(LocaleEnum.Taiwan, Locale.TAIWAN),
        new ChargebackCurrencyLocal(LocaleEnum.UnitedKingdom, Locale.UK) };
    
    // Formats zero and strips digits and separators, leaving only the currency symbol
    public static String getCurrencySymbol(LocaleEnum local)
    {
        // For Locale.US, format(0) gives "$0.00"; removing zeros and the dot leaves "$". For a
        // format such as "0,00 €", the non-breaking spaces become ordinary spaces and trim leaves
        // "€".
        return(getCurrencyFormat(local).format(0).replace("0","").replace(",", "").replace(".", "").replace('\u00A0', ' ').replace('\u202F', ' ').trim());
    }
    
    public static NumberFormat getCurrencyFormat(LocaleEnum local)
    {
        Locale localVal = Locale.US;
        
        for(ChargebackCurrencyLocal cb :currencyLocales)
        {
            // Matches on getValue rather than on object identity, taking the first entry whose
            // value equals the argument.
            if (cb.getName().getValue() == local.getValue())
            {
                localVal = cb.getLocal();
                break;
            }
        }
        
        // Returns a fresh NumberFormat on each call, so callers do not share a formatter instance.
        return(NumberFormat.getCurrencyInstance(localVal));
    }
    
    /**
    * Retrieves list of all CbRun as hash.
    * @return CbRun objects in a HashMap
    */
    public HashMap<Long,CbRunUi> getRunHash()
    {
        ClientLoggingUtil.logMessage("Get Chargeback Runs");

        synchronized(runHash)
        {
            long currentTime = System.currentTimeMillis();
            
            // Refreshes when the last successful fetch is older than the timeout; a zero timestamp
            // after construction or clear always triggers a fetch.
            if (lastRunUpdateTime + OBJECT_CACHE_TIMEOUT < currentTime)
            {
                try
                {      
                    CbRun[] objList = CbRun.getList(ConnectionManager.getService(), null);
    
                    // The timestamp is set only after getList returns, so a failed fetch leaves
                    // the cache stale and the next call tries again.
                    lastRunUpdateTime = currentTime;
                    
                    // Fills the shared runHash with CbRunUi objects keyed by each run's gIndex
                    // attribute.
                    CmlApiObject.createAttributeHashmap(CbRunUi.class, runHash, objList, CbRun.gIndex);
                    ClientLoggingUtil.logMessage("Chargeback Runs:\r\n" + RallarelApiObject.toShowList(objList), 18);
                }
                catch(RallarelApiException e)
                {
                    // Errors are reported to the user instead of being thrown, and the previously
                    // cached map is still returned.
                    CmlUiUtil.showExceptionDialog(e);
                }
                catch(RallarelApiMethodException e)
                {
                     CmlUiUtil.showExceptionDialog(e);
                }
            }
        }
        
        // Returns the live shared map after releasing the lock; getRunList copies it while holding
        // runHash.
        return(runHash);
    }

    /**
    * Method gets a CbDepartment by index
    * @param value - API index of CbDepartment
    * @return Returns CbDepartmentUi object at index.
    */ 
    public CbDepartmentUi getDepartment(final long value)
    {
        return(getDepartmentHash().get(value));
    }
    
    /**
    * Retrieves list of all CbDepartments.
    * @return CbDepartment objects in a list
    */
    public Collection<CbDepartmentUi> getDepartmentList()
    {
        synchronized(departmentHash)
        {
            // Returns an unsorted copy taken under the lock, so callers can iterate it while a
            // refresh runs.
            return(new ArrayList<CbDepartmentUi>(getDepartmentHash().values()));
        }
    }

    /**
    * Retrieves list of all CbDepartments as hash.
    * @return CbDepartment objects in a HashMap
    */
    public HashMap<Long,CbDepartmentUi> getDepartmentHash()
    {
        ClientLoggingUtil.logMessage("Get Chargeback Departments");

        synchronized(departmentHash)
        {
            long currentTime = System.currentTimeMillis();
            
            // Same staleness rule as the run cache: more than OBJECT_CACHE_TIMEOUT milliseconds
            // since the last successful fetch.
            if (lastDepartmentUdateTime + OBJECT_CACHE_TIMEOUT < currentTime)
            {
                try
                {      
                    CbDepartment[] objList = CbDepartment.getList(ConnectionManager.getService(), null);
    
                    // Updated only on success, so a failing service is retried on every call.
                    lastDepartmentUdateTime = currentTime;
                    
                    CmlApiObject.createAttributeHashmap(CbDepartmentUi.class, departmentHash, objList, CbDepartment.gIndex);
                    ClientLoggingUtil.logMessage("Chargeback Departments:\r\n" + RallarelApiObject.toShowList(objList), 18);
                }
                catch(RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e);
                }
                catch(RallarelApiMethodException e)
                {
                     CmlUiUtil.showExceptionDialog(e);
                }
            }
        }
        
        return(departmentHash);
    }

    public CbSettings getSettings()
    {
        synchronized(settingsLock)
        {
            long currentTime = System.currentTimeMillis();
            
            if (lastSettingsUpdateTime + OBJECT_CACHE_TIMEOUT < currentTime)
            {
                try
                {
                    // On an exception this assignment does not happen, so the previous settings,
                    // or null if none ever loaded, are kept and returned.
                    settings = CbSettings.get(ConnectionManager.getService());
                    lastSettingsUpdateTime = currentTime;
                }
                catch (RallarelApiException e)
                {
                    CmlUiUtil.showExceptionDialog(e);
                }
                catch (RallarelApiMethodException e)
                {
                    CmlUiUtil.showExceptionDialog(e);
                }
            }  
        }
        
        return(settings);
    }
}
