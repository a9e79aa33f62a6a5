/*
 * Window that shows an HTML page loaded from the class path in a read-only, scrolling editor pane,
 * with Home and Close buttons below it. Closing by button or title bar only hides the frame, so
 * the same instance can be shown again with its page intact.
 */
package com.rentalix.sa;

import com.rentalix.Util;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ReferenceFrame extends JFrame
{	
	private static final long serialVersionUID = 2932560030524655478L;
	
	// store off a reference to the parent frame
	JFrame parent;
    
    // pane showing the html page in the frame
    private JEditorPane htmlPane = new JEditorPane();
    
    JButton closeBtn = new JButton("Close");
	JButton homeBtn = new JButton("Home");
	
	ReferenceFrame(JFrame parent)
	{
		super("References");
		
		this.parent = parent;
		
		buildGUI();
		
		wireGUI();

		Util.windowDecorator(this,600,400);
	}
	
	private void buildGUI()
	{
		// Build the panels ...
		JPanel workPanel = buildWorkPanel();
		JPanel buttonPanel = buildButtonPanel();

		Container content = getContentPane();
		
		content.setLayout(new BorderLayout());
		
		content.add(workPanel,BorderLayout.CENTER);
		
		// add the button panel
		content.add(buttonPanel,BorderLayout.SOUTH);
	}
	
	private void wireGUI()
	{
		closeBtn.addActionListener(new ActionListener ()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Hides rather than disposes, matching the window-close handler below.
				setVisible(false);
			}
		});
		
		homeBtn.addActionListener(new ActionListener()
		{	
			public void actionPerformed(ActionEvent e)
			{
			}
				
		});
		
		// Hide the frame when the user closes it
		addWindowListener(new WindowAdapter()
		{
             public void windowClosing(WindowEvent e)
             {
            	setVisible(false);
             }
        });
	}
	
	private JPanel buildWorkPanel()
	{
		// Read-only so the loaded page cannot be changed in place.
		htmlPane.setEditable(false);
		
		try
		{
			// grab the help index html page from the jar file
			URL helpIndexUrl = getClass().getResource("/com/hgsi/sa/index.html");
			htmlPane.setContentType("text/html");
			htmlPane.setPage(helpIndexUrl);
		}
		catch (Exception e)
		{
			// A missing or unreadable page is printed to the error stream and the pane is left
			// empty; the frame still opens.
			e.printStackTrace();
		}
		
		JPanel aPanel = new JPanel(new BorderLayout());
		// The pane is wrapped in a scroll pane so pages longer or wider than the frame can be
		// scrolled.
		aPanel.add(new JScrollPane(htmlPane),BorderLayout.CENTER);

		return aPanel;
	}
	
	private JPanel buildButtonPanel()
	{
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,20,5));
		
		buttonPanel.add(homeBtn);
		buttonPanel.add(closeBtn);
		
		return buttonPanel;
	}

}
