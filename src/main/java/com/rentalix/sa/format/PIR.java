package com.rentalix.sa.format;

/** Formats an AA or DNA sequence in PIR/NBRf format
   
<PRE>
The codeword on the first line, is prepended with either a
P1 or DL attribute.

By NBRf convention, P1 is used for protein sequences and DL is used for DNA.

Example:
----------------------------------------------
>P1;1crn
crambin (1crn) turnip crinkle virus
SSDPATYCCNQQCCPRRNCPPSCGVNCQLHGECIEGSRGGQICPKTCEVNGVPLSLLMN
......
</PRE>
*/
public class PIR extends SequenceFormatter {

public PIR(){ 
   mLineSize  = 60;
   mBlockSize = 10;
}

public StringBuffer allocate(){
   int length = mSequence.length();
   return new StringBuffer(length + length/60 + length/10 + 60);
}

protected void formatHeader(){
   mFormatted.append(mIsProtein ? ">P1;" : ">DL;");
   mFormatted.append(mCodeword != null ? mCodeword : UNTITLED).append('\n');
   mFormatted.append(mTitle    != null ? mTitle    : "Untitled").append('\n');
}

/**
 * Writes residues in groups of mBlockSize separated by spaces, with a newline every mLineSize
 * residues and no position numbers.
 */
protected void formatSequence(){
  
  char[] seq = mSequence.toCharArray();
  int lineLength  = 0;
  int blockLength = 0;

  for(int i = 0 ; i < seq.length ; i++){
    mFormatted.append(seq[i]);
    lineLength++;
    blockLength++;
    if (blockLength == mBlockSize){
      mFormatted.append(" ");
      blockLength = 0;
    }
    // Both counters reset here so every line starts a fresh block even if the line size were not a
    // multiple of the block size.
    if (lineLength == mLineSize){
      mFormatted.append("\n");
      lineLength = 0;
      blockLength = 0;
    }
  }
}

/**
 * The asterisk terminator follows the last residue directly, on the same line unless the sequence
 * length is a multiple of 60.
 */
protected void formatEnding(){
   mFormatted.append("*\n");
}

}
