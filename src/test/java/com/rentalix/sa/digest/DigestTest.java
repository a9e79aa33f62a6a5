package com.rentalix.sa.digest;

import static org.junit.Assert.assertEquals;

import com.rentalix.Sequence;

import java.util.Vector;

import org.junit.Test;

public class DigestTest {
    // "cut/site" for each cut of the one enzyme: first base after the cut, first base of the site
    private static String cuts(String sequence, Enzyme enzyme) {
        Vector enzymes = new Vector();
        enzymes.add(enzyme);
        Digest digest = new Digest(new Sequence(sequence), enzymes);
        digest.doDigest();
        StringBuffer buf = new StringBuffer();
        // Only one enzyme was passed in, so the first entry of getAllCutters() holds its cuts.
        for (Object o : ((EnzymeCuts) digest.getAllCutters().get(0)).getCutSites()) {
            CutSite s = (CutSite) o;
            buf.append(s.getCutPosition()).append('/').append(s.getPatternPosition()).append(' ');
        }
        // The trim drops the space after the last cut.
        return buf.toString().trim();
    }

    /**
     * Positions are 1-based. A site at 1 cuts before base 2, and the second site at 7 cuts before
     * base 8.
     */
    @Test
    public void findsPalindromicSitesAtBothEndsOnce() {
        // G|AATTCG|AATTC
        assertEquals("2/1 8/7", cuts("GAATTCGAATTC", new Enzyme("EcoRI", "G/AATTC")));
    }

    @Test
    public void cutsANonPalindromicSiteOnTheReverseStrandAtItsOwnOffset() {
        // CC/TCAGC reads GCTGA|GG on the top strand at the start, CC|TCAGC at the end
        assertEquals("6/1 12/10", cuts("GCTGAGGTTCCTCAGC", new Enzyme("BbvCI", "CC/TCAGC")));
        // the cut beyond the site falls left of it on the reverse strand: BsaI's GGTCTCN/ is |NGAGACC
        assertEquals("4/4", cuts("AAAAGAGACCAA", new Enzyme("BsaI", "GGTCTCN/")));
    }
}
