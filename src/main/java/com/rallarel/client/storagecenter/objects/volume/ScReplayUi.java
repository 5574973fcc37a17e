/*
 * Wraps a storage center replay for the client UI, supplying its tree icon, overlays, tree weight,
 * context menu and the column sets used by replay tables. Three static column lists (basic,
 * replication and consistency) are each built once on first request under the class lock and then
 * shared by every caller. Per-instance state is a replicating flag, read by the overlay logic, and
 * an optional volume storage usage, read by the percentage column to relate a replay's size to its
 * volume's actual space. The nested ReplayFreezeTimeColumn shows active replays as a label instead
 * of a time and sorts them after every frozen replay.
 */
package com.rallarel.client.storagecenter.objects.volume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ReplaySourceEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScReplay;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeStorageUsage;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScReplayDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlProgressBar;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.object.CmlApiUiTimeColumn;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;

public class ScReplayUi extends CmlApiScUiObject<ScReplay> {
    /**
     * Key under which setVolumeUsage registers the usage as a secondary object of this wrapper.
     */
    public static final String SECONDARY_ATTR_VOLUME_USAGE = "VolumeUsage";

    /**
     * Each list is built lazily by its synchronized getter and then shared by every table that
     * asks for it.
     */
    private static ArrayList<CmlApiUiColumn> basicScColumns;
    private static ArrayList<CmlApiUiColumn> consistencyColumns;
    private static ArrayList<CmlApiUiColumn> replColumns;

    /**
     * Set only through setVolumeUsage; while it is null, the percentage column treats the volume's
     * actual space as zero.
     */
    private ScVolumeStorageUsage volumeUsage;
    /**
     * Read by getImageOverlayStrings to choose the convert overlay.
     */
    private boolean replicating = false;

    public ScReplayUi(ScReplay obj) {
        super(obj);
    }

    public ScReplayUi() {
    }

    public static synchronized ArrayList<CmlApiUiColumn> getReplColumns() {
        // Built once; later calls return the same list instance.
        if (replColumns == null) {
            replColumns = new ArrayList<CmlApiUiColumn>();

            replColumns.add(new ReplayFreezeTimeColumn());
            replColumns.add(new CmlApiUiColumn(ScReplay.gExpireTime, 150) {
                public String getStringValue(CmlApiObject<?> apiObj, boolean isCheckBox) {
                    // Shows the never-expires text for anything that is not a replay wrapper, or
                    // for a replay that is neither active nor set to expire; otherwise the
                    // column's normal rendering of the expire time is used.
                    if ((apiObj == null) || !(apiObj instanceof ScReplayUi)
                            || (!((ScReplayUi) apiObj).getApiObject().isActive() && !((ScReplayUi) apiObj).getApiObject()
                            .isExpires())) {
                        return ClientCatalog.getMessage("NeverExpires");
                    }
                    String value = super.getStringValue(apiObj, isCheckBox);
                    return value;
                }
            });
            replColumns.add(new CmlApiUiColumn(ScReplay.gSize, 60));
            replColumns.add(new CmlApiUiColumn(ScReplay.gDescription, 200));
            replColumns.add(new CmlApiUiColumn(ScReplay.gConsistent, 70));
            replColumns.add(new CmlApiUiColumn(ScReplay.gSource, 70));
        }
        return replColumns;
    }

