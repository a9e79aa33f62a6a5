package com.rentalix;

import java.util.Hashtable;

/**
* Objects of the class represent a sequence.
**/

public class Sequence implements Cloneable {

	// Private constants
	static 	private final String IUPAC = 
			"ABCDEFGHIJKLMNOPQRSTUVWXYZ-";	
	static 	private final String IUPAC_PROTEIN = 
			"ACDEFGHIKLMNPQRSTVWY";	
	static	private final String IUPAC_PROTEIN_DEGENERATE = 
			"ACDEFGHIKLMNPQRSTVWY-BZX";
	static	private final String IUPAC_DNA = 
			"ACGTN";	
	static	private final String IUPAC_DNA_DEGENERATE = 
			"ACGTN-RYKMSWBDHV";	
	static	private final String IUPAC_RNA = 
			"ACGUN";	
	static	private final String IUPAC_RNA_DEGENERATE = 
			"ACGUN-RYKMSWBDHV";	

	// Static weight tables
	static Hashtable naWeights = null;
	static Hashtable aaWeights = null;
	public	static Hashtable pec = null;  // Dinucleotide extinction coefficient table.

	// Public constants
	private static final int	UNDEFINED = 0;
	public	static final	int PROT = 1;
	public	static final	int PROTEIN = 1;  // public constants
	public	static final	int PEPTIDE = 1;
	public 	static final 	int DNA = 2;	
	public 	static final 	int RNA = 3;	
	public 	static final 	int PUREDNA = 4;	
	public 	static final 	int PURERNA = 5;	
	private static final 	int SIMPLE = 1;	
	private static final 	int COMPLEX = 2;	

	// private instance variables
	private String 	mUID = null;
	private String 	mTitle = null;
	private String 	mSequence = null;
	private int 	mType = UNDEFINED;
	private	String	alphabet = IUPAC;
	private boolean allowDegenerate = false;
	private boolean allowUnknown = true;
	private boolean allowGaps = false;	

	/**
	* Vanilla constructor.
	* <br><br>
	* Initializes empty sequence with unknown type and no name.
	**/
	public Sequence() {
		}

	/**
	* Basic constructor.
  	* <br><br>
	* @param sequence - may contain all printable characters. Filters 
	* down automatically to admitted characters (IUPAC), case-insensitively.
	* Type guessed automatically to PROTEIN, DNA or RNA.
	* <br><br>
	* <b>Example:</b><br>
	* <i>new Sequence("mmaadmmmmltmf");</i>
	**/
	public Sequence(String sequence) {
		this(sequence, IUPAC);
		}

	/**
	* Generic (flexible) constructor.
	* <br><br>
	* @param sequence - may contain all printable characters. Filters 
	* down automatically to admitted characters (parameter 2), case-insensitively.
	* Type guessed automatically to PROTEIN, DNA or RNA.
	* @param allowedChars - String containting allowed characters, 
	* (IUPAC characters are the default)
	* <br><br>
	* <b>Example:</b><br>
	* <i>new Sequence("ragpeghrapororoo", "ACDEFGHIK");</i>
	**/
	public Sequence(String sequence, String allowedChars) {
		setSequence(sequence, allowedChars);
		if (mType == UNDEFINED) {
			mType = guessType(mSequence);
		}
	}

	/**
	* Clones sequence.
	**/
  	public Object clone() throws CloneNotSupportedException {
		return (super.clone());
		}

	/**
	* Clones sequence and returns new sequence.
	**/
	public Sequence createClone() {
		Sequence sequence = null;
		try {
			sequence = (Sequence)clone();
			} catch (CloneNotSupportedException e) {}
		return(sequence);
		}

	/**
	* Returns printable description of sequence: the description,
	* the length and the title.
	**/
	public String toString() {
		StringBuffer buffer = new StringBuffer(getDescription());
		buffer.append(" ").append(getLength()).append(isProtein()?" aa":" bp");
		buffer.append(" Title: ").append(getTitle());
		return(buffer.toString());
		}

