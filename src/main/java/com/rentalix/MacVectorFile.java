package com.rentalix;

import com.rentalix.swing.ExtensionFileFilter;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

import net.roydesign.mac.MRJAdapter;

/**
 * Reads and writes MacVector text files, laid out as DNASIS files: the UID on the first line, the
 * title on the second, then the sequence. The Mac file type tells nucleic acid (NUCL) from
 * protein (PROT).
 */
public class MacVectorFile extends DNASISFile {
    /**
     * Kept apart from DNASISFile's filter, so each class has its own.
     */
    private static FileFilter fileFilter = null;
    final static String nucleicFileType = "NUCL", proteinFileType = "PROT";

    public MacVectorFile () {}

    public MacVectorFile (File file) {
        super(file);
    }

    @Override
    public FileFilter getFileFilter() {
        if (fileFilter != null) {
            return fileFilter;
        }
        // On Mac OS X files are chosen by their Mac file type; elsewhere by the extensions .seq
        // and .pro.
        if (org.apache.commons.lang.SystemUtils.IS_OS_MAC_OSX) {
            fileFilter = new FilterByMacOSType();
            ((FilterByMacOSType) fileFilter).addSignature("****", nucleicFileType);
            ((FilterByMacOSType) fileFilter).addSignature("****", proteinFileType);
            ((FilterByMacOSType) fileFilter).setDescription("MacVector");
        } else {
            fileFilter = new ExtensionFileFilter();
            ((ExtensionFileFilter) fileFilter).addExtension("seq");
            ((ExtensionFileFilter) fileFilter).addExtension("pro");
            ((ExtensionFileFilter) fileFilter).setDescription("MacVector");
        }
        return fileFilter;
    }

    /**
     * The file type PROT makes the sequence a protein.
     */
    @Override
    public Sequence read () {
        // The title default reads "MacVector file: ..." because the inherited read uses this
        // class's filter.
        Sequence seq = super.read();
        try {
            // Any type other than PROT, or a type that cannot be read, leaves the sequence as
            // nucleic acid.
            if (MRJAdapter.getFileType(file).equals(proteinFileType)) {
                seq.setProtein();
            }
        } catch (IOException ioException) {
        }
        return seq;
    }

    @Override
    public void write (Sequence sequence) {
        // The file must be written first. writeText sets the type to TEXT, so the type set below
        // must come after to replace it.
        super.write(sequence);
        try {
            MRJAdapter.setFileType(file, sequence.isProtein() ? proteinFileType : nucleicFileType);
        } catch (IOException iox) {
        }
    }
}
