/*
 * Boots the app, checks that the splash loads the images and hands over to the six-row main menu,
 * and that a platform pause and resume keep that very screen.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void splashHandsOverToTheMainMenu() throws Exception {
        Phone.start();
        assertTrue(ImageAssets.loaded);
        PhotoPuzzleCanvas menu = Phone.waitFor(PhotoPuzzleCanvas.class);
        assertArrayEquals(new String[] {"Puzzle (Default)", "My Puzzle", "Scores", "About", "Help", "Exit"},
            menu.menuItems);

        // Paused and resumed by the platform: the same game, still on the main menu.
        MIDletBridge.getMIDletAccess(Phone.midlet).pauseApp();
        MIDletBridge.getMIDletAccess(Phone.midlet).startApp();
        // The same instance, not an equal one: resuming must keep the existing canvas.
        assertSame(menu, Phone.midlet.gameState);
        assertSame(menu, Phone.waitFor(PhotoPuzzleCanvas.class));
    }
}
