/*
 * Copies configuration from one source storage system onto every system in a destination
 * collection, one settings group or object type per static method. Most methods read the source
 * object once, then for each destination fetch that system's own object, get its modify method,
 * copy the chosen fields across and submit it through startMethodAsync and
 * CmlMethodDialogPanel.handleAsyncTask with the caller's progress panel. Boolean flags pick which
 * groups are copied. The profile and QoS node methods create objects only on destinations that
 * lack an equal one; they, the password-policy method and the contact method catch API method
 * failures and show a dialog so the loop moves on, while the other methods let exceptions escape
 * and leave later destinations untouched. Passwords are never read from the source; the caller
 * passes the one to write.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.ScReplicationQosAdvancedSettings;
import com.rallarel.api.methodobjects.ScSshProxySettings;
import com.rallarel.api.methodobjects.ScSupportAssistProxySettings;
import com.rallarel.api.methodobjects.Schedule;
import com.rallarel.api.objects.enterprisemanager.EmScSupportAssistSettings;
import com.rallarel.api.objects.storagecenter.ScAutomatedReportSettings;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.api.objects.storagecenter.ScNtpSettings;
import com.rallarel.api.objects.storagecenter.ScPasswordConfiguration;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScReplayProfileRule;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScSmtpSettings;
import com.rallarel.api.objects.storagecenter.ScSnmpSettings;
import com.rallarel.api.objects.storagecenter.ScSshSettings;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageSettings;
import com.rallarel.api.objects.storagecenter.ScSupportAssistContactInformation;
import com.rallarel.api.objects.storagecenter.ScSupportAssistSettings;
import com.rallarel.api.objects.storagecenter.ScSyslogServer;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.ScSyslogServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Collection;

/**
 * Holds no fields; every routine is static, takes the source system, the destination collection, a
 * dialog panel and the progress panel given to each async submission, and gets its service from
 * ConnectionManager on each call.
 */
public class InheritSettingsUtil
{
    /**
     * Runs two independent passes: the storage-settings groups chosen by the cache, data
     * progression, RAID and bandwidth flags, then the iSNS server address from the general
     * configuration.
     */
    public static void inheritStorageSettings(StorageCenter sourceStorageCenter, Collection<StorageCenter> destStorageCenters, CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel, boolean doCache, boolean doDataProgression, boolean doRaid, boolean doIsns, boolean doBandwithControl) throws RallarelApiException, RallarelApiMethodException {
        // The source storage settings are fetched only if one of the four storage flags is set;
        // with only doIsns true this block is skipped and no storage settings are read.
        if (doCache || doDataProgression || doRaid || doBandwithControl) {
            ScStorageSettings sourceSettings = sourceStorageCenter.getStorageSettings(ConnectionManager.getService());
            for (StorageCenter destSc : destStorageCenters) {
                ScStorageSettings destSettings = destSc.getStorageSettings(ConnectionManager.getService());
                // The modify method comes from the destination's own settings object, and each
                // flag that is false simply leaves its setters uncalled on it.
                ScStorageSettings.ScStorageSettingsModifyMethod method = destSettings.getModifyMethod(ConnectionManager.getService());
                if (doCache) {
                    // The cache group copies read and write caching as a pair, so one cannot be
                    // inherited without the other.
                    method.setReadCacheEnabled(sourceSettings.isReadCacheEnabled());
                    method.setWriteCacheEnabled(sourceSettings.isWriteCacheEnabled());
                }
                if (doDataProgression) {
                    // The data progression group moves the start time and the maximum run time
                    // together.
                    method.setDataProgressionStartTime(sourceSettings.getDataProgressionStartTime());
                    method.setDataProgressionMaxRunTime(sourceSettings.getDataProgressionMaxRunTime());
                }
                if (doRaid) {
                    // The RAID group copies both stripe widths together, RAID 5 and RAID 6.
                    method.setRaid5StripeWidth(sourceSettings.getRaid5StripeWidth());
                    method.setRaid6StripeWidth(sourceSettings.getRaid6StripeWidth());
                }
                if (doBandwithControl) {
                    method.setServerLoadEqualizerEnabled(sourceSettings.isServerLoadEqualizerEnabled());
                }
                // One modify per destination carries every selected group; with only
                // doBandwithControl set it still submits, holding just the load-equalizer flag.
                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                // After submission the destination's StorageCenterService, looked up by serial
                // number, drops its cached storage settings so later reads fetch new values.
                StorageCentersManager.get().getScService(destSc.getSerialNumber()).flushScStorageSettings();
            }
        }
        // A separate configuration modify is submitted per destination carrying only the iSNS
        // address; no service cache is flushed in this pass.
        if (doIsns) {
            ScConfiguration sourceScConfig = sourceStorageCenter.getConfiguration(ConnectionManager.getService());
            for (StorageCenter destSc : destStorageCenters) {
                ScConfiguration destScConfig = destSc.getConfiguration(ConnectionManager.getService());
                ScConfiguration.ScConfigurationModifyMethod method = destScConfig.getModifyMethod(ConnectionManager.getService());
                method.setIsnsServerHostOrIpAddress(sourceScConfig.getIsnsServerHostOrIpAddress());
                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            }
        }
    }
    
