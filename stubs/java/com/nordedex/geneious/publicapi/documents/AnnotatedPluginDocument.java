package com.nordedex.geneious.publicapi.documents;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the host application's document: a name and a URN of its own. Each document the
 * host makes can be found again through {@link DocumentUtilities#getDocumentByURN(URN)}.
 */
public class AnnotatedPluginDocument {
    private static final AtomicInteger count = new AtomicInteger();
    private final String name;
    private final URN urn;

    public AnnotatedPluginDocument(String name) {
        this.name = name;
        this.urn = new URN("urn:local:standin:" + count.incrementAndGet());
        DocumentUtilities.add(this);
    }

    public URN getURN() {
        return urn;
    }

    /**
     * The name, so that lists and the console show the document by it.
     */
    @Override
    public String toString() {
        return name;
    }
}
