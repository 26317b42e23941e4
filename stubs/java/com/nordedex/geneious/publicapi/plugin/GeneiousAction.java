package com.nordedex.geneious.publicapi.plugin;

import javax.swing.AbstractAction;

/**
 * Stand-in for the host application's action type: a Swing action whose name is its text, whose
 * description is its tooltip and whose icon is the original icon of its Icons. The flags are read
 * by the host when it places the action.
 */
public abstract class GeneiousAction extends AbstractAction {
    private boolean inMainToolbar;
    private boolean proOnly;

    public GeneiousAction(String name, String description, Icons icons) {
        super(name, icons.getOriginalIcon());
        putValue(SHORT_DESCRIPTION, description);
    }

    public void setInMainToolbar(boolean inMainToolbar) {
        this.inMainToolbar = inMainToolbar;
    }

    public boolean isInMainToolbar() {
        return inMainToolbar;
    }

    public void setProOnly(boolean proOnly) {
        this.proOnly = proOnly;
    }

    public boolean isProOnly() {
        return proOnly;
    }
}
