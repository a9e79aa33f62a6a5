/*
 * Reads and writes a file holding only residues. read names the sequence after the file and keeps
 * every letter and '-' to the end of the file. write passes the residues through the Raw formatter
 * to writeText, or empties the file when there are none.
 */
package com.rentalix;

import com.rentalix.sa.format.Raw;
import com.rentalix.sa.format.SequenceFormatter;
import com.rentalix.swing.ExtensionFileFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.swing.filechooser.FileFilter;

import org.apache.commons.lang.StringUtils;

/**
 * Reads and writes files holding the sequence only, with no header.
 */
public class RAWFile extends SequenceFile {
    /**
     * Null until the first getFileFilter call builds it; later calls and every instance share it.
     */
    private static FileFilter RAWFilter = null;

    public RAWFile () {}

    public RAWFile (File file) {
        super(file);
    }

    @Override
    public FileFilter getFileFilter() {
        if (RAWFilter != null) {
            return RAWFilter;
        }
        RAWFilter = new ExtensionFileFilter();
        ((ExtensionFileFilter) RAWFilter).addExtension("seq");
        ((ExtensionFileFilter) RAWFilter).setDescription("Raw");
        return RAWFilter;
    }

    /**
     * The whole file is sequence; only letters and '-' are kept.
     */
    @Override
    public Sequence read () {
        Sequence seq = new Sequence();
        // With no header, the UID and title always come from the file name: p53.seq gives UID
        // "p53" and title "Raw file: p53.seq".
        seq.setUID(StringUtils.substringBefore(file.getName(), "."));
        seq.setTitle("Raw file: " + file.getName());

        String rawSeq = "";
        try {
            // The reader stays open in the inherited field until close is called.
            reader = new BufferedReader(new FileReader(file));
            // Digits, spaces and line breaks are dropped, so a numbered or spaced layout reads
            // back as one unbroken sequence.
            rawSeq = readResidues(-1);
        } catch (IOException ioException) {
            throw new UncheckedIOException(ioException);
        }
        seq.setSequence(rawSeq);
        return seq;
    }

    @Override
    public void write (Sequence sequence) {
        String text = null;
        // A null sequence leaves text null, which writeText turns into an empty file.
        if (sequence.getSequence() != null) {
            SequenceFormatter formatter = new Raw();
            formatter.setSequence(sequence.getSequence());
            text = formatter.format();
        }
        writeText(text);
    }
}
