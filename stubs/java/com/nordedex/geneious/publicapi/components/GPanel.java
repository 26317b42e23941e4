package com.nordedex.geneious.publicapi.components;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Stand-in for the host application's plain Swing panel.
 */
public class GPanel extends JPanel {
    public GPanel(LayoutManager layout) {
        super(layout);
    }
}
