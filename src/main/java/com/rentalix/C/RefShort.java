package com.rentalix.C;

 /**
  * Short reference.
  * The <code>RefShort</code> class provides a wrapper for a
  * <code>short</code> value.  It can be used to reference
  * the wrapped value from within a subordinate object such
  * as inside a thread or when calling pass by reference
  * functions.
  *
  */

public class RefShort {

  /** short value */
  private short theValue;

  /**
   * Creates an empty reference to a <code>short</code>.
   *
   */
  public RefShort( ) {
    // The cast is needed because a plain 0 literal is an int and would not match the short
    // constructor.
    this( (short)0 );
  }
  
  /**
   * Creates a reference to a <code>short</code> initialized
   * with the specified value.
   */
  public RefShort( short theValue ) {
    // Routes through setValue so construction and later updates store the value the same way.
    setValue(theValue);
  }

  /**
   * Returns the reference to the value
   */
  public short getValue() {
    return theValue;
  }

  /**
   * Sets the reference to a value
   */
  public void setValue( short theValue ) {
    this.theValue = theValue;
  }

}
