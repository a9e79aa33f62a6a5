package com.rentalix.C;

 /**
  * Float reference.
  * The <code>RefFloat</code> class provides a wrapper for a
  * <code>float</code> value.  It can be used to reference
  * the wrapped value from within a subordinate object such
  * as inside a thread or when calling pass by reference
  * functions.
  *
  */

public class RefFloat {

  /** float value */
  private float theValue;

  /**
   * Creates an empty reference to a <code>float</code>.
   */
  public RefFloat( ) {
    // An empty reference starts at zero.
    this( 0.0f );
  }
  
  /**
   * Creates a reference to a <code>float</code> initialized
   * with the specified value.
   */
  public RefFloat( float theValue ) {
    setValue(theValue);
  }

  /**
   * Returns the reference to the float value
   */
  public double getValue() {
    // The stored float is widened to double on return, so callers cannot assign the result
    // straight back into setValue without a cast.
    return theValue;
  }

  /**
   * Sets the reference to a float value
   */
  public void setValue( float theValue ) {
    this.theValue = theValue;
  }

}