    public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
        if (basicScColumns == null) {
            basicScColumns = new ArrayList<CmlApiUiColumn>();

            basicScColumns.add(new ReplayFreezeTimeColumn());
            basicScColumns.add(new CmlApiUiColumn(ScReplay.gExpireTime, 150) {
                public String getStringValue(CmlApiObject<?> apiObj, boolean isCheckBox) {
                    // Same expire-time rule as in the replication columns: never-expires text for
                    // non-replays and for replays that are neither active nor expiring.
                    if ((apiObj == null) || !(apiObj instanceof ScReplayUi)
                            || (!((ScReplayUi) apiObj).getApiObject().isActive() && !((ScReplayUi) apiObj).getApiObject()
                            .isExpires())) {
                        return ClientCatalog.getMessage("NeverExpires");
                    }
                    String value = super.getStringValue(apiObj, isCheckBox);
                    return value;
                }
            });
            basicScColumns.add(new CmlApiUiColumn(ScReplay.gSize, 60));
            // Replay size as a percentage of the volume's actual space
            basicScColumns.add(new CmlApiUiProgressColumn(ScReplay.gSize, ScVolumeStorageUsage.gActualSpace, 100,
                    ClientCatalog.getMessage("STORE_PerActual")) {
                @Override
                protected CmlProgressBar.ProgressType getProgressType() {
                    return CmlProgressBar.ProgressType.NORMAL;
                }

                @Override
                protected double getPercentage(CmlApiObject<?> object) {
                    // Objects that are not replay wrappers show an empty bar.
                    if (!(object instanceof ScReplayUi)) {
                        return 0;
                    }
                    long value = 0;
                    long total = 0;
                    try {
                        ScVolumeStorageUsage volumeUsage = ((ScReplayUi) object).volumeUsage;

                        value = ((ScReplay) object.getApiObject()).getSize().getBlockSize();
                        // With no volume usage set, total stays 0.
                        total = volumeUsage == null ? 0 : volumeUsage.getActualSpace().getBlockSize();
                        // Example: a size of 50 blocks against 200 actual blocks gives 25.0. A
                        // zero size returns 0 before any division, and any size above total
                        // returns 100, which also covers a total of 0, so the final division only
                        // runs with total >= value > 0.
                        if (value == 0) {
                            return 0;
                        }
                        if (value > total) {
                            return 100;
                        }
                    } catch (RallarelApiException e) {
                        // Any API failure while reading either size shows an empty bar instead of
                        // propagating.
                        return 0;
                    }
                    return (value * 100d) / total;
                }
            });
            basicScColumns.add(new CmlApiUiColumn(ScReplay.gDescription, 200));
            basicScColumns.add(new CmlApiUiColumn(ScReplay.gSpaceRecovery, 125));
            basicScColumns.add(new CmlApiUiColumn(ScReplay.gConsistent, 70));
            basicScColumns.add(new CmlApiUiColumn(ScReplay.gSource, 70));
            basicScColumns.add(new CmlApiUiColumn(ScReplay.gCreateVolume, 150));
            basicScColumns.add(new CmlApiUiColumn(ScReplay.gReplayProfile, 100));
            basicScColumns.add(new CmlApiUiColumn(ScReplay.gReplayProfileRule, 200));
            basicScColumns.add(new CmlApiUiTimeColumn(ScReplay.gWritesHeldDuration, 125,
                    CmlApiUiTimeColumn.TimeUnit.MICROSECOND, CmlApiUiTimeColumn.TimeUnit.SECOND, "", true));
        }
        return basicScColumns;
    }

    public static synchronized ArrayList<CmlApiUiColumn> getConsistencyColumns() {
        if (consistencyColumns == null) {
            consistencyColumns = new ArrayList<CmlApiUiColumn>();

            // Displays the name of the volume the replay was created from instead of a replay
            // attribute; getApiObject swaps in that volume when it can be found.
            consistencyColumns.add(new CmlApiUiColumn(ScVolume.gName, 200, true) {
                @Override
                protected RallarelEmApiObject getApiObject(CmlApiObject<?> object) {
                    if (object instanceof ScReplayUi) {
                        ScReplayUi replayUi = (ScReplayUi) object;
                        // The volume is looked up through the service for the replay's storage
                        // center, using its cache only; if the service or the cached volume is
                        // missing, the replay itself is returned.
                        StorageCenterService service = StorageCentersManager.get().getScService(
                                replayUi.getApiObject().getScSerialNumber());
                        if (service != null) {
                            ScVolumeUi volumeUi = service.getScVolumeCacheOnly(replayUi.getApiObject()
                                    .getCreateVolumeIndex());
                            if (volumeUi != null) {
                                return volumeUi.getApiObject();
                            }

                        }
                    }
                    return object.getApiObject();
                }

                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    RallarelEmApiObject apiObject = getApiObject(object);

                    Object obj = null;
                    try {
                        // A resolved volume is read through the attribute this column was built
                        // with (the volume name); an unresolved replay falls back to its
                        // createVolume value.
                        if (apiObject instanceof ScVolume) {
                            obj = (apiObject).getAttributeObject(apiAttribute);
                        } else if (apiObject instanceof ScReplay) {
                            obj = ((ScReplay) apiObject).getCreateVolume();
                        }
                    } catch (RallarelApiException e) {
                        // A failed read sorts by its error message text instead of breaking the
                        // comparison.
                        return CmlUiMessageCatalog.getMessage("ApiObjError", e.getMessage());
                    }

                    // Null sorts as an empty string, and values that are not Comparable sort by
                    // their text.
                    if (obj == null) {
                        return "";
                    } else if (obj instanceof Comparable) {
                        return (Comparable<?>) obj;
                    } else {
                        return obj.toString();
                    }
                }

                @Override
                public ImageIcon getIcon(CmlApiUiObject<?> object) {
                    if (object instanceof ScReplayUi) {
                        ScReplayUi replayUi = (ScReplayUi) object;
                        StorageCenterService service = StorageCentersManager.get().getScService(
                                replayUi.getApiObject().getScSerialNumber());
                        if (service != null) {
                            ScVolumeUi volumeUi = service.getScVolumeCacheOnly(replayUi.getApiObject()
                                    .getCreateVolumeIndex());
                            if (volumeUi != null) {
                                return volumeUi.getSmallImage();
                            }

                        }
                    }
                    // No icon is shown when the creating volume is not in the cache.
                    return null;
                }
            });
            consistencyColumns.add(new CmlApiUiColumn(ScReplay.gSize, 60));
            // Same freeze-time behaviour as the other column sets, but built with its icon turned
            // off.
            consistencyColumns.add(new ReplayFreezeTimeColumn(false));
            consistencyColumns.add(new CmlApiUiColumn(ScReplay.gExpireTime, 150) {
                public String getStringValue(CmlApiObject<?> apiObj, boolean isCheckBox) {
                    if ((apiObj == null) || !(apiObj instanceof ScReplayUi)
                            || (!((ScReplayUi) apiObj).getApiObject().isActive() && !((ScReplayUi) apiObj).getApiObject()
                            .isExpires())) {
                        return ClientCatalog.getMessage("NeverExpires");
                    }
                    String value = super.getStringValue(apiObj, isCheckBox);
                    return value;
                }
            });

            consistencyColumns.add(new CmlApiUiColumn(ScReplay.gReplayProfileRule, 200));
            consistencyColumns.add(new CmlApiUiTimeColumn(ScReplay.gWritesHeldDuration, 125,
                    CmlApiUiTimeColumn.TimeUnit.MICROSECOND, CmlApiUiTimeColumn.TimeUnit.SECOND, "", true));
        }
        return consistencyColumns;
    }

    public String getImageString() {
        // Maps the replay's source value to an image key; values without a case fall back to the
        // plain replay image. For value 6 the key also depends on whether the replay is still
        // active.
        switch (getApiObject().getSource().getValue()) {
            case 2:
                return "replay_from_schedule";

            case 3:
                return "replay_from_consistency_group";

            case 4:
                return "replay_from_replication";

            case 5:
                return "replay_from_rms";

            case 6:
                if (getApiObject().isActive()) {
                    return "volume";
                }
                return "replay";

            case 7:
                return "replay_from_unknown";

            default:
                return "replay";
        }
    }

    @Override
    public Collection<String> getImageOverlayStrings() {
        // Being marked for expiration takes precedence over replicating when both hold.
        if (getApiObject().isMarkedForExpiration()) {
            return createSingleOverlayString("status_error");
        } else if (replicating) {
            return createSingleOverlayString("convert");
        }
        return super.getImageOverlayStrings();
    }

    public int getTreeFolderWeight() {
        // Every active replay gets weight 0 and every other replay weight 1, keeping active and
        // frozen replays apart in the tree order.
        if (getApiObject().isActive()) {
            return 0;
        }
        return 1;
    }

    public CmlMenu<ScReplay, ScReplayUi> getMenu() {
        // The menu is rebuilt on each call. Both validators are created once per menu and shared
        // by the two items and the separator; they check the gActive attribute and the OnDemand
        // source value.
        CmlBooleanMenuValidator<ScReplay, ScReplayUi> activeValidator = new CmlBooleanMenuValidator<ScReplay, ScReplayUi>(
                ScReplay.gActive, false);
        CmlEnumMenuValidator<ReplaySourceEnum, ScReplay, ScReplayUi> onDemandValidator = new CmlEnumMenuValidator(
                ScReplay.gSource, false, new ReplaySourceEnum[]{ReplaySourceEnum.OnDemand});

        CmlMenu<ScReplay, ScReplayUi> menu = new CmlMenu<ScReplay, ScReplayUi>(true);


        menu.addMenuItem(ClientCatalog.getMessage("SC_Expire"), CmlImageManager.getInstance().getMiscImage("delete"),
                true, new CmlMenuItemListener<ScReplay, ScReplayUi>() {
                    public void menuItemSelected(List<ScReplayUi> objectList) {
                        // The first selected replay's service supplies the storage center, so the
                        // selection must be non-empty; the viewer is refreshed only when expire
                        // reports true.
                        if (ScReplayDialog.expire(objectList,
                                objectList.get(0).getScService().getSc().getApiObject())) {
                            Client.getPanel().getStorageViewer().refreshLastSelected();
                        }
                    }
                }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
                        StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, new CmlMenuValidator[]{
                        activeValidator, onDemandValidator});
        menu.addSeparator(new CmlBasicMenuValidator[]{StorageCentersManager.get().getScUserAdminOrVmMenuValidator()},
                new CmlMenuValidator[]{activeValidator});

        menu.addMenuItem(ClientCatalog.getMessage("SC_CreateLocalRecovery"),
                CmlImageManager.getInstance().getSmallImage("volume", new String[]{"object_add"}), false,
                new CmlMenuItemListener<ScReplay, ScReplayUi>() {

                    @Override
                    public void menuItemSelected(List<ScReplayUi> objectList) {
                        // Only the first selected replay is passed to the dialog, together with
                        // its storage center.
                        ScReplayDialog.createView(objectList.get(0),
                                objectList.get(0).getScService().getSc().getApiObject());

                    }
                }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
                        StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, new CmlMenuValidator[]{
                        activeValidator, onDemandValidator});
        return menu;
    }

    public boolean isReplicating() {
        return replicating;
    }

    public void setReplicating(boolean replicating) {
        this.replicating = replicating;
    }

    public void setVolumeUsage(ScVolumeStorageUsage volumeUsage) {
        // A null usage is ignored, so any earlier usage stays both in the field and as a secondary
        // object.
        if (volumeUsage != null) {
            this.volumeUsage = volumeUsage;
            addSecondaryObject(SECONDARY_ATTR_VOLUME_USAGE, volumeUsage);
        }
    }

    /**
     * Freeze-time column that treats an active replay as having no freeze time yet, for both
     * display and sorting.
     */
    protected static class ReplayFreezeTimeColumn extends CmlApiUiColumn {
        public ReplayFreezeTimeColumn() {
            super(ScReplay.gFreezeTime, 150, true);
        }

        /**
         * Lets callers turn the icon off; the consistency column set passes false.
         */
        public ReplayFreezeTimeColumn(boolean showIcon) {
            super(ScReplay.gFreezeTime, 150, showIcon);
        }

        @Override
        public Comparable<?> getComparable(CmlApiObject<?> object) {
            if (object instanceof ScReplayUi) {
                if (((ScReplayUi) object).getApiObject().isActive()) {
                    // Active replays compare as Long.MAX_VALUE, so in ascending order they sort
                    // after every frozen replay; objects that are not replay wrappers compare as
                    // 0.
                    return Long.MAX_VALUE;
                }
                return ((ScReplayUi) object).getApiObject().getFreezeTime().getTime();
            }
            return Long.valueOf(0);
        }

        @Override
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
            if ((object instanceof ScReplayUi) && ((ScReplayUi) object).getApiObject().isActive()) {
                // Active replays show the active label in place of a freeze time.
                return ClientCatalog.getMessage("STORE_Active");
            }
            return super.getStringValue(object, isCheckBox);
        }
    }

}
