/*
 * Full-screen canvas listing the saved names and scores from SaveManager over the background art,
 * with ad banners laid out at top and bottom. A timer started in the constructor and in showNotify
 * calls onTick through RepaintTask2 once a second; it repaints and, at one tick count, refreshes
 * ads, and hideNotify stops it. Keys move focus between the two ads, act on the focused ad, or go
 * back to the rebuilt game menu.
 */
package app;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.AdManager;

/**
 * ScoreCanvas.java
 *
 * Shows the saved score list together with the ad banners.
 *
 */

public final class ScoreCanvas extends Canvas
{

    /**
     * Null whenever no timer is running; startTimer and hideNotify rely on that.
     */
    private Timer tick;
    private int ticks = 0;

    private PhotoPuzzleCanvas game;

    public ScoreCanvas(PhotoPuzzleCanvas game)
    {
        this.game = game;
        setFullScreenMode(true);
        startTimer();

    }

    /**
     * Runs once a second from RepaintTask2. ticks is never reset, so the ads update only on the
     * single tick equal to AdManager.getRefreshTicks(), not every time that many ticks pass.
     */
    public final void onTick()
    {
        ticks = ticks + 1;
        if (ticks == AdManager.getRefreshTicks())
        {
            AdManager.updateAds();
            System.out.println("ADDS UPDATED ###################################");
        }
        repaint();
        serviceRepaints();
    }

    private void startTimer()
    {
        if (tick == null)
        {
            tick = new Timer();
            tick.schedule(new RepaintTask2(this), 1, 1000);
        }
    }

    public final void paint(Graphics g)
    {
        int menuY = 0;
        // Any exception while drawing the list is swallowed, so the clip reset and ads below are
        // still painted.
        try
        {
            // Paint background
            g.setFont(PhotoPuzzleCanvas.boldFont);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());

            menuY = PhotoPuzzleCanvas.boldFont.getHeight();

            if (ImageAssets.background != null)
                g.drawImage(ImageAssets.background, 0, 0, Graphics.TOP | Graphics.LEFT);

            if (ImageAssets.transparent != null)
            {
                g.drawImage(ImageAssets.transparent, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(ImageAssets.transparent, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            g.setColor(0, 0, 0);
            g.drawString("Score", getWidth() / 2, 50, Graphics.HCENTER | Graphics.TOP);

            for (int i = 0; i < SaveManager.scores.length; i++) {

                // Row i is at getHeight()/5 + (2i + 1) font heights. With a 320-pixel screen and a
                // 16-pixel font, rows land at 80, 112 and 144, leaving a blank line between
                // entries. names is indexed by the same i, so it must be at least as long as
                // scores.
                g.drawString(SaveManager.names[i], 0 , ((getHeight()/5) + (i+1) * menuY) + (i * menuY) , Graphics.TOP | Graphics.LEFT);
                g.drawString(SaveManager.scores[i]+"", getWidth(), ((getHeight()/5) + (i+1) * menuY) + (i * menuY) , Graphics.TOP | Graphics.RIGHT);

            }


            g.drawString("Back", getWidth(), getHeight(), Graphics.RIGHT
                    | Graphics.BOTTOM);

            g.setFont(PhotoPuzzleCanvas.plainFont);

        }
        catch (Exception e)
        {
        }
        // The clip is set to the whole canvas before ads are drawn, so no earlier clip can cut
        // them off.
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        if (AdManager.isActive())
        {
            AdManager.layout(this.getWidth(), this.getHeight(), 2, this.getHeight() - 20);
            AdManager.drawTop(g);
            AdManager.drawBottom(g);
        }
    }

    public final void keyPressed(int keyCode)
    {


        switch (keyCode)
        {


            // Clears both ad focus flags before leaving, and rebuilds the game menu with its
            // selection and scroll at the top before showing it.
            case -7:
                System.out.println("BACK FROM ShowScore Canvas ============");
                AdManager.setTopFocused(false);
                AdManager.setBottomFocused(false);

                game.buildMenu();
                game.menu.selected = 0;
                game.menu.scrollIndex = 0;
                game.controller.midlet.showScreen(game);
                break;
            // Up focuses the top ad only while the bottom ad is not focused, so from the bottom
            // focus this key does nothing.
            case -1:
                if (AdManager.isActive())
                {
                    if (AdManager.hasTop() && !AdManager.isBottomFocused())
                    {
                        System.out.println("TOP ADD SELECTED =========");
                        AdManager.setTopFocused(true);
                        AdManager.setBottomFocused(false);
                    }
                }
                break;
            // Down mirrors up for the bottom ad.
            case -2:

                if (AdManager.isActive())
                {
                    if (AdManager.hasBottom() && !AdManager.isTopFocused())
                    {
                        System.out.println("BOTTOM ADD SELECTED ==========");
                        AdManager.setBottomFocused(true);
                        AdManager.setTopFocused(false);
                    }
                }
                break;
            // Fire does nothing unless an ad has focus.
            case -5:
                if (AdManager.isActive())
                {
                    if (AdManager.isBottomFocused())
                    {
                        if (AdManager.hasTop())
                        {
                            AdManager.selectTop();
                        }
                    }
                    else if (AdManager.isTopFocused())
                    {
                        if (AdManager.hasBottom())
                        {
                            AdManager.selectBottom();
                        }
                    }
                }
                break;
        }
        repaint();

    }

    protected final void showNotify()
    {
        startTimer();
        System.out.println("SHOW NOTIFY CALLED ==============");
    }

    protected final void hideNotify()
    {
        // A cancelled Timer cannot be reused, so the field is cleared for startTimer to make a new
        // one.
        if (tick != null)
        {
            tick.cancel();
            tick = null;
        }
        System.out.println("HIDE NOTIFY CALLED ==================");
    }
}
