/*
 * Runs the game's main menu screen. It paints a Menu with ad banners over it, repaints on a
 * one-second timer, and turns key presses into moves between three menu levels or into switches to
 * other screens. The levels are the main rows, a difficulty list and a piece-count list, and they
 * are tracked by the public static flags onMainMenu, inPlayMenu and levelReady, which other
 * screens can also read or set. keyPressed maps a main-menu index to an action using hasExtraItem
 * and hasBuyItem as buildMenu last set them, so both must agree on row order. Confirming a
 * piece-count row resets the shared GameCanvas state, builds the board and shows it.
 */
package app;

import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.AdManager;
import unnamed.CameraCanvas;

/**
 * A full-screen Canvas that owns one instance of each sub-screen and passes itself to each of
 * them, so they can reach the shared menu, save manager and state of this canvas.
 */
public final class PhotoPuzzleCanvas extends Canvas {
    /**
     * Null while no tick timer is running. hideNotify cancels it and sets it back to null, because
     * a cancelled java.util.Timer cannot schedule again; startTimer then builds a fresh one.
     */
    private Timer timer;
    /**
     * Counts refresh calls from timer ticks and from key presses alike. It is never reset, so it
     * only rises.
     */
    private int tickCount = 0;

    /**
     * Gives access to controller.midlet, which every screen switch, alert and exit in this class
     * goes through.
     */
    public SplashCanvas controller;
    /**
     * Recorded once by the constructor after full-screen mode is set. The keyPressed menu setups
     * use these values, while buildMenu and paint ask getWidth and getHeight each time. They are
     * static, so a newer instance overwrites them.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    /**
     * The single Menu whose title, rows and soft-key labels are swapped in place for each menu
     * level. Its selected field is the row index that keyPressed acts on.
     */
    public Menu menu;
    /**
     * One game board reused for every new game; the piece-count branch of keyPressed resets its
     * fields before each start.
     */
    public GameCanvas board;
    /**
     * Shown from the start row when SaveManager.hasSavedGame is set, in place of the difficulty
     * list.
     */
    private GameCanvas2 resumeScreen; 
    public SaveManager saveManager; 
    private ScoreCanvas scoresScreen; 
    private HelpCanvas helpScreen;
    /**
     * Public so other code can reach the custom puzzle and camera screens through this canvas.
     */
    public PuzzleCanvas customPuzzleScreen;
    public CameraCanvas cameraScreen;
    /**
     * True while the difficulty list is on screen; in that state a confirm records the difficulty
     * and opens the piece-count list.
     */
    public static boolean inPlayMenu = false;
    /**
     * True while the piece-count list is on screen; in that state a confirm builds and shows the
     * game board.
     */
    public static boolean levelReady = false;
    /**
     * True while the main rows are on screen; it starts true, so the first confirm is handled as a
     * main-menu choice.
     */
    public static boolean onMainMenu = true;
    /**
     * The piece-count row chosen last, passed as the first argument of board.configure.
     */
    private int selectedItem = 0;
    /**
     * The difficulty row chosen last, passed as the second argument of board.configure.
     */
    private int lastSelection = 0;
    /**
     * Shared small monospace fonts, set by the constructor, so they are null until the first
     * instance exists.
     */
    public static Font plainFont;
    
    
    /**
     * Same face and size as plainFont, in bold style.
     */
    public static Font boldFont;
   
    
    /**
     * True when buildMenu inserted the extra-ad row at index 3, which pushes every later main-menu
     * row down by one.
     */
    private static boolean hasExtraItem ;
    /**
     * True when buildMenu inserted the buy row, directly after the extra-ad row if there is one,
     * which pushes About, Help and Exit down by one.
     */
    private static boolean hasBuyItem ;
    /**
     * Difficulty row to select again when the back key leaves the piece-count list for the
     * difficulty list.
     */
    private int savedSelection=0;
    public int menuIndex = 0;
    /**
     * Main-menu rows from the last buildMenu call; the back path rebuilds them before showing them
     * again.
     */
    public String[] menuItems;

    /**
     * Sets up display mode, fonts and all sub-screens, then starts the tick timer. It does not
     * fill the menu, so buildMenu has to run before the main rows can be shown.
     */
    public PhotoPuzzleCanvas(SplashCanvas controller) {
        this.controller = controller;
        // Full-screen mode is set before the size is read, so the recorded width and height cover
        // the whole display area.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        plainFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

        // The Menu is created before the sub-screens, which receive this canvas and can reach menu
        // through it.
        menu = new Menu();
        saveManager = new SaveManager(this);
        board = new GameCanvas(this);
        resumeScreen = new GameCanvas2(this);
        scoresScreen = new ScoreCanvas(this);
        helpScreen = new HelpCanvas(this);
        customPuzzleScreen = new PuzzleCanvas(this);
        cameraScreen = new CameraCanvas(this);
        
        // showNotify also calls startTimer, and the null check inside keeps the two calls from
        // starting a second timer.
        startTimer();
    }

