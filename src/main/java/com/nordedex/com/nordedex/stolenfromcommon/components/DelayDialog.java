package com.nordedex.com.nordedex.stolenfromcommon.components;

import com.nordedex.geneious.publicapi.components.GButton;
import com.nordedex.geneious.publicapi.components.GLabel;
import com.nordedex.geneious.publicapi.components.GPanel;
import com.nordedex.geneious.publicapi.utilities.CallSoon;
import com.nordedex.geneious.publicapi.utilities.GuiUtilities;
import com.nordedex.geneious.publicapi.utilities.ThreadUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import jebl.util.ProgressListener;

import org.virion.jam.framework.AbstractFrame;

/**
 * A thing that blocks user input while a time consuming task is in progress,
 * showing a nice animation after a delay. The time out is set to a default value
 * so that really short operations don't make the dialog flash on and off.
 *
 */
public class DelayDialog extends JDialog{
    private AnimatedLabel animation;
    private AtomicBoolean finishedTask = new AtomicBoolean(false);
    /**
     * Delay in milliseconds before the dialog is shown, so that tasks shorter than this never
     * flash a dialog.
     */
    private static final int DEFAULT_TIME_BEFORE_VISIBLE = 500;
    /**
     * This lock guards the hand-off between the worker finishing and the dispatch thread deciding
     * to show. Exactly one side sees the other's flag.
     */
    private final Object lock = new Object();
    private JProgressBar progressBar;
    private GLabel percentageLabel;
    /**
     * This is written by the Cancel button on the dispatch thread and read by the task thread
     * through isCanceled, so it has to be volatile.
     */
    private volatile boolean cancelled;
    private static final String ALLOW_AS_PARENT = "allowAsParent";

    /** Constructs a DelayDialog to display a simple progress animation without a progress bar.
     * @param owner The frame that owns the DelayDialog.  Cannot be null.
     * @param label The text to display in the DelayDialog
     * @see #DelayDialog(Dialog, String)
     */
    public DelayDialog(Frame owner, String label) {
        super(owner, true);
        assert owner != null : "Java 1.5 will crash if owner is null";
        initGui(label, false, false);
    }

    /**
     * Constructs a DelayDialog to display a simple progress animation without a progress bar.
     * @param owner The dialog that owns the DelayDialog
     * @param label The text to display in the DelayDialog
     * @see #DelayDialog(Frame, String)
     */
    public DelayDialog(Dialog owner, String label) {
        super(owner, true);
        assert owner != null : "Java 1.5 will crash if owner is null";
        initGui(label, false, false);
    }

    /**
     * @param task The task to run in another thread.
     * @param label The message to display while the task is running.
     * @param blockUntilTaskCompletes If true, this method will block until the task completes.  Be very careful when this
     * is true, and the EDT (event dispatch thread; also known as Swing thread) is calling this method!  If the task needs to
     * run on the EDT, then this can cause a deadlock!!!
     *
     * @throws HeadlessException
     * @see #DelayDialog(Frame, Runnable, String, boolean)
     */
    public DelayDialog(Dialog owner, Runnable task, String label, boolean blockUntilTaskCompletes) throws HeadlessException {
        this(owner, task, false, label, blockUntilTaskCompletes);
    }

    /**
     * The constructor itself runs the task, so building one on the dispatch thread is the whole
     * call.
     */
    private DelayDialog(Dialog owner, final Runnable task, boolean showCancelButton, String label, boolean blockUntilTaskCompletes) throws HeadlessException {
        super(owner, true);
        assert owner != null : "Java 1.5 will crash if owner is null";
        executeBackgroundTask(task, label, blockUntilTaskCompletes, showCancelButton);
    }

    /**
     * @param task The task to run in another thread.
     * @param label The message to display while the task is running.
     * @param blockUntilTaskCompletes If true, this method will block until the task completes.  Be very careful when this
     * is true, and the EDT (event dispatch thread; also known as Swing thread) is calling this method!  If the task needs to
     * run on the EDT, then this can cause a deadlock!!!
     *
     * @see #DelayDialog(Dialog, Runnable, String, boolean)
     * @throws HeadlessException
     */
    public DelayDialog(Frame owner, Runnable task, String label, boolean blockUntilTaskCompletes) throws HeadlessException {
        this(owner, task, false, label, blockUntilTaskCompletes);
    }

