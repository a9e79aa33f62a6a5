package com.rentalix.sa.structure;

import com.rentalix.Sequence;
import com.rentalix.sa.AnalysisPanel;
import com.rentalix.sa.SAObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.prefs.Preferences;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Lets the user pick a structure scale and smoothing method and plots the result for the current
 * protein, or for the translated nucleic sequence or selection.
 */
public class StructurePanel extends AnalysisPanel
{
	private final Preferences						preferences = Preferences
																.userNodeForPackage(getClass());

	private static String							urlTemplate = null;
	final JComboBox<String>							mAnalysisChoice = new JComboBox<String>();

	final JPanel									mSmoothingMethodsPanel = new JPanel();

	final ButtonGroup								mSmoothingMethodsGrp = new ButtonGroup();

	final JRadioButton								mRawDataBox = new JRadioButton("Raw data");

	final JRadioButton								mRunningAveBox = new JRadioButton(
																	"Running average");

	final JRadioButton								mMedianSieveBox = new JRadioButton("Median sieve");

	private GraphPanel								mGraphPanel = new GraphPanel("");

	SequenceAnalyzer								mAnalyzer;


	public static String getAnalysisName()
	{
		return "Structure";
	}


	public StructurePanel()
	{
		buildUI();
		wireUI();
		
		// Restores the last analysis. Selecting an item fires the item listener, which builds the
		// analyzer and stores the choice back into preferences. The item already shown fires
		// nothing, so its analyzer is made here.
		mAnalysisChoice.setSelectedItem(
				preferences.get("Structure.analysis", "Hydrophilic"));	
		if (mAnalyzer == null)
			analysisChoiceAction();

	}


	public void propertyChange(PropertyChangeEvent e)
	{
		super.propertyChange(e);
		String eventName = e.getPropertyName();

		if (eventName.equals("graphSelectionChanged"))
		{
			if (sequence == null)
			{
				return;
			}
			if (sequence.isProtein())
			{
				pcs.firePropertyChange("selectionChanged", null, e.getNewValue());
			}
		} else if (eventName.equals("graphSequenceClicked"))
		{
			if (sequence == null)
			{
				return;
			}
			if (sequence.isProtein())
			{
				pcs.firePropertyChange("positionChanged", null, e.getNewValue());
			}
			if (sequence.isNucleic())
			{
				if (selection == null)
				{
					// The graph works in residues, so a residue index is multiplied by 3 to give a
					// base position on the nucleic sequence.
					int basePosition = ((Integer) e.getNewValue()).intValue() * 3;
					pcs.firePropertyChange("positionChanged", null, Integer.valueOf(basePosition));
				}
			}
		}
	}


	public boolean ignorePropertyChangeEvents()
	{
		return false;
	}


	public void changeSequence(SAObject sa, int[] select)
	{
		saObject = sa;
		sequence = saObject.getSequence();
		selection = select;

		graphIt();
	}


	public void sequenceUnavailable()
	{
		saObject = null;
		sequence = null;
		selection = null;
		workThread = null;
		mAnalysisChoice.setEnabled(true);
		mGraphPanel.setGraphData(null);
	}


	public void sequenceChanged(SAObject saObject)
	{
		this.saObject = saObject;
		sequence = saObject.getSequence();

		graphIt();
	}


	/**
	 * For a nucleic sequence the selection changes which bases are translated, so the graph is
	 * recomputed. A protein selection is only highlighted on the existing graph.
	 */
	public void selectionChanged(int[] select)
	{
		if (sequence == null)
		{
			return;
		}

		if (sequence.isNucleic())
		{
			selection = select;
			graphIt();
		} else
		{
			mGraphPanel.selectionChanged(select[0], select[1]);
		}
	}


	public void selectionCancelled()
	{
		selection = null;

		if (sequence == null)
		{
			return;
		}

		if (sequence.isNucleic())
		{
			graphIt();
		}
	}


	public void cursorPositionChanged(int position)
	{
		int graphPosition;
		// The editor reports its caret before the panel is handed a new sequence.
		if (sequence == null)
		{
			return;
		}
		// The position is divided by 3 to convert bases to residues; for example, base 10 is
		// residue 3.
		if (sequence.isNucleic())
			graphPosition = position / 3;
		else
			graphPosition = position;

		mGraphPanel.propertyChange(
			new PropertyChangeEvent(this, "caretPosition", null, graphPosition));
	}


	public void printPanel()
	{

	}


	public void savePanel()
	{

	}


	private void buildUI()
	{
		setLayout(new BorderLayout());

		JPanel choices = new JPanel();
		choices.setLayout(new BoxLayout(choices, BoxLayout.X_AXIS));

		// choice box for program
		mAnalysisChoice.addItem("ALOM");
		mAnalysisChoice.addItem("Alpha Helix");
		mAnalysisChoice.addItem("Beta Sheet");
		mAnalysisChoice.addItem("Beta Turn");
		mAnalysisChoice.addItem("Antigenic Sites");
		mAnalysisChoice.addItem("Hydrophilic");
		mAnalysisChoice.addItem("Hydropathy");
		mAnalysisChoice.addItem("Fraction Buried");
		mAnalysisChoice.addItem("Free Energy");
		choices.add(mAnalysisChoice);

		mSmoothingMethodsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		mSmoothingMethodsPanel.add(mRawDataBox);
		mSmoothingMethodsPanel.add(mRunningAveBox);
		mSmoothingMethodsPanel.add(mMedianSieveBox);
		mRunningAveBox.setSelected(true);

		choices.add(mSmoothingMethodsPanel);

		add(choices, BorderLayout.NORTH);

		mGraphPanel.setBackground(Color.white);
		add(mGraphPanel, BorderLayout.CENTER);
	}


