package com.rallarel.client.storagecenter.dialogs.portablevolume;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScPortableVolume;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Wizard panel that lists the portable-volume create-method entries, with one column per attribute
 * of each entry and the destination volume's folder, storage type and storage profile shown by
 * name.
 */
public class ReplicationBaselineWizard extends CmlWizardDialogPanel {

    // Caches of the volume folder, storage type and storage profile for each create-method entry
    private final HashMap<CmlApiUiObject<?>, ScVolumeFolder> pvMethodVolumeFolders = new HashMap<>();
    private final HashMap<CmlApiUiObject<?>, ScStorageType> pvMethodStorageTypes = new HashMap<>();
    private final HashMap<CmlApiUiObject<?>, ScStorageProfile> pvMethodStorageProfiles = new HashMap<>();

    /**
     * Puts together a list of columns that pertain to the created volumes.
     *
     * @return A list of columns that include information about the created volumes
     */
    public ArrayList<CmlApiUiColumn> getCreateMethodColumns() {
        // The instance lock is held only while the column list is built; the cell methods of the
        // columns run later, outside this lock.
        synchronized ( ReplicationBaselineWizard.this ) {

            ArrayList<CmlApiUiColumn> createMethodColumns = new ArrayList<CmlApiUiColumn>();

            // Source Volume
            createMethodColumns.add(new CmlApiUiColumn((RallarelApiAttribute) ScPortableVolume.ScPortableVolumeCreateMethod.gSourceVolume, 200, true));

            // Destination Volume (Attr)
            createMethodColumns.add(new CmlApiUiColumn(ScPortableVolume.ScPortableVolumeCreateMethod.gDestinationVolumeAttributes, 200, ClientCatalog.getMessage("REPL_DestinationVolume")) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    // Every destination column shows an empty string when the row has no API
                    // object or its attribute is not an ScVolumeCreateAttributes.
                    String retVal = "";

                    RallarelEmApiObject apiObject = getApiObject(object);
                    if (apiObject != null) {
                        Object obj = apiObject.getAttributeObject(apiAttribute);
                        if (obj instanceof ScVolumeCreateAttributes) {
                            ScVolumeCreateAttributes scVolCreate = (ScVolumeCreateAttributes) obj;
                            retVal = scVolCreate.getName();
                        }
                    }

                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    // Sorting uses the displayed name, so all rows that show an empty string sort
                    // together.
                    return getStringValue(object);
                }
            });

