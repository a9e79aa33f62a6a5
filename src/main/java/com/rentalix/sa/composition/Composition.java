/*
 * Builds a plain-text composition report for a protein or nucleotide sequence, or for a half-open
 * selection of it. composition() stores its inputs in static fields and empties one shared
 * StringBuffer. Then doProtein or doNucleotide read those fields and append to that buffer, so
 * both helpers depend on composition having run first. composition and pIData are synchronized on
 * the class because both overwrite that shared state. pIData and pH derive net charge over a pH
 * range from residue counts, and nuc2num and aa2num map upper-case letters to the count bins used
 * by every tally here.
 */
package com.rentalix.sa.composition;

import com.rentalix.F;
import com.rentalix.Sequence;
import com.rentalix.sa.Tm;
import com.rentalix.sa.pI.IsoElectricPoint;

/**
 * <p>A class for sequence compositions.
 *
 */

public class Composition {

	/**
	 * Shared output for composition(). It is emptied at the start of each call, so its content
	 * holds only until the next composition call.
	 */
	static StringBuffer buffer = new StringBuffer();

	/**
	 * Upper-cased residues of the sequence or of its selection. Every count, and every percentage
	 * denominator, is taken from this array. pIData also overwrites it.
	 */
	static char[] array;
	/**
	 * The full sequence as passed in. Reports read its UID, title, description and type from here,
	 * not from the selected clone.
	 */
	static Sequence sequence;
	/**
	 * Either the same object as sequence or a clone that holds only the selected residues.
	 * Weights, Tm and concentrations are computed from it.
	 */
	static Sequence selected;
	/**
	 * Null for the whole sequence, or a two-element zero-based half-open range. Reports print it
	 * as a one-based inclusive range.
	 */
	static int[] selection;

	/**
	 * All state and work are static, so an instance carries nothing.
	 */
	public Composition () {

	}

	/**
	 * Returns the full report text for the sequence, or for selection[0] up to but excluding
	 * selection[1]. Out-of-range bounds make substring throw before any report text is appended.
	 */
	static synchronized String composition (Sequence sequence, int[] selection) {

		// Emptied in place because the field is shared. Text left from an earlier call would
		// otherwise come before this report.
		buffer.setLength(0);
		Composition.sequence = sequence;
		Composition.selection = selection;

		// Upper-casing lets aa2num and nuc2num, which only match capital letters, bin lower-case
		// input correctly. Without it, lower-case letters would land in the Other bin.
		String s = sequence.getSequence().toUpperCase();

		// The selection is a half-open range [selection[0], selection[1]) of zero-based indices,
		// as taken by substring. A null selection means the whole sequence. Weights, Tm values and
		// concentrations are those of the selected residues, computed on a clone.
		selected = sequence;
		if (selection != null) {
			s = s.substring(selection[0], selection[1]);
			selected = sequence.createClone();
			// The clone takes its text from the original-case sequence, so only the counted array
			// is upper-cased.
			selected.setSequence(sequence.getSequence().substring(selection[0], selection[1]));
		}
		array = s.toCharArray();

		// Any sequence for which isProtein is false, DNA or not, goes to the nucleotide branch.
		if (sequence.isProtein()) {
			doProtein();
		} else {
			doNucleotide();
		}

		// StringBuffer.toString returns a new String, so later calls that clear the buffer leave
		// this result unchanged.
		return buffer.toString();

	}

