/*
 * Defines the fixed subsystem codes 0 to 23 and their display names, with SUBSYSTEM_Deliminator,
 * 24, as one past the last code and as the size of the name table. getSubString maps a code to its
 * name and falls back to the None entry for codes out of range. getSubSystems builds a SubSystems
 * list holding all 24 entries in code order. Other classes pass these codes to the client logger;
 * FileUploader, for example, logs under 16.
 */
package com.rallarel.client.util;

public abstract class SubSystemsUtil
{
    public static final int SUBSYSTEM_None = 0;
    public static final int SUBSYSTEM_System = 1;
    public static final int SUBSYSTEM_Panels = 2;
    public static final int SUBSYSTEM_Startup = 3;

    public static final int SUBSYSTEM_Alert = 4;
    public static final int SUBSYSTEM_Log = 5;
    public static final int SUBSYSTEM_Config = 6;
    public static final int SUBSYSTEM_DataManager = 7;
    public static final int SUBSYSTEM_CompCom = 8;
    public static final int SUBSYSTEM_Dialog = 9;
    public static final int SUBSYSTEM_AlertFilter = 10;
    public static final int SUBSYSTEM_Listener = 11;
    public static final int SUBSYSTEM_Wizard = 12;
    public static final int SUBSYSTEM_Connection = 13;
    public static final int SUBSYSTEM_LogFilter = 14;
    public static final int SUBSYSTEM_EMClientMain = 15;
    public static final int SUBSYSTEM_Application = 16;
    public static final int SUBSYSTEM_ReportingManager = 17;
    public static final int SUBSYSTEM_Chargeback = 18;
    public static final int SUBSYSTEM_Replication = 19;

    public static final int SUBSYSTEM_FluidFS = 20;

    public static final int SUBSYSTEM_Monitor = 21;
    public static final int SUBSYSTEM_ServerAgent = 22;

    public static final int SUBSYSTEM_Help = 23;

    /**
     * A new code must be less than this limit: raise the limit and add its name in the static
     * block, or the table is too small or the slot stays null.
     */
    public static final int SUBSYSTEM_Deliminator = 24;

    private static final String[] subStrings = new String[SUBSYSTEM_Deliminator];

    /**
     * Every slot from 0 to 23 is filled here; a slot left unset would hold null, and getSubString
     * would return null for it.
     */
    static
    {

        subStrings[SUBSYSTEM_None] = "Unknown";
        subStrings[SUBSYSTEM_System] = "SystemObj";
        subStrings[SUBSYSTEM_Panels] = "PanelSub";
        subStrings[SUBSYSTEM_Startup] = "Startup";

        subStrings[SUBSYSTEM_Alert] = "Alert";
        subStrings[SUBSYSTEM_Log] = "Log";
        subStrings[SUBSYSTEM_Config] = "Config";
        subStrings[SUBSYSTEM_DataManager] = "DataManager";
        subStrings[SUBSYSTEM_CompCom] = "CompCom";
        subStrings[SUBSYSTEM_Dialog] = "Dialog";
        subStrings[SUBSYSTEM_AlertFilter] = "AlertFilt";
        subStrings[SUBSYSTEM_Listener] = "Listener";
        subStrings[SUBSYSTEM_Wizard] = "Wizard";
        subStrings[SUBSYSTEM_Connection] = "Connection";
        subStrings[SUBSYSTEM_LogFilter] = "LogFilter";

        subStrings[SUBSYSTEM_EMClientMain] = "EMClientMain";
        subStrings[SUBSYSTEM_Application] = "Application";
        subStrings[SUBSYSTEM_ReportingManager] = "ReportingManager";
        subStrings[SUBSYSTEM_Chargeback] = "Chargeback";
        subStrings[SUBSYSTEM_Replication] = "Replication";
        subStrings[SUBSYSTEM_FluidFS] = "FluidFS";
        subStrings[SUBSYSTEM_Monitor] = "Monitor";
        subStrings[SUBSYSTEM_ServerAgent] = "ServerAgent";
        subStrings[SUBSYSTEM_Help] = "Help";
    }

    public static SubSystems getSubSystems()
    {
        SubSystems subsystemList = new SubSystems();
        // The codes are distinct, so SubSystems drops no entry as a duplicate.
        for (int i = 0; i < subStrings.length; i++)
        {
            subsystemList.addSubSystem(i, subStrings[i]);
        }
        return subsystemList;
    }

    public static String getSubString(int iSub)
    {
        // For example, -1 or 24 returns "Unknown", while 23 returns "Help".
        if (iSub < 0 || iSub >= SUBSYSTEM_Deliminator)
            return subStrings[SUBSYSTEM_None];
        return subStrings[iSub];
    }
}
