/*
 * Shows a window with an HTML legend for the publish format characters, loaded from a classpath
 * resource. Two buttons either hide the window or ask the owning PublishPanel to restore its
 * default content string. The constructor builds and wires the components before calling the
 * sizing helper. Closing only hides the frame, so it can be shown again.
 */
package com.rentalix.sa.publish;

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

public class PublishLegend extends JFrame
{
    /**
     * Owner whose content string the default button resets.
     */
    PublishPanel  publishPanel;

    private JEditorPane htmlPane = new JEditorPane();

    JButton  closeBtn = new JButton ( "Close" );
    JButton  defaultBtn = new JButton ( "Set Default String" );


    PublishLegend ( PublishPanel publishPanel )
    {
        super ( "Publish Format String Legend" );
        this.publishPanel = publishPanel;

        buildGUI();
        wireGUI();
        // Called last, after every component has been added and wired.
        Util.windowDecorator (this, 600, 400);
    }

    //--- GUI ---------------------------------------------------------------------

    private void buildGUI()
    {
        JPanel  work = buildWorkPanel ();
        JPanel  buttons = buildButtonPanel();

        Container  c = getContentPane();
        c.setLayout ( new BorderLayout() );
        c.add ( work, BorderLayout.CENTER );
        c.add ( buttons, BorderLayout.SOUTH );
    }

    /**
     * The Close button and the title-bar close both hide the frame rather than disposing it.
     */
    private void wireGUI()
    {
        // close the window
        closeBtn.addActionListener
        (
            new ActionListener()
            { public void actionPerformed ( ActionEvent evt ) { setVisible(false); } }
        );

        // set settings to default ones
        defaultBtn.addActionListener
        (
            new ActionListener()
            { public void actionPerformed ( ActionEvent evt ) { publishPanel.useDefaultContentString(); } }
        );

        // catch the window's xout button
        addWindowListener (new WindowAdapter()
            { public void windowClosing(WindowEvent e) { setVisible(false); } }
        );
    }

    private JPanel buildWorkPanel()
    {
        // Read-only, so the legend text cannot be edited.
        htmlPane.setEditable ( false );

        try
        {
            // Any exception while loading the page, including a missing resource, is printed and
            // the window still opens with an empty pane.
            URL url = this.getClass().getResource ( "/com/rentalix/sa/docs/Publish.html" );
            htmlPane.setContentType ( "text/html" );
            htmlPane.setPage ( url );
        }
        catch (Exception ex) { ex.printStackTrace(); }

        JPanel       panel = new JPanel ( new BorderLayout() );
        JScrollPane  scrollPane = new JScrollPane ( htmlPane );
        panel.add ( scrollPane, BorderLayout.CENTER );
        return panel;
    }

    private JPanel buildButtonPanel()
    {
        // Centered buttons with 20-pixel horizontal and 5-pixel vertical gaps.
        JPanel  panel = new JPanel ( new FlowLayout (FlowLayout.CENTER, 20, 5) );
        panel.add ( defaultBtn );
        panel.add ( closeBtn );
        return panel;
    }
}
