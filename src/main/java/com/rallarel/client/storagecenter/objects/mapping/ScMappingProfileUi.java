/*
 * Presents storage center mapping profiles, each linking a server to a volume, in client tables
 * and menus. Four column sets are built lazily under the class lock: the basic set, a set for a
 * volume's own view (without the volume column), a set for a server's own view (without the server
 * column), and a combined set. Their server and volume columns compute a per-row icon by finding
 * the StorageCenterService through the profile's storage center serial number. When a lookup
 * fails, they fall back to the generic server or volume image. The menu offers edit, promote,
 * demote and remove, each gated by role validators. Promote and demote are also gated by attribute
 * validators, and a no-menu context produces an empty menu.
 */
package com.rallarel.client.storagecenter.objects.mapping;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.objects.storagecenter.ScMappingProfile;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.mapping.MappingWizard;
import com.rallarel.client.storagecenter.dialogs.mapping.ScMappingProfileDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiConnectivityColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class ScMappingProfileUi extends CmlApiScUiObject<ScMappingProfile> {
  /**
   * Context value for which getMenu(int, CmlPanel) returns an empty menu instead of the full one.
   */
  public static final int MENU_CONTEXT_NO_MENU = 0;

  /**
   * Each of these four fields stays null until its getter's first call, then holds that same list
   * for every later call.
   */
  private static ArrayList<CmlApiUiColumn> basicScColumns;
  private static ArrayList<CmlApiUiColumn> volumePerspectiveColumns;
  private static ArrayList<CmlApiUiColumn> serverPerspectiveColumns;
  private static ArrayList<CmlApiUiColumn> volumeAndServerColumns;

  /**
   * Basic set: server, volume, LUN used, connectivity and host cache.
   */
  public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
    if (basicScColumns == null) {
      basicScColumns = new ArrayList<CmlApiUiColumn>();

      // Anonymous subclass that overrides getIcon so each row shows its own server's icon instead
      // of one fixed image.
      basicScColumns.add(new CmlApiUiColumn(ScMappingProfile.gServer, 250, true) {
        public ImageIcon getIcon(CmlApiUiObject<?> object) {
          // The cast assumes this column only ever renders ScMappingProfileUi rows; a row of any
          // other type would throw ClassCastException.
          long scIndex = ((ScMappingProfileUi)object).getApiObject().getScSerialNumber();
          long serverIndex = ((ScMappingProfileUi)object).getApiObject().getServerIndex();
          // Finds the service for the profile's storage center by serial number. A null result
          // means no service is available, so the generic server image is used instead.
          StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
          if (service == null) {
            return CmlImageManager.getInstance().getSmallImage("server", new String[0]);
          }
          // If the server is not found, the null check on the next line falls back to the generic
          // server image.
          ScServerUi server = service.getScServer(serverIndex, true);
          return server != null ? server.getSmallImage() : CmlImageManager.getInstance().getSmallImage("server", new String[0]);
        }
      });
      basicScColumns.add(new CmlApiUiColumn(ScMappingProfile.gVolume, 250, true) {
        public ImageIcon getIcon(CmlApiUiObject<?> object) {
          long scIndex = ((ScMappingProfileUi)object).getApiObject().getScSerialNumber();
          long volumeIndex = ((ScMappingProfileUi)object).getApiObject().getVolumeIndex();
          StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
          if (service == null) {
            return CmlImageManager.getInstance().getSmallImage("volume", new String[0]);
          }
          // The volume is looked up through getScVolumeCacheOnly; a null result falls back to the
          // generic volume image.
          ScVolumeUi volume = service.getScVolumeCacheOnly(volumeIndex);
          return volume != null ? volume.getSmallImage() : CmlImageManager.getInstance().getSmallImage("volume", new String[0]);
        }
      });
      basicScColumns.add(new CmlApiUiColumn(ScMappingProfile.gLunUsed, 70));
      basicScColumns.add(new CmlApiUiConnectivityColumn(ScMappingProfile.gConnectivity, 150));
      basicScColumns.add(new CmlApiUiColumn(ScMappingProfile.gHostCache, 100));
    }
    return basicScColumns;
  }

  /**
   * Columns used when the volume is already known from context, so only the server column
   * identifies the other side of the mapping.
   */
  public static synchronized ArrayList<CmlApiUiColumn> getVolumePerspectiveColumns() {
    if (volumePerspectiveColumns == null) {
      volumePerspectiveColumns = new ArrayList<CmlApiUiColumn>();

      volumePerspectiveColumns.add(new CmlApiUiColumn(ScMappingProfile.gServer, 250, true) {
        public ImageIcon getIcon(CmlApiUiObject<?> object) {
          long scIndex = ((ScMappingProfileUi)object).getApiObject().getScSerialNumber();
          long serverIndex = ((ScMappingProfileUi)object).getApiObject().getServerIndex();
          StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
          if (service == null) {
            return CmlImageManager.getInstance().getSmallImage("server", new String[0]);
          }
          ScServerUi server = service.getScServer(serverIndex, true);
          return server != null ? server.getSmallImage() : CmlImageManager.getInstance().getSmallImage("server", new String[0]);
        }
      });
      volumePerspectiveColumns.add(new CmlApiUiColumn(ScMappingProfile.gLunUsed, 70));
      volumePerspectiveColumns.add(new CmlApiUiConnectivityColumn(ScMappingProfile.gConnectivity, 150));
      volumePerspectiveColumns.add(new CmlApiUiColumn(ScMappingProfile.gHostCache, 100));
    }
    return volumePerspectiveColumns;
  }

  /**
   * Columns used when the server is already known from context, so only the volume column
   * identifies the other side of the mapping.
   */
  public static synchronized ArrayList<CmlApiUiColumn> getServerPerspectiveColumns() {
    if (serverPerspectiveColumns == null) {
      serverPerspectiveColumns = new ArrayList<CmlApiUiColumn>();

      serverPerspectiveColumns.add(new CmlApiUiColumn(ScMappingProfile.gVolume, 250, true) {
        public ImageIcon getIcon(CmlApiUiObject<?> object) {
          long scIndex = ((ScMappingProfileUi)object).getApiObject().getScSerialNumber();
          long volumeIndex = ((ScMappingProfileUi)object).getApiObject().getVolumeIndex();
          StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
          if (service == null) {
            return CmlImageManager.getInstance().getSmallImage("volume", new String[0]);
          }
          ScVolumeUi volume = service.getScVolumeCacheOnly(volumeIndex);
          return volume != null ? volume.getSmallImage() : CmlImageManager.getInstance().getSmallImage("volume", new String[0]);
        }
      });
      serverPerspectiveColumns.add(new CmlApiUiColumn(ScMappingProfile.gLunUsed, 70));
      serverPerspectiveColumns.add(new CmlApiUiConnectivityColumn(ScMappingProfile.gConnectivity, 150));
      serverPerspectiveColumns.add(new CmlApiUiColumn(ScMappingProfile.gHostCache, 100));
    }
    return serverPerspectiveColumns;
  }

  /**
   * Volume comes first, then server, then LUN and connectivity. Unlike the other three sets, this
   * one has no host cache column.
   */
  public static synchronized ArrayList<CmlApiUiColumn> getVolumeAndServerColumns() {
    if (volumeAndServerColumns == null) {
      volumeAndServerColumns = new ArrayList<CmlApiUiColumn>();
      volumeAndServerColumns.add(new CmlApiUiColumn(ScMappingProfile.gVolume, 250, true) {
        public ImageIcon getIcon(CmlApiUiObject<?> object) {
          long scIndex = ((ScMappingProfileUi)object).getApiObject().getScSerialNumber();
          long volumeIndex = ((ScMappingProfileUi)object).getApiObject().getVolumeIndex();
          StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
          if (service == null) {
            return CmlImageManager.getInstance().getSmallImage("volume", new String[0]);
          }
          ScVolumeUi volume = service.getScVolumeCacheOnly(volumeIndex);
          return volume != null ? volume.getSmallImage() : CmlImageManager.getInstance().getSmallImage("volume", new String[0]);
        }
      });
      volumeAndServerColumns.add(new CmlApiUiColumn(ScMappingProfile.gServer, 250, true) {
        public ImageIcon getIcon(CmlApiUiObject<?> object) {
          long scIndex = ((ScMappingProfileUi)object).getApiObject().getScSerialNumber();
          long serverIndex = ((ScMappingProfileUi)object).getApiObject().getServerIndex();
          StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
          if (service == null) {
            return CmlImageManager.getInstance().getSmallImage("server", new String[0]);
          }
          ScServerUi server = service.getScServer(serverIndex, true);
          return server != null ? server.getSmallImage() : CmlImageManager.getInstance().getSmallImage("server", new String[0]);
        }
      });
      volumeAndServerColumns.add(new CmlApiUiColumn(ScMappingProfile.gLunUsed, 70));
      volumeAndServerColumns.add(new CmlApiUiConnectivityColumn(ScMappingProfile.gConnectivity, 150));
    }
    return volumeAndServerColumns;
  }

  public String getImageString() {
    return "mapping";
  }

  @Override
  public CmlMenu<ScMappingProfile, ScMappingProfileUi> getMenu(int context, CmlPanel source) {
    // Only the no-menu context is handled specially; every other context returns the full menu,
    // and source is not consulted.
    if (context == MENU_CONTEXT_NO_MENU) {
      return new CmlMenu<>(true);
    }
    return getMenu();
  }

  @Override
  public CmlMenu<ScMappingProfile, ScMappingProfileUi> getMenu() {
    // Promote and demote are each gated by their own boolean attribute on the profile, checked
    // against true: gPromoteAllowed and gDemoteAllowed.
    CmlBooleanMenuValidator<ScMappingProfile, ScMappingProfileUi> promoteValidator =
      new CmlBooleanMenuValidator<>(ScMappingProfile.gPromoteAllowed, true);
    CmlBooleanMenuValidator<ScMappingProfile, ScMappingProfileUi> demoteValidator =
      new CmlBooleanMenuValidator<>(ScMappingProfile.gDemoteAllowed, true);
    CmlMenu<ScMappingProfile, ScMappingProfileUi> menu = new CmlMenu<ScMappingProfile, ScMappingProfileUi>(true);

    // Edit requires the volume-manager validator, the storage center admin-or-volume-manager
    // validator and the advanced-mapping validator.
    menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("mapping", new String[]{"properties"}), false,
      new CmlMenuItemListener<ScMappingProfile, ScMappingProfileUi>() {
        public void menuItemSelected(List<ScMappingProfileUi> objectList) {
          // Only the first selected profile is passed to the wizard.
          MappingWizard.editMappingProfile(objectList.get(0));
        }
      }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator(), StorageCentersManager.get().getAllowAdvancedMappingValidator()}, new CmlMenuValidator[0]);

    menu.addMenuItem(ClientCatalog.getMessage("SC_PromoteToCluster"), CmlImageManager.getInstance().getSmallImage("mapping", new String[]{"up"}), false,
      new CmlMenuItemListener<ScMappingProfile, ScMappingProfileUi>() {
        public void menuItemSelected(List<ScMappingProfileUi> objectList) {
          // The storage viewer refreshes only when promote reports success; a false result leaves
          // the view unchanged.
          if (ScMappingProfileDialog.promote(objectList.get(0))) {
            Client.getPanel().getStorageViewer().refreshLastSelected();
          }
        }
      }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[]{promoteValidator});

    menu.addMenuItem(ClientCatalog.getMessage("SC_DemoteFromCluster"), CmlImageManager.getInstance().getSmallImage("mapping", new String[]{"down"}), false,
      new CmlMenuItemListener<ScMappingProfile, ScMappingProfileUi>() {
        public void menuItemSelected(List<ScMappingProfileUi> objectList) {
          // As with promote, the view refreshes only when demote returns true, and only the first
          // selected profile is used.
          if (ScMappingProfileDialog.demote(objectList.get(0))) {
            Client.getPanel().getStorageViewer().refreshLastSelected();
          }
        }
      }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()}, new CmlMenuValidator[]{demoteValidator});

    // The whole selection goes to deleteProfiles, and the last-selected view refreshes only when
    // it returns true.
    menu.addMenuItem(ClientCatalog.getMessage("SC_RemoveMappings"), CmlImageManager.getInstance().getMiscImage("delete"), true,
      new CmlMenuItemListener<ScMappingProfile, ScMappingProfileUi>() {
        public void menuItemSelected(List<ScMappingProfileUi> objectList) {
          if (ScMappingProfileDialog.deleteProfiles(objectList)) {
            Client.getPanel().getStorageViewer().refreshLastSelected();
          }
        }
      }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator()}, new CmlMenuValidator[0]);

    return menu;
  }
}
