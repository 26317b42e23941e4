package com.nordedex.com.nordedex.stolenfromcommon.components;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * What the Swing tests share: running code on the dispatch thread, waiting for the GUI, and
 * finding the parts of a window.
 */
public class SwingTesting {
    /**
     * Runs the code on the dispatch thread and returns its result; what it throws comes back as
     * the cause of an ExecutionException.
     */
    public static <T> T onEdt(Callable<T> code) throws Exception {
        // A FutureTask carries the result, or the thrown exception, back to the calling thread.
        FutureTask<T> task = new FutureTask<T>(code);
        SwingUtilities.invokeLater(task);
        // Calling this from the dispatch thread itself would wait on its own queue until the
        // 60-second limit, then throw a TimeoutException.
        return task.get(60, TimeUnit.SECONDS);
    }

    /**
     * Polls the condition until it holds, and fails after 20 seconds.
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // The deadline is 20 seconds, polled every 20 ms.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @return the DelayDialog that is showing with this label, or null
     */
    public static DelayDialog showingDialog(String label) {
        for (Window window : Window.getWindows()) {
            if (window instanceof DelayDialog && window.isShowing()
                    && label.equals(find((DelayDialog)window, JTextPane.class).getText())) {
                return (DelayDialog)window;
            }
        }
        return null;
    }

    /**
     * Waits until a DelayDialog with this label shows, and returns it.
     */
    public static DelayDialog waitForDialog(final String label) {
        waitFor("the dialog \"" + label + "\"", new Callable<Boolean>() {
            public Boolean call() {
                return showingDialog(label) != null;
            }
        });
        return showingDialog(label);
    }

    /**
     * @return the first component of that type in the container, or null
     */
    public static <T> T find(Container container, Class<T> type) {
        // The search is depth-first in component order, and the first match wins.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container)component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