    private DelayDialog(Frame owner, final Runnable task, boolean showCancelButton, String label, boolean blockUntilTaskCompletes) throws HeadlessException {
        super(owner, true);
        assert owner != null : "Java 1.5 will crash if owner is null";
        executeBackgroundTask(task, label, blockUntilTaskCompletes, showCancelButton);
    }

    /**
     * Attempts to execute the given task in a separate thread, blocking user input while the task is running.
     * This call blocks until the task finishes if blockUntilTaskCompletes is true.
     *
     * @param ownerComponent If this argument is null, DelayDialog will use the results of {@link com.nordedex.geneious.publicapi.utilities.GuiUtilities#getMainFrame()}
     */
    public static void executeTask(final JComponent ownerComponent, final Runnable task, String label, boolean blockUntilTaskCompletes) {
        Object topLevelAncestor;
        if (ownerComponent != null) {
            topLevelAncestor = ownerComponent.getTopLevelAncestor();
        } else {
            topLevelAncestor = GuiUtilities.getMainFrame();
        }

        // A null or unsupported ancestor, such as a JWindow or an applet, falls back to the
        // shared root frame.
        if (topLevelAncestor instanceof Frame) {
            new DelayDialog((Frame)topLevelAncestor, task, label, blockUntilTaskCompletes);
        } else if (topLevelAncestor instanceof Dialog) {
            new DelayDialog((Dialog)topLevelAncestor, task, label, blockUntilTaskCompletes);            
        } else {
            new DelayDialog(JOptionPane.getRootFrame(), task, label, blockUntilTaskCompletes);
        }
    }



    /**
     * Sets the swing cursor to the specified cursor. If the specified window is not a JFrame or a JDialog, this method
     * does nothing.
     *
     * @param window a JFrame or JDialog whose cursor we wish to change.
     * @param cursor the cursor to set it to.
     * @return the original cursor, or null if the window is not a JFrame or JDialog.
     */
    private static Cursor setCursor(Container window, Cursor cursor) {
        JRootPane rootPane = null;
        if(window instanceof JFrame) {
            rootPane = ((JFrame)window).getRootPane();
        } else if(window instanceof JDialog) {
            rootPane = ((JDialog)window).getRootPane();
        }

        if (rootPane != null) {
            Cursor oldCursor = rootPane.getCursor();
            rootPane.setCursor(cursor);
            return oldCursor;
        }

        return null;
    }

    /**
     * A small dialog that automatically disappears when the given method is complete.
     * When called on the dispatch thread, this method only returns once the task is complete.
     *
     * @param owner The component that wants to know about the progress
     * @param label The text to display in the dialog.
     * @param task the runnable that will be executed before this dialog returns.
     */
    public static void executeTask(JComponent owner, String label, final Runnable task) {
        executeTask(owner, label, task, false);
    }

    /**
     * The task will run in a separate thread.  A DelayDialog with a progress bar will be shown.  This can be canceled.
     *
     * @param task The task to run.
     * @param showCancelButton Whether the progress bar will display a cancel button.
     *
     * @return The result of the task.
     * @param <T> The return type of the specified runnable.
     */
    public static <T> T executeTask(JComponent owner, String label, final RunnableWithProgress<T> task, boolean showCancelButton){
        RunnableWithProgressWrapper<T> wrapper = new RunnableWithProgressWrapper<T>(task);
        executeTask(owner, label, wrapper, showCancelButton);
        return wrapper.getResult();
    }

