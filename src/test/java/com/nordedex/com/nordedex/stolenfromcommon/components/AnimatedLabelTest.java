/*
 * These tests check AnimatedLabel by starting and stopping its animation on the dispatch thread
 * through SwingTesting.onEdt. A timer listener records the icon that each frame shows. The first
 * test waits for 13 recorded frames, stops the animation, and checks that the recorded icons
 * repeat every twelve frames and end in null. The second test checks that stopAnimation throws
 * when it is called off the dispatch thread.
 */
package com.nordedex.com.nordedex.stolenfromcommon.components;

import static com.nordedex.com.nordedex.stolenfromcommon.components.SwingTesting.onEdt;
import static com.nordedex.com.nordedex.stolenfromcommon.components.SwingTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.Icon;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class AnimatedLabelTest {
    @Test
    public void animationCyclesThroughTwelveIconsAndStopClearsIt() throws Exception {
        final AnimatedLabel label = onEdt(new Callable<AnimatedLabel>() {
            public AnimatedLabel call() {
                return new AnimatedLabel(AnimatedLabel.WORKING);
            }
        });
        // the icon that each call of the timer listeners sees
        final List<Icon> frames = Collections.synchronizedList(new ArrayList<Icon>());
        // The listener reads the label's icon on each timer call. The list is synchronized because
        // waitFor polls its size from the test thread.
        label.addTimerListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frames.add(label.getIcon());
            }
        });
        // The animation starts on the dispatch thread, so the size read right after startAnimation
        // shows whether the first frame came at once.
        int framesAtStart = onEdt(new Callable<Integer>() {
            public Integer call() {
                label.startAnimation();
                return frames.size();
            }
        });
        assertEquals("the first frame shows at once", 1, framesAtStart);
        // Thirteen frames are needed to see a full cycle: frames 0 to 11, then frame 12 returning
        // to the first icon.
        waitFor("13 frames", new Callable<Boolean>() {
            public Boolean call() {
                return frames.size() >= 13;
            }
        });
        int[] counts = onEdt(new Callable<int[]>() {
            public int[] call() {
                int before = frames.size();
                label.stopAnimation();
                return new int[]{before, frames.size()};
            }
        });
        // Both sizes are read in one dispatch-thread call, so no timer frame can fall between
        // them.
        assertEquals("the listeners are called once more on stop", counts[0] + 1, counts[1]);
        assertNull(label.getIcon());
        assertNull(frames.get(counts[1] - 1));
        assertNotNull(frames.get(0));
        // A set of the first twelve icons has size 12 only if no icon repeats within one cycle.
        assertEquals(12, new HashSet<Icon>(frames.subList(0, 12)).size());
        // Frame 12 being the same object as frame 0 shows that the cycle is exactly twelve frames
        // long.
        assertSame(frames.get(0), frames.get(12));
    }

    @Test
    public void stopAnimationThrowsOffTheDispatchThread() {
        // The label is built and stopped on the JUnit thread, which is not the dispatch thread.
        final AnimatedLabel label = new AnimatedLabel(AnimatedLabel.SMALL_WORKING);
        assertThrows(RuntimeException.class, new ThrowingRunnable() {
            public void run() {
                label.stopAnimation();
            }
        });
    }
}
