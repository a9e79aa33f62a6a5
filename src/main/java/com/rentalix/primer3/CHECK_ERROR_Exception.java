/*
 * Checked exception for failed argument checks; each construction also echoes its message to
 * stderr.
 */
package com.rentalix.primer3;

@SuppressWarnings("all")
class CHECK_ERROR_Exception extends Exception
{
	CHECK_ERROR_Exception(String s)
	{
	    super( s );
	    System.err.println(">>"+s+"<<");
	}
}
