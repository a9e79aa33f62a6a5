/*
 * Stand-in for com.infocom.print.PFPage (a printing framework), which no registry serves:
 * a page holding paragraphs and images, placed from the top left of its printable area.
 */
package com.infocom.print;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.List;

public class PFPage
{
	private PFPageFormat pageFormat = new PFPageFormat();
	private final List<Object> elements = new ArrayList<>();

	public PFPage()
	{
	}

	public void setPageFormat(PFPageFormat pageFormat)
	{
		this.pageFormat = pageFormat;
	}

	/** The size inside the margins, in inches. */
	public PFSize getPrintableAreaSize()
	{
		return new PFSize(new PFInchUnit(pageFormat.printableWidth() / PFInchUnit.POINTS_PER_INCH),
				new PFInchUnit(pageFormat.printableHeight() / PFInchUnit.POINTS_PER_INCH));
	}

	public void add(PFParagraph paragraph)
	{
		elements.add(paragraph);
	}

	public void add(PFImage image)
	{
		elements.add(image);
	}

	PageFormat toPageFormat()
	{
		return pageFormat.toPageFormat();
	}

	/**
	 * Draws the page into the imageable area of pf, scaled down if that area is smaller than
	 * the page's own printable area.
	 */
	void draw(Graphics2D graphics, PageFormat pf)
	{
		Graphics2D g = (Graphics2D) graphics.create();
		try
		{
			double areaWidth = pageFormat.printableWidth();
			double areaHeight = pageFormat.printableHeight();
			g.translate(pf.getImageableX(), pf.getImageableY());
			g.clip(new Rectangle2D.Double(0, 0, pf.getImageableWidth(), pf.getImageableHeight()));
			double scale = 1.0;
			if (areaWidth > 0 && areaHeight > 0)
			{
				scale = Math.min(1.0, Math.min(pf.getImageableWidth() / areaWidth, pf.getImageableHeight() / areaHeight));
			}
			g.scale(scale, scale);
			for (Object element : elements)
			{
				if (element instanceof PFParagraph p)
				{
					p.draw(g, areaWidth);
				}
				else if (element instanceof PFImage i)
				{
					i.draw(g, areaWidth, areaHeight);
				}
			}
		}
		finally
		{
			g.dispose();
		}
	}
}