	/**
	* Returns a simple description of the sequence: UID (if set),
	* type and length.
	**/
	public String getDescription() {
		StringBuffer buffer = new StringBuffer();
		if (mUID!=null && !mUID.equals(""))
			buffer.append("UID: ").append(mUID).append("  Type: ");
		switch(mType) {
			case PROTEIN: buffer.append("Protein"); break;
			case DNA	: buffer.append("DNA"); break;
			case RNA	: buffer.append("RNA"); break;
			default		: buffer.append("UNDEFINED");
			}
		buffer.append(" ").append(getLength()).append(isProtein()?" aa":" bp");
		return(buffer.toString());
		}

	/**
	* Set and filter the sequence using the alphabet of the current type.
	*<br><br>
	* Drops all non-designated characters.
	*<br><br>
	* Use <i>setSequence(String sequence, String alphabet)</i> to filter
	* with a custom alphabet. 
	* <br><br>
	* @param sequence - may contain all printable characters. Filters 
	* down automatically to admitted characters (varies based
	* on type and degenerate setting).
	**/
	public void setSequence(String sequence) {
		if (isProtein()) {
			alphabet = allowsDegenerate() ? IUPAC_PROTEIN_DEGENERATE :IUPAC_PROTEIN;
		} else if (isDNA()) {
			alphabet = allowsDegenerate() ? IUPAC_DNA_DEGENERATE :IUPAC_DNA;
		} else if (isRNA()) {
			alphabet = allowsDegenerate() ? IUPAC_RNA_DEGENERATE :IUPAC_RNA;
		} else {
			alphabet = IUPAC;
		}
		setSequence(sequence, alphabet);
		}

	/**
	* Sets the sequence filtered by the specified characters.
	*<br><br>
	* Drops all non-designated characters; kept characters retain their case.
	*<br><br>
	* @param sequence - may contain all printable characters. Filters 
	* down automatically to admitted characters (parameter 2), case-insensitively.
	* @param alphabet - String containting allowed characters.
	**/
  	public void setSequence(String sequence, String alphabet) {
		this.alphabet = alphabet;
		if (sequence != null) {
			char[] charray = sequence.toUpperCase().toCharArray();
			String a = alphabet.toUpperCase();
			StringBuffer buffer = new StringBuffer(charray.length);
			for (int i=0; i<charray.length; i++) {
				if (a.indexOf(charray[i]) != -1)
					buffer.append(sequence.charAt(i));
			}
			mSequence = new String(buffer);
			if (mType == UNDEFINED)
				mType = guessType(mSequence);
			}
		}

	/**
	* Returns sequence.
	* <br><br>
	* <b>Example:</b><br>
	* <i> Sequence s = new Sequence("aaaccc"); <br>
	* System.out.println(s.getSequence() + "!"); <br>
	* // prints: aaaccc! </i>
	**/
	public String getSequence() {
		return mSequence;
		}

	/**
	* Sets type.
	* <br><br>
	* @param type - Sequence.PROTEIN, Sequence.DNA or Sequence.RNA.
	**/
	public void setType(int type) {
		mType = type;
		}

	/**
	* Returns type.
	* <br><br>
	* <b>Example:</b><br>
	* <i> Sequence s = new Sequence("qpqis prfjgPRISA"); <br>
	* System.out.println(s.getType()==Sequence.PROTEIN); <br>
	* // prints: true</i>
	**/
	public int getType() {
		return(mType);
		}

	/**
	* Convenience method.
	* <br><br>
	* @return true if type == PROTEIN.
	* @see getType()
	**/
	public boolean isProtein() {
		return(mType == PROTEIN);
		}

	/**
	* Convenience method.
	* <br><br>
	* @return true if type == DNA.
	* @see getType()
	**/
	public boolean isDNA() {
		return(mType==DNA);
		}

	/**
	* Convenience method.
	* <br><br>
	* @return true if type == RNA.
	* @see getType()
	**/
	public boolean isRNA() {
		return(mType==RNA);
		}

	/**
	* Convenience method.
	* <br><br>
	* @return true if type == DNA OR type == RNA.
	* @see getType()
	**/
	public boolean isNucleic() {
		return(isDNA() | isRNA());
		}

	/**
	* Convenience method.
	* <br><br>
	* Sets sequence to PROTEIN.
	**/
	public void setProtein() {
		mType = PROTEIN;
		}

