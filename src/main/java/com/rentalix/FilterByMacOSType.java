/*
 * Decides which files a Swing file chooser shows, using the Mac OS creator and type codes that
 * MRJAdapter reads from each file. Callers register creator/type pairs with addSignature. accept
 * then lets directories through and checks a file's codes against each pair in insertion order,
 * where "****" on either side matches any value. A file whose codes can't be read is rejected.
 */
package com.rentalix;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

import net.roydesign.mac.MRJAdapter;

public class FilterByMacOSType extends FileFilter {
    private final static String wildcard = "****";
    /**
     * Slot indexes into each two-element signature array built by addSignature.
     */
    private final static int creator = 0;
    private final static int type = 1;

    final Vector theSignatures;

    private String description;

    public FilterByMacOSType() {
        theSignatures = new Vector();
        description = null;
    }

    @Override
    public boolean accept(File file) {
        if (file == null) {
            return false;
        }
        if (file.isDirectory()) {
            return true;
        }
        String fileTypeStr = null;
        String filecreatorStr = null;
        try {
            filecreatorStr = MRJAdapter.getFileCreator(file);
            fileTypeStr = MRJAdapter.getFileType(file);
        } catch (IOException ioe) {
            return false;
        }

        Enumeration signatures = theSignatures.elements();
        while (signatures.hasMoreElements()) {
            String[] sig = (String[]) signatures.nextElement();
            // A signature of {"****", "TEXT"} matches any file of type TEXT whatever its creator,
            // while the third branch needs both codes equal.
            if (sig[creator].equals(wildcard) && fileTypeStr.equals(sig[type])) {
                return true;
            } else if (filecreatorStr.equals(sig[creator]) && sig[type].equals(wildcard)) {
                return true;
            } else if (filecreatorStr.equals(sig[creator]) && fileTypeStr.equals(sig[type])) {
                return true;
            }
        }
        return false;
    }

    public void addSignature(String creatorStr, String typeStr) {
        String[] sig;

        sig = new String[2];
        sig[creator] = creatorStr;
        sig[type] = typeStr;
        theSignatures.addElement(sig);
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
