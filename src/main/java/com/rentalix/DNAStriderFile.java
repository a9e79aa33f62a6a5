/*
 * Reads and writes a binary sequence file made of a 112-byte header and then the raw residue
 * bytes, where the four bytes at offset 28 hold the residue count as a big-endian int. read()
 * opens the file into the stream field, checks the count against the file size and builds a
 * Sequence from the bytes; close() releases that stream afterwards. write() fills the rest of the
 * header with zeros and gives the file a Mac creator and a type chosen by sequence kind.
 */
package com.rentalix;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Reads and writes files in the DNA Strider file format.
 */
public class DNAStriderFile extends SequenceFile {
  /**
   * Set by read() and left open when it returns; only close() closes it.
   */
  private DataInputStream stream = null;
  private static javax.swing.filechooser.FileFilter fileFilter = null;
  public DNAStriderFile() {
    super();
  }
  
  public DNAStriderFile( File newFile ) {
    super( newFile );
  }
  
  /**
   * The filter is built once and cached in a static field shared by every instance; on Mac OS X it
   * matches the creator and types that write() sets.
   */
  public javax.swing.filechooser.FileFilter getFileFilter() {
    if ( fileFilter != null ) {
      return fileFilter;
    }
    if ( org.apache.commons.lang.SystemUtils.IS_OS_MAC_OSX ) {
      fileFilter = new FilterByMacOSType();
      ((FilterByMacOSType)fileFilter).addSignature( "D@Sr", "xDNA" );
      ((FilterByMacOSType)fileFilter).addSignature( "D@Sr", "xRNA" );
      ((FilterByMacOSType)fileFilter).addSignature( "D@Sr", "xPRT" );
      ((FilterByMacOSType)fileFilter).setDescription( "DNA Strider" );
    } else {
      fileFilter = new com.rentalix.swing.ExtensionFileFilter();
      ((com.rentalix.swing.ExtensionFileFilter)fileFilter).addExtension( "seq" );
      ((com.rentalix.swing.ExtensionFileFilter)fileFilter).addExtension( "pro" );
      ((com.rentalix.swing.ExtensionFileFilter)fileFilter).setDescription( "DNA Strider" );
    }
    return fileFilter;
  }
  
  /**
   * Closes the input stream opened by read().
   */
  public void close() {
    // Does nothing if read() was never called, and an IOException from closing is ignored.
    try {
      if ( stream != null ) {
        stream.close();
      }
    } catch ( java.io.IOException e ) {
    }
  }
  
  public com.rentalix.Sequence read() {
    com.rentalix.Sequence seq = new com.rentalix.Sequence();
    // The UID is the file name up to its first dot, so x.dna.seq gives x.
    seq.setUID( org.apache.commons.lang.StringUtils.substringBefore( file.getName(), "." ) );
    seq.setTitle( "DNA Strider file: " + file.getName() );
    try {
      stream = new DataInputStream( new BufferedInputStream( new FileInputStream( file ) ) );
      // Header: 28 bytes, the sequence length, then 80 more bytes
      stream.skip( 28 );
      // This is the same offset where write() puts the count.
      int length = stream.readInt();
      stream.skip( 80 );
      // A stored length that the file cannot hold after its 112-byte header is no Strider file.
      if ( length < 0 || length > file.length() - 112 ) {
        throw new java.io.IOException( file.getName() + " is not a DNA Strider file" );
      }
      // Example: a 116-byte file with a stored length of 4 passes and gives 4 residues, while a
      // stored length of 5 is refused.
      byte[] dna = new byte[length];
      stream.readFully( dna );
      // The bytes are decoded with the platform's default charset.
      seq.setSequence( new String( dna ) );
    } catch ( java.io.IOException e ) {
      throw new java.io.UncheckedIOException( e );
    }
    return seq;
  }
  
  public void write( com.rentalix.Sequence seq ) {
    try ( FileOutputStream fileOut = new FileOutputStream( file ) ) {
      DataOutputStream dos = new DataOutputStream( fileOut );
      String data = seq.getSequence();
      
      // A null sequence is written as an empty one, which gives a 112-byte file with a zero count.
      if ( data == null ) {
        data = "";
      }
      // The zero array supplies both padding runs, bytes 0-27 and 32-111, so the count lands at
      // offset 28.
      byte[] header = new byte[112];
      
      dos.write( header, 0, 28 );
      dos.writeInt( data.length() );
      dos.write( header, 32, 80 );
      // writeBytes keeps only the low eight bits of each char, so each residue takes one byte,
      // which matches the count.
      dos.writeBytes( data );
      
      dos.flush();
      dos.close();
      
      // Macintosh specific
      
      net.roydesign.mac.MRJAdapter.setFileCreator( file, "D@Sr" );
      
      // A sequence that is not DNA, RNA or protein is marked the same way as DNA.
      if ( seq.isDNA() ) {
        net.roydesign.mac.MRJAdapter.setFileType( file, "xDNA" );
      } else if ( seq.isRNA() ) {
        net.roydesign.mac.MRJAdapter.setFileType( file, "xRNA" );
      } else if ( seq.isProtein() ) {
        net.roydesign.mac.MRJAdapter.setFileType( file, "xPRT" );
      } else {
        net.roydesign.mac.MRJAdapter.setFileType( file, "xDNA" );
      }
    } catch ( java.io.FileNotFoundException e ) {
      throw new java.io.UncheckedIOException( e );
    } catch ( java.io.IOException e ) {
      throw new java.io.UncheckedIOException( e );
    }
  }
}
