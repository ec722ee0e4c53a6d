/*
 * Full-screen canvas that draws the game underneath a frame and a ListMenu, giving a two-level
 * menu: a top list from Resources.menuItems and a submenu of difficulty names or piece counts.
 * Choices made in a submenu are kept in the static difficultyOption and modeOption, where -1 means
 * nothing picked. Confirming top row 2 starts a new game with those choices. A once-a-second timer
 * repaints the screen and refreshes ads, and showNotify and hideNotify start and stop it as the
 * screen is shown and hidden.
 */
package app;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.AdManager;

public final class PuzzleMenuCanvas extends Canvas
{
    private Timer timer;

    /**
     * Counts timer ticks and is never reset, so ads refresh only on the one tick equal to
     * AdManager.getRefreshTicks().
     */
    private int tickCount = 0;

    private GameCanvas owner;


    public ListMenu menu;

    private int width;

    private int height;

    private int mode = 0; // 0 difficulty mode, 1 Piece mode

    public static int state = 0; // 0 Puzzle Menu, 1 submenu


    public static int difficultyOption = -1;
    public static int modeOption = -1;

    /**
     * Top-menu row that opened the submenu, restored when the submenu closes.
     */
    private int savedSelection = 0;

    public PuzzleMenuCanvas(GameCanvas gc)
    {
        owner = gc;
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();

        menu = new ListMenu();

        startTimer();

    }

    public final void tick()
    {
        tickCount = tickCount + 1;
        if (tickCount == AdManager.getRefreshTicks())
        {
            AdManager.updateAds();
            System.out.println("ADDS UPDATED ###################################");
        }
        repaint();
        serviceRepaints();

    }

    private void startTimer()
    {
        // Guards against a second schedule when showNotify runs after the constructor has already
        // started the timer.
        if (timer == null)
        {
            timer = new Timer();
            timer.schedule(new RefreshTask(this), 1, 1000);
        }
    }

    public final void paint(Graphics g)
    {
        g.setFont(PhotoPuzzleCanvas.plainFont);
        g.setColor(255, 255, 255);

        // layered background
       owner.paint(g);
        g.drawImage(ImageAssets.frame, 0, 0, Graphics.TOP | Graphics.LEFT);

        menu.draw(g);

        if (state == 0)
            drawSoftKeys(g, "Ok" , "Back");

        else if (state == 1)
            drawSoftKeys(g, "Select", "Back");


    }

    public final void pointerPressed(int x, int y)
    {}

    /**
     * Discards both choices and sets the top-menu state; it does not reopen the list.
     */
    public static void reset()
    {
        difficultyOption = -1;
        modeOption = -1;
        state = 0;
    }

    private void returnToGame()
    {
        owner.menuOpen = false;
        owner.host.controller.midlet.showScreen(owner);
    }

    private void drawSoftKeys(Graphics g, String left, String right)
    {
        int x;
        int y;

        g.setClip(0, 0, width, height);

        // Nothing is drawn when both labels are empty; otherwise left goes bottom-left and right
        // goes bottom-right.
        if (left.length() > 0 || right.length() > 0)
        {
            g.setColor(255, 255, 255);
            g.setFont(Resources.boldFont);

            x = 0;
            y = height;

            if (left.length() > 0)
                g.drawString(left, x, y, Graphics.LEFT | Graphics.BOTTOM);

            if (right.length() > 0)
                g.drawString(right, x + width, y, Graphics.RIGHT
                        | Graphics.BOTTOM);

            g.setFont(PhotoPuzzleCanvas.boldFont);
        }
    }

    public final void keyPressed(int keyCode)
    {

        switch (keyCode)
        {

            case -7:
                // Back at the top level discards the choices and returns to the game. In a submenu
                // it discards both choices and reopens the top list.
                if (state == 0) {
                    modeOption = -1;
                    difficultyOption = - 1;
                    returnToGame();
                } else if (state == 1) {
                    state = 0;
                    modeOption = -1;
                    difficultyOption = - 1;
                    menu.open("Photo Puzzle", Resources.menuItems, width, height);
                }
                break;

            // -5, -6 and KEY_NUM5 all fall through to the same confirm handling.
            case -5:

            case -6: //Fire/Enter Key
            case Canvas.KEY_NUM5:

                    if (state == 0)    { //Puzzle Menu

                        savedSelection = menu.selectedIndex;

                        if (menu.selectedIndex == 0) {
                            state = 1;
                            mode = 0;
                            difficultyOption = -1;
                            menu.open("Difficulty Mode", MenuLabels.difficultyNames, width, height);
                        }
                        else if (menu.selectedIndex == 1) {
                            state = 1;
                            mode = 1;
                            modeOption = -1;
                            menu.open("Puzzle Mode    ", MenuLabels.pieceCounts, width, height);
                        }
                        else if (menu.selectedIndex == 2) {
               // Starting needs at least one choice. A missing one is filled from GameCanvas's
               // current values before the game is reset and configured.
               if ((difficultyOption != -1 || modeOption != -1) && state == 0)    {
                   System.out.println("Mode=="+difficultyOption+"  ptions="+modeOption);
                   if (difficultyOption == -1) difficultyOption = GameCanvas.gameMode;
                   if (modeOption == -1) modeOption = GameCanvas.difficulty;

                   // Clears the previous game's cursor, pause, solved and end flags and the score,
                   // so startGame begins a fresh shuffled puzzle.
                   owner.cursor=0;
                   owner.selected=0;
                   owner.paused=false;
                   owner.solved=false;
                   owner.shouldShuffle=true;
                   GameCanvas.score=0;
                   owner.ended=false;
                   owner.configure(modeOption,difficultyOption);
                   owner.startGame();
                   owner.menuOpen=false;
                   owner.host.controller.midlet.showScreen(owner);
               }
                    else if (difficultyOption == -1 && modeOption == -1 && state == 0) {
                        // With no choice made, confirming this row just returns to the game.
                        modeOption = -1;
                        difficultyOption = - 1;
                        returnToGame();
                    }
                        }


                    }

                    else if (state == 1) { // submenu


                        if (mode == 0) { //Difficulty Mode submenu
                           difficultyOption = menu.selectedIndex;
                            state = 0;
                            menu.open("Photo Puzzle", Resources.menuItems, width, height);
                            // open resets the selection to 0, so the row that led into the submenu
                            // is restored afterwards.
                            menu.selectedIndex = savedSelection;
                        }
                        else if (mode == 1) { //Piece Mode submenu
                            modeOption = menu.selectedIndex;
                            state = 0;
                            menu.open("Photo Puzzle", Resources.menuItems, width, height);
                            menu.selectedIndex = savedSelection;
                        }

                    }


            break;
        }


        // Runs after the switch for every key. Only the up and down codes move the selection, so
        // confirm and back keys leave it as the switch set it.
        menu.handleKey(keyCode);
        repaint();
    }

    protected final void showNotify()
    {
        startTimer();
        System.out.println("SHOW NOTIFY CALLED ==============");
    }

    protected final void hideNotify()
    {

        // A cancelled Timer cannot be scheduled again, so the field is cleared and startTimer
        // builds a new one on the next showNotify.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        System.out.println("HIDE NOTIFY CALLED ==================");
    }
}
