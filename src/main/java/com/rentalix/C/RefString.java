package com.rentalix.C;

 /**
  * String reference.
  * The <code>RefString</code> class provides a wrapper for a
  * <code>String</code> object.  It can be used to reference
  * the wrapped object from within a subordinate object such
  * as inside a thread or when calling pass by reference
  * functions.
  *
  */

public class RefString {

  /**
   * The wrapped String instance
   */
  private String theValue;

  /**
   * Create an empty reference to a String
   */
  public RefString() {
    // An empty reference holds the empty string rather than null, though setValue still accepts
    // null.
    this( "" );
  }
  
  /**
   * Creates a reference to a String instance.
   */
  public RefString( String value) {
    setValue(value);
  }

  /**
   * Returns the wrapped instance
   */
  public String getValue() {
    return theValue;
  }

  /**
   * Sets a new string as the wrapped instance
   */
  public void setValue( String value ) {
    this.theValue = value;
  }

}
