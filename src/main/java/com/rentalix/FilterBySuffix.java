/*
 * Filters file names by extension, ignoring case. addSuffix stores each wanted suffix lowercased
 * and without a leading dot, and accept compares a name's lowercased suffix against the stored
 * ones.
 */
package com.rentalix;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Vector;

public class FilterBySuffix implements FilenameFilter {
    final Vector theSuffixes;

    public FilterBySuffix() {
        theSuffixes = new Vector();
    }

    @Override
    public boolean accept ( File mydir, String filename ) {
        String fileSuffix = getSuffix(filename);
        String suffix = null;

        Enumeration suffixes = theSuffixes.elements();
        while (suffixes.hasMoreElements()) {
            suffix = (String) suffixes.nextElement();
            // File suffixes are lowercased, as are the suffixes added.
            if (fileSuffix.equals(suffix)) {
                return true;
            }
        }
        return false;
    }

    public void addSuffix(String aStr) {
        String thisStr = aStr;
        // The first character is read, so the argument must be non-empty; "txt" and ".TXT" both
        // store as "txt".
        if (thisStr.charAt(0) == '.') {
            thisStr = thisStr.substring(1);
        }
        theSuffixes.addElement(thisStr.toLowerCase());
    }

    private String getSuffix(String filename) {
        String suffixStr = "";

        int lastPeriod = filename.lastIndexOf('.');
        // A dot at the start or end gives no suffix, so ".profile" and "notes." yield "" and match
        // only a suffix added as ".".
        if (0 < lastPeriod && lastPeriod < (filename.length() - 1)) {
            suffixStr = filename.substring(lastPeriod + 1).toLowerCase();
        }
        return suffixStr;
    }
}