	/**
	* Convenience method.
	* <br><br>
	* Sets sequence to DNA.
	**/
	public void setDNA() {
		mType = DNA;
		}

	/**
	* Convenience method.
	* <br><br>
	* Sets sequence to RNA.
	**/
	public void setRNA() {
		mType = RNA;
		}

	/**
	* Convenience method.
	* <br><br>
	* @return true if degenerate letters are included in the sequence 
	* alphabet.
	**/
	public boolean allowsDegenerate() {
		return(allowDegenerate);
		}
	
	/**
	* Sets allowability of degenerate characters.
	* <br><br>
	* @param b - (true/false)
	**/
	public void allowDegenerate( boolean b ) {
		allowDegenerate = b;
		}
	
	/**
	* Returns the current alphabet.
	* <br><br>
	* @return current alphabet string.
	**/
  	public String getAlphabet() {
		return(alphabet);
		}

	/**
	* Sets UID.
	* <br><br>
	* Can be used to hold an accession number, database ID or alternate
	* sequence name.
	* <br><br>
	* @param s - String containing UID
	**/
	public void setUID(String s) {mUID=s;}

	/**
	* Returns UID
	**/
	public String getUID() {
		return(mUID);
		}

	/**
	* Sets title, often the FASTA header line.
	* <br><br>
	* Can be used to hold database ID, alternate sequence name.
	**/
	public void setTitle(String s) {
		mTitle = s;
		}

	/**
	* Returns title, often the FASTA header line.
	* <br><br>
	* <b>Example:</b><br>
	* <i> String fastaTitle = s.getTitle(); </i>
	**/
	public String getTitle() {
		return(mTitle);
		}

	/** 
	* Returns length of sequence.
	**/
	public int getLength() {
		return(mSequence==null?0:mSequence.length());
		}

	/**
	* Returns checksum value given the current sequence.
	**/
	public int checkSum() {
		return checkSum(mSequence);
		}

	/**
	* Replaces 'T' with 'U', 't' with 'u'.
	**/
	public void DNAtoRNA() {
		if (!isDNA()) return;
		mSequence = DNAtoRNA(mSequence);
		mType = RNA;
		}
	
	/**
	* Replaces 'U' with 'T', 'u' with 't'.
	**/
	public void RNAtoDNA(){
		if (!isRNA()) return;
		mSequence = RNAtoDNA(mSequence);
		mType = DNA;
		}
	
	/**
	* Translates valid nucleic sequence to protein using standard genetic
	* code. Not inteligent handling of other input type.
	* <br><br>
	* See Sequence.codonToAA(String codon).
	**/
	public void nucToProtein() {
		nucToProtein(false);
		}
	
	/**
	* Translates valid nucleic sequence to protein using standard genetic
	* code. Not inteligent handling of other input type.
	* <br><br>
	* See Sequence.codonToAA(String codon).
	* <br><br>
	* @param stopAtStop - if true, translation ends at first stop codon.
	**/
	public void nucToProtein(boolean stopAtStop) {
		if(!isNucleic()) return;
		mSequence = nucToProtein(mSequence, stopAtStop);
		mType = PROTEIN;
		}
	
	/**
	* Converts sequence to its reverse complement.
	**/
	public void revComp() {
		if(!isNucleic()) return;
		mSequence = revComp(mSequence);
		}
	
	/**
	* Reverses sequence.
	**/
	public void reverse() {
		if (mSequence==null) return;
		StringBuffer sb = new StringBuffer(mSequence);
		sb.reverse();
		mSequence = sb.toString();
		}
	
	/**
	* Returns the molwt of the current sequence.
	* <br><br>
	* Characters without a known weight are skipped.
	**/
	public double molwt() {
 		double molwt = 0;
		if (mSequence==null || mSequence.length()==0)
			return(molwt);
		int len, correction=0;
		Double temp;
		Hashtable ht = null;
		if (isProtein()) {
			if (aaWeights == null) loadAAweights();
			ht = aaWeights;
		} else if (isNucleic()) {
			if (naWeights == null) loadNAweights();
			ht = naWeights;
		} else   // type is currently uninitialized!  Return 0
			return(molwt);

        len = mSequence.length();
		for (int count=0; count<len; count++) {
			temp = (Double)ht.get(new Character(Character.toUpperCase(mSequence.charAt(count))));
			if (temp != null) {
				correction++;
				molwt = molwt + temp.doubleValue();
				}
			}
		if (isProtein()) {
			molwt = molwt - (correction -1) * 18.015;
		} else {
			molwt = molwt + (correction -1) * 61.0;
			}
		return(molwt);	
		}

