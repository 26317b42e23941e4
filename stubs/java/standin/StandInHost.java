package standin;

import com.nordedex.geneious.publicapi.documents.AnnotatedPluginDocument;
import com.nordedex.geneious.publicapi.plugin.GeneiousAction;
import com.nordedex.geneious.publicapi.plugin.GeneiousPlugin;
import com.nordedex.geneious.publicapi.plugin.GeneiousService;
import com.nordedex.geneious.publicapi.utilities.GuiUtilities;
import com.nordedex.plugins.groovyconsole.GroovyConsolePlugin;

import org.virion.jam.framework.AbstractFrame;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.WindowConstants;

/**
 * Stand-in for the host application, which can't be had: the free edition's main frame, which
 * loads the Groovy Console plug-in, puts its main-toolbar actions on a toolbar (Pro-only ones
 * disabled) and lists one document for each program argument, to be dragged into the console.
 */
public class StandInHost extends AbstractFrame {
    /**
     * The flavor under which the plug-in takes a drop of documents, by its display name.
     */
    public static final DataFlavor DOCUMENTS_FLAVOR = new DataFlavor(List.class, "AnnotatedPluginDocumentList");

    public StandInHost(GeneiousPlugin plugin, String[] documentNames) {
        setTitle(plugin.getName() + " " + plugin.getVersion() + " by " + plugin.getAuthors());
        JToolBar toolbar = new JToolBar();
        for (GeneiousService service : plugin.getServices()) {
            for (GeneiousAction action : service.getActionsAlwaysEnabled()) {
                if (action.isInMainToolbar()) {
                    // This is the free edition, so Pro-only actions stay disabled.
                    action.setEnabled(!action.isProOnly());
                    toolbar.add(action);
                }
            }
        }
        AnnotatedPluginDocument[] documents = new AnnotatedPluginDocument[documentNames.length];
        for (int i = 0; i < documents.length; i++) {
            documents[i] = new AnnotatedPluginDocument(documentNames[i]);
        }
        final JList<AnnotatedPluginDocument> list = new JList<AnnotatedPluginDocument>(documents);
        list.setDragEnabled(true);
        list.setTransferHandler(new TransferHandler() {
            @Override
            public int getSourceActions(JComponent c) {
                return COPY;
            }

            @Override
            protected Transferable createTransferable(JComponent c) {
                return documentsTransferable(list.getSelectedValuesList());
            }
        });
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setSize(500, 300);
    }

    /**
     * What a drag of these documents carries: the list itself, under {@link #DOCUMENTS_FLAVOR}.
     */
    public static Transferable documentsTransferable(final List<AnnotatedPluginDocument> documents) {
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{DOCUMENTS_FLAVOR};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DOCUMENTS_FLAVOR.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return documents;
            }
        };
    }

    public static void main(final String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                StandInHost host = new StandInHost(new GroovyConsolePlugin(), args);
                GuiUtilities.setMainFrame(host);
                host.setVisible(true);
            }
        });
    }
}
