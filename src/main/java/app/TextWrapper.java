package app;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/* Einige Methoden für die Worttrennung */
public final class TextWrapper {

    private String text = "";
    private Vector lines;
    private int maxWidth;
    private Font font;

    /**
     * Breaks source at spaces into lines narrower than width. A line is stored when a later word
     * overflows it, a "\n" word arrives or the text ends.
     */
    public final void wrap(String source, int width, Font _font) {
        // The added space ends the last word, so it is read like the others.
        text = source + " ";
        maxWidth = width;
        font = _font;
        lines = new Vector();
        int seperator = text.indexOf(' ');
        String line = "";
        while (seperator != -1) {
            String word = text.substring(0, seperator);
            text = text.substring(seperator + 1);
            // A lone "\n" between two spaces forces a line break.
            if (word.equalsIgnoreCase("\n")) {
                lines.addElement(line);
                line = "";
            } else {
                if (font.stringWidth(line + word + " ") < maxWidth) {
                    line += word + " ";
                } else {
                    lines.addElement(line);
                    line = "";
                    // A word that is wider than maxWidth even on an empty line is dropped.
                    if (font.stringWidth(line + word + " ") < maxWidth) {
                        line += word + " ";
                    }
                }
            }
            seperator = text.indexOf(' ');
        }
        if (line.trim().length() > 0) {
            lines.addElement(line);
        }
    }

    public final Vector getLines() {
        return lines;
    }
}
