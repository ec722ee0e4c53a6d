/*
 * Runs the setup screen for a new puzzle: rows for choosing an image, a difficulty and a piece
 * count, plus a Start button. keyPressed moves a cursor over the rows, and also over two ad
 * positions when ads are active. It opens a MenuList for the option rows, and on Start checks that
 * all three choices are set, scales the image and starts the board. paint draws the rows, showing
 * a stored choice in place of its label, then any open list, the warning overlay, the soft keys
 * and the ads. The choices live in static fields, and a Timer repaints the screen once per second
 * while it is shown.
 */
package app;

import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdManager;

public final class PuzzleCanvas extends Canvas {

    /**
     * Null whenever the screen is hidden: startTimer creates a timer only when this is null, and
     * hideNotify cancels and clears it, so at most one timer runs for this canvas.
     */
    private Timer tickTimer;
    /**
     * Counts calls to onTick, from both the timer and keyPressed, and is never reset; the ad
     * refresh runs only on the call where it equals AdManager.getRefreshTicks().
     */
    private int tickCount = 0;
    public PhotoPuzzleCanvas game;
    public MenuList listPanel;
    /**
     * Static copy of the canvas size, taken in the constructor after full-screen mode is set.
     */
    public static int canvasWidth, canvasHeight;
    /**
     * While true, keyPressed sends every key to listPanel and paint draws the list with Ok and
     * Back soft keys; here it is set when an option row is confirmed and cleared only by
     * resetState.
     */
    public static boolean dialogOpen = false;
    /**
     * Cursor position: 0 to 2 are the option rows and 3 is Start; when ads are active it can also
     * be 4, which focuses the bottom ad, or 5, which focuses the top ad.
     */
    private int selectedIndex = 0;
    /**
     * -1 means no choice yet: paint then shows the row's label, and Start raises the warning
     * instead of starting.
     */
    public static int difficultyIndex = -1;// 0 for easy, 1 for moderate and 2 for  difficult
    public static int pieceCountIndex = -1;// 0 for 9, 1 for 16, and 2 for 25
    /**
     * Shown as the Select Image row's text, but only while selectedImage is not null.
     */
    public static String imageName = null;
    /**
     * On Start this is replaced by the scaled copy when scaling yields exactly 240 by 240 pixels;
     * resetState sets it back to null.
     */
    public static Image selectedImage = null;
    /**
     * While true, paint overlays the warning bar and keyPressed ignores every key except Back
     * (-7), which clears it.
     */
    private boolean showWarning = false;
    /**
     * Y of the first row, set in the constructor to half the height minus six bold-font lines;
     * each row i then sits at i * 10 + topMargin + i * menu bar height.
     */
    private int topMargin = 0;
    private Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
            Font.SIZE_SMALL);
    /**
     * A quarter of the option icon height, added to a row's y to place its text inside the icon.
     * As a field initializer it runs before the constructor body, so ImageAssets.puzzleMenu1 must
     * already be loaded.
     */
    private int rowPadding = ImageAssets.puzzleMenu1.getHeight()/4;
    /**
     * While false, the next paint draws the menu background first and then sets it; Back on the
     * warning clears it so the background is painted again.
     */
    public static boolean firstPaintDone = false;
    /**
     * Set when Start launches the board and cleared by resetState.
     */
    public static boolean gameStarted = false;

    public PuzzleCanvas(PhotoPuzzleCanvas _game) {
        game = _game;
        // Full-screen mode is set before the size is read, so canvasWidth and canvasHeight hold
        // the full-screen size.
        setFullScreenMode(true);
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        // Example: a 320-pixel-high screen with a 16-pixel bold font gives 160 - 96 = 64.
        topMargin = (getHeight() / 2) - (PhotoPuzzleCanvas.boldFont.getHeight() * 6);
        listPanel = new MenuList(this);
        // The timer starts here as well as in showNotify; the null check in startTimer stops a
        // second one.
        startTimer();
    }

    /**
     * Called once per second by CanvasTickTask and after every key press; besides repainting, it
     * counts ticks toward the ad refresh.
     */
    public final void onTick() {
        tickCount++;
        if (tickCount == AdManager.getRefreshTicks()) {
            AdManager.updateAds();
            System.out.println("ADDS UPDATED ###################################");
        }
        repaint();
        // serviceRepaints blocks until the requested paint has run, so the screen is up to date
        // when onTick returns, including after a key press.
        serviceRepaints();
    }

    private void startTimer() {
        if (tickTimer == null) {
            tickTimer = new Timer();
            // First run after 1 ms, then every 1000 ms.
            tickTimer.schedule(new CanvasTickTask(this), 1, 1000);
        }
    }

    /**
     * Draws in layers, each covering the last: overlay images, the background on first paint, the
     * title, the four rows, the list or warning, the soft keys, and the ads last.
     */
    public final void paint(Graphics g) {
        System.out.println("GO TO LAST STAGE=========");
        g.setFont(game.plainFont);
        if (ImageAssets.transparent != null) {
            g.drawImage(ImageAssets.transparent, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        if (ImageAssets.transTop != null) {
            System.out.println("DRAW MYTRANS IMAGE ===========");
            g.drawImage(ImageAssets.transTop, 0, ImageAssets.icon.getHeight() + 5, Graphics.TOP | Graphics.LEFT);
        }
        if (ImageAssets.transTop != null) {
            System.out.println("DRAW MYTRANS IMAGE ===========");
            g.drawImage(ImageAssets.transTop, 0, ImageAssets.icon.getHeight() + 5, Graphics.TOP | Graphics.LEFT);
        }
        // Only the first paint after firstPaintDone is cleared draws the menu background; it then
        // repeats the overlay images, because the background is drawn after them and would cover
        // them.
        if (!firstPaintDone) {
            System.out.println("ENTERED INTO FLAG FALSE CONDITION ====");
            firstPaintDone = true;
            game.menu.paintScreen(g);
            if (ImageAssets.transparent != null) {
                g.drawImage(ImageAssets.transparent, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            if (ImageAssets.transTop != null) {
                System.out.println("DRAW MYTRANS IMAGE ===========");
                g.drawImage(ImageAssets.transTop, 0, ImageAssets.icon.getHeight() + 5, Graphics.TOP | Graphics.LEFT);
            }
        }
        game.menu.paintTitle(g, "Photo Puzzle");

        // The selected row uses white, the puzzleMenu1 icon and selectedItemFont; the others use
        // black, the puzzleMenu icon and itemFont. Each option row shows its stored choice when
        // one is set, and its label otherwise.
        for (int i = 0; i < MenuLabels.selectLabels.length; i++) {
            if (i == selectedIndex) {
                g.setFont(game.boldFont);
                // Row text when a choice exists: the image name, or the difficulty or piece-count
                // label picked by the stored index.
                String itemText = "";
                if (i == 0) //Select Image
                {
                    if (selectedImage != null) {
                        itemText = imageName;
                    }
                } else if (i == 1) //Difficulty Mode
                {
                    if (difficultyIndex != -1) {
                        itemText = MenuLabels.difficultyNames[difficultyIndex];
                    }
                } else if (i == 2) //Puzzles Count
                {
                    if (pieceCountIndex != -1) {
                        itemText = MenuLabels.pieceCounts[pieceCountIndex];
                    }
                }
                g.setColor(255, 255, 255);
                // Rows 0 to 2 are option rows; the last row, Start, is drawn as a button instead
                // of at a row offset.
                if (i < MenuLabels.selectLabels.length - 1) //except start
                {
                    //Draw Option Icon
                    g.drawImage(ImageAssets.puzzleMenu1, 8, i * 10 + topMargin + (i * ImageAssets.menuBar1.getHeight()), Graphics.TOP | Graphics.LEFT);

                    if (i == 0) //Select Image
                    {
                        if (selectedImage != null) {
                            g.setFont(game.boldFont);
                            g.setFont(Menu.selectedItemFont);
                            // Text x is 13 + half the icon width, centred there; y is the row's y
                            // plus rowPadding. Example: with an icon 200 wide, a 40-high menu bar,
                            // topMargin 64 and rowPadding 10, row 1 gives x = 113 and y = 10 + 10
                            // + 64 + 40 = 124.
                            g.drawString(itemText, 13 + ImageAssets.puzzleMenu1.getWidth() / 2, i * 10 + rowPadding + topMargin + (i * ImageAssets.menuBar1.getHeight()), Graphics.TOP | Graphics.HCENTER);
                        } else if (selectedImage == null) {
                            g.setFont(Menu.selectedItemFont);
                            g.drawString(MenuLabels.selectLabels[i], 13 + ImageAssets.puzzleMenu1.getWidth() / 2, i * 10 + rowPadding + topMargin + (i * ImageAssets.menuBar1.getHeight()), Graphics.TOP | Graphics.HCENTER);
                        }
                    } else if (i == 1) //Difficulty Mode
                    {
                        if (difficultyIndex != -1) {
                            g.setFont(Menu.selectedItemFont);
                            g.drawString(itemText, 13 + ImageAssets.puzzleMenu1.getWidth() / 2, i * 10 + rowPadding + topMargin + (i * ImageAssets.menuBar1.getHeight()), Graphics.TOP | Graphics.HCENTER);
                        } else if (difficultyIndex == -1) {
                            g.setFont(Menu.selectedItemFont);
                            g.drawString(MenuLabels.selectLabels[i], 13 + ImageAssets.puzzleMenu1.getWidth() / 2, i * 10 + rowPadding + topMargin + (i * ImageAssets.menuBar1.getHeight()), Graphics.TOP | Graphics.HCENTER);
                        }
                    } else if (i == 2) //Puzzle Pieces
                    {
                        if (pieceCountIndex != -1) {
                            g.setFont(Menu.selectedItemFont);
                            g.drawString(itemText, 13 + ImageAssets.puzzleMenu1.getWidth() / 2, i * 10 + rowPadding + topMargin + (i * ImageAssets.menuBar1.getHeight()), Graphics.TOP | Graphics.HCENTER);
                        } else if (pieceCountIndex == -1) {
                            g.setFont(Menu.selectedItemFont);
                            g.drawString(MenuLabels.selectLabels[i], 13 + ImageAssets.puzzleMenu1.getWidth() / 2, i * 10 + rowPadding + topMargin + (i * ImageAssets.menuBar1.getHeight()), Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                } else {
                    g.setColor(255, 255, 255);
                    g.setFont(Menu.selectedItemFont);
                    // The button's bottom edge is anchored at icon height + transTop height - 5,
                    // and the Start label's bottom sits half a bold line higher.
                    g.drawImage(ImageAssets.startButtonSelected, getWidth() / 2, (ImageAssets.icon.getHeight() + ImageAssets.transTop.getHeight()) - 5, Graphics.HCENTER | Graphics.BOTTOM);
                    g.drawString("Start", getWidth() / 2, (ImageAssets.icon.getHeight() + ImageAssets.transTop.getHeight()) - (game.boldFont.getHeight() / 2) - 5, Graphics.HCENTER | Graphics.BOTTOM);
                }
            } else {
                g.setColor(0x000000);
                String itemText = "";
                if (i == 0) //Select Image
                {
                    if (selectedImage != null) {
                        itemText = imageName;
                    }
                } else if (i == 1) //Difficulty Mode
                {
                    if (difficultyIndex != -1) {
                        itemText = MenuLabels.difficultyNames[difficultyIndex];
                    }
                } else if (i == 2) //Puzzles Count
                {
                    if (pieceCountIndex != -1) {
                        itemText = MenuLabels.pieceCounts[pieceCountIndex];
                    }
                }
                g.setColor(0x000000);

                if (i < MenuLabels.selectLabels.length - 1) //except start
                {
                    //Draw Option Icon
                    g.drawImage(ImageAssets.puzzleMenu, 8, i * 10 + topMargin + (i * ImageAssets.menuBar.getHeight()), Graphics.TOP | Graphics.LEFT);

                    if (i == 0) //Select Image
                    {
                        if (selectedImage != null) {
                            g.setFont(Menu.itemFont);
                            g.drawString(itemText, 13 + ImageAssets.puzzleMenu1.getWidth() / 2, i * 10 + rowPadding + topMargin + (i * ImageAssets.menuBar1.getHeight()), Graphics.TOP | Graphics.HCENTER);
                        } else if (selectedImage == null) {
                            g.setFont(Menu.itemFont);
                            g.drawString(MenuLabels.selectLabels[i], 13 + ImageAssets.puzzleMenu1.getWidth() / 2, i * 10 + rowPadding + topMargin + (i * ImageAssets.menuBar1.getHeight()), Graphics.TOP | Graphics.HCENTER);
                        }
                    } else if (i == 1) //Difficulty Mode
                    {
                        if (difficultyIndex != -1) {
                            g.setFont(Menu.itemFont);
                            g.drawString(itemText, 13 + ImageAssets.puzzleMenu1.getWidth() / 2, i * 10 + rowPadding + topMargin + (i * ImageAssets.menuBar1.getHeight()), Graphics.TOP | Graphics.HCENTER);
                        } else if (difficultyIndex == -1) {
                            g.setFont(Menu.itemFont);
                            g.drawString(MenuLabels.selectLabels[i], 13 + ImageAssets.puzzleMenu1.getWidth() / 2, i * 10 + rowPadding + topMargin + (i * ImageAssets.menuBar1.getHeight()), Graphics.TOP | Graphics.HCENTER);
                        }
                    } else if (i == 2) //Puzzle Pieces
                    {
                        if (pieceCountIndex != -1) {
                            g.setFont(Menu.itemFont);
                            g.drawString(itemText, 13 + ImageAssets.puzzleMenu1.getWidth() / 2, i * 10 + rowPadding + topMargin + (i * ImageAssets.menuBar1.getHeight()), Graphics.TOP | Graphics.HCENTER);
                        } else if (pieceCountIndex == -1) {
                            g.setFont(Menu.itemFont);
                            g.drawString(MenuLabels.selectLabels[i], 13 + ImageAssets.puzzleMenu1.getWidth() / 2, i * 10 + rowPadding + topMargin + (i * ImageAssets.menuBar1.getHeight()), Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                } else {
                    g.setColor(0x000000);
                    g.setFont(Menu.itemFont);
                    g.drawImage(ImageAssets.startButton, getWidth() / 2, (ImageAssets.icon.getHeight() + ImageAssets.transTop.getHeight()) - 5, Graphics.HCENTER | Graphics.BOTTOM);
                    g.drawString("Start", getWidth() / 2, (ImageAssets.icon.getHeight() + ImageAssets.transTop.getHeight()) - (game.boldFont.getHeight() / 2) - 5, Graphics.HCENTER | Graphics.BOTTOM);
                }
            }
        }
        // The list is drawn after the rows so it covers them, and it gets Ok and Back soft keys.
        if (dialogOpen) {
            listPanel.draw(g);
            drawSoftKeys(g, "Ok", "Back");
        }
        if (showWarning) {
            String warningString = "Please select valid data...";
            g.setFont(game.boldFont);
            g.setColor(Menu.highlightColor);
            // The bar starts one bold line above mid-height and is three lines tall. The text
            // starts at mid-height, and its x moves left by half its width to centre it. Example:
            // width 240 and text 180 wide give x = 30.
            g.fillRoundRect(0, (getHeight() / 2) - game.boldFont.getHeight(), getWidth(), game.boldFont.getHeight() * 3, 20, 20);
            g.setColor(0xffffff);
            g.drawString(warningString, (getWidth() / 2) - (game.boldFont.stringWidth(warningString) / 2), getHeight() / 2, Graphics.LEFT | Graphics.TOP);
            g.setFont(game.plainFont);
            // Only Back works while the warning is up, so the left soft key is blank.
            drawSoftKeys(g, "", "Back");
        }
        // The default soft keys appear only when neither the list nor the warning has drawn its
        // own.
        if (!showWarning && !dialogOpen) {
            drawSoftKeys(g, "Select", "Back");
        }
        // Resets the clip to the whole screen so that no clip left by earlier drawing cuts off the
        // ads.
        g.setClip(0, 0, getWidth(), getHeight());
        if (AdManager.isActive()) {
            // Passes the screen size and height - 20 on every paint, before both ads are drawn.
            AdManager.layout(getWidth(), getHeight(), 2, getHeight() - 20);
            System.out.println("is bottom add selected =============" + AdManager.isBottomFocused());
            AdManager.drawTop(g);
            AdManager.drawBottom(g);
        }
    }

    private void drawSoftKeys(Graphics g, String leftKeyLabel, String rightKeyLabel) {
        // Draws a green bar one small-font line high along the bottom edge, with the left label at
        // the left end and the right label at the right end.
        g.setColor(0x009900);
        g.fillRect(0, getHeight() - smallFont.getHeight(), getWidth(), smallFont.getHeight());
        g.setColor(0xffffff);
        g.setFont(smallFont);
        g.drawString(leftKeyLabel, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
        g.drawString(rightKeyLabel, getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
    }

    /**
     * The code treats -2 and 8 as down, -1 and 2 as up, 5, -5 and -6 as OK, and -7 as Back; other
     * keys only trigger onTick. While a list is open, all keys go to it instead.
     */
    public final void keyPressed(int keyCode) {
        if (!dialogOpen) {
            switch (keyCode) {
                // With ads active, the cursor runs 0 to 5 and wraps past 5 to 0. Example going
                // down from Start (3): 4 focuses the bottom ad, or the top ad if only that exists,
                // or else wraps to 0. From 4, moving to 5 focuses the top ad or, without one,
                // wraps to 0 with no ad focused.
                case -2:
                case Canvas.KEY_NUM8:
                    if (!showWarning) {
                        if (AdManager.isActive()) {
                            selectedIndex += 1;
                            if (selectedIndex > MenuLabels.selectLabels.length + 1) {
                                selectedIndex = 0;
                            }
                            if (selectedIndex == MenuLabels.selectLabels.length + 1) {
                                if (AdManager.hasTop()) {
                                    AdManager.setTopFocused(true);
                                    AdManager.setBottomFocused(false);
                                } else {
                                    AdManager.setTopFocused(false);
                                    AdManager.setBottomFocused(false);
                                    selectedIndex = 0;
                                }
                            } else if (selectedIndex == MenuLabels.selectLabels.length) {
                                if (AdManager.hasBottom()) {
                                    // If the bottom ad already has focus, the flags are left as
                                    // they are.
                                    if (!AdManager.isBottomFocused()) {
                                        AdManager.setTopFocused(false);
                                        AdManager.setBottomFocused(true);
                                    }
                                } else if (AdManager.hasTop()) {
                                    AdManager.setTopFocused(true);
                                    AdManager.setBottomFocused(false);
                                } else {
                                    AdManager.setTopFocused(false);
                                    AdManager.setBottomFocused(false);
                                    selectedIndex = 0;
                                }
                            } else {
                                // Back on a real row, both ad focus flags are cleared, so OK does
                                // not also open an ad link.
                                AdManager.setTopFocused(false);
                                AdManager.setBottomFocused(false);
                            }
                        } else {
                            // Without ads, the cursor wraps between 0 and 3.
                            selectedIndex += 1;
                            if (selectedIndex > MenuLabels.selectLabels.length - 1) {
                                selectedIndex = 0;
                            }
                        }
                    }
                    break;
                case -1:
                case Canvas.KEY_NUM2:
                    if (!showWarning) {
                        System.out.println("UP KEY ======");
                        // Mirror of the down case. From 0 the cursor wraps to 5, which focuses the
                        // top ad; if there is no top ad it goes to 4 with the bottom ad, and with
                        // no ads it goes to Start (3). From 5, moving to 4 focuses the bottom ad
                        // or, without one, drops to Start.
                        if (AdManager.isActive()) {
                            selectedIndex -= 1;
                            if (selectedIndex < 0) {
                                selectedIndex = MenuLabels.selectLabels.length + 1;
                            }
                            if (selectedIndex == MenuLabels.selectLabels.length + 1) {

                                if (AdManager.hasTop()) {
                                    if (!AdManager.isTopFocused()) {
                                        AdManager.setTopFocused(true);
                                        AdManager.setBottomFocused(false);
                                    }
                                } else if (AdManager.hasBottom()) {
                                    AdManager.setTopFocused(false);
                                    AdManager.setBottomFocused(true);
                                    selectedIndex = MenuLabels.selectLabels.length;
                                } else {
                                    AdManager.setTopFocused(false);
                                    AdManager.setBottomFocused(false);
                                    selectedIndex = MenuLabels.selectLabels.length - 1;
                                }
                            } else if (selectedIndex == MenuLabels.selectLabels.length) {
                                if (AdManager.hasBottom()) {
                                    if (!AdManager.isBottomFocused()) {
                                        AdManager.setTopFocused(false);
                                        AdManager.setBottomFocused(true);
                                    }
                                } else {
                                    AdManager.setTopFocused(false);
                                    AdManager.setBottomFocused(false);
                                    selectedIndex = MenuLabels.selectLabels.length - 1;
                                }
                            } else {
                                AdManager.setTopFocused(false);
                                AdManager.setBottomFocused(false);
                            }
                        } else {
                            selectedIndex -= 1;
                            if (selectedIndex < 0) {
                                selectedIndex = MenuLabels.selectLabels.length - 1;
                            }
                        }
                    }
                    break;
                // OK: rows 0 to 2 open the list with that row's option table, the row index and a
                // fixed 240 by 320 size, and row 3 tries to start. Positions 4 and 5 match no row
                // and only reach the ad check below.
                case Canvas.KEY_NUM5:
                case -5:
                case -6:
                    if (!showWarning) {
                        System.out.println("HANDLE OK CALLED ===========");
                        final int index = selectedIndex;
                        if (!dialogOpen) {
                            if (index == 0) //Select Image
                            {
                                dialogOpen = true;
                                listPanel.open(MenuLabels.imageSources, index, 240, 320);
                            } else if (index == 1) //Difficulty Mode
                            {
                                dialogOpen = true;
                                listPanel.open(MenuLabels.difficultyNames, index, 240, 320);
                            } else if (index == 2) //Puzzles
                            {
                                dialogOpen = true;
                                listPanel.open(MenuLabels.pieceCounts, index, 240, 320);
                            } else if (index == 3) //START
                            {
                                // All three choices must be set; a missing one turns on the
                                // warning instead of starting.
                                if (selectedImage != null) {
                                    if (difficultyIndex != -1) {
                                        if (pieceCountIndex != -1) {
                                            //Resizing image 
                                            Image imgPreRes = selectedImage;
                                            try {
                                                // Scaling goes in two steps, to 210 and then to 240
                                                // square; if the first step runs out of memory, an
                                                // alert shows and the second step works on the
                                                // unscaled image.
                                                selectedImage = ImageAssets.scaleImage(selectedImage, 210, 210);
                                            } catch (OutOfMemoryError err) {
                                                Alert info = new Alert("Info:",
                                                        "Image cannot resized", null,
                                                        AlertType.INFO);
                                                info.setTimeout(1000);
                                                game.controller.midlet.showScreen(info);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                selectedImage = ImageAssets.scaleImage(selectedImage, 240, 240);
                                            } catch (OutOfMemoryError err) {
                                                // A failed second step falls back to the picked
                                                // image.
                                                selectedImage = imgPreRes;
                                                Alert info = new Alert("Info:",
                                                        "Image cannot resized", null,
                                                        AlertType.INFO);
                                                info.setTimeout(1000);
                                                game.controller.midlet.showScreen(info);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Only an exactly 240 by 240 result is kept; any other
                                            // size returns to the picked image, whatever the steps
                                            // above did.
                                            if (selectedImage.getWidth() != 240 || selectedImage.getHeight() != 240) {
                                                selectedImage = imgPreRes;
                                            }
                                            // Clears the level, the board's cursor, selection and
                                            // state flags, the clock and the score, and asks for a
                                            // shuffle. All of this happens before the board loads
                                            // the image and is configured with the two chosen
                                            // indexes.
                                            gameStarted = true;

                                            GameCanvas.level = 0;
                                            game.board.cursor = 0;
                                            game.board.selected = 0;
                                            game.board.playing = false;
                                            game.board.paused = false;
                                            game.board.solved = false;
                                            game.board.shouldShuffle = true;

                                            GameCanvas.hours = 0;
                                            GameCanvas.seconds = 0;
                                            GameCanvas.minutes = 0;
                                            GameCanvas.score = 0;
                                            game.board.ended = false;

                                            game.board.loadImage(0);
                                            game.board.adjustLayout();
                                            game.board.configure(pieceCountIndex, difficultyIndex);
                                            game.board.startGame();
                                            // GameCanvas.lowMemory is read after the board set-up
                                            // above; when it is set, a memory alert is shown
                                            // instead of the board.
                                            if (!GameCanvas.lowMemory) {
                                                game.controller.midlet.showScreen(game.board);
                                            } else {
                                                game.showMemoryAlert();
                                            }
                                        } else {
                                            showWarning = true;
                                        }
                                    } else {
                                        showWarning = true;
                                    }
                                } else {
                                    showWarning = true;
                                }
                            }
                        }
                        // Runs for every OK, after the row handling; an ad link opens only when
                        // the cursor moves have given that ad focus and the ad exists.
                        if (AdManager.isTopFocused()) {
                            if (AdManager.hasTop()) {
                                System.out.println("--------TOP HIT----");
                                AdManager.openTopLink();
                            }
                        } else if (AdManager.isBottomFocused()) {
                            if (AdManager.hasBottom()) {
                                System.out.println("----------BOTTOM HIT---");
                                AdManager.openBottomLink();
                            }
                        }

                    }
                    break;
                // With the warning up, Back only hides it and clears firstPaintDone so the
                // background is redrawn. Otherwise it clears all choices, lays the ads out for 240
                // by 320 and drops ad focus. It then puts the main menu back on its first item at
                // the top, rebuilds it and shows it.
                case -7://Clear for Back
                    if (showWarning) {
                        showWarning = false;
                        firstPaintDone = false;
                    } else {
                        resetState();
                        System.out.println("BACK FROM MyPuzzleCanvas ===========");
                        AdManager.layout(240, 320, 2, 310);
                        AdManager.setTopFocused(false);
                        AdManager.setBottomFocused(false);
                        game.menu.selected = 0;
                        game.menu.scrollIndex = 0;
                        game.buildMenu();
                        game.controller.midlet.showScreen(game);
                    }
                    break;
            }
        } else if (dialogOpen) {
            // Every key, Back included, goes to the list while it is open.
            listPanel.handleKey(keyCode);
        }
        // Repaints at once after each key instead of waiting up to a second for the timer; this
        // also advances tickCount.
        onTick();
    }

    /**
     * Clears every choice and the cursor so the next visit starts blank; showWarning and
     * firstPaintDone keep their values. System.gc only asks the VM to reclaim the dropped image.
     */
    public final void resetState() {
        selectedIndex = 0;
        difficultyIndex = -1;// 0 for easy, 1 for moderate and 2 for  difficult
        pieceCountIndex = -1;// 0 for 9, 1 for 16, and 2 for 25
        dialogOpen = false;
        selectedImage = null;
        imageName = null;
        gameStarted = false;
        System.gc();
    }

    protected final void showNotify() {
        // Restarts the timer when the canvas is shown again, since hideNotify drops it.
        startTimer();
        System.out.println("SHOW NOTIFY CALLED ==============");
    }

    protected final void hideNotify() {
        if (tickTimer != null) {
            // A cancelled Timer cannot schedule again, so the field is cleared and showNotify
            // makes a new one.
            tickTimer.cancel();
            tickTimer = null;
        }
        System.out.println("HIDE NOTIFY CALLED ==================");
    }
}
