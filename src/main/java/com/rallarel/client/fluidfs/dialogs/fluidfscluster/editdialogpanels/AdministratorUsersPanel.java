/*
 * Lists a FluidFS cluster's administrator users in a table, with a lower table of the NAS volumes
 * the selected administrator manages. refreshUiData builds the tables and menu once, then reloads
 * volumes and administrators from the service. It rebuilds a map from administrator instance id to
 * volume list and applies the results to the tables on the Swing event thread. The selection
 * listener reads that map and the cached full volume list. The Create menu item sets userToSelect
 * so that the next refresh selects the new user. Loading waits until the tab is first selected.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsAdminScopeLevelEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsAdministrator;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfsadministrator.FluidFsAdministratorCreateDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsAdministratorUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AdministratorUsersPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener
{
    private static final long            serialVersionUID = 8692459648526990401L;
    /**
     * Guards setTabSelected so only the first selection of the tab triggers a load; later
     * selections do not reload.
     */
    private boolean                                                     beenSelected         = false;
    private final FluidFsClusterUi                                      cluster;
    private CmlTablePanel<FluidFsAdministrator, FluidFsAdministratorUi> userTable            = null;
    /**
     * Set by the Create menu item and cleared when the queued refresh runs; it takes priority over
     * the previously selected row.
     */
    private FluidFsAdministratorUi                                      userToSelect;
    private CmlTablePanel<FluidFsNasVolume, FluidFsNasVolumeUi>         volumesTable;
    /**
     * Keyed by administrator instance id; it is cleared and refilled on every refresh.
     */
    private final HashMap<String, Collection<FluidFsNasVolumeUi>>       userVolumeHash       = new HashMap<String, Collection<FluidFsNasVolumeUi>>();
    /**
     * Full volume list from the latest refresh; it is shown when the selected administrator is
     * global or when nothing is selected.
     */
    private Collection<FluidFsNasVolumeUi>                              allVolumesUi         = null;
    
    public AdministratorUsersPanel(FluidFsClusterUi cluster)
    {
        super(new BorderLayout(), (RallarelEmApiMethod)null, ClientCatalog.getMessage("AdministratorUsers"), null, true);
        this.cluster = cluster;
    }
    
    public void setTabSelected()
    {
        if (!beenSelected)
        {
            beenSelected = true;
            refreshUi();
        }
    }
    
    @Override
    public void refreshUiData()
    {
        // The widgets are created only on the first call; later calls go straight to reloading
        // data.
        if (userTable == null)
        {
            userTable = new CmlTablePanel<FluidFsAdministrator, FluidFsAdministratorUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, FluidFsAdministratorUi.getColumns())
            {
                private static final long  serialVersionUID = 3096005657903676217L;
                
                @Override
                protected void refreshUiData()
                {
                    // A refresh requested from the user table is routed through the panel's
                    // refreshUi, so the panel reloads both tables together.
                    AdministratorUsersPanel.this.refreshUi();
                }
            };
            volumesTable = new CmlTablePanel<FluidFsNasVolume, FluidFsNasVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(200, 250), true, true, FluidFsNasVolumeUi.getDeleteColumns());
            volumesTable.setContext(1);
            
            CmlBasicMenu menu = new CmlBasicMenu();
            menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener()
            {
                @Override
                public void actionPerformed (ActionEvent e)
                {
                    refreshUi();
                }
            });
            menu.addMenuItem(ClientCatalog.getMessage("NAS_CreateAdministratorUser"), CmlImageManager.getInstance().getSmallImage("user", new String[] { "object_add" }),
                    new ActionListener()
                    {
                        @Override
                        public void actionPerformed (ActionEvent e)
                        {
                            FluidFsAdministrator user = FluidFsAdministratorCreateDialog.createFluidFsAdministrator(cluster);
                            if (user != null)
                            {
                                // Wraps the returned API object so the refresh below can find and
                                // select it in the table.
                                userToSelect = CmlApiObject.createInstance(FluidFsAdministratorUi.class, user);
                                refreshUi();
                            }
                        }
                    });
            
            userTable.showMenu(menu);
            
            userTable.addListSelectionListener(new ListSelectionListener()
            {
                @Override
                public void valueChanged (ListSelectionEvent e)
                {
                    // Besides global administrators, an empty selection also falls through to the
                    // full volume list.
                    final FluidFsAdministratorUi selected = userTable.getSelected();
                    // scope 1 marks a cluster administrator, who sees every volume
                    if (selected != null && selected.getApiObject().getScope().equals(FluidFsAdminScopeLevelEnum.Global) == false)
                    {
                        volumesTable.updateTable(userVolumeHash.get(selected.getApiObject().getInstanceId()));
                    }
                    else
                    {
                        volumesTable.updateTable(allVolumesUi);
                    }
                }
            });
            
            CmlTabbedPanel tabbedSubPanel = new CmlTabbedPanel(CmlTabbedPanel.CmlTabType.SMALL);
            
            CmlTab volumesTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("NAS_NasVolumes"), null, false, true);
            volumesTab.refreshUi();
            volumesTab.setIncludeClose(false);
            volumesTab.add(volumesTable, BorderLayout.CENTER);
            tabbedSubPanel.addTab(volumesTab);
            tabbedSubPanel.setPreferredSize(new Dimension(200, 250));
            this.add(tabbedSubPanel, BorderLayout.SOUTH);
            this.add(userTable, BorderLayout.CENTER);
        }
        
        try
        {
            // The service is looked up by cluster id. Volumes come from the service, while
            // administrators are fetched from the cluster API over the current connection.
            final FluidFsService service = FluidFsManager.get().getFluidFsService(cluster.getApiObject().getClusterId());
            allVolumesUi = service.getFluidFsNasVolumeList();
            // Converted to an array once so the nested loop below can index it for each
            // administrator.
            final FluidFsNasVolumeUi[] volUiArray = allVolumesUi.toArray(new FluidFsNasVolumeUi[allVolumesUi.size()]);
            final Collection<FluidFsAdministratorUi> uiList = CmlApiObject.createList(FluidFsAdministratorUi.class,
                    cluster.getApiObject().getAdministratorList(ConnectionManager.getService()));

            // Cleared first so administrators removed since the last refresh leave no stale
            // entries.
            userVolumeHash.clear();
            for (FluidFsAdministratorUi admin : uiList)
            {
                final boolean isClusterAdmin = admin.getApiObject().getScope().equals(FluidFsAdminScopeLevelEnum.Global);
                final List<FluidFsNasVolumeUi> adminVolumesUi = new ArrayList<FluidFsNasVolumeUi>();
                for (int count = 0; count < volUiArray.length; count++)
                {
                    // A non-global administrator gets each volume whose administrator field equals
                    // its instance name, while a global administrator gets every volume. For
                    // example, with volumes v1 (administrator u1) and v2 (administrator u2), a
                    // global admin maps to [v1, v2] and u1 maps to [v1].
                    if (isClusterAdmin || volUiArray[count].getApiObject().getAdministrator().equals(admin.getApiObject().getInstanceName()))
                    {
                        adminVolumesUi.add(volUiArray[count]);
                    }
                }
                userVolumeHash.put(admin.getApiObject().getInstanceId(), adminVolumesUi);
            }
            // Table updates are queued on the event dispatch thread. The map and uiList are
            // complete before this point, so the runnable reads finished data.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    // Read before updateTable replaces the rows, so the previous selection can be
                    // restored afterwards.
                    FluidFsAdministratorUi selectedUser = userTable.getSelected();
                    userTable.updateTable(uiList);
                    // Selection order: the just-created user first, then the previously selected
                    // user, then the first row.
                    if (userToSelect != null)
                    {
                        userTable.setSelected(userToSelect);
                        volumesTable.updateTable(userVolumeHash.get((userToSelect.getApiObject()).getInstanceId()));
                        userToSelect = null;
                    }
                    else if (selectedUser != null)
                    {
                        userTable.setSelected(selectedUser);
                        volumesTable.updateTable(userVolumeHash.get(selectedUser.getApiObject().getInstanceId()));
                    }
                    else
                    {
                        userTable.selectFirst();
                        final Object[] array = userTable.getObjectList().toArray();
                        if (array.length > 0)
                        {
                            userTable.selectFirst();
                            selectedUser = userTable.getSelected();
                            volumesTable.updateTable(userVolumeHash.get(selectedUser.getApiObject().getInstanceId()));
                        }
                        else
                        {
                            // With no administrators, the volume table is emptied rather than left
                            // showing old rows.
                            volumesTable.updateTable(new ArrayList<FluidFsNasVolumeUi>());
                        }
                    }
                }
            });
        }
        catch (RallarelApiMethodException e)
        {
            // Both fetches happen before the map is cleared, so a failure here shows an error
            // dialog and leaves the tables and map as they were.
            CmlUiUtil.showExceptionDialog(e);
        }
    }
    
    /**
     * OK applies nothing, since the panel only displays data, so it reports success at once.
     */
    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel prog) throws RallarelApiMethodException
    {
        return CmlDialog.CmlDialogAnswer.okay();
    }
}