	/**
	 * Appends the protein report in this order: header, weight and extinction values, pI and a
	 * charge table, then residue counts and class percentages. It reads sequence, selection,
	 * selected and array as composition set them.
	 */
	static void doProtein(){
		int space = 10;
		short align = F.STRING_LEFT;
		buffer.append("\n");
		// UID and title lines are skipped when null or empty. The description line is always
		// written, and a null description appends the text null.
		if (sequence.getUID() != null && sequence.getUID().length() > 0) {
			buffer.append(" ").append(sequence.getUID()).append("\n");
		}
		if (sequence.getTitle() != null && sequence.getTitle().length() > 0) {
			buffer.append(" ").append(sequence.getTitle()).append("\n");
		}
		buffer.append(" ").append(sequence.getDescription()).append("\n");
		if (selection != null) {
			// Converts the zero-based half-open range to one-based inclusive text. For example,
			// selection {9, 20} prints Selection: 10-20, 11aa.
			buffer.append(" Selection: ").append(selection[0]+1).append("-").append(selection[1]);
			buffer.append(", ").append(selection[1]-selection[0]).append("aa");
		}

		buffer.append("\n\n");

		// Bins 0 to 19 hold the twenty standard residues in aa2num order. Bin 20 collects B, X, Z
		// and any other character, such as gaps or digits.
		int[] composition = new int[21];
		for (int i=0;i<composition.length;i++) {
			composition[i] = 0;
		}
		for (int i=0;i<array.length;i++) {
			composition[aa2num(array[i])]++;
		}

		double molwt = selected.molwt();

		// Extinction coefficient from W (bin 18, 5690 each), Y (bin 19, 1280 each) and C (bin 1,
		// 120 each). For example, 2 W, 3 Y and 4 C give 11380 + 3840 + 480 = 15700.
		int coeff  = composition[18]*5690 +
		             composition[19]*1280 +
		             composition[1]*120;

		buffer.append("    Molecular weight: ").append(F.f(molwt,12,1).trim()).append(" Daltons\n");
		buffer.append("Ext. Coeff. at 280nm: ").append(coeff).append("\n");
		buffer.append("            1 A(280): ");
		// The zero check keeps a sequence with no W, Y or C from dividing by zero, and such
		// sequences print --- instead. Otherwise, a molwt of 31400.0 with coeff 15700 prints
		// 2.000.
		if (coeff != 0) {
			buffer.append(F.f(molwt/coeff,12,3).trim());
		}else{
			buffer.append("---");
		}
		buffer.append("\n");

		// Charge rows requested from pH 2 to 12 in steps of 0.5. As the loop below reads them,
		// each row holds the pH in column 0 and the charge in column 1.
		double[][] pList = IsoElectricPoint.pIData(sequence,selection,2.,12.,0.5);

		double pI = IsoElectricPoint.calculateIsoelectric(pList);
		// A NaN from the pI search prints as dashes instead of a number.
		if (new Double(pI).isNaN()) {
			buffer.append("               pI: ").append("----").append("\n\n");
		}else{
			buffer.append("               pI: ").append(F.f(pI,8,2).trim()).append("\n\n");
		}
		buffer.append(" Charge at pH\n");
		buffer.append(" ------------\n");
		// The table prints three columns, so printed row i shows entries i, i+num and i+2*num. For
		// example, 21 entries give num 7 and a first row of entries 0, 7 and 14. When the entry
		// count is not a multiple of three, the last one or two entries are not printed.
		int num = (pList.length)/3;
		for (int i=0; i<num; i++) {
			double p1 = pList[i][0];
			double q1 = pList[i][1];
			buffer.append("     ").append(F.f("pH="+p1+":",9,F.STRING_LEFT)).append(F.f(q1,7,2)).append("       ");
			double p2 = pList[i+num][0];
			double q2 = pList[i+num][1];
			buffer.append(F.f("pH="+p2+":",9,F.STRING_LEFT)).append(F.f(q2,7,2)).append("       ");
			double p3 = pList[i+num+num][0];
			double q3 = pList[i+num+num][1];
			buffer.append(F.f("pH="+p3+":",9,F.STRING_LEFT)).append(F.f(q3,7,2)).append("\n");
		}
		buffer.append("\n");

		buffer.append("\n");

		buffer.append(" Amino Acid Composition\n");
		buffer.append(" ----------------------\n");

		// Columns follow bin order: the first holds bins 0 to 6, the second 7 to 13 and the third
		// 14 to 19. The last row (H, Q) therefore has only two entries.
		buffer.append("     A (Ala): ").append( F.f(composition[0],space,align));
		buffer.append("  I (Ile): ").append( F.f(composition[7],space,align));
		buffer.append("  R (Arg): ").append( F.f(composition[14],space,align)).append("\n");
		buffer.append("     C (Cys): ").append( F.f(composition[1],space,align));
		buffer.append("  K (Lys): ").append( F.f(composition[8],space,align));
		buffer.append("  S (Ser): ").append( F.f(composition[15],space,align)).append("\n");
		buffer.append("     D (Asp): ").append( F.f(composition[2],space,align));
		buffer.append("  L (Leu): ").append( F.f(composition[9],space,align));
		buffer.append("  T (Thr): ").append( F.f(composition[16],space,align)).append("\n");
		buffer.append("     E (Glu): ").append( F.f(composition[3],space,align));
		buffer.append("  M (Met): ").append( F.f(composition[10],space,align));
		buffer.append("  V (Val): ").append( F.f(composition[17],space,align)).append("\n");
		buffer.append("     F (Phe): ").append( F.f(composition[4],space,align));
		buffer.append("  N (Asn): ").append( F.f(composition[11],space,align));
		buffer.append("  W (Trp): ").append( F.f(composition[18],space,align)).append("\n");
		buffer.append("     G (Gly): ").append( F.f(composition[5],space,align));
		buffer.append("  P (Pro): ").append( F.f(composition[12],space,align));
		buffer.append("  Y (Tyr): ").append( F.f(composition[19],space,align)).append("\n");
		buffer.append("     H (His): ").append( F.f(composition[6],space,align));
		buffer.append("  Q (Gln): ").append( F.f(composition[13],space,align)).append("\n\n");

		// Bin 20 holds every character that aa2num does not map to a standard residue.
		buffer.append(F.f("Other: ",32)).append(F.f(composition[20],space,align)).append("\n\n");

		// Class totals: the basic residues (K, R), the acidic (D, E), the hydrophobic
		// (A, I, L, F, W, V) and the hydrophilic (N, C, Q, S, T, Y). Percentages are divided by
		// the full residue count, including "Other".
		int basic = composition[8]+composition[14];
		int acidic = composition[2]+composition[3];
		int hydrophobic = composition[0]+composition[7]+composition[9]+composition[4]+composition[18]+composition[17];
		int hydrophilic = composition[11]+composition[1]+composition[13]+composition[15]+composition[16]+composition[19];

		// The four classes cover 16 of the 20 standard residues, and Other counts in this
		// denominator, so the percentages need not sum to 100. An empty selection makes this zero,
		// and the double division then yields NaN rather than throwing.
		int total = array.length;

		buffer.append(F.f(basic,8)).append( F.f(basic*100.0/total,6,1)).append("%");
		buffer.append(" Basic(+) amino acids, (K,R)\n");
		buffer.append( F.f(acidic,8)).append( F.f(acidic*100.0/total,6,1)).append("%");
		buffer.append(" Acidic(-) amino acids, (D,E)\n");
		buffer.append( F.f(hydrophobic,8)).append( F.f(hydrophobic*100.0/total,6,1)).append("%");
		buffer.append(" Hydrophobic amino acids, (A,I,L,F,W,V)\n");
		buffer.append( F.f(hydrophilic,8)).append( F.f(hydrophilic*100.0/total,6,1)).append("%");
		buffer.append(" Hydrophilic amino acids, (N,C,Q,S,T,Y)\n");

	}

