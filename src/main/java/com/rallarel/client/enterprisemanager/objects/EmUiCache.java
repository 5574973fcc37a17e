/*
 * Keeps one lazily fetched UI wrapper for each kind of enterprise manager object. Each is fetched
 * through ConnectionManager.getService() and wrapped with CmlApiObject.createInstance; event
 * registrations are instead gathered into a map. Each kind has its own lock, cached value and
 * fetch timestamp, plus a flush method that resets them so the next get fetches again. Most
 * getters refetch only when the cache is null, while the SupportAssist settings and event
 * registration getters also refetch once OBJECT_CACHE_TIMEOUT has passed. API errors are shown in
 * a dialog rather than thrown, so a getter can return null or an older value.
 */
package com.rallarel.client.enterprisemanager.objects;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.enterprisemanager.EmAutomatedReportSettings;
import com.rallarel.api.objects.enterprisemanager.EmDataCollector;
import com.rallarel.api.objects.enterprisemanager.EmEventRegistration;
import com.rallarel.api.objects.enterprisemanager.EmLicense;
import com.rallarel.api.objects.enterprisemanager.EmSchedules;
import com.rallarel.api.objects.enterprisemanager.EmSmtpServer;
import com.rallarel.api.objects.enterprisemanager.EmSupportAssistSettings;
import com.rallarel.api.objects.enterprisemanager.EmUser;
import com.rallarel.client.enterprisemanager.EnterpriseManagerService;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.HashMap;

public class EmUiCache {

    /**
     * Guards the three data collector fields below; each cached kind has its own lock, so a slow
     * fetch of one kind does not block getters for the others.
     */
    private final Object dataCollectorLock = new Object();
    private EmDataCollectorUi dataCollectorUiCache = null;
    private long lastDataCollectorTime = 0;
    public void flushEmDataCollectorCache() {
        synchronized (dataCollectorLock) {
            lastDataCollectorTime = 0;
            dataCollectorUiCache = null;
        }
    }
    /**
     * Refetches only while the cache is null, so the wrapper stays in place until
     * flushEmDataCollectorCache clears it.
     */
    public EmDataCollectorUi getEmDataCollector() {
        synchronized (dataCollectorLock) {
            long cTime = System.currentTimeMillis();
            if (dataCollectorUiCache == null) {
                try {
                    EmDataCollector data = EmDataCollector.get(ConnectionManager.getService());
                    // Set only after EmDataCollector.get returns, so a failed fetch leaves the
                    // timestamp as it was.
                    lastDataCollectorTime = cTime;
                    dataCollectorUiCache = CmlApiObject.createInstance(EmDataCollectorUi.class, data);
                } catch (RallarelApiException ex) {
                    CmlUiUtil.showExceptionDialog(ex);
                } catch (RallarelApiMethodException ex) {
                    CmlUiUtil.showExceptionDialog(ex);
                }
            }
            return dataCollectorUiCache;
        }
    }

    private final Object licenseLock = new Object();
    private EmLicenseUi licenseUiCache = null;
    private long lastLicenseTime = 0;
    public void flushEmLicenseCache() {
        synchronized (licenseLock) {
            lastLicenseTime = 0;
            licenseUiCache = null;
        }
    }
    /**
     * Uses the same null-only refetch as the data collector: the license is held until
     * flushEmLicenseCache is called, and a failed fetch returns null.
     */
    public EmLicenseUi getEmLicense() {
        synchronized (licenseLock) {
            long cTime = System.currentTimeMillis();
            if (licenseUiCache == null) {
                try {
                    EmLicense data = EmLicense.get(ConnectionManager.getService());
                    lastLicenseTime = cTime;
                    licenseUiCache = CmlApiObject.createInstance(EmLicenseUi.class, data);
                } catch (RallarelApiException ex) {
                    CmlUiUtil.showExceptionDialog(ex);
                } catch (RallarelApiMethodException ex) {
                    CmlUiUtil.showExceptionDialog(ex);
                }
            }
            return licenseUiCache;
        }
    }

