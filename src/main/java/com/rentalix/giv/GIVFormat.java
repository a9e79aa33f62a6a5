package com.rentalix.giv;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Load file to read text based data files and give us a
 * MapData object with the data.<p>
 *
 * This object is static and contains the <code>create</code>
 * method.
 *
 * <b>Section Headers</b> Section headers are designated
 * by Strings that start with "%".  The following case-insensitive
 * section headers are defined:
 * <ul>
 * <li><CODE>%ELEMENTS</CODE>: lists of Read-In Elements
 * <li><CODE>%MAP PANELS</CODE>: description for each panel
 * <li><CODE>%MAP VIEWS</CODE>: description for each view
 * <li><CODE>%PANEL MEMBERS</CODE>: definitions of the map elements
 * </ul>
 *
 * <b>Column Definitions</b><br>
 * Column definitions should be listed in the order they appear.<p>
 *
 * <CODE>%ELEMENTS</CODE> Section Column Definitions:
 * <pre>
 * panelID
 * elementType (must match an ID from %PANEL_MEMBERS
 * featureStart (a floating point value)
 * featureStop (a floating point value)
 * featureName (a string)
 * </pre>
 *
 * <CODE>%MAP PANELS</CODE> Section Column Definitions
 * <pre>
 * mapView (must match an ID from %MAP_VIEWS
 * panelID (must be unique) for each panel
 * zIndex (must be unique) for panel stacking
 * panelLength (total length of the panel, in base pairs)
 * panelHeight (default is 10)
 * panelWallpaper (4/6 character hex array, with leading pound sign [0-9A-Fa-f]
 * panelShortDescription (used for URL popups)
 * labelBuoyancy (0 = floating, 1 = sinking, 2 = top down, 3 = bottom up)
 * unused1
 * unused2
 * heightMultiplierForSinking
 * heightMultiplierForBottomUp
 * </pre>
 *
 * %MAP PANELS Example:
 * <pre>
 * 1	423	5	26957	10 #EEEEEE Chromosome 5	Sinking	0	0	2	3
 * 1	665	10	24207	35 #99CC66 Chromosome 11	Sinking	0	0	2	3
 * 1	721	15	24366	35 #99CC66 Chromosome 14	Sinking	0	0	2	3
 * </pre>
 *
 * <CODE>%MAP VIEWS</CODE> Section Column Definitions
 * <pre>
 * mapNumber
 * mapView
 * </pre>
 *
 * <CODE>%PANEL MEMBERS</CODE> Section Column Definitions
 * <pre>
 * mapView
 * panelID
 * elementType (must be unique!)
 * elementColor (7 character hex array, with leading pound sign [0-9A-Fa-f])
 * barHeight
 * labelDisplay (0 = always, 1 = bar if bar is bigger, 2 = never)
 * labelPosition (0 = bottom, 1 = top)
 * labelElements (0 = name only, 1 = position only, 2 = both name and position)
 * labelSize (font height in pixels)
 * descriptorElements (0 = name only, 1 = position only, 2 = both name and position)
 * border
 * </pre>
 *
 * <p>Example %PANEL MEMBERS data:
 * <pre>
 * 1    5   441 #CC3366 10  2  0  2  12 0  2
 * 1    5   621 #FF9933 10  2  0  2  12 0  2
 * 1    5   671 #000000 10  2  0  2  12 0  2
 * </pre>
 *
 * @see MapData
 *
 */
public class GIVFormat {

	// ---------------------------------------
	// Constants (valid section header values)
	// --------------------------------------
	private static final int kMap = 1;
	private static final int kMapView = 2;
	private static final int kMapPanel = 3;
	private static final int kElementType = 4;
	private static final int kPanelMember = 5;
	private static final int kElement = 6;

	/**
	 * Parser state is static, so concurrent calls to create would overwrite each other.
	 */
	private static MapData mMapData;
	private static String mLine;


	/**
	 * Reads the file line by line, switching section on "%" lines and ignoring "#" lines and blank
	 * lines.
	 */
	public static MapData create(BufferedReader in) {

		mMapData = new MapData();

		try {
			// Lines before the first section header, or inside an unknown section, are dropped in
			// state 0.
			int state = 0;
			String inputBuffer;
			while ((inputBuffer = in.readLine()) != null) {
				// Blank lines are skipped before charAt(0), which would throw on an empty string.
				if (inputBuffer.length() == 0) continue;
				switch(inputBuffer.charAt(0)) {
					default:
						parse(state, inputBuffer);
						break;
					case '%':
						state = dataSection(inputBuffer);
						break;
					case '#':
						continue;	// Ignore comments
				}
			}
		}
		catch (IOException ioe) {
			// Read errors are only printed; the partially filled MapData is still returned.
			System.out.println("IO Error: " + ioe.getMessage());
		}
		return mMapData;
	}

	/**
	 * Matching is a case-insensitive prefix test, so trailing text after the header name is
	 * allowed.
	 */
	private static int dataSection(String inputBuffer) {
		int state = 0;
		inputBuffer = inputBuffer.toLowerCase();
		if (inputBuffer.startsWith("%elements")) {
			state = kElement;
		} else if (inputBuffer.startsWith("%panel members")) {
			state = kPanelMember;
		} else if (inputBuffer.startsWith("%map panels")) {
			state = kMapPanel;
		} else if (inputBuffer.startsWith("%map views")) {
			state = kMapView;
		}
		// An unknown header returns 0, so the lines that follow are ignored until the next known
		// header.
		return state;
	}

	private static void parse(int state, String value) {
		switch (state) {
			case kMapView:
				doMapView(value);
				break;
			case kMapPanel:
				doMapPanel(value);
				break;
			case kPanelMember:
				doPanelMember(value);
				break;
			case kElement:
				doElement(value);
				break;
		}
	}

	private static void doMapView(String value) {
		String mapNumber = "";
		String mapView = "";

		// Fields are tab-separated; missing fields throw NoSuchElementException, which create does
		// not catch.
		final String kTab="\t";
		StringTokenizer st =
				new StringTokenizer(value, kTab, false);

		// For each field, parse and set element properties
		mapNumber = st.nextToken();
		// Only the first two fields are read; any further fields are ignored.
		mapView = st.nextToken();	// Chromosome 5, Group 7, etc.

		mMapData.addMapView(mapNumber, mapView, new MapView());

	}

	private static void doMapPanel(String value) {
		int	buoyancy = 0;
		int	heightMultiplierForSinking = 0;
		int	heightMultiplierForBottomUp = 0;
		String mapNumber = "", panelNumber = "", panelName = "", wallpaper = "", field = "";
		double height = 0.0, length  = 0.0;

		final String kTab="\t";

		// Empty fields are lost, because consecutive tabs count as a single separator and shift
		// later columns.
		StringTokenizer st =
				new StringTokenizer(value, kTab, false);

		// For each field, parse and set element properties

		// Chromosome 07, Chromosome 3, etc.
		mapNumber = st.nextToken();

		panelNumber = st.nextToken();

		st.nextToken();	// z index, not used here

		// A non-numeric length throws NumberFormatException, which aborts the whole parse.
		length = Double.valueOf(st.nextToken()).doubleValue();

		// Height of the group, in pixels
		height = Double.valueOf(st.nextToken()).doubleValue();

		wallpaper = st.nextToken();	// Back/wallpaper

		panelName = st.nextToken();

		// Accepts either a digit or a word for buoyancy; any other value keeps 0 (floating).
		field = st.nextToken();

		// 0 = floating, 1 = sinking, 2 = top down, 3 = bottom up
		if (field.equals("0")) {
			buoyancy = 0;
		} else if (field.equalsIgnoreCase("Floating")) {
			buoyancy = 0;
		} else if (field.equals("1")) {
			buoyancy = 1;
		} else if (field.equalsIgnoreCase("Sinking")) {
			buoyancy = 1;
		} else if (field.equals("2")) {
			buoyancy = 2;
		} else if (field.equalsIgnoreCase("TopDown")) {
			buoyancy = 2;
		} else if (field.equals("3")) {
			buoyancy = 3;
		} else if (field.equalsIgnoreCase("BottomUp")) {
			buoyancy = 3;
		}

		// Two unused columns
		st.nextToken();
		// Both unused columns must still be present to keep the later fields aligned.
		st.nextToken();

		// Height multipliers for sinking and bottom up
		heightMultiplierForSinking = Integer.parseInt(st.nextToken());
		// Both multipliers must be integers; "2.5" would throw.
		heightMultiplierForBottomUp = Integer.parseInt(st.nextToken());

		MapPanel panel = new MapPanel();
		panel.setBuoyancy(buoyancy, heightMultiplierForSinking, heightMultiplierForBottomUp);
		// An unknown color name falls back to black.
		panel.setWallpaper(GIVColors.getColor(wallpaper));	// Back/wallpaper
		panel.setTitle(panelName);
		panel.setExtent(length, height);

		mMapData.addMapPanel(mapNumber, panelNumber, panel);
	}

	private static void doPanelMember(String value) {

		final String kTab="\t";

		// Starts from the style defaults, then overrides every field from the line.
		ElementStyle mes = new ElementStyle();
		String field = "";
		String mapView = "", panelID = "", dataType = "";
		int	intValue = 0, labelDisplay = 0, labelPosition = 0;


		StringTokenizer st =
				new StringTokenizer(value, kTab, false);

		// For each field, parse and set element properties

		// Chromosome 07, Chromosome 3, etc.
		mapView = st.nextToken();

		panelID = st.nextToken();

		// Feature, Probe, Condensed
		dataType = st.nextToken();

		mes.setColor(GIVColors.getColor(st.nextToken()));

		// Bar height, in pixels
		intValue = Integer.parseInt(st.nextToken());
		mes.barHeight(intValue);

		field = st.nextToken(); // Special code for label display
		// An unrecognised value keeps 0, which is kAlwaysDrawLabel.
		if (field.equalsIgnoreCase("0")) labelDisplay = ElementStyle.kAlwaysDrawLabel;
		else if (field.equalsIgnoreCase("Always")) labelDisplay = ElementStyle.kAlwaysDrawLabel;
		else if (field.equals("1")) labelDisplay = ElementStyle.kDrawLabelWhenBarIsBigger;
		else if (field.equalsIgnoreCase("Bigger")) labelDisplay = ElementStyle.kDrawLabelWhenBarIsBigger;
		else if (field.equals("2")) labelDisplay = ElementStyle.kNeverDrawLabel;
		else if (field.equalsIgnoreCase("Never")) labelDisplay = ElementStyle.kNeverDrawLabel;
		mes.labelDisplay(labelDisplay);

		field = st.nextToken(); // 0 = bottom of bar, 1 = top of bar
		// An unrecognised value keeps 0, which is kLabelBelowBar.
		if (field.equalsIgnoreCase("0")) labelPosition = ElementStyle.kLabelBelowBar;
		else if (field.equalsIgnoreCase("Below")) labelPosition = ElementStyle.kLabelBelowBar;
		else if (field.equals("1")) labelPosition = ElementStyle.kLabelAboveBar;
		else if (field.equalsIgnoreCase("Above")) labelPosition = ElementStyle.kLabelAboveBar;
		mes.labelPosition(labelPosition);

		field = st.nextToken(); // 0 = marker name, 1 = position, 2 = both
		// Label content must be an integer; the word forms accepted for the other columns are not
		// allowed here.
		mes.labelContent(Integer.parseInt(field));

		mes.labelSize(Integer.parseInt(st.nextToken()));	// Label size, pixels height

		field = st.nextToken(); // 0 = marker name, 1 = position, 2 = both
		mes.descriptorContent(Integer.parseInt(field));

		mes.border(Integer.parseInt(st.nextToken()));	// Border width

		// The order here is mapView, type, panel, which differs from the file's column order of
		// mapView, panel, type.
		mMapData.addPanelMember(mapView, dataType, panelID, mes);
	}

	private static void doElement(String value) {
		String panelName = "";
		String markerName = "";
		String groupNumber = "";
		float start = 0.0f, stop = 0.0f;

		final String kTab="\t";
		StringTokenizer st =
				new StringTokenizer(value, kTab, false);

		// For each field, parse and set element properties
		groupNumber = st.nextToken();

		panelName = st.nextToken();

		// Start and stop are parsed as floats, so very large positions lose precision.
		start = Float.valueOf(st.nextToken()).floatValue();
		stop = Float.valueOf(st.nextToken()).floatValue();

		// Swaps reversed coordinates, so "500 100" is stored as start 100, stop 500.
		if (start > stop) {
			float temp = start;
			start = stop;
			stop = temp;
		}

		// Only the first tab-delimited token is used as the name, and a name containing tabs is
		// cut short.
		markerName = st.nextToken();

		Element me = new Element(markerName, start, stop);
		mMapData.addElement(groupNumber, panelName, me);

	}
}
