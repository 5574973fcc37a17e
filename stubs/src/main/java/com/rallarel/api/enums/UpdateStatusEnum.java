// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum UpdateStatusEnum implements RallarelApiBaseEnum {
    CheckUpdateFailed(1, "Check Update Failed"),
    NoUpdateAvailable(2, "No Update Available"),
    ReadyForDownload(3, "Ready For Download"),
    DownloadInProgress(4, "Download In Progress"),
    DownloadFailed(5, "Download Failed"),
    ReadyForInstall(7, "Ready For Install"),
    InstallInProgress(8, "Install In Progress"),
    InstallFailed(9, "Install Failed"),
    InstallCompleted(10, "Install Completed"),
    CheckUpdateInProgress(11, "Check Update In Progress");

    private final int value;
    private final String uiString;

    private UpdateStatusEnum(int value, String uiString) {
        this.value = value;
        this.uiString = uiString;
    }

    /** The number the API sends for this constant. */
    public int getValue() {
        return value;
    }

    public String getName() {
        return name();
    }

    @Override
    public String getApiName() {
        return name();
    }

    @Override
    public String getUiString() {
        return uiString;
    }

    /** The API's own text for this constant: its name. */
    @Override
    public String getDescription() {
        return name();
    }

    /** The constant with this API name or display text, or null. */
    public static UpdateStatusEnum getEnum(String name) {
        for (UpdateStatusEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
