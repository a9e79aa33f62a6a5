package com.rentalix.sa.format;

import com.rentalix.F;

/**
  CODATA sequence format class.
 */
public class CODATA extends SequenceFormatter	{

	public CODATA() {
		mLineSize = 30;
		mBlockSize = 1;
	}
	
	/*
	 Format  
	ENTRY      GH3_VIGAC               Type: Protein
	TITLE      Auxin-induced indole-3-acetate-amido synthetases GH3.5
	DATE       27-Jun-1997 12:16
	SUMMARY    #Molecular-weight: 47,493.  #Length: 436
	           #Checksum: 4385
	SEQUENCE
	                   5        10        15        20        25        30
	      1  M V E S E I W F F G L E N G I G V D H D N F F V D S G A S L I L K G
	 */
	
	@Override
    public StringBuffer allocate() {
		int len = mSequence.length();
		// Codata requires two chars per base,
		// plus ten chars for every line of 30, plus the header slush
		int capacity = (2*len) + 10*(len/30) + 120;
		return new StringBuffer(capacity);
	}
	
	@Override
	protected void formatHeader() {
		mFormatted.append("ENTRY    ");
		mFormatted.append((mCodeword != null) ? mCodeword : UNTITLED);
		mFormatted.append("   #Type ");
		mFormatted.append(mIsProtein ? "Protein\n" : "dna linear\n");
		
		if (mTitle != null) {		
			mFormatted.append("TITLE    "+ mTitle + '\n');
		}
		
		mFormatted.append("DATE     ").append(formatTime("dd-MMM-yyyy HH:mm") + '\n');
		mFormatted.append("SUMMARY  #Molecular-weight ");
		mFormatted.append(F.f(molwt,4,2,F.STRING_THOUSANDS));		
		mFormatted.append("   ");
		mFormatted.append("#Length ").append(mSequence.length());
		mFormatted.append("  #Checksum ").append(checkSum(mSequence)).append('\n');
		mFormatted.append("SEQUENCE\n");
	}
	/*
	                                    10        15        20        25        30
	     361  D V G K G R D L S S V A D D A H V P F M G T V Y I C L V K A P V S A
	 */
	@Override
	protected void formatSequence() {
		int nline = 0, nchar = 0;
		// A fixed ruler over the 30 residue columns, and the first line's number 1, are written
		// before the loop.
		mFormatted.append("                5        10        15        20        25        30\n");
		mFormatted.append("      1 ");
		char [] bases = mSequence.toCharArray();
		
		for (int ii = 0; ii < bases.length; ii++ ) {
			mFormatted.append(bases[ii]);
			nline++;
			// A space follows each residue except the last on a line, which is followed by the
			// newline.
			if (nline < mLineSize) mFormatted.append(' ');
			if (nline == mLineSize) {
				// ii+2 is the 1-based number of the next residue, because ii is 0-based and the
				// line has just ended. After 30 residues the next line is numbered 31.
				mFormatted.append('\n').append(F.f(ii+2, 7)).append(' ');
				nline = 0;
			}
		}
	}
	
	@Override
	protected void formatEnding() {
		mFormatted.append("\n//\n");
	}
	
}
