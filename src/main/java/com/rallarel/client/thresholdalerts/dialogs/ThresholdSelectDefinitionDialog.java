/*
 * Shows a table of threshold alert definitions whose object type, definition type and alert type
 * all equal the three values passed in, and returns the row the user picks. selectDefinition
 * builds the dialog, blocks on showDialog, and returns the table selection on OK or the caller's
 * original definition otherwise. fillTable runs from the panel's setupUi and again after an admin
 * creates a definition; selectedDef carries the row to preselect through each refill.
 * Double-clicking a row acts as pressing OK.
 */
package com.rallarel.client.thresholdalerts.dialogs;

import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.enums.ThresholdAlertTypeEnum;
import com.rallarel.api.objects.thresholdalert.TaDefinition;
import com.rallarel.client.Client;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.objects.TaDefinitionUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

public class ThresholdSelectDefinitionDialog extends CmlDialog {

    private static final long serialVersionUID = 1819895919061150878L;

    private final CmlTablePanel<TaDefinition, TaDefinitionUi> table = new CmlTablePanel<TaDefinition, TaDefinitionUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false,
        TaDefinitionUi.getColumns());
    private final ThresholdAlertDefinitionTypeEnum defType;
    private final ThresholdAlertTypeEnum type;
    private final ThresholdAlertObjectTypeEnum objectType;

    private TaDefinitionUi selectedDef;

    /**
     * On any result other than OKAY the caller gets back the def it passed in, so a cancel keeps
     * the earlier choice.
     */
    public static TaDefinitionUi selectDefinition(ThresholdAlertDefinitionTypeEnum dt, ThresholdAlertTypeEnum t, ThresholdAlertObjectTypeEnum ot, TaDefinitionUi def) {
        ThresholdSelectDefinitionDialog dialog = new ThresholdSelectDefinitionDialog(dt, t, ot, def);
        if (dialog.showDialog() == CmlDialogReturn.OKAY) {
            return dialog.table.getSelected();

        }
        return def;
    }

    public ThresholdSelectDefinitionDialog(ThresholdAlertDefinitionTypeEnum dt, ThresholdAlertTypeEnum t, ThresholdAlertObjectTypeEnum ot, TaDefinitionUi def) {
        super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("TH_Select_Threshold_Definition"), CmlUiUtil.getDimension(800, 415), "Select_Threshold_Definition_dialog");

        this.defType = dt;
        this.type = t;
        this.objectType = ot;
        // Seeds the preselection: fillTable hands this value to updateTable, so the initial def is
        // highlighted if it is among the filtered rows.
        this.selectedDef = def;

        CmlBasicMenu menu = new CmlBasicMenu();
        // Only admins get the create menu and the automatic creation prompt below; other users can
        // only pick from existing definitions.
        if (Client.isUserAdmin()) {
            CmlImageManager imgMan = CmlImageManager.getInstance();
            menu.addMenuItem(ClientCatalog.getMessage("TH_CreateThresholdDefinition"), imgMan.getSmallImage("threshold_definition", new String[]{"object_add"}), new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// A newly created definition becomes selectedDef, so the refill below
					// highlights it; on a null result the table is not refilled.
					selectedDef = ThresholdDefinitionDialog.createNewThreshold(ThresholdSelectDefinitionDialog.this.defType, ThresholdSelectDefinitionDialog.this.type, ThresholdSelectDefinitionDialog.this.objectType);
					if (selectedDef != null) {
						Client.getPanel().getThresholdAlertViewer().refresh();
						fillTable();
					}
				}
			});

            table.showMenu(menu);

            
            // Counts every known definition, not only those matching the three filters, so the
            // create dialog opens right away only when no definition of any kind exists.
            Collection<TaDefinitionUi> uiList = new ArrayList<TaDefinitionUi>(ThresholdAlertManager.get().getThresholdDefinitionList());
            
            
            if (uiList.size() == 0) {
                selectedDef = ThresholdDefinitionDialog.createNewThreshold(defType, type, objectType);
                if (selectedDef != null) {
                    Client.getPanel().getThresholdAlertViewer().refresh();
                    fillTable();
                }
            }
        }
        // A double-click presses OK, so selectDefinition returns the clicked row.
        table.setDoubleClickListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                fireOkaySelected();
            }
        });
        setDialogPanel(new SelectPanel());
    }

    /**
     * Fills the table
     * 
     */
    private void fillTable() {
        // Rebuilds the row list from the manager on each call, keeping a definition only when its
        // object type, definition type and alert type all equal this dialog's fields; a definition
        // that matches on two of the three is left out.
        ArrayList<TaDefinitionUi> objList = new ArrayList<TaDefinitionUi>();
        Collection<TaDefinitionUi> uiList = ThresholdAlertManager.get().getThresholdDefinitionList();

        for (TaDefinitionUi ui : uiList) {
            TaDefinition api = ui.getApiObject();
            if ((api.getAlertObjectType() == this.objectType) && (api.getAlertDefinition() == this.defType) && (api.getType() == this.type)) {
                objList.add(ui);
            }
        }

        // selectedDef is passed as the row to keep selected after the update.
        table.updateTable(objList, selectedDef);
    }

    /**
     * Holds only the table; OK needs no server call, so onOkay just accepts.
     */
    private class SelectPanel extends CmlDialogPanel {

        private static final long serialVersionUID = -7757056241088518219L;

        public SelectPanel() {
            super(new BorderLayout(), "Select", null, false, false);

            super.add(table, BorderLayout.CENTER);
            setBorder(null);
        }

        protected CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // The table is first filled here when the dialog is set up, apart from the admin
            // create path in the constructor.
            fillTable();
            return CmlDialogAnswer.okay();
        }

    }

}
