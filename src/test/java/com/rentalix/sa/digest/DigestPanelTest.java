/*
 * Drives DigestPanel on GAATTCGGATCCGAATTC with three enzymes seeded in a preference node, which
 * the SavedPreferences rule sets up for each test. Each tab's DigestReportPanel text is read after
 * that tab is selected. The tests check the site tables and fragment list, and that unchecking an
 * enzyme redoes the digest. They also check that the filter combo box enables or disables enzyme
 * check boxes by the selection, even when chosen before any sequence. The list buttons are checked
 * too: one forgets unchecked enzymes from the preferences, and one reloads the REBASE list.
 */
package com.rentalix.sa.digest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentalix.Sequence;
import com.rentalix.sa.SAObject;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class DigestPanelTest {
    @Rule
    public final SavedPreferences prefs = new SavedPreferences();

    private DigestPanel panel;

    @Before
    public void openOnASequence() {
        // The entries go in before the panel is built, so the panel starts from these three
        // enzymes.
        prefs.node.put("REBASE.EcoRI", "G/AATTC");
        prefs.node.put("REBASE.BamHI", "G/GATCC");
        prefs.node.put("REBASE.HindIII", "A/AGCTT");
        panel = new DigestPanel();
        // In this sequence EcoRI sites start at bases 1 and 13, and the BamHI site starts at base
        // 7.
        panel.sequenceChanged(new SAObject(new Sequence("GAATTCGGATCCGAATTC")));
    }

    // the button or check box of that text in c, or null
    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = button((Container) child, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    // the Enzymes card's filter
    private static void filter(Container c, int choice) {
        for (Component child : c.getComponents()) {
            // Every JComboBox found below c gets the index, at any depth.
            if (child instanceof JComboBox) ((JComboBox) child).setSelectedIndex(choice);
            else if (child instanceof Container) filter((Container) child, choice);
        }
    }

    private String report(int tab) {
        panel.tabbedPane.setSelectedIndex(tab);
        // This assumes the component at each tab index is a DigestReportPanel.
        return ((DigestReportPanel) panel.tabbedPane.getComponentAt(tab)).textArea.getText();
    }

    @Test
    public void eachTabShowsItsReportForTheCheckedEnzymes() {
        assertTrue(report(0).contains("BamHI G/GATCC"));
        // The pairs in parentheses are fragment starts with lengths: 1(1), 2(12), 14(5), ending at
        // 18. That gives 1+12+5 = 18 bases.
        assertTrue(report(2).contains(" EcoRI      G/AATTC           1 ( 1)  2 (12) 14 ( 5) 18"));
        // BamHI alone cuts after base 7, giving 1(7) and 8(11), which is 18 bases.
        assertTrue(report(3).contains(" BamHI      G/GATCC           1 ( 7)  8 (11) 18"));
        assertTrue(report(4).contains(" HindIII       A/AGCTT"));
        assertTrue(report(5).contains(" EcoRI         2"));
        String fragments = report(1);
        // The columns are start, end, length, then the enzymes at the left and right ends. The
        // lengths 1+6+6+5 make up the 18 bases.
        assertTrue(fragments, fragments.contains(
                "     1      1      1               EcoRI\n"
              + "     2      7      6  EcoRI        BamHI\n"
              + "     8     13      6  BamHI        EcoRI\n"
              + "    14     18      5  EcoRI        \n"));
        // unchecking BamHI redoes the digest
        button(panel, "BamHI").setSelected(false);
        // With BamHI gone, fragments 2-7 and 8-13 merge into 2-13, 12 bases long.
        assertTrue(report(1).contains("     2     13     12  EcoRI        EcoRI\n"));
    }

    @Test
    public void flankingSitesUseOneRuleAtBothEndsOfTheSelection() {
        filter(panel, 4);
        // BamHI cuts between bases 7 and 8
        panel.selectionChanged(new int[] { 8, 12 });
        assertTrue(button(panel, "BamHI").isEnabled());
        assertTrue(button(panel, "EcoRI").isEnabled());
        panel.selectionChanged(new int[] { 2, 7 });
        // The BamHI cut between 7 and 8 leaves BamHI enabled when the selection starts at 8. It is
        // disabled when the selection ends at 7.
        assertFalse(button(panel, "BamHI").isEnabled());
        assertTrue(button(panel, "EcoRI").isEnabled());
    }

    @Test
    public void aFilterChosenBeforeAnySequenceAppliesOnceOneComes() {
        DigestPanel empty = new DigestPanel();
        // The filter is chosen while the panel has no sequence yet.
        filter(empty, 3);
        assertFalse(button(empty, "BamHI").isEnabled());
        empty.sequenceChanged(new SAObject(new Sequence("GAATTCGGATCCGAATTC")));
        assertTrue(button(empty, "BamHI").isEnabled());
        assertFalse(button(empty, "EcoRI").isEnabled());
        // the check boxes reach the digest again
        button(empty, "BamHI").setSelected(false);
        empty.tabbedPane.setSelectedIndex(2);
        // Tab 2 no longer lists BamHI, so the check boxes were wired to the digest again once the
        // sequence arrived.
        assertFalse(((DigestReportPanel) empty.tabbedPane.getComponentAt(2)).textArea.getText().contains("BamHI"));
    }

    @Test
    public void theEnzymesTabTakesSelectionsPrintAndSave() {
        // These calls assert nothing; the test passes as long as none of them throws.
        panel.selectionChanged(new int[] { 0, 3 });
        panel.selectionCancelled();
        panel.printPanel();
        panel.savePanel();
    }

    @Test
    public void forgetUnselectedAndUseREBASEActOnTheList() {
        button(panel, "BamHI").setSelected(false);
        // This drops BamHI's preference entry and its check box, while checked EcoRI stays.
        button(panel, "Forget Unselected Enzymes").doClick();
        assertNull(prefs.node.get("REBASE.BamHI", null));
        assertNull(button(panel, "BamHI"));
        assertNotNull(button(panel, "EcoRI"));

        // The button text carries the REBASE version. Clicking it writes the full list back,
        // including PstI, and BamHI returns checked.
        button(panel, "Use REBASE " + Enzymes.getREBASEVersion()).doClick();
        assertEquals("CTGCA/G", prefs.node.get("REBASE.PstI", null));
        assertTrue(button(panel, "BamHI").isSelected());
        assertNotNull(button(panel, "PstI"));
    }
}
