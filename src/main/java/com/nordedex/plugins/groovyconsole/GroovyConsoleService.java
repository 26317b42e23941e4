/*
 * Registers a Geneious service that stays out of the service tree and contributes one
 * always-enabled action on the main toolbar; clicking it calls GroovyConsoleCreator.setupConsole
 * to open a console with document drag and drop.
 */
package com.nordedex.plugins.groovyconsole;

import com.nordedex.geneious.publicapi.plugin.GeneiousAction;
import com.nordedex.geneious.publicapi.plugin.GeneiousService;
import com.nordedex.geneious.publicapi.plugin.Icons;
import com.nordedex.geneious.publicapi.utilities.IconUtilities;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

public class GroovyConsoleService extends GeneiousService {
    public String getUniqueID() {
        return "com.nordedex.plugins.groovyconsole.GroovyConsole";
    }

    public String getName() {
        return "Groovy Console";
    }

    public String getDescription() {
        return "Groovy Baby, Yeah!";
    }

    public String getHelp() {
        return "Groovy Baby, Yeah!";
    }

    public Icons getIcons() {
        return null;
    }

    /**
     * Kept out of the tree, so the service is reached through its toolbar action.
     */
    public boolean showInServiceTree() {
        return false;
    }

    public List<GeneiousAction> getActionsAlwaysEnabled() {
        GeneiousAction action = new GeneiousAction("Console", "Write and Execute Scripts using Groovy",
                IconUtilities.getIconsFromJar(getClass(), "/groovyConsole24.png")) {
            public void actionPerformed(ActionEvent e) {
                // Each click opens another console, and the returned Console is not kept.
                GroovyConsoleCreator.setupConsole();
            }
        };
        action.setInMainToolbar(true);
        action.setProOnly(true);
        // Arrays.asList returns a fixed-size list holding just this action.
        return Arrays.asList(action);
    }
}
