/*
 * Wraps an ScAlert for display in alert tables and supplies its columns and context menu. Three
 * column lists serve different views: the multi list adds a CmlApiScNameColumn, the single list
 * drops it, and the basic list also drops the type column and the full-length export overrides.
 * The menu is built once and kept in a static field. Its Acknowledge and Delete items start one
 * asynchronous call per selected alert, then refresh the alert tab of each affected
 * StorageCenterPanel and, under the EnterpriseManager provider, the event viewer. The FRU ticket
 * and troubleshooting items act on the first selected alert only.
 */
package com.rallarel.client.storagecenter.objects.sc;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.AlertTypeEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.objects.storagecenter.ScAlert;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScFruTicketDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.CmlApiScNameColumn;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.util.Util;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiAlertStatusColumn;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ScAlertUi extends CmlApiScUiObject<ScAlert> {

    /**
     * Each list is created on first request by its synchronized static getter and then shared by
     * every instance, so a change to a returned list affects every table that uses it.
     */
    private static ArrayList<CmlApiUiColumn> basicScColumns = null;
    private static ArrayList<CmlApiUiColumn> multiScColumns = null;
    private static ArrayList<CmlApiUiColumn> singleScColumns = null;
    /**
     * Menu built on the first call to getMenuStatic and returned unchanged afterwards.
     */
    private static CmlMenu<ScAlert, ScAlertUi> menu = null;

    /**
     * Only this list includes a CmlApiScNameColumn. It is also the column set shown in the
     * Acknowledge and Delete confirmation dialogs below.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getMultiScColumns() {
        if (multiScColumns == null) {
            multiScColumns = new ArrayList<>();
            multiScColumns.add(new CmlApiUiColumn(ScAlert.gCreateTime, 125, false));
            multiScColumns.add(new CmlApiScNameColumn());
            // Object name, message and alert definition override isShowFullLengthAtExport to
            // return true, so they ask for full-length output on export; the other columns keep
            // the base class behaviour.
            multiScColumns.add(new CmlApiUiColumn(ScAlert.gScObjectName, 125, false) {
                @Override
                public boolean isShowFullLengthAtExport() {
                    return true;
                }
            });
            // The message column is the widest at 450 and is the only one using the MULTILINE
            // column type.
            multiScColumns.add(new CmlApiUiColumn(ScAlert.gMessage, 450, null, false, CmlApiUiColumn.CmlApiUiColumnType.MULTILINE) {
                @Override
                public boolean isShowFullLengthAtExport() {
                    return true;
                }
            });
            multiScColumns.add(new CmlApiUiColumn(ScAlert.gType, 100, false));
            multiScColumns.add(new CmlApiUiAlertStatusColumn(ScAlert.gAlertStatus, 75));
            multiScColumns.add(new CmlApiUiColumn(ScAlert.gAcknowledged, 85, false));
            multiScColumns.add(new CmlApiUiColumn(ScAlert.gAlertDefinition, 100, false) {
                @Override
                public boolean isShowFullLengthAtExport() {
                    return true;
                }
            });
            multiScColumns.add(new CmlApiUiColumn(ScAlert.gCategory, 100, false));
        }
        return multiScColumns;
    }

    /**
     * Same columns, widths and order as getMultiScColumns, minus the CmlApiScNameColumn.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getSingleScColumnss() {
        if (singleScColumns == null) {
            singleScColumns = new ArrayList<>();
            singleScColumns.add(new CmlApiUiColumn(ScAlert.gCreateTime, 125, false));
            singleScColumns.add(new CmlApiUiColumn(ScAlert.gScObjectName, 125, false) {
                @Override
                public boolean isShowFullLengthAtExport() {
                    return true;
                }
            });
            singleScColumns.add(new CmlApiUiColumn(ScAlert.gMessage, 450, null, false, CmlApiUiColumn.CmlApiUiColumnType.MULTILINE) {
                @Override
                public boolean isShowFullLengthAtExport() {
                    return true;
                }
            });
            singleScColumns.add(new CmlApiUiColumn(ScAlert.gType, 100, false));
            singleScColumns.add(new CmlApiUiAlertStatusColumn(ScAlert.gAlertStatus, 75));
            singleScColumns.add(new CmlApiUiColumn(ScAlert.gAcknowledged, 85, false));
            singleScColumns.add(new CmlApiUiColumn(ScAlert.gAlertDefinition, 100, false) {
                @Override
                public boolean isShowFullLengthAtExport() {
                    return true;
                }
            });
            singleScColumns.add(new CmlApiUiColumn(ScAlert.gCategory, 100, false));
        }
        return singleScColumns;
    }

    /**
     * Simplest set: no type column and no full-length export overrides, otherwise in the same
     * order as the single list.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getBasicScColumns() {
        if (basicScColumns == null) {
            basicScColumns = new ArrayList<>();
            basicScColumns.add(new CmlApiUiColumn(ScAlert.gCreateTime, 125, false));
            basicScColumns.add(new CmlApiUiColumn(ScAlert.gScObjectName, 125, false));
            basicScColumns.add(new CmlApiUiColumn(ScAlert.gMessage, 450, null, false, CmlApiUiColumn.CmlApiUiColumnType.MULTILINE));
            basicScColumns.add(new CmlApiUiAlertStatusColumn(ScAlert.gAlertStatus, 75));
            basicScColumns.add(new CmlApiUiColumn(ScAlert.gAcknowledged, 85, false));
            basicScColumns.add(new CmlApiUiColumn(ScAlert.gAlertDefinition, 100, false));
            basicScColumns.add(new CmlApiUiColumn(ScAlert.gCategory, 100, false));
        }
        return basicScColumns;
    }

    /**
     * The image key comes from the wrapped alert's object type, so the icon can differ from one
     * alert to the next.
     */
    @Override
    public String getImageString() {
        return getApiObject().getObjectType();
    }

    /**
     * Delegates to the cached menu, so every alert shares one menu instance.
     */
    @Override
    public CmlMenu<ScAlert, ScAlertUi> getMenu() {
        return getMenuStatic();
    }

    /**
     * Builds the menu on the first call and caches it in the static field; later calls return that
     * same object. Which items apply is expressed through the validator arrays passed to
     * addMenuItem and addSeparator, not by rebuilding the menu.
     */
    public synchronized CmlMenu<ScAlert, ScAlertUi> getMenuStatic() {
        if (menu == null) {
            menu = new CmlMenu<>(true);
            // These validators are combined per item. Acknowledge uses ackValidator,
            // currentValidator and alertValidator together. The first Delete entry uses
            // hisValidator with alertValidator, and the second uses indicationValidator alone.
            // Both FRU items use fruValidator.
            final CmlBooleanMenuValidator<ScAlert, ScAlertUi> ackValidator = new CmlBooleanMenuValidator<>(ScAlert.gAcknowledged, false);
            final CmlBooleanMenuValidator<ScAlert, ScAlertUi> currentValidator = new CmlBooleanMenuValidator<>(ScAlert.gActive, true);
            final CmlBooleanMenuValidator<ScAlert, ScAlertUi> hisValidator = new CmlBooleanMenuValidator<>(ScAlert.gActive, false);
            final CmlBooleanMenuValidator<ScAlert, ScAlertUi> fruValidator = new CmlBooleanMenuValidator<>(ScAlert.gFruAlert, true);
            final CmlEnumMenuValidator<AlertTypeEnum, ScAlert, ScAlertUi> alertValidator = new CmlEnumMenuValidator<>(ScAlert.gType, true, new AlertTypeEnum[]{AlertTypeEnum.Alert});
            final CmlEnumMenuValidator<AlertTypeEnum, ScAlert, ScAlertUi> indicationValidator = new CmlEnumMenuValidator<>(ScAlert.gType, true, new AlertTypeEnum[]{AlertTypeEnum.Indication});
            // Passes only when every selected object wraps an ScAlert whose support URL is neither
            // null nor empty. One missing URL or one non-alert object fails the whole selection.
            // Example: with two alerts where the second has an empty URL, the loop returns false
            // at the second. An empty selection passes because the loop never runs.
            final CmlBasicMenuValidator supportUrlValidator = new CmlBasicMenuValidator() {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {
                    for (CmlApiUiObject<?> apiObj : apiObjList) {
                        if (apiObj.getApiObject() instanceof ScAlert) {
                            String supportUrl = ((ScAlert) apiObj.getApiObject()).getSupportUrl();
                            if (supportUrl == null || supportUrl.isEmpty()) {
                                return false;
                            } else {
                                continue;
                            }
                        }
                        // Reached only for an object that does not wrap an ScAlert, which fails
                        // the check.
                        return false;
                    }
                    return true;
                }
            };

            menu.addMenuItem("Acknowledge", CmlImageManager.getInstance().getMiscImage("status_green"), true, new CmlMenuItemListener<ScAlert, ScAlertUi>() {
                @Override
                public void menuItemSelected(final List<ScAlertUi> objectList) {
                    CmlApiObjectRunMultipleDialog.runMethod(objectList, ClientCatalog.getMessage("SC_AcknowledgeAlert"), ClientCatalog.getMessage("SC_AcknowledgeAlertQuery"), WebHelpUtil.DIALOG_STORAGECENTER_ALERT_ACKNOWLEDGE, getMultiScColumns(), new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
                        // Serial numbers are keyed by themselves, so each source appears once
                        // however many of its alerts are selected. The map is filled in runTask
                        // and read back in onFinishCallback.
                        private final HashMap<Long, Long> serialNumbers = new HashMap<>();

                        @Override
                        public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                            // Starts one asynchronous acknowledge per alert and hands it to
                            // handleAsyncTask with the progress panel. loadStorageCenters then
                            // runs once for the whole batch before the task reports okay.
                            for (ScAlertUi ui : objectList) {
                                this.serialNumbers.put(ui.getApiObject().getScSerialNumber(), ui.getApiObject().getScSerialNumber());
                                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject().getAcknowledgeMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                            }
                            StorageCentersManager.get().loadStorageCenters();
                            return CmlDialog.CmlDialogAnswer.okay();
                        }

                        @Override
                        public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                            // Refreshes happen only after an OKAY result. Example: three alerts
                            // from serial 101 and one from 202 leave two map entries, so two alert
                            // tabs are refreshed once each. A null panel or a null alert tab is
                            // skipped.
                            if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
                                for (Long sn : this.serialNumbers.values()) {
                                    StorageCenterPanel scPanel = Client.getPanel().getStorageViewer().getStorageCenterPanel(sn);
                                    if (scPanel != null && scPanel.getAlertTab() != null) {
                                        scPanel.getAlertTab().refreshData();
                                    }
                                }
                                // The event viewer is refreshed only when the provider is
                                // EnterpriseManager.
                                if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                                    Client.getPanel().getEventViewer().refresh();
                                }
                            }
                        }
                    });
                }
            }, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[]{ackValidator, currentValidator, alertValidator});

            // One listener instance serves both Delete entries below. Unlike Acknowledge, its
            // runTask only starts the deletes and does not call loadStorageCenters; the callback
            // then refreshes the same panels.
            final CmlMenuItemListener<ScAlert, ScAlertUi> deleteListener = new CmlMenuItemListener<ScAlert, ScAlertUi>() {
                @Override
                public void menuItemSelected(final List<ScAlertUi> objectList) {
                    CmlApiObjectRunMultipleDialog.deleteObjects(objectList, getMultiScColumns(), ClientCatalog.getMessage("DIA_DeleteAlerts"), ClientCatalog.getMessage("SC_DeleteAlertsQuery"), WebHelpUtil.DIALOG_STORAGECENTER_ALERT_DELETE, new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
                        private final HashMap<Long, Long> serialNumbers = new HashMap<>();

                        @Override
                        public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                            for (ScAlertUi ui : objectList) {
                                this.serialNumbers.put(ui.getApiObject().getScSerialNumber(), ui.getApiObject().getScSerialNumber());
                                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                            }
                            return CmlDialog.CmlDialogAnswer.okay();
                        }

                        @Override
                        public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                            if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
                                for (Long sn : this.serialNumbers.values()) {
                                    StorageCenterPanel scPanel = Client.getPanel().getStorageViewer().getStorageCenterPanel(sn);
                                    if (scPanel != null && scPanel.getAlertTab() != null) {
                                        scPanel.getAlertTab().refreshData();
                                    }
                                }
                                if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                                    Client.getPanel().getEventViewer().refresh();
                                }
                            }
                        }
                    });
                }
            };
            // Delete is registered twice with the same label, icon and listener but different
            // validators. The first entry pairs hisValidator with the Alert type; the second
            // covers the Indication type with no gActive check.
            menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true, deleteListener, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[]{hisValidator, alertValidator});
            menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true, deleteListener, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[]{indicationValidator});

            // The separator and both FRU items share the admin validator and fruValidator.
            menu.addSeparator(new CmlBasicMenuValidator[]{Client.getIsAdminMenuValidator()}, new CmlMenuValidator[]{fruValidator});
            // Only the first selected alert's ticket is viewed; an empty list does nothing.
            menu.addMenuItem(ClientCatalog.getMessage("SC_ViewFruTicket"), CmlImageManager.getInstance().getMiscImage("properties"), false, new CmlMenuItemListener<ScAlert, ScAlertUi>() {
                @Override
                public void menuItemSelected(List<ScAlertUi> objectList) {
                    if (objectList.size() > 0) {
                        ScFruTicketDialog.viewTicket(objectList.get(0));
                    }
                }
            }, Client.getIsAdminMenuValidator(), new CmlMenuValidator[]{fruValidator});
            menu.addMenuItem(ClientCatalog.getMessage("SC_CloseFruTicket"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<ScAlert, ScAlertUi>() {
                @Override
                public void menuItemSelected(List<ScAlertUi> objectList) {
                    if (objectList.size() > 0) {
                        // After closeTicket returns, the alert tab of that alert's panel is
                        // refreshed and, under EnterpriseManager, so is the event viewer.
                        ScFruTicketDialog.closeTicket(objectList.get(0));
                        StorageCenterPanel scPanel = Client.getPanel().getStorageViewer().getStorageCenterPanel(objectList.get(0).getApiObject().getScSerialNumber());
                        if (scPanel != null && scPanel.getAlertTab() != null) {
                            scPanel.getAlertTab().refreshData();
                        }
                        if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                            Client.getPanel().getEventViewer().refresh();
                        }
                    }
                }
            }, Client.getIsAdminMenuValidator(), new CmlMenuValidator[]{fruValidator});

            // The separator and the troubleshoot item both take supportUrlValidator as their only
            // basic validator and an empty CmlMenuValidator array.
            menu.addSeparator(new CmlBasicMenuValidator[]{supportUrlValidator});
            menu.addMenuItem(ClientCatalog.getMessage("SC_TroubleshootAlert"), CmlImageManager.getInstance().getMiscImage("status_info"), false, new CmlMenuItemListener<ScAlert, ScAlertUi>() {
                @Override
                public void menuItemSelected(List<ScAlertUi> objectList) {
                    // Opens the support URL of the first selected alert only, through
                    // Util.openUrlPage.
                    Util.openUrlPage(objectList.get(0).getApiObject().getSupportUrl());
                }
            }, new CmlBasicMenuValidator[]{supportUrlValidator}, new CmlMenuValidator[]{});
        }
        return menu;
    }
}
