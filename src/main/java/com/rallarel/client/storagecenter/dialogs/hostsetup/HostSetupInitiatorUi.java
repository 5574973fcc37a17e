/*
 * Wraps a server-agent host bus adapter as a row in the host setup wizard's initiator table, and
 * carries the Storage Center state the wizard works out for it: connectivity, the matching server
 * HBA, fault domains, paths, IP addresses and the fault domains chosen by the user. The shared
 * static columns show name and type, then a connectivity column and a fault-domain column that
 * read those fields from each row. For a Fibre Channel initiator that is not connected, the
 * context menu lets the user pick fault domains in a wizard dialog. It then asks the wizard to
 * recompute connectivity and notifies the registered action listener. The wizard and server fields
 * must be set before that menu item runs, since its handler calls through them.
 */
package com.rallarel.client.storagecenter.dialogs.hostsetup;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.objects.serveragent.SaServerHba;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScServerHba;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.sc.EmEnclosureWithPortsHardwareView;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerHbaPathUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlSVGPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;

public class HostSetupInitiatorUi extends CmlApiUiObject<SaServerHba> {

    /**
     * Starts as NotConnected; this value picks the status icon and text, and decides whether
     * getMenu offers an item.
     */
    private HostSetupWizard.HostSetupConnectivityEnum connectivity = HostSetupWizard.HostSetupConnectivityEnum.NotConnected;
    /**
     * When set and its server index is above zero, the connectivity column reports the server as
     * already created instead of showing a status.
     */
    private ScServerHba scServerHba;
    private Collection<ScFaultDomain> faultDomainList;
    private Collection<ScServerHbaPathUi> pathList;
    private ArrayList<String> ipAddressList = null;

    /**
     * Null until the fault-domain dialog result is stored by the menu handler.
     */
    private Collection<ScFaultDomainUi> defaultfaultDomainList = null;
    private HostSetupWizard wizard;
    private HostSetupServerUi server;
    /**
     * Optional; called with a null event after the menu item's work finishes.
     */
    private ActionListener actionListener = null;
    private boolean iscsiNotSet = false;

    public HostSetupInitiatorUi(SaServerHba serverHba) {
        super(serverHba);
    }

