package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Shows a message while a snapshot is taken or a folder is listed.
 */
final class LoadingScreen extends Canvas
{
    private String message;

    LoadingScreen(String message)
    {
        setFullScreenMode(true);
        this.message = message;
    }

    protected final void paint(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xffffff);
        g.drawString(message + "...", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
    }
}
