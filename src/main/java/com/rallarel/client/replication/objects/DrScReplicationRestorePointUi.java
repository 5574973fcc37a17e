/*
 * Presents one disaster-recovery replication restore point in the client's tables and in its
 * right-click menu. Five class-wide column lists, each built lazily, describe different table
 * views. Their columns read the row's restore-point API object and, for wizard views, the activate
 * or restore settings stored in this object's fields. getMenu either hands off to an attached
 * activate or recover wizard or builds its own menu. In that menu, items appear only when the
 * source or destination Storage Center service is available, and they are gated by shared
 * validators that setValidators creates once. Selecting an item opens the matching dialog on the
 * first selected row and then refreshes the replication viewer, while delete runs over every
 * selected row.
 */
package com.rallarel.client.replication.objects;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.ReplicationRestorePointStateEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.DrActivateSettings;
import com.rallarel.api.methodobjects.DrRestoreSettings;
import com.rallarel.api.objects.disasterrecovery.DrScReplicationRestorePoint;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.client.Client;
import com.rallarel.client.replication.dialogs.DrActivateRestorePointDialog;
import com.rallarel.client.replication.dialogs.DrRecoverRestorePointDialog;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Each instance wraps one DrScReplicationRestorePoint and adds per-row wizard and settings state
 * on top of it. That state changes both what the table columns show and which menu getMenu
 * returns.
 */
@SuppressWarnings("unchecked")
public class DrScReplicationRestorePointUi extends CmlApiUiObject<DrScReplicationRestorePoint>
{
    /**
     * These lists are static and shared by every row and every table. Each getter builds its list
     * once under the class lock and returns the same ArrayList afterwards, so a caller that
     * changes a returned list changes it for all later users.
     */
    private static ArrayList<CmlApiUiColumn> basicScColumns;
    private static ArrayList<CmlApiUiColumn> bothScColumns;
    private static ArrayList<CmlApiUiColumn> activateColumns;
    private static ArrayList<CmlApiUiColumn> preDefineColumns;
    private static ArrayList<CmlApiUiColumn> restoreColumns;
    
    /**
     * These stay null until the first non-wizard getMenu call runs setValidators; after that every
     * instance reuses the same validator objects.
     */
    private static CmlBooleanMenuValidator<DrScReplicationRestorePoint, DrScReplicationRestorePointUi> notDrActivatedVal = null;
    private static CmlEnumMenuValidator<StatusEnum, DrScReplicationRestorePoint, DrScReplicationRestorePointUi> statusUpVal = null;
    private static CmlEnumMenuValidator<StatusEnum, DrScReplicationRestorePoint, DrScReplicationRestorePointUi> statusNotDownVal = null;
    private static CmlEnumMenuValidator<StatusEnum, DrScReplicationRestorePoint, DrScReplicationRestorePointUi> statusNotUpVal = null;
    private static CmlEnumMenuValidator<ReplicationRestorePointStateEnum, DrScReplicationRestorePoint, DrScReplicationRestorePointUi> drAvailVal = null;
    private static CmlEnumMenuValidator<ReplicationRestorePointStateEnum, DrScReplicationRestorePoint, DrScReplicationRestorePointUi> predefineAvailVal = null;
    private static CmlEnumMenuValidator<ReplicationRestorePointStateEnum, DrScReplicationRestorePoint, DrScReplicationRestorePointUi> lvDrAvailVal = null;
    private static CmlEnumMenuValidator<ReplicationRestorePointStateEnum, DrScReplicationRestorePoint, DrScReplicationRestorePointUi> recoveryAvailVal = null;
    private static CmlBooleanMenuValidator<DrScReplicationRestorePoint, DrScReplicationRestorePointUi> isNotLiveVolumeVal = null;
    private static CmlBooleanMenuValidator<DrScReplicationRestorePoint, DrScReplicationRestorePointUi> destAvailableVal = null;
    private static CmlMenuValidator<DrScReplicationRestorePoint, DrScReplicationRestorePointUi> restoreRestartStateVal = null;
    
    /**
     * When either wizard is set, getMenu returns that wizard's menu instead of building its own.
     * The activate wizard is checked first, so it wins if both are set.
     */
    private DrActivateRestorePointDialog.MultiWizard activateWizard;
    private DrRecoverRestorePointDialog.MultiWizard recoverWizard;
    /**
     * Per-row settings read by the settings-based columns. While a field is null, those columns
     * fall back to the column's default text for the field.
     */
    private DrActivateSettings drActivateSettings;
    private DrRestoreSettings restoreSettings;
    
