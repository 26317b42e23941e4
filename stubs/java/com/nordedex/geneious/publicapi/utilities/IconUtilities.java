package com.nordedex.geneious.publicapi.utilities;

import com.nordedex.geneious.publicapi.plugin.Icons;

import javax.swing.ImageIcon;

/**
 * Stand-in for the host application's icon loading. The host's own images are in the stand-in's
 * resources, beside this class.
 */
public class IconUtilities {
    /**
     * Loads one of the host's own images by its file name.
     */
    public static Icons getIcons(String name) {
        return getIconsFromJar(IconUtilities.class, name);
    }

    /**
     * Loads an image from the jar of the given class; a missing image throws.
     */
    public static Icons getIconsFromJar(Class<?> cls, String path) {
        return new Icons(new ImageIcon(cls.getResource(path)));
    }
}
