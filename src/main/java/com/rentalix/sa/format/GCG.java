/*
 * Writes a sequence in GCG style: an optional title line, a line with codeword, length, date and
 * checksum ended by " ..", then the bases in blocks of 10, 50 per line, each line led by the
 * number of its first base.
 */
package com.rentalix.sa.format;

import com.rentalix.F;

/**
  GCG sequence format class.
  
 */ 
public class GCG extends SequenceFormatter	{
	
	public GCG() {
		mLineSize = 50;
		mBlockSize = 10;
	}

	/*
	 * Format
	 * >X56734S1 Trifolium repens mRNA for non-cyanogenic beta-glucosidase (clone pWClbg26)
	 X56734.Seg  Length: 2504  Type: N  Check: 2143  ..
	 */
	@Override
	public StringBuffer allocate() {
		int len = mSequence.length();

		int capacity = len + 10 * (len / 50) + len / 10 + 120;
		
		return new StringBuffer(capacity);
	}
	
	@Override
	protected void formatHeader() {
		if (mTitle != null) {		
			mFormatted.append(mTitle +  "\n");
		}
		mFormatted.append((mCodeword != null) ? mCodeword : UNTITLED);
		mFormatted.append(" Length: " + mSequence.length() + "  ");
		mFormatted.append(formatTime("EEEE, MMM dd, yyyy") + "  ");
		mFormatted.append("Check: ");
		mFormatted.append(checkSum(mSequence));
		mFormatted.append(" ..\n");			
	}
	
	

	@Override
	protected void formatSequence() {

		mFormatted.append("        1 ");
		char [] bases = mSequence.toCharArray();
		int nline = 0, nblock = 0;

		for (int ii = 0; ii < bases.length; ii++ ) {
	
			mFormatted.append(bases[ii]);
			nline++;
			nblock++;
			if (nblock == mBlockSize) {
				mFormatted.append(" ");
				nblock = 0;
			}
			
			if (nline == mLineSize) {
				mFormatted.append('\n');
				// ii is the zero-based index of the line's last base, so ii+2 is the next base's
				// one-based number: after 50 bases ii is 49 and the next line starts at 51, at
				// width 9 like the first line's prefix.
				mFormatted.append(F.f(ii+2,9)).append(' ');
				nline = 0;
				nblock = 0;
			}
		}
		
	}
	
	@Override
	protected void formatEnding() {
	}

}
