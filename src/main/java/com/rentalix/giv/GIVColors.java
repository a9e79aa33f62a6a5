package com.rentalix.giv;

import java.awt.Color;
import java.util.Hashtable;

/**
 * This class provides static access to a set of color names used
 * to map between string names for color and the awt color object.
 * Hash table with mappings that are persistent, so that the color tables
 * are loaded only once.  We construct Color objects on the fly: since
 * a Color instance is constant, we store that instance in a hash table
 * so that only one instance of each color application is used.
 */
public class GIVColors {

    /**
     * colorTable caches Color objects by name; rgbTable holds raw components that become Colors on
     * first lookup.
     */
    private static Hashtable colorTable = new Hashtable();
    private static Hashtable rgbTable = new Hashtable();

    // Static block
    static {
        // Order matters: gray-scale entries are added first, so Crayola entries with the same
        // name, such as Gray, overwrite them in rgbTable.
        createJavaColors();
        createGrayScaleColors();
        createCrayolaColors();
    }

    // When we do create the object we do not allow anyone to create the
    // object
    private GIVColors() {
    }

    /**
     * getColor.
     * method to dispatch colors according to string lookup against
     * helper method in this class.
     */
    public static Color getColor( String color) {


        // Hex strings skip the name tables entirely and are decoded directly.
        if ( color.startsWith("#") ) {
            return getEncodedColor(color);
        }
        // Lookups are lowercase, so of the keys from createJavaColors only the lowercase ones match;
        // the capitalised names resolve through rgbTable instead.
        color = color.toLowerCase();

        Color rgb = null;
        // A cache hit returns the same Color instance every time.
        rgb = (Color) colorTable.get(color);
        if (rgb == null) {
            int[] ia = (int[]) rgbTable.get(color);
            if (ia != null) {
                rgb = new Color(ia[0],ia[1],ia[2]);
                // Caches the new Color so later lookups of this name reuse one instance.
                colorTable.put(color, rgb);
            }
        }
        if (rgb == null) { // unknown color names default to black
            rgb = Color.black;
        }
        return(rgb);
    }

    /**
     * Malformed hex falls back to black instead of throwing.
     */
    public static Color getEncodedColor(String rgbString) {
        Color rgb;
        try {
            rgb = Color.decode(rgbString);
        }
        catch (NumberFormatException s) {
            rgb = Color.black;
        }
        return(rgb);
    }

    /** addColor. Where color tables have the string version of
      * the color name converted to lower case.
      * @param name name of the color being defined.
      * @param r red color component
      * @param g green color component
      * @param b blue color component
      */
    private static void addColor( String name, int r, int g, int b ) {

        // Keys are stored lowercase to match the lowercasing in getColor.
        name = name.toLowerCase();
        int[] rgb = { r, g, b };
        rgbTable.put(name, rgb);

    }

    /** createJavaColors
     */
    private static void createJavaColors() {

        // These keys keep their capital letters, so the Crayola shades of the same names are
        // used; the names the Crayola table lacks are keyed in lowercase, as getColor looks up.
        colorTable.put("Black",       Color.black );
        colorTable.put("Blue",        Color.blue );
        colorTable.put("cyan",        Color.cyan );
        colorTable.put("dark gray",   Color.darkGray );
        colorTable.put("Gray",        Color.gray );
        colorTable.put("Green",       Color.green );
        colorTable.put("light gray",  Color.lightGray );
        colorTable.put("Magenta",     Color.magenta );
        colorTable.put("Orange",      Color.orange);
        colorTable.put("pink",        Color.pink );
        colorTable.put("Red",         Color.red );
        colorTable.put("White",       Color.white );
        colorTable.put("Yellow",      Color.yellow );

    }

