/*
 * Modal dialog that collects a UID, a title and a sequence type and reports whether the user
 * confirmed. A caller sets or reads the package-visible fields directly, calls interact(), which
 * blocks until the dialog is hidden, then checks isOK(). The constructor builds the layout,
 * attaches the listeners and packs; every later show re-packs and moves focus to the UID field.
 * Enter in the UID field moves to the title, and Enter in the title presses OK.
 */
package com.rentalix.sa;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class PreferencesDialog extends JDialog
{    
	private static final long serialVersionUID = 3765500299698649550L;

	Frame theFrame;
    
	final JLabel mLogoLabel = new JLabel();
    
	final JTextField uidFld = new JTextField(8);
	final JTextField titleFld = new JTextField(30);

    // Setup the radio buttons and groups
	final JRadioButton proteinBtn = new JRadioButton("Protein");
	final JRadioButton dnaBtn = new JRadioButton("DNA");
	final JRadioButton rnaBtn = new JRadioButton("RNA");

	final JButton okBtn = new JButton("OK");
	final JButton cancelBtn = new JButton("Cancel");
	
	/**
	 * Set to true only by the OK button, which the title field's Enter key also triggers; Cancel
	 * and closing the window leave it as it was.
	 */
	boolean ok = false;
	
	public PreferencesDialog(Frame aFrame)
	{
		super(aFrame,"Preferences", true);

		theFrame = aFrame;
		
		setBackground(SystemColor.window);

		buildGUI();
		
		wireGUI();

		// Packs once here so the dialog already has a real size when a caller positions it with
		// centerIt or dialogPosition, both of which read getSize().
		pack();
		
		setResizable(true);
	}
	
	private void buildGUI()
	{
		// Build the panels ...
		JPanel logoPanel = buildLogoPanel();
		JPanel workPanel = buildWorkPanel();
		JPanel buttonPanel = buildButtonPanel();

		Container content = getContentPane();
		
		// the highest level layout
		GridBagLayout gbl = new GridBagLayout();
		
		// grid constraints to layout the content into
		GridBagConstraints mConstraints = new GridBagConstraints();

		content.setLayout(gbl);

		int row = 1;
		int col = 1;
		int width = 1;
		int height = 1;
		
		// add the logo
		col = 1; row = 1; width = 1; height = 0;
		mConstraints.gridx = col;
		mConstraints.gridy = row;
		mConstraints.weightx = 0.0;
		// A gridheight of 0 equals GridBagConstraints.REMAINDER, so the logo spans down past both
		// the work row and the button row.
		mConstraints.gridheight = height;
		mConstraints.anchor = GridBagConstraints.CENTER;
		mConstraints.fill = GridBagConstraints.BOTH;
		mConstraints.insets = new Insets(0,0,0,0);
		gbl.setConstraints(logoPanel,mConstraints);
		content.add(logoPanel);
		
		// add the work panel
		col = 2; row = 1; width = 100; height = 1;
		mConstraints.gridx = col;
		mConstraints.gridy = row;
		// With the logo column at weight 0, this column takes all extra width when the dialog is
		// resized.
		mConstraints.weightx = 100.0;
		mConstraints.gridheight = height;
		mConstraints.anchor = GridBagConstraints.WEST;
		mConstraints.fill = GridBagConstraints.HORIZONTAL;
		mConstraints.insets = new Insets(10,0,0,10);
		gbl.setConstraints(workPanel,mConstraints);
		content.add(workPanel);
		
		// add the button panel
		col = 2; row = 2; width = 100; height = 1;
		// Constraints carry over from the work panel, so weightx stays 100 and gridheight 1, while
		// fill NONE with anchor EAST keeps the buttons at natural size against the right edge, 20
		// pixels in.
		mConstraints.gridx = col;
		mConstraints.gridy = row;
		mConstraints.anchor = GridBagConstraints.EAST;
		mConstraints.insets = new Insets(0,0,0,20);
		mConstraints.fill = GridBagConstraints.NONE;
		gbl.setConstraints(buttonPanel,mConstraints);
		content.add(buttonPanel);
	}
	
	private void wireGUI()
	{
		// Cancel hides and disposes the dialog without touching ok, so isOK() keeps its previous
		// value.
		cancelBtn.addActionListener(new ActionListener ()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
				dispose();
			}
		});
		
		okBtn.addActionListener(new ActionListener ()
		{
			public void actionPerformed(ActionEvent e)
			{
				ok = true;
				setVisible(false);
				dispose();
			}
		});
		
		uidFld.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent evt)
		    {
		    	titleFld.requestFocus();
		    }
	    });
		
		// Enter in the title field acts as pressing OK, so it sets ok and closes the dialog.
		titleFld.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent evt)
		    {
		    	okBtn.doClick();
		    }
	    });
		
		// Hide the dialog when closed and focus the UID field when shown
		addWindowListener(new WindowAdapter()
		{
             // Closing from the title bar only hides the dialog; unlike the buttons it does not
             // dispose it.
             public void windowClosing(WindowEvent e)
             {
            	setVisible(false);
             }
             
             public void windowActivated(WindowEvent e)
             {
            	uidFld.requestFocus();
             }
             
             public void windowOpened(WindowEvent e)
             {
            	uidFld.requestFocus();
             }
        });
	}
	
	public void setVisible(boolean visible)
	{
		// re-pack and focus the UID field before showing
		if (visible)
		{
			// Re-packs on every show so the size is recomputed from the components' current
			// preferred sizes.
			pack();
			uidFld.requestFocus();
		}
		super.setVisible(visible);
	}
	
	void setTypeEnabled(boolean enabled)
	{
		proteinBtn.setEnabled(enabled);
		dnaBtn.setEnabled(enabled);
		rnaBtn.setEnabled(enabled);
	}
	
    /**
     * center the dialog under the component
     *
     * @param under - the component to be centered under, normally the
     *                parent
     * @param created - the component to be placed
     */
    Point centerIt(Component under, Component created)
    {
    	// here find my real panel size
    	Dimension under_size = under.getSize();
    	Dimension my_size = created.getSize();

    	Point mappable;
    	mappable = under.getLocationOnScreen();

    	Point  my_pos =  new Point(0,0);

    	// For example under at (100, 50) sized 800 x 600 and created sized 200 x 100 give (400,
    	// 300). A created component larger than under gets a negative offset and starts above or
    	// left of it; under must be showing or getLocationOnScreen throws.
    	my_pos.x =  ((under_size.width - my_size.width) / 2) + mappable.x;
    	my_pos.y =  ((under_size.height - my_size.height) / 2) + mappable.y;

    	return(my_pos);
    }

    /**
     * Dialog box position
     *
     * @param control - the component to be placed
     */
    Point dialogPosition(Component control)
    {
    	Toolkit tk = Toolkit.getDefaultToolkit();
    	
        Dimension screenSize = tk.getScreenSize();
        Dimension dialogSize = control.getSize();

        // Position it near the top near the center
        Point my_pos =  new Point(0,0);
        my_pos.x = (screenSize.width - dialogSize.width ) / 2;
        // Centres horizontally and puts the dialog's middle a third of the way down: a 1920 x 1080
        // screen and a 400 x 300 dialog give (760, 210). If that leaves the top at 0 or above the
        // screen, such as a 500-pixel dialog on a 600-pixel screen (200 - 250 = -50), y falls back
        // to 20.
        int y = (screenSize.height / 3) - (dialogSize.height / 2);
        my_pos.y = (y > 0) ? y : 20;

        return(my_pos);
    }
    
    public void interact()
    {
		// Blocks until OK, Cancel or the window close hides the dialog, since it is modal.
		setVisible(true);
    }
    
    public boolean isOK()
    {
    	return ok;
    }
    
	private JPanel buildLogoPanel()
	{
		JPanel aPanel = new JPanel();

		mLogoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		mLogoLabel.setVerticalAlignment(SwingConstants.CENTER);
		
		
		try
		{
			// Any failure loading the image, including a missing resource, is swallowed and the
			// label is shown without an icon.
			URL packageResource = getClass().getResource("/com/hgsi/sa/images/PSEM.large.gif");
			ImageIcon frameIcon = new ImageIcon(packageResource);
			mLogoLabel.setIcon(frameIcon);
			mLogoLabel.setHorizontalTextPosition(SwingConstants.CENTER);
			mLogoLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
		}
		catch (Exception e) {}
		
		aPanel.add(mLogoLabel);
		
		return aPanel;
	}
	
	private JPanel buildWorkPanel()
	{
		// layout manager
		GridBagLayout gbl = new GridBagLayout();
		
		// grid constraints to align the components within the panel
		GridBagConstraints mConstraints = new GridBagConstraints();

		JPanel workPanel = new JPanel(gbl);

		int row = 0;
		int col = 0;
		int width = 0;
		int height = 0;
		JComponent component = null;
		
		// add the uid fields above
		col = 1; row = 1; width = 1; height = 1;
		mConstraints.gridx = col;
		mConstraints.gridy = row;
		mConstraints.anchor = GridBagConstraints.EAST;
		mConstraints.fill = GridBagConstraints.NONE;
		mConstraints.insets = new Insets(0,0,10,0);
		JLabel uidLabel = new JLabel("UID:");
		gbl.setConstraints(uidLabel,mConstraints);
		workPanel.add(uidLabel);
			
		// gridy is not set again, so the field stays on row 1 beside the UID label.
		col = 2; row = 1; width = 0; height = 1;
		mConstraints.gridx = col;
		mConstraints.weightx = 0.0;
		mConstraints.anchor = GridBagConstraints.WEST;
		mConstraints.fill = GridBagConstraints.NONE;
		mConstraints.insets = new Insets(0,5,10,0);
		gbl.setConstraints(uidFld,mConstraints);
		workPanel.add(uidFld);
	  
		col = 1; row = 2; width = 1; height = 1;
		mConstraints.gridx = col;
		mConstraints.gridy = row;
		mConstraints.weightx = 0.0;
		mConstraints.anchor = GridBagConstraints.EAST;
		mConstraints.fill = GridBagConstraints.NONE;
		mConstraints.insets = new Insets(0,0,10,0);
		JLabel titleLabel = new JLabel("Title:");
		gbl.setConstraints(titleLabel,mConstraints);
		workPanel.add(titleLabel);
			
		// The title field alone gets weight 100 and horizontal fill, so it absorbs the panel's
		// spare width.
		col = 2; row = 2; width = 100; height = 1;
		mConstraints.gridx = col;
		mConstraints.weightx = 100.0;
		mConstraints.anchor = GridBagConstraints.WEST;
		mConstraints.fill = GridBagConstraints.HORIZONTAL;
		mConstraints.insets = new Insets(0,5,10,0);
		gbl.setConstraints(titleFld,mConstraints);
		workPanel.add(titleFld);
	
		col = 1; row = 3; width = 1; height = 1;

		col = 2; row = 3; width = 1; height = 1;
		mConstraints.gridx = col;
		mConstraints.gridy = row;
		mConstraints.weightx = 0.0;
		mConstraints.anchor = GridBagConstraints.WEST;
		mConstraints.fill = GridBagConstraints.NONE;
		mConstraints.insets = new Insets(0,5,0,0);
		component = buildTypePanel();
		gbl.setConstraints(component,mConstraints);
		workPanel.add(component);
	
		return workPanel;
	}
	
	private JPanel buildTypePanel()
	{
		JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.CENTER,20,5));
		// The group makes the three buttons mutually exclusive; none is selected until the user or
		// caller picks one.
		ButtonGroup aGroup = new ButtonGroup();

		aGroup.add(proteinBtn);
        aGroup.add(dnaBtn);
        aGroup.add(rnaBtn);

        typePanel.add(proteinBtn);
        typePanel.add(dnaBtn);
        typePanel.add(rnaBtn);

		return typePanel;
	}
	
	private JPanel buildButtonPanel()
	{
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,20,5));
		buttonPanel.add(cancelBtn);
		buttonPanel.add(okBtn);
		return buttonPanel;
	}

}
