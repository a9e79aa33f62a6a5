/*
 * Builds a Swing panel that scans a nucleic-acid sequence for open reading frames and sends the
 * result to an ORF viewer as an XML string. The constructor lays out the controls, attaches
 * listeners, then restores the saved settings from user preferences. Each control change stores
 * its preference and calls graphIt. graphIt reads the settings on the calling thread and starts a
 * worker thread. The worker scans three forward and three reverse frames with the codon finders,
 * maps positions to 1-based coordinates of the full sequence, and hands the XML to the viewer
 * through showIfNewest. Viewer clicks return through propertyChange and are fired again as
 * selection or translate events.
 */
package com.rentalix.sa.orf;

import com.rentalix.Sequence;
import com.rentalix.Util;
import com.rentalix.giv.GIVColors;
import com.rentalix.sa.AnalysisPanel;
import com.rentalix.sa.ImagePrinter;
import com.rentalix.sa.SAObject;
import com.rentalix.sa.SequenceAnalysis;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Analysis panel showing the open reading frames of a sequence.
 */
public class ORFAnalysisPanel extends AnalysisPanel {
	/**
	 * The node is chosen by the package of the runtime class, so every panel of this class reads
	 * and writes the same stored settings.
	 */
	private final Preferences preferences = Preferences.userNodeForPackage(getClass());

	/**
	 * Upper bound of the slider, in amino acids; the slider runs from 1 to this value and starts
	 * at 40.
	 */
	final int                    				maxMinORFSize = 120;
	// Controls
	final JSlider              					minORFSizeSlider    = new JSlider(1, maxMinORFSize, 40);
	/**
	 * Starts with the slider's initial value; afterwards the slider's change listener keeps the
	 * text in step.
	 */
	final JLabel             						minORFSizeLbl = new JLabel(Integer.toString(minORFSizeSlider.getValue()));
	final JPanel             						frameSelectionPanel = new JPanel();
	final ButtonGroup        						framesButtonGrp = new ButtonGroup();
	final JRadioButton    		 					allFramesBtn = new JRadioButton("All frames");
	final JRadioButton    							fwdFramesBtn = new JRadioButton("Forward frames only");
	final JRadioButton    							revFramesBtn = new JRadioButton("Reverse frames only");
	final JCheckBox								showStartBtn = new JCheckBox("Start codons", true);
	final JCheckBox								showStopBtn = new JCheckBox("Stop codons", true);
	final JCheckBox								stopStopBtn = new JCheckBox("Stop->Stop", false);
	final JCheckBox								collapseBtn = new JCheckBox("Collapse ORFs", true);
	final JCheckBox								fromBeginningBtn = new JCheckBox("Translate from beginning of sequence", false);
	// Viewer
	private final ORFViewerPanel       			orfViewerPanel = new ORFViewerPanel(this);


	public static String getAnalysisName() { return "ORF"; }


	public ORFAnalysisPanel() {
		// wireUI runs before the preferences are restored, so restoring the slider and frame
		// buttons fires their listeners, which update the label and store the values; their
		// graphIt calls return at once because no sequence is set yet.
		buildUI();
		wireUI();
		minORFSizeSlider.setValue(preferences.getInt("minORFsize",40));
		showStartBtn.setSelected(preferences.getBoolean("showStart",true));
		showStopBtn.setSelected(preferences.getBoolean("showStop",true));
		// setSelected fires no action event, so the enabled state of the collapse and
		// from-beginning boxes follows this value only when graphIt next calls enableControls.
		stopStopBtn.setSelected(preferences.getBoolean("stop2Stop",false));
		collapseBtn.setSelected(preferences.getBoolean("collapse",true));
		fromBeginningBtn.setSelected(preferences.getBoolean("fromBeginning",false));

		// Check which frames to show
		String sf = preferences.get("showFrames","forward only");
		// An unrecognised stored value selects nothing here, leaving the forward-only default that
		// wireUI set.
		if (sf.equals("all frames")) {
			allFramesBtn.setSelected(true);
		} else if (sf.equals("forward only")) {
			fwdFramesBtn.setSelected(true);
		} else if (sf.equals("reverse only")) {
			revFramesBtn.setSelected(true);
		}
		// Enables each radio button in the frame panel.
		adjustCheckboxGroup(frameSelectionPanel,true);
	}
	
	
	/* (non-Javadoc)
	 * @see com.rentalix.sa.AnalysisPanel#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// The superclass handles the event first; the two ORF events below are then fired again
		// under the names other listeners use.
		super.propertyChange(event);

		final String name = event.getPropertyName();
		if ( name.equals("orfSelectionChanged") ) {
			if ( sequence == null ) return;
			// The new value is the span the glyph listener built: 0-based start, exclusive end.
			pcs.firePropertyChange("selectionChanged",null,event.getNewValue());

		} else if ( name.equals("orfDoubleClicked") ) {
			if ( sequence == null ) return;
			// Events from the viewer are dropped while no sequence is loaded.
			pcs.firePropertyChange("action.translate",null,null);
		}
	}

	/* (non-Javadoc)
	 * @see com.rentalix.sa.AnalysisPanel#ignorePropertyChangeEvents()
	 */
	public boolean ignorePropertyChangeEvents() { return false; }