    private static void createCrayolaColors() {

        addColor( "Apricot", 255,217,179 );
        addColor( "Aquamarine", 0,230,230 );
        addColor( "Bittersweet", 217,77,0 );
        addColor( "Black", 0,0,0 );
        addColor( "Blue", 74,77,201 );
        addColor( "Blue Gray", 128,158,184 );
        addColor( "Blue Green", 0,176,161 );
        addColor( "Blue Violet", 23,0,84 );
        addColor( "Brick", 173,0,0 );
        addColor( "Brown", 128,38,0 );
        addColor( "Burnt Sienna", 150,64,0 );
        addColor( "Carnation", 255,191,191 );
        addColor( "Chinese Red", 128,13,0 );
        addColor( "Copper", 179,51,10 );
        addColor( "Cornflower", 163,145,255 );
        addColor( "Forest Green", 0,94,0 );
        addColor( "Gold", 255,204,0 );
        addColor( "Goldenrod", 255,191,51 );
        addColor( "Gray", 153,153,153 );
        addColor( "Gray Blue", 89,143,158 );
        addColor( "Green", 0,209,0 );
        addColor( "Green Blue", 0,153,161 );
        addColor( "Green Yellow", 204,255,0 );
        addColor( "Lavender", 255,179,255 );
        addColor( "Lemon", 255,255,77 );
        addColor( "Magenta", 255,0,255 );
        addColor( "Mahogany", 181,64,0 );
        addColor( "Maize", 255,191,26 );
        addColor( "Maroon", 199,0,66 );
        addColor( "Melon", 255,89,56 );
        addColor( "Midnight", 0,20,102 );
        addColor( "Mulberry", 214,0,120 );
        addColor( "Navy", 0,0,148 );
        addColor( "Olive", 214,214,69 );
        addColor( "Orange", 255,153,0 );
        addColor( "Orange Red", 255,26,0 );
        addColor( "Orange Yellow", 255,191,0 );
        addColor( "Orchid", 255,128,255 );
        addColor( "Peach", 255,204,166 );
        addColor( "Periwinkle", 179,179,217 );
        addColor( "Pine Green", 18,105,61 );
        addColor( "Plum", 71,0,102 );
        addColor( "Purple", 61,0,84 );
        addColor( "Raw Sienna", 176,69,0 );
        addColor( "Raw Umber", 84,20,0 );
        addColor( "Red", 224,0,0 );
        addColor( "Red Orange", 255,64,0 );
        addColor( "Red Violet", 222,0,186 );
        addColor( "Rose", 255,128,179 );
        addColor( "Salmon", 255,153,128 );
        addColor( "Seafoam", 0,255,102 );
        addColor( "Sepia", 117,38,51 );
        addColor( "Silver", 166,166,166 );
        addColor( "Sky", 184,235,255 );
        addColor( "Spring Green", 0,255,0 );
        addColor( "Swamp Fire", 222,71,0 );
        addColor( "Tan", 186,99,0 );
        addColor( "Turquoise", 0,204,204 );
        addColor( "Violet Blue", 51,0,84 );
        addColor( "Violet Red", 230,0,255 );
        addColor( "Yellow", 255,255,0 );
        addColor( "Yellow Green", 179,255,0 );
        addColor( "Yellow Orange", 255,166,0 );
        addColor( "White", 255,255,255 );

    }

    /**
     * White and Black here are later replaced by the same values from the Crayola table.
     */
    private static void createGrayScaleColors() {

        addColor( "White", 255, 255, 255 );
        addColor( "Black", 0, 0, 0 );
        addColor( "AGA 01", 238, 238, 238 );
        addColor( "AGA 02", 221, 221, 221 );
        addColor( "AGA 03", 204, 204, 204 );
        addColor( "AGA 04", 187, 187, 187 );
        addColor( "AGA 05", 170, 170, 170 );
        addColor( "AGA 06", 153, 153, 153 );
        addColor( "AGA 07", 136, 136, 136 );
        addColor( "AGA 08", 119, 119, 119 );
        addColor( "AGA 09", 102, 102, 102 );
        addColor( "AGA 10", 85, 85, 85 );
        addColor( "AGA 11", 68, 68, 68 );
        addColor( "AGA 12", 34, 34, 34 );
        addColor( "AGA A", 51, 51, 51 );
        addColor( "AGA A1", 204, 204, 255 );
        addColor( "AGA A2", 153, 153, 255 );
        addColor( "AGA A3", 102, 102, 204 );
        addColor( "AGA A4", 51, 51, 153 );

    }

}