    /**
     * Called once per timer tick and again after every key press. Ads are refreshed when tickCount
     * equals AdManager.getRefreshTicks() exactly, so a later change to a smaller interval is never
     * hit.
     */
    public final void refresh() {
        tickCount++;
    	if (tickCount == AdManager.getRefreshTicks()) {
			AdManager.updateAds();
			System.out.println("ADDS UPDATED ###################################");
		}
        // serviceRepaints blocks until the requested paint is done, so each tick or key press is
        // drawn before refresh returns.
        repaint();
        serviceRepaints();
    }

    /**
     * Starts the tick timer unless one is already running.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            // Schedules a GameTickTask holding this canvas, first after 1 ms and then at fixed
            // 1000 ms intervals.
            timer.schedule(new GameTickTask(this), 1, 1000);
        }
    }

    /**
     * Fills menuItems and configures the main menu. The rows depend only on hasExtraAd and
     * hasBuyAd; both isActive branches build the same lists. Every combination returns after one
     * configure call. Row count: 6 with neither extra row, 7 with one, 8 with both.
     */
    public final void buildMenu() {
		// Examples of the resulting order: with both optional rows, Buy App is index 4, About 5,
		// Help 6 and Exit 7; with neither, About is 3, Help 4 and Exit 5.
		if (AdManager.isActive()) {
			if (!AdManager.hasExtraAd()) {
				if (AdManager.hasBuyAd()) {
					// These two flags are the only record of the chosen layout, and keyPressed
					// reads them to turn a selected index into an action.
					hasExtraItem = false;
					hasBuyItem = true;
					String[] items = new String[] {  "Puzzle (Default)",
							"My Puzzle",
							"Scores","Buy App" , "About","Help","Exit"};
					System.out.println("OK---- 1--------------");
					menuItems = items;

					// Uses the first title, the current canvas size and two empty soft-key labels
					// for the main rows.
					menu.configure(MenuLabels.titles[0], menuItems, getWidth(),
							getHeight(), "", "");
					return;
				} else if (!AdManager.hasBuyAd()) {
					hasExtraItem = false;
					hasBuyItem = false;
					String[] items = new String[] {  "Puzzle (Default)",
																"My Puzzle",
																"Scores","About","Help","Exit"};
					System.out.println("OK--- 2--------------");
					menuItems = items;

					menu.configure(MenuLabels.titles[0], menuItems, getWidth(),
							getHeight(), "", "");
					return;
				}
			} else if (AdManager.hasExtraAd()) {
				if (AdManager.hasBuyAd()) {
					hasExtraItem = true;
					hasBuyItem = true;
					String[] items = new String[] {  "Puzzle (Default)",
							"My Puzzle","Scores",AdManager.getExtraAdLabel(),"Buy App" , "About","Help","Exit"};
					System.out.println("OK--- 3--------------");
					menuItems = items;

					menu.configure(MenuLabels.titles[0], menuItems, getWidth(),
							getHeight(), "", "");
					return;
				} else if (!AdManager.hasBuyAd()) {
					hasExtraItem = true;
					hasBuyItem = false;
					String[] items = new String[] {  "Puzzle (Default)",
							"My Puzzle","Scores",AdManager.getExtraAdLabel(),"About","Help","Exit"};
					System.out.println("OK--- 4--------------");
					menuItems = items;

					menu.configure(MenuLabels.titles[0], menuItems, getWidth(),
							getHeight(), "", "");
					return;
				}
			}
		} else if (!AdManager.isActive()) {
			if (!AdManager.hasExtraAd()) {
				if (AdManager.hasBuyAd()) {
					hasExtraItem = false;
					hasBuyItem = true;
					String[] items = new String[] {  "Puzzle (Default)",
							"My Puzzle",
							"Scores","Buy App" , "About","Help","Exit"};
					System.out.println("OK---- 1--------------");
					menuItems = items;

					menu.configure(MenuLabels.titles[0], menuItems, getWidth(),
							getHeight(), "", "");
					return;
				} else if (!AdManager.hasBuyAd()) {
					hasExtraItem = false;
					hasBuyItem = false;
					String[] items = new String[] {  "Puzzle (Default)",
																"My Puzzle",
																"Scores","About","Help","Exit"};
					System.out.println("OK--- 2--------------");
					menuItems = items;

					menu.configure(MenuLabels.titles[0], menuItems, getWidth(),
							getHeight(), "", "");
					return;
				}
			} else if (AdManager.hasExtraAd()) {
				if (AdManager.hasBuyAd()) {
					hasExtraItem = true;
					hasBuyItem = true;
					String[] items = new String[] {  "Puzzle (Default)",
							"My Puzzle","Scores",AdManager.getExtraAdLabel(),"Buy App" , "About","Help","Exit"};
					System.out.println("OK--- 3--------------");
					menuItems = items;

					menu.configure(MenuLabels.titles[0], menuItems, getWidth(),
							getHeight(), "", "");
					return;
				} else if (!AdManager.hasBuyAd()) {
					hasExtraItem = true;
					hasBuyItem = false;
					String[] items = new String[] {  "Puzzle (Default)",
							"My Puzzle","Scores",AdManager.getExtraAdLabel(),"About","Help","Exit"};
					System.out.println("OK--- 4--------------");
					menuItems = items;

					menu.configure(MenuLabels.titles[0], menuItems, getWidth(),
							getHeight(), "", "");
					return;
				}
			}
		}
	}