	/**
	* Returns base-pair composition of DNA.
	* <br><br>
	* For nucleic acids <b>only</b>.  Gaps ('-') are ignored; any other
	* non-GC characters in a sequence are counted in the length.
	* <br><br>
	* @return 100 * [(C + G) / length]
	**/
	public double gcPercent( ) {
		double pct = 0.0;
		// Gracefully return for amino acids or null sequence.
		if (isProtein() || mSequence==null) return(pct); 

		int len = mSequence.length();
		if (len==0) return(pct);
		int G = 0, C = 0, base = 0;
		for (int i=0; i<len; i++) {
			base++; // We have a base
			switch (mSequence.charAt(i)) {
				// Gaps are not counted
				case '-'	: base--;
							  break;	
				case 'G'	:
				case 'g'	: G++; break;
				case 'C'	: 
				case 'c'	: C++; break;
				default		: break;
				}
			}

		pct = (C + G) / (double)base * 100;

		return(pct);
	}
	
	/**
	* Returns simplistic Tm of DNA oligomers.
	*<br><br>
	*  2*(A+T)+4*(G+C)+3*N
	**/
	public double simpleTm() {
 		double Tm = 0;
		if (isProtein() || mSequence==null) return(Tm);
		int count, len = mSequence.length();
		if (len==0) return(Tm);
		int A = 0, T = 0, G = 0, C = 0, N = 0, base = 0;
		for (count=0; count<len; count++) {
			base++; // We have a base
			switch (mSequence.charAt(count)) {
				// Gaps are not counted
				case '-'	: base--;
							  break;	
				case 'A'	:
				case 'a'	: A++; break;
				case 'T'	:
				case 't'	:
				case 'U'	:
				case 'u'	: T++; break;
				case 'G'	:
				case 'g'	: G++; break;
				case 'C'	:
				case 'c'	: C++; break;
				case 'N'	: 
				case 'n'	: N++; break;
				default		: break;
				}
			}
		Tm = (2.0 * (A + T)) + (4.0 * (C + G)) + 3.0 * N;
		return(Tm);		
		}

	/**
	* Estimates micrograms per OD for DNA oligomers from single-base
	* extinction coefficients.
	**/
	public double simpleConc() {
 		double Conc = 0;
		if (!isDNA() || mSequence==null) return(Conc);
		int count, len = mSequence.length();
		if (len==0) return(Conc);
		int A = 0, T = 0, G = 0, C = 0, N = 0, base = 0;
		for (count=0; count<len; count++) {
			base++; // We have a base
			switch (mSequence.charAt(count)) {
				// Gaps are not counted
				case '-'	: base--;
							  break;	
				case 'A'	:
				case 'a'	: A++; break;
				case 'T'	:
				case 't'	: T++; break;
				case 'G'	:
				case 'g'	: G++; break;
				case 'C'	:
				case 'c'	: C++; break;
				case 'N'	: 
				case 'n'	: N++; break;
				default		: break;
				}
			}
		double div = A*15400 + C*7400 + G*11500 + T*8700 + N*10750;
		
		double nmol1cm = 1000.0 * ((A * 312.0) + (C * 288.0) + (G * 328.0) + (T * 303.0) + (N * 307.75) - 61);
		
		Conc = 1 / (div/nmol1cm);
		return(Conc);		
		}

	/**
	* Estimates the number of micrograms per OD per cm for DNA using
	* the nearest-neighbor method.
	**/
	public double ugPerOD() { return ugPerOD(COMPLEX); }

