/*
 * Shows a block of help text as a full-screen, scrollable page with optional ad banners above and
 * below it, and returns to the owning puzzle canvas on one key. setText wraps the text into a
 * vector of lines, and recalcLayout works out how many rows fit and how far the view can scroll;
 * sizeChanged repeats both for the new size. paint draws rows from topLine, a proportional scroll
 * bar and the ads, while keyPressed moves selectedLine and topLine together and shifts ad focus. A
 * Timer is scheduled once per second while the canvas is shown, and onTick counts ticks, asks
 * AdManager to refresh once and repaints.
 */
package app;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.AdManager;

public final class HelpCanvas extends Canvas {

    private Timer timer;
    private int tick = 0;
    private String text = "";
    private static Font textFont = Fonts.headerFont;
    private TextWrapper textWrapper;
    private int textX = 3;
    private int textY = 10;
    private int selectedLine;
    private Vector lines;
    private int lineCount;
    private int visibleLines;
    private int maxScroll;
    private int topLine;
    private PhotoPuzzleCanvas owner;


    public HelpCanvas(PhotoPuzzleCanvas menuScreen) {
        this.owner = menuScreen;
        this.textWrapper = new TextWrapper();
         //--------- FULL SCREEN --------
        setFullScreenMode(true);
        startTimer();
    }

    public final void onTick() {
       tick++;
       // Equality rather than a modulo, and tick is never reset here, so the refresh happens only
       // on the one tick that matches AdManager.getRefreshTicks().
       if(tick == AdManager.getRefreshTicks())
       {
            AdManager.updateAds();
            System.out.println("ADDS UPDATED ###################################");
       }
       repaint();
       serviceRepaints();
    }

    private void startTimer()
    {
        if (this.timer == null)
        {
            this.timer = new Timer();
            // First run after 1 ms, then every 1000 ms.
            this.timer.schedule(new GameTickTask2(this),1L,1000);
        }
    }

    public final void setText(String text)
    {
        this.text = text;
        System.gc();
        // Text starts at x = 3 and wraps to width - 10, so it ends at width - 7, where the 4 px
        // scroll bar begins.
        this.textWrapper.wrap(text, getWidth()-10, textFont);
        this.lines =  this.textWrapper.getLines();
        System.gc();
        // Must follow the wrap, because recalcLayout reads lines.size(); it also resets scrolling
        // to the top.
        this.recalcLayout();
    }

    private void recalcLayout()
    {
        this.lineCount = this.lines.size();
        this.textY = 10;
        // 45 px of the height are left out and each row takes font height + 2; for example, height
        // 320 with a 14 px font gives 275 / 16 = 17 rows.
        this.visibleLines = (getHeight()-45) / (textFont.getHeight() + 2);
        this.selectedLine = this.visibleLines - 1;
        // Largest useful topLine, e.g. 25 lines with 17 visible gives 8; zero or negative when
        // everything fits, which hides the scroll bar.
        this.maxScroll = this.lineCount - this.visibleLines;
        this.topLine = 0;
    }

    public final void sizeChanged(int w, int h){
        // Rewraps the stored text at the new width and resets scrolling to the top.
        this.textWrapper.wrap(this.text, getWidth()-10, textFont);
        this.lines =  this.textWrapper.getLines();
        System.gc();
        this.recalcLayout();
        repaint();
    }

