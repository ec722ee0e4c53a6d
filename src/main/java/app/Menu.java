/*
 * Draws a centred list of image-backed menu rows under a title bar, with an optional soft-key
 * label bar. It moves a selection through the rows and, when ads are active, through two extra
 * positions that stand for the top and bottom ad banners. configure stores the title, items,
 * screen size and labels and resets the selection; paintScreen renders rows from scrollIndex, and
 * handleKey updates selected, scrollIndex and AdManager focus. selected and scrollIndex are public
 * so another screen can reset them before showing the menu again. configure reads
 * ImageAssets.menuBar1, so that image must exist before it runs.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.AdManager;

public final class Menu {

    private Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Font smallBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private String[] items;
    /**
     * Index of the highlighted row; with ads active, items.length stands for the bottom ad slot
     * and items.length + 1 for the top ad slot.
     */
    public int selected = 0;
    private int itemHeight = 0;
    private String title = " ";
    private String rightLabel = " ";
    private String leftLabel = " ";
    /**
     * Row count that handleKey scrolls by; configure sets 4 and paintScreen sets 5, so key
     * handling uses whichever ran last.
     */
    private int visibleRows = 0;
    private int startY = 0;
    private boolean active = false;
    private int height;
    private int width;
    private int margin = 0;
    private int drawY = 0;
    private int reserved1 = 0;
    private int reserved2 = 0;
    private String note = "";
    private String caption = "";
    private int reserved3 = 0;
    /**
     * Index of the first item paintScreen draws.
     */
    public int scrollIndex = 0;
    /**
     * Fill colour of both the title bar and the soft-key bar.
     */
    public static int highlightColor = 0x009900;
    private static Font titleFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    public static Font itemFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static Font selectedItemFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    public final void configure(String title, String[] items,int width,int height,String leftLabel,String rightLabel) {
        this.active = false;
        this.title = title;
        this.items = items;
        this.width = width;
        this.height = height;
        this.rightLabel = rightLabel;
        this.leftLabel = leftLabel;
        smallFont.getHeight();
        this.itemHeight = ImageAssets.menuBar1.getHeight();
        // An eighth of the height, the smallest value startY may take.
        this.margin = this.height / 8;
        this.itemHeight += 3; // spacing
        this.visibleRows = 4;

        this.selected = 0;
        this.drawY = 0;

        // Centres the list around mid-height, one extra row higher. Example: height 320, a 30 px
        // bar + 3 = 33 and 3 items give 160 - (33 * 1 + 33) = 94, above the margin of 40, so it is
        // kept.
        this.startY = this.height / 2 - (this.itemHeight * (this.items.length / 2) + this.itemHeight);

        if (this.startY < this.margin) {
            this.startY = this.margin;
        }
    }

    public final void paintScreen(Graphics g) {
        try{
            g.setFont(this.smallFont);
            g.setColor(0, 102,255);
            g.fillRect(0,0,this.width,this.height);
            if(ImageAssets.background!=null){
               g.drawImage(ImageAssets.background,0, 0,Graphics.TOP | Graphics.LEFT);
            }
            if(ImageAssets.transparent!=null){
               g.drawImage(ImageAssets.transparent,0, 0,Graphics.TOP | Graphics.LEFT);
            }
            
            paintTitle(g, this.title);
           
            visibleRows = 5;
            // The first row's centre sits two bar heights plus 5 px below the top, below the
            // title; each later row is one bar height plus 5 px lower.
            this.drawY = ImageAssets.menuBar1.getHeight()+ImageAssets.menuBar1.getHeight()+5;
            // Clips to exactly five rows. With 30 px bars the first bar is centred at 65 and spans
            // 50 to 80; the clip starts at 30 + 15 + 5 = 50 and is 5 * 30 + 4 * 5 = 170 tall,
            // ending at 220 where the fifth bar ends. Later rows are drawn but clipped away.
            g.setClip(0, ImageAssets.menuBar1.getHeight()+ImageAssets.menuBar1.getHeight()/2+5, this.width, visibleRows * ImageAssets.menuBar1.getHeight()+(visibleRows-1) * 5);
              
              for (int i = this.scrollIndex; i < this.items.length; i++) {
                // The selected row uses the menuBar1 image and the bold font, and the others use
                // menuBar and the plain font. An ad-slot value of selected matches no row, so no
                // row is highlighted then.
                if (i == this.selected) {
                    g.drawImage(ImageAssets.menuBar1, this.width / 2, this.drawY, Graphics.HCENTER | Graphics.VCENTER);
                    g.setFont(selectedItemFont);
                    g.setColor(255,255,255);
                    g.drawString(this.items[i], this.width / 2, this.drawY+3, Graphics.HCENTER | Graphics.BASELINE);
                   

                } else {
                    g.drawImage(ImageAssets.menuBar, this.width / 2,this.drawY , Graphics.HCENTER | Graphics.VCENTER);
                    g.setFont(itemFont);
                    g.setColor(255,255,255);
                    g.drawString(this.items[i], this.width / 2, this.drawY+3, Graphics.HCENTER | Graphics.BASELINE);
                   
                }
                this.drawY += ImageAssets.menuBar1.getHeight()+5;
            }
         
            
            // Restores the full clip before drawing the soft-key bar along the bottom edge.
            g.setClip(0, 0, this.width, this.height);
             String label1 = this.leftLabel;
            String label2 = this.rightLabel;
		// A label counts as present only when it is longer than one character, so the default
		// single-space labels draw no bar.
		if(label1.length() > 1 || label2.length() > 1)
		{
			g.setColor(highlightColor);
			g.fillRect(0, this.height - smallBoldFont.getHeight(), this.width, smallBoldFont.getHeight());
                        
			g.setColor(255,255,255);
                        g.setFont(selectedItemFont);
			if(label1.length() > 1)   
                          g.drawString(label1,0,this.height, Graphics.BOTTOM | Graphics.LEFT);
			if(label2.length() > 1)
                          g.drawString(label2,this.width,this.height, Graphics.BOTTOM | Graphics.RIGHT);
			g.setFont(smallFont);
		}
            
            
            
        } catch (Exception exc) {
        }
    }

    public final void paintTitle(Graphics g, String s){
        g.setFont(smallBoldFont);
        g.setColor(highlightColor);
        // The bar is the icon height plus 2. The icon starts a quarter of the way across, and the
        // title text starts 4 px to the right of it.
        g.fillRect(0,0,width,ImageAssets.icon.getHeight()+2);
        g.setColor(255,255,255);
        g.setFont(titleFont);
        g.drawImage(ImageAssets.icon,width/4,0,Graphics.TOP| Graphics.LEFT);
        g.drawString(s, this.width/4+ImageAssets.icon.getWidth()+4, 0, Graphics.TOP | Graphics.LEFT);
        g.setFont(smallFont); // RESET
    }

    public final void handleKey(int keyCode) {
	switch(keyCode){
            // KEY_NUM2 or -1 moves the selection up. With ads the cycle runs upward through the
            // items, then the top ad slot, the bottom ad slot and back to the last item. Any slot
            // without an ad is skipped.
            case Canvas.KEY_NUM2: case -1:
		if(AdManager.isActive())
                {
                  // Leaving the bottom ad slot: scrolls so the last rows are visible before the
                  // step up lands on the last item. With 7 items and 5 rows, scrollIndex becomes
                  // 2.
                  if(selected == items.length)
                  {
                      if(items.length <= visibleRows)
                      {
                          scrollIndex=0;
                      }
                      else
                      {
                        scrollIndex = items.length - visibleRows;
                      }
                  }
                  this.selected--;
                  // Stepping up from item 0 wraps to the top ad slot and scrolls to the final
                  // rows.
                  if (this.selected < 0) 
                  {
                      if(items.length <= visibleRows)
                      {
                          this.selected = items.length+1;
                          scrollIndex=0;
                      }
                      else
                      {
                         this.selected = items.length+1;
                         scrollIndex = items.length - visibleRows;
                      }
                  }
                  // Scrolls up one row when the selection moves above the first visible row.
                  if (this.selected < this.scrollIndex && this.scrollIndex > 0) {
                      this.scrollIndex--;
                  }
                 
                  // On the top slot, the top banner gets focus. Without one, the selection falls
                  // to the bottom slot, and without either banner it falls to the last item.
                  if(selected == items.length+1)
                  {
                      if(AdManager.hasTop())
                        {
                          if(AdManager.isTopFocused()==false){
                              AdManager.setTopFocused(true);
                              AdManager.setBottomFocused(false);
                          }
                        }
                        else if(AdManager.hasBottom())
                        {
                          AdManager.setTopFocused(false);
                          AdManager.setBottomFocused(true);
                          this.selected = items.length;
                        }
                        else
                       {
                          AdManager.setTopFocused(false);
                          AdManager.setBottomFocused(false);
                          if(items.length <= visibleRows)
                           {
                             this.selected = items.length-1;
                             scrollIndex=0;
                           }
                          else
                          {
                            this.selected = items.length-1;
                            scrollIndex = items.length - visibleRows;
                          }
                       }
                    }
                    else if(this.selected == items.length)
                    {
                       // On the bottom slot, the bottom banner gets focus; without one, the
                       // selection goes to the last item with its rows in view.
                       if(AdManager.hasBottom())
                        {
                          if(AdManager.isBottomFocused()==false)
                          {
                            AdManager.setTopFocused(false);
                            AdManager.setBottomFocused(true);
                          }
                        }
                        else
                        {
                           AdManager.setTopFocused(false);
                           AdManager.setBottomFocused(false); 
                           if(items.length <= visibleRows)
                           {
                             this.selected = items.length-1;
                             scrollIndex=0;
                           }
                           else
                           {
                             this.selected = items.length-1;
                             scrollIndex = items.length - visibleRows;
                           }
                            
                        } 
                    }
                    else
                    {
                     // On an ordinary item, neither banner keeps focus.
                     AdManager.setTopFocused(false);
                     AdManager.setBottomFocused(false);
                    }
                }
                else
                {
                  this.selected--;
                  // Without ads, stepping up from item 0 wraps to the last item and scrolls so the
                  // final rows show.
                  if (this.selected < 0) 
                  {
                      if(items.length > visibleRows)
                      {
                        this.selected = items.length-1;
                        scrollIndex = items.length - visibleRows;
                      }
                      else
                      {
                          this.selected = items.length-1;
                      }
                  }
                  // Keeps the selection on screen by scrolling up one row when it moves above
                  // scrollIndex.
                  if (this.selected < this.scrollIndex) {
                      this.scrollIndex--;
                  }
                } 
		break;

                // KEY_NUM8 or -2 moves the selection down. With ads the order is last item,
                // bottom ad slot, top ad slot, then back to item 0.
                case Canvas.KEY_NUM8: case -2:
                    
                 if(AdManager.isActive())
                  {
                     this.selected++;
                     // Scrolls once the selection passes the last visible row: with 5 rows and
                     // scrollIndex 0, moving to index 5 makes scrollIndex 1.
                     if(selected+1 > this.scrollIndex+visibleRows)
                     {
                        this.scrollIndex++;
                     }
                     // Past the top slot, the cycle wraps to item 0 and the first row.
                     if(selected > this.items.length+1)
                     {
                         this.selected = 0;
                         this.scrollIndex = 0;
                     }
                     // While an ad slot is selected, the list is shown from its first row.
                     if(selected > this.items.length-1)
                     {
                       this.scrollIndex = 0;
                     }
                     // Top slot: the top banner gets focus, or the selection wraps to item 0 when
                     // there is none.
                     if(this.selected == this.items.length+1)
                     {
                        if(AdManager.hasTop())
                        {
                          
                          AdManager.setTopFocused(true);
                          AdManager.setBottomFocused(false);
                        }
                        else
                        {  AdManager.setTopFocused(false);
                           AdManager.setBottomFocused(false); 
                           this.selected = 0;
                           this.scrollIndex = 0;
                        }
                        
                    }
                    else if(selected == items.length)
                    {
                      // Bottom slot: the bottom banner gets focus. Without one, the top banner
                      // gets focus while selected stays at items.length, and without either the
                      // selection wraps to item 0.
                      if(AdManager.hasBottom())
                      {
                         if(AdManager.isBottomFocused()==false)
                         {
                           AdManager.setTopFocused(false);
                           AdManager.setBottomFocused(true);
                         }
                      }
                      else if(AdManager.hasTop())
                       {
                          AdManager.setTopFocused(true);  
                          AdManager.setBottomFocused(false);
                       }
                      else
                      {  AdManager.setTopFocused(false);
                         AdManager.setBottomFocused(false); 
                         this.selected = 0;
                         this.scrollIndex = 0;
                        
                      }
                    }
                    else
                    {
					AdManager.setTopFocused(false);
					AdManager.setBottomFocused(false);
                    }
                 }
                 else
                 {
                    // Without ads, wrapping past the last item resets both values to 0 before the
                    // scroll check, which then leaves scrollIndex at 0.
                    this.selected++;
                    if(selected > this.items.length-1)
                    {
                       this.selected = 0;
                       this.scrollIndex = 0;
                    }
                    if(selected + 1 > this.scrollIndex+visibleRows)
                    {
                       this.scrollIndex++;
                    }
                 }
		break;
	}
        
        // Runs after the switch for every key code: this key opens the link of whichever banner
        // holds focus, checking again that the banner exists.
        if(keyCode == -5)
	{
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
}
    }

}