	void wireUI()
	{
		// Passes this panel to the graph panel, so the panel receives the graph's selection and
		// click events.
		mGraphPanel.propertyChange(
			new PropertyChangeEvent(this, "addPropertyChangeListener", null, this));

		mAnalysisChoice.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				analysisChoiceAction();
				preferences.put("Structure.analysis", (String)
					mAnalysisChoice.getSelectedItem());
			}
		});

		mSmoothingMethodsGrp.add(mRawDataBox);
		mSmoothingMethodsGrp.add(mRunningAveBox);
		mSmoothingMethodsGrp.add(mMedianSieveBox);

		ItemListener lListener = new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				smoothingListenerAction((JRadioButton) e.getSource());
			}
		};

		mRawDataBox.addItemListener(lListener);
		mRunningAveBox.addItemListener(lListener);
		mMedianSieveBox.addItemListener(lListener);
	}


	private void smoothingListenerAction(JRadioButton button)
	{
		int filterMethod = SmoothingFilter.RUNNING_AVERAGE;

		if (button == mRunningAveBox)
		{
			filterMethod = SmoothingFilter.RUNNING_AVERAGE;
		} else if (button == mMedianSieveBox)
		{
			filterMethod = SmoothingFilter.MEDIAN_SIEVE;
		} else if (button == mRawDataBox)
		{
			filterMethod = SmoothingFilter.RAW_DATA;
		}
		((SmoothingFilter) mAnalyzer).setFilterMethod(filterMethod);

		graphIt();
	}


	private void analysisChoiceAction()
	{
		int filterMethod = SmoothingFilter.RUNNING_AVERAGE;
		if (mRunningAveBox.isSelected())
		{
			filterMethod = SmoothingFilter.RUNNING_AVERAGE;
		} else if (mMedianSieveBox.isSelected())
		{
			filterMethod = SmoothingFilter.MEDIAN_SIEVE;
		} else if (mRawDataBox.isSelected())
		{
			filterMethod = SmoothingFilter.RAW_DATA;
		}

		int index = mAnalysisChoice.getSelectedIndex();
		switch (index)
		{
		case 0:
			setAnalyzer(new ALOM());
			break;
		case 1:
			// alpha helix
			setAnalyzer(new AlphaHelix(filterMethod));
			break;
		case 2:
			// beta strand
			setAnalyzer(new BetaSheet(filterMethod));
			break;
		case 3:
			// Beta Turn
			setAnalyzer(new BetaTurn(filterMethod));
			break;
		case 4:
			// Antigenicity
			setAnalyzer(new Antigenicity(filterMethod));
			break;
		case 5:
			// Hydro
			setAnalyzer(new Hydrophilic(filterMethod));
			break;
		case 6:
			// Kyte-Doolittle
			setAnalyzer(new Hydropathy(filterMethod));
			break;
		case 7:
			setAnalyzer(new FractionBuried(filterMethod));
			break;
		case 8:
			setAnalyzer(new FreeEnergy(filterMethod));
			break;
		}

		// Index 0, ALOM, takes no filter method, so the smoothing buttons are disabled for it.
		adjustCheckboxGroup(mSmoothingMethodsPanel, (index != 0));
	}


	private void setAnalyzer(SequenceAnalyzer sa)
	{
		mAnalyzer = sa;

		mGraphPanel.setName(mAnalyzer.getName());

		double min = mAnalyzer.getGraphMin();
		double max = mAnalyzer.getGraphMax();
		double cutoff = mAnalyzer.getGraphCutoff();

		mGraphPanel.setGraphParameters(min, max, cutoff);

		graphIt();
	}


	/**
	 * Runs the analysis off the event thread on the sequence, selection and analyzer of the
	 * moment; only the newest run's data is drawn, and the analysis menu stays disabled until then.
	 */
	public void graphIt()
	{
		if (sequence == null)
		{
			return;
		}

		mAnalysisChoice.setEnabled(false);
		final Sequence sequence = this.sequence.createClone();
		final int[] selection = this.selection;
		final SequenceAnalyzer analyzer = mAnalyzer;

		workThread = new Thread()
		{
			public void run()
			{
				String seq = null;
				if (sequence.isNucleic())
				{
					seq = sequence.getSequence();

					if (selection != null)
					{
						// substring(start, end) excludes the end position, so selection[1] is
						// exclusive.
						seq = seq.substring(selection[0], selection[1]);
					}

					seq = Sequence.nucToProtein(seq);
				} else
				{
					seq = sequence.getSequence();
				}

				// The analyzer may return null for sequences that are too short, and null is
				// passed to the graph as is. Runs sharing an analyzer take turns, as ALOM keeps
				// its work in fields.
				final double[] data;
				synchronized (analyzer)
				{
					data = analyzer.analyze(seq);
				}
				showIfNewest(new Runnable()
				{
					public void run()
					{
						mGraphPanel.setGraphData(data);
						mAnalysisChoice.setEnabled(true);
					}
				});
			}
		};
		try
		{
			workThread.start();
		} catch (Exception e)
		{
			e.printStackTrace(System.err);
		}
	}


	/**
	 * This method sets all the Components (radio buttons, checkboxes et al) inside a container to
	 * either on or off depending on the input parameter
	 * 
	 * @param container The Container (typically a JPanel) within which the buttongroup is located.
	 * @param on Whether or not to turn on these buttons
	 */
	private void adjustCheckboxGroup(Container container, boolean on)
	{
		Component[] components = container.getComponents();

		for(int i=0; i < components.length; i++)
		{
			if(on)
				components[i].setEnabled(true);
			else
				components[i].setEnabled(false);
		}
	}

}