    /**
     * Builds the widest view, with both the source and the destination Storage Center. The delete
     * dialog in getMenu also lists its rows with these columns.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getBothScColumns()
    {
        if (bothScColumns == null)
        {
            bothScColumns = new ArrayList<CmlApiUiColumn>();
            
            // Shows the source Storage Center's name, looked up by serial number through
            // StorageCentersManager. If no StorageCenterUi is known for that serial, the column
            // falls back to the default text for the field. The cast assumes the column only ever
            // displays rows of this class.
            bothScColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gSourceStorageCenter, 175, CmlImageManager.getInstance().getSmallImage("storage_center"))
            {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object)
                {
                    // Sorting uses the displayed name rather than the raw serial, so rows are
                    // ordered by the text the user actually sees.
                    return getStringValue(object);
                }
                
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean checkForNewLine)
                {
                    StorageCenterUi ui = StorageCentersManager.get().getScUi(((DrScReplicationRestorePointUi) object).getApiObject().getSourceScSerialNumber());
                    return ui == null ? super.getStringValue(object, checkForNewLine) : ui.getApiObject().getName();
                }
            });
            
            bothScColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gSourceVolume, 175, true));
            
            // Same lookup as the source column, keyed by the destination serial number instead.
            bothScColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gDestinationStorageCenter, 175, CmlImageManager.getInstance().getSmallImage("storage_center"))
            {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object)
                {
                    return getStringValue(object);
                }
                
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean checkForNewLine)
                {
                    StorageCenterUi ui = StorageCentersManager.get().getScUi(((DrScReplicationRestorePointUi) object).getApiObject().getDestinationScSerialNumber());
                    return ui == null ? super.getStringValue(object, checkForNewLine) : ui.getApiObject().getName();
                }
            });
            
            bothScColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gDestinationVolume, 175, CmlImageManager.getInstance().getSmallImage("volume")));
            bothScColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gDrActivated, 90));
            bothScColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gLiveVolume, 90));
            bothScColumns.add(new CmlApiUiStatusColumn(DrScReplicationRestorePoint.gStatus, 90));
            bothScColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gState, 300));
        }
        
        return bothScColumns;
    }
    
    /**
     * Same columns as getBothScColumns but without the source Storage Center, and with status
     * placed before the DR-activated flag.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns()
    {
        if (basicScColumns == null)
        {
            basicScColumns = new ArrayList<CmlApiUiColumn>();
            
            basicScColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gSourceVolume, 175, true));
            
            // Destination name lookup, with the same fallback to the default field text when the
            // Storage Center is unknown.
            basicScColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gDestinationStorageCenter, 175, CmlImageManager.getInstance().getSmallImage("storage_center"))
            {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object)
                {
                    return getStringValue(object);
                }
                
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean checkForNewLine)
                {
                    StorageCenterUi ui = StorageCentersManager.get().getScUi(((DrScReplicationRestorePointUi) object).getApiObject().getDestinationScSerialNumber());
                    return ui == null ? super.getStringValue(object, checkForNewLine) : ui.getApiObject().getName();
                }
            });
            
            basicScColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gDestinationVolume, 175, CmlImageManager.getInstance().getSmallImage("volume")));
            basicScColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gLiveVolume, 90));
            basicScColumns.add(new CmlApiUiStatusColumn(DrScReplicationRestorePoint.gStatus, 90));
            basicScColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gDrActivated, 90));
            basicScColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gState, 300));
        }
        
        return basicScColumns;
    }
    
    /**
     * Columns for the restore/restart view. The first three come from the restore point itself.
     * The last three come from the row's DrRestoreSettings, so they show real values only after
     * setRestoreSettings has given the row settings.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getRestoreColumns()
    {
        if (restoreColumns == null)
        {
            restoreColumns = new ArrayList<CmlApiUiColumn>();
            
            restoreColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gSourceVolume, 175, true));
            restoreColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gDestinationVolume, 175, CmlImageManager.getInstance().getSmallImage("volume")));
            restoreColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gLiveVolume, 90));
            
            // Formats the flag through the settings field's own toString so the text matches how
            // that field is normally shown. With no settings, the column's default value is used.
            restoreColumns.add(new CmlApiUiColumn(DrRestoreSettings.gReplicateActiveReplay, 75)
            {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object)
                {
                    return getStringValue(object);
                }
                
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean checkForNewLine)
                {
                    DrRestoreSettings settings = ((DrScReplicationRestorePointUi) object).restoreSettings;
                    if (settings != null)
                    {
                        return DrRestoreSettings.gReplicateActiveReplay.toString(settings.isReplicateActiveReplay());
                    }
                    
                    return super.getStringValue(object, checkForNewLine);
                }
            });
            
            // Same pattern as the replicate-active-replay column, applied to the dedup flag.
            restoreColumns.add(new CmlApiUiColumn(DrRestoreSettings.gDedup, 75)
            {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object)
                {
                    return getStringValue(object);
                }
                
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean checkForNewLine)
                {
                    DrRestoreSettings settings = ((DrScReplicationRestorePointUi) object).restoreSettings;
                    if (settings != null)
                    {
                        return DrRestoreSettings.gDedup.toString(settings.isDedup());
                    }
                    
                    return super.getStringValue(object, checkForNewLine);
                }
            });
            
            // Joins the source servers' instance names with commas; for example, servers named A
            // and B give "A, B". An empty but non-null array yields an empty string, not the
            // fallback text.
            restoreColumns.add(new CmlApiUiColumn(DrRestoreSettings.gSourceServerList, 175, ClientCatalog.getMessage("SC_Server"))
            {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object)
                {
                    return getStringValue(object);
                }
                
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean checkForNewLine)
                {
                    DrRestoreSettings settings = ((DrScReplicationRestorePointUi) object).restoreSettings;
                    if (settings != null && settings.getSourceServerList() != null)
                    {
                        StringBuilder sb = new StringBuilder();
                        for (RallarelApiObjectInstance<ScServer> inst : settings.getSourceServerList())
                        {
                            // The separator is added only before the second and later names, so
                            // there is never a leading or trailing comma.
                            if (sb.length() > 0)
                                sb.append(", ");
                            sb.append(inst.getInstanceName());
                        }
                        
                        return sb.toString();
                    }
                    
                    return super.getStringValue(object, checkForNewLine);
                }
                
                // The server icon appears only when at least one source server is listed;
                // otherwise the column's default icon is used.
                @Override
                protected ImageIcon getDisplayIcon(CmlApiUiObject<?> object)
                {
                    DrRestoreSettings settings = ((DrScReplicationRestorePointUi) object).restoreSettings;
                    if (settings != null && settings.getSourceServerList() != null && settings.getSourceServerList().length > 0)
                    {
                        return CmlImageManager.getInstance().getSmallImage("server");
                    }
                    return super.getDisplayIcon(object);
                }
            });
        }
        
        return restoreColumns;
    }
    
    /**
     * Columns for the predefine view, showing the activate settings set up for each row. They
     * match the first five columns of getActivateColumns, without that view's two trailing
     * restore-point columns.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getPreDefineColumns()
    {
        if (preDefineColumns == null)
        {
            preDefineColumns = new ArrayList<CmlApiUiColumn>();
            
            preDefineColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gSourceVolume, 175, true));
            preDefineColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gDestinationVolume, 175, CmlImageManager.getInstance().getSmallImage("volume")));
            
            preDefineColumns.add(new CmlApiUiColumn(DrActivateSettings.gName, 175)
            {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object)
                {
                    return getStringValue(object);
                }
                
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean checkForNewLine)
                {
                    // The name comes from the row's activate settings, not from the restore point,
                    // so it stays at the default text until setDrActivateSettings is called.
                    DrActivateSettings settings = ((DrScReplicationRestorePointUi) object).drActivateSettings;
                    if (settings != null)
                    {
                        return settings.getName();
                    }
                    
                    return super.getStringValue(object, checkForNewLine);
                }
            });
            
            preDefineColumns.add(new CmlApiUiColumn(DrActivateSettings.gServerList, 175, ClientCatalog.getMessage("SC_Server"))
            {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object)
                {
                    return getStringValue(object);
                }
                
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean checkForNewLine)
                {
                    DrActivateSettings settings = ((DrScReplicationRestorePointUi) object).drActivateSettings;
                    // Servers are shown by their current names, resolved through the Storage
                    // Center services rather than taken from the stored instance names.
                    if (settings != null && settings.getServerList() != null)
                    {
                        StringBuilder sb = new StringBuilder();
                        for (RallarelApiObjectInstance<ScServer> inst : settings.getServerList())
                        {
                            // Each instance id is expected to be two dot-separated numbers: the
                            // Storage Center serial, then the server id within it. For example,
                            // "101.7" looks up service 101 and, if that service is available,
                            // server 7. Ids with any other number of parts, unavailable services
                            // and unknown servers are all skipped, so the text can list fewer
                            // servers than the settings hold. The dot is escaped because split
                            // takes a regular expression.
                            String[] vals = inst.getInstanceId().split("\\.");
                            if (vals.length == 2)
                            {
                                StorageCenterService service = StorageCentersManager.get().getScService(Long.parseLong(vals[0]));
                                if (service != null && service.isScAvailable())
                                {
                                    ScServerUi server = service.getScServer(Long.parseLong(vals[1]));
                                    if (server != null)
                                    {
                                        if (sb.length() > 0)
                                            sb.append(", ");
                                        sb.append(server.getApiObject().getName());
                                    }
                                }
                            }
                        }
                        
                        return sb.toString();
                    }
                    
                    return super.getStringValue(object, checkForNewLine);
                }
                
                @Override
                protected ImageIcon getDisplayIcon(CmlApiUiObject<?> object)
                {
                    DrActivateSettings settings = ((DrScReplicationRestorePointUi) object).drActivateSettings;
                    // The icon test uses the raw array length, so a cell can show the server icon
                    // with empty text when none of its servers could be resolved.
                    if (settings != null && settings.getServerList() != null && settings.getServerList().length > 0)
                    {
                        return CmlImageManager.getInstance().getSmallImage("server");
                    }
                    return super.getDisplayIcon(object);
                }
            });
            
            preDefineColumns.add(new CmlApiUiColumn(DrActivateSettings.gReplay, 175)
            {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object)
                {
                    return getStringValue(object);
                }
                
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean checkForNewLine)
                {
                    // Picks one of three texts. If the active replay is used, the field's UI
                    // string is shown. If no replay is chosen, the "UseLastFrozenReplay" message
                    // is shown. Otherwise the chosen replay's instance name is shown.
                    DrActivateSettings settings = ((DrScReplicationRestorePointUi) object).drActivateSettings;
                    if (settings != null)
                    {
                        if (settings.isUseActiveReplay())
                        {
                            return DrActivateSettings.gUseActiveReplay.getUiString();
                        }
                        else if (settings.getReplay() == null)
                        {
                            return ClientCatalog.getMessage("UseLastFrozenReplay");
                        }
                        else
                        {
                            return settings.getReplay().getInstanceName();
                        }
                    }
                    
                    return super.getStringValue(object, checkForNewLine);
                }
                
                @Override
                protected ImageIcon getDisplayIcon(CmlApiUiObject<?> object)
                {
                    DrActivateSettings settings = ((DrScReplicationRestorePointUi) object).drActivateSettings;
                    // The replay icon is shown only in the third case, where a specific replay is
                    // chosen.
                    if (settings != null && !settings.isUseActiveReplay() && settings.getReplay() != null)
                    {
                        return CmlImageManager.getInstance().getSmallImage("replay");
                    }
                    return super.getDisplayIcon(object);
                }
            });
        }
        
        return preDefineColumns;
    }
    
    /**
     * Same settings-based columns as the predefine view, plus the restore point's recommended-sync
     * and sync-mode fields at the end.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getActivateColumns()
    {
        if (activateColumns == null)
        {
            activateColumns = new ArrayList<CmlApiUiColumn>();
            
            activateColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gSourceVolume, 175, true));
            activateColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gDestinationVolume, 175, CmlImageManager.getInstance().getSmallImage("volume")));
            
            activateColumns.add(new CmlApiUiColumn(DrActivateSettings.gName, 175)
            {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object)
                {
                    return getStringValue(object);
                }
                
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean checkForNewLine)
                {
                    DrActivateSettings settings = ((DrScReplicationRestorePointUi) object).drActivateSettings;
                    if (settings != null)
                    {
                        return settings.getName();
                    }
                    
                    return super.getStringValue(object, checkForNewLine);
                }
            });
            
            activateColumns.add(new CmlApiUiColumn(DrActivateSettings.gServerList, 175, ClientCatalog.getMessage("SC_Server"))
            {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object)
                {
                    return getStringValue(object);
                }
                
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean checkForNewLine)
                {
                    // Resolves servers exactly like the predefine view's server column: a two-part
                    // "serial.serverId" id, an available service and a known server are all
                    // required for a name to appear.
                    DrActivateSettings settings = ((DrScReplicationRestorePointUi) object).drActivateSettings;
                    if (settings != null && settings.getServerList() != null)
                    {
                        StringBuilder sb = new StringBuilder();
                        for (RallarelApiObjectInstance<ScServer> inst : settings.getServerList())
                        {
                            String[] vals = inst.getInstanceId().split("\\.");
                            if (vals.length == 2)
                            {
                                StorageCenterService service = StorageCentersManager.get().getScService(Long.parseLong(vals[0]));
                                if (service != null && service.isScAvailable())
                                {
                                    ScServerUi server = service.getScServer(Long.parseLong(vals[1]));
                                    if (server != null)
                                    {
                                        if (sb.length() > 0)
                                            sb.append(", ");
                                        sb.append(server.getApiObject().getName());
                                    }
                                }
                            }
                        }
                        
                        return sb.toString();
                    }
                    
                    return super.getStringValue(object, checkForNewLine);
                }
                
                @Override
                protected ImageIcon getDisplayIcon(CmlApiUiObject<?> object)
                {
                    DrActivateSettings settings = ((DrScReplicationRestorePointUi) object).drActivateSettings;
                    if (settings != null && settings.getServerList() != null && settings.getServerList().length > 0)
                    {
                        return CmlImageManager.getInstance().getSmallImage("server");
                    }
                    return super.getDisplayIcon(object);
                }
            });
            
            activateColumns.add(new CmlApiUiColumn(DrActivateSettings.gReplay, 175)
            {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object)
                {
                    return getStringValue(object);
                }
                
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean checkForNewLine)
                {
                    // Same three-way choice as the predefine replay column: active replay, then
                    // last frozen replay when none is set, then the chosen replay's name.
                    DrActivateSettings settings = ((DrScReplicationRestorePointUi) object).drActivateSettings;
                    if (settings != null)
                    {
                        if (settings.isUseActiveReplay())
                        {
                            return DrActivateSettings.gUseActiveReplay.getUiString();
                        }
                        else if (settings.getReplay() == null)
                        {
                            return ClientCatalog.getMessage("UseLastFrozenReplay");
                        }
                        else
                        {
                            return settings.getReplay().getInstanceName();
                        }
                    }
                    
                    return super.getStringValue(object, checkForNewLine);
                }
                
                @Override
                protected ImageIcon getDisplayIcon(CmlApiUiObject<?> object)
                {
                    DrActivateSettings settings = ((DrScReplicationRestorePointUi) object).drActivateSettings;
                    // The icon appears only when a specific replay has been picked.
                    if (settings != null && !settings.isUseActiveReplay() && settings.getReplay() != null)
                    {
                        return CmlImageManager.getInstance().getSmallImage("replay");
                    }
                    return super.getDisplayIcon(object);
                }
            });
            
            // These two columns read plain restore-point fields and have no settings fallback
            // logic.
            activateColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gRecommendSyncDataCurrent, 175));
            activateColumns.add(new CmlApiUiColumn(DrScReplicationRestorePoint.gSyncMode, 100));
        }
        return activateColumns;
    }
    
    /**
     * Creates every shared validator in one block under the class lock. The null check on
     * statusUpVal guards the whole block because all of the fields are assigned together, so any
     * new validator must also be assigned inside this block.
     */
    private static synchronized void setValidators()
    {
        if (statusUpVal == null)
        {
            // statusUpVal (true) and statusNotUpVal (false) share the same field and value, so the
            // boolean flag alone decides whether the listed values must match or must not match.
            statusUpVal = new CmlEnumMenuValidator<StatusEnum, DrScReplicationRestorePoint, DrScReplicationRestorePointUi>(DrScReplicationRestorePoint.gStatus, true, StatusEnum.Up);
            statusNotUpVal = new CmlEnumMenuValidator<StatusEnum, DrScReplicationRestorePoint, DrScReplicationRestorePointUi>(DrScReplicationRestorePoint.gStatus, false, StatusEnum.Up);
            statusNotDownVal = new CmlEnumMenuValidator<StatusEnum, DrScReplicationRestorePoint, DrScReplicationRestorePointUi>(DrScReplicationRestorePoint.gStatus, false, StatusEnum.Down);
            
            // Uses the same flag as drAvailVal and three of its six states. The volume states
            // NoDestinationVolume, NoSourceOrDestinationVolumes and DestinationNotMapped appear
            // only in drAvailVal, so predefine is gated on fewer states than test or activate.
            predefineAvailVal = new CmlEnumMenuValidator<ReplicationRestorePointStateEnum, DrScReplicationRestorePoint, DrScReplicationRestorePointUi>(DrScReplicationRestorePoint.gState, false,
                    ReplicationRestorePointStateEnum.DestinationStorageCenterDown, ReplicationRestorePointStateEnum.DrActivated, ReplicationRestorePointStateEnum.DrActivating);
            
            drAvailVal = new CmlEnumMenuValidator<ReplicationRestorePointStateEnum, DrScReplicationRestorePoint, DrScReplicationRestorePointUi>(DrScReplicationRestorePoint.gState, false,
                    ReplicationRestorePointStateEnum.NoDestinationVolume, ReplicationRestorePointStateEnum.NoSourceOrDestinationVolumes, ReplicationRestorePointStateEnum.DestinationNotMapped,
                    ReplicationRestorePointStateEnum.DestinationStorageCenterDown, ReplicationRestorePointStateEnum.DrActivated, ReplicationRestorePointStateEnum.DrActivating);
            
            // Built with the true flag over the two source-side states NoSourceVolume and
            // SourceStorageCenterDown. getMenu adds it only to the live-volume variant of the
            // activate item.
            lvDrAvailVal = new CmlEnumMenuValidator<ReplicationRestorePointStateEnum, DrScReplicationRestorePoint, DrScReplicationRestorePointUi>(DrScReplicationRestorePoint.gState, true, ReplicationRestorePointStateEnum.NoSourceVolume,
                    ReplicationRestorePointStateEnum.SourceStorageCenterDown);
            // Used only on the restore/restart item, together with restoreRestartStateVal, which
            // checks the raw numeric state separately.
            recoveryAvailVal = new CmlEnumMenuValidator<ReplicationRestorePointStateEnum, DrScReplicationRestorePoint, DrScReplicationRestorePointUi>(
                    DrScReplicationRestorePoint.gState,
                    true,
                    ReplicationRestorePointStateEnum.NoDestinationVolume,
                    ReplicationRestorePointStateEnum.DestinationNotMapped,
                    ReplicationRestorePointStateEnum.NoReplication,
                    ReplicationRestorePointStateEnum.DrActivated,
                    ReplicationRestorePointStateEnum.NoSourceVolume,
                    ReplicationRestorePointStateEnum.LiveVolumePartiallySetup,
                    ReplicationRestorePointStateEnum.LiveVolumeDown);
            
            // These three check boolean fields: DrActivated and LiveVolume are built with false,
            // and DestinationAvailable with true.
            notDrActivatedVal = new CmlBooleanMenuValidator<DrScReplicationRestorePoint, DrScReplicationRestorePointUi>(DrScReplicationRestorePoint.gDrActivated, false);
            isNotLiveVolumeVal = new CmlBooleanMenuValidator<DrScReplicationRestorePoint, DrScReplicationRestorePointUi>(DrScReplicationRestorePoint.gLiveVolume, false);
            destAvailableVal = new CmlBooleanMenuValidator<DrScReplicationRestorePoint, DrScReplicationRestorePointUi>(DrScReplicationRestorePoint.gDestinationAvailable, true);
            
            // A custom validator for the restore/restart item that decides from the numeric value
            // of the row's state rather than from enum constants.
            restoreRestartStateVal = new CmlMenuValidator<DrScReplicationRestorePoint, DrScReplicationRestorePointUi>()
            {
                @Override
                public boolean isValid(Collection<DrScReplicationRestorePointUi> apiUiObjectList)
                {
                    // only the first selected restore point is checked
                    for (DrScReplicationRestorePointUi uiObj : apiUiObjectList)
                    {
                        ReplicationRestorePointStateEnum state = uiObj.getApiObject().getState();
                        
                        // raw state values for which restore/restart is offered
                        switch (state.getValue())
                        {
                        case 4:
                        case 5:
                        case 7:
                        case 9:
                        case 12:
                        case 13:
                            return true;
                            
                        default:
                            return false;
                            
                        }
                    }
                    
                    // Reached only when the selection is empty, so an empty selection is never
                    // valid.
                    return false;
                }
            };
        }
    }
    
