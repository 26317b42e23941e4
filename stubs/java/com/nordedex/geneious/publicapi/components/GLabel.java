package com.nordedex.geneious.publicapi.components;

import javax.swing.JLabel;

/**
 * Stand-in for the host application's plain Swing label.
 */
public class GLabel extends JLabel {
    public GLabel(String text) {
        super(text);
    }
}
