/*
 * A wizard step that shows fixed instructions to power on the enclosure being added and to check
 * its front panel LEDs. setupUi rebuilds the content each time it runs: it fills a data panel with
 * a headline, a step counter, spacers and two numbered instructions, then places that panel in the
 * centre. The navigation and API methods do nothing except return okay, so this step never blocks
 * moving back or forward and makes no calls. Back and forward are offered, but skip is not.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;

public class ScEnclosureONPanel extends CmlMethodDialogPanel implements CmlWizardListener
{
    private static final long serialVersionUID = -1268378453266024863L;

    private final CmlPanel dataPanel;
    private final int currentStepNumber;
    private final int totalSteps;
    private final int dataPanelTextWidth;

    /**
     * Delegates with a null StorageCenter. The other constructor never reads sc, so both
     * constructors build the same panel.
     */
    public ScEnclosureONPanel(int currentStepNumber, int totalSteps)
    {
        this((StorageCenter) null, currentStepNumber, totalSteps);
    }

    public ScEnclosureONPanel(StorageCenter sc, int currentStepNumber, int totalSteps)
    {
        // No API method is passed, and runApiMethod below only returns okay, so finishing this
        // step sends nothing.
        super(new BorderLayout(10, 0), (RallarelEmApiMethod) null, "Turn Enclosure ON", null, false);
        this.currentStepNumber = currentStepNumber;
        this.totalSteps = totalSteps;

        this.dataPanel = new CmlPanel(new BoxLayout(null, BoxLayout.PAGE_AXIS), false, false, true);
        this.dataPanel.setAlignmentY(TOP_ALIGNMENT);

        // The width at which both instruction messages wrap.
        this.dataPanelTextWidth = 300;
    }

    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
        // Clearing both this panel and the data panel first lets setupUi run again, for example
        // when the user returns to this step, without adding duplicate components.
        removeAll();
        dataPanel.removeAll();

        dataPanel.addComponent(CmlLabel.createHeadline("Turn Enclosure ON"), 0, 0, 1, 1);
        // The step text is built from PAN_StepOf with the current and total step numbers as
        // strings, for example "2" and "5".
        dataPanel.addComponent(CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(currentStepNumber), Integer.toString(totalSteps))), 0, 1, 1, 1);

        // Two separators in a row give extra space between the headings and the first instruction.
        dataPanel.addComponent(CmlUiUtil.getExtraLargeSeparatorY(), 0, 2, 1, 1);
        dataPanel.addComponent(CmlUiUtil.getExtraLargeSeparatorY(), 0, 3, 1, 1);
        dataPanel.addComponent(CmlLabel.createMultiLineMessage("1. Turn ON the enclosure being added.", this.dataPanelTextWidth), 2, 4, 1, 1);

        dataPanel.addComponent(CmlUiUtil.getExtraLargeSeparatorY(), 0, 5, 1, 1);
        dataPanel.addComponent(CmlLabel.createMultiLineMessage("2. When the disks spin up, make sure that the front panel enclosure and power status LEDs show normal operation.", this.dataPanelTextWidth), 2, 6, 1, 1);
        dataPanel.addComponent(CmlUiUtil.getExtraLargeSeparatorY(), 0, 7, 1, 1);

        // Placed in the centre region of the BorderLayout set up in the constructor.
        add("Center", dataPanel);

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

    public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
    {
        return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer setSelected()
    {
        return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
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
}
