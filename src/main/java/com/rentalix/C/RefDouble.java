package com.rentalix.C;

 /**
  * Double reference.
  * The <code>RefDouble</code> class provides a wrapper for a
  * <code>double</code> value.  It can be used to reference
  * the wrapped value from within a subordinate object such
  * as inside a thread or when calling pass by reference
  * functions.
  *
  */

public class RefDouble {

  /** double value */
  private double theValue;
  
  /**
   * Creates an empty reference to a <code>double</code>.
   */
  public RefDouble( ) {
    // An empty reference starts at zero.
    this( 0.0 );
  }

  /**
   * Creates a reference to a <code>double</code> initialized
   * with the specified value.
   */
  public RefDouble( double theValue ) {
    // Routes through setValue so construction and later updates store the value the same way.
    setValue(theValue);
  }

  /**
   * Returns the reference to the value
   */
  public double getValue() {
    return theValue;
  }

  /**
   * Sets the reference to a value
   */
  public void setValue( double theValue ) {
    this.theValue = theValue;
  }

}
