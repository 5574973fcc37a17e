/*
 * Keeps an ordered list of subsystems in which each index appears at most once, and looks names up
 * by index.
 */
package com.rallarel.client.util;

import java.util.ArrayList;
import java.util.List;

public class SubSystems
{
    private List<SubSystem> subsystems = null;

    public SubSystems()
    {
        this.subsystems = new ArrayList<>();
    }

    public void addSubSystem(int iIndex, String iName)
    {
        // The first entry added for an index wins; a later one with the same index is ignored
        // silently, even if its name differs.
        for (SubSystem sub : this.subsystems)
        {
            if (sub.getIndex() == iIndex)
                return;
        }
        subsystems.add(new SubSystem(iIndex, iName));
    }

    public void addSubSystem(SubSystem iSub)
    {
        for (int i = 0; i < this.subsystems.size(); i++)
        {
            SubSystem sub = this.subsystems.get(i);
            if (sub.getIndex() == iSub.getIndex())
                return;
        }
        subsystems.add(iSub);
    }

    public String getSubString(int iSubIndex)
    {
        for (int i = 0; i < this.subsystems.size(); i++)
        {
            SubSystem sub = this.subsystems.get(i);
            if (sub.getIndex() == iSubIndex)
                return sub.getName();
        }
        // An unregistered index yields "Unknown", the same text SubSystemsUtil stores for code 0.
        return "Unknown";
    }
}
