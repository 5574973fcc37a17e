/*
 * Creates threads that all share one fixed name, "Anonymous" unless a non-null name is passed in.
 */
package com.rallarel.client.util;

import java.util.concurrent.ThreadFactory;

public final class NamedClientThreadFactory
        implements ThreadFactory
{
    private String name = "Anonymous";

    public NamedClientThreadFactory()
    {

    }

    public NamedClientThreadFactory(String iName)
    {
        if (iName != null) this.name = iName;
    }

    @Override
    public Thread newThread(Runnable r)
    {
        return new Thread(r, getName());
    }

    public String getName()
    {
        return this.name;
    }
}
