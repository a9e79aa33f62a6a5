/*
 * Reads lines from a named file through a buffered reader: the constructor opens the file,
 * readLine returns null at end of file, and close releases it.
 */
package com.rentalix.primer3;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FileBoulderIOReader implements BoulderIOReader
{
    BufferedReader aReader  = null;

    public FileBoulderIOReader( String fileName )
	throws FileNotFoundException 
	{
	aReader = new BufferedReader( new FileReader( fileName ) );
    }

    public String readLine() throws IOException
	{
	return aReader.readLine();
    }

    public void close() throws IOException 
	{
	aReader.close();
    }
}
