/*
 * Holds shared small plain monospace fonts, built once when the class loads; only font and
 * headerFont are reachable from outside.
 */
package app;

import javax.microedition.lcdui.Font;

public final class Fonts {
  // Fonts
  public static Font font;
  public final static Font headerFont = Font.getFont(Font.FACE_MONOSPACE,
      Font.STYLE_PLAIN, Font.SIZE_SMALL);
  private static Font labelFont;
  static {
    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    labelFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
        Font.SIZE_SMALL);

    // These height queries discard their results.
    headerFont.getHeight();
    labelFont.getHeight();
  }
}
