package com.nordedex.geneious.publicapi.components;

import javax.swing.JButton;

/**
 * Stand-in for the host application's plain Swing button.
 */
public class GButton extends JButton {
    public GButton(String text) {
        super(text);
    }
}
