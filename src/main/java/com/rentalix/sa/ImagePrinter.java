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
		PFDocument PFDocument = new PFDocument();
		/* set margins */
		PFPageFormat PFPageFormat = new PFPageFormat();
		PFPageFormat.setPageOrientation(0);
		PFPageFormat.setRightMargin(new PFInchUnit(.5));
		PFPageFormat.setLeftMargin(new PFInchUnit(.5));
		PFPageFormat.setTopMargin(new PFInchUnit(.5));
		PFPageFormat.setBottomMargin(new PFInchUnit(.5));

		/*
			Set to true to display
			native page dialog
		*/
		PFDocument.showPageDialog(false);
		/*
			Set to true to display
			native print dialog
		*/
		PFDocument.showPrintDialog(true);
		PFPage PFPage = new PFPage();
		PFPage.setPageFormat(PFPageFormat);

		PFImage PFImage = new PFImage();
		// A null image is passed on as is if none was set.
		PFImage.setImage(image);
		PFPage.add(PFImage);
		PFDocument.addPage(PFPage);

		PFDocument.print();

	} // print()

} // ImagePrinter
