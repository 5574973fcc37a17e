// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

public enum ScInitialConfigurationTasksEnum implements RallarelApiBaseEnum {
    SetupSystem(1, "Setup System"),
    SubmitLicense(2, "Submit License"),
    CreateDiskFolder(3, "Create Disk Folder"),
    AddController(4, "Add Controller"),
    SetTime(5, "Set Time"),
    SetSmtp(6, "Set SMTP"),
    SetKeyManagementServer(7, "Set Key Management Server"),
    SetContactInformation(8, "Set Contact Information"),
    SetUserPassword(9, "Set User Password"),
    UpdateStorageCenter(10, "Update Storage Center"),
    ConfigurePorts(11, "Configure Ports"),
    ConfigureIoPorts(12, "Configure IO Ports"),
    ReviewFrontEndConfiguration(13, "Review Front End Configuration"),
    GenerateImportSslCert(14, "Generate or Import SSL Certificate");

    private final int value;
    private final String uiString;

    private ScInitialConfigurationTasksEnum(int value, String uiString) {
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
    public static ScInitialConfigurationTasksEnum getEnum(String name) {
        for (ScInitialConfigurationTasksEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
