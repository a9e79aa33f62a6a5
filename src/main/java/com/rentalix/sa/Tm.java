package com.rentalix.sa;

import java.util.Hashtable;

/**
 * Class to do all the temperature, enthalpy, delta G and entropy calculations
 * for primer3 and Sequence Analysis
 * 
 */
public class Tm {

	/**
	 * Only sequences strictly longer than 36 switch formulas; a 36-base sequence still uses the
	 * nearest-neighbour sums.
	 */
	static int MAX_NN_TM_LENGTH = 36; // longer sequences use long_seq_tm

	/**
	 * A sentinel, not a temperature. Callers must compare against it before using a result.
	 */
	public static double OLIGOTM_ERROR = -999999.9999;

	/** nearest-neighbour entropy values */
	static final Hashtable S = new Hashtable(25);
	/** nearest-neighbour enthalpy values */
	static final Hashtable H = new Hashtable(25);
	/** nearest-neighbour free energy values */
	static final Hashtable G = new Hashtable(25);
	static {
		// Keys are upper-case pairs over A, C, G, T and N only. Any other pair, such as one
		// containing U, makes get return null and the intValue call throw.
		S.put("AA", new Integer(240));
		S.put("AC", new Integer(173));
		S.put("AG", new Integer(208));
		S.put("AT", new Integer(239));
		S.put("AN", new Integer(215));
		S.put("CA", new Integer(129));
		S.put("CC", new Integer(266));
		S.put("CG", new Integer(278));
		S.put("CT", new Integer(208));
		S.put("CN", new Integer(220));
		S.put("GA", new Integer(135));
		S.put("GC", new Integer(267));
		S.put("GG", new Integer(266));
		S.put("GT", new Integer(173));
		S.put("GN", new Integer(210));
		S.put("TA", new Integer(169));
		S.put("TC", new Integer(135));
		S.put("TG", new Integer(129));
		S.put("TT", new Integer(240));
		S.put("TN", new Integer(168));
		S.put("NA", new Integer(168));
		S.put("NC", new Integer(210));
		S.put("NG", new Integer(220));
		S.put("NT", new Integer(215));
		S.put("NN", new Integer(203));

		// Stored as integers scaled by 100: dH = sum × -100, so AA contributes -9100.
		H.put("AA", new Integer(91));
		H.put("AC", new Integer(65));
		H.put("AG", new Integer(78));
		H.put("AT", new Integer(86));
		H.put("AN", new Integer(80));
		H.put("CA", new Integer(58));
		H.put("CC", new Integer(110));
		H.put("CG", new Integer(119));
		H.put("CT", new Integer(78));
		H.put("CN", new Integer(91));
		H.put("GA", new Integer(56));
		H.put("GC", new Integer(111));
		H.put("GG", new Integer(110));
		H.put("GT", new Integer(65));
		H.put("GN", new Integer(85));
		H.put("TA", new Integer(60));
		H.put("TC", new Integer(56));
		H.put("TG", new Integer(58));
		H.put("TT", new Integer(91));
		H.put("TN", new Integer(66));
		H.put("NA", new Integer(66));
		H.put("NC", new Integer(85));
		H.put("NG", new Integer(91));
		H.put("NT", new Integer(80));
		H.put("NN", new Integer(80));

		// Stored scaled by 1000: "ACG" sums AC 1300 + CG 3600 = 4900, giving 4.9.
		G.put("AA", new Integer(1900));
		G.put("AC", new Integer(1300));
		G.put("AG", new Integer(1600));
		G.put("AT", new Integer(1500));
		G.put("AN", new Integer(1575));
		G.put("CA", new Integer(1900));
		G.put("CC", new Integer(3100));
		G.put("CG", new Integer(3600));
		G.put("CT", new Integer(1600));
		G.put("CN", new Integer(2550));
		G.put("GA", new Integer(1600));
		G.put("GC", new Integer(3100));
		G.put("GG", new Integer(3100));
		G.put("GT", new Integer(1300));
		G.put("GN", new Integer(2275));
		G.put("TA", new Integer(900));
		G.put("TC", new Integer(1600));
		G.put("TG", new Integer(1900));
		G.put("TT", new Integer(1900));
		G.put("TN", new Integer(1575));
		G.put("NA", new Integer(1575));
		G.put("NC", new Integer(2275));
		G.put("NG", new Integer(2550));
		G.put("NT", new Integer(1575));
		G.put("NN", new Integer(1994));
	}

