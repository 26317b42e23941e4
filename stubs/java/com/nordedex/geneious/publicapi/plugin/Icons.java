package com.nordedex.geneious.publicapi.plugin;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Stand-in for the host application's icon set: one image, given at its own size or scaled.
 */
public class Icons {
    private final ImageIcon originalIcon;

    public Icons(ImageIcon originalIcon) {
        this.originalIcon = originalIcon;
    }

    public Icon getOriginalIcon() {
        return originalIcon;
    }

    /**
     * @param size the width and height in pixels
     */
    public Icon getIcon(int size) {
        return new ImageIcon(originalIcon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
    }
}
