// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

/**
 * Why an API call failed, as carried by a RallarelApiMethodException.
 */
public enum ErrorStateEnum implements RallarelApiBaseEnum {
    None("None"),
    ConnectionRefused("Connection Refused"),
    WsdlAccessFailed("Unable to Reach Host"),
    HostNotAvailable("Host Not Available"),
    LoginError("Login Error"),
    IncompatibleVersions("Incompatible Versions"),
    LanguageNotSupported("Language Not Supported"),
    ObjectNotAvailable("Object Not Available"),
    ParsingError("Parsing Error"),
    ExpectedError("Expected Error"),
    MethodError("Method Error"),
    FluidCacheAlreadyExists("Fluid Cache Already Exists"),
    FluidFsConfirmationRequired("Fluid FS Confirmation Required"),
    LegacyFluidFsCommunicationError("Legacy Fluid FS Communication Error"),
    LegacyFluidFsDataCollectorRegistrationError("Legacy Fluid FS Data Collector Registration Error"),
    PortableVolumeNodeError("Portable Volume Node Error"),
    StorageCenterUpdateServerConnectionError("Storage Center Update Server Connection Error");

    private final String uiString;

    private ErrorStateEnum(String uiString) {
        this.uiString = uiString;
    }

    public String getApiName() {
        return name();
    }

    public String getDescription() {
        return name();
    }

    public String getUiString() {
        return uiString;
    }

    /** The constant with this API name or display text, or null. */
    public static ErrorStateEnum getEnum(String name) {
        for (ErrorStateEnum e : values()) {
            if (e.name().equals(name) || e.uiString.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