    /**
     * First copies data-collector and syslog fields on the general configuration, then with doLogs
     * replaces each destination's syslog server list with the source's.
     */
    public static void inheritAlertAndLogSettings(StorageCenter sourceStorageCenter, Collection<StorageCenter> destStorageCenters, CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel, boolean doAlerts, boolean doLogs) throws RallarelApiException, RallarelApiMethodException {
        // The source configuration is read even when both flags are false.
        ScConfiguration sourceScConfig = sourceStorageCenter.getConfiguration(ConnectionManager.getService());
         
        // A configuration modify is submitted for every destination whatever the flags; with
        // doAlerts and doLogs both false it carries no setter calls.
        for (StorageCenter destSc : destStorageCenters) {
            ScConfiguration destScConfig = destSc.getConfiguration(ConnectionManager.getService());
            ScConfiguration.ScConfigurationModifyMethod method = destScConfig.getModifyMethod(ConnectionManager.getService());
            if (doAlerts) {
                method.setSendAlertsToDataCollector(sourceScConfig.isSendAlertsToDataCollector());
            }
            if (doLogs) {
                // The log group moves the data-collector flag, the syslog flag, host and facility
                // together.
                method.setSendLogsToDataCollector(sourceScConfig.isSendLogsToDataCollector());
                method.setSendLogsToSyslogServer(sourceScConfig.isSendLogsToSyslogServer());
                method.setSyslogHostOrIpAddress(sourceScConfig.getSyslogHostOrIpAddress());
                method.setSyslogFacility(sourceScConfig.getSyslogFacility());
            }
            CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
        }
        // This second phase works through the client-side StorageCenterService lists, so it needs
        // a service for the source and for each destination.
        if (doLogs) {
            StorageCenterService sourceService = StorageCentersManager.get().getScService(sourceStorageCenter.getSerialNumber());
            // With no source service one error naming the source serial is shown and no syslog
            // server list is changed, though the configuration modifies above were already
            // submitted.
            if (sourceService == null) {
                CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_FailureToRetrieveLogSettings", Long.toString(sourceStorageCenter.getSerialNumber())));
            }
            else {
                    // The source server list is read once and reused for every destination.
                    Collection<ScSyslogServerUi> syslogServers = sourceService.getScSyslogServerList();
                    for (StorageCenter destSc : destStorageCenters) {
                        StorageCenterService destService = StorageCentersManager.get().getScService(destSc.getSerialNumber());
                        // A missing destination service shows an error naming that serial and
                        // skips only that destination; the loop goes on with the rest.
                        if (destService == null) {
                            CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_FailureToRetrieveLogSettings", Long.toString(destSc.getSerialNumber())));
                        }
                        else {
                            // Replace the destination's syslog servers with the source's
                            Collection<ScSyslogServerUi> destSyslogServers = destService.getScSyslogServerList();
                            // The destination list is read before anything changes, and every
                            // server in it is deleted before the source servers are created, so
                            // the destination ends with the source's set rather than a merge.
                            for (ScSyslogServerUi syslogServer : destSyslogServers) {
                                ScSyslogServer.ScSyslogServerDeleteMethod method = syslogServer.getApiObject().getDeleteMethod(ConnectionManager.getService());
                                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                            }
                            for (ScSyslogServerUi syslogServer : syslogServers) {
                                // Each new server is built from the source server's facility and
                                // host name only and bound to the destination through
                                // destSc.getInstance().
                                ScSyslogServer.ScSyslogServerCreateMethod method = ScSyslogServer.getCreateMethod(ConnectionManager.getService(), syslogServer.getApiObject().getFacility(), syslogServer.getApiObject().getHostName(), destSc.getInstance());
                                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                            }
                            // The destination service drops its cached syslog servers so its list
                            // reflects the deletes and creates just submitted.
                            destService.flushScSyslogServerHash();
                        }
                    }
            }
        }
    }
    
