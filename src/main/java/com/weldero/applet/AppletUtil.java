/*
 * Reads applet parameters as strings, ints, booleans, colors, URLs and fonts, and each typed
 * reader falls back to a default the caller supplies. Every typed reader goes through the
 * one-argument getParameter, so an exception from the applet's own lookup counts the same as an
 * absent parameter. A value that is present but cannot be converted keeps the default, and a
 * message naming the parameter goes to standard error.
 */
package com.weldero.applet;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/*
 * Utility class for Java applets
 */
public class AppletUtil {

    /**
     * Private, so this class of static members is never instantiated.
     */
    private AppletUtil(){
    }

    /**
     * Returns null both when the parameter is absent and when the lookup throws any exception, so
     * callers need only one null check.
     */
    public static String getParameter(Applet applet, String paramName) {
        String parameter;
        try {
            parameter = applet.getParameter(paramName);
        } catch (Exception e) {
            parameter = null;
        }
        return parameter;
    }

    public static String getParameter(Applet applet, String paramName, String defaultValue) {
        String parameter = getParameter(applet, paramName);
        if (parameter == null)
            parameter = defaultValue;
        return parameter;
    }



    /**
     * A value that is present but not numeric, or outside the int range, such as "12px" or
     * "3000000000", leaves the default in place after the message.
     */
    public static int getIntParameter(Applet applet, String paramName, int defaultValue) {
        int value = defaultValue;
        try {
            String parameter = getParameter(applet, paramName);
            if (parameter != null)
                value = Integer.parseInt(parameter);
        } catch (NumberFormatException exception) {
            System.err.println("Parameter \"" + paramName + "\" is not an integer.");
        }
        return value;
    }

    public static boolean getBooleanParameter(Applet applet, String paramName, boolean defaultValue) {
        boolean value = defaultValue;
        String parameter = getParameter(applet, paramName);
        if (parameter != null)
            value = (new Boolean(parameter)).booleanValue();
        return value;
    }

    /**
     * Indexed in step with kColorNames: the name at index i selects the color at the same index,
     * so both arrays must keep the same order and length.
     */
    public static final Color kColors[] = {
        Color.black, Color.blue, Color.cyan, Color.darkGray, Color.gray, Color.green, Color.lightGray,
        Color.magenta, Color.orange, Color.pink, Color.red, Color.white, Color.yellow
    };
    public static final String kColorNames[] = {
        "black", "blue", "cyan", "darkGray", "gray", "green", "lightGray",
        "magenta", "orange", "pink", "red", "white", "yellow"
    };

    public static Color getColorParameter(Applet applet, String paramName, Color defaultValue) {
        Color value = defaultValue;
        String parameter = getParameter(applet, paramName);
        if (parameter != null) {
            // A value without a leading # is matched by name, ignoring case, so "DarkGray" gives
            // Color.darkGray.
            if (!parameter.startsWith("#")) {
                boolean match = false;
                for (int i = 0; i < kColorNames.length; i++) {
                    if (!parameter.equalsIgnoreCase(kColorNames[i]))
                        continue;
                    value = kColors[i];
                    match = true;
                    break;
                }

                if (!match)
                    System.err.println("Parameter \"" + paramName + "\" is not a color.");
            } else {
                try {
                    // The digits after # are read as hexadecimal RGB, so "#ff8000" gives red 255,
                    // green 128 and blue 0; eight f digits exceed the int range, fail to parse and
                    // keep the default.
                    value = new Color(Integer.parseInt(parameter.substring(1), 16));
                } catch (NumberFormatException exception) {
                    System.err.println("Parameter \"" + paramName + "\" is not a color.");
                }
            }
        }
        return value;
    }

    public static URL getURLParameter(Applet applet, String paramName, URL defaultValue) {
        URL value = defaultValue;
        String parameter = getParameter(applet, paramName);
        if (parameter != null)
            try {
                // An absolute URL is tried first; a relative one such as "news/index.html" fails
                // that and is then resolved against the applet's document base.
                value = new URL(parameter);
            } catch (MalformedURLException exception) {
                try {
                    value = new URL(applet.getDocumentBase(), parameter);
                } catch (MalformedURLException malformedexception) {
                    System.err.println("Parameter \"" + paramName + "\" is not a URL.");
                }
            }
        return value;
    }

    /**
     * Parallel to kFontStyleNames.
     */
    public static final int kFontStyles[] = {
        Font.BOLD, Font.ITALIC, Font.PLAIN
    };
    public static final String kFontStyleNames[] = {
        "bold", "italic", "plain"
    };

    /**
     * Format is name|size|style[|style...], e.g. "Helvetica|12|bold|italic" gives a 12 point font
     * with style 1|2 = 3. Unknown style names are ignored; a size that is not a number, or a
     * value without a size or a style, keeps the default.
     */
    public static Font getFontParameter(Applet applet, String paramName, Font defaultValue) {
        String parameter = getParameter(applet, paramName);
        Font value = defaultValue;
        if (parameter != null) {
            StringTokenizer tokens = new StringTokenizer(parameter, "|");
            try {
                String name = tokens.nextToken();
                int size = Integer.parseInt(tokens.nextToken());
                int style = 0;
                do {
                    String styleName = tokens.nextToken();
                    for (int i = 0; i < kFontStyleNames.length; i++) {
                        if (!styleName.equalsIgnoreCase(kFontStyleNames[i])) {
                            continue;
                        }
                        // Styles are OR-ed together, so repeating a name changes nothing, and
                        // "plain", which is 0, adds nothing to other styles.
                        style |= kFontStyles[i];
                        break;
                    }
                } while (tokens.hasMoreTokens());
                value = new Font(name, style, size);
            } catch (NumberFormatException | NoSuchElementException exception) {
                System.err.println("Parameter \"" + paramName + "\" is not a font.");
            }
        }
        return value;
    }
}
