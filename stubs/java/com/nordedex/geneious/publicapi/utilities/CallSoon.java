package com.nordedex.geneious.publicapi.utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Timer;

/**
 * Stand-in for the host application's deferred calls: a runnable added several times before its
 * delay has passed runs only once, on the dispatch thread.
 */
public class CallSoon {
    private static final Map<Runnable, Timer> pending = new HashMap<Runnable, Timer>();

    /**
     * @param restartDelayIfPending whether adding a runnable that is already waiting starts its
     * delay again; otherwise it keeps the time it was first added for.
     */
    public static synchronized void add(final Runnable runnable, int delayMillis, boolean restartDelayIfPending) {
        Timer timer = pending.get(runnable);
        if (timer != null) {
            if (restartDelayIfPending) {
                timer.restart();
            }
            return;
        }
        timer = new Timer(delayMillis, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                synchronized (CallSoon.class) {
                    pending.remove(runnable);
                }
                runnable.run();
            }
        });
        timer.setRepeats(false);
        pending.put(runnable, timer);
        timer.start();
    }
}
