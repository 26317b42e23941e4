/*
 * These tests load GroovyConsolePlugin the way the host does: they take its one service and that
 * service's one action, then run the action once to open a Groovy console. All tests share that
 * console, and it is closed after the last test. Drops are simulated by calling the input area's
 * own DropTarget with a DropTargetDropEvent whose overrides record each call the target makes.
 * Each drop test first resets the input text and caret through setText, because the console's
 * contents carry over between tests.
 */
package com.nordedex.plugins.groovyconsole;

import static com.nordedex.com.nordedex.stolenfromcommon.components.SwingTesting.onEdt;
import static com.nordedex.com.nordedex.stolenfromcommon.components.SwingTesting.showingDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nordedex.geneious.publicapi.documents.AnnotatedPluginDocument;
import com.nordedex.geneious.publicapi.plugin.GeneiousAction;
import com.nordedex.geneious.publicapi.plugin.GeneiousService;
import com.nordedex.geneious.publicapi.utilities.ThreadUtilities;

import groovy.ui.Console;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTextPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInHost;

/**
 * Runs the plug-in as the host joins it: plug-in, service, action, and the console it opens.
 */
public class GroovyConsolePluginTest {
    /**
     * Set once in openConsole and read by every test.
     */
    private static GeneiousAction action;
    /**
     * Written by the watcher thread and read by a test, so it is atomic.
     */
    private static final AtomicBoolean startingDialogShown = new AtomicBoolean();
    /**
     * The console that the action opened, kept for every test and closed in closeConsole.
     */
    private static Console console;

    /**
     * Invokes the Console action once, as a click would behind the host's Pro check, and keeps the
     * console it opens for all the tests.
     */
    @BeforeClass
    public static void openConsole() throws Exception {
        // The plug-in must give exactly one service, and that service exactly one action.
        GeneiousService[] services = new GroovyConsolePlugin().getServices();
        assertEquals(1, services.length);
        List<GeneiousAction> actions = services[0].getActionsAlwaysEnabled();
        assertEquals(1, actions.size());
        action = actions.get(0);
        // The starting dialog has to be seen while actionPerformed runs on the dispatch thread, so
        // a separate thread polls for it every 10 ms. It stops at the first sighting or on
        // interrupt.
        Thread watcher = new Thread() {
            @Override
            public void run() {
                while (!startingDialogShown.get() && !isInterrupted()) {
                    startingDialogShown.set(showingDialog("Starting Groovy Console") != null);
                    ThreadUtilities.sleep(10);
                }
            }
        };
        watcher.start();
        console = onEdt(new Callable<Console>() {
            public Console call() {
                // The Callable itself is the event's source, and Console is the command string.
                action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Console"));
                // The newest console controller is taken as the one this action has just opened.
                List<?> consoles = (List<?>)Console.getConsoleControllers();
                return (Console)consoles.get(consoles.size() - 1);
            }
        });
        // The interrupt ends the watcher if it never saw the dialog;
        // actionOpensAConsoleThatTakesADroppedDocument then fails on the flag.
        watcher.interrupt();
    }

    @AfterClass
    public static void closeConsole() throws Exception {
        onEdt(new Callable<Boolean>() {
            public Boolean call() {
                // Clearing the dirty flag keeps Console.exit from stopping to ask whether to save
                // the input left by the drop tests.
                console.setDirty(false);
                return console.exit();
            }
        });
    }

    @Test
    public void serviceGivesTheConsoleActionForTheMainToolbar() {
        assertEquals("Console", action.getValue(Action.NAME));
        assertEquals("Write and Execute Scripts using Groovy", action.getValue(Action.SHORT_DESCRIPTION));
        // An ImageIcon made from a URL takes the URL's text as its description, so the suffix
        // shows which resource the icon was loaded from.
        assertTrue(((ImageIcon)action.getValue(Action.SMALL_ICON)).getDescription().endsWith("/groovyConsole24.png"));
        assertTrue(action.isInMainToolbar());
        assertTrue(action.isProOnly());
    }

