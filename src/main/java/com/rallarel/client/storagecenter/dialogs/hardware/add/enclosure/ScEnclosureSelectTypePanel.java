/*
 * A wizard step that lets the user choose between two enclosure types, shown as radio buttons in
 * one ButtonGroup. setupUi rebuilds the layout around the same two button instances, so a choice
 * persists when the step is shown again. goForward copies the current choice into two static
 * flags, and getEnclosureModel turns the live button state into a model string. The other
 * navigation and API methods only return okay.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.BorderLayout;

import javax.swing.ButtonGroup;

/**
 * Wizard step choosing between the SC 200 and SC 220 radio buttons. getEnclosureModel reads
 * the choice directly from this panel's buttons.
 */
public class ScEnclosureSelectTypePanel extends CmlMethodDialogPanel implements CmlWizardListener
{
	private static final long serialVersionUID = -6404946182268967706L;
	private final CmlApiAttributePanel dataPanel;
	/**
	 * Putting both buttons in one group keeps them mutually exclusive. The create flag is true
	 * only for SC 200.
	 */
	private final ButtonGroup enclosureType = new ButtonGroup();
    private final CmlRadioButton SC200type = CmlRadioButton.create("SC 200", true, enclosureType);
    private final CmlRadioButton SC220type = CmlRadioButton.create("SC 220", false, enclosureType);
    /**
     * These flags are static, so every instance shares them and they outlive the panel. goForward
     * writes them.
     */
    static boolean sc200Selected = false;
    static boolean sc220Selected = false;
    private final int currentStepNumber;
    private final int totalSteps;
    private final int dataPanelTextWidth;
	
	
    public ScEnclosureSelectTypePanel(int currentStepNumber, int totalSteps)
    {
        // No API method is passed, and runApiMethod only returns okay, so this step sends nothing.
        super(new BorderLayout(10, 0), (RallarelEmApiMethod) null , ClientCatalog.getMessage("SC_SelectEnclosureType"), null, false);
        this.currentStepNumber = currentStepNumber;
        this.totalSteps = totalSteps;
        this.dataPanel = new CmlApiAttributePanel(null, 1, false);

        this.dataPanelTextWidth = 300;
    }
    
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
        removeAll();
        // Both containers are cleared so that repeated setupUi calls do not stack the headlines
        // and buttons.
        dataPanel.removeAll();

        dataPanel.addComponent(1, CmlLabel.createHeadline(ClientCatalog.getMessage("SC_SelectEnclosureType")));
        // The StringBuffer adds nothing: its toString gives back the same PAN_StepOf text, built
        // from the current and total step numbers.
        dataPanel.addComponent(1, CmlLabel.createSecondaryHeadline(new StringBuffer().append(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(this.currentStepNumber), Integer.toString(this.totalSteps))).toString()));
        dataPanel.addSection(1);
        dataPanel.addSection(1);
        dataPanel.addComponent(1, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_SelectEnclosureTypeMessage"), this.dataPanelTextWidth));
        dataPanel.addSection(1);
        // These are the final field instances, so adding them again on each setup keeps whatever
        // the user selected earlier.
        dataPanel.addComponent(1, SC200type);
        dataPanel.addComponent(1, SC220type);

        add("Center", dataPanel);

        return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
    {
    	// After either branch, exactly one flag is true. If neither button is selected, both flags
    	// keep their values from the previous goForward.
    	if (SC200type.isSelected()){
    		sc200Selected = true;
    		sc220Selected = false;
    	}
    	else if (SC220type.isSelected()){
    		sc220Selected = true;
    		sc200Selected = false;
    	}
        return CmlDialogAnswer.okay();
    }


    public boolean supportBackButton()
    {
        return true;
    }

    public boolean supportForwardButton()
    {
        return true;
    }

    public boolean supportSkipButton()
    {
        return false;
    }

    /**
     * Going back does not touch the static flags, so they still hold the choice from the last
     * forward move.
     */
    public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
    {
        return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer setSelected()
    {
        return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel)
    {
        return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
    {
        return CmlDialogAnswer.okay();
    }

    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
        return CmlDialogAnswer.okay();
    }

    public String getForwardButtonLabel()
    {
        return null;
    }
    
    /**
     * Reads this panel's buttons, so the result reflects this panel's current choice. SC 200 maps
     * to "EN-SC100" and SC 220 to "EN-SC120". If neither button is selected, the result is
     * "EN-SC180".
     */
    public String getEnclosureModel()
    {
    	String enclosureModel = "EN-SC180";
    	
    	// This reads the buttons rather than the static flags, so its result can differ from the
    	// flags if the selection changed after the last goForward.
    	if (SC200type.isSelected()){
    		enclosureModel = "EN-SC100";
    	}
    	else if (SC220type.isSelected()){
    		enclosureModel = "EN-SC120";
    	}
    	
    	return enclosureModel;
    }
}
