package com.rentalix;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

/**
 * Reads and writes sequence data to and from files created using the DNA Star 
 * application.
 */
public class DNAStarFile extends SequenceFile {
  private static javax.swing.filechooser.FileFilter fileFilter = null;
  final static String dnaFileType = "SEQU", proteinFileType = "SEQA",
    dnaStarCreator = "ESEQ";
  // Table used to strip non-sequence characters from buffer 
  static int[] seqCharSet = { 0, -1, -1, -1, -1, -1, -1, -1,
                                 -1, -1, -1, -1, -1, -1, -1, -1,
                                 -1, -1, -1, -1, -1, -1, -1, -1,
                                 -1, -1, -1, -1, -1, -1, -1, -1,
                                 -1, -1, -1, -1, -5, -1, -1, -1,
                                 -1, -1, -1, -1, -1, -1, 45, -1,
                                 -1, -1, -1, -1, -1, -1, -1, -1,
                                 -1, -1, -1, -1, -5, -1, -5, -1,
                                 -1, 65, 66, 67, 68, 69, 70, 71,
                                 72, 73, -1, 75, 76, 77, 78, -1,
                                 80, 81, 82, 83, 84, 85, 86, 87,
                                 88, 89, 90, -1, -1, -1, -1, -1,
                                 -1, 97, 98, 99, 100, 101, 102, 103,
                                 104, 105, -1, 107, 108, 109, 110, -1,
                                 112, 113, 114, 115, 116, 117, 118, 119,
                                 120, 121, 122, -1, -1, -1, -1, -1 };
  public DNAStarFile() {
    super();
  }
  
  public DNAStarFile( File newFile ) {
    super( newFile );
  }
  
  public javax.swing.filechooser.FileFilter getFileFilter() {
    // The filter is cached in a static field, so every instance shares the first one built.
    if ( fileFilter != null ) {
      return fileFilter;
    }
    // On Mac OS X files are matched by creator and type codes; elsewhere they are matched by
    // extension.
    if ( org.apache.commons.lang.SystemUtils.IS_OS_MAC_OSX ) {
      fileFilter = new FilterByMacOSType();
      ((FilterByMacOSType)fileFilter).addSignature( dnaStarCreator, proteinFileType );
      ((FilterByMacOSType)fileFilter).addSignature( dnaStarCreator, dnaFileType );
      ((FilterByMacOSType)fileFilter).setDescription( "DNA Star" );
    } else {
      fileFilter = new com.rentalix.swing.ExtensionFileFilter();
      ((com.rentalix.swing.ExtensionFileFilter)fileFilter).addExtension( "seq" );
      ((com.rentalix.swing.ExtensionFileFilter)fileFilter).addExtension( "pro" );
      ((com.rentalix.swing.ExtensionFileFilter)fileFilter).addExtension( "dnastar" );
      ((com.rentalix.swing.ExtensionFileFilter)fileFilter).setDescription( "DNA Star" );
    }
    return fileFilter;
  }
  
  /**
   * Reads from a file formatted using DNA Star.
   * <p>
   * The lines up to the one containing ^^ form the header; the last non-empty
   * header line becomes the title.
   * <p>
   * All character data following the line containing the ^^ is interpreted and 
   * placed into the buffer. The character data is interpreted depending on the set
   * containing the character value. No formatting or numeric data is placed into 
   * the resulting Sequence object.
   */
  public com.rentalix.Sequence read() {
    String line;
    StringBuffer buf = new StringBuffer();
    int c;
    Sequence seq = new Sequence();
    String fileType;
    
    // The UID is the file name before the first dot, so "gene.v2.seq" gives "gene".
    seq.setUID( org.apache.commons.lang.StringUtils.substringBefore( file.getName(), "." ) );
    // This is the default title. It is replaced by the last non-empty header line, if one is
    // found.
    seq.setTitle( "DNAStar file: " + file.getName() );
    try {
      reader = new BufferedReader( new FileReader( file ) );
      
// read the header lines ... seek '^^' in the header
      while ( (line = reader.readLine()) != null ) {
        // Every line before the one containing ^^ is header. If no ^^ appears, the whole file is
        // consumed here and the sequence stays empty.
        if ( line.indexOf( "^^" ) != -1 ) {
          break;
        }
        if ( line.length() > 0 ) {
          seq.setTitle( line );
        }
      }
      
// read actg sequences
      while ( (c = reader.read()) != -1 ) {
        // Masking with 0x7f keeps the index inside the 128-entry table. A character above 127 is
        // looked up by its low seven bits, so 0xC1 uses entry 0x41.
        switch ( seqCharSet[c & 0x7f] ) {
          case -1: // non-data character
            break;
          case -4:
          case -5: // markup character
            break;
          // Any entry other than -1, -4 or -5 keeps the original character c, not the table value.
          default: // sequence data character
            buf.append( (char)c );
        }
      }
// check file signature
      fileType = net.roydesign.mac.MRJAdapter.getFileType( file );
      if ( fileType.equals( dnaFileType ) ) {
        seq.setDNA();
      } else if ( fileType.equals( proteinFileType ) ) {
        seq.setProtein();
      }
    } catch ( java.io.IOException e ) {
      throw new java.io.UncheckedIOException( e );
    }
    seq.setSequence( buf.toString() );
    return seq;
  }
  
  /**
   * Writes a Sequence object to a formatted file using the DNA Star format.
   * <p>
   * The file is a simple text file using a two line header:
   * <p>
   * The first line holds the creation date, the second line is simply the
   * literal ^^ followed by a newline.
   */
  public void write( Sequence seq ) {	
    try ( FileOutputStream fileOut = new FileOutputStream( file ) ) {
      DataOutputStream dos = new DataOutputStream( fileOut );
      String data = seq.getSequence();
      // The hour is not zero-padded and the minutes are, so five past nine prints as 9:05.
      java.text.DateFormat dateFormat = new java.text.SimpleDateFormat( "EEEE, MMMM d, yyyy H:mm" );
      dos.writeBytes( "Created: " );
      dos.writeBytes( dateFormat.format( new java.util.Date() ) );
      // Both header lines end with CR LF.
      dos.writeByte( '\r' );
      dos.writeByte( '\n' );		
      dos.writeByte( '^' );
      dos.writeByte( '^' );
      dos.writeByte( '\r' );
      dos.writeByte( '\n' );		
      if ( data != null ) {			
        // writeBytes keeps only the low byte of each char.
        dos.writeBytes( data );
      }		
      dos.flush();
      dos.close();
      
// Macintosh specific
      net.roydesign.mac.MRJAdapter.setFileCreator( file, dnaStarCreator );
      // Anything not flagged as protein is typed as DNA.
      net.roydesign.mac.MRJAdapter.setFileType( file, seq.isProtein()?proteinFileType:dnaFileType );
    } catch ( java.io.FileNotFoundException e ) {
      throw new java.io.UncheckedIOException( e );
    } catch ( java.io.IOException e ) {
      throw new java.io.UncheckedIOException( e );
    }		
  }
}