	/**
	 * Appends the nucleotide report in this order: header, weights, Tm and concentrations, then
	 * counts and percentages of single bases, dinucleotides and trinucleotides. Column sets and
	 * widths depend on hasN.
	 */
	static void doNucleotide(){
		// Set to 1 when the full sequence, not just the selection, contains N or n. It adds the N
		// columns and rows and widens separators and labels, for example 75 dashes instead of 62.
		int hasN = (sequence.getSequence().indexOf("N") != -1 | sequence.getSequence().indexOf("n") != -1)?1:0;
		int space = 10;
		short align = F.STRING_LEFT;
		int total = array.length;
		buffer.append("\n");
		if (sequence.getUID() != null && sequence.getUID().length() > 0) {
			buffer.append(" ").append(sequence.getUID()).append("\n");
		}
		if (sequence.getTitle() != null && sequence.getTitle().length() > 0) {
			buffer.append(" ").append(sequence.getTitle()).append("\n");
		}
		buffer.append(" ").append(sequence.getDescription()).append("\n");
		if (selection != null) {
			buffer.append(" Selection: ").append(selection[0]+1).append("-").append(selection[1]);
			buffer.append(", ").append(selection[1]-selection[0]).append("bp");
		}
		buffer.append("\n\n");

		// The warning is printed only for DNA. Other nucleotide sequences with N get the N columns
		// but no note.
		if (sequence.isDNA() && hasN != 0) {
			buffer.append("   NB - These values may not be correct as the sequence contains\n");
			buffer.append("        bases designated as N.\n\n");
		}

		double tm = 0;
		// The double-stranded weight adds the single strand to its reverse complement. The
		// complement is a further clone, so selected keeps its own strand.
		Sequence complement = selected.createClone();
		complement.revComp();
		double complementMolwt = complement.molwt();

		double molwt = selected.molwt();
		buffer.append(" Molecular weight,ss: ").append(F.f(molwt,12,1).trim()).append(" Daltons");
		buffer.append("\n");
		buffer.append(" Molecular weight,ds: ").append(F.f(molwt + complementMolwt,12,1).trim()).append(" Daltons");
		buffer.append("\n");

		tm = selected.simpleTm();
		buffer.append("           Simple Tm: ");
		// Simple Tm is hidden for results above 110 and for 8 residues or fewer. Here total counts
		// the selected residues.
		if (tm > 110 || total <=8) {
			buffer.append("----");
		}else{
			buffer.append(F.f(tm,12,1).trim()).append(" \u00b0C");
		}
		buffer.append("\n");

		if (sequence.isDNA()) {
			buffer.append( "          Complex Tm: ");
			// Complex Tm uses the same length cutoff and fixed concentrations of 50 nM DNA and 50
			// mM Na+. The same values are printed after the result.
			if (total <=8) {
				buffer.append( "----");
			}else{
				double dnaConc = 50.0; // dna concentration
				double naConc = 50.0; // na
				tm = Tm.seqtm(selected.getSequence(), dnaConc, naConc);

				// Tm.seqtm signals failure with the OLIGOTM_ERROR value, which is compared
				// exactly. A failure prints dashes.
				if ( tm != Tm.OLIGOTM_ERROR ) {
					buffer.append(F.f(tm,12,1).trim()).append( " \u00b0C ");
					buffer.append("(").append((int)dnaConc).append(" nM [DNA], ");
					buffer.append((int)naConc).append(" mM [Na+])");
				} else {
					buffer.append( "----");
				}
			}

			buffer.append("\n");

			// The tm variable is reused here for the two concentration figures, both printed in
			// ug/OD.
			tm = selected.simpleConc();
			buffer.append("  DNA conc. (simple): ").append(F.f(tm,6,1).trim()).append(" ug/OD\n");

			tm = selected.ugPerOD();
			buffer.append(" DNA conc. (complex): ").append(F.f(tm,6,1).trim()).append(" ug/OD\n");
		}

		buffer.append("\n");

		buffer.append(F.f("-",(hasN != 0?75:62),F.STRING_REPEAT)).append("\n");

		// Bins are A 0, C 1, G 2, T or U 3, N 4 and anything else 5, so U is counted as T.
		int[] composition = new int[6];
		for (int i=0;i<composition.length;i++) {
			composition[i] = 0;
		}
		for (int i=0;i<array.length;i++) {
			composition[nuc2num(array[i])]++;
		}

		buffer.append("\n");

		buffer.append("       A: ").append( F.f(composition[0],space,align));
		buffer.append("  C: ").append( F.f(composition[1],space,align));
		buffer.append("  G: ").append( F.f(composition[2],space,align));
		buffer.append("  T: ").append( F.f(composition[3],space,align));
		if (hasN != 0) {
			buffer.append("  N: ").append( F.f(composition[4],space,align));
		}
		buffer.append("\n\n");

		// The Other line appears only when bin 5 is non-zero, while A, C, G and T always print.
		if (composition[5] > 0) {
			buffer.append(F.f("Other: ",(hasN != 0?42:32))).append( F.f(composition[5],space,align)).append("\n\n");
		}

		// Each percentage divides by the full residue count, including N and Other, and an empty
		// selection yields NaN. Each value is formatted to one decimal, given a % sign and padded
		// to the column width.
		double x = composition[0]*100.0/total;
		buffer.append("       A: ").append(F.f(F.f(x,6,1).trim()+"%",space,align));
		x = composition[1]*100.0/total;
		buffer.append("  C: ").append(F.f(F.f(x,6,1).trim() + "%", space, align));
		x = composition[2]*100.0/total;
		buffer.append("  G: ").append(F.f(F.f(x,6,1).trim() + "%", space, align));
		x = composition[3]*100.0/total;
		buffer.append("  T: ").append(F.f(F.f(x,6,1).trim() + "%", space, align));
		if (hasN != 0) {
			x = composition[4]*100.0/total;
			buffer.append("  N: ").append(F.f(F.f(x,6,1).trim() + "%", space, align));
		}
		buffer.append("\n\n");

		if (composition[5] > 0) {
			x = composition[5]*100.0/total;
			buffer.append(F.f("Other: ",(hasN != 0?42:32))).append(F.f(F.f(x,6,1).trim() + "%", space, align)).append("\n\n");
		}

		// A+T and C+G leave out N and Other, so together they can fall below 100%. For ACGTN, A+T
		// is 2 at 40.0% and C+G is 2 at 40.0%.
		x = (composition[0]+composition[3])*100.0/total;
		buffer.append(F.f("A+T: ",(hasN != 0?38:28))).append( F.f(composition[0]+composition[3] ,5,align));
		buffer.append(F.f(F.f(x,6,1).trim() + "%", 6, align)).append("\n");

		x = (composition[1]+composition[2])*100.0/total;
		buffer.append(F.f("C+G: ",(hasN != 0?38:28))).append( F.f(composition[1]+composition[2],5,align));
		buffer.append(F.f(F.f(x,6,1).trim() + "%", 6, align)).append("\n");

		//Dinucleotide Statistics
		// index = (second base)*6 + (first base); 5 stands for any other character
		int[] dinucleotideComposition = new int[6*6+1];
		for (int i=0; i<dinucleotideComposition.length;i++) {
			dinucleotideComposition[i] = 0;
		}
		// A sequence of n residues yields n-1 overlapping pairs, and none when n is below 2. For
		// ACG, the pair AC lands at 1*6+0 = 6 and CG at 2*6+1 = 13.
		for (int i=0; i<array.length-1;i++) {
			dinucleotideComposition[nuc2num(array[i+1])*6 + nuc2num(array[i])]++;
		}
		// Centered marker line between count sections: width 82 with the N column, 62 without.
		buffer.append("\n\n").append(F.f("*****",(hasN != 0?82:62),F.STRING_CENTER)).append("\n\n");
		// Each row fixes the second base and each column the first. So index 1 is printed as CA
		// and index 6 as AC.
		buffer.append( F.f("AA: ",10)).append( F.f(dinucleotideComposition[0],space,align));
		buffer.append(" CA: ").append( F.f(dinucleotideComposition[1],space,align));
		buffer.append(" GA: ").append( F.f(dinucleotideComposition[2],space,align));
		buffer.append(" TA: ").append( F.f(dinucleotideComposition[3],space,align));
		if (hasN != 0) {
			buffer.append(" NA: ").append( F.f(dinucleotideComposition[4],space,align));
		}
		buffer.append("\n");
		buffer.append( F.f("AC: ",10)).append( F.f(dinucleotideComposition[6],space,align));
		buffer.append(" CC: ").append( F.f(dinucleotideComposition[7],space,align));
		buffer.append(" GC: ").append( F.f(dinucleotideComposition[8],space,align));
		buffer.append(" TC: ").append( F.f(dinucleotideComposition[9],space,align));
		if (hasN != 0) {
			buffer.append(" NC: ").append( F.f(dinucleotideComposition[10],space,align));
		}
		buffer.append("\n");
		buffer.append( F.f("AG: ",10)).append( F.f(dinucleotideComposition[12],space,align));
		buffer.append(" CG: ").append( F.f(dinucleotideComposition[13],space,align));
		buffer.append(" GG: ").append( F.f(dinucleotideComposition[14],space,align));
		buffer.append(" TG: ").append( F.f(dinucleotideComposition[15],space,align));
		if (hasN != 0) {
			buffer.append(" NG: ").append( F.f(dinucleotideComposition[16],space,align));
		}
		buffer.append("\n");
		buffer.append( F.f("AT: ",10)).append( F.f(dinucleotideComposition[18],space,align));
		buffer.append(" CT: ").append( F.f(dinucleotideComposition[19],space,align));
		buffer.append(" GT: ").append( F.f(dinucleotideComposition[20],space,align));
		buffer.append(" TT: ").append( F.f(dinucleotideComposition[21],space,align));
		if (hasN != 0) {
			buffer.append(" NT: ").append( F.f(dinucleotideComposition[22],space,align));
		}
		buffer.append("\n");
		if (hasN != 0) {
			buffer.append( F.f("AN: ",10)).append( F.f(dinucleotideComposition[24],space,align));
			buffer.append(" CN: ").append( F.f(dinucleotideComposition[25],space,align));
			buffer.append(" GN: ").append( F.f(dinucleotideComposition[26],space,align));
			buffer.append(" TN: ").append( F.f(dinucleotideComposition[27],space,align));
			buffer.append(" NN: ").append( F.f(dinucleotideComposition[28],space,align));
			buffer.append("\n");
		}
		buffer.append("\n");

		// add up any dinucleotides not explicitly calculated above
		int k = dinucleotideComposition[5]+dinucleotideComposition[11]+dinucleotideComposition[17]+dinucleotideComposition[23];
		for (int i=29;i<dinucleotideComposition.length;i++){
			k+=dinucleotideComposition[i];
		}

		if ( k > 0 ) {
			buffer.append(F.f("Other: ",(hasN != 0?42:32))).append(F.f(k,space,align)).append("\n");
		}

		// Trinucleotide Statistics
		// index = (first base)*36 + (second base)*6 + (third base)
		int[] trinucleotideComposition = new int[6*6*6+1];
		for (int i=0; i<trinucleotideComposition.length; i++) {
			trinucleotideComposition[i] = 0;
		}
		// n residues yield n-2 overlapping triplets. For GAT the index is 2*36 + 0*6 + 3 = 75,
		// printed as GAT.
		for (int i=0; i<array.length-2; i++) {
			trinucleotideComposition[nuc2num(array[i])*6*6 + nuc2num(array[i+1])*6 + nuc2num(array[i+2])]++;
		}

		buffer.append("\n\n").append(F.f("*****",(hasN != 0?82:62),F.STRING_CENTER)).append("\n\n");
		// Each block fixes the first base, each row the third and each column the second. For
		// example, ACA sits at 0*36 + 1*6 + 0 = 6.
		buffer.append( "     AAA: ").append( F.f(trinucleotideComposition[ 0],space,align));
		buffer.append("ACA: ").append( F.f(trinucleotideComposition[ 6],space,align));
		buffer.append("AGA: ").append( F.f(trinucleotideComposition[12],space,align));
		buffer.append("ATA: ").append( F.f(trinucleotideComposition[18],space,align));
		if (hasN != 0) {
			buffer.append("ANA: ").append( F.f(trinucleotideComposition[24],space,align));
		}
		buffer.append("\n");
		buffer.append( "     AAC: ").append( F.f(trinucleotideComposition[ 1],space,align));
		buffer.append("ACC: ").append( F.f(trinucleotideComposition[ 7],space,align));
		buffer.append("AGC: ").append( F.f(trinucleotideComposition[13],space,align));
		buffer.append("ATC: ").append( F.f(trinucleotideComposition[19],space,align));
		if (hasN != 0) {
			buffer.append("ANC: ").append( F.f(trinucleotideComposition[25],space,align));
		}
		buffer.append("\n");
		buffer.append( "     AAG: ").append( F.f(trinucleotideComposition[ 2],space,align));
		buffer.append("ACG: ").append( F.f(trinucleotideComposition[ 8],space,align));
		buffer.append("AGG: ").append( F.f(trinucleotideComposition[14],space,align));
		buffer.append("ATG: ").append( F.f(trinucleotideComposition[20],space,align));
		if (hasN != 0) {
			buffer.append("ANG: ").append( F.f(trinucleotideComposition[26],space,align));
		}
		buffer.append("\n");
		buffer.append( "     AAT: ").append( F.f(trinucleotideComposition[ 3], space, align));
		buffer.append("ACT: ").append( F.f(trinucleotideComposition[ 9],space,align));
		buffer.append("AGT: ").append( F.f(trinucleotideComposition[15],space,align));
		buffer.append("ATT: ").append( F.f(trinucleotideComposition[21],space,align));
		if (hasN != 0) {
			buffer.append("ANT: ").append( F.f(trinucleotideComposition[27],space,align));
		}
		buffer.append("\n");
		// Rows ending in N print for first bases A, C and G whether or not hasN is set. Without N
		// in the sequence, their counts are zero.
		buffer.append( "     AAN: ").append(F.f(trinucleotideComposition[ 4], space, align));
		buffer.append("ACN: ").append( F.f(trinucleotideComposition[10],space,align));
		buffer.append("AGN: ").append( F.f(trinucleotideComposition[16],space,align));
		buffer.append("ATN: ").append( F.f(trinucleotideComposition[22],space,align));
		if (hasN != 0) {
			buffer.append("ANN: ").append( F.f(trinucleotideComposition[28],space,align));
		}
		buffer.append("\n");
		buffer.append("\n");
		buffer.append( "     CAA: ").append( F.f(trinucleotideComposition[36],space,align));
		buffer.append("CCA: ").append( F.f(trinucleotideComposition[42],space,align));
		buffer.append("CGA: ").append( F.f(trinucleotideComposition[48],space,align));
		buffer.append("CTA: ").append( F.f(trinucleotideComposition[54],space,align));
		if (hasN != 0) {
			buffer.append("CNA: ").append( F.f(trinucleotideComposition[60],space,align));
		}
		buffer.append("\n");
		buffer.append( "     CAC: ").append( F.f(trinucleotideComposition[37],space,align));
		buffer.append("CCC: ").append( F.f(trinucleotideComposition[43],space,align));
		buffer.append("CGC: ").append( F.f(trinucleotideComposition[49],space,align));
		buffer.append("CTC: ").append( F.f(trinucleotideComposition[55],space,align));
		if (hasN != 0) {
			buffer.append("CNC: ").append( F.f(trinucleotideComposition[61],space,align));
		}
		buffer.append("\n");
		buffer.append( "     CAG: ").append( F.f(trinucleotideComposition[38],space,align));
		buffer.append("CCG: ").append( F.f(trinucleotideComposition[44],space,align));
		buffer.append("CGG: ").append( F.f(trinucleotideComposition[50],space,align));
		buffer.append("CTG: ").append( F.f(trinucleotideComposition[56],space,align));
		if (hasN != 0) {
			buffer.append("CNG: ").append( F.f(trinucleotideComposition[62],space,align));
		}
		buffer.append("\n");
		buffer.append( "     CAT: ").append( F.f(trinucleotideComposition[39],space,align));
		buffer.append("CCT: ").append( F.f(trinucleotideComposition[45],space,align));
		buffer.append("CGT: ").append( F.f(trinucleotideComposition[51],space,align));
		buffer.append("CTT: ").append( F.f(trinucleotideComposition[57],space,align));
		if (hasN != 0) {
			buffer.append("CNT: ").append( F.f(trinucleotideComposition[63],space,align));
		}
		buffer.append("\n");
		buffer.append("     CAN: ").append(F.f(trinucleotideComposition[40], space, align));
		buffer.append("CCN: ").append( F.f(trinucleotideComposition[46],space,align));
		buffer.append("CGN: ").append( F.f(trinucleotideComposition[52],space,align));
		buffer.append("CTN: ").append( F.f(trinucleotideComposition[58],space,align));
		if (hasN != 0) {
			buffer.append("CNN: ").append( F.f(trinucleotideComposition[64],space,align));
		}
		buffer.append("\n");
		buffer.append("\n");
		buffer.append( "     GAA: ").append( F.f(trinucleotideComposition[72],space,align));
		buffer.append("GCA: ").append( F.f(trinucleotideComposition[78],space,align));
		buffer.append("GGA: ").append( F.f(trinucleotideComposition[84],space,align));
		buffer.append("GTA: ").append( F.f(trinucleotideComposition[90],space,align));
		if (hasN != 0) {
			buffer.append("GNA: ").append( F.f(trinucleotideComposition[96],space,align));
		}
		buffer.append("\n");
		buffer.append( "     GAC: ").append( F.f(trinucleotideComposition[73],space,align));
		buffer.append("GCC: ").append( F.f(trinucleotideComposition[79],space,align));
		buffer.append("GGC: ").append( F.f(trinucleotideComposition[85],space,align));
		buffer.append("GTC: ").append( F.f(trinucleotideComposition[91],space,align));
		if (hasN != 0) {
			buffer.append("GNC: ").append( F.f(trinucleotideComposition[97],space,align));
		}
		buffer.append("\n");
		buffer.append( "     GAG: ").append( F.f(trinucleotideComposition[74],space,align));
		buffer.append("GCG: ").append( F.f(trinucleotideComposition[80],space,align));
		buffer.append("GGG: ").append( F.f(trinucleotideComposition[86],space,align));
		buffer.append("GTG: ").append( F.f(trinucleotideComposition[92],space,align));
		if (hasN != 0) {
			buffer.append("GNG: ").append( F.f(trinucleotideComposition[98],space,align));
		}
		buffer.append("\n");
		buffer.append( "     GAT: ").append( F.f(trinucleotideComposition[75],space,align));
		buffer.append("GCT: ").append( F.f(trinucleotideComposition[81],space,align));
		buffer.append("GGT: ").append( F.f(trinucleotideComposition[87],space,align));
		buffer.append("GTT: ").append( F.f(trinucleotideComposition[93],space,align));
		if (hasN != 0) {
			buffer.append("GNT: ").append( F.f(trinucleotideComposition[99],space,align));
		}
		buffer.append("\n");
		buffer.append("     GAN: ").append(F.f(trinucleotideComposition[76], space, align));
		buffer.append("GCN: ").append( F.f(trinucleotideComposition[82],space,align));
		buffer.append("GGN: ").append( F.f(trinucleotideComposition[88],space,align));
		buffer.append("GTN: ").append( F.f(trinucleotideComposition[94],space,align));
		if (hasN != 0) {
			buffer.append("GNN: ").append( F.f(trinucleotideComposition[100],space,align));
		}
		buffer.append("\n");

		buffer.append("\n");
		buffer.append( "     TAA: ").append( F.f(trinucleotideComposition[108],space,align));
		buffer.append("TCA: ").append( F.f(trinucleotideComposition[114],space,align));
		buffer.append("TGA: ").append( F.f(trinucleotideComposition[120],space,align));
		buffer.append("TTA: ").append( F.f(trinucleotideComposition[126],space,align));
		if (hasN != 0) {
			buffer.append("TNA: ").append( F.f(trinucleotideComposition[132],space,align));
		}
		buffer.append("\n");
		buffer.append( "     TAC: ").append( F.f(trinucleotideComposition[109],space,align));
		buffer.append("TCC: ").append( F.f(trinucleotideComposition[115],space,align));
		buffer.append("TGC: ").append( F.f(trinucleotideComposition[121],space,align));
		buffer.append("TTC: ").append( F.f(trinucleotideComposition[127],space,align));
		if (hasN != 0) {
			buffer.append("TNC: ").append( F.f(trinucleotideComposition[133],space,align));
		}
		buffer.append("\n");
		buffer.append( "     TAG: ").append( F.f(trinucleotideComposition[110],space,align));
		buffer.append("TCG: ").append( F.f(trinucleotideComposition[116],space,align));
		buffer.append("TGG: ").append( F.f(trinucleotideComposition[122],space,align));
		buffer.append("TTG: ").append( F.f(trinucleotideComposition[128],space,align));
		if (hasN != 0) {
			buffer.append("TNG: ").append( F.f(trinucleotideComposition[134],space,align));
		}
		buffer.append("\n");
		buffer.append( "     TAT: ").append( F.f(trinucleotideComposition[111], space, align));
		buffer.append("TCT: ").append( F.f(trinucleotideComposition[117],space,align));
		buffer.append("TGT: ").append( F.f(trinucleotideComposition[123],space,align));
		buffer.append("TTT: ").append( F.f(trinucleotideComposition[129],space,align));
		if (hasN != 0) {
			buffer.append("TNT: ").append( F.f(trinucleotideComposition[135],space,align));
		}
		buffer.append("\n");
		// The T block prints its N-ending row, and the N-first block below, only when hasN is set.
		if (hasN != 0) {
			buffer.append("     TAN: ").append(F.f(trinucleotideComposition[112], space, align));
			buffer.append("TCN: ").append( F.f(trinucleotideComposition[118],space,align));
			buffer.append("TGN: ").append( F.f(trinucleotideComposition[124],space,align));
			buffer.append("TTN: ").append( F.f(trinucleotideComposition[130],space,align));
			buffer.append("TNN: ").append( F.f(trinucleotideComposition[136],space,align));
			buffer.append("\n");
		}

		buffer.append("\n");
		if (hasN != 0) {
			buffer.append("     NAA: ").append( F.f(trinucleotideComposition[144],space,align));
			buffer.append("NCA: ").append( F.f(trinucleotideComposition[150],space,align));
			buffer.append("NGA: ").append( F.f(trinucleotideComposition[156],space,align));
			buffer.append("NTA: ").append( F.f(trinucleotideComposition[162],space,align));
			buffer.append("NNA: ").append( F.f(trinucleotideComposition[168],space,align));
			buffer.append("\n");
			buffer.append( "     NAC: ").append( F.f(trinucleotideComposition[145],space,align));
			buffer.append("NCC: ").append( F.f(trinucleotideComposition[151],space,align));
			buffer.append("NGC: ").append( F.f(trinucleotideComposition[157],space,align));
			buffer.append("NTC: ").append( F.f(trinucleotideComposition[163],space,align));
			buffer.append("NNC: ").append( F.f(trinucleotideComposition[169],space,align));
			buffer.append("\n");
			buffer.append( "     NAG: ").append( F.f(trinucleotideComposition[146],space,align));
			buffer.append("NCG: ").append( F.f(trinucleotideComposition[152],space,align));
			buffer.append("NGG: ").append( F.f(trinucleotideComposition[158],space,align));
			buffer.append("NTG: ").append( F.f(trinucleotideComposition[164],space,align));
			buffer.append("NNG: ").append( F.f(trinucleotideComposition[170],space,align));
			buffer.append("\n");
			buffer.append( "     NAT: ").append( F.f(trinucleotideComposition[147],space,align));
			buffer.append("NCT: ").append( F.f(trinucleotideComposition[153],space,align));
			buffer.append("NGT: ").append( F.f(trinucleotideComposition[159],space,align));
			buffer.append("NTT: ").append( F.f(trinucleotideComposition[165],space,align));
			buffer.append("NNT: ").append( F.f(trinucleotideComposition[171],space,align));
			buffer.append("\n");
			buffer.append("     NAN: ").append(F.f(trinucleotideComposition[148], space, align));
			buffer.append("NCN: ").append( F.f(trinucleotideComposition[154],space,align));
			buffer.append("NGN: ").append( F.f(trinucleotideComposition[160],space,align));
			buffer.append("NTN: ").append( F.f(trinucleotideComposition[166],space,align));
			buffer.append("NNN: ").append( F.f(trinucleotideComposition[172],space,align));
			buffer.append("\n");
			buffer.append("\n");
		}

		// add up any trinucleotides not explicitly listed above
		k = trinucleotideComposition[5]+trinucleotideComposition[11]+trinucleotideComposition[17]+trinucleotideComposition[23]+trinucleotideComposition[29];
		for (int i=30;i<36;i++) {
			k+=trinucleotideComposition[i];
		}

		k += trinucleotideComposition[41]+trinucleotideComposition[47]+trinucleotideComposition[53]+trinucleotideComposition[59]+trinucleotideComposition[65];
		for (int i=66;i<72;i++) {
			k+=trinucleotideComposition[i];
		}

		k += trinucleotideComposition[77]+trinucleotideComposition[83]+trinucleotideComposition[89]+trinucleotideComposition[95]+trinucleotideComposition[101];
		for (int i=102;i<108;i++) {
			k+=trinucleotideComposition[i];
		}

		k += trinucleotideComposition[113]+trinucleotideComposition[119]+trinucleotideComposition[125]+trinucleotideComposition[131]+trinucleotideComposition[137];
		for (int i=138;i<144;i++) {
			k+=trinucleotideComposition[i];
		}

		k += trinucleotideComposition[149]+trinucleotideComposition[155]+trinucleotideComposition[161]+trinucleotideComposition[167]+trinucleotideComposition[173];
		for (int i=174;i<trinucleotideComposition.length;i++) {
			k+=trinucleotideComposition[i];
		}

		if ( k > 0 ) {
			// Unlike the other count lines, this total is appended without width formatting, and
			// its label width stays 32 even when hasN widens the rest.
			buffer.append(F.f("Other: ",32)).append(k).append("\n");
		}

	}

