package com.rentalix.sa.format;

import org.apache.commons.lang.StringUtils;

/**
  FASTA sequence format class.
  
 */
public class FASTA extends SequenceFormatter	{

	public FASTA() {
		mBlockSize = 50;
		mLineSize = 50;
	}
	
	@Override
	protected StringBuffer allocate() {
		int len = mSequence.length();
		// Fasta requires one char per base in sequence format,
		// plus a char for every 60 bases, plus the header slush
		int capacity = len + len/60 + len / 10 + 60;
		
		return new StringBuffer(capacity);
	}
	
	/*
	 > X56734S1 Trifolium repens mRNA for non-cyanogenic beta-glucosidase (clone pWClbg26)
	 */
	@Override
	protected void formatHeader() {
		mFormatted.append('>');
		
		
		mCodeword = (mCodeword != null) ? mCodeword : UNTITLED;
		
		// Drop everything from the first parenthesis on
		mCodeword = StringUtils.substringBefore(mCodeword,"(");
		mCodeword = mCodeword.trim();
		// Make spaces into underlines
		mCodeword = mCodeword.replace(' ', '_');

		mFormatted.append(mCodeword);
		
		mFormatted.append(' ').append(mTitle != null ? mTitle : "");
		mFormatted.append('\n');
	}
	

	@Override
	protected void formatSequence() {
		
		char [] bases = mSequence.toCharArray();
		int nline = 0, nblock = 0;

		for (int ii = 0; ii < bases.length; ii++ ) {
			mFormatted.append(bases[ii]);
			nline++;
			nblock++;
			// The block count has no effect, because FASTA inserts no block spaces; lines break
			// every 50 residues.
			if (nblock == mBlockSize) {
				nblock = 0;
			}
			
			if (nline == mLineSize) {
				mFormatted.append('\n');
				nline = 0;
				nblock = 0;
			}
		}
		
	}
	
	@Override
	protected void formatEnding() {
		// "*" terminates the sequence after the last residue line.
		mFormatted.append("*\n");
	}
	
}
