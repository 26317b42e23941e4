/*
 * A Swing label that steps through a fixed set of twelve activity icons, one every 100 ms, while
 * its animation runs. A static block loads both icon sets once, and the constructor picks one of
 * them. startAnimation may be called from any thread and hands timer creation to
 * ThreadUtilities.invokeNowOrLater, while stopAnimation must run on the dispatch thread. Both
 * methods share the animationWanted flag, so a stop that arrives before the queued start runs
 * cancels that start. Registered timer listeners are notified after every frame change and after a
 * stop.
 */
package com.nordedex.com.nordedex.stolenfromcommon.components;

import com.nordedex.geneious.publicapi.utilities.IconUtilities;
import com.nordedex.geneious.publicapi.utilities.ThreadUtilities;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A label that cycles through a set of activity icons while its animation is running.
 * 
 */
public class AnimatedLabel extends JLabel {

	/**
	 * Stays null until the first successful start and is never reset to null, so a stop before any
	 * start returns early without clearing the icon or notifying listeners.
	 */
	private Timer timer = null;
    /** Set by start and cleared by stop, so that a start queued from another thread can be undone. */
    private volatile boolean animationWanted = false;
    /**
     * The only two codes the constructor tells apart; any other value, such as 1, falls through to
     * the full-size icons.
     */
    public static final int WORKING = 0;
    public static final int SMALL_WORKING = 2;

    public AnimatedLabel(int animation) {
		init(animation);
    }
    

    private void init(int animation) {
        setOpaque(false);

        switch(animation) {
            case WORKING:
                animationIcons = workingStatusIcons;
                break;
            case SMALL_WORKING:
                animationIcons = smallerWorkingStatusIcons;
                break;
            default:
                animationIcons = workingStatusIcons;
        }
    }
    
    /**
     * Listeners are called in the order they were added, each with a null ActionEvent; a listener
     * added twice is called twice, and remove drops only its first occurrence.
     */
    private List<ActionListener> listeners = new ArrayList<ActionListener>();
    public void addTimerListener(ActionListener al) {
    	listeners.add(al);
    }
    public void removeTimerListener(ActionListener al) {
    	listeners.remove(al);
    }
    private void fireTimerListeners() {
    	for(ActionListener actionListener : listeners) {
            actionListener.actionPerformed(null);
    	}
    }

    public void startAnimation() {
        animationWanted = true;
        // create and start the timer on the dispatch thread, and check there whether it is
        // already running or a stop has come since this call
        ThreadUtilities.invokeNowOrLater(new Runnable() {
            @Override
            public void run() {
                // A second start while the timer runs does nothing, so there are never two timers.
                // A stop that ran between startAnimation and this runnable has cleared the flag,
                // so nothing starts.
                if(!animationWanted || (timer != null && timer.isRunning())) {
                    return;
                }
                // If the static icon load failed, the chosen array is null, and the label stays
                // still instead of failing inside the listener.
                if(animationIcons == null) {
                    return;
                }
                // One manual tick shows the first icon at once instead of after the first 100 ms
                // delay.
                listener.actionPerformed(null);
                timer = new NamedTimer("AnimatedLabelTimer", 100, listener);
                // If the dispatch thread falls behind, pending ticks merge into one, so frames are
                // skipped rather than replayed in a burst.
                timer.setCoalesce(true);
                timer.start();
            }
            
        });
    }

    public void stopAnimation() {
        if(!EventQueue.isDispatchThread()) {
            throw new RuntimeException("AWT operations should be run in the dispatch thread. \n" +
                                       "To fix this, surround code with SwingUtilities.invokeLater(new Runnable() {...}).\n\n");
        }
        // Resetting the index makes the next start begin again at the first icon.
        current = 0;
        animationWanted = false;
        if(timer==null) {return;}
        timer.stop();
        setIcon(null);
        fireTimerListeners();
    }

    private int current = 0;
    /**
     * Advances a cyclic index: with 12 icons, after index 11 is shown current becomes 12 and wraps
     * to 0. It runs from the timer and once directly when the animation starts.
     */
    ActionListener listener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            setIcon(animationIcons[current]);
            current++;
            if(current >= animationIcons.length) {
                current = 0;
            }
            fireTimerListeners();
        }
    };

    private Icon[] animationIcons = null;
    private static Icon[] workingStatusIcons = null;
    private static Icon[] smallerWorkingStatusIcons = null;

    static {
        // Any failing lookup nulls the whole array, which later makes startAnimation a no-op; the
        // two sets fail independently of each other.
        try {
            workingStatusIcons = new Icon[12];
            workingStatusIcons[0] = IconUtilities.getIcons("activity1.png").getOriginalIcon();
            workingStatusIcons[1] = IconUtilities.getIcons("activity2.png").getOriginalIcon();
            workingStatusIcons[2] = IconUtilities.getIcons("activity3.png").getOriginalIcon();
            workingStatusIcons[3] = IconUtilities.getIcons("activity4.png").getOriginalIcon();
            workingStatusIcons[4] = IconUtilities.getIcons("activity5.png").getOriginalIcon();
            workingStatusIcons[5] = IconUtilities.getIcons("activity6.png").getOriginalIcon();
            workingStatusIcons[6] = IconUtilities.getIcons("activity7.png").getOriginalIcon();
            workingStatusIcons[7] = IconUtilities.getIcons("activity8.png").getOriginalIcon();
            workingStatusIcons[8] = IconUtilities.getIcons("activity9.png").getOriginalIcon();
            workingStatusIcons[9] = IconUtilities.getIcons("activity10.png").getOriginalIcon();
            workingStatusIcons[10] = IconUtilities.getIcons("activity11.png").getOriginalIcon();
            workingStatusIcons[11] = IconUtilities.getIcons("activity12.png").getOriginalIcon();


        } catch(Exception e) {
            workingStatusIcons = null;
        }

        try {
            // Same twelve images as above, fetched through getIcon(13) instead of getOriginalIcon.
            smallerWorkingStatusIcons = new Icon[12];
            smallerWorkingStatusIcons[0] = IconUtilities.getIcons("activity1.png").getIcon(13);
            smallerWorkingStatusIcons[1] = IconUtilities.getIcons("activity2.png").getIcon(13);
            smallerWorkingStatusIcons[2] = IconUtilities.getIcons("activity3.png").getIcon(13);
            smallerWorkingStatusIcons[3] = IconUtilities.getIcons("activity4.png").getIcon(13);
            smallerWorkingStatusIcons[4] = IconUtilities.getIcons("activity5.png").getIcon(13);
            smallerWorkingStatusIcons[5] = IconUtilities.getIcons("activity6.png").getIcon(13);
            smallerWorkingStatusIcons[6] = IconUtilities.getIcons("activity7.png").getIcon(13);
            smallerWorkingStatusIcons[7] = IconUtilities.getIcons("activity8.png").getIcon(13);
            smallerWorkingStatusIcons[8] = IconUtilities.getIcons("activity9.png").getIcon(13);
            smallerWorkingStatusIcons[9] = IconUtilities.getIcons("activity10.png").getIcon(13);
            smallerWorkingStatusIcons[10] = IconUtilities.getIcons("activity11.png").getIcon(13);
            smallerWorkingStatusIcons[11] = IconUtilities.getIcons("activity12.png").getIcon(13);

        } catch(Exception e) {
            smallerWorkingStatusIcons = null;
        }
    }

    /** A Timer whose toString returns the given name. */
    private static class NamedTimer extends Timer {

        private final String name;

        public NamedTimer(String name, int delay, ActionListener listener) {
            super(delay, listener);
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
