package com.nordedex.geneious.publicapi.documents;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host application's document look-up, over the documents the host has made.
 */
public class DocumentUtilities {
    private static final Map<URN, AnnotatedPluginDocument> documents = new ConcurrentHashMap<URN, AnnotatedPluginDocument>();

    static void add(AnnotatedPluginDocument document) {
        documents.put(document.getURN(), document);
    }

    /**
     * @return the document with that URN, or null where there is none
     */
    public static AnnotatedPluginDocument getDocumentByURN(URN urn) {
        return documents.get(urn);
    }
}
