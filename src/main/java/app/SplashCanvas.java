package app;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdManager;

/**
 * SplashCanvas.java
 *
 * This Class renders the Splash Screen that is displayed when the
 * application is launched.
 *
 */

public final class SplashCanvas extends Canvas
{

    //references to the MIDlet
    public StartMidlet midlet;

    //The logo utilized by the canvas
    private Image logo;
    private Image background;

    //The Timer for the canvas
    private Timer timer;
    private int tick = 0;

    private int frameCounter;

    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
            Font.SIZE_SMALL);

    public SplashCanvas(StartMidlet midlet)
    {
        setFullScreenMode(true);
        this.midlet = midlet;
        try
        {
            logo = Image.createImage("/logo.png");
            background = Image.createImage("/background.png");
        }
        catch (Exception e)
        {
            System.out.println(" prob in welcome ImageLoading");
        }

        sizeChanged(getWidth(), getHeight());
        // Built only for its side effect of filling the static ImageAssets fields before the timer
        // starts.
        new ImageAssets();
        if (timer == null)
        {
            timer = new Timer();
        }
        // First run after 100 ms, then every 500 ms.
        timer.schedule(new RepaintTask(this), 100, 500);

    }

    public final void paint(Graphics g)
    {
        g.setFont(font);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());

        // Updates the ads once every 30 paints.
        if(frameCounter == 30){
            AdManager.updateAds();
            frameCounter = 0;
        }

        // tick counts paints. The logo shows for paints 0–3 and the background for paints 4–7.
        if (tick >= 0 && tick < 4)
        {   // show the logo for the first four ticks
            if (logo != null)
            {
                g.drawImage(logo, getWidth() / 2, getHeight() / 2,
                        Graphics.HCENTER | Graphics.VCENTER);

            }

        }
        else if (tick >= 4 && tick < 8)
        {

            if (background != null){
                g.drawImage(background, getWidth() / 2, getHeight() / 2,
                Graphics.HCENTER | Graphics.VCENTER);
            }

        }
        else if (tick == 8)
        {

            // The switch is tried only on the paint where tick is 8, and it stops the repaint
            // timer. Later paints skip all three branches.
            if (ImageAssets.loaded)
            {

                midlet.gameState.buildMenu();
                AdManager.startAds();
                midlet.showScreen(midlet.gameState);
                timer.cancel();



            }

        }
        tick = tick + 1;
        frameCounter = frameCounter + 1;
    }

    public final void keyPressed(int keyCode)
    {
        repaint();
    }

}
