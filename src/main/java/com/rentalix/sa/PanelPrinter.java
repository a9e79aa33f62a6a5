package com.rentalix.sa;

import com.infocom.print.PFDocument;
import com.infocom.print.PFInchUnit;
import com.infocom.print.PFPage;
import com.infocom.print.PFPageFormat;
import com.infocom.print.PFParagraph;
import com.infocom.print.PFPoint;
import com.infocom.print.PFSize;
import com.infocom.print.PFUnit;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import org.apache.commons.collections.iterators.ArrayIterator;

/**
 * This class prints a block of text line by line in a fixed width font.
 * 
 */
public class PanelPrinter 
{
	// The text to be printed.
	private String text = null;
	
	// Default type size (typically 10 points).
	private int pointSize = 10;

	/**
	 * Constructor.
	 */
	public PanelPrinter()
	{
	}
	
	/**
	 * Constructor.
	 * 
	 * @param text the text to be printed
	 */
	public PanelPrinter(String text)
	{
		setText(text);
	}
	
	/**
	 * Set the text to be printed.
	 * 
	 * @param text the text
	 */
	public void setText(String text)
	{
		this.text = text;
	}
	
	/**
	 * Allow the point size to be changed.  Typically we want
	 * 10-12 point sized type for printing.
	 * 
	 * @param size the point size to pattern the printing after.
	 */
	public void setPointSize(int size)
	{
		pointSize = size;
	}
	
	/**
	 * Print the text.
	 */
	public void print()
    {
		if (text == null)
		{
			return;
		}
		
		PFDocument doc = new PFDocument();
		
		// Setup the default page format.
		PFPageFormat pageFormat = new PFPageFormat();
		
		// 0 is passed as the orientation code as it stands.
		pageFormat.setPageOrientation(0);

		
		pageFormat.setRightMargin(new PFInchUnit(0.5));
		pageFormat.setLeftMargin(new PFInchUnit(0.5));
		pageFormat.setTopMargin(new PFInchUnit(0.5));
		pageFormat.setBottomMargin(new PFInchUnit(0.5));
		
		// Hide the Page Setup Dialog.
		doc.showPageDialog(false);
		
		// Display the Print Dialog.
		doc.showPrintDialog(true);
		
		// Create a PFPage to be added later to the document.
		PFPage page = new PFPage();
		
		// Set the default page format.  This will set the default
		// page format for the creation of any subsequent page.
		page.setPageFormat(pageFormat);

		// The first paragraph sits at the origin; every later one is created at the end of the
		// loop and positioned there.
		PFParagraph paragraph = new PFParagraph();
		
		// Get the size of the printable area.
		PFSize printableAreaSize = page.getPrintableAreaSize();
		
		PFUnit xPos = new PFInchUnit(0);
		PFUnit yPos = new PFInchUnit(0);
		
		// Use a fixed width font
		Font fixedWidthFont = new Font("monospaced", Font.PLAIN, pointSize);
		
		// break the text into lines, keeping the empty ones
		ArrayIterator lines = new ArrayIterator(text.split("\n"));
		
		while (lines.hasNext())
		{
			String line = (String) lines.next();
			// An empty line is given a space so it still has a text height and advances yPos.
			if (line.length() == 0) line = " ";
			
			// Added before its text is set, so the page holds the same object that is filled in
			// below.
			page.add(paragraph);
			
			paragraph.setSize(new PFSize(printableAreaSize.getWidth(),
			                        new PFInchUnit(0.5)));
			
			AttributedString as = new AttributedString(line);
			as.addAttribute(TextAttribute.FONT, fixedWidthFont);
			paragraph.setText(as);
			
			PFUnit lineHeight = paragraph.getTextHeight();
			
			// yPos now marks where the next paragraph will be placed.
			yPos = yPos.add(lineHeight);
			
			// If there is not enough space left on the page to add the
			// paragraph, create a new page and continue.
			if (lines.hasNext() && yPos.add(lineHeight).getUnits() >
				printableAreaSize.getHeight().getUnits())
			{
				// Add the page to the document.  When adding a page
				// to a document the page will be scaled to make sure
				// it can be printed on the paper.
				doc.addPage(page);
				
				// Create a new page.
				page = new PFPage();
				
				// Set the default page format.  This will set the
				// default page format for the creation of any
				// subsequent page.
				page.setPageFormat(pageFormat);

				// Get the size of the printable area.
				printableAreaSize = page.getPrintableAreaSize();
				
				// The next paragraph starts at the top of the new page.
				yPos = new PFInchUnit(0);
			}
	        
	        // Create a new paragraph.
			paragraph  = new PFParagraph();
		
			// Paragraphs are positioned relative to their parent.
			paragraph.setPosition(new PFPoint(xPos, yPos));
		}
		
		// Add the page to the document.  When adding a page to a
		// document the page will be scaled to make sure it can be
		// printed on the paper.
		doc.addPage(page);
		
	    // Print the document.
		doc.print();
    }
}