    private static void executeTask(final JComponent owner, String label, final Runnable task, boolean showCancelButton){
        // Off the dispatch thread the task runs inline, with no dialog at all.
        if(SwingUtilities.isEventDispatchThread()) {
            AtomicReference<Window> windowToFocusAfterwardsReference = new AtomicReference<Window>();
            Window windowForComponent = getWindowForComponent(owner, windowToFocusAfterwardsReference);
            Window windowToFocusAfterwards = windowToFocusAfterwardsReference.get();

            // An owner that is not showing would hide the modal dialog, so the code falls back to
            // its owner and then to the main frame.
            if(windowForComponent != null && !windowForComponent.isVisible()) {
                windowForComponent = windowForComponent.getOwner();
                if(windowForComponent == null || !windowForComponent.isVisible()) {
                    windowForComponent = GuiUtilities.getMainFrame();
                }
            }

            if(windowForComponent instanceof JFrame) {
                // This always blocks, so the result that the wrapper returns afterwards is set
                // once the task has finished.
                new DelayDialog((Frame)windowForComponent, task, showCancelButton, label, true);
            } else if(windowForComponent instanceof Dialog) {
                new DelayDialog((Dialog)windowForComponent, task, showCancelButton, label, true);
            }
            else {
                // no suitable owner window, fall back to the shared root frame
                new DelayDialog(JOptionPane.getRootFrame(), task, showCancelButton, label, true);
            }

            if(windowToFocusAfterwards != null) {
                windowToFocusAfterwards.requestFocus();
            }
        } else {
            task.run();
        }
    }

    private static Window getWindowForComponent(Component parent, AtomicReference<Window> windowToFocusAfterwards) {
        if(parent == null) {
            Window activeWindow = FocusManager.getCurrentManager().getActiveWindow();
            // With no component, only an AbstractFrame or a dialog marked with the allowAsParent
            // client property is used as the owner. Any other window is only refocused afterwards.
            if(activeWindow instanceof AbstractFrame) {
                return activeWindow;
            }
            if(activeWindow instanceof JDialog && ((JDialog)activeWindow).getRootPane().getClientProperty(
                    ALLOW_AS_PARENT) != null) {
                return activeWindow;
            }
            // remember which window was focused so that it can be refocused afterwards
            if(activeWindow != null) {
                windowToFocusAfterwards.set(activeWindow);
            }
            return JOptionPane.getRootFrame();
        }
        if(parent instanceof Frame || parent instanceof Dialog) {
            return (Window)parent;
        }
        // The search walks up the parent chain until it finds a Frame or Dialog. Reaching null
        // falls through to the active-window logic.
        return getWindowForComponent(parent.getParent(), windowToFocusAfterwards);
    }

    private static class RunnableWithProgressWrapper<T> implements Runnable{

        private final RunnableWithProgress<T> runnableWithProgress;
        private T result;

        private RunnableWithProgressWrapper(RunnableWithProgress<T> runnableWithProgress) {
            this.runnableWithProgress = runnableWithProgress;
        }

        public void run(ProgressListener progressListener) {
            result = runnableWithProgress.run(progressListener);
        }

        public void run() {
            // Run without a listener, the wrapper reports no progress but still stores its result.
            run(ProgressListener.EMPTY);
        }

        public T getResult() {
            return result;
        }
    }


    private double currentProgress = 0;
    private double lastPercentage = 0;
    private int accuracy = 0;

    private Runnable updateProgressBarNow = new Runnable() {

        public void run() {
            if(progressBar == null) {
                return;
            }
            // Progress goes from 0.0 to 1.0 and maps onto the bar's 0..10000 range, so 0.4567
            // becomes 4567.
            progressBar.setValue((int)(currentProgress*10000));

            // The number of decimals grows as progress steps get smaller, and shrinks again when
            // they get larger. A step of 0.1% moves from 0 to 1 decimal, and a later step above
            // 0.5% drops back to 0.
            double percentage = currentProgress * 100;
            double percentageChange = percentage - lastPercentage;
            // When progress has not grown, the accuracy is left as it was.
            if(percentageChange > 0) {
                if(accuracy <= 0 && percentageChange < 0.2) {
                    accuracy = 1;
                }
                else if(accuracy <= 1 && percentageChange < 0.02)
                {
                    accuracy = 2;
                }
                else if(accuracy <= 2 && percentageChange < 0.002)
                {
                    accuracy = 3;
                }
                else if(accuracy <= 3 && percentageChange < 0.0002)
                {
                    accuracy = 4;
                }
                else if(accuracy <= 4 && percentageChange < 0.00002)
                {
                    accuracy = 5;
                }

                if(accuracy > 0 && percentageChange > 0.5) {
                    accuracy = 0;
                }
                if(accuracy > 1 && percentageChange > 0.05) {
                    accuracy = 1;
                }
                if(accuracy > 2 && percentageChange > 0.005) {
                    accuracy = 2;
                }
                if(accuracy > 3 && percentageChange > 0.0005) {
                    accuracy = 3;
                }
                if(accuracy > 4 && percentageChange > 0.00005) {
                    accuracy = 4;
                }

            }

            lastPercentage = percentage;

            String fraction = String.format("%1." + accuracy + "f%% ", percentage);
            percentageLabel.setText(fraction);
        }
    };