	/**
	 * Calculate the (approximate) melting temperature for an oligonucleotide
	 * 
	 * @param inputString
	 *            The oligonucleotide sequence.
	 * @param dna_conc
	 *            Concentration of each oligo in nanomolar.
	 * @param mv_conc
	 *            Monovalent NaCl or KCl concentration in millimolar.
	 * @return Melting temperature in degrees Celsius or OLIGOTM_ERROR if the
	 *         sequence was too short.
	 */
	public static double oligotm(String inputString, double dna_conc, double mv_conc) {

		int hSum = 0;
		// This start value joins the summed entropies, and all of them are later scaled by -0.1,
		// so it adds -10.8.
		int dS = 108;
		int sequence_length;
		String substr;
		double Tm;
		double dH = 0.0;
		if ((sequence_length = inputString.length()) < 2) {
			return OLIGOTM_ERROR;
		}

		for (int i = 0; i < sequence_length - 1; i++) {
			substr = inputString.substring(i, i + 2).toUpperCase();
			hSum += ((Integer) H.get(substr)).intValue();
			dS += ((Integer) S.get(substr)).intValue();
		}

		dH = hSum * -100.0;
		// The concentration term uses dna_conc / 4e9; at 50 nM that is 1.25e-8. The salt term at
		// 50 mM is 16.6 × log10(0.05) ≈ -21.6.
		Tm = dH / (dS * -.1 + 1.987 * Math.log(dna_conc / 4000000000.0)) - 273.15 + 16.6
				* (Math.log(mv_conc / 1000.0) / Math.log(10.0));

		return Tm;
	}

	/**
	 * this version ignores salt corrections
	 * 
	 * @param inputString the oligonucleotide sequence
	 * @return the free energy, or OLIGOTM_ERROR if the sequence was too short
	 */
	static double oligodg(String inputString) {
		int i, sequence_length;
		double dG;
		int gSum = 0;
		String substr;

		if ((sequence_length = inputString.length()) < 2) {
			return OLIGOTM_ERROR;
		}
		for (i = 0; i < sequence_length - 1; i++) {
			substr = inputString.substring(i, i + 2).toUpperCase();
			gSum += ((Integer) G.get(substr)).intValue();
		}
		dG = gSum / 1000.0;
		return dG;
	}

	/**
	 * Calculate the free energy of a substring near the end on inputstring
	 * 
	 * @param input_string the sequence
	 * @param length the number of bases at the end to use
	 * @return the free energy of the last length bases, or of the whole string
	 *         if it is shorter than length
	 */
	public static double end_oligodg(String input_string, int length) {
		double result;
		int len = input_string.length();

		// The last length bases are used, for example "ACGTA" with length 3 uses "GTA". A shorter
		// input falls back to the whole string.
		if (len < length) {
			result = oligodg(input_string);
		} else {
			String oligo = input_string.substring(len - length);
			result = oligodg(oligo);
		}
		return result;
	}

	/**
	 * Depending on the length of the sequence a different calculation method is
	 * used
	 * 
	 * @param seq the sequence
	 * @param dna_conc concentration of each oligo in nanomolar
	 * @param mv_conc monovalent salt concentration in millimolar
	 * @return melting temperature in degrees Celsius
	 */
	public static double seqtm(String seq, double dna_conc, double mv_conc) {
		double result;
		int len = seq.length();

		if (len > MAX_NN_TM_LENGTH) {
			// The long-sequence formula does not use dna_conc.
			result = long_seq_tm(seq, 0, len, mv_conc);
		} else {
			result = oligotm(seq, dna_conc, mv_conc);
		}
		return result;
	}

	/**
	 * The formula used to calculate melting temperatures for sequences
	 * longer than MAX_NN_TM_LENGTH
	 * 
	 * Tm = 81.5 + 16.6 * log10([Na+]) + 0.41 * %(GC) - 600/length
	 * 
	 * @param seq the sequence
	 * @param start the start position
	 * @param len the number of bases
	 * @param conc monovalent salt concentration in millimolar
	 * @return melting temperature in degrees Celsius, or OLIGOTM_ERROR if len is not positive
	 */
	static double long_seq_tm(String seq, int start, int len, double conc) {
		double R;
		int GC_count = 0;

		if (len <= 0)
			return OLIGOTM_ERROR;

		// Counts G and C in either case; N and other symbols count toward len only.
		for (int i = 0; i < len; i++) {
			char c = seq.charAt(start + i);
			if ('G' == c || 'g' == c || 'C' == c || 'c' == c) {
				GC_count++;
			}
		}
		// 41 × fraction is the same as 0.41 × percent. With 40 bases, 20 GC and 50 mM salt: 81.5 -
		// 21.6 + 20.5 - 15.0 ≈ 65.4.
		R = 81.5 + 16.6 * Math.log(conc / 1000.0) / Math.log(10.0) + 41.0 * ((double) GC_count / len)
				- 600.0 / len;
		return R;
	}
}