            // Destination Volume Folder (Attr)
            createMethodColumns.add(new CmlApiUiColumn(ScPortableVolume.ScPortableVolumeCreateMethod.gDestinationVolumeAttributes, 100, ClientCatalog.getMessage("REPL_VolumeFolder")) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = "";

                    // The hash code is logged because the cache below is looked up by this row
                    // object, so a row whose equals/hashCode differs from the stored key will not
                    // find its entry.
                    ClientLoggingUtil.logMessage("Getting VolumeFolder for ScVolumeCreateAttributes [Class: " + object.getClass().getName() + "][HashCode: " + object.hashCode() + "]");

                    // A cached folder is used as is; only when no folder is mapped for this row is
                    // it resolved from the create attributes.
                    ScVolumeFolder volumeFolder = pvMethodVolumeFolders.get(object);
                    if (volumeFolder == null) {
                        RallarelEmApiObject apiObject = getApiObject(object);
                        if (apiObject != null) {
                            Object obj = apiObject.getAttributeObject(apiAttribute);
                            if (obj instanceof ScVolumeCreateAttributes) {
                                ScVolumeCreateAttributes scVolCreate = (ScVolumeCreateAttributes) obj;
                                RallarelApiObjectInstance<ScVolumeFolder> volumeFolderInstance = scVolCreate.getVolumeFolder();
                                // A create entry with no volume folder set leaves the cell empty.
                                if (volumeFolderInstance != null) {
                                    try {
                                        // This is a call through the current service connection,
                                        // made while the cell value is being read.
                                        volumeFolder = volumeFolderInstance.getApiObject(ConnectionManager.getService());
                                    } catch (RallarelApiMethodException e) {
                                        // A failed lookup is only printed, and the cell falls back
                                        // to an empty string instead of failing the table.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    // The folder is null here if it was neither cached nor resolved, so the cell
                    // stays empty.
                    if (volumeFolder != null) {
                        retVal = volumeFolder.getName();
                    }

                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }
            });

            // Destination Volume Storage Type (Attr)
            createMethodColumns.add(new CmlApiUiColumn(ScPortableVolume.ScPortableVolumeCreateMethod.gDestinationVolumeAttributes, 150, ClientCatalog.getMessage("REPL_StorageType")) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = "";

                    ClientLoggingUtil.logMessage("Getting StorageType for ScVolumeCreateAttributes [Class: " + object.getClass().getName() + "][HashCode: " + object.hashCode() + "]");

                    // Same lookup order as the folder column: the mapped storage type first, then
                    // the instance from the create attributes resolved through the service; any
                    // miss or failure gives an empty cell.
                    ScStorageType storageType = pvMethodStorageTypes.get(object);
                    if (storageType == null) {
                        RallarelEmApiObject apiObject = getApiObject(object);
                        if (apiObject != null) {
                            Object obj = apiObject.getAttributeObject(apiAttribute);
                            if (obj instanceof ScVolumeCreateAttributes) {
                                ScVolumeCreateAttributes scVolCreate = (ScVolumeCreateAttributes) obj;
                                RallarelApiObjectInstance<ScStorageType> storageTypeInstance = scVolCreate.getStorageType();
                                if (storageTypeInstance != null) {
                                    try {
                                        // This is a call through the current service connection
                                        // for each uncached row.
                                        storageType = storageTypeInstance.getApiObject(ConnectionManager.getService());
                                    } catch (RallarelApiMethodException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    if (storageType != null) {
                        retVal = storageType.getName();
                    }

                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }
            });

            // Destination Volume Storage Profile (Attr)
            createMethodColumns.add(new CmlApiUiColumn(ScPortableVolume.ScPortableVolumeCreateMethod.gDestinationVolumeAttributes, 120, ClientCatalog.getMessage("REPL_StorageProfile")) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    String retVal = "";

                    ClientLoggingUtil.logMessage("Getting StorageProfile for ScVolumeCreateAttributes [Class: " + object.getClass().getName() + "][HashCode: " + object.hashCode() + "]");

                    // Same lookup order as the folder column: the mapped storage profile first,
                    // then the instance from the create attributes resolved through the service;
                    // any miss or failure gives an empty cell.
                    ScStorageProfile storageProfile = pvMethodStorageProfiles.get(object);
                    if (storageProfile == null) {
                        RallarelEmApiObject apiObject = getApiObject(object);
                        if (apiObject != null) {
                            Object obj = apiObject.getAttributeObject(apiAttribute);
                            if (obj instanceof ScVolumeCreateAttributes) {
                                ScVolumeCreateAttributes scVolCreate = (ScVolumeCreateAttributes) obj;
                                RallarelApiObjectInstance<ScStorageProfile> storageProfileInstance = scVolCreate.getStorageProfile();
                                if (storageProfileInstance != null) {
                                    try {
                                        // This is a call through the current service connection
                                        // for each uncached row.
                                        storageProfile = storageProfileInstance.getApiObject(ConnectionManager.getService());
                                    } catch (RallarelApiMethodException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    if (storageProfile != null) {
                        retVal = storageProfile.getName();
                    }

                    return retVal;
                }

                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }
            });

            // Replication Type
            createMethodColumns.add(new CmlApiUiColumn(ScPortableVolume.ScPortableVolumeCreateMethod.gReplicationType, 80, false));

            // Replicate Active Replay
            createMethodColumns.add(new CmlApiUiColumn((RallarelApiAttribute) ScPortableVolume.ScPortableVolumeCreateMethod.gReplicateActiveReplay, 120, false));

            // Replay History
            createMethodColumns.add(new CmlApiUiColumn((RallarelApiAttribute) ScPortableVolume.ScPortableVolumeCreateMethod.gCopyReplayHistory, 120, false));

            // Deduplication
            createMethodColumns.add(new CmlApiUiColumn((RallarelApiAttribute) ScPortableVolume.ScPortableVolumeCreateMethod.gDeduplication, 80, false));

            // QoS Node
            createMethodColumns.add(new CmlApiUiColumn((RallarelApiAttribute) ScPortableVolume.ScPortableVolumeCreateMethod.gQoSNode, 100, false));

            // Returns a new list on every call, so the caller can change it without affecting
            // other callers.
            return createMethodColumns;
        }
    }

}
