/*
 * Holds the labels of the three main menu entries and a bold medium monospace font that is created
 * once, when the class is first initialised.
 */
package app;

import javax.microedition.lcdui.Font;

public final class Resources {

    public static Font boldFont;

    public static final String[] menuItems = {"Difficulty Mode","Puzzle Mode","Play"};

    static {
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    }

}