    /**
     * Builds a new menu on every call. A row with an attached wizard gets that wizard's menu, and
     * the validators are not created on that path. Otherwise the items depend on which Storage
     * Center services are present and available at call time: test, predefine and activate need
     * the destination service, restore/restart needs the source service, and delete is always
     * added after a separator.
     */
    @Override
    public CmlMenu<DrScReplicationRestorePoint, DrScReplicationRestorePointUi> getMenu()
    {
        if (activateWizard != null)
        {
            return activateWizard.getRestorePointMenu(this);
        }
        

        if (recoverWizard != null)
        {
            return recoverWizard.getRestorePointMenu(this);
        }
        
        // This must run before the items below, which pass the shared validators; without it, the
        // first call would pass null validators.
        setValidators();
        
        // Either lookup can return null when the client holds no service for that serial; the
        // checks below then leave out that side's items.
        StorageCenterService source = StorageCentersManager.get().getScService(getApiObject().getSourceScSerialNumber());
        StorageCenterService dest = StorageCentersManager.get().getScService(getApiObject().getDestinationScSerialNumber());
        
        final CmlMenu<DrScReplicationRestorePoint, DrScReplicationRestorePointUi> menu = new CmlMenu<DrScReplicationRestorePoint, DrScReplicationRestorePointUi>(true);
        
        if (dest != null && dest.isScAvailable())
        {
            // Test and predefine are offered only for rows that are not live volumes.
            // isNotLiveVolumeVal repeats this condition inside each item's validator set.
            if (!getApiObject().isLiveVolume())
            {
                menu.addMenuItem(
                        ClientCatalog.getMessage("TestDisasterRecovery"), 
                        CmlImageManager.getInstance().getSmallImage("replication", "move"), 
                        false,
                        new CmlMenuItemListener<DrScReplicationRestorePoint, DrScReplicationRestorePointUi>()
                        {
                            @Override
                            public void menuItemSelected(List<DrScReplicationRestorePointUi> objectList)
                            {
                                // Only the first selected row is passed to the dialog, and the
                                // viewer's restore points are refreshed only when the dialog
                                // reports success.
                                if (DrActivateRestorePointDialog.testActivateRestorePoint(objectList.get(0)))
                                {
                                    Client.getPanel().getReplicationViewer().refreshRestorePoints();
                                }
                            }
                        }, 
                        Client.getIsVolumeManagerMenuValidator(), 
                        statusUpVal, statusNotDownVal, drAvailVal, notDrActivatedVal, isNotLiveVolumeVal, destAvailableVal);
                
                // Predefine also requires the primary-data-collector validator, passed in an array
                // together with the volume-manager validator. It drops statusUpVal and drAvailVal
                // in favour of predefineAvailVal.
                menu.addMenuItem(
                        ClientCatalog.getMessage("PredefineDisasterRecoverySite"), 
                        CmlImageManager.getInstance().getSmallImage("replication", "properties"), 
                        false,
                        new CmlMenuItemListener<DrScReplicationRestorePoint, DrScReplicationRestorePointUi>()
                        {
                            @Override
                            public void menuItemSelected(List<DrScReplicationRestorePointUi> objectList)
                            {
                                if (DrActivateRestorePointDialog.preconfigureRestorePoint(objectList.get(0)))
                                {
                                    Client.getPanel().getReplicationViewer().refreshRestorePoints();
                                }
                            }
                        }, 
                        new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), Client.getIsPrimaryDataCollectorMenuValidator() }, 
                        statusNotDownVal, predefineAvailVal, notDrActivatedVal, isNotLiveVolumeVal, destAvailableVal);
            }
            
