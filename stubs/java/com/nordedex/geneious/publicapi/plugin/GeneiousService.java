package com.nordedex.geneious.publicapi.plugin;

import java.util.List;

/**
 * Stand-in for the host application's service type: a part of a plug-in that offers actions.
 */
public abstract class GeneiousService {
    public abstract String getUniqueID();

    public abstract String getName();

    public abstract String getDescription();

    public abstract String getHelp();

    public abstract Icons getIcons();

    public abstract boolean showInServiceTree();

    public abstract List<GeneiousAction> getActionsAlwaysEnabled();
}
