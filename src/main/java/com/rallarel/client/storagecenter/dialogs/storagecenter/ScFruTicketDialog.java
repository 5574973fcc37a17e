/*
 * Shows the FRU ticket attached to a storage-center alert, either read-only or as a confirmation
 * before closing it. The two static entry points pick a DialogType, and the private constructor
 * derives the buttons, title, size and help key from it and installs the matching inner panel.
 * Each panel fetches the ticket and its data entries from the service in setupUi, builds one
 * "label: value" line per entry, and hands the list and text to addTicketDataInformation for
 * display and clipboard copy. Only the close panel acts in runApiMethod, where it starts the
 * ticket's asynchronous close using the ticket fetched during setup.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScAlert;
import com.rallarel.api.objects.storagecenter.ScFruTicket;
import com.rallarel.api.objects.storagecenter.ScFruTicketData;
import com.rallarel.client.storagecenter.objects.sc.ScAlertUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextArea;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ScFruTicketDialog extends CmlDialog
{
    private static final long serialVersionUID = 8494547164772471337L;
    
    /**
     * Selects the panel and the dialog settings; the constructor and each static helper below
     * switch on it.
     */
    private enum DialogType
    {
        VIEW,
        CLOSE
    }
    
    /**
     * Returns true only when the dialog ends with OKAY, which is the only button the VIEW type
     * offers.
     */
    public static boolean viewTicket(ScAlertUi alert)
    {
        ScFruTicketDialog dialog = new ScFruTicketDialog(DialogType.VIEW, alert);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }
    
    /**
     * Returns true when the dialog ends with OKAY; CLOSE also offers cancel, which yields false.
     */
    public static boolean closeTicket(ScAlertUi alert)
    {
        ScFruTicketDialog dialog = new ScFruTicketDialog(DialogType.CLOSE, alert);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }
    
    private ScFruTicketDialog(DialogType type, ScAlertUi alert)
    {
        // The super call needs every setting before the instance exists, so they come from static
        // helpers keyed on the type rather than from instance state.
        super(CmlDialogType.DIALOG, getDialogOption(type), getTitle(type), getSize(type), getHelp(type));
        // Both enum constants are covered, so a dialog panel is set for either type.
        switch(type)
        {
            case VIEW:
                setDialogPanel(new ViewTicketPanel(alert));
                break;
            case CLOSE:
                setDialogPanel(new CloseTicketPanel(alert));
                break;
        }
    }
    
    /**
     * VIEW has nothing to confirm and gets a single button, while CLOSE adds cancel so the user
     * can back out; any other constant falls back to a single button.
     */
    private static CmlDialogOption getDialogOption(DialogType type)
    {
        switch(type)
        {
            case VIEW:
                return CmlDialogOption.OKAY_ONLY;
            case CLOSE:
                return CmlDialogOption.OKAY_CANCEL;
            default:
                return CmlDialogOption.OKAY_ONLY;
        }
    }
    
    /**
     * Titles come from the client message catalog; the empty string is reached only by a constant
     * not listed in the switch.
     */
    private static String getTitle(DialogType type)
    {
        switch(type)
        {
            case VIEW:
                return ClientCatalog.getMessage("SC_FruTicketInformation");
            case CLOSE:
                return ClientCatalog.getMessage("SC_CloseFruTicket");
        }
        return "";
    }

    /**
     * Both types and the fallback yield the same 600 by 400 dimension, so the size does not vary
     * with the type.
     */
    private static CmlUiDimension getSize(DialogType type)
    {
        switch(type)
        {
            case VIEW:
                return CmlUiUtil.getDimension(600, 400);
            case CLOSE:
                return CmlUiUtil.getDimension(600, 400);
        }
        return CmlUiUtil.getDimension(600, 400);
    }
    
    /**
     * Help keys differ per type; the empty string is returned only for an unlisted constant.
     */
    private static String getHelp(DialogType type)
    {
        switch(type)
        {
            case VIEW:
                return WebHelpUtil.DIALOG_STORAGECENTER_FRUTICKET_VIEW;
            case CLOSE:
                return WebHelpUtil.DIALOG_STORAGECENTER_FRUTICKET_CLOSE;
        }
        return "";
    }
    
    /**
     * Read-only panel: all of its work happens in setupUi, and runApiMethod just returns okay.
     */
    private class ViewTicketPanel extends CmlMethodDialogPanel
    {
        private static final long serialVersionUID = 2991503111450452901L;
        /**
         * API object unwrapped from the UI alert once, at construction.
         */
        final ScAlert alert;
        
        private ViewTicketPanel(ScAlertUi alertUi)
        {
            super("ViewFruTicket", null);
            alert = alertUi.getApiObject();
        }
        
        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            ScFruTicket ticket = null;
            ScFruTicketData[] dataList = null;
            StringBuffer dataListStringBuffer = new StringBuffer();
            // A failed service call is logged and swallowed. If the first call fails, ticket stays
            // null; if only the second fails, dataList stays null. The UI below falls back in
            // either case.
            try
            {
                ticket = alert.getFruTicket(ConnectionManager.getService());
                dataList = ticket.getFruTicketDataList(ConnectionManager.getService());
                ClientLoggingUtil.logMessage("Retrieved FruTicketData [Count: " + dataList.length + "]");
                // Builds one line per entry; for example, two entries A=1 and B=2 give "A: 1\nB:
                // 2\n". This text is what the copy link later puts on the clipboard.
                for (ScFruTicketData data : dataList)
                {
                    dataListStringBuffer.append(data.getLabel());
                    dataListStringBuffer.append(": ");
                    dataListStringBuffer.append(data.getValue());
                    dataListStringBuffer.append("\n");
                }
                ClientLoggingUtil.logMessage("FruTicketData string generated [Value: " + dataListStringBuffer.toString() + "]");
            } 
            catch(RallarelApiMethodException e)
            {
                ClientLoggingUtil.logException(e, 9);
            }
            
            // Alert details are shown even when the ticket could not be fetched.
            addSection(ClientCatalog.getMessage("SC_AlertDetails"));
            addComponent(CmlLabel.createLabel(ScAlert.gMessage), CmlLabel.createMessage(alert.getMessage()));
            
            addSection(ClientCatalog.getMessage("SC_FruTicketDetails"));
            // Here the ticket is null only when fetching it threw, and the catalog message
            // SC_SelectedAlertNotFru is shown in place of the ticket fields.
            if(ticket == null)
            {
                addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_SelectedAlertNotFru")));
            }
            else
            {
                addComponent(CmlLabel.createLabel(ScFruTicket.gTicketId), CmlLabel.createMessage(ticket.getTicketId()));
                addComponent(CmlLabel.createLabel(ScFruTicket.gDeviceServiceTag), CmlLabel.createMessage(ticket.getDeviceServiceTag()));
                addComponent(CmlLabel.createLabel(ScFruTicket.gFruHardwareId), CmlLabel.createMessage(ticket.getFruHardwareId()));
                addComponent(CmlLabel.createLabel(ScFruTicket.gTicketStatus), CmlLabel.createMessage(ticket.getTicketStatus().getUiString()));
                // Ticket data is added only when entries exist; a null or empty list adds nothing.
                addTicketDataInformation(this, dataList, dataListStringBuffer);
            }
            
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            return CmlDialogAnswer.okay();
        }       
    }
    
    /**
     * Shows the same details as the view panel under a confirmation headline and warning. It keeps
     * the fetched ticket in a field so that runApiMethod can close it later.
     */
    private class CloseTicketPanel extends CmlMethodDialogPanel 
    {
        private static final long serialVersionUID = 2109901169417766689L;
        private final ScAlert alert;
        /**
         * Set in setupUi; it stays null if fetching failed, which makes runApiMethod skip the
         * close.
         */
        private ScFruTicket ticket = null;
        
        private CloseTicketPanel(ScAlertUi alertUi)
        {
            super("ViewFruTicket", null);
            alert = alertUi.getApiObject();
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            ScFruTicketData[] dataList = null;
            StringBuffer dataListStringBuffer = new StringBuffer();
            try
            {
                // Assigned to the field rather than a local because runApiMethod needs it after
                // the user confirms.
                ticket = alert.getFruTicket(ConnectionManager.getService());
                dataList = ticket.getFruTicketDataList(ConnectionManager.getService());
                ClientLoggingUtil.logMessage("Retrieved FruTicketData [Count: " + dataList.length + "]");
                for (ScFruTicketData data : dataList)
                {
                    dataListStringBuffer.append(data.getLabel());
                    dataListStringBuffer.append(": ");
                    dataListStringBuffer.append(data.getValue());
                    dataListStringBuffer.append("\n");
                }
                ClientLoggingUtil.logMessage("FruTicketData string generated [Value: " + dataListStringBuffer.toString() + "]");
            } 
            catch(RallarelApiMethodException e)
            {
                ClientLoggingUtil.logException(e, 9);
            }
            
            // The query and warning come first so they sit above the details; the untitled
            // addSection calls separate these blocks.
            addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_CloseFruTicketQuery")));
            addSection();
            addComponent(CmlLabel.createWarningMessage(ClientCatalog.getMessage("SC_CloseFruTicketWarning")));
            addSection();
            addSection(ClientCatalog.getMessage("SC_AlertDetails"));
            addComponent(CmlLabel.createLabel(ScAlert.gMessage), CmlLabel.createMessage(alert.getMessage()));
            
            addSection(ClientCatalog.getMessage("SC_FruTicketDetails"));
            if(ticket == null)
            {
                addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_SelectedAlertNotFru")));
            }
            else
            {
                addComponent(CmlLabel.createLabel(ScFruTicket.gTicketId), CmlLabel.createMessage(ticket.getTicketId()));
                addComponent(CmlLabel.createLabel(ScFruTicket.gDeviceServiceTag), CmlLabel.createMessage(ticket.getDeviceServiceTag()));
                addComponent(CmlLabel.createLabel(ScFruTicket.gFruHardwareId), CmlLabel.createMessage(ticket.getFruHardwareId()));
                addComponent(CmlLabel.createLabel(ScFruTicket.gTicketStatus), CmlLabel.createMessage(ticket.getTicketStatus().getUiString()));
                addTicketDataInformation(this, dataList, dataListStringBuffer);
            }
                  
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            // With no ticket there is nothing to close, and okay is still returned.
            if(ticket != null)
            {
                ScFruTicket.ScFruTicketCloseMethod method = ticket.getCloseMethod(ConnectionManager.getService());
                // Starts the close asynchronously and passes the task to handleAsyncTask together
                // with the progress panel.
                handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            }
            return CmlDialogAnswer.okay();
        }
    }
    
    /**
     * Shared by both panels, which is why the target panel is passed in explicitly. A null or
     * empty data list adds nothing, so the section appears only when the ticket has entries.
     */
    private void addTicketDataInformation(CmlMethodDialogPanel panel, 
                                          ScFruTicketData[] dataList, 
                                          StringBuffer dataListStringBuffer)
    {
        if(dataList != null && dataList.length > 0)
        {
            CmlTextArea dataListStringArea = new CmlTextArea(dataListStringBuffer.toString(), 10, 1);
            dataListStringArea.setEditable(false);
            
            panel.addSection();
            panel.addSubSection(ClientCatalog.getMessage("SC_TicketData"));
            panel.addComponent(CmlLabel.createMultiLineLabel(ClientCatalog.getMessage("SC_TicketDataPrompt"),400));
            
            // Captured as a final copy so the anonymous listener can use it; the clipboard
            // receives the same "label: value" text built in setupUi.
            final String dataListString = dataListStringBuffer.toString();
            
            CmlButton copyButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_CopyToClipboard"), new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    StringSelection stringSelection = new StringSelection(dataListString);
                    Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
                    // Null owner: no callback is registered for when another application replaces
                    // the clipboard contents.
                    clpbrd.setContents(stringSelection, null);
                }
            });
            panel.addComponent(copyButton);
            
            // Each entry is also shown as its own label pair below the copy link.
            for (ScFruTicketData data : dataList)
            {
                panel.addComponent(CmlLabel.createLabel(data.getLabel()), CmlLabel.createLabel(data.getValue()));
            }
        }
    }
}