    private void executeBackgroundTask(final Runnable task, final String label, boolean blockUntilTaskCompletes, boolean showCancelButton) {
        final AtomicBoolean decidedToShow = new AtomicBoolean(false);
        if(!EventQueue.isDispatchThread()) {
            throw new RuntimeException("AWT operations should be run in the dispatch thread. \n" +
                                       "To fix this, surround code with SwingUtilities.invokeLater(new Runnable() {...}).\n\n");
        }
        final ProgressListener progressListener = new ProgressListener() {

            protected void _setProgress(double progress) {
                currentProgress = progress;
                // Updates are batched through CallSoon with a 100 ms delay, so rapid progress
                // calls do not flood the dispatch thread.
                CallSoon.add(updateProgressBarNow, 100, false);
            }

            protected void _setIndeterminateProgress() {
                //do nothing
            }

            protected void _setMessage(String message) {
                //do nothing
            }

            public boolean isCanceled() {
                return cancelled;
            }
        };

        final AtomicReference<Throwable> throwableReference = new AtomicReference<Throwable>();
        Thread thread = new Thread("Background task: " + label) {
            @Override
            public void run() {
                try {
                    if (task instanceof RunnableWithProgressWrapper) {
                        RunnableWithProgressWrapper runnableWithProgress = (RunnableWithProgressWrapper)task;
                        runnableWithProgress.run(progressListener);
                    } else {
                        task.run();
                    }
                } catch (Throwable e) {
                    throwableReference.set(e);
                } finally {
                    boolean needToHideDialog = false;
                    // Setting finished and reading decidedToShow under the lock means the dialog
                    // is either never shown or is known to need hiding.
                    synchronized (lock) {
                        finishedTask.set(true);
                        if(decidedToShow.get()) {
                            //we have to use invoke and wait so that we know if it happens after the dialog is shown
                            //when it needs to be hidden
                            needToHideDialog = true;
                        }
                    }
                    if(needToHideDialog) {
                        final AtomicBoolean hasHiddenIt = new AtomicBoolean(false);
                        // The hide is retried every 50 ms until the dialog is actually visible,
                        // because the show that was decided on may not have happened yet.
                        while(!hasHiddenIt.get()) {
                            ThreadUtilities.invokeNowOrWait(new Runnable() {
                                public void run() {
                                    if (isVisible()) {
                                        setVisible(false);
                                        hasHiddenIt.set(true);
                                    }
                                }
                            });
                            ThreadUtilities.sleep(50);
                        }
                    }

                }
            }

        };
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
        long startTime = System.currentTimeMillis();

        //used to check whether any time has elapsed on the system before sleeping
        long startNanoTime = System.nanoTime();
        boolean sleptYet = false;
        
        //check to see if it is done
        while(!finishedTask.get() && System.currentTimeMillis() - startTime < DEFAULT_TIME_BEFORE_VISIBLE) {
            try {
                    // only sleep after the first pass and once some nanoseconds have elapsed since startNanoTime
                    int sleepDuration = (sleptYet && System.nanoTime() != startNanoTime) ? 10 : 0;    // in milliseconds

                    Thread.sleep(sleepDuration);
            } catch (InterruptedException e) {
                //do nothing
            }

            sleptYet = true;
        }

        //make the dialog if it is still running
        synchronized (lock) {
            if(!finishedTask.get()) {
                decidedToShow.set(true);
            }
        }

        if(decidedToShow.get()){
            Runnable runnable = new Runnable() {
                public void run() {
                    initGui(label, task instanceof RunnableWithProgressWrapper, showCancelButton);
                    Cursor oldCursor = setCursor(getParent(), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // For a modal dialog this blocks until the worker hides it. So when blocking,
                    // the task must already be finished once it returns.
                    setVisible(true);
                    if(blockUntilTaskCompletes && !finishedTask.get()) {
                        throw new IllegalStateException("Dialog closed but task isn't done yet. Maybe dialog got a progress frame as its owner?");
                    }
                    setCursor(getParent(), oldCursor);
                }
            };

            // When not blocking, showing is deferred and the caller returns while the task may
            // still be running.
            if(blockUntilTaskCompletes) {
                runnable.run();
            }
            else {
                SwingUtilities.invokeLater(runnable);
            }
        }

        // When the dialog is not blocking, a task failure may not have happened yet and so is not
        // rethrown. Errors and runtime exceptions are rethrown as they are, and anything else is
        // wrapped.
        rethrow(throwableReference.get());
    }

    private static void rethrow(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        if (throwable instanceof Error) {
            throw (Error)throwable;
        }
        if (throwable instanceof RuntimeException) {
            throw (RuntimeException)throwable;
        }
        throw new RuntimeException(throwable);
    }

    private void initGui(String label, boolean createProgressBar, boolean showCancelButton) {
        getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setUndecorated(true);
        getContentPane().setLayout(new BorderLayout());
        GPanel mainPanel = new GPanel(new BorderLayout(8, 8));
        mainPanel.setBorder(new CompoundBorder(new LineBorder(Color.black), new EmptyBorder(15, 15, 15, 15)));

        JPanel centrePanel = new JPanel(new BorderLayout(8, 8));
        JPanel centreTopPanel = new JPanel(new BorderLayout(8, 8));

        JTextPane text = new JTextPane();
        text.setText(label);
        text.setOpaque(false);
        text.setEditable(false);
        text.setPreferredSize(new Dimension((int)text.getPreferredSize().getWidth() + 20, (int)text.getPreferredSize().getHeight()));
        text.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        centreTopPanel.add(text, BorderLayout.CENTER);


        centrePanel.add(centreTopPanel, BorderLayout.CENTER);

        if (createProgressBar) {
            JPanel progressBarPanel = new JPanel(new BorderLayout(8, 8));

            percentageLabel = new GLabel("0% ");
            // The 0..10000 range gives the bar a resolution of 0.01%.
            progressBar = new JProgressBar(0, 10000);

            progressBarPanel.add(progressBar, BorderLayout.CENTER);
            progressBarPanel.add(percentageLabel, BorderLayout.WEST);

            centrePanel.add(progressBarPanel, BorderLayout.SOUTH);
        }else {
            animation = new AnimatedLabel(AnimatedLabel.WORKING);
            centreTopPanel.add(animation, BorderLayout.WEST);
        }


        mainPanel.add(centrePanel, BorderLayout.CENTER);

        if (showCancelButton) {
            JPanel cancelButtonPanel = new JPanel();
            cancelButtonPanel.setLayout(new BoxLayout(cancelButtonPanel, BoxLayout.Y_AXIS));

            GButton cancelButton = new GButton("Cancel");

            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancelled = true;
                }
            });

            cancelButtonPanel.add(Box.createVerticalGlue());
            cancelButtonPanel.add(cancelButton);
            cancelButtonPanel.add(Box.createVerticalGlue());

            mainPanel.add(cancelButtonPanel, BorderLayout.EAST);
        }


        getContentPane().add(mainPanel, BorderLayout.CENTER);

        addComponentListener(new ComponentAdapter(){
            @Override
            public void componentHidden(ComponentEvent e) {
                if (animation != null) {
                    animation.stopAnimation();
                }
                // Hiding the dialog also disposes it, so an instance is shown only once.
                dispose();
            }
        });
        pack();
        setLocationRelativeTo(getOwner());
    }

    private int visibleState = 0;
    @Override
    public void setVisible(boolean b) {
        // Show and hide calls are counted, so nested shows need the same number of hides before
        // the dialog is actually hidden.
        visibleState += b ? 1 : -1;
        if(animation != null) {
            if(visibleState > 0) {
                animation.startAnimation();
            } else {
                animation.stopAnimation();
            }
        }
        super.setVisible(visibleState > 0);
    }
}