    @Test
    public void actionOpensAConsoleThatTakesADroppedDocument() throws Exception {
        assertTrue("the starting dialog showed", startingDialogShown.get());
        assertTrue(((JFrame)console.getFrame()).isShowing());
        AnnotatedPluginDocument document = new AnnotatedPluginDocument("one");
        // The input is emptied and the caret set to 0, so the dropped text is the whole script.
        setText("", 0);
        // The target accepts the drop with ACTION_COPY (1), then reads the transferable, then
        // reports success, in that order.
        assertEquals("accepted 1, read, completed true", dropDocuments(Collections.singletonList(document)));
        // Evaluating the inserted text in the console's shell gives back the very document object,
        // not an equal copy.
        assertSame(document, console.getShell().evaluate(getText()));
    }

    @Test
    public void severalDocumentsDropAsAGroovyListAtTheCaret() throws Exception {
        List<AnnotatedPluginDocument> documents = Arrays.asList(new AnnotatedPluginDocument("a"), new AnnotatedPluginDocument("b"));
        // Caret 7 falls just after "docs = ", so the list lands between the assignment and the
        // return line.
        setText("docs = \nreturn docs", 7);
        dropDocuments(documents);
        String text = getText();
        assertTrue(text, text.startsWith("docs = ["));
        // Running the whole script returns docs, which must equal the dropped documents in their
        // order.
        assertEquals(documents, console.getShell().evaluate(text));
    }

    @Test
    public void dropsOfNoDocumentsOrAnotherFlavorInsertNothing() throws Exception {
        setText("unchanged", 2);
        // An empty document list inserts nothing.
        dropDocuments(Collections.<AnnotatedPluginDocument>emptyList());
        assertEquals("unchanged", getText());
        // A string-flavor drop is rejected without the transferable being read: the record shows
        // "rejected" alone, with no "read".
        assertEquals("rejected", drop(new StringSelection("text"), DataFlavor.stringFlavor));
        assertEquals("unchanged", getText());
    }

    private static String dropDocuments(List<AnnotatedPluginDocument> documents) throws Exception {
        // The drop carries the documents in the host's document flavor.
        return drop(StandInHost.documentsTransferable(documents), StandInHost.DOCUMENTS_FLAVOR);
    }

    /**
     * Drops through the input area's own drop target, as a drag from the host would, and tells how
     * the target resolved the drop.
     */
    private static String drop(final Transferable transferable, final DataFlavor flavor) throws Exception {
        return onEdt(new Callable<String>() {
            public String call() {
                // Records, in call order, the calls that the drop target makes on the event.
                final List<String> resolution = new ArrayList<String>();
                DropTarget target = console.getInputArea().getDropTarget();
                // The event uses the target's own context at the origin, with copy as both the
                // drop action and the source action. The overrides stand in for a live drag.
                target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
                    @Override
                    public DataFlavor[] getCurrentDataFlavors() {
                        // Only the flavor passed in is offered, so the target's choice depends on
                        // that flavor alone.
                        return new DataFlavor[]{flavor};
                    }

                    @Override
                    public Transferable getTransferable() {
                        resolution.add("read");
                        return transferable;
                    }

                    @Override
                    public void acceptDrop(int dropAction) {
                        resolution.add("accepted " + dropAction);
                    }

                    @Override
                    public void rejectDrop() {
                        resolution.add("rejected");
                    }

                    @Override
                    public void dropComplete(boolean success) {
                        resolution.add("completed " + success);
                    }
                });
                // Joining the record gives one string per drop, such as "accepted 1, read,
                // completed true".
                return String.join(", ", resolution);
            }
        });
    }

    private static void setText(final String text, final int caret) throws Exception {
        onEdt(new Callable<Void>() {
            public Void call() {
                JTextPane input = console.getInputArea();
                input.setText(text);
                // The caret must lie within the new text's length, or setCaretPosition throws
                // IllegalArgumentException.
                input.setCaretPosition(caret);
                return null;
            }
        });
    }

    private static String getText() throws Exception {
        return onEdt(new Callable<String>() {
            public String call() {
                return console.getInputArea().getText();
            }
        });
    }
}
