/*
 * Presents a threshold alert definition's object link as a table row. Each wrapped link looks up
 * its owning definition through ThresholdAlertManager by definition index, and most column
 * renderers read their icon or text from that definition. The column list and the context menu are
 * each built once, on first request, and shared by every instance. The level column combines the
 * link's level with the definition's alert object type to choose a catalog message key, built by
 * getmessageId. The menu's Delete item deletes the selected links asynchronously inside a
 * multi-object dialog and refreshes the threshold alert viewer when the dialog ends with OKAY.
 */
package com.rallarel.client.thresholdalerts.objects;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ThresholdAlertDefinitionObjectLinkLevelEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.thresholdalert.TaDefinition;
import com.rallarel.api.objects.thresholdalert.TaDefinitionObjectLink;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class TaDefinitionObjectLinkUi extends CmlApiUiObject<TaDefinitionObjectLink> {
    
    /**
     * Owning definition, cached once a lookup returns non-null; a null lookup result leaves it
     * null, so the next call tries the lookup again.
     */
    private TaDefinitionUi definitionUi;
    
    /**
     * Both statics are shared by all instances and are only created and read inside the
     * synchronized static getters below, which lock on the class.
     */
    private static CmlMenu<TaDefinitionObjectLink, TaDefinitionObjectLinkUi> menu;
    private static ArrayList<CmlApiUiColumn>                                 columns;
    
    public TaDefinitionObjectLinkUi() {
    }
    
    public TaDefinitionObjectLinkUi(TaDefinitionObjectLink link) {
        super(link);
    }
    
    /**
     * Prefetches the owning definition. The lookup is skipped while there is no wrapped link or
     * ThresholdAlertManager.get() returns null, which leaves definitionUi null for getDefinition
     * to fill later.
     */
    protected void getSecondaryObjects() {
        if (definitionUi == null && getApiObject() != null && ThresholdAlertManager.get() != null) {
            definitionUi = ThresholdAlertManager.get()
                .getThresholdDefinition(getApiObject().getDefinitionIndex());
        }
    }
    
    /**
     * Unlike getSecondaryObjects, this checks neither the wrapped link nor the manager, so both
     * must be non-null when it runs. Every column renderer below calls it and dereferences the
     * result without a check.
     */
    public TaDefinitionUi getDefinition() {
        if (definitionUi == null) {
            definitionUi = ThresholdAlertManager.get()
                .getThresholdDefinition(getApiObject().getDefinitionIndex());
        }
        return definitionUi;
    }
    
    @Override
    public String getImageString() {
        // Returns null, giving these rows no image string.
        return null;
    }
    
    @Override
    public CmlMenu<TaDefinitionObjectLink, TaDefinitionObjectLinkUi> getMenu() {
        // Every instance returns the same lazily built static menu.
        return getStaticMenu();
    }
    
    /**
     * Built on the first call only; later calls return the same list object. The lock is shared
     * with getStaticMenu, so concurrent first calls build a single list.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        
        if (columns == null) {
            
            columns = new ArrayList<CmlApiUiColumn>();
            
            // Width 150. The icon is looked up only for a serial number above zero. A serial of
            // zero or less, or one with no known storage center, gives no icon.
            columns.add(new CmlApiUiColumn(TaDefinitionObjectLink.gStorageCenter, 150) {
                
                @Override
                public ImageIcon getIcon(CmlApiUiObject<?> object) {
                    
                    TaDefinitionObjectLinkUi ui = (TaDefinitionObjectLinkUi) object;
                    if (ui.getApiObject()
                        .getScSerialNumber() > 0) {
                        StorageCenterUi sc = StorageCentersManager.get()
                            .getScUi(ui.getApiObject()
                                .getScSerialNumber());
                        
                        return sc == null ? null : sc.getSmallImage();
                    }
                    return null;
                }
            });
            
            columns.add(new CmlApiUiColumn(TaDefinitionObjectLink.gLevel, 230) {
                
                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    // Sorts by the displayed message string rather than by the numeric level, so
                    // order follows the catalog text.
                    return getStringValue(object);
                }
                
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    
                    TaDefinitionObjectLinkUi ui = (TaDefinitionObjectLinkUi) object;
                    TaDefinitionUi defUi = ui.getDefinition();
                    
                    String messageId = "";
                    // Numeric value of the definition's alert object type; getmessageId maps it to
                    // the type part of the message key.
                    int enumValue = defUi.getApiObject()
                        .getAlertObjectType()
                        .getValue();
                    
                    // Level values: 1 all, 2 all on one SC, 3 all in a container, 4 individual object
                    switch (ui.getApiObject()
                        .getLevel()
                        .getValue()) {
                        // Level 1 on a StorageCenter definition has its own message. Other types
                        // use the built key; for example, object type value 2 gives
                        // TH_VolumesOnAllSCs.
                        case 1:
                            if (defUi.getApiObject()
                                .getAlertObjectType() == ThresholdAlertObjectTypeEnum.StorageCenter) {
                                return ClientCatalog.getMessage("TH_AllStorageCenters");
                            } else {
                                messageId = getmessageId("TH_AllObjects", enumValue);
                                return ClientCatalog.getMessage(messageId);
                            }
                        case 2:
                            // For example, level 2 with object type value 3 looks up
                            // TH_ServersOnSc.
                            messageId = getmessageId("TH_AllObjectsOnSc", enumValue);
                            return ClientCatalog.getMessage(messageId);
                        case 3:
                            // For example, level 3 with object type value 7 looks up
                            // TH_StorageProfilesInContainer.
                            messageId = getmessageId("TH_AllObjectsInContainer", enumValue);
                            return ClientCatalog.getMessage(messageId);
                        case 4:
                            messageId = getmessageId("TH_IndividualObject", enumValue);
                            return ClientCatalog.getMessage(messageId);
                    }
                    
                    // A level value outside 1 to 4 is shown as empty text.
                    return "";
                }
            });
            
            columns.add(new CmlApiUiColumn(TaDefinitionObjectLink.gLinkObjectName, 200) {
                
                @Override
                public ImageIcon getIcon(CmlApiUiObject<?> object) {
                    
                    TaDefinitionObjectLinkUi ui = (TaDefinitionObjectLinkUi) object;
                    
                    TaDefinitionUi defUi = ui.getDefinition();
                    // The definition picks the icon from the link's level, so links under the same
                    // definition can show different icons.
                    return defUi.getObjectTypeImage(ui.getApiObject()
                        .getLevel());
                    
                }
                
            });
            
            // Alert type column. Both the icon and the text come from the owning definition rather
            // than the link, and rows sort by the type's UI string.
            columns.add(new CmlApiUiColumn(TaDefinition.gType, 100, false) {
                
                @Override
                public ImageIcon getIcon(CmlApiUiObject<?> object) {
                    
                    TaDefinitionObjectLinkUi ui = (TaDefinitionObjectLinkUi) object;
                    TaDefinitionUi defUi = ui.getDefinition();
                    
                    return defUi.getAlertTypeImage();
                }
                
                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return getStringValue(object);
                }
                
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    
                    TaDefinitionObjectLinkUi ui = (TaDefinitionObjectLinkUi) object;
                    TaDefinitionUi defUi = ui.getDefinition();
                    
                    return defUi.getApiObject()
                        .getType()
                        .getUiString();
                }
            });
            
            // Shows the owning definition's alert definition as its UI string and sorts by that
            // same text.
            columns.add(new CmlApiUiColumn(TaDefinition.gAlertDefinition, 100, false) {
                
                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return getStringValue(object);
                }
                
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    
                    TaDefinitionObjectLinkUi ui = (TaDefinitionObjectLinkUi) object;
                    TaDefinitionUi defUi = ui.getDefinition();
                    return defUi.getApiObject()
                        .getAlertDefinition()
                        .getUiString();
                }
                
            });
            
            // The enabled column overrides nothing, so it uses the base column's value and sorting
            // for the link's enabled field.
            columns.add(new CmlApiUiColumn(TaDefinitionObjectLink.gEnabled, 70));
        }
        
        return columns;
    }
    
    /**
     * Built once under the class lock. Its single Delete item is registered with two validators:
     * the volume manager validator from Client and activeValidator.
     */
    private static synchronized CmlMenu<TaDefinitionObjectLink, TaDefinitionObjectLinkUi> getStaticMenu() {
        
        if (menu == null) {
            
            menu = new CmlMenu<TaDefinitionObjectLink, TaDefinitionObjectLinkUi>(true);
            
            // Validator keyed on the link's level field and the All level value, with false passed
            // as its flag.
            CmlEnumMenuValidator<ThresholdAlertDefinitionObjectLinkLevelEnum, TaDefinitionObjectLink, TaDefinitionObjectLinkUi> activeValidator = new CmlEnumMenuValidator<ThresholdAlertDefinitionObjectLinkLevelEnum, TaDefinitionObjectLink, TaDefinitionObjectLinkUi>(
                TaDefinitionObjectLink.gLevel, false, ThresholdAlertDefinitionObjectLinkLevelEnum.All);
            
            menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance()
                .getMiscImage("delete"), true,
                    new CmlMenuItemListener<TaDefinitionObjectLink, TaDefinitionObjectLinkUi>() {
                        
                        @Override
                        public void menuItemSelected(final List<TaDefinitionObjectLinkUi> objectList) {
                            
                            // Passes the selected links, this class's columns, the dialog title,
                            // the confirmation question, the help id and the task below to the
                            // shared delete dialog.
                            CmlApiObjectRunMultipleDialog.deleteObjects(objectList,
                                TaDefinitionObjectLinkUi.getColumns(),
                                ClientCatalog.getMessage("DIA_DeleteThresholdAlertObjectLinks"),
                                ClientCatalog.getMessage("TH_DeleteThresholdAlertObjectLinksQuery"),
                                WebHelpUtil.DIALOG_THRESHOLD_OBJECT_LINK_DELETE,
                                new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
                                    
                                    @Override
                                    public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel,
                                                                   CmlProgressPanel refreshPanel)
                                        throws RallarelApiMethodException {
                                                                       
                                        // Each delete is started asynchronously and handed to
                                        // handleAsyncTask in list order. If a
                                        // RallarelApiMethodException is thrown, it leaves
                                        // runTask, and the remaining links are not processed.
                                        for (TaDefinitionObjectLinkUi ui : objectList) {
                                            // Each call fetches the service from ConnectionManager
                                            // again and reports progress into the same
                                            // refreshPanel.
                                            CmlMethodDialogPanel.handleAsyncTask(
                                                ConnectionManager.getService(),
                                                ui.getApiObject()
                                                    .getDeleteMethod(ConnectionManager.getService())
                                                    .startMethodAsync(),
                                                refreshPanel);
                                        }
                                        // Reached only when no exception left the loop, so okay
                                        // here means every delete was handed off, not that each
                                        // one has finished.
                                        return CmlDialog.CmlDialogAnswer.okay();
                                    }
                                    
                                    @Override
                                    public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                                        
                                        // Only an OKAY result refreshes the threshold alert
                                        // viewer; any other result leaves the viewer as it was.
                                        if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
                                            Client.getPanel()
                                                .getThresholdAlertViewer()
                                                .refresh();
                                        }
                                    }
                                });
                        }
                    }, Client.getIsVolumeManagerMenuValidator(), activeValidator);
        }
        
        return menu;
    }
    
    /**
     * Builds a catalog key from "TH_", then the type name, then a level suffix. Unknown inputs
     * leave their part empty: a messageType outside the four cases adds no suffix, and an
     * enumValue outside 1 to 12 leaves the type out, giving for example TH_OnSc.
     */
    private static String getmessageId(String messageType, int enumValue) {
        
        String message = "";
        String messageId = "";
        String type = "";
        
        switch (messageType) {
        
            case "TH_AllObjects":
                message = "OnAllSCs";
                
                break;
                
            case "TH_AllObjectsOnSc":
                message = "OnSc";
                break;
                
            case "TH_AllObjectsInContainer":
                message = "InContainer";
                break;
                
            case "TH_IndividualObject":
                message = "Individual";
                break;
        }
        
        // Values 1 to 12 are the getValue results of the definition's alert object type, as passed
        // in from the level column.
        switch (enumValue) {
        
            case 1:
                type = "SC";
                break;
                
            case 2:
                type = "Volumes";
                break;
                
            case 3:
                type = "Servers";
                break;
                
            case 4:
                type = "Disks";
                break;
                
            case 5:
                type = "Controllers";
                break;
                
            case 6:
                type = "ControllerPorts";
                break;
                
            case 7:
                type = "StorageProfiles";
                break;
                
            case 8:
                type = "StorageTypeTiers";
                break;
                
            case 9:
                type = "Replications";
                break;
                
            case 10:
                type = "ReplicationQoSNodes";
                break;
                
            case 11:
                type = "DiskClasses";
                break;
                
            case 12:
                type = "StorageTypeClasses";
                break;
        }
        // For example, TH_IndividualObject with enumValue 4 yields TH_DisksIndividual, and
        // TH_AllObjectsOnSc with 9 yields TH_ReplicationsOnSc.
        messageId = "TH_" + type + message;
        return messageId;
    }
    
}
