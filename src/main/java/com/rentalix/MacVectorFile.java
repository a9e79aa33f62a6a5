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
 * Reads and writes MacVector text files: the UID on the first line, the title on the second, then
 * the sequence. The Mac file type tells nucleic acid (NUCL) from protein (PROT).
 */
public class MacVectorFile extends SequenceFile {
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
     * An empty UID or title line keeps the name taken from the file. Letters and '-' after the
     * two header lines are the sequence; the file type PROT makes it a protein.
     */
    @Override
    public Sequence read () {
        Sequence seq = new Sequence();
        seq.setUID(StringUtils.substringBefore(file.getName(), "."));
        seq.setTitle("MacVector file: " + file.getName());

        StringBuffer rawSeq = new StringBuffer();
        boolean protein = false;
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
            protein = MRJAdapter.getFileType(file).equals(proteinFileType);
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
                String title = sequence.getTitle();
                SequenceFormatter formatter = new Raw();
                formatter.setSequence(seq);
                fileOutput.write((codeword + "\n" + (title != null ? title : "") + "\n"
                        + formatter.format()).getBytes());
            }
            fileOutput.close();
            // The creator is that of the other text files, since the content is plain text.
            MRJAdapter.setFileCreator(file, "R*ch");
            MRJAdapter.setFileType(file, sequence.isProtein() ? proteinFileType : nucleicFileType);
        } catch (FileNotFoundException fnf) {
        } catch (IOException iox) {
        }
    }
}