	/**
	* Estimates the number of micrograms per OD per cm for DNA.
	* <br><br>
	* Method SIMPLE (1) sums single-base extinction coefficients; any
	* other method uses nearest-neighbor dinucleotide coefficients.
	**/
	public double ugPerOD(int method) {
 		double OD = 0;
		if (!isDNA() || mSequence==null) return(0.0);
		int count, len = mSequence.length();
		if (len==0) return(OD);
		int A = 0, T = 0, G = 0, C = 0, N = 0;
		
		// Load extinction coeficients if they are not yet loaded.
		if (pec==null) {
			loadPEC();
		}
		String dimer = "";
		int pTotal = 0;
		int pCorrection = 0;
		int retval = 0;
		for (count=0; count<len; count++) {
			if (count < len - 1) {
				dimer = mSequence.substring(count, count+2).toUpperCase();
				retval = 
					(pec.get(dimer)==null)?
									0:((Integer)pec.get(dimer)).intValue();
				pTotal = pTotal + retval;
			}
			// Interior bases are counted twice by the dimers
			if (count > 0 && count < len - 1) {
				switch (mSequence.charAt(count)) {
					case 'A'		:
					case 'a'		: pCorrection = pCorrection + 15400;
									  break;
					case 'C'		:
					case 'c'		: pCorrection = pCorrection + 7400;
									  break;
					case 'G'		:
					case 'g'		: pCorrection = pCorrection + 11500;
									  break;
					case 'T'		:
					case 't'		: pCorrection = pCorrection + 8700;
									  break;
					case 'N'		: 
					case 'n'		: pCorrection = pCorrection + 10750;
					}
				}
			
			switch (mSequence.charAt(count)) {
				case 'A'	:
				case 'a'	: A++; break;
				case 'T'	:
				case 't'	: T++; break;
				case 'G'	:
				case 'g'	: G++; break;
				case 'C'	: 
				case 'c'	: C++; break;
				case 'N'	: 
				case 'n'	: N++;
				}
			}

		double div = 0;
		switch (method) {
			case SIMPLE : div = A*15400 + C*7400 + G*11500 + T*8700 + N*10750;
							  break;
			default		: div = (pTotal * 2) - pCorrection;
			}
		double nmol1cm = 1000.0 * ((A * 312.0) + (C * 288.0) + (G * 328.0) + (T * 303.0) + (N * 307.75) - 61);
		OD = 1 / (div/nmol1cm);
		return(OD);		
		}

	private static void loadNAweights() {
		naWeights = new Hashtable(6);
		naWeights.put(new Character('A'), new Double(251.2));
		naWeights.put(new Character('C'), new Double(227.2));
		naWeights.put(new Character('G'), new Double(267.2));
		naWeights.put(new Character('T'), new Double(243.2));
		naWeights.put(new Character('U'), new Double(251.2));
		naWeights.put(new Character('N'), new Double(247.2));
		} 

	private static void loadAAweights() {
		aaWeights = new Hashtable(22);
		aaWeights.put(new Character('A'),new Double( 89.09));
		aaWeights.put(new Character('C'),new Double( 121.15));
		aaWeights.put(new Character('D'),new Double( 133.1));
		aaWeights.put(new Character('E'),new Double( 147.13));
		aaWeights.put(new Character('F'),new Double( 165.19));
		aaWeights.put(new Character('G'),new Double( 75.07));
		aaWeights.put(new Character('H'),new Double( 155.16));
		aaWeights.put(new Character('I'),new Double( 131.17));
		aaWeights.put(new Character('K'),new Double( 146.19));
		aaWeights.put(new Character('L'),new Double( 131.17));
		aaWeights.put(new Character('M'),new Double( 149.21));
		aaWeights.put(new Character('N'),new Double( 132.12));
		aaWeights.put(new Character('P'),new Double( 115.13));
		aaWeights.put(new Character('Q'),new Double( 146.15));
		aaWeights.put(new Character('R'),new Double( 174.2));	
		aaWeights.put(new Character('S'),new Double( 105.09));
		aaWeights.put(new Character('T'),new Double( 119.12));
		aaWeights.put(new Character('V'),new Double( 117.15));
		aaWeights.put(new Character('W'),new Double( 204.23));
		aaWeights.put(new Character('Y'),new Double( 181.19));
		aaWeights.put(new Character('B'),new Double( 132.61));// Average D/N
		aaWeights.put(new Character('Z'),new Double( 146.64));// Average E/Q
		}

