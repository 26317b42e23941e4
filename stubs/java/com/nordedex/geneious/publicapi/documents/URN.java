package com.nordedex.geneious.publicapi.documents;

/**
 * Stand-in for the host application's document identifier: a URN string, which toString gives back.
 */
public class URN {
    private final String urn;

    public URN(String urn) {
        this.urn = urn;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof URN && urn.equals(((URN)o).urn);
    }

    @Override
    public int hashCode() {
        return urn.hashCode();
    }

    @Override
    public String toString() {
        return urn;
    }
}
