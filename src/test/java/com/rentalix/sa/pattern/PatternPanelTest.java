package com.rentalix.sa.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentalix.Sequence;
import com.rentalix.giv.MapGlyph;
import com.rentalix.sa.SAObject;

import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class PatternPanelTest {
    static {
        // The panel's parent keeps settings in the user's preferences; keep the test's out of them.
        try {
            System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Returns the regions matched, and the selection a click on the first match makes. */
    private static String match(String pattern, boolean overlap, String residues) throws Exception {
        PatternPanel panel = new PatternPanel();
        panel.overlapChbx.setSelected(overlap);
        panel.patternTextField.setText(pattern);
        panel.addBtn.doClick();
        final Vector events = new Vector();
        panel.propertyChange(new PropertyChangeEvent(panel, "addPropertyChangeListener", null,
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    events.add(e.getPropertyName() + Arrays.toString((int[]) e.getNewValue()));
                }
            }));
        panel.changeSequence(new SAObject(new Sequence(residues)), null);

        PatternViewerPanel viewer = (PatternViewerPanel) panel.getComponent(1);
        for (int wait = 0; wait < 100 && viewer.givPanel.getGlyphs().isEmpty(); wait++) {
            Thread.sleep(50);
        }
        Vector glyphs = viewer.givPanel.getGlyphs();
        assertTrue(!glyphs.isEmpty());
        Vector regions = new Vector();
        for (int i = 0; i < glyphs.size(); i++) {
            regions.add(Arrays.toString((int[]) ((MapGlyph) glyphs.elementAt(i)).getClientProperty("region")));
        }
        MapGlyph first = (MapGlyph) glyphs.elementAt(0);
        first.dispatchEvent(new MouseEvent(first, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
        return regions + " " + events;
    }

    @Test
    public void mapsTheMatchesAndAClickSelectsOne() throws Exception {
        assertEquals("[[2, 4], [6, 8]] [selectionChanged[1, 4]]", match("g.a", true, "TGCATGTAC"));
    }

    /** A pattern that can match empty text neither hangs (overlap off) nor throws past the end (on). */
    @Test
    public void emptyMatchesAreSkipped() throws Exception {
        assertEquals("[[1, 2], [4, 4]] [selectionChanged[0, 2]]", match("A*", false, "AACAG"));
        assertEquals("[[1, 2], [2, 2], [4, 4]] [selectionChanged[0, 2]]", match("A*", true, "AACAG"));
    }
}
