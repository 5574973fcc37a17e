/*
 * Wraps one pending replication request (a plain create, a simulated create, or a conversion of a
 * simulated replication into a real one) as a row for a table panel, and supplies the column sets
 * that render each kind. Each constructor fills one of the three method fields, and which field is
 * non-null steers the attribute lookups the columns make, the dialog the context menu opens and
 * the sibling rows counted when collecting destination volume IDs. The static column lists are
 * built on first request and then shared by every row; their renderers cast the row back to this
 * class and read its fields directly. Menu edits and setters replace the held method and rewrap it
 * through setObject, so the shown API object tracks the field.
 */
package com.rallarel.client.storagecenter.objects.replication;

import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScReplication.ScReplicationConvertToReplicationMethod;
import com.rallarel.api.objects.storagecenter.ScReplication.ScReplicationCreateMethod;
import com.rallarel.api.objects.storagecenter.ScReplication.ScReplicationCreateSimulationMethod;
import com.rallarel.client.Client;
import com.rallarel.client.replication.dialogs.ScReplicationDialog;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiMethodApiUiObject;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;

/** UI representation of ScReplicationCreateMethod objects.*/
public class ScReplicationCreateMethodUi extends CmlApiMethodApiUiObject {
    /**
     * Built lazily by getCreateMethodColumns and then reused for every table showing plain create
     * requests, so the columns must read all per-row state from the object they are handed, never
     * from fields of their own.
     */
    private static ArrayList<CmlApiUiColumn> createMethodColumns;
    private static ArrayList<CmlApiUiColumn> simMethodColumns;
    private static ArrayList<CmlApiUiColumn> convertMethodColumns;
    /**
     * Set by the simulation constructor or setSimMethod; when non-null, getMenu takes the
     * simulation branch before checking the other two method fields.
     */
    private ScReplicationCreateSimulationMethod simMethod;
    private ScReplicationCreateMethod method;
    private ScReplicationConvertToReplicationMethod convertMethod;
    private final StorageCenterUi sourceStorageCenter;
    /**
     * Only the convert constructor sets this; the convert source-volume column reads the source
     * volume name from it instead of from the method's own attributes.
     */
    private ScReplicationUi simReplication;
    /**
     * Resolved volume for the current destination, cached here by the create destination column's
     * getIcon so it is not looked up again on each repaint; it is compared by instance ID and
     * replaced when the destination changes.
     */
    private ScVolumeUi destVolume;
    /**
     * Table holding this row and its siblings; used to gather the other rows' destination IDs and
     * to revalidate and repaint after a menu edit. May be null, and both uses check for that.
     */
    private final CmlTablePanel<CmlApiMethodApiObject, ScReplicationCreateMethodUi> table;

    /**
     * Convert mode: besides the conversion method, keeps the simulated replication being converted
     * so the source-volume column can show its name.
     */
    public ScReplicationCreateMethodUi(ScReplicationConvertToReplicationMethod method, ScReplicationUi repl,
            StorageCenterUi sc, CmlTablePanel<CmlApiMethodApiObject, ScReplicationCreateMethodUi> t) {
        // The API object is wrapped under the "replication" key in all three constructors, so rows
        // of every kind share one image and type key.
        super(method, "replication");
        this.convertMethod = method;
        this.sourceStorageCenter = sc;
        this.table = t;
        this.simReplication = repl;
    }

    /**
     * Plain create mode: simMethod and convertMethod stay null, which sends getMenu to its
     * create-dialog branch.
     */
    public ScReplicationCreateMethodUi(ScReplicationCreateMethod method, StorageCenterUi sc, CmlTablePanel<CmlApiMethodApiObject, ScReplicationCreateMethodUi> t) {
        super(method, "replication");
        this.method = method;
        this.sourceStorageCenter = sc;
        this.table = t;
    }

