package com.rentalix.swing;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that accepts directories and the files whose name ends in one of its
 * extensions (given without the dot, compared without case).
 */
public class ExtensionFileFilter extends FileFilter {
    private Vector extensions = new Vector();
    private String description = "";

    public void addExtension(String extension) {
        // Stored in lower case so accept can compare without case.
        extensions.add(extension.toLowerCase());
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot counts: "a.tar.gz" matches "gz" but not "tar.gz". A
        // name without a dot is rejected.
        return dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
    }
}
