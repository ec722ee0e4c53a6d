/*
 * Drives the My Puzzle screen of the running app: its rows for the picture source, difficulty and
 * piece count, the gallery over the emulator's photos folder, the camera fed by a snapshot file,
 * and a custom game started from the chosen picture. All tests share one app and the static fields
 * of PuzzleCanvas, so each test walks in through pick() and ends back on the main menu, where the
 * difficulty and piece count read -1 again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;

import app.GameCanvas;
import app.Phone;
import app.PhotoPuzzleCanvas;
import app.PuzzleCanvas;

/**
 * My Puzzle with the gallery and the stand-in camera.
 */
public class MyPuzzleTest {

    /**
     * The game's custom puzzle screen; the same instance is reused each time My Puzzle is opened,
     * which the assertSame checks rely on.
     */
    private static PuzzleCanvas myPuzzle;

    @BeforeClass
    public static void start() throws Exception {
        myPuzzle = Phone.start().gameState.customPuzzleScreen;
        File snapshot = picture(new File(Phone.photos.getParentFile(), "snapshot.jpg"));
        System.setProperty("camera.snapshot", snapshot.getPath());
    }

    private static File picture(File file) throws Exception {
        // A 300 × 200 picture; the widths asserted later (300 in the preview) come from this size.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xff0000);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /**
     * Main menu -> My Puzzle -> down to the row -> fire, then down in its list -> fire.
     */
    private static void pick(int row, int choice) throws Exception {
        // Opens My Puzzle only when another screen is current, so pick() can be called several
        // times in a row.
        if (!(Phone.current() instanceof PuzzleCanvas)) {
            Phone.choose("My Puzzle");
            Phone.waitFor(PuzzleCanvas.class);
        }
        // Moves down until the row is selected; there is no bound on presses, so row must be one
        // the screen reaches by moving down.
        while ((Integer) Phone.field(myPuzzle, "selectedIndex") != row) {
            Phone.press(myPuzzle, -2);
        }
        // Fire on a row opens its choice dialog, reported by the static dialogOpen flag.
        Phone.press(myPuzzle, -5);
        assertTrue(PuzzleCanvas.dialogOpen);
        // The dialog starts on its first entry, so choice downs select entry number choice; in the
        // gallery row, 0 is the camera and 1 the gallery.
        for (int i = 0; i < choice; i++) {
            Phone.press(myPuzzle, -2);
        }
        Phone.press(myPuzzle, -5);
    }

    /**
     * Selects the row whose text is name (the last one if several match); the assertion fails when
     * no row has that name.
     */
    private static List select(String name) throws Exception {
        List list = Phone.waitFor(List.class);
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(name)) {
                list.setSelectedIndex(i, true);
            }
        }
        assertEquals(name, list.getString(list.getSelectedIndex()));
        return list;
    }

    private static void backToMenu() throws Exception {
        // The -7 key on the puzzle screen leaves for the main menu.
        Phone.press(Phone.waitFor(PuzzleCanvas.class), -7);
        Phone.waitFor(PhotoPuzzleCanvas.class);
    }

    @Test
    public void myPuzzleRowsTakeTheirChoicesAndStartWarnsUntilAllAreSet() throws Exception {
        // Row 1 is difficulty and row 2 piece count; each choice index lands in the matching
        // static field.
        pick(1, 2);
        assertEquals(2, PuzzleCanvas.difficultyIndex);
        pick(2, 1);
        assertEquals(1, PuzzleCanvas.pieceCountIndex);
        assertSame(myPuzzle, Phone.waitFor(PuzzleCanvas.class));

        // Down to the next row and fire starts the game, but with no picture chosen only the
        // warning is shown.
        Phone.press(myPuzzle, -2, -5);
        assertEquals(Boolean.TRUE, Phone.field(myPuzzle, "showWarning"));
        Phone.press(myPuzzle, -2, -5);
        // -7 with the warning up only clears it; the puzzle screen stays current instead of going
        // back to the menu.
        Phone.press(myPuzzle, -7);
        assertEquals(Boolean.FALSE, Phone.field(myPuzzle, "showWarning"));
        assertSame(myPuzzle, Phone.current());
        backToMenu();
        assertEquals(-1, PuzzleCanvas.difficultyIndex);
        assertEquals(-1, PuzzleCanvas.pieceCountIndex);
    }

    @Test
    public void galleryViewsAndAddsAPicture() throws Exception {
        // Written before the gallery opens, so the listing includes it.
        picture(new File(Phone.photos, "a.jpg"));
        pick(0, 1);
        List list = select("a.jpg");
        Phone.command(list, "View Image");
        PreviewCanvas preview = Phone.waitFor(PreviewCanvas.class);
        assertEquals(300, preview.image.getWidth());
        // A picture that comes in before Back lists the folder again opens under its own row.
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "jpg", new File(Phone.photos, "d.jpg"));
        Phone.press(preview, -7);
        Phone.command(select("d.jpg"), "View Image");
        assertEquals(100, Phone.waitFor(PreviewCanvas.class).image.getWidth());
        Phone.press(preview, -7);
        // Add Image keeps a resized copy as the puzzle picture: 180 wide here from the 300-wide
        // file, and the file name is kept as well.
        Phone.command(select("a.jpg"), "Add Image");
        Phone.waitFor(PuzzleCanvas.class);
        assertEquals(180, PuzzleCanvas.selectedImage.getWidth());
        assertEquals("a.jpg", PuzzleCanvas.imageName);

        // Opening the gallery again and leaving with Back returns to the puzzle screen.
        pick(0, 1);
        Phone.command(Phone.waitFor(List.class), "Back");
        Phone.waitFor(PuzzleCanvas.class);
        backToMenu();
    }

    @Test
    public void galleryTellsOfAFileThatIsNoPictureAndAnEmptyFolder() throws Exception {
        // A file the gallery lists but cannot decode: View Image shows an alert and then the list
        // again, and Add Image leaves no picture chosen.
        Files.write(new File(Phone.photos, "b.txt").toPath(), "no picture".getBytes());
        pick(0, 1);
        List list = select("b.txt");
        Phone.command(list, "View Image");
        Phone.waitFor(Alert.class);
        Phone.waitFor(List.class);
        Phone.command(list, "Add Image");
        assertNull(PuzzleCanvas.selectedImage);
        Phone.waitFor(PuzzleCanvas.class);

        new File(Phone.photos.getParentFile(), "empty").mkdirs();
        System.setProperty("fileconn.dir.photos", "file:///c/empty/");
        try {
            pick(0, 1);
            list = Phone.waitFor(List.class);
            assertEquals(0, list.size());
            // With no rows, both View Image and Add Image leave the list current.
            Phone.command(list, "View Image");
            assertSame(list, Phone.current());
            Phone.command(list, "Add Image");
            assertSame(list, Phone.current());
            Phone.command(list, "Back");
        } finally {
            // Points the gallery back at the default folder even when an assertion fails.
            System.setProperty("fileconn.dir.photos", "file:///c/photos/");
        }
        backToMenu();
    }

    @Test
    public void cameraCaptureSavesTheSnapshotAndMakesItThePicture() throws Exception {
        pick(0, 0);
        CameraCanvas camera = Phone.waitFor(CameraCanvas.class);
        // The first -6 takes the snapshot, which arrives on another thread, hence the poll of up
        // to 5 s; the second -6 accepts it.
        Phone.press(camera, -6);
        for (int i = 0; i < 100 && Phone.field(camera, "snapshot") == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(300, ((javax.microedition.lcdui.Image) Phone.field(camera, "snapshot")).getWidth());
        Phone.press(camera, -6);
        Phone.waitFor(PuzzleCanvas.class);
        // The captured picture becomes the puzzle picture, resized to 180 high.
        assertEquals(180, PuzzleCanvas.selectedImage.getHeight());
        File saved = null;
        // The capture is also saved in the photos folder as a file starting with MyImg, written in
        // the background; it counts as saved only once it has bytes.
        for (int i = 0; i < 100 && saved == null; i++) {
            Thread.sleep(50);
            for (File file : Phone.photos.listFiles()) {
                if (file.getName().startsWith("MyImg") && file.length() > 0) {
                    saved = file;
                }
            }
        }
        assertNotNull(saved);
        assertTrue(saved.getName().endsWith(".jpg"));

        // A snapshot that is no picture: after the alert the camera screen is back.
        String picture = System.getProperty("camera.snapshot");
        File text = new File(Phone.photos.getParentFile(), "snapshot.txt");
        Files.write(text.toPath(), "no picture".getBytes());
        System.setProperty("camera.snapshot", text.getPath());
        try {
            pick(0, 0);
            // The same CameraCanvas instance is reused when the camera row is picked again, so the
            // earlier reference still drives the current screen.
            Phone.press(camera, -6);
            Phone.command(Phone.waitFor(Alert.class), "OK");
            assertSame(camera, Phone.waitFor(CameraCanvas.class));
        } finally {
            System.setProperty("camera.snapshot", picture);
        }
        Phone.press(camera, -7);
        Phone.waitFor(PhotoPuzzleCanvas.class);
    }

    @Test
    public void customPuzzlePlaysThePictureAndYesComesBackForAnother() throws Exception {
        picture(new File(Phone.photos, "c.jpg"));
        pick(0, 1);
        Phone.command(select("c.jpg"), "Add Image");
        Phone.waitFor(PuzzleCanvas.class);
        // Difficulty 0 and piece count 1 give a board of 4 pieces in game mode 0.
        pick(1, 0);
        pick(2, 1);
        Phone.press(myPuzzle, -2, -5);
        GameCanvas board = Phone.waitFor(GameCanvas.class);
        assertEquals(4, board.board.length);
        assertEquals(0, GameCanvas.gameMode);
        // The board draws the very image object chosen on the puzzle screen, now widened to 240.
        assertSame(PuzzleCanvas.selectedImage, Phone.field(board, "background"));
        assertEquals(240, PuzzleCanvas.selectedImage.getWidth());

        Phone.solve(board);
        assertTrue(board.solved);
        // -6 on a solved board returns to the puzzle screen.
        Phone.press(board, -6);
        Phone.waitFor(PuzzleCanvas.class);
        // The menu screen is painted under the rows: the left edge of the emulator's display
        // no longer shows the solved picture, which is black there.
        int[] edge = new int[220];
        // The column starts as zeros, so it is read at least once; up to 40 × 50 ms = 2 s for
        // column 2, 220 rows high, to lose its black.
        for (int i = 0; i < 40 && Phone.contains(edge, 0); i++) {
            Thread.sleep(50);
            DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(edge, 0, 1, 2, 0, 1, 220);
        }
        assertFalse(Phone.contains(edge, 0));
        // Returning from the game clears the chosen picture and leaves gameStarted set.
        assertNull(PuzzleCanvas.selectedImage);
        assertTrue(PuzzleCanvas.gameStarted);
        backToMenu();
    }
}
