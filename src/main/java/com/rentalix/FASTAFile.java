package com.rentalix;

import com.rentalix.sa.format.FASTA;
import com.rentalix.sa.format.SequenceFormatter;
import com.rentalix.swing.ExtensionFileFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.swing.filechooser.FileFilter;

import net.roydesign.mac.MRJAdapter;

import org.apache.commons.lang.StringUtils;

public class FASTAFile extends SequenceFile {
    private static FileFilter FASTAFilter = null;

    /*
     lookup table to strip uninteresting characters out of a sequence stream;
     the character value (masked to 7 bits) is the index into the table;
     a non-negative table value means the character is kept in the sequence;
     -1 means the character is ignored;
     -2 ('>') and -3 ('*') mean the character terminates the sequence
     */
    private static int[] seqCharSet = {
            0,  -1,  -1,  -1,  -1,  -1,  -1,  -1,
            -1,  -1,  -1,  -1,  -1,  -1,  -1,  -1,
            -1,  -1,  -1,  -1,  -1,  -1,  -1,  -1,
            -1,  -1,  -1,  -1,  -1,  -1,  -1,  -1,
            -1,  -1,  -1,  -1,  -1,  -1,  -1,  -1,
            -1,  -1,  -3,  -1,  -1,  45,  -1,  -1,
            -1,  -1,  -1,  -1,  -1,  -1,  -1,  -1,
            -1,  -1,  -1,  -1,  -1,  -1,  -2,  -1,
            -1,  65,  66,  67,  68,  69,  70,  71,
            72,  73,  -1,  75,  76,  77,  78,  -1,
            80,  81,  82,  83,  84,  85,  86,  87,
            88,  89,  90,  -1,  -1,  -1,  -1,  -1,
            -1,  97,  98,  99,  100, 101, 102, 103,
            104, 105, -1,  107, 108, 109, 110, -1,
            112, 113, 114, 115, 116, 117, 118, 119,
            120, 121, 122, -1,  -1,  -1,  -1,  -1
    };

    public FASTAFile () {}

    public FASTAFile (File file) {
        super(file);
    }

    @Override
    public FileFilter getFileFilter() {
        // The filter is built once and shared by every instance through the static field.
        if (FASTAFilter != null) {
            return FASTAFilter;
        }
        FASTAFilter = new ExtensionFileFilter();
        ((ExtensionFileFilter) FASTAFilter).addExtension("seq");
        ((ExtensionFileFilter) FASTAFilter).addExtension("fasta");
        ((ExtensionFileFilter) FASTAFilter).setDescription("FASTA");
        return FASTAFilter;
    }

    @Override
    public Sequence read () {
        // read the first line of the input file as the title line
        Sequence seq = new Sequence();

        // Default UID is the file name up to its first period, so "seq.v2.fasta" gives "seq".
        seq.setUID(StringUtils.substringBefore(file.getName(), "."));
        seq.setTitle("FASTA file: " + file.getName());

        StringBuffer rawSeq = new StringBuffer();
        try {
            reader = new BufferedReader(new FileReader(file));

            String titleLine = reader.readLine();
            int lineIndex;
            boolean done;
            int ch;
            // A title line starting with '>' gives the UID up to its first space and the title
            // after it; with no space it is all UID, and the title from the file name is kept.
            if (titleLine != null && titleLine.indexOf('>') == 0) {
                lineIndex = titleLine.indexOf(' ');
                if (lineIndex > 0) {
                    seq.setUID(titleLine.substring(1, lineIndex));
                    seq.setTitle(titleLine.substring(lineIndex + 1));
                } else if (titleLine.length() > 1) {
                    seq.setUID(titleLine.substring(1));
                }
            }

            done = false;
            // Reading stops at end of file or right after a '>' or '*'; only the first record
            // after the title line is read, and anything after the terminator is left unread.
            while ((ch = reader.read()) != -1 && !done) {
                // Masking to 7 bits means a character above 127 lands on the entry for its low 7
                // bits, so it is kept or dropped by that entry.
                switch (seqCharSet[ch & 0x7f]) {
                    case -3:
                        done = true;
                        continue;
                    case -2:
                        done = true;
                        continue;
                    case -1:
                        continue;
                    default:
                        rawSeq.append ( (char) ch );
                        continue;
                }
            }
        } catch (IOException ioException) {
            throw new UncheckedIOException(ioException);
        }
        // convert the entire sequence into a String object
        seq.setSequence(rawSeq.toString());
        return seq;
    }

    @Override
    public void write (Sequence sequence) {
        try (FileOutputStream fileOutput = new FileOutputStream(file)) {
            SequenceFormatter formatter;

            String seq = sequence.getSequence();
            String codeword;
            byte[] sequenceBytes;

            // With a null sequence the file is still created empty and given its type and creator.
            if (seq != null) {
                formatter = new FASTA();
                formatter.setTitle(sequence.getTitle());
                codeword = sequence.getUID();
                // An empty or null UID falls back to the whole file name, extension included.
                if (codeword == null || codeword.length() == 0) {
                    codeword = file.getName();
                }
                formatter.setCodeword(codeword);
                formatter.setSequence(seq);
                sequenceBytes = formatter.format().getBytes();
                fileOutput.write(sequenceBytes);
            }
            // flush and close the output buffer
            fileOutput.close();
            // Type and creator are set only after a successful close; a write error skips them.
            MRJAdapter.setFileType(file, "TEXT");
            MRJAdapter.setFileCreator(file, "R*ch");
        } catch (FileNotFoundException fnf) {
            throw new UncheckedIOException(fnf);
        } catch (IOException iox) {
            throw new UncheckedIOException(iox);
        }
    }
}
