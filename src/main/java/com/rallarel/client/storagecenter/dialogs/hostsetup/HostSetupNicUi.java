/*
 * Wraps a network adapter as a row in the host setup wizard's NIC table. The source is either a
 * virtual port group or a setup-API host adapter. Both constructors leave a port group holding the
 * port key, name and IP address, so the key, display name and columns read only from it. The
 * shared static columns show the port name and the IPv4 address.
 */
package com.rallarel.client.storagecenter.dialogs.hostsetup;

import com.rallarel.api.objects.serveragent.SaServerHba;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.vmapi.VirtualPortGroup;
import com.dell.storage.setupapi.IrswHostAdapter;

import java.util.ArrayList;

public class HostSetupNicUi extends CmlBasicApiUiObject {

    /**
     * Set by both constructors; the adapter constructor builds a new one and copies the adapter's
     * port, description and address into it.
     */
    private final VirtualPortGroup portGroup;

    private static ArrayList<CmlApiUiColumn> columns = null;
    /**
     * Stays null when the row is built from a virtual port group.
     */
    private IrswHostAdapter rswAdapter;

    public HostSetupNicUi(VirtualPortGroup nic) {
        // The object key is the port key, a dot, then the IP string's hash, e.g. port 3 with hash
        // 12345 gives "3.12345"; the IP attribute must be non-null here.
        super("HostSetupNic", nic.getAttributeLong(VirtualPortGroup.ATTRIndex_PortKey) + "." + nic.getAttributeString(VirtualPortGroup.ATTRIndex_IpAddress).hashCode(), "hba");

        portGroup = nic;
    }

    public HostSetupNicUi(IrswHostAdapter adapter) {
        // Uses the same key shape as the other constructor, so a port group and an adapter with
        // equal port and address get equal keys.
        super("HostSetupNic", adapter.getPort() + "." + adapter.getAddress().hashCode(), "hba");

        rswAdapter = adapter;

        portGroup = new VirtualPortGroup();

        portGroup.setAttribute(VirtualPortGroup.ATTRIndex_PortKey, adapter.getPort());
        portGroup.setAttribute(VirtualPortGroup.ATTRIndex_PortName, adapter.getDescription());
        portGroup.setAttribute(VirtualPortGroup.ATTRIndex_IpAddress, adapter.getAddress());

    }

    @Override
    public Long getKeyHash() {
        // Port key times 10000 plus the IP string hash, e.g. port 2 with hash 17 gives 20017.
        return (portGroup.getAttributeLong(VirtualPortGroup.ATTRIndex_PortKey) * 10000L) + portGroup.getAttributeString(VirtualPortGroup.ATTRIndex_IpAddress).hashCode();
    }

    public String getNameStr() {
        // Localized text built from the port name and the IP address; toString returns the same
        // text.
        return ClientCatalog.getMessage("HostSetup_PortNameWithIpAddress", portGroup.getAttributeString(VirtualPortGroup.ATTRIndex_PortName), portGroup.getAttributeString(VirtualPortGroup.ATTRIndex_IpAddress));
    }

    @Override
    public String toString() {
        return getNameStr();
    }

    public String getPortName() {
        return portGroup.getAttributeString(VirtualPortGroup.ATTRIndex_PortName);

    }

    public String getIpAddress() {
        return portGroup.getAttributeString(VirtualPortGroup.ATTRIndex_IpAddress);
    }

    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {

        if (columns == null) {
            columns = new ArrayList<CmlApiUiColumn>();
            // Both columns reuse SaServerHba attribute keys for identity but override the values
            // to read from the port group, falling back to the default value only if no port group
            // is present.
            columns.add(new CmlApiUiColumn(SaServerHba.gPortName, 300, false) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    HostSetupNicUi nic = (HostSetupNicUi) object;

                    if (nic.portGroup != null) {
                        return nic.portGroup.getAttributeString(VirtualPortGroup.ATTRIndex_PortName);
                    } else {
                        return super.getStringValue(object);
                    }
                }
            });
            columns.add(new CmlApiUiColumn(SaServerHba.gModel, 150, ClientCatalog.getMessage("IpAddressV4"), false) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    HostSetupNicUi nic = (HostSetupNicUi) object;

                    if (nic.portGroup != null) {
                        return nic.portGroup.getAttributeString(VirtualPortGroup.ATTRIndex_IpAddress);
                    } else {
                        return super.getStringValue(object);
                    }
                }
            });

        }
        return columns;
    }

    public VirtualPortGroup getPortGroup() {
        return portGroup;
    }

    /**
     * Null unless the row was built from a setup-API adapter.
     */
    public IrswHostAdapter getRswAdapter() {
        return rswAdapter;
    }
}
