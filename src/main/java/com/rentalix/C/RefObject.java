package com.rentalix.C;

 /**
  * Object reference.
  * The <code>RefObject</code> class provides a general wrapper for
  * an <code>Object</code> instance.  It can be used to reference
  * the wrapped object from within a subordinate object such
  * as inside a thread or when calling pass by reference
  * functions. 
  *
  */

public class RefObject {

  /**
   * The encapsulated object
   */
  public Object theValue;

  /**
   * Creates an empty reference to an object.
   */
  public RefObject( ) {
    // An empty reference holds null, so callers must check getValue before use.
    this( null );
  }

  /**
   * Creates a reference to an object initialized with
   * the specified instance.
   */
  public RefObject( Object theValue  ) {
    // The field is public, so it can also be read or replaced directly without the accessors.
    this.theValue = theValue;
  }
  
  /**
   * Returns the encapsulated object
   */
  public Object getValue() {
    return theValue;
  }

  /**
   * Sets the encapsulated object
   */
  public void setValue( Object value ) {
    this.theValue = value;
  }

}
