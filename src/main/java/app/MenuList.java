package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.ImageBrowser;

/**
 * A list box like ListMenu that also carries out the chosen item itself. selected and kind are
 * static, so they are shared by all instances.
 */
public final class MenuList
{
    // The list sources.  The menu stores which one it is showing.
    private static final int BASIC = 0;

    private static final int DIFFICULTY = 1;

    private static final int PIECES = 2;

    // Shared state of the menu box.
    public static int selected = 0;

    private static int kind = BASIC;

    // Owning canvas, used for selected-item actions.
    private PuzzleCanvas owner;

    // String data for the visible list items.
    private String[] items;

    // Box placement and scroll state.
    private int listX = 0;

    private int listY = 0;

    private int scrollY = 0;

    private int visibleHeight = 0;

    private int scrollRow = 0;

    private int lineHeight = 0;

    private int visibleCount = 0;

    private int pageStart = 0;

    private int textX;
    private int firstItemY;


    /**
     * Create menu list for the given canvas.
     */
    public MenuList(PuzzleCanvas owner)
    {
        this.owner = owner;
    }

    /**
     * Open a specific list kind after layout data is known.
     */
    public final void open(String[] rows, int type, int canvasWidth,
                     int canvasHeight)
    {
        // Store data and center the box that contains the options.
        items = rows;
        // type should be BASIC, DIFFICULTY or PIECES. Any other value makes confirm only clear the
        // dialog flags.
        kind = type;

        listX = (canvasWidth / 2) - (ImageAssets.subTrans.getWidth() / 2);
        listY = (canvasHeight / 2) - (ImageAssets.subTrans.getHeight() / 2);
        textX = listX + 10;
        // The same layout as ListMenu. With a box of 200, 4 rows and a 30-pixel row image, the
        // first row is 20 below listY. rows must not be empty, or this divides by zero.
        firstItemY = listY + ((ImageAssets.subTrans.getHeight() / items.length) - ImageAssets.subMenuSelected.getHeight());

        scrollY = listY;

        // Decide how many rows can fit the screen at once.
        lineHeight = PhotoPuzzleCanvas.boldFont.getHeight();
        visibleHeight = canvasHeight - listY - lineHeight * 3;

        if (visibleHeight > rows.length * lineHeight)
        {
            visibleHeight = rows.length * lineHeight;
        }

        // Save the number of visible rows.
        visibleCount = visibleHeight / lineHeight;

        // Reset the selected row.
        selected = 0;
        pageStart = 0;
        scrollRow = 0;
    }

    /**
     * Draw the menu list over the current game art.
     */
    public final void draw(Graphics g)
    {
        // Draw the menu
        g.setFont(Menu.itemFont);
        g.setClip(listX, listY, ImageAssets.subTrans.getWidth(),
                ImageAssets.subTrans.getHeight());

        g.drawImage(ImageAssets.subTrans, listX, listY, Graphics.TOP | Graphics.LEFT);

        // Every item is drawn. The clip set above hides rows past the box.
        for (int i = 0; i < items.length; i++) {
            if (selected == i) {
                String text = items[i];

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
    public final void handleKey(int keyCode)
    {
        // In the in-game options menu, only navigation is handled here. Back and confirm keys do
        // nothing.
        if (GameCanvas.optionsActive) { // this is for in game option menu

            if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
                selected--;
                if (selected < 0) { // wrap around to the last item
                    selected = items.length - 1;
                    // After wrapping to the last item, scroll so it is visible. The shift is 0
                    // rows when everything fits.
                    scrollY = scrollY - (items.length - visibleCount) * lineHeight;
                    scrollRow = items.length - visibleCount;

                } else if (selected < scrollRow && scrollY < listY) {
                    scrollY = scrollY + lineHeight;
                    scrollRow--;
                }
            } else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
                selected++;
                if (selected > items.length - 1) {
                    // wrap around to the first item
                    selected = 0;
                    scrollY = listY;
                    scrollRow = 0;
                } else if (selected >= visibleCount + scrollRow) {
                    scrollY = scrollY - lineHeight;
                    scrollRow++;
                }

            }


        }
        else if (!GameCanvas.optionsActive) {//if it is not in options menu

            // Clears the dialog flags before returning, so the owner repaints from scratch.
            if (keyCode == -7) { // Backkey pressed
                PuzzleCanvas.dialogOpen = false;
                PuzzleCanvas.firstPaintDone = false;
                owner.game.controller.midlet.showScreen(owner);

            } else if (keyCode == -1 || keyCode == Canvas.KEY_NUM2)
            {
                selected--;
                if (selected < 0)
                { // wrap around to the last item
                    selected = items.length - 1;
                    scrollY = scrollY - ((items.length - visibleCount)
                            * lineHeight);
                    scrollRow = items.length - visibleCount;

                }
                else if ((selected < scrollRow) && (scrollY < listY))
                {
                    scrollY = scrollY + lineHeight;
                    scrollRow--;
                }
            }
            else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8)
            {
                selected++;
                if (selected > items.length - 1)
                { // wrap around to the first item
                    selected = 0;
                    scrollY = listY;
                    scrollRow = 0;
                }
                else if (selected >= visibleCount + scrollRow)
                {
                    scrollY = scrollY - lineHeight;
                    scrollRow++;
                }
            }
            else if (keyCode == -6 || keyCode == -5 || keyCode == Canvas.KEY_NUM5)
            {
                // The flags are cleared on every confirm, even when the selected index matches no
                // action below.
                PuzzleCanvas.dialogOpen = false;
                PuzzleCanvas.firstPaintDone = false;
                if (kind == BASIC) {
                    // In the BASIC list, row 0 opens the camera and row 1 the gallery. Other rows
                    // do nothing else.
                    if (selected == 0)
                    { // From Camera
                        owner.game.cameraScreen.startCamera();
                        owner.game.controller.midlet.showScreen(owner.game.cameraScreen);
                    }
                    else if (selected == 1) { //Open Gallery
                        new ImageBrowser(owner.game.controller.midlet.display, owner.game.controller.midlet, owner.game);

                    }

                }   else if (kind == DIFFICULTY) { //Difficulty Mode
                    // Stores the chosen index as a static value for PuzzleCanvas, then returns to
                    // it.
                    PuzzleCanvas.difficultyIndex = selected;
                    owner.game.controller.midlet.showScreen(owner);
                }
                else if (kind == PIECES) { //Piece Mode
                    PuzzleCanvas.pieceCountIndex = selected;
                    owner.game.controller.midlet.showScreen(owner);
                }

            }

        }

    }
}
