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
 * Reads and writes DNASIS text files: the UID on the first line, the title on the second, then
 * the sequence.
 */
public class DNASISFile extends SequenceFile {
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
        seq.setUID(StringUtils.substringBefore(file.getName(), "."));
        seq.setTitle(getFileFilter().getDescription() + " file: " + file.getName());

        StringBuffer rawSeq = new StringBuffer();
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            if (line != null && line.length() > 0) {
                seq.setUID(line);
            }
            line = reader.readLine();
            if (line != null && line.length() > 0) {
                seq.setTitle(line);
            }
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
                String codeword = sequence.getUID();
                if (codeword == null || codeword.length() == 0) {
                    codeword = file.getName();
                }
                String title = sequence.getTitle();
                SequenceFormatter formatter = new Raw();
                formatter.setSequence(seq);
                fileOutput.write((codeword + "\n" + (title != null ? title : "") + "\n"
                        + formatter.format()).getBytes());
            }
            fileOutput.close();
            MRJAdapter.setFileType(file, "TEXT");
            MRJAdapter.setFileCreator(file, "R*ch");
        } catch (FileNotFoundException fnf) {
        } catch (IOException iox) {
        }
    }
}
