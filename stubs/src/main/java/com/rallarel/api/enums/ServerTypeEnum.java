// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

public class ServerTypeEnum extends RallarelApiEnumConstant {

    private static final long serialVersionUID = 1L;

    public static final ServerTypeEnum Physical = new ServerTypeEnum("Physical", 1, "Physical");
    public static final ServerTypeEnum Virtual = new ServerTypeEnum("Virtual", 2, "Virtual");
    public static final ServerTypeEnum Cluster = new ServerTypeEnum("Cluster", 3, "Cluster");
    public static final ServerTypeEnum RemoteStorageCenter = new ServerTypeEnum("RemoteStorageCenter", 4, "Remote Storage Center");
    public static final ServerTypeEnum HostCache = new ServerTypeEnum("HostCache", 5, "Host Cache");

    private ServerTypeEnum(String name, int value, String uiString) {
        super(name, value, uiString);
    }

    public static ServerTypeEnum[] values() {
        return new ServerTypeEnum[] { Physical, Virtual, Cluster, RemoteStorageCenter, HostCache };
    }

    /** The constant with this API name or display text, or null. */
    public static ServerTypeEnum getEnum(String name) {
        return find(values(), name);
    }
}