	private static void loadPEC() {
		pec = new Hashtable(20);
		
		// Dinucleotide extinction coefficients
		pec.put("AA", 13700);
		pec.put("AC", 10600);
		pec.put("AG", 12500);
		pec.put("AT", 11400);
		pec.put("AN", 12050);
		pec.put("CA", 10600);
		pec.put("CC", 7300);
		pec.put("CG", 9000);
		pec.put("CT", 7600);
		pec.put("CN", 8625);
		pec.put("GA", 12600);
		pec.put("GC", 8800);
		pec.put("GG", 10800);
		pec.put("GT", 10000);
		pec.put("GN", 10550);
		pec.put("TA", 11700);
		pec.put("TC", 8100);
		pec.put("TG", 9500);
		pec.put("TT", 8400);
		pec.put("TN", 9425);
		pec.put("NA", 12150);
		pec.put("NC", 8700);
		pec.put("NG", 10450);
		pec.put("NT", 9350);
		pec.put("NN", 10162);
		}

	////////////// STATIC METHODS BEGIN --------------

	/**
	* Returns the checksum of a sequence.
	**/
	public static int checkSum(String sequence) {
		if (sequence == null) 
			return(0);

		int check = 0;
		int sum = 0;
		char[] charray = sequence.toCharArray();
		int len = charray.length;
		for (int i=0; i<len; i++) {
			check++;
			sum = sum + (check * Character.toUpperCase(charray[i]));
			if (check == 57) check = 0;
			}
		return(sum % 10000);
		}

	/**
	* Returns one-letter amino acid code for a passed triplet.
	* <br><br>
	* Will translate unambiguous triplets.
	* <br><br>
	* returns 'X' for masked aa.
	**/
  	public static char codonToAA (String in) {
		if(in.length()!=3) return('X');
		String in2=in.toUpperCase();
		char[] returnAA={1,14,2,13,0,0,4,11,0,0,12,0,3,15,0,0,0,5,6,8,8,7,9,15,10,0};
		
		int[][] valtable={{0,16,32,48,0},{0,4,8,12,0},{0,1,2,3,0}};
		
		int[] baseBits={8,2,1,4};
		
		int[] digtable=new int[]{0,0,0};
		
		String alphabet="TCAGU";
		String aminoAcids = "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";
		int base=0;
		// Look in table for aa
		for(int i=0; i<3; i++) {
			int dig;
			if((dig=alphabet.indexOf(in2.charAt(i)))>-1) {
				base+=valtable[i][dig];
			} else {
				base+=65;
			}
		}
		char amino_acid;
		// The base value is not in the AA table
		// We have an ambiguous code that must be compared to the AA table
		if(base>64) {
			amino_acid = 'X';
			digtable[0]=returnAA[(in2.charAt(0)-'A')];
			digtable[1]=returnAA[(in2.charAt(1)-'A')];
			digtable[2]=returnAA[(in2.charAt(2)-'A')];
			int rVal=0;
				p2:
				for(int i1=0; i1<=3; i1++) {
					if((baseBits[i1]&digtable[0])==0) continue;
					for(int i2=0; i2<=3; i2++) {
						if((baseBits[i2]&digtable[1])==0) continue;
						for(int i3=0; i3<=3; i3++) {
							if((baseBits[i3]&digtable[2])==0) continue;
							rVal++;
							int val=valtable[0][i1]+valtable[1][i2]+valtable[2][i3];
							if(rVal==1) {
								amino_acid=aminoAcids.charAt(val);
							} else if(amino_acid!=aminoAcids.charAt(val)) {
								amino_acid = 'X';
								break p2;
							}
						}
					}
					}
				if(amino_acid=='X') {
					if(in2.equalsIgnoreCase("")) amino_acid='L';
					if(in2.equalsIgnoreCase("")) amino_acid='R';
					if(in2.equalsIgnoreCase("")) return('S');
				}
				return(amino_acid);
		}
		amino_acid=aminoAcids.charAt(base);
		return(amino_acid);
		}