    /**
     * Three independent groups, each with its own source read and destination loop; password is
     * used only for the support proxy.
     */
    public static void inheritPhoneHomeSettings(StorageCenter sourceStorageCenter, Collection<StorageCenter> destStorageCenters, CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel, boolean doPhoneHome, boolean doPhoneHomeProxy, boolean doUpdateSettings, String password) throws RallarelApiException, RallarelApiMethodException {
        if (doPhoneHome) {
            // These settings are fetched by a static get keyed on the serial number as a string,
            // taken from getScSerialNumber rather than getSerialNumber.
            EmScSupportAssistSettings sourceEmScSettings = EmScSupportAssistSettings.get(ConnectionManager.getService(), Long.toString(sourceStorageCenter.getScSerialNumber()));
            for (StorageCenter destSc: destStorageCenters) {
                EmScSupportAssistSettings destEmScSettings = EmScSupportAssistSettings.get(ConnectionManager.getService(), Long.toString(destSc.getScSerialNumber()));
                EmScSupportAssistSettings.EmScSupportAssistSettingsModifyMethod method = destEmScSettings.getModifyMethod(ConnectionManager.getService());
                method.setEnabled(sourceEmScSettings.isEnabled());
                method.setSendIoUsage(sourceEmScSettings.isSendIoUsage());
                method.setSendReplicationUsage(sourceEmScSettings.isSendReplicationUsage());
                method.setSendStorageUsage(sourceEmScSettings.isSendStorageUsage());
                // The use-global flag is copied along with the three send-usage flags and the
                // enabled state.
                method.setUseGlobalSettings(sourceEmScSettings.isUseGlobalSettings());
                
                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            }
        }
        if (doPhoneHomeProxy) {
            // The source support settings are read once before the loop and reused for each
            // destination.
            ScSupportAssistSettings sourceScSettings = ScSupportAssistSettings.get(ConnectionManager.getService(), Long.toString(sourceStorageCenter.getScSerialNumber()));
            
            for (StorageCenter destSc: destStorageCenters) {
                ScSupportAssistSettings destScSettings = ScSupportAssistSettings.get(ConnectionManager.getService(), Long.toString(destSc.getScSerialNumber()));
                ScSupportAssistSettings.ScSupportAssistSettingsModifyMethod method = destScSettings.getModifyMethod(ConnectionManager.getService());
                if (doPhoneHomeProxy) {
                    ScSupportAssistProxySettings sourceProxy = sourceScSettings.getProxySettings();
                    // The destination's own proxy object is changed in place and then handed back
                    // through setProxySettings.
                    ScSupportAssistProxySettings destProxy = destScSettings.getProxySettings();
                    destProxy.setEnabled(sourceProxy.isEnabled());
                    destProxy.setIpAddress(sourceProxy.getIpAddress());
                    destProxy.setPort(sourceProxy.getPort());
                    destProxy.setUserName(sourceProxy.getUserName());
                    // The password written depends on the source user name: an empty name gives an
                    // empty password, any other name the caller's password. Example: source user
                    // "" gives ""; source user "ops" gives the password argument.
                    if (sourceProxy.getUserName().length() == 0) {
                        destProxy.setPassword("");
                    }
                    else {
                        destProxy.setPassword(password);
                    }
                    method.setProxySettings(destProxy);
                }
                        
                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            }
        }
        
        // Copies only the software update mode from the source configuration.
        if (doUpdateSettings) {
            ScConfiguration sourceScConfig = ScConfiguration.get(ConnectionManager.getService(), Long.toString(sourceStorageCenter.getScSerialNumber()));
            for (StorageCenter destSc: destStorageCenters) {
                ScConfiguration destScConfig = ScConfiguration.get(ConnectionManager.getService(), Long.toString(destSc.getScSerialNumber()));
                // A destination whose configuration lookup returns null is skipped silently; the
                // rest still get the update mode.
                if (destScConfig != null) {
                    ScConfiguration.ScConfigurationModifyMethod configMethod = destScConfig.getModifyMethod(ConnectionManager.getService());
                    configMethod.setSoftwareUpdateMode(sourceScConfig.getSoftwareUpdateMode());
                    CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), configMethod.startMethodAsync(), refreshPanel);
                }
            }
        }
    }
    
    /**
     * Copies the automated report settings, the use-global flag, each report frequency and each
     * table report type, in one modify per destination.
     */
    public static void inheritReportingSettings(StorageCenter sourceStorageCenter, Collection<StorageCenter> destStorageCenters, CmlMethodDialogPanel dialogPanel, CmlProgressPanel refreshPanel) throws RallarelApiException, RallarelApiMethodException {
        ScAutomatedReportSettings sourceSettings = ScAutomatedReportSettings.get(ConnectionManager.getService(), Long.toString(sourceStorageCenter.getScSerialNumber()));
        for (StorageCenter destSc: destStorageCenters) {
            ScAutomatedReportSettings destSettings = ScAutomatedReportSettings.get(ConnectionManager.getService(), Long.toString(destSc.getScSerialNumber()));
            ScAutomatedReportSettings.ScAutomatedReportSettingsModifyMethod method = destSettings.getModifyMethod(ConnectionManager.getService());
            method.setUseGlobalSettings(sourceSettings.isUseGlobalSettings());
            method.setAlertFrequency(sourceSettings.getAlertFrequency());
            method.setDiskClassFrequency(sourceSettings.getDiskClassFrequency());
            method.setReplicationFrequency(sourceSettings.getReplicationFrequency());
            method.setStorageCenterSummaryFrequency(sourceSettings.getStorageCenterSummaryFrequency());
            method.setVolumeStorageFrequency(sourceSettings.getVolumeStorageFrequency());
            method.setDiskTableReportType(sourceSettings.getDiskTableReportType());
            method.setIoTableFrequency(sourceSettings.getIoTableFrequency());
            method.setIoTableReportType(sourceSettings.getIoTableReportType());
            method.setServerTableReportType(sourceSettings.getServerTableReportType());
            method.setVolumeTableReportType(sourceSettings.getVolumeTableReportType());
            
            CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
        }
    }
    
    /**
     * Copies SSH enabled state, host and proxy settings; the proxy password is always the
     * caller's, whatever the user name, unlike the support proxy and SMTP.
     */
    public static void inheritSshSettings(StorageCenter sourceStorageCenter, Collection<StorageCenter> destStorageCenters, CmlMethodDialogPanel dialogPanel, CmlProgressPanel refreshPanel, String password) throws RallarelApiException, RallarelApiMethodException {
        ScSshSettings sourceSettings = ScSshSettings.get(ConnectionManager.getService(), Long.toString(sourceStorageCenter.getScSerialNumber()));
        // The source proxy is read once and reused for every destination.
        ScSshProxySettings sourceProxy = sourceSettings.getProxySettings();
        
        for (StorageCenter destSc: destStorageCenters) {
            ScSshSettings destSettings = ScSshSettings.get(ConnectionManager.getService(), Long.toString(destSc.getScSerialNumber()));
            // The destination proxy is changed in place; its IP, port, type and user name come
            // from the source and the password from the argument.
            ScSshProxySettings destProxy = destSettings.getProxySettings();
            ScSshSettings.ScSshSettingsModifyMethod method = destSettings.getModifyMethod(ConnectionManager.getService());
            method.setEnabled(sourceSettings.isEnabled());
            method.setHostOrIpAddress(sourceSettings.getHostOrIpAddress());
            destProxy.setIpAddress(sourceProxy.getIpAddress());
            destProxy.setPassword(password);
            destProxy.setPort(sourceProxy.getPort());
            destProxy.setProxyType(sourceProxy.getProxyType());
            destProxy.setUserName(sourceProxy.getUserName());
            method.setProxySettings(destProxy);
            CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
        }
    }
    
    /**
     * Copies every SMTP field shown, from mail servers and greetings to login ID and sender
     * address, into one modify per destination.
     */
    public static void inheritSmtpSettings(StorageCenter sourceStorageCenter, Collection<StorageCenter> destStorageCenters, CmlMethodDialogPanel dialogPanel, CmlProgressPanel refreshPanel, String password) throws RallarelApiException, RallarelApiMethodException {
        ScSmtpSettings sourceSettings = ScSmtpSettings.get(ConnectionManager.getService(), Long.toString(sourceStorageCenter.getScSerialNumber()));
        for (StorageCenter destSc: destStorageCenters) {
            ScSmtpSettings destSettings = ScSmtpSettings.get(ConnectionManager.getService(), Long.toString(destSc.getScSerialNumber()));
            ScSmtpSettings.ScSmtpSettingsModifyMethod method = destSettings.getModifyMethod(ConnectionManager.getService());
            method.setEnabled(sourceSettings.isEnabled());
            method.setBackupMailServer(sourceSettings.getBackupMailServer());
            method.setCommonSubjectLine(sourceSettings.getCommonSubjectLine());
            method.setExtendedHello(sourceSettings.getExtendedHello());
            method.setHello(sourceSettings.getHello());
            method.setLoginId(sourceSettings.getLoginId());
            method.setMailFromAddress(sourceSettings.getMailFromAddress());
            method.setMailServer(sourceSettings.getMailServer());
            method.setSendExtendedHello(sourceSettings.isSendExtendedHello());
            method.setUseAuthorizedLogin(sourceSettings.isUseAuthorizedLogin());
            // The password follows the source's authorized-login setting: on writes the caller's
            // password, off writes an empty string; the source password is never read.
            if (sourceSettings.isUseAuthorizedLogin()) {
                method.setPassword(password);
            }
            else {
                method.setPassword("");
            }
            
            CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
        }
    }
    
    /**
     * Copies SNMP agent, community strings and trap settings to each destination.
     */
    public static void inheritSnmpSettings(StorageCenter sourceStorageCenter, Collection<StorageCenter> destStorageCenters, CmlMethodDialogPanel dialogPanel, CmlProgressPanel refreshPanel) throws RallarelApiException, RallarelApiMethodException {
        ScSnmpSettings sourceSettings = ScSnmpSettings.get(ConnectionManager.getService(), Long.toString(sourceStorageCenter.getScSerialNumber()));
        for (StorageCenter destSc: destStorageCenters) {
            ScSnmpSettings destSettings = ScSnmpSettings.get(ConnectionManager.getService(), Long.toString(destSc.getScSerialNumber()));
            ScSnmpSettings.ScSnmpSettingsModifyMethod method = destSettings.getModifyMethod(ConnectionManager.getService());
            method.setAgentRunning(sourceSettings.isAgentRunning());
            method.setReadOnlyCommunityString(sourceSettings.getReadOnlyCommunityString());
            method.setReadWriteCommunityString(sourceSettings.getReadWriteCommunityString());
            method.setTrapCommunityString(sourceSettings.getTrapCommunityString());
            method.setTrapDestination(sourceSettings.getTrapDestination());
            method.setTrapPort(sourceSettings.getTrapPort());
            method.setTrapRunning(sourceSettings.isTrapRunning());
            method.setTrapType(sourceSettings.getTrapType());
            // The deprecated-trap flag is copied only when the source version is 6.3 or later; &&
            // binds tighter than ||, so 7.0 and 6.3 pass while 6.2 does not. Only the source
            // version is checked.
            if (sourceStorageCenter.getVersion().getMajor() > 6 || sourceStorageCenter.getVersion().getMajor() == 6 && sourceStorageCenter.getVersion().getMinor() >= 3) {
                method.setEnableDeprecatedTraps(sourceSettings.isEnableDeprecatedTraps());
            }
            
            CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
        }
    }
    
    /**
     * Copies NTP enabled state, server, time zone and current time to each destination.
     */
    public static void inheritTimeSettings(StorageCenter sourceStorageCenter, Collection<StorageCenter> destStorageCenters, CmlMethodDialogPanel dialogPanel, CmlProgressPanel refreshPanel) throws RallarelApiException, RallarelApiMethodException {
        ScNtpSettings sourceSettings = ScNtpSettings.get(ConnectionManager.getService(), Long.toString(sourceStorageCenter.getScSerialNumber()));
        for (StorageCenter destSc: destStorageCenters) {
            ScNtpSettings destSettings = ScNtpSettings.get(ConnectionManager.getService(), Long.toString(destSc.getScSerialNumber()));
            ScNtpSettings.ScNtpSettingsModifyMethod method = destSettings.getModifyMethod(ConnectionManager.getService());
            method.setEnabled(sourceSettings.isEnabled());
            method.setServerHostOrIpAddress(sourceSettings.getServerHostOrIpAddress());
            method.setTimeZone(sourceSettings.getTimeZone());
            // The current time is the value read when the source settings were fetched at the
            // start, so every destination gets that same value however long the loop takes.
            method.setCurrentTime(sourceSettings.getCurrentTime());
            CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
        }
    }
    
    /**
     * Copies each user-created replay profile, with its rules, to every destination that has no
     * equal profile.
     */
    public static void inheritReplayProfiles(StorageCenter sourceStorageCenter, Collection<StorageCenter> destStorageCenters, CmlMethodDialogPanel dialogPanel, CmlProgressPanel refreshPanel) throws RallarelApiException, RallarelApiMethodException {
        ScReplayProfile[] replayProfiles = sourceStorageCenter.getReplayProfileList(ConnectionManager.getService());
        
        for (ScReplayProfile profile: replayProfiles) {
            // Profiles not marked user-created are never compared or copied.
            if (profile.isUserCreated()) {
                for (StorageCenter destSc: destStorageCenters) {
                    // The destination list is re-read for each source profile, so profiles created
                    // for earlier source profiles count in later checks.
                    ScReplayProfile[] destProfiles = destSc.getReplayProfileList(ConnectionManager.getService());
                    boolean duplicate = false;
                    for (ScReplayProfile destProfile: destProfiles) {
                        // Rules are compared only when both timeout flags, name, notes, timeout
                        // value, rule count and type all match.
                        if (destProfile.isEnforceReplayCreationTimeout() == profile.isEnforceReplayCreationTimeout() && destProfile.isExpireIncompleteReplaySets() == profile.isExpireIncompleteReplaySets() && destProfile.getName().equals(profile.getName()) && destProfile.getNotes().equals(profile.getNotes()) && destProfile.getReplayCreationTimeout() == profile.getReplayCreationTimeout() && destProfile.getRuleCount() ==  profile.getRuleCount() && destProfile.getType() == profile.getType()) {
                            ScReplayProfileRule[] destRules = destProfile.getRuleList(ConnectionManager.getService());
                            ScReplayProfileRule[] rules = profile.getRuleList(ConnectionManager.getService());
                            boolean rulesAreAllSame = true;
                            // Each destination rule must match some source rule on expiration,
                            // name and every schedule field. With equal counts, destination rules
                            // A,B against source A,B match; A,C fails on C and the next
                            // destination profile is tried.
                            for (ScReplayProfileRule destRule: destRules) {
                                Schedule destSchedule = destRule.getSchedule();
                                boolean foundRuleDuplicate = false;
                                for (ScReplayProfileRule rule: rules) {
                                    Schedule schedule = rule.getSchedule();
                                    if (destRule.getExpiration() == rule.getExpiration() && destRule.getName().equals(rule.getName()) && destSchedule.getEndTime().equals(schedule.getEndTime()) && destSchedule.getInternalString().equals(schedule.getInternalString()) && destSchedule.getInterval() == schedule.getInterval() && destSchedule.getScheduleType() == schedule.getScheduleType() && destSchedule.getStartDateTime().equals(schedule.getStartDateTime()) && destSchedule.getStartTime().equals(schedule.getStartTime())) {
                                        foundRuleDuplicate = true;
                                        break;
                                    }
                                }
                                // The first destination rule with no match ends the rule
                                // comparison for this candidate.
                                if (!foundRuleDuplicate) {
                                    rulesAreAllSame = false;
                                    break;
                                }
                            }
                            // One fully matching destination profile marks the source profile as
                            // present and stops the scan.
                            if (rulesAreAllSame) {
                                duplicate = true;
                                break;
                            }
                        }
                    }
                    if (!duplicate) {
                        // The new profile keeps the source name and is bound to this destination.
                        ScReplayProfile.ScReplayProfileCreateMethod method = ScReplayProfile.getCreateMethod(ConnectionManager.getService(), profile.getName(), destSc);
                        method.setEnforceReplayCreationTimeout(profile.isEnforceReplayCreationTimeout());
                        method.setExpireIncompleteReplaySets(profile.isExpireIncompleteReplaySets());
                        method.setNotes(profile.getNotes());
                        method.setReplayCreationTimeout(profile.getReplayCreationTimeout());
                        method.setType(profile.getType());
                        
                        try {
                            // The created profile must be returned first because each rule's
                            // create method takes it as the parent, so no rule can be made before
                            // this call returns.
                            ScReplayProfile newProfile = CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScReplayProfile.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                            // Rules are re-read from the source for each destination they are
                            // created on.
                            for (ScReplayProfileRule rule: profile.getRuleList(ConnectionManager.getService())) {
                                ScReplayProfileRule.ScReplayProfileRuleCreateMethod ruleMethod = ScReplayProfileRule.getCreateMethod(ConnectionManager.getService(), rule.getExpiration(), newProfile, rule.getSchedule(), destSc);
                                ruleMethod.setName(rule.getName());
                                try {
                                    CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ruleMethod.startMethodAsync(), refreshPanel);
                                }
                                catch (RallarelApiMethodException e) {
                                    // A failed rule is shown and the remaining rules are still
                                    // attempted.
                                    CmlUiUtil.showExceptionDialog(e);
                                }
                            }
                        }
                        catch (RallarelApiMethodException e) {
                            // A failed profile creation is shown, its rules are skipped and the
                            // loop goes on; only RallarelApiMethodException is caught here, so
                            // RallarelApiException still escapes.
                            CmlUiUtil.showExceptionDialog(e);
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * Creates each user-created storage profile on every destination that lacks an equal one.
     */
    public static void inheritStorageProfiles(StorageCenter sourceStorageCenter, Collection<StorageCenter> destStorageCenters, CmlMethodDialogPanel dialogPanel, CmlProgressPanel refreshPanel) throws RallarelApiException, RallarelApiMethodException {
        for (ScStorageProfile profile: sourceStorageCenter.getStorageProfileList(ConnectionManager.getService())) {
            if (profile.isUserCreated()) {
                for (StorageCenter destSc: destStorageCenters) {
                    ScStorageProfile[] destProfiles = destSc.getStorageProfileList(ConnectionManager.getService());
                    boolean duplicate = false;
                    for (ScStorageProfile destProfile: destProfiles) {
                        // A destination profile counts as equal when the name, RAID type and all
                        // three tier flags match; no other field is compared.
                        if (destProfile.isUseTier1Storage() == profile.isUseTier1Storage() && destProfile.isUseTier2Storage() == profile.isUseTier2Storage() && destProfile.isUseTier3Storage() == profile.isUseTier3Storage() && destProfile.getName().equals(profile.getName()) && destProfile.getRaidTypeUsed() == profile.getRaidTypeUsed()) {
                            duplicate = true;
                            break;
                        }
                    }
                    if (!duplicate) {
                        // Every compared field is passed to the create method, so a profile made
                        // here matches on later checks.
                        ScStorageProfile.ScStorageProfileCreateMethod method = ScStorageProfile.getCreateMethod(ConnectionManager.getService(), profile.getName(), profile.getRaidTypeUsed(), destSc, profile.isUseTier1Storage(), profile.isUseTier2Storage(), profile.isUseTier3Storage());
                        try {
                            CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                        }
                        catch (RallarelApiMethodException e) {
                            // A failed creation is shown and the remaining destinations are still
                            // processed.
                            CmlUiUtil.showExceptionDialog(e);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Copies every replication QoS node; unlike the profile methods there is no user-created
     * filter.
     */
    public static void inheritQosNodes(StorageCenter sourceStorageCenter, Collection<StorageCenter> destStorageCenters, CmlMethodDialogPanel dialogPanel, CmlProgressPanel refreshPanel) throws RallarelApiException, RallarelApiMethodException {
        for (ScReplicationQosNode qosNode: sourceStorageCenter.getReplicationQosNodeList(ConnectionManager.getService())) {
            for (StorageCenter destSc: destStorageCenters) {
                ScReplicationQosNode[] destQosNodes = destSc.getReplicationQosNodeList(ConnectionManager.getService());
                boolean duplicate = false;
                for (ScReplicationQosNode destQosNode: destQosNodes) {
                    ScReplicationQosAdvancedSettings qosAdvancedSettings = qosNode.getAdvancedSettings();
                    ScReplicationQosAdvancedSettings destQosAdvancedSettings = destQosNode.getAdvancedSettings();
                    // A node counts as equal when bandwidth limiting, link speed, name and all six
                    // advanced IO and sector limits match.
                    if (destQosNode.isBandwidthLimited() == qosNode.isBandwidthLimited() && 
                        destQosNode.getLinkSpeed().equals(qosNode.getLinkSpeed()) &&
                        destQosNode.getName().equals(qosNode.getName()) &&
                        destQosAdvancedSettings.getDestinationMaxIoCount() == qosAdvancedSettings.getDestinationMaxIoCount() &&
                        destQosAdvancedSettings.getDestinationMaxSectorCount() == qosAdvancedSettings.getDestinationMaxSectorCount() &&
                        destQosAdvancedSettings.getGlobalMaxIoCount() == qosAdvancedSettings.getGlobalMaxIoCount() &&
                        destQosAdvancedSettings.getGlobalMaxSectorPerIo() == qosAdvancedSettings.getGlobalMaxSectorPerIo() &&
                        destQosAdvancedSettings.getQueuePassMaxIoCount() == qosAdvancedSettings.getQueuePassMaxIoCount() &&
                        destQosAdvancedSettings.getQueuePassMaxSectorCount() == qosAdvancedSettings.getQueuePassMaxSectorCount()) {
                        duplicate = true;
                        break;
                    }
                }
                if (!duplicate) {
                    // Create takes only link speed and name; bandwidth limiting is set on it
                    // before submission.
                    ScReplicationQosNode.ScReplicationQosNodeCreateMethod method = ScReplicationQosNode.getCreateMethod(ConnectionManager.getService(), qosNode.getLinkSpeed(), qosNode.getName(), destSc);
                    method.setBandwidthLimited(qosNode.isBandwidthLimited());
                    try {
                        // The created node must be returned because the advanced limits are
                        // applied by a second modify on that node.
                        ScReplicationQosNode returnObj = CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScReplicationQosNode.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
                        ScReplicationQosNode.ScReplicationQosNodeModifyMethod modifyMethod = returnObj.getModifyMethod(ConnectionManager.getService());
                        // The source node's advanced settings object is passed straight to the
                        // modify method.
                        modifyMethod.setAdvancedSettings(qosNode.getAdvancedSettings());
                        CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), modifyMethod.startMethodAsync(), refreshPanel);
                    }
                    catch (RallarelApiMethodException e) {
                        // If creation fails the modify is never tried; either failure is shown and
                        // the loop continues.
                        CmlUiUtil.showExceptionDialog(e);
                    }
                }
            }
        }
    }
    
    /**
     * Copies the password policy, from length, age and history limits to lockout and expiry
     * warning, to each destination.
     */
    public static void inheritPasswordConfiguration(StorageCenter sourceStorageCenter, Collection<StorageCenter> destStorageCenters, CmlMethodDialogPanel dialogPanel, CmlProgressPanel refreshPanel) throws RallarelApiException, RallarelApiMethodException {
        ScPasswordConfiguration passwordConfig = sourceStorageCenter.getPasswordConfiguration(ConnectionManager.getService());
        for (StorageCenter destSc: destStorageCenters) {
            ScPasswordConfiguration destPasswordConfig = destSc.getPasswordConfiguration(ConnectionManager.getService());
            ScPasswordConfiguration.ScPasswordConfigurationModifyMethod modifyMethod = destPasswordConfig.getModifyMethod(ConnectionManager.getService());
            modifyMethod.setEnabled(passwordConfig.isEnabled());
            modifyMethod.setHistoryRetained(passwordConfig.getHistoryRetained());
            modifyMethod.setMinLength(passwordConfig.getMinLength());
            modifyMethod.setAccountLockoutThreshold(passwordConfig.getAccountLockoutThreshold());
            modifyMethod.setComplexityEnabled(passwordConfig.isComplexityEnabled());
            modifyMethod.setMinAge(passwordConfig.getMinAge());
            modifyMethod.setMaxAge(passwordConfig.getMaxAge());
            modifyMethod.setExpirationWarningTime(passwordConfig.getExpirationWarningTime());
            modifyMethod.setExpirationWarningMessage(passwordConfig.getExpirationWarningMessage());
            try {
                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), modifyMethod.startMethodAsync(), refreshPanel);
            }
            catch (RallarelApiMethodException e) {
                // A failed modify is shown and the remaining destinations are still processed.
                CmlUiUtil.showExceptionDialog(e);
            }
        }
    }
    
    /**
     * Copies the support contact record to each destination, only when the source has a first
     * name.
     */
    public static void inheritContactInformation(StorageCenter sourceStorageCenter, Collection<StorageCenter> destStorageCenters, CmlMethodDialogPanel dialogPanel, CmlProgressPanel refreshPanel) throws RallarelApiException, RallarelApiMethodException {
        ScSupportAssistContactInformation contactInfo = sourceStorageCenter.getSupportAssistContactInformation(ConnectionManager.getService());
        // A null or empty first name skips the whole loop, so no destination changes. Example:
        // first name "" copies nothing.
        if (contactInfo.getFirstName() != null && !contactInfo.getFirstName().isEmpty()) {
            for (StorageCenter destSc: destStorageCenters) {
                ScSupportAssistContactInformation destContactInfo = destSc.getSupportAssistContactInformation(ConnectionManager.getService());
                ScSupportAssistContactInformation.ScSupportAssistContactInformationModifyMethod modifyMethod = destContactInfo.getModifyMethod(ConnectionManager.getService());
                modifyMethod.setAddressCityOrTown(contactInfo.getAddressCityOrTown());
                modifyMethod.setAddressCountryOrTerritory(contactInfo.getAddressCountryOrTerritory());
                modifyMethod.setAddressLine1(contactInfo.getAddressLine1());
                modifyMethod.setAddressLine2(contactInfo.getAddressLine2());
                modifyMethod.setAddressLine3(contactInfo.getAddressLine3());
                modifyMethod.setAddressStateOrProvinceOrRegion(contactInfo.getAddressStateOrProvinceOrRegion());
                modifyMethod.setAddressZipOrPostalCode(contactInfo.getAddressZipOrPostalCode());
                modifyMethod.setAlternateEmailAddress(contactInfo.getAlternateEmailAddress());
                modifyMethod.setAlternatePhoneNumber(contactInfo.getAlternatePhoneNumber());
                modifyMethod.setCompanyName(contactInfo.getCompanyName());
                modifyMethod.setCountryOrTerritory(contactInfo.getCountryOrTerritory());
                modifyMethod.setEmailAddress(contactInfo.getEmailAddress());
                modifyMethod.setFirstName(contactInfo.getFirstName());
                modifyMethod.setLastName(contactInfo.getLastName());
                modifyMethod.setPhoneNumber(contactInfo.getPhoneNumber());
                modifyMethod.setPreferredContactEndTime(contactInfo.getPreferredContactEndTime());
                modifyMethod.setPreferredContactMethod(contactInfo.getPreferredContactMethod());
                modifyMethod.setPreferredContactStartTime(contactInfo.getPreferredContactStartTime());
                modifyMethod.setPreferredContactTimeZone(contactInfo.getPreferredContactTimeZone());
                modifyMethod.setPreferredEmailLanguage(contactInfo.getPreferredEmailLanguage());
                // The email opt-in flag is copied with the address, phone and contact-time fields.
                modifyMethod.setReceiveEmailsFromDell(contactInfo.isReceiveEmailsFromDell());
                
                try {
                    CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), modifyMethod.startMethodAsync(), refreshPanel);
                }
                catch (RallarelApiMethodException e) {
                    // A failed modify is shown and the remaining destinations are still processed.
                    CmlUiUtil.showExceptionDialog(e);
                }
            }
        }
    }
}