    /**
     * Simulation mode: getCreateVolumeAttribues returns null for such rows because neither method
     * nor convertMethod is set.
     */
    public ScReplicationCreateMethodUi(ScReplicationCreateSimulationMethod method, StorageCenterUi sc, CmlTablePanel<CmlApiMethodApiObject, ScReplicationCreateMethodUi> t) {
        super(method, "replication");
        this.simMethod = method;
        this.sourceStorageCenter = sc;
        this.table = t;
    }

    /**
     * Shared by the column renderers to reach the destination-volume attributes of a row; the
     * create method wins over the convert method if both happen to be set.
     */
    private static ScVolumeCreateAttributes getCreateVolumeAttribues(CmlApiUiObject<?> object) {
        // The cast assumes the columns are only attached to tables of this class; any other row
        // type would fail here with a ClassCastException.
        ScReplicationCreateMethodUi ui = (ScReplicationCreateMethodUi) object;

        if (ui.method != null) {
            return ui.method.getDestinationVolumeAttributes();
        }

        if (ui.convertMethod != null) {
            return ui.convertMethod.getDestVolumeAttributes();
        }

        // Reached for simulation rows, and the renderers turn this null into an empty string,
        // "False" or no icon.
        return null;
    }

    // Simulate replication method columns...

    public static synchronized ArrayList<CmlApiUiColumn> getSimMethodColumns() {
        // Lazy, synchronized initialization so concurrent first callers build the list only once;
        // later calls return the same list instance.
        if (simMethodColumns == null) {
            simMethodColumns = new ArrayList<CmlApiUiColumn>();

            // These simulation columns use the stock renderer with no overrides, so the cells show
            // the raw attribute values of the wrapped method.
            simMethodColumns.add(new CmlApiUiColumn(ScReplicationCreateSimulationMethod.gSourceVolume, 200, true));
            simMethodColumns.add(new CmlApiUiColumn(ScReplicationCreateSimulationMethod.gType, 100));
            simMethodColumns.add(new CmlApiUiColumn(ScReplicationCreateSimulationMethod.gReplicateActiveReplay, 120, false));
            simMethodColumns.add(new CmlApiUiColumn(ScReplicationCreateSimulationMethod.gDedup, 80, false));
            simMethodColumns.add(new CmlApiUiColumn(ScReplicationCreateSimulationMethod.gSkipInitialSynchronization, 80, false));
            simMethodColumns.add(new CmlApiUiColumn(ScReplicationCreateSimulationMethod.gQosNode, 100, false));
        }

        return simMethodColumns;
    }

    // Existing Convert (from simulated replication to actual replication) method columns...

    public static synchronized ArrayList<CmlApiUiColumn> getConvertMethodColumns() {
        // Same lazy pattern as the other column getters; the list is filled once and every later
        // caller shares it, including any change a caller makes to it.
        if (convertMethodColumns == null) {
            convertMethodColumns = new ArrayList<CmlApiUiColumn>();

            // The label comes from the create method's source-volume attribute, but the cell text
            // is taken from the simulated replication when the row has one.
            convertMethodColumns.add(new CmlApiUiColumn(ScReplicationCreateMethod.gSourceVolume, 200, true) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    // Sorting uses this same string through getComparable, so rows are ordered by
                    // the shown source volume name rather than by the underlying object.
                    ScReplicationCreateMethodUi ui = (ScReplicationCreateMethodUi) object;

                    // Falls back to the stock renderer when the row was not built by the convert
                    // constructor and so has no simulated replication.
                    if ((ui != null) && (ui.simReplication != null))
                        return ui.simReplication.getApiObject().getSourceVolume().getInstanceName();
                    else
                        return super.getStringValue(object);
                }
            });
            // Several columns share the destination-volume-attributes key and differ only in
            // width, label and which field of the attributes they render.
            convertMethodColumns.add(new CmlApiUiColumn(ScReplicationConvertToReplicationMethod.gDestVolumeAttributes, 200, ClientCatalog.getMessage("REPL_DestinationVolume")) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    ScVolumeCreateAttributes attr = getCreateVolumeAttribues(object);

                    // For a conversion the new volume name comes from the attributes of the volume
                    // to be created; a null attributes object shows an empty cell.
                    return (attr == null) ? "" : attr.getName();
                }

