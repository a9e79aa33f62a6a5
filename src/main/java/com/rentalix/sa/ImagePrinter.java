package com.rentalix.sa;

import com.infocom.print.PFDocument;
import com.infocom.print.PFImage;
import com.infocom.print.PFInchUnit;
import com.infocom.print.PFPage;
import com.infocom.print.PFPageFormat;

import java.awt.Image;

public class ImagePrinter {

	private Image image = null;

	public ImagePrinter() {}

	public ImagePrinter(Image image) {
		setImage(image);
	}

	public void setImage(Image image) {
		this.image = image;
	}

	/**
	 * Prints the image on one page with half-inch margins, showing the print dialog but not the
	 * page-setup dialog.
	 */
	public void print() {

		/* create PF document */
		PFDocument doc = new PFDocument();
		/* set margins */
		PFPageFormat pageFormat = new PFPageFormat();
		pageFormat.setPageOrientation(0);
		pageFormat.setRightMargin(new PFInchUnit(.5));
		pageFormat.setLeftMargin(new PFInchUnit(.5));
		pageFormat.setTopMargin(new PFInchUnit(.5));
		pageFormat.setBottomMargin(new PFInchUnit(.5));

		/*
			Set to true to display
			native page dialog
		*/
		doc.showPageDialog(false);
		/*
			Set to true to display
			native print dialog
		*/
		doc.showPrintDialog(true);
		PFPage page = new PFPage();
		page.setPageFormat(pageFormat);

		PFImage pfImage = new PFImage();
		// A null image is passed on as is if none was set.
		pfImage.setImage(image);
		page.add(pfImage);
		doc.addPage(page);

		doc.print();

	} // print()

} // ImagePrinter
