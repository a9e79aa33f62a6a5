/*
 * Stand-in for com.infocom.print.PFDocument (a printing framework), which no registry
 * serves: a list of pages that print() hands to java.awt.print.PrinterJob as a Pageable,
 * after the page setup and print dialogs if they were asked for (a cancelled dialog prints
 * nothing). Where no printer can be used (no display, or no print service) print() says
 * so in a message that gives the number of pages, on standard error when there is no
 * display, instead of throwing.
 */
package com.infocom.print;

import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class PFDocument
{
	private final List<PFPage> pages = new ArrayList<>();
	private boolean pageDialog = false;
	private boolean printDialog = true;

	public PFDocument()
	{
	}

	/** Whether print() first shows the page setup dialog. */
	public void showPageDialog(boolean show)
	{
		pageDialog = show;
	}

	/** Whether print() first shows the print dialog. */
	public void showPrintDialog(boolean show)
	{
		printDialog = show;
	}

	public void addPage(PFPage page)
	{
		pages.add(page);
	}

	/** The number of pages added. */
	public int getPageCount()
	{
		return pages.size();
	}

	/** Prints the pages, or tells the user why it cannot. */
	public void print()
	{
		if (pages.isEmpty())
		{
			return;
		}
		if (GraphicsEnvironment.isHeadless())
		{
			tell("No printer can be used without a display, so nothing was printed (" + getPageCount() + " page(s)).");
			return;
		}
		PrinterJob job = PrinterJob.getPrinterJob();
		if (job.getPrintService() == null)
		{
			tell("No printer is available, so nothing was printed (" + getPageCount() + " page(s)).");
			return;
		}
		PageFormat chosen = null;
		if (pageDialog)
		{
			PageFormat first = pages.get(0).toPageFormat();
			chosen = job.pageDialog(first);
			if (chosen == first)
			{
				return; // cancelled: pageDialog gives back the format it was given
			}
		}
		job.setPageable(new Pages(chosen));
		if (printDialog && !job.printDialog())
		{
			return;
		}
		try
		{
			job.print();
		}
		catch (PrinterException e)
		{
			tell("Printing failed: " + e.getMessage());
		}
	}

	private static void tell(String message)
	{
		if (GraphicsEnvironment.isHeadless())
		{
			System.err.println(message);
		}
		else
		{
			JOptionPane.showMessageDialog(null, message, "Print", JOptionPane.WARNING_MESSAGE);
		}
	}

	/** The pages as the printer job sees them; chosen, if not null, is used for every page. */
	private final class Pages implements Pageable, Printable
	{
		private final PageFormat chosen;

		Pages(PageFormat chosen)
		{
			this.chosen = chosen;
		}

		@Override
		public int getNumberOfPages()
		{
			return pages.size();
		}

		@Override
		public PageFormat getPageFormat(int pageIndex)
		{
			if (pageIndex < 0 || pageIndex >= pages.size())
			{
				throw new IndexOutOfBoundsException(pageIndex);
			}
			return chosen != null ? chosen : pages.get(pageIndex).toPageFormat();
		}

		@Override
		public Printable getPrintable(int pageIndex)
		{
			if (pageIndex < 0 || pageIndex >= pages.size())
			{
				throw new IndexOutOfBoundsException(pageIndex);
			}
			return this;
		}

		@Override
		public int print(java.awt.Graphics graphics, PageFormat pf, int pageIndex)
		{
			if (pageIndex < 0 || pageIndex >= pages.size())
			{
				return NO_SUCH_PAGE;
			}
			pages.get(pageIndex).draw((Graphics2D) graphics, pf);
			return PAGE_EXISTS;
		}
	}
}
