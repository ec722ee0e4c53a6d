package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the picture chosen with View Image. Back lists the folder again, as the browser's own
 * Back does after a preview.
 */
final class PreviewCanvas extends Canvas
{
    private ImageBrowser browser;
    public Image image;

    PreviewCanvas(ImageBrowser browser)
    {
        setFullScreenMode(true);
        this.browser = browser;
    }

    protected final void paint(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (image != null)
        {
            g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.setColor(0xffffff);
        g.drawString("Back", getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
    }

    protected final void keyPressed(int keyCode)
    {
        if (keyCode == -7)
        {
            browser.active = false;
            browser.loadRootDirectory();
        }
    }
}
