/*
 * Supplies the I/O panels with historical I/O usage records by handing each request to the
 * matching runGetHistorical call on the API object, passing the shared service and the panel's
 * historical filter. Getters taking a StorageCenter ask for usage across every object of one kind,
 * such as all volumes, servers, disks, controllers or fault domains of one transport. Getters
 * taking one volume, server, disk, port or similar object ask for that object alone. The class
 * keeps no fields, so calls are independent and may come in any order; both the service and the
 * filter are read fresh on every call.
 */
package com.rallarel.client.storagecenter.tabs.io;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScControllerIoUsage;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortIoUsage;
import com.rallarel.api.objects.storagecenter.ScControllerPortType;
import com.rallarel.api.objects.storagecenter.ScControllerPortTypeIoUsage;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.api.objects.storagecenter.ScDiskClass;
import com.rallarel.api.objects.storagecenter.ScDiskClassIoUsage;
import com.rallarel.api.objects.storagecenter.ScDiskIoUsage;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScFaultDomainIoUsage;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerFolder;
import com.rallarel.api.objects.storagecenter.ScServerFolderIoUsage;
import com.rallarel.api.objects.storagecenter.ScServerHba;
import com.rallarel.api.objects.storagecenter.ScServerHbaIoUsage;
import com.rallarel.api.objects.storagecenter.ScServerIoUsage;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageProfileIoUsage;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.ScVolumeFolderIoUsage;
import com.rallarel.api.objects.storagecenter.ScVolumeIoUsage;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.storagecenter.StorageCenterIoUsage;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.util.CmlUiUtil;

/**
 * Each getter fetches historical I/O usage for one object through the shared service from
 * ConnectionManager, using the panel's current historical filter. On a RallarelApiException or
 * RallarelApiMethodException it shows an error dialog and returns an empty array of the method's
 * element type. Callers therefore cannot tell a failed request from a time range with no samples.
 * Any other exception is not caught here and reaches the caller.
 */