    private final Object smtpServerLock = new Object();
    private EmSmtpServerUi smtpServerUiCache = null;
    private long lastSmtpServerTime = 0;
    public void flushEmSmtpServerCache() {
        synchronized (smtpServerLock) {
            lastSmtpServerTime = 0;
            smtpServerUiCache = null;
        }
    }
    /**
     * Follows the same pattern; a failed fetch shows a dialog and returns null, leaving the next
     * call to retry.
     */
    public EmSmtpServerUi getEmSmtpServer() {
        synchronized (smtpServerLock) {
            long cTime = System.currentTimeMillis();
            if (smtpServerUiCache == null) {
                try {
                    EmSmtpServer data = EmSmtpServer.get(ConnectionManager.getService());
                    lastSmtpServerTime = cTime;
                    smtpServerUiCache = CmlApiObject.createInstance(EmSmtpServerUi.class, data);
                } catch (RallarelApiException ex) {
                    CmlUiUtil.showExceptionDialog(ex);
                } catch (RallarelApiMethodException ex) {
                    CmlUiUtil.showExceptionDialog(ex);
                }
            }
            return smtpServerUiCache;
        }
    }

    private final Object phoneHomeSettingsLock = new Object();
    private EmSupportAssistSettingsUi phoneHomeSettingsUiCache = null;
    private long lastPhoneHomeSettingsTime = 0;
    /**
     * Zeroing the timestamp, as well as nulling the cache, makes the getter's age check pass on
     * the next call.
     */
    public void flushEmSupportAssistSettingsCache() {
        synchronized (phoneHomeSettingsLock) {
            lastPhoneHomeSettingsTime = 0;
            phoneHomeSettingsUiCache = null;
        }
    }
    /**
     * Refetches when nothing is cached or when lastPhoneHomeSettingsTime plus OBJECT_CACHE_TIMEOUT
     * is earlier than now. For example, with a timeout of t ms and a load at time T, a call at T+t
     * keeps the cache because the check is strict, and a call at T+t+1 reloads.
     */
    public EmSupportAssistSettingsUi getEmSupportAssistSettings() {
        synchronized (phoneHomeSettingsLock) {
            long cTime = System.currentTimeMillis();
            // reload when older than 15 seconds
            if (phoneHomeSettingsUiCache == null || lastPhoneHomeSettingsTime+EnterpriseManagerService.OBJECT_CACHE_TIMEOUT < cTime) {
                try {
                    EmSupportAssistSettings data = EmSupportAssistSettings.get(ConnectionManager.getService());
                    lastPhoneHomeSettingsTime = cTime;
                    phoneHomeSettingsUiCache = CmlApiObject.createInstance(EmSupportAssistSettingsUi.class, data);
                } catch (RallarelApiException ex) {
                    CmlUiUtil.showExceptionDialog(ex);
                } catch (RallarelApiMethodException ex) {
                    CmlUiUtil.showExceptionDialog(ex);
                }
            }
            return phoneHomeSettingsUiCache;
        }
    }

    private final Object automatedReportSettingsLock = new Object();
    private EmAutomatedReportSettingsUi automatedReportSettingsUiCache = null;
    private long lastAutomatedReportSettingsTime = 0;
    public void flushEmAutomatedReportSettingsCache() {
        synchronized (automatedReportSettingsLock) {
            lastAutomatedReportSettingsTime = 0;
            automatedReportSettingsUiCache = null;
        }
    }
    /**
     * Uses the same null-only refetch as the other settings getters; only
     * flushEmAutomatedReportSettingsCache clears it.
     */
    public EmAutomatedReportSettingsUi getEmAutomatedReportSettings() {
        synchronized (automatedReportSettingsLock) {
            long cTime = System.currentTimeMillis();
            if (automatedReportSettingsUiCache == null) {
                try {
                    EmAutomatedReportSettings data = EmAutomatedReportSettings.get(ConnectionManager.getService());
                    lastAutomatedReportSettingsTime = cTime;
                    automatedReportSettingsUiCache = CmlApiObject.createInstance(EmAutomatedReportSettingsUi.class, data);
                } catch (RallarelApiException ex) {
                    CmlUiUtil.showExceptionDialog(ex);
                } catch (RallarelApiMethodException ex) {
                    CmlUiUtil.showExceptionDialog(ex);
                }
            }
            return automatedReportSettingsUiCache;
        }
    }

