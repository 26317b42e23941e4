package com.nordedex.geneious.publicapi.utilities;

import java.util.List;

/**
 * Stand-in for the host application's string helpers.
 */
public class StringUtilities {
    public static String join(String separator, List<String> strings) {
        return String.join(separator, strings);
    }
}
