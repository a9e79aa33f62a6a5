/*
 * Stand-in for net.roydesign.ui.StandardMacAboutFrame (MRJ Adapter), which no registry
 * serves: a plain About window with the application icon, name, version, copyright and
 * a scrolling credits pane whose links go to the hyperlink listener given.
 */
package net.roydesign.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkListener;

public class StandardMacAboutFrame extends JFrame
{
	private static final long serialVersionUID = 1L;

	private final String version;
	private String buildVersion;

	private final JLabel iconLabel = new JLabel();
	private final JLabel nameLabel = new JLabel();
	private final JLabel versionLabel = new JLabel();
	private final JLabel copyrightLabel = new JLabel();
	private final JEditorPane creditsPane = new JEditorPane();
	private final JScrollPane creditsScroll = new JScrollPane(creditsPane);
	private HyperlinkListener hyperlinkListener;

	public StandardMacAboutFrame(String name, String version)
	{
		super(name == null ? "About" : "About " + name);
		this.version = version;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		nameLabel.setText(name);
		nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD, 14f));
		updateVersion();
		copyrightLabel.setFont(copyrightLabel.getFont().deriveFont(10f));

		creditsPane.setEditable(false);
		creditsScroll.setPreferredSize(new Dimension(300, 150));
		creditsScroll.setVisible(false);

		JPanel top = new JPanel();
		top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
		top.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
		for (JLabel l : new JLabel[] { iconLabel, nameLabel, versionLabel })
		{
			l.setAlignmentX(Component.CENTER_ALIGNMENT);
			top.add(l);
			top.add(Box.createVerticalStrut(6));
		}

		JPanel bottom = new JPanel();
		bottom.setBorder(BorderFactory.createEmptyBorder(6, 12, 12, 12));
		bottom.add(copyrightLabel);

		JPanel credits = new JPanel(new BorderLayout());
		credits.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 12));
		credits.add(creditsScroll, BorderLayout.CENTER);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(credits, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		setResizable(false);
	}

	public void setApplicationIcon(Icon icon)
	{
		iconLabel.setIcon(icon);
	}

	/** Sets the build shown after the version in parentheses; null shows none. */
	public void setBuildVersion(String buildVersion)
	{
		this.buildVersion = buildVersion;
		updateVersion();
	}

	public void setCopyright(String copyright)
	{
		copyrightLabel.setText(copyright);
	}

	/** Shows the credits text, of the given MIME type (e.g. "text/html"), in a scrolling pane. */
	public void setCredits(String text, String mimeType)
	{
		creditsPane.setContentType(mimeType);
		creditsPane.setText(text);
		creditsPane.setCaretPosition(0);
		creditsScroll.setVisible(text != null && !text.isEmpty());
	}

	/** Sets the listener told of link events in the credits; it replaces any earlier one. */
	public void setHyperlinkListener(HyperlinkListener l)
	{
		if (hyperlinkListener != null)
		{
			creditsPane.removeHyperlinkListener(hyperlinkListener);
		}
		hyperlinkListener = l;
		if (l != null)
		{
			creditsPane.addHyperlinkListener(l);
		}
	}

	private void updateVersion()
	{
		String text = version == null ? "" : "Version " + version;
		if (buildVersion != null && !buildVersion.isEmpty())
		{
			text += " (" + buildVersion + ")";
		}
		versionLabel.setText(text);
	}
}
