/*
 * Shows a review page that lists every iSCSI fault domain held in the shared PortConfigurationData
 * as a tree, each domain with its ports beneath it, followed by a node of iSCSI ports that no
 * domain uses. A context menu lets the user create, edit or remove domains through
 * ScFaultDomainDialog. Each action keeps data's fault-domain list and used-port set in step, then
 * rebuilds the tree. refreshTree also stores the domain list in fdList, which runApiMethod sends
 * to the storage center before clearing the service's port caches and reloading data. setupUi must
 * run before runApiMethod, because only refreshTree fills fdList.
 */
package com.rallarel.client.storagecenter.dialogs.port.configurepanels;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.methodobjects.IscsiFaultDomain;
import com.rallarel.api.methodobjects.ScControllerPortEntry;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.client.storagecenter.dialogs.port.ScFaultDomainDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.IscsiFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.UnusedPortNodeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IscsiReviewPanel extends CmlMethodDialogPanel implements CmlWizardListener {
    private static final long serialVersionUID = 7123936519669558545L;

    private final PortConfigurationData data;
    private final GetSetScInterface initialConfigInterface;
    /**
     * Set by refreshTree to data's current domain list; runApiMethod reads it.
     */
    private List<IscsiFaultDomainUi> fdList;
    private CmlTreeTablePanel treeTable;
    private CmlBasicMenu menu;
    /**
     * Default intro message; the three-argument constructor replaces it so the same page can show
     * different text.
     */
    private String reviewMessageId = "SC_ConfigureIscsiMessage";

    public IscsiReviewPanel(PortConfigurationData data, GetSetScInterface initialConfigInterface) {
        super("IscsiReviewPanel", null, false);
        this.initialConfigInterface = initialConfigInterface;
        this.data = data;
    }

    public IscsiReviewPanel(PortConfigurationData data, GetSetScInterface initialConfigInterface, String messageId) {
        super("IscsiReviewPanel", null, false);
        this.initialConfigInterface = initialConfigInterface;
        this.data = data;
        this.reviewMessageId = messageId;
    }

    @Override 
    public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
        // The tree table and its menu are built once; later visits only refresh and re-lay out the
        // page.
        if (treeTable == null) {
            treeTable = new CmlTreeTablePanel(CmlTreeTablePanel.CmlTreeTableType.NORMAL, true, true, IscsiFaultDomainUi.getIscsiColumns());
            treeTable.setContext(0);
            
            // Accepts every selection list; the edit and remove actions check for themselves that
            // a fault domain node is selected.
            CmlBasicMenuValidator validator = new CmlBasicMenuValidator() {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {
                    boolean valid = true;                    
                    return valid;
                }                
            };
            
            if (menu == null) {
                menu = new CmlBasicMenu();

                menu.addMenuItem(ClientCatalog.getMessage("SC_CreateFaultDomain"), CmlImageManager.getInstance().getSmallImage("fault_domain", new String[] {"object_add"}), new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The dialog is given the unused ports and the existing domains. A null
                        // result leaves data and the tree untouched.
                        IscsiFaultDomainUi fd = ScFaultDomainDialog.createIscsiFaultDomainMethodObj(initialConfigInterface.getStorageCenter(), data.getUnusedIscsiPortList(), data.getIscsiFaultDomains());
                        if (fd != null) {
                            data.getIscsiFaultDomains().add(fd);
                            List<RallarelApiObjectInstance<ScControllerPort>> removeList = new ArrayList<RallarelApiObjectInstance<ScControllerPort>>();
                            for (ScControllerPortEntry port : fd.getObject().getPorts()) {
                                removeList.add(port.getPhysicalPort());
                            }
                            // Each port of the new domain is matched by instance id to the full
                            // port list and marked used, so it leaves the unused node when the
                            // tree is rebuilt.
                            Collection<ScControllerPortUi> fullPortList = initialConfigInterface.getStorageCenter().getService().getScControllerPortList();
                            for (RallarelApiObjectInstance<ScControllerPort> portApi : removeList) {
                                for (ScControllerPortUi portUi: fullPortList) {
                                    if (portApi.getInstanceId().equals(portUi.getApiObject().getInstanceId())) {
                                        data.addUsedIscsiPort(portUi);
                                    }
                                }
                            }
                            refreshTree();
                        }
                    }
                });

                menu.addMenuItem(ClientCatalog.getMessage("SC_EditFaultDomain"), CmlImageManager.getInstance().getSmallImage("fault_domain", new String[] {"properties"}), new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        CmlApiUiObject<?> selected = treeTable.getSelected();
                        if (selected instanceof IscsiFaultDomainUi) {
                            IscsiFaultDomainUi currentfd = (IscsiFaultDomainUi) selected;
                            // The domain is taken out of data before the dialog opens, so the
                            // dialog's list of existing domains excludes the one being edited. If
                            // the edit is cancelled, the domain is added back below.
                            data.removeIscsiFaultDomain(currentfd);
                            IscsiFaultDomainUi newFd = ScFaultDomainDialog.editIscsiFaultDomainMethodObj(initialConfigInterface.getStorageCenter(), currentfd, data.getUnusedIscsiPortList(), data.getIscsiFaultDomains());
                            if (newFd != null) {
                                data.getIscsiFaultDomains().remove(currentfd);
                                data.getIscsiFaultDomains().add(newFd);
                                // addList holds the old ports and removeList the new ones. Old
                                // ports are freed first and new ones marked after, so a kept port
                                // ends up used. For example, old {A,B} and new {B,C}: A and B are
                                // freed, then B and C are marked used, leaving only A unused.
                                List<RallarelApiObjectInstance<ScControllerPort>> addList = new ArrayList<RallarelApiObjectInstance<ScControllerPort>>();
                                for (ScControllerPortEntry port : currentfd.getObject().getPorts()) {
                                    addList.add(port.getPhysicalPort());
                                }
                                List<RallarelApiObjectInstance<ScControllerPort>> removeList = new ArrayList<RallarelApiObjectInstance<ScControllerPort>>();
                                for (ScControllerPortEntry port : newFd.getObject().getPorts()) {
                                    removeList.add(port.getPhysicalPort());
                                }
                                Collection<ScControllerPortUi> fullPortList = initialConfigInterface.getStorageCenter().getService().getScControllerPortList();
                                for (RallarelApiObjectInstance<ScControllerPort> portApi : addList) {
                                    for (ScControllerPortUi portUi: fullPortList) {
                                        if (portApi.getInstanceId().equals(portUi.getApiObject().getInstanceId())) {
                                            // Secondary objects are reloaded before the port is
                                            // freed, so its row in the unused node shows its
                                            // configuration. The break stops after the first port
                                            // with a matching id.
                                            portUi.loadSecondaryObjects(initialConfigInterface.getStorageCenter().getService());
                                            data.removeUsedIscsiPort(portUi);
                                            break;
                                        }
                                    }
                                }
                                for (RallarelApiObjectInstance<ScControllerPort> portApi : removeList) {
                                    for (ScControllerPortUi portUi: fullPortList) {
                                        if (portApi.getInstanceId().equals(portUi.getApiObject().getInstanceId())) {
                                            data.addUsedIscsiPort(portUi);
                                        }
                                    }
                                }
                                refreshTree();
                            } else {
                                // On cancel the original domain is appended back to data's list.
                                // The tree is not rebuilt, so it keeps showing the domain.
                                data.getIscsiFaultDomains().add(currentfd);
                            }
                        }
                    }
                }, validator);

                menu.addMenuItem(ClientCatalog.getMessage("GENERAL_Remove"), CmlImageManager.getInstance().getMiscImage("delete"), new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        CmlApiUiObject<?> selected = treeTable.getSelected();
                        if (selected instanceof IscsiFaultDomainUi) {
                            IscsiFaultDomainUi fdToRemove = (IscsiFaultDomainUi) selected;
                            // The domain is dropped and each of its ports is freed by instance id.
                            // Those ports then reload their secondary objects, which fills their
                            // rows in the unused node.
                            data.removeIscsiFaultDomain(fdToRemove);
                            List<RallarelApiObjectInstance<ScControllerPort>> addList = new ArrayList<RallarelApiObjectInstance<ScControllerPort>>();
                            for (ScControllerPortEntry port : fdToRemove.getObject().getPorts()) {
                                addList.add(port.getPhysicalPort());
                                data.removeUsedIscsiPort(port.getPhysicalPort().getInstanceId());
                            }    
                            Collection<ScControllerPortUi> fullPortList = initialConfigInterface.getStorageCenter().getService().getScControllerPortList();
                            for (RallarelApiObjectInstance<ScControllerPort> portApi : addList) {
                                for (ScControllerPortUi portUi: fullPortList) {
                                    if (portApi.getInstanceId().equals(portUi.getApiObject().getInstanceId())) {
                                        portUi.loadSecondaryObjects(initialConfigInterface.getStorageCenter().getService());
                                        break;
                                    }
                                }
                            }
                            refreshTree();
                        }
                    }
                }, validator);                
            }
            treeTable.showMenu(menu);  
        }
        // The tree is rebuilt on every visit, so domains committed by earlier create pages appear.
        refreshTree();

        // The panel is cleared and laid out again on each visit, so sections and the tree are not
        // added twice.
        this.removeAll();
        addSection(ClientCatalog.getMessage("SC_ConfigureIscsiFrontEndPorts"));
        addMessageMultiLine(ClientCatalog.getMessage(reviewMessageId), 540);
        addSection();
        addComponent(treeTable);
        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Rebuilds the whole tree from data: one parent node per domain with its matching ports as
     * children, then the unused-port node. Every node is expanded at the end.
     */
    private void refreshTree() {     
        treeTable.removeAllNodes();
        fdList = data.getIscsiFaultDomains();
        Collection<ScControllerPortUi> portList = data.getIscsiPortList();
        List<ScControllerPortUi> usedPorts = new ArrayList<ScControllerPortUi>();
        List<CmlTreeTablePanel.TreeTableTreeNode<?>> expandList = new ArrayList<CmlTreeTablePanel.TreeTableTreeNode<?>>();
        for (IscsiFaultDomainUi fdUi : fdList) {
            CmlTreeTablePanel.TreeTableTreeNode<?> parent = treeTable.addObject(null, fdUi);
            for (ScControllerPortEntry portEntry : fdUi.getObject().getPorts()) {
                RallarelApiObjectInstance<ScControllerPort> portInstance = portEntry.getPhysicalPort();
                for (ScControllerPortUi port : portList) {
                    // Ports are matched by instance id. The entry's address, gateway and subnet
                    // are copied onto the shared port API object, so the port's row shows the
                    // values set for this domain.
                    if (portInstance.getInstanceId().equals(port.getApiObject().getInstanceId())) {
                        ScControllerPort portApi = port.getApiObject();
                        portApi.setIscsiIpAddress(portEntry.getVlanIpAddress());
                        portApi.setIscsiGateway(portEntry.getVlanGateway());
                        portApi.setIscsiSubnetMask(portEntry.getVlanSubnetMask());
                        parent.addChild(port);
                        usedPorts.add(port);
                    }
                }
            }
            expandList.add(parent);
        }
        // The unused node is always added, even when no port is left to place under it.
        CmlTreeTablePanel.TreeTableTreeNode<?> unused = treeTable.addObject(null, new UnusedPortNodeUi(ClientCatalog.getMessage("SC_UnusedIscsiPorts"), initialConfigInterface.getStorageCenter(), ClientCatalog.getMessage("SC_LastEntryInTree")));
        for (ScControllerPortUi port : portList) {
            // Only ports whose transport type is iSCSI and that were not placed under a domain are
            // listed as unused.
            if (port.getApiObject().getTransportType() == TransportTypeEnum.Iscsi && !usedPorts.contains(port)) {
               port.loadSecondaryObjects(initialConfigInterface.getStorageCenter().getService()); 
               treeTable.addObject(unused, port);
            }
        }
        expandList.add(unused);
        for (CmlTreeTablePanel.TreeTableTreeNode<?> node: expandList) {
            treeTable.expandNode(node);
        }
    }

    @Override
    protected CmlDialog.CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        // The array keeps fdList's order, so domains reach the storage center in the order the
        // tree shows them.
        IscsiFaultDomain[] fdArray = new IscsiFaultDomain[fdList.size()];
        for (int i = 0; i < fdList.size(); i++) {
            fdArray[i] = fdList.get(i).getObject();
        }
        
        handleAsyncTask(ConnectionManager.getService(), ScIscsiFaultDomain.getSetInitialFaultDomainsMethod(ConnectionManager.getService(),
                fdArray, 
                initialConfigInterface.getStorageCenter().getApiObject()).
                startMethodAsync(), refreshPanel);

        // Both port caches are flushed after the call, so updateData reads the storage center's
        // new port state instead of cached objects.
        initialConfigInterface.getStorageCenter().getService().flushScControllerPortHash();
        initialConfigInterface.getStorageCenter().getService().flushScControllerPortConfigurationHash();
        ConfigurePortsPanel.updateData(initialConfigInterface.getStorageCenter(), data);

        return CmlDialog.CmlDialogAnswer.okay();
    }
    
    @Override
    public boolean supportBackButton() { return true;}

    @Override
    public boolean supportForwardButton() {return true;}

    @Override
    public boolean supportSkipButton() {return false;}

    @Override
    public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialog.CmlDialogAnswer setSelected() {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
        return this.onOkay(refreshPanel);
    }
 
    @Override
    public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public String getForwardButtonLabel() {return null;}
}
