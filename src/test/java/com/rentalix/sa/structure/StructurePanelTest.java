package com.rentalix.sa.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.rentalix.Sequence;
import com.rentalix.sa.SAObject;

import java.util.prefs.Preferences;

import org.junit.Test;

public class StructurePanelTest {
    static final String TM_PROTEIN = "MSDNKRQESTGKDEPSNQRKLLLLLLLLLLLLLLLLLKDERSTNQGHDEKRSPNTEDKAAAAAAAAAAAAGGGGG";

    private static GraphCanvas canvas(StructurePanel panel) throws InterruptedException {
        for (int i = 0; i < 200 && !panel.mAnalysisChoice.isEnabled(); i++)
            Thread.sleep(20);
        assertTrue("the analysis ends", panel.mAnalysisChoice.isEnabled());
        return ((GraphPanel) panel.getComponent(1)).mGraphCanvas;
    }

    private static void drawsEveryScale(SAObject object, int[] selection, int residues) throws Exception {
        Preferences preferences = Preferences.userNodeForPackage(StructurePanel.class);
        String saved = preferences.get("Structure.analysis", "Hydrophilic");
        // ALOM is the item the combo box shows at first.
        preferences.put("Structure.analysis", "ALOM");
        try {
            StructurePanel panel = new StructurePanel();
            panel.changeSequence(object, selection);
            for (int i = 0; i < panel.mAnalysisChoice.getItemCount(); i++) {
                panel.mAnalysisChoice.setSelectedIndex(i);
                GraphCanvas canvas = canvas(panel);
                assertEquals(panel.mAnalysisChoice.getItemAt(i), residues, canvas.getNumOfPoints());
            }
        } finally {
            preferences.put("Structure.analysis", saved);
        }
    }

    @Test
    public void drawsEveryScaleForAProtein() throws Exception {
        drawsEveryScale(new SAObject(new Sequence(TM_PROTEIN)), null, TM_PROTEIN.length());
    }

    @Test
    public void drawsEveryScaleForATranslatedDNASelection() throws Exception {
        StringBuilder dna = new StringBuilder("GG");
        for (int i = 0; i < 20; i++)
            dna.append("ATGCTGCTGAAAGATTTT");
        drawsEveryScale(new SAObject(new Sequence(dna.toString())), new int[] {2, 362}, 120);
    }

    @Test
    public void alomMarksAWeakerPeakEndingAtTheLastResidue() {
        double[] result = new ALOM().analyze(TM_PROTEIN);
        assertEquals(TM_PROTEIN.length(), result.length);
        assertNotEquals(0, result[TM_PROTEIN.length() - 1], 0);
        assertNotEquals(0, result[30], 0);
    }
}