            // Live-volume rows and ordinary rows get the same activate label, icon and listener;
            // the live-volume branch differs only by adding lvDrAvailVal. Both variants pair
            // statusNotUpVal with statusNotDownVal, the opposite status condition to the test
            // item's statusUpVal.
            if (getApiObject().isLiveVolume())
            {
                menu.addMenuItem(
                        ClientCatalog.getMessage("ActivateDisasterRecoverySite"), 
                        CmlImageManager.getInstance().getSmallImage("replication", "convert"), 
                        false,
                        new CmlMenuItemListener<DrScReplicationRestorePoint, DrScReplicationRestorePointUi>()
                        {
                            @Override
                            public void menuItemSelected(List<DrScReplicationRestorePointUi> objectList)
                            {
                                if (DrActivateRestorePointDialog.activateRestorePoint(objectList.get(0)))
                                {
                                    // After a successful activation, the viewer re-validates
                                    // restore points with false instead of using the plain refresh
                                    // that follows test and predefine.
                                    Client.getPanel().getReplicationViewer().validateRestorePoints(false);
                                }
                            }
                        }, 
                        Client.getIsVolumeManagerMenuValidator(), 
                        statusNotUpVal, statusNotDownVal, drAvailVal, lvDrAvailVal, notDrActivatedVal, destAvailableVal);
            }
            else
            {
                menu.addMenuItem(
                        ClientCatalog.getMessage("ActivateDisasterRecoverySite"), 
                        CmlImageManager.getInstance().getSmallImage("replication", "convert"), 
                        false,
                        new CmlMenuItemListener<DrScReplicationRestorePoint, DrScReplicationRestorePointUi>()
                        {
                            @Override
                            public void menuItemSelected(List<DrScReplicationRestorePointUi> objectList)
                            {
                                if (DrActivateRestorePointDialog.activateRestorePoint(objectList.get(0)))
                                {
                                    Client.getPanel().getReplicationViewer().validateRestorePoints(false);
                                }
                            }
                        }, 
                        Client.getIsVolumeManagerMenuValidator(), 
                        statusNotUpVal, statusNotDownVal, drAvailVal, notDrActivatedVal, destAvailableVal);
            }
            
        }
        
        // Restore/restart depends only on the source service being available; the destination
        // checks above do not affect it.
        if (source != null && source.isScAvailable())
        {
            menu.addMenuItem(ClientCatalog.getMessage("RestoreRestart"),
                    CmlImageManager.getInstance().getSmallImage("replication", "heal"),
                    false,
                    new CmlMenuItemListener<DrScReplicationRestorePoint, DrScReplicationRestorePointUi>()
                    {
                        @Override
                        public void menuItemSelected(List<DrScReplicationRestorePointUi> objectList)
                        {
                            // On success this shows the viewer's progress display rather than
                            // refreshing or re-validating restore points.
                            if (DrRecoverRestorePointDialog.recoveryRestorePoint(objectList.get(0)))
                            {
                                Client.getPanel().getReplicationViewer().showProgress();
                            }
                        }
                    }, 
                    Client.getIsVolumeManagerMenuValidator(),
                    recoveryAvailVal, restoreRestartStateVal);
        }
        
        // The separator is added even when no items precede it, for example when neither service
        // is available.
        menu.addSeparator();
        
        // Unlike the other items, which act only on objectList.get(0), the delete listener handles
        // every selected row, and it is the only item passing true as the third argument. The
        // confirmation dialog lists the rows with getBothScColumns and is sized through
        // CmlUiUtil.getDimension(750, 350).
        menu.addMenuItem(
                ClientCatalog.getMessage("SC_Delete"), 
                CmlImageManager.getInstance().getMiscImage("delete"), 
                true, 
                new CmlMenuItemListener<DrScReplicationRestorePoint, DrScReplicationRestorePointUi>()
                {
                    @Override
                    public void menuItemSelected(final List<DrScReplicationRestorePointUi> objectList)
                    {
                        CmlApiObjectRunMultipleDialog.deleteObjects(CmlUiUtil.getDimension(750, 350), objectList, getBothScColumns(), new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask()
                        {
                            @Override
                            public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException
                            {
                                // Objects are deleted one at a time in selection order. If a
                                // delete throws RallarelApiMethodException, the loop stops,
                                // later objects are not deleted, and the current object's hash is
                                // not flushed.
                                for (DrScReplicationRestorePointUi obj : objectList)
                                {
                                    // Starts the row's delete method asynchronously and passes
                                    // that call to handleAsyncTask together with the progress
                                    // panel before moving on.
                                    CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), obj.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);

                                    // The hash is flushed on the source Storage Center's service;
                                    // rows whose source service is not known to the client skip
                                    // the flush.
                                    StorageCenterService service = StorageCentersManager.get().getScService(obj.getApiObject().getSourceScSerialNumber());
                                    if (service != null)
                                        service.flushScReplicationRestorePointHash();
                                }

                                // Reaching this line means every delete call returned without an
                                // exception, so the dialog is told the task finished OK.
                                return CmlDialog.CmlDialogAnswer.okay();
                            }
                            
                            @Override
                            public void onFinishCallback(CmlDialog.CmlDialogReturn retVal)
                            {
                                // Restore points are re-validated only when the dialog ended with
                                // OKAY; any other outcome leaves the viewer as it is.
                                if (retVal == CmlDialog.CmlDialogReturn.OKAY)
                                {
                                    Client.getPanel().getReplicationViewer().validateRestorePoints(false);
                                }
                            }
                        });
                    }
                }, 
                new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), Client.getIsPrimaryDataCollectorMenuValidator() }, 
                statusNotUpVal);
        
        return menu;
    }
    
    /**
     * The base icon key for every restore point; the overlays below add live-volume and status
     * markers on top of it.
     */
    @Override
    public String getImageString()
    {
        return "replication";
    }

    /**
     * The live_volume overlay, when present, is placed first in the list. addStatusOverlays then
     * appends the status overlays to the same list, with null passed as its second argument.
     */
    @Override
    public Collection<String> getImageOverlayStrings()
    {
        ArrayList<String> overlays = new ArrayList<String>();
        if (getApiObject().isLiveVolume())
            overlays.add("live_volume");
        addStatusOverlays(getApiObject().getStatus(), null, overlays);
        return overlays;
    }

    public DrActivateRestorePointDialog.MultiWizard getWizard()
    {
        return activateWizard;
    }

    /**
     * Setting a wizard makes getMenu return that wizard's menu for this row; setting null brings
     * back the normal menu.
     */
    public void setWizard(DrActivateRestorePointDialog.MultiWizard wizard)
    {
        this.activateWizard = wizard;
    }

    public DrRecoverRestorePointDialog.MultiWizard getRecoverWizard()
    {
        return recoverWizard;
    }
    
    /**
     * Takes effect only while no activate wizard is set, because getMenu checks the activate
     * wizard first.
     */
    public void setRecoverWizard(DrRecoverRestorePointDialog.MultiWizard w)
    {
        this.recoverWizard = w;
    }

    public DrActivateSettings getDrActivateSettings()
    {
        return drActivateSettings;
    }

    /**
     * Read by the name, server-list and replay columns of the predefine and activate views; null
     * makes those columns show their default text.
     */
    public void setDrActivateSettings(DrActivateSettings drActivateSettings)
    {
        this.drActivateSettings = drActivateSettings;
    }

    public DrRestoreSettings getRestoreSettings()
    {
        return restoreSettings;
    }

    /**
     * Read by the replicate-active-replay, dedup and source-server columns of the restore view;
     * null makes those columns show their default text.
     */
    public void setRestoreSettings(DrRestoreSettings restoreSettings)
    {
        this.restoreSettings = restoreSettings;
    }
    
}
