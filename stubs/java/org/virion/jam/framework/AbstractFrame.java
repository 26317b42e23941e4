package org.virion.jam.framework;

import javax.swing.JFrame;

/**
 * Stand-in for the jam library's application frame, which Maven Central doesn't serve: the type of
 * an application's main frame.
 */
public abstract class AbstractFrame extends JFrame {
}