public class IoUsageIoManager implements ScIoManager {
    /**
     * Usage for the storage center as a whole rather than for its parts. Because the filter is
     * taken from the panel at call time, a panel that changes its range and calls again gets
     * records for the new range with no reset needed here.
     */
    @Override
    public StorageCenterIoUsage[] getStorageCenterStats(final StorageCenter obj, final ScAbstractIoPanel ioPanel) {
        try {
            // The result is held in a local only to be returned; whatever the API hands back,
            // including a null, goes to the caller unchanged, since only the two caught exceptions
            // lead to the empty array.
            StorageCenterIoUsage[] ioUsage = obj.runGetHistoricalIoUsage(ConnectionManager.getService(), ioPanel.getHistoricalFilter());
            return ioUsage;
        } catch (RallarelApiException e) {
            // Showing the dialog here means the caller never sees the exception, so a panel needs
            // no error handling of its own for these two types.
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        // Reached only after one of the catches has run. A new zero-length array is built on each
        // failure, so a caller can loop over the result without a null check; for example, a loop
        // over a failed fetch simply runs zero times.
        return new StorageCenterIoUsage[0];
    }

    /**
     * Usage for every volume of the storage center comes back typed as volume folder records, not
     * as ScVolumeIoUsage. The empty fallback uses the same folder type so the declared return type
     * holds on both paths.
     */
    @Override
    public ScVolumeFolderIoUsage[] getStorageCenterVolumeStats(final StorageCenter obj, final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalAllVolumeIoUsage(ConnectionManager.getService(),
                                                        ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScVolumeFolderIoUsage[0];
    }

    /**
     * Usage for all servers comes back as server folder records, matching the type
     * getServerFolderStats returns for a single folder.
     */
    @Override
    public ScServerFolderIoUsage[] getStorageCenterServerStats(final StorageCenter obj, final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalAllServerIoUsage(ConnectionManager.getService(),
                                                        ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScServerFolderIoUsage[0];
    }

    /**
     * Remote storage centers are reported with the server folder record type as well, so callers
     * read them with the same fields as server folders; the fallback keeps that type.
     */
    @Override
    public ScServerFolderIoUsage[] getStorageCenterRemoteStorageCenterStats(final StorageCenter obj,
                                                                            final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalAllRemoteStorageCenterIoUsage(ConnectionManager.getService(),
                                                                     ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScServerFolderIoUsage[0];
    }

    /**
     * Usage for all disks comes back grouped into disk class records, the same type
     * getDiskClassStats returns for one class, not the per-disk type of getDiskStats.
     */
    @Override
    public ScDiskClassIoUsage[] getStorageCenterDiskStats(final StorageCenter obj, final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalAllDiskIoUsage(ConnectionManager.getService(), ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScDiskClassIoUsage[0];
    }

    /**
     * Covers every fault domain regardless of transport; the three getters below narrow the set by
     * calling a different API method, not by filtering the records here.
     */
    @Override
    public ScFaultDomainIoUsage[] getStorageCenterFaultDomainStats(final StorageCenter obj,
                                                                   final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalAllFaultDomainIoUsage(ConnectionManager.getService(),
                                                             ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScFaultDomainIoUsage[0];
    }

    /**
     * Restricts fault domains to Fibre Channel by choosing the API call; the result uses the
     * shared fault domain record type, so one panel can show any of these four getters' results.
     */
    @Override
    public ScFaultDomainIoUsage[] getFibreChannelFaultDomainStats(final StorageCenter obj,
                                                                  final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalAllFibreChannelFaultDomainIoUsage(ConnectionManager.getService(),
                                                                         ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScFaultDomainIoUsage[0];
    }

    /**
     * Same shape as the Fibre Channel variant, with the iSCSI API call choosing which fault
     * domains are returned.
     */
    @Override
    public ScFaultDomainIoUsage[] getIscsiFaultDomainStats(final StorageCenter obj,
                                                           final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalAllIscsiFaultDomainIoUsage(ConnectionManager.getService(),
                                                                  ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScFaultDomainIoUsage[0];
    }

    /**
     * Same shape again, with the SAS API call choosing the set; a storage center with no SAS fault
     * domains would simply return whatever the API returns for that case.
     */
    @Override
    public ScFaultDomainIoUsage[] getSasFaultDomainStats(final StorageCenter obj,
                                                         final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalAllSasFaultDomainIoUsage(ConnectionManager.getService(),
                                                                ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScFaultDomainIoUsage[0];
    }

    /**
     * All controllers at once, using the same record type as getControllerStats, so a panel can
     * fill one table from either call.
     */
    @Override
    public ScControllerIoUsage[] getStorageCenterControllerStats(final StorageCenter obj,
                                                                 final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalAllControllerIoUsage(ConnectionManager.getService(),
                                                            ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScControllerIoUsage[0];
    }

    /**
     * Every storage profile on the storage center, where getStorageProfileStats below asks for a
     * single profile with the same record type.
     */
    @Override
    public ScStorageProfileIoUsage[] getStorageCenterStorageProfileStats(final StorageCenter obj,
                                                                         final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalAllStorageProfileIoUsage(ConnectionManager.getService(),
                                                                ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScStorageProfileIoUsage[0];
    }

    /**
     * From here on each getter asks the passed object itself for its history instead of asking the
     * storage center, so the object decides which records belong to it.
     */
    @Override
    public ScStorageProfileIoUsage[] getStorageProfileStats(final ScStorageProfile obj,
                                                            final ScAbstractIoPanel ioPanel) {
        // A null obj or ioPanel throws a NullPointerException before any request is made; that
        // exception is not one of the two caught types and goes straight to the caller without a
        // dialog.
        try {
            return obj.runGetHistoricalIoUsage(ConnectionManager.getService(), ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScStorageProfileIoUsage[0];
    }

    /**
     * One volume folder's usage, with the same record type that the all-volume call on the storage
     * center returns.
     */
    @Override
    public ScVolumeFolderIoUsage[] getVolumeFolderStats(final ScVolumeFolder obj,
                                                        final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalIoUsage(ConnectionManager.getService(), ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScVolumeFolderIoUsage[0];
    }

    /**
     * The only getter that yields per-volume records; the all-volume call returns folder records
     * instead.
     */
    @Override
    public ScVolumeIoUsage[] getVolumeStats(final ScVolume obj, final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalIoUsage(ConnectionManager.getService(), ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScVolumeIoUsage[0];
    }

    /**
     * A single server folder, sharing its record type with both the all-server and the remote
     * storage center calls.
     */
    @Override
    public ScServerFolderIoUsage[] getServerFolderStats(final ScServerFolder obj, final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalIoUsage(ConnectionManager.getService(), ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScServerFolderIoUsage[0];
    }

    /**
     * One server's own usage, typed per server rather than per folder.
     */
    @Override
    public ScServerIoUsage[] getServerStats(final ScServer obj, final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalIoUsage(ConnectionManager.getService(), ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScServerIoUsage[0];
    }

    /**
     * Usage for one host bus adapter of a server, fetched from the adapter object itself.
     */
    @Override
    public ScServerHbaIoUsage[] getServerHbaStats(final ScServerHba obj, final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalIoUsage(ConnectionManager.getService(), ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScServerHbaIoUsage[0];
    }

    /**
     * A single fault domain of any transport, sharing its record type with the four
     * storage-center-wide fault domain calls.
     */
    @Override
    public ScFaultDomainIoUsage[] getFaultDomainStats(final ScFaultDomain obj, final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalIoUsage(ConnectionManager.getService(), ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScFaultDomainIoUsage[0];
    }

    /**
     * One controller; its records match those of the all-controller call.
     */
    @Override
    public ScControllerIoUsage[] getControllerStats(final ScController obj, final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalIoUsage(ConnectionManager.getService(), ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScControllerIoUsage[0];
    }

    /**
     * Usage for one port of a controller, with its own record type distinct from the controller's.
     */
    @Override
    public ScControllerPortIoUsage[] getControllerPortStats(final ScControllerPort obj,
                                                            final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalIoUsage(ConnectionManager.getService(), ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScControllerPortIoUsage[0];
    }

    /**
     * Usage for one port type, again with its own record type separate from single ports and
     * controllers.
     */
    @Override
    public ScControllerPortTypeIoUsage[] getControllerPortTypeStats(final ScControllerPortType obj,
                                                                    final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalIoUsage(ConnectionManager.getService(), ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScControllerPortTypeIoUsage[0];
    }

    /**
     * One disk class, the same grouping the all-disk call on the storage center uses.
     */
    @Override
    public ScDiskClassIoUsage[] getDiskClassStats(final ScDiskClass obj,
                                                  final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalIoUsage(ConnectionManager.getService(), ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScDiskClassIoUsage[0];
    }

    /**
     * The only getter that yields per-disk records; the empty fallback keeps that per-disk type.
     */
    @Override
    public ScDiskIoUsage[] getDiskStats(final ScDisk obj,
                                        final ScAbstractIoPanel ioPanel) {
        try {
            return obj.runGetHistoricalIoUsage(ConnectionManager.getService(), ioPanel.getHistoricalFilter());
        } catch (RallarelApiException e) {
            CmlUiUtil.showExceptionDialog(e);
        } catch (RallarelApiMethodException e) {
            CmlUiUtil.showExceptionDialog(e);
        }
        return new ScDiskIoUsage[0];
    }

    /**
     * The class has no fields or logger, so this call changes no state and affects none of the
     * getters above.
     */
    @Override
    public void turnDebugLoggingOn() {
        // do nothing
    }
}