                @Override
                public ImageIcon getIcon(CmlApiUiObject<?> object) {
                    ScVolumeCreateAttributes attr = getCreateVolumeAttribues(object);

                    // The volume icon is shown only when there are attributes to describe, so an
                    // empty cell also stays without an icon.
                    return (attr == null) ? null : CmlImageManager.getInstance().getSmallImage("volume");
                }
            });
            convertMethodColumns.add(new CmlApiUiColumn(ScReplicationConvertToReplicationMethod.gDestVolumeAttributes, 200, ClientCatalog.getMessage("REPL_VolumeFolder")) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    ScVolumeCreateAttributes attr = getCreateVolumeAttribues(object);

                    // No attributes means no folder to show, so the cell is blank rather than
                    // falling through to the folder checks.
                    if (attr == null)
                        return "";

                    // See if we are going to use the source volumes folder...
                    if (attr.isCreateSourceVolumeFolderPath()) {
                        // When the new volume is to copy the source volume's folder path there is
                        // no concrete folder yet, so the attribute's UI label is shown wrapped in
                        // double asterisks to set it apart from real folder names.
                        return "**" + ScVolumeCreateAttributes.gCreateSourceVolumeFolderPath.getUiString() + "**";
                    } else {
                        // With no folder set the cell stays blank; otherwise the folder's instance
                        // name is shown.
                        return (attr.getVolumeFolder() == null) ? "" : attr.getVolumeFolder().getInstanceName();
                    }
                }
            });
            convertMethodColumns.add(new CmlApiUiColumn(ScReplicationConvertToReplicationMethod.gDestVolumeAttributes, 150, ClientCatalog.getMessage("REPL_StorageType")) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    ScVolumeCreateAttributes attr = getCreateVolumeAttribues(object);

                    // Either a missing attributes object or a missing storage type gives an empty
                    // cell, so the call on the storage type never sees null.
                    return ((attr == null) || (attr.getStorageType() == null)) ? "" : attr.getStorageType().getInstanceName();
                }
            });
            convertMethodColumns.add(new CmlApiUiColumn(ScReplicationConvertToReplicationMethod.gDestVolumeAttributes, 120, ClientCatalog.getMessage("REPL_StorageProfile")) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    ScVolumeCreateAttributes attr = getCreateVolumeAttribues(object);

                    return ((attr == null) || (attr.getStorageProfile() == null)) ? "" : attr.getStorageProfile().getInstanceName();
                }
            });
            // Transport-type column, rendered from whatever array the method holds for its
            // transport-types attribute.
            convertMethodColumns.add(new CmlApiUiColumn(ScReplicationConvertToReplicationMethod.gTransportTypes, 120, false) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    // Start from the both-transports label; it is kept when the API object is
                    // missing, when the attribute is not an enum array (null included), or when
                    // the array matches none of the three checks, such as an empty array.
                    String retVal = CmlUiMessageCatalog.getMessage("BothFcAndIscsi"); // default, both FC & Iscsi
                    RallarelEmApiObject apiObject = getApiObject(object);
                    if (apiObject != null) {
                        // apiAttribute is the attribute this column was constructed with, here the
                        // convert method's transport types.
                        Object obj = apiObject.getAttributeObject(apiAttribute);
                        if (obj instanceof RallarelApiBaseEnum[]) {
                            RallarelApiBaseEnum[] objArray = (RallarelApiBaseEnum[])obj;
                            // The generic enum array is copied into a typed array so the static
                            // helpers can take it; every element must be a
                            // FrontEndTransportTypeEnum for this copy to work.
                            FrontEndTransportTypeEnum[] transportTypes =
                                    Arrays.copyOf(objArray, objArray.length, FrontEndTransportTypeEnum[].class);
                            // The order matters: the both-check runs first so a mixed array is not
                            // labelled by the single-transport checks. For example, an array
                            // holding only the FibreChannel constant fails the both-check if the
                            // second code is absent and then gets FibreChannelOnly.
                            if (ScReplicationCreateMethodUi.containsBothFcAndIsciTransportTypes(transportTypes)) {
                                retVal = CmlUiMessageCatalog.getMessage("BothFcAndIscsi");
                            } else if (ScReplicationCreateMethodUi.containsFcTransportType(transportTypes)) {
                                retVal = CmlUiMessageCatalog.getMessage("FibreChannelOnly");
                            } else if (ScReplicationCreateMethodUi.containsIscsiTransportType(transportTypes)) {
                                retVal = CmlUiMessageCatalog.getMessage("IscsiOnly");
                            }
                        }
                    }
                    return retVal;
                }
            });

            convertMethodColumns.add(new CmlApiUiColumn(ScReplicationConvertToReplicationMethod.gDestVolumeAttributes, 80, ClientCatalog.getMessage("REPL_ReadCache")) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    ScVolumeCreateAttributes attr = getCreateVolumeAttribues(object);

                    // A missing attributes object is treated the same as read cache off and shows
                    // the False label.
                    return ((attr == null) || (!attr.isReadCache())) ? ClientCatalog.getMessage("REPL_False") : ClientCatalog.getMessage("REPL_True");
                }
            });
            convertMethodColumns.add(new CmlApiUiColumn(ScReplicationConvertToReplicationMethod.gDestVolumeAttributes, 80, ClientCatalog.getMessage("REPL_WriteCache")) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    ScVolumeCreateAttributes attr = getCreateVolumeAttribues(object);

                    return ((attr == null) || (!attr.isWriteCache())) ? ClientCatalog.getMessage("REPL_False") : ClientCatalog.getMessage("REPL_True");
                }
            });
        }

        return convertMethodColumns;
    }

    // Replicate without a simulated replication method...

    public static synchronized ArrayList<CmlApiUiColumn> getCreateMethodColumns() {
        // Built once, like the other column getters; the list covers the plain create options plus
        // the destination details taken from the create method.
        if (createMethodColumns == null) {
            createMethodColumns = new ArrayList<CmlApiUiColumn>();

            // The first argument true on the source column is used the same way in all three
            // column sets, on the source volume column only.
            createMethodColumns.add(new CmlApiUiColumn(ScReplicationCreateMethod.gSourceVolume, 200, true));
            createMethodColumns.add(new CmlApiUiColumn(ScReplicationCreateMethod.gType, 100));
            // The create destination can be either an existing volume or a volume still to be
            // created, so both the text and the icon check for an existing one first.
            createMethodColumns.add(new CmlApiUiColumn(ScReplicationCreateMethod.gDestinationVolumeAttributes, 200, ClientCatalog.getMessage("REPL_DestinationVolume")) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    ScReplicationCreateMethodUi ui = (ScReplicationCreateMethodUi) object;

                    // An existing destination volume takes priority and its instance name is
                    // shown.
                    if ((ui.method != null) && (ui.method.getDestinationVolume() != null)) {
                        return ui.method.getDestinationVolume().getInstanceName();
                    } else {
                        // With no existing destination, the name comes from the attributes for the
                        // new volume, or an empty string if there are none.
                        ScVolumeCreateAttributes attr = getCreateVolumeAttribues(object);
                        return (attr == null) ? "" : attr.getName();
                    }
                }

                @Override
                public ImageIcon getIcon(CmlApiUiObject<?> object) {
                    ScReplicationCreateMethodUi ui = (ScReplicationCreateMethodUi) object;

                    // The icon is resolved only for an existing destination; a row without one
                    // clears the cached volume so a previous destination's icon cannot linger.
                    if ((ui.method != null) && (ui.method.getDestinationVolume() != null)) {
                        // Make sure we are getting the correct destination...

                        if ((ui.destVolume == null) || !ui.destVolume.getApiObject().getInstanceId().equalsIgnoreCase(ui.method.getDestinationVolume().getInstanceId())) {
                            // The instance ID is split into a storage center serial number, used
                            // to find the service, and an index, used to find the volume within
                            // it.
                            StorageCenterService service = StorageCentersManager.get().getScService(StorageCenterService.snFromInstanceId(ui.method.getDestinationVolume().getInstanceId()));
                            // The cache-only lookup reads what the service already holds; if the
                            // service or the volume is not found, destVolume stays null or
                            // unchanged and the generic icon may be used.
                            if (service != null)
                                ui.destVolume = service.getScVolumeCacheOnly(StorageCenterService.indexFromInstanceId(ui.method.getDestinationVolume().getInstanceId()));
                        }
                    } else {
                        // Without an existing destination there is nothing to resolve, and
                        // dropping the cache makes the next destination be looked up again.
                        ui.destVolume = null;
                    }

                    // Falls back to the generic volume image when the destination could not be
                    // resolved, otherwise uses the volume's own small image.
                    return (ui.destVolume == null) ? CmlImageManager.getInstance().getSmallImage("volume") : ui.destVolume.getSmallImage();
                }
            });
            createMethodColumns.add(new CmlApiUiColumn(ScReplicationCreateMethod.gDestinationVolumeAttributes, 200, ClientCatalog.getMessage("REPL_VolumeFolder")) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    ScVolumeCreateAttributes attr = getCreateVolumeAttribues(object);

                    // Same folder logic as the convert column: blank without attributes, the
                    // starred marker for the source-folder path, and otherwise the folder name.
                    if (attr == null)
                        return "";

                    // See if we are going to use the source volumes folder...
                    if (attr.isCreateSourceVolumeFolderPath()) {
                        return "**" + ScVolumeCreateAttributes.gCreateSourceVolumeFolderPath.getUiString() + "**";
                    } else {
                        return (attr.getVolumeFolder() == null) ? "" : attr.getVolumeFolder().getInstanceName();
                    }
                }
            });
            // The storage type and storage profile columns repeat the convert columns' null
            // checks, both reading from the create method's destination attributes.
            createMethodColumns.add(new CmlApiUiColumn(ScReplicationCreateMethod.gDestinationVolumeAttributes, 150, ClientCatalog.getMessage("REPL_StorageType")) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    ScVolumeCreateAttributes attr = getCreateVolumeAttribues(object);

                    return ((attr == null) || (attr.getStorageType() == null)) ? "" : attr.getStorageType().getInstanceName();
                }
            });
            createMethodColumns.add(new CmlApiUiColumn(ScReplicationCreateMethod.gDestinationVolumeAttributes, 120, ClientCatalog.getMessage("REPL_StorageProfile")) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    ScVolumeCreateAttributes attr = getCreateVolumeAttribues(object);

                    return ((attr == null) || (attr.getStorageProfile() == null)) ? "" : attr.getStorageProfile().getInstanceName();
                }
            });
            // Plain attribute columns for the active-replay, dedup and QoS options use the stock
            // renderer.
            createMethodColumns.add(new CmlApiUiColumn(ScReplicationCreateMethod.gReplicateActiveReplay, 120, false));
            createMethodColumns.add(new CmlApiUiColumn(ScReplicationCreateMethod.gDedup, 80, false));
            // Same transport-type rendering as the convert column, reading the create method's
            // transport-types attribute instead.
            createMethodColumns.add(new CmlApiUiColumn(ScReplicationCreateMethod.gTransportTypes, 120, false) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    // The default label also covers an attribute value that is missing or not an
                    // enum array.
                    String retVal = CmlUiMessageCatalog.getMessage("BothFcAndIscsi"); // default, both FC & Iscsi
                    RallarelEmApiObject apiObject = getApiObject(object);
                    if (apiObject != null) {
                        Object obj = apiObject.getAttributeObject(apiAttribute);
                        // An attribute that is not an enum array, null included, skips the checks
                        // and keeps the default label.
                        if (obj instanceof RallarelApiBaseEnum[]) {
                            RallarelApiBaseEnum[] objArray = (RallarelApiBaseEnum[])obj;
                            FrontEndTransportTypeEnum[] transportTypes =
                                    Arrays.copyOf(objArray, objArray.length, FrontEndTransportTypeEnum[].class);
                            if (ScReplicationCreateMethodUi.containsBothFcAndIsciTransportTypes(transportTypes)) {
                                retVal = CmlUiMessageCatalog.getMessage("BothFcAndIscsi");
                            } else if (ScReplicationCreateMethodUi.containsFcTransportType(transportTypes)) {
                                retVal = CmlUiMessageCatalog.getMessage("FibreChannelOnly");
                            } else if (ScReplicationCreateMethodUi.containsIscsiTransportType(transportTypes)) {
                                retVal = CmlUiMessageCatalog.getMessage("IscsiOnly");
                            }
                        }
                    }
                    return retVal;
                }
            });
            createMethodColumns.add(new CmlApiUiColumn(ScReplicationCreateMethod.gQosNode, 100, false));
            // The cache columns treat missing attributes as cache off, showing the False label in
            // both.
            createMethodColumns.add(new CmlApiUiColumn(ScReplicationCreateMethod.gDestinationVolumeAttributes, 80, ClientCatalog.getMessage("REPL_ReadCache")) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    ScVolumeCreateAttributes attr = getCreateVolumeAttribues(object);

                    return ((attr == null) || (!attr.isReadCache())) ? ClientCatalog.getMessage("REPL_False") : ClientCatalog.getMessage("REPL_True");
                }
            });
            createMethodColumns.add(new CmlApiUiColumn(ScReplicationCreateMethod.gDestinationVolumeAttributes, 80, ClientCatalog.getMessage("REPL_WriteCache")) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    ScVolumeCreateAttributes attr = getCreateVolumeAttribues(object);

                    return ((attr == null) || (!attr.isWriteCache())) ? ClientCatalog.getMessage("REPL_False") : ClientCatalog.getMessage("REPL_True");
                }
            });
        }

        return createMethodColumns;
    }

    /** Helper for classes that need to know if a transport type array contains both fc & Iscsi.
     * Note: If the transport types are null, we assume that both types are supported. .*/
    protected static boolean containsBothFcAndIsciTransportTypes(FrontEndTransportTypeEnum[] transportTypes) {
        // Scans the whole array, setting one flag per recognised raw code from getValue and
        // ignoring any other value, so duplicates or extra entries do not change the result.
        boolean fcFound = false;
        boolean iscsiFound = false;
        // A null array counts as both transports; an empty array leaves both flags false and
        // returns false.
        if (transportTypes != null) {
            for (FrontEndTransportTypeEnum transport : transportTypes) {
                // This switch compares raw integer codes, while the two single-transport helpers
                // below compare against the enum constants' values.
                switch (transport.getValue()) {
                    case 2:
                        fcFound = true;
                        break;
                    case 4:
                        iscsiFound = true;
                        break;
                    default:
                        break;
                }
            }
        } else {
            fcFound = true;
            iscsiFound = true;
        }
        // True only when both codes were seen, or when the array was null.
        return fcFound && iscsiFound;
    }

    /** Helper for classes that need to know if a transport type array contains Fc.
     * Note: If the transport types are null, false is returned. .*/
    protected static boolean containsFcTransportType(FrontEndTransportTypeEnum[] transportTypes) {
        // Returns at the first match; null or empty arrays give false, unlike the both-check where
        // null gives true.
        boolean fcFound = false;
        if (transportTypes != null) {
            for (FrontEndTransportTypeEnum transport : transportTypes) {
                // Matching is by numeric value, so any enum instance carrying the FibreChannel
                // value counts, not only the constant itself.
                if (transport.getValue() == FrontEndTransportTypeEnum.FibreChannel.getValue()) {
                    fcFound = true;
                    break;
                }
            }
        }
        return fcFound;
    }

    /** Helper for classes that need to know if a transport type array contains Iscsi.
     * Note: If the transport types are null, false is returned. .*/
    protected static boolean containsIscsiTransportType(FrontEndTransportTypeEnum[] transportTypes) {
        // Mirrors containsFcTransportType: stops at the first iSCSI match, and null or empty input
        // returns false.
        boolean iscsiFound = false;
        if (transportTypes != null) {
            for (FrontEndTransportTypeEnum transport : transportTypes) {
                if (transport.getValue() == FrontEndTransportTypeEnum.Iscsi.getValue()) {
                    iscsiFound = true;
                    break;
                }
            }
        }
        return iscsiFound;
    }

    // Get the list of destination volumes IDs from the table so that they can be passed into the 'create replication' method.

    public List<String> getVolumesInstancesForUsingExisting() {
        // Get the current instance ID so we can exclude it from the list of used volumes...
        String id = "";

        // The convert destination is preferred; if neither method has a destination volume the id
        // stays empty, and then every sibling destination with a non-empty ID is collected.
        if ((convertMethod != null) && (convertMethod.getDestinationVolume() != null)) {
            id = convertMethod.getDestinationVolume().getInstanceId();
        } else if ((method != null) && (method.getDestinationVolume() != null)) {
            id = method.getDestinationVolume().getInstanceId();
        }

        // Order follows the table's object list, and duplicates are kept when two rows point at
        // the same volume.
        ArrayList<String> retList = new ArrayList<String>();

        // With no table the list is empty, so the dialog sees no volumes as already in use.
        if (table != null) {
            Collection<ScReplicationCreateMethodUi> list = table.getObjectList();

            // Only rows of the same kind as this one are compared: a convert row collects convert
            // destinations and a create row collects create destinations, while simulation rows
            // add nothing.
            for (ScReplicationCreateMethodUi ui : list) {
                // Add to list unless it is the current one...
                if ((ui.convertMethod != null) && (convertMethod != null) && (ui.convertMethod.getDestinationVolume() != null)
                        && !ui.convertMethod.getDestinationVolume().getInstanceId().equalsIgnoreCase(id)) {
                    // Any row whose destination ID equals this row's own destination, ignoring
                    // case, is left out, so this row's current volume stays selectable in the
                    // dialog.
                    retList.add(ui.convertMethod.getDestinationVolume().getInstanceId());
                } else if ((ui.method != null) && (method != null) && (ui.method.getDestinationVolume() != null)
                        && !ui.method.getDestinationVolume().getInstanceId().equalsIgnoreCase(id)) {
                    retList.add(ui.method.getDestinationVolume().getInstanceId());
                }
            }
        }

        // The caller passes this list to the dialog as the volumes other pending rows already
        // claim.
        return retList;
    }

    // Context menu for one or more selected methods...

    public CmlMenu<CmlApiMethodApiObject, ScReplicationCreateMethodUi> getMenu() {
        // The menu holds one edit item whose action depends on how many rows are selected and on
        // which method field this row holds.
        CmlMenu<CmlApiMethodApiObject, ScReplicationCreateMethodUi> menu = new CmlMenu<CmlApiMethodApiObject, ScReplicationCreateMethodUi>(true);

        // Edit options...
        menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("replication", "properties"), true,
                new CmlMenuItemListener<CmlApiMethodApiObject, ScReplicationCreateMethodUi>() {
                    // Zero selected rows does nothing beyond the repaint at the end.
                    @Override
                    public void menuItemSelected(List<ScReplicationCreateMethodUi> objectList) {
                        // Show dialog for single selected and pass static for multi

                        if (objectList.size() == 1) {
                            // For a single row the mode checks run in the order simulation,
                            // convert, create, matching the constructor that built this row.
                            if (simMethod != null) {
                                // The dialog gets the current method to prefill its settings and
                                // the sibling destination list so it can tell which volumes are
                                // already claimed.
                                ScReplicationCreateSimulationMethod newMethod = ScReplicationDialog.getCreateOptions(sourceStorageCenter, simMethod, "", getVolumesInstancesForUsingExisting());

                                // A null result means the dialog returned nothing, so the held
                                // method and the displayed object stay as they were.
                                if (newMethod != null) {
                                    simMethod = newMethod;
                                    setObject(new CmlApiMethodApiObject(simMethod));
                                }
                            } else if (convertMethod != null) {
                                // The convert dialog also receives the selected row, which gives
                                // it access to the row's simulated replication.
                                ScReplicationConvertToReplicationMethod newMethod = ScReplicationDialog.getCreateOptions(sourceStorageCenter, convertMethod, "", getVolumesInstancesForUsingExisting(), objectList.get(0));

                                if (newMethod != null) {
                                    convertMethod = newMethod;
                                    setObject(new CmlApiMethodApiObject(convertMethod));
                                }
                            } else {
                                // Null is passed where the dialog takes an optional value ahead of
                                // the create method, and false for its final flag.
                                ScReplicationCreateMethod newMethod = ScReplicationDialog.getCreateOptions(sourceStorageCenter, null, method, "", getVolumesInstancesForUsingExisting(), false);

                                if (newMethod != null) {
                                    method = newMethod;
                                    setObject(new CmlApiMethodApiObject(method));
                                }
                            }
                        } else if (objectList.size() > 1) {
                            // For several rows the chosen dialog gets the whole selection plus
                            // this row's method as the starting settings; the dialog itself
                            // applies the result to the rows.
                            if (simMethod != null) {
                                // Edit settings for simulated replications...
                                ScReplicationDialog.editCreateSimMethods(sourceStorageCenter, objectList, simMethod);
                            } else if (convertMethod != null) {
                                // Convert simulated to non sim replication...
                                ScReplicationDialog.editConvertSimToReplMethods(sourceStorageCenter, objectList, convertMethod);
                            } else {
                                // Edit settings or replications to be created...
                                ScReplicationDialog.editCreateReplMethods(sourceStorageCenter, objectList, method);
                            }
                        }

                        // Refresh table...
                        if (table != null) {
                            // Revalidate and repaint make the cells show the new values, since the
                            // column renderers read the rows' method fields at paint time.
                            table.revalidate();
                            table.repaint();
                        }
                    }
                }, Client.getIsVolumeManagerMenuValidator());

        return menu;
    }

    /**
     * May be null for simulation and convert rows unless setMethod was called.
     */
    public ScReplicationCreateMethod getCreateMethod() {
        return method;
    }

    public ScReplicationCreateSimulationMethod getSimMethod() {
        return simMethod;
    }

    public ScReplicationConvertToReplicationMethod getConvertMethod() {
        return convertMethod;
    }

    /**
     * The field and the wrapped API object are updated together so the columns and the base object
     * agree; each setter replaces only its own field and leaves the other two alone.
     */
    public void setConvertMethod(ScReplicationConvertToReplicationMethod method) {
        this.convertMethod = method;

        setObject(new CmlApiMethodApiObject(method));
    }

    /**
     * Updates the simulation method and rewraps it the same way as the convert setter.
     */
    public void setSimMethod(ScReplicationCreateSimulationMethod method) {
        this.simMethod = method;

        setObject(new CmlApiMethodApiObject(method));
    }

    /**
     * Updates the create method and rewraps it; the destination icon cache is refreshed on the
     * next repaint because it compares instance IDs.
     */
    public void setMethod(ScReplicationCreateMethod method) {
        this.method = method;

        setObject(new CmlApiMethodApiObject(method));
    }

    /**
     * Null unless the row was built by the convert constructor.
     */
    public ScReplicationUi getSimReplication() {
        return simReplication;
    }
}
