/*
 * Presents a Hashtable's entries as Boulder-IO lines: each readLine yields one key=value pair in
 * the table's key enumeration order, then a lone "=" line, then null. Keys and values must be
 * Strings. After close, readLine throws IOException.
 */
package com.rentalix.primer3;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class HashtableBoulderIOReader implements BoulderIOReader
{
    private Hashtable in = null;
    private Enumeration e = null;
    
    private static int defaultExpectedLineLength = 80;

    public HashtableBoulderIOReader( Hashtable in )
	{
		this.in = in;
		this.e = in.keys();
    }

    public String readLine() throws IOException
	{
		if (this.in == null) throw new IOException("HashtableIOReader stream closed." );
	
		if (this.e == null)	return null;
	
		StringBuffer sb = new StringBuffer( HashtableBoulderIOReader.defaultExpectedLineLength );
	
		if (this.e.hasMoreElements())
		{
			String s = (String)e.nextElement();
		
			sb.append( s );
			sb.append( "=" );
			sb.append( (String)this.in.get( s ));
		
			return( sb.toString( ) );
		
		} else {
		
				// Clearing the enumeration makes the lone "=" below, the Boulder-IO record
				// terminator, come out once; later calls return null.
				this.e = null;
		}
		
	return "=";
    }

	public void close() throws IOException
    {
		in = null;
        e = null;
    }
}
