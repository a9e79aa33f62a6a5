package com.rentalix.sa.digest;

import com.rentalix.Sequence;

import java.util.Vector;

public class Digest {
  /**
   * Maps each 4-bit base code to its complement by reversing the bit order, e.g. 0x01 becomes 0x08
   * and 0x03 becomes 0x0c.
   */
  private static final int[] revcomp = { 
    0x00, 0x08, 0x04, 0x0c, 
    0x02, 0x0a, 0x06, 0x0e, 
    0x01, 0x09, 0x05, 0x0d,
    0x03, 0x0b, 0x07, 0x0f 
  };

  private Vector     inUseEnzymes = null;
  private Sequence   sequence     = null;
  private int[]      binarySequence = null;  // bit-coded sequence for fast pattern search
  private Vector     cutters, uniqueCutters, nonCutters;
  private Vector     allCutters;
  private int        maxCuts = 0;

  public Digest() {
  }
  
  public Digest(Sequence s, Vector enzymes) {
    setSequence(s);
    setEnzymes(enzymes);
  }

  // returns length of the indexed sequence, 0 if none
  public int getSeqLength() {
    // One bit-coded entry per base, so the array length is the sequence length.
    return (binarySequence != null ? binarySequence.length : 0);
  }

  // returns the largest number of cuts made by a single enzyme in this digestion
  public int getMaxCuts() {
    return maxCuts;
  }
  
  /**
   * Set the enzymes used by this Digest.
   * @param enzymes a Vector of Enzyme objects.
   */
  public void setEnzymes(Vector enzymes) {
    this.inUseEnzymes = enzymes;
  }

  public Vector getEnzymes() {
    return this.inUseEnzymes;
  }

  /**
   * Set the sequence for this Digest.
   * @param s a Sequence object.
   */
  public void setSequence(Sequence s) {
    this.sequence = s;
    this.binarySequence = Sequence.toBinary(s.getSequence());            
  }

  /**
   * Return the Sequence object for this digest.
   * @return sequence Sequence object.
   */
  public Sequence getSequence() {
    return this.sequence;
  }
  
  /**
   * Perform the digest.  
   * Returns false if no enzymes are set.
   */
  private boolean digest() {
    maxCuts = 0;

    cutters = new Vector();
    uniqueCutters = new Vector();
    allCutters = new Vector();
    nonCutters = new Vector();
    
    Vector digestEnzymes = getEnzymes();
    if(digestEnzymes == null) return false;
    
    for (Enzyme e : (Vector<Enzyme>)digestEnzymes) {
      EnzymeCuts c = findCuts(e);
      int cutCount = c.getCutCount();
      // maxCuts is the highest cut count of any enzyme and sets the number of count groups that
      // the reports print.
      maxCuts = cutCount > maxCuts ? cutCount : maxCuts;
      
      switch (cutCount) {
      case 0:
        nonCutters.addElement(c);
        break;
      case 1:
        uniqueCutters.addElement(c);
        cutters.addElement(c);
        break;
      default:
        cutters.addElement(c);
        break;
      }
      // Every enzyme goes into allCutters, including enzymes that do not cut; cutters holds only
      // those with at least one cut.
      allCutters.addElement(c);
    }
    
    return true;
  }
  
  public Vector getCutters() {
    return cutters;
  }
  
  public Vector getAllCutters() {
    return allCutters;
  }
  
  public Vector getUniqueCutters() {
    return uniqueCutters;
  }

  public Vector getNonCutters() {
    return nonCutters;
  }

  private EnzymeCuts findCuts(Enzyme e) {
    EnzymeCuts cuts = new EnzymeCuts(e);
    int[] p = e.getPattern();

    findPatternForward(p, e.getForwardOffset(), cuts);

    // A palindromic site reads the same on both strands, so the forward scan has found it already.
    if (!isPalindrome(p)) findPatternReverse(p, e.getReverseOffset(), cuts);

    return cuts;
  }

  private void findPatternForward(int[] p, int offset, EnzymeCuts cuts) {
    int i, patternLen = p.length, pi = 0;
    int seqLen = binarySequence.length;

    for (i = 0; i < seqLen; i++) {
      // Bitwise AND matches the ambiguity codes: a base matches if its bits overlap the pattern
      // bits at that position.
      if ((binarySequence[i] & p[pi]) != 0) {
        pi++;
        if (pi == patternLen) {
          // The match ends at i, so the pattern starts patternLen-1 positions earlier.
          int at  = i - patternLen + 1;
          int cut = at + offset;
          // A cut at position 0 or past the end would leave no fragment, so only cuts strictly
          // inside the sequence are recorded.
          if (cut > 0 && cut < binarySequence.length) {
            cuts.addCutSite(at, cut);
          }
          pi = 0;
          // Goes back to the position after the match start, so overlapping matches are found too.
          i = i - patternLen + 1;
        }
      } else {
        // A mismatch restarts the scan one base past where this partial match began.
        i = i - pi;
        pi = 0;
      }
    }
  }

  private void findPatternReverse(int[] p, int offset, EnzymeCuts cuts) {
    int i, patternLen = p.length, pi = 0;
    
    for (i = binarySequence.length - 1; i >= 0; i--) {
      // The reverse strand is read by complementing the bases while walking backwards, so the same
      // pattern array serves both strands.
      if ((revcomp[binarySequence[i]] & p[pi]) != 0) {
        pi++;
        if (pi == patternLen) {
          // On this strand the match ends at i, and the position recorded for the match is i; the
          // reverse offset counts the site's bases after the cut, which lie left of it here.
          int at = i;
          int cut = at + offset;
          if (cut > 0 && cut < binarySequence.length) {
            cuts.addCutSite(at, cut);
          }
          pi = 0;
          i = i + patternLen - 1;
        }
      } else {
        i = i + pi;
        pi = 0;
      }
    }
  }

  private boolean isPalindrome(int[] p) {
    for (int i = 0; i < p.length; i++) {
      if (p[i] != revcomp[p[p.length - 1 - i]]) return false;
    }
    return true;
  }

  public void doDigest() {
    // Does nothing until both enzymes and a sequence are set, so the cutter Vectors stay null
    // until then.
    if (this.inUseEnzymes == null) return;
    if (this.binarySequence == null) return;
    
    digest();    
  }


}
