/*
 * Presents one disaster-recovery replication async task as a table row. A column list, built once
 * and shared by all rows, reads the wrapped task's times, type, restore state, source volume,
 * deactivation flag, remaining amount, percent complete, message and storage center names. The
 * context menu offers deactivating the destination. Its validator accepts a selection only when
 * every task still needs deactivation and is not in the Error state. Choosing the item opens a
 * confirmation dialog that starts one async deactivate call per selected task and, on OK, switches
 * the replication viewer to its progress display.
 */
package com.rallarel.client.replication.objects;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.AsyncTaskStateEnum;
import com.rallarel.api.enums.DrReplicationTaskStateEnum;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.apiconnection.AsyncTask;
import com.rallarel.api.objects.disasterrecovery.DrReplicationAsyncTask;
import com.rallarel.api.objects.disasterrecovery.DrScReplicationRestorePoint;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * The columns, the menu and getKey all read the task through the private asyncTask field, cast
 * from the row object each column receives.
 */
public class DrReplicationAsyncTaskUi extends CmlApiUiObject<DrScReplicationRestorePoint> {

    /**
     * Assigned once in the constructor and read by every column, the menu validator, the
     * deactivate action and getKey.
     */
    private final DrReplicationAsyncTask asyncTask;

    private static ArrayList<CmlApiUiColumn> columns;
    /**
     * Builds the list on the first call and returns that same list on every later call. The method
     * is synchronized, so two first calls cannot both build it. The deactivate dialog also uses
     * this list to show the selected rows.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (DrReplicationAsyncTaskUi.columns == null) {
            DrReplicationAsyncTaskUi.columns = new ArrayList<>();

            DrReplicationAsyncTaskUi.columns.add(new CmlApiUiColumn(AsyncTask.gTimeStarted, 130) {
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    DrReplicationAsyncTaskUi ui = (DrReplicationAsyncTaskUi)object;
                    Date time = ui.asyncTask.getTimeStarted();
                    // A start time of 0 means none is set. For sorting, such a row counts as
                    // starting now, which places it with the newest rows.
                    if (time.getTime() == 0) {
                        time = new Date();
                    }
                    return time;
                }

                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    DrReplicationAsyncTaskUi ui = (DrReplicationAsyncTaskUi)object;
                    Date time = ui.asyncTask.getTimeStarted();
                    // The displayed start time uses the same fallback, so an unset start shows the
                    // current time rather than the epoch.
                    if(time.getTime() == 0) {
                        time = new Date();
                    }
                    return DateTimeApiAttribute.dateToDisplayStr(time);
                }
            });

            DrReplicationAsyncTaskUi.columns.add(new CmlApiUiColumn(AsyncTask.gTimeFinished, 130) {
                // For sorting, a task with no finish time counts as finishing now. In ascending
                // order it therefore lands after tasks that have already finished.
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    DrReplicationAsyncTaskUi ui = (DrReplicationAsyncTaskUi)object;
                    Date time = ui.asyncTask.getTimeFinished();
                    if(time.getTime() == 0) {
                        time = new Date(); // task still active
                    }
                    return time;
                }

                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    DrReplicationAsyncTaskUi ui = (DrReplicationAsyncTaskUi)object;
                    Date time = ui.asyncTask.getTimeFinished();
                    // Unlike the sort value, the displayed cell stays empty while the finish time
                    // is 0.
                    if (time.getTime() == 0) {
                        return "";
                    }
                    return DateTimeApiAttribute.dateToDisplayStr(time);
                }
            });

            DrReplicationAsyncTaskUi.columns.add(new CmlApiUiColumn(DrReplicationAsyncTask.gTaskType, 70) {
                public Comparable<?> getComparable(CmlApiObject<?>object) {
                    // Sorting compares the displayed UI string of the task type, not the enum
                    // order.
                    return this.getStringValue(object);
                }
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    DrReplicationAsyncTaskUi ui = (DrReplicationAsyncTaskUi)object;
                    return ui.asyncTask.getTaskType().getUiString();
                }
            });

            DrReplicationAsyncTaskUi.columns.add(new CmlApiUiColumn(DrReplicationAsyncTask.gRestoreState, 80) {
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return this.getStringValue(object);
                }

                public ImageIcon getIcon(CmlApiUiObject<?> object) {
                    DrReplicationAsyncTaskUi ui = (DrReplicationAsyncTaskUi)object;
                    // Only the Error restore state gets the red status icon; every other state
                    // keeps the base column's icon.
                    return ui.asyncTask.getRestoreState()==DrReplicationTaskStateEnum.Error ? CmlImageManager.getInstance().getMiscImage("status_red") : super.getIcon(object);
                }

                public Color getForeColor(CmlApiUiObject<?> object) {
                    DrReplicationAsyncTaskUi ui = (DrReplicationAsyncTaskUi)object;
                    // The Error restore state is drawn in the error color; other states use the
                    // base column's color.
                    return ui.asyncTask.getRestoreState()==DrReplicationTaskStateEnum.Error ? CmlUiConstants.COLOR_ERROR : super.getForeColor(object);
                }

                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    DrReplicationAsyncTaskUi ui = (DrReplicationAsyncTaskUi)object;
                    return ui.asyncTask.getRestoreState().getUiString();
                }
            });

            DrReplicationAsyncTaskUi.columns.add(new CmlApiUiColumn(DrReplicationAsyncTask.gSourceVolumeName, 175, CmlImageManager.getInstance().getSmallImage("volume")) {
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return this.getStringValue(object);
                }
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    DrReplicationAsyncTaskUi ui = (DrReplicationAsyncTaskUi)object;
                    return ui.asyncTask.getSourceVolumeName();
                }
            });
            DrReplicationAsyncTaskUi.columns.add(new CmlApiUiColumn(DrReplicationAsyncTask.gNeedToDeactivate, 100) {
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    DrReplicationAsyncTaskUi ui = (DrReplicationAsyncTaskUi)object;
                    // Sorts on the raw boolean. Boolean ordering puts false before true, so "No"
                    // rows come before "Yes" rows in ascending order.
                    return ui.asyncTask.isNeedToDeactivate();
                }
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    DrReplicationAsyncTaskUi ui = (DrReplicationAsyncTaskUi)object;
                    return ui.asyncTask.isNeedToDeactivate() ?
                        CmlUiMessageCatalog.getMessage("Yes") :
                        CmlUiMessageCatalog.getMessage("No");
                }
                public Color getForeColor(CmlApiUiObject<?> object) {
                    DrReplicationAsyncTaskUi asyncTaskUi = (DrReplicationAsyncTaskUi)object;
                    // "Yes" is drawn in the warning color. This is the same flag the menu
                    // validator requires before it allows deactivating the destination.
                    return asyncTaskUi.asyncTask.isNeedToDeactivate() ? CmlUiConstants.COLOR_WARNING : super.getForeColor(object);
                }
            });

            DrReplicationAsyncTaskUi.columns.add(new CmlApiUiColumn(DrReplicationAsyncTask.gAmountRemaining, 100) {
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    DrReplicationAsyncTaskUi ui = (DrReplicationAsyncTaskUi)object;
                    // Sorting uses getBlockSize() of the remaining amount, while the cell shows
                    // that amount's toString form.
                    return ui.asyncTask.getAmountRemaining().getBlockSize();
                }
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    DrReplicationAsyncTaskUi ui = (DrReplicationAsyncTaskUi)object;
                    return ui.asyncTask.getAmountRemaining().toString();
                }
            });
            // the progress column is not a CmlApiUiColumn, so it goes into the raw list
            columns.add(new CmlApiUiProgressColumn(DrReplicationAsyncTask.gReplicationComplete, 100) {
                // The sort value and the drawn bar both come from getReplicationComplete, so the
                // ordering matches the bars shown.
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    DrReplicationAsyncTaskUi ui = (DrReplicationAsyncTaskUi)object;
                    return ui.asyncTask.getReplicationComplete();
                }
                protected double getPercentage(CmlApiObject<?> object) {
                    DrReplicationAsyncTaskUi ui = (DrReplicationAsyncTaskUi)object;
                    return ui.asyncTask.getReplicationComplete();
                }
            });
            DrReplicationAsyncTaskUi.columns.add(new CmlApiUiColumn(AsyncTask.gStepMessage, 250, ClientCatalog.getMessage("NAS_Message")) {
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return this.getStringValue(object);
                }
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    DrReplicationAsyncTaskUi ui = (DrReplicationAsyncTaskUi)object;
                    // The error text replaces the step message only when both conditions hold: the
                    // finish time is above 0 and the error state is not None. A running task, or a
                    // finished one without an error, shows the current step message.
                    if (ui.asyncTask.getTimeFinished().getTime() > 0 && ui.asyncTask.getErrorState() != ErrorStateEnum.None) {
                        return ui.asyncTask.getError();
                    }
                    return ui.asyncTask.getStepMessage();
                }
            });

            DrReplicationAsyncTaskUi.columns.add(new CmlApiUiColumn(DrReplicationAsyncTask.gSourceStorageCenter, 175, CmlImageManager.getInstance().getSmallImage("storage_center")) {
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return this.getStringValue(object);
                }
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    DrReplicationAsyncTaskUi ui = (DrReplicationAsyncTaskUi)object;
                    // Resolves the source serial number to a storage center known to
                    // StorageCentersManager and shows that center's name. When getScUi returns
                    // null, the base column's string value is shown instead.
                    StorageCenterUi scUi = StorageCentersManager.get().getScUi(ui.asyncTask.getSourceScSerialNumber());
                    return scUi==null ? super.getStringValue(object, isCheckBox) : scUi.getApiObject().getName(); 
                }
            });
            DrReplicationAsyncTaskUi.columns.add(new CmlApiUiColumn(DrReplicationAsyncTask.gDestinationStorageCenter, 175, CmlImageManager.getInstance().getSmallImage("storage_center")) {
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    return this.getStringValue(object);
                }
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    DrReplicationAsyncTaskUi ui = (DrReplicationAsyncTaskUi)object;
                    // Applies the same lookup and fallback to the destination serial number.
                    StorageCenterUi scUi = StorageCentersManager.get().getScUi(ui.asyncTask.getDestinationScSerialNumber());
                    return scUi==null ? super.getStringValue(object, isCheckBox) : scUi.getApiObject().getName(); 
                }
            });
        }
        return DrReplicationAsyncTaskUi.columns;
    }

    /**
     * The task is kept only in this class's field; nothing is passed to a superclass constructor.
     */
    public DrReplicationAsyncTaskUi(DrReplicationAsyncTask obj) {
        this.asyncTask = obj;
    }

