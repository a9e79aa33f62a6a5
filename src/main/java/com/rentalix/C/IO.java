package com.rentalix.C;

import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;

 /**
  * Standard I/O streams.
  * UNIX C programmers are used to having pre-defined standard
  * input, standard output, and standard error files immediately
  * available.  This class bundles together pre-allocated I/O objects
  * that can be used to retrieve and dispaly information.<p>
  *
  *  Use the line
  * <CENTER>import static com.rentalix.C.IO.*;</CENTER>
  * at the top of your applications to give direct access to
  * the data members here within.  Then refer to
  * <CENTER>stdin.read()<br>
  * stdout.println( "hello" )<br>
  * stderr.flush()</CENTER>
  * to read and and write particular characters or
  * strings.
  */

public class IO {

	/**
	 * Standard input
	 */
	public static Reader stdin;
	
	/**
	 * Standard output
	 */
	public static PrintWriter stdout;
	
	/**
	 * Standard error
	 */
	public static PrintWriter stderr;

	// Class initialization
	static {
		// Each stream wraps the process stream once at class load, so every importer shares the
		// same three objects.
		stdin = new InputStreamReader( System.in );
		// PrintWriter here has no autoflush, so output only appears after stdout.flush() or when
		// its buffer fills.
		stdout = new java.io.PrintWriter( System.out );
		stderr = new java.io.PrintWriter( System.err );
	}


}
