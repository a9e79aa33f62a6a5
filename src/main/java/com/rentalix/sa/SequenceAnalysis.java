/*
 * Starts the application, gives the first window any files named on the command line, and routes
 * platform events (open, about, quit) to window and dialog handling. Every open frame is kept in
 * the static windows list. Documents go to the active frame or else to the newest one, and the
 * program exits when the last window closes unless the platform supplies its own quit item. Static
 * helpers save text or PNG images through a save sheet and remember the chosen folder in user
 * preferences. Other helpers build a SAX reader, read bundle metadata and return fixed feature
 * switches.
 */
package com.rentalix.sa;

import ch.randelshofer.quaqua.SheetEvent;
import ch.randelshofer.quaqua.SheetListener;

import com.rentalix.Util;
import com.rentalix.giv.SAXErrorHandler;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import net.roydesign.event.ApplicationEvent;
import net.roydesign.mac.MRJAdapter;
import net.roydesign.ui.StandardMacAboutFrame;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Java Classes needed to launch the SequenceAnalysis application.
 */
public class SequenceAnalysis extends net.roydesign.app.Application {

	/** Name of application (as it appears in Mac "About" menu item) */
	private static String appName = "Sequence Analysis";
	/** Version String */
	private static String appVersion = "1.7.2";
	/** copyright String */
	private static String appCopyright = "Example Software, Inc."; 
	
	/** the frameless menu bar shared by all windows when the screen menu bar is used */
	private MainMenuBar mainMenuBar;
	
	/** list of all open windows */
	private static Vector windows = new Vector();
	
	/**
	 * This is set once in main so that the static openDocument can build new frames for the
	 * application.
	 */
	static SequenceAnalysis application = null;
	
