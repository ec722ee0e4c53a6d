/*
 * Full-screen canvas for a resume or new-game menu, redrawn once per second by its own timer and
 * on each key press. Each tick repaints synchronously and may refresh ads. Painting delegates to
 * the menu owned by PhotoPuzzleCanvas, then overlays ads. Key presses go to that menu first, and
 * the confirm keys then act on its current selection. Loading a save fills the board from
 * SaveManager's static fields, which loadSettings sets. Starting fresh overwrites the settings
 * record before the menu switches to difficulty selection.
 */
package app;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.AdManager;

public final class GameCanvas2 extends Canvas {

    /**
     * Non-null only while the one-second tick is scheduled; hideNotify cancels and clears it, so
     * showNotify can start a new one.
     */
    private Timer timer;

    /**
     * Never reset here, and key presses also call tick, so keys as well as the timer move this
     * count toward the ad refresh.
     */
    private int ticks = 0;

    private PhotoPuzzleCanvas game;
    /**
     * Captured once in full-screen mode and reused when reconfiguring the menu.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    public GameCanvas2(PhotoPuzzleCanvas game) {
        this.game = game;
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        startTimer();
    }

    public final void tick() {
        ticks++;
        // Ads refresh only on the tick where the running count equals AdManager.getRefreshTicks()
        // exactly.
        if (ticks == AdManager.getRefreshTicks()) {
            AdManager.updateAds();
            System.out.println(
                    "ADDS UPDATED ###################################");
        }

        repaint();
        // Forces the queued repaint to finish before tick returns, so paint runs on the timer or
        // key thread in step with the tick.
        serviceRepaints();
    }

    private void startTimer() {
        // The null guard keeps a single timer when both the constructor and showNotify start it.
        if (timer == null) {
            timer = new Timer();
            // First run after 1 ms, then every 1000 ms.
            timer.schedule(new CanvasTickTask2(this), 1, 1000);
        }
    }

    public final void paint(Graphics g) {
        game.menu.paintScreen(g);

        // Resets the clip to the whole canvas, whatever the menu painting left it as, so both ad
        // bands can be drawn.
        g.setClip(0, 0, getWidth(), getHeight());
        if (AdManager.isActive()) {
            AdManager.drawTop(g);
            AdManager.drawBottom(g);
        }
    }

    // -- Input & Menu
    private void onMenuAction(int selection) {
        // Selection 0 restores a saved game and selection 1 starts fresh; any other value only
        // resets menuIndex.
        game.menuIndex = 0;
        if (selection == 0) {
            // Restore In Progress Game
            game.saveManager.loadSettings();
            // Reads the flag loadSettings just set, so the order of these two calls matters.
            if (SaveManager.inProgress) {
                GameCanvas.level = SaveManager.level;
                game.board.playing = true;
                game.board.paused = false;
                // With shuffling on, the board is rebuilt from the level and size alone rather
                // than from the saved grid.
                game.board.shouldShuffle = true;
                game.board.solved = false;
                game.board.loadImage(SaveManager.level);
                game.board
                        .configure(SaveManager.boardSize, SaveManager.gameMode);

                game.board.arrangeTiles();
                game.board.startTimer();
                game.controller.midlet.display.setCurrent(game.board);
            } else if (!SaveManager.inProgress) {

                /**
                 * Restore last saved game
                 */
                game.board.playing = true;
                game.board.paused = false;
                // No shuffle: the saved grid is copied below and becomes both the current layout
                // and the solution.
                game.board.shouldShuffle = false;
                GameCanvas.level = SaveManager.level;
                game.board.loadImage(SaveManager.level);
                game.board
                        .configure(SaveManager.boardSize, SaveManager.gameMode);
                int height = 0;
                int width = 0;

                // boardSize 0, 1 and 2 give 3x3, 4x4 and 5x5; any other value leaves both at 0, so
                // nothing is copied.
                if (SaveManager.boardSize == 0) {
                    width = 3;
                    height = 3;
                } else if (SaveManager.boardSize == 1) {
                    width = 4;
                    height = 4;
                } else if (SaveManager.boardSize == 2) {
                    width = 5;
                    height = 5;
                }

                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        game.board.board[i][j] = SaveManager.board[i][j];
                        game.board.solution[i][j] = SaveManager.board[i][j];
                    }
                }
                game.board.arrangeTiles();
                game.board.startTimer();
                game.controller.midlet.display.setCurrent(game.board);
            }

        } else if (selection == 1) {
            PhotoPuzzleCanvas.onMainMenu = false;
            PhotoPuzzleCanvas.inPlayMenu = true;

            // A zero 3x3 grid fits the layout loadSettings reads back when boardSize is 0.
            int diff[][] = new int[3][3];

            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    diff[i][j] = 0;
                }
            }

            // Clears both saved-game flags before the difficulty menu is shown.
            game.saveManager.saveSettings(false, false, 0, 0, 0, diff);

            game.menu.configure(MenuLabels.titles[1], MenuLabels.difficultyNames,
                    screenWidth, screenHeight, "Select", "Back");
            game.controller.midlet.display.setCurrent(game);
        }
    }

    public final void keyPressed(int keyCode) {
        // The menu handles the key first, so menu.selected already reflects this press when it is
        // acted on below.
        game.menu.handleKey(keyCode);

        switch (keyCode) {
            // Keys -5 and -6 both confirm the current selection.
            case -5:
                onMenuAction(game.menu.selected);
                break;
            case -6:
                onMenuAction(game.menu.selected);
                break;
            // Key -7 returns to the main menu, rebuilding its items and clearing ad focus before
            // showing the PhotoPuzzleCanvas.
            case -7: {
                PhotoPuzzleCanvas.onMainMenu = true;
                PhotoPuzzleCanvas.inPlayMenu = false;
                PhotoPuzzleCanvas.levelReady = false;
                System.out.println("BACK FROM RESUME CANVAS =========");

                game.buildMenu();

                AdManager.setTopFocused(false);
                AdManager.setBottomFocused(false);
                AdManager.layout(240, 320, 2, 310);

                game.menu.configure(MenuLabels.titles[0], game.menuItems, screenWidth,
                        screenHeight, "", "");
                game.menu.selected = 0;

                game.controller.midlet.display.setCurrent(game);
                break;
            }
        }
        // Repaints at once instead of waiting up to a second for the timer.
        tick();
    }

    protected final void showNotify() {
        startTimer();
        System.out.println("SHOW NOTIFY CALLED ==============");
    }

    protected final void hideNotify() {
        // Stops the timer while the canvas is hidden; showNotify starts a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        System.out.println("HIDE NOTIFY CALLED ==================");
    }
}
