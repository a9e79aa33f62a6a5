/*
 * Shows one analysis graph under a header row: a left-aligned name label, then right-aligned
 * position and value labels, with a GraphCanvas filling the rest. Property changes, selection
 * ranges, scale bounds and data are passed on to the canvas. reportPosition fills the two readout
 * labels, and moving the mouse out of the canvas sets both back to the "---" placeholder they
 * start with.
 */
package com.rentalix.sa.structure;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class GraphPanel extends JPanel implements PropertyChangeListener
{
	GraphCanvas	mGraphCanvas;
	JLabel		mPanelLabel, mPosition, mValue;


	public GraphPanel(String name)
	{
		setBackground(Color.white);

		GridBagLayout lGB = new GridBagLayout();
		setLayout(lGB);

		GridBagConstraints con = new GridBagConstraints();
		// Header row: components are placed left to right in row 1 and get no extra height,
		// because weighty is 0.
		con.gridy = 1;
		con.gridx = GridBagConstraints.RELATIVE;
		con.gridwidth = 1;
		con.gridheight = 1;
		con.weighty = 0.;
		con.anchor = GridBagConstraints.WEST;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.insets = new Insets(2, 4, 2, 4);
		// Weights of 80 against 10 give the name label most of any extra width.
		con.weightx = 80.;
		con.fill = GridBagConstraints.HORIZONTAL;

		mPanelLabel = new JLabel(name, SwingConstants.LEFT);
		lGB.setConstraints(mPanelLabel, con);
		add(mPanelLabel);
		con.weightx = 10.;
		con.anchor = GridBagConstraints.EAST;
		// RELATIVE makes the position label the next-to-last item in the row, and the REMAINDER
		// set below makes the value label end the row.
		con.gridwidth = GridBagConstraints.RELATIVE;
		mPosition = new JLabel("---", SwingConstants.RIGHT);
		lGB.setConstraints(mPosition, con);
		add(mPosition);

		con.gridwidth = GridBagConstraints.REMAINDER;
		mValue = new JLabel("---", SwingConstants.RIGHT);
		lGB.setConstraints(mValue, con);
		add(mValue);

		con.gridy = 2;
		// Row 2 takes all extra height and fills both ways, so the canvas gets whatever space the
		// header leaves.
		con.weighty = 100.;
		con.gridheight = GridBagConstraints.REMAINDER;
		con.fill = GridBagConstraints.BOTH;
		con.insets = new Insets(0, 1, 1, 1);
		mGraphCanvas = new GraphCanvas();
		lGB.setConstraints(mGraphCanvas, con);
		add(mGraphCanvas);

		mGraphCanvas.addMouseListener(new MouseAdapter()
		{
			public void mouseExited(MouseEvent e)
			{
				mPosition.setText("---");
				mValue.setText("---");
			}
		});
	}


	public void propertyChange(PropertyChangeEvent evt)
	{
		mGraphCanvas.propertyChange(evt);
	}


	public void selectionChanged(int low, int high)
	{
		mGraphCanvas.setNewSelection(low, high);
	}


	public void setName(String name)
	{
		mPanelLabel.setText(name);
	}


	public void setGraphParameters(double min, double max, double cutoff)
	{
		mGraphCanvas.setCutoff(cutoff);
		mGraphCanvas.setGraphMax(max);
		mGraphCanvas.setGraphMin(min);
	}


	public void setGraphData(double[] data)
	{
		if (mGraphCanvas != null)
		{
			mGraphCanvas.setGraphData(data);
		}
	}


	public void reportPosition(int pos, double value)
	{
		mPosition.setText(Integer.toString(pos));
		// Plain notation, so a value that is 0 up to rounding (such as 7.4E-17) reads 0.00.
		String valueString = BigDecimal.valueOf(value).toPlainString();
		// Pads to at least two decimals and then truncates rather than rounds: 1.239 becomes
		// "1.23900" and then "1.23", -0.5 becomes "-0.50", and a string of digits only, such as
		// "10000000000", gets ".00" appended.
		valueString = (valueString.indexOf('.') == -1) ? (valueString + ".00") :
			(valueString + "00");
		valueString = valueString.substring(0, valueString.indexOf('.') + 3);
		mValue.setText(valueString);
	}


	public void update(Graphics g)
	{
		paint(g);
	}


	public void paint(Graphics g)
	{
		Rectangle bounds = getBounds();

		// draw border
		g.setColor(Color.white);
		// The inside is filled white and a one-pixel black outline is drawn at the panel's edges,
		// before the children paint.
		g.fillRect(1, 1, bounds.width - 1, bounds.height - 1);
		g.setColor(Color.black);
		g.drawRect(0, 0, bounds.width - 1, bounds.height - 1);

		super.paint(g);
	}
}