    private final Object currentUserLock = new Object();
    private EmUserUi currentUserUiCache = null;
    private long lastCurrentUserTime = 0;
    public void flushCurrentEmUserCache() {
        synchronized (currentUserLock) {
            lastCurrentUserTime = 0;
            currentUserUiCache = null;
        }
    }
    /**
     * Fetches the logged-in user through EmUser.runGetCurrentUser once and keeps it until
     * flushCurrentEmUserCache; getEmEventRegistration builds on this value.
     */
    public EmUserUi getCurrentEmUser() {
        synchronized (currentUserLock) {
            long cTime = System.currentTimeMillis();
            if (currentUserUiCache == null) {
                try {
                    EmUser data = EmUser.runGetCurrentUser(ConnectionManager.getService());
                    lastCurrentUserTime = cTime;
                    currentUserUiCache = CmlApiObject.createInstance(EmUserUi.class, data);
                } catch (RallarelApiException ex) {
                    CmlUiUtil.showExceptionDialog(ex);
                } catch (RallarelApiMethodException ex) {
                    CmlUiUtil.showExceptionDialog(ex);
                }
            }
            return currentUserUiCache;
        }
    }

    /**
     * The map also serves as the lock for itself and for lastEventRegistrationTime, and it is the
     * same instance handed to every caller.
     */
    private final HashMap<String,EmEventRegistrationUi> eventRegistrationUiCache = new HashMap<String,EmEventRegistrationUi>();
    private long lastEventRegistrationTime = 0;
    /**
     * Only the timestamp is reset; existing entries stay in the map and are returned until the
     * next successful reload.
     */
    public void flushEmEventRegistrationCache() {
        synchronized (eventRegistrationUiCache) {
            lastEventRegistrationTime = 0;
        }
    }
    public HashMap<String,EmEventRegistrationUi> getEmEventRegistration() {
        synchronized (eventRegistrationUiCache) {
            long cTime = System.currentTimeMillis();
            // reload when older than 15 seconds
            if (lastEventRegistrationTime+EnterpriseManagerService.OBJECT_CACHE_TIMEOUT < cTime) {
                try {
                    // This call runs while the map's lock is held and then takes currentUserLock,
                    // so any code that needs both locks must take them in this order to avoid
                    // deadlock.
                    EmUserUi userUi = getCurrentEmUser();
                    // Without a user, the map is returned unchanged and the timestamp stays old,
                    // so the next call tries again.
                    if (userUi == null) {
                        return eventRegistrationUiCache;
                    }
                    EmUser user = userUi.getApiObject();
                    // Registrations are read from the current user's list rather than fetched
                    // directly like the single objects above.
                    EmEventRegistration[] data = user.getEventRegistrationList(ConnectionManager.getService());
                    lastEventRegistrationTime = cTime;
                    // Loads the array into the shared map, passing RallarelApiObject.gInstanceId
                    // as the attribute the entries are built on.
                    CmlApiObject.createAttributeHashmap(EmEventRegistrationUi.class, eventRegistrationUiCache, data, RallarelApiObject.gInstanceId);
                } catch (RallarelApiException ex) {
                    CmlUiUtil.showExceptionDialog(ex);
                } catch (RallarelApiMethodException ex) {
                    CmlUiUtil.showExceptionDialog(ex);
                }
            }
            return eventRegistrationUiCache;
        }
    }

    private final Object schedulesLock = new Object();
    private EmSchedulesUi schedulesUiCache = null;
    private long lastSchedulesTime = 0;
    public void flushEmSchedulesCache() {
        synchronized (schedulesLock) {
            lastSchedulesTime = 0;
            schedulesUiCache = null;
        }
    }
    /**
     * Uses the same null-only refetch as the other single-object getters; flushEmSchedulesCache
     * forces the next call to fetch again.
     */
    public EmSchedulesUi getEmSchedules() {
        synchronized (schedulesLock) {
            long cTime = System.currentTimeMillis();
            if (schedulesUiCache == null) {
                try {
                    EmSchedules data = EmSchedules.get(ConnectionManager.getService());
                    lastSchedulesTime = cTime;
                    schedulesUiCache = CmlApiObject.createInstance(EmSchedulesUi.class, data);
                } catch (RallarelApiException ex) {
                    CmlUiUtil.showExceptionDialog(ex);
                } catch (RallarelApiMethodException ex) {
                    CmlUiUtil.showExceptionDialog(ex);
                }
            }
            return schedulesUiCache;
        }
    }

}
