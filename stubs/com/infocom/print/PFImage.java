/*
 * Stand-in for com.infocom.print.PFImage (a printing framework), which no registry serves:
 * an image drawn at the top left of the printable area, one pixel to a point, scaled down
 * (keeping its proportions) when it is larger than the area.
 */
package com.infocom.print;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

public class PFImage
{
	private Image image;

	public PFImage()
	{
	}

	public void setImage(Image image)
	{
		this.image = image;
	}

	void draw(Graphics2D g, double areaWidth, double areaHeight)
	{
		if (image == null)
		{
			return;
		}
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		if (w <= 0 || h <= 0)
		{
			return;
		}
		double scale = Math.min(1.0, Math.min(areaWidth / w, areaHeight / h));
		g.drawImage(image, new AffineTransform(scale, 0, 0, scale, 0, 0), null);
	}
}
