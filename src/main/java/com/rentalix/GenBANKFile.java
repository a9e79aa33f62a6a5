/*
 * Writes a Sequence to its file in GenBank form through the GenBank formatter, passing the UID (or
 * the file name when the UID is null or empty), title, protein flag and residues. It then tags the
 * file with Mac OS type and creator codes. read and getFileFilter return null here.
 */
package com.rentalix;

import com.rentalix.sa.format.GenBank;
import com.rentalix.sa.format.SequenceFormatter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.swing.filechooser.FileFilter;

import net.roydesign.mac.MRJAdapter;

public class GenBANKFile extends SequenceFile {

    public GenBANKFile () {}

    public GenBANKFile (File file) {
        super(file);
    }

    @Override
    public FileFilter getFileFilter() {
        return null;
    }

    @Override
    public Sequence read () {
        return null;
    }

    @Override
    public void write (Sequence sequence) {

        try (FileOutputStream fileOutput = new FileOutputStream(file)) {
            SequenceFormatter formatter;

            String seq = sequence.getSequence();
            String codeword;
            byte[] sequenceBytes;

            // With a null sequence nothing is written, so the file is left empty, since
            // FileOutputStream truncates it, yet it is still tagged.
            if (seq != null) {
                codeword = sequence.getUID();
                if (codeword == null || codeword.length() == 0) {
                    codeword = file.getName();
                }
                formatter = new GenBank();
                formatter.setCodeword(codeword);
                formatter.setTitle(sequence.getTitle());
                formatter.isProtein(sequence.isProtein());
                formatter.setSequence(seq);
                // getBytes encodes with the platform default charset.
                sequenceBytes = formatter.format().getBytes();
                fileOutput.write(sequenceBytes);
            }
            // flush and close the output buffer
            fileOutput.close();
            // A write or open error skips the type and creator calls and is handed to the caller.
            MRJAdapter.setFileType(file, "TEXT");
            MRJAdapter.setFileCreator(file, "R*ch");
        } catch (FileNotFoundException fnf) {
            // Both failures reach the caller wrapped in UncheckedIOException.
            throw new UncheckedIOException(fnf);
        } catch (IOException iox) {
            throw new UncheckedIOException(iox);
        }
    }
}
