/*
 * Describes the Groovy Console plugin to Geneious: its name, description, authors, version and
 * supported API range, and the one service it contributes, GroovyConsoleService.
 */
package com.nordedex.plugins.groovyconsole;

import com.nordedex.geneious.publicapi.plugin.GeneiousPlugin;
import com.nordedex.geneious.publicapi.plugin.GeneiousService;

public class GroovyConsolePlugin extends GeneiousPlugin {
    public static final String VERSION = "0.0.2";

    public String getName() {
        return "Groovy Console";
    }

    public String getDescription() {
        return "Script Geneious using Groovy - ALPHA version";
    }

    public String getHelp() {
        return null;
    }

    public String getAuthors() {
        return "Nordedex Ltd.";
    }

    public String getVersion() {
        return VERSION;
    }

    public String getMinimumApiVersion() {
        return "4.60";
    }

    /**
     * The minimum is given as a version string, the maximum as a plain int.
     */
    public int getMaximumApiVersion() {
        return 4;
    }

    /**
     * A new service instance is built on each call.
     */
    public GeneiousService[] getServices() {
        return new GeneiousService[]{new GroovyConsoleService()};
    }
}
