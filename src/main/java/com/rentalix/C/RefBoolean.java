package com.rentalix.C;

 /**
  * Boolean reference.
  * The <code>RefBoolean</code> class provides a wrapper for a
  * <code>boolean</code> value.  It can be used to reference
  * the wrapped value from within a subordinate object such
  * as inside a thread or when calling pass by reference
  * functions.
  *
  */

public class RefBoolean {

  /** boolean value */
  private boolean theValue;
  
  /**
   * Creates an empty reference to a <code>boolean</code>.
   */
  public RefBoolean( ) {
    // An empty reference starts as false, the default for a boolean.
    this( false );
  }

  /**
   * Creates a reference to a <code>boolean</code> initialized
   * with the specified value.
   */
  public RefBoolean( boolean theValue ) {
    // Routes through setValue so construction and later updates store the value the same way.
    setValue(theValue);
  }

  /**
   * Returns the reference to the value
   */
  public boolean getValue() {
    return theValue;
  }

  /**
   * Sets the reference to a value
   */
  public void setValue( boolean theValue ) {
    this.theValue = theValue;
  }

}
