/*
 * Runs a photo tile-swap puzzle on a full-screen MIDP canvas. The picture is cut into a square
 * grid held in a TiledLayer, board mirrors the layer's cell values, and the puzzle counts as
 * solved when board reads 1, 2, 3 ... in row-major order. Calls must come in order: loadImage sets
 * the picture, configure sizes the grid from it, then startGame or the Start key lays out the
 * tiles with arrangeTiles and starts the clock. keyPressed moves the cursor, swaps tiles, opens
 * the pause list and advances levels by setting the playing, paused, solved, menuOpen and
 * gameFinished flags, and paint chooses what to draw from those same flags. The static clock
 * fields are read by paint and the score formula, saving and high scores go through the host's
 * save manager, and returnToMenu tears the game down and shows the host screen.
 */
package app;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

import unnamed.AdManager;

public final class GameCanvas extends Canvas
{
    /**
     * Set while the ad banner holds focus after the cursor wrapped off the top or bottom row with
     * ads active. While it is set the cursor is hidden and fire swaps nothing, until the next
     * vertical key or any horizontal key clears it.
     */
    private boolean moveBlocked = false;
    /**
     * Secondary screen shown by pause list entry 2; it is built with a reference back to this
     * canvas.
     */
    private PuzzleMenuCanvas puzzleMenu;

    public static int difficulty = 0;  // 0 - easy, 1 - med, 2 - hard
    public static int gameMode = 0;       // 0 - swap any two tiles, 1 and 2 - swap neighbouring tiles only (1 also shows tile numbers)
    /**
     * Pixel height of one tile, the image height divided by the grid size in configure; a 240
     * pixel image on a 4 by 4 grid gives 60.
     */
    private int tileHeight = 0;
/**
 * Cursor cell as a row-major index. The code splits it with index / rows and index % rows, which
 * relies on every grid being square: on 4 by 4, index 6 is row 1, column 2.
 */
public int cursor = 0;
/**
 * Cell of the tile carried by the last swap, in the same index form as cursor. It starts at 0, so
 * the first fire swaps the cursor's tile with the top-left one.
 */
public int selected = 0;
    private int tileWidth = 0;
    /**
     * Picks which of the fixed starting layouts arrangeTiles builds. It rises by one on each new
     * level and each reset, and arrangeTiles wraps it back to 0: past 1 on easy and medium, past 3
     * on hard.
     */
    private int shuffleMode = 0;
    /**
     * Zero-based level of the built-in image sequence; it doubles as the image file index and is
     * shown to the player as level + 1.
     */
    public  static int level = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int rows = 0;
    private int cols = 0;
    /**
     * Board origin on screen, set by adjustLayout from the image size; the timer and level line
     * sit on defaultOffsetY, just above the board.
     */
    private int offsetY = 50;
    private int offsetX = 0;
    public PhotoPuzzleCanvas host;
    private int defaultOffsetY = 50;
    private int reserved = 0;
    private Image background;
    private Image cursorImage;
    private Image selectedImage;
    private TiledLayer tiles;
    /**
     * Tile index in each cell, row then column, kept equal to the layer's cells so the win check
     * can read board alone. solution holds the starting layout, not the solved one; restart and
     * saveProgress compare against it.
     */
    public int[][] board;
    public int[][] solution;
    /**
     * playing and paused give three states: playing without paused is active play, neither set is
     * the preview before Start, and paused without playing is the full-image view. solved,
     * menuOpen and gameFinished are tested ahead of these in paint and keyPressed.
     */
    public boolean playing = false;
    public boolean paused = false;
    public boolean ended = false;
    public boolean solved = false;
    public boolean shouldShuffle = true;
    public boolean menuOpen = false;
    private boolean gameFinished = false;
    /**
     * Non-null only while the one-second timer exists; startTimer and stopTimer test it so at most
     * one timer is created.
     */
    private Timer clock;

    /**
     * Elapsed play time, static so tick can advance it without an instance. score adds up across
     * levels and only resetGame clears it.
     */
    public static int minutes = 0;
    public static int seconds = 0;
    public static int hours = 0;
    public static int score = 0;
    /**
     * Set when loading an image runs out of memory; returnToMenu clears it.
     */
    public static boolean lowMemory = false;
    /**
     * Set when the pause list opens and cleared when the right soft key closes it.
     */
    public static boolean optionsActive = false;

    /**
     * Full-screen mode is set before the size is read, so screenWidth and screenHeight cover the
     * whole display that every layout in paint uses.
     */
    public GameCanvas(PhotoPuzzleCanvas host)
    {
        this.host = host;
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        puzzleMenu = new PuzzleMenuCanvas(this);
    }

    /**
     * Needs configure to have built board and tiles first. It clears the clock, lays out the tiles
     * and starts the timer; a timer that is already running is kept, because startTimer only
     * creates one when none exists.
     */
    public final void startGame()
    {
        playing = true;
        paused = false;
        hours = 0;
        seconds = 0;
        minutes = 0;
        arrangeTiles();
        startTimer();
    }

