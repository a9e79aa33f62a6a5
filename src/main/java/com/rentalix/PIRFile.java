/*
 * Reads one sequence from a PIR file and writes one back. read takes the UID and the type from a
 * first line such as ">P1;ABC" and the title from the second line. It then keeps letters and '-'
 * up to the first '*' and marks the sequence as protein for P1. write gives the codeword, title,
 * type and residues to the PIR formatter and passes its text to writeText.
 */
package com.rentalix;

import com.rentalix.sa.format.PIR;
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
 * Reads and writes files in the PIR/NBRF format.
 */
public class PIRFile extends SequenceFile {
    /**
     * Null until the first getFileFilter call builds it; later calls and every instance share it.
     */
    private static FileFilter PIRFilter = null;

    public PIRFile () {}

    public PIRFile (File file) {
        super(file);
    }

    @Override
    public FileFilter getFileFilter() {
        if (PIRFilter != null) {
            return PIRFilter;
        }
        PIRFilter = new ExtensionFileFilter();
        ((ExtensionFileFilter) PIRFilter).addExtension("pir");
        ((ExtensionFileFilter) PIRFilter).setDescription("PIR");
        return PIRFilter;
    }

    /**
     * The first line, ">P1;" or ">DL;" and the codeword, gives the UID and the type; the second
     * line is the title. Letters and '-' up to the terminating '*' are the sequence.
     */
    @Override
    public Sequence read () {
        Sequence seq = new Sequence();
        // These file-name defaults remain whenever the first line is not a valid PIR header.
        seq.setUID(StringUtils.substringBefore(file.getName(), "."));
        seq.setTitle("PIR file: " + file.getName());

        String rawSeq = "";
        boolean protein = false;
        try {
            reader = new BufferedReader(new FileReader(file));
            String codeLine = reader.readLine();
            String titleLine = reader.readLine();
            // The header counts only when ';' is the fourth character. Otherwise the defaults
            // stay, but the second line has already been read, so it is never scanned for
            // residues.
            if (codeLine != null && codeLine.startsWith(">") && codeLine.indexOf(';') == 3) {
                // ">P1;ABC" gives the UID "ABC".
                seq.setUID(codeLine.substring(4));
                // Any two-letter type other than P1, such as DL, leaves protein false.
                protein = codeLine.startsWith(">P1;");
                if (titleLine != null) {
                    seq.setTitle(titleLine);
                }
            }
            // Reading stops at the first '*', so anything after the terminator is ignored.
            rawSeq = readResidues('*');
        } catch (IOException ioException) {
            throw new UncheckedIOException(ioException);
        }
        seq.setSequence(rawSeq);
        if (protein) {
            seq.setProtein();
        }
        return seq;
    }

    @Override
    public void write (Sequence sequence) {
        String text = null;
        // A sequence with no residues leaves text null, so writeText empties the file.
        if (sequence.getSequence() != null) {
            SequenceFormatter formatter = new PIR();
            formatter.setCodeword(codeword(sequence));
            formatter.setTitle(sequence.getTitle());
            formatter.isProtein(sequence.isProtein());
            formatter.setSequence(sequence.getSequence());
            text = formatter.format();
        }
        writeText(text);
    }
}
