package app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import unnamed.AdManager;
import unnamed.AppMidlet;

public class StartMidlet extends AppMidlet {

    public Display display = Display.getDisplay(this);
    private SplashCanvas mainCanvas = new SplashCanvas(this);
    public PhotoPuzzleCanvas gameState;
    private AdManager adHelper;

    public void startApp() {
        // Called again when the platform resumes the MIDlet: the game and its screen stay as they
        // were.
        if (gameState != null) {
            return;
        }
        gameState = new PhotoPuzzleCanvas(mainCanvas);
        adHelper = new AdManager(this, gameState);
        // The ad layout is taken from the game canvas size, so gameState has to be built before
        // this call.
        AdManager.layout(gameState.getWidth(), gameState.getHeight(), 2, gameState.getHeight() - 30);
        AdManager.updateAds();

        try {
            System.gc();
            // Any exception while showing the first screen is ignored, and the MIDlet stays on
            // whatever is current.
            showScreen(mainCanvas);
        } catch (Exception ex) {
        }
    }

    /**
     * Exit: puts the main menu back on its first item, scrolled to the top, resets the ads and
     * ends the MIDlet.
     */
    public final void exitGame() {
        gameState.menu.selected = 0;
        gameState.menu.scrollIndex = 0;

        AdManager.reset();
        destroyApp(true);
    }

    public void pauseApp() {
    }

    /**
     * notifyDestroyed is called from here, and a failure is only printed.
     */
    public void destroyApp(boolean unconditional) {
        try {
            System.gc();
            notifyDestroyed();
        } catch (Exception destroyException) {
            System.out.println("In destroyAPP=" + destroyException);
        }
    }

    public final void showScreen(Displayable screen) {
        display.setCurrent(screen);
    }

    /**
     * Back from the About screen: the main menu as it was left.
     */
    public final void showMainMenu() {
        showScreen(gameState);
    }
}
