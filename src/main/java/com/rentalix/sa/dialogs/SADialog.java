package com.rentalix.sa.dialogs;

import ch.randelshofer.quaqua.JSheet;
import ch.randelshofer.quaqua.SheetEvent;
import ch.randelshofer.quaqua.SheetListener;

import com.rentalix.Util;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Base for modal sheets: a logo on the left, a subclass work panel in the upper right and
 * OK/Cancel below it; isOK reports which button closed it.
 */
abstract class SADialog extends JSheet
{
    Frame frame;

	// Ivars
	final JLabel mLogoLabel = new JLabel();
	final JButton okBtn = new JButton("OK");
	final JButton cancelBtn = new JButton("Cancel");

	private JComponent focusComponent = null;
	boolean ok = false;

	// constructor
	public SADialog(Frame parent)
	{
		super( parent );
        frame = parent;
    }

	/** Set the component that has the initial focus when the dialog is opened.
	 * This component will be focused automatically when the dialog is opened.
     *
	 * @param jc The component that should have the initial focus when this
     * dialog is opened.
	 */
	void setFocusComponent( JComponent jc )
	{
		focusComponent = jc;
	}

	/** Build the user interface.
	 *
	 */
	protected void buildGUI()
	{
		// buildWorkPanel is called from here, which runs inside the subclass constructor; subclass
		// fields it uses, such as alphabet, must be set before buildGUI is called.
		JPanel logoPanel = buildLogoPanel();
		JPanel workPanel = buildWorkPanel();
		JPanel buttonPanel = buildButtonPanel();

		Container cp = getContentPane();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		cp.setLayout( gbl );
		int gridx, gridy, gridwidth, gridheight, fill, anchor;
		Insets insets;

		// set the contraints object to build the logoPanel in the 1,1 cell.
		gridx = 1; gridy = 1;
		// REMAINDER makes the logo span every row, so it sits beside both the work panel and the
		// buttons.
		gridwidth = 1; gridheight = GridBagConstraints.REMAINDER;
		anchor = GridBagConstraints.CENTER;
		fill = GridBagConstraints.BOTH;
		insets = new Insets( 0, 0, 0, 0 );
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.weightx = 0;
		gbc.gridheight = gridheight;
		gbc.anchor = anchor;
		gbc.fill = fill;
		gbc.insets = insets;
		gbl.setConstraints( logoPanel, gbc );
		cp.add( logoPanel );

		// set the contraints object to build the workPanel in the 2,1 cell.
		gridx = 2; gridy = 1;
		gridwidth = 1; gridheight = 1;
		anchor = GridBagConstraints.WEST;
		fill = GridBagConstraints.HORIZONTAL;
		insets = new Insets( 10, 0, 0, 10 );
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.weightx = 100;
		gbc.gridheight = gridheight;
		gbc.anchor = anchor;
		gbc.fill = fill;
		gbc.insets = insets;
		gbl.setConstraints( workPanel, gbc );
		cp.add( workPanel );


		// set the contraints object to build the buttonPanel in the 2,2 cell.
		gridx = 2; gridy = 2;
		// gridwidth and gridheight carry over from the work panel as 1, so the button panel needs
		// only position, anchor, fill and insets.
		anchor = GridBagConstraints.EAST;
		fill = GridBagConstraints.NONE;
		insets = new Insets( 0, 0, 0, 20 );
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.anchor = anchor;
		gbc.fill = fill;
		gbc.insets = insets;
		gbl.setConstraints( buttonPanel, gbc );
		cp.add( buttonPanel );
	}


	// wire up the Cancel/Escape & Ok-Return key combos together with action listeners.
	protected void wireGUI()
	{
		// --- set up the Esc key to do the same thing as the "Cancel" button.
		JRootPane rp = getRootPane();
		// Escape goes through cancelBtn.doClick so that it resets ok the same way the Cancel
		// button does.
		rp.registerKeyboardAction( new ActionListener()
				{
					public void actionPerformed( ActionEvent ae )
					{
						cancelBtn.doClick();
					}
				},
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		// --- set the Return key to do the same thing as the "OK" button.
		rp.setDefaultButton( okBtn );

		// --- the cancel button is a close button.
		cancelBtn.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ae )
					{
						ok = false;
						hide();
						fireOptionSelected();
					}
				});

		// --- the ok button is an apply button.
		okBtn.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ae )
					{
						// ok is set before hide and before listeners are notified, so isOK is
						// already true inside optionSelected.
						ok = true;
						hide();
						fireOptionSelected();
					}
				});

        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent we) {cancelBtn.doClick();}
			public void windowActivated(WindowEvent we)
			{
				if( focusComponent!=null ) focusComponent.requestFocus();
				toFront();
			}
			public void windowOpened(WindowEvent we)
			{
				if( focusComponent!=null ) focusComponent.requestFocus();
				toFront();
			}
		});
	}

	protected void fireOptionSelected()
	{
		// Guaranteed to return a non-null array
		Object[] listeners = this.listenerList.getListenerList();
		SheetEvent sevt = null;
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2)
		{
			if (listeners[i]==SheetListener.class)
			{
				// Lazily create the event:
				if (sevt == null)
				{
					sevt = new SheetEvent(this);
				}
				((SheetListener)listeners[i+1]).optionSelected(sevt);
			}
		}
	}

	public void setVisible( boolean aFlag )
	{
		if( aFlag )
		{
			// The dialog is repositioned against the parent frame each time it becomes visible.
			setLocation( Util.dialogPosition( frame, this ) );
		    if( focusComponent!=null ) focusComponent.requestFocus();
	    }
	    super.setVisible( aFlag );
    }

    /** Show the sheet.
     */
    public void interact()
    {
        show();
    }

    /** Tell if the user has pressed OK or cancelled the dialog.
     * @return true if the user pressed OK, or false if the user
     * pressed cancel.
     */
	public boolean isOK()
	{
		return ok;
	}

	// build the left part of the dialog that holds the logo
	private JPanel buildLogoPanel()
	{
		JPanel p = new JPanel();
		mLogoLabel.setHorizontalAlignment( JLabel.CENTER );
		mLogoLabel.setVerticalAlignment( JLabel.CENTER );

		try
		{
		    // A missing image resource is ignored; the logo label then stays empty and the dialog
		    // still builds.
		    URL url = this.getClass().getResource("/com/hgsi/sa/images/PSEM.large.gif");
			mLogoLabel.setIcon( new ImageIcon( url ) );
			mLogoLabel.setHorizontalTextPosition( JLabel.CENTER );
			mLogoLabel.setVerticalTextPosition( JLabel.BOTTOM );
		}
		catch( Exception e )
		{
		}
		p.add( mLogoLabel );
		return p;
	}


	abstract JPanel buildWorkPanel();

    /** Build a button panel with the Ok & Cancel buttons.
	 *
	 */
	private JPanel buildButtonPanel()
	{
		JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER, 20, 5 ) );
		buttonPanel.add( cancelBtn );
		buttonPanel.add( okBtn );
		return buttonPanel;
	}
}
