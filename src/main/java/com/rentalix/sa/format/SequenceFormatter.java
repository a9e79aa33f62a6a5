/*
 * Turns a sequence string into the text of a file format, with each subclass supplying the layout.
 * format() asks the subclass for a presized buffer, then appends header, sequence body and ending
 * in that fixed order and returns the text. Callers set the codeword, title, sequence and protein
 * flag first; subclasses read these fields plus the line and block sizes their constructors set.
 */
package com.rentalix.sa.format;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Abstract base class for generating various file formats.
*/
public abstract class SequenceFormatter {

  public static final String UNTITLED = "UNTITLED";

  double molwt;
  StringBuffer mFormatted;
  protected String mCodeword;
  protected String mSequence;
  protected String mTitle;
  boolean mIsProtein;
  int mLineSize;
  int mBlockSize;

public SequenceFormatter(){
  // Every formatter starts out as nucleotide, so a protein needs isProtein(true) before format().
  isProtein(false);
}

public void setCodeword(String codeword){
   // Empty and null codewords both become null, which lets subclasses test one case and fall back
   // to UNTITLED.
   if (codeword != null && codeword.length() > 0){
      mCodeword = codeword;
   } 
   else {
      mCodeword = null;
   }
}

public void setTitle(String title){
  if (title != null && title.length() > 0){
      mTitle = title;
  } 
  else {
      mTitle = null;
  }
}

public void setSequence(String seq){ mSequence = seq; } 
public void isProtein(boolean isProtein){ mIsProtein = isProtein; }
public void setMolWt(double molwt){ this.molwt = molwt; }

/**
 * The sequence must be set before this call because allocate() reads its length; the buffer field
 * is replaced on each call.
 */
public String format(){
   mFormatted = allocate();
   formatHeader();
   formatSequence();
   formatEnding(); 
   return mFormatted.toString();
}

protected abstract StringBuffer allocate();
protected abstract void formatHeader();
protected abstract void formatSequence();
protected abstract void formatEnding();

/** Position-weighted checksum of the sequence; the weight cycles every 57 characters.
*/
protected int checkSum(String seq){

    int addCount = 0;
    int sumTotal = 0;
    char[] seqarray = seq.toUpperCase().toCharArray();
    int seqLength = seqarray.length;
    
    // Example for "AC": weights 1 and 2 give 1*65 + 2*67 = 199; the 58th character starts again at
    // weight 1.
    for(int i = 0 ; i < seqLength; i++){
        addCount = addCount + 1; // 1 origin
        // Weights multiply the upper-case character code, so 'A' and 'a' give the same sum.
        sumTotal = sumTotal + addCount * seqarray[i];
        if (addCount == 57) {
            addCount = 0;
        }
    }
    
    return sumTotal % 10000;
}

protected String formatTime(final String format){
  return new SimpleDateFormat(format).format(new Date()); 
}

}