    public final void paint(Graphics g){
        g.setColor(0xffffff);
        g.fillRect(0, 0,this.getWidth(),this.getHeight());
        g.setFont(textFont);
        int x = this.textX = 3;
        System.out.println("HEIGHT OF TOP IMAGE" + AdManager.getTopHeight());
        System.out.println("HEIGHT OF Bottom IMAGE" + AdManager.getBottomHeight());
        // textY is recomputed every frame because the row loop advances it: rows start 5 px below
        // a top ad taller than 15 px, otherwise at 10.
        if(AdManager.isActive())
        {
          if(AdManager.hasTop())
          {
            if(AdManager.getTopHeight() > 15)
            {
               this.textY = AdManager.getTopHeight()+5;
            }
            else
            { this.textY = 10; }   
          }
          else if(!AdManager.hasTop())
          {
            this.textY = 10;
          }
        }
        else
        {
           this.textY = 10; 
        }
        // min keeps the loop inside the vector for short text. Before setText, both counts are 0,
        // so nothing is read from the null vector.
        int count = Math.min(this.visibleLines, this.lineCount);
        int line = this.topLine;
		
        if(this.maxScroll > 0) {
						// The track spans the visible rows and is split into maxScroll + 1 steps,
						// with the remainder added to the thumb so it reaches the end. Example: 8
						// rows of 16 px give 128, and maxScroll 4 gives step 25 and remainder 3,
						// so at topLine 4 the thumb covers 100 to 128.
						int dim = this.visibleLines * (textFont.getHeight() + 2);
						int stepSize = dim / (this.maxScroll + 1);
						int heightRem = dim % (this.maxScroll + 1);
						g.setColor(255,255,255);
						g.fillRect(this.getWidth() - 4 - 3, this.textY, 4, dim);
						g.setColor(240, 255, 236);
						g.drawRect(this.getWidth() - 4 - 3, this.textY , 4, dim);						
						g.setColor(0,0,255);
						g.fillRect(this.getWidth() - 4 - 3, this.textY + line * stepSize, 4, stepSize + heightRem);
        }
                    
        g.setColor(0x000000);
        for(int i = 0; i < count; ++i) {
            g.drawString((String)this.lines.elementAt(line), x, this.textY, Graphics.LEFT | Graphics.TOP);
            // Spacing matches recalcLayout's font height + 2 unless an ad is active and the bottom
            // ad is at least 5 px tall; then rows pack at font height - 1.
            if(!AdManager.isActive())
            {
               this.textY = this.textY + textFont.getHeight()+ 2;
            }
            else if(AdManager.isActive())
            {
              if(AdManager.getBottomHeight() < 5)
                {
                    System.out.println("BOTTOM ADD AVAIL ========");
                   this.textY = this.textY + textFont.getHeight()+ 2;
                }
              else
                   this.textY = this.textY + textFont.getHeight()-1;
            }
            ++line;
        }

        g.setClip(0,0,getWidth(),getHeight());
        g.setColor(0xffffff);
        g.setFont(PhotoPuzzleCanvas.plainFont);
        g.setColor(0x000000);
        g.drawString("Back", this.getWidth()-Fonts.font.stringWidth("BACK"), this.getHeight()-(Fonts.font.getHeight()/2)+2, Graphics.HCENTER | Graphics.BASELINE);
         // ----------------------------------------------------------AdManager------------------------------------------------------------------
        if(AdManager.isActive())
        {
         AdManager.layout(getWidth(),getHeight(),2,getHeight()-Fonts.font.getHeight()-2);
         AdManager.drawTop(g);
         AdManager.drawBottom(g);
        }
    }

    public final void keyPressed(int keyCode)
    {
       
        switch(keyCode){
            // Only scrolls when the text overflows, and stops at the last line. topLine follows,
            // so the selection stays the bottom visible row: with 25 lines and 17 visible,
            // selectedLine runs from 16 to 24 and topLine from 0 to 8.
            case -2:
                if(this.lineCount > this.visibleLines)
                {
                    if(this.selectedLine == this.lineCount - 1)
                    {
                        this.selectedLine = this.lineCount - 1;
                    }
                    else
                    {
                        this.selectedLine++;
                        if(this.selectedLine >= this.topLine + this.visibleLines)
                        {
                            this.topLine++;
                        }
                    }
                }
                // Ad Manager -----------------------------------------------------------
                if(AdManager.isActive())
                {
                 if(AdManager.hasBottom() && !AdManager.isBottomFocused())
                 {
                  AdManager.setBottomFocused(true);
                  AdManager.setTopFocused(false);
                 }
                } 
               break;

            case -1:
                if(this.lineCount > this.visibleLines)
                {
                    // Stops when the selection is back on row visibleLines - 1, that is topLine 0;
                    // otherwise topLine drops together with the selection.
                    if(this.selectedLine == this.visibleLines - 1)
                    {
                        this.selectedLine = this.visibleLines - 1;
                    }
                    else
                    {
                        this.selectedLine--;
                        if(this.selectedLine < this.topLine + this.visibleLines)
                        {
                            this.topLine--;
                        }
                    }
                }
                /*==========================================(AdManager Key handling)UP================================================*/
                 if(AdManager.isActive())
                 {
                  if(AdManager.isTopFocused()==false && AdManager.hasTop())
                  {
                   AdManager.setTopFocused(true);
                   AdManager.setBottomFocused(false);
                  }
                 }
                break;

            case -5:
               if(AdManager.isTopFocused())
                {
                        if(AdManager.hasTop())
                        {
                           System.out.println("--------TOP HIT----");
                           AdManager.openTopLink();
                        }
                }
                else if(AdManager.isBottomFocused())
                {
                        if(AdManager.hasBottom())
                        {
                          System.out.println("----------BOTTOM HIT---");
                          AdManager.openBottomLink();
                        }
                }
               break;

            case -7:
                 /*================================================Disable Ad Focus========================================*/
                 AdManager.setTopFocused(false);
                 AdManager.setBottomFocused(false);
                 System.out.println("BACK FROM HELP========");
                 this.owner.menu.selected = 0;
                 this.owner.menu.scrollIndex = 0;
                 this.owner.buildMenu();
                 this.owner.controller.midlet.display.setCurrent(this.owner);
                break;
                
        }

        repaint();
    }

    protected final void showNotify()
    {
       	// Restarts the timer cancelled in hideNotify; on the first show the null check skips it,
       	// because the constructor already started one.
       	this.startTimer();
        System.out.println("SHOW NOTIFY CALLED ==============");
    }

    protected final void hideNotify()
    {
        if((this.timer != null))
        {
            // A cancelled java.util.Timer cannot take new tasks, so it is dropped and showNotify
            // builds a fresh one.
            this.timer.cancel();
            this.timer = null;
        }
        System.out.println("HIDE NOTIFY CALLED ==================");
    }

}
