package com.nordedex.geneious.publicapi.utilities;

import javax.swing.JFrame;

/**
 * Stand-in for the host application's access to its main frame, which the host sets.
 */
public class GuiUtilities {
    private static volatile JFrame mainFrame;

    /**
     * @return the host's main frame, or null while there is none
     */
    public static JFrame getMainFrame() {
        return mainFrame;
    }

    public static void setMainFrame(JFrame frame) {
        mainFrame = frame;
    }
}
