/*
 * Abstracts a closable source of text lines for Boulder-IO input.
 */
package com.rentalix.primer3;

import java.io.IOException;

public interface BoulderIOReader
{
	public String readLine() throws IOException;
	public void close() throws IOException;
}