    /**
     * Built once on first request and shared by every instance; getColumns is synchronized so the
     * first build happens only once.
     */
    private static ArrayList<CmlApiUiColumn> columns = null;

    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {

        if (columns == null) {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(SaServerHba.gPortName, 200, true));
            columns.add(new CmlApiUiColumn(SaServerHba.gType, 80));
            // This and the next column reuse the gType attribute key but override value, icon and
            // sort, so they show this wrapper's fields rather than the HBA type; sorting compares
            // the displayed string.
            columns.add(new CmlApiUiColumn(SaServerHba.gType, 220, ClientCatalog.getMessage("SC_SetupHostScConnectivity")) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public ImageIcon getIcon(CmlApiUiObject<?> object) {
                    HostSetupInitiatorUi initiatorUi = (HostSetupInitiatorUi) object;
                    // A server index above zero takes priority over connectivity, e.g. index 4
                    // shows the server icon whatever the state, while index 0 falls through to the
                    // switch.
                    if (initiatorUi.scServerHba != null && initiatorUi.scServerHba.getServerIndex() > 0L) {
                        return CmlImageManager.getInstance().getSmallImage("server");
                    }
                    switch (initiatorUi.getConnectivity()) {
                        case FullyConnected:
                            return CmlImageManager.getInstance().getMiscImage("status_green");
                        case PartiallyConnected:
                            return CmlImageManager.getInstance().getMiscImage("status_yellow");
                        // NotConnected and any other state show red.
                        default:
                            return CmlImageManager.getInstance().getMiscImage("status_red");
                    }
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    HostSetupInitiatorUi initiatorUi = (HostSetupInitiatorUi) object;
                    if (initiatorUi.scServerHba != null && initiatorUi.scServerHba.getServerIndex() > 0L) {
                        // Same server-index test as the icon, so the text and icon always agree.
                        return ClientCatalog.getMessage("SC_SetupHostScServerAlreadyCreated", initiatorUi.scServerHba.getServer().getInstanceName());
                    }
                    return initiatorUi.getConnectivity().toString();
                }
            });
            columns.add(new CmlApiUiColumn(SaServerHba.gType, 190, ClientCatalog.getMessage("SC_ControllerPortFaultDomains")) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public ImageIcon getIcon(CmlApiUiObject<?> object) {
                    HostSetupInitiatorUi initiatorUi = (HostSetupInitiatorUi) object;
                    // The icon appears only with at least one fault domain; a null or empty list
                    // gives no icon.
                    return initiatorUi.faultDomainList != null && initiatorUi.faultDomainList.size() != 0 ? CmlImageManager.getInstance().getSmallImage("fault_domain") : null;
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    StringBuilder builder = new StringBuilder();
                    HostSetupInitiatorUi initiatorUi = (HostSetupInitiatorUi) object;
                    if (initiatorUi.faultDomainList != null) {
                        for (ScFaultDomain fd : initiatorUi.faultDomainList) {
                            // A separator goes before each name except the first, e.g. domains A
                            // and B give "A, B"; a null list gives an empty string.
                            if (builder.length() > 0)
                                builder.append(", ");
                            builder.append(fd.getName());
                        }
                    }
                    return builder.toString();
                }
            });
        }
        return columns;
    }

    @Override
    public CmlMenu<SaServerHba, HostSetupInitiatorUi> getMenu() {
        CmlMenu<SaServerHba, HostSetupInitiatorUi> menu = null;
        // Only a Fibre Channel initiator in the NotConnected state gets a menu; every other case
        // returns null.
        if (this.getApiObject().getType() == FrontEndTransportTypeEnum.FibreChannel && getConnectivity() == HostSetupWizard.HostSetupConnectivityEnum.NotConnected) {

            menu = new CmlMenu<SaServerHba, HostSetupInitiatorUi>(false);
            menu.addMenuItem(ClientCatalog.getMessage("HostSetup_SelectToBeConnectedFaultDomains"), CmlImageManager.getInstance().getSmallImage("fault_domain", new String[]{"properties"}), false, new CmlMenuItemListener<SaServerHba, HostSetupInitiatorUi>() {
                @Override
                public void menuItemSelected(List<HostSetupInitiatorUi> objectList) {
                    // Acts on the first selected row only, using that row's wizard and server.
                    HostSetupInitiatorUi ui = objectList.get(0);
                    Collection<ScFaultDomainUi> faultDomainsToAdd = ui.wizard.showFcInitiatorNotConnectedDialog(ui.server, ui);
                    // The dialog result is stored on the row before setConnectivityForHba is
                    // called with it.
                    ui.setDefaultfaultDomainList(faultDomainsToAdd);
                    try {
                        ui.wizard.setConnectivityForHba(ui);
                    } catch (RallarelApiMethodException e) {
                        CmlUiUtil.showExceptionDialog(e);
                    }
                    // This is the listener of the instance that built the menu, not necessarily
                    // that of the selected row.
                    if (actionListener != null)
                        actionListener.actionPerformed(null);

                }
            }, new CmlMenuValidator[0]);
        }
        return menu;
    }

    public HostSetupWizard.HostSetupConnectivityEnum getConnectivity() {
        return connectivity;
    }

    public void setConnectivity(HostSetupWizard.HostSetupConnectivityEnum connectivity) {
        this.connectivity = connectivity;
    }

    @Override
    public String getImageString() {
        return "hba";
    }

    public ScServerHba getScServerHba() {
        return scServerHba;
    }

    public void setScServerHba(ScServerHba value) {
        this.scServerHba = value;
    }

    public Collection<ScFaultDomain> getFaultDomainList() {
        return faultDomainList;
    }

    public void setFaultDomainList(Collection<ScFaultDomain> faultDomainList) {
        this.faultDomainList = faultDomainList;
    }

    public Collection<ScServerHbaPathUi> getPathList() {
        return pathList;
    }

    public void setPathList(Collection<ScServerHbaPathUi> pathList) {
        this.pathList = pathList;
    }

    public ArrayList<String> getIpAddressList() {
        return ipAddressList;
    }

    public void setIpAddressList(ArrayList<String> ipAddress) {
        this.ipAddressList = ipAddress;
    }

    /**
     * Returns a new hardware view on each call, built from this initiator and the given Storage
     * Center.
     */
    public CmlSVGPanel getHardwareView(StorageCenterUi storageCenter) {
        return new EmEnclosureWithPortsHardwareView(this, storageCenter);
    }

    public Collection<ScFaultDomainUi> getDefaultfaultDomainList() {
        return defaultfaultDomainList;
    }

    public void setDefaultfaultDomainList(Collection<ScFaultDomainUi> defaultfaultDomainList) {
        this.defaultfaultDomainList = defaultfaultDomainList;
    }

    public HostSetupWizard getWizard() {
        return wizard;
    }

    public void setWizard(HostSetupWizard wizard) {
        this.wizard = wizard;
    }

    public HostSetupServerUi getServer() {
        return server;
    }

    public void setServer(HostSetupServerUi server) {
        this.server = server;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public boolean isIscsiNotSet() {
        return iscsiNotSet;
    }

    public void setIscsiNotSet(boolean iscsiNotSet) {
        this.iscsiNotSet = iscsiNotSet;
    }


}
