/*
 * Single shared access point for Enterprise Manager data in the client. Each get method returns a
 * value held by one EmUiCache instance, and each matching flush method asks that cache to clear
 * the corresponding entry; callers flush after they change data, as the preferred-language dialog
 * does for the current user. Replication settings bypass the cache: they are requested from the
 * server on every call, and a failure is shown in an error dialog and turned into a null result.
 */
package com.rallarel.client.enterprisemanager;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.enterprisemanager.EmReplicationSettings;
import com.rallarel.client.enterprisemanager.objects.EmAutomatedReportSettingsUi;
import com.rallarel.client.enterprisemanager.objects.EmDataCollectorUi;
import com.rallarel.client.enterprisemanager.objects.EmEventRegistrationUi;
import com.rallarel.client.enterprisemanager.objects.EmLicenseUi;
import com.rallarel.client.enterprisemanager.objects.EmSchedulesUi;
import com.rallarel.client.enterprisemanager.objects.EmSmtpServerUi;
import com.rallarel.client.enterprisemanager.objects.EmSupportAssistSettingsUi;
import com.rallarel.client.enterprisemanager.objects.EmUiCache;
import com.rallarel.client.enterprisemanager.objects.EmUserUi;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Collection;

public class EnterpriseManagerService {
    //----------------------------------------------------------------------------------------------------------------------
    // Constants
    //----------------------------------------------------------------------------------------------------------------------

    /**
     * The number of milliseconds before cached data is considered old.
     */
    public static final long OBJECT_CACHE_TIMEOUT = 1000 * 15;

    /**
     * Longer cache age: 1000 * 300 = 300,000 ms, five minutes, against 15,000 ms for the standard
     * timeout above.
     */
    public static final long OBJECT_CACHE_LONG_TIMEOUT = 1000 * 300;

    // ----------------------------------------------------------------------------------------------------------------------
    // Singleton Constructors
    // ----------------------------------------------------------------------------------------------------------------------
    private static EnterpriseManagerService instance;

    /**
     * Returns a singleton of this class.
     */
    public synchronized static EnterpriseManagerService getInstance() {
        // Lazy creation inside a synchronized static method, so concurrent first calls still end
        // up sharing one instance.
        if (instance == null) instance = new EnterpriseManagerService();
        return instance;
    }

    // ----------------------------------------------------------------------------------------------------------------------
    // Private Constructor
    // ----------------------------------------------------------------------------------------------------------------------
    private EnterpriseManagerService() {
    }

    // ----------------------------------------------------------------------------------------------------------------------
    // Cache Fields
    // ----------------------------------------------------------------------------------------------------------------------

    private final EmUiCache emCache = new EmUiCache();

    /**
     * The flush and get pairs below only delegate to the shared cache; this class keeps no other
     * state of its own.
     */
    public void flushEmDataCollectorCache() {
        emCache.flushEmDataCollectorCache();
    }

    public EmDataCollectorUi getEmDataCollector() {
        return emCache.getEmDataCollector();
    }

    public void flushEmLicenseCache() {
        emCache.flushEmLicenseCache();
    }

    public EmLicenseUi getEmLicense() {
        return emCache.getEmLicense();
    }

    public void flushEmSmtpServerCache() {
        emCache.flushEmSmtpServerCache();
    }

    public EmSmtpServerUi getEmSmtpServer() {
        return emCache.getEmSmtpServer();
    }

    public void flushEmSupportAssistSettingsCache() {
        emCache.flushEmSupportAssistSettingsCache();
    }

    public EmSupportAssistSettingsUi getEmSupportAssistSettings() {
        return emCache.getEmSupportAssistSettings();
    }

    public void flushEmAutomatedReportSettingsCache() {
        emCache.flushEmAutomatedReportSettingsCache();
    }

    public EmAutomatedReportSettingsUi getEmAutomatedReportSettings() {
        return emCache.getEmAutomatedReportSettings();
    }

    public void flushCurrentEmUserCache() {
        emCache.flushCurrentEmUserCache();
    }

    public EmUserUi getCurrentEmUser() {
        return emCache.getCurrentEmUser();
    }

    public void flushEmEventRegistrationCache() {
        emCache.flushEmEventRegistrationCache();
    }

    /**
     * Returns values() of the cached registration object, so callers get a Collection of
     * registrations rather than the cached container itself.
     */
    public Collection<EmEventRegistrationUi> getEmEventRegistrationList() {
        return emCache.getEmEventRegistration().values();
    }

    public void flushEmSchedulesCache() {
        emCache.flushEmSchedulesCache();
    }

    public EmSchedulesUi getEmSchedules() {
        return emCache.getEmSchedules();
    }

    public EmReplicationSettings getEmReplicationSettings() {
        // Not cached: each call makes a fresh request through the current connection's service.
        try {
            return EmReplicationSettings.get(ConnectionManager.getService());
        } catch (RallarelApiException e) {
            // Both API exception types are handled the same way: the user sees an error dialog and
            // execution falls through to return null.
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }

        // Reached only after an exception, so callers must be ready for null.
        return null;
    }
}
