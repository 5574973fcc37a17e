/*
 * Lists a storage center's IP-filter access failures and lets the user delete the checked ones
 * through a second, confirming instance of the same dialog class. showViolations stores the
 * storage center in a static field before building the dialog. The viewer panel reads that field
 * in setupUi and refreshUiData to find the service and its failure list, so it has to be set
 * first. The viewer's delete link passes the checked rows to showDeletes, whose panel deletes each
 * failure in runApiMethod. Afterwards the viewer flushes the service's failure cache and refreshes
 * its table.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.objects.storagecenter.ScIpFilterAccessFailure;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.ScIpFilterAccessFailureUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

/*
 * This dialog allows the user to view and delete IP
 * filtering violations. They can be deleted by checking
 * them and selecting the delete option below the table.
 */

public class ScIpFilterViolationsDialog extends CmlDialog
{
    private static final long serialVersionUID = 7159482337209883751L;
    /**
     * Set by showViolations and read by the viewer panel to find its service; showDeletes leaves
     * it unchanged.
     */
    private static StorageCenter sc;

    /**
     * Stores the storage center before construction because the viewer panel's setupUi looks it up
     * through this field.
     */
    public static boolean showViolations(StorageCenter inputSc)
    {
        sc = inputSc;
        ScIpFilterViolationsDialog dialog = new ScIpFilterViolationsDialog();
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }
    
    /**
     * Opens the confirmation dialog for the given rows and returns true when it ends with OKAY.
     */
    public static boolean showDeletes(Collection<ScIpFilterAccessFailureUi> selectedFailures)
    {
        ScIpFilterViolationsDialog dialog = new ScIpFilterViolationsDialog(selectedFailures);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }
    
