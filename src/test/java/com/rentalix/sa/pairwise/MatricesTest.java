/*
 * Compares PAM250.compare with the pam250.txt matrix that ScoringMatrix reads, for every pair of
 * the 24 symbols, both ways round, with no tolerance allowed.
 */
package com.rentalix.sa.pairwise;

import static org.junit.Assert.assertEquals;

import com.rentalix.sa.PAM250;

import java.io.InputStreamReader;

import neobio.alignment.ScoringMatrix;

import org.junit.Test;

public class MatricesTest {
    private static ScoringMatrix load(String name) throws Exception {
        return new ScoringMatrix(new InputStreamReader(MatricesTest.class.getResourceAsStream("/com/rentalix/sa/pairwise/" + name + ".txt")));
    }

    @Test
    public void pam250HoldsThePAM250Values() throws Exception {
        ScoringMatrix matrix = load("pam250");
        PAM250 table = new PAM250();
        // The symbols are the 20 amino acids plus B, Z, X and '*', which makes 576 ordered pairs.
        String symbols = "ARNDCQEGHILKMFPSTWYVBZX*";
        for (int i = 0; i < symbols.length(); i++)
            for (int j = 0; j < symbols.length(); j++)
                assertEquals(symbols.charAt(i) + "/" + symbols.charAt(j), table.compare(symbols.charAt(i), symbols.charAt(j)),
                        matrix.scoreSubstitution(symbols.charAt(i), symbols.charAt(j)), 0);
    }
}
