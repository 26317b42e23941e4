/*
 * Opens a Groovy console window and lets its input area accept dropped Geneious documents.
 * setupConsole builds the Console inside a task handed to DelayDialog.executeTask and passes it
 * back through an AtomicReference, then installs a drop target on the console's input pane. A drop
 * offering the "AnnotatedPluginDocumentList" flavor goes to getGroovyVariable, which turns the
 * documents into Groovy source that looks each one up by URN. insertIntoEditor then splices that
 * text into the pane at the caret.
 */
package com.nordedex.plugins.groovyconsole;

import com.nordedex.com.nordedex.stolenfromcommon.components.DelayDialog;
import com.nordedex.geneious.publicapi.documents.AnnotatedPluginDocument;
import com.nordedex.geneious.publicapi.utilities.StringUtilities;

import groovy.ui.Console;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTextPane;

public class GroovyConsoleCreator {
    public static Console setupConsole() {
        // Carries the console created inside the task back out, so this method can read it once
        // executeTask returns.
        final AtomicReference<Console> consoleRef = new AtomicReference<Console>();
        DelayDialog.executeTask(null, "Starting Groovy Console", new Thread("CreateGroovyConsole") {
            @Override
            public void run() {
                final Console console = new Console();
                console.run();
                consoleRef.set(console);
            }
        });
        // Assumes the task has already stored the console; the drop target is attached to that
        // console's input pane.
        JTextPane textArea = consoleRef.get().getInputArea();
        DropTarget target = new DropTarget(textArea, DnDConstants.ACTION_COPY_OR_MOVE,
                new DropTargetAdapter()
        {
            @Override
            public void drop(DropTargetDropEvent dtde) {
                if (canImport(dtde)) {
                    // The drop is accepted before its data is read, and completed either way, so
                    // the drag source learns whether the documents arrived.
                    dtde.acceptDrop(DnDConstants.ACTION_COPY);
                    boolean inserted = false;
                    try {
                        // The flavor chosen by getFlavorWeSupport is read and cast to a document
                        // list; an unsupported flavor or IO error skips setting inserted, so the
                        // drop completes as failed.
                        List<? extends AnnotatedPluginDocument> files = (List<? extends AnnotatedPluginDocument>) dtde.getTransferable()
                                .getTransferData(getFlavorWeSupport(dtde.getCurrentDataFlavors()));
                        insertFilesIntoEditorAtCaret(files, consoleRef.get());
                        inserted = true;
                    } catch (UnsupportedFlavorException e1) {
                    } catch (IOException e1) {
                    } finally {
                        dtde.dropComplete(inserted);
                    }
                } else {
                    dtde.rejectDrop();
                }
            }
            // Decides from the offered flavors alone, without reading the dropped data.
            public boolean canImport(DropTargetDropEvent dtde) {
                return getFlavorWeSupport(dtde.getCurrentDataFlavors()) != null;
            }
            private DataFlavor getFlavorWeSupport(DataFlavor[] someFlavors) {
                for (DataFlavor flavor : someFlavors) {
                    // Matches on the flavor's human-presentable name rather than its MIME type,
                    // and the first match among the offered flavors wins.
                    if ("AnnotatedPluginDocumentList".equals(flavor.getHumanPresentableName())) {
                        return flavor;
                    }
                }
                return null;
            }
        }
        );
        textArea.setDropTarget(target);
        return consoleRef.get();
    }


    private static void insertFilesIntoEditorAtCaret(List<? extends AnnotatedPluginDocument> files, Console console) {
        JTextPane textPane = console.getInputArea();
        int caretPos = textPane.getCaretPosition();
        insertIntoEditor(getGroovyVariable(files), caretPos, console);
    }

    /**
     * Rebuilds the whole text, so for text "ab", position 1 and string "X" the pane becomes "aXb";
     * positionToInsert must lie between 0 and the text length or substring throws.
     */
    static void insertIntoEditor(String string, int positionToInsert, Console console) {
        JTextPane textPane = console.getInputArea();
        String text = textPane.getText();
        textPane.setText(text.substring(0, positionToInsert) + string + text.substring(positionToInsert, text.length()));
    }

    private static String getGroovyVariable(List<? extends AnnotatedPluginDocument> files) {
        if (files.size() == 0) {
            return "";
        }

        List<String> docUtilCallsForEachDocument = new ArrayList<String>();
        for (AnnotatedPluginDocument file : files) {
            // Each URN is written into a Groovy string literal, so the inserted code fetches the
            // document again when the script runs.
            docUtilCallsForEachDocument.add("com.nordedex.geneious.publicapi.documents.DocumentUtilities.getDocumentByURN(new com.nordedex.geneious.publicapi.documents.URN(\"" + file.getURN() + "\"))");
        }
        String commaSeparatedDocUtilCalls = StringUtilities.join(",", docUtilCallsForEachDocument);
        // One document becomes a bare expression, while two become "[call1,call2]", a Groovy list
        // literal; an empty list already returned "" above and inserts nothing.
        if (files.size() == 1) {
            return commaSeparatedDocUtilCalls;
        }
        return "[" + commaSeparatedDocUtilCalls + "]";

    }
}