    /**
     * ViolationViewerPanel's constructor declares RallarelApiMethodException, so it has to be
     * caught here.
     */
    public ScIpFilterViolationsDialog()
    {
        super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_ShowAccessViolations"),
                CmlUiUtil.getDimension(600, 500), "Show_Access_Violations_dialog");
        // If the panel cannot be built, the stack trace is printed and no dialog panel is set.
        try
        {
            setDialogPanel(new ViolationViewerPanel());      
        } 
        catch(RallarelApiMethodException e)
        {
            e.printStackTrace();
        }        
    }
    
    /**
     * Confirmation form: its panel keeps the given collection and deletes those entries in
     * runApiMethod.
     */
    public ScIpFilterViolationsDialog(Collection<ScIpFilterAccessFailureUi> selectedFailures)
    {
        super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_IpFilterDeleteViolations"),
                CmlUiUtil.getDimension(500, 500), WebHelpUtil.DIALOG_STORAGECENTER_IPFILTER_DELETEVIOLATIONS);
        setDialogPanel(new DeleteViolationsPanel(selectedFailures));
    }
    
    /**
     * Viewer with a checkbox table in the centre and select-all, deselect-all and delete links
     * along the bottom; its runApiMethod just returns okay.
     */
    private class ViolationViewerPanel extends CmlMethodDialogPanel
    {
        private static final long serialVersionUID = 4047135692690035951L;
        /**
         * Created on the event thread in setupUi; refreshUiData and the link handlers use it after
         * that.
         */
        private CmlTablePanel<ScIpFilterAccessFailure, ScIpFilterAccessFailureUi> failureTable;
        
        private ViolationViewerPanel() throws RallarelApiMethodException
        {
            super(new BorderLayout(), ClientCatalog.getMessage("SC_IpFilterAccessViolations"), null);
            isBordered();
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            // Service found by serial number; with no service, nothing is added and the panel
            // stays empty.
            final StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());
            if(service != null)
            {
                // Copies the service's list so that sorting does not reorder the service's own
                // collection; the sort key is the timestamp attribute.
                final ArrayList<ScIpFilterAccessFailureUi> failureList = new ArrayList<ScIpFilterAccessFailureUi>(service.getScIpFilterAccessFailureList());
                Collections.sort(failureList, new CmlApiUiObjectComparator(true, false, 
                        new RallarelApiAttribute[] { ScIpFilterAccessFailure.gTimestamp }));
                // Swing components are built and added on the event dispatch thread, so
                // construction is queued there and setupUi returns okay at once.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        failureTable = new CmlTablePanel<ScIpFilterAccessFailure, ScIpFilterAccessFailureUi>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(402, 125), true, false, true, false, false, null, ScIpFilterAccessFailureUi.getBasicScColumns());
                        failureTable.updateTable(failureList);
                        add(failureTable, BorderLayout.CENTER);
                                    
                        // The below is the select/deselect panel on the bottom
                        CmlLabel selectAll = CmlLabel.createMessage(ClientCatalog.getMessage("SelectAll"), new MouseAdapter()
                        {
                            @Override
                            public void mouseReleased(MouseEvent e)
                            {
                                // Checking all is skipped when the table is empty.
                                if(!failureTable.getObjectList().isEmpty())
                                    failureTable.checkAll();
                            }
                        });
                        
                        CmlLabel deselectAll = CmlLabel.createMessage(ClientCatalog.getMessage("UnselectAll"), new MouseAdapter()
                        {
                            @Override
                            public void mouseReleased(MouseEvent e)
                            {
                                if(!failureTable.getObjectList().isEmpty())
                                    failureTable.uncheckAll();
                            }
                        });
                        
                        CmlLabel deleteViolations = CmlLabel.createMessage(ClientCatalog.getMessage("SC_IpFilterDeleteSelectedViolations"), new MouseAdapter()
                        {
                            @Override
                            public void mouseReleased(MouseEvent e)
                            {
                                // With nothing checked, an error is shown instead of opening the
                                // confirmation.
                                if(!failureTable.getCheckedList().isEmpty())
                                {
                                    // The nested dialog's result is ignored, so the flush and
                                    // refresh below run whether the user confirmed or cancelled.
                                    showDeletes(failureTable.getCheckedList());
                                    // Drops the service's cached failures before refreshUi, so the
                                    // table is rebuilt from current data rather than from entries
                                    // that may have been deleted.
                                    service.flushScIpFilterAccessFailureHash();
                                    refreshUi();
                                }
                                else
                                {
                                    CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_IpFilterSelectDeleteViolations"));
                                }
                            }
                        });
                        
                        // Horizontal row: select-all, a gap, deselect-all, a double gap, then
                        // delete, with trailing glue taking up the remaining width.
                        CmlPanel bottomPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
                        bottomPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);
                        bottomPanel.add(selectAll);
                        bottomPanel.add(CmlUiUtil.getExtraLargeSpacerX());
                        bottomPanel.add(deselectAll);
                        bottomPanel.add(CmlUiUtil.getExtraLargeSpacerX());
                        bottomPanel.add(CmlUiUtil.getExtraLargeSpacerX());
                        bottomPanel.add(deleteViolations);
                        bottomPanel.add(Box.createGlue());
                        add(bottomPanel, BorderLayout.SOUTH);
                    }
                });
            }
            
            return CmlDialogAnswer.okay();
        }
        
        @Override
        public void refreshUiData()
        {
            // Same lookup and timestamp sort as setupUi, applied to the existing table; it relies
            // on setupUi's queued task having created failureTable.
            final StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());
            if(service != null)
            {
                final ArrayList<ScIpFilterAccessFailureUi> failureList = new ArrayList<ScIpFilterAccessFailureUi>(service.getScIpFilterAccessFailureList());
                Collections.sort(failureList, new CmlApiUiObjectComparator(true, false, 
                        new RallarelApiAttribute[] { ScIpFilterAccessFailure.gTimestamp }));
                failureTable.updateTable(failureList);
            }
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            return CmlDialogAnswer.okay();
        }
    }
    
    /**
     * Confirmation panel that lists the chosen failures in a plain table without checkboxes.
     */
    private class DeleteViolationsPanel extends CmlMethodDialogPanel
    {
        private static final long serialVersionUID = 3794495283798126611L;
        
        /**
         * Kept as passed in; both the table and runApiMethod iterate this collection.
         */
        Collection<ScIpFilterAccessFailureUi> selectedFailures;
        private CmlTablePanel<ScIpFilterAccessFailure, ScIpFilterAccessFailureUi> failureTable;
        
        private DeleteViolationsPanel(Collection<ScIpFilterAccessFailureUi> selectedFailuresIn)
        {
            super(new BorderLayout(), ClientCatalog.getMessage("SC_IpFilterDeleteViolations"), null);
            selectedFailures = selectedFailuresIn;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    add(CmlLabel.createTitle(ClientCatalog.getMessage("SC_IpFilterDeleteViolationsConfirmation")), BorderLayout.NORTH);
                    failureTable = new CmlTablePanel<ScIpFilterAccessFailure, ScIpFilterAccessFailureUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(402, 125), true, false, false, false, false, null, ScIpFilterAccessFailureUi.getBasicScColumns());
                    failureTable.updateTable(selectedFailures);

                    add(failureTable, BorderLayout.CENTER);
                }
            });
            return CmlDialogAnswer.okay();
        }
        
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            // A null selection deletes nothing and still returns okay.
            if(selectedFailures != null)
            {
                for(ScIpFilterAccessFailureUi failureUi : selectedFailures)
                {
                    ScIpFilterAccessFailure failure = failureUi.getApiObject();
                    ScIpFilterAccessFailure.ScIpFilterAccessFailureDeleteMethod deleteMethod = failure.getDeleteMethod(ConnectionManager.getService());
                    // Each delete runs synchronously. A failing delete has its stack trace printed
                    // and the loop continues with the rest, so okay is returned even if some
                    // deletes failed.
                    try
                    {
                        deleteMethod.runMethod();
                    } 
                    catch(RallarelApiMethodException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            return CmlDialogAnswer.okay();
        }      
    }
}
