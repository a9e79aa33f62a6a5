package com.rentalix.sa.format;

/** Formats an AA or DNA sequence in raw format, a newline added every 80 characters.
*/
public class Raw extends SequenceFormatter {

public Raw(){ 
   mBlockSize = 80;
   mLineSize  = 80;
}

public StringBuffer allocate(){
   // For 200 residues this reserves 202 characters, one per full 80-character line.
   return new StringBuffer(mSequence.length() + mSequence.length()/80);
}

protected void formatHeader(){ }

/**
 * Breaks the sequence into 80-character lines with no spacing or numbering; mBlockSize is set but
 * never used here.
 */
protected void formatSequence(){
  
  char[] seq = mSequence.toCharArray();
  int lineLength  = 0;

  for(int i = 0 ; i < seq.length ; i++){
    mFormatted.append(seq[i]);
    lineLength++;
    if (lineLength == mLineSize){
      mFormatted.append('\n');
      lineLength = 0;
    }
  }
}
 
protected void formatEnding(){ }

}