    // Centers 180 pixel images on the screen; without an image it goes back to the menu
    public final void adjustLayout()
    {
        // Defaults come first, so only 240 and 180 pixel sides change the offsets. A 180 wide
        // image gets offsetX 30, half of the 60 pixel gap, and a 180 high one gets offsetY 80; any
        // other size keeps 0 and 50.
        offsetY = defaultOffsetY;
        offsetX = 0;
        if (background != null)
        {
            if (background.getWidth() != 240)
            {
                if (background.getWidth() == 180)
                {
                    offsetX = 30;
                }
            }

            if (background.getHeight() != 240)
            {
                if (background.getHeight() == 180)
                {
                    offsetY = 80;
                }
            }
        }
        else
        {
            if (background == null)
            {
                returnToMenu();
            }
        }
    }

    public final void paint(Graphics graphics)
    {
    System.out.println("GAME CANVAS ==============");
        graphics.setFont(PhotoPuzzleCanvas.plainFont);
        // Each frame starts by clearing the whole screen to black, so nothing from the previous
        // state shows through.
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);


        // The branches are tested in priority order: first the finished sequence, then the
        // unsolved play states, then the solved prompt.
        if (gameFinished)
        {
            graphics.setFont(PhotoPuzzleCanvas.plainFont);
            tiles.setPosition(offsetX, offsetY);
            tiles.paint(graphics);
            graphics.setFont(PhotoPuzzleCanvas.boldFont);
            graphics.setColor(255, 255, 255);
            // The white box is one plain-font line tall per message and starts at offsetY / 2 +
            // screenHeight / 2. With offsetY 50 on a 320 pixel high screen, that is y = 185.
            graphics.fillRoundRect(0, offsetY/2 + screenHeight / 2, screenWidth, PhotoPuzzleCanvas.plainFont.getHeight() * MenuLabels.resultMessages.length, 20, 20);
            graphics.setColor(0);

            for (int i = 0; i < MenuLabels.resultMessages.length; i++)
            {
                graphics.drawString(MenuLabels.completeMessages[i], screenWidth / 2, offsetY/2 + screenHeight / 2 + i * PhotoPuzzleCanvas.plainFont.getHeight(),
                        Graphics.TOP | Graphics.HCENTER);
            }
            // Only the right soft key is labelled here; pressing it saves, submits the score and
            // leaves.
            drawSoftKeys(graphics, "", "Main Menu");
            graphics.setFont(PhotoPuzzleCanvas.plainFont);
        }
        else
        {
            if (!solved)
            {
                // Active play draws the layer first, then the grid lines, then the selected and
                // cursor highlights on top.
                if (playing && !paused)
                {
                    tiles.setPosition(offsetX, offsetY);
                    tiles.paint(graphics);

                    // Lines are drawn only between tiles. For a 3 by 3 grid, i = 1 and 2 give
                    // lines one and two tile widths right of offsetX, and the same number of tile
                    // heights below offsetY.
                    for (int i = 1; i < cols; i++)
                    {
                        int rangey = 1;
                        graphics.drawLine(i * tileWidth + offsetX, offsetY, (i * tileWidth + rangey) + offsetX, screenHeight);
                        graphics.drawLine(0, offsetY + (tileHeight * i), screenWidth, offsetY + (tileHeight * i + rangey));
                    }


                    // Cell i is drawn at column i % rows and row i / rows. The cursor is drawn
                    // after the selection, so when both are on the same cell the cursor covers it;
                    // the cursor is hidden while moveBlocked gives focus to the ad.
                    for (int i = 0; i < rows * cols; i++)
                    {
                        int iy;

                        if (selected == i)
                        {
                            graphics.setColor(0);
                            iy = selected / rows;

                            if (selectedImage != null)
                            {
                                graphics.drawImage(selectedImage, (i % rows) * tileWidth + offsetX, offsetY + (iy * tileHeight), Graphics.TOP | Graphics.LEFT);
                            }
                            else
                            {
                                graphics.fillRect((i % rows) * tileWidth + offsetX, offsetY + (iy * tileHeight), tileWidth, tileHeight);
                            }
                        }

                        if (cursor == i && !moveBlocked)
                        {


                            graphics.setColor(0, 0, 255);
                            iy = cursor / rows;

                            if (cursorImage != null)
                            {
                                graphics.drawImage(cursorImage, (i % rows) * tileWidth + offsetX, offsetY + (iy * tileHeight), Graphics.TOP | Graphics.LEFT);
                            }
                            else
                            {
                                graphics.fillRect((i % rows) * tileWidth + offsetX, offsetY + (iy * tileHeight), tileWidth, tileHeight);
                            }
                        }
                    }

                    // Mode 1 writes each cell's board value in green so the player can read the
                    // order. The x position adds no offsetX.
                    if (gameMode == 1)
                    {
                        graphics.setColor(0, 255, 0);
                        
                        for (int y = 0; y < rows; y++)
                        {
                            for (int z = 0; z < cols; z++)
                            {
                                graphics.drawString(board[y][z] + "", z * tileWidth + tileWidth / 2, offsetY + y * tileHeight, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }

            {
              // With the pause list open, its panel is drawn over the board and the soft keys
              // become Select and Back.
              if (!menuOpen)
                {
                    drawSoftKeys(graphics, "Options", "Image");
            }
                else if (menuOpen)
                {
                    drawSoftKeys(graphics, "Select", "Back");
                    host.customPuzzleScreen.listPanel.draw(graphics);
                }
            }

                    {
                        String secondsTxt;
                        String minutesTxt = null;
                        String hoursTxt = null;

                        // Each clock part is zero-padded to two digits: 1 hour, 5 minutes and 7
                        // seconds gives 01:05:07.
                        if (seconds <= 9)
                        {
                            secondsTxt = "0" + seconds;
                        }
                        else
                        {
                            secondsTxt = seconds + "";
                        }


                        if (minutes <= 9)
                        {
                            minutesTxt = "0" + minutes;
                        }
                        else
                        {
                            minutesTxt = minutes + "";
                        }

                        if (hours <= 9)
                        {
                            hoursTxt = "0" + hours;
                        }
                        else
                        {
                            hoursTxt = hours + "";
                        }

                        String timerText = hoursTxt + ":" + minutesTxt + ":" + secondsTxt;
int anchorRight =  Graphics.BOTTOM|Graphics.RIGHT; 
 int anchorLeft = Graphics.BOTTOM|Graphics.LEFT; 

 graphics.setColor(255, 255, 255);
        graphics.setFont(Menu.itemFont);
                // The level is shown only for the built-in sequence. With PuzzleCanvas.gameStarted
                // set, the puzzle uses the custom image and solving it does not advance level.
                if(!PuzzleCanvas.gameStarted)
                {
 graphics.drawString("Level: "+ (level+1), 0, defaultOffsetY, anchorLeft);
                }
 // Both labels sit with their bottoms on defaultOffsetY. They are drawn after drawSoftKeys so the
 // frame image does not cover them.
 graphics.drawString(timerText, screenWidth, defaultOffsetY, anchorRight);
 graphics.setFont(PhotoPuzzleCanvas.plainFont);
                    }

  } 
                else if (!playing && !paused)
                {
                    // Before Start, the board is drawn in solved order as a preview.
                    drawBoard(graphics);
                    drawSoftKeys(graphics, "Start", "Back");
                }
                else if (!playing || paused)
                {
                    // Paused without playing is the full-image view reached through the Image key.
                    // drawBoard refills the layer in solved order, which is why resuming rebuilds
                    // the layer from board.
                    drawBoard(graphics);
                    drawSoftKeys(graphics, "", "Back");
                }
            }
            else if (solved)
            {
                // The solved prompt uses the same layout as the finished screen but with
                // resultMessages. Yes on the left soft key moves on; No on the right saves and
                // leaves.
                graphics.setFont(PhotoPuzzleCanvas.plainFont);
                tiles.setPosition(offsetX, offsetY);
                tiles.paint(graphics);
                graphics.setColor(255, 255, 255);
                graphics.setFont(PhotoPuzzleCanvas.boldFont);
                graphics.fillRoundRect(0, offsetY/2 + screenHeight / 2, screenWidth, PhotoPuzzleCanvas.plainFont.getHeight() * MenuLabels.resultMessages.length, 20, 20);
                graphics.setColor(0);

                for (int i = 0; i < MenuLabels.resultMessages.length; i++)
                {

                    graphics.drawString(MenuLabels.resultMessages[i], screenWidth / 2, offsetY/2 + screenHeight / 2 + i * PhotoPuzzleCanvas.plainFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
                }
                drawSoftKeys(graphics, "Yes", "No");
                graphics.setFont(PhotoPuzzleCanvas.plainFont);
            }
        }
  
                // The clip is widened to the whole screen before the ad banner is drawn along the
                // bottom edge.
                graphics.setClip(0, 0, getWidth(), getHeight());
                        if(AdManager.isActive() == true)
{
AdManager.layout(getWidth(), getHeight(),2,getHeight()-10);
AdManager.drawBottom(graphics);
}
    }

    /**
     * Reloads the saved table and opens name entry when the current score beats any stored entry.
     * With scores 500, 300 and 100, a score of 200 qualifies through the 100. An exception from
     * loading skips the name entry.
     */
    private void submitScore()
    {
        try
        {
            int checker = 0;
            host.saveManager.loadScores();

            for (int x = 0; x < SaveManager.scores.length; x++)
            {
                if (score > SaveManager.scores[x])
                {
                    checker = 1;
                    break;
                }
            }

            if (checker != 0)
            {
                host.saveManager.showNameEntry();
            }
        }
        catch (Exception exception)
        {
        }
    }

    /**
     * Advances the static clock by one second, with carries. At 0:59:59, seconds reaches 60, rolls
     * to 0 and lifts minutes to 60, which rolls to 0 and lifts hours to 1.
     */
    public static void tick()
    {
        seconds++;

        if (seconds > 59)
        {
            minutes++;
            seconds = 0;
        }

        if (minutes > 59)
        {
            hours++;
            minutes = 0;
        }
    }

    /**
     * Shows the whole picture. fillTiles puts the layer back in solved order before painting,
     * replacing the game's layout in the layer but not in board. Grid lines appear only in the
     * paused view, because the preview has neither flag set.
     */
    private void drawBoard(Graphics graphics)
    {
        try
        {

            fillTiles();
            tiles.setPosition(offsetX, offsetY);
            tiles.paint(graphics);

            if (playing || paused)
            {
                for (int i = 1; i < cols; i++)
                {
                    graphics.drawLine(i * tileWidth + offsetX, offsetY, (i * tileWidth + 1) + offsetX, screenHeight);
                    graphics.drawLine(0, offsetY + (i * tileHeight), screenWidth, offsetY + (i * tileHeight + 1));
                }
            }
        }
        catch (Exception exception)
        {
        }
    }

    /**
     * Numbers the cells 1, 2, 3 ... row by row, the TiledLayer's own order for tiles cut from the
     * image, so the picture appears whole; TiledLayer treats 0 as an empty cell.
     */
    private void fillTiles()
    {
        try
        {
            int count = 1;

            for (int i = 0; i < rows; i++)
            {
                for (int z = 0; z < cols; z++)
                {
                    tiles.setCell(z, i, count);
                    count++;
                }
            }
        }
        catch (Exception exception)
        {
        }
    }

    /**
     * Builds one of four fixed starting layouts, writing each to both board and solution, then
     * copies board into the layer. With shouldShuffle cleared only the copy runs, which restores
     * the layer after drawBoard refilled it.
     */
    public final void arrangeTiles()
    {
        try
        {
            if (shouldShuffle)
            {
                // Easy and medium use only layouts 0 and 1, while hard uses 0 to 3; a larger
                // shuffleMode wraps back to 0.
                if ((shuffleMode > 1) && ((difficulty == 0) || (difficulty == 1)))
                {
                    shuffleMode = 0;
                }
                else
                {
                    if ((shuffleMode > 3) && (difficulty == 2))
                    {
                        shuffleMode = 0;
                    }
                }

                int count;

                // Layout 0 reverses the order: a 3 by 3 grid gets rows 9 8 7, 6 5 4, 3 2 1.
                if (shuffleMode == 0)
                {
                    count = rows * cols;

                    for (int i = 0; i < rows; i++)
                    {
                        for (int z = 0; z < cols; z++)
                        {
                            board[i][z] = count;
                            solution[i][z] = count;
                            count = count - 1;
                        }
                    }
                }
                else if (shuffleMode == 1)
                {
                    // Layout 1 fills column by column, transposing the image, so a 3 by 3 first
                    // column reads 1 2 3. Indexing board[z][i] requires a square grid.
                    count = 1;

                    for (int i = 0; i < rows; i++)
                    {
                        for (int z = 0; z < cols; z++)
                        {
                            board[z][i] = count;
                            solution[z][i] = count;
                            count++;
                        }
                    }
                }
                else if (shuffleMode == 2)
                {
                    // Layout 2 mirrors each row, so a 3 by 3 top row reads 3 2 1.
                    count = 1;

                    for (int i = 0; i < rows; i++)
                    {
                        for (int z = cols - 1; z >= 0; z--)
                        {
                            board[i][z] = count;
                            solution[i][z] = count;
                            count++;
                        }
                    }
                }
                else if (shuffleMode == 3)
                {
                    // Layout 3 flips the rows vertically: on 3 by 3 the bottom row reads 1 2 3 and
                    // the top row 7 8 9.
                    count = 1;

                    for (int i = rows - 1; i >= 0; i--)
                    {
                        for (int z = 0; z < cols; z++)
                        {
                            board[i][z] = count;
                            solution[i][z] = count;
                            count++;
                        }
                    }
                }
            }

            // This copy always runs, so the layer matches board whether or not a new layout was
            // built.
            for (int i = 0; i < rows; i++)
            {
                for (int z = 0; z < cols; z++)
                {
                    tiles.setCell(z, i, board[i][z]);
                }
            }
        }
        catch (Exception exception)
        {
        }
    }

    /**
     * Draws the frame image with the icon and title across the top, then the two soft key labels
     * at the bottom corners. paint calls it before drawing the timer, so the frame sits under the
     * timer text.
     */
    private void drawSoftKeys(Graphics graphics, String leftSoftKey, String rightSoftKey)
    {

   
        graphics.drawImage(ImageAssets.frame, 0, 0, Graphics.TOP | Graphics.LEFT);
 graphics.setFont(PhotoPuzzleCanvas.boldFont);
  int ypoint = 0;

 graphics.setColor(0, 0, 0);
   
                    graphics.setColor(255, 255, 255);
                
                    graphics.setFont(Menu.selectedItemFont);
                    graphics.drawImage(ImageAssets.icon, (screenWidth / 4), ypoint, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(MenuLabels.titles[0], (screenWidth / 4) + ImageAssets.icon.getWidth() + 4, 
                            ypoint, Graphics.TOP | Graphics.LEFT);
 
 
 graphics.setFont(PhotoPuzzleCanvas.boldFont);

   graphics.setColor(255, 255, 255);
    
    int anchorLeft = Graphics.BOTTOM |Graphics.LEFT; 
    int anchorRight = Graphics.BOTTOM |Graphics.RIGHT; 
    int anchorMid = Graphics.BOTTOM |Graphics.HCENTER;
 graphics.drawString(leftSoftKey, 0, screenHeight, anchorLeft);
 graphics.drawString(rightSoftKey, screenWidth, screenHeight, anchorRight);


// The Ok label marks fire as the swap key, and it appears only during active play with no list
// open.
if (playing && !paused && !solved && !menuOpen) 
    {
    graphics.drawString("Ok", screenWidth/2, screenHeight, anchorMid);
    }
   
graphics.setFont(PhotoPuzzleCanvas.plainFont);

 
    }

    /**
     * Grid size comes from difficulty: 3, 4 or 5 tiles per side, the same for rows and columns.
     * Tile size is the image size divided by that count, so a 240 pixel image on hard gives 48
     * pixel tiles. loadImage must run first; with no image this goes back to the menu.
     */
    public final void configure(int newDifficulty, int newGameMode)
    {
        difficulty = newDifficulty;
        gameMode = newGameMode;
        int gameRows = 0;
        int gameCols = 0;

        if (difficulty == 0)
        {
            gameCols = 3;
            gameRows = 3;
        }
        else if (difficulty == 1)
        {
            gameCols = 4;
            gameRows = 4;
        }
        else if (difficulty == 2)
        {
            gameCols = 5;
            gameRows = 5;
        }

        try
        {
            if (background != null)
            {
                rows = gameRows;
                cols = gameCols;
                board = new int[rows][cols];
                solution = new int[rows][cols];
                tileHeight = background.getHeight() / rows;
                tileWidth = background.getWidth() / cols;
                // A new TiledLayer starts with every cell empty. fillTiles below shows the whole
                // picture until arrangeTiles lays out the puzzle.
                tiles = new TiledLayer(rows, cols, background, tileWidth, tileHeight);

                try
                {
                    // The highlight images are scaled to one tile. If loading fails only a message
                    // is printed, and paint falls back to filled rectangles when an image is null.
                    cursorImage = Image.createImage("/button.png");
                    selectedImage = Image.createImage("/prevbutton.png");
                    cursorImage = ImageAssets.scaleImage(cursorImage, tileWidth, tileHeight);
                    selectedImage = ImageAssets.scaleImage(selectedImage, tileWidth, tileHeight);
                } 
                catch (Exception exception)
                {
                    System.out.println("In scale image Game canvas="+ exception);
                }
                fillTiles();
            }
            else if (background == null)
            {
                returnToMenu();
            }
        }
        catch (Exception exception)
        {
        }
        
    }

    /**
     * Walks the board in row-major order, expecting 1, 2, 3 ...; the first mismatch clears solved,
     * and the two breaks stop the walk.
     */
    private void checkSolved()
    {
        try
        {
            int count = 1;
            for (int i = 0; i < rows; i++)
            {
                for (int z = 0; z < cols; z++)
                {
                    if (board[i][z] != count)
                    {
                        solved = false;
                        break;
                    }
                    else
                    {
                        count++;
                        solved = true;
                    }
                }
                if (!solved)
                {
                    break;
                }
            }
            // On a win the clock stops, and score grows by 46000 / seconds played, plus 100 per
            // level, 800 per game mode step and 600 per difficulty step. Example: level 1, mode 2,
            // medium and 100 seconds gives 460 + 100 + 1600 + 600 = 2760.
            if (solved)
            {
                stopTimer();
                try
                {
                    // A win at zero seconds makes the division throw; the catch then skips both
                    // the score change and the clock reset.
                    int timePlayed = hours * 60 * 60 + minutes * 60 + seconds;
                    int bonus = 46000 / timePlayed;
                    int levelBonus = level * 100;
                    int modeBonus = (gameMode + gameMode) * 400;
                    int difficultyBonus = difficulty * 600;
                    score = score + bonus + levelBonus + modeBonus + difficultyBonus;
                    seconds = 0;
                    minutes = 0;
                    hours = 0;
                }
                catch (Exception exception)
                {
                }

            }
        }
        catch (Exception exception)
        {
        }
    }

    public final void loadImage(int imageIndex)
    {
        try
        {
            // Cleared first, so a failed load leaves null, which adjustLayout and configure turn
            // into a return to the main menu.
            background = null;

            try
            {
                // Built-in play reads the image file numbered by imageIndex from the resources;
                // custom play takes PuzzleCanvas.selectedImage instead.
                if (!PuzzleCanvas.gameStarted)
                {
                    background = Image.createImage("/images/" + imageIndex + ".jpg");
                }
                else if (PuzzleCanvas.gameStarted)
                {
                    background = PuzzleCanvas.selectedImage;
                }
            }
            catch (OutOfMemoryError e)
            {
            // When memory runs out, the host shows its alert and lowMemory is set, while
            // background stays null.
            host.showMemoryAlert();
                lowMemory = true;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        catch (Exception exception)
        {
            System.out.println("In Image Load Run time= "+exception);
        }
    }

    /**
     * Runs LogicTickTask half a second after start and then once a second. The null check keeps
     * repeated calls from starting a second timer.
     */
    public final void startTimer()
    {
        if (clock == null)
        {
            clock = new Timer();
            clock.schedule(new LogicTickTask(this), 500, 1000);
        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so the field is dropped and startTimer
     * must build a new one.
     */
    private void stopTimer()
    {
        if (clock != null)
        {
            clock.cancel();
            clock = null;
        }
    }

    /**
     * Resets the play state and releases the image, arrays, layer and highlight images before
     * asking for garbage collection. It then rebuilds the host menu with its first item selected
     * and shows the host screen. A later game must go through loadImage and configure again.
     */
    public final void returnToMenu()
    {
    PuzzleCanvas.gameStarted = false;
        resetGame();
        background = null;
        board = null;
        solution = null;
        tiles = null;
        cursorImage = null;
        selectedImage = null;
        clock = null;
        lowMemory = false;
        System.gc();
        host.menu.selected = 0;
        host.buildMenu();
    System.out.println("BACK TO MAIN MENU ==============");
        host.controller.midlet.showScreen(host);
    }

    /**
     * Puts the host back in main-menu mode and clears cursor, level, clock, score and every state
     * flag. shuffleMode is raised rather than cleared, so the next game opens with a different
     * layout.
     */
    private void resetGame()
    {
    PhotoPuzzleCanvas.onMainMenu = true;
        PhotoPuzzleCanvas.inPlayMenu = false;
        PhotoPuzzleCanvas.levelReady = false;
        cursor = 0;
        selected = 0;
        playing = false;
        shuffleMode++;
        shouldShuffle = true;
        level = 0;
        stopTimer();
        hours = 0;
        seconds = 0;
        minutes = 0;
        score = 0;
        ended = false;
        solved = false;
        menuOpen = false;
        gameFinished = false;
  host.menu.configure(MenuLabels.titles[0], MenuLabels.mainMenuItems, 
                screenWidth, screenHeight, "", "");
    }

    /**
     * index is the pause list's selected row: 0 resumes, 1 restarts, 2 shows the puzzle menu
     * screen, and 3 saves and quits.
     */
    private void handleMenuAction(int index)
    {
        try
        {
            if (index == 0)
            {
                menuOpen = false;
            }
            else if (index == 1)
            {
                // Restart puts the cursor and selection on cell 0. The clock keeps running.
                menuOpen = false;
                cursor = 0;
                selected = 0;
                try
                {
                    for (int i = 0; i < rows; i++)
                    {
                        for (int z = 0; z < cols; z++)
                        {
                            // The layer and board go back to solution, the starting
                            // arrangement.
                            tiles.setCell(z, i, solution[i][z]);
                            board[i][z] = solution[i][z];
                        }
                    }
                }
                catch (Exception exception)
                {
                }
            }
            else if (index == 2)
            {
            PuzzleMenuCanvas.reset();
        puzzleMenu.menu.open("Photo Puzzle", Resources.menuItems, screenWidth, screenHeight);
        host.controller.midlet.showScreen(puzzleMenu);
            }
            else if (index == 3)
            {
                // Saving reads board and the state flags, so it must run before returnToMenu
                // clears them.
                menuOpen = false;
                host.buildMenu();
                saveProgress();
                host.buildMenu();
                returnToMenu();
            }
        }
        catch (Exception exception)
        {
        }
    }

    /**
     * Picks what to store from the game's state. A finished sequence stores zeros with both flags
     * false, a solved level stores the next level, and an unsolved one stores its current board
     * with the level.
     */
    private void saveProgress()
    {
        try
        {
            int solutionCheck = 0;
            if (gameFinished)
            {
                host.saveManager.saveSettings(false, false, 0, 0, 0, board);
            }
            else if (!solved)
            {
                for (int i = 0; i < rows; i++)
                {
                    for (int z = 0; z < cols; z++)
                    {
                        // Any cell moved from the starting layout saves the board with the current
                        // mode, difficulty and level.
                        if (board[i][z] != solution[i][z])
                        {
                         host.saveManager.saveSettings(true, false, gameMode, difficulty, level, board);
                            solutionCheck = 1;
                            break;
                        }
                    }
                }

                // An untouched board on level 0 stores the same cleared record as a finished
                // sequence; on a later level the level is still kept.
                if ((solutionCheck == 0) && (level == 0))
                {
                    host.saveManager.saveSettings(false, false, 0, 0, 0, board);
                }
                else if ((solutionCheck == 0) && (level > 0))
                {
                    host.saveManager.saveSettings(true, false, gameMode, difficulty, level, board);
                }
            }
            else if (solved)
            {
                // After a win, solution is zeroed, and the record stores level + 1 with the second
                // flag set.
                for (int i = 0; i < rows; i++)
                {
                    for (int z = 0; z < cols; z++)
                    {
                        solution[i][z] = 0;
                    }
                }
                host.saveManager.saveSettings(true, true, gameMode, difficulty, level + 1, board);
            }
        }
        catch (Exception exception)
        {
        }
    }

    public final void keyPressed(int keyCode)
    {

// Every key except fire drops ad focus first, so only a fire press can open the ad link.
if (Canvas.KEY_NUM5 != keyCode && -5 != keyCode)
{
AdManager.setBottomFocused(false);
  AdManager.setTopFocused(false);
}

 
        try
        {
            switch (keyCode)
            {
                case -5:
                case Canvas.KEY_NUM5:

			if (AdManager.isActive() && AdManager.hasBottom() && AdManager.isBottomFocused()) 
			{
			AdManager.openBottomLink();
			} 
		
                    // Fire swaps only in active play and never while the ad holds focus; with the
                    // pause list open, it picks the highlighted row instead.
                    if (!gameFinished && !moveBlocked)
                    {
                        if (!menuOpen)
                        {
                            if (playing && !paused && !solved)
                            {
                                // Any two cells may swap. The tiles are exchanged in both layer
                                // and board, then cursor and selected trade values. With selected
                                // 0 and cursor 4, the tile from cell 0 moves to cell 4, selected
                                // becomes 4 to follow it, and the cursor jumps to 0.
                                if (gameMode == 0)
                                {
                                    try
                                    {
                                        int cursorRow = cursor / rows;
                                        int cursorCol = cursor % rows;
                                        int selectedRow = selected / rows;
                                        int selectedCol = selected % rows;
                                        int selectedTile = tiles.getCell(selectedCol, selectedRow);
                                        int cursorTile = tiles.getCell(cursorCol, cursorRow);
                                        tiles.setCell(cursorCol, cursorRow, selectedTile);
                                        tiles.setCell(selectedCol, selectedRow, cursorTile);
                                        int temp = board[cursorRow][cursorCol];
                                        board[cursorRow][cursorCol] = board[selectedRow][selectedCol];
                                        board[selectedRow][selectedCol] = temp;
                                        temp = cursor;
                                        cursor = selected;
                                        selected = temp;
                                        checkSolved();
                                    }
                                    catch (Exception exception)
                                    {
                                    }
                                }
                                else if ((gameMode == 1) || (gameMode == 2))
                                {
                                    // Swaps only when row and column each differ by at most one,
                                    // so diagonal neighbours count. A press too far away changes
                                    // nothing but still runs the win check.
                                    try
                                    {
                                        int cursorRow = cursor / rows;
                                        int cursorCol = cursor % rows;
                                        int selectedRow = selected / rows;
                                        int selectedCol = selected % rows;
                                        int selectedTile = tiles.getCell(selectedCol, selectedRow);
                                        int cursorTile = tiles.getCell(cursorCol, cursorRow);

                                        if ((cursorRow == selectedRow + 1) || (cursorRow == selectedRow - 1) || (cursorRow == selectedRow))
                                        {
                                            if ((cursorCol == selectedCol + 1) || (cursorCol == selectedCol - 1) || (cursorCol == selectedCol))
                                            {
                                                tiles.setCell(cursorCol, cursorRow, selectedTile);
                                                tiles.setCell(selectedCol, selectedRow, cursorTile);
                                                int temp = board[cursorRow][cursorCol];
                                                board[cursorRow][cursorCol] = board[selectedRow][selectedCol];
                                                board[selectedRow][selectedCol] = temp;
                                                temp = cursor;
                                                cursor = selected;
                                                selected = temp;
                                            }
                                        }
                                        checkSolved();
                                    }
                                    catch (Exception exception)
                                    {
                                    }
                                }
                            }
                        }
                        else if (menuOpen)
                        {
                            handleMenuAction(MenuList.selected);
                        }
                    }
                    break;
                case -2:
                case Canvas.KEY_NUM8:
               // With the ad active, moving down off the last row wraps the cursor to the top row
               // and, if a bottom banner exists, hands it focus and hides the cursor. On 4 by 4,
               // cursor 13 wraps to 1, and the next down press only clears moveBlocked, so the
               // cursor shows again at 1.
               if(AdManager.isActive() == true)
{

                    if (!gameFinished && !menuOpen && playing)
                    {
                        int pos = cursor / rows;
                        if (pos == rows - 1)
                        {
                            if(AdManager.hasBottom() == true)
                            {
                            moveBlocked = true;
                            AdManager.setBottomFocused(true);
                            }
                            else
                            {
                            moveBlocked = false;
                            }
                            cursor = cursor - (rows * (rows - 1));
                        }
                        else
                        {
                            if(!moveBlocked)
                            {
                            cursor = cursor + rows;
                            }
                            moveBlocked = false;
                        }
                    }
                    else if (!gameFinished && !menuOpen && playing)
                    {
                        int pos = cursor / rows;
                        if (pos > 0)
                        {
                            cursor = cursor - rows;
                        }
                        else if (pos == 0)
                        {
                            cursor = cursor + ((rows - 1) * rows);
                        }
                    }
}
else
{
    // Without ads, vertical moves just wrap: on 4 by 4, down from 13 gives 1.
    if (!gameFinished && !menuOpen && playing)
                    {
                        int pos = cursor / rows;
                        if (pos == rows - 1)
                        {
                            cursor = cursor - (rows * (rows - 1));
                        }
                        else
                        {
                            cursor = cursor + rows;
                        }
                    }
}

                    break;
                case -1:
                case Canvas.KEY_NUM2:
                
// Moving up off the top row wraps to the bottom row and, with a banner, gives the banner focus. On
// 4 by 4, cursor 2 goes to 14, and the next up press only clears moveBlocked. Any other up press
// also drops ad focus.
if(AdManager.isActive() == true)
{
                    if (!gameFinished && !menuOpen && playing)
                    {
                        int pos = cursor / rows;
                        if (pos > 0)
                        {
                            if(!moveBlocked)
                            {
                            cursor = cursor - rows;
                            }
                            moveBlocked = false;
AdManager.setBottomFocused(false);
                        
                        }
                        else if (pos == 0)
                        {
                            cursor = cursor + ((rows - 1) * rows);
                            if(AdManager.hasBottom() == true)
                            {
                            moveBlocked = true;
                            AdManager.setBottomFocused(true);
                            }
                            else
                            {
                            moveBlocked = false;
                            }
                        }
                    }
}
else
{ 
                     if (!gameFinished && !menuOpen && playing)
                    {
                        int pos = cursor / rows;
                        if (pos > 0)
                        {
                            cursor = cursor - rows;
                        }
                        else if (pos == 0)
                        {
                            cursor = cursor + ((rows - 1) * rows);
                        }
                    }
}
                    break;
                case -4:
                case Canvas.KEY_NUM6:
     // Horizontal moves always release the ad and walk the row-major index. The cursor passes from
     // the end of one row to the start of the next, and from the last cell back to 0.
     AdManager.setBottomFocused(false);
     moveBlocked = false;
                    if (!gameFinished && !menuOpen && playing)
                    {
                        if (cursor >= ((rows * cols) - 1))
                        {
                            cursor = 0;
                        }
                        else
                        {
                            cursor = cursor + 1;
                        }
                    }
                    break;
                case -3:
                case Canvas.KEY_NUM4:
         AdManager.setBottomFocused(false);
         moveBlocked = false;
                    if (!gameFinished && !menuOpen && playing)
                    {
                        // Left from cell 0 wraps to the last cell, rows * cols - 1.
                        if (cursor <= 0)
                        {
                            cursor = (rows * cols) - 1;
                        }
                        else
                        {
                            cursor = cursor - 1;
                        }
                    }
                    break;
                case -6:
                   
                    // Left soft key: opens the pause list during play, starts the game from the
                    // preview, or answers Yes on the solved prompt.
                    if (!gameFinished)
                    {
                        if (!menuOpen)
                        {
                            if (!solved)
                            {
                                if (playing && !paused)
                                {
                                    menuOpen = true;
                                    optionsActive = true;
                                    host.customPuzzleScreen.listPanel.open(MenuLabels.pauseMenuItems, 0, screenWidth, screenHeight);
                                }
                                else if (!playing && !paused)
                                {
                                    playing = true;
                                    paused = false;
                                    arrangeTiles();
                                    startTimer();
                                }
                            }
                            else if (solved)
                            {
                                // In the built-in sequence, the next of five images is loaded and
                                // laid out with the next shuffleMode; after the fifth image the
                                // finished screen follows.
                                if (!PuzzleCanvas.gameStarted)
                                {
                                         
 level = level + 1;
                                    if (level < 5)
                                    {
                                        solved = false;
                                        shouldShuffle = true;
                                        shuffleMode = shuffleMode + 1;
                                        // loadImage must come before configure, because configure
                                        // sizes the tiles from the new image.
                                        loadImage(level);
                                        configure(difficulty, gameMode);
                                        seconds = 0;
                                        minutes = 0;
                                        hours = 0;
                                        playing = true;
                                        paused = false;
                                        cursor = 0;
                                        selected = 0;
                                        arrangeTiles();
                                        startTimer();
                                    }
                                    else if (level >= 5)
                                    {
                                        gameFinished = true;
                                    }

                                }
                                else if (PuzzleCanvas.gameStarted)
                                {
                                    // A custom puzzle has one image, so a win resets the game and
                                    // hands control back to the custom puzzle screen with that
                                    // screen's state reset.
                                    resetGame();
                                    host.customPuzzleScreen.resetState();
                                    PuzzleCanvas.gameStarted = true;
                                    PuzzleCanvas.firstPaintDone = false;

                                    host.controller.midlet.showScreen(host.customPuzzleScreen);
                                }
                            }
                         }
                        else if (menuOpen)
                        {
                            handleMenuAction(MenuList.selected);
                        }
                    }
                    break;
                case -7:
                    // Right soft key: closes the pause list, or saves and submits after a win or
                    // the finished sequence, or opens and closes the image view, or leaves the
                    // preview.
                    if (menuOpen)
                    {
                        menuOpen = false;
                        optionsActive = false;
                    }
                    else
                        if (gameFinished)
                    {
                        saveProgress();
                        submitScore();
                        gameFinished = false;

                        // When ended is set, the score is saved but the canvas stays on screen.
                        if (!ended)
                        {
                            returnToMenu();
                        }

                    }
                    else
                        if (!menuOpen)
                    {
                        if (solved)
                        {
                            saveProgress();
                            submitScore();

                            if (!ended)
                            {
                                returnToMenu();
                            }

                        }
                        else
                            if (playing && !paused)
                        {
                            // shouldShuffle is cleared so arrangeTiles keeps the current board
                            // when play resumes. The timer is not stopped here, so the clock runs
                            // on through the view.
                            shouldShuffle = false;
                            playing = false;
                            paused = true;
                        }
                        else
                            if (!playing && paused)
                        {
                            // The clock was not stopped for the view, so startTimer adds no second
                            // timer here.
                            playing = true;
                            paused = false;
                            arrangeTiles();
                            startTimer();
                        }
                        else
                            if (!playing && !paused)
                        {
                            returnToMenu();
                        }

                    }
                    break;
            }
            // An open pause list also receives the key, including the press that just opened it.
            if (menuOpen)
            {
                host.customPuzzleScreen.listPanel.handleKey(keyCode);
            }

            // Every key press ends in a repaint, even when nothing changed.
            repaint();
        }
        catch (Exception exception)
        {
        }
    }

    /**
     * Public way to ask for a repaint from outside keyPressed.
     */
    public final void refresh()
    {
        repaint();
    }
    
}