    /**
     * Creates a new menu on each call, holding one item: deactivate destination. Its listener runs
     * the action, and its validator checks the current selection.
     */
    public CmlMenu<DrScReplicationRestorePoint,DrReplicationAsyncTaskUi> getMenu() {
        CmlMenu<DrScReplicationRestorePoint,DrReplicationAsyncTaskUi> menu = new CmlMenu<>(true);
        menu.addMenuItem(
            ClientCatalog.getMessage("REPL_DeactivateDestination"),
            CmlImageManager.getInstance().getSmallImage("replication", "convert","object_remove"),
            false,
            new CmlMenuItemListener<DrScReplicationRestorePoint,DrReplicationAsyncTaskUi>() {
                public void menuItemSelected(List<DrReplicationAsyncTaskUi> objectList) {
                    // Opens a multi-object dialog that lists the selected rows with this class's
                    // columns, together with the deactivate title, the confirmation query and a
                    // help key.
                    CmlApiObjectRunMultipleDialog.runMethod(
                        objectList,
                        ClientCatalog.getMessage("REPL_DeactivateDestination"),
                        ClientCatalog.getMessage("REPL_DeactivateDestinationQuery"),
                        WebHelpUtil.DIALOG_DR_DEACTIVATEDESTINATION,
                        DrReplicationAsyncTaskUi.getColumns(),
                        new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
                            public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                                // Starts the deactivate-destination method on each selected task
                                // in turn and hands each started call to handleAsyncTask with the
                                // dialog's progress panel. If a call throws
                                // RallarelApiMethodException, the exception leaves the loop, so
                                // the remaining tasks are not started.
                                for (DrReplicationAsyncTaskUi ui : objectList) {
                                    CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.asyncTask.getDeactivateDestinationMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                                }
                                return CmlDialog.CmlDialogAnswer.okay();
                            }
                            public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                                // Only an OKAY result switches the replication viewer to its
                                // progress view; any other result leaves the viewer unchanged.
                                if (retVal==CmlDialog.CmlDialogReturn.OKAY){
                                    Client.getPanel().getReplicationViewer().showProgress();
                                }
                            }
                        });
                }
            },
            new CmlBasicMenuValidator() {
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {
                    // One task that no longer needs deactivation, or whose async state is Error,
                    // makes the whole selection invalid. An empty selection passes the loop and
                    // returns true.
                    for (CmlApiUiObject<?> obj : apiObjList) {
                        DrReplicationAsyncTaskUi task = (DrReplicationAsyncTaskUi)obj;
                        if (!task.asyncTask.isNeedToDeactivate() || task.asyncTask.getState() == AsyncTaskStateEnum.Error) {
                            return false;
                        }
                    }
                    return true;
                }
            });

        return menu;
    }

    public String getImageString() {
        return null;
    }
    public DrReplicationAsyncTask getAsyncTask() {
        return asyncTask;
    }
    @Override
    public String getKey() {
        try {
            // A null task gives an empty key. If reading the unique name throws, the key becomes
            // "Error: " followed by the exception message, and the exception is not propagated.
            return this.asyncTask ==null  ? "" : this.asyncTask.getUniqueName();
        } catch (RallarelApiException e) {
            return  "Error: " + e.getMessage();
        }
    }
}
