package com.nordedex.geneious.publicapi.plugin;

/**
 * Stand-in for the host application's plug-in type: what the host asks of a plug-in it loads.
 */
public abstract class GeneiousPlugin {
    public abstract String getName();

    public abstract String getDescription();

    public abstract String getHelp();

    public abstract String getAuthors();

    public abstract String getVersion();

    public abstract String getMinimumApiVersion();

    public abstract int getMaximumApiVersion();

    public abstract GeneiousService[] getServices();
}
