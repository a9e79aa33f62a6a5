/*
 * Checks how the digest package builds its enzyme list. With the package's Preferences node
 * emptied by the SavedPreferences rule, the list comes from the data file and is also written into
 * the node. When the node already holds enzymes, the list is read from the node instead and kept
 * until Enzymes.clear().
 */
package com.rentalix.sa.digest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.prefs.Preferences;

import org.junit.Rule;
import org.junit.Test;

public class EnzymesTest {
    @Rule
    public final SavedPreferences prefs = new SavedPreferences();

    private static String site(Vector enzymes, String name) {
        for (Object o : enzymes) {
            if (((Enzyme) o).getName().equals(name)) return ((Enzyme) o).getSite();
        }
        return null;
    }

    @Test
    public void anEmptyNodeIsSeededFromTheDataFile() {
        Vector enzymes = Enzymes.getAllEnzymes();
        assertEquals("G/AATTC", site(enzymes, "EcoRI"));
        assertEquals("CTGCA/G", site(enzymes, "PstI"));
        assertTrue(enzymes.size() > 30);
        // Seeding writes each enzyme into the node as a "REBASE."-prefixed key with its site as
        // the value.
        assertEquals("A/AGCTT", prefs.node.get("REBASE.HindIII", null));
        assertEquals("1.0", Enzymes.getREBASEVersion());
    }

    @Test
    public void theListIsReadFromTheNodeWhenItHoldsEnzymes() {
        Preferences node = prefs.node;
        node.put("REBASE.EcoRI", "G/AATTC");
        node.put("REBASE.Foo", "GG/CC");
        node.putBoolean("EcoRI.selected", false);
        Vector enzymes = Enzymes.getAllEnzymes();
        // Only the two "REBASE." keys become enzymes, so the "EcoRI.selected" flag adds nothing to
        // the count.
        assertEquals(2, enzymes.size());
        assertEquals("GG/CC", site(enzymes, "Foo"));
        // cached until cleared
        node.remove("REBASE.Foo");
        assertEquals(2, Enzymes.getAllEnzymes().size());
        Enzymes.clear();
        // Once the cache is cleared the node is read again, and only REBASE.EcoRI is left in it.
        assertEquals(1, Enzymes.getAllEnzymes().size());
    }
}