	/**
	 * Returns one row per pH step, each holding the pH and the net charge of the selected residues
	 * at that pH. It overwrites sequence, selection and array, but not buffer or selected.
	 */
	public static synchronized double[][] pIData(Sequence sequence, int[] selection, double start, double stop, double delta){

		Composition.sequence = sequence;
		Composition.selection = selection;

		String s = sequence.getSequence().toUpperCase();

		if (selection != null) {
			s = s.substring(selection[0], selection[1]);
		}
		array = s.toCharArray();

		int[] composition = new int[21];
		for (int i=0;i<composition.length;i++) {
			composition[i] = 0;
		}
		for (int i=0;i<array.length;i++) {
			composition[aa2num(array[i])]++;
		}

		// The cast truncates, so a stop not reached by whole steps is left out. For example, 2 to
		// 12 by 0.5 gives 20 + 1 = 21 rows, but 2 to 3.2 by 0.5 gives 3 rows ending at 3.0. A stop
		// below start can make count negative, and the array creation then throws.
		int count = (int)((stop - start)/delta) + 1;
		double[][] list = new double[count][2];

		for (int i=0; i<count; i++) {
			// Each pH is computed from start and the step index rather than by repeated addition,
			// so rounding does not build up across rows.
			double pH = start + (delta*i);
			list[i][0] = pH;
			list[i][1] = pH(pH,composition);
		}
		return list;
	}

