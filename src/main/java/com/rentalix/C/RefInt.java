package com.rentalix.C;

 /**
  * Integer reference.
  * The <code>RefInt</code> class provides a wrapper for an
  * <code>int</code> value.  It can be used to reference
  * the wrapped value from within a subordinate object such
  * as inside a thread or when calling pass by reference
  * functions. 
  *
  */

public class RefInt {

  /** int value */
  private int theValue;
  
  /**
   * Creates an empty reference to a <code>int</code>.
   */
  public RefInt( ) {
    // An empty reference starts at zero.
    this( 0 );
  }

  /**
   * Creates a reference to a <code>int</code> initialized
   * with the specified value.
   */
  public RefInt( int theValue ) {
    // Routes through setValue so construction and later updates store the value the same way.
    setValue(theValue);
  }

  /**
   * Returns the reference to the value
   */
  public int getValue() {
    return theValue;
  }

  /**
   * Sets the reference to a value
   */
  public void setValue( int theValue ) {
    this.theValue = theValue;
  }

}
