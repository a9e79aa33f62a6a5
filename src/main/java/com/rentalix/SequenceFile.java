package com.rentalix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.swing.filechooser.FileFilter;

import net.roydesign.mac.MRJAdapter;

/**
 * Base class of the sequence file formats: each reads one sequence from its file and writes one
 * sequence to it. A file that cannot be read or written throws an UncheckedIOException.
 */
public abstract class SequenceFile {
    protected File file;
    /**
     * Opened by read and left open until close.
     */
    protected BufferedReader reader;

    public SequenceFile() {}

    public SequenceFile(File file) {
        this.file = file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public abstract FileFilter getFileFilter();

    public abstract Sequence read();

    public abstract void write(Sequence sequence);

    /**
     * Reads on to the end of the file, or to the character end, keeping the letters and '-' of
     * the sequence.
     */
    protected String readResidues(int end) throws IOException {
        StringBuffer rawSeq = new StringBuffer();
        int ch;
        // end is a character, or -1 to read to the end of the file. The end character itself is
        // consumed and never kept.
        while ((ch = reader.read()) != -1 && ch != end) {
            // Digits, whitespace, '*' and other marks are skipped, so numbered or spaced layouts
            // read cleanly.
            if (Character.isLetter((char) ch) || ch == '-') {
                rawSeq.append((char) ch);
            }
        }
        return rawSeq.toString();
    }

    /**
     * Writes the text (none leaves the file empty) and gives the file the type and creator of a
     * text file.
     */
    protected void writeText(String text) {
        try (FileOutputStream fileOutput = new FileOutputStream(file)) {
            if (text != null) {
                // The text is encoded with the platform's default charset.
                fileOutput.write(text.getBytes());
            }
            // Closed before the type and creator are set, so the bytes are written before the
            // file's Mac attributes change.
            fileOutput.close();
            MRJAdapter.setFileType(file, "TEXT");
            MRJAdapter.setFileCreator(file, "R*ch");
        } catch (IOException iox) {
            throw new UncheckedIOException(iox);
        }
    }

    /** The sequence's UID, or the file name where it has none. */
    protected String codeword(Sequence sequence) {
        String codeword = sequence.getUID();
        // A UID of null or "" falls back to the full file name, extension included.
        return (codeword == null || codeword.length() == 0) ? file.getName() : codeword;
    }

    /** Releases the reader left open by read. */
    public void close() {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (IOException ioException) {
        }
        // Reset so a second close does nothing.
        reader = null;
    }
}
