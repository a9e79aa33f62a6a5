/*
 * Stand-in for com.infocom.print.PFPageFormat (a printing framework), which no registry
 * serves: orientation and margins on a US Letter sheet (java.awt.print.Paper's default
 * size, 8.5 x 11 inches). Orientation codes: 0 portrait, 1 landscape, 2 reverse landscape.
 * Margins default to one inch and are measured on the page as it is read.
 */
package com.infocom.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

public class PFPageFormat
{
	private int orientation = 0;
	private PFUnit leftMargin = new PFInchUnit(1);
	private PFUnit rightMargin = new PFInchUnit(1);
	private PFUnit topMargin = new PFInchUnit(1);
	private PFUnit bottomMargin = new PFInchUnit(1);

	public PFPageFormat()
	{
	}

	/** 0 portrait, 1 landscape, 2 reverse landscape; any other code is taken as portrait. */
	public void setPageOrientation(int orientation)
	{
		this.orientation = orientation;
	}

	public void setLeftMargin(PFUnit margin)
	{
		leftMargin = margin;
	}

	public void setRightMargin(PFUnit margin)
	{
		rightMargin = margin;
	}

	public void setTopMargin(PFUnit margin)
	{
		topMargin = margin;
	}

	public void setBottomMargin(PFUnit margin)
	{
		bottomMargin = margin;
	}

	private boolean isTurned()
	{
		return orientation == 1 || orientation == 2;
	}

	/** Width of the page as it is read, in points. */
	double pageWidth()
	{
		Paper paper = new Paper();
		return isTurned() ? paper.getHeight() : paper.getWidth();
	}

	/** Height of the page as it is read, in points. */
	double pageHeight()
	{
		Paper paper = new Paper();
		return isTurned() ? paper.getWidth() : paper.getHeight();
	}

	/** Width inside the margins, in points. */
	double printableWidth()
	{
		return Math.max(0, pageWidth() - leftMargin.getPoints() - rightMargin.getPoints());
	}

	/** Height inside the margins, in points. */
	double printableHeight()
	{
		return Math.max(0, pageHeight() - topMargin.getPoints() - bottomMargin.getPoints());
	}

	/** The same format as a java.awt.print.PageFormat. */
	PageFormat toPageFormat()
	{
		Paper paper = new Paper();
		double pw = paper.getWidth();
		double ph = paper.getHeight();
		double left = leftMargin.getPoints();
		double top = topMargin.getPoints();
		double w = printableWidth();
		double h = printableHeight();
		PageFormat pf = new PageFormat();
		// Paper's imageable area is given on the sheet upright; PageFormat turns it.
		switch (orientation)
		{
			case 1:
				paper.setImageableArea(top, ph - left - w, h, w);
				pf.setOrientation(PageFormat.LANDSCAPE);
				break;
			case 2:
				paper.setImageableArea(pw - top - h, left, h, w);
				pf.setOrientation(PageFormat.REVERSE_LANDSCAPE);
				break;
			default:
				paper.setImageableArea(left, top, w, h);
				pf.setOrientation(PageFormat.PORTRAIT);
		}
		pf.setPaper(paper);
		return pf;
	}
}
