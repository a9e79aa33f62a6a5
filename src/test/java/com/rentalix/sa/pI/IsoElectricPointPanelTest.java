/*
 * Checks the pI panel: the pI of a protein, the pI of a DNA sequence after it is translated, and
 * which sequence is shown after a failed run or when the sequence changes while a run is held.
 */
package com.rentalix.sa.pI;

import static org.junit.Assert.assertEquals;

import com.rentalix.Sequence;
import com.rentalix.sa.AnalysisPanel;
import com.rentalix.sa.HeldSequence;
import com.rentalix.sa.SAObject;

import java.lang.reflect.Field;

import org.junit.Test;

public class IsoElectricPointPanelTest {
    /**
     * Polls for up to 300 × 10 ms, about 3 s, while the graph's pI is still NaN, then returns
     * whatever value it holds by then.
     */
    private static double pI(String residues) throws Exception {
        IsoElectricPointPanel panel = new IsoElectricPointPanel();
        panel.changeSequence(new SAObject(new Sequence(residues)), null);
        IsoElectricGraph graph = (IsoElectricGraph) panel.getComponent(0);
        for (int i = 0; i < 300 && Double.isNaN(graph.getIsoElectricPoint()); i++)
            Thread.sleep(10);
        return graph.getIsoElectricPoint();
    }

    @Test
    public void showsTheSequenceChosenAfterAFailedOrDuringAHeldRun() throws Exception {
        IsoElectricPointPanel panel = new IsoElectricPointPanel();
        // a selection past the end makes the run fail
        panel.changeSequence(new SAObject(new Sequence("MKTAYIAKQRQISFVKSHFS")), new int[] {0, 40});
        Field field = AnalysisPanel.class.getDeclaredField("workThread");
        field.setAccessible(true);
        ((Thread) field.get(panel)).join(5000);
        HeldSequence held = new HeldSequence("GATGAAGATGAAGATGAAGAT");
        panel.changeSequence(new SAObject(held), null);
        held.awaitHeld();
        // A new sequence is handed over while the held run is still blocked.
        panel.changeSequence(new SAObject(new Sequence("MKTAYIAKQRQISFVKSHFS")), null);
        held.release(panel);
        // 10.90 is the protein's pI, not the 2.80 of the held DNA's translation, so the sequence
        // chosen last is the one shown.
        assertEquals(10.90, ((IsoElectricGraph) panel.getComponent(0)).getIsoElectricPoint(), 0.01);
    }

    @Test
    public void showsThePIOfAProteinAndOfATranslatedDNA() throws Exception {
        assertEquals(10.90, pI("MKTAYIAKQRQISFVKSHFS"), 0.01);
        // GAT GAA ... translates to Asp Glu ...
        assertEquals(2.80, pI("GATGAAGATGAAGATGAAGAT"), 0.01);
    }
}
