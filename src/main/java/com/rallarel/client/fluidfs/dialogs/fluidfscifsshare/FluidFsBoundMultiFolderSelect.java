/*
 * Provides a string-array bound control whose extra Select link opens a folder browser on a NAS
 * volume and puts the chosen folder path into the control's text field. The volume and starting
 * path are set only by the two constructors that take them. The other constructors leave both null
 * and pass them unchanged to the browser. addCustomButtons adds the link to the add/remove button
 * row and widens the text field, and setEnabled keeps the link's enabled state in step with the
 * rest of the control.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscifsshare;

import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsFolderBrowseDialog;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.dialog.bound.CmlApiStringArrayBoundControl;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;

public class FluidFsBoundMultiFolderSelect extends CmlApiStringArrayBoundControl {
    private CmlButton selectButton;
    private FluidFsNasVolumeUi nasVolumeUi;
    /**
     * Folder path handed to the browser as both of its path arguments.
     */
    private String path;

    public FluidFsBoundMultiFolderSelect(StringArrayApiAttribute attr, String[] defaultValue, ControlType type, boolean allowReorder) {
        super(attr, defaultValue, type, allowReorder);
    }

    public FluidFsBoundMultiFolderSelect(StringArrayApiAttribute attr, String[] defaultValue, ControlType type, FluidFsNasVolumeUi ui, String path) {
        super(attr,defaultValue, type);
        this.path = path;
        this.nasVolumeUi = ui;
    }

    public FluidFsBoundMultiFolderSelect(StringArrayApiAttribute attr, String[] defaultValue, ControlType type, FluidFsNasVolumeUi ui, String path, String label) {
        // Works like the previous constructor but also passes a fixed 3 and a label through to the
        // superclass.
        super(attr,defaultValue, 3, type, false, null, label);
        this.path = path;
        this.nasVolumeUi = ui;
    }

    public FluidFsBoundMultiFolderSelect(StringArrayApiAttribute attr, String[] defaultValue, int height, ControlType type, boolean allowReorder) {
        super(attr, defaultValue, height, type, allowReorder);
    }

    public FluidFsBoundMultiFolderSelect(StringArrayApiAttribute attr, String[] defaultValue, int height, ControlType type) {
        super(attr,defaultValue, height, type);
    }

    public FluidFsBoundMultiFolderSelect(StringArrayApiAttribute attr, String[] defaultValue, int height) {
        super(attr,defaultValue, height);
    }

    public FluidFsBoundMultiFolderSelect(StringArrayApiAttribute attr, String[] defaultValue){
        super(attr,defaultValue);
    }

    protected void addCustomButtons(Box addRemovePanel) {
        this.selectButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Select"),
                CmlImageManager.getInstance().getMiscImage("minus"),new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e) {
                // A null result leaves the text field unchanged; any other result replaces the
                // field's text with the returned folder.
                String folder = FluidFsFolderBrowseDialog.browseForFolder(nasVolumeUi,path,path);
                if (folder != null)
                    txtField.setText(folder);
            }
        });

        addRemovePanel.add(CmlUiUtil.getSmallSpacerX());
        addRemovePanel.add(selectButton);
        txtField.setColumns(40);
    }

    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        // selectButton stays null until addCustomButtons has run, so this check lets setEnabled be
        // called before then without failing.
        if(selectButton != null)
            this.selectButton.setEnabled(enabled);
    }
}
