/*
 * Writes a sequence in EMBL style: an ID line with codeword, type and length, an optional DE
 * title, date and SQ lines, then the bases indented five spaces in space-separated blocks of 10,
 * 60 per line, closed by //.
 */
package com.rentalix.sa.format;

/**
  EMBL sequence format class.
  
 */
public class EMBL extends SequenceFormatter	{
	
	public EMBL() {
		mLineSize = 60;
		mBlockSize = 10;
	}

	@Override
    public StringBuffer allocate() {
		int len = mSequence.length();
		// Only a starting size for the buffer, which grows as needed; 100 bases give 100 + 20 + 10
		// + 120 = 250.
		int capacity = len
						+ 10 * (len / 50)
						+ (len / 10)
						+ 120; // fudge
		return new StringBuffer(capacity);
	}
	
	@Override
	protected void formatHeader() {
			
		mFormatted.append("ID   ");
		mFormatted.append((mCodeword != null) ? mCodeword : UNTITLED);
		mFormatted.append(" unannotated; ");
		mFormatted.append(mIsProtein ? "PROTEIN; " : "DNA; ");
		mFormatted.append(mSequence.length());
		mFormatted.append(mIsProtein ? " AA.\n" : " BP.\n");
		
		if (mTitle != null) {		
			mFormatted.append("DE   "+ mTitle + '\n');
		}
		
		mFormatted.append("XX\nDT   ").append(formatTime("dd-MMM-yyyy HH:mm") + '\n');
		mFormatted.append("XX\n");			
		mFormatted.append("SQ   Sequence    ").append(mSequence.length());
		mFormatted.append(mIsProtein ? " AA;\n" : " BP;\n");
	}
	
	/*
	 Every line starts with five spaces, bases are written in blocks.
	 */    
	@Override
	protected void formatSequence() {
		
		mFormatted.append("     ");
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
				mFormatted.append('\n').append("     ");
				nline = 0;
				// Resetting the block count at each line break keeps blocks aligned to line
				// starts.
				nblock = 0;
			}
		}
		
	}
	
	@Override
	protected void formatEnding() {
		mFormatted.append("\n//\n");
	}
	
}
