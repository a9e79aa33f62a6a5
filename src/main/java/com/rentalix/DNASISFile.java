/*
 * Reads one sequence from a DNASIS text file and writes one back. read starts from a UID and title
 * made from the file name, replaces each with the first or second line when that line is
 * non-empty, then passes the rest of the file to readResidues. write joins the codeword, the title
 * and the Raw-formatted residues with newlines and passes the text to writeText. MacVectorFile
 * reuses both methods.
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
 * Reads and writes DNASIS text files: the UID on the first line, the title on the second, then
 * the sequence.
 */
public class DNASISFile extends SequenceFile {
    /**
     * Null until the first getFileFilter call builds it; every instance then gets the same filter.
     */
    private static FileFilter DNASISFilter = null;

    public DNASISFile () {}

    public DNASISFile (File file) {
        super(file);
    }

    @Override
    public FileFilter getFileFilter() {
        if (DNASISFilter != null) {
            return DNASISFilter;
        }
        DNASISFilter = new ExtensionFileFilter();
        ((ExtensionFileFilter) DNASISFilter).addExtension("dnasis");
        ((ExtensionFileFilter) DNASISFilter).setDescription("DNASIS");
        return DNASISFilter;
    }

    /**
     * An empty UID or title line keeps the name taken from the file. Letters and '-' after the
     * two header lines are the sequence.
     */
    @Override
    public Sequence read () {
        Sequence seq = new Sequence();
        // A name such as abc.dnasis gives the UID abc; a name without a dot is kept whole.
        seq.setUID(StringUtils.substringBefore(file.getName(), "."));
        // Calling getFileFilter here builds the shared filter if needed. For seq.dnasis the title
        // reads "DNASIS file: seq.dnasis", and under MacVectorFile's filter it reads "MacVector
        // file: seq.dnasis".
        seq.setTitle(getFileFilter().getDescription() + " file: " + file.getName());

        String rawSeq = "";
        try {
            // The reader goes into the inherited field that readResidues reads from; read leaves
            // it open until close is called.
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            if (line != null && line.length() > 0) {
                seq.setUID(line);
            }
            line = reader.readLine();
            if (line != null && line.length() > 0) {
                seq.setTitle(line);
            }
            // -1 never equals a character, so residues are collected to the end of the file.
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
        // A sequence with no residues leaves text null, and writeText then leaves the file empty.
        if (sequence.getSequence() != null) {
            String title = sequence.getTitle();
            SequenceFormatter formatter = new Raw();
            formatter.setSequence(sequence.getSequence());
            // A null title becomes an empty second line, so the residues still begin on the third
            // line, where read looks for them.
            text = codeword(sequence) + "\n" + (title != null ? title : "") + "\n" + formatter.format();
        }
        writeText(text);
    }
}
