/*
 * Pairs a numeric subsystem index with its display name; neither changes after construction.
 */
package com.rallarel.client.util;

public class SubSystem
{
    private String name;
    private int index;

    public SubSystem(int iIdx, String iName)
    {
        this.name = iName;
        this.index = iIdx;
    }

    public String getName()
    {
        return this.name;
    }

    public int getIndex()
    {
        return this.index;
    }
}
