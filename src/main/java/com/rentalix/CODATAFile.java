/*
 * Writes a sequence to the object's file as CODATA text by passing its UID, title, protein flag,
 * residues and molecular weight to a CODATA formatter, then gives the file a Mac type and creator;
 * read() always returns null.
 */
package com.rentalix;

import com.rentalix.sa.format.CODATA;
import com.rentalix.sa.format.SequenceFormatter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes biological sequences in the CODATA format.
 */
public class CODATAFile extends SequenceFile {
  public CODATAFile() {
    super();
  }
  
  public CODATAFile( File newFile) {
    super( newFile );
  }
  
  /**
   * No file filter is offered for this format.
   */
  public javax.swing.filechooser.FileFilter getFileFilter() { return null; }
  
  /**
   * Reading CODATA files is not supported; always returns null.
   */
  public Sequence read() { 
    return null; 
  }
  
  public void write( Sequence seq ) {
    try ( FileOutputStream fileOut = new FileOutputStream( file ) ) {
      String data = seq.getSequence();
      String UID;
      
      // With no residues the file is still created but left empty, and it still gets its Mac type
      // and creator.
      if ( data != null ) {
        // An absent or empty UID becomes the file's full name with its extension, so a sequence
        // without a UID saved to seq.txt gets the codeword seq.txt.
        if ( (UID = seq.getUID()) == null || UID.length() == 0 ) {
          UID = file.getName(); // fall back to the file name
        }
        
        SequenceFormatter format = new CODATA();
        
        format.setCodeword( UID );
        format.setTitle( seq.getTitle() );
        format.isProtein( seq.isProtein() );
        format.setSequence( data );
        format.setMolWt( seq.molwt() );
        
        data = format.format();
        fileOut.write( data.getBytes() );
      }
      
      fileOut.close();
      
      // Macintosh specific
      
      net.roydesign.mac.MRJAdapter.setFileType( file, "TEXT" );
      net.roydesign.mac.MRJAdapter.setFileCreator( file, "R*ch" );
    } catch ( java.io.FileNotFoundException e ) {
      throw new java.io.UncheckedIOException( e );
    } catch ( java.io.IOException e ) {
      throw new java.io.UncheckedIOException( e );
    }
  }
}
