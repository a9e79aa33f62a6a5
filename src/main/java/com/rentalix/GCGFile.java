/*
 * Reads one sequence from a GCG file and writes one back. read scans header lines up to the first
 * one ending in "..", which gives the UID; the last non-empty line before it gives the title.
 * readResidues then keeps letters and '-' to the end of the file. write gives the codeword, title
 * and residues to the GCG formatter and passes its text to writeText.
 */
package com.rentalix;

import com.rentalix.sa.format.GCG;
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
 * Reads and writes files in the GCG format.
 */
public class GCGFile extends SequenceFile {
    /**
     * Null until the first getFileFilter call builds it; later calls and every instance share it.
     */
    private static FileFilter GCGFilter = null;

    public GCGFile () {}

    public GCGFile (File file) {
        super(file);
    }

    @Override
    public FileFilter getFileFilter() {
        if (GCGFilter != null) {
            return GCGFilter;
        }
        GCGFilter = new ExtensionFileFilter();
        ((ExtensionFileFilter) GCGFilter).addExtension("gcg");
        ((ExtensionFileFilter) GCGFilter).setDescription("GCG");
        return GCGFilter;
    }

    /**
     * The header ends with the line ending in "..", whose text before " Length:" is the UID; the
     * last non-empty line before it is the title. Letters and '-' after it are the sequence.
     */
    @Override
    public Sequence read () {
        Sequence seq = new Sequence();
        // The file-name defaults stay when the header gives nothing better: abc.gcg gives UID abc.
        seq.setUID(StringUtils.substringBefore(file.getName(), "."));
        seq.setTitle("GCG file: " + file.getName());

        String rawSeq = "";
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                // If no line ends in "..", the loop consumes the whole file, readResidues finds
                // nothing, and the title is the file's last non-empty line.
                if (line.endsWith("..")) {
                    // "ABC  Length: 120  .." gives the UID "ABC"; a ".." line without " Length:"
                    // gives the whole trimmed line, dots included.
                    seq.setUID(StringUtils.substringBefore(line, " Length:").trim());
                    break;
                }
                // Each non-empty line overwrites the title, so only the last one before the ".."
                // line remains.
                if (line.length() > 0) {
                    seq.setTitle(line);
                }
            }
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
        // A sequence with no residues leaves text null, so writeText empties the file.
        if (sequence.getSequence() != null) {
            SequenceFormatter formatter = new GCG();
            // codeword falls back to the file name when the UID is null or empty.
            formatter.setCodeword(codeword(sequence));
            formatter.setTitle(sequence.getTitle());
            formatter.setSequence(sequence.getSequence());
            text = formatter.format();
        }
        writeText(text);
    }
}