	//
	//	Implementation of abstract methods
	//
	public void changeSequence(SAObject sao, int[] start_end) {
		// start_end is not used; the whole sequence is always scanned. sao must be non-null
		// because getSequence is called on it.
		saObject = sao;
		sequence = saObject.getSequence();
		graphIt();
	}
	public void sequenceUnavailable() {
		saObject = null;
		sequence = null;
		// Dropping workThread and clearing the viewer leaves the panel empty until a new sequence
		// arrives.
		workThread = null;
		orfViewerPanel.clear();
	}

	public void sequenceChanged(SAObject sao) {
		saObject = sao;
		sequence = saObject.getSequence();
		graphIt();
	}

	/**
	 * Selection and cursor changes do not affect the map, which always covers the whole sequence.
	 */
	public void selectionChanged(int[] start_end) {
		// Ignore
	}
	public void selectionCancelled() {
		// Ignore
	}
	public void cursorPositionChanged(int cursorLoc) {
		// Ignore
	}

	
	private void buildUI() {
		GridBagLayout 		gridbag = new GridBagLayout();
		setLayout(gridbag);
		GridBagConstraints 	c = new GridBagConstraints();

		
		//
		//	Frame selection checkboxgroup
		//
		int col = 0;
		// col and row are counters reused for each control's grid cell.
		int row = 0;
		frameSelectionPanel.setLayout( new FlowLayout(FlowLayout.LEFT,1,1) );
		frameSelectionPanel.add(allFramesBtn);
		frameSelectionPanel.add(fwdFramesBtn);
		frameSelectionPanel.add(revFramesBtn);
		Util.buildConstraints(c,col++,row,GridBagConstraints.REMAINDER,1,100,0,GridBagConstraints.WEST,GridBagConstraints.NONE);
		gridbag.setConstraints(frameSelectionPanel, c);
		this.add(frameSelectionPanel);
		
		//
		//	Row 2
		// 
		col = 0;
		Util.buildConstraints(c,col++,++row,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE);
		showStartBtn.setForeground( GIVColors.getColor("Navy") );
		gridbag.setConstraints(showStartBtn, c );
		this.add( showStartBtn );

		Util.buildConstraints(c,col++,row,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE);
		showStopBtn.setForeground( GIVColors.getColor("Magenta") );
		gridbag.setConstraints(showStopBtn, c );
		this.add( showStopBtn );
		
		//
		//	Row 3
		// 
		col = 0;
		Util.buildConstraints(c,col++,++row,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE);
		gridbag.setConstraints(stopStopBtn, c );
		this.add( stopStopBtn );

		Util.buildConstraints(c,col++,row,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE);
		gridbag.setConstraints(collapseBtn, c );
		this.add( collapseBtn );
		
		//
		//	Slider
		// 
		col = 2;
		// row steps back to 1, the row of the start/stop boxes, and col starts at 2 so the size
		// label and its value follow those boxes; the slider then goes on the next row from column
		// 3.
		Util.buildConstraints(c,col++,--row,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE);
		final JLabel lbl = new JLabel("Min ORF protein size (aa): ");
		gridbag.setConstraints( lbl, c );
		this.add( lbl );		
		Util.buildConstraints(c,col++,row,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE);
		gridbag.setConstraints(minORFSizeLbl, c);
		this.add(minORFSizeLbl);

		col = 3;
		Util.buildConstraints(c,col++,++row,GridBagConstraints.REMAINDER,1,100,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
		gridbag.setConstraints(minORFSizeSlider, c);
		this.add(minORFSizeSlider);
		minORFSizeSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        // Snapping applies only once tick spacing is set on the slider.
        minORFSizeSlider.setSnapToTicks(true);
        
        //
        //	Orphans
        //
        col = 0;
        Util.buildConstraints(c,col++,++row,1,2,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE);
        gridbag.setConstraints(fromBeginningBtn, c );
        this.add(fromBeginningBtn);

        
		//
		//	ORF Viewer
		// 
        row++;row++;
		col = 0;
		Util.buildConstraints(c,col++,row,GridBagConstraints.REMAINDER,4,100,80,GridBagConstraints.WEST,GridBagConstraints.BOTH);
		// The insets are set after the other controls have been constrained, so the extra top
		// padding applies to the viewer.
		c.insets = new Insets(10,2,5,2);	// top padding
		orfViewerPanel.setBackground( java.awt.Color.white );
		gridbag.setConstraints(orfViewerPanel, c);
		this.add(orfViewerPanel);
	}


	private void wireUI() {
	    // Listeners
	    fwdFramesBtn.setSelected(true);
		// The group keeps exactly one frame choice selected; fwdFramesBtn was selected above
		// before any listener was attached, so that default fires nothing.
		framesButtonGrp.add(allFramesBtn);
		framesButtonGrp.add(fwdFramesBtn);
		framesButtonGrp.add(revFramesBtn);
		//
		ItemListener frameCBListener = new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				// The listener also fires for the deselected button, which is ignored; the new
				// selection writes the preference and redraws.
				if ( ie.getStateChange() == ItemEvent.SELECTED ) {
					if ( allFramesBtn.isSelected() ) {
						preferences.put("showFrames","all frames");
					} else if ( fwdFramesBtn.isSelected() ) {
						preferences.put("showFrames","forward only");
					} else if ( revFramesBtn.isSelected() ) {
						preferences.put("showFrames","reverse only");
					}
					graphIt();
				}
			}
		};
		allFramesBtn.addItemListener( frameCBListener );
		fwdFramesBtn.addItemListener( frameCBListener );
		revFramesBtn.addItemListener( frameCBListener );
		//
		minORFSizeSlider.addChangeListener( new ChangeListener() {
			// The slider reports changes while it is being dragged, so each intermediate value is
			// stored and starts a fresh scan.
			public void stateChanged( ChangeEvent ce ) {
				final int newSize = minORFSizeSlider.getValue();
				preferences.putInt("minORFsize",minORFSizeSlider.getValue());
				minORFSizeLbl.setText(Integer.toString(newSize));
				graphIt();
			}
		});
		fromBeginningBtn.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				preferences.putBoolean("fromBeginning", fromBeginningBtn.isSelected());
				graphIt();
			}
		});
		showStartBtn.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				preferences.putBoolean("showStart", showStartBtn.isSelected());
				graphIt();
			}
		});
		showStopBtn.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				preferences.putBoolean("showStop", showStopBtn.isSelected());
				graphIt();
			}
		});
		stopStopBtn.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				// Stop-to-stop scanning takes neither the collapse nor the from-beginning setting,
				// so those boxes are disabled while it is on.
				collapseBtn.setEnabled( !stopStopBtn.isSelected() );
				fromBeginningBtn.setEnabled( !stopStopBtn.isSelected() );
				preferences.putBoolean("stop2Stop", stopStopBtn.isSelected());
				graphIt();
			}
		});
		collapseBtn.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				preferences.putBoolean("collapse", collapseBtn.isSelected());
				graphIt();
			}
		});

		//
		//	Regraph when the panel is resized
		// 
		addComponentListener( new ComponentAdapter() {
			// Every resize starts a full rescan of the sequence.
			public void componentResized(ComponentEvent ce) {
				graphIt();
			}
		});
	}


	private void enableControls(boolean isOn) {
		allFramesBtn.setEnabled(isOn);
		fwdFramesBtn.setEnabled(isOn);
		revFramesBtn.setEnabled(isOn);
		showStartBtn.setEnabled(isOn);
		showStopBtn.setEnabled(isOn);
		stopStopBtn.setEnabled(isOn);
		// The collapse and from-beginning boxes stay disabled while stop-to-stop is selected, even
		// when the rest are on.
		collapseBtn.setEnabled(!stopStopBtn.isSelected()&&isOn);
		fromBeginningBtn.setEnabled(!stopStopBtn.isSelected()&&isOn);
		minORFSizeLbl.setEnabled(isOn);
		minORFSizeSlider.setEnabled(isOn);
	}


	public void graphIt() {
		// Without a sequence nothing is scanned and the viewer keeps its current content.
		if ( sequence == null ) return;

		// Protein sequences disable every control, because their map is fixed at one methionine
		// frame.
		enableControls( sequence.isNucleic() );
		// Each call starts a worker on the sequence and settings of the moment; only the newest
		// worker's map is shown.
		final Sequence sequence = this.sequence.createClone();
		//
		//	Read the current settings
		//
		final int minORFSize = minORFSizeSlider.getValue();
		// Settings are read here, before the worker starts, so the worker never reads Swing
		// controls.
		final boolean showStartCodons = showStartBtn.isSelected();
		final boolean showStopCodons = showStopBtn.isSelected();
		final boolean collapseORFs= collapseBtn.isSelected();
		final boolean stop2Stop = stopStopBtn.isSelected();
		final boolean fromBeginning = fromBeginningBtn.isSelected();
		// "All frames" sets both flags; each other choice sets one.
		final boolean forwardFrames = allFramesBtn.isSelected() || fwdFramesBtn.isSelected();
		final boolean reverseFrames = allFramesBtn.isSelected() || revFramesBtn.isSelected();
		//
		//	Create a thread to do the background work
		//
		workThread = new Thread() {
			public void run() {
				StringBuffer 	xml = new StringBuffer();
				final int seqLen = sequence.getLength();
				//
				//	Write header
				//
				xml.append("<?xml version='1.0' standalone='yes'?>");
				// The name attribute is always written empty.
				xml.append("<ORF name='").append("").append("' ");
				xml.append("length='").append(seqLen).append("'>");

				// A protein gets one frame with a peptide from each M to the end. For "AMKM"
				// (length 4) the peptides are 2..4 and 4..4.
				if ( sequence.isProtein() == true ) {
					xml.append("<frame label='Methionine -> End' frame='+1'>");
					String seq = sequence.getSequence().toUpperCase();
					int i = seq.indexOf("M");
					while ( i != -1 ) {
						xml.append("<peptide from='").append(i+1).append("' ");
						xml.append("to='").append(seqLen).append("'></peptide>");
						i = seq.indexOf("M",i+1);
					}
					xml.append("</frame>");
				} else if ( sequence.getLength() >= 3 ) {
					int[] codons = null;
					int[][] orfs = null;
					//
					//	Normalize to uppercase DNA
					//
					String workingSeq = sequence.getSequence().toUpperCase().replace('U','T');
					
					//	Calculate forward frames
					if ( forwardFrames ) {
						// Each pass drops one leading base from workingSeq, so in frame f the
						// finders' 1-based positions are offset by f-1. For example, an ATG at
						// full index 1 is found at index 0 in frame 2, reported as 1, then written
						// as 1+1 = 2.
						for ( int f = 1; f <= 3; f++ ) {
							xml.append("<frame label='Forward (+").append(f).append(")' ");
							xml.append("frame='+").append(f).append("'>");
							
							if ( showStartCodons ) {
								// The codon finders return null when nothing is found, hence the
								// null checks.
								codons = findStartCodons( workingSeq );
								if ( codons != null ) {
									for ( int x = 0; x < codons.length; x++ ) {
										xml.append("<start-codon ");
										xml.append("at='").append(codons[x] + (f-1)).append("'/>");
									}
								}
							}
							if ( showStopCodons ) {
								codons = findStopCodons( workingSeq );
								if ( codons != null ) {
									for ( int x = 0; x < codons.length; x++ ) {
										xml.append("<stop-codon ");
										xml.append("at='").append(codons[x] + (f-1)).append("'/>");
									}
								}
							}
							//
							//	Calculate orfs
							//
							if ( stop2Stop ) {
								orfs = findStopStopORFs( workingSeq, minORFSize );
							} else {
								// The result is [first base of the start codon, last base before
								// the stop], 1-based; the stop codon itself lies outside the ORF.
								orfs = findStartStopORFs( workingSeq, minORFSize, collapseORFs, fromBeginning );
							}
							if ( orfs != null ) {
								for ( int x = 0; x < orfs.length; x++ ) {
									final int fm = orfs[x][0] + (f-1);
									final int to = orfs[x][1] + (f-1);
									xml.append("<orf ");
									xml.append("from='").append(fm).append("' ");
									xml.append("to='").append(to).append("'/>");
								}
							}

							xml.append("</frame>");
							//
							//	Reposition for next frame
							//
							workingSeq = workingSeq.substring(1);
						}
					}
					//
					//	Calculate reverse frames
					//
					sequence.revComp();
					workingSeq = sequence.getSequence();
					sequence.revComp();
					workingSeq = workingSeq.toUpperCase().replace('U','T');

					if ( reverseFrames ) {
						for ( int f = 1; f <= 3; f++ ) {
							xml.append("<frame label='Reverse (-").append(f).append(")' ");
							xml.append("frame='-").append(f).append("'>");

							if ( showStartCodons ) {
								codons = findStartCodons( workingSeq );
								if ( codons != null ) {
									for ( int x = 0; x < codons.length; x++ ) {
										xml.append("<start-codon ");
										// The finder's 1-based position p in the shortened reverse
										// strand maps to seqLen-p-(f-1)-1, the forward 1-based
										// position of the codon's lowest base. With seqLen 9, f 1
										// and p 1, this gives 7, and the codon covers forward
										// bases 7..9.
										xml.append("at='").append( (seqLen-codons[x]-(f-1))-1).append("'/>");
									}
								}
							}
							if ( showStopCodons ) {
								codons = findStopCodons( workingSeq );
								if ( codons != null ) {
									for ( int x = 0; x < codons.length; x++ ) {
										xml.append("<stop-codon ");
										xml.append("at='").append( (seqLen-codons[x]-(f-1))-1).append("'/>");
									}
								}
							}
							//
							//	Calculate orfs
							//
							if ( stop2Stop ) {
								orfs = findStopStopORFs( workingSeq, minORFSize );
							} else {
								orfs = findStartStopORFs( workingSeq, minORFSize, collapseORFs, fromBeginning );
							}
							if ( orfs != null ) {
								for( int i = 0; i < orfs.length; i++ ) {
									// The ORF ends are swapped and mirrored. With seqLen 9, f 1
									// and an ORF [1,6] on the reverse strand, from = 9-6+1 = 4 and
									// to = 9-1+1 = 9. Its stop codon lies at forward 1..3.
									final int fm = seqLen - orfs[i][1] - (f-1) + 1;
									final int to = seqLen - orfs[i][0] - (f-1) + 1;
									xml.append("<orf ");
									xml.append("from='").append(fm).append("' ");
									xml.append("to='").append(to).append("'/>");
								}
							}

							xml.append("</frame>");
							//
							//	Reposition for next frame
							//
							workingSeq = workingSeq.substring(1);
						}
					}
				}
				//
				//	Write footer
				//
				xml.append("</ORF>");

				//
				//	Send off to the viewer on the awt-dispatch thread, unless a newer request
				//	has replaced this worker.
				//
				final String map = xml.toString();
				// The runnable rebuilds the map, resets zoom, then invalidates the viewer and
				// revalidates this panel so the new layout is applied.
				showIfNewest(new Runnable(){public void run(){
					orfViewerPanel.buildORFmap(map);
					orfViewerPanel.initialZoom();
					orfViewerPanel.invalidate();
					revalidate();
				}});
			}
		};

		//
		// Launch the thread
		//
		try {
			// If start fails, the error is printed and the viewer keeps its previous map.
			workThread.start();
		} catch (Exception exc) {
			exc.printStackTrace(System.err);
		}
	}


	/**
	 * Sets every direct child of the container to the given enabled state; only nested children
	 * are left unchanged.
	 */
	private void adjustCheckboxGroup(Container panel, boolean on) {
		Component[] comps = panel.getComponents();
		for ( int i = 0; i < comps.length; i++ ) {
			if ( on ) {
				comps[i].setEnabled(true);
			} else {
				comps[i].setEnabled(false);
			}
		}
	}
	

	/**
	 * Walks st codon by codon from index 0. Each in-frame ATG opens an ORF that runs to just
	 * before the next in-frame stop. ATGs nested inside a longer ORF produce their own ORFs with
	 * the same end unless collapsing is on. Positions are 0-based until convertToArray.
	 */
	private int[][] findStartStopORFs(String st, int minORFSize, boolean collapseORFs, boolean fromBeginning) {
		Vector<int[]> 	glyphs = new Vector<int[]>();

		// 	Tally in block format
		final int seqlen = st.length();
		int 			pos = 0;
		int[]			orf, lastOrf = null;
		//	Look for ORFs
		//
		for ( int i = 0; i < seqlen - 2; i += 3 ) {
			final String  codon = st.substring(i, i + 3);
			 // With fromBeginning, position 0 opens an ORF even without ATG.
			 if ( codon.equals("ATG") || ((i == 0) && fromBeginning)) {
				pos = i;
				//	Find the stop codon ending this ORF
				pos = findNextStopCodon( st, pos );
				orf = new int[2];
				orf[0] = i;
				orf[1] = pos - 1;
				//
				//	Perform collapsing of ORF (e.g., forward, line 2)
				//
				if ( (collapseORFs == true) &&
					 (lastOrf != null) && ( lastOrf[1] > orf[0] ) ) {
					// A collapsed ORF becomes one base long, which is 0 aa, so it fails the size
					// test (the minimum is at least 1) and is dropped. With ATGs at 0 and 3 and a
					// stop at 30, the second ORF is removed.
					orf[1] = orf[0];
				}
				//
				// Check if ORF is big enough to display
				//
				if ( ((orf[1]-orf[0]+1)/3) >= minORFSize ) {
					glyphs.addElement( orf );
					lastOrf = orf;
				}
			}
		}

		return convertToArray( glyphs );
	}
	
	
	/**
	 * Splits st into segments between consecutive in-frame stops, starting at index 0, and keeps
	 * those of at least orfSize aa. For "AAATAAGGG" the segments are 0..2 and 6..8.
	 */
	private int[][] findStopStopORFs(String st, int orfSize) {
		Vector<int[]> 	glyphs = new Vector<int[]>();

		// 	Tally in block format
		final int seqlen = st.length();
		int[]			orf = null;
		//	Look for ORFs
		//
		for ( int i = 0; i < seqlen - 2; ) {
			orf = new int[2];
			orf[0] = i;
			orf[1] = findNextStopCodon( st, i ) - 1;
			//
			//	Was it big enough to tabulate?
			//
			if ( ((orf[1]-orf[0]+1)/3) >= orfSize ) {
				glyphs.addElement( orf );
			}

			//	Resume past this ORF (+3 accounts for stop codon)
			i = orf[1] + 1 + 3;
		}

		return convertToArray( glyphs );
	}
	
	
	/**
	 * Returns null rather than an empty array when nothing was kept; every caller checks for null.
	 * Both ends are shifted to 1-based.
	 */
	private int[][] convertToArray(Vector<int[]> glyphs) {
		int[][] rv = null;
		//
		//	Create an array to return, converting 'glyphs' and reflect it as 1-based numbering
		//
		final int sz = glyphs.size();
		if ( sz > 0 ) {
			rv = new int[sz][2];
			for ( int i = 0; i < sz; i++ ) {
				final int[] tmp = glyphs.elementAt(i);
				rv[i][0] = tmp[0] + 1;
				rv[i][1] = tmp[1] + 1;
			}
		}
		
		return rv;
	}
	
	
	/**
	 * Checks only codons in pos's reading phase and returns the 0-based start of the first stop.
	 * With no stop, it returns the first such position at or beyond seqLen-2.
	 */
	private int findNextStopCodon(String st, int pos) {
		final int seqLen = st.length();
		String	codon;
		int i = pos;
		for ( ; i < (seqLen - 2); i += 3 ) {
			codon = st.substring(i,i+3);
			if ( codon.equals("TAA")||codon.equals("TGA")||codon.equals("TAG") ) break;
		}

		return i;
	}


	/**
	 * Only in-frame codons from index 0 are checked, returning the 1-based first base of each ATG,
	 * or null when there are none.
	 */
	private int[] findStartCodons(String st) {
		int[] 	rv = null;
		
		// 	Tally in block format
		Vector<Integer> 	glyphs = new Vector<Integer>();
		final int seqLen = st.length();
		//	Look for start codons
		//
		for ( int i = 0; i < seqLen - 2; ) {
			final String  codon = st.substring(i, i + 3);
			if ( codon.equals("ATG") ) {
				glyphs.addElement( Integer.valueOf(i) );
			}
			i += 3;
		}
		//
		//	Create an array to return, converting 'glyphs' and reflect it as 1-based numbering
		//
		final int sz = glyphs.size();
		if ( sz > 0 ) {
			rv = new int[sz];
			for ( int i = 0; i < sz; i++ ) {
				rv[i] = (glyphs.elementAt(i).intValue()+1);
			}
		}
		return rv;
	}
	

	/**
	 * Same in-frame scan as findStartCodons, for the three stop codons TAA, TGA and TAG.
	 */
	private int[] findStopCodons(String st) {
		int[] 	rv = null;
		
		// 	Tally in block format
		Vector<Integer> 	glyphs = new Vector<Integer>();
		final int seqLen = st.length();
		//	Look for stop codons
		//
		for ( int i = 0; i < seqLen - 2; ) {
			final String  codon = st.substring(i, i + 3);
			if ( codon.equals("TAA")||codon.equals("TGA")||codon.equals("TAG") ) {
				glyphs.addElement( Integer.valueOf(i) );
			}
			i += 3;
		}
		//
		//	Create an array to return, converting 'glyphs' and reflect it as 1-based numbering
		//
		final int sz = glyphs.size();
		if ( sz > 0 ) {
			rv = new int[sz];
			for ( int i = 0; i < sz; i++ ) {
				rv[i] = (glyphs.elementAt(i).intValue()+1);
			}
		}
		return rv;
	}
	

	/**
	 * Draws the viewer at its current size into an offscreen image; createImage gives null unless
	 * the viewer is displayable. paintAll also draws its child components.
	 */
	public void savePanel() {
		Image im;
		Graphics g;
		final int w = orfViewerPanel.getSize().width;
		final int h = orfViewerPanel.getSize().height;
		im = orfViewerPanel.createImage(w, h);
		g = im.getGraphics();
		orfViewerPanel.paintAll(g);	// This is an IMPORTANT step!
		g.dispose();

		// The sequence UID names the image, or an empty name when no sequence is loaded.
		String name = sequence != null ? sequence.getUID() : "";
		SequenceAnalysis.saveImage( Util.thisFrame(this), im, name, getAnalysisName() );
	}


	/**
	 * Builds the same offscreen image as savePanel and hands it to the printer.
	 */
	public void printPanel() {
		ImagePrinter 		printer = new ImagePrinter();
		Image im;
		Graphics g;
		final int w = orfViewerPanel.getSize().width;
		final int h = orfViewerPanel.getSize().height;
		im = orfViewerPanel.createImage(w, h);
		g = im.getGraphics();
		orfViewerPanel.paintAll(g);	// This is an IMPORTANT step!
		g.dispose();

		printer.setImage( im );
		printer.print();
	}
}