	/**
	 * Returns the net charge at the given pH for residue counts in aa2num bins. For each group, a
	 * = 10^(pH - pKa). An acidic group (k = -1) adds -num*a/(1+a), and a basic one (k = 0) adds
	 * num/(1+a). In each case the other term vanishes through its k or (1+k) factor.
	 */
	static double pH(double pH, int[] composition){
		double a = pH;
		// c is 10^pH and is shared by every group. The variable a is then reused for the ratio to
		// each pKa.
		double c = Math.pow(10,a);
		double b = 0.;

		double pka = 3.91;// D
		int k = -1;
		int num = composition[2];
		// For one Asp at pH 7, a = 10^(7-3.91), about 1230, so d is about -0.999 and q is zero.
		// When the pH equals a pKa, a = 1 and each residue counts as half a charge.
		a = c/Math.pow(10,pka);
		double d = k*num*(a/(1.0 + a));
		double q = (1 + k)*num*((1/a)/(1.0 + (1/a)));
		b += (d+q);

		pka = 4.25;// E
		k = -1;
		num = composition[3];
		a = c/Math.pow(10,pka);
		d = k*num*(a/(1.0 + a));
		q = (1 + k)*num*((1/a)/(1.0 + (1/a)));
		b += (d+q);

		pka = 6.50;// H
		k = 0;
		// H, K and R use k = 0 and so add positive charge. D, E, C and Y use k = -1 and add
		// negative charge.
		num = composition[6];
		a = c/Math.pow(10,pka);
		d = k*num*(a/(1.0 + a));
		q = (1 + k)*num*((1/a)/(1.0 + (1/a)));
		b += (d+q);

		pka = 8.3;// C
		k = -1;
		num = composition[1];
		a = c/Math.pow(10,pka);
		d = k*num*(a/(1.0 + a));
		q = (1 + k)*num*((1/a)/(1.0 + (1/a)));
		b += (d+q);

		pka = 10.95;// Y
		k = -1;
		num = composition[19];
		a = c/Math.pow(10,pka);
		d = k*num*(a/(1.0 + a));
		q = (1 + k)*num*((1/a)/(1.0 + (1/a)));
		b += (d+q);

		pka = 10.79;// K
		k = 0;
		num = composition[8];
		// For one Lys at pH 7, a = 10^(7-10.79), about 0.000162, so q is about 0.9998 and d is
		// zero.
		a = c/Math.pow(10,pka);
		d = k*num*(a/(1.0 + a));
		q = (1 + k)*num*((1/a)/(1.0 + (1/a)));
		b += (d+q);

		pka = 12.50;// R
		k = 0;
		num = composition[14];
		a = c/Math.pow(10,pka);
		d = k*num*(a/(1.0 + a));
		q = (1 + k)*num*((1/a)/(1.0 + (1/a)));
		b += (d+q);

		// C-Terminal
		pka = 3.56;
		k = -1;
		// Both termini count once, whatever the residue counts are.
		num = 1;
		a = c/Math.pow(10,pka);
		d = k*num*(a/(1.0 + a));
		q = (1 + k)*num*((1/a)/(1.0 + (1/a)));
		b += (d+q);

		// N-Terminal
		pka = 8.56;
		k = 0;
		num = 1;
		a = c/Math.pow(10,pka);
		d = k*num*(a/(1.0 + a));
		q = (1 + k)*num*((1/a)/(1.0 + (1/a)));
		b += (d+q);

		return b;
	}