	/**
	* Returns 3-letter amino acid symbol for passed one-letter aa symbol.
	* <br><br>
	* Returns "???" for J, O, U and X, and "***" for non-letters.
	**/
	public static String oneToThree(char aa) {
		String[] aa3 = {
		"Ala","Asx","Cys","Asp",
		"Glu","Phe","Gly","His",
		"Ile","???","Lys","Leu",
		"Met","Asn","???","Pro",
		"Gln","Arg","Ser","Thr",
		"???","Val","Trp","???",
		"Tyr","Glx","***"};

		int pos = 26;
		if (Character.isLetter(aa))
			if (Character.isLowerCase(aa))
				pos = aa - 'a';
			else
				pos = aa - 'A';
		// end if
		String three;
		three = aa3[pos];
		return(three);
		}

	/**
	* Returns triplet-broken sequence as single string.
	* <br><br>
	* <b>Example:</b><br>
	* <i> Sequence = "MAAVTLATSD" <br>
	* returns: "MAA VTL ATS D"
	**/
	public static String makeTriplets(String sequence) {
		StringBuffer buffer = new StringBuffer(sequence.length() * 3);
		for (int count=0; count<sequence.length(); count++) {
			buffer.append(sequence.charAt(count));
			if ((count+1) % 3 == 0)
				buffer.append(" ");
			// end if
			}
		return(buffer.toString());
		}

	/**
	* Returns 3-letter sequence as single string.
	**/
	public static String makeVerboseProtein(String sequence) {
		StringBuffer buffer = new StringBuffer(sequence.length() * 3);
		for (int count=0; count<sequence.length(); count++)
			buffer.append(oneToThree(sequence.charAt(count)));
		// end for
		return(buffer.toString());
		}

	/**
	* Returns single letter sequence as single string with each letter
	* surrounded by spaces.
	**/
	public static String makeSparseProtein(String sequence) {
		StringBuffer buffer = new StringBuffer(sequence.length() * 3);
		for (int count=0; count<sequence.length(); count++)
			buffer.append(" ").append(sequence.charAt(count)).append(" ");
		// end for
		return(buffer.toString());
		}
	
	/**
	* Returns sequence string with all occurences of 'T' replaced with 'U',
	* and 't' with 'u'.
	**/
	public static String DNAtoRNA(String sequence) {
		if (sequence==null) return(null);
		char[] charray = sequence.toCharArray();
		for (int i=0; i<charray.length; i++) {
			if (charray[i]=='T') charray[i]='U';
			if (charray[i]=='t') charray[i]='u';
			}
		String s = new String(charray);
		return(s);
		}
	
	/**
	* Returns sequence string with all occurences of 'U' replaced with 'T',
	* and 'u' with 't'.
	**/
	public static String RNAtoDNA(String sequence) {
		if (sequence==null) return(null);
		char[] charray = sequence.toCharArray();
		for (int i=0; i<charray.length; i++) {
			if (charray[i]=='U') charray[i]='T';
			if (charray[i]=='u') charray[i]='t';
			}
		String s = new String(charray);
		return(s);
		}

	/**  
	* Returns an intelligent guess of sequence type based only on input
	* string.  Not intended for use on ambiguous sequences.
	* <br><br>
	* <b>Example:</b><br>
	* <i> =guessType("Akp"); // = PROTEIN <br>
	* =guessType("acgtattu"); // = DNA </i>
	**/
	public static int guessType(String sequence) {
		if (sequence==null) return(DNA);

		int count = 0, len =0, A = 0, C = 0, G = 0, T = 0, U = 0;
		len = sequence.length();
		if (len==0) return(DNA);
		int total = 0;
		for (count=0; count<len; count++) {
			total++; // We have a char
			switch (sequence.charAt(count)) {
				// Gaps are not counted
				case '-'	: total--;
							  break;	
				case 'A'	:
				case 'a'	: A++; break;
				case 'T'	: T++; break;
				case 't'	: T++; break;
				case 'U'	: U++; break;
				case 'u'	: U++; break;
				case 'G'	: G++; break;
				case 'g'	: G++; break;
				case 'C'	: C++; break;
				case 'c'	: C++; break;
				// A base with a n is excluded from the count.
				case 'n'	: 
				case 'N'	: total--;
				default		: break;
				}
			}
		try {
			if ( ((A+C+G+T+U)*100)/total <= 85)
				return(PROTEIN);
		} catch(Exception e) { return(DNA); }
		
		if (T > U) return(DNA);
		return(RNA);
	}

