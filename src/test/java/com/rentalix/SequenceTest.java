/*
 * Exercises the static helpers of Sequence (reverse complement, translation with the standard
 * code, three-letter residue names) and, on instances, the description line, the DNA-alphabet
 * filter of setSequence and the micrograms-per-OD estimate.
 */
package com.rentalix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SequenceTest {
    @Test
    public void reverseComplementsDNAAndRNAKeepingCase() {
        // Each letter is complemented and the order reversed, with case kept: a becomes t, and the
        // ambiguity code N stays N, so aaCGTN reads back NACGtt.
        assertEquals("NACGtt", Sequence.revComp("aaCGTN"));
        // An RNA input complements A to U, so AUGGC reversed and complemented gives GCCAU and
        // stays RNA.
        assertEquals("GCCAU", Sequence.revComp("AUGGC"));
        assertEquals("", Sequence.revComp(""));
        // Ambiguity codes are complemented too: R and Y swap, and K and M swap, so the tail RYKM
        // becomes the head KMRY.
        assertEquals("KMRYACGTACGTACGTACGTACGTACGTACGTACGT", Sequence.revComp("ACGTACGTACGTACGTACGTACGTACGTACGTRYKM"));
    }

    @Test
    public void translatesWithTheStandardCode() {
        // GCN and CAY each name one amino acid; RAY (AAT Asn, GAT Asp) does not.
        assertEquals("MAHX*G", Sequence.nucToProtein("ATGGCNCAYRAYTAAGGG"));
        // With the flag true, translation ends at the first stop codon; the stop itself stays in
        // the result and the GGG after it is dropped.
        assertEquals("MAHX*", Sequence.nucToProtein("ATGGCNCAYRAYTAAGGG", true));
    }

    @Test
    public void namesThreeLetterCodes() {
        // Lowercase letters are named like capitals, x becomes ???, and * becomes ***.
        assertEquals("MetLysTrpAsxGlx???***", Sequence.makeVerboseProtein("MkWBZx*"));
    }

    @Test
    public void describesADNASequence() {
        Sequence sequence = new Sequence("ACGTACGTAA");
        sequence.setUID("p1");
        assertEquals("UID: p1  Type: DNA 10 bp", sequence.getDescription());
    }

    @Test
    public void typingKeepsTheDNAAlphabet() {
        Sequence sequence = new Sequence("ACGT");
        sequence.setSequence("acg-t nxz");
        // The gap, the space, x and z are dropped, while the letters kept stay in the case they
        // were typed, n included.
        assertEquals("acgtn", sequence.getSequence());
    }

    @Test
    public void estimatesMicrogramsPerODFromDinucleotides() {
        // AC + CG + GT + TN = 39025; interior C, G and T = 27600; 1477750 / (2 * 39025 - 27600)
        assertEquals(29.291, new Sequence("ACGTN").ugPerOD(), 0.001);
    }
}
