/*
 * Wraps one open protocol file record as a table row and supplies the column list and the
 * right-click menu that every row shares. Both are static, built once on first request inside
 * synchronized methods, so all tables share the same instances. The menu offers three actions:
 * close the selected file through a dialog, close every file open on the selected row's path, and
 * close every file opened by the selected row's user. Each action reads only the first selected
 * row. The two bulk actions ask for confirmation, run the close call in a SwingWorker, and after a
 * true result call FluidFsOpenFileNodeUi.refreshTableWithDefaultFilter so the open-file panel
 * reloads.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.objects.fluidfs.FluidFsOpenProtocolFile;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.FluidFsOpenFileCloseDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class FluidFsOpenFileUi extends
        CmlApiFluidFsUiObject<FluidFsOpenProtocolFile> {
    /**
     * Built lazily by getColumns and then reused; it stays null until the first call.
     */
    private static ArrayList<CmlApiUiColumn> columns = null;
    private static CmlMenu<FluidFsOpenProtocolFile, FluidFsOpenFileUi> menu = null;

    private final static String menu_icon = "close";
    private final static String menu_closebyuser_icon = "close_by_user";
    private final static String menu_closebypath_icon = "close_by_path";

    public FluidFsOpenFileUi(final FluidFsOpenProtocolFile obj) {
        super(obj);
    }

    /**
     * Synchronized so two first callers cannot both build the list. The widths are 200 for path,
     * 100 for user, 90 each for controller, protocol and mode, and 80 for lock count, 650 in
     * total.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (columns == null) {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(
                    FluidFsOpenProtocolFile.gPath, 200));
            columns.add(new CmlApiUiColumn(
                    FluidFsOpenProtocolFile.gUsername, 100));
            columns.add(new CmlApiUiColumn(
                    FluidFsOpenProtocolFile.gControllerId, 90));
            columns.add(new CmlApiUiColumn(
            		FluidFsOpenProtocolFile.gProtocol, 90));
            columns.add(new CmlApiUiColumn(
            		FluidFsOpenProtocolFile.gMode, 90));
            columns.add(new CmlApiUiColumn(
                    FluidFsOpenProtocolFile.gNumberOfLocks, 80));
        }
        return columns;
    }

    /**
     * Every row returns the same shared menu, so per-row state cannot live in the menu itself.
     */
    @Override
    public CmlMenu<FluidFsOpenProtocolFile, FluidFsOpenFileUi> getMenu() {
        return getStaticMenu();
    }

    /**
     * Synchronized lazy build, so each menu item is added only once. Each action receives the
     * selected rows as a list at click time, and each item is registered with the same validator
     * from Client.
     */
    public static synchronized CmlMenu<FluidFsOpenProtocolFile, FluidFsOpenFileUi> getStaticMenu() {
        if (menu == null) {
            menu = new CmlMenu<FluidFsOpenProtocolFile, FluidFsOpenFileUi>(true);

            // close open file
            menu
                    .addMenuItem(
                            ClientCatalog.getMessage("NAS_CloseMenu"),
                            CmlImageManager.getInstance().getMiscImage(
                                    menu_icon),
                            false,
                            new CmlMenuItemListener<FluidFsOpenProtocolFile, FluidFsOpenFileUi>() {
                                public void menuItemSelected(
                                        List<FluidFsOpenFileUi> objectList) {
                                    // The close dialog returns true when the close went ahead, and
                                    // only then is the open-file table refreshed.
                                    if (FluidFsOpenFileCloseDialog
                                            .closeOpenProtocolFile(objectList
                                                    .get(0)))
                                    	FluidFsOpenFileNodeUi.refreshTableWithDefaultFilter();
                                }
                            }, Client.getIsVolumeManagerMenuValidator());

            // close open protocol file by path
            menu.addMenuItem(
                            ClientCatalog.getMessage("NAS_CloseByPathMenu"),
                            CmlImageManager.getInstance().getMiscImage(
                                    menu_closebypath_icon),
                            false,
                            new CmlMenuItemListener<FluidFsOpenProtocolFile, FluidFsOpenFileUi>() {
                                public void menuItemSelected(
                                        List<FluidFsOpenFileUi> objectList) {
                                    // Only the first selected row is used, so selecting several
                                    // rows still closes by one path.
                                    final FluidFsOpenFileUi selUIObject = objectList.get(0);
                                    final FluidFsOpenProtocolFile openFile = selUIObject.getApiObject();
                                    final String path = openFile.getPath();

                            		// The path is inserted into the confirmation message so the
                            		// user sees exactly what will be closed; declining does
                            		// nothing further.
                            		boolean proceed = CmlUiUtil
                            				.askQuestion(ClientCatalog.getMessage("NAS_CloseByPath_Dialog_Msg", path),
                            						ClientCatalog.getMessage("NAS_CloseByPathMenu"));
                            		if (proceed) {
                            			// The close call is remote, so it runs off the event
                            			// thread; the values it uses were captured as final locals
                            			// before the worker started.
                            			SwingWorker<Boolean, String> worker = new SwingWorker<Boolean, String>() {

                                            @Override
                                            protected Boolean doInBackground() throws Exception {
                                      			FluidFsOpenProtocolFile.FluidFsOpenProtocolFileCloseFileByPathMethod method = 
                                      				FluidFsOpenProtocolFile.getCloseFileByPathMethod(
                                    					ConnectionManager.getService());
                                      			// fill up parameters
                                      			method.setClusterId(openFile.getClusterId());
                                      			// Sends the selected row's cluster id and path, so
                                      			// the server closes every open file on that path in
                                      			// that cluster, not only the selected entry.
                                      			method.setPath(path);
                                      			
                                      			return new Boolean(method.runMethod());
                                            }
                            				
                                            @Override
                                            public void done() {
                                                // Runs on the event thread; a false result leaves
                                                // the table as it was, and a failure in the close
                                                // call reaches here wrapped in ExecutionException
                                                // and is shown in a dialog.
                                                try {
                                                	boolean output = get();
                                                	if (output)
                                                		FluidFsOpenFileNodeUi.refreshTableWithDefaultFilter();
                                                }
                                                catch (InterruptedException ex) {
                                                    CmlUiUtil.showExceptionDialog(ex);
                                                }
                                                catch (ExecutionException ex) {
                                                    CmlUiUtil.showExceptionDialog(ex);
                                                }
                                            }
                            			};
                            			worker.execute();
                            		}
                                }
                            }, Client.getIsVolumeManagerMenuValidator());

            // close open protocol file by user
            menu.addMenuItem(
                            ClientCatalog.getMessage("NAS_CloseByUserMenu"),
                            CmlImageManager.getInstance().getMiscImage(
                                    menu_closebyuser_icon),
                            false,
                            new CmlMenuItemListener<FluidFsOpenProtocolFile, FluidFsOpenFileUi>() {
                                public void menuItemSelected(
                                        List<FluidFsOpenFileUi> objectList) {
                                    // Mirrors close-by-path but keys on the first selected row's
                                    // user name.
                                    final FluidFsOpenFileUi selUIObject = objectList.get(0);
                                    final FluidFsOpenProtocolFile openFile = selUIObject.getApiObject();
                                    final String userName = openFile.getUsername();

                            		boolean proceed = CmlUiUtil
                            				.askQuestion(ClientCatalog.getMessage("NAS_CloseByUser_Dialog_Msg", 
                            						userName),
                            						ClientCatalog.getMessage("NAS_CloseByUserMenu"));
                            		if (proceed) {
                            			SwingWorker<Boolean, String> worker = new SwingWorker<Boolean, String>() {

                                            @Override
                                            protected Boolean doInBackground() throws Exception {
                                      			FluidFsOpenProtocolFile.FluidFsOpenProtocolFileCloseFileByUserMethod method = 
                                      				FluidFsOpenProtocolFile.getCloseFileByUserMethod(
                                    					ConnectionManager.getService());
                                      			// fill up parameters
                                      			method.setClusterId(openFile.getClusterId());
                                      			// Every file opened by this user in the row's
                                      			// cluster is targeted, not only the selected file.
                                      			method.setUsername(userName);
                                      			
                                      			return new Boolean(method.runMethod());
                                            }
                            				
                                            @Override
                                            public void done() {
                                                try {
                                                	// A refresh happens only on a true result, and it
                                                	// applies the panel's current filter values.
                                                	boolean output = get();
                                                	if (output)
                                                		FluidFsOpenFileNodeUi.refreshTableWithDefaultFilter();
                                                }
                                                catch (InterruptedException ex) {
                                                    CmlUiUtil.showExceptionDialog(ex);
                                                }
                                                catch (ExecutionException ex) {
                                                    CmlUiUtil.showExceptionDialog(ex);
                                                }
                                            }
                            			};
                            			worker.execute();
                            		}
                                }
                            }, Client.getIsVolumeManagerMenuValidator());
        }
        return menu;
    }

}
