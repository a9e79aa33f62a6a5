/*
 * Computes and plots the isoelectric point (pI) for a sequence, or for its selected region, inside
 * an analysis panel. The sequence, sequence-change and selection events store the current sequence
 * and selection, then call writeIt. writeIt computes the data on a background thread from a clone
 * of the sequence. Nucleic sequences are translated to protein before computing. The result passes
 * through writeToDocument to the graph, and savePanel and printPanel draw that graph offscreen.
 */
package com.rentalix.sa.pI;

import com.rentalix.Sequence;
import com.rentalix.Util;
import com.rentalix.sa.AnalysisPanel;
import com.rentalix.sa.ImagePrinter;
import com.rentalix.sa.SAObject;
import com.rentalix.sa.SequenceAnalysis;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.border.EmptyBorder;

public class IsoElectricPointPanel extends AnalysisPanel {
			
	/**
	 * Replaced by a fresh instance in sequenceUnavailable, so code must not keep its own reference
	 * to the old graph.
	 */
	private IsoElectricGraph graph = new IsoElectricGraph();
		
	private Sequence sequence;
	/**
	 * A start/end pair: the start is zero-based and the end exclusive. For example, {0, 30} is
	 * titled "1-30" and cuts 30 residues with substring.
	 */
	private int[] selection;
	
	public static String getAnalysisName() {
		return "pI";
	}

	public IsoElectricPointPanel() {

		buildUI();

	}
	
	public boolean ignorePropertyChangeEvents() {
		return true;
	}

	public void changeSequence(SAObject saObject, int[] selection) {
		this.saObject = saObject;
		this.sequence = saObject.getSequence();
		this.selection = selection;
		writeIt();
	}	

	public void sequenceUnavailable() {
		saObject = null;
		selection = null;
		sequence = null;
		workThread = null;
		this.remove(graph);
		graph = new IsoElectricGraph();
		this.add(graph, BorderLayout.CENTER);

	}

	public void sequenceChanged(SAObject saObject) {
		this.saObject = saObject;
		this.sequence = saObject.getSequence();
		// A new sequence starts with no selection, so the whole sequence is analysed.
		this.selection = null;
		writeIt();
	}

	public void selectionChanged(int[] selection) {
		this.selection = selection;
		writeIt();
	}

	public void selectionCancelled() {
		selectionChanged(null);
	}

	public void cursorPositionChanged(int cursor) {}
	
	private void buildUI() {
		this.setLayout(new BorderLayout());
		this.setBorder(new EmptyBorder(10, 20, 20, 20));
		this.add(graph, BorderLayout.CENTER);
	}
	
	void writeIt() {
		// With no sequence loaded, selection events do nothing.
		if(sequence == null) return;
		// Each request runs on the sequence and selection of the moment; only the newest run's
		// graph is shown.
		final Sequence sequence = this.sequence.createClone();
		// The thread captures these locals, so later field updates cannot change a run already
		// started.
		final int[] selection = this.selection;
		workThread = new Thread() {
		
			public  void run() {
				double [][] data = null;


				StringBuffer sb = new StringBuffer();
				// If the sequence is neither protein nor nucleic, data stays null and the title
				// empty, and both are still passed on.
				if(sequence.isProtein()) {
					// pIData is given the range 2.0 to 11.5 with step 0.5; nucleic input below
					// uses the same values.
					data = IsoElectricPoint.pIData(sequence, selection, 2.0d, 11.5d, 0.5d);
					if(selection != null) {
						sb.append("pI of selection").append(" ");
						sb.append("")
							.append(selection[0] + 1).append("-")
							.append(selection[1]).append("");
					} else {
						sb.append("IsoElectric Point, pI");
					}
				} 
				else if(sequence.isNucleic()) {
					Sequence translation = null;
					if(selection != null) {
						// Only the selected nucleotides are translated, so pIData below gets a
						// null selection.
						translation = new Sequence(sequence.getSequence().substring(selection[0], selection[1]));
					} else {
						translation = new Sequence(sequence.getSequence());
					}
					// translate...
					translation.nucToProtein();
					sb.append("pI of translated ").append(" ");
					if(selection != null) {
						sb.append("selection").append(" ");
						sb.append("")
							.append(selection[0] + 1).append("-")
							.append(selection[1]).append("");
					} else {
						sb.append("sequence");
					}
					// then get the pI
					data = IsoElectricPoint.pIData(translation, null, 2.0d, 11.5d, 0.5d);
				}
				writeToDocument(data, sb.toString());
			}
		};
			
		try {
			workThread.start();
			
		} catch(Exception ex) {
			ex.printStackTrace(System.err);
		}
	}
	
	/**
	 * Hands the computed data and title to the graph on the event thread, unless a newer request
	 * has replaced the work thread that calls this.
	 * @param pIData
	 */
	void writeToDocument(final double [][] pIData, final String title) {
		showIfNewest(new Runnable() {
			public void run() {
				graph.setTitle(title);
				graph.setData(pIData);
			}
		});
	}

	/**
	 * Implement save on super
	 */
	public void savePanel() {
		// The offscreen image matches the graph's current on-screen size.
		Image image = this.createImage(graph.getSize().width, graph.getSize().height);
		Graphics g = image.getGraphics();
		graph.paintComponent(g);
		g.dispose();
		// Without a sequence, an empty uid is passed to saveImage.
		String uid = sequence != null  ? sequence.getUID(): "";
		SequenceAnalysis.saveImage(Util.thisFrame(this), image, uid, "IsoelectricPoint");		
	}

	public void printPanel() {
		// Uses the same offscreen rendering as savePanel, but sends the image to the printer.
		ImagePrinter pp = new ImagePrinter();
		Image image = this.createImage(graph.getSize().width, graph.getSize().height);
		Graphics g = image.getGraphics();
		graph.paintComponent(g);
		g.dispose();
		pp.setImage(image);
		pp.print();
	}

	
}
