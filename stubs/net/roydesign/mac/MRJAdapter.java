/*
 * Stand-in for net.roydesign.mac.MRJAdapter (MRJ Adapter), which no registry serves:
 * the static Mac helpers the project calls, done with the JDK. There is no Mac menu bar
 * here, so the "automatically present" queries all answer false. Mac file type and
 * creator codes are kept with the file as user extended attributes ("mac.type" and
 * "mac.creator", UTF-8), so a type written by Save is read back by Open.
 */
package net.roydesign.mac;

import java.awt.Desktop;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.UserDefinedFileAttributeView;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MRJAdapter
{
	/** Name of the user extended attribute holding the Mac file type. */
	static final String TYPE_ATTRIBUTE = "mac.type";
	/** Name of the user extended attribute holding the Mac file creator. */
	static final String CREATOR_ATTRIBUTE = "mac.creator";

	private MRJAdapter()
	{
	}

	/**
	 * In this stub these answers are fixed at false. MRJ Adapter answers true on Mac OS X, where
	 * the system's application menu already holds About, Preferences and Quit.
	 */
	public static boolean isAboutAutomaticallyPresent()
	{
		return false;
	}

	public static boolean isPreferencesAutomaticallyPresent()
	{
		return false;
	}

	public static boolean isQuitAutomaticallyPresent()
	{
		return false;
	}

	/**
	 * This answer is fixed at false here. MRJ Adapter reports whether Swing on Mac OS X puts menus
	 * in the screen menu bar.
	 */
	public static boolean isSwingUsingScreenMenuBar()
	{
		return false;
	}

	/** Opens the URL in the desktop's browser; throws IOException where that is not possible. */
	public static void openURL(String url) throws IOException
	{
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
		{
			throw new IOException("Opening a URL in a browser is not supported here: " + url);
		}
		try
		{
			Desktop.getDesktop().browse(new URI(url));
		}
		catch (URISyntaxException e)
		{
			throw new IOException("Not a valid URL: " + url, e);
		}
	}

	/**
	 * Reads the string value of a key from the top-level dictionary of an XML Info.plist.
	 * Returns null when the key is missing or its value is not a string; throws
	 * IOException when the file cannot be read or parsed.
	 */
	public static String parseInfoPlist(File plist, String key) throws IOException
	{
		if (!plist.isFile())
		{
			throw new FileNotFoundException(plist.getPath());
		}
		Element root;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			root = builder.parse(plist).getDocumentElement();
		}
		catch (ParserConfigurationException | SAXException e)
		{
			throw new IOException("Cannot parse " + plist + ": " + e.getMessage(), e);
		}
		Element dict = firstChildElement(root, "dict");
		if (dict == null)
		{
			return null;
		}
		NodeList children = dict.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node n = children.item(i);
			if (n instanceof Element && "key".equals(n.getNodeName()) && key.equals(n.getTextContent().trim()))
			{
				Node value = n.getNextSibling();
				while (value != null && !(value instanceof Element))
				{
					value = value.getNextSibling();
				}
				if (value != null && "string".equals(value.getNodeName()))
				{
					return value.getTextContent();
				}
				return null;
			}
		}
		return null;
	}

	private static Element firstChildElement(Element parent, String name)
	{
		if (parent == null)
		{
			return null;
		}
		if (name.equals(parent.getNodeName()))
		{
			return parent;
		}
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node n = children.item(i);
			if (n instanceof Element && name.equals(n.getNodeName()))
			{
				return (Element) n;
			}
		}
		return null;
	}

	public static void setFileType(File file, String type) throws IOException
	{
		writeAttribute(file, TYPE_ATTRIBUTE, type);
	}

	public static void setFileCreator(File file, String creator) throws IOException
	{
		writeAttribute(file, CREATOR_ATTRIBUTE, creator);
	}

	/** The file's Mac type, or "" if it has none. */
	public static String getFileType(File file) throws IOException
	{
		return readAttribute(file, TYPE_ATTRIBUTE);
	}

	/** The file's Mac creator, or "" if it has none. */
	public static String getFileCreator(File file) throws IOException
	{
		return readAttribute(file, CREATOR_ATTRIBUTE);
	}

	private static UserDefinedFileAttributeView view(Path path) throws IOException
	{
		if (!Files.getFileStore(path).supportsFileAttributeView(UserDefinedFileAttributeView.class))
		{
			return null;
		}
		return Files.getFileAttributeView(path, UserDefinedFileAttributeView.class);
	}

	private static void writeAttribute(File file, String name, String value) throws IOException
	{
		Path path = file.toPath();
		if (!Files.exists(path))
		{
			throw new FileNotFoundException(file.getPath());
		}
		UserDefinedFileAttributeView view = view(path);
		if (view == null)
		{
			throw new IOException("Extended attributes are not supported for " + file);
		}
		if (value == null || value.isEmpty())
		{
			if (view.list().contains(name))
			{
				view.delete(name);
			}
			return;
		}
		view.write(name, ByteBuffer.wrap(value.getBytes(StandardCharsets.UTF_8)));
	}

	private static String readAttribute(File file, String name) throws IOException
	{
		Path path = file.toPath();
		if (!Files.exists(path))
		{
			throw new FileNotFoundException(file.getPath());
		}
		UserDefinedFileAttributeView view = view(path);
		if (view == null || !view.list().contains(name))
		{
			return "";
		}
		ByteBuffer buffer = ByteBuffer.allocate(view.size(name));
		view.read(name, buffer);
		buffer.flip();
		return StandardCharsets.UTF_8.decode(buffer).toString();
	}
}
