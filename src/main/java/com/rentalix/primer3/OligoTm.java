package com.rentalix.primer3;

import java.util.Hashtable;

/** 
 * Tm for oligonucleotide and short primer considerations
 */

	public class OligoTm {

		/** Maximal length of sequence to calculate Tm with the
		    nearest-neighbor parameters */
		static int MAX_NN_TM_LENGTH = 36;

		/** Return value indicating tm calculation error. */
		public static double OLIGOTM_ERROR = -999999.9999;

		// Tables are initialized in this static block: S holds the
		// entropy, H the enthalpy and G the free energy of each
		// nearest-neighbor pair.  They are indexed by pairs of
		// nucleotides as in:
		//
		//  String bases = "AACGT";
		//  int deltaH =
		//     ((Integer) H.get(bases.substring(i, i + 2))).intValue();

		static final Hashtable S = new Hashtable(5*5);
		/**
		 * Keys are two upper-case letters from A, C, G, T and N, so any other character, such as U
		 * or an IUPAC ambiguity code, makes a lookup return null.
		 */
		static final Hashtable H = new Hashtable(5*5);
		static final Hashtable G = new Hashtable(5*5);

		static {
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
		 * This routine calculates Tm using nearest-neighbor parameters,
		 * followed by a salt correction.
		 * 
		 * @param a_seq
		 *            Sequence sting.
		 * @param a_conc_oligo_nM
		 *            Oligo concentration in nM.
		 * @param a_salt_conc_mM
		 *            Salt concentration [Monovalent cations] in mM.
		 * @return OligoTm.OLIGOTM_ERROR if calculation error, otherwise oligo
		 *         tm.
		 **/
		public static double oligotm(String a_seq, double a_conc_oligo_nM,
				double a_salt_conc_mM) {
			double t = 0.0;
			// ds starts at 108 tenths, and the loop adds one tabulated pair per adjacent base, so
			// a sequence of n bases contributes n-1 pairs from each table.
			int i, dh = 0, ds = 108;
			String subj = null;

			// Fewer than two bases give no nearest-neighbor pair, so the error value is returned
			// instead of a Tm.
			if (a_seq.length() < 2)
				return OLIGOTM_ERROR;

			// Sum up the nearest-neighbor enthalpy and entropy, both
			// tabulated in tenths of their units; the entropy sum starts at 108.
			for (i = 0; i < a_seq.length() - 1; i++) {
				// Upper-casing lets lower-case input match the table keys; a pair missing from the
				// table makes the Integer cast below throw a NullPointerException.
				subj = a_seq.substring(i, i + 2).toUpperCase();
				dh += ((Integer) H.get(subj)).intValue();
				ds += ((Integer) S.get(subj)).intValue();
			}

			// Enthalpy in cal/mole over entropy gives Tm in K,
			// then convert to degrees C and add the salt correction
			t =	 
				dh * -100.0 / 
				 (( ds * -0.1) 
				  + (1.987 * Math.log( a_conc_oligo_nM / 4e9)		 
				 ))
				 - 273.15					// To Celsius
			+ 					
			16.6*(Math.log(a_salt_conc_mM/1000)/Math.log(10))
			;

			// The formula is not checked for a zero or negative oligo or salt concentration;
			// Math.log then yields NaN or infinity, which is returned as is.
			return t;
		}

		/**
		 * This routine returns the specified oligos delta G (kcal/mol).
		 * 
		 * @param a_seq
		 *            Sequence sting.
		 * @return oligo dg.
		 **/
		static double oligodg(String a_seq) {

			// G values are tabulated in cal/mol, and the division by 1000.0 below turns the sum
			// into kcal/mol.
			int i = 0;
			int total_dg = 0;
			String subj = null;

			// A one-base or empty sequence returns OLIGOTM_ERROR rather than zero, so callers must
			// test for it before using the result as an energy.
			if (a_seq.length() < 2)
				return (OLIGOTM_ERROR);

			// Sum up the nearest-neighbor free energy
			for (i = 0; i < a_seq.length() - 1; i++) {
				subj = a_seq.substring(i, i + 2).toUpperCase();
				total_dg += ((Integer) G.get(subj)).intValue();
			}
			// For example, "AAC" sums 1900 + 1300 = 3200 and returns 3.2.
			return (total_dg / 1000.0);
		}
		
		/**
		 * Delta G of the last a_max_end_len bases of a sequence.
		 * @return delta G for the specified end, or just the delta G if the
		 * string is too short.
		 **/
		public static double end_oligodg(String a_seq, int a_max_end_len) {
			int seq_len = a_seq.length();

			// When the sequence is shorter than the requested end length, the whole sequence is
			// scored instead.
			if (seq_len < a_max_end_len)
			return oligodg(a_seq);

			// This keeps the last a_max_end_len bases, the 3' end; a negative a_max_end_len makes
			// substring throw.
			return oligodg(a_seq.substring(seq_len - a_max_end_len));
		}

		/**
		 * Sequence TM.  Calculates TM, using a nearest neibor method for
		 * short sequences, and a GC content based formula for longer
		 * sequences.
		 * @return OLIGOTM_ERROR on error, otherwise sequence TM (C).
		 */

		public static double seqtm (String a_inseq, double a_dna_conc, double a_salt_conc) {
			double tm = 0;
			// The length chooses the method: up to MAX_NN_TM_LENGTH bases use nearest-neighbor
			// parameters, and anything longer uses the GC-content formula.
			int seq_len = a_inseq.length();

			/* sequences that are longer than MAX_NN_TM_LENGTH use the
			 * long sequence formula */
			if (seq_len > MAX_NN_TM_LENGTH)
			tm = long_seq_tm(a_inseq, 0, seq_len, a_salt_conc);
			else
			tm = oligotm(a_inseq, a_dna_conc, a_salt_conc);

			return  (tm);
		}

		/**
		 * Long sequence tm.  Calculates the tm of long sequences with a
		 * large adjustment for long sequence lengths.
		 **/
		static double long_seq_tm (String a_seq, int a_start, int a_len, 
								double a_mv_conc) {
			double tm = 0;
			int hbases = 0;

			// A zero or negative length is rejected here, which also keeps the formula below from
			// dividing by zero.
			if (0 >= a_len)
			return OLIGOTM_ERROR;

			/* count Gs and Cs */
			for (int i = 0;  i <  a_len; i++) {
			char c = a_seq.charAt(a_start + i);
			if (('G' == c) || ('g' == c) || ('C' == c) || ('c' == c))
				++hbases;
			}

			// For example, 100 bases with 50 G or C at 50 mM salt give 81.5 - 21.6 + 20.5 - 6.0,
			// about 74.4 C.
			tm = 81.5+16.6*Math.log(a_mv_conc/1000.0)/Math.log(10)
				+41.0*((double) hbases/a_len)-(600.0/a_len);

			return tm;
		}

	}
