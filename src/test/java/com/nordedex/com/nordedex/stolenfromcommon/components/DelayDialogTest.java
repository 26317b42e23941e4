/*
 * These tests check DelayDialog. executeTask, called on the dispatch thread, shows a dialog
 * labelled with the given text while the task runs. Each task body uses SwingTesting to poll for
 * that dialog and its parts, then drives progress or cancel through its ProgressListener. Blocking
 * calls return the task's result or rethrow its exception to the caller, and the tests check this
 * through onEdt. Other tests cover the non-blocking overload, the rule that callers must be on the
 * dispatch thread, and a dialog that is shown twice.
 */
package com.nordedex.com.nordedex.stolenfromcommon.components;

import static com.nordedex.com.nordedex.stolenfromcommon.components.SwingTesting.find;
import static com.nordedex.com.nordedex.stolenfromcommon.components.SwingTesting.onEdt;
import static com.nordedex.com.nordedex.stolenfromcommon.components.SwingTesting.showingDialog;
import static com.nordedex.com.nordedex.stolenfromcommon.components.SwingTesting.waitFor;
import static com.nordedex.com.nordedex.stolenfromcommon.components.SwingTesting.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nordedex.geneious.publicapi.components.GButton;
import com.nordedex.geneious.publicapi.components.GLabel;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import jebl.util.ProgressListener;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class DelayDialogTest {
    @Test
    public void longTaskShowsTheDialogUntilItIsDone() throws Exception {
        // The task stores the dialog it found, so the test can check that dialog after executeTask
        // has returned.
        final AtomicReference<DelayDialog> seen = new AtomicReference<DelayDialog>();
        onEdt(new Callable<Void>() {
            public Void call() {
                // A null owner is passed. seen is non-null afterwards, which shows that this call
                // returned only after the task had finished.
                DelayDialog.executeTask(null, "Working hard", new Runnable() {
                    public void run() {
                        final DelayDialog dialog = waitForDialog("Working hard");
                        waitFor("the animation", new Callable<Boolean>() {
                            public Boolean call() {
                                // A non-null icon on the dialog's AnimatedLabel shows that the
                                // animation was running while the task was still under way.
                                return find(dialog, AnimatedLabel.class).getIcon() != null;
                            }
                        });
                        seen.set(dialog);
                    }
                });
                return null;
            }
        });
        DelayDialog dialog = seen.get();
        assertNotNull(dialog);
        // Once executeTask has returned, the dialog is hidden, and it was shown without window
        // decorations.
        assertFalse(dialog.isShowing());
        assertTrue(dialog.isUndecorated());
    }

    @Test
    public void taskExceptionReachesTheCallerAsItIs() throws Exception {
        // This one instance is thrown so that assertSame can prove executeTask rethrew it as it
        // is, not wrapped.
        final IllegalStateException thrown = new IllegalStateException("boom");
        try {
            onEdt(new Callable<Void>() {
                public Void call() {
                    DelayDialog.executeTask(null, "Failing", new Runnable() {
                        public void run() {
                            throw thrown;
                        }
                    });
                    return null;
                }
            });
            // Reaching this line would mean executeTask returned normally despite the task's
            // exception.
            fail("the task's exception was lost");
        } catch (ExecutionException e) {
            // onEdt wraps whatever its callable throws in an ExecutionException, so the task's own
            // exception is the cause.
            assertSame(thrown, e.getCause());
        }
    }

    @Test
    public void offTheDispatchThreadTheTaskRunsInlineWithoutDialog() {
        final Thread caller = Thread.currentThread();
        final AtomicBoolean ranInline = new AtomicBoolean();
        // JUnit runs this on its own thread, so executeTask takes the inline path and shows no
        // dialog.
        DelayDialog.executeTask(null, "Inline", new Runnable() {
            public void run() {
                ranInline.set(Thread.currentThread() == caller);
            }
        });
        assertTrue(ranInline.get());
    }

    @Test
    public void progressShowsAndCancelReachesTheTask() throws Exception {
        String result = onEdt(new Callable<String>() {
            public String call() {
                // This overload hands the task a ProgressListener and returns the task's value.
                // The final true asks for a cancel button, unlike the false in the next test.
                return DelayDialog.executeTask(null, "Counting", new RunnableWithProgress<String>() {
                    public String run(final ProgressListener listener) {
                        DelayDialog dialog = waitForDialog("Counting");
                        listener.setProgress(0.5);
                        // The percentage label's text carries a trailing space, and
                        // waitForPercentage matches it exactly.
                        waitForPercentage(dialog, "50% ");
                        // A progress of 0.5 shows as 5000 on the progress bar.
                        assertEquals(5000, find(dialog, JProgressBar.class).getValue());
                        assertFalse(listener.isCanceled());
                        final GButton cancel = find(dialog, GButton.class);
                        // The click is queued to the dispatch thread, and the task then polls
                        // until the cancel reaches its listener.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                cancel.doClick();
                            }
                        });
                        waitFor("the cancel", new Callable<Boolean>() {
                            public Boolean call() {
                                return listener.isCanceled();
                            }
                        });
                        // Cancelling only sets the flag; the task still returns its own value, and
                        // executeTask passes that value on.
                        return "stopped";
                    }
                }, true);
            }
        });
        assertEquals("stopped", result);
    }

    @Test
    public void percentageDecimalsFollowTheSizeOfTheStep() throws Exception {
        onEdt(new Callable<Void>() {
            public Void call() {
                DelayDialog.executeTask(null, "Stepping", new RunnableWithProgress<Void>() {
                    public Void run(ProgressListener listener) {
                        DelayDialog dialog = waitForDialog("Stepping");
                        // With false as the last argument, the dialog holds no GButton.
                        assertNull("no cancel button was asked for", find(dialog, GButton.class));
                        listener.setProgress(0.5);
                        waitForPercentage(dialog, "50% ");
                        // a 0.1% step gives one decimal
                        listener.setProgress(0.501);
                        waitForPercentage(dialog, "50.1% ");
                        // a step over 0.5% drops back to none
                        listener.setProgress(0.51);
                        waitForPercentage(dialog, "51% ");
                        return null;
                    }
                }, false);
                return null;
            }
        });
    }

    @Test
    public void nonBlockingTaskLetsTheCallerReturnFirst() throws Exception {
        // The latch holds the task until the test has seen the caller return.
        final CountDownLatch release = new CountDownLatch(1);
        final AtomicBoolean done = new AtomicBoolean();
        boolean doneWhenReturned = onEdt(new Callable<Boolean>() {
            public Boolean call() {
                JFrame frame = new JFrame();
                JPanel owner = new JPanel();
                frame.add(owner);
                // The owner is a panel inside a frame that is never shown. With false as the last
                // argument, the caller does not wait for the task.
                DelayDialog.executeTask(owner, new Runnable() {
                    public void run() {
                        try {
                            release.await();
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                        done.set(true);
                    }
                }, "Later", false);
                // done is read on the dispatch thread straight after executeTask; false here means
                // the call returned first.
                return done.get();
            }
        });
        assertFalse(doneWhenReturned);
        // Releasing the latch lets the task set done and finish.
        release.countDown();
        // the dialog shows from a queued event; once this event has run, it has been shown
        onEdt(new Callable<Void>() {
            public Void call() {
                return null;
            }
        });
        // The test waits for both the task's end and the dialog with this label to stop showing,
        // which shows that the dialog hides after the task ends.
        waitFor("the dialog to hide", new Callable<Boolean>() {
            public Boolean call() {
                return done.get() && showingDialog("Later") == null;
            }
        });
    }

    @Test
    public void taskConstructorThrowsOffTheDispatchThread() {
        assertThrows(RuntimeException.class, new ThrowingRunnable() {
            public void run() {
                // The task constructor is called from the JUnit thread and must throw there.
                new DelayDialog(new JFrame(), new Runnable() {
                    public void run() {
                    }
                }, "Off thread", true);
            }
        });
    }

    @Test
    public void dialogShownTwiceHidesOnlyAfterTwoHides() throws Exception {
        // The dialog is made on the dispatch thread with a new, unshown frame as its owner.
        final DelayDialog dialog = onEdt(new Callable<DelayDialog>() {
            public DelayDialog call() {
                return new DelayDialog(new JFrame(), "Twice");
            }
        });
        // modal shows block, so they are queued rather than waited for
        for (int i = 0; i < 2; i++) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    dialog.setVisible(true);
                }
            });
        }
        // Each call hides the dialog once and reports whether it is still visible.
        Callable<Boolean> hideOnce = new Callable<Boolean>() {
            public Boolean call() {
                dialog.setVisible(false);
                return dialog.isVisible();
            }
        };
        // Waiting for the first show ensures the dialog is up before any hide.
        waitForDialog("Twice");
        // onEdt queues hideOnce behind both queued shows, so both have run. One hide leaves the
        // dialog visible, and the second hides it.
        assertTrue(onEdt(hideOnce));
        assertFalse(onEdt(hideOnce));
    }

    /**
     * The percentage is read from the first GLabel in the dialog and compared exactly, including
     * its trailing space.
     */
    private static void waitForPercentage(final DelayDialog dialog, final String text) {
        waitFor("the percentage " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(find(dialog, GLabel.class).getText());
            }
        });
    }
}
