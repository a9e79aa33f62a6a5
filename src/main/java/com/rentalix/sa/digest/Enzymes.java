package com.rentalix.sa.digest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The known enzymes. They are kept in the package's Preferences node under the keys
 * "REBASE.<name>", with the site as value; a node holding none is filled from the enzyme data file.
 */
public class Enzymes {
  private static final String KEY_PREFIX = "REBASE.";
  // A version line, then one enzyme a line: name and site, with '/' at the top-strand cut.
  private static final String DATA_FILE = "enzymes.txt";

  private static Vector allEnzymes = null;

  public static Vector getAllEnzymes() {
    if (allEnzymes == null) {
      allEnzymes = new Vector();
      // Every run reads and writes the same per-user node.
      Preferences preferences = Preferences.userNodeForPackage(Enzymes.class);
      try {
        String[] keys = preferences.keys();
        for (int i = 0; i < keys.length; i++) {
          if (keys[i].startsWith(KEY_PREFIX)) {
            // The name is the key without "REBASE."; a missing value reads as "".
            allEnzymes.addElement(new Enzyme(keys[i].substring(KEY_PREFIX.length()),
                                             preferences.get(keys[i], "")));
          }
        }
      } catch (BackingStoreException e) {
        // A node that cannot be read gives what was read so far; if that is nothing, the data file
        // fills the list below.
        e.printStackTrace();
      }

      // Filling writes the entries back, so later runs read them from Preferences rather than from
      // the file.
      if (allEnzymes.isEmpty()) {
        Vector lines = readDataFile();
        for (int i = 1; i < lines.size(); i++) {
          // Each line needs at least a name and a site, split on whitespace; any further fields
          // are ignored.
          String[] fields = ((String)lines.elementAt(i)).split("\\s+");
          preferences.put(KEY_PREFIX + fields[0], fields[1]);
          allEnzymes.addElement(new Enzyme(fields[0], fields[1]));
        }
      }
    }
    return allEnzymes;
  }

  /**
   * Drops the list, so the next getAllEnzymes reads the Preferences node again.
   */
  public static void clear() {
    // Only the cached list is dropped. The stored entries stay, so the next read finds the same
    // enzymes in Preferences.
    allEnzymes = null;
  }

  public static String getREBASEVersion() {
    // The version is the first non-blank line; each call reads the file again.
    return (String)readDataFile().elementAt(0);
  }

  // the non-blank lines of the data file, trimmed
  private static Vector readDataFile() {
    Vector lines = new Vector();
    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(
          Enzymes.class.getResourceAsStream(DATA_FILE), "US-ASCII"));
      String line;
      while ((line = in.readLine()) != null) {
        if (line.trim().length() > 0) lines.addElement(line.trim());
      }
      in.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return lines;
  }
}