	/**
	* Returns reverse complement of sequence.
	* <br><br>
	* Conservative handling of ambiguous operators.
	**/
	public static String revComp(String sequence){
		if (sequence==null) return(null);
		int ntotype = guessType(sequence);
		if (ntotype == PROTEIN) return(sequence);
		char c1;
		char[] charray = sequence.toCharArray();
		int len = charray.length;
		for (int i=0; i<(len+1)/2; i++) {
			c1 = compBase(charray[i]);
			charray[i] = compBase(charray[len-i-1]);
			charray[len-i-1] = c1;
			}
		String s = new String(charray);
		if (ntotype == RNA)
			s = DNAtoRNA(s);
		return(s);
		}

	/**
	* Returns translated protein.
	* <br><br>
	* Not intelligent handling of non-nucleic sequence.
	* <br><br>
	* See: Sequence.nucToProtein(String s, boolean stopAtStop )
	* <br>
	* See: Sequence.codonToAA(String codon).
	**/
	public static String nucToProtein(String sequence) {
		return(nucToProtein(sequence, false));
		}

	/**
	* Returns translated protein.
	* <br><br>
	* Not intelligent handling of non-nucleic sequence.
	* <br><br>
	* @param stopAtStop - if true, translation ends at first stop codon.
	* <br><br>
	* See: Sequence.codonToAA(String codon).
	**/
 	public static String nucToProtein(String sequence, boolean stopAtStop) {
		if(sequence==null) return(null);
		char[] nuc = sequence.toCharArray();
		int len = nuc.length;
		StringBuffer buffer = new StringBuffer(len / 3);
		for (int count=0; count<=(len-3); count+=3) {
			buffer.append(codonToAA(sequence.substring(count, count+3)));
			if (buffer.charAt(buffer.length() - 1) == '*') {
				if (stopAtStop)
					break;
				else
					buffer.setCharAt(buffer.length() - 1, '*');
				// end if
				}
			}
		return(buffer.toString());
		}

	public static int[] toBinary(String res) {
		int[] digtable = new int[res.length()];
		char[] c = res.toUpperCase().toCharArray();
		for (int i=0; i<c.length; i++) {
			switch (c[i]) {
				case 'A'	: digtable[i]=1;
							  break;
				case 'C'	: digtable[i]=2;
							  break;
				case 'M'	: digtable[i]=3;
							  break;
				case 'G'	: digtable[i]=4;
							  break;
				case 'R'	: digtable[i]=5;
							  break;
				case 'S'	: digtable[i]=6;
							  break;
				case 'V'	: digtable[i]=7;
							  break;
				case 'T'	: 
				case 'U'	: digtable[i]=8;
							  break;
				case 'W'	: digtable[i]=9;
							  break;
				case 'Y'	: digtable[i]=10;
							  break;
				case 'H'	: digtable[i]=11;
							  break;
				case 'K'	: digtable[i]=12;
							  break;
				case 'D'	: digtable[i]=13;
							  break;
				case 'B'	: digtable[i]=14;
							  break;
				case 'N'	: 
				case 'X'	: digtable[i]=15;
							  break;
				default		: digtable[i]=0;
				}
			}
		return(digtable);
		}
	
	public static char compBase(char c1) {
	 char[] localarray = {'T','V','G','H','E','F','C','D','I','J','M','L','K',
	 		'N','O','P','Q','Y','S','A','A','B','W','X','R','Z'};
	 char returnC1 = c1;
	 if(Character.isLetter(c1)) {
	 	returnC1 = (Character.isLowerCase(c1)) ?
	 				(char)(localarray[c1-'a'] + 32) :
					localarray[c1-'A'];
		}
	 return ((Character.isLowerCase(c1)) ? 
	   		 Character.toLowerCase(returnC1) : returnC1);
	}

	}
