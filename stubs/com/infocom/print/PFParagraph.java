/*
 * Stand-in for com.infocom.print.PFParagraph (a printing framework), which no registry
 * serves: styled text (an AttributedString) at a position, wrapped to the width of its
 * size (or of the rest of the printable area) with LineBreakMeasurer and drawn with TextLayout.
 */
package com.infocom.print;

import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

public class PFParagraph
{
	private PFSize size;
	private AttributedString text;
	private PFPoint position;

	public PFParagraph()
	{
	}

	public void setSize(PFSize size)
	{
		this.size = size;
	}

	public void setText(AttributedString text)
	{
		this.text = text;
	}

	public void setPosition(PFPoint position)
	{
		this.position = position;
	}

	/** The height of the text laid out in the paragraph's width, in inches. */
	public PFUnit getTextHeight()
	{
		FontRenderContext frc = new FontRenderContext(null, true, true);
		double height = 0;
		for (TextLayout layout : layout(frc, wrapWidth(Float.MAX_VALUE)))
		{
			height += layout.getAscent() + layout.getDescent() + layout.getLeading();
		}
		return new PFInchUnit(height / PFInchUnit.POINTS_PER_INCH);
	}

	private double x()
	{
		return position == null ? 0 : position.getX().getPoints();
	}

	private double y()
	{
		return position == null ? 0 : position.getY().getPoints();
	}

	private float wrapWidth(double otherwise)
	{
		double w = (size == null) ? otherwise : size.getWidth().getPoints();
		return (float) Math.max(1, Math.min(w, Float.MAX_VALUE));
	}

	/** The lines of the text, broken at newlines and to fit the width. */
	private List<TextLayout> layout(FontRenderContext frc, float width)
	{
		List<TextLayout> lines = new ArrayList<>();
		if (text == null)
		{
			return lines;
		}
		AttributedCharacterIterator it = text.getIterator();
		int begin = it.getBeginIndex();
		int end = it.getEndIndex();
		if (end <= begin)
		{
			return lines;
		}
		StringBuilder chars = new StringBuilder(end - begin);
		for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next())
		{
			chars.append(c);
		}
		LineBreakMeasurer measurer = new LineBreakMeasurer(text.getIterator(), frc);
		while (measurer.getPosition() < end)
		{
			int newline = chars.indexOf("\n", measurer.getPosition() - begin);
			int limit = (newline < 0) ? end : begin + newline + 1;
			TextLayout layout = measurer.nextLayout(width, limit, false);
			if (layout == null)
			{
				break;
			}
			lines.add(layout);
		}
		return lines;
	}

	/** Draws the text at its position within a printable area areaWidth points wide. */
	void draw(Graphics2D g, double areaWidth)
	{
		float x = (float) x();
		float y = (float) y();
		for (TextLayout layout : layout(g.getFontRenderContext(), wrapWidth(areaWidth - x)))
		{
			y += layout.getAscent();
			layout.draw(g, x, y);
			y += layout.getDescent() + layout.getLeading();
		}
	}
}