	public static void main(String[] args) {
	    
		// The property is set before the application object builds any window, so the menus go to
		// the screen menu bar.
		if (System.getProperty("os.name").contains("Mac")) System.setProperty("apple.laf.useScreenMenuBar", "true");

		// The constructor ends by calling createNewWindow, so windows already holds a frame when
		// lastElement is called on the next line.
		application = new SequenceAnalysis();
		// This platform hands documents to the program as arguments; they take the open-document
		// path once the new window is active, as openDocument looks for the active window.
		final SAFrame frame = (SAFrame) windows.lastElement();
		// The listener removes itself before opening anything, so later activations of the frame
		// do not open the files again.
		final WindowAdapter opener = new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent e) {
				frame.removeWindowListener(this);
				// The arguments are opened in order. With no arguments, nothing is opened.
				for (int i = 0; i < args.length; i++) openDocument(new ApplicationEvent(application, new File(args[i])));
			}
		};
		// On the event thread the window cannot become active between the test and the listener.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.addWindowListener(opener);
				// A null event is safe here because the handler never reads its argument.
				if (frame.isActive()) opener.windowActivated(null);
			}
		});
	}

	/**
	 * Registers the application listeners and menu items and opens the first window.
	 */
	public SequenceAnalysis() {

		setName(appName);

		// A document that arrives with the open-application event is opened the same way as one
		// from an open-document event.
		addOpenApplicationListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				openDocument((ApplicationEvent) e);
			}
		});

		addReopenApplicationListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// do nothing.
			}
		});

		addOpenDocumentListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				openDocument((ApplicationEvent) e);
			}
		});

		addPrintDocumentListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});

		// The about, preferences and quit items are wired only when the platform puts them in the
		// application menu itself.
		if (MRJAdapter.isAboutAutomaticallyPresent()) {
			getAboutJMenuItem().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doAboutBox();
				}
			});

		}

		if (MRJAdapter.isPreferencesAutomaticallyPresent()) {
			JMenuItem prefItem = getPreferencesJMenuItem();
			prefItem.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// need to implement a preference window
					showMessage("Preferences not yet implemented.");
				}
			});
			// The item is disabled, so its listener cannot fire until it is enabled again.
			prefItem.setEnabled(false);
		}

		if (MRJAdapter.isQuitAutomaticallyPresent()) {
			getQuitJMenuItem().addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					doQuit();
				}
			});
		}
		
		// Without a screen menu bar, mainMenuBar stays null and getMainMenuBar returns null.
		if (MRJAdapter.isSwingUsingScreenMenuBar()) {
			mainMenuBar = new MainMenuBar();
			setFramelessJMenuBar(mainMenuBar);
			
			JMenuItem newWindow = mainMenuBar.newWindowMenuItem;
			// The shortcut is Command+Shift+N.
			newWindow.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.META_MASK | Event.SHIFT_MASK));
			newWindow.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent evt) {
					createNewWindow();
				}
			});

		}
		
		
       // A first window is always created here, and main relies on that.
       createNewWindow();

	}
	
	/**
	 * The single MenuBar for this application
	 * @return the shared menu bar, or null if the screen menu bar is not used
	 */
	MainMenuBar getMainMenuBar() {
		return mainMenuBar;
	}
	
	// Opens the document in the active window, else in the newest one, or in a new window if none
	// is open.
	private static void openDocument(ApplicationEvent evt) {
		// With no open windows, a frame is built the same way as in createNewWindow, using the
		// static application.
		SAFrame frame = null;
		if(windows.size() == 0) {
    		frame = new SAFrame(application);
    		Util.windowDecorator(frame, 860, 0);
    		frame.setVisible(true);
    		windows.add(frame);       
		} else {
			for(Enumeration e = windows.elements(); e.hasMoreElements();) { 
				SAFrame f = (SAFrame) e.nextElement();
				if(f.isActive()) {
					frame = f;
					break;
				}
			}
			// With none active, e.g. while the program is in the background, the newest takes it.
			if (frame == null) frame = (SAFrame) windows.lastElement();
		}
		if (frame != null) {
			frame.openDocument(evt.getFile());
		}
    }

	public SAFrame createNewWindow() {
		int width = 860;
		int height = 0;
		SAFrame frame = new SAFrame(this);
		Util.windowDecorator(frame, width, height);
		frame.setVisible(true);
		// Frames are appended after they are shown, so lastElement is always the most recently
		// created frame.
		windows.add(frame);
		return frame;
	}

	/**
	 * The frame is disposed before it is removed from the list. When the platform supplies its own
	 * quit item, closing the last window leaves the program running with no windows.
	 */
	public void closeWindow(SAFrame frame) {
		frame.dispose();
		windows.remove(frame);
		if((windows.size() == 0) && !MRJAdapter.isQuitAutomaticallyPresent()) {
			quit();
		}
	}
	
	/**
	 * Quitting calls System.exit(0) directly, so open frames are not closed one by one.
	 */
	public void quit() {
		doQuit();
	}

	public void doAboutBox() {
		StandardMacAboutFrame frame = new StandardMacAboutFrame(appName, appVersion);
		frame.setApplicationIcon(new ImageIcon(getClass().getResource("/com/rentalix/sa/SA-icon.png")));
		// Setting the build version to null leaves the about frame without one.
		frame.setBuildVersion(null);
		frame.setCopyright(appCopyright + " (Java JVM " + System.getProperty("java.version") + ")");

		InputStream in = getClass().getResourceAsStream("/com/rentalix/sa/docs/AboutBox.html");
		InputStreamReader textReader = new InputStreamReader(in);
		StringWriter textWriter = new StringWriter();

		// The HTML is copied one character at a time. If an IOException occurs, the credits are
		// simply not set.
		int c;
		try {
			while ((c = textReader.read()) != -1)
				textWriter.write(c);
			textReader.close();
			frame.setCredits(textWriter.toString(), "text/html");
		} catch (IOException e) {
		}

		frame.setHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only clicked links are opened. Hover enter and exit events are ignored.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						MRJAdapter.openURL(e.getURL().toString());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		// The frame is packed first to get its natural height, then its width is fixed at 500
		// while that height is kept.
		frame.pack();

		frame.setSize(500, frame.getSize().height);
		Toolkit tk = frame.getToolkit();
		Dimension d = tk.getScreenSize();
		Dimension s = frame.getSize();
		// The frame is centred horizontally and placed with a quarter of the spare height above
		// it. For example, a 1440x900 screen and a 500x400 frame give the location (470, 125).
		frame.setLocation((d.width - s.width) / 2, (d.height - s.height) / 4);
		frame.setVisible(true);
	}

	public void doQuit() {
		System.exit(0);
	}

	/**
	 * Reads the bundle name, short version and info string from Contents/Info.plist inside the
	 * bundle directory. An IOException from any step stops the updates, so fields read before the
	 * failure keep their new values.
	 */
	private static void readInfoPlist() {

		try {
			File appDir = new File(getApplicationPath());
			File contents = new File(appDir, "Contents");
			File plist = new File(contents, "Info.plist");

			appName = MRJAdapter.parseInfoPlist(plist, "CFBundleName");
			appVersion = MRJAdapter.parseInfoPlist(plist, "CFBundleShortVersionString");
			appCopyright = MRJAdapter.parseInfoPlist(plist, "CFBundleGetInfoString");

			// Each byte from 0x00 to 0xBF becomes the character with that value, and bytes from
			// 0xC0 to 0xFF are dropped. For example, the bytes 0x41 0xC3 0xA9 give "A" followed by
			// the character 0xA9.
			byte[] bytes = appCopyright.getBytes();
			StringBuffer newString = new StringBuffer(bytes.length);
			for (int i = 0; i < bytes.length; i++) {
				if ((bytes[i] & 0xff) < 0xc0) {
					newString.append((char) (bytes[i] & 0xff));
				}
			}
			appCopyright = newString.toString();

		} catch (IOException ex) {
		}

	}

	public static String getApplicationName() {
		return appName;
	}

	public static String getWebProxy() {
		return "";
	}

	public static void showMessage(String message) {
		JOptionPane.showMessageDialog(null, message);
	}

	/**
	 * A missing SAX implementation is thrown as NoClassDefFoundError, which is an Error, so
	 * callers catching Exception will not catch it.
	 */
	public static XMLReader getXMLReader() throws Exception {
		XMLReader reader = null;
		try {
			reader = XMLReaderFactory.createXMLReader();
		} catch (SAXException e) {
			throw new NoClassDefFoundError("No SAX parser is available");
		}
		// do not resolve external entities
		try {
			// If the first setFeature call throws, the second is not attempted and the reader is
			// returned with its default settings.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// the parser does not support these features
		}
		return reader;
	}

	/**
	 * Each call returns a new handler that reports to standard error.
	 */
	public static ErrorHandler getSAXErrorHandler() {
		return new SAXErrorHandler(System.err);
	}

	public static java.util.Properties getModuleProperties() {
		return null;
	}

	public static void launchURL(String urlstring, String target) {
	}

	public static void launchURL(String urlstring) {
	}

	/**
	 * These feature switches return fixed values. In the code shown, only loadMORGAN, allowSignalP
	 * and showQuitBtn return false.
	 */
	static boolean loadORF() {
		return true;
	}

	static boolean loadFeatures() {
		return true;
	}

	static boolean loadPSEM() {
		return true;
	}

	static boolean loadPattern() {
		return true;
	}

	static boolean loadFormat() {
		return true;
	}

	static boolean loadPublish() {
		return true;
	}

	static boolean loadPairwise() {
		return true;
	}

	static boolean loadComposition() {
		return true;
	}

	static boolean loadPI() {
		return true;
	}

	static boolean loadMORGAN() {
		return false;
	}

	static boolean loadPrimer3() {
		return true;
	}

	static boolean loadDigest() {
		return true;
	}

	static boolean allowSignalP() {
		return false;
	}

	static boolean showTabIcons() {
		return true;
	}

	static boolean showQuitBtn() {
		return false;
	}

	static void printTextPane(JTextPane textPane) {

		// Only the pane's plain text is passed to the printer, not its styled rendering.
		PanelPrinter printer = new PanelPrinter(textPane.getText());
		printer.print();
	}

	public static void saveText(Frame parent, final String text, String defaultFilename) {
		JFileChooser chooser = new JFileChooser();
		// The preferences node is chosen by the parent's package, so every frame class in one
		// package shares the same SA.defaultDirectory key.
		final Preferences preferences = Preferences.userNodeForPackage(parent.getClass());
		try {
			// When no folder has been saved yet, the desktop folder is the default.
			String defaultDirectory = preferences.get("SA.defaultDirectory", net.roydesign.io.SpecialFolder.getDesktopFolder().getCanonicalPath());
			chooser.setSelectedFile(new File(defaultDirectory, defaultFilename));
		} catch (IOException ioex) {
			// Passing null makes the chooser open in the user's default directory.
			chooser.setCurrentDirectory(null);
		}
		// The sheet may return before the user chooses a file, so the write happens later in the
		// listener, and text must be final for the listener to use it.
		ch.randelshofer.quaqua.JSheet.showSaveSheet(chooser, parent, new SheetListener() {
			@Override
			public void optionSelected(SheetEvent evt) {
				// Cancelling the sheet does nothing.
				if (evt.getOption() == JFileChooser.APPROVE_OPTION) {
					File theFile = evt.getFileChooser().getSelectedFile();
					if ((theFile != null)) {
						try {
							FileWriter fileOut = new FileWriter(theFile);
							BufferedWriter outStream = new BufferedWriter(fileOut);
							outStream.write(text);
							outStream.close();
							// The directory is remembered only after a successful write. On an
							// IOException the user is told the file was not saved.
							preferences.put("SA.defaultDirectory", theFile.getParentFile().getAbsolutePath());
						} catch (IOException ioex) {
							showMessage(theFile.getName() + " was not saved: " + ioex.getMessage());
							return;
						}
					}
				}
			}
		});
	}

	public static void saveImage(Frame parent, final Image image, String stem, String location) {
		// For example, the stem "map" and location "12" give the file name "map-12.png".
		final String defaultFilename = stem + "-" + location + "." + "png";
		final Preferences preferences = Preferences.userNodeForPackage(parent.getClass());

		JFileChooser chooser = new JFileChooser();
		try {
			String defaultDirectory = preferences.get("SA.defaultDirectory",
					net.roydesign.io.SpecialFolder.getDesktopFolder().getCanonicalPath());
			chooser.setSelectedFile(new File(defaultDirectory, defaultFilename));
		} catch (IOException ioex) {
			chooser.setCurrentDirectory(null);
		}
		ch.randelshofer.quaqua.JSheet.showSaveSheet(chooser, parent, new SheetListener() {
			@Override
			public void optionSelected(SheetEvent evt) {
				if (evt.getOption() == JFileChooser.APPROVE_OPTION) {
					File theFile = evt.getFileChooser().getSelectedFile();
					if ((theFile != null)) {
						try {
							// The image must already be fully loaded so that its width and height
							// are known when it is copied.
							int width = image.getWidth(null);
							int height = image.getHeight(null);
							// The ARGB buffer keeps any transparency when the image is drawn into
							// it.
							BufferedImage bufferedImage = new BufferedImage(width, height,
									BufferedImage.TYPE_INT_ARGB);
							Graphics g = bufferedImage.getGraphics();
							g.drawImage(image, 0, 0, null);
							g.dispose();
							// The file is written as PNG whatever extension the user typed, and
							// the folder is remembered only after the write succeeds.
							javax.imageio.ImageIO.write(bufferedImage, "png", theFile);
							preferences.put("SA.defaultDirectory", theFile.getParentFile().getAbsolutePath());
						} catch (IOException ioex) {
							showMessage(theFile.getName() + " was not saved: " + ioex.getMessage());
							return;
						}

					}
				}
			}
		});
	}

	/**
	 * Nothing is printed. The user only sees a message.
	 */
	static void printJPanel(JPanel jPanel, String jobName) {
		SequenceAnalysis.showMessage("Printing not yet supported");
	}

	/**
	 * This method gets the path of the running application bundle.
	 */
	private static String getApplicationPath() throws IOException {
		// The NSBundle class is loaded by reflection through a class loader rooted at the system
		// Java folder, then mainBundle().bundlePath() gives the path. Any failure, including a
		// missing class, is rethrown as an IOException carrying the original message.
		ClassLoader classLoader = null;
		try {
			classLoader = new java.net.URLClassLoader(new java.net.URL[] { new java.net.URL(
					"file://127.0.0.1/System/Library/Java/") });

			Class bundleClass = Class.forName("com.apple.cocoa.foundation.NSBundle", true, classLoader);
			Object obj = bundleClass.getMethod("mainBundle", null).invoke(null, null);

			return (String) bundleClass.getMethod("bundlePath", null).invoke(obj, null);
		} catch (MalformedURLException muex) {
			throw new IOException(muex.getMessage());
		} catch (Exception ex) {

			throw new IOException(ex.getMessage());
		}
	}
}
