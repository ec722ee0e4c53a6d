package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashHandsOverToTheMainMenu() throws Exception {
        Phone.start();
        assertTrue(ImageAssets.loaded);
        PhotoPuzzleCanvas menu = Phone.waitFor(PhotoPuzzleCanvas.class);
        assertArrayEquals(new String[] {"Puzzle (Default)", "My Puzzle", "Scores", "About", "Help", "Exit"},
            menu.menuItems);
    }
}
