/*
 * Lays out and draws a centred box of option rows over the subTrans image, and moves a wrapping
 * selection through them in response to up and down keys. open must run first: it stores the rows,
 * works out the box position from the canvas and image sizes, and resets the selection and scroll
 * state that draw and handleKey then read. The owning canvas reads and writes selectedIndex
 * directly. While PuzzleMenuCanvas.state is 0, rows 0 and 1 show the option already picked in that
 * canvas instead of their own text.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ListMenu
{
    // String data for the title and visible list items.
    private String title;

    private String[] items;

    // Current selected item and scroll placement.
    public int selectedIndex = 0;

    private int listX = 0;

    private int listY = 0;

    /**
     * Scroll offset and first visible row; handleKey changes them together, by one lineHeight per
     * row.
     */
    private int scrollY = 0;

    private int visibleHeight = 0;

    private int scrollRow = 0;

    private int lineHeight = 0;

    /**
     * Rows that fit below the box top with three line heights to spare, capped at the row count.
     */
    private int visibleCount = 0;

    private int pageStart = 0;

    private int textX;
    private int firstItemY;


    public ListMenu()
    {

    }

    public final void open(String heading, String[] rows, int canvasWidth,
                     int canvasHeight)
    {
        // Store data and center the box that contains the options.
        this.items = rows;
        this.title = heading;


        listX = (canvasWidth / 2) - (ImageAssets.subTrans.getWidth() / 2);
        listY = (canvasHeight / 2) - (ImageAssets.subTrans.getHeight() / 2);
        textX = listX + 10;
        // Splits the image height into equal bands, one per row, and starts the first row one
        // selected-image height before the end of the first band. For a 200-pixel image, 4 rows
        // and a 30-pixel row image this gives listY + 50 - 30 = listY + 20. An empty rows array
        // makes this division throw.
        firstItemY = listY + ((ImageAssets.subTrans.getHeight() / this.items.length) - ImageAssets.subMenuSelected.getHeight());

        scrollY = listY;

        // Decide how many rows can fit the screen at once.
        this.lineHeight = PhotoPuzzleCanvas.boldFont.getHeight();
        // Example: canvas height 320, listY 60 and a 16-pixel font give 320 - 60 - 48 = 212, which
        // four rows then cap to 64, so visibleCount is 4.
        visibleHeight = canvasHeight - listY - lineHeight * 3;

        if (visibleHeight > rows.length * lineHeight)
        {
            visibleHeight = rows.length * lineHeight;
        }

        // Save the number of visible rows.
        visibleCount = visibleHeight / lineHeight;

        // Reset the selected row.
        selectedIndex = 0;
        pageStart = 0;
        scrollRow = 0;
    }

    public final void draw(Graphics g) {
        // Draw heading
        g.setColor(255, 255, 255);
        g.setFont(Menu.selectedItemFont);
        g.drawImage(ImageAssets.icon, 60, 0, Graphics.TOP | Graphics.LEFT);
        g.drawString(title, 60 + ImageAssets.icon.getWidth() + 4, 0, Graphics.TOP | Graphics.LEFT);
        g.setFont(PhotoPuzzleCanvas.boldFont);

        // Draw the menu
        g.setFont(Menu.itemFont);
        // Clips to the box so rows that fall outside subTrans are cut off; the clip is reset to
        // the whole canvas at the end.
        g.setClip(listX, listY, ImageAssets.subTrans.getWidth(),
                ImageAssets.subTrans.getHeight());

        g.drawImage(ImageAssets.subTrans, listX, listY, Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < items.length; i++) {
            if (selectedIndex == i) {
                String text = items[i];

                // Shows the chosen difficulty or piece count in place of the row's label once
                // PuzzleMenuCanvas has one, so the top menu reflects the current choices.
                if (PuzzleMenuCanvas.state == 0) {
                    if (i == 0 && PuzzleMenuCanvas.difficultyOption != -1) {
                        text = MenuLabels.difficultyNames[PuzzleMenuCanvas.difficultyOption];
                    } else if (i == 1 && PuzzleMenuCanvas.modeOption != -1) {
                        text = MenuLabels.pieceCounts[PuzzleMenuCanvas.modeOption];
                    }
                }

                // Row i sits at firstItemY + i * (row image height + 10). With a 30-pixel image
                // the rows start 0, 40 and 80 pixels below firstItemY, and the text is 5 pixels
                // lower and centred on the image.
                g.drawImage(ImageAssets.subMenuSelected,
                        textX,
                        (i*10) + firstItemY + (ImageAssets.subMenuSelected.getHeight() * i),
                        Graphics.TOP | Graphics.LEFT);

                g.setColor(255,255,255);
                g.drawString(text,
                        textX + (ImageAssets.subMenuSelected.getWidth()/2),
                        5 + (i*10) + firstItemY + (ImageAssets.subMenuSelected.getHeight() * i),
                        Graphics.TOP | Graphics.HCENTER);


            } else {
                String text = items[i];

                if (PuzzleMenuCanvas.state == 0) {
                    if (i == 0 && PuzzleMenuCanvas.difficultyOption != -1) {
                        text = MenuLabels.difficultyNames[PuzzleMenuCanvas.difficultyOption];
                    } else if (i == 1 && PuzzleMenuCanvas.modeOption != -1) {
                        text = MenuLabels.pieceCounts[PuzzleMenuCanvas.modeOption];
                    }
                }
                g.drawImage(ImageAssets.subMenu,
                        textX,
                        (i*10) + firstItemY + (ImageAssets.subMenuSelected.getHeight() * i),
                        Graphics.TOP | Graphics.LEFT);

                g.setColor(255,255,255);
                g.drawString(text,
                        textX + (ImageAssets.subMenuSelected.getWidth()/2),
                        5 + (i*10) + firstItemY + (ImageAssets.subMenuSelected.getHeight() * i),
                        Graphics.TOP | Graphics.HCENTER);
            }
        }

        g.setClip(0, 0, PuzzleCanvas.canvasWidth,
                PuzzleCanvas.canvasHeight);
    }
    /**
     * Key codes -1 and -2 (and keys 2 and 8) move up and down; other codes are ignored. Both
     * optionsActive branches apply the same rules.
     */
    public final void handleKey(int keyCode)
    {
        if (GameCanvas.optionsActive) { // this is for in game option menu

            if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
                selectedIndex--;
                // Wrapping to the last row also shifts the scroll to the final page. With 5 rows,
                // 3 visible and a 16-pixel line, scrollRow becomes 2 and scrollY drops by 32.
                if (selectedIndex < 0) { // wrap around to the last item
                    selectedIndex = items.length - 1;
                    scrollY = scrollY - (items.length - visibleCount) * lineHeight;
                    scrollRow = items.length - visibleCount;

                } else if (selectedIndex < scrollRow && scrollY < listY) {
                    scrollY = scrollY + lineHeight;
                    scrollRow--;
                }
            } else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
                selectedIndex++;
                if (selectedIndex > items.length - 1) {
                    // wrap around to the first item
                    selectedIndex = 0;
                    scrollY = listY;
                    scrollRow = 0;
                } else if (selectedIndex >= visibleCount + scrollRow) {
                    // Moving past the last visible row scrolls down one line. At index 3 with
                    // scrollRow 0 and 3 visible rows, scrollRow becomes 1.
                    scrollY = scrollY - lineHeight;
                    scrollRow++;
                }

            }


        }
        else if (!GameCanvas.optionsActive) {//if it is not in options menu

            if (keyCode == -1 || keyCode == Canvas.KEY_NUM2)
            {
                selectedIndex--;
                if (selectedIndex < 0)
                { // wrap around to the last item
                    selectedIndex = items.length - 1;
                    scrollY = scrollY - ((items.length - visibleCount)
                            * lineHeight);
                    scrollRow = items.length - visibleCount;

                }
                else if ((selectedIndex < scrollRow) && (scrollY < listY))
                {
                    scrollY = scrollY + lineHeight;
                    scrollRow--;
                }
            }
            else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8)
            {
                selectedIndex++;
                if (selectedIndex > items.length - 1)
                { // wrap around to the first item
                    selectedIndex = 0;
                    scrollY = listY;
                    scrollRow = 0;
                }
                else if (selectedIndex >= visibleCount + scrollRow)
                {
                    scrollY = scrollY - lineHeight;
                    scrollRow++;
                }
            }
        }
    }
}
