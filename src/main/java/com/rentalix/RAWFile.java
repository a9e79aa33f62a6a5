package com.rentalix;

import com.rentalix.sa.format.Raw;
import com.rentalix.sa.format.SequenceFormatter;
import com.rentalix.swing.ExtensionFileFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

import net.roydesign.mac.MRJAdapter;

import org.apache.commons.lang.StringUtils;

/**
 * Reads and writes files holding the sequence only, with no header.
 */
public class RAWFile extends SequenceFile {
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
        seq.setUID(StringUtils.substringBefore(file.getName(), "."));
        seq.setTitle("Raw file: " + file.getName());

        StringBuffer rawSeq = new StringBuffer();
        try {
            reader = new BufferedReader(new FileReader(file));
            int ch;
            while ((ch = reader.read()) != -1) {
                if (Character.isLetter((char) ch) || ch == '-') {
                    rawSeq.append((char) ch);
                }
            }
        } catch (IOException ioException) {
        }
        seq.setSequence(rawSeq.toString());
        return seq;
    }

    @Override
    public void write (Sequence sequence) {
        try {
            FileOutputStream fileOutput = new FileOutputStream(file);
            String seq = sequence.getSequence();

            if (seq != null) {
                SequenceFormatter formatter = new Raw();
                formatter.setSequence(seq);
                fileOutput.write(formatter.format().getBytes());
            }
            fileOutput.close();
            MRJAdapter.setFileType(file, "TEXT");
            MRJAdapter.setFileCreator(file, "R*ch");
        } catch (FileNotFoundException fnf) {
        } catch (IOException iox) {
        }
    }
}
