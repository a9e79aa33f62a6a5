package com.rentalix.sa.digest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.prefs.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EnzymesTest {
    private final Map saved = new HashMap();
    private boolean existed;
    private Preferences node;

    @Before
    public void emptyTheNode() throws Exception {
        existed = Preferences.userRoot().nodeExists("/com/rentalix/sa/digest");
        node = Preferences.userNodeForPackage(Enzymes.class);
        String[] keys = node.keys();
        for (int i = 0; i < keys.length; i++) {
            saved.put(keys[i], node.get(keys[i], null));
        }
        node.clear();
        Enzymes.clear();
    }

    @After
    public void restoreTheNode() throws Exception {
        Enzymes.clear();
        if (!existed) {
            node.removeNode();
            return;
        }
        node.clear();
        for (Iterator i = saved.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            node.put((String) e.getKey(), (String) e.getValue());
        }
        node.flush();
    }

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
        assertEquals("A/AGCTT", node.get("REBASE.HindIII", null));
        assertEquals("1.0", Enzymes.getREBASEVersion());
    }

    @Test
    public void theListIsReadFromTheNodeWhenItHoldsEnzymes() {
        node.put("REBASE.EcoRI", "G/AATTC");
        node.put("REBASE.Foo", "GG/CC");
        node.putBoolean("EcoRI.selected", false);
        Vector enzymes = Enzymes.getAllEnzymes();
        assertEquals(2, enzymes.size());
        assertEquals("GG/CC", site(enzymes, "Foo"));
        // cached until cleared
        node.remove("REBASE.Foo");
        assertEquals(2, Enzymes.getAllEnzymes().size());
        Enzymes.clear();
        assertEquals(1, Enzymes.getAllEnzymes().size());
    }
}
