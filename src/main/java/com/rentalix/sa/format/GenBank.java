package com.rentalix.sa.format;

import com.rentalix.F;

/** Formats an AA or DNA sequence in GenBank format
   
<PRE>
Example:
----------------------------------------------
LOCUS       GNW463                  3687 bp    DNA             UNA   11-SEP-94
DEFINITION  Human putative transcription factor mRNA from chromosome 4 using
            96D11 for gene identification.
ACCESSION   U44249
KEYWORDS    .
SOURCE      human.
  ORGANISM  Homo sapiens
FEATURES             Location/Qualifiers

ORIGIN
        1 AAAAGAAAAA AAGAATGTAA GCTGCCGCTC ATAAAGTGAA CAAGGGAGCA GCCGACCACC
       61 ACCACCACAT TAAATACCAA GACACAACTT AGAAAAGAGT ATGACAAATA CCTTAAAACA
...
</PRE>

*/
public class GenBank extends SequenceFormatter {

public GenBank(){ 
  mLineSize  = 60;
  mBlockSize = 10;
}

public StringBuffer allocate(){
  int length = mSequence.length();
  // Capacity is only a hint for StringBuffer, which grows as needed; for 3687 residues it reserves
  // 3687 + 730 + 368 + 120 = 4905 characters.
  return new StringBuffer(length + 10 * (length/50) + length/10 + 120);
}

protected void formatHeader(){
  mFormatted.append("LOCUS       ");
  mFormatted.append(mCodeword != null ? mCodeword : UNTITLED);
  mFormatted.append("         ");
  mFormatted.append(mSequence.length());
  mFormatted.append(mIsProtein ? " aa" : " bp");
  mFormatted.append("        XXX   UPDATED  ")
            .append(formatTime("dd-MMM-yyyy HH:mm")+'\n');
  if (mTitle != null){ 
    mFormatted.append("DEFINITION  "+mTitle+'\n');
  }
  mFormatted.append("ORIGIN\n");
}

/**
 * Each output line starts with a 9-wide position and a space; after 60 residues, i is the 0-based
 * index of residue 60, so i + 2 gives 61 for the next line.
 */
protected void formatSequence(){
  mFormatted.append("        1 ");
  
  char[] seq = mSequence.toCharArray();
  int lineLength  = 0;
  int blockLength = 0;

  for(int i = 0 ; i < seq.length ; i++){
    mFormatted.append(seq[i]);
    lineLength++;
    blockLength++;
    // The block check runs before the line check, so the tenth block of a line gets its space
    // before the newline.
    if (blockLength == mBlockSize){
      mFormatted.append(' ');
      blockLength = 0;
    }
    if (lineLength == mLineSize){
      mFormatted.append("\n");
      // A trailing partial line gets no newline here; formatEnding supplies it. A sequence whose
      // length is an exact multiple of 60 ends with a numbered but empty line.
      mFormatted.append(F.f(i + 2, 9)).append(' ');
      lineLength = 0;
      blockLength = 0;
    }
  }
}

protected void formatEnding(){
  mFormatted.append("\n//\n");
}

}
