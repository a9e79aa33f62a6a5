package com.rentalix.sa.digest;

/**
 * A panel showing one view of a digest; it is told when the digest
 * or the sequence selection changes, and can print or save its content.
 */
public interface DigestAnalysisPanel  {
  /**
   * selection may be null, which means there is no selection.
   */
  public void selectionChanged(int[] selection);
  public void digestChanged(Digest digest);
  public void printPanel();
  public void savePanel();

}