    /**
     * Draws the menu first and the ad banners over it. No ads are drawn while AdManager is
     * inactive.
     */
    public final void paint(Graphics g) {
        // The plain font is set before the menu draws, so any text the menu paints without
        // choosing its own font uses it.
        g.setFont(plainFont);
        menu.paintScreen(g);
        // Resets the clip to the whole canvas, so the ad drawing that follows is not limited by a
        // clip the menu painting may have left.
        g.setClip(0, 0, getWidth(), getHeight());
        
    	if (AdManager.isActive()) {
			// The ad layout is computed again on each paint from the current size, so it follows
			// any change in canvas size.
			AdManager.layout(getWidth(), getHeight(), 2, getHeight() - 20);
			AdManager.drawTop(g);
			AdManager.drawBottom(g);
		}
    }
    
    /**
     * Restarts the tick timer when the canvas is shown again after hideNotify stopped it.
     */
    protected final void showNotify() {
		startTimer();
		 System.out.println("SHOW NOTIFY CALLED ==============");
	}

	/**
	 * Stops the tick timer while the canvas is hidden, so refresh and its repaints do not run for
	 * an invisible screen.
	 */
	protected final void hideNotify() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		System.out.println("HIDE NOTIFY CALLED ==================");
	}
    
    /**
     * Shows a short INFO alert that closes itself after 1000 ms. keyPressed calls it instead of
     * showing the board when GameCanvas.lowMemory is set.
     */
    public final void showMemoryAlert() {
        Alert err = new Alert("Info:", "Problem in Heap Memory, Try again...", null, AlertType.INFO);
        err.setTimeout(1000);
        controller.midlet.showScreen(err); 
    }

    /**
     * The menu handles the key first, so menu.selected already reflects any move before the switch
     * reads it. refresh runs after every key, handled or not, and adds to tickCount as well.
     */
    public final void keyPressed(int keyCode) {
        menu.handleKey(keyCode);

        switch (keyCode) {
            // Key code -7 walks one level back: from the difficulty list to the main rows, or from
            // the piece-count list to the difficulty list. On the main rows it does nothing.
            case -7:
                if (!onMainMenu) {
                    if (!onMainMenu && inPlayMenu) {
                        onMainMenu = true;
                        inPlayMenu = false;
                        System.out.println("BACK =======================");
                        // Rebuilds the main rows against the current ad state before they are
                        // shown again.
                        buildMenu();
                        // Each back step takes the focus off both ad slots.
                        AdManager.setTopFocused(false);
    					AdManager.setBottomFocused(false);
                        // Applies the rows again using the stored screen size.
                        menu.configure(MenuLabels.titles[0], menuItems, screenWidth, screenHeight, "", "");
                        // Returning to the main rows always starts on the first row.
                        menu.selected = 0;
                    } else if (!inPlayMenu && levelReady) {
                        inPlayMenu = true;
                        levelReady = false;
                        AdManager.setTopFocused(false);
    					AdManager.setBottomFocused(false);
                       
                        // Going back from the piece-count list shows the difficulty list again
                        // with Select and Back labels.
                        menu.configure(MenuLabels.titles[1], MenuLabels.difficultyNames, screenWidth, screenHeight, "Select", "Back");
                        // Restores the difficulty row chosen before, instead of jumping to the
                        // top.
                        menu.selected = savedSelection;
                    }
                }
                break;
            // Key codes -6 and -5 both confirm the current row.
            case -6:
            case -5:
				// Any exception thrown while acting on the choice is caught and dropped. State
				// changed before the throw stays changed, and refresh below still runs.
				try {
					// Read after menu.handleKey, so it is the row the user ended on.
					int i = menu.selected;
					if (onMainMenu) {
						// The active and inactive branches run the same code. The row meaning
						// comes from hasExtraItem and hasBuyItem as buildMenu recorded them, not
						// from live AdManager queries, so the index mapping follows the rows
						// actually on screen.
						if (AdManager.isActive()) {
							if (!hasExtraItem) {
								if (hasBuyItem) {
									System.out
											.println("OK---- 1--------------");
									// Row 0 starts a default puzzle. GameCanvas.optionsActive is
									// cleared and settings are loaded before
									// SaveManager.hasSavedGame is checked.
									if (i == 0) {
										PuzzleCanvas.gameStarted = false;
										GameCanvas.optionsActive = false;
										saveManager.loadSettings();
										// Without a saved game the menu moves to the difficulty
										// list; onMainMenu and inPlayMenu are switched so the next
										// confirm is handled as a difficulty choice.
										if (onMainMenu
												&& !SaveManager.hasSavedGame) {
											onMainMenu = false;
											inPlayMenu = true;
											menu.configure(
													MenuLabels.titles[1],
													MenuLabels.difficultyNames,
													screenWidth, screenHeight,
													"Select", "Back");
										} else {
											// When a saved game exists, the main menu switches to
											// startMenuItems and the resume screen is shown.
											// onMainMenu stays true, so the next confirm here is
											// still treated as a main-menu choice.
											if (onMainMenu
													&& SaveManager.hasSavedGame) {
												menu
														.configure(
																MenuLabels.titles[0],
																MenuLabels.startMenuItems,
																screenWidth,
																screenHeight,
																"Select",
																"Back");
												controller.midlet
														.showScreen(resumeScreen);
											} else {
												onMainMenu = false;
												inPlayMenu = true;
												menu
														.configure(
																MenuLabels.titles[1],
																MenuLabels.difficultyNames,
																screenWidth,
																screenHeight,
																"Select",
																"Back");
											}
										}
									} else if (i == 1) {
										// A custom puzzle starts with gameStarted set and
										// firstPaintDone cleared, after resetState and before the
										// screen is shown.
										customPuzzleScreen.resetState();
										PuzzleCanvas.gameStarted = true;
										PuzzleCanvas.firstPaintDone = false;
										GameCanvas.optionsActive = false;
										controller.midlet
												.showScreen(customPuzzleScreen);
									} else if (i == 2) {
										// Scores are loaded before the scores screen is shown.
										saveManager.loadScores();
										controller.midlet
												.showScreen(scoresScreen);
									} else if (i == 3) {
										// In this layout, with a buy row and no extra row, index 3
										// is Buy App, so every later row sits one higher than in
										// the layout without it.
										AdManager
												.openBuyLink();
									} else if (i == 4) {
										AdManager
												.openAboutLink();
									} else if (i == 5) {
										// The help text is set again on each visit before the help
										// screen is shown.
										helpScreen
												.setText(" \n \n Photo Puzzle is an Exiting Game where a picture is \n cut into pieces randomly, you need to rearrange the pieces to get back the original picture. \n It has a very simple rule: swap the tiles to restore the picture! \n \n - Move and swap a tile with another tile of different row or column. \n \n - To rearrange the picture, you need to swap the image with \n the help of touching the tiles and swapping them at their rite place. \n \n - Place all the pieces into the right places to complete each level. \n \n - There are three modes & each mode contains 9 pieces, 16 pieces & 25 \n pieces puzzle up to 5 different levels. \n \n - Different picture for each level! \n \n - The faster you finish the puzzle,the higher your score. \n \n - The first mode may be a cakewalk with a retreat, but the last two will force \n you to move strategically and to act very fast... \n \n You can also create your customized puzzles by capturing any images from camera \n or by selecting pictures from the gallery. \n \n ");
										controller.midlet
												.showScreen(helpScreen);
									} else if (i == 6) {
										controller.midlet.exitGame();
									}
								} else if (!hasBuyItem) {
									System.out
											.println("Enter into APPBUTTON FALSE===========");
									System.out.println("OK--- 2--------------");
									if (i == 0) {
										PuzzleCanvas.gameStarted = false;
										GameCanvas.optionsActive = false;
										saveManager.loadSettings();
										if (onMainMenu
												&& !SaveManager.hasSavedGame) {
											onMainMenu = false;
											inPlayMenu = true;
											menu
													.configure(
															MenuLabels.titles[1],
															MenuLabels.difficultyNames,
															screenWidth,
															screenHeight,
															"Select", "Back");
										} else {
											if (onMainMenu
													&& SaveManager.hasSavedGame) {
												menu
														.configure(
																MenuLabels.titles[0],
																MenuLabels.startMenuItems,
																screenWidth,
																screenHeight,
																"Select",
																"Back");
												controller.midlet
														.showScreen(resumeScreen);
											} else {
												onMainMenu = false;
												inPlayMenu = true;
												menu
														.configure(
																MenuLabels.titles[1],
																MenuLabels.difficultyNames,
																screenWidth,
																screenHeight,
																"Select",
																"Back");
											}
										}
									} else if (i == 1) {
										customPuzzleScreen.resetState();
										PuzzleCanvas.gameStarted = true;
										PuzzleCanvas.firstPaintDone = false;
										GameCanvas.optionsActive = false;
										controller.midlet
												.showScreen(customPuzzleScreen);

									} else if (i == 2) {
										saveManager.loadScores();
										controller.midlet
												.showScreen(scoresScreen);
									} else if (i == 3) {
										AdManager
												.openAboutLink();
									} else if (i == 4) {
										helpScreen
												.setText(" \n \n Photo Puzzle is an Exiting Game where a picture is \n cut into pieces randomly, you need to rearrange the pieces to get back the original picture. \n It has a very simple rule: swap the tiles to restore the picture! \n \n - Move and swap a tile with another tile of different row or column. \n \n - To rearrange the picture, you need to swap the image with \n the help of touching the tiles and swapping them at their rite place. \n \n - Place all the pieces into the right places to complete each level. \n \n - There are three modes & each mode contains 9 pieces, 16 pieces & 25 \n pieces puzzle up to 5 different levels. \n \n - Different picture for each level! \n \n - The faster you finish the puzzle,the higher your score. \n \n - The first mode may be a cakewalk with a retreat, but the last two will force \n you to move strategically and to act very fast... \n \n You can also create your customized puzzles by capturing any images from camera \n or by selecting pictures from the gallery. \n \n ");
										controller.midlet
												.showScreen(helpScreen);
									} else if (i == 5) {
										controller.midlet.exitGame();
									}

								}
							} else if (hasExtraItem) {
								if (hasBuyItem) {
									System.out.println("OK--- 3--------------");
									if (i == 0) {
										PuzzleCanvas.gameStarted = false;
										GameCanvas.optionsActive = false;
										saveManager.loadSettings();
										if (onMainMenu
												&& !SaveManager.hasSavedGame) {
											onMainMenu = false;
											inPlayMenu = true;
											menu
													.configure(
															MenuLabels.titles[1],
															MenuLabels.difficultyNames,
															screenWidth,
															screenHeight,
															"Select", "Back");
										} else {
											if (onMainMenu
													&& SaveManager.hasSavedGame) {
												menu
														.configure(
																MenuLabels.titles[0],
																MenuLabels.startMenuItems,
																screenWidth,
																screenHeight,
																"Select",
																"Back");
												controller.midlet
														.showScreen(resumeScreen);
											} else {
												onMainMenu = false;
												inPlayMenu = true;
												menu
														.configure(
																MenuLabels.titles[1],
																MenuLabels.difficultyNames,
																screenWidth,
																screenHeight,
																"Select",
																"Back");
											}
										}
									} else if (i == 1) {
										customPuzzleScreen.resetState();
										PuzzleCanvas.gameStarted = true;
										PuzzleCanvas.firstPaintDone = false;
										GameCanvas.optionsActive = false;
										controller.midlet
												.showScreen(customPuzzleScreen);
									} else if (i == 2) {
										saveManager.loadScores();
										controller.midlet
												.showScreen(scoresScreen);
									} else if (i == 3) {
										AdManager
												.openExtraLink();
									} else if (i == 4) {
										AdManager
												.openBuyLink();
									} else if (i == 5) {

										AdManager
												.openAboutLink();
									} else if (i == 6) {
										helpScreen
												.setText(" \n \n Photo Puzzle is an Exiting Game where a picture is \n cut into pieces randomly, you need to rearrange the pieces to get back the original picture. \n It has a very simple rule: swap the tiles to restore the picture! \n \n - Move and swap a tile with another tile of different row or column. \n \n - To rearrange the picture, you need to swap the image with \n the help of touching the tiles and swapping them at their rite place. \n \n - Place all the pieces into the right places to complete each level. \n \n - There are three modes & each mode contains 9 pieces, 16 pieces & 25 \n pieces puzzle up to 5 different levels. \n \n - Different picture for each level! \n \n - The faster you finish the puzzle,the higher your score. \n \n - The first mode may be a cakewalk with a retreat, but the last two will force \n you to move strategically and to act very fast... \n \n You can also create your customized puzzles by capturing any images from camera \n or by selecting pictures from the gallery. \n \n ");
										controller.midlet
												.showScreen(helpScreen);
									} else if (i == 7) {
										controller.midlet.exitGame();
									}

								} else if (!hasBuyItem) {
									System.out.println("OK--- 4--------------");
									if (i == 0) {
										PuzzleCanvas.gameStarted = false;
										GameCanvas.optionsActive = false;
										saveManager.loadSettings();
										if (onMainMenu
												&& !SaveManager.hasSavedGame) {
											onMainMenu = false;
											inPlayMenu = true;
											menu
													.configure(
															MenuLabels.titles[1],
															MenuLabels.difficultyNames,
															screenWidth,
															screenHeight,
															"Select", "Back");
										} else {
											if (onMainMenu
													&& SaveManager.hasSavedGame) {
												menu
														.configure(
																MenuLabels.titles[0],
																MenuLabels.startMenuItems,
																screenWidth,
																screenHeight,
																"Select",
																"Back");
												controller.midlet
														.showScreen(resumeScreen);
											} else {
												onMainMenu = false;
												inPlayMenu = true;
												menu
														.configure(
																MenuLabels.titles[1],
																MenuLabels.difficultyNames,
																screenWidth,
																screenHeight,
																"Select",
																"Back");
											}
										}
									} else if (i == 1) {
										customPuzzleScreen.resetState();
										PuzzleCanvas.gameStarted = true;
										PuzzleCanvas.firstPaintDone = false;
										GameCanvas.optionsActive = false;
										controller.midlet
												.showScreen(customPuzzleScreen);

									} else if (i == 2) {
										saveManager.loadScores();
										controller.midlet
												.showScreen(scoresScreen);
									} else if (i == 3) {
										AdManager
												.openExtraLink();
									} else if (i == 4) {
										AdManager
												.openAboutLink();
									} else if (i == 5) {
										helpScreen
												.setText(" \n \n Photo Puzzle is an Exiting Game where a picture is \n cut into pieces randomly, you need to rearrange the pieces to get back the original picture. \n It has a very simple rule: swap the tiles to restore the picture! \n \n - Move and swap a tile with another tile of different row or column. \n \n - To rearrange the picture, you need to swap the image with \n the help of touching the tiles and swapping them at their rite place. \n \n - Place all the pieces into the right places to complete each level. \n \n - There are three modes & each mode contains 9 pieces, 16 pieces & 25 \n pieces puzzle up to 5 different levels. \n \n - Different picture for each level! \n \n - The faster you finish the puzzle,the higher your score. \n \n - The first mode may be a cakewalk with a retreat, but the last two will force \n you to move strategically and to act very fast... \n \n You can also create your customized puzzles by capturing any images from camera \n or by selecting pictures from the gallery. \n \n ");
										controller.midlet
												.showScreen(helpScreen);
									} else if (i == 6) {
										controller.midlet.exitGame();
									}

								}
							}
						}

						else if (!AdManager.isActive()) {
							if (!hasExtraItem) {
								if (hasBuyItem) {
									System.out
											.println("OK---- 1--------------");
									if (i == 0) {
										PuzzleCanvas.gameStarted = false;
										GameCanvas.optionsActive = false;
										saveManager.loadSettings();
										if (onMainMenu
												&& !SaveManager.hasSavedGame) {
											onMainMenu = false;
											inPlayMenu = true;
											menu
													.configure(
															MenuLabels.titles[1],
															MenuLabels.difficultyNames,
															screenWidth,
															screenHeight,
															"Select", "Back");
										} else {
											if (onMainMenu
													&& SaveManager.hasSavedGame) {
												menu
														.configure(
																MenuLabels.titles[0],
																MenuLabels.startMenuItems,
																screenWidth,
																screenHeight,
																"Select",
																"Back");
												controller.midlet
														.showScreen(resumeScreen);
											} else {
												onMainMenu = false;
												inPlayMenu = true;
												menu
														.configure(
																MenuLabels.titles[1],
																MenuLabels.difficultyNames,
																screenWidth,
																screenHeight,
																"Select",
																"Back");
											}
										}
									} else if (i == 1) {
										customPuzzleScreen.resetState();
										PuzzleCanvas.gameStarted = true;
										PuzzleCanvas.firstPaintDone = false;
										GameCanvas.optionsActive = false;
										controller.midlet
												.showScreen(customPuzzleScreen);
									} else if (i == 2) {
										saveManager.loadScores();
										controller.midlet
												.showScreen(scoresScreen);
									} else if (i == 3) {
										AdManager
												.openBuyLink();
									} else if (i == 4) {
										AdManager
												.openAboutLink();
									} else if (i == 5) {
										helpScreen
												.setText(" \n \n Photo Puzzle is an Exiting Game where a picture is \n cut into pieces randomly, you need to rearrange the pieces to get back the original picture. \n It has a very simple rule: swap the tiles to restore the picture! \n \n - Move and swap a tile with another tile of different row or column. \n \n - To rearrange the picture, you need to swap the image with \n the help of touching the tiles and swapping them at their rite place. \n \n - Place all the pieces into the right places to complete each level. \n \n - There are three modes & each mode contains 9 pieces, 16 pieces & 25 \n pieces puzzle up to 5 different levels. \n \n - Different picture for each level! \n \n - The faster you finish the puzzle,the higher your score. \n \n - The first mode may be a cakewalk with a retreat, but the last two will force \n you to move strategically and to act very fast... \n \n You can also create your customized puzzles by capturing any images from camera \n or by selecting pictures from the gallery. \n \n ");
										controller.midlet
												.showScreen(helpScreen);
									} else if (i == 6) {
										controller.midlet.exitGame();
									}
								} else if (!hasBuyItem) {
									System.out.println("OK--- 2--------------");
									if (i == 0) {
										PuzzleCanvas.gameStarted = false;
										GameCanvas.optionsActive = false;
										saveManager.loadSettings();
										if (onMainMenu
												&& !SaveManager.hasSavedGame) {
											onMainMenu = false;
											inPlayMenu = true;
											menu
													.configure(
															MenuLabels.titles[1],
															MenuLabels.difficultyNames,
															screenWidth,
															screenHeight,
															"Select", "Back");
										} else {
											if (onMainMenu
													&& SaveManager.hasSavedGame) {
												menu
														.configure(
																MenuLabels.titles[0],
																MenuLabels.startMenuItems,
																screenWidth,
																screenHeight,
																"Select",
																"Back");
												controller.midlet
														.showScreen(resumeScreen);
											} else {
												onMainMenu = false;
												inPlayMenu = true;
												menu
														.configure(
																MenuLabels.titles[1],
																MenuLabels.difficultyNames,
																screenWidth,
																screenHeight,
																"Select",
																"Back");
											}
										}
									} else if (i == 1) {
										customPuzzleScreen.resetState();
										PuzzleCanvas.gameStarted = true;
										PuzzleCanvas.firstPaintDone = false;
										GameCanvas.optionsActive = false;
										controller.midlet
												.showScreen(customPuzzleScreen);

									} else if (i == 2) {
										saveManager.loadScores();
										controller.midlet
												.showScreen(scoresScreen);
									} else if (i == 3) {
										AdManager
												.openAboutLink();
									} else if (i == 4) {
										helpScreen
												.setText(" \n \n Photo Puzzle is an Exiting Game where a picture is \n cut into pieces randomly, you need to rearrange the pieces to get back the original picture. \n It has a very simple rule: swap the tiles to restore the picture! \n \n - Move and swap a tile with another tile of different row or column. \n \n - To rearrange the picture, you need to swap the image with \n the help of touching the tiles and swapping them at their rite place. \n \n - Place all the pieces into the right places to complete each level. \n \n - There are three modes & each mode contains 9 pieces, 16 pieces & 25 \n pieces puzzle up to 5 different levels. \n \n - Different picture for each level! \n \n - The faster you finish the puzzle,the higher your score. \n \n - The first mode may be a cakewalk with a retreat, but the last two will force \n you to move strategically and to act very fast... \n \n You can also create your customized puzzles by capturing any images from camera \n or by selecting pictures from the gallery. \n \n ");
										controller.midlet
												.showScreen(helpScreen);
									} else if (i == 5) {
										controller.midlet.exitGame();
									}

								}
							} else if (hasExtraItem) {
								if (hasBuyItem) {
									System.out.println("OK--- 3--------------");
									if (i == 0) {
										PuzzleCanvas.gameStarted = false;
										GameCanvas.optionsActive = false;
										saveManager.loadSettings();
										if (onMainMenu
												&& !SaveManager.hasSavedGame) {
											onMainMenu = false;
											inPlayMenu = true;
											menu
													.configure(
															MenuLabels.titles[1],
															MenuLabels.difficultyNames,
															screenWidth,
															screenHeight,
															"Select", "Back");
										} else {
											if (onMainMenu
													&& SaveManager.hasSavedGame) {
												menu
														.configure(
																MenuLabels.titles[0],
																MenuLabels.startMenuItems,
																screenWidth,
																screenHeight,
																"Select",
																"Back");
												controller.midlet
														.showScreen(resumeScreen);
											} else {
												onMainMenu = false;
												inPlayMenu = true;
												menu
														.configure(
																MenuLabels.titles[1],
																MenuLabels.difficultyNames,
																screenWidth,
																screenHeight,
																"Select",
																"Back");
											}
										}
									} else if (i == 1) {
										customPuzzleScreen.resetState();
										PuzzleCanvas.gameStarted = true;
										PuzzleCanvas.firstPaintDone = false;
										GameCanvas.optionsActive = false;
										controller.midlet
												.showScreen(customPuzzleScreen);
									} else if (i == 2) {
										saveManager.loadScores();
										controller.midlet
												.showScreen(scoresScreen);
									} else if (i == 3) {
										AdManager
												.openExtraLink();
									} else if (i == 4) {
										AdManager
												.openBuyLink();
									} else if (i == 5) {

										AdManager
												.openAboutLink();
									} else if (i == 6) {
										helpScreen
												.setText(" \n \n Photo Puzzle is an Exiting Game where a picture is \n cut into pieces randomly, you need to rearrange the pieces to get back the original picture. \n It has a very simple rule: swap the tiles to restore the picture! \n \n - Move and swap a tile with another tile of different row or column. \n \n - To rearrange the picture, you need to swap the image with \n the help of touching the tiles and swapping them at their rite place. \n \n - Place all the pieces into the right places to complete each level. \n \n - There are three modes & each mode contains 9 pieces, 16 pieces & 25 \n pieces puzzle up to 5 different levels. \n \n - Different picture for each level! \n \n - The faster you finish the puzzle,the higher your score. \n \n - The first mode may be a cakewalk with a retreat, but the last two will force \n you to move strategically and to act very fast... \n \n You can also create your customized puzzles by capturing any images from camera \n or by selecting pictures from the gallery. \n \n ");
										controller.midlet
												.showScreen(helpScreen);
									} else if (i == 7) {
										controller.midlet.exitGame();
									}

								} else if (!hasBuyItem) {
									System.out.println("OK--- 4--------------");
									if (i == 0) {
										PuzzleCanvas.gameStarted = false;
										GameCanvas.optionsActive = false;
										saveManager.loadSettings();
										if (onMainMenu
												&& !SaveManager.hasSavedGame) {
											onMainMenu = false;
											inPlayMenu = true;
											menu
													.configure(
															MenuLabels.titles[1],
															MenuLabels.difficultyNames,
															screenWidth,
															screenHeight,
															"Select", "Back");
										} else {
											if (onMainMenu
													&& SaveManager.hasSavedGame) {
												menu
														.configure(
																MenuLabels.titles[0],
																MenuLabels.startMenuItems,
																screenWidth,
																screenHeight,
																"Select",
																"Back");
												controller.midlet
														.showScreen(resumeScreen);
											} else {
												onMainMenu = false;
												inPlayMenu = true;
												menu
														.configure(
																MenuLabels.titles[1],
																MenuLabels.difficultyNames,
																screenWidth,
																screenHeight,
																"Select",
																"Back");
											}
										}
									} else if (i == 1) {
										customPuzzleScreen.resetState();
										PuzzleCanvas.gameStarted = true;
										PuzzleCanvas.firstPaintDone = false;
										GameCanvas.optionsActive = false;
										controller.midlet
												.showScreen(customPuzzleScreen);

									} else if (i == 2) {
										saveManager.loadScores();
										controller.midlet
												.showScreen(scoresScreen);
									} else if (i == 3) {
										AdManager
												.openExtraLink();
									} else if (i == 4) {
										AdManager
												.openAboutLink();
									} else if (i == 5) {
										helpScreen
												.setText(" \n \n Photo Puzzle is an Exiting Game where a picture is \n cut into pieces randomly, you need to rearrange the pieces to get back the original picture. \n It has a very simple rule: swap the tiles to restore the picture! \n \n - Move and swap a tile with another tile of different row or column. \n \n - To rearrange the picture, you need to swap the image with \n the help of touching the tiles and swapping them at their rite place. \n \n - Place all the pieces into the right places to complete each level. \n \n - There are three modes & each mode contains 9 pieces, 16 pieces & 25 \n pieces puzzle up to 5 different levels. \n \n - Different picture for each level! \n \n - The faster you finish the puzzle,the higher your score. \n \n - The first mode may be a cakewalk with a retreat, but the last two will force \n you to move strategically and to act very fast... \n \n You can also create your customized puzzles by capturing any images from camera \n or by selecting pictures from the gallery. \n \n ");
										controller.midlet
												.showScreen(helpScreen);
									} else if (i == 6) {
										controller.midlet.exitGame();
									}

								}
							}
						}

					} else if (inPlayMenu && !onMainMenu) {
						// While either ad slot has focus the confirm is ignored, so a press aimed
						// at an ad does not also pick a difficulty.
						if (!AdManager.isTopFocused() && !AdManager.isBottomFocused()) {
							levelReady = true;
							inPlayMenu = false;
							// The difficulty is kept in lastSelection for board.configure and in
							// savedSelection for the back path.
							lastSelection = i;
							savedSelection = i;
							System.out.println("GO TO SECOND LEVEL ----------");

							// Switches the same menu to the piece-count list; levelReady now
							// routes the next confirm to the game build below.
							menu.configure(MenuLabels.titles[2],
									MenuLabels.pieceCounts, screenWidth,
									screenHeight, "Select", "Back");
						}

					} else if (levelReady && !onMainMenu) {
						if (!AdManager.isTopFocused() && !AdManager.isBottomFocused()) {
							System.out.println("COME================================");

							// Asks for garbage collection before the board image is loaded.
							System.gc();
							selectedItem = i;
							// Resets the shared static level, timer and score fields and the
							// board's flags, so every new game starts at level 0 with a shuffle
							// pending, whatever the last game left behind.
							GameCanvas.level = 0;
							board.cursor = 0;
							board.selected = 0;
							board.playing = false;
							board.paused = false;
							board.solved = false;
							board.shouldShuffle = true;
							GameCanvas.hours = 0;
							GameCanvas.seconds = 0;
							GameCanvas.minutes = 0;
							GameCanvas.score = 0;
							PuzzleCanvas.gameStarted = false;
							board.ended = false;

							// Order matters here: image first, then layout, then configure with
							// the piece count and difficulty, then startGame.
							board.loadImage(0);
							board.adjustLayout();
							board
									.configure(selectedItem, lastSelection);
							board.startGame();
							// Cleared once the board is built, so a load that throws leaves the
							// piece-count step working.
							levelReady = false;

							// GameCanvas.lowMemory is checked after the build; when it is set, the
							// memory alert is shown instead of the board.
							if (!GameCanvas.lowMemory) {
								controller.midlet.showScreen(board);
							} else {
								showMemoryAlert();
							}
						}

					}

				} catch (Exception localException) {
				}
				
                break;
                
        }
        
        // Runs for every key, so each press is drawn at once instead of waiting for the next timer
        // tick.
        refresh();
    }

	
    
}
