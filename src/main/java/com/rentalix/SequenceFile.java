package com.rentalix;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

/**
 * Base class of the sequence file formats: each reads one sequence from its file and writes one
 * sequence to it.
 */
public abstract class SequenceFile {
    protected File file;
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

    /** Releases the reader left open by read. */
    public void close() {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (IOException ioException) {
        }
        reader = null;
    }
}
