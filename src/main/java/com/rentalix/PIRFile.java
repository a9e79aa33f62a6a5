package com.rentalix;

import com.rentalix.sa.format.PIR;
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
 * Reads and writes files in the PIR/NBRF format.
 */
public class PIRFile extends SequenceFile {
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
        seq.setUID(StringUtils.substringBefore(file.getName(), "."));
        seq.setTitle("PIR file: " + file.getName());

        StringBuffer rawSeq = new StringBuffer();
        boolean protein = false;
        try {
            reader = new BufferedReader(new FileReader(file));
            String codeLine = reader.readLine();
            String titleLine = reader.readLine();
            if (codeLine != null && codeLine.startsWith(">") && codeLine.indexOf(';') == 3) {
                seq.setUID(codeLine.substring(4));
                protein = codeLine.startsWith(">P1;");
                if (titleLine != null) {
                    seq.setTitle(titleLine);
                }
            }
            int ch;
            while ((ch = reader.read()) != -1 && ch != '*') {
                if (Character.isLetter((char) ch) || ch == '-') {
                    rawSeq.append((char) ch);
                }
            }
        } catch (IOException ioException) {
        }
        seq.setSequence(rawSeq.toString());
        if (protein) {
            seq.setProtein();
        }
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
                SequenceFormatter formatter = new PIR();
                formatter.setCodeword(codeword);
                formatter.setTitle(sequence.getTitle());
                formatter.isProtein(sequence.isProtein());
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