	/**
	 * Maps an upper-case base to its count bin. Lower-case letters and any other character fall
	 * through to 5.
	 */
	public static int nuc2num (char nuc) {
		int j = 5;

		switch (nuc) {
			case 'A': j=0; break;
			case 'C': j=1; break;
			case 'G': j=2; break;
			case 'T': j=3; break;
			case 'U': j=3; break;
			case 'N': j=4; break;
		};
		return j;
	}

	/**
	 * Maps an upper-case one-letter residue code to bins 0 to 19 in alphabetical letter order. B,
	 * X and Z are listed explicitly but land in 20, just like lower-case letters and any other
	 * character.
	 */
	public static int aa2num (char aa) {
		int j = 20;

		switch (aa) {
			case 'A': j=0; break;
			case 'C': j=1; break;
			case 'D': j=2; break;
			case 'E': j=3; break;
			case 'F': j=4; break;
			case 'G': j=5; break;
			case 'H': j=6; break;
			case 'I': j=7; break;
			case 'K': j=8; break;
			case 'L': j=9; break;
			case 'M': j=10; break;
			case 'N': j=11; break;
			case 'P': j=12; break;
			case 'Q': j=13; break;
			case 'R': j=14; break;
			case 'S': j=15; break;
			case 'T': j=16; break;
			case 'V': j=17; break;
			case 'W': j=18; break;
			case 'Y': j=19; break;
			case 'B': j=20; break;
			case 'X': j=20; break;
			case 'Z': j=20; break;
		};
		return j;
	}

}
